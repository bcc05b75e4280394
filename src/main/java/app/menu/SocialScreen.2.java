/*
 * Sets up and draws a menu screen whose content depends on a signed mode code passed to open().
 * open() resets shared network counters, the text cache and the scroll state, then runs the setup
 * for that mode: it fills lists held by the GameSession singleton, wraps help text, configures the
 * TabBar and text areas, and loads icons. The mode is stored only after that setup finishes. The
 * list loaders (loadList, checkDefaults, applyProps) fill item counts and preload icons through
 * MenuManager. drawList and drawScrollList share rowCount, pendingCount and scrollSpeed to scroll
 * wrapped text upward inside a clip once a start delay has run out.
 */
package app.menu;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Holds all state for one screen at a time; open() overwrites most fields, so a value left over
 * from an earlier mode survives only where the new mode's case does not set it.
 */
public class SocialScreen implements Drawable {
    public boolean shown = false;
    public final String labelAddBlacklist = "加为黑名";
    public boolean locked;
    public final String labelProfession = "职业：";
    public final String labelBack = "返　　回";
    public final String labelWriteMail = "写  邮   件";
    public final String labelReply = "回　　复";
    public final String labelFeaturedPosts = "精华帖子";
    public final String labelTeleport = "传　　送";
    public final String labelAddFriend = "加为好友";
    public final String labelAddMember = "添加成员";
    public final String labelInviteToGuild = "邀请入帮";
    public final String labelPromote = "提升职位";
    public final String labelDemote = "降低职位";
    public final String labelGuildUpgrade = "帮派升级";
    public final String labelAbandon = "遗        弃";
    public final String labelLeave = "脱        离";
    public final String labelSendMessage = "发送消息";
    public final String labelAcceptTask = "接受任务";
    public final String labelEquip = "装　　备";
    public final String labelUnequip = "卸　　下";
    public final String labelBuy = "购　　买";
    /**
     * Reset to 0, together with scrollOffset, by resetState3().
     */
    public short selectedIndex;
    public short scrollOffset;
    /**
     * Number of list rows that fit; open() first sets it from GameConfig.mountSlot and then many
     * modes overwrite it with a height divided by the font height.
     */
    public byte visibleRows;
    public byte state;
    public byte subState;
    public byte mode;
    /**
     * Height used when drawList and drawScrollList restore the clip after drawing; the restored
     * clip is this value plus 18.
     */
    private short listHeight2;
    /**
     * Start delay for text scrolling; resetScroll sets it to 3000, and the draw methods scroll
     * only once it is zero or below.
     */
    private int pendingCount;
    /**
     * Vertical pixel offset added to the text top while drawing; it becomes more negative as the
     * text scrolls up.
     */
    private short rowCount;
    /**
     * Pixels subtracted from rowCount on each draw call once scrolling is active.
     */
    public byte scrollSpeed;
    public int extraValue;
    public String title = "";
    public String[] hints;
    private String caption = "";
    /**
     * Help or info text already wrapped to the panel width; some modes also hand it to the draw
     * helpers.
     */
    public String[] wrappedLines;
    /**
     * Number of entries in the current mode's list, taken from the vector that the mode fills.
     */
    public short itemCount2;
    public byte itemKind;
    public byte menuIndex;
    public byte baseY;
    public byte direction;
    public boolean closing = false;
    public boolean drawBackground = true;
    public boolean confirmed;
    /**
     * Tab strip reused by many modes; each one calls setup with its own labels and selected tab
     * and sets cyclic itself.
     */
    public TabBar menu = new TabBar();
    public FrameTimer animator;
    public byte tabIndex;
    public Button2 cursor;
    private String[] commandNames;
    public byte tabIndex2;
    /**
     * Shared across instances; mode 10 copies it into hints.
     */
    public static String[] actionNames;
    public Entity button;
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
    private FontMetrics layout;
    private boolean initialized;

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
                if (GameSession.getInstance().entryList == null) {
                    GameSession.getInstance().entryList = new Vector(1);
                    GameSession.getInstance().entryExtras = new Vector(1);
                }

                this.setItems(GameSession.getInstance().entryList, 0, 38);
                // A non-empty list switches the middle coordinate from 100 to 26, the same
                // empty/non-empty split loadList uses with 100 and 4.
                if (GameSession.getInstance().entryList.size() > 0) {
                    this.setCoords(1, 26, 2);
                }
                break;
            case -90:
                new HintBox("地图", 0, newMode);
                // Text and coordinates go to HintBox.getInstance() right after the HintBox is
                // constructed.
                HintBox.getInstance().setText(GameConfig.mapLoadingText);
                HintBox.getInstance().setCoords(1, 100, 2);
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
                GameSession.getInstance().optionList = new Vector(UiLayout.uploadOptions.length);
                String[] uploadItems = new String[UiLayout.uploadOptions.length];

                for(int i = 0; i < UiLayout.uploadOptions.length; ++i) {
                    uploadItems[i] = UiLayout.uploadOptions[i];
                    GameSession.getInstance().optionList.addElement(uploadItems[i]);
                }

                this.itemCount2 = (short)GameSession.getInstance().optionList.size();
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
                GameSession.getInstance().optionList = new Vector(UiLayout.screenshotOptions.length);
                String[] screenshotItems = new String[UiLayout.screenshotOptions.length];

                for(int i = 0; i < UiLayout.screenshotOptions.length; ++i) {
                    screenshotItems[i] = UiLayout.screenshotOptions[i];
                    GameSession.getInstance().optionList.addElement(screenshotItems[i]);
                }

                this.itemCount2 = (short)GameSession.getInstance().optionList.size();
                this.visibleRows = (byte)((int)this.itemCount2);
                this.setCoords(1, 0, 2);
                break;
            case -86:
                this.setCoords(1, 16, 2);
                break;
            case -85:
                this.selectNote((short)0);
                // Each entry takes two font-height rows; for example, with cursorX 320 and
                // fontHeight 16, (320-38-31-12-16+4)/32 = 227/32 = 7 rows.
                this.visibleRows = (byte)((GameConfig.cursorX - 38 - 31 - 12 - GameConfig.fontHeight + 4) / (2 * GameConfig.fontHeight));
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
                if (newMode == -72) {
                    this.cursor.setFocused(true);
                    GameSession.getInstance().bottomTextArea.setFocused(false);
                    this.tabIndex = 0;
                }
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
                NetworkManager.getInstance().setPending(true);
                TaskManager.getInstance().requestList((byte)1, -1);
                // Faction 1 gets its own tab labels; faction 0 and any other value fall back to
                // factionTabs0.
                if (Config.player.faction == 0) {
                    this.commandNames = UiLayout.factionTabs0;
                } else if (Config.player.faction == 1) {
                    this.commandNames = UiLayout.factionTabs1;
                } else {
                    this.commandNames = UiLayout.factionTabs0;
                }

                this.menu.setup((short)4, (short)38, (short)UiLayout.panelWidth, (short)32, this.commandNames, (byte)this.rowIndex);
                this.menu.cyclic = true;
                this.initLayout();
                break;
            case -44:
                this.resetScroll();
                // Count and coordinates change only when messages exist; otherwise itemCount2
                // keeps whatever value it had before.
                if (GameSession.getInstance().messageList != null && !GameSession.getInstance().messageList.isEmpty()) {
                    this.itemCount2 = (short)GameSession.getInstance().messageList.size();
                    this.setCoords(1, 4, 2);
                }

                GameSession.getInstance().viewMode = 3;
                break;
            case -43:
                // The top text area is created only once and then kept in the session; its height
                // is half of cursorX minus the top tab bar's bottom and 24.
                if (GameSession.getInstance().topTextArea == null) {
                    GameSession.getInstance().topTextArea = new Button2(4, 50, UiLayout.panelWidth, (GameConfig.cursorX >> 1) - GameSession.getInstance().topTabBar.bottomY - 24, 16, true);
                    GameSession.getInstance().topTextArea.setText(GameSession.getInstance().topText, true);
                    GameSession.loadingPanel.setActive(true);
                    GameSession.getInstance().topTextArea.refresh();
                }

                // The bottom tab strip and text area are set up only when the first bottom label
                // exists; the strip starts at half of cursorX.
                if (GameSession.getInstance().bottomTabLabels != null && GameSession.getInstance().bottomTabLabels[0] != null) {
                    this.menu.setup((short)12, (short)(GameConfig.cursorX >> 1), (short)(GameConfig.scrollOffset - 24), (short)32, GameSession.getInstance().bottomTabLabels, (byte)0);
                    this.menu.cyclic = false;
                    this.menu.select((byte)GameSession.getInstance().bottomTabIndex);
                    this.onSubCommand((byte)10);
                    if (GameSession.getInstance().bottomTextArea == null) {
                        // The bottom area starts focused only if the top one is not, so exactly
                        // one of the two holds focus.
                        GameSession.getInstance().bottomTextArea = new Button2(4, this.menu.bottomY, UiLayout.panelWidth, GameConfig.cursorX - 38 - this.menu.bottomY - 6, 16, !GameSession.getInstance().topTextArea.isFocused());
                    }
                }

                this.updateTabState();
                GameSession.loadingPanel.setActive(false);
                break;
            case -39:
                // First entry builds the top tab bar and text area; later entries reuse the ones
                // already in the session.
                if (GameSession.getInstance().topTextArea == null) {
                    GameSession.getInstance().topTabBar.setup((short)12, (short)38, (short)(GameConfig.scrollOffset - 24), (short)32, GameSession.getInstance().topTabLabels, (byte)0);
                    GameSession.getInstance().topTabBar.cyclic = false;
                    GameSession.getInstance().topTextArea = new Button2(4, GameSession.getInstance().topTabBar.bottomY, UiLayout.panelWidth, (GameConfig.cursorX >> 1) - GameSession.getInstance().topTabBar.bottomY, 16, true);
                    GameSession.getInstance().topTextArea.setText(GameSession.getInstance().topText, true);
                    GameSession.loadingPanel.setActive(true);
                    GameSession.getInstance().topTextArea.refresh();
                }

                this.menu.setup((short)12, (short)(GameConfig.cursorX >> 1), (short)(GameConfig.scrollOffset - 24), (short)32, GameSession.getInstance().bottomTabLabels, (byte)0);
                this.menu.cyclic = false;
                this.menu.select((byte)GameSession.getInstance().bottomTabIndex);
                if (GameSession.getInstance().bottomTextArea == null) {
                    // New bottom area sits 32 pixels below the middle line; an existing one
                    // instead gets focus opposite to the top area, and the matching menu command
                    // (3 for bottom, 2 for top) is run again.
                    GameSession.getInstance().bottomTextArea = new Button2(4, (GameConfig.cursorX >> 1) + 32, UiLayout.panelWidth, GameConfig.cursorX - 38 - this.menu.bottomY, 16, !GameSession.getInstance().topTextArea.isFocused());
                } else {
                    GameSession.getInstance().bottomTextArea.setFocused(!GameSession.getInstance().topTextArea.isFocused());
                    if (GameSession.getInstance().bottomTextArea.isFocused()) {
                        this.onMenuCommand((byte)3);
                    } else if (GameSession.getInstance().topTextArea.isFocused()) {
                        this.onMenuCommand((byte)2);
                    }
                }

                GameSession.loadingPanel.setActive(false);
                break;
            case -36:
                // Loads the icon image only once and keeps it in the session for later opens.
                if (GameSession.getInstance().sysIconImage == null) {
                    GameSession session = GameSession.getInstance();
                    Resources.getInstance();
                    session.sysIconImage = Resources.loadImage("sys_icon", "ui");
                }

                this.selectMailItem((short)0);
                // One font-height row per entry, unlike mode -85, which divides by two rows per
                // entry.
                this.visibleRows = (byte)((GameConfig.cursorX - 38 - 31 - 12 - GameConfig.fontHeight + 4) / GameConfig.fontHeight);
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
                    this.menu.setup((short)4, (short)38, (short)UiLayout.panelWidth, (short)32, this.commandNames, (byte)this.listType);
                    NetworkManager.getInstance().setPending(true);
                    this.initLayout();
                    TaskManager.getInstance().requestRelations((byte)1, (byte)2, "");
                }

                if (newMode == -33) {
                    this.listType = 2;
                    this.menu.setup((short)4, (short)38, (short)UiLayout.panelWidth, (short)32, this.commandNames, (byte)this.listType);
                    this.initLayout();
                    NetworkManager.getInstance().setPending(true);
                    TaskManager.getInstance().requestRelations((byte)1, (byte)3, "");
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
                String noticeText = TextUtil.toText(GameSession.getInstance().noticeData);
                this.wrappedLines = TextUtil.wrap(noticeText, TextUtil.getWidth() - 12);
                this.initLayout();
                this.animator = new FrameTimer(noticeText, this.layout.getCell(2, 1).getX() + 12, 42, this.layout.getCell(2, 1).getWidth() - 24, GameConfig.cursorX - 36 - 38, 6896918, (byte)0);
                this.setCoords(1, 100, 2);
                break;
            case -25:
                // Each open starts a fresh results table, so earlier test results are dropped.
                GameConfig.testResults = new Hashtable();
                // The prompt names the connection type from NetConfig.useHttp.
                String testText = "点击确定开始测试网络连接\n" + (NetConfig.useHttp ? "\nHTTP连接\n" : "\nSOCKET 连接\n");
                this.wrappedLines = TextUtil.wrap(testText, TextUtil.getWidth() - 12);
                this.initLayout();
                this.animator = new FrameTimer(testText, this.layout.getCell(2, 1).getX() + 12, 42, this.layout.getCell(2, 1).getWidth() - 24, GameConfig.cursorX - 36 - 38, 255, (byte)0);
                this.setCoords(1, 0, 2);
                break;
            case -24:
                this.wrappedLines = TextUtil.wrap("注意：只能为同服务器的账户充值，确定为" + GameSession.getInstance().rechargeTarget + "充值吗？", TextUtil.getWidth() - 12);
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
                String faceValue = ((String[])GameSession.getInstance().cardOptions.elementAt(getInstance().getSelectedIndex()))[4];
                this.wrappedLines = TextUtil.wrap("请确认您的充值信息\n面值：" + faceValue + "\n序列号：" + GameSession.getInstance().cardSerial + "\n密码：" + GameSession.getInstance().cardPassword + "\n提示：若您选择的充值卡金额与您持有的充值卡面值不符，将导致交易失败，充值卡也可能失效", TextUtil.getWidth() - 12);
                this.initLayout();
                this.setCoords(1, 0, 2);
                break;
            case -19:
                Input.getInstance().handle((byte)-19);
                break;
            case -18:
                // Column 5 of the selected card row is the description shown as wrapped text.
                String cardInfo = ((String[])GameSession.getInstance().cardOptions.elementAt(getInstance().getSelectedIndex()))[5];
                this.wrappedLines = TextUtil.wrap(cardInfo, TextUtil.getWidth() - 12);
                this.initLayout();
                this.setCoords(1, 0, 2);
                break;
            case -16:
                this.title = "点数充值";
                // text must be a decimal index into rechargeChannels; a non-numeric value makes
                // Integer.parseInt throw and an out-of-range one makes elementAt throw.
                String channelInfo = ((String[])GameSession.getInstance().rechargeChannels.elementAt(Integer.parseInt(text)))[5];
                this.wrappedLines = TextUtil.wrap(channelInfo, TextUtil.getWidth() - 12);
                this.initLayout();
                GameSession.getInstance().cardOptions = new Vector(2, 2);
                // Column 2 of the channel row is the key compared with column 2 of each card
                // below.
                String channelKey = ((String[])GameSession.getInstance().rechargeChannels.elementAt(Integer.parseInt(text)))[2];

                // Keep only the cards that belong to the chosen channel.
                for(int i = 0; i < GameSession.getInstance().rechargeCards.size(); ++i) {
                    if (channelKey.equals(((String[])GameSession.getInstance().rechargeCards.elementAt(i))[2])) {
                        GameSession.getInstance().cardOptions.addElement(GameSession.getInstance().rechargeCards.elementAt(i));
                    }
                }

                this.itemCount2 = (short)GameSession.getInstance().cardOptions.size();
                this.setCoords(1, 0, 2);
                break;
            case -15:
                this.wrappedLines = TextUtil.wrap("可以为每个单独包裹分别扩容，多次扩容收费会逐渐提高", TextUtil.getWidth() - 12);
                this.initLayout();
                // Points cardOptions at the shared static vector itself, so later changes through
                // either reference affect both.
                GameSession.getInstance().cardOptions = GameSession.bagExpandOptions;
                this.itemCount2 = (short)GameSession.getInstance().cardOptions.size();
                this.setCoords(1, 0, 2);
                break;
            case -11:
                this.commandNames = GameSession.propTabLabels;
                this.menu.setup((short)4, (short)38, (short)UiLayout.panelWidth, (short)32, this.commandNames, (byte)0);
                this.menu.cyclic = true;
                this.initLayout();
                // The text area is the cell width minus 28; its height is half the space under the
                // tab bar minus half a font height, e.g. with cursorX 320, bottomY 70 and
                // fontHeight 16: (320-31-72-2 >> 1) - 8 = 107 - 8 = 99.
                int textWidth = this.layout.getCell(2, 1).getWidth() - 12 - 16;
                int textHeight = (GameConfig.cursorX - 31 - (this.menu.bottomY + 2) - 2 >> 1) - (GameConfig.fontHeight >> 1);
                // The first prop group's size is used and its icons are preloaded, which matches
                // tab 0 being selected.
                GameSession.getInstance().bottomTextArea = new Button2(14, this.menu.bottomY + 8, textWidth, textHeight, GameSession.propTabSizes[0], false);
                this.applyProps(0);
                break;
            case -7:
                this.openMainMenu();
                break;
            case -6:
                // The selected actor is cast to Player, so this mode expects a Player to be
                // selected; a copy is stored and its info requested.
                GameSession.getInstance().viewedCharacter = ((Player) GameSession.getInstance().selectedActor).copyCharacter();
                GameSession.getInstance().viewedCharacter.requestInfo((byte)0, GameSession.getInstance().viewedCharacter.roleId, (byte)1);
                this.buildInfoText(4);
                // The x position is (scrollOffset - 115) halved; for example, 240 gives 62.
                this.button = new Entity((short)(GameConfig.scrollOffset - 115 >> 1), (short)40, true, true, true, true);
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
                this.update(GameSession.getInstance().panelState);
                // A selected slot (anything but -1) puts the screen in item kind 1; otherwise kind
                // 2 is used.
                if (GameSession.getInstance().selectedSlot != -1) {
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
                GameSession.getInstance().viewedCharacter = Config.player.copyCharacter();
                GameSession.getInstance().viewedCharacter.requestDetails((byte)0, GameSession.getInstance().viewedCharacter.roleId);
                GameSession.getInstance().viewedCharacter.setPreview(true);
                break;
            case 11:
                this.initMemberList();
                break;
            case 34:
                this.setItems(GameSession.getInstance().messageList);
                break;
            case 35:
                this.commandNames = UiLayout.boardTabs;
                this.setBoardItems(newMode, GameSession.getInstance().boardData);
                this.menu.setup((short)4, (short)38, (short)UiLayout.panelWidth, (short)32, this.commandNames, (byte)this.boardIndex2);
                this.menu.cyclic = true;
                this.initLayout();
                // Rows that fit between the tab bar and the footer; e.g. cursorX 320, bottomY 70,
                // fontHeight 16 gives (320-70-31-16)/16 = 12.
                this.visibleRows = (byte)((GameConfig.cursorX - this.menu.bottomY - 31 - GameConfig.fontHeight) / GameConfig.fontHeight);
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
                this.tabIndex2 = GameSession.getInstance().settingsTab;
                this.menu.setup((short)4, (short)38, (short)UiLayout.panelWidth, (short)32, UiLayout.settingsTabs, (byte)this.tabIndex2);
                this.menu.cyclic = true;
                this.initLayout();
                this.setCoords(1, 4, 2);
                this.visibleRows = (byte)((GameConfig.cursorX - this.menu.bottomY - 31 - GameConfig.fontHeight) / GameConfig.fontHeight);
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
                this.buildSkillList();
                this.buildVipList();
                this.ensureTabs();
                this.commandNames = UiLayout.bookTabs;
                this.loadList(this.tabIndex2);
                this.menu.setupWithArea((short)4, (short)38, (short)UiLayout.panelWidth, (short)32, this.commandNames, (byte)this.tabIndex2, GameConfig.scrollOffset, (short)UiLayout.bookPanelHeight);
                this.initLayout();
                // Row count comes from the fixed book panel height less 25 pixels, not from the
                // tab bar position.
                this.visibleRows = (byte)((UiLayout.bookPanelHeight - 25) / GameConfig.fontHeight);
                break;
            case 63:
                this.clearState();
                // Loads the image only once and keeps it in the session.
                if (GameSession.getInstance().doneImage == null) {
                    GameSession session = GameSession.getInstance();
                    Resources.getInstance();
                    session.doneImage = Resources.loadImage("done", "ui");
                }

                this.commandNames = UiLayout.taskTabs;
                this.showTask();
                this.menu.setup((short)4, (short)38, (short)UiLayout.panelWidth, (short)32, this.commandNames, (byte)this.tabIndex2);
                this.menu.cyclic = true;
                this.initLayout();
                this.visibleRows = (byte)((GameConfig.cursorX - this.menu.bottomY - 31 - GameConfig.fontHeight) / GameConfig.fontHeight);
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
        if (GameSession.getInstance().propGroups != null && GameSession.getInstance().propGroups.size() > 0) {
            Hashtable props = (Hashtable)GameSession.getInstance().propGroups.get(new Integer(group));
            if (props != null) {
                Enumeration elements = props.elements();

                while(elements.hasMoreElements()) {
                    ListItem item = (ListItem)elements.nextElement();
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
            this.loadList((byte)this.tabIndex2);
        }

    }

    /**
     * Tab 0 reads firstTabItems and every other value reads secondTabItems; a null or empty list
     * gives a count of 0 and the same coordinates open() uses for empty lists.
     */
    private void loadList(byte tab) {
        this.resetState3();
        this.itemCount2 = 0;
        if ((tab == 0 ? GameSession.getInstance().firstTabItems != null : GameSession.getInstance().secondTabItems != null) && (tab == 0 ? !GameSession.getInstance().firstTabItems.isEmpty() : !GameSession.getInstance().secondTabItems.isEmpty())) {
            this.itemCount2 = tab == 0 ? (short)GameSession.getInstance().firstTabItems.size() : (short)GameSession.getInstance().secondTabItems.size();

            // Preloads the prop icon of every item so drawing the list does not have to load them.
            for(short i = 0; i < (tab == 0 ? GameSession.getInstance().firstTabItems.size() : GameSession.getInstance().secondTabItems.size()); ++i) {
                short iconId = ((Item)(tab == 0 ? GameSession.getInstance().firstTabItems.elementAt(i) : GameSession.getInstance().secondTabItems.elementAt(i))).iconId;
                MenuManager.getInstance().loadIcon(iconId, "prop");
            }

            // A new list font is created on every non-empty load.
            GameSession.getInstance().listFont = FontHolder.create(TextUtil.getWidth(), (short)GameConfig.fontHeight, 1144385017);
            this.setCoords(1, 4, 2);
        } else {
            this.itemCount2 = 0;
            this.setCoords(1, 100, 2);
        }
    }

    /**
     * Reads every default item, preloading icons only for items whose state is non-zero;
     * defaultItems must not be null.
     */
    public void checkDefaults() {
        this.resetState3();
        this.itemCount2 = 0;
        this.itemCount2 = (short)GameSession.getInstance().defaultItems.size();

        for(int i = 0; i < this.itemCount2; ++i) {
            ListItem item = (ListItem)GameSession.getInstance().defaultItems.elementAt(i);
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
            graphics.setClip(0, top, GameConfig.scrollOffset, height + 2);
            MenuManager.getInstance().drawLines(graphics, lines, 15, top + this.rowCount, (byte)20);
            // Restores a full-width clip of listHeight2 + 18, so any drawing after this call is
            // limited to that height.
            graphics.setClip(0, 0, GameConfig.scrollOffset, this.listHeight2 + 18);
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

            graphics.setClip(0, top, GameConfig.scrollOffset, height + 2);
            MenuManager.getInstance().drawLines(graphics, lines, x, top + this.rowCount, (byte)20);
            graphics.setClip(0, 0, GameConfig.scrollOffset, this.listHeight2 + 18);
        }
    }
}
