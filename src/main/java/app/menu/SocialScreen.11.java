/*
 * Routes the down, left and right keys to the behaviour of the current screen mode, which is held
 * in the mode byte. Each handler switches on mode and then looks at which widget holds focus: the
 * menu tab bar (menu.focused), the popup menu, the sub menu, the button strip, the confirm dialog
 * or the bar. It either moves that widget's cursor or, at the edge, hands focus to the next widget
 * in the chain. After a move it usually refreshes what depends on the selection, through
 * showOptions, refreshFilter or reloadList, or sends a request through TaskManager. Much of the
 * focus state lives on the PendingAction singleton, so these handlers and the other screen code
 * share it and must keep it consistent.
 */
package app.menu;
import java.util.Hashtable;

/**
 * Holds the cursor, scroll and focus state that the key handlers below read and change, plus the
 * widgets they drive; the handlers are private, so input reaches them only through the class's own
 * dispatch.
 */
public class SocialScreen implements Drawable {
    public boolean active = false;
    /**
     * Fixed action labels held as final strings; none of the key handlers in this class read them.
     */
    public final String labelBlacklist = "\u52a0\u4e3a\u9ed1\u540d";
    public boolean visible;
    public final String labelTakeOff = "\u53d6\u4e0b\u7269\u54c1";
    public final String labelGiveUp = "\u653e\u3000\u3000\u5f03";
    public final String labelAddFriend = "\u52a0\u4e3a\u597d\u53cb";
    public final String labelAddMember = "\u6dfb\u52a0\u6210\u5458";
    public final String labelDelete = "\u5220\u3000\u3000\u9664";
    public final String labelAddBlacklist = "\u6dfb\u52a0\u9ed1\u540d";
    public final String labelMarkBlacklist = "\u52a0\u4e3a\u9ed1\u540d";
    public final String labelLeaveTeam = "\u79bb\u5f00\u961f\u4f0d";
    public final String labelAppointAssistant = "\u4efb\u547d\u52a9\u624b";
    public final String labelDismissAssistant = "\u53d6\u6d88\u52a9\u624b";
    public final String labelTransferLeader = "\u8f6c\u8ba9\u961f\u957f";
    public final String labelRemoveMember = "\u5220\u9664\u961f\u5458";
    public final String labelInlay = "\u9576\u3000\u3000\u5d4c";
    public final String labelViewStats = "\u67e5\u770b\u5c5e\u6027";
    public final String labelBuy = "\u8d2d\u3000\u3000\u4e70";
    /**
     * Cursor row within the visible page, not the absolute list index; the absolute row is
     * selectedIndex + scrollOffset, which is what the down-key bounds checks compare against
     * itemNames.length - 1.
     */
    public short selectedIndex;
    /**
     * Number of list rows scrolled off the top; it grows only once selectedIndex has reached the
     * last row of the page.
     */
    public short scrollOffset;
    public byte visibleRows;
    /**
     * Number of rows that fit on a page; the down key moves selectedIndex until it reaches
     * rowsPerPage - 1 and scrolls after that.
     */
    public byte rowsPerPage;
    /**
     * In mode 10, any non-zero state makes the left and right keys return without doing anything.
     */
    public byte state;
    /**
     * Screen mode code that every key handler switches on; the values are matched as they stand,
     * and several modes share one branch.
     */
    public byte mode;
    private int pendingCount;
    /**
     * Reset to 0 when the category changes in mode 42; in mode -44 its sign and size choose
     * scrollSpeed.
     */
    private short rowCount;
    /**
     * Set by this class only to -4, 0, 2 or 4, by adjustScrollSpeed and restartScroll.
     */
    public byte scrollSpeed;
    /**
     * Absolute index into Catalog.entries for mode 60, kept between 0 and entries.length - 1 by
     * the down key.
     */
    private byte focusColumn;
    /**
     * First entry shown in mode 60; recomputed once the cursor is pinned to the last visible row.
     */
    private byte indexBase;
    /**
     * On-screen row of the mode 60 cursor, capped at 5, so the window shows six rows numbered 0 to
     * 5.
     */
    private byte clampedIndex;
    private String pendingText = "";
    public String[] itemNames;
    public String[] wrappedLines;
    /**
     * In mode 9 this selects what left and right act on: 1 changes the sort column, 0 changes
     * direction, and 2 moves the option cursor. The down key advances it from 0 to 1 to 2.
     */
    public byte itemKind;
    /**
     * In mode 9 this is a sort column from 0 to 4; in modes 10 and 36 to 39 it mirrors the
     * selected tab of menu.
     */
    public byte columnCount;
    /**
     * In mode 9 with itemKind 0, the left and right keys keep this between 0 and 5.
     */
    public byte direction;
    public boolean drawBackground = true;
    public boolean recipeRequestPending;
    /**
     * Tab bar; when menu.focused is true, the handlers send keys to the tabs rather than to the
     * popup or button widgets.
     */
    public Bag menu = new Bag();
    public FrameTimer animator;
    public byte tabIndex2;
    public Entity button;
    public Button2 bar;
    /**
     * In mode 39, while this is true, the left and right keys skip tab switching and fall through
     * to the popup or the button.
     */
    private boolean confirmed2;
    /**
     * In mode -48 the down key scrolls only while this is zero.
     */
    public int pendingRequests;
    /**
     * blinkState, limit, contentTop and contentHeight together decide whether mode -86 can scroll
     * one more line.
     */
    private int blinkState = 0;
    private int limit = 42;
    private int contentTop = 42;
    private int contentHeight = 0;
    /**
     * hoverH, focusY, clickX, scrollPos and clickW drive the content scroll that the mode -127
     * down key performs.
     */
    int hoverH;
    int focusY;
    int clickX;
    int scrollPos;
    int clickW;
    public byte[] flags;
    public Button2 confirmDialog;

    // Handles the down key for the current screen mode.
    private void onKeyDown() {
        // This is set before the switch, so it applies in every mode, including the modes that
        // then do nothing.
        GameCanvas.getInstance().repeatDelay = 2;
        switch (mode) {
            case -127:
                {
                    // Cleared when this press only moves focus out of the text field, so that the
                    // same key does not also scroll the content.
                    int moveScroll = 1;
                    // Focus goes from the text field to the primary list, or to the secondary list
                    // when there is no primary. If neither list exists, the flag is set back so
                    // focus stays in the text field.
                    if (TextUtil.focusOnList) {
                        moveScroll = 0;
                        TextUtil.focusOnList = false;
                        if (PendingAction.getInstance().primaryList != null) {
                            PendingAction.getInstance().primaryList.setActive(true);
                        } else if (PendingAction.getInstance().secondaryList != null) {
                            PendingAction.getInstance().secondaryList.setActive(true);
                        } else {
                            TextUtil.focusOnList = true;
                        }
                    } else if (PendingAction.getInstance().primaryList != null) {
                        if (PendingAction.getInstance().primaryList.isActive()) {
                            PendingAction.getInstance().primaryList.setActive(false);
                            if (PendingAction.getInstance().secondaryList != null) {
                                PendingAction.getInstance().secondaryList.setActive(true);
                            }
                        }
                    } else if (PendingAction.getInstance().secondaryList != null) {
                        PendingAction.getInstance().secondaryList.setActive(true);
                    }
                    // The clickX terms cancel, so the test is really scrollPos + clickW > hoverH +
                    // focusY. For example, with scrollPos 0, clickW 100, hoverH 60 and focusY 20,
                    // 100 > 80 holds and scrollPos drops by clickX.
                    if (clickW >= focusY && scrollPos - clickX + clickW > hoverH + focusY - clickX && moveScroll != 0) {
                        scrollPos -= clickX;
                    }
                    break;
                }
            // All of these modes scroll by one step in direction code 2, the code every down-key
            // call here passes; left passes 3 and right passes 4.
            case -91:
            case -89:
            case -87:
            case -51:
            case -36:
            case -33:
            case -32:
            case -31:
            case -16:
            case -15:
            case 34:
            case 35:
            case 42:
            case 63:
                scrollList((byte) 2);
                break;
            case -86:
                {
                    int lines = contentHeight / GameConfig.lineHeight;
                    // Scrolls only while blinkState + limit - contentHeight < contentTop. For
                    // example, with blinkState 0, limit 42 and contentHeight 100, the left side is
                    // -58, so from a contentTop of 42 each press moves it up one lineHeight until
                    // it is no longer above -58.
                    if (contentHeight > blinkState && blinkState + limit - contentHeight < contentTop) {
                        contentTop -= GameConfig.lineHeight;
                        scrollList((byte) 2);
                    }
                    break;
                }
            case -85:
                GameCanvas.lastInputTime = 0L;
                scrollList((byte) 2);
                break;
            case -83:
            case -80:
            case -10:
                // Paging rule for lists longer than a page. For example, with rowsPerPage 5 and 8
                // items, selectedIndex climbs from 0 to 4, then scrollOffset climbs from 0 to 3,
                // at which point 4 + 3 equals the last index 7 and further presses do nothing.
                if (rowsPerPage < itemNames.length) {
                    if (selectedIndex < rowsPerPage - 1) {
                        selectedIndex++;
                        break;
                    }
                    if (selectedIndex + scrollOffset < itemNames.length - 1) {
                        scrollOffset++;
                    }
                    break;
                }
                // The whole list fits on one page, so only selectedIndex moves, and it stops on
                // the last item.
                if (selectedIndex < itemNames.length - 1) {
                    selectedIndex++;
                }
                break;
            case -81:
                // From the tab bar, down moves focus into the confirm dialog; inside the dialog it
                // stops on the last entry rather than wrapping.
                if (menu.focused) {
                    confirmDialog.setActive(true);
                    menu.focused = false;
                    break;
                }
                if (confirmDialog.isActive() && confirmDialog.getIndex() != confirmDialog.getCount() - 1) {
                    confirmDialog.moveDown();
                }
                break;
            case -72:
            case -35:
                // Code 2 is the down direction, matching 3 for left and 4 for right in the other
                // handlers.
                moveItemCursor((byte) 2);
                break;
            case -70:
                moveOptionCursor((byte) 2);
                break;
            case -50:
            case -7:
                // Only tab 3 scrolls the list; every other tab advances the animator instead.
                if (tabIndex2 == 3) {
                    scrollList((byte) 2);
                    break;
                }
                animator.advance();
                break;
            case -48:
                if (pendingRequests == 0) {
                    scrollList((byte) 2);
                }
                break;
            case -44:
                scrollList((byte) 2);
                break;
            case -43:
                // Focus order is sub menu, then tab bar, then popup. At the sub menu's last entry,
                // focus returns to the tab bar, and a down press from the tab bar opens the popup
                // at index 0.
                if (PendingAction.getInstance().subMenu.isActive()) {
                    if (PendingAction.getInstance().subMenu.getIndex() == PendingAction.getInstance().subMenu.getCount() - 1) {
                        PendingAction.getInstance().subMenu.setActive(false);
                        menu.focused = true;
                        setFocusArea((byte) -1);
                    } else {
                        PendingAction.getInstance().subMenu.moveDown();
                    }
                } else if (menu.focused) {
                    menu.focused = false;
                    PendingAction.getInstance().popupMenu.setActive(true);
                    PendingAction.getInstance().popupMenu.setIndex((byte) 0, true);
                } else if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveDown();
                }
                // These run after whichever branch above was taken, so the list is rebuilt with
                // the default filter on every down press in this mode, even when nothing moved.
                refreshFilter();
                reloadList(GameConfig.defaultFilter);
                break;
            case -39:
                // Focus chain for this mode: filter tabs, sub menu (focus area 2), back to the tab
                // bar (area -1), then the popup (area 3). setFocusArea is called with the code of
                // whichever widget now holds focus.
                if (PendingAction.getInstance().filterTabs.focused) {
                    PendingAction.getInstance().filterTabs.focused = false;
                    PendingAction.getInstance().subMenu.setActive(true);
                    PendingAction.getInstance().subMenu.setIndex((byte) 0, true);
                    setFocusArea((byte) 2);
                    break;
                }
                if (PendingAction.getInstance().subMenu.isActive()) {
                    if (PendingAction.getInstance().subMenu.getIndex() == PendingAction.getInstance().subMenu.getCount() - 1) {
                        PendingAction.getInstance().subMenu.setActive(false);
                        menu.focused = true;
                        setFocusArea((byte) -1);
                        break;
                    }
                    PendingAction.getInstance().subMenu.moveDown();
                    setFocusArea((byte) 2);
                    break;
                }
                if (menu.focused) {
                    menu.focused = false;
                    PendingAction.getInstance().popupMenu.setActive(true);
                    PendingAction.getInstance().popupMenu.setIndex((byte) 0, true);
                    setFocusArea((byte) 3);
                    break;
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveDown();
                    setFocusArea((byte) 3);
                }
                break;
            case -26:
            case -25:
                animator.advance();
                break;
            case -19:
                // Caps zoomLevel at 1: a zoomLevel of 0 becomes 1, and at 1 the test 1 + 1 > 1
                // stops it from growing.
                if (PendingAction.getInstance().zoomLevel + 1 > 1) {
                    break;
                }
                PendingAction.getInstance().zoomLevel++;
                break;
            case -11:
                // The popup stops on its last entry. Either way, the option table stored under the
                // Integer form of the selected tab index is looked up again, and both the options
                // and their details are redrawn for the popup's selected id.
                if (menu.focused) {
                    PendingAction.getInstance().popupMenu.setActive(true);
                    menu.focused = false;
                } else if (PendingAction.getInstance().popupMenu.isActive() && PendingAction.getInstance().popupMenu.getIndex() != PendingAction.getInstance().popupMenu.getCount() - 1) {
                    PendingAction.getInstance().popupMenu.moveDown();
                }
                showOptions((Hashtable) PendingAction.getInstance().optionTables.get(new Integer(menu.getSelectedIndex())), PendingAction.getInstance().popupMenu.getSelectedId());
                getInstance().updateOptionDetails((Hashtable) PendingAction.getInstance().optionTables.get(new Integer(menu.getSelectedIndex())), PendingAction.getInstance().popupMenu.getSelectedId());
                break;
            case -6:
                button.moveDown();
                break;
            case 1:
                // Moves only when the list is ready and itemNames is set; otherwise the method
                // returns at once. After a move, the text of the current item is shown 38 pixels
                // above the bottom of the screen.
                if (PendingAction.getInstance().listReady && itemNames != null) {
                    if (rowsPerPage < itemNames.length) {
                        if (selectedIndex < rowsPerPage - 1) {
                            selectedIndex++;
                        } else if (selectedIndex + scrollOffset < itemNames.length - 1) {
                            scrollOffset++;
                        }
                    } else if (selectedIndex < itemNames.length - 1) {
                        selectedIndex++;
                    }
                    showItemText(itemNames[currentIndex()], (short) (GameConfig.screenHeight - 38));
                    break;
                }
                return;
            case 9:
                // itemKind steps from 0 to 1 to 2 and stops at 2, and selectedIndex resets to -1
                // only when it actually advances. Once itemKind is 2, down moves the option cursor
                // with the background drawn.
                if (itemKind != 2) {
                    itemKind++;
                    selectedIndex = -1;
                }
                if (itemKind == 2) {
                    drawBackground = true;
                    moveOptionCursor((byte) 2);
                    break;
                }
                // Arriving at itemKind 1 sets direction to -1, below the 0 to 5 range that the
                // left and right keys keep.
                if (itemKind == 1) {
                    direction = -1;
                    break;
                }
                direction = 0;
                drawBackground = false;
                break;
            case 10:
                // From the tab bar, down opens the popup and sets itemKind to 1. Because mode is
                // 10 inside this case, the ternary always picks actionOptions here.
                if (menu.focused) {
                    PendingAction.getInstance().popupMenu.setActive(true);
                    itemKind = 1;
                    menu.focused = false;
                    showOptions(mode != -35 && mode != -72 ? PendingAction.getInstance().actionOptions : PendingAction.getInstance().itemOptions, PendingAction.getInstance().popupMenu.getSelectedId());
                    selectTab(menu.getSelectedIndex());
                    break;
                }
                // At the popup's last entry, down does nothing.
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    if (PendingAction.getInstance().popupMenu.getIndex() == PendingAction.getInstance().popupMenu.getCount() - 1) {
                        break;
                    }
                    PendingAction.getInstance().popupMenu.moveDown();
                    showOptions(mode != -35 && mode != -72 ? PendingAction.getInstance().actionOptions : PendingAction.getInstance().itemOptions, PendingAction.getInstance().popupMenu.getSelectedId());
                    break;
                }
                // If moveDown leaves the button index where it was, the strip is at its end. Focus
                // then wraps to the tab bar, itemKind becomes 2 and the options panel is cleared
                // with showOptions(null, 0).
                if (button.isActive()) {
                    byte previousIndex = button.getIndex();
                    button.moveDown();
                    if (previousIndex == button.getIndex()) {
                        menu.focused = true;
                        button.setActive(false);
                        itemKind = 2;
                        showOptions(null, 0);
                        break;
                    }
                    showOptions(PendingAction.getInstance().rootOptions, button.getIndex());
                }
                break;
            case 11:
                // The bar stops on its last entry; refresh runs only after an actual move.
                if (bar.getIndex() < bar.getCount() - 1) {
                    bar.moveDown();
                    bar.refresh();
                }
                break;
            case 36:
            case 37:
            case 38:
            case 39:
                // Same chain as mode 10, except that selectTab is not called when focus leaves the
                // tab bar.
                if (menu.focused) {
                    PendingAction.getInstance().popupMenu.setActive(true);
                    itemKind = 1;
                    menu.focused = false;
                    showOptions(mode != -35 && mode != -72 ? PendingAction.getInstance().actionOptions : PendingAction.getInstance().itemOptions, PendingAction.getInstance().popupMenu.getSelectedId());
                    break;
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    if (PendingAction.getInstance().popupMenu.getIndex() == PendingAction.getInstance().popupMenu.getCount() - 1) {
                        break;
                    }
                    PendingAction.getInstance().popupMenu.moveDown();
                    showOptions(mode != -35 && mode != -72 ? PendingAction.getInstance().actionOptions : PendingAction.getInstance().itemOptions, PendingAction.getInstance().popupMenu.getSelectedId());
                    break;
                }
                if (button.isActive()) {
                    byte previousIndex = button.getIndex();
                    button.moveDown();
                    if (previousIndex == button.getIndex()) {
                        menu.focused = true;
                        button.setActive(false);
                        itemKind = 2;
                        showOptions(null, 0);
                        break;
                    }
                    showOptions(PendingAction.getInstance().rootOptions, button.getIndex());
                }
                break;
            case 60:
                // For example, with 10 entries and focusColumn at 5, the next press gives
                // focusColumn 6, clampedIndex capped at 5 and indexBase 6 - 6 + 1 = 1. The window
                // then starts at entry 1 and the cursor stays on row 5.
                if (focusColumn < Catalog.entries.length - 1) {
                    focusColumn++;
                    clampedIndex++;
                    if (clampedIndex >= 5) {
                        clampedIndex = 5;
                    }
                    if (focusColumn > 5 && clampedIndex == 5) {
                        indexBase = (byte) (focusColumn - 6 + 1);
                    }
                }
                // Pulls focusColumn back to the last entry even when it started past the end, for
                // example after Catalog.entries shrank.
                if (focusColumn >= Catalog.entries.length - 1) {
                    focusColumn = (byte) (Catalog.entries.length - 1);
                }
                break;
            case 61:
                // Scrolls only while visible is false.
                if (!visible) {
                    scrollList((byte) 2);
                }
                break;
            default:
                break;
        }
    }

    // Handles the left key for the current screen mode.
    private void onKeyLeft() {
        // Left mirrors the down handler's focus rules but moves sideways within the widget that
        // has focus. Several modes also change the tab and then reload data.
        switch (mode) {
            case -127:
                // The text cursor moves left and stops at 0.
                if (TextUtil.focusOnList) {
                    if (TextUtil.cursor - 1 >= 0) {
                        TextUtil.cursor--;
                    }
                    break;
                }
                if (PendingAction.getInstance().primaryList != null && PendingAction.getInstance().primaryList.isActive()) {
                    PendingAction.getInstance().primaryList.moveLeft();
                    break;
                }
                if (PendingAction.getInstance().secondaryList != null && PendingAction.getInstance().secondaryList.isActive()) {
                    PendingAction.getInstance().secondaryList.moveLeft();
                }
                break;
            case -85:
                // The previous page is requested only from page 2 onward. The category key is
                // turned into a string through a StringBuffer, and the canvas is set to waiting
                // before the request; on page 1 a fixed message is shown instead.
                if (PendingAction.getInstance().currentPage > 1) {
                    GameCanvas.getInstance().setWaiting(true);
                    TaskManager.getInstance().requestPage(new StringBuffer().append("").append(GameConfig.categoryKey).toString(), (short) (PendingAction.getInstance().currentPage - 1));
                    break;
                }
                GameCanvas.getInstance().showMessage("\u5df2\u7ecf\u662f\u7b2c\u4e00\u9875");
                break;
            case -81:
                if (menu.focused) {
                    menu.selectPrevious();
                    refreshCategory();
                    break;
                }
                if (confirmDialog.isActive()) {
                    confirmDialog.moveLeft();
                }
                break;
            case -72:
            case -35:
                moveItemCursor((byte) 3);
                break;
            case -48:
                // The list is cleared before the tab changes, so rows from the old tab are not
                // shown under the new one.
                clearList();
                menu.selectPrevious();
                break;
            case -43:
                // The filter is refreshed after whichever widgets moved, and the list is reloaded
                // with the default filter every time.
                if (menu.focused) {
                    menu.selectPrevious();
                    refreshFilter();
                }
                if (PendingAction.getInstance().subMenu.isActive()) {
                    PendingAction.getInstance().subMenu.moveLeft();
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveLeft();
                }
                refreshFilter();
                reloadList(GameConfig.defaultFilter);
                break;
            case -39:
                // These checks are independent, so every widget that is focused or active moves on
                // the same press.
                if (PendingAction.getInstance().filterTabs.focused) {
                    PendingAction.getInstance().filterTabs.selectPrevious();
                }
                if (menu.focused) {
                    menu.selectPrevious();
                }
                if (PendingAction.getInstance().subMenu.isActive()) {
                    PendingAction.getInstance().subMenu.moveLeft();
                    setFocusArea((byte) 2);
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveLeft();
                    setFocusArea((byte) 3);
                }
                break;
            case -33:
            case -32:
            case -31:
                // The ranking reloads after every tab change in these modes.
                menu.selectPrevious();
                refreshRanking();
                break;
            case -11:
                // Index tab selects the tab's default popup entry from defaultSelections, and only
                // a value above 0 is applied. The option set is then chosen and the details panel
                // cleared.
                if (menu.focused) {
                    menu.selectPrevious();
                    byte tab = menu.getSelectedIndex();
                    if (PendingAction.defaultSelections[tab] > 0) {
                        PendingAction.getInstance().popupMenu.setSelection(PendingAction.defaultSelections[tab]);
                    }
                    selectOptionSet((int) tab);
                    showOptions(null, 0);
                    break;
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveLeft();
                    showOptions((Hashtable) PendingAction.getInstance().optionTables.get(new Integer(menu.getSelectedIndex())), PendingAction.getInstance().popupMenu.getSelectedId());
                    getInstance().updateOptionDetails((Hashtable) PendingAction.getInstance().optionTables.get(new Integer(menu.getSelectedIndex())), PendingAction.getInstance().popupMenu.getSelectedId());
                }
                break;
            case -7:
                // tabIndex2 copies the new tab before applyTab and requestTabData run, since both
                // come after it.
                menu.selectPrevious();
                tabIndex2 = menu.getSelectedIndex();
                applyTab();
                getInstance().requestTabData();
                break;
            case -6:
                button.moveLeft();
                break;
            case 9:
                // Column changes wrap at the low end: 0 becomes -1, then 4, which
                // applyColumnSelection maps to sort mode 1.
                if (itemKind == 1) {
                    columnCount--;
                    drawBackground = false;
                    if (columnCount < 0) {
                        columnCount = 4;
                    }
                    applyColumnSelection();
                    break;
                }
                // With itemKind 0, direction stops at 0.
                if (itemKind == 0) {
                    if (direction > 0) {
                        direction--;
                    }
                    break;
                }
                moveOptionCursor((byte) 3);
                break;
            case 10:
                // While state is non-zero, the key is ignored in this mode.
                if (state != 0) {
                    return;
                }
                if (menu.focused) {
                    // The column and options are updated only when selectPrevious actually changed
                    // the tab, so a press on the first tab does nothing.
                    byte previous = menu.getSelectedIndex();
                    menu.selectPrevious();
                    byte current = menu.getSelectedIndex();
                    if (current != previous) {
                        columnCount = (byte) current;
                        updateColumn();
                        showOptions(null, 0);
                    }
                    break;
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveLeft();
                    showOptions(mode != -35 && mode != -72 ? PendingAction.getInstance().actionOptions : PendingAction.getInstance().itemOptions, PendingAction.getInstance().popupMenu.getSelectedId());
                    break;
                }
                if (button.isActive()) {
                    button.moveLeft();
                    showOptions(PendingAction.getInstance().rootOptions, button.getIndex());
                }
                break;
            case 11:
                bar.moveLeft();
                bar.refresh();
                break;
            case 35:
                clearList();
                menu.selectPrevious();
                break;
            case 36:
            case 37:
            case 38:
                if (menu.focused) {
                    menu.selectPrevious();
                    columnCount = (byte) menu.getSelectedIndex();
                    updateColumn();
                    showOptions(null, 0);
                    break;
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveLeft();
                    showOptions(mode != -35 && mode != -72 ? PendingAction.getInstance().actionOptions : PendingAction.getInstance().itemOptions, PendingAction.getInstance().popupMenu.getSelectedId());
                    break;
                }
                if (button.isActive()) {
                    button.moveLeft();
                    showOptions(PendingAction.getInstance().rootOptions, button.getIndex());
                }
                break;
            case 39:
                // The tab moves only while confirmed2 is false; otherwise the key goes to the
                // popup or the button.
                if (menu.focused && !confirmed2) {
                    menu.selectPrevious();
                    columnCount = (byte) menu.getSelectedIndex();
                    updateColumn();
                    showOptions(null, 0);
                    break;
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveLeft();
                    showOptions(mode != -35 && mode != -72 ? PendingAction.getInstance().actionOptions : PendingAction.getInstance().itemOptions, PendingAction.getInstance().popupMenu.getSelectedId());
                    break;
                }
                if (button.isActive()) {
                    button.moveLeft();
                    showOptions(PendingAction.getInstance().rootOptions, button.getIndex());
                }
                break;
            case 42:
                // A category change records the tab in selectedCategory, zeroes rowCount, clears
                // the list and marks a recipe request pending before the request is sent.
                menu.selectPrevious();
                tabIndex2 = menu.getSelectedIndex();
                PendingAction.getInstance().selectedCategory = tabIndex2;
                rowCount = 0;
                clearList();
                recipeRequestPending = true;
                requestRecipeList();
                break;
            case 60:
                setCoords(1, 0, 2);
                selectPreviousEntry();
                break;
            case 61:
                // While not visible, the tab bar takes focus, and onTabChanged runs only when the
                // selected tab really changed.
                if (!visible) {
                    menu.focused = true;
                    menu.selectPrevious();
                    if (tabIndex2 != menu.getSelectedIndex()) {
                        tabIndex2 = menu.getSelectedIndex();
                        onTabChanged();
                    }
                }
                break;
            case 63:
                menu.selectPrevious();
                // The tab is reloaded on every press, including when selectPrevious leaves the tab
                // unchanged.
                reloadTab();
                break;
            default:
                break;
        }
    }

    // Maps the selected column to a sort mode and requests the list again.
    public void applyColumnSelection() {
        // Columns 0, 1, 2 and 4 map to sort modes 0, 3, 2 and 1. Column 3, or any other value,
        // leaves sortMode unchanged and sends no request; every request pairs playerId with the
        // new sortMode.
        switch (columnCount) {
            case 0:
                PendingAction.getInstance().sortMode = 0;
                TaskManager.getInstance().requestSortedList(PendingAction.getInstance().playerId, PendingAction.getInstance().sortMode);
                break;
            case 1:
                PendingAction.getInstance().sortMode = 3;
                TaskManager.getInstance().requestSortedList(PendingAction.getInstance().playerId, PendingAction.getInstance().sortMode);
                break;
            case 2:
                PendingAction.getInstance().sortMode = 2;
                TaskManager.getInstance().requestSortedList(PendingAction.getInstance().playerId, PendingAction.getInstance().sortMode);
                break;
            case 4:
                PendingAction.getInstance().sortMode = 1;
                TaskManager.getInstance().requestSortedList(PendingAction.getInstance().playerId, PendingAction.getInstance().sortMode);
                break;
            default:
                break;
        }
    }

    // Handles the right key for the current screen mode.
    private void onKeyRight() {
        // Right mirrors the left handler, with the same focus rules and reloads but the opposite
        // direction.
        switch (mode) {
            case -127:
                if (TextUtil.focusOnList) {
                    // The text cursor can reach TextUtil.maxCursor itself, not one less.
                    if (TextUtil.cursor + 1 <= TextUtil.maxCursor) {
                        TextUtil.cursor++;
                    }
                    break;
                }
                if (PendingAction.getInstance().primaryList != null && PendingAction.getInstance().primaryList.isActive()) {
                    PendingAction.getInstance().primaryList.moveRight();
                    break;
                }
                if (PendingAction.getInstance().secondaryList != null && PendingAction.getInstance().secondaryList.isActive()) {
                    PendingAction.getInstance().secondaryList.moveRight();
                }
                break;
            case -85:
                // Requests currentPage + 1 after setting the canvas to waiting; no page bound is
                // checked in this handler.
                GameCanvas.getInstance().setWaiting(true);
                TaskManager.getInstance().requestPage(new StringBuffer().append("").append(GameConfig.categoryKey).toString(), (short) (PendingAction.getInstance().currentPage + 1));
                break;
            case -81:
                if (menu.focused) {
                    menu.selectNext();
                    refreshCategory();
                    break;
                }
                if (confirmDialog.isActive()) {
                    confirmDialog.moveRight();
                }
                break;
            case -72:
            case -35:
                moveItemCursor((byte) 4);
                break;
            case -70:
                moveOptionCursor((byte) 4);
                break;
            case -48:
                clearList();
                menu.selectNext();
                break;
            case -43:
                if (menu.focused) {
                    menu.selectNext();
                }
                if (PendingAction.getInstance().subMenu.isActive()) {
                    PendingAction.getInstance().subMenu.moveRight();
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveRight();
                }
                refreshFilter();
                reloadList(GameConfig.defaultFilter);
                break;
            case -39:
                if (PendingAction.getInstance().filterTabs.focused) {
                    PendingAction.getInstance().filterTabs.selectNext();
                }
                if (menu.focused) {
                    menu.selectNext();
                }
                if (PendingAction.getInstance().subMenu.isActive()) {
                    PendingAction.getInstance().subMenu.moveRight();
                    setFocusArea((byte) 2);
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveRight();
                    setFocusArea((byte) 3);
                }
                break;
            case -33:
            case -32:
            case -31:
                menu.selectNext();
                refreshRanking();
                break;
            case -11:
                // Options are cleared before the new tab's default popup entry and option set are
                // applied, which is the reverse of the left key's order.
                if (menu.focused) {
                    menu.getSelectedIndex();
                    menu.selectNext();
                    showOptions(null, 0);
                    byte current = menu.getSelectedIndex();
                    if (PendingAction.defaultSelections[current] > 0) {
                        PendingAction.getInstance().popupMenu.setSelection(PendingAction.defaultSelections[current]);
                    }
                    selectOptionSet((int) current);
                    break;
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveRight();
                    showOptions((Hashtable) PendingAction.getInstance().optionTables.get(new Integer(menu.getSelectedIndex())), PendingAction.getInstance().popupMenu.getSelectedId());
                    getInstance().updateOptionDetails((Hashtable) PendingAction.getInstance().optionTables.get(new Integer(menu.getSelectedIndex())), PendingAction.getInstance().popupMenu.getSelectedId());
                }
                break;
            case -7:
                menu.selectNext();
                tabIndex2 = menu.getSelectedIndex();
                applyTab();
                getInstance().requestTabData();
                break;
            case -6:
                button.moveRight();
                break;
            case 9:
                if (itemKind == 1) {
                    // Unlike the left key, right clamps at 4 instead of wrapping. A press at 4
                    // goes to 5, is pulled back to 4, and the sort mode 1 request is sent again.
                    columnCount++;
                    drawBackground = false;
                    if (columnCount > 4) {
                        columnCount = 4;
                    }
                    applyColumnSelection();
                    break;
                }
                if (itemKind == 0) {
                    // The direction tops out at 5; Feedback.tick runs on every press, even when
                    // direction is already at its limit.
                    byte current = this.direction;
                    Feedback.tick();
                    if (current < 6 - 1) {
                        this.direction++;
                    }
                    break;
                }
                if (itemKind == 2) {
                    moveOptionCursor((byte) 4);
                }
                break;
            case 10:
                if (state != 0) {
                    return;
                }
                if (menu.focused) {
                    menu.selectNext();
                    byte current = menu.getSelectedIndex();
                    // Compares against columnCount rather than the tab that was selected before,
                    // so the update runs whenever the two differ.
                    if (columnCount != current) {
                        columnCount = (byte) current;
                        updateColumn();
                        showOptions(null, 0);
                    }
                    break;
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveRight();
                    showOptions(mode != -35 && mode != -72 ? PendingAction.getInstance().actionOptions : PendingAction.getInstance().itemOptions, PendingAction.getInstance().popupMenu.getSelectedId());
                    break;
                }
                if (button.isActive()) {
                    byte previousIndex = button.getIndex();
                    button.moveRight();
                    showOptions(PendingAction.getInstance().rootOptions, button.getIndex());
                    if (button.getIndex() == previousIndex) {}
                }
                break;
            case 11:
                bar.moveRight();
                bar.refresh();
                break;
            case 35:
                clearList();
                menu.selectNext();
                break;
            case 36:
            case 37:
            case 38:
                if (menu.focused) {
                    byte previous = menu.getSelectedIndex();
                    menu.selectNext();
                    byte current = menu.getSelectedIndex();
                    if (previous != current) {
                        columnCount = (byte) current;
                        updateColumn();
                        showOptions(null, 0);
                    }
                    break;
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveRight();
                    showOptions(mode != -35 && mode != -72 ? PendingAction.getInstance().actionOptions : PendingAction.getInstance().itemOptions, PendingAction.getInstance().popupMenu.getSelectedId());
                    break;
                }
                if (button.isActive()) {
                    button.moveRight();
                    showOptions(PendingAction.getInstance().rootOptions, button.getIndex());
                }
                break;
            case 39:
                // The tab moves only while confirmed2 is false, as with the left key.
                if (menu.focused && !confirmed2) {
                    menu.selectNext();
                    columnCount = (byte) menu.getSelectedIndex();
                    updateColumn();
                    showOptions(null, 0);
                    break;
                }
                if (PendingAction.getInstance().popupMenu.isActive()) {
                    PendingAction.getInstance().popupMenu.moveRight();
                    showOptions(mode != -35 && mode != -72 ? PendingAction.getInstance().actionOptions : PendingAction.getInstance().itemOptions, PendingAction.getInstance().popupMenu.getSelectedId());
                    break;
                }
                if (button.isActive()) {
                    button.moveRight();
                    showOptions(PendingAction.getInstance().rootOptions, button.getIndex());
                }
                break;
            case 42:
                // Same category reload as with the left key, moving to the next tab instead.
                menu.selectNext();
                tabIndex2 = menu.getSelectedIndex();
                PendingAction.getInstance().selectedCategory = tabIndex2;
                rowCount = 0;
                clearList();
                recipeRequestPending = true;
                requestRecipeList();
                break;
            case 60:
                // setCoords runs before the entry changes, as it does in the left handler.
                setCoords(1, 0, 2);
                selectNextEntry();
                break;
            case 61:
                // While not visible, the tab bar takes focus, and onTabChanged runs only on a real
                // tab change.
                if (!visible) {
                    menu.focused = true;
                    menu.selectNext();
                    if (tabIndex2 != menu.getSelectedIndex()) {
                        tabIndex2 = menu.getSelectedIndex();
                        onTabChanged();
                    }
                }
                break;
            case 63:
                menu.selectNext();
                reloadTab();
                break;
            default:
                break;
        }
    }

    // Picks the scroll speed of the round details from the row count.
    private void adjustScrollSpeed() {
        switch (mode) {
            case -44:
                if (PendingAction.getInstance().roundData == null) {
                    return;
                }
                // Leaves the speed unchanged while state is non-zero, no wrapped lines exist and
                // requests are still counted in pendingCount.
                if (state != 0 && wrappedLines == null && pendingCount > 0) {
                    return;
                }
                // A negative rowCount scrolls back at -4, two or more rows scroll at 2, and 0 or 1
                // rows stop scrolling.
                if (rowCount < 0) {
                    scrollSpeed = -4;
                    break;
                }
                if (rowCount >= 2) {
                    scrollSpeed = 2;
                    break;
                }
                scrollSpeed = 0;
                break;
            default:
                break;
        }
    }

    /**
     * In mode -44, when round data exists, this sets scrollSpeed to 4 and clears pendingCount.
     * Unlike adjustScrollSpeed, a non-zero pendingCount does not hold it back; only state without
     * wrapped lines does.
     */
    private void restartScroll() {
        switch (mode) {
            case -44:
                if (PendingAction.getInstance().roundData == null) {
                    return;
                }
                if (state != 0 && wrappedLines == null) {
                    return;
                }
                scrollSpeed = 4;
                pendingCount = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Every mode reaches the default branch and returns, so this key has no effect on this screen.
     */
    private void onIdleKey() {
        switch (mode) {
            default:
                return;
        }
    }
}
