package app.menu;

/**
 * The own player (Static index 27): the role record the server sent (current), the money, the
 * target of an item use, and the player's team and master roles and NPC route target (instance).
 * The server's replies fill it; the menus read it.
 */
public class Account {

    /** The own player's team and master roles, and the NPC route target. */
    public static Account instance;

    /** The own role (name, level, profession, guild, team, position, stall). */
    public static RoleInfo current;

    /** The player's money. */
    public static int gold;

    /** Target of the option sent when an item of bag 39 is used. */
    public static int targetId;

    /** 0 none, 1 member, 2 assistant, 3 leader. */
    public int teamRole;

    /** 0 master, 1 apprentice (row 1 of the master screen). */
    public int masterRole;

    /** NPC the route finder walks to, its map and its area. */
    public int targetNpcId;

    public int npcMapId;

    public int npcArea;

    static {
        // Index 27 must match case 27 in both of Static's switches.
        Static.regClass(27);
        cinitclone();
    }

    public static void cinitclone() {
        instance = new Account();
        current = new RoleInfo();
        gold = 0;
        targetId = 0;
    }

    public static void clears() {
        instance = null;
        current = null;
        gold = 0;
        targetId = 0;
    }
}
