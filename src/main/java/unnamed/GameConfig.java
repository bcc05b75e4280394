/*
 * Keeps the game's shared settings, session flags, layout metrics and lookup tables as public
 * static fields that other classes read and write directly. The static block registers the class
 * with Static under index 7 and then calls cinitclone, which assigns the defaults. Static can call
 * cinitclone again to restore those defaults, or call clears to null the references and zero the
 * numbers. Some defaults are copied from fields assigned earlier in cinitclone, so its statement
 * order matters. clears does not restore the cinitclone defaults: it leaves each field at null, 0
 * or false.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

public class GameConfig
{
  public static String gameName;
  public static String siteUrl;
  public static int loginMode;
  public static String partnerId;
  public static String loginUrl;
  public static String uploadUrl;
  public static boolean autoLogin;
  public static long startTime;
  public static long lastSyncTime;
  public static long elapsedTime;
  public static boolean firstRun;
  public static boolean loggedIn;
  public static boolean connected;
  public static boolean settingDefault;
  public static boolean paused;
  public static boolean musicOn;
  public static boolean soundOn;
  public static boolean vibrateOn;
  public static byte level;
  public static byte[] slotLevels;
  public static boolean busy;
  public static short[][] fourSlotSizes;
  public static short[][] fiveSlotSizes;
  public static short[] iconSize;
  public static byte tier;
  public static boolean reconnecting;
  public static boolean showHints;
  public static boolean fastMode;
  public static byte limit;
  /**
   * statusText is not assigned by cinitclone, so it stays null until other code sets it; clears
   * nulls it again.
   */
  public static String statusText;
  public static String platformName;
  public static int selectIndex;
  public static String homeUrlAlt;
  /**
   * None of these six fields is assigned in cinitclone, so each stays null until other code stores
   * a value, and clears sets it back to null.
   */
  public static String[] names;
  public static short[] shortCodes;
  public static boolean[] enabledFlags;
  public static byte[] byteData;
  public static String[] stringList;
  public static byte[] byteList;
  public static byte category;
  public static byte subCategory;
  public static short counter;
  public static int baseColor;
  public static byte rank;
  public static byte subRank;
  public static byte gridSize;
  public static short areaX;
  public static short areaY;
  public static short areaId;
  public static byte[] levelTable;
  public static int[] colors;
  public static String clientVersion;
  public static String resourceVersion;
  public static int pageCode;
  public static byte mode;
  public static int count;
  public static short offset;
  public static byte kind;
  public static short targetX;
  public static short targetY;
  public static short targetId;
  public static byte stateCode;
  public static byte subState;
  public static short pageIndex;
  public static String[] equipSlotKeys;
  public static String[] bugReportTypes;
  public static String[] armorNames;
  public static String[] equipQualityNames;
  public static int[] qualityColors;
  public static int[] dimColors;
  public static String[] rankNames;
  public static String[] weaponNames;
  public static String[] itemCategoryNames;
  public static String[] guildTitleNames;
  public static int[] nameColors;
  public static byte[][] slotGroups;
  public static boolean menuOpen;
  public static boolean chatOpen;
  public static int frameCount;
  public static int[] intList;
  public static byte focusRow;
  public static byte focusColumn;
  public static Font labelFont;
  public static byte lineHeight;
  public static byte charWidth;
  public static byte gap;
  public static byte gapAlt;
  public static byte barHeight;
  public static byte barHeightAlt;
  public static short boxX;
  public static short boxY;
  public static short boxWidth;
  public static short boxHeight;
  public static int tickA;
  public static int tickB;
  public static int tickC;
  public static int tickD;
  public static String mapLoadingText;
  public static short codeA;
  public static short codeB;
  public static boolean flagP;
  public static int pendingIndex;
  public static long timeA;
  public static long timeB;
  public static Hashtable eventTable;
  public static int delayMs;
  public static int maxItems;
  public static int offsetA;
  public static long timeC;
  public static int timeoutMs;
  
  // Registers this class's statics with Static under index 7.
  static
  {
    // The recorded index is the number that Static.cinitclones and Static.clears switch on, so it
    // has to stay 7 to reach case 7 in both. Registering before cinitclone means the class is
    // already listed when its defaults are first assigned.
    Static.regClass(7);
    cinitclone();
  }
  
  /**
   * Runs once from the static block and again whenever Static.cinitclones(7) is called, so each
   * field it names is overwritten with these values and any state set since is lost. Fields it
   * does not name keep their current value on a re-run, for example statusText, names, targetX,
   * timeA and timeC.
   */
  public static void cinitclone()
  {
    gameName = "DemoApp";
    siteUrl = "http://portal.example";
    loginMode = 2;
    partnerId = "partner";
    loginUrl = "203.0.113.10:6101/xj_login/xj_login";
    uploadUrl = "http://203.0.113.10:6101/xj_login/dcnuploadimg.jsp?";
    autoLogin = false;
    startTime = 0L;
    lastSyncTime = 0L;
    elapsedTime = 0L;
    firstRun = true;
    loggedIn = false;
    connected = false;
    // settingDefault must be assigned before the three lines that copy it, so musicOn, soundOn and
    // vibrateOn all start true. They receive copies of the value, so changing settingDefault later
    // does not change them.
    settingDefault = true;
    paused = false;
    musicOn = settingDefault;
    soundOn = settingDefault;
    vibrateOn = settingDefault;
    level = 3;
    // Four entries; fourSlotSizes below also holds four pairs and fiveSlotSizes holds five.
    slotLevels = new byte[] { 10, 10, 10, 3 };
    busy = false;
    fourSlotSizes = new short[][] { { 2035, 1025 }, { 2035, 1025 }, { 2035, 1025 }, { 2035, 1025 } };
    fiveSlotSizes = new short[][] { { 2501, 2501 }, { 2601, 2601 }, { 2908, 2901 }, { 2703, 2701 }, { 2801, 2801 } };
    iconSize = new short[] { 352, 1025 };
    tier = 6;
    reconnecting = false;
    showHints = true;
    fastMode = false;
    limit = 30;
    // System.getProperty returns null when the device does not define microedition.platform, so
    // platformName can be null even after initialisation.
    platformName = System.getProperty("microedition.platform");
    selectIndex = 0;
    homeUrlAlt = "http://portal.example";
    baseColor = 4539717;
    gridSize = 8;
    levelTable = new byte[] { 13, 6, 2 };
    colors = new int[] { 11443328, 5050112 };
    clientVersion = "2.0.1";
    resourceVersion = "1.3.2";
    pageCode = 105;
    mode = 3;
    count = 0;
    offset = 0;
    kind = 0;
    pageIndex = 0;
    // Fifteen keys read by position, and several repeat: naked five times, equipeffect twice and
    // skill twice. The key alone therefore does not identify one position.
    equipSlotKeys = new String[] { "naked", "hair", "equip", "naked", "weapon", "pet", "equipeffect", "equipeffect", "weaponattack", "weaponeffect", "skill", "skill", "naked", "naked", "naked" };
    bugReportTypes = new String[] { "Bug问题", "充值/消费问题", "账号角色问题", "数据物品异常", "其它问题和建议", "游戏操作建议" };
    armorNames = new String[] { "布甲", "轻甲", "重甲", "戒指", "项链", "腰带" };
    equipQualityNames = new String[] { "破损", "普通", "优秀", "精良", "史诗", "传说" };
    // Six values, the same length as equipQualityNames above and rankNames below.
    qualityColors = new int[] { 6579300, 0, 644364, 218621, 16581629, 16711692 };
    dimColors = new int[] { 0, 6579300 };
    rankNames = new String[] { "", "普通", "精英", "英雄", "王者", "神灵" };
    weaponNames = new String[] { "匕首", "锤", "杖", "弓", "剑" };
    itemCategoryNames = new String[] { "帽子", "衣服", "手套", "靴子", "武器", "项链", "腰带", "戒指", "手镯", "战斗宠物", "坐骑宠物" };
    guildTitleNames = new String[] { "私", "世", "区", "队", "帮", "系统", "系统", "系统", "队系", "公系", "族", "GM" };
    nameColors = new int[] { 15073518, 16742400, 0, 827371, 5883392, 16711680, 16711680, 16711680, 16711680, 16711680, 11272192, 15073518, 16711680 };
    // Four groups: the first three hold a single value each and the last holds eight.
    slotGroups = new byte[][] { { 1 }, { 2 }, { 6 }, { 3, 4, 5, 7, 8, 9, 10, 11 } };
    menuOpen = false;
    chatOpen = false;
    frameCount = 0;
    focusRow = 0;
    focusColumn = 0;
    // In MIDP, getFont(0, 0, 8) asks for the system face, plain style and small size. lineHeight
    // and charWidth are measured from this font, so they depend on the device and must be computed
    // after it is assigned. The byte casts keep only the low eight bits, so a metric above 127
    // would turn negative.
    labelFont = Font.getFont(0, 0, 8);
    lineHeight = (byte)labelFont.getHeight();
    // Measures the width of one Chinese character in labelFont.
    charWidth = (byte)labelFont.stringWidth("聊");
    gap = 6;
    // gapAlt and barHeightAlt copy the values just assigned (6 and 23). They are separate fields,
    // so later changes to gap or barHeight do not carry over to them.
    gapAlt = gap;
    barHeight = 23;
    barHeightAlt = barHeight;
    mapLoadingText = "地图信息获取中...";
    codeA = 11521;
    codeB = 11522;
    flagP = false;
    // cinitclone starts this at -1, but clears sets it to 0, so the two resets leave different
    // values.
    pendingIndex = -1;
    eventTable = null;
    delayMs = 1000;
    maxItems = 50;
    offsetA = 0;
    timeoutMs = 40000;
  }
  
  /**
   * Sets the fields to null, 0 or false, including the ones cinitclone leaves alone. It neither
   * re-registers the class nor reruns cinitclone, so restoring usable defaults takes a separate
   * cinitclone call. Until then labelFont and the label arrays are null, and dereferencing them
   * throws NullPointerException.
   */
  public static void clears()
  {
    gameName = null;
    siteUrl = null;
    loginMode = 0;
    partnerId = null;
    loginUrl = null;
    uploadUrl = null;
    autoLogin = false;
    startTime = 0L;
    lastSyncTime = 0L;
    elapsedTime = 0L;
    // Unlike cinitclone, this leaves firstRun and settingDefault false.
    firstRun = false;
    loggedIn = false;
    connected = false;
    settingDefault = false;
    paused = false;
    musicOn = false;
    soundOn = false;
    vibrateOn = false;
    level = 0;
    slotLevels = null;
    busy = false;
    fourSlotSizes = null;
    fiveSlotSizes = null;
    iconSize = null;
    tier = 0;
    reconnecting = false;
    showHints = false;
    fastMode = false;
    limit = 0;
    statusText = null;
    platformName = null;
    selectIndex = 0;
    homeUrlAlt = null;
    names = null;
    shortCodes = null;
    enabledFlags = null;
    byteData = null;
    stringList = null;
    byteList = null;
    category = 0;
    subCategory = 0;
    counter = 0;
    baseColor = 0;
    rank = 0;
    subRank = 0;
    gridSize = 0;
    areaX = 0;
    areaY = 0;
    areaId = 0;
    levelTable = null;
    colors = null;
    clientVersion = null;
    resourceVersion = null;
    pageCode = 0;
    mode = 0;
    count = 0;
    offset = 0;
    kind = 0;
    targetX = 0;
    targetY = 0;
    targetId = 0;
    stateCode = 0;
    subState = 0;
    pageIndex = 0;
    equipSlotKeys = null;
    bugReportTypes = null;
    armorNames = null;
    equipQualityNames = null;
    qualityColors = null;
    dimColors = null;
    rankNames = null;
    weaponNames = null;
    itemCategoryNames = null;
    guildTitleNames = null;
    nameColors = null;
    slotGroups = null;
    menuOpen = false;
    chatOpen = false;
    frameCount = 0;
    intList = null;
    focusRow = 0;
    focusColumn = 0;
    labelFont = null;
    lineHeight = 0;
    charWidth = 0;
    gap = 0;
    gapAlt = 0;
    barHeight = 0;
    barHeightAlt = 0;
    boxX = 0;
    boxY = 0;
    boxWidth = 0;
    boxHeight = 0;
    tickA = 0;
    tickB = 0;
    tickC = 0;
    tickD = 0;
    mapLoadingText = null;
    codeA = 0;
    codeB = 0;
    flagP = false;
    pendingIndex = 0;
    timeA = 0L;
    timeB = 0L;
    eventTable = null;
    delayMs = 0;
    maxItems = 0;
    timeC = 0L;
    offsetA = 0;
    timeoutMs = 0;
  }
}
