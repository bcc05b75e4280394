package app.menu;

/**
 * The touch part of a scrolled list: the up and down arrows beside it (arrowWidth x arrowHeight)
 * scroll the list one row when tapped.
 */
public class ScrollView {

    public static byte arrowWidth = 8;

    public static byte arrowHeight = 8;

    public int x;
    public int top;
    public int bottom;
    public int offset;
    public int rows;
    public int visibleRows;

    /** A tap on the upper arrow scrolls up, on the lower arrow down. */
    public void handleTouch() {
        NetworkManager input = NetworkManager.getInstance();
        if (!input.pointerReleased) {
            return;
        }
        if (input.isPointerIn(x - arrowWidth, top - arrowHeight, arrowWidth * 3, arrowHeight * 2)) {
            if (offset > 0) {
                offset--;
            }
        } else if (input.isPointerIn(x - arrowWidth, bottom - arrowHeight, arrowWidth * 3, arrowHeight * 2)) {
            if (offset < rows - visibleRows) {
                offset++;
            }
        }
    }
}
