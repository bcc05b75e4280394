package app.menu;

/**
 * A node of SocialScreen's tree menu: its id and kind, and per child group the ids,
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
