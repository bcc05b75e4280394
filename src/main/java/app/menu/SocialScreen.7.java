/*
 * Runs one menu screen that reads per-frame input, keeps a scrolling list selection, builds item
 * detail text and draws chat channel lists with a sliding selected row. The selection is split
 * into a visible row (selectedIndex) and the first visible item (scrollOffset), and every list
 * routine reads or changes that pair. Most data comes from the PendingAction singleton, input
 * comes from GameState, and sizes come from GameConfig. update drives each frame in a fixed order:
 * an open dialog takes the frame first, then keys, then pointer taps, then per-mode animation.
 * popState and showDetail pick soft-key layouts through setCoords.
 */
package app.menu;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Implements Drawable, so it is driven from outside by update(dt), with drawing routines such as
 * drawList.
 */
public class SocialScreen implements Drawable {

    /**
     * While false, update returns at once, so no timers, input or animation advance.
     */
    public boolean active = false;
    public boolean visible;

    public final String levelLabel2             = "等级：";            // 等级
    public final String resetPointsLabel        = "洗　　点";          // 洗点
    public final String skillUpgradeLabel       = "技能升级";          // 技能升级
    public final String discardLabel            = "丢　　弃";          // 丢弃
    public final String mailLabel               = "写  邮   件";       // 写邮件
    public final String myPostsLabel            = "我的帖子";          // 我的帖子
    public final String bestPostsLabel          = "精华帖子";          // 精华帖子
    public final String privateChatLabel        = "私　　聊";          // 私聊
    public final String inviteTeamLabel         = "邀请组队";          // 邀请组队
    public final String addItemLabel            = "添加物品";          // 添加物品
    public final String viewDetailCmd           = "查看详情";          // 查看详情
    public final String addEnemyLabel           = "添加仇人";          // 添加仇人
    public final String addBlacklistCmd         = "添加黑名";          // 添加黑名
    public final String blacklistCmd            = "加为黑名";          // 加为黑名
    public final String labelLeaveTeam          = "离开队伍";          // 离开队伍
    public final String appointAssistantCmd     = "任命助手";          // 任命助手
    public final String cancelAssistantCmd      = "取消助手";          // 取消助手
    public final String removeMemberLabel       = "删除队员";          // 删除队员
    public final String buyLabel                = "购　　买";          // 购买

    /**
     * Visible row of the highlight. -1 means no row is highlighted, and drawList then skips the
     * selection fill.
     */
    public short selectedIndex;
    /**
     * Index of the first list item shown. Added to selectedIndex, it gives the absolute selection.
     */
    public short scrollOffset;
    public byte visibleRows;
    public byte rowsPerPage;
    private byte itemCount;
    public byte state;
    public byte mode;
    /**
     * Counts down by dt on each active frame while it is above zero.
     */
    private int pendingCount;
    /**
     * Horizontal pixel shift of the selected row in drawList, used as a marquee offset. It is
     * reset to 0 whenever the selection moves.
     */
    private short rowCount;
    public int reservedWidth;
    /**
     * Slot 1 guards pointer taps on the left soft key and slot 2 on the right. A value of 100 in a
     * slot makes update ignore that tap.
     */
    private byte[] coords;

    public String title = "";
    private String pendingText = "";
    public String detailText = "";
    public int detailValue;

    public String[] itemNames;
    public String caption;
    public String[] wrappedLines;
    public short itemCount2;
    public byte itemKind;
    public byte menuIndex;
    public byte columnCount;
    public byte baseY;

    public AbilityStats currentMenu;
    public int cost;
    public Vector entries;

    public Bag menu = new Bag();
    public byte tabIndex;
    public Button2 cursor;
    public byte tabIndex2;
    public Button[] buttons;

    private boolean confirmed2;
    public byte boardIndex;
    public int rowIndex;

    /**
     * Capture in mode -88 fires only while this is above 5. After a capture it goes back to 0.
     */
    private int blinkTick;
    private Button[] arrowIcons;

    /**
     * While true, update does not hand the frame to currentMenu.
     */
    private boolean dialogOpen = false;

    /**
     * Both tables map Integer ids, taken from the blacklist and friend views, to ListItem entries
     * that handleSelect reads.
     */
    Hashtable blacklistData;
    Hashtable cacheB;
    /**
     * Once the notice has been shown and its timer has run out, this makes update call
     * advanceScroll on every frame.
     */
    private boolean closing2;

    // 打开字符串列表：以 items[mode] 作为滚动文字，记录列表与标题并重置按钮。
    public void openList(String[] items, String headerText, byte mode) {
        // The parameter mode hides the field of the same name, so only items[mode] is used here
        // and the screen's own mode stays unchanged. mode must be a valid index into items.
        setScrollText(items[mode], (short)(GameConfig.scrollOffset - 38));
        itemNames = items;
        caption = headerText;
        // itemCount2 is the list length that moveCursor2 uses for modes other than 60, 35 and -48.
        itemCount2 = (short)items.length;
        updateLayout();
        // Passes the current absolute selection and rowsPerPage, so the window can be refitted to
        // the new list length.
        adjustScroll(items.length, getSelectedIndex(), (short)rowsPerPage);
        setCoords(1, 0, 2);
    }

    // 消息类型对应的频道正是当前频道且列表已满 20 条时，选中行随列表上移一行。
    public void onChannelMessage(byte surfaceId) {
        int refreshId;

        // 消息类型 → 频道
        switch (surfaceId) {
            case  0: refreshId = 6; break;
            case  1: refreshId = 1; break;
            case  2: refreshId = 3; break;
            case  3: refreshId = 5; break;
            case  4: refreshId = 4; break;
            case  5: refreshId = 7; break;
            case 10: refreshId = 2; break;
            case 12: refreshId = 7; break;
            case 20: refreshId = 8; break;
            default: refreshId = 0; break;
        }

        byte listSize = 0;
        // Reads the size of the list for the channel being viewed. The size stays 0 when that list
        // is null.
        byte activeTab = PendingAction.getInstance().currentChannel;
        if (activeTab == 0) {
            if (PendingAction.getInstance().channel0Messages != null) listSize = (byte)PendingAction.getInstance().channel0Messages.size();
        } else if (PendingAction.getInstance().currentChannel == 6) {
            if (PendingAction.getInstance().channel6Messages != null) listSize = (byte)PendingAction.getInstance().channel6Messages.size();
        } else if (PendingAction.getInstance().currentChannel == 2) {
            if (PendingAction.getInstance().channel2Messages != null) listSize = (byte)PendingAction.getInstance().channel2Messages.size();
        } else if (PendingAction.getInstance().currentChannel == 5) {
            if (PendingAction.getInstance().channel5Messages != null) listSize = (byte)PendingAction.getInstance().channel5Messages.size();
        } else if (PendingAction.getInstance().currentChannel == 4) {
            if (PendingAction.getInstance().channel4Messages != null) listSize = (byte)PendingAction.getInstance().channel4Messages.size();
        } else if (PendingAction.getInstance().currentChannel == 1) {
            if (PendingAction.getInstance().channel0Messages != null) listSize = (byte)PendingAction.getInstance().channel0Messages.size();
        } else if (PendingAction.getInstance().currentChannel == 3) {
            if (PendingAction.getInstance().channel3Messages != null) listSize = (byte)PendingAction.getInstance().channel3Messages.size();
        } else if (PendingAction.getInstance().currentChannel == 8) {
            if (PendingAction.getInstance().channel8Messages != null) listSize = (byte)PendingAction.getInstance().channel8Messages.size();
        } else if (PendingAction.getInstance().currentChannel == 7) {
            if (PendingAction.getInstance().channel7Messages != null) listSize = (byte)PendingAction.getInstance().channel7Messages.size();
        }
        // Acts only when the message belongs to the channel on screen. Example with a full list:
        // selectedIndex 5 becomes 4. With selectedIndex 0 and scrollOffset 3, scrollOffset becomes
        // 2. With both at 0, only the marquee offset is reset. Below 20 entries, a -1 selection is
        // just clamped to 0.
        boolean isCurrentTab = (refreshId == PendingAction.getInstance().currentChannel);
        if (isCurrentTab) {
            if (listSize >= 20) {
                if (selectedIndex > 0) {
                    selectedIndex--;
                } else {
                    if (scrollOffset > 0) scrollOffset--;
                    else rowCount = 0;
                }
            } else {
                if (selectedIndex < 0) selectedIndex = 0;
            }
        }
    }

    /**
     * Absolute selection: selectedIndex 2 with scrollOffset 7 gives 9.
     */
    public short getSelectedIndex() { return (short)(selectedIndex + scrollOffset); }

    // 在数据向量中找到第 (getSelectedIndex()+1) 个匹配 searchKey 的元素的下标
    public byte findIndex(byte searchKey, Vector dataList) {
        byte matchCount = 0, foundIndex = 0; boolean found = false;
        Enumeration en = dataList.elements();
        while(en.hasMoreElements()) {
            ListEntry entry = (ListEntry)en.nextElement();
            if(mode == 35) { if(entry.category == searchKey + 1) matchCount++; }
            else if(mode == -48) { if(entry.subCategory == searchKey + 1) matchCount++; }
            if(matchCount == getSelectedIndex() + 1) { found = true; break; }
            foundIndex++;
        }
        if(found) return foundIndex;
        return -1;
    }

    /**
     * Used as the bag key in refresh2. Example: baseY 2, selection 3 and heightUnit 4 give 14. The
     * sum is cut to a byte.
     */
    public byte getItemY() { return (byte)(baseY + getSelectedIndex() * GameConfig.heightUnit); }

    /**
     * Per-frame entry point. The order of the steps below decides which handler gets the frame.
     */
    public void update(int dt) {
        if(!active) return;

        if(pendingCount > 0) pendingCount -= dt;

        // Runs on every active frame, even when a dialog takes the rest of the frame.
        Game.getInstance().update();

        // 委托给 HintBox / AbilityStats / ItemTip 等对话框
        if (HintBox.getInstance() != null) { HintBox.getInstance().update(dt); return; }
        if (!dialogOpen && currentMenu != null) { currentMenu.update(); return; }
        if (ItemTip.getInstance() != null) { ItemTip.getInstance().update(dt); return; }
        // The notice timer counts down by dt until it reaches zero. Then the notice is marked
        // shown and the soft keys are set once.
        if(PendingAction.getInstance().notice != null) {
            if(!PendingAction.getInstance().noticeShown) {
                if(PendingAction.getInstance().noticeTimer > 0) PendingAction.getInstance().noticeTimer -= dt;
                else {
                    PendingAction.getInstance().noticeShown = true;
                    setCoords(1, 0, 2);
                }
            } else if(closing2 && PendingAction.getInstance().noticeTimer <= 0) {
                advanceScroll();
            }
        }
        // An else-if chain, so at most one key acts per frame. For the same code, release is
        // tested before press, so the release handler wins over the pressed-state flag.
        if(GameState.getInstance().isKeyReleased(65536) || GameState.getInstance().isKeyReleased(262144)) { GameState.getInstance().leftSoftState = 0; handleMenuCommand(); }
        else if(GameState.getInstance().isKeyPressed(65536) || GameState.getInstance().isKeyReleased(262144)) GameState.getInstance().leftSoftState = 1;
        else if(GameState.getInstance().isKeyReleased(131072)) { GameState.getInstance().rightSoftState = 0; handleCommand(); }
        else if(GameState.getInstance().isKeyPressed(131072)) GameState.getInstance().rightSoftState = 1;
        else if(GameState.getInstance().isKeyPressed(4096)) {
            if(state == 0) tick();
            else if(mode == -127 && state == 3) moveSelection((byte)1);
        }
        else if(GameState.getInstance().isKeyPressed(8192)) {
            if(state == 0) onKeyPressed();
            else if(mode == -127 && state == 3) moveSelection((byte)2);
        }
        else if(GameState.getInstance().isKeyPressed(16384)) {
            if(state == 0) onKeyReleased();
            else if(mode == -127 && state == 3) moveSelection((byte)3);
        }
        else if(GameState.getInstance().isKeyPressed(32768)) {
            if(state == 0) onKeyHeld();
            else if(mode == -127 && state == 3) moveSelection((byte)4);
        }
        else if(GameState.getInstance().isKeyRepeated(4)) { if(state == 0) updateSelectionState(); }
        else if(GameState.getInstance().isKeyRepeated(256)) { if(state == 0) resetSelection(); }
        else if(GameState.getInstance().isKeyPressed(32)) { if(state == 0) onKeyIdle(); }
        else if(GameState.getInstance().isKeyPressed(2)) { if(state == 0) rotateStateLeft(); }
        else if(GameState.getInstance().isKeyPressed(8)) { if(state == 0) rotateStateRight(); }
        else if(GameState.getInstance().isKeyPressed(1)) handleSelect();
        else updateIdle();

        // Pointer taps are checked after the key chain, so a key and a tap can both act in the
        // same frame. An open HintBox receives the soft-key tap instead of this screen.
        if(GameState.getInstance().pointerEnabled && GameState.getInstance().pointerReleased) {
            if(GameState.getInstance().isLeftSoftTapped()) {
                if(coords[1] != 100) {
                    if (HintBox.getInstance() != null) HintBox.getInstance().onLeftSoft();
                    else handleMenuCommand();
                }
            } else if(GameState.getInstance().isRightSoftTapped()) {
                if(coords[2] != 100) {
                    if (HintBox.getInstance() != null) HintBox.getInstance().onRightSoft();
                    else handleCommand();
                }
            } else if(GameState.getInstance().isPointerInside(0, 0, GameConfig.scrollOffset, GameConfig.cursorX)) { handleKeys(); }
        }
        // The header effect advances on every frame that reaches this point, always with argument
        // 0.
        if(PendingAction.getInstance().headerEffect != null) {
            PendingAction.getInstance().headerEffect.update(0);
            PendingAction.getInstance().headerEffect.refresh();
        }
        // Per-mode animation runs last, after input has been handled.
        setSelection(dt);
    }

    /**
     * Despite the name, this does per-frame work chosen by mode and does not change the selection.
     */
    private void setSelection(int dt) {
        switch(mode) {
            case -88:
                // Resetting blinkTick means a held trigger cannot capture again until the counter
                // climbs past 5 again.
                if(GameState.getInstance().isCaptureTriggered() && blinkTick > 5) { openMenu((byte)-87, "截图"); blinkTick = 0; }
                break;
            case -81: handleShortcutKey(); break;
            // The guild effect animates only while there are unread items.
            case -50: if(PendingAction.getInstance().unreadCount > 0 && PendingAction.getInstance().guildEffect != null) {
                PendingAction.getInstance().guildEffect.update(0);
                PendingAction.getInstance().guildEffect.refresh();
            } break;
            // In mode -7, tab 3 rebuilds the card list on every frame.
            case -7: if(tabIndex2 == 3) buildCardList(); break;
            case 10: case 11:
                // Only buttons 1 and 2 animate, so the array needs at least three entries.
                if(buttons != null) { buttons[1].animate(); buttons[2].animate(); }
                break;
            case 60:
                if(arrowIcons != null) { arrowIcons[0].animate(); arrowIcons[1].animate(); }
                break;
            default:
                break;
        }
    }

    /**
     * Only mode -127 acts: it opens a HintBox for the focused friend or blacklist entry.
     */
    private void handleSelect() {
        switch(mode) {
            case -127: {
                int level = 0;
                String name = "", gender = "";
                byte blackIdx = 0, friendIdx = 0;
                // Each id is read only from a view that exists and has focus. Otherwise it stays
                // 0.
                if(PendingAction.getInstance().friendView != null && PendingAction.getInstance().friendView.isFocused()) friendIdx = PendingAction.getInstance().friendView.getSelectedId();
                if(PendingAction.getInstance().blacklistView != null && PendingAction.getInstance().blacklistView.isFocused()) blackIdx = PendingAction.getInstance().blacklistView.getSelectedId();
                // The kind of the first role picks the branch. Kinds 0, 1 and 2 do the same
                // lookups, and any other kind leaves name empty, which forces an info request
                // below.
                switch(((RoleInfo)PendingAction.getInstance().roles.elementAt(0)).kind) {
                    case 0: case 1:
                        if(blacklistData != null && PendingAction.getInstance().blacklistView != null && PendingAction.getInstance().blacklistView.isFocused()) {
                            // The entry's description becomes the dialog text, nameColor the level
                            // argument and name the first HintBox argument.
                            name = ((ListItem)blacklistData.get(new Integer(blackIdx))).description;
                            level = ((ListItem)blacklistData.get(new Integer(blackIdx))).nameColor;
                            gender = ((ListItem)blacklistData.get(new Integer(blackIdx))).name;
                        } else if(cacheB != null && PendingAction.getInstance().friendView != null && PendingAction.getInstance().friendView.isFocused()) {
                            name = ((ListItem)cacheB.get(new Integer(friendIdx))).description;
                            level = ((ListItem)cacheB.get(new Integer(friendIdx))).nameColor;
                            gender = ((ListItem)cacheB.get(new Integer(friendIdx))).name;
                        }
                        break;
                    case 2:
                        if(blacklistData != null && PendingAction.getInstance().blacklistView != null && PendingAction.getInstance().blacklistView.isFocused()) {
                            name = ((ListItem)blacklistData.get(new Integer(blackIdx))).description;
                            level = ((ListItem)blacklistData.get(new Integer(blackIdx))).nameColor;
                            gender = ((ListItem)blacklistData.get(new Integer(blackIdx))).name;
                        } else if(cacheB != null && PendingAction.getInstance().friendView != null && PendingAction.getInstance().friendView.isFocused()) {
                            name = ((ListItem)cacheB.get(new Integer(friendIdx))).description;
                            level = ((ListItem)cacheB.get(new Integer(friendIdx))).nameColor;
                            gender = ((ListItem)cacheB.get(new Integer(friendIdx))).name;
                        }
                        break;
                    default:
                        break;
                }
                // An empty description means the details are not cached yet. A request is sent for
                // the selected id and the box opens in its pending state. Otherwise the cached
                // text is shown directly.
                if(PendingAction.getInstance().friendView != null && PendingAction.getInstance().friendView.isFocused()) {
                    if(name.equals("")) {
                        Game.getInstance().requestItemInfo(cacheB, PendingAction.getInstance().friendView.getSelectedId());
                        new HintBox(gender, level, (byte)-127);
                        HintBox.getInstance().showPending();
                    } else {
                        new HintBox(gender, level, (byte)-127);
                        HintBox.getInstance().setText(name);
                    }
                }
                // Same flow for the blacklist view, using blacklistData.
                if(PendingAction.getInstance().blacklistView != null && PendingAction.getInstance().blacklistView.isFocused()) {
                    if(name.equals("")) {
                        Game.getInstance().requestItemInfo(blacklistData, PendingAction.getInstance().blacklistView.getSelectedId());
                        new HintBox(gender, level, (byte)-127);
                        HintBox.getInstance().showPending();
                    } else {
                        new HintBox(gender, level, (byte)-127);
                        HintBox.getInstance().setText(name);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Direction 2 moves down and any other value moves up. The list length depends on mode:
     * options.length-1 for 60, board or row counts for 35 and -48, itemCount2 otherwise. Example:
     * 8 items and 5 rows. Down from row 4 with offset 3 gives offset 4, which is at least 8-5+1,
     * so the selection wraps to 0,0. Up from 0,0 wraps to offset 3, row 4.
     */
    private void moveCursor2(byte direction) {
        // Movement is ignored in state 2.
        if(state == 2) return;
        short itemCount;
        if(mode == 60) itemCount = (short)(byte)(PendingAction.getInstance().options.length - 1);
        else {
            if(mode == 35) itemCount = (short)PendingAction.boardCounts[boardIndex];
            else if(mode == -48) itemCount = (short)PendingAction.rowCounts[rowIndex];
            else itemCount = itemCount2;
            // An empty list cannot be navigated. Mode 60 skips this check.
            if(itemCount == 0) return;
        }
        if(direction == 2) {
            if(selectedIndex < (visibleRows < itemCount ? visibleRows - 1 : itemCount - 1)) selectedIndex++;
            else {
                selectedIndex = (short)(visibleRows - 1); scrollOffset++;
                if(scrollOffset >= itemCount - visibleRows + 1) {
                    scrollOffset = 0; selectedIndex = 0;
                }
            }
        } else if(selectedIndex <= 0) {
            scrollOffset--;
            if(scrollOffset < 0) {
                // Mode 42 stops at the top instead of wrapping to the end.
                if(mode == 42) scrollOffset = 0;
                else {
                    scrollOffset = (short)(visibleRows < itemCount ? itemCount - visibleRows : 0);
                    selectedIndex = mode == 42 ? -1 : (short)(visibleRows < itemCount ? visibleRows - 1 : itemCount - 1);
                }
            }
        } else selectedIndex--;
        // Restarts the marquee so the newly selected row starts unshifted.
        rowCount = 0;
    }

    /**
     * Pops the top screen, then restores whatever the new top needs based on its screenId. The
     * stack must hold at least two entries, or elementAt(-1) throws.
     */
    public void popState() {
        PendingAction.textInput.setVisible(false);
        PendingAction.getInstance().screenStack.removeElementAt(PendingAction.getInstance().screenStack.size() - 1);
        byte stackSize = (byte)PendingAction.getInstance().screenStack.size();
        switch(((ForumPost)PendingAction.getInstance().screenStack.elementAt(stackSize - 1)).screenId) {
            // Screen 10 drops the selection and bag, then scrolls the notice text again at the
            // notice's own width.
            case 10: PendingAction.getInstance().selectedItem = null; PendingAction.getInstance().bagItems = null;
                setScrollText(PendingAction.getInstance().notice.getText(), PendingAction.getInstance().notice.width); refresh(); break;
            // Screen 13 keeps bagItems and reloads each icon from the "prop" set before reopening
            // menu -39 under lastTitle.
            case 13: PendingAction.getInstance().selectedItem = null;
                if(PendingAction.getInstance().bagItems != null) {
                    Enumeration en = PendingAction.getInstance().bagItems.elements();
                    while(en.hasMoreElements()) {
                        ListItem item = (ListItem)en.nextElement();
                        Game.getInstance().loadImage(item.iconId, "prop");
                    }
                }
                resetState3(); openMenu((byte)-39, PendingAction.getInstance().lastTitle); break;
            // Screen 11 drops the selection and bag, then reopens menu 1 titled with the notice
            // text.
            case 11: PendingAction.getInstance().selectedItem = null; PendingAction.getInstance().bagItems = null;
                openMenu((byte)1, PendingAction.getInstance().notice.getText()); refresh(); break;
            default: break;
        }
    }

    /**
     * Kind 0 looks up equipItems by menuIndex. Kind 1 looks up bagItems by the key from getItemY.
     * Other kinds do nothing.
     */
    public void refresh2() {
        if(itemKind == 0) showDetail(PendingAction.getInstance().equipItems, menuIndex);
        if(itemKind == 1) showDetail(PendingAction.getInstance().bagItems, getItemY());
    }

    /**
     * With a null table only the scroll is reset. Otherwise each item's icon is loaded from the
     * "prop" set.
     */
    public void showList(Hashtable itemTable) {
        resetScroll();
        if(itemTable != null) {
            Enumeration en = itemTable.elements();
            while(en.hasMoreElements()) {
                ListItem item = (ListItem)en.nextElement();
                DebugLog.getInstance().log("->>_po.shtIcon=" + item.iconId);
                Game.getInstance().loadImage(item.iconId, "prop");
            }
        }
    }

    /**
     * Builds the title, colour and wrapped description for the item at selectedKey, then picks the
     * soft-key layout by mode and by whether the item exists.
     */
    public void showDetail(Hashtable itemTable, int selectedKey) {
        PendingAction.getInstance().detailRequested = false;
        if(Game.getInstance().pendingRequest != null) Game.getInstance().pendingRequest = null;
        // Cleared first, so a missing item leaves no text from the previous selection.
        cost = 0; wrappedLines = null; detailText = "";
        if(itemTable != null) {
            if(itemTable.containsKey(new Integer(selectedKey))) {
                ListItem item = (ListItem)itemTable.get(new Integer(selectedKey));
                if(item.needsIdentify == 0) {
                    detailValue = item.nameColor;
                } else {
                    // An item that needs identifying but is not identified is drawn in the first
                    // quality colour and not in its own colour.
                    detailValue = item.identified == 0 ? GameConfig.qualityColors[0] : item.nameColor;
                }
                StringBuffer sb = new StringBuffer();
                sb.append(item.name);
                // Example: name "Sword" with plusLevel 3 gives "Sword +3". A plusLevel of 0 adds
                // nothing.
                if(item.plusLevel > 0) { sb.append(" +"); sb.append(item.plusLevel); }
                detailText = sb.toString();
                if(mode != 10) {
                    String itemDesc = item.description;
                    // The wrap width is the screen width minus both borders and 12 more pixels. An
                    // empty description instead requests item info and leaves wrappedLines null.
                    // Mode 10 skips the description entirely.
                    if(!itemDesc.equals("")) wrappedLines = TextUtil.wrap(TextUtil.normalize(itemDesc), GameConfig.scrollOffset - 2 * Painter.getInstance().borderWidth - 12);
                    else { wrappedLines = null; Game.getInstance().requestItemInfo(itemTable, selectedKey); }
                }
                if(mode == -35) { cost = item.price; setCoords(1, 4, 2); }
                else if(mode == -72) {
                    cost = item.price;
                    // Tab 0 checks the cursor's id against shopItems and tab 2 checks the bag
                    // grid's id against bagItems. A hit gives layout 4, a miss gives 100, and
                    // other tabs leave the layout unchanged.
                    switch(tabIndex) {
                        case 0:
                            if(PendingAction.getInstance().shopItems != null) {
                                if(PendingAction.getInstance().shopItems.containsKey(new Integer(cursor.getSelectedId()))) setCoords(1, 4, 2);
                                else setCoords(1, 100, 2);
                            }
                            break;
                        case 2:
                            if(PendingAction.getInstance().bagItems != null) {
                                if(PendingAction.getInstance().bagItems.containsKey(new Integer(PendingAction.getInstance().bagGrid.getSelectedId()))) setCoords(1, 4, 2);
                                else setCoords(1, 100, 2);
                            }
                            break;
                        default:
                            break;
                    }
                }
                else if(mode == 9) setCoords(1, 4, 2);
                else if(mode == -7) setCoords(1, 19, 2);
                else if(mode == -11) {
                    cost = item.price;
                    if(item.usable != 0) setCoords(1, 4, 2);
                    else setCoords(1, 22, 2);
                    resetScroll();
                    return;
                } else {
                    // Fallback for other modes: read-only gives 100, confirmed2 with four columns
                    // gives 0, otherwise 4.
                    if(menu.readOnly) setCoords(1, 100, 2);
                    else if(confirmed2 && columnCount == 4) setCoords(1, 0, 2);
                    else setCoords(1, 4, 2);
                }
            } else {
                // Key not in the table. In mode -35 the layout depends on Config.current.locked.
                // An empty slot in modes 10 (bag), 36, 37 or 39 gets layout 4 only when lockState
                // is 0 and the menu is not read-only.
                if(mode == -35) {
                    if(Config.current.locked) setCoords(1, 1, 2);
                    else setCoords(1, 4, 2);
                }
                else if((PendingAction.getInstance().lockState == 0 && ((mode == 10 && itemKind == 1) || mode == 36 || mode == 37 || mode == 39)) && !menu.readOnly) setCoords(1, 4, 2);
                else setCoords(1, 100, 2);
            }
        } else {
            // With no table, the same empty-slot rule applies, except that mode -35 always gets
            // layout 4.
            if(PendingAction.getInstance().lockState == 0 && ((mode == 10 && itemKind == 1) || mode == 36 || mode == 37 || mode == 39) && !menu.readOnly) setCoords(1, 4, 2);
            else if(mode == -35) setCoords(1, 4, 2);
            else setCoords(1, 100, 2);
        }
        // Mode 39 runs its extra check after the layout has been chosen, whether the key existed
        // or not.
        if(mode == 39) handleCheck(itemTable, selectedKey);
        resetScroll();
    }

    /**
     * Tab 0 lists tasks and other tabs list entries. Both set itemCount2, which moveCursor2 uses
     * as the list length.
     */
    public void showTask() {
        title = "任务";
        resetState3();
        tabIndex2 = menu.getTab();
        if(tabIndex2 == 0) {
            if(PendingAction.getInstance().tasks == null || PendingAction.getInstance().tasks.isEmpty()) { itemCount2 = 0; setCoords(1, 100, 2); }
            else {
                itemCount2 = (short)PendingAction.getInstance().tasks.size();
                // This fit uses visibleRows, while openList fits with rowsPerPage.
                adjustScroll(itemCount2, getSelectedIndex(), (short)visibleRows);
                setCoords(1, 4, 2);
            }
        } else {
            if(entries == null) { itemCount2 = 0; setCoords(1, 23, 2); }
            else { itemCount2 = (short)entries.size(); setCoords(1, 20, 2); }
        }
    }

    /**
     * Draws up to visibleRows rows starting at scrollOffset, so scrollOffset plus the rows drawn
     * must not exceed items.size(). Channels 7 and 8 hold plain Strings drawn in red. Other
     * channels hold Vectors of ChatEntry, where type 2 is a 14-pixel icon and type 1 is coloured
     * text. Other types are skipped. The selected row is shifted by rowCount.
     */
    private void drawList(Graphics graphics, Vector items, int startY) {
        short maxTextWidth = 0;
        int paddingX = 6 + menu.marginLeft; // 列表内容横向偏移（左padding）
        int contentWidth = GameConfig.scrollOffset - 24; // 列表内容区域宽度
        int lineY = GameConfig.cursorX - paddingX - 31; // 列表内容区高度
        itemCount = (byte)items.size();
        int currentX = 0;
        int currentY = startY;
        byte doubleHeight = 0;
        // Row count shown: 3 items with 5 visible rows draws 3.
        doubleHeight = itemCount > visibleRows ? visibleRows : itemCount;
        // Width kept free on the right for the scroll bar, and zero when the bar is hidden.
        reservedWidth = GameState.getInstance().showScrollBar ? (int)FrameTimer.scrollBarWidth : 0; // 滚动条预留的右边距
        // The highlight is filled before the clip is set and stops short of the scroll bar.
        if(selectedIndex != -1) Painter.getInstance().fillSelection(0xC, currentY + selectedIndex * GameConfig.fontHeight, TextUtil.viewWidth() - reservedWidth, GameConfig.fontHeight);
        FontHolder.setClip(0xC, paddingX, contentWidth - reservedWidth, lineY);
        if(PendingAction.getInstance().currentChannel == 7 || PendingAction.getInstance().currentChannel == 8) {
            for(byte i = 0; i < doubleHeight; i++) {
                String str = (String)items.elementAt(i + scrollOffset);
                currentX = 0xC;
                // Only the selected row is measured, and its width drives the marquee below.
                if(selectedIndex == i) { currentX = rowCount + 0xC; maxTextWidth = (short)GameConfig.defaultFont.stringWidth(str); }
                FontHolder.drawString(str, currentX, currentY + i * GameConfig.fontHeight, 0xFF0000, 20);
            }
        } else {
            for(byte i = 0; i < doubleHeight; i++) {
                Vector list = (Vector)items.elementAt(i + scrollOffset);
                currentX = 0xC;
                int currentY2 = currentY + i * GameConfig.fontHeight;
                for(byte j = 0; j < list.size(); j++) {
                    ChatEntry lineEntry = (ChatEntry)list.elementAt(j);
                    if(lineEntry.type == 2) {
                        // 图标，选中行随滚动文字一起平移
                        if(selectedIndex == i) { maxTextWidth += 14; PendingAction.getInstance().emoticons.drawFrame(graphics, lineEntry.iconId, 0, currentX + rowCount + 7, currentY2 + 7); }
                        else { PendingAction.getInstance().emoticons.drawFrame(graphics, lineEntry.iconId, 0, currentX + 7, currentY2 + 7); }
                        currentX += 14;
                    } else if(lineEntry.type == 1) {
                        graphics.setColor(lineEntry.color);
                        if(selectedIndex == i) {
                            FontHolder.drawString(lineEntry.text, currentX + rowCount, currentY2, lineEntry.color, 20);
                            maxTextWidth += GameConfig.defaultFont.stringWidth(lineEntry.text);
                        } else { FontHolder.drawString(lineEntry.text, currentX, currentY2, lineEntry.color, 20); }
                        currentX += GameConfig.defaultFont.stringWidth(lineEntry.text);
                    }
                }
            }
        }
        // Example: selected width 300 and scrollSpeed 2. rowCount goes 0, -2, and so on, until
        // -302 passes -300. It then resets to screen width minus 12, so the text enters again from
        // the right. Rows that fit the view never move.
        if(maxTextWidth > TextUtil.viewWidth()) { rowCount = (short)(rowCount - Game.getInstance().scrollSpeed); if(-rowCount > maxTextWidth) rowCount = (short)(GameConfig.scrollOffset - 12); }
        // Restores the clip set before drawing, so later drawing is not cut to the list area.
        GameState.getInstance().resetClip();
    }
}
