package app.menu;

/**
 * The class Static names under index 23. It holds no static state, so there is nothing to fill
 * or clear.
 */
public class SlotTwentyThreeState {
    
    public static void cinitclone() {
    }
    
    public static void clears() {
    }
}
