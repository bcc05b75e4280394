/*
 * Turns a confirm or menu key press into the next step for whichever list screen is open, choosing
 * by the byte field `mode`. Most cases read the current row from the `GameSession` singleton and
 * build an array of menu labels. They pass it to `Game.showMenu` with `mode` as the menu id, so
 * the later choice comes back keyed to the same screen. Other cases act at once: sending quest,
 * payment, server, inlay or settings requests through `Actions`, moving between screens through
 * `Navigator`, or re-entering this dispatch through `handleCommand` with another mode. Several
 * fields are shared state that other screen code is expected to set first:
 * `selectedIndex`/`scrollOffset`, the `coords[1]` sub-screen value, the tab bytes, `itemKind`, and
 * the `confirmed2`/`actionMode` pair. The `promptA`–`promptC` fields are filled here for whoever
 * handles the chosen chat option.
 */
package app.menu;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the cursor, tab and sub-screen state that `handleMenuCommand` reads to decide which menu
 * to build or which request to send.
 */
public class SocialScreen implements Paintable {
    public boolean active = false;
    /**
     * Fixed label strings. The menus built below use their own string literals, several of them
     * identical to these, so editing a constant here leaves those menus unchanged.
     */
    public final String addBlacklistLabel = "加为黑名";
    public boolean visible;
    public boolean inSkillMode;
    private final String taskLabel = "任务";
    public final String levelLabel = "等级：";
    public final String jobLabel = "职业：";
    public final String resetPointsLabel = "洗　　点";
    public final String skillUpgradeLabel = "技能升级";
    public final String writeMailLabel = "写  邮   件";
    public final String myPostsLabel = "我的帖子";
    public final String featuredPostsLabel = "精华帖子";
    public final String breakUpLabel = "分　　手";
    public final String removeMemberLabel = "删除队员";
    public final String sendMessageLabel = "发送消息";
    public final String inlayLabel = "镶　　嵌";
    public final String unequipLabel = "卸　　下";
    public final String buyLabel = "购　　买";
    /**
     * Row cursor of the open list. Some paths cast it to byte, so values above 127 wrap to
     * negative numbers before they are sent.
     */
    public short selectedIndex;
    public short scrollOffset;
    public byte listMode;
    /**
     * Sub-state for mode -127: 0 is the first view, and 3 is set when the player opens the list
     * reached through `coords[1] == 0`.
     */
    public byte state;
    /**
     * `savedX` and `savedY` keep `selectedIndex` and `scrollOffset`, truncated to byte, when mode
     * -10 drills into a category.
     */
    public byte savedX;
    public byte savedY;
    /**
     * Dispatch key for `handleMenuCommand`. It is also passed back to `showMenu` and to one
     * `ToastManager` call as the id of the menu or prompt being opened.
     */
    public byte mode;
    /**
     * Only element 1 is read here. It works as a sub-screen selector, compared with 0, 4, 12, 13,
     * 20, 22, 23 and 100 in different modes.
     */
    private byte[] coords;
    private String pendingText = "";
    /**
     * Row titles parallel to `buffer`; mode -10 passes the title at the selected index along with
     * the follow-up command.
     */
    public String[] entryTitles;
    /**
     * Ten 1-based choice positions read by mode 60. Each is turned into a 0-based value by
     * subtracting 1.
     */
    private byte[] cursorPositions;
    /**
     * Item sub-kind that picks which item menu is built. The value 2 stops modes 10 and 36–39 from
     * calling `showMenu` at all.
     */
    public byte itemKind;
    public byte columnCount;
    /**
     * Rows for mode -48, located by position through `findIndex` with `rowIndex`, not by direct
     * indexing.
     */
    public Vector entries;
    public MenuList menu = new MenuList();
    private Panel currentPanel;
    /**
     * Category ids parallel to `entryTitles`. Mode -10 widens the selected entry to short for the
     * request.
     */
    private byte[] buffer;
    public byte tabIndex;
    public ItemSlot cursor;
    public byte tabIndex2;
    /**
     * `promptA` receives the selected chat message's sender, `promptB` the target of the player's
     * own whisper, and `promptC` the attached item link. Mode 42 resets all three to null before
     * filling them.
     */
    public String promptA;
    public String promptB;
    public String promptC;
    public Button button;
    /**
     * Its value is the hole position used by the inlay and strip requests, and it is checked with
     * `matchesFilter` before either is allowed.
     */
    public ItemSlot bar;
    /**
     * Set by mode 11 once a hole has been chosen for inlaying. While true, mode 39 sends or
     * queries the inlay instead of building the item menu.
     */
    private boolean confirmed2;
    /**
     * Static selector for mode 11: 1 leads to inlaying into the chosen hole, 2 sends a strip
     * request straight away.
     */
    public static byte actionMode;
    /**
     * Position looked up in `GameSession.teamMembers` through `findIndex` by mode 35.
     */
    public byte boardIndex;
    /**
     * Which of the two relation rows mode -48 shows (0 or 1). Row 0 also indexes
     * `GameSession.slotFlags`.
     */
    public int rowIndex;
    /**
     * Both tables are set to null every time mode -127 leaves its screen. While `blacklistData` is
     * non-null, a reward must be chosen before mode -127 will accept.
     */
    Hashtable blacklistData;
    Hashtable cacheB;
    /**
     * When true, the shop purchase menu in mode -39 gains a third entry for buying several at
     * once.
     */
    private boolean multiBuyEnabled = false;

    /**
     * Handles one confirm press for the current `mode`. Menus are opened with style byte 5 except
     * in mode 9, which uses 10.
     */
    public void handleMenuCommand() {
        // When the sub-screen selector is 100, the press is ignored before any mode is checked.
        if (coords[1] == 100) {
            return;
        }
        // Label array for the menu to open. If no branch fills it, some cases still pass null to
        // `showMenu`, while others check for null first.
        String[] m = null;
        switch (mode) {
            // Quest-style dialog. `coords[1]` chooses the action: 12 sends option 0, 13 sends
            // option 1 with a reward value, 0 opens the reward list, 20 teleports, and 4 offers a
            // single-entry menu.
            case -127:
                // `TextUtil.mode` is reset on every press in this mode, before any branch runs.
                TextUtil.mode = 0;
                if (this.state == 0) {
                    // Each exit branch does the same teardown in the same order: send the option,
                    // drop the panel, navigate to 3, then null the two tables and the session's
                    // `pendingReward` and `pendingTarget`. This way the next dialog starts with no
                    // stale reward or target.
                    if (coords[1] == 12) {
                        selectOption((byte) 0, (byte) 0);
                        if (this.currentPanel != null) {
                            this.currentPanel = null;
                        }
                        Navigator.getInstance().navigate(3);
                        this.blacklistData = null;
                        this.cacheB = null;
                        GameSession.getInstance().pendingReward = null;
                        GameSession.getInstance().pendingTarget = null;
                    } else if (coords[1] == 13) {
                        int jif = 0;
                        if (GameSession.getInstance().pendingReward != null) {
                            // A reward that is not interactable while `blacklistData` is present
                            // blocks the accept. A notice is shown and `break` leaves every piece
                            // of state as it was, so the player can pick again.
                            if (!GameSession.getInstance().pendingReward.isInteractable() && this.blacklistData != null) {
                                GameState.getInstance().notice("请选择奖励物品");
                                break;
                            }
                            // The reward slot's own value is sent as the second argument of option
                            // 1.
                            selectOption((byte) 1, GameSession.getInstance().pendingReward.getValue());
                            if (this.currentPanel != null) {
                                this.currentPanel = null;
                            }
                            Navigator.getInstance().navigate(3);
                            this.blacklistData = null;
                            this.cacheB = null;
                            GameSession.getInstance().pendingReward = null;
                            GameSession.getInstance().pendingTarget = null;
                        } else {
                            // With no pending reward, `jif` is still 0, so option 1 goes out with
                            // value 0.
                            selectOption((byte) 1, (byte) jif);
                            if (this.currentPanel != null) {
                                this.currentPanel = null;
                            }
                            Navigator.getInstance().navigate(3);
                            this.blacklistData = null;
                            this.cacheB = null;
                            GameSession.getInstance().pendingReward = null;
                            GameSession.getInstance().pendingTarget = null;
                        }
                    } else if (coords[1] == 0) {
                        // Switches to state 3 with the cursor and scroll both at 0, then preloads
                        // from index 0 before `refresh2`, so the new list draws from its first
                        // row.
                        if (this.currentPanel != null) {
                            this.currentPanel = null;
                        }
                        this.state = 3;
                        this.selectedIndex = 0;
                        this.scrollOffset = 0;
                        preloadProps((short) 0, false);
                        refresh2();
                    } else if (coords[1] == 20) {
                        // Teleporting is refused during battle. Because of the `break`,
                        // `teleportFlag` is left as it was.
                        if (Game.getInstance().inBattle) {
                            GameState.getInstance().notice("战斗中无法传送");
                            break;
                        }
                        GameSession.getInstance().teleportFlag = false;
                        // The first element of `currentList` must be a `Quest`. Its `targets`
                        // array is indexed by `selectedIndex`, so the cursor has to stay below
                        // that array's length.
                        int mapId = ((Quest) GameSession.getInstance().currentList.elementAt(0)).id;
                        int teleportIndex = ((Quest) GameSession.getInstance().currentList.elementAt(0)).targets[this.selectedIndex];
                        // The request is sent inside a begin/end transition pair, with the waiting
                        // indicator already on.
                        GameState.getInstance().setWaiting(true);
                        Scenes.getInstance().beginTransition();
                        Actions.getInstance().teleport(mapId, teleportIndex);
                        Scenes.getInstance().endTransition();
                    } else if (coords[1] == 4) {
                        // Reuses `mode` as the menu id for a one-entry menu.
                        Game.getInstance().showMenu(mode, new String[]{"接受任务"}, (byte) 5);
                    }
                } else if (this.state == 3 && coords[1] == 13) {
                    // In the reward list (state 3), the highlighted row index is sent as the
                    // option-1 value, truncated to byte; for example, row 2 sends 2. The panel is
                    // not dropped on this path.
                    selectOption((byte) 1, (byte) this.selectedIndex);
                    Navigator.getInstance().navigate(3);
                    this.blacklistData = null;
                    this.cacheB = null;
                    GameSession.getInstance().pendingReward = null;
                    GameSession.getInstance().pendingTarget = null;
                }
                break;
            // Auto-navigation to an NPC. `playerNames` holds `Integer` ids at the selected
            // position.
            case -91: {
                Integer uid = (Integer) GameSession.getInstance().playerNames.elementAt(this.getSelectedIndex());
                int npcId = uid;
                // The id is stored as the target before the branch, so a later route reply can use
                // it.
                PlayerInfo.getInstance().targetNpcId = npcId;
                if (uid != null) {
                    // If the NPC's map equals the current map, the local `npcMap` is used, and
                    // walking starts only if `hasNpc` confirms the NPC's coordinates. Otherwise a
                    // route request of type 7 is sent with the current map, the stored area and
                    // the NPC id.
                    if (PlayerInfo.getInstance().npcMapId == Game.getInstance().mapId) {
                        NpcData npcData = (NpcData) GameSession.getInstance().npcMap.get(uid);
                        if (npcData != null) {
                            Logger.getInstance().show("您就在本地图!");
                            if (Game.getInstance().hasNpc(npcData.x, npcData.y)) {
                                Game.getInstance().startAutoWalk();
                            }
                        } else {
                            Logger.getInstance().show("本地图中不存在该NPC!");
                        }
                    } else {
                        GameState.getInstance().setWaiting(true);
                        Actions.getInstance().requestNpcRoute((byte) 7, Game.getInstance().mapId, PlayerInfo.getInstance().npcArea, npcId);
                    }
                }
                break;
            }
            // Upload choice. Options are recognised by substring match against
            // `Layout.uploadOptions`, so the menu row must contain that text.
            case -89:
                if (GameSession.getInstance().fileNames != null && !GameSession.getInstance().fileNames.isEmpty()) {
                    // A second upload is refused while `ServerConnection.uploadIdle` is false.
                    if (ServerConnection.uploadIdle) {
                        String on = (String) GameSession.getInstance().fileNames.elementAt(this.getSelectedIndex());
                        if (on.indexOf(Layout.uploadOptions[0]) != -1) {
                            Service.getInstance().upload("快速上传", (byte) 2);
                        } else if (on.indexOf(Layout.uploadOptions[1]) != -1) {
                            Service.getInstance().upload("乐号上传", (byte) 0);
                        }
                    } else {
                        GameState.getInstance().notice("您正在上传，请稍后");
                    }
                }
                break;
            // Screenshot menu, reachable only when `Labels.capturedImage` exists. Choices are
            // matched by substring against `Layout.captureOptions`.
            case -87:
                if (Labels.capturedImage != null) {
                    if (GameSession.getInstance().fileNames != null && !GameSession.getInstance().fileNames.isEmpty()) {
                        String choice = (String) GameSession.getInstance().fileNames.elementAt(this.getSelectedIndex());
                        // The first and third options re-enter this dispatch as modes -88 and -89.
                        // The second deletes the capture by setting the image to null.
                        if (choice.indexOf(Layout.captureOptions[0]) != -1) {
                            handleCommand((byte) -88, "");
                        } else if (choice.indexOf(Layout.captureOptions[1]) != -1) {
                            Labels.capturedImage = null;
                            GameState.getInstance().notice("成功删除！");
                        } else if (choice.indexOf(Layout.captureOptions[2]) != -1) {
                            handleCommand((byte) -89, "上传");
                        }
                    }
                } else {
                    GameState.getInstance().notice("暂无截图");
                }
                break;
            // Shares title, content and link from `shareInfo`; nothing happens when it is null.
            case -86:
                if (GameSession.getInstance().shareInfo != null) {
                    Service.getInstance().share(GameSession.getInstance().shareInfo.title, GameSession.getInstance().shareInfo.content, GameSession.getInstance().shareInfo.link);
                }
                break;
            // Board menu. The three-entry form is used when a list is loaded, and the one-entry
            // form offers only posting.
            case -85:
                if (GameSession.getInstance().currentList != null) {
                    m = new String[]{"查　　看", "发　　帖", "回　　复"};
                } else {
                    m = new String[]{"发　　帖"};
                }
                Game.getInstance().showMenu(mode, m, (byte) 5);
                break;
            // Sends the highlighted index as the answer, then navigates to screen 9.
            case -83:
                Actions.getInstance().answer((byte) this.getSelectedIndex());
                Navigator.getInstance().navigate(9);
                break;
            // `refreshState` is called before `resetState2`.
            case -81:
                refreshState();
                resetState2();
                break;
            // Item-info tab. Tab 0 checks `shopItems` keyed by `cursor`'s value, tab 2 checks
            // `itemInfo` keyed by `selectedItem`'s value, and any other tab opens nothing.
            case -72:
                switch (tabIndex) {
                    case 0:
                        if (GameSession.getInstance().shopItems != null && GameSession.getInstance().shopItems.containsKey(new Integer(this.cursor.getValue()))) {
                            Game.getInstance().showMenu(mode, new String[]{"购买物品", "查看属性"}, (byte) 5);
                        }
                        break;
                    case 2:
                        if (GameSession.getInstance().itemInfo != null && GameSession.getInstance().itemInfo.containsKey(new Integer(GameSession.getInstance().selectedItem.getValue()))) {
                            Game.getInstance().showMenu(mode, new String[]{"查看属性"}, (byte) 5);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Labels come from column 1 of each `String[]` row in `optionRows`. A row
            // {"5","label"} contributes "label", and menu order follows row order.
            case -51:
                if (GameSession.getInstance().optionRows != null) {
                    m = new String[GameSession.getInstance().optionRows.size()];
                    for (int c = 0; c < m.length; c++) {
                        m[c] = ((String[]) GameSession.getInstance().optionRows.elementAt(c))[1];
                    }
                    Game.getInstance().showMenu(mode, m, (byte) 5);
                }
                break;
            // Relationship menu. State 0 offers three entries. Otherwise `spouse.relationType` 1
            // or 2 chooses a four-entry set, and any other type leaves `m` null.
            case -50:
                if (GameSession.getInstance().marriageState == 0) {
                    Vector gw = new Vector();
                    gw.addElement("设置恋人");
                    gw.addElement("结婚说明");
                    gw.addElement("返　　回");
                    m = new String[gw.size()];
                    for (short sci = 0; sci < gw.size(); sci++) {
                        m[sci] = (String) gw.elementAt(sci);
                    }
                } else if (GameSession.getInstance().spouse.relationType == 1) {
                    Vector gw = new Vector();
                    gw.addElement("私　　聊");
                    gw.addElement("分　　手");
                    gw.addElement("邀请组队");
                    gw.addElement("返　　回");
                    m = new String[gw.size()];
                    for (short sci = 0; sci < gw.size(); sci++) {
                        m[sci] = (String) gw.elementAt(sci);
                    }
                } else if (GameSession.getInstance().spouse.relationType == 2) {
                    Vector gw = new Vector();
                    gw.addElement("私　　聊");
                    gw.addElement("传　　送");
                    gw.addElement("邀请组队");
                    gw.addElement("强制离婚");
                    m = new String[gw.size()];
                    for (short sci = 0; sci < gw.size(); sci++) {
                        m[sci] = (String) gw.elementAt(sci);
                    }
                }
                Game.getInstance().showMenu(mode, m, (byte) 5);
                break;
            // Two relation rows. A row is shown only when `findIndex` returns 0 or more; a
            // negative result leaves `options` empty, so an empty menu is opened.
            case -48:
                if (this.entries != null) {
                    Vector options = new Vector();
                    if (this.rowIndex == 0) {
                        // For row 0, a zero in `slotFlags[0]` returns at once without any menu.
                        if (GameSession.slotFlags[this.rowIndex] == 0) {
                            return;
                        }
                        // Chat and team invite are offered only when the entry is online.
                        byte fi = findIndex((byte) this.rowIndex, entries);
                        if (fi >= 0) {
                            ListEntry tmpData = (ListEntry) this.entries.elementAt(fi);
                            options.addElement("查　　看");
                            if (tmpData.online) {
                                options.addElement("私　　聊");
                                options.addElement("邀请组队");
                            }
                            options.addElement("脱        离");
                            options.addElement("返　　回");
                        }
                    } else if (this.rowIndex == 1) {
                        byte fi = findIndex((byte) this.rowIndex, entries);
                        if (fi >= 0) {
                            ListEntry addData = (ListEntry) this.entries.elementAt(fi);
                            // For row 1 the entries depend on `masterRole`: 0 adds the release
                            // entry, and 1 leaves it out. Other roles produce no entries.
                            if (Account.instance.masterRole == 0) {
                                options.addElement("查　　看");
                                if (addData.online) {
                                    options.addElement("私　　聊");
                                    options.addElement("邀请组队");
                                }
                                options.addElement("遗        弃");
                                options.addElement("返　　回");
                            } else if (Account.instance.masterRole == 1) {
                                options.addElement("查　　看");
                                if (addData.online) {
                                    options.addElement("私　　聊");
                                    options.addElement("邀请组队");
                                }
                                options.addElement("返　　回");
                            }
                        }
                    }
                    m = new String[options.size()];
                    for (short sci = 0; sci < options.size(); sci++) {
                        m[sci] = (String) options.elementAt(sci);
                    }
                }
                // If `entries` is null, `m` is still null when it reaches `showMenu`.
                Game.getInstance().showMenu(mode, m, (byte) 5);
                break;
            // Shows the options of the last pack in `itemPacks`, but only on sub-screen 4.
            case -44:
                if (coords[1] == 4) {
                    Game.getInstance().showMenu(mode, ((ItemPack) GameSession.getInstance().itemPacks.elementAt(GameSession.getInstance().itemPacks.size() - 1)).options, (byte) 5);
                }
                break;
            // Storage menu chosen by `screenType`. Types 3 and 21–25 deposit, type 10 withdraws,
            // and every other type opens nothing because of the null check.
            case -43:
                switch (LayoutConstants.screenType) {
                    case 3:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                        m = new String[]{"存　　入", "查看属性"};
                        break;
                    case 10:
                        m = new String[]{"取　　出", "查看属性"};
                        break;
                    default:
                        break;
                }
                if (m != null) {
                    Game.getInstance().showMenu(mode, m, (byte) 5);
                }
                break;
            // Trade menu. On the buy screen (type 2), the item id is recorded first, falling back
            // to 0 when nothing is selected, so later purchase code reads a defined id.
            case -39:
                switch (LayoutConstants.screenType) {
                    case 2:
                        if (GameSession.getInstance().shopSelection != null) {
                            GameSession.getInstance().shopItemId = GameSession.getInstance().shopSelection.getValue();
                        } else {
                            GameSession.getInstance().shopItemId = 0;
                        }
                        if (this.multiBuyEnabled) {
                            m = new String[]{"购　　买", "购买多个", "查看属性"};
                        } else {
                            m = new String[]{"购　　买", "查看属性"};
                        }
                        break;
                    case 3:
                        m = new String[]{"出　　售", "查看属性"};
                        break;
                    default:
                        break;
                }
                if (m != null) {
                    Game.getInstance().showMenu(mode, m, (byte) 5);
                }
                break;
            // Mail menu. A mail of kind 0 gets three entries and any other kind gets four, adding
            // reply. With no list loaded, only write is offered.
            case -36:
                if (GameSession.getInstance().currentList != null) {
                    MailItem ro = (MailItem) GameSession.getInstance().currentList.elementAt(this.getSelectedIndex());
                    if (ro.kind == 0) {
                        m = new String[]{"查　　看", "写  邮   件", "删　　除"};
                    } else {
                        m = new String[]{"查　　看", "写  邮   件", "回　　复", "删　　除"};
                    }
                } else {
                    m = new String[]{"写  邮   件"};
                }
                Game.getInstance().showMenu(mode, m, (byte) 5);
                break;
            // Forwards to `handleKey` with key 5.
            case -35:
                handleKey((byte) 5);
                break;
            // Blacklist (-32) and enemy list (-33) share one builder. `mode` picks the add label,
            // and delete is added when a list is loaded.
            case -33:
            case -32:
                if (GameSession.getInstance().currentList != null) {
                    ListEntry selected = (ListEntry) GameSession.getInstance().currentList.elementAt(this.getSelectedIndex());
                    Vector ms = new Vector();
                    if (mode == -32) {
                        ms.addElement("添加黑名");
                    } else {
                        ms.addElement("添加仇人");
                    }
                    ms.addElement("删　　除");
                    m = new String[ms.size()];
                    for (short c = 0; c < ms.size(); c++) {
                        m[c] = (String) ms.elementAt(c);
                    }
                } else if (mode == -32) {
                    m = new String[]{"添加黑名"};
                } else {
                    m = new String[]{"添加仇人"};
                }
                Game.getInstance().showMenu(mode, m, (byte) 5);
                break;
            // Friend list menu. Chat and team invite are inserted only for an online friend, so
            // later entries shift position.
            case -31:
                if (GameSession.getInstance().currentList != null) {
                    ListEntry selected = (ListEntry) GameSession.getInstance().currentList.elementAt(this.getSelectedIndex());
                    Vector ms = new Vector();
                    ms.addElement("查　　看");
                    ms.addElement("添加好友");
                    if (selected.online) {
                        ms.addElement("私　　聊");
                        ms.addElement("邀请组队");
                    }
                    ms.addElement("发送邮件");
                    ms.addElement("删　　除");
                    m = new String[ms.size()];
                    for (short c = 0; c < ms.size(); c++) {
                        m[c] = (String) ms.elementAt(c);
                    }
                } else {
                    m = new String[]{"添加好友"};
                }
                Game.getInstance().showMenu(mode, m, (byte) 5);
                break;
            case -25:
                // Toggles the latency test; when it stops, a summary is stored under the send count.
                LayoutConstants.reconnecting = !LayoutConstants.reconnecting;
                // Starting the test clears stored summaries and zeroes every counter before a
                // `PingTask` thread starts on this screen.
                if (LayoutConstants.reconnecting) {
                    LayoutConstants.pendingRequests.clear();
                    LayoutConstants.lastErrorCode = -1;
                    LayoutConstants.totalBytes = 0L;
                    LayoutConstants.lastRecvTime = 0L;
                    LayoutConstants.lastSendTime = 0L;
                    LayoutConstants.errorCount = 0;
                    GameState.getInstance().setWaiting(true);
                    new PingTask(this).start();
                } else {
                    // Stopping turns off the waiting indicator and builds the summary from the
                    // counters the task left behind.
                    GameState.getInstance().setWaiting(false);
                    StringBuffer sb = new StringBuffer();
                    sb.append("连接方式:" + (ChatEmojiData.useHttp ? "HTTP连接\n" : "\nSOCKET 连接\n"));
                    sb.append("发送次数:" + LayoutConstants.lastErrorCode + "\n");
                    // Average is `totalBytes` divided by `lastErrorCode + 1 - (retryCount -
                    // errorCount)`, using long integer division. For example, 400, 9, 10 and 8
                    // give 400 / (9 + 1 - 2) = 50 ms.
                    sb.append("平均延迟:" + LayoutConstants.totalBytes / (LayoutConstants.lastErrorCode + 1 - (LayoutConstants.retryCount - LayoutConstants.errorCount)) + "ms\n");
                    // Lost count is `lastErrorCode - errorCount + 1`. With 9 and 8 this reports 2.
                    sb.append("丢包次数:" + (LayoutConstants.lastErrorCode - LayoutConstants.errorCount + 1) + "次");
                    String dz = sb.toString();
                    LayoutConstants.pendingRequests.put(new Integer(LayoutConstants.lastErrorCode), dz);
                }
                break;
            // Leaves to screen 3, opens screen 4, then opens `ChargeScreen` with -19.
            case -24:
                Navigator.getInstance().navigate(3);
                Navigator.getInstance().openScreen((byte) 4);
                ChargeScreen.getInstance().open((byte) -19);
                break;
            // Navigates through screens 9, 3 and 4 in that order before returning to the map.
            case -22:
                Navigator.getInstance().navigate(9);
                Navigator.getInstance().navigate(3);
                Navigator.getInstance().navigate(4);
                Scenes.getInstance().returnToMap();
                break;
            case -20: {
                // First re-enters as mode -22 to leave the menus, then reads the selected
                // `payChannels` row.
                handleCommand((byte) -22, "商城充值");
                // Column 0 of the channel row is the pay type and must parse as a byte, or
                // `Byte.parseByte` throws `NumberFormatException`.
                String payType = ((String[]) GameSession.getInstance().payChannels.elementAt(getInstance().getSelectedIndex()))[0];
                GameState.getInstance().setWaiting(true);
                // `payParams[2]` is sent both as text and parsed as an int, and `payParams[1]` is
                // parsed as an int, so both must be numeric strings.
                Actions.getInstance().pay(Byte.parseByte(payType), GameSession.getInstance().payParams[0], GameSession.getInstance().payParams[2], Integer.parseInt(GameSession.getInstance().payParams[1]), Integer.parseInt(GameSession.getInstance().payParams[2]), GameSession.getInstance().orderId, GameSession.getInstance().orderExtra);
                break;
            }
            case -18:
                Service.getInstance().open((byte) -19);
                break;
            // Payment request. The server URL is cleared first, and column 4 of the selected
            // channel row gives the method type.
            case -16: {
                ServerConnection.serverUrl = null;
                String str = ((String[]) GameSession.getInstance().payChannels.elementAt(getInstance().getSelectedIndex()))[4];
                String code = "0";
                int methodType = 0;
                // A null or empty column 4 leaves the method type at 0; otherwise it must be
                // numeric.
                if (str != null && !str.equals("")) {
                    methodType = Integer.parseInt(str);
                }
                // Channel code defaults to "0" when `GameSession.channelCode` is null.
                if (GameSession.channelCode != null) {
                    code = GameSession.channelCode;
                }
                GameState.getInstance().setWaiting(true);
                // A non-empty `promoCode` selects the request variant that carries it.
                if (GameSession.getInstance().promoCode != null && !GameSession.getInstance().promoCode.equals("")) {
                    Actions.getInstance().requestPayment(methodType, GameSession.getInstance().promoCode, LayoutConstants.clientVersion, code, LayoutConstants.channelId);
                } else {
                    Actions.getInstance().requestPaymentNoCode(methodType, LayoutConstants.clientVersion, code, LayoutConstants.channelId);
                }
                // The promo code is cleared after either request, so it is sent at most once.
                GameSession.getInstance().promoCode = null;
                break;
            }
            // Column 1 of the selected `serverList` row is parsed as the byte server id, and the
            // choice is sent with first argument 0.
            case -15: {
                byte serverId = Byte.parseByte(((String[]) GameSession.serverList.elementAt(getInstance().getSelectedIndex()))[1]);
                GameState.getInstance().setWaiting(true);
                Actions.getInstance().selectServer((byte) 0, serverId);
                break;
            }
            // Purchase entry point. It requires a selected item that is interactable.
            case -11:
                if (GameSession.getInstance().selectedItem != null && GameSession.getInstance().selectedItem.isInteractable()) {
                    // Sub-screen 22 buys with points. The catalog table is found by
                    // `menu.getIndex()`, then the item's `price` is looked up by its value.
                    if (this.coords[1] == 22) {
                        Hashtable tmp = (Hashtable) GameSession.getInstance().shopCatalog.get(new Integer(this.menu.getIndex()));
                        GameSession.getInstance().buyMode = 1;
                        int ps = ((CharacterInfo) tmp.get(new Integer(GameSession.getInstance().selectedItem.getValue()))).price;
                        // `LayoutConstants.resultCode` is compared with the price, equal values
                        // included. For example, 30 against a price of 30 goes on to
                        // `confirmBuyWithPoints`, and 29 shows the notice.
                        if (LayoutConstants.resultCode >= ps) {
                            confirmBuyWithPoints();
                        } else {
                            GameState.getInstance().notice("点数不足，请到商城充值，可享更多优惠");
                        }
                    } else {
                        // On other sub-screens a two-entry menu (single or multiple) is opened
                        // instead.
                        String[] gi = {"购买单个", "购买多个"};
                        Game.getInstance().showMenu(mode, gi, (byte) 5);
                    }
                }
                break;
            // Opens a category. The id is requested and stored, the cursor is saved into
            // `savedX`/`savedY`, and then the dispatch re-enters as mode -11 with the category
            // title.
            case -10:
                GameState.getInstance().setWaiting(true);
                Actions.getInstance().requestCategory((short) buffer[this.getSelectedIndex()]);
                GameSession.getInstance().selectedCategory = buffer[this.getSelectedIndex()];
                savedX = (byte) this.selectedIndex;
                savedY = (byte) this.scrollOffset;
                handleCommand((byte) -11, this.entryTitles[this.getSelectedIndex()]);
                break;
            // Member detail, only on tab 3 with a non-empty `members` list.
            case -7:
                if (this.tabIndex2 == 3 && GameSession.getInstance().members != null && !GameSession.getInstance().members.isEmpty()) {
                    Member ri = (Member) GameSession.getInstance().members.elementAt(getSelectedIndex());
                    // A new `HintBox` is created, and its content is then set through
                    // `HintBox.getInstance()`.
                    new HintBox("人物属性", 9263661, mode);
                    HintBox.getInstance().setContent(ri.detail);
                }
                break;
            // Equipment info. A single entry is offered when `equipInfo` holds the button's id.
            case -6:
                if (GameSession.getInstance().equipInfo != null && GameSession.getInstance().equipInfo.containsKey(new Integer(this.button.getId()))) {
                    String[] m3 = {"查看属性"};
                    Game.getInstance().showMenu(mode, m3, (byte) 5);
                }
                break;
            // Dialog confirm. Nothing happens unless `dialogActive` is set.
            case 1:
                if (!GameSession.getInstance().dialogActive) {
                    return;
                }
                // With a dialog target, the step resets to 0 and the most recent pack in
                // `itemPacks` decides the action.
                if (GameSession.getInstance().dialogTarget != null) {
                    GameSession.getInstance().dialogStep = 0;
                    byte tp = (byte) GameSession.getInstance().itemPacks.size();
                    ItemPack sltPack = (ItemPack) GameSession.getInstance().itemPacks.elementAt(tp - 1);
                    // A single pack is indexed by the selection through `itemIds`; with more
                    // packs, the last pack's `itemId` is used. Id 800001 opens a `Service` screen
                    // in open mode 2 instead of confirming.
                    if ((tp == 1 ? sltPack.itemIds[getInstance().getSelectedIndex()] : sltPack.itemId) == 800001) {
                        Service.getInstance().openMode = 2;
                        Service.getInstance().open((byte) -42);
                        break;
                    }
                    // Cursor and scroll are cast to byte and then to short, so 200 is sent as -56
                    // and 5 as 5.
                    Actions.getInstance().confirmDialog((short) (byte) this.selectedIndex, (short) (byte) this.scrollOffset, 0);
                    break;
                }
                // Without a dialog target, the invite kind decides: 0 accepts and 1 answers, both
                // after navigating to 3. Other kinds do nothing.
                switch (GameSession.getInstance().pendingInvite.kind) {
                    case 0:
                        Navigator.getInstance().navigate(3);
                        Actions.getInstance().accept(GameSession.getInstance().pendingInvite.targetId);
                        break;
                    case 1:
                        Navigator.getInstance().navigate(3);
                        Actions.getInstance().answer(GameSession.getInstance().pendingInvite.targetId);
                        break;
                    default:
                        break;
                }
                break;
            // Item slot menu using style 10. Kind 2 gets two entries, kind 0 one, and any other
            // kind opens nothing.
            case 9:
                if (this.itemKind == 2) {
                    m = new String[]{"放上物品", "物品查看"};
                    Game.getInstance().showMenu(mode, m, (byte) 10);
                } else if (this.itemKind == 0) {
                    m = new String[]{"物品查看"};
                    Game.getInstance().showMenu(mode, m, (byte) 10);
                }
                break;
            // Equipment bag menu on sub-screen 4. In storage mode 0, `itemKind` 1 gets the full
            // equip list and 0 the short list; any non-zero storage mode offers the two storage
            // entries.
            case 10:
                if (coords[1] == 4) {
                    if (GameSession.getInstance().storageMode == 0) {
                        if (this.itemKind == 1) {
                            m = new String[]{"查看属性", "装　　备", "打　　孔", "镶　　嵌", "剥　　离", "丢　　弃", "返　　回"};
                        } else if (this.itemKind == 0) {
                            m = new String[]{"查看属性", "卸　　下", "返　　回"};
                        }
                    } else {
                        m = new String[2];
                        m[0] = "添加物品";
                        m[1] = "查看详情";
                    }
                    // Kind 2 suppresses the menu even though `m` may already be filled.
                    if (this.itemKind != 2) {
                        Game.getInstance().showMenu(mode, m, (byte) 5);
                    }
                }
                break;
            // Hole selection after choosing inlay (1) or strip (2). Both require `matchesFilter`
            // to accept the hole in `bar`.
            case 11:
                if (actionMode == 1) {
                    if (matchesFilter(this.bar.getValue())) {
                        // Marks the hole as confirmed and records the chosen hole as
                        // `inlayItemId`. It then re-enters as mode 39, which now takes the
                        // `confirmed2` branch.
                        columnCount = 4;
                        this.confirmed2 = true;
                        GameSession.getInstance().inlayItemId = this.bar.getValue();
                        handleCommand((byte) 39, "特殊物品");
                    } else {
                        GameState.getInstance().notice("仅能对已开启且为空的孔位进行镶嵌，请重新选择");
                    }
                } else if (actionMode == 2) {
                    if (matchesFilter(this.bar.getValue())) {
                        // Strip sends op 2 for the current equipment slot, with gem id 0 and the
                        // hole value.
                        byte op = (byte) GameSession.getInstance().equipSlot;
                        GameState.getInstance().setWaiting(true);
                        Actions.getInstance().inlayAction(op, (byte) 2, 0, this.bar.getValue());
                    } else {
                        GameState.getInstance().notice("仅能对已镶嵌宝石的孔位进行剥离！");
                    }
                }
                break;
            // Guild member menu. Only ranks 1, 2 and 3 build entries; other ranks still reach
            // `showMenu` with `m` null.
            case 34:
                if (GameSession.getInstance().currentList != null) {
                    ListEntry selected = (ListEntry) GameSession.getInstance().currentList.elementAt(this.getSelectedIndex());
                    // The player's own row is detected by comparing names with
                    // `Account.instance.name`.
                    boolean isSelf = selected.name.equals(Account.instance.name);
                    if (Account.instance.guildRank == 3 || Account.instance.guildRank == 2 || Account.instance.guildRank == 1) {
                        Vector ms = new Vector();
                        if (isSelf) {
                            ms.addElement("添加成员");
                            ms.addElement("帮派管理");
                            ms.addElement("帮派信息");
                            // Ranks 1 and 2 get the leave entry; rank 3 does not, whether the row
                            // is its own or another member's.
                            if (Account.instance.guildRank == 2 || Account.instance.guildRank == 1) {
                                ms.addElement("退出帮派");
                            }
                            m = new String[ms.size()];
                            for (short v2 = 0; v2 < ms.size(); v2++) {
                                m[v2] = (String) ms.elementAt(v2);
                            }
                        } else {
                            ms.addElement("查　　看");
                            ms.addElement("添加成员");
                            if (selected.online) {
                                ms.addElement("私　　聊");
                                ms.addElement("邀请组队");
                            }
                            ms.addElement("加为好友");
                            ms.addElement("加为黑名");
                            ms.addElement("帮派管理");
                            ms.addElement("帮派信息");
                            if (Account.instance.guildRank != 3) {
                                ms.addElement("退出帮派");
                            }
                            m = new String[ms.size()];
                            for (short v2 = 0; v2 < ms.size(); v2++) {
                                m[v2] = (String) ms.elementAt(v2);
                            }
                        }
                    }
                    Game.getInstance().showMenu(mode, m, (byte) 5);
                }
                break;
            // Team menu chosen by `teamRole`. With role 0 the player can only invite. Roles 1–3
            // look up the member at `boardIndex` and leave `m` null if it is not found.
            case 35:
                if (Account.instance.teamRole == 0) {
                    m = new String[]{"邀请组队"};
                } else if (Account.instance.teamRole == 1) {
                    byte fi = findIndex(this.boardIndex, GameSession.getInstance().teamMembers);
                    if (fi >= 0) {
                        ListEntry energy = (ListEntry) GameSession.getInstance().teamMembers.elementAt(fi);
                        // For role 1, another member who is online adds view before leave.
                        if (!energy.name.equals(Account.instance.name) && energy.online) {
                            m = new String[]{"查　　看", "离开队伍"};
                        } else {
                            m = new String[]{"离开队伍"};
                        }
                    }
                } else if (Account.instance.teamRole == 2) {
                    byte fi = findIndex(this.boardIndex, GameSession.getInstance().teamMembers);
                    if (fi >= 0) {
                        ListEntry record = (ListEntry) GameSession.getInstance().teamMembers.elementAt(fi);
                        // For role 2, the player's own row, members with role 2 or 3, and other
                        // members each get a different set. Offline members get position entries
                        // instead of view and chat.
                        if (record.name.equals(Account.instance.name)) {
                            m = new String[]{"邀请组队", "离开队伍"};
                        } else if (record.role == 3 || record.role == 2) {
                            if (!record.online) {
                                m = new String[]{"队员位置", "离开队伍"};
                            } else {
                                m = new String[]{"查　　看", "加为好友"};
                            }
                        } else {
                            if (!record.online) {
                                m = new String[]{"队员位置", "删除队员", "离开队伍"};
                            } else {
                                m = new String[]{"查　　看", "私　　聊", "加为好友", "删除队员"};
                            }
                        }
                    }
                } else if (Account.instance.teamRole == 3) {
                    byte fi = findIndex(this.boardIndex, GameSession.getInstance().teamMembers);
                    if (fi >= 0) {
                        ListEntry record = (ListEntry) GameSession.getInstance().teamMembers.elementAt(fi);
                        // Role 3 has the widest menus. It can appoint or cancel a helper depending
                        // on whether the member's role is 2, and can transfer leadership to online
                        // members.
                        if (record.name.equals(Account.instance.name)) {
                            m = new String[]{"邀请组队", "队员位置", "离开队伍"};
                        } else if (record.role == 2) {
                            if (!record.online) {
                                m = new String[]{"取消助手", "队员位置", "删除队员"};
                            } else {
                                m = new String[]{"查　　看", "私　　聊", "加为好友", "队员位置", "取消助手", "转让队长", "删除队员"};
                            }
                        } else {
                            if (!record.online) {
                                m = new String[]{"任命助手", "队员位置", "删除队员", "离开队伍"};
                            } else {
                                m = new String[]{"查　　看", "私　　聊", "加为好友", "队员位置", "任命助手", "转让队长", "删除队员"};
                            }
                        }
                    }
                }
                Game.getInstance().showMenu(mode, m, (byte) 5);
                break;
            // Bag menu with a shortcut entry. In storage mode 0 the item must be present in
            // `itemInfo` to get entries.
            case 36:
                if (GameSession.getInstance().storageMode == 0) {
                    int fewItems = 0;
                    // `fewItems` is 1 when `itemCount` is 40 or less. It matters only when
                    // `itemInfo` is null or empty, and then gives a one-element array.
                    if (GameSession.getInstance().itemCount <= 40) {
                        fewItems = 1;
                    }
                    if (GameSession.getInstance().itemInfo != null && !GameSession.getInstance().itemInfo.isEmpty()) {
                        if ((CharacterInfo) GameSession.getInstance().itemInfo.get(new Integer(GameSession.getInstance().selectedItem.getValue())) != null) {
                            m = new String[]{"查看属性", "使　　用", "设快捷键", "丢　　弃", "返　　回"};
                        }
                    } else if (fewItems == 1) {
                        m = new String[1];
                    }
                } else {
                    m = new String[2];
                    m[0] = "添加物品";
                    m[1] = "查看详情";
                }
                if (this.itemKind != 2) {
                    Game.getInstance().showMenu(mode, m, (byte) 5);
                }
                break;
            // Same as mode 36 but without the shortcut entry.
            case 37:
            case 38:
                if (GameSession.getInstance().storageMode == 0) {
                    int fewItems = 0;
                    if (GameSession.getInstance().itemCount <= 40) {
                        fewItems = 1;
                    }
                    if (GameSession.getInstance().itemInfo != null && !GameSession.getInstance().itemInfo.isEmpty()) {
                        if ((CharacterInfo) GameSession.getInstance().itemInfo.get(new Integer(GameSession.getInstance().selectedItem.getValue())) != null) {
                            m = new String[]{"查看属性", "使　　用", "丢　　弃", "返　　回"};
                        }
                    } else if (fewItems == 1) {
                        m = new String[1];
                    }
                } else {
                    m = new String[2];
                    m[0] = "添加物品";
                    m[1] = "查看详情";
                }
                if (this.itemKind != 2) {
                    Game.getInstance().showMenu(mode, m, (byte) 5);
                }
                break;
            case 39:
                // After a hole is confirmed, a held stone sends op 3 with the selected item's
                // `itemId` as gem id and `bar`'s hole value.
                if (this.confirmed2) {
                    if (GameSession.hasInlayStone) {
                        byte op = (byte) GameSession.getInstance().equipSlot;
                        int gemId = ((CharacterInfo) GameSession.getInstance().itemInfo.get(new Integer(GameSession.getInstance().selectedItem.getValue()))).itemId;
                        byte ff = getInstance().bar.getValue();
                        GameState.getInstance().setWaiting(true);
                        Actions.getInstance().inlayAction(op, (byte) 3, gemId, (byte) ff);
                        break;
                    }
                    // Without a stone, the inlay items are queried and the method returns with the
                    // waiting indicator on.
                    GameState.getInstance().setWaiting(true);
                    Actions.getInstance().queryInlayItems();
                    return;
                }
                // Otherwise the bag menu is built as in mode 36, except that the use entry appears
                // only when the item is marked `usable`.
                if (GameSession.getInstance().storageMode == 0) {
                    int fewItems = 0;
                    if (GameSession.getInstance().itemCount <= 40) {
                        fewItems = 1;
                    }
                    if (GameSession.getInstance().itemInfo != null && !GameSession.getInstance().itemInfo.isEmpty()) {
                        CharacterInfo gp = (CharacterInfo) GameSession.getInstance().itemInfo.get(new Integer(GameSession.getInstance().selectedItem.getValue()));
                        if (gp != null) {
                            if (gp.usable) {
                                m = new String[]{"查看属性", "使　　用", "设快捷键", "丢　　弃", "返　　回"};
                            } else {
                                m = new String[]{"查看属性", "设快捷键", "丢　　弃", "返　　回"};
                            }
                        }
                    } else if (fewItems == 1) {
                        m = new String[1];
                    }
                } else {
                    m = new String[2];
                    m[0] = "添加物品";
                    m[1] = "查看详情";
                }
                if (this.itemKind != 2) {
                    Game.getInstance().showMenu(mode, m, (byte) 5);
                }
                break;
            case 42:
                // Context menu for the selected message of the current chat channel.
                this.promptA = null;
                // Every branch reads element 0 of the `Vector` at the selected position in the
                // channel's message list, so each list must hold one non-empty `Vector` per row.
                this.promptB = null;
                this.promptC = null;
                // Channel 0 returns without any menu when it has no messages. The player's own
                // message with an empty target offers only clearing.
                if (GameSession.getInstance().channel == 0) {
                    if (GameSession.getInstance().chatMessages == null) {
                        return;
                    }
                    if (GameSession.getInstance().chatMessages != null && ((ChatEntry) ((Vector) GameSession.getInstance().chatMessages.elementAt(getSelectedIndex())).elementAt(0)).sender.equals(Account.instance.name) && ((ChatEntry) ((Vector) GameSession.getInstance().chatMessages.elementAt(getSelectedIndex())).elementAt(0)).target.equals("")) {
                        m = new String[]{"清除信息"};
                    } else {
                        // Type 11 messages get a two-entry reply/chat menu; others get the full
                        // nine-entry social list.
                        if (((ChatEntry) ((Vector) GameSession.getInstance().chatMessages.elementAt(getSelectedIndex())).elementAt(0)).type == 11) {
                            m = new String[]{"回          复", "聊　　天"};
                        } else {
                            String[] bj = {"频道发言", "私　　聊", "查　　看", "加为好友", "邀请组队", "发送邮件", "加为黑名", "加为仇人", "清除信息"};
                            m = bj;
                            // Guild rank 2 or higher appends an add-member entry by copying into
                            // an array one slot longer.
                            if (Account.instance.guildRank >= 2) {
                                String[] mi = m;
                                m = new String[mi.length + 1];
                                System.arraycopy(mi, 0, m, 0, mi.length);
                                m[mi.length] = "添加成员";
                            }
                        }
                        // An item link appends a view-item entry and keeps the link in `promptC`.
                        if (GameSession.getInstance().chatMessages != null && ((ChatEntry) ((Vector) GameSession.getInstance().chatMessages.elementAt(getSelectedIndex())).elementAt(0)).itemLink != null) {
                            String[] mi = m;
                            m = new String[mi.length + 1];
                            System.arraycopy(mi, 0, m, 0, mi.length);
                            m[mi.length] = "查看物品";
                            this.promptC = ((ChatEntry) ((Vector) GameSession.getInstance().chatMessages.elementAt(getSelectedIndex())).elementAt(0)).itemLink;
                        }
                        this.promptA = ((ChatEntry) ((Vector) GameSession.getInstance().chatMessages.elementAt(getSelectedIndex())).elementAt(0)).sender;
                        // For the player's own whisper, the recipient goes to `promptB` so a reply
                        // can be addressed back.
                        if (((ChatEntry) ((Vector) GameSession.getInstance().chatMessages.elementAt(getSelectedIndex())).elementAt(0)).sender.equals(Account.instance.name) && !((ChatEntry) ((Vector) GameSession.getInstance().chatMessages.elementAt(getSelectedIndex())).elementAt(0)).target.equals("")) {
                            this.promptB = ((ChatEntry) ((Vector) GameSession.getInstance().chatMessages.elementAt(getSelectedIndex())).elementAt(0)).target;
                        }
                    }
                } else if (GameSession.getInstance().channel == 2) {
                    // Channel 2 offers only speaking when empty, speaking plus clearing for the
                    // player's own message, and otherwise the same type-11 or social-list split as
                    // channel 0.
                    if (GameSession.getInstance().worldMessages == null) {
                        m = new String[]{"频道发言"};
                    } else if (GameSession.getInstance().worldMessages != null && ((ChatEntry) ((Vector) GameSession.getInstance().worldMessages.elementAt(getSelectedIndex())).elementAt(0)).sender.equals(Account.instance.name)) {
                        m = new String[]{"频道发言", "清除信息"};
                    } else if (((ChatEntry) ((Vector) GameSession.getInstance().worldMessages.elementAt(getSelectedIndex())).elementAt(0)).type == 11) {
                        m = new String[]{"回          复", "聊　　天"};
                    } else {
                        String[] bj = {"频道发言", "私　　聊", "查　　看", "加为好友", "邀请组队", "发送邮件", "加为黑名", "加为仇人", "清除信息"};
                        if (Account.instance.guildRank >= 2) {
                            String[] mi = bj;
                            bj = new String[mi.length + 1];
                            System.arraycopy(mi, 0, bj, 0, mi.length);
                            bj[mi.length] = "添加成员";
                        }
                        if (GameSession.getInstance().worldMessages != null && ((ChatEntry) ((Vector) GameSession.getInstance().worldMessages.elementAt(getSelectedIndex())).elementAt(0)).itemLink != null) {
                            String[] mi = bj;
                            bj = new String[mi.length + 1];
                            System.arraycopy(mi, 0, bj, 0, mi.length);
                            bj[mi.length] = "查看物品";
                            this.promptC = ((ChatEntry) ((Vector) GameSession.getInstance().worldMessages.elementAt(getSelectedIndex())).elementAt(0)).itemLink;
                        }
                        m = bj;
                        this.promptA = ((ChatEntry) ((Vector) GameSession.getInstance().worldMessages.elementAt(getSelectedIndex())).elementAt(0)).sender;
                    }
                } else if (GameSession.getInstance().channel == 6) {
                    // Channel 6 uses a shorter five-entry list. When the sender is the player,
                    // `promptB` takes the target without checking that it is non-empty.
                    if (GameSession.getInstance().nearbyMessages == null) {
                        m = new String[]{"频道发言"};
                    } else if (((ChatEntry) ((Vector) GameSession.getInstance().nearbyMessages.elementAt(getSelectedIndex())).elementAt(0)).type == 11) {
                        m = new String[]{"回          复", "聊　　天"};
                    } else {
                        String[] bj = {"查　　看", "私　　聊", "加为好友", "邀请组队", "加为黑名"};
                        if (Account.instance.guildRank >= 2) {
                            String[] mi = bj;
                            bj = new String[mi.length + 1];
                            System.arraycopy(mi, 0, bj, 0, mi.length);
                            bj[mi.length] = "添加成员";
                        }
                        if (GameSession.getInstance().nearbyMessages != null && ((ChatEntry) ((Vector) GameSession.getInstance().nearbyMessages.elementAt(getSelectedIndex())).elementAt(0)).itemLink != null) {
                            String[] mi = bj;
                            bj = new String[mi.length + 1];
                            System.arraycopy(mi, 0, bj, 0, mi.length);
                            bj[mi.length] = "查看物品";
                            this.promptC = ((ChatEntry) ((Vector) GameSession.getInstance().nearbyMessages.elementAt(getSelectedIndex())).elementAt(0)).itemLink;
                        }
                        m = bj;
                        this.promptA = ((ChatEntry) ((Vector) GameSession.getInstance().nearbyMessages.elementAt(getSelectedIndex())).elementAt(0)).sender;
                        if (((ChatEntry) ((Vector) GameSession.getInstance().nearbyMessages.elementAt(getSelectedIndex())).elementAt(0)).sender.equals(Account.instance.name)) {
                            this.promptB = ((ChatEntry) ((Vector) GameSession.getInstance().nearbyMessages.elementAt(getSelectedIndex())).elementAt(0)).target;
                        }
                    }
                } else if (GameSession.getInstance().channel == 4) {
                    // Channel 4 offers speaking when there are no messages but the player has a
                    // guild name. With no messages and no guild, it shows a notice and returns.
                    if (GameSession.getInstance().guildMessages == null && Account.instance.guildName.length() > 0) {
                        m = new String[]{"频道发言"};
                    } else if (GameSession.getInstance().guildMessages != null && ((ChatEntry) ((Vector) GameSession.getInstance().guildMessages.elementAt(getSelectedIndex())).elementAt(0)).sender.equals(Account.instance.name)) {
                        m = new String[]{"清除信息"};
                    } else {
                        if (GameSession.getInstance().guildMessages == null) {
                            GameState.getInstance().notice("没有帮派");
                            return;
                        }
                        String[] bj = {"频道发言", "私　　聊", "查　　看", "加为好友", "邀请组队", "发送邮件", "加为黑名", "加为仇人", "清除信息"};
                        if (GameSession.getInstance().guildMessages != null && ((ChatEntry) ((Vector) GameSession.getInstance().guildMessages.elementAt(getSelectedIndex())).elementAt(0)).itemLink != null) {
                            String[] mi = bj;
                            bj = new String[mi.length + 1];
                            System.arraycopy(mi, 0, bj, 0, mi.length);
                            bj[mi.length] = "查看物品";
                            this.promptC = ((ChatEntry) ((Vector) GameSession.getInstance().guildMessages.elementAt(getSelectedIndex())).elementAt(0)).itemLink;
                        }
                        m = bj;
                        this.promptA = ((ChatEntry) ((Vector) GameSession.getInstance().guildMessages.elementAt(getSelectedIndex())).elementAt(0)).sender;
                    }
                } else if (GameSession.getInstance().channel == 5) {
                    // Channel 5 follows the same pattern using `teamRole` above 0. Its social list
                    // has no team invite entry.
                    if (GameSession.getInstance().teamMessages == null && Account.instance.teamRole > 0) {
                        m = new String[]{"频道发言"};
                    } else if (GameSession.getInstance().teamMessages != null && ((ChatEntry) ((Vector) GameSession.getInstance().teamMessages.elementAt(getSelectedIndex())).elementAt(0)).sender.equals(Account.instance.name)) {
                        m = new String[]{"频道发言", "清除信息"};
                    } else {
                        if (GameSession.getInstance().teamMessages == null) {
                            GameState.getInstance().notice("没有队伍");
                            return;
                        }
                        String[] bj = {"频道发言", "私　　聊", "查　　看", "加为好友", "发送邮件", "加为黑名", "加为仇人", "清除信息"};
                        if (GameSession.getInstance().teamMessages != null && ((ChatEntry) ((Vector) GameSession.getInstance().teamMessages.elementAt(getSelectedIndex())).elementAt(0)).itemLink != null) {
                            String[] mi = bj;
                            bj = new String[mi.length + 1];
                            System.arraycopy(mi, 0, bj, 0, mi.length);
                            bj[mi.length] = "查看物品";
                            this.promptC = ((ChatEntry) ((Vector) GameSession.getInstance().teamMessages.elementAt(getSelectedIndex())).elementAt(0)).itemLink;
                        }
                        m = bj;
                        this.promptA = ((ChatEntry) ((Vector) GameSession.getInstance().teamMessages.elementAt(getSelectedIndex())).elementAt(0)).sender;
                    }
                } else if (GameSession.getInstance().channel == 1) {
                    // Channel 1 follows the channel 2 pattern.
                    if (GameSession.getInstance().personalMessages == null) {
                        m = new String[]{"频道发言"};
                    } else if (GameSession.getInstance().personalMessages != null && ((ChatEntry) ((Vector) GameSession.getInstance().personalMessages.elementAt(getSelectedIndex())).elementAt(0)).sender.equals(Account.instance.name)) {
                        m = new String[]{"频道发言", "清除信息"};
                    } else if (((ChatEntry) ((Vector) GameSession.getInstance().personalMessages.elementAt(getSelectedIndex())).elementAt(0)).type == 11) {
                        m = new String[]{"回          复", "聊　　天"};
                    } else {
                        String[] bj = {"频道发言", "私　　聊", "查　　看", "加为好友", "邀请组队", "发送邮件", "加为黑名", "加为仇人", "清除信息"};
                        if (Account.instance.guildRank >= 2) {
                            String[] mi = bj;
                            bj = new String[mi.length + 1];
                            System.arraycopy(mi, 0, bj, 0, mi.length);
                            bj[mi.length] = "添加成员";
                        }
                        if (GameSession.getInstance().personalMessages != null && ((ChatEntry) ((Vector) GameSession.getInstance().personalMessages.elementAt(getSelectedIndex())).elementAt(0)).itemLink != null) {
                            String[] mi = bj;
                            bj = new String[mi.length + 1];
                            System.arraycopy(mi, 0, bj, 0, mi.length);
                            bj[mi.length] = "查看物品";
                            this.promptC = ((ChatEntry) ((Vector) GameSession.getInstance().personalMessages.elementAt(getSelectedIndex())).elementAt(0)).itemLink;
                        }
                        m = bj;
                        this.promptA = ((ChatEntry) ((Vector) GameSession.getInstance().personalMessages.elementAt(getSelectedIndex())).elementAt(0)).sender;
                    }
                } else if (GameSession.getInstance().channel == 3) {
                    // Channel 3 follows the channel 2 pattern as well.
                    if (GameSession.getInstance().systemMessages == null) {
                        m = new String[]{"频道发言"};
                    } else if (GameSession.getInstance().systemMessages != null && ((ChatEntry) ((Vector) GameSession.getInstance().systemMessages.elementAt(getSelectedIndex())).elementAt(0)).sender.equals(Account.instance.name)) {
                        m = new String[]{"频道发言", "清除信息"};
                    } else if (((ChatEntry) ((Vector) GameSession.getInstance().systemMessages.elementAt(getSelectedIndex())).elementAt(0)).type == 11) {
                        m = new String[]{"回          复", "聊　　天"};
                    } else {
                        String[] bj = {"频道发言", "私　　聊", "查　　看", "加为好友", "邀请组队", "发送邮件", "加为黑名", "加为仇人", "清除信息"};
                        if (Account.instance.guildRank >= 2) {
                            String[] mi = bj;
                            bj = new String[mi.length + 1];
                            System.arraycopy(mi, 0, bj, 0, mi.length);
                            bj[mi.length] = "添加成员";
                        }
                        if (GameSession.getInstance().systemMessages != null && ((ChatEntry) ((Vector) GameSession.getInstance().systemMessages.elementAt(getSelectedIndex())).elementAt(0)).itemLink != null) {
                            String[] mi = bj;
                            bj = new String[mi.length + 1];
                            System.arraycopy(mi, 0, bj, 0, mi.length);
                            bj[mi.length] = "查看物品";
                            this.promptC = ((ChatEntry) ((Vector) GameSession.getInstance().systemMessages.elementAt(getSelectedIndex())).elementAt(0)).itemLink;
                        }
                        m = bj;
                        this.promptA = ((ChatEntry) ((Vector) GameSession.getInstance().systemMessages.elementAt(getSelectedIndex())).elementAt(0)).sender;
                    }
                } else if (GameSession.getInstance().channel == 8) {
                    // Channel 8 offers only clearing. Channel 7 offers it only when notices exist;
                    // otherwise `m` stays null.
                    m = new String[]{"清除信息"};
                } else if (GameSession.getInstance().channel == 7 && GameSession.getInstance().noticeMessages != null) {
                    m = new String[]{"清除信息"};
                }
                Game.getInstance().showMenu(mode, m, (byte) 5);
                break;
            // Settings save. The ten 1-based positions become 0-based values.
            case 60: {
                byte dx = (byte) (this.cursorPositions[0] - 1);
                byte dy = (byte) (this.cursorPositions[1] - 1);
                byte rect = (byte) (this.cursorPositions[2] - 1);
                byte dt = (byte) (this.cursorPositions[3] - 1);
                byte ro2 = (byte) (this.cursorPositions[4] - 1);
                byte ck = (byte) (this.cursorPositions[5] - 1);
                byte dtt = (byte) (this.cursorPositions[6] - 1);
                byte dcd = (byte) (this.cursorPositions[7] - 1);
                byte ckg = (byte) (this.cursorPositions[8] - 1);
                byte dlh = (byte) (this.cursorPositions[9] - 1);
                // The first four become flags sent to the server: position 1 gives value 0 and
                // sends 1, and position 2 gives 1 and sends 0.
                Actions.getInstance().saveSettings(dx == 0 ? 1 : 0, dy == 0 ? 1 : 0, rect == 0 ? 1 : 0, dt == 0 ? 1 : 0);
                // All ten values are applied locally, then state is refreshed and the map cache
                // and tiles are dropped so they are rebuilt under the new settings.
                ChatEmojiData.applyLayout(dx, dy, rect, dt, ro2, ck, dtt, dcd, ckg, dlh);
                refreshState();
                GameSession.getInstance().mapCache = null;
                GameSession.getInstance().mapTiles = null;
                // The ninth value sets the screen scale when it is from 2 to 6. Any other value,
                // such as 0 or 7, sets 4.
                if (ckg >= 2 && ckg <= 6) {
                    Game.getInstance().screenScale = ckg;
                    break;
                }
                Game.getInstance().screenScale = 4;
                break;
            }
            // Skill and book tab menu. Tabs other than 0 and 1 handle only tab 2 when not
            // `visible`: an empty book slot (`itemId` 0) offers one entry, and a filled one adds
            // view.
            case 61: {
                if (this.tabIndex2 != 0 && this.tabIndex2 != 1) {
                    if (this.tabIndex2 == 2 && !this.visible && GameSession.getInstance().bookSlots != null && !GameSession.getInstance().bookSlots.isEmpty()) {
                        CharacterInfo slot = (CharacterInfo) GameSession.getInstance().bookSlots.elementAt(this.getSelectedIndex());
                        if (slot != null) {
                            if (slot.itemId == 0) {
                                Game.getInstance().showMenu(mode, new String[]{"镶嵌天书"}, (byte) 5);
                                break;
                            }
                            Game.getInstance().showMenu(mode, new String[]{"镶嵌天书", "查　　看"}, (byte) 5);
                        }
                    }
                    break;
                }
                // Tab 0 reads `skillList` and tab 1 reads `secondSkillList`.
                Vector success = GameSession.getInstance().skillList;
                if (this.tabIndex2 == 1) {
                    success = GameSession.getInstance().secondSkillList;
                }
                // When `visible`, the upgrade is checked first against skill points, then against
                // gold. For example, a cost of 3 points with 2 available shows a notice and stops.
                if (this.visible) {
                    if (Account.instance.skillPoints < ((Product) success.elementAt(getInstance().getSelectedIndex())).skillPointCost) {
                        GameState.getInstance().notice("所需技能点不足");
                        break;
                    }
                    if (Account.gold < ((Product) success.elementAt(getInstance().getSelectedIndex())).goldCost) {
                        GameState.getInstance().notice("所需金币不足");
                        break;
                    }
                    // Both checks passed: screen 7 is opened and a confirm toast with id 19 shows
                    // both costs.
                    Navigator.getInstance().openScreen((byte) 7);
                    ToastManager.getInstance().show((byte) 19, "升级此技能需要消耗" + ((Product) success.elementAt(getInstance().getSelectedIndex())).skillPointCost + "点技能点," + "消耗" + ((Product) success.elementAt(getInstance().getSelectedIndex())).goldCost + "金币," + "您确认要升级吗?", (byte) 2);
                    break;
                }
                // In skill mode the view entry is left out. The shortcut entry is offered only for
                // an active (not passive) skill of level above 0.
                if (this.inSkillMode) {
                    if (success != null && !success.isEmpty()) {
                        if (!((Product) success.elementAt(this.getSelectedIndex())).passive && ((Product) success.elementAt(this.getSelectedIndex())).level > 0) {
                            m = new String[]{"技能升级", "设快捷键", "洗　　点"};
                        } else {
                            m = new String[]{"技能升级", "洗　　点"};
                        }
                        Game.getInstance().showMenu(mode, m, (byte) 5);
                    }
                    break;
                }
                if (success != null && !success.isEmpty()) {
                    if (!((Product) success.elementAt(this.getSelectedIndex())).passive && ((Product) success.elementAt(this.getSelectedIndex())).level > 0) {
                        m = new String[]{"查　　看", "技能升级", "设快捷键", "洗　　点"};
                    } else {
                        m = new String[]{"查　　看", "技能升级", "洗　　点"};
                    }
                    Game.getInstance().showMenu(mode, m, (byte) 5);
                }
                break;
            }
            // Quest log. Sub-screen 23 refreshes the quest list, 20 asks to confirm a paid
            // teleport, and any other value builds the quest menu.
            case 63:
                if (coords[1] == 23) {
                    GameState.getInstance().setWaiting(true);
                    Actions.getInstance().refreshQuests();
                } else if (coords[1] == 20) {
                    if (Game.getInstance().inBattle) {
                        GameState.getInstance().notice("战斗中无法传送");
                        break;
                    }
                    // The toast uses `mode` as its id, so the player's answer returns under this
                    // mode.
                    Navigator.getInstance().openScreen((byte) 7);
                    ToastManager.getInstance().show(mode, "传送到该地图需要消费一个传送符，你确定吗？", (byte) 2);
                } else {
                    // Both branches give the same two entries whatever the quest's `status` is.
                    if (((Quest) GameSession.getInstance().quests.elementAt(this.getSelectedIndex())).status == 1) {
                        m = new String[]{"查　　看", "放　　弃"};
                    } else {
                        m = new String[]{"查　　看", "放　　弃"};
                    }
                    // A quest with `canTeleport` set gets a teleport entry appended.
                    if (((Quest) GameSession.getInstance().quests.elementAt(this.getSelectedIndex())).canTeleport) {
                        String[] th = m;
                        m = new String[th.length + 1];
                        System.arraycopy(th, 0, m, 0, th.length);
                        m[th.length] = "传　　送";
                    }
                    Game.getInstance().showMenu(mode, m, (byte) 5);
                }
                break;
            default:
                break;
        }
    }
}
