package app.menu;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The input singleton (Static index 36). The game canvas hands it every key and pointer event;
 * update turns them into this frame's key masks and pointer state, which the screens query with
 * isKeyPressed, isPointerIn and the like. It also draws the shared frame parts (titles, soft keys,
 * scroll bars), the short messages and the waiting indicator.
 * Key masks: digit d is 1 << d, '*' 1024, '#' 2048, up 4096, down 8192, left 16384, right 32768,
 * left soft key 65536, right soft key 131072, fire 262144.
 */
public class NetworkManager {

    static {
        Static.regClass(36);
        cinitclone();
    }

    private static NetworkManager instance;

    /** Milliseconds since the last key or pointer event. */
    public static long idleTime;

    /** The canvas Graphics of the frame being painted. */
    public static Graphics screenGraphics;

    // Events collected by the canvas thread until the next update.
    private int pendingPressed;
    private int pendingReleased;
    private boolean pendingPointerPressed;
    private boolean pendingPointerReleased;
    private boolean pendingPointerDragged;
    private int pendingX;
    private int pendingY;

    // This frame's key state.
    private int pressedKeys;
    private int releasedKeys;
    private int heldKeys;
    private int heldFrames;

    /** Frames between two repeats of a held key. */
    public int keyRepeat = 2;

    public int leftSoftState;
    public int rightSoftState;
    public int scrollDirection;
    public boolean inputLocked;
    public int pendingCode;

    // Pointer state of this frame.
    public boolean pointerEnabled = true;
    public boolean pointerReleased;
    public boolean pointerDown;
    public boolean touchActive;
    public boolean consumed;
    public int touchX;
    public int touchY;

    /** The device has a pointer: lists keep room for a scroll bar and prompts speak of tapping. */
    public boolean hasScrollBar;

    /** Set by drawScrollBar: where the last scroll bar was drawn. */
    public boolean scrollBarShown;
    public short scrollX;
    public short scrollTop;
    public int scrollBottom;

    // The last tip frame, for isTouchOutside().
    private int tipX, tipY, tipWidth, tipHeight;

    /** The shortcut slot each of the keys 1 to 8 binds. */
    public int[] keyMap = {0, 1, 2, 3, 4, 5, 6, 7};

    public boolean useDoubleTap;

    /** Raised and dropped by the text forms around an insertion into the chat text. */
    public int flashFlag;

    // Requests in flight.
    public boolean waiting;
    public int requestCount;
    public int responseCount;

    // Kept up to date by MessageBox: the open action menu, modal dialog and menu screen.
    public Object popup;
    public Object dialog;
    public Object activeTask;

    /** The dialog widget the text forms close when they return. */
    public AbilityStats activeDialog;

    public Object selectedEntity;
    public int selectedIndex;
    public boolean menuOpen;

    // The short message shown over the game.
    private String message;
    private int messageColor;
    private long messageUntil;
    private int waitTick;

    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    private NetworkManager() {
        if (app.menu.game.CMidlet.canvas != null) {
            hasScrollBar = app.menu.game.CMidlet.canvas.hasPointerEvents();
        }
    }

    public static void cinitclone() {
        instance = null;
        idleTime = 0L;
        screenGraphics = null;
    }

    public static void clears() {
        instance = null;
        idleTime = 0L;
        screenGraphics = null;
    }

    // ---- events from the canvas (event thread) ----

    private static int maskOf(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9') {
            return 1 << (keyCode - '0');
        }
        switch (keyCode) {
            case 42:
                return 1 << 10;
            case 35:
                return 1 << 11;
            case -1:
                return 4096;
            case -2:
                return 8192;
            case -3:
                return 16384;
            case -4:
                return 32768;
            case -6:
                return 65536;
            case -7:
                return 131072;
            case -5:
                return 262144;
        }
        return 0;
    }

    public synchronized void keyPressed(int keyCode) {
        if (inputLocked) {
            return;
        }
        pendingPressed |= maskOf(keyCode);
    }

    public synchronized void keyReleased(int keyCode) {
        pendingReleased |= maskOf(keyCode);
    }

    public synchronized void pointerPressed(int x, int y) {
        pendingPointerPressed = true;
        pendingX = x;
        pendingY = y;
    }

    public synchronized void pointerDragged(int x, int y) {
        pendingPointerDragged = true;
        pendingX = x;
        pendingY = y;
    }

    public synchronized void pointerReleased(int x, int y) {
        pendingPointerReleased = true;
        pendingX = x;
        pendingY = y;
    }

    /**
     * Called once a frame before the screens run: the events since the last frame become this
     * frame's state. A key pressed and released between two frames reports both.
     */
    public synchronized void update(int dt) {
        pressedKeys = pendingPressed;
        releasedKeys = pendingReleased;
        boolean anyInput = pendingPressed != 0 || pendingReleased != 0
                || pendingPointerPressed || pendingPointerReleased || pendingPointerDragged;
        if ((heldKeys & pressedKeys) != pressedKeys) {
            heldFrames = 0;
        } else if (heldKeys != 0) {
            heldFrames++;
        }
        heldKeys = (heldKeys | pressedKeys) & ~releasedKeys;
        pendingPressed = 0;
        pendingReleased = 0;

        pointerReleased = pendingPointerReleased;
        touchActive = pendingPointerPressed || pendingPointerReleased || pendingPointerDragged;
        if (pendingPointerPressed) {
            pointerDown = true;
        }
        if (pendingPointerReleased) {
            pointerDown = false;
        }
        if (touchActive) {
            touchX = pendingX;
            touchY = pendingY;
        }
        pendingPointerPressed = false;
        pendingPointerReleased = false;
        pendingPointerDragged = false;
        consumed = false;

        if (anyInput) {
            idleTime = 0L;
        } else {
            idleTime += dt;
        }
    }

    /** Drops this frame's keys and taps, so a screen opened on this frame does not act on them. */
    public synchronized void flush() {
        pressedKeys = 0;
        releasedKeys = 0;
        pointerReleased = false;
        touchActive = false;
    }

    // ---- key queries ----

    public boolean isKeyPressed(int mask) {
        return (pressedKeys & mask) != 0;
    }

    public boolean isKeyReleased(int mask) {
        return (releasedKeys & mask) != 0;
    }

    /** Pressed on this frame, or held long enough and due for another repeat. */
    public boolean isKeyRepeated(int mask) {
        if ((pressedKeys & mask) != 0) {
            return true;
        }
        return (heldKeys & mask) != 0 && heldFrames > 3 && heldFrames % (keyRepeat < 1 ? 1 : keyRepeat) == 0;
    }

    /**
     * The number key pressed on this frame as an item index: keys 1 to 9 give 0 to 8, 0 gives 9,
     * '*' 10 and '#' 11; -1 when none.
     */
    public byte getNumberKey() {
        for (int d = 1; d <= 9; d++) {
            if ((pressedKeys & (1 << d)) != 0) {
                return (byte) (d - 1);
            }
        }
        if ((pressedKeys & 1) != 0) {
            return 9;
        }
        if ((pressedKeys & (1 << 10)) != 0) {
            return 10;
        }
        if ((pressedKeys & (1 << 11)) != 0) {
            return 11;
        }
        return -1;
    }

    /** The screenshot key ('#') was pressed. */
    public boolean isCaptureTriggered() {
        return (pressedKeys & (1 << 11)) != 0;
    }

    // ---- pointer queries ----

    private static boolean inside(int px, int py, int x, int y, int w, int h) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /** The pointer of this frame lies in the rectangle. */
    public boolean isPointerIn(int x, int y, int w, int h) {
        return inside(touchX, touchY, x, y, w, h);
    }

    public boolean isTouchOutside(int x, int y, int w, int h) {
        return !inside(touchX, touchY, x, y, w, h);
    }

    /** The touch lies outside the last tip frame drawn. */
    public boolean isTouchOutside() {
        return tipWidth > 0 && !inside(touchX, touchY, tipX, tipY, tipWidth, tipHeight);
    }

    /** The pointer is held down in the rectangle. */
    public boolean heldIn(int x, int y, int w, int h) {
        return pointerDown && inside(touchX, touchY, x, y, w, h);
    }

    public boolean isTouchConsumed() {
        return consumed;
    }

    private int softBarHeight() {
        return GameConfig.fontHeight + 8;
    }

    private int softKeyWidth() {
        return GameConfig.screenWidth / 4;
    }

    /** A tap released on the left soft key area. */
    public boolean isConfirmTouched() {
        return pointerReleased && inside(touchX, touchY, 0, GameConfig.screenHeight - softBarHeight(), softKeyWidth(), softBarHeight());
    }

    /** A tap released on the right soft key area. */
    public boolean isBackTouched() {
        return pointerReleased && inside(touchX, touchY, GameConfig.screenWidth - softKeyWidth(), GameConfig.screenHeight - softBarHeight(), softKeyWidth(), softBarHeight());
    }

    // ---- state set by the screens ----

    /**
     * Marks a request as sent (true) or answered (false); the waiting indicator shows meanwhile.
     */
    public void setWaiting(boolean on) {
        if (on && !waiting) {
            requestCount++;
        } else if (!on && waiting) {
            responseCount++;
        }
        waiting = on;
    }

    public void setMenuOpen(boolean open) {
        menuOpen = open;
    }

    public void showMessage(String text) {
        showColoredTip(text, 0xFFFFFF);
    }

    /** Whether a message is on screen. */
    public boolean showsMessage() {
        return message != null && System.currentTimeMillis() <= messageUntil;
    }

    public void showColoredTip(String text, int color) {
        message = text;
        messageColor = color;
        messageUntil = System.currentTimeMillis() + 2000;
    }

    // ---- drawing ----

    public void resetClip() {
        if (screenGraphics != null) {
            screenGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        }
    }

    private static Font font() {
        return GameConfig.defaultFont != null ? GameConfig.defaultFont : Font.getDefaultFont();
    }

    /** The title bar across the top of the screen. */
    public void drawTitle(Graphics g, String title) {
        Font f = font();
        int h = f.getHeight() + 6;
        g.setColor(0x5A3A1E);
        g.fillRect(0, 0, GameConfig.screenWidth, h);
        g.setColor(0xD9B26F);
        g.drawLine(0, h - 1, GameConfig.screenWidth, h - 1);
        g.setFont(f);
        g.setColor(0xFFFFFF);
        if (title != null) {
            g.drawString(title, GameConfig.screenWidth / 2, 3, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /** A full-screen panel with a title. */
    public void drawFrame(Graphics g, String title) {
        g.setColor(0x2B1A0E);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(0x8D5A2D);
        g.drawRect(2, 2, GameConfig.screenWidth - 5, GameConfig.screenHeight - 5);
        drawTitle(g, title);
    }

    /**
     * A framed list panel: the title, a light panel for the dark text the screens draw on it, and
     * a scroll bar when count rows do not fit.
     */
    public void drawListFrame(Graphics g, String title, int color, int count, short selected, byte layer) {
        drawFrame(g, title);
        int top = font().getHeight() + 10;
        int bottom = GameConfig.screenHeight - softBarHeight() - 4;
        Draw.fillPanel(4, top, GameConfig.screenWidth - 8, bottom - top, new int[] {8142636, 14995858, 16314576}, true);
        g.setColor(color);
        g.drawRect(4, top, GameConfig.screenWidth - 9, bottom - top);
        int rows = (bottom - top) / (font().getHeight() + 2);
        if (count > rows) {
            drawScrollBar(g, GameConfig.screenWidth - 8, top + 2, bottom - 2, rows, count, selected, false);
        }
    }

    /** A small framed box; isTouchOutside() tests against it. */
    public void drawTipFrame(Graphics g, int x, int lineHeight, int y, int width) {
        tipX = x;
        tipY = y;
        tipWidth = width;
        tipHeight = lineHeight + 14;
        g.setColor(0x1E120A);
        g.fillRect(x, y, width, tipHeight);
        g.setColor(0xD9B26F);
        g.drawRect(x, y, width - 1, tipHeight - 1);
    }

    /**
     * A vertical scroll bar from top to bottom at x: visible of total rows, position pos. The
     * place is kept for the touch handling of the arrows.
     */
    public void drawScrollBar(Graphics g, int x, int top, int bottom, int visible, int total, int pos, boolean focused) {
        scrollBarShown = true;
        scrollX = (short) x;
        scrollTop = (short) top;
        scrollBottom = bottom;
        int span = bottom - top;
        if (span <= 0) {
            return;
        }
        g.setColor(0x5A3A1E);
        g.fillRect(x - 1, top, 3, span);
        int thumb = total > 0 && visible < total ? span * visible / total : span;
        if (thumb < 6) {
            thumb = 6;
        }
        int range = total - visible;
        int y = range > 0 ? top + (span - thumb) * pos / range : top;
        if (y > bottom - thumb) {
            y = bottom - thumb;
        }
        g.setColor(focused ? 0xFFFFFF : 0xD9B26F);
        g.fillRect(x - 2, y, 5, thumb);
    }

    /** The scroll bar of a list of count rows starting at y top, visible rows at a time. */
    public void drawScroll(Graphics g, short count, int top, short selected, byte visible) {
        if (count > visible) {
            drawScrollBar(g, GameConfig.screenWidth - 6, top, GameConfig.screenHeight - softBarHeight() - 2, visible, count, selected, false);
        }
    }

    /**
     * An arrow button at (x, y) labelled with its key digit; mirror -1 points right, 0 left. A
     * checked button is drawn lit.
     */
    public void drawButton(Graphics g, Button button, int mirror, int digit, int x, int y) {
        int s = 8;
        g.setColor(button != null && button.isChecked() ? 0xFFFFFF : 0xD9B26F);
        if (mirror == -1) {
            g.fillTriangle(x + s, y, x - s, y - s, x - s, y + s);
        } else {
            g.fillTriangle(x - s, y, x + s, y - s, x + s, y + s);
        }
        g.setFont(font());
        g.setColor(0x2B1A0E);
        g.drawString(String.valueOf(digit), x, y - font().getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * The soft key bar: left and right label indexes into MenuText.dialogButtonNames (100 = no
     * label); style 1 draws the bar background. Inactive labels are grey.
     */
    public void drawSoftKeys(Graphics g, byte style, byte left, byte right, boolean active) {
        Font f = font();
        int h = softBarHeight();
        int y = GameConfig.screenHeight - h;
        if (style == 1) {
            g.setColor(0x3A2414);
            g.fillRect(0, y, GameConfig.screenWidth, h);
        }
        g.setFont(f);
        String[] names = MenuText.dialogButtonNames;
        if (names != null && left >= 0 && left < names.length) {
            g.setColor(!active ? 0x808080 : leftSoftState == 1 ? 0xFFFF00 : 0xFFFFFF);
            g.drawString(names[left].trim(), 4, y + (h - f.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
        }
        if (names != null && right >= 0 && right < names.length) {
            g.setColor(!active ? 0x808080 : rightSoftState == 1 ? 0xFFFF00 : 0xFFFFFF);
            g.drawString(names[right].trim(), GameConfig.screenWidth - 4, y + (h - f.getHeight()) / 2, Graphics.RIGHT | Graphics.TOP);
        }
    }

    /** The message and the waiting indicator, over everything else. */
    public void paintOverlay(Graphics g) {
        Font f = font();
        g.setFont(f);
        if (message != null) {
            if (System.currentTimeMillis() > messageUntil) {
                message = null;
            } else {
                // One line a row of the message ("\n"), wrapped to the screen.
                String[] lines = TextUtil.wrap(message, GameConfig.screenWidth - 20);
                int w = 0;
                for (int i = 0; i < lines.length; i++) {
                    w = Math.max(w, f.stringWidth(lines[i]) + 12);
                }
                int h = lines.length * f.getHeight() + 8;
                int x = (GameConfig.screenWidth - w) / 2;
                int y = GameConfig.screenHeight - softBarHeight() - h - 8;
                g.setColor(0x000000);
                g.fillRect(x, y, w, h);
                g.setColor(0xD9B26F);
                g.drawRect(x, y, w - 1, h - 1);
                g.setColor(messageColor);
                for (int i = 0; i < lines.length; i++) {
                    g.drawString(lines[i], GameConfig.screenWidth / 2, y + 4 + i * f.getHeight(), Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
        if (waiting) {
            waitTick++;
            String text = "\u8bf7\u7a0d\u5019";
            StringBuffer dots = new StringBuffer(text);
            for (int i = 0; i < (waitTick / 4) % 4; i++) {
                dots.append('.');
            }
            int w = f.stringWidth(text + "...") + 12;
            int h = f.getHeight() + 8;
            int x = (GameConfig.screenWidth - w) / 2;
            int y = (GameConfig.screenHeight - h) / 2;
            g.setColor(0x000000);
            g.fillRect(x, y, w, h);
            g.setColor(0xFFFFFF);
            g.drawRect(x, y, w - 1, h - 1);
            g.drawString(dots.toString(), x + 6, y + 4, Graphics.LEFT | Graphics.TOP);
        }
    }
}
