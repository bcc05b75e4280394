package app.menu;

/**
 * The class Static names under index 26. It holds no static state, so there is nothing to fill
 * or clear.
 */
public class SlotTwentySixState {
    
    public static void cinitclone() {
    }
    
    public static void clears() {
    }
}
