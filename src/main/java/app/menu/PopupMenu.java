/*
 * Builds and runs a modal grid menu: openMenu picks a title and item list by menu id, setItems
 * turns that list into a centred grid layout, and paint draws the panel, the title, the confirm
 * and back buttons and the item cells. handleInput turns key and pointer events into a selection.
 * A confirmed selection goes through dispatch, which records it with Game and routes the combined
 * index to a per-menu handler; that handler opens a screen, opens a sub-menu or sends a request
 * through Actions. Back actions go through goBack, which pops the newest PendingAction.menuHistory
 * entry and reopens that menu, or closes layer 4 when the history is empty. initScreen must run
 * before any menu is opened, because setItems writes the cursor array that initScreen allocates.
 */
package app.menu;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * One menu is live at a time through the static instance; its fields hold the layout computed by
 * setItems and the selection state read by paint, the input handlers and dispatch.
 */
public class PopupMenu implements Drawable {
    /**
     * Outer panel rectangle; setItems derives it from the grid origin minus gapX and gapY, then
     * mirrors it about the screen centre.
     */
    private short layoutX, layoutY, layoutWidth, layoutHeight;
    private short gapX, gapY;
    /**
     * Top-left corner of the item grid, placed so the grid is centred on screen.
     */
    private short firstItemX, firstItemY;
    private short itemWidth, itemHeight;
    private short itemGapX, itemGapY;
    /**
     * Columns in the grid: 3 for most menus and 1 for menu ids -16 to -19; rows is derived from
     * this and the item count.
     */
    private byte columns = 3;
    private byte rows;
    /**
     * Title bar rectangle, placed relative to the panel by setItems.
     */
    private short titleX, titleY, titleWidth, titleHeight;
    private String title;
    /**
     * While false, handleInput ignores every event.
     */
    public boolean active = false;
    /**
     * Id of the open menu; dispatch, handleCursorMove and the back handling branch on it, and
     * setItems reads it to choose the column count.
     */
    public byte menuType;
    public String[] items;
    /**
     * Index of the highlighted cell; dispatch adds scrollOffset to it to get the chosen item.
     */
    public byte selectedIndex;
    /**
     * Only goBack sets this to a non-zero value; openMenu and number-key selection reset it to 0.
     */
    private byte scrollOffset;
    /**
     * Rows that fit on screen, set by initScreen; goBack uses it to split a restored index into a
     * selection plus an offset.
     */
    public byte visibleRows;
    public short[] itemValues;
    private short screenWidth, screenHeight;
    /**
     * Three bytes written by setCursor; the array is allocated in initScreen.
     */
    private byte[] cursor;
    public static PopupMenu instance;

    /**
     * Returns null until the constructor runs, and again after destroy or either static reset
     * method.
     */
    public static PopupMenu getInstance() {
        return instance;
    }

    /**
     * Each new menu replaces the shared instance.
     */
    public PopupMenu() {
        instance = this;
    }

    /**
     * Must run before openMenu, because setItems ends in setCursor, which writes the array
     * allocated here. Example for visibleRows: a screen height of 320 and a font height of 16 give
     * (320 - 55) / 18 - 2 = 14 - 2 = 12.
     */
    public void initScreen() {
        cursor = new byte[3];
        itemValues = new short[4];
        screenWidth = GameConfig.screenWidth;
        screenHeight = GameConfig.screenHeight;
        visibleRows = (byte) ((screenHeight - 55) / (GameConfig.fontHeight + 2) - 2);
    }

    public void setActive(boolean _active) {
        active = _active;
    }

    public void destroy() {
        // The instance is cleared before Game is told the menu closed, so getInstance already
        // returns null during that callback.
        instance = null;
        Game.getInstance().onMenuClosed();
    }

    /**
     * Clears the item list first. Ids that only open a screen or run an action therefore leave
     * items null, and paint draws nothing for them; ids with no case also leave it null. After the
     * switch, every path resets the selection and scroll and sets menuType to the id.
     */
    public void openMenu(byte menuId) {
        // Releases the input lock and clears both soft-key press states, so a key still held from
        // the previous screen does not carry over.
        NetworkManager.getInstance().inputLocked = false;
        Game.getInstance().chatMode = false;
        items = null;
        NetworkManager.getInstance().leftSoftState = 0;
        NetworkManager.getInstance().rightSoftState = 0;
        switch (menuId) {
            case (byte) -30:
                setTitle("\u5feb\u6377");
                setItems(MenuText.topMenuNames);
                break;
            case (byte) -25:
                Game.getInstance().openScreen((byte) -25, "\u7f51\u6d4b");
                break;
            case (byte) -1:
                setItems(MenuText.socialMenuNames);
                setTitle("\u793e\u4ea4");
                break;
            // Copies the base attribute list and, when extraOption is non-zero, appends one entry
            // from craftNames at extraOption - 1. For example, extraOption 2 with four base names
            // gives five items, the last being craftNames[1].
            case (byte) -5: {
                SocialScreen.getInstance().resetState3();
                byte count = 0;
                if (Game.getInstance().extraOption != 0) {
                    count++;
                }
                int baseLen = MenuText.attributeMenuNames.length;
                String[] petItems = new String[baseLen + count];
                for (byte i = 0; i < baseLen; i++) {
                    petItems[i] = MenuText.attributeMenuNames[i];
                }
                int idx = 0;
                if (Game.getInstance().extraOption != 0) {
                    petItems[idx + baseLen] = MenuText.craftNames[Game.getInstance().extraOption - 1];
                }
                setItems(petItems);
                setTitle("\u4eba\u7269");
                break;
            }
            // Opens the first trade screen directly; its title is read from mainMenuNames at the
            // current selectedIndex, before that index is reset below.
            case (byte) -6:
                PendingAction.getInstance().currentPage = PendingAction.getInstance().firstPage;
                Game.getInstance().openScreen((byte) 10, MenuText.mainMenuNames[selectedIndex]);
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().showFirstPage((byte) 1, (byte) 0, 0);
                break;
            case (byte) -8:
                setItems(MenuText.treasureMenuNames);
                setTitle("\u5e2e\u52a9");
                break;
            case (byte) -9:
                setItems(MenuText.roleExitNames);
                setTitle("\u79bb\u5f00");
                break;
            case (byte) -12:
                setItems(MenuText.phoneServiceNames);
                setTitle("\u670d\u52a1");
                break;
            case (byte) -13:
                setTitle("\u6280\u80fd");
                setItems(MenuText.battleLifeNames);
                break;
            case (byte) 0:
                setTitle("\u4e3b\u83dc\u5355");
                setItems(MenuText.mainMenuNames);
                break;
            case (byte) -4:
                setTitle("\u804a\u5929");
                setItems(MenuText.inputRecordNames);
                break;
            // Closes the menu layer and history, returns to the game and opens the map menu for
            // the current map id; items stays null.
            case (byte) -14:
                MessageBox.getInstance().removeLayer(4);
                PendingAction.getInstance().menuHistory = null;
                Game.getInstance().returnToGame();
                Game.getInstance().openMapMenu(GameConfig.mapId);
                break;
            // Builds rankingNames from the second field of each ranking entry, keeping their order
            // so onServerList can match labels by index; with no entries, items stays null.
            case (byte) -15:
                if (PendingAction.getInstance().rankingEntries != null) {
                    PendingAction.getInstance().rankingNames = new String[PendingAction.getInstance().rankingEntries.size()];
                    for (int k = 0; k < PendingAction.getInstance().rankingNames.length; k++) {
                        PendingAction.getInstance().rankingNames[k] = ((String[]) PendingAction.getInstance().rankingEntries.elementAt(k))[1];
                    }
                    setItems(PendingAction.getInstance().rankingNames);
                    setTitle("\u6392\u884c\u699c");
                }
                break;
            case (byte) 60:
                setItems(MenuText.shortcutSystemNames);
                setTitle("\u8bbe\u7f6e");
                break;
            case (byte) -16:
                setTitle("\u5546\u57ce");
                // The four shop and recharge ids set menuType before setItems, because setItems
                // reads it to choose one column; the other cases call setItems while menuType
                // still holds its previous value.
                menuType = menuId;
                setItems(MenuText.shopMenuNames);
                break;
            case (byte) -17:
                setTitle("\u5176\u5b83\u670d\u52a1");
                menuType = menuId;
                setItems(MenuText.bagShopNames);
                break;
            case (byte) -18:
                setTitle("\u70b9\u6570\u5145\u503c");
                menuType = menuId;
                setItems(MenuText.rechargeMenuNames);
                break;
            case (byte) -19: {
                setTitle("\u5145\u503c\u7c7b\u578b");
                menuType = menuId;
                // This case reads rechargeEntries without a null check, so that vector must be
                // loaded before id -19 is opened; the names come from the fourth field of each
                // entry.
                int size = PendingAction.getInstance().rechargeEntries.size();
                MenuText.rechargeChannelNames = new String[size];
                for (int idx = 0; idx < size; idx++) {
                    MenuText.rechargeChannelNames[idx] = ((String[]) PendingAction.getInstance().rechargeEntries.elementAt(idx))[3];
                }
                setItems(MenuText.rechargeChannelNames);
                break;
            }
        }
        // With the selection at the first item and menuType equal to the id, the next dispatch
        // routes to this menu's handler.
        scrollOffset = 0;
        selectedIndex = 0;
        menuType = menuId;
    }

    private void setTitle(String _title) {
        title = _title;
    }

    /**
     * A null list leaves items and the previous layout unchanged; otherwise the whole layout is
     * recomputed from the item count and the first label's width.
     */
    private void setItems(String[] menuItems) {
        if (menuItems == null) {
            return;
        }
        items = menuItems;
        // Shop and recharge menus are laid out in a single column
        if ((byte) -16 != menuType && menuType != (byte) -17 && menuType != (byte) -18 && menuType != (byte) -19) {
            columns = 3;
        } else {
            columns = 1;
        }
        // Rows round up. For example, 8 items in 3 columns give 8 / 3 = 2 rows plus 1 for the
        // remainder of 2, so 3 rows; 4 items in 1 column give 4 rows.
        int remainder = items.length % columns;
        rows = (byte) (items.length / columns + (remainder == 0 ? 0 : 1));
        // Every cell takes the width of the first label prefixed with "5 ", plus 5 pixels, so
        // menuItems needs at least one element and later labels are not measured.
        itemWidth = (short) (GameConfig.defaultFont.stringWidth(new StringBuffer().append("5 ").append(menuItems[0]).toString()) + 5);
        itemHeight = (short) (GameConfig.fontHeight + 6);
        itemGapX = 7;
        itemGapY = 4;
        int totalGridWidth = (itemWidth + itemGapX) * columns;
        // Centres the grid horizontally and adds half the item gap (7 / 2 = 3). For example,
        // screen width 240, item width 60 and 3 columns give (240 - 201) / 2 + 3 = 22.
        firstItemX = (short) ((GameConfig.screenWidth - totalGridWidth) / 2 + itemGapX / 2);
        int totalGridHeight = (itemHeight + itemGapY) * rows;
        // The grid is centred vertically in the same way, using the full row pitch of item height
        // plus gap.
        firstItemY = (short) ((GameConfig.screenHeight - totalGridHeight) / 2);
        gapX = 14;
        gapY = 30;
        // The panel starts gapX to the left of the grid; in single-column menus it starts a
        // further half item width to the left, widening the panel around the lone column.
        layoutX = (short) (firstItemX - gapX - ((byte) -16 == menuType || menuType == (byte) -17 || menuType == (byte) -18 || menuType == (byte) -19 ? (byte) (itemWidth >> 1) : (byte) 0));
        // Clamped so the panel never starts off the left edge of the screen.
        if (layoutX <= 0) {
            layoutX = 0;
        }
        layoutY = (short) (firstItemY - gapY);
        // The width mirrors layoutX on the right. If that would come within 10 pixels of the
        // screen width, the panel takes the full width: screen 240 with layoutX 3 gives 234, which
        // exceeds 230 and becomes 240.
        layoutWidth = (short) (screenWidth - 2 * layoutX);
        if (layoutWidth > GameConfig.screenWidth - 10) {
            layoutWidth = GameConfig.screenWidth;
        }
        // The height mirrors layoutY about the vertical centre, in the same way the width mirrors
        // layoutX.
        layoutHeight = (short) (screenHeight - 2 * layoutY);
        // The title bar is inset 50 pixels from the panel's left edge, sits 17 pixels above the
        // panel top and is symmetric about the screen centre.
        titleX = (short) (layoutX + 50);
        titleY = (short) (layoutY - 17);
        titleWidth = (short) (GameConfig.screenWidth - 2 * titleX);
        titleHeight = 27;
        setCursor(0, 0, 2);
    }

    private void setCursor(int bg, int fg, int item) {
        cursor[0] = (byte) bg;
        cursor[1] = (byte) fg;
        cursor[2] = (byte) item;
    }

    /**
     * Sets the shared PendingAction.itemColor that paint reads for the next unselected cell: one
     * colour when the label equals any of the listed texts, another for all other labels. An index
     * past the list leaves the previous colour, so this must run before each cell is drawn.
     */
    private void pickItemColor(int row) {
        if (row < items.length) {
            if (items[row].equals("\u5ba0\u7269") || items[row].equals("\u5ba0\u7269") || items[row].equals("\u641c\u7d22") || items[row].equals("\u751f\u6d3b")
                    || items[row].equals("\u90ae\u7bb1\u670d\u52a1") || items[row].equals("\u517d\u680f\u6269\u5bb9")) {
                PendingAction.itemColor = 12632256;
            } else {
                PendingAction.itemColor = 16762219;
            }
        }
    }

    /**
     * Draws nothing while items is null. It draws the panel, the title bar, the title text and the
     * two bottom buttons, then the grid, so the cells are painted over the panel.
     */
    public void paint(Graphics g) {
        if (items == null) {
            return;
        }
        Draw.drawPanel(layoutX, layoutY, layoutWidth, layoutHeight, new int[]{6179098, 6179098, 14020057, 6179098, 12818766, 12818766, 12818766, 12818766}, true, (byte) 3);
        TextRender.getInstance().drawTitleBar(g, "", 9263661, titleX, titleY, titleWidth, titleHeight);
        Draw.drawTextInBox(title, titleX, titleY, titleX + titleWidth / 2, titleY + titleHeight / 2 + 4, titleWidth, titleHeight, (short) 0, 6430994);
        // Two passes draw the bottom-left confirm button and the bottom-right back button, each
        // the size of one cell and 4 pixels inside the panel; handleTouch tests these rectangles 5
        // pixels higher.
        for (int i = 0; i < 2; i++) {
            int btnX = (i == 0) ? (layoutX + 4) : (layoutX + layoutWidth - itemWidth - 4);
            int btnY = layoutY + layoutHeight - itemHeight - 4;
            Draw.drawButton(btnX, btnY, itemWidth, itemHeight, new int[]{16314576, 16753705, 16753705}, true);
            // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so the x passed here is the horizontal
            // centre of the text.
            Draw.drawString((i == 0) ? "\u786e\u5b9a" : "\u8fd4\u56de", (i == 0) ? (layoutX + 4 + itemWidth / 2) : (layoutX + layoutWidth - (GameConfig.defaultFont.stringWidth("\u8fd4") + (itemWidth - GameConfig.defaultFont.stringWidth("\u8fd4\u56de")) / 2 + 3)), btnY + (itemHeight - GameConfig.fontHeight) / 2, 8399402, 17);
        }
        // Walks the grid row by row; the linear index row * columns + col skips empty trailing
        // cells. For example, with 8 items in 3 columns, cell (2, 2) is index 8 and is not drawn.
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                int idx = row * columns + col;
                pickItemColor(idx);
                if (row * columns + col <= items.length - 1) {
                    // The selected cell uses a two-colour fill, while the others use a
                    // three-colour fill whose last colour comes from pickItemColor.
                    Draw.drawButton(firstItemX + col * (itemWidth + itemGapX), firstItemY + row * (itemHeight + itemGapY), itemWidth, itemHeight, selectedIndex == row * columns + col ? new int[]{10176054, 16739958} : new int[]{10176054, 11370066, PendingAction.itemColor}, true);
                    // Each label is prefixed with keypadLabels at the same index, so that array
                    // needs at least as many entries as items; the selected label has its own text
                    // colour.
                    Draw.drawTextInBox(new StringBuffer().append(MenuText.keypadLabels[row * columns + col]).append(items[row * columns + col]).toString(), firstItemX + col * (itemWidth + itemGapX), firstItemY + row * (itemHeight + itemGapY), firstItemX + col * (itemWidth + itemGapX) + itemWidth / 2, firstItemY + row * (itemHeight + itemGapY) + itemHeight / 2, itemWidth, itemHeight, (short) 0, selectedIndex == row * columns + col ? 16777214 : 8399402);
                }
            }
        }
    }

    /**
     * Key events form one else-if chain, so at most one key action runs per call. A soft key's
     * release is tested before its press, so the frame in which it is released dispatches. Pointer
     * handling follows separately and can act in the same call.
     */
    public void handleInput(int keyCode) {
        if (!active) {
            return;
        }
        // Either of these two key masks confirms on release, dispatching the current selection; on
        // press they only mark the left soft key as held.
        if (NetworkManager.getInstance().isKeyReleased(65536) || NetworkManager.getInstance().isKeyReleased(262144)) {
            NetworkManager.getInstance().leftSoftState = 0;
            dispatch(selectedIndex, scrollOffset, (byte) 0);
        } else if (NetworkManager.getInstance().isKeyPressed(65536) || NetworkManager.getInstance().isKeyPressed(262144)) {
            NetworkManager.getInstance().leftSoftState = 1;
        } else if (NetworkManager.getInstance().isKeyReleased(131072)) {
            NetworkManager.getInstance().rightSoftState = 0;
            if (menuType == 0) {
                MessageBox.getInstance().removeLayer(4);
                PendingAction.getInstance().menuHistory = null;
            } else {
                reopen();
            }
        } else if (NetworkManager.getInstance().isKeyPressed(131072)) {
            NetworkManager.getInstance().rightSoftState = 1;
        } else if (NetworkManager.getInstance().isKeyPressed(8192)) {
            // The first two masks move a whole row through pageDown and pageUp; the next two move
            // one item through movePrev and moveNext.
            pageDown();
        } else if (NetworkManager.getInstance().isKeyPressed(4096)) {
            pageUp();
        } else if (NetworkManager.getInstance().isKeyPressed(16384)) {
            movePrev();
        } else if (NetworkManager.getInstance().isKeyPressed(32768)) {
            moveNext();
        } else {
            // With no soft or direction key active, a number key may select an item directly.
            handleCursorMove();
        }
        // Touch is handled only when pointer input is enabled and a release has occurred. Confirm
        // and back hotspots are tested first; a touch outside the panel counts as back, and
        // anything else goes to the grid and button hit tests.
        if (NetworkManager.getInstance().pointerEnabled && NetworkManager.getInstance().pointerReleased) {
            if (NetworkManager.getInstance().isConfirmTouched()) {
                NetworkManager.getInstance().leftSoftState = 0;
                dispatch(selectedIndex, scrollOffset, (byte) 0);
            } else if (NetworkManager.getInstance().isBackTouched() || NetworkManager.getInstance().isTouchOutside(layoutX, layoutY, layoutWidth, layoutHeight)) {
                NetworkManager.getInstance().rightSoftState = 0;
                if (menuType == 0) {
                    MessageBox.getInstance().removeLayer(4);
                    PendingAction.getInstance().menuHistory = null;
                } else {
                    reopen();
                }
            } else {
                handleTouch();
            }
        }
    }

    /**
     * Reads a number key, then selects and dispatches that item at once, with mode 1. For menu ids
     * 0, -1, -5, -8, -30 and -12 the key passes through swapKey first. A value outside 0 to
     * items.length - 1 does nothing.
     */
    private void handleCursorMove() {
        byte keyVal = NetworkManager.getInstance().getNumberKey();
        switch (menuType) {
            case (byte) 0:
                keyVal = swapKey(keyVal);
                break;
            case (byte) -1:
                keyVal = swapKey(keyVal);
                break;
            case (byte) -5:
                keyVal = swapKey(keyVal);
                break;
            case (byte) -8:
                keyVal = swapKey(keyVal);
                break;
            case (byte) -30:
            case (byte) -12:
                keyVal = swapKey(keyVal);
                break;
        }
        if (keyVal >= 0 && keyVal < items.length) {
            selectedIndex = keyVal;
            scrollOffset = 0;
            dispatch(keyVal, (byte) 0, (byte) 1);
        }
    }

    /**
     * Swaps 9 and 10 and returns every other value unchanged, so in the swapped menus key 9
     * selects item 10 and key 10 selects item 9.
     */
    private byte swapKey(byte key) {
        switch (key) {
            case 9:
                key = 10;
                break;
            case 10:
                key = 9;
                break;
            case 11:
                key = 11;
                break;
        }
        return key;
    }

    /**
     * Stops at the last item rather than wrapping.
     */
    private void moveNext() {
        if (selectedIndex < items.length - 1) {
            selectedIndex++;
        }
    }

    /**
     * Stops at the first item rather than wrapping.
     */
    private void movePrev() {
        if (selectedIndex > 0) {
            selectedIndex--;
        }
    }

    /**
     * Moves up one row by subtracting columns, only when the selection is not already in the first
     * row; in a one-column menu this matches movePrev.
     */
    private void pageUp() {
        if (selectedIndex / columns > 0 && selectedIndex > 0) {
            selectedIndex -= columns;
        }
    }

    /**
     * Moves down one row only when a cell exists there. With 8 items in 3 columns, index 4 moves
     * to 7, but index 5 stays because 8 is past the last item.
     */
    private void pageDown() {
        if (selectedIndex / columns < rows - 1 && selectedIndex + columns <= items.length - 1) {
            selectedIndex += columns;
        }
    }

    /**
     * Pops the newest menuHistory entry and reopens that menu; when the history is null or empty,
     * it closes layer 4 instead.
     */
    public void goBack() {
        if (PendingAction.getInstance().menuHistory != null && !PendingAction.getInstance().menuHistory.isEmpty()) {
            byte lastIdx = (byte) (PendingAction.getInstance().menuHistory.size() - 1);
            // Entry layout: menu id, selected index, scroll offset, restore mode
            byte[] memento = (byte[]) PendingAction.getInstance().menuHistory.elementAt(lastIdx);
            // menuType is reset to 0 before openMenu, so setItems chooses three columns unless the
            // target id sets its own menu type first.
            menuType = 0;
            openMenu(memento[0]);
            // Restore mode 1 treats memento[1] as an absolute index and splits it so the selection
            // stays within the visible rows. With visibleRows 12 and a stored index of 15,
            // selectedIndex becomes 11 and scrollOffset 4, and dispatch sums them back to 15.
            // Other modes restore both bytes as saved.
            if (memento[3] == 1) {
                if (memento[1] > visibleRows - 1) {
                    selectedIndex = (byte) (visibleRows - 1);
                    scrollOffset = (byte) (memento[1] - visibleRows + 1);
                } else {
                    selectedIndex = memento[1];
                    scrollOffset = 0;
                }
            } else {
                selectedIndex = memento[1];
                scrollOffset = memento[2];
            }
            // The entry is removed only after its menu is reopened; a history left empty is
            // replaced by null, the same state the close paths leave.
            PendingAction.getInstance().menuHistory.removeElementAt(lastIdx);
            if (PendingAction.getInstance().menuHistory.isEmpty()) {
                PendingAction.getInstance().menuHistory = null;
            }
            NetworkManager.getInstance().setWaiting(false);
        } else {
            MessageBox.getInstance().removeLayer(4);
            PendingAction.getInstance().menuHistory = null;
        }
    }

    /**
     * Records the choice with Game before acting, then routes idx + offset to the handler for the
     * open menu id. Ids without a case, such as -8, only record the choice. The mode is passed
     * only to the record: number keys send 1, confirm and touch send 0.
     */
    private void dispatch(byte idx, byte offset, byte mode) {
        Game.getInstance().recordMenuChoice(menuType, idx, offset, mode);
        byte choice = (byte) (idx + offset);
        switch (menuType) {
            case (byte) 0:
                onMain(choice);
                break;
            case (byte) -1:
                onGuild(choice);
                break;
            // Menu -3 has no handler of its own and just steps back.
            case (byte) -3:
                reopen();
                break;
            case (byte) -4:
                onChat(choice);
                break;
            case (byte) -5:
                onPet(choice);
                break;
            case (byte) -6:
                onTrade(choice);
                break;
            case (byte) 60:
                onHelp(choice);
                break;
            case (byte) -9:
                onExit(choice);
                break;
            case (byte) -12:
                onActivity(choice);
                break;
            case (byte) -13:
                onSkill(choice);
                break;
            case (byte) -30:
                onPlay(choice);
                break;
            case (byte) -15:
                onServerList(choice);
                break;
            case (byte) -16:
                onShop(choice);
                break;
            case (byte) -17:
                onService(choice);
                break;
            case (byte) -18:
                onRecharge(choice);
                break;
            case (byte) -19:
                onRankList(choice);
                break;
        }
    }

    /**
     * Tests the chosen label against roleExitNames[1] first, then roleExitNames[0]; both refuse
     * with a message during battle. Whichever branch runs, layer 4 is removed at the end.
     */
    private void onExit(byte choice) {
        if (items[choice].indexOf(MenuText.roleExitNames[1]) != -1) {
            if (Game.getInstance().inBattle) {
                NetworkManager.getInstance().showMessage("\u6218\u6597\u72b6\u6001\u4e2d\u4e0d\u80fd\u9000\u51fa\u6e38\u620f");
            } else {
                Game.getInstance().changeState((byte) 14);
            }
        } else if (items[choice].indexOf(MenuText.roleExitNames[0]) != -1) {
            if (Game.getInstance().inBattle) {
                NetworkManager.getInstance().showMessage("\u6218\u6597\u72b6\u6001\u4e2d\u4e0d\u80fd\u9000\u51fa\u6e38\u620f");
            } else {
                // Clearing lastQuestionTime makes the next question check treat the player as
                // never having asked. The loading layer and toast are shown before the scene is
                // cleared, so they stay visible while the return to login runs.
                PendingAction.getInstance().lastQuestionTime = 0;
                MessageBox.getInstance().pushLayer((byte) 7);
                ToastManager.getInstance().show((byte) 10, "\u52a0\u8f7d\u8d44\u6e90\u8bf7\u7a0d\u5019...", (byte) 2);
                NetworkManager.getInstance().setWaiting(true);
                Scenes.getInstance().clearScene();
                Scenes.getInstance().releaseResources();
                Actions.getInstance().returnToLogin();
            }
        }
        MessageBox.getInstance().removeLayer(4);
    }

    /**
     * Matches the chosen label by substring against the shortcutSystemNames entries, in order; a
     * label that matches none of them does nothing.
     */
    private void onHelp(byte choice) {
        if (items[choice].indexOf(MenuText.shortcutSystemNames[0]) != -1) {
            Game.getInstance().openScreen((byte) -81, items[choice]);
        } else if (items[choice].indexOf(MenuText.shortcutSystemNames[1]) != -1) {
            Game.getInstance().openScreen((byte) 60, items[choice]);
        } else if (items[choice].indexOf(MenuText.shortcutSystemNames[2]) != -1) {
            // the network test (menu -25 opens its screen)
            openMenu((byte) -25);
        }
    }

    /**
     * Resets pageCursor, then for choices 0 to 4 points currentPage at the matching stored page,
     * opens that screen and requests its first page with the waiting state shown; other values do
     * nothing.
     */
    private void onTrade(byte choice) {
        PendingAction.getInstance().pageCursor = 0;
        switch (choice) {
            case 0:
                PendingAction.getInstance().currentPage = PendingAction.getInstance().firstPage;
                Game.getInstance().openScreen((byte) 10, items[choice]);
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().showFirstPage((byte) 1, (byte) 0, 0);
                break;
            case 1:
                PendingAction.getInstance().currentPage = PendingAction.getInstance().secondPage;
                Game.getInstance().openScreen((byte) 37, items[choice]);
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().showSecondPage((byte) 1, (byte) 0, 0);
                break;
            case 2:
                PendingAction.getInstance().currentPage = PendingAction.getInstance().thirdPage;
                Game.getInstance().openScreen((byte) 36, items[choice]);
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().showThirdPage((byte) 1, (byte) 0, 0);
                break;
            case 3:
                PendingAction.getInstance().currentPage = PendingAction.getInstance().fourthPage;
                Game.getInstance().openScreen((byte) 38, items[choice]);
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().showFourthPage((byte) 1, (byte) 0, 0);
                break;
            case 4:
                PendingAction.getInstance().currentPage = PendingAction.getInstance().fifthPage;
                Game.getInstance().openScreen((byte) 39, items[choice]);
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().showFifthPage((byte) 1, (byte) 0, 0, -1, (byte) 0);
                break;
        }
    }

    private void onPet(byte choice) {
        // The optional extra entry sits past the end of the base list
        if (choice < MenuText.attributeMenuNames.length && items[choice].indexOf(MenuText.attributeMenuNames[choice]) != -1) {
            // Choice 0 only opens a screen, while choices 1 to 3 show the waiting state and
            // request data through Actions.
            switch (choice) {
                case 0:
                    Game.getInstance().openScreen((byte) -7, items[choice]);
                    break;
                case 1:
                    PendingAction.getInstance().currentPage = PendingAction.getInstance().firstPage;
                    // The title comes from attributeMenuNames at selectedIndex, which equals
                    // choice only while scrollOffset is 0.
                    Game.getInstance().openScreen((byte) 10, MenuText.attributeMenuNames[selectedIndex]);
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().showFirstPage((byte) 1, (byte) 0, 0);
                    break;
                case 2:
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().openCharacterPage((byte) 1);
                    break;
                case 3:
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().openCharacterDetail((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                    break;
            }
        }
    }

    /**
     * Every back action inside a menu funnels through goBack.
     */
    private void reopen() {
        goBack();
    }

    private void onActivity(byte choice) {
        switch (choice) {
            case 0:
                MessageBox.getInstance().removeLayer(4);
                MessageBox.getInstance().pushLayer((byte) 7);
                ToastManager.getInstance().show((byte) 10, "\u52a0\u8f7d\u8d44\u6e90\u8bf7\u7a0d\u5019...", (byte) 2);
                NetworkManager.getInstance().setWaiting(true);
                Scenes.getInstance().clearScene();
                Scenes.getInstance().releaseResources();
                Actions.getInstance().enterActivity();
                break;
            case 1:
                reopen();
                // Questions are limited to one per 1,800,000 ms (30 minutes). A stored time of 0,
                // or that much time elapsed, opens the form; otherwise the remaining whole minutes
                // are shown, so 10 minutes elapsed gives (1800000 - 600000) / 60000 = 20. goBack
                // runs first, so the form or message appears over the previous menu.
                int _elapsed = (int) (System.currentTimeMillis() - PendingAction.getInstance().lastQuestionTime);
                if (PendingAction.getInstance().lastQuestionTime == 0 || _elapsed >= 1800000) {
                    TextForm.getInstance().showForm((byte) -70);
                    break;
                } else {
                    int _remaining = (1800000 - _elapsed) / 60000;
                    NetworkManager.getInstance().showMessage(new StringBuffer().append(_remaining).append("\u5206\u949f\u540e\u53ef\u518d\u6b21\u63d0\u95ee").toString());
                    break;
                }
            case 2:
                Game.getInstance().openScreen((byte) -84, items[choice]);
                break;
            case 3:
                NetworkManager.getInstance().setWaiting(true);
                // The channel id is passed to Actions as decimal text.
                Actions.getInstance().openWithChannel(new StringBuffer().append("").append(GameConfig.channelId).toString(), (short) 1);
                break;
            case 4:
                Game.getInstance().openScreen((byte) -87, items[choice]);
                break;
            default:
                break;
        }
    }

    private void onChat(byte choice) {
        switch (choice) {
            case 0:
                MessageBox.getInstance().removeLayer(4);
                TextForm.getInstance().showForm((byte) 40);
                break;
            case 1:
                Game.getInstance().openScreen((byte) 42, items[choice]);
                // Input mode is started on the social screen, and chatMode is set last; openMenu
                // clears chatMode again the next time any menu opens.
                SocialScreen.getInstance().inputMode = true;
                SocialScreen.getInstance().startInput();
                Game.getInstance().chatMode = true;
                break;
        }
    }

    private void onGuild(byte choice) {
        // Acts only when the chosen label contains socialMenuNames at the same index, so a list
        // whose order differs from socialMenuNames is ignored.
        if (items[choice].indexOf(MenuText.socialMenuNames[choice]) != -1) {
            switch (choice) {
                case 0:
                    openMenu((byte) -4);
                    break;
                case 1:
                    PendingAction.getInstance().entrySource = 1;
                    Game.getInstance().openScreen((byte) -31, items[choice]);
                    break;
                case 2:
                    Game.getInstance().openScreen((byte) 35, items[choice]);
                    break;
                case 3:
                    PendingAction.getInstance().entrySource = 1;
                    Game.getInstance().openScreen((byte) -48, items[choice]);
                    break;
                case 4:
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().resetList();
                    Game.getInstance().openScreen((byte) -36, items[choice]);
                    break;
                case 5:
                    // A null or empty guild name steps back and shows a message instead of
                    // requesting the guild page.
                    if (Account.current.guildName == null || Account.current.guildName.equals("")) {
                        reopen();
                        NetworkManager.getInstance().showMessage("\u4f60\u6ca1\u6709\u52a0\u5165\u4efb\u4f55\u5e2e\u6d3e");
                    } else {
                        NetworkManager.getInstance().setWaiting(true);
                        Actions.getInstance().openGuild((byte) 1, (byte) 1, 1);
                    }
                    break;
                case 6:
                    PendingAction.getInstance().entrySource = 1;
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().openSocialPage((byte) 1);
                    break;
                case 7:
                    NetworkManager.getInstance().showMessage("\u6682\u672a\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
                    break;
            }
        }
    }

    private void onShop(byte choice) {
        if (items[choice].indexOf(MenuText.shopMenuNames[choice]) != -1) {
            switch (choice) {
                case 0:
                    DebugLog.getInstance().log(new StringBuffer().append("8026\u6253\u5f00\u5546\u57ce\uff1a").append(System.currentTimeMillis()).toString());
                    // Opens the point shop only once pointShopItems is loaded, passing the table
                    // stored under key 0 and the player's balance; otherwise it shows a message.
                    if (PendingAction.getInstance().pointShopItems != null) {
                        Game.getInstance().openScreen((byte) -11, MenuText.shopMenuNames[0]);
                        SocialScreen.getInstance().setEntries((Hashtable) PendingAction.getInstance().pointShopItems.get(new Integer(0)), PendingAction.getInstance().player.getBalance());
                        SocialScreen.getInstance().setCoords(1, 100, 2);
                    } else {
                        NetworkManager.getInstance().showMessage("\u65e0\u5546\u54c1\u51fa\u552e");
                    }
                    break;
                case 1:
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().openStore();
                    break;
                case 2:
                    openMenu((byte) -17);
                    break;
                case 3:
                    reopen();
                    break;
            }
        }
    }

    private void onService(byte choice) {
        if (items[choice].indexOf(MenuText.bagShopNames[choice]) != -1) {
            switch (choice) {
                case 0:
                    Game.getInstance().openScreen((byte) -15, items[choice]);
                    break;
                case 1:
                    NetworkManager.getInstance().showMessage("\u6682\u672a\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
                    break;
                case 2:
                    NetworkManager.getInstance().showMessage("\u6682\u672a\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
                    break;
                case 3:
                    reopen();
                    break;
            }
        }
    }

    private void onRecharge(byte choice) {
        if (items[choice].indexOf(MenuText.rechargeMenuNames[choice]) != -1) {
            switch (choice) {
                case 0:
                    // otherRoleName is cleared before the channel list opens.
                    PendingAction.getInstance().otherRoleName = null;
                    openMenu((byte) -19);
                    break;
                case 1:
                    TextForm.getInstance().showForm((byte) -23);
                    break;
                case 2:
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().openRecharge((byte) 1);
                    break;
                case 3:
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().openRecharge((byte) 2);
                    break;
            }
        }
    }

    /**
     * Handles menu -19: checks the label against rechargeChannelNames, which openMenu built, then
     * opens screen -16 with the index as decimal text.
     */
    private void onRankList(byte idx) {
        if (items[idx].indexOf(MenuText.rechargeChannelNames[idx]) != -1) {
            Game.getInstance().openScreen((byte) -16, new StringBuffer().append("").append(idx).toString());
        }
    }

    /**
     * Handles menu -15 in the same way, matching against rankingNames and opening screen -51.
     */
    private void onServerList(byte idx) {
        if (items[idx].indexOf(PendingAction.getInstance().rankingNames[idx]) != -1) {
            Game.getInstance().openScreen((byte) -51, new StringBuffer().append("").append(idx).toString());
        }
    }

    private void onSkill(byte choice) {
        if (items[choice].indexOf(MenuText.battleLifeNames[choice]) != -1) {
            switch (choice) {
                case 0:
                    Game.getInstance().openScreen((byte) 61, "\u6218\u6597\u6280\u80fd");
                    break;
                case 1:
                    NetworkManager.getInstance().showMessage("\u6682\u672a\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
                    break;
            }
        }
    }

    /**
     * Maps top-level indexes to sub-menus or screens. Index 9 opens id 60, whose choices onHelp
     * handles, and index 5 opens id -14, which leaves the menu for the map.
     */
    private void onMain(byte choice) {
        switch (choice) {
            case 0:
                openMenu((byte) -5);
                break;
            case 1:
                NetworkManager.getInstance().showMessage("\u6682\u672a\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
                break;
            case 2:
                openMenu((byte) -6);
                break;
            case 3:
                openMenu((byte) -1);
                break;
            case 4:
                openMenu((byte) -16);
                break;
            case 5:
                openMenu((byte) -14);
                break;
            case 6:
                Game.getInstance().openScreen((byte) 63, items[choice]);
                break;
            case 7:
                openMenu((byte) -13);
                break;
            case 8:
                openMenu((byte) -12);
                break;
            case 9:
                openMenu((byte) 60);
                break;
            case 10:
                openMenu((byte) -9);
                break;
            case 11:
                PendingAction.getInstance().openedFromMenu = true;
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().openExtraPage((byte) 0);
                break;
            default:
                break;
        }
    }

    /**
     * Menu -30 reaches many actions of the other menus directly. For example, 2 opens id -6, 8
     * repeats the guild-name check, 9 repeats the question time limit and 11 repeats the activity
     * entry.
     */
    private void onPlay(byte choice) {
        switch (choice) {
            case 0:
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().openStore();
                break;
            case 1:
                Game.getInstance().openScreen((byte) -15, items[choice]);
                break;
            case 2:
                openMenu((byte) -6);
                break;
            case 3:
                Game.getInstance().openScreen((byte) 61, items[choice]);
                break;
            case 4:
                Game.getInstance().openScreen((byte) -7, items[choice]);
                break;
            case 5:
                MessageBox.getInstance().removeLayer(4);
                TextForm.getInstance().showForm((byte) 40);
                break;
            case 6:
                PendingAction.getInstance().entrySource = 1;
                Game.getInstance().openScreen((byte) -31, items[choice]);
                break;
            case 7:
                Game.getInstance().openScreen((byte) 35, items[choice]);
                break;
            case 8:
                if (Account.current.guildName == null || Account.current.guildName.equals("")) {
                    reopen();
                    NetworkManager.getInstance().showMessage("\u4f60\u6ca1\u6709\u52a0\u5165\u4efb\u4f55\u5e2e\u6d3e");
                } else {
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().openGuild((byte) 1, (byte) 1, 1);
                }
                break;
            case 9:
                reopen();
                int _lastAttempt = (int) (System.currentTimeMillis() - PendingAction.getInstance().lastQuestionTime);
                if (PendingAction.getInstance().lastQuestionTime == 0 || _lastAttempt >= 1800000) {
                    TextForm.getInstance().showForm((byte) -70);
                    break;
                } else {
                    int _wait = (1800000 - _lastAttempt) / 60000;
                    NetworkManager.getInstance().showMessage(new StringBuffer().append(_wait).append("\u5206\u949f\u540e\u53ef\u518d\u6b21\u63d0\u95ee").toString());
                    break;
                }
            case 10:
                Game.getInstance().openScreen((byte) 60, items[choice]);
                break;
            case 11:
                MessageBox.getInstance().removeLayer(4);
                MessageBox.getInstance().pushLayer((byte) 7);
                ToastManager.getInstance().show((byte) 10, "\u52a0\u8f7d\u8d44\u6e90\u8bf7\u7a0d\u5019...", (byte) 2);
                NetworkManager.getInstance().setWaiting(true);
                Scenes.getInstance().clearScene();
                Scenes.getInstance().releaseResources();
                Actions.getInstance().enterActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Touches above the button row are hit-tested against the grid; touches at or below it are
     * tested against the two buttons.
     */
    private void handleTouch() {
        if (items == null) {
            return;
        }
        short gridX = firstItemX;
        short gridY = firstItemY;
        int gridWidth = columns * (itemWidth + itemGapX);
        int gridHeight = layoutY + layoutHeight - itemHeight - 14;
        int confirmX = layoutX + 4;
        int buttonY = layoutY + layoutHeight - itemHeight - 4 - 5;
        short buttonWidth = itemWidth;
        short buttonHeight = itemHeight;
        int backX = layoutX + layoutWidth - itemWidth - 4;
        if (NetworkManager.getInstance().touchY < buttonY) {
            if (NetworkManager.getInstance().isPointerIn(gridX, gridY, gridWidth, gridHeight)) {
                // Finds the cell from the touch offset. With a horizontal pitch of 67 (item 60 +
                // gap 7) and a vertical pitch of 26 (22 + 4), an offset of (140, 50) gives column
                // 2, row 1 and index 1 * 3 + 2 = 5. Indexes past the last item are ignored.
                int col = (byte) ((NetworkManager.getInstance().touchX - gridX) / (itemWidth + itemGapX));
                int row = (byte) ((byte) ((NetworkManager.getInstance().touchY - gridY) / (itemHeight + itemGapY)) * columns + col);
                if (row > items.length - 1) {
                    return;
                }
                // The first tap selects a cell; tapping the already selected cell dispatches it.
                if (selectedIndex == row) {
                    dispatch(selectedIndex, scrollOffset, (byte) 0);
                } else {
                    selectedIndex = (byte) row;
                }
            }
        } else {
            // The confirm and back rectangles are tested separately rather than as alternatives,
            // and confirm runs first.
            if (NetworkManager.getInstance().isPointerIn(confirmX, buttonY, buttonWidth, buttonHeight)) {
                NetworkManager.getInstance().leftSoftState = 1;
                NetworkManager.getInstance().leftSoftState = 0;
                dispatch(selectedIndex, scrollOffset, (byte) 0);
            }
            if (NetworkManager.getInstance().isPointerIn(backX, buttonY, buttonWidth, buttonHeight)) {
                NetworkManager.getInstance().rightSoftState = 0;
                if (menuType == 0) {
                    MessageBox.getInstance().removeLayer(4);
                    PendingAction.getInstance().menuHistory = null;
                } else {
                    reopen();
                }
            }
        }
        // A 32-pixel square centred on Game's close button closes the whole layer, but only on
        // menu id 0.
        if (NetworkManager.getInstance().isPointerIn(Game.getInstance().closeButtonX - 16, Game.getInstance().closeButtonY - 16, 32, 32) && menuType == 0) {
            MessageBox.getInstance().removeLayer(4);
            PendingAction.getInstance().menuHistory = null;
        }
    }

    /**
     * Drops the shared instance; clears does the same.
     */
    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }

    static {
        // Runs when the class loads: registers with Static under 41, then clears the shared
        // instance.
        Static.regClass(41);
        cinitclone();
    }
}
