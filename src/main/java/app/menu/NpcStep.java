package app.menu;

/**
 * One step of an NPC dialogue chain (PendingAction.npcSteps): what kind of step it is and which NPC it belongs to.
 */
public class NpcStep {
    public byte kind;
    public int npcId;
}
