package app.menu;

/**
 * A quest in the quest lists: id, name, type and status, and whether one can teleport to it. As the head of
 * a teleport list its id is the map and targets are the teleport points.
 */
public class Quest {
    public int id;
    public String name;
    public int type;
    public int status;
    public int[] targets;
    public boolean canTeleport;
}
