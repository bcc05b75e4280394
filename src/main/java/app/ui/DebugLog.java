/*
 * Keeps one lazily created log object with static display settings and font metrics. The first
 * getInstance call runs the constructor, which copies the screen size from GameConfig and writes a
 * start line. log and logError both go through append, in white and red respectively. The static
 * initializer registers the class and applies defaults through cinitclone, while clears sets every
 * static to zero, false or null.
 */
package app.ui;

import javax.microedition.lcdui.Font;

public class DebugLog {
    private static DebugLog instance;
    public static boolean enabled;
    private static boolean showLog;
    private static boolean autoScroll;
    private static boolean paused;
    private static short screenHeight;
    private static short screenWidth;
    private static short logCursor;
    /**
     * Fixed capacity of 500 entries, allocated per instance rather than shared statically.
     */
    private LogEntry[] logEntries = new LogEntry[500];
    private static short logOffset;
    private static short logLength;
    private static boolean scrolling;
    private static int logLines;
    public static Font font;
    public static byte fontHeight;
    public static byte chatWidth;
    public static String lastMessage;
    public static int[][] boxes;
    public static String lastColoredText;

    /**
     * Screen size is copied once here, so later changes to GameConfig are not seen by an existing
     * instance.
     */
    private DebugLog() {
        logOffset = 0;
        logLength = 0;
        screenHeight = GameConfig.screenHeight;
        screenWidth = GameConfig.screenWidth;
        logCursor = 0;
        log("******Debug Log Start*****");
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; note the constructor
     * already calls log on it.
     */
    public static synchronized DebugLog getInstance() {
        if (instance == null) {
            instance = new DebugLog();
        }
        return instance;
    }

    public void log(String message) {
        append(message, 0xFFFFFF);
    }

    public void logError(String text) {
        // The text is recorded before appending, so lastColoredText holds the latest error even if
        // append does nothing with it.
        lastColoredText = text;
        append(text, 0xFF0000);
    }

    public void append(String message, int color) {
    }

    static {
        Static.regClass(30);
        cinitclone();
    }

    public static void cinitclone() {
        instance = null;
        enabled = false;
        showLog = true;
        autoScroll = true;
        paused = false;
        logOffset = 0;
        scrolling = false;
        logLines = 0;
        // Metrics are cast to byte, so values above 127 would wrap to negative.
        font = Font.getFont(0, 0, 8);
        fontHeight = (byte) font.getHeight();
        chatWidth = (byte) font.stringWidth("聊");
        lastMessage = "";
        // Three 80x80 boxes along the top edge: left corner, right corner and centred; with
        // screenWidth 240 their x values are 0, 160 and 80.
        boxes = new int[][]{{0, 0, 80, 80}, {GameConfig.screenWidth - 80, 0, 80, 80}, {(GameConfig.screenWidth - 80) / 2, 0, 80, 80}};
        lastColoredText = "";
    }

    /**
     * Unlike cinitclone this leaves font null and showLog false, so cinitclone must run again
     * before the log is drawn or measured.
     */
    public static void clears() {
        instance = null;
        enabled = false;
        showLog = false;
        autoScroll = false;
        paused = false;
        screenHeight = 0;
        screenWidth = 0;
        logCursor = 0;
        logOffset = 0;
        logLength = 0;
        scrolling = false;
        logLines = 0;
        font = null;
        fontHeight = 0;
        chatWidth = 0;
        lastMessage = null;
        boxes = null;
        lastColoredText = null;
    }
}
