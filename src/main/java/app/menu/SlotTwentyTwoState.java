package app.menu;

/**
 * The class Static names under index 22. It holds no static state, so there is nothing to fill
 * or clear.
 */
public class SlotTwentyTwoState {
    
    public static void cinitclone() {
    }
    
    public static void clears() {
    }
}
