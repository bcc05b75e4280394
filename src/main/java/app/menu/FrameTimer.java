package app.menu;

import javax.microedition.lcdui.Graphics;

/**
 * A text box that shows a few lines of a longer text (SocialScreen's `animator`: notices, help
 * and hint texts; the session's header and guild tickers). Keys scroll it one line at a time
 * (advance, scrollUp); a ticker counts frames (update) and moves on one line every
 * FRAMES_PER_LINE frames (refresh), starting over after the last line. The text is wrapped to the
 * box width less the scroll bar; a scroll bar shows while the text is longer than the box.
 */
public class FrameTimer {
    private static final int FRAMES_PER_LINE = 20;

    private String[] lines;
    private int x;
    private int y;
    private int width;
    private int height;
    private int color;
    /** Index of the first line shown. */
    private int top;
    /** Frames counted since the ticker last moved. */
    private int frames;

    public FrameTimer(String text, int x, int y, int width, int height, int color, byte mode) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.color = color;
        this.lines = text == null ? new String[0] : TextUtil.wrap(text, width - ScrollBar.width);
    }

    /** Replaces the text with lines that are already wrapped; the scroll stays, within the new lines. */
    public void setLines(String[] lines) {
        this.lines = lines == null ? new String[0] : lines;
        top = Math.min(top, Math.max(0, this.lines.length - visibleRows()));
    }

    /** Scrolls one line down; stops when the last line is in view. */
    public void advance() {
        if (top + visibleRows() < lines.length) {
            top++;
        }
    }

    /** Scrolls one line up; stops at the first line. */
    public void scrollUp() {
        if (top > 0) {
            top--;
        }
    }

    /** A tap on the upper half of the scroll bar scrolls up one line, on the lower half down. */
    public void handleTouch() {
        NetworkManager input = NetworkManager.getInstance();
        int barX = x + width - ScrollBar.width - ScrollView.arrowWidth;
        if (input.pointerReleased && input.isPointerIn(barX, y, ScrollView.arrowWidth * 3, height >> 1)) {
            scrollUp();
        } else if (input.pointerReleased && input.isPointerIn(barX, y + (height >> 1), ScrollView.arrowWidth * 3, height >> 1)) {
            advance();
        }
    }

    /** Counts one frame of the ticker; dt adds further frames (callers pass 0). */
    public void update(int dt) {
        frames += 1 + dt;
    }

    /** Moves the ticker on one line once enough frames are counted; after the last line, back to the first. */
    public void refresh() {
        if (frames < FRAMES_PER_LINE) {
            return;
        }
        frames = 0;
        if (top + visibleRows() < lines.length) {
            top++;
        } else {
            top = 0;
        }
    }

    public void draw(Graphics g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(x, y, width, height);
        g.setFont(GameConfig.defaultFont);
        g.setColor(color);
        int rows = visibleRows();
        for (int i = 0; i < rows && top + i < lines.length; i++) {
            g.drawString(lines[top + i], x, y + i * GameConfig.fontHeight, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(clipX, clipY, clipW, clipH);
        if (lines.length > rows) {
            NetworkManager.getInstance().drawScrollBar(g, x + width - ScrollBar.width, y, y + height, rows,
                    lines.length, top, false);
        }
    }

    private int visibleRows() {
        return GameConfig.fontHeight > 0 ? Math.max(1, height / GameConfig.fontHeight) : 1;
    }
}
