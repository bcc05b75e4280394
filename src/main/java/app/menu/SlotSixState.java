package app.menu;

/**
 * The class Static names under index 6. It holds no static state, so there is nothing to fill
 * or clear.
 */
public class SlotSixState {
    
    public static void cinitclone() {
    }
    
    public static void clears() {
    }
}
