package app.menu;

/**
 * The map the player is on (GameConfig.mapId): its map type (1 and 3 allow duels) and the world it
 * belongs to. The server's map replies (MAP_ACTORS) fill it; Static reaches it under index 43.
 */
public class MapInfo {
    private static MapInfo instance;

    /** 1 and 3: duels are allowed here. */
    public int mapType;
    public int worldId;

    static {
        Static.regClass(43);
        cinitclone();
    }

    public static MapInfo getInstance() {
        if (instance == null) {
            instance = new MapInfo();
        }
        return instance;
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}
