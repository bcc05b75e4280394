package app.menu;

import javax.microedition.lcdui.Display;

/**
 * The feedback of a key press: a short vibration.
 */
public class Feedback {

    public static void tick() {
        if (b.ixtatec.MiDlet.m != null) {
            Display.getDisplay(b.ixtatec.MiDlet.m).vibrate(20);
        }
    }
}
