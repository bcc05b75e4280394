/*
 * Handles two kinds of input for a menu screen with many modes: handleCommand backs out of the
 * current view, and tick takes one step in it. Both methods branch on the byte mode. Most shared
 * state lives in the PendingAction singleton (lists, lookup tables, cached mail, pending input),
 * together with the menu.pendingFlag handoff flag. Teardown goes through resetState, popState,
 * clearLists and clearData. The selection is the pair selectedIndex/scrollTop, which is saved into
 * savedX/savedY before a sub-view opens and restored when it closes. A non-zero state means a
 * sub-view is open, and backing out of it returns to state 0 through setCoords(1, 4, 2) instead of
 * closing the screen.
 */
package app.menu;

import java.util.Hashtable;

public class SocialScreen implements Drawable {

    public boolean active = false;
    public final String addBlacklistLabel = "加为黑名";
    /**
     * When true, a back command in the modes that reach the visibility handling only clears this
     * flag and calls setCoords(1, 4, 2), leaving the screen open. In mode 61, tick only steps the
     * list while this is false.
     */
    public boolean visible;
    private final String taskLabel = "任务";
    public final String mailLabel = "写  邮   件";
    public final String replyLabel = "回　　复";
    public final String bestPostsLabel = "精华帖子";
    public final String releaseLabel = "放　　弃";
    public final String addFriendText = "加为好友";
    public final String expelCmd = "踢出帮派";
    public final String addEnemyLabel = "添加仇人";
    public final String removeMemberLabel = "删除队员";
    public final String buyLabel = "购　　买";
    /**
     * Row of the cursor inside the visible window. tick moves it before it touches scrollTop, so
     * scrollTop only changes once this reaches 0.
     */
    public short selectedIndex;
    /**
     * First visible row. With selectedIndex 0 and scrollTop 3, one tick step in modes -83, -80,
     * -10 or 1 gives scrollTop 2.
     */
    public short scrollTop;
    public byte subMode;
    /**
     * Zero is the base view and any other value is a sub-view. Modes -127 and -44 treat value 3
     * specially. Several back paths reset this to 0 and call setCoords(1, 4, 2) instead of
     * closing.
     */
    public byte state;
    /**
     * savedX and savedY hold selectedIndex and scrollTop as bytes. They are widened back to short
     * on the quest return in mode -127 and in the mode -24…-11 group.
     */
    public byte savedX;
    public byte savedY;
    /**
     * Selects the branch in both handleCommand and tick. Codes that are not listed fall to default
     * and are ignored.
     */
    public byte mode;
    /**
     * optionIndex, page and subIndex only move in tick's mode 60. optionIndex is kept within 1 to
     * LabelsTable.labels.length - 1 before it is decremented.
     */
    private byte optionIndex;
    private byte page;
    private byte subIndex;
    private String scrollText = "";
    public String[] itemNames;
    /**
     * In mode 9, value 2 moves the cursor, value 1 shows a notice with tabIndex -1, and anything
     * else sets tabIndex to 0. Modes 10 and 36–39 set it to 0 when the button restarts and to 2
     * when mainList runs out.
     */
    public byte actionKind;
    public byte columnCount;
    public byte tabIndex;
    public boolean confirmOpen = false;
    public boolean drawEnabled = true;
    /**
     * MessageBox id that modes 10, 36–39 reopen on back when PendingAction.parentBox is non-zero.
     */
    public byte returnBox;
    public int cost;
    public Bag menu = new Bag();
    public FrameTimer bar;
    private byte[] columnSizes;
    /**
     * Value 3 makes modes -50 and -7 step the list. Any other value advances the bar.
     */
    public byte contentKind;
    /**
     * Entry 0 is the title given to screen 10 when mode 11 backs out or when modes 36–39 hand off
     * to it.
     */
    public static String[] actionNames;
    public ButtonControl button;
    public Button2 bar2;
    /**
     * Set, modes 36–39 keep stepping mainList even after menu.pendingFlag is set or the count
     * reaches 0. On back, mode 39 reopens screen 11 instead of resetting. Mode 11 and mode 39
     * clear it.
     */
    private boolean busy;
    /**
     * The four content fields are restored to these defaults when mode -86 backs out. Since
     * contentTop and secondaryLimit both start at 42, tick in mode -86 grows nothing until one of
     * them changes.
     */
    private int contentStart = 0;
    private int secondaryLimit = 42;
    private int contentTop = 42;
    private int contentHeight = 0;
    private Button[] optionButtons;
    /**
     * Slide animation for mode -127. Once slideTime reaches slideDelay, each tick adds slideStep
     * to slidePos and clamps it at slideLimit. For example, pos 90 with step 20 and limit 100
     * becomes 110 and is clamped to 100.
     */
    int slideLimit;
    int slideDelay;
    int slideStep;
    int slidePos;
    int slideTime;
    public String returnLabel = "";
    /**
     * Stepped down by tick in mode -81 until its count is 0, at which point menu.pendingFlag is
     * set.
     */
    public Button2 confirmDialog;

    /**
     * Back command. Modes that return directly do their own teardown. Modes -36, 35 and 42 fall to
     * the shared sub-view and quest check after the switch. Modes that break out of the labelled
     * block only run the visibility handling at the end.
     */
    public void handleCommand() {
        // Modes that leave through this block close an open sub-view or the screen itself
        backOut:
        {
            switch (mode) {
                case -127:
                    // Returning from a quest view: screen 63 is reopened with the saved selection,
                    // and the quest entries and the fromQuest flag are dropped so the next back
                    // command takes the normal path.
                    if (PendingAction.getInstance().fromQuest) {
                        openScreen((byte) 63, "任务");
                        selectedIndex = (short) savedX;
                        scrollTop = (short) savedY;
                        PendingAction.getInstance().entries = null;
                        PendingAction.getInstance().fromQuest = false;
                        restoreView();
                        return;
                    }
                    // In sub-view 3, back selects entry 0 and drops to state 0 without leaving the
                    // screen.
                    if (state == 3) {
                        selectEntry((short) 0);
                        state = 0;
                        return;
                    }
                    // Otherwise the view is restored, one state is popped, Scene.state returns to
                    // 0 and the shared cursor is hidden.
                    restoreView();
                    popState();
                    Scene.state = 0;
                    PendingAction.cursor.setVisible(false);
                    return;
                case -91:
                    // Both lists are null-checked independently because either may be absent. They
                    // are emptied in place before the lists are cleared.
                    if (PendingAction.getInstance().primaryList != null) {
                        PendingAction.getInstance().primaryList.removeAllElements();
                    }
                    if (PendingAction.getInstance().secondaryList != null) {
                        PendingAction.getInstance().secondaryList.removeAllElements();
                    }
                    resetState();
                    clearLists();
                    return;
                case -89:
                    // Mode -89 does not close; it moves on to screen -87.
                    openScreen((byte) -87, "截图");
                    return;
                case -87:
                case -85:
                    resetState();
                    return;
                case -86:
                    // The content geometry is reset before screen -85 opens, so the new view
                    // starts from the default top of 42 with zero height.
                    contentStart = 0;
                    secondaryLimit = 42;
                    contentTop = 42;
                    contentHeight = 0;
                    resetScroll();
                    openScreen((byte) -85, "论坛");
                    return;
                case -84:
                    resetState();
                    return;
                case -83:
                case -80:
                    resetState();
                    return;
                case -81:
                    resetState();
                    clearLists();
                    return;
                case -72:
                case -35:
                    // Modes -72 and -35 pass back to handleKey as key code 6 instead of tearing
                    // down here.
                    handleKey((byte) 6);
                    return;
                case -51:
                case -50:
                case -48:
                case -33:
                case -32:
                case -31:
                case -7:
                case 34:
                case 61:
                    // These modes need no teardown of their own and only run the visibility
                    // handling after the block.
                    break backOut;
                case -44:
                    if (state == 3) {
                        // Leaving sub-view 3 drops the cached icon, name, info, price and extra
                        // data of the selected BagSlot, then restores the base view through
                        // setCoords.
                        state = 0;
                        ((BagSlot) PendingAction.getInstance().entries.elementAt(getSelectedIndex())).iconData = null;
                        ((BagSlot) PendingAction.getInstance().entries.elementAt(getSelectedIndex())).nameText = null;
                        ((BagSlot) PendingAction.getInstance().entries.elementAt(getSelectedIndex())).infoText = null;
                        ((BagSlot) PendingAction.getInstance().entries.elementAt(getSelectedIndex())).priceText = null;
                        ((BagSlot) PendingAction.getInstance().entries.elementAt(getSelectedIndex())).extraData = null;
                        setCoords(1, 4, 2);
                        return;
                    }
                    resetState();
                    return;
                case -43:
                    // Cursor and scroll are reset, the loading indicator is stopped and one state
                    // is popped. Cached mail, skill and both lists are then dropped so a later
                    // open starts empty.
                    PendingAction.cursor.setVisible(false);
                    PendingAction.getInstance().cursorIndex = 0;
                    PendingAction.getInstance().scrollTop = 0;
                    NetworkManager.getInstance().setLoading(false);
                    popState();
                    menu.reset();
                    PendingAction.getInstance().currentMail = null;
                    PendingAction.getInstance().mailLabel = null;
                    PendingAction.getInstance().pendingMail = null;
                    PendingAction.getInstance().pendingSkill = null;
                    PendingAction.getInstance().subList = null;
                    PendingAction.getInstance().mainList = null;
                    return;
                case -39:
                    // Same teardown as mode -43, but it also resets otherBag and pops two states,
                    // so back leaves two levels at once.
                    PendingAction.cursor.setVisible(false);
                    PendingAction.getInstance().cursorIndex = 0;
                    PendingAction.getInstance().scrollTop = 0;
                    NetworkManager.getInstance().setLoading(false);
                    menu.reset();
                    PendingAction.getInstance().otherBag.reset();
                    PendingAction.getInstance().currentMail = null;
                    PendingAction.getInstance().mainList = null;
                    PendingAction.getInstance().subList = null;
                    popState();
                    popState();
                    return;
                case -36:
                    break;
                case -26:
                    PendingAction.getInstance().shopItems = null;
                    clearData();
                    resetState();
                    return;
                case -25:
                    // The GameConfig traffic counters, pending requests and error state are reset
                    // (lastErrorCode back to -1) and loading stops before the data is cleared.
                    GameConfig.reconnectFlag = false;
                    GameConfig.pendingRequests.clear();
                    GameConfig.lastErrorCode = -1;
                    GameConfig.totalBytes = 0L;
                    GameConfig.lastRecvTime = 0L;
                    GameConfig.lastSendTime = 0L;
                    GameConfig.errorCount = 0;
                    NetworkManager.getInstance().setLoading(false);
                    clearData();
                    resetState();
                    return;
                case -24:
                case -22:
                case -20:
                case -19:
                case -18:
                case -16:
                case -15:
                case -11:
                    // For these modes, back drops the tables, dialog and list, zeroes cost and
                    // restores the saved selection. Mode -11 refreshes the menu if it is still
                    // open instead of resetting. Mode -16 also empties the pending input.
                    PendingAction.getInstance().primaryTable = null;
                    PendingAction.getInstance().pendingDialog = null;
                    PendingAction.getInstance().mainList = null;
                    cost = 0;
                    selectedIndex = (short) savedX;
                    scrollTop = (short) savedY;
                    if (mode == -11) {
                        MenuManager.getInstance();
                        if (MenuManager.isOpen) {
                            MenuManager.getInstance().refresh();
                        } else {
                            resetState();
                        }
                    } else {
                        resetState();
                    }
                    if (mode == -16) {
                        PendingAction.getInstance().pendingInput = "";
                    }
                    return;
                case -10:
                    columnSizes = null;
                    break backOut;
                case -6:
                    // The popup and popupShown are cleared together so the two stay in step.
                    if (MenuManager.getInstance().popup != null) {
                        MenuManager.getInstance().popup = null;
                        PendingAction.getInstance().popupShown = false;
                    }
                    resetState();
                    return;
                case 1:
                    // The condition holds when npcSteps is non-null with a size other than 1, and
                    // then the last step decides the action. For example, with 3 steps whose last
                    // step (index 2) has kind 14 and a target id of 57, sendRequest(57, 3, npcId)
                    // is sent with loading shown. Any other last step pops a state. With no steps
                    // or exactly one, npcSteps is dropped and message box 3 opens.
                    PendingAction.getInstance().bProcRequestNpc = true;
                    if (PendingAction.getInstance().npcSteps != null && (PendingAction.getInstance().npcSteps == null || PendingAction.getInstance().npcSteps.size() != 1)) {
                        byte count = (byte) PendingAction.getInstance().npcSteps.size();
                        NpcStep step = (NpcStep) PendingAction.getInstance().npcSteps.elementAt(count - 1);
                        byte kind = step.kind;
                        int targetId = PendingAction.getInstance().target.id;
                        if (kind == 14 && targetId > 0) {
                            int requestType = 3;
                            int npcId = step.npcId;
                            NetworkManager.getInstance().setLoading(true);
                            TaskManager.getInstance().sendRequest(targetId, (byte) requestType, npcId);
                            return;
                        }
                        popState();
                        return;
                    }
                    PendingAction.getInstance().npcSteps = null;
                    MessageBox.getInstance().open(3);
                    return;
                case 9:
                    MessageBox.getInstance().open(9);
                    return;
                case 10:
                case 36:
                case 37:
                case 38:
                    if (mode == 10) {
                        // Only mode 10 also clears the selected option and sets actionIndex to -1.
                        PendingAction.getInstance().selectedOption = 0;
                        PendingAction.getInstance().actionIndex = -1;
                    }
                    if (MenuManager.getInstance().popup != null) {
                        MenuManager.getInstance().popup = null;
                        PendingAction.getInstance().popupShown = false;
                    }
                    // A parentBox of 0 means there is no box to return to, so the dialog is
                    // dropped and the screen reset. Otherwise message box returnBox is reopened,
                    // input is flushed and parentBox is cleared.
                    if (PendingAction.getInstance().parentBox == 0) {
                        PendingAction.getInstance().pendingDialog = null;
                        resetState();
                    } else {
                        MessageBox.getInstance().open((int) returnBox);
                        Input.getInstance().flush();
                        PendingAction.getInstance().parentBox = 0;
                    }
                    // confirmOpen is cleared on both paths of this group.
                    confirmOpen = false;
                    return;
                case 11:
                    // Inlay state is cleared and a reset request (1, 0, 0) is sent with loading
                    // shown. Screen 10 then opens with actionNames[0] as its title.
                    busy = false;
                    PendingAction.getInstance().selectedOption = 0;
                    columnCount = 0;
                    PendingAction.getInstance().inlayReady = false;
                    NetworkManager.getInstance().setLoading(true);
                    TaskManager.getInstance().sendReset((byte) 1, (byte) 0, 0);
                    openScreen((byte) 10, actionNames[0]);
                    return;
                case 35:
                case 42:
                    if (MenuManager.getInstance().popup != null) {
                        MenuManager.getInstance().popup = null;
                        PendingAction.getInstance().popupShown = false;
                    }
                    // Because these modes break out of the switch, they also run the shared check
                    // below after their own handling, so resetState runs on every path.
                    PendingAction.getInstance().selectedId = -1;
                    if (state != 0) {
                        state = 0;
                        setCoords(1, 4, 2);
                    } else {
                        resetState();
                    }
                    break;
                case 39:
                    if (PendingAction.getInstance().parentBox == 0) {
                        // With no parent box, a busy flag reopens screen 11 and clears the flag.
                        // Without the flag, back resets the screen.
                        if (!busy) {
                            resetState();
                            return;
                        }
                        openScreen((byte) 11, "镶嵌宝石");
                        busy = false;
                        return;
                    }
                    MessageBox.getInstance().open((int) returnBox);
                    Input.getInstance().flush();
                    PendingAction.getInstance().parentBox = 0;
                    return;
                case 43:
                    // Mode 43 stays open. It only flushes input and clears the network pending
                    // code.
                    Input.getInstance().flush();
                    NetworkManager.getInstance().pendingCode = 0;
                    return;
                case 60:
                    resetState();
                    // Option buttons and map data are dropped along with the state.
                    optionButtons = null;
                    PendingAction.getInstance().mapData = null;
                    PendingAction.getInstance().mapNames = null;
                    return;
                case 63:
                    resetState();
                    // The task view is cleared and its cached info dropped.
                    clearTask();
                    if (PendingAction.getInstance().taskInfo != null) {
                        PendingAction.getInstance().taskInfo = null;
                    }
                    return;
                default:
                    return;
            }
            // Reached from modes -36, 35 and 42. An open sub-view is closed first, and only a base
            // view goes on to the quest check and reset.
            if (state != 0) {
                state = 0;
                setCoords(1, 4, 2);
                return;
            }
            // Once every quest entry is completed, the menu selects its first item
            if (PendingAction.getInstance().entries != null) {
                // An empty entries vector counts as all completed and also triggers select(1). A
                // null vector skips the scan. The first incomplete entry stops the scan without
                // selecting anything.
                short index = 0;
                while (true) {
                    if (index >= PendingAction.getInstance().entries.size()) {
                        MenuManager.getInstance().select((short) 1);
                        break;
                    }
                    if (!((QuestEntry) PendingAction.getInstance().entries.elementAt(index)).completed) {
                        break;
                    }
                    index++;
                }
            }
            resetState();
            return;
        }
        // Reached only from the modes that break out of the labelled block. A hidden screen gets
        // the same popup and selection cleanup as modes 35 and 42. A visible one only hides and
        // restores its coordinates.
        if (!this.visible) {
            if (MenuManager.getInstance().popup != null) {
                MenuManager.getInstance().popup = null;
                PendingAction.getInstance().popupShown = false;
            }
            PendingAction.getInstance().selectedId = -1;
            if (state != 0) {
                state = 0;
                setCoords(1, 4, 2);
            } else {
                resetState();
            }
        }
        if (this.visible) {
            this.visible = false;
            setCoords(1, 4, 2);
        }
    }

    /**
     * One step in the current mode. keyRepeat is set to 1 on every call before the mode branch
     * runs.
     */
    private void tick() {
        NetworkManager.getInstance().keyRepeat = 1;
        switch (mode) {
            case -127:
                // After the delay, the slide advances. Reaching the limit hands off from the first
                // panel to the second, or switches the second panel off and sets Scene.ready.
                if (slideTime >= slideDelay) {
                    slidePos += slideStep;
                    if (slidePos >= slideLimit) {
                        slidePos = slideLimit;
                        if (PendingAction.getInstance().firstPanel != null && PendingAction.getInstance().firstPanel.isActive()) {
                            if (PendingAction.getInstance().secondPanel != null) {
                                PendingAction.getInstance().firstPanel.setActive(false);
                                PendingAction.getInstance().secondPanel.setActive(true);
                            }
                            break;
                        }
                        if (PendingAction.getInstance().secondPanel != null && PendingAction.getInstance().secondPanel.isActive()) {
                            PendingAction.getInstance().secondPanel.setActive(false);
                            Scene.ready = true;
                        }
                    }
                    break;
                }
                // Before the delay, panels switch at once. The first panel hands off to the second
                // if there is one; otherwise it turns off, hides the cursor and sets Scene.ready.
                // A lone second panel toggles, and Scene.ready follows it inversely.
                if (PendingAction.getInstance().firstPanel != null && PendingAction.getInstance().firstPanel.isActive()) {
                    if (PendingAction.getInstance().secondPanel != null) {
                        PendingAction.getInstance().firstPanel.setActive(false);
                        PendingAction.getInstance().secondPanel.setActive(true);
                        break;
                    }
                    PendingAction.getInstance().firstPanel.setActive(false);
                    PendingAction.cursor.setVisible(false);
                    Scene.ready = true;
                    break;
                }
                if (PendingAction.getInstance().secondPanel != null) {
                    if (PendingAction.getInstance().secondPanel.isActive()) {
                        PendingAction.getInstance().secondPanel.setActive(false);
                        Scene.ready = true;
                        break;
                    }
                    PendingAction.getInstance().secondPanel.setActive(true);
                    Scene.ready = false;
                }
                break;
            case -91:
            case -89:
            case -87:
            case -51:
            case -48:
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
                stepList((byte) 1);
                break;
            case -86:
                // contentTop grows by one font height per step only while it is below
                // secondaryLimit, and the list steps only when it grows.
                if (contentTop < secondaryLimit) {
                    contentTop += GameConfig.fontHeight;
                    stepList((byte) 1);
                }
                break;
            case -85:
                // The idle timer is reset on each step in this mode.
                NetworkManager.idleTime = 0L;
                stepList((byte) 1);
                break;
            case -83:
            case -80:
            case -10:
                // The cursor moves within the window first, then the window scrolls. At
                // selectedIndex 0 and scrollTop 0 nothing changes.
                if (selectedIndex > 0) {
                    --selectedIndex;
                } else if (scrollTop > 0) {
                    --scrollTop;
                }
                break;
            case -81:
                // While menu.pendingFlag is false, the confirm dialog steps down until its count
                // is 0. It is then deactivated and pendingFlag is set, which stops further steps.
                if (!menu.pendingFlag) {
                    if (confirmDialog.isActive()) {
                        if (confirmDialog.getCount() != 0) {
                            confirmDialog.step();
                        } else {
                            confirmDialog.setActive(false);
                            menu.pendingFlag = true;
                        }
                    }
                }
                break;
            case -72:
            case -35:
                handleKey((byte) 1);
                break;
            case -70:
            case 40:
            case 41:
            case 44:
                moveCursor((byte) 1);
                break;
            case -50:
            case -7:
                if (contentKind == 3) {
                    stepList((byte) 1);
                } else {
                    bar.advance();
                }
                break;
            case -44:
                stepList((byte) 1);
                break;
            case -43:
                // The order of the checks matters. An active subList owns each step. Otherwise a
                // pending flag hands off to subList at index 0 and shows the cursor. Otherwise
                // mainList steps, and when its count is 0 it deactivates, sets pendingFlag,
                // updates the tabs and sends -1.
                if (PendingAction.getInstance().subList.isActive()) {
                    if (PendingAction.getInstance().subList.getCount() != 0) {
                        PendingAction.getInstance().subList.step();
                        this.onSubCommand((byte) 10);
                    } else {
                        onMenuCommand((byte) -1);
                    }
                    return;
                }

                if (menu.pendingFlag) {
                    menu.pendingFlag = false;
                    PendingAction.getInstance().subList.setActive(true);
                    PendingAction.getInstance().subList.setSelected((byte) 0, true);
                    this.onSubCommand((byte) 10);
                    PendingAction.cursor.setVisible(true);
                    return;
                }

                if (PendingAction.getInstance().mainList.isActive()) {
                    if (PendingAction.getInstance().mainList.getCount() != 0) {
                        PendingAction.getInstance().mainList.step();
                        this.onSubCommand(GameConfig.listStep);
                    } else {
                        PendingAction.getInstance().mainList.setActive(false);
                        menu.pendingFlag = true;
                        this.updateTabState();
                        this.onSubCommand((byte) -1);
                    }
                    return;
                }
                break;
            case -39:
                // While otherBag.pendingFlag is set, nothing steps. That flag is set when subList
                // runs out. The cascade otherwise matches mode -43, using menu command codes 2 and
                // 3.
                if (PendingAction.getInstance().otherBag.pendingFlag) {
                    return;
                }

                if (PendingAction.getInstance().subList.isActive()) {
                    if (PendingAction.getInstance().subList.getCount() != 0) {
                        PendingAction.getInstance().subList.step();
                        this.onMenuCommand((byte) 2);
                    } else {
                        PendingAction.getInstance().subList.setActive(false);
                        PendingAction.getInstance().otherBag.pendingFlag = true;
                        this.onMenuCommand((byte) -1);
                    }
                    return;
                }

                if (menu.pendingFlag) {
                    menu.pendingFlag = false;
                    PendingAction.getInstance().subList.setActive(true);
                    PendingAction.getInstance().subList.setSelected((byte) 0, true);
                    this.onMenuCommand((byte) 2);
                    PendingAction.cursor.setVisible(true);
                    return;
                }

                if (PendingAction.getInstance().mainList.isActive()) {
                    if (PendingAction.getInstance().mainList.getCount() != 0) {
                        PendingAction.getInstance().mainList.step();
                        this.onMenuCommand((byte) 3);
                    } else {
                        PendingAction.getInstance().mainList.setActive(false);
                        menu.pendingFlag = true;
                        this.onMenuCommand((byte) -1);
                    }
                    return;
                }
                break;
            case -26:
            case -25:
                bar.advance();
                break;
            case -19: {
                // pageIndex is decremented only if the result stays at 0 or above, so 0 stays 0.
                if (PendingAction.getInstance().pageIndex - 1 < 0) {
                    break;
                }
                --PendingAction.getInstance().pageIndex;
                break;
            }
            case -11:
                // Once pendingFlag is set or mainList is inactive, steps stop. Otherwise mainList
                // steps and the table for menu.getSelectedId() is looked up in tableById through a
                // boxed Integer, then passed with the list value to handleCheck and showDetail.
                if (menu.pendingFlag || !PendingAction.getInstance().mainList.isActive()) {
                    break;
                }
                if (PendingAction.getInstance().mainList.getCount() == 0) {
                    PendingAction.getInstance().mainList.setActive(false);
                    menu.pendingFlag = true;
                    handleCheck(null, 0);
                    break;
                }
                PendingAction.getInstance().mainList.step();
                handleCheck((Hashtable) PendingAction.getInstance().tableById.get(new Integer(menu.getSelectedId())), PendingAction.getInstance().mainList.getValue());
                getInstance().showDetail((Hashtable) PendingAction.getInstance().tableById.get(new Integer(menu.getSelectedId())), PendingAction.getInstance().mainList.getValue());
                break;
            case -6:
                button.reset();
                break;
            case 1:
                // Only with an NPC request in progress and itemNames present. After the move, the
                // name at the new selection becomes the scroll text, at offset
                // GameConfig.scrollOffset - 38.
                if (PendingAction.getInstance().bProcRequestNpc && itemNames != null) {
                    if (selectedIndex > 0) {
                        --selectedIndex;
                    } else if (scrollTop > 0) {
                        --scrollTop;
                    }

                    setScrollText(itemNames[getSelectedIndex()], (short) (GameConfig.scrollOffset - 38));
                    break;
                }
                return;
            case 9:
                // At the top of the window, actionKind steps down toward 0 and selectedIndex is
                // pinned at 0. When scrollTop is also 0, columnCount is zeroed and drawing is
                // switched off.
                if (selectedIndex <= 0) {
                    if (actionKind > 0) {
                        --actionKind;
                    }
                    selectedIndex = (short) 0;
                }

                if (scrollTop == 0 && selectedIndex == 0) {
                    columnCount = 0;
                    drawEnabled = false;
                    selectedIndex = (short) 0;
                }

                if (actionKind == 2) {
                    moveCursor((byte) 1);
                } else if (actionKind == 1) {
                    tabIndex = -1;
                    showNotice();
                } else {
                    tabIndex = (byte) 0;
                }
                break;
            case 10:
                // In state 0, a pending flag restarts the button on the default table. An active
                // mainList steps; mode is 10 here, so the ternary always picks primaryTable. An
                // exhausted mainList sets actionKind 2 and pendingFlag. Otherwise the button
                // advances. State 1 only steps the list.
                if (state == 0) {
                    if (menu.pendingFlag) {
                        menu.pendingFlag = false;
                        actionKind = (byte) 0;
                        button.setActive(true);
                        handleCheck(PendingAction.getInstance().defaultTable, button.getCount());
                    } else if (PendingAction.getInstance().mainList.isActive()) {
                        if (PendingAction.getInstance().mainList.getCount() != 0) {
                            PendingAction.getInstance().mainList.step();
                            handleCheck(mode != -35 && mode != -72 ? PendingAction.getInstance().primaryTable : PendingAction.getInstance().secondaryTable, PendingAction.getInstance().mainList.getValue());
                        } else {
                            PendingAction.getInstance().mainList.setActive(false);
                            menu.pendingFlag = true;
                            actionKind = (byte) 2;
                            handleCheck(null, 0);
                        }
                    } else if (button.advance()) {
                        button.reset();
                        handleCheck(PendingAction.getInstance().defaultTable, button.getCount());
                    }
                } else if (state == 1) {
                    stepList((byte) 1);
                }
                break;
            case 11:
                // bar2 steps and lays out again only while its count is positive.
                if (bar2.getCount() > 0) {
                    bar2.step();
                    bar2.layout();
                }
                break;
            case 36:
            case 37:
            case 38:
            case 39:
                // Same cascade as mode 10, except that busy overrides both the pending flag and a
                // zero count. With pendingFlag set and not busy, control hands off to screen 10
                // and restarts from the default table.
                if (!menu.pendingFlag || busy) {
                    if (PendingAction.getInstance().mainList.isActive()) {
                        if (PendingAction.getInstance().mainList.getCount() != 0 || busy) {
                            PendingAction.getInstance().mainList.step();
                            handleCheck(mode != -35 && mode != -72 ? PendingAction.getInstance().primaryTable : PendingAction.getInstance().secondaryTable, PendingAction.getInstance().mainList.getValue());
                        } else {
                            PendingAction.getInstance().mainList.setActive(false);
                            menu.pendingFlag = true;
                            actionKind = (byte) 2;
                            handleCheck(null, 0);
                        }
                    } else if (button.advance()) {
                        button.reset();
                        handleCheck(PendingAction.getInstance().defaultTable, button.getCount());
                    }
                } else {
                    menu.pendingFlag = false;
                    actionKind = (byte) 0;
                    button.setActive(true);
                    openScreen((byte) 10, actionNames[0]);
                    handleCheck(PendingAction.getInstance().defaultTable, button.getCount());
                }
                break;
            case 60:
                // With 10 labels, optionIndex 5, subIndex 0 and page 2, one step gives optionIndex
                // 4 and page 1. With subIndex 2 instead, page stays at 2 and subIndex becomes 1.
                if (optionIndex > LabelsTable.labels.length - 1 || optionIndex <= 0) {
                    break;
                }
                --optionIndex;
                if (subIndex <= 0) {
                    --page;
                    if (page <= 0) {
                        page = 0;
                    }
                }

                if (optionIndex < LabelsTable.labels.length - 1 && subIndex > 0) {
                    --subIndex;
                }
                break;
            case 61:
                // Steps only while visible is false.
                if (!visible) {
                    this.stepList((byte) 1);
                }
                break;
            default:
                break;
        }
    }
}
