package app.menu;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text helpers: wrapping to a pixel width, the text widths of the list and view areas, one-line
 * texts that scroll while selected, and the text-entry state of the skill screens (cursor, focus,
 * mode). Wrapped results are cached by text and width until clearCache. Static reaches cinitclone
 * and clears under index 0.
 */
public class TextUtil {

    /** Cursor position in the text field of the skill screens, 0 to maxCursor. */
    public static int cursor;

    public static int maxCursor;

    /** True while the text field, not a list, holds the key focus. */
    public static boolean focusOnList;

    public static boolean inputActive;

    /** Set when the texts must be laid out again before the next paint. */
    public static boolean layoutDirty;

    /** 0 = normal view, 1 = the skill upgrade view. */
    public static int mode;

    /** Wrapped lines by width + "|" + text. */
    private static Hashtable cache;

    /** How far each selected one-line text has scrolled: text -> Integer pixels. */
    private static Hashtable scrollPositions;

    /** Scroll positions kept at most; more are dropped together. */
    private static final int MAX_SCROLLING = 16;

    /** Pixels a selected text moves per paint. */
    private static final int SCROLL_STEP = 2;

    static {
        Static.regClass(0);
        cinitclone();
    }

    public static void cinitclone() {
        cursor = 0;
        maxCursor = 0;
        focusOnList = true;
        inputActive = false;
        layoutDirty = false;
        mode = 0;
        cache = new Hashtable();
        scrollPositions = new Hashtable();
    }

    public static void clears() {
        cursor = 0;
        maxCursor = 0;
        focusOnList = false;
        inputActive = false;
        layoutDirty = false;
        mode = 0;
        cache = null;
        scrollPositions = null;
    }

    public TextUtil() {
    }

    private static Font font() {
        return GameConfig.defaultFont != null ? GameConfig.defaultFont : Draw.getFont();
    }

    public static void clearCache() {
        if (cache != null) {
            cache.clear();
        }
        if (scrollPositions != null) {
            scrollPositions.clear();
        }
    }

    /** The whole screen width. */
    public static int getWidth() {
        return GameConfig.screenWidth;
    }

    /** The list area runs from x 12 to 12 pixels before the right edge. */
    public static int listWidth() {
        return GameConfig.screenWidth - 24;
    }

    /** Descriptions are wrapped with 6 pixels of padding on each side of the list area. */
    public static int defaultWidth() {
        return listWidth() - 12;
    }

    /**
     * Splits text into lines no wider than width pixels. A "\n" always starts a new line; a word
     * of Latin letters or digits is kept whole when it fits on a line of its own, other characters
     * (Chinese) break anywhere. Null gives no lines.
     */
    public static String[] wrap(String text, int width) {
        if (text == null) {
            return new String[0];
        }
        String key = width + "|" + text;
        if (cache != null) {
            String[] hit = (String[]) cache.get(key);
            if (hit != null) {
                return hit;
            }
        }
        Font f = font();
        Vector out = new Vector();
        int start = 0;
        int len = text.length();
        while (start <= len) {
            int nl = text.indexOf('\n', start);
            int end = nl == -1 ? len : nl;
            wrapParagraph(text.substring(start, end), width, f, out);
            if (nl == -1) {
                break;
            }
            start = nl + 1;
        }
        String[] lines = new String[out.size()];
        out.copyInto(lines);
        if (cache != null) {
            cache.put(key, lines);
        }
        return lines;
    }

    private static void wrapParagraph(String line, int width, Font f, Vector out) {
        if (line.length() == 0) {
            out.addElement("");
            return;
        }
        if (width <= 0) {
            out.addElement(line);
            return;
        }
        int start = 0;
        while (start < line.length()) {
            int end = start;
            int w = 0;
            while (end < line.length()) {
                int cw = f.charWidth(line.charAt(end));
                if (w + cw > width && end > start) {
                    break;
                }
                w += cw;
                end++;
            }
            if (end < line.length() && isWordChar(line.charAt(end))) {
                int back = end;
                while (back > start && isWordChar(line.charAt(back - 1))) {
                    back--;
                }
                if (back > start) {
                    end = back;
                }
            }
            out.addElement(line.substring(start, end));
            start = end;
            while (start < line.length() && line.charAt(start) == ' ') {
                start++;
            }
        }
    }

    private static boolean isWordChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
    }

    /**
     * Line breaks in any form ("\r\n", "\r" or the two characters backslash n) become "\n".
     */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\r') {
                sb.append('\n');
                if (i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    i++;
                }
            } else if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'n') {
                sb.append('\n');
                i++;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Text from a server value: a String as it is, UTF-8 bytes decoded, anything else through
     * toString. Null gives "".
     */
    public static String toText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            try {
                return new String(bytes, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                return new String(bytes);
            }
        }
        return value.toString();
    }

    public static String format(Object value) {
        return normalize(toText(value));
    }

    /**
     * Draws lines from y down, one font height apart, while they fit in height.
     */
    public static void drawLines(Graphics g, String[] lines, int x, int y, int height, int color, int anchor) {
        if (g == null || lines == null) {
            return;
        }
        int lh = font().getHeight();
        g.setColor(color);
        for (int i = 0; i < lines.length; i++) {
            if ((i + 1) * lh > height) {
                break;
            }
            g.drawString(lines[i], x, y + i * lh, anchor);
        }
    }

    public static void drawWrapped(Graphics g, String text, int x, int y, int width, int height, int color, int anchor) {
        drawLines(g, wrap(text, width), x, y, height, color, anchor);
    }

    /**
     * Wraps text to width and draws the lines from y down, inside x .. x + width (align 0 centres
     * them, 1 puts them at the left, 2 at the right). The flag is drawText's `selected`: a wrapped
     * line fits the width, so there is nothing to scroll.
     */
    public static void drawWrapped(String text, int x, int y, int width, int color, int align, boolean selected) {
        String[] lines = wrap(text, width);
        int lh = font().getHeight();
        for (int i = 0; i < lines.length; i++) {
            drawAligned(lines[i], x, y + i * lh, width, color, align);
        }
    }

    private static void drawAligned(String text, int x, int y, int width, int color, int align) {
        if (align == 0) {
            Draw.drawString(text, x + (width >> 1), y, color, Graphics.TOP | Graphics.HCENTER);
        } else if (align == 2) {
            Draw.drawString(text, x + width, y, color, Graphics.TOP | Graphics.RIGHT);
        } else {
            Draw.drawString(text, x, y, color, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * One line of text in the box x .. x + width: align 0 centres it, 1 puts it at the left; align 2
     * puts it at the right of the box x - width .. x (x is its right edge). A text wider than the box is cut at the box edge, and while selected it scrolls
     * to the left one step per paint, coming back in from the right edge when it has passed.
     */
    public static void drawText(String text, int x, int y, int width, int color, int align, boolean selected) {
        Graphics g = Draw.current();
        if (g == null || text == null) {
            return;
        }
        if (align == 2) {
            x -= width;
        }
        int tw = font().stringWidth(text);
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(x, y, width, font().getHeight());
        if (tw <= width) {
            drawAligned(text, x, y, width, color, align);
        } else if (selected && scrollPositions != null) {
            Integer old = (Integer) scrollPositions.get(text);
            int pos = old == null ? 0 : old.intValue() + SCROLL_STEP;
            if (pos > tw) {
                pos = -width;
            }
            if (old == null && scrollPositions.size() >= MAX_SCROLLING) {
                scrollPositions.clear();
            }
            scrollPositions.put(text, new Integer(pos));
            Draw.drawString(text, x - pos, y, color, Graphics.TOP | Graphics.LEFT);
        } else {
            Draw.drawString(text, x, y, color, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * Opens the skill upgrade view: the text field gets the focus at position 0 and the texts are
     * laid out again.
     */
    public static void prepareSkillUpgrade() {
        mode = 1;
        cursor = 0;
        focusOnList = true;
        layoutDirty = true;
        clearCache();
    }
}
