package app.menu;

/**
 * A forum post or board page: its id, title, author and text, the entries listed under it and the
 * position the reader had reached (PendingAction.posts keeps the pages opened so far).
 */
public class ForumPost {
    public int id;
    public String title;
    public String author;
    public String text;
    /** Entry lines listed under the post, and the detail text of each. */
    public String[] entries;
    public String details;
    /** Items the post shows; a first id of 0 means none. */
    public int[] itemIds;
    public int selectedIndex;
    public int topIndex;
    /** Screen to return to when the page is left. */
    public int screenId;
}
