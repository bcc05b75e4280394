package app.menu;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The modal dialog on layer 7 (Static index 24): a question with 确定/取消 whose code says what
 * "yes" does (send the request the question names), a notice (code 10, "please wait"), the number
 * input of the trade, and the state of the trade panel (both offer grids, the locks) and of the
 * offers list.
 */
public class ToastManager {

    static {
        Static.regClass(24);
        cinitclone();
    }

    private static ToastManager instance;

    // The dialog shown.
    private byte code;
    private String text = "";
    private byte kind;
    private String[] lines = new String[0];

    // The number input (showNumberInput).
    private boolean numberInput;
    private String numberTitle;
    private int numberMax;
    private int numberMin;
    private int numberValue;

    // Trade panel: the own offer, the partner's offer, the locks.
    public Button2 myTradeGrid;
    public Button2 theirTradeGrid;
    public boolean tradeLocked;
    public boolean partnerLocked;
    public int tradeSelection = -1;
    /** The trade panel part in focus: 0 own offer, 1 partner's offer, 4 own bag. */
    public int tradeTab;
    /** The trade panel is up (layer 7): the partner's name, the gold each side offers. */
    public boolean trading;
    private String partnerName;
    public int tradeGold;
    public int partnerGold;

    /** The answers to an offer (-3 menu). */
    public String[] offerOptions = {"\u63a5\u53d7", "\u62d2\u7edd"};
    private int offerSelection;

    public static ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    private ToastManager() {
        myTradeGrid = new Button2(8, 40, GameConfig.screenWidth / 2 - 12, 80, 6, true);
        theirTradeGrid = new Button2(GameConfig.screenWidth / 2 + 4, 40, GameConfig.screenWidth / 2 - 12, 80, 6, false);
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }

    /**
     * Shows text with code; kind 2 asks yes/no. The caller has opened layer 7. Code 10 is a
     * notice that waits for the work it names (no keys).
     */
    public void show(byte code, String text, byte kind) {
        this.code = code;
        this.text = text == null ? "" : text;
        this.kind = kind;
        numberInput = false;
        lines = TextUtil.wrap(stripMarkup(this.text), GameConfig.screenWidth - 40);
        NetworkManager.getInstance().flush();
    }

    /** Asks for a number from min to max on layer 7 (the trade count or gold). */
    public void showNumberInput(String title, int max, int min, byte kind) {
        numberInput = true;
        numberTitle = title;
        numberMax = max;
        numberMin = min;
        // typed digits make the whole number (confirm raises it to min)
        numberValue = 0;
        this.kind = kind;
        lines = TextUtil.wrap(title, GameConfig.screenWidth - 40);
        MessageBox.getInstance().pushLayer((byte) 7);
        NetworkManager.getInstance().flush();
    }

    // "#S<digit>" and "#E" colour the text between them; the dialog draws it plain.
    private static String stripMarkup(String s) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '#' && i + 1 < s.length()) {
                char n = s.charAt(i + 1);
                if (n == 'S' && i + 2 < s.length()) {
                    i += 2;
                    continue;
                }
                if (n == 'E') {
                    i += 1;
                    continue;
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    private static Font font() {
        return GameConfig.defaultFont != null ? GameConfig.defaultFont : Font.getDefaultFont();
    }

    /** Each frame while layer 7 is on top. */
    public void update() {
        NetworkManager input = NetworkManager.getInstance();
        if (trading && !numberInput) {
            if (DetailPopup.getInstance() != null) {
                // 查看属性's popup over the panel takes the keys; its 返回 goes back to the trade
                DetailPopup.getInstance().update(0);
            } else {
                updateTrade();
            }
            return;
        }
        if (!numberInput && code == 10) {
            return;
        }
        if (numberInput) {
            byte digit = input.getNumberKey();
            if (digit >= 0 && digit <= 9) {
                int d = digit == 9 ? 0 : digit + 1;
                long next = (long) numberValue * 10 + d;
                numberValue = next > numberMax ? numberMax : (int) next;
            } else if (input.isKeyPressed(4096) || input.isKeyRepeated(4096)) {
                if (numberValue < numberMax) {
                    numberValue++;
                }
            } else if (input.isKeyPressed(8192) || input.isKeyRepeated(8192)) {
                if (numberValue > numberMin) {
                    numberValue--;
                }
            } else if (input.isKeyPressed(16384)) {
                numberValue /= 10;
            }
        }
        if (input.isKeyReleased(65536) || input.isKeyReleased(262144) || input.pointerEnabled && input.isConfirmTouched()) {
            input.leftSoftState = 0;
            if (numberInput) {
                if (numberValue < numberMin) {
                    numberValue = numberMin;
                }
                close();
                onNumber(numberValue);
            } else {
                close();
                yes();
            }
        } else if (input.isKeyPressed(65536)) {
            input.leftSoftState = 1;
        } else if (input.isKeyReleased(131072) || input.pointerEnabled && input.isBackTouched()) {
            input.rightSoftState = 0;
            close();
            no();
        } else if (input.isKeyPressed(131072)) {
            input.rightSoftState = 1;
        }
    }

    private void close() {
        numberInput = false;
        // the trade panel stays on layer 7 under its number input
        if (!trading) {
            MessageBox.getInstance().removeLayer(7);
        }
    }

    /** "No": only the connection-lost notice does more than close. */
    private void no() {
        if (code == 7) {
            Game.getInstance().backToLogin();
        }
    }

    private static PendingAction session() {
        return PendingAction.getInstance();
    }

    private static SocialScreen screen() {
        return SocialScreen.getInstance();
    }

    /** The bag item under the bag grid's cursor. */
    private static Item selectedBagItem() {
        Hashtable bag = session().bagItems;
        if (bag == null || session().bagGrid == null) {
            return null;
        }
        return (Item) bag.get(new Integer(session().bagGrid.getIndex()));
    }

    /** "Yes": runs what the question asked. */
    private void yes() {
        NetworkManager input = NetworkManager.getInstance();
        Actions actions = Actions.getInstance();
        PendingAction data = session();
        switch (code) {
            case 7:
                // Disconnected (1003, 1004, 1005): back to the login.
                Game.getInstance().backToLogin();
                break;
            case -31:
            case -32:
            case -33: {
                // Delete a friend (1), blacklisted (2) or enemy (3); the list is paged 20 rows.
                int row = (data.currentPage - 1) * 20 + screen().getSelectedIndex();
                if (data.listItems != null && row >= 0 && row < data.listItems.size()) {
                    Member member = (Member) data.listItems.elementAt(row);
                    input.setWaiting(true);
                    actions.contactRequest((byte) 3, (byte) (-code - 30), member.name);
                }
                break;
            }
            case -36: {
                // Delete the selected mail.
                int row = screen().getSelectedIndex();
                if (data.listItems != null && row >= 0 && row < data.listItems.size()) {
                    MailItem mail = (MailItem) data.listItems.elementAt(row);
                    input.setWaiting(true);
                    actions.deleteMail(mail.id);
                }
                break;
            }
            case -48: {
                // Leave the master, or abandon the apprentice.
                Vector list = screen().entries;
                if (list != null && !list.isEmpty()) {
                    Member member = (Member) list.elementAt(screen().findIndex((byte) screen().rowIndex, list));
                    input.setWaiting(true);
                    actions.mentorRequest((byte) 3, member.id);
                }
                break;
            }
            case -50:
                // Break up with the partner.
                input.setWaiting(true);
                actions.marriageAction((byte) 2);
                break;
            case 34:
                guildAction();
                break;
            case 35: {
                // Move the team member to the other squad.
                Vector list = data.teamMembers;
                if (list != null && !list.isEmpty()) {
                    Member member = (Member) list.elementAt(screen().findIndex(screen().boardIndex, list));
                    input.setWaiting(true);
                    actions.teamAction((byte) 6, member.id);
                }
                break;
            }
            case 61:
                // Reset the skill points (洗点).
                input.setWaiting(true);
                actions.resetSkillPoints();
                break;
            case 19: {
                // Upgrade the selected skill (tab 0 skillList, tab 1 secondSkillList).
                Vector list = screen().tabIndex2 == 1 ? data.secondSkillList : data.skillList;
                int row = screen().getSelectedIndex();
                if (list != null && row >= 0 && row < list.size()) {
                    input.setWaiting(true);
                    actions.upgradeSkill(((Product) list.elementAt(row)).id);
                }
                break;
            }
            case 63: {
                // Paid teleport (one 传送符) to the map of the selected quest (tab 1 of the quest log).
                int row = screen().getSelectedIndex();
                Vector quests = screen().entries;
                if (quests != null && row >= 0 && row < quests.size()) {
                    input.setWaiting(true);
                    actions.teleportToQuest((byte) 2, ((Quest) quests.elementAt(row)).id);
                }
                break;
            }
            case 103: {
                // Punch the next socket of the selected equipment.
                Item item = selectedBagItem();
                if (item != null) {
                    int used = 0;
                    if (item.sockets != null) {
                        for (int i = 0; i < item.sockets.length; i++) {
                            if (item.sockets[i] != 0) {
                                used++;
                            }
                        }
                    }
                    input.setWaiting(true);
                    actions.inlayAction(data.bagGrid.getIndex(), (byte) 1, item.id, used);
                }
                break;
            }
            case 109: {
                // Buy buyCount of the point-shop item.
                Hashtable tab = data.pointShopItems == null ? null : (Hashtable) data.pointShopItems.get(new Integer(screen().menu.getSelectedIndex()));
                Item item = tab == null || data.itemMenu == null ? null : (Item) tab.get(new Integer(data.itemMenu.getIndex()));
                if (item != null) {
                    input.setWaiting(true);
                    actions.buyWithPoints(item.id, data.buyCount);
                }
                break;
            }
            case 114:
                shopAction();
                break;
            case 121: {
                // Buy the stall item with gold.
                Button2 grid = screen().bagMenu;
                if (grid != null && data.stallItems != null) {
                    Item item = (Item) data.stallItems.get(new Integer(grid.getIndex()));
                    if (item != null) {
                        input.setWaiting(true);
                        actions.buyStallItem(grid.getIndex(), item.id);
                    }
                }
                break;
            }
            case 122:
            case 123:
            case 124:
            case 125:
            case 126: {
                // Discard the selected item of bag 10, 36, 37, 38 or 39.
                byte[] bags = {10, 36, 37, 38, 39};
                Item item = selectedBagItem();
                if (item != null) {
                    input.setWaiting(true);
                    actions.discardItem(bags[code - 122], data.bagGrid.getIndex(), item.id);
                }
                break;
            }
            case 127: {
                // Equip the item that binds on equip.
                Item item = selectedBagItem();
                if (item != null) {
                    input.setWaiting(true);
                    actions.equipAction((byte) 4, data.bagGrid.getIndex(), item.id);
                }
                break;
            }
        }
    }

    /** Code 34: guildAction 0 leave, 1 promote, 2 demote, 3 kick, 4 upgrade the guild. */
    private void guildAction() {
        PendingAction data = session();
        Actions actions = Actions.getInstance();
        int memberId = 0;
        int row = screen().getSelectedIndex();
        if (data.listItems != null && row >= 0 && row < data.listItems.size()) {
            memberId = ((Member) data.listItems.elementAt(row)).id;
        }
        NetworkManager.getInstance().setWaiting(true);
        switch (data.guildAction) {
            case 0:
                actions.guildRequest((byte) 3, (byte) 0, 0);
                break;
            case 1:
                actions.guildRequest((byte) 4, (byte) 2, memberId);
                break;
            case 2:
                actions.guildRequest((byte) 4, (byte) 1, memberId);
                break;
            case 3:
                actions.guildRequest((byte) 5, (byte) 0, memberId);
                break;
            case 4:
                actions.guildRequest((byte) 6, (byte) 0, 0);
                break;
        }
    }

    /** Code 114: buy buyCount from the gold shop (shop mode 2) or sell the item (shop mode 3). */
    private void shopAction() {
        PendingAction data = session();
        Actions actions = Actions.getInstance();
        if (screen().shopMode == 2) {
            Hashtable tab = data.goldShopItems == null || data.categoryTabs == null ? null : (Hashtable) data.goldShopItems.get(new Integer(data.categoryTabs.getSelectedIndex()));
            Item item = tab == null || data.goldItemMenu == null ? null : (Item) tab.get(new Integer(data.goldItemMenu.getIndex()));
            if (item != null) {
                NetworkManager.getInstance().setWaiting(true);
                actions.buyItem(item.id, data.buyCount);
            }
        } else if (screen().shopMode == 3) {
            if (data.tabKeys == null || data.tabItems == null || data.itemMenu == null) {
                return;
            }
            Hashtable tab = (Hashtable) data.tabItems.get(data.tabKeys[screen().menu.getSelectedIndex()]);
            Item item = tab == null ? null : (Item) tab.get(new Integer(data.itemMenu.getIndex()));
            if (item != null) {
                NetworkManager.getInstance().setWaiting(true);
                actions.sellItem(item.id, item.count > 0 ? item.count : 1);
            }
        }
    }

    /** The number input's answer: a trade count for the selected bag item, or the trade gold. */
    private void onNumber(int value) {
        PendingAction data = session();
        if (numberTitle != null && numberTitle.indexOf("\u91d1\u989d") != -1) {
            Actions.getInstance().setTradeGold(value);
            return;
        }
        Item item = selectedBagItem();
        if (item == null) {
            return;
        }
        if (data.tradeItems == null) {
            data.tradeItems = new Hashtable();
        }
        if (data.tradeItems.size() < 6) {
            Actions.getInstance().addTradeItem(data.tradeMode, item.id, (short) item.slot, (short) value);
            putTradeItem(data.tradeItems, item, (short) value);
            tradeSelection = -1;
            refreshTrade();
        } else {
            NetworkManager.getInstance().showMessage("\u65e0\u6cd5\u518d\u6dfb\u52a0\u7269\u54c1");
        }
    }

    /** Puts a copy of item with count into the first free slot (0 to 5) of an offer table. */
    public void putTradeItem(Hashtable table, Item item, short count) {
        for (int slot = 0; slot < 6; slot++) {
            Integer key = new Integer(slot);
            if (!table.containsKey(key)) {
                Item copy = new Item();
                copy.id = item.id;
                copy.slot = (byte) slot;
                copy.name = item.name;
                copy.description = item.description;
                copy.color = item.color;
                copy.iconId = item.iconId;
                copy.count = count;
                table.put(key, copy);
                return;
            }
        }
    }

    /** Shows the current offers in both trade grids. */
    public void refreshTrade() {
        PendingAction data = session();
        myTradeGrid.setItems(data.tradeItems == null ? new Hashtable() : data.tradeItems);
        theirTradeGrid.setItems(data.partnerTradeItems == null ? new Hashtable() : data.partnerTradeItems);
    }

    /** Opens the trade panel with the partner's name: both offers empty, unlocked, the focus on the role's bag. */
    public void openTrade(String name) {
        partnerName = name;
        trading = true;
        tradeLocked = false;
        partnerLocked = false;
        tradeGold = 0;
        partnerGold = 0;
        int y = myTradeGrid.y + myTradeGrid.height + 4;
        session().bagGrid = new Button2(8, y, GameConfig.screenWidth - 16, GameConfig.screenHeight - y - GameConfig.fontHeight - 8, 0, true);
        focusTrade(4);
        refreshTrade();
        MessageBox.getInstance().pushLayer((byte) 7);
    }

    private void focusTrade(int tab) {
        tradeTab = tab;
        myTradeGrid.setActive(tab == 0);
        theirTradeGrid.setActive(tab == 1);
        session().bagGrid.setActive(tab == 4);
    }

    /**
     * The trade panel's keys: the arrows move in the grid in focus and, at its edge, on to the next
     * one (own offer, the partner's, the bag below); the left soft key opens the trade menu (9), the
     * right one cancels the trade (TRADE action 6).
     */
    private void updateTrade() {
        NetworkManager input = NetworkManager.getInstance();
        PendingAction data = session();
        data.bagGrid.setSlotCount(data.bagSlotCount);
        data.bagGrid.setItems(data.bagItems);
        Button2 grid = tradeTab == 0 ? myTradeGrid : tradeTab == 1 ? theirTradeGrid : data.bagGrid;
        int before = grid.getIndex();
        grid.pollInput();
        if (grid.getIndex() == before) {
            if (input.isKeyPressed(8192) && tradeTab != 4) {
                focusTrade(4);
            } else if (input.isKeyPressed(4096) && tradeTab == 4) {
                focusTrade(0);
            } else if (input.isKeyPressed(32768) && tradeTab == 0) {
                focusTrade(1);
            } else if (input.isKeyPressed(16384) && tradeTab == 1) {
                focusTrade(0);
            }
        }
        if (input.isKeyReleased(65536)) {
            input.leftSoftState = 0;
            // 查看属性 and 添加物品 / 撤销物品 read the item in the slot in focus.
            Hashtable shown = tradeTab == 0 ? data.tradeItems : tradeTab == 1 ? data.partnerTradeItems : data.bagItems;
            boolean item = shown != null && shown.containsKey(new Integer(grid.getIndex()));
            Vector labels = new Vector();
            if (item) {
                labels.addElement("\u67e5\u770b\u5c5e\u6027");
                if (tradeTab == 4) {
                    labels.addElement("\u6dfb\u52a0\u7269\u54c1");
                } else if (tradeTab == 0) {
                    labels.addElement("\u64a4\u9500\u7269\u54c1");
                }
            }
            labels.addElement("\u8f93\u5165\u91d1\u5e01");
            labels.addElement("\u9501\u5b9a\u4ea4\u6613");
            labels.addElement("\u786e\u5b9a\u4ea4\u6613");
            String[] names = new String[labels.size()];
            labels.copyInto(names);
            Game.getInstance().showMenu((byte) 9, names, (byte) 5);
        } else if (input.isKeyPressed(65536)) {
            input.leftSoftState = 1;
        } else if (input.isKeyReleased(131072) || input.pointerEnabled && input.isBackTouched()) {
            input.rightSoftState = 0;
            Actions.getInstance().sendInvite((byte) 6, data.tradePartnerId);
        } else if (input.isKeyPressed(131072)) {
            input.rightSoftState = 1;
        }
    }

    /** The trade panel: both offers side by side (lock and gold with them), the role's bag below. */
    private void paintTrade(Graphics g) {
        Font f = font();
        NetworkManager.getInstance().drawFrame(g, "\u4ea4\u6613");
        g.setFont(f);
        g.setColor(0xFFFFFF);
        String lock = "(\u9501\u5b9a)";
        int y = myTradeGrid.y - f.getHeight() - 2;
        g.drawString(Account.current.name + (tradeLocked ? lock : ""), myTradeGrid.x, y, Graphics.LEFT | Graphics.TOP);
        g.drawString(partnerName + (partnerLocked ? lock : ""), theirTradeGrid.x, y, Graphics.LEFT | Graphics.TOP);
        y = myTradeGrid.y + myTradeGrid.height - f.getHeight();
        g.drawString("\u91d1\u5e01:" + tradeGold, myTradeGrid.x, y, Graphics.LEFT | Graphics.TOP);
        g.drawString("\u91d1\u5e01:" + partnerGold, theirTradeGrid.x, y, Graphics.LEFT | Graphics.TOP);
        myTradeGrid.paint(g);
        theirTradeGrid.paint(g);
        session().bagGrid.paint(g);
        NetworkManager.getInstance().drawSoftKeys(g, (byte) 1, (byte) 4, (byte) 1, true);
    }

    /** The row of the offers list in focus. */
    public int selectedOffer() {
        return offerSelection;
    }

    /** Shows the newest offer waiting (its text and the -3 menu), the one the menu answers. */
    public void showOffer() {
        Vector offers = session().offerItems;
        if (offers != null && !offers.isEmpty()) {
            offerSelection = offers.size() - 1;
            NetworkManager.getInstance().showMessage(((Item) offers.lastElement()).name);
            Game.getInstance().showMenu((byte) -3, offerOptions, (byte) 5);
        }
    }

    /** Drops an answered offer from the list. */
    public void removeOffer(short index) {
        Vector offers = session().offerItems;
        if (offers != null && index >= 0 && index < offers.size()) {
            offers.removeElementAt(index);
        }
        if (offerSelection > 0 && offers != null && offerSelection >= offers.size()) {
            offerSelection = offers.size() - 1;
        }
    }

    /** The dialog box in the middle of the screen. */
    public void paint(Graphics g) {
        if (trading) {
            paintTrade(g);
            if (!numberInput) {
                return;
            }
        }
        Font f = font();
        int lineH = f.getHeight() + 2;
        int count = lines.length + (numberInput ? 1 : 0);
        int w = GameConfig.screenWidth - 24;
        int h = count * lineH + 16 + (code == 10 && !numberInput ? 0 : lineH + 4);
        int x = 12;
        int y = (GameConfig.screenHeight - h) / 2;
        g.setColor(0x1E120A);
        g.fillRect(x, y, w, h);
        g.setColor(0xD9B26F);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 2, y + 2, w - 5, h - 5);
        g.setFont(f);
        g.setColor(0xFFFFFF);
        int ty = y + 8;
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], GameConfig.screenWidth / 2, ty, Graphics.HCENTER | Graphics.TOP);
            ty += lineH;
        }
        if (numberInput) {
            g.setColor(0xFFFF00);
            g.drawString(String.valueOf(numberValue), GameConfig.screenWidth / 2, ty, Graphics.HCENTER | Graphics.TOP);
            ty += lineH;
        }
        if (code != 10 || numberInput) {
            String[] names = MenuText.dialogButtonNames;
            NetworkManager input = NetworkManager.getInstance();
            g.setColor(input.leftSoftState == 1 ? 0xFFFF00 : 0xFFFFFF);
            g.drawString(names[0], x + 8, ty + 2, Graphics.LEFT | Graphics.TOP);
            g.setColor(input.rightSoftState == 1 ? 0xFFFF00 : 0xFFFFFF);
            g.drawString(names[1], x + w - 8, ty + 2, Graphics.RIGHT | Graphics.TOP);
        }
    }
}
