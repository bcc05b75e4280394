/*
 * Shows a modal grid menu over the game screen: it lays the menu out from a label array, draws it,
 * and turns key presses and taps into selection changes or actions. openMenu fills items and title
 * for a numeric menu type, and setItems derives every layout coordinate. paint reads only that
 * layout, while handleInput and handleTouch move selectedIndex or call executeAction.
 * executeAction reports the choice through ServerLink and then dispatches to a per-type handler,
 * which may send a command, show a toast, open another menu type or go back through
 * restoreLastMenu. The panel shares state with the GameData, GameController and ServerLink
 * singletons and needs init before any menu with labels is opened.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * 菜单面板：网格布局，居中标题
 */
public class MenuPanel implements Renderable {
    /**
     * Set by the constructor and cleared by release, cinitclone and clears; getInstance returns it
     * as it stands, possibly null.
     */
    public static MenuPanel instance;
    /**
     * handleInput returns at once while this is false; painting does not check it.
     */
    public boolean active = false;
    /**
     * Selects both the column count in setItems and the handler in executeAction; openMenu stores
     * the requested type here at its end.
     */
    public byte menuType;
    /**
     * Labels currently shown; null until a menu with labels is opened, and paint and handleTouch
     * do nothing while it is null.
     */
    public String[] items;
    /**
     * selectedIndex is a flat grid position, row times columns plus column; visibleRows is derived
     * once in init and used here only by restoreLastMenu.
     */
    public byte selectedIndex, visibleRows;
    /**
     * Added to the selection to form the item index passed to handlers; inside this class only
     * restoreLastMenu sets it to anything other than zero.
     */
    private byte scrollOffset;
    public short[] bounds;
    /**
     * Holds three values written by setCursor; it is allocated in init, so setItems must not run
     * before init.
     */
    private byte[] cursor;
    /**
     * Copied from GameConfig in init; the panel's width and height are computed against these.
     */
    private short screenW, screenH;
    private String title;

    // 网格布局
    private byte columns = 3;
    /**
     * Cell size and spacing, all recomputed by setItems from the first label's width and the font
     * height.
     */
    private short itemW, itemH;
    private short gapX, gapY;
    /**
     * Top-left corner of the grid, chosen so the whole grid is centred on the screen.
     */
    private short listX, listY;
    private byte rows;

    // 面板位置
    private short panelX, panelY, panelW, panelH;
    /**
     * Title bar rectangle, placed relative to the panel's left and top edges.
     */
    private short titleX, titleY, titleW, titleH;

    public static MenuPanel getInstance() { return instance; }

    public MenuPanel() { instance = this; }

    /**
     * Must run before the first openMenu that sets labels, because setItems writes into cursor.
     * Example for visibleRows: a 320 pixel tall screen with a 16 pixel font gives (320 - 55) / 18
     * - 2 = 14 - 2 = 12 rows.
     */
    public void init() {
        cursor = new byte[3];
        bounds = new short[4];
        screenW = GameConfig.screenWidth; screenH = GameConfig.screenHeight;
        visibleRows = (byte)((screenH - 55) / (GameConfig.fontHeight + 2) - 2);
    }

    public void setActive(boolean v) { active = v; }
    /**
     * Closes the shared server link as well as dropping the singleton reference, not just this
     * panel.
     */
    public void release() { instance = null; ServerLink.getInstance().close(); }

    // ---- 打开菜单 ----
    public void openMenu(byte type) {
        // Resets the controller's click and press states and the link's busy flag, and drops the
        // old labels, before the new menu is set up.
        GameController.getInstance().pendingOpen = false;
        ServerLink.getInstance().busy = false;
        items = null;
        GameController.getInstance().clickState = 0;
        GameController.getInstance().pressState = 0;
        // Each case sets the title and labels for one menu type. setItems reads menuType to choose
        // one or three columns, which is why cases -19 to -16 assign menuType before calling it;
        // the other cases still hold the previous type until the assignment at the end. Types -25,
        // -14 and -6 set no labels and instead send a command, log out or open a screen.
        switch (type) {
            case -30: setTitle("快捷"); setItems(UiText.rechargeTabLabels); break;
            case -25: ServerLink.getInstance().sendCommand((byte)-25, "网测"); break;
            // Builds the payment-method labels from the fourth string of each entry in
            // GameData.payMethods, so the single-column menu has one row per method.
            case -19: { setTitle("充值类型"); menuType = type; int n = GameData.getInstance().payMethods.size(); UiText.payMethodLabels = new String[n]; for (int i=0;i<n;i++) { UiText.payMethodLabels[i] = ((String[])GameData.getInstance().payMethods.elementAt(i))[3]; } setItems(UiText.payMethodLabels); } break;
            case -18: setTitle("点数充值"); menuType = type; setItems(UiText.rechargeMenuLabels); break;
            case -17: setTitle("其它服务"); menuType = type; setItems(UiText.bagMenuLabels); break;
            case -16: setTitle("商城"); menuType = type; setItems(UiText.shopMenuLabels); break;
            // Ranking labels come from the second string of each ranking entry; when rankings is
            // null, items stays null from the reset above and nothing is drawn.
            case -15: if (GameData.getInstance().rankings!=null) { GameData.getInstance().rankingNames=new String[GameData.getInstance().rankings.size()]; for (int i=0;i<GameData.getInstance().rankingNames.length;i++) { GameData.getInstance().rankingNames[i]=((String[])GameData.getInstance().rankings.elementAt(i))[1]; } setItems(GameData.getInstance().rankingNames); setTitle("排行榜"); } break;
            case -14: MessageBroker.getInstance().setState(4); GameData.getInstance().menuHistory=null; ServerLink.getInstance().logout(); break;
            case -13: setTitle("技能"); setItems(UiText.battleMenuLabels); break;
            case -12: setItems(UiText.serviceMenuLabels); setTitle("服务"); break;
            case -9:  setItems(UiText.exitMenuLabels); setTitle("离开"); break;
            case -8:  setItems(UiText.helpMenuLabels); setTitle("帮助"); break;
            case -6:  GameData.getInstance().activeScreen=GameData.getInstance().mainScreen;
                       ServerLink.getInstance().sendCommand((byte)10, UiText.mainMenuLabels[selectedIndex]);
                       GameController.getInstance().setBusy(true);
                       ActionSender.getInstance().openCategory((byte)1,(byte)0,0); break;
            // The character menu is the status labels plus, when selectedCraft is non-zero, one
            // extra craft label chosen by selectedCraft - 1; for example selectedCraft 2 appends
            // craftMenuLabels[1] as the last item.
            case -5: { ShopController.getInstance().reset(); byte extra=0; if (ServerLink.getInstance().selectedCraft!=0) extra++; int len=UiText.statusMenuLabels.length;
               String[] arr=new String[len+extra];
               for (byte i=0;i<len;i++) arr[i]=UiText.statusMenuLabels[i];
               int cnt=0; if (ServerLink.getInstance().selectedCraft!=0) arr[cnt++ + len]=UiText.craftMenuLabels[ServerLink.getInstance().selectedCraft-1];
               setItems(arr); setTitle("人物"); } break;
            case -4:  setTitle("聊天"); setItems(UiText.chatModeLabels); break;
            case -1:  setItems(UiText.socialMenuLabels); setTitle("社交"); break;
            case 0:   setTitle("主菜单"); setItems(UiText.mainMenuLabels); break;
            case 60:  setItems(UiText.settingMenuLabels); setTitle("设置"); break;
        }
        // Every open starts from the first item with no scroll and records the type that
        // executeAction will dispatch on.
        scrollOffset = 0; selectedIndex = 0; menuType = type;
    }

    private void setTitle(String s) { title = s; }

    // ---- 网格布局计算 ----
    private void setItems(String[] items2) {
        // A null array returns before any layout value changes.
        if (items2 == null) return;
        this.items = items2;
        // Only types -16 to -19 get a single column; all other types use three.
        columns = (menuType == -16 || menuType == -17 || menuType == -18 || menuType == -19) ? (byte)1 : (byte)3;
        // Rows is a ceiling division: 7 items in 3 columns give 7 / 3 + 1 = 3 rows, while 6 items
        // give exactly 2.
        rows = (byte)(this.items.length / columns + (this.items.length % columns == 0 ? 0 : 1));
        // All cells share the width measured from the first label with a key prefix, plus 5
        // pixels.
        itemW = (short)(GameConfig.labelFont.stringWidth("5 " + items2[0]) + 5);
        itemH = (short)(GameConfig.fontHeight + 6);
        gapX = 7; gapY = 4;
        // Centres the grid horizontally: a 240 pixel screen with 60 pixel cells and 3 columns
        // gives (240 - 67 * 3) / 2 + 3 = 19 + 3 = 22.
        listX = (short)((GameConfig.screenWidth - (itemW + gapX) * columns) / 2 + gapX / 2);
        listY = (short)((GameConfig.screenHeight - (itemH + gapY) * rows) / 2);

        short bw = 14, bh = 30;
        // The panel starts 14 pixels left of the grid, and single-column menus extend a further
        // half cell to the left; negative positions are clamped to 0.
        panelX = (short)(listX - bw - ((menuType == -16 || menuType == -17 || menuType == -18 || menuType == -19) ? (byte)(itemW>>1) : (byte)0));
        if (panelX <= 0) panelX = 0;
        panelY = (short)(listY - bh);
        // Panel width mirrors the left margin on the right; once it would exceed screen width
        // minus 10 it becomes the full screen width, for example panelX 0 on a 240 screen gives
        // 240.
        panelW = (short)(screenW - 2 * panelX);
        if (panelW > GameConfig.screenWidth - 10) panelW = GameConfig.screenWidth;
        // Mirrors the top margin the same way, so the panel begins 30 pixels above the grid and
        // ends as far from the bottom.
        panelH = (short)(screenH - 2 * panelY);
        titleX = (short)(panelX + 50);
        titleY = (short)(panelY - 17);
        titleW = (short)(GameConfig.screenWidth - 2 * titleX);
        titleH = 27;
        // Resets the cursor triple each time a new label set is laid out.
        setCursor(0, 0, 2);
    }

    private void setCursor(int a, int b, int c) {
        cursor[0]=(byte)a; cursor[1]=(byte)b; cursor[2]=(byte)c;
    }

    /** 按条目名称设置背景高亮色，部分模块使用灰色 */
    private void applyItemColor(int idx) {
        // Indexes past the end leave highlightColor as it was; paint calls this for every grid
        // cell, including empty ones in the last row.
        if (idx < items.length) {
            // Writes the shared static GameData.highlightColor, which paint passes as the third
            // background colour of an unselected cell; labels in this list get gray and every
            // other label gets the default colour.
            if (!items[idx].equals("宠物")&&!items[idx].equals("宠物")&&!items[idx].equals("搜索")
                &&!items[idx].equals("生活")&&!items[idx].equals("邮箱服务")&&!items[idx].equals("兽栏扩容")) {
                GameData.highlightColor = 16762219;
            } else {
                GameData.highlightColor = 0xC0C0C0;
            }
        }
    }

    // ---- 绘制 ----
    public void paint(Graphics g) {
        // Nothing is drawn until a menu with labels has been opened.
        if (items == null) return;
        // Panel frame
        FontHolder.drawFrame(panelX, panelY, panelW, panelH, new int[]{
            6179098, 6179098, 14020057, 6179098,
            12818766, 12818766, 12818766, 12818766
        }, true, (byte)3);
        // Title bar
        TextRenderer.getInstance().drawPanel(g, "", 9263661, titleX, titleY, titleW, titleH);
        // Title text is centred on the title bar's midpoint, shifted 4 pixels down.
        FontHolder.drawText(title, titleX, titleY, titleX+titleW/2, titleY+titleH/2+4, titleW, titleH, (short)0, 6430994);
        // 确定/返回
        for (int i=0;i<2;i++) {
            // Confirm sits 4 pixels from the panel's left edge and back 4 pixels from its right
            // edge, both on the panel's bottom row; handleTouch hit-tests the same positions.
            int cx = i==0 ? panelX+4 : panelX+panelW-itemW-4;
        FontHolder.drawButton(cx, panelY+panelH-itemH-4, itemW, itemH,
            new int[]{16314576, 16753705, 16753705}, true);
            FontHolder.drawLabel(i==0 ? "确定" : "返回",
                i==0 ? panelX+4+itemW/2 : panelX+panelW-(GameConfig.labelFont.stringWidth("返")+(itemW-GameConfig.labelFont.stringWidth("返回"))/2+3),
                panelY+panelH-itemH-4+(itemH-GameConfig.fontHeight)/2, 8399402, 0x11);
        }
        // Grid items
        for (int r=0; r<rows; r++) {
            for (int c=0; c<columns; c++) {
                applyItemColor(r*columns+c);
                // Cells beyond the last label in a partly filled final row are skipped. Each label
                // is prefixed with dialKeyLabels at the same flat index, so that array must be at
                // least as long as items.
                if (r*columns+c <= items.length-1) {
                    // 按钮背景
                    FontHolder.drawButton(listX+c*(itemW+gapX), listY+r*(itemH+gapY), itemW, itemH,
                        selectedIndex==r*columns+c ? new int[]{10176054, 16739958} : new int[]{10176054, 11370066, GameData.highlightColor}, true);
                    // 标签: 按键前缀 + 条目名
                    FontHolder.drawText(UiText.dialKeyLabels[r*columns+c]+items[r*columns+c],
                        listX+c*(itemW+gapX), listY+r*(itemH+gapY), listX+c*(itemW+gapX)+itemW/2,
                        listY+r*(itemH+gapY)+itemH/2, itemW, itemH, (short)0,
                        selectedIndex==r*columns+c ? 0xFFFFFE : 8399402);
                }
            }
        }
    }

    // ---- 输入处理 ----
    public void handleInput(int key) {
        if (!active) return;
        // Exactly one key branch runs per call, in this priority order. Held codes 65536 or 262144
        // act on the current selection, while their pressed state only sets clickState to 1. Held
        // 131072 goes back, leaving main menu type 0 entirely instead of restoring history. When
        // no listed code matches, the number-key path selectFromKey is tried.
        if (GameController.getInstance().isHeld(65536) || GameController.getInstance().isHeld(262144)) {
            // 确认
            GameController.getInstance().clickState = 0;
            // selectedIndex plus scrollOffset forms the item index inside executeAction.
            executeAction(selectedIndex, scrollOffset, (byte)0);
        } else if (GameController.getInstance().isPressed(65536) || GameController.getInstance().isPressed(262144)) {
            GameController.getInstance().clickState = 1;
        } else if (GameController.getInstance().isHeld(131072)) {
            // 返回
            GameController.getInstance().pressState = 0;
            if (menuType==0) { MessageBroker.getInstance().setState(4); GameData.getInstance().menuHistory=null; }
            else returnToMenu();
        } else if (GameController.getInstance().isPressed(131072)) {
            GameController.getInstance().pressState = 1;
        } else if (GameController.getInstance().isPressed(8192)) {
            // 下移一行
            selectRowDown();
        } else if (GameController.getInstance().isPressed(4096)) {
            // 上移一行
            selectRowUp();
        } else if (GameController.getInstance().isPressed(16384)) {
            // 上一项
            selectPrevious();
        } else if (GameController.getInstance().isPressed(32768)) {
            // 下一项
            selectNext();
        } else {
            selectFromKey();
        }

        // ---- 触屏处理 ----
        if (GameController.getInstance().touchActive && GameController.getInstance().pointerDown) {
            // Touch is handled after the key branches and independently of them, so one call can
            // act on both a key and a pointer event. isBackTap runs the current selection the same
            // way as the confirm key.
            if (GameController.getInstance().isBackTap()) {
                GameController.getInstance().clickState = 0;
                executeAction(selectedIndex, scrollOffset, (byte)0);
            } else if (!GameController.getInstance().isDragging() && !GameController.getInstance().isOverRect(panelX, panelY, panelW, panelH)) {
                handleTouch();
            } else {
                GameController.getInstance().pressState = 0;
                if (menuType==0) { MessageBroker.getInstance().setState(4); GameData.getInstance().menuHistory=null; }
                else returnToMenu();
            }
        }
    }

    /** 数字键直接选中并执行对应菜单项 */
    private void selectFromKey() {
        // The click index is used directly as an item index; negative or too-large values are
        // ignored by the range check below.
        byte idx = GameController.getInstance().getClickIndex();
        // 这些菜单交换索引9和10
        switch (menuType) {
            // For menu types -12, -8, -5, -1 and 0, indexes 9 and 10 trade places; for example a
            // click index of 9 on the main menu runs handleMainMenu case 10.
            case -12: case -8: case -5: case -1: case 0:
                idx = remapKey(idx);
                break;
            default: break;
        }
        if (idx >= 0 && idx < items.length) {
            selectedIndex = idx; scrollOffset = 0;
            // A direct pick selects and executes in one step, passing zero scroll and 1 as the
            // last argument.
            executeAction(idx, (byte)0, (byte)1);
        }
    }

    /** 交换索引9和10，其余不变 */
    private byte remapKey(byte key) {
        // Case 11 maps to itself; only 9 and 10 change.
        switch (key) {
            case 9: key = 10; break;
            case 10: key = 9;  break;
            case 11: key = 11; break;
        }
        return key;
    }

    private void selectNext() {
        // Stops at the last item; there is no wrap-around.
        if (selectedIndex < items.length-1) { selectedIndex++; }
    }
    private void selectPrevious() {
        // Stops at index 0.
        if (selectedIndex > 0) { selectedIndex--; }
    }
    private void selectRowUp() {
        // Moves up one row, keeping the column, only from the second row on.
        if (selectedIndex/columns > 0 && selectedIndex > 0) selectedIndex -= columns;
    }
    private void selectRowDown() {
        // Moves down only when the cell directly below holds a label: with 7 items in 3 columns,
        // index 4 stays because 4 + 3 = 7 is past the last index 6, while index 3 moves to 6.
        if (selectedIndex/columns < rows-1 && selectedIndex + columns <= items.length-1) selectedIndex += columns;
    }

    // ---- 历史恢复 ----
    public void restoreLastMenu() {
        // Pops the newest history entry and reopens its menu; with no history the menu closes
        // through state 4 and the history is dropped.
        if (GameData.getInstance().menuHistory != null && !GameData.getInstance().menuHistory.isEmpty()) {
            byte lastIdx = (byte)(GameData.getInstance().menuHistory.size()-1);
            // entry[0] is the menu type to reopen, entry[1] and entry[2] the saved position, and
            // entry[3] selects how they are applied.
            byte[] entry = (byte[])GameData.getInstance().menuHistory.elementAt(lastIdx);
            // Resetting menuType to 0 first means setItems lays out the reopened menu in three
            // columns unless its case assigns menuType before setItems.
            menuType = 0;
            openMenu(entry[0]);
            // With flag 1, entry[1] is a flat index that is split into a selection within
            // visibleRows plus a scroll: with 12 visible rows, index 15 becomes selectedIndex 11
            // and scrollOffset 4, which add back to 15 in executeAction.
            if (entry[3] == 1) {
                if (entry[1] > visibleRows-1) {
                    selectedIndex = (byte)(visibleRows-1);
                    scrollOffset = (byte)(entry[1] - visibleRows + 1);
                } else {
                    selectedIndex = entry[1]; scrollOffset = 0;
                }
            } else {
                // Otherwise selection and scroll are restored exactly as saved.
                selectedIndex = entry[1]; scrollOffset = entry[2];
            }
            GameData.getInstance().menuHistory.removeElementAt(lastIdx);
            // An emptied history becomes null, matching the null checks that open this method and
            // the handlers that drop it.
            if (GameData.getInstance().menuHistory.isEmpty()) GameData.getInstance().menuHistory = null;
            GameController.getInstance().setBusy(false);
        } else {
            MessageBroker.getInstance().setState(4);
            GameData.getInstance().menuHistory = null;
        }
    }

    // ---- 辅助 ----
    private void executeAction(byte sel, byte scroll, byte dir) {
        // The server is told of every choice, including types with no handler here, before the
        // local handler runs.
        ServerLink.getInstance().sendMenuAction(menuType, sel, scroll, dir);
        // Handlers receive the absolute item index; for example selection 11 with scroll 4 gives
        // item 15.
        byte idx = (byte)(sel + scroll);
        // Types with no case, such as -8, -14 and -25, produce only the server notification; -3
        // goes straight back through history.
        switch (menuType) {
            case -30: handleQuickMenu(idx); break;
            case -19: handlePayMethodMenu(idx); break;
            case -18: handleRechargeMenu(idx); break;
            case -17: handleOtherServiceMenu(idx); break;
            case -16: handleShopMenu(idx); break;
            case -15: handleRankingMenu(idx); break;
            case -13: handleSkillMenu(idx); break;
            case -12:  handleServiceMenu(idx); break;
            case -9:  handleExitMenu(idx); break;
            case -6:  handleRoleMenu(idx); break;
            case -5:  handleCharacterMenu(idx); break;
            case -4:  handleChatMenu(idx); break;
            case -3:  returnToMenu(); break;
            case -1:  handleSocialMenu(idx); break;
            case  0:  handleMainMenu(idx); break;
            case 60:  handleSettingMenu(idx); break;
        }
    }

    /**不同菜单的点击处理 */
    private void handleExitMenu(byte idx) {
        // Labels are matched by substring of exitMenuLabels, so item order does not matter here;
        // during a battle both choices only show a toast. In every case the menu then closes
        // through state 4.
        if (items[idx].indexOf(UiText.exitMenuLabels[1])!=-1) {
            if (ServerLink.getInstance().inBattle) GameController.getInstance().showToast("战斗状态中不能退出游戏");
            else ServerLink.getInstance().sendCode((byte)14);
        } else if (items[idx].indexOf(UiText.exitMenuLabels[0])!=-1) {
            if (ServerLink.getInstance().inBattle) GameController.getInstance().showToast("战斗状态中不能退出游戏");
            else { GameData.getInstance().lastRequestTime=0; MessageBroker.getInstance().showScreen((byte)7);
                ChatManager.getInstance().showNotice((byte)10, "加载资源请稍候...", (byte)2);
                GameController.getInstance().setBusy(true); MapController.getInstance().clearMap();
                MapController.getInstance().loadMap(); ActionSender.getInstance().refreshMap(); }
        }
        MessageBroker.getInstance().setState(4);
    }

    private void handleSettingMenu(byte idx) {
        // Items are matched by substring of the two setting labels, and each sends its own command
        // code with the label text.
        if (items[idx].indexOf(UiText.settingMenuLabels[0])!=-1) {
            ServerLink.getInstance().sendCommand((byte)-81, items[idx]);
        } else if (items[idx].indexOf(UiText.settingMenuLabels[1])!=-1) {
            ServerLink.getInstance().sendCommand((byte)60, items[idx]);
        }
    }

    private void handleRoleMenu(byte idx) {
        // tabIndex is reset before any choice. Indexes 0 to 4 each set the active screen, send a
        // command with the label, mark the controller busy and ask ActionSender for a page; higher
        // indexes do nothing beyond the reset.
        GameData.getInstance().tabIndex = 0;
        switch (idx) {
            case 0: GameData.getInstance().activeScreen=GameData.getInstance().mainScreen;
                ServerLink.getInstance().sendCommand((byte)10, items[idx]);
                GameController.getInstance().setBusy(true);
                ActionSender.getInstance().openCategory((byte)1,(byte)0,0); break;
            case 1: GameData.getInstance().activeScreen=GameData.getInstance().bagScreen;
                ServerLink.getInstance().sendCommand((byte)37, items[idx]);
                GameController.getInstance().setBusy(true);
                ActionSender.getInstance().openSubCategory((byte)1,(byte)0,0); break;
            case 2: GameData.getInstance().activeScreen=GameData.getInstance().equipScreen;
                ServerLink.getInstance().sendCommand((byte)36, items[idx]);
                GameController.getInstance().setBusy(true);
                ActionSender.getInstance().openItemList((byte)1,(byte)0,0); break;
            case 3: GameData.getInstance().activeScreen=GameData.getInstance().skillScreen;
                ServerLink.getInstance().sendCommand((byte)38, items[idx]);
                GameController.getInstance().setBusy(true);
                ActionSender.getInstance().openFriendList((byte)1,(byte)0,0); break;
            case 4: GameData.getInstance().activeScreen=GameData.getInstance().petScreen;
                ServerLink.getInstance().sendCommand((byte)39, items[idx]);
                GameController.getInstance().setBusy(true);
                ActionSender.getInstance().openItemListAt((byte)1,(byte)0,0,-1,(byte)0); break;
        }
    }

    private void handleCharacterMenu(byte idx) {
        // The length guard keeps the craft entry appended by the -5 menu out of this switch, and
        // the substring check passes only while items still hold the status labels in order.
        if (idx < UiText.statusMenuLabels.length && items[idx].indexOf(UiText.statusMenuLabels[idx])!=-1) {
            switch (idx) {
                case 0: ServerLink.getInstance().sendCommand((byte)-7, items[idx]); break;
                case 1: GameData.getInstance().activeScreen=GameData.getInstance().mainScreen;
                    ServerLink.getInstance().sendCommand((byte)10, UiText.statusMenuLabels[selectedIndex]);
                    GameController.getInstance().setBusy(true);
                    ActionSender.getInstance().openCategory((byte)1,(byte)0,0); break;
                case 2: GameController.getInstance().setBusy(true); ActionSender.getInstance().openTab((byte)1); break;
                case 3: GameController.getInstance().setBusy(true);
                    ActionSender.getInstance().sendExtended((byte)0,(byte)0,(byte)0,(byte)0,(byte)0); break;
            }
        }
    }

    /** 返回上一级菜单 */
    private void returnToMenu() {
        // Going back is always a history restore, which closes the menu when the history is empty.
        restoreLastMenu();
    }

    private void handleServiceMenu(byte idx) {
        switch (idx) {
            case 0: MessageBroker.getInstance().setState(4);
                MessageBroker.getInstance().showScreen((byte)7);
                ChatManager.getInstance().showNotice((byte)10,"加载资源请稍候...",(byte)2);
                GameController.getInstance().setBusy(true); MapController.getInstance().clearMap();
                MapController.getInstance().loadMap(); ActionSender.getInstance().openHome(); break;
            // Restores the previous menu before the cooldown check runs.
            case 1: {
                // 返回上一级
                returnToMenu();
                // 距上次提问不足30分钟时提示剩余分钟数
                int elapsed = (int)(System.currentTimeMillis() - GameData.getInstance().lastRequestTime);
                // lastRequestTime 0 counts as no earlier request, so the form opens. Otherwise the
                // remaining wait is in whole minutes, rounded down: 630000 ms elapsed gives
                // (1800000 - 630000) / 60000 = 19.
                if (GameData.getInstance().lastRequestTime == 0 || elapsed >= 30*60*1000) {
                    MessageForm.getInstance().showState((byte)-70);
                } else {
                    int remainMin = (int)((30*60*1000 - elapsed) / 60000);
                    GameController.getInstance().showToast(remainMin + "分钟后可再次提问");
                }
                break;
            }
            case 2: ServerLink.getInstance().sendCommand((byte)-84, items[idx]); break;
            case 3: GameController.getInstance().setBusy(true);
                // Sends the login mode as decimal text.
                ActionSender.getInstance().sendText(""+GameConfig.loginMode,(short)1); break;
            case 4: ServerLink.getInstance().sendCommand((byte)-87, items[idx]); break;
        }
    }

    private void handleChatMenu(byte idx) {
        switch (idx) {
            case 0: MessageBroker.getInstance().setState(4);
                MessageForm.getInstance().showState((byte)40); break;
            // Besides sending the command, this switches ShopController into selling mode and
            // marks the link busy; openMenu clears that busy flag again.
            case 1: ServerLink.getInstance().sendCommand((byte)42, items[idx]);
                ShopController.getInstance().selling=true; ShopController.getInstance().refresh();
                ServerLink.getInstance().busy=true; break;
        }
    }

    private void handleSocialMenu(byte idx) {
        // Each case runs only when the chosen label contains the socialMenuLabels entry at the
        // same index, so the case numbers must follow that array's order.
        if (items[idx].indexOf(UiText.socialMenuLabels[idx])!=-1) {
            switch (idx) {
                case 0: openMenu((byte)-4); break;
                case 1: GameData.getInstance().actionState=1; ServerLink.getInstance().sendCommand((byte)-31, items[idx]); break;
                case 2: ServerLink.getInstance().sendCommand((byte)35, items[idx]); break;
                case 3: GameData.getInstance().actionState=1; ServerLink.getInstance().sendCommand((byte)-48, items[idx]); break;
                case 4: GameController.getInstance().setBusy(true);
                    ActionSender.getInstance().openRanking();
                    ServerLink.getInstance().sendCommand((byte)-36, items[idx]); break;
                case 5:
                    // A null or empty guild name means no guild, so the panel goes back and shows
                    // a toast instead of requesting the guild page.
                    if (PlayerInfo.current.guildName == null || PlayerInfo.current.guildName.equals("")) { returnToMenu(); GameController.getInstance().showToast("你没有加入任何帮派");
                    } else { GameController.getInstance().setBusy(true); ActionSender.getInstance().openGuildPage((byte)1,(byte)1,1); } break;
                case 6: GameData.getInstance().actionState=1; GameController.getInstance().setBusy(true); ActionSender.getInstance().openPetPage((byte)1); break;
                case 7: GameController.getInstance().showToast("暂未开放，敬请期待"); break;
            }
        }
    }

    private void handleShopMenu(byte idx) {
        // Same index-aligned label check, against shopMenuLabels.
        if (items[idx].indexOf(UiText.shopMenuLabels[idx])!=-1) {
            switch (idx) {
                case 0: DebugLog.getInstance().log("8026打开商城："+System.currentTimeMillis());
                    if (GameData.getInstance().shopItems!=null) {
                        ServerLink.getInstance().sendCommand((byte)-11, UiText.shopMenuLabels[0]);
                        // Opens the shop with the Hashtable stored under key 0 of shopItems and
                        // the shop stock count; when shopItems is null only a toast is shown.
                        ShopController.getInstance().openShop((Hashtable)GameData.getInstance().shopItems.get(new Integer(0)), GameData.getInstance().shopStock.count());
                        ShopController.getInstance().setPaging(1, 100, 2);
                    } else { GameController.getInstance().showToast("无商品出售"); }
                    break;
                case 1: GameController.getInstance().setBusy(true); ActionSender.getInstance().openShopHome(); break;
                case 2: openMenu((byte)-17); break;
                case 3: returnToMenu(); break;
            }
        }
    }

    private void handleOtherServiceMenu(byte idx) {
        // Checked against bagMenuLabels, although openMenu shows these labels for type -17; cases
        // 1 and 2 only show a toast.
        if (items[idx].indexOf(UiText.bagMenuLabels[idx])!=-1) {
            switch (idx) {
                case 0: ServerLink.getInstance().sendCommand((byte)-15, items[idx]); break;
                case 1: GameController.getInstance().showToast("暂未开放，敬请期待"); break;
                case 2: GameController.getInstance().showToast("暂未开放，敬请期待"); break;
                case 3: returnToMenu(); break;
            }
        }
    }

    private void handleRechargeMenu(byte idx) {
        if (items[idx].indexOf(UiText.rechargeMenuLabels[idx])!=-1) {
            switch (idx) {
                // Clears pendingPayment and opens the payment-method submenu built from
                // GameData.payMethods.
                case 0: GameData.getInstance().pendingPayment=null; openMenu((byte)-19); break;
                case 1: MessageForm.getInstance().showState((byte)-23); break;
                case 2: GameController.getInstance().setBusy(true); ActionSender.getInstance().openRechargeType((byte)1); break;
                case 3: GameController.getInstance().setBusy(true); ActionSender.getInstance().openRechargeType((byte)2); break;
            }
        }
    }

    private void handlePayMethodMenu(byte idx) {
        // Sends the chosen index as text; the label check relies on UiText.payMethodLabels being
        // the array openMenu built for type -19.
        if (items[idx].indexOf(UiText.payMethodLabels[idx])!=-1) {
            ServerLink.getInstance().sendCommand((byte)-16, ""+idx);
        }
    }

    private void handleRankingMenu(byte idx) {
        // Same pattern for rankings, checking against rankingNames and sending the entry index as
        // decimal text.
        if (items[idx].indexOf(GameData.getInstance().rankingNames[idx])!=-1) {
            ServerLink.getInstance().sendCommand((byte)-51, ""+idx);
        }
    }

    private void handleSkillMenu(byte idx) {
        if (items[idx].indexOf(UiText.battleMenuLabels[idx])!=-1) {
            switch (idx) {
                case 0: ServerLink.getInstance().sendCommand((byte)61, "战斗技能"); break;
                case 1: GameController.getInstance().showToast("暂未开放，敬请期待"); break;
            }
        }
    }

    private void handleMainMenu(byte idx) {
        // Indexes map to submenu types for a fixed label order; through remapKey, a number-key
        // index 9 reaches case 10 and index 10 reaches case 9.
        switch (idx) {
            case 0: openMenu((byte)-5); break;
            case 1: GameController.getInstance().showToast("暂未开放，敬请期待"); break;
            case 2: openMenu((byte)-6); break;
            case 3: openMenu((byte)-1); break;
            case 4: openMenu((byte)-16); break;
            case 5: openMenu((byte)-14); break;
            case 6: ServerLink.getInstance().sendCommand((byte)63, items[idx]); break;
            case 7: openMenu((byte)-13); break;
            case 8: openMenu((byte)-12); break;
            case 9: openMenu((byte)60); break;
            case 10: openMenu((byte)-9); break;
            case 11: GameData.getInstance().sellMode=true; GameController.getInstance().setBusy(true); ActionSender.getInstance().openLoadingForm((byte)0); break;
        }
    }

    private void handleQuickMenu(byte idx) {
        // Repeats several other handlers' actions in one list, with the same guild check as
        // handleSocialMenu and the same 30-minute cooldown as handleServiceMenu.
        switch (idx) {
            case 0: GameController.getInstance().setBusy(true); ActionSender.getInstance().openShopHome(); break;
            case 1: ServerLink.getInstance().sendCommand((byte)-15, items[idx]); break;
            case 2: openMenu((byte)-6); break;
            case 3: ServerLink.getInstance().sendCommand((byte)61, items[idx]); break;
            case 4: ServerLink.getInstance().sendCommand((byte)-7, items[idx]); break;
            case 5: MessageBroker.getInstance().setState(4);
                MessageForm.getInstance().showState((byte)40); break;
            case 6: GameData.getInstance().actionState=1; ServerLink.getInstance().sendCommand((byte)-31, items[idx]); break;
            case 7: ServerLink.getInstance().sendCommand((byte)35, items[idx]); break;
            case 8: if (PlayerInfo.current.guildName==null||PlayerInfo.current.guildName.equals("")) { returnToMenu(); GameController.getInstance().showToast("你没有加入任何帮派");
                } else { GameController.getInstance().setBusy(true); ActionSender.getInstance().openGuildPage((byte)1,(byte)1,1); } break;
            case 9: {
                // 返回上一级
                returnToMenu();
                // 距上次提问不足30分钟时提示剩余分钟数
                int elapsed = (int)(System.currentTimeMillis() - GameData.getInstance().lastRequestTime);
                if (GameData.getInstance().lastRequestTime == 0 || elapsed >= 30*60*1000) {
                    MessageForm.getInstance().showState((byte)-70);
                } else {
                    int remainMin = (int)((30*60*1000 - elapsed) / 60000);
                    GameController.getInstance().showToast(remainMin + "分钟后可再次提问");
                }
                break;
            }
            case 10: ServerLink.getInstance().sendCommand((byte)60, items[idx]); break;
            case 11: MessageBroker.getInstance().setState(4);
                MessageBroker.getInstance().showScreen((byte)7);
                ChatManager.getInstance().showNotice((byte)10,"加载资源请稍候...",(byte)2);
                GameController.getInstance().setBusy(true); MapController.getInstance().clearMap();
                MapController.getInstance().loadMap(); ActionSender.getInstance().openHome(); break;
        }
    }


    /** 处理触屏输入：网格项点击 + 确定/返回按钮 */
    private void handleTouch() {
        // Mirrors the paint layout; items must be non-null because cell indexes are compared with
        // its length.
        if (items == null) return;
        // 网格布局参数
        short gx = listX, gy = listY;
        // The hit area spans the full grid width; its height is the panel's bottom edge minus one
        // cell height and 14 pixels.
        int gw = columns * (itemW + gapX);
        int gh = panelY + panelH - this.itemH - 14;
        // 底部按钮区域（确认/返回）
        int btnY = panelY + panelH - this.itemH - 4 - 5;
        int btnW = itemW, btnH = this.itemH;
        int confirmX = panelX + 4;
        int backX = panelX + panelW - itemW - 4;
        // 选项区域触摸检测
        if (GameController.getInstance().touchY < btnY) {
            if (GameController.getInstance().isTouchIn(gx, gy, gw, gh)) {
                // Integer division maps a tap to a cell: with 60 pixel cells and 7 pixel gaps, a
                // tap 140 pixels right of listX lands in column 140 / 67 = 2.
                byte col = (byte)((GameController.getInstance().touchX - gx) / (itemW + gapX));
                byte row = (byte)((GameController.getInstance().touchY - gy) / (this.itemH + gapY));
                byte idx = (byte)(row * columns + col);
                // Taps on empty cells of the last row return early, which also skips the
                // player-position check below.
                if (idx > items.length - 1) return;
                // A first tap selects a cell; a second tap on the same cell executes it.
                if (selectedIndex == idx) {
                    // 二次点击执行
                    executeAction(idx, scrollOffset, (byte)0);
                } else {
                    selectedIndex = idx;
                }
            }
        } else {
            // 确定/返回按钮触摸
            if (GameController.getInstance().isTouchIn(confirmX, btnY, btnW, btnH)) {
                // 设置clickState=1再清除
                GameController.getInstance().clickState = 1;
                // clickState ends at 0 before the action runs, as on the held-key confirm path.
                GameController.getInstance().clickState = 0;
                executeAction(selectedIndex, scrollOffset, (byte)0);
            }
            // Both button checks run, so only their rectangles keep confirm and back apart.
            if (GameController.getInstance().isTouchIn(backX, btnY, btnW, btnH)) {
                GameController.getInstance().pressState = 0;
                if (menuType == 0) { MessageBroker.getInstance().setState(4); GameData.getInstance().menuHistory = null; }
                else { returnToMenu(); }
            }
        }
        // 点击玩家位置附近时关闭主菜单
        if (GameController.getInstance().isTouchIn(ServerLink.getInstance().playerScreenX - 16, ServerLink.getInstance().playerScreenY - 16, 32, 32)) {
            // A 32 by 32 square centred on the player's screen position closes the main menu only;
            // in submenus it does nothing.
            if (menuType == 0) { MessageBroker.getInstance().setState(4); GameData.getInstance().menuHistory = null; }
        }
    }

    static { Static.regClass(41); cinitclone(); }
    /**
     * Resets the singleton reference; the static initializer calls this after registering the
     * class.
     */
    public static void cinitclone() {
        instance = null;
    }
    /**
     * Same reset as cinitclone, callable separately.
     */
    public static void clears() { instance = null; }
}
