package app.menu;

/**
 * A quest in the quest lists: id, name, type and status, and whether one can teleport to it. As the head of
 * a teleport list its id is the map and targets are the teleport points. The list rows are drawn as the
 * Character they extend (name, level, mark, and the place as its status text); status here is the quest's
 * own state (1 = its objectives are done).
 */
public class Quest extends Character {
    public int id;
    public int type;
    public int status;
    public int[] targets;
    public boolean canTeleport;
}
