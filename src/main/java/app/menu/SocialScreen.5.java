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
package app.menu;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class SocialScreen implements Drawable {

    public boolean active = false;
    public final String labelAddBlacklist = "加为黑名";
    public boolean refreshing;
    private final String labelTask = "任务";
    public final String labelNickname = "昵称：";
    public final String labelJob = "职业：";
    private final String labelSpouse = "配偶：";
    public final String labelBack = "返\u3000\u3000回";
    public final String labelUse = "使\u3000\u3000用";
    public final String labelWash = "洗\u3000\u3000点";
    public final String labelSkillUpgrade = "技能升级";
    public final String labelDiscard = "丢\u3000\u3000弃";
    public final String labelPostMail = "写  邮   件";
    public final String labelReply = "回\u3000\u3000复";
    public final String labelMyPosts = "我的帖子";
    public final String labelBestPosts = "精华帖子";
    public final String labelGiveUp = "放\u3000\u3000弃";
    public final String labelAbandon = "遗        弃";
    public final String labelLeave = "脱        离";
    public final String labelDelete = "删\u3000\u3000除";
    public final String labelBuy = "购\u3000\u3000买";
    // index of the first visible list row
    public short firstVisible;
    // cursor row within the visible page
    public short cursorRow;
    /**
     * Rows per page; setItems and reloadItems recompute it from the screen height and font height.
     */
    public byte pageSize;
    public byte state;
    /**
     * Chooses rendering variants: -48 in paintListRow, -86 and -7 for scroll bar handling, and 11
     * for the centered name in paintListPanel.
     */
    public byte mode;
    /**
     * Width kept free for the scroll bar; each paint method resets it to 0, or to the slider width
     * when NetworkManager reports a scroll bar.
     */
    public int reservedWidth;
    public String title = "";
    private String selectedTitle = "";
    public String selectedName = "";
    public int selectedValue;
    public String[] detailLines;
    public short itemCount;
    private String helpText;
    public boolean listLoaded;
    /**
     * Rows for the master/apprentice tab; paintMasterTab draws it only once listLoaded is set and
     * the count for the current sub-tab is nonzero.
     */
    public Vector masterList;
    public Bag menu = new Bag();
    public FrameTimer animator;
    private String[] commandMenu;
    public byte subTab;
    public ScrollPanel scrollPanel;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    // 1: entries in state 1, 2: entries in state 2, 3 or 4
    public static byte filterType;
    public int textOffsetY;
    public byte teamTab;
    // 0 friends, 1 blacklist, 2 wanted list
    public int friendTab;
    public int masterTab;
    private String headerTitle;
    private int infoBoxHeight;
    private FontMetrics layout;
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
    public String statusText = "";

    public void paintListPanel(Graphics g) {
        // The box is moved up by the number of scrolled rows times the font height, so it scrolls
        // along with the ScrollPanel content.
        FontHolder.drawBox(panelX, panelY - ScrollPanel.scrollRows * GameConfig.fontHeight, panelWidth, panelHeight,
                new int[]{12026667, 14995858, 16642234}, true);
        scrollPanel.paint(g);
        int key = PendingAction.get().currentKey;
        // Requires setEntries to have stored an entry under currentKey; Hashtable.get returns null
        // for a missing key, and the field access would then throw.
        String name = ((ListEntry) PendingAction.get().entryTable.get(new Integer(key))).name;
        if (mode == 11) {
            FontHolder.drawText(name, GameConfig.scrollOffset >> 1, panelY + textOffsetY, 9263661, 17);
        }
        if (PendingAction.get().showTitle) {
            FontHolder.drawText(name, 24, panelY + textOffsetY - ScrollPanel.scrollRows * GameConfig.fontHeight - 1,
                    1110603, 20);
        }
    }

    /**
     * Returns true only if the current entry exists and its state at index fits filterType: filter
     * 1 takes state 1, filter 2 takes states 2, 3 or 4. The index must lie inside the states
     * array.
     */
    private boolean matchesFilter(int index) {
        int key = PendingAction.get().currentKey;
        if (PendingAction.get().entryTable.containsKey(new Integer(key))) {
            byte[] states = ((ListEntry) PendingAction.get().entryTable.get(new Integer(key))).states;
            if (filterType == 1) {
                if (states[index] == 1) {
                    return true;
                }
                return false;
            }
            if (filterType == 2) {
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
        PendingAction.get().entryTable = entryTable;
        PendingAction.get().currentKey = key;
    }

    private void paintTeamTab(Graphics g) {
        paintTitledPanel(g, "队伍");
        // The menu's selection picks the sub-tab, and a zero member count for it skips the list.
        teamTab = menu.getIndex();
        if (PendingAction.get().itemCounts[teamTab] != 0) {
            drawPagedList(g, mode, PendingAction.get().teamMembers, (short) 12,
                    (short) (menu.top + 8), firstVisible, cursorRow, pageSize);
        }
    }

    /**
     * Starts the relation screen on the friends tab. The request (1,1,"") is the same one
     * handleTabChange sends for tab 0, so the first list comes in without a tab change.
     */
    private void initTabs() {
        resetList();
        listLoaded = false;
        friendTab = 0;
        subTab = 0;
        commandMenu = UiLayout.relationLabels;
        // friendTab is 0 at this point, so the menu opens with the first relation label selected.
        menu.setup((short) 4, (short) 38, (short) UiLayout.rightMargin, (short) 32, commandMenu, (byte) friendTab);
        menu.handleInput = true;
        initLayout();
        NetworkManager.get().setBusy(true);
        TaskManager.get().request((byte) 1, (byte) 1, "");
        setCoords(1, 4, 2);
    }

    private void paintFriendTab(Graphics g) {
        paintTitledPanel(g, "好友");
        friendTab = menu.getIndex();
        // The list begins one font line plus 4 pixels below the menu top, which leaves room for
        // the column header row drawn below.
        int listY = menu.top + GameConfig.fontHeight + 4;
        int headerHeight = GameConfig.fontHeight + 2;
        reservedWidth = 0;
        if (NetworkManager.get().hasScrollBar) {
            reservedWidth = (int) FrameTimer.sliderWidth;
        }
        // The header bar is as wide as the main layout cell less the side margins and
        // reservedWidth. The column titles below are placed at the left edge, the center and the
        // right edge, matching the columns paintListRow draws.
        FontHolder.drawBox(10, menu.top + 2, layout.cell(2, 1).width() - 12 - 8 - reservedWidth, headerHeight, new int[] { 15195580 }, true);
        FontHolder.drawText("昵称", 12, menu.top + 2, 0, 20);
        FontHolder.drawText("等级", GameConfig.scrollOffset >> 1, menu.top + 2, 0, 17);
        FontHolder.drawText("职业", GameConfig.scrollOffset - 12 - reservedWidth, menu.top + 2, 0, 24);
        // Rows are drawn only once the server list has arrived (listLoaded) and holds at least one
        // item.
        if (listLoaded && PendingAction.get().listItems != null && !PendingAction.get().listItems.isEmpty()) {
            drawPagedList(g, mode, PendingAction.get().listItems, (short) 12, (short) listY, firstVisible, cursorRow,
                    pageSize);
        }
    }

    private void paintMasterTab(Graphics g) {
        paintTitledPanel(g, "师徒关系");
        masterTab = menu.getIndex();
        int listY = menu.top + 8;
        if (listLoaded && PendingAction.masterCounts[masterTab] != 0) {
            drawPagedList(g, mode, masterList, (short) 12, (short) listY, firstVisible,
                    cursorRow, pageSize);
        }
    }

    private void paintMailTab(Graphics g, Vector list) {
        paintSectionHeader(g, "邮件");
        // The list starts below the header bar, which begins at y 39 and is fontHeight + 4 tall.
        int listY = 38 + GameConfig.fontHeight + 4;
        reservedWidth = 0;
        if (NetworkManager.get().hasScrollBar) {
            reservedWidth = (int) FrameTimer.sliderWidth;
        }
        FontHolder.drawBox(8, 39, GameConfig.scrollOffset - 12 - 4 - reservedWidth, GameConfig.fontHeight + 4, new int[] { 15195580 }, true);
        FontHolder.drawText(UiLayout.headerLabels[0], 12, 41, 0, 20);
        // 6 + (scrollOffset - 12) - 6 is scrollOffset - 12, the right edge used for right-aligned
        // columns, moved left by reservedWidth.
        FontHolder.drawText(UiLayout.headerLabels[1], 6 + (GameConfig.scrollOffset - 12) - 6 - reservedWidth, 41, 0, 24);
        drawPagedList(g, mode, list, (short) 12, (short) listY, firstVisible, cursorRow, pageSize);
        int barX = 6 + (GameConfig.scrollOffset - 12) - (FrameTimer.sliderWidth >> 1);
        int barTop = 38;
        int barHeight = GameConfig.cursorX - 38 - 31;
    }

    /**
     * Lays out the spouse card and creates the animator that paintMarriageTab paints. It must run
     * before that tab is painted while marriageState is above 0.
     */
    public void refreshPlayerCard() {
        initLayout();
        if (PendingAction.get().marriageState > 0) {
            String[] values = new String[] { PendingAction.get().spouseInfo.name,
                    PendingAction.get().spouseInfo.level + "",
                    Faction.nameOf(PendingAction.get().spouseInfo.jobId),
                    PendingAction.get().spouseInfo.race == 1 ? "龙之传人" : "恶魔之子",
                    PendingAction.get().spouseInfo.title };
            cardX = 16;
            cardY = 46;
            cardWidth = (short) ((GameConfig.scrollOffset >> 1) - GameConfig.chatCharWidth - cardX - 4);
            // The card is at least 113 pixels tall: a text height of 90 gives 113, while 110 gives
            // 118.
            cardHeight = (short) (105 > Painter.get().textHeight ? 113 : Painter.get().textHeight + 8);
            Painter.get().drawList(UiLayout.matchInfoLabels, values, cardX + cardWidth + 2, cardY + 2);
            // The info box fills the height left below the card. With cursorX 320 and cardHeight
            // 113 it is 320-38-31-12-113-4 = 122 pixels.
            infoBoxHeight = GameConfig.cursorX - 38 - 31 - 12 - cardHeight - 4;
            int boxY = cardY + cardHeight + 4;
            if (buildSummaryText()) {
                animator = new FrameTimer(helpText, layout.cell(2, 1).x() + 12 + 4, boxY,
                        layout.cell(2, 1).width() - 24, infoBoxHeight, 8142636, (byte) 0);
            }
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
        buf.append(PendingAction.get().spouseInfo.loveScore);
        buf.append("\n");
        buf.append(UiLayout.loveInfoLabels[1]);
        buf.append(PendingAction.get().spouseInfo.marryDate);
        buf.append("\n");
        buf.append(UiLayout.loveInfoLabels[2]);
        buf.append(PendingAction.get().spouseInfo.partnerName);
        buf.append("\n");
        buf.append(UiLayout.loveInfoLabels[3]);
        buf.append(PendingAction.get().spouseInfo.loveLevel);
        buf.append("\n");
        this.helpText = buf.toString();
        return true;
    }

    private void paintMarriageTab(Graphics g) {
        // Only marriageState 1 gets the first title; every other state, 0 included, gets the
        // second.
        if (PendingAction.get().marriageState == 1) {
            headerTitle = "爱情信息";
        } else {
            headerTitle = "婚姻关系";
        }
        NetworkManager.get().drawTitle(g, headerTitle);
        if (PendingAction.get().marriageState > 0) {
            FontHolder.drawBox(cardX, cardY, cardWidth, cardHeight, new int[]{11301955, 14995858}, true);
            // The spouse figure sits at the card's horizontal center and three quarters down. With
            // cardHeight 113 that is 56 + 28 = 84 below cardY.
            PendingAction.get().spouseInfo.drawAt(g, cardX + (cardWidth >> 1), cardY + ((cardHeight >> 1) + (cardHeight >> 2)));
            Painter.get().drawAll(g);
            int boxX = layout.cell(2, 1).x() + 12;
            int boxWidth = layout.cell(2, 1).width() - 24;
            FontHolder.drawBox(boxX, cardY + cardHeight + 2, boxWidth, infoBoxHeight, new int[]{12026667, 14995858, 14995858, 16642234}, true);
            if (buildSummaryText()) {
                // Uses the animator built in refreshPlayerCard; this method does not create it.
                animator.paint(g);
            }
        }
    }

    /**
     * Draws the frame shared by the menu-based tabs: the title label, the tab menu, a filled panel
     * from the menu top down to 31 pixels above cursorX, and a scroll bar at the panel's right
     * edge.
     */
    public void paintTitledPanel(Graphics g, String title) {
        Painter.get().setBackColor(13866046);
        Painter.get().drawLabel(g, title, 9263661, UiLayout.centerX, 0,
                UiLayout.rightPanelX, 30);
        menu.paint(g);
        Painter.get().fillPanel(layout.cell(2, 1).x(), this.menu.top,
                layout.cell(2, 1).width(), GameConfig.cursorX - this.menu.top - 31,
                new int[] { 8142636, 14995858, 16314576 });
        // In mode -7 the first three sub-tabs get no scroll bar.
        if (this.mode == -7 && (this.subTab == 0 || this.subTab == 1 || this.subTab == 2)) {
            return;
        }
        int barX = layout.cell(2, 1).x() + layout.cell(2, 1).width()
                - FrameTimer.sliderWidth - 2;
        int barTop = this.menu.top;
        int barHeight = GameConfig.cursorX - this.menu.top - 31;
        // The bar's span is sized from pageSize, itemCount and the current selection.
        NetworkManager.get().drawScrollBar(g, barX, barTop, barTop + barHeight, (int) pageSize,
                (int) itemCount, (int) getSelectedIndex(), false);
    }

    /**
     * Works like paintTitledPanel but has no tab menu: the panel runs the full screen width from y
     * 38.
     */
    public void paintSectionHeader(Graphics g, String title) {
        Painter.get().setBackColor(13866046);
        int left = 0;
        int top = 38;
        short width = GameConfig.scrollOffset;
        int height = GameConfig.cursorX - top - 31;
        Painter.get().drawLabel(g, title, 9263661, UiLayout.centerX, 0, UiLayout.rightPanelX, 30);
        Painter.get().fillPanel(left, top, width, height, new int[] { 8142636, 14995858, 16314576 });
        int barX = 6 + (GameConfig.scrollOffset - 12) - (FrameTimer.sliderWidth >> 1);
        int barTop = 38;
        int barHeight = GameConfig.cursorX - 38 - 31;
        // Mode -86 scrolls by whole starting positions instead of rows. With 20 items and a page
        // of 6 the bar gets 15 steps of size 1.
        if (this.mode == -86) {
            NetworkManager.get().drawScrollBar(g, barX, barTop, barTop + barHeight, 1, itemCount - (int) pageSize + 1, (int) getSelectedIndex(), false);
        } else {
            NetworkManager.get().drawScrollBar(g, barX, barTop, barTop + barHeight, (int) pageSize, (int) itemCount,
                    (int) getSelectedIndex(), false);
        }
    }

    /**
     * Rebuilds the grid whose cell (2,1) the panel, header and info box widths come from. It is
     * built from the current screen sizes, so callers rebuild it on setup.
     */
    private void initLayout() {
        layout = new FontMetrics((short) 0, (short) 0, GameConfig.scrollOffset, GameConfig.cursorX, (short) 4, (short) 1,
                new short[] { 10, 12, 66, 12 }, new short[] { 100 });
    }

    /**
     * Does nothing while the menu index equals friendTab, so it is safe to call on every frame. A
     * new index sends the matching list request (subtype 1, 2 or 3) after setting the busy flag.
     */
    private void handleTabChange() {
        byte tab = this.menu.getIndex();
        if (this.friendTab != tab) {
            this.friendTab = tab;
            switch (this.friendTab) {
                case 0:
                    NetworkManager.get().setBusy(true);
                    TaskManager.get().request((byte) 1, (byte) 1, "");
                    handleCommand((byte) -31, "好友列表");
                    break;
                case 1:
                    NetworkManager.get().setBusy(true);
                    TaskManager.get().request((byte) 1, (byte) 2, "");
                    handleCommand((byte) -32, "黑名单");
                    break;
                case 2:
                    NetworkManager.get().setBusy(true);
                    TaskManager.get().request((byte) 1, (byte) 3, "");
                    handleCommand((byte) -33, "通缉");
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
        int nameWidth = (GameConfig.scrollOffset >> 1) - 12 - GameConfig.chatCharWidth;
        reservedWidth = 0;
        if (NetworkManager.get().hasScrollBar) {
            reservedWidth = (int) FrameTimer.sliderWidth;
        }

        TextUtil.drawText(item.text, x, y, nameWidth,
                item.unlocked ? 0 : 12697792,
                1, selectedIndex == rowIndex);
        if (mode == -48) {
            // Locked items show dashes in place of level and faction, and Faction.nameOf is called
            // only for unlocked ones.
            FontHolder.drawText(item.unlocked ? item.level + "" : "-- ",
                    GameConfig.scrollOffset >> 1, y,
                    item.unlocked ? 0 : 12697792,
                    17);

            String factionName = "";
            if (item.unlocked) {
                factionName = Faction.nameOf(item.factionId);
            }

            FontHolder.drawText(item.unlocked ? factionName : "--",
                    GameConfig.scrollOffset - 12 - reservedWidth, y,
                    item.unlocked ? 0 : 12697792,
                    24);
        } else {
            FontHolder.drawText(item.unlocked ? item.level + "" : "-- ",
                    GameConfig.scrollOffset >> 1, y,
                    item.unlocked ? 0 : 12697792,
                    17);
            String factionName = "";
            if (item.unlocked) {
                factionName = Faction.nameOf(item.factionId);
            }

            FontHolder.drawText(item.unlocked ? factionName : "--",
                    GameConfig.scrollOffset - 12 - reservedWidth, y,
                    item.unlocked ? 0 : 12697792,
                    24);
        }
    }

    /**
     * Resets paging, then sizes the page for a non-empty list. A null or empty list leaves
     * itemCount at 0.
     */
    private void setItems(Vector items) {
        resetList();
        if (items != null && !items.isEmpty()) {
            itemCount = (short) items.size();
            // The text area is the screen height less the header, footer, margins and a header
            // row. With cursorX 320 and fontHeight 16, (320-38-31-12-16+4)/16 = 227/16 = 14 rows.
            this.pageSize = (byte) ((GameConfig.cursorX - 38 - 31 - 12 - GameConfig.fontHeight + 4) / GameConfig.fontHeight);
            // Runs after the reset, so it only pulls the cursor back into range when the new list
            // is short.
            adjustScroll(this.itemCount, getSelectedIndex(), (short) this.pageSize);
            setCoords(1, 4, 2);
        } else {
            itemCount = 0;
            setCoords(1, 4, 2);
        }
    }

    private void paintGuildTab(Graphics g) {
        paintSectionHeader(g, "帮派");
        int listY = 38 + GameConfig.fontHeight + 4;
        reservedWidth = 0;
        if (NetworkManager.get().hasScrollBar) {
            reservedWidth = (int) FrameTimer.sliderWidth;
        }
        FontHolder.drawBox(8, 39, GameConfig.scrollOffset - 12 - 4 - reservedWidth, GameConfig.fontHeight + 4, new int[] { 15195580 }, true);
        FontHolder.drawText("角色", 12, 41, 0, 20);
        FontHolder.drawText("等级", GameConfig.scrollOffset >> 1, 41, 0, 17);
        FontHolder.drawText("职务", 6 + (GameConfig.scrollOffset - 12) - 6 - reservedWidth, 41, 0, 24);
        // The extra pixel lines the rows up under the header bar.
        drawPagedList(g, mode, PendingAction.get().listItems, (short) 12,
                (short) (listY + 1), firstVisible, cursorRow, pageSize);
    }

    /**
     * Draws a guild row, with the color set by quality for unlocked members. Locked members always
     * use the first quality color.
     */
    private void paintDetailRow(Graphics g, Frame item, short x, short y, short rowIndex, short selectedIndex) {
        reservedWidth = 0;
        if (NetworkManager.get().hasScrollBar) {
            reservedWidth = (int) FrameTimer.sliderWidth;
        }

        int offset = 0;

        int rightX = 6 + (GameConfig.scrollOffset - 12) - 6 - reservedWidth;
        int nameWidth = (GameConfig.scrollOffset >> 1) - 12 - GameConfig.chatCharWidth;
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
        FontHolder.drawText(item.unlocked ? item.level + "" : "-- ", GameConfig.scrollOffset >> 1, y, color, 17);
        FontHolder.drawText(roleTitle, rightX, y, color, 24);
    }

    /**
     * index is a decimal string. It selects a row of rankSideTable, whose field 1 is the name and
     * field 0 the category. The same index then selects a row of that category's vector in lists,
     * whose fields 2 and 0 give the request type and rank type. A non-numeric index throws
     * NumberFormatException.
     */
    private void openRanking(String index) {
        this.resetList();
        this.title = ((String[]) (String[]) PendingAction.get().rankSideTable.elementAt(Integer.parseInt(index)))[1] + "排行榜";
        byte category = Byte.parseByte(((String[]) (String[]) PendingAction.get().rankSideTable.elementAt(Integer.parseInt(index)))[0]);
        this.rankCategory = category;
        // rankCategory and rankIndex are saved so that reloadItems can find the same row again.
        this.rankIndex = Byte.parseByte(index);
        Vector entries = (Vector) PendingAction.get().lists.get(new Integer(category));
        byte requestType = Byte.parseByte(((String[]) (String[]) entries.elementAt(Integer.parseInt(index)))[2]);
        byte type = Byte.parseByte(((String[]) (String[]) entries.elementAt(Integer.parseInt(index)))[0]);
        this.rankType = type;
        NetworkManager.get().setBusy(true);
        TaskManager.get().request((byte) 1, requestType, type, (byte) 0, (byte) 0);
    }

    /**
     * Runs after ranking data arrives. Field 3 of the row chosen in openRanking selects the
     * coordinate setup when both titles and rows are present. clearCachedData nulls both, so after
     * a clear this falls into the empty branch and does not read lists.
     */
    public void reloadItems() {
        if (PendingAction.get().columnTitles != null && PendingAction.get().rankRows != null) {
            this.itemCount = (short) PendingAction.get().rankRows.size();
            this.pageSize = (byte) ((GameConfig.cursorX - 38 - 31 - 12 - GameConfig.fontHeight + 4) / GameConfig.fontHeight);
            String flag = ((String[]) (String[]) ((Vector) PendingAction.get().lists.get(new Integer(this.rankCategory))).elementAt(this.rankIndex))[3];
            if (Byte.parseByte(flag) == 1) {
                this.setCoords(1, 4, 2);
            } else {
                this.setCoords(1, 100, 2);
            }
        } else {
            this.itemCount = 0;
            this.setCoords(1, 100, 2);
        }
    }

    private void paintRankTab(Graphics g) {
        paintSectionHeader(g, this.title);
        reservedWidth = 0;
        if (NetworkManager.get().hasScrollBar) {
            reservedWidth = (int) FrameTimer.sliderWidth;
        }
        int width = GameConfig.scrollOffset - 12 - 4 - reservedWidth - 4;
        // Columns take 1/8, 3/8, 1/4 and 1/4 of the width. For width 200 that is 25, 75, 50 and
        // 50; integer division can leave a few pixels unused.
        colWidth1 = width / 8;
        colWidth2 = width * 3 / 8;
        colWidth3 = width / 4;
        colWidth4 = width / 4;
        int listY = 38 + GameConfig.fontHeight + 4;
        if (PendingAction.get().columnTitles != null) {
            FontHolder.drawBox(8, 39, GameConfig.scrollOffset - 12 - 4 - reservedWidth,
                    GameConfig.fontHeight + 4, new int[] { 15195580 }, true);
            // The first title is centered in column 1 and the last is aligned to the right end of
            // column 4.
            FontHolder.drawText(PendingAction.get().columnTitles[0], 12 + (colWidth1 >> 1), 41, 0, 17);
            FontHolder.drawText(PendingAction.get().columnTitles[1], 12 + colWidth1 + 1, 41, 0, 20);
            FontHolder.drawText(PendingAction.get().columnTitles[2], 12 + colWidth1 + colWidth2, 41, 0, 20);
            FontHolder.drawText(PendingAction.get().columnTitles[3],
                    12 + colWidth1 + colWidth2 + colWidth3 + colWidth4, 41, 0, 24);
        }
        if (PendingAction.get().rankRows != null) {
            drawPagedList(g, mode, PendingAction.get().rankRows, (short) 12,
                    (short) (listY + 1), firstVisible, cursorRow, pageSize);
        }
    }

    /**
     * Places rank, name, owner and points in the four columns set by paintRankTab. Points are
     * drawn at the right end of the fourth column.
     */
    private void paintRankRow(Graphics g, Frame item, short x, short y, short rowIndex, short selectedIndex) {
        reservedWidth = 0;
        if (NetworkManager.get().hasScrollBar) {
            reservedWidth = (int) FrameTimer.sliderWidth;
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
        PendingAction.get().rankData = null;
        PendingAction.get().columnTitles = null;
        PendingAction.get().rankSideTable = null;
        PendingAction.get().rankLabels = null;
        PendingAction.get().rankTypes = null;
        PendingAction.get().rankRows = null;
        PendingAction.get().rankTable = null;
        PendingAction.get().lists = null;
    }

    private void paintNpcTab(Graphics g) {
        paintSectionHeader(g, "NPC列表");
        drawPagedList(g, mode, PendingAction.get().npcList, (short) 12,
                (short) (GameConfig.fontHeight / 2 + 38), firstVisible, cursorRow, pageSize);
    }

    /**
     * Resetting subTab keeps the old selection index from carrying over onto a new label set.
     */
    public void setTabLabels(String[] tabs) {
        this.subTab = 0;
        this.commandMenu = tabs;
    }

    /**
     * Moves both PendingAction and this screen to stage 3 and shows the chosen RecordEntry. Its
     * description is wrapped to the default text width for the detail view.
     */
    public void selectEntry(short index) {
        PendingAction.get().stage = 3;
        this.state = 3;
        RecordEntry entry = (RecordEntry) PendingAction.get().listItems.elementAt(index);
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
        if (PendingAction.get().listItems != null && !PendingAction.get().listItems.isEmpty()) {
            this.itemCount = (short) PendingAction.get().listItems.size();
            this.adjustScroll(itemCount, index, (short) this.pageSize);
            this.selectedName = ((MailItem) PendingAction.get().listItems.elementAt(getSelectedIndex())).sender;
            // Sets Input's refresh mode after a mail item has been selected.
            Input.get().refreshMode = 1;
        } else {
            this.selectedName = "";
            this.itemCount = 0;
        }
        this.setCoords(1, 4, 2);
    }

    /**
     * Works like selectMailItem, but the list here holds MailEntry objects. The same listItems
     * vector holds a different element type depending on the tab.
     */
    public void selectNote(short index) {
        if (PendingAction.get().listItems != null && !PendingAction.get().listItems.isEmpty()) {
            this.itemCount = (short) PendingAction.get().listItems.size();
            this.adjustScroll(itemCount, index, (short) this.pageSize);
            this.selectedName = ((MailEntry) PendingAction.get().listItems.elementAt(getSelectedIndex())).text;
        } else {
            this.selectedName = "";
            this.itemCount = 0;
        }
        this.setCoords(1, 4, 2);
    }

    /**
     * Builds a four-line text of date, title, sender and content and shows it in a HintBox. An
     * empty list only resets coordinates.
     */
    public void showMailDetail(short index) {
        if (PendingAction.get().listItems != null && !PendingAction.get().listItems.isEmpty()) {
            MailItem mail = (MailItem) PendingAction.get().listItems.elementAt(index);
            this.selectedTitle = mail.title;
            StringBuffer buffer = new StringBuffer();
            buffer.append("日期：" + mail.date);
            buffer.append("\n");
            buffer.append("标题：" + this.selectedTitle);
            buffer.append("\n");
            buffer.append("发件人：" + mail.sender);
            buffer.append("\n");
            buffer.append("邮件内容：" + mail.content);
            // A HintBox is constructed first, and HintBox.get() then shows the text.
            new HintBox("邮件", 0, mode);
            HintBox.get().show(buffer.toString());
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
            if (this.cursorRow > 0) {
                this.cursorRow = (short) (cursorRow - 1);
            } else if (firstVisible > 0) {
                this.firstVisible = (short) (firstVisible - 1);
            }
        }

        if (count > visibleRows && this.cursorRow + visibleRows > count) {
            this.cursorRow = (short) (cursorRow - 1);
            this.firstVisible = (short) (firstVisible + 1);
        }
    }

    /**
     * Draws the contact page as four fixed text lines, one font height apart, starting at y 43
     * inside a filled panel.
     */
    private void paintAttributes(Graphics g) {
        drawScrollList(g, title, itemCount, getSelectedIndex(), pageSize);
        Painter.get().fillPanel(4, 38, UiLayout.rightMargin, GameConfig.cursorX - 38 - 30,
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
}
