package app.menu;

/**
 * Client layout and state values with no GameConfig counterpart: the height of the soft-key bar,
 * the connection-loss mode and login state, the self-name check of the nickname form, text padding
 * and the rows an action menu shows.
 */
public class LayoutConstants {

    /** Height of the soft-key bar along the bottom of the screen. */
    public static int bottomBarHeight = 20;

    /** 1: a lost connection always shows error 1003; 0: the login steps are told apart. */
    public static int mode = 0;

    /** Login state; 1 sends the login screen back to its start after a lost connection. */
    public static int state = 0;

    /** 1: a nickname equal to the player's own name is refused. */
    public static int nameCheckMode = 1;

    /** Space between a text box's frame and its text. */
    public static int textPadding = 6;

    /** Rows an action menu shows at once; more items page. */
    public static byte visibleRows = 8;

    public LayoutConstants() {
    }
}
