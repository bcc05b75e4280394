package app.menu;

/**
 * Flags of the scene under the menu screen: ready is set when the panel focus leaves the menu for
 * the scene (the map takes the keys again), state is the step of the scene the screen returns to.
 */
public class Scene {

    public static boolean ready;

    public static int state;
}
