/*
 * Holds the state of a singleton menu screen: a large set of fixed label strings, cursor, list,
 * layout and dialog fields, and the lifecycle methods that drive them. getInstance creates the
 * object lazily, and the constructor itself stores it in the shared instance field. init must run
 * before setCoords, because init allocates the three-byte coords array and derives the list height
 * from the screen height. release drops the shared instance and many shared ResourceManager
 * images. exit chooses the next screen from mode, actionIndex and forceReturn, then opens
 * any queued messages.
 */
package app.menu;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most fields are public and non-final, so other classes read and set this screen's state
 * directly. The label constants are instance fields rather than static ones, so they can only be
 * reached through an object, such as the one getInstance returns.
 */
public class SocialScreen implements Drawable {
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
    public String caption = "";
    public String[] wrappedLines;
    public short itemCount2;
    public byte selectedOption;
    private byte[] settingPositions = new byte[10];
    private byte worldChatChoice;
    private byte weatherChoice;
    private byte hidePlayersChoice;
    private byte raceChatChoice;
    private byte areaChatChoice;
    private byte privateChatChoice;
    private byte displayEffectChoice;
    private byte playerLabelChoice;
    private byte chatRowsChoice;
    private byte autoSelectChoice;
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
    private int listTop;
    public AbilityStats currentMenu;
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
    public TabBar menu = new TabBar();
    public FrameTimer animator;
    private ActivePanel currentPanel;
    /**
     * Assigned by the constructor, not by getInstance, and cleared by release. Constructing a
     * second SocialScreen directly replaces the shared reference.
     */
    public static SocialScreen instance;
    private byte[] buffer;
    private Image background;
    private short listX;
    private int listY = 42;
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
    public byte shopMode;
    private String[] commandNames;
    public byte tabIndex2;
    public String messageSender;
    public String messageTarget;
    public String messageItemLink;
    public static String[] actionNames;
    private final int KIND_NONE = 0;
    private final int KIND_ITEM = 1;
    private final int KIND_SKILL = 2;
    private final int KIND_MONEY = 3;
    private final int KIND_PET = 4;
    private GridLayout helper;
    /**
     * layoutColumns is 6, matching the six entries in each layoutWidths set, and extraColumns is
     * 1, matching the single extraWidths entry. Both width sets add up to 100: 10+50+15+15+0+10 on
     * screens up to 250 pixels high and 10+40+10+25+5+10 otherwise.
     */
    private short layoutColumns = 6;
    private short extraColumns = 1;
    // Smaller screens get a different set of column widths
    private short[] layoutWidths = GameConfig.screenHeight <= 250 ? new short[]{10, 50, 15, 15, 0, 10} : new short[]{10, 40, 10, 25, 5, 10};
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
    public String statusText = "";
    private int statusTimer;
    private GridLayout detailHelper;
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
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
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
    public static byte filterType;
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
    /** When set, exit goes back through screens 9 and 3 whatever the mode; exit clears it. */
    public static boolean forceReturn;
    public Button2 thirdCursor;
    public int requestId;
    private boolean waiting = false;
    public int quantity = 1;
    public boolean locked;
    public byte subState;
    public int extraValue;
    public Button2 button;
    public byte boardIndex2;
    /**
     * Selected relation tab: mode -32 sets 1 and mode -33 sets 2, and the value is also passed as
     * the TabBar's selected index.
     */
    public int listType;
    public int rowIndex;
    /**
     * Built by initLayout(); modes -26, -25 and -11 read getCell(2, 1), so initLayout() must run
     * before those reads.
     */
    private GridLayout layout;
    private boolean initialized;
    private short listWidth2;
    private short headerOffset;
    public short firstRow;
    /**
     * Last tab index read from `menu.getSelected()`. It starts at 0, so tab 0 only triggers a
     * request after the selection has moved away from it and back.
     */
    public int cursorX;

	/**
	 * Cleared together with commandNames by resetState.
	 */
	private byte hasSubmenu;

	private short maxSlots = 6;
	private short maxPages = 1;
	/**
	 * The six sizes handed to GridLayout. A screen height of 250 or less selects the first set.
	 */
	private short[] columnWidths = GameConfig.screenHeight <= 250 ? new short[]{10, 50, 15, 15, 0, 10}
			: new short[]{10, 40, 10, 25, 5, 10};
	private short[] defaults = new short[]{1};
	private int headerY;
	/**
	 * Gap added to rowHeight for each slot; with defaults one slot spans 25 pixels, so six slots
	 * span 150.
	 */
	private int columns = 3;
	/**
	 * Hole slots of the inlay box, rebuilt on every createBar call.
	 */
	public Button2 bar;
	private int boxWidth2;
	private int boxHeight2;
	private int barWidth2;
	private int barHeight2;
	/**
	 * When true, initPanels locks the item grid and asks for a gem, and openPrompt skips
	 * applyProps.
	 */
	private boolean confirmed2;
	/**
	 * Static, so it is shared by every instance; 1 selects the first hole-prompt title in
	 * openPrompt, any other value the second.
	 */
	public static byte actionMode;
	public int listHeight;
    public boolean refreshing;
    private String selectedTitle = "";
    public String selectedName = "";
    public int selectedValue;
    public String[] detailLines;
    private String helpText;
    public boolean listLoaded;
    public ScrollPanel scrollPanel;
    public int textOffsetY;
    // 0 friends, 1 blacklist, 2 wanted list
    public int friendTab;
    private String headerTitle;
    private int infoBoxHeight;
    /**
     * The four rank column widths are written by paintRankTab just before it draws rows, and
     * paintRankRow reads them.
     */
    private int colWidth1;
    private int colWidth2;
    private int colWidth3;
    private int colWidth4;
    public byte rankType;
    public byte rankCategory;
    public byte rankIndex;
    /**
     * Spouse card geometry is set by refreshPlayerCard and read by paintMarriageTab, so the card
     * is laid out before it is painted.
     */
    private short cardX;
    private short cardY;
    private short cardWidth;
    private short cardHeight;

    private byte settingsScroll;

    private String extraText = "";

    public String[] lines;

    public Button2 itemList;

    /**
     * closeDialog reconfigures for actions 61 and 63 only while this is 0.
     */
    public byte subMode;

    private int blinkCounter;

    /**
     * Mail view metrics: contentHeight is the clipped area height, contentTop the first text y,
     * and contentSize the total drawn height that paintMail measures.
     */
    private int visibleHeight = 0;

    private int contentTop = 42;

    private int contentSize = 0;

    /**
     * Arrow positions and row spacing that paintSettings recomputes on every paint from the
     * current screen size.
     */
    short leftArrowX;

    short rightArrowX;

    short rowsTop;

    /**
     * Left and right arrow buttons; these must be assigned before paintSettings runs, because it
     * draws both without a null check.
     */
    private Button[] arrows;

    private short arrowHalfWidth = 9;

    private short arrowHeight = 15;

    int contentStartY;

    int contentExtent;

    String optionalLabel = "可选: ";

    String keyHint = "按0键查看属性";

    String tapHint = "双击物品查看属性";

    /**
     * Y positions last given to the target and candidate drop-downs, updated during paintTargets.
     */
    int targetListY;

    int candidateListY;

    /**
     * Set by showNotice and cleared by closeDialog.
     */
    private boolean messageShown = false;

    /**
     * Data pushed into the candidate and target drop-downs by setData on every paintTargets call.
     */
    Hashtable candidateItems;

    Hashtable targetItems;
    private int itemCount;
    public byte boardIndex;

    /**
     * Capture in mode -88 fires only while this is above 5. After a capture it goes back to 0.
     */
    private int blinkTick;
    private Button[] arrowIcons;

    /**
     * While true, update does not hand the frame to currentMenu.
     */
    private boolean dialogOpen = false;

    /**
     * Both tables map Integer ids, taken from the blacklist and friend views, to Item entries
     * that handleSelect reads.
     */
    Hashtable blacklistData;
    Hashtable cacheB;
    /**
     * Set while the marquee text is wider than marqueeWidth; once the notice's timer has run out,
     * update then calls advanceScroll on every frame.
     */
    private boolean textOverflows;
   public boolean inMenu = false;
   /**
    * Geometry fields below are recomputed from GameConfig.screenHeight and GameConfig.fontHeight on
    * every setupMenu call.
    */
   int hoverX;
   int hoverY;
   int hoverW;
   int hoverH;
   int focusX;
   int focusY;
   int firstRowY;
   int focusH;
   int clickX;
   int scrollPos;
   private String[] infoValues;
   private int listWidth;
    public byte listMode;
    /**
     * Row titles parallel to `buffer`; mode -10 passes the title at the selected index along with
     * the follow-up command.
     */
    public String[] entryTitles;
    /**
     * When true, the shop purchase menu in mode -39 gains a third entry for buying several at
     * once.
     */
    private boolean multiBuyEnabled = false;
    private byte page;
    private String scrollText = "";
    /**
     * In mode 9, value 2 moves the cursor, value 1 shows a notice with tabIndex -1, and anything
     * else sets tabIndex to 0. Modes 10 and 36–39 set it to 0 when the button restarts and to 2
     * when mainList runs out.
     */
    public byte actionKind;
    public boolean confirmOpen = false;
    public boolean drawEnabled = true;
    /**
     * MessageBox id that modes 10, 36–39 reopen on back when PendingAction.parentBox is non-zero.
     */
    public byte returnBox;
    private byte[] columnSizes;
    /**
     * Value 3 makes modes -50 and -7 step the list. Any other value advances the bar.
     */
    public byte contentKind;
    public Button2 bar2;
    /**
     * The four content fields are restored to these defaults when mode -86 backs out. Since
     * contentTop and secondaryLimit both start at 42, tick in mode -86 grows nothing until one of
     * them changes.
     */
    private int contentStart = 0;
    private int secondaryLimit = 42;
    private int contentHeight = 0;
    private Button[] optionButtons;
    /**
     * Slide animation for mode -127. Once slideTime reaches slideDelay, each tick adds slideStep
     * to slidePos and clamps it at slideLimit. For example, pos 90 with step 20 and limit 100
     * becomes 110 and is clamped to 100.
     */
    int slideLimit;
    int slideDelay;
    int slideStep;
    int slidePos;
    int slideTime;
    public String returnLabel = "";
    public boolean recipeRequestPending;
    /**
     * In mode -48 the down key scrolls only while this is zero.
     */
    public int pendingRequests;
    /**
     * blinkState, limit, contentTop and contentHeight together decide whether mode -86 can scroll
     * one more line.
     */
    private int blinkState = 0;
    private int limit = 42;
    int clickW;
        public AvatarView avatarView = new AvatarView();
        private short scrollX;
        private short barY;
        private short barW;
        private short barH;
        private short buttonY;
        private short iconH;
        private short dragX;
        private short dragY;
        private short barWidth;
        private short barHeight;
        /**
         * Number of buff and debuff rows added by buildCardList.
         */
        private byte cardCountA;
        private byte cardCountB;
        /**
         * Top of the list rows under a header line; visibleRows is derived from it.
         */
        private int requiredHeight;
        private short pageSize;
        private short gridX;
        private short scrollY;
	// rows drawn so far in the two halves of the split list (case 35)
	public byte leftCount = 0;
	/**
	 * Counts the group-2 rows that case 35 has drawn on board 1, which places each one directly
	 * below the previous. drawList resets it to 0 when it finishes.
	 */
	public byte lockFlag = 0;
    
    private String closeScrollText = "";
    private short marqueeWidth;
    private short marqueeOffset;
    // rows drawn so far in the two halves of the split list (case -48)
    public static byte debugLevel;
    public static byte musicId;
    /**
     * Counts addItem calls since the bag table was last created, because addItem resets it to 0
     * whenever it allocates the table.
     */
    public byte addedCount;

    /**
     * Set only by switchTab, to the area number 0 to 3. It records which of listPanel, rightList
     * or menu has focus, and 3 means none of them.
     */
    public byte focusArea;

    /**
     * Ten entries in the fixed order filled by initIcons: world, race, area and private chat,
     * weather, hide players, display effect, player label, chat rows, auto select.
     */
    private byte[] settingValues;
    public Button2 listPanel;
    public static boolean isReady;
    public static byte stateCode;
    private int currentX;
    private int labelY;
    public String[] names;
    public byte[] itemIds;
    /**
     * Maps grid slot numbers from 0 upward to Item objects whose count was positive when initList
     * ran.
     */
    public Hashtable cacheC;
    /**
     * Maps itemIds positions to the Item built for each one; drawShortcutPanel uses it for tab
     * 2.
     */
    private Hashtable cacheD;
    private byte[] itemIcons;
    private int total;
    /**
     * Static, so the tab survives between instances and survives cinitclone. 0 shows items, 1 and
     * 4 skills, 2 cacheD and 3 Config entries.
     */
    public static byte curStoreId;
    public int keyIndex;
    /**
     * Set by onMenuCommand when the chosen entry has pages, and cleared there for entries without
     * pages and for unmatched commands.
     */
    private boolean hasPages = false;
    private short listOffset;
    private byte focusedEntry;
    private byte entryOffset;
    private byte visibleFocus;
    public int selectedId;
    public String[] rowLabels;
    public byte itemTab;
    public byte rowStyle;
    public boolean loading;
    public boolean listReady;
    public ScrollView scrollView;
    /**
     * When nonzero, the mode -44 list starts one extra line lower.
     */
    private byte subHeader;
    public byte currentTab;
    public TabStrip tabStrip;
    public TextBox textBox;
    /**
     * While true, `handleTabTouch` neither forwards touches to the equipment panel (`button`) and
     * tab bar nor reacts to a tab change.
     */
    private boolean tabsLocked;
    /**
     * Index into `PendingAction.boardCounts`, which bounds the row count for mode 35.
     */
    public byte section;
    /**
     * Index into `PendingAction.rowCounts`, which bounds the row count for mode -48.
     */
    public int groupIndex;
    /**
     * Reset to 0 whenever mode -88 is tapped and leaves for mode -87.
     */
    private int captureTimer;
    short arrowY;
    short entryHeight;
    /**
     * The arrow hit boxes in mode 60 are four times this value wide.
     */
    private short arrowSize = 9;
    /**
     * Top edge of the row list shown in mode -7 when tab 3 is selected.
     */
    private int detailListY;
    /**
     * Origin of the slot bar whose slots and close button mode -81 hit-tests.
     */
    private int slotBarX;
    private int slotBarY;
    public TextBox inputBox;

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
     * Prepares the screen for use: clears detailValue, tells NetworkManager a menu is open, and derives
     * listHeight2. For example, a screen height of 320 gives 302. coords is reallocated on every
     * call, so values stored by an earlier setCoords are dropped.
     */
    public void init() {
        detailValue = 0;
        NetworkManager.getInstance().setMenuOpen(true);
        listHeight2 = (short) (GameConfig.screenHeight - 18);
        coords = new byte[3];
    }

    /**
     * Tears the screen down. It clears the shared instance and this object's own arrays and
     * helpers, closes any open Overlay, nulls many shared ResourceManager image sets, resets the
     * SocialScreen selection, the NetworkManager busy flag and the cursor, and drops the static ImageLoader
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
        if (ChatManager.getInstance() != null) {
            ChatManager.getInstance().close();
        }
        ResourceManager.getInstance().itemIcons = null;
        ResourceManager.getInstance().skillIcons = null;
        ResourceManager.getInstance().frameImage = null;
        // The released screen's selection is set to -1 (the next screen is a new object and starts
        // at 0), whereas exit resets the NetworkManager and ResourceManager selections to 0.
        this.selectedIndex = -1;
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
        NetworkManager.getInstance().setWaiting(false);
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
     * -22, or forceReturn is set, it shows screen 9 and then screen 3, and clears
     * forceReturn so that the next exit takes the usual path unless the flag is set again.
     * Example: with mode 5, actionIndex 7 and forceReturn false, screen 7 is shown.
     */
    public void exit() {
        if (mode != 42 && mode != -22 && !SocialScreen.forceReturn) {
            MessageBox.getInstance().removeLayer((int) actionIndex);
        } else {
            SocialScreen.forceReturn = false;
            MessageBox.getInstance().removeLayer(9);
            MessageBox.getInstance().removeLayer(3);
        }
        // The list is checked for null before isEmpty, so a list that was never created counts as
        // no messages. When messages are waiting, screen 4 is opened and the MessageBox is shown,
        // after the screen choice above has already been made.
        if (PendingAction.getInstance().menuHistory != null && !PendingAction.getInstance().menuHistory.isEmpty()) {
            MessageBox.getInstance().pushLayer((byte) 4);
            MessageBox.getInstance().show();
        }
        // With no selected entity, both the ResourceManager selection and NetworkManager's
        // selectedIndex go back to 0 to match the empty selection.
        if (NetworkManager.getInstance().selectedEntity == null) {
            ResourceManager.getInstance().selection = 0;
            NetworkManager.getInstance().selectedIndex = 0;
        }
    }

    /*
     * Sets up and draws a menu screen whose content depends on a signed mode code passed to open().
     * open() resets shared network counters, the text cache and the scroll state, then runs the setup
     * for that mode: it fills lists held by the PendingAction singleton, wraps help text, configures the
     * TabBar and text areas, and loads icons. The mode is stored only after that setup finishes. The
     * list loaders (loadList, checkDefaults, applyProps) fill item counts and preload icons through
     * MenuManager. drawList and drawScrollList share rowCount, pendingCount and scrollSpeed to scroll
     * wrapped text upward inside a clip once a start delay has run out.
     */
    /*
     * Holds all state for one screen at a time; open() overwrites most fields, so a value left over
     * from an earlier mode survives only where the new mode's case does not set it.
     */

    // Prepares the screen for the given mode; the text argument is the title or, for some modes, an index.
    public void open(byte newMode, String text) {
        // The title is set before the switch, so mode -16 can still replace it; for -16 the same
        // text is also parsed as a list index.
        this.title = text;
        this.visibleRows = GameConfig.mountSlot;
        this.initialized = false;
        // Clears the waiting flag and both request and response counters so the new screen starts
        // with nothing pending.
        NetworkManager.getInstance().waiting = false;
        this.state = 0;
        NetworkManager.getInstance().requestCount = 0;
        NetworkManager.getInstance().responseCount = 0;
        TextUtil.clearCache();
        // Default coordinates; most cases call setCoords again, so only modes that skip it keep
        // these.
        this.setCoords(1, 100, 2);
        switch(newMode) {
            case -91:
                // Creates both session vectors on first use, so setItems and size() below never
                // get null.
                if (PendingAction.getInstance().entryList == null) {
                    PendingAction.getInstance().entryList = new Vector(1);
                    PendingAction.getInstance().entryExtras = new Vector(1);
                }

                this.setItems(PendingAction.getInstance().entryList, 0, 38);
                // A non-empty list switches the middle coordinate from 100 to 26, the same
                // empty/non-empty split loadList uses with 100 and 4.
                if (PendingAction.getInstance().entryList.size() > 0) {
                    this.setCoords(1, 26, 2);
                }
                break;
            case -90:
                new DetailPopup("地图", 0, newMode);
                // Text and coordinates go to DetailPopup.getInstance() right after the DetailPopup is
                // constructed.
                DetailPopup.getInstance().setText(GameConfig.mapLoadingText);
                DetailPopup.getInstance().setDrawArgs(1, 100, 2);
                break;
            case -89:
                this.resetState3();
                // Wraps to TextUtil.getWidth() - 12; for example, a width of 240 gives lines at
                // most 228 wide, leaving room for panel padding.
                this.wrappedLines = TextUtil.wrap("请选择您要上传截图的方式。我们需要请您填写帖子标题和所发截图的简短介绍内容。", TextUtil.getWidth() - 12);
                this.initLayout();
                // Rebuilds optionList from the fixed option table; the local array is only a copy
                // step, and visibleRows is set to the count so every option fits without
                // scrolling.
                PendingAction.getInstance().optionList = new Vector(UiLayout.uploadLabels.length);
                String[] uploadItems = new String[UiLayout.uploadLabels.length];

                for(int i = 0; i < UiLayout.uploadLabels.length; ++i) {
                    uploadItems[i] = UiLayout.uploadLabels[i];
                    PendingAction.getInstance().optionList.addElement(uploadItems[i]);
                }

                this.itemCount2 = (short)PendingAction.getInstance().optionList.size();
                this.visibleRows = (byte)((int)this.itemCount2);
                this.setCoords(1, 0, 2);
                break;
            case -88:
                this.setCoords(1, 100, 100);
                break;
            case -87:
                this.resetState3();
                this.wrappedLines = TextUtil.wrap("您可以在此对截取的游戏画面进行查看、删除等操作，并可将截图上传至相关游戏论坛，同您的好友分享游戏乐趣。关闭游戏后截图将被自动删除，请及时上传。", TextUtil.getWidth() - 12);
                this.initLayout();
                PendingAction.getInstance().optionList = new Vector(UiLayout.actionLabels.length);
                String[] screenshotItems = new String[UiLayout.actionLabels.length];

                for(int i = 0; i < UiLayout.actionLabels.length; ++i) {
                    screenshotItems[i] = UiLayout.actionLabels[i];
                    PendingAction.getInstance().optionList.addElement(screenshotItems[i]);
                }

                this.itemCount2 = (short)PendingAction.getInstance().optionList.size();
                this.visibleRows = (byte)((int)this.itemCount2);
                this.setCoords(1, 0, 2);
                break;
            case -86:
                this.setCoords(1, 16, 2);
                break;
            case -85:
                this.selectNote((short)0);
                // Each entry takes two font-height rows; for example, with screenHeight 320 and
                // fontHeight 16, (320-38-31-12-16+4)/32 = 227/32 = 7 rows.
                this.visibleRows = (byte)((GameConfig.screenHeight - 38 - 31 - 12 - GameConfig.fontHeight + 4) / (2 * GameConfig.fontHeight));
                break;
            case -81:
                this.loadItemNames();
                this.initList();
                break;
            case -72:
            case -35:
                this.initWidgets();
                // Both modes share the widget setup, but only -72 moves focus to the cursor,
                // unfocuses the bottom text area and resets the tab.
                // Both load the strip's tab into the role's bag half.
                if (newMode == -72) {
                    this.cursor.setActive(true);
                    PendingAction.getInstance().bottomTextArea.setActive(false);
                    this.tabIndex = 0;
                }
                this.updateSelection();
                break;
            case -51:
                this.openRanking(text);
                break;
            case -50:
                this.refreshPlayerCard();
                break;
            case -48:
                this.resetState3();
                this.confirmed = false;
                this.tabIndex2 = 0;
                // The pending flag is raised before the task list request, so the screen shows the
                // wait state until the reply arrives.
                NetworkManager.getInstance().setWaiting(true);
                TaskManager.getInstance().requestList((byte)1, -1);
                // Faction 1 gets its own tab labels; faction 0 and any other value fall back to
                // factionTabs0.
                if (Config.player.faction == 0) {
                    this.commandNames = UiLayout.masterLabels;
                } else if (Config.player.faction == 1) {
                    this.commandNames = UiLayout.friendLabels;
                } else {
                    this.commandNames = UiLayout.masterLabels;
                }

                this.menu.setup((short)4, (short)38, (short)UiLayout.rightMargin, (short)32, this.commandNames, (byte)this.rowIndex);
                this.menu.cyclic = true;
                this.initLayout();
                break;
            case -44:
                this.resetScroll();
                // Count and coordinates change only when messages exist; otherwise itemCount2
                // keeps whatever value it had before.
                if (PendingAction.getInstance().messageList != null && !PendingAction.getInstance().messageList.isEmpty()) {
                    this.itemCount2 = (short)PendingAction.getInstance().messageList.size();
                    this.setCoords(1, 4, 2);
                }

                PendingAction.getInstance().viewMode = 3;
                break;
            case -43:
                // The top text area is created only once and then kept in the session; its height
                // is half of screenHeight minus the top tab bar's bottom and 24.
                if (PendingAction.getInstance().topTextArea == null) {
                    PendingAction.getInstance().topTextArea = new Button2(4, 50, UiLayout.rightMargin, (GameConfig.screenHeight >> 1) - PendingAction.getInstance().topTabBar.bottom - 24, 16, true);
                    PendingAction.getInstance().topTextArea.setText(PendingAction.getInstance().topText, true);
                    PendingAction.loadingPanel.setActive(true);
                    PendingAction.getInstance().topTextArea.refresh();
                }

                // The bottom tab strip and text area are set up only when the first bottom label
                // exists; the strip starts at half of screenHeight.
                if (PendingAction.getInstance().bottomTabLabels != null && PendingAction.getInstance().bottomTabLabels[0] != null) {
                    this.menu.setup((short)12, (short)(GameConfig.screenHeight >> 1), (short)(GameConfig.screenWidth - 24), (short)32, PendingAction.getInstance().bottomTabLabels, (byte)0);
                    this.menu.cyclic = false;
                    this.menu.select((byte)PendingAction.getInstance().bottomTabIndex);
                    this.applyCommand((byte)10);
                    if (PendingAction.getInstance().bottomTextArea == null) {
                        // The bottom area starts focused only if the top one is not, so exactly
                        // one of the two holds focus.
                        PendingAction.getInstance().bottomTextArea = new Button2(4, this.menu.bottom, UiLayout.rightMargin, GameConfig.screenHeight - 38 - this.menu.bottom - 6, 16, !PendingAction.getInstance().topTextArea.isActive());
                    }
                }

                this.updateTabState();
                PendingAction.loadingPanel.setActive(false);
                break;
            case -127:
                // The quest view's frame (paintTitledPanel) needs the layout also when an NPC dialog opens it.
                this.initLayout();
                break;
            case -39:
                this.initLayout();
                // First entry builds the top tab bar and text area; later entries reuse the ones
                // already in the session.
                if (PendingAction.getInstance().topTextArea == null) {
                    PendingAction.getInstance().topTabBar.setup((short)12, (short)38, (short)(GameConfig.screenWidth - 24), (short)32, PendingAction.getInstance().topTabLabels, (byte)0);
                    PendingAction.getInstance().topTabBar.cyclic = false;
                    PendingAction.getInstance().topTextArea = new Button2(4, PendingAction.getInstance().topTabBar.bottom, UiLayout.rightMargin, (GameConfig.screenHeight >> 1) - PendingAction.getInstance().topTabBar.bottom, 16, true);
                    PendingAction.getInstance().topTextArea.setText(PendingAction.getInstance().topText, true);
                    PendingAction.loadingPanel.setActive(true);
                    PendingAction.getInstance().topTextArea.refresh();
                }

                this.menu.setup((short)12, (short)(GameConfig.screenHeight >> 1), (short)(GameConfig.screenWidth - 24), (short)32, PendingAction.getInstance().bottomTabLabels, (byte)0);
                this.menu.cyclic = false;
                this.menu.select((byte)PendingAction.getInstance().bottomTabIndex);
                if (PendingAction.getInstance().bottomTextArea == null) {
                    // New bottom area sits 32 pixels below the middle line; an existing one
                    // instead gets focus opposite to the top area, and the matching menu command
                    // (3 for bottom, 2 for top) is run again.
                    PendingAction.getInstance().bottomTextArea = new Button2(4, (GameConfig.screenHeight >> 1) + 32, UiLayout.rightMargin, GameConfig.screenHeight - 38 - this.menu.bottom, 16, !PendingAction.getInstance().topTextArea.isActive());
                } else {
                    PendingAction.getInstance().bottomTextArea.setActive(!PendingAction.getInstance().topTextArea.isActive());
                    if (PendingAction.getInstance().bottomTextArea.isActive()) {
                        this.onMenuCommand((byte)3);
                    } else if (PendingAction.getInstance().topTextArea.isActive()) {
                        this.onMenuCommand((byte)2);
                    }
                }

                PendingAction.loadingPanel.setActive(false);
                break;
            case -36:
                // Loads the icon image only once and keeps it in the session for later opens.
                if (PendingAction.getInstance().sysIconImage == null) {
                    PendingAction session = PendingAction.getInstance();
                    Resources.getInstance();
                    session.sysIconImage = Resources.loadImage("sys_icon", "ui");
                }

                this.selectMailItem((short)0);
                // One font-height row per entry, unlike mode -85, which divides by two rows per
                // entry.
                this.visibleRows = (byte)((GameConfig.screenHeight - 38 - 31 - 12 - GameConfig.fontHeight + 4) / GameConfig.fontHeight);
                break;
            case -33:
            case -32:
                this.resetState3();
                this.confirmed = false;
                this.commandNames = new String[]{"列表", "黑名", "仇人"};
                if (newMode == -32) {
                    // Relation kind 2 is requested for tab 1; mode -33 below requests kind 3 for
                    // tab 2, both with an empty string argument.
                    this.listType = 1;
                    this.menu.setup((short)4, (short)38, (short)UiLayout.rightMargin, (short)32, this.commandNames, (byte)this.listType);
                    NetworkManager.getInstance().setWaiting(true);
                    this.initLayout();
                    TaskManager.getInstance().request((byte)1, (byte)2, "");
                }

                if (newMode == -33) {
                    this.listType = 2;
                    this.menu.setup((short)4, (short)38, (short)UiLayout.rightMargin, (short)32, this.commandNames, (byte)this.listType);
                    this.initLayout();
                    NetworkManager.getInstance().setWaiting(true);
                    TaskManager.getInstance().request((byte)1, (byte)3, "");
                }

                this.menu.cyclic = true;
                this.setCoords(1, 4, 2);
                break;
            case -31:
                this.initTabs();
                break;
            case -26:
                // The notice bytes are turned into text once; the same text is wrapped for the
                // list and also given to a FrameTimer placed inside layout cell (2, 1) with 12
                // pixels of padding on each side.
                String noticeText = TextUtil.toText(PendingAction.getInstance().noticeData);
                this.wrappedLines = TextUtil.wrap(noticeText, TextUtil.getWidth() - 12);
                this.initLayout();
                this.animator = new FrameTimer(noticeText, this.layout.getCell(2, 1).getX() + 12, 42, this.layout.getCell(2, 1).getWidth() - 24, GameConfig.screenHeight - 36 - 38, 6896918, (byte)0);
                this.setCoords(1, 100, 2);
                break;
            case -25:
                // Each open starts a fresh results table, so earlier test results are dropped.
                GameConfig.pingLines = new Hashtable();
                // The prompt names the connection type from ChatEmojiData.useHttp.
                String testText = "点击确定开始测试网络连接\n" + (ChatEmojiData.useHttp ? "\nHTTP连接\n" : "\nSOCKET 连接\n");
                this.wrappedLines = TextUtil.wrap(testText, TextUtil.getWidth() - 12);
                this.initLayout();
                this.animator = new FrameTimer(testText, this.layout.getCell(2, 1).getX() + 12, 42, this.layout.getCell(2, 1).getWidth() - 24, GameConfig.screenHeight - 36 - 38, 255, (byte)0);
                this.setCoords(1, 0, 2);
                break;
            case -24:
                this.wrappedLines = TextUtil.wrap("注意：只能为同服务器的账户充值，确定为" + PendingAction.getInstance().otherRoleName + "充值吗？", TextUtil.getWidth() - 12);
                this.initLayout();
                this.setCoords(1, 0, 2);
                break;
            case -22:
                this.wrappedLines = TextUtil.wrap("由于网络传输问题，您的充值信息验证会有几分钟的延迟，您可以先行返回游戏游玩，充值到账后我们会以邮件的形式及时通知您，请注意查收邮件。感谢您的理解与支持，祝您游戏愉快。", TextUtil.getWidth() - 12);
                this.initLayout();
                this.setCoords(1, 0, 2);
                break;
            case -20:
                // Column 4 of the selected card row is shown as the face value, next to the serial
                // and password stored in the session.
                String faceValue = ((String[])PendingAction.getInstance().cardOptions.elementAt(getInstance().getSelectedIndex()))[4];
                this.wrappedLines = TextUtil.wrap("请确认您的充值信息\n面值：" + faceValue + "\n序列号：" + PendingAction.getInstance().cardSerial + "\n密码：" + PendingAction.getInstance().cardPassword + "\n提示：若您选择的充值卡金额与您持有的充值卡面值不符，将导致交易失败，充值卡也可能失效", TextUtil.getWidth() - 12);
                this.initLayout();
                this.setCoords(1, 0, 2);
                break;
            case -19:
                TextForm.getInstance().showForm((byte)-19);
                break;
            case -18:
                // Column 5 of the selected card row is the description shown as wrapped text.
                String cardInfo = ((String[])PendingAction.getInstance().cardOptions.elementAt(getInstance().getSelectedIndex()))[5];
                this.wrappedLines = TextUtil.wrap(cardInfo, TextUtil.getWidth() - 12);
                this.initLayout();
                this.setCoords(1, 0, 2);
                break;
            case -16:
                this.title = "点数充值";
                // text must be a decimal index into rechargeChannels; a non-numeric value makes
                // Integer.parseInt throw and an out-of-range one makes elementAt throw.
                String channelInfo = ((String[])PendingAction.getInstance().rechargeChannels.elementAt(Integer.parseInt(text)))[5];
                this.wrappedLines = TextUtil.wrap(channelInfo, TextUtil.getWidth() - 12);
                this.initLayout();
                PendingAction.getInstance().cardOptions = new Vector(2, 2);
                // Column 2 of the channel row is the key compared with column 2 of each card
                // below.
                String channelKey = ((String[])PendingAction.getInstance().rechargeChannels.elementAt(Integer.parseInt(text)))[2];

                // Keep only the cards that belong to the chosen channel.
                for(int i = 0; i < PendingAction.getInstance().rechargeCards.size(); ++i) {
                    if (channelKey.equals(((String[])PendingAction.getInstance().rechargeCards.elementAt(i))[2])) {
                        PendingAction.getInstance().cardOptions.addElement(PendingAction.getInstance().rechargeCards.elementAt(i));
                    }
                }

                this.itemCount2 = (short)PendingAction.getInstance().cardOptions.size();
                this.setCoords(1, 0, 2);
                break;
            case -15:
                this.wrappedLines = TextUtil.wrap("可以为每个单独包裹分别扩容，多次扩容收费会逐渐提高", TextUtil.getWidth() - 12);
                this.initLayout();
                // Points cardOptions at the shared static vector itself, so later changes through
                // either reference affect both.
                PendingAction.getInstance().cardOptions = PendingAction.bagExpandOptions;
                this.itemCount2 = (short)PendingAction.getInstance().cardOptions.size();
                this.setCoords(1, 0, 2);
                break;
            case -11:
                this.commandNames = PendingAction.propTabLabels;
                this.menu.setup((short)4, (short)38, (short)UiLayout.rightMargin, (short)32, this.commandNames, (byte)0);
                this.menu.cyclic = true;
                this.initLayout();
                // The text area is the cell width minus 28; its height is half the space under the
                // tab bar minus half a font height, e.g. with screenHeight 320, bottomY 70 and
                // fontHeight 16: (320-31-72-2 >> 1) - 8 = 107 - 8 = 99.
                int textWidth = this.layout.getCell(2, 1).getWidth() - 12 - 16;
                int textHeight = (GameConfig.screenHeight - 31 - (this.menu.bottom + 2) - 2 >> 1) - (GameConfig.fontHeight >> 1);
                // The first prop group's size is used and its icons are preloaded, which matches
                // tab 0 being selected.
                PendingAction.getInstance().bottomTextArea = new Button2(14, this.menu.bottom + 8, textWidth, textHeight, PendingAction.propTabSizes[0], false);
                // The goods grid: the point shop's paint, keys, confirm and buy read it under these names.
                PendingAction.getInstance().popupMenu = PendingAction.getInstance().itemGrid = PendingAction.getInstance().itemMenu = PendingAction.getInstance().selectedItem = PendingAction.getInstance().bagGrid = PendingAction.getInstance().bottomTextArea;
                // The grid starts inactive, so the tab bar has the focus (the keys move between them).
                this.menu.focused = true;
                this.applyProps(0);
                break;
            case -7:
                this.openMainMenu();
                break;
            case -6:
                // The map's chosen player (menu -1): its info is requested, its equipment by ActionMenu.
                PendingAction.getInstance().viewedCharacter = PendingAction.getInstance().selectedPlayer;
                PendingAction.getInstance().viewedEquipment = null;
                PendingAction.getInstance().viewedCharacter.requestInfo((byte)0, PendingAction.getInstance().viewedCharacter.id, (byte)1);
                this.buildInfoText(4);
                // The info lines scroll through their box (drawScrollList) from the top.
                this.resetScroll();
                // The x position is (screenWidth - 115) halved; for example, 240 gives 62.
                this.button = new Button2((short)(GameConfig.screenWidth - 115 >> 1), (short)40, true, true, true, true);
                this.equipGrid = this.button;
                break;
            case 9:
                this.layoutLeftPanel();
                this.itemKind = 1;
                this.selectedIndex = 0;
                this.drawBackground = false;
                this.direction = -1;
                this.setCoords(1, 4, 2);
                break;
            case 10:
                if (newMode == 10) {
                    this.hints = actionNames;
                }

                this.initPanels();
                // A selected slot (anything but -1) puts the screen in item kind 1; otherwise kind
                // 2 is used.
                if (PendingAction.getInstance().selectedSlot != -1) {
                    this.itemKind = 1;
                } else {
                    this.itemKind = 2;
                }

                this.menuIndex = 0;
                this.baseY = 0;
                this.layoutRightPanel();
                this.closing = true;
                // Works on a copy of the local player, marked as a preview, so details can be
                // requested and shown separately from the live player.
                PendingAction.getInstance().viewedCharacter = Config.player.copyCharacter();
                PendingAction.getInstance().viewedCharacter.requestDetails((byte)0, PendingAction.getInstance().viewedCharacter.id);
                PendingAction.getInstance().viewedCharacter.setPreview(true);
                break;
            case 11:
                this.openPrompt();
                break;
            case 34:
                this.setItems(PendingAction.getInstance().messageList);
                break;
            case 35:
                this.commandNames = UiLayout.teamLabels;
                this.setItems(newMode, PendingAction.getInstance().boardData);
                this.menu.setup((short)4, (short)38, (short)UiLayout.rightMargin, (short)32, this.commandNames, this.boardIndex2);
                this.menu.cyclic = true;
                this.initLayout();
                // Rows that fit between the tab bar and the footer; e.g. screenHeight 320, bottomY 70,
                // fontHeight 16 gives (320-70-31-16)/16 = 12.
                this.visibleRows = (byte)((GameConfig.screenHeight - this.menu.bottom - 31 - GameConfig.fontHeight) / GameConfig.fontHeight);
                break;
            case 36:
            case 37:
            case 38:
            case 39:
                this.initPanels();
                break;
            case 42:
                this.resetState3();
                // Reopens on the settings tab stored in the session.
                this.tabIndex2 = PendingAction.getInstance().settingsTab;
                this.menu.setup((short)4, (short)38, (short)UiLayout.rightMargin, (short)32, UiLayout.chatChannelLabels, this.tabIndex2);
                this.menu.cyclic = true;
                this.initLayout();
                this.setCoords(1, 4, 2);
                this.visibleRows = (byte)((GameConfig.screenHeight - this.menu.bottom - 31 - GameConfig.fontHeight) / GameConfig.fontHeight);
                // Clears the text scroll offset so the list starts unscrolled.
                this.rowCount = 0;
                break;
            case 60:
                this.initIcons();
                break;
            case 61:
                this.tabIndex2 = 0;
                // The skill and VIP lists are built before loadList(0) reads the first tab's
                // items.
                this.refreshLists();
                this.ensureTabs();
                this.commandNames = UiLayout.skillLevelLabels;
                this.loadList(this.tabIndex2);
                this.menu.setupWithArea((short)4, (short)38, (short)UiLayout.rightMargin, (short)32, this.commandNames, this.tabIndex2, GameConfig.screenWidth, (short)UiLayout.bottomY);
                this.initLayout();
                // Row count comes from the fixed book panel height less 25 pixels, not from the
                // tab bar position.
                this.visibleRows = (byte)((UiLayout.bottomY - 25) / GameConfig.fontHeight);
                break;
            case 63:
                this.clearState();
                // Loads the image only once and keeps it in the session.
                if (PendingAction.getInstance().doneImage == null) {
                    PendingAction session = PendingAction.getInstance();
                    Resources.getInstance();
                    session.doneImage = Resources.loadImage("done", "ui");
                }

                this.commandNames = UiLayout.taskTabLabels;
                this.showTask();
                this.menu.setup((short)4, (short)38, (short)UiLayout.rightMargin, (short)32, this.commandNames, this.tabIndex2);
                this.menu.cyclic = true;
                this.initLayout();
                this.visibleRows = (byte)((GameConfig.screenHeight - this.menu.bottom - 31 - GameConfig.fontHeight) / GameConfig.fontHeight);
                this.rowCount = 0;
                break;
            default:
                break;
        }

        // Stored only after the switch, so any helper called from a case still sees the previous
        // mode in this.mode.
        this.mode = newMode;
    }

    /**
     * Looks up the Hashtable for the group, keyed by an Integer, and preloads every item's prop
     * icon; a missing or empty group table does nothing.
     */
    public void applyProps(int group) {
        if (PendingAction.getInstance().propGroups != null && PendingAction.getInstance().propGroups.size() > 0) {
            Hashtable props = (Hashtable)PendingAction.getInstance().propGroups.get(new Integer(group));
            if (props != null) {
                Enumeration elements = props.elements();

                while(elements.hasMoreElements()) {
                    Item item = (Item)elements.nextElement();
                    String name = item.name;
                    short iconId = item.iconId;
                    MenuManager.getInstance().loadIcon(iconId, "prop");
                }
            }

        }
    }

    /**
     * Tabs 0 and 1 reload their item list, tab 2 reloads the default items, and any other index
     * leaves the screen unchanged.
     */
    private void refreshTab() {
        if (this.tabIndex2 != 0 && this.tabIndex2 != 1) {
            if (this.tabIndex2 == 2) {
                this.checkDefaults();
            }
        } else {
            this.loadList(this.tabIndex2);
        }

    }

    /**
     * Tab 0 reads firstTabItems and every other value reads secondTabItems; a null or empty list
     * gives a count of 0 and the same coordinates open() uses for empty lists.
     */
    private void loadList(byte tab) {
        this.resetState3();
        this.itemCount2 = 0;
        if ((tab == 0 ? PendingAction.getInstance().firstTabItems != null : PendingAction.getInstance().secondTabItems != null) && (tab == 0 ? !PendingAction.getInstance().firstTabItems.isEmpty() : !PendingAction.getInstance().secondTabItems.isEmpty())) {
            this.itemCount2 = tab == 0 ? (short)PendingAction.getInstance().firstTabItems.size() : (short)PendingAction.getInstance().secondTabItems.size();

            // Preloads the prop icon of every item so drawing the list does not have to load them.
            for(short i = 0; i < (tab == 0 ? PendingAction.getInstance().firstTabItems.size() : PendingAction.getInstance().secondTabItems.size()); ++i) {
                short iconId = ((Item)(tab == 0 ? PendingAction.getInstance().firstTabItems.elementAt(i) : PendingAction.getInstance().secondTabItems.elementAt(i))).iconId;
                MenuManager.getInstance().loadIcon(iconId, "prop");
            }

            // A new list font is created on every non-empty load.
            PendingAction.getInstance().listFont = Draw.createCursor(TextUtil.getWidth(), (short)GameConfig.fontHeight, 1144385017);
            this.setCoords(1, 4, 2);
        } else {
            this.itemCount2 = 0;
            this.setCoords(1, 100, 2);
        }
    }

    /**
     * Reads the three skill-book slots (skillSlots, which ensureTabs creates), preloading icons
     * only for items whose state is non-zero.
     */
    public void checkDefaults() {
        this.resetState3();
        this.itemCount2 = 0;
        this.itemCount2 = (short)PendingAction.getInstance().skillSlots.size();

        for(int i = 0; i < this.itemCount2; ++i) {
            Item item = (Item)PendingAction.getInstance().skillSlots.elementAt(i);
            if (item.state != 0) {
                short iconId = item.iconId;
                MenuManager.getInstance().loadIcon(iconId, "prop");
            }
        }

        // The expected count is 3; any other count is only logged, and the list is still shown
        // with its real size.
        if (this.itemCount2 != 3) {
            DebugLog.getInstance().log("Error!  天书默认数量只能为3!");
        }

        this.setCoords(1, 4, 2);
    }

    /**
     * Puts text scrolling back at the top, with a 3000 start delay and 2 pixels per step.
     */
    public void resetScroll() {
        this.rowCount = 0;
        this.pendingCount = 3000;
        this.scrollSpeed = 2;
    }

    /**
     * Resets selection, list offset and base position as well as the text scroll, for a list that
     * starts fresh.
     */
    public void resetState3() {
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        this.baseY = 0;
        this.resetScroll();
    }

    // Draws the lines inside a clip and scrolls them upward once the delay has run out.
    public void drawList(Graphics graphics, String[] lines, short top, short height) {
        if (lines == null) {
        } else {
            // Scrolls only after the delay and only when the text is taller than the area; e.g. 10
            // lines at 16 pixels is 160 > 100, so rowCount drops by scrollSpeed on each call.
            if (this.pendingCount <= 0 && lines.length * GameConfig.fontHeight > height) {
                this.rowCount -= this.scrollSpeed;
                // Once the whole text has moved above the top, it restarts at the bottom: for 160
                // pixels of text, rowCount going below -160 is reset to height, such as 100.
                if (this.rowCount < -(lines.length * GameConfig.fontHeight)) {
                    this.rowCount = height;
                }
            }

            // The clip is 2 pixels taller than the area so the last line is not cut off; text is
            // drawn at x 15.
            graphics.setClip(0, top, GameConfig.screenWidth, height + 2);
            MenuManager.getInstance().drawLines(graphics, lines, 15, top + this.rowCount, (byte)20);
            // Restores a full-width clip of listHeight2 + 18, so any drawing after this call is
            // limited to that height.
            graphics.setClip(0, 0, GameConfig.screenWidth, this.listHeight2 + 18);
        }
    }

    /**
     * Works like drawList but takes the x position from the caller; both share rowCount, so two
     * lists scrolling in the same frame move each other's offset.
     */
    public void drawScrollList(Graphics graphics, String[] lines, short x, short top, short height) {
        if (lines == null) {
        } else {
            if (this.pendingCount <= 0 && lines.length * GameConfig.fontHeight > height) {
                this.rowCount -= this.scrollSpeed;
                if (this.rowCount < -(lines.length * GameConfig.fontHeight)) {
                    this.rowCount = height;
                }
            }

            graphics.setClip(0, top, GameConfig.screenWidth, height + 2);
            MenuManager.getInstance().drawLines(graphics, lines, x, top + this.rowCount, (byte)20);
            graphics.setClip(0, 0, GameConfig.screenWidth, this.listHeight2 + 18);
        }
    }

    /*
     * Draws one of many menu panels, chosen by `mode`, and runs a shop panel that has three focusable
     * regions: the `cursor` grid over `stallItems`, the `menu` tab strip, and the `bagList` grid over
     * `bagItems`. Most data is shared through the `PendingAction` singleton, so this class mostly
     * reads it and draws it. `tabIndex` records which region has focus, and both `handleKey` and
     * `updateHover` move focus among the regions by flipping their focus flags. `initWidgets` must run
     * before `drawTopBar`, `handleKey` or `updateHover`, because those dereference the grids that
     * `releaseWidgets` sets to null. The skill page reads active and passive lists that `refreshLists`
     * splits out of the base and extra skill vectors by `kind`.
     */

    /**
     * Divides the screen into a 4-row by 1-column `GridLayout` grid and derives the stall area
     * from cell (2,1) and the tab strip from cell (3,1). For example, a cell at x 0 with width 200
     * gives `listX` 16 (0+13+3) and `listWidth2` 168 (200-26-6). The bag grid starts at `bottomY`,
     * directly below the strip. Both grids are inset 8 px on each side. Initial focus goes to the
     * bag grid (`tabIndex` 2).
     */
    private void initWidgets() {
        GridLayout grid = new GridLayout((short) 0, (short) 0, GameConfig.screenWidth,
                GameConfig.screenHeight, (short) 4, (short) 1,
                new short[]{15, 22, 37, 64}, new short[]{100});
        listX = (short) (grid.getCell(2, 1).getX() + 13 + 3);
        listY = grid.getCell(2, 1).getY();
        listWidth2 = (short) (grid.getCell(2, 1).getWidth() - 26 - 6);
        listHeight3 = grid.getCell(2, 1).getHeight();
        contentX = (short) (grid.getCell(3, 1).getY() + 10);
        contentY = (short) (grid.getCell(3, 1).getWidth() - 26 - 6);
        contentW = 32;
        menu.setup(listX, contentX, contentY, contentW, UiLayout.shopTabLabels,
                (byte) 0);
        // The tab strip's bottom edge, which is where the bag grid and the bag box start.
        bottomY = (short) (contentX + contentW);
        cursor = new Button2(listX + 8, listY + 2, listWidth2 - 16, listHeight3,
                PendingAction.getInstance().stallCells, false);
        // The bag grid's height is the value `GameConfig.screenHeight` minus 32 minus the strip's
        // `tabHeight`.
        PendingAction.getInstance().bagList = new Button2(listX + 8, bottomY, listWidth2 - 16,
                GameConfig.screenHeight - 32 - menu.bottom, PendingAction.getInstance().bagSlotCount,
                true);
        tabIndex = 2;
        // No tab's bag page is loaded yet: the first updateSelection requests the selected one.
        cursorX = -1;
        // ActionMenu reads the stall grid as shopGrid and the bag grid as bagGrid; closeDialog as itemList.
        shopGrid = cursor;
        itemList = cursor;
        PendingAction.getInstance().bagGrid = PendingAction.getInstance().bagList;
        // -72 unfocuses the bag grid as bottomTextArea.
        PendingAction.getInstance().bottomTextArea = PendingAction.getInstance().bagList;
    }

    /**
     * Drops the stall data and both grids. After this, `drawTopBar`, `handleKey` and `updateHover`
     * would throw on the null grids until `initWidgets` runs again.
     */
    private void releaseWidgets() {
        PendingAction.getInstance().stallItems = null;
        PendingAction.getInstance().stallDetails = null;
        cursor = null;
        PendingAction.getInstance().bagList = null;
    }

    /**
     * Draws in this order: title, stall box and its items, tab strip, bag box and its items, then
     * the status lines last so they sit on top. It draws to `NetworkManager.screenGraphics` rather
     * than to a `Graphics` argument.
     */
    private void drawTopBar() {
        NetworkManager.getInstance().drawTitle(NetworkManager.screenGraphics, title);
        Draw.fillRect(listX, listY, listWidth2, listHeight3, UiLayout.borderColors,
                true);
        cursor.drawItems(NetworkManager.screenGraphics, PendingAction.getInstance().stallItems);
        menu.paint(NetworkManager.screenGraphics);
        // The bag box reuses `contentY` as its width (the strip's width). Its height fills the
        // space from `bottomY` down to 40 px above `GameConfig.screenHeight`.
        Draw.fillRect(listX, bottomY, contentY, GameConfig.screenHeight - bottomY - 40,
                UiLayout.gradientColors, true);
        PendingAction.getInstance().bagList.drawItems(NetworkManager.screenGraphics, PendingAction.getInstance().bagItems);
        drawPopup(NetworkManager.screenGraphics, Account.gold, -1,
                listHeight2, true);
    }

    /**
     * Acts only when the strip's selection differs from `cursorX`, so calling it every frame sends
     * nothing while the tab stays the same. Tabs 0 to 3 map to requests 1, 2, 3 and 5. For
     * example, selecting tab 3 requests tab 5 and sets the redraw flag. Any other index is
     * recorded but sends no request.
     */
    public void updateSelection() {
        if (cursorX != menu.getSelectedIndex()) {
            cursorX = menu.getSelectedIndex();
            switch (cursorX) {
                case 0:
                    NetworkManager.getInstance().setWaiting(true);
                    TaskManager.getInstance().requestTab((byte) 1);
                    break;
                case 1:
                    NetworkManager.getInstance().setWaiting(true);
                    TaskManager.getInstance().requestTab((byte) 2);
                    break;
                case 2:
                    NetworkManager.getInstance().setWaiting(true);
                    TaskManager.getInstance().requestTab((byte) 3);
                    break;
                case 3:
                    NetworkManager.getInstance().setWaiting(true);
                    TaskManager.getInstance().requestTab((byte) 5);
                    break;
                default:
                    // Ignore unknown tabs.
                    break;
            }
        }
    }

    /**
     * Key codes follow the calls they trigger: 1 up, 2 down, 3 left, 4 right, 5 opens an option
     * menu, 6 backs out. Vertical moves past a grid edge hand focus along the chain stall grid,
     * tab strip, bag grid. Moving down from the bag's last row does nothing. Left and right are
     * passed to the grids without edge checks. Every move calls `showDetail` for the newly
     * selected slot.
     */
    private void handleKey(byte key) {
        String[] options = null;
        switch (tabIndex) {
            case 0:
                switch (key) {
                    case 1:
                        if (cursor.getRow() > 0) {
                            cursor.moveUp();
                            showDetail(PendingAction.getInstance().stallItems,
                                    cursor.getIndex());
                        }
                        break;
                    case 2:
                        // On the stall grid's last row, a down move leaves the grid and focuses
                        // the tab strip instead of moving.
                        if (cursor.getRow() < cursor.getRowCount() - 1) {
                            cursor.moveDown();
                            showDetail(PendingAction.getInstance().stallItems,
                                    cursor.getIndex());
                        } else {
                            cursor.setActive(false);
                            menu.focused = true;
                            tabIndex = 1;
                        }
                        break;
                    case 3:
                        cursor.moveLeft();
                        showDetail(PendingAction.getInstance().stallItems,
                                cursor.getIndex());
                        break;
                    case 4:
                        cursor.moveRight();
                        showDetail(PendingAction.getInstance().stallItems,
                                cursor.getIndex());
                        break;
                    // While the shop is open, only the close option is offered. Otherwise the
                    // item-specific options appear only if the selected stall slot holds an entry
                    // in `stallItems`.
                    case 5:
                        if (Account.current.stallOpen) {
                            options = new String[]{"关闭商店"};
                        } else if (PendingAction.getInstance().stallItems != null &&
                                PendingAction.getInstance().stallItems.containsKey(new Integer(cursor.getIndex()))) {
                            options = new String[]{"查看属性",
                                    "更改价格", "撤销商品",
                                    "开启商店",
                                    "关闭商店",
                                    "更改店名"};
                        } else {
                            options = new String[]{"开启商店",
                                    "关闭商店",
                                    "更改店名"};
                        }
                        break;
                    default:
                        // No action for other keys.
                        break;
                }
                break;
            // On the strip, up always returns to the stall grid and down always goes to the bag
            // grid. Left and right change tabs and pass no map and slot -1 to `showDetail`.
            case 1:
                switch (key) {
                    case 1:
                        menu.focused = false;
                        cursor.setActive(true);
                        tabIndex = 0;
                        showDetail(PendingAction.getInstance().stallItems, cursor.getIndex());
                        break;
                    case 2:
                        menu.focused = false;
                        PendingAction.getInstance().bagList.setActive(true);
                        tabIndex = 2;
                        showDetail(PendingAction.getInstance().bagItems,
                                PendingAction.getInstance().bagList.getIndex());
                        break;
                    case 3:
                        menu.selectPrevious();
                        showDetail(null, -1);
                        break;
                    case 4:
                        menu.selectNext();
                        showDetail(null, -1);
                        break;
                    case 5:
                        if (Account.current.stallOpen) {
                            options = new String[]{"关闭商店"};
                        } else {
                            options = new String[]{"开启商店", "关闭商店",
                                    "更改店名"};
                        }
                        break;
                    default:
                        // No action for other keys.
                        break;
                }
                // Runs after every key on the strip, so a left or right move triggers the tab
                // request at once.
                updateSelection();
                break;
            case 2:
                switch (key) {
                    case 1:
                        // On the bag grid's top row, an up move returns focus to the strip.
                        if (PendingAction.getInstance().bagList.getRow() > 0) {
                            PendingAction.getInstance().bagList.moveUp();
                            showDetail(PendingAction.getInstance().bagItems, PendingAction.getInstance().bagList.getIndex());
                        } else {
                            PendingAction.getInstance().bagList.setActive(false);
                            menu.focused = true;
                            tabIndex = 1;
                        }
                        break;
                    case 2:
                        if (PendingAction.getInstance().bagList.getRow() < PendingAction.getInstance().bagList.getRowCount() - 1) {
                            PendingAction.getInstance().bagList.moveDown();
                            showDetail(PendingAction.getInstance().bagItems, PendingAction.getInstance().bagList.getIndex());
                        }
                        break;
                    case 3:
                        PendingAction.getInstance().bagList.moveLeft();
                        showDetail(PendingAction.getInstance().bagItems, PendingAction.getInstance().bagList.getIndex());
                        break;
                    case 4:
                        PendingAction.getInstance().bagList.moveRight();
                        showDetail(PendingAction.getInstance().bagItems, PendingAction.getInstance().bagList.getIndex());
                        break;
                    // Same rule as the stall grid, but an occupied bag slot offers a listing
                    // option in place of the price and withdraw options.
                    case 5:
                        if (Account.current.stallOpen) {
                            options = new String[]{"关闭商店"};
                        } else if (PendingAction.getInstance().bagItems != null &&
                                PendingAction.getInstance().bagItems.containsKey(new Integer(PendingAction.getInstance().bagList.getIndex()))) {
                            options = new String[]{"查看属性",
                                    "商品上架",
                                    "开启商店",
                                    "关闭商店",
                                    "更改店名"};
                        } else {
                            options = new String[]{"开启商店",
                                    "关闭商店",
                                    "更改店名"};
                        }
                        break;
                    default:
                        // No action for other keys.
                        break;
                }
                break;
            default:
                // No handling for other tabs.
                break;
        }

        // `options` is non-null only after key 5, so key 5 opens the menu with style argument 5
        // and the back handling below never runs on the same key.
        if (options != null && !options.equals("")) {
            MenuManager.getInstance().showMenu(mode, options,
                    (byte) 5);
        }
        // Back closes any open option menu and clears the selected slot. From a nonzero `state`,
        // it returns to state 0 and switches panels. From state 0, it leaves the screen and releases
        // the widgets, so `initWidgets` is needed before this screen handles input again.
        if (key == 6) {
            if (MenuManager.getInstance().activeMenu != null) {
                MenuManager.getInstance().activeMenu = null;
                PendingAction.getInstance().menuOpen = false;
            }
            PendingAction.getInstance().selectedSlot = -1;
            if (state != 0) {
                state = 0;
                setCoords(1, 4, 2);
            } else {
                exit();
                releaseWidgets();
            }
        }
    }

    /**
     * Pointer hit tests run in a fixed priority order: stall grid, then tab strip, then bag grid.
     * Focus only changes when the pointer is over a region that is not already focused. All three
     * widgets are updated on every call, and `updateSelection` picks up tab changes made by
     * pointer.
     */
    private void updateHover() {
        if (NetworkManager.getInstance().isPointerIn(cursor.x, cursor.y,
                cursor.width, cursor.height)) {
            if (tabIndex != 0) {
                menu.focused = false;
                PendingAction.getInstance().bagList.setActive(false);
                cursor.setActive(true);
                tabIndex = 0;
            }
        } else if (NetworkManager.getInstance().isPointerIn(listX, contentX,
                contentY, contentW)) {
            if (tabIndex != 1) {
                menu.focused = true;
                cursor.setActive(false);
                PendingAction.getInstance().bagList.setActive(false);
                tabIndex = 1;
            }
        } else if (NetworkManager.getInstance().isPointerIn(PendingAction.getInstance().bagList.x,
                PendingAction.getInstance().bagList.y,
                PendingAction.getInstance().bagList.width,
                PendingAction.getInstance().bagList.height) &&
                tabIndex != 2) {
            menu.focused = false;
            cursor.setActive(false);
            PendingAction.getInstance().bagList.setActive(true);
            tabIndex = 2;
        }
        cursor.update();
        menu.update();
        updateSelection();
        PendingAction.getInstance().bagList.update();
    }

    /**
     * A current `DetailPopup` replaces the whole panel. State 2 draws nothing. Otherwise `mode` picks
     * one drawer, then soft keys, the shared overlay (for a fixed set of modes) and `currentMenu`
     * are drawn on top, in that order, so the menu is drawn last.
     */
    public void paint(Graphics graphics) {
        if (DetailPopup.getInstance() != null) {
            DetailPopup.getInstance().draw(graphics);
        } else if (state != 2) {
            switch (mode) {
                case 11:
                    drawTitleBar(graphics);
                    break;
                case 63:
                    drawTaskPanel(graphics);
                    break;
                case -127:
                    drawStatusPanel(graphics);
                    break;
                case -80:
                case -83:
                    drawTradePanel(graphics);
                    break;
                case 42:
                    drawItemList(graphics);
                    break;
                case -87:
                case -89:
                    paintDescribedList(graphics, PendingAction.getInstance().optionList);
                    break;
                case -36:
                    paintMailTab(graphics, PendingAction.getInstance().listItems);
                    break;
                case -86:
                    // The post: title, content, then its replies as attachment rows.
                    paintMail(graphics, PendingAction.getInstance().currentMail);
                    break;
                case -85:
                    paintPagedList(graphics, PendingAction.getInstance().entries);
                    break;
                case -84:
                    paintAttributes(graphics);
                    break;
                case -81:
                    drawShortcutPanel(graphics);
                    break;
                case -72:
                case -35:
                    drawTopBar();
                    break;
                case -70:
                case 36:
                case 38:
                case 37:
                case 39:
                case 10:
                    drawBackpack(graphics);
                    break;
                case -48:
                    paintMasterTab(graphics);
                    break;
                case 34:
                    paintGuildTab(graphics);
                    break;
                case 35:
                    paintTeamTab(graphics);
                    break;
                case -50:
                    paintMarriageTab(graphics);
                    break;
                case -51:
                    paintRankTab(graphics);
                    break;
                case -91:
                    paintNpcTab(graphics);
                    break;
                case -88:
                    paintSplash(graphics);
                    break;
                case -33:
                case -32:
                    paintFriendTab(graphics);
                    break;
                case -31:
                    paintFriendTab(graphics);
                    break;
                case -16:
                    drawSlotSelect(graphics, (byte) -16);
                    break;
                case -15:
                    drawSlotSelect(graphics, (byte) -15);
                    break;
                case -11:
                    drawPointShop(graphics);
                    break;
                case -7:
                    drawContent(graphics);
                    break;
                case -6:
                    short height = (short) (GameConfig.fontHeight * 2 + 9 +
                            headerOffset + 13);
                    drawFrame(graphics);
                    // Mode -6 with neither query result nor details shows message 3 and returns
                    // early, so soft keys, overlay and `currentMenu` are not drawn on that frame.
                    if (PendingAction.getInstance().viewedEquipment == null) {
                        NetworkManager.getInstance().setWaiting(true);
                        return;
                    }
                    break;
                case 1:
                    drawDetails(graphics);
                    break;
                case -39:
                    drawOfferPanel(graphics);
                    break;
                case -43:
                    drawShopPanel(graphics);
                    break;
                case -18:
                case -20:
                case -22:
                case -24:
                    drawInfoPanel(graphics);
                    break;
                case 60:
                    paintSettings(graphics);
                    break;
                case 61:
                    drawSkillPage(graphics);
                    break;
                case -25:
                    // Joins the values stored under keys 0 to size-1, in key order, into one
                    // string. It wraps that string to 12 px less than `TextUtil.listWidth()` and
                    // hands the lines to `animator` on every paint. An empty or null map leaves
                    // the previous lines in place.
                    if (GameConfig.pingLines != null && GameConfig.pingLines.size() != 0) {
                        String joined = "";
                        for (int i = 0; i < GameConfig.pingLines.size(); i++) {
                            joined = (joined + (String) GameConfig.pingLines
                                    .get(new Integer(i)));
                        }
                        wrappedLines = TextUtil.wrap(joined,
                                TextUtil.listWidth() - 12);
                        animator.setLines(wrappedLines);
                    }
                    drawSimpleList(graphics);
                    break;
                case -26:
                    drawSimpleList(graphics);
                    break;
                default:
                    // No other UI modes are handled.
                    break;
            }
            // Soft keys are drawn only when no popup is open, and then either when no dialog
            // exists or when a dialog exists with `actionIndex` 9 and `coords` set.
            if (NetworkManager.getInstance().popup == null) {
                if (NetworkManager.getInstance().dialog == null ||
                        NetworkManager.getInstance().dialog != null && actionIndex == 9 &&
                                coords != null) {
                    NetworkManager.getInstance().drawSoftKeys(graphics, coords[0],
                            coords[1], coords[2], active);
                }
                if (PendingAction.dialogOverlay.isShown() && (mode == 1 || mode == 10 ||
                        mode == 39 || mode == -70 || mode == 36 ||
                        mode == 38 || mode == 37 || mode == -72 ||
                        mode == -35 || mode == 37 || mode == 11 ||
                        mode == -11 || mode == -127 || mode == -81 ||
                        mode == -39 || mode == -43 || mode == -6)) {
                    PendingAction.dialogOverlay.draw(graphics);
                }
            }
            if (currentMenu != null) {
                currentMenu.draw(graphics);
            }
            if (ItemTip.getInstance() != null) {
                ItemTip.getInstance().paint(graphics);
            }
        }
    }

    /**
     * Draws a highlighted header band under the tabs, then column headings at the strip's y plus 5
     * and the list at plus 25 for the chosen `tabIndex2`. When `visible` is set, it draws the
     * level-detail boxes over the list. The skill points line is always drawn last. The header
     * band narrows and the column x positions shift left by `reservedWidth` when the side bar is
     * shown.
     */
    private void drawSkillPage(Graphics graphics) {
        paintTitledPanel(graphics, title);
        reservedWidth = (NetworkManager.getInstance().hasScrollBar) ? ScrollBar.width : 0;
        Draw.fillRect(8, menu.bottom + 1,
                GameConfig.screenWidth - 12 - 4 -
                        reservedWidth,
                GameConfig.fontHeight + 4,
                new int[]{15195580}, true);
        if (tabIndex2 == 0) {
            int lx = 12;
            short rowY = menu.getBounds()[1];
            short columnY2 = (short) (rowY + 5);
            Draw.drawTextInBox(UiLayout.sortKeyLabels[0], (short) (lx +
                            20 - reservedWidth),
                    columnY2, UiLayout.rightX - 20, 20,
                    (short) 6, 0);
            Draw.drawTextInBox(UiLayout.sortKeyLabels[1], (short) (lx +
                            UiLayout.columnA - reservedWidth),
                    columnY2, UiLayout.rightX -
                            UiLayout.columnA, 20, (short) 6,
                    0);
            Draw.drawTextInBox(UiLayout.sortKeyLabels[2], (short) (lx +
                            UiLayout.columnC - reservedWidth),
                    columnY2, UiLayout.rightX -
                            UiLayout.columnC, 20, (short) 6,
                    0);
            Draw.drawTextInBox(UiLayout.sortKeyLabels[3], (short) (lx +
                            UiLayout.columnB - reservedWidth),
                    columnY2, UiLayout.rightX -
                            UiLayout.columnB, 20, (short) 17,
                    0);
            // The active list is paged with `selectedIndex`, `firstRow` and `visibleRows`. The
            // passive branch below differs only in its list and the last heading's anchor value.
            drawPagedList(graphics, mode, PendingAction.getInstance().activeSkills,
                    (short) 12, (short) (rowY + 25),
                    selectedIndex, firstRow, visibleRows);
        } else if (tabIndex2 == 1) {
            int lx = 12;
            short rowY = menu.getBounds()[1];
            short columnY2 = (short) (rowY + 5);
            Draw.drawTextInBox(UiLayout.sortKeyLabels[0], (short) (lx +
                            20 - reservedWidth),
                    columnY2, UiLayout.rightX - 20, 20,
                    (short) 6, 0);
            Draw.drawTextInBox(UiLayout.sortKeyLabels[1], (short) (lx +
                            UiLayout.columnA - reservedWidth),
                    columnY2, UiLayout.rightX -
                            UiLayout.columnA, 20, (short) 6,
                    0);
            Draw.drawTextInBox(UiLayout.sortKeyLabels[2], (short) (lx +
                            UiLayout.columnC - reservedWidth),
                    columnY2, UiLayout.rightX -
                            UiLayout.columnC, 20, (short) 6,
                    0);
            Draw.drawTextInBox(UiLayout.sortKeyLabels[3], (short) (lx +
                            UiLayout.columnB - reservedWidth),
                    columnY2, UiLayout.rightX -
                            UiLayout.columnB, 20, (short) 10,
                    0);
            drawPagedList(graphics, mode, PendingAction.getInstance().passiveSkills,
                    (short) 12, (short) (rowY + 25),
                    selectedIndex, firstRow, visibleRows);
        } else if (tabIndex2 == 2) {
            int lx = 12;
            short rowY = menu.getBounds()[1];
            short columnY2 = (short) (rowY + 5);

            Draw.drawTextInBox(UiLayout.itemColumnLabels[0],
                    (short) (lx + 0),
                    columnY2, UiLayout.rightX - 0,
                    20, (short) 6, 0);
            Draw.drawTextInBox(UiLayout.itemColumnLabels[1],
                    (short) (lx + UiLayout.columnE),
                    columnY2, UiLayout.rightX -
                            UiLayout.columnE,
                    20, (short) 6, 0);
            Draw.drawTextInBox(UiLayout.itemColumnLabels[2],
                    lx, columnY2,
                    UiLayout.rightX, 20,
                    (short) 10, 0);


            // The slot view draws `skillSlots`, which `ensureTabs` fills with three empty entries.
            // It is drawn with `drawList` and a fixed count of 3, not with the paged drawer.
            drawList(graphics, mode, PendingAction.getInstance().skillSlots,
                    (short) lx, (short) (rowY + 25),
                    selectedIndex, firstRow, (byte) 3, 25);
        }

        if (visible) {
            drawLevelInfo(graphics);
        }
        graphics.setColor(0);
        // Anchor 17 is `Graphics.HCENTER | Graphics.TOP`, so the points text is centred on half of
        // `GameConfig.screenWidth` and placed one font height plus 4 px above
        // `GameConfig.screenHeight`.
        graphics.drawString("技能点:" +
                Account.current.skillPoints, GameConfig.screenWidth / 2,
                GameConfig.screenHeight - GameConfig.fontHeight - 4,
                17);
    }

    /**
     * Splits one box area into two stacked halves, current level on top and next level below, with
     * a 4 px gap. `-` binds tighter than `>>`, so `halfHeight` is (boxHeight-8)/2. For example,
     * `screenHeight` 320 gives boxHeight 239, halfHeight 115, and the second box starts at y 46+115+4 =
     * 165. `getSelectedSkill()` must index inside the list chosen by `tabIndex2`, or `elementAt`
     * throws.
     */
    private void drawLevelInfo(Graphics graphics) {
        NetworkManager.getInstance().drawTitle(graphics, "技能学习");
        int boxHeight =
                (GameConfig.screenHeight - 38 - 31 - 12);
        int boxWidth = (GameConfig.screenWidth - 24);
        int boxX = (24 - 6);
        int boxY = 46;
        int textWidth = boxWidth - 12;
        int halfHeight = boxHeight - 8 >> 1;
        Draw.fillRect(boxX, boxY, textWidth, halfHeight,
                new int[]{14995858, 16642234}, true);
        String[] lines = TextUtil.wrap((tabIndex2 == 0) ? TextUtil.toText(((Skill) PendingAction.getInstance().activeSkills.elementAt(
                getInstance().getSelectedIndex())).currentLevelText) : TextUtil.toText(((Skill) PendingAction.getInstance().passiveSkills.elementAt(
                getInstance().getSelectedIndex())).currentLevelText), textWidth);
        Draw.drawString("当前等级", GameConfig.screenWidth >> 1, boxY,
                9263661, 17);
        TextUtil.drawLines(graphics, lines, boxX,
                boxY + GameConfig.fontHeight,
                halfHeight - (GameConfig.fontHeight >> 1) + 2 -
                        GameConfig.fontHeight, 9263661, 20);
        Draw.fillRect(boxX, boxY + halfHeight + 4, textWidth,
                halfHeight, new int[]{14995858, 16642234}, true);
        String[] newLines = TextUtil.wrap((tabIndex2 == 0) ? TextUtil.toText(((Skill) PendingAction.getInstance().activeSkills.elementAt(
                getInstance().getSelectedIndex())).nextLevelText) : TextUtil.toText(((Skill) PendingAction.getInstance().passiveSkills.elementAt(
                getInstance().getSelectedIndex())).nextLevelText), textWidth);
        Draw.drawString("下一等级", GameConfig.screenWidth >> 1,
                boxY + halfHeight + 4, 9263661, 17);
        TextUtil.drawLines(graphics, newLines, boxX, boxY + halfHeight +
                4 + GameConfig.fontHeight, halfHeight -
                (GameConfig.fontHeight >> 1) + 2 - GameConfig.fontHeight,
                9263661, 20);
    }

    /**
     * Rebuilds both skill lists from `baseSkills` and `extraSkills`. Each call replaces the
     * vectors, so references taken earlier still see the old lists.
     */
    public void refreshLists() {
        buildSkillList();
        buildVipList();
        // loadList counts the tab's rows under these names.
        PendingAction.getInstance().firstTabItems = PendingAction.getInstance().activeSkills;
        PendingAction.getInstance().secondTabItems = PendingAction.getInstance().passiveSkills;
    }

    /**
     * `itemId` is used as the key into `bagItems`, and the id actually sent is the stored entry's
     * own `itemId` together with `actionId`. Nothing is sent when `bagItems` is null or the key is
     * absent.
     */
    public void sendItemCommand(byte itemId, byte actionId) {
        Object pending = null;
        if (PendingAction.getInstance().bagItems != null &&
                PendingAction.getInstance().bagItems.containsKey(new Integer(
                        itemId))) {
            Item listItem = (Item) PendingAction.getInstance().bagItems
                    .get(new Integer(itemId));
            if (listItem != null) {
                TaskManager.getInstance().sendItemAction(
                        listItem.id,
                        actionId);
            }
        }
    }

    /**
     * Treats `baseSkills` followed by `extraSkills` as one sequence and keeps the elements whose
     * `kind` is 1, in order. For example, with 5 base and 3 extra skills, i 0 to 4 read the base
     * list and i 5 to 7 read extra indices 0 to 2. If `baseSkills` is null, the count is 0 and the
     * extra skills are skipped as well.
     */
    private void buildSkillList() {
        int count = (PendingAction.getInstance().baseSkills == null) ? 0 : (PendingAction.getInstance().baseSkills.size() +
                ((PendingAction.getInstance().extraSkills == null) ? 0 : PendingAction.getInstance().extraSkills.size()));

        PendingAction.getInstance().activeSkills = new Vector<>();
        for (int i = 0; i < count; i++) {
            if (i < PendingAction.getInstance().baseSkills.size()) {
                if (((Skill) PendingAction.getInstance().baseSkills.elementAt(i)).kind == 1) {
                    PendingAction.getInstance().activeSkills
                            .addElement(PendingAction.getInstance().baseSkills.elementAt(i));
                }
            } else if (PendingAction.getInstance().extraSkills != null &&
                    ((Skill) PendingAction.getInstance().extraSkills.elementAt(i -
                            PendingAction.getInstance().baseSkills.size())).kind == 1) {
                PendingAction.getInstance().activeSkills
                        .addElement(PendingAction.getInstance().extraSkills
                                .elementAt(i - PendingAction.getInstance().baseSkills.size()));
            }
        }
    }

    /**
     * Same walk as `buildSkillList` but keeps `kind` 2 into `passiveSkills`, so an element with
     * any other kind lands in neither list.
     */
    private void buildVipList() {
        int count = (PendingAction.getInstance().baseSkills == null) ? 0 : (PendingAction.getInstance().baseSkills.size() +
                ((PendingAction.getInstance().extraSkills == null) ? 0 : PendingAction.getInstance().extraSkills.size()));

        PendingAction.getInstance().passiveSkills = new Vector<>();
        for (int i = 0; i < count; i++) {
            if (i < PendingAction.getInstance().baseSkills.size()) {
                if (((Skill) PendingAction.getInstance().baseSkills.elementAt(i)).kind == 2) {
                    PendingAction.getInstance().passiveSkills
                            .addElement(PendingAction.getInstance().baseSkills.elementAt(i));
                }
            } else if (PendingAction.getInstance().extraSkills != null &&
                    ((Skill) PendingAction.getInstance().extraSkills.elementAt(i -
                            PendingAction.getInstance().baseSkills.size())).kind == 2) {
                PendingAction.getInstance().passiveSkills
                        .addElement(PendingAction.getInstance().extraSkills
                                .elementAt(i - PendingAction.getInstance().baseSkills.size()));
            }
        }
    }

    /**
     * The outer loop body runs at most once. It returns the first position whose `Item.id`
     * matches, or -1 when none matches or the vector is null. For example, ids [4, 7, 7] searched
     * for 7 give 1.
     */
    public static int indexOf(Vector vector, int id) {
        for (int index = -1; vector != null; index = -1) {
            for (int i = 0; i < vector.size(); i++) {
                if (((Item) vector.elementAt(i)).id == id) {
                    index = i;
                    break;
                }
            }
            return index;
        }
        return -1;
    }

    /**
     * Creates the three empty slot entries only when `skillSlots` is null. An existing vector is
     * left as it is, whatever its size.
     */
    public void ensureTabs() {
        if (PendingAction.getInstance().skillSlots == null) {
            PendingAction.getInstance().skillSlots = new Vector<>(3);

            for (int i = 0; i < 3; i++) {
                PendingAction.getInstance().skillSlots.insertElementAt(new Item(),
                        i);
            }
        }
    }

    /*
     * Paints a family of menu screens from state held in the PendingAction singleton and in the fields
     * below: chat history by channel, a task list, the backpack with equipment and item grid, shop and
     * point-shop panels, and a gem-inlay hole picker. The tab bar in menu is the main selector; its
     * selected tab picks the chat channel, the task list, the shop item table and the point-shop
     * table. initPanels must run before drawBackpack, because it creates helper, button and
     * PendingAction's itemGrid. updateLayout must run before drawDetails or drawSlotList, because it
     * sets listTop and rowsPerPage. createBar must run before anything uses bar or buttons.
     */
    // Menu screens: chat, tasks, backpack, shops and gem inlay.


	/**
	 * Counts the messages of the channel in PendingAction.channel so list code can size itself. Each
	 * known channel (0 to 8) also calls setCoords(1, 4, 2); an unknown channel leaves the count at
	 * 0 and skips setCoords.
	 */
	public void refreshCount() {
		itemCount2 = 0;
		byte index = menu.getSelectedIndex();
		// Writes only on change; the result matches an unconditional assignment.
		if(tabIndex2 != index) {
			tabIndex2 = index;
		}
		// One branch per channel vector; a null vector leaves the count at 0 but setCoords still
		// runs.
		if (PendingAction.getInstance().channel == 0) {
			if (PendingAction.getInstance().channel0Messages != null)
				itemCount2 = (short) PendingAction.getInstance().channel0Messages.size();
			setCoords(1, 4, 2);
			
		} else if (PendingAction.getInstance().channel == 6) {
			if (PendingAction.getInstance().channel6Messages != null)
				itemCount2 = (short) PendingAction.getInstance().channel6Messages.size();
			setCoords(1, 4, 2);
			
		}
		else if (PendingAction.getInstance().channel == 2) {
			if (PendingAction.getInstance().channel2Messages != null)
				itemCount2 = (short) PendingAction.getInstance().channel2Messages.size();
			setCoords(1, 4, 2);
			
		} else if (PendingAction.getInstance().channel == 5) {
			if (PendingAction.getInstance().channel5Messages != null)
				itemCount2 = (short) PendingAction.getInstance().channel5Messages.size();
			setCoords(1, 4, 2);
			
		} else if (PendingAction.getInstance().channel == 4) {
			if (PendingAction.getInstance().channel4Messages != null)
				itemCount2 = (short) PendingAction.getInstance().channel4Messages.size();
			setCoords(1, 4, 2);
			
		} else if (PendingAction.getInstance().channel == 1) {
			if (PendingAction.getInstance().channel1Messages != null)
				itemCount2 = (short) PendingAction.getInstance().channel1Messages.size();
			setCoords(1, 4, 2);
			
		} else if (PendingAction.getInstance().channel == 3) {
			if (PendingAction.getInstance().channel3Messages != null)
				itemCount2 = (short) PendingAction.getInstance().channel3Messages.size();
			setCoords(1, 4, 2);
			
		}
		else if (PendingAction.getInstance().channel == 8) {
			if (PendingAction.getInstance().channel8Messages != null)
				itemCount2 = (short) PendingAction.getInstance().channel8Messages.size();
			setCoords(1, 4, 2);
			
		}
		else if (PendingAction.getInstance().channel == 7) {
			if (PendingAction.getInstance().channel7Messages != null)
				itemCount2 = (short) PendingAction.getInstance().channel7Messages.size();
			setCoords(1, 4, 2);

		}

	}


	/**
	 * Drops the command list and submenu flag so the next screen starts without a popup.
	 */
	private void resetState() 
	{
		commandNames = null;
		hasSubmenu = 0;
	}

	/**
	 * Chat screen: draws the titled panel, then the message list of the selected channel, starting
	 * 8 pixels below the tab bar.
	 */
	private void drawItemList( Graphics g )
	{
		paintTitledPanel( g, "聊  天" );
		// The tab bar is the source of truth: the session channel is overwritten on every paint,
		// and refreshCount later reads this same value back.
		PendingAction.getInstance().channel = menu.getSelectedIndex();
		tabIndex2 = menu.getSelectedIndex();
		if (PendingAction.getInstance().channel == 0) {
			if (PendingAction.getInstance().channel0Messages != null) {
				drawList(g, PendingAction.getInstance().channel0Messages, (menu.bottom + 8));
			}
		}
		else if (PendingAction.getInstance().channel == 2) {
			if (PendingAction.getInstance().channel2Messages != null) {
				drawList(g, PendingAction.getInstance().channel2Messages, (menu.bottom + 8));
			}
		} else if (PendingAction.getInstance().channel == 6) {
			if (PendingAction.getInstance().channel6Messages != null) {
				drawList(g, PendingAction.getInstance().channel6Messages, (menu.bottom + 8));
			}
		} else if (PendingAction.getInstance().channel == 5) {
			if (PendingAction.getInstance().channel5Messages != null) {
				drawList(g, PendingAction.getInstance().channel5Messages, (menu.bottom + 8));
			}
		} else if (PendingAction.getInstance().channel == 4) {
			if (PendingAction.getInstance().channel4Messages != null) {
				drawList(g, PendingAction.getInstance().channel4Messages, (menu.bottom + 8));
			}
		} else if (PendingAction.getInstance().channel == 1) {
			if (PendingAction.getInstance().channel1Messages != null) {
				drawList(g, PendingAction.getInstance().channel1Messages, (menu.bottom + 8));
			}
		} else if (PendingAction.getInstance().channel == 3) {
			if (PendingAction.getInstance().channel3Messages != null) {
				drawList(g, PendingAction.getInstance().channel3Messages, (menu.bottom + 8));
			}
		} else if (PendingAction.getInstance().channel == 8) {
			if (PendingAction.getInstance().channel8Messages != null) {
				drawList(g, PendingAction.getInstance().channel8Messages, (menu.bottom + 8));
			}
		} else if (PendingAction.getInstance().channel == 7) {
			if (PendingAction.getInstance().channel7Messages != null) {

				drawList(g, PendingAction.getInstance().channel7Messages, (menu.bottom + 8));

			}
		}

	}

	/**
	 * Task screen: a header strip with column captions, then a paged list, then the loop-task
	 * counter at the bottom. Tab 0 lists currentTasks and any other tab lists entries.
	 */
	public void drawTaskPanel( Graphics g )
	{
		paintTitledPanel(g, "任务");
		tabIndex2 = menu.getSelectedIndex();
		// The list starts one text row below the header strip, which sits 2 pixels under the tab
		// bar.
		int header = (menu.bottom + GameConfig.fontHeight + 4);
		int titleBarH = (GameConfig.fontHeight + 2);
		reservedWidth = NetworkManager.getInstance().hasScrollBar ? ScrollBar.width : 0;
		 int[] BG =
		 {
			0xE7DDBC
		 };
		// Header strip width is the cell width less 20 pixels of margin and any scroll-bar width,
		// so captions never run under the bar.
		Draw.fillPanel( 10, (menu.bottom + 2), layout.getCell( 2, 1 ).getWidth() - 12 - 8 - reservedWidth, titleBarH, BG, true );
		
		Draw.drawString("任务名称", 12, (menu.bottom + 2), 0, 20);
		// Only tab 1 has a location column; anchor 24 is TOP|RIGHT in MIDP Graphics, so the
		// caption ends at the right margin.
		if (tabIndex2 == 1)
			Draw.drawString("任务地点", GameConfig.screenWidth - 12 - reservedWidth, (menu.bottom + 2), 0, 24);
		drawPagedList(g, mode, tabIndex2 == 0 ? PendingAction.getInstance().currentTasks : entries, (short) 12, //
				(short) header, selectedIndex, scrollOffset, visibleRows);
		// Draws done/total centred with anchor 17 (TOP|HCENTER), one text row plus 4 pixels above
		// the screen bottom.
		Draw.drawString(new StringBuffer().append("循环任务").append(PendingAction.getInstance().loopTaskDone).append("/").append(PendingAction.getInstance().loopTaskTotal).toString(),
				GameConfig.screenWidth >> 1,
				GameConfig.screenHeight - GameConfig.fontHeight - 4, 0, 17);
		
	}

	/**
	 * Backpack screen: background, title, gradient body, tab bar, character panel with equipment,
	 * item grid, then the popup last so it draws on top.
	 */
	private void drawBackpack( Graphics g )
	{
		Painter.getInstance().fillScreen( 0xD3943E );
		
		menu.getSelectedIndex();
		
		Painter.getInstance().drawTitle( g, "背包", 0x8D5A2D, UiLayout.centerX, 0, UiLayout.rightPanelX, 30 );
		
		// One gradient spans grid rows 2 to 5 across the full screen width.
		Painter.getInstance().fillGradient( helper.getCell( 2, 1 ).getX(), //
				helper.getCell( 2, 1 ).getY(), //
				GameConfig.screenWidth, //
				helper.getCell( 2, 1 ).getHeight()
						+ helper.getCell( 3, 1 ).getHeight()
						+ helper.getCell( 4, 1 ).getHeight()
						+ helper.getCell( 5, 1 ).getHeight(),
				new int[]
				{
					0x7C3F2C, 0xE4D192, 0xF8F0D0
				} );

		menu.paint( g );
		
		button.paint( g );
		
		button.drawItems( g, PendingAction.getInstance().equipment );

		// The slot count is set before the items so the grid is sized for the current bag.
		PendingAction.getInstance().itemGrid.setSlotCount( PendingAction.getInstance().bagSlotCount );

		PendingAction.getInstance().itemGrid.setItems( ( mode != -35 && mode != -72 ) ? PendingAction.getInstance().bagItems : PendingAction.getInstance().secondaryItems );
		
		
		// The grid is rebuilt only when it reports a change, not on every frame.
		if( PendingAction.getInstance().itemGrid.needsRefresh() )
			PendingAction.getInstance().itemGrid.refresh();
		PendingAction.getInstance().itemGrid.paint( g );
		
		drawPopup( g, Account.gold, -1, listHeight2, true );
	}

	/**
	 * Builds the backpack layout from screen size. Items go into PendingAction's itemGrid, which the
	 * shop screens reuse. The grid is 38 pixels shorter than the space under the tab bar, less a
	 * 12-pixel margin.
	 */
	public void initPanels()
	{
		helper = new GridLayout( (short) 0, (short) 0, GameConfig.screenWidth, GameConfig.screenHeight, maxSlots, maxPages, columnWidths,
				defaults );

		menu.setup( (short) 8, helper.getCell( 3, 1 ).getY(), //
				(short) ( UiLayout.rightMargin - 8 ), //
				(short) 32, hints, columnCount );

		button = new Button2( (short) ( ( GameConfig.screenWidth >> 1 ) - 115 + 12 ), (short) ( helper.getCell( 2, 1 )
				.getY() + 12 ), true, true, true, false );

		button.setPosition( ( GameConfig.screenWidth >> 1 ) + 12, //
				(short) ( helper.getCell( 2, 1 ).getY() + 8 ), 1 );

		PendingAction.getInstance().itemGrid = new Button2( 4, //
				( helper.getCell( 4, 1 ).getY() + 6 ), //
				UiLayout.rightMargin, //
				(short) ( GameConfig.screenHeight - 38 - menu.bottom - 12 ), 
				PendingAction.getInstance().bagSlotCount, false );
		// One grid under the names its readers use: the key handler, the item menus, ActionMenu.
		PendingAction.getInstance().popupMenu = PendingAction.getInstance().selectedItem = PendingAction.getInstance().bagGrid = PendingAction.getInstance().rightList = PendingAction.getInstance().itemGrid;
		listPanel = equipGrid = button;

		// A selectedSlot of -1 means no item is chosen; otherwise that slot is reselected and
		// focus leaves the tab bar.
		if( PendingAction.getInstance().selectedSlot != -1 )
			PendingAction.getInstance().itemGrid.select( PendingAction.getInstance().selectedSlot, true );

		// Gem-pick step: marks the network busy, dispatches the request, locks the grid and shows
		// the prompt, with focus kept off the tabs.
		if( confirmed2 )
		{
			NetworkManager.getInstance().setWaiting( true );
			Actions.getInstance().showFifthPage( (byte) 1, (byte) 0, 0, -1, (byte) 0 );
			menu.focused = false;
			PendingAction.getInstance().itemGrid.setLocked( true );
			showNotice( "请选择你要镶嵌的宝石" );
		}
		else
			menu.focused = PendingAction.getInstance().selectedSlot == -1;
	}

	/**
	 * Shop screen: the shop grid shows shopItems; the player's grid shows the table stored under
	 * tabKeys[tab], sized by tabSlotCounts[tab]. If no table exists for that key, the grid keeps
	 * its previous items.
	 */
	public void drawShopPanel( Graphics g )
	{
		NetworkManager.getInstance().drawListFrame( g, title, 0x8D5A2D, itemNames == null ? 0 : itemNames.length, getSelectedIndex(), actionIndex );
		
		PendingAction.getInstance().shopGrid.setSlotCount( PendingAction.getInstance().shopSlotCount );

		PendingAction.getInstance().shopGrid.setItems( PendingAction.getInstance().shopItems );

		
		if( menu != null && PendingAction.getInstance().itemGrid != null )
		{
			menu.paint( g );
			

			byte index = PendingAction.getInstance().tabSlotCounts[menu.getSelectedIndex()];
			
			PendingAction.getInstance().itemGrid.setSlotCount( index );
			
			

			String k = PendingAction.getInstance().tabKeys[menu.getSelectedIndex()];
			
			
			Hashtable propertyTable = (Hashtable) PendingAction.getInstance().tabItems.get( k );
			if( propertyTable != null )
			{
				PendingAction.getInstance().itemGrid.setItems( propertyTable );
			}
		}

		// At most one grid refreshes per frame, and the shop grid goes first; the player's grid
		// waits for a frame in which the shop grid is unchanged.
		if( PendingAction.getInstance().shopGrid.needsRefresh() )
		{
			PendingAction.getInstance().shopGrid.refresh();
		}
		else if( PendingAction.getInstance().itemGrid.needsRefresh() )
		{
			PendingAction.getInstance().itemGrid.refresh();
		}
		
		drawPopup( g, Account.gold, -1, listHeight2 + 1, true );
	}

	/**
	 * Paged shop: the shop grid shows the page table under the category tab's index, boxed as an
	 * Integer key; the player's grid is filled as in drawShopPanel.
	 */
	public void drawPagedItems( Graphics g )
	{
		NetworkManager.getInstance().drawListFrame( g, title, 0x8D5A2D, itemNames == null ? 0 : itemNames.length, getSelectedIndex(), actionIndex );

		
		PendingAction.getInstance().categoryTabs.paint( g );

		Hashtable propertyTable = (Hashtable) PendingAction.getInstance().goldShopItems.get( new Integer( PendingAction.getInstance().categoryTabs.getSelectedIndex() ) );

		// Slot count is at least 16, rounded up to a whole row of 8
		int n = propertyTable == null ? 0 : propertyTable.size();
		// Examples: 5 items give 16 slots, 17 give 16 + 8 = 24, 24 stay 24.
		if( n < 16 )
			n = 16;
		else
			n = ( n / 8 ) * 8 + //
					( ( n % 8 == 0 ) ? 0 : 8 );

		
		PendingAction.getInstance().shopGrid.setSlotCount( n );

		if( propertyTable != null )
		{
			PendingAction.getInstance().shopGrid.setItems( propertyTable );
		}

		menu.paint( g );
		

		byte index = PendingAction.getInstance().tabSlotCounts[menu.getSelectedIndex()];
		
		PendingAction.getInstance().itemGrid.setSlotCount( index );
		
		

		String k = PendingAction.getInstance().tabKeys[menu.getSelectedIndex()];
		
		
		propertyTable = (Hashtable) PendingAction.getInstance().tabItems.get( k );
		if( propertyTable != null )
		{
			PendingAction.getInstance().itemGrid.setItems( propertyTable );
		}

		if( PendingAction.getInstance().shopGrid.needsRefresh() )
		{
			PendingAction.getInstance().shopGrid.refresh();
		}
		else if( PendingAction.getInstance().itemGrid.needsRefresh() )
		{
			PendingAction.getInstance().itemGrid.refresh();
		}
		
		drawPopup( g, Account.gold, -1, listHeight2 + 1, true );
	}

	
	/**
	 * Point shop: the space between the tab bar and the bottom bar is split into two halves. The
	 * upper panel shows the tab's items, a scrolling line between the halves shows the points
	 * text, and the lower panel holds the wrapped description.
	 */
	public void drawPointShop( Graphics g )
	{
		int fontColor = 6896918;

		paintTitledPanel( g, "点数商店" );
		
		// Free height below the tab bar and above the 31-pixel bottom bar, less a 2-pixel margin
		// at each end.
		int rawSpaceH = GameConfig.screenHeight - 31 - ( menu.bottom + 2 ) - 2;
		
		// The lower panel starts half a text row below the middle, leaving room for the points
		// line drawn half a row above it.
		int pointsY = ( menu.bottom + 2 ) + ( rawSpaceH >> 1 ) + 2 + ( GameConfig.fontHeight >> 1 );
		
		Draw.fillPanel( 14, ( menu.bottom + 2 ) + 4, layout.getCell( 2, 1 ).getWidth() - 12 - 16, //
				( rawSpaceH >> 1 ) - 4 - ( GameConfig.fontHeight >> 1 ), new int[]
		{ 0xB7832B, 0xE4D192, 0xFDF0BA }, true );

		// Point-shop items are keyed by the tab index boxed as an Integer.
		PendingAction.getInstance().itemGrid.setItems( (Hashtable) PendingAction.getInstance().pointShopItems.get( new Integer( menu.getSelectedIndex() ) ) );
		PendingAction.getInstance().itemGrid.paint( g );
		
		Draw.fillPanel( 14, pointsY, layout.getCell( 2, 1 ).getWidth() - 12 - 16, //
				( rawSpaceH >> 1 ) - 6 - ( GameConfig.fontHeight >> 1 ), new int[]
		{ 0xB7832B, 0xE4D192, 0xFDF0BA }, true );

		TextUtil.drawText( PendingAction.pointsText, 14, ( menu.bottom + 2 ) + ( rawSpaceH >> 1 ) + 2 - ( GameConfig.fontHeight >> 1 ), layout.getCell( 2, 1 ).getWidth() - 12 - 16, 0xFF0000, 0, true );


		TextUtil.drawLines( g, //
				wrappedLines, //
				22, //
				pointsY + 4, //
				( rawSpaceH >> 1 ) - 6 - GameConfig.fontHeight, //
				fontColor, //
				20 );

		drawScoreBox( g, GameConfig.points, -1, listHeight2, false );

	}

	/**
	 * Slot picker: the top quarter of the screen holds the wrapped text and the rest holds the
	 * list. With height 320 and font height 16, the text box is 80 tall, the list box starts at
	 * 120 and is 162 tall, giving 10 visible rows. The mode parameter shadows the field of the
	 * same name.
	 */
	public void drawSlotSelect( Graphics g, byte mode )
	{
		int fontColor = 6896918;
		NetworkManager.getInstance().drawFrame( g, title );

		int baseOffset = GameConfig.screenHeight >> 2;

		Draw.fillPanel( 10, 40, layout.getCell( 2, 1 ).getWidth() - 12 - 8, baseOffset, new int[]
		{
				0xB7832B, 0xE4D192, 0xFDF0BA
		}, true );

		TextUtil.drawLines( g, wrappedLines, 22, 42, baseOffset - 4, fontColor, 20 );
		
		int listY = 38 + baseOffset + 2;
		
		int rawSpaceH = GameConfig.screenHeight - listY - 38;
		
		// Integer division drops a partly fitting row, so the last row never overflows the panel.
		visibleRows = (byte) ( rawSpaceH / GameConfig.fontHeight );
		
		Draw.fillPanel( 10, listY, layout.getCell( 2, 1 ).getWidth() - 12 - 8, rawSpaceH, new int[]
				{
						0xB7832B, 0xE4D192, 0xFDF0BA
				}, true );

		drawPagedList( g, mode, PendingAction.getInstance().cardOptions, (short) 10, //
				(short) ( 38 + baseOffset + 2 + 8 ), selectedIndex, scrollOffset, visibleRows );

		drawScoreBox( g, GameConfig.points, -1, listHeight2, false );
		
	}

	/**
	 * Text-only screen: the wrapped lines fill the area from y 42 to 66 pixels above the screen
	 * bottom.
	 */
	public void drawInfoPanel( Graphics g )
	{
		int fontColor = 6896918;
		NetworkManager.getInstance().drawFrame( g, title );

		int baseOffset = GameConfig.screenHeight >> 2;

		TextUtil.drawLines( g, wrappedLines, 18 , 42 , GameConfig.screenHeight - 28 - 38, fontColor, 20 );
		
		drawScoreBox( g, GameConfig.points, -1, listHeight2, false );

	}

	
	/**
	 * Animated text screen: the animator gets the current lines each frame; with null lines only
	 * the frame and score box are drawn.
	 */
	public void drawSimpleList( Graphics g )
	{
		int fontColor = 0xFF00;
		NetworkManager.getInstance().drawFrame( g, title );

		int baseOffset = GameConfig.screenHeight >> 2;

		int y = 28;
		if(wrappedLines != null) {
			animator.setLines(wrappedLines);
			
			animator.draw(g);
			
		}
		
		drawScoreBox( g, GameConfig.points, -1, listHeight2, false );
		
	}

	
	/**
	 * Works out where the list starts and how many rows it shows, counting the text lines, the
	 * items and one spare row. Soft keys are turned off first. itemNames must be non-null.
	 */
	public void updateLayout()
	{
		PendingAction.softKeys.setEnabled( false );
		short displayHeight = (short) (GameConfig.screenHeight / 2);
		byte totalItems = (byte) ( (wrappedLines != null ? wrappedLines.length : 0) + itemNames.length + 1);

		if( totalItems > GameConfig.mountSlot )
		{
			// Text rows that fit in the top half under the header. With height 320, font height 16
			// and headerImageWidth 16: (160 - 16 - 16) / 16 = 8.
			byte visibleRows = (byte) ( ( displayHeight - GameConfig.fontHeight - GameConfig.headerImageWidth ) / GameConfig.fontHeight );
			if( ( wrappedLines != null ? wrappedLines.length : 0 ) > visibleRows )
			{
				// Text longer than half the screen: the list starts one row below the middle.
				listTop = (short) ( displayHeight + GameConfig.fontHeight );
			}
			else
			{
				// Short text: the list starts just under it. Five lines give 16 + 16 + 6 * 16 =
				// 128.
				listTop = (short) ( GameConfig.fontHeight + GameConfig.headerImageWidth + ( ( wrappedLines != null ? wrappedLines.length : 0 ) + 1 ) * GameConfig.fontHeight );
			}

			// 48 pixels stay free at the bottom. With listTop 128 and height 320: (320 - 128 - 48)
			// / 16 = 9 rows.
			rowsPerPage = (byte) ( ( GameConfig.screenHeight - listTop - 40 - 8 ) / GameConfig.fontHeight );

		}
		else
		{
			if( wrappedLines == null )
			{
				listTop = (short) ( GameConfig.fontHeight + GameConfig.headerImageWidth );
			}
			else
				listTop = (short) ( GameConfig.screenHeight >> 1 );
			// All items fit, so one page holds them all; without text the list sits just under the
			// header, otherwise at mid-screen.
			rowsPerPage = (byte) itemNames.length;
		}
	}

	/**
	 * Detail screen: the list frame, an optional caption centred above the bottom, the item rows,
	 * an optional overlay, and finally the wrapped text through ListRender.
	 */
	public void drawDetails( Graphics g )
	{
		NetworkManager.getInstance().drawListFrame( g, title, 0x8D5A2D, itemNames == null ? 0 : itemNames.length, getSelectedIndex(), actionIndex );

		if( caption != null && !caption.equals( "" ) )
		{
			// The caption box is the text width plus 10. A 100-pixel caption on a 240-pixel screen
			// gives w 110 and x 65.
			int w = GameConfig.defaultFont.stringWidth( caption ) + 10;
			byte h = GameConfig.fontHeight;
			int x = ( GameConfig.screenWidth - w ) >> 1;
			int y = GameConfig.screenHeight - h - 10;
			Draw.drawCaptionBox( caption, x, y, w, h, (short) 3, 0xFFFFFF );
		}

		if( itemNames != null && PendingAction.getInstance().showItemList)
		{
			int[] BG =
			{
					0xB7832B, 0xFAE593, 0xFDF0BA
			};
			Draw.fillPanel( 12, listTop, TextUtil.listWidth(), GameConfig.screenHeight - listTop - 31 - 6, BG, true );
			Painter.getInstance().drawHighlight( 12, listTop + selectedIndex * GameConfig.fontHeight, TextUtil.listWidth(), GameConfig.fontHeight );

			short[] itemIds = null;
			String[] itemIcons = null;
			// Icons and ids come from the newest ItemPack, and only while an overlay is shown;
			// otherwise rows draw without icon or id.
			if( PendingAction.getInstance().overlay != null )
			{
				if( PendingAction.getInstance().itemPacks != null )
				{
					itemIds = ( ( ItemPack ) PendingAction.getInstance().itemPacks.elementAt( PendingAction.getInstance().itemPacks.size() - 1 ) ).itemIds;
					itemIcons = ( ( ItemPack ) PendingAction.getInstance().itemPacks.elementAt( PendingAction.getInstance().itemPacks.size() - 1 ) ).iconNames;
				}
			}

			// Paged case: rowsPerPage rows from scrollOffset, plus a scroll bar sized from the
			// full item count.
			if( itemNames.length > rowsPerPage )
			{
				for( byte index = 0; index < rowsPerPage; index++ )
				{
					drawScrollLine( g, (short) index, //
							itemIcons == null ? null : itemIcons[index + scrollOffset], //
							itemIds == null ? (short) 0 : itemIds[index + scrollOffset], //
							itemNames[index + scrollOffset], //
							PendingAction.getInstance().plainColors ? 0
									: GameConfig.qualityColors[0], //
							(short) ( GameConfig.screenWidth >> 2 ), //
							(short) ( listTop + index * GameConfig.fontHeight ), //
							getSelectedIndex() == index //
					);

				}

				NetworkManager.getInstance().drawScrollBar( g, GameConfig.screenWidth - 12, //
						listTop, GameConfig.screenHeight - 35, //
						rowsPerPage, itemNames.length, //
						getSelectedIndex(), false );
			}
			else
			{
				for( byte index = 0; index < itemNames.length; index++ )
				{
					drawScrollLine( g, (short) index, //
							itemIcons == null ? null : itemIcons[index], //
							itemIds == null ? (short) 0 : itemIds[index], //
							itemNames[index + scrollOffset], //
							PendingAction.getInstance().plainColors ? 0
									: GameConfig.qualityColors[0], //
							(short) ( GameConfig.screenWidth >> 2 ), //
							(short) ( listTop + index * GameConfig.fontHeight ), //
							getSelectedIndex() == index //
					);

				}
			}
		}
		if( PendingAction.getInstance().overlay != null )
			PendingAction.getInstance().overlay.paint( g, (int) GameConfig.overlayX, (int) GameConfig.overlayY );
		
		
		ListRender.paint( g, wrappedLines, 0, //
				GameConfig.descriptionX, //
				GameConfig.descriptionY, //
				GameConfig.descriptionWidth, //
				GameConfig.descriptionHeight, true );
		
	}

	/**
	 * Slot list: the panel, the text above the list, the highlight, then each row as an icon with
	 * its name 16 pixels to the right.
	 */
	private void drawSlotList( Graphics g )
	{
		paintListPanel( g, title, itemNames.length, getSelectedIndex(), actionIndex );

		g.setColor( 0 );
		drawList( g, wrappedLines, (short) ( GameConfig.fontHeight + 16 ), //
				(short) ( listTop - GameConfig.fontHeight * 2 - 16 ) );

		Painter.getInstance().drawHighlight( 12, listTop + selectedIndex * GameConfig.fontHeight, TextUtil.listWidth(), GameConfig.fontHeight );

		int iconX = 13;
		int mountW = 0;
		if( itemNames.length > rowsPerPage )
		{
			for( byte index = 0; index < rowsPerPage; index++ )
			{
				short y = (short) ( listTop + index * GameConfig.fontHeight );

				if( background != null )
				{
					MenuManager.getInstance().drawImage( g, background,(short) iconX, y, (byte) 20 );
				
					g.drawString( itemNames[index + scrollOffset], iconX + 16,  y, 20);
				}
			}

			NetworkManager.getInstance().drawScrollBar( g, GameConfig.screenWidth - 12, //
					listTop, GameConfig.screenHeight - 35, //
					rowsPerPage, itemNames.length, //
					getSelectedIndex(), false );
		}
		else
		{
			for( byte index = 0; index < itemNames.length; index++ )
			{
				short y = (short) ( listTop + index * GameConfig.fontHeight );
				if( background != null )
				{
					MenuManager.getInstance().drawImage( g, background, (short) iconX, y, (byte) 20 );
				}
				g.drawString( itemNames[index], iconX + 16,  y, 20);
			}
		}
	}

	
	/**
	 * Opens the hole picker for inlaying or stripping: returns from the backpack, places the title
	 * at y 50 and the box one text row plus 2 pixels below it, and builds a fresh bar. The
	 * selected hole is marked before layoutSlots runs.
	 */
	private void openPrompt()
	{
		goBack();

		headerY = 50;
		boxY = (headerY + GameConfig.fontHeight + 2);
		
		createBar(boxY, true);
		if(!confirmed2) { 
			// Fills the bar from the bag item chosen in the grid; skipped in the gem-pick step.
			applyProps(PendingAction.getInstance().bagItems, PendingAction.getInstance().itemGrid.getIndex());
		}
		bar.select(PendingAction.getInstance().inlayItemId, true);
		buttons[1].setState(4);
		buttons[2].setState(5);
		
		bar.refresh();
		title = actionMode == 1 ? "请选择你要镶嵌的孔位" : "请选择你要剥离的孔位";
		setCoords(1, 0, 2);
	}


	/**
	 * Inlay screen: frame, centred title, inlay box, then any tip wrapped in the space between the
	 * box and the bottom bar.
	 */
	private void drawTitleBar(Graphics g) {
		NetworkManager.getInstance().drawFrame(g, "背包");

		Draw.drawString(title, GameConfig.screenWidth >> 1, headerY, 0x8D5A2D, 17);

		drawInlayPanel(g);

		if (PendingAction.getInstance().inlayTip != null && !PendingAction.getInstance().inlayTip.equals("")) {
			int tipH = GameConfig.screenHeight - 31 - 12 - (boxY + boxHeight + GameConfig.fontHeight);
			// The tip is normalized and stored back, so the session holds the normalized text
			// after the first paint.
			PendingAction.getInstance().inlayTip = TextUtil.normalize(PendingAction.getInstance().inlayTip);
			TextUtil.drawWrapped(g, PendingAction.getInstance().inlayTip, boxX + LayoutConstants.textPadding, boxY + boxHeight + GameConfig.fontHeight, boxWidth
					- (LayoutConstants.textPadding << 1), tipH, 0x8D5A2D, 20);
		}

	}


	/**
	 * Lays out the inlay box at topY and builds a new slot bar. Buttons are created only once, but
	 * button 1's state is reset on every call. inlayConfirmed is cleared so each new bar starts
	 * unconfirmed.
	 */
	public void createBar(int topY, boolean editable) {
		if (buttons == null) {
			buttons = new Button[3];

			for (int index = 0; index < buttons.length; index++) {
				buttons[index] = Resources.createButton( 1, //
						Resources.lookup("inlayui", index + "inlayui"), //

						"inlayui", //
						"inlayui", //
						"ingame");
			}
		}
		buttons[1].setState(4);
		
		boxX = 16;
		boxY = topY;
		boxWidth = GameConfig.screenWidth - 24 - 8;
		boxHeight = (rowHeight * 3);

		
		// Centres the 150-pixel bar in the box and adds half a row. With screen width 240:
		// boxWidth 208, (208 - 150) >> 1 = 29, and 29 + 16 + 11 gives x 56.
		boxWidth2 = ((( boxWidth - ( (rowHeight + columns) * 6) ) >> 1) + boxX + (rowHeight>>1) );

		// Bar top sits (44 / 5 = 8) + 11 = 19 pixels below the box top at the default row height.
		boxHeight2 = ( ( boxY + ( (rowHeight << 1) / 5 ) ) + (rowHeight>>1) );
		barWidth2 = ( (rowHeight + columns) * 6);
		// Two rows of 26 pixels, 52 in all.
		barHeight2 = ( (rowHeight + columns + 1) * 2);
		
		bar = new Button2(boxWidth2, boxHeight2, barWidth2,barHeight2,  12, editable);
		listHeight = boxHeight;
		PendingAction.getInstance().inlayConfirmed = false;
	}

    /*
     * Draws and drives a tabbed social menu: friends, blacklist and wanted lists, team,
     * master/apprentice, marriage, mail, guild, rankings, NPCs and a contact page. Most list data
     * lives on the shared PendingAction singleton, while this object keeps only paging state
     * (firstVisible, cursorRow, pageSize, itemCount) and layout values computed ahead of painting.
     * Loader methods such as initTabs, openRanking, setItems, reloadItems and refreshPlayerCard fill
     * that state, usually after marking NetworkManager busy and sending a TaskManager request. The
     * paint methods then read it back, so each tab's setup must run before its paint method. The
     * per-tab paint methods start by drawing the shared frame through paintTitledPanel or
     * paintSectionHeader, then hand rows to drawPagedList.
     */

    public void paintListPanel(Graphics g) {
        // The box is moved up by the number of scrolled rows times the font height, so it scrolls
        // along with the ScrollPanel content.
        Draw.fillRect(panelX, panelY - ScrollPanel.scrollRows * GameConfig.fontHeight, panelWidth, panelHeight,
                new int[]{12026667, 14995858, 16642234}, true);
        scrollPanel.paint(g);
        int key = PendingAction.getInstance().currentKey;
        // Requires setEntries to have stored an entry under currentKey; Hashtable.get returns null
        // for a missing key, and the field access would then throw.
        String name = ((Member) PendingAction.getInstance().entryTable.get(new Integer(key))).name;
        if (mode == 11) {
            Draw.drawString(name, GameConfig.screenWidth >> 1, panelY + textOffsetY, 9263661, 17);
        }
        if (PendingAction.getInstance().showTitle) {
            Draw.drawString(name, 24, panelY + textOffsetY - ScrollPanel.scrollRows * GameConfig.fontHeight - 1,
                    1110603, 20);
        }
    }

    /**
     * Returns true only if the item exists and its hole state at index fits the action: inlay (1)
     * takes state 1 (empty), strip (2) takes states 2, 3 or 4 (a gem).
     */
    private boolean matchesFilter(int index) {
        // The states are the holes (sockets) of the bag item that openPrompt stored (applyProps),
        // the filter the action ActionMenu set (actionMode 1 inlay, 2 strip).
        int key = PendingAction.getInstance().currentKey;
        Item item = PendingAction.getInstance().entryTable == null ? null : (Item) PendingAction.getInstance().entryTable.get(new Integer(key));
        if (item != null && index < item.sockets.length) {
            byte[] states = item.sockets;
            if (actionMode == 1) {
                if (states[index] == 1) {
                    return true;
                }
                return false;
            }
            if (actionMode == 2) {
                if (states[index] != 2 && states[index] != 3 && states[index] != 4) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the table and key on the shared PendingAction; paintListPanel and matchesFilter read
     * them later.
     */
    public void setEntries(Hashtable entryTable, int key) {
        PendingAction.getInstance().entryTable = entryTable;
        PendingAction.getInstance().currentKey = key;
    }

    private void paintTeamTab(Graphics g) {
        paintTitledPanel(g, "队伍");
        // The menu's selection picks the sub-tab, and a zero member count for it skips the list.
        boardIndex = menu.getSelectedIndex();
        if (PendingAction.boardCounts[boardIndex] != 0) {
            drawPagedList(g, mode, PendingAction.getInstance().teamMembers, (short) 12,
                    (short) (menu.bottom + 8), selectedIndex, scrollOffset, visibleRows);
        }
    }

    /**
     * Starts the relation screen on the friends tab. The request (1,1,"") is the same one
     * handleTabChange sends for tab 0, so the first list comes in without a tab change.
     */
    private void initTabs() {
        resetState3();
        listLoaded = false;
        friendTab = 0;
        tabIndex2 = 0;
        commandNames = UiLayout.relationLabels;
        // friendTab is 0 at this point, so the menu opens with the first relation label selected.
        menu.setup((short) 4, (short) 38, (short) UiLayout.rightMargin, (short) 32, commandNames, (byte) friendTab);
        menu.cyclic = true;
        initLayout();
        NetworkManager.getInstance().setWaiting(true);
        TaskManager.getInstance().request((byte) 1, (byte) 1, "");
        setCoords(1, 4, 2);
    }

    private void paintFriendTab(Graphics g) {
        paintTitledPanel(g, "好友");
        friendTab = menu.getSelectedIndex();
        // The list begins one font line plus 4 pixels below the menu top, which leaves room for
        // the column header row drawn below.
        int listY = menu.bottom + GameConfig.fontHeight + 4;
        int headerHeight = GameConfig.fontHeight + 2;
        reservedWidth = 0;
        if (NetworkManager.getInstance().hasScrollBar) {
            reservedWidth = ScrollBar.width;
        }
        // The header bar is as wide as the main layout cell less the side margins and
        // reservedWidth. The column titles below are placed at the left edge, the center and the
        // right edge, matching the columns paintListRow draws.
        Draw.fillRect(10, menu.bottom + 2, layout.getCell(2, 1).getWidth() - 12 - 8 - reservedWidth, headerHeight, new int[] { 15195580 }, true);
        Draw.drawString("昵称", 12, menu.bottom + 2, 0, 20);
        Draw.drawString("等级", GameConfig.screenWidth >> 1, menu.bottom + 2, 0, 17);
        Draw.drawString("职业", GameConfig.screenWidth - 12 - reservedWidth, menu.bottom + 2, 0, 24);
        // Rows are drawn only once the server list has arrived (listLoaded) and holds at least one
        // item.
        if (listLoaded && PendingAction.getInstance().listItems != null && !PendingAction.getInstance().listItems.isEmpty()) {
            drawPagedList(g, mode, PendingAction.getInstance().listItems, (short) 12, (short) listY, selectedIndex, scrollOffset,
                    visibleRows);
        }
    }

    private void paintMasterTab(Graphics g) {
        paintTitledPanel(g, "师徒关系");
        rowIndex = menu.getSelectedIndex();
        int listY = menu.bottom + 8;
        if (listLoaded && PendingAction.rowCounts[rowIndex] != 0) {
            drawPagedList(g, mode, entries, (short) 12, (short) listY, selectedIndex,
                    scrollOffset, visibleRows);
        }
    }

    private void paintMailTab(Graphics g, Vector list) {
        paintSectionHeader(g, "邮件");
        // The list starts below the header bar, which begins at y 39 and is fontHeight + 4 tall.
        int listY = 38 + GameConfig.fontHeight + 4;
        reservedWidth = 0;
        if (NetworkManager.getInstance().hasScrollBar) {
            reservedWidth = ScrollBar.width;
        }
        Draw.fillRect(8, 39, GameConfig.screenWidth - 12 - 4 - reservedWidth, GameConfig.fontHeight + 4, new int[] { 15195580 }, true);
        Draw.drawString(UiLayout.headerLabels[0], 12, 41, 0, 20);
        // 6 + (screenWidth - 12) - 6 is screenWidth - 12, the right edge used for right-aligned
        // columns, moved left by reservedWidth.
        Draw.drawString(UiLayout.headerLabels[1], 6 + (GameConfig.screenWidth - 12) - 6 - reservedWidth, 41, 0, 24);
        drawPagedList(g, mode, list, (short) 12, (short) listY, selectedIndex, scrollOffset, visibleRows);
        int barX = 6 + (GameConfig.screenWidth - 12) - (ScrollBar.width >> 1);
        int barTop = 38;
        int barHeight = GameConfig.screenHeight - 38 - 31;
    }

    /**
     * Lays out the spouse card and creates the animator that paintMarriageTab paints. It must run
     * before that tab is painted while marriageState is above 0.
     */
    public void refreshPlayerCard() {
        initLayout();
        if (PendingAction.getInstance().marriageState > 0) {
            String[] values = new String[] { PendingAction.getInstance().spouseInfo.name,
                    PendingAction.getInstance().spouseInfo.level + "",
                    Faction.nameOf(PendingAction.getInstance().spouseInfo.profession),
                    PendingAction.getInstance().spouseInfo.race == 1 ? "龙之传人" : "恶魔之子",
                    PendingAction.getInstance().spouseInfo.guildName };
            cardX = 16;
            cardY = 46;
            cardWidth = (short) ((GameConfig.screenWidth >> 1) - GameConfig.chatCharWidth - cardX - 4);
            // The card is at least 113 pixels tall: a text height of 90 gives 113, while 110 gives
            // 118.
            cardHeight = (short) (105 > Painter.getInstance().lineHeight ? 113 : Painter.getInstance().lineHeight + 8);
            Painter.getInstance().setLabels(UiLayout.matchInfoLabels, values, cardX + cardWidth + 2, cardY + 2);
            // The info box fills the height left below the card. With screenHeight 320 and cardHeight
            // 113 it is 320-38-31-12-113-4 = 122 pixels.
            infoBoxHeight = GameConfig.screenHeight - 38 - 31 - 12 - cardHeight - 4;
            int boxY = cardY + cardHeight + 4;
            if (buildSummaryText()) {
                animator = new FrameTimer(helpText, layout.getCell(2, 1).getX() + 12 + 4, boxY,
                        layout.getCell(2, 1).getWidth() - 24, infoBoxHeight, 8142636, (byte) 0);
            }
        } else {
            // no spouse: an empty text box, which the keys and taps scroll as the page's text
            animator = new FrameTimer(null, 0, 0, 0, 0, 0, (byte) 0);
        }
        setCoords(1, 4, 2);
    }

    /**
     * Builds four "label + value" lines from spouseInfo into helpText, each ending in a newline.
     * It always returns true, so the callers' checks always pass.
     */
    private boolean buildSummaryText() {
        StringBuffer buf = new StringBuffer();
        buf.append(UiLayout.loveInfoLabels[0]);
        buf.append(PendingAction.getInstance().spouseInfo.loveScore);
        buf.append("\n");
        buf.append(UiLayout.loveInfoLabels[1]);
        buf.append(PendingAction.getInstance().spouseInfo.loveRank);
        buf.append("\n");
        buf.append(UiLayout.loveInfoLabels[2]);
        buf.append(PendingAction.getInstance().spouseInfo.loveDays);
        buf.append("\n");
        buf.append(UiLayout.loveInfoLabels[3]);
        buf.append(PendingAction.getInstance().spouseInfo.loveLevel);
        buf.append("\n");
        this.helpText = buf.toString();
        return true;
    }

    private void paintMarriageTab(Graphics g) {
        // Only marriageState 1 gets the first title; every other state, 0 included, gets the
        // second.
        if (PendingAction.getInstance().marriageState == 1) {
            headerTitle = "爱情信息";
        } else {
            headerTitle = "婚姻关系";
        }
        NetworkManager.getInstance().drawTitle(g, headerTitle);
        if (PendingAction.getInstance().marriageState > 0) {
            Draw.fillRect(cardX, cardY, cardWidth, cardHeight, new int[]{11301955, 14995858}, true);
            // The spouse figure sits at the card's horizontal center and three quarters down. With
            // cardHeight 113 that is 56 + 28 = 84 below cardY.
            PendingAction.getInstance().spouseInfo.draw(g, cardX + (cardWidth >> 1), cardY + ((cardHeight >> 1) + (cardHeight >> 2)));
            Painter.getInstance().drawLabels(g);
            int boxX = layout.getCell(2, 1).getX() + 12;
            int boxWidth = layout.getCell(2, 1).getWidth() - 24;
            Draw.fillRect(boxX, cardY + cardHeight + 2, boxWidth, infoBoxHeight, new int[]{12026667, 14995858, 14995858, 16642234}, true);
            if (buildSummaryText()) {
                // Uses the animator built in refreshPlayerCard; this method does not create it.
                animator.draw(g);
            }
        }
    }

    /**
     * Draws the frame shared by the menu-based tabs: the title label, the tab menu, a filled panel
     * from the menu top down to 31 pixels above screenHeight, and a scroll bar at the panel's right
     * edge.
     */
    public void paintTitledPanel(Graphics g, String title) {
        Painter.getInstance().fillScreen(13866046);
        Painter.getInstance().drawTitle(g, title, 9263661, UiLayout.centerX, 0,
                UiLayout.rightPanelX, 30);
        menu.paint(g);
        Painter.getInstance().drawPanel(layout.getCell(2, 1).getX(), this.menu.bottom,
                layout.getCell(2, 1).getWidth(), GameConfig.screenHeight - this.menu.bottom - 31,
                new int[] { 8142636, 14995858, 16314576 });
        // In mode -7 the first three sub-tabs get no scroll bar.
        if (this.mode == -7 && (this.tabIndex2 == 0 || this.tabIndex2 == 1 || this.tabIndex2 == 2)) {
            return;
        }
        int barX = layout.getCell(2, 1).getX() + layout.getCell(2, 1).getWidth()
                - ScrollBar.width - 2;
        int barTop = this.menu.bottom;
        int barHeight = GameConfig.screenHeight - this.menu.bottom - 31;
        // The bar's span is sized from pageSize, itemCount and the current selection.
        NetworkManager.getInstance().drawScrollBar(g, barX, barTop, barTop + barHeight, (int) visibleRows,
                (int) itemCount2, (int) getSelectedIndex(), false);
    }

    /**
     * Works like paintTitledPanel but has no tab menu: the panel runs the full screen width from y
     * 38.
     */
    public void paintSectionHeader(Graphics g, String title) {
        Painter.getInstance().fillScreen(13866046);
        int left = 0;
        int top = 38;
        short width = GameConfig.screenWidth;
        int height = GameConfig.screenHeight - top - 31;
        Painter.getInstance().drawTitle(g, title, 9263661, UiLayout.centerX, 0, UiLayout.rightPanelX, 30);
        Painter.getInstance().drawPanel(left, top, width, height, new int[] { 8142636, 14995858, 16314576 });
        int barX = 6 + (GameConfig.screenWidth - 12) - (ScrollBar.width >> 1);
        int barTop = 38;
        int barHeight = GameConfig.screenHeight - 38 - 31;
        // Mode -86 scrolls by whole starting positions instead of rows. With 20 items and a page
        // of 6 the bar gets 15 steps of size 1.
        if (this.mode == -86) {
            NetworkManager.getInstance().drawScrollBar(g, barX, barTop, barTop + barHeight, 1, itemCount2 - (int) visibleRows + 1, (int) getSelectedIndex(), false);
        } else {
            NetworkManager.getInstance().drawScrollBar(g, barX, barTop, barTop + barHeight, (int) visibleRows, (int) itemCount2,
                    (int) getSelectedIndex(), false);
        }
    }

    /**
     * Rebuilds the grid whose cell (2,1) the panel, header and info box widths come from. It is
     * built from the current screen sizes, so callers rebuild it on setup.
     */
    private void initLayout() {
        layout = new GridLayout((short) 0, (short) 0, GameConfig.screenWidth, GameConfig.screenHeight, (short) 4, (short) 1,
                new short[] { 10, 12, 66, 12 }, new short[] { 100 });
    }

    /**
     * Does nothing while the menu index equals friendTab, so it is safe to call on every frame. A
     * new index sends the matching list request (subtype 1, 2 or 3) after setting the busy flag.
     */
    private void handleTabChange() {
        byte tab = this.menu.getSelectedIndex();
        if (this.friendTab != tab) {
            this.friendTab = tab;
            switch (this.friendTab) {
                case 0:
                    NetworkManager.getInstance().setWaiting(true);
                    TaskManager.getInstance().request((byte) 1, (byte) 1, "");
                    open((byte) -31, "好友列表");
                    break;
                case 1:
                    NetworkManager.getInstance().setWaiting(true);
                    TaskManager.getInstance().request((byte) 1, (byte) 2, "");
                    open((byte) -32, "黑名单");
                    break;
                case 2:
                    NetworkManager.getInstance().setWaiting(true);
                    TaskManager.getInstance().request((byte) 1, (byte) 3, "");
                    open((byte) -33, "通缉");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws one relation row with the name clipped to nameWidth, the level centered, and the
     * faction right-aligned at the scroll bar's left edge.
     */
    public void paintListRow(Graphics g, Frame item, short x, short y, short rowIndex, short selectedIndex) {
        int nameWidth = (GameConfig.screenWidth >> 1) - 12 - GameConfig.chatCharWidth;
        reservedWidth = 0;
        if (NetworkManager.getInstance().hasScrollBar) {
            reservedWidth = ScrollBar.width;
        }

        TextUtil.drawText(item.text, x, y, nameWidth,
                item.unlocked ? 0 : 12697792,
                1, selectedIndex == rowIndex);
        if (mode == -48) {
            // Locked items show dashes in place of level and faction, and Faction.nameOf is called
            // only for unlocked ones.
            Draw.drawString(item.unlocked ? item.level + "" : "-- ",
                    GameConfig.screenWidth >> 1, y,
                    item.unlocked ? 0 : 12697792,
                    17);

            String factionName = "";
            if (item.unlocked) {
                factionName = Faction.nameOf(item.factionId);
            }

            Draw.drawString(item.unlocked ? factionName : "--",
                    GameConfig.screenWidth - 12 - reservedWidth, y,
                    item.unlocked ? 0 : 12697792,
                    24);
        } else {
            Draw.drawString(item.unlocked ? item.level + "" : "-- ",
                    GameConfig.screenWidth >> 1, y,
                    item.unlocked ? 0 : 12697792,
                    17);
            String factionName = "";
            if (item.unlocked) {
                factionName = Faction.nameOf(item.factionId);
            }

            Draw.drawString(item.unlocked ? factionName : "--",
                    GameConfig.screenWidth - 12 - reservedWidth, y,
                    item.unlocked ? 0 : 12697792,
                    24);
        }
    }

    /**
     * Resets paging, then sizes the page for a non-empty list. A null or empty list leaves
     * itemCount at 0.
     */
    private void setItems(Vector items) {
        resetState3();
        if (items != null && !items.isEmpty()) {
            itemCount2 = (short) items.size();
            // The text area is the screen height less the header, footer, margins and a header
            // row. With screenHeight 320 and fontHeight 16, (320-38-31-12-16+4)/16 = 227/16 = 14 rows.
            this.visibleRows = (byte) ((GameConfig.screenHeight - 38 - 31 - 12 - GameConfig.fontHeight + 4) / GameConfig.fontHeight);
            // Runs after the reset, so it only pulls the cursor back into range when the new list
            // is short.
            adjustScroll(this.itemCount2, getSelectedIndex(), (short) this.visibleRows);
            setCoords(1, 4, 2);
        } else {
            itemCount2 = 0;
            setCoords(1, 4, 2);
        }
    }

    private void paintGuildTab(Graphics g) {
        paintSectionHeader(g, "帮派");
        int listY = 38 + GameConfig.fontHeight + 4;
        reservedWidth = 0;
        if (NetworkManager.getInstance().hasScrollBar) {
            reservedWidth = ScrollBar.width;
        }
        Draw.fillRect(8, 39, GameConfig.screenWidth - 12 - 4 - reservedWidth, GameConfig.fontHeight + 4, new int[] { 15195580 }, true);
        Draw.drawString("角色", 12, 41, 0, 20);
        Draw.drawString("等级", GameConfig.screenWidth >> 1, 41, 0, 17);
        Draw.drawString("职务", 6 + (GameConfig.screenWidth - 12) - 6 - reservedWidth, 41, 0, 24);
        // The extra pixel lines the rows up under the header bar.
        drawPagedList(g, mode, PendingAction.getInstance().listItems, (short) 12,
                (short) (listY + 1), selectedIndex, scrollOffset, visibleRows);
    }

    /**
     * Draws a guild row, with the color set by quality for unlocked members. Locked members always
     * use the first quality color.
     */
    private void paintDetailRow(Graphics g, Frame item, short x, short y, short rowIndex, short selectedIndex) {
        reservedWidth = 0;
        if (NetworkManager.getInstance().hasScrollBar) {
            reservedWidth = ScrollBar.width;
        }

        int offset = 0;

        int rightX = 6 + (GameConfig.screenWidth - 12) - 6 - reservedWidth;
        int nameWidth = (GameConfig.screenWidth >> 1) - 12 - GameConfig.chatCharWidth;
        String roleTitle = getInstance().getRoleTitle(item);
        int color;
        if (item.quality == 3) {
            color = item.unlocked ? 15550986 : GameConfig.qualityColors[0];
        } else if (item.quality == 2) {
            color = item.unlocked ? 15571968 : GameConfig.qualityColors[0];
        } else {
            color = item.unlocked ? 0 : GameConfig.qualityColors[0];
        }
        TextUtil.drawText(item.text, x, y, nameWidth, color, 1, selectedIndex == rowIndex);
        Draw.drawString(item.unlocked ? item.level + "" : "-- ", GameConfig.screenWidth >> 1, y, color, 17);
        Draw.drawString(roleTitle, rightX, y, color, 24);
    }

    /**
     * index is a decimal string. It selects a row of rankSideTable, whose field 1 is the name and
     * field 0 the category. The same index then selects a row of that category's vector in lists,
     * whose fields 2 and 0 give the request type and rank type. A non-numeric index throws
     * NumberFormatException.
     */
    private void openRanking(String index) {
        this.resetState3();
        this.title = ((String[]) PendingAction.getInstance().rankSideTable.elementAt(Integer.parseInt(index)))[1] + "排行榜";
        byte category = Byte.parseByte(((String[]) PendingAction.getInstance().rankSideTable.elementAt(Integer.parseInt(index)))[0]);
        this.rankCategory = category;
        // rankCategory and rankIndex are saved so that reloadItems can find the same row again.
        this.rankIndex = Byte.parseByte(index);
        Vector entries = (Vector) PendingAction.getInstance().lists.get(new Integer(category));
        byte requestType = Byte.parseByte(((String[]) entries.elementAt(Integer.parseInt(index)))[2]);
        byte type = Byte.parseByte(((String[]) entries.elementAt(Integer.parseInt(index)))[0]);
        this.rankType = type;
        NetworkManager.getInstance().setWaiting(true);
        TaskManager.getInstance().request((byte) 1, requestType, type, (byte) 0, (byte) 0);
    }

    /**
     * Runs after ranking data arrives. Field 3 of the row chosen in openRanking selects the
     * coordinate setup when both titles and rows are present. clearCachedData nulls both, so after
     * a clear this falls into the empty branch and does not read lists.
     */
    public void reloadItems() {
        if (PendingAction.getInstance().columnTitles != null && PendingAction.getInstance().rankRows != null) {
            this.itemCount2 = (short) PendingAction.getInstance().rankRows.size();
            this.visibleRows = (byte) ((GameConfig.screenHeight - 38 - 31 - 12 - GameConfig.fontHeight + 4) / GameConfig.fontHeight);
            String flag = ((String[]) ((Vector) PendingAction.getInstance().lists.get(new Integer(this.rankCategory))).elementAt(this.rankIndex))[3];
            if (Byte.parseByte(flag) == 1) {
                this.setCoords(1, 4, 2);
            } else {
                this.setCoords(1, 100, 2);
            }
        } else {
            this.itemCount2 = 0;
            this.setCoords(1, 100, 2);
        }
    }

    private void paintRankTab(Graphics g) {
        paintSectionHeader(g, this.title);
        reservedWidth = 0;
        if (NetworkManager.getInstance().hasScrollBar) {
            reservedWidth = ScrollBar.width;
        }
        int width = GameConfig.screenWidth - 12 - 4 - reservedWidth - 4;
        // Columns take 1/8, 3/8, 1/4 and 1/4 of the width. For width 200 that is 25, 75, 50 and
        // 50; integer division can leave a few pixels unused.
        colWidth1 = width / 8;
        colWidth2 = width * 3 / 8;
        colWidth3 = width / 4;
        colWidth4 = width / 4;
        int listY = 38 + GameConfig.fontHeight + 4;
        if (PendingAction.getInstance().columnTitles != null) {
            Draw.fillRect(8, 39, GameConfig.screenWidth - 12 - 4 - reservedWidth,
                    GameConfig.fontHeight + 4, new int[] { 15195580 }, true);
            // The first title is centered in column 1 and the last is aligned to the right end of
            // column 4.
            Draw.drawString(PendingAction.getInstance().columnTitles[0], 12 + (colWidth1 >> 1), 41, 0, 17);
            Draw.drawString(PendingAction.getInstance().columnTitles[1], 12 + colWidth1 + 1, 41, 0, 20);
            Draw.drawString(PendingAction.getInstance().columnTitles[2], 12 + colWidth1 + colWidth2, 41, 0, 20);
            Draw.drawString(PendingAction.getInstance().columnTitles[3],
                    12 + colWidth1 + colWidth2 + colWidth3 + colWidth4, 41, 0, 24);
        }
        if (PendingAction.getInstance().rankRows != null) {
            drawPagedList(g, mode, PendingAction.getInstance().rankRows, (short) 12,
                    (short) (listY + 1), selectedIndex, scrollOffset, visibleRows);
        }
    }

    /**
     * Places rank, name, owner and points in the four columns set by paintRankTab. Points are
     * drawn at the right end of the fourth column.
     */
    private void paintRankRow(Graphics g, Frame item, short x, short y, short rowIndex, short selectedIndex) {
        reservedWidth = 0;
        if (NetworkManager.getInstance().hasScrollBar) {
            reservedWidth = ScrollBar.width;
        }
        int offset = 0;
        int color = item.unlocked ? 0 : GameConfig.qualityColors[0];
        byte rank = item.rank;
        String name = item.text;
        String owner = item.owner;
        int points = item.points;
        TextUtil.drawText(rank + "", x - 2, y, colWidth1 - 1, color, 0, selectedIndex == rowIndex);
        TextUtil.drawText(name, x + colWidth1 - 1, y, colWidth2 - 4, color, 1, selectedIndex == rowIndex);
        TextUtil.drawText(owner, x + colWidth1 + colWidth2 - 2, y, colWidth3 - 2, color, 1, selectedIndex == rowIndex);
        TextUtil.drawText(points + "", x + colWidth1 + colWidth2 + colWidth3 - 2 + colWidth4, y,
                colWidth4 - 1, color, 2, selectedIndex == rowIndex);
    }

    /**
     * Drops every cached ranking structure from PendingAction, so openRanking and reloadItems need
     * fresh server data before they can read it again.
     */
    public void clearCachedData() {
        PendingAction.getInstance().rankData = null;
        PendingAction.getInstance().columnTitles = null;
        PendingAction.getInstance().rankSideTable = null;
        PendingAction.getInstance().rankLabels = null;
        PendingAction.getInstance().rankTypes = null;
        PendingAction.getInstance().rankRows = null;
        PendingAction.getInstance().rankTable = null;
        PendingAction.getInstance().lists = null;
    }

    private void paintNpcTab(Graphics g) {
        paintSectionHeader(g, "NPC列表");
        drawPagedList(g, mode, PendingAction.getInstance().npcList, (short) 12,
                (short) (GameConfig.fontHeight / 2 + 38), selectedIndex, scrollOffset, visibleRows);
    }

    /**
     * Resetting subTab keeps the old selection index from carrying over onto a new label set.
     */
    public void setTabLabels(String[] tabs) {
        this.tabIndex2 = 0;
        this.commandNames = tabs;
    }

    /**
     * Moves both PendingAction and this screen to stage 3 and shows the chosen RecordEntry. Its
     * description is wrapped to the default text width for the detail view.
     */
    public void selectEntry(short index) {
        PendingAction.getInstance().stage = 3;
        this.state = 3;
        RecordEntry entry = (RecordEntry) PendingAction.getInstance().listItems.elementAt(index);
        this.selectedValue = entry.count;
        this.selectedTitle = entry.label;
        this.detailLines = TextUtil.wrap(entry.description, TextUtil.defaultWidth());
        // Scrolling is reset so that the detail text starts at its first line.
        this.resetScroll();
        this.setCoords(1, 100, 2);
    }

    /**
     * Clamps the paging to the current list size first, so the sender is read at a valid selection
     * after items were removed.
     */
    public void selectMailItem(short index) {
        if (PendingAction.getInstance().listItems != null && !PendingAction.getInstance().listItems.isEmpty()) {
            this.itemCount2 = (short) PendingAction.getInstance().listItems.size();
            this.adjustScroll(itemCount2, index, (short) this.visibleRows);
            this.selectedName = ((MailItem) PendingAction.getInstance().listItems.elementAt(getSelectedIndex())).sender;
            // Sets Input's refresh mode after a mail item has been selected.
            Input.getInstance().refreshMode = 1;
        } else {
            this.selectedName = "";
            this.itemCount2 = 0;
        }
        this.setCoords(1, 4, 2);
    }

    /**
     * Works like selectMailItem, but the list here holds MailEntry objects. The same listItems
     * vector holds a different element type depending on the tab.
     */
    public void selectNote(short index) {
        // The forum list's rows as painted (entries); listItems holds the same posts for the actions.
        if (PendingAction.getInstance().entries != null && !PendingAction.getInstance().entries.isEmpty()) {
            this.itemCount2 = (short) PendingAction.getInstance().entries.size();
            this.adjustScroll(itemCount2, index, (short) this.visibleRows);
            this.selectedName = ((MailEntry) PendingAction.getInstance().entries.elementAt(getSelectedIndex())).text;
        } else {
            this.selectedName = "";
            this.itemCount2 = 0;
        }
        this.setCoords(1, 4, 2);
    }

    /**
     * Builds a four-line text of date, title, sender and content and shows it in a DetailPopup. An
     * empty list only resets coordinates.
     */
    public void showMailDetail(short index) {
        if (PendingAction.getInstance().listItems != null && !PendingAction.getInstance().listItems.isEmpty()) {
            MailItem mail = (MailItem) PendingAction.getInstance().listItems.elementAt(index);
            this.selectedTitle = mail.title;
            StringBuffer buffer = new StringBuffer();
            buffer.append("日期：" + mail.date);
            buffer.append("\n");
            buffer.append("标题：" + this.selectedTitle);
            buffer.append("\n");
            buffer.append("发件人：" + mail.sender);
            buffer.append("\n");
            buffer.append("邮件内容：" + mail.content);
            // A DetailPopup is constructed first, and DetailPopup.getInstance() then shows the text.
            new DetailPopup("邮件", 0, mode);
            DetailPopup.getInstance().setText(buffer.toString());
        } else {
            this.setCoords(1, 100, 2);
        }
    }

    /**
     * Keeps the cursor valid after the list changes, moving by at most one row each call. If
     * selected is past the end, the cursor moves up, or the page moves up once the cursor is on
     * the first row. Then, for count 10, 6 visible rows and cursorRow 5, 5+6 > 10 gives cursorRow
     * 4 and firstVisible + 1.
     */
    public void adjustScroll(int count, short selected, short visibleRows) {
        if (selected > count - 1) {
            if (this.scrollOffset > 0) {
                this.scrollOffset = (short) (scrollOffset - 1);
            } else if (selectedIndex > 0) {
                this.selectedIndex = (short) (selectedIndex - 1);
            }
        }

        if (count > visibleRows && this.scrollOffset + visibleRows > count) {
            this.scrollOffset = (short) (scrollOffset - 1);
            this.selectedIndex = (short) (selectedIndex + 1);
        }
    }

    /**
     * Draws the contact page as four fixed text lines, one font height apart, starting at y 43
     * inside a filled panel.
     */
    private void paintAttributes(Graphics g) {
        paintListPanel(g, title, itemCount2, getSelectedIndex(), visibleRows);
        Painter.getInstance().drawPanel(4, 38, UiLayout.rightMargin, GameConfig.screenHeight - 38 - 30,
                new int[] { 8142636, 14995858, 16314576 });
        g.setColor(0);
        // Anchor 20 is Graphics.LEFT | Graphics.TOP, so x 19 and y 43 give each line's top-left
        // corner.
        g.drawString(MenuText.contactInfoNames[0], 19, 43, 20);
        // The second line has the client version appended to its label.
        g.drawString(MenuText.contactInfoNames[1] +
                GameConfig.clientVersion, 19, 43 + GameConfig.fontHeight, 20);
        g.drawString(MenuText.contactInfoNames[2], 19, 43 + GameConfig.fontHeight * 2, 20);
        g.drawString(MenuText.contactInfoNames[3], 19, 43 + GameConfig.fontHeight * 3, 20);
    }

    /*
     * Draws and drives one menu screen that can show several views: a list under a description, a
     * blinking splash, a paged list with tab buttons, a mail with attachment rows, a ten-row settings
     * grid, and a target list with two drop-down lists. The views and the dialog methods share list
     * state through the PendingAction singleton and through this object's selection, scroll and row
     * fields. Each show method replaces the current dialog and calls configure. closeDialog then uses
     * the current action code to rebuild the list or detail view that the dialog covered.
     */

    /**
     * Splits the screen at its midpoint: the wrapped description fills y 42 up to the middle, and
     * the list starts 4 px below it; with a 320 px screen the text gets 118 px and the list starts
     * at y 164.
     */
    private void paintDescribedList(Graphics graphics, Vector vector) {
        paintSectionHeader(graphics, this.title);
        int i = 42;
        int m = (GameConfig.screenHeight >> 1) - i;
        int m2 = (GameConfig.screenHeight >> 1) + 4;
        // Room is kept for the scroll bar only while the UI is being dragged; otherwise the width
        // is 0.
        this.reservedWidth = NetworkManager.getInstance().hasScrollBar ? ScrollBar.width : 0;
        TextUtil.drawLines(graphics, this.wrappedLines, 12, i, m, 9263661, 20);
        // The list is skipped when the vector is null or empty, so only the description shows.
        if (vector != null && !vector.isEmpty()) {
            drawPagedList(graphics, this.mode, vector, (short) 12, (short) m2, this.selectedIndex, this.scrollOffset, this.visibleRows);
        }
    }

    /**
     * Screen -88: the captured screenshot. Nothing is drawn without one, and the blink counter
     * (which the screenshot key needs above 5 to go back to -87) only advances while it exists.
     */
    private void paintSplash(Graphics graphics) {
        if (Labels.capturedImage != null) {
            Draw.drawImage(Labels.capturedImage, 0, 0, 0);
            // blinks the prompt: shown on every third frame
            if (this.blinkTick++ % 3 == 0) {
                Draw.drawString("按任意键继续", GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, 16777215, 17);
            }
        }
    }

    private void paintPagedList(Graphics graphics, Vector vector) {
        paintSectionHeader(graphics, this.title);
        int i = 42;
        int i2 = GameConfig.screenHeight - 30 - GameConfig.fontHeight - 10;
        this.reservedWidth = NetworkManager.getInstance().hasScrollBar ? ScrollBar.width : 0;
        String str = "第" + PendingAction.getInstance().currentPage + "页";
        // Subtraction binds tighter than the shift, so this is (screenWidth - labelWidth) / 2; on
        // a 240 px screen with a 40 px label, x is 100.
        int stringWidth = GameConfig.screenWidth - GameConfig.defaultFont.stringWidth(str) >> 1;
        int i3 = GameConfig.screenHeight - GameConfig.fontHeight - 6 - 4;
        Draw.drawString(str, stringWidth, i3, 0, 20);
        // The tab images are loaded once; after that every paged-list paint reuses the static
        // array.
        if (itemTemplates == null) {
            itemTemplates = new Button[2];
            for (int i4 = 0; i4 < itemTemplates.length; i4++) {
                itemTemplates[i4] = ImageLoader.load(1, ImageLoader.getPath("tab", i4 + ""), "tab", "tab", "ui");
            }
        }
        // The two tab buttons sit 36 px either side of the centre, vertically centred on the page
        // label line.
        NetworkManager.getInstance().drawButton(graphics, itemTemplates[0], 0, 4, (GameConfig.screenWidth >> 1) - 36, i3 + (GameConfig.fontHeight >> 1));
        NetworkManager.getInstance().drawButton(graphics, itemTemplates[1], -1, 6, (GameConfig.screenWidth >> 1) + 36, i3 + (GameConfig.fontHeight >> 1));
        if (vector != null) {
            drawPagedList(graphics, this.mode, vector, (short) 12, (short) i, this.selectedIndex, this.scrollOffset, this.visibleRows);
        }
    }

    /**
     * Draws the title block, then the content block, then one row per attachment, moving y down
     * after each; the final y gives the scrollable size.
     */
    private void paintMail(Graphics graphics, MailEntry entry) {
        paintSectionHeader(graphics, this.title);
        if (entry != null) {
            // The visible mail area is the screen minus 80 px of chrome; on a 320 px screen that
            // is 240 px, which gives 15 rows at a 16 px line height.
            this.visibleHeight = GameConfig.screenHeight - 38 - 30 - 12;
            this.reservedWidth = NetworkManager.getInstance().hasScrollBar ? ScrollBar.width >> 1 : 0;
            Draw.setClip(0, 40, GameConfig.screenWidth, this.visibleHeight);
            int i = this.contentTop;
            // Only the first wrapped line is drawn flush; continuation lines get a leading space
            // so they read as indented under the label.
            String[] wrap = TextUtil.wrap("标题：" + entry.text, GameConfig.screenWidth - 36 - this.reservedWidth);
            Draw.fillRect(12, i, GameConfig.screenWidth - 24 - this.reservedWidth, GameConfig.fontHeight * wrap.length, new int[]{15195580}, true);
            for (int i2 = 0; i2 < wrap.length; i2++) {
                if (i2 == 0) {
                    Draw.drawString(wrap[0], 14, i + 1, 0, 20);
                } else {
                    Draw.drawString(" " + wrap[i2], 14, i + 1, 0, 20);
                }
                // Title lines advance one pixel more than the line height, while content lines
                // below advance exactly one line height.
                i += GameConfig.fontHeight + 1;
            }
            String[] wrap2 = TextUtil.wrap("内容：" + entry.content, GameConfig.screenWidth - 36 - this.reservedWidth);
            Draw.fillRect(12, i, GameConfig.screenWidth - 24 - this.reservedWidth, GameConfig.fontHeight * wrap2.length, new int[]{15195580}, true);
            for (int i3 = 0; i3 < wrap2.length; i3++) {
                if (i3 == 0) {
                    Draw.drawString(wrap2[0], 14, i + 1, 0, 20);
                } else {
                    Draw.drawString(" " + wrap2[i3], 14, i + 1, 0, 20);
                }
                i += GameConfig.fontHeight;
            }
            if (entry.attachments != null) {
                // paintMailRow returns the y below each row, so attachments stack without
                // overlapping whatever their wrapped height.
                Vector vector = entry.attachments;
                for (int i4 = 0; i4 < vector.size(); i4++) {
                    i = paintMailRow(i4, i, (MailEntry) vector.elementAt(i4));
                }
            }
            this.contentSize = i - this.contentTop;
            // The full-screen clip is restored before the row counts are derived, so later drawing
            // is not cut to the mail area.
            Draw.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            this.visibleRows = (byte) (this.visibleHeight / GameConfig.fontHeight);
            this.itemCount2 = (short) ((byte) (this.contentSize / GameConfig.fontHeight));
        }
    }

    /**
     * Draws one attachment row: the label, then as much text as fits beside it, then the remaining
     * text rewrapped at full width below, then the suffix near the right edge; it returns the y
     * where the next row starts.
     */
    private int paintMailRow(int i, int i2, MailEntry entry) {
        this.reservedWidth = NetworkManager.getInstance().hasScrollBar ? ScrollBar.width : 0;
        int i3 = i2;
        int i4 = 12;
        int i5 = 16;
        int stringWidth = GameConfig.defaultFont.stringWidth(entry.label + "：");
        int stringWidth2 = GameConfig.defaultFont.stringWidth(entry.suffix);
        // Left edge that keeps the suffix clear of the right margin; the suffix is drawn 5 px
        // further left than this.
        int i6 = GameConfig.screenWidth - 12 - stringWidth2;
        int i7 = 3;
        // The label starts at x 15, or at x 31 when the entry is indented.
        Draw.drawString(entry.label + "：\t", i7 + (entry.indented ? i4 + i5 : i4), i3, entry.labelColor, 20);
        String str = "";
        int i8 = i4 + 4;
        // Width left beside the label: on a 240 px screen with a 40 px label and no scroll bar,
        // 240 - 52 - 3 - 12 - 4 = 169 px.
        int i9 = GameConfig.screenWidth - (i4 + stringWidth) - i7 - 12 - 4 - this.reservedWidth;
        // Text goes beside the label only if the label is narrower than the screen minus 36 px and
        // more than two characters of room remain; otherwise all of the text moves below.
        if (stringWidth < GameConfig.screenWidth - 36 && i9 > 2 * GameConfig.chatCharWidth) {
            String[] wrap = TextUtil.wrap(entry.text, i9);
            Draw.drawString(wrap[0], i4 + stringWidth + i7 + 2, i3, entry.textColor, 20);
            // The wrapped pieces after the first are joined back together so they can be rewrapped
            // at the wider width used below the label.
            for (int i10 = 1; i10 < wrap.length; i10++) {
                str = str + wrap[i10];
            }
        } else {
            str = entry.text;
        }
        // With no overflow text, y still moves down one line, so the suffix sits on the line under
        // the label.
        if (str != null && !str.equals("")) {
            String[] wrap2 = TextUtil.wrap(str, GameConfig.screenWidth - 36 - this.reservedWidth);
            for (int i10 = 0; i10 < wrap2.length; i10++) {
                i3 += GameConfig.fontHeight;
                Draw.drawString(wrap2[i10], i8, i3, entry.textColor, 20);
                // If the last wrapped line reaches past the suffix's left edge, one more line is
                // added so the suffix does not overlap it.
                if (i10 == wrap2.length - 1 && i8 + GameConfig.defaultFont.stringWidth(wrap2[i10]) > i6) {
                    i3 += GameConfig.fontHeight;
                }
            }
        } else {
            i3 += GameConfig.fontHeight;
        }
        Draw.drawString(entry.suffix, i6 - 3 - 2, i3, entry.suffixColor, 20);
        return i3 + GameConfig.fontHeight;
    }

    /**
     * Lays out ten setting rows: a label column at x 30 and a value box that starts 20 px past the
     * width of the widest label text, with arrow buttons on both sides of each box.
     */
    private void paintSettings(Graphics graphics) {
        NetworkManager.getInstance().drawScroll(graphics, this.itemCount2, 17, getSelectedIndex(), this.visibleRows);
        Painter.getInstance().drawTitle(graphics, "设置", 9263661, UiLayout.centerX, 0, UiLayout.rightPanelX, 30);
        Painter.getInstance().drawPanel(2, 36, UiLayout.rightMargin, GameConfig.screenHeight - 38 - 30 - 2, new int[]{8142636, 14995858, 16314576});
        NetworkManager.getInstance().drawScrollBar(graphics, GameConfig.screenWidth - 12, 33, GameConfig.screenHeight - 30, 5, MenuText.settingMenuNames.length, this.indexBase, false);
        int labelX = 30;
        int top = 50;
        short valueX = (short) (labelX + GameConfig.defaultFont.stringWidth("屏蔽玩家") + 20);
        short valueWidth = (short) (GameConfig.screenWidth - valueX - 40);
        short rowHeight = (short) (GameConfig.fontHeight + 5);
        // Spreads the height left after six rows evenly; with a 320 px screen and a 16 px line
        // height, rows are 21 px and the gap is (240 - 126) / 6 = 19 px.
        this.rowGap = (short) ((GameConfig.screenHeight - top - 30 - 6 * rowHeight) / 6);
        this.leftArrowX = (short) (valueX - this.arrowHalfWidth - 2);
        this.rightArrowX = (short) (valueX + valueWidth + this.arrowHalfWidth + 2);
        this.rowsTop = (short) (top + 2);
        // Clips to the grid area so rows shifted by settingsOffset do not draw over the title or
        // the bottom bar.
        graphics.setClip(labelX, top, GameConfig.screenWidth, GameConfig.screenHeight - 40 - 50);
        for (int row = 0; row < MenuText.settingMenuNames.length; row++) {
            Draw.fillRect(valueX, top + (rowHeight + this.rowGap) * row, valueWidth, rowHeight, new int[]{16777215, 14995858}, true);
            // The red border always marks the cursor row, whichever row the loop is drawing.
            Draw.drawBorder(valueX, top + (rowHeight + this.rowGap) * this.clampedIndex, valueWidth - 1, rowHeight - 1, 2, 2, 16711680);
            // The cursor row gets both full arrow buttons; every other row draws regions of the
            // first arrow button on both sides.
            if (this.clampedIndex == row) {
                this.arrows[0].draw(graphics, this.leftArrowX + this.arrowHalfWidth, top + (rowHeight + this.rowGap) * row + 2 + (this.arrowHeight >> 1));
                this.arrows[1].draw(graphics, this.rightArrowX - this.arrowHalfWidth, top + (rowHeight + this.rowGap) * row + 2 + (this.arrowHeight >> 1));
            } else {
                this.arrows[0].drawRegion(graphics, 0, 0, this.leftArrowX + this.arrowHalfWidth, top + (rowHeight + this.rowGap) * row + 2 + (this.arrowHeight >> 1));
                this.arrows[0].drawRegion(graphics, 2, 0, this.rightArrowX - this.arrowHalfWidth, top + (rowHeight + this.rowGap) * row + 2 + (this.arrowHeight >> 1));
            }
            Draw.drawBorderedString(MenuText.settingMenuNames[row], labelX, top + (rowHeight + this.rowGap) * (row - this.indexBase), 16766720, 0, 20);
        }
        // current value of each settings row (the ten ...Choice fields: the values the keys change
        // and the save sends)
        Draw.drawTextInBox(MenuText.chatTypeNames[this.displayEffectChoice], valueX, top + (rowHeight + this.rowGap) * (0 - this.indexBase), valueWidth, rowHeight, (short) 3, 0);
        Draw.drawTextInBox(MenuText.onOffNames[this.worldChatChoice], valueX, top + (rowHeight + this.rowGap) * (1 - this.indexBase), valueWidth, rowHeight, (short) 3, 0);
        Draw.drawTextInBox(MenuText.onOffNames[this.raceChatChoice], valueX, top + (rowHeight + this.rowGap) * (2 - this.indexBase), valueWidth, rowHeight, (short) 3, 0);
        Draw.drawTextInBox(MenuText.onOffNames[this.areaChatChoice], valueX, top + (rowHeight + this.rowGap) * (3 - this.indexBase), valueWidth, rowHeight, (short) 3, 0);
        Draw.drawTextInBox(MenuText.onOffNames[this.privateChatChoice], valueX, top + (rowHeight + this.rowGap) * (4 - this.indexBase), valueWidth, rowHeight, (short) 3, 0);
        Draw.drawTextInBox(MenuText.rankColumnNames[this.playerLabelChoice], valueX, top + (rowHeight + this.rowGap) * (5 - this.indexBase), valueWidth, rowHeight, (short) 3, 0);
        Draw.drawTextInBox(MenuText.onOffNames[this.weatherChoice], valueX, top + (rowHeight + this.rowGap) * (6 - this.indexBase), valueWidth, rowHeight, (short) 3, 0);
        Draw.drawTextInBox(MenuText.onOffNames[this.hidePlayersChoice], valueX, top + (rowHeight + this.rowGap) * (7 - this.indexBase), valueWidth, rowHeight, (short) 3, 0);
        // Reads the step setting through its doubled encoding (2, 4, 6).
        Draw.drawTextInBox(MenuText.rowCountNames[(this.chatRowsChoice >> 1) - 1], valueX, top + (rowHeight + this.rowGap) * (8 - this.indexBase), valueWidth, rowHeight, (short) 3, 0);
        Draw.drawTextInBox(MenuText.onOffNames[this.autoSelectChoice], valueX, top + (rowHeight + this.rowGap) * (9 - this.indexBase), valueWidth, rowHeight, (short) 3, 0);
        graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    /**
     * Sets the list up when PendingAction holds entries, and falls back to the empty configuration
     * otherwise; in both cases the list mode becomes 1 and the page size becomes
     * GameConfig.mountSlot.
     */
    public void showEntries() {
        if (PendingAction.getInstance().listItems != null && !PendingAction.getInstance().listItems.isEmpty()) {
            this.itemCount2 = (short) PendingAction.getInstance().listItems.size();
            setCoords(1, 4, 2);
            // The highlight cursor is sized to the text width and one line height.
            PendingAction.getInstance().cursor = Draw.createCursor(TextUtil.listWidth(), (short) GameConfig.fontHeight, 1144385017);
            // visibleRows here is still the value from before this call, because pageRows is only
            // assigned at the end of the method.
            adjustScroll(this.itemCount2, getSelectedIndex(), (short) this.visibleRows);
        } else {
            this.itemCount2 = 0;
            setCoords(1, 100, 2);
        }
        PendingAction.getInstance().listMode = 1;
        this.visibleRows = GameConfig.mountSlot;
    }

    /**
     * Handles a touch in one frame: a tap in the left half of the box runs onKeyReleased and a tap
     * in the right half runs onKeyHeld, and both close the drop-downs first; each drop-down is
     * then updated and may confirm a selection or take focus.
     */
    private void handleTouch() {
        if (NetworkManager.getInstance().isPointerIn(this.boxX, this.boxY, this.boxWidth >> 1, this.boxHeight)) {
            if (PendingAction.getInstance().candidateList != null) {
                PendingAction.getInstance().candidateList.setActive(false);
            }
            if (PendingAction.getInstance().targetList != null) {
                PendingAction.getInstance().targetList.setActive(false);
            }
            onKeyLeft();
            TextUtil.inputActive = true;
        } else if (NetworkManager.getInstance().isPointerIn(this.boxX + (this.boxWidth >> 1), this.boxY, this.boxWidth >> 1, this.boxHeight)) {
            if (PendingAction.getInstance().candidateList != null) {
                PendingAction.getInstance().candidateList.setActive(false);
            }
            if (PendingAction.getInstance().targetList != null) {
                PendingAction.getInstance().targetList.setActive(false);
            }
            onKeyRight();
            TextUtil.inputActive = true;
        }
        // While the target list is open, a confirmed pick goes to handleSelect; if an update has
        // just opened it, the candidate list loses focus, text input stops and the main panel
        // becomes active.
        if (PendingAction.getInstance().targetList != null) {
            if (PendingAction.getInstance().targetList.isShown()) {
                PendingAction.getInstance().targetList.update();
                if (PendingAction.getInstance().targetList.isConfirmed()) {
                    handleSelect();
                }
            } else {
                PendingAction.getInstance().targetList.update();
                if (PendingAction.getInstance().targetList.isShown()) {
                    if (PendingAction.getInstance().candidateList != null) {
                        PendingAction.getInstance().candidateList.setActive(false);
                    }
                    TextUtil.inputActive = false;
                    PendingAction.mainPanel.setActive(true);
                }
            }
        }
        if (PendingAction.getInstance().candidateList != null) {
            // The candidate list polls input before its update, which the target list does not do.
            PendingAction.getInstance().candidateList.pollInput();
            if (PendingAction.getInstance().candidateList.isShown()) {
                PendingAction.getInstance().candidateList.update();
                if (PendingAction.getInstance().candidateList.isConfirmed()) {
                    handleSelect();
                }
            } else {
                PendingAction.getInstance().candidateList.update();
                // Opening the candidate list closes the target list and stops text input, so only
                // one drop-down is active at a time.
                if (PendingAction.getInstance().candidateList.isShown()) {
                    if (PendingAction.getInstance().targetList != null) {
                        PendingAction.getInstance().targetList.setActive(false);
                    }
                    TextUtil.inputActive = false;
                }
            }
        }
    }

    /**
     * Draws the upper and lower boxes, then inside the lower clip the target names, the extra text
     * lines, and the two drop-downs placed at the running y. It then draws a scroll bar sized from
     * the total height and a hint while a drop-down is open.
     */
    public void paintTargets(Graphics graphics) {
        int i = 16711680;
        NetworkManager.getInstance().drawTitle(graphics, this.title);
        Draw.fillRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight, new int[]{12026667, 14995858, 16642234}, true);
        Draw.fillRect(this.boxX, this.listTop, this.boxWidth, this.boxHeight - 4, new int[]{12026667, 14995858, 16642234}, true);
        int i2 = 14;
        int i4 = this.boxY;
        graphics.setClip(0, GameConfig.fontHeight + 25, GameConfig.screenWidth, this.visibleRows * GameConfig.fontHeight);
        if (this.currentPanel != null) {
            this.currentPanel.draw(graphics, i2, i4 + 2, this.boxHeight - 8);
        }
        Draw.setClip(this.boxX, this.listTop, this.boxWidth, this.boxHeight - 8);
        int i6 = this.contentStartY;
        int i7 = this.contentStartY;
        if (PendingAction.getInstance().targets != null && !PendingAction.getInstance().targets.isEmpty()) {
            String str = "目标:";
            for (byte b = 0; b < PendingAction.getInstance().targets.size(); b++) {
                // The selected target is highlighted only while its row lies inside the visible
                // band; with a 320 px screen and a 16 px line height, that band is y 33 to 286,
                // both ends excluded.
                if (i7 > GameConfig.fontHeight + 16 && i7 < GameConfig.screenHeight - 17 - 16 && this.selectedIndex == b) {
                    Painter.getInstance().drawHighlight(12, i7, TextUtil.listWidth(), GameConfig.fontHeight);
                }
                // The prefix is drawn only on the first row, but every name is offset by its
                // width, so all names line up in one column.
                if (b == 0) {
                    graphics.setColor(16711680);
                    graphics.drawString(str, i2, i7, 20);
                }
                ChatEntry entry = (ChatEntry) PendingAction.getInstance().targets.elementAt(b);
                graphics.setColor(entry.color);
                graphics.drawString(entry.name, i2 + GameConfig.defaultFont.stringWidth(str), i7, 20);
                i7 += GameConfig.fontHeight;
            }
        }
        graphics.setColor(i);
        if (this.lines != null) {
            for (short s = 0; s < this.lines.length; s++) {
                graphics.drawString(this.lines[s], 14, i7, 20);
                i7 += GameConfig.fontHeight + 2;
            }
        }
        if (PendingAction.getInstance().targetList != null && this.targetItems != null) {
            this.targetListY = i7;
            // A drop-down is laid out again only when its y has changed and it is open, which
            // avoids relayout on every frame.
            if (PendingAction.getInstance().targetList.y != i7) {
                PendingAction.getInstance().targetList.y = i7;
                if (PendingAction.getInstance().targetList.isShown()) {
                    PendingAction.getInstance().targetList.refresh();
                }
            }
            PendingAction.getInstance().targetList.setData(this.targetItems);
            // Each drop-down takes one rowHeight in the running y, whether or not it is open.
            i7 += this.rowHeight;
        }
        if (PendingAction.getInstance().candidateList != null && this.candidateItems != null) {
            Draw.drawString(this.optionalLabel, i2, i7, i, 20);
            int i8 = i7 + GameConfig.fontHeight;
            this.candidateListY = i8;
            if (PendingAction.getInstance().candidateList.y != i8) {
                PendingAction.getInstance().candidateList.y = i8;
                if (PendingAction.getInstance().candidateList.isShown()) {
                    PendingAction.getInstance().candidateList.refresh();
                }
            }
            PendingAction.getInstance().candidateList.setData(this.candidateItems);
            i7 = i8 + this.rowHeight;
        }
        this.contentExtent = i7 - this.contentStartY;
        // The guard prevents division by a zero rowHeight. The page count is extent/row + 1 -
        // box/row + 1, so extent 100, row 20 and box 60 give 5 + 1 - 3 + 1 = 4.
        if (this.contentExtent != 0 && this.rowHeight != 0) {
            NetworkManager.getInstance().drawScrollBar(graphics, GameConfig.screenWidth - 18, this.listTop, this.listTop + this.boxHeight - 8, 1, this.contentExtent / this.rowHeight + 1 - this.boxHeight / this.rowHeight + 1, (this.listTop - this.contentStartY) / this.rowHeight, false);
        }
        Draw.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // The hint at the bottom shows only while a drop-down is open, and names a double tap or
        // the 0 key depending on the input mode.
        if (PendingAction.getInstance().targetList != null && PendingAction.getInstance().targetList.isShown() || PendingAction.getInstance().candidateList != null && PendingAction.getInstance().candidateList.isShown()) {
            if (NetworkManager.getInstance().useDoubleTap) {
                Draw.drawString(this.tapHint, (GameConfig.screenWidth >> 1) - (GameConfig.defaultFont.stringWidth(this.tapHint) >> 1), GameConfig.screenHeight - 30, 16777215, 20);
            } else {
                Draw.drawString(this.keyHint, (GameConfig.screenWidth >> 1) - (GameConfig.defaultFont.stringWidth(this.keyHint) >> 1), GameConfig.screenHeight - 30, 16777215, 20);
            }
        }
        NetworkManager.getInstance().resetClip();
    }

    /**
     * Like the other show methods, builds a fresh dialog tagged with the current action; the
     * previous dialog is dropped.
     */
    public void showMessage(String str, int i, short s, byte b, int i2) {
        this.currentMenu = new AbilityStats();
        this.currentMenu.setMessage(str, i, s, this.mode, b, i2);
        setCoords(1, 0, 2);
    }

    public void showText(String str) {
        this.currentMenu = new AbilityStats();
        this.currentMenu.setText(str);
        setCoords(1, 0, 2);
    }

    public void showRequest(String str, short s, int i) {
        this.currentMenu = new AbilityStats();
        this.currentMenu.setRequest(str, s, i, this.mode);
        setCoords(1, 0, 2);
    }

    public void showConfirm(String str, short s, int i) {
        this.currentMenu = new AbilityStats();
        this.currentMenu.setConfirm(str, s, i, this.mode);
        setCoords(1, 0, 2);
    }

    public void showChoice(String str, int i, int i2, byte b) {
        this.currentMenu = new AbilityStats();
        this.currentMenu.setChoice(str, i, this.mode, i2, (short) b);
        setCoords(1, 0, 2);
    }

    /**
     * Unlike the public show methods, this sets messageShown and does not call configure, so the
     * list underneath keeps its current configuration.
     */
    private void showNotice(String str) {
        this.messageShown = true;
        this.currentMenu = new AbilityStats();
        this.currentMenu.setMessage(str, -1, (short) 0, this.mode, (byte) 1, -1);
    }

    /**
     * Dismisses the dialog, clears the pending state, and rebuilds the view that matches the
     * action code.
     */
    public void closeDialog() {
        this.currentMenu = null;
        this.messageShown = false;
        PendingAction.getInstance().pendingState = 0;
        switch (this.mode) {
            case -72:
            case -35:
                // Requires itemList to be set, because its index selects the entry shown again.
                showDetail(PendingAction.getInstance().stallItems, this.itemList.getIndex());
                break;
            case -70:
            case 36:
            case 37:
            case 38:
            case 39:
                // the bag grid and its items (the gem-pick notice of 39 closes here too)
                showDetail(PendingAction.getInstance().bagItems, PendingAction.getInstance().itemGrid.getIndex());
                break;
            case -48:
                if (this.entries != null) {
                    setCoords(1, 4, 2);
                    break;
                }
                setCoords(1, 100, 2);
                break;
            case -43:
                break;
            // Chooses the item table by the current tab: tab 2 looks it up by the selected
            // category boxed as an Integer, and tab 3 looks it up by the name at the selected tab;
            // other tabs rebuild nothing.
            case -39:
                {
                    Object first = null;
                    Object second = null;
                    int count = 0;
                    switch (GameConfig.selectedTab) {
                        case 2:
                            {
                                byte category = PendingAction.getInstance().categoryTabs.getSelectedIndex();
                                showDetail((Hashtable) PendingAction.getInstance().goldShopItems.get(new Integer(category)), PendingAction.getInstance().secondaryList.getIndex());
                                return;
                            }
                        case 3:
                            {
                                String str = PendingAction.getInstance().tabKeys[getInstance().categoryTabs.getSelectedIndex()];
                                showDetail((Hashtable) PendingAction.getInstance().tabItems.get(str), PendingAction.getInstance().primaryList.getIndex());
                                return;
                            }
                        default:
                            return;
                    }
                }
            case -31:
                setCoords(1, 4, 2);
                break;
            case -11:
                // The point shop's goods of the selected tab, at the goods grid's slot.
                showDetail((Hashtable) PendingAction.getInstance().pointShopItems.get(new Integer(menu.getSelectedIndex())), PendingAction.getInstance().popupMenu.getIndex());
                break;
            case 10:
                returnToList();
                break;
            case 35:
            case 42:
                setCoords(1, 4, 2);
                break;
            case 61:
                if (this.subMode == 0) {
                    setCoords(1, 4, 2);
                }
                break;
            case 63:
                if (this.subMode == 0) {
                    if (PendingAction.getInstance().otherList != null) {
                        setCoords(1, 4, 2);
                        break;
                    }
                    setCoords(1, 100, 2);
                }
                break;
            // Without a specific action, the configuration follows whichever data exists: list
            // items first, then posts, and otherwise the empty configuration.
            default:
                if (PendingAction.getInstance().listItems != null) {
                    setCoords(1, 4, 2);
                    break;
                }
                if (PendingAction.getInstance().posts != null) {
                    setCoords(1, 0, 2);
                    break;
                }
                setCoords(1, 100, 2);
                break;
        }
    }

    /**
     * Runs command 1 with the text, then sizes the header area from the header image and wraps the
     * description to fit beside it. Finally it resets the list selection and scroll state.
     */
    public void openDetail(String title, String description) {
        open((byte) 1, title);
        if (PendingAction.getInstance().headerImage != null) {
            // With a 48 by 32 image, overlayX = 24 + 16 = 40 and overlayY = 40 + 48 + 20 = 108.
            GameConfig.headerImageWidth = (short) PendingAction.getInstance().headerImage.width;
            GameConfig.headerImageHeight = (short) PendingAction.getInstance().headerImage.height;
            GameConfig.overlayX = (short) (24 + (GameConfig.headerImageHeight >> 1));
            GameConfig.overlayY = (short) (40 + GameConfig.headerImageWidth + 20);
        }
        PendingAction.getInstance().headerShown = true;
        PendingAction.getInstance().cursor = Draw.createCursor(TextUtil.listWidth(), (short) GameConfig.fontHeight, 1144385017);
        // With overlayX 40 and headerImageHeight 32, descriptionX is 40 + 12 + 16 = 68, and the
        // description's width reaches 18 px in from the right edge; without a header image, the
        // previous image values are reused.
        GameConfig.descriptionX = (short) (GameConfig.overlayX + 12 + (GameConfig.headerImageHeight >> 1));
        GameConfig.descriptionY = 52;
        GameConfig.descriptionWidth = GameConfig.screenWidth - GameConfig.descriptionX - 12 - 6;
        GameConfig.descriptionHeight = GameConfig.fontHeight * 4;
        if (description == null) {
            this.wrappedLines = null;
        } else {
            this.wrappedLines = TextUtil.wrap(TextUtil.format(description), GameConfig.descriptionWidth - 6);
        }
        setCoords(1, 100, 2);
        resetState();
        PendingAction.getInstance().selectedEntry = null;
        PendingAction.getInstance().secondaryList = null;
        PendingAction.getInstance().scrollOffset = 0;
        PendingAction.getInstance().secondaryList = null;
    }

    /**
     * Rebuilds the view from the last post, so posts must not be empty. It restores that post's
     * selection and scroll position and opens its entries if it has any.
     */
    public void refresh() {
        PendingAction.getInstance().listMode = 0;
        byte size = (byte) PendingAction.getInstance().posts.size();
        ForumPost post = (ForumPost) PendingAction.getInstance().posts.elementAt(size - 1);
        // The description and panel header are rebuilt only when there is more than one post.
        if (size - 1 != 0) {
            this.wrappedLines = TextUtil.wrap(TextUtil.format(post.text), GameConfig.descriptionWidth - 6 - 2);
            PendingAction.mainPanel.setHeader(TextUtil.format(post.text), (GameConfig.screenWidth >> 2) - 12, 40, (GameConfig.screenWidth >> 2) - 12, GameConfig.headerImageWidth);
        }
        // A first item id of 0 means the post has no items to preload.
        if (post.itemIds != null && post.itemIds[0] != 0) {
            for (byte b = 0; b < post.itemIds.length; b++) {
                MenuManager.getInstance().preload(post.itemIds[b], "prop");
            }
        }
        this.selectedIndex = (short) post.selectedIndex;
        this.scrollOffset = (short) post.topIndex;
        if (post.entries != null) {
            openList(post.entries, post.details, (byte) 0);
        } else {
            this.itemCount2 = 0;
            this.lines = null;
            setCoords(1, 100, 2);
        }
        resetScroll();
    }

    /*
     * Runs one menu screen that reads per-frame input, keeps a scrolling list selection, builds item
     * detail text and draws chat channel lists with a sliding selected row. The selection is split
     * into a visible row (selectedIndex) and the first visible item (scrollOffset), and every list
     * routine reads or changes that pair. Most data comes from the PendingAction singleton, input
     * comes from NetworkManager, and sizes come from GameConfig. update drives each frame in a fixed order:
     * an open dialog takes the frame first, then keys, then pointer taps, then per-mode animation.
     * popState and showDetail pick soft-key layouts through setCoords.
     */
    /*
     * Implements Drawable, so it is driven from outside by update(dt), with drawing routines such as
     * drawList.
     */

    // 打开字符串列表：以 items[mode] 作为滚动文字，记录列表与标题并重置按钮。
    public void openList(String[] items, String headerText, byte mode) {
        // The parameter mode hides the field of the same name, so only items[mode] is used here
        // and the screen's own mode stays unchanged. mode must be a valid index into items.
        setScrollText(items[mode], (short)(GameConfig.screenWidth - 38));
        itemNames = items;
        caption = headerText;
        // itemCount2 is the list length that moveCursor2 uses for modes other than 60, 35 and -48.
        itemCount2 = (short)items.length;
        updateLayout();
        // Passes the current absolute selection and rowsPerPage, so the window can be refitted to
        // the new list length.
        adjustScroll(items.length, getSelectedIndex(), (short)rowsPerPage);
        setCoords(1, 0, 2);
    }

    // 消息类型对应的频道正是当前频道且列表已满 20 条时，选中行随列表上移一行。
    public void onChannelMessage(byte surfaceId) {
        int refreshId;

        // 消息类型 → 频道
        switch (surfaceId) {
            case  0: refreshId = 6; break;
            case  1: refreshId = 1; break;
            case  2: refreshId = 3; break;
            case  3: refreshId = 5; break;
            case  4: refreshId = 4; break;
            case  5: refreshId = 7; break;
            case 10: refreshId = 2; break;
            case 12: refreshId = 7; break;
            case 20: refreshId = 8; break;
            default: refreshId = 0; break;
        }

        byte listSize = 0;
        // Reads the size of the list for the channel being viewed. The size stays 0 when that list
        // is null.
        byte activeTab = PendingAction.getInstance().channel;
        if (activeTab == 0) {
            if (PendingAction.getInstance().channel0Messages != null) listSize = (byte)PendingAction.getInstance().channel0Messages.size();
        } else if (PendingAction.getInstance().channel == 6) {
            if (PendingAction.getInstance().channel6Messages != null) listSize = (byte)PendingAction.getInstance().channel6Messages.size();
        } else if (PendingAction.getInstance().channel == 2) {
            if (PendingAction.getInstance().channel2Messages != null) listSize = (byte)PendingAction.getInstance().channel2Messages.size();
        } else if (PendingAction.getInstance().channel == 5) {
            if (PendingAction.getInstance().channel5Messages != null) listSize = (byte)PendingAction.getInstance().channel5Messages.size();
        } else if (PendingAction.getInstance().channel == 4) {
            if (PendingAction.getInstance().channel4Messages != null) listSize = (byte)PendingAction.getInstance().channel4Messages.size();
        } else if (PendingAction.getInstance().channel == 1) {
            if (PendingAction.getInstance().channel0Messages != null) listSize = (byte)PendingAction.getInstance().channel0Messages.size();
        } else if (PendingAction.getInstance().channel == 3) {
            if (PendingAction.getInstance().channel3Messages != null) listSize = (byte)PendingAction.getInstance().channel3Messages.size();
        } else if (PendingAction.getInstance().channel == 8) {
            if (PendingAction.getInstance().channel8Messages != null) listSize = (byte)PendingAction.getInstance().channel8Messages.size();
        } else if (PendingAction.getInstance().channel == 7) {
            if (PendingAction.getInstance().channel7Messages != null) listSize = (byte)PendingAction.getInstance().channel7Messages.size();
        }
        // Acts only when the message belongs to the channel on screen. Example with a full list:
        // selectedIndex 5 becomes 4. With selectedIndex 0 and scrollOffset 3, scrollOffset becomes
        // 2. With both at 0, only the marquee offset is reset. Below 20 entries, a -1 selection is
        // just clamped to 0.
        boolean isCurrentTab = (refreshId == PendingAction.getInstance().channel);
        if (isCurrentTab) {
            if (listSize >= 20) {
                if (selectedIndex > 0) {
                    selectedIndex--;
                } else {
                    if (scrollOffset > 0) scrollOffset--;
                    else rowCount = 0;
                }
            } else {
                if (selectedIndex < 0) selectedIndex = 0;
            }
        }
    }

    /**
     * Absolute selection: selectedIndex 2 with scrollOffset 7 gives 9.
     */
    public short getSelectedIndex() { return (short)(selectedIndex + scrollOffset); }

    // 在数据向量中找到第 (getSelectedIndex()+1) 个匹配 searchKey 的元素的下标
    public byte findIndex(byte searchKey, Vector dataList) {
        byte matchCount = 0, foundIndex = 0; boolean found = false;
        Enumeration en = dataList.elements();
        while(en.hasMoreElements()) {
            Member entry = (Member)en.nextElement();
            if(mode == 35) { if(entry.category == searchKey + 1) matchCount++; }
            else if(mode == -48) { if(entry.subCategory == searchKey + 1) matchCount++; }
            if(matchCount == getSelectedIndex() + 1) { found = true; break; }
            foundIndex++;
        }
        if(found) return foundIndex;
        return -1;
    }

    /**
     * Used as the bag key in refresh2. Example: baseY 2, selection 3 and heightUnit 4 give 14. The
     * sum is cut to a byte.
     */
    public byte getItemY() { return (byte)(baseY + getSelectedIndex() * GameConfig.armorSlot); }

    /**
     * Per-frame entry point. The order of the steps below decides which handler gets the frame.
     */
    public void update(int dt) {
        if(!active) return;

        if(pendingCount > 0) pendingCount -= dt;

        // Runs on every active frame, even when a dialog takes the rest of the frame.
        Scenes.getInstance().update();

        // 委托给 DetailPopup / AbilityStats / ItemTip 等对话框
        if (DetailPopup.getInstance() != null) {
            DetailPopup.getInstance().update(dt);
            // the map's text (-90) is all its screen holds: it leaves with its popup
            if (mode == -90 && DetailPopup.getInstance() == null) exit();
            return;
        }
        if (!dialogOpen && currentMenu != null) { currentMenu.update(); return; }
        if (ItemTip.getInstance() != null) { ItemTip.getInstance().update(dt); return; }
        // The notice timer counts down by dt until it reaches zero. Then the notice is marked
        // shown and the soft keys are set once.
        if(PendingAction.getInstance().notice != null) {
            if(!PendingAction.getInstance().noticeShown) {
                if(PendingAction.getInstance().noticeTimer > 0) PendingAction.getInstance().noticeTimer -= dt;
                else {
                    PendingAction.getInstance().noticeShown = true;
                    setCoords(1, 0, 2);
                }
            } else if(textOverflows && PendingAction.getInstance().noticeTimer <= 0) {
                advanceScroll();
            }
        }
        // An else-if chain, so at most one key acts per frame. For the same code, release is
        // tested before press, so the release handler wins over the pressed-state flag.
        if(NetworkManager.getInstance().isKeyReleased(65536) || NetworkManager.getInstance().isKeyReleased(262144)) { NetworkManager.getInstance().leftSoftState = 0; handleMenuCommand(); }
        else if(NetworkManager.getInstance().isKeyPressed(65536) || NetworkManager.getInstance().isKeyPressed(262144)) NetworkManager.getInstance().leftSoftState = 1;
        else if(NetworkManager.getInstance().isKeyReleased(131072)) { NetworkManager.getInstance().rightSoftState = 0; handleCommand(); }
        else if(NetworkManager.getInstance().isKeyPressed(131072)) NetworkManager.getInstance().rightSoftState = 1;
        else if(NetworkManager.getInstance().isKeyPressed(4096)) {
            if(state == 0) tick();
            else if(mode == -127 && state == 3) moveSelection((byte)1);
        }
        else if(NetworkManager.getInstance().isKeyPressed(8192)) {
            if(state == 0) onKeyDown();
            else if(mode == -127 && state == 3) moveSelection((byte)2);
        }
        else if(NetworkManager.getInstance().isKeyPressed(16384)) {
            if(state == 0) onKeyLeft();
            else if(mode == -127 && state == 3) moveSelection((byte)3);
        }
        else if(NetworkManager.getInstance().isKeyPressed(32768)) {
            if(state == 0) onKeyRight();
            else if(mode == -127 && state == 3) moveSelection((byte)4);
        }
        else if(NetworkManager.getInstance().isKeyRepeated(4)) { if(state == 0) moveCursorUp(); }
        else if(NetworkManager.getInstance().isKeyRepeated(256)) { if(state == 0) moveCursorDown(); }
        else if(NetworkManager.getInstance().isKeyPressed(32)) { if(state == 0) onIdleKey(); }
        else if(NetworkManager.getInstance().isKeyPressed(2)) { if(state == 0) rotateStateLeft(); }
        else if(NetworkManager.getInstance().isKeyPressed(8)) { if(state == 0) rotateStateRight(); }
        else if(NetworkManager.getInstance().isKeyPressed(1)) handleSelect();
        else updateIdle();

        // Pointer taps are checked after the key chain, so a key and a tap can both act in the
        // same frame. An open DetailPopup receives the soft-key tap instead of this screen.
        if(NetworkManager.getInstance().pointerEnabled && NetworkManager.getInstance().pointerReleased) {
            if(NetworkManager.getInstance().isConfirmTouched()) {
                if(coords[1] != 100) {
                    if (DetailPopup.getInstance() != null) DetailPopup.getInstance().onLeftSoft();
                    else handleMenuCommand();
                }
            } else if(NetworkManager.getInstance().isBackTouched()) {
                if(coords[2] != 100) {
                    if (DetailPopup.getInstance() != null) DetailPopup.getInstance().onRightSoft();
                    else handleCommand();
                }
            } else if(NetworkManager.getInstance().isPointerIn(0, 0, GameConfig.screenWidth, GameConfig.screenHeight)) { handlePointer(); }
        }
        // The header effect advances on every frame that reaches this point, always with argument
        // 0.
        if(PendingAction.getInstance().headerEffect != null) {
            PendingAction.getInstance().headerEffect.update(0);
            PendingAction.getInstance().headerEffect.refresh();
        }
        // Per-mode animation runs last, after input has been handled.
        setSelection(dt);
    }

    /**
     * Despite the name, this does per-frame work chosen by mode and does not change the selection.
     */
    private void setSelection(int dt) {
        switch(mode) {
            case -88:
                // Resetting blinkTick means a held trigger cannot capture again until the counter
                // climbs past 5 again.
                if(NetworkManager.getInstance().isCaptureTriggered() && blinkTick > 5) { open((byte)-87, "截图"); blinkTick = 0; }
                break;
            case -81: handleShortcutKey(); break;
            // The guild effect animates only while there are unread items.
            case -50: if(PendingAction.getInstance().unreadCount > 0 && PendingAction.getInstance().guildEffect != null) {
                PendingAction.getInstance().guildEffect.update(0);
                PendingAction.getInstance().guildEffect.refresh();
            } break;
            // In mode -7, tab 3 rebuilds the card list on every frame.
            case -7: if(tabIndex2 == 3) buildCardList(); break;
            case 10: case 11:
                // Only buttons 1 and 2 animate, so the array needs at least three entries.
                if(buttons != null) { buttons[1].animate(); buttons[2].animate(); }
                break;
            case 60:
                if(arrowIcons != null) { arrowIcons[0].animate(); arrowIcons[1].animate(); }
                break;
            default:
                break;
        }
    }

    /**
     * Only mode -127 acts: it opens a DetailPopup for the focused friend or blacklist entry.
     */
    private void handleSelect() {
        switch(mode) {
            case -127: {
                int level = 0;
                String name = "", gender = "";
                byte blackIdx = 0, friendIdx = 0;
                // Each id is read only from a view that exists and has focus. Otherwise it stays
                // 0.
                if(PendingAction.getInstance().friendView != null && PendingAction.getInstance().friendView.isActive()) friendIdx = PendingAction.getInstance().friendView.getIndex();
                if(PendingAction.getInstance().blacklistView != null && PendingAction.getInstance().blacklistView.isActive()) blackIdx = PendingAction.getInstance().blacklistView.getIndex();
                // The kind of the first role picks the branch. Kinds 0, 1 and 2 do the same
                // lookups, and any other kind leaves name empty, which forces an info request
                // below.
                switch(((RoleInfo)PendingAction.getInstance().roles.elementAt(0)).kind) {
                    case 0: case 1:
                        if(blacklistData != null && PendingAction.getInstance().blacklistView != null && PendingAction.getInstance().blacklistView.isActive()) {
                            // The entry's description becomes the dialog text, nameColor the level
                            // argument and name the first DetailPopup argument.
                            name = ((Item)blacklistData.get(new Integer(blackIdx))).description;
                            level = ((Item)blacklistData.get(new Integer(blackIdx))).color;
                            gender = ((Item)blacklistData.get(new Integer(blackIdx))).name;
                        } else if(cacheB != null && PendingAction.getInstance().friendView != null && PendingAction.getInstance().friendView.isActive()) {
                            name = ((Item)cacheB.get(new Integer(friendIdx))).description;
                            level = ((Item)cacheB.get(new Integer(friendIdx))).color;
                            gender = ((Item)cacheB.get(new Integer(friendIdx))).name;
                        }
                        break;
                    case 2:
                        if(blacklistData != null && PendingAction.getInstance().blacklistView != null && PendingAction.getInstance().blacklistView.isActive()) {
                            name = ((Item)blacklistData.get(new Integer(blackIdx))).description;
                            level = ((Item)blacklistData.get(new Integer(blackIdx))).color;
                            gender = ((Item)blacklistData.get(new Integer(blackIdx))).name;
                        } else if(cacheB != null && PendingAction.getInstance().friendView != null && PendingAction.getInstance().friendView.isActive()) {
                            name = ((Item)cacheB.get(new Integer(friendIdx))).description;
                            level = ((Item)cacheB.get(new Integer(friendIdx))).color;
                            gender = ((Item)cacheB.get(new Integer(friendIdx))).name;
                        }
                        break;
                    default:
                        break;
                }
                // An empty description means the details are not cached yet. A request is sent for
                // the selected id and the box opens in its pending state. Otherwise the cached
                // text is shown directly.
                if(PendingAction.getInstance().friendView != null && PendingAction.getInstance().friendView.isActive()) {
                    if(name.equals("")) {
                        Game.getInstance().requestItemDetail(cacheB, PendingAction.getInstance().friendView.getIndex());
                        new DetailPopup(gender, level, (byte)-127);
                        DetailPopup.getInstance().showLoading();
                    } else {
                        new DetailPopup(gender, level, (byte)-127);
                        DetailPopup.getInstance().setText(name);
                    }
                }
                // Same flow for the blacklist view, using blacklistData.
                if(PendingAction.getInstance().blacklistView != null && PendingAction.getInstance().blacklistView.isActive()) {
                    if(name.equals("")) {
                        Game.getInstance().requestItemDetail(blacklistData, PendingAction.getInstance().blacklistView.getIndex());
                        new DetailPopup(gender, level, (byte)-127);
                        DetailPopup.getInstance().showLoading();
                    } else {
                        new DetailPopup(gender, level, (byte)-127);
                        DetailPopup.getInstance().setText(name);
                    }
                }
                break;
            }
            case 10: {
                // 按0键查看属性: the parts of the selected equipment and their levels
                CharacterInfo info = PendingAction.getInstance().itemInfo == null ? null
                        : (CharacterInfo) PendingAction.getInstance().itemInfo.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()));
                if (info != null && info.levels.length > 0) {
                    ItemTip.open(info);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Direction 2 moves down and any other value moves up. Mode 60 (设置 -> 系统) moves its rows as
     * its down and up keys do. The list length depends on mode: board or row counts for 35 and -48,
     * itemCount2 otherwise. Example:
     * 8 items and 5 rows. Down from row 4 with offset 3 gives offset 4, which is at least 8-5+1,
     * so the selection wraps to 0,0. Up from 0,0 wraps to offset 3, row 4.
     */
    private void moveCursor2(byte direction) {
        // Movement is ignored in state 2.
        if(state == 2) return;
        short itemCount;
        if(mode == 60) { if(direction == 2) onKeyDown(); else tick(); return; }
        else {
            if(mode == 35) itemCount = (short)PendingAction.boardCounts[boardIndex];
            else if(mode == -48) itemCount = (short)PendingAction.rowCounts[rowIndex];
            else itemCount = itemCount2;
            // An empty list cannot be navigated. Mode 60 skips this check.
            if(itemCount == 0) return;
        }
        if(direction == 2) {
            if(selectedIndex < (visibleRows < itemCount ? visibleRows - 1 : itemCount - 1)) selectedIndex++;
            else {
                selectedIndex = (short)(visibleRows - 1); scrollOffset++;
                if(scrollOffset >= itemCount - visibleRows + 1) {
                    scrollOffset = 0; selectedIndex = 0;
                }
            }
        } else if(selectedIndex <= 0) {
            scrollOffset--;
            if(scrollOffset < 0) {
                // Mode 42 stops at the top instead of wrapping to the end.
                if(mode == 42) scrollOffset = 0;
                else {
                    scrollOffset = (short)(visibleRows < itemCount ? itemCount - visibleRows : 0);
                    selectedIndex = mode == 42 ? -1 : (short)(visibleRows < itemCount ? visibleRows - 1 : itemCount - 1);
                }
            }
        } else selectedIndex--;
        // Restarts the marquee so the newly selected row starts unshifted.
        rowCount = 0;
    }

    /**
     * Pops the top screen, then restores whatever the new top needs based on its screenId. The
     * stack must hold at least two entries, or elementAt(-1) throws.
     */
    public void popState() {
        PendingAction.cursor.setVisible(false);
        PendingAction.getInstance().screenStack.removeElementAt(PendingAction.getInstance().screenStack.size() - 1);
        byte stackSize = (byte)PendingAction.getInstance().screenStack.size();
        switch(((ForumPost)PendingAction.getInstance().screenStack.elementAt(stackSize - 1)).screenId) {
            // Screen 10 drops the selection and bag, then scrolls the notice text again at the
            // notice's own width.
            case 10: PendingAction.getInstance().selectedItem = null; PendingAction.getInstance().bagItems = null;
                setScrollText(PendingAction.getInstance().notice.getText(), PendingAction.getInstance().notice.width); refresh(); break;
            // Screen 13 keeps bagItems and reloads each icon from the "prop" set before reopening
            // menu -39 under lastTitle.
            case 13: PendingAction.getInstance().selectedItem = null;
                if(PendingAction.getInstance().bagItems != null) {
                    Enumeration en = PendingAction.getInstance().bagItems.elements();
                    while(en.hasMoreElements()) {
                        Item item = (Item)en.nextElement();
                        Game.getInstance().loadImage(item.iconId, "prop");
                    }
                }
                resetState3(); open((byte)-39, PendingAction.getInstance().lastTitle); break;
            // Screen 11 drops the selection and bag, then reopens menu 1 titled with the notice
            // text.
            case 11: PendingAction.getInstance().selectedItem = null; PendingAction.getInstance().bagItems = null;
                open((byte)1, PendingAction.getInstance().notice.getText()); refresh(); break;
            default: break;
        }
    }

    /**
     * Kind 0 looks up equipItems by menuIndex. Kind 1 looks up bagItems by the key from getItemY.
     * Other kinds do nothing.
     */
    public void refresh2() {
        if(itemKind == 0) showDetail(PendingAction.getInstance().equipItems, menuIndex);
        if(itemKind == 1) showDetail(PendingAction.getInstance().bagItems, getItemY());
    }

    /**
     * With a null table only the scroll is reset. Otherwise each item's icon is loaded from the
     * "prop" set.
     */
    public void showList(Hashtable itemTable) {
        resetScroll();
        if(itemTable != null) {
            Enumeration en = itemTable.elements();
            while(en.hasMoreElements()) {
                Item item = (Item)en.nextElement();
                DebugLog.getInstance().log("->>_po.shtIcon=" + item.iconId);
                Game.getInstance().loadImage(item.iconId, "prop");
            }
        }
    }

    /**
     * Builds the title, colour and wrapped description for the item at selectedKey, then picks the
     * soft-key layout by mode and by whether the item exists.
     */
    public void showDetail(Hashtable itemTable, int selectedKey) {
        PendingAction.getInstance().detailRequested = false;
        if(Game.getInstance().pendingRequest != null) Game.getInstance().pendingRequest = null;
        // Cleared first, so a missing item leaves no text from the previous selection.
        cost = 0; wrappedLines = null; detailText = "";
        if(itemTable != null) {
            if(itemTable.containsKey(new Integer(selectedKey))) {
                Item item = (Item)itemTable.get(new Integer(selectedKey));
                if(item.needsIdentify == 0) {
                    detailValue = item.color;
                } else {
                    // An item that needs identifying but is not identified is drawn in the first
                    // quality colour and not in its own colour.
                    detailValue = item.identified == 0 ? GameConfig.qualityColors[0] : item.color;
                }
                StringBuffer sb = new StringBuffer();
                sb.append(item.name);
                // Example: name "Sword" with plusLevel 3 gives "Sword +3". A plusLevel of 0 adds
                // nothing.
                if(item.enhanceLevel > 0) { sb.append(" +"); sb.append(item.enhanceLevel); }
                detailText = sb.toString();
                if(mode != 10) {
                    String itemDesc = item.description;
                    // The wrap width is the screen width minus both borders and 12 more pixels. An
                    // empty description instead requests item info and leaves wrappedLines null.
                    // Mode 10 skips the description entirely.
                    if(!itemDesc.equals("")) wrappedLines = TextUtil.wrap(TextUtil.normalize(itemDesc), GameConfig.screenWidth - 2 * Painter.getInstance().borderWidth - 12);
                    else { wrappedLines = null; Game.getInstance().requestItemDetail(itemTable, selectedKey); }
                }
                if(mode == -35) { cost = item.price; setCoords(1, 4, 2); }
                else if(mode == -72) {
                    cost = item.price;
                    // Tab 0 checks the cursor's id against shopItems and tab 2 checks the bag
                    // grid's id against bagItems. A hit gives layout 4, a miss gives 100, and
                    // other tabs leave the layout unchanged.
                    switch(tabIndex) {
                        case 0:
                            if(PendingAction.getInstance().shopItems != null) {
                                if(PendingAction.getInstance().shopItems.containsKey(new Integer(cursor.getIndex()))) setCoords(1, 4, 2);
                                else setCoords(1, 100, 2);
                            }
                            break;
                        case 2:
                            if(PendingAction.getInstance().bagItems != null) {
                                if(PendingAction.getInstance().bagItems.containsKey(new Integer(PendingAction.getInstance().bagGrid.getIndex()))) setCoords(1, 4, 2);
                                else setCoords(1, 100, 2);
                            }
                            break;
                        default:
                            break;
                    }
                }
                else if(mode == 9) setCoords(1, 4, 2);
                else if(mode == -7) setCoords(1, 19, 2);
                else if(mode == -11) {
                    cost = item.price;
                    if(item.usable != 0) setCoords(1, 4, 2);
                    else setCoords(1, 22, 2);
                    resetScroll();
                    return;
                } else {
                    // Fallback for other modes: read-only gives 100, confirmed2 with four columns
                    // gives 0, otherwise 4.
                    if(menu.focused) setCoords(1, 100, 2);
                    else if(confirmed2 && columnCount == 4) setCoords(1, 0, 2);
                    else setCoords(1, 4, 2);
                }
            } else {
                // Key not in the table. In mode -35 the layout depends on Account.current.locked.
                // An empty slot in modes 10 (bag), 36, 37 or 39 gets layout 4 only when storageMode
                // is 0 (not the chat form's item picker) and the menu is not read-only.
                if(mode == -35) {
                    if(Account.current.locked) setCoords(1, 1, 2);
                    else setCoords(1, 4, 2);
                }
                else if((PendingAction.getInstance().storageMode == 0 && ((mode == 10 && itemKind == 1) || mode == 36 || mode == 37 || mode == 39)) && !menu.focused) setCoords(1, 4, 2);
                else setCoords(1, 100, 2);
            }
        } else {
            // With no table, the same empty-slot rule applies, except that mode -35 always gets
            // layout 4.
            if(PendingAction.getInstance().storageMode == 0 && ((mode == 10 && itemKind == 1) || mode == 36 || mode == 37 || mode == 39) && !menu.focused) setCoords(1, 4, 2);
            else if(mode == -35) setCoords(1, 4, 2);
            else setCoords(1, 100, 2);
        }
        // Mode 39 runs its extra check after the layout has been chosen, whether the key existed
        // or not.
        if(mode == 39) handleCheck(itemTable, selectedKey);
        resetScroll();
    }

    /**
     * Tab 0 lists tasks and other tabs list entries. Both set itemCount2, which moveCursor2 uses
     * as the list length.
     */
    public void showTask() {
        title = "任务";
        resetState3();
        tabIndex2 = menu.getSelectedIndex();
        if(tabIndex2 == 0) {
            if(PendingAction.getInstance().tasks == null || PendingAction.getInstance().tasks.isEmpty()) { itemCount2 = 0; setCoords(1, 100, 2); }
            else {
                itemCount2 = (short)PendingAction.getInstance().tasks.size();
                // This fit uses visibleRows, while openList fits with rowsPerPage.
                adjustScroll(itemCount2, getSelectedIndex(), (short)visibleRows);
                setCoords(1, 4, 2);
            }
        } else {
            if(entries == null) { itemCount2 = 0; setCoords(1, 23, 2); }
            else { itemCount2 = (short)entries.size(); setCoords(1, 20, 2); }
        }
    }

    /**
     * Draws up to visibleRows rows starting at scrollOffset, so scrollOffset plus the rows drawn
     * must not exceed items.size(). Channels 7 and 8 hold plain Strings drawn in red. Other
     * channels hold Vectors of ChatEntry, where type 2 is a 14-pixel icon and type 1 is coloured
     * text. Other types are skipped. The selected row is shifted by rowCount.
     */
    private void drawList(Graphics graphics, Vector items, int startY) {
        short maxTextWidth = 0;
        int paddingX = 6 + menu.bottom; // 列表内容横向偏移（左padding）
        int contentWidth = GameConfig.screenWidth - 24; // 列表内容区域宽度
        int lineY = GameConfig.screenHeight - paddingX - 31; // 列表内容区高度
        itemCount2 = (short)items.size();
        int currentX = 0;
        int currentY = startY;
        byte doubleHeight = 0;
        // Row count shown: 3 items with 5 visible rows draws 3.
        doubleHeight = (byte) (itemCount2 > visibleRows ? visibleRows : itemCount2);
        // Width kept free on the right for the scroll bar, and zero when the bar is hidden.
        reservedWidth = NetworkManager.getInstance().hasScrollBar ? ScrollBar.width : 0; // 滚动条预留的右边距
        // The highlight is filled before the clip is set and stops short of the scroll bar.
        if(selectedIndex != -1) Painter.getInstance().drawHighlight(0xC, currentY + selectedIndex * GameConfig.fontHeight, TextUtil.listWidth() - reservedWidth, GameConfig.fontHeight);
        Draw.setClip(0xC, paddingX, contentWidth - reservedWidth, lineY);
        if(PendingAction.getInstance().channel == 7 || PendingAction.getInstance().channel == 8) {
            for(byte i = 0; i < doubleHeight; i++) {
                String str = (String)items.elementAt(i + scrollOffset);
                currentX = 0xC;
                // Only the selected row is measured, and its width drives the marquee below.
                if(selectedIndex == i) { currentX = rowCount + 0xC; maxTextWidth = (short)GameConfig.defaultFont.stringWidth(str); }
                Draw.drawString(str, currentX, currentY + i * GameConfig.fontHeight, 0xFF0000, 20);
            }
        } else {
            for(byte i = 0; i < doubleHeight; i++) {
                Vector list = (Vector)items.elementAt(i + scrollOffset);
                currentX = 0xC;
                int currentY2 = currentY + i * GameConfig.fontHeight;
                for(byte j = 0; j < list.size(); j++) {
                    ChatEntry lineEntry = (ChatEntry)list.elementAt(j);
                    if(lineEntry.type == 2) {
                        // 图标，选中行随滚动文字一起平移
                        if(selectedIndex == i) { maxTextWidth += 14; PendingAction.getInstance().emoticons.drawFrame(graphics, lineEntry.iconId, 0, currentX + rowCount + 7, currentY2 + 7); }
                        else { PendingAction.getInstance().emoticons.drawFrame(graphics, lineEntry.iconId, 0, currentX + 7, currentY2 + 7); }
                        currentX += 14;
                    } else if(lineEntry.type == 1) {
                        graphics.setColor(lineEntry.color);
                        if(selectedIndex == i) {
                            Draw.drawString(lineEntry.text, currentX + rowCount, currentY2, lineEntry.color, 20);
                            maxTextWidth += GameConfig.defaultFont.stringWidth(lineEntry.text);
                        } else { Draw.drawString(lineEntry.text, currentX, currentY2, lineEntry.color, 20); }
                        currentX += GameConfig.defaultFont.stringWidth(lineEntry.text);
                    }
                }
            }
        }
        // Example: selected width 300 and scrollSpeed 2. rowCount goes 0, -2, and so on, until
        // -302 passes -300. It then resets to screen width minus 12, so the text enters again from
        // the right. Rows that fit the view never move.
        if(maxTextWidth > TextUtil.listWidth()) { rowCount = (short)(rowCount - Game.getInstance().scrollSpeed); if(-rowCount > maxTextWidth) rowCount = (short)(GameConfig.screenWidth - 12); }
        // Restores the clip set before drawing, so later drawing is not cut to the list area.
        NetworkManager.getInstance().resetClip();
    }

    /*
     * Drives a list-and-detail menu for an entry of PendingAction's characterList, plus player and
     * target info pages. setupMenu lays out geometry and builds two Button2 rows from the entry's item
     * tables, and it asks MenuManager for each listed item's "prop" data. moveSelection and moveCursor
     * change selectedIndex, scrollOffset and baseY, then refresh detailText, detailText2 and
     * detailValue or call showDetail. buildInfoText formats player or target stats into wrappedLines.
     * The class shares its buttons, detailLines and characterList with the PendingAction singleton,
     * and clearState releases them.
     */

   /**
    * Actions 1 and 2 jump to row 0 or row 1, and actions 3 and 4 step left or right inside the
    * current row. The item tables are always read from characterList element 0, whatever index
    * setupMenu last used.
    */
   public void moveSelection(byte action) {
      Hashtable entries = ((Character) PendingAction.getInstance().characterList.elementAt(0)).requiredItems;
      Hashtable primary = ((Character) PendingAction.getInstance().characterList.elementAt(0)).optionalItems;
      Hashtable secondary = ((Character) PendingAction.getInstance().characterList.elementAt(0)).bonusItems;
      byte kind = ((Character) PendingAction.getInstance().characterList.elementAt(0)).kind;
      // For kind 2 there is no row switching, and without required items there is nothing to move
      // over.
      if (kind == 2 && entries == null) {
         return;
      }

      switch (action) {
      case 1:
         // Switching rows needs both the required row and at least one other table. Otherwise the
         // action is ignored, but refreshSelection still runs at the end.
         if (kind != 2 && (primary != null || secondary != null) && entries != null) {
            this.scrollOffset = 0;
            // Clamps the index to the new row's length, e.g. index 4 on a 5-item row moving to a
            // 3-item required row becomes 2.
            if (selectedIndex > entries.size() - 1) {
               selectedIndex = (short) (entries.size() - 1);
            }

            this.resetScroll();
         }
         break;
      case 2:
         if (kind != 2 && (primary != null || secondary != null) && entries != null) {
            if (this.scrollOffset == 0) {
               this.scrollOffset = 1;
               // The clamp uses optionalItems when present and the index exceeds it; otherwise it
               // falls through to check bonusItems.
               if (primary != null && selectedIndex > primary.size() - 1) {
                  selectedIndex = (short) (primary.size() - 1);
               } else if (secondary != null && selectedIndex > secondary.size() - 1) {
                  selectedIndex = (short) (secondary.size() - 1);
               }
            }

            this.resetScroll();
         }
         break;
      case 3:
         // From the unselected state (-1), both left and right land on the first item rather than
         // moving.
         if (selectedIndex == -1) {
            selectedIndex = 0;
         } else if (selectedIndex > 0) {
            --selectedIndex;
         }

         this.resetScroll();
         break;
      case 4:
         // Row 0 bounds the step by requiredItems; any other row uses optionalItems first, then
         // bonusItems.
         if (this.scrollOffset == 0 && entries != null) {
            if (selectedIndex == -1) {
               selectedIndex = 0;
            } else if (selectedIndex < entries.size() - 1) {
               ++selectedIndex;
            }
         } else if (primary != null && selectedIndex < primary.size() - 1) {
            ++selectedIndex;
         } else if (secondary != null && selectedIndex < secondary.size() - 1) {
            ++selectedIndex;
         }

         this.resetScroll();
      }

      this.refreshSelection();
   }

   /**
    * Calls setupMenu(0) first, which rebuilds both Button2 rows and overwrites the detail fields.
    * It then reads the focused button's index and looks up the matching Item. The lookups
    * assume the table holds a key equal to that index; a missing key returns null and the field
    * access throws NullPointerException.
    */
   public void refreshSelection() {
      this.setupMenu((short) 0);
      byte kind = ((Character) PendingAction.getInstance().characterList.elementAt(0)).kind;
      this.pendingText = ((Character) PendingAction.getInstance().characterList.elementAt(0)).title;
      int index = 0;
      String text = "";
      String detail = "";
      byte id = 0;
      byte id2 = 0;
      // An unfocused or absent button leaves its index at 0, so the first entry is shown.
      if (PendingAction.getInstance().primaryButton != null && PendingAction.getInstance().primaryButton.isActive()) {
         id = PendingAction.getInstance().primaryButton.getIndex();
      }

      if (PendingAction.getInstance().secondaryButton != null && PendingAction.getInstance().secondaryButton.isActive()) {
         id2 = PendingAction.getInstance().secondaryButton.getIndex();
      }

      switch (kind) {
      case 0:
      case 1:
         // On row 0 the required table is preferred, keyed by the primary button's index, with the
         // optional table as a fallback. Other rows read only the optional table, keyed by the
         // secondary button's index.
         if (this.scrollOffset == 0) {
            if (this.blacklistData != null) {
               text = ((Item) this.blacklistData.get(new Integer(id))).description;
               index = ((Item) this.blacklistData.get(new Integer(id))).color;
               detail = ((Item) this.blacklistData.get(new Integer(id))).name;
            } else if (this.cacheB != null) {
               text = ((Item) this.cacheB.get(new Integer(id2))).description;
               index = ((Item) this.cacheB.get(new Integer(id2))).color;
               detail = ((Item) this.cacheB.get(new Integer(id2))).name;
            }
         } else if (this.cacheB != null) {
            text = ((Item) this.cacheB.get(new Integer(id2))).description;
            index = ((Item) this.cacheB.get(new Integer(id2))).color;
            detail = ((Item) this.cacheB.get(new Integer(id2))).name;
         }
         break;
      case 2:
         if (this.blacklistData != null) {
            text = ((Item) this.blacklistData.get(new Integer(id))).description;
            index = ((Item) this.blacklistData.get(new Integer(id))).color;
            detail = ((Item) this.blacklistData.get(new Integer(id))).name;
         }
      }

      // With no table matched, the detail fields get 0 and empty strings, clearing the previous
      // selection.
      this.detailValue = index;
      this.detailText = detail;
      this.detailText2 = text;
   }

   /**
    * kind is not read; only the vector's size matters. A null or empty vector gives itemCount2 0.
    */
   public void setItems(byte kind, Vector items) {
      this.resetState3();
      if (items != null && !items.isEmpty()) {
         this.itemCount2 = (short) items.size();
         this.setCoords(this.itemCount2, this.getSelectedIndex(), (short) this.visibleRows);
         this.setCoords(1, 4, 2);
      } else {
         this.itemCount2 = 0;
         this.setCoords(1, 4, 2);
      }
   }

   /**
    * Commands 1 and 2 move vertically through a paged list of rowsPerPage rows. Commands 3 and 4
    * move baseY across a grid row. Afterwards the item at getItemY() is shown.
    */
   public void moveCursor(byte command) {
      switch (command) {
      case 1:
         if (selectedIndex > 0) {
            selectedIndex--;
         } else if (scrollOffset != 0) {
            scrollOffset--;
         }
         break;
      case 2:
         selectedIndex++;
         // If the step would point past itemTotal - 1, it is undone, so the cursor stops on the
         // last item.
         if (getItemY() > PendingAction.getInstance().itemTotal - 1) {
            selectedIndex--;
         } else if (selectedIndex > rowsPerPage - 1) {
            selectedIndex--;
            scrollOffset++;
         }
         break;
      case 3:
         baseY--;
         if (baseY < 0) {
            // Wrapping left lands on the last column. If that column is past the final item, it
            // falls back to the last filled column: armorSlot 4 and itemTotal 10 give baseY 10 % 4
            // - 1 = 1.
            baseY = (byte) (GameConfig.armorSlot - 1);
            if (getItemY() > PendingAction.getInstance().itemTotal - 1) {
               baseY = (byte) (PendingAction.getInstance().itemTotal % GameConfig.armorSlot - 1);
            }
         }
         break;
      case 4:
         baseY++;
         // Wrapping right returns to column 0 either past the row width or past the final item.
         if (baseY > GameConfig.armorSlot - 1
               || getItemY() > PendingAction.getInstance().itemTotal - 1) {
            baseY = 0;
         }
         break;
      }

      // Modes -35 and -72 read from alternateList; every other mode reads primaryList.
      if (mode != -35 && mode != -72) {
         showDetail(PendingAction.getInstance().bagItems, this.getItemY());
      } else {
         showDetail(PendingAction.getInstance().secondaryItems, this.getItemY());
      }
   }

   /**
    * Builds one info page into a buffer and wraps it into wrappedLines. Tab 0 is vitals and social
    * info, tab 1 attributes and combat stats, tab 3 kill and duel counts, and tab 4 the target
    * player. Any other tab only clears refreshPending and detailValue.
    */
   public void buildInfoText(int tab) {
      PendingAction.getInstance().refreshPending = false;
      this.detailValue = 0;
      StringBuffer buffer = new StringBuffer();
      switch (tab) {
      case 0: {
         // The identity lines are added only when inMenu is set. infoValues below is filled with
         // the same five values either way.
         if (inMenu) {
            buffer.append("昵称：");
            buffer.append(Config.player.name);
            buffer.append("\n");
            buffer.append("职业：");
            buffer.append(Faction.professionName(Config.player.profession));
            buffer.append("\n");
            buffer.append("等级：");
            buffer.append(Config.player.level);
            buffer.append("\n");
            buffer.append("性别：");
            // Gender and race are two-way choices: 1 selects the first label, and any other value
            // selects the second.
            buffer.append(Config.player.gender == 1 ? "男" : "\u5973");
            buffer.append("\n");
            buffer.append("种族：");
            buffer.append(Config.player.race == 1 ? "龙之传人" : "恶魔之子");
            buffer.append("\n");
         }

         buffer.append("生命：");
         buffer.append(Config.player.hp);
         buffer.append("/");
         buffer.append(Config.player.maxHp);
         buffer.append("\n");
         buffer.append("魔法：");
         buffer.append(Config.player.mp);
         buffer.append("/");
         buffer.append(Config.player.maxMp);
         buffer.append("\n");
         buffer.append("\u7ecf\u9a8c\uff1a");
         buffer.append(Config.player.exp);
         buffer.append("/");
         buffer.append(Config.player.maxExp);
         buffer.append("\n");
         buffer.append("\u91d1\u94b1\uff1a");
         buffer.append(Account.gold);
         buffer.append("\n");
         this.appendGuildInfo(buffer, Config.player);
         // hintText keeps the unwrapped text; wrappedLines is wrapped to listWidth for drawing.
         this.hintText = buffer.toString();
         this.wrappedLines = TextUtil.wrap(buffer.toString(), this.listWidth);
         this.infoValues = new String[] { Config.player.name, Faction.professionName(Config.player.profession),
               "" + Config.player.level, Config.player.gender == 1 ? "男" : "\u5973",
               Config.player.race == 1 ? "龙之传人" : "恶魔之子" };
         break;
      }
      case 1: {
         buffer.append("力：");
         buffer.append(Config.player.strength);
         buffer.append("\n");
         buffer.append("敏：");
         buffer.append(Config.player.agility);
         buffer.append("\n");
         buffer.append("耐：");
         buffer.append(Config.player.stamina);
         buffer.append("\n");
         buffer.append("智：");
         buffer.append(Config.player.intellect);
         buffer.append("\n");
         buffer.append("神：");
         buffer.append(Config.player.spirit);
         buffer.append("\n");
         buffer.append("运：");
         buffer.append(Config.player.luck);
         buffer.append("\n");
         buffer.append("物理攻击：");
         buffer.append(Config.player.attackMin);
         buffer.append("-");
         buffer.append(Config.player.attackMax);
         buffer.append("\n");
         buffer.append("物理攻速：");
         buffer.append(Config.player.attackSpeed);
         buffer.append("\n");
         buffer.append("物理暴击：");
         buffer.append(Config.player.critRate);
         buffer.append("\n");
         buffer.append("物理命中：");
         buffer.append(Config.player.hitRate);
         buffer.append("\n");
         buffer.append("物理闪避：");
         buffer.append(Config.player.dodgeRate);
         buffer.append("\n");
         buffer.append("物理防御：");
         buffer.append(Config.player.defense);
         buffer.append("\n");
         buffer.append("法术攻击：");
         buffer.append(Config.player.magicAttack);
         buffer.append("\n");
         buffer.append("法术暴击：");
         buffer.append(Config.player.magicCrit);
         buffer.append("\n");
         buffer.append("法术命中：");
         buffer.append(Config.player.magicHit);
         buffer.append("\n");
         buffer.append("神圣抗性：");
         buffer.append(Config.player.holyResist);
         buffer.append("\n");
         buffer.append("暗影抗性：");
         buffer.append(Config.player.shadowResist);
         buffer.append("\n");
         buffer.append("自然抗性：");
         buffer.append(Config.player.natureResist);
         buffer.append("\n");
         buffer.append("冰霜抗性：");
         buffer.append(Config.player.frostResist);
         buffer.append("\n");
         buffer.append("火焰抗性：");
         buffer.append(Config.player.fireResist);
         buffer.append("\n");
         this.hintText = buffer.toString();
         this.wrappedLines = TextUtil.wrap(buffer.toString(), this.listWidth);
         break;
      }

      case 3: {
         buffer.append("被杀次数：");
         buffer.append(Config.player.deathCount);
         buffer.append("\n");
         buffer.append("杀敌数量：");
         buffer.append(Config.player.killCount);
         buffer.append("\n");
         buffer.append("切磋胜利：");
         buffer.append(Config.player.duelWins);
         buffer.append("\n");
         buffer.append("切磋次数：");
         buffer.append(Config.player.duelCount);
         buffer.append("\n");
         this.hintText = buffer.toString();
         this.wrappedLines = TextUtil.wrap(buffer.toString(), this.listWidth);
         break;
      }

      case 4: {
         // With no target, nothing is built and title, detailText and wrappedLines keep their
         // previous values.
         if (PendingAction.getInstance().targetPlayer == null) {
            return;
         }

         this.title = PendingAction.getInstance().targetPlayer.name;
         this.detailText = "\u4eba\u7269\u72b6\u51b5";
         buffer.append("昵称：");
         buffer.append(PendingAction.getInstance().targetPlayer.name);
         buffer.append("\n");
         buffer.append("\u804c\u4e1a\uff1a");
         buffer.append(Faction.professionName(PendingAction.getInstance().targetPlayer.profession));
         buffer.append("\n");
         buffer.append("等级：");
         buffer.append(PendingAction.getInstance().targetPlayer.level);
         buffer.append("\n");
         buffer.append("性别：");
         buffer.append(PendingAction.getInstance().targetPlayer.gender == 1 ? "男" : "\u5973");
         buffer.append("\n");
         buffer.append("种族：");
         buffer.append(PendingAction.getInstance().targetPlayer.race == 1 ? "龙之传人" : "恶魔之子");
         buffer.append("\n");
         this.appendGuildInfo(buffer, PendingAction.getInstance().targetPlayer);
         // The target page wraps to GameConfig.screenWidth rather than listWidth, and unlike the
         // other tabs it leaves hintText untouched.
         this.wrappedLines = TextUtil.wrap(buffer.toString(),
               GameConfig.screenWidth);
         this.setCoords(1, 4, 2);
      }
      }

   }

   /**
    * Appends five labelled lines, each ending in a newline. A null or empty field prints the same
    * fixed placeholder, so every line always appears.
    */
   private void appendGuildInfo(StringBuffer buffer, Faction rank) {
      buffer.append("帮派：");
      if (rank.guildName != null && !rank.guildName.equals("")) {
         buffer.append(rank.guildName);
      } else {
         buffer.append("\u6682\u65e0");
      }

      buffer.append("\n");
      buffer.append("帮派职务：");
      if (rank.guildTitle != null && !rank.guildTitle.equals("")) {
         buffer.append(rank.guildTitle);
      } else {
         buffer.append("\u6682\u65e0");
      }

      buffer.append("\n");
      buffer.append("配偶：");
      if (rank.spouse != null && !rank.spouse.equals("")) {
         buffer.append(rank.spouse);
      } else {
         buffer.append("\u6682\u65e0");
      }

      buffer.append("\n");
      buffer.append("师傅：");
      if (rank.master != null && !rank.master.equals("")) {
         buffer.append(rank.master);
      } else {
         buffer.append("\u6682\u65e0");
      }

      buffer.append("\n");
      buffer.append("徒弟：");
      if (rank.apprentice != null && !rank.apprentice.equals("")) {
         buffer.append(rank.apprentice);
      } else {
         buffer.append("\u6682\u65e0");
      }

      buffer.append("\n");
   }

   /**
    * Rebuilds layout, button rows and detail text for characterList element index. It replaces
    * PendingAction's primaryButton and secondaryButton whenever the matching table is non-empty.
    * It ends by resetting state to 0.
    */
   public void setupMenu(short index) {
      this.initLayout();
      TextUtil.layoutDirty = true;
      // Subtraction binds tighter than the shift, so this is (screenHeight - 68) / 2. For screenHeight 240
      // it gives 86, which makes hoverH 126 and focusY 84.
      this.hoverX = GameConfig.screenHeight - 38 - 30 >> 1;
      this.hoverY = 10;
      this.hoverW = 40;
      this.hoverH = this.hoverX + 38 + 2;
      // Reads a cell width from layout, so this must follow initLayout().
      this.focusX = this.layout.getCell(2, 1).getWidth() - 12 - 8;
      this.focusY = this.hoverX - 2;
      this.clickX = 24;
      // With screenHeight 240 and fontHeight 16 this gives 126 + 84 - 44 - 16 - 8 = 142, and focusH
      // gives 142 + 24 + 16 = 182.
      this.firstRowY = this.hoverH + this.focusY - 44 - GameConfig.fontHeight - 8;
      this.focusH = this.firstRowY + this.clickX + GameConfig.fontHeight;
      this.scrollPos = this.hoverH;
      int listX = this.hoverY + 4;
      // Narrow screens move the first row down by fontHeight - 8 (142 becomes 150 in the example),
      // put the second row directly below it at 174, and shift the list right by the width of
      // optionalLabel.
      if (GameConfig.screenHeight <= 240) {
         this.firstRowY = this.firstRowY + GameConfig.fontHeight - 8;
         this.focusH = this.firstRowY + this.clickX;
         listX += GameConfig.defaultFont.stringWidth(this.optionalLabel);
      }

      this.blacklistData = ((Character) PendingAction.getInstance().characterList.elementAt(index)).requiredItems;
      this.cacheB = ((Character) PendingAction.getInstance().characterList.elementAt(index)).optionalItems;
      if (this.cacheB != null && this.cacheB.size() != 0) {
         // Each cell is clickX (24) pixels square, so the row is size * 24 wide; 3 items give a
         // 72-pixel row.
         PendingAction.getInstance().primaryButton = new Button2(listX, this.firstRowY,
               this.cacheB.size() * this.clickX, this.clickX,
               this.cacheB.size(), false);
         PendingAction.getInstance().primaryButton.setSlotCount(this.cacheB.size());
         PendingAction.cursor.setVisible(true);
         if (this.cacheB != null) {
            // Asks MenuManager for each listed item's "prop" data so the icons can be drawn.
            Enumeration enumeration = this.cacheB.elements();

            while (enumeration.hasMoreElements()) {
               Item property = (Item) enumeration.nextElement();
               short id = property.id;
               MenuManager.getInstance().request(id, "prop");
            }
         }
      }

      if (this.blacklistData != null && this.blacklistData.size() != 0) {
         // This happens after the primary button is placed, so it only affects later readers of
         // firstRowY, not the primary row's position.
         if (GameConfig.screenHeight <= 240) {
            this.firstRowY += GameConfig.fontHeight;
         }

         PendingAction.getInstance().secondaryButton = new Button2(listX, this.focusH,
               this.blacklistData.size() * this.clickX, this.clickX,
               this.blacklistData.size(), false);
         PendingAction.getInstance().secondaryButton.setSlotCount(this.blacklistData.size());
         PendingAction.cursor.setVisible(true);
         if (this.blacklistData != null) {
            Enumeration enumeration = this.blacklistData.elements();

            while (enumeration.hasMoreElements()) {
               Item property = (Item) enumeration.nextElement();
               short id = property.id;
               MenuManager.getInstance().request(id, "prop");
            }
         }
      }

      Character character = (Character) PendingAction.getInstance().characterList.elementAt(index);
      // The objective lines below replace any previous ones; this vector is shared through
      // PendingAction.
      PendingAction.getInstance().detailLines = new Vector(1, 1);
      this.detailValue = this.levelColor(character.level);
      this.pendingText = character.title;
      String desc = TextUtil.format(character.description);
      // The panel is created once and reused until clearState drops it.
      if (this.currentPanel == null) {
         this.currentPanel = new ActivePanel();
      }

      this.currentPanel.setText(
            "等级：" + character.level + "\n" + desc,
            0, TextUtil.listWidth());
      // selectedOption counts lines of the description block and is then extended by the
      // objectives. For example, 3 panel lines and 2 objectives give 3 + 2 + 1 = 6.
      this.selectedOption = (byte) this.currentPanel.lineCount;
      ChatEntry entry;
      if (character.objectives != null) {
         for (byte row = 0; row < character.objectives.length; ++row) {
            String[] lines = TextUtil.wrap(character.objectives[row], TextUtil.listWidth());

            for (byte col = 0; col < lines.length; ++col) {
               entry = new ChatEntry();
               // Finished objectives get a suffix and the first quality colour; unfinished ones
               // use colour 0.
               entry.text = lines[col]
                     + (character.finishedFlags[row] == 1 ? "[终]" : "");
               entry.color = (character.finishedFlags[row] == 1 ? GameConfig.qualityColors[0] : 0);
               PendingAction.getInstance().detailLines.addElement(entry);
            }
         }

         this.selectedOption = (byte) (this.selectedOption + (byte) (character.objectives.length + 1));
      }

      // When both gold and experience are 0, itemNames is not touched and keeps what it held
      // before.
      if (character.gold != 0 || character.experience != 0) {
         this.itemNames = new String[1];
         this.itemNames[0] = "奖励:";
         if (character.gold != 0) {
            this.itemNames[0] = this.itemNames[0] + "金钱 " + character.gold + " ";
         }

         if (character.experience != 0) {
            int offset = 0;
            int exp = character.experience;
            this.itemNames[0] = this.itemNames[0] + "经验 " + exp;
         }
      }

      // The second setCoords argument is chosen by state: 12 for kind 1, 13 for kind 2, 20 when
      // the first objective is not finished, and 100 otherwise.
      if (character.kind == 1) {
         this.setCoords(1, 12, 2);
      } else if (character.kind == 2) {
         this.setCoords(1, 13, 2);
      } else if (character.finishedFlags != null && character.finishedFlags[0] != 1) {
         if (character.stateFlags[0] != 1) {
            this.setCoords(1, 20, 2);
         } else {
            this.setCoords(1, 20, 2);
         }
      } else {
         this.setCoords(1, 100, 2);
      }

      this.resetState3();
      this.state = 0;
   }

   /**
    * Releases everything setupMenu built, including PendingAction's characterList, so setupMenu
    * and preloadProps cannot run again until a new list is set.
    */
   public void clearState() {
      this.itemNames = null;
      this.wrappedLines = null;
      PendingAction.getInstance().detailLines = null;
      PendingAction.getInstance().characterList = null;
      this.blacklistData = null;
      this.cacheB = null;
      PendingAction.getInstance().primaryButton = null;
      PendingAction.getInstance().secondaryButton = null;
      PendingAction.cursor.setVisible(false);
      if (this.currentPanel != null) {
         this.currentPanel = null;
      }

   }

   /**
    * Requests "prop" data for every item in all three of the character's tables and resets
    * selectedIndex to 0. force is not read.
    */
   public void preloadProps(short index, boolean force) {
      this.selectedIndex = 0;
      Character unit = (Character) PendingAction.getInstance().characterList.elementAt(index);
      Hashtable requiredItems = unit.requiredItems;
      Hashtable optionalItems = unit.optionalItems;
      Hashtable bonusItems = unit.bonusItems;
      if (requiredItems != null) {
         // Keys are read as Integer 0 to size - 1, so the tables must be keyed contiguously from
         // 0. A size above 127 becomes negative in the byte cast (128 becomes -128), and the loop
         // does not run.
         byte size = (byte) requiredItems.size();

         for (byte i = 0; i < size; ++i) {
            short dataId = ((Item) requiredItems.get(new Integer(i))).id;
            MenuManager.getInstance().request(dataId, "prop");
         }
      }

      if (optionalItems != null) {
         byte size = (byte) optionalItems.size();

         for (byte i = 0; i < size; ++i) {
            short dataId = ((Item) optionalItems.get(new Integer(i))).id;
            MenuManager.getInstance().request(dataId, "prop");
         }
      }

      if (bonusItems != null) {
         byte size = (byte) bonusItems.size();

         for (byte i = 0; i < size; ++i) {
            short dataId = ((Item) bonusItems.get(new Integer(i))).id;
            MenuManager.getInstance().request(dataId, "prop");
         }
      }

   }

    /*
     * Turns a confirm or menu key press into the next step for whichever list screen is open, choosing
     * by the byte field `mode`. Most cases read the current row from the `PendingAction` singleton and
     * build an array of menu labels. They pass it to `Game.showMenu` with `mode` as the menu id, so
     * the later choice comes back keyed to the same screen. Other cases act at once: sending quest,
     * payment, server, inlay or settings requests through `Actions`, moving between screens through
     * `MessageBox`, or re-entering this dispatch through `handleCommand` with another mode. Several
     * fields are shared state that other screen code is expected to set first:
     * `selectedIndex`/`scrollOffset`, the `coords[1]` sub-screen value, the tab bytes, `itemKind`, and
     * the `confirmed2`/`actionMode` pair. The `messageSender`–`messageItemLink` fields are filled here for whoever
     * handles the chosen chat option.
     */
    /*
     * Holds the cursor, tab and sub-screen state that `handleMenuCommand` reads to decide which menu
     * to build or which request to send.
     */

    /**
     * Handles one confirm press for the current `mode`. Menus are opened with style byte 5 except
     * in mode 9, which uses 10.
     */
    public void handleMenuCommand() {
        // When the sub-screen selector is 100, the press is ignored before any mode is checked.
        if (coords[1] == 100) {
            return;
        }
        // Label array for the menu to open. If no branch fills it, some cases still pass null to
        // `showMenu`, while others check for null first.
        String[] m = null;
        switch (mode) {
            // Quest-style dialog. `coords[1]` chooses the action: 12 sends option 0, 13 sends
            // option 1 with a reward value, 0 opens the reward list, 20 teleports, and 4 offers a
            // single-entry menu.
            case -127:
                // `TextUtil.mode` is reset on every press in this mode, before any branch runs.
                TextUtil.mode = 0;
                if (this.state == 0) {
                    // Each exit branch does the same teardown in the same order: send the option,
                    // drop the panel, navigate to 3, then null the two tables and the session's
                    // `pendingReward` and `pendingTarget`. This way the next dialog starts with no
                    // stale reward or target.
                    if (coords[1] == 12) {
                        selectOption((byte) 0, (byte) 0);
                        if (this.currentPanel != null) {
                            this.currentPanel = null;
                        }
                        MessageBox.getInstance().removeLayer(3);
                        this.blacklistData = null;
                        this.cacheB = null;
                        PendingAction.getInstance().pendingReward = null;
                        PendingAction.getInstance().pendingTarget = null;
                    } else if (coords[1] == 13) {
                        int jif = 0;
                        if (PendingAction.getInstance().pendingReward != null) {
                            // A reward that is not interactable while `blacklistData` is present
                            // blocks the accept. A notice is shown and `break` leaves every piece
                            // of state as it was, so the player can pick again.
                            if (!PendingAction.getInstance().pendingReward.isActive() && this.blacklistData != null) {
                                NetworkManager.getInstance().showMessage("请选择奖励物品");
                                break;
                            }
                            // The reward slot's own value is sent as the second argument of option
                            // 1.
                            selectOption((byte) 1, PendingAction.getInstance().pendingReward.getIndex());
                            if (this.currentPanel != null) {
                                this.currentPanel = null;
                            }
                            MessageBox.getInstance().removeLayer(3);
                            this.blacklistData = null;
                            this.cacheB = null;
                            PendingAction.getInstance().pendingReward = null;
                            PendingAction.getInstance().pendingTarget = null;
                        } else {
                            // With no pending reward, `jif` is still 0, so option 1 goes out with
                            // value 0.
                            selectOption((byte) 1, (byte) jif);
                            if (this.currentPanel != null) {
                                this.currentPanel = null;
                            }
                            MessageBox.getInstance().removeLayer(3);
                            this.blacklistData = null;
                            this.cacheB = null;
                            PendingAction.getInstance().pendingReward = null;
                            PendingAction.getInstance().pendingTarget = null;
                        }
                    } else if (coords[1] == 0) {
                        // Switches to state 3 with the cursor and scroll both at 0, then preloads
                        // from index 0 before `refresh2`, so the new list draws from its first
                        // row.
                        if (this.currentPanel != null) {
                            this.currentPanel = null;
                        }
                        this.state = 3;
                        this.selectedIndex = 0;
                        this.scrollOffset = 0;
                        preloadProps((short) 0, false);
                        refresh2();
                    } else if (coords[1] == 20) {
                        // Teleporting is refused during battle. Because of the `break`,
                        // `teleportFlag` is left as it was.
                        if (Game.getInstance().inBattle) {
                            NetworkManager.getInstance().showMessage("战斗中无法传送");
                            break;
                        }
                        PendingAction.getInstance().teleportFlag = false;
                        // The first element of `currentList` must be a `Quest`. Its `targets`
                        // array is indexed by `selectedIndex`, so the cursor has to stay below
                        // that array's length.
                        int mapId = ((Quest) PendingAction.getInstance().listItems.elementAt(0)).id;
                        int teleportIndex = ((Quest) PendingAction.getInstance().listItems.elementAt(0)).targets[this.selectedIndex];
                        // The request is sent inside a begin/end transition pair, with the waiting
                        // indicator already on.
                        NetworkManager.getInstance().setWaiting(true);
                        Scenes.getInstance().pause();
                        Actions.getInstance().teleport(mapId, teleportIndex);
                        Scenes.getInstance().resume();
                    } else if (coords[1] == 4) {
                        // Reuses `mode` as the menu id for a one-entry menu.
                        Game.getInstance().showMenu(mode, new String[]{"接受任务"}, (byte) 5);
                    }
                } else if (this.state == 3 && coords[1] == 13) {
                    // In the reward list (state 3), the highlighted row index is sent as the
                    // option-1 value, truncated to byte; for example, row 2 sends 2. The panel is
                    // not dropped on this path.
                    selectOption((byte) 1, (byte) this.selectedIndex);
                    MessageBox.getInstance().removeLayer(3);
                    this.blacklistData = null;
                    this.cacheB = null;
                    PendingAction.getInstance().pendingReward = null;
                    PendingAction.getInstance().pendingTarget = null;
                }
                break;
            // Auto-navigation to an NPC. `playerNames` holds `Integer` ids at the selected
            // position.
            case -91: {
                Integer uid = (Integer) PendingAction.getInstance().playerNames.elementAt(this.getSelectedIndex());
                int npcId = uid;
                // The id is stored as the target before the branch, so a later route reply can use
                // it.
                Account.instance.targetNpcId = npcId;
                if (uid != null) {
                    // If the NPC's map equals the current map, the local `npcMap` is used, and
                    // walking starts only if `hasNpc` confirms the NPC's coordinates. Otherwise a
                    // route request of type 7 is sent with the current map, the stored area and
                    // the NPC id.
                    if (Account.instance.npcMapId == GameConfig.mapId) {
                        NpcData npcData = (NpcData) PendingAction.getInstance().npcMap.get(uid);
                        if (npcData != null) {
                            NetworkManager.getInstance().showMessage("您就在本地图!");
                            if (Game.getInstance().hasNpc(npcData.x, npcData.y)) {
                                Game.getInstance().startAutoWalk();
                            }
                        } else {
                            NetworkManager.getInstance().showMessage("本地图中不存在该NPC!");
                        }
                    } else {
                        NetworkManager.getInstance().setWaiting(true);
                        Actions.getInstance().requestNpcRoute((byte) 7, GameConfig.mapId, Account.instance.npcArea, npcId);
                    }
                }
                break;
            }
            // Upload choice. Options are recognised by substring match against
            // `UiLayout.uploadLabels`, so the menu row must contain that text.
            case -89:
                if (PendingAction.getInstance().optionList != null && !PendingAction.getInstance().optionList.isEmpty()) {
                    // A second upload is refused while `ServerConnection.uploadIdle` is false.
                    if (ServerConnection.enabled) {
                        String on = (String) PendingAction.getInstance().optionList.elementAt(this.getSelectedIndex());
                        if (on.indexOf(UiLayout.uploadLabels[0]) != -1) {
                            TextForm.getInstance().openInput("快速上传", (byte) 2);
                        } else if (on.indexOf(UiLayout.uploadLabels[1]) != -1) {
                            TextForm.getInstance().openInput("乐号上传", (byte) 0);
                        }
                    } else {
                        NetworkManager.getInstance().showMessage("您正在上传，请稍后");
                    }
                }
                break;
            // Screenshot menu, reachable only when `Labels.capturedImage` exists. Choices are
            // matched by substring against `UiLayout.actionLabels`.
            case -87:
                if (Labels.capturedImage != null) {
                    if (PendingAction.getInstance().optionList != null && !PendingAction.getInstance().optionList.isEmpty()) {
                        String choice = (String) PendingAction.getInstance().optionList.elementAt(this.getSelectedIndex());
                        // The first and third options re-enter this dispatch as modes -88 and -89.
                        // The second deletes the capture by setting the image to null.
                        if (choice.indexOf(UiLayout.actionLabels[0]) != -1) {
                            open((byte) -88, "");
                        } else if (choice.indexOf(UiLayout.actionLabels[1]) != -1) {
                            Labels.capturedImage = null;
                            NetworkManager.getInstance().showMessage("成功删除！");
                        } else if (choice.indexOf(UiLayout.actionLabels[2]) != -1) {
                            open((byte) -89, "上传");
                        }
                    }
                } else {
                    NetworkManager.getInstance().showMessage("暂无截图");
                }
                break;
            // Shares title, content and link from `shareInfo`; nothing happens when it is null.
            case -86:
                if (PendingAction.getInstance().shareInfo != null) {
                    TextForm.getInstance().share(PendingAction.getInstance().shareInfo.title, PendingAction.getInstance().shareInfo.content, PendingAction.getInstance().shareInfo.link);
                }
                break;
            // Board menu. The three-entry form is used when a list is loaded, and the one-entry
            // form offers only posting.
            case -85:
                if (PendingAction.getInstance().listItems != null) {
                    m = new String[]{"查　　看", "发　　帖", "回　　复"};
                } else {
                    m = new String[]{"发　　帖"};
                }
                Game.getInstance().showMenu(mode, m, (byte) 5);
                break;
            // Sends the highlighted index as the answer, then navigates to screen 9.
            case -83:
                Actions.getInstance().answer((byte) this.getSelectedIndex());
                MessageBox.getInstance().removeLayer(9);
                break;
            // `exit` is called before `resetState2`.
            case -81:
                exit();
                resetState2();
                break;
            // Item-info tab. Tab 0 checks `shopItems` keyed by `cursor`'s value, tab 2 checks
            // `itemInfo` keyed by `selectedItem`'s value, and any other tab opens nothing.
            case -72:
                switch (tabIndex) {
                    case 0:
                        if (PendingAction.getInstance().shopItems != null && PendingAction.getInstance().shopItems.containsKey(new Integer(this.cursor.getIndex()))) {
                            Game.getInstance().showMenu(mode, new String[]{"购买物品", "查看属性"}, (byte) 5);
                        }
                        break;
                    case 2:
                        if (PendingAction.getInstance().itemInfo != null && PendingAction.getInstance().itemInfo.containsKey(new Integer(PendingAction.getInstance().selectedItem.getIndex()))) {
                            Game.getInstance().showMenu(mode, new String[]{"查看属性"}, (byte) 5);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Labels come from column 1 of each `String[]` row in `optionRows`. A row
            // {"5","label"} contributes "label", and menu order follows row order.
            case -51:
                if (PendingAction.getInstance().menuOptions != null) {
                    m = new String[PendingAction.getInstance().menuOptions.size()];
                    for (int c = 0; c < m.length; c++) {
                        m[c] = ((String[]) PendingAction.getInstance().menuOptions.elementAt(c))[1];
                    }
                    Game.getInstance().showMenu(mode, m, (byte) 5);
                }
                break;
            // Relationship menu. State 0 offers three entries. Otherwise `spouse.relationType` 1
            // or 2 chooses a four-entry set, and any other type leaves `m` null.
            case -50:
                if (PendingAction.getInstance().marriageState == 0) {
                    Vector gw = new Vector();
                    gw.addElement("设置恋人");
                    gw.addElement("结婚说明");
                    gw.addElement("返　　回");
                    m = new String[gw.size()];
                    for (short sci = 0; sci < gw.size(); sci++) {
                        m[sci] = (String) gw.elementAt(sci);
                    }
                } else if (PendingAction.getInstance().spouse.relationType == 1) {
                    Vector gw = new Vector();
                    gw.addElement("私　　聊");
                    gw.addElement("分　　手");
                    gw.addElement("邀请组队");
                    gw.addElement("返　　回");
                    m = new String[gw.size()];
                    for (short sci = 0; sci < gw.size(); sci++) {
                        m[sci] = (String) gw.elementAt(sci);
                    }
                } else if (PendingAction.getInstance().spouse.relationType == 2) {
                    Vector gw = new Vector();
                    gw.addElement("私　　聊");
                    gw.addElement("传　　送");
                    gw.addElement("邀请组队");
                    gw.addElement("强制离婚");
                    m = new String[gw.size()];
                    for (short sci = 0; sci < gw.size(); sci++) {
                        m[sci] = (String) gw.elementAt(sci);
                    }
                }
                Game.getInstance().showMenu(mode, m, (byte) 5);
                break;
            // Two relation rows. A row is shown only when `findIndex` returns 0 or more; a
            // negative result leaves `options` empty, so an empty menu is opened.
            case -48:
                if (this.entries != null) {
                    Vector options = new Vector();
                    if (this.rowIndex == 0) {
                        // For row 0, a zero in `slotFlags[0]` returns at once without any menu.
                        if (PendingAction.slotFlags[this.rowIndex] == 0) {
                            return;
                        }
                        // Chat and team invite are offered only when the entry is online.
                        byte fi = findIndex((byte) this.rowIndex, entries);
                        if (fi >= 0) {
                            Member tmpData = (Member) this.entries.elementAt(fi);
                            options.addElement("查　　看");
                            if (tmpData.online) {
                                options.addElement("私　　聊");
                                options.addElement("邀请组队");
                            }
                            options.addElement("脱        离");
                            options.addElement("返　　回");
                        }
                    } else if (this.rowIndex == 1) {
                        byte fi = findIndex((byte) this.rowIndex, entries);
                        if (fi >= 0) {
                            Member addData = (Member) this.entries.elementAt(fi);
                            // For row 1 the entries depend on `masterRole`: 0 adds the release
                            // entry, and 1 leaves it out. Other roles produce no entries.
                            if (Account.instance.masterRole == 0) {
                                options.addElement("查　　看");
                                if (addData.online) {
                                    options.addElement("私　　聊");
                                    options.addElement("邀请组队");
                                }
                                options.addElement("遗        弃");
                                options.addElement("返　　回");
                            } else if (Account.instance.masterRole == 1) {
                                options.addElement("查　　看");
                                if (addData.online) {
                                    options.addElement("私　　聊");
                                    options.addElement("邀请组队");
                                }
                                options.addElement("返　　回");
                            }
                        }
                    }
                    m = new String[options.size()];
                    for (short sci = 0; sci < options.size(); sci++) {
                        m[sci] = (String) options.elementAt(sci);
                    }
                }
                // If `entries` is null, `m` is still null when it reaches `showMenu`.
                Game.getInstance().showMenu(mode, m, (byte) 5);
                break;
            // Shows the options of the last pack in `itemPacks`, but only on sub-screen 4.
            case -44:
                if (coords[1] == 4) {
                    Game.getInstance().showMenu(mode, ((ItemPack) PendingAction.getInstance().itemPacks.elementAt(PendingAction.getInstance().itemPacks.size() - 1)).options, (byte) 5);
                }
                break;
            // Storage menu chosen by `screenType`. Types 3 and 21–25 deposit, type 10 withdraws,
            // and every other type opens nothing because of the null check.
            case -43:
                switch (GameConfig.currentCommand) {
                    case 3:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                        m = new String[]{"存　　入", "查看属性"};
                        break;
                    case 10:
                        m = new String[]{"取　　出", "查看属性"};
                        break;
                    default:
                        break;
                }
                if (m != null) {
                    Game.getInstance().showMenu(mode, m, (byte) 5);
                }
                break;
            // Trade menu. On the buy screen (type 2), the item id is recorded first, falling back
            // to 0 when nothing is selected, so later purchase code reads a defined id.
            case -39:
                switch (GameConfig.currentCommand) {
                    case 2:
                        if (PendingAction.getInstance().shopSelection != null) {
                            PendingAction.getInstance().shopItemId = PendingAction.getInstance().shopSelection.getIndex();
                        } else {
                            PendingAction.getInstance().shopItemId = 0;
                        }
                        if (this.multiBuyEnabled) {
                            m = new String[]{"购　　买", "购买多个", "查看属性"};
                        } else {
                            m = new String[]{"购　　买", "查看属性"};
                        }
                        break;
                    case 3:
                        m = new String[]{"出　　售", "查看属性"};
                        break;
                    default:
                        break;
                }
                if (m != null) {
                    Game.getInstance().showMenu(mode, m, (byte) 5);
                }
                break;
            // Mail menu. A mail of kind 0 gets three entries and any other kind gets four, adding
            // reply. With no list loaded, only write is offered.
            case -36:
                if (PendingAction.getInstance().listItems != null) {
                    MailItem ro = (MailItem) PendingAction.getInstance().listItems.elementAt(this.getSelectedIndex());
                    if (ro.kind == 0) {
                        m = new String[]{"查　　看", "写  邮   件", "删　　除"};
                    } else {
                        m = new String[]{"查　　看", "写  邮   件", "回　　复", "删　　除"};
                    }
                } else {
                    m = new String[]{"写  邮   件"};
                }
                Game.getInstance().showMenu(mode, m, (byte) 5);
                break;
            // Forwards to `handleKey` with key 5.
            case -35:
                handleKey((byte) 5);
                break;
            // Blacklist (-32) and enemy list (-33) share one builder. `mode` picks the add label,
            // and delete is added when a list is loaded.
            case -33:
            case -32:
                if (PendingAction.getInstance().listItems != null) {
                    Member selected = (Member) PendingAction.getInstance().listItems.elementAt(this.getSelectedIndex());
                    Vector ms = new Vector();
                    if (mode == -32) {
                        ms.addElement("添加黑名");
                    } else {
                        ms.addElement("添加仇人");
                    }
                    ms.addElement("删　　除");
                    m = new String[ms.size()];
                    for (short c = 0; c < ms.size(); c++) {
                        m[c] = (String) ms.elementAt(c);
                    }
                } else if (mode == -32) {
                    m = new String[]{"添加黑名"};
                } else {
                    m = new String[]{"添加仇人"};
                }
                Game.getInstance().showMenu(mode, m, (byte) 5);
                break;
            // Friend list menu. Chat and team invite are inserted only for an online friend, so
            // later entries shift position.
            case -31:
                if (PendingAction.getInstance().listItems != null) {
                    Member selected = (Member) PendingAction.getInstance().listItems.elementAt(this.getSelectedIndex());
                    Vector ms = new Vector();
                    ms.addElement("查　　看");
                    ms.addElement("添加好友");
                    if (selected.online) {
                        ms.addElement("私　　聊");
                        ms.addElement("邀请组队");
                    }
                    ms.addElement("发送邮件");
                    ms.addElement("删　　除");
                    m = new String[ms.size()];
                    for (short c = 0; c < ms.size(); c++) {
                        m[c] = (String) ms.elementAt(c);
                    }
                } else {
                    m = new String[]{"添加好友"};
                }
                Game.getInstance().showMenu(mode, m, (byte) 5);
                break;
            case -25:
                // Toggles the latency test; when it stops, a summary is stored under the send count.
                GameConfig.pingRunning = !GameConfig.pingRunning;
                // Starting the test clears stored summaries and zeroes every counter before a
                // `PingTask` thread starts on this screen.
                if (GameConfig.pingRunning) {
                    GameConfig.pingLines.clear();
                    GameConfig.pingIndex = -1;
                    GameConfig.pingTotalMillis = 0L;
                    GameConfig.lastRecvTime = 0L;
                    GameConfig.lastSendTime = 0L;
                    GameConfig.pingReplies = 0;
                    NetworkManager.getInstance().setWaiting(true);
                    new PingTask(this).start();
                } else {
                    // Stopping turns off the waiting indicator and builds the summary from the
                    // counters the task left behind.
                    NetworkManager.getInstance().setWaiting(false);
                    StringBuffer sb = new StringBuffer();
                    sb.append("连接方式:" + (ChatEmojiData.useHttp ? "HTTP连接\n" : "\nSOCKET 连接\n"));
                    sb.append("发送次数:" + (GameConfig.pingIndex + 1) + "\n");
                    // Average is `pingTotalMillis` divided by `pingIndex + 1 - (pingsSent -
                    // pingReplies)`, using long integer division. For example, 400, 9, 10 and 8
                    // give 400 / (9 + 1 - 2) = 50 ms.
                    sb.append("平均延迟:" + GameConfig.pingTotalMillis / (GameConfig.pingIndex + 1 - (GameConfig.pingsSent - GameConfig.pingReplies)) + "ms\n");
                    // Lost count is `pingIndex - pingReplies + 1`. With 9 and 8 this reports 2.
                    sb.append("丢包次数:" + (GameConfig.pingIndex - GameConfig.pingReplies + 1) + "次");
                    GameConfig.pingLines.put(new Integer(GameConfig.pingIndex), sb.toString());
                }
                break;
            // Leaves to screen 3, opens screen 4, then opens `PopupMenu` with -19.
            case -24:
                MessageBox.getInstance().removeLayer(3);
                MessageBox.getInstance().pushLayer((byte) 4);
                PopupMenu.getInstance().openMenu((byte) -19);
                break;
            // Navigates through screens 9, 3 and 4 in that order before returning to the map.
            case -22:
                MessageBox.getInstance().removeLayer(9);
                MessageBox.getInstance().removeLayer(3);
                MessageBox.getInstance().removeLayer(4);
                Scenes.getInstance().returnToMap();
                break;
            case -20: {
                // First re-enters as mode -22 to leave the menus, then reads the selected
                // `cardOptions` row.
                open((byte) -22, "商城充值");
                // Column 0 of the channel row is the pay type and must parse as a byte, or
                // `Byte.parseByte` throws `NumberFormatException`.
                String payType = ((String[]) PendingAction.getInstance().cardOptions.elementAt(getInstance().getSelectedIndex()))[0];
                NetworkManager.getInstance().setWaiting(true);
                // `payParams[2]` is sent both as text and parsed as an int, and `payParams[1]` is
                // parsed as an int, so both must be numeric strings.
                Actions.getInstance().pay(Byte.parseByte(payType), PendingAction.getInstance().payParams[0], PendingAction.getInstance().payParams[2], Integer.parseInt(PendingAction.getInstance().payParams[1]), Integer.parseInt(PendingAction.getInstance().payParams[2]), PendingAction.getInstance().orderId, PendingAction.getInstance().orderExtra);
                break;
            }
            case -18:
                TextForm.getInstance().showForm((byte) -19);
                break;
            // Payment request. The server URL is cleared first, and column 4 of the selected
            // channel row gives the method type.
            case -16: {
                ServerConnection.serverUrl = null;
                String str = ((String[]) PendingAction.getInstance().cardOptions.elementAt(getInstance().getSelectedIndex()))[4];
                String code = "0";
                int methodType = 0;
                // A null or empty column 4 leaves the method type at 0; otherwise it must be
                // numeric.
                if (str != null && !str.equals("")) {
                    methodType = Integer.parseInt(str);
                }
                // Channel code defaults to "0" when `PendingAction.channelCode` is null.
                if (PendingAction.channelCode != null) {
                    code = PendingAction.channelCode;
                }
                NetworkManager.getInstance().setWaiting(true);
                // A non-empty `otherRoleName` (为他人充值) selects the request variant that carries it.
                if (PendingAction.getInstance().otherRoleName != null && !PendingAction.getInstance().otherRoleName.equals("")) {
                    Actions.getInstance().requestPayment(methodType, PendingAction.getInstance().otherRoleName, GameConfig.clientVersion, code, GameConfig.channelId);
                } else {
                    Actions.getInstance().requestPaymentNoCode(methodType, GameConfig.clientVersion, code, GameConfig.channelId);
                }
                // The name is cleared after either request, so it is sent at most once.
                PendingAction.getInstance().otherRoleName = null;
                break;
            }
            // Column 1 of the selected `serverList` row is parsed as the byte server id, and the
            // choice is sent with first argument 0.
            case -15: {
                byte serverId = Byte.parseByte(((String[]) PendingAction.getInstance().cardOptions.elementAt(getInstance().getSelectedIndex()))[1]);
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().selectServer((byte) 0, serverId);
                break;
            }
            // Purchase entry point. It requires a selected item that is interactable.
            case -11:
                if (PendingAction.getInstance().selectedItem != null && PendingAction.getInstance().selectedItem.isActive()) {
                    // Sub-screen 22 buys with points. The catalog table is found by
                    // `menu.getIndex()`, then the item's `price` is looked up by its value.
                    if (this.coords[1] == 22) {
                        Hashtable tmp = (Hashtable) PendingAction.getInstance().pointShopItems.get(new Integer(this.menu.getSelectedIndex()));
                        PendingAction.getInstance().buyMode = 1;
                        int ps = ((Item) tmp.get(new Integer(PendingAction.getInstance().selectedItem.getIndex()))).price;
                        // `GameConfig.points` is compared with the price, equal values
                        // included. For example, 30 against a price of 30 goes on to
                        // `confirmBuyWithPoints`, and 29 shows the notice.
                        if (GameConfig.points >= ps) {
                            confirmBuyWithPoints();
                        } else {
                            NetworkManager.getInstance().showMessage("点数不足，请到商城充值，可享更多优惠");
                        }
                    } else {
                        // On other sub-screens a two-entry menu (single or multiple) is opened
                        // instead.
                        String[] gi = {"购买单个", "购买多个"};
                        Game.getInstance().showMenu(mode, gi, (byte) 5);
                    }
                }
                break;
            // Opens a category. The id is requested and stored, the cursor is saved into
            // `savedX`/`savedY`, and then the dispatch re-enters as mode -11 with the category
            // title.
            case -10:
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().requestCategory((short) buffer[this.getSelectedIndex()]);
                PendingAction.getInstance().selectedCategory = buffer[this.getSelectedIndex()];
                savedX = (byte) this.selectedIndex;
                savedY = (byte) this.scrollOffset;
                open((byte) -11, this.entryTitles[this.getSelectedIndex()]);
                break;
            // Status row detail, only on tab 3 with a non-empty `buffList` (the rows drawn there).
            case -7:
                if (this.tabIndex2 == 3 && PendingAction.getInstance().buffList != null && !PendingAction.getInstance().buffList.isEmpty()) {
                    AttributeEntry ri = (AttributeEntry) PendingAction.getInstance().buffList.elementAt(getSelectedIndex());
                    // A new `DetailPopup` is created, and its content is then set through
                    // `DetailPopup.getInstance()`.
                    new DetailPopup("人物属性", 9263661, mode);
                    DetailPopup.getInstance().setContent(ri.name + "\n持续时间：" + ri.value / 1000 + "秒");
                }
                break;
            // Equipment info. A single entry is offered when `viewedEquipment` holds the button's id.
            case -6:
                if (PendingAction.getInstance().viewedEquipment != null && PendingAction.getInstance().viewedEquipment.containsKey(new Integer(this.button.getIndex()))) {
                    String[] m3 = {"查看属性"};
                    Game.getInstance().showMenu(mode, m3, (byte) 5);
                }
                break;
            // Dialog confirm. Nothing happens unless `dialogActive` is set.
            case 1:
                if (!PendingAction.getInstance().dialogActive) {
                    return;
                }
                // With a dialog target, the step resets to 0 and the most recent pack in
                // `itemPacks` decides the action.
                if (PendingAction.getInstance().dialogTarget != null) {
                    PendingAction.getInstance().dialogStep = 0;
                    byte tp = (byte) PendingAction.getInstance().itemPacks.size();
                    ItemPack sltPack = (ItemPack) PendingAction.getInstance().itemPacks.elementAt(tp - 1);
                    // A single pack is indexed by the selection through `itemIds`; with more
                    // packs, the last pack's `itemId` is used. Id 800001 opens a `Service` screen
                    // in open mode 2 instead of confirming.
                    if ((tp == 1 ? sltPack.itemIds[getInstance().getSelectedIndex()] : sltPack.itemId) == 800001) {
                        TextForm.getInstance().displayMode = 2;
                        TextForm.getInstance().showForm((byte) -42);
                        break;
                    }
                    // Cursor and scroll are cast to byte and then to short, so 200 is sent as -56
                    // and 5 as 5.
                    Actions.getInstance().confirmDialog((short) (byte) this.selectedIndex, (short) (byte) this.scrollOffset, 0);
                    break;
                }
                // Without a dialog target, the invite kind decides: 0 accepts and 1 answers, both
                // after navigating to 3. Other kinds do nothing.
                switch (PendingAction.getInstance().pendingInvite.kind) {
                    case 0:
                        MessageBox.getInstance().removeLayer(3);
                        Actions.getInstance().accept(PendingAction.getInstance().pendingInvite.targetId);
                        break;
                    case 1:
                        MessageBox.getInstance().removeLayer(3);
                        Actions.getInstance().answer(PendingAction.getInstance().pendingInvite.targetId);
                        break;
                    default:
                        break;
                }
                break;
            // Item slot menu using style 10. Kind 2 gets two entries, kind 0 one, and any other
            // kind opens nothing.
            case 9:
                if (this.itemKind == 2) {
                    m = new String[]{"放上物品", "物品查看"};
                    Game.getInstance().showMenu(mode, m, (byte) 10);
                } else if (this.itemKind == 0) {
                    m = new String[]{"物品查看"};
                    Game.getInstance().showMenu(mode, m, (byte) 10);
                }
                break;
            // Equipment bag menu on sub-screen 4. In storage mode 0, `itemKind` 1 gets the full
            // equip list and 0 the short list; any non-zero storage mode offers the two storage
            // entries.
            case 10:
                if (coords[1] == 4) {
                    if (PendingAction.getInstance().storageMode == 0) {
                        if (this.itemKind == 1) {
                            m = new String[]{"查看属性", "装　　备", "打　　孔", "镶　　嵌", "剥　　离", "丢　　弃", "返　　回"};
                        } else if (this.itemKind == 0) {
                            m = new String[]{"查看属性", "卸　　下", "返　　回"};
                        }
                    } else {
                        m = new String[2];
                        m[0] = "添加物品";
                        m[1] = "查看详情";
                    }
                    // Kind 2 suppresses the menu even though `m` may already be filled.
                    this.bagMode = this.itemKind;
                    if (this.itemKind != 2) {
                        Game.getInstance().showMenu(mode, m, (byte) 5);
                    }
                }
                break;
            // Hole selection after choosing inlay (1) or strip (2). Both require `matchesFilter`
            // to accept the hole in `bar`.
            case 11:
                if (actionMode == 1) {
                    if (matchesFilter(this.bar.getIndex())) {
                        // Marks the hole as confirmed and records the chosen hole as
                        // `inlayItemId`. It then re-enters as mode 39, which now takes the
                        // `confirmed2` branch.
                        columnCount = 4;
                        this.confirmed2 = true;
                        PendingAction.getInstance().inlayItemId = this.bar.getIndex();
                        open((byte) 39, "特殊物品");
                    } else {
                        NetworkManager.getInstance().showMessage("仅能对已开启且为空的孔位进行镶嵌，请重新选择");
                    }
                } else if (actionMode == 2) {
                    if (matchesFilter(this.bar.getIndex())) {
                        // Strip sends op 2 for the current equipment slot, with gem id 0 and the
                        // hole value.
                        byte op = PendingAction.getInstance().inlayItemKey;
                        NetworkManager.getInstance().setWaiting(true);
                        Actions.getInstance().inlayAction(op, (byte) 2, 0, this.bar.getIndex());
                    } else {
                        NetworkManager.getInstance().showMessage("仅能对已镶嵌宝石的孔位进行剥离！");
                    }
                }
                break;
            // Guild member menu. Only ranks 1, 2 and 3 build entries; other ranks still reach
            // `showMenu` with `m` null.
            case 34:
                if (PendingAction.getInstance().listItems != null) {
                    Member selected = (Member) PendingAction.getInstance().listItems.elementAt(this.getSelectedIndex());
                    // The player's own row is detected by comparing names with
                    // `Account.current.name`.
                    boolean isSelf = selected.name.equals(Account.current.name);
                    if (Account.current.guildRank == 3 || Account.current.guildRank == 2 || Account.current.guildRank == 1) {
                        Vector ms = new Vector();
                        if (isSelf) {
                            ms.addElement("添加成员");
                            ms.addElement("帮派管理");
                            ms.addElement("帮派信息");
                            // Ranks 1 and 2 get the leave entry; rank 3 does not, whether the row
                            // is its own or another member's.
                            if (Account.current.guildRank == 2 || Account.current.guildRank == 1) {
                                ms.addElement("退出帮派");
                            }
                            m = new String[ms.size()];
                            for (short v2 = 0; v2 < ms.size(); v2++) {
                                m[v2] = (String) ms.elementAt(v2);
                            }
                        } else {
                            ms.addElement("查　　看");
                            ms.addElement("添加成员");
                            if (selected.online) {
                                ms.addElement("私　　聊");
                                ms.addElement("邀请组队");
                            }
                            ms.addElement("加为好友");
                            ms.addElement("加为黑名");
                            ms.addElement("帮派管理");
                            ms.addElement("帮派信息");
                            if (Account.current.guildRank != 3) {
                                ms.addElement("退出帮派");
                            }
                            m = new String[ms.size()];
                            for (short v2 = 0; v2 < ms.size(); v2++) {
                                m[v2] = (String) ms.elementAt(v2);
                            }
                        }
                    }
                    Game.getInstance().showMenu(mode, m, (byte) 5);
                }
                break;
            // Team menu chosen by `teamRole`. With role 0 the player can only invite. Roles 1–3
            // look up the member at `boardIndex` and leave `m` null if it is not found.
            case 35:
                if (Account.instance.teamRole == 0) {
                    m = new String[]{"邀请组队"};
                } else if (Account.instance.teamRole == 1) {
                    byte fi = findIndex(this.boardIndex, PendingAction.getInstance().teamMembers);
                    if (fi >= 0) {
                        Member energy = (Member) PendingAction.getInstance().teamMembers.elementAt(fi);
                        // For role 1, another member who is online adds view before leave.
                        if (!energy.name.equals(Account.current.name) && energy.online) {
                            m = new String[]{"查　　看", "离开队伍"};
                        } else {
                            m = new String[]{"离开队伍"};
                        }
                    }
                } else if (Account.instance.teamRole == 2) {
                    byte fi = findIndex(this.boardIndex, PendingAction.getInstance().teamMembers);
                    if (fi >= 0) {
                        Member record = (Member) PendingAction.getInstance().teamMembers.elementAt(fi);
                        // For role 2, the player's own row, members with role 2 or 3, and other
                        // members each get a different set. Offline members get position entries
                        // instead of view and chat.
                        if (record.name.equals(Account.current.name)) {
                            m = new String[]{"邀请组队", "离开队伍"};
                        } else if (record.role == 3 || record.role == 2) {
                            if (!record.online) {
                                m = new String[]{"队员位置", "离开队伍"};
                            } else {
                                m = new String[]{"查　　看", "加为好友"};
                            }
                        } else {
                            if (!record.online) {
                                m = new String[]{"队员位置", "删除队员", "离开队伍"};
                            } else {
                                m = new String[]{"查　　看", "私　　聊", "加为好友", "删除队员"};
                            }
                        }
                    }
                } else if (Account.instance.teamRole == 3) {
                    byte fi = findIndex(this.boardIndex, PendingAction.getInstance().teamMembers);
                    if (fi >= 0) {
                        Member record = (Member) PendingAction.getInstance().teamMembers.elementAt(fi);
                        // Role 3 has the widest menus. It can appoint or cancel a helper depending
                        // on whether the member's role is 2, and can transfer leadership to online
                        // members.
                        if (record.name.equals(Account.current.name)) {
                            m = new String[]{"邀请组队", "队员位置", "离开队伍"};
                        } else if (record.role == 2) {
                            if (!record.online) {
                                m = new String[]{"取消助手", "队员位置", "删除队员"};
                            } else {
                                m = new String[]{"查　　看", "私　　聊", "加为好友", "队员位置", "取消助手", "转让队长", "删除队员"};
                            }
                        } else {
                            if (!record.online) {
                                m = new String[]{"任命助手", "队员位置", "删除队员", "离开队伍"};
                            } else {
                                m = new String[]{"查　　看", "私　　聊", "加为好友", "队员位置", "任命助手", "转让队长", "删除队员"};
                            }
                        }
                    }
                }
                Game.getInstance().showMenu(mode, m, (byte) 5);
                break;
            // Bag menu with a shortcut entry. In storage mode 0 the item must be present in
            // `itemInfo` to get entries.
            case 36:
                if (PendingAction.getInstance().storageMode == 0) {
                    int fewItems = 0;
                    // `fewItems` is 1 when `itemCount` is 40 or less. It matters only when
                    // `itemInfo` is null or empty, and then gives a one-element array.
                    if (PendingAction.getInstance().itemCount <= 40) {
                        fewItems = 1;
                    }
                    if (PendingAction.getInstance().itemInfo != null && !PendingAction.getInstance().itemInfo.isEmpty()) {
                        if ((CharacterInfo) PendingAction.getInstance().itemInfo.get(new Integer(PendingAction.getInstance().selectedItem.getIndex())) != null) {
                            m = new String[]{"查看属性", "使　　用", "设快捷键", "丢　　弃", "返　　回"};
                        }
                    } else if (fewItems == 1) {
                        m = new String[1];
                    }
                } else {
                    m = new String[2];
                    m[0] = "添加物品";
                    m[1] = "查看详情";
                }
                if (this.itemKind != 2) {
                    Game.getInstance().showMenu(mode, m, (byte) 5);
                }
                break;
            // Same as mode 36 but without the shortcut entry.
            case 37:
            case 38:
                if (PendingAction.getInstance().storageMode == 0) {
                    int fewItems = 0;
                    if (PendingAction.getInstance().itemCount <= 40) {
                        fewItems = 1;
                    }
                    if (PendingAction.getInstance().itemInfo != null && !PendingAction.getInstance().itemInfo.isEmpty()) {
                        if ((CharacterInfo) PendingAction.getInstance().itemInfo.get(new Integer(PendingAction.getInstance().selectedItem.getIndex())) != null) {
                            m = new String[]{"查看属性", "使　　用", "丢　　弃", "返　　回"};
                        }
                    } else if (fewItems == 1) {
                        m = new String[1];
                    }
                } else {
                    m = new String[2];
                    m[0] = "添加物品";
                    m[1] = "查看详情";
                }
                if (this.itemKind != 2) {
                    Game.getInstance().showMenu(mode, m, (byte) 5);
                }
                break;
            case 39:
                // After a hole is confirmed, a held stone sends op 3 with the selected item's
                // `itemId` as gem id and `bar`'s hole value.
                if (this.confirmed2) {
                    if (PendingAction.hasInlayStone) {
                        byte op = PendingAction.getInstance().inlayItemKey;
                        int gemId = ((CharacterInfo) PendingAction.getInstance().itemInfo.get(new Integer(PendingAction.getInstance().selectedItem.getIndex()))).itemId;
                        byte ff = getInstance().bar.getIndex();
                        NetworkManager.getInstance().setWaiting(true);
                        Actions.getInstance().inlayAction(op, (byte) 3, gemId, ff);
                        break;
                    }
                    // Without a stone, the inlay items are queried and the method returns with the
                    // waiting indicator on.
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().queryInlayItems();
                    return;
                }
                // Otherwise the bag menu is built as in mode 36, except that the use entry appears
                // only when the item is marked `usable`.
                if (PendingAction.getInstance().storageMode == 0) {
                    int fewItems = 0;
                    if (PendingAction.getInstance().itemCount <= 40) {
                        fewItems = 1;
                    }
                    if (PendingAction.getInstance().itemInfo != null && !PendingAction.getInstance().itemInfo.isEmpty()) {
                        CharacterInfo gp = (CharacterInfo) PendingAction.getInstance().itemInfo.get(new Integer(PendingAction.getInstance().selectedItem.getIndex()));
                        if (gp != null) {
                            if (gp.usable) {
                                m = new String[]{"查看属性", "使　　用", "设快捷键", "丢　　弃", "返　　回"};
                            } else {
                                m = new String[]{"查看属性", "设快捷键", "丢　　弃", "返　　回"};
                            }
                        }
                    } else if (fewItems == 1) {
                        m = new String[1];
                    }
                } else {
                    m = new String[2];
                    m[0] = "添加物品";
                    m[1] = "查看详情";
                }
                if (this.itemKind != 2) {
                    Game.getInstance().showMenu(mode, m, (byte) 5);
                }
                break;
            case 42:
                // Context menu for the selected message of the current chat channel.
                this.messageSender = null;
                // Every branch reads element 0 of the `Vector` at the selected position in the
                // channel's message list, so each list must hold one non-empty `Vector` per row.
                this.messageTarget = null;
                this.messageItemLink = null;
                // Channel 0 returns without any menu when it has no messages. The player's own
                // message with an empty target offers only clearing.
                if (PendingAction.getInstance().channel == 0) {
                    if (PendingAction.getInstance().channel0Messages == null) {
                        return;
                    }
                    if (PendingAction.getInstance().channel0Messages != null && ((ChatEntry) ((Vector) PendingAction.getInstance().channel0Messages.elementAt(getSelectedIndex())).elementAt(0)).sender.equals(Account.current.name) && ((ChatEntry) ((Vector) PendingAction.getInstance().channel0Messages.elementAt(getSelectedIndex())).elementAt(0)).target.equals("")) {
                        m = new String[]{"清除信息"};
                    } else {
                        // Type 11 messages get a two-entry reply/chat menu; others get the full
                        // nine-entry social list.
                        if (((ChatEntry) ((Vector) PendingAction.getInstance().channel0Messages.elementAt(getSelectedIndex())).elementAt(0)).type == 11) {
                            m = new String[]{"回          复", "聊　　天"};
                        } else {
                            String[] bj = {"频道发言", "私　　聊", "查　　看", "加为好友", "邀请组队", "发送邮件", "加为黑名", "加为仇人", "清除信息"};
                            m = bj;
                            // Guild rank 2 or higher appends an add-member entry by copying into
                            // an array one slot longer.
                            if (Account.current.guildRank >= 2) {
                                String[] mi = m;
                                m = new String[mi.length + 1];
                                System.arraycopy(mi, 0, m, 0, mi.length);
                                m[mi.length] = "添加成员";
                            }
                        }
                        // An item link appends a view-item entry and keeps the link in `messageItemLink`.
                        if (PendingAction.getInstance().channel0Messages != null && ((ChatEntry) ((Vector) PendingAction.getInstance().channel0Messages.elementAt(getSelectedIndex())).elementAt(0)).itemLink != null) {
                            String[] mi = m;
                            m = new String[mi.length + 1];
                            System.arraycopy(mi, 0, m, 0, mi.length);
                            m[mi.length] = "查看物品";
                            this.messageItemLink = ((ChatEntry) ((Vector) PendingAction.getInstance().channel0Messages.elementAt(getSelectedIndex())).elementAt(0)).itemLink;
                        }
                        this.messageSender = ((ChatEntry) ((Vector) PendingAction.getInstance().channel0Messages.elementAt(getSelectedIndex())).elementAt(0)).sender;
                        // For the player's own whisper, the recipient goes to `messageTarget` so a reply
                        // can be addressed back.
                        if (((ChatEntry) ((Vector) PendingAction.getInstance().channel0Messages.elementAt(getSelectedIndex())).elementAt(0)).sender.equals(Account.current.name) && !((ChatEntry) ((Vector) PendingAction.getInstance().channel0Messages.elementAt(getSelectedIndex())).elementAt(0)).target.equals("")) {
                            this.messageTarget = ((ChatEntry) ((Vector) PendingAction.getInstance().channel0Messages.elementAt(getSelectedIndex())).elementAt(0)).target;
                        }
                    }
                } else if (PendingAction.getInstance().channel == 2) {
                    // Channel 2 offers only speaking when empty, speaking plus clearing for the
                    // player's own message, and otherwise the same type-11 or social-list split as
                    // channel 0.
                    if (PendingAction.getInstance().channel2Messages == null) {
                        m = new String[]{"频道发言"};
                    } else if (PendingAction.getInstance().channel2Messages != null && ((ChatEntry) ((Vector) PendingAction.getInstance().channel2Messages.elementAt(getSelectedIndex())).elementAt(0)).sender.equals(Account.current.name)) {
                        m = new String[]{"频道发言", "清除信息"};
                    } else if (((ChatEntry) ((Vector) PendingAction.getInstance().channel2Messages.elementAt(getSelectedIndex())).elementAt(0)).type == 11) {
                        m = new String[]{"回          复", "聊　　天"};
                    } else {
                        String[] bj = {"频道发言", "私　　聊", "查　　看", "加为好友", "邀请组队", "发送邮件", "加为黑名", "加为仇人", "清除信息"};
                        if (Account.current.guildRank >= 2) {
                            String[] mi = bj;
                            bj = new String[mi.length + 1];
                            System.arraycopy(mi, 0, bj, 0, mi.length);
                            bj[mi.length] = "添加成员";
                        }
                        if (PendingAction.getInstance().channel2Messages != null && ((ChatEntry) ((Vector) PendingAction.getInstance().channel2Messages.elementAt(getSelectedIndex())).elementAt(0)).itemLink != null) {
                            String[] mi = bj;
                            bj = new String[mi.length + 1];
                            System.arraycopy(mi, 0, bj, 0, mi.length);
                            bj[mi.length] = "查看物品";
                            this.messageItemLink = ((ChatEntry) ((Vector) PendingAction.getInstance().channel2Messages.elementAt(getSelectedIndex())).elementAt(0)).itemLink;
                        }
                        m = bj;
                        this.messageSender = ((ChatEntry) ((Vector) PendingAction.getInstance().channel2Messages.elementAt(getSelectedIndex())).elementAt(0)).sender;
                    }
                } else if (PendingAction.getInstance().channel == 6) {
                    // Channel 6 uses a shorter five-entry list. When the sender is the player,
                    // `messageTarget` takes the target without checking that it is non-empty.
                    if (PendingAction.getInstance().channel6Messages == null) {
                        m = new String[]{"频道发言"};
                    } else if (((ChatEntry) ((Vector) PendingAction.getInstance().channel6Messages.elementAt(getSelectedIndex())).elementAt(0)).type == 11) {
                        m = new String[]{"回          复", "聊　　天"};
                    } else {
                        String[] bj = {"查　　看", "私　　聊", "加为好友", "邀请组队", "加为黑名"};
                        if (Account.current.guildRank >= 2) {
                            String[] mi = bj;
                            bj = new String[mi.length + 1];
                            System.arraycopy(mi, 0, bj, 0, mi.length);
                            bj[mi.length] = "添加成员";
                        }
                        if (PendingAction.getInstance().channel6Messages != null && ((ChatEntry) ((Vector) PendingAction.getInstance().channel6Messages.elementAt(getSelectedIndex())).elementAt(0)).itemLink != null) {
                            String[] mi = bj;
                            bj = new String[mi.length + 1];
                            System.arraycopy(mi, 0, bj, 0, mi.length);
                            bj[mi.length] = "查看物品";
                            this.messageItemLink = ((ChatEntry) ((Vector) PendingAction.getInstance().channel6Messages.elementAt(getSelectedIndex())).elementAt(0)).itemLink;
                        }
                        m = bj;
                        this.messageSender = ((ChatEntry) ((Vector) PendingAction.getInstance().channel6Messages.elementAt(getSelectedIndex())).elementAt(0)).sender;
                        if (((ChatEntry) ((Vector) PendingAction.getInstance().channel6Messages.elementAt(getSelectedIndex())).elementAt(0)).sender.equals(Account.current.name)) {
                            this.messageTarget = ((ChatEntry) ((Vector) PendingAction.getInstance().channel6Messages.elementAt(getSelectedIndex())).elementAt(0)).target;
                        }
                    }
                } else if (PendingAction.getInstance().channel == 4) {
                    // Channel 4 offers speaking when there are no messages but the player has a
                    // guild name. With no messages and no guild, it shows a notice and returns.
                    if (PendingAction.getInstance().channel4Messages == null && Account.current.guildName.length() > 0) {
                        m = new String[]{"频道发言"};
                    } else if (PendingAction.getInstance().channel4Messages != null && ((ChatEntry) ((Vector) PendingAction.getInstance().channel4Messages.elementAt(getSelectedIndex())).elementAt(0)).sender.equals(Account.current.name)) {
                        m = new String[]{"清除信息"};
                    } else {
                        if (PendingAction.getInstance().channel4Messages == null) {
                            NetworkManager.getInstance().showMessage("没有帮派");
                            return;
                        }
                        String[] bj = {"频道发言", "私　　聊", "查　　看", "加为好友", "邀请组队", "发送邮件", "加为黑名", "加为仇人", "清除信息"};
                        if (PendingAction.getInstance().channel4Messages != null && ((ChatEntry) ((Vector) PendingAction.getInstance().channel4Messages.elementAt(getSelectedIndex())).elementAt(0)).itemLink != null) {
                            String[] mi = bj;
                            bj = new String[mi.length + 1];
                            System.arraycopy(mi, 0, bj, 0, mi.length);
                            bj[mi.length] = "查看物品";
                            this.messageItemLink = ((ChatEntry) ((Vector) PendingAction.getInstance().channel4Messages.elementAt(getSelectedIndex())).elementAt(0)).itemLink;
                        }
                        m = bj;
                        this.messageSender = ((ChatEntry) ((Vector) PendingAction.getInstance().channel4Messages.elementAt(getSelectedIndex())).elementAt(0)).sender;
                    }
                } else if (PendingAction.getInstance().channel == 5) {
                    // Channel 5 follows the same pattern using `teamRole` above 0. Its social list
                    // has no team invite entry.
                    if (PendingAction.getInstance().channel5Messages == null && Account.instance.teamRole > 0) {
                        m = new String[]{"频道发言"};
                    } else if (PendingAction.getInstance().channel5Messages != null && ((ChatEntry) ((Vector) PendingAction.getInstance().channel5Messages.elementAt(getSelectedIndex())).elementAt(0)).sender.equals(Account.current.name)) {
                        m = new String[]{"频道发言", "清除信息"};
                    } else {
                        if (PendingAction.getInstance().channel5Messages == null) {
                            NetworkManager.getInstance().showMessage("没有队伍");
                            return;
                        }
                        String[] bj = {"频道发言", "私　　聊", "查　　看", "加为好友", "发送邮件", "加为黑名", "加为仇人", "清除信息"};
                        if (PendingAction.getInstance().channel5Messages != null && ((ChatEntry) ((Vector) PendingAction.getInstance().channel5Messages.elementAt(getSelectedIndex())).elementAt(0)).itemLink != null) {
                            String[] mi = bj;
                            bj = new String[mi.length + 1];
                            System.arraycopy(mi, 0, bj, 0, mi.length);
                            bj[mi.length] = "查看物品";
                            this.messageItemLink = ((ChatEntry) ((Vector) PendingAction.getInstance().channel5Messages.elementAt(getSelectedIndex())).elementAt(0)).itemLink;
                        }
                        m = bj;
                        this.messageSender = ((ChatEntry) ((Vector) PendingAction.getInstance().channel5Messages.elementAt(getSelectedIndex())).elementAt(0)).sender;
                    }
                } else if (PendingAction.getInstance().channel == 1) {
                    // Channel 1 follows the channel 2 pattern.
                    if (PendingAction.getInstance().channel1Messages == null) {
                        m = new String[]{"频道发言"};
                    } else if (PendingAction.getInstance().channel1Messages != null && ((ChatEntry) ((Vector) PendingAction.getInstance().channel1Messages.elementAt(getSelectedIndex())).elementAt(0)).sender.equals(Account.current.name)) {
                        m = new String[]{"频道发言", "清除信息"};
                    } else if (((ChatEntry) ((Vector) PendingAction.getInstance().channel1Messages.elementAt(getSelectedIndex())).elementAt(0)).type == 11) {
                        m = new String[]{"回          复", "聊　　天"};
                    } else {
                        String[] bj = {"频道发言", "私　　聊", "查　　看", "加为好友", "邀请组队", "发送邮件", "加为黑名", "加为仇人", "清除信息"};
                        if (Account.current.guildRank >= 2) {
                            String[] mi = bj;
                            bj = new String[mi.length + 1];
                            System.arraycopy(mi, 0, bj, 0, mi.length);
                            bj[mi.length] = "添加成员";
                        }
                        if (PendingAction.getInstance().channel1Messages != null && ((ChatEntry) ((Vector) PendingAction.getInstance().channel1Messages.elementAt(getSelectedIndex())).elementAt(0)).itemLink != null) {
                            String[] mi = bj;
                            bj = new String[mi.length + 1];
                            System.arraycopy(mi, 0, bj, 0, mi.length);
                            bj[mi.length] = "查看物品";
                            this.messageItemLink = ((ChatEntry) ((Vector) PendingAction.getInstance().channel1Messages.elementAt(getSelectedIndex())).elementAt(0)).itemLink;
                        }
                        m = bj;
                        this.messageSender = ((ChatEntry) ((Vector) PendingAction.getInstance().channel1Messages.elementAt(getSelectedIndex())).elementAt(0)).sender;
                    }
                } else if (PendingAction.getInstance().channel == 3) {
                    // Channel 3 follows the channel 2 pattern as well.
                    if (PendingAction.getInstance().channel3Messages == null) {
                        m = new String[]{"频道发言"};
                    } else if (PendingAction.getInstance().channel3Messages != null && ((ChatEntry) ((Vector) PendingAction.getInstance().channel3Messages.elementAt(getSelectedIndex())).elementAt(0)).sender.equals(Account.current.name)) {
                        m = new String[]{"频道发言", "清除信息"};
                    } else if (((ChatEntry) ((Vector) PendingAction.getInstance().channel3Messages.elementAt(getSelectedIndex())).elementAt(0)).type == 11) {
                        m = new String[]{"回          复", "聊　　天"};
                    } else {
                        String[] bj = {"频道发言", "私　　聊", "查　　看", "加为好友", "邀请组队", "发送邮件", "加为黑名", "加为仇人", "清除信息"};
                        if (Account.current.guildRank >= 2) {
                            String[] mi = bj;
                            bj = new String[mi.length + 1];
                            System.arraycopy(mi, 0, bj, 0, mi.length);
                            bj[mi.length] = "添加成员";
                        }
                        if (PendingAction.getInstance().channel3Messages != null && ((ChatEntry) ((Vector) PendingAction.getInstance().channel3Messages.elementAt(getSelectedIndex())).elementAt(0)).itemLink != null) {
                            String[] mi = bj;
                            bj = new String[mi.length + 1];
                            System.arraycopy(mi, 0, bj, 0, mi.length);
                            bj[mi.length] = "查看物品";
                            this.messageItemLink = ((ChatEntry) ((Vector) PendingAction.getInstance().channel3Messages.elementAt(getSelectedIndex())).elementAt(0)).itemLink;
                        }
                        m = bj;
                        this.messageSender = ((ChatEntry) ((Vector) PendingAction.getInstance().channel3Messages.elementAt(getSelectedIndex())).elementAt(0)).sender;
                    }
                } else if (PendingAction.getInstance().channel == 8) {
                    // Channel 8 offers only clearing. Channel 7 offers it only when notices exist;
                    // otherwise `m` stays null.
                    m = new String[]{"清除信息"};
                } else if (PendingAction.getInstance().channel == 7 && PendingAction.getInstance().channel7Messages != null) {
                    m = new String[]{"清除信息"};
                }
                // ActionMenu reads the chosen message's private target, speaker and linked item under these names.
                this.selectedName = this.messageTarget;
                this.lastSpeaker = this.messageSender;
                this.linkedItemCode = this.messageItemLink;
                Game.getInstance().showMenu(mode, m, (byte) 5);
                break;
            // Settings save. The ten 1-based positions become 0-based values.
            case 60: {
                byte worldChat = (byte) (this.settingPositions[0] - 1);
                byte raceChat = (byte) (this.settingPositions[1] - 1);
                byte areaChat = (byte) (this.settingPositions[2] - 1);
                byte privateChat = (byte) (this.settingPositions[3] - 1);
                byte weather = (byte) (this.settingPositions[4] - 1);
                byte hidePlayers = (byte) (this.settingPositions[5] - 1);
                byte effect = (byte) (this.settingPositions[6] - 1);
                byte playerLabel = (byte) (this.settingPositions[7] - 1);
                byte chatRows = (byte) (this.settingPositions[8] - 1);
                byte autoSelect = (byte) (this.settingPositions[9] - 1);
                // The first four become flags sent to the server: position 1 gives value 0 and
                // sends 1, and position 2 gives 1 and sends 0.
                Actions.getInstance().saveSettings(worldChat == 0 ? 1 : 0, raceChat == 0 ? 1 : 0, areaChat == 0 ? 1 : 0, privateChat == 0 ? 1 : 0);
                // All ten values are applied locally, then the screen is left and the map cache
                // and tiles are dropped so they are rebuilt under the new settings.
                ChatEmojiData.applySettings(worldChat, raceChat, areaChat, privateChat, weather, hidePlayers, effect, playerLabel, chatRows, autoSelect);
                exit();
                PendingAction.getInstance().mapCache = null;
                PendingAction.getInstance().mapTiles = null;
                // The ninth value sets the screen scale when it is from 2 to 6. Any other value,
                // such as 0 or 7, sets 4.
                if (chatRows >= 2 && chatRows <= 6) {
                    Game.getInstance().screenScale = chatRows;
                    break;
                }
                Game.getInstance().screenScale = 4;
                break;
            }
            // Skill and book tab menu. Tabs other than 0 and 1 handle only tab 2 when not
            // `visible`: an empty book slot (`itemId` 0) offers one entry, and a filled one adds
            // view.
            case 61: {
                if (this.tabIndex2 != 0 && this.tabIndex2 != 1) {
                    if (this.tabIndex2 == 2 && !this.visible && PendingAction.getInstance().bookSlots != null && !PendingAction.getInstance().bookSlots.isEmpty()) {
                        CharacterInfo slot = (CharacterInfo) PendingAction.getInstance().bookSlots.elementAt(this.getSelectedIndex());
                        if (slot != null) {
                            if (slot.itemId == 0) {
                                Game.getInstance().showMenu(mode, new String[]{"镶嵌天书"}, (byte) 5);
                                break;
                            }
                            Game.getInstance().showMenu(mode, new String[]{"镶嵌天书", "查　　看"}, (byte) 5);
                        }
                    }
                    break;
                }
                // Tab 0 reads `skillList` and tab 1 reads `secondSkillList`.
                Vector success = PendingAction.getInstance().skillList;
                if (this.tabIndex2 == 1) {
                    success = PendingAction.getInstance().secondSkillList;
                }
                // When `visible`, the upgrade is checked first against skill points, then against
                // gold. For example, a cost of 3 points with 2 available shows a notice and stops.
                if (this.visible) {
                    if (Account.current.skillPoints < ((Product) success.elementAt(getInstance().getSelectedIndex())).skillPointCost) {
                        NetworkManager.getInstance().showMessage("所需技能点不足");
                        break;
                    }
                    if (Account.gold < ((Product) success.elementAt(getInstance().getSelectedIndex())).goldCost) {
                        NetworkManager.getInstance().showMessage("所需金币不足");
                        break;
                    }
                    // Both checks passed: screen 7 is opened and a confirm toast with id 19 shows
                    // both costs.
                    MessageBox.getInstance().pushLayer((byte) 7);
                    ToastManager.getInstance().show((byte) 19, "升级此技能需要消耗" + ((Product) success.elementAt(getInstance().getSelectedIndex())).skillPointCost + "点技能点," + "消耗" + ((Product) success.elementAt(getInstance().getSelectedIndex())).goldCost + "金币," + "您确认要升级吗?", (byte) 2);
                    break;
                }
                // In skill mode the view entry is left out. The shortcut entry is offered only for
                // an active (not passive) skill of level above 0.
                if (this.inSkillMode) {
                    if (success != null && !success.isEmpty()) {
                        if (!((Product) success.elementAt(this.getSelectedIndex())).passive && ((Product) success.elementAt(this.getSelectedIndex())).level > 0) {
                            m = new String[]{"技能升级", "设快捷键", "洗　　点"};
                        } else {
                            m = new String[]{"技能升级", "洗　　点"};
                        }
                        Game.getInstance().showMenu(mode, m, (byte) 5);
                    }
                    break;
                }
                if (success != null && !success.isEmpty()) {
                    if (!((Product) success.elementAt(this.getSelectedIndex())).passive && ((Product) success.elementAt(this.getSelectedIndex())).level > 0) {
                        m = new String[]{"查　　看", "技能升级", "设快捷键", "洗　　点"};
                    } else {
                        m = new String[]{"查　　看", "技能升级", "洗　　点"};
                    }
                    Game.getInstance().showMenu(mode, m, (byte) 5);
                }
                break;
            }
            // Quest log. Sub-screen 23 refreshes the quest list, 20 asks to confirm a paid
            // teleport, and any other value builds the quest menu.
            case 63:
                if (coords[1] == 23) {
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().refreshQuests();
                } else if (coords[1] == 20) {
                    if (Game.getInstance().inBattle) {
                        NetworkManager.getInstance().showMessage("战斗中无法传送");
                        break;
                    }
                    // The toast uses `mode` as its id, so the player's answer returns under this
                    // mode.
                    MessageBox.getInstance().pushLayer((byte) 7);
                    ToastManager.getInstance().show(mode, "传送到该地图需要消费一个传送符，你确定吗？", (byte) 2);
                } else {
                    // Both branches give the same two entries whatever the quest's `status` is.
                    if (((Quest) PendingAction.getInstance().quests.elementAt(this.getSelectedIndex())).status == 1) {
                        m = new String[]{"查　　看", "放　　弃"};
                    } else {
                        m = new String[]{"查　　看", "放　　弃"};
                    }
                    // A quest with `canTeleport` set gets a teleport entry appended.
                    if (((Quest) PendingAction.getInstance().quests.elementAt(this.getSelectedIndex())).canTeleport) {
                        String[] th = m;
                        m = new String[th.length + 1];
                        System.arraycopy(th, 0, m, 0, th.length);
                        m[th.length] = "传　　送";
                    }
                    Game.getInstance().showMenu(mode, m, (byte) 5);
                }
                break;
            default:
                break;
        }
    }

    /*
     * Handles two kinds of input for a menu screen with many modes: handleCommand backs out of the
     * current view, and tick takes one step in it. Both methods branch on the byte mode. Most shared
     * state lives in the PendingAction singleton (lists, lookup tables, cached mail, pending input),
     * together with the menu.pendingFlag handoff flag. Teardown goes through exit, popState,
     * clearLists and clearData. The selection is the pair selectedIndex/scrollTop, which is saved into
     * savedX/savedY before a sub-view opens and restored when it closes. A non-zero state means a
     * sub-view is open, and backing out of it returns to state 0 through setCoords(1, 4, 2) instead of
     * closing the screen.
     */

    /**
     * Back command. Modes that return directly do their own teardown. Modes -36, 35 and 42 fall to
     * the shared sub-view and quest check after the switch. Modes that break out of the labelled
     * block only run the visibility handling at the end.
     */
    public void handleCommand() {
        // Modes that leave through this block close an open sub-view or the screen itself
        backOut:
        {
            switch (mode) {
                case -127:
                    // Returning from a quest view: screen 63 is reopened with the saved selection,
                    // and the quest entries and the fromQuest flag are dropped so the next back
                    // command takes the normal path.
                    if (PendingAction.getInstance().fromQuest) {
                        open((byte) 63, "任务");
                        selectedIndex = (short) savedX;
                        scrollOffset = (short) savedY;
                        PendingAction.getInstance().entries = null;
                        PendingAction.getInstance().fromQuest = false;
                        restoreView();
                        return;
                    }
                    // In sub-view 3, back selects entry 0 and drops to state 0 without leaving the
                    // screen.
                    if (state == 3) {
                        selectEntry((short) 0);
                        state = 0;
                        return;
                    }
                    // Otherwise the view is restored, one state is popped, Scene.state returns to
                    // 0 and the shared cursor is hidden.
                    restoreView();
                    popState();
                    Scene.state = 0;
                    PendingAction.cursor.setVisible(false);
                    return;
                case -91:
                    // Both lists are null-checked independently because either may be absent. They
                    // are emptied in place before the lists are cleared.
                    if (PendingAction.getInstance().primaryList != null) {
                        PendingAction.getInstance().primaryList.removeAllElements();
                    }
                    if (PendingAction.getInstance().secondaryList != null) {
                        PendingAction.getInstance().secondaryList.removeAllElements();
                    }
                    exit();
                    clearLists();
                    return;
                case -89:
                    // Mode -89 does not close; it moves on to screen -87.
                    open((byte) -87, "截图");
                    return;
                case -87:
                case -85:
                    // The forum's rows go with it: the back of 42, -36 and 35 reads entries as quests.
                    PendingAction.getInstance().entries = null;
                    exit();
                    return;
                case -86:
                    // The content geometry is reset before screen -85 opens, so the new view
                    // starts from the default top of 42 with zero height.
                    contentStart = 0;
                    secondaryLimit = 42;
                    contentTop = 42;
                    contentHeight = 0;
                    resetScroll();
                    open((byte) -85, "论坛");
                    return;
                case -84:
                    exit();
                    return;
                case -83:
                case -80:
                    exit();
                    return;
                case -81:
                    exit();
                    clearLists();
                    return;
                case -72:
                case -35:
                    // Modes -72 and -35 pass back to handleKey as key code 6 instead of tearing
                    // down here.
                    handleKey((byte) 6);
                    return;
                case -51:
                case -50:
                case -48:
                case -33:
                case -32:
                case -31:
                case -7:
                case 34:
                case 61:
                    // These modes need no teardown of their own and only run the visibility
                    // handling after the block.
                    break backOut;
                case -44:
                    if (state == 3) {
                        // Leaving sub-view 3 drops the cached icon, name, info, price and extra
                        // data of the selected BagSlot, then restores the base view through
                        // setCoords.
                        state = 0;
                        ((BagSlot) PendingAction.getInstance().entries.elementAt(getSelectedIndex())).iconData = null;
                        ((BagSlot) PendingAction.getInstance().entries.elementAt(getSelectedIndex())).nameText = null;
                        ((BagSlot) PendingAction.getInstance().entries.elementAt(getSelectedIndex())).infoText = null;
                        ((BagSlot) PendingAction.getInstance().entries.elementAt(getSelectedIndex())).priceText = null;
                        ((BagSlot) PendingAction.getInstance().entries.elementAt(getSelectedIndex())).extraData = null;
                        setCoords(1, 4, 2);
                        return;
                    }
                    exit();
                    return;
                case -43:
                    // Cursor and scroll are reset, the loading indicator is stopped and one state
                    // is popped. Cached mail, skill and both lists are then dropped so a later
                    // open starts empty.
                    PendingAction.cursor.setVisible(false);
                    PendingAction.getInstance().cursorIndex = 0;
                    PendingAction.getInstance().scrollTop = 0;
                    NetworkManager.getInstance().setWaiting(false);
                    popState();
                    menu.reset();
                    PendingAction.getInstance().currentMail = null;
                    PendingAction.getInstance().mailLabel = null;
                    PendingAction.getInstance().pendingMail = null;
                    PendingAction.getInstance().pendingSkill = null;
                    PendingAction.getInstance().subMenu = null;
                    PendingAction.getInstance().popupMenu = null;
                    return;
                case -39:
                    // Same teardown as mode -43, but it also resets otherBag and pops two states,
                    // so back leaves two levels at once.
                    PendingAction.cursor.setVisible(false);
                    PendingAction.getInstance().cursorIndex = 0;
                    PendingAction.getInstance().scrollTop = 0;
                    NetworkManager.getInstance().setWaiting(false);
                    menu.reset();
                    PendingAction.getInstance().filterTabs.reset();
                    PendingAction.getInstance().currentMail = null;
                    PendingAction.getInstance().popupMenu = null;
                    PendingAction.getInstance().subMenu = null;
                    popState();
                    popState();
                    return;
                case -36:
                    break;
                case -26:
                    PendingAction.getInstance().shopItems = null;
                    clearData();
                    exit();
                    return;
                case -25:
                    // The GameConfig traffic counters, pending requests and error state are reset
                    // (pingIndex back to -1) and loading stops before the data is cleared.
                    GameConfig.pingRunning = false;
                    GameConfig.pingLines.clear();
                    GameConfig.pingIndex = -1;
                    GameConfig.pingTotalMillis = 0L;
                    GameConfig.lastRecvTime = 0L;
                    GameConfig.lastSendTime = 0L;
                    GameConfig.pingReplies = 0;
                    NetworkManager.getInstance().setWaiting(false);
                    clearData();
                    exit();
                    return;
                case -24:
                case -22:
                case -20:
                case -19:
                case -18:
                case -16:
                case -15:
                case -11:
                    // For these modes, back drops the tables, dialog and list, zeroes cost and
                    // restores the saved selection. Mode -11 refreshes the menu if it is still
                    // open instead of resetting. Mode -16 also empties the pending input.
                    PendingAction.getInstance().primaryTable = null;
                    PendingAction.getInstance().pendingDialog = null;
                    PendingAction.getInstance().popupMenu = null;
                    cost = 0;
                    selectedIndex = (short) savedX;
                    scrollOffset = (short) savedY;
                    if (mode == -11) {
                        MenuManager.getInstance();
                        if (MenuManager.isOpen) {
                            MenuManager.getInstance().refresh();
                        } else {
                            exit();
                        }
                    } else {
                        exit();
                    }
                    if (mode == -16) {
                        PendingAction.getInstance().pendingInput = "";
                    }
                    return;
                case -10:
                    columnSizes = null;
                    break backOut;
                case -6:
                    // The popup and popupShown are cleared together so the two stay in step.
                    if (MenuManager.getInstance().popup != null) {
                        MenuManager.getInstance().popup = null;
                        PendingAction.getInstance().popupShown = false;
                    }
                    exit();
                    return;
                case 1:
                    // The condition holds when npcSteps is non-null with a size other than 1, and
                    // then the last step decides the action. For example, with 3 steps whose last
                    // step (index 2) has kind 14 and a target id of 57, sendRequest(57, 3, npcId)
                    // is sent with loading shown. Any other last step pops a state. With no steps
                    // or exactly one, npcSteps is dropped and message box 3 opens.
                    PendingAction.getInstance().listReady = true;
                    if (PendingAction.getInstance().npcSteps != null && (PendingAction.getInstance().npcSteps == null || PendingAction.getInstance().npcSteps.size() != 1)) {
                        byte count = (byte) PendingAction.getInstance().npcSteps.size();
                        NpcStep step = (NpcStep) PendingAction.getInstance().npcSteps.elementAt(count - 1);
                        byte kind = step.kind;
                        int targetId = PendingAction.getInstance().target.id;
                        if (kind == 14 && targetId > 0) {
                            int requestType = 3;
                            int npcId = step.npcId;
                            NetworkManager.getInstance().setWaiting(true);
                            TaskManager.getInstance().sendRequest(targetId, (byte) requestType, npcId);
                            return;
                        }
                        popState();
                        return;
                    }
                    PendingAction.getInstance().npcSteps = null;
                    MessageBox.getInstance().removeLayer(3);
                    return;
                case 9:
                    MessageBox.getInstance().removeLayer(9);
                    return;
                case 10:
                case 36:
                case 37:
                case 38:
                    if (mode == 10) {
                        // Only mode 10 also clears the selected option and sets actionIndex to -1.
                        PendingAction.getInstance().selectedOption = 0;
                        PendingAction.getInstance().actionIndex = -1;
                    }
                    if (MenuManager.getInstance().popup != null) {
                        MenuManager.getInstance().popup = null;
                        PendingAction.getInstance().popupShown = false;
                    }
                    // A parentBox of 0 means there is no box to return to, so the dialog is
                    // dropped and the screen reset. Otherwise message box returnBox is reopened,
                    // input is flushed and parentBox is cleared.
                    if (PendingAction.getInstance().parentBox == 0) {
                        PendingAction.getInstance().pendingDialog = null;
                        exit();
                    } else {
                        MessageBox.getInstance().removeLayer((int) returnBox);
                        NetworkManager.getInstance().flush();
                        PendingAction.getInstance().parentBox = 0;
                    }
                    // confirmOpen is cleared on both paths of this group.
                    confirmOpen = false;
                    return;
                case 11:
                    // Inlay state is cleared and a reset request (1, 0, 0) is sent with loading
                    // shown. Screen 10 then opens with actionNames[0] as its title.
                    confirmed2 = false;
                    PendingAction.getInstance().selectedOption = 0;
                    columnCount = 0;
                    PendingAction.getInstance().inlayReady = false;
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().showFirstPage((byte) 1, (byte) 0, 0);
                    open((byte) 10, actionNames[0]);
                    return;
                case 35:
                case 42:
                    if (MenuManager.getInstance().popup != null) {
                        MenuManager.getInstance().popup = null;
                        PendingAction.getInstance().popupShown = false;
                    }
                    // Because these modes break out of the switch, they also run the shared check
                    // below after their own handling, so exit runs on every path.
                    PendingAction.getInstance().selectedId = -1;
                    if (state != 0) {
                        state = 0;
                        setCoords(1, 4, 2);
                    } else {
                        exit();
                    }
                    break;
                case 39:
                    if (PendingAction.getInstance().parentBox == 0) {
                        // With no parent box, a busy flag reopens screen 11 and clears the flag.
                        // Without the flag, back resets the screen.
                        if (!confirmed2) {
                            exit();
                            return;
                        }
                        open((byte) 11, "镶嵌宝石");
                        confirmed2 = false;
                        return;
                    }
                    MessageBox.getInstance().removeLayer((int) returnBox);
                    NetworkManager.getInstance().flush();
                    PendingAction.getInstance().parentBox = 0;
                    return;
                case 43:
                    // Mode 43 stays open. It only flushes input and clears the network pending
                    // code.
                    NetworkManager.getInstance().flush();
                    NetworkManager.getInstance().pendingCode = 0;
                    return;
                case 60:
                    exit();
                    // Option buttons and map data are dropped along with the state.
                    optionButtons = null;
                    PendingAction.getInstance().mapData = null;
                    PendingAction.getInstance().mapNames = null;
                    return;
                case 63:
                    exit();
                    // The task view is cleared and its cached info dropped.
                    clearTask();
                    if (PendingAction.getInstance().taskInfo != null) {
                        PendingAction.getInstance().taskInfo = null;
                    }
                    return;
                default:
                    return;
            }
            // Reached from modes -36, 35 and 42. An open sub-view is closed first, and only a base
            // view goes on to the quest check and reset.
            if (state != 0) {
                state = 0;
                setCoords(1, 4, 2);
                return;
            }
            // Once every quest entry is completed, the menu selects its first item
            if (PendingAction.getInstance().entries != null) {
                // An empty entries vector counts as all completed and also triggers select(1). A
                // null vector skips the scan. The first incomplete entry stops the scan without
                // selecting anything.
                short index = 0;
                while (true) {
                    if (index >= PendingAction.getInstance().entries.size()) {
                        MenuManager.getInstance().select((short) 1);
                        break;
                    }
                    if (!((QuestEntry) PendingAction.getInstance().entries.elementAt(index)).completed) {
                        break;
                    }
                    index++;
                }
            }
            exit();
            return;
        }
        // Reached only from the modes that break out of the labelled block. A hidden screen gets
        // the same popup and selection cleanup as modes 35 and 42. A visible one only hides and
        // restores its coordinates.
        if (!this.visible) {
            if (MenuManager.getInstance().popup != null) {
                MenuManager.getInstance().popup = null;
                PendingAction.getInstance().popupShown = false;
            }
            PendingAction.getInstance().selectedId = -1;
            if (state != 0) {
                state = 0;
                setCoords(1, 4, 2);
            } else {
                exit();
            }
        }
        if (this.visible) {
            this.visible = false;
            setCoords(1, 4, 2);
        }
    }

    /**
     * One step in the current mode. keyRepeat is set to 1 on every call before the mode branch
     * runs.
     */
    private void tick() {
        NetworkManager.getInstance().keyRepeat = 1;
        switch (mode) {
            case -127:
                // After the delay, the slide advances. Reaching the limit hands off from the first
                // panel to the second, or switches the second panel off and sets Scene.ready.
                if (slideTime >= slideDelay) {
                    slidePos += slideStep;
                    if (slidePos >= slideLimit) {
                        slidePos = slideLimit;
                        if (PendingAction.getInstance().firstPanel != null && PendingAction.getInstance().firstPanel.isActive()) {
                            if (PendingAction.getInstance().secondPanel != null) {
                                PendingAction.getInstance().firstPanel.setActive(false);
                                PendingAction.getInstance().secondPanel.setActive(true);
                            }
                            break;
                        }
                        if (PendingAction.getInstance().secondPanel != null && PendingAction.getInstance().secondPanel.isActive()) {
                            PendingAction.getInstance().secondPanel.setActive(false);
                            Scene.ready = true;
                        }
                    }
                    break;
                }
                // Before the delay, panels switch at once. The first panel hands off to the second
                // if there is one; otherwise it turns off, hides the cursor and sets Scene.ready.
                // A lone second panel toggles, and Scene.ready follows it inversely.
                if (PendingAction.getInstance().firstPanel != null && PendingAction.getInstance().firstPanel.isActive()) {
                    if (PendingAction.getInstance().secondPanel != null) {
                        PendingAction.getInstance().firstPanel.setActive(false);
                        PendingAction.getInstance().secondPanel.setActive(true);
                        break;
                    }
                    PendingAction.getInstance().firstPanel.setActive(false);
                    PendingAction.cursor.setVisible(false);
                    Scene.ready = true;
                    break;
                }
                if (PendingAction.getInstance().secondPanel != null) {
                    if (PendingAction.getInstance().secondPanel.isActive()) {
                        PendingAction.getInstance().secondPanel.setActive(false);
                        Scene.ready = true;
                        break;
                    }
                    PendingAction.getInstance().secondPanel.setActive(true);
                    Scene.ready = false;
                }
                break;
            case -91:
            case -89:
            case -87:
            case -51:
            case -48:
            case -36:
            case -33:
            case -32:
            case -31:
            case -16:
            case -15:
            case 34:
            case 35:
            case 42:
            case 63:
                moveCursor2((byte) 1);
                break;
            case -86:
                // contentTop grows by one font height per step only while it is below
                // secondaryLimit, and the list steps only when it grows.
                if (contentTop < secondaryLimit) {
                    contentTop += GameConfig.fontHeight;
                    moveCursor2((byte) 1);
                }
                break;
            case -85:
                // The idle timer is reset on each step in this mode.
                NetworkManager.idleTime = 0L;
                moveCursor2((byte) 1);
                break;
            case -83:
            case -80:
            case -10:
                // The cursor moves within the window first, then the window scrolls. At
                // selectedIndex 0 and scrollTop 0 nothing changes.
                if (selectedIndex > 0) {
                    --selectedIndex;
                } else if (scrollOffset > 0) {
                    --scrollOffset;
                }
                break;
            case -81:
                // While menu.pendingFlag is false, the confirm dialog steps down until its count
                // is 0. It is then deactivated and pendingFlag is set, which stops further steps.
                if (!menu.focused) {
                    if (button.isActive()) {
                        if (button.getIndex() != 0) {
                            button.moveUp();
                        } else {
                            button.setActive(false);
                            menu.focused = true;
                        }
                    }
                }
                break;
            case -72:
            case -35:
                handleKey((byte) 1);
                break;
            case -70:
            case 40:
            case 41:
            case 44:
                moveCursor((byte) 1);
                break;
            case -50:
            case -7:
                if (tabIndex2 == 3) {
                    moveCursor2((byte) 1);
                } else {
                    animator.scrollUp();
                }
                break;
            case -44:
                moveCursor2((byte) 1);
                break;
            case -43:
                // The order of the checks matters. An active subList owns each step. Otherwise a
                // pending flag hands off to subList at index 0 and shows the cursor. Otherwise
                // mainList steps, and when its count is 0 it deactivates, sets pendingFlag,
                // updates the tabs and sends -1.
                if (PendingAction.getInstance().subMenu.isActive()) {
                    if (PendingAction.getInstance().subMenu.getIndex() != 0) {
                        PendingAction.getInstance().subMenu.moveUp();
                        this.applyCommand((byte) 10);
                    } else {
                        onMenuCommand((byte) -1);
                    }
                    return;
                }

                if (menu.focused) {
                    menu.focused = false;
                    PendingAction.getInstance().subMenu.setActive(true);
                    PendingAction.getInstance().subMenu.select((byte) 0, true);
                    this.applyCommand((byte) 10);
                    PendingAction.cursor.setVisible(true);
                    return;
                }

                if (PendingAction.getInstance().popupMenu.isActive()) {
                    if (PendingAction.getInstance().popupMenu.getIndex() != 0) {
                        PendingAction.getInstance().popupMenu.moveUp();
                        this.applyCommand(GameConfig.currentCommand);
                    } else {
                        PendingAction.getInstance().popupMenu.setActive(false);
                        menu.focused = true;
                        this.updateTabState();
                        this.applyCommand((byte) -1);
                    }
                    return;
                }
                break;
            case -39:
                // While otherBag.pendingFlag is set, nothing steps. That flag is set when subList
                // runs out. The cascade otherwise matches mode -43, using menu command codes 2 and
                // 3.
                if (PendingAction.getInstance().filterTabs.focused) {
                    return;
                }

                if (PendingAction.getInstance().subMenu.isActive()) {
                    if (PendingAction.getInstance().subMenu.getIndex() != 0) {
                        PendingAction.getInstance().subMenu.moveUp();
                        this.onMenuCommand((byte) 2);
                    } else {
                        PendingAction.getInstance().subMenu.setActive(false);
                        PendingAction.getInstance().filterTabs.focused = true;
                        this.onMenuCommand((byte) -1);
                    }
                    return;
                }

                if (menu.focused) {
                    menu.focused = false;
                    PendingAction.getInstance().subMenu.setActive(true);
                    PendingAction.getInstance().subMenu.select((byte) 0, true);
                    this.onMenuCommand((byte) 2);
                    PendingAction.cursor.setVisible(true);
                    return;
                }

                if (PendingAction.getInstance().popupMenu.isActive()) {
                    if (PendingAction.getInstance().popupMenu.getIndex() != 0) {
                        PendingAction.getInstance().popupMenu.moveUp();
                        this.onMenuCommand((byte) 3);
                    } else {
                        PendingAction.getInstance().popupMenu.setActive(false);
                        menu.focused = true;
                        this.onMenuCommand((byte) -1);
                    }
                    return;
                }
                break;
            case -26:
            case -25:
                animator.scrollUp();
                break;
            case -19: {
                // pageIndex is decremented only if the result stays at 0 or above, so 0 stays 0.
                if (PendingAction.getInstance().pageIndex - 1 < 0) {
                    break;
                }
                --PendingAction.getInstance().pageIndex;
                break;
            }
            case -11:
                // Once pendingFlag is set or mainList is inactive, steps stop. Otherwise mainList
                // steps and the table for menu.getSelectedId() is looked up in tableById through a
                // boxed Integer, then passed with the list value to handleCheck and showDetail.
                if (menu.focused || !PendingAction.getInstance().popupMenu.isActive()) {
                    break;
                }
                if (PendingAction.getInstance().popupMenu.getIndex() == 0) {
                    PendingAction.getInstance().popupMenu.setActive(false);
                    menu.focused = true;
                    handleCheck(null, 0);
                    break;
                }
                PendingAction.getInstance().popupMenu.moveUp();
                handleCheck((Hashtable) PendingAction.getInstance().tableById.get(new Integer(menu.getSelectedIndex())), PendingAction.getInstance().popupMenu.getIndex());
                getInstance().showDetail((Hashtable) PendingAction.getInstance().tableById.get(new Integer(menu.getSelectedIndex())), PendingAction.getInstance().popupMenu.getIndex());
                break;
            case -6:
                button.moveUp();
                break;
            case 1:
                // Only while the list is ready and itemNames is set. After the move, the
                // name at the new selection becomes the scroll text, at offset
                // GameConfig.screenWidth - 38.
                if (PendingAction.getInstance().listReady && itemNames != null) {
                    if (selectedIndex > 0) {
                        --selectedIndex;
                    } else if (scrollOffset > 0) {
                        --scrollOffset;
                    }

                    setScrollText(itemNames[getSelectedIndex()], (short) (GameConfig.screenWidth - 38));
                    break;
                }
                return;
            case 9:
                // At the top of the window, actionKind steps down toward 0 and selectedIndex is
                // pinned at 0. When scrollTop is also 0, columnCount is zeroed and drawing is
                // switched off.
                if (selectedIndex <= 0) {
                    if (actionKind > 0) {
                        --actionKind;
                    }
                    selectedIndex = (short) 0;
                }

                if (scrollOffset == 0 && selectedIndex == 0) {
                    columnCount = 0;
                    drawEnabled = false;
                    selectedIndex = (short) 0;
                }

                if (actionKind == 2) {
                    moveCursor((byte) 1);
                } else if (actionKind == 1) {
                    tabIndex = -1;
                    showNotice();
                } else {
                    tabIndex = (byte) 0;
                }
                break;
            case 10:
                // In state 0, a pending flag restarts the button on the default table. An active
                // bag grid steps; mode is 10 here, so the ternary always picks bagItems. An
                // exhausted bag grid sets itemKind 2 and focuses the tabs. Otherwise the button
                // advances. State 1 only steps the list.
                if (state == 0) {
                    if (menu.focused) {
                        menu.focused = false;
                        itemKind = (byte) 0;
                        button.setActive(true);
                        handleCheck(PendingAction.getInstance().rootOptions, button.getIndex());
                    } else if (PendingAction.getInstance().popupMenu.isActive()) {
                        if (PendingAction.getInstance().popupMenu.getIndex() != 0) {
                            PendingAction.getInstance().popupMenu.moveUp();
                            handleCheck(mode != -35 && mode != -72 ? PendingAction.getInstance().bagItems : PendingAction.getInstance().secondaryItems, PendingAction.getInstance().popupMenu.getIndex());
                        } else {
                            PendingAction.getInstance().popupMenu.setActive(false);
                            menu.focused = true;
                            itemKind = (byte) 2;
                            handleCheck(null, 0);
                        }
                    } else if (button.isActive()) {
                        button.moveUp();
                        handleCheck(PendingAction.getInstance().rootOptions, button.getIndex());
                    }
                } else if (state == 1) {
                    moveCursor2((byte) 1);
                }
                break;
            case 11:
                // bar2 steps and lays out again only while its count is positive.
                if (bar2.getIndex() > 0) {
                    bar2.moveUp();
                    bar2.refresh();
                }
                break;
            case 36:
            case 37:
            case 38:
            case 39:
                // Same cascade as mode 10, except that the gem-pick step (confirmed2) overrides both
                // the pending flag and a zero count. With pendingFlag set and not in that step,
                // control hands off to screen 10 and restarts from the default table.
                if (!menu.focused || confirmed2) {
                    if (PendingAction.getInstance().popupMenu.isActive()) {
                        if (PendingAction.getInstance().popupMenu.getIndex() != 0 || confirmed2) {
                            PendingAction.getInstance().popupMenu.moveUp();
                            handleCheck(mode != -35 && mode != -72 ? PendingAction.getInstance().bagItems : PendingAction.getInstance().secondaryItems, PendingAction.getInstance().popupMenu.getIndex());
                        } else {
                            PendingAction.getInstance().popupMenu.setActive(false);
                            menu.focused = true;
                            itemKind = (byte) 2;
                            handleCheck(null, 0);
                        }
                    } else if (button.isActive()) {
                        button.moveUp();
                        handleCheck(PendingAction.getInstance().rootOptions, button.getIndex());
                    }
                } else {
                    menu.focused = false;
                    itemKind = (byte) 0;
                    button.setActive(true);
                    open((byte) 10, actionNames[0]);
                    handleCheck(PendingAction.getInstance().rootOptions, button.getIndex());
                }
                break;
            case 60:
                // With 10 labels, optionIndex 5, subIndex 0 and page 2, one step gives optionIndex
                // 4 and page 1. With subIndex 2 instead, page stays at 2 and subIndex becomes 1.
                // (the row, window row and window start of the down key: focusColumn, clampedIndex,
                // indexBase)
                if (focusColumn > MenuText.settingMenuNames.length - 1 || focusColumn <= 0) {
                    break;
                }
                --focusColumn;
                if (clampedIndex <= 0) {
                    --indexBase;
                    if (indexBase <= 0) {
                        indexBase = 0;
                    }
                }

                if (focusColumn < MenuText.settingMenuNames.length - 1 && clampedIndex > 0) {
                    --clampedIndex;
                }
                break;
            case 61:
                // Steps only while visible is false.
                if (!visible) {
                    this.moveCursor2((byte) 1);
                }
                break;
            default:
                break;
        }
    }

    /*
     * Routes the down, left and right keys to the behaviour of the current screen mode, which is held
     * in the mode byte. Each handler switches on mode and then looks at which widget holds focus: the
     * menu tab bar (menu.focused), the popup menu, the sub menu, the button strip, the confirm dialog
     * or the bar. It either moves that widget's cursor or, at the edge, hands focus to the next widget
     * in the chain. After a move it usually refreshes what depends on the selection, through
     * showOptions, refreshFilter or reloadList, or sends a request through TaskManager. Much of the
     * focus state lives on the PendingAction singleton, so these handlers and the other screen code
     * share it and must keep it consistent.
     */
    /*
     * Holds the cursor, scroll and focus state that the key handlers below read and change, plus the
     * widgets they drive; the handlers are private, so input reaches them only through the class's own
     * dispatch.
     */

    // Handles the down key for the current screen mode.
    private void onKeyDown() {
        // This is set before the switch, so it applies in every mode, including the modes that
        // then do nothing.
        NetworkManager.getInstance().keyRepeat = 2;
        switch (mode) {
            case -127:
                {
                    // Cleared when this press only moves focus out of the text field, so that the
                    // same key does not also scroll the content.
                    int moveScroll = 1;
                    // Focus goes from the text field to the primary list, or to the secondary list
                    // when there is no primary. If neither list exists, the flag is set back so
                    // focus stays in the text field.
                    if (TextUtil.focusOnList) {
                        moveScroll = 0;
                        TextUtil.focusOnList = false;
                        if (PendingAction.getInstance().primaryList != null) {
                            PendingAction.getInstance().primaryList.setActive(true);
                        } else if (PendingAction.getInstance().secondaryList != null) {
                            PendingAction.getInstance().secondaryList.setActive(true);
                        } else {
                            TextUtil.focusOnList = true;
                        }
                    } else if (PendingAction.getInstance().primaryList != null) {
                        if (PendingAction.getInstance().primaryList.isActive()) {
                            PendingAction.getInstance().primaryList.setActive(false);
                            if (PendingAction.getInstance().secondaryList != null) {
                                PendingAction.getInstance().secondaryList.setActive(true);
                            }
                        }
                    } else if (PendingAction.getInstance().secondaryList != null) {
                        PendingAction.getInstance().secondaryList.setActive(true);
                    }
                    // The clickX terms cancel, so the test is really scrollPos + clickW > hoverH +
                    // focusY. For example, with scrollPos 0, clickW 100, hoverH 60 and focusY 20,
                    // 100 > 80 holds and scrollPos drops by clickX.
                    if (clickW >= focusY && scrollPos - clickX + clickW > hoverH + focusY - clickX && moveScroll != 0) {
                        scrollPos -= clickX;
                    }
                    break;
                }
            // All of these modes scroll by one step in direction code 2, the code every down-key
            // call here passes; left passes 3 and right passes 4.
            case -91:
            case -89:
            case -87:
            case -51:
            case -36:
            case -33:
            case -32:
            case -31:
            case -16:
            case -15:
            case 34:
            case 35:
            case 42:
            case 63:
                moveCursor2((byte) 2);
                break;
            case -86:
                {
                    int lines = contentHeight / GameConfig.fontHeight;
                    // Scrolls only while blinkState + limit - contentHeight < contentTop. For
                    // example, with blinkState 0, limit 42 and contentHeight 100, the left side is
                    // -58, so from a contentTop of 42 each press moves it up one lineHeight until
                    // it is no longer above -58.
                    if (contentHeight > blinkState && blinkState + limit - contentHeight < contentTop) {
                        contentTop -= GameConfig.fontHeight;
                        moveCursor2((byte) 2);
                    }
                    break;
                }
            case -85:
                NetworkManager.idleTime = 0L;
                moveCursor2((byte) 2);
                break;
            case -83:
            case -80:
            case -10:
                // Paging rule for lists longer than a page. For example, with rowsPerPage 5 and 8
                // items, selectedIndex climbs from 0 to 4, then scrollOffset climbs from 0 to 3,
                // at which point 4 + 3 equals the last index 7 and further presses do nothing.
                if (rowsPerPage < itemNames.length) {
                    if (selectedIndex < rowsPerPage - 1) {
                        selectedIndex++;
                        break;
                    }
                    if (selectedIndex + scrollOffset < itemNames.length - 1) {
                        scrollOffset++;
                    }
                    break;
                }
                // The whole list fits on one page, so only selectedIndex moves, and it stops on
                // the last item.
                if (selectedIndex < itemNames.length - 1) {
                    selectedIndex++;
                }
                break;
            case -81:
                // From the tab bar, down moves focus into the grid; inside the grid it stops on the
                // last entry rather than wrapping.
                if (menu.focused) {
                    button.setActive(true);
                    menu.focused = false;
                    break;
                }
                if (button.isActive() && button.getIndex() != button.getCount() - 1) {
                    button.moveDown();
                }
                break;
            case -72:
            case -35:
                // Code 2 is the down direction, matching 3 for left and 4 for right in the other
                // handlers.
                moveItemCursor((byte) 2);
                break;
            case -70:
                moveOptionCursor((byte) 2);
                break;
            case -50:
            case -7:
                // Only tab 3 scrolls the list; every other tab advances the animator instead.
                if (tabIndex2 == 3) {
                    moveCursor2((byte) 2);
                    break;
                }
                animator.advance();
                break;
            case -48:
                if (pendingRequests == 0) {
                    moveCursor2((byte) 2);
                }
                break;
            case -44:
                moveCursor2((byte) 2);
                break;
            case -43:
                // Focus order is sub menu, then tab bar, then popup. At the sub menu's last entry,
                // focus returns to the tab bar, and a down press from the tab bar opens the popup
                // at index 0.
                if (PendingAction.getInstance().subMenu.isActive()) {
                    if (PendingAction.getInstance().subMenu.getIndex() == PendingAction.getInstance().subMenu.getCount() - 1) {
                        PendingAction.getInstance().subMenu.setActive(false);
                        menu.focused = true;
                        switchTab((byte) -1);
                    } else {
                        PendingAction.getInstance().subMenu.moveDown();
                    }
                } else if (menu.focused) {
                    menu.focused = false;
                    PendingAction.getInstance().popupMenu.setActive(true);
                    PendingAction.getInstance().popupMenu.select((byte) 0, true);
                } else if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveDown();
                }
                // These run after whichever branch above was taken, so the list is rebuilt with
                // the default filter on every down press in this mode, even when nothing moved.
                refreshFilter();
                reloadList(GameConfig.defaultFilter);
                break;
            case -39:
                // Focus chain for this mode: filter tabs, sub menu (focus area 2), back to the tab
                // bar (area -1), then the popup (area 3). setFocusArea is called with the code of
                // whichever widget now holds focus.
                // (the focus code goes to onMenuCommand, as in the up key's chain; switchTab is the
                // bag screens' panel switch)
                if (PendingAction.getInstance().filterTabs.focused) {
                    PendingAction.getInstance().filterTabs.focused = false;
                    PendingAction.getInstance().subMenu.setActive(true);
                    PendingAction.getInstance().subMenu.select((byte) 0, true);
                    onMenuCommand((byte) 2);
                    break;
                }
                if (PendingAction.getInstance().subMenu.isActive()) {
                    if (PendingAction.getInstance().subMenu.getIndex() == PendingAction.getInstance().subMenu.getCount() - 1) {
                        PendingAction.getInstance().subMenu.setActive(false);
                        menu.focused = true;
                        onMenuCommand((byte) -1);
                        break;
                    }
                    PendingAction.getInstance().subMenu.moveDown();
                    onMenuCommand((byte) 2);
                    break;
                }
                if (menu.focused) {
                    menu.focused = false;
                    PendingAction.getInstance().popupMenu.setActive(true);
                    PendingAction.getInstance().popupMenu.select((byte) 0, true);
                    onMenuCommand((byte) 3);
                    break;
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveDown();
                    onMenuCommand((byte) 3);
                }
                break;
            case -26:
            case -25:
                animator.advance();
                break;
            case -19:
                // Caps zoomLevel at 1: a zoomLevel of 0 becomes 1, and at 1 the test 1 + 1 > 1
                // stops it from growing.
                if (PendingAction.getInstance().zoomLevel + 1 > 1) {
                    break;
                }
                PendingAction.getInstance().zoomLevel++;
                break;
            case -11:
                // The popup stops on its last entry. Either way, the option table stored under the
                // Integer form of the selected tab index is looked up again, and both the options
                // and their details are redrawn for the popup's selected id.
                if (menu.focused) {
                    PendingAction.getInstance().popupMenu.setActive(true);
                    menu.focused = false;
                } else if (PendingAction.getInstance().popupMenu.isActive() && PendingAction.getInstance().popupMenu.getIndex() != PendingAction.getInstance().popupMenu.getCount() - 1) {
                    PendingAction.getInstance().popupMenu.moveDown();
                }
                showDetail((Hashtable) PendingAction.getInstance().optionTables.get(new Integer(menu.getSelectedIndex())), PendingAction.getInstance().popupMenu.getIndex());
                getInstance().handleCheck((Hashtable) PendingAction.getInstance().optionTables.get(new Integer(menu.getSelectedIndex())), PendingAction.getInstance().popupMenu.getIndex());
                break;
            case -6:
                button.moveDown();
                break;
            case 1:
                // Moves only when the list is ready and itemNames is set; otherwise the method
                // returns at once. After a move, the text of the current item is shown 38 pixels
                // above the bottom of the screen.
                if (PendingAction.getInstance().listReady && itemNames != null) {
                    if (rowsPerPage < itemNames.length) {
                        if (selectedIndex < rowsPerPage - 1) {
                            selectedIndex++;
                        } else if (selectedIndex + scrollOffset < itemNames.length - 1) {
                            scrollOffset++;
                        }
                    } else if (selectedIndex < itemNames.length - 1) {
                        selectedIndex++;
                    }
                    showItemText(itemNames[currentIndex()], (short) (GameConfig.screenHeight - 38));
                    break;
                }
                return;
            case 9:
                // itemKind steps from 0 to 1 to 2 and stops at 2, and selectedIndex resets to -1
                // only when it actually advances. Once itemKind is 2, down moves the option cursor
                // with the background drawn.
                if (itemKind != 2) {
                    itemKind++;
                    selectedIndex = -1;
                }
                if (itemKind == 2) {
                    drawBackground = true;
                    moveOptionCursor((byte) 2);
                    break;
                }
                // Arriving at itemKind 1 sets direction to -1, below the 0 to 5 range that the
                // left and right keys keep.
                if (itemKind == 1) {
                    direction = -1;
                    break;
                }
                direction = 0;
                drawBackground = false;
                break;
            case 10:
                // From the tab bar, down opens the popup and sets itemKind to 1. Because mode is
                // 10 inside this case, the ternary always picks actionOptions here.
                if (menu.focused) {
                    PendingAction.getInstance().popupMenu.setActive(true);
                    itemKind = 1;
                    menu.focused = false;
                    showDetail(mode != -35 && mode != -72 ? PendingAction.getInstance().bagItems : PendingAction.getInstance().secondaryItems, PendingAction.getInstance().popupMenu.getIndex());
                    selectTab(menu.getSelectedIndex());
                    break;
                }
                // At the popup's last entry, down does nothing.
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    if (PendingAction.getInstance().popupMenu.getIndex() == PendingAction.getInstance().popupMenu.getCount() - 1) {
                        break;
                    }
                    PendingAction.getInstance().popupMenu.moveDown();
                    showDetail(mode != -35 && mode != -72 ? PendingAction.getInstance().bagItems : PendingAction.getInstance().secondaryItems, PendingAction.getInstance().popupMenu.getIndex());
                    break;
                }
                // If moveDown leaves the button index where it was, the strip is at its end. Focus
                // then wraps to the tab bar, itemKind becomes 2 and the options panel is cleared
                // with showOptions(null, 0).
                if (button.isActive()) {
                    byte previousIndex = button.getIndex();
                    button.moveDown();
                    if (previousIndex == button.getIndex()) {
                        menu.focused = true;
                        button.setActive(false);
                        itemKind = 2;
                        showDetail(null, 0);
                        break;
                    }
                    showDetail(PendingAction.getInstance().rootOptions, button.getIndex());
                }
                break;
            case 11:
                // The bar stops on its last entry; refresh runs only after an actual move.
                if (bar.getIndex() < bar.getCount() - 1) {
                    bar.moveDown();
                    bar.refresh();
                }
                break;
            case 36:
            case 37:
            case 38:
            case 39:
                // Same chain as mode 10, except that selectTab is not called when focus leaves the
                // tab bar.
                if (menu.focused) {
                    PendingAction.getInstance().popupMenu.setActive(true);
                    itemKind = 1;
                    menu.focused = false;
                    showDetail(mode != -35 && mode != -72 ? PendingAction.getInstance().bagItems : PendingAction.getInstance().secondaryItems, PendingAction.getInstance().popupMenu.getIndex());
                    break;
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    if (PendingAction.getInstance().popupMenu.getIndex() == PendingAction.getInstance().popupMenu.getCount() - 1) {
                        break;
                    }
                    PendingAction.getInstance().popupMenu.moveDown();
                    showDetail(mode != -35 && mode != -72 ? PendingAction.getInstance().bagItems : PendingAction.getInstance().secondaryItems, PendingAction.getInstance().popupMenu.getIndex());
                    break;
                }
                if (button.isActive()) {
                    byte previousIndex = button.getIndex();
                    button.moveDown();
                    if (previousIndex == button.getIndex()) {
                        menu.focused = true;
                        button.setActive(false);
                        itemKind = 2;
                        showDetail(null, 0);
                        break;
                    }
                    showDetail(PendingAction.getInstance().rootOptions, button.getIndex());
                }
                break;
            case 60:
                // For example, with 10 entries and focusColumn at 5, the next press gives
                // focusColumn 6, clampedIndex capped at 5 and indexBase 6 - 6 + 1 = 1. The window
                // then starts at entry 1 and the cursor stays on row 5.
                if (focusColumn < MenuText.settingMenuNames.length - 1) {
                    focusColumn++;
                    clampedIndex++;
                    if (clampedIndex >= 5) {
                        clampedIndex = 5;
                    }
                    if (focusColumn > 5 && clampedIndex == 5) {
                        indexBase = (byte) (focusColumn - 6 + 1);
                    }
                }
                // Pulls focusColumn back to the last entry even when it started past the end, for
                // example after MenuText.settingMenuNames shrank.
                if (focusColumn >= MenuText.settingMenuNames.length - 1) {
                    focusColumn = (byte) (MenuText.settingMenuNames.length - 1);
                }
                break;
            case 61:
                // Scrolls only while visible is false.
                if (!visible) {
                    moveCursor2((byte) 2);
                }
                break;
            default:
                break;
        }
    }

    // Handles the left key for the current screen mode.
    private void onKeyLeft() {
        // Left mirrors the down handler's focus rules but moves sideways within the widget that
        // has focus. Several modes also change the tab and then reload data.
        switch (mode) {
            case -127:
                // The text cursor moves left and stops at 0.
                if (TextUtil.focusOnList) {
                    if (TextUtil.cursor - 1 >= 0) {
                        TextUtil.cursor--;
                    }
                    break;
                }
                if (PendingAction.getInstance().primaryList != null && PendingAction.getInstance().primaryList.isActive()) {
                    PendingAction.getInstance().primaryList.moveLeft();
                    break;
                }
                if (PendingAction.getInstance().secondaryList != null && PendingAction.getInstance().secondaryList.isActive()) {
                    PendingAction.getInstance().secondaryList.moveLeft();
                }
                break;
            case -85:
                // The previous page is requested only from page 2 onward. The category key is
                // turned into a string through a StringBuffer, and the canvas is set to waiting
                // before the request; on page 1 a fixed message is shown instead.
                if (PendingAction.getInstance().currentPage > 1) {
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().openWithChannel(new StringBuffer().append("").append(GameConfig.channelId).toString(), (short) (PendingAction.getInstance().currentPage - 1));
                    break;
                }
                NetworkManager.getInstance().showMessage("\u5df2\u7ecf\u662f\u7b2c\u4e00\u9875");
                break;
            case -81:
                if (menu.focused) {
                    menu.selectPrevious();
                    refreshCategory();
                    break;
                }
                if (button.isActive()) {
                    button.moveLeft();
                }
                break;
            case -72:
            case -35:
                moveItemCursor((byte) 3);
                break;
            case -48:
                // The list is cleared before the tab changes, so rows from the old tab are not
                // shown under the new one.
                clearList();
                menu.selectPrevious();
                break;
            case -43:
                // The filter is refreshed after whichever widgets moved, and the list is reloaded
                // with the default filter every time.
                if (menu.focused) {
                    menu.selectPrevious();
                    refreshFilter();
                }
                if (PendingAction.getInstance().subMenu.isActive()) {
                    PendingAction.getInstance().subMenu.moveLeft();
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveLeft();
                }
                refreshFilter();
                reloadList(GameConfig.defaultFilter);
                break;
            case -39:
                // These checks are independent, so every widget that is focused or active moves on
                // the same press.
                if (PendingAction.getInstance().filterTabs.focused) {
                    PendingAction.getInstance().filterTabs.selectPrevious();
                }
                if (menu.focused) {
                    menu.selectPrevious();
                }
                if (PendingAction.getInstance().subMenu.isActive()) {
                    PendingAction.getInstance().subMenu.moveLeft();
                    onMenuCommand((byte) 2);
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveLeft();
                    onMenuCommand((byte) 3);
                }
                break;
            case -33:
            case -32:
            case -31:
                // The ranking reloads after every tab change in these modes.
                menu.selectPrevious();
                handleTabChange();
                break;
            case -11:
                // Index tab selects the tab's default popup entry from defaultSelections, and only
                // a value above 0 is applied. The option set is then chosen and the details panel
                // cleared.
                if (menu.focused) {
                    menu.selectPrevious();
                    byte tab = menu.getSelectedIndex();
                    if (PendingAction.defaultSelections[tab] > 0) {
                        PendingAction.getInstance().popupMenu.select(PendingAction.defaultSelections[tab], true);
                    }
                    selectOptionSet((int) tab);
                    showDetail(null, 0);
                    break;
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveLeft();
                    showDetail((Hashtable) PendingAction.getInstance().optionTables.get(new Integer(menu.getSelectedIndex())), PendingAction.getInstance().popupMenu.getIndex());
                    getInstance().handleCheck((Hashtable) PendingAction.getInstance().optionTables.get(new Integer(menu.getSelectedIndex())), PendingAction.getInstance().popupMenu.getIndex());
                }
                break;
            case -7:
                // tabIndex2 copies the new tab before relayout and requestTabData run, since both
                // come after it.
                menu.selectPrevious();
                tabIndex2 = menu.getSelectedIndex();
                relayout();
                getInstance().requestTabData();
                break;
            case -6:
                button.moveLeft();
                break;
            case 9:
                // Column changes wrap at the low end: 0 becomes -1, then 4, which
                // applyColumnSelection maps to sort mode 1.
                if (itemKind == 1) {
                    columnCount--;
                    drawBackground = false;
                    if (columnCount < 0) {
                        columnCount = 4;
                    }
                    applyColumnSelection();
                    break;
                }
                // With itemKind 0, direction stops at 0.
                if (itemKind == 0) {
                    if (direction > 0) {
                        direction--;
                    }
                    break;
                }
                moveOptionCursor((byte) 3);
                break;
            case 10:
                // While state is non-zero, the key is ignored in this mode.
                if (state != 0) {
                    return;
                }
                if (menu.focused) {
                    // The column and options are updated only when selectPrevious actually changed
                    // the tab, so a press on the first tab does nothing.
                    byte previous = menu.getSelectedIndex();
                    menu.selectPrevious();
                    byte current = menu.getSelectedIndex();
                    if (current != previous) {
                        columnCount = current;
                        updateColumn();
                        showDetail(null, 0);
                    }
                    break;
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveLeft();
                    showDetail(mode != -35 && mode != -72 ? PendingAction.getInstance().bagItems : PendingAction.getInstance().secondaryItems, PendingAction.getInstance().popupMenu.getIndex());
                    break;
                }
                if (button.isActive()) {
                    button.moveLeft();
                    showDetail(PendingAction.getInstance().rootOptions, button.getIndex());
                }
                break;
            case 11:
                bar.moveLeft();
                bar.refresh();
                break;
            case 35:
                clearList();
                menu.selectPrevious();
                break;
            case 36:
            case 37:
            case 38:
                if (menu.focused) {
                    menu.selectPrevious();
                    columnCount = menu.getSelectedIndex();
                    updateColumn();
                    showDetail(null, 0);
                    break;
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveLeft();
                    showDetail(mode != -35 && mode != -72 ? PendingAction.getInstance().bagItems : PendingAction.getInstance().secondaryItems, PendingAction.getInstance().popupMenu.getIndex());
                    break;
                }
                if (button.isActive()) {
                    button.moveLeft();
                    showDetail(PendingAction.getInstance().rootOptions, button.getIndex());
                }
                break;
            case 39:
                // The tab moves only while confirmed2 is false; otherwise the key goes to the
                // popup or the button.
                if (menu.focused && !confirmed2) {
                    menu.selectPrevious();
                    columnCount = menu.getSelectedIndex();
                    updateColumn();
                    showDetail(null, 0);
                    break;
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveLeft();
                    showDetail(mode != -35 && mode != -72 ? PendingAction.getInstance().bagItems : PendingAction.getInstance().secondaryItems, PendingAction.getInstance().popupMenu.getIndex());
                    break;
                }
                if (button.isActive()) {
                    button.moveLeft();
                    showDetail(PendingAction.getInstance().rootOptions, button.getIndex());
                }
                break;
            case 42:
                // A category change records the tab in selectedCategory, zeroes rowCount, clears
                // the list and marks a recipe request pending before the request is sent.
                menu.selectPrevious();
                tabIndex2 = menu.getSelectedIndex();
                PendingAction.getInstance().settingsTab = tabIndex2;
                rowCount = 0;
                clearList();
                recipeRequestPending = true;
                requestRecipeList();
                break;
            case 60:
                setCoords(1, 0, 2);
                selectPreviousEntry();
                break;
            case 61:
                // While not visible, the tab bar takes focus, and the tab's list (refreshTab) is
                // loaded only when the selected tab really changed.
                if (!visible) {
                    menu.focused = true;
                    menu.selectPrevious();
                    if (tabIndex2 != menu.getSelectedIndex()) {
                        tabIndex2 = menu.getSelectedIndex();
                        refreshTab();
                    }
                }
                break;
            case 63:
                menu.selectPrevious();
                // The tab is reloaded on every press, including when selectPrevious leaves the tab
                // unchanged.
                showTask();
                break;
            default:
                break;
        }
    }

    // Maps the selected column to a sort mode and requests the list again.
    public void applyColumnSelection() {
        // Columns 0, 1, 2 and 4 map to sort modes 0, 3, 2 and 1. Column 3, or any other value,
        // leaves sortMode unchanged and sends no request; every request pairs playerId with the
        // new sortMode.
        switch (columnCount) {
            case 0:
                PendingAction.getInstance().sortMode = 0;
                TaskManager.getInstance().requestSortedList(PendingAction.getInstance().playerId, PendingAction.getInstance().sortMode);
                break;
            case 1:
                PendingAction.getInstance().sortMode = 3;
                TaskManager.getInstance().requestSortedList(PendingAction.getInstance().playerId, PendingAction.getInstance().sortMode);
                break;
            case 2:
                PendingAction.getInstance().sortMode = 2;
                TaskManager.getInstance().requestSortedList(PendingAction.getInstance().playerId, PendingAction.getInstance().sortMode);
                break;
            case 4:
                PendingAction.getInstance().sortMode = 1;
                TaskManager.getInstance().requestSortedList(PendingAction.getInstance().playerId, PendingAction.getInstance().sortMode);
                break;
            default:
                break;
        }
    }

    // Handles the right key for the current screen mode.
    private void onKeyRight() {
        // Right mirrors the left handler, with the same focus rules and reloads but the opposite
        // direction.
        switch (mode) {
            case -127:
                if (TextUtil.focusOnList) {
                    // The text cursor can reach TextUtil.maxCursor itself, not one less.
                    if (TextUtil.cursor + 1 <= TextUtil.maxCursor) {
                        TextUtil.cursor++;
                    }
                    break;
                }
                if (PendingAction.getInstance().primaryList != null && PendingAction.getInstance().primaryList.isActive()) {
                    PendingAction.getInstance().primaryList.moveRight();
                    break;
                }
                if (PendingAction.getInstance().secondaryList != null && PendingAction.getInstance().secondaryList.isActive()) {
                    PendingAction.getInstance().secondaryList.moveRight();
                }
                break;
            case -85:
                // Requests currentPage + 1 after setting the canvas to waiting; no page bound is
                // checked in this handler.
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().openWithChannel(new StringBuffer().append("").append(GameConfig.channelId).toString(), (short) (PendingAction.getInstance().currentPage + 1));
                break;
            case -81:
                if (menu.focused) {
                    menu.selectNext();
                    refreshCategory();
                    break;
                }
                if (button.isActive()) {
                    button.moveRight();
                }
                break;
            case -72:
            case -35:
                moveItemCursor((byte) 4);
                break;
            case -70:
                moveOptionCursor((byte) 4);
                break;
            case -48:
                clearList();
                menu.selectNext();
                break;
            case -43:
                if (menu.focused) {
                    menu.selectNext();
                }
                if (PendingAction.getInstance().subMenu.isActive()) {
                    PendingAction.getInstance().subMenu.moveRight();
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveRight();
                }
                refreshFilter();
                reloadList(GameConfig.defaultFilter);
                break;
            case -39:
                if (PendingAction.getInstance().filterTabs.focused) {
                    PendingAction.getInstance().filterTabs.selectNext();
                }
                if (menu.focused) {
                    menu.selectNext();
                }
                if (PendingAction.getInstance().subMenu.isActive()) {
                    PendingAction.getInstance().subMenu.moveRight();
                    onMenuCommand((byte) 2);
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveRight();
                    onMenuCommand((byte) 3);
                }
                break;
            case -33:
            case -32:
            case -31:
                menu.selectNext();
                handleTabChange();
                break;
            case -11:
                // Options are cleared before the new tab's default popup entry and option set are
                // applied, which is the reverse of the left key's order.
                if (menu.focused) {
                    menu.getSelectedIndex();
                    menu.selectNext();
                    showDetail(null, 0);
                    byte current = menu.getSelectedIndex();
                    if (PendingAction.defaultSelections[current] > 0) {
                        PendingAction.getInstance().popupMenu.select(PendingAction.defaultSelections[current], true);
                    }
                    selectOptionSet((int) current);
                    break;
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveRight();
                    showDetail((Hashtable) PendingAction.getInstance().optionTables.get(new Integer(menu.getSelectedIndex())), PendingAction.getInstance().popupMenu.getIndex());
                    getInstance().handleCheck((Hashtable) PendingAction.getInstance().optionTables.get(new Integer(menu.getSelectedIndex())), PendingAction.getInstance().popupMenu.getIndex());
                }
                break;
            case -7:
                menu.selectNext();
                tabIndex2 = menu.getSelectedIndex();
                relayout();
                getInstance().requestTabData();
                break;
            case -6:
                button.moveRight();
                break;
            case 9:
                if (itemKind == 1) {
                    // Unlike the left key, right clamps at 4 instead of wrapping. A press at 4
                    // goes to 5, is pulled back to 4, and the sort mode 1 request is sent again.
                    columnCount++;
                    drawBackground = false;
                    if (columnCount > 4) {
                        columnCount = 4;
                    }
                    applyColumnSelection();
                    break;
                }
                if (itemKind == 0) {
                    // The direction tops out at 5; Feedback.tick runs on every press, even when
                    // direction is already at its limit.
                    byte current = this.direction;
                    Feedback.tick();
                    if (current < 6 - 1) {
                        this.direction++;
                    }
                    break;
                }
                if (itemKind == 2) {
                    moveOptionCursor((byte) 4);
                }
                break;
            case 10:
                if (state != 0) {
                    return;
                }
                if (menu.focused) {
                    menu.selectNext();
                    byte current = menu.getSelectedIndex();
                    // Compares against columnCount rather than the tab that was selected before,
                    // so the update runs whenever the two differ.
                    if (columnCount != current) {
                        columnCount = current;
                        updateColumn();
                        showDetail(null, 0);
                    }
                    break;
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveRight();
                    showDetail(mode != -35 && mode != -72 ? PendingAction.getInstance().bagItems : PendingAction.getInstance().secondaryItems, PendingAction.getInstance().popupMenu.getIndex());
                    break;
                }
                if (button.isActive()) {
                    byte previousIndex = button.getIndex();
                    button.moveRight();
                    showDetail(PendingAction.getInstance().rootOptions, button.getIndex());
                    if (button.getIndex() == previousIndex) {}
                }
                break;
            case 11:
                bar.moveRight();
                bar.refresh();
                break;
            case 35:
                clearList();
                menu.selectNext();
                break;
            case 36:
            case 37:
            case 38:
                if (menu.focused) {
                    byte previous = menu.getSelectedIndex();
                    menu.selectNext();
                    byte current = menu.getSelectedIndex();
                    if (previous != current) {
                        columnCount = current;
                        updateColumn();
                        showDetail(null, 0);
                    }
                    break;
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveRight();
                    showDetail(mode != -35 && mode != -72 ? PendingAction.getInstance().bagItems : PendingAction.getInstance().secondaryItems, PendingAction.getInstance().popupMenu.getIndex());
                    break;
                }
                if (button.isActive()) {
                    button.moveRight();
                    showDetail(PendingAction.getInstance().rootOptions, button.getIndex());
                }
                break;
            case 39:
                // The tab moves only while confirmed2 is false, as with the left key.
                if (menu.focused && !confirmed2) {
                    menu.selectNext();
                    columnCount = menu.getSelectedIndex();
                    updateColumn();
                    showDetail(null, 0);
                    break;
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveRight();
                    showDetail(mode != -35 && mode != -72 ? PendingAction.getInstance().bagItems : PendingAction.getInstance().secondaryItems, PendingAction.getInstance().popupMenu.getIndex());
                    break;
                }
                if (button.isActive()) {
                    button.moveRight();
                    showDetail(PendingAction.getInstance().rootOptions, button.getIndex());
                }
                break;
            case 42:
                // Same category reload as with the left key, moving to the next tab instead.
                menu.selectNext();
                tabIndex2 = menu.getSelectedIndex();
                PendingAction.getInstance().settingsTab = tabIndex2;
                rowCount = 0;
                clearList();
                recipeRequestPending = true;
                requestRecipeList();
                break;
            case 60:
                // setCoords runs before the entry changes, as it does in the left handler.
                setCoords(1, 0, 2);
                selectNextEntry();
                break;
            case 61:
                // While not visible, the tab bar takes focus, and the tab's list (refreshTab) is
                // loaded only on a real tab change.
                if (!visible) {
                    menu.focused = true;
                    menu.selectNext();
                    if (tabIndex2 != menu.getSelectedIndex()) {
                        tabIndex2 = menu.getSelectedIndex();
                        refreshTab();
                    }
                }
                break;
            case 63:
                menu.selectNext();
                showTask();
                break;
            default:
                break;
        }
    }

    // Picks the scroll speed of the round details from the row count.
    private void adjustScrollSpeed() {
        switch (mode) {
            case -44:
                if (PendingAction.getInstance().roundData == null) {
                    return;
                }
                // Leaves the speed unchanged while state is non-zero, no wrapped lines exist and
                // requests are still counted in pendingCount.
                if (state != 0 && wrappedLines == null && pendingCount > 0) {
                    return;
                }
                // A negative rowCount scrolls back at -4, two or more rows scroll at 2, and 0 or 1
                // rows stop scrolling.
                if (rowCount < 0) {
                    scrollSpeed = -4;
                    break;
                }
                if (rowCount >= 2) {
                    scrollSpeed = 2;
                    break;
                }
                scrollSpeed = 0;
                break;
            default:
                break;
        }
    }

    /**
     * In mode -44, when round data exists, this sets scrollSpeed to 4 and clears pendingCount.
     * Unlike adjustScrollSpeed, a non-zero pendingCount does not hold it back; only state without
     * wrapped lines does.
     */
    private void restartScroll() {
        switch (mode) {
            case -44:
                if (PendingAction.getInstance().roundData == null) {
                    return;
                }
                if (state != 0 && wrappedLines == null) {
                    return;
                }
                scrollSpeed = 4;
                pendingCount = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Every mode reaches the default branch and returns, so this key has no effect on this screen.
     */
    private void onIdleKey() {
        switch (mode) {
            default:
                return;
        }
    }

    /*
     * Builds a tabbed character panel. It lays out and draws four tabs: a profile tab with the
     * player's avatar, two text tabs, and a list of timed buffs, debuffs and one effect. It also turns
     * the player's avatar, moves ten cursor indexes, and starts item and equipment requests that
     * switch the screen mode. Layout methods compute geometry into fields from the static screen sizes
     * in GameConfig, and drawContent and drawFrame then read those fields, so a layout must run before
     * its tab is drawn. State is shared through the PendingAction singleton, Config.instance and
     * GameConfig. initLayout must create the layout before any layout or draw method asks it for cell
     * (2, 1).
     */
    /* Social / party community panel. */

        /**
         * In modes 10 and 36 to 39, and only when a player exists, maps the player's direction 1,
         * 2, 3, 4 to facing 4, 3, 1, 2 and applies it with setPose. For example, direction 3 gives
         * facing 1. Other modes do nothing.
         */
        public void rotateStateLeft()// 向左旋转
        {
            switch(mode)
            {
                case 10:
                case 36:
                case 37:
                case 38:
                case 39:
                {
                    if(PendingAction.getInstance().player != null)
                {
                    switch(((PendingAction.getInstance().player)).direction)
                    {
                        case 1:// '\001'
                            AvatarView.facing = 4;
                            break;

                        case 2:// '\002'
                            AvatarView.facing = 3;
                            break;

                        case 3:// '\003'
                            AvatarView.facing = 1;
                            break;

                        case 4:// '\004'
                            AvatarView.facing = 2;
                            break;
                        default:
                            break;
                    }
                    // Also runs for directions outside 1 to 4, reapplying whatever
                    // AvatarView.facing already held.
                    PendingAction.getInstance().player.setPose((byte)0, (byte)AvatarView.facing, (byte)1);
                }
                break;
                }
                default:
                    break;
            }
        }

        /**
         * Mirror of rotateStateLeft with the table 1, 2, 3, 4 to 3, 4, 2, 1. The two tables are
         * inverses: direction 2 gives 4 here, and 4 gives 2 there.
         */
        public void rotateStateRight()// 向右旋转
        {
            switch(mode)
            {
                case 10:
                case 36:
                case 37:
                case 38:
                case 39:
                {
                    if(PendingAction.getInstance().player != null)
                {
                    if(PendingAction.getInstance().player != null)
                {
                    switch(((PendingAction.getInstance().player)).direction)
                    {
                        case 1:// '\001'
                            AvatarView.facing = 3;
                            break;

                        case 2:// '\002'
                            AvatarView.facing = 4;
                            break;

                        case 3:// '\003'
                            AvatarView.facing = 2;
                            break;

                        case 4:// '\004'
                            AvatarView.facing = 1;
                            break;
                        default:
                            break;
                    }
                    PendingAction.getInstance().player.setPose((byte)0, (byte)AvatarView.facing, (byte)1);
                }
            }
                break;
                }
                default: {
                    break;
                }
            }
        }

        private void updateIdle()
        {
            switch(mode)
            {
                default:
                    return;
            }
        }

        /**
         * Steps the focused column's index back by one and wraps from 0 to the last entry of that
         * column's list: macros for column 0, rankColumnNames for 5 and onOffNames for the others.
         * For example, with three onOff names, index 0 in column 1 becomes 2. The one-based buffer
         * is refreshed afterwards.
         */
        private void moveCursorUp() {
        switch (focusColumn) {
            case 0: {
                if (displayEffectChoice > 0) {
                    displayEffectChoice--;
                    break;
                }
                // An empty list would set the index to -1 here, so each list needs at least one
                // entry.
                displayEffectChoice = (byte) (MenuText.chatTypeNames.length - 1);
                break;
            }
            case 1: {
                if (worldChatChoice > 0) {
                    worldChatChoice--;
                    break;
                }
                worldChatChoice = (byte) (MenuText.onOffNames.length - 1);
                break;
            }
            case 2: {
                if (raceChatChoice > 0) {
                    raceChatChoice--;
                    break;
                }
                raceChatChoice = (byte) (MenuText.onOffNames.length - 1);
                break;
            }
            case 3: {
                if (areaChatChoice > 0) {
                    areaChatChoice--;
                    break;
                }
                areaChatChoice = (byte) (MenuText.onOffNames.length - 1);
                break;
            }
            case 4: {
                if (privateChatChoice > 0) {
                    privateChatChoice--;
                    break;
                }
                privateChatChoice = (byte) (MenuText.onOffNames.length - 1);
                break;
            }
            case 5: {
                if (playerLabelChoice > 0) {
                    playerLabelChoice--;
                    break;
                }
                playerLabelChoice = (byte) (MenuText.rankColumnNames.length - 1);
                break;
            }
            case 6: {
                if (weatherChoice > 0) {
                    weatherChoice--;
                    break;
                }
                weatherChoice = (byte) (MenuText.onOffNames.length - 1);
                break;
            }
            case 7: {
                if (hidePlayersChoice > 0) {
                    hidePlayersChoice--;
                    break;
                }
                hidePlayersChoice = (byte) (MenuText.onOffNames.length - 1);
                break;
            }
            case 8: {
                // Starting from 0, a move reaches 2; after that the value stays on 2, 4 and 6. For
                // example, 6 goes to 4, 4 to 2, and 2 stays 2.
                if (chatRowsChoice > 2) {
                    chatRowsChoice =(byte) (chatRowsChoice - 2);
                    break;
                }
                chatRowsChoice = 2;
                break;
            }
            case 9: {
                if (autoSelectChoice > 0) {
                    autoSelectChoice--;
                    break;
                }
                autoSelectChoice = (byte) (MenuText.onOffNames.length - 1);
                break;
            }
            default:
                break;
        }
        syncSettingPositions();
    }

    /**
     * For columns 0, 1, 5, 6, 7 and 9, advances the focused index by one and wraps past the last
     * entry back to 0. Column 8 steps up by two and is held at 6. Columns 2 to 4 run the same
     * decrement-and-wrap as moveCursorUp.
     */
    private void moveCursorDown() {
        switch (focusColumn) {
            case 0: {
                displayEffectChoice++;
                // For example, with four macros, index 3 becomes 4, which is over 3, so it returns
                // to 0.
                if (displayEffectChoice > MenuText.chatTypeNames.length - 1) {
                    displayEffectChoice = 0;
                }
                break;
            }
            case 1: {
                worldChatChoice++;
                if (worldChatChoice > MenuText.onOffNames.length - 1) {
                    worldChatChoice = 0;
                }
                break;
            }
            case 2: {
                if (raceChatChoice > 0) {
                    raceChatChoice--;
                    break;
                }
                raceChatChoice = (byte) (MenuText.onOffNames.length - 1);
                break;
            }
            case 3: {
                if (areaChatChoice > 0) {
                    areaChatChoice--;
                    break;
                }
                areaChatChoice = (byte) (MenuText.onOffNames.length - 1);
                break;
            }
            case 4: {
                if (privateChatChoice > 0) {
                    privateChatChoice--;
                    break;
                }
                privateChatChoice = (byte) (MenuText.onOffNames.length - 1);
                break;
            }
            case 5: {
                playerLabelChoice++;
                if (playerLabelChoice > MenuText.rankColumnNames.length - 1) {
                    playerLabelChoice = 0;
                }
                break;
            }
            case 6: {
                weatherChoice++;
                if (weatherChoice > MenuText.onOffNames.length - 1) {
                    weatherChoice = 0;
                }
                break;
            }
            case 7: {
                hidePlayersChoice++;
                if (hidePlayersChoice > MenuText.onOffNames.length - 1) {
                    hidePlayersChoice = 0;
                }
                break;
            }
            case 8: {
                // For example, 4 becomes 6, and 6 becomes 8, which is clamped back to 6.
                chatRowsChoice =(byte) (chatRowsChoice + 2);
                if (chatRowsChoice > 6) {
                    chatRowsChoice = 6;
                    break;
                }
                break;
            }
            case 9: {
                autoSelectChoice++;
                if (autoSelectChoice > MenuText.onOffNames.length - 1) {
                    autoSelectChoice = 0;
                }
                break;
            }
            default:
                break;
        }
        syncSettingPositions();
    }

    /**
     * Slots 0 to 5 take columns 1, 2, 3, 4, 6 and 7; slot 6 takes column 0, slot 7 column 5, slot
     * 8 column 8 and slot 9 column 9. Each is stored plus one, so index 0 is stored as 1.
     */
    private void syncSettingPositions() {
        settingPositions[0] = (byte) (worldChatChoice + 1);
        settingPositions[1] = (byte) (raceChatChoice + 1);
        settingPositions[2] = (byte) (areaChatChoice + 1);
        settingPositions[3] = (byte) (privateChatChoice + 1);
        settingPositions[4] = (byte) (weatherChoice + 1);
        settingPositions[5] = (byte) (hidePlayersChoice + 1);
        settingPositions[6] = (byte) (displayEffectChoice + 1);
        settingPositions[7] = (byte) (playerLabelChoice + 1);
        settingPositions[8] = (byte) (chatRowsChoice + 1);
        settingPositions[9] = (byte) (autoSelectChoice + 1);
    }

    /**
     * Starts on the first tab: builds the tab bar from UiLayout.statTabLabels, creates the layout,
     * lays out tab 0, then loads the player from Config and poses it in its current direction.
     * Config.instance.getPlayer() must return a player, because setPose is called on the result at
     * once.
     */
    private void openMainMenu() {
        itemKind = 0;
        tabIndex2 = 0;
        commandNames = UiLayout.statTabLabels;
        menu.setup((short) 4, (short) 38, (short) UiLayout.rightMargin, (short) 32, commandNames, tabIndex2);
        menu.cyclic = true;
        initLayout();
        // Cell width less 24 matches the 12-pixel margin on each side that the list layouts use.
        listWidth = layout.getCell(2, 1).getWidth() - 24;
        // tabIndex2 was set to 0 above, so this branch always runs.
        if (tabIndex2 == 0) {
            layoutBarList();
        }
        PendingAction.getInstance().player = Config.instance.getPlayer();
        PendingAction.getInstance().player.setPose((byte)0, PendingAction.getInstance().player.direction, (byte)1);
        setCoords(1, 100, 2);
    }

    /**
     * Lays out tab 0: an avatar box at (16, menu.bottom + 8), profile labels to its right, and a
     * text area either beside the box (compact) or below it. Resets selection and builds the tab
     * text first, because visibleRows and itemCount2 depend on wrappedLines.
     */
    private void layoutBarList() {
        resetState3();
        if (GameConfig.screenHeight < 290) {
            inMenu = true;
        }
        buildInfoText(0);
        // The middle term reduces to chatCharWidth + 112. The height is therefore screenHeight -
        // menu.bottom - chatCharWidth - 151; for example, 320 - 70 - 12 - 151 = 87. listArea below
        // repeats this value.
        int rowArea = GameConfig.screenHeight - menu.bottom - 31 - (menu.bottom + GameConfig.chatCharWidth + 110 + 2 - menu.bottom) - 6 - 2;
        if (inMenu) {
            // Compact form: the full height under the tab bar less one line. For example, (280 -
            // 70 - 31 - 16) / 16 = 10 rows. Otherwise (87 - 4) / 16 = 5.
            visibleRows = (byte) ((GameConfig.screenHeight - menu.bottom - 31 - GameConfig.fontHeight) / GameConfig.fontHeight);
        } else {
            visibleRows = (byte) ((rowArea - 4) / GameConfig.fontHeight);
        }
        itemCount2 = (short) wrappedLines.length;
        dragX = 16;
        dragY = (short) (menu.bottom + 8);
        // Half the screen width less chatCharWidth, the 16-pixel left edge and 4 more. For
        // example, 120 - 12 - 16 - 4 = 88 with screenWidth 240.
        barWidth = (short) ((GameConfig.screenWidth >> 1) - GameConfig.chatCharWidth - dragX - 4);
        // Works out to the larger of 113 and lineHeight + 8. For example, lineHeight 120 gives
        // 128, and anything up to 105 gives 113.
        barHeight = (short) (105 > Painter.getInstance().lineHeight ? 113 : Painter.getInstance().lineHeight + 8);
        // Places the profile labels 2 pixels right of and below the avatar box's top-right corner,
        // using infoValues as it stands.
        Painter.getInstance().setLabels(UiLayout.profileLabels, infoValues, dragX + barWidth + 2, dragY + 2);
        int listArea = GameConfig.screenHeight - menu.bottom - 31 - (menu.bottom + GameConfig.chatCharWidth + 110 + 2 - menu.bottom) - 6 - 2;
        int innerY = dragY + barHeight;
        if (inMenu) {
            // Beside the box: from its right edge to 10 pixels short of the screen width,
            // visibleRows lines tall.
            animator = new FrameTimer(hintText, dragX + barWidth, dragY, GameConfig.screenWidth - dragX - barWidth - 10, visibleRows * GameConfig.fontHeight, 8142636, (byte) 0);
        } else {
            // Below the box: 2 pixels under its bottom and 14 pixels in from the cell's left edge.
            animator = new FrameTimer(hintText, layout.getCell(2, 1).getX() + 12 + 2, innerY + 2, layout.getCell(2, 1).getWidth() - 24, listArea, 8142636, (byte) 0);
        }
    }

    /**
     * Lays out tab 1: the text fills the panel from just under the tab bar. For example, (320 - 70
     * - 31) / 16 = 13 rows.
     */
    private void layoutNormalList() {
        resetState3();
        buildInfoText(1);
        visibleRows = (byte) ((GameConfig.screenHeight - menu.bottom - 31) / GameConfig.fontHeight);
        itemCount2 = (short) wrappedLines.length;
        // The top is menu.bottom + 4, the same y at which drawContent draws tab 1's striped rows.
        animator = new FrameTimer(hintText, layout.getCell(2, 1).getX() + 12, menu.bottom + 6 - 2, layout.getCell(2, 1).getWidth() - 24, GameConfig.screenHeight - menu.bottom - 31, 8142636, (byte) 0);
        setCoords(1, 100, 2);
    }

    /**
     * Lays out tab 3: rebuilds PendingAction.buffList and counts its rows. The rows start one font
     * line plus 4 pixels under the tab bar, leaving room for the header drawn by drawContent.
     * setCoords runs only when at least one row exists.
     */
    public void loadMemberList() {
        resetState3();
        itemCount2 = 0;
        buildCardList();
        if (PendingAction.getInstance().buffList != null && !PendingAction.getInstance().buffList.isEmpty()) {
            // The size passes through a byte, so only lists of up to 127 rows keep their count.
            itemCount2 = (short) (byte) PendingAction.getInstance().buffList.size();
        }
        requiredHeight = menu.bottom + GameConfig.fontHeight + 4;
        visibleRows = (byte) ((GameConfig.screenHeight - requiredHeight - 31) / GameConfig.fontHeight);
        if (itemCount2 > 0) {
            setCoords(1, 7, 2);
        }
    }

    /**
     * Always replaces PendingAction.buffList with a new Vector, then appends buffs (kind 1), debuffs
     * (kind 2) and at most one effect (kind 3), in that order. Each row takes its name and key
     * from columns 0 and 1 of the names table and its value from column 1 of the times table at
     * the same row. The times table therefore needs at least as many rows as the names table.
     */
    private void buildCardList() {
        PendingAction.getInstance().buffList = new Vector<>();
        if (Config.instance.buffNames != null && !Config.instance.buffNames.equals("") && Config.instance.buffTimes != null) {
            cardCountA = (byte) Config.instance.buffNames.length;
            for (int i = 0; i < cardCountA; i++) {
                AttributeEntry entry = new AttributeEntry();
                entry.name = Config.instance.buffNames[i][0];
                entry.key = Config.instance.buffNames[i][1];
                entry.value = Config.instance.buffTimes[i][1];
                entry.kind = 1;
                PendingAction.getInstance().buffList.addElement(entry);
            }
        }
        if (Config.instance.debuffNames != null && !Config.instance.debuffNames.equals("") && Config.instance.debuffTimes != null) {
            cardCountB = (byte) Config.instance.debuffNames.length;
            for (int i = 0; i < cardCountB; i++) {
                AttributeEntry entry = new AttributeEntry();
                entry.name = Config.instance.debuffNames[i][0];
                entry.key = Config.instance.debuffNames[i][1];
                entry.value = Config.instance.debuffTimes[i][1];
                entry.kind = 2;
                PendingAction.getInstance().buffList.addElement(entry);
            }
        }
        // Added only while effectTime is positive; the key is effectName with the time appended,
        // so it changes as the time changes.
        if (PendingAction.getInstance().effectTime > 0) {
            AttributeEntry entry = new AttributeEntry();
            entry.name = PendingAction.getInstance().effectName;
            entry.key = new StringBuffer().append(PendingAction.getInstance().effectName).append(PendingAction.getInstance().effectTime).toString();
            entry.value = PendingAction.getInstance().effectTime;
            entry.kind = 3;
            PendingAction.getInstance().buffList.addElement(entry);
        }
    }

    /**
     * Lays out tab 2 with the same text rectangle as tab 1 but keeps the previous visibleRows and
     * itemCount2.
     */
    private void layoutSimpleList() {
        buildInfoText(3);
        animator = new FrameTimer(hintText, layout.getCell(2, 1).getX() + 12, menu.bottom + 6 - 2, layout.getCell(2, 1).getWidth() - 24, GameConfig.screenHeight - menu.bottom - 31, 8142636, (byte) 0);
    }

    /**
     * Draws the titled panel, reads the current tab from the tab bar on every frame, then draws
     * that tab from fields set by the layout methods. relayout must therefore follow a tab change
     * so that animator and the row counts match the new tab.
     */
    private void drawContent(Graphics graphics) {
        paintTitledPanel(graphics, "人物属性");
        tabIndex2 = menu.getSelectedIndex();
        int listX = layout.getCell(2, 1).getX() + 12;
        int listW = layout.getCell(2, 1).getWidth() - 24;
        scrollOffset = 0;
        if (tabIndex2 == 0) {
            Painter.getInstance().drawPanel(layout.getCell(2, 1).getX(), menu.bottom, layout.getCell(2, 1).getWidth(), GameConfig.screenHeight - menu.bottom - 31, new int[]{8142636, 14995858, 16314576});
                Draw.fillRect(dragX, dragY, barWidth, barHeight, new int[]{11301955, 14995858}, true);
                if (Config.instance.showAvatar) {
                    // The avatar stands at the box's horizontal centre and three quarters of the
                    // way down. For example, barHeight 113 puts it 56 + 28 = 84 pixels below
                    // dragY.
                    PendingAction.getInstance().player.draw(graphics, dragX + (barWidth >> 1), dragY + ((barHeight >> 1) + (barHeight >> 2)));
                }
                if (inMenu) {
                    // One stripe per visible row; even rows take the first fill, so the rows
                    // alternate.
                    for (int i = 0; i < visibleRows; i++) {
                        Draw.fillRect(dragX + barWidth, dragY + i * GameConfig.fontHeight, GameConfig.screenWidth - dragX - barWidth - 10, GameConfig.fontHeight, new int[]{i % 2 == 0 ? 16314576 : 15195580}, true);
                    }
                    animator.draw(graphics);
                } else {
                    Painter.getInstance().drawLabels(graphics);
                    // Same height as listArea in layoutBarList, so the box matches the text area
                    // under the avatar.
                    Draw.fillRect(listX, dragY + barHeight, listW, GameConfig.screenHeight - menu.bottom - 31 - (menu.bottom + GameConfig.chatCharWidth + 110 + 2 - menu.bottom) - 6 - 2, new int[]{12026667, 14995858, 14995858, 16642234}, true);
                    animator.draw(graphics);
                }
        } else if (tabIndex2 == 1) {
            int listY = menu.bottom + 6 - 2;
            // Holds the list width and is used as both the clip width and each stripe's width.
            int listH = layout.getCell(2, 1).getWidth() - 24;
            Painter.getInstance().drawPanel(layout.getCell(2, 1).getX(), menu.bottom, layout.getCell(2, 1).getWidth(), GameConfig.screenHeight - menu.bottom - 31, new int[]{8142636, 14995858, 16314576});
                // The clip keeps the stripes inside the list; it is restored to the full screen
                // before the text is drawn.
                Draw.setClip(listX, listY, listH, GameConfig.screenHeight - menu.bottom - 31 - 2);
                for (int i = 0; i < visibleRows; i++) {
                    Draw.fillRect(listX, listY + i * GameConfig.fontHeight, listH, GameConfig.fontHeight, new int[]{i % 2 == 0 ? 16314576 : 15195580}, true);
                }
                Draw.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                animator.draw(graphics);
        } else if (tabIndex2 == 2) {
            animator.draw(graphics);
        } else if (tabIndex2 == 3) {
            int listY = 12;
            int listTop = menu.bottom + GameConfig.fontHeight + 4;
            int listRight = 6 + (GameConfig.screenWidth - 12) - 6 - (GameConfig.chatCharWidth << 2);
            // The header and rows are drawn only when at least one effect exists.
            if (PendingAction.getInstance().buffList != null && !PendingAction.getInstance().buffList.isEmpty()) {
                Draw.fillRect(6, menu.bottom + 1, GameConfig.screenWidth - 12, GameConfig.fontHeight + 4, new int[]{15195580}, true);
                Draw.drawString("名称", 12, menu.bottom + 3, 0, 20);
                // Anchor 24 is Graphics.TOP | Graphics.RIGHT, so the column title ends 12 pixels
                // short of the screen's right edge; 20 above is TOP | LEFT.
                Draw.drawString("持续时间", 6 + (GameConfig.screenWidth - 12) - 6, menu.bottom + 3, 0, 24);
                // listY (12) goes in as the x and listTop as the y; one row is drawn per font
                // line.
                drawPagedList(graphics, mode, PendingAction.getInstance().buffList, (short) listY, (short) listTop, selectedIndex, scrollOffset, visibleRows);
            }
        }
    }

    /**
     * Draws one row: the name is fitted into half the inner width at x, and the value is
     * right-aligned at the inner right edge, pulled in by the scroll bar width on touch screens.
     * Integer division drops the remainder, so 12500 shows as 12 with the 秒 suffix.
     */
    public void drawCardEntry(Graphics graphics, AttributeEntry entry, short x, short y, short w, short h) {
        reservedWidth = NetworkManager.getInstance().hasScrollBar ? ScrollBar.width : 0;
        // Subtraction binds tighter than the shift, so this is (screenWidth - 12) / 2; for
        // example, 240 gives 114.
        int textW = GameConfig.screenWidth - 12 >> 1;
        int valueX = 6 + (GameConfig.screenWidth - 12) - 6 - reservedWidth;
        String label = entry.name;
        byte kind = entry.kind;
        int rawValue = entry.value;
        // kinds 1-3 hold milliseconds and are shown in seconds
        int shown = kind == 1 || kind == 2 || kind == 3 ? rawValue / 1000 : rawValue;
        TextUtil.drawText(label, x, y, textW, 9263661, 1, h == w);
        Draw.drawString(new StringBuffer().append(shown).append(kind == 1 || kind == 2 || kind == 3 ? "秒" : "").toString(), valueX, y, 9263661, 24);
    }

    /**
     * Counts the given rows and the rows that fit under a header at y; a null vector gives zero.
     * For example, y 70 and fontHeight 16 give requiredHeight 90, and (320 - 90 - 31) / 16 = 12
     * rows.
     */
    public void setItems(Vector items, int x, int y) {
        resetState3();
        itemCount2 = 0;
        if (items != null) {
            itemCount2 = (short) items.size();
        }
        requiredHeight = y + GameConfig.fontHeight + 4;
        visibleRows = (byte) ((GameConfig.screenHeight - requiredHeight - 31) / GameConfig.fontHeight);
    }

    /**
     * Runs the layout for the tab held in tabIndex2; values outside 0 to 3 do nothing.
     */
    public void relayout() {
        if (tabIndex2 == 0) {
            layoutBarList();
        } else if (tabIndex2 == 1) {
            layoutNormalList();
        } else if (tabIndex2 == 2) {
            layoutSimpleList();
        } else if (tabIndex2 == 3) {
            loadMemberList();
        }
    }

    /**
     * headerOffset is set to 60 and then 90, so the formulas use 90. With screenWidth 240,
     * screenHeight 320 and fontHeight 16: buttonY = 320 - 153 = 167, barY = 37, barW = 52, barH = 22,
     * pageSize = 168, iconH = 90, footerY = 91, and the scroll y passed on is 161.
     */
    private void layoutRightPanel() {
        headerOffset = 60;
        iconX = 23;
        headerOffset = 90;
        buttonY = (short) (GameConfig.screenHeight - (GameConfig.fontHeight * 2 + headerOffset + 31));
        scrollX = (short) ((GameConfig.screenWidth - 46) / 2);
        barY = (short) (GameConfig.fontHeight + 3 + (headerOffset - 54) / 2);
        barW = (short) ((GameConfig.screenWidth - 36) / 2 - 50);
        pageSize = (short) ((GameConfig.screenWidth + 36) / 2 + 30);
        barH = (short) (GameConfig.fontHeight + 3 + (headerOffset - 84) / 2);
        iconH = (short) ((GameConfig.screenWidth - 57 - 2) / 2);
        footerY = (short) (barY + 54);
        setScrollPosition((short) (GameConfig.fontHeight * 2 + 3 + headerOffset + 36), buttonY);
    }

    /**
     * Same as layoutRightPanel, except the scroll y is 15 pixels lower: 176 with the same example
     * values.
     */
    private void layoutLeftPanel() {
        headerOffset = 60;
        iconX = 23;
        headerOffset = 90;
        buttonY = (short) (GameConfig.screenHeight - (GameConfig.fontHeight * 2 + headerOffset + 31));
        scrollX = (short) ((GameConfig.screenWidth - 46) / 2);
        barY = (short) (GameConfig.fontHeight + 3 + (headerOffset - 54) / 2);
        barW = (short) ((GameConfig.screenWidth - 36) / 2 - 50);
        pageSize = (short) ((GameConfig.screenWidth + 36) / 2 + 30);
        barH = (short) (GameConfig.fontHeight + 3 + (headerOffset - 84) / 2);
        iconH = (short) ((GameConfig.screenWidth - 57 - 2) / 2);
        footerY = (short) (barY + 54);
        setScrollPosition((short) (GameConfig.fontHeight * 2 + 3 + headerOffset + 36 + 15), buttonY);
    }

    /**
     * For columnCount 0 to 4, sets the wait state, requests the first page of equipment, items,
     * materials, quest items or special items, and calls handleCommand with mode 10, 36, 37, 38 or
     * 39 and a title. Cases 1 to 4 first reset selectedSlot to -1. Other values do nothing.
     */
    private void handleAction() {
        switch (columnCount) {
            case 0: {
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().showFirstPage((byte) 1, (byte) 0, 0);
                open((byte) 10, actionNames[0]);
                break;
            }
            case 1: {
                PendingAction.getInstance().selectedSlot = -1;
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().showSecondPage((byte) 1, (byte) 0, 0);
                open((byte) 36, actionNames[4]);
                break;
            }
            case 2: {
                PendingAction.getInstance().selectedSlot = -1;
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().showThirdPage((byte) 1, (byte) 0, 0);
                open((byte) 37, actionNames[3]);
                break;
            }
            case 3: {
                PendingAction.getInstance().selectedSlot = -1;
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().showFourthPage((byte) 1, (byte) 0, 0);
                open((byte) 38, actionNames[1]);
                break;
            }
            case 4: {
                PendingAction.getInstance().selectedSlot = -1;
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().showFifthPage((byte) 1, (byte) 0, 0, -1, (byte) 0);
                open((byte) 39, "特殊物品");
                break;
            }
            default:
                break;
        } // switch
    }

    /**
     * Uses the same modes and titles as handleAction for indexes 1 to 4, but sends no request and
     * sets no wait state; index 0 and other values do nothing.
     */
    private void runActionByIndex(byte index) {
        switch (index) {
            case 1: {
                open((byte) 36, actionNames[4]);
                break;
            }
            case 2: {
                open((byte) 37, actionNames[3]);
                break;
            }
            case 3: {
                open((byte) 38, actionNames[1]);
                break;
            }
            case 4: {
                open((byte) 39, "特殊物品");
                break;
            }
            default:
                break;
        } // switch
    }

    /**
     * A null table or a missing key gives setCoords(1, 100, 2). A present key gives 0 only when
     * confirmed2 is set and columnCount is 4, and 4 otherwise. new Integer(key) finds an Integer
     * key by value through Hashtable's equals lookup.
     */
    public void handleCheck(Hashtable table, int key) {
        if (table == null) {
            setCoords(1, 100, 2);
        } else if (table.get(new Integer(key)) != null) {
            if (!confirmed2 || columnCount != 4) {
                setCoords(1, 4, 2);
            } else {
                setCoords(1, 0, 2);
            }
        } else {
            setCoords(1, 100, 2);
        }
    }

    /**
     * Fills the background, draws the player's scene and avatar button, then a text box 12 pixels
     * in from each side that stops 43 pixels above the bottom. For example, with screenWidth 240
     * and screenHeight 320 the box is 216 by 120, and the list inside starts at (24, 163) and is 108
     * high.
     */
    public void drawFrame(Graphics graphics)// 绘制信息
{
        Painter.getInstance().fillScreen(13866046);
        Game.getInstance().drawScene(graphics, PendingAction.getInstance().player.backdrop);
        avatarView.draw(graphics, PendingAction.getInstance().viewedCharacter);
        button.drawItems(graphics, PendingAction.getInstance().viewedEquipment);
        int left = 12;
        int top = 157;
        int width = GameConfig.screenWidth - 2 * left;
        int height = GameConfig.screenHeight - 31 - top;
        Draw.fillRect(left, top, width, height - 12, new int[] {
            12026667, 14995858, 14995858, 16642234
        }, true);
        drawScrollList(graphics, wrappedLines, (short)(left + 12), (short)(top + 6), (short)(height - 24));
    }

    /**
     * pendingList must not be null on entry. When it is empty it is set to null, so it has to be
     * refilled before the next call.
     */
    public boolean hasEntries() {
        if (PendingAction.getInstance().pendingList.isEmpty()) {
            itemCount2 = 0;
            PendingAction.getInstance().pendingList = null;
            setCoords(1, 100, 2);
            return false;
        }
        return true;
    }

    /**
     * An x of -1 centres the icon and number: each digit counts as 7 pixels and the icon with its
     * gap as 17. For example, value 250 on a 240-wide screen gives x = (240 - 38) / 2 = 101. The
     * clip is reset to the full screen first, and the number goes 20 pixels right and 2 up.
     */
    public void drawPopup(Graphics graphics, int value, int x, int y, boolean selected) {
        graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        if (x == -1) {
            x = (GameConfig.screenWidth - (Integer.toString(value).length() * 7 + 17)) / 2;
        }
        MenuManager.getInstance().drawValueIcon(graphics, x, y);
        if (selected) {
            MenuManager.getInstance().drawHighlightedNumber(graphics, value, x + 20, y - 2);
        } else {
            MenuManager.getInstance().drawNumber(graphics, value, x + 20, y - 2);
        }
        NetworkManager.getInstance().resetClip();
    }

    /**
     * Centres like drawPopup but with 12 in place of 17; for example, value 7 on a 240-wide screen
     * gives x = 110. The 点数 label sits 25 pixels left of x and is centred on y, and the number
     * sits 13 pixels right of x.
     */
    private void drawScoreBox(Graphics graphics, int value, int x, int y, boolean selected) {
        graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        if (x == -1) {
            x = (GameConfig.screenWidth - (Integer.toString(value).length() * 7 + 12)) / 2;
        }
        Draw.drawBorderedString("点数", x - 25, y - (GameConfig.fontHeight >> 1), 16711680, 16774239, 20);
        if (selected) {
            MenuManager.getInstance().drawHighlightedNumber(graphics, value, x + 13, y - 1);
        } else {
            MenuManager.getInstance().drawNumber(graphics, value, x + 13, y - 1);
        }
        NetworkManager.getInstance().resetClip();
    }

    /**
     * gridX centres a row of armorSlot cells 24 pixels wide; for example, 8 cells on a 240-wide
     * screen start at 24. count is written into the static GameConfig.itemCount, which other code
     * reading that field will see.
     */
    private void setScrollPosition(short x, short count) {
        gridX = (short) ((GameConfig.screenWidth - GameConfig.armorSlot * 24) / 2);
        scrollY = x;
        GameConfig.itemCount = count;
    }

    /**
     * Forwards to drawList with the font height as the row height.
     */
    public void drawPagedList(Graphics graphics, byte kind, Vector items, short x, short y, short w, short h, byte count) {
        drawList(graphics, kind, items, x, y, w, h, count, GameConfig.fontHeight);
    }

    /*
     * Draws the rows of several in-game list screens and builds the buy and sell confirmation prompts.
     * drawList is the single entry point for drawing. It paints the selection bar, then hands each
     * visible element of the vector to a row painter chosen by the list-type code. Instance fields
     * such as reservedWidth, leftCount and lockFlag, and the static debugLevel and musicId, carry
     * state within one drawList call and are cleared when it ends. setScrollText must run before
     * advanceScroll and drawScrollLine, because it sets the scroll state those two read. addItem and
     * the confirm methods read and write the shared category array and item tables held by
     * PendingAction.
     */
    /*
     * Most fields are public because other screens read or set them directly.
     */
	



    /**
     * listType is the list-type code, col is the index of the first visible element, offset is the
     * selected row within the window, switchItem is the window size in rows, and itemHeight is the
     * height of the selection bar. A null or empty vector draws nothing, not even the bar.
     */
    public void drawList(Graphics g, byte listType, Vector vector, short left, short top, short offset, short col, byte switchItem, int itemHeight) {
        if (vector != null) {
            if (vector.isEmpty()) {
                return;
            }
            // 20 is the MIDP anchor TOP|LEFT, which is passed down to the row painters.
            int anchor = 20;
            this.reservedWidth = (NetworkManager.getInstance().hasScrollBar ? ScrollBar.width : 0);
            if (listType == -85) {
                // Mail rows are two lines high, so the selection bar starts at offset*2*itemHeight
                // and is twice as tall. For example, offset 1 with itemHeight 20 puts the bar at
                // top+40 with height 40. Only about half the side panel's width is reserved here.
                this.reservedWidth = ((NetworkManager.getInstance().hasScrollBar ? (ScrollBar.width >> 1) - 2 : 0));
                Painter.getInstance().drawHighlight(left, top + offset * 2 * itemHeight, TextUtil.listWidth() - this.reservedWidth, 2 * itemHeight);
            }
            else {
                Painter.getInstance().drawHighlight(left, top + offset * itemHeight, TextUtil.listWidth() - this.reservedWidth + 4, itemHeight);
            }
            // Indents the row content 2 px inside the selection bar.
            left += 2;
            int rowCount = switchItem;
            byte rowHeight = GameConfig.fontHeight;
            if (listType == -85) {
                rowHeight = (byte) (2 * GameConfig.fontHeight);
            }
            // When the list is shorter than the window, every element is drawn from index 0 and rowHeight
            // is zeroed. The cases that use rowHeight then fall back to lineHeight. For example,
            // switchItem 6 with 4 elements draws elements 0 to 3. Otherwise col+switchItem must
            // not exceed the vector size.
            if (rowCount > vector.size()) {
                rowCount = vector.size();
                col = 0;
                rowHeight = 0;
            }
            for (short row = 0; row < rowCount; ++row) {
                switch (listType) {
                    // Types -91, -87 and -89 each draw a plain String element in black.
                    case -91: {
                        g.setColor(0);
                        g.drawString((String)vector.elementAt(row + col), left, top + row * GameConfig.fontHeight, anchor);
                        break;
                    }

                    case -87: {
                        g.setColor(0);
                        g.drawString((String)vector.elementAt(row + col), left, top + row * GameConfig.fontHeight, anchor);
                        break;
                    }

                    case -89: {
                        g.setColor(0);
                        g.drawString((String)vector.elementAt(row + col), left, top + row * GameConfig.fontHeight, anchor);
                        break;
                    }

                    case -85: {
                        // Each mail entry takes two text lines, so each row starts at
                        // top+row*2*lineHeight.
                        rowHeight = (byte) (2 * GameConfig.fontHeight);
                        this.drawMailEntry(g, (MailEntry)vector.elementAt(row + col), left, (short)(top + row * rowHeight), (byte)anchor, row, offset);
                        break;
                    }

                    case -44:
                    case -36: {
                        this.drawMailItem(g, (MailItem)vector.elementAt(row + col), left, (short)(top + row * GameConfig.fontHeight), (byte)anchor, row, offset);
                        break;
                    }

                    // Character rows: tab 0 uses level-coloured names with a mark icon, and any
                    // other tab uses the plain name plus a right-aligned status.
                    case 63:
                    {
                        final Character entry = (Character)vector.elementAt(row + col);
                        final short y = (short)(top + row * GameConfig.fontHeight);
                        if (this.tabIndex2 == 0) {
                            this.drawMemberRow(g, entry, left, y, row, offset);
                            break;
                        }
                        this.drawTargetRow(g, entry, left, y, row, offset);
                        break;
                    }
                    case 61: {
                        // The inlay slot uses itemHeight for its y position, while the item row
                        // below spaces rows by lineHeight.
                        short slotY = (short)(top + row * itemHeight);
                        if (this.tabIndex2 == 0 || this.tabIndex2 == 1) {
                            this.drawItemRow(g, (Item)vector.elementAt(row + col), left, (short)(top + row * GameConfig.fontHeight), (byte)anchor, true, row, offset);
                            break;
                        }
                        if (this.tabIndex2 != 2) {
                            break;
                        }
                        this.drawInlaySlot(g, (Item)vector.elementAt(row + col), left, slotY, (byte)anchor, true);
                        break;
                    }
                    case -33:
                    case -32:
                    case -31: {
                        if (rowHeight == 0) {
                            rowHeight = GameConfig.fontHeight;
                        }
                        this.paintListRow(g, (Frame)vector.elementAt(row + col), left, (short)(top + row * rowHeight), row, offset);
                        break;
                    }
                    // The y position comes from a running counter, not from row, so matching frames
                    // pack together without gaps. For example, groups 1,2,1 on board 0 are drawn
                    // at top and top+rowHeight. Only elements inside the visible window are considered.
                    case 35: {
                        if (rowHeight == 0) {
                            rowHeight = GameConfig.fontHeight;
                        }
                        final Frame frame = (Frame)vector.elementAt(row + col);
                        if (this.boardIndex == 0 && frame.group == 1) {
                            MenuManager.getInstance().drawFrame(g, frame, left, (short)(top + leftCount * rowHeight), (byte)anchor);
                            ++leftCount;
                        }
                        if (this.boardIndex != 1 || frame.group != 2) {
                            break;
                        }
                        MenuManager.getInstance().drawFrame(g, frame, left, (short)(top + lockFlag * rowHeight), (byte)anchor);
                        ++lockFlag;
                        break;
                    }
                    case 34: {
                        if (rowHeight == 0) {
                            rowHeight = GameConfig.fontHeight;
                        }
                        this.paintDetailRow(g, (Frame)vector.elementAt(row + col), left, (short)(top + row * rowHeight), row, offset);
                        break;
                    }

                    // Type -16 shows column 3 of each String[] element and type -15 shows column
                    // 0. Both are limited to screenWidth-24 and scroll only as the library does
                    // for a non-selected row.
                    case -16: {
                        g.setColor(0);
                        TextUtil.drawText(((String[])vector.elementAt(row + col))[3], left, top + row * GameConfig.fontHeight, GameConfig.screenWidth - 24, 0, 1, true);
                        break;
                    }

                    case -15: {
                        g.setColor(0);
                        TextUtil.drawText(((String[])vector.elementAt(row + col))[0], left, top + row * GameConfig.fontHeight, GameConfig.screenWidth - 24, 0, 1, true);
                        break;
                    }

                    // Only tab 3 draws anything: the buffs and debuffs (buildCardList's buffList).
                    case -7: {
                        if (this.tabIndex2 != 3) {
                            break;
                        }
                        if (rowHeight == 0) {
                            rowHeight = GameConfig.fontHeight;
                        }
                        this.drawCardEntry(g, (AttributeEntry)PendingAction.getInstance().buffList.elementAt(row + col), left, (short)(top + row * rowHeight), row, offset);
                        break;
                    }
                    // As in case 35, y is taken from the tab's own running counter, so the tab's
                    // rows pack together without the blank positions of the other category.
                    case -48: {
                        if (rowHeight == 0) {
                            rowHeight = GameConfig.fontHeight;
                        }
                        final Frame obj = (Frame)vector.elementAt(row + col);
                        if (this.rowIndex == 0 && obj.category == 1) {
                            this.paintListRow(g, (Frame)vector.elementAt(row + col), left, (short)(top + debugLevel * rowHeight), debugLevel, offset);
                            ++debugLevel;
                        }

                        if (this.rowIndex != 1 || obj.category != 2) {
                            break;
                        }
                        this.paintListRow(g, (Frame)vector.elementAt(row + col), left, (short)(top + musicId * rowHeight), musicId, offset);
                        ++musicId;
                        break;
                    }

                    case -51: {
                        if (rowHeight == 0) {
                            rowHeight = GameConfig.fontHeight;
                        }
                        this.paintRankRow(g, (Frame)vector.elementAt(row + col), left, (short)(top + row * rowHeight), row, offset);
                        break;
                    }
                    default: {
                        // Any other type code expects Item elements.
                        this.drawListItem(g, (Item)vector.elementAt(row + col), left, (short)(top + row * GameConfig.fontHeight), (byte)anchor);
                        break;
                    }
                }
            }
            // Clears the row counters so the next call starts from zero. debugLevel and musicId
            // are static, so they are shared by every instance.
            leftCount = 0;
            lockFlag = 0;
            debugLevel = 0;
            musicId = 0;
        }
    }
    
    /**
     * Draws the icon at the row origin and a count badge 11 px lower, but only for stacks of more
     * than one. The name is drawn 20 px to the right in the item's own colour.
     */
    private void drawListItem(final Graphics graphics, final Item listItem, final short left, final short rowY, final byte anchor) {
        final Image icon = MenuManager.getInstance().getIcon(listItem.iconId);
        if (icon != null) {
            MenuManager.getInstance().drawImage(graphics, icon, left, rowY, anchor);
        }
        if (listItem.count > 1) {
            MenuManager.getInstance().drawCount(graphics, listItem.count, left, rowY + 11);
        }
        graphics.setColor(listItem.color);
        graphics.drawString(listItem.name, left + 20, rowY, anchor);
    }

    private void drawMemberRow(final Graphics graphics, final Character ownerObj, final short left, final short rowY, final short row, final short selectedRow) {
        this.reservedWidth = (NetworkManager.getInstance().hasScrollBar ? ScrollBar.width : 0);
        // The name width leaves room for the mark icon at the right edge. For example, a 240 px
        // screen with no side panel and a 12 px icon gives 240-24-0-12-4 = 200.
        final int width = GameConfig.screenWidth - 24 - this.reservedWidth - PendingAction.getInstance().doneImage.getWidth() - 4;
        final int levelColor = this.levelColor(ownerObj.level);
        // Only the selected row (selectedRow == row) scrolls its name.
        TextUtil.drawText(ownerObj.name, left, rowY, width, levelColor, 1, selectedRow == row);
        if (ownerObj.marked && PendingAction.getInstance().doneImage != null) {
            // Anchor 24 is TOP|RIGHT, so the mark icon ends 12 px from the right edge, left of the
            // side panel.
            MenuManager.getInstance().drawImage(graphics, PendingAction.getInstance().doneImage, (short)(GameConfig.screenWidth - 12 - this.reservedWidth), rowY, (byte)24);
        }
    }

    private void drawTargetRow(final Graphics graphics, final Character character, final short left, final short rowY, final short row, final short selectedRow) {
        this.reservedWidth = (NetworkManager.getInstance().hasScrollBar ? ScrollBar.width : 0);
        // The name is limited to just under half the screen, so the status string has room on the
        // right.
        final int n5 = (GameConfig.screenWidth >> 1) - 12 - GameConfig.chatCharWidth;
        TextUtil.drawText(character.name, left, rowY, n5, 623372, 1, selectedRow == row);
        graphics.setColor(0);
        // The status is right-aligned (anchor 24) at the same right edge used by member rows.
        graphics.drawString(character.status, GameConfig.screenWidth - 12 - this.reservedWidth, rowY, 24);
    }

    /**
     * Each slot is a 25 px-high panel. Kind 0 is an empty slot and shows only the placeholder
     * text. A filled slot shows its icon, name, quality and "+enhanceLevel" within the same box.
     */
    private void drawInlaySlot(final Graphics graphics, final Item listItem, final short left, final short rowY, final byte anchor, final boolean b2) {
        Draw.fillPanel(left, rowY, UiLayout.rightX, 25, UiLayout.borderColors, false);
        if (listItem.kind == 0) {
            // empty slot
            Draw.setFont(GameConfig.defaultFont);
            Draw.drawTextInBox("可镶嵌", left, rowY, UiLayout.rightX, 25, (short)3, 0);
        }
        else {
            final Image icon = MenuManager.getInstance().getIcon(listItem.iconId);
            if (icon != null) {
                MenuManager.getInstance().drawImage(graphics, icon, left, rowY, anchor);
            }
            Draw.drawTextInBox(listItem.name, (short)(left + UiLayout.nameX), rowY, UiLayout.rightX - UiLayout.nameX, 25, (short)6, 0);
            Draw.drawTextInBox("品质:" + listItem.quality, (short)(left + UiLayout.columnE), rowY, UiLayout.rightX - UiLayout.columnE, 25, (short)6, 0);
            Draw.drawTextInBox("+" + listItem.enhanceLevel + "", left, rowY, UiLayout.rightX, 25, (short)10, 0);
        }
    }
    
    /**
     * Columns sit at fixed UiLayout offsets, shifted left by the side-panel width. The name column
     * is half the screen minus the icon gap. A 15x15 rectangle outlines the icon cell.
     */
    private void drawItemRow(final Graphics graphics, final Item item, final short left, final short rowY, final byte anchor, final boolean showTime, final short row, final short selectedRow) {
        this.reservedWidth = (NetworkManager.getInstance().hasScrollBar ? ScrollBar.width : 0);
        final Image icon = MenuManager.getInstance().getIcon(item.iconId);
        if (icon != null) {
            Draw.drawImage(icon, left, rowY, anchor);
        }
        graphics.setColor(0);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(item.name);
        final int n5 = (GameConfig.screenWidth >> 1) - 12 - GameConfig.chatCharWidth - 20;
        TextUtil.drawText(stringBuffer.toString(), (short)(left + 20), rowY, n5, 0, 1, selectedRow == row);
        // stateLabels index 1 is used for equipped items and index 0 for all others.
        Draw.drawTextInBox(UiLayout.roleLabels[item.equipped ? 1 : 0], (short)(left + UiLayout.columnA - this.reservedWidth), rowY, UiLayout.rightX - UiLayout.columnA, 25, (short)20, 0);
        Draw.drawTextInBox(item.count + "", (short)(left + UiLayout.columnC - this.reservedWidth), rowY, UiLayout.rightX - UiLayout.columnC, 25, (short)20, 0);
        String timeText = "";
        // A timeLeft of -1 means the item has no timer, and then the marker text appears only when
        // count is 0 or less. Any other value is formatted by MenuManager. When showTime is false the
        // time column stays empty.
        if (showTime) {
            if (item.timeLeft == -1) {
                if (item.count <= 0) {
                    timeText = "未";
                }
            }
            else {
                timeText = MenuManager.getInstance().formatTime(item.timeLeft, true);
            }
        }
        Draw.drawTextInBox(timeText, (short)(left + UiLayout.columnB - this.reservedWidth), rowY, UiLayout.rightX - UiLayout.columnB, 25, (short)17, 0);
        graphics.setColor(5190917);
        graphics.drawRect(left, rowY, 15, 15);
    }

    /**
     * Line one holds the optional unread icon and the scrolling sender name. Line two holds the
     * content and the right-hand time stamp. The content layout depends on how much width the
     * sender name leaves.
     */
    private void drawMailEntry(final Graphics graphics, final MailEntry mailEntry, final short rowX, final short rowY, final byte anchor, final short row, final short selectedRow) {
        short lon = rowX;
        final int n5 = 16;
        this.reservedWidth = (NetworkManager.getInstance().hasScrollBar ? (ScrollBar.width >> 1) : 0);
        if (mailEntry != null) {
            if (mailEntry.unread && PendingAction.getInstance().newMessageIcon != null) {
                MenuManager.getInstance().drawImage(graphics, PendingAction.getInstance().newMessageIcon, (short)(lon + n5), rowY, (byte)24);
            }
            final int stringWidth = GameConfig.defaultFont.stringWidth(mailEntry.sender);
            final int stringWidth3 = GameConfig.defaultFont.stringWidth(mailEntry.time);
            // right edge of the content line, left of the time stamp
            final int n6 = GameConfig.screenWidth - 12 - stringWidth3;
            final int gap = 3;
            // Clips line one so the sender name cannot run under the side panel. The full-screen
            // clip is restored right after.
            Draw.setClip(0, rowY, GameConfig.screenWidth - 12 - this.reservedWidth, GameConfig.fontHeight);
            // Unread entries shift the sender name 16 px right, past the new-message icon.
            final int x = gap + (mailEntry.unread ? (lon + n5) : lon);
            TextUtil.drawText(mailEntry.sender + ":", gap + (mailEntry.unread ? (lon + n5) : lon), rowY, GameConfig.screenWidth - 12 - this.reservedWidth - x, mailEntry.senderColor, 1, selectedRow == row);
            Draw.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            // A sender name wider than the row puts all the content on line two, wrapped to the
            // full row width.
            if (stringWidth + 14 > GameConfig.screenWidth - 24) {
                final String[] a = TextUtil.wrap(mailEntry.content, GameConfig.screenWidth - 24 - this.reservedWidth);
                int left = lon + 4;
                Draw.setClip(x, rowY + GameConfig.fontHeight, GameConfig.screenWidth - 12 - this.reservedWidth - x - stringWidth3, GameConfig.fontHeight);
                // Pieces are drawn left to right on line two. At the first piece that would pass
                // n6, "..." is drawn at that piece's start and the loop stops, so the content
                // never runs into the time stamp.
                for (int i = 0; i < a.length; ++i) {
                    Draw.drawString(a[i], left, rowY + GameConfig.fontHeight, mailEntry.contentColor, 20);
                    if (left + GameConfig.defaultFont.stringWidth(a[i]) > n6) {
                        Draw.drawString("...", left, rowY + GameConfig.fontHeight, mailEntry.contentColor, 20);
                        break;
                    }
                    left += GameConfig.defaultFont.stringWidth(a[i]);
                }
                Draw.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            }
            else {
                // n7 is the width left on line one after the sender name. For example, a 240 px
                // screen, x 2, a 60 px name and no panel give 240-62-3-12-4 = 159.
                final int n7 = GameConfig.screenWidth - (lon + stringWidth) - gap - 12 - 4 - this.reservedWidth;
                // The first wrapped piece goes beside the sender only if at least two characters
                // fit there. Otherwise all the content goes on line two.
                if (n7 > 2 * GameConfig.chatCharWidth) {
                    // first line goes next to the sender, the rest below
                    final String[] a2 = TextUtil.wrap(mailEntry.content, n7);
                    Draw.drawString(a2[0], lon + stringWidth + gap + 2, rowY, mailEntry.contentColor, 20);
                    int left2 = lon + 4;
                    Draw.setClip(left2, rowY + GameConfig.fontHeight, n6 - 36 - this.reservedWidth, GameConfig.fontHeight);
                    for (int j = 1; j < a2.length; ++j) {
                        Draw.drawString(a2[j], left2, rowY + GameConfig.fontHeight, mailEntry.contentColor, 20);
                        if (left2 + GameConfig.defaultFont.stringWidth(a2[j]) > n6) {
                            Draw.drawString("...", left2, rowY + GameConfig.fontHeight, mailEntry.contentColor, 20);
                            break;
                        }
                        left2 += GameConfig.defaultFont.stringWidth(a2[j]);
                    }
                    Draw.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                }
                else {
                    final String[] a3 = TextUtil.wrap(mailEntry.content, GameConfig.screenWidth - 36);
                    int left3 = lon + 4;
                    Draw.setClip(left3, rowY + GameConfig.fontHeight, n6 - 36 - this.reservedWidth, GameConfig.fontHeight);
                    for (int k = 0; k < a3.length; ++k) {
                        Draw.drawString(a3[k], left3, rowY + GameConfig.fontHeight, mailEntry.contentColor, 20);
                        if (left3 + GameConfig.defaultFont.stringWidth(a3[k]) > n6) {
                            Draw.drawString("...", left3, rowY + GameConfig.fontHeight, mailEntry.contentColor, 20);
                            break;
                        }
                        left3 += GameConfig.defaultFont.stringWidth(a3[k]);
                    }
                    Draw.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                }
            }
            // The time stamp always sits at the start of the right-hand area on line two, moved
            // left by the reserved width.
            Draw.drawString(mailEntry.time, n6 - this.reservedWidth, rowY + GameConfig.fontHeight, mailEntry.timeColor, 20);
        }
    }
    
    /**
     * State 0 entries show the unread icon, indent the title 16 px and use their own colour pair.
     * highlighted chooses the alternative colour within each pair.
     */
    private void drawMailItem(final Graphics graphics, final MailItem mailItem, final short left, final short rowY, final byte anchor, final short row, final short selectedRow) {
        short lon = left;
        final int n5 = 16;
        this.reservedWidth = (NetworkManager.getInstance().hasScrollBar ? ScrollBar.width : 0);
        int color;
        if (mailItem.state == 0) {
            color = (mailItem.highlighted ? 10841710 : 16711680);
        }
        else {
            color = (mailItem.highlighted ? GameConfig.qualityColors[0] : 0);
        }
        final int width = (GameConfig.screenWidth >> 1) - 12;
        if (mailItem.state == 0 && PendingAction.getInstance().unreadMailIcon != null) {
            MenuManager.getInstance().drawImage(graphics, PendingAction.getInstance().unreadMailIcon, (short)(lon + n5), rowY, (byte)24);
        }
        final String string = "标题：" + mailItem.title;
        // The title is prefixed with a fixed label and limited to half the screen minus 12 px. It
        // scrolls only on the selected row.
        TextUtil.drawText(string, (mailItem.state == 0) ? (lon + n5) : lon, rowY, width, color, 1, selectedRow == row);
        // The expression reduces to screenWidth-12-reservedWidth, so the date is right-aligned
        // (anchor 24) 12 px from the edge. For example, a 240 px screen with no panel gives x =
        // 228.
        Draw.drawString(mailItem.date, 6 + (GameConfig.screenWidth - 12) - 6 - this.reservedWidth, rowY, color, 24);
    }

    // colour of a level relative to the player's own level
    public int levelColor(short level) {
        // The difference is cast to short before comparing. With the player at level 20, level 14
        // (diff -6) gives colors[0], level 24 (diff 4) gives one fixed colour, and anything from
        // 15 to 23 gives the other.
        if ((short)(level - Config.player.level) < -5) {
            return GameConfig.qualityColors[0];
        }
        if ((short)(level - Config.player.level) > 3) {
            return 16711680;
        }
        return 623372;
    }

    /**
     * Call this whenever the marquee text changes. It measures the text, records the visible
     * width, flags overflow and restarts the offset at 0.
     */
    private void setScrollText(String text, short marqueeWidth) {
        this.textWidth = (short)GameConfig.defaultFont.stringWidth(text);
        this.marqueeWidth = marqueeWidth;
        if (this.textWidth > this.marqueeWidth) {
            this.textOverflows = true;
        }
        else {
            this.textOverflows = false;
        }
        this.marqueeOffset = 0;
    }

    private void drawScrollLine(Graphics graphics, short row, String rightText, short iconId, String text, int color, short x, short y, boolean showRight) {
        // Content starts 1 px right of x. An icon is drawn so that it ends at that point, and the
        // text then moves a further 10 px right.
        short textX = (short)(x + 1);
        if (iconId > 0) {
            final Image icon = MenuManager.getInstance().getIcon(iconId);
            if (icon != null) {
                MenuManager.getInstance().drawImage(graphics, icon, (short)(textX - icon.getWidth()), y, (byte)20);
                textX += 10;
            }
        }
        // Clips the text to marqueeWidth-6 px so a scrolled line stays inside its column. resetClip
        // restores the clip afterwards.
        graphics.setClip(textX, 0, this.marqueeWidth - 6, GameConfig.screenHeight);
        graphics.setColor(color);
        // only the selected row is scrolled
        graphics.drawString(text, textX + (row == this.getSelectedIndex() ? this.marqueeOffset : (short)0), y, 20);
        NetworkManager.getInstance().resetClip();
        if (showRight && rightText != null) {
            // The optional right-side string is placed 15 px from the right edge, using its own
            // measured width.
            graphics.drawString(rightText, GameConfig.screenWidth - GameConfig.defaultFont.stringWidth(rightText) - 15, y, 20);
        }
    }

    /**
     * Moves the marquee 2 px left each call. Once it has moved a full text width it restarts at
     * marqueeWidth, so the text re-enters from the right. For example, textWidth 150 and marqueeWidth 100 wrap
     * at -150 back to 100.
     */
    private void advanceScroll() {
        final short n = (short)(this.textWidth - this.marqueeWidth);
        this.marqueeOffset -= 2;
        if (this.marqueeOffset <= -(n + this.marqueeWidth)) {
            this.marqueeOffset = this.marqueeWidth;
        }
    }
    
    /**
     * Draws the tip frame, then the caption at the fixed UiLayout tip position and width, 30 px
     * high.
     */
    public void drawTip(Graphics graphics, String caption, int x, int y, int width) {
        NetworkManager.getInstance().drawTipFrame(graphics, x, GameConfig.fontHeight, y, width);

        Painter.getInstance().drawTitle(graphics, caption, 9263661, UiLayout.centerX, 0, UiLayout.rightPanelX, 30);
    }
    
    /**
     * Records category b in PendingAction.categories if it is missing. The array grows by one
     * copy, so repeated categories are stored only once. The bag table is created lazily on the
     * first add.
     */
    public void addItem(Item listItem, byte category) {
        boolean b2 = false;
        if (PendingAction.getInstance().categories != null) {
            for (byte b3 = 0; b3 < PendingAction.getInstance().categories.length; ++b3) {
                if (PendingAction.getInstance().categories[b3] == category) {
                    b2 = true;
                    break;
                }
            }
            if (!b2) {
                final byte[] categories = PendingAction.getInstance().categories;
                PendingAction.getInstance().categories = new byte[categories.length + 1];
                System.arraycopy(categories, 0, PendingAction.getInstance().categories, 0, categories.length);
                PendingAction.getInstance().categories[categories.length] = category;
            }
        }
        else {
            PendingAction.getInstance().categories = new byte[1];
            PendingAction.getInstance().categories[0] = category;
        }
        if (PendingAction.getInstance().bagItems == null) {
            PendingAction.getInstance().bagItems = new Hashtable();
            this.addedCount = 0;
        }
        ++this.addedCount;
        // put the item into the first free slot
        for (byte slot = 0; slot < PendingAction.getInstance().bagSlotCount; ++slot) {
            if (!PendingAction.getInstance().bagItems.containsKey(new Integer(slot))) {
                listItem.slot = slot;
                PendingAction.getInstance().bagItems.put(new Integer(slot), listItem);
                return;
            }
        }
    }
    
    /**
     * Reads the stall's entry at the selected row of bagMenu and asks whether to spend its price in
     * gold on it. The stack count is included only when it is above 0. It then switches MessageBox
     * to state 7 and shows confirm dialog 121. An entry is expected at that row.
     */
    public void confirmBuyWithCoins() {
        final String name = ((Item) PendingAction.getInstance().stallItems.get(new Integer(SocialScreen.getInstance().bagMenu.getIndex()))).name;
        final int price = ((Item) PendingAction.getInstance().stallItems.get(new Integer(SocialScreen.getInstance().bagMenu.getIndex()))).price;
        final short count = ((Item) PendingAction.getInstance().stallItems.get(new Integer(SocialScreen.getInstance().bagMenu.getIndex()))).count;
        final StringBuffer sb = new StringBuffer();
        sb.append("您真的想花费");
        sb.append(price);
        sb.append("金来购买");
        if (count > 0) {
            sb.append(count);
            sb.append("个");
        }
        sb.append(name);
        sb.append("吗？");
        MessageBox.getInstance().pushLayer((byte)7);
        ToastManager.getInstance().show((byte)121, sb.toString(), (byte)2);
    }
    
    public void confirmBuyWithPoints() {
        // A two-level lookup: the point-shop table for the current tab, then the entry at
        // itemMenu's selected row.
        final Item listItem = (Item) ((Hashtable) PendingAction.getInstance().pointShopItems.get(new Integer(this.menu.getSelectedIndex()))).get(new Integer(PendingAction.getInstance().itemMenu.getIndex()));
        final String name = listItem.name;
        final int price = listItem.price;
        final short count = listItem.count;
        final StringBuffer sb = new StringBuffer();
        sb.append("您真的想花费");
        // The price shown is the unit price times buyCount. For example, 30 points times 2 gives
        // 60.
        sb.append(price * PendingAction.getInstance().buyCount);
        sb.append("点来购买");
        // The quantity shown is buyCount, but only when the item's own count is above 0.
        if (count > 0) {
            sb.append(PendingAction.getInstance().buyCount);
            sb.append("个");
        }
        sb.append(name);
        sb.append("吗？");
        MessageBox.getInstance().pushLayer((byte)7);
        // Confirm code 109 belongs to point purchases, and 121 and 114 to the other prompts.
        ToastManager.getInstance().show((byte)109, sb.toString(), (byte)2);
    }
    
    public void confirmSellItem() {
        Item listItem = null;
        String name = null;
        byte tab = 0;
        byte row = 0;
        // Mode 2 asks to buy from the gold shop and mode 3 asks to sell. Any other mode, or a
        // missing table or row, shows no prompt.
        switch (shopMode) {
            case 2: {
                tab = PendingAction.getInstance().categoryTabs.getSelectedIndex();
                final Hashtable table = (Hashtable) PendingAction.getInstance().goldShopItems.get(new Integer(tab));
                row = PendingAction.getInstance().goldItemMenu.getIndex();
                if (table != null && table.containsKey(new Integer(row))) {
                    listItem = (Item) table.get(new Integer(row));
                    name = listItem.name;
                    final int goldPrice = listItem.goldPrice;
                    final short count = listItem.count;
                    final StringBuffer sb = new StringBuffer();
                    sb.append("您真的想花费");
                    // A gold-shop purchase always shows the quantity, and its cost is goldPrice
                    // times buyCount.
                    sb.append(goldPrice * PendingAction.getInstance().buyCount);
                    sb.append("金钱来购买");
                    sb.append(PendingAction.getInstance().buyCount);
                    sb.append("个");
                    sb.append(name);
                    sb.append("吗？");
                    MessageBox.getInstance().pushLayer((byte)7);
                    ToastManager.getInstance().show((byte)114, sb.toString(), (byte)2);
                    break;
                }
                break;
            }
            case 3: {
                // Sell tables are keyed by the shop name of the current tab, not by a tab number.
                final String shopName = PendingAction.getInstance().tabKeys[SocialScreen.getInstance().menu.getSelectedIndex()];
                final Hashtable table = (Hashtable) PendingAction.getInstance().tabItems.get(shopName);
                row = PendingAction.getInstance().itemMenu.getIndex();
                if (table != null && table.containsKey(new Integer(row))) {
                    listItem = (Item) table.get(new Integer(row));
                    name = listItem.name;
                    final int goldPrice = listItem.goldPrice;
                    final short count = listItem.count;
                    final StringBuffer sb = new StringBuffer();
                    sb.append("您真想卖出");
                    // The stack count is shown only when it is above 0. The price is the
                    // unmultiplied goldPrice.
                    if (count > 0) {
                        sb.append(count);
                        sb.append("个");
                    }
                    sb.append(goldPrice);
                    sb.append("金钱的");
                    sb.append(name);
                    sb.append("吗？");
                    MessageBox.getInstance().pushLayer((byte)7);
                    ToastManager.getInstance().show((byte)114, sb.toString(), (byte)2);
                    break;
                }
                break;
            }
            default:
                break;
        }
    }

    /*
     * Runs a shortcut-setting screen. initList lays out a tab strip (menu) and an item grid (button),
     * and the grid's contents depend on the static curStoreId tab. drawShortcutPanel paints the
     * shortcut bar, the tabs and the grid, and hands the grid the table for the current tab.
     * handleShortcutKey and useShortcut bind the selected grid entry to a shortcut slot through
     * MenuManager. onTabChanged rebuilds the list whenever the tab changes. The other methods turn
     * list focus and selection into GameConfig.currentCommand values and setCoords calls, and
     * cinitclone and clears reset the static state.
     */
    /**
     * The arrow sprites load once, guarded by the null check, and get directions 1 and 3.
     * settingValues is rebuilt on every call, so it always reflects the current NetConfig values. Each
     * flag becomes 1 or 2, option values are stored plus one, and the row values (the ten
     * ...Choice fields) hold those entries minus one.
     */
    private void initIcons() {
        if (arrows == null) {
            arrows = new Button[2];
            for (int i = 0; i < arrows.length; i++) {
                arrows[i] = ResourceLoader.loadSprite(1, ResourceLoader.spriteName("littlearrow", i + ""),
                        "littlearrow", "littlearrow", "loading");
            }
            arrows[0].setDirection(1);
            arrows[1].setDirection(3);
        }
        settingValues = new byte[10];
        if (NetConfig.worldChatShown) settingValues[0] = 1;
        else settingValues[0] = 2;
        if (NetConfig.raceChatShown) settingValues[1] = 1;
        else settingValues[1] = 2;
        if (NetConfig.areaChatShown) settingValues[2] = 1;
        else settingValues[2] = 2;
        if (NetConfig.privateChatShown) settingValues[3] = 1;
        else settingValues[3] = 2;
        if (NetConfig.weatherShown) settingValues[4] = 1;
        else settingValues[4] = 2;

        // Inverted relative to the other flags, so shown players get 2 where the others get
        // 1 when set.
        if (NetConfig.playersShown)
            settingValues[5] = 2;
        else settingValues[5] = 1;
        // Options are stored plus one; for example a displayEffect of 0 becomes 1 here, and tab6
        // turns it back into 0.
        settingValues[6] = (byte) (NetConfig.displayEffect + 1);
        settingValues[7] = (byte) (NetConfig.playerLabel + 1);
        settingValues[8] = (byte) (NetConfig.chatRows + 1);
        if (NetConfig.autoSelect) {
            settingValues[9] = 1;
        } else {
            settingValues[9] = 2;
        }

        // Subtracting one maps each flag entry to 0 (set, or players hidden) or 1, and restores option
        // values to their raw NetConfig number.
        // Into the values of the rows the keys change and the save sends (settingValues is in
        // applySettings' order: row 1..4, weather 6, hide 7, effect 0, player label 5, rows 8, 9).
        this.worldChatChoice = (byte) (settingValues[0] - 1);
        this.raceChatChoice = (byte) (settingValues[1] - 1);
        this.areaChatChoice = (byte) (settingValues[2] - 1);
        this.privateChatChoice = (byte) (settingValues[3] - 1);
        this.weatherChoice = (byte) (settingValues[4] - 1);
        this.hidePlayersChoice = (byte) (settingValues[5] - 1);
        this.displayEffectChoice = (byte) (settingValues[6] - 1);
        this.playerLabelChoice = (byte) (settingValues[7] - 1);
        this.chatRowsChoice = (byte) (settingValues[8] - 1);
        this.autoSelectChoice = (byte) (settingValues[9] - 1);
        syncSettingPositions();

        DebugLog.getInstance().log("blnBusiness:" + NetConfig.blnBusiness);
    }

    /**
     * Rebuilds the tab strip and grid for the current curStoreId, and fills the tab's cache where
     * it needs one. onTabChanged calls it after every tab change. It builds a new Button2, so any
     * previous grid selection is dropped.
     */
    private void initList() {
        currentX = MenuManager.getInstance().barX;
        resetState3();
        // 调整一下list的位置
        int tabHeight = LayoutConstants.bottomBarHeight + 2;
        // 44 and 23 + PDA_MENU_HEIGHT + 4 are the y position and height of the shortcut box in
        // drawShortcutPanel, so the tab strip starts below that box. For example, with
        // PDA_MENU_HEIGHT 20 this gives 44 + 47 + 22 = 113.
        short listAreaY = (short) (44 + (23 + LayoutConstants.bottomBarHeight + 4) + tabHeight);
        short listAreaWidth = (short) (GameConfig.screenWidth - 12);
        menu.setup((short) 6, listAreaY, listAreaWidth, (short) 32, UiLayout.bagTabLabels, curStoreId);
        menu.focused = true;

        if (curStoreId == 0) {
            // the role's skills (baseSkills; a skill's count is its level, 0 = not learned)
            if (PendingAction.getInstance().baseSkills != null) {
                // Keys run 0, 1, 2 and so on, counting only items with a positive count, so grid
                // slots have no gaps. Item counts 3, 0 and 5 produce keys 0 and 1.
                cacheC = new Hashtable();
                int currentitem = 0;
                Item item;
                for (int i = 0; i < PendingAction.getInstance().baseSkills.size(); i++) {
                    item = (Item) PendingAction.getInstance().baseSkills.elementAt(i);
                    if (item.count > 0) {//现有的数目大于0
                        cacheC.put(new Integer(currentitem), item);
                        currentitem++;
                        MenuManager.getInstance().needFlash(item.iconId, "prop");
                    }
                }
                // Uses the full list size, including zero-count items, so total is sized from
                // every item, not from the cacheC entries.
                itemCount = PendingAction.getInstance().baseSkills.size();
            } else {
                // With no item list the grid falls back to the minimum of 24 slots.
                itemCount = 24;
            }
        } else if (curStoreId == 3) {
            // When entries is null, itemCount keeps whatever value an earlier call left.
            if (Account.current.entries != null) {
                itemCount = Account.current.entries.size();
            }
        } else if (curStoreId == 1 || curStoreId == 4) {
            itemCount = PendingAction.getInstance().bagSlotCount;
        } else {//其他情况动态设置
            // Depends on loadItemNames having filled itemIds, names and itemIcons. While itemIds
            // is null, cacheD and itemCount are left unchanged.
            if (itemIds != null) {
                cacheD = new Hashtable();
                for (int i = 0; i < itemIds.length; i++) {
                    final Item item = new Item();
                    item.index = i;
                    item.name = names[i];
                    item.iconId = (short) itemIcons[i];
                    MenuManager.getInstance().needFlash(item.iconId, "sys");
                    cacheD.put(new Integer(item.index), item);
                }
                itemCount = itemIds.length;
            }

        }
        //设置list总数目，不足24格按24格，否则补满整行（每行8格）
        total = itemCount <= 24 ? 24 : itemCount + (8 - (itemCount % 8));
        listX = 12;
        listY = listAreaY + 32 + 2;
        listWidth = GameConfig.screenWidth - 24;
        // The bottom margin of 31 + PDA_MENU_HEIGHT is the same band where drawShortcutPanel draws
        // the wrapped hint text.
        listHeight = GameConfig.screenHeight - listY - 31 - LayoutConstants.bottomBarHeight;
        button = new Button2(listX, listY, listWidth, listHeight, total, false);

        setCoords(1, 0, 2);
    }

    /**
     * itemIds holds the same array as MenuText.menuCodes, while names and icons are copied index by
     * index. This assumes MenuText.autoWalkNames and MenuText.menuCodeList are at least as long as itemIds.
     */
    public void loadItemNames() {
        itemIds = MenuText.menuCodes;
        itemIcons = new byte[itemIds.length];
        names = new String[itemIds.length];
        for (byte b = 0; b < itemIds.length; b++) {
            names[b] = MenuText.autoWalkNames[b];
            itemIcons[b] = MenuText.menuCodeList[b];
        }
    }
    /**
     * Returns to tab 0 and drops the caches, the grid, the names and the session's detail data, so
     * initList has to run again before the grid is used.
     */
    private void resetState2() {
        PendingAction.getInstance().detailTarget = null;
        curStoreId = 0;
        cacheC = null;
        cacheD = null;
        button = null;
        names = null;
        PendingAction.getInstance().detailItems = null;
        PendingAction.getInstance().detailTarget = null;
    }

    /**
     * Draws the shortcut box, the hint texts, the shortcut bar with its page divider, and the tab
     * strip. It then gives the grid its data for the current tab, which means button must already
     * exist from initList.
     */
    private void drawShortcutPanel(Graphics g) {
        NetworkManager.getInstance().drawTitle(g, "快捷键设置");
        int BOX_X = 12;
        int BOX_WIDTH = GameConfig.screenWidth - 24;
        int BOX_Y = 44;
        int BOX_HEIGHT = 23 + LayoutConstants.bottomBarHeight + 4;
        labelY = BOX_Y + 2;
        int[] colors = new int[]{0xB7832B, 0xE4D192, 0xE4D192, 0xFDF0BA};
        Draw.fillPanel(BOX_X, BOX_Y, BOX_WIDTH, BOX_HEIGHT, colors, true);
        // In touch mode the key hint is blank, and the lower prompt switches to tapping
        // instructions.
        String prompt = NetworkManager.getInstance().hasScrollBar ? "" : "按下“9键”切换快捷栏";
        Draw.drawString(prompt, GameConfig.screenWidth >> 1, labelY + 23 + 1, 0x8D5A2D, Graphics.HCENTER | Graphics.TOP);
        prompt = NetworkManager.getInstance().hasScrollBar ? "点击对应的快捷键区域设置快捷键" : "按下对应的数字键设置快捷键";
        TextUtil.drawWrapped(prompt, listX, GameConfig.screenHeight - 31 - LayoutConstants.bottomBarHeight - 4,
                GameConfig.screenWidth - 24, 0x8D5A2D, 0, true);
        //画快捷键的内容
        MenuManager.getInstance().drawBar(g, currentX, labelY + 23);
        // where the taps (-81) find it: the bar's left edge is slotBarX - 11
        slotBarX = currentX + 11;
        slotBarY = labelY + 23;
        SlotBar.get().usedSlots = NetworkManager.getInstance().keyMap.length;
        SlotBar.get().freeSlots = MenuManager.SLOTS_PER_PAGE - SlotBar.get().usedSlots;
        MenuManager.getInstance().drawPageDivider(g, currentX, labelY + 23, MenuManager.getInstance().page);
        menu.paint(g);
        // 画list
        if (curStoreId == 0) {
            button.setData(cacheC);
        } else if (curStoreId == 3) {
            button.setData(Account.current.entries);
        } else if (curStoreId == 1 || curStoreId == 4) {
            button.setData(PendingAction.getInstance().bagItems);
        } else if (curStoreId == 2) {
            button.setData(cacheD);
        }
        button.paint(g);
    }

    /**
     * Does nothing while the selected tab equals curStoreId. Tabs 1 and 4 set the busy flag and
     * send an Actions request, with different argument lists, before the list is rebuilt.
     */
    private void onTabChanged() {
        byte n = menu.getSelectedIndex();
        if (curStoreId != n) {
            curStoreId = n;
            switch (curStoreId) {
                case 1:
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().showSecondPage((byte) 1, (byte) 0, 0);
                    break;
                case 4:
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().showFifthPage((byte) 1, (byte) 0, 0, -1, (byte) 0);
                    break;
            }
            //改变了list标签之后Button2也要重新设置
            initList();
        }
    }

    // 各按键位对应0-7号快捷键，最后一个键切换快捷栏
    private void handleShortcutKey() {
        // The key masks are tested in order, and only the first one pressed acts on each call.
        // keyIndex keeps the last slot used, and the 512 mask changes the bar page without binding
        // anything.
        if (NetworkManager.getInstance().isKeyPressed(2)) {
            keyIndex = 0;
            useShortcut(keyIndex);
        } else if (NetworkManager.getInstance().isKeyPressed(4)) {
            keyIndex = 1;
            useShortcut(keyIndex);
        } else if (NetworkManager.getInstance().isKeyPressed(8)) {
            keyIndex = 2;
            useShortcut(keyIndex);
        } else if (NetworkManager.getInstance().isKeyPressed(16)) {
            keyIndex = 3;
            useShortcut(keyIndex);
        } else if (NetworkManager.getInstance().isKeyPressed(32)) {
            keyIndex = 4;
            useShortcut(keyIndex);
        } else if (NetworkManager.getInstance().isKeyPressed(64)) {
            keyIndex = 5;
            useShortcut(keyIndex);
        } else if (NetworkManager.getInstance().isKeyPressed(128)) {
            keyIndex = 6;
            useShortcut(keyIndex);
        } else if (NetworkManager.getInstance().isKeyPressed(256)) {
            keyIndex = 7;
            useShortcut(keyIndex);
        } else if (NetworkManager.getInstance().isKeyPressed(512)) {
            MenuManager.getInstance().switchPage();
        }
    }

    /**
     * Binds the grid's selected entry to a shortcut slot, and does nothing while shortcutSwitch is
     * off. Each tab binds a different kind of value, as the cases below show.
     */
    private void useShortcut(int selected) {
        if (!PendingAction.shortcutSwitch.isChecked())
            return;

        // 快捷键位置：按键对应位置加上当前页偏移（每页13格）
        byte idx = (byte) (NetworkManager.getInstance().keyMap[selected] + MenuManager.getInstance().page * 13);
        switch (curStoreId) {
            case 0: {
                int order;
                byte action = button.getIndex();
                Item item = (Item) cacheC.get(new Integer(action));
                if (item != null) {
                    // The binding uses the item's position in the full session item list, found by
                    // its id. This matters because cacheC keys skip zero-count items and do not
                    // match that list. A result of -1 binds nothing.
                    order = indexOf(PendingAction.getInstance().baseSkills, item.id);
                    if (order != -1)
                        MenuManager.getInstance().bindSkill(order, idx);
                } else
                    DebugLog.getInstance().log("Error!! 获取快捷键技能列表序号错误!");
                break;
            }
            case 1:
            case 4:
                // The item tabs bind the selected row's bag slot, wrapped as an Integer.
                MenuManager.getInstance().bindSkillId(new Integer(button.getKey()), idx);
                break;
            case 2:
                byte i = button.getIndex();
                // The grid index is used directly as an index into itemIds, matching the cacheD
                // keys built in initList. The names are reloaded right after binding.
                byte j = itemIds[i];
                MenuManager.getInstance().bindItem(idx, j);
                loadItemNames();
                break;
        }
    }

    /**
     * A smaller reset than resetState2: it leaves the tab, the caches and the grid in place.
     */
    private void clearData() {
        names = null;
        PendingAction.getInstance().detailItems = null;
        PendingAction.getInstance().detailTarget = null;
    }

    // 获取帮派职位或队伍名称
    public String getRoleTitle(Frame p) {
        // Returns an empty string when tip is neither 34 nor 35, when rank is outside 1 to 3, or
        // when team is 0. For example, tip 35 with team 2 gives "2队".
        String labelTitle = "";
        if (mode == 34) {// 帮会
            switch (p.rank) {
                case 1 :
                    labelTitle = "帮众";
                    break;
                case 2 :
                    labelTitle = "副帮主";
                    break;
                case 3 :
                    labelTitle = "帮主";
                    break;
                default :
                    break;
            }
        } else {
            if (mode == 35 && p.team != 0) {
                labelTitle = p.team + "队";
            }
        }
        return labelTitle;
    }

    /**
     * Areas 0 to 2 give focus to exactly one of listPanel, rightList and menu, and area 3 clears
     * all three. Any other value changes nothing. Area 1 also shows the entries for the selected
     * right-list row, from bagItems, or secondaryItems when mode is -35 or -72.
     */
    public void switchTab(int area){
        switch (area) {
            case 0:
                listPanel.setActive(true);
                PendingAction.getInstance().rightList.setActive(false);
                menu.focused = false;
                focusArea = 0;
                itemKind = 0;
                mode = 10;
                break;
            case 1:
                listPanel.setActive(false);
                PendingAction.getInstance().rightList.setActive(true);
                menu.focused = false;
                focusArea = 1;
                itemKind = 1;
                if (mode != -35 && mode != -72) {
                    showDetail(PendingAction.getInstance().bagItems, PendingAction.getInstance().rightList.getIndex());
                } else {
                    showDetail(PendingAction.getInstance().secondaryItems, PendingAction.getInstance().rightList.getIndex());
                }
                break;
            case 2:
                listPanel.setActive(false);
                PendingAction.getInstance().rightList.setActive(false);
                menu.focused = true;
                focusArea = 2;
                itemKind = 2;
                break;
            case 3:
                listPanel.setActive(false);
                PendingAction.getInstance().rightList.setActive(false);
                menu.focused = false;
                focusArea = 3;
                break;
        }

    }

    /**
     * Only acts on the list that currently has focus. Whatever branch runs, the command is stored
     * in GameConfig.currentCommand at the end.
     */
    void onMenuCommand(byte command) {
        switch (command) {
            case 2: {
                if (PendingAction.getInstance().leftList != null && PendingAction.getInstance().leftList.isActive()) {
                    // 得到左边显示的list的选项
                    byte tabIdx = PendingAction.getInstance().categoryTabs.getSelectedIndex();
                    Hashtable table = (Hashtable) PendingAction.getInstance().categoryTables.get(new Integer(tabIdx));
                    byte action = PendingAction.getInstance().leftList.getIndex();
                    if (table != null
                            && table.containsKey(new Integer(action))) {
                        final Item item = (Item) table.get(new Integer(action));
                        // A skillPages value of 0 or -1 means the entry has no pages, so paging is
                        // turned off and the page resets to 1.
                        if (item.skillPages == 0 || item.skillPages == -1) {
                            hasPages = false;
                            quantity = 1;
                        } else {
                            hasPages = true;
                            quantity = item.skillPages;
                        }
                        setCoords(1, 4, 2);
                    } else {
                        setCoords(1, 100, 2);
                    }
                }
                break;
            }
            case 3: {
                if (PendingAction.getInstance().rightList != null && PendingAction.getInstance().rightList.isActive()) {
                    byte tableIdx = menu.getSelectedIndex();
                    // The selected tab indexes tableKeys, whose key then picks the table from
                    // tablesByKey. Unlike case 2, this branch leaves hasPages unchanged.
                    String tableKey = PendingAction.getInstance().tableKeys[tableIdx];
                    Hashtable table = (Hashtable) PendingAction.getInstance().tablesByKey.get(tableKey);
                    byte action = PendingAction.getInstance().rightList.getIndex();
                    if (table != null
                            && table.containsKey(new Integer(action))) {
                        setCoords(1, 4, 2);
                    } else {
                        setCoords(1, 100, 2);
                    }
                }
                break;
            }
            default:
                setCoords(1, 100, 2);
                // Any other command turns paging off as well as resetting the coordinates.
                hasPages = false;
                break;
        }
        // The gold shop's buy (2) / sell (3) side, read by confirmSellItem and confirm 114.
        GameConfig.currentCommand = shopMode = command;
    }

    /**
     * 处理菜单命令
     *
     * @param command
     */
    private void applyCommand(byte command) {
        // Commands 21 to 25 are the values updateTabState assigns for tabs 0 to 4 when the right
        // list has focus, and 10 is its value for the left list.
        switch (command) {
            case 10: {
                byte action = PendingAction.getInstance().leftList.getIndex();
                if (PendingAction.getInstance().itemTable != null
                        && PendingAction.getInstance().itemTable.containsKey(new Integer(action))) {
                    Item item = (Item) PendingAction.getInstance().itemTable.get(new Integer(action));
                    // A pages value of 0 or -1 means a single page, so currentPage becomes 1.
                    // Otherwise it takes the item's page count.
                    if (item.pages == 0 || item.pages == -1) {
                        quantity = 1;
                    } else {
                        quantity = item.pages;
                    }
                    setCoords(1, 4, 2);
                } else {
                    setCoords(1, 100, 2);
                }
                break;
            }
            case 21:
            case 22:
            case 23:
            case 24:
            case 25: {
                byte tableIdx = menu.getSelectedIndex();
                String tableKey = PendingAction.getInstance().tableKeys[tableIdx];
                Hashtable table = (Hashtable) PendingAction.getInstance().tablesByKey.get(tableKey);
                byte action = PendingAction.getInstance().rightList.getIndex();
                if (table != null
                        && table.containsKey(new Integer(action))) {
                    final Item item = (Item) table.get(new Integer(action));
                    if (item.pages == 0 || item.pages == -1) {
                        quantity = 1;
                    } else {
                        quantity = item.pages;
                    }
                    setCoords(1, 4, 2);
                } else {
                    setCoords(1, 100, 2);
                }
                break;
            }
            default:
                setCoords(1, 100, 2);
                break;
        }
    }

    /**
     * 更新标签的状态
     */
    public void updateTabState() {
        // Right-list focus is checked first. A tab outside 0 to 4 leaves currentCommand unchanged.
        if (PendingAction.getInstance().rightList != null && PendingAction.getInstance().rightList.isActive()) {
            switch (menu.getSelectedIndex()) {
                case 0:
                    GameConfig.currentCommand = 21;
                    break;
                case 1:
                    GameConfig.currentCommand = 22;
                    break;
                case 2:
                    GameConfig.currentCommand = 23;
                    break;
                case 3:
                    GameConfig.currentCommand = 24;
                    break;
                case 4:
                    GameConfig.currentCommand = 25;
                    break;
            }
        } else if (PendingAction.getInstance().leftList.isActive()){
            GameConfig.currentCommand = 10;
        }
    }

    // 重置静态数据
    public static void cinitclone() {
        // Unlike clears, this refills actionNames with five labels and leaves stateCode and
        // curStoreId unchanged.
        itemTemplates = null;
        instance = null;
        actionNames = new String[]{"装备", "药水", "材料", "任务", "宝物"};
        isReady = false;
        forceReturn = false;
        debugLevel = 0;
        musicId = 0;
    }

    // 清除静态数据
    public static void clears() {
        // Sets actionNames to null and also zeroes stateCode and curStoreId, so the next initList
        // starts on tab 0.
        itemTemplates = null;
        instance = null;
        actionNames = null;
        isReady = false;
        forceReturn = false;
        stateCode = 0;
        debugLevel = 0;
        musicId = 0;
        curStoreId = 0;
    }

    /*
     * Drives the touch behaviour of a list-style menu whose layout and hit areas depend on the byte
     * `mode`. `deleteOrMoveEntry` sends a delete or move request for the node at the top of PendingAction's
     * path stack, then removes that node's id from the root node's parallel arrays and rebuilds the
     * list. `setEntries` stores a category vector either in PendingAction or on this screen and derives
     * `visibleRows` and `rowCount` from the screen height. `handlePointer` runs a first switch on
     * `mode` on every call, a second switch only when `state` is not 2 and no popup is open, and
     * finally the scroll bar arrows. `handleTabTouch` coordinates the equipment panel, `tabBar` and the main
     * toggle, whose order of checks decides the final focus area.
     */
    /*
     * Keeps the row selection, paging offsets and tab state for whichever menu `mode` is active, and
     * reads shared data through `PendingAction.getInstance()` and the pointer through `NetworkManager.getInstance()`.
     */

    /**
     * An `action` of 0 sends a delete; any other value sends a move whose target comes from the
     * first category's option at `optionKey`, or 0 when that category has no option table. Returns
     * at once when `pathStack` is null.
     */
    public void deleteOrMoveEntry(byte action, byte optionKey) {
        if (PendingAction.getInstance().pathStack == null) {
            return;
        }
        // The last element of the path stack is the node acted on, so the stack must be non-empty
        // here.
        ListNode node = (ListNode) PendingAction.getInstance().pathStack.elementAt(PendingAction.getInstance().pathStack.size() - 1);
        if (action == 0) {
            Requests.get().sendDelete(PendingAction.getInstance().player.id, node.kind, node.id);
        } else {
            // Only the first category is consulted for move targets.
            Category category = (Category) PendingAction.getInstance().categoryEntries.elementAt(0);
            if (category.options == null) {
                Requests.get().sendMove(PendingAction.getInstance().player.id, node.kind, node.id, 0);
            } else {
                // The byte key is boxed as an Integer so that it matches the Hashtable's keys.
                Option option = (Option) category.options.get(new Integer(optionKey));
                Requests.get().sendMove(PendingAction.getInstance().player.id, node.kind, node.id, option.value);
            }
        }
        // drop the handled entry from the root node's lists
        ListNode root = (ListNode) PendingAction.getInstance().pathStack.elementAt(0);
        // The root keeps ids, names, levels and children as parallel arrays; every kept index is
        // copied into all four at once so they stay aligned.
        int[] ids = root.ids;
        String[] names = root.names;
        short[] levels = root.levels;
        ListNode[][] children = root.children;
        int[] newIds = null;
        String[] newNames = null;
        short[] newLevels = null;
        ListNode[][] newChildren = null;
        // Starts from 0 so that an empty or one-entry list ends with `rowCount` 0 and all four
        // arrays null.
        itemCount2 = 0;
        // A list of one entry is replaced by null arrays without its id being compared.
        if (ids != null && ids.length > 1) {
            itemCount2 = (short) (ids.length - 1);
            // The new arrays are one shorter, sized for exactly one match; for example, ids {7, 9,
            // 12} with `node.id` 9 give newIds {7, 12} and `rowCount` 2.
            newIds = new int[ids.length - 1];
            newNames = new String[ids.length - 1];
            newLevels = new short[ids.length - 1];
            newChildren = new ListNode[ids.length - 1][];
            byte count = 0;
            for (byte index = 0; index < ids.length; index++) {
                if (ids[index] != node.id) {
                    newIds[count] = ids[index];
                    newNames[count] = names[index];
                    newLevels[count] = levels[index];
                    newChildren[count] = children[index];
                    count++;
                }
            }
        }
        root.ids = newIds;
        root.names = newNames;
        root.levels = newLevels;
        root.children = newChildren;
        // `rowLabels` shares the root's new names array, so the labels shown match the root's
        // stored names.
        rowLabels = newNames;
        // The list is reconfigured with 1, 100, 100 and only then refreshed, so the redraw sees
        // the shortened arrays.
        setCoords(1, 100, 100);
        refresh();
    }

    /**
     * With `shared` true the vector replaces `PendingAction.categoryEntries`; otherwise it becomes this
     * screen's own `entries`, and the other store is left untouched.
     */
    public void setEntries(Vector categories, boolean shared) {
        if (shared) {
            PendingAction.getInstance().categoryEntries = categories;
        } else {
            entries = categories;
        }
        // Only mode -48 with no local entries uses the 1, 100, 2 configuration; every other case
        // uses 1, 4, 2.
        if (mode == -48) {
            if (entries != null) {
                setCoords(1, 4, 2);
            } else {
                setCoords(1, 100, 2);
            }
        } else {
            setCoords(1, 4, 2);
        }
        listReady = true;
        // Both blocks can run; when categories and entries are both non-empty, `rowCount` ends up
        // as the entries' size because that block runs second. When both are empty, the previous
        // `visibleRows` and `rowCount` stay.
        if (listReady && PendingAction.getInstance().categoryEntries != null && !PendingAction.getInstance().categoryEntries.isEmpty()) {
            visibleRows = (byte) ((GameConfig.screenHeight - menu.bottom - 31 - GameConfig.fontHeight - GameConfig.fontHeight) / GameConfig.fontHeight);
            itemCount2 = (short) PendingAction.getInstance().categoryEntries.size();
        }
        if (listReady && entries != null && !entries.isEmpty()) {
            visibleRows = (byte) ((GameConfig.screenHeight - menu.bottom - 31 - GameConfig.fontHeight - GameConfig.fontHeight) / GameConfig.fontHeight);
            itemCount2 = (short) entries.size();
        }
    }

    // Pointer handling for the current mode; tapping the selected row again confirms it.
    private void handlePointer() {
        // The first switch runs on every call, even while a popup is open or `state` is 2.
        switch (mode) {
            case -85:
                {
                    int bottom = GameConfig.screenHeight - GameConfig.fontHeight - 6 - 4;
                    int half = GameConfig.screenWidth >> 1;
                    // Rows in mode -85 are two lines tall; the hit box covers the shown rows and
                    // is 2 pixels shorter than their total height.
                    short height = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * 2 * GameConfig.fontHeight);
                    if (NetworkManager.getInstance().isPointerIn(12, listY, TextUtil.listWidth(), height - 2)) {
                        // For example, with `listY` 42, line height 16 and pointerY 110, (110 -
                        // 42) / 32 = 2.
                        short row = (short) ((NetworkManager.getInstance().touchY - listY) / (2 * GameConfig.fontHeight));
                        if (this.selectedIndex == row) {
                            handleMenuCommand();
                            break;
                        }
                        this.selectedIndex = row;
                        break;
                    }
                    // Paging strips span the bottom two lines, each a quarter of the screen wide;
                    // at width 240, the strip at x 60 to 120 goes back and the strip at x 120 to
                    // 180 goes forward.
                    if (NetworkManager.getInstance().isPointerIn(half >> 1, GameConfig.screenHeight - 2 * GameConfig.fontHeight, half >> 1, 2 * GameConfig.fontHeight)) {
                        onKeyLeft();
                        break;
                    }
                    if (NetworkManager.getInstance().isPointerIn(half, GameConfig.screenHeight - 2 * GameConfig.fontHeight, half >> 1, 2 * GameConfig.fontHeight)) {
                        onKeyRight();
                    }
                    break;
                }
            case -72:
            case -35:
                updateHover();
                break;
            case -48:
                {
                    menu.update();
                    // The row bound comes from `groupCounts[groupIndex]` rather than `rowCount`;
                    // rows start 8 pixels below the tab bar.
                    short height = (short) ((PendingAction.rowCounts[groupIndex] > visibleRows ? visibleRows : PendingAction.rowCounts[groupIndex]) * GameConfig.fontHeight);
                    if (NetworkManager.getInstance().isPointerIn(12, menu.bottom + 8, TextUtil.listWidth(), height - 2)) {
                        short row = (short) ((NetworkManager.getInstance().touchY - menu.bottom - 8) / GameConfig.fontHeight);
                        if (this.selectedIndex == row) {
                            handleMenuCommand();
                            break;
                        }
                        this.selectedIndex = row;
                    }
                    break;
                }
            case -43:
                {
                    // The bounds array is passed to `pressedIn` as x, y, width and height.
                    short[] bounds = menu.getBounds();
                    if (NetworkManager.getInstance().isPointerIn(bounds[0], bounds[1], bounds[2], bounds[3])) {
                        menu.update();
                        // The tab bar, side toggle and main toggle act as mutually exclusive focus
                        // owners: taking focus unchecks the others, resets the selection and
                        // switches to category -1, 10 or `GameConfig.defaultFilter` respectively.
                        if (menu.focused) {
                            menu.focused = true;
                            PendingAction.getInstance().popupMenu.setActive(false);
                            PendingAction.getInstance().subMenu.setActive(false);
                            resetState3();
                            reloadList((byte) -1);
                        }
                        break;
                    }
                    // A checked toggle that also reports confirmation confirms the selection in
                    // the same touch.
                    if (NetworkManager.getInstance().isPointerIn(PendingAction.getInstance().subMenu.x, PendingAction.getInstance().subMenu.y, PendingAction.getInstance().subMenu.width, PendingAction.getInstance().subMenu.height)) {
                        PendingAction.getInstance().subMenu.update();
                        if (PendingAction.getInstance().subMenu.isActive()) {
                            PendingAction.getInstance().subMenu.setActive(true);
                            PendingAction.getInstance().popupMenu.setActive(false);
                            menu.focused = false;
                            resetState3();
                            reloadList((byte) 10);
                            if (PendingAction.getInstance().subMenu.isConfirmed()) {
                                handleMenuCommand();
                            }
                        }
                        break;
                    }
                    if (NetworkManager.getInstance().isPointerIn(PendingAction.getInstance().popupMenu.x, PendingAction.getInstance().popupMenu.y, PendingAction.getInstance().popupMenu.width, PendingAction.getInstance().popupMenu.height)) {
                        PendingAction.getInstance().popupMenu.update();
                        if (PendingAction.getInstance().popupMenu.isActive()) {
                            PendingAction.getInstance().popupMenu.setActive(true);
                            PendingAction.getInstance().subMenu.setActive(false);
                            menu.focused = false;
                            resetState3();
                            reloadList(GameConfig.defaultFilter);
                            if (PendingAction.getInstance().popupMenu.isConfirmed()) {
                                handleMenuCommand();
                            }
                        }
                    }
                    break;
                }
            case -39:
                {
                    short[] filterBounds = PendingAction.getInstance().filterTabs.getBounds();
                    short[] tabBounds = menu.getBounds();
                    // The filter bar is tested before the tab bar, so a touch inside both
                    // rectangles goes to the filter bar; bars use filter -1, the side toggle 2 and
                    // the main toggle 3.
                    if (NetworkManager.getInstance().isPointerIn(filterBounds[0], filterBounds[1], filterBounds[2], filterBounds[3])) {
                        PendingAction.getInstance().filterTabs.update();
                        if (PendingAction.getInstance().filterTabs.focused) {
                            PendingAction.getInstance().filterTabs.focused = true;
                            PendingAction.getInstance().popupMenu.setActive(false);
                            PendingAction.getInstance().subMenu.setActive(false);
                            menu.focused = false;
                            onMenuCommand((byte) -1);
                        }
                        break;
                    }
                    if (NetworkManager.getInstance().isPointerIn(tabBounds[0], tabBounds[1], tabBounds[2], tabBounds[3])) {
                        menu.update();
                        if (menu.focused) {
                            menu.focused = true;
                            PendingAction.getInstance().popupMenu.setActive(false);
                            PendingAction.getInstance().subMenu.setActive(false);
                            PendingAction.getInstance().filterTabs.focused = false;
                            onMenuCommand((byte) -1);
                        }
                        break;
                    }
                    if (NetworkManager.getInstance().isPointerIn(PendingAction.getInstance().subMenu.x, PendingAction.getInstance().subMenu.y, PendingAction.getInstance().subMenu.width, PendingAction.getInstance().subMenu.height)) {
                        PendingAction.getInstance().subMenu.update();
                        if (PendingAction.getInstance().subMenu.isActive()) {
                            PendingAction.getInstance().subMenu.setActive(true);
                            PendingAction.getInstance().popupMenu.setActive(false);
                            PendingAction.getInstance().filterTabs.focused = false;
                            menu.focused = false;
                            onMenuCommand((byte) 2);
                            if (PendingAction.getInstance().subMenu.isConfirmed()) {
                                handleMenuCommand();
                            }
                        }
                        break;
                    }
                    if (NetworkManager.getInstance().isPointerIn(PendingAction.getInstance().popupMenu.x, PendingAction.getInstance().popupMenu.y, PendingAction.getInstance().popupMenu.width, PendingAction.getInstance().popupMenu.height)) {
                        PendingAction.getInstance().popupMenu.update();
                        if (PendingAction.getInstance().popupMenu.isActive()) {
                            PendingAction.getInstance().popupMenu.setActive(true);
                            PendingAction.getInstance().subMenu.setActive(false);
                            PendingAction.getInstance().filterTabs.focused = false;
                            menu.focused = false;
                            onMenuCommand((byte) 3);
                            if (PendingAction.getInstance().popupMenu.isConfirmed()) {
                                handleMenuCommand();
                            }
                        }
                    }
                    break;
                }
            case -33:
            case -32:
            case -31:
                {
                    // A tab change is handled and then reset before the row hit test, so
                    // `changed()` reports it only once.
                    menu.update();
                    if (menu.changed()) {
                        handleTabChange();
                        menu.reset();
                    }
                    // Rows start one line plus 1 pixel below the tab bar; mode 63 uses the same
                    // layout with 4 pixels.
                    int top = menu.bottom + GameConfig.fontHeight + 1;
                    short height = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * GameConfig.fontHeight);
                    if (NetworkManager.getInstance().isPointerIn(12, top, TextUtil.listWidth(), height - 2)) {
                        short row = (short) ((NetworkManager.getInstance().touchY - top) / GameConfig.fontHeight);
                        if (this.selectedIndex == row) {
                            handleMenuCommand();
                            break;
                        }
                        this.selectedIndex = row;
                    }
                    break;
                }
            case -26:
            case -25:
                // Goes through `getInstance()` instead of this object; the taps go to the text that
                // the keys scroll.
                if (getInstance().animator != null) {
                    getInstance().animator.handleTouch();
                }
                break;
            case -6:
                {
                    // The index is read before the equipment grid handles the touch; an unchanged index
                    // means the already selected cell was tapped again, which confirms it.
                    byte previousIndex = button.getIndex();
                    button.update();
                    if (previousIndex == button.getIndex()) {
                        handleMenuCommand();
                    }
                    break;
                }
            // The cursor is updated after the hole bar consumes the touch, so it reflects that
            // touch's effect.
            case 11:
                bar.update();
                bar.refresh();
                break;
            // While not `visible`, tab bar focus is forced on and refreshTab runs only when the
            // selected tab differs from `tabIndex2`; the row list for mode 61 is handled in the
            // second switch.
            case 61:
                if (!visible) {
                    menu.focused = true;
                    menu.update();
                    if (tabIndex2 != menu.getSelectedIndex()) {
                        tabIndex2 = menu.getSelectedIndex();
                        refreshTab();
                    }
                }
                break;
            case 63:
                {
                    menu.update();
                    if (menu.changed()) {
                        showTask();
                        menu.reset();
                    }
                    int top = menu.bottom + GameConfig.fontHeight + 4;
                    short height = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * GameConfig.fontHeight);
                    if (NetworkManager.getInstance().isPointerIn(12, top, TextUtil.listWidth(), height - 2)) {
                        short row = (short) ((NetworkManager.getInstance().touchY - top) / GameConfig.fontHeight);
                        if (this.selectedIndex == row) {
                            handleMenuCommand();
                            break;
                        }
                        this.selectedIndex = row;
                    }
                    break;
                }
            default:
                break;
        }
        // Skipped while `state` is 2 or a popup is shown, so taps never reach the list under a
        // popup.
        if (state != 2 && DetailPopup.getInstance() == null) {
            switch (mode) {
                // Delegates only once categories exist.
                case -127:
                    if (PendingAction.getInstance().categoryEntries != null) {
                        handleTouch();
                    }
                    break;
                case -91:
                    {
                        // Rows start half a line below y 38; at line height 16 that is y 46.
                        int top = GameConfig.fontHeight / 2 + 38;
                        short height = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * GameConfig.fontHeight);
                        if (NetworkManager.getInstance().isPointerIn(12, top, TextUtil.listWidth(), height - 2)) {
                            short row = (short) ((NetworkManager.getInstance().touchY - top) / GameConfig.fontHeight);
                            if (this.selectedIndex == row) {
                                handleMenuCommand();
                                break;
                            }
                            this.selectedIndex = row;
                        }
                        break;
                    }
                case -89:
                case -87:
                    {
                        // The list starts 4 pixels below the vertical middle of the screen.
                        int top = (GameConfig.screenHeight >> 1) + 4;
                        short height = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * GameConfig.fontHeight);
                        if (NetworkManager.getInstance().isPointerIn(12, top, TextUtil.listWidth(), height - 2)) {
                            short row = (short) ((NetworkManager.getInstance().touchY - top) / GameConfig.fontHeight);
                            if (this.selectedIndex == row) {
                                handleMenuCommand();
                                break;
                            }
                            this.selectedIndex = row;
                        }
                        break;
                    }
                case -88:
                    // A tap anywhere switches to mode -87, whose list is hit-tested by the case
                    // above, and restarts `captureTimer`.
                    if (NetworkManager.getInstance().isPointerIn(0, 0, GameConfig.screenWidth, GameConfig.screenHeight)) {
                        open((byte) -87, "\u622a\u56fe");
                        captureTimer = 0;
                    }
                    break;
                case -86:
                    // Two bands, each a quarter of the screen high and inset 24 pixels at each
                    // side, sit 38 pixels from the top and bottom edges and scroll up and down
                    // respectively.
                    if (NetworkManager.getInstance().isPointerIn(24, 38, GameConfig.screenWidth - 48, GameConfig.screenHeight >> 2)) {
                        moveCursor2((byte) 1);
                        break;
                    }
                    if (NetworkManager.getInstance().isPointerIn(24, GameConfig.screenHeight - 38 - (GameConfig.screenHeight >> 2), GameConfig.screenWidth - 48, GameConfig.screenHeight >> 2)) {
                        moveCursor2((byte) 2);
                    }
                    break;
                case -81:
                    {
                        // A tab change unfocuses the grid; any other touch unfocuses the tab
                        // bar and passes the touch to the grid instead.
                        menu.update();
                        if (menu.changed()) {
                            refreshCategory();
                            button.setActive(false);
                            menu.reset();
                        } else {
                            menu.focused = false;
                            button.update();
                        }
                        // The close button is a 26 by 27 box at `slotBarX` + 165 and is tested
                        // before the slots, so a tap on it never selects a slot.
                        int pointerX = NetworkManager.getInstance().touchX;
                        // close button right of the slot bar
                        if (NetworkManager.getInstance().isPointerIn(slotBarX - 11 + 176, slotBarY, 26, 27)) {
                            SlotBar.get().close();
                            break;
                        }
                        // Taps to the right of the close button are moved 26 pixels left, so the
                        // slots after it map as if the button took no space.
                        if (NetworkManager.getInstance().isPointerIn(slotBarX - 10, slotBarY, 8 * (SlotBar.get().usedSlots + SlotBar.get().freeSlots) + 22, MenuText.rowHeight)) {
                            if (NetworkManager.getInstance().touchX > slotBarX - 11 + 176 + 26) {
                                pointerX -= 26;
                            }
                            // Slot index is (pointerX - slotBarX + 11) / 16, the drawn slot's width;
                            // for example, `slotBarX` 27 and pointerX 75 give 59 / 16 = 3.
                            selectSlot((pointerX - slotBarX + 11) / MenuManager.SLOT_SIZE);
                        }
                        break;
                    }
                case -80:
                case -10:
                case 1:
                    // The height comes from `itemNames.length` rather than the visible window, and
                    // the test runs only when rows exist.
                    if (itemNames != null && NetworkManager.getInstance().isPointerIn(12, listTop, TextUtil.listWidth(), itemNames.length * GameConfig.fontHeight - 2)) {
                        short row = (short) ((NetworkManager.getInstance().touchY - listTop) / GameConfig.fontHeight);
                        if (this.selectedIndex == row) {
                            handleMenuCommand();
                            break;
                        }
                        this.selectedIndex = row;
                        // A newly selected row shows its label as a tooltip limited to the screen
                        // width minus 38.
                        showItemText(itemNames[getSelectedIndex()], (short) (GameConfig.screenWidth - 38));
                    }
                    break;
                case -51:
                case 34:
                    {
                        // Rows start one line plus 5 pixels below y 38; mode -36 uses 4 pixels and
                        // also previews each newly selected row.
                        int top = 38 + GameConfig.fontHeight + 5;
                        short height = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * GameConfig.fontHeight);
                        if (NetworkManager.getInstance().isPointerIn(12, top, TextUtil.listWidth(), height - 2)) {
                            short row = (short) ((NetworkManager.getInstance().touchY - top) / GameConfig.fontHeight);
                            if (this.selectedIndex == row) {
                                handleMenuCommand();
                                break;
                            }
                            this.selectedIndex = row;
                        }
                        break;
                    }
                case -50:
                    animator.handleTouch();
                    break;
                case -44:
                    {
                        int offset = 0;
                        int top;
                        // A nonzero `subHeader` takes one more line above the list, moving its top
                        // from line + 16 to two lines + 16.
                        if (subHeader != 0) {
                            top = GameConfig.fontHeight * 2 + 16;
                        } else {
                            top = GameConfig.fontHeight + 16;
                        }
                        short height = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * GameConfig.fontHeight);
                        if (NetworkManager.getInstance().isPointerIn(12, top, TextUtil.listWidth(), height - 2)) {
                            short row = (short) ((NetworkManager.getInstance().touchY - top) / GameConfig.fontHeight);
                            if (this.selectedIndex == row) {
                                handleMenuCommand();
                                break;
                            }
                            this.selectedIndex = row;
                        }
                        break;
                    }
                case -36:
                    {
                        int top = 38 + GameConfig.fontHeight + 4;
                        short height = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * GameConfig.fontHeight);
                        if (NetworkManager.getInstance().isPointerIn(12, top, TextUtil.listWidth(), height - 2)) {
                            short row = (short) ((NetworkManager.getInstance().touchY - top) / GameConfig.fontHeight);
                            if (this.selectedIndex == row) {
                                handleMenuCommand();
                                break;
                            }
                            this.selectedIndex = row;
                            // The preview runs only on a change of selection; a repeat tap
                            // confirms instead.
                            showMailDetail(getSelectedIndex());
                        }
                        break;
                    }
                case -16:
                case -15:
                    {
                        // The list starts 10 pixels below a quarter-screen block under y 38.
                        short top = (short) (38 + (GameConfig.screenHeight >> 2) + 2 + 8);
                        byte lineHeight = GameConfig.fontHeight;
                        // On tab 2, rows are 25 pixels tall, so both the hit box and the row
                        // division use 25.
                        if (currentTab == 2) {
                            lineHeight = 25;
                        }
                        short rows = itemCount2 > visibleRows ? (short) visibleRows : itemCount2;
                        if (NetworkManager.getInstance().isPointerIn(12, top, TextUtil.listWidth(), (short) (rows * lineHeight) - 2)) {
                            short row = (short) ((NetworkManager.getInstance().touchY - top) / lineHeight);
                            if (this.selectedIndex == row) {
                                handleMenuCommand();
                                break;
                            }
                            this.selectedIndex = row;
                        }
                        break;
                    }
                case -11:
                    {
                        // The previous tab is read before the update so that the tab data is
                        // loaded only on a real change.
                        byte previousTab = menu.getSelectedIndex();
                        menu.update();
                        PendingAction.getInstance().popupMenu.update();
                        menu.focused = !PendingAction.getInstance().popupMenu.isActive();
                        byte tab = menu.getSelectedIndex();
                        // The toggle limit is set only when the tab's limit is positive; otherwise
                        // the previous limit stays.
                        if (PendingAction.defaultSelections[tab] > 0) {
                            PendingAction.getInstance().popupMenu.select(PendingAction.defaultSelections[tab], true);
                        }
                        if (previousTab != tab) {
                            selectOptionSet((int) tab);
                        }
                        // The selected tab's table is rebuilt and applied with the toggle value on
                        // every touch in this mode, not only on a tab change.
                        showDetail((Hashtable) PendingAction.getInstance().optionTables.get(new Integer(menu.getSelectedIndex())), PendingAction.getInstance().popupMenu.getIndex());
                        getInstance().handleCheck((Hashtable) PendingAction.getInstance().optionTables.get(new Integer(menu.getSelectedIndex())), PendingAction.getInstance().popupMenu.getIndex());
                        break;
                    }
                case -7:
                    // `currentTab` follows the tab bar before the change check, so
                    // `onModeTabChanged` already sees the new tab.
                    menu.update();
                    currentTab = menu.getSelectedIndex();
                    if (menu.changed()) {
                        onModeTabChanged();
                        menu.reset();
                    }
                    // Tab 3 shows a row list at `requiredHeight`; every other tab sends the touch to
                    // the scrolled text.
                    if (currentTab == 3) {
                        short height = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * GameConfig.fontHeight);
                        if (NetworkManager.getInstance().isPointerIn(12, requiredHeight, TextUtil.listWidth(), height - 2)) {
                            short row = (short) ((NetworkManager.getInstance().touchY - requiredHeight) / GameConfig.fontHeight);
                            if (this.selectedIndex == row) {
                                handleMenuCommand();
                                break;
                            }
                            this.selectedIndex = row;
                        }
                        break;
                    }
                    animator.handleTouch();
                    break;
                case 10:
                case 36:
                case 37:
                case 38:
                case 39:
                    // Item tab modes share one handler that coordinates the tab strip, the tab bar
                    // and the main toggle.
                    handleTabTouch();
                    break;
                case 35:
                    {
                        menu.update();
                        // The row bound comes from `sectionCounts[section]`, and rows start 8
                        // pixels below the tab bar.
                        short height = (short) ((PendingAction.boardCounts[section] > visibleRows ? visibleRows : PendingAction.boardCounts[section]) * GameConfig.fontHeight);
                        if (NetworkManager.getInstance().isPointerIn(12, menu.bottom + 8, TextUtil.listWidth(), height - 2)) {
                            short row = (short) ((NetworkManager.getInstance().touchY - menu.bottom - 8) / GameConfig.fontHeight);
                            if (this.selectedIndex == row) {
                                handleMenuCommand();
                                break;
                            }
                            this.selectedIndex = row;
                        }
                        break;
                    }
                case 42:
                    {
                        // A tab change records the tab in `PendingAction.selectedCategory`, clears the list,
                        // marks it loading and requests fresh data before rows are hit-tested.
                        menu.update();
                        if (menu.changed()) {
                            PendingAction.getInstance().settingsTab = menu.getSelectedIndex();
                            currentTab = menu.getSelectedIndex();
                            rowCount = 0;
                            clearList();
                            loading = true;
                            requestRecipeList();
                            menu.reset();
                        }
                        short height = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * GameConfig.fontHeight);
                        if (NetworkManager.getInstance().isPointerIn(12, menu.bottom + 8, TextUtil.listWidth(), height - 2)) {
                            short row = (short) ((NetworkManager.getInstance().touchY - menu.bottom - 8) / GameConfig.fontHeight);
                            if (this.selectedIndex == row) {
                                handleMenuCommand();
                                break;
                            }
                            this.selectedIndex = row;
                            // Choosing a new row also resets `scrollOffset` to 0.
                            rowCount = 0;
                        }
                        break;
                    }
                case 60:
                    {
                        // A tap on the scroll bar is left to its code after this switch, which
                        // steps the rows as the up and down keys do.
                        if (NetworkManager.getInstance().touchX >= NetworkManager.getInstance().scrollX - ScrollView.arrowWidth) {
                            break;
                        }
                        int left = 36;
                        // Entries are stacked from y 36 with the painter's pitch of row gap + line
                        // + 5; for example, 19 + 16 + 5 = 40, so pointerY 160 gives 124, which lies
                        // in (120, 160) and selects index 3.
                        short entrySpan = (short) (rowGap + GameConfig.fontHeight + 5);
                        for (int index = 0; index < MenuText.settingMenuNames.length; index++) {
                            // Comparisons are strict, so a pointer exactly on a boundary matches
                            // no entry; an entry that is already focused is skipped.
                            if (NetworkManager.getInstance().touchY - 36 > entrySpan * index && NetworkManager.getInstance().touchY - 36 < entrySpan * (index + 1) && focusColumn != (byte) (index + indexBase)) {
                                focusColumn = (byte) index;
                                if (indexBase > 0) {
                                    focusColumn += indexBase;
                                }
                                clampedIndex = (byte) index;
                                // `focusColumn` is the absolute entry (index + `indexBase`),
                                // while `clampedIndex` is the on-screen slot, capped at 5.
                                if (clampedIndex > 5) {
                                    clampedIndex = 5;
                                }
                            }
                        }
                        // Both arrow boxes run from `rowsTop` with a height of the screen minus 80.
                        if (NetworkManager.getInstance().isPointerIn(leftArrowX, rowsTop, arrowSize << 2, GameConfig.screenHeight - 30 - 50)) {
                            onKeyLeft();
                        }
                        // The right box starts two arrow sizes left of `rightArrowX`, so it
                        // overlaps the arrow.
                        if (NetworkManager.getInstance().isPointerIn(rightArrowX - (arrowSize << 1), rowsTop, arrowSize << 2, GameConfig.screenHeight - 30 - 50)) {
                            onKeyRight();
                        }
                        break;
                    }
                case 61:
                    if (!visible) {
                        // Rows start 25 pixels below the tab bar's vertical position, and rows are
                        // 25 pixels tall on tab 2.
                        int top = menu.getBounds()[1] + 25;
                        byte lineHeight = GameConfig.fontHeight;
                        if (currentTab == 2) {
                            lineHeight = 25;
                        }
                        short rows = itemCount2 > visibleRows ? (short) visibleRows : itemCount2;
                        if (NetworkManager.getInstance().isPointerIn(12, top, TextUtil.listWidth(), (short) (rows * lineHeight) - 2)) {
                            short row = (short) ((NetworkManager.getInstance().touchY - top) / lineHeight);
                            if (this.selectedIndex == row) {
                                handleMenuCommand();
                                break;
                            }
                            this.selectedIndex = row;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // scroll bar arrows: upper half scrolls up, lower half scrolls down
        if (NetworkManager.getInstance().scrollBarShown) {
            // The touch is marked consumed whenever the scroll bar is shown, even if neither half
            // is hit.
            NetworkManager.getInstance().consumed = true;
            byte arrowWidth = ScrollView.arrowWidth;
            byte arrowHeight = ScrollView.arrowHeight;
            short scrollX = NetworkManager.getInstance().scrollX;
            short scrollTop = NetworkManager.getInstance().scrollTop;
            int span = NetworkManager.getInstance().scrollBottom - NetworkManager.getInstance().scrollTop;
            int width = arrowWidth * 3;
            // Held checks come before press checks, so holding keeps scrolling on every call. Both
            // zones start one arrow width left of `scrollX` and are three arrows wide; with top
            // 50, bottom 250 and arrow height 8, the up zone covers y 42 to 150 and the down zone
            // y 142 to 250, and the overlap goes to scrolling up.
            if (NetworkManager.getInstance().heldIn(scrollX - arrowWidth, scrollTop - arrowHeight, width, (span >> 1) + arrowHeight)) {
                moveCursor2((byte) 1);
            } else if (NetworkManager.getInstance().heldIn(scrollX - arrowWidth, scrollTop + (span >> 1) - arrowHeight, width, (span >> 1) + arrowHeight)) {
                moveCursor2((byte) 2);
            } else if (NetworkManager.getInstance().isPointerIn(scrollX - arrowWidth, scrollTop - arrowHeight, width, (span >> 1) + arrowHeight)) {
                moveCursor2((byte) 1);
            } else if (NetworkManager.getInstance().isPointerIn(scrollX - arrowWidth, scrollTop + (span >> 1) - arrowHeight, width, (span >> 1) + arrowHeight)) {
                moveCursor2((byte) 2);
            }
        }
    }

    /**
     * The previous tab is captured before any update; while `tabsLocked` is set, neither the
     * equipment panel (`button`) nor the tab bar sees the touch, so the tab cannot change.
     */
    private void handleTabTouch() {
        byte previousTab = menu.getSelectedIndex();
        if (!tabsLocked) {
            button.update();
            menu.update();
        }
        PendingAction.getInstance().popupMenu.update();
        // A tap on the bag grid moves the focus area to 1 (a grid that merely kept the focus would
        // take the tab bar's focus from a tab tapped now).
        if (PendingAction.getInstance().popupMenu.isTriggered()) {
            getInstance().switchTab(1);
        }
        // Only a focused, unlocked tab bar whose selection really changed moves the focus area to
        // 2 and reloads the item tab.
        if (menu.focused && !tabsLocked && previousTab != menu.getSelectedIndex()) {
            getInstance().switchTab(2);
            itemTab = menu.getSelectedIndex();
            // as a key's tab change: handleAction opens the tab in columnCount
            columnCount = itemTab;
            updateColumn();
            showDetail(null, 0);
        }
        // Checked last, so a tap on the equipment panel wins: `itemTab` is reset to 0, the focus
        // area goes to 0, and the panel handles the touch again before being activated.
        if (button.isTriggered()) {
            itemTab = 0;
            getInstance().switchTab(0);
            button.update();
            button.setActive(true);
            handleCheck(PendingAction.getInstance().rootOptions, button.getIndex());
        }
    }

    /*
     * Members that the other screens call. Each one keeps the name its callers use and does what
     * those callers expect of it.
     */

    /** Item grid of the gold shop; confirmBuyWithCoins reads its selected row. */
    public Button2 bagMenu;
    /** Category tabs of the paged shop and the stall; the tab index picks the page table. */
    public TabBar categoryTabs;
    /** Grid of the player's stall; ActionMenu reads the selected key of it. */
    public Button2 shopGrid;
    /** Equipment grid of the character view; ActionMenu reads the selected slot of it. */
    public Button2 equipGrid;
    /** Toggle of the trade helper that TextForm resets after an item was added to the offer. */
    public Button tradeHelper;
    /** Name of the last player who spoke in chat; used when no row is selected. */
    public String lastSpeaker = "";
    /** Code of the item linked in the selected chat line, for example "1F305[x]". */
    public String linkedItemCode = "";
    /** True while the detail popup of a skill is open. */
    public boolean detailShown;
    /** 1 while the bag is the source of the item menu, any other value for the equipment. */
    public byte bagMode;
    /** Key of the search that the option requests of the category screen send. */
    public int queryKey;
    /** Category chosen in the first level of the category menu. */
    public byte selectedCategory;
    /** State the navigator returns to after a skill was used. */
    public byte skillReturnState;
    /** True while the chat input of this screen has the keys. */
    public boolean inputMode;
    /** Name of the player's stall, edited through TextForm. */
    public String shopName = "";
    /** Key of the mail recipient chosen in the target list. */
    private int recipientKey;

    /** Paints the list panel with its title, the row count, the selected row and the row count per page. */
    private void paintListPanel(Graphics g, String caption, int count, short selected, byte rows) {
        NetworkManager.getInstance().drawListFrame(g, caption, 0x8D5A2D, count, selected, rows);
    }

    /**
     * Fills the inlay bar from the bag item in the selected grid slot: each punched hole of the
     * item (a non-zero entry of its sockets) becomes one slot of the bar. The table and slot are
     * stored (setEntries) for matchesFilter, which still reads them after the gem picker's 返回.
     */
    private void applyProps(Hashtable items, int slot) {
        setEntries(items, slot);
        if (items == null || bar == null) {
            return;
        }
        Item item = (Item) items.get(new Integer(slot));
        if (item != null && item.sockets != null) {
            int holes = 0;
            for (int i = 0; i < item.sockets.length; i++) {
                if (item.sockets[i] != 0) {
                    holes++;
                }
            }
            bar.setSlotCount(holes);
        }
    }

    /** Status screen (-127): the titled panel, the wrapped status lines and the quest's reward rows. */
    private void drawStatusPanel(Graphics g) {
        paintTitledPanel(g, title);
        drawList(g, wrappedLines, (short) (38 + GameConfig.fontHeight), (short) (GameConfig.screenHeight - 38 - 31 - 12 - GameConfig.fontHeight));
        if (cacheB != null) {
            PendingAction.getInstance().primaryButton.drawItems(g, cacheB);
        }
        if (blacklistData != null) {
            PendingAction.getInstance().secondaryButton.drawItems(g, blacklistData);
        }
    }

    /** Question screen (-80, -83): the question text above the answer list. */
    private void drawTradePanel(Graphics g) {
        paintListPanel(g, title, itemNames == null ? 0 : itemNames.length, getSelectedIndex(), visibleRows);
        drawList(g, wrappedLines, (short) (GameConfig.fontHeight + 16), (short) (listTop - GameConfig.fontHeight * 2 - 16));
        drawScrollList(g, itemNames, (short) 12, (short) listTop, (short) (visibleRows * GameConfig.fontHeight));
    }

    /** Offer screen (-39): the top tab bar and text area that open builds in the session. */
    private void drawOfferPanel(Graphics g) {
        paintTitledPanel(g, title);
        PendingAction.getInstance().topTabBar.paint(g);
        PendingAction.getInstance().topTextArea.paint(g);
        if (PendingAction.getInstance().bottomTextArea != null) {
            menu.paint(g);
            PendingAction.getInstance().bottomTextArea.setSlotCount(PendingAction.getInstance().tabSlotCounts[menu.getSelectedIndex()]);
            PendingAction.getInstance().bottomTextArea.drawItems(g, (Hashtable) PendingAction.getInstance().tabItems.get(PendingAction.getInstance().tabKeys[menu.getSelectedIndex()]));
        }
    }

    /** Leaves the backpack view before the hole picker opens over it. */
    private void goBack() {
        state = 0;
        commandNames = null;
        resetState3();
    }

    /** The hole bar of the inlay screen under the title. */
    private void drawInlayPanel(Graphics g) {
        if (bar != null) {
            bar.paint(g);
        }
    }

    /** Status lines of the bag screen, one font row apart from y down. */
    private void drawStatusLines(Graphics g, String[] lines, int color, short y, boolean shadow) {
        if (lines == null) {
            return;
        }
        for (int i = 0; i < lines.length; i++) {
            Draw.drawString(lines[i], 12, y + i * GameConfig.fontHeight, color == -1 ? 0x8D5A2D : color, 20);
        }
    }

    /** Back from a detail to the list of mode 10. */
    private void returnToList() {
        state = 0;
        wrappedLines = null;
        setCoords(1, 4, 2);
    }

    /**
     * Sends the answer of the reward or task dialog: kind 0 accepts without a reward, kind 1 sends
     * the chosen reward value.
     */
    public void selectOption(byte kind, byte value) {
        Actions.getInstance().sendOption(kind, value, queryKey, selectedCategory, (byte) 0);
    }

    /** Restores the list view after a sub-view closed: the rows and soft keys follow the list. */
    private void restoreView() {
        state = 0;
        if (itemCount2 > 0) {
            setCoords(1, 4, 2);
        } else {
            setCoords(1, 100, 2);
        }
    }

    /** Drops the lists of the shortcut screen. */
    private void clearLists() {
        itemNames = null;
        wrappedLines = null;
        itemCount2 = 0;
    }

    /** Drops the task view's text and selection. */
    private void clearTask() {
        wrappedLines = null;
        detailText = "";
        resetState3();
    }

    /** Shows the current title as a notice over the screen. */
    private void showNotice() {
        showNotice(title);
    }

    /** Clears the rows of the current list before a new tab is loaded. */
    private void clearList() {
        itemNames = null;
        itemCount2 = 0;
        selectedIndex = 0;
        scrollOffset = 0;
    }

    /** Column change in modes 10 and 36 to 39: the selection starts again on the new column. */
    private void updateColumn() {
        // the bag of the new tab is requested and shown (handleAction)
        handleAction();
    }

    /** Mode 10: the column follows the tab that the popup was opened from. */
    private void selectTab(byte tab) {
        columnCount = tab;
    }

    /** Moves the cursor of the popup menu: 2 down, 3 left, 4 right. */
    private void moveOptionCursor(byte direction) {
        Button2 list = PendingAction.getInstance().popupMenu;
        if (direction == 2) {
            list.moveDown();
        } else if (direction == 3) {
            list.moveLeft();
        } else if (direction == 4) {
            list.moveRight();
        }
    }

    /** The stalls (-35 / -72): 2 down, 3 left, 4 right, as handleKey takes them (up calls it with 1). */
    private void moveItemCursor(byte direction) {
        handleKey(direction);
    }

    /** Takes the filter from the tab bar after a tab change. */
    private void refreshFilter() {
        filterType = menu.getSelectedIndex();
    }

    /** Requests the list again with the given filter. */
    private void reloadList(byte filter) {
        filterType = filter;
        resetState3();
        NetworkManager.getInstance().setWaiting(true);
        TaskManager.getInstance().requestList(filter, -1);
    }

    /** Shortcut screen (-81): the tab that is now selected. */
    private void refreshCategory() {
        // the shortcut screen's tab change (-81): the new tab's list
        onTabChanged();
    }

    /** Point mall (-11): requests the page of the tab unless it is already loaded. */
    private void selectOptionSet(int tab) {
        if (PendingAction.getInstance().pointShopItems.get(new Integer(tab)) == null) {
            NetworkManager.getInstance().setWaiting(true);
            Actions.getInstance().requestShop((byte) tab);
        }
    }

    /** Requests the data of the selected tab of the character panel (-7): the role's values. */
    public void requestTabData() {
        NetworkManager.getInstance().setWaiting(true);
        Actions.getInstance().requestStats(tabIndex2);
    }

    /** After a chat tab change (mode 42): the new tab's log is counted (the logs are kept on this side). */
    private void requestRecipeList() {
        PendingAction.getInstance().channel = menu.getSelectedIndex();
        refreshCount();
    }

    /** Absolute index of the selected row. */
    private int currentIndex() {
        return selectedIndex + scrollOffset;
    }

    /** Shows text as a scrolling line limited to width. */
    private void showItemText(String text, short width) {
        setScrollText(text, width);
    }

    /** Previous value of the selected row of the settings screen (60). */
    private void selectPreviousEntry() {
        moveCursorUp();
    }

    /** Next value of the selected row of the settings screen (60). */
    private void selectNextEntry() {
        moveCursorDown();
    }

    /** Touch on the slot bar of the shortcut screen: the slot becomes the selection. */
    private void selectSlot(int slot) {
        if (slot >= 0) {
            selectedIndex = (short) slot;
            useShortcut(slot);
        }
    }

    /** Tab change of the card view (-7) by touch, as the left and right keys do it. */
    private void onModeTabChanged() {
        tabIndex2 = menu.getSelectedIndex();
        relayout();
        requestTabData();
    }

    /** Character id of the player, the sender of gift mails. */
    public int getCharacterId() {
        return PendingAction.getInstance().playerId;
    }

    /** Sends a request for an item of the stall or mail form. */
    public void requestItem(String name, int kind, short slot, byte type, int value) {
        NetworkManager.getInstance().setWaiting(true);
        Actions.getInstance().requestItem(name, kind, slot, type, value);
    }

    /** The mail recipient chosen in the target list. */
    public void setRecipient(String name, int key) {
        selectedName = name;
        recipientKey = key;
    }

    /** Opens the chat input of this screen. */
    public void startInput() {
        title = "";
        TextUtil.inputActive = true;
    }

    /**
     * After the chat form's item picker put an item tag into the text (TextForm.insertItem /
     * insertSymbol): the picker closes and the chat form shows again.
     */
    public void refreshView() {
        PendingAction.getInstance().storageMode = 0;
        MessageBox.getInstance().removeLayer(3);
        TextForm.getInstance().show();
    }

    /** Opens the buy list of the shop (-72, -35). */
    public void openBuyItems() {
        // 购买物品 on the stall's goods: the gold confirm (121), which buys them
        confirmBuyWithCoins();
    }

    /** Confirm kind of the quest type: 1 for the accept dialog of normal quests, 2 otherwise. */
    public int questKind(int type) {
        return type == 0 ? 1 : 2;
    }

    /** Reloads the member list after a nickname was changed. */
    public void refreshList() {
        loadMemberList();
    }

    /** Stall list after an item was taken back: the count and soft keys follow the stall. */
    public void refreshShop() {
        itemCount2 = (short) PendingAction.getInstance().stallItems.size();
        setCoords(1, itemCount2 > 0 ? 4 : 100, 2);
    }

    /**
     * 设快捷键: the shortcut settings open on the chosen bag item, selected in the 药水 tab (bag
     * 36) or the 宝物 tab (39), which list the bag page shown; a skill opens the 技能 tab.
     */
    public void setShortcut(String name, int icon, int color) {
        curStoreId = (byte) (mode == 36 ? 1 : mode == 39 ? 4 : 0);
        open((byte) -81, "\u5feb\u6377\u952e");
        if (curStoreId != 0) {
            button.select(PendingAction.getInstance().bagGrid.getIndex(), false);
            button.setActive(true);
            menu.focused = false;
        }
    }

    /** Shows a linked item that carries its text in the code itself (codes from 2 up). */
    public void showLinkedItem(String code) {
        linkedItemCode = code;
        showText(code.substring(code.indexOf("[") + 1, code.lastIndexOf(']') > 0 ? code.lastIndexOf(']') : code.length()));
    }

}
