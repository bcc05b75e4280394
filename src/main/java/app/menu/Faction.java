package app.menu;

/**
 * A player character as the character screens show it: identity, vitals, the six attributes,
 * combat values, resistances, fight counts and the social ties (guild, spouse, master,
 * apprentice). Config.player is the own role (Account.current), PendingAction.targetPlayer a looked-up one,
 * and the map's player figures are of this class too. The server's replies fill the fields.
 */
public class Faction {

    /**
     * Profession names by profession id (1 to 5, the professions of EquipRules and the ids of the server's
     * replies). An id outside the table has no name.
     */
    public static String[] professionNames = {"", "\u5251\u58eb", "\u529b\u58eb", "\u5f13\u624b", "\u523a\u5ba2", "\u6cd5\u5e08"};

    public int id;

    public String name = "";

    public int profession;

    public int level;

    /** 1 male, otherwise female. */
    public int gender;

    /** 1 龙之传人, otherwise 恶魔之子. */
    public int race;

    /** Selects the master screen's tab labels (1 or other). */
    public int faction;

    public int hp;

    public int maxHp;

    public int mp;

    public int maxMp;

    public int exp;

    public int maxExp;

    public String guildName = "";

    public String guildTitle = "";

    public String spouse = "";

    public String master = "";

    public String apprentice = "";

    public int strength;

    public int agility;

    public int stamina;

    public int intellect;

    public int spirit;

    public int luck;

    public int attackMin;

    public int attackMax;

    public int attackSpeed;

    public int critRate;

    public int hitRate;

    public int dodgeRate;

    public int defense;

    public int magicAttack;

    public int magicCrit;

    public int magicHit;

    public int holyResist;

    public int shadowResist;

    public int natureResist;

    public int frostResist;

    public int fireResist;

    public int deathCount;

    public int killCount;

    public int duelWins;

    public int duelCount;

    /**
     * A role record of this character for the view screens, which then ask the server for the
     * rest of its data by its id.
     */
    public RoleInfo copyCharacter() {
        RoleInfo role = new RoleInfo();
        role.id = id;
        role.name = name;
        role.level = level;
        role.profession = profession;
        role.race = race;
        role.gender = gender;
        role.guildName = guildName;
        return role;
    }

    /** The name of a profession id (the friend, team and marriage lists show it). */
    public static String nameOf(int professionId) {
        return professionName(professionId);
    }

    public static String professionName(int professionId) {
        if (professionNames == null || professionId < 0 || professionId >= professionNames.length
                || professionNames[professionId] == null) {
            return "";
        }
        return professionNames[professionId];
    }
}
