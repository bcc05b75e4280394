package app.menu;

/**
 * Detail record of an item template or a character, as the server sends it (PendingAction.itemInfo,
 * characterMap, bookSlots; ItemTip shows it): names and price, attribute ids with their values, and the
 * level steps with the base and extra descriptions.
 */
public class CharacterInfo {
    public int itemId;
    public String name;
    public int serverId;
    public int price;
    public boolean usable;
    /** 10 and up: ItemTip shows the full text. */
    public int category;
    /** Attribute ids; attributeValues holds the value at the same index. */
    public byte[] attributes;
    public int[] attributeValues;
    public byte[] levels;
    public String baseDescription;
    public String extraDescription;
}
