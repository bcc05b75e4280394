package app.menu;

/**
 * A node of the tree menu (MenuScreen part of SocialScreen): its id and kind, and per child group the ids,
 * names and levels of the children.
 */
public class ListNode {
    public int id;
    public int kind;
    public int[] ids;
    public String[] names;
    public short[] levels;
    public ListNode[][] children;
}
