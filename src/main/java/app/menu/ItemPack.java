package app.menu;

/**
 * A pack of items offered by a dialog or a mail form (PendingAction.itemPacks, packStack): its kind and
 * category, the item id, the ids / icons / slots of the items it lists, the menu options it offers and,
 * per slot, the variants that must be chosen one after the other.
 */
public class ItemPack {
    /** 10 and 11: the slot comes from SocialScreen. */
    public int kind;
    public byte category;
    public int itemId;
    public short[] itemIds;
    public String[] iconNames;
    public int[] slotIds;
    public String[] options;
    public ItemVariant[][] variants;
}
