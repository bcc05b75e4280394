package app.menu;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a block of wrapped text lines in a box, one font height apart, as the detail screens
 * show a description beside their header image.
 */
public class ListRender {

    public ListRender() {
    }

    /**
     * Lines start at x, y in the given colour; only whole lines that fit in height are drawn, and
     * with clip the drawing is also cut at the box edges.
     */
    public static void paint(Graphics g, String[] lines, int color, int x, int y, int width, int height, boolean clip) {
        if (g == null || lines == null) {
            return;
        }
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        if (clip) {
            g.clipRect(x, y, width, height);
        }
        g.setFont(GameConfig.defaultFont);
        g.setColor(color);
        int lineHeight = GameConfig.fontHeight;
        for (int i = 0; i < lines.length && (i + 1) * lineHeight <= height; i++) {
            if (lines[i] != null) {
                g.drawString(lines[i], x, y + i * lineHeight, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(cx, cy, cw, ch);
    }
}
