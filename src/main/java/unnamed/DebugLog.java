/*
 * Keeps a lazily created singleton logger and static display settings: font, character width,
 * screen size and tap zones. cinitclone fills these in and clears wipes them. Every message goes
 * through logWithColor: log passes white, and logError also stores the text in lastError first.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public class DebugLog {
   private static DebugLog instance;
   public static boolean enabled;
   private static boolean logToScreen;
   private static boolean logToFile;
   private static boolean flushing;
   private static short screenHeight;
   private static short screenWidth;
   private static short lineCount;
   private LogEntry[] logLines = new LogEntry[500];
   private static short scrollOffset;
   private static short lineIndex;
   private static boolean initialized;
   private static int logLevel;
   public static Font font;
   public static byte fontHeight;
   public static byte charWidth;
   public static String lastMessage;
   public static int[][] clickZones;
   public static String lastError;

   static {
      // Registers the class under id 30, then applies the defaults, so the static fields are set
      // before any getInstance call.
      Static.regClass(30);
      cinitclone();
   }

   private DebugLog() {
      scrollOffset = 0;
      lineIndex = 0;
      screenHeight = GameConfig.screenHeight;
      screenWidth = GameConfig.screenWidth;
      lineCount = 0;
      this.log("******Debug Log Start*****");
   }

   public static synchronized DebugLog getInstance() {
      if(instance == null) {
         instance = new DebugLog();
      }

      return instance;
   }

   public void log(String message) {
      this.logWithColor(message, 16777215);
   }

   public void logError(String message) {
      lastError = message;
      this.logWithColor(message, 16711680);
   }

   // Does nothing; log output is disabled.
   public void logWithColor(String message, int color) {
   }

   public static void cinitclone() {
      instance = null;
      enabled = false;
      logToScreen = true;
      logToFile = true;
      flushing = false;
      scrollOffset = 0;
      initialized = false;
      logLevel = 0;
      font = Font.getFont(0, 0, 8);
      fontHeight = (byte)font.getHeight();
      // The width is measured on one full-width CJK character.
      charWidth = (byte)font.stringWidth("聊");
      lastMessage = "";
      // Three 80-by-80 squares on the top edge: left corner, right corner and centered. On a
      // 240-pixel-wide screen their x values are 0, 160 and 80.
      clickZones = new int[][]{{0, 0, 80, 80}, {GameConfig.screenWidth - 80, 0, 80, 80}, {(GameConfig.screenWidth - 80) / 2, 0, 80, 80}};
      lastError = "";
   }

   /**
    * Sets every static to zero, false or null, including font and clickZones, so cinitclone must
    * run again before they are read.
    */
   public static void clears() {
      instance = null;
      enabled = false;
      logToScreen = false;
      logToFile = false;
      flushing = false;
      screenHeight = 0;
      screenWidth = 0;
      lineCount = 0;
      scrollOffset = 0;
      lineIndex = 0;
      initialized = false;
      logLevel = 0;
      font = null;
      fontHeight = 0;
      charWidth = 0;
      lastMessage = null;
      clickZones = null;
      lastError = null;
   }

}
