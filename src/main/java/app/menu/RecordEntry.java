package app.menu;

/**
 * One row of a record list (PendingAction.listItems): label, count and the description shown when it is opened.
 */
public class RecordEntry {
    public String label;
    public int count;
    public String description;
}
