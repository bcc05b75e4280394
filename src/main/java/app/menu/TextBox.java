package app.menu;

/**
 * A one-line text box of the menu screen for touch: a tap inside focuses it and moves the caret
 * to the tapped character.
 */
public class TextBox {

    public int x;
    public int y;
    public int width;
    public int height;
    public String text = "";
    public int caret;

    private boolean focused;

    public void handleTouch() {
        NetworkManager input = NetworkManager.getInstance();
        if (input.pointerReleased) {
            focused = input.isPointerIn(x, y, width, height);
        }
    }

    /** Puts the caret at the character under the last touch. */
    public void updateCursor() {
        if (!focused || GameConfig.defaultFont == null) {
            return;
        }
        int px = NetworkManager.getInstance().touchX - x;
        int i = 0;
        while (i < text.length() && GameConfig.defaultFont.substringWidth(text, 0, i + 1) <= px) {
            i++;
        }
        caret = i;
    }
}
