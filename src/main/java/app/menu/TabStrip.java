package app.menu;

/**
 * A row of count equal tabs in (x, y, width, height) for touch: a tap selects the tab under it and
 * marks the strip triggered for that frame.
 */
public class TabStrip {

    public int x;
    public int y;
    public int width;
    public int height;
    public int count;

    private byte index;
    private boolean active;
    private boolean triggered;

    public byte getIndex() {
        return index;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Whether the last handleTouch hit a tab. */
    public boolean isTriggered() {
        return triggered;
    }

    public void handleTouch() {
        NetworkManager input = NetworkManager.getInstance();
        triggered = false;
        if (count <= 0 || !input.pointerReleased || !input.isPointerIn(x, y, width, height)) {
            return;
        }
        triggered = true;
        index = (byte) ((input.touchX - x) * count / width);
        if (index >= count) {
            index = (byte) (count - 1);
        }
    }
}
