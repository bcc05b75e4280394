/*
 * Holds the client's shared settings and lookup tables as public static fields: connection
 * endpoints and timeouts, on/off switches, level and map tables, display strings and colours, font
 * metrics, and ping counters. cinitclone fills a subset of these with starting values, and clears
 * sets every field to zero, false or null. The static block registers index 7 with Static and then
 * calls cinitclone, so the fields are filled the first time the class is used. Static dispatches
 * index 7 to these same two methods, which lets the whole set be wiped and refilled without
 * reloading the class.
 */
package app.menu;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

public class GameConfig {
    
    public static String gameName;
    
    public static String serverUrl;
    
    public static int channelId;
    
    public static String partnerKey;
    
    public static String loginAddress;
    
    public static String uploadUrl;
    
    public static boolean debugEnabled;
    
    public static long startTime;
    
    public static long lastSyncTime;
    
    public static long pingTime;
    
    public static boolean soundEnabled;
    
    public static boolean vibrateEnabled;
    
    public static boolean fullScreen;
    
    public static boolean autoSave;
    
    public static boolean pausedFlag;
    
    public static boolean netConnected;
    
    public static boolean screenReady;
    
    public static boolean resourcesLoaded;
    
    public static byte maxLevel;
    
    public static byte[] levelThresholds;
    
    public static boolean tutorialDone;
    
    public static short[][] mapTileSizes;
    
    public static short[][] mapSpawnPoints;
    
    public static short[] defaultPosition;
    
    public static byte speedLevel;
    
    public static boolean muteFlag;
    
    public static boolean hintEnabled;
    
    public static boolean chatEnabled;
    
    public static byte refreshSeconds;
    
    public static String platformName;
    
    public static String platformProperty;
    
    public static int points;
    
    public static String homeUrl;
    
    public static String[] serverNames;
    
    public static short[] serverIds;
    
    public static boolean[] unlockedFlags;
    
    public static byte[] rawBytes;
    
    public static String[] stringTable;
    
    public static byte[] byteTable;
    
    public static byte mountSlot;
    
    public static byte petSlot;
    
    public static short itemCount;
    
    public static int packageColor;
    
    public static byte bagCapacity;
    
    public static byte weaponSlot;
    
    public static byte armorSlot;
    
    public static short pageSize;
    
    public static short maxPlayers;
    
    public static short maxMessages;
    
    public static byte[] defaultSkills;
    
    public static int[] rankColors;
    
    public static String clientVersion;
    
    public static String resourceVersion;
    
    public static int buildNumber;
    
    public static byte chatChannel;
    
    public static int selectedItem;
    
    public static short selectedRole;
    
    public static byte selectedTab;
    
    public static short screenWidth;
    
    public static short screenHeight;
    
    public static short cursorY;
    
    public static byte menuIndex;
    
    public static byte subMenuIndex;
    
    public static short listIndex;
    
    public static String[] petStateNames;
    
    public static String[] bugTypeNames;
    
    public static String[] armorNames;
    
    public static String[] qualityNames;
    
    public static int[] qualityColors;
    
    public static int[] noneColors;
    
    public static String[] rankNames;
    
    public static String[] weaponNames;
    
    public static String[] equipSlotNames;
    
    public static String[] guildTitles;
    
    public static int[] nameColors;
    
    public static byte[][] equipGroups;
    
    public static boolean loggedIn;
    
    public static boolean busyFlag;
    
    public static int loadProgress;
    
    public static int[] loadedIds;
    
    public static byte mapId;
    
    public static byte regionId;
    
    public static Font defaultFont;
    
    public static byte fontHeight;
    
    public static byte chatCharWidth;
    
    public static byte buttonHeight;
    
    public static byte buttonHeightAlt;
    
    public static byte lineSpacing;
    
    public static byte lineSpacingAlt;
    
    public static short headerImageWidth;
    
    public static short headerImageHeight;
    
    public static short overlayX;
    
    public static short overlayY;
    
    public static int descriptionX;
    
    public static int descriptionY;
    
    public static int descriptionWidth;
    
    public static int descriptionHeight;
    
    public static String mapLoadingText;
    
    public static short portNumber;
    
    public static short secondPortNumber;
    
    public static boolean pingRunning;
    
    public static int pingIndex;
    
    public static long lastRecvTime;
    
    public static long lastSendTime;
    
    /**
     * Starts null in both cinitclone and clears, and nothing in this class creates the table, so
     * any reader has to handle null.
     */
    public static Hashtable pingLines;
    
    public static int timeoutMillis;
    
    public static int pingsSent;
    
    public static long pingTotalMillis;
    
    public static int pingReplies;
    
    public static int connectTimeoutMillis;
    
    /**
     * The item source the item menus act on: 2 the shop page, 3 and 21 to 25 the bag categories
     * (right list, by tab), 10 the warehouse (left list).
     */
    public static byte currentCommand;
    
    /** The list filter a list screen is requested with when its popup list takes the focus. */
    public static byte defaultFilter;
    
    static {
        // Registration comes before filling. Calling Static.regClass makes Java initialise Static
        // first, which runs Static's own static block, so its vector already exists when index 7
        // is added.
        Static.regClass(7);
        cinitclone();
    }
    
    /**
     * Each call builds new arrays for every table it sets, so a reference kept from an earlier
     * call still points at the old array. Fields it never assigns keep whatever they held: zero or
     * null at first load or after clears, otherwise their last value. These include platformName,
     * serverNames, serverIds, screenWidth, screenHeight, the overlay and description coordinates,
     * lastRecvTime, lastSendTime and pingTotalMillis.
     */
    public static void cinitclone() {
        gameName = "AcmeSoft";
        serverUrl = "http://x.acme.example";
        channelId = 2;
        partnerKey = "partner";
        loginAddress = "203.0.113.26:6101/xj_login/xj_login";
        uploadUrl = "http://203.0.113.26:6101/xj_login/dcnuploadimg.jsp?";
        debugEnabled = false;
        startTime = 0L;
        lastSyncTime = 0L;
        pingTime = 0L;
        soundEnabled = true;
        vibrateEnabled = false;
        fullScreen = false;
        autoSave = (true);
        pausedFlag = false;
        // autoSave is set true on the line before, so netConnected, screenReady and
        // resourcesLoaded also start true. Moving these three above that line would give them
        // autoSave's previous value, which is false after clears.
        netConnected = (autoSave);
        screenReady = (autoSave);
        resourcesLoaded = (autoSave);
        maxLevel = 3;
        levelThresholds = new byte[] {10, 10, 10, 3};
        tutorialDone = false;
        // Four rows of two shorts, all holding the same pair; mapSpawnPoints below has five rows.
        mapTileSizes = new short[][] {    {2035, 1025}, {2035, 1025}, {2035, 1025}, {2035, 1025}};
        mapSpawnPoints = new short[][] {    {2501, 2501}, {2601, 2601}, {2908, 2901}, {2703, 2701}, {2801, 2801}};
        defaultPosition = new short[] {352, 1025};
        speedLevel = 6;
        muteFlag = false;
        hintEnabled = true;
        chatEnabled = false;
        refreshSeconds = 30;
        // System.getProperty returns null when the device does not define this key, so
        // platformProperty can be null even right after cinitclone.
        platformProperty = System.getProperty(("microedition.platform"));
        points = 0;
        homeUrl = "http://x.acme.example";
        packageColor = 0x454545;
        armorSlot = 8;
        defaultSkills = new byte[] {13, 6, 2};
        rankColors = new int[] {0xae9c80, 0x4d0f00};
        clientVersion = "2.0.1";
        resourceVersion = "1.3.2";
        buildNumber = 105;
        chatChannel = 3;
        selectedItem = 0;
        selectedRole = 0;
        selectedTab = 0;
        listIndex = 0;
        // Fifteen entries whose values repeat, so the position, not the string, tells entries
        // apart.
        petStateNames = new String[] {    "naked", "hair", "equip", "naked", "weapon", "pet", "equipeffect", "equipeffect",    "weaponattack", "weaponeffect", "skill", "skill", "naked", "naked", "naked"};
        bugTypeNames = new String[] {    "Bug问题", "充值/消费问题", "账号角色问题", "数据物品异常", "其它问题和建议", "游戏操作建议"};
        armorNames = new String[] {"布甲", "轻甲", "重甲", "戒指", "项链", "腰带"};
        qualityNames = new String[] {"破损", "普通", "优秀", "精良", "史诗", "传说"};
        // Six entries, the same count as qualityNames.
        qualityColors = new int[] {0x646464, 0x0, 0x9d50c, 0x355fd, 0xfd03fd, 0xff000c};
        noneColors = new int[] {0x0, 0x646464};
        rankNames = new String[] {"", "普通", "精英", "英雄", "王者", "神灵"};
        weaponNames = new String[] {"匕首", "锤", "杖", "弓", "剑"};
        equipSlotNames = new String[] {    "帽子", "衣服", "手套", "靴子", "武器", "项链", "腰带", "戒指", "手镯", "战斗宠物", "坐骑宠物"};
        guildTitles = new String[] {"私", "世", "区", "队", "帮", "系统", "系统", "系统", "队系", "公系", "族", "GM"};
        nameColors = new int[] {    0xe600ee, 0xff7800, 0x0, 0xc9feb, 0x59c600, 0xff0000, 0xff0000, 0xff0000, 0xff0000, 0xff0000, 0xac0000, 0xe600ee, 0xff0000};
        // Four groups: the first three hold one value each, and the last holds the eight values 3,
        // 4, 5 and 7 to 11.
        equipGroups = new byte[][] {    {1}, {2}, {6}, {3, 4, 5, 7, 8, 9, 10, 11}};
        loggedIn = false;
        busyFlag = false;
        loadProgress = 0;
        mapId = 0;
        regionId = 0;
        // defaultFont must be set before the two metrics below, which read from it. After clears
        // it is null, so reading its height before cinitclone runs again would throw
        // NullPointerException.
        defaultFont = (Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // The byte casts keep only the low eight bits, so a height or width above 127 pixels would
        // wrap to a negative number.
        fontHeight = (byte) (defaultFont.getHeight());
        // Width, in the small system font, of one sample Chinese character.
        chatCharWidth = (byte) (defaultFont.stringWidth("聊"));
        buttonHeight = 6;
        // Each Alt field copies its primary value once, giving 6 and 23 here. Later changes to
        // buttonHeight or lineSpacing do not carry over to the copies.
        buttonHeightAlt = buttonHeight;
        lineSpacing = 23;
        lineSpacingAlt = lineSpacing;
        mapLoadingText = "地图信息获取中...";
        portNumber = 11521;
        secondPortNumber = 11522;
        pingRunning = false;
        pingIndex = -1;
        pingLines = null;
        // Set to 1000 ms (one second) here; connectTimeoutMillis below is 40000 ms, forty seconds.
        timeoutMillis = 1000;
        pingsSent = 50;
        pingReplies = 0;
        connectTimeoutMillis = 40000;
        currentCommand = 0;
        defaultFilter = 0;
    }
    
    /**
     * All state is static, so an instance adds no state of its own.
     */
    public GameConfig() {
    }
    
    /**
     * Resets every field, including the ones cinitclone leaves alone, to zero, false or null.
     * Several results differ from the cinitclone values: soundEnabled becomes false and
     * pingIndex becomes 0. Between this call and a refill, defaultFont and all the name and
     * colour arrays are null.
     */
    public static void clears() {
        gameName = null;
        serverUrl = null;
        channelId = 0;
        partnerKey = null;
        loginAddress = null;
        uploadUrl = null;
        debugEnabled = false;
        startTime = 0L;
        lastSyncTime = 0L;
        pingTime = 0L;
        soundEnabled = false;
        vibrateEnabled = false;
        fullScreen = false;
        autoSave = false;
        pausedFlag = false;
        netConnected = false;
        screenReady = false;
        resourcesLoaded = false;
        maxLevel = 0;
        levelThresholds = null;
        tutorialDone = false;
        mapTileSizes = null;
        mapSpawnPoints = null;
        defaultPosition = null;
        speedLevel = 0;
        muteFlag = false;
        hintEnabled = false;
        chatEnabled = false;
        refreshSeconds = 0;
        platformName = null;
        platformProperty = null;
        points = 0;
        homeUrl = null;
        serverNames = null;
        serverIds = null;
        unlockedFlags = null;
        rawBytes = null;
        stringTable = null;
        byteTable = null;
        mountSlot = 0;
        petSlot = 0;
        itemCount = 0;
        packageColor = 0;
        bagCapacity = 0;
        weaponSlot = 0;
        armorSlot = 0;
        pageSize = 0;
        maxPlayers = 0;
        maxMessages = 0;
        defaultSkills = null;
        rankColors = null;
        clientVersion = null;
        resourceVersion = null;
        buildNumber = 0;
        chatChannel = 0;
        selectedItem = 0;
        selectedRole = 0;
        selectedTab = 0;
        screenWidth = 0;
        screenHeight = 0;
        cursorY = 0;
        menuIndex = 0;
        subMenuIndex = 0;
        listIndex = 0;
        petStateNames = null;
        bugTypeNames = null;
        armorNames = null;
        qualityNames = null;
        qualityColors = null;
        noneColors = null;
        rankNames = null;
        weaponNames = null;
        equipSlotNames = null;
        guildTitles = null;
        nameColors = null;
        equipGroups = null;
        loggedIn = false;
        busyFlag = false;
        loadProgress = 0;
        loadedIds = null;
        mapId = 0;
        regionId = 0;
        defaultFont = null;
        fontHeight = 0;
        chatCharWidth = 0;
        buttonHeight = 0;
        buttonHeightAlt = 0;
        lineSpacing = 0;
        lineSpacingAlt = 0;
        headerImageWidth = 0;
        headerImageHeight = 0;
        overlayX = 0;
        overlayY = 0;
        descriptionX = 0;
        descriptionY = 0;
        descriptionWidth = 0;
        descriptionHeight = 0;
        mapLoadingText = null;
        portNumber = 0;
        secondPortNumber = 0;
        pingRunning = false;
        pingIndex = 0;
        lastRecvTime = 0L;
        lastSendTime = 0L;
        // Dropping the table reference here lets the garbage collector reclaim it once nothing
        // else refers to it.
        pingLines = null;
        timeoutMillis = 0;
        pingsSent = 0;
        pingTotalMillis = 0L;
        pingReplies = 0;
        connectTimeoutMillis = 0;
        // These two get 0 from cinitclone as well, so a reset followed by a refill leaves them at
        // 0.
        currentCommand = 0;
        defaultFilter = 0;
    }
}
