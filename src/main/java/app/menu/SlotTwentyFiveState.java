package app.menu;

/**
 * The class Static names under index 25. It holds no static state, so there is nothing to fill
 * or clear.
 */
public class SlotTwentyFiveState {
    
    public static void cinitclone() {
    }
    
    public static void clears() {
    }
}
