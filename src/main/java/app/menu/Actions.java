/*
 * Builds and sends the client's requests as binary frames. Each request method calls begin with an
 * opcode, which hands back a DataOutputStream from ServerConnection.beginPacket. It then writes
 * its arguments in a fixed order using DataOutputStream's big-endian encodings and ends with
 * flush, which calls ServerConnection.flushIfIdle. Every string argument passes through text, so a
 * null goes out as an empty string. The login path keeps state across calls: sendLogin remembers
 * the account, password and mode, connectLogin opens the login connection, and onReconnect replays
 * the remembered login on the server a reply named. The one shared instance is created lazily;
 * Static registers the class under index 44, and cinitclone and clears drop the instance.
 */
package app.menu;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The game client's request senders (index 44). Each request writes its opcode and arguments
 * with ServerConnection.beginPacket and flushes the frame; the opcode table below is the one
 * protocol, and the server answers each request with a frame of the same opcode, which
 * ReplyDispatcher reads. connected is true once the game server has accepted the login.
 */
public class Actions {
    /**
     * Opcodes are shorts whose high byte names a group and whose low byte numbers the request
     * within it, so MAIL_DELETE 0x050A is request 10 of group 5. HEARTBEAT, 5120 or 0x1400, sits
     * outside the groups 0x01 to 0x0C used below, and no method in this class writes it.
     */
    public static final short HEARTBEAT = 5120;
    // 0x01 account and login
    public static final short LOGIN = 0x0101;
    public static final short LOGIN_MODE = 0x0102;
    public static final short REGISTER = 0x0103;
    public static final short REGISTER_PHONE = 0x0104;
    public static final short RECOVER_PASSWORD = 0x0105;
    public static final short CHANGE_PASSWORD = 0x0106;
    public static final short RETURN_TO_LOGIN = 0x0107;
    public static final short CREATE_CHARACTER = 0x0108;
    public static final short ENTER_GAME = 0x0109;
    // 0x02 relations, other players
    public static final short CONTACT = 0x0201;
    public static final short PLAYER_INFO = 0x0202;
    public static final short VIEW_EQUIPMENT = 0x0203;
    public static final short DUEL = 0x0204;
    public static final short MENTOR = 0x0205;
    public static final short MARRIAGE = 0x0206;
    public static final short MARRIAGE_BY_NAME = 0x0207;
    public static final short SOCIAL_PAGE = 0x0208;
    // 0x03 team
    public static final short TEAM_INVITE = 0x0301;
    public static final short TEAM_ACTION = 0x0302;
    public static final short TEAM_LEAVE = 0x0303;
    // team: sent by the server after ENTER_GAME, no request: the role's team
    public static final short TEAM_STATE = 0x0304;
    // 0x04 guild
    public static final short GUILD_OPEN = 0x0401;
    public static final short GUILD_ACTION = 0x0402;
    public static final short GUILD_INVITE = 0x0403;
    // guild: sent by the server after ENTER_GAME, the role's guild name, rank and level
    public static final short GUILD_INFO = 0x0404;
    // 0x05 mail
    public static final short MAIL_LIST = 0x0501;
    public static final short MAIL_REFRESH = 0x0502;
    public static final short MAIL_SEND = 0x0503;
    public static final short MAIL_ITEM = 0x0504;
    public static final short MAIL_SLOT_ITEM = 0x0505;
    public static final short MAIL_GOLD = 0x0506;
    public static final short MAIL_GIFT = 0x0507;
    public static final short ITEM_PANEL = 0x0508;
    public static final short FORM_REQUEST = 0x0509;
    public static final short MAIL_DELETE = 0x050A;
    // 0x06 chat, forum, GM
    public static final short CHAT = 0x0601;
    public static final short CHAT_WORLD = 0x0602;
    public static final short FORUM_OPEN = 0x0603;
    public static final short FORUM_VIEW = 0x0604;
    public static final short FORUM_POST = 0x0605;
    public static final short GM_HELP = 0x0606;
    public static final short GM_REPLY = 0x0607;
    public static final short ANSWER = 0x0608;
    // 0x07 items, bag, equipment
    public static final short BAG_EQUIPMENT = 0x0701;
    public static final short BAG_ITEMS = 0x0702;
    public static final short BAG_MATERIALS = 0x0703;
    public static final short BAG_QUEST_ITEMS = 0x0704;
    public static final short BAG_SPECIAL_ITEMS = 0x0705;
    public static final short EQUIP = 0x0706;
    public static final short USE_ITEM = 0x0707;
    public static final short USE_SPECIAL_ITEM = 0x0708;
    public static final short ITEM_OPTION = 0x0709;
    public static final short ITEM_LINK = 0x070A;
    public static final short TRANSFER_ITEM = 0x070B;
    public static final short PUNCH_INFO = 0x070C;
    public static final short INLAY_ITEMS = 0x070D;
    public static final short INLAY = 0x070E;
    public static final short INLAY_SKILL_BOOK = 0x070F;
    /**
     * DISCARD takes 0x0713 because 0x0710, 0x0711 and 0x0712 belong to ITEM_ACTION, ITEM_DETAIL
     * and ITEM_VARIANT, which are declared further down. A new item opcode has to avoid all four
     * values, since replies are told apart by opcode.
     */
    public static final short DISCARD = 0x0713;
    // 0x08 shops, trade, stall, payment
    public static final short STORE_OPEN = 0x0801;
    public static final short STORE_CATEGORY = 0x0802;
    public static final short RECHARGE_RECORDS = 0x0803;
    public static final short BAG_EXPAND = 0x0804;
    public static final short PAYMENT = 0x0805;
    public static final short PAYMENT_NO_CODE = 0x0806;
    public static final short PAY_CARD = 0x0807;
    public static final short NPC_SHOP_OPEN = 0x0808;
    public static final short NPC_SHOP_PAGE = 0x0809;
    public static final short STALL_OPEN = 0x080A;
    public static final short STALL_WITHDRAW = 0x080B;
    public static final short TRADE = 0x080C;
    public static final short TRADE_ADD = 0x080D;
    public static final short TRADE_REMOVE = 0x080E;
    public static final short TRADE_LOCK = 0x080F;
    public static final short OFFER_RESPONSE = 0x0810;
    /**
     * POINT_BUY is 0x0812 because 0x0811 is STALL_TAB, declared further down among the TaskManager
     * opcodes.
     */
    public static final short POINT_BUY = 0x0812;
    public static final short NPC_SHOP_BUY = 0x0813;
    public static final short NPC_SHOP_SELL = 0x0814;
    public static final short STALL_BUY = 0x0815;
    public static final short TRADE_GOLD = 0x0816;
    public static final short STALL_CLOSE = 0x0817;
    // shops: sent by the server after ENTER_GAME, no request
    public static final short POINT_SHOP = 0x0818; // the point shop's tabs and tab 0, the role's points, bag expansions
    // 0x09 character, skills, settings
    public static final short CHARACTER_PAGE = 0x0901;
    public static final short CHARACTER_DETAIL = 0x0902;
    public static final short EXTRA_PAGE = 0x0903;
    public static final short PANEL = 0x0904;
    public static final short SETTINGS = 0x0905;
    public static final short TEXT_INPUT = 0x0906;
    public static final short SHORTCUT = 0x0907;
    public static final short SKILL_RESET = 0x0908;
    public static final short SKILL_UPGRADE = 0x0909;
    // skills: sent by the server after ENTER_GAME, no request
    public static final short SKILL_LIST = 0x090A; // the role's skill points and skills
    public static final short CHARACTER_STATS = 0x090B; // requestStats (the character panel's tab), also sent after ENTER_GAME
    // 0x0A map, npc, quests
    public static final short MAP = 0x0A01;
    public static final short NPC_ROUTE = 0x0A02;
    public static final short NPC_TALK = 0x0A03;
    public static final short NPC_DIALOG = 0x0A04;
    public static final short INVITE_ACCEPT = 0x0A05;
    public static final short TELEPORT = 0x0A06;
    public static final short QUEST_TELEPORT = 0x0A07;
    public static final short QUEST_INFO = 0x0A08;
    public static final short QUEST_LIST = 0x0A09;
    public static final short UNSTUCK = 0x0A0A;
    // 0x07 more item requests (MenuManager, SocialScreen.requestItem)
    public static final short ITEM_DETAIL = 0x0711;
    public static final short ITEM_VARIANT = 0x0712;
    // sent by TaskManager and Requests
    public static final short RELATION_LIST = 0x0209; // TaskManager.request(byte, byte, String): the friend / blacklist / enemy list
    public static final short MENTOR_LIST = 0x020A; // TaskManager.requestList: master and apprentices
    public static final short ITEM_ACTION = 0x0710; // TaskManager.sendItemAction
    public static final short STALL_TAB = 0x0811; // TaskManager.requestTab: one tab of the stall
    public static final short NPC_REQUEST = 0x0A0B; // TaskManager.sendRequest: the last step of an NPC dialog
    public static final short RANKING = 0x0B01; // TaskManager.request(5 bytes): one ranking list
    // map and NPCs: sent by the server after ENTER_GAME and when a role enters the map, no request
    public static final short MAP_ACTORS = 0x0A0C; // the NPCs and the other players near the own role
    public static final short RANKING_SORTED = 0x0B02; // TaskManager.requestSortedList
    public static final short ENTRY_DELETE = 0x0C01; // Requests.sendDelete
    public static final short ENTRY_MOVE = 0x0C02; // Requests.sendMove
    // another player's stall (gap-trade): the answer to NPC_SHOP_OPEN when the chosen one on the map is a player
    public static final short STALL_VIEW = 0x0A0D;
    // player trade (trade): sent by the server to the players of a trade, no request
    public static final short TRADE_OFFER = 0x0820; // an invitation to trade (the offers list, menu -3)
    public static final short TRADE_OPEN = 0x0821; // the trade begins: the partner, the trade mode
    public static final short TRADE_STATE = 0x0822; // after each change: the gold offered, the partner's gold, lock, goods
    public static final short TRADE_END = 0x0823; // the trade ends: the goods and gold have changed hands, or it was cancelled
    /**
     * Created by the first getInstance call and set back to null by cinitclone and clears, so the
     * next getInstance starts a fresh instance.
     */
    private static Actions instance;
    /**
     * This class only clears it, in connectLogin, so each new login attempt starts as not
     * connected.
     */
    public boolean connected;
    /**
     * The last login written by sendLogin, kept so onReconnect can repeat it on the game server.
     * Before any sendLogin these are null, null and 0, which text turns into two empty strings and
     * a mode byte of 0.
     */
    private String account;
    private String password;
    private byte loginMode;

    static {
        Static.regClass(44);
        cinitclone();
    }

    /**
     * Returns the shared sender and creates it when cinitclone or clears left it null. A new
     * instance has connected false and no stored login.
     */
    public static Actions getInstance() {
        if (instance == null) {
            instance = new Actions();
        }
        return instance;
    }

    /**
     * Opens the login connection: HTTP (type 2) to ServerConfig.loginAddress(). The login sent
     * there is answered with the game server's address, where onReconnect logs in again.
     */
    public void connectLogin() {
        // Reset before the new connection opens, so the flag does not keep the state of a previous
        // login.
        this.connected = false;
        ServerConnection connection = ServerConnection.getInstance();
        // Only an open session is closed; with none, connect runs at once.
        if (connection.currentSession != null) {
            // e.g. the game server's socket after 换角色: it stops before the login connection starts.
            connection.closeSession(connection.currentSession);
        }
        // Type 2 selects HTTP, as the method's comment says. The address is read from ServerConfig
        // on every call, not stored here.
        connection.connect((byte) 2, ServerConfig.loginAddress());
    }

    // After ServerConnection has moved to the server a reply named, the login is sent there.
    public void onReconnect() {
        // Replays the credentials from the last sendLogin; sendLogin stores the same three values
        // again before writing them.
        this.sendLogin(this.account, this.password, this.loginMode);
    }

    /**
     * The getInstance result is not used, and beginPacket is called statically. Callers must write
     * their fields into the returned stream in the order the server reads them, and then call
     * flush.
     */
    static DataOutputStream begin(short opcode) {
        ServerConnection.getInstance();
        return ServerConnection.beginPacket(opcode);
    }

    /**
     * Static, but the request methods call it through this. It hands the frame built since begin
     * to ServerConnection.flushIfIdle.
     */
    static void flush() {
        ServerConnection.getInstance().flushIfIdle();
    }

    /**
     * DataOutputStream.writeUTF throws NullPointerException on a null string, so every string
     * field goes through here. A null is sent as the empty string, which writeUTF encodes as a
     * two-byte length of zero.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * The arguments are stored before anything is written, so onReconnect can replay them even if
     * a write fails. Frame: UTF account, UTF password, byte mode.
     */
    public void sendLogin(String account, String password, byte mode) {
        this.account = account;
        this.password = password;
        this.loginMode = mode;
        DataOutputStream out = begin(LOGIN);
        try {
            out.writeUTF(text(account));
            out.writeUTF(text(password));
            out.writeByte(mode);
        } catch (IOException e) {
            // writeUTF throws UTFDataFormatException, an IOException, when a string encodes to
            // more than 65535 bytes. Here the exception is only printed, and the flush after the
            // try still runs with the fields written up to that point. The other request methods
            // handle it the same way.
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: a single mode byte. Unlike sendLogin, this does not change the stored loginMode, so a
     * later onReconnect still sends the mode of the last sendLogin.
     */
    public void sendLoginMode(byte mode) {
        DataOutputStream out = begin(LOGIN_MODE);
        try {
            out.writeByte(mode);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: account, password and phone as UTF strings in that order. registerPhone writes the
     * same three fields under REGISTER_PHONE.
     */
    public void sendRegister(String account, String password, String phone) {
        DataOutputStream out = begin(REGISTER);
        try {
            out.writeUTF(text(account));
            out.writeUTF(text(password));
            out.writeUTF(text(phone));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    public void registerPhone(String account, String password, String phone) {
        DataOutputStream out = begin(REGISTER_PHONE);
        try {
            out.writeUTF(text(account));
            out.writeUTF(text(password));
            out.writeUTF(text(phone));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Only the account name is sent.
     */
    public void recoverPassword(String account) {
        DataOutputStream out = begin(RECOVER_PASSWORD);
        try {
            out.writeUTF(text(account));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: account, then the old password, then the new one, all UTF.
     */
    public void changePassword(String account, String oldPassword, String newPassword) {
        DataOutputStream out = begin(CHANGE_PASSWORD);
        try {
            out.writeUTF(text(account));
            out.writeUTF(text(oldPassword));
            out.writeUTF(text(newPassword));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * RETURN_TO_LOGIN has no payload, so the stream from begin is not kept; only the opcode goes
     * out.
     */
    public void returnToLogin() {
        begin(RETURN_TO_LOGIN);
        this.flush();
    }

    /**
     * Frame: UTF nickname, byte profession, byte gender.
     */
    public void createCharacter(String nickname, byte profession, byte gender) {
        DataOutputStream out = begin(CREATE_CHARACTER);
        try {
            out.writeUTF(text(nickname));
            out.writeByte(profession);
            out.writeByte(gender);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * The character id goes out as a four-byte int and is the whole payload.
     */
    public void enterGame(int characterId) {
        DataOutputStream out = begin(ENTER_GAME);
        try {
            out.writeInt(characterId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: byte action, byte kind, UTF name; the contact is named, not numbered.
     */
    public void contactRequest(byte action, byte kind, String name) {
        DataOutputStream out = begin(CONTACT);
        try {
            out.writeByte(action);
            out.writeByte(kind);
            out.writeUTF(text(name));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: byte by, int playerId, UTF name. Both identifiers are written on every call,
     * whichever one by selects.
     */
    public void requestPlayerInfo(byte by, int playerId, String name) {
        DataOutputStream out = begin(PLAYER_INFO);
        try {
            out.writeByte(by);
            out.writeInt(playerId);
            out.writeUTF(text(name));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    public void requestPlayerByName(String name) {
        // Calls requestPlayerInfo with by set to 2 and the id field filled with 0; the name is
        // written as given.
        this.requestPlayerInfo((byte) 2, 0, name);
    }

    public void viewEquipment(int playerId) {
        DataOutputStream out = begin(VIEW_EQUIPMENT);
        try {
            out.writeInt(playerId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: int playerId first, then the action byte. mentorRequest writes the same two fields in
     * the reverse order, action byte first.
     */
    public void requestDuel(int playerId, byte action) {
        DataOutputStream out = begin(DUEL);
        try {
            out.writeInt(playerId);
            out.writeByte(action);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: byte action, then int playerId.
     */
    public void mentorRequest(byte action, int playerId) {
        DataOutputStream out = begin(MENTOR);
        try {
            out.writeByte(action);
            out.writeInt(playerId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: a single action byte.
     */
    public void marriageAction(byte action) {
        DataOutputStream out = begin(MARRIAGE);
        try {
            out.writeByte(action);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Writes under MARRIAGE_BY_NAME: byte action, then UTF name.
     */
    public void renameGuild(byte action, String name) {
        DataOutputStream out = begin(MARRIAGE_BY_NAME);
        try {
            out.writeByte(action);
            out.writeUTF(text(name));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: a single page byte.
     */
    public void openSocialPage(byte page) {
        DataOutputStream out = begin(SOCIAL_PAGE);
        try {
            out.writeByte(page);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Invites by name only: a single UTF string.
     */
    public void inviteToTeam(String name) {
        DataOutputStream out = begin(TEAM_INVITE);
        try {
            out.writeUTF(text(name));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: byte action, int memberId.
     */
    public void teamAction(byte action, int memberId) {
        DataOutputStream out = begin(TEAM_ACTION);
        try {
            out.writeByte(action);
            out.writeInt(memberId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * TEAM_LEAVE has no payload.
     */
    public void leaveTeam() {
        begin(TEAM_LEAVE);
        this.flush();
    }

    /**
     * Frame: byte action, byte page, int guildId.
     */
    public void openGuild(byte action, byte page, int guildId) {
        DataOutputStream out = begin(GUILD_OPEN);
        try {
            out.writeByte(action);
            out.writeByte(page);
            out.writeInt(guildId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: byte action, byte rank, int memberId.
     */
    public void guildRequest(byte action, byte rank, int memberId) {
        DataOutputStream out = begin(GUILD_ACTION);
        try {
            out.writeByte(action);
            out.writeByte(rank);
            out.writeInt(memberId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: a single UTF name, the same layout as inviteToTeam under GUILD_INVITE.
     */
    public void inviteToGuild(String name) {
        DataOutputStream out = begin(GUILD_INVITE);
        try {
            out.writeUTF(text(name));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Drops the cached list in PendingAction first, then sends MAIL_LIST with no payload.
     */
    public void resetList() {
        // The mailbox opens empty; the reply fills it.
        PendingAction.getInstance().listItems = null;
        begin(MAIL_LIST);
        this.flush();
    }

    /**
     * Frame: a single int, the target id.
     */
    public void refreshMailbox(int targetId) {
        DataOutputStream out = begin(MAIL_REFRESH);
        try {
            out.writeInt(targetId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: recipient, title and content, each a UTF string.
     */
    public void sendMail(String recipient, String title, String content) {
        DataOutputStream out = begin(MAIL_SEND);
        try {
            out.writeUTF(text(recipient));
            out.writeUTF(text(title));
            out.writeUTF(text(content));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Item mail: int targetId, byte category, int itemId, UTF recipient. The next three senders
     * extend this layout: sendSlotItemMail adds a slot byte after itemId, sendGoldMail adds int
     * gold plus title and content, and sendGiftMail inserts senderId and serverId before gold.
     */
    public void sendItemMail(int targetId, byte category, int itemId, String recipient) {
        DataOutputStream out = begin(MAIL_ITEM);
        try {
            out.writeInt(targetId);
            out.writeByte(category);
            out.writeInt(itemId);
            out.writeUTF(text(recipient));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    public void sendSlotItemMail(int targetId, byte category, int itemId, byte slot, String recipient) {
        DataOutputStream out = begin(MAIL_SLOT_ITEM);
        try {
            out.writeInt(targetId);
            out.writeByte(category);
            out.writeInt(itemId);
            out.writeByte(slot);
            out.writeUTF(text(recipient));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Before the strings this frame holds 4 + 1 + 4 + 1 + 4 = 14 bytes. Each UTF string then adds
     * two length bytes plus its encoded text.
     */
    public void sendGoldMail(int targetId, byte category, int itemId, byte slot, int gold, String recipient, String title, String content) {
        DataOutputStream out = begin(MAIL_GOLD);
        try {
            out.writeInt(targetId);
            out.writeByte(category);
            out.writeInt(itemId);
            out.writeByte(slot);
            out.writeInt(gold);
            out.writeUTF(text(recipient));
            out.writeUTF(text(title));
            out.writeUTF(text(content));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * The same as sendGoldMail, with int senderId and int serverId between slot and gold, which
     * makes 22 bytes before the three strings.
     */
    public void sendGiftMail(int targetId, byte category, int itemId, byte slot, int senderId, int serverId, int gold, String recipient, String title, String content) {
        DataOutputStream out = begin(MAIL_GIFT);
        try {
            out.writeInt(targetId);
            out.writeByte(category);
            out.writeInt(itemId);
            out.writeByte(slot);
            out.writeInt(senderId);
            out.writeInt(serverId);
            out.writeInt(gold);
            out.writeUTF(text(recipient));
            out.writeUTF(text(title));
            out.writeUTF(text(content));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: int targetId, byte page, int panelId.
     */
    public void requestItemPanel(int targetId, byte page, int panelId) {
        DataOutputStream out = begin(ITEM_PANEL);
        try {
            out.writeInt(targetId);
            out.writeByte(page);
            out.writeInt(panelId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * FORM_REQUEST carries int targetId, byte kind, int itemId and byte slot, then three UTF
     * strings. Any null among the strings is sent as empty.
     */
    public void sendRequest(int targetId, byte kind, int itemId, byte slot, String first, String second, String content) {
        DataOutputStream out = begin(FORM_REQUEST);
        try {
            out.writeInt(targetId);
            out.writeByte(kind);
            out.writeInt(itemId);
            out.writeByte(slot);
            out.writeUTF(text(first));
            out.writeUTF(text(second));
            out.writeUTF(text(content));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: a single int, the mail id.
     */
    public void deleteMail(int mailId) {
        DataOutputStream out = begin(MAIL_DELETE);
        try {
            out.writeInt(mailId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: UTF content, byte channel, UTF recipient. The recipient field is written on every
     * call, as an empty string when it is null.
     */
    public void sendChat(String content, byte channel, String recipient) {
        DataOutputStream out = begin(CHAT);
        try {
            out.writeUTF(text(content));
            out.writeByte(channel);
            out.writeUTF(text(recipient));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * World chat carries only the content string.
     */
    public void sendWorldMessage(String content) {
        DataOutputStream out = begin(CHAT_WORLD);
        try {
            out.writeUTF(text(content));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: UTF channel name, then a short page number.
     */
    public void openWithChannel(String channel, short page) {
        DataOutputStream out = begin(FORUM_OPEN);
        try {
            out.writeUTF(text(channel));
            out.writeShort(page);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: a single int, the post id.
     */
    public void viewPost(int postId) {
        DataOutputStream out = begin(FORUM_VIEW);
        try {
            out.writeInt(postId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: three UTF strings, then the forum id as a short at the end.
     */
    public void sendPost(String recipient, String title, String content, short forumId) {
        DataOutputStream out = begin(FORUM_POST);
        try {
            out.writeUTF(text(recipient));
            out.writeUTF(text(title));
            out.writeUTF(text(content));
            out.writeShort(forumId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: byte category, UTF content.
     */
    public void sendGmHelp(byte category, String content) {
        DataOutputStream out = begin(GM_HELP);
        try {
            out.writeByte(category);
            out.writeUTF(text(content));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: the question and the content, both UTF.
     */
    public void sendGmReply(String question, String content) {
        DataOutputStream out = begin(GM_REPLY);
        try {
            out.writeUTF(text(question));
            out.writeUTF(text(content));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: the choice as a four-byte int.
     */
    public void answer(int choice) {
        DataOutputStream out = begin(ANSWER);
        try {
            out.writeInt(choice);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * The five bag senders share the layout byte page, byte tab, int offset and differ only in
     * opcode. showFifthPage adds two more fields.
     */
    public void showFirstPage(byte page, byte tab, int offset) {
        DataOutputStream out = begin(BAG_EQUIPMENT);
        try {
            out.writeByte(page);
            out.writeByte(tab);
            out.writeInt(offset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    public void showSecondPage(byte page, byte tab, int offset) {
        DataOutputStream out = begin(BAG_ITEMS);
        try {
            out.writeByte(page);
            out.writeByte(tab);
            out.writeInt(offset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    public void showThirdPage(byte page, byte tab, int offset) {
        DataOutputStream out = begin(BAG_MATERIALS);
        try {
            out.writeByte(page);
            out.writeByte(tab);
            out.writeInt(offset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    public void showFourthPage(byte page, byte tab, int offset) {
        DataOutputStream out = begin(BAG_QUEST_ITEMS);
        try {
            out.writeByte(page);
            out.writeByte(tab);
            out.writeInt(offset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * The shared six bytes plus int category and byte filter, which makes 1 + 1 + 4 + 4 + 1 = 11
     * bytes.
     */
    public void showFifthPage(byte page, byte tab, int offset, int category, byte filter) {
        DataOutputStream out = begin(BAG_SPECIAL_ITEMS);
        try {
            out.writeByte(page);
            out.writeByte(tab);
            out.writeInt(offset);
            out.writeInt(category);
            out.writeByte(filter);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: byte action, int slot, int itemId. useItem and useSpecialItem write the same nine
     * bytes under their own opcodes.
     */
    public void equipAction(byte action, int slot, int itemId) {
        DataOutputStream out = begin(EQUIP);
        try {
            out.writeByte(action);
            out.writeInt(slot);
            out.writeInt(itemId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    public void useItem(byte action, int slot, int itemId) {
        DataOutputStream out = begin(USE_ITEM);
        try {
            out.writeByte(action);
            out.writeInt(slot);
            out.writeInt(itemId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    public void useSpecialItem(byte action, int slot, int itemId) {
        DataOutputStream out = begin(USE_SPECIAL_ITEM);
        try {
            out.writeByte(action);
            out.writeInt(slot);
            out.writeInt(itemId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: byte action, int option, int key, int target, byte kind, 14 bytes in all.
     */
    public void sendOption(byte action, int option, int key, int target, byte kind) {
        DataOutputStream out = begin(ITEM_OPTION);
        try {
            out.writeByte(action);
            out.writeInt(option);
            out.writeInt(key);
            out.writeInt(target);
            out.writeByte(kind);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: a single int, the item id.
     */
    public void viewLinkedItem(int itemId) {
        DataOutputStream out = begin(ITEM_LINK);
        try {
            out.writeInt(itemId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Index and offset are shorts and count is an int, which makes eight bytes.
     */
    public void transferItem(short index, short offset, int count) {
        DataOutputStream out = begin(TRANSFER_ITEM);
        try {
            out.writeShort(index);
            out.writeShort(offset);
            out.writeInt(count);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * PUNCH_INFO has no payload; queryInlayItems below is the same for INLAY_ITEMS.
     */
    public void requestPunchInfo() {
        begin(PUNCH_INFO);
        this.flush();
    }

    public void queryInlayItems() {
        begin(INLAY_ITEMS);
        this.flush();
    }

    /**
     * Frame: byte slot, byte action, int gemId, int hole.
     */
    public void inlayAction(byte slot, byte action, int gemId, int hole) {
        DataOutputStream out = begin(INLAY);
        try {
            out.writeByte(slot);
            out.writeByte(action);
            out.writeInt(gemId);
            out.writeInt(hole);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: int skillId, then the row as one byte.
     */
    public void inlaySkillBook(int skillId, byte row) {
        DataOutputStream out = begin(INLAY_SKILL_BOOK);
        try {
            out.writeInt(skillId);
            out.writeByte(row);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: byte bag, int slot, int itemId. The bag is a single byte, while the slot is a full
     * int, as in equipAction.
     */
    public void discardItem(byte bag, int slot, int itemId) {
        DataOutputStream out = begin(DISCARD);
        try {
            out.writeByte(bag);
            out.writeInt(slot);
            out.writeInt(itemId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * STORE_OPEN has no payload.
     */
    public void openStore() {
        begin(STORE_OPEN);
        this.flush();
    }

    /**
     * Frame: the category id as a short.
     */
    public void requestCategory(short categoryId) {
        DataOutputStream out = begin(STORE_CATEGORY);
        try {
            out.writeShort(categoryId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: a single kind byte.
     */
    public void openRecharge(byte kind) {
        DataOutputStream out = begin(RECHARGE_RECORDS);
        try {
            out.writeByte(kind);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Writes under BAG_EXPAND: byte action, byte optionId.
     */
    public void selectServer(byte action, byte optionId) {
        DataOutputStream out = begin(BAG_EXPAND);
        try {
            out.writeByte(action);
            out.writeByte(optionId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: int method, UTF otherRoleName, UTF clientVersion, UTF code, int channelId.
     * requestPaymentNoCode writes the same fields without otherRoleName.
     */
    public void requestPayment(int method, String otherRoleName, String clientVersion, String code, int channelId) {
        DataOutputStream out = begin(PAYMENT);
        try {
            out.writeInt(method);
            out.writeUTF(text(otherRoleName));
            out.writeUTF(text(clientVersion));
            out.writeUTF(text(code));
            out.writeInt(channelId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    public void requestPaymentNoCode(int method, String clientVersion, String code, int channelId) {
        DataOutputStream out = begin(PAYMENT_NO_CODE);
        try {
            out.writeInt(method);
            out.writeUTF(text(clientVersion));
            out.writeUTF(text(code));
            out.writeInt(channelId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: byte payType, UTF serial, UTF password, int amount, int value, UTF orderId, UTF
     * orderExtra.
     */
    public void pay(byte payType, String serial, String password, int amount, int value, String orderId, String orderExtra) {
        DataOutputStream out = begin(PAY_CARD);
        try {
            out.writeByte(payType);
            out.writeUTF(text(serial));
            out.writeUTF(text(password));
            out.writeInt(amount);
            out.writeInt(value);
            out.writeUTF(text(orderId));
            out.writeUTF(text(orderExtra));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    public void openNpcShop() {
        // the player chosen on the map (the -1 menu's 打开商店), else 0: the NPC's shop
        Object chosen = NetworkManager.getInstance().selectedEntity;
        try {
            // instanceof is false for a null selection and for any selection that is not a
            // RoleInfo, so both send 0. The id is written straight into the stream that begin
            // returns.
            begin(NPC_SHOP_OPEN).writeInt(chosen instanceof RoleInfo ? ((RoleInfo) chosen).id : 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: a single page byte.
     */
    public void requestShop(byte page) {
        DataOutputStream out = begin(NPC_SHOP_PAGE);
        try {
            out.writeByte(page);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * 开启商店: the stall's goods as the client holds them (ActionMenu checks there are some): those put
     * up on this client (商品上架, localOnly) and the prices set here (更改价格):
     * byte n x (byte slot, short id, short count, int price).
     */
    public void openStall() {
        // Needs stallItems to be non-null. Only IOException is caught, so a null table would throw
        // NullPointerException out of this method before flush runs.
        DataOutputStream out = begin(STALL_OPEN);
        try {
            java.util.Hashtable goods = PendingAction.getInstance().stallItems;
            // The count is written as one byte, so only its low eight bits are sent. Hashtable
            // enumeration order is not defined, which is why each entry carries its own slot
            // instead of relying on its position.
            out.writeByte(goods.size());
            for (java.util.Enumeration e = goods.elements(); e.hasMoreElements();) {
                Item item = (Item) e.nextElement();
                // Each entry is 1 + 2 + 2 + 4 = 9 bytes, so two goods make 1 + 18 = 19 bytes
                // before the shop name.
                out.writeByte(item.slot);
                out.writeShort(item.id);
                out.writeShort(item.count);
                out.writeInt(item.price);
            }
            // The shop name follows the entries; a null name is sent as empty.
            out.writeUTF(text(SocialScreen.getInstance().shopName));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: int slot, int itemId; buyStallItem uses the same layout under STALL_BUY.
     */
    public void withdrawStallItem(int slot, int itemId) {
        DataOutputStream out = begin(STALL_WITHDRAW);
        try {
            out.writeInt(slot);
            out.writeInt(itemId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Writes under TRADE: byte action, then int playerId.
     */
    public void sendInvite(byte action, int playerId) {
        DataOutputStream out = begin(TRADE);
        try {
            out.writeByte(action);
            out.writeInt(playerId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: int mode, int itemId, short templateId, short count, 12 bytes.
     */
    public void addTradeItem(int mode, int itemId, short templateId, short count) {
        DataOutputStream out = begin(TRADE_ADD);
        try {
            out.writeInt(mode);
            out.writeInt(itemId);
            out.writeShort(templateId);
            out.writeShort(count);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: int itemId, then the slot as a short.
     */
    public void removeTradeItem(int itemId, short slot) {
        DataOutputStream out = begin(TRADE_REMOVE);
        try {
            out.writeInt(itemId);
            out.writeShort(slot);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * TRADE_LOCK has no payload.
     */
    public void lockTrade() {
        begin(TRADE_LOCK);
        this.flush();
    }

    /**
     * Frame: the item id as a short, then the accept byte.
     */
    public void respondOffer(short itemId, byte accept) {
        DataOutputStream out = begin(OFFER_RESPONSE);
        try {
            out.writeShort(itemId);
            out.writeByte(accept);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: two ints, itemId and count. buyItem and sellItem send the same eight bytes under
     * their own opcodes.
     */
    public void buyWithPoints(int itemId, int count) {
        DataOutputStream out = begin(POINT_BUY);
        try {
            out.writeInt(itemId);
            out.writeInt(count);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    public void buyItem(int itemId, int count) {
        DataOutputStream out = begin(NPC_SHOP_BUY);
        try {
            out.writeInt(itemId);
            out.writeInt(count);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    public void sellItem(int itemId, int count) {
        DataOutputStream out = begin(NPC_SHOP_SELL);
        try {
            out.writeInt(itemId);
            out.writeInt(count);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    public void buyStallItem(int slot, int itemId) {
        DataOutputStream out = begin(STALL_BUY);
        try {
            out.writeInt(slot);
            out.writeInt(itemId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: the gold amount as a single int.
     */
    public void setTradeGold(int gold) {
        DataOutputStream out = begin(TRADE_GOLD);
        try {
            out.writeInt(gold);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * STALL_CLOSE has no payload.
     */
    public void closeStall() {
        begin(STALL_CLOSE);
        this.flush();
    }

    /**
     * Frame: a single page byte; openExtraPage is the same under EXTRA_PAGE.
     */
    public void openCharacterPage(byte page) {
        DataOutputStream out = begin(CHARACTER_PAGE);
        try {
            out.writeByte(page);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: the five bytes in parameter order.
     */
    public void openCharacterDetail(byte first, byte second, byte third, byte fourth, byte fifth) {
        DataOutputStream out = begin(CHARACTER_DETAIL);
        try {
            out.writeByte(first);
            out.writeByte(second);
            out.writeByte(third);
            out.writeByte(fourth);
            out.writeByte(fifth);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    public void openExtraPage(byte page) {
        DataOutputStream out = begin(EXTRA_PAGE);
        try {
            out.writeByte(page);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * The same page, tab and offset layout as the bag pages, under PANEL.
     */
    public void openPanel(byte page, byte tab, int offset) {
        DataOutputStream out = begin(PANEL);
        try {
            out.writeByte(page);
            out.writeByte(tab);
            out.writeInt(offset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: four ints in parameter order, 16 bytes.
     */
    public void saveSettings(int first, int second, int third, int fourth) {
        DataOutputStream out = begin(SETTINGS);
        try {
            out.writeInt(first);
            out.writeInt(second);
            out.writeInt(third);
            out.writeInt(fourth);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: short slot, byte category, int itemId, a count byte, then that many UTF strings.
     * values must not be null. For {"a", null} the count is 2, followed by "a" and an empty
     * string.
     */
    public void sendTextInput(short slot, byte category, int itemId, String[] values) {
        DataOutputStream out = begin(TEXT_INPUT);
        try {
            out.writeShort(slot);
            out.writeByte(category);
            out.writeInt(itemId);
            out.writeByte(values.length);
            for (int i = 0; i < values.length; i++) {
                out.writeUTF(text(values[i]));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: byte slot, byte kind, int id.
     */
    public void bindShortcut(byte slot, byte kind, int id) {
        DataOutputStream out = begin(SHORTCUT);
        try {
            out.writeByte(slot);
            out.writeByte(kind);
            out.writeInt(id);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    // The role's values for a tab of the character panel (-7).
    public void requestStats(byte tab) {
        // Frame: a single tab byte.
        DataOutputStream out = begin(CHARACTER_STATS);
        try {
            out.writeByte(tab);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * SKILL_RESET has no payload.
     */
    public void resetSkillPoints() {
        begin(SKILL_RESET);
        this.flush();
    }

    /**
     * Frame: the skill id as an int.
     */
    public void upgradeSkill(int skillId) {
        DataOutputStream out = begin(SKILL_UPGRADE);
        try {
            out.writeInt(skillId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: byte action, then three ints, 13 bytes.
     */
    public void mapRequest(byte action, int mapId, int worldId, int extra) {
        DataOutputStream out = begin(MAP);
        try {
            out.writeByte(action);
            out.writeInt(mapId);
            out.writeInt(worldId);
            out.writeInt(extra);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: byte action, int mapId, int area, int npcId.
     */
    public void requestNpcRoute(byte action, int mapId, int area, int npcId) {
        DataOutputStream out = begin(NPC_ROUTE);
        try {
            out.writeByte(action);
            out.writeInt(mapId);
            out.writeInt(area);
            out.writeInt(npcId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: the NPC id as an int.
     */
    public void talkToNpc(int npcId) {
        DataOutputStream out = begin(NPC_TALK);
        try {
            out.writeInt(npcId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: short choice, short scroll, int extra.
     */
    public void confirmDialog(short choice, short scroll, int extra) {
        DataOutputStream out = begin(NPC_DIALOG);
        try {
            out.writeShort(choice);
            out.writeShort(scroll);
            out.writeInt(extra);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: the target id as an int.
     */
    public void accept(int targetId) {
        DataOutputStream out = begin(INVITE_ACCEPT);
        try {
            out.writeInt(targetId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: int mapId, int index.
     */
    public void teleport(int mapId, int index) {
        DataOutputStream out = begin(TELEPORT);
        try {
            out.writeInt(mapId);
            out.writeInt(index);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: byte action, int questId, the same layout as requestQuestInfo under QUEST_TELEPORT.
     */
    public void teleportToQuest(byte action, int questId) {
        DataOutputStream out = begin(QUEST_TELEPORT);
        try {
            out.writeByte(action);
            out.writeInt(questId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: byte action, int questId. AbilityStats.abandonQuest calls this with action 3 for the
     * selected quest, after NetworkManager.setWaiting(true).
     */
    public void requestQuestInfo(byte action, int questId) {
        DataOutputStream out = begin(QUEST_INFO);
        try {
            out.writeByte(action);
            out.writeInt(questId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * QUEST_LIST has no payload.
     */
    public void refreshQuests() {
        begin(QUEST_LIST);
        this.flush();
    }

    /**
     * Writes UNSTUCK with no payload.
     */
    public void enterActivity() {
        begin(UNSTUCK);
        this.flush();
    }

    /**
     * Frame: the id as a short, then the table name as UTF.
     */
    public void requestDetail(short id, String table) {
        DataOutputStream out = begin(ITEM_DETAIL);
        try {
            out.writeShort(id);
            out.writeUTF(text(table));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Frame: UTF name, int kind, short slot, byte type, int value.
     */
    public void requestItem(String name, int kind, short slot, byte type, int value) {
        DataOutputStream out = begin(ITEM_VARIANT);
        try {
            out.writeUTF(text(name));
            out.writeInt(kind);
            out.writeShort(slot);
            out.writeByte(type);
            out.writeInt(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.flush();
    }

    /**
     * Run by the static block after Static.regClass(44). Dropping the instance discards connected
     * and the stored login; getInstance builds a new one when it is next needed.
     */
    public static void cinitclone() {
        instance = null;
    }

    /**
     * Has the same effect as cinitclone: it only clears the instance.
     */
    public static void clears() {
        instance = null;
    }
}
