package server;

import app.menu.Actions;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The stand-in's chat: a message goes to the connected players its channel reaches (private: the
 * one named, world: everyone, race: the same race, area: the same map, guild: the same guild,
 * team: the same team) and who have not switched that channel off (设置), the sender included; a
 * private message to nobody online, or to one who switched private chat off, is refused with a
 * system message. The world horn is sent on the world channel three times, five seconds apart.
 * Item tags in a message become the item's name, and the first one the message's item link,
 * which 查看物品 (ITEM_LINK) asks about.
 *
 * A message frame (opcode CHAT, or CHAT_WORLD for the horn's own reply): byte type (the send code:
 * 0 private, 1 world, 2 area, 3 team, 4 guild, 10 race; 5 a system message), UTF sender, UTF
 * target (the private recipient, else ""), UTF content, UTF item link ("" when none).
 */
class Chat {

    static final byte PRIVATE = 0;
    static final byte WORLD = 1;
    static final byte AREA = 2;
    static final byte TEAM = 3;
    static final byte GUILD = 4;
    static final byte SYSTEM = 5;
    static final byte RACE = 10;

    /** Bag kinds 1..5 by tag letter (z equipment, y potions, c materials, r quest, t special); w is a worn item. */
    static final String BAG_LETTERS = "zycrt";

    private final GameServer server;
    /** The items messages have linked, by item id (for 查看物品). */
    private final Hashtable linked = new Hashtable();

    Chat(GameServer server) {
        this.server = server;
    }

    static byte[] message(short opcode, int type, String sender, String target, String content, String itemLink) throws IOException {
        GameServer.Reply frame = new GameServer.Reply(opcode);
        frame.out.writeByte(type);
        frame.out.writeUTF(sender);
        frame.out.writeUTF(target);
        frame.out.writeUTF(content);
        frame.out.writeUTF(itemLink);
        return frame.toFrame();
    }

    /** CHAT: content, channel, recipient. The reply is the sender's own copy (or the refusal). */
    void send(GameServer.Client client, String content, byte channel, String recipient, GameServer.Reply reply) throws IOException {
        GameServer.Character from = client.character;
        if (from == null) {
            write(reply, SYSTEM, "", "", "请先登录", "");
            return;
        }
        String[] text = this.items(from, content);
        content = text[0];
        if (channel == PRIVATE) {
            GameServer.Client to = this.server.findOnline(recipient.trim());
            if (to == null) {
                write(reply, SYSTEM, "", "", recipient.trim() + "不在线", "");
                return;
            }
            if (this.server.inventory.of(to.character.id).settings[3] == 0) {
                write(reply, SYSTEM, "", "", to.character.name + "已关闭私人聊天", "");
                return;
            }
            this.server.push(to, message(Actions.CHAT, PRIVATE, from.name, to.character.name, content, text[1]));
            write(reply, PRIVATE, from.name, to.character.name, content, text[1]);
            return;
        }
        if ((channel == GUILD && this.group(GUILD, from) == null) || (channel == TEAM && this.group(TEAM, from) == null)) {
            write(reply, SYSTEM, "", "", channel == GUILD ? "没有帮派" : "没有队伍", "");
            return;
        }
        byte[] frame = message(Actions.CHAT, channel, from.name, "", content, text[1]);
        Vector others = this.reached(channel, client);
        for (int i = 0; i < others.size(); i++) {
            this.server.push((GameServer.Client) others.elementAt(i), frame);
        }
        write(reply, channel, from.name, "", content, text[1]);
    }

    /**
     * The item tags of a message ([w<slot>] a worn item, [z|y|c|r|t<slot>] a bag slot of bag kind
     * 1..5) become the item's name in brackets; the first item found is the message's link
     * "0F<id>[name]". Returns the text and the link ("" when none).
     */
    private String[] items(GameServer.Character from, String content) {
        StringBuffer text = new StringBuffer();
        String link = "";
        int start = 0;
        while (true) {
            int open = content.indexOf('[', start);
            int close = open < 0 ? -1 : content.indexOf(']', open);
            if (close < 0) {
                break;
            }
            Inventory.Item item = this.tagged(from, content.substring(open + 1, close));
            text.append(content.substring(start, open));
            if (item == null) {
                text.append(content.substring(open, close + 1));
            } else {
                text.append('[').append(item.name).append(']');
                if (link.length() == 0) {
                    link = "0F" + item.id + "[" + item.name + "]";
                    this.linked.put(new Integer(item.id), item);
                }
            }
            start = close + 1;
        }
        text.append(content.substring(start));
        return new String[] {text.toString(), link};
    }

    private Inventory.Item tagged(GameServer.Character from, String tag) {
        if (tag.length() < 2) {
            return null;
        }
        char letter = tag.charAt(0);
        boolean worn = letter == 'w';
        int bag = BAG_LETTERS.indexOf(letter) + 1;
        int slot;
        try {
            slot = Integer.parseInt(tag.substring(1));
        } catch (NumberFormatException e) {
            return null;
        }
        if (!worn && bag == 0) {
            return null;
        }
        Vector items = this.server.inventory.of(from.id).items;
        for (int i = 0; i < items.size(); i++) {
            Inventory.Item item = (Inventory.Item) items.elementAt(i);
            if (item.worn == worn && item.slot == slot && (worn || item.bag == bag)) {
                return item;
            }
        }
        return null;
    }

    /** ITEM_LINK: int item id; answers byte result, [UTF name, int colour, UTF description] of an item a message linked. */
    void viewItem(int itemId, GameServer.Reply reply) throws IOException {
        Inventory.Item item = (Inventory.Item) this.linked.get(new Integer(itemId));
        if (item == null) {
            reply.out.writeByte(1);
            return;
        }
        reply.out.writeByte(0);
        reply.out.writeUTF(item.name);
        reply.out.writeInt(item.color);
        reply.out.writeUTF((item.requiredLevel > 1 ? "需要等级：" + item.requiredLevel + "\n" : "") + "数量：" + item.count
                + (item.description.length() > 0 ? "\n" + item.description : ""));
    }

    /** CHAT_WORLD (the horn): on the world channel now, and twice more five seconds apart. */
    void horn(final GameServer.Client client, final String content, GameServer.Reply reply) throws IOException {
        final GameServer.Character from = client.character;
        if (from == null) {
            write(reply, SYSTEM, "", "", "请先登录", "");
            return;
        }
        final byte[] frame = message(Actions.CHAT, WORLD, from.name, "", content, "");
        final Vector others = this.reached(WORLD, client);
        for (int i = 0; i < others.size(); i++) {
            this.server.push((GameServer.Client) others.elementAt(i), frame);
        }
        write(reply, WORLD, from.name, "", content, "");
        Thread repeat = new Thread() {
            public void run() {
                try {
                    for (int n = 0; n < 2; n++) {
                        Thread.sleep(5000);
                        Vector all = reached(WORLD, client);
                        all.addElement(client);
                        for (int i = 0; i < all.size(); i++) {
                            server.push((GameServer.Client) all.elementAt(i), frame);
                        }
                    }
                } catch (InterruptedException e) {
                    // the server stops
                }
            }
        };
        repeat.setDaemon(true);
        repeat.start();
    }

    private static void write(GameServer.Reply reply, int type, String sender, String target, String content, String itemLink)
            throws IOException {
        reply.out.writeByte(type);
        reply.out.writeUTF(sender);
        reply.out.writeUTF(target);
        reply.out.writeUTF(content);
        reply.out.writeUTF(itemLink);
    }

    /** The other connected players a public message on that channel reaches. */
    Vector reached(byte channel, GameServer.Client sender) {
        Vector result = new Vector();
        GameServer.Character from = sender.character;
        for (int i = 0; i < this.server.clients.size(); i++) {
            GameServer.Client c = (GameServer.Client) this.server.clients.elementAt(i);
            GameServer.Character to = c.character;
            if (c == sender || to == null) {
                continue;
            }
            boolean reach;
            switch (channel) {
                case RACE:
                    reach = to.race == from.race;
                    break;
                case AREA:
                    reach = to.mapId == from.mapId;
                    break;
                case GUILD:
                case TEAM:
                    reach = this.group(channel, from) == this.group(channel, to);
                    break;
                default:
                    reach = true;
                    break;
            }
            // 设置: the recipient's world, race and area chat flags (SETTINGS, 0 = off)
            int flag = channel == WORLD ? 0 : channel == RACE ? 1 : channel == AREA ? 2 : -1;
            if (reach && (flag < 0 || this.server.inventory.of(to.id).settings[flag] != 0)) {
                result.addElement(c);
            }
        }
        return result;
    }

    /** The guild (Guild.java) or the team (Social.java) a character belongs to, or null. */
    private Object group(byte channel, GameServer.Character c) {
        return channel == GUILD ? this.server.guild.guildOf(c) : this.server.social.teamOf(c.name);
    }
}
