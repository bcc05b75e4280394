/*
 * Runs a shortcut-setting screen. initList lays out a tab strip (menu) and an item grid (button),
 * and the grid's contents depend on the static curStoreId tab. drawShortcutPanel paints the
 * shortcut bar, the tabs and the grid, and hands the grid the table for the current tab.
 * handleShortcutKey and useShortcut bind the selected grid entry to a shortcut slot through
 * MenuManager. onTabChanged rebuilds the list whenever the tab changes. The other methods turn
 * list focus and selection into GameConfig.currentCommand values and setCoords calls, and
 * cinitclone and clears reset the static state.
 */
package app.menu;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class SocialScreen implements Drawable {
    public boolean isActive = false;

    public final String MENU_GROUP = "加为黑名";
    public boolean b;
    public final String LABEL_LEVEL = "等级：";
    public final String LABEL_JOB = "职业：";
    private final String LABEL_MONEY = "金钱：";
    /**
     * Static, so it is shared by every instance; both cinitclone and clears set it back to null.
     */
    public static Button[] itemTemplates;
    public final String BUTTON_SKILL_LEVEL = "技能升级";
    public final String BUTTON_WRITE_MAIL = "写  邮   件";
    public final String BUTTON_ESSENCE_POSTS = "精华帖子";
    public final String BUTTON_TO_BLACKLIST = "加黑名单";
    public final String BUTTON_TELEPORT = "传　　送";
    public final String BUTTON_ADD_FRIEND = "加为好友";
    public final String BUTTON_WEAR = "装　　备";
    public final String BUTTON_REMOVE = "卸　　下";
    public final String BUTTON_VIEW = "查看属性";
    public final String BUTTON_BUY = "购　　买";

    /**
     * getRoleTitle reads this: 34 gives guild rank labels and 35 gives team numbers. switchTab
     * sets it to 10 for area 0 and checks it for -35 and -72 to choose altSkillTable.
     */
    public byte tip;
    private String inputText = "";

    /**
     * Set only by switchTab, to the area number 0 to 3. It records which of listPanel, rightList
     * or menu has focus, and 3 means none of them.
     */
    public byte focusArea;
    /**
     * The arrow sprites load once, guarded by the null check, and get directions 1 and 3.
     * menuResId is rebuilt on every call, so it always reflects the current NetConfig values. Each
     * flag becomes 1 or 2, option values are stored plus one, and tab through tab9 hold those
     * entries minus one.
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
        menuResId = new byte[10];
        if (NetConfig.renameVisible) menuResId[0] = 1;
        else menuResId[0] = 2;
        if (NetConfig.addBlacklistVisible) menuResId[1] = 1;
        else menuResId[1] = 2;
        if (NetConfig.removeBlacklistVisible) menuResId[2] = 1;
        else menuResId[2] = 2;
        if (NetConfig.addFriendVisible) menuResId[3] = 1;
        else menuResId[3] = 2;
        if (NetConfig.removeFriendVisible) menuResId[4] = 1;
        else menuResId[4] = 2;

        // Inverted relative to the other flags, so a greyed info entry gets 2 where the others get
        // 1 when set.
        if (NetConfig.infoGreyed)
            menuResId[5] = 2;
        else menuResId[5] = 1;
        // Options are stored plus one; for example an upgradeOption of 0 becomes 1 here, and tab6
        // turns it back into 0.
        menuResId[6] = (byte) (NetConfig.upgradeOption + 1);
        menuResId[7] = (byte) (NetConfig.viewOption + 1);
        menuResId[8] = (byte) (NetConfig.tradeOption + 1);
        if (NetConfig.shopEnabled) {
            menuResId[9] = 1;
        } else {
            menuResId[9] = 2;
        }

        // Subtracting one maps each flag entry to 0 (set, or not greyed) or 1, and restores option
        // values to their raw NetConfig number.
        this.tab = (byte) (menuResId[0] - 1);
        this.tab1 = (byte) (menuResId[1] - 1);
        this.tab2 = (byte) (menuResId[2] - 1);
        this.tab3 = (byte) (menuResId[3] - 1);
        this.tab4 = (byte) (menuResId[4] - 1);
        this.tab5 = (byte) (menuResId[5] - 1);
        this.tab6 = (byte) (menuResId[6] - 1);
        this.tab7 = (byte) (menuResId[7] - 1);
        this.tab8 = (byte) (menuResId[8] - 1);
        this.tab9 = (byte) (menuResId[9] - 1);

        DebugLog.getInstance().log("blnBusiness:" + NetConfig.blnBusiness);
    }

    /**
     * Ten entries in the fixed order filled by initIcons: rename, add and remove blacklist, add
     * and remove friend, info, upgrade, view, trade, shop.
     */
    private byte[] menuResId;

    private byte tab, tab1, tab2, tab3, tab4, tab5, tab6, tab7, tab8, tab9;

    /**
     * Rebuilds the tab strip and grid for the current curStoreId, and fills the tab's cache where
     * it needs one. onTabChanged calls it after every tab change. It builds a new Button2, so any
     * previous grid selection is dropped.
     */
    private void initList() {
        currentX = MenuManager.getInstance().barX;
        resetState3();
        // 调整一下list的位置
        int tabHeight = GameConfig.PDA_MENU_HEIGHT + 2;
        // 44 and 23 + PDA_MENU_HEIGHT + 4 are the y position and height of the shortcut box in
        // drawShortcutPanel, so the tab strip starts below that box. For example, with
        // PDA_MENU_HEIGHT 20 this gives 44 + 47 + 22 = 113.
        short listAreaY = (short) (44 + (23 + GameConfig.PDA_MENU_HEIGHT + 4) + tabHeight);
        short listAreaWidth = (short) (GameConfig.screenWidth - 12);
        menu.setBounds((short) 6, listAreaY, listAreaWidth, (short) 32, Layout.tabLabels, curStoreId);
        menu.focused = true;

        if (curStoreId == 0) {
            if (GameSession.getInstance().items != null) {
                // Keys run 0, 1, 2 and so on, counting only items with a positive count, so grid
                // slots have no gaps. Item counts 3, 0 and 5 produce keys 0 and 1.
                cacheC = new Hashtable();
                int currentitem = 0;
                Item item;
                for (int i = 0; i < GameSession.getInstance().items.size(); i++) {
                    item = (Item) GameSession.getInstance().items.elementAt(i);
                    if (item.count > 0) {//现有的数目大于0
                        cacheC.put(new Integer(currentitem), item);
                        currentitem++;
                        MenuManager.getInstance().needFlash(item.iconId, "prop");
                    }
                }
                // Uses the full list size, including zero-count items, so total is sized from
                // every item, not from the cacheC entries.
                itemCount = GameSession.getInstance().items.size();
            } else {
                // With no item list the grid falls back to the minimum of 24 slots.
                itemCount = 24;
            }
        } else if (curStoreId == 3) {
            // When entries is null, itemCount keeps whatever value an earlier call left.
            if (Config.current.entries != null) {
                itemCount = Config.current.entries.size();
            }
        } else if (curStoreId == 1 || curStoreId == 4) {
            itemCount = GameSession.getInstance().skillCount;
        } else {//其他情况动态设置
            // Depends on loadItemNames having filled itemIds, names and itemIcons. While itemIds
            // is null, cacheD and itemCount are left unchanged.
            if (itemIds != null) {
                cacheD = new Hashtable();
                for (int i = 0; i < itemIds.length; i++) {
                    final ListItem item = new ListItem();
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
        listHeight = GameConfig.screenHeight - listY - 31 - GameConfig.PDA_MENU_HEIGHT;
        button = new Button2(listX, listY, listWidth, listHeight, total, false);

        setCoords(1, 0, 2);
    }

    /**
     * itemIds holds the same array as Labels.itemIds, while names and icons are copied index by
     * index. This assumes Labels.itemNames and Labels.itemIcons are at least as long as itemIds.
     */
    public void loadItemNames() {
        itemIds = Labels.itemIds;
        itemIcons = new byte[itemIds.length];
        names = new String[itemIds.length];
        for (byte b = 0; b < itemIds.length; b++) {
            names[b] = Labels.itemNames[b];
            itemIcons[b] = Labels.itemIcons[b];
        }
    }

    /**
     * The tab strip; its getSelected value becomes curStoreId in onTabChanged and picks the table
     * in onMenuCommand and applyCommand.
     */
    public Bag menu = new Bag();
    /**
     * Returns to tab 0 and drops the caches, the grid, the names and the session's detail data, so
     * initList has to run again before the grid is used.
     */
    private void resetState2() {
        GameSession.getInstance().detailTarget = null;
        curStoreId = 0;
        cacheC = null;
        cacheD = null;
        button = null;
        names = null;
        GameSession.getInstance().detailItems = null;
        GameSession.getInstance().detailTarget = null;
    }

    /**
     * Draws the shortcut box, the hint texts, the shortcut bar with its page divider, and the tab
     * strip. It then gives the grid its data for the current tab, which means button must already
     * exist from initList.
     */
    private void drawShortcutPanel(Graphics g) {
        GameState.getInstance().drawTitle(g, "快捷键设置");
        int BOX_X = 12;
        int BOX_WIDTH = GameConfig.screenWidth - 24;
        int BOX_Y = 44;
        int BOX_HEIGHT = 23 + GameConfig.PDA_MENU_HEIGHT + 4;
        labelY = BOX_Y + 2;
        int[] colors = new int[]{0xB7832B, 0xE4D192, 0xE4D192, 0xFDF0BA};
        Draw.fillPanel(BOX_X, BOX_Y, BOX_WIDTH, BOX_HEIGHT, colors, true);
        // In touch mode the key hint is blank, and the lower prompt switches to tapping
        // instructions.
        String prompt = GameState.getInstance().touchMode ? "" : "按下“9键”切换快捷栏";
        Draw.drawString(prompt, GameConfig.screenWidth >> 1, labelY + 23 + 1, 0x8D5A2D, Graphics.HCENTER | Graphics.TOP);
        prompt = GameState.getInstance().touchMode ? "点击对应的快捷键区域设置快捷键" : "按下对应的数字键设置快捷键";
        TextUtil.drawWrapped(prompt, listX, GameConfig.screenHeight - 31 - GameConfig.PDA_MENU_HEIGHT - 4,
                GameConfig.screenWidth - 24, 0x8D5A2D, 0, true);
        //画快捷键的内容
        MenuManager.getInstance().drawBar(g, currentX, labelY + 23);
        MenuManager.getInstance().drawPageDivider(g, currentX, labelY + 23, MenuManager.getInstance().page);
        menu.paint(g);
        // 画list
        if (curStoreId == 0) {
            button.setData(cacheC);
        } else if (curStoreId == 3) {
            button.setData(Config.current.entries);
        } else if (curStoreId == 1 || curStoreId == 4) {
            button.setData(GameSession.getInstance().skillTable);
        } else if (curStoreId == 2) {
            button.setData(cacheD);
        }
    }

    /**
     * Does nothing while the selected tab equals curStoreId. Tabs 1 and 4 set the busy flag and
     * send an Actions request, with different argument lists, before the list is rebuilt.
     */
    private void onTabChanged() {
        byte n = menu.getSelected();
        if (curStoreId != n) {
            curStoreId = n;
            switch (curStoreId) {
                case 1:
                    GameState.getInstance().setBusy(true);
                    Actions.getInstance().request((byte) 1, (byte) 0, 0);
                    break;
                case 4:
                    GameState.getInstance().setBusy(true);
                    Actions.getInstance().request((byte) 1, (byte) 0, 0, -1, (byte) 0);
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
        if (GameState.getInstance().isKeyPressed(2)) {
            keyIndex = 0;
            useShortcut(keyIndex);
        } else if (GameState.getInstance().isKeyPressed(4)) {
            keyIndex = 1;
            useShortcut(keyIndex);
        } else if (GameState.getInstance().isKeyPressed(8)) {
            keyIndex = 2;
            useShortcut(keyIndex);
        } else if (GameState.getInstance().isKeyPressed(16)) {
            keyIndex = 3;
            useShortcut(keyIndex);
        } else if (GameState.getInstance().isKeyPressed(32)) {
            keyIndex = 4;
            useShortcut(keyIndex);
        } else if (GameState.getInstance().isKeyPressed(64)) {
            keyIndex = 5;
            useShortcut(keyIndex);
        } else if (GameState.getInstance().isKeyPressed(128)) {
            keyIndex = 6;
            useShortcut(keyIndex);
        } else if (GameState.getInstance().isKeyPressed(256)) {
            keyIndex = 7;
            useShortcut(keyIndex);
        } else if (GameState.getInstance().isKeyPressed(512)) {
            MenuManager.getInstance().switchPage();
        }
    }

    /**
     * Binds the grid's selected entry to a shortcut slot, and does nothing while shortcutSwitch is
     * off. Each tab binds a different kind of value, as the cases below show.
     */
    private void useShortcut(int selected) {
        if (!GameSession.shortcutSwitch.isOn())
            return;

        // 快捷键位置：按键对应位置加上当前页偏移（每页13格）
        byte idx = (byte) (GameState.getInstance().keyMap[selected] + MenuManager.getInstance().page * 13);
        switch (curStoreId) {
            case 0: {
                int order;
                byte action = button.getSelectedIndex();
                Item item = (Item) cacheC.get(new Integer(action));
                if (item != null) {
                    // The binding uses the item's position in the full session item list, found by
                    // its id. This matters because cacheC keys skip zero-count items and do not
                    // match that list. A result of -1 binds nothing.
                    order = indexOf(GameSession.getInstance().items, item.id);
                    if (order != -1)
                        MenuManager.getInstance().bindSkill(order, idx);
                } else
                    DebugLog.getInstance().log("Error!! 获取快捷键技能列表序号错误!");
                break;
            }
            case 1:
            case 4:
                // Skill tabs bind the raw grid index, wrapped as an Integer.
                MenuManager.getInstance().bindSkillId(new Integer(button.getSelectedIndex()), idx);
                break;
            case 2:
                byte i = button.getSelectedIndex();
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
        GameSession.getInstance().detailItems = null;
        GameSession.getInstance().detailTarget = null;
    }

    // 获取帮派职位或队伍名称
    public String getRoleTitle(Frame p) {
        // Returns an empty string when tip is neither 34 nor 35, when rank is outside 1 to 3, or
        // when team is 0. For example, tip 35 with team 2 gives "2队".
        String labelTitle = "";
        if (tip == 34) {// 帮会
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
            if (tip == 35 && p.team != 0) {
                labelTitle = p.team + "队";
            }
        }
        return labelTitle;
    }

    /**
     * Areas 0 to 2 give focus to exactly one of listPanel, rightList and menu, and area 3 clears
     * all three. Any other value changes nothing. Area 1 also shows the entries for the selected
     * right-list row, from altSkillTable when tip is -35 or -72.
     */
    public void switchTab(int area){
        switch (area) {
            case 0:
                listPanel.setFocused(true);
                GameSession.getInstance().rightList.setFocused(false);
                menu.focused = false;
                focusArea = 0;
                tip = 10;
                break;
            case 1:
                listPanel.setFocused(false);
                GameSession.getInstance().rightList.setFocused(true);
                menu.focused = false;
                focusArea = 1;
                if (tip != -35 && tip != -72) {
                    showEntries(GameSession.getInstance().skillTable, GameSession.getInstance().rightList.getSelectedIndex());
                } else {
                    showEntries(GameSession.getInstance().altSkillTable, GameSession.getInstance().rightList.getSelectedIndex());
                }
                break;
            case 2:
                listPanel.setFocused(false);
                GameSession.getInstance().rightList.setFocused(false);
                menu.focused = true;
                focusArea = 2;
                break;
            case 3:
                listPanel.setFocused(false);
                GameSession.getInstance().rightList.setFocused(false);
                menu.focused = false;
                focusArea = 3;
                break;
        }

    }

    /**
     * Only acts on the list that currently has focus. Whatever branch runs, the command is stored
     * in GameConfig.currentCommand at the end.
     */
    private void onMenuCommand(byte command) {
        switch (command) {
            case 2: {
                if (GameSession.getInstance().leftList != null && GameSession.getInstance().leftList.isFocused()) {
                    // 得到左边显示的list的选项
                    byte tabIdx = GameSession.getInstance().categoryTabs.getSelected();
                    Hashtable table = (Hashtable) GameSession.getInstance().categoryTables.get(new Integer(tabIdx));
                    byte action = GameSession.getInstance().leftList.getSelectedIndex();
                    if (table != null
                            && table.containsKey(new Integer(action))) {
                        final ListItem item = (ListItem) table.get(new Integer(action));
                        // A skillPages value of 0 or -1 means the entry has no pages, so paging is
                        // turned off and the page resets to 1.
                        if (item.skillPages == 0 || item.skillPages == -1) {
                            hasPages = false;
                            currentPage = 1;
                        } else {
                            hasPages = true;
                            currentPage = item.skillPages;
                        }
                        setCoords(1, 4, 2);
                    } else {
                        setCoords(1, 100, 2);
                    }
                }
                break;
            }
            case 3: {
                if (GameSession.getInstance().rightList != null && GameSession.getInstance().rightList.isFocused()) {
                    byte tableIdx = menu.getSelected();
                    // The selected tab indexes tableKeys, whose key then picks the table from
                    // tablesByKey. Unlike case 2, this branch leaves hasPages unchanged.
                    String tableKey = GameSession.getInstance().tableKeys[tableIdx];
                    Hashtable table = (Hashtable) GameSession.getInstance().tablesByKey.get(tableKey);
                    byte action = GameSession.getInstance().rightList.getSelectedIndex();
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
        GameConfig.currentCommand = command;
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
                byte action = GameSession.getInstance().leftList.getSelectedIndex();
                if (GameSession.getInstance().itemTable != null
                        && GameSession.getInstance().itemTable.containsKey(new Integer(action))) {
                    ListItem item = (ListItem) GameSession.getInstance().itemTable.get(new Integer(action));
                    // A pages value of 0 or -1 means a single page, so currentPage becomes 1.
                    // Otherwise it takes the item's page count.
                    if (item.pages == 0 || item.pages == -1) {
                        currentPage = 1;
                    } else {
                        currentPage = item.pages;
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
                byte tableIdx = menu.getSelected();
                String tableKey = GameSession.getInstance().tableKeys[tableIdx];
                Hashtable table = (Hashtable) GameSession.getInstance().tablesByKey.get(tableKey);
                byte action = GameSession.getInstance().rightList.getSelectedIndex();
                if (table != null
                        && table.containsKey(new Integer(action))) {
                    final ListItem item = (ListItem) table.get(new Integer(action));
                    if (item.pages == 0 || item.pages == -1) {
                        currentPage = 1;
                    } else {
                        currentPage = item.pages;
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
        if (GameSession.getInstance().rightList != null && GameSession.getInstance().rightList.isFocused()) {
            switch (menu.getSelected()) {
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
        } else if (GameSession.getInstance().leftList.isFocused()){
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
        stateCode = 0;
        debugLevel = 0;
        musicId = 0;
        curStoreId = 0;
    }

    public static SocialScreen instance;
    public static String[] actionNames;
    public Entity listPanel;
    public static boolean isReady;
    private int listX;
    private int listY;
    private int listWidth;
    private int listHeight;
    public static byte stateCode;
    public static byte debugLevel;
    public static byte musicId;
    private Button[] arrows;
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
     * Maps itemIds positions to the ListItem built for each one; drawShortcutPanel uses it for tab
     * 2.
     */
    private Hashtable cacheD;
    private byte[] itemIcons;
    private int total;
    private int itemCount;
    /**
     * Static, so the tab survives between instances and survives cinitclone. 0 shows items, 1 and
     * 4 skills, 2 cacheD and 3 Config entries.
     */
    public static byte curStoreId;
    public Button2 button;
    public int keyIndex;
    /**
     * Set by onMenuCommand when the chosen entry has pages, and cleared there for entries without
     * pages and for unmatched commands.
     */
    private boolean hasPages = false;
    /**
     * Stays at 1 for entries without pages; otherwise it holds the entry's page count.
     */
    public int currentPage = 1;

}
