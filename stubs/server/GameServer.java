package server;

import app.menu.Actions;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the game's servers (the login server and the game server), which are not part of
 * this project. One ServerSocket on 127.0.0.1, port from the first argument (0 = any free port),
 * seed file from the second (default stubs/server/seed.txt). It speaks the client's protocol:
 * frames of u2 length (whole frame) + u2 opcode + body, the opcodes of app.menu.Actions, each
 * reply with the opcode of its request. A connection that starts with an HTTP request line is the
 * login server (the frames are the POST body, the replies the response body), or at a "/game/n"
 * path the game server over HTTP; any other is the game server's socket. It keeps its own state (accounts, characters), seeded from the data file,
 * and answers each request from that state and the request's arguments.
 *
 * Run: java -cp target/classes server.GameServer 6101
 */
public class GameServer implements Runnable {

    /** An account of the seed file or registered through the client. */
    static class Account {
        String name;
        String password;
        String phone = "";
        Vector characters = new Vector();
    }

    /** A character: what the client shows on the character list and enters the game with. */
    static class Character {
        int id;
        String name;
        int level;
        int profession;
        int gender;
        int race;
        int mapId;
        int x;
        int y;
        int gold;
    }

    /** What the server knows about one client connection. */
    static class Client {
        boolean http;
        byte loginMode = 1;
        Account account;
        Character character;
        /** The socket's stream (game server connections); replies and pushed frames are written under its lock. */
        OutputStream out;
    }

    private final ServerSocket serverSocket;
    private final Hashtable accounts = new Hashtable();
    private final Hashtable characters = new Hashtable();
    private final Shops shops = new Shops();
    /** Forum posts and the GM desk (Forum.java). */
    final Forum forum = new Forum();
    /** The screenshot upload page (Uploads.java). */
    final Uploads uploads = new Uploads(this.accounts);
    /** The activity pages of the main menu's 活动 (Activities.java). */
    final Activities activities = new Activities();
    /** Bags, equipment, skills and stats of the characters (Inventory.java). */
    final Inventory inventory = new Inventory();
    /** Set (run argument "http"): the login server hands the client to the game server over HTTP, not by socket. */
    public volatile boolean gameOverHttp;
    /** The game server's HTTP clients, by the number their address ends with ("/game/n"). */
    private final Vector httpClients = new Vector();
    private int[] start = {1, 0, 0, 0};
    private int nextCharacterId = 1;
    private volatile boolean running = true;
    /** The game server's connected clients (socket connections), for frames sent to other players. */
    final Vector clients = new Vector();
    final Mail mail = new Mail(this);
    final Chat chat = new Chat(this);
    /** Guilds and rankings (Guild.java), quests (Quests.java). */
    final Guild guild = new Guild(this, this.characters);
    final Quests quests = new Quests(this.characters);
    /** Friends, blacklists, enemies, teams, masters, marriages (Social.java). */
    final Social social = new Social(this);
    /** The NPCs of the maps and who is near whom (Npc.java). */
    final Npc npc = new Npc(this);
    /** Player trade: invitations, offers, locks, the swap (Trade.java). */
    final Trade trade = new Trade(this);

    public GameServer(int port, String seedPath) throws IOException {
        this.loadSeed(seedPath);
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public int getPort() {
        return this.serverSocket.getLocalPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String seed = args.length > 1 ? args[1] : "stubs/server/seed.txt";
        GameServer server = new GameServer(port, seed);
        server.gameOverHttp = args.length > 2 && args[2].equals("http");
        System.out.println("GameServer listening on 127.0.0.1:" + server.getPort());
        server.run();
    }

    /** Starts accepting on a daemon thread (for tests) and returns this server. */
    public GameServer start() {
        Thread thread = new Thread(this, "GameServer");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void stop() {
        this.running = false;
        try {
            this.serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public void run() {
        while (this.running) {
            try {
                final Socket socket = this.serverSocket.accept();
                Thread handler = new Thread() {
                    public void run() {
                        serve(socket);
                    }
                };
                handler.setDaemon(true);
                handler.start();
            } catch (IOException e) {
                if (this.running) {
                    e.printStackTrace();
                }
            }
        }
    }

    // ---- seed ----

    private void loadSeed(String path) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                if (f[0].equals("start")) {
                    this.start = new int[] {Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4])};
                } else if (f[0].equals("account")) {
                    Account account = new Account();
                    account.name = f[1];
                    account.password = f[2];
                    this.accounts.put(account.name, account);
                } else if (f[0].equals("character")) {
                    Character c = new Character();
                    c.id = Integer.parseInt(f[2]);
                    c.name = f[3];
                    c.level = Integer.parseInt(f[4]);
                    c.profession = Integer.parseInt(f[5]);
                    c.gender = Integer.parseInt(f[6]);
                    c.race = Integer.parseInt(f[7]);
                    c.mapId = Integer.parseInt(f[8]);
                    c.x = Integer.parseInt(f[9]);
                    c.y = Integer.parseInt(f[10]);
                    c.gold = Integer.parseInt(f[11]);
                    ((Account) this.accounts.get(f[1])).characters.addElement(c);
                    this.characters.put(new Integer(c.id), c);
                    this.nextCharacterId = Math.max(this.nextCharacterId, c.id + 1);
                } else if (this.social.seed(f)) {
                    // a line of the social ties (Social.java)
                } else if (this.inventory.seed(f)) {
                    // a line of the bags, skills and stats (Inventory.java)
                } else if (this.guild.seed(f) || this.quests.seed(f)) {
                    // a guild (Guild.java) or a quest line (Quests.java)
                } else if (this.shops.seed(f)) {
                    // a line of the shops (Shops.java)
                } else if (this.forum.seed(f)) {
                    // a line of the forum (Forum.java)
                } else if (this.npc.seed(f)) {
                    // an NPC (Npc.java)
                } else if (this.activities.seed(f)) {
                    // an activity page (Activities.java)
                } else if (f[0].equals("mail")) {
                    this.mail.seed(f);
                }
            }
        } finally {
            reader.close();
        }
    }

    // ---- transport ----

    void serve(Socket socket) {
        try {
            BufferedInputStream in = new BufferedInputStream(socket.getInputStream());
            in.mark(1);
            int first = in.read();
            in.reset();
            if (first == 'P' || first == 'G') {
                this.serveHttp(in, socket.getOutputStream());
            } else {
                this.serveSocket(new DataInputStream(in), socket.getOutputStream());
            }
        } catch (EOFException e) {
            // the client closed the connection
        } catch (IOException e) {
            System.err.println("GameServer: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }

    private void serveSocket(DataInputStream in, OutputStream out) throws IOException {
        Client client = new Client();
        client.out = out;
        this.clients.addElement(client);
        try {
            while (this.running) {
                int length = in.readUnsignedShort();
                byte[] frame = new byte[length];
                frame[0] = (byte) (length >> 8);
                frame[1] = (byte) length;
                in.readFully(frame, 2, length - 2);
                ByteArrayOutputStream replies = new ByteArrayOutputStream();
                this.handle(client, frame, replies);
                this.push(client, replies.toByteArray());
            }
        } finally {
            this.clients.removeElement(client);
        }
    }

    /** Drops the game server connections of an account, as an operator does (the client shows 1005). */
    public void kick(String accountName) throws IOException {
        for (int i = this.clients.size() - 1; i >= 0; i--) {
            Client c = (Client) this.clients.elementAt(i);
            if (c.account != null && c.account.name.equals(accountName)) {
                c.out.close();
            }
        }
    }

    /** Writes frames to a connected client (a reply, or a frame for another player). */
    void push(Client client, byte[] frames) {
        if (client.out == null || frames.length == 0) {
            return;
        }
        try {
            synchronized (client.out) {
                client.out.write(frames);
                client.out.flush();
            }
        } catch (IOException e) {
            // that connection is gone; serveSocket drops it
        }
    }

    /** The connected client playing the character of that name, or null. */
    Client findOnline(String name) {
        for (int i = 0; i < this.clients.size(); i++) {
            Client c = (Client) this.clients.elementAt(i);
            if (c.character != null && c.character.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    /** The character of that id, or null. */
    Character findCharacter(int id) {
        return (Character) this.characters.get(new Integer(id));
    }

    /** The character of that name, or null. */
    Character findCharacter(String name) {
        for (Enumeration e = this.characters.elements(); e.hasMoreElements();) {
            Character c = (Character) e.nextElement();
            if (c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    /** One HTTP request: the POST body holds frames, the response body the replies. */
    private void serveHttp(InputStream in, OutputStream out) throws IOException {
        String requestLine = readLine(in);
        int contentLength = 0;
        String line;
        while ((line = readLine(in)).length() > 0) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                contentLength = Integer.parseInt(line.substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[contentLength];
        new DataInputStream(in).readFully(body);
        if (requestLine.indexOf("upload") > 0) {
            // the screenshot upload page (Uploads.java): a text answer
            byte[] text = this.uploads.receive(body).getBytes("UTF-8");
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Length: " + text.length
                    + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
            out.write(text);
            out.flush();
            return;
        }
        int game = requestLine.indexOf("/game/");
        Client client = game > 0 ? (Client) this.httpClients.elementAt(Integer.parseInt(requestLine.substring(game + 6, requestLine.indexOf(' ', game)))) : new Client();
        client.http = game < 0;
        ByteArrayOutputStream replies = new ByteArrayOutputStream();
        int offset = 0;
        while (offset + 4 <= body.length) {
            int length = ((body[offset] & 0xff) << 8) | (body[offset + 1] & 0xff);
            if (length < 4 || offset + length > body.length) {
                break;
            }
            byte[] frame = new byte[length];
            System.arraycopy(body, offset, frame, 0, length);
            this.handle(client, frame, replies);
            offset += length;
        }
        byte[] reply = replies.toByteArray();
        String status = requestLine.startsWith("POST") ? "200 OK" : "405 Method Not Allowed";
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                + reply.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
        out.write(reply);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuffer sb = new StringBuffer();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        if (c == -1 && sb.length() == 0) {
            throw new EOFException();
        }
        return sb.toString();
    }

    // ---- requests ----

    /** Reads one request frame and writes its reply frames (none for requests that have no answer). */
    void handle(Client client, byte[] frame, ByteArrayOutputStream replies) throws IOException {
        short opcode = (short) (((frame[2] & 0xff) << 8) | (frame[3] & 0xff));
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(frame, 4, frame.length - 4));
        Reply reply = new Reply(opcode);
        int mapId = client.character == null ? -1 : client.character.mapId;
        synchronized (this) {
            switch (opcode) {
                case Actions.HEARTBEAT:
                    break;
                case Actions.LOGIN_MODE:
                    client.loginMode = in.readByte();
                    return;
                case Actions.LOGIN:
                    this.login(client, in.readUTF(), in.readUTF(), in.readByte(), reply);
                    break;
                case Actions.REGISTER:
                    this.register(in.readUTF(), in.readUTF(), in.readUTF(), reply);
                    break;
                case Actions.REGISTER_PHONE:
                    this.registerPhone(in.readUTF(), in.readUTF(), in.readUTF(), reply);
                    break;
                case Actions.RECOVER_PASSWORD:
                    this.recoverPassword(in.readUTF(), reply);
                    break;
                case Actions.CHANGE_PASSWORD:
                    this.changePassword(in.readUTF(), in.readUTF(), in.readUTF(), reply);
                    break;
                case Actions.CREATE_CHARACTER:
                    this.createCharacter(client, in.readUTF(), in.readByte(), in.readByte(), reply);
                    break;
                case Actions.ENTER_GAME:
                    this.enterGame(client, in.readInt(), reply);
                    if (client.character != null) {
                        // the point shop's catalog follows the role into the game
                        replies.write(reply.toFrame());
                        reply = new Reply(Actions.POINT_SHOP);
                        this.shops.writeCatalog(client.character, reply.out);
                        // and its guild and quests
                        replies.write(reply.toFrame());
                        reply = new Reply(Actions.GUILD_INFO);
                        this.guild.writeMembership(client.character, reply.out);
                        replies.write(reply.toFrame());
                        reply = new Reply(Actions.QUEST_LIST);
                        this.quests.writeList(client.character, reply.out);
                        // and its team (Social.java)
                        replies.write(reply.toFrame());
                        reply = new Reply(Actions.TEAM_STATE);
                        this.social.writeTeam(client.character, reply.out);
                        // and its skills (Inventory.java)
                        replies.write(reply.toFrame());
                        reply = new Reply(Actions.SKILL_LIST);
                        this.inventory.writeSkills(client.character, reply.out);
                        replies.write(reply.toFrame());
                        reply = new Reply(Actions.CHARACTER_STATS);
                        this.inventory.writeStats(client.character, reply.out);
                        this.social.writeTies(client.character, reply.out);
                        replies.write(reply.toFrame());
                        reply = new Reply(Actions.SHORTCUT);
                        this.inventory.writeShortcuts(client.character, reply.out);
                        // and who is near it on the map (Npc.java); those near it see it too
                        replies.write(reply.toFrame());
                        reply = new Reply(Actions.MAP_ACTORS);
                        this.npc.writeActors(client.character, reply.out);
                        this.npc.announce(client);
                    }
                    break;
                case Actions.RETURN_TO_LOGIN:
                    this.returnToLogin(client, reply);
                    break;
                case Actions.UNSTUCK:
                    this.unstuck(client, reply);
                    break;
                // bag, equipment, gems (Inventory.java)
                case Actions.BAG_EQUIPMENT:
                case Actions.BAG_ITEMS:
                case Actions.BAG_MATERIALS:
                case Actions.BAG_QUEST_ITEMS:
                case Actions.BAG_SPECIAL_ITEMS:
                    this.inventory.page(client.character, opcode - Actions.BAG_EQUIPMENT + 1, reply);
                    break;
                case Actions.EQUIP:
                    this.inventory.equip(client.character, in, reply);
                    break;
                case Actions.USE_ITEM:
                case Actions.USE_SPECIAL_ITEM:
                    this.inventory.use(client.character, in, reply);
                    // and the life and mana it gave back (the character panel's values and ties)
                    replies.write(reply.toFrame());
                    reply = new Reply(Actions.CHARACTER_STATS);
                    this.inventory.writeStats(client.character, reply.out);
                    this.social.writeTies(client.character, reply.out);
                    break;
                case Actions.DISCARD:
                    this.inventory.discard(client.character, in, reply);
                    break;
                case Actions.PUNCH_INFO:
                    this.inventory.punchInfo(reply);
                    break;
                case Actions.INLAY:
                    this.inventory.inlay(client.character, in, reply);
                    break;
                case Actions.VIEW_EQUIPMENT:
                    this.inventory.viewEquipment(in.readInt(), reply);
                    break;
                case Actions.ITEM_DETAIL:
                    this.inventory.detail(client.character, in, reply);
                    break;
                case Actions.INLAY_ITEMS:
                    this.inventory.inlayItems(client.character, reply);
                    break;
                case Actions.SETTINGS:
                    this.inventory.settings(client.character, in, reply);
                    break;
                case Actions.SHORTCUT:
                    this.inventory.bindShortcut(client.character, in, reply);
                    break;
                case Actions.CHARACTER_STATS:
                    in.readByte();
                    this.inventory.writeStats(client.character, reply.out);
                    this.social.writeTies(client.character, reply.out);
                    break;
                case Actions.SKILL_UPGRADE:
                    this.inventory.upgradeSkill(client.character, in, reply);
                    break;
                case Actions.SKILL_RESET:
                    this.inventory.resetSkills(client.character, reply);
                    break;
                case Actions.INLAY_SKILL_BOOK:
                    this.inventory.inlaySkillBook(client.character, in, reply);
                    break;
                // friends, blacklist, enemies, team, master, marriage (Social.java)
                case Actions.RELATION_LIST:
                    this.social.relationList(client.character, in, reply);
                    break;
                case Actions.CONTACT:
                    this.social.contact(client.character, in, reply);
                    break;
                case Actions.PLAYER_INFO:
                    this.social.playerInfo(in, reply);
                    break;
                case Actions.TEAM_INVITE:
                    this.social.invite(client.character, in, reply);
                    break;
                case Actions.TEAM_ACTION:
                    this.social.teamAction(client.character, in, reply);
                    break;
                case Actions.TEAM_LEAVE:
                    this.social.leaveTeam(client.character, reply);
                    break;
                case Actions.MENTOR_LIST:
                    this.social.mentorList(client.character, in, reply);
                    break;
                case Actions.MENTOR:
                    this.social.mentor(client.character, in, reply);
                    break;
                case Actions.SOCIAL_PAGE:
                    this.social.socialPage(client.character, in, reply);
                    break;
                case Actions.MARRIAGE_BY_NAME:
                    this.social.setLover(client.character, in, reply);
                    break;
                case Actions.MARRIAGE:
                    this.social.marriage(client.character, in, reply);
                    break;
                // guild and rankings (Guild.java), quests (Quests.java)
                case Actions.GUILD_OPEN:
                    this.guild.open(client, in, reply);
                    break;
                case Actions.GUILD_ACTION:
                    this.guild.action(client, in, reply);
                    break;
                case Actions.GUILD_INVITE:
                    this.guild.invite(client, in, reply);
                    break;
                case Actions.CHARACTER_DETAIL:
                    this.guild.rankingTable(in, reply);
                    break;
                case Actions.RANKING:
                    this.guild.ranking(in, reply);
                    break;
                case Actions.QUEST_LIST:
                    this.quests.writeList(client.character, reply.out);
                    break;
                case Actions.QUEST_INFO:
                    this.quests.info(client, in, reply);
                    break;
                case Actions.NPC_TALK:
                    this.npc.talk(client, in, reply);
                    break;
                case Actions.NPC_DIALOG:
                    this.npc.dialog(client, in, reply);
                    break;
                case Actions.NPC_SHOP_OPEN: {
                    int owner = in.available() >= 4 ? in.readInt() : 0;
                    if (owner != 0) {
                        reply = new Reply(Actions.STALL_VIEW);
                        this.shops.viewStall(client, owner, client.character == null ? 0 : this.inventory.of(client.character.id).bagSlots + this.inventory.of(client.character.id).added[1], reply);
                    } else {
                        this.npc.openShop(client, reply);
                    }
                    break;
                }
                case Actions.STALL_BUY:
                    this.shops.buyStall(client, in, this, reply);
                    break;
                case Actions.NPC_SHOP_BUY:
                    this.npc.buy(client, in, reply);
                    break;
                case Actions.NPC_SHOP_SELL:
                    this.npc.sell(client, in, reply);
                    break;
                case Actions.QUEST_TELEPORT:
                    this.quests.teleport(client, in, reply);
                    break;
                // the map menu, the way to an NPC, teleport points, duels (Npc.java)
                case Actions.MAP:
                    this.npc.map(client, in, reply);
                    break;
                case Actions.NPC_ROUTE:
                    this.npc.route(client, in, reply);
                    break;
                case Actions.TELEPORT:
                    this.npc.teleport(client, in, reply);
                    break;
                case Actions.DUEL:
                    this.npc.duel(client, in, reply);
                    break;
                case Actions.ITEM_OPTION: {
                    // action 0 / 1: the quest dialog (key = a quest) or a ranking row's option (key = the ranking)
                    byte action = in.readByte();
                    int value = in.readInt();
                    int key = in.readInt();
                    int category = in.readInt();
                    byte subCategory = in.readByte();
                    reply.out.writeByte(action);
                    if (action > 1) {
                        return;
                    } else if (this.quests.has(key)) {
                        reply.out.writeByte(2);
                        this.quests.option(client, action, value, key, this.inventory, reply.out);
                        if (action == 1) {
                            // then the role's values as the finish answer left them, refused or not (the character panel's values and ties)
                            replies.write(reply.toFrame());
                            reply = new Reply(Actions.CHARACTER_STATS);
                            this.inventory.writeStats(client.character, reply.out);
                            this.social.writeTies(client.character, reply.out);
                        }
                    } else {
                        reply.out.writeByte(1);
                        this.guild.rankingOption(value, key, category, subCategory, reply.out);
                    }
                    break;
                }
                // player trade (Trade.java)
                case Actions.TRADE:
                    this.trade.invite(client, in, reply);
                    break;
                case Actions.OFFER_RESPONSE:
                    this.trade.respond(client, in, reply);
                    break;
                case Actions.TRADE_ADD:
                case Actions.TRADE_REMOVE:
                case Actions.TRADE_GOLD:
                case Actions.TRADE_LOCK:
                    this.trade.change(client, opcode, in);
                    return;
                // shops (Shops.java)
                case Actions.NPC_SHOP_PAGE:
                    this.shops.page(in, reply);
                    break;
                case Actions.POINT_BUY:
                    this.shops.buy(client, in, this.inventory, reply);
                    break;
                case Actions.BAG_EXPAND:
                    this.shops.expand(client, in, this.inventory, reply);
                    // and the price list with the next expansion's price (the point shop's catalog)
                    replies.write(reply.toFrame());
                    reply = new Reply(Actions.POINT_SHOP);
                    this.shops.writeCatalog(client.character, reply.out);
                    break;
                case Actions.STORE_OPEN:
                    this.shops.store(client, reply);
                    break;
                case Actions.PAYMENT:
                case Actions.PAYMENT_NO_CODE:
                case Actions.PAY_CARD:
                    this.shops.pay(opcode == Actions.PAYMENT ? in : null, reply);
                    break;
                case Actions.RECHARGE_RECORDS:
                    this.shops.records(client, in, reply);
                    break;
                case Actions.CHARACTER_PAGE:
                    this.shops.stall(client, in, client.character == null ? 0 : this.inventory.of(client.character.id).bagSlots + this.inventory.of(client.character.id).added[1], reply);
                    break;
                case Actions.STALL_TAB:
                    this.shops.stallTab(in, client.character == null ? new Vector() : this.inventory.of(client.character.id).items, reply);
                    break;
                case Actions.STALL_OPEN:
                    this.shops.openStall(client, in, client.character == null ? new Vector() : this.inventory.of(client.character.id).items, reply);
                    break;
                case Actions.STALL_CLOSE:
                    this.shops.closeStall(client, reply);
                    break;
                case Actions.STALL_WITHDRAW:
                    this.shops.withdraw(client, in, reply);
                    break;
                // the main menu's 活动 (Activities.java)
                case Actions.EXTRA_PAGE:
                    this.activities.page(in.readByte(), reply);
                    break;
                // forum and GM desk (Forum.java)
                case Actions.FORUM_OPEN:
                    this.forum.page(in.readUTF(), in.readShort(), reply);
                    break;
                case Actions.FORUM_VIEW:
                    this.forum.view(in.readInt(), reply);
                    break;
                case Actions.FORUM_POST: {
                    Reply after = this.forum.post(client, in, reply);
                    if (after != null) {
                        replies.write(reply.toFrame());
                        reply = after;
                    }
                    break;
                }
                case Actions.GM_HELP: {
                    Reply answer = this.forum.help(client, in.readByte(), in.readUTF(), reply);
                    if (answer != null) {
                        replies.write(reply.toFrame());
                        reply = answer;
                    }
                    break;
                }
                case Actions.GM_REPLY:
                    this.forum.gmReply(client, in.readUTF(), in.readUTF(), reply);
                    break;
                // mail
                case Actions.MAIL_LIST:
                    this.mail.list(client, reply);
                    break;
                case Actions.MAIL_SEND:
                    this.mail.send(client, in.readUTF(), in.readUTF(), in.readUTF(), reply);
                    break;
                case Actions.MAIL_DELETE:
                    this.mail.delete(client, in.readInt(), reply);
                    break;
                case Actions.MAIL_REFRESH:
                    this.npc.talk(client, in, reply); // the mail administrator's dialog again
                    break;
                case Actions.ITEM_PANEL:
                    this.mail.panel(client, in, reply);
                    break;
                case Actions.FORM_REQUEST:
                case Actions.MAIL_ITEM:
                case Actions.MAIL_SLOT_ITEM:
                case Actions.MAIL_GOLD:
                case Actions.MAIL_GIFT:
                    if (this.npc.nameInput(client, opcode, in, reply)) {
                        break; // the name form of the NPC the role talks to (Npc.java)
                    }
                    this.mail.administrator(client, opcode, in, reply);
                    break;
                // chat
                case Actions.CHAT:
                    this.chat.send(client, in.readUTF(), in.readByte(), in.readUTF(), reply);
                    break;
                case Actions.CHAT_WORLD:
                    this.chat.horn(client, in.readUTF(), reply);
                    break;
                case Actions.ITEM_LINK:
                    this.chat.viewItem(in.readInt(), reply);
                    break;
                case Actions.PANEL: {
                    // the chat form's item picker: the page of bag kind `page` (1 = equipment)
                    byte page = in.readByte();
                    this.inventory.page(client.character, page, reply);
                    break;
                }
                default:
                    System.err.println("GameServer: no handler for opcode 0x" + Integer.toHexString(opcode & 0xffff));
                    return;
            }
            if (mapId >= 0 && client.character != null && (client.character.mapId != mapId || opcode == Actions.UNSTUCK)) {
                // the role is on another map, or unstuck (the client drops its list): who is near it there; those near it see it
                replies.write(reply.toFrame());
                reply = new Reply(Actions.MAP_ACTORS);
                this.npc.writeActors(client.character, reply.out);
                this.npc.announce(client);
            }
        }
        replies.write(reply.toFrame());
    }

    private void login(Client client, String name, String password, byte mode, Reply reply) throws IOException {
        Account account = (Account) this.accounts.get(name);
        if (account == null) {
            reply.result(1, "账号不存在");
            return;
        }
        if (!account.password.equals(password)) {
            reply.result(2, "密码错误");
            return;
        }
        reply.result(0, "登录成功");
        if (client.http && this.gameOverHttp) {
            // The login server hands the client to the game server over HTTP: this same address, at
            // the path of a new game session.
            this.httpClients.addElement(new Client());
            reply.out.writeByte(3);
            reply.out.writeUTF(this.serverSocket.getInetAddress().getHostAddress() + ":" + this.getPort() + "/game/" + (this.httpClients.size() - 1));
            return;
        }
        if (client.http) {
            // The login server hands the client to the game server: this same address, by socket.
            reply.out.writeByte(1);
            reply.out.writeUTF(this.serverSocket.getInetAddress().getHostAddress() + ":");
            reply.out.writeInt(this.getPort());
            return;
        }
        client.account = account;
        client.loginMode = mode;
        reply.out.writeByte(2);
        reply.out.writeByte(account.characters.size());
        for (int i = 0; i < account.characters.size(); i++) {
            writeCharacter(reply.out, (Character) account.characters.elementAt(i));
        }
    }

    private void register(String name, String password, String phone, Reply reply) throws IOException {
        if (name.length() < 6 || name.length() > 11 || password.length() < 6 || password.length() > 11) {
            reply.result(2, "账号和密码须为6-11位");
        } else if (this.accounts.containsKey(name)) {
            reply.result(1, "账号已存在");
        } else {
            Account account = new Account();
            account.name = name;
            account.password = password;
            account.phone = "null".equals(phone) ? "" : phone;
            this.accounts.put(name, account);
            reply.result(0, "注册成功");
        }
    }

    private void registerPhone(String name, String password, String phone, Reply reply) throws IOException {
        Account account = (Account) this.accounts.get(name);
        if (account == null || !account.password.equals(password)) {
            reply.result(1, "账号或密码错误");
        } else if (phone.length() != 11) {
            reply.result(2, "手机号须为11位");
        } else {
            account.phone = phone;
            reply.result(0, "手机绑定成功");
        }
    }

    private void recoverPassword(String name, Reply reply) throws IOException {
        Account account = (Account) this.accounts.get(name);
        if (account == null) {
            reply.result(1, "账号不存在");
        } else if (account.phone.length() == 0) {
            reply.result(2, "该账号未绑定手机");
        } else {
            reply.result(0, "密码已发送到手机" + account.phone.substring(0, 3) + "****" + account.phone.substring(7));
        }
    }

    private void changePassword(String name, String oldPassword, String newPassword, Reply reply) throws IOException {
        Account account = (Account) this.accounts.get(name);
        if (account == null || !account.password.equals(oldPassword)) {
            reply.result(1, "账号或密码错误");
        } else if (newPassword.length() < 6 || newPassword.length() > 11) {
            reply.result(2, "密码须为6-11位");
        } else {
            account.password = newPassword;
            reply.result(0, "密码修改成功");
        }
    }

    private void createCharacter(Client client, String name, byte profession, byte gender, Reply reply) throws IOException {
        if (client.account == null) {
            reply.result(3, "请先登录");
            return;
        }
        if (name.length() < 2 || name.length() > 6 || name.indexOf(' ') >= 0) {
            reply.result(2, "名字须为2-6个字");
            return;
        }
        for (Enumeration e = this.characters.elements(); e.hasMoreElements();) {
            if (((Character) e.nextElement()).name.equals(name)) {
                reply.result(1, "名字已被使用");
                return;
            }
        }
        Character c = new Character();
        c.id = this.nextCharacterId++;
        c.name = name;
        c.level = 1;
        c.profession = profession;
        c.gender = gender;
        c.race = 1;
        c.mapId = this.start[0];
        c.x = this.start[1];
        c.y = this.start[2];
        c.gold = this.start[3];
        client.account.characters.addElement(c);
        this.characters.put(new Integer(c.id), c);
        reply.result(0, "创建成功");
        writeCharacter(reply.out, c);
    }

    private void enterGame(Client client, int characterId, Reply reply) throws IOException {
        Character c = (Character) this.characters.get(new Integer(characterId));
        if (client.account == null || c == null || !client.account.characters.contains(c)) {
            reply.result(1, "角色不存在");
            return;
        }
        client.character = c;
        reply.result(0, "");
        writeCharacter(reply.out, c);
        reply.out.writeByte(c.mapId);
        reply.out.writeInt(c.x);
        reply.out.writeInt(c.y);
        reply.out.writeInt(c.gold);
    }

    private void returnToLogin(Client client, Reply reply) throws IOException {
        if (client.character == null) {
            reply.out.writeByte(1);
            return;
        }
        client.character = null;
        reply.out.writeByte(0);
    }

    // Moves the role in play to where new roles begin.
    private void unstuck(Client client, Reply reply) throws IOException {
        Character c = client.character;
        if (c == null) {
            reply.out.writeByte(1);
            return;
        }
        c.mapId = this.start[0];
        c.x = this.start[1];
        c.y = this.start[2];
        reply.out.writeByte(0);
        reply.out.writeByte(c.mapId);
        reply.out.writeInt(c.x);
        reply.out.writeInt(c.y);
    }

    // The character record ReplyDispatcher.readRole reads.
    private static void writeCharacter(DataOutputStream out, Character c) throws IOException {
        out.writeInt(c.id);
        out.writeUTF(c.name);
        out.writeShort(c.level);
        out.writeByte(c.profession);
        out.writeByte(c.gender);
        out.writeByte(c.race);
    }

    /** One reply frame being written: the opcode header, then the body. */
    static class Reply {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(this.bytes);

        Reply(short opcode) throws IOException {
            this.out.writeShort(0);
            this.out.writeShort(opcode);
        }

        void result(int code, String message) throws IOException {
            this.out.writeByte(code);
            this.out.writeUTF(message);
        }

        byte[] toFrame() {
            byte[] frame = this.bytes.toByteArray();
            frame[0] = (byte) (frame.length >> 8);
            frame[1] = (byte) frame.length;
            return frame;
        }
    }
}
