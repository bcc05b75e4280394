package app.menu;

/**
 * The vertical scroll bar at the right edge of lists and text boxes. Screens keep `width` pixels
 * free for it while it shows; NetworkManager.drawScrollBar draws it.
 */
public class ScrollBar {
    /** Width in pixels that a shown scroll bar takes from the right of a list. */
    public static int width = 8;
}
