package app.menu;

import javax.microedition.lcdui.Image;

/**
 * The screenshot the player captured last; the screenshot menu offers it while it is set, and
 * its delete entry drops it.
 */
public class Labels {

    public static Image capturedImage;

    public Labels() {
    }
}
