package app.menu;

/**
 * An item row: a bag, equipment, shop, stall, trade or reward item as the server describes it (the bag,
 * shop and trade tables of PendingAction hold these, keyed by slot). Name, description and colour make the
 * detail popup; an empty description means the detail has not been fetched yet.
 */
public class Item {
    public short id;
    /** Bag slot the item sits in. */
    public byte slot;
    /** Position of a shortcut entry. */
    public int index;
    public String name;
    public String description;
    public int color;
    public short iconId;
    /** Stack size. */
    public short count;
    public int kind;
    public int quality;
    /** The "+N" of an enhanced item. */
    public byte enhanceLevel;
    public int price;
    public int goldPrice;
    /** Most a single purchase may take. */
    public byte maxBuy;
    /** 1 cloth, 2 light, 3 heavy; 0 = not armour. */
    public int armorType;
    /** 10 and up: a weapon. */
    public int equipType;
    public int requiredLevel;
    /** 2 = bound when equipped. */
    public int bindType;
    public int bound;
    /** 1 = sealed, cannot be equipped. */
    public int sealed;
    /** Gems set in the item's sockets. */
    public byte[] sockets;
    /** A stall entry only this client knows about (removed without a request). */
    public boolean localOnly;
    public boolean equipped;
    /** Seconds left; -1 = no time limit. */
    public int timeLeft;
    public int needsIdentify;
    public int identified;
    public int usable;
    public int state;
    /** Pages of a shortcut entry; 0 or -1 = one page. */
    public int pages;
    public int skillPages;
}
