package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The stand-in's shops: the point shop (tabs of goods priced in points, each role's point balance
 * and what it bought), the bag expansions sold for points, and the recharge service. The recharge
 * stand-in is a payment service that takes no payment: every payment request is answered unpaid.
 * Seed lines (tab-separated, in seed.txt):
 *   shoptab  &lt;tab&gt; &lt;label&gt;
 *   shopitem &lt;tab&gt; &lt;slot&gt; &lt;itemId&gt; &lt;name&gt; &lt;price&gt; &lt;count&gt; &lt;maxBuy&gt; &lt;bag kind&gt; &lt;description&gt;
 *   points   &lt;characterId&gt; &lt;points&gt;
 *   bagexpand &lt;optionId = the bag kind it widens&gt; &lt;name&gt; &lt;price&gt; &lt;slots&gt;
 *   paychannel &lt;payType&gt; &lt;key&gt; &lt;name&gt; &lt;method&gt; &lt;description&gt;
 *   stall &lt;characterId&gt; &lt;shop name&gt;
 *   stallitem &lt;characterId&gt; &lt;slot&gt; &lt;itemId&gt; &lt;name&gt; &lt;price in gold&gt; &lt;count&gt; &lt;bag kind&gt; &lt;description&gt;
 * A role's stall keeps its goods between sessions; opening it puts them on sale, closing takes
 * them off.
 */
class Shops {

    /** One row of the point shop. */
    static class Goods {
        int tab;
        int slot;
        int id;
        String name;
        int price;
        int count;
        int maxBuy;
        int bag;
        String description;
    }

    private final Vector tabs = new Vector();
    private final Vector goods = new Vector();
    private final Hashtable points = new Hashtable();
    private final Hashtable bought = new Hashtable();
    private final Vector expansions = new Vector();
    private final Hashtable expanded = new Hashtable();
    private final Vector channels = new Vector();
    private final Hashtable stalls = new Hashtable();

    /** A role's stall: its name, whether it is open, and its goods (Goods with slot, price, count). */
    static class Stall {
        String name = "";
        boolean open;
        Vector goods = new Vector();
    }

    private Stall stallOf(GameServer.Character c) {
        Stall st = (Stall) this.stalls.get(new Integer(c.id));
        if (st == null) {
            st = new Stall();
            st.name = c.name + "的小店";
            this.stalls.put(new Integer(c.id), st);
        }
        return st;
    }

    /** Reads one seed line of this area; false when the line is not one of its kinds. */
    boolean seed(String[] f) {
        if (f[0].equals("shoptab")) {
            this.tabs.addElement(f[2]);
        } else if (f[0].equals("shopitem")) {
            Goods g = new Goods();
            g.tab = Integer.parseInt(f[1]);
            g.slot = Integer.parseInt(f[2]);
            g.id = Integer.parseInt(f[3]);
            g.name = f[4];
            g.price = Integer.parseInt(f[5]);
            g.count = Integer.parseInt(f[6]);
            g.maxBuy = Integer.parseInt(f[7]);
            g.bag = Integer.parseInt(f[8]);
            g.description = f[9];
            this.goods.addElement(g);
        } else if (f[0].equals("points")) {
            this.points.put(new Integer(Integer.parseInt(f[1])), new Integer(Integer.parseInt(f[2])));
        } else if (f[0].equals("bagexpand")) {
            this.expansions.addElement(new String[] {f[2], f[1], f[3], f[4]});
        } else if (f[0].equals("stall")) {
            GameServer.Character c = new GameServer.Character();
            c.id = Integer.parseInt(f[1]);
            this.stallOf(c).name = f[2];
        } else if (f[0].equals("stallitem")) {
            GameServer.Character c = new GameServer.Character();
            c.id = Integer.parseInt(f[1]);
            Goods g = new Goods();
            g.slot = Integer.parseInt(f[2]);
            g.id = Integer.parseInt(f[3]);
            g.name = f[4];
            g.price = Integer.parseInt(f[5]);
            g.count = Integer.parseInt(f[6]);
            g.bag = Integer.parseInt(f[7]);
            g.description = f[8];
            this.stallOf(c).goods.addElement(g);
        } else if (f[0].equals("paychannel")) {
            this.channels.addElement(new String[] {f[1], f[2], f[3], f[4], f[5]});
        } else {
            return false;
        }
        return true;
    }

    private int pointsOf(GameServer.Character c) {
        Integer p = (Integer) this.points.get(new Integer(c.id));
        return p == null ? 0 : p.intValue();
    }

    // The role's points and the line the point shop shows about them.
    private void writePoints(GameServer.Character c, DataOutputStream out) throws IOException {
        out.writeInt(this.pointsOf(c));
        out.writeUTF("您当前有" + this.pointsOf(c) + "点");
    }

    private Vector boughtBy(GameServer.Character c) {
        Vector v = (Vector) this.bought.get(new Integer(c.id));
        if (v == null) {
            v = new Vector();
            this.bought.put(new Integer(c.id), v);
        }
        return v;
    }

    /**
     * POINT_SHOP, sent after the role enters the game: its points, the tab labels with their
     * sizes, the goods of tab 0 and the bag expansion options with the price of the role's next one.
     */
    void writeCatalog(GameServer.Character c, DataOutputStream out) throws IOException {
        this.writePoints(c, out);
        out.writeByte(this.tabs.size());
        for (int i = 0; i < this.tabs.size(); i++) {
            out.writeUTF((String) this.tabs.elementAt(i));
            out.writeShort(this.slotsOf(i));
        }
        this.writePage(0, out);
        out.writeByte(this.expansions.size());
        for (int i = 0; i < this.expansions.size(); i++) {
            String[] e = (String[]) this.expansions.elementAt(i);
            out.writeUTF(e[0] + " " + this.expansionPrice(c, e) + "点");
            out.writeUTF(e[1]);
        }
    }

    private int slotsOf(int tab) {
        int slots = 0;
        for (int i = 0; i < this.goods.size(); i++) {
            Goods g = (Goods) this.goods.elementAt(i);
            if (g.tab == tab) {
                slots = Math.max(slots, g.slot + 1);
            }
        }
        return slots;
    }

    /** One tab's goods: byte tab, byte count, then each row. */
    private void writePage(int tab, DataOutputStream out) throws IOException {
        Vector page = new Vector();
        for (int i = 0; i < this.goods.size(); i++) {
            Goods g = (Goods) this.goods.elementAt(i);
            if (g.tab == tab) {
                page.addElement(g);
            }
        }
        out.writeByte(tab);
        out.writeByte(page.size());
        for (int i = 0; i < page.size(); i++) {
            Goods g = (Goods) page.elementAt(i);
            out.writeByte(g.slot);
            out.writeShort(g.id);
            out.writeUTF(g.name);
            out.writeUTF(g.description);
            out.writeInt(g.price);
            out.writeShort(g.count);
            out.writeByte(g.maxBuy);
        }
    }

    /** NPC_SHOP_PAGE (requestShop): the goods of one point-shop tab. */
    void page(DataInputStream in, GameServer.Reply reply) throws IOException {
        this.writePage(in.readByte(), reply.out);
    }

    /** POINT_BUY: count of one item into the role's bag, paid from its points; then the points left and their line. */
    void buy(GameServer.Client client, DataInputStream in, Inventory inventory, GameServer.Reply reply) throws IOException {
        int itemId = in.readInt();
        int count = in.readInt();
        GameServer.Character c = client.character;
        Goods g = null;
        for (int i = 0; i < this.goods.size(); i++) {
            if (((Goods) this.goods.elementAt(i)).id == itemId) {
                g = (Goods) this.goods.elementAt(i);
            }
        }
        if (c == null) {
            reply.result(3, "请先进入游戏");
            reply.out.writeInt(0);
            reply.out.writeUTF("");
            return;
        }
        if (g == null) {
            reply.result(1, "该商品已下架");
        } else if (count < 1 || (g.maxBuy > 0 && count > g.maxBuy)) {
            reply.result(4, "购买数量不正确");
        } else if (this.pointsOf(c) < g.price * count) {
            reply.result(2, "点数不足，请到商城充值，可享更多优惠");
        } else if (!inventory.add(c, g.id, g.bag, g.name, g.description, g.count * count)) {
            reply.result(5, "背包已满");
        } else {
            this.points.put(new Integer(c.id), new Integer(this.pointsOf(c) - g.price * count));
            this.boughtBy(c).addElement(g.name + "×" + count + "，" + g.price * count + "点");
            reply.result(0, "成功购买" + count + "个" + g.name);
        }
        this.writePoints(c, reply.out);
    }

    // Each expansion of the same option costs its price once more than the last.
    private int expansionPrice(GameServer.Character c, String[] option) {
        Integer done = (Integer) this.expanded.get(c.id + ":" + option[1]);
        return Integer.parseInt(option[2]) * ((done == null ? 0 : done.intValue()) + 1);
    }

    /** BAG_EXPAND (selectServer(0, optionId)): the option's slots into its bag kind for points; then the points left. */
    void expand(GameServer.Client client, DataInputStream in, Inventory inventory, GameServer.Reply reply) throws IOException {
        in.readByte();
        String id = String.valueOf(in.readByte());
        GameServer.Character c = client.character;
        String[] option = null;
        for (int i = 0; i < this.expansions.size(); i++) {
            if (((String[]) this.expansions.elementAt(i))[1].equals(id)) {
                option = (String[]) this.expansions.elementAt(i);
            }
        }
        if (c == null || option == null) {
            reply.result(1, "没有这种扩容");
            if (c == null) {
                reply.out.writeInt(0);
                reply.out.writeUTF("");
            } else {
                this.writePoints(c, reply.out);
            }
            return;
        }
        int price = this.expansionPrice(c, option);
        if (this.pointsOf(c) < price) {
            reply.result(2, "点数不足，请到商城充值，可享更多优惠");
        } else {
            this.points.put(new Integer(c.id), new Integer(this.pointsOf(c) - price));
            Integer done = (Integer) this.expanded.get(c.id + ":" + option[1]);
            this.expanded.put(c.id + ":" + option[1], new Integer((done == null ? 0 : done.intValue()) + 1));
            inventory.of(c.id).added[Integer.parseInt(id)] += Integer.parseInt(option[3]);
            this.boughtBy(c).addElement(option[0] + "扩容" + option[3] + "格，" + price + "点");
            reply.result(0, option[0] + "扩容成功，增加" + option[3] + "格");
        }
        this.writePoints(c, reply.out);
    }

    /**
     * STORE_OPEN: the recharge channels, rows of payType, index, key, name, method, description;
     * each channel is also its own card row.
     */
    void store(GameServer.Client client, GameServer.Reply reply) throws IOException {
        reply.out.writeByte(this.channels.size());
        for (int i = 0; i < this.channels.size(); i++) {
            String[] ch = (String[]) this.channels.elementAt(i);
            String[] row = {ch[0], String.valueOf(i), ch[1], ch[2], ch[3], ch[4]};
            for (int k = 0; k < row.length; k++) {
                reply.out.writeUTF(row[k]);
            }
        }
    }

    /**
     * PAYMENT / PAYMENT_NO_CODE / PAY_CARD: the stand-in takes no payment, so every order stays unpaid.
     * PAYMENT (in given) names the other player of 为他人充值 after the method.
     */
    void pay(DataInputStream in, GameServer.Reply reply) throws IOException {
        String other = "";
        if (in != null) {
            in.readInt();
            other = "为" + in.readUTF() + "充值的";
        }
        reply.result(1, "未支付：本服务器不收取付款，" + other + "订单未完成");
    }

    /** RECHARGE_RECORDS (openRecharge 1 recharges, 2 spending): the role's point purchases (goods and expansions), no recharges. */
    void records(GameServer.Client client, DataInputStream in, GameServer.Reply reply) throws IOException {
        byte kind = in.readByte();
        reply.out.writeByte(kind);
        Vector rows = kind == 2 && client.character != null ? this.boughtBy(client.character) : new Vector();
        reply.out.writeByte(rows.size());
        for (int i = 0; i < rows.size(); i++) {
            reply.out.writeUTF((String) rows.elementAt(i));
        }
    }

    /**
     * CHARACTER_PAGE 1 (人物 -> 摆摊): the role's stall: byte result, UTF message, [UTF name, byte open,
     * byte most goods, short stall slots, short bag slots, byte n x (byte slot, short id, UTF name,
     * UTF description, short count, int price)].
     */
    void stall(GameServer.Client client, DataInputStream in, int bagSlots, GameServer.Reply reply) throws IOException {
        in.readByte();
        if (client.character == null) {
            reply.result(1, "请先进入游戏");
            return;
        }
        Stall st = this.stallOf(client.character);
        reply.result(0, "");
        reply.out.writeUTF(st.name);
        reply.out.writeByte(st.open ? 1 : 0);
        reply.out.writeByte(STALL_SLOTS);
        reply.out.writeShort(STALL_SLOTS);
        reply.out.writeShort(bagSlots);
        reply.out.writeByte(st.goods.size());
        for (int i = 0; i < st.goods.size(); i++) {
            Goods g = (Goods) st.goods.elementAt(i);
            reply.out.writeByte(g.slot);
            reply.out.writeShort(g.id);
            reply.out.writeUTF(g.name);
            reply.out.writeUTF(g.description);
            reply.out.writeShort(g.count);
            reply.out.writeInt(g.price);
        }
    }

    static final int STALL_SLOTS = 8;

    /**
     * STALL_TAB (requestTab 1|2|3|5): the bag items of that kind the role could put on sale: byte
     * tab, byte n x (short slot, short id, UTF name, UTF description, int colour, short count, byte bound).
     */
    void stallTab(DataInputStream in, Vector items, GameServer.Reply reply) throws IOException {
        byte tab = in.readByte();
        Vector kind = new Vector();
        for (int i = 0; i < items.size(); i++) {
            Inventory.Item item = (Inventory.Item) items.elementAt(i);
            if (!item.worn && item.bag == tab) {
                kind.addElement(item);
            }
        }
        reply.out.writeByte(tab);
        reply.out.writeByte(kind.size());
        for (int i = 0; i < kind.size(); i++) {
            Inventory.Item item = (Inventory.Item) kind.elementAt(i);
            reply.out.writeShort(item.slot);
            reply.out.writeShort(item.id);
            reply.out.writeUTF(item.name);
            reply.out.writeUTF(item.description);
            reply.out.writeInt(item.color);
            reply.out.writeShort(item.count);
            reply.out.writeByte(item.bound);
        }
    }

    /**
     * STALL_OPEN (byte n x (byte slot, short id, short count, int price), the goods the client holds;
     * UTF the shop name): the stall goes on sale under that name, if it has goods and is not open yet.
     * Goods already on it take the price sent; new goods (商品上架 on the client) come out of the role's
     * bag, which must hold them.
     */
    void openStall(GameServer.Client client, DataInputStream in, Vector bag, GameServer.Reply reply) throws IOException {
        Stall st = client.character == null ? null : this.stallOf(client.character);
        Vector listed = new Vector();
        Hashtable needed = new Hashtable();
        String missing = null;
        // (a frame without the list, as a test's second player sends it, opens the stored goods)
        for (int i = in.available() > 0 ? in.readByte() : 0; i > 0; i--) {
            Goods g = new Goods();
            g.slot = in.readByte();
            g.id = in.readShort();
            g.count = in.readShort();
            g.price = in.readInt();
            Goods old = null;
            for (int k = 0; st != null && k < st.goods.size(); k++) {
                Goods o = (Goods) st.goods.elementAt(k);
                old = o.slot == g.slot && o.id == g.id ? o : old;
            }
            Inventory.Item item = null;
            for (int k = 0; old == null && k < bag.size(); k++) {
                Inventory.Item b = (Inventory.Item) bag.elementAt(k);
                item = !b.worn && b.id == g.id ? b : item;
            }
            if (old == null) {
                Integer sum = (Integer) needed.get(new Integer(g.id));
                int want = (sum == null ? 0 : sum.intValue()) + g.count;
                needed.put(new Integer(g.id), new Integer(want));
                if (item == null || item.count < want) {
                    missing = item == null ? "物品" : item.name;
                } else {
                    g.name = item.name;
                    g.bag = item.bag;
                    g.description = item.description;
                    listed.addElement(new Object[] {g, item});
                }
            } else if (!st.open) {
                old.price = g.price;
            }
        }
        String name = in.available() > 0 ? in.readUTF() : null;
        if (st != null && st.open) {
            reply.result(2, "您的商店已开启");
        } else if (missing != null) {
            reply.result(3, "背包中的" + missing + "不足，无法上架");
        } else if (st == null || st.goods.isEmpty() && listed.isEmpty()) {
            reply.result(1, "您的摊位没有商品");
        } else {
            for (int i = 0; i < listed.size(); i++) {
                Object[] pair = (Object[]) listed.elementAt(i);
                Goods g = (Goods) pair[0];
                Inventory.Item item = (Inventory.Item) pair[1];
                item.count -= g.count;
                if (item.count == 0) {
                    bag.removeElement(item);
                }
                st.goods.addElement(g);
            }
            st.open = true;
            st.name = name == null ? st.name : name;
            reply.result(0, "商店「" + st.name + "」已开启，出售" + st.goods.size() + "种商品");
        }
    }

    /** STALL_CLOSE: the stall comes off sale. */
    void closeStall(GameServer.Client client, GameServer.Reply reply) throws IOException {
        Stall st = client.character == null ? null : this.stallOf(client.character);
        if (st == null || !st.open) {
            reply.result(1, "您的商店未开启");
        } else {
            st.open = false;
            reply.result(0, "商店已关闭");
        }
    }

    /** STALL_WITHDRAW (slot, itemId): the goods come off the closed stall: byte result, UTF message, byte slot. */
    void withdraw(GameServer.Client client, DataInputStream in, GameServer.Reply reply) throws IOException {
        int slot = in.readInt();
        int itemId = in.readInt();
        Stall st = client.character == null ? null : this.stallOf(client.character);
        Goods found = null;
        for (int i = 0; st != null && i < st.goods.size(); i++) {
            Goods g = (Goods) st.goods.elementAt(i);
            if (g.slot == slot && g.id == itemId) {
                found = g;
            }
        }
        if (found == null) {
            reply.result(1, "该商品不在摊位上");
        } else if (st.open) {
            reply.result(2, "请先关闭商店");
        } else {
            st.goods.removeElement(found);
            reply.result(0, "已撤销" + found.name);
        }
        reply.out.writeByte(slot);
    }

    /** The stall each client looks at (STALL_VIEW), whose goods STALL_BUY takes. */
    private final Hashtable viewing = new Hashtable();

    /**
     * STALL_VIEW (打开商店 on a player): another role's open stall: byte result, UTF message, [UTF name,
     * short stall slots, short the buyer's bag slots, byte n x (byte slot, short id, UTF name, UTF desc, short count,
     * int price)].
     */
    void viewStall(GameServer.Client client, int owner, int bagSlots, GameServer.Reply reply) throws IOException {
        Stall st = (Stall) this.stalls.get(new Integer(owner));
        if (st == null || !st.open) {
            reply.result(1, "\u5bf9\u65b9\u6ca1\u6709\u5f00\u542f\u5546\u5e97");
            return;
        }
        this.viewing.put(client, st);
        reply.result(0, "");
        reply.out.writeUTF(st.name);
        reply.out.writeShort(STALL_SLOTS);
        reply.out.writeShort(bagSlots);
        reply.out.writeByte(st.goods.size());
        for (int i = 0; i < st.goods.size(); i++) {
            Goods g = (Goods) st.goods.elementAt(i);
            reply.out.writeByte(g.slot);
            reply.out.writeShort(g.id);
            reply.out.writeUTF(g.name);
            reply.out.writeUTF(g.description);
            reply.out.writeShort(g.count);
            reply.out.writeInt(g.price);
        }
    }

    /** STALL_BUY (slot, itemId) on the viewed stall: gold to the seller, goods to the buyer: result, msg, int gold (the seller's: then byte slot). */
    void buyStall(GameServer.Client client, DataInputStream in, GameServer server, GameServer.Reply reply) throws IOException {
        int slot = in.readInt();
        int itemId = in.readInt();
        Stall st = (Stall) this.viewing.get(client);
        Goods g = null;
        for (int i = 0; st != null && i < st.goods.size(); i++) {
            Goods o = (Goods) st.goods.elementAt(i);
            g = o.slot == slot && o.id == itemId ? o : g;
        }
        GameServer.Character c = client.character;
        Integer owner = null;
        for (java.util.Enumeration e = this.stalls.keys(); e.hasMoreElements();) {
            Integer k = (Integer) e.nextElement();
            owner = this.stalls.get(k) == st ? k : owner;
        }
        if (g == null || !st.open) {
            reply.result(1, "\u8be5\u5546\u54c1\u5df2\u552e\u51fa");
        } else if (c.gold < g.price) {
            reply.result(2, "\u91d1\u94b1\u4e0d\u8db3");
        } else if (!server.inventory.add(c, g.id, g.bag, g.name, g.description, g.count)) {
            reply.result(3, "\u80cc\u5305\u5df2\u6ee1");
        } else {
            st.goods.removeElement(g);
            c.gold -= g.price;
            GameServer.Character seller = server.findCharacter(owner.intValue());
            seller.gold += g.price;
            GameServer.Client to = server.findOnline(seller.name);
            if (to != null) {
                // the seller is told with the purchase answer: a result not 0 (his view of a stall stays) and his gold
                GameServer.Reply told = new GameServer.Reply(app.menu.Actions.STALL_BUY);
                told.result(4, c.name + "\u8d2d\u4e70\u4e86\u4f60\u7684" + g.count + "\u4e2a" + g.name + "\uff0c\u83b7\u5f97" + g.price + "\u91d1\u5e01");
                told.out.writeInt(seller.gold);
                told.out.writeByte(g.slot);
                server.push(to, told.toFrame());
            }
            reply.result(0, "\u8d2d\u4e70\u4e86" + g.count + "\u4e2a" + g.name);
        }
        reply.out.writeInt(c.gold);
    }

    /** Whether the role's stall is open (tests read it). */
    boolean stallOpen(int characterId) {
        Stall st = (Stall) this.stalls.get(new Integer(characterId));
        return st != null && st.open;
    }
}
