package app.menu;

import javax.microedition.lcdui.Graphics;

/**
 * A panel of text lines that scrolls by whole rows. `scrollRows` is shared: the screen moves the
 * frame it draws around the panel up by the same number of rows.
 */
public class ScrollPanel {
    /** Rows scrolled off the top. */
    public static int scrollRows;

    private String[] lines;
    private int x;
    private int y;
    private int width;
    private int height;

    public ScrollPanel(String[] lines, int x, int y, int width, int height) {
        this.lines = lines == null ? new String[0] : lines;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void paint(Graphics g) {
        paint(g, x, y);
    }

    /** Draws the lines with the panel's top-left corner at (x, y), scrolled by scrollRows. */
    public void paint(Graphics g, int x, int y) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(x, y, width, height);
        g.setFont(GameConfig.defaultFont);
        g.setColor(0x000000);
        int lineY = y - scrollRows * GameConfig.fontHeight;
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], x, lineY, Graphics.TOP | Graphics.LEFT);
            lineY += GameConfig.fontHeight;
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
