/*
 * Shows one popup at a time: each new popup becomes the shared instance. Its text comes from
 * setText or setContent, or is replaced by a loading line through showLoading. Wrapping is lazy:
 * every text change sets lines to null, and the next draw wraps the text again to the box width.
 * close clears the instance only while it still points at this popup, so closing an older popup
 * never drops a newer one.
 */
package app.menu;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The detail popup (Static index 18): a titled box of wrapped text over the screen that opened it
 * (item, skill or player details, a mail). The newest one is the instance; it shows "loading"
 * until the text arrives, scrolls with up and down, and closes with either soft key.
 */
public class DetailPopup {

    static {
        Static.regClass(18);
        cinitclone();
    }

    private static DetailPopup instance;

    private String title;
    private int color;

    /** The screen mode the popup belongs to. */
    public byte mode;

    private String text = "";
    /**
     * Null whenever the text has changed and not been wrapped yet; draw refills it, and update's
     * scroll-down check allows for null.
     */
    private String[] lines = new String[0];
    private boolean loading;
    private int scroll;

    // Soft keys: style, left label, right label (MenuText.dialogButtonNames, 100 = none).
    private byte[] drawArgs = {1, 100, 2};

    public DetailPopup(String title, int color, byte mode) {
        this.title = title;
        this.color = color;
        this.mode = mode;
        instance = this;
        NetworkManager.getInstance().flush();
    }

    /** The open popup, or null. */
    public static DetailPopup getInstance() {
        return instance;
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }

    public void setText(String text) {
        loading = false;
        // Null becomes an empty string so wrapping always has text, and new text starts back at
        // the top.
        this.text = text == null ? "" : text;
        scroll = 0;
        lines = null;
    }

    /** Text from a value: a String, or a Vector of lines. */
    public void setContent(Object content) {
        // Elements are joined with newlines, for example ["a", "b"] becomes "a\nb"; String.valueOf
        // turns a null element into "null".
        if (content instanceof Vector) {
            Vector v = (Vector) content;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < v.size(); i++) {
                if (i > 0) {
                    sb.append('\n');
                }
                sb.append(String.valueOf(v.elementAt(i)));
            }
            setText(sb.toString());
        } else {
            setText(content == null ? "" : content.toString());
        }
    }

    /** Waits for the text the screen asked the server for. */
    public void showLoading() {
        // The loading line stays until setText or setContent clears the flag.
        loading = true;
        text = "";
        lines = null;
        NetworkManager.getInstance().setWaiting(true);
    }

    public void setDrawArgs(int style, int left, int right) {
        drawArgs[0] = (byte) style;
        drawArgs[1] = (byte) left;
        drawArgs[2] = (byte) right;
    }

    public void close() {
        // A popup built later has already replaced instance, and this check keeps it.
        if (instance == this) {
            instance = null;
        }
    }

    public void onLeftSoft() {
        close();
    }

    public void onRightSoft() {
        close();
    }

    public void update(int dt) {
        NetworkManager input = NetworkManager.getInstance();
        if (input.isKeyReleased(65536) || input.isKeyReleased(262144)) {
            input.leftSoftState = 0;
            // 100 marks a soft key with no label, so releasing that key does nothing.
            if (drawArgs[1] != 100) {
                onLeftSoft();
            }
        } else if (input.isKeyReleased(131072)) {
            input.rightSoftState = 0;
            if (drawArgs[2] != 100) {
                onRightSoft();
            }
        } else if (input.isKeyRepeated(4096)) {
            if (scroll > 0) {
                scroll--;
            }
        } else if (input.isKeyRepeated(8192)) {
            // The scroll can go up to the last line, which can then sit alone at the top.
            if (lines != null && scroll < lines.length - 1) {
                scroll++;
            }
        } else if (input.pointerEnabled && input.pointerReleased) {
            if (input.isConfirmTouched() && drawArgs[1] != 100) {
                onLeftSoft();
            } else if (input.isBackTouched() && drawArgs[2] != 100) {
                onRightSoft();
            }
        }
    }

    private static Font font() {
        return GameConfig.defaultFont != null ? GameConfig.defaultFont : Font.getDefaultFont();
    }

    public void draw(Graphics g) {
        Font f = font();
        int lineH = f.getHeight() + 2;
        int x = 10;
        int w = GameConfig.screenWidth - 20;
        int softH = GameConfig.fontHeight + 8;
        int y = 24;
        // Box height example: with a screen height of 320 and a fontHeight of 12, softH is 20 and
        // h = 320 - 24 - 20 - 8 = 268.
        int h = GameConfig.screenHeight - y - softH - 8;
        if (lines == null) {
            // The wrap width leaves 8 px on each side, matching the x + 8 where lines are drawn.
            lines = TextUtil.wrap(text, w - 16);
        }
        g.setColor(0x1E120A);
        g.fillRect(x, y, w, h);
        g.setColor(0xD9B26F);
        g.drawRect(x, y, w - 1, h - 1);
        g.setFont(f);
        // Colour 0 means a white title.
        g.setColor(color == 0 ? 0xFFFFFF : color);
        g.drawString(title == null ? "" : title, GameConfig.screenWidth / 2, y + 4, Graphics.HCENTER | Graphics.TOP);
        g.setColor(0xD9B26F);
        g.drawLine(x + 4, y + lineH + 6, x + w - 5, y + lineH + 6);
        int top = y + lineH + 10;
        // Rows that fit between the title rule and 4 px above the bottom. For example, lineH 14
        // and h 268 give top 48 and rows = 240 / 14 = 17.
        int rows = (y + h - 4 - top) / lineH;
        g.setColor(0xFFFFFF);
        if (loading) {
            g.drawString("\u6b63\u5728\u83b7\u53d6\u4fe1\u606f...", x + 8, top, Graphics.LEFT | Graphics.TOP);
        } else {
            for (int i = 0; i < rows && scroll + i < lines.length; i++) {
                g.drawString(lines[scroll + i], x + 8, top + i * lineH, Graphics.LEFT | Graphics.TOP);
            }
            // The scroll bar appears only when the wrapped lines exceed the visible rows.
            if (lines.length > rows) {
                NetworkManager.getInstance().drawScrollBar(g, x + w - 6, top, y + h - 4, rows, lines.length, scroll, false);
            }
        }
        NetworkManager.getInstance().drawSoftKeys(g, drawArgs[0], drawArgs[1], drawArgs[2], true);
    }
}
