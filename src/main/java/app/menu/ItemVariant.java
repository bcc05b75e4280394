package app.menu;

/**
 * One variant of an ItemPack slot: the name it is requested under and its kind.
 */
public class ItemVariant {
    public String variantName;
    public byte variantKind;
}
