package app.menu;

/**
 * Size of the drag cursor of the scroll lists, in pixels: SIZE wide, HALF_SIZE half of it.
 * Static reaches cinitclone and clears under index 17.
 */
public class CursorSize {

    public static byte SIZE;

    public static byte HALF_SIZE;

    static {
        Static.regClass(17);
        cinitclone();
    }

    public static void cinitclone() {
        SIZE = 20;
        // Must follow SIZE.
        HALF_SIZE = (byte) (SIZE >> 1);
    }

    public static void clears() {
        SIZE = 0;
        HALF_SIZE = 0;
    }

    public CursorSize() {
    }
}
