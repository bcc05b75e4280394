package app.menu;

/**
 * One row of the status list (PendingAction.buffList, attributes): a buff (kind 1), a debuff (kind 2) or a
 * timed effect (kind 3) with its name, its key and its value (milliseconds left for kinds 1 to 3).
 */
public class AttributeEntry {
    public String name;
    public String key;
    public byte kind;
    public int value;
}
