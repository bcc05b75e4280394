/*
 * Shows a numbered popup list of actions as a shared singleton, and turns the chosen row into game
 * requests and screen changes. A caller runs reset, then open with a return screen, a menu type
 * and the raw labels. open depends on reset, because setFrame writes into the frame array that
 * reset allocates, and setItems derives the bounds and panelRect that painting and the touch tests
 * read. handleKey moves the highlight (selectedIndex inside the visible window, scrollOffset for
 * the first visible item) or picks a row. executeItem then branches on menuType and on substrings
 * of the label, calls other singletons, and navigates to the return screen unless a branch
 * re-opened the menu.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Implements paint and setActive for Renderable. The constructor stores itself in the static
 * instance, so both getInstance and a plain new leave the newest menu as the shared one that other
 * code reaches.
 */
public class ActionMenu implements Renderable {

    /**
     * Passed as the last argument to GameController.drawFrame on every paint, and toggled through
     * setActive. The -39 branch of executeItem switches GameData.activeMenu off with it after any
     * of its labels.
     */
    public boolean active = false;
    /**
     * These fixed texts are used only by executeItem's branches. textTooFar is shown when a trade
     * or duel target fails the range check, textSent and textInvite wrap a word cut from a label,
     * and textGiveUp prefixes the give-up prompt. textCannotEquip prefixes the equip-refusal
     * message, textLevelTooLow, textBagFull and textCannotCast are shown on their checks,
     * textNoMaterial is shown on zero stock, and textExchange is matched as a label.
     */
    private final String textTooFar = "\u8ddd\u79bb\u592a\u8fdc\u4e86";
    private final String textSent = "\u5df2\u53d1\u51fa";
    private final String textInvite = "\u9080\u8bf7";
    private final String textGiveUp = "\u653e\u5f03";
    private final String textCannotEquip = "\u65e0\u6cd5\u88c5\u5907";
    private final String textLevelTooLow = "\u4f60\u7684\u7b49\u7ea7\u4e0d\u591f";
    private final String textCannotCast = "\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u65bd\u6cd5";
    private final String textBagFull = "\u4f60\u7684\u80cc\u5305\u6ee1\u4e86";
    private final String textUpgradeCost = "\u5347\u7ea7\u5c06\u82b1\u8d39";
    private final String textUpgradeSlots = "\u70b9\uff0c\u589e\u52a08\u683c";
    private final String textNoMaterial = "\u6750\u6599\u4e0d\u8db3";
    private final String textExchange = "\u5151\u3000\u3000\u6362";
    /**
     * Chooses the executeItem branch and the frame placement in open, and only type -1 gets the
     * two extra touch buttons in handleKey. It is also passed to InfoDialog and to many
     * openConfirm calls as the owner argument.
     */
    public byte menuType;
    /**
     * Row of the highlight inside the visible window, from 0 to visibleCount - 1. The item it
     * points at is selectedIndex + scrollOffset, which is what the fire key, the touch execute
     * paths and handlePointer's second tap run.
     */
    public byte selectedIndex;
    /**
     * Index of the item drawn in the first visible row. It stays 0 when all items fit, and it
     * ranges up to items.length - visibleCount when they do not.
     */
    private byte scrollOffset;
    /**
     * Number of rows drawn before the list starts to scroll, copied once from GameConfig.menuRows
     * in the constructor.
     */
    private byte visibleCount;
    /**
     * reset allocates three slots, but setItems replaces the array with four: total height, widest
     * label width, y of the first row, and x of the labels. paintItems and handlePointer read
     * index 3, so setItems must have run before either of them.
     */
    public short[] bounds;
    /**
     * x, y, width and height of the background panel from computeRect. handleKey passes it to
     * GameController.isTouchIn to decide whether a touch dismisses the menu.
     */
    public short[] panelRect;
    /**
     * Holds the labels after setItems has prefixed them with "1.", "2." and so on. The executeItem
     * label tests use indexOf, so the prefix never blocks a match.
     */
    public String[] items;
    /**
     * Three bytes handed to GameController.drawFrame on each paint. They are set by setFrame from
     * open and allocated by reset.
     */
    private byte[] frame;
    /**
     * Screen id passed to MessageBroker.navigateTo when the menu is dismissed or after an item has
     * run.
     */
    private byte returnScreen;
    private final byte menuLimit = 5;
    public static ActionMenu instance;
    public final int colorTint = 4631237;
    public final int colorWhite = 16777215;

    static {
        // Runs once when the class is loaded. initStatics then leaves instance null, so the first
        // getInstance call builds a new menu.
        Static.regClass(9);
        initStatics();
    }

    /**
     * Creates the menu lazily. The constructor assigns instance itself, which is why the result of
     * new is not stored here.
     */
    public static ActionMenu getInstance() {
        if (instance == null) {
            new ActionMenu();
        }
        return instance;
    }

    /**
     * visibleCount is copied here only. A later change to GameConfig.menuRows has no effect on
     * this object until a new ActionMenu is built.
     */
    public ActionMenu() {
        instance = this;
        this.visibleCount = GameConfig.menuRows;
    }

    /**
     * Puts the highlight and the scroll back at the top and allocates fresh frame, bounds and
     * panelRect arrays. Callers run it before open. The re-open paths in executeItem do the same,
     * so an old scroll position cannot point past the end of a shorter list.
     */
    public void reset() {
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        this.frame = new byte[3];
        this.bounds = new short[3];
        this.panelRect = new short[4];
    }

    /**
     * Clears the shared reference and drops the arrays. Afterwards getInstance builds a new menu,
     * and this object cannot paint or open again, because frame and bounds are null.
     */
    public void release() {
        instance = null;
        this.frame = null;
        this.bounds = null;
        this.items = null;
    }

    /**
     * Each value is narrowed to a byte. The 100 used by open fits, but a width of 200 would be
     * stored as -56.
     */
    private void setFrame(int x, int y, int w) {
        this.frame[0] = (byte) x;
        this.frame[1] = (byte) y;
        this.frame[2] = (byte) w;
    }

    /**
     * Selection and scroll are not touched here, so they keep whatever reset or earlier key
     * handling left. Types -3 and -4 get frame (0, 0, 2), type -1 gets (1, 100, 100), and every
     * other type gets (1, 0, 2).
     */
    public void open(byte returnScreen, byte type, String[] items) {
        this.returnScreen = returnScreen;
        this.setItems(items);
        this.menuType = type;

        if (type == -3 || type == -4) {
            this.setFrame(0, 0, 2);
        } else if (type == -1) {
            this.setFrame(1, 100, 100);
        } else {
            this.setFrame(1, 0, 2);
        }

    }


    /**
     * Draws in layers: the panel background first, then the rows on top of it, and last the frame
     * from the three frame bytes, which also receives the active flag.
     */
    public void paint(Graphics g) {
        this.paintFrame(g);
        this.paintItems(g);
        GameController.getInstance().drawFrame(g, this.frame[0], this.frame[1], this.frame[2], this.active);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Only the first matching key branch runs. Codes 65536 or 262144 execute or set focusMode,
     * 131072 leaves or sets fieldState, 8192 and 4096 move the highlight, and any other key is
     * read as a direct item number. Touch input is examined afterwards in the same call.
     */
    public void handleKey(int keyCode) {
        // If either of the two codes reports held, the item under the highlight runs at once, with
        // focusMode cleared. If it only reports pressed, focusMode becomes 1 and nothing runs yet.
        if (GameController.getInstance().isHeld(65536) || GameController.getInstance().isHeld(262144)) {
            GameController.getInstance().focusMode = 0;
            byte selected = (byte) (this.selectedIndex + this.scrollOffset);
            this.executeItem(selected);
        } else if (GameController.getInstance().wasPressed(65536) || GameController.getInstance().wasPressed(262144)) {
            GameController.getInstance().focusMode = 1;
        } else if (GameController.getInstance().isHeld(131072)) {
            GameController.getInstance().fieldState = 0;
            MessageBroker.getInstance().navigateTo(this.returnScreen);
        } else if (GameController.getInstance().wasPressed(131072)) {
            GameController.getInstance().fieldState = 1;
        } else if (GameController.getInstance().wasPressed(8192)) {
            // maxDisplay is visibleCount: below the last visible row the highlight moves down,
            // otherwise the list scrolls by one. Moving down from the last item therefore
            // lands on row 0 with scrollOffset 0. With four items: row 3 becomes index 4 and
            // offset 1, then 1 >= 4 - 5 + 1 = 0 resets both to 0.
            byte maxDisplay = this.visibleCount;
            // The length is narrowed to a byte, so the wrap arithmetic below assumes at most 127
            // labels. With 130 labels it would see -126.
            byte totalItems = (byte) this.items.length;

            if (this.selectedIndex < (maxDisplay < totalItems ? maxDisplay - 1 : totalItems - 1)) {
                ++this.selectedIndex;
            } else {
                this.selectedIndex = (byte) (maxDisplay - 1);
                ++this.scrollOffset;
                // With eight items and five rows, the highlight stops on row 4 and each further
                // step raises the offset through 1, 2 and 3. The next step makes the offset 4, and
                // 4 >= 8 - 5 + 1 = 4 sends both back to the top.
                if (this.scrollOffset >= totalItems - maxDisplay + 1) {
                    this.scrollOffset = 0;
                    this.selectedIndex = 0;
                }
            }
        } else if (GameController.getInstance().wasPressed(4096)) {
            byte maxDisplay = this.visibleCount;
            byte totalItems = (byte) this.items.length;

            // On the top row the scroll offset is stepped back first. Only when it drops below 0
            // does the selection wrap to the last item, with offset 0 when all items fit (four
            // items: row 0 goes to row 3). A positive offset, set by scrolling down or by the
            // numeric-key path, is decremented without moving the highlight.
            if (this.selectedIndex <= 0) {
                this.selectedIndex = 0;
                --this.scrollOffset;
                if (this.scrollOffset < 0) {
                    // With eight items and five rows, wrapping upward from the top sets the offset
                    // to 3 and the row to 4, so the highlight lands on item 7, the last one.
                    this.scrollOffset = (byte) (maxDisplay < totalItems ? totalItems - maxDisplay : 0);
                    this.selectedIndex = (byte) (maxDisplay < totalItems ? maxDisplay - 1 : totalItems - 1);
                }
            } else {
                --this.selectedIndex;
            }
        } else {
            // The polled byte counts as an item index only when it lies in 0 to items.length - 1.
            // Negative or larger values fall through with no effect.
            byte candidate = GameController.getInstance().pollKeyCode(false);
            if (candidate >= 0 && candidate < this.items.length) {
                GameController.getInstance().focusMode = 0;
                // With visibleCount 5 and candidate 7 the highlight goes to row 4 with
                // scrollOffset 3.
                if (candidate >= this.visibleCount) {
                    this.selectedIndex = (byte) (this.visibleCount - 1);
                    this.scrollOffset = (byte) (candidate - this.visibleCount + 1);
                } else {
                    this.selectedIndex = candidate;
                    this.scrollOffset = 0;
                }
                // The index is passed straight through. After the assignments above, row plus
                // offset equals it as well (4 + 3 = 7 in the example), so later paints show the
                // same item highlighted.
                this.executeItem(candidate);
            }
        }

        // Touch is handled only when the controller reports touch input active and a pointer down,
        // and it runs after whichever key branch matched above.
        if (GameController.getInstance().touchActive && GameController.getInstance().pointerDown) {
            // Only type -1 has the two 54 by 24 buttons at the left and right screen edges. Their
            // top is screenHeight - footerHeight - 53; with a height of 320 and a footer of 20
            // that is y 247. The left one executes the highlighted item and the right one
            // navigates back.
            if (this.menuType == -1) {
                if (GameController.getInstance().hitTest(0,
                        GameConfig.screenHeight - GameConfig.footerHeight - 27 - 26, 54, 24)) {
                    GameController.getInstance().focusMode = 0;
                    this.executeItem((byte) (this.selectedIndex + this.scrollOffset));
                } else if (GameController.getInstance().hitTest(GameConfig.screenWidth - 54,
                        GameConfig.screenHeight - GameConfig.footerHeight - 27 - 26, 54, 24)) {
                    GameController.getInstance().fieldState = 0;
                    MessageBroker.getInstance().navigateTo(this.returnScreen);
                }
            }

            // isPointerDown executes the highlighted item. Otherwise a drag, or isTouchIn
            // reporting true for panelRect, dismisses the menu. Anything else goes to
            // handlePointer, which hit-tests the individual rows.
            if (GameController.getInstance().isPointerDown()) {
                GameController.getInstance().focusMode = 0;
                this.executeItem((byte) (this.selectedIndex + this.scrollOffset));
            } else if (GameController.getInstance().isDragging()
                    || GameController.getInstance().isTouchIn(this.panelRect[0],
                    this.panelRect[1],
                    this.panelRect[2],
                    this.panelRect[3])) {
                GameController.getInstance().fieldState = 0;
                MessageBroker.getInstance().navigateTo(this.returnScreen);
            } else {
                this.handlePointer();
            }
        }

    }

    /**
     * Runs the action for one item index. The label text at that index picks the action inside the
     * branch for menuType. The first label test that matches ends the branch with break. Unless
     * needNavigateBack was cleared, the menu then navigates to returnScreen.
     */
    private void executeItem(byte slotIndex) {
        // Cleared only by the branches that call reset and open again with new labels. Navigating
        // back after that would leave the list that was just opened.
        boolean needNavigateBack = true;
        // The index must lie inside items. The key path checks its candidate, and the other
        // callers add selectedIndex and scrollOffset, which stay inside the list.
        String label = this.items[slotIndex];

        // Stored before the dispatch, so anything the branch calls can read which row was chosen
        // from GameData.
        GameData.getInstance().selectedRow = slotIndex;

        // A menuType with no case reaches default and only performs the common navigate back at
        // the end.
        switch (this.menuType) {

            // Only the one label test does anything here. navigateTo(3) runs before the shared
            // navigateTo(returnScreen) at the end of the method, so both screen changes happen in
            // that order.
            case -127: {
                if (label.indexOf("\u63a5\u53d7\u4efb\u52a1") != -1) {
                    UsePanel.getInstance().acceptTask((byte) 0, (byte) 0);
                    MessageBroker.getInstance().navigateTo(3);
                }
                break;
            }

            // Forum menu. The post is the postList element at UsePanel's selected index and is
            // looked up only when postList exists. Viewing marks the controller busy and requests
            // the post by id, the second label opens a blank post form, and the third opens a
            // reply carrying the post's id, title and author.
            case -85: {
                ForumPost post = null;
                if (GameData.getInstance().postList != null) {
                    post = (ForumPost) GameData.getInstance().postList.elementAt(UsePanel.getInstance().getSelectedIndex());
                }
                if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                    GameController.getInstance().setBusy(true);
                    ActionSender.getInstance().viewPost(post.id);
                    break;
                }
                if (label.indexOf("\u53d1\u3000\u3000\u5e16") != -1) {
                    MessageForm.getInstance().openPostForm();
                    break;
                }
                if (label.indexOf("\u56de\u3000\u3000\u590d") != -1) {
                    MessageForm.getInstance().openReply(post.id, post.title, post.author);
                    break;
                }
                // own and featured posts have no action here
                break;
            }

            // Shop menu shared by two types. The first test does not break, so after buyItem the
            // else-if chain below is still evaluated against the same label. Any refusal text goes
            // into action and is shown once at the end of the branch.
            case -72:
            case -35: {
                if (label.indexOf("\u8d2d\u4e70\u7269\u54c1") != -1) {
                    UsePanel.getInstance().buyItem();
                }
                String action = null;
                if (label.indexOf("\u5f00\u542f\u5546\u5e97") != -1) {
                    // Opening needs a shopTable that is non-null and non-empty. The request is
                    // sent only while PlayerInfo.current.shopOpen is false; otherwise one of the
                    // two refusal texts is queued.
                    if (GameData.getInstance().shopTable != null
                            && !GameData.getInstance().shopTable.isEmpty()) {
                        if (PlayerInfo.current.shopOpen) {
                            action = "\u60a8\u7684\u5546\u5e97\u5df2\u5f00\u542f";
                        } else {
                            GameController.getInstance().setBusy(true);
                            ActionSender.getInstance().openShop();
                        }
                    } else {
                        action = "\u60a8\u7684\u644a\u4f4d\u6ca1\u6709\u5546\u54c1";
                    }
                } else if (label.indexOf("\u5173\u95ed\u5546\u5e97") != -1) {
                    // Closing asks ServerLink for screen 17 only while the shop is open. Otherwise
                    // a refusal text is queued.
                    if (PlayerInfo.current.shopOpen) {
                        ServerLink.getInstance().requestScreen((byte) 17);
                    } else {
                        action = "\u60a8\u7684\u5546\u5e97\u672a\u5f00\u542f";
                    }
                } else if (label.indexOf("\u66f4\u6539\u5e97\u540d") != -1) {
                    MessageForm.getInstance().showState((byte) -101);
                } else if (label.indexOf("\u67e5\u770b\u5c5e\u6027") != -1) {
                    // Category 0 reads the shop entry under shopSelector's slot and category 2
                    // reads the bag entry under itemSelector's slot; other categories do nothing.
                    // In both, an empty description calls clearEntry for that table and slot, then
                    // creates the dialog and closes it straight away. A non-empty description is
                    // shown in the dialog instead.
                    if (UsePanel.getInstance().category == 0) {
                        CharacterInfo item = (CharacterInfo) GameData.getInstance().shopTable
                                .get(new Integer(UsePanel.getInstance().shopSelector.getSlotId()));
                        String itemIntro = item.description;
                        String itemName = item.name;
                        int itemColor = item.nameColor;
                        if (itemIntro.equals("")) {
                            ServerLink.getInstance().clearEntry(
                                    GameData.getInstance().shopTable,
                                    UsePanel.getInstance().shopSelector.getSlotId());
                            new InfoDialog(itemName, itemColor, this.menuType);
                            InfoDialog.getInstance().close();
                        } else {
                            new InfoDialog(itemName, itemColor, this.menuType);
                            InfoDialog.getInstance().setText(itemIntro);
                        }
                    } else if (UsePanel.getInstance().category == 2) {
                        CharacterInfo item = (CharacterInfo) GameData.getInstance().bagTable
                                .get(new Integer(GameData.getInstance().itemSelector.getSlotId()));
                        String itemIntro = item.description;
                        String itemName = item.name;
                        int itemColor = item.nameColor;
                        if (itemIntro.equals("")) {
                            ServerLink.getInstance().clearEntry(
                                    GameData.getInstance().bagTable,
                                    GameData.getInstance().itemSelector.getSlotId());
                            new InfoDialog(itemName, itemColor, this.menuType);
                            InfoDialog.getInstance().close();
                        } else {
                            new InfoDialog(itemName, itemColor, this.menuType);
                            InfoDialog.getInstance().setText(itemIntro);
                        }
                    }
                } else if (label.indexOf("\u66f4\u6539\u4ef7\u683c") != -1) {
                    // The prompt text is built from a prefix, the item name and a suffix.
                    // inputMode 3 is set before promptInput, so the entry is handled as a price
                    // change, with 999999999 as the upper bound and this row index passed along.
                    String newItemName = ((CharacterInfo) GameData.getInstance().shopTable
                            .get(new Integer(UsePanel.getInstance().shopSelector.getSlotId()))).name;
                    StringBuffer sb = new StringBuffer();
                    sb.append("\u8bf7\u8f93\u5165");
                    sb.append(newItemName);
                    sb.append("\u7684\u53d8\u66f4\u4ef7\u683c\uff1a");
                    GameData.getInstance().inputMode = 3;
                    UsePanel.getInstance().promptInput(sb.toString(), 999999999, -1, slotIndex);
                } else if (label.indexOf("\u64a4\u9500\u5546\u54c1") != -1) {
                    // The item is looked up under shopSelector's slot. isSelfListed decides
                    // whether the withdrawal is handled locally or sent to the server with the
                    // item's serverId.
                    CharacterInfo item = (CharacterInfo) GameData.getInstance().shopTable
                            .get(new Integer(UsePanel.getInstance().shopSelector.getSlotId()));
                    // Local path: the entry is removed, shopCount drops by one, and the table
                    // becomes null once empty. removeShopEntry then receives that possibly null
                    // table with the slot. Both paths clear selectedSlot to -1 and refresh the
                    // items afterwards.
                    if (item.isSelfListed) {
                        GameData.getInstance().shopTable.remove(new Integer(UsePanel.getInstance().shopSelector.getSlotId()));
                        UsePanel.getInstance().shopCount--;
                        if (GameData.getInstance().shopTable.isEmpty()) {
                            GameData.getInstance().shopTable = null;
                        }
                        UsePanel.getInstance().removeShopEntry(
                                GameData.getInstance().shopTable,
                                UsePanel.getInstance().shopSelector.getSlotId());
                    } else {
                        GameController.getInstance().setBusy(true);
                        ActionSender.getInstance().withdrawItem(
                                UsePanel.getInstance().shopSelector.getSlotId(), item.serverId);
                    }
                    UsePanel.getInstance().selectedSlot = -1;
                    UsePanel.getInstance().refreshItems();
                } else if (label.indexOf("\u5546\u54c1\u4e0a\u67b6") != -1) {
                    // Listing is refused once shopCount reaches maxStallSize. With a limit of 8
                    // and 8 listed, the refusal text is shown and no prompt opens.
                    if (UsePanel.getInstance().shopCount >= GameData.getInstance().maxStallSize) {
                        GameController.getInstance().showMessage("\u65e0\u6cd5\u518d\u6dfb\u52a0\u7269\u54c1");
                    } else {
                        CharacterInfo item = (CharacterInfo) GameData.getInstance().bagTable
                                .get(new Integer(GameData.getInstance().itemSelector.getSlotId()));
                        // Only items with tradeLock 0 can be listed. A stack of more than one
                        // first asks for a quantity up to the stack size (inputMode 0). A single
                        // item asks for the total price directly (inputMode 2, bound 999999999).
                        if (item.tradeLock == 0) {
                            short amount = item.stackCount;
                            if (amount > 1) {
                                GameData.getInstance().inputMode = 0;
                                UsePanel.getInstance().promptInput("\u8f93\u5165\u6dfb\u52a0\u6570\u91cf\uff1a",
                                        amount, -1, (byte) 0);
                            } else {
                                GameData.getInstance().inputMode = 2;
                                UsePanel.getInstance().promptInput("\u8f93\u5165\u51fa\u552e\u7269\u54c1\u603b\u4ef7\uff1a",
                                        999999999, -1, (byte) -1);
                            }
                        } else {
                            GameController.getInstance().showMessage("\u8be5\u7269\u54c1\u65e0\u6cd5\u4ea4\u6613");
                        }
                    }
                }
                if (action != null) {
                    GameController.getInstance().showMessage(action);
                }
                break;
            }

            // Friend-group menu in two stages, kept apart by UsePanel.groupToggle. When it is
            // false, the chosen friendGroups row is sent with groupToggle set true. When it is
            // true, the friendGroupInfo row decides the outcome. Nothing happens unless friendList
            // and friendGroupInfo are both non-null.
            case -51: {
                if (GameData.getInstance().friendList != null && GameData.getInstance().friendGroupInfo != null) {
                    if (UsePanel.getInstance().groupToggle) {
                        // Columns 2, 0 and 3 of the string row are parsed as group id, mode and
                        // status. Byte.parseByte throws NumberFormatException for text that is not
                        // a number between -128 and 127.
                        byte groupId = Byte.parseByte(
                                ((String[]) GameData.getInstance().friendGroupInfo.elementAt(slotIndex))[2]);
                        byte mode = Byte.parseByte(
                                ((String[]) GameData.getInstance().friendGroupInfo.elementAt(slotIndex))[0]);
                        // The mode is stored on UsePanel before the status test, so the
                        // first-stage request below later sends the mode recorded here as
                        // groupType.
                        UsePanel.getInstance().groupType = mode;
                        byte status = Byte.parseByte(
                                ((String[]) GameData.getInstance().friendGroupInfo.elementAt(slotIndex))[3]);
                        // Status 0 with mode 1 adds the selected friend as a relation, except when
                        // the name equals the player's own name, which only shows a message.
                        if (status == 0 && mode == 1) {
                            Friend entry = (Friend) GameData.getInstance().friendList
                                    .elementAt(UsePanel.getInstance().getSelectedIndex());
                            if (entry.name.equals(PlayerInfo.current.playerName)) {
                                GameController.getInstance().showMessage("\u4e0d\u80fd\u52a0\u81ea\u5df1\u4e3a\u597d\u53cb");
                                break;
                            }
                            ActionSender.getInstance().addRelation((byte) 2, (byte) 1, entry.name);
                            break;
                        }
                        if (status == 0 && mode != 1) {
                            GameController.getInstance().setBusy(true);
                            ActionSender.getInstance().sendTargetedAction((byte) 1, groupId,
                                    UsePanel.getInstance().groupId, mode, (byte) 0);
                            break;
                        }
                        // Status 1 rebuilds the menu with one label per friendGroups element. Each
                        // label is column 1 of the matching element in the Vector stored under
                        // this mode in friendsByGroup. The new menu returns to screen 5 and keeps
                        // needNavigateBack false. Any other status only breaks.
                        if (status == 1) {
                            UsePanel.getInstance().groupToggle = false;
                            if (GameData.getInstance().friendGroups != null) {
                                Vector entries = (Vector) GameData.getInstance().friendsByGroup
                                        .get(new Integer(mode));
                                String[] groupList = new String[GameData.getInstance().friendGroups.size()];
                                for (int i = 0; i < groupList.length; i++) {
                                    groupList[i] = ((String[]) entries.elementAt(i))[1];
                                }
                                needNavigateBack = false;
                                reset();
                                open((byte) 5, this.menuType, groupList);
                            }
                        }
                        break;
                    }
                    // First stage: the toggle is set before the request, so the next pick from
                    // this menu takes the second-stage path above.
                    UsePanel.getInstance().groupToggle = true;
                    byte groupId = Byte.parseByte(
                            ((String[]) GameData.getInstance().friendGroups.elementAt(slotIndex))[2]);
                    byte focused = Byte.parseByte(
                            ((String[]) GameData.getInstance().friendGroups.elementAt(slotIndex))[0]);
                    GameController.getInstance().setBusy(true);
                    ActionSender.getInstance().sendTargetedAction((byte) 1, groupId,
                            UsePanel.getInstance().groupId, UsePanel.getInstance().groupType, focused);
                }
                break;
            }

            // Actions on GameData.selectedFriend. Form labels set MessageForm.subject and show
            // state 20. The confirmation path opens screen 7 and passes menuType to openConfirm.
            // The two team actions mark the controller busy and send teamAction codes 4 and 3.
            case -50: {
                if (label.indexOf("\u8bbe\u7f6e\u604b\u4eba") != -1) {
                    MessageForm.getInstance().subject = "\u6dfb\u3000\u3000\u52a0";
                    MessageForm.getInstance().showState((byte) 20);
                    break;
                }
                if (label.indexOf("\u7ed3\u5a5a\u8bf4\u660e") != -1) {
                    new InfoDialog("\u5a5a\u59fb\u5173\u7cfb", 0, this.menuType);
                    InfoDialog.getInstance().setText("\u5a5a\u59fb\u63d0\u793a\uff1a\u4f60\u597d\uff0c\u5728\u7231\u60c5\u503c\u5230\u8fbe3000\u540e\uff0c\u4f60\u53ef\u4ee5\u643a\u5e26\u7ed3\u5a5a\u6212\u6307\u548c\u4f60\u7684\u604b\u4eba\u7ec4\u961f\u53bb\u627e\u6708\u8001\u767b\u8bb0\u7ed3\u5a5a\u3002");
                    break;
                }
                if (label.indexOf("\u79c1\u3000\u3000\u804a") != -1) {
                    MessageForm.getInstance().openChat(GameData.getInstance().selectedFriend.name);
                    break;
                }
                if (label.indexOf("\u5206\u3000\u3000\u624b") != -1) {
                    MessageBroker.getInstance().openScreen((byte) 7);
                    ChatManager.getInstance().openConfirm(this.menuType,
                            "\u4f60\u786e\u5b9a\u4e8e" + GameData.getInstance().selectedFriend.name
                                    + "\u5206\u624b\u5417\uff1f", (byte) 2);
                    break;
                }
                if (label.indexOf("\u9080\u8bf7\u7ec4\u961f") != -1) {
                    ActionSender.getInstance().inviteTeam(GameData.getInstance().selectedFriend.name);
                    break;
                }
                if (label.indexOf("\u4f20\u3000\u3000\u9001") != -1) {
                    GameController.getInstance().setBusy(true);
                    ActionSender.getInstance().teamAction((byte) 4);
                    break;
                }
                if (label.indexOf("\u5f3a\u5236\u79bb\u5a5a") != -1) {
                    GameController.getInstance().setBusy(true);
                    ActionSender.getInstance().teamAction((byte) 3);
                }
                break;
            }

            // Actions on a sideList entry, found by findIndex with UsePanel.listKind. Nothing runs
            // when sideList is null. Viewing creates the info dialog first and asks for the player
            // by id when the entry is online, otherwise by name.
            case -48: {
                if (UsePanel.getInstance().sideList != null) {
                    Friend entry = (Friend) UsePanel.getInstance().sideList.elementAt(
                            UsePanel.getInstance().findIndex((byte) UsePanel.getInstance().listKind,
                                    UsePanel.getInstance().sideList));
                    if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                        new InfoDialog("\u4eba\u7269\u8d44\u6599", 0, this.menuType);
                        GameController.getInstance().setBusy(true);
                        if (entry.online) {
                            ActionSender.getInstance().requestPlayerInfo((byte) 1, entry.id, "");
                            break;
                        }
                        ActionSender.getInstance().viewPlayerByName(entry.name);
                        break;
                    }
                    if (label.indexOf("\u79c1\u3000\u3000\u804a") != -1) {
                        MessageForm.getInstance().openChat(entry.name);
                        break;
                    }
                    if (label.indexOf("\u9080\u8bf7\u7ec4\u961f") != -1) {
                        ActionSender.getInstance().inviteTeam(entry.name);
                        break;
                    }
                    if (label.indexOf("\u9057        \u5f03") != -1) {
                        MessageBroker.getInstance().openScreen((byte) 7);
                        ChatManager.getInstance().openConfirm(this.menuType,
                                "\u662f\u5426\u8981\u4e0e" + entry.name
                                        + "\u8131\u79bb\u5e08\u5f92\u5173\u7cfb\uff1f", (byte) 2);
                        break;
                    }
                    if (label.indexOf("\u8131        \u79bb") != -1) {
                        MessageBroker.getInstance().openScreen((byte) 7);
                        ChatManager.getInstance().openConfirm(this.menuType,
                                "\u662f\u5426\u8981\u4e0e" + entry.name
                                        + "\u8131\u79bb\u5e08\u5f92\u5173\u7cfb\uff1f", (byte) 2);
                    }
                }
                break;
            }

            // The label is not examined: any row starts a talk request for the current map
            // target's id.
            case -45:
                ActionSender.getInstance().talkTo(GameData.getInstance().mapTarget.id);
                break;

            // Item list backed by postList. Viewing shows the entry's title, passes count as the
            // second InfoDialog argument (the slot other branches use for a colour), and shows the
            // body.
            case -44: {
                if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                    ItemEntry entry = (ItemEntry) GameData.getInstance().postList
                            .elementAt(UsePanel.getInstance().getSelectedIndex());
                    String title = entry.title;
                    int count = entry.count;
                    String body = entry.body;
                    new InfoDialog(title, count, this.menuType);
                    InfoDialog.getInstance().setText(body);
                    break;
                }
                // Exchange is refused when the entry's stock is zero or below. Otherwise, and also
                // for any other label, transactItem receives the visible row and the scroll offset
                // as two separate shorts, not their sum.
                if (label.indexOf(this.textExchange) != -1) {
                    if (((ItemEntry) GameData.getInstance().postList
                            .elementAt(UsePanel.getInstance().getSelectedIndex())).stock <= 0) {
                        GameController.getInstance().showMessage(this.textNoMaterial);
                        break;
                    }
                    ActionSender.getInstance().transactItem((short) this.selectedIndex, (short) this.scrollOffset, 0);
                    break;
                }
                ActionSender.getInstance().transactItem((short) this.selectedIndex, (short) this.scrollOffset, 0);
                break;
            }

            case -43: {
                Hashtable slotTable = null;
                CharacterInfo selectedItem = null;
                byte slot = 0;
                // Storage menu. The source table and slot depend on GameConfig.screenMode. Mode 10
                // uses storageTable with recipeSelector's slot. Modes 21 to 25 use the groupTable
                // entry keyed by groupKeys at categorySelector's id, with itemSelector's slot.
                // Other modes leave both the table and the item null.
                switch (GameConfig.screenMode) {
                    case 10:
                        slotTable = GameData.getInstance().storageTable;
                        slot = GameData.getInstance().recipeSelector.getSlotId();
                        if (slotTable != null && slotTable.containsKey(new Integer(slot))) {
                            selectedItem = (CharacterInfo) slotTable.get(new Integer(slot));
                        }
                        break;
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25: {
                        String groupKey = GameData.getInstance().groupKeys[UsePanel.getInstance().categorySelector.getSelectedId()];
                        slotTable = (Hashtable) GameData.getInstance().groupTable.get(groupKey);
                        slot = GameData.getInstance().itemSelector.getSlotId();
                        if (slotTable != null && slotTable.containsKey(new Integer(slot))) {
                            selectedItem = (CharacterInfo) slotTable.get(new Integer(slot));
                        }
                        break;
                    }
                    default:
                        break;
                }
                if (label.indexOf("\u67e5\u770b\u5c5e\u6027") != -1) {
                    if (selectedItem != null) {
                        String itemName = selectedItem.name;
                        int itemColor;
                        // A hasCustomColor of 0 selects the fixed colour 6579300 instead of the
                        // item's own nameColor. The same rule recurs in the later item views.
                        if (selectedItem.hasCustomColor == 0) {
                            itemColor = 6579300;
                        } else {
                            itemColor = selectedItem.nameColor;
                        }
                        String desc = selectedItem.description;
                        byte itemEnhance = selectedItem.enhanceLevel;
                        // An empty description calls clearEntry for this table and slot, and
                        // builds the title with an enhancement suffix when enhanceLevel is
                        // positive: name "X" at level 3 becomes "X +3". The dialog is then closed
                        // at once. The non-empty path shows the bare name and the description.
                        if (desc.equals("")) {
                            ServerLink.getInstance().clearEntry(slotTable, slot);
                            new InfoDialog(itemName + (itemEnhance > 0 ? " +" + itemEnhance : ""),
                                    itemColor, this.menuType);
                            InfoDialog.getInstance().close();
                            break;
                        }
                        new InfoDialog(itemName, itemColor, this.menuType);
                        InfoDialog.getInstance().setText(desc);
                    }
                    break;
                }
                // Taking out and depositing behave the same way. A stack larger than one prompts
                // for a quantity bounded by UsePanel.inputMax; a single item calls transactItem
                // with this row index, 0 and 1.
                if (label.indexOf("\u53d6\u3000\u3000\u51fa") != -1) {
                    if (selectedItem.stackCount > 1) {
                        UsePanel.getInstance().promptInput("\u8f93\u5165\u6570\u91cf",
                                UsePanel.getInstance().inputMax, 0, (byte) 0);
                        break;
                    }
                    ActionSender.getInstance().transactItem((short) slotIndex, (short) 0, 1);
                    break;
                }
                if (label.indexOf("\u5b58\u3000\u3000\u5165") != -1) {
                    if (selectedItem.stackCount > 1) {
                        UsePanel.getInstance().promptInput("\u8f93\u5165\u6570\u91cf",
                                UsePanel.getInstance().inputMax, 0, (byte) 0);
                        break;
                    }
                    ActionSender.getInstance().transactItem((short) slotIndex, (short) 0, 1);
                }
                break;
            }

            case -39: {
                if (label.indexOf("\u67e5\u770b\u5c5e\u6027") != -1) {
                    Hashtable recipesTable = null;
                    CharacterInfo item = null;
                    byte slot = 0;
                    // Trade-list menu. The item view looks in skillTable under typeSelector's id
                    // with recipeSelector's slot in screen mode 2, and in the groupTable entry
                    // with itemSelector's slot in mode 3. No dialog appears when nothing is found.
                    switch (GameConfig.screenMode) {
                        case 2: {
                            byte tabId = GameData.getInstance().typeSelector.getSelectedId();
                            recipesTable = (Hashtable) GameData.getInstance().skillTable.get(new Integer(tabId));
                            slot = GameData.getInstance().recipeSelector.getSlotId();
                            if (recipesTable != null && recipesTable.containsKey(new Integer(slot))) {
                                item = (CharacterInfo) recipesTable.get(new Integer(slot));
                            }
                            break;
                        }
                        case 3: {
                            String groupKey = GameData.getInstance().groupKeys[UsePanel.getInstance().categorySelector.getSelectedId()];
                            recipesTable = (Hashtable) GameData.getInstance().groupTable.get(groupKey);
                            slot = GameData.getInstance().itemSelector.getSlotId();
                            if (recipesTable != null && recipesTable.containsKey(new Integer(slot))) {
                                item = (CharacterInfo) recipesTable.get(new Integer(slot));
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    if (item != null) {
                        String itemName = item.name;
                        int itemColor;
                        if (item.hasCustomColor == 0) {
                            itemColor = 6579300;
                        } else {
                            itemColor = item.nameColor;
                        }
                        String itemIntro = item.description;
                        byte itemEnhance = item.enhanceLevel;
                        if (itemIntro.equals("")) {
                            ServerLink.getInstance().clearEntry(recipesTable, slot);
                            new InfoDialog(itemName + (itemEnhance > 0 ? " +" + itemEnhance : ""),
                                    itemColor, this.menuType);
                            InfoDialog.getInstance().close();
                        } else {
                            new InfoDialog(itemName, itemColor, this.menuType);
                            InfoDialog.getInstance().setText(itemIntro);
                        }
                    }
                } else if (label.indexOf("\u51fa\u3000\u3000\u552e") != -1) {
                    // The single sell and buy labels call tradeSelected directly; the multiple
                    // variants prompt for a quantity bounded by inputMax.
                    UsePanel.getInstance().tradeSelected();
                } else if (label.indexOf("\u51fa\u552e\u591a\u4e2a") != -1) {
                    UsePanel.getInstance().promptInput("\u8f93\u5165\u6570\u91cf",
                            UsePanel.getInstance().inputMax, 0, (byte) 0);
                } else if (label.indexOf("\u8d2d\u3000\u3000\u4e70") != -1) {
                    UsePanel.getInstance().tradeSelected();
                } else if (label.indexOf("\u8d2d\u4e70\u591a\u4e2a") != -1) {
                    UsePanel.getInstance().promptInput("\u8f93\u5165\u6570\u91cf",
                            UsePanel.getInstance().inputMax, 0, (byte) 0);
                }
                // Runs after every label in this branch, including labels that matched nothing, so
                // the active menu in GameData is always switched off here.
                GameData.activeMenu.setActive(false);
                break;
            }

            case -36: {
                if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                    // Mail menu. Viewing opens the mail at the selected index and clears
                    // ServerLink.detailOpen; composing starts with empty recipient and subject.
                    UsePanel.getInstance().openMail(UsePanel.getInstance().getSelectedIndex());
                    ServerLink.getInstance().detailOpen = false;
                    break;
                }
                if (label.indexOf("\u5199  \u90ae   \u4ef6") != -1) {
                    MessageForm.getInstance().openCompose("", "");
                    break;
                }
                if (label.indexOf("\u5220\u3000\u3000\u9664") != -1) {
                    MessageBroker.getInstance().openScreen((byte) 7);
                    ChatManager.getInstance().openConfirm(this.menuType,
                            "\u4f60\u786e\u5b9a\u5220\u9664\u8fd9\u5c01\u90ae\u4ef6\u5417\uff1f", (byte) 2);
                    break;
                }
                if (label.indexOf("\u56de\u3000\u3000\u590d") != -1) {
                    String sender = ((MailEntry) GameData.getInstance().postList
                            .elementAt(UsePanel.getInstance().getSelectedIndex())).sender;
                    StringBuffer sb = new StringBuffer();
                    sb.append(PlayerInfo.current.playerName);
                    sb.append("\u56de\u3000\u3000\u590d".substring(0, 1));
                    sb.append("\u56de\u3000\u3000\u590d".substring(3));
                    MessageForm.getInstance().openCompose(sender, sb.toString());
                }
                break;
            }

            case -33:
            case -32:
            case -31: {
                // Members are paged 20 at a time: pageIndex 2 and row 3 give (2 - 1) * 20 + 3 =
                // 23. The sum is kept as an int, so page 7 row 8 gives 128.
                int memberIndex = (GameData.getInstance().pageIndex - 1) * 20
                        + UsePanel.getInstance().getSelectedIndex();
                // The member comes from postList at the computed paged index. Every label in this
                // branch uses that same entry.
                Friend member = (Friend) GameData.getInstance().postList.elementAt(memberIndex);
                // Viewing creates the info dialog before marking the controller busy. An online
                // member is requested by id and an offline one by name.
                if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                    new InfoDialog("\u4eba\u7269\u8d44\u6599", 0, this.menuType);
                    GameController.getInstance().setBusy(true);
                    if (member.online) {
                        ActionSender.getInstance().requestPlayerInfo((byte) 1, member.id, "");
                        break;
                    }
                    ActionSender.getInstance().viewPlayerByName(member.name);
                    break;
                }
                if (label.indexOf("\u79c1\u3000\u3000\u804a") != -1) {
                    MessageForm.getInstance().openChat(member.name);
                    break;
                }
                if (label.indexOf("\u53d1\u9001\u90ae\u4ef6") != -1) {
                    MessageForm.getInstance().openCompose(member.name, "");
                    break;
                }
                // All three add labels share one path: MessageForm.subject is set and state 20 is
                // shown.
                if (label.indexOf("\u6dfb\u52a0\u597d\u53cb") != -1
                        || label.indexOf("\u6dfb\u52a0\u4ec7\u4eba") != -1
                        || label.indexOf("\u6dfb\u52a0\u9ed1\u540d") != -1) {
                    MessageForm.getInstance().subject = "\u6dfb\u3000\u3000\u52a0";
                    MessageForm.getInstance().showState((byte) 20);
                    break;
                }
                if (label.indexOf("\u5220\u3000\u3000\u9664") != -1) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("\u662f\u5426\u5c06" + member.name + "\u5220\u9664\uff1f");
                    MessageBroker.getInstance().openScreen((byte) 7);
                    ChatManager.getInstance().openConfirm(this.menuType, sb.toString(), (byte) 2);
                    break;
                }
                if (label.indexOf("\u9080\u8bf7\u7ec4\u961f") != -1) {
                    ActionSender.getInstance().inviteTeam(member.name);
                    break;
                }
                // With an active chat the name-input form opens and the list refreshes. Without
                // one, a compose form addressed to the member opens instead.
                if (label.indexOf("\u6dfb\u52a0\u6635\u79f0") != -1) {
                    if (GameData.getInstance().activeChat != null) {
                        MessageForm.getInstance().openNameInput(member.name);
                        UsePanel.getInstance().refreshList();
                        break;
                    }
                    MessageForm.getInstance().openCompose(member.name, "");
                }
                break;
            }

            case -11: {
                // Point-shop menu. The recipe table comes from recipeTable under
                // categorySelector's id, and the item sits in it under itemSelector's slot.
                Hashtable recipesTable = (Hashtable) GameData.getInstance().recipeTable
                        .get(new Integer(UsePanel.getInstance().categorySelector.getSelectedId()));
                if (label.indexOf("\u8d2d\u4e70\u5355\u4e2a") != -1) {
                    GameData.getInstance().buyMode = 1;
                    int singlePrice = ((CharacterInfo) recipesTable
                            .get(new Integer(GameData.getInstance().itemSelector.getSlotId()))).pointCost;
                    // The purchase goes ahead when GameConfig.points is at least the item's
                    // pointCost. With 50 points and a price of 50, purchaseSingle runs. buyMode is
                    // set to 1 before the check in either case.
                    if (GameConfig.points >= singlePrice) {
                        UsePanel.getInstance().purchaseSingle();
                        break;
                    }
                    GameController.getInstance().showMessage("\u70b9\u6570\u4e0d\u8db3\uff0c\u8bf7\u5230\u5546\u57ce\u5145\u503c\uff0c\u53ef\u4eab\u66f4\u591a\u4f18\u60e0");
                    break;
                }
                if (label.indexOf("\u8d2d\u4e70\u591a\u4e2a") != -1) {
                    byte maxPurchase = ((CharacterInfo) recipesTable
                            .get(new Integer(GameData.getInstance().itemSelector.getSlotId()))).maxBuyCount;
                    // The quantity prompt is bounded by the item's maxBuyCount and carries this
                    // row index.
                    UsePanel.getInstance().promptInput("\u8f93\u5165\u8d2d\u4e70\u6570\u91cf", maxPurchase, 0, slotIndex);
                }
                break;
            }

            case -6: {
                if (label.indexOf("\u67e5\u770b\u5c5e\u6027") != -1) {
                    // Only the view label does anything here. The item comes from npcTable under
                    // equipSelector's selected slot, and the empty-description handling is the
                    // same as in the storage view.
                    CharacterInfo item = (CharacterInfo) GameData.getInstance().npcTable.get(
                            new Integer(UsePanel.getInstance().equipSelector.getSelectedSlot()));
                    if (item.description.equals("")) {
                        ServerLink.getInstance().clearEntry(GameData.getInstance().npcTable,
                                UsePanel.getInstance().equipSelector.getSelectedSlot());
                        new InfoDialog(item.name + (item.enhanceLevel > 0 ? " +" + item.enhanceLevel : ""),
                                item.nameColor, this.menuType);
                        InfoDialog.getInstance().close();
                        break;
                    }
                    new InfoDialog(item.name, item.nameColor, this.menuType);
                    InfoDialog.getInstance().setText(item.description);
                }
                break;
            }

            case -4:
                // Map menu. The mapAction codes 1 to 4 always carry ServerLink.selectedMapId and
                // MapInfo.areaId. The view and NPC-search labels also open screen 3 and show
                // prompts -90 and -91.
                if (label.indexOf("\u67e5\u770b") != -1) {
                    GameController.getInstance().setBusy(true);
                    ActionSender.getInstance().mapAction((byte) 1, ServerLink.getInstance().selectedMapId,
                            MapInfo.getInstance().areaId, 0);
                    MessageBroker.getInstance().openScreen((byte) 3);
                    UsePanel.getInstance().showPrompt((byte) -90, "\u5730\u56fe");
                    break;
                }
                if (label.indexOf("\u8fdb\u5165") != -1) {
                    // Entering is requested only when the selected map differs from the current
                    // one. targetMapId is then recorded for ServerLink; otherwise a message is
                    // shown.
                    if (ServerLink.getInstance().selectedMapId != MapInfo.getInstance().currentMapId) {
                        GameController.getInstance().setBusy(true);
                        ActionSender.getInstance().mapAction((byte) 2, ServerLink.getInstance().selectedMapId,
                                MapInfo.getInstance().areaId, 0);
                        ServerLink.getInstance().targetMapId = ServerLink.getInstance().selectedMapId;
                        break;
                    }
                    GameController.getInstance().showMessage("\u5df2\u5904\u4e8e\u5f53\u524d\u573a\u666f");
                    break;
                }
                if (label.indexOf("\u67e5\u627eNPC") != -1) {
                    GameController.getInstance().setBusy(true);
                    ActionSender.getInstance().mapAction((byte) 3, ServerLink.getInstance().selectedMapId,
                            MapInfo.getInstance().areaId, 0);
                    MessageBroker.getInstance().openScreen((byte) 3);
                    UsePanel.getInstance().showPrompt((byte) -91, "\u5730\u56fe");
                    break;
                }
                // navigateTo(5) runs first, and the shared navigateTo(returnScreen) at the end of
                // the method follows it.
                if (label.indexOf("\u8fd4\u56de") != -1) {
                    MessageBroker.getInstance().navigateTo(5);
                    break;
                }
                if (label.indexOf("\u4e16\u754c\u5730\u56fe") != -1) {
                    // mapViewMode is set to 2 before either path. Data already held for this area
                    // is shown at once; otherwise a request is sent and screen 4 is requested.
                    ServerLink.getInstance().mapViewMode = 2;
                    if (!ServerLink.getInstance().hasMapData((byte) 2, MapInfo.getInstance().areaId)) {
                        GameController.getInstance().setBusy(true);
                        ActionSender.getInstance().mapAction((byte) 4, ServerLink.getInstance().selectedMapId,
                                MapInfo.getInstance().areaId, 0);
                        ServerLink.getInstance().requestScreen((byte) 4);
                        break;
                    }
                    ServerLink.getInstance().showWorldMap();
                }
                break;

            case -3: {
                // The response is 1 only when the label contains the first of ChatManager's
                // response labels, which also marks the controller busy. The second label and any
                // other text both answer 0.
                int response = 0;
                if (label.indexOf(ChatManager.getInstance().responseLabels[0]) != -1) {
                    response = 1;
                    GameController.getInstance().setBusy(true);
                } else if (label.indexOf(ChatManager.getInstance().responseLabels[1]) != -1) {
                    response = 0;
                }
                // The answer reads the pending request at getRequestIndex before removeRequest
                // discards that index. Reversing the two calls would send the serverId of a
                // different request, or fail on an empty list.
                ActionSender.getInstance().answerRequest((short) ((CharacterInfo) GameData.getInstance().pendingRequests
                        .elementAt(ChatManager.getInstance().getRequestIndex())).serverId, (byte) response);
                ChatManager.getInstance().removeRequest((short) ChatManager.getInstance().getRequestIndex());
                break;
            }

            // Actions on GameData.tradeTarget. Opening the shop sends openShopPanel followed by
            // shopAction 1. Viewing opens screen 3 and prompt -6 before the request.
            case -1: {
                if (label.indexOf("\u6253\u5f00\u5546\u5e97") != -1) {
                    GameController.getInstance().setBusy(true);
                    ActionSender.getInstance().openShopPanel();
                    ActionSender.getInstance().shopAction((byte) 1);
                    break;
                }
                if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                    MessageBroker.getInstance().openScreen((byte) 3);
                    UsePanel.getInstance().showPrompt((byte) -6, GameData.getInstance().tradeTarget.name);
                    GameController.getInstance().setBusy(true);
                    ActionSender.getInstance().viewPlayer(GameData.getInstance().tradeTarget.id);
                    break;
                }
                if (label.indexOf("\u79c1\u3000\u3000\u804a") != -1) {
                    MessageForm.getInstance().openChat(GameData.getInstance().tradeTarget.name);
                    break;
                }
                if (label.indexOf("\u4ea4\u3000\u3000\u6613") != -1) {
                    // Trading requires canSendTo for the target's x, y and z with argument 6. The
                    // notice is textSent plus the first and last characters of the label plus
                    // textInvite, shown before the request; otherwise textTooFar is shown.
                    if (PlayerInfo.current.canSendTo(GameData.getInstance().tradeTarget.x,
                            GameData.getInstance().tradeTarget.y, (byte) 6, GameData.getInstance().tradeTarget.z)) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(this.textSent);
                        sb.append("\u4ea4\u3000\u3000\u6613".substring(0, 1));
                        sb.append("\u4ea4\u3000\u3000\u6613".substring(3));
                        sb.append(this.textInvite);
                        GameController.getInstance().showMessage(sb.toString());
                        GameController.getInstance().setBusy(true);
                        ActionSender.getInstance().tradeAction((byte) 1, GameData.getInstance().tradeTarget.id);
                        break;
                    }
                    GameController.getInstance().showMessage(this.textTooFar);
                    break;
                }
                if (label.indexOf("\u51b3\u3000\u3000\u6597") != -1) {
                    // Dueling is allowed only on map types 1 and 3. After that it uses the same
                    // range test and notice as trading, but it sends tradeOffer without marking
                    // the controller busy.
                    if (MapInfo.getInstance().mapType != 1 && MapInfo.getInstance().mapType != 3) {
                        GameController.getInstance().showMessage("\u8be5\u5730\u56fe\u4e0d\u53ef\u51b3\u6597");
                        break;
                    }
                    if (PlayerInfo.current.canSendTo(GameData.getInstance().tradeTarget.x,
                            GameData.getInstance().tradeTarget.y, (byte) 6, GameData.getInstance().tradeTarget.z)) {
                        StringBuffer sb2 = new StringBuffer();
                        sb2.append(this.textSent);
                        sb2.append("\u51b3\u3000\u3000\u6597".substring(0, 1));
                        sb2.append("\u51b3\u3000\u3000\u6597".substring(3));
                        sb2.append(this.textInvite);
                        GameController.getInstance().showMessage(sb2.toString());
                        ActionSender.getInstance().tradeOffer(GameData.getInstance().tradeTarget.id, (byte) 1);
                        break;
                    }
                    GameController.getInstance().showMessage(this.textTooFar);
                    break;
                }
                if (label.indexOf("\u52a0\u4e3a\u597d\u53cb") != -1) {
                    ActionSender.getInstance().addRelation((byte) 2, (byte) 1, GameData.getInstance().tradeTarget.name);
                    break;
                }
                if (label.indexOf("\u961f\u4f0d\u9080\u8bf7") != -1) {
                    ActionSender.getInstance().inviteTeam(GameData.getInstance().tradeTarget.name);
                    break;
                }
                // The two invitations show a notice in colour 16642234 naming the target, then
                // send sendInvite with codes 2 and 1.
                if (label.indexOf("\u62dc\u3000\u3000\u5e08") != -1) {
                    GameController.getInstance().showColoredMessage(
                            "\u5df2\u5411" + GameData.getInstance().tradeTarget.name
                                    + "\u53d1\u51fa\u62dc\u5e08\u8bf7\u6c42", 16642234);
                    ActionSender.getInstance().sendInvite((byte) 2, GameData.getInstance().tradeTarget.id);
                    break;
                }
                if (label.indexOf("\u6536\u3000\u3000\u5f92") != -1) {
                    GameController.getInstance().showColoredMessage(
                            "\u5df2\u5411" + GameData.getInstance().tradeTarget.name
                                    + "\u53d1\u51fa\u6536\u5f92\u9080\u8bf7", 16642234);
                    ActionSender.getInstance().sendInvite((byte) 1, GameData.getInstance().tradeTarget.id);
                    break;
                }
                if (label.indexOf("\u9080\u8bf7\u5165\u5e2e") != -1) {
                    ActionSender.getInstance().addByName(GameData.getInstance().tradeTarget.name);
                    break;
                }
                if (label.indexOf("\u52a0\u9ed1\u540d\u5355") != -1) {
                    ActionSender.getInstance().addRelation((byte) 2, (byte) 2, GameData.getInstance().tradeTarget.name);
                }
                break;
            }

            // Trade window. The view label picks its table by ChatManager.tradeTab: tab 0 reads
            // tradeTableA under tradeSelector's slot, tab 1 reads tradeTableB under
            // stallSelector's slot, and tab 4 reads bagTable under itemSelector's slot. Other tabs
            // show nothing.
            case 9: {
                if (label.indexOf("\u67e5\u770b\u5c5e\u6027") != -1) {
                    if (ChatManager.getInstance().tradeTab == 0) {
                        CharacterInfo item = (CharacterInfo) GameData.getInstance().tradeTableA
                                .get(new Integer(ChatManager.getInstance().tradeSelector.getSlotId()));
                        String itemIntro = item.description;
                        String itemName = item.name;
                        int itemColor = item.nameColor;
                        if (itemIntro.equals("")) {
                            ServerLink.getInstance().clearEntry(GameData.getInstance().tradeTableA,
                                    ChatManager.getInstance().tradeSelector.getSlotId());
                            new InfoDialog(itemName, itemColor, this.menuType);
                            InfoDialog.getInstance().close();
                            break;
                        }
                        new InfoDialog(itemName, itemColor, this.menuType);
                        InfoDialog.getInstance().setText(itemIntro);
                        break;
                    }
                    if (ChatManager.getInstance().tradeTab == 1) {
                        CharacterInfo item = (CharacterInfo) GameData.getInstance().tradeTableB
                                .get(new Integer(ChatManager.getInstance().stallSelector.getSlotId()));
                        String itemIntro = item.description;
                        String itemName = item.name;
                        int itemColor = item.nameColor;
                        if (itemIntro.equals("")) {
                            ServerLink.getInstance().clearEntry(GameData.getInstance().tradeTableB,
                                    ChatManager.getInstance().stallSelector.getSlotId());
                            new InfoDialog(itemName, itemColor, this.menuType);
                            InfoDialog.getInstance().close();
                            break;
                        }
                        new InfoDialog(itemName, itemColor, this.menuType);
                        InfoDialog.getInstance().setText(itemIntro);
                        break;
                    }
                    if (ChatManager.getInstance().tradeTab == 4) {
                        CharacterInfo item = (CharacterInfo) GameData.getInstance().bagTable
                                .get(new Integer(GameData.getInstance().itemSelector.getSlotId()));
                        String itemIntro = item.description;
                        String itemName = item.name;
                        int itemColor = item.nameColor;
                        if (itemIntro.equals("")) {
                            ServerLink.getInstance().clearEntry(GameData.getInstance().bagTable,
                                    GameData.getInstance().itemSelector.getSlotId());
                            new InfoDialog(itemName, itemColor, this.menuType);
                            InfoDialog.getInstance().close();
                            break;
                        }
                        new InfoDialog(itemName, itemColor, this.menuType);
                        InfoDialog.getInstance().setText(itemIntro);
                    }
                    break;
                }
                if (label.indexOf("\u6dfb\u52a0\u7269\u54c1") != -1) {
                    CharacterInfo item = (CharacterInfo) GameData.getInstance().bagTable
                            .get(new Integer(GameData.getInstance().itemSelector.getSlotId()));
                    // In tradeMode 0 an item needs tradeLock 0. In any other mode it needs
                    // bindType 1. Failing either shows the untradeable message.
                    boolean canTrade = true;
                    if (GameData.getInstance().tradeMode == 0) {
                        if (item.tradeLock != 0) {
                            canTrade = false;
                        }
                    } else if (item.bindType != 1) {
                        canTrade = false;
                    }
                    if (canTrade) {
                        // A stack larger than one opens a quantity input up to stackCount. A
                        // single item is offered directly, and the table is created on first use.
                        if (item.stackCount > 1) {
                            ChatManager.getInstance().openInput("\u8f93\u5165\u4ea4\u6613\u6570\u91cf",
                                    item.stackCount, 1, (byte) 0);
                            break;
                        }
                        if (GameData.getInstance().tradeTableA == null) {
                            GameData.getInstance().tradeTableA = new Hashtable();
                        }
                        // Up to six offers fit. The server is told first, then the item is added
                        // locally with quantity 1, the trade slot is cleared to -1 and the view
                        // refreshes.
                        if (GameData.getInstance().tradeTableA.size() < 6) {
                            ActionSender.getInstance().offerItem(GameData.getInstance().tradeMode, item.serverId,
                                    (short) item.itemId, (short) 1);
                            ChatManager.getInstance().addTradeItem(GameData.getInstance().tradeTableA, item, (short) 1);
                            ChatManager.getInstance().tradeSlot = -1;
                            ChatManager.getInstance().refreshTrade();
                            break;
                        }
                        GameController.getInstance().showMessage("\u65e0\u6cd5\u518d\u6dfb\u52a0\u7269\u54c1");
                        break;
                    }
                    GameController.getInstance().showMessage("\u8be5\u7269\u54c1\u65e0\u6cd5\u4ea4\u6613");
                    break;
                }
                if (label.indexOf("\u64a4\u9500\u7269\u54c1") != -1) {
                    // Withdrawing needs an entry under tradeSelector's slot. The server removal
                    // uses the entry's serverId before the local entry is deleted, and the table
                    // is set to null once it is empty.
                    if (GameData.getInstance().tradeTableA != null
                            && GameData.getInstance().tradeTableA.containsKey(
                            new Integer(ChatManager.getInstance().tradeSelector.getSlotId()))) {
                        CharacterInfo item = (CharacterInfo) GameData.getInstance().tradeTableA
                                .get(new Integer(ChatManager.getInstance().tradeSelector.getSlotId()));
                        ActionSender.getInstance().removeOffer(item.serverId,
                                (short) ChatManager.getInstance().tradeSelector.getSlotId());
                        GameData.getInstance().tradeTableA.remove(
                                new Integer(ChatManager.getInstance().tradeSelector.getSlotId()));
                        if (GameData.getInstance().tradeTableA.isEmpty()) {
                            GameData.getInstance().tradeTableA = null;
                        }
                        ChatManager.getInstance().tradeSlot = -1;
                        ChatManager.getInstance().refreshTrade();
                    }
                    break;
                }
                if (label.indexOf("\u8f93\u5165\u91d1\u5e01") != -1) {
                    // A gold amount of zero only shows a message. Otherwise the input is bounded
                    // by PlayerInfo.gold.
                    if (PlayerInfo.gold == 0) {
                        GameController.getInstance().showMessage("\u91d1\u94b1\u4e3a0");
                        break;
                    }
                    ChatManager.getInstance().openInput("\u8f93\u5165\u4ea4\u6613\u91d1\u989d",
                            PlayerInfo.gold, 1, (byte) 0);
                    break;
                }
                if (label.indexOf("\u9501\u5b9a\u4ea4\u6613") != -1) {
                    ChatManager.getInstance().tradeLocked = true;
                    ActionSender.getInstance().lockTrade();
                    break;
                }
                // Confirming needs both this side's tradeLocked and the partner's partnerLocked.
                // Each missing lock has its own message, and only then is tradeAction 5 sent with
                // the trade session.
                if (label.indexOf("\u786e\u5b9a\u4ea4\u6613") != -1) {
                    if (!ChatManager.getInstance().tradeLocked) {
                        GameController.getInstance().showMessage("\u8bf7\u5148\u9501\u5b9a\u4ea4\u6613");
                        break;
                    }
                    if (!ChatManager.getInstance().partnerLocked) {
                        GameController.getInstance().showMessage("\u5bf9\u65b9\u672a\u9501\u5b9a\u4ea4\u6613\uff0c\u8bf7\u7b49\u5f85");
                        break;
                    }
                    ActionSender.getInstance().tradeAction((byte) 5, GameData.getInstance().tradeSession);
                }
                break;
            }

            case 10: {
                // Equipment menu. In panelMode 1 the item is the bag entry under itemSelector's
                // slot and the labels act on it. In any other mode the item is the equipped entry
                // under equipSelector's slot.
                if (UsePanel.getInstance().panelMode == 1) {
                    if (label.indexOf("\u67e5\u770b\u5c5e\u6027") == -1
                            && label.indexOf("\u67e5\u770b\u8be6\u60c5") == -1) {
                        if (label.indexOf("\u88c5\u3000\u3000\u5907") != -1) {
                            CharacterInfo item = (CharacterInfo) GameData.getInstance().bagTable
                                    .get(new Integer(GameData.getInstance().itemSelector.getSlotId()));
                            // Sealed items (sealed 1) are refused before any class check.
                            if (item.sealed == 1) {
                                GameController.getInstance().showMessage("\u65e0\u6cd5\u88c5\u5907\u5c01\u5370\u7269\u54c1");
                                break;
                            }
                            DebugLog.getInstance().log("byteEquipType:" + item.equipType);
                            boolean canEquip = false;
                            // The armour check runs when armorType is positive. The weapon check
                            // runs when equipType is 10 or more, and its result replaces the
                            // armour result. Items matching neither stay unequippable, so
                            // equipType values 1 to 5 reach the refusal unless the armour check
                            // passed.
                            if (item.armorType > 0) {
                                canEquip = EquipRules.checkArmor(PlayerInfo.current.job, item.armorType);
                            }
                            if (item.equipType >= 10) {
                                canEquip = EquipRules.checkWeapon(PlayerInfo.current.job, item.equipType);
                            }
                            if (canEquip) {
                                // A requiredLevel above the player's level is refused. Bind type 2
                                // with tradeLock 0 asks for confirmation with code 127 instead of
                                // sending the equip request.
                                if (item.requiredLevel > PlayerInfo.current.level) {
                                    GameController.getInstance().showMessage(this.textLevelTooLow);
                                    break;
                                }
                                // binds on equip: ask for confirmation first
                                if (item.bindType == 2 && item.tradeLock == 0) {
                                    MessageBroker.getInstance().openScreen((byte) 7);
                                    ChatManager.getInstance().openConfirm((byte) 127,
                                            "\u88c5\u5907\u540e\u7ed1\u5b9a\uff0c\u786e\u5b9a\u88c5\u5907\u5417\uff1f",
                                            (byte) 2);
                                    break;
                                }
                                GameController.getInstance().setBusy(true);
                                ActionSender.getInstance().equipmentAction((byte) 4,
                                        GameData.getInstance().itemSelector.getSlotId(), item.serverId);
                                break;
                            }
                            // The refusal text is textCannotEquip plus a word chosen first by
                            // armorType 1 to 3, then by equipType 1 to 5. Other values leave the
                            // prefix alone.
                            StringBuffer sb = new StringBuffer();
                            sb.append(this.textCannotEquip);
                            if (item.armorType == 1) {
                                sb.append("\u5e03\u7532");
                            } else if (item.armorType == 2) {
                                sb.append("\u8f7b\u7532");
                            } else if (item.armorType == 3) {
                                sb.append("\u91cd\u7532");
                            } else if (item.equipType == 1) {
                                sb.append("\u5315\u9996");
                            } else if (item.equipType == 2) {
                                sb.append("\u9524\u5b50");
                            } else if (item.equipType == 3) {
                                sb.append("\u6cd5\u6756");
                            } else if (item.equipType == 4) {
                                sb.append("\u5f13\u7bad");
                            } else if (item.equipType == 5) {
                                sb.append("\u5251");
                            }
                            GameController.getInstance().showMessage(sb.toString());
                            break;
                        }
                        if (label.indexOf("\u4e22\u3000\u3000\u5f03") != -1) {
                            StringBuffer sb = new StringBuffer();
                            sb.append("\u4e22\u3000\u3000\u5f03".substring(0, 1));
                            sb.append("\u4e22\u3000\u3000\u5f03".substring(3));
                            sb.append(" ");
                            sb.append(((CharacterInfo) GameData.getInstance().bagTable
                                    .get(new Integer(GameData.getInstance().itemSelector.getSlotId()))).name);
                            sb.append(" ");
                            sb.append("\uff1f");
                            MessageBroker.getInstance().openScreen((byte) 7);
                            ChatManager.getInstance().openConfirm((byte) 122, sb.toString(), (byte) 2);
                            break;
                        }
                        if (label.indexOf("\u6dfb\u3000\u3000\u52a0") != -1
                                || label.indexOf("\u6dfb\u52a0\u7269\u54c1") != -1) {
                            MessageForm.getInstance().insertItemTag(
                                    UsePanel.getInstance().panelMode,
                                    GameData.getInstance().itemSelector.getSlotId());
                            break;
                        }
                        if (label.indexOf("\u6253\u3000\u3000\u5b54") != -1) {
                            // With gems enabled, the non-zero entries in gemSlots are counted, and
                            // the cost is gemCosts at that count. Two opened sockets mean the
                            // third is offered at gemCosts[2]. The confirmation text takes its
                            // first form while openedCount + 1 is below 10, and its second form
                            // from the tenth socket on.
                            if (GameData.gemEnabled) {
                                byte[] sockets = ((CharacterInfo) GameData.getInstance().bagTable
                                        .get(new Integer(GameData.getInstance().itemSelector.getSlotId()))).gemSlots;
                                int openedCount = 0;
                                for (int i = 0; i < sockets.length; i++) {
                                    if (sockets[i] != 0) {
                                        openedCount++;
                                    }
                                }
                                byte stoneType = GameData.getInstance().gemBase;
                                int cost = GameData.getInstance().gemCosts[openedCount];
                                MessageBroker.getInstance().openScreen((byte) 7);
                                if (openedCount + 1 < 10) {
                                    ChatManager.getInstance().openConfirm((byte) 103,
                                            new StringBuffer()
                                                    .append("\u5f53\u524d\u53ef\u6253\u5b54\u4f4d\u4e3a\u7b2c")
                                                    .append(openedCount + 1)
                                                    .append("\u5b54\uff0c\u9700\u8981\u6253\u5b54\u77f31\u4e2a\uff0c\u9700\u8981\u91d1\u94b1")
                                                    .append(cost)
                                                    .append(",\u6253\u5b54\u6210\u529f\u7387100%\uff0c\u786e\u5b9a\u7ee7\u7eed\u5417\uff1f")
                                                    .toString(), (byte) 2);
                                    break;
                                }
                                ChatManager.getInstance().openConfirm((byte) 103,
                                        new StringBuffer()
                                                .append("\u5f53\u524d\u53ef\u6253\u5b54\u4f4d\u4e3a\u7b2c")
                                                .append(openedCount + 1)
                                                .append("\u5b54\uff0c\u9700\u8981\u6253\u5b54\u77f31\u4e2a\uff0c\u9700\u8981\u91d1\u94b1")
                                                .append(cost)
                                                .append(",#S3\u6253\u5b54\u6709\u5931\u8d25\u51e0\u7387\uff0c\u5982\u5931\u8d25\u4f1a\u5931\u53bb\u5f53\u524d\u88c5\u5907#E\uff0c\u786e\u5b9a\u7ee7\u7eed\u5417\uff1f")
                                                .toString(), (byte) 2);
                                break;
                            }
                            // With gems disabled, the request is sent at once without asking for
                            // confirmation.
                            GameController.getInstance().setBusy(true);
                            ActionSender.getInstance().openSocket();
                            break;
                        }
                        if (label.indexOf("\u9576\u3000\u3000\u5d4c") != -1) {
                            // Both socket labels record the bag slot as enchantTarget and show
                            // prompt 11. socketMode is set to 1 for the first and 2 for the
                            // second.
                            GameData.getInstance().enchantTarget = GameData.getInstance().itemSelector.getSlotId();
                            UsePanel.socketMode = 1;
                            UsePanel.getInstance().showPrompt((byte) 11, "\u9576\u5d4c\u5b9d\u77f3");
                            break;
                        }
                        if (label.indexOf("\u5265\u3000\u3000\u79bb") != -1) {
                            GameData.getInstance().enchantTarget = GameData.getInstance().itemSelector.getSlotId();
                            UsePanel.getInstance();
                            UsePanel.socketMode = 2;
                            UsePanel.getInstance().showPrompt((byte) 11, "\u9576\u5d4c\u5b9d\u77f3");
                        }
                        break;
                    }
                    // Reached only by the two view labels in bag mode, and shown the same way as
                    // the storage view, including the default colour and the enhancement suffix.
                    CharacterInfo item = (CharacterInfo) GameData.getInstance().bagTable
                            .get(new Integer(GameData.getInstance().itemSelector.getSlotId()));
                    String itemName = item.name;
                    int itemColor;
                    if (item.hasCustomColor == 0) {
                        itemColor = 6579300;
                    } else {
                        itemColor = item.nameColor;
                    }
                    String itemIntro = item.description;
                    byte itemEnhance = item.enhanceLevel;
                    if (itemIntro.equals("")) {
                        ServerLink.getInstance().clearEntry(GameData.getInstance().bagTable,
                                GameData.getInstance().itemSelector.getSlotId());
                        new InfoDialog(itemName + (itemEnhance > 0 ? " +" + itemEnhance : ""),
                                itemColor, this.menuType);
                        InfoDialog.getInstance().close();
                        break;
                    }
                    new InfoDialog(itemName, itemColor, this.menuType);
                    InfoDialog.getInstance().setText(itemIntro);
                    break;
                }
                // Non-bag mode: the equipped item under equipSelector's selected slot. Its view
                // adds the enhancement suffix only on the empty-description path, as elsewhere.
                CharacterInfo selectedItem = (CharacterInfo) GameData.getInstance()
                        .equippedTable.get(new Integer(UsePanel.getInstance().equipSelector.getSelectedSlot()));
                if (label.indexOf("\u67e5\u770b\u5c5e\u6027") != -1) {
                    if (selectedItem.description.equals("")) {
                        ServerLink.getInstance().clearEntry(GameData.getInstance().equippedTable,
                                UsePanel.getInstance().equipSelector.getSelectedSlot());
                        new InfoDialog(
                                selectedItem.name + (selectedItem.enhanceLevel > 0 ? " +" + selectedItem.enhanceLevel : ""),
                                selectedItem.nameColor, this.menuType);
                        InfoDialog.getInstance().close();
                        break;
                    }
                    new InfoDialog(selectedItem.name, selectedItem.nameColor, this.menuType);
                    InfoDialog.getInstance().setText(selectedItem.description);
                    break;
                }
                if (label.indexOf("\u5378\u3000\u3000\u4e0b") != -1) {
                    // Unequipping is refused only when the bag exists, is non-empty and holds at
                    // least maxBagSize items. With a limit of 24 and 24 items the message appears;
                    // a null bag lets the request through.
                    if (GameData.getInstance().bagTable != null
                            && !GameData.getInstance().bagTable.isEmpty()
                            && GameData.getInstance().bagTable.size() >= GameData.getInstance().maxBagSize) {
                        GameController.getInstance().showMessage(this.textBagFull);
                        break;
                    }
                    GameController.getInstance().setBusy(true);
                    ActionSender.getInstance().equipmentAction((byte) 2,
                            UsePanel.getInstance().equipSelector.getSelectedSlot(), selectedItem.serverId);
                    break;
                }
                if (label.indexOf("\u6dfb\u3000\u3000\u52a0") != -1
                        || label.indexOf("\u6dfb\u52a0\u7269\u54c1") != -1) {
                    MessageForm.getInstance().insertItemTag(
                            UsePanel.getInstance().panelMode,
                            UsePanel.getInstance().equipSelector.getSelectedSlot());
                }
                break;
            }

            case 34: {
                // Guild menu on the postList member at the selected index. Nothing happens when
                // postList is null.
                if (GameData.getInstance().postList != null) {
                    Friend selectedMember = (Friend) GameData.getInstance().postList
                            .elementAt(UsePanel.getInstance().getSelectedIndex());
                    if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                        new InfoDialog("\u4eba\u7269\u8d44\u6599", 0, this.menuType);
                        if (selectedMember.online) {
                            ActionSender.getInstance().requestPlayerInfo((byte) 1, selectedMember.id, "");
                            break;
                        }
                        ActionSender.getInstance().viewPlayerByName(selectedMember.name);
                        break;
                    }
                    if (label.indexOf("\u6dfb\u52a0\u6210\u5458") != -1) {
                        MessageForm.getInstance().subject = "\u6dfb\u52a0\u6210\u5458";
                        MessageForm.getInstance().showState((byte) 20);
                        break;
                    }
                    if (label.indexOf("\u79c1\u3000\u3000\u804a") != -1) {
                        MessageForm.getInstance().openChat(selectedMember.name);
                        break;
                    }
                    if (label.indexOf("\u9080\u8bf7\u7ec4\u961f") != -1) {
                        ActionSender.getInstance().inviteTeam(selectedMember.name);
                        break;
                    }
                    if (label.indexOf("\u52a0\u4e3a\u597d\u53cb") != -1) {
                        ActionSender.getInstance().addRelation((byte) 2, (byte) 1, selectedMember.name);
                        break;
                    }
                    if (label.indexOf("\u52a0\u4e3a\u9ed1\u540d") != -1) {
                        ActionSender.getInstance().addRelation((byte) 2, (byte) 2, selectedMember.name);
                        break;
                    }
                    if (label.indexOf("\u5e2e\u6d3e\u7ba1\u7406") != -1) {
                        // guildRole 1 is refused. Role 3 gets promote (when the member's role is
                        // 1), demote (when it is 2) and kick for anyone but itself, plus upgrade.
                        // Role 2 gets kick only. Any other role opens an empty list.
                        if (PlayerInfo.current.guildRole == 1) {
                            GameController.getInstance().showMessage("\u4f60\u6ca1\u6709\u6743\u9650");
                            break;
                        }
                        Vector tempList = new Vector();
                        if (PlayerInfo.current.guildRole == 3) {
                            if (!selectedMember.name.equals(PlayerInfo.current.playerName)) {
                                if (selectedMember.role == 1) {
                                    tempList.addElement("\u63d0\u5347\u804c\u4f4d");
                                }
                                if (selectedMember.role == 2) {
                                    tempList.addElement("\u964d\u4f4e\u804c\u4f4d");
                                }
                                tempList.addElement("\u8e22\u51fa\u5e2e\u6d3e");
                            }
                            tempList.addElement("\u5e2e\u6d3e\u5347\u7ea7");
                        } else if (PlayerInfo.current.guildRole == 2) {
                            tempList.addElement("\u8e22\u51fa\u5e2e\u6d3e");
                        }
                        String[] menuOptions = new String[tempList.size()];
                        for (short i = 0; i < tempList.size(); i++) {
                            menuOptions[i] = (String) tempList.elementAt(i);
                        }
                        // The menu re-opens in place with the new labels, returns to screen 5 and
                        // keeps the same menuType, so a second pick lands back in this branch.
                        needNavigateBack = false;
                        reset();
                        open((byte) 5, this.menuType, menuOptions);
                        break;
                    }
                    if (label.indexOf("\u5e2e\u6d3e\u4fe1\u606f") != -1) {
                        GameController.getInstance().setBusy(true);
                        ActionSender.getInstance().guildRequest((byte) 8, (byte) 0, 0);
                        break;
                    }
                    if (label.indexOf("\u9000\u51fa\u5e2e\u6d3e") != -1) {
                        MessageBroker.getInstance().openScreen((byte) 7);
                        ChatManager.getInstance().openConfirm(this.menuType,
                                "\u4f60\u786e\u5b9a\u8981\u9000\u51fa" + PlayerInfo.current.guildName + "\u5417\uff1f",
                                (byte) 2);
                        // positionAction records which confirmation was opened: 0 leave, 1
                        // promote, 2 demote, 3 kick, 4 upgrade.
                        GameData.getInstance().positionAction = 0;
                        break;
                    }
                    if (label.indexOf("\u63d0\u5347\u804c\u4f4d") != -1) {
                        MessageBroker.getInstance().openScreen((byte) 7);
                        ChatManager.getInstance().openConfirm(this.menuType,
                                "\u4f60\u786e\u5b9a\u8981\u628a" + selectedMember.name
                                        + "\u8bbe\u4e3a\u526f\u5e2e\u4e3b\u5417\uff1f", (byte) 2);
                        GameData.getInstance().positionAction = 1;
                        break;
                    }
                    if (label.indexOf("\u964d\u4f4e\u804c\u4f4d") != -1) {
                        MessageBroker.getInstance().openScreen((byte) 7);
                        ChatManager.getInstance().openConfirm(this.menuType,
                                "\u4f60\u786e\u5b9a\u8981\u628a" + selectedMember.name
                                        + "\u8bbe\u4e3a\u5e2e\u4f17\u5417\uff1f", (byte) 2);
                        GameData.getInstance().positionAction = 2;
                        break;
                    }
                    if (label.indexOf("\u8e22\u51fa\u5e2e\u6d3e") != -1) {
                        MessageBroker.getInstance().openScreen((byte) 7);
                        ChatManager.getInstance().openConfirm(this.menuType,
                                "\u4f60\u786e\u5b9a\u8981\u628a" + selectedMember.name
                                        + "\u8e22\u51fa\u5e2e\u6d3e\u5417\uff1f", (byte) 2);
                        GameData.getInstance().positionAction = 3;
                        break;
                    }
                    if (label.indexOf("\u5e2e\u6d3e\u5347\u7ea7") != -1) {
                        // Level 3 and above is refused. Otherwise the arrays are read at
                        // guildLevel - 1, so a level-1 guild shows level 2 with guildMemberCaps[0]
                        // and guildUpgradeCost[0].
                        if (PlayerInfo.current.guildLevel >= 3) {
                            GameController.getInstance().showMessage("\u5df2\u5230\u8fbe\u5e2e\u6d3e\u6700\u9ad8\u7b49\u7ea7");
                            break;
                        }
                        MessageBroker.getInstance().openScreen((byte) 7);
                        ChatManager.getInstance().openConfirm(this.menuType,
                                new StringBuffer().append("\u4f60\u786e\u5b9a\u8981\u5347\u7ea7\u5e2e\u6d3e\u4e3a")
                                        .append(PlayerInfo.current.guildLevel + 1).append("\u7ea7\uff08")
                                        .append(PlayerInfo.current.guildMemberCaps[PlayerInfo.current.guildLevel - 1])
                                        .append("\u4eba\uff09").append("\u82b1\u8d39")
                                        .append(PlayerInfo.current.guildUpgradeCost[PlayerInfo.current.guildLevel - 1])
                                        .append("\u91d1\u5e01\u5417\uff1f").toString(),
                                (byte) 2);
                        GameData.getInstance().positionAction = 4;
                    }
                }
                break;
            }

            case 35: {
                Friend selectedMember = null;
                // Team menu. The member is found with findIndex on UsePanel.listCursor and stays
                // null when teamMembers is null. The teamRole codes are 5, 7, 3 and 4 for the four
                // role actions.
                if (GameData.getInstance().teamMembers != null) {
                    selectedMember = (Friend) GameData.getInstance().teamMembers.elementAt(
                            UsePanel.getInstance().findIndex(UsePanel.getInstance().listCursor,
                                    GameData.getInstance().teamMembers));
                }
                if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                    new InfoDialog("\u4eba\u7269\u8d44\u6599", 0, this.menuType);
                    GameController.getInstance().setBusy(true);
                    ActionSender.getInstance().requestPlayerInfo((byte) 1, selectedMember.id, "");
                    break;
                }
                if (label.indexOf("\u9080\u8bf7\u7ec4\u961f") != -1) {
                    MessageForm.getInstance().subject = "\u9080\u8bf7\u7ec4\u961f";
                    MessageForm.getInstance().showState((byte) 20);
                    break;
                }
                if (label.indexOf("\u8f6c\u8ba9\u961f\u957f") != -1) {
                    GameController.getInstance().setBusy(true);
                    ActionSender.getInstance().teamRole((byte) 5, selectedMember.id);
                    break;
                }
                if (label.indexOf("\u5220\u9664\u961f\u5458") != -1) {
                    GameController.getInstance().setBusy(true);
                    ActionSender.getInstance().teamRole((byte) 7, selectedMember.id);
                    break;
                }
                if (label.indexOf("\u79bb\u5f00\u961f\u4f0d") != -1) {
                    GameController.getInstance().setBusy(true);
                    ActionSender.getInstance().leaveTeam();
                    break;
                }
                if (label.indexOf("\u4efb\u547d\u52a9\u624b") != -1) {
                    GameController.getInstance().setBusy(true);
                    ActionSender.getInstance().teamRole((byte) 3, selectedMember.id);
                    break;
                }
                if (label.indexOf("\u53d6\u6d88\u52a9\u624b") != -1) {
                    GameController.getInstance().setBusy(true);
                    ActionSender.getInstance().teamRole((byte) 4, selectedMember.id);
                    break;
                }
                if (label.indexOf("\u961f\u5458\u4f4d\u7f6e") != -1) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("\u53d8\u66f4\u5f53\u524d\u73a9\u5bb6\u5c0f\u961f\uff1f");
                    MessageBroker.getInstance().openScreen((byte) 7);
                    ChatManager.getInstance().openConfirm(this.menuType, sb.toString(), (byte) 2);
                    break;
                }
                if (label.indexOf("\u52a0\u4e3a\u597d\u53cb") != -1) {
                    ActionSender.getInstance().addRelation((byte) 2, (byte) 1, selectedMember.name);
                    break;
                }
                if (label.indexOf("\u79c1\u3000\u3000\u804a") != -1) {
                    MessageForm.getInstance().openChat(selectedMember.name);
                }
                break;
            }

            case 36: {
                // Bag item menu. Labels other than the two view labels act on the bag entry under
                // itemSelector's slot. Use sends useItem with code 2, and the shortcut gets the
                // name, shortcutKey and nameColor. Discarding confirms with code 123, and adding
                // inserts a tag through insertEmojiTag.
                if (label.indexOf("\u67e5\u770b\u5c5e\u6027") == -1
                        && label.indexOf("\u67e5\u770b\u8be6\u60c5") == -1) {
                    if (label.indexOf("\u4f7f\u3000\u3000\u7528") != -1) {
                        GameController.getInstance().setBusy(true);
                        ActionSender.getInstance().useItem((byte) 2, GameData.getInstance().itemSelector.getSlotId(),
                                ((CharacterInfo) GameData.getInstance().bagTable
                                        .get(new Integer(GameData.getInstance().itemSelector.getSlotId()))).serverId);
                        break;
                    }
                    if (label.indexOf("\u8bbe\u5feb\u6377\u952e") != -1) {
                        CharacterInfo item = (CharacterInfo) GameData.getInstance().bagTable
                                .get(new Integer(GameData.getInstance().itemSelector.getSlotId()));
                        UsePanel.getInstance().setShortcut(item.name, item.shortcutKey, item.nameColor);
                        break;
                    }
                    if (label.indexOf("\u4e22\u3000\u3000\u5f03") != -1) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("\u4e22\u3000\u3000\u5f03".substring(0, 1));
                        sb.append("\u4e22\u3000\u3000\u5f03".substring(3));
                        sb.append(" ");
                        sb.append(((CharacterInfo) GameData.getInstance().bagTable
                                .get(new Integer(GameData.getInstance().itemSelector.getSlotId()))).name);
                        sb.append(" ");
                        sb.append("\uff1f");
                        MessageBroker.getInstance().openScreen((byte) 7);
                        ChatManager.getInstance().openConfirm((byte) 123, sb.toString(), (byte) 2);
                        break;
                    }
                    if (label.indexOf("\u6dfb\u52a0\u7269\u54c1") != -1) {
                        MessageForm.getInstance().insertEmojiTag(this.menuType,
                                GameData.getInstance().itemSelector.getSlotId());
                    }
                    break;
                }
                // The two view labels share this path, with the same colour and suffix rules as
                // the other item views.
                CharacterInfo item = (CharacterInfo) GameData.getInstance().bagTable
                        .get(new Integer(GameData.getInstance().itemSelector.getSlotId()));
                String itemName = item.name;
                int itemColor;
                if (item.hasCustomColor == 0) {
                    itemColor = 6579300;
                } else {
                    itemColor = item.nameColor;
                }
                String itemDesc = item.description;
                byte itemEnhance = item.enhanceLevel;
                if (itemDesc.equals("")) {
                    ServerLink.getInstance().clearEntry(GameData.getInstance().bagTable,
                            GameData.getInstance().itemSelector.getSlotId());
                    new InfoDialog(itemName + (itemEnhance > 0 ? " +" + itemEnhance : ""),
                            itemColor, this.menuType);
                    InfoDialog.getInstance().close();
                    break;
                }
                new InfoDialog(itemName, itemColor, this.menuType);
                InfoDialog.getInstance().setText(itemDesc);
                break;
            }

            case 37: {
                // Same layout as case 36, but with no use or shortcut label. Discarding confirms
                // with code 124.
                if (label.indexOf("\u67e5\u770b\u5c5e\u6027") == -1
                        && label.indexOf("\u67e5\u770b\u8be6\u60c5") == -1) {
                    if (label.indexOf("\u4e22\u3000\u3000\u5f03") != -1) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("\u4e22\u3000\u3000\u5f03".substring(0, 1));
                        sb.append("\u4e22\u3000\u3000\u5f03".substring(3));
                        sb.append(" ");
                        sb.append(((CharacterInfo) GameData.getInstance().bagTable
                                .get(new Integer(GameData.getInstance().itemSelector.getSlotId()))).name);
                        sb.append(" ");
                        sb.append("\uff1f");
                        MessageBroker.getInstance().openScreen((byte) 7);
                        ChatManager.getInstance().openConfirm((byte) 124, sb.toString(), (byte) 2);
                        break;
                    }
                    if (label.indexOf("\u6dfb\u52a0\u7269\u54c1") != -1) {
                        MessageForm.getInstance().insertEmojiTag(this.menuType,
                                GameData.getInstance().itemSelector.getSlotId());
                    }
                    break;
                }
                CharacterInfo item = (CharacterInfo) GameData.getInstance().bagTable
                        .get(new Integer(GameData.getInstance().itemSelector.getSlotId()));
                String itemName = item.name;
                int itemColor;
                if (item.hasCustomColor == 0) {
                    itemColor = 6579300;
                } else {
                    itemColor = item.nameColor;
                }
                String itemDesc = item.description;
                byte itemEnhance = item.enhanceLevel;
                if (itemDesc.equals("")) {
                    ServerLink.getInstance().clearEntry(GameData.getInstance().bagTable,
                            GameData.getInstance().itemSelector.getSlotId());
                    new InfoDialog(itemName + (itemEnhance > 0 ? " +" + itemEnhance : ""),
                            itemColor, this.menuType);
                    InfoDialog.getInstance().close();
                    break;
                }
                new InfoDialog(itemName, itemColor, this.menuType);
                InfoDialog.getInstance().setText(itemDesc);
                break;
            }

            case 38: {
                // The item is looked up once, before the label tests. Use sends useItemAt with
                // code 2, and discarding confirms with code 125.
                CharacterInfo selectedItem = (CharacterInfo) GameData.getInstance().bagTable
                        .get(new Integer(GameData.getInstance().itemSelector.getSlotId()));
                if (label.indexOf("\u67e5\u770b\u5c5e\u6027") == -1
                        && label.indexOf("\u67e5\u770b\u8be6\u60c5") == -1) {
                    if (label.indexOf("\u4f7f\u3000\u3000\u7528") != -1) {
                        GameController.getInstance().setBusy(true);
                        ActionSender.getInstance().useItemAt((byte) 2, GameData.getInstance().itemSelector.getSlotId(),
                                selectedItem.serverId);
                        break;
                    }
                    if (label.indexOf("\u8bbe\u5feb\u6377\u952e") != -1) {
                        UsePanel.getInstance().setShortcut(selectedItem.name, selectedItem.shortcutKey, selectedItem.nameColor);
                        break;
                    }
                    if (label.indexOf("\u4e22\u3000\u3000\u5f03") != -1) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("\u4e22\u3000\u3000\u5f03".substring(0, 1));
                        sb.append("\u4e22\u3000\u3000\u5f03".substring(3));
                        sb.append(" ");
                        sb.append(selectedItem.name);
                        sb.append(" ");
                        sb.append("\uff1f");
                        MessageBroker.getInstance().openScreen((byte) 7);
                        ChatManager.getInstance().openConfirm((byte) 125, sb.toString(), (byte) 2);
                        break;
                    }
                    if (label.indexOf("\u6dfb\u52a0\u7269\u54c1") != -1) {
                        MessageForm.getInstance().insertEmojiTag(this.menuType,
                                GameData.getInstance().itemSelector.getSlotId());
                    }
                    break;
                }
                CharacterInfo item = (CharacterInfo) GameData.getInstance().bagTable
                        .get(new Integer(GameData.getInstance().itemSelector.getSlotId()));
                String itemName = item.name;
                int itemColor;
                if (item.hasCustomColor == 0) {
                    itemColor = 6579300;
                } else {
                    itemColor = item.nameColor;
                }
                String itemDesc = item.description;
                byte itemEnhance = item.enhanceLevel;
                if (itemDesc.equals("")) {
                    ServerLink.getInstance().clearEntry(GameData.getInstance().bagTable,
                            GameData.getInstance().itemSelector.getSlotId());
                    new InfoDialog(itemName + (itemEnhance > 0 ? " +" + itemEnhance : ""),
                            itemColor, this.menuType);
                    InfoDialog.getInstance().close();
                    break;
                }
                new InfoDialog(itemName, itemColor, this.menuType);
                InfoDialog.getInstance().setText(itemDesc);
                break;
            }

            case 39: {
                // Use sends sendTargetedAction with code 2, the slot, the item's serverId,
                // PlayerInfo.selectedTarget and 3. Discarding confirms with code 126.
                if (label.indexOf("\u67e5\u770b\u5c5e\u6027") == -1
                        && label.indexOf("\u67e5\u770b\u8be6\u60c5") == -1) {
                    if (label.indexOf("\u4f7f\u3000\u3000\u7528") != -1) {
                        GameController.getInstance().setBusy(true);
                        ActionSender sender = ActionSender.getInstance();
                        byte slot = GameData.getInstance().itemSelector.getSlotId();
                        int serverId = ((CharacterInfo) GameData.getInstance().bagTable
                                .get(new Integer(GameData.getInstance().itemSelector.getSlotId()))).serverId;
                        sender.sendTargetedAction((byte) 2, slot, serverId, PlayerInfo.selectedTarget, (byte) 3);
                        break;
                    }
                    if (label.indexOf("\u8bbe\u5feb\u6377\u952e") != -1) {
                        CharacterInfo item = (CharacterInfo) GameData.getInstance().bagTable
                                .get(new Integer(GameData.getInstance().itemSelector.getSlotId()));
                        UsePanel.getInstance().setShortcut(item.name, item.shortcutKey, item.nameColor);
                        break;
                    }
                    if (label.indexOf("\u4e22\u3000\u3000\u5f03") != -1) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("\u4e22\u3000\u3000\u5f03".substring(0, 1));
                        sb.append("\u4e22\u3000\u3000\u5f03".substring(3));
                        sb.append(" ");
                        sb.append(((CharacterInfo) GameData.getInstance().bagTable.get(
                                new Integer(GameData.getInstance().itemSelector.getSlotId()))).name);
                        sb.append(" ");
                        sb.append("\uff1f");
                        MessageBroker.getInstance().openScreen((byte) 7);
                        ChatManager.getInstance().openConfirm((byte) 126, sb.toString(), (byte) 2);
                        break;
                    }
                    if (label.indexOf("\u6dfb\u52a0\u7269\u54c1") != -1) {
                        MessageForm.getInstance().insertEmojiTag(this.menuType,
                                GameData.getInstance().itemSelector.getSlotId());
                    }
                    break;
                }
                CharacterInfo item = (CharacterInfo) GameData.getInstance().bagTable
                        .get(new Integer(GameData.getInstance().itemSelector.getSlotId()));
                String itemName = item.name;
                int itemColor;
                if (item.hasCustomColor == 0) {
                    itemColor = 6579300;
                } else {
                    itemColor = item.nameColor;
                }
                String itemDesc = item.description;
                byte itemEnhance = item.enhanceLevel;
                if (itemDesc.equals("")) {
                    ServerLink.getInstance().clearEntry(GameData.getInstance().bagTable,
                            GameData.getInstance().itemSelector.getSlotId());
                    new InfoDialog(itemName + (itemEnhance > 0 ? " +" + itemEnhance : ""),
                            itemColor, this.menuType);
                    InfoDialog.getInstance().close();
                    break;
                }
                new InfoDialog(itemName, itemColor, this.menuType);
                InfoDialog.getInstance().setText(itemDesc);
                break;
            }

            case 42: {
                // Chat menu. Each name-based action uses UsePanel.selectedName when it is non-null
                // and non-empty, and fallbackName otherwise.
                if (label.indexOf("\u804a\u3000\u3000\u5929") != -1) {
                    MessageForm.getInstance().showState((byte) 40);
                    break;
                }
                if (label.indexOf("\u79c1\u3000\u3000\u804a") != -1) {
                    String target;
                    if (UsePanel.getInstance().selectedName != null
                            && !UsePanel.getInstance().selectedName.equals("")) {
                        target = UsePanel.getInstance().selectedName;
                    } else {
                        target = UsePanel.getInstance().fallbackName;
                    }
                    MessageForm.getInstance().openChat(target);
                    break;
                }
                if (label.indexOf("\u9891\u9053\u53d1\u8a00") != -1) {
                    // channelFilter is derived from channelType: 6 gives 0, 4 gives 4, 2 gives 10,
                    // 5 gives 3, 3 gives 2, 1 gives 1, and any other type gives 0.
                    int channel = 0;
                    byte channelType = GameData.getInstance().channelType;
                    if (channelType == 6) {
                        channel = 0;
                    } else if (channelType == 4) {
                        channel = 4;
                    } else if (channelType == 2) {
                        channel = 10;
                    } else if (channelType == 5) {
                        channel = 3;
                    } else if (channelType == 3) {
                        channel = 2;
                    } else if (channelType == 1) {
                        channel = 1;
                    }
                    GameData.getInstance().channelFilter = (byte) channel;
                    MessageForm.getInstance().showState((byte) 40);
                    break;
                }
                if (label.indexOf("\u52a0\u4e3a\u597d\u53cb") != -1) {
                    String addTarget;
                    if (UsePanel.getInstance().selectedName != null
                            && !UsePanel.getInstance().selectedName.equals("")) {
                        addTarget = UsePanel.getInstance().selectedName;
                    } else {
                        addTarget = UsePanel.getInstance().fallbackName;
                    }
                    ActionSender.getInstance().addRelation((byte) 2, (byte) 1, addTarget);
                    break;
                }
                if (label.indexOf("\u52a0\u4e3a\u9ed1\u540d") != -1) {
                    String addTarget;
                    if (UsePanel.getInstance().selectedName != null
                            && !UsePanel.getInstance().selectedName.equals("")) {
                        addTarget = UsePanel.getInstance().selectedName;
                    } else {
                        addTarget = UsePanel.getInstance().fallbackName;
                    }
                    ActionSender.getInstance().addRelation((byte) 2, (byte) 2, addTarget);
                    break;
                }
                if (label.indexOf("\u52a0\u4e3a\u4ec7\u4eba") != -1) {
                    String addTarget;
                    if (UsePanel.getInstance().selectedName != null
                            && !UsePanel.getInstance().selectedName.equals("")) {
                        addTarget = UsePanel.getInstance().selectedName;
                    } else {
                        addTarget = UsePanel.getInstance().fallbackName;
                    }
                    ActionSender.getInstance().addRelation((byte) 2, (byte) 3, addTarget);
                    break;
                }
                if (label.indexOf("\u9080\u8bf7\u7ec4\u961f") != -1) {
                    String addTarget;
                    if (UsePanel.getInstance().selectedName != null
                            && !UsePanel.getInstance().selectedName.equals("")) {
                        addTarget = UsePanel.getInstance().selectedName;
                    } else {
                        addTarget = UsePanel.getInstance().fallbackName;
                    }
                    ActionSender.getInstance().inviteTeam(addTarget);
                    break;
                }
                if (label.indexOf("\u6dfb\u52a0\u6210\u5458") != -1) {
                    String addTarget;
                    if (UsePanel.getInstance().selectedName != null
                            && !UsePanel.getInstance().selectedName.equals("")) {
                        addTarget = UsePanel.getInstance().selectedName;
                    } else {
                        addTarget = UsePanel.getInstance().fallbackName;
                    }
                    ActionSender.getInstance().addByName(addTarget);
                    break;
                }
                if (label.indexOf("\u67e5\u770b\u7269\u54c1") != -1) {
                    String linkInfo = "";
                    if (UsePanel.getInstance().selectedItemInfo != null
                            && !UsePanel.getInstance().selectedItemInfo.equals("")) {
                        linkInfo = UsePanel.getInstance().selectedItemInfo;
                    }
                    // a leading count of 0 or 1 means a single item that is fetched from the server
                    if (Integer.parseInt(linkInfo.substring(0, 1)) <= 1) {
                        GameController.getInstance().setBusy(true);
                        // The id is the text between the first "F" and the first "[". For "1F123["
                        // the count is 1, so id 123 is requested.
                        int equipId = Integer.parseInt(linkInfo.substring(
                                linkInfo.indexOf("F") + 1, linkInfo.indexOf("[")));
                        ActionSender.getInstance().viewItem(equipId);
                        break;
                    }
                    UsePanel.getInstance().showItemInfo(linkInfo);
                    break;
                }
                if (label.indexOf("\u53d1\u9001\u90ae\u4ef6") != -1) {
                    String mailTarget;
                    if (UsePanel.getInstance().selectedName != null
                            && !UsePanel.getInstance().selectedName.equals("")) {
                        mailTarget = UsePanel.getInstance().selectedName;
                    } else {
                        mailTarget = UsePanel.getInstance().fallbackName;
                    }
                    MessageForm.getInstance().openCompose(mailTarget, "");
                    break;
                }
                if (label.indexOf("\u56de          \u590d") != -1) {
                    String replyTarget;
                    if (UsePanel.getInstance().selectedName != null
                            && !UsePanel.getInstance().selectedName.equals("")) {
                        replyTarget = UsePanel.getInstance().selectedName;
                    } else {
                        replyTarget = UsePanel.getInstance().fallbackName;
                    }
                    MessageForm.getInstance().openGmRequest(replyTarget);
                    break;
                }
                if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                    String viewTarget;
                    if (UsePanel.getInstance().selectedName != null
                            && !UsePanel.getInstance().selectedName.equals("")) {
                        viewTarget = UsePanel.getInstance().selectedName;
                    } else {
                        viewTarget = UsePanel.getInstance().fallbackName;
                    }
                    new InfoDialog("\u4eba\u7269\u8d44\u6599", 0, this.menuType);
                    GameController.getInstance().setBusy(true);
                    ActionSender.getInstance().requestPlayerInfo((byte) 2, 0, viewTarget);
                    break;
                }
                if (label.indexOf("\u53d1\u9001\u6d88\u606f") != -1) {
                    MessageForm.getInstance().showState((byte) 40);
                    break;
                }
                if (label.indexOf("\u6e05\u9664\u4fe1\u606f") != -1) {
                    // Only the log of the current channelType is cleared, by setting it to null.
                    // Types 0 to 8 each have their own log, and other types clear nothing.
                    byte channelType = GameData.getInstance().channelType;
                    if (channelType == 0) {
                        if (GameData.getInstance().allChatLog != null) {
                            GameData.getInstance().allChatLog = null;
                        }
                        break;
                    }
                    if (channelType == 2) {
                        if (GameData.getInstance().teamChatLog != null) {
                            GameData.getInstance().teamChatLog = null;
                        }
                        break;
                    }
                    if (channelType == 6) {
                        if (GameData.getInstance().guildChatLog != null) {
                            GameData.getInstance().guildChatLog = null;
                        }
                        break;
                    }
                    if (channelType == 5) {
                        if (GameData.getInstance().privateChatLog != null) {
                            GameData.getInstance().privateChatLog = null;
                        }
                        break;
                    }
                    if (channelType == 4) {
                        if (GameData.getInstance().tradeChatLog != null) {
                            GameData.getInstance().tradeChatLog = null;
                        }
                        break;
                    }
                    if (channelType == 1) {
                        if (GameData.getInstance().worldChatLog != null) {
                            GameData.getInstance().worldChatLog = null;
                        }
                        break;
                    }
                    if (channelType == 3) {
                        if (GameData.getInstance().groupChatLog != null) {
                            GameData.getInstance().groupChatLog = null;
                        }
                        break;
                    }
                    if (channelType == 8) {
                        if (GameData.getInstance().friendChatLog != null) {
                            GameData.getInstance().friendChatLog = null;
                        }
                        break;
                    }
                    if (channelType == 7 && GameData.getInstance().systemChatLog != null) {
                        GameData.getInstance().systemChatLog = null;
                    }
                }
                break;
            }

            case 61: {
                // Any dialog this menu left open is hidden first, so the label handled next can
                // open a fresh one.
                if (UsePanel.getInstance().dialogPending) {
                    UsePanel.getInstance().dialogPending = false;
                    InfoDialog.getInstance().hide();
                }
                if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                    // Tab 0 reads skillSlotsA and tab 1 reads skillSlotsB at the selected index.
                    // Tab 2 shows a book text from bookTexts only when the index is below its
                    // size, and the dialog stays empty otherwise.
                    if (UsePanel.getInstance().tabIndex == 0) {
                        SkillSlot skill = (SkillSlot) GameData.getInstance().skillSlotsA
                                .elementAt(UsePanel.getInstance().getSelectedIndex());
                        new InfoDialog(skill.title, 0, this.menuType);
                        InfoDialog.getInstance().setText(skill.body);
                        InfoDialog.getInstance().setSize(1, 4, 2);
                        UsePanel.getInstance().dialogPending = true;
                        break;
                    }
                    if (UsePanel.getInstance().tabIndex == 1) {
                        SkillSlot skill = (SkillSlot) GameData.getInstance().skillSlotsB
                                .elementAt(UsePanel.getInstance().getSelectedIndex());
                        new InfoDialog(skill.title, 0, this.menuType);
                        InfoDialog.getInstance().setText(skill.body);
                        InfoDialog.getInstance().setSize(1, 4, 2);
                        UsePanel.getInstance().dialogPending = true;
                        break;
                    }
                    if (UsePanel.getInstance().tabIndex == 2) {
                        new InfoDialog("\u5929\u4e66\u8bf4\u660e", 0, this.menuType);
                        InfoDialog.getInstance().setSize(1, 100, 2);
                        short bookIndex = UsePanel.getInstance().getSelectedIndex();
                        if (GameData.getInstance().bookTexts != null
                                && GameData.getInstance().bookTexts.size() > bookIndex) {
                            CharacterInfo book = (CharacterInfo) GameData.getInstance().bookTexts
                                    .elementAt(bookIndex);
                            InfoDialog.getInstance().setText(book.description);
                        }
                    }
                    break;
                }
                if (label.indexOf("\u8bbe\u5feb\u6377\u952e") != -1) {
                    if (UsePanel.getInstance().tabIndex == 0) {
                        SkillSlot skill = (SkillSlot) GameData.getInstance().skillSlotsA
                                .elementAt(UsePanel.getInstance().getSelectedIndex());
                        UsePanel.getInstance().setShortcut(skill.title, skill.skillId, 0);
                        break;
                    }
                    // Any tab other than 0, including tab 2, takes the shortcut from skillSlotsB.
                    SkillSlot skill = (SkillSlot) GameData.getInstance().skillSlotsB
                            .elementAt(UsePanel.getInstance().getSelectedIndex());
                    UsePanel.getInstance().setShortcut(skill.title, skill.skillId, 0);
                    break;
                }
                if (label.indexOf("\u4f7f\u3000\u3000\u7528") != -1) {
                    // Using a skill is refused while the player's shop is open. If canUseSkill
                    // accepts the index, UsePanel's return screen is visited before the shared
                    // navigate back.
                    if (!PlayerInfo.current.shopOpen) {
                        if (PlayerInfo.current.canUseSkill(UsePanel.getInstance().getSelectedIndex())) {
                            MessageBroker.getInstance().navigateTo(UsePanel.getInstance().returnScreen);
                        }
                        break;
                    }
                    GameController.getInstance().showMessage(this.textCannotCast);
                    break;
                }
                if (label.indexOf("\u6280\u80fd\u5347\u7ea7") != -1) {
                    // upgradeMode is set before SkillUpgrade.init, and then the panel layout
                    // changes to (1, 0, 2).
                    UsePanel.getInstance().upgradeMode = true;
                    SkillUpgrade.init();
                    UsePanel.getInstance().setLayout(1, 0, 2);
                    break;
                }
                if (label.indexOf("\u6d17\u3000\u3000\u70b9") != -1) {
                    MessageBroker.getInstance().openScreen((byte) 7);
                    ChatManager.getInstance().openConfirm(this.menuType,
                            "\u786e\u5b9a\u8981\u4f7f\u7528\u5417\uff1f", (byte) 2);
                    break;
                }
                if (label.indexOf("\u9576\u5d4c\u5929\u4e66") != -1) {
                    GameController.getInstance().setBusy(true);
                    // The selected index is narrowed to a byte, so rows above 127 would wrap to
                    // negative values.
                    ActionSender.getInstance().applyBook(0,
                            (byte) UsePanel.getInstance().getSelectedIndex());
                }
                break;
            }

            case 63: {
                if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1) {
                    // Destination menu. Viewing clears pendingCategory, saves UsePanel's cursor
                    // row and column, sets viewingStall, and sends queries 1 and 2 for the entry's
                    // mapId before prompt -127 is shown.
                    DestinationEntry entry = (DestinationEntry) GameData.getInstance().destinations
                            .elementAt(UsePanel.getInstance().getSelectedIndex());
                    GameData.getInstance().pendingCategory = null;
                    UsePanel.getInstance().savedRow = (byte) UsePanel.getInstance().cursorRow;
                    UsePanel.getInstance().savedCol = (byte) UsePanel.getInstance().cursorCol;
                    GameData.getInstance().viewingStall = true;
                    GameController.getInstance().setBusy(true);
                    ActionSender.getInstance().queryQuest((byte) 1, entry.mapId);
                    ActionSender.getInstance().queryQuest((byte) 2, entry.mapId);
                    UsePanel.getInstance().showPrompt((byte) -127, entry.name);
                    break;
                }
                if (label.indexOf("\u653e\u3000\u3000\u5f03") != -1) {
                    DestinationEntry entry = (DestinationEntry) GameData.getInstance().destinations
                            .elementAt(UsePanel.getInstance().getSelectedIndex());
                    StringBuffer sb = new StringBuffer();
                    sb.append(this.textGiveUp);
                    sb.append(" ");
                    sb.append(entry.name);
                    sb.append(" ");
                    sb.append("\uff1f");
                    UsePanel.getInstance().promptCost(sb.toString(),
                            UsePanel.getInstance().costOf(entry.cost), (short) slotIndex, (byte) 1, -1);
                    break;
                }
                if (label.indexOf("\u4f20\u3000\u3000\u9001") != -1) {
                    // Teleporting is refused in battle. Otherwise prepareTeleport runs before the
                    // request and finishTeleport after it.
                    if (ServerLink.getInstance().inBattle) {
                        GameController.getInstance().showMessage("\u6218\u6597\u4e2d\u65e0\u6cd5\u4f20\u9001");
                        break;
                    }
                    GameController.getInstance().setBusy(true);
                    MapController.getInstance().prepareTeleport();
                    ActionSender.getInstance().teleportQuest((byte) 1,
                            ((DestinationEntry) GameData.getInstance().destinations
                                    .elementAt(UsePanel.getInstance().getSelectedIndex())).mapId);
                    MapController.getInstance().finishTeleport();
                }
                break;
            }

            default:
                break;
        }

        // Shared exit for every branch that did not re-open the menu, including those that already
        // changed the screen themselves.
        if (needNavigateBack) {
            MessageBroker.getInstance().navigateTo(this.returnScreen);
        }
    }

    /**
     * Prefixes each label with its 1-based number and measures the widest result in labelFont, so
     * ["A", "B"] becomes ["1.A", "2.B"]. The byte counters limit the list to 127 labels. panelRect
     * is computed last, because computeRect reads the bounds just stored.
     */
    public void setItems(String[] items) {
        this.items = new String[items.length];
        byte index = 0;
        int longestWidth = 0;
        for (byte i = 0; i < this.items.length; ++i) {
            this.items[i] = "" + ++index + "." + items[i];
            int width = GameConfig.labelFont.stringWidth(this.items[i]);
            if (longestWidth < width) {
                longestWidth = width;
            }
        }
        short[] vec = new short[4];
        // Total height reserves one row more than the item count. Four items with a line height of
        // 20 give (4 + 1) * 25 = 125.
        vec[0] = (short) ((this.items.length + 1) * (GameConfig.lineHeight + 5));
        vec[1] = (short) longestWidth;
        // y of the first row, centred on the item rows alone and moved down 5. With a screen
        // height of 320 and four rows of 25: (320 - 100) / 2 + 5 = 115.
        vec[2] = (short) ((GameConfig.screenHeight - (short) (this.items.length * (GameConfig.lineHeight + 5))) / 2 + 5);
        // x that centres the widest label: a screen width of 240 and a width of 100 give 70.
        vec[3] = (short) ((GameConfig.screenWidth - vec[1]) / 2);
        this.bounds = vec;
        this.panelRect = this.computeRect();
    }

    public void paintFrame(Graphics g) {
        // The rectangle is recomputed from bounds on every paint instead of reusing panelRect, and
        // it is drawn with a fixed four-colour scheme.
        short[] bounds = this.computeRect();
        short width = bounds[2];
        short height = bounds[3];
        FontHolder.drawPanel(bounds[0], bounds[1], width, height, new int[]{
                6494722, 16777215, 16763066, 11370322}, true);
    }

    public short[] computeRect() {
        // The panel is 1.5 times as wide as the widest label, using integer division: 101 gives
        // 151. A screen width of 240 then puts x at 44.
        short w = (short) (this.bounds[1] * 3 / 2);
        short h = this.bounds[0];
        short x = (short) ((GameConfig.screenWidth - w) / 2);
        short y = (short) ((GameConfig.screenHeight - h) / 2);
        return new short[]{x, y, w, h};
    }

    public void paintItems(Graphics g) {
        // refreshView is called both before and after the rows are drawn.
        GameController.getInstance().refreshView();
        if (this.items != null) {
            // When the list overflows, only visibleCount rows are drawn, starting at scrollOffset,
            // all on the same background. The highlight shows only through the text colour.
            if (this.items.length > this.visibleCount) {
                for (byte i2 = 0; i2 < this.visibleCount; ++i2) {
                    // Each row background starts 5 to the left of and 3 above the text, is 10
                    // wider than the widest label, and is rowHeight + 8 tall. handlePointer tests
                    // the same rectangle.
                    FontHolder.drawPanel(this.bounds[3] - 5, this.bounds[2] + i2 * (GameConfig.lineHeight + 5) - 3, this.bounds[1] + 10, GameConfig.rowHeight + 6 + 2, new int[]{9263661, 14995858}, true);
                    g.setColor(i2 == this.selectedIndex ? 10944554 : 0);
                    // Anchor 20 is Graphics.TOP | LEFT (16 + 4), so the coordinates give the
                    // top-left corner of the text.
                    g.drawString(
                            this.items[i2 + this.scrollOffset],
                            this.bounds[3],
                            this.bounds[2] + i2 * (GameConfig.lineHeight + 5),
                            20
                    );
                }
            } else {
                // When everything fits, all items are drawn from index 0, and the selected row
                // also gets a different background colour.
                for (byte i2 = 0; i2 < this.items.length; ++i2) {
                    FontHolder.drawPanel(this.bounds[3] - 5, this.bounds[2] + i2 * (GameConfig.lineHeight + 5) - 3, this.bounds[1] + 10, GameConfig.rowHeight + 6 + 2, new int[]{9263661, i2 == this.selectedIndex ? 16753705 : 16762219}, true);
                    g.setColor(i2 == this.selectedIndex ? 10944554 : 0);
                    g.drawString(
                            this.items[i2],
                            this.bounds[3],
                            this.bounds[2] + i2 * (GameConfig.lineHeight + 5),
                            20
                    );
                }
            }
        }
        GameController.getInstance().refreshView();
    }

    /**
     * Hit-tests the visible rows with the rectangles paintItems draws. A tap on a row that is not
     * highlighted only moves the highlight there. Nothing happens before setItems has filled
     * items.
     */
    public void handlePointer() {
        if (this.items == null) {
            return;
        }
        byte maxItems = this.items.length > this.visibleCount ? this.visibleCount : (byte) this.items.length;
        for (int i = 0; i < maxItems; ++i) {
            if (GameController.getInstance().hitTest(
                    this.bounds[3] - 5,
                    this.bounds[2] + i * (GameConfig.lineHeight + 5) - 3,
                    this.bounds[1] + 10,
                    GameConfig.rowHeight + 6 + 2)) {
                // a second tap on the highlighted row activates it
                if (this.selectedIndex == i) {
                    // The item index is the row index i plus scrollOffset.
                    this.executeItem((byte) (i + this.scrollOffset));
                    return;
                }
                this.selectedIndex = (byte) i;
            }
        }
    }

    /**
     * Called from the static initialiser, so the class starts without a shared menu.
     */
    public static void initStatics() {
        ActionMenu.instance = null;
    }

    /**
     * Drops the shared menu; the next getInstance call constructs a new one.
     */
    public static void clears() {
        ActionMenu.instance = null;
    }
}
