/*
 * Holds the client's global settings and lookup tables as public static fields: server and login
 * endpoints, feature switches, version values, label arrays with colour tables, and text metrics
 * measured from a font. Its static block registers ID 7 with Static, whose dispatch calls
 * cinitclone() to reassign the declared defaults and clears() to set the fields to zero, false or
 * null. Defaults are written twice, once in the field declarations and once in cinitclone(), so a
 * changed default has to be edited in both places. Static initializers run top to bottom, so font
 * must be assigned before the metrics that read it.
 */
package app.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * 游戏配置
 */
public class GameConfig {
    static {
        // Runs once, when the class is first initialized, so ID 7 joins Static's list only after
        // something touches GameConfig. Calling Static.regClass also forces Static's own static
        // block to run first, which creates the list before the ID is added.
        Static.regClass(7);
    }

    // ═══════════════════════════════════════════════════════════
    //  系统配置
    // ═══════════════════════════════════════════════════════════
    public static String appName = "17Game";
    public static String siteUrl = "http://portal.example";
    public static int loginMode = 2;

    public static String platformId = "partner";

    public static String loginAddress = "203.0.113.26:6101/xj_login/xj_login";
    public static String uploadUrl = "http://203.0.113.26:6101/xj_login/dcnuploadimg.jsp?";
    public static boolean debugMode = false;
    public static long sessionStart = 0;

    // ═══════════════════════════════════════════════════════════
    //  游戏配置
    // ═══════════════════════════════════════════════════════════
    public static long lastCheckTime = 0;
    public static long elapsedTime = 0;
    public static boolean soundEnabled = true;
    public static boolean vibrateEnabled = false;
    public static boolean fullScreen = false;
    public static boolean logEnabled = true;
    public static boolean testMode = false;
    public static boolean musicEnabled = true;
    public static boolean sfxEnabled = true;
    public static boolean autoSave = true;

    // ═══════════════════════════════════════════════════════════
    //  系统常量
    // ═══════════════════════════════════════════════════════════

    public static byte levelCount = 3;
    public static byte[] dataKeys = {10, 10, 10, 3};

    public static boolean debugFlag = false;

    /**
     * Four rows of two shorts with equal values; each row is a separate array, so changing one row
     * leaves the others unchanged.
     */
    public static short[][] spriteSizes = {
            {2035, 1025},
            {2035, 1025},
            {2035, 1025},
            {2035, 1025}
    };

    public static short[][] rectTable = {
            {2501, 2501},
            {2601, 2601},
            {2908, 2901},
            {2703, 2701},
            {2801, 2801}
    };

    public static short[] defaultSize = {352, 1025};
    public static byte gridSize = 6;
    public static boolean enableCache = false;
    public static boolean enableNetwork = true;
    public static boolean enableSound = false;
    public static byte frameRate = 30;
    public static String userAgent;
    /**
     * Read from the platform's system property at class load; System.getProperty returns null when
     * the device does not define that property, so this field can be null.
     */
    public static String platformName = System.getProperty("microedition.platform");
    public static int mode = 0;

    // ═══════════════════════════════════════════════════════════
    //  更多配置数据
    // ═══════════════════════════════════════════════════════════

    // 备用服务器地址
    public static String backupSiteUrl = "http://portal.example";

    public static String[] cacheKeys;
    public static short[] cacheSizes;
    public static boolean[] enabledFlags;
    public static byte[] dataBuffer;
    public static String[] dataNames;
    public static byte[] dataTable;
    public static byte dataType = 0;
    public static byte dataCount = 0;
    public static short dataStart = 0;

    public static int magicNumber = 0x454545;

    // 系统状态参数
    public static byte stateA = 0;
    public static byte stateB = 0;
    public static byte stateC = 0x8;
    public static short offsetA = 0;
    public static short offsetB = 0;
    public static short offsetC = 0;

    public static byte[] bitTable = {0x0D, 0x06, 0x02};

    // 颜色表
    public static int[] colorTable = {0xAE9C80, 0x4D0F00};

    // 版本信息
    public static String clientVersion = "2.0.1";
    public static String protocolVersion = "1.3.2";
    public static int versionCode = 105;
    public static byte channelId = 3;
    public static int seqNumber = 0;

    public static short slotIndex = 0;
    public static byte regionId = 0;
    public static short zoneId = 0;
    public static short serverId = 0;
    public static short worldId = 0;
    public static byte levelType = 0;
    public static byte classType = 0;
    public static short itemId = 0;

    // UI相关
    public static String[] equipSlotKeys = {
            "naked", "hair", "equip", "naked", "weapon",
            "pet", "equipeffect", "equipeffect", "weaponattack",
            "weaponeffect", "skill", "skill", "naked", "naked", "naked"
    };
    public static String[] feedbackTypes = {
            "Bug问题", "充值/消费问题", "账号角色问题",
            "数据物品异常", "其它问题和建议", "游戏操作建议"
    };
    public static String[] armorNames = {
            "布甲", "轻甲", "重甲", "戒指", "项链", "腰带"
    };
    public static String[] equipQualityNames = {
            "破损", "普通", "优秀", "精良", "史诗", "传说"
    };
    /**
     * Six RGB values in 0xRRGGBB form, the same count as equipQualityNames, with black at index 1.
     */
    public static int[] qualityColors = {
            0x646464, 0x000000, 0x09D50C, 0x0355FD,
            0xFD03FD, 0xFF000C
    };
    public static int[] colorPair = {0x000000, 0x646464};
    /**
     * Entry 0 is empty, so the five named ranks sit at indexes 1 to 5.
     */
    public static String[] rankNames = {
            "", "普通", "精英", "英雄", "王者", "神灵"
    };
    public static String[] weaponNames = {
            "匕首", "锤", "杖", "弓", "剑"
    };
    public static String[] itemCategoryNames = {
            "帽子", "衣服", "手套", "靴子", "武器",
            "项链", "腰带", "戒指", "手镯", "战斗宠物", "坐骑宠物"
    };
    /**
     * Twelve short labels; indexes 5, 6 and 7 hold the same text.
     */
    public static String[] guildTitleNames = {
            "私", "世", "区", "队", "帮", "系统", "系统", "系统", "队系", "公系", "族", "GM"
    };
    /**
     * Thirteen RGB values; indexes 5 to 9 and 12 are all pure red (0xFF0000).
     */
    public static int[] nameColors = {
            0xE600EE, 0xFF7800, 0x000000, 0x0C9FEB,
            0x59C600, 0xFF0000, 0xFF0000, 0xFF0000,
            0xFF0000, 0xFF0000, 0xAC0000, 0xE600EE, 0xFF0000
    };

    // 分组标记
    public static byte[][] groupIds = {
            {0x01}, {0x02}, {0x06}, {0x03, 0x04, 0x05, 0x07, 0x08, 0x09, 0x0A, 0x0B}
    };

    public static boolean enableTimer = false;
    public static boolean enableBuffer = false;

    public static int retryDelay = 0;
    public static int[] timeoutTable;

    // 类型
    public static byte typeA = 0;
    public static byte typeB = 0;

    // 字体
    public static Font font = Font.getFont(0, 0, 8);

    // 坐标和尺寸
    public static byte lineHeight = (byte) GameConfig.font.getHeight();
    /**
     * Reads font, which the initializer above has already set; if font were declared below this
     * line, it would still be null here and class loading would fail with a NullPointerException.
     */
    public static byte charWidth = (byte) GameConfig.font.stringWidth("聊");  // 一般汉字宽度
    public static byte paddingA = 6;
    /**
     * Copies paddingA's value once, at initialization; later writes to paddingA do not reach
     * paddingB, and cinitclone() repeats the copy to make them equal again after a reset.
     */
    public static byte paddingB = paddingA;

    public static byte rowHeight = 23;
    /**
     * The same one-time copy as paddingB, taken here from rowHeight, so both start at 23.
     */
    public static byte rowHeightB = rowHeight;

    // 单位
    public static short unitX = 0;
    public static short unitY = 0;
    public static short unitW = 0;
    public static short unitH = 0;

    // 显示控制
    public static int totalCount = 0;
    public static int currentCount = 0;
    public static int maxCount = 0;
    public static int minCount = 0;
    public static String mapLoadingText = "地图信息获取中...";
    public static short messageId = 11521;
    public static short replyId = 11522;
    public static boolean waiting = false;
    /**
     * 0xFFFFFFFF is the int -1. clears() sets this field to 0 rather than -1, so after a clear it
     * holds 0 until cinitclone() puts -1 back.
     */
    public static int selected = 0xFFFFFFFF;
    public static long lastUpdate = 0;
    public static long nextUpdate = 0;
    /**
     * Starts null and no code in this class allocates it; cinitclone() and clears() both set it
     * back to null.
     */
    public static Hashtable cache = null;
    public static int timeout = 1000;
    public static int pageSize = 50;
    public static long lastTick = 0;
    public static int errorCount = 0;
    public static int bufferSize = 40000;

    /**
     * Builds new arrays rather than reusing the old ones, so any reference kept to an earlier
     * array stays separate from the restored table. Fields whose declared default is zero, false
     * or null, such as userAgent, stateA, zoneId and lastTick, are not assigned here. They hold
     * their default only if clears() ran first; otherwise they keep their runtime value.
     */
    public static void cinitclone() {
        appName = "17Game";
        siteUrl = "http://portal.example";
        loginMode = 2;
        platformId = "partner";

        loginAddress = "203.0.113.26:6101/xj_login/xj_login";
        uploadUrl = "http://203.0.113.26:6101/xj_login/dcnuploadimg.jsp?";
        debugMode = false;
        sessionStart = 0;
        lastCheckTime = 0;
        elapsedTime = 0;
        soundEnabled = true;
        vibrateEnabled = false;
        fullScreen = false;
        logEnabled = true;
        testMode = false;
        // Copies logEnabled, which the line above has just set to true, so all three flags end up
        // true. If these copies were moved above that line, they would take the old value, which
        // is false after clears().
        musicEnabled = logEnabled;
        sfxEnabled = logEnabled;
        autoSave = logEnabled;
        levelCount = 3;
        dataKeys = new byte[]{10, 10, 10, 3};
        debugFlag = false;
        spriteSizes = new short[][]{
                {2035, 1025},
                {2035, 1025},
                {2035, 1025},
                {2035, 1025}
        };
        rectTable = new short[][]{
                {2501, 2501},
                {2601, 2601},
                {2908, 2901},
                {2703, 2701},
                {2801, 2801}
        };
        defaultSize = new short[]{352, 1025};
        gridSize = 6;
        enableCache = false;
        enableNetwork = true;
        enableSound = false;
        frameRate = 30;
        // Queries the system property again instead of keeping an old string, because clears()
        // sets this field to null.
        platformName = System.getProperty("microedition.platform");
        mode = 0;
        backupSiteUrl = "http://portal.example";
        magicNumber = 0x454545;
        stateC = 0x8;
        bitTable = new byte[]{0x0D, 0x06, 0x02};
        colorTable = new int[]{0xAE9C80, 0x4D0F00};
        clientVersion = "2.0.1";
        protocolVersion = "1.3.2";
        versionCode = 105;
        channelId = 3;
        seqNumber = 0;
        slotIndex = 0;
        regionId = 0;
        itemId = 0;
        equipSlotKeys = new String[]{
                "naked", "hair", "equip", "naked", "weapon",
                "pet", "equipeffect", "equipeffect", "weaponattack",
                "weaponeffect", "skill", "skill", "naked", "naked", "naked"
        };
        feedbackTypes = new String[]{
                "Bug问题", "充值/消费问题", "账号角色问题",
                "数据物品异常", "其它问题和建议", "游戏操作建议"
        };
        armorNames = new String[]{
                "布甲", "轻甲", "重甲", "戒指", "项链", "腰带"
        };
        equipQualityNames = new String[]{
                "破损", "普通", "优秀", "精良", "史诗", "传说"
        };
        qualityColors = new int[]{
                0x646464, 0x000000, 0x09D50C, 0x0355FD,
                0xFD03FD, 0xFF000C
        };
        colorPair = new int[]{0x000000, 0x646464};
        rankNames = new String[]{
                "", "普通", "精英", "英雄", "王者", "神灵"
        };
        weaponNames = new String[]{
                "匕首", "锤", "杖", "弓", "剑"
        };
        itemCategoryNames = new String[]{
                "帽子", "衣服", "手套", "靴子", "武器",
                "项链", "腰带", "戒指", "手镯", "战斗宠物", "坐骑宠物"
        };
        guildTitleNames = new String[]{
                "私", "世", "区", "队", "帮", "系统", "系统", "系统", "队系", "公系", "族", "GM"
        };
        nameColors = new int[]{
                0xE600EE, 0xFF7800, 0x000000, 0x0C9FEB,
                0x59C600, 0xFF0000, 0xFF0000, 0xFF0000,
                0xFF0000, 0xFF0000, 0xAC0000, 0xE600EE, 0xFF0000
        };
        // Four groups of byte IDs. Together they hold each value from 1 to 11 exactly once; the
        // last group takes the eight values other than 1, 2 and 6.
        groupIds = new byte[][]{
                {0x01}, {0x02}, {0x06}, {0x03, 0x04, 0x05, 0x07, 0x08, 0x09, 0x0A, 0x0B}
        };
        enableTimer = false;
        enableBuffer = false;
        retryDelay = 0;
        typeA = 0;
        typeB = 0;
        // In MIDP, face 0, style 0 and size 8 are FACE_SYSTEM, STYLE_PLAIN and SIZE_SMALL. The
        // font has to exist before the two metrics below, which read it.
        font = Font.getFont(0, 0, 8);
        // The byte cast keeps only the low 8 bits, so a font height above 127 pixels would turn
        // negative.
        lineHeight = (byte) GameConfig.font.getHeight();
        charWidth = (byte) GameConfig.font.stringWidth("聊");
        paddingA = 6;
        paddingB = paddingA;
        rowHeight = 23;
        rowHeightB = rowHeight;
        mapLoadingText = "地图信息获取中...";
        messageId = 11521;
        replyId = 11522;
        waiting = false;
        selected = 0xFFFFFFFF;
        cache = null;
        timeout = 1000;
        pageSize = 50;
        errorCount = 0;
        bufferSize = 40000;
    }

    /**
     * Drops every reference and sets every number and flag to zero or false, so the arrays,
     * strings and font can be reclaimed once nothing else refers to them. Until cinitclone() runs,
     * reading a label array, font or lineHeight gives null or 0, and indexing a null array throws
     * NullPointerException.
     */
    public static void clears() {
        appName = null;
        siteUrl = null;
        loginMode = 0;
        platformId = null;
        loginAddress = null;
        uploadUrl = null;
        debugMode = false;
        sessionStart = 0;
        lastCheckTime = 0;
        elapsedTime = 0;
        soundEnabled = false;
        vibrateEnabled = false;
        fullScreen = false;
        logEnabled = false;
        testMode = false;
        musicEnabled = false;
        sfxEnabled = false;
        autoSave = false;
        levelCount = 0;
        dataKeys = null;
        debugFlag = false;
        spriteSizes = null;
        rectTable = null;
        defaultSize = null;
        gridSize = 0;
        enableCache = false;
        enableNetwork = false;
        enableSound = false;
        frameRate = 0;
        userAgent = null;
        platformName = null;
        mode = 0;
        backupSiteUrl = null;
        cacheKeys = null;
        cacheSizes = null;
        enabledFlags = null;
        dataBuffer = null;
        dataNames = null;
        dataTable = null;
        dataType = 0;
        dataCount = 0;
        dataStart = 0;
        magicNumber = 0;
        stateA = 0;
        stateB = 0;
        stateC = 0;
        offsetA = 0;
        offsetB = 0;
        offsetC = 0;
        bitTable = null;
        colorTable = null;
        clientVersion = null;
        protocolVersion = null;
        versionCode = 0;
        channelId = 0;
        seqNumber = 0;
        slotIndex = 0;
        regionId = 0;
        zoneId = 0;
        serverId = 0;
        worldId = 0;
        levelType = 0;
        classType = 0;
        itemId = 0;
        equipSlotKeys = null;
        feedbackTypes = null;
        armorNames = null;
        equipQualityNames = null;
        qualityColors = null;
        colorPair = null;
        rankNames = null;
        weaponNames = null;
        itemCategoryNames = null;
        guildTitleNames = null;
        nameColors = null;
        groupIds = null;
        enableTimer = false;
        enableBuffer = false;
        retryDelay = 0;
        timeoutTable = null;
        typeA = 0;
        typeB = 0;
        // With font null, measuring lineHeight or charWidth from it would throw; cinitclone()
        // creates the font again before it measures.
        font = null;
        lineHeight = 0;
        charWidth = 0;
        paddingA = 0;
        paddingB = 0;
        rowHeight = 0;
        rowHeightB = 0;
        unitX = 0;
        unitY = 0;
        unitW = 0;
        unitH = 0;
        totalCount = 0;
        currentCount = 0;
        maxCount = 0;
        minCount = 0;
        mapLoadingText = null;
        messageId = 0;
        replyId = 0;
        waiting = false;
        selected = 0;
        lastUpdate = 0;
        nextUpdate = 0;
        cache = null;
        timeout = 0;
        pageSize = 0;
        lastTick = 0;
        errorCount = 0;
        bufferSize = 0;
    }
}
