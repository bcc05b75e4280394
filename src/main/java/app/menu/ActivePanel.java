package app.menu;

import javax.microedition.lcdui.Graphics;

/**
 * A panel of wrapped text lines (quest descriptions, post headers, notices and the loading
 * panel). It draws only while active. Line breaks in the text start new lines.
 */
public class ActivePanel {
    /** Number of lines the text was wrapped into. */
    public int lineCount;
    /** Width the text is wrapped to. */
    public short width;

    private String text;
    private String[] lines = new String[0];
    private int color;
    private boolean active = true;

    /** Sets the text, wrapped to `width` pixels, drawn in `color`. */
    public void setText(String text, int color, int width) {
        this.text = text;
        this.color = color;
        this.width = (short) width;
        lines = TextUtil.wrap(text, width);
        lineCount = lines.length;
    }

    /** Sets a header text wrapped to `width`; the panel keeps its colour. */
    public void setHeader(String text, int x, int y, int width, int height) {
        setText(text, color, width);
    }

    public String getText() {
        return text;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Draws the lines from (x, y) down, as many as fit in `height`. */
    public void draw(Graphics g, int x, int y, int height) {
        if (!active) {
            return;
        }
        g.setFont(GameConfig.defaultFont);
        g.setColor(color);
        int lineHeight = GameConfig.fontHeight + 2;
        for (int i = 0; i < lines.length && (i + 1) * lineHeight <= height; i++) {
            g.drawString(lines[i], x, y + i * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
    }
}
