package app.menu;

/**
 * An NPC on the current map (PendingAction.npcMap values, PendingAction.currentNpc): its id and its tile position;
 * also a map of the world map (Game.worldMap) and its place there.
 */
public class NpcData {
    public int id;
    public String name = "";
    public int x;
    public int y;
}
