/*
 * Holds the state of a singleton menu screen: a large set of fixed label strings, cursor, list,
 * layout and dialog fields, and the lifecycle methods that drive them. getInstance creates the
 * object lazily, and the constructor itself stores it in the shared instance field. init must run
 * before setCoords, because init allocates the three-byte coords array and derives the list height
 * from the screen height. release drops the shared instance and many shared ResourceManager
 * images. exit chooses the next screen from mode, actionIndex and Session.forceReturn, then opens
 * any queued messages.
 */
package app.menu;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Most fields are public and non-final, so other classes read and set this screen's state
 * directly. The label constants are instance fields rather than static ones, so they can only be
 * reached through an object, such as the one getInstance returns.
 */
public class SocialScreen implements ScreenHandler {
    /**
     * Starts false and changes only through setActive; release leaves it unchanged.
     */
    public boolean active = false;
    public final String addBlacklistLabel = "\u52a0\u4e3a\u9ed1\u540d";
    public boolean visible;
    public boolean inSkillMode;
    private final String levelLabel = "\u7b49\u7ea7";
    private final String rewardPickLabel = "\u9009\u62e9\u5956\u52b1\u7269\u54c1";
    private final String youLabel = "\u4f60";
    private final String stillLabel = "\u8fd8";
    private final String willGainLabel = "\u5c06\u83b7\u5f97";
    private final String taskLabel = "\u4efb\u52a1";
    private final String statusLabel = "\u4eba\u7269\u72b6\u51b5";
    public final String labelNickname = "\u6635\u79f0\uff1a";
    public final String levelLabel2 = "\u7b49\u7ea7\uff1a";
    private final String raceLabel = "\u79cd\u65cf\uff1a";
    private final String genderLabel = "\u6027\u522b\uff1a";
    public final String jobLabel = "\u804c\u4e1a\uff1a";
    public final String sectLabel = "\u5e2e\u6d3e\uff1a";
    private final String guildDutyLabel = "\u5e2e\u6d3e\u804c\u52a1\uff1a";
    private final String expLabel = "\u7ecf\u9a8c\uff1a";
    private final String moneyLabel = "\u91d1\u94b1\uff1a";
    private final String spouseLabel = "\u914d\u5076\uff1a";
    private final String masterLabel = "\u5E08\u5085\uff1a";
    private final String discipleLabel = "\u5F92\u5F1F\uff1a";
    private final String strengthLabel = "\u529B\uff1a";
    private final String agilityLabel = "\u654F\uff1a";
    private final String wisdomLabel = "\u667A\uff1a";
    private final String enduranceLabel = "\u8010\uff1a";
    private final String spiritLabel = "\u795E\uff1a";
    private final String luckLabel = "\u8FD0\uff1a";
    private final String lifeLabel = "\u751F\u547D\uff1a";
    private final String magicLabel = "\u9B54\u6CD5\uff1a";
    private final String physAttackLabel = "\u7269\u7406\u653B\u51FB\uff1a";
    private final String physCritLabel = "\u7269\u7406\u66B4\u51FB\uff1a";
    private final String magicCritLabel = "\u6CD5\u672F\u66B4\u51FB\uff1a";
    private final String magicHitLabel = "\u6CD5\u672F\u547D\u4E2D\uff1a";
    private final String physHitLabel = "\u7269\u7406\u547D\u4E2D\uff1a";
    private final String physSpeedLabel = "\u7269\u7406\u653B\u901F\uff1a";
    private final String physDefenseLabel = "\u7269\u7406\u9632\u5FA1\uff1a";
    private final String magicAttackLabel = "\u6CD5\u672F\u653B\u51FB\uff1a";
    private final String physDodgeLabel = "\u7269\u7406\u95EA\u907F\uff1a";
    private final String noneLabel = "\u6682\u65e0";
    private final String darkResistLabel = "\u6697\u5f71\u6297\u6027\uff1a";
    private final String holyResistLabel = "\u795E\u5723\u6297\u6027\uff1a";
    private final String fireResistLabel = "\u706B\u7130\u6297\u6027\uff1a";
    private final String iceResistLabel = "\u51B0\u971C\u6297\u6027\uff1a";
    private final String natureResistLabel = "\u81EA\u7136\u6297\u6027\uff1a";
    private final String timesKilledLabel = "\u88AB\u6740\u6B21\u6570\uff1a";
    private final String killCountLabel = "\u6740\u654C\u6570\u91CF\uff1a";
    private final String duelWinLabel = "\u5207\u78CB\u80DC\u5229\uff1a";
    private final String duelCountLabel = "\u5207\u78CB\u6B21\u6570\uff1a";
    /**
     * Static, so unlike the instance fields it keeps its value through release and into the next
     * object getInstance creates.
     */
    public static Button[] itemTemplates;

    public final String charInfoTitle = "\u4eba\u7269\u8d44\u6599";
    private final String moneyPrefix = "\u91d1\u94b1 ";
    private final String expPrefix = "\u7ecf\u9a8c ";
    private final String rewardPrefix = "\u5956\u52b1:";
    public final String tradeCountPrompt = "\u8f93\u5165\u4ea4\u6613\u6570\u91cf";
    public final String viewCmd = "\u67e5\u3000\u3000\u770b";
    public final String putItemCmd = "\u653e\u4e0a\u7269\u54c1";
    public final String takeItemLabel = "\u53d6\u4e0b\u7269\u54c1";
    public final String itemViewCmd = "\u7269\u54c1\u67e5\u770b";
    public final String itemPropCmd = "\u7269\u54c1\u5c5e\u6027";
    public final String labelBack = "\u8fd4\u3000\u3000\u56de";
    public final String labelUse = "\u4f7f\u3000\u3000\u7528";
    public final String resetPointsLabel = "\u6d17\u3000\u3000\u70b9";
    public final String skillUpgradeLabel = "\u6280\u80fd\u5347\u7ea7";
    public final String labelSetShortcut = "\u8bbe\u5feb\u6377\u952e";
    public final String discardLabel = "\u4e22\u3000\u3000\u5f03";
    public final String mailLabel = "\u5199  \u90ae   \u4ef6";
    public final String sendMailCmd = "\u53d1\u9001\u90ae\u4ef6";
    public final String viewMailCmd = "\u67e5\u3000\u3000\u770b";
    public final String postCmd = "\u53d1\u3000\u3000\u5e16";
    public final String replyLabel = "\u56de\u3000\u3000\u590d";
    public final String myPostsLabel = "\u6211\u7684\u5e16\u5b50";
    public final String bestPostsLabel = "\u7cbe\u534e\u5e16\u5b50";
    public final String releaseLabel = "\u653e\u3000\u3000\u5f03";
    public final String privateChatLabel = "\u79c1\u3000\u3000\u804a";
    public final String inviteTeamLabel = "\u9080\u8bf7\u7ec4\u961f";
    public final String blacklistListCmd = "\u52a0\u9ed1\u540d\u5355";
    public final String setLoverCmd = "\u8bbe\u7f6e\u604b\u4eba";
    public final String marriageNoteCmd = "\u7ed3\u5a5a\u8bf4\u660e";
    public final String breakUpLabel = "\u5206\u3000\u3000\u624b";
    public final String forceDivorceCmd = "\u5f3a\u5236\u79bb\u5a5a";
    public final String teleportText = "\u4f20\u3000\u3000\u9001";
    public final String addFriendText = "\u52a0\u4e3a\u597d\u53cb";
    public final String addMemberCmd = "\u6dfb\u52a0\u6210\u5458";
    public final String inviteGuildCmd = "\u9080\u8bf7\u5165\u5e2e";
    public final String guildManageCmd = "\u5e2e\u6d3e\u7ba1\u7406";
    public final String guildInfoCmd = "\u5e2e\u6d3e\u4fe1\u606f";
    public final String leaveGuildLabel = "\u9000\u51fa\u5e2e\u6d3e";
    public final String promoteCmd = "\u63d0\u5347\u804c\u4f4d";
    public final String demoteCmd = "\u964d\u4f4e\u804c\u4f4d";
    public final String expelCmd = "\u8e22\u51fa\u5e2e\u6d3e";
    public final String guildUpgradeCmd = "\u5e2e\u6d3e\u5347\u7ea7";
    public final String abandonCmd = "\u9057        \u5f03";
    public final String labelLeave = "\u8131        \u79bb";
    public final String labelDelete = "\u5220\u3000\u3000\u9664";
    public final String addCmd = "\u6dfb\u3000\u3000\u52a0";
    public final String addItemLabel = "\u6dfb\u52a0\u7269\u54c1";
    public final String viewDetailCmd = "\u67e5\u770b\u8be6\u60c5";
    public final String addFriendListCmd = "\u6dfb\u52a0\u597d\u53cb";
    public final String addEnemyLabel = "\u6dfb\u52a0\u4ec7\u4eba";
    public final String addBlacklistCmd = "\u6dfb\u52a0\u9ed1\u540d";
    public final String blacklistCmd = "\u52a0\u4e3a\u9ed1\u540d";
    public final String addFoeCmd = "\u52a0\u4e3a\u4ec7\u4eba";
    public final String labelLeaveTeam = "\u79bb\u5f00\u961f\u4f0d";
    public final String appointAssistantCmd = "\u4efb\u547d\u52a9\u624b";
    public final String cancelAssistantCmd = "\u53d6\u6d88\u52a9\u624b";
    public final String memberPosCmd = "\u961f\u5458\u4f4d\u7f6e";
    public final String labelTransferLeader = "\u8f6c\u8ba9\u961f\u957f";
    public final String removeMemberLabel = "\u5220\u9664\u961f\u5458";
    public final String chatCmd = "\u804a\u3000\u3000\u5929";
    public final String sendMessageCmd = "\u53d1\u9001\u6d88\u606f";
    public final String clearMsgCmd = "\u6e05\u9664\u4fe1\u606f";
    public final String replySpacedLabel = "\u56de          \u590d";
    public final String viewItemCmd = "\u67e5\u770b\u7269\u54c1";
    public final String channelSpeakCmd = "\u9891\u9053\u53d1\u8a00";
    public final String acceptQuestCmd = "\u63a5\u53d7\u4efb\u52a1";
    public final String punchHoleCmd = "\u6253\u3000\u3000\u5b54";
    public final String embedCmd = "\u9576\u3000\u3000\u5d4c";
    public final String tearoffCmd = "\u5265\u3000\u3000\u79bb";
    public final String equipCmd = "\u88c5\u3000\u3000\u5907";
    public final String unequipLabel = "\u5378\u3000\u3000\u4e0b";
    public final String embedBookCmd = "\u9576\u5d4c\u5929\u4e66";
    public final String labelViewInfo = "\u67e5\u770b\u5c5e\u6027";
    public final String buyLabel = "\u8d2d\u3000\u3000\u4e70";
    public final String buyMultiCmd = "\u8d2d\u4e70\u591a\u4e2a";
    public final String sellCmd = "\u51fa\u3000\u3000\u552e";
    public final String sellMultiCmd = "\u51fa\u552e\u591a\u4e2a";
    public final String takeOutCmd = "\u53d6\u3000\u3000\u51fa";
    public final String storeCmd = "\u5b58\u3000\u3000\u5165";
    public final String replyMailCmd = "\u56de\u3000\u3000\u590d";
    public final String heavyArmorLabel = "\u91cd\u7532";
    public final String lightArmorLabel = "\u8f7b\u7532";
    public final String clothArmorLabel = "\u5e03\u7532";
    public final String daggerLabel = "\u5315\u9996";
    public final String hammerLabel = "\u9524\u5b50";
    public final String staffLabel = "\u6cd5\u6756";
    public final String bowLabel = "\u5f13\u7bad";
    public final String swordLabel = "\u5251";
    public final String slashText = "/";
    public final String dashText = "-";
    public final String noTradeMsg = "\u8be5\u7269\u54c1\u65e0\u6cd5\u4ea4\u6613";
    public final String mailCmd = "\u90ae       \u5bc4";
    /**
     * Public cursor and scroll state that other classes set directly; no method here reads it.
     */
    public short selectedIndex;
    public short scrollOffset;
    public byte visibleRows;
    private boolean dirty = false;
    public byte rowsPerPage;
    private byte subIndex;
    public byte state;
    public byte savedX;
    public byte savedY;
    /**
     * Read by release and exit. When mode is 9, release keeps sceneImages loaded, and modes 42 and
     * -22 change which screens exit shows.
     */
    public byte mode;
    /**
     * Written only by init, as the screen height minus 18.
     */
    private short listHeight2;
    private int pendingCount;
    private short rowCount;
    public byte scrollSpeed;
    private byte focusColumn;
    private byte indexBase;
    private byte clampedIndex;
    public int reservedWidth;
    /**
     * Null until init runs and null again after release. init makes it exactly three bytes long,
     * which are the three slots setCoords fills.
     */
    private byte[] coords;
    public String title = "";
    public String[] hints;
    private String pendingText = "";
    public String detailText = "";
    public String detailText2 = "";
    public int detailValue;
    public String[] itemNames;
    public String caption;
    public String[] wrappedLines;
    public short itemCount2;
    public byte selectedOption;
    private byte[] cursorPositions;
    private byte cursorIndex1;
    private byte cursorIndex6;
    private byte cursorIndex7;
    private byte cursorIndex2;
    private byte cursorIndex3;
    private byte cursorIndex4;
    private byte cursorIndex0;
    private byte cursorIndex5;
    private byte menuIdxI;
    private byte cursorIndex9;
    public byte itemKind;
    private String hintText;
    public byte menuIndex;
    public byte columnCount;
    public byte baseY;
    public byte direction;
    public boolean isHidden;
    public int goldAmount;
    public byte lastAction;
    public int posX;
    public int posY;
    private short listTop;
    public Page currentMenu;
    public boolean closing = false;
    public boolean drawBackground = true;
    /**
     * The screen number exit shows in its usual case. It is a byte widened to int, so it can name
     * screens from -128 to 127.
     */
    public byte actionIndex;
    public int cost;
    public boolean autoTrade;
    public boolean confirmed;
    public Vector entries;
    /**
     * Created together with the object and reset, not replaced, by release. A new Cursor only
     * comes with a new SocialScreen.
     */
    public Cursor menu = new Cursor();
    public CursorSize animator;
    private ActivePanel currentPanel;
    /**
     * Assigned by the constructor, not by getInstance, and cleared by release. Constructing a
     * second SocialScreen directly replaces the shared reference.
     */
    public static SocialScreen instance;
    private byte[] buffer;
    private Image background;
    private short listX;
    private short listY;
    private short boxX2;
    private short listHeight3;
    private short contentX;
    private short contentY;
    private short contentW;
    short bottomY;
    private final String pageSwitchHint = "\u6309\u201c # \u53f7\u952e\u5207\u6362\u9875\u5361";
    public byte tabIndex;
    public final byte STATE_IDLE = 0;
    public final byte STATE_TRADE = 1;
    public final byte STATE_BATTLE = 2;
    public int listRows;
    public Button2 cursor;
    public final String openShopCmd = "\u5f00\u542f\u5546\u5e97";
    public final String closeShopCmd = "\u5173\u95ed\u5546\u5e97";
    public final String renameShopCmd = "\u66f4\u6539\u5e97\u540d";
    public final String viewShopAttrCmd = "\u67e5\u770b\u5c5e\u6027";
    public final String listItemCmd = "\u5546\u54c1\u4e0a\u67b6";
    public final String unlistCmd = "\u64a4\u9500\u5546\u54c1";
    public final String changePriceCmd = "\u66f4\u6539\u4ef7\u683c";
    public final String buyItemCmd = "\u8d2d\u4e70\u7269\u54c1";
    private byte shopMode;
    private String[] commandNames;
    public byte tabIndex2;
    public String promptA;
    public String promptB;
    public String promptC;
    public static String[] actionNames;
    private final int KIND_NONE = 0;
    private final int KIND_ITEM = 1;
    private final int KIND_SKILL = 2;
    private final int KIND_MONEY = 3;
    private final int KIND_PET = 4;
    private TextHelper helper;
    /**
     * layoutColumns is 6, matching the six entries in each layoutWidths set, and extraColumns is
     * 1, matching the single extraWidths entry. Both width sets add up to 100: 10+50+15+15+0+10 on
     * screens up to 250 pixels high and 10+40+10+25+5+10 otherwise.
     */
    private short layoutColumns = 6;
    private short extraColumns = 1;
    // Smaller screens get a different set of column widths
    private short[] layoutWidths = GameScreen.screenHeight <= 250 ? new short[]{10, 50, 15, 15, 0, 10} : new short[]{10, 40, 10, 25, 5, 10};
    private short[] extraWidths = {1};
    public InfoPanel infoPanel;
    public static boolean needsRefresh;
    public Button[] buttons;
    private int selectedButton;
    public int rowHeight = 22;
    private int rowGap = 3;
    public Button2 secondCursor;
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    private int innerX;
    private int innerY;
    private int innerWidth;
    private int innerHeight;
    private boolean layoutReady;
    public final byte OPTION_FIRST = 1;
    public final byte OPTION_SECOND = 2;
    /**
     * Static like lastPage, lastTab and returnMode, so these survive release and still hold their
     * values when a fresh screen is created.
     */
    public static byte currentPage;
    public int selectedSlot;
    public byte slotRow;
    public byte pageRow = 0;
    public byte pageCol = 0;
    public int offsetX;
    public int offsetY;
    public static byte lastPage;
    public static byte lastTab;
    private String statusText;
    private int statusTimer;
    private TextHelper detailHelper;
    private int detailX;
    private int detailY;
    private int detailWidth;
    private int detailHeight;
    public byte gridRow;
    public byte gridCol;
    public byte gridRows;
    public byte gridCols;
    public boolean showGrid = true;
    private int gridTop;
    private int gridScroll = 0;
    private int cellWidth = 42;
    private int cellHeight = 42;
    private int cellPadding = 0;
    short frameX;
    short frameY;
    short frameWidth;
    short frameHeight;
    private Button[] slotButtons;
    private short marginSmall = 9;
    private short marginLarge = 15;
    short scrollIndex = 0;
    int drawX;
    int drawY;
    int drawWidth;
    int drawHeight;
    int textX;
    int textY;
    int textWidth;
    int textHeight;
    int iconX;
    int iconY;
    int iconSize;
    String optionalPrefix = "\u53ef\u9009: ";
    String pressZeroHint = "\u63090\u952e\u67e5\u770b\u5c5e\u6027";
    String doubleTapHint = "\u53cc\u51fb\u7269\u54c1\u67e5\u770b\u5c5e\u6027";
    int tapX;
    int tapY;
    private boolean tapPending = false;
    Hashtable itemCache;
    Hashtable iconCache;
    private short panelX;
    private short panelY;
    private short panelWidth;
    private short panelHeight;
    private short titleX;
    private short titleY;
    private short titleWidth;
    private short footerY;
    private short footerHeight;
    private String[] panelLines;
    private int lineCount;
    private short popupX;
    private short popupY;
    private short popupWidth;
    private short popupHeight;
    private byte popupIndex;
    private byte popupCount;
    private int popupTimer;
    private short scrollBarY;
    private boolean dragging;
    private short dragStartX;
    private short dragStartY;
    private boolean dragged;
    private short markerX;
    private short markerY;
    private short markerSize;
    public byte filterType;
    public String inputText = "";
    private int inputMin;
    private int inputMax;
    public String[] optionLabels;
    public byte[] optionIds;
    public Hashtable optionTable;
    private Hashtable selectionTable;
    private byte[] flags;
    private int flagCount;
    private int flagIndex;
    public static byte returnMode;
    public Button2 thirdCursor;
    public int requestId;
    private boolean waiting = false;
    public int quantity = 1;

    static {
        // Runs once, when the class is loaded and before any getInstance call. It registers the
        // class with Static under 10 and then calls cinitclone.
        Static.regClass(10);
        cinitclone();
    }

    /**
     * The bare new is enough because the constructor assigns instance. After release sets instance
     * to null, the next call builds a fresh object, so every instance field returns to its
     * declared initial value (quantity 1, rowHeight 22, active false). Static fields keep whatever
     * they held.
     */
    public static SocialScreen getInstance() {
        if (instance == null) {
            new SocialScreen();
        }
        return instance;
    }

    /**
     * Only registers itself as the shared instance. It does not allocate coords, so init must
     * still be called before setCoords.
     */
    public SocialScreen() {
        instance = this;
    }

    public byte getMode() {
        return mode;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Prepares the screen for use: clears detailValue, tells GameState a menu is open, and derives
     * listHeight2. For example, a screen height of 320 gives 302. coords is reallocated on every
     * call, so values stored by an earlier setCoords are dropped.
     */
    public void init() {
        detailValue = 0;
        GameState.getInstance().setMenuOpen(true);
        listHeight2 = (short) (GameScreen.screenHeight - 18);
        coords = new byte[3];
    }

    /**
     * Tears the screen down. It clears the shared instance and this object's own arrays and
     * helpers, closes any open Overlay, nulls many shared ResourceManager image sets, resets the
     * Session selection, the GameState busy flag and the cursor, and drops the static ImageLoader
     * cache. Afterwards coords is null, so setCoords on this same object would throw until init
     * runs again.
     */
    public void release() {
        // Clearing instance means a later getInstance creates a new screen instead of returning
        // this one, even if callers still hold a reference to this object.
        instance = null;
        background = null;
        coords = null;
        wrappedLines = null;
        detailHelper = null;
        panelLines = null;
        // getInstance is checked for null before close is called, so release also works when no
        // overlay exists.
        if (Overlay.getInstance() != null) {
            Overlay.getInstance().close();
        }
        ResourceManager.getInstance().itemIcons = null;
        ResourceManager.getInstance().skillIcons = null;
        ResourceManager.getInstance().frameImage = null;
        // Session's selection is set to -1 here, whereas exit resets the GameState and
        // ResourceManager selections to 0.
        Session.getInstance().selectedIndex = -1;
        ResourceManager.getInstance().petIcons = null;
        ResourceManager.getInstance().mapIcons = null;
        ResourceManager.getInstance().buttonImages = null;
        ResourceManager.getInstance().panelImage = null;
        ResourceManager.getInstance().headIcons = null;
        ResourceManager.getInstance().equipIcons = null;
        ResourceManager.getInstance().faceIcons = null;
        // Mode 9 is the only case in which sceneImages stays loaded; in every other mode the scene
        // images are released with the rest.
        if (mode != 9) {
            ResourceManager.getInstance().sceneImages = null;
        }
        if (currentPanel != null) {
            currentPanel = null;
        }
        ResourceManager.getInstance().tabImages = null;
        GameState.getInstance().setBusy(false);
        // Resets the existing Cursor object in place, so any code holding this screen's menu field
        // still sees the same object.
        menu.reset();
        ImageLoader loader = ResourceManager.loader;
        // cache is a static field of ImageLoader, so this clears it for every user of the class,
        // not only this screen.
        ImageLoader.cache = null;
        if (ResourceManager.getInstance().popupImage != null) {
            ResourceManager.getInstance().popupImage = null;
        }
        if (ResourceManager.getInstance().popupImage2 != null) {
            ResourceManager.getInstance().popupImage2 = null;
        }
    }

    /**
     * Stores three values as bytes in coords, which must already have been allocated by init. Each
     * int is narrowed by a plain cast that keeps only its low 8 bits: 130 becomes -126 and 256
     * becomes 0. Only values from -128 to 127 come back unchanged.
     */
    public void setCoords(int first, int second, int third) {
        coords[0] = (byte) first;
        coords[1] = (byte) second;
        coords[2] = (byte) third;
    }

    /**
     * Leaves this screen. Normally it shows the screen numbered by actionIndex. When mode is 42 or
     * -22, or Session.forceReturn is set, it shows screen 9 and then screen 3, and clears
     * forceReturn so that the next exit takes the usual path unless the flag is set again.
     * Example: with mode 5, actionIndex 7 and forceReturn false, screen 7 is shown.
     */
    public void exit() {
        if (mode != 42 && mode != -22 && !Session.forceReturn) {
            ScreenManager.getInstance().showScreen((int) actionIndex);
        } else {
            Session.forceReturn = false;
            ScreenManager.getInstance().showScreen(9);
            ScreenManager.getInstance().showScreen(3);
        }
        // The list is checked for null before isEmpty, so a list that was never created counts as
        // no messages. When messages are waiting, screen 4 is opened and the MessageBox is shown,
        // after the screen choice above has already been made.
        if (ResourceManager.getInstance().pendingMessages != null && !ResourceManager.getInstance().pendingMessages.isEmpty()) {
            ScreenManager.getInstance().openScreen((byte) 4);
            MessageBox.getInstance().show();
        }
        // With no selected entity, both the ResourceManager selection and GameState's
        // selectedIndex go back to 0 to match the empty selection.
        if (GameState.getInstance().selectedEntity == null) {
            ResourceManager.getInstance().selection = 0;
            GameState.getInstance().selectedIndex = 0;
        }
    }
}
