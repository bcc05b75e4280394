/*
 * Keeps an in-memory log of coloured text lines in a 500-slot ring held by one lazily created
 * instance, alongside static display settings such as font metrics and three touch rectangles.
 * cinitclone sets the static defaults when the class loads, getInstance builds the instance, which
 * logs a start banner, and clears nulls or zeroes every static field, after which cinitclone
 * restores the defaults.
 */
package app.menu;

import javax.microedition.lcdui.Font;

public class DebugLog {
    private static DebugLog instance;
    private static short scrollOffset;
    private static short cursorY;
    private static short logHeight;
    private static short logWidth;
    private static short logLine;
    private static boolean visible;
    private static boolean showTimestamps;
    private static int entryCount;
    private static boolean autoScroll;
    private static boolean flushing;
    public static boolean ready;
    public static Font font;
    public static byte fontHeight;
    public static byte charWidth;
    /**
     * Instance field, so clears drops the stored lines along with the instance, while the static
     * entryCount counts every line logged since the last reset rather than slots filled.
     */
    private LogEntry[] entries = new LogEntry[500];
    public static String lastMessage;
    public static String pendingText;
    public static int[][] buttonRects;

    static { Static.regClass(30); cinitclone(); }

    private DebugLog() {
        scrollOffset = 0;
        cursorY = 0;
        logHeight = GameConfig.screenHeight;
        logWidth = GameConfig.screenWidth;
        logLine = 0;
        // Logged once the size fields are set; with entryCount at 0 this banner lands in slot 0.
        this.log("******Debug Log Start*****");
    }

    public static synchronized DebugLog getInstance() {
        if(instance == null) {
            instance = new DebugLog();
        }
		
        return instance;
    }

    public void log(String message) {
        // Colours are packed RGB: 16777215 is 0xFFFFFF, and the 16711680 used by logHighlight is
        // 0xFF0000.
        this.logColored(message, 16777215);
    }

    public void logHighlight(String message) {
        // Only highlighted lines update lastMessage; plain log calls leave it unchanged.
        lastMessage = message;
        this.logColored(message, 16711680);
    }

    /** Records the line and its colour; past 500 lines the oldest is overwritten. */
    public void logColored(String message, int color) {
        // Example: with entryCount at 500 the line goes to slot 500 % 500 = 0, replacing the first
        // line, and entryCount becomes 501.
        this.entries[entryCount % this.entries.length] = new LogEntry(message, color);
        entryCount++;
    }

    public static void cinitclone() {
        instance=null;
        ready=false;
        showTimestamps=true;
        autoScroll=true;
        visible=false;
        scrollOffset=0;
        flushing=false;
        entryCount=0;
        // getFont(0, 0, 8) requests the MIDP system face, plain style, small size; charWidth is
        // the measured width of the single character in the literal below.
        font=Font.getFont(0, 0, 8);
        fontHeight=(byte)font.getHeight();
        charWidth=(byte)font.stringWidth("\u804a");
        pendingText="";
        // Read as x, y, width, height, these are 80-pixel squares along the top edge at left,
        // right and centre, so GameConfig.screenWidth must be set before this runs.
        buttonRects=new int[][] {{0,0,80,80},{GameConfig.screenWidth - 80,0,80,80},{(GameConfig.screenWidth - 80) / 2,0,80,80}};
        lastMessage="";
    }

    public static void clears() {
        instance=null;
        scrollOffset=0;
        cursorY=0;
        logHeight=0;
        logWidth=0;
        logLine=0;
        visible=false;
        showTimestamps=false;
        entryCount=0;
        autoScroll=false;
        flushing=false;
        ready=false;
        font=null;
        fontHeight=0;
        charWidth=0;
        pendingText=null;
        buttonRects=null;
        lastMessage=null;
    }
}
