package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The stand-in server's NPCs: where they stand on which map, what they say and the options of
 * their dialog. It tells each role the NPCs and the other players near it (MAP_ACTORS), answers a
 * talk (NPC_TALK: the NPC must be near the role) and the chosen option (NPC_DIALOG), remembering
 * which NPC each connection talks to.
 *
 * Seed lines: npc	<id>	<mapId>	<x>	<y>	<name>	<words>	<option,...>
 *   option = <label>:<kind>:<value>; kind 0 = words (value = what the NPC says), 1 = a quest to take (value = quest id),
 *   2 = a new guild (value = the item it takes, by name), 3 = its shop (value = the shop's name),
 *   4 = the mail administrator (value = the gold its money order carries, Mail.panel)
 *             npcgoods	<npcId>	<tab>	<goods id>	<name>	<price>	<bag kind>	<description>   (what an NPC's shop sells, by tab)
 *             map	<id>	<name>	<world>	<type: 1 and 3 allow duels>	<x>	<y> (on the world map, 0-100)	<teleport points x:y,...>
 * It also answers the map menu (MAP), the way to an NPC of another map (NPC_ROUTE), the teleport
 * to a map's point (TELEPORT) and a duel challenge (DUEL).
 */
class Npc {

    /** How far (tiles, each axis) a role sees NPCs and may talk to one. */
    static final int NEAR = 200;

    /**
     * How far (tiles, each axis) a role sees other players and may trade or duel with them: the client's reach
     * (ActionMenu's 交易 and 决斗: 6 tiles and the target's size, which MAP_ACTORS does not carry).
     */
    static final int REACH = 6;

    /** Gold a new guild costs. */
    static final int GUILD_GOLD = 300000;

    /** The mail administrator's pack (an NPC with a kind 4 option): its dialog opens the client's mail forms by it. */
    static final int MAIL_PACK = 800001;

    static class Entry {
        int id;
        int mapId;
        int x;
        int y;
        String name;
        String words;
        String[] labels;
        int[] kinds;
        String[] values;
        /** Shop tabs (labels) and per tab the goods (Goods). */
        Vector tabs = new Vector();
        Hashtable goods = new Hashtable();
    }

    static class Goods {
        int id;
        String name;
        int price;
        int bag;
        String description;
    }

    /** Bag tabs of the shop's sell side: label and bag kind. */
    static final String[] SELL_TABS = {"\u88c5\u5907", "\u836f\u6c34", "\u6750\u6599"};

    private int nextItemId = 10000;

    /** A map (seed line map). */
    static class Place {
        int id;
        String name;
        int world;
        int type;
        int x;
        int y;
        String[] points;
    }

    private final GameServer server;
    private final Vector npcs = new Vector();
    private final Vector maps = new Vector();
    /** Client -> the NPC it talks to. */
    private final Hashtable talking = new Hashtable();

    Npc(GameServer server) {
        this.server = server;
    }

    boolean seed(String[] f) {
        if (f[0].equals("npcgoods")) {
            Entry owner = this.find(Integer.parseInt(f[1]));
            if (!owner.tabs.contains(f[2])) {
                owner.tabs.addElement(f[2]);
                owner.goods.put(f[2], new Vector());
            }
            Goods g = new Goods();
            g.id = Integer.parseInt(f[3]);
            g.name = f[4];
            g.price = Integer.parseInt(f[5]);
            g.bag = Integer.parseInt(f[6]);
            g.description = f[7];
            ((Vector) owner.goods.get(f[2])).addElement(g);
            return true;
        }
        if (f[0].equals("map")) {
            Place m = new Place();
            m.id = Integer.parseInt(f[1]);
            m.name = f[2];
            m.world = Integer.parseInt(f[3]);
            m.type = Integer.parseInt(f[4]);
            m.x = Integer.parseInt(f[5]);
            m.y = Integer.parseInt(f[6]);
            m.points = f[7].split(",");
            this.maps.addElement(m);
            return true;
        }
        if (!f[0].equals("npc")) {
            return false;
        }
        Entry n = new Entry();
        n.id = Integer.parseInt(f[1]);
        n.mapId = Integer.parseInt(f[2]);
        n.x = Integer.parseInt(f[3]);
        n.y = Integer.parseInt(f[4]);
        n.name = f[5];
        n.words = f[6];
        String[] options = f[7].split(",");
        n.labels = new String[options.length];
        n.kinds = new int[options.length];
        n.values = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            String[] o = options[i].split(":", 3);
            n.labels[i] = o[0];
            n.kinds[i] = Integer.parseInt(o[1]);
            n.values[i] = o[2];
        }
        this.npcs.addElement(n);
        return true;
    }

    private static boolean near(GameServer.Character c, int mapId, int x, int y, int range) {
        return c.mapId == mapId && Math.abs(c.x - x) <= range && Math.abs(c.y - y) <= range;
    }

    /**
     * MAP_ACTORS: the role's map (byte type, int world), the NPCs near the role (id, name, x, y),
     * then the other players near it (id, name, level, x, y).
     */
    void writeActors(GameServer.Character c, DataOutputStream out) throws IOException {
        Place here = this.place(c.mapId);
        out.writeByte(here == null ? 0 : here.type);
        out.writeInt(here == null ? 0 : here.world);
        Vector near = new Vector();
        for (int i = 0; i < this.npcs.size(); i++) {
            Entry n = (Entry) this.npcs.elementAt(i);
            if (near(c, n.mapId, n.x, n.y, NEAR)) {
                near.addElement(n);
            }
        }
        out.writeByte(near.size());
        for (int i = 0; i < near.size(); i++) {
            Entry n = (Entry) near.elementAt(i);
            writeSpot(out, n.id, n.name, n.x, n.y);
        }
        near.removeAllElements();
        for (int i = 0; i < this.server.clients.size(); i++) {
            GameServer.Client other = (GameServer.Client) this.server.clients.elementAt(i);
            if (other.character != null && other.character != c && near(c, other.character.mapId, other.character.x, other.character.y, REACH)) {
                near.addElement(other.character);
            }
        }
        out.writeByte(near.size());
        for (int i = 0; i < near.size(); i++) {
            GameServer.Character p = (GameServer.Character) near.elementAt(i);
            out.writeInt(p.id);
            out.writeUTF(p.name);
            out.writeShort(p.level);
            out.writeInt(p.x);
            out.writeInt(p.y);
        }
    }

    /** A role entered the map: the roles near it get their new lists. */
    void announce(GameServer.Client client) throws IOException {
        for (int i = 0; i < this.server.clients.size(); i++) {
            GameServer.Client other = (GameServer.Client) this.server.clients.elementAt(i);
            if (other != client && other.character != null
                    && near(other.character, client.character.mapId, client.character.x, client.character.y, REACH)) {
                GameServer.Reply reply = new GameServer.Reply(app.menu.Actions.MAP_ACTORS);
                this.writeActors(other.character, reply.out);
                this.server.push(other, reply.toFrame());
            }
        }
    }

    private Entry find(int id) {
        for (int i = 0; i < this.npcs.size(); i++) {
            Entry n = (Entry) this.npcs.elementAt(i);
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }

    /**
     * NPC_TALK (int npcId), also MAIL_REFRESH (the mail administrator's dialog again): result, message, then the
     * NPC's name, words, options (label, short value) and int its mail pack (MAIL_PACK, else 0).
     */
    void talk(GameServer.Client client, DataInputStream in, GameServer.Reply reply) throws IOException {
        Entry n = this.find(in.readInt());
        GameServer.Character c = client.character;
        if (c == null || n == null || !near(c, n.mapId, n.x, n.y, NEAR)) {
            reply.result(1, "\u8ddd\u79bb\u592a\u8fdc\u4e86");
            return;
        }
        this.talking.put(client, n);
        reply.result(0, "");
        reply.out.writeUTF(n.name);
        reply.out.writeUTF(n.words);
        reply.out.writeByte(n.labels.length);
        for (int i = 0; i < n.labels.length; i++) {
            reply.out.writeUTF(n.labels[i]);
            reply.out.writeShort(n.kinds[i] == 1 ? Integer.parseInt(n.values[i]) : 0);
        }
        reply.out.writeInt(this.optionValue(n.id, 4) == null ? 0 : MAIL_PACK);
    }

    /**
     * NPC_DIALOG (short row, short scroll, int extra): the option at row + scroll of the NPC the
     * connection talks to. Reply: result, message, byte kind, [1: int questId, UTF quest name].
     */
    void dialog(GameServer.Client client, DataInputStream in, GameServer.Reply reply) throws IOException {
        int option = in.readShort() + in.readShort();
        Entry n = (Entry) this.talking.get(client);
        if (n == null || option < 0 || option >= n.labels.length) {
            reply.result(1, "\u5bf9\u8bdd\u5df2\u7ed3\u675f");
            return;
        }
        if (n.kinds[option] == 1) {
            int questId = Integer.parseInt(n.values[option]);
            if (!this.server.quests.has(questId)) {
                reply.result(2, "\u4efb\u52a1\u4e0d\u5b58\u5728");
                return;
            }
            reply.result(0, "");
            reply.out.writeByte(1);
            reply.out.writeInt(questId);
            reply.out.writeUTF(n.labels[option]);
            return;
        }
        if (n.kinds[option] == 2) {
            // a new guild: its name is asked for; the form sends it with the item it takes
            Inventory.Item token = this.itemOf(client.character, n.values[option]);
            reply.result(0, "");
            reply.out.writeByte(2);
            reply.out.writeUTF("\u5e2e\u6d3e\u540d\u79f0");
            reply.out.writeByte(2);
            reply.out.writeByte(6);
            reply.out.writeByte(0);
            reply.out.writeInt(token == null ? 0 : token.id);
            return;
        }
        if (n.kinds[option] == 3) {
            // its shop: the client asks for it (NPC_SHOP_OPEN)
            reply.result(0, "");
            reply.out.writeByte(3);
            return;
        }
        reply.result(0, n.name + "\uff1a" + n.values[option]);
        reply.out.writeByte(0);
    }

    /** The value of the NPC's option of that kind (4: the gold a mail administrator's money order carries), or null. */
    String optionValue(int npcId, int kind) {
        Entry n = this.find(npcId);
        for (int i = 0; n != null && i < n.kinds.length; i++) {
            if (n.kinds[i] == kind) {
                return n.values[i];
            }
        }
        return null;
    }

    private Entry shopOf(GameServer.Client client) {
        Entry n = (Entry) this.talking.get(client);
        return n == null || n.tabs.isEmpty() || client.character == null ? null : n;
    }

    /**
     * NPC_SHOP_OPEN: the shop of the NPC the connection talks to. Reply: result, message, UTF
     * title, byte tabs x (UTF label, byte n x goods), byte bag tabs x (UTF label, byte slots,
     * byte n x goods of the role's bag); goods = byte slot, short id, UTF name, UTF description,
     * int price, short count.
     */
    void openShop(GameServer.Client client, GameServer.Reply reply) throws IOException {
        Entry n = this.shopOf(client);
        if (n == null) {
            reply.result(1, "\u6ca1\u6709\u53ef\u4ee5\u6253\u5f00\u7684\u5546\u5e97");
            return;
        }
        reply.result(0, "");
        reply.out.writeUTF(n.name);
        reply.out.writeByte(n.tabs.size());
        for (int t = 0; t < n.tabs.size(); t++) {
            Vector goods = (Vector) n.goods.get(n.tabs.elementAt(t));
            reply.out.writeUTF((String) n.tabs.elementAt(t));
            reply.out.writeByte(goods.size());
            for (int i = 0; i < goods.size(); i++) {
                Goods g = (Goods) goods.elementAt(i);
                writeGoods(reply.out, i, g.id, g.name, g.description, g.price, 1);
            }
        }
        Inventory.Holdings h = this.server.inventory.of(client.character.id);
        reply.out.writeByte(SELL_TABS.length);
        for (int t = 0; t < SELL_TABS.length; t++) {
            Vector items = new Vector();
            for (int i = 0; i < h.items.size(); i++) {
                Inventory.Item item = (Inventory.Item) h.items.elementAt(i);
                if (!item.worn && item.bag == t + 1) {
                    items.addElement(item);
                }
            }
            reply.out.writeUTF(SELL_TABS[t]);
            reply.out.writeByte(h.bagSlots + h.added[t + 1]);
            reply.out.writeByte(items.size());
            for (int i = 0; i < items.size(); i++) {
                Inventory.Item item = (Inventory.Item) items.elementAt(i);
                writeGoods(reply.out, item.slot, item.id, item.name, item.description, this.sellPrice(n, item.name), item.count);
            }
        }
    }

    private static void writeGoods(DataOutputStream out, int slot, int id, String name, String description, int price, int count) throws IOException {
        out.writeByte(slot);
        out.writeShort(id);
        out.writeUTF(name);
        out.writeUTF(description);
        out.writeInt(price);
        out.writeShort(count);
    }

    /** What the NPC pays for one: half its own price of goods of that name, else 1. */
    private int sellPrice(Entry n, String name) {
        for (int t = 0; t < n.tabs.size(); t++) {
            Vector goods = (Vector) n.goods.get(n.tabs.elementAt(t));
            for (int i = 0; i < goods.size(); i++) {
                if (((Goods) goods.elementAt(i)).name.equals(name)) {
                    return ((Goods) goods.elementAt(i)).price / 2;
                }
            }
        }
        return 1;
    }

    /**
     * NPC_SHOP_BUY (int goods id, int count): the goods go into the role's bag of their kind (one
     * stack in a free slot) for price x count gold. Reply: result, message, int gold.
     */
    void buy(GameServer.Client client, DataInputStream in, GameServer.Reply reply) throws IOException {
        int id = in.readInt();
        int count = in.readInt();
        Entry n = this.shopOf(client);
        Goods g = null;
        for (int t = 0; n != null && t < n.tabs.size(); t++) {
            Vector goods = (Vector) n.goods.get(n.tabs.elementAt(t));
            for (int i = 0; i < goods.size(); i++) {
                if (((Goods) goods.elementAt(i)).id == id) {
                    g = (Goods) goods.elementAt(i);
                }
            }
        }
        GameServer.Character c = client.character;
        if (g == null || count < 1) {
            reply.result(1, "\u6ca1\u6709\u8be5\u5546\u54c1");
        } else if (c.gold < g.price * count) {
            reply.result(2, "\u91d1\u94b1\u4e0d\u8db3");
        } else {
            Inventory.Holdings h = this.server.inventory.of(c.id);
            int slot = -1;
            for (int s = h.bagSlots + h.added[g.bag] - 1; s >= 0; s--) {
                boolean used = false;
                for (int i = 0; i < h.items.size(); i++) {
                    Inventory.Item item = (Inventory.Item) h.items.elementAt(i);
                    used |= !item.worn && item.bag == g.bag && item.slot == s;
                }
                slot = used ? slot : s;
            }
            if (slot < 0) {
                reply.result(3, "\u80cc\u5305\u5df2\u6ee1");
            } else {
                Inventory.Item item = new Inventory.Item();
                item.id = this.nextItemId++;
                item.bag = g.bag;
                item.slot = slot;
                item.name = g.name;
                item.description = g.description;
                item.count = count;
                item.bindType = 1;
                item.usable = g.bag == 2 ? 1 : 0;
                h.items.addElement(item);
                c.gold -= g.price * count;
                reply.result(0, "\u8d2d\u4e70\u4e86" + count + "\u4e2a" + g.name);
            }
        }
        reply.out.writeInt(c == null ? 0 : c.gold);
    }

    /** NPC_SHOP_SELL (int item id, int count): the role's bag item goes to the NPC. Reply: result, message, int gold. */
    void sell(GameServer.Client client, DataInputStream in, GameServer.Reply reply) throws IOException {
        int id = in.readInt();
        int count = in.readInt();
        Entry n = this.shopOf(client);
        GameServer.Character c = client.character;
        Inventory.Item item = null;
        Vector items = n == null ? new Vector() : this.server.inventory.of(c.id).items;
        for (int i = 0; i < items.size(); i++) {
            Inventory.Item it = (Inventory.Item) items.elementAt(i);
            if (it.id == id && !it.worn) {
                item = it;
            }
        }
        if (item == null || count < 1 || count > item.count) {
            reply.result(1, "\u6ca1\u6709\u8be5\u7269\u54c1");
        } else {
            c.gold += this.sellPrice(n, item.name) * count;
            item.count -= count;
            if (item.count == 0) {
                items.removeElement(item);
            }
            reply.result(0, "\u51fa\u552e\u4e86" + count + "\u4e2a" + item.name);
        }
        reply.out.writeInt(c == null ? 0 : c.gold);
    }

    private Inventory.Item itemOf(GameServer.Character c, String name) {
        Vector items = this.server.inventory.of(c.id).items;
        for (int i = 0; i < items.size(); i++) {
            Inventory.Item item = (Inventory.Item) items.elementAt(i);
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The name form (-100) of a guild NPC the connection talks to: MAIL_SLOT_ITEM (int npcId, byte
     * category, int itemId, byte slot, UTF name). The role must be in no guild, hold 30万 gold and
     * the NPC's item (taken with the gold; the reply ends with the gold left), and the name must be
     * no other guild's. Other targets are left to the mail (false).
     */
    boolean nameInput(GameServer.Client client, short opcode, DataInputStream in, GameServer.Reply reply) throws IOException {
        Entry n = (Entry) this.talking.get(client);
        in.mark(64);
        if (opcode != app.menu.Actions.MAIL_SLOT_ITEM || n == null || in.readInt() != n.id) {
            in.reset();
            return false;
        }
        in.readByte();
        int itemId = in.readInt();
        in.readByte();
        String name = in.readUTF();
        GameServer.Character c = client.character;
        int option = -1;
        for (int i = 0; i < n.kinds.length; i++) {
            if (n.kinds[i] == 2) {
                option = i;
            }
        }
        Inventory.Item token = option < 0 ? null : this.itemOf(c, n.values[option]);
        if (option < 0) {
            reply.result(1, "\u5bf9\u8bdd\u5df2\u7ed3\u675f");
        } else if (this.server.guild.guildOf(c) != null) {
            reply.result(2, "\u4f60\u5df2\u7ecf\u52a0\u5165\u4e86\u5e2e\u6d3e");
        } else if (c.gold < GUILD_GOLD) {
            reply.result(3, "\u91d1\u5e01\u4e0d\u8db3\uff0c\u521b\u5efa\u5e2e\u6d3e\u9700\u898130\u4e07\u91d1\u5e01");
        } else if (token == null || token.id != itemId) {
            reply.result(4, "\u7f3a\u5c11" + n.values[option]);
        } else if (this.server.guild.named(name) != null) {
            reply.result(5, "\u5e2e\u6d3e\u540d\u5df2\u88ab\u4f7f\u7528");
        } else {
            c.gold -= GUILD_GOLD;
            this.server.inventory.of(c.id).items.removeElement(token);
            this.server.guild.seed(new String[] {"guild", name, "1", c.id + ":3"});
            GameServer.Reply membership = new GameServer.Reply(app.menu.Actions.GUILD_INFO);
            this.server.guild.writeMembership(c, membership.out);
            this.server.push(client, membership.toFrame());
            reply.result(0, "\u5e2e\u6d3e" + name + "\u521b\u5efa\u6210\u529f");
            reply.out.writeInt(c.gold);
        }
        return true;
    }

    /** An NPC of a map, or a map of the world map: id, name and its place. */
    private static void writeSpot(DataOutputStream out, int id, String name, int x, int y) throws IOException {
        out.writeInt(id);
        out.writeUTF(name);
        out.writeInt(x);
        out.writeInt(y);
    }

    private Place place(int id) {
        for (int i = 0; i < this.maps.size(); i++) {
            if (((Place) this.maps.elementAt(i)).id == id) {
                return (Place) this.maps.elementAt(i);
            }
        }
        return null;
    }

    /** Moves the role to teleport point index of map m; the reply gets result, message and byte map, int x, int y. */
    private void moveTo(GameServer.Character c, Place m, int index, GameServer.Reply reply) throws IOException {
        if (index < 0 || index >= m.points.length) {
            reply.result(3, "\u6ca1\u6709\u8be5\u4f20\u9001\u70b9");
            return;
        }
        String[] point = m.points[index].split(":");
        c.mapId = m.id;
        c.x = Integer.parseInt(point[0]);
        c.y = Integer.parseInt(point[1]);
        reply.result(0, "\u5df2\u5230\u8fbe" + m.name);
        reply.out.writeByte(c.mapId);
        reply.out.writeInt(c.x);
        reply.out.writeInt(c.y);
    }

    /**
     * MAP (byte action, int mapId, int worldId, int extra), the map menu: the reply echoes the
     * action, then result, message and 1 the map's text, 2 the role on that map (as moveTo), 3 its
     * NPCs (byte map, int world, byte n x (id, name, x, y)), 4 the maps of world worldId (int world,
     * byte n x (id, name, x, y)).
     */
    void map(GameServer.Client client, DataInputStream in, GameServer.Reply reply) throws IOException {
        byte action = in.readByte();
        Place m = this.place(in.readInt());
        int world = in.readInt();
        in.readInt();
        GameServer.Character c = client.character;
        reply.out.writeByte(action);
        if (c == null || m == null && action != 4) {
            reply.result(1, "\u5730\u56fe\u4e0d\u5b58\u5728");
        } else if (action == 1) {
            StringBuffer text = new StringBuffer(m.name).append(m.type == 1 || m.type == 3 ? "\n\u53ef\u4ee5\u51b3\u6597" : "\n\u4e0d\u53ef\u51b3\u6597").append("\nNPC\uff1a");
            for (int i = 0; i < this.npcs.size(); i++) {
                Entry n = (Entry) this.npcs.elementAt(i);
                text.append(n.mapId == m.id ? n.name + " " : "");
            }
            int players = 0;
            for (int i = 0; i < this.server.clients.size(); i++) {
                GameServer.Client other = (GameServer.Client) this.server.clients.elementAt(i);
                players += other.character != null && other.character.mapId == m.id ? 1 : 0;
            }
            reply.result(0, "");
            reply.out.writeUTF(text.append("\n\u73a9\u5bb6\uff1a").append(players).toString());
        } else if (action == 2) {
            if (c.mapId == m.id) {
                reply.result(2, "\u5df2\u5904\u4e8e\u5f53\u524d\u573a\u666f");
            } else {
                this.moveTo(c, m, 0, reply);
            }
        } else if (action == 3) {
            Vector here = new Vector();
            for (int i = 0; i < this.npcs.size(); i++) {
                if (((Entry) this.npcs.elementAt(i)).mapId == m.id) {
                    here.addElement(this.npcs.elementAt(i));
                }
            }
            reply.result(0, "");
            reply.out.writeByte(m.id);
            reply.out.writeInt(m.world);
            reply.out.writeByte(here.size());
            for (int i = 0; i < here.size(); i++) {
                Entry n = (Entry) here.elementAt(i);
                writeSpot(reply.out, n.id, n.name, n.x, n.y);
            }
        } else if (action == 4) {
            Vector maps = new Vector();
            for (int i = 0; i < this.maps.size(); i++) {
                if (((Place) this.maps.elementAt(i)).world == world) {
                    maps.addElement(this.maps.elementAt(i));
                }
            }
            reply.result(maps.isEmpty() ? 2 : 0, maps.isEmpty() ? "\u6ca1\u6709\u8be5\u4e16\u754c\u7684\u5730\u56fe" : "");
            reply.out.writeInt(world);
            reply.out.writeByte(maps.size());
            for (int i = 0; i < maps.size(); i++) {
                Place p = (Place) maps.elementAt(i);
                writeSpot(reply.out, p.id, p.name, p.x, p.y);
            }
        } else {
            reply.result(4, "\u65e0\u6548\u7684\u64cd\u4f5c");
        }
    }

    /** NPC_ROUTE (byte action, int mapId, int area, int npcId): the role goes to the NPC's map, on the way to it (as moveTo). */
    void route(GameServer.Client client, DataInputStream in, GameServer.Reply reply) throws IOException {
        in.readByte();
        int from = in.readInt();
        int area = in.readInt();
        Entry n = this.find(in.readInt());
        Place m = n == null ? null : this.place(n.mapId);
        GameServer.Character c = client.character;
        if (c == null || m == null || m.world != area) {
            reply.result(1, "\u627e\u4e0d\u5230\u8be5NPC");
        } else if (m.id == from && c.mapId == from) {
            reply.result(2, "\u60a8\u5c31\u5728\u672c\u5730\u56fe!");
        } else {
            this.moveTo(c, m, 0, reply);
        }
    }

    /** TELEPORT (int mapId, int index): to a teleport point of the map (as moveTo). */
    void teleport(GameServer.Client client, DataInputStream in, GameServer.Reply reply) throws IOException {
        Place m = this.place(in.readInt());
        int index = in.readInt();
        if (client.character == null || m == null) {
            reply.result(1, "\u5730\u56fe\u4e0d\u5b58\u5728");
        } else {
            this.moveTo(client.character, m, index, reply);
        }
    }

    /**
     * DUEL (int playerId, byte action 1 challenge): the player, online on the role's map where
     * duels are allowed, is told (a DUEL frame: result 0 and the challenge); the reply is result and message.
     */
    void duel(GameServer.Client client, DataInputStream in, GameServer.Reply reply) throws IOException {
        int id = in.readInt();
        byte action = in.readByte();
        GameServer.Character c = client.character;
        GameServer.Client to = null;
        for (int i = 0; i < this.server.clients.size(); i++) {
            GameServer.Client other = (GameServer.Client) this.server.clients.elementAt(i);
            to = other.character != null && other.character.id == id ? other : to;
        }
        Place here = c == null ? null : this.place(c.mapId);
        if (to == null || c == null || to == client) {
            reply.result(1, "\u5bf9\u65b9\u4e0d\u5728\u7ebf");
        } else if (here == null || here.type != 1 && here.type != 3) {
            reply.result(2, "\u8be5\u5730\u56fe\u4e0d\u53ef\u51b3\u6597");
        } else if (!near(c, to.character.mapId, to.character.x, to.character.y, REACH)) {
            reply.result(3, "\u8ddd\u79bb\u592a\u8fdc\u4e86");
        } else if (action != 1) {
            reply.result(4, "\u65e0\u6548\u7684\u64cd\u4f5c");
        } else {
            GameServer.Reply told = new GameServer.Reply(app.menu.Actions.DUEL);
            told.result(0, c.name + "\u5411\u4f60\u53d1\u8d77\u51b3\u6597");
            this.server.push(to, told.toFrame());
            reply.result(0, "");
        }
    }
}
