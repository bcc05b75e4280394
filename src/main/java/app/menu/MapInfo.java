package app.menu;

/**
 * The map the player is on: its scene id, its map type (1 and 3 allow duels) and the world it belongs to.
 * The server's map replies fill it; Static reaches it under index 43.
 */
public class MapInfo {
    private static MapInfo instance;

    public int currentSceneId;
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
