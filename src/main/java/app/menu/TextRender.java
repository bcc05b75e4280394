package app.menu;

import javax.microedition.lcdui.Graphics;

/**
 * Draws title bars: a framed plate with the text centred on it. One shared instance; Static
 * reaches cinitclone and clears under index 33.
 */
public class TextRender {

    private static TextRender instance;

    /** Frame lines from the outside in, then the fill. */
    private static int[] barColors;

    static {
        Static.regClass(33);
        cinitclone();
    }

    public static void cinitclone() {
        barColors = new int[] {0x5E491A, 0xD5EE59, 0xFDF0BA};
    }

    public static void clears() {
        instance = null;
        barColors = null;
    }

    public static TextRender getInstance() {
        if (instance == null) {
            instance = new TextRender();
        }
        return instance;
    }

    public TextRender() {
    }

    public void drawTitleBar(Graphics g, String text, int color, int x, int y, int width, int height) {
        if (g == null) {
            return;
        }
        Graphics old = Draw.graphics;
        Draw.graphics = g;
        Draw.fillPanel(x, y, width, height, barColors, true);
        Draw.drawTextInBox(text, x, y, width, height, Graphics.HCENTER | Graphics.VCENTER, color);
        Draw.graphics = old;
    }
}
