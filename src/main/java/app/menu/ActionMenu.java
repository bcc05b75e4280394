/*
 * Shows a numbered pop-up list of action labels over another screen and runs the chosen one. A
 * caller gets the shared instance, calls init to allocate the arrays, then calls open with the
 * layer to return to, a command code and the labels; open numbers the labels, computes row
 * geometry and frame bounds, and picks the soft-key arguments. Each frame, paintMenu draws the
 * frame, the visible rows and the soft keys, and handleKeyEvent turns key and pointer input into
 * highlight moves, a close, or a call to executeItem. executeItem switches on the command code,
 * matches the chosen label by substring, and calls into shared singletons such as PendingAction,
 * SocialScreen, Actions, ToastManager and TextForm. Unless an action reopens the list with new
 * labels, the menu's layer is removed afterwards.
 */
package app.menu;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The state below falls into three groups: the selection window (selectedIndex, pageOffset,
 * pageSize), the geometry computed from the labels (layout, contentBounds), and the context passed
 * to open (returnScene, commandType).
 */
public class ActionMenu implements Drawable
{
    /**
     * Passed as the last argument to drawSoftKeys on every paint; setVisible is the only method
     * here that changes it.
     */
    public boolean visible = false;
    private final String tooFarText = "\u8ddd\u79bb\u592a\u8fdc\u4e86";
    private final String sentText = "\u5df2\u53d1\u51fa";
    private final String inviteText = "\u9080\u8bf7";
    private final String discardText = "\u653e\u5f03";
    private final String cannotEquipText = "\u65e0\u6cd5\u88c5\u5907";
    private final String levelTooLowText = "\u4f60\u7684\u7b49\u7ea7\u4e0d\u591f";
    private final String cannotActText = "\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u65bd\u6cd5";
    private final String bagFullText = "\u4f60\u7684\u80cc\u5305\u6ee1\u4e86";
    private final String upgradeCostText = "\u5347\u7ea7\u5c06\u82b1\u8d39";
    private final String pointsAddText = "\u70b9\uff0c\u589e\u52a08\u683c";
    private final String materialLackText = "\u6750\u6599\u4e0d\u8db3";
    private final String exchangeText = "\u5151\u3000\u3000\u6362";
    /**
     * Command code given to open. It selects the soft-key arguments in open and the branch of
     * executeItem, and it is passed on to DetailPopup, ToastManager and TextForm calls so those
     * screens receive the same code.
     */
    public byte commandType;
    /**
     * Row within the visible window, not an item index. The item acted on is selectedIndex +
     * pageOffset, so row 3 at offset 2 runs items[5].
     */
    public byte selectedIndex;
    /**
     * Index of the item drawn in the top row. It moves away from 0 only when there are more items
     * than pageSize, and it returns to 0 once scrolling passes the last item.
     */
    private byte pageOffset;
    /**
     * Number of rows drawn at once, copied from LayoutConstants.visibleRows when the instance is
     * built. Lists longer than this scroll through pageOffset.
     */
    private byte pageSize;
    /**
     * Row geometry written by setItems: [0] total height, (items + 1) row pitches of fontHeight +
     * 5; [1] widest label in pixels; [2] y of the first row; [3] x of the label text. init
     * allocates only three entries, so painting and hit-testing need setItems, called through
     * open, to have replaced the array.
     */
    public short[] layout;
    /**
     * Frame rectangle as x, y, width, height from computeBounds. A pointer release outside it
     * closes the menu.
     */
    public short[] contentBounds;
    /**
     * Labels as drawn, each prefixed with its 1-based number and a dot. Because of that prefix,
     * executeItem matches actions with indexOf rather than equals.
     */
    public String[] items;
    /**
     * The three soft-key arguments chosen in open and passed unchanged to drawSoftKeys. init
     * allocates the array, so init must run before open writes to it.
     */
    private byte[] drawArgs;
    /**
     * Layer handed to MessageBox.removeLayer when the menu closes. A follow-up list opened from
     * executeItem replaces it with 5.
     */
    private byte returnScene;
    private final byte maxItems = 5;
    /**
     * Shared instance. The constructor stores itself here, and dispose, cinitclone and clears set
     * it back to null, so after any of those getInstance builds a fresh object.
     */
    public static ActionMenu instance;
    public final int highlightColor = 4631237;
    public final int whiteColor = 16777215;

    /**
     * Runs once at class load: passes 9 to Static.regClass, then clears instance through
     * cinitclone.
     */
    static
    {
        Static.regClass(9);
        cinitclone();
    }

    /**
     * Creates the shared menu lazily. The constructor assigns instance itself, which is why the
     * new object is not stored here. The returned menu has no arrays until init runs.
     */
    public static ActionMenu getInstance()
    {
        if (instance == null)
        {
            new ActionMenu();
        }

        return instance;
    }

    /**
     * Registers this object as the shared instance and copies the row count. Arrays and labels are
     * left to init and open.
     */
    public ActionMenu()
    {
        instance = this;
        pageSize = LayoutConstants.visibleRows;
    }

    /**
     * Resets the selection to row 0 at offset 0 and allocates fresh drawArgs, layout and
     * contentBounds. The follow-up lists in executeItem call it before open, so no highlight or
     * scroll position carries over from the previous list.
     */
    public void init()
    {
        selectedIndex = 0;
        pageOffset = 0;
        drawArgs = new byte[3];
        layout = new short[3];
        contentBounds = new short[4];
    }

    /**
     * Tears the menu down. Afterwards instance is null and the soft-key arguments, layout and
     * labels are dropped, so painting or key handling on this object would dereference null arrays
     * until init and open run on a new instance.
     */
    public void dispose()
    {
        // MenuManager.isOpen tells the screens that a menu it opened is still showing.
        MenuManager.isOpen = false;
        instance = null;
        drawArgs = null;
        layout = null;
        items = null;
    }

    /**
     * Narrows each argument to a byte; the values open passes (0, 1, 2 and 100) all fit.
     */
    private void setDrawArgs(int first, int second, int third)
    {
        drawArgs[0] = (byte)first;
        drawArgs[1] = (byte)second;
        drawArgs[2] = (byte)third;
    }

    /**
     * Stores the return layer, builds the numbered labels and geometry through setItems, then
     * stores commandType and chooses the soft-key arguments. It requires init first, because
     * setDrawArgs writes into drawArgs. Command -1 gets (1, 100, 100), -3 and -4 get (0, 0, 2),
     * and any other code gets (1, 0, 2).
     */
    public void open(byte returnScene, byte commandType, String[] labels)
    {
        this.returnScene = returnScene;
        setItems(labels);
        this.commandType = commandType;
        if (commandType != -3 && commandType != -4)
        {
            if (commandType == -1)
            {
                setDrawArgs(1, 100, 100);
            }
            else
            {
                setDrawArgs(1, 0, 2);
            }
        }
        else
        {
            setDrawArgs(0, 0, 2);
        }
    }

    /**
     * Draws in a fixed order: the frame panel first, then the row panels and labels on top of it,
     * then the soft keys with the arguments chosen in open.
     */
    public void paintMenu(Graphics graphics)
    {
        paintFrame(graphics);
        paintItems(graphics);
        NetworkManager.getInstance().drawSoftKeys(graphics, drawArgs[0], drawArgs[1], drawArgs[2], visible);
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * Polls key state from NetworkManager each call. The key chain acts on at most one case per
     * call: a release of 65536 or 262144 runs the highlighted item, and a press of either marks
     * leftSoftState. A release of 131072 closes the menu, and a press marks rightSoftState. 8192
     * and 4096 move the highlight, and otherwise a digit key may pick an item. The pointer block
     * after the chain runs separately on the same call.
     */
    public void handleKeyEvent(int key)
    {
        // Release is tested before press, so an item runs when the key comes up; the press branch
        // further down only marks the left soft key as held.
        if (!NetworkManager.getInstance().isKeyReleased(65536) && !NetworkManager.getInstance().isKeyReleased(262144))
        {
            if (!NetworkManager.getInstance().isKeyPressed(65536) && !NetworkManager.getInstance().isKeyPressed(262144))
            {
                if (NetworkManager.getInstance().isKeyReleased(131072))
                {
                    NetworkManager.getInstance().rightSoftState = 0;
                    // Closes without running any item by removing the layer saved in open.
                    MessageBox.getInstance().removeLayer(returnScene);
                }
                else if (NetworkManager.getInstance().isKeyPressed(131072))
                {
                    // A press only sets the right soft key state to 1; nothing closes until the
                    // release branch above sees the key come up.
                    NetworkManager.getInstance().rightSoftState = 1;
                }
                else if (NetworkManager.getInstance().isKeyPressed(8192))
                {
                    // rowLimit is the rows drawn (pageSize). With 3 items the highlight goes 0, 1,
                    // 2, and the next press resets both index and offset to 0; with more items than
                    // rows, the offset scrolls the rows under the last one until the end.
                    byte rowLimit = pageSize;
                    byte count = (byte)items.length;
                    // The bound is the last visible row: rowLimit - 1 when the list is longer than
                    // the window, otherwise count - 1, the last item.
                    if (selectedIndex < (rowLimit < count ? rowLimit - 1 : count - 1))
                    {
                        ++selectedIndex;
                    }
                    else
                    {
                        selectedIndex = (byte)(rowLimit - 1);
                        ++pageOffset;
                        // Scrolls until the offset would pass the last item. With pageSize 5 and 8
                        // items, the highlight reaches row 4, then offsets 1, 2 and 3 bring items
                        // 5, 6 and 7 into that row. The next press makes the offset 4, which meets
                        // 8 - 5 + 1, so it wraps to row 0 at offset 0.
                        if (pageOffset >= count - rowLimit + 1)
                        {
                            pageOffset = 0;
                            selectedIndex = 0;
                        }
                    }
                }
                else if (NetworkManager.getInstance().isKeyPressed(4096))
                {
                    byte rowLimit = pageSize;
                    byte count = (byte)items.length;
                    // At the top row, pageOffset drops below 0 whenever it was 0, and the
                    // highlight jumps to the last item: with 3 items, 0 goes to 2. A positive
                    // offset is stepped back by one.
                    if (selectedIndex <= 0)
                    {
                        selectedIndex = 0;
                        --pageOffset;
                        if (pageOffset < 0)
                        {
                            // Wrapping from the first item lands on the last one. With pageSize 5
                            // and 8 items, the offset becomes 8 - 5 = 3 and the row becomes 4,
                            // which shows item 7.
                            pageOffset = (byte)(rowLimit < count ? count - rowLimit : 0);
                            selectedIndex = (byte)(rowLimit < count ? rowLimit - 1 : count - 1);
                        }
                    }
                    else
                    {
                        --selectedIndex;
                    }
                }
                else
                {
                    // Digit keys pick an item directly
                    byte digit = NetworkManager.getInstance().getNumberKey();
                    // Any value outside 0 to items.length - 1 is ignored, so a digit beyond the
                    // list neither moves the highlight nor runs anything.
                    if (digit >= 0 && digit < items.length)
                    {
                        NetworkManager.getInstance().leftSoftState = 0;
                        // For a digit at or above pageSize, the highlight is pinned to the last
                        // visible row and the offset takes the rest. The item run is always the
                        // digit itself.
                        if (digit >= pageSize)
                        {
                            selectedIndex = (byte)(pageSize - 1);
                            // With pageSize 5, digit 6 gives row 4 and offset 2, so the highlight
                            // sits on items[6] when the action runs.
                            pageOffset = (byte)(digit - pageSize + 1);
                        }
                        else
                        {
                            selectedIndex = digit;
                            pageOffset = 0;
                        }

                        // A digit runs its item at once, unlike the 8192 and 4096 keys, which only
                        // move the highlight.
                        executeItem(digit);
                    }
                }
            }
            else
            {
                // A held left soft key only sets leftSoftState; the action waits for the release
                // branch above.
                NetworkManager.getInstance().leftSoftState = 1;
            }
        }
        else
        {
            NetworkManager.getInstance().leftSoftState = 0;
            // The item acted on is the visible row plus the scroll offset.
            executeItem((byte)(selectedIndex + pageOffset));
        }

        // Touch handling runs after the key chain on the same call, and only on a pointer release,
        // so one call can handle both a key and a release.
        if (NetworkManager.getInstance().pointerEnabled && NetworkManager.getInstance().pointerReleased)
        {
            if (commandType == -1)
            {
                // For command -1, two 54 by 24 areas sit 53 pixels above the bottom bar: one at x
                // 0 runs the highlighted item, and one at screenWidth - 54 closes the menu. With
                // screenHeight 320 and bottomBarHeight 20, both start at y 247. These checks do
                // not return, so the tests below still run for the same release.
                if (NetworkManager.getInstance().isPointerIn(0, GameConfig.screenHeight - LayoutConstants.bottomBarHeight - 27 - 26, 54, 24))
                {
                    NetworkManager.getInstance().leftSoftState = 0;
                    executeItem((byte)(selectedIndex + pageOffset));
                }
                else if (NetworkManager.getInstance().isPointerIn(GameConfig.screenWidth - 54, GameConfig.screenHeight - LayoutConstants.bottomBarHeight - 27 - 26, 54, 24))
                {
                    NetworkManager.getInstance().rightSoftState = 0;
                    MessageBox.getInstance().removeLayer(returnScene);
                }
            }

            // Confirm and back touches are checked before the outside test. A tap that matches
            // none of them falls through to handlePointer for row hits.
            if (NetworkManager.getInstance().isConfirmTouched())
            {
                NetworkManager.getInstance().leftSoftState = 0;
                executeItem((byte)(selectedIndex + pageOffset));
            }
            else if (NetworkManager.getInstance().isBackTouched() || NetworkManager.getInstance().isTouchOutside(contentBounds[0], contentBounds[1], contentBounds[2], contentBounds[3]))
            {
                NetworkManager.getInstance().rightSoftState = 0;
                MessageBox.getInstance().removeLayer(returnScene);
            }
            else
            {
                handlePointer();
            }
        }
    }

    /**
     * Runs the action for items[index] under the current commandType. It records the index in
     * PendingAction first, then tests the label by substring against fixed texts. In several cases
     * a label that matches no test does nothing, while -45, -44 and -3 act whatever the label is.
     * When the switch ends, the menu's layer is removed unless closeMenu was cleared. Many
     * branches set NetworkManager waiting before an Actions request, and dialogs are shown by
     * pushing layer 7 and then calling ToastManager.show.
     */
    private void executeItem(byte index)
    {
        // Cleared when the action opens a follow-up menu instead of returning
        boolean closeMenu = true;
        // The label includes the number prefix from setItems, hence the substring tests below.
        // Callers pass either a visible row plus the offset or a digit that has already been
        // range-checked.
        String label = items[index];
        // Stored before any branch runs, so it is set even when the label matches nothing.
        PendingAction.getInstance().selectedMenuIndex = index;
        switch (commandType)
        {
        // Command -127: only a label containing one fixed text acts. It calls selectOption(0, 0)
        // on SocialScreen and removes layer 3, and the removeLayer(returnScene) after the switch
        // still runs as well.
        case -127:
        {
            if (label.indexOf("\u63a5\u53d7\u4efb\u52a1") != -1)
            {
                SocialScreen.getInstance().selectOption((byte)0, (byte)0);
                MessageBox.getInstance().removeLayer(3);
            }
            break;
        }
        case -85:
        {
            // The post for the viewPost and openReply branches is taken from
            // PendingAction.listItems at SocialScreen's selected row.
            ForumPost post = null;
            if (PendingAction.getInstance().listItems != null)
            {
                post = (ForumPost)PendingAction.getInstance().listItems.elementAt(SocialScreen.getInstance().getSelectedIndex());
            }
            if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1)
            {
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().viewPost(post.id);
                break;
            }
            if (label.indexOf("\u53d1\u3000\u3000\u5e16") != -1)
            {
                TextForm.getInstance().openPost();
                break;
            }
            if (label.indexOf("\u56de\u3000\u3000\u590d") != -1)
            {
                // The reply form receives the post id as a string, together with the post's author
                // and title.
                TextForm.getInstance().openReply(String.valueOf(post.id), post.author, post.title);
                break;
            }
            // Two labels in this case only break, so choosing either one just closes the menu.
            if (label.indexOf("\u6211\u7684\u5e16\u5b50") != -1)
            {
                break;
            }
            if (label.indexOf("\u7cbe\u534e\u5e16\u5b50") != -1)
            {
            }
            break;
        }
        case -72:
        case -35:
        {
            // This first test is not part of the else-if chain below, so openBuyItems runs and the
            // chain is still checked for the same label. tip collects at most one message, which
            // is shown after the chain.
            if (label.indexOf("\u8d2d\u4e70\u7269\u54c1") != -1)
            {
                SocialScreen.getInstance().openBuyItems();
            }

            String tip = null;
            if (label.indexOf("\u5f00\u542f\u5546\u5e97") != -1)
            {
                // The openStall branch needs at least one entry in stallItems. A null or empty
                // table gets one tip, and an already set Account.current.stallOpen gets another
                // tip instead of a second request.
                if (PendingAction.getInstance().stallItems != null && !PendingAction.getInstance().stallItems.isEmpty())
                {
                    if (Account.current.stallOpen)
                    {
                        tip = "\u60a8\u7684\u5546\u5e97\u5df2\u5f00\u542f";
                    }
                    else
                    {
                        NetworkManager.getInstance().setWaiting(true);
                        Actions.getInstance().openStall();
                    }
                }
                else
                {
                    tip = "\u60a8\u7684\u644a\u4f4d\u6ca1\u6709\u5546\u54c1";
                }
            }
            else if (label.indexOf("\u5173\u95ed\u5546\u5e97") != -1)
            {
                // The next branch changes the game state to 17 only when stallOpen is set;
                // otherwise it shows a tip.
                if (Account.current.stallOpen)
                {
                    Game.getInstance().changeState((byte)17);
                }
                else
                {
                    tip = "\u60a8\u7684\u5546\u5e97\u672a\u5f00\u542f";
                }
            }
            else if (label.indexOf("\u66f4\u6539\u5e97\u540d") != -1)
            {
                TextForm.getInstance().showForm((byte)-101);
            }
            else if (label.indexOf("\u67e5\u770b\u5c5e\u6027") != -1)
            {
                // The DetailPopup branch picks its table from SocialScreen.tabIndex2. Tab 0 reads
                // stallItems at shopGrid's index, tab 2 reads bagItems at bagGrid's index, and any
                // other tab shows nothing. Keys are Integer objects built from the grid index, and
                // these match stored keys by value.
                if (SocialScreen.getInstance().tabIndex2 == 0)
                {
                    String description = ((Item)PendingAction.getInstance().stallItems.get(new Integer(SocialScreen.getInstance().shopGrid.getIndex()))).description;
                    String name = ((Item)PendingAction.getInstance().stallItems.get(new Integer(SocialScreen.getInstance().shopGrid.getIndex()))).name;
                    int color = ((Item)PendingAction.getInstance().stallItems.get(new Integer(SocialScreen.getInstance().shopGrid.getIndex()))).color;
                    // An empty description means details have not been fetched yet.
                    // requestItemDetail is sent for the same table and key, and the popup opens in
                    // its loading state; otherwise the description is shown at once. The same
                    // pattern recurs in the popup branches below.
                    if (description.equals(""))
                    {
                        Game.getInstance().requestItemDetail(PendingAction.getInstance().stallItems, SocialScreen.getInstance().shopGrid.getIndex());
                        new DetailPopup(name, color, commandType);
                        DetailPopup.getInstance().showLoading();
                    }
                    else
                    {
                        new DetailPopup(name, color, commandType);
                        DetailPopup.getInstance().setText(description);
                    }
                }
                else if (SocialScreen.getInstance().tabIndex2 == 2)
                {
                    String description = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).description;
                    String name = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).name;
                    int color = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).color;
                    if (description.equals(""))
                    {
                        Game.getInstance().requestItemDetail(PendingAction.getInstance().bagItems, PendingAction.getInstance().bagGrid.getIndex());
                        new DetailPopup(name, color, commandType);
                        DetailPopup.getInstance().showLoading();
                    }
                    else
                    {
                        new DetailPopup(name, color, commandType);
                        DetailPopup.getInstance().setText(description);
                    }
                }
            }
            else if (label.indexOf("\u66f4\u6539\u4ef7\u683c") != -1)
            {
                String name = ((Item)PendingAction.getInstance().stallItems.get(new Integer(SocialScreen.getInstance().shopGrid.getIndex()))).name;
                StringBuffer prompt = new StringBuffer();
                prompt.append("\u8bf7\u8f93\u5165");
                prompt.append(name);
                prompt.append("\u7684\u53d8\u66f4\u4ef7\u683c\uff1a");
                // inputMode is set before showChoice opens the number entry. Here it is 3, with
                // 999999999 and this menu's index passed along. The branch further down uses mode
                // 0 with the item's count and mode 2 with 999999999.
                PendingAction.getInstance().inputMode = 3;
                SocialScreen.getInstance().showChoice(prompt.toString(), 999999999, -1, index);
            }
            else if (label.indexOf("\u64a4\u9500\u5546\u54c1") != -1)
            {
                Item item = (Item)PendingAction.getInstance().stallItems.get(new Integer(SocialScreen.getInstance().shopGrid.getIndex()));
                // Items with localOnly set exist only in the client table. They are removed here,
                // itemCount2 drops by one, and the table becomes null once empty. Other items are
                // withdrawn through a server request carrying the grid key and the item id.
                if (item.localOnly)
                {
                    PendingAction.getInstance().stallItems.remove(new Integer(SocialScreen.getInstance().shopGrid.getIndex()));
                    --SocialScreen.getInstance().itemCount2;
                    if (PendingAction.getInstance().stallItems.isEmpty())
                    {
                        // Leaving the table null when it is empty matches the null-or-empty tests
                        // on stallItems, such as the openStall check above.
                        PendingAction.getInstance().stallItems = null;
                    }

                    SocialScreen.getInstance().showDetail(PendingAction.getInstance().stallItems, SocialScreen.getInstance().shopGrid.getIndex());
                }
                else
                {
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().withdrawStallItem(SocialScreen.getInstance().shopGrid.getIndex(), item.id);
                }

                // Both paths clear SocialScreen's selection and refresh the shop view.
                SocialScreen.getInstance().selectedIndex = -1;
                SocialScreen.getInstance().refreshShop();
            }
            else if (label.indexOf("\u5546\u54c1\u4e0a\u67b6") != -1)
            {
                // This branch refuses once itemCount2 reaches maxStallItems. For example, with a
                // limit of 8 and 8 listed items, a message is shown and nothing is read from the
                // bag.
                if (SocialScreen.getInstance().itemCount2 >= PendingAction.getInstance().maxStallItems)
                {
                    NetworkManager.getInstance().showMessage("\u65e0\u6cd5\u518d\u6dfb\u52a0\u7269\u54c1");
                }
                else
                {
                    Item item = (Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()));
                    // Only items with bound 0 are accepted. A stack above 1 asks for a number,
                    // passing the stack count in inputMode 0; a single item goes straight to a
                    // number entry in inputMode 2.
                    if (item.bound == 0)
                    {
                        short quantity = item.count;
                        if (quantity > 1)
                        {
                            PendingAction.getInstance().inputMode = 0;
                            SocialScreen.getInstance().showChoice("\u8f93\u5165\u6dfb\u52a0\u6570\u91cf\uff1a", quantity, -1, (byte)0);
                        }
                        else
                        {
                            PendingAction.getInstance().inputMode = 2;
                            SocialScreen.getInstance().showChoice("\u8f93\u5165\u51fa\u552e\u7269\u54c1\u603b\u4ef7\uff1a", 999999999, -1, (byte)-1);
                        }
                    }
                    else
                    {
                        NetworkManager.getInstance().showMessage("\u8be5\u7269\u54c1\u65e0\u6cd5\u4ea4\u6613");
                    }
                }
            }

            if (tip != null)
            {
                NetworkManager.getInstance().showMessage(tip);
            }
            break;
        }
        case -51:
        {
            // Two-level option list toggled by SocialScreen.inMenu. On the first level (inMenu
            // true), each row of menuOptions is a String array read as [0] category, [2] value and
            // [3] kind, parsed with Byte.parseByte, so a non-numeric entry throws
            // NumberFormatException. On the second level, subOptions rows give [0] the
            // sub-category and [2] the value.
            if (PendingAction.getInstance().playerList != null && PendingAction.getInstance().menuOptions != null)
            {
                if (SocialScreen.getInstance().inMenu)
                {
                    byte optionValue = Byte.parseByte(((String[])PendingAction.getInstance().menuOptions.elementAt(index))[2]);
                    byte category = Byte.parseByte(((String[])PendingAction.getInstance().menuOptions.elementAt(index))[0]);
                    SocialScreen.getInstance().selectedCategory = category;
                    byte optionKind = Byte.parseByte(((String[])PendingAction.getInstance().menuOptions.elementAt(index))[3]);
                    // Kind 0 with category 1 sends contactRequest(2, 1, name) for the selected
                    // player, refusing with a message when the name is the player's own. Kind 0
                    // with any other category sends the option with sub-category 0.
                    if (optionKind == 0 && category == 1)
                    {
                        Member member = (Member)PendingAction.getInstance().playerList.elementAt(SocialScreen.getInstance().getSelectedIndex());
                        if (member.name.equals(Account.current.name))
                        {
                            NetworkManager.getInstance().showMessage("\u4e0d\u80fd\u52a0\u81ea\u5df1\u4e3a\u597d\u53cb");
                            break;
                        }

                        Actions.getInstance().contactRequest((byte)2, (byte)1, member.name);
                        break;
                    }

                    if (optionKind == 0 && category != 1)
                    {
                        NetworkManager.getInstance().setWaiting(true);
                        Actions.getInstance().sendOption((byte)1, optionValue, SocialScreen.getInstance().queryKey, category, (byte)0);
                        break;
                    }

                    // Kind 1 switches to the second level. inMenu becomes false, the labels are
                    // column [1] of the subOptionTable vector for this category, and the menu
                    // reopens on layer 5 with the same command code, staying on screen because
                    // closeMenu is cleared.
                    if (optionKind == 1)
                    {
                        SocialScreen.getInstance().inMenu = false;
                        if (PendingAction.getInstance().subOptions != null)
                        {
                            Vector options = (Vector)PendingAction.getInstance().subOptionTable.get(new Integer(category));
                            String[] labels = new String[PendingAction.getInstance().subOptions.size()];
                            for (int i = 0; i < labels.length; i++)
                            {
                                labels[i] = ((String[])options.elementAt(i))[1];
                            }

                            // init runs before open so the new list starts at row 0, offset 0.
                            closeMenu = false;
                            init();
                            open((byte)5, commandType, labels);
                        }
                    }
                    break;
                }

                // A second-level pick sets inMenu back to true, so the next time the menu opens it
                // starts at the first level. The option is sent with the category saved on the
                // first pick.
                SocialScreen.getInstance().inMenu = true;
                byte optionValue = Byte.parseByte(((String[])PendingAction.getInstance().subOptions.elementAt(index))[2]);
                byte subCategory = Byte.parseByte(((String[])PendingAction.getInstance().subOptions.elementAt(index))[0]);
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().sendOption((byte)1, optionValue, SocialScreen.getInstance().queryKey, SocialScreen.getInstance().selectedCategory, subCategory);
            }
            break;
        }
        case -50:
        {
            // Command -50 acts on PendingAction.partner. Each test is independent and breaks on
            // the first match.
            if (label.indexOf("\u8bbe\u7f6e\u604b\u4eba") != -1)
            {
                TextForm.getInstance().subject = "\u6dfb\u3000\u3000\u52a0";
                TextForm.getInstance().showForm((byte)20);
                break;
            }

            if (label.indexOf("\u7ed3\u5a5a\u8bf4\u660e") != -1)
            {
                new DetailPopup("\u5a5a\u59fb\u5173\u7cfb", 0, commandType);
                DetailPopup.getInstance().setText("\u5a5a\u59fb\u63d0\u793a\uff1a\u4f60\u597d\uff0c\u5728\u7231\u60c5\u503c\u5230\u8fbe3000\u540e\uff0c\u4f60\u53ef\u4ee5\u643a\u5e26\u7ed3\u5a5a\u6212\u6307\u548c\u4f60\u7684\u604b\u4eba\u7ec4\u961f\u53bb\u627e\u6708\u8001\u767b\u8bb0\u7ed3\u5a5a\u3002");
                break;
            }

            if (label.indexOf("\u79c1\u3000\u3000\u804a") != -1)
            {
                TextForm.getInstance().openChat(PendingAction.getInstance().partner.name);
                break;
            }

            if (label.indexOf("\u5206\u3000\u3000\u624b") != -1)
            {
                // Dialog pattern used throughout: layer 7 is pushed, then ToastManager shows the
                // text with this menu's command code and mode 2. No request is sent from here.
                MessageBox.getInstance().pushLayer((byte)7);
                ToastManager.getInstance().show(commandType, "\u4f60\u786e\u5b9a\u4e8e" + PendingAction.getInstance().partner.name + "\u5206\u624b\u5417\uff1f", (byte)2);
                break;
            }

            if (label.indexOf("\u9080\u8bf7\u7ec4\u961f") != -1)
            {
                Actions.getInstance().inviteToTeam(PendingAction.getInstance().partner.name);
                break;
            }

            if (label.indexOf("\u4f20\u3000\u3000\u9001") != -1)
            {
                // Two labels send marriageAction with different codes, 4 and 3, each after raising
                // waiting.
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().marriageAction((byte)4);
                break;
            }

            if (label.indexOf("\u5f3a\u5236\u79bb\u5a5a") != -1)
            {
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().marriageAction((byte)3);
            }
            break;
        }
        case -48:
        {
            // The member is located through SocialScreen.findIndex using rowIndex rather than by
            // position. With a null entries vector, no label acts.
            if (SocialScreen.getInstance().entries != null)
            {
                Member member = (Member)SocialScreen.getInstance().entries.elementAt(SocialScreen.getInstance().findIndex((byte)SocialScreen.getInstance().rowIndex, SocialScreen.getInstance().entries));
                if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1)
                {
                    new DetailPopup("\u4eba\u7269\u8d44\u6599", 0, commandType);
                    NetworkManager.getInstance().setWaiting(true);
                    // Players with hasId set are requested by id with mode 1 and an empty name;
                    // the rest are requested by name.
                    if (member.hasId)
                    {
                        Actions.getInstance().requestPlayerInfo((byte)1, member.id, "");
                        break;
                    }

                    Actions.getInstance().requestPlayerByName(member.name);
                    break;
                }

                if (label.indexOf("\u79c1\u3000\u3000\u804a") != -1)
                {
                    TextForm.getInstance().openChat(member.name);
                    break;
                }

                if (label.indexOf("\u9080\u8bf7\u7ec4\u961f") != -1)
                {
                    Actions.getInstance().inviteToTeam(member.name);
                    break;
                }

                // Two labels here push the same dialog text.
                if (label.indexOf("\u9057        \u5f03") != -1)
                {
                    MessageBox.getInstance().pushLayer((byte)7);
                    ToastManager.getInstance().show(commandType, "\u662f\u5426\u8981\u4e0e" + member.name + "\u8131\u79bb\u5e08\u5f92\u5173\u7cfb\uff1f", (byte)2);
                    break;
                }

                if (label.indexOf("\u8131        \u79bb") != -1)
                {
                    MessageBox.getInstance().pushLayer((byte)7);
                    ToastManager.getInstance().show(commandType, "\u662f\u5426\u8981\u4e0e" + member.name + "\u8131\u79bb\u5e08\u5f92\u5173\u7cfb\uff1f", (byte)2);
                }
            }
            break;
        }
        case -45:
        {
            // Command -45 ignores the label: any pick calls talkToNpc for
            // PendingAction.currentNpc.
            Actions.getInstance().talkToNpc(PendingAction.getInstance().currentNpc.id);
            break;
        }
        case -44:
        {
            // The popup is built from the ExchangeEntry at SocialScreen's selected row: its name,
            // color and description.
            if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1)
            {
                String name = ((ExchangeEntry)PendingAction.getInstance().listItems.elementAt(SocialScreen.getInstance().getSelectedIndex())).name;
                int color = ((ExchangeEntry)PendingAction.getInstance().listItems.elementAt(SocialScreen.getInstance().getSelectedIndex())).color;
                String description = ((ExchangeEntry)PendingAction.getInstance().listItems.elementAt(SocialScreen.getInstance().getSelectedIndex())).description;
                new DetailPopup(name, color, commandType);
                DetailPopup.getInstance().setText(description);
                break;
            }

            if (label.indexOf("\u5151\u3000\u3000\u6362") != -1)
            {
                // An entry with materialCount 0 or less shows a message instead of sending a
                // request.
                if (((ExchangeEntry)PendingAction.getInstance().listItems.elementAt(SocialScreen.getInstance().getSelectedIndex())).materialCount <= 0)
                {
                    NetworkManager.getInstance().showMessage("\u6750\u6599\u4e0d\u8db3");
                    break;
                }

                // transferItem receives this menu's own row and scroll offset, with 0 as the last
                // argument. A label that matches neither test sends the same request.
                Actions.getInstance().transferItem((short)selectedIndex, (short)pageOffset, 0);
                break;
            }

            Actions.getInstance().transferItem((short)selectedIndex, (short)pageOffset, 0);
            break;
        }
        case -43:
        {
            Hashtable table = null;
            Item item = null;
            byte key = 0;
            // The table depends on GameConfig.currentCommand. Command 10 uses warehouseItems keyed
            // by itemGrid's index, and 21 to 25 use the tabItems entry for the selected category
            // tab, keyed by bagGrid's index. For any other command, or a key that is not present,
            // item stays null.
            switch (GameConfig.currentCommand)
            {
            case 10:
                table = PendingAction.getInstance().warehouseItems;
                key = PendingAction.getInstance().itemGrid.getIndex();
                if (table != null && table.containsKey(new Integer(key)))
                {
                    item = (Item)table.get(new Integer(key));
                }
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            {
                String categoryKey = PendingAction.getInstance().tabKeys[SocialScreen.getInstance().categoryTabs.getSelectedIndex()];
                table = (Hashtable)PendingAction.getInstance().tabItems.get(categoryKey);
                key = PendingAction.getInstance().bagGrid.getIndex();
                if (table != null && table.containsKey(new Integer(key)))
                {
                    item = (Item)table.get(new Integer(key));
                }
                break;
            }
            default:
                break;
            }

            if (label.indexOf("\u67e5\u770b\u5c5e\u6027") != -1)
            {
                if (item != null)
                {
                    String name = item.name;
                    int color;
                    // Items with quality 0 are drawn in the fixed color 6579300 instead of their
                    // own color.
                    if (item.quality == 0)
                    {
                        color = 6579300;
                    }
                    else
                    {
                        color = item.color;
                    }

                    String description = item.description;
                    byte enhanceLevel = item.enhanceLevel;
                    if (description.equals(""))
                    {
                        Game.getInstance().requestItemDetail(table, key);
                        // The enhancement level is added only to the loading title: a name X at
                        // level 3 becomes "X +3", while level 0 leaves just X.
                        StringBuffer title = new StringBuffer(name);
                        if (enhanceLevel > 0)
                        {
                            title.append(" +").append(enhanceLevel);
                        }

                        new DetailPopup(title.toString(), color, commandType);
                        DetailPopup.getInstance().showLoading();
                        break;
                    }

                    new DetailPopup(name, color, commandType);
                    DetailPopup.getInstance().setText(description);
                }
                break;
            }

            if (label.indexOf("\u53d6\u3000\u3000\u51fa") != -1)
            {
                // In both transfer branches, a stack above 1 opens a number choice with
                // SocialScreen.quantity. A single item is moved at once with transferItem(index,
                // 0, 1), where index is this menu's row, not the grid key.
                if (item.count > 1)
                {
                    SocialScreen.getInstance().showChoice("\u8f93\u5165\u6570\u91cf", SocialScreen.getInstance().quantity, 0, (byte)0);
                    break;
                }

                Actions.getInstance().transferItem((short)index, (short)0, 1);
                break;
            }

            if (label.indexOf("\u5b58\u3000\u3000\u5165") != -1)
            {
                if (item.count > 1)
                {
                    SocialScreen.getInstance().showChoice("\u8f93\u5165\u6570\u91cf", SocialScreen.getInstance().quantity, 0, (byte)0);
                    break;
                }

                Actions.getInstance().transferItem((short)index, (short)0, 1);
            }
            break;
        }
        case -39:
        {
            // The popup reads from one of two tables chosen by GameConfig.currentCommand. Command
            // 2 takes the inner table stored in goldShopItems under the selected tab number, keyed
            // by itemGrid's index. Command 3 takes the tabItems entry for the selected category,
            // keyed by bagGrid's index.
            if (label.indexOf("\u67e5\u770b\u5c5e\u6027") != -1)
            {
                Hashtable table = null;
                Item item = null;
                byte key = 0;
                switch (GameConfig.currentCommand)
                {
                case 2:
                {
                    byte tab = PendingAction.getInstance().categoryTabs.getSelectedIndex();
                    table = (Hashtable)PendingAction.getInstance().goldShopItems.get(new Integer(tab));
                    key = PendingAction.getInstance().itemGrid.getIndex();
                    if (table != null && table.containsKey(new Integer(key)))
                    {
                        item = (Item)table.get(new Integer(key));
                    }
                    break;
                }
                case 3:
                {
                    String categoryKey = PendingAction.getInstance().tabKeys[SocialScreen.getInstance().categoryTabs.getSelectedIndex()];
                    table = (Hashtable)PendingAction.getInstance().tabItems.get(categoryKey);
                    key = PendingAction.getInstance().bagGrid.getIndex();
                    if (table != null && table.containsKey(new Integer(key)))
                    {
                        item = (Item)table.get(new Integer(key));
                    }
                    break;
                }
                default:
                    break;
                }

                if (item != null)
                {
                    String name = item.name;
                    int color;
                    if (item.quality == 0)
                    {
                        color = 6579300;
                    }
                    else
                    {
                        color = item.color;
                    }

                    String description = item.description;
                    byte enhanceLevel = item.enhanceLevel;
                    if (description.equals(""))
                    {
                        Game.getInstance().requestItemDetail(table, key);
                        StringBuffer title = new StringBuffer(name);
                        if (enhanceLevel > 0)
                        {
                            title.append(" +").append(enhanceLevel);
                        }

                        new DetailPopup(title.toString(), color, commandType);
                        DetailPopup.getInstance().showLoading();
                    }
                    else
                    {
                        new DetailPopup(name, color, commandType);
                        DetailPopup.getInstance().setText(description);
                    }
                }
            }
            else if (label.indexOf("\u51fa\u3000\u3000\u552e") != -1)
            {
                // Two branches end in confirmSellItem, and the second of them sets buyCount to 1
                // first. Two others open a number choice with SocialScreen.quantity.
                SocialScreen.getInstance().confirmSellItem();
            }
            else if (label.indexOf("\u51fa\u552e\u591a\u4e2a") != -1)
            {
                SocialScreen.getInstance().showChoice("\u8f93\u5165\u6570\u91cf", SocialScreen.getInstance().quantity, 0, (byte)0);
            }
            else if (label.indexOf("\u8d2d\u3000\u3000\u4e70") != -1)
            {
                PendingAction.getInstance().buyCount = 1;
                SocialScreen.getInstance().confirmSellItem();
            }
            else if (label.indexOf("\u8d2d\u4e70\u591a\u4e2a") != -1)
            {
                SocialScreen.getInstance().showChoice("\u8f93\u5165\u6570\u91cf", SocialScreen.getInstance().quantity, 0, (byte)0);
            }

            // Runs for every label under -39, including labels that match no test.
            PendingAction.shopPanel.setActive(false);
            break;
        }
        case -36:
        {
            if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1)
            {
                // The showMailDetail branch also clears Game.mailListDirty.
                SocialScreen.getInstance().showMailDetail(SocialScreen.getInstance().getSelectedIndex());
                Game.getInstance().mailListDirty = false;
                break;
            }

            if (label.indexOf("\u5199  \u90ae   \u4ef6") != -1)
            {
                TextForm.getInstance().openMail("", "");
                break;
            }

            if (label.indexOf("\u5220\u3000\u3000\u9664") != -1)
            {
                MessageBox.getInstance().pushLayer((byte)7);
                ToastManager.getInstance().show(commandType, "\u4f60\u786e\u5b9a\u5220\u9664\u8fd9\u5c01\u90ae\u4ef6\u5417\uff1f", (byte)2);
                break;
            }

            if (label.indexOf("\u56de\u3000\u3000\u590d") != -1)
            {
                String sender = ((MailItem)PendingAction.getInstance().listItems.elementAt(SocialScreen.getInstance().getSelectedIndex())).sender;
                StringBuffer subject = new StringBuffer();
                subject.append(Account.current.name);
                // The subject is the player's name, then the first character of the four-character
                // label literal, then the part from index 3, which drops the two characters at
                // positions 1 and 2.
                subject.append("\u56de\u3000\u3000\u590d".substring(0, 1));
                subject.append("\u56de\u3000\u3000\u590d".substring(3));
                TextForm.getInstance().openMail(sender, subject.toString());
            }
            break;
        }
        case -33:
        case -32:
        case -31:
        {
            // Lists here are paged 20 rows at a time. For example, page 2 row 5 gives (2-1)*20+5 =
            // 25. The result is kept as an int, so page 7 row 8 gives 128.
            int entryIndex = (PendingAction.getInstance().currentPage - 1) * 20 + SocialScreen.getInstance().getSelectedIndex();
            // Every branch here reads the Member at entryIndex from listItems, so that index has
            // to fall inside the list for the current page.
            if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1)
            {
                new DetailPopup("\u4eba\u7269\u8d44\u6599", 0, commandType);
                NetworkManager.getInstance().setWaiting(true);
                if (((Member)PendingAction.getInstance().listItems.elementAt(entryIndex)).hasId)
                {
                    Actions.getInstance().requestPlayerInfo((byte)1, ((Member)PendingAction.getInstance().listItems.elementAt(entryIndex)).id, "");
                }
                else
                {
                    Actions.getInstance().requestPlayerByName(((Member)PendingAction.getInstance().listItems.elementAt(entryIndex)).name);
                }
            }
            else if (label.indexOf("\u79c1\u3000\u3000\u804a") != -1)
            {
                TextForm.getInstance().openChat(((Member)PendingAction.getInstance().listItems.elementAt(entryIndex)).name);
            }
            else if (label.indexOf("\u53d1\u9001\u90ae\u4ef6") != -1)
            {
                String name = ((Member)PendingAction.getInstance().listItems.elementAt(entryIndex)).name;
                TextForm.getInstance().openMail(name, "");
            }
            else if (label.indexOf("\u6dfb\u52a0\u597d\u53cb") == -1 && label.indexOf("\u6dfb\u52a0\u4ec7\u4eba") == -1 && label.indexOf("\u6dfb\u52a0\u9ed1\u540d") == -1)
            {
                if (label.indexOf("\u5220\u3000\u3000\u9664") != -1)
                {
                    String name = ((Member)PendingAction.getInstance().listItems.elementAt(entryIndex)).name;
                    StringBuffer question = new StringBuffer();
                    question.append("\u662f\u5426\u5c06" + name + "\u5220\u9664\uff1f");
                    MessageBox.getInstance().pushLayer((byte)7);
                    ToastManager.getInstance().show(commandType, question.toString(), (byte)2);
                }
                else if (label.indexOf("\u9080\u8bf7\u7ec4\u961f") != -1)
                {
                    Actions.getInstance().inviteToTeam(((Member)PendingAction.getInstance().listItems.elementAt(entryIndex)).name);
                }
                else if (label.indexOf("\u6dfb\u52a0\u6635\u79f0") != -1)
                {
                    String name = ((Member)PendingAction.getInstance().listItems.elementAt(entryIndex)).name;
                    // With a nicknames table, the name input opens and the list refreshes; without
                    // one, the mail form opens for that name.
                    if (PendingAction.getInstance().nicknames != null)
                    {
                        TextForm.getInstance().openNameInput(name);
                        SocialScreen.getInstance().refreshList();
                    }
                    else
                    {
                        TextForm.getInstance().openMail(name, "");
                    }
                }
            }
            else
            {
                TextForm.getInstance().subject = "\u6dfb\u3000\u3000\u52a0";
                TextForm.getInstance().showForm((byte)20);
            }
            break;
        }
        case -11:
        {
            // Items come from pointShopItems under SocialScreen.menu's selected index, keyed by
            // bagGrid's index inside that table.
            Hashtable pageItems = (Hashtable)PendingAction.getInstance().pointShopItems.get(new Integer(SocialScreen.getInstance().menu.getSelectedIndex()));
            if (label.indexOf("\u8d2d\u4e70\u5355\u4e2a") != -1)
            {
                PendingAction.getInstance().buyCount = 1;
                int price = ((Item)pageItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).price;
                // confirmBuyWithPoints runs only when GameConfig.points is at least the price. For
                // example, 50 points against a price of 80 shows a message instead.
                if (GameConfig.points >= price)
                {
                    SocialScreen.getInstance().confirmBuyWithPoints();
                }
                else
                {
                    NetworkManager.getInstance().showMessage("\u70b9\u6570\u4e0d\u8db3\uff0c\u8bf7\u5230\u5546\u57ce\u5145\u503c\uff0c\u53ef\u4eab\u66f4\u591a\u4f18\u60e0");
                }
            }
            else if (label.indexOf("\u8d2d\u4e70\u591a\u4e2a") != -1)
            {
                // The number choice passes the item's maxBuy and this menu's index.
                byte maxBuy = ((Item)pageItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).maxBuy;
                SocialScreen.getInstance().showChoice("\u8f93\u5165\u8d2d\u4e70\u6570\u91cf", maxBuy, 0, index);
            }
            break;
        }
        case -6:
        {
            if (label.indexOf("\u67e5\u770b\u5c5e\u6027") != -1)
            {
                // Command -6 reads viewedEquipment at equipGrid's index, and only one label acts.
                Item item = (Item)PendingAction.getInstance().viewedEquipment.get(new Integer(SocialScreen.getInstance().equipGrid.getIndex()));
                if (item.description.equals(""))
                {
                    Game.getInstance().requestItemDetail(PendingAction.getInstance().viewedEquipment, SocialScreen.getInstance().equipGrid.getIndex());
                    StringBuffer title = new StringBuffer(item.name);
                    if (item.enhanceLevel > 0)
                    {
                        title.append(" +").append(item.enhanceLevel);
                    }

                    new DetailPopup(title.toString(), item.color, commandType);
                    DetailPopup.getInstance().showLoading();
                }
                else
                {
                    new DetailPopup(item.name, item.color, commandType);
                    DetailPopup.getInstance().setText(item.description);
                }
            }
            break;
        }
        case -4:
        {
            // Command -4 works on Game.selectedMapId in MapInfo's world. Two branches send
            // mapRequest with modes 1 and 3, push layer 3, and open SocialScreen with -90 or -91.
            if (label.indexOf("\u67e5\u770b") != -1)
            {
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().mapRequest((byte)1, Game.getInstance().selectedMapId, MapInfo.getInstance().worldId, 0);
                MessageBox.getInstance().pushLayer((byte)3);
                SocialScreen.getInstance().open((byte)-90, "\u5730\u56fe");
            }
            else if (label.indexOf("\u8fdb\u5165") != -1)
            {
                // The mode 2 branch refuses when selectedMapId equals GameConfig.mapId; otherwise
                // it sends the request and stores the id in targetMapId.
                if (Game.getInstance().selectedMapId == GameConfig.mapId)
                {
                    NetworkManager.getInstance().showMessage("\u5df2\u5904\u4e8e\u5f53\u524d\u573a\u666f");
                }
                else
                {
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().mapRequest((byte)2, Game.getInstance().selectedMapId, MapInfo.getInstance().worldId, 0);
                    Game.getInstance().targetMapId = Game.getInstance().selectedMapId;
                }
            }
            else if (label.indexOf("\u67e5\u627eNPC") != -1)
            {
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().mapRequest((byte)3, Game.getInstance().selectedMapId, MapInfo.getInstance().worldId, 0);
                MessageBox.getInstance().pushLayer((byte)3);
                SocialScreen.getInstance().open((byte)-91, "\u5730\u56fe");
            }
            else if (label.indexOf("\u8fd4\u56de") != -1)
            {
                // This branch removes layer 5, and the removeLayer(returnScene) after the switch
                // still runs too.
                MessageBox.getInstance().removeLayer(5);
            }
            else if (label.indexOf("\u4e16\u754c\u5730\u56fe") != -1)
            {
                Game.getInstance().mapViewMode = 2;
                // The mode 4 branch sets mapViewMode to 2 first. It sends the request and changes
                // the game state to 4 only when isMapCached returns false; otherwise it calls
                // showWorldMap directly.
                if (!Game.getInstance().isMapCached((byte)2, MapInfo.getInstance().worldId))
                {
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().mapRequest((byte)4, Game.getInstance().selectedMapId, MapInfo.getInstance().worldId, 0);
                    Game.getInstance().changeState((byte)4);
                }
                else
                {
                    Game.getInstance().showWorldMap();
                }
            }
            break;
        }
        case -3:
        {
            // Command -3 answers the selected offer whatever the label is. A label matching
            // offerOptions[0] sends 1 and raises waiting, and any other label sends 0.
            int accept = 0;
            if (label.indexOf(ToastManager.getInstance().offerOptions[0]) != -1)
            {
                accept = 1;
                NetworkManager.getInstance().setWaiting(true);
            }
            else if (label.indexOf(ToastManager.getInstance().offerOptions[1]) != -1)
            {
                accept = 0;
            }

            Actions.getInstance().respondOffer(((Item)PendingAction.getInstance().offerItems.elementAt(ToastManager.getInstance().selectedOffer())).id, (byte)accept);
            // The offer is removed only after respondOffer has read its id, since both calls use
            // the same selectedOffer index.
            ToastManager.getInstance().removeOffer((short)ToastManager.getInstance().selectedOffer());
            break;
        }
        case -1:
        {
            // Command -1 acts on PendingAction.selectedPlayer. The first branch sends two
            // requests, openNpcShop and then requestShop(1).
            if (label.indexOf("\u6253\u5f00\u5546\u5e97") != -1)
            {
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().openNpcShop();
                Actions.getInstance().requestShop((byte)1);
            }
            else if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1)
            {
                // Pushes layer 3 and opens SocialScreen with command -6, titled with the player's
                // name, then requests that player's equipment by id.
                MessageBox.getInstance().pushLayer((byte)3);
                SocialScreen.getInstance().open((byte)-6, PendingAction.getInstance().selectedPlayer.name);
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().viewEquipment(PendingAction.getInstance().selectedPlayer.id);
            }
            else if (label.indexOf("\u79c1\u3000\u3000\u804a") != -1)
            {
                TextForm.getInstance().openChat(PendingAction.getInstance().selectedPlayer.name);
            }
            else if (label.indexOf("\u4ea4\u3000\u3000\u6613") != -1)
            {
                // isNear takes the target's position and size with a range of 6. When the target
                // is out of range, a message is shown and nothing is sent.
                if (!Account.current.isNear(PendingAction.getInstance().selectedPlayer.x, PendingAction.getInstance().selectedPlayer.y, (byte)6, PendingAction.getInstance().selectedPlayer.size))
                {
                    NetworkManager.getInstance().showMessage("\u8ddd\u79bb\u592a\u8fdc\u4e86");
                    break;
                }

                // The notice is built from three literals, with the label literal trimmed by the
                // same first-character-plus-from-index-3 pattern used for the mail subject.
                StringBuffer tip = new StringBuffer();
                tip.append("\u5df2\u53d1\u51fa");
                tip.append("\u4ea4\u3000\u3000\u6613".substring(0, 1));
                tip.append("\u4ea4\u3000\u3000\u6613".substring(3));
                tip.append("\u9080\u8bf7");
                NetworkManager.getInstance().showMessage(tip.toString());
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().sendInvite((byte)1, PendingAction.getInstance().selectedPlayer.id);
            }
            else if (label.indexOf("\u51b3\u3000\u3000\u6597") != -1)
            {
                // The requestDuel branch runs only on maps whose mapType is 1 or 3, and only
                // within the same range check as the sendInvite branch. Unlike that branch, it
                // does not raise waiting.
                if (MapInfo.getInstance().mapType != 1 && MapInfo.getInstance().mapType != 3)
                {
                    NetworkManager.getInstance().showMessage("\u8be5\u5730\u56fe\u4e0d\u53ef\u51b3\u6597");
                    break;
                }

                if (!Account.current.isNear(PendingAction.getInstance().selectedPlayer.x, PendingAction.getInstance().selectedPlayer.y, (byte)6, PendingAction.getInstance().selectedPlayer.size))
                {
                    NetworkManager.getInstance().showMessage("\u8ddd\u79bb\u592a\u8fdc\u4e86");
                    break;
                }

                StringBuffer tip = new StringBuffer();
                tip.append("\u5df2\u53d1\u51fa");
                tip.append("\u51b3\u3000\u3000\u6597".substring(0, 1));
                tip.append("\u51b3\u3000\u3000\u6597".substring(3));
                tip.append("\u9080\u8bf7");
                NetworkManager.getInstance().showMessage(tip.toString());
                Actions.getInstance().requestDuel(PendingAction.getInstance().selectedPlayer.id, (byte)1);
            }
            else if (label.indexOf("\u52a0\u4e3a\u597d\u53cb") != -1)
            {
                // contactRequest receives mode 2 and a list code, 1 here and 2 in the later
                // branch, along with the player's name.
                Actions.getInstance().contactRequest((byte)2, (byte)1, PendingAction.getInstance().selectedPlayer.name);
            }
            else if (label.indexOf("\u961f\u4f0d\u9080\u8bf7") != -1)
            {
                Actions.getInstance().inviteToTeam(PendingAction.getInstance().selectedPlayer.name);
            }
            else if (label.indexOf("\u62dc\u3000\u3000\u5e08") != -1)
            {
                // The two mentorRequest branches show a tip in color 16642234 and send codes 2 and
                // 1.
                NetworkManager.getInstance().showColoredTip("\u5df2\u5411" + PendingAction.getInstance().selectedPlayer.name + "\u53d1\u51fa\u62dc\u5e08\u8bf7\u6c42", 16642234);
                Actions.getInstance().mentorRequest((byte)2, PendingAction.getInstance().selectedPlayer.id);
            }
            else if (label.indexOf("\u6536\u3000\u3000\u5f92") != -1)
            {
                NetworkManager.getInstance().showColoredTip("\u5df2\u5411" + PendingAction.getInstance().selectedPlayer.name + "\u53d1\u51fa\u6536\u5f92\u9080\u8bf7", 16642234);
                Actions.getInstance().mentorRequest((byte)1, PendingAction.getInstance().selectedPlayer.id);
            }
            else if (label.indexOf("\u9080\u8bf7\u5165\u5e2e") != -1)
            {
                Actions.getInstance().inviteToGuild(PendingAction.getInstance().selectedPlayer.name);
            }
            else if (label.indexOf("\u52a0\u9ed1\u540d\u5355") != -1)
            {
                Actions.getInstance().contactRequest((byte)2, (byte)2, PendingAction.getInstance().selectedPlayer.name);
            }
            break;
        }
        case 9:
        {
            if (label.indexOf("\u67e5\u770b\u5c5e\u6027") != -1)
            {
                // The item shown depends on ToastManager.tradeTab. Tab 0 reads tradeItems at
                // myTradeGrid, tab 1 reads partnerTradeItems at theirTradeGrid, tab 4 reads the
                // bag at bagGrid, and other tabs show nothing.
                if (ToastManager.getInstance().tradeTab == 0)
                {
                    String description = ((Item)PendingAction.getInstance().tradeItems.get(new Integer(ToastManager.getInstance().myTradeGrid.getIndex()))).description;
                    String name = ((Item)PendingAction.getInstance().tradeItems.get(new Integer(ToastManager.getInstance().myTradeGrid.getIndex()))).name;
                    int color = ((Item)PendingAction.getInstance().tradeItems.get(new Integer(ToastManager.getInstance().myTradeGrid.getIndex()))).color;
                    if (description.equals(""))
                    {
                        Game.getInstance().requestItemDetail(PendingAction.getInstance().tradeItems, ToastManager.getInstance().myTradeGrid.getIndex());
                        new DetailPopup(name, color, commandType);
                        DetailPopup.getInstance().showLoading();
                        break;
                    }

                    new DetailPopup(name, color, commandType);
                    DetailPopup.getInstance().setText(description);
                    break;
                }

                if (ToastManager.getInstance().tradeTab == 1)
                {
                    String description = ((Item)PendingAction.getInstance().partnerTradeItems.get(new Integer(ToastManager.getInstance().theirTradeGrid.getIndex()))).description;
                    String name = ((Item)PendingAction.getInstance().partnerTradeItems.get(new Integer(ToastManager.getInstance().theirTradeGrid.getIndex()))).name;
                    int color = ((Item)PendingAction.getInstance().partnerTradeItems.get(new Integer(ToastManager.getInstance().theirTradeGrid.getIndex()))).color;
                    if (description.equals(""))
                    {
                        Game.getInstance().requestItemDetail(PendingAction.getInstance().partnerTradeItems, ToastManager.getInstance().theirTradeGrid.getIndex());
                        new DetailPopup(name, color, commandType);
                        DetailPopup.getInstance().showLoading();
                        break;
                    }

                    new DetailPopup(name, color, commandType);
                    DetailPopup.getInstance().setText(description);
                    break;
                }

                if (ToastManager.getInstance().tradeTab == 4)
                {
                    String description = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).description;
                    String name = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).name;
                    int color = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).color;
                    if (description.equals(""))
                    {
                        Game.getInstance().requestItemDetail(PendingAction.getInstance().bagItems, PendingAction.getInstance().bagGrid.getIndex());
                        new DetailPopup(name, color, commandType);
                        DetailPopup.getInstance().showLoading();
                        break;
                    }

                    new DetailPopup(name, color, commandType);
                    DetailPopup.getInstance().setText(description);
                }
                break;
            }

            if (label.indexOf("\u6dfb\u52a0\u7269\u54c1") != -1)
            {
                Item item = (Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()));
                boolean tradable = true;
                // Whether the item is accepted depends on PendingAction.tradeMode: mode 0 accepts
                // only bound 0, and any other mode accepts only bindType 1.
                if (PendingAction.getInstance().tradeMode == 0)
                {
                    if (item.bound != 0)
                    {
                        tradable = false;
                    }
                }
                else if (item.bindType != 1)
                {
                    tradable = false;
                }

                if (tradable)
                {
                    // A stack above 1 asks for a number through ToastManager, passing its count; a
                    // single item is added directly.
                    if (item.count > 1)
                    {
                        ToastManager.getInstance().showNumberInput("\u8f93\u5165\u4ea4\u6613\u6570\u91cf", item.count, 1, (byte)0);
                        break;
                    }

                    // tradeItems is created on first use. The server request is sent before the
                    // local table gains the item, and tradeSelection is reset to -1 before the
                    // refresh.
                    if (PendingAction.getInstance().tradeItems == null)
                    {
                        PendingAction.getInstance().tradeItems = new Hashtable<>();
                    }

                    // The table holds at most 6 entries. With 5 already added, one more is
                    // accepted; with 6, a message is shown and nothing is sent.
                    if (PendingAction.getInstance().tradeItems.size() < 6)
                    {
                        Actions.getInstance().addTradeItem(PendingAction.getInstance().tradeMode, item.id, (short)item.slot, (short)1);
                        ToastManager.getInstance().putTradeItem(PendingAction.getInstance().tradeItems, item, (short)1);
                        ToastManager.getInstance().tradeSelection = -1;
                        ToastManager.getInstance().refreshTrade();
                        break;
                    }

                    NetworkManager.getInstance().showMessage("\u65e0\u6cd5\u518d\u6dfb\u52a0\u7269\u54c1");
                    break;
                }

                NetworkManager.getInstance().showMessage("\u8be5\u7269\u54c1\u65e0\u6cd5\u4ea4\u6613");
                break;
            }

            if (label.indexOf("\u64a4\u9500\u7269\u54c1") != -1)
            {
                // The removeTradeItem branch needs the slot to be present. The server is told
                // first, then the local entry is removed, and an emptied table is set back to null
                // to match the lazy creation above.
                if (PendingAction.getInstance().tradeItems != null && PendingAction.getInstance().tradeItems.containsKey(new Integer(ToastManager.getInstance().myTradeGrid.getIndex())))
                {
                    Item item = (Item)PendingAction.getInstance().tradeItems.get(new Integer(ToastManager.getInstance().myTradeGrid.getIndex()));
                    Actions.getInstance().removeTradeItem(item.id, (short)ToastManager.getInstance().myTradeGrid.getIndex());
                    PendingAction.getInstance().tradeItems.remove(new Integer(ToastManager.getInstance().myTradeGrid.getIndex()));
                    if (PendingAction.getInstance().tradeItems.isEmpty())
                    {
                        PendingAction.getInstance().tradeItems = null;
                    }

                    ToastManager.getInstance().tradeSelection = -1;
                    ToastManager.getInstance().refreshTrade();
                }
                break;
            }

            if (label.indexOf("\u8f93\u5165\u91d1\u5e01") != -1)
            {
                // With zero gold, a message is shown; otherwise the number input opens with
                // Account.gold.
                if (Account.gold == 0)
                {
                    NetworkManager.getInstance().showMessage("\u91d1\u94b1\u4e3a0");
                    break;
                }

                ToastManager.getInstance().showNumberInput("\u8f93\u5165\u4ea4\u6613\u91d1\u989d", Account.gold, 1, (byte)0);
                break;
            }

            if (label.indexOf("\u9501\u5b9a\u4ea4\u6613") != -1)
            {
                ToastManager.getInstance().tradeLocked = true;
                Actions.getInstance().lockTrade();
                break;
            }

            if (label.indexOf("\u786e\u5b9a\u4ea4\u6613") != -1)
            {
                // The sendInvite(5) branch needs both tradeLocked, which the lockTrade branch
                // above sets, and partnerLocked. Each missing lock gets its own message.
                if (!ToastManager.getInstance().tradeLocked)
                {
                    NetworkManager.getInstance().showMessage("\u8bf7\u5148\u9501\u5b9a\u4ea4\u6613");
                    break;
                }

                if (!ToastManager.getInstance().partnerLocked)
                {
                    NetworkManager.getInstance().showMessage("\u5bf9\u65b9\u672a\u9501\u5b9a\u4ea4\u6613\uff0c\u8bf7\u7b49\u5f85");
                    break;
                }

                Actions.getInstance().sendInvite((byte)5, PendingAction.getInstance().tradePartnerId);
            }
            break;
        }
        case 10:
        {
            // bagMode 1 acts on the bag item at bagGrid's index, and any other mode acts on the
            // equipped item at equipGrid's index. An empty bag slot just closes the menu.
            if (SocialScreen.getInstance().bagMode == 1)
            {
                if (PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex())) == null)
                {
                    break;
                }

                if (label.indexOf("\u67e5\u770b\u5c5e\u6027") == -1 && label.indexOf("\u67e5\u770b\u8be6\u60c5") == -1)
                {
                    if (label.indexOf("\u88c5\u3000\u3000\u5907") != -1)
                    {
                        Item item = (Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()));
                        // Items with sealed set to 1 are refused with a message.
                        if (item.sealed == 1)
                        {
                            NetworkManager.getInstance().showMessage("\u65e0\u6cd5\u88c5\u5907\u5c01\u5370\u7269\u54c1");
                            break;
                        }

                        DebugLog.getInstance().log("byteEquipType:" + item.equipType);
                        boolean wearable = false;
                        // wearable starts false. An armorType above 0 asks canWearArmor, then an
                        // equipType of 10 or more asks canWield, whose answer replaces the armor
                        // result when both apply. An item with armorType 0 and equipType below 10
                        // stays false.
                        if (item.armorType > 0)
                        {
                            wearable = EquipRules.canWearArmor(Account.current.profession, item.armorType);
                        }

                        if (item.equipType >= 10)
                        {
                            wearable = EquipRules.canWield(Account.current.profession, item.equipType);
                        }

                        if (wearable)
                        {
                            if (item.requiredLevel > Account.current.level)
                            {
                                NetworkManager.getInstance().showMessage("\u4f60\u7684\u7b49\u7ea7\u4e0d\u591f");
                                break;
                            }

                            // The level check comes first. An item with bindType 2 that is not yet
                            // bound opens a dialog with code 127 instead of sending
                            // equipAction(4).
                            if (item.bindType == 2 && item.bound == 0)
                            {
                                MessageBox.getInstance().pushLayer((byte)7);
                                ToastManager.getInstance().show((byte)127, "\u88c5\u5907\u540e\u7ed1\u5b9a\uff0c\u786e\u5b9a\u88c5\u5907\u5417\uff1f", (byte)2);
                                break;
                            }

                            NetworkManager.getInstance().setWaiting(true);
                            Actions.getInstance().equipAction((byte)4, PendingAction.getInstance().bagGrid.getIndex(), item.id);
                            break;
                        }

                        // The refusal text gets a suffix chosen from armorType 1 to 3 first, then
                        // from equipType 1 to 5; any other values leave the base text alone.
                        StringBuffer tip = new StringBuffer();
                        tip.append("\u65e0\u6cd5\u88c5\u5907");
                        if (item.armorType == 1)
                        {
                            tip.append("\u5e03\u7532");
                        }
                        else if (item.armorType == 2)
                        {
                            tip.append("\u8f7b\u7532");
                        }
                        else if (item.armorType == 3)
                        {
                            tip.append("\u91cd\u7532");
                        }
                        else if (item.equipType == 1)
                        {
                            tip.append("\u5315\u9996");
                        }
                        else if (item.equipType == 2)
                        {
                            tip.append("\u9524\u5b50");
                        }
                        else if (item.equipType == 3)
                        {
                            tip.append("\u6cd5\u6756");
                        }
                        else if (item.equipType == 4)
                        {
                            tip.append("\u5f13\u7bad");
                        }
                        else if (item.equipType == 5)
                        {
                            tip.append("\u5251");
                        }

                        NetworkManager.getInstance().showMessage(tip.toString());
                        break;
                    }

                    if (label.indexOf("\u4e22\u3000\u3000\u5f03") != -1)
                    {
                        // The dialog text keeps the first character and the part from index 3 of
                        // the label literal, then the item name between spaces and a closing mark.
                        // Bag cases 10, 36, 37, 38 and 39 use codes 122, 123, 124, 125 and 126.
                        StringBuffer question = new StringBuffer();
                        question.append("\u4e22\u3000\u3000\u5f03".substring(0, 1));
                        question.append("\u4e22\u3000\u3000\u5f03".substring(3));
                        question.append(" ");
                        question.append(((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).name);
                        question.append(" ");
                        question.append("\uff1f");
                        MessageBox.getInstance().pushLayer((byte)7);
                        ToastManager.getInstance().show((byte)122, question.toString(), (byte)2);
                        break;
                    }

                    // Labels matching either of the two texts tested here skip this block and go
                    // to the insertItem call below.
                    if (label.indexOf("\u6dfb\u3000\u3000\u52a0") == -1 && label.indexOf("\u6dfb\u52a0\u7269\u54c1") == -1)
                    {
                        if (label.indexOf("\u6253\u3000\u3000\u5b54") != -1)
                        {
                            // Costs need the requestPunchInfo data first. When punchInfoLoaded is
                            // false, the data is requested and the menu closes, so the label has
                            // to be chosen again to see the cost.
                            if (PendingAction.punchInfoLoaded)
                            {
                                byte[] sockets = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).sockets;
                                int usedSockets = 0;
                                // Counts the non-zero socket entries, and the cost is punchCosts
                                // at that count. For sockets {5, 0, 7, 0}, two are used, the cost
                                // is punchCosts[2], and usedSockets + 1, here 3, goes into the
                                // text.
                                for (int i = 0; i < sockets.length; i++)
                                {
                                    if (sockets[i] != 0)
                                    {
                                        usedSockets++;
                                    }
                                }

                                int cost = PendingAction.getInstance().punchCosts[usedSockets];
                                MessageBox.getInstance().pushLayer((byte)7);
                                // While usedSockets + 1 is below 10 the first text is shown; from
                                // usedSockets 9 upward, the second text with #S3…#E markup is
                                // shown instead. Both use code 103.
                                if (usedSockets + 1 < 10)
                                {
                                    ToastManager.getInstance().show((byte)103, "\u5f53\u524d\u53ef\u6253\u5b54\u4f4d\u4e3a\u7b2c" + (usedSockets + 1) + "\u5b54\uff0c\u9700\u8981\u6253\u5b54\u77f31\u4e2a\uff0c\u9700\u8981\u91d1\u94b1" + cost + ",\u6253\u5b54\u6210\u529f\u7387100%\uff0c\u786e\u5b9a\u7ee7\u7eed\u5417\uff1f", (byte)2);
                                    break;
                                }

                                ToastManager.getInstance().show((byte)103, "\u5f53\u524d\u53ef\u6253\u5b54\u4f4d\u4e3a\u7b2c" + (usedSockets + 1) + "\u5b54\uff0c\u9700\u8981\u6253\u5b54\u77f31\u4e2a\uff0c\u9700\u8981\u91d1\u94b1" + cost + ",#S3\u6253\u5b54\u6709\u5931\u8d25\u51e0\u7387\uff0c\u5982\u5931\u8d25\u4f1a\u5931\u53bb\u5f53\u524d\u88c5\u5907#E\uff0c\u786e\u5b9a\u7ee7\u7eed\u5417\uff1f", (byte)2);
                                break;
                            }

                            NetworkManager.getInstance().setWaiting(true);
                            Actions.getInstance().requestPunchInfo();
                            break;
                        }

                        if (label.indexOf("\u9576\u3000\u3000\u5d4c") != -1)
                        {
                            // These two branches both store the bag key in inlayItemKey and open
                            // SocialScreen with command 11; only SocialScreen.actionMode differs,
                            // 1 or 2.
                            PendingAction.getInstance().inlayItemKey = PendingAction.getInstance().bagGrid.getIndex();
                            SocialScreen.actionMode = 1;
                            SocialScreen.getInstance().open((byte)11, "\u9576\u5d4c\u5b9d\u77f3");
                            break;
                        }

                        if (label.indexOf("\u5265\u3000\u3000\u79bb") != -1)
                        {
                            PendingAction.getInstance().inlayItemKey = PendingAction.getInstance().bagGrid.getIndex();
                            SocialScreen.actionMode = 2;
                            SocialScreen.getInstance().open((byte)11, "\u9576\u5d4c\u5b9d\u77f3");
                        }
                        break;
                    }

                    // insertItem receives bagMode, which is 1 on this path, and the bag key.
                    TextForm.getInstance().insertItem(SocialScreen.getInstance().bagMode, PendingAction.getInstance().bagGrid.getIndex());
                    break;
                }

                // Popup for a bag item, built the same way as in case -43: quality 0 forces color
                // 6579300, and the level suffix appears only on the loading title.
                String name = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).name;
                int color;
                if (((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).quality == 0)
                {
                    color = 6579300;
                }
                else
                {
                    color = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).color;
                }

                String description = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).description;
                byte enhanceLevel = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).enhanceLevel;
                if (description.equals(""))
                {
                    Game.getInstance().requestItemDetail(PendingAction.getInstance().bagItems, PendingAction.getInstance().bagGrid.getIndex());
                    StringBuffer title = new StringBuffer(name);
                    if (enhanceLevel > 0)
                    {
                        title.append(" +").append(enhanceLevel);
                    }

                    new DetailPopup(title.toString(), color, commandType);
                    DetailPopup.getInstance().showLoading();
                    break;
                }

                new DetailPopup(name, color, commandType);
                DetailPopup.getInstance().setText(description);
                break;
            }

            // On the equipped path, the item is read from equippedItems before any label test.
            Item equipped = (Item)PendingAction.getInstance().equippedItems.get(new Integer(SocialScreen.getInstance().equipGrid.getIndex()));
            if (label.indexOf("\u67e5\u770b\u5c5e\u6027") != -1)
            {
                if (equipped.description.equals(""))
                {
                    Game.getInstance().requestItemDetail(PendingAction.getInstance().equippedItems, SocialScreen.getInstance().equipGrid.getIndex());
                    StringBuffer title = new StringBuffer(equipped.name);
                    if (equipped.enhanceLevel > 0)
                    {
                        title.append(" +").append(equipped.enhanceLevel);
                    }

                    new DetailPopup(title.toString(), equipped.color, commandType);
                    DetailPopup.getInstance().showLoading();
                    break;
                }

                new DetailPopup(equipped.name, equipped.color, commandType);
                DetailPopup.getInstance().setText(equipped.description);
                break;
            }

            if (label.indexOf("\u5378\u3000\u3000\u4e0b") != -1)
            {
                // equipAction(2) needs a free bag slot. A non-empty bag whose size has reached
                // bagSlotCount shows a message instead; for example, 24 items with 24 slots are
                // refused, while 23 are allowed.
                if (PendingAction.getInstance().bagItems != null && !PendingAction.getInstance().bagItems.isEmpty() && PendingAction.getInstance().bagItems.size() >= PendingAction.getInstance().bagSlotCount)
                {
                    NetworkManager.getInstance().showMessage("\u4f60\u7684\u80cc\u5305\u6ee1\u4e86");
                    break;
                }

                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().equipAction((byte)2, SocialScreen.getInstance().equipGrid.getIndex(), equipped.id);
                break;
            }

            if (label.indexOf("\u6dfb\u3000\u3000\u52a0") != -1 || label.indexOf("\u6dfb\u52a0\u7269\u54c1") != -1)
            {
                // This call passes equipGrid's key, where the bag path passes bagGrid's key.
                TextForm.getInstance().insertItem(SocialScreen.getInstance().bagMode, SocialScreen.getInstance().equipGrid.getIndex());
            }
            break;
        }
        case 34:
        {
            if (PendingAction.getInstance().listItems != null)
            {
                // Case 34 reads the Member at SocialScreen's selected row in listItems; with a
                // null list, no label acts.
                Member member = (Member)PendingAction.getInstance().listItems.elementAt(SocialScreen.getInstance().getSelectedIndex());
                if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1)
                {
                    new DetailPopup("\u4eba\u7269\u8d44\u6599", 0, commandType);
                    if (member.hasId)
                    {
                        Actions.getInstance().requestPlayerInfo((byte)1, member.id, "");
                        break;
                    }

                    Actions.getInstance().requestPlayerByName(member.name);
                    break;
                }

                if (label.indexOf("\u6dfb\u52a0\u6210\u5458") != -1)
                {
                    TextForm.getInstance().subject = "\u6dfb\u52a0\u6210\u5458";
                    TextForm.getInstance().showForm((byte)20);
                    break;
                }

                if (label.indexOf("\u79c1\u3000\u3000\u804a") != -1)
                {
                    TextForm.getInstance().openChat(member.name);
                    break;
                }

                if (label.indexOf("\u9080\u8bf7\u7ec4\u961f") != -1)
                {
                    Actions.getInstance().inviteToTeam(member.name);
                    break;
                }

                if (label.indexOf("\u52a0\u4e3a\u597d\u53cb") != -1)
                {
                    Actions.getInstance().contactRequest((byte)2, (byte)1, member.name);
                    break;
                }

                if (label.indexOf("\u52a0\u4e3a\u9ed1\u540d") != -1)
                {
                    Actions.getInstance().contactRequest((byte)2, (byte)2, member.name);
                    break;
                }

                if (label.indexOf("\u5e2e\u6d3e\u7ba1\u7406") != -1)
                {
                    // This branch builds a follow-up list from Account.current.guildRank. Rank 1
                    // gets a message and no list. Rank 3 adds one label when the member's position
                    // is 1, another when it is 2, and a third, all only for members other than the
                    // player, and it always adds a fourth. Rank 2 gets only that third label. Any
                    // other rank gets an empty list.
                    if (Account.current.guildRank == 1)
                    {
                        NetworkManager.getInstance().showMessage("\u4f60\u6ca1\u6709\u6743\u9650");
                        break;
                    }

                    Vector options = new Vector<>();
                    if (Account.current.guildRank == 3)
                    {
                        if (!member.name.equals(Account.current.name))
                        {
                            if (member.position == 1)
                            {
                                options.addElement("\u63d0\u5347\u804c\u4f4d");
                            }

                            if (member.position == 2)
                            {
                                options.addElement("\u964d\u4f4e\u804c\u4f4d");
                            }

                            options.addElement("\u8e22\u51fa\u5e2e\u6d3e");
                        }

                        options.addElement("\u5e2e\u6d3e\u5347\u7ea7");
                    }
                    else if (Account.current.guildRank == 2)
                    {
                        options.addElement("\u8e22\u51fa\u5e2e\u6d3e");
                    }

                    // The vector is copied into a String array because open takes an array.
                    String[] labels = new String[options.size()];
                    for (short i = 0; i < options.size(); ++i)
                    {
                        labels[i] = (String)options.elementAt(i);
                    }

                    // The follow-up list reopens on layer 5 with the same command code. Its picks
                    // come back through this case and reach the branches below that set
                    // guildAction 1 to 4.
                    closeMenu = false;
                    init();
                    open((byte)5, commandType, labels);
                    break;
                }

                if (label.indexOf("\u5e2e\u6d3e\u4fe1\u606f") != -1)
                {
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().guildRequest((byte)8, (byte)0, 0);
                    break;
                }

                if (label.indexOf("\u9000\u51fa\u5e2e\u6d3e") != -1)
                {
                    MessageBox.getInstance().pushLayer((byte)7);
                    ToastManager.getInstance().show(commandType, "\u4f60\u786e\u5b9a\u8981\u9000\u51fa" + Account.current.guildName + "\u5417\uff1f", (byte)2);
                    // guildAction is set after the dialog is shown: 0 for this branch, and 1 to 4
                    // for the next four branches.
                    PendingAction.getInstance().guildAction = 0;
                    break;
                }

                if (label.indexOf("\u63d0\u5347\u804c\u4f4d") != -1)
                {
                    MessageBox.getInstance().pushLayer((byte)7);
                    ToastManager.getInstance().show(commandType, "\u4f60\u786e\u5b9a\u8981\u628a" + member.name + "\u8bbe\u4e3a\u526f\u5e2e\u4e3b\u5417\uff1f", (byte)2);
                    PendingAction.getInstance().guildAction = 1;
                    break;
                }

                if (label.indexOf("\u964d\u4f4e\u804c\u4f4d") != -1)
                {
                    MessageBox.getInstance().pushLayer((byte)7);
                    ToastManager.getInstance().show(commandType, "\u4f60\u786e\u5b9a\u8981\u628a" + member.name + "\u8bbe\u4e3a\u5e2e\u4f17\u5417\uff1f", (byte)2);
                    PendingAction.getInstance().guildAction = 2;
                    break;
                }

                if (label.indexOf("\u8e22\u51fa\u5e2e\u6d3e") != -1)
                {
                    MessageBox.getInstance().pushLayer((byte)7);
                    ToastManager.getInstance().show(commandType, "\u4f60\u786e\u5b9a\u8981\u628a" + member.name + "\u8e22\u51fa\u5e2e\u6d3e\u5417\uff1f", (byte)2);
                    PendingAction.getInstance().guildAction = 3;
                    break;
                }

                if (label.indexOf("\u5e2e\u6d3e\u5347\u7ea7") != -1)
                {
                    // Level 3 is the highest accepted here. Below it, the text reads arrays
                    // indexed by the current level minus 1: at level 2 it names level 3 and reads
                    // guildCapacities[1] and guildUpgradeCosts[1].
                    if (Account.current.guildLevel >= 3)
                    {
                        NetworkManager.getInstance().showMessage("\u5df2\u5230\u8fbe\u5e2e\u6d3e\u6700\u9ad8\u7b49\u7ea7");
                        break;
                    }

                    MessageBox.getInstance().pushLayer((byte)7);
                    ToastManager.getInstance().show(commandType, "\u4f60\u786e\u5b9a\u8981\u5347\u7ea7\u5e2e\u6d3e\u4e3a" + (Account.current.guildLevel + 1) + "\u7ea7\uff08" + Account.current.guildCapacities[Account.current.guildLevel - 1] + "\u4eba\uff09" + "\u82b1\u8d39" + Account.current.guildUpgradeCosts[Account.current.guildLevel - 1] + "\u91d1\u5e01\u5417\uff1f", (byte)2);
                    PendingAction.getInstance().guildAction = 4;
                }
            }
            break;
        }
        case 35:
        {
            Member member = null;
            // The member is located in teamMembers through findIndex on boardIndex. Every branch
            // except the showForm, leaveTeam and dialog branches reads it.
            if (PendingAction.getInstance().teamMembers != null)
            {
                member = (Member)PendingAction.getInstance().teamMembers.elementAt(SocialScreen.getInstance().findIndex(SocialScreen.getInstance().boardIndex, PendingAction.getInstance().teamMembers));
            }

            if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1)
            {
                new DetailPopup("\u4eba\u7269\u8d44\u6599", 0, commandType);
                NetworkManager.getInstance().setWaiting(true);
                // In this case players are requested only by id, unlike the list cases that fall
                // back to the name.
                Actions.getInstance().requestPlayerInfo((byte)1, member.id, "");
            }
            else if (label.indexOf("\u9080\u8bf7\u7ec4\u961f") != -1)
            {
                TextForm.getInstance().subject = "\u9080\u8bf7\u7ec4\u961f";
                TextForm.getInstance().showForm((byte)20);
            }
            else if (label.indexOf("\u8f6c\u8ba9\u961f\u957f") != -1)
            {
                NetworkManager.getInstance().setWaiting(true);
                // teamAction codes are 5, 7, 3 and 4 for the four member branches; leaving the
                // team uses its own call.
                Actions.getInstance().teamAction((byte)5, member.id);
            }
            else if (label.indexOf("\u5220\u9664\u961f\u5458") != -1)
            {
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().teamAction((byte)7, member.id);
            }
            else if (label.indexOf("\u79bb\u5f00\u961f\u4f0d") != -1)
            {
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().leaveTeam();
            }
            else if (label.indexOf("\u4efb\u547d\u52a9\u624b") != -1)
            {
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().teamAction((byte)3, member.id);
            }
            else if (label.indexOf("\u53d6\u6d88\u52a9\u624b") != -1)
            {
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().teamAction((byte)4, member.id);
            }
            else if (label.indexOf("\u961f\u5458\u4f4d\u7f6e") != -1)
            {
                StringBuffer question = new StringBuffer();
                question.append("\u53d8\u66f4\u5f53\u524d\u73a9\u5bb6\u5c0f\u961f\uff1f");
                MessageBox.getInstance().pushLayer((byte)7);
                ToastManager.getInstance().show(commandType, question.toString(), (byte)2);
            }
            else if (label.indexOf("\u52a0\u4e3a\u597d\u53cb") != -1)
            {
                Actions.getInstance().contactRequest((byte)2, (byte)1, member.name);
            }
            else if (label.indexOf("\u79c1\u3000\u3000\u804a") != -1)
            {
                TextForm.getInstance().openChat(member.name);
            }
            break;
        }
        case 36:
        {
            // Cases 36 to 39 share one shape. The first group of labels acts on the bag item at
            // bagGrid's key, and the two labels tested here show its popup as in case 10.
            if (label.indexOf("\u67e5\u770b\u5c5e\u6027") == -1 && label.indexOf("\u67e5\u770b\u8be6\u60c5") == -1)
            {
                if (label.indexOf("\u4f7f\u3000\u3000\u7528") != -1)
                {
                    NetworkManager.getInstance().setWaiting(true);
                    // Case 36 uses useItem(2, key, id), 38 uses useSpecialItem(2, key, id), and 39
                    // uses sendOption(2, key, id, Account.targetId, 3); 37 has no such branch.
                    Actions.getInstance().useItem((byte)2, PendingAction.getInstance().bagGrid.getIndex(), ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).id);
                }
                else if (label.indexOf("\u8bbe\u5feb\u6377\u952e") != -1)
                {
                    SocialScreen.getInstance().setShortcut(((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).name, ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).iconId, ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).color);
                }
                else if (label.indexOf("\u4e22\u3000\u3000\u5f03") != -1)
                {
                    StringBuffer question = new StringBuffer();
                    question.append("\u4e22\u3000\u3000\u5f03".substring(0, 1));
                    question.append("\u4e22\u3000\u3000\u5f03".substring(3));
                    question.append(" ");
                    question.append(((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).name);
                    question.append(" ");
                    question.append("\uff1f");
                    MessageBox.getInstance().pushLayer((byte)7);
                    ToastManager.getInstance().show((byte)123, question.toString(), (byte)2);
                }
                else if (label.indexOf("\u6dfb\u52a0\u7269\u54c1") != -1)
                {
                    // insertSymbol receives this menu's command code and the bag key, where case
                    // 10 calls insertItem with bagMode.
                    TextForm.getInstance().insertSymbol(commandType, PendingAction.getInstance().bagGrid.getIndex());
                }
                break;
            }

            String name = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).name;
            int color;
            if (((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).quality == 0)
            {
                color = 6579300;
            }
            else
            {
                color = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).color;
            }

            String description = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).description;
            byte enhanceLevel = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).enhanceLevel;
            if (description.equals(""))
            {
                Game.getInstance().requestItemDetail(PendingAction.getInstance().bagItems, PendingAction.getInstance().bagGrid.getIndex());
                StringBuffer title = new StringBuffer(name);
                if (enhanceLevel > 0)
                {
                    title.append(" +").append(enhanceLevel);
                }

                new DetailPopup(title.toString(), color, commandType);
                DetailPopup.getInstance().showLoading();
                break;
            }

            new DetailPopup(name, color, commandType);
            DetailPopup.getInstance().setText(description);
            break;
        }
        case 37:
        {
            if (label.indexOf("\u67e5\u770b\u5c5e\u6027") == -1 && label.indexOf("\u67e5\u770b\u8be6\u60c5") == -1)
            {
                if (label.indexOf("\u4e22\u3000\u3000\u5f03") != -1)
                {
                    StringBuffer question = new StringBuffer();
                    question.append("\u4e22\u3000\u3000\u5f03".substring(0, 1));
                    question.append("\u4e22\u3000\u3000\u5f03".substring(3));
                    question.append(" ");
                    question.append(((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).name);
                    question.append(" ");
                    question.append("\uff1f");
                    MessageBox.getInstance().pushLayer((byte)7);
                    ToastManager.getInstance().show((byte)124, question.toString(), (byte)2);
                }
                else if (label.indexOf("\u6dfb\u52a0\u7269\u54c1") != -1)
                {
                    TextForm.getInstance().insertSymbol(commandType, PendingAction.getInstance().bagGrid.getIndex());
                }
                break;
            }

            String name = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).name;
            int color;
            if (((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).quality == 0)
            {
                color = 6579300;
            }
            else
            {
                color = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).color;
            }

            String description = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).description;
            byte enhanceLevel = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).enhanceLevel;
            if (description.equals(""))
            {
                Game.getInstance().requestItemDetail(PendingAction.getInstance().bagItems, PendingAction.getInstance().bagGrid.getIndex());
                StringBuffer title = new StringBuffer(name);
                if (enhanceLevel > 0)
                {
                    title.append(" +").append(enhanceLevel);
                }

                new DetailPopup(title.toString(), color, commandType);
                DetailPopup.getInstance().showLoading();
                break;
            }

            new DetailPopup(name, color, commandType);
            DetailPopup.getInstance().setText(description);
            break;
        }
        case 38:
        {
            // Case 38 reads the bag item once up front and reuses it in its action branches.
            Item item = (Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()));
            if (label.indexOf("\u67e5\u770b\u5c5e\u6027") == -1 && label.indexOf("\u67e5\u770b\u8be6\u60c5") == -1)
            {
                if (label.indexOf("\u4f7f\u3000\u3000\u7528") != -1)
                {
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().useSpecialItem((byte)2, PendingAction.getInstance().bagGrid.getIndex(), item.id);
                }
                else if (label.indexOf("\u8bbe\u5feb\u6377\u952e") != -1)
                {
                    SocialScreen.getInstance().setShortcut(item.name, item.iconId, item.color);
                }
                else if (label.indexOf("\u4e22\u3000\u3000\u5f03") != -1)
                {
                    StringBuffer question = new StringBuffer();
                    question.append("\u4e22\u3000\u3000\u5f03".substring(0, 1));
                    question.append("\u4e22\u3000\u3000\u5f03".substring(3));
                    question.append(" ");
                    question.append(item.name);
                    question.append(" ");
                    question.append("\uff1f");
                    MessageBox.getInstance().pushLayer((byte)7);
                    ToastManager.getInstance().show((byte)125, question.toString(), (byte)2);
                }
                else if (label.indexOf("\u6dfb\u52a0\u7269\u54c1") != -1)
                {
                    TextForm.getInstance().insertSymbol(commandType, PendingAction.getInstance().bagGrid.getIndex());
                }
                break;
            }

            String name = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).name;
            int color;
            if (((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).quality == 0)
            {
                color = 6579300;
            }
            else
            {
                color = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).color;
            }

            String description = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).description;
            byte enhanceLevel = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).enhanceLevel;
            if (description.equals(""))
            {
                Game.getInstance().requestItemDetail(PendingAction.getInstance().bagItems, PendingAction.getInstance().bagGrid.getIndex());
                StringBuffer title = new StringBuffer(name);
                if (enhanceLevel > 0)
                {
                    title.append(" +").append(enhanceLevel);
                }

                new DetailPopup(title.toString(), color, commandType);
                DetailPopup.getInstance().showLoading();
                break;
            }

            new DetailPopup(name, color, commandType);
            DetailPopup.getInstance().setText(description);
            break;
        }
        case 39:
        {
            if (label.indexOf("\u67e5\u770b\u5c5e\u6027") == -1 && label.indexOf("\u67e5\u770b\u8be6\u60c5") == -1)
            {
                if (label.indexOf("\u4f7f\u3000\u3000\u7528") != -1)
                {
                    NetworkManager.getInstance().setWaiting(true);
                    Actions.getInstance().sendOption((byte)2, PendingAction.getInstance().bagGrid.getIndex(), ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).id, Account.targetId, (byte)3);
                }
                else if (label.indexOf("\u8bbe\u5feb\u6377\u952e") != -1)
                {
                    SocialScreen.getInstance().setShortcut(((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).name, ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).iconId, ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).color);
                }
                else if (label.indexOf("\u4e22\u3000\u3000\u5f03") != -1)
                {
                    StringBuffer question = new StringBuffer();
                    question.append("\u4e22\u3000\u3000\u5f03".substring(0, 1));
                    question.append("\u4e22\u3000\u3000\u5f03".substring(3));
                    question.append(" ");
                    question.append(((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).name);
                    question.append(" ");
                    question.append("\uff1f");
                    MessageBox.getInstance().pushLayer((byte)7);
                    ToastManager.getInstance().show((byte)126, question.toString(), (byte)2);
                }
                else if (label.indexOf("\u6dfb\u52a0\u7269\u54c1") != -1)
                {
                    TextForm.getInstance().insertSymbol(commandType, PendingAction.getInstance().bagGrid.getIndex());
                }
                break;
            }

            String name = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).name;
            int color;
            if (((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).quality == 0)
            {
                color = 6579300;
            }
            else
            {
                color = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).color;
            }

            String description = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).description;
            byte enhanceLevel = ((Item)PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex()))).enhanceLevel;
            if (description.equals(""))
            {
                Game.getInstance().requestItemDetail(PendingAction.getInstance().bagItems, PendingAction.getInstance().bagGrid.getIndex());
                StringBuffer title = new StringBuffer(name);
                if (enhanceLevel > 0)
                {
                    title.append(" +").append(enhanceLevel);
                }

                new DetailPopup(title.toString(), color, commandType);
                DetailPopup.getInstance().showLoading();
                break;
            }

            new DetailPopup(name, color, commandType);
            DetailPopup.getInstance().setText(description);
            break;
        }
        case 42:
        {
            if (label.indexOf("\u804a\u3000\u3000\u5929") != -1)
            {
                // Form 40 is also opened by two later branches, and only one of those sets
                // chatChannel first.
                TextForm.getInstance().showForm((byte)40);
            }
            else if (label.indexOf("\u79c1\u3000\u3000\u804a") != -1)
            {
                String speaker;
                // The target name is SocialScreen.selectedName when it is non-null and non-empty,
                // otherwise lastSpeaker. Each name-based branch in this case repeats that choice.
                if (SocialScreen.getInstance().selectedName != null && !SocialScreen.getInstance().selectedName.equals(""))
                {
                    speaker = SocialScreen.getInstance().selectedName;
                }
                else
                {
                    speaker = SocialScreen.getInstance().lastSpeaker;
                }

                TextForm.getInstance().openChat(speaker);
            }
            else if (label.indexOf("\u9891\u9053\u53d1\u8a00") != -1)
            {
                // Maps the chat tab on screen (channel) to the send code the chat form preselects
                // (chatChannel): 6→0, 4→4, 2→10, 5→3, 3→2, 1→1.
                // Any other value, including 0, sends on 0.
                int channel = 0;
                if (PendingAction.getInstance().channel == 6)
                {
                    channel = 0;
                }
                else if (PendingAction.getInstance().channel == 4)
                {
                    channel = 4;
                }
                else if (PendingAction.getInstance().channel == 2)
                {
                    channel = 10;
                }
                else if (PendingAction.getInstance().channel == 5)
                {
                    channel = 3;
                }
                else if (PendingAction.getInstance().channel == 3)
                {
                    channel = 2;
                }
                else if (PendingAction.getInstance().channel == 1)
                {
                    channel = 1;
                }

                PendingAction.getInstance().chatChannel = (byte)channel;
                TextForm.getInstance().showForm((byte)40);
            }
            else if (label.indexOf("\u52a0\u4e3a\u597d\u53cb") != -1)
            {
                String speaker;
                if (SocialScreen.getInstance().selectedName != null && !SocialScreen.getInstance().selectedName.equals(""))
                {
                    speaker = SocialScreen.getInstance().selectedName;
                }
                else
                {
                    speaker = SocialScreen.getInstance().lastSpeaker;
                }

                // The three contactRequest branches here send list codes 1, 2 and 3 with mode 2.
                Actions.getInstance().contactRequest((byte)2, (byte)1, speaker);
            }
            else if (label.indexOf("\u52a0\u4e3a\u9ed1\u540d") != -1)
            {
                String speaker;
                if (SocialScreen.getInstance().selectedName != null && !SocialScreen.getInstance().selectedName.equals(""))
                {
                    speaker = SocialScreen.getInstance().selectedName;
                }
                else
                {
                    speaker = SocialScreen.getInstance().lastSpeaker;
                }

                Actions.getInstance().contactRequest((byte)2, (byte)2, speaker);
            }
            else if (label.indexOf("\u52a0\u4e3a\u4ec7\u4eba") != -1)
            {
                String speaker;
                if (SocialScreen.getInstance().selectedName != null && !SocialScreen.getInstance().selectedName.equals(""))
                {
                    speaker = SocialScreen.getInstance().selectedName;
                }
                else
                {
                    speaker = SocialScreen.getInstance().lastSpeaker;
                }

                Actions.getInstance().contactRequest((byte)2, (byte)3, speaker);
            }
            else if (label.indexOf("\u9080\u8bf7\u7ec4\u961f") != -1)
            {
                String speaker;
                if (SocialScreen.getInstance().selectedName != null && !SocialScreen.getInstance().selectedName.equals(""))
                {
                    speaker = SocialScreen.getInstance().selectedName;
                }
                else
                {
                    speaker = SocialScreen.getInstance().lastSpeaker;
                }

                Actions.getInstance().inviteToTeam(speaker);
            }
            else if (label.indexOf("\u6dfb\u52a0\u6210\u5458") != -1)
            {
                String speaker;
                if (SocialScreen.getInstance().selectedName != null && !SocialScreen.getInstance().selectedName.equals(""))
                {
                    speaker = SocialScreen.getInstance().selectedName;
                }
                else
                {
                    speaker = SocialScreen.getInstance().lastSpeaker;
                }

                Actions.getInstance().inviteToGuild(speaker);
            }
            else if (label.indexOf("\u67e5\u770b\u7269\u54c1") != -1)
            {
                // The first character of the linked code is parsed as a number. A value of 0 or 1
                // means the id sits between the first F and the first [, so 0F42[x] requests item
                // 42 with waiting raised. Larger values pass the whole code to showLinkedItem.
                String code = "";
                if (SocialScreen.getInstance().linkedItemCode != null && !SocialScreen.getInstance().linkedItemCode.equals(""))
                {
                    code = SocialScreen.getInstance().linkedItemCode;
                }

                if (Integer.parseInt(code.substring(0, 1)) <= 1)
                {
                    NetworkManager.getInstance().setWaiting(true);
                    int itemId = Integer.parseInt(code.substring(code.indexOf("F") + 1, code.indexOf("[")));
                    Actions.getInstance().viewLinkedItem(itemId);
                }
                else
                {
                    SocialScreen.getInstance().showLinkedItem(code);
                }
            }
            else if (label.indexOf("\u53d1\u9001\u90ae\u4ef6") != -1)
            {
                String speaker;
                if (SocialScreen.getInstance().selectedName != null && !SocialScreen.getInstance().selectedName.equals(""))
                {
                    speaker = SocialScreen.getInstance().selectedName;
                }
                else
                {
                    speaker = SocialScreen.getInstance().lastSpeaker;
                }

                TextForm.getInstance().openMail(speaker, "");
            }
            else if (label.indexOf("\u56de          \u590d") != -1)
            {
                String speaker;
                if (SocialScreen.getInstance().selectedName != null && !SocialScreen.getInstance().selectedName.equals(""))
                {
                    speaker = SocialScreen.getInstance().selectedName;
                }
                else
                {
                    speaker = SocialScreen.getInstance().lastSpeaker;
                }

                TextForm.getInstance().openGmReply(speaker);
            }
            else if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1)
            {
                String speaker;
                if (SocialScreen.getInstance().selectedName != null && !SocialScreen.getInstance().selectedName.equals(""))
                {
                    speaker = SocialScreen.getInstance().selectedName;
                }
                else
                {
                    speaker = SocialScreen.getInstance().lastSpeaker;
                }

                new DetailPopup("\u4eba\u7269\u8d44\u6599", 0, commandType);
                NetworkManager.getInstance().setWaiting(true);
                // Here the player is requested by name with mode 2 and id 0.
                Actions.getInstance().requestPlayerInfo((byte)2, 0, speaker);
            }
            else if (label.indexOf("\u53d1\u9001\u6d88\u606f") != -1)
            {
                TextForm.getInstance().showForm((byte)40);
            }
            else if (label.indexOf("\u6e05\u9664\u4fe1\u606f") != -1)
            {
                // Only the log of the chat tab on screen (channel) is cleared, by setting it to null.
                // Channels without a branch here are left as they are.
                if (PendingAction.getInstance().channel == 0)
                {
                    if (PendingAction.getInstance().channel0Messages != null)
                    {
                        PendingAction.getInstance().channel0Messages = null;
                    }
                }
                else if (PendingAction.getInstance().channel == 2)
                {
                    if (PendingAction.getInstance().channel2Messages != null)
                    {
                        PendingAction.getInstance().channel2Messages = null;
                    }
                }
                else if (PendingAction.getInstance().channel == 6)
                {
                    if (PendingAction.getInstance().channel6Messages != null)
                    {
                        PendingAction.getInstance().channel6Messages = null;
                    }
                }
                else if (PendingAction.getInstance().channel == 5)
                {
                    if (PendingAction.getInstance().channel5Messages != null)
                    {
                        PendingAction.getInstance().channel5Messages = null;
                    }
                }
                else if (PendingAction.getInstance().channel == 4)
                {
                    if (PendingAction.getInstance().channel4Messages != null)
                    {
                        PendingAction.getInstance().channel4Messages = null;
                    }
                }
                else if (PendingAction.getInstance().channel == 1)
                {
                    if (PendingAction.getInstance().channel1Messages != null)
                    {
                        PendingAction.getInstance().channel1Messages = null;
                    }
                }
                else if (PendingAction.getInstance().channel == 3)
                {
                    if (PendingAction.getInstance().channel3Messages != null)
                    {
                        PendingAction.getInstance().channel3Messages = null;
                    }
                }
                else if (PendingAction.getInstance().channel == 8)
                {
                    if (PendingAction.getInstance().channel8Messages != null)
                    {
                        PendingAction.getInstance().channel8Messages = null;
                    }
                }
                else if (PendingAction.getInstance().channel == 7 && PendingAction.getInstance().channel7Messages != null)
                {
                    PendingAction.getInstance().channel7Messages = null;
                }
            }
            break;
        }
        case 61:
        {
            // A popup left open by an earlier pick in this case is closed before the label is
            // handled, so a new popup does not sit over an old one.
            if (SocialScreen.getInstance().detailShown)
            {
                SocialScreen.getInstance().detailShown = false;
                // (a popup its own soft key closed is gone already: getInstance() is null then)
                if (DetailPopup.getInstance() != null)
                {
                    DetailPopup.getInstance().close();
                }
            }

            if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1)
            {
                if (SocialScreen.getInstance().tabIndex2 == 0)
                {
                    // Tab 0 reads activeSkills and tab 1 reads passiveSkills at the selected row;
                    // both set soft-key arguments (1, 4, 2) and set detailShown. Tab 2 sets its
                    // text only when skillSlots has that row, uses (1, 100, 2), and leaves
                    // detailShown unset.
                    new DetailPopup(((Skill)PendingAction.getInstance().activeSkills.elementAt(SocialScreen.getInstance().getSelectedIndex())).name, 0, commandType);
                    DetailPopup.getInstance().setText(((Skill)PendingAction.getInstance().activeSkills.elementAt(SocialScreen.getInstance().getSelectedIndex())).description);
                    DetailPopup.getInstance().setDrawArgs(1, 4, 2);
                    SocialScreen.getInstance().detailShown = true;
                }
                else if (SocialScreen.getInstance().tabIndex2 == 1)
                {
                    new DetailPopup(((Skill)PendingAction.getInstance().passiveSkills.elementAt(SocialScreen.getInstance().getSelectedIndex())).name, 0, commandType);
                    DetailPopup.getInstance().setText(((Skill)PendingAction.getInstance().passiveSkills.elementAt(SocialScreen.getInstance().getSelectedIndex())).description);
                    DetailPopup.getInstance().setDrawArgs(1, 4, 2);
                    SocialScreen.getInstance().detailShown = true;
                }
                else if (SocialScreen.getInstance().tabIndex2 == 2)
                {
                    new DetailPopup("\u5929\u4e66\u8bf4\u660e", 0, commandType);
                    DetailPopup.getInstance().setDrawArgs(1, 100, 2);
                    short row = SocialScreen.getInstance().getSelectedIndex();
                    if (PendingAction.getInstance().skillSlots != null && PendingAction.getInstance().skillSlots.size() > row)
                    {
                        Item book = (Item)PendingAction.getInstance().skillSlots.elementAt(row);
                        DetailPopup.getInstance().setText(book.description);
                    }
                }
            }
            else if (label.indexOf("\u8bbe\u5feb\u6377\u952e") != -1)
            {
                // Any tab other than 0 takes the passive list, and the icon is passed with color
                // 0.
                if (SocialScreen.getInstance().tabIndex2 == 0)
                {
                    SocialScreen.getInstance().setShortcut(((Skill)PendingAction.getInstance().activeSkills.elementAt(SocialScreen.getInstance().getSelectedIndex())).name, ((Skill)PendingAction.getInstance().activeSkills.elementAt(SocialScreen.getInstance().getSelectedIndex())).icon, 0);
                }
                else
                {
                    SocialScreen.getInstance().setShortcut(((Skill)PendingAction.getInstance().passiveSkills.elementAt(SocialScreen.getInstance().getSelectedIndex())).name, ((Skill)PendingAction.getInstance().passiveSkills.elementAt(SocialScreen.getInstance().getSelectedIndex())).icon, 0);
                }
            }
            else if (label.indexOf("\u4f7f\u3000\u3000\u7528") != -1)
            {
                // This branch refuses while stallOpen is set. When canUseSkill accepts the row,
                // layer skillReturnState is removed as well as this menu's own layer.
                if (!Account.current.stallOpen)
                {
                    if (Account.current.canUseSkill(SocialScreen.getInstance().getSelectedIndex()))
                    {
                        MessageBox.getInstance().removeLayer(SocialScreen.getInstance().skillReturnState);
                    }
                }
                else
                {
                    NetworkManager.getInstance().showMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u65bd\u6cd5");
                }
            }
            else if (label.indexOf("\u6280\u80fd\u5347\u7ea7") != -1)
            {
                // Makes SocialScreen visible, calls TextUtil.prepareSkillUpgrade, then passes (1,
                // 0, 2) to setCoords.
                SocialScreen.getInstance().visible = true;
                TextUtil.prepareSkillUpgrade();
                SocialScreen.getInstance().setCoords(1, 0, 2);
            }
            else if (label.indexOf("\u6d17\u3000\u3000\u70b9") != -1)
            {
                MessageBox.getInstance().pushLayer((byte)7);
                ToastManager.getInstance().show(commandType, "\u786e\u5b9a\u8981\u4f7f\u7528\u5417\uff1f", (byte)2);
            }
            else if (label.indexOf("\u9576\u5d4c\u5929\u4e66") != -1)
            {
                NetworkManager.getInstance().setWaiting(true);
                // inlaySkillBook receives 0 and the selected row narrowed to a byte.
                Actions.getInstance().inlaySkillBook(0, (byte)SocialScreen.getInstance().getSelectedIndex());
            }
            break;
        }
        case 63:
        {
            if (label.indexOf("\u67e5\u3000\u3000\u770b") != -1)
            {
                // Before SocialScreen opens with -127, the old questDetails are cleared, the
                // list's scroll offset and selection are saved into savedY and savedX (narrowed to
                // bytes), and both requestQuestInfo calls, modes 1 and 2, go out for the quest id.
                PendingAction.getInstance().questDetails = null;
                SocialScreen.getInstance().savedY = (byte)SocialScreen.getInstance().scrollOffset;
                SocialScreen.getInstance().savedX = (byte)SocialScreen.getInstance().selectedIndex;
                PendingAction.getInstance().questViewRequested = true;
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().requestQuestInfo((byte)1, ((Quest)PendingAction.getInstance().questList.elementAt(SocialScreen.getInstance().getSelectedIndex())).id);
                Actions.getInstance().requestQuestInfo((byte)2, ((Quest)PendingAction.getInstance().questList.elementAt(SocialScreen.getInstance().getSelectedIndex())).id);
                SocialScreen.getInstance().open((byte)-127, ((Quest)PendingAction.getInstance().questList.elementAt(SocialScreen.getInstance().getSelectedIndex())).name);
            }
            else if (label.indexOf("\u653e\u3000\u3000\u5f03") != -1)
            {
                StringBuffer question = new StringBuffer();
                question.append("\u653e\u5f03");
                question.append(" ");
                question.append(((Quest)PendingAction.getInstance().questList.elementAt(SocialScreen.getInstance().getSelectedIndex())).name);
                question.append(" ");
                question.append("\uff1f");
                // showMessage receives the quest's kind from questKind(type), this menu's index as
                // a short, 1 and -1.
                SocialScreen.getInstance().showMessage(question.toString(), SocialScreen.getInstance().questKind(((Quest)PendingAction.getInstance().questList.elementAt(SocialScreen.getInstance().getSelectedIndex())).type), (short)index, (byte)1, -1);
            }
            else if (label.indexOf("\u4f20\u3000\u3000\u9001") != -1)
            {
                // The teleportToQuest branch refuses when Game.inBattle is set; otherwise the
                // request is sent between Scenes.pause and Scenes.resume.
                if (Game.getInstance().inBattle)
                {
                    NetworkManager.getInstance().showMessage("\u6218\u6597\u4e2d\u65e0\u6cd5\u4f20\u9001");
                }
                else
                {
                    NetworkManager.getInstance().setWaiting(true);
                    Scenes.getInstance().pause();
                    Actions.getInstance().teleportToQuest((byte)1, ((Quest)PendingAction.getInstance().questList.elementAt(SocialScreen.getInstance().getSelectedIndex())).id);
                    Scenes.getInstance().resume();
                }
            }
            break;
        }
        default:
            break;
        }

        // closeMenu is false only after a branch has reopened the menu with new labels. In every
        // other case, including labels that match nothing, the layer saved in open is removed.
        if (closeMenu)
        {
            MessageBox.getInstance().removeLayer(returnScene);
        }
    }

    /**
     * Numbers each label from 1 ("1." followed by the label), measures the widest with
     * GameConfig.defaultFont, and derives layout from the count and that width; contentBounds then
     * follows from layout.
     */
    public void setItems(String[] labels)
    {
        items = new String[labels.length];
        int maxWidth = 0;
        for (byte i = 0; i < items.length; ++i)
        {
            items[i] = new StringBuffer(String.valueOf(i + 1)).append(".").append(labels[i]).toString();
            int width = GameConfig.defaultFont.stringWidth(items[i]);
            if (maxWidth < width)
            {
                maxWidth = width;
            }
        }

        short[] bounds = new short[4];
        // Height covers one row pitch (fontHeight + 5) per item plus one more: with fontHeight 12
        // and 3 items, 4 × 17 = 68.
        bounds[0] = (short)((items.length + 1) * (GameConfig.fontHeight + 5));
        bounds[1] = (short)maxWidth;
        // The first row's y centres the rows vertically and adds 5: screenHeight 320 with 3 rows
        // of 17 gives (320 - 51) / 2 + 5 = 139. x centres the widest label: screenWidth 240 with
        // width 60 gives 90.
        bounds[2] = (short)((GameConfig.screenHeight - (short)(items.length * (GameConfig.fontHeight + 5))) / 2 + 5);
        bounds[3] = (short)((GameConfig.screenWidth - bounds[1]) / 2);
        // Replaces the arrays from init rather than filling them, so any reference held to the old
        // arrays no longer tracks the menu.
        layout = bounds;
        contentBounds = computeBounds();
    }

    /**
     * Fills the rectangle from computeBounds through Draw.fillPanel with a fixed set of four
     * colors.
     */
    public void paintFrame(Graphics graphics)
    {
        short[] bounds = computeBounds();
        short width = bounds[2];
        short height = bounds[3];
        int[] colors = new int[]{6494722, 16777215, 16763066, 11370322};
        Draw.fillPanel(bounds[0], bounds[1], width, height, colors, true);
    }

    /**
     * Width is 1.5 times the widest label and height is layout[0], centred on the screen. With
     * width 60, height 68 and a 240 by 320 screen, this gives x 75, y 126, width 90, height 68;
     * integer division drops any half pixel.
     */
    public short[] computeBounds()
    {
        short width = (short)(layout[1] * 3 / 2);
        short height = layout[0];
        short x = (short)((GameConfig.screenWidth - width) / 2);
        short y = (short)((GameConfig.screenHeight - height) / 2);
        return new short[]{x, y, width, height};
    }

    /**
     * Rows are drawn from layout[2] at a pitch of fontHeight + 5. Each sits on a panel that is 5
     * pixels wider on each side and starts 3 pixels above the text, and handlePointer tests the
     * same rectangles.
     */
    public void paintItems(Graphics graphics)
    {
        NetworkManager.getInstance().resetClip();
        if (items != null)
        {
            // A list longer than pageSize draws pageSize rows starting at items[pageOffset].
            // There, only the text color marks the selected row, while the shorter-list branch
            // below also changes the panel color.
            if (items.length > pageSize)
            {
                for (byte row = 0; row < pageSize; ++row)
                {
                    int[] colors = new int[]{9263661, 14995858};
                    Draw.fillPanel(layout[3] - 5, layout[2] + row * (GameConfig.fontHeight + 5) - 3, layout[1] + 10, GameConfig.fontHeight + 6 + 2, colors, true);
                    graphics.setColor(row == selectedIndex ? 10944554 : 0);
                    graphics.drawString(items[row + pageOffset], layout[3], layout[2] + row * (GameConfig.fontHeight + 5), 20);
                }
            }
            else
            {
                for (byte row = 0; row < items.length; ++row)
                {
                    int[] colors = new int[]{9263661, row == selectedIndex ? 16753705 : 16762219};
                    Draw.fillPanel(layout[3] - 5, layout[2] + row * (GameConfig.fontHeight + 5) - 3, layout[1] + 10, GameConfig.fontHeight + 6 + 2, colors, true);
                    graphics.setColor(row == selectedIndex ? 10944554 : 0);
                    graphics.drawString(items[row], layout[3], layout[2] + row * (GameConfig.fontHeight + 5), 20);
                }
            }
        }

        NetworkManager.getInstance().resetClip();
    }

    /**
     * Hit-tests only the visible rows, using the rectangles paintItems draws. With fontHeight 12
     * and layout[2] 139, row 1 starts at y 153 and is 20 pixels tall.
     */
    public void handlePointer()
    {
        if (items == null)
        {
            return;
        }

        // The visible count is the smaller of items.length and pageSize.
        byte visibleCount = (byte)(items.length > pageSize ? pageSize : items.length);
        for (int row = 0; row < visibleCount; ++row)
        {
            if (NetworkManager.getInstance().isPointerIn(layout[3] - 5, layout[2] + row * (GameConfig.fontHeight + 5) - 3, layout[1] + 10, GameConfig.fontHeight + 6 + 2))
            {
                // A second tap on the highlighted row runs it
                if (selectedIndex == row)
                {
                    // Returns right after running the item, because executeItem may have reopened
                    // the menu with new items and layout.
                    executeItem((byte)(row + pageOffset));
                    return;
                }

                // A first tap on a row only moves the highlight; no action runs.
                selectedIndex = (byte)row;
            }
        }
    }

    /**
     * Called from the static initializer; this method and clears both drop the shared instance.
     */
    public static void cinitclone()
    {
        instance = null;
    }

    /**
     * Has the same effect as cinitclone: clears the shared instance without touching any object's
     * arrays.
     */
    public static void clears()
    {
        instance = null;
    }
}
