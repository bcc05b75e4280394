package app.menu;

/**
 * One entry of a quest list (PendingAction.entries): whether the quest is completed.
 */
public class QuestEntry {
    public boolean completed;
}
