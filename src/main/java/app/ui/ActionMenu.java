/*
 * Shows a numbered popup list of actions over the current screen, moves a highlight through it by
 * keys, digits or pointer taps, and carries out the chosen entry. A caller runs initialize, then
 * open with the screen to return to, a menu kind and the labels; open builds the geometry, and
 * paint, handleKey and handlePointer then share the selection state, which is a row on the visible
 * page plus a page offset. executeAction picks a branch by menu kind, matches the entry text
 * against fixed labels, and calls into the shared GameData, Trade, Actions and dialog singletons.
 * Unless a branch reopens the menu with new entries, it ends by switching back to the saved
 * screen.
 */
package app.ui;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Action menu: context-sensitive popup menu display, key and pointer handling,
 * and dispatch of the chosen entry.
 */
public class ActionMenu implements Paintable {

    /**
     * Handed to paintSoftKeys as its last argument on every paint. setActive writes it, and
     * neither the constructor nor initialize resets it, so it keeps its value from one opening to
     * the next.
     */
    public boolean active = false;

    /**
     * hintText5 begins the message shown in menu kind 10 when the item's class check fails; the
     * type suffix is appended after it.
     */
    private final String hintText1 = "\u8ddd\u79bb\u592a\u8fdc\u4e86";
    private final String hintText2 = "\u5df2\u53d1\u51fa";
    private final String hintText3 = "\u9080\u8bf7";
    private final String hintText4 = "\u653e\u5f03";
    private final String hintText5 = "\u65e0\u6cd5\u88c5\u5907";
    private final String hintText6 = "\u4f60\u7684\u7b49\u7ea7\u4e0d\u591f";
    private final String hintText7 = "\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u65bd\u6cd5";
    private final String hintText8 = "\u4f60\u7684\u80cc\u5305\u6ee1\u4e86";
    private final String hintText9 = "\u5347\u7ea7\u5c06\u82b1\u8d39";
    private final String hintText10 = "\u70b9\uff0c\u589e\u52a08\u683c";
    private final String hintText11 = "\u6750\u6599\u4e0d\u8db3";
    private final String hintText12 = "\u5151\u3000\u3000\u6362";

    /**
     * Chooses the branch in executeAction and the soft-key cursor set in open. Many branches also
     * pass it on to InfoBox and ConfirmDialog. Kinds in use run from -127 to 63.
     */
    public byte menuKind;
    /**
     * Row of the highlight within the visible page, not within items: the absolute entry is
     * selectedIndex + pageOffset. Key, digit and tap handling keep it within 0..min(pageSize,
     * items.length) - 1.
     */
    public byte selectedIndex;
    /**
     * Index of the first entry shown when the list is longer than pageSize; paintItems draws
     * items[i + pageOffset] for visible row i. For lists that fit on one page it ends each key
     * step at 0.
     */
    private byte pageOffset;
    /**
     * Number of rows drawn at once, taken from GameConfig.defaultPageSize at construction; longer
     * lists scroll through pageOffset.
     */
    private byte pageSize;
    /**
     * Geometry filled by setItems: [0] total height, [1] widest numbered label, [2] y of the first
     * row, [3] x of the text. paintItems, handlePointer and computeBounds all read it, so setItems
     * must run before any of them.
     */
    public short[] layoutRect;
    /**
     * Panel rectangle {x, y, width, height} from computeBounds, cached by setItems; a pointer
     * release outside it closes the menu.
     */
    public short[] hitBounds;
    /**
     * Labels as shown, each with its 1-based number and a dot in front. executeAction searches
     * these texts, so the prefix is present during matching.
     */
    public String[] items;
    /**
     * Three values passed unchanged to InputManager.paintSoftKeys on every paint; open chooses
     * them by menu kind. Only initialize allocates the array, so setCursor and paint fail if
     * initialize has not run.
     */
    private byte[] cursorPos;
    /**
     * Screen id given to ScreenManager.switchScreen whenever the menu closes: back key, tap
     * outside, or the end of executeAction. The submenus opened inside executeAction overwrite it
     * with 5.
     */
    private byte returnScene;
    private final byte defaultPageSize = 5;

    /**
     * Shared instance; each constructor call replaces it, and release, cinitclone and clears set
     * it to null.
     */
    public static ActionMenu instance;

    public final int colorFrame = 0x46AAC5;
    public final int colorWhite = 0xFFFFFF;

    static {
        // Runs once at class load: registers class id 9 with Static, then cinitclone clears the
        // shared instance so the first getInstance builds a new menu.
        Static.regClass(9);
        cinitclone();
    }

    /**
     * Creates the menu on first use; the constructor stores itself in instance, which is why the
     * new object is not assigned here. A new menu has null arrays, so callers still run initialize
     * before open.
     */
    public static ActionMenu getInstance() {
        if (instance == null) {
            new ActionMenu();
        }
        return instance;
    }

    /**
     * Makes this object the shared instance, replacing any earlier one, and takes the page size
     * from GameConfig.
     */
    public ActionMenu() {
        instance = this;
        pageSize = GameConfig.defaultPageSize;
    }

    /**
     * Puts the highlight on the first row of the first page and allocates the cursor and geometry
     * arrays. It must come before open, because open writes cursorPos through setCursor; setItems
     * then replaces layoutRect and hitBounds with arrays of its own. The submenu branches in
     * executeAction call it before reopening so the highlight starts at the top.
     */
    public void initialize() {
        selectedIndex = 0;
        pageOffset = 0;
        cursorPos = new byte[3];
        layoutRect = new short[3];
        hitBounds = new short[4];
    }

    /**
     * Drops the shared instance and the arrays so a later getInstance builds a new menu. This
     * object must not be painted or opened again until initialize runs, because paint reads
     * cursorPos.
     */
    public void release() {
        instance = null;
        cursorPos = null;
        layoutRect = null;
        items = null;
    }

    /**
     * Stores three values into cursorPos, narrowing each int to a byte, so values outside
     * -128..127 wrap around.
     */
    private void setCursor(int cx, int cy, int cz) {
        cursorPos[0] = (byte) cx;
        cursorPos[1] = (byte) cy;
        cursorPos[2] = (byte) cz;
    }

    /**
     * Remembers the screen to return to, builds labels and geometry through setItems, then sets
     * the soft-key cursor. Selection is not reset here; that is initialize's job. menuItems must
     * be non-null, since setItems reads its length.
     */
    public void open(byte callerId, byte menuKind, String[] menuItems) {
        this.returnScene = callerId;
        setItems(menuItems);
        this.menuKind = menuKind;
        // Kinds -3 and -4 get (0, 0, 2), kind -1 gets (1, 100, 100), and every other kind gets (1,
        // 0, 2). These values reach only paintSoftKeys.
        if (menuKind == -3 || menuKind == -4) {
            setCursor(0, 0, 2);
        } else if (menuKind == -1) {
            setCursor(1, 100, 100);
        } else {
            setCursor(1, 0, 2);
        }
    }

    /**
     * Draws back to front: the panel, then the rows, then the soft keys on top, using the cursor
     * values from open and the active flag.
     */
    public void paint(Graphics g) {
        paintBackground(g);
        paintItems(g);
        InputManager.getInstance().paintSoftKeys(g, cursorPos[0], cursorPos[1], cursorPos[2], active);
    }

    public void setActive(boolean flag) {
        active = flag;
    }

    /**
     * Handles one input update. The key tests form a single else-if chain, so at most one key
     * action runs per call, checked in this order: confirm release, confirm press, back release,
     * back press, the 0x2000 and 0x1000 movement keys, then a digit. Pointer handling follows on
     * its own, so a key action and a pointer action can both run in the same call. The argument is
     * ignored.
     */
    public void handleKey(int unused) {
        // Releasing either 0x10000 or 0x40000 runs the highlighted entry at its absolute index and
        // clears the left soft-key state that the press set.
        if (InputManager.getInstance().isKeyReleased(0x10000) || InputManager.getInstance().isKeyReleased(0x40000)) {
            InputManager.getInstance().leftSoftKeyState = 0;
            executeAction((byte) (selectedIndex + pageOffset));
        } else if (InputManager.getInstance().isKeyPressed(0x10000) || InputManager.getInstance().isKeyPressed(0x40000)) {
            InputManager.getInstance().leftSoftKeyState = 1;
        } else if (InputManager.getInstance().isKeyReleased(0x20000)) {
            InputManager.getInstance().rightSoftKeyState = 0;
            ScreenManager.getInstance().switchScreen((int) returnScene);
        } else if (InputManager.getInstance().isKeyPressed(0x20000)) {
            InputManager.getInstance().rightSoftKeyState = 1;
        } else if (InputManager.getInstance().isKeyPressed(0x2000)) {
            // 0x2000 moves forward one entry, scrolling at the bottom row and wrapping to the
            // first entry after the last. Example with pageSize 5 and 8 entries: rows 0..4 step
            // normally; at row 4 further presses raise pageOffset to 1, 2 and 3, where the page
            // shows entries 3..7; the next press makes pageOffset 4, which reaches 8 - 5 + 1, so
            // both reset to 0.
            byte originalPageSize = pageSize;
            byte pagesNum = (byte) items.length;
            // The last usable row is min(pageSize, items.length) - 1; below it only selectedIndex
            // moves.
            if (selectedIndex < (originalPageSize < pagesNum ? (byte) (originalPageSize - 1) : (byte) (pagesNum - 1))) {
                selectedIndex++;
            } else {
                // At the last row the highlight is pinned to the bottom row and the page scrolls
                // one step. For a list no longer than the page, the wrap test below always holds
                // (3 entries, pageSize 5: pageOffset 1 >= -1), so the highlight goes straight back
                // to the top.
                selectedIndex = (byte) (originalPageSize - 1);
                pageOffset++;
                if (pageOffset >= pagesNum - originalPageSize + 1) {
                    pageOffset = 0;
                    selectedIndex = 0;
                }
            }
        } else if (InputManager.getInstance().isKeyPressed(0x1000)) {
            // 0x1000 moves back one entry, scrolling up at the top row and wrapping to the last
            // entry before the first.
            byte originalPageSize = pageSize;
            byte pagesNum = (byte) items.length;
            // At the top row the page scrolls up while the highlight stays on row 0.
            if (selectedIndex <= 0) {
                selectedIndex = 0;
                pageOffset--;
                // Scrolled past the start: jump to the last page with the highlight on its bottom
                // row. With pageSize 5 and 8 entries that is pageOffset 3 and selectedIndex 4,
                // which is entry 7; with 3 entries it is pageOffset 0 and selectedIndex 2.
                if (pageOffset < 0) {
                    pageOffset = originalPageSize < pagesNum ? (byte) (pagesNum - originalPageSize) : (byte) 0;
                    selectedIndex = originalPageSize < pagesNum ? (byte) (originalPageSize - 1) : (byte) (pagesNum - 1);
                }
            } else {
                selectedIndex--;
            }
        } else {
            // Any other input is checked for a digit. pressedDigit's result is used directly as an
            // absolute entry index, and values outside 0..items.length - 1, negatives included,
            // are ignored.
            byte idx = InputManager.getInstance().pressedDigit(false);
            if (idx >= 0 && idx < items.length) {
                InputManager.getInstance().leftSoftKeyState = 0;
                // Brings the chosen entry onto the visible page before running it. For pageSize 5
                // and idx 6 this gives selectedIndex 4 and pageOffset 2, so the entry sits on the
                // bottom row and 4 + 2 is 6 again.
                if (idx >= pageSize) {
                    selectedIndex = (byte) (pageSize - 1);
                    pageOffset = (byte) (idx - pageSize + 1);
                } else {
                    selectedIndex = idx;
                    pageOffset = 0;
                }
                // Runs the entry immediately, so a digit selects and confirms in one step.
                executeAction(idx);
            }
        }

        /* Pointer support */
        if (InputManager.getInstance().hasPointer && InputManager.getInstance().pointerReleased) {
            // Pointer input is handled only on devices that report a pointer, and only on release.
            // Kind -1 adds its own 54x24 soft-key boxes at both bottom corners, 53 pixels above
            // the soft-key bar: the left one runs the entry and the right one closes. The general
            // confirm, cancel and outside tests below still run after these.
            if (menuKind == -1) {
                if (InputManager.getInstance().isPointerIn(0, GameConfig.screenHeight - GameConfig.softKeyHeight - 27 - 26, 54, 24)) {
                    InputManager.getInstance().leftSoftKeyState = 0;
                    executeAction((byte) (selectedIndex + pageOffset));
                } else if (InputManager.getInstance().isPointerIn(GameConfig.screenWidth - 54, GameConfig.screenHeight - GameConfig.softKeyHeight - 27 - 26, 54, 24)) {
                    InputManager.getInstance().rightSoftKeyState = 0;
                    ScreenManager.getInstance().switchScreen((int) returnScene);
                }
            }
            // A touch on the confirm area runs the highlighted entry. Cancel, or a release
            // anywhere outside the panel cached in hitBounds, closes the menu. Any other release
            // goes to handlePointer as a row tap.
            if (InputManager.getInstance().isConfirmTouched()) {
                InputManager.getInstance().leftSoftKeyState = 0;
                executeAction((byte) (selectedIndex + pageOffset));
            } else if (InputManager.getInstance().isCancelTouched() || InputManager.getInstance().isPointerOutside(hitBounds[0], hitBounds[1], hitBounds[2], hitBounds[3])) {
                InputManager.getInstance().rightSoftKeyState = 0;
                ScreenManager.getInstance().switchScreen((int) returnScene);
            } else {
                handlePointer();
            }
        }
    }

    /**
     * Carries out the entry at absolute index selIndex. The branch comes from menuKind; within
     * most branches the entry is recognised by searching its text for fixed labels, and the first
     * label found in else-if order wins. Branches read the current selection from the GameData,
     * Trade and ConfirmDialog singletons, so those must describe the list the menu was opened
     * over. selIndex must lie inside items, or the array read throws.
     */
    private void executeAction(byte selIndex) {
        // Only the branches that reopen this menu with new entries set this to 0. Otherwise the
        // method ends by returning to returnScene, even when a branch has already opened another
        // screen or dialog.
        int closeMenu = 1;
        // The text still carries its number prefix such as "3."; matching by indexOf is unaffected
        // by it.
        String selText = items[selIndex];
        // Stored before dispatch so code reached from the branches can read which entry was
        // chosen.
        GameData.getInstance().selectedMenuIndex = selIndex;
        switch (menuKind) {
            // Kind -127: only the matching entry accepts the quest and switches to screen 3.
            // closeMenu stays 1, so the switch to returnScene at the end of the method comes after
            // that.
            case -127: {
                if (selText.indexOf("\u63a5\u53d7\u4efb\u52a1") != -1) {
                    Trade.getInstance().acceptQuest((byte) 0, (byte) 0);
                    ScreenManager.getInstance().switchScreen(3);
                }
                break;
            }
            case -85: {
                // Kind -85: the post under the list cursor is looked up only when listItems
                // exists. Entries that need a post do nothing without one, while the compose entry
                // works either way.
                ForumPost post = null;
                if (GameData.getInstance().listItems != null) {
                    post = (ForumPost) GameData.getInstance().listItems.elementAt(Trade.getInstance().selectedRow());
                }
                if (selText.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                    if (post == null) {
                        break;
                    }
                    // The waiting flag is raised before the request goes out, a pattern many
                    // request-sending branches below repeat.
                    InputManager.getInstance().setWaiting(true);
                    Actions.getInstance().viewPost(post.id);
                } else if (selText.indexOf("\u53d1\u3000\u3000\u5e16") != -1) {
                    ComposeForm.getInstance().composePost();
                } else if (selText.indexOf("\u56de\u3000\u3000\u590d") != -1) {
                    if (post != null) {
                        ComposeForm.getInstance().replyPost(post.id, post.author, post.title);
                    }
                } else if (selText.indexOf("\u6211\u7684\u5e16\u5b50") != -1) {
                    // nothing to do for this entry here
                } else if (selText.indexOf("\u7cbe\u534e\u5e16\u5b50") != -1) {
                    // nothing to do for this entry here
                }
                break;
            }
            // Kinds -72 and -35 share the stall handling. The purchase test stands apart from the
            // else-if chain after it; that chain may set message, which is shown once at the end.
            case -72:
            case -35: {
                if (selText.indexOf("\u8d2d\u4e70\u7269\u54c1") != -1) {
                    Trade.getInstance().openPurchase();
                }
                String message = null;
                if (selText.indexOf("\u5f00\u542f\u5546\u5e97") != -1) {
                    // Opening needs at least one listed item, with null and empty treated alike,
                    // and a stall that is not already open. Only then is the request sent, with
                    // the waiting flag.
                    if (GameData.getInstance().stallItems != null && !GameData.getInstance().stallItems.isEmpty()) {
                        if (LocalPlayer.self.stallOpen) {
                            message = "\u60a8\u7684\u5546\u5e97\u5df2\u5f00\u542f";
                        } else {
                            InputManager.getInstance().setWaiting(true);
                            Actions.getInstance().openStall();
                        }
                    } else {
                        message = "\u60a8\u7684\u644a\u4f4d\u6ca1\u6709\u5546\u54c1";
                    }
                } else if (selText.indexOf("\u5173\u95ed\u5546\u5e97") != -1) {
                    if (LocalPlayer.self.stallOpen) {
                        // Closing an open stall goes through game state 17 rather than a direct
                        // request.
                        Game.getInstance().changeState((byte) 17);
                    } else {
                        message = "\u60a8\u7684\u5546\u5e97\u672a\u5f00\u542f";
                    }
                } else if (selText.indexOf("\u66f4\u6539\u5e97\u540d") != -1) {
                    ComposeForm.getInstance().open((byte) -101);
                } else if (selText.indexOf("\u67e5\u770b\u5c5e\u6027") != -1) {
                    // stallPanel picks the grid being inspected: 0 reads the stall table at the
                    // stall grid slot, 2 reads the bag table at the bag grid slot, and any other
                    // value shows nothing. The chosen slot must hold an item, since its fields are
                    // read directly.
                    if (Trade.getInstance().stallPanel == 0) {
                        Item2 stallItem = (Item2) GameData.getInstance().stallItems.get(new Integer(Trade.getInstance().stallGrid.selectedSlot()));
                        String description = stallItem.description;
                        String itemName = stallItem.name;
                        int color = stallItem.color;
                        // An empty description means the details are not loaded yet: the detail
                        // request goes out and the InfoBox opens in a waiting state to be filled
                        // later. Otherwise the cached text is shown at once. The same pattern
                        // recurs in every view branch below.
                        if (description.equals("")) {
                            Game.getInstance().requestItemDetail(GameData.getInstance().stallItems, Trade.getInstance().stallGrid.selectedSlot());
                            new InfoBox(itemName, color, menuKind);
                            InfoBox.getInstance().awaitDetail();
                        } else {
                            new InfoBox(itemName, color, menuKind);
                            InfoBox.getInstance().setText(description);
                        }
                    } else if (Trade.getInstance().stallPanel == 2) {
                        Item2 bagItem = (Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()));
                        String description = bagItem.description;
                        String itemName = bagItem.name;
                        int color = bagItem.color;
                        if (description.equals("")) {
                            Game.getInstance().requestItemDetail(GameData.getInstance().bagItems, GameData.getInstance().bagGrid.selectedSlot());
                            new InfoBox(itemName, color, menuKind);
                            InfoBox.getInstance().awaitDetail();
                        } else {
                            new InfoBox(itemName, color, menuKind);
                            InfoBox.getInstance().setText(description);
                        }
                    }
                } else if (selText.indexOf("\u66f4\u6539\u4ef7\u683c") != -1) {
                    // Price change: the prompt puts the item's name between two fixed texts, sets
                    // input mode 3, accepts up to 999999999 and passes selIndex through to
                    // promptNumber.
                    String itemName = ((Item2) GameData.getInstance().stallItems.get(new Integer(Trade.getInstance().stallGrid.selectedSlot()))).name;
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("\u8bf7\u8f93\u5165");
                    buffer.append(itemName);
                    buffer.append("\u7684\u53d8\u66f4\u4ef7\u683c\uff1a");
                    GameData.getInstance().inputMode = 3;
                    Trade.getInstance().promptNumber(buffer.toString(), 999999999, -1, selIndex);
                } else if (selText.indexOf("\u64a4\u9500\u5546\u54c1") != -1) {
                    // Withdraw: items flagged localOnly are removed from the local table and the
                    // count at once; others go out as a withdraw request with the waiting flag. In
                    // both cases the grid selection is then cleared and the grid redrawn.
                    Item2 stallItem = (Item2) GameData.getInstance().stallItems.get(new Integer(Trade.getInstance().stallGrid.selectedSlot()));
                    if (stallItem.localOnly) {
                        GameData.getInstance().stallItems.remove(new Integer(Trade.getInstance().stallGrid.selectedSlot()));
                        Trade.getInstance().stallItemCount--;
                        // An emptied stall table becomes null, matching the null-or-empty checks
                        // used for this table, before the grid is rebuilt at the same slot.
                        if (GameData.getInstance().stallItems.isEmpty()) {
                            GameData.getInstance().stallItems = null;
                        }
                        Trade.getInstance().rebuildStall(GameData.getInstance().stallItems, Trade.getInstance().stallGrid.selectedSlot());
                    } else {
                        InputManager.getInstance().setWaiting(true);
                        Actions.getInstance().withdrawStallItem(Trade.getInstance().stallGrid.selectedSlot(), stallItem.id);
                    }
                    Trade.getInstance().gridSelection = -1;
                    Trade.getInstance().refreshGrid();
                } else if (selText.indexOf("\u5546\u54c1\u4e0a\u67b6") != -1) {
                    // Listing is refused once stallItemCount reaches stallCapacity; with capacity
                    // 8 and 8 items already listed, 8 >= 8 rejects the next one.
                    if (Trade.getInstance().stallItemCount >= GameData.getInstance().stallCapacity) {
                        InputManager.getInstance().showMessage("\u65e0\u6cd5\u518d\u6dfb\u52a0\u7269\u54c1");
                    } else {
                        Item2 bagItem = (Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()));
                        // Only items with tradeLock 0 may be listed. A stack first asks for a
                        // quantity (input mode 0, at most the stack size); a single item goes
                        // straight to the price prompt (input mode 2, up to 999999999).
                        if (bagItem.tradeLock == 0) {
                            short count = bagItem.count;
                            if (count > 1) {
                                GameData.getInstance().inputMode = 0;
                                Trade.getInstance().promptNumber("\u8f93\u5165\u6dfb\u52a0\u6570\u91cf\uff1a", count, -1, (byte) 0);
                            } else {
                                GameData.getInstance().inputMode = 2;
                                Trade.getInstance().promptNumber("\u8f93\u5165\u51fa\u552e\u7269\u54c1\u603b\u4ef7\uff1a", 999999999, -1, (byte) -1);
                            }
                        } else {
                            InputManager.getInstance().showMessage("\u8be5\u7269\u54c1\u65e0\u6cd5\u4ea4\u6613");
                        }
                    }
                }
                // Any message chosen above is shown once, after the chain.
                if (message != null) {
                    InputManager.getInstance().showMessage(message);
                }
                break;
            }
            // Kind -51 is a two-level list driven by Trade.categoryMode. At the top level each
            // option is a String[] whose [0] is the category id, [2] an action parameter and [3]
            // the option kind; the second level reads the same layout from subOptions. Nothing
            // happens unless both the player list and the category options are loaded.
            case -51: {
                if (GameData.getInstance().playerList != null && GameData.getInstance().categoryOptions != null) {
                    if (Trade.getInstance().categoryMode) {
                        String[] option = (String[]) GameData.getInstance().categoryOptions.elementAt(selIndex);
                        byte actionParam = Byte.parseByte(option[2]);
                        byte categoryId = Byte.parseByte(option[0]);
                        Trade.getInstance().selectedCategory = categoryId;
                        byte optionKind = Byte.parseByte(option[3]);
                        // Option kind 0 with category 1 adds the member under the list cursor as a
                        // friend, and refuses when that name is the local player's. The break
                        // leaves the switch, so the menu still closes.
                        if (optionKind == 0 && categoryId == 1) {
                            Member member = (Member) GameData.getInstance().playerList.elementAt(Trade.getInstance().selectedRow());
                            if (member.name.equals(LocalPlayer.self.name)) {
                                InputManager.getInstance().showMessage("\u4e0d\u80fd\u52a0\u81ea\u5df1\u4e3a\u597d\u53cb");
                                break;
                            }
                            Actions.getInstance().editRelation((byte) 2, (byte) 1, member.name);
                            break;
                        }
                        // Option kind 0 for any other category sends the action at once with
                        // sub-id 0.
                        if (optionKind == 0 && categoryId != 1) {
                            InputManager.getInstance().setWaiting(true);
                            Actions.getInstance().sendAction((byte) 1, actionParam, Trade.getInstance().searchTarget, categoryId, (byte) 0);
                            break;
                        }
                        // Option kind 1 drills down: the category's sub-options, labelled by their
                        // [1] field, become the new entries, and the menu stays open under the
                        // same kind with returnScene 5. Option kinds other than 0 and 1 only
                        // record the category.
                        if (optionKind == 1) {
                            Trade.getInstance().categoryMode = false;
                            if (GameData.getInstance().subOptions != null) {
                                Vector options = (Vector) GameData.getInstance().subOptionMap.get(new Integer(categoryId));
                                String[] labels = new String[GameData.getInstance().subOptions.size()];
                                for (int i = 0; i < labels.length; i++) {
                                    labels[i] = ((String[]) options.elementAt(i))[1];
                                }
                                closeMenu = 0;
                                initialize();
                                open((byte) 5, menuKind, labels);
                            }
                        }
                        break;
                    }
                    // Second level: a pick here restores categoryMode for the next opening and
                    // sends the action with the remembered category and the sub-option's id.
                    Trade.getInstance().categoryMode = true;
                    String[] subOption = (String[]) GameData.getInstance().subOptions.elementAt(selIndex);
                    byte subParam = Byte.parseByte(subOption[2]);
                    byte subId = Byte.parseByte(subOption[0]);
                    InputManager.getInstance().setWaiting(true);
                    Actions.getInstance().sendAction((byte) 1, subParam, Trade.getInstance().searchTarget, Trade.getInstance().selectedCategory, subId);
                }
                break;
            }
            // Kind -50 acts on GameData.partner. The entry that asks for confirmation opens layer
            // 7 first, as every ConfirmDialog.show call in this method does.
            case -50: {
                if (selText.indexOf("\u8bbe\u7f6e\u604b\u4eba") != -1) {
                    ComposeForm.getInstance().title = "\u6dfb\u3000\u3000\u52a0";
                    ComposeForm.getInstance().open((byte) 20);
                } else if (selText.indexOf("\u7ed3\u5a5a\u8bf4\u660e") != -1) {
                    new InfoBox("\u5a5a\u59fb\u5173\u7cfb", 0, menuKind);
                    InfoBox.getInstance().setText("\u5a5a\u59fb\u63d0\u793a\uff1a\u4f60\u597d\uff0c\u5728\u7231\u60c5\u503c\u5230\u8fbe3000\u540e\uff0c\u4f60\u53ef\u4ee5\u643a\u5e26\u7ed3\u5a5a\u6212\u6307\u548c\u4f60\u7684\u604b\u4eba\u7ec4\u961f\u53bb\u627e\u6708\u8001\u767b\u8bb0\u7ed3\u5a5a\u3002");
                } else if (selText.indexOf("\u79c1\u3000\u3000\u804a") != -1) {
                    ComposeForm.getInstance().privateChat(GameData.getInstance().partner.name);
                } else if (selText.indexOf("\u5206\u3000\u3000\u624b") != -1) {
                    ScreenManager.getInstance().openLayer((byte) 7);
                    ConfirmDialog.getInstance().show(menuKind, new StringBuffer().append("\u4f60\u786e\u5b9a\u4e8e").append(GameData.getInstance().partner.name).append("\u5206\u624b\u5417\uff1f").toString(), (byte) 2);
                } else if (selText.indexOf("\u9080\u8bf7\u7ec4\u961f") != -1) {
                    Actions.getInstance().inviteToTeam(GameData.getInstance().partner.name);
                } else if (selText.indexOf("\u4f20\u3000\u3000\u9001") != -1) {
                    InputManager.getInstance().setWaiting(true);
                    // marriageAction codes 4 and 3 go with the last two entries, each with the
                    // waiting flag.
                    Actions.getInstance().marriageAction((byte) 4);
                } else if (selText.indexOf("\u5f3a\u5236\u79bb\u5a5a") != -1) {
                    InputManager.getInstance().setWaiting(true);
                    Actions.getInstance().marriageAction((byte) 3);
                }
                break;
            }
            // Kind -48: the member is picked from relationList by mapping relationCursor through
            // Trade.indexInList. Viewing requests by id when the member is online and by name when
            // not. The last two entries open the same confirmation text.
            case -48: {
                if (Trade.getInstance().relationList != null) {
                    Member member = (Member) Trade.getInstance().relationList.elementAt(Trade.getInstance().indexInList((byte) Trade.getInstance().relationCursor, Trade.getInstance().relationList));
                    if (selText.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                        new InfoBox("\u4eba\u7269\u8d44\u6599", 0, menuKind);
                        InputManager.getInstance().setWaiting(true);
                        if (member.online) {
                            Actions.getInstance().viewPlayer((byte) 1, member.id, "");
                        } else {
                            Actions.getInstance().viewPlayerByName(member.name);
                        }
                    } else if (selText.indexOf("\u79c1\u3000\u3000\u804a") != -1) {
                        ComposeForm.getInstance().privateChat(member.name);
                    } else if (selText.indexOf("\u9080\u8bf7\u7ec4\u961f") != -1) {
                        Actions.getInstance().inviteToTeam(member.name);
                    } else if (selText.indexOf("\u9057        \u5f03") != -1) {
                        ScreenManager.getInstance().openLayer((byte) 7);
                        ConfirmDialog.getInstance().show(menuKind, new StringBuffer().append("\u662f\u5426\u8981\u4e0e").append(member.name).append("\u8131\u79bb\u5e08\u5f92\u5173\u7cfb\uff1f").toString(), (byte) 2);
                    } else if (selText.indexOf("\u8131        \u79bb") != -1) {
                        ScreenManager.getInstance().openLayer((byte) 7);
                        ConfirmDialog.getInstance().show(menuKind, new StringBuffer().append("\u662f\u5426\u8981\u4e0e").append(member.name).append("\u8131\u79bb\u5e08\u5f92\u5173\u7cfb\uff1f").toString(), (byte) 2);
                    }
                }
                break;
            }
            // Kind -45 talks to the current NPC whichever entry was picked.
            case -45:
                Actions.getInstance().talkToNpc(GameData.getInstance().currentNpc.id);
                break;
            // Kind -44: the exchange entry is refused when the selected item's materialCount is 0
            // or less. The exchange entry and any unmatched entry send selectedIndex and
            // pageOffset as two values, not the absolute index.
            case -44: {
                if (selText.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                    ExchangeItem exchangeItem = (ExchangeItem) GameData.getInstance().listItems.elementAt(Trade.getInstance().selectedRow());
                    new InfoBox(exchangeItem.name, exchangeItem.color, menuKind);
                    InfoBox.getInstance().setText(exchangeItem.description);
                } else if (selText.indexOf("\u5151\u3000\u3000\u6362") != -1) {
                    if (((ExchangeItem) GameData.getInstance().listItems.elementAt(Trade.getInstance().selectedRow())).materialCount <= 0) {
                        InputManager.getInstance().showMessage("\u6750\u6599\u4e0d\u8db3");
                    } else {
                        Actions.getInstance().sendChoice((short) selectedIndex, (short) pageOffset, 0);
                    }
                } else {
                    Actions.getInstance().sendChoice((short) selectedIndex, (short) pageOffset, 0);
                }
                break;
            }
            // Kind -43 first resolves the item by panel type: 10 reads storage at the list grid
            // slot, and 21 to 25 read the bag category table named by the current tab at the bag
            // grid slot. Other panel types leave table and item null, and item also stays null
            // when the slot is empty.
            case -43: {
                Hashtable table = null;
                Item2 item = null;
                byte slot = 0;
                switch (GameConfig.panelType) {
                    case 10:
                        table = GameData.getInstance().storageItems;
                        slot = GameData.getInstance().listGrid.selectedSlot();
                        if (table != null && table.containsKey(new Integer(slot))) {
                            item = (Item2) table.get(new Integer(slot));
                        }
                        break;
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25: {
                        String key = GameData.getInstance().categoryKeys[Trade.getInstance().tabBar.selectedTab()];
                        table = (Hashtable) GameData.getInstance().categorizedItems.get(key);
                        slot = GameData.getInstance().bagGrid.selectedSlot();
                        if (table != null && table.containsKey(new Integer(slot))) {
                            item = (Item2) table.get(new Integer(slot));
                        }
                        break;
                    }
                    default:
                        break;
                }
                if (selText.indexOf("\u67e5\u770b\u5c5e\u6027") != -1) {
                    if (item != null) {
                        String name = item.name;
                        int color;
                        // Unidentified items (identified == 0) get the fixed grey 0x646464 title
                        // instead of their own colour.
                        if (item.identified == 0) {
                            color = 0x646464;
                        } else {
                            color = item.color;
                        }
                        String description = item.description;
                        byte mlevel = item.enhanceLevel;
                        if (description.equals("")) {
                            Game.getInstance().requestItemDetail(table, slot);
                            // While details load, the title carries the enhancement level;
                            // enhanceLevel 3 appends " +3". When the text is already cached, the
                            // plain name is used.
                            new InfoBox(name + (mlevel > 0 ? " +" + mlevel : ""), color, menuKind);
                            InfoBox.getInstance().awaitDetail();
                        } else {
                            new InfoBox(name, color, menuKind);
                            InfoBox.getInstance().setText(description);
                        }
                    }
                } else if (selText.indexOf("\u53d6\u3000\u3000\u51fa") != -1) {
                    // A stack asks for a quantity capped by Trade.maxQuantity; a single item sends
                    // choice selIndex with flag 1 directly. Both of these entries need a resolved
                    // item.
                    if (item.count > 1) {
                        Trade.getInstance().promptNumber("\u8f93\u5165\u6570\u91cf", Trade.getInstance().maxQuantity, 0, (byte) 0);
                    } else {
                        Actions.getInstance().sendChoice((short) selIndex, (short) 0, 1);
                    }
                } else if (selText.indexOf("\u5b58\u3000\u3000\u5165") != -1) {
                    if (item.count > 1) {
                        Trade.getInstance().promptNumber("\u8f93\u5165\u6570\u91cf", Trade.getInstance().maxQuantity, 0, (byte) 0);
                    } else {
                        Actions.getInstance().sendChoice((short) selIndex, (short) 0, 1);
                    }
                }
                break;
            }
            // Kind -39: for viewing, panel type 2 reads the shop table of the selected shop tab
            // and 3 reads the bag category table. The other entries trade one item through
            // tradeSelected or prompt for a count.
            case -39: {
                if (selText.indexOf("\u67e5\u770b\u5c5e\u6027") != -1) {
                    Hashtable table = null;
                    Item2 item = null;
                    byte slot = 0;
                    switch (GameConfig.panelType) {
                        case 2: {
                            byte tab = GameData.getInstance().shopTabs.selectedTab();
                            table = (Hashtable) GameData.getInstance().shopItemsByTab.get(new Integer(tab));
                            slot = GameData.getInstance().listGrid.selectedSlot();
                            if (table != null && table.containsKey(new Integer(slot))) {
                                item = (Item2) table.get(new Integer(slot));
                            }
                            break;
                        }
                        case 3: {
                            String key = GameData.getInstance().categoryKeys[Trade.getInstance().tabBar.selectedTab()];
                            table = (Hashtable) GameData.getInstance().categorizedItems.get(key);
                            slot = GameData.getInstance().bagGrid.selectedSlot();
                            if (table != null && table.containsKey(new Integer(slot))) {
                                item = (Item2) table.get(new Integer(slot));
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    if (item != null) {
                        String name = item.name;
                        int color;
                        if (item.identified == 0) {
                            color = 0x646464;
                        } else {
                            color = item.color;
                        }
                        String description = item.description;
                        byte mlevel = item.enhanceLevel;
                        if (description.equals("")) {
                            Game.getInstance().requestItemDetail(table, slot);
                            new InfoBox(name + (mlevel > 0 ? " +" + mlevel : ""), color, menuKind);
                            InfoBox.getInstance().awaitDetail();
                        } else {
                            new InfoBox(name, color, menuKind);
                            InfoBox.getInstance().setText(description);
                        }
                    }
                } else if (selText.indexOf("\u51fa\u3000\u3000\u552e") != -1) {
                    Trade.getInstance().tradeSelected();
                } else if (selText.indexOf("\u51fa\u552e\u591a\u4e2a") != -1) {
                    Trade.getInstance().promptNumber("\u8f93\u5165\u6570\u91cf", Trade.getInstance().maxQuantity, 0, (byte) 0);
                } else if (selText.indexOf("\u8d2d\u3000\u3000\u4e70") != -1) {
                    Trade.getInstance().tradeSelected();
                } else if (selText.indexOf("\u8d2d\u4e70\u591a\u4e2a") != -1) {
                    Trade.getInstance().promptNumber("\u8f93\u5165\u6570\u91cf", Trade.getInstance().maxQuantity, 0, (byte) 0);
                }
                // Every entry of this kind, matched or not, also turns off GameData.activePopup.
                GameData.activePopup.setActive(false);
                break;
            }
            // Kind -36: viewing opens the mail under the list cursor and clears the new-mail flag.
            case -36: {
                if (selText.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                    Trade.getInstance().openMail(Trade.getInstance().selectedRow());
                    Game.getInstance().newMailFlag = false;
                } else if (selText.indexOf("\u5199  \u90ae   \u4ef6") != -1) {
                    ComposeForm.getInstance().composeMail("", "");
                } else if (selText.indexOf("\u5220\u3000\u3000\u9664") != -1) {
                    ScreenManager.getInstance().openLayer((byte) 7);
                    ConfirmDialog.getInstance().show(menuKind, "\u4f60\u786e\u5b9a\u5220\u9664\u8fd9\u5c01\u90ae\u4ef6\u5417\uff1f", (byte) 2);
                } else if (selText.indexOf("\u56de\u3000\u3000\u590d") != -1) {
                    String sender = ((Mail) GameData.getInstance().listItems.elementAt(Trade.getInstance().selectedRow())).sender;
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(LocalPlayer.self.name);
                    // Keeps character 0 and everything from index 3 of the padded label, dropping
                    // the two characters at 1 and 2, so a label laid out as A··B yields AB. The
                    // result follows the player's name and becomes composeMail's second argument.
                    buffer.append("\u56de\u3000\u3000\u590d".substring(0, 1));
                    buffer.append("\u56de\u3000\u3000\u590d".substring(3));
                    ComposeForm.getInstance().composeMail(sender, buffer.toString());
                }
                break;
            }
            // Kinds -33, -32 and -31 act on a paged member list.
            case -33:
            case -32:
            case -31: {
                // Absolute list index from 20 rows per page and a 1-based page number: page 3, row
                // 4 gives (3 - 1) * 20 + 4 = 44.
                int listIndex = (GameData.getInstance().currentPage - 1) * 20 + Trade.getInstance().selectedRow();
                if (selText.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                    // Viewing opens an empty profile box first, then requests by id for online
                    // members or by name otherwise.
                    new InfoBox("\u4eba\u7269\u8d44\u6599", 0, menuKind);
                    InputManager.getInstance().setWaiting(true);
                    if (((Member) GameData.getInstance().listItems.elementAt(listIndex)).online) {
                        Actions.getInstance().viewPlayer((byte) 1, ((Member) GameData.getInstance().listItems.elementAt(listIndex)).id, "");
                    } else {
                        Actions.getInstance().viewPlayerByName(((Member) GameData.getInstance().listItems.elementAt(listIndex)).name);
                    }
                } else if (selText.indexOf("\u79c1\u3000\u3000\u804a") != -1) {
                    ComposeForm.getInstance().privateChat(((Member) GameData.getInstance().listItems.elementAt(listIndex)).name);
                } else if (selText.indexOf("\u53d1\u9001\u90ae\u4ef6") != -1) {
                    String name = ((Member) GameData.getInstance().listItems.elementAt(listIndex)).name;
                    ComposeForm.getInstance().composeMail(name, "");
                } else if (selText.indexOf("\u6dfb\u52a0\u597d\u53cb") != -1
                        || selText.indexOf("\u6dfb\u52a0\u4ec7\u4eba") != -1
                        || selText.indexOf("\u6dfb\u52a0\u9ed1\u540d") != -1) {
                    // All three add entries open the same form (mode 20) with the same title.
                    ComposeForm.getInstance().title = "\u6dfb\u3000\u3000\u52a0";
                    ComposeForm.getInstance().open((byte) 20);
                } else if (selText.indexOf("\u5220\u3000\u3000\u9664") != -1) {
                    String name = ((Member) GameData.getInstance().listItems.elementAt(listIndex)).name;
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(new StringBuffer().append("\u662f\u5426\u5c06").append(name).append("\u5220\u9664\uff1f").toString());
                    ScreenManager.getInstance().openLayer((byte) 7);
                    ConfirmDialog.getInstance().show(menuKind, buffer.toString(), (byte) 2);
                } else if (selText.indexOf("\u9080\u8bf7\u7ec4\u961f") != -1) {
                    Actions.getInstance().inviteToTeam(((Member) GameData.getInstance().listItems.elementAt(listIndex)).name);
                } else if (selText.indexOf("\u6dfb\u52a0\u6635\u79f0") != -1) {
                    String name = ((Member) GameData.getInstance().listItems.elementAt(listIndex)).name;
                    // With a nickname table loaded, the nickname editor opens and the list is
                    // refreshed; without one, a blank mail to that member opens instead.
                    if (GameData.getInstance().nicknames != null) {
                        ComposeForm.getInstance().editNickname(name);
                        Trade.getInstance().refreshNicknames();
                    } else {
                        ComposeForm.getInstance().composeMail(name, "");
                    }
                }
                break;
            }
            // Kind -1 acts on GameData.selectedPlayer.
            case -1: {
                if (selText.indexOf("\u6253\u5f00\u5546\u5e97") != -1) {
                    InputManager.getInstance().setWaiting(true);
                    Actions.getInstance().openShop();
                    Actions.getInstance().requestShopPage((byte) 1);
                } else if (selText.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                    // Viewing opens layer 3 and screen -6 titled with the player's name, then
                    // requests that player's equipment with the waiting flag.
                    ScreenManager.getInstance().openLayer((byte) 3);
                    Trade.getInstance().openScreen((byte) -6, GameData.getInstance().selectedPlayer.name);
                    InputManager.getInstance().setWaiting(true);
                    Actions.getInstance().viewEquipment(GameData.getInstance().selectedPlayer.id);
                } else if (selText.indexOf("\u79c1\u3000\u3000\u804a") != -1) {
                    ComposeForm.getInstance().privateChat(GameData.getInstance().selectedPlayer.name);
                } else if (selText.indexOf("\u4ea4\u3000\u3000\u6613") != -1) {
                    // Trading needs the player in range: isWithinRange gets their position, 6 and
                    // their own range value. In range, a notice built from fixed texts (the action
                    // label with its padding removed) is shown and trade request code 1 is sent;
                    // out of range, only a message appears.
                    if (LocalPlayer.self.isWithinRange(GameData.getInstance().selectedPlayer.x, GameData.getInstance().selectedPlayer.y, (byte) 6, GameData.getInstance().selectedPlayer.range)) {
                        String strText = "\u5df2\u53d1\u51fa" + "\u4ea4\u3000\u3000\u6613".substring(0, 1) + "\u4ea4\u3000\u3000\u6613".substring(3) + "\u9080\u8bf7";
                        InputManager.getInstance().showMessage(strText);
                        InputManager.getInstance().setWaiting(true);
                        Actions.getInstance().tradeRequest((byte) 1, GameData.getInstance().selectedPlayer.id);
                    } else {
                        InputManager.getInstance().showMessage("\u8ddd\u79bb\u592a\u8fdc\u4e86");
                    }
                } else if (selText.indexOf("\u51b3\u3000\u3000\u6597") != -1) {
                    // Duels are allowed only on maps of type 1 or 3, and then only within the same
                    // range test as trading.
                    if (MapInfo.getInstance().mapType == 1 || MapInfo.getInstance().mapType == 3) {
                        if (LocalPlayer.self.isWithinRange(GameData.getInstance().selectedPlayer.x, GameData.getInstance().selectedPlayer.y, (byte) 6, GameData.getInstance().selectedPlayer.range)) {
                            String strText = "\u5df2\u53d1\u51fa" + "\u51b3\u3000\u3000\u6597".substring(0, 1) + "\u51b3\u3000\u3000\u6597".substring(3) + "\u9080\u8bf7";
                            InputManager.getInstance().showMessage(strText);
                            Actions.getInstance().duelRequest(GameData.getInstance().selectedPlayer.id, (byte) 1);
                        } else {
                            InputManager.getInstance().showMessage("\u8ddd\u79bb\u592a\u8fdc\u4e86");
                        }
                    } else {
                        InputManager.getInstance().showMessage("\u8be5\u5730\u56fe\u4e0d\u53ef\u51b3\u6597");
                    }
                } else if (selText.indexOf("\u52a0\u4e3a\u597d\u53cb") != -1) {
                    // editRelation's second argument is 1 for this entry and 2 for the last entry
                    // of this kind.
                    Actions.getInstance().editRelation((byte) 2, (byte) 1, GameData.getInstance().selectedPlayer.name);
                } else if (selText.indexOf("\u961f\u4f0d\u9080\u8bf7") != -1) {
                    Actions.getInstance().inviteToTeam(GameData.getInstance().selectedPlayer.name);
                } else if (selText.indexOf("\u62dc\u3000\u3000\u5e08") != -1) {
                    // The two mentor entries send codes 2 and 1 and show their notice in colour
                    // 0xFDF0BA.
                    String strText = "\u5df2\u5411" + GameData.getInstance().selectedPlayer.name + "\u53d1\u51fa\u62dc\u5e08\u8bf7\u6c42";
                    InputManager.getInstance().showColoredMessage(strText, 0xFDF0BA);
                    Actions.getInstance().mentorRequest((byte) 2, GameData.getInstance().selectedPlayer.id);
                } else if (selText.indexOf("\u6536\u3000\u3000\u5f92") != -1) {
                    String strText = "\u5df2\u5411" + GameData.getInstance().selectedPlayer.name + "\u53d1\u51fa\u6536\u5f92\u9080\u8bf7";
                    InputManager.getInstance().showColoredMessage(strText, 0xFDF0BA);
                    Actions.getInstance().mentorRequest((byte) 1, GameData.getInstance().selectedPlayer.id);
                } else if (selText.indexOf("\u9080\u8bf7\u5165\u5e2e") != -1) {
                    Actions.getInstance().guildInvite(GameData.getInstance().selectedPlayer.name);
                } else if (selText.indexOf("\u52a0\u9ed1\u540d\u5355") != -1) {
                    Actions.getInstance().editRelation((byte) 2, (byte) 2, GameData.getInstance().selectedPlayer.name);
                }
                break;
            }
            // Kind -3 answers the pending request selected in ConfirmDialog. op is 1, with the
            // waiting flag, when the text contains choiceLabels[0], and 0 otherwise, including
            // when neither label matches. The answer goes out with the request's id, and the
            // request is then removed from the dialog's list.
            case -3: {
                int op = 0;
                if (selText.indexOf(ConfirmDialog.getInstance().choiceLabels[0]) != -1) {
                    op = 1;
                    InputManager.getInstance().setWaiting(true);
                } else if (selText.indexOf(ConfirmDialog.getInstance().choiceLabels[1]) != -1) {
                    op = 0;
                }
                Item2 friendItem = (Item2) GameData.getInstance().pendingItems.elementAt(ConfirmDialog.getInstance().selectedRequest());
                short servId = (short) friendItem.id;
                Actions.getInstance().answerRequest(servId, (byte) op);
                ConfirmDialog.getInstance().removeRequest((short) ConfirmDialog.getInstance().selectedRequest());
                break;
            }
            // Kind -4 works on Game.selectedScene within MapInfo.mapId; mapRequest codes 1 to 4 go
            // with the view, enter, find and world-map entries.
            case -4: {
                if (selText.indexOf("\u67e5\u770b") != -1) {
                    InputManager.getInstance().setWaiting(true);
                    Actions.getInstance().mapRequest((byte) 1, Game.getInstance().selectedScene, MapInfo.getInstance().mapId, 0);
                    ScreenManager.getInstance().openLayer((byte) 3);
                    Trade.getInstance().openScreen((byte) -90, "\u5730\u56fe");
                } else if (selText.indexOf("\u8fdb\u5165") != -1) {
                    // Entering the scene that is already current is refused; otherwise targetScene
                    // records the destination once the request has been sent.
                    if (Game.getInstance().selectedScene != MapInfo.getInstance().currentScene) {
                        InputManager.getInstance().setWaiting(true);
                        Actions.getInstance().mapRequest((byte) 2, Game.getInstance().selectedScene, MapInfo.getInstance().mapId, 0);
                        Game.getInstance().targetScene = Game.getInstance().selectedScene;
                    } else {
                        InputManager.getInstance().showMessage("\u5df2\u5904\u4e8e\u5f53\u524d\u573a\u666f");
                    }
                } else if (selText.indexOf("\u67e5\u627eNPC") != -1) {
                    InputManager.getInstance().setWaiting(true);
                    Actions.getInstance().mapRequest((byte) 3, Game.getInstance().selectedScene, MapInfo.getInstance().mapId, 0);
                    ScreenManager.getInstance().openLayer((byte) 3);
                    Trade.getInstance().openScreen((byte) -91, "\u5730\u56fe");
                } else if (selText.indexOf("\u8fd4\u56de") != -1) {
                    // Return switches to screen 5, and the switch to returnScene at the end of the
                    // method still follows.
                    ScreenManager.getInstance().switchScreen(5);
                } else if (selText.indexOf("\u4e16\u754c\u5730\u56fe") != -1) {
                    // World map: when map mapId is not cached for mode 2 it is requested and the
                    // game moves to state 4; a cached map is shown at once.
                    Game.getInstance().mapViewMode = 2;
                    if (!Game.getInstance().hasMapCached((byte) 2, MapInfo.getInstance().mapId)) {
                        InputManager.getInstance().setWaiting(true);
                        Actions.getInstance().mapRequest((byte) 4, Game.getInstance().selectedScene, MapInfo.getInstance().mapId, 0);
                        Game.getInstance().changeState((byte) 4);
                    } else {
                        Game.getInstance().showWorldMap();
                    }
                }
                break;
            }
            // Kind -6 inspects items in GameData.viewedEquipment, keyed by the equipment grid's
            // selected index; only the view entry does anything.
            case -6: {
                if (selText.indexOf("\u67e5\u770b\u5c5e\u6027") != -1) {
                    Item2 item = (Item2) GameData.getInstance().viewedEquipment.get(new Integer(Trade.getInstance().equipGrid.selectedIndex()));
                    String strText = item.description;
                    if (strText.equals("")) {
                        Game.getInstance().requestItemDetail(GameData.getInstance().viewedEquipment, Trade.getInstance().equipGrid.selectedIndex());
                        String namestr = item.name;
                        if (item.enhanceLevel > 0) {
                            namestr = namestr + " +" + item.enhanceLevel;
                        }
                        new InfoBox(namestr, item.color, menuKind);
                        InfoBox.getInstance().awaitDetail();
                    } else {
                        new InfoBox(item.name, item.color, menuKind);
                        InfoBox.getInstance().setText(strText);
                    }
                }
                break;
            }
            // Kind -11: items come from the mall table of the current tab at the bag grid slot.
            // Buying one sets purchaseMode 1 and goes ahead only when GameConfig.pointBalance
            // covers pointPrice; a balance of 50 against a price of 60 shows the shortage message.
            // Buying several prompts for up to maxBuyCount and passes selIndex on.
            case -11: {
                Hashtable mallTab = (Hashtable) GameData.getInstance().mallItems.get(new Integer(Trade.getInstance().tabBar.selectedTab()));
                if (selText.indexOf("\u8d2d\u4e70\u5355\u4e2a") != -1) {
                    GameData.getInstance().purchaseMode = 1;
                    Item2 item = (Item2) mallTab.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()));
                    int pointCost = item.pointPrice;
                    if (GameConfig.pointBalance >= pointCost) {
                        Trade.getInstance().buySelected();
                    } else {
                        InputManager.getInstance().showMessage("\u70b9\u6570\u4e0d\u8db3\uff0c\u8bf7\u5230\u5546\u57ce\u5145\u503c\uff0c\u53ef\u4eab\u66f4\u591a\u4f18\u60e0");
                    }
                } else if (selText.indexOf("\u8d2d\u4e70\u591a\u4e2a") != -1) {
                    Item2 item = (Item2) mallTab.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()));
                    byte num = item.maxBuyCount;
                    Trade.getInstance().promptNumber("\u8f93\u5165\u8d2d\u4e70\u6570\u91cf", num, 0, selIndex);
                }
                break;
            }
            // Kind 9 is the trade window. For viewing, tradePanel picks the table and grid: 0 the
            // local offer, 1 the partner's offer, 4 the bag.
            case 9: {
                if (selText.indexOf("\u67e5\u770b\u5c5e\u6027") != -1) {
                    if (ConfirmDialog.getInstance().tradePanel == 0) {
                        String description = ((Item2) GameData.getInstance().myTradeItems.get(new Integer(ConfirmDialog.getInstance().myOfferGrid.selectedSlot()))).description;
                        String itemName = ((Item2) GameData.getInstance().myTradeItems.get(new Integer(ConfirmDialog.getInstance().myOfferGrid.selectedSlot()))).name;
                        int color = ((Item2) GameData.getInstance().myTradeItems.get(new Integer(ConfirmDialog.getInstance().myOfferGrid.selectedSlot()))).color;
                        if (description.equals("")) {
                            Game.getInstance().requestItemDetail(GameData.getInstance().myTradeItems, ConfirmDialog.getInstance().myOfferGrid.selectedSlot());
                            new InfoBox(itemName, color, menuKind);
                            InfoBox.getInstance().awaitDetail();
                        } else {
                            new InfoBox(itemName, color, menuKind);
                            InfoBox.getInstance().setText(description);
                        }
                    } else if (ConfirmDialog.getInstance().tradePanel == 1) {
                        String description = ((Item2) GameData.getInstance().otherTradeItems.get(new Integer(ConfirmDialog.getInstance().theirOfferGrid.selectedSlot()))).description;
                        String itemName = ((Item2) GameData.getInstance().otherTradeItems.get(new Integer(ConfirmDialog.getInstance().theirOfferGrid.selectedSlot()))).name;
                        int color = ((Item2) GameData.getInstance().otherTradeItems.get(new Integer(ConfirmDialog.getInstance().theirOfferGrid.selectedSlot()))).color;
                        if (description.equals("")) {
                            Game.getInstance().requestItemDetail(GameData.getInstance().otherTradeItems, ConfirmDialog.getInstance().theirOfferGrid.selectedSlot());
                            new InfoBox(itemName, color, menuKind);
                            InfoBox.getInstance().awaitDetail();
                        } else {
                            new InfoBox(itemName, color, menuKind);
                            InfoBox.getInstance().setText(description);
                        }
                    } else if (ConfirmDialog.getInstance().tradePanel == 4) {
                        String description = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).description;
                        String itemName = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).name;
                        int color = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).color;
                        if (description.equals("")) {
                            Game.getInstance().requestItemDetail(GameData.getInstance().bagItems, GameData.getInstance().bagGrid.selectedSlot());
                            new InfoBox(itemName, color, menuKind);
                            InfoBox.getInstance().awaitDetail();
                        } else {
                            new InfoBox(itemName, color, menuKind);
                            InfoBox.getInstance().setText(description);
                        }
                    }
                } else if (selText.indexOf("\u6dfb\u52a0\u7269\u54c1") != -1) {
                    Item2 item = (Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()));
                    boolean z = true;
                    // Eligibility depends on tradeType: type 0 needs tradeLock 0, and any other
                    // type needs bindType 1.
                    if (GameData.getInstance().tradeType == 0) {
                        if (item.tradeLock != 0) {
                            z = false;
                        }
                    } else if (item.bindType != 1) {
                        z = false;
                    }
                    if (z) {
                        // A stack prompts for a count up to the stack size; a single item is added
                        // directly.
                        if (item.count > 1) {
                            ConfirmDialog.getInstance().promptNumber("\u8f93\u5165\u4ea4\u6613\u6570\u91cf", item.count, 1, (byte) 0);
                        } else {
                            // The offer table is created on first use and holds at most 6 entries.
                            // The add is sent first, then mirrored locally, and the offer
                            // selection is cleared before the redraw.
                            if (GameData.getInstance().myTradeItems == null) {
                                GameData.getInstance().myTradeItems = new Hashtable();
                            }
                            if (GameData.getInstance().myTradeItems.size() < 6) {
                                Actions.getInstance().addTradeOffer(GameData.getInstance().tradeType, item.id, (short) item.slot, (short) 1);
                                ConfirmDialog.getInstance().addOffer(GameData.getInstance().myTradeItems, item, (short) 1);
                                ConfirmDialog.getInstance().offerSelection = -1;
                                ConfirmDialog.getInstance().refresh();
                            } else {
                                InputManager.getInstance().showMessage("\u65e0\u6cd5\u518d\u6dfb\u52a0\u7269\u54c1");
                            }
                        }
                    } else {
                        InputManager.getInstance().showMessage("\u8be5\u7269\u54c1\u65e0\u6cd5\u4ea4\u6613");
                    }
                } else if (selText.indexOf("\u64a4\u9500\u7269\u54c1") != -1) {
                    // Withdrawing needs an offer at the selected slot; the request goes out, the
                    // local copy is removed, and an emptied table becomes null.
                    if (GameData.getInstance().myTradeItems != null && GameData.getInstance().myTradeItems.containsKey(new Integer(ConfirmDialog.getInstance().myOfferGrid.selectedSlot()))) {
                        Item2 item = (Item2) GameData.getInstance().myTradeItems.get(new Integer(ConfirmDialog.getInstance().myOfferGrid.selectedSlot()));
                        Actions.getInstance().removeTradeOffer(item.id, (short) ConfirmDialog.getInstance().myOfferGrid.selectedSlot());
                        GameData.getInstance().myTradeItems.remove(new Integer(ConfirmDialog.getInstance().myOfferGrid.selectedSlot()));
                        if (GameData.getInstance().myTradeItems.isEmpty()) {
                            GameData.getInstance().myTradeItems = null;
                        }
                        ConfirmDialog.getInstance().offerSelection = -1;
                        ConfirmDialog.getInstance().refresh();
                    }
                } else if (selText.indexOf("\u8f93\u5165\u91d1\u5e01") != -1) {
                    // Entering gold is refused with zero gold; otherwise the prompt caps the
                    // amount at LocalPlayer.gold.
                    if (LocalPlayer.gold == 0) {
                        InputManager.getInstance().showMessage("\u91d1\u94b1\u4e3a0");
                    } else {
                        ConfirmDialog.getInstance().promptNumber("\u8f93\u5165\u4ea4\u6613\u91d1\u989d", LocalPlayer.gold, 1, (byte) 0);
                    }
                } else if (selText.indexOf("\u9501\u5b9a\u4ea4\u6613") != -1) {
                    // Locking sets the local flag and then sends the lock. Confirming requires
                    // both this flag and partnerLocked, and only then sends trade request code 5
                    // to the partner.
                    ConfirmDialog.getInstance().locked = true;
                    Actions.getInstance().lockTrade();
                } else if (selText.indexOf("\u786e\u5b9a\u4ea4\u6613") != -1) {
                    if (!ConfirmDialog.getInstance().locked) {
                        InputManager.getInstance().showMessage("\u8bf7\u5148\u9501\u5b9a\u4ea4\u6613");
                    } else if (!ConfirmDialog.getInstance().partnerLocked) {
                        InputManager.getInstance().showMessage("\u5bf9\u65b9\u672a\u9501\u5b9a\u4ea4\u6613\uff0c\u8bf7\u7b49\u5f85");
                    } else {
                        Actions.getInstance().tradeRequest((byte) 5, GameData.getInstance().tradePartnerId);
                    }
                }
                break;
            }
            // Kind 10 splits on Trade.bagMode: 1 acts on the bag item at the bag grid slot, and
            // any other value acts on the equipped item at the equipment grid index.
            case 10: {
                Item2 item;
                if (Trade.getInstance().bagMode == 1) {
                    if (selText.indexOf("\u67e5\u770b\u5c5e\u6027") != -1 || selText.indexOf("\u67e5\u770b\u8be6\u60c5") != -1) {
                        String name = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).name;
                        int color = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).color;
                        if (((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).identified == 0) {
                            color = 0x646464;
                        }
                        String strText = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).description;
                        byte mlevel = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).enhanceLevel;
                        String tempStr = "";
                        if (mlevel > 0) {
                            tempStr = " +" + mlevel;
                        }
                        if (strText.equals("")) {
                            Game.getInstance().requestItemDetail(GameData.getInstance().bagItems, GameData.getInstance().bagGrid.selectedSlot());
                            new InfoBox(name + tempStr, color, menuKind);
                            InfoBox.getInstance().awaitDetail();
                        } else {
                            new InfoBox(name, color, menuKind);
                            InfoBox.getInstance().setText(strText);
                        }
                    } else if (selText.indexOf("\u88c5\u3000\u3000\u5907") != -1) {
                        item = (Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()));
                        // Sealed items (sealed == 1) are refused before any class check.
                        if (item.sealed == 1) {
                            InputManager.getInstance().showMessage("\u65e0\u6cd5\u88c5\u5907\u5c01\u5370\u7269\u54c1");
                        } else {
                            Debug.getInstance().log(new StringBuffer().append("byteEquipType:").append(item.weaponType).toString());
                            // Starts false, so an item with armorType 0 and weaponType below 10 is
                            // always refused. When both fields apply, the weapon check runs last
                            // and its result replaces the armour check's.
                            boolean fla = false;
                            if (item.armorType > 0) {
                                fla = EquipRules.canWearArmor(LocalPlayer.self.profession, item.armorType);
                            }
                            if (item.weaponType >= 10) {
                                fla = EquipRules.canUseWeapon(LocalPlayer.self.profession, item.weaponType);
                            }
                            if (fla) {
                                if (item.requiredLevel <= LocalPlayer.self.level) {
                                    // Items with bindType 2 and tradeLock 0 ask for confirmation
                                    // under dialog kind 127 instead of equipping; others are
                                    // equipped at once with action code 4 and the waiting flag.
                                    if (item.bindType == 2 && item.tradeLock == 0) {
                                        ScreenManager.getInstance().openLayer((byte) 7);
                                        ConfirmDialog.getInstance().show((byte) 127, "\u88c5\u5907\u540e\u7ed1\u5b9a\uff0c\u786e\u5b9a\u88c5\u5907\u5417\uff1f", (byte) 2);
                                    } else {
                                        InputManager.getInstance().setWaiting(true);
                                        Actions.getInstance().equipAction((byte) 4, GameData.getInstance().bagGrid.selectedSlot(), item.id);
                                    }
                                } else {
                                    InputManager.getInstance().showMessage("\u4f60\u7684\u7b49\u7ea7\u4e0d\u591f");
                                }
                            } else {
                                // Refusal text: hintText5 followed by a suffix chosen by armorType
                                // 1 to 3 or, failing those, weaponType 1 to 5; other values add
                                // nothing.
                                StringBuffer tempStrBuf = new StringBuffer();
                                tempStrBuf.append(hintText5);
                                if (item.armorType == 1) {
                                    tempStrBuf.append("\u5e03\u7532");
                                } else if (item.armorType == 2) {
                                    tempStrBuf.append("\u8f7b\u7532");
                                } else if (item.armorType == 3) {
                                    tempStrBuf.append("\u91cd\u7532");
                                } else if (item.weaponType == 1) {
                                    tempStrBuf.append("\u5315\u9996");
                                } else if (item.weaponType == 2) {
                                    tempStrBuf.append("\u9524\u5b50");
                                } else if (item.weaponType == 3) {
                                    tempStrBuf.append("\u6cd5\u6756");
                                } else if (item.weaponType == 4) {
                                    tempStrBuf.append("\u5f13\u7bad");
                                } else if (item.weaponType == 5) {
                                    tempStrBuf.append("\u5251");
                                }
                                InputManager.getInstance().showMessage(tempStrBuf.toString());
                            }
                        }
                    } else if (selText.indexOf("\u4e22\u3000\u3000\u5f03") != -1) {
                        // Discard asks first, with the padded label cut to its outer characters,
                        // the item name and a question mark, under dialog kind 122. Kinds 36 to 39
                        // use 123 to 126 for the same prompt.
                        StringBuffer tempStrBuf = new StringBuffer();
                        tempStrBuf.append("\u4e22\u3000\u3000\u5f03".substring(0, 1));
                        tempStrBuf.append("\u4e22\u3000\u3000\u5f03".substring(3));
                        String itemName = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).name;
                        tempStrBuf.append(" ").append(itemName).append(" ").append("\uff1f");
                        ScreenManager.getInstance().openLayer((byte) 7);
                        ConfirmDialog.getInstance().show((byte) 122, tempStrBuf.toString(), (byte) 2);
                    } else if (selText.indexOf("\u6dfb\u3000\u3000\u52a0") != -1 || selText.indexOf("\u6dfb\u52a0\u7269\u54c1") != -1) {
                        ComposeForm.getInstance().attachItem(Trade.getInstance().bagMode, GameData.getInstance().bagGrid.selectedSlot());
                    } else if (selText.indexOf("\u6253\u3000\u3000\u5b54") != -1) {
                        // With GameData.holePunchConfirm set, the gold cost is worked out here and
                        // confirmed; otherwise a punch request goes out with the waiting flag.
                        if (GameData.holePunchConfirm) {
                            item = (Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()));
                            byte[] ce = item.sockets;
                            int cC = 0;
                            // cC counts the non-zero socket entries: sockets {4, 9, 0, 0} give 2,
                            // so the prompt offers hole 3 at punchGoldCosts[2] gold.
                            // punchGoldCosts must therefore have an entry for every possible
                            // count.
                            for (int i = 0; i < ce.length; i++) {
                                if (ce[i] != 0) {
                                    cC++;
                                }
                            }
                            byte cost = GameData.getInstance().punchStoneCost;
                            int gold = GameData.getInstance().punchGoldCosts[cC];
                            ScreenManager.getInstance().openLayer((byte) 7);
                            // Holes numbered below 10 get one confirmation text; hole 10 and later
                            // get a longer text containing #S3 and #E markup.
                            if (cC + 1 < 10) {
                                ConfirmDialog.getInstance().show((byte) 103, "\u5f53\u524d\u53ef\u6253\u5b54\u4f4d\u4e3a\u7b2c" + (cC + 1) + "\u5b54\uff0c\u9700\u8981\u6253\u5b54\u77f31\u4e2a\uff0c\u9700\u8981\u91d1\u94b1" + gold + ",\u6253\u5b54\u6210\u529f\u7387100%\uff0c\u786e\u5b9a\u7ee7\u7eed\u5417\uff1f", (byte) 2);
                            } else {
                                ConfirmDialog.getInstance().show((byte) 103, "\u5f53\u524d\u53ef\u6253\u5b54\u4f4d\u4e3a\u7b2c" + (cC + 1) + "\u5b54\uff0c\u9700\u8981\u6253\u5b54\u77f31\u4e2a\uff0c\u9700\u8981\u91d1\u94b1" + gold + ",#S3\u6253\u5b54\u6709\u5931\u8d25\u51e0\u7387\uff0c\u5982\u5931\u8d25\u4f1a\u5931\u53bb\u5f53\u524d\u88c5\u5907#E\uff0c\u786e\u5b9a\u7ee7\u7eed\u5417\uff1f", (byte) 2);
                            }
                        } else {
                            InputManager.getInstance().setWaiting(true);
                            Actions.getInstance().requestPunch();
                        }
                    } else if (selText.indexOf("\u9576\u3000\u3000\u5d4c") != -1) {
                        // Both socket entries record the bag slot and open screen 11;
                        // Trade.socketMode is 1 or 2 depending on which entry was chosen.
                        GameData.getInstance().selectedEquipSlot = GameData.getInstance().bagGrid.selectedSlot();
                        Trade.socketMode = 1;
                        Trade.getInstance().openScreen((byte) 11, "\u9576\u5d4c\u5b9d\u77f3");
                    } else if (selText.indexOf("\u5265\u3000\u3000\u79bb") != -1) {
                        GameData.getInstance().selectedEquipSlot = GameData.getInstance().bagGrid.selectedSlot();
                        Trade.getInstance();
                        Trade.socketMode = 2;
                        Trade.getInstance().openScreen((byte) 11, "\u9576\u5d4c\u5b9d\u77f3");
                    }
                } else {
                    // Equipped branch: the item is looked up before matching, so the selected
                    // index must hold one.
                    item = (Item2) GameData.getInstance().equipment.get(new Integer(Trade.getInstance().equipGrid.selectedIndex()));
                    if (selText.indexOf("\u67e5\u770b\u5c5e\u6027") != -1) {
                        if (item.description.equals("")) {
                            Game.getInstance().requestItemDetail(GameData.getInstance().equipment, Trade.getInstance().equipGrid.selectedIndex());
                            String namestr = item.name;
                            if (item.enhanceLevel > 0) {
                                namestr = namestr + " +" + item.enhanceLevel;
                            }
                            new InfoBox(namestr, item.color, menuKind);
                            InfoBox.getInstance().awaitDetail();
                        } else {
                            new InfoBox(item.name, item.color, menuKind);
                            InfoBox.getInstance().setText(item.description);
                        }
                    } else if (selText.indexOf("\u5378\u3000\u3000\u4e0b") != -1) {
                        // Unequipping is refused only when the bag table exists, is not empty and
                        // already holds bagCapacity items; a null or empty bag always allows it.
                        // The request is action code 2 with the equipment index.
                        if (GameData.getInstance().bagItems != null && !GameData.getInstance().bagItems.isEmpty() && GameData.getInstance().bagItems.size() >= GameData.getInstance().bagCapacity) {
                            InputManager.getInstance().showMessage("\u4f60\u7684\u80cc\u5305\u6ee1\u4e86");
                        } else {
                            InputManager.getInstance().setWaiting(true);
                            Actions.getInstance().equipAction((byte) 2, Trade.getInstance().equipGrid.selectedIndex(), item.id);
                        }
                    } else if (selText.indexOf("\u6dfb\u3000\u3000\u52a0") != -1 || selText.indexOf("\u6dfb\u52a0\u7269\u54c1") != -1) {
                        ComposeForm.getInstance().attachItem(Trade.getInstance().bagMode, Trade.getInstance().equipGrid.selectedIndex());
                    }
                }
                break;
            }
            // Kind 34 acts on the member under the list cursor and needs listItems loaded. The
            // management entry rebuilds this menu in place, and its new entries are handled by the
            // later branches of this same case.
            case 34: {
                if (GameData.getInstance().listItems != null) {
                    Member member = (Member) GameData.getInstance().listItems.elementAt(Trade.getInstance().selectedRow());
                    if (selText.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                        new InfoBox("\u4eba\u7269\u8d44\u6599", 0, menuKind);
                        if (member.online) {
                            Actions.getInstance().viewPlayer((byte) 1, member.id, "");
                        } else {
                            Actions.getInstance().viewPlayerByName(member.name);
                        }
                    } else if (selText.indexOf("\u6dfb\u52a0\u6210\u5458") != -1) {
                        ComposeForm.getInstance().title = "\u6dfb\u52a0\u6210\u5458";
                        ComposeForm.getInstance().open((byte) 20);
                    } else if (selText.indexOf("\u79c1\u3000\u3000\u804a") != -1) {
                        ComposeForm.getInstance().privateChat(member.name);
                    } else if (selText.indexOf("\u9080\u8bf7\u7ec4\u961f") != -1) {
                        Actions.getInstance().inviteToTeam(member.name);
                    } else if (selText.indexOf("\u52a0\u4e3a\u597d\u53cb") != -1) {
                        Actions.getInstance().editRelation((byte) 2, (byte) 1, member.name);
                    } else if (selText.indexOf("\u52a0\u4e3a\u9ed1\u540d") != -1) {
                        Actions.getInstance().editRelation((byte) 2, (byte) 2, member.name);
                    } else if (selText.indexOf("\u5e2e\u6d3e\u7ba1\u7406") != -1) {
                        // Rank 1 is refused. Rank 3 viewing another member gets one entry when
                        // that member is rank 1, another when rank 2, and a third entry in either
                        // case, plus a fourth entry even on their own row; rank 2 gets only the
                        // third entry. Any other rank gets an empty submenu.
                        if (LocalPlayer.self.guildRank == 1) {
                            InputManager.getInstance().showMessage("\u4f60\u6ca1\u6709\u6743\u9650");
                        } else {
                            Vector menuItems = new Vector();
                            if (LocalPlayer.self.guildRank == 3) {
                                if (!member.name.equals(LocalPlayer.self.name)) {
                                    if (member.rank == 1) {
                                        menuItems.addElement("\u63d0\u5347\u804c\u4f4d");
                                    }
                                    if (member.rank == 2) {
                                        menuItems.addElement("\u964d\u4f4e\u804c\u4f4d");
                                    }
                                    menuItems.addElement("\u8e22\u51fa\u5e2e\u6d3e");
                                }
                                menuItems.addElement("\u5e2e\u6d3e\u5347\u7ea7");
                            } else if (LocalPlayer.self.guildRank == 2) {
                                menuItems.addElement("\u8e22\u51fa\u5e2e\u6d3e");
                            }
                            // The Vector is copied into an array because open takes a String[].
                            String[] itemArray = new String[menuItems.size()];
                            for (short i = 0; i < menuItems.size(); i++) {
                                itemArray[i] = (String) menuItems.elementAt(i);
                            }
                            // Keeps the menu up: initialize resets the highlight and open replaces
                            // the entries, with returnScene now 5 and the kind unchanged.
                            closeMenu = 0;
                            initialize();
                            open((byte) 5, menuKind, itemArray);
                        }
                    } else if (selText.indexOf("\u5e2e\u6d3e\u4fe1\u606f") != -1) {
                        InputManager.getInstance().setWaiting(true);
                        Actions.getInstance().guildRequest((byte) 8, (byte) 0, 0);
                    } else if (selText.indexOf("\u9000\u51fa\u5e2e\u6d3e") != -1) {
                        ScreenManager.getInstance().openLayer((byte) 7);
                        ConfirmDialog.getInstance().show(menuKind, new StringBuffer().append("\u4f60\u786e\u5b9a\u8981\u9000\u51fa").append(LocalPlayer.self.guildName).append("\u5417\uff1f").toString(), (byte) 2);
                        // guildAction records which confirmation is pending: 0 here, and 1 to 4
                        // for the next four entries. It is set right after the dialog is shown.
                        GameData.getInstance().guildAction = (byte) 0;
                    } else if (selText.indexOf("\u63d0\u5347\u804c\u4f4d") != -1) {
                        ScreenManager.getInstance().openLayer((byte) 7);
                        ConfirmDialog.getInstance().show(menuKind, new StringBuffer().append("\u4f60\u786e\u5b9a\u8981\u628a").append(member.name).append("\u8bbe\u4e3a\u526f\u5e2e\u4e3b\u5417\uff1f").toString(), (byte) 2);
                        GameData.getInstance().guildAction = (byte) 1;
                    } else if (selText.indexOf("\u964d\u4f4e\u804c\u4f4d") != -1) {
                        ScreenManager.getInstance().openLayer((byte) 7);
                        ConfirmDialog.getInstance().show(menuKind, new StringBuffer().append("\u4f60\u786e\u5b9a\u8981\u628a").append(member.name).append("\u8bbe\u4e3a\u5e2e\u4f17\u5417\uff1f").toString(), (byte) 2);
                        GameData.getInstance().guildAction = (byte) 2;
                    } else if (selText.indexOf("\u8e22\u51fa\u5e2e\u6d3e") != -1) {
                        ScreenManager.getInstance().openLayer((byte) 7);
                        ConfirmDialog.getInstance().show(menuKind, new StringBuffer().append("\u4f60\u786e\u5b9a\u8981\u628a").append(member.name).append("\u8e22\u51fa\u5e2e\u6d3e\u5417\uff1f").toString(), (byte) 2);
                        GameData.getInstance().guildAction = (byte) 3;
                    } else if (selText.indexOf("\u5e2e\u6d3e\u5347\u7ea7") != -1) {
                        // Level 3 is the ceiling. Below it, the prompt shows the next level, with
                        // limits and costs indexed by the current level minus one: at guildLevel 2
                        // it shows level 3, guildMemberLimits[1] and guildUpgradeCosts[1].
                        if (LocalPlayer.self.guildLevel >= 3) {
                            InputManager.getInstance().showMessage("\u5df2\u5230\u8fbe\u5e2e\u6d3e\u6700\u9ad8\u7b49\u7ea7");
                        } else {
                            ScreenManager.getInstance().openLayer((byte) 7);
                            String strText = "\u4f60\u786e\u5b9a\u8981\u5347\u7ea7\u5e2e\u6d3e\u4e3a" + (LocalPlayer.self.guildLevel + 1) + "\u7ea7\uff08" + LocalPlayer.self.guildMemberLimits[LocalPlayer.self.guildLevel - 1] + "\u4eba\uff09" + "\u82b1\u8d39" + LocalPlayer.self.guildUpgradeCosts[LocalPlayer.self.guildLevel - 1] + "\u91d1\u5e01\u5417\uff1f";
                            ConfirmDialog.getInstance().show(menuKind, strText, (byte) 2);
                            GameData.getInstance().guildAction = (byte) 4;
                        }
                    }
                }
                break;
            }
            // Kind 35: the team member under teamCursor is resolved through indexInList. It stays
            // null when there is no team list, and the entries that use it need one. teamAction
            // codes 5, 7, 3 and 4 go with the four member actions below.
            case 35: {
                Member member = null;
                if (GameData.getInstance().teamMembers != null) {
                    member = (Member) GameData.getInstance().teamMembers.elementAt(Trade.getInstance().indexInList(Trade.getInstance().teamCursor, GameData.getInstance().teamMembers));
                }
                if (selText.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                    new InfoBox("\u4eba\u7269\u8d44\u6599", 0, menuKind);
                    InputManager.getInstance().setWaiting(true);
                    Actions.getInstance().viewPlayer((byte) 1, member.id, "");
                } else if (selText.indexOf("\u9080\u8bf7\u7ec4\u961f") != -1) {
                    ComposeForm.getInstance().title = "\u9080\u8bf7\u7ec4\u961f";
                    ComposeForm.getInstance().open((byte) 20);
                } else if (selText.indexOf("\u8f6c\u8ba9\u961f\u957f") != -1) {
                    InputManager.getInstance().setWaiting(true);
                    Actions.getInstance().teamAction((byte) 5, member.id);
                } else if (selText.indexOf("\u5220\u9664\u961f\u5458") != -1) {
                    InputManager.getInstance().setWaiting(true);
                    Actions.getInstance().teamAction((byte) 7, member.id);
                } else if (selText.indexOf("\u79bb\u5f00\u961f\u4f0d") != -1) {
                    InputManager.getInstance().setWaiting(true);
                    Actions.getInstance().leaveTeam();
                } else if (selText.indexOf("\u4efb\u547d\u52a9\u624b") != -1) {
                    InputManager.getInstance().setWaiting(true);
                    Actions.getInstance().teamAction((byte) 3, member.id);
                } else if (selText.indexOf("\u53d6\u6d88\u52a9\u624b") != -1) {
                    InputManager.getInstance().setWaiting(true);
                    Actions.getInstance().teamAction((byte) 4, member.id);
                } else if (selText.indexOf("\u961f\u5458\u4f4d\u7f6e") != -1) {
                    String strText = "\u53d8\u66f4\u5f53\u524d\u73a9\u5bb6\u5c0f\u961f\uff1f";
                    ScreenManager.getInstance().openLayer((byte) 7);
                    ConfirmDialog.getInstance().show(menuKind, strText, (byte) 2);
                } else if (selText.indexOf("\u52a0\u4e3a\u597d\u53cb") != -1) {
                    Actions.getInstance().editRelation((byte) 2, (byte) 1, member.name);
                } else if (selText.indexOf("\u79c1\u3000\u3000\u804a") != -1) {
                    ComposeForm.getInstance().privateChat(member.name);
                }
                break;
            }
            // Kinds 36 to 39 act on the bag item at the bag grid slot and share the view, discard
            // and attach handling. They differ in whether a use or shortcut entry exists, in how a
            // use is sent, and in the discard dialog kind.
            case 36: {
                if (selText.indexOf("\u67e5\u770b\u5c5e\u6027") != -1 || selText.indexOf("\u67e5\u770b\u8be6\u60c5") != -1) {
                    String name = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).name;
                    int color = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).color;
                    if (((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).identified == 0) {
                        color = 0x646464;
                    }
                    String strText = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).description;
                    byte mlevel = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).enhanceLevel;
                    String tempStr = "";
                    if (mlevel > 0) {
                        tempStr = " +" + mlevel;
                    }
                    if (strText.equals("")) {
                        Game.getInstance().requestItemDetail(GameData.getInstance().bagItems, GameData.getInstance().bagGrid.selectedSlot());
                        new InfoBox(name + tempStr, color, menuKind);
                        InfoBox.getInstance().awaitDetail();
                    } else {
                        new InfoBox(name, color, menuKind);
                        InfoBox.getInstance().setText(strText);
                    }
                } else if (selText.indexOf("\u4f7f\u3000\u3000\u7528") != -1) {
                    // Kind 36 uses the item through useItem with code 2, the slot and the item id,
                    // with the waiting flag.
                    InputManager.getInstance().setWaiting(true);
                    Actions.getInstance().useItem((byte) 2, GameData.getInstance().bagGrid.selectedSlot(), ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).id);
                } else if (selText.indexOf("\u8bbe\u5feb\u6377\u952e") != -1) {
                    Trade.getInstance().setShortcut(((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).name, ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).iconId, ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).color);
                } else if (selText.indexOf("\u4e22\u3000\u3000\u5f03") != -1) {
                    StringBuffer tempStrBuf = new StringBuffer();
                    tempStrBuf.append("\u4e22\u3000\u3000\u5f03".substring(0, 1));
                    tempStrBuf.append("\u4e22\u3000\u3000\u5f03".substring(3));
                    String itemName = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).name;
                    tempStrBuf.append(" ").append(itemName).append(" ").append("\uff1f");
                    ScreenManager.getInstance().openLayer((byte) 7);
                    ConfirmDialog.getInstance().show((byte) 123, tempStrBuf.toString(), (byte) 2);
                } else if (selText.indexOf("\u6dfb\u52a0\u7269\u54c1") != -1) {
                    ComposeForm.getInstance().attachItemFrom(menuKind, GameData.getInstance().bagGrid.selectedSlot());
                }
                break;
            }
            // Kind 37 has no use or shortcut entry; its discard dialog kind is 124.
            case 37: {
                if (selText.indexOf("\u67e5\u770b\u5c5e\u6027") != -1 || selText.indexOf("\u67e5\u770b\u8be6\u60c5") != -1) {
                    String name = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).name;
                    int color = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).color;
                    if (((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).identified == 0) {
                        color = 0x646464;
                    }
                    String strText = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).description;
                    byte mlevel = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).enhanceLevel;
                    String tempStr = "";
                    if (mlevel > 0) {
                        tempStr = " +" + mlevel;
                    }
                    if (strText.equals("")) {
                        Game.getInstance().requestItemDetail(GameData.getInstance().bagItems, GameData.getInstance().bagGrid.selectedSlot());
                        new InfoBox(name + tempStr, color, menuKind);
                        InfoBox.getInstance().awaitDetail();
                    } else {
                        new InfoBox(name, color, menuKind);
                        InfoBox.getInstance().setText(strText);
                    }
                } else if (selText.indexOf("\u4e22\u3000\u3000\u5f03") != -1) {
                    StringBuffer tempStrBuf = new StringBuffer();
                    tempStrBuf.append("\u4e22\u3000\u3000\u5f03".substring(0, 1));
                    tempStrBuf.append("\u4e22\u3000\u3000\u5f03".substring(3));
                    String itemName = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).name;
                    tempStrBuf.append(" ").append(itemName).append(" ").append("\uff1f");
                    ScreenManager.getInstance().openLayer((byte) 7);
                    ConfirmDialog.getInstance().show((byte) 124, tempStrBuf.toString(), (byte) 2);
                } else if (selText.indexOf("\u6dfb\u52a0\u7269\u54c1") != -1) {
                    ComposeForm.getInstance().attachItemFrom(menuKind, GameData.getInstance().bagGrid.selectedSlot());
                }
                break;
            }
            // Kind 38 resolves the item once up front and sends its use through useTeamItem.
            case 38: {
                Item2 teamItem = (Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()));
                if (selText.indexOf("\u67e5\u770b\u5c5e\u6027") != -1 || selText.indexOf("\u67e5\u770b\u8be6\u60c5") != -1) {
                    String name = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).name;
                    int color = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).color;
                    if (((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).identified == 0) {
                        color = 0x646464;
                    }
                    String strText = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).description;
                    byte mlevel = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).enhanceLevel;
                    String tempStr = "";
                    if (mlevel > 0) {
                        tempStr = " +" + mlevel;
                    }
                    if (strText.equals("")) {
                        Game.getInstance().requestItemDetail(GameData.getInstance().bagItems, GameData.getInstance().bagGrid.selectedSlot());
                        new InfoBox(name + tempStr, color, menuKind);
                        InfoBox.getInstance().awaitDetail();
                    } else {
                        new InfoBox(name, color, menuKind);
                        InfoBox.getInstance().setText(strText);
                    }
                } else if (selText.indexOf("\u4f7f\u3000\u3000\u7528") != -1) {
                    InputManager.getInstance().setWaiting(true);
                    Actions.getInstance().useTeamItem((byte) 2, GameData.getInstance().bagGrid.selectedSlot(), teamItem.id);
                } else if (selText.indexOf("\u8bbe\u5feb\u6377\u952e") != -1) {
                    Trade.getInstance().setShortcut(teamItem.name, teamItem.iconId, teamItem.color);
                } else if (selText.indexOf("\u4e22\u3000\u3000\u5f03") != -1) {
                    StringBuffer tempStrBuf = new StringBuffer();
                    tempStrBuf.append("\u4e22\u3000\u3000\u5f03".substring(0, 1));
                    tempStrBuf.append("\u4e22\u3000\u3000\u5f03".substring(3));
                    String itemName = teamItem.name;
                    tempStrBuf.append(" ").append(itemName).append(" ").append("\uff1f");
                    ScreenManager.getInstance().openLayer((byte) 7);
                    ConfirmDialog.getInstance().show((byte) 125, tempStrBuf.toString(), (byte) 2);
                } else if (selText.indexOf("\u6dfb\u52a0\u7269\u54c1") != -1) {
                    ComposeForm.getInstance().attachItemFrom(menuKind, GameData.getInstance().bagGrid.selectedSlot());
                }
                break;
            }
            // Kind 39 sends its use as a code 2 action carrying the slot, the item id and
            // LocalPlayer.selectedTargetId, ending with code 3.
            case 39: {
                if (selText.indexOf("\u67e5\u770b\u5c5e\u6027") != -1 || selText.indexOf("\u67e5\u770b\u8be6\u60c5") != -1) {
                    String name = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).name;
                    int color = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).color;
                    if (((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).identified == 0) {
                        color = 0x646464;
                    }
                    String strText = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).description;
                    byte mlevel = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).enhanceLevel;
                    String tempStr = "";
                    if (mlevel > 0) {
                        tempStr = " +" + mlevel;
                    }
                    if (strText.equals("")) {
                        Game.getInstance().requestItemDetail(GameData.getInstance().bagItems, GameData.getInstance().bagGrid.selectedSlot());
                        new InfoBox(name + tempStr, color, menuKind);
                        InfoBox.getInstance().awaitDetail();
                    } else {
                        new InfoBox(name, color, menuKind);
                        InfoBox.getInstance().setText(strText);
                    }
                } else if (selText.indexOf("\u4f7f\u3000\u3000\u7528") != -1) {
                    InputManager.getInstance().setWaiting(true);
                    Actions.getInstance().sendAction((byte) 2, GameData.getInstance().bagGrid.selectedSlot(), ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).id, LocalPlayer.selectedTargetId, (byte) 3);
                } else if (selText.indexOf("\u8bbe\u5feb\u6377\u952e") != -1) {
                    Trade.getInstance().setShortcut(((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).name, ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).iconId, ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).color);
                } else if (selText.indexOf("\u4e22\u3000\u3000\u5f03") != -1) {
                    StringBuffer tempStrBuf = new StringBuffer();
                    tempStrBuf.append("\u4e22\u3000\u3000\u5f03".substring(0, 1));
                    tempStrBuf.append("\u4e22\u3000\u3000\u5f03".substring(3));
                    String itemName = ((Item2) GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().bagGrid.selectedSlot()))).name;
                    tempStrBuf.append(" ").append(itemName).append(" ").append("\uff1f");
                    ScreenManager.getInstance().openLayer((byte) 7);
                    ConfirmDialog.getInstance().show((byte) 126, tempStrBuf.toString(), (byte) 2);
                } else if (selText.indexOf("\u6dfb\u52a0\u7269\u54c1") != -1) {
                    ComposeForm.getInstance().attachItemFrom(menuKind, GameData.getInstance().bagGrid.selectedSlot());
                }
                break;
            }
            // Kind 42 acts on a chat line. Entries that need a name use chatTargetName when it is
            // non-null and non-empty, and chatSenderName otherwise.
            case 42: {
                if (selText.indexOf("\u804a\u3000\u3000\u5929") != -1) {
                    ComposeForm.getInstance().open((byte) 40);
                } else if (selText.indexOf("\u79c1\u3000\u3000\u804a") != -1) {
                    String str = "";
                    if (Trade.getInstance().chatTargetName != null && !Trade.getInstance().chatTargetName.equals("")) {
                        str = Trade.getInstance().chatTargetName;
                    } else {
                        str = Trade.getInstance().chatSenderName;
                    }
                    ComposeForm.getInstance().privateChat(str);
                } else if (selText.indexOf("\u9891\u9053\u53d1\u8a00") != -1) {
                    // Maps the viewed channel to the channel number used for sending: 6 to 0, 4 to
                    // 4, 2 to 10, 5 to 3, 3 to 2, 1 to 1; any other channel sends on 0.
                    int shunxu = 0;
                    if (GameData.getInstance().chatChannel == 6) {
                        shunxu = 0;
                    } else if (GameData.getInstance().chatChannel == 4) {
                        shunxu = 4;
                    } else if (GameData.getInstance().chatChannel == 2) {
                        shunxu = 10;
                    } else if (GameData.getInstance().chatChannel == 5) {
                        shunxu = 3;
                    } else if (GameData.getInstance().chatChannel == 3) {
                        shunxu = 2;
                    } else if (GameData.getInstance().chatChannel == 1) {
                        shunxu = 1;
                    }
                    GameData.getInstance().sendChannel = (byte) shunxu;
                    ComposeForm.getInstance().open((byte) 40);
                } else if (selText.indexOf("\u52a0\u4e3a\u597d\u53cb") != -1) {
                    String str = "";
                    if (Trade.getInstance().chatTargetName != null && !Trade.getInstance().chatTargetName.equals("")) {
                        str = Trade.getInstance().chatTargetName;
                    } else {
                        str = Trade.getInstance().chatSenderName;
                    }
                    Actions.getInstance().editRelation((byte) 2, (byte) 1, str);
                } else if (selText.indexOf("\u52a0\u4e3a\u9ed1\u540d") != -1) {
                    String str = "";
                    if (Trade.getInstance().chatTargetName != null && !Trade.getInstance().chatTargetName.equals("")) {
                        str = Trade.getInstance().chatTargetName;
                    } else {
                        str = Trade.getInstance().chatSenderName;
                    }
                    Actions.getInstance().editRelation((byte) 2, (byte) 2, str);
                } else if (selText.indexOf("\u52a0\u4e3a\u4ec7\u4eba") != -1) {
                    String str = "";
                    if (Trade.getInstance().chatTargetName != null && !Trade.getInstance().chatTargetName.equals("")) {
                        str = Trade.getInstance().chatTargetName;
                    } else {
                        str = Trade.getInstance().chatSenderName;
                    }
                    Actions.getInstance().editRelation((byte) 2, (byte) 3, str);
                } else if (selText.indexOf("\u9080\u8bf7\u7ec4\u961f") != -1) {
                    String str = "";
                    if (Trade.getInstance().chatTargetName != null && !Trade.getInstance().chatTargetName.equals("")) {
                        str = Trade.getInstance().chatTargetName;
                    } else {
                        str = Trade.getInstance().chatSenderName;
                    }
                    Actions.getInstance().inviteToTeam(str);
                } else if (selText.indexOf("\u6dfb\u52a0\u6210\u5458") != -1) {
                    String str = "";
                    if (Trade.getInstance().chatTargetName != null && !Trade.getInstance().chatTargetName.equals("")) {
                        str = Trade.getInstance().chatTargetName;
                    } else {
                        str = Trade.getInstance().chatSenderName;
                    }
                    Actions.getInstance().guildInvite(str);
                } else if (selText.indexOf("\u67e5\u770b\u7269\u54c1") != -1) {
                    // An item link is read by position. Its first character is a number: 0 or 1
                    // means the number between the first "F" and the first "[" is passed to
                    // viewLinkedItem with the waiting flag, so "1F42[" requests 42. Higher values
                    // pass the whole text to Trade.showItemLink.
                    String tempStr = "";
                    if (Trade.getInstance().chatItemLink != null && !Trade.getInstance().chatItemLink.equals("")) {
                        tempStr = Trade.getInstance().chatItemLink;
                    }
                    String id = tempStr.substring(0, 1);
                    int index = Integer.parseInt(id);
                    if (index <= 1) {
                        InputManager.getInstance().setWaiting(true);
                        String sxid = tempStr.substring(tempStr.indexOf("F") + 1, tempStr.indexOf("["));
                        int ids = Integer.parseInt(sxid);
                        Actions.getInstance().viewLinkedItem(ids);
                    } else {
                        Trade.getInstance().showItemLink(tempStr);
                    }
                } else if (selText.indexOf("\u53d1\u9001\u90ae\u4ef6") != -1) {
                    String str = "";
                    if (Trade.getInstance().chatTargetName != null && !Trade.getInstance().chatTargetName.equals("")) {
                        str = Trade.getInstance().chatTargetName;
                    } else {
                        str = Trade.getInstance().chatSenderName;
                    }
                    ComposeForm.getInstance().composeMail(str, "");
                } else if (selText.indexOf("\u56de          \u590d") != -1) {
                    String str = "";
                    if (Trade.getInstance().chatTargetName != null && !Trade.getInstance().chatTargetName.equals("")) {
                        str = Trade.getInstance().chatTargetName;
                    } else {
                        str = Trade.getInstance().chatSenderName;
                    }
                    ComposeForm.getInstance().replyChat(str);
                } else if (selText.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                    String str = "";
                    if (Trade.getInstance().chatTargetName != null && !Trade.getInstance().chatTargetName.equals("")) {
                        str = Trade.getInstance().chatTargetName;
                    } else {
                        str = Trade.getInstance().chatSenderName;
                    }
                    new InfoBox("\u4eba\u7269\u8d44\u6599", 0, menuKind);
                    InputManager.getInstance().setWaiting(true);
                    Actions.getInstance().viewPlayer((byte) 2, 0, str);
                } else if (selText.indexOf("\u53d1\u9001\u6d88\u606f") != -1) {
                    ComposeForm.getInstance().open((byte) 40);
                } else if (selText.indexOf("\u6e05\u9664\u4fe1\u606f") != -1) {
                    // Clears only the log of the channel being viewed by setting it to null;
                    // channels 0 to 8 each have their own field.
                    if (GameData.getInstance().chatChannel == 0) {
                        if (GameData.getInstance().channel0Log != null) {
                            GameData.getInstance().channel0Log = null;
                        }
                    } else if (GameData.getInstance().chatChannel == 2) {
                        if (GameData.getInstance().channel2Log != null) {
                            GameData.getInstance().channel2Log = null;
                        }
                    } else if (GameData.getInstance().chatChannel == 6) {
                        if (GameData.getInstance().channel6Log != null) {
                            GameData.getInstance().channel6Log = null;
                        }
                    } else if (GameData.getInstance().chatChannel == 5) {
                        if (GameData.getInstance().channel5Log != null) {
                            GameData.getInstance().channel5Log = null;
                        }
                    } else if (GameData.getInstance().chatChannel == 4) {
                        if (GameData.getInstance().channel4Log != null) {
                            GameData.getInstance().channel4Log = null;
                        }
                    } else if (GameData.getInstance().chatChannel == 1) {
                        if (GameData.getInstance().channel1Log != null) {
                            GameData.getInstance().channel1Log = null;
                        }
                    } else if (GameData.getInstance().chatChannel == 3) {
                        if (GameData.getInstance().channel3Log != null) {
                            GameData.getInstance().channel3Log = null;
                        }
                    } else if (GameData.getInstance().chatChannel == 8) {
                        if (GameData.getInstance().channel8Log != null) {
                            GameData.getInstance().channel8Log = null;
                        }
                    } else if (GameData.getInstance().chatChannel == 7) {
                        if (GameData.getInstance().channel7Log != null) {
                            GameData.getInstance().channel7Log = null;
                        }
                    }
                }
                break;
            }
            // Kind 61 acts on the skill list. An info box left open by an earlier view is closed
            // first, so each entry starts with none showing.
            case 61: {
                if (Trade.getInstance().infoShown) {
                    Trade.getInstance().infoShown = false;
                    InfoBox.getInstance().close();
                }
                if (selText.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                    // skillTab 0 shows an active skill, 1 a passive one, and 2 the skill book
                    // under the cursor when that index exists. infoShown is set only for tabs 0
                    // and 1.
                    if (Trade.getInstance().skillTab == 0) {
                        new InfoBox(((Skill) GameData.getInstance().activeSkills.elementAt(Trade.getInstance().selectedRow())).name, 0, menuKind);
                        String strText = ((Skill) GameData.getInstance().activeSkills.elementAt(Trade.getInstance().selectedRow())).description;
                        InfoBox.getInstance().setText(strText);
                        InfoBox.getInstance().setCursor(1, 4, 2);
                        Trade.getInstance().infoShown = true;
                    } else if (Trade.getInstance().skillTab == 1) {
                        new InfoBox(((Skill) GameData.getInstance().passiveSkills.elementAt(Trade.getInstance().selectedRow())).name, 0, menuKind);
                        String strText = ((Skill) GameData.getInstance().passiveSkills.elementAt(Trade.getInstance().selectedRow())).description;
                        InfoBox.getInstance().setText(strText);
                        InfoBox.getInstance().setCursor(1, 4, 2);
                        Trade.getInstance().infoShown = true;
                    } else if (Trade.getInstance().skillTab == 2) {
                        new InfoBox("\u5929\u4e66\u8bf4\u660e", 0, menuKind);
                        InfoBox.getInstance().setCursor(1, 100, 2);
                        short pIndex = Trade.getInstance().selectedRow();
                        if (GameData.getInstance().skillBooks != null && GameData.getInstance().skillBooks.size() > pIndex) {
                            Item2 item = (Item2) GameData.getInstance().skillBooks.elementAt(pIndex);
                            InfoBox.getInstance().setText(item.description);
                        }
                    }
                } else if (selText.indexOf("\u8bbe\u5feb\u6377\u952e") != -1) {
                    if (Trade.getInstance().skillTab == 0) {
                        Trade.getInstance().setShortcut(((Skill) GameData.getInstance().activeSkills.elementAt(Trade.getInstance().selectedRow())).name, ((Skill) GameData.getInstance().activeSkills.elementAt(Trade.getInstance().selectedRow())).iconId, 0);
                    } else {
                        Trade.getInstance().setShortcut(((Skill) GameData.getInstance().passiveSkills.elementAt(Trade.getInstance().selectedRow())).name, ((Skill) GameData.getInstance().passiveSkills.elementAt(Trade.getInstance().selectedRow())).iconId, 0);
                    }
                } else if (selText.indexOf("\u4f7f\u3000\u3000\u7528") != -1) {
                    // Using a skill is blocked while the stall is open; when canUseSkill accepts
                    // the row, the screen switches to skillReturnScreen.
                    if (!LocalPlayer.self.stallOpen) {
                        if (LocalPlayer.self.canUseSkill(Trade.getInstance().selectedRow())) {
                            ScreenManager.getInstance().switchScreen((int) Trade.getInstance().skillReturnScreen);
                        }
                    } else {
                        InputManager.getInstance().showMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u65bd\u6cd5");
                    }
                } else if (selText.indexOf("\u6280\u80fd\u5347\u7ea7") != -1) {
                    // Upgrade mode is switched on and prepared through SkillManager before Trade's
                    // cursor is set.
                    Trade.getInstance().skillUpgradeMode = true;
                    SkillManager.prepareUpgrade();
                    Trade.getInstance().setCursor(1, 0, 2);
                } else if (selText.indexOf("\u6d17\u3000\u3000\u70b9") != -1) {
                    ScreenManager.getInstance().openLayer((byte) 7);
                    ConfirmDialog.getInstance().show(menuKind, "\u786e\u5b9a\u8981\u4f7f\u7528\u5417\uff1f", (byte) 2);
                } else if (selText.indexOf("\u9576\u5d4c\u5929\u4e66") != -1) {
                    InputManager.getInstance().setWaiting(true);
                    Actions.getInstance().inlaySkillBook(0, (byte) Trade.getInstance().selectedRow());
                }
                break;
            }
            // Kind 63 acts on the quest under the list cursor.
            case 63: {
                if (selText.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                    // Clears the old detail and saves the list position before sending both info
                    // requests (codes 1 and 2), then opens screen -127 titled with the quest name.
                    GameData.getInstance().questDetail = null;
                    Trade.getInstance().savedRow = (byte) Trade.getInstance().row;
                    Trade.getInstance().savedColumn = (byte) Trade.getInstance().column;
                    GameData.getInstance().questViewPending = true;
                    InputManager.getInstance().setWaiting(true);
                    Actions.getInstance().requestQuestInfo((byte) 1, ((MapEntry) GameData.getInstance().questList.elementAt(Trade.getInstance().selectedRow())).id);
                    Actions.getInstance().requestQuestInfo((byte) 2, ((MapEntry) GameData.getInstance().questList.elementAt(Trade.getInstance().selectedRow())).id);
                    Trade.getInstance().openScreen((byte) -127, ((MapEntry) GameData.getInstance().questList.elementAt(Trade.getInstance().selectedRow())).name);
                } else if (selText.indexOf("\u653e\u3000\u3000\u5f03") != -1) {
                    StringBuffer tempStrBuf = new StringBuffer();
                    tempStrBuf.append("\u653e\u5f03");
                    tempStrBuf.append(" ").append(((MapEntry) GameData.getInstance().questList.elementAt(Trade.getInstance().selectedRow())).name).append(" ").append("\uff1f");
                    String strText = tempStrBuf.toString();
                    // The abandon confirmation goes through Trade, with the cost from
                    // questCostOf(type) and selIndex.
                    Trade.getInstance().confirmAbandon(strText, Trade.getInstance().questCostOf(((MapEntry) GameData.getInstance().questList.elementAt(Trade.getInstance().selectedRow())).type), (short) selIndex, (byte) 1, -1);
                } else if (selText.indexOf("\u4f20\u3000\u3000\u9001") != -1) {
                    // Teleport is refused during battle; otherwise scenes are suspended around the
                    // request and resumed right after it.
                    if (Game.getInstance().inBattle) {
                        InputManager.getInstance().showMessage("\u6218\u6597\u4e2d\u65e0\u6cd5\u4f20\u9001");
                    } else {
                        InputManager.getInstance().setWaiting(true);
                        Scenes.getInstance().suspend();
                        Actions.getInstance().teleportToQuest((byte) 1, ((MapEntry) GameData.getInstance().questList.elementAt(Trade.getInstance().selectedRow())).id);
                        Scenes.getInstance().resume();
                    }
                }
                break;
            }
            default:
                break;
        }
        // Closing step for every branch that left closeMenu at 1.
        if (closeMenu != 0) {
            ScreenManager.getInstance().switchScreen((int) returnScene);
        }
    }

    /**
     * Builds the numbered labels and the geometry used for painting and hit-testing. Example with
     * 3 entries, lineHeight 16 and screenHeight 320: each row is 21 pixels, the height is (3 + 1)
     * * 21 = 84, and the first row's y is (320 - 63) / 2 + 5 = 133.
     */
    public void setItems(String[] menuItems) {
        items = new String[menuItems.length];
        int maxWidth = 0;
        for (byte i = 0; i < items.length; i++) {
            // Numbering starts at 1, so the first label begins "1."; width is measured on the
            // numbered form.
            items[i] = (i + 1) + "." + menuItems[i];
            int w = GameConfig.font.stringWidth(items[i]);
            if (maxWidth < w) {
                maxWidth = w;
            }
        }
        short[] rect = new short[4];
        // The height counts one row more than there are entries.
        rect[0] = (short) ((items.length + 1) * (GameConfig.lineHeight + 5));
        rect[1] = (short) maxWidth;
        // Centres the rows vertically using all entries, not just one page, then moves them 5
        // pixels down.
        rect[2] = (short) ((GameConfig.screenHeight - (short) (items.length * (GameConfig.lineHeight + 5))) / 2 + 5);
        // Left edge that centres the widest label horizontally.
        rect[3] = (short) ((GameConfig.screenWidth - rect[1]) / 2);
        layoutRect = rect;
        // Computed after layoutRect is assigned, because computeBounds reads it.
        hitBounds = computeBounds();
    }

    /**
     * Recomputes the panel rectangle on every paint and draws it with a fixed four-colour scheme.
     */
    public void paintBackground(Graphics g) {
        short[] bounds = computeBounds();
        short w = bounds[2];
        short h = bounds[3];
        Drawer.drawPanel(bounds[0], bounds[1], w, h,
                new int[]{0x631A02, 0xFFFFFF, 0xFFC8BA, 0xAD7F52}, true);
    }

    /**
     * The panel is one and a half times the widest label and layoutRect[0] tall, centred on
     * screen. Width 100 on a 240-wide screen gives w = 150 and x = 45. A new array is returned on
     * each call.
     */
    public short[] computeBounds() {
        short w = (short) ((layoutRect[1]) * 3 / 2);
        short h = layoutRect[0];
        short x = (short) ((GameConfig.screenWidth - w) / 2);
        short y = (short) ((GameConfig.screenHeight - h) / 2);
        return new short[]{x, y, w, h};
    }

    /**
     * Draws each visible row as a small panel with its text on top. Row i sits at layoutRect[2] +
     * i * (lineHeight + 5), and its panel reaches 5 pixels left of and 3 pixels above the text.
     * The clip is reset before and after.
     */
    public void paintItems(Graphics g) {
        InputManager.getInstance().resetClip();
        if (items != null) {
            // Long lists draw pageSize rows starting at pageOffset and mark the selected row by
            // text colour only. Short lists draw every row and also give the selected one a
            // brighter background.
            if (items.length > pageSize) {
                for (byte i = 0; i < pageSize; i++) {
                    Drawer.drawPanel(layoutRect[3] - 5,
                            layoutRect[2] + i * (GameConfig.lineHeight + 5) - 3,
                            layoutRect[1] + 10, GameConfig.itemHeight + 6 + 2,
                            new int[]{0x8D5A2D, 0xE4D192}, true);
                    g.setColor(i == selectedIndex ? 0xA7002A : 0x000000);
                    g.drawString(items[i + pageOffset], layoutRect[3],
                            layoutRect[2] + i * (GameConfig.lineHeight + 5),
                            Graphics.LEFT | Graphics.TOP);
                }
            } else {
                for (byte i = 0; i < items.length; i++) {
                    Drawer.drawPanel(layoutRect[3] - 5,
                            layoutRect[2] + i * (GameConfig.lineHeight + 5) - 3,
                            layoutRect[1] + 10, GameConfig.itemHeight + 6 + 2,
                            new int[]{0x8D5A2D, i == selectedIndex ? 0xFFA429 : 0xFFC56B}, true);
                    g.setColor(i == selectedIndex ? 0xA7002A : 0x000000);
                    g.drawString(items[i], layoutRect[3],
                            layoutRect[2] + i * (GameConfig.lineHeight + 5),
                            Graphics.LEFT | Graphics.TOP);
                }
            }
        }
        InputManager.getInstance().resetClip();
    }

    /**
     * Hit-tests the same row rectangles paintItems draws. A tap on a row that is not highlighted
     * only moves the highlight; a tap on the highlighted row runs its entry at index i +
     * pageOffset and stops.
     */
    public void handlePointer() {
        if (items == null) {
            return;
        }
        // Only visible rows can be hit: min(pageSize, items.length).
        int maxItems = items.length > pageSize ? pageSize : items.length;
        for (int i = 0; i < maxItems; i++) {
            if (InputManager.getInstance().isPointerIn(layoutRect[3] - 5,
                    layoutRect[2] + i * (GameConfig.lineHeight + 5) - 3,
                    layoutRect[1] + 10, GameConfig.itemHeight + 6 + 2)) {
                if (selectedIndex == i) {
                    executeAction((byte) (i + pageOffset));
                    break;
                } else {
                    selectedIndex = (byte) i;
                }
            }
        }
    }

    /**
     * Called from the static initializer; clears the shared instance.
     */
    public static void cinitclone() {
        instance = null;
    }

    /**
     * Clears the shared instance but, unlike release, leaves this object's arrays in place.
     */
    public static void clears() {
        instance = null;
    }
}
