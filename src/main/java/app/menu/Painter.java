package app.menu;

import javax.microedition.lcdui.Graphics;

/**
 * Paints the common parts of the menu screens: the background, the title plate, framed panels,
 * the selection bar and a "label value" list (a profile card). It draws on Draw's Graphics where
 * the caller passes none.
 */
public class Painter {

    private static Painter instance;

    /** Colours of the title plate: frame lines, then the fill. */
    private static final int[] TITLE_COLORS = new int[] {0x8D5A2D, 0xE4D192, 0xFDF0BA};

    /** Fill colour of the selection bar. */
    private static final int HIGHLIGHT_COLOR = 0xF7B64A;

    private static final int LABEL_COLOR = 0x8D5A2D;

    private static final int VALUE_COLOR = 0x000000;

    /** Width of a panel's side frame; texts inside a full-width panel keep this much off each side. */
    public int borderWidth = 6;

    /** Height of the label list set by setLabels. */
    public int lineHeight;

    private String[] labels;

    private String[] values;

    private int listX;

    private int listY;

    public static Painter getInstance() {
        if (instance == null) {
            instance = new Painter();
        }
        return instance;
    }

    public void fillScreen(int color) {
        Graphics g = Draw.current();
        if (g == null) {
            return;
        }
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(color);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    /**
     * A title plate at x, y of the given size with the title centred on it.
     */
    public void drawTitle(Graphics g, String title, int color, int x, int y, int width, int height) {
        Graphics old = Draw.graphics;
        if (g != null) {
            Draw.graphics = g;
        }
        Draw.fillPanel(x, y, width, height, TITLE_COLORS, true);
        Draw.drawTextInBox(title, x, y, width, height, Graphics.HCENTER | Graphics.VCENTER, color);
        Draw.graphics = old;
    }

    /** A framed panel; colors as Draw's colour lists, the last one filling it. */
    public void drawPanel(int x, int y, int width, int height, int[] colors) {
        Draw.fillPanel(x, y, width, height, colors, true);
    }

    /**
     * Fills the area with bands that run from colors[0] at the top to the last colour at the
     * bottom.
     */
    public void fillGradient(int x, int y, int width, int height, int[] colors) {
        Graphics g = Draw.current();
        if (g == null || colors == null || colors.length == 0 || height <= 0) {
            return;
        }
        if (colors.length == 1) {
            g.setColor(colors[0]);
            g.fillRect(x, y, width, height);
            return;
        }
        int parts = colors.length - 1;
        for (int row = 0; row < height; row++) {
            int pos = row * parts * 256 / height;
            int i = pos >> 8;
            int t = pos & 0xFF;
            if (i >= parts) {
                i = parts - 1;
                t = 256;
            }
            g.setColor(mix(colors[i], colors[i + 1], t));
            g.drawLine(x, y + row, x + width - 1, y + row);
        }
    }

    private static int mix(int from, int to, int t) {
        int r = ((from >> 16) & 0xFF) + ((((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t >> 8);
        int gr = ((from >> 8) & 0xFF) + ((((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t >> 8);
        int b = (from & 0xFF) + (((to & 0xFF) - (from & 0xFF)) * t >> 8);
        return (r << 16) | (gr << 8) | b;
    }

    /** The selection bar behind the selected row. */
    public void drawHighlight(int x, int y, int width, int height) {
        Draw.fillPanel(x, y, width, height, new int[] {0xB7832B, HIGHLIGHT_COLOR}, true);
    }

    /**
     * Keeps a label list at x, y (label i followed by value i, one row each); lineHeight becomes
     * its height. drawLabels paints it.
     */
    public void setLabels(String[] labels, String[] values, int x, int y) {
        this.labels = labels;
        this.values = values;
        this.listX = x;
        this.listY = y;
        int rows = labels == null ? 0 : labels.length;
        this.lineHeight = rows * GameConfig.fontHeight;
    }

    public void drawLabels(Graphics g) {
        if (g == null || labels == null) {
            return;
        }
        g.setFont(GameConfig.defaultFont);
        for (int i = 0; i < labels.length; i++) {
            int ry = listY + i * GameConfig.fontHeight;
            g.setColor(LABEL_COLOR);
            g.drawString(labels[i], listX, ry, Graphics.TOP | Graphics.LEFT);
            if (values != null && i < values.length && values[i] != null) {
                g.setColor(VALUE_COLOR);
                g.drawString(values[i], listX + GameConfig.defaultFont.stringWidth(labels[i]), ry, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
