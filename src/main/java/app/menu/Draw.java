package app.menu;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static drawing helpers: framed boxes from colour lists, text in boxes, outlined text, clipping
 * and the current font. Every method draws on the screen Graphics of the paint in progress (see
 * current()), and draws nothing outside a paint. A colour list names the frame lines from the
 * outside in; the last entry is the fill when fill is true, one more line otherwise. Static
 * reaches cinitclone and clears under index 40.
 */
public class Draw {

    /** When set, drawing goes here instead of the screen Graphics (set for one call). */
    public static Graphics graphics;

    public static Font font;

    static {
        Static.regClass(40);
        cinitclone();
    }

    public static void cinitclone() {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    public static void clears() {
        graphics = null;
        font = null;
    }

    public Draw() {
    }

    public static Font getFont() {
        return font;
    }

    public static void setFont(Font f) {
        font = f;
    }

    /**
     * The Graphics to draw on: graphics when set, else the screen Graphics the game
     * canvas keeps for the paint in progress (NetworkManager.screenGraphics).
     */
    public static Graphics current() {
        return graphics != null ? graphics : NetworkManager.screenGraphics;
    }

    private static void applyFont(Graphics g) {
        if (font != null) {
            g.setFont(font);
        }
    }

    public static void setClip(int x, int y, int width, int height) {
        Graphics g = current();
        if (g == null) {
            return;
        }
        g.setClip(x, y, width, height);
    }

    public static void drawString(String text, int x, int y, int color, int anchor) {
        Graphics g = current();
        if (g == null || text == null) {
            return;
        }
        applyFont(g);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * The text is drawn one pixel off in the eight directions in borderColor, then on top in
     * color.
     */
    public static void drawBorderedString(String text, int x, int y, int color, int borderColor, int anchor) {
        Graphics g = current();
        if (g == null || text == null) {
            return;
        }
        applyFont(g);
        g.setColor(borderColor);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (dx != 0 || dy != 0) {
                    g.drawString(text, x + dx, y + dy, anchor);
                }
            }
        }
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Square box: colors[0] is the outer line, each next entry one pixel further in.
     */
    public static void fillRect(int x, int y, int width, int height, int[] colors, boolean fill) {
        frame(x, y, width, height, colors, fill, 0);
    }

    /**
     * A box whose corners are cut by two pixels, as panels and list plates are drawn.
     */
    public static void fillPanel(int x, int y, int width, int height, int[] colors, boolean fill) {
        frame(x, y, width, height, colors, fill, 2);
    }

    public static void drawButton(int x, int y, int width, int height, int[] colors, boolean fill) {
        frame(x, y, width, height, colors, fill, 3);
    }

    /**
     * corner is the number of pixels cut from each corner of the outer line.
     */
    public static void drawPanel(int x, int y, int width, int height, int[] colors, boolean fill, byte corner) {
        frame(x, y, width, height, colors, fill, corner);
    }

    /**
     * A one-colour rounded rectangle, as the settings screen marks its focused row.
     */
    public static void drawBorder(int x, int y, int width, int height, int arcWidth, int arcHeight, int color) {
        Graphics g = current();
        if (g == null) {
            return;
        }
        g.setColor(color);
        g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    /**
     * A missing image draws nothing, so a screen whose picture is absent still opens.
     */
    public static void drawImage(Image image, int x, int y, int anchor) {
        Graphics g = current();
        if (g == null || image == null) {
            return;
        }
        g.drawImage(image, x, y, anchor);
    }

    /**
     * Draws text inside the box x, y, width, height, clipped to it. anchor places it: HCENTER (1)
     * or RIGHT (8) horizontally, else left; VCENTER (2) or BOTTOM (32) vertically, else top. For
     * example anchor 3 centres the text in the box.
     */
    public static void drawTextInBox(String text, int x, int y, int width, int height, int anchor, int color) {
        Graphics g = current();
        if (g == null || text == null) {
            return;
        }
        applyFont(g);
        Font f = g.getFont();
        int tx = x;
        int ty = y;
        int a = Graphics.TOP;
        if ((anchor & Graphics.HCENTER) != 0) {
            tx = x + (width >> 1);
            a |= Graphics.HCENTER;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            tx = x + width;
            a |= Graphics.RIGHT;
        } else {
            a |= Graphics.LEFT;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            ty = y + ((height - f.getHeight()) >> 1);
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            ty = y + height - f.getHeight();
        }
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(x, y, width, height);
        g.setColor(color);
        g.drawString(text, tx, ty, a);
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * Text centred on centerX with its baseline on baseY, clipped to the box. style is a Font
     * style (0 plain, 1 bold) for this text only.
     */
    public static void drawTextInBox(String text, int x, int y, int centerX, int baseY, int width, int height, int style, int color) {
        Graphics g = current();
        if (g == null || text == null) {
            return;
        }
        applyFont(g);
        Font old = g.getFont();
        if (style != old.getStyle()) {
            g.setFont(Font.getFont(old.getFace(), style, old.getSize()));
        }
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(x, y, width, height);
        g.setColor(color);
        g.drawString(text, centerX, baseY, Graphics.HCENTER | Graphics.BASELINE);
        g.setClip(cx, cy, cw, ch);
        g.setFont(old);
    }

    /**
     * A caption plate of the given size with the caption placed in it by anchor.
     */
    public static void drawCaptionBox(String caption, int x, int y, int width, int height, int anchor, int color) {
        frame(x, y, width, height, new int[] {0x8D5A2D, 0xF1DBA0}, true, 2);
        drawTextInBox(caption, x, y, width, height, anchor, color);
    }

    /**
     * The highlight cursor of a text list: one cell of the given size, shown until
     * setVisible(false). Button2 draws it in its own cursor colour, so argb is not kept.
     */
    public static Button2 createCursor(int width, int height, int argb) {
        Button2 cursor = new Button2(0, 0, width, height, 1, false);
        cursor.setVisible(true);
        return cursor;
    }

    private static void frame(int x, int y, int width, int height, int[] colors, boolean fill, int corner) {
        Graphics g = current();
        if (g == null || colors == null || colors.length == 0) {
            return;
        }
        int n = colors.length;
        int lines = fill ? n - 1 : n;
        for (int i = 0; i < lines; i++) {
            g.setColor(colors[i]);
            int w = width - 1 - 2 * i;
            int h = height - 1 - 2 * i;
            if (w < 0 || h < 0) {
                return;
            }
            int c = corner - i;
            if (c > 0) {
                g.drawLine(x + i + c, y + i, x + i + w - c, y + i);
                g.drawLine(x + i + c, y + i + h, x + i + w - c, y + i + h);
                g.drawLine(x + i, y + i + c, x + i, y + i + h - c);
                g.drawLine(x + i + w, y + i + c, x + i + w, y + i + h - c);
                g.drawLine(x + i, y + i + c, x + i + c, y + i);
                g.drawLine(x + i + w - c, y + i, x + i + w, y + i + c);
                g.drawLine(x + i, y + i + h - c, x + i + c, y + i + h);
                g.drawLine(x + i + w - c, y + i + h, x + i + w, y + i + h - c);
            } else {
                g.drawRect(x + i, y + i, w, h);
            }
        }
        if (fill) {
            int i = lines;
            int w = width - 2 * i;
            int h = height - 2 * i;
            if (w > 0 && h > 0) {
                g.setColor(colors[n - 1]);
                g.fillRect(x + i, y + i, w, h);
            }
        }
    }
}
