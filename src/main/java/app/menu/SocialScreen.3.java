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
package app.menu;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class SocialScreen implements Drawable {
    public final String addBlacklistLabel = "加为黑名";
    public final String jobLabel = "职业：";
    public final String takeItemLabel = "取下物品";
    public final String labelBack = "返　　回";
    public final String labelUse = "使　　用";
    public final String resetPointsLabel = "洗　　点";
    public final String skillUpgradeLabel = "技能升级";
    public final String labelSetShortcut = "设快捷键";
    public final String discardLabel = "丢　　弃";
    public final String mailLabel = "写  邮   件";
    public final String replyLabel = "回　　复";
    public final String myPostsLabel = "我的帖子";
    public final String bestPostsLabel = "精华帖子";
    public final String releaseLabel = "放　　弃";
    public final String privateChatLabel = "私　　聊";
    public final String inviteTeamLabel = "邀请组队";
    public final String blacklistListCmd = "加黑名单";
    public final String inviteGuildLabel = "邀请入帮";
    public final String guildManageCmd = "帮派管理";
    public final String guildInfoLabel = "帮派信息";
    public final String leaveGuildLabel = "退出帮派";
    public final String promoteLabel = "提升职位";
    public final String demoteLabel = "降低职位";
    public final String unequipLabel = "卸　　下";
    public final String buyLabel = "购　　买";
    /**
     * Layout fields set in `initWidgets`. `listX`/`listY`/`listWidth2`/`listHeight3` frame the
     * stall grid. `contentX`, `contentY` and `contentW` are passed as the tab strip's top y, width
     * and height, so they act as y, width and height despite their names.
     */
    private short listX;
    private short listY;
    private short listWidth2;
    private short listHeight3;
    private short contentX;
    private short contentY;
    private short contentW;
    private short listHeight2;
    private short headerOffset;
    /**
     * Passed as the last argument to `drawSoftKeys` on every paint that reaches the soft-key step.
     */
    public boolean active = false;
    public boolean visible;
    private String pendingText = "";
    public String title = "";
    public String[] wrappedLines;
    public Button2 cursor;
    public AbilityStats currentMenu;
    public Bag menu = new Bag();
    public FrameTimer animator;
    /**
     * Focus region: 0 is the stall grid (`cursor`), 1 is the tab strip (`menu`), 2 is the bag grid
     * (`bagList`). `handleKey` dispatches on this value first.
     */
    public byte tabIndex;
    /**
     * Picks the skill page view: 0 shows `activeSkills`, 1 shows `passiveSkills`, 2 shows
     * `skillSlots`. `drawLevelInfo` treats every value other than 0 as passive.
     */
    public byte tabIndex2;
    /**
     * `paint` draws nothing while this is 2. On key 6, `handleKey` resets a nonzero value to 0
     * before it switches panels, and only a zero value leads to the widgets being released.
     */
    public byte state;
    /**
     * Selects which panel `paint` draws and is passed to `showMenu` and the list drawers. Several
     * values share a drawer, for example -72 and -35 both use `drawTopBar`.
     */
    public byte mode;
    /**
     * When a dialog is open, soft keys are still drawn only if this equals 9 and `coords` is set.
     */
    public byte actionIndex;
    public short selectedIndex;
    public short firstRow;
    public byte visibleRows;
    short bottomY;
    /**
     * Last tab index read from `menu.getSelected()`. It starts at 0, so tab 0 only triggers a
     * request after the selection has moved away from it and back.
     */
    public int cursorX;
    /**
     * Width subtracted from the skill page layout when the side bar is shown, otherwise 0. It is
     * recomputed on every `drawSkillPage`.
     */
    public int reservedWidth;
    /**
     * Holds the three values passed to `drawSoftKeys`, read as indices 0, 1 and 2.
     */
    private byte[] coords;

    /**
     * Divides the screen into a 4-row by 1-column `FontMetrics` grid and derives the stall area
     * from cell (2,1) and the tab strip from cell (3,1). For example, a cell at x 0 with width 200
     * gives `listX` 16 (0+13+3) and `listWidth2` 168 (200-26-6). The bag grid starts at `bottomY`,
     * directly below the strip. Both grids are inset 8 px on each side. Initial focus goes to the
     * bag grid (`tabIndex` 2).
     */
    private void initWidgets() {
        FontMetrics grid = new FontMetrics((short) 0, (short) 0, GameConfig.scrollOffset,
                GameConfig.cursorX, (short) 4, (short) 1,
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
        // The bag grid's height is the value `GameConfig.cursorX` minus 32 minus the strip's
        // `tabHeight`.
        PendingAction.getInstance().bagList = new Button2(listX + 8, bottomY, listWidth2 - 16,
                GameConfig.cursorX - 32 - menu.tabHeight, PendingAction.getInstance().bagCells,
                true);
        tabIndex = 2;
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
        FontHolder.drawBox(listX, listY, listWidth2, listHeight3, UiLayout.borderColors,
                true);
        cursor.drawItems(PendingAction.getInstance().stallItems);
        menu.draw(NetworkManager.screenGraphics);
        // The bag box reuses `contentY` as its width (the strip's width). Its height fills the
        // space from `bottomY` down to 40 px above `GameConfig.cursorX`.
        FontHolder.drawBox(listX, bottomY, contentY, GameConfig.cursorX - bottomY - 40,
                UiLayout.gradientColors, true);
        PendingAction.getInstance().bagList.drawItems(PendingAction.getInstance().bagItems);
        drawStatusLines(NetworkManager.screenGraphics, Config.statusLines, -1,
                listHeight2, true);
    }

    /**
     * Acts only when the strip's selection differs from `cursorX`, so calling it every frame sends
     * nothing while the tab stays the same. Tabs 0 to 3 map to requests 1, 2, 3 and 5. For
     * example, selecting tab 3 requests tab 5 and sets the redraw flag. Any other index is
     * recorded but sends no request.
     */
    public void updateSelection() {
        if (cursorX != menu.getSelected()) {
            cursorX = menu.getSelected();
            switch (cursorX) {
                case 0:
                    NetworkManager.getInstance().setRedraw(true);
                    TaskManager.getInstance().requestTab((byte) 1);
                    break;
                case 1:
                    NetworkManager.getInstance().setRedraw(true);
                    TaskManager.getInstance().requestTab((byte) 2);
                    break;
                case 2:
                    NetworkManager.getInstance().setRedraw(true);
                    TaskManager.getInstance().requestTab((byte) 3);
                    break;
                case 3:
                    NetworkManager.getInstance().setRedraw(true);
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
                                    cursor.getSelectedSlot());
                        }
                        break;
                    case 2:
                        // On the stall grid's last row, a down move leaves the grid and focuses
                        // the tab strip instead of moving.
                        if (cursor.getRow() < cursor.getRowCount() - 1) {
                            cursor.moveDown();
                            showDetail(PendingAction.getInstance().stallItems,
                                    cursor.getSelectedSlot());
                        } else {
                            cursor.setFocused(false);
                            menu.focused = true;
                            tabIndex = 1;
                        }
                        break;
                    case 3:
                        cursor.moveLeft();
                        showDetail(PendingAction.getInstance().stallItems,
                                cursor.getSelectedSlot());
                        break;
                    case 4:
                        cursor.moveRight();
                        showDetail(PendingAction.getInstance().stallItems,
                                cursor.getSelectedSlot());
                        break;
                    // While the shop is open, only the close option is offered. Otherwise the
                    // item-specific options appear only if the selected stall slot holds an entry
                    // in `stallItems`.
                    case 5:
                        if (Config.current.shopOpen) {
                            options = new String[]{"关闭商店"};
                        } else if (PendingAction.getInstance().stallItems != null &&
                                PendingAction.getInstance().stallItems.containsKey(new Integer(cursor.getSelectedSlot()))) {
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
                        cursor.setFocused(true);
                        tabIndex = 0;
                        showDetail(PendingAction.getInstance().stallItems, cursor.getSelectedSlot());
                        break;
                    case 2:
                        menu.focused = false;
                        PendingAction.getInstance().bagList.setFocused(true);
                        tabIndex = 2;
                        showDetail(PendingAction.getInstance().bagItems,
                                PendingAction.getInstance().bagList.getSelectedSlot());
                        break;
                    case 3:
                        menu.moveLeft();
                        showDetail(null, -1);
                        break;
                    case 4:
                        menu.moveRight();
                        showDetail(null, -1);
                        break;
                    case 5:
                        if (Config.current.shopOpen) {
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
                            showDetail(PendingAction.getInstance().bagItems, PendingAction.getInstance().bagList.getSelectedSlot());
                        } else {
                            PendingAction.getInstance().bagList.setFocused(false);
                            menu.focused = true;
                            tabIndex = 1;
                        }
                        break;
                    case 2:
                        if (PendingAction.getInstance().bagList.getRow() < PendingAction.getInstance().bagList.getRowCount() - 1) {
                            PendingAction.getInstance().bagList.moveDown();
                            showDetail(PendingAction.getInstance().bagItems, PendingAction.getInstance().bagList.getSelectedSlot());
                        }
                        break;
                    case 3:
                        PendingAction.getInstance().bagList.moveLeft();
                        showDetail(PendingAction.getInstance().bagItems, PendingAction.getInstance().bagList.getSelectedSlot());
                        break;
                    case 4:
                        PendingAction.getInstance().bagList.moveRight();
                        showDetail(PendingAction.getInstance().bagItems, PendingAction.getInstance().bagList.getSelectedSlot());
                        break;
                    // Same rule as the stall grid, but an occupied bag slot offers a listing
                    // option in place of the price and withdraw options.
                    case 5:
                        if (Config.current.shopOpen) {
                            options = new String[]{"关闭商店"};
                        } else if (PendingAction.getInstance().bagItems != null &&
                                PendingAction.getInstance().bagItems.containsKey(new Integer(PendingAction.getInstance().bagList.getSelectedSlot()))) {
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
        // it returns to state 0 and switches panels. From state 0, it refreshes state and releases
        // the widgets, so `initWidgets` is needed before this screen handles input again.
        if (key == 6) {
            if (MenuManager.getInstance().activeMenu != null) {
                MenuManager.getInstance().activeMenu = null;
                PendingAction.getInstance().menuOpen = false;
            }
            PendingAction.getInstance().selectedSlot = -1;
            if (state != 0) {
                state = 0;
                switchPanel(1, 4, 2);
            } else {
                refreshState();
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
        if (NetworkManager.getInstance().isPointerIn(cursor.getX(), cursor.getY(),
                cursor.getWidth(), cursor.getHeight())) {
            if (tabIndex != 0) {
                menu.focused = false;
                PendingAction.getInstance().bagList.setFocused(false);
                cursor.setFocused(true);
                tabIndex = 0;
            }
        } else if (NetworkManager.getInstance().isPointerIn(listX, contentX,
                contentY, contentW)) {
            if (tabIndex != 1) {
                menu.focused = true;
                cursor.setFocused(false);
                PendingAction.getInstance().bagList.setFocused(false);
                tabIndex = 1;
            }
        } else if (NetworkManager.getInstance().isPointerIn(PendingAction.getInstance().bagList.getX(),
                PendingAction.getInstance().bagList.getY(),
                PendingAction.getInstance().bagList.getWidth(),
                PendingAction.getInstance().bagList.getHeight()) &&
                tabIndex != 2) {
            menu.focused = false;
            cursor.setFocused(false);
            PendingAction.getInstance().bagList.setFocused(true);
            tabIndex = 2;
        }
        cursor.update();
        menu.update();
        updateSelection();
        PendingAction.getInstance().bagList.update();
    }

    /**
     * A current `HintBox` replaces the whole panel. State 2 draws nothing. Otherwise `mode` picks
     * one drawer, then soft keys, the shared overlay (for a fixed set of modes) and `currentMenu`
     * are drawn on top, in that order, so the menu is drawn last.
     */
    public void paint(Graphics graphics) {
        if (HintBox.getCurrent() != null) {
            HintBox.getCurrent().draw(graphics);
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
                    drawPostPanel(graphics);
                    break;
                case -87:
                case -89:
                    drawItemList(graphics, PendingAction.getInstance().noticeText);
                    break;
                case -36:
                    paintMailTab(graphics, PendingAction.getInstance().entries);
                    break;
                case -86:
                    paintMailTab(graphics, PendingAction.getInstance().mailData);
                    break;
                case -85:
                    drawPagedItems(graphics, PendingAction.getInstance().entries);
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
                    drawContinueHint(graphics);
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
                    if (PendingAction.getInstance().queryResult == null && PendingAction.getInstance().queryDetails == null) {
                        MessageBox.getInstance().show(3);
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
                    drawSettings(graphics);
                    break;
                case 61:
                    drawSkillPage(graphics);
                    break;
                case -25:
                    // Joins the values stored under keys 0 to size-1, in key order, into one
                    // string. It wraps that string to 12 px less than `TextUtil.maxWidth()` and
                    // hands the lines to `animator` on every paint. An empty or null map leaves
                    // the previous lines in place.
                    if (GameConfig.pendingRequests != null && GameConfig.pendingRequests.size() != 0) {
                        String joined = "";
                        String extra = "";
                        for (int i = 0; i < GameConfig.pendingRequests.size(); i++) {
                            String entry = (String) GameConfig.pendingRequests
                                    .get(new Integer(i));
                            joined = (joined + (String) GameConfig.pendingRequests
                                    .get(new Integer(i)));
                        }
                        wrappedLines = TextUtil.wrap(joined,
                                TextUtil.maxWidth() - 12);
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
                if (PendingAction.overlay.isShown() && (mode == 1 || mode == 10 ||
                        mode == 39 || mode == -70 || mode == 36 ||
                        mode == 38 || mode == 37 || mode == -72 ||
                        mode == -35 || mode == 37 || mode == 11 ||
                        mode == -11 || mode == -127 || mode == -81 ||
                        mode == -39 || mode == -43 || mode == -6)) {
                    PendingAction.overlay.draw(graphics);
                }
            }
            if (currentMenu != null) {
                currentMenu.draw(graphics);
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
        reservedWidth = (NetworkManager.getInstance().sideBarShown) ? (int) FrameTimer.panelWidth : 0;
        FontHolder.drawBox(8, menu.tabHeight + 1,
                GameConfig.scrollOffset - 12 - 4 -
                        reservedWidth,
                GameConfig.fontHeight + 4,
                new int[]{15195580}, true);
        if (tabIndex2 == 0) {
            int lx = 12;
            short rowY = menu.getBounds()[1];
            short columnY2 = (short) (rowY + 5);
            FontHolder.drawClippedText(UiLayout.sortKeyLabels[0], (short) (lx +
                            20 - reservedWidth),
                    columnY2, UiLayout.rightX - 20, 20,
                    (short) 6, 0);
            FontHolder.drawClippedText(UiLayout.sortKeyLabels[1], (short) (lx +
                            UiLayout.columnA - reservedWidth),
                    columnY2, UiLayout.rightX -
                            UiLayout.columnA, 20, (short) 6,
                    0);
            FontHolder.drawClippedText(UiLayout.sortKeyLabels[2], (short) (lx +
                            UiLayout.columnC - reservedWidth),
                    columnY2, UiLayout.rightX -
                            UiLayout.columnC, 20, (short) 6,
                    0);
            FontHolder.drawClippedText(UiLayout.sortKeyLabels[3], (short) (lx +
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
            FontHolder.drawClippedText(UiLayout.sortKeyLabels[0], (short) (lx +
                            20 - reservedWidth),
                    columnY2, UiLayout.rightX - 20, 20,
                    (short) 6, 0);
            FontHolder.drawClippedText(UiLayout.sortKeyLabels[1], (short) (lx +
                            UiLayout.columnA - reservedWidth),
                    columnY2, UiLayout.rightX -
                            UiLayout.columnA, 20, (short) 6,
                    0);
            FontHolder.drawClippedText(UiLayout.sortKeyLabels[2], (short) (lx +
                            UiLayout.columnC - reservedWidth),
                    columnY2, UiLayout.rightX -
                            UiLayout.columnC, 20, (short) 6,
                    0);
            FontHolder.drawClippedText(UiLayout.sortKeyLabels[3], (short) (lx +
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

            FontHolder.drawClippedText(UiLayout.itemColumnLabels[0],
                    (short) (lx + 0),
                    columnY2, UiLayout.rightX - 0,
                    20, (short) 6, 0);
            FontHolder.drawClippedText(UiLayout.itemColumnLabels[1],
                    (short) (lx + UiLayout.columnE),
                    columnY2, UiLayout.rightX -
                            UiLayout.columnE,
                    20, (short) 6, 0);
            FontHolder.drawClippedText(UiLayout.itemColumnLabels[2],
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
        // `GameConfig.scrollOffset` and placed one font height plus 4 px above
        // `GameConfig.cursorX`.
        graphics.drawString("技能点:" +
                Config.current.skillPoints, GameConfig.scrollOffset / 2,
                GameConfig.cursorX - GameConfig.fontHeight - 4,
                17);
    }

    /**
     * Splits one box area into two stacked halves, current level on top and next level below, with
     * a 4 px gap. `-` binds tighter than `>>`, so `halfHeight` is (boxHeight-8)/2. For example,
     * `cursorX` 320 gives boxHeight 239, halfHeight 115, and the second box starts at y 46+115+4 =
     * 165. `getSelectedSkill()` must index inside the list chosen by `tabIndex2`, or `elementAt`
     * throws.
     */
    private void drawLevelInfo(Graphics graphics) {
        NetworkManager.getInstance().drawTitle(graphics, "技能学习");
        int boxHeight =
                (GameConfig.cursorX - 38 - 31 - 12);
        int boxWidth = (GameConfig.scrollOffset - 24);
        int boxX = (24 - 6);
        int boxY = 46;
        int textWidth = boxWidth - 12;
        int halfHeight = boxHeight - 8 >> 1;
        FontHolder.drawBox(boxX, boxY, textWidth, halfHeight,
                new int[]{14995858, 16642234}, true);
        String[] lines = TextUtil.wrap((tabIndex2 == 0) ? TextUtil.toText(((Item) PendingAction.getInstance().activeSkills.elementAt(
                getInstance().getSelectedSkill())).currentLevelText) : TextUtil.toText(((Item) PendingAction.getInstance().passiveSkills.elementAt(
                getInstance().getSelectedSkill())).currentLevelText), textWidth);
        FontHolder.drawText("当前等级", GameConfig.scrollOffset >> 1, boxY,
                9263661, 17);
        TextUtil.drawLines(graphics, lines, boxX,
                boxY + GameConfig.fontHeight,
                halfHeight - (GameConfig.fontHeight >> 1) + 2 -
                        GameConfig.fontHeight, 9263661, 20);
        FontHolder.drawBox(boxX, boxY + halfHeight + 4, textWidth,
                halfHeight, new int[]{14995858, 16642234}, true);
        String[] newLines = TextUtil.wrap((tabIndex2 == 0) ? TextUtil.toText(((Item) PendingAction.getInstance().activeSkills.elementAt(
                getInstance().getSelectedSkill())).nextLevelText) : TextUtil.toText(((Item) PendingAction.getInstance().passiveSkills.elementAt(
                getInstance().getSelectedSkill())).nextLevelText), textWidth);
        FontHolder.drawText("下一等级", GameConfig.scrollOffset >> 1,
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
            ListItem listItem = (ListItem) PendingAction.getInstance().bagItems
                    .get(new Integer(itemId));
            if (listItem != null) {
                TaskManager.getInstance().sendItemAction(
                        listItem.itemId,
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
                if (((Item) PendingAction.getInstance().baseSkills.elementAt(i)).kind == 1) {
                    PendingAction.getInstance().activeSkills
                            .addElement(PendingAction.getInstance().baseSkills.elementAt(i));
                }
            } else if (PendingAction.getInstance().extraSkills != null &&
                    ((Item) PendingAction.getInstance().extraSkills.elementAt(i -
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
                if (((Item) PendingAction.getInstance().baseSkills.elementAt(i)).kind == 2) {
                    PendingAction.getInstance().passiveSkills
                            .addElement(PendingAction.getInstance().baseSkills.elementAt(i));
                }
            } else if (PendingAction.getInstance().extraSkills != null &&
                    ((Item) PendingAction.getInstance().extraSkills.elementAt(i -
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
                PendingAction.getInstance().skillSlots.insertElementAt(new ListItem(),
                        i);
            }
        }
    }

}
