package app.menu;

/**
 * The own character's panel data: the character record (player), its buffs and debuffs with
 * their remaining times, and whether the avatar is shown. The server's replies fill it; the
 * character screens read it.
 */
public class Config {

    public static Config instance = new Config();

    /** The own character (name, stats, social ties). */
    public static Faction player = new Faction();

    /** Per buff: {name, key}; buffTimes holds {key, milliseconds left} in the same order. */
    public String[][] buffNames;

    public int[][] buffTimes;

    public String[][] debuffNames;

    public int[][] debuffTimes;

    public boolean showAvatar = true;

    /** The own role's figure, drawn by the character panel. */
    public RoleInfo getPlayer() {
        return Account.current;
    }
}
