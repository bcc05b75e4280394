package app.menu;

/**
 * The class Static names under index 15. It holds no static state, so there is nothing to fill
 * or clear.
 */
public class SlotFifteenState {
    
    public static void cinitclone() {
    }
    
    public static void clears() {
    }
}
