/*
 * Builds a tabbed character panel. It lays out and draws four tabs: a profile tab with the
 * player's avatar, two text tabs, and a list of timed buffs, debuffs and one effect. It also turns
 * the player's avatar, moves ten cursor indexes, and starts item and equipment requests that
 * switch the screen mode. Layout methods compute geometry into fields from the static screen sizes
 * in GameConfig, and drawContent and drawFrame then read those fields, so a layout must run before
 * its tab is drawn. State is shared through the GameSession singleton, Config.instance and
 * GameConfig. initLayout must create the layout before any layout or draw method asks it for cell
 * (2, 1).
 */
package app.menu;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Social / party community panel. */
public class SocialScreen implements Drawable {
        public boolean active = false;
        public boolean visible;

        /**
         * Fixed command labels; the spaces inside some of them are part of the text and are drawn
         * as they stand.
         */
        public final String privateChatLabel = "私　　聊";
        public final String inviteTeamLabel = "邀请组队";
        public final String blacklistListCmd = "加黑名单";
        public final String setLoverLabel = "设置情人";
        public final String labelLeave = "脱        离";
        public final String labelTransferLeader = "转让队长";
        public final String removeMemberLabel = "删除队员";
        public final String chatCmd = "聊　　天";
        public final String sendMessageLabel = "发送消息";
        public final String clearMsgCmd = "清除信息";
        public final String replyLabel = "回          复";
        public final String acceptQuestCmd = "接受任务";
        public final String embedCmd = "镶　　嵌";
        public final String buyLabel = "购　　买";
        /**
         * Passed with scrollOffset to drawPagedList when tab 3 draws its list; drawContent sets
         * scrollOffset back to 0 on every frame.
         */
        public short selectedIndex;
        public short scrollOffset;
        /**
         * Count of text rows that fit the current list area, recomputed by each layout method from
         * GameConfig.cursorX and GameConfig.fontHeight.
         */
        public byte visibleRows;
        /**
         * Set by layoutBarList when GameConfig.cursorX is under 290 and never cleared in this
         * class; it switches tab 0 to a compact form with the text beside the avatar box instead
         * of below it.
         */
        private boolean inMenu = false;
        /**
         * Screen mode; the rotation methods only act in modes 10 and 36 to 39, the same codes
         * handleAction and runActionByIndex pass to handleCommand.
         */
        public byte mode;
        /**
         * Selects which cursor index the up and down moves change, 0 to 9; other values change
         * nothing but still refresh the buffer.
         */
        private byte focusColumn;
        public int reservedWidth;
        public String[] hints;
        private String pendingText = "";
        public String[] wrappedLines;
        public short itemCount2;
        /**
         * One-based copy of the ten cursor indexes, filled by syncCursorBuffer in a slot order
         * that differs from the index numbering; it needs at least ten slots.
         */
        private byte[] cursorPositions;
        private byte cursorIndex1;
        private byte cursorIndex6;
        private byte cursorIndex7;
        private byte cursorIndex2;
        private byte cursorIndex3;
        private byte cursorIndex4;
        private byte cursorIndex0;
        private byte cursorIndex5;
        /**
         * Unlike the other indexes, this one moves in steps of two and is clamped, not wrapped.
         */
        private byte menuIdxI;
        private byte cursorIndex9;
        public byte itemKind;
        private String hintText;
        public byte columnCount;
        public TabBar menu = new TabBar();
        /**
         * Text area rebuilt by the layout methods for tabs 0 to 2 and drawn by drawContent.
         */
        public FrameTimer animator;
        private String[] commandNames;
        public byte tabIndex2;
        /**
         * Read at indexes 0, 1, 3 and 4 by handleAction and runActionByIndex, so it must hold at
         * least five entries before either runs.
         */
        public static String[] actionNames;
        public AvatarView button;
        private boolean confirmed2;
        /**
         * Cell (2, 1) gives the x and width of the list area for every tab.
         */
        private PanelLayout layout;
        private short scrollX;
        private short barY;
        private short barW;
        private short barH;
        private short iconX;
        private short headerOffset;
        private short buttonY;
        private short iconH;
        private short footerY;
        private String[] infoValues;
        private int listWidth;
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
                    if(GameSession.getInstance().player != null)
                {
                    switch(((GameSession.getInstance().player)).direction)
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
                    GameSession.getInstance().player.setPose((byte)0, (byte)AvatarView.facing, (byte)1);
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
                    if(GameSession.getInstance().player != null)
                {
                    if(GameSession.getInstance().player != null)
                {
                    switch(((GameSession.getInstance().player)).direction)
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
                    GameSession.getInstance().player.setPose((byte)0, (byte)AvatarView.facing, (byte)1);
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
                if (cursorIndex0 > 0) {
                    cursorIndex0--;
                    break;
                }
                // An empty list would set the index to -1 here, so each list needs at least one
                // entry.
                cursorIndex0 = (byte) (SettingsData.macros.length - 1);
                break;
            }
            case 1: {
                if (cursorIndex1 > 0) {
                    cursorIndex1--;
                    break;
                }
                cursorIndex1 = (byte) (SettingsData.onOffNames.length - 1);
                break;
            }
            case 2: {
                if (cursorIndex2 > 0) {
                    cursorIndex2--;
                    break;
                }
                cursorIndex2 = (byte) (SettingsData.onOffNames.length - 1);
                break;
            }
            case 3: {
                if (cursorIndex3 > 0) {
                    cursorIndex3--;
                    break;
                }
                cursorIndex3 = (byte) (SettingsData.onOffNames.length - 1);
                break;
            }
            case 4: {
                if (cursorIndex4 > 0) {
                    cursorIndex4--;
                    break;
                }
                cursorIndex4 = (byte) (SettingsData.onOffNames.length - 1);
                break;
            }
            case 5: {
                if (cursorIndex5 > 0) {
                    cursorIndex5--;
                    break;
                }
                cursorIndex5 = (byte) (SettingsData.rankColumnNames.length - 1);
                break;
            }
            case 6: {
                if (cursorIndex6 > 0) {
                    cursorIndex6--;
                    break;
                }
                cursorIndex6 = (byte) (SettingsData.onOffNames.length - 1);
                break;
            }
            case 7: {
                if (cursorIndex7 > 0) {
                    cursorIndex7--;
                    break;
                }
                cursorIndex7 = (byte) (SettingsData.onOffNames.length - 1);
                break;
            }
            case 8: {
                // Starting from 0, a move reaches 2; after that the value stays on 2, 4 and 6. For
                // example, 6 goes to 4, 4 to 2, and 2 stays 2.
                if (menuIdxI > 2) {
                    menuIdxI =(byte) (menuIdxI - 2);
                    break;
                }
                menuIdxI = 2;
                break;
            }
            case 9: {
                if (cursorIndex9 > 0) {
                    cursorIndex9--;
                    break;
                }
                cursorIndex9 = (byte) (SettingsData.onOffNames.length - 1);
                break;
            }
            default:
                break;
        }
        syncCursorBuffer();
    }

    /**
     * For columns 0, 1, 5, 6, 7 and 9, advances the focused index by one and wraps past the last
     * entry back to 0. Column 8 steps up by two and is held at 6. Columns 2 to 4 run the same
     * decrement-and-wrap as moveCursorUp.
     */
    private void moveCursorDown() {
        switch (focusColumn) {
            case 0: {
                cursorIndex0++;
                // For example, with four macros, index 3 becomes 4, which is over 3, so it returns
                // to 0.
                if (cursorIndex0 > SettingsData.macros.length - 1) {
                    cursorIndex0 = 0;
                }
                break;
            }
            case 1: {
                cursorIndex1++;
                if (cursorIndex1 > SettingsData.onOffNames.length - 1) {
                    cursorIndex1 = 0;
                }
                break;
            }
            case 2: {
                if (cursorIndex2 > 0) {
                    cursorIndex2--;
                    break;
                }
                cursorIndex2 = (byte) (SettingsData.onOffNames.length - 1);
                break;
            }
            case 3: {
                if (cursorIndex3 > 0) {
                    cursorIndex3--;
                    break;
                }
                cursorIndex3 = (byte) (SettingsData.onOffNames.length - 1);
                break;
            }
            case 4: {
                if (cursorIndex4 > 0) {
                    cursorIndex4--;
                    break;
                }
                cursorIndex4 = (byte) (SettingsData.onOffNames.length - 1);
                break;
            }
            case 5: {
                cursorIndex5++;
                if (cursorIndex5 > SettingsData.rankColumnNames.length - 1) {
                    cursorIndex5 = 0;
                }
                break;
            }
            case 6: {
                cursorIndex6++;
                if (cursorIndex6 > SettingsData.onOffNames.length - 1) {
                    cursorIndex6 = 0;
                }
                break;
            }
            case 7: {
                cursorIndex7++;
                if (cursorIndex7 > SettingsData.onOffNames.length - 1) {
                    cursorIndex7 = 0;
                }
                break;
            }
            case 8: {
                // For example, 4 becomes 6, and 6 becomes 8, which is clamped back to 6.
                menuIdxI =(byte) (menuIdxI + 2);
                if (menuIdxI > 6) {
                    menuIdxI = 6;
                    break;
                }
                break;
            }
            case 9: {
                cursorIndex9++;
                if (cursorIndex9 > SettingsData.onOffNames.length - 1) {
                    cursorIndex9 = 0;
                }
                break;
            }
            default:
                break;
        }
        syncCursorBuffer();
    }

    /**
     * Slots 0 to 5 take columns 1, 2, 3, 4, 6 and 7; slot 6 takes column 0, slot 7 column 5, slot
     * 8 column 8 and slot 9 column 9. Each is stored plus one, so index 0 is stored as 1.
     */
    private void syncCursorBuffer() {
        cursorPositions[0] = (byte) (cursorIndex1 + 1);
        cursorPositions[1] = (byte) (cursorIndex2 + 1);
        cursorPositions[2] = (byte) (cursorIndex3 + 1);
        cursorPositions[3] = (byte) (cursorIndex4 + 1);
        cursorPositions[4] = (byte) (cursorIndex6 + 1);
        cursorPositions[5] = (byte) (cursorIndex7 + 1);
        cursorPositions[6] = (byte) (cursorIndex0 + 1);
        cursorPositions[7] = (byte) (cursorIndex5 + 1);
        cursorPositions[8] = (byte) (menuIdxI + 1);
        cursorPositions[9] = (byte) (cursorIndex9 + 1);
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
        menu.init((short) 4, (short) 38, (short) UiLayout.rightMargin, (short) 32, commandNames, tabIndex2);
        menu.enabled = true;
        initLayout();
        // Cell width less 24 matches the 12-pixel margin on each side that the list layouts use.
        listWidth = layout.getCell(2, 1).getWidth() - 24;
        // tabIndex2 was set to 0 above, so this branch always runs.
        if (tabIndex2 == 0) {
            layoutBarList();
        }
        GameSession.getInstance().player = Config.instance.getPlayer();
        GameSession.getInstance().player.setPose((byte)0, GameSession.getInstance().player.direction, (byte)1);
        setCoords(1, 100, 2);
    }

    /**
     * Lays out tab 0: an avatar box at (16, menu.bottom + 8), profile labels to its right, and a
     * text area either beside the box (compact) or below it. Resets selection and builds the tab
     * text first, because visibleRows and itemCount2 depend on wrappedLines.
     */
    private void layoutBarList() {
        resetSelection();
        if (GameConfig.cursorX < 290) {
            inMenu = true;
        }
        buildTabText(0);
        // The middle term reduces to chatCharWidth + 112. The height is therefore cursorX -
        // menu.bottom - chatCharWidth - 151; for example, 320 - 70 - 12 - 151 = 87. listArea below
        // repeats this value.
        int rowArea = GameConfig.cursorX - menu.bottom - 31 - (menu.bottom + GameConfig.chatCharWidth + 110 + 2 - menu.bottom) - 6 - 2;
        if (inMenu) {
            // Compact form: the full height under the tab bar less one line. For example, (280 -
            // 70 - 31 - 16) / 16 = 10 rows. Otherwise (87 - 4) / 16 = 5.
            visibleRows = (byte) ((GameConfig.cursorX - menu.bottom - 31 - GameConfig.fontHeight) / GameConfig.fontHeight);
        } else {
            visibleRows = (byte) ((rowArea - 4) / GameConfig.fontHeight);
        }
        itemCount2 = (short) wrappedLines.length;
        dragX = 16;
        dragY = (short) (menu.bottom + 8);
        // Half the screen width less chatCharWidth, the 16-pixel left edge and 4 more. For
        // example, 120 - 12 - 16 - 4 = 88 with scrollOffset 240.
        barWidth = (short) ((GameConfig.scrollOffset >> 1) - GameConfig.chatCharWidth - dragX - 4);
        // Works out to the larger of 113 and lineHeight + 8. For example, lineHeight 120 gives
        // 128, and anything up to 105 gives 113.
        barHeight = (short) (105 > Painter.getInstance().lineHeight ? 113 : Painter.getInstance().lineHeight + 8);
        // Places the profile labels 2 pixels right of and below the avatar box's top-right corner,
        // using infoValues as it stands.
        Painter.getInstance().setLabels(UiLayout.profileLabels, infoValues, dragX + barWidth + 2, dragY + 2);
        int listArea = GameConfig.cursorX - menu.bottom - 31 - (menu.bottom + GameConfig.chatCharWidth + 110 + 2 - menu.bottom) - 6 - 2;
        int innerY = dragY + barHeight;
        if (inMenu) {
            // Beside the box: from its right edge to 10 pixels short of the screen width,
            // visibleRows lines tall.
            animator = new FrameTimer(hintText, dragX + barWidth, dragY, GameConfig.scrollOffset - dragX - barWidth - 10, visibleRows * GameConfig.fontHeight, 8142636, (byte) 0);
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
        resetSelection();
        buildTabText(1);
        visibleRows = (byte) ((GameConfig.cursorX - menu.bottom - 31) / GameConfig.fontHeight);
        itemCount2 = (short) wrappedLines.length;
        // The top is menu.bottom + 4, the same y at which drawContent draws tab 1's striped rows.
        animator = new FrameTimer(hintText, layout.getCell(2, 1).getX() + 12, menu.bottom + 6 - 2, layout.getCell(2, 1).getWidth() - 24, GameConfig.cursorX - menu.bottom - 31, 8142636, (byte) 0);
        setCoords(1, 100, 2);
    }

    /**
     * Lays out tab 3: rebuilds GameSession.buffList and counts its rows. The rows start one font
     * line plus 4 pixels under the tab bar, leaving room for the header drawn by drawContent.
     * setCoords runs only when at least one row exists.
     */
    public void loadMemberList() {
        resetSelection();
        itemCount2 = 0;
        buildCardList();
        if (GameSession.getInstance().buffList != null && !GameSession.getInstance().buffList.isEmpty()) {
            // The size passes through a byte, so only lists of up to 127 rows keep their count.
            itemCount2 = (short) (byte) GameSession.getInstance().buffList.size();
        }
        requiredHeight = menu.bottom + GameConfig.fontHeight + 4;
        visibleRows = (byte) ((GameConfig.cursorX - requiredHeight - 31) / GameConfig.fontHeight);
        if (itemCount2 > 0) {
            setCoords(1, 7, 2);
        }
    }

    /**
     * Always replaces GameSession.buffList with a new Vector, then appends buffs (kind 1), debuffs
     * (kind 2) and at most one effect (kind 3), in that order. Each row takes its name and key
     * from columns 0 and 1 of the names table and its value from column 1 of the times table at
     * the same row. The times table therefore needs at least as many rows as the names table.
     */
    private void buildCardList() {
        GameSession.getInstance().buffList = new Vector<>();
        if (Config.instance.buffNames != null && !Config.instance.buffNames.equals("") && Config.instance.buffTimes != null) {
            cardCountA = (byte) Config.instance.buffNames.length;
            for (int i = 0; i < cardCountA; i++) {
                AttributeEntry entry = new AttributeEntry();
                entry.name = Config.instance.buffNames[i][0];
                entry.key = Config.instance.buffNames[i][1];
                entry.value = Config.instance.buffTimes[i][1];
                entry.kind = 1;
                GameSession.getInstance().buffList.addElement(entry);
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
                GameSession.getInstance().buffList.addElement(entry);
            }
        }
        // Added only while effectTime is positive; the key is effectName with the time appended,
        // so it changes as the time changes.
        if (GameSession.getInstance().effectTime > 0) {
            AttributeEntry entry = new AttributeEntry();
            entry.name = GameSession.getInstance().effectName;
            entry.key = new StringBuffer().append(GameSession.getInstance().effectName).append(GameSession.getInstance().effectTime).toString();
            entry.value = GameSession.getInstance().effectTime;
            entry.kind = 3;
            GameSession.getInstance().buffList.addElement(entry);
        }
    }

    /**
     * Lays out tab 2 with the same text rectangle as tab 1 but keeps the previous visibleRows and
     * itemCount2.
     */
    private void layoutSimpleList() {
        buildTabText(3);
        animator = new FrameTimer(hintText, layout.getCell(2, 1).getX() + 12, menu.bottom + 6 - 2, layout.getCell(2, 1).getWidth() - 24, GameConfig.cursorX - menu.bottom - 31, 8142636, (byte) 0);
    }

    /**
     * Draws the titled panel, reads the current tab from the tab bar on every frame, then draws
     * that tab from fields set by the layout methods. relayout must therefore follow a tab change
     * so that animator and the row counts match the new tab.
     */
    private void drawContent(Graphics graphics) {
        drawTitledPanel(graphics, "人物属性");
        tabIndex2 = menu.getSelectedIndex();
        int listX = layout.getCell(2, 1).getX() + 12;
        int listW = layout.getCell(2, 1).getWidth() - 24;
        scrollOffset = 0;
        if (tabIndex2 == 0) {
            Painter.getInstance().drawPanel(layout.getCell(2, 1).getX(), menu.bottom, layout.getCell(2, 1).getWidth(), GameConfig.cursorX - menu.bottom - 31, new int[]{8142636, 14995858, 16314576});
                Draw.fillRect(dragX, dragY, barWidth, barHeight, new int[]{11301955, 14995858}, true);
                if (Config.instance.showAvatar) {
                    // The avatar stands at the box's horizontal centre and three quarters of the
                    // way down. For example, barHeight 113 puts it 56 + 28 = 84 pixels below
                    // dragY.
                    GameSession.getInstance().player.draw(graphics, dragX + (barWidth >> 1), dragY + ((barHeight >> 1) + (barHeight >> 2)));
                }
                if (inMenu) {
                    // One stripe per visible row; even rows take the first fill, so the rows
                    // alternate.
                    for (int i = 0; i < visibleRows; i++) {
                        Draw.fillRect(dragX + barWidth, dragY + i * GameConfig.fontHeight, GameConfig.scrollOffset - dragX - barWidth - 10, GameConfig.fontHeight, new int[]{i % 2 == 0 ? 16314576 : 15195580}, true);
                    }
                    animator.draw(graphics);
                } else {
                    Painter.getInstance().drawLabels(graphics);
                    // Same height as listArea in layoutBarList, so the box matches the text area
                    // under the avatar.
                    Draw.fillRect(listX, dragY + barHeight, listW, GameConfig.cursorX - menu.bottom - 31 - (menu.bottom + GameConfig.chatCharWidth + 110 + 2 - menu.bottom) - 6 - 2, new int[]{12026667, 14995858, 14995858, 16642234}, true);
                    animator.draw(graphics);
                }
        } else if (tabIndex2 == 1) {
            int listY = menu.bottom + 6 - 2;
            // Holds the list width and is used as both the clip width and each stripe's width.
            int listH = layout.getCell(2, 1).getWidth() - 24;
            Painter.getInstance().drawPanel(layout.getCell(2, 1).getX(), menu.bottom, layout.getCell(2, 1).getWidth(), GameConfig.cursorX - menu.bottom - 31, new int[]{8142636, 14995858, 16314576});
                // The clip keeps the stripes inside the list; it is restored to the full screen
                // before the text is drawn.
                Draw.setClip(listX, listY, listH, GameConfig.cursorX - menu.bottom - 31 - 2);
                for (int i = 0; i < visibleRows; i++) {
                    Draw.fillRect(listX, listY + i * GameConfig.fontHeight, listH, GameConfig.fontHeight, new int[]{i % 2 == 0 ? 16314576 : 15195580}, true);
                }
                Draw.setClip(0, 0, GameConfig.scrollOffset, GameConfig.cursorX);
                animator.draw(graphics);
        } else if (tabIndex2 == 2) {
            animator.draw(graphics);
        } else if (tabIndex2 == 3) {
            int listY = 12;
            int listTop = menu.bottom + GameConfig.fontHeight + 4;
            int listRight = 6 + (GameConfig.scrollOffset - 12) - 6 - (GameConfig.chatCharWidth << 2);
            // The header and rows are drawn only when at least one effect exists.
            if (GameSession.getInstance().buffList != null && !GameSession.getInstance().buffList.isEmpty()) {
                Draw.fillRect(6, menu.bottom + 1, GameConfig.scrollOffset - 12, GameConfig.fontHeight + 4, new int[]{15195580}, true);
                Draw.drawString("名称", 12, menu.bottom + 3, 0, 20);
                // Anchor 24 is Graphics.TOP | Graphics.RIGHT, so the column title ends 12 pixels
                // short of the screen's right edge; 20 above is TOP | LEFT.
                Draw.drawString("持续时间", 6 + (GameConfig.scrollOffset - 12) - 6, menu.bottom + 3, 0, 24);
                // listY (12) goes in as the x and listTop as the y; one row is drawn per font
                // line.
                drawPagedList(graphics, mode, GameSession.getInstance().buffList, (short) listY, (short) listTop, selectedIndex, scrollOffset, visibleRows);
            }
        }
    }

    /**
     * Draws one row: the name is fitted into half the inner width at x, and the value is
     * right-aligned at the inner right edge, pulled in by the scroll bar width on touch screens.
     * Integer division drops the remainder, so 12500 shows as 12 with the 秒 suffix.
     */
    public void drawCardEntry(Graphics graphics, AttributeEntry entry, short x, short y, short w, short h) {
        reservedWidth = Game.getInstance().touchScreen ? (int) FrameTimer.scrollBarWidth : 0;
        // Subtraction binds tighter than the shift, so this is (scrollOffset - 12) / 2; for
        // example, 240 gives 114.
        int textW = GameConfig.scrollOffset - 12 >> 1;
        int valueX = 6 + (GameConfig.scrollOffset - 12) - 6 - reservedWidth;
        String label = entry.name;
        byte kind = entry.kind;
        int rawValue = entry.value;
        // kinds 1-3 hold milliseconds and are shown in seconds
        int shown = kind == 1 || kind == 2 || kind == 3 ? rawValue / 1000 : rawValue;
        TextUtil.drawFitted(label, x, y, textW, 9263661, 1, h == w);
        Draw.drawString(new StringBuffer().append(shown).append(kind == 1 || kind == 2 || kind == 3 ? "秒" : "").toString(), valueX, y, 9263661, 24);
    }

    /**
     * Counts the given rows and the rows that fit under a header at y; a null vector gives zero.
     * For example, y 70 and fontHeight 16 give requiredHeight 90, and (320 - 90 - 31) / 16 = 12
     * rows.
     */
    public void setItems(Vector items, int x, int y) {
        resetSelection();
        itemCount2 = 0;
        if (items != null) {
            itemCount2 = (short) items.size();
        }
        requiredHeight = y + GameConfig.fontHeight + 4;
        visibleRows = (byte) ((GameConfig.cursorX - requiredHeight - 31) / GameConfig.fontHeight);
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
     * headerOffset is set to 60 and then 90, so the formulas use 90. With scrollOffset 240,
     * cursorX 320 and fontHeight 16: buttonY = 320 - 153 = 167, barY = 37, barW = 52, barH = 22,
     * pageSize = 168, iconH = 90, footerY = 91, and the scroll y passed on is 161.
     */
    private void layoutRightPanel() {
        headerOffset = 60;
        iconX = 23;
        headerOffset = 90;
        buttonY = (short) (GameConfig.cursorX - (GameConfig.fontHeight * 2 + headerOffset + 31));
        scrollX = (short) ((GameConfig.scrollOffset - 46) / 2);
        barY = (short) (GameConfig.fontHeight + 3 + (headerOffset - 54) / 2);
        barW = (short) ((GameConfig.scrollOffset - 36) / 2 - 50);
        pageSize = (short) ((GameConfig.scrollOffset + 36) / 2 + 30);
        barH = (short) (GameConfig.fontHeight + 3 + (headerOffset - 84) / 2);
        iconH = (short) ((GameConfig.scrollOffset - 57 - 2) / 2);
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
        buttonY = (short) (GameConfig.cursorX - (GameConfig.fontHeight * 2 + headerOffset + 31));
        scrollX = (short) ((GameConfig.scrollOffset - 46) / 2);
        barY = (short) (GameConfig.fontHeight + 3 + (headerOffset - 54) / 2);
        barW = (short) ((GameConfig.scrollOffset - 36) / 2 - 50);
        pageSize = (short) ((GameConfig.scrollOffset + 36) / 2 + 30);
        barH = (short) (GameConfig.fontHeight + 3 + (headerOffset - 84) / 2);
        iconH = (short) ((GameConfig.scrollOffset - 57 - 2) / 2);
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
                Game.getInstance().setWaiting(true);
                TaskManager.getInstance().requestEquipment((byte) 1, (byte) 0, 0);
                handleCommand((byte) 10, actionNames[0]);
                break;
            }
            case 1: {
                GameSession.getInstance().selectedSlot = -1;
                Game.getInstance().setWaiting(true);
                TaskManager.getInstance().requestItems((byte) 1, (byte) 0, 0);
                handleCommand((byte) 36, actionNames[4]);
                break;
            }
            case 2: {
                GameSession.getInstance().selectedSlot = -1;
                Game.getInstance().setWaiting(true);
                TaskManager.getInstance().requestMaterials((byte) 1, (byte) 0, 0);
                handleCommand((byte) 37, actionNames[3]);
                break;
            }
            case 3: {
                GameSession.getInstance().selectedSlot = -1;
                Game.getInstance().setWaiting(true);
                TaskManager.getInstance().requestQuestItems((byte) 1, (byte) 0, 0);
                handleCommand((byte) 38, actionNames[1]);
                break;
            }
            case 4: {
                GameSession.getInstance().selectedSlot = -1;
                Game.getInstance().setWaiting(true);
                TaskManager.getInstance().requestSpecialItems((byte) 1, (byte) 0, 0, -1, (byte) 0);
                handleCommand((byte) 39, "特殊物品");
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
                handleCommand((byte) 36, actionNames[4]);
                break;
            }
            case 2: {
                handleCommand((byte) 37, actionNames[3]);
                break;
            }
            case 3: {
                handleCommand((byte) 38, actionNames[1]);
                break;
            }
            case 4: {
                handleCommand((byte) 39, "特殊物品");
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
     * in from each side that stops 43 pixels above the bottom. For example, with scrollOffset 240
     * and cursorX 320 the box is 216 by 120, and the list inside starts at (24, 163) and is 108
     * high.
     */
    public void drawFrame(Graphics graphics)// 绘制信息
{
        Painter.getInstance().fillScreen(13866046);
        Game.getInstance().drawScene(graphics, GameSession.getInstance().player.backdrop);
        button.draw(graphics, GameSession.getInstance().player);
        int left = 12;
        int top = 157;
        int width = GameConfig.scrollOffset - 2 * left;
        int height = GameConfig.cursorX - 31 - top;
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
        if (GameSession.getInstance().pendingList.isEmpty()) {
            itemCount2 = 0;
            GameSession.getInstance().pendingList = null;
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
        graphics.setClip(0, 0, GameConfig.scrollOffset, GameConfig.cursorX);
        if (x == -1) {
            x = (GameConfig.scrollOffset - (Integer.toString(value).length() * 7 + 17)) / 2;
        }
        MenuManager.getInstance().drawValueIcon(graphics, x, y);
        if (selected) {
            MenuManager.getInstance().drawHighlightedNumber(graphics, value, x + 20, y - 2);
        } else {
            MenuManager.getInstance().drawNumber(graphics, value, x + 20, y - 2);
        }
        Game.getInstance().endDraw();
    }

    /**
     * Centres like drawPopup but with 12 in place of 17; for example, value 7 on a 240-wide screen
     * gives x = 110. The 点数 label sits 25 pixels left of x and is centred on y, and the number
     * sits 13 pixels right of x.
     */
    private void drawScoreBox(Graphics graphics, int value, int x, int y, boolean selected) {
        graphics.setClip(0, 0, GameConfig.scrollOffset, GameConfig.cursorX);
        if (x == -1) {
            x = (GameConfig.scrollOffset - (Integer.toString(value).length() * 7 + 12)) / 2;
        }
        Draw.drawBorderedString("点数", x - 25, y - (GameConfig.fontHeight >> 1), 16711680, 16774239, 20);
        if (selected) {
            MenuManager.getInstance().drawHighlightedNumber(graphics, value, x + 13, y - 1);
        } else {
            MenuManager.getInstance().drawNumber(graphics, value, x + 13, y - 1);
        }
        Game.getInstance().endDraw();
    }

    /**
     * gridX centres a row of armorSlot cells 24 pixels wide; for example, 8 cells on a 240-wide
     * screen start at 24. count is written into the static GameConfig.itemCount, which other code
     * reading that field will see.
     */
    private void setScrollPosition(short x, short count) {
        gridX = (short) ((GameConfig.scrollOffset - GameConfig.armorSlot * 24) / 2);
        scrollY = x;
        GameConfig.itemCount = count;
    }

    /**
     * Forwards to drawList with the font height as the row height.
     */
    public void drawPagedList(Graphics graphics, byte kind, Vector items, short x, short y, short w, short h, byte count) {
        drawList(graphics, kind, items, x, y, w, h, count, GameConfig.fontHeight);
    }

}
