package app.menu;

/**
 * The type of the menu screen's `tabStrip` field, which nothing reads: the screens' tab touches go
 * to the tab bars they draw.
 */
public class TabStrip {
}
