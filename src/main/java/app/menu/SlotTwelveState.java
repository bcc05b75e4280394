package app.menu;

/**
 * The class Static names under index 12. It holds no static state, so there is nothing to fill
 * or clear.
 */
public class SlotTwelveState {
    
    public static void cinitclone() {
    }
    
    public static void clears() {
    }
}
