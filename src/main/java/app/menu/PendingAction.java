package app.menu;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The session data of the running game (Static index 5): lists, tables and selections that the
 * server's replies fill and the screens read, plus the widgets the screens share. One object,
 * reached through getInstance(); the static fields are reset through Static.
 */
public class PendingAction {

    private static PendingAction instance;

    public static Vector bagExpandOptions;
    /** Team rows per tab (mode 35). */
    public static int[] boardCounts;
    public static String channelCode;
    public static Button2 cursor;
    public static int[] defaultSelections;
    public static AbilityStats dialogOverlay;
    public static boolean hasInlayStone;
    public static int itemColor;
    public static ActivePanel loadingPanel;
    public static ActivePanel mainPanel;
    public static String pointsText;
    public static String[] propTabLabels;
    public static int[] propTabSizes;
    public static boolean punchInfoLoaded;
    /** Master / apprentice rows per tab (mode -48). */
    public static int[] rowCounts;
    public static Vector serverList;
    public static ActivePanel shopPanel;
    public static Button shortcutSwitch;
    public static int[] slotFlags;
    public static Button softKeys;

    public int actionIndex;
    public Vector activeSkills;
    public Button2 bagGrid;
    /** The bag: Integer slot -> Item. */
    public Hashtable bagItems;
    public Button2 bagList;
    /** Number of bag slots. */
    public int bagSlotCount;
    public Vector baseSkills;
    public Button2 blacklistView;
    public Vector boardData;
    public Vector bookSlots;
    public int bottomTabIndex;
    public String[] bottomTabLabels;
    public Button2 bottomTextArea;
    public Vector buffList;
    public int buyCount;
    public int buyMode;
    public Button2 candidateList;
    public Vector cardOptions;
    public String cardPassword;
    public String cardSerial;
    public byte[] categories;
    public Vector categoryEntries;
    public Hashtable categoryTables;
    public TabBar categoryTabs;
    /** The chat tab on screen (0..8); channelNMessages holds tab N's log (7 and 8 hold Strings). */
    public byte channel;
    public Vector channel0Messages;
    public Vector channel1Messages;
    public Vector channel2Messages;
    public Vector channel3Messages;
    public Vector channel4Messages;
    public Vector channel5Messages;
    public Vector channel6Messages;
    public Vector channel7Messages;
    public Vector channel8Messages;
    public Vector characterList;
    public Hashtable characterMap;
    /** The send code of the chat form: 0 private, 1 world, 2 area, 3 team, 4 guild, 10 race. */
    public byte chatChannel;
    public int chatTarget;
    public String[] columnTitles;
    public int currentKey;
    public MailEntry currentMail;
    public NpcData currentNpc;
    public int currentPage = 1;
    public MailTarget currentTarget;
    public Vector currentTasks;
    public int cursorIndex;
    public Hashtable detailItems;
    public Vector detailLines;
    public boolean detailRequested;
    public Item detailTarget;
    public boolean dialogActive;
    public int dialogStep;
    public NpcData dialogTarget;
    public Image doneImage;
    public String effectName;
    public int effectTime;
    public AvatarView emoticons;
    public Vector entries;
    public Vector entryExtras;
    public Vector entryList;
    public int entrySource;
    public Hashtable entryTable;
    public Hashtable equipItems;
    public Hashtable equipment;
    public Hashtable equippedItems;
    public Vector extraSkills;
    public int[] fieldLimits;
    public String[] fieldValues;
    public int fifthPage = 1;
    public TabBar filterTabs;
    public int firstPage = 1;
    public Button2 firstPanel;
    public Vector firstTabItems;
    public int forumId;
    public int fourthPage = 1;
    public Button2 friendView;
    public boolean fromQuest;
    public int gold;
    public Button2 goldItemMenu;
    /** NPC shop buy pages: Integer tab -> Hashtable of goods. */
    public Hashtable goldShopItems;
    public int guildAction;
    public FrameTimer guildEffect;
    public FrameTimer headerEffect;
    public Button headerImage;
    public boolean headerShown;
    public boolean inlayConfirmed;
    public int inlayItemId;
    public byte inlayItemKey;
    public boolean inlayReady;
    public String inlayTip;
    public int inputMode;
    public int inputState;
    public int itemCount;
    public Button2 itemGrid;
    public Hashtable itemInfo;
    public Button2 itemMenu;
    public Vector itemPacks;
    public int itemSlot;
    public Hashtable itemTable;
    public int itemTotal;
    public long lastQuestionTime;
    public String lastTitle;
    public Button2 leftList;
    public Button2 listFont;
    /** Rows of the list screen on show (friends, mail, ...), filled by the list replies. */
    public Vector listItems;
    public int listMode;
    public boolean listReady;
    public Hashtable lists;
    public int loopTaskDone;
    public int loopTaskTotal;
    public String mailLabel;
    public Hashtable mapCache;
    public Hashtable mapData;
    public String[] mapNames;
    public Image[] mapTiles;
    public int marriageState;
    public int maxNameLength;
    public int maxStallItems;
    /** PopupMenu back stack: {menuId, index, offset, mode} entries. */
    public Vector menuHistory;
    public boolean menuOpen;
    public Vector menuOptions;
    public Vector messageList;
    public int minNameLength;
    public Image newMessageIcon;
    public Hashtable nicknames;
    public ActivePanel notice;
    public byte[] noticeData;
    public boolean noticeShown;
    public Vector noticeText;
    public int noticeTimer;
    public Vector npcList;
    public Hashtable npcMap;
    public Vector npcSteps;
    public Vector offerItems;
    public boolean openedFromMenu;
    public Vector optionList;
    public Hashtable optionTables;
    public String orderExtra;
    public String orderId;
    public Vector otherList;
    public String otherRoleName;
    public ScrollPanel overlay;
    public Vector packStack = new Vector();
    public int pageCursor;
    public int pageIndex;
    public int parentBox;
    public RoleInfo partner;
    public Hashtable partnerTradeItems;
    public Vector passiveSkills;
    public Vector pathStack;
    public String[] payParams;
    public AbilityStats pendingDialog;
    public String pendingInput;
    public Invite pendingInvite;
    public Vector pendingList;
    public MailEntry pendingMail;
    public String pendingName;
    public Button2 pendingReward;
    public Skill pendingSkill;
    public int pendingState;
    public RoleInfo pendingTarget;
    public boolean phoneBindPending;
    public boolean plainColors;
    /** The own role (the same record Config.instance.getPlayer() returns). */
    public RoleInfo player;
    public int playerId;
    public Vector playerList;
    public Vector playerNames;
    /** Point shop: Integer tab -> Hashtable of its goods. */
    public Hashtable pointShopItems;
    public Button2 popupMenu;
    public boolean popupShown;
    public Vector posts;
    public Button2 primaryButton;
    public Button2 primaryList;
    public Hashtable primaryTable;
    public Hashtable propGroups;
    public int[] punchCosts;
    public Vector questDetails;
    public Vector questList;
    public Vector quests;
    public boolean questViewRequested;
    public Vector rankData;
    public Vector rankingEntries;
    public String[] rankingNames;
    public String[] rankLabels;
    public Vector rankRows;
    public Vector rankSideTable;
    public Hashtable rankTable;
    public byte[] rankTypes;
    public Vector rechargeCards;
    public Vector rechargeChannels;
    public Vector rechargeEntries;
    public boolean refreshPending;
    public Button2 rightList;
    public Vector roles;
    public Hashtable rootOptions;
    public Vector roundData;
    public String savedAccount;
    public String savedPassword;
    public String sceneTitle;
    public Vector screenStack = new Vector();
    public int scrollOffset;
    public int scrollTop;
    public Button2 secondaryButton;
    /** Items of the stall modes (-35, -72); the other modes use bagItems. */
    public Hashtable secondaryItems;
    public Button2 secondaryList;
    public int secondPage = 1;
    public Button2 secondPanel;
    public Vector secondSkillList;
    public Vector secondTabItems;
    public byte selectedCategory;
    public Item selectedEntry;
    public byte selectedHole;
    public int selectedId;
    public Button2 selectedItem;
    public byte selectedMenuIndex;
    public int selectedOption;
    public RoleInfo selectedPlayer;
    public int selectedSlot = -1;
    public RoleInfo selfInfo;
    public String serialNumber;
    public byte settingsTab;
    public ShareInfo shareInfo;
    public Button2 shopGrid;
    public int shopItemId;
    public Hashtable shopItems;
    public Button2 shopSelection;
    public int shopSlotCount;
    public boolean showItemList;
    public boolean showTitle;
    public Vector skillList;
    public Vector skillSlots;
    public int slotIndex;
    public int sortMode;
    public RoleInfo spouse;
    public RoleInfo spouseInfo;
    public int stage;
    public int stallCells;
    public Hashtable stallDetails;
    public Hashtable stallItems;
    public int storageMode;
    public Button2 subMenu;
    public Vector subOptions;
    public Hashtable subOptionTable;
    public Image sysIconImage;
    public Hashtable tabItems;
    /** NPC shop sell side: the table name of each tab; tabItems maps that name to the table. */
    public String[] tabKeys;
    public Hashtable tableById;
    public String[] tableKeys;
    public Hashtable tablesByKey;
    public byte[] tabSlotCounts;
    public RoleInfo target;
    public Button2 targetList;
    public Faction targetPlayer;
    public Vector targets;
    public Quest taskInfo;
    public Vector tasks;
    public Vector teamMembers;
    public boolean teleportFlag;
    public int thirdPage = 1;
    public TabBar topTabBar;
    public String[] topTabLabels;
    public String topText;
    public Button2 topTextArea;
    public Hashtable tradeItems;
    public int tradeMode;
    public int tradePartnerId;
    public int unreadCount;
    public Image unreadMailIcon;
    public int variantIndex;
    public RoleInfo viewedCharacter;
    public Hashtable viewedEquipment;
    public int viewMode;
    public Hashtable warehouseItems;
    public int zoomLevel;

    static {
        // Index 5 must match case 5 in both of Static's switches.
        Static.regClass(5);
        cinitclone();
    }

    public static PendingAction getInstance() {
        if (instance == null) {
            instance = new PendingAction();
        }
        return instance;
    }

    /**
     * Start values of the static fields: the shared widgets, hidden, and one row count per tab of
     * the team (35) and master (-48) screens; the other tables stay empty until a reply fills them.
     */
    public static void cinitclone() {
        // The shared text cursor stays hidden until a text screen sizes and shows it.
        cursor = new Button2(0, 0, 0, 0, 1, false);
        cursor.setVisible(false);
        // The shared panels start hidden; the screens that use them switch them on.
        mainPanel = new ActivePanel();
        mainPanel.setActive(false);
        loadingPanel = new ActivePanel();
        loadingPanel.setActive(false);
        shopPanel = new ActivePanel();
        shopPanel.setActive(false);
        dialogOverlay = new AbilityStats();
        softKeys = new Button(null, 0, 0);
        // Shortcut binding (mode -81) works while this switch is on; it starts on.
        shortcutSwitch = new Button(null, 0, 0);
        shortcutSwitch.setState(1);
        bagExpandOptions = new Vector();
        boardCounts = new int[2];
        rowCounts = new int[2];
        slotFlags = new int[2];
        channelCode = null;
        pointsText = "";
        itemColor = 0;
        hasInlayStone = false;
        punchInfoLoaded = false;
        defaultSelections = null;
        propTabLabels = null;
        propTabSizes = null;
        serverList = null;
    }

    /** Drops the session object and nulls or zeroes every static field. */
    public static void clears() {
        instance = null;
        bagExpandOptions = null;
        boardCounts = null;
        channelCode = null;
        cursor = null;
        defaultSelections = null;
        dialogOverlay = null;
        hasInlayStone = false;
        itemColor = 0;
        loadingPanel = null;
        mainPanel = null;
        pointsText = null;
        propTabLabels = null;
        propTabSizes = null;
        punchInfoLoaded = false;
        rowCounts = null;
        serverList = null;
        shopPanel = null;
        shortcutSwitch = null;
        slotFlags = null;
        softKeys = null;
    }
}
