package app.menu;

/**
 * The shortcut bar of the shortcut screen: usedSlots slots that a number key binds, then freeSlots others.
 * get() returns the bar that is up; close() takes it down.
 */
public class SlotBar {
    private static SlotBar instance;

    public int usedSlots;
    public int freeSlots;

    public static SlotBar get() {
        if (instance == null) {
            instance = new SlotBar();
        }
        return instance;
    }

    public void close() {
        usedSlots = 0;
        freeSlots = 0;
        instance = null;
    }
}
