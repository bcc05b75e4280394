/*
 * Drives the touch behaviour of a list-style menu whose layout and hit areas depend on the byte
 * `mode`. `deleteOrMoveEntry` sends a delete or move request for the node at the top of GameData's
 * path stack, then removes that node's id from the root node's parallel arrays and rebuilds the
 * list. `setEntries` stores a category vector either in GameData or on this screen and derives
 * `visibleRows` and `rowCount` from the screen height. `handlePointer` runs a first switch on
 * `mode` on every call, a second switch only when `state` is not 2 and no popup is open, and
 * finally the scroll bar arrows. `handleTabTouch` coordinates `tabStrip`, `tabBar` and the main
 * toggle, whose order of checks decides the final focus area.
 */
package game;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the row selection, paging offsets and tab state for whichever menu `mode` is active, and
 * reads shared data through `GameData.get()` and the pointer through `Touch.get()`.
 */
public class MenuScreen implements MenuListener {
    public boolean active = false;
    /**
     * Fixed menu labels held as escaped string constants; each row label keeps its escapes exactly
     * as written.
     */
    public final String markBlacklistLabel = "\u52a0\u4e3a\u9ed1\u540d";
    public boolean locked;
    public final String nicknameLabel = "\u6635\u79f0\uff1a";
    public final String takeOffLabel = "\u53d6\u4e0b\u7269\u54c1";
    public final String writeMailLabel = "\u5199  \u90ae   \u4ef6";
    public final String myPostsLabel = "\u6211\u7684\u5e16\u5b50";
    public final String featuredPostsLabel = "\u7cbe\u534e\u5e16\u5b50";
    public final String setLoverLabel = "\u8bbe\u7f6e\u604b\u4eba";
    public final String addAsFriendLabel = "\u52a0\u4e3a\u597d\u53cb";
    public final String addMemberLabel = "\u6dfb\u52a0\u6210\u5458";
    public final String leaveGuildLabel = "\u9000\u51fa\u5e2e\u6d3e";
    public final String deleteLabel = "\u5220\u3000\u3000\u9664";
    public final String addLabel = "\u6dfb\u3000\u3000\u52a0";
    public final String viewDetailsLabel = "\u67e5\u770b\u8be6\u60c5";
    public final String addFriendLabel = "\u6dfb\u52a0\u597d\u53cb";
    public final String addEnemyLabel = "\u6dfb\u52a0\u4ec7\u4eba";
    public final String addBlacklistLabel = "\u6dfb\u52a0\u9ed1\u540d";
    public final String addToBlacklistLabel = "\u52a0\u4e3a\u9ed1\u540d";
    public final String removeMemberLabel = "\u5220\u9664\u961f\u5458";
    public final String inlayLabel = "\u9576\u3000\u3000\u5d4c";
    public final String viewAttributesLabel = "\u67e5\u770b\u5c5e\u6027";
    public final String buyLabel = "\u8d2d\u3000\u3000\u4e70";
    /**
     * Index of the selected row inside the visible window, derived as (pointerY - listTop) /
     * rowHeight; for example, with top 60, row height 16 and pointerY 95 this gives row 2.
     */
    public short selectedRow;
    /**
     * Number of rows that fit on screen; stored as a byte, so the computed value must stay within
     * byte range.
     */
    public byte visibleRows;
    /**
     * When this is 2, `handlePointer` skips its second switch, so only the always-on modes and the
     * scroll bar respond.
     */
    public byte state;
    /**
     * Selects the touch layout in `handlePointer`; both negative and positive codes are used, and
     * 61 appears in both of its switches.
     */
    public byte mode;
    private short listOffset;
    private short scrollOffset;
    private byte focusedEntry;
    private byte entryOffset;
    private byte visibleFocus;
    public int selectedId;
    private String inputText = "";
    public String[] rowLabels;
    /**
     * Total rows in the current list; hit boxes use the smaller of this and `visibleRows`, so a
     * short list never accepts taps below its last row.
     */
    public short rowCount;
    public byte itemTab;
    public int itemCount;
    /**
     * Top edge of the label list used by modes -80, -10 and 1.
     */
    private short listTop;
    public byte rowStyle;
    public boolean loading;
    public boolean listReady;
    public Vector entries;
    public TabBar tabBar = new TabBar();
    public ScrollView scrollView;
    short contentHeight;
    /**
     * When nonzero, the mode -44 list starts one extra line lower.
     */
    private byte subHeader;
    public byte currentTab;
    public TabStrip tabStrip;
    public TextBox textBox;
    /**
     * While true, `handleTabTouch` neither forwards touches to the strip and tab bar nor reacts to
     * a tab change.
     */
    private boolean tabsLocked;
    /**
     * Index into `GameData.sectionCounts`, which bounds the row count for mode 35.
     */
    public byte section;
    /**
     * Index into `GameData.groupCounts`, which bounds the row count for mode -48.
     */
    public int groupIndex;
    /**
     * Reset to 0 whenever mode -88 is tapped and leaves for mode -87.
     */
    private int captureTimer;
    /**
     * Top edge of the double-height rows in mode -85.
     */
    private int listY = 42;
    /**
     * Horizontal origins and shared top edge of the page arrows in mode 60.
     */
    short leftArrowX;
    short rightArrowX;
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
    public byte[] flags;
    public TextBox inputBox;

    /**
     * An `action` of 0 sends a delete; any other value sends a move whose target comes from the
     * first category's option at `optionKey`, or 0 when that category has no option table. Returns
     * at once when `pathStack` is null.
     */
    public void deleteOrMoveEntry(byte action, byte optionKey) {
        if (GameData.get().pathStack == null) {
            return;
        }
        // The last element of the path stack is the node acted on, so the stack must be non-empty
        // here.
        ListNode node = (ListNode) GameData.get().pathStack.elementAt(GameData.get().pathStack.size() - 1);
        if (action == 0) {
            Requests.get().sendDelete(GameData.get().player.id, node.kind, node.id);
        } else {
            // Only the first category is consulted for move targets.
            Category category = (Category) GameData.get().categories.elementAt(0);
            if (category.options == null) {
                Requests.get().sendMove(GameData.get().player.id, node.kind, node.id, 0);
            } else {
                // The byte key is boxed as an Integer so that it matches the Hashtable's keys.
                Option option = (Option) category.options.get(new Integer(optionKey));
                Requests.get().sendMove(GameData.get().player.id, node.kind, node.id, option.value);
            }
        }
        // drop the handled entry from the root node's lists
        ListNode root = (ListNode) GameData.get().pathStack.elementAt(0);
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
        rowCount = 0;
        // A list of one entry is replaced by null arrays without its id being compared.
        if (ids != null && ids.length > 1) {
            rowCount = (short) (ids.length - 1);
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
        configure(1, 100, 100);
        refresh();
    }

    /**
     * With `shared` true the vector replaces `GameData.categories`; otherwise it becomes this
     * screen's own `entries`, and the other store is left untouched.
     */
    public void setEntries(Vector categories, boolean shared) {
        if (shared) {
            GameData.get().categories = categories;
        } else {
            entries = categories;
        }
        // Only mode -48 with no local entries uses the 1, 100, 2 configuration; every other case
        // uses 1, 4, 2.
        if (mode == -48) {
            if (entries != null) {
                configure(1, 4, 2);
            } else {
                configure(1, 100, 2);
            }
        } else {
            configure(1, 4, 2);
        }
        listReady = true;
        // Both blocks can run; when categories and entries are both non-empty, `rowCount` ends up
        // as the entries' size because that block runs second. When both are empty, the previous
        // `visibleRows` and `rowCount` stay.
        if (listReady && GameData.get().categories != null && !GameData.get().categories.isEmpty()) {
            visibleRows = (byte) ((Screen.height - tabBar.bottom - 31 - Screen.lineHeight - Screen.lineHeight) / Screen.lineHeight);
            rowCount = (short) GameData.get().categories.size();
        }
        if (listReady && entries != null && !entries.isEmpty()) {
            visibleRows = (byte) ((Screen.height - tabBar.bottom - 31 - Screen.lineHeight - Screen.lineHeight) / Screen.lineHeight);
            rowCount = (short) entries.size();
        }
    }

    // Pointer handling for the current mode; tapping the selected row again confirms it.
    private void handlePointer() {
        // The first switch runs on every call, even while a popup is open or `state` is 2.
        switch (mode) {
            case -85:
                {
                    int bottom = Screen.height - Screen.lineHeight - 6 - 4;
                    int half = Screen.width >> 1;
                    // Rows in mode -85 are two lines tall; the hit box covers the shown rows and
                    // is 2 pixels shorter than their total height.
                    short height = (short) ((rowCount > visibleRows ? (short) visibleRows : rowCount) * 2 * Screen.lineHeight);
                    if (Touch.get().pressedIn(12, listY, Layout.listWidth(), height - 2)) {
                        // For example, with `listY` 42, line height 16 and pointerY 110, (110 -
                        // 42) / 32 = 2.
                        short row = (short) ((Touch.get().pointerY - listY) / (2 * Screen.lineHeight));
                        if (this.selectedRow == row) {
                            confirmSelection();
                            break;
                        }
                        this.selectedRow = row;
                        break;
                    }
                    // Paging strips span the bottom two lines, each a quarter of the screen wide;
                    // at width 240, the strip at x 60 to 120 goes back and the strip at x 120 to
                    // 180 goes forward.
                    if (Touch.get().pressedIn(half >> 1, Screen.height - 2 * Screen.lineHeight, half >> 1, 2 * Screen.lineHeight)) {
                        previousPage();
                        break;
                    }
                    if (Touch.get().pressedIn(half, Screen.height - 2 * Screen.lineHeight, half >> 1, 2 * Screen.lineHeight)) {
                        nextPage();
                    }
                    break;
                }
            case -72:
            case -35:
                handleGridTouch();
                break;
            case -48:
                {
                    tabBar.update();
                    // The row bound comes from `groupCounts[groupIndex]` rather than `rowCount`;
                    // rows start 8 pixels below the tab bar.
                    short height = (short) ((GameData.groupCounts[groupIndex] > visibleRows ? visibleRows : GameData.groupCounts[groupIndex]) * Screen.lineHeight);
                    if (Touch.get().pressedIn(12, tabBar.bottom + 8, Layout.listWidth(), height - 2)) {
                        short row = (short) ((Touch.get().pointerY - tabBar.bottom - 8) / Screen.lineHeight);
                        if (this.selectedRow == row) {
                            confirmSelection();
                            break;
                        }
                        this.selectedRow = row;
                    }
                    break;
                }
            case -43:
                {
                    // The bounds array is passed to `pressedIn` as x, y, width and height.
                    short[] bounds = tabBar.getBounds();
                    if (Touch.get().pressedIn(bounds[0], bounds[1], bounds[2], bounds[3])) {
                        tabBar.update();
                        // The tab bar, side toggle and main toggle act as mutually exclusive focus
                        // owners: taking focus unchecks the others, resets the selection and
                        // switches to category -1, 10 or `Screen.defaultTab` respectively.
                        if (tabBar.focused) {
                            tabBar.focused = true;
                            GameData.get().mainToggle.setChecked(false);
                            GameData.get().sideToggle.setChecked(false);
                            resetSelection();
                            switchCategory((byte) -1);
                        }
                        break;
                    }
                    // A checked toggle that also reports confirmation confirms the selection in
                    // the same touch.
                    if (Touch.get().pressedIn(GameData.get().sideToggle.x, GameData.get().sideToggle.y, GameData.get().sideToggle.width, GameData.get().sideToggle.height)) {
                        GameData.get().sideToggle.update();
                        if (GameData.get().sideToggle.isChecked()) {
                            GameData.get().sideToggle.setChecked(true);
                            GameData.get().mainToggle.setChecked(false);
                            tabBar.focused = false;
                            resetSelection();
                            switchCategory((byte) 10);
                            if (GameData.get().sideToggle.isConfirmed()) {
                                confirmSelection();
                            }
                        }
                        break;
                    }
                    if (Touch.get().pressedIn(GameData.get().mainToggle.x, GameData.get().mainToggle.y, GameData.get().mainToggle.width, GameData.get().mainToggle.height)) {
                        GameData.get().mainToggle.update();
                        if (GameData.get().mainToggle.isChecked()) {
                            GameData.get().mainToggle.setChecked(true);
                            GameData.get().sideToggle.setChecked(false);
                            tabBar.focused = false;
                            resetSelection();
                            switchCategory(Screen.defaultTab);
                            if (GameData.get().mainToggle.isConfirmed()) {
                                confirmSelection();
                            }
                        }
                    }
                    break;
                }
            case -39:
                {
                    short[] filterBounds = GameData.get().filterBar.getBounds();
                    short[] tabBounds = tabBar.getBounds();
                    // The filter bar is tested before the tab bar, so a touch inside both
                    // rectangles goes to the filter bar; bars use filter -1, the side toggle 2 and
                    // the main toggle 3.
                    if (Touch.get().pressedIn(filterBounds[0], filterBounds[1], filterBounds[2], filterBounds[3])) {
                        GameData.get().filterBar.update();
                        if (GameData.get().filterBar.focused) {
                            GameData.get().filterBar.focused = true;
                            GameData.get().mainToggle.setChecked(false);
                            GameData.get().sideToggle.setChecked(false);
                            tabBar.focused = false;
                            setFilter((byte) -1);
                        }
                        break;
                    }
                    if (Touch.get().pressedIn(tabBounds[0], tabBounds[1], tabBounds[2], tabBounds[3])) {
                        tabBar.update();
                        if (tabBar.focused) {
                            tabBar.focused = true;
                            GameData.get().mainToggle.setChecked(false);
                            GameData.get().sideToggle.setChecked(false);
                            GameData.get().filterBar.focused = false;
                            setFilter((byte) -1);
                        }
                        break;
                    }
                    if (Touch.get().pressedIn(GameData.get().sideToggle.x, GameData.get().sideToggle.y, GameData.get().sideToggle.width, GameData.get().sideToggle.height)) {
                        GameData.get().sideToggle.update();
                        if (GameData.get().sideToggle.isChecked()) {
                            GameData.get().sideToggle.setChecked(true);
                            GameData.get().mainToggle.setChecked(false);
                            GameData.get().filterBar.focused = false;
                            tabBar.focused = false;
                            setFilter((byte) 2);
                            if (GameData.get().sideToggle.isConfirmed()) {
                                confirmSelection();
                            }
                        }
                        break;
                    }
                    if (Touch.get().pressedIn(GameData.get().mainToggle.x, GameData.get().mainToggle.y, GameData.get().mainToggle.width, GameData.get().mainToggle.height)) {
                        GameData.get().mainToggle.update();
                        if (GameData.get().mainToggle.isChecked()) {
                            GameData.get().mainToggle.setChecked(true);
                            GameData.get().sideToggle.setChecked(false);
                            GameData.get().filterBar.focused = false;
                            tabBar.focused = false;
                            setFilter((byte) 3);
                            if (GameData.get().mainToggle.isConfirmed()) {
                                confirmSelection();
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
                    tabBar.update();
                    if (tabBar.changed()) {
                        onListTabChanged();
                        tabBar.reset();
                    }
                    // Rows start one line plus 1 pixel below the tab bar; mode 63 uses the same
                    // layout with 4 pixels.
                    int top = tabBar.bottom + Screen.lineHeight + 1;
                    short height = (short) ((rowCount > visibleRows ? (short) visibleRows : rowCount) * Screen.lineHeight);
                    if (Touch.get().pressedIn(12, top, Layout.listWidth(), height - 2)) {
                        short row = (short) ((Touch.get().pointerY - top) / Screen.lineHeight);
                        if (this.selectedRow == row) {
                            confirmSelection();
                            break;
                        }
                        this.selectedRow = row;
                    }
                    break;
                }
            case -26:
            case -25:
                // Goes through `getInstance()` instead of this object, and does nothing while that
                // instance has no scroll view.
                if (getInstance().scrollView != null) {
                    getInstance().scrollView.handleTouch();
                }
                break;
            case -6:
                {
                    // The index is read before the strip handles the touch; an unchanged index
                    // means the already selected tab was tapped again, which confirms it.
                    byte previousIndex = tabStrip.getIndex();
                    tabStrip.handleTouch();
                    if (previousIndex == tabStrip.getIndex()) {
                        confirmSelection();
                    }
                    break;
                }
            // The cursor is updated after the text box consumes the touch, so it reflects that
            // touch's effect.
            case 11:
                textBox.handleTouch();
                textBox.updateCursor();
                break;
            // While not `locked`, tab bar focus is forced on and `onTabSwitched` runs only when
            // the selected tab differs from `currentTab`; the row list for mode 61 is handled in
            // the second switch.
            case 61:
                if (!locked) {
                    tabBar.focused = true;
                    tabBar.update();
                    if (currentTab != tabBar.selected()) {
                        currentTab = tabBar.selected();
                        onTabSwitched();
                    }
                }
                break;
            case 63:
                {
                    tabBar.update();
                    if (tabBar.changed()) {
                        onPageTabChanged();
                        tabBar.reset();
                    }
                    int top = tabBar.bottom + Screen.lineHeight + 4;
                    short height = (short) ((rowCount > visibleRows ? (short) visibleRows : rowCount) * Screen.lineHeight);
                    if (Touch.get().pressedIn(12, top, Layout.listWidth(), height - 2)) {
                        short row = (short) ((Touch.get().pointerY - top) / Screen.lineHeight);
                        if (this.selectedRow == row) {
                            confirmSelection();
                            break;
                        }
                        this.selectedRow = row;
                    }
                    break;
                }
            default:
                break;
        }
        // Skipped while `state` is 2 or a popup is shown, so taps never reach the list under a
        // popup.
        if (state != 2 && Popup.current() == null) {
            switch (mode) {
                // Delegates only once categories exist.
                case -127:
                    if (GameData.get().categories != null) {
                        handleCategoryTouch();
                    }
                    break;
                case -91:
                    {
                        // Rows start half a line below y 38; at line height 16 that is y 46.
                        int top = Screen.lineHeight / 2 + 38;
                        short height = (short) ((rowCount > visibleRows ? (short) visibleRows : rowCount) * Screen.lineHeight);
                        if (Touch.get().pressedIn(12, top, Layout.listWidth(), height - 2)) {
                            short row = (short) ((Touch.get().pointerY - top) / Screen.lineHeight);
                            if (this.selectedRow == row) {
                                confirmSelection();
                                break;
                            }
                            this.selectedRow = row;
                        }
                        break;
                    }
                case -89:
                case -87:
                    {
                        // The list starts 4 pixels below the vertical middle of the screen.
                        int top = (Screen.height >> 1) + 4;
                        short height = (short) ((rowCount > visibleRows ? (short) visibleRows : rowCount) * Screen.lineHeight);
                        if (Touch.get().pressedIn(12, top, Layout.listWidth(), height - 2)) {
                            short row = (short) ((Touch.get().pointerY - top) / Screen.lineHeight);
                            if (this.selectedRow == row) {
                                confirmSelection();
                                break;
                            }
                            this.selectedRow = row;
                        }
                        break;
                    }
                case -88:
                    // A tap anywhere switches to mode -87, whose list is hit-tested by the case
                    // above, and restarts `captureTimer`.
                    if (Touch.get().pressedIn(0, 0, Screen.width, Screen.height)) {
                        openScreen((byte) -87, "\u622a\u56fe");
                        captureTimer = 0;
                    }
                    break;
                case -86:
                    // Two bands, each a quarter of the screen high and inset 24 pixels at each
                    // side, sit 38 pixels from the top and bottom edges and scroll up and down
                    // respectively.
                    if (Touch.get().pressedIn(24, 38, Screen.width - 48, Screen.height >> 2)) {
                        scrollUp();
                        break;
                    }
                    if (Touch.get().pressedIn(24, Screen.height - 38 - (Screen.height >> 2), Screen.width - 48, Screen.height >> 2)) {
                        scrollDown();
                    }
                    break;
                case -81:
                    {
                        // A tab change unfocuses the input box; any other touch unfocuses the tab
                        // bar and passes the touch to the input box instead.
                        tabBar.update();
                        if (tabBar.changed()) {
                            onInputTabChanged();
                            inputBox.setFocus(false);
                            tabBar.reset();
                        } else {
                            tabBar.focused = false;
                            inputBox.update();
                        }
                        // The close button is a 26 by 27 box at `slotBarX` + 165 and is tested
                        // before the slots, so a tap on it never selects a slot.
                        int pointerX = Touch.get().pointerX;
                        // close button right of the slot bar
                        if (Touch.get().pressedIn(slotBarX - 11 + 176, slotBarY, 26, 27)) {
                            SlotBar.get().close();
                            break;
                        }
                        // Taps to the right of the close button are moved 26 pixels left, so the
                        // slots after it map as if the button took no space.
                        if (Touch.get().pressedIn(slotBarX - 10, slotBarY, 8 * (SlotBar.get().usedSlots + SlotBar.get().freeSlots) + 22, Screen.rowHeight)) {
                            if (Touch.get().pointerX > slotBarX - 11 + 176 + 26) {
                                pointerX -= 26;
                            }
                            // Slot index is (pointerX - slotBarX + 11) / 22; for example,
                            // `slotBarX` 20 and pointerX 75 give 66 / 22 = 3.
                            selectSlot((pointerX - slotBarX + 11) / 22);
                        }
                        break;
                    }
                case -80:
                case -10:
                case 1:
                    // The height comes from `rowLabels.length` rather than the visible window, and
                    // the test runs only when labels exist.
                    if (rowLabels != null && Touch.get().pressedIn(12, listTop, Layout.listWidth(), rowLabels.length * Screen.lineHeight - 2)) {
                        short row = (short) ((Touch.get().pointerY - listTop) / Screen.lineHeight);
                        if (this.selectedRow == row) {
                            confirmSelection();
                            break;
                        }
                        this.selectedRow = row;
                        // A newly selected row shows its label as a tooltip limited to the screen
                        // width minus 38.
                        showTooltip(rowLabels[getSelectedIndex()], (short) (Screen.width - 38));
                    }
                    break;
                case -51:
                case 34:
                    {
                        // Rows start one line plus 5 pixels below y 38; mode -36 uses 4 pixels and
                        // also previews each newly selected row.
                        int top = 38 + Screen.lineHeight + 5;
                        short height = (short) ((rowCount > visibleRows ? (short) visibleRows : rowCount) * Screen.lineHeight);
                        if (Touch.get().pressedIn(12, top, Layout.listWidth(), height - 2)) {
                            short row = (short) ((Touch.get().pointerY - top) / Screen.lineHeight);
                            if (this.selectedRow == row) {
                                confirmSelection();
                                break;
                            }
                            this.selectedRow = row;
                        }
                        break;
                    }
                case -50:
                    scrollView.handleTouch();
                    break;
                case -44:
                    {
                        int offset = 0;
                        int top;
                        // A nonzero `subHeader` takes one more line above the list, moving its top
                        // from line + 16 to two lines + 16.
                        if (subHeader != 0) {
                            top = Screen.lineHeight * 2 + 16;
                        } else {
                            top = Screen.lineHeight + 16;
                        }
                        short height = (short) ((rowCount > visibleRows ? (short) visibleRows : rowCount) * Screen.lineHeight);
                        if (Touch.get().pressedIn(12, top, Layout.listWidth(), height - 2)) {
                            short row = (short) ((Touch.get().pointerY - top) / Screen.lineHeight);
                            if (this.selectedRow == row) {
                                confirmSelection();
                                break;
                            }
                            this.selectedRow = row;
                        }
                        break;
                    }
                case -36:
                    {
                        int top = 38 + Screen.lineHeight + 4;
                        short height = (short) ((rowCount > visibleRows ? (short) visibleRows : rowCount) * Screen.lineHeight);
                        if (Touch.get().pressedIn(12, top, Layout.listWidth(), height - 2)) {
                            short row = (short) ((Touch.get().pointerY - top) / Screen.lineHeight);
                            if (this.selectedRow == row) {
                                confirmSelection();
                                break;
                            }
                            this.selectedRow = row;
                            // The preview runs only on a change of selection; a repeat tap
                            // confirms instead.
                            previewRow(getSelectedIndex());
                        }
                        break;
                    }
                case -16:
                case -15:
                    {
                        // The list starts 10 pixels below a quarter-screen block under y 38.
                        short top = (short) (38 + (Screen.height >> 2) + 2 + 8);
                        byte lineHeight = Screen.lineHeight;
                        // On tab 2, rows are 25 pixels tall, so both the hit box and the row
                        // division use 25.
                        if (currentTab == 2) {
                            lineHeight = 25;
                        }
                        short rows = rowCount > visibleRows ? (short) visibleRows : rowCount;
                        if (Touch.get().pressedIn(12, top, Layout.listWidth(), (short) (rows * lineHeight) - 2)) {
                            short row = (short) ((Touch.get().pointerY - top) / lineHeight);
                            if (this.selectedRow == row) {
                                confirmSelection();
                                break;
                            }
                            this.selectedRow = row;
                        }
                        break;
                    }
                case -11:
                    {
                        // The previous tab is read before the update so that the tab data is
                        // loaded only on a real change.
                        byte previousTab = tabBar.selected();
                        tabBar.update();
                        GameData.get().mainToggle.update();
                        tabBar.focused = !GameData.get().mainToggle.isChecked();
                        byte tab = tabBar.selected();
                        // The toggle limit is set only when the tab's limit is positive; otherwise
                        // the previous limit stays.
                        if (GameData.tabLimits[tab] > 0) {
                            GameData.get().mainToggle.setLimit(GameData.tabLimits[tab]);
                        }
                        if (previousTab != tab) {
                            loadTabData((int) tab);
                        }
                        // The selected tab's table is rebuilt and applied with the toggle value on
                        // every touch in this mode, not only on a tab change.
                        fillTable((Hashtable) GameData.get().tabTables.get(new Integer(tabBar.selected())), GameData.get().mainToggle.getValue());
                        getInstance().applyTable((Hashtable) GameData.get().tabTables.get(new Integer(tabBar.selected())), GameData.get().mainToggle.getValue());
                        break;
                    }
                case -7:
                    // `currentTab` follows the tab bar before the change check, so
                    // `onModeTabChanged` already sees the new tab.
                    tabBar.update();
                    currentTab = tabBar.selected();
                    if (tabBar.changed()) {
                        onModeTabChanged();
                        tabBar.reset();
                    }
                    // Tab 3 shows a row list at `detailListY`; every other tab sends the touch to
                    // the scroll view.
                    if (currentTab == 3) {
                        short height = (short) ((rowCount > visibleRows ? (short) visibleRows : rowCount) * Screen.lineHeight);
                        if (Touch.get().pressedIn(12, detailListY, Layout.listWidth(), height - 2)) {
                            short row = (short) ((Touch.get().pointerY - detailListY) / Screen.lineHeight);
                            if (this.selectedRow == row) {
                                confirmSelection();
                                break;
                            }
                            this.selectedRow = row;
                        }
                        break;
                    }
                    scrollView.handleTouch();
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
                        tabBar.update();
                        // The row bound comes from `sectionCounts[section]`, and rows start 8
                        // pixels below the tab bar.
                        short height = (short) ((GameData.sectionCounts[section] > visibleRows ? visibleRows : GameData.sectionCounts[section]) * Screen.lineHeight);
                        if (Touch.get().pressedIn(12, tabBar.bottom + 8, Layout.listWidth(), height - 2)) {
                            short row = (short) ((Touch.get().pointerY - tabBar.bottom - 8) / Screen.lineHeight);
                            if (this.selectedRow == row) {
                                confirmSelection();
                                break;
                            }
                            this.selectedRow = row;
                        }
                        break;
                    }
                case 42:
                    {
                        // A tab change records the tab in `GameData.selectedTab`, clears the list,
                        // marks it loading and requests fresh data before rows are hit-tested.
                        tabBar.update();
                        if (tabBar.changed()) {
                            GameData.get().selectedTab = tabBar.selected();
                            currentTab = tabBar.selected();
                            scrollOffset = 0;
                            clearList();
                            loading = true;
                            requestData();
                            tabBar.reset();
                        }
                        short height = (short) ((rowCount > visibleRows ? (short) visibleRows : rowCount) * Screen.lineHeight);
                        if (Touch.get().pressedIn(12, tabBar.bottom + 8, Layout.listWidth(), height - 2)) {
                            short row = (short) ((Touch.get().pointerY - tabBar.bottom - 8) / Screen.lineHeight);
                            if (this.selectedRow == row) {
                                confirmSelection();
                                break;
                            }
                            this.selectedRow = row;
                            // Choosing a new row also resets `scrollOffset` to 0.
                            scrollOffset = 0;
                        }
                        break;
                    }
                case 60:
                    {
                        int left = 36;
                        // Entries are stacked from y 36 with a pitch of entry height + line + 5;
                        // for example, 40 + 16 + 5 = 61, so pointerY 160 gives 124, which lies in
                        // (122, 183) and selects index 2.
                        short entrySpan = (short) (entryHeight + Screen.lineHeight + 5);
                        for (int index = 0; index < PageData.entries.length; index++) {
                            // Comparisons are strict, so a pointer exactly on a boundary matches
                            // no entry; an entry that is already focused is skipped.
                            if (Touch.get().pointerY - 36 > entrySpan * index && Touch.get().pointerY - 36 < entrySpan * (index + 1) && focusedEntry != (byte) (index + entryOffset)) {
                                focusedEntry = (byte) index;
                                if (entryOffset > 0) {
                                    focusedEntry += entryOffset;
                                }
                                visibleFocus = (byte) index;
                                // `focusedEntry` is the absolute entry (index + `entryOffset`),
                                // while `visibleFocus` is the on-screen slot, capped at 5.
                                if (visibleFocus > 5) {
                                    visibleFocus = 5;
                                }
                            }
                        }
                        // Both arrow boxes run from `arrowY` with a height of the screen minus 80.
                        if (Touch.get().pressedIn(leftArrowX, arrowY, arrowSize << 2, Screen.height - 30 - 50)) {
                            previousPage();
                        }
                        // The right box starts two arrow sizes left of `rightArrowX`, so it
                        // overlaps the arrow.
                        if (Touch.get().pressedIn(rightArrowX - (arrowSize << 1), arrowY, arrowSize << 2, Screen.height - 30 - 50)) {
                            nextPage();
                        }
                        break;
                    }
                case 61:
                    if (!locked) {
                        // Rows start 25 pixels below the tab bar's vertical position, and rows are
                        // 25 pixels tall on tab 2.
                        int top = tabBar.getPosition()[1] + 25;
                        byte lineHeight = Screen.lineHeight;
                        if (currentTab == 2) {
                            lineHeight = 25;
                        }
                        short rows = rowCount > visibleRows ? (short) visibleRows : rowCount;
                        if (Touch.get().pressedIn(12, top, Layout.listWidth(), (short) (rows * lineHeight) - 2)) {
                            short row = (short) ((Touch.get().pointerY - top) / lineHeight);
                            if (this.selectedRow == row) {
                                confirmSelection();
                                break;
                            }
                            this.selectedRow = row;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // scroll bar arrows: upper half scrolls up, lower half scrolls down
        if (Touch.get().scrollBarShown) {
            // The touch is marked consumed whenever the scroll bar is shown, even if neither half
            // is hit.
            Touch.get().consumed = true;
            byte arrowWidth = ScrollView.arrowWidth;
            byte arrowHeight = ScrollView.arrowHeight;
            short scrollX = Touch.get().scrollX;
            short scrollTop = Touch.get().scrollTop;
            int span = Touch.get().scrollBottom - Touch.get().scrollTop;
            int width = arrowWidth * 3;
            // Held checks come before press checks, so holding keeps scrolling on every call. Both
            // zones start one arrow width left of `scrollX` and are three arrows wide; with top
            // 50, bottom 250 and arrow height 8, the up zone covers y 42 to 150 and the down zone
            // y 142 to 250, and the overlap goes to scrolling up.
            if (Touch.get().heldIn(scrollX - arrowWidth, scrollTop - arrowHeight, width, (span >> 1) + arrowHeight)) {
                scrollUp();
            } else if (Touch.get().heldIn(scrollX - arrowWidth, scrollTop + (span >> 1) - arrowHeight, width, (span >> 1) + arrowHeight)) {
                scrollDown();
            } else if (Touch.get().pressedIn(scrollX - arrowWidth, scrollTop - arrowHeight, width, (span >> 1) + arrowHeight)) {
                scrollUp();
            } else if (Touch.get().pressedIn(scrollX - arrowWidth, scrollTop + (span >> 1) - arrowHeight, width, (span >> 1) + arrowHeight)) {
                scrollDown();
            }
        }
    }

    /**
     * The previous tab is captured before any update; while `tabsLocked` is set, neither the strip
     * nor the tab bar sees the touch, so the tab cannot change.
     */
    private void handleTabTouch() {
        byte previousTab = tabBar.selected();
        if (!tabsLocked) {
            tabStrip.handleTouch();
            tabBar.update();
        }
        GameData.get().mainToggle.update();
        // A checked main toggle moves the focus area to 1, but a tab change or strip trigger below
        // can override it.
        if (GameData.get().mainToggle.isChecked()) {
            getInstance().setFocusArea(1);
        }
        // Only a focused, unlocked tab bar whose selection really changed moves the focus area to
        // 2 and reloads the item tab.
        if (tabBar.focused && !tabsLocked && previousTab != tabBar.selected()) {
            getInstance().setFocusArea(2);
            itemTab = tabBar.selected();
            onItemTabChanged();
        }
        // Checked last, so a triggered strip wins: `itemTab` is reset to 0, the focus area goes to
        // 0, and the strip handles the touch again before being activated.
        if (tabStrip.isTriggered()) {
            itemTab = 0;
            getInstance().setFocusArea(0);
            tabStrip.handleTouch();
            tabStrip.setActive(true);
        }
    }
}
