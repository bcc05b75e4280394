package app.menu;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the server's frames on the game thread. Each frame is dispatched by its opcode (the
 * request's, from the Actions table): the reply's values go into the client's state, then the
 * screen the request came from is told. update also hands connection losses and server switches
 * to ServerConnection.checkPending and sends the heartbeat every GameConfig.refreshSeconds while
 * the game server has the client logged in.
 */
public class ReplyDispatcher {
    private static ReplyDispatcher instance;

    public static ReplyDispatcher getInstance() {
        if (instance == null) {
            instance = new ReplyDispatcher();
        }
        return instance;
    }

    // An offer of the list still waits after an answer: shown again once the answer's message is gone.
    private boolean offerAgain;

    // Called once per game frame.
    public void update() {
        ServerConnection connection = ServerConnection.getInstance();
        if (connection.currentSession == null) {
            return;
        }
        connection.checkPending();
        while (true) {
            connection.loadPending();
            if (connection.pendingData == null) {
                break;
            }
            connection.dataReady = true;
            this.dispatch(connection.pendingData);
            connection.clearPending();
        }
        if (this.offerAgain && !NetworkManager.getInstance().showsMessage()) {
            this.offerAgain = false;
            ToastManager.getInstance().showOffer();
        }
        long now = System.currentTimeMillis();
        if (Actions.getInstance().connected && now - GameConfig.pingTime >= GameConfig.refreshSeconds * 1000L) {
            GameConfig.pingTime = now;
            connection.flushWithCommand();
        }
    }

    public void dispatch(byte[] frame) {
        short opcode = (short) (((frame[2] & 0xff) << 8) | (frame[3] & 0xff));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame, 4, frame.length - 4));
        if (opcode != Actions.HEARTBEAT) {
            // The screens raise the waiting indicator before each request; any reply ends the wait.
            NetworkManager.getInstance().setWaiting(false);
        }
        try {
            switch (opcode) {
                case Actions.HEARTBEAT:
                    GameConfig.lastRecvTime = System.currentTimeMillis();
                    break;
                case Actions.LOGIN:
                    this.onLogin(in);
                    break;
                case Actions.REGISTER:
                case Actions.REGISTER_PHONE:
                case Actions.RECOVER_PASSWORD:
                case Actions.CHANGE_PASSWORD:
                    this.onResult(opcode, in);
                    break;
                case Actions.CREATE_CHARACTER:
                    this.onCreateCharacter(in);
                    break;
                case Actions.ENTER_GAME:
                    this.onEnterGame(in);
                    break;
                case Actions.RETURN_TO_LOGIN:
                    this.onReturnToLogin(in);
                    break;
                case Actions.EXTRA_PAGE:
                    this.onExtraPage(in);
                    break;
                case Actions.UNSTUCK:
                    this.onUnstuck(in);
                    break;
                // shops
                case Actions.POINT_SHOP:
                    this.onShopCatalog(in);
                    break;
                case Actions.NPC_SHOP_PAGE:
                    this.readShopPage(in, PendingAction.getInstance().pointShopItems);
                    break;
                case Actions.POINT_BUY:
                case Actions.BAG_EXPAND:
                    this.onShopPurchase(in);
                    break;
                case Actions.STORE_OPEN:
                    this.onShopStore(in);
                    break;
                case Actions.PAYMENT:
                case Actions.PAYMENT_NO_CODE:
                case Actions.PAY_CARD:
                    this.onShopResult(in);
                    break;
                case Actions.RECHARGE_RECORDS:
                    this.onShopRecords(in);
                    break;
                case Actions.CHARACTER_PAGE:
                    this.onStallPage(in);
                    break;
                case Actions.STALL_TAB:
                    this.onStallTab(in);
                    break;
                // player trade (trade)
                case Actions.TRADE:
                    this.onTradeResult(in);
                    break;
                case Actions.OFFER_RESPONSE:
                    // the offer is answered: one still waiting is shown again after the answer's message
                    this.onTradeResult(in);
                    this.offerAgain = true;
                    break;
                case Actions.TRADE_OFFER:
                    this.onTradeOffer(in);
                    break;
                case Actions.TRADE_OPEN:
                    this.onTradeOpen(in);
                    break;
                case Actions.TRADE_STATE:
                    this.onTradeState(in);
                    break;
                case Actions.TRADE_END:
                    this.onTradeEnd(in);
                    break;
                case Actions.STALL_VIEW:
                    this.onStallView(in);
                    break;
                case Actions.STALL_BUY:
                    this.onStallBuy(in);
                    break;
                case Actions.STALL_OPEN:
                    if (in.readByte() == 0 && Account.current != null) {
                        Account.current.stallOpen = true;
                    }
                    NetworkManager.getInstance().showMessage(in.readUTF());
                    break;
                case Actions.STALL_WITHDRAW: {
                    byte result = in.readByte();
                    NetworkManager.getInstance().showMessage(in.readUTF());
                    java.util.Hashtable goods = PendingAction.getInstance().stallItems;
                    if (result == 0 && goods != null) {
                        goods.remove(new Integer(in.readByte()));
                        --SocialScreen.getInstance().itemCount2;
                        if (goods.isEmpty()) {
                            PendingAction.getInstance().stallItems = null;
                        }
                    }
                    break;
                }
                case Actions.STALL_CLOSE:
                    // Game state 17 waits for the stall to close; then back on the map.
                    this.onShopResult(in);
                    Game.getInstance().changeState((byte) 3);
                    break;
                // forum, GM help
                case Actions.FORUM_OPEN:
                    this.onForumPage(in);
                    break;
                case Actions.FORUM_VIEW:
                    this.onForumPost(in);
                    break;
                case Actions.GM_HELP:
                    if (in.readByte() == 0) {
                        // The 30-minute wait before the next question runs from an accepted one.
                        PendingAction.getInstance().lastQuestionTime = System.currentTimeMillis();
                    }
                    NetworkManager.getInstance().showMessage(in.readUTF());
                    break;
                case Actions.FORUM_POST:
                case Actions.GM_REPLY:
                    this.onShopResult(in);
                    break;
                // bag, equipment, gems
                case Actions.BAG_EQUIPMENT:
                case Actions.BAG_ITEMS:
                case Actions.BAG_MATERIALS:
                case Actions.BAG_QUEST_ITEMS:
                case Actions.BAG_SPECIAL_ITEMS:
                    this.onBagPage(in);
                    break;
                case Actions.EQUIP:
                case Actions.USE_ITEM:
                case Actions.USE_SPECIAL_ITEM:
                case Actions.DISCARD:
                case Actions.INLAY:
                    this.onItemAction(in);
                    break;
                case Actions.PUNCH_INFO:
                    this.onPunchInfo(in);
                    break;
                case Actions.ITEM_DETAIL:
                    this.onItemDetail(in);
                    break;
                case Actions.INLAY_ITEMS:
                    // whether a gem can be picked for the chosen hole
                    PendingAction.hasInlayStone = in.readByte() == 0;
                    NetworkManager.getInstance().showMessage(in.readUTF());
                    break;
                case Actions.VIEW_EQUIPMENT:
                    this.onViewEquipment(in);
                    break;
                case Actions.SKILL_LIST:
                    this.onSkillList(in);
                    break;
                case Actions.CHARACTER_STATS:
                    this.onCharacterStats(in);
                    break;
                case Actions.SHORTCUT:
                    this.onShortcutBar(in);
                    break;
                case Actions.SETTINGS:
                    // the chat channels the server keeps for the role (result, message)
                    in.readByte();
                    NetworkManager.getInstance().showMessage(in.readUTF());
                    break;
                case Actions.SKILL_UPGRADE:
                case Actions.SKILL_RESET:
                case Actions.INLAY_SKILL_BOOK:
                    this.onSkillChange(in);
                    break;
                // mail, chat
                case Actions.MAIL_LIST:
                    this.onMailList(in);
                    break;
                case Actions.MAIL_SEND:
                case Actions.FORM_REQUEST:
                case Actions.MAIL_ITEM:
                case Actions.MAIL_SLOT_ITEM:
                case Actions.MAIL_GOLD:
                case Actions.MAIL_GIFT:
                    this.onMailSent(in);
                    break;
                case Actions.MAIL_DELETE:
                    this.onMailDeleted(in);
                    break;
                case Actions.MAIL_REFRESH:
                    // form -42's back: the mail administrator's dialog again
                    this.onNpcTalk(in);
                    break;
                case Actions.ITEM_PANEL:
                    this.onMailPanel(in);
                    break;
                case Actions.CHAT:
                case Actions.CHAT_WORLD:
                    this.onChatMessage(in);
                    break;
                case Actions.ITEM_LINK:
                    this.onLinkedItem(in);
                    break;
                case Actions.PANEL:
                    // the chat form's item picker (Actions.openPanel) gets a bag page
                    this.onBagPage(in);
                    break;
                // friends, blacklist, enemies, team, master, marriage
                case Actions.RELATION_LIST:
                    this.onSocialList(in);
                    break;
                case Actions.CONTACT:
                    if (this.onSocialResult(in)) {
                        this.onSocialList(in);
                    }
                    break;
                case Actions.PLAYER_INFO:
                    this.onSocialPlayer(in);
                    break;
                case Actions.TEAM_INVITE:
                case Actions.TEAM_ACTION:
                case Actions.TEAM_LEAVE:
                    if (this.onSocialResult(in)) {
                        this.onSocialTeam(in);
                    }
                    break;
                case Actions.TEAM_STATE:
                    this.onSocialTeam(in);
                    break;
                case Actions.MENTOR_LIST:
                    this.onSocialMentors(in);
                    break;
                case Actions.MENTOR:
                    if (this.onSocialResult(in)) {
                        this.onSocialMentors(in);
                    }
                    break;
                case Actions.SOCIAL_PAGE:
                    in.readByte();
                    this.onSocialMarriage(in);
                    Game.getInstance().openScreen((byte) -50, "婚姻");
                    break;
                case Actions.MARRIAGE_BY_NAME:
                    if (this.onSocialResult(in)) {
                        this.onSocialMarriage(in);
                    }
                    break;
                case Actions.MARRIAGE:
                    if (this.onSocialResult(in)) {
                        this.onSocialMarriageAction(in);
                    }
                    break;
                // guild and rankings, quests
                case Actions.GUILD_INFO:
                    this.onGuildInfo(in);
                    break;
                case Actions.GUILD_OPEN:
                case Actions.GUILD_INVITE:
                    this.onGuild(opcode, in);
                    break;
                case Actions.GUILD_ACTION:
                    this.onGuildAction(in);
                    break;
                case Actions.CHARACTER_DETAIL:
                    this.onRankingTable(in);
                    break;
                case Actions.RANKING:
                    this.onRanking(in);
                    break;
                case Actions.ITEM_OPTION:
                    this.onOption(in);
                    break;
                case Actions.QUEST_LIST:
                    this.onQuestList(in);
                    break;
                case Actions.QUEST_INFO:
                    this.onQuestInfo(in);
                    break;
                case Actions.MAP_ACTORS:
                    this.onNpcMap(in);
                    break;
                case Actions.NPC_TALK:
                    this.onNpcTalk(in);
                    break;
                case Actions.NPC_DIALOG:
                    this.onNpcDialog(in);
                    break;
                case Actions.NPC_SHOP_OPEN:
                    this.onNpcShop(in);
                    break;
                case Actions.NPC_SHOP_BUY:
                case Actions.NPC_SHOP_SELL:
                    this.onNpcShopTrade(in);
                    break;
                case Actions.QUEST_TELEPORT:
                case Actions.TELEPORT:
                    this.onQuestTeleport(in);
                    break;
                case Actions.MAP:
                    this.onMap(in);
                    break;
                case Actions.NPC_ROUTE:
                    this.onNpcRoute(in);
                    break;
                case Actions.DUEL:
                    this.onSocialResult(in);
                    break;
                default:
                    DebugLog.getInstance().log("unhandled reply " + opcode);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The login server answers with the game server's socket address (kind 1) or HTTP address
     * (kind 3): the client moves there through checkPending, and Actions.onReconnect logs in again.
     * The game server answers with the account's characters (kind 2).
     */
    private void onLogin(DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        if (result == 0) {
            byte kind = in.readByte();
            if (kind == 3) {
                ServerConfig.httpAddress = in.readUTF();
                ServerConfig.pendingHttpSwitch = true;
                ServerConnection.getInstance().replyPending = true;
                return;
            }
            if (kind == 1) {
                ServerConfig.socketHost = in.readUTF();
                ServerConfig.socketPort = in.readInt();
                ServerConfig.pendingSocketSwitch = true;
                ServerConnection.getInstance().replyPending = true;
                return;
            }
            Vector characters = new Vector();
            int count = in.readByte();
            for (int i = 0; i < count; i++) {
                characters.addElement(readRole(in));
            }
            LoginState.getInstance().characters = characters;
            Actions.getInstance().connected = true;
        }
        this.notifyLogin(Actions.LOGIN, result, message);
    }

    private void onResult(short opcode, DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        this.notifyLogin(opcode, result, message);
    }

    private void onCreateCharacter(DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        if (result == 0) {
            if (LoginState.getInstance().characters == null) {
                LoginState.getInstance().characters = new Vector();
            }
            LoginState.getInstance().characters.addElement(readRole(in));
        }
        this.notifyLogin(Actions.CREATE_CHARACTER, result, message);
        if (result == 0) {
            // LoginState.enterGame enters with the role just created.
            LoginState.getInstance().enterGame();
        }
    }

    private void onEnterGame(DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        if (result == 0) {
            RoleInfo role = readRole(in);
            GameConfig.mapId = in.readByte();
            role.x = in.readInt();
            role.y = in.readInt();
            Account.gold = in.readInt();
            Account.current = role;
            PendingAction.getInstance().player = role;
            Config.player = role;
            GameConfig.loggedIn = true;
            if (LoginScreen.current() != null) {
                LoginScreen.current().enteredGame = true;
            }
        }
        this.notifyLogin(Actions.ENTER_GAME, result, message);
    }

    // The game server has let the role go: back to the login form; the role's chat logs go too.
    private void onReturnToLogin(DataInputStream in) throws IOException {
        if (in.readByte() == 0) {
            PendingAction data = PendingAction.getInstance();
            data.channel0Messages = data.channel1Messages = data.channel2Messages = data.channel3Messages = data.channel4Messages
                    = data.channel5Messages = data.channel6Messages = data.channel7Messages = data.channel8Messages = null;
            Account.current = new RoleInfo();
            // No account is taken yet: 返回 on the login form shows the account choices.
            LoginState.getInstance().accountName = "";
            PendingAction.getInstance().player = null;
            GameConfig.loggedIn = false;
            if (LoginScreen.current() != null) {
                LoginScreen.current().enteredGame = false;
            }
            Game.getInstance().backToLogin();
        }
    }

    // The main menu's 活动: the page's text in the notice screen (-26), or the server's message.
    private void onExtraPage(DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        if (result != 0) {
            NetworkManager.getInstance().showMessage(message);
            return;
        }
        PendingAction.getInstance().noticeData = in.readUTF().getBytes("UTF-8");
        Game.getInstance().openScreen((byte) -26, MenuText.mainMenuNames[11]);
    }

    // The role was moved to a free spot: map and position, then back on the map.
    private void onUnstuck(DataInputStream in) throws IOException {
        if (in.readByte() == 0) {
            GameConfig.mapId = in.readByte();
            int x = in.readInt();
            int y = in.readInt();
            if (Account.current != null) {
                Account.current.x = x;
                Account.current.y = y;
            }
        }
        Game.getInstance().changeState((byte) 3);
    }

    /**
     * The point shop after entering the game: the role's points, the tab labels and sizes, the
     * goods of tab 0 (the other tabs come with requestShop), and the bag expansion options.
     */
    private void onShopCatalog(DataInputStream in) throws IOException {
        PendingAction data = PendingAction.getInstance();
        GameConfig.points = in.readInt();
        PendingAction.pointsText = in.readUTF();
        int tabs = in.readByte();
        PendingAction.propTabLabels = new String[tabs];
        PendingAction.propTabSizes = new int[tabs];
        PendingAction.defaultSelections = new int[tabs];
        for (int i = 0; i < tabs; i++) {
            PendingAction.propTabLabels[i] = in.readUTF();
            PendingAction.propTabSizes[i] = in.readShort();
        }
        data.pointShopItems = new java.util.Hashtable();
        // The point shop's key handlers read the same table as optionTables and tableById.
        data.optionTables = data.pointShopItems;
        data.tableById = data.pointShopItems;
        this.readShopPage(in, data.pointShopItems);
        PendingAction.bagExpandOptions = new Vector();
        int options = in.readByte();
        for (int i = 0; i < options; i++) {
            PendingAction.bagExpandOptions.addElement(new String[] {in.readUTF(), in.readUTF()});
        }
        // (sent again after an expansion: the list on screen -15 shows the next price)
        if (SocialScreen.instance != null && SocialScreen.instance.mode == -15) {
            data.cardOptions = PendingAction.bagExpandOptions;
        }
    }

    // One tab of the point shop: the goods keyed by their slot, under the tab's key.
    private void readShopPage(DataInputStream in, java.util.Hashtable pages) throws IOException {
        int tab = in.readByte();
        int count = in.readByte();
        java.util.Hashtable page = new java.util.Hashtable();
        for (int i = 0; i < count; i++) {
            int slot = in.readByte();
            Item item = new Item();
            item.slot = (byte) slot;
            item.id = in.readShort();
            item.name = in.readUTF();
            item.description = in.readUTF();
            item.price = in.readInt();
            item.count = in.readShort();
            item.maxBuy = in.readByte();
            page.put(new Integer(slot), item);
        }
        if (pages != null) {
            pages.put(new Integer(tab), page);
        }
    }

    // A purchase with points (point shop, bag expansion): what the server says, and the points left.
    private void onShopPurchase(DataInputStream in) throws IOException {
        in.readByte();
        String message = in.readUTF();
        GameConfig.points = in.readInt();
        PendingAction.pointsText = in.readUTF();
        NetworkManager.getInstance().showMessage(message);
    }

    // The recharge channels (each one a card row too), then the recharge menu.
    private void onShopStore(DataInputStream in) throws IOException {
        PendingAction data = PendingAction.getInstance();
        Vector rows = new Vector();
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            String[] row = new String[6];
            for (int k = 0; k < row.length; k++) {
                row[k] = in.readUTF();
            }
            rows.addElement(row);
        }
        data.rechargeEntries = rows;
        data.rechargeChannels = rows;
        data.rechargeCards = rows;
        MessageBox.getInstance().pushLayer((byte) 4);
        PopupMenu.getInstance().openMenu((byte) -18);
    }

    // A result and the server's message about it: payments (the stand-in's are always unpaid), posts, GM help.
    private void onShopResult(DataInputStream in) throws IOException {
        in.readByte();
        NetworkManager.getInstance().showMessage(in.readUTF());
    }

    // Recharge (kind 1) or spending (kind 2) records, shown as a tip.
    private void onShopRecords(DataInputStream in) throws IOException {
        in.readByte();
        int count = in.readByte();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < count; i++) {
            text.append(in.readUTF()).append('\n');
        }
        NetworkManager.getInstance().showMessage(count == 0 ? "没有记录" : text.toString().trim());
    }

    // ---- mail ----

    /** The mailbox: PendingAction.listItems holds its mails (MailItem), null when it is empty; then the role's gold. */
    private void onMailList(DataInputStream in) throws IOException {
        int count = in.readUnsignedByte();
        Vector mails = new Vector();
        for (int i = 0; i < count; i++) {
            MailItem mail = new MailItem();
            mail.id = in.readInt();
            mail.sender = in.readUTF();
            mail.title = in.readUTF();
            mail.date = in.readUTF();
            mail.content = in.readUTF();
            mail.state = in.readByte();
            mail.kind = in.readByte();
            mails.addElement(mail);
        }
        PendingAction.getInstance().listItems = mails.isEmpty() ? null : mails;
        Account.gold = in.readInt();
        if (SocialScreen.instance != null && SocialScreen.instance.mode == -36) {
            SocialScreen.instance.selectMailItem((short) 0);
        }
    }

    // A mail sent (the mailbox form or the mail administrator): the server says whether it went; the role's gold when it did.
    private void onMailSent(DataInputStream in) throws IOException {
        byte result = in.readByte();
        NetworkManager.getInstance().showMessage(in.readUTF());
        if (result == 0) {
            Account.gold = in.readInt();
        }
    }

    // A mail deleted: it leaves the list, and the selection stays inside the shorter list.
    private void onMailDeleted(DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        int id = in.readInt();
        Vector mails = PendingAction.getInstance().listItems;
        if (result == 0 && mails != null) {
            for (int i = 0; i < mails.size(); i++) {
                if (((MailItem) mails.elementAt(i)).id == id) {
                    mails.removeElementAt(i);
                    break;
                }
            }
            if (mails.isEmpty()) {
                PendingAction.getInstance().listItems = null;
            }
            if (SocialScreen.instance != null && SocialScreen.instance.mode == -36) {
                SocialScreen.instance.selectMailItem(SocialScreen.instance.getSelectedIndex());
            }
        }
        NetworkManager.getInstance().showMessage(message);
    }

    /**
     * ITEM_PANEL (添加钱物 on form -42 / -102): the mail administrator's panel, what the mail carries (its
     * pack, the gold), then form -102 with the recipient, title and content typed before.
     */
    private void onMailPanel(DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        if (result != 0) {
            NetworkManager.getInstance().showMessage(message);
            return;
        }
        PendingAction data = PendingAction.getInstance();
        data.sceneTitle = in.readUTF();
        data.minNameLength = in.readByte();
        data.maxNameLength = in.readByte();
        ItemPack pack = new ItemPack();
        pack.kind = in.readByte();
        pack.category = in.readByte();
        pack.itemId = in.readInt();
        pack.slotIds = new int[] {pack.itemId};
        data.packStack = new Vector();
        data.packStack.addElement(pack);
        data.slotIndex = 0;
        data.gold = in.readInt();
        TextForm.getInstance().showForm((byte) -102);
    }

    // ---- chat ----

    /**
     * A chat message the server delivers (or the refusal of one): it is logged under the chat tab
     * of its type (SocialScreen.onChannelMessage's mapping) and under 综 (tab 0); system lines
     * (tabs 7, 8) are plain Strings and are also shown. A log keeps its last 20 messages.
     */
    private void onChatMessage(DataInputStream in) throws IOException {
        byte type = in.readByte();
        String sender = in.readUTF();
        String target = in.readUTF();
        String content = in.readUTF();
        String itemLink = in.readUTF();
        int tab;
        switch (type) {
            case 0: tab = 6; break;
            case 1: tab = 1; break;
            case 2: tab = 3; break;
            case 3: tab = 5; break;
            case 4: tab = 4; break;
            case 5: tab = 7; break;
            case 10: tab = 2; break;
            case 12: tab = 7; break;
            case 20: tab = 8; break;
            default: tab = 0; break;
        }
        if (SocialScreen.instance != null && SocialScreen.instance.mode == 42) {
            SocialScreen.instance.onChannelMessage(type);
        }
        PendingAction data = PendingAction.getInstance();
        if (tab == 7 || tab == 8) {
            if (tab == 7) {
                data.channel7Messages = log(data.channel7Messages, content);
            } else {
                data.channel8Messages = log(data.channel8Messages, content);
            }
            NetworkManager.getInstance().showMessage(content);
            return;
        }
        Vector line = chatLine(type, UiLayout.chatChannelLabels[tab], sender, target, content, itemLink);
        switch (tab) {
            case 1: data.channel1Messages = log(data.channel1Messages, line); break;
            case 2: data.channel2Messages = log(data.channel2Messages, line); break;
            case 3: data.channel3Messages = log(data.channel3Messages, line); break;
            case 4: data.channel4Messages = log(data.channel4Messages, line); break;
            case 5: data.channel5Messages = log(data.channel5Messages, line); break;
            case 6: data.channel6Messages = log(data.channel6Messages, line); break;
            default: break;
        }
        data.channel0Messages = log(data.channel0Messages, line);
    }

    // The item a chat message links (查看物品): its name, colour and text in the info popup.
    private void onLinkedItem(DataInputStream in) throws IOException {
        if (in.readByte() == 0) {
            String name = in.readUTF();
            int color = in.readInt();
            new DetailPopup(name, color, (byte) 42);
            DetailPopup.getInstance().setText(in.readUTF());
        }
    }

    private static Vector log(Vector messages, Object message) {
        if (messages == null) {
            messages = new Vector();
        }
        if (messages.size() >= 20) {
            messages.removeElementAt(0);
        }
        messages.addElement(message);
        return messages;
    }

    /**
     * One message as the chat log draws it: the "[tab]speaker：" entry first (it carries the sender,
     * the private target and the linked item the message menu reads), then the content's text
     * pieces (type 1) and emoticons "#F00".."#F25" (type 2).
     */
    private static Vector chatLine(byte type, String tabLabel, String sender, String target, String content, String itemLink) {
        String me = Account.current == null ? "" : Account.current.name;
        ChatEntry head = new ChatEntry();
        head.type = 1;
        head.sender = sender;
        head.target = target;
        head.itemLink = itemLink.length() == 0 ? null : itemLink;
        if (type == 0) {
            head.text = "[" + tabLabel + "]" + (sender.equals(me) ? "你对" + target + "说：" : sender + "对你说：");
            head.color = 0xC000C0;
        } else {
            head.text = "[" + tabLabel + "]" + sender + "：";
            head.color = 0x0060C0;
        }
        Vector line = new Vector();
        line.addElement(head);
        if (type == 11) {
            // A GM's answer: the message menu reads type 11 from the first entry (回复 = the GM reply form).
            ChatEntry gm = new ChatEntry();
            gm.type = 11;
            gm.sender = sender;
            gm.target = target;
            line.insertElementAt(gm, 0);
        }
        int start = 0;
        while (start < content.length()) {
            int mark = content.indexOf("#F", start);
            boolean icon = mark >= 0 && mark + 4 <= content.length()
                    && java.lang.Character.isDigit(content.charAt(mark + 2)) && java.lang.Character.isDigit(content.charAt(mark + 3));
            int end = icon ? mark : (mark >= 0 ? mark + 2 : content.length());
            if (end > start) {
                ChatEntry text = new ChatEntry();
                text.type = 1;
                text.text = content.substring(start, end);
                line.addElement(text);
            }
            if (icon) {
                ChatEntry face = new ChatEntry();
                face.type = 2;
                face.iconId = Integer.parseInt(content.substring(mark + 2, mark + 4));
                line.addElement(face);
                end = mark + 4;
            }
            start = end;
        }
        if (PendingAction.getInstance().emoticons == null) {
            PendingAction.getInstance().emoticons = new AvatarView();
        }
        return line;
    }

    // ---- guild and rankings, quests ----

    // After entering the game or founding a guild: the role's guild name ("" none), rank, its title and level.
    private void onGuildInfo(DataInputStream in) throws IOException {
        Account.current.guildName = in.readUTF();
        Account.current.guildRank = in.readByte();
        Account.current.guildTitle = in.readUTF();
        Account.current.guildLevel = in.readByte();
    }

    // The member list (GUILD_OPEN: screen 34 opens) or the list after an invitation or a join (GUILD_INVITE).
    private void onGuild(short opcode, DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        if (message.length() > 0) {
            NetworkManager.getInstance().showMessage(message);
        }
        if (result == 0) {
            this.readGuild(in, opcode == Actions.GUILD_OPEN);
        }
    }

    /**
     * A guild action's answer (echoed action): 3 left the guild (the screen closes), 8 the info
     * text, 4 5 6 the guild as it is now and the role's gold.
     */
    private void onGuildAction(DataInputStream in) throws IOException {
        byte action = in.readByte();
        byte result = in.readByte();
        String message = in.readUTF();
        if (result != 0) {
            NetworkManager.getInstance().showMessage(message);
            return;
        }
        if (action == 8) {
            new DetailPopup("\u5e2e\u6d3e\u4fe1\u606f", 0, (byte) 34).setText(in.readUTF());
            return;
        }
        NetworkManager.getInstance().showMessage(message);
        if (action == 3) {
            Account.current.guildName = "";
            Account.current.guildRank = 0;
            Account.current.guildTitle = "";
            Account.current.guildLevel = 0;
            PendingAction.getInstance().listItems = null;
            MessageBox.getInstance().removeLayer(3);
            return;
        }
        Account.gold = in.readInt();
        this.readGuild(in, false);
    }

    /**
     * The guild (name, level, own rank, upgrade tables, members) into the own role, and into the list
     * of screen 34 where it is open (shown again) or opened; another open list keeps its rows.
     */
    private void readGuild(DataInputStream in, boolean open) throws IOException {
        RoleInfo self = Account.current;
        self.guildName = in.readUTF();
        self.guildLevel = in.readByte();
        self.guildRank = in.readByte();
        int levels = in.readByte();
        self.guildCapacities = new int[levels];
        self.guildUpgradeCosts = new int[levels];
        for (int i = 0; i < levels; i++) {
            self.guildCapacities[i] = in.readShort();
            self.guildUpgradeCosts[i] = in.readInt();
        }
        Vector members = new Vector();
        int count = in.readShort();
        for (int i = 0; i < count; i++) {
            Frame row = new Frame();
            row.id = in.readInt();
            row.hasId = true;
            row.name = row.text = in.readUTF();
            row.level = in.readShort();
            row.rank = in.readByte();
            row.position = row.quality = row.rank;
            row.online = row.unlocked = in.readBoolean();
            members.addElement(row);
        }
        boolean shown = SocialScreen.getInstance().getMode() == 34 && MessageBox.getInstance().isOpen(3);
        if (shown || open) {
            PendingAction.getInstance().listItems = members;
            PendingAction.getInstance().messageList = members;
        }
        if (shown) {
            short selected = SocialScreen.getInstance().selectedIndex;
            SocialScreen.getInstance().open((byte) 34, self.guildName);
            SocialScreen.getInstance().selectedIndex = selected < count ? selected : 0;
        } else if (open) {
            Game.getInstance().openScreen((byte) 34, self.guildName);
        }
    }

    /**
     * The ranking lists (人物->排行): category, name, rank type, request type, rows have a menu.
     * They fill the popup menu -15 and the tables openRanking reads.
     */
    private void onRankingTable(DataInputStream in) throws IOException {
        PendingAction data = PendingAction.getInstance();
        Vector names = new Vector();
        Hashtable lists = new Hashtable();
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            String category = in.readUTF();
            String name = in.readUTF();
            String type = String.valueOf(in.readByte());
            String requestType = String.valueOf(in.readByte());
            String selectable = String.valueOf(in.readByte());
            names.addElement(new String[] {category, name});
            Vector rows = (Vector) lists.get(new Integer(category));
            if (rows == null) {
                rows = new Vector();
                lists.put(new Integer(category), rows);
            }
            rows.addElement(new String[] {type, name, requestType, selectable});
        }
        data.rankingEntries = names;
        data.rankSideTable = names;
        data.lists = lists;
        if (PopupMenu.getInstance() == null) {
            MessageBox.getInstance().pushLayer((byte) 4);
        }
        PopupMenu.getInstance().openMenu((byte) -15);
    }

    /**
     * One ranking (its type, four column titles, rows: place, name, owner, points) and the menu of
     * its rows (category, label, value, kind; the rows of the kind-1 category follow).
     */
    private void onRanking(DataInputStream in) throws IOException {
        PendingAction data = PendingAction.getInstance();
        SocialScreen screen = SocialScreen.getInstance();
        screen.queryKey = in.readByte();
        data.columnTitles = new String[4];
        for (int i = 0; i < 4; i++) {
            data.columnTitles[i] = in.readUTF();
        }
        Vector rows = new Vector();
        int count = in.readShort();
        for (int i = 0; i < count; i++) {
            Frame row = new Frame();
            row.rank = in.readByte();
            row.name = row.text = in.readUTF();
            row.owner = in.readUTF();
            row.points = in.readInt();
            row.unlocked = true;
            rows.addElement(row);
        }
        data.rankRows = rows;
        data.playerList = rows;
        data.menuOptions = readRows(in);
        data.subOptions = readRows(in);
        data.subOptionTable = new Hashtable();
        for (int i = 0; i < data.menuOptions.size(); i++) {
            String[] option = (String[]) data.menuOptions.elementAt(i);
            if (option[3].equals("1")) {
                data.subOptionTable.put(new Integer(Integer.parseInt(option[0])), data.subOptions);
            }
        }
        screen.inMenu = true;
        screen.reloadItems();
    }

    private static Vector readRows(DataInputStream in) throws IOException {
        Vector rows = new Vector();
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            String[] row = new String[in.readByte()];
            for (int k = 0; k < row.length; k++) {
                row[k] = in.readUTF();
            }
            rows.addElement(row);
        }
        return rows;
    }

    /** sendOption's answer: (echoed action) 1 a ranking row option's list, 2 a quest accepted or finished. */
    private void onOption(DataInputStream in) throws IOException {
        in.readByte();
        byte kind = in.readByte();
        if (kind == 1) {
            this.onRanking(in);
            return;
        }
        byte result = in.readByte();
        NetworkManager.getInstance().showMessage(in.readUTF());
        if (result == 0) {
            Account.gold = in.readInt();
            this.onQuestList(in);
        }
    }

    /**
     * The quest log: loop-quest counter, the accepted quests (id, name, level, type, objectives
     * done, teleport possible) and the quests to take (id, name, level, type, place).
     */
    private void onQuestList(DataInputStream in) throws IOException {
        PendingAction data = PendingAction.getInstance();
        data.loopTaskDone = in.readByte();
        data.loopTaskTotal = in.readByte();
        Vector accepted = new Vector();
        int count = in.readShort();
        for (int i = 0; i < count; i++) {
            Quest quest = new Quest();
            quest.id = in.readInt();
            quest.name = in.readUTF();
            quest.level = in.readShort();
            quest.type = in.readByte();
            quest.status = in.readByte();
            quest.marked = quest.status == 1;
            quest.canTeleport = in.readBoolean();
            accepted.addElement(quest);
        }
        Vector open = new Vector();
        count = in.readShort();
        for (int i = 0; i < count; i++) {
            Quest quest = new Quest();
            quest.id = in.readInt();
            quest.name = in.readUTF();
            quest.level = in.readShort();
            quest.type = in.readByte();
            ((Character) quest).status = in.readUTF();
            open.addElement(quest);
        }
        // The screens read the accepted list under these names.
        data.tasks = data.currentTasks = data.quests = data.questList = accepted;
        SocialScreen screen = SocialScreen.getInstance();
        if (screen.getMode() == 63 && MessageBox.getInstance().isOpen(3)) {
            screen.entries = open;
            screen.showTask();
        }
    }

    /**
     * A quest's detail (action 1): title, level, description, objectives, gold, experience, kind
     * (1 accept, 2 finish), whether one reward must be chosen, the reward items; its teleport points
     * (action 2: map and points); or the log after abandoning it (action 3).
     */
    // MAP_ACTORS: the role's map (type, world), the NPCs and the other players near the own role; the map's choice starts again.
    private void onNpcMap(DataInputStream in) throws IOException {
        MapInfo.getInstance().mapType = in.readByte();
        MapInfo.getInstance().worldId = in.readInt();
        Scenes scene = Scenes.getInstance();
        scene.npcs.removeAllElements();
        scene.players.removeAllElements();
        for (int i = in.readByte(); i > 0; i--) {
            scene.npcs.addElement(readNpc(in));
        }
        for (int i = in.readByte(); i > 0; i--) {
            RoleInfo role = new RoleInfo();
            role.id = in.readInt();
            role.name = in.readUTF();
            role.level = in.readShort();
            role.x = in.readInt();
            role.y = in.readInt();
            scene.players.addElement(role);
        }
        NetworkManager.getInstance().selectedEntity = null;
        NetworkManager.getInstance().selectedIndex = 0;
    }

    // NPC_TALK: the NPC's dialog (screen mode 1): its words and the options it offers, one pack.
    private void onNpcTalk(DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        if (result != 0) {
            NetworkManager.getInstance().showMessage(message);
            return;
        }
        PendingAction data = PendingAction.getInstance();
        // A gold mail's sum (添加钱物) is not carried into what this dialog sends (form -100, -102).
        data.gold = 0;
        String name = in.readUTF();
        String text = in.readUTF();
        ItemPack pack = new ItemPack();
        pack.options = new String[in.readByte()];
        pack.itemIds = new short[pack.options.length];
        for (int i = 0; i < pack.options.length; i++) {
            pack.options[i] = in.readUTF();
            pack.itemIds[i] = in.readShort();
        }
        data.itemPacks = new Vector();
        data.itemPacks.addElement(pack);
        // The mail administrator's pack (800001): the dialog's confirm opens the mail form -42 by it,
        // whose mails go through this NPC.
        int mailPack = in.readInt();
        if (mailPack != 0) {
            ItemPack mail = new ItemPack();
            mail.itemId = mailPack;
            mail.slotIds = new int[] {mailPack};
            data.itemPacks.addElement(mail);
            data.packStack = new Vector();
            data.packStack.addElement(mail);
            data.slotIndex = 0;
            data.currentTarget = new MailTarget();
            data.currentTarget.targetId = data.currentNpc.id;
            data.currentTarget.targetName = name;
        }
        data.dialogTarget = data.currentNpc;
        data.dialogActive = true;
        data.showItemList = true;
        data.listReady = true;
        // The dialog page as popState (screen 11) and refresh read it when a shop opened from it is left.
        ForumPost page = new ForumPost();
        page.text = text;
        page.entries = pack.options;
        page.screenId = 11;
        data.posts = new Vector();
        data.posts.addElement(page);
        data.screenStack = new Vector();
        data.screenStack.addElement(page);
        data.notice = new ActivePanel();
        data.notice.setText(name, 0, GameConfig.screenWidth);
        MessageBox.getInstance().pushLayer((byte) 3);
        SocialScreen screen = SocialScreen.getInstance();
        screen.openDetail(name, text);
        screen.openList(pack.options, null, (byte) 0);
    }

    // NPC_DIALOG: what the chosen option of the NPC's dialog does: 0 words, 1 a quest to take (its view, -127).
    private void onNpcDialog(DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        if (result != 0) {
            NetworkManager.getInstance().showMessage(message);
            return;
        }
        switch (in.readByte()) {
            case 1:
                int questId = in.readInt();
                PendingAction.getInstance().questDetails = null;
                // back from the quest pops one level, to the dialog page
                PendingAction.getInstance().screenStack.addElement(new ForumPost());
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().requestQuestInfo((byte) 1, questId);
                Actions.getInstance().requestQuestInfo((byte) 2, questId);
                SocialScreen.getInstance().open((byte) -127, in.readUTF());
                break;
            case 2:
                // A name the NPC asks for (帮派名称: a new guild): form -100 sends it to the NPC
                // through its item pack (category, the item it takes).
                PendingAction data = PendingAction.getInstance();
                data.sceneTitle = in.readUTF();
                data.minNameLength = in.readByte();
                data.maxNameLength = in.readByte();
                ItemPack pack = new ItemPack();
                pack.category = in.readByte();
                pack.itemId = in.readInt();
                pack.slotIds = new int[] {pack.itemId};
                data.packStack = new Vector();
                data.packStack.addElement(pack);
                data.slotIndex = 0;
                data.currentTarget = new MailTarget();
                data.currentTarget.targetId = data.dialogTarget.id;
                MessageBox.getInstance().removeLayer(3);
                TextForm.getInstance().openNameInput("");
                break;
            case 3:
                // The NPC's shop (-39): asked for as 打开商店 asks for it.
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().openNpcShop();
                break;
            default:
                NetworkManager.getInstance().showMessage(message);
                break;
        }
    }

    // NPC_SHOP_OPEN: the NPC's gold shop (-39): its goods by tab above, the role's bag by kind below.
    private void onNpcShop(DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        if (result != 0) {
            NetworkManager.getInstance().showMessage(message);
            return;
        }
        PendingAction data = PendingAction.getInstance();
        String title = in.readUTF();
        data.topTabLabels = new String[in.readByte()];
        data.goldShopItems = new Hashtable();
        for (int t = 0; t < data.topTabLabels.length; t++) {
            data.topTabLabels[t] = in.readUTF();
            data.goldShopItems.put(new Integer(t), this.readNpcGoods(in));
        }
        data.bottomTabLabels = new String[in.readByte()];
        data.tabKeys = data.bottomTabLabels;
        data.tabSlotCounts = new byte[data.bottomTabLabels.length];
        data.tabItems = new Hashtable();
        for (int t = 0; t < data.bottomTabLabels.length; t++) {
            data.bottomTabLabels[t] = in.readUTF();
            data.tabSlotCounts[t] = in.readByte();
            data.tabItems.put(data.bottomTabLabels[t], this.readNpcGoods(in));
        }
        if (data.topTabBar == null) {
            data.topTabBar = new TabBar();
        }
        data.topTextArea = null;
        data.bottomTextArea = null;
        data.lastTitle = title;
        // Back from the shop pops two levels (the option, the shop) to the dialog page.
        if (!data.screenStack.isEmpty() && ((ForumPost) data.screenStack.lastElement()).screenId != 13) {
            data.screenStack.addElement(new ForumPost());
            ForumPost shop = new ForumPost();
            shop.screenId = 13;
            data.screenStack.addElement(shop);
        }
        if (!MessageBox.getInstance().isOpen(3)) {
            MessageBox.getInstance().pushLayer((byte) 3);
        }
        SocialScreen screen = SocialScreen.getInstance();
        screen.open((byte) -39, title);
        // open(-39) sets the goods area up as a text list (setText(topText)): the goods need the grid.
        data.topTextArea = new Button2(4, data.topTabBar.bottom, UiLayout.rightMargin, (GameConfig.screenHeight >> 1) - data.topTabBar.bottom, 16, true);
        // The key handlers, menus and the 114 confirm read the same bars, grids and tables under
        // other names: one object each.
        data.filterTabs = data.categoryTabs = data.topTabBar;
        data.subMenu = data.leftList = data.goldItemMenu = data.shopSelection = data.topTextArea;
        data.popupMenu = data.rightList = data.itemMenu = data.bottomTextArea;
        data.categoryTables = data.goldShopItems;
        data.tablesByKey = data.tabItems;
        data.tableKeys = data.tabKeys;
        data.topTextArea.setItems((Hashtable) data.goldShopItems.get(new Integer(0)));
        data.bottomTextArea.setActive(false);
        screen.onMenuCommand((byte) 2);
    }

    // Goods of an NPC shop tab or of a bag tab: slot -> Item.
    private Hashtable readNpcGoods(DataInputStream in) throws IOException {
        Hashtable table = new Hashtable();
        for (int i = in.readByte(); i > 0; i--) {
            Item item = new Item();
            item.slot = in.readByte();
            item.id = in.readShort();
            item.name = in.readUTF();
            item.description = in.readUTF();
            item.goldPrice = item.price = in.readInt();
            item.count = in.readShort();
            table.put(new Integer(item.slot), item);
        }
        return table;
    }

    // NPC_SHOP_BUY / NPC_SHOP_SELL: the message and the role's gold; the shop is shown again.
    private void onNpcShopTrade(DataInputStream in) throws IOException {
        byte result = in.readByte();
        NetworkManager.getInstance().showMessage(in.readUTF());
        Account.gold = in.readInt();
        if (result == 0) {
            Actions.getInstance().openNpcShop();
        }
    }

    private void onQuestInfo(DataInputStream in) throws IOException {
        PendingAction data = PendingAction.getInstance();
        SocialScreen screen = SocialScreen.getInstance();
        byte action = in.readByte();
        int id = in.readInt();
        byte result = in.readByte();
        String message = in.readUTF();
        if (result != 0) {
            NetworkManager.getInstance().showMessage(message);
            return;
        }
        if (action == 3) {
            NetworkManager.getInstance().showMessage(message);
            this.onQuestList(in);
            return;
        }
        if (action == 2) {
            Quest head = new Quest();
            head.id = in.readInt();
            head.targets = new int[in.readByte()];
            for (int i = 0; i < head.targets.length; i++) {
                head.targets[i] = in.readInt();
            }
            data.listItems = new Vector();
            data.listItems.addElement(head);
            return;
        }
        Character quest = new Character();
        quest.name = quest.title = in.readUTF();
        quest.level = in.readShort();
        quest.description = in.readUTF();
        int objectives = in.readByte();
        quest.objectives = new String[objectives];
        quest.finishedFlags = new int[objectives];
        quest.stateFlags = new int[objectives];
        for (int i = 0; i < objectives; i++) {
            quest.objectives[i] = in.readUTF();
            quest.finishedFlags[i] = quest.stateFlags[i] = in.readBoolean() ? 1 : 0;
        }
        quest.gold = in.readInt();
        quest.experience = in.readInt();
        quest.kind = in.readByte();
        boolean chooseOne = in.readBoolean();
        Hashtable items = new Hashtable();
        StringBuffer rewards = new StringBuffer();
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            Item item = new Item();
            item.id = in.readShort();
            item.name = item.description = in.readUTF();
            items.put(new Integer(i), item);
            rewards.append(i == 0 ? "" : "\u3001").append(item.name);
        }
        if (count > 0) {
            if (chooseOne) {
                quest.requiredItems = items;
            } else {
                quest.optionalItems = items;
            }
        }
        data.characterList = new Vector();
        data.characterList.addElement(quest);
        data.fromQuest = data.questViewRequested;
        data.questViewRequested = false;
        screen.queryKey = id;
        screen.selectedCategory = 0;
        if (screen.getMode() != -127) {
            return;
        }
        screen.setupMenu((short) 0);
        // The key handlers move the focus over the same reward rows as primaryList / secondaryList,
        // from the text first. A required reward is chosen on its row: until that row has the
        // focus, finishing is refused.
        data.primaryList = data.primaryButton;
        data.secondaryList = data.secondaryButton;
        data.pendingReward = data.secondaryButton;
        TextUtil.focusOnList = true;
        StringBuffer text = new StringBuffer();
        text.append("\u7b49\u7ea7\uff1a").append(quest.level).append('\n').append(quest.description);
        for (int i = 0; i < objectives; i++) {
            text.append('\n').append(quest.objectives[i]).append(quest.finishedFlags[i] == 1 ? "[\u7ec8]" : "");
        }
        if (screen.itemNames != null) {
            text.append('\n').append(screen.itemNames[0]);
        }
        if (count > 0) {
            text.append('\n').append(chooseOne ? "\u9009\u62e9\u5956\u52b1\uff1a" : "\u5956\u52b1\u7269\u54c1\uff1a").append(rewards);
        }
        screen.wrappedLines = TextUtil.wrap(text.toString(), TextUtil.getWidth() - 12);
    }

    /**
     * MAP, the map menu's (-4) answer: the action, result, message, then 1 the map's text (-90), 2
     * the role on that map (as a teleport), 3 the map's NPCs (-91), 4 the world's maps (state 4).
     */
    private void onMap(DataInputStream in) throws IOException {
        byte action = in.readByte();
        if (action == 2) {
            this.onQuestTeleport(in);
            return;
        }
        if (!this.onSocialResult(in)) {
            return;
        }
        PendingAction data = PendingAction.getInstance();
        if (action == 1 && DetailPopup.getInstance() != null) {
            DetailPopup.getInstance().setText(in.readUTF());
        } else if (action == 3) {
            Account.instance.npcMapId = in.readByte();
            Account.instance.npcArea = in.readInt();
            data.npcMap = new Hashtable();
            data.playerNames = new Vector();
            data.entryList = data.npcList = new Vector();
            for (int i = in.readByte(); i > 0; i--) {
                NpcData npc = readNpc(in);
                data.npcMap.put(new Integer(npc.id), npc);
                data.playerNames.addElement(new Integer(npc.id));
                data.npcList.addElement(npc.name);
            }
            SocialScreen screen = socialScreen(-91, -91);
            if (screen != null) {
                screen.open((byte) -91, "\u5730\u56fe");
            }
        } else if (action == 4) {
            Game game = Game.getInstance();
            game.worldMapId = in.readInt();
            game.worldMap = new Vector();
            for (int i = in.readByte(); i > 0; i--) {
                game.worldMap.addElement(readNpc(in));
            }
        }
    }

    // An NPC (id, name, x, y) of MAP_ACTORS and of a map's NPC list; also a map of the world map.
    private static NpcData readNpc(DataInputStream in) throws IOException {
        NpcData npc = new NpcData();
        npc.id = in.readInt();
        npc.name = in.readUTF();
        npc.x = in.readInt();
        npc.y = in.readInt();
        return npc;
    }

    // NPC_ROUTE: on the NPC's map (as a teleport), the walk to it (its place came with the NPC list, -91).
    private void onNpcRoute(DataInputStream in) throws IOException {
        this.onQuestTeleport(in);
        NpcData npc = (NpcData) PendingAction.getInstance().npcMap.get(new Integer(Account.instance.targetNpcId));
        if (GameConfig.mapId == Account.instance.npcMapId && Game.getInstance().hasNpc(npc.x, npc.y)) {
            Game.getInstance().startAutoWalk();
        }
    }

    // The teleport to a quest's map: result, message, then map and position; back on the map.
    private void onQuestTeleport(DataInputStream in) throws IOException {
        byte result = in.readByte();
        NetworkManager.getInstance().showMessage(in.readUTF());
        if (result == 0) {
            GameConfig.mapId = in.readByte();
            Account.current.x = in.readInt();
            Account.current.y = in.readInt();
            Game.getInstance().changeState((byte) 3);
        }
    }

    // ---- friends, blacklist, enemies, team, master, marriage ----

    // Result and message of a social request; the message is shown either way.
    private boolean onSocialResult(DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        if (message.length() > 0) {
            NetworkManager.getInstance().showMessage(message);
        }
        return result == 0;
    }

    // The menu screen when it is open in one of the modes, else null.
    private static SocialScreen socialScreen(int first, int second) {
        if (!MessageBox.getInstance().isOpen(3)) {
            return null;
        }
        SocialScreen screen = SocialScreen.getInstance();
        return screen.getMode() == first || screen.getMode() == second ? screen : null;
    }

    // A player row of the social lists: id, name, level, profession, online.
    private static Frame readSocialRow(DataInputStream in) throws IOException {
        Frame row = new Frame();
        row.id = in.readInt();
        row.name = in.readUTF();
        row.text = row.name;
        row.level = in.readShort();
        row.factionId = in.readByte();
        row.online = in.readBoolean();
        row.hasId = row.online;
        row.unlocked = row.online;
        return row;
    }

    // One page of the friend (1), blacklist (2) or enemy (3) list; an empty list is null.
    private void onSocialList(DataInputStream in) throws IOException {
        byte kind = in.readByte();
        byte page = in.readByte();
        in.readByte();
        int count = in.readByte();
        Vector rows = new Vector();
        for (int i = 0; i < count; i++) {
            rows.addElement(readSocialRow(in));
        }
        PendingAction.getInstance().listItems = rows.isEmpty() ? null : rows;
        PendingAction.getInstance().currentPage = page;
        SocialScreen screen = socialScreen(-30 - kind, -30 - kind);
        if (screen != null) {
            screen.setItems(screen.getMode(), rows);
            screen.listLoaded = true;
        }
    }

    // Player info (查看) into the open "人物资料" popup, or with the gender and ties into the info page (-6).
    private void onSocialPlayer(DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        if (result != 0) {
            if (DetailPopup.getInstance() != null) {
                DetailPopup.getInstance().setText(message);
            }
            return;
        }
        in.readInt();
        String name = in.readUTF();
        int level = in.readShort();
        int profession = in.readByte();
        int race = in.readByte();
        boolean online = in.readBoolean();
        if (socialScreen(-6, -6) != null) {
            // another player's info page (map menu -1, 查看)
            Faction target = new Faction();
            target.name = name;
            target.level = level;
            target.profession = profession;
            target.race = race;
            target.gender = in.readByte();
            target.guildName = in.readUTF();
            target.guildTitle = in.readUTF();
            target.spouse = in.readUTF();
            target.master = in.readUTF();
            target.apprentice = in.readUTF();
            PendingAction.getInstance().targetPlayer = target;
            SocialScreen.getInstance().buildInfoText(4);
        } else if (DetailPopup.getInstance() != null) {
            DetailPopup.getInstance().setText("昵称：" + name + "\n等级：" + level + "\n职业：" + Faction.nameOf(profession)
                    + "\n种族：" + (race == 1 ? "龙之传人" : "恶魔之子") + "\n状态：" + (online ? "在线" : "离线"));
        }
    }

    // The own team: role (0 none, 1 member, 2 assistant, 3 leader), then each member's row, role and squad (1, 2).
    private void onSocialTeam(DataInputStream in) throws IOException {
        Account.instance.teamRole = in.readByte();
        int count = in.readByte();
        Vector members = new Vector();
        PendingAction.boardCounts[0] = 0;
        PendingAction.boardCounts[1] = 0;
        for (int i = 0; i < count; i++) {
            Frame row = readSocialRow(in);
            row.role = in.readByte();
            row.category = in.readByte();
            row.group = row.category;
            PendingAction.boardCounts[row.category - 1]++;
            members.addElement(row);
        }
        PendingAction.getInstance().teamMembers = members.isEmpty() ? null : members;
        PendingAction.getInstance().boardData = PendingAction.getInstance().teamMembers;
        SocialScreen screen = socialScreen(35, 35);
        if (screen != null) {
            screen.setItems((byte) 35, PendingAction.getInstance().boardData);
        }
    }

    // The master screen: role (0 master, 1 apprentice), then each row and its list (1 master, 2 apprentices or fellows).
    private void onSocialMentors(DataInputStream in) throws IOException {
        int role = in.readByte();
        Account.instance.masterRole = role;
        Config.player.faction = role;
        int count = in.readByte();
        Vector rows = new Vector();
        PendingAction.rowCounts[0] = 0;
        PendingAction.rowCounts[1] = 0;
        // the 属性 page's 师傅 and 徒弟 (as CHARACTER_STATS sends them): row 1, and row 2 when the role is a master
        Config.player.master = "";
        Config.player.apprentice = "";
        for (int i = 0; i < count; i++) {
            Frame row = readSocialRow(in);
            row.category = in.readByte();
            row.subCategory = row.category;
            PendingAction.rowCounts[row.category - 1]++;
            rows.addElement(row);
            if (row.category == 1) {
                Config.player.master = row.name;
            } else if (role == 0) {
                Config.player.apprentice += (Config.player.apprentice.length() > 0 ? ", " : "") + row.name;
            }
        }
        PendingAction.slotFlags[0] = PendingAction.rowCounts[0];
        SocialScreen screen = socialScreen(-48, -48);
        if (screen != null) {
            screen.entries = rows;
            screen.listLoaded = true;
            screen.resetState3();
            screen.setCoords(1, 4, 2);
        }
    }

    // The marriage page: state (0 none, 1 lovers, 2 married) and the partner with the love values.
    private void onSocialMarriage(DataInputStream in) throws IOException {
        PendingAction data = PendingAction.getInstance();
        data.marriageState = in.readByte();
        RoleInfo partner = null;
        if (data.marriageState > 0) {
            partner = new RoleInfo();
            partner.id = in.readInt();
            partner.name = in.readUTF();
            partner.level = in.readShort();
            partner.profession = in.readByte();
            partner.race = in.readByte();
            partner.loveScore = in.readInt();
            partner.loveRank = in.readInt();
            partner.loveDays = in.readInt();
            partner.loveLevel = in.readInt();
            partner.relationType = data.marriageState;
        }
        data.spouseInfo = partner;
        data.spouse = partner;
        data.partner = partner;
        SocialScreen screen = socialScreen(-50, -50);
        if (screen != null) {
            screen.refreshPlayerCard();
        }
    }

    // Break-up, divorce (the marriage page again) or the teleport to the spouse (map, x, y).
    private void onSocialMarriageAction(DataInputStream in) throws IOException {
        if (in.readByte() == 4) {
            GameConfig.mapId = in.readByte();
            Account.current.x = in.readInt();
            Account.current.y = in.readInt();
            Game.getInstance().returnToGame();
        } else {
            this.onSocialMarriage(in);
        }
    }

    /**
     * The role's own stall (人物 -> 摆摊): its name, whether it is open, its size and goods; then the
     * stall screen (-35).
     */
    private void onStallPage(DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        if (result != 0) {
            NetworkManager.getInstance().showMessage(message);
            return;
        }
        PendingAction data = PendingAction.getInstance();
        SocialScreen.getInstance().shopName = in.readUTF();
        boolean open = in.readByte() == 1;
        if (Account.current != null) {
            Account.current.stallOpen = open;
        }
        data.maxStallItems = in.readByte();
        data.stallCells = in.readShort();
        data.bagSlotCount = in.readShort();
        java.util.Hashtable goods = new java.util.Hashtable();
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            Item item = new Item();
            item.slot = in.readByte();
            item.id = in.readShort();
            item.name = in.readUTF();
            item.description = in.readUTF();
            item.count = in.readShort();
            item.price = in.readInt();
            goods.put(new Integer(item.slot), item);
        }
        data.stallItems = goods.isEmpty() ? null : goods;
        Game.getInstance().openScreen((byte) -35, MenuText.attributeMenuNames[2]);
        // The stall's goods count, checked by 商品上架 against maxStallItems.
        SocialScreen.getInstance().itemCount2 = (short) count;
    }

    // Another player's stall (-72): its goods are read as shopItems (the menu) and stallItems (the grid, confirm 121).
    private void onStallView(DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        if (result != 0) {
            NetworkManager.getInstance().showMessage(message);
            return;
        }
        String name = in.readUTF();
        PendingAction.getInstance().stallCells = in.readShort();
        PendingAction.getInstance().bagSlotCount = in.readShort();
        java.util.Hashtable goods = new java.util.Hashtable();
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            Item item = new Item();
            item.slot = in.readByte();
            item.id = in.readShort();
            item.name = in.readUTF();
            item.description = in.readUTF();
            item.count = in.readShort();
            item.price = in.readInt();
            goods.put(new Integer(item.slot), item);
        }
        PendingAction.getInstance().shopItems = goods;
        PendingAction.getInstance().stallItems = goods;
        Game.getInstance().openScreen((byte) -72, name);
        SocialScreen.getInstance().bagMenu = SocialScreen.getInstance().cursor;
        SocialScreen.getInstance().refreshShop();
    }

    // Player trade: the answer to an invitation, an offer's answer or a confirmation (result, message).
    private void onTradeResult(DataInputStream in) throws IOException {
        in.readByte();
        String message = in.readUTF();
        if (message.length() > 0) {
            NetworkManager.getInstance().showMessage(message);
        }
    }

    // An invitation (to trade, to a team, a guild, a master or apprentice: its text) joins the offers list and is shown; the offers menu (-3) answers it.
    private void onTradeOffer(DataInputStream in) throws IOException {
        PendingAction data = PendingAction.getInstance();
        Item offer = new Item();
        offer.id = in.readShort();
        offer.name = in.readUTF();
        if (data.offerItems == null) {
            data.offerItems = new Vector();
        }
        data.offerItems.addElement(offer);
        ToastManager.getInstance().showOffer();
    }

    // The trade begins: the partner and the trade mode; the role's equipment bag is asked for.
    private void onTradeOpen(DataInputStream in) throws IOException {
        PendingAction data = PendingAction.getInstance();
        data.tradePartnerId = in.readInt();
        String name = in.readUTF();
        data.tradeMode = in.readByte();
        data.tradeItems = null;
        data.partnerTradeItems = null;
        ToastManager.getInstance().openTrade(name);
        NetworkManager.getInstance().setWaiting(true);
        Actions.getInstance().showFirstPage((byte) 1, (byte) 0, 0);
    }

    // The trade's state: the gold the role offers, the partner's gold, lock and goods.
    private void onTradeState(DataInputStream in) throws IOException {
        this.onTradeResult(in);
        ToastManager trade = ToastManager.getInstance();
        trade.tradeGold = in.readInt();
        trade.partnerGold = in.readInt();
        trade.partnerLocked = in.readByte() != 0;
        Hashtable goods = new Hashtable();
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            Item item = new Item();
            item.slot = in.readByte();
            item.id = in.readShort();
            item.name = in.readUTF();
            item.description = in.readUTF();
            item.color = in.readInt();
            item.count = in.readShort();
            goods.put(new Integer(item.slot), item);
        }
        PendingAction.getInstance().partnerTradeItems = goods;
        trade.refreshTrade();
    }

    // The goods and gold have changed hands, or a side cancelled: the message, the role's gold; the panel closes.
    private void onTradeEnd(DataInputStream in) throws IOException {
        this.onTradeResult(in);
        Account.gold = in.readInt();
        PendingAction.getInstance().tradeItems = null;
        PendingAction.getInstance().partnerTradeItems = null;
        ToastManager.getInstance().trading = false;
        MessageBox.getInstance().removeLayer(7);
    }

    // A stall purchase: the message and the role's gold; the buyer's bag half loads its tab again,
    // the seller's open stall (result 4) drops the sold slot.
    private void onStallBuy(DataInputStream in) throws IOException {
        byte result = in.readByte();
        NetworkManager.getInstance().showMessage(in.readUTF());
        Account.gold = in.readInt();
        if (result == 0) {
            PendingAction.getInstance().shopItems.remove(new Integer(SocialScreen.getInstance().cursor.getIndex()));
            SocialScreen.getInstance().cursorX = -1;
            SocialScreen.getInstance().updateSelection();
            SocialScreen.getInstance().refreshShop();
        } else if (result == 4 && socialScreen(-35, -35) != null) {
            // the sold slot leaves stallItems and the goods count drops; unlike a withdraw, an emptied
            // table stays (not null), and the open stall's fire still offers 关闭商店 alone
            PendingAction.getInstance().stallItems.remove(new Integer(in.readByte()));
            --SocialScreen.getInstance().itemCount2;
        }
    }

    // The bag items of one kind that can go on the stall.
    private void onStallTab(DataInputStream in) throws IOException {
        in.readByte();
        java.util.Hashtable items = new java.util.Hashtable();
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            Item item = new Item();
            short slot = in.readShort();
            item.slot = (byte) slot;
            item.id = in.readShort();
            item.name = in.readUTF();
            item.description = in.readUTF();
            item.color = in.readInt();
            item.count = in.readShort();
            item.bound = in.readByte();
            items.put(new Integer(slot), item);
        }
        PendingAction.getInstance().bagItems = items;
    }

    /**
     * One page of a forum board: the rows as the list paints them (entries) and the posts the
     * actions read (listItems), the page and the board; then the list screen (-85).
     */
    private void onForumPage(DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        if (result != 0) {
            NetworkManager.getInstance().showMessage(message);
            return;
        }
        PendingAction data = PendingAction.getInstance();
        data.forumId = in.readShort();
        data.currentPage = in.readShort();
        in.readShort();
        Vector rows = new Vector();
        Vector posts = new Vector();
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            ForumPost post = new ForumPost();
            post.id = in.readInt();
            post.author = in.readUTF();
            post.title = in.readUTF();
            MailEntry row = new MailEntry();
            row.sender = post.author;
            row.content = post.title;
            row.text = post.title;
            row.time = in.readUTF();
            in.readShort();
            rows.addElement(row);
            posts.addElement(post);
        }
        data.entries = rows;
        data.listItems = posts;
        Game.getInstance().openScreen((byte) -85, MenuText.phoneServiceNames[3]);
    }

    // A post with its replies (attachment rows), shown by the post view (-86), which can share it.
    private void onForumPost(DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        if (result != 0) {
            NetworkManager.getInstance().showMessage(message);
            return;
        }
        PendingAction data = PendingAction.getInstance();
        MailEntry post = new MailEntry();
        in.readInt();
        post.text = in.readUTF();
        post.sender = in.readUTF();
        post.content = in.readUTF();
        post.attachments = new Vector();
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            MailEntry reply = new MailEntry();
            reply.label = in.readUTF();
            reply.text = in.readUTF();
            reply.suffix = in.readUTF();
            post.attachments.addElement(reply);
        }
        data.currentMail = post;
        data.shareInfo = new ShareInfo();
        data.shareInfo.title = post.text;
        data.shareInfo.content = post.content;
        data.shareInfo.link = "";
        Game.getInstance().openScreen((byte) -86, post.text);
    }

    private void notifyLogin(short opcode, byte result, String message) {
        if (LoginScreen.current() != null) {
            LoginScreen.current().onReply(opcode, result, message);
        }
    }

    /**
     * A page of the bag: byte bag kind, short slot count, the worn items (byte slot,
     * item) and the bag's items (short slot, item, its parts' levels, its attribute ids and values).
     * The worn table goes by the names its readers use: the painter (equipment), the key handler
     * (rootOptions), refresh2 (equipItems) and ActionMenu (equippedItems). itemInfo holds what the
     * item menus of 36-39 ask of a slot, and what ItemTip shows of it.
     */
    private void onBagPage(DataInputStream in) throws IOException {
        PendingAction data = PendingAction.getInstance();
        in.readByte();
        data.bagSlotCount = in.readShort();
        Hashtable worn = new Hashtable();
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            byte slot = in.readByte();
            Item item = readItem(in);
            item.slot = slot;
            item.equipped = true;
            worn.put(new Integer(slot), item);
        }
        Hashtable bag = new Hashtable();
        Hashtable info = new Hashtable();
        count = in.readShort();
        for (int i = 0; i < count; i++) {
            short slot = in.readShort();
            Item item = readItem(in);
            item.slot = (byte) slot;
            bag.put(new Integer(slot), item);
            CharacterInfo entry = new CharacterInfo();
            entry.itemId = item.id;
            entry.name = item.name;
            entry.usable = item.usable != 0;
            entry.baseDescription = item.description;
            entry.category = item.equipType;
            entry.levels = new byte[in.readByte()];
            in.readFully(entry.levels);
            entry.attributes = new byte[in.readByte()];
            entry.attributeValues = new int[entry.attributes.length];
            for (int j = 0; j < entry.attributes.length; j++) {
                entry.attributes[j] = in.readByte();
                entry.attributeValues[j] = in.readInt();
            }
            info.put(new Integer(slot), entry);
        }
        data.equipment = worn;
        data.rootOptions = worn;
        data.equipItems = worn;
        data.equippedItems = worn;
        data.bagItems = bag;
        data.itemInfo = info;
        data.itemCount = bag.size();
    }

    // The answer to an item action (equip, use, discard, inlay): result, message, gold, then the bag page.
    private void onItemAction(DataInputStream in) throws IOException {
        in.readByte();
        NetworkManager.getInstance().showMessage(in.readUTF());
        Account.gold = in.readInt();
        this.onBagPage(in);
    }

    /**
     * The text of an item the screen asked for (Game.requestItemDetail): it becomes the item's
     * description and fills the detail popup that waits for it.
     */
    private void onItemDetail(DataInputStream in) throws IOException {
        short id = in.readShort();
        in.readUTF();
        String text = in.readUTF();
        Game game = Game.getInstance();
        if (!(game.pendingRequest instanceof Hashtable)) {
            return;
        }
        Item item = (Item) ((Hashtable) game.pendingRequest).get(new Integer(game.pendingKey));
        if (item == null || item.id != id) {
            return;
        }
        item.description = text;
        game.pendingRequest = null;
        PendingAction.getInstance().detailRequested = false;
        if (DetailPopup.getInstance() != null) {
            DetailPopup.getInstance().setText(text);
        }
    }

    // The gold each next hole costs, by the holes already punched.
    private void onPunchInfo(DataInputStream in) throws IOException {
        int[] costs = new int[in.readByte()];
        for (int i = 0; i < costs.length; i++) {
            costs[i] = in.readInt();
        }
        PendingAction.getInstance().punchCosts = costs;
        PendingAction.punchInfoLoaded = true;
    }

    // What another player wears: int player id, byte count, (byte slot, item).
    private void onViewEquipment(DataInputStream in) throws IOException {
        in.readInt();
        Hashtable worn = new Hashtable();
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            byte slot = in.readByte();
            Item item = readItem(in);
            item.slot = slot;
            item.equipped = true;
            worn.put(new Integer(slot), item);
        }
        PendingAction.getInstance().viewedEquipment = worn;
    }

    /**
     * The role's skill points and skills. The skill page draws baseSkills (split
     * into activeSkills / passiveSkills by kind); its menu and the upgrade confirm read the costs
     * of the same rows from skillList (active) and secondSkillList (passive), in the same order.
     */
    private void onSkillList(DataInputStream in) throws IOException {
        PendingAction data = PendingAction.getInstance();
        int points = in.readShort();
        if (Account.current != null) {
            Account.current.skillPoints = points;
        }
        Vector skills = new Vector();
        Vector active = new Vector();
        Vector passive = new Vector();
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            Skill skill = new Skill();
            Product costs = new Product();
            costs.id = in.readInt();
            skill.id = (short) costs.id;
            skill.name = in.readUTF();
            skill.kind = in.readByte();
            costs.level = in.readByte();
            int maxLevel = in.readByte();
            costs.skillPointCost = in.readShort();
            costs.goldCost = in.readInt();
            skill.description = in.readUTF();
            costs.passive = skill.kind == 2;
            skill.equipped = costs.passive;
            skill.count = (short) costs.level;
            skill.timeLeft = -1;
            skill.currentLevelText = costs.level + "/" + maxLevel + "\u7ea7 " + skill.description;
            skill.nextLevelText = costs.level < maxLevel ? (costs.level + 1) + "\u7ea7: " + costs.skillPointCost
                    + "\u6280\u80fd\u70b9, " + costs.goldCost + "\u91d1\u5e01" : "\u5df2\u8fbe\u6700\u9ad8\u7b49\u7ea7";
            skills.addElement(skill);
            (costs.passive ? passive : active).addElement(costs);
        }
        data.baseSkills = skills;
        data.extraSkills = null;
        data.skillList = active;
        data.secondSkillList = passive;
        // the three skill-book slots: drawn and viewed from skillSlots, the menu asks bookSlots
        Vector slots = new Vector(3);
        Vector books = new Vector(3);
        for (int i = 0; i < 3; i++) {
            Item book = new Item();
            CharacterInfo info = new CharacterInfo();
            book.id = in.readShort();
            book.name = in.readUTF();
            book.description = in.readUTF();
            book.kind = book.id == 0 ? 0 : 1;
            book.state = book.kind;
            info.itemId = book.id;
            info.name = book.name;
            slots.addElement(book);
            books.addElement(info);
        }
        data.skillSlots = slots;
        data.bookSlots = books;
        if (SocialScreen.instance != null && SocialScreen.instance.mode == 61) {
            SocialScreen.instance.refreshLists();
            if (SocialScreen.instance.tabIndex2 == 2) {
                SocialScreen.instance.checkDefaults();
            }
        }
    }

    /**
     * The role's values for the character panel (Inventory.writeStats): into
     * Config.player, the buffs and debuffs (name, seconds) into Config.instance, then the role's ties
     * (Social.writeTies) into Config.player. An open panel (-7) shows them again on its current tab.
     */
    private void onCharacterStats(DataInputStream in) throws IOException {
        Faction p = Config.player;
        p.hp = in.readInt();
        p.maxHp = in.readInt();
        p.mp = in.readInt();
        p.maxMp = in.readInt();
        p.exp = in.readInt();
        p.maxExp = in.readInt();
        p.strength = in.readInt();
        p.agility = in.readInt();
        p.stamina = in.readInt();
        p.intellect = in.readInt();
        p.spirit = in.readInt();
        p.luck = in.readInt();
        p.attackMin = in.readInt();
        p.attackMax = in.readInt();
        p.attackSpeed = in.readInt();
        p.critRate = in.readInt();
        p.hitRate = in.readInt();
        p.dodgeRate = in.readInt();
        p.defense = in.readInt();
        p.magicAttack = in.readInt();
        p.magicCrit = in.readInt();
        p.magicHit = in.readInt();
        p.holyResist = in.readInt();
        p.shadowResist = in.readInt();
        p.natureResist = in.readInt();
        p.frostResist = in.readInt();
        p.fireResist = in.readInt();
        p.killCount = in.readInt();
        p.deathCount = in.readInt();
        p.duelWins = in.readInt();
        p.duelCount = in.readInt();
        int count = in.readByte();
        byte[] kinds = new byte[count];
        String[] names = new String[count];
        int[] seconds = new int[count];
        int buffCount = 0;
        for (int i = 0; i < count; i++) {
            kinds[i] = in.readByte();
            names[i] = in.readUTF();
            seconds[i] = in.readInt();
            if (kinds[i] == 1) {
                buffCount++;
            }
        }
        Config c = Config.instance;
        c.buffNames = new String[buffCount][];
        c.buffTimes = new int[buffCount][];
        c.debuffNames = new String[count - buffCount][];
        c.debuffTimes = new int[count - buffCount][];
        for (int i = 0, b = 0, d = 0; i < count; i++) {
            // a row of the panel: names [name, key], times [kind, milliseconds]
            String[] row = {names[i], names[i] + seconds[i]};
            int[] time = {kinds[i], seconds[i] * 1000};
            if (kinds[i] == 1) {
                c.buffNames[b] = row;
                c.buffTimes[b++] = time;
            } else {
                c.debuffNames[d] = row;
                c.debuffTimes[d++] = time;
            }
        }
        p.guildTitle = in.readUTF();
        p.spouse = in.readUTF();
        p.master = in.readUTF();
        p.apprentice = in.readUTF();
        if (SocialScreen.instance != null && SocialScreen.instance.mode == -7) {
            SocialScreen.instance.relayout();
        }
    }

    // The shortcut bar as the server keeps it (after a binding, and on entering the game): byte count, (byte slot, byte kind, int id).
    private void onShortcutBar(DataInputStream in) throws IOException {
        MenuManager bar = MenuManager.getInstance();
        for (int i = 0; i < bar.slotKinds.length; i++) {
            bar.slotKinds[i] = 0;
            bar.slotIds[i] = 0;
        }
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            int slot = in.readByte();
            byte kind = in.readByte();
            int id = in.readInt();
            if (slot >= 0 && slot < bar.slotKinds.length) {
                bar.slotKinds[slot] = kind;
                bar.slotIds[slot] = id;
            }
        }
    }

    // The answer to a skill upgrade or reset: result, message, the role's gold, the skill list.
    private void onSkillChange(DataInputStream in) throws IOException {
        in.readByte();
        NetworkManager.getInstance().showMessage(in.readUTF());
        Account.gold = in.readInt();
        this.onSkillList(in);
    }

    // An item as Inventory.writeItem sends it.
    static Item readItem(DataInputStream in) throws IOException {
        Item item = new Item();
        item.id = in.readShort();
        item.name = in.readUTF();
        item.description = in.readUTF();
        item.color = in.readInt();
        item.count = in.readShort();
        item.armorType = in.readByte();
        item.equipType = in.readByte();
        item.requiredLevel = in.readShort();
        item.bindType = in.readByte();
        item.bound = in.readByte();
        item.usable = in.readByte();
        item.quality = 1;
        item.sockets = new byte[in.readByte()];
        in.readFully(item.sockets);
        return item;
    }

    // A character as the server sends it: id, name, level, profession, gender, race.
    static RoleInfo readRole(DataInputStream in) throws IOException {
        RoleInfo role = new RoleInfo();
        role.id = in.readInt();
        role.name = in.readUTF();
        role.level = in.readShort();
        role.profession = in.readByte();
        role.gender = in.readByte();
        role.race = in.readByte();
        return role;
    }
}
