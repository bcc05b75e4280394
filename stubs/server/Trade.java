package server;

import app.menu.Actions;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The stand-in's player trade: an invitation (TRADE action 1) waits in the invitee's offers list until it is
 * answered (OFFER_RESPONSE); an accepted one opens the trade for both. The offers list holds the team,
 * guild and master/apprentice invitations too, whose answers go to Social and Guild. Each side puts up to six
 * bag items and gold, locks, and confirms (TRADE action 5); when both have confirmed, the goods and
 * the gold change hands. Either side may cancel it (TRADE action 6): it ends for both, nothing changes hands.
 */
class Trade {

    /** An invitation waiting for its answer: the request that made it (TRADE, TEAM_INVITE, GUILD_INVITE, MENTOR) and its action. */
    static class Offer {
        int id;
        short kind;
        byte action;
        GameServer.Client from;
        GameServer.Client to;
    }

    /** One side of an open trade: its partner's side, the goods offered by offer slot, the gold, the lock. */
    static class Side {
        GameServer.Client client;
        Side partner;
        Hashtable goods = new Hashtable();
        Hashtable counts = new Hashtable();
        int gold;
        boolean locked;
        boolean confirmed;
    }

    private final GameServer server;
    private final Vector offers = new Vector();
    private final Hashtable sides = new Hashtable();
    private int nextOffer = 1;

    Trade(GameServer server) {
        this.server = server;
    }

    /** TRADE: action 1 invites the player of that id, action 5 confirms the open trade, action 6 cancels it. */
    void invite(GameServer.Client client, DataInputStream in, GameServer.Reply reply) throws IOException {
        byte action = in.readByte();
        int id = in.readInt();
        if (action == 5) {
            this.confirm(client, reply);
            return;
        }
        if (action == 6) {
            this.cancel(client, reply);
            return;
        }
        GameServer.Client to = null;
        for (int i = 0; i < this.server.clients.size(); i++) {
            GameServer.Client c = (GameServer.Client) this.server.clients.elementAt(i);
            to = c.character != null && c.character.id == id ? c : to;
        }
        if (to == null) {
            reply.result(1, "\u5bf9\u65b9\u4e0d\u5728\u7ebf");
        } else if (this.sides.containsKey(to) || this.sides.containsKey(client)) {
            reply.result(2, "\u5bf9\u65b9\u6b63\u5728\u4ea4\u6613\u4e2d");
        } else {
            this.offer(client, to, Actions.TRADE, (byte) 0, client.character.name + "\u9080\u8bf7\u4f60\u4ea4\u6613");
            reply.result(0, "");
        }
    }

    /**
     * Puts an invitation into the offers list of to, when a client plays him, in place of one of that kind from the same
     * inviter still waiting: its id and text (TRADE_OFFER).
     */
    void offer(GameServer.Client from, GameServer.Client to, short kind, byte action, String text) throws IOException {
        if (to == null) {
            return;
        }
        Offer offer = new Offer();
        offer.id = this.nextOffer++;
        offer.kind = kind;
        offer.action = action;
        offer.from = from;
        offer.to = to;
        for (int i = this.offers.size() - 1; i >= 0; i--) {
            Offer o = (Offer) this.offers.elementAt(i);
            if (o.from == from && o.to == to && o.kind == kind) {
                this.offers.removeElementAt(i);
            }
        }
        this.offers.addElement(offer);
        GameServer.Reply push = new GameServer.Reply(Actions.TRADE_OFFER);
        push.out.writeShort(offer.id);
        push.out.writeUTF(text);
        this.server.push(to, push.toFrame());
    }

    /**
     * OFFER_RESPONSE (short offer id, byte accept): 1 opens the trade for both, 0 tells the inviter;
     * the answer to a team, guild or master/apprentice invitation goes to Social or Guild.
     */
    void respond(GameServer.Client client, DataInputStream in, GameServer.Reply reply) throws IOException {
        short id = in.readShort();
        byte accept = in.readByte();
        Offer offer = null;
        for (int i = 0; i < this.offers.size(); i++) {
            Offer o = (Offer) this.offers.elementAt(i);
            offer = o.id == id && o.to == client ? o : offer;
        }
        if (offer == null || !this.server.clients.contains(offer.from) || offer.kind == Actions.TRADE && this.sides.containsKey(offer.from)) {
            this.offers.removeElement(offer);
            reply.result(1, "\u9080\u8bf7\u5df2\u5931\u6548");
            return;
        }
        this.offers.removeElement(offer);
        if (offer.kind == Actions.GUILD_INVITE) {
            this.server.guild.answer(offer, accept, reply);
            return;
        } else if (offer.kind != Actions.TRADE) {
            this.server.social.answer(offer, accept, reply);
            return;
        }
        if (accept == 0) {
            GameServer.Reply told = new GameServer.Reply(Actions.TRADE);
            told.result(3, client.character.name + "\u62d2\u7edd\u4e86\u4f60\u7684\u4ea4\u6613\u9080\u8bf7");
            this.server.push(offer.from, told.toFrame());
            reply.result(0, "");
            return;
        }
        Side a = new Side();
        Side b = new Side();
        a.client = offer.from;
        b.client = client;
        a.partner = b;
        b.partner = a;
        this.sides.put(a.client, a);
        this.sides.put(b.client, b);
        this.open(a);
        this.open(b);
        reply.result(0, "");
    }

    private void open(Side side) throws IOException {
        GameServer.Reply push = new GameServer.Reply(Actions.TRADE_OPEN);
        push.out.writeInt(side.partner.client.character.id);
        push.out.writeUTF(side.partner.client.character.name);
        push.out.writeByte(0);
        this.server.push(side.client, push.toFrame());
    }

    /**
     * TRADE_ADD (int mode, int itemId, short bag slot, short count), TRADE_REMOVE (int itemId, short
     * offer slot), TRADE_GOLD (int gold), TRADE_LOCK: changes the role's side; both sides get the
     * trade's state.
     */
    void change(GameServer.Client client, short opcode, DataInputStream in) throws IOException {
        Side side = (Side) this.sides.get(client);
        if (side == null) {
            return;
        }
        String message = "";
        if (opcode == Actions.TRADE_ADD) {
            in.readInt();
            int itemId = in.readInt();
            short slot = in.readShort();
            short count = in.readShort();
            Inventory.Item item = this.bagItem(client, itemId, slot);
            if (item == null || count > item.count || side.goods.contains(item)) {
                message = "\u7269\u54c1\u4e0d\u5b58\u5728";
            } else {
                int free = 0;
                while (side.goods.containsKey(new Integer(free))) {
                    free++;
                }
                side.goods.put(new Integer(free), item);
                side.counts.put(new Integer(free), new Integer(count));
            }
        } else if (opcode == Actions.TRADE_REMOVE) {
            in.readInt();
            Integer slot = new Integer(in.readShort());
            side.goods.remove(slot);
            side.counts.remove(slot);
        } else if (opcode == Actions.TRADE_GOLD) {
            int gold = in.readInt();
            if (gold > client.character.gold) {
                message = "\u91d1\u94b1\u4e0d\u8db3";
            } else {
                side.gold = gold;
            }
        } else {
            side.locked = true;
        }
        this.state(side, message);
        this.state(side.partner, "");
    }

    /** TRADE_STATE: result, message, the gold the role offers, the partner's gold, lock and goods. */
    private void state(Side side, String message) throws IOException {
        GameServer.Reply push = new GameServer.Reply(Actions.TRADE_STATE);
        push.result(message.length() == 0 ? 0 : 1, message);
        push.out.writeInt(side.gold);
        push.out.writeInt(side.partner.gold);
        push.out.writeByte(side.partner.locked ? 1 : 0);
        push.out.writeByte(side.partner.goods.size());
        for (java.util.Enumeration e = side.partner.goods.keys(); e.hasMoreElements();) {
            Integer slot = (Integer) e.nextElement();
            Inventory.Item item = (Inventory.Item) side.partner.goods.get(slot);
            DataOutputStream out = push.out;
            out.writeByte(slot.intValue());
            out.writeShort(item.id);
            out.writeUTF(item.name);
            out.writeUTF(item.description);
            out.writeInt(item.color);
            out.writeShort(((Integer) side.partner.counts.get(slot)).intValue());
        }
        this.server.push(side.client, push.toFrame());
    }

    private Inventory.Item bagItem(GameServer.Client client, int itemId, int slot) {
        Vector items = this.server.inventory.of(client.character.id).items;
        for (int i = 0; i < items.size(); i++) {
            Inventory.Item item = (Inventory.Item) items.elementAt(i);
            if (!item.worn && item.id == itemId && item.slot == slot) {
                return item;
            }
        }
        return null;
    }

    /** Action 5: both sides locked; the second confirmation swaps the goods and the gold. */
    private void confirm(GameServer.Client client, GameServer.Reply reply) throws IOException {
        Side side = (Side) this.sides.get(client);
        if (side == null || !side.locked || !side.partner.locked) {
            reply.result(1, "\u8bf7\u5148\u9501\u5b9a\u4ea4\u6613");
            return;
        }
        side.confirmed = true;
        if (!side.partner.confirmed) {
            reply.result(0, "\u7b49\u5f85\u5bf9\u65b9\u786e\u5b9a\u4ea4\u6613");
            return;
        }
        this.give(side, side.partner);
        this.give(side.partner, side);
        this.sides.remove(side.client);
        this.sides.remove(side.partner.client);
        this.end(side, 0, "\u4ea4\u6613\u6210\u529f");
        this.end(side.partner, 0, "\u4ea4\u6613\u6210\u529f");
        reply.result(0, "");
    }

    /** Action 6: the open trade ends for both sides, nothing changes hands. */
    private void cancel(GameServer.Client client, GameServer.Reply reply) throws IOException {
        Side side = (Side) this.sides.get(client);
        if (side == null) {
            reply.result(1, "\u6ca1\u6709\u8fdb\u884c\u4e2d\u7684\u4ea4\u6613");
            return;
        }
        this.sides.remove(side.client);
        this.sides.remove(side.partner.client);
        this.end(side, 1, "\u4ea4\u6613\u5df2\u53d6\u6d88");
        this.end(side.partner, 1, client.character.name + "\u53d6\u6d88\u4e86\u4ea4\u6613");
        reply.result(0, "");
    }

    // The goods and gold of from go to to's bag (the same bag kind, its first free slot) and purse.
    private void give(Side from, Side to) {
        Inventory.Holdings h = this.server.inventory.of(to.client.character.id);
        Vector mine = this.server.inventory.of(from.client.character.id).items;
        for (java.util.Enumeration e = from.goods.keys(); e.hasMoreElements();) {
            Integer slot = (Integer) e.nextElement();
            Inventory.Item item = (Inventory.Item) from.goods.get(slot);
            int count = ((Integer) from.counts.get(slot)).intValue();
            Inventory.Item moved = item;
            if (count < item.count) {
                moved = new Inventory.Item();
                moved.id = item.id;
                moved.name = item.name;
                moved.description = item.description;
                moved.color = item.color;
                moved.bag = item.bag;
                item.count -= count;
            } else {
                mine.removeElement(item);
            }
            moved.count = count;
            moved.slot = 0;
            for (int i = 0; i < h.items.size(); i++) {
                Inventory.Item o = (Inventory.Item) h.items.elementAt(i);
                if (!o.worn && o.bag == moved.bag && o.slot >= moved.slot) {
                    moved.slot = o.slot + 1;
                }
            }
            h.items.addElement(moved);
        }
        from.client.character.gold -= from.gold;
        to.client.character.gold += from.gold;
    }

    /** TRADE_END: result (0 done, 1 cancelled), message, the role's gold after the trade. */
    private void end(Side side, int result, String message) throws IOException {
        GameServer.Reply push = new GameServer.Reply(Actions.TRADE_END);
        push.result(result, message);
        push.out.writeInt(side.client.character.gold);
        this.server.push(side.client, push.toFrame());
    }
}
