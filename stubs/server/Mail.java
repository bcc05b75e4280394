package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The stand-in's mail: one mailbox per character (by character id), seeded from the `mail` lines of
 * the seed file. It answers the mailbox list, sending (by the mailbox form or through the mail
 * administrator, with gold or an item attached), and deleting. A sent mail goes into the
 * recipient's mailbox, whether the recipient is online or not; its gold goes to the recipient.
 *
 * Seed: mail	<recipient>	<sender>	<title>	<date>	<content>	<kind>	(kind 0 system mail, 1 a player's mail)
 */
class Mail {

    /** One mail of a mailbox. */
    static class Letter {
        int id;
        String sender;
        String title;
        String date;
        String content;
        /** 0 = unread. */
        int state;
        /** 0 = system mail (no reply), 1 = a player's mail. */
        int kind;
    }

    private final GameServer server;
    private final Hashtable boxes = new Hashtable();
    private int nextId = 1;

    Mail(GameServer server) {
        this.server = server;
    }

    /** The mailbox of a character, created empty on first use. */
    Vector mailbox(GameServer.Character c) {
        Vector box = (Vector) this.boxes.get(new Integer(c.id));
        if (box == null) {
            box = new Vector();
            this.boxes.put(new Integer(c.id), box);
        }
        return box;
    }

    void seed(String[] f) {
        GameServer.Character to = this.server.findCharacter(f[1]);
        if (to != null) {
            this.deliver(to, f[2], f[3], f[4], f[5], Integer.parseInt(f[6]));
        }
    }

    private Letter deliver(GameServer.Character to, String sender, String title, String date, String content, int kind) {
        Letter letter = new Letter();
        letter.id = this.nextId++;
        letter.sender = sender;
        letter.title = title;
        letter.date = date;
        letter.content = content;
        letter.kind = kind;
        this.mailbox(to).addElement(letter);
        return letter;
    }

    private static String today() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
    }

    /** MAIL_LIST: byte count, then per mail int id, UTF sender, title, date, content, byte state, byte kind; then int gold. */
    void list(GameServer.Client client, GameServer.Reply reply) throws IOException {
        Vector box = client.character == null ? new Vector() : this.mailbox(client.character);
        reply.out.writeByte(box.size());
        for (int i = 0; i < box.size(); i++) {
            Letter letter = (Letter) box.elementAt(i);
            reply.out.writeInt(letter.id);
            reply.out.writeUTF(letter.sender);
            reply.out.writeUTF(letter.title);
            reply.out.writeUTF(letter.date);
            reply.out.writeUTF(letter.content);
            reply.out.writeByte(letter.state);
            reply.out.writeByte(letter.kind);
            // A mail that was listed has been seen.
            letter.state = 1;
        }
        reply.out.writeInt(client.character == null ? 0 : client.character.gold);
    }

    /** MAIL_SEND: recipient, title, content; answers byte result, UTF message, [int gold]. */
    void send(GameServer.Client client, String recipient, String title, String content, GameServer.Reply reply) throws IOException {
        this.post(client, recipient, title, content, 0, "", reply);
    }

    /**
     * Puts a mail from the client's character into the recipient's mailbox, with gold moved from the
     * sender to the recipient and an item line as its attachments; a mail sent answers the sender's gold.
     */
    private void post(GameServer.Client client, String recipient, String title, String content, int gold, String item,
            GameServer.Reply reply) throws IOException {
        GameServer.Character from = client.character;
        if (from == null) {
            reply.result(3, "请先登录");
            return;
        }
        GameServer.Character to = this.server.findCharacter(recipient.trim());
        if (to == null) {
            reply.result(1, "收件人不存在");
            return;
        }
        if (to == from) {
            reply.result(2, "不能给自己发邮件");
            return;
        }
        if (gold < 0 || gold > from.gold) {
            reply.result(4, "金币不足");
            return;
        }
        from.gold -= gold;
        to.gold += gold;
        StringBuffer text = new StringBuffer(content);
        if (gold > 0 || item.length() > 0) {
            text.append("\n附件：");
            if (gold > 0) {
                text.append(gold).append("金");
            }
            if (item.length() > 0) {
                text.append(gold > 0 ? "，" : "").append(item);
            }
        }
        this.deliver(to, from.name, title.length() == 0 ? "无标题" : title, today(), text.toString(), 1);
        reply.result(0, "邮件已发送给" + to.name);
        reply.out.writeInt(from.gold);
    }

    /** MAIL_DELETE: int mail id; answers byte result, UTF message, int id. */
    void delete(GameServer.Client client, int id, GameServer.Reply reply) throws IOException {
        Vector box = client.character == null ? new Vector() : this.mailbox(client.character);
        for (int i = 0; i < box.size(); i++) {
            if (((Letter) box.elementAt(i)).id == id) {
                box.removeElementAt(i);
                reply.result(0, "邮件已删除");
                reply.out.writeInt(id);
                return;
            }
        }
        reply.result(1, "邮件不存在");
        reply.out.writeInt(id);
    }

    /**
     * ITEM_PANEL (int npcId, byte page, int panelId): the mail administrator's panel of what a mail
     * carries (its money order). Reply: result, message, UTF title, byte min / max name length, byte
     * kind, byte category, int itemId (the panel), int gold.
     */
    void panel(GameServer.Client client, DataInputStream in, GameServer.Reply reply) throws IOException {
        String gold = this.server.npc.optionValue(in.readInt(), 4);
        in.readByte();
        int panelId = in.readInt();
        if (gold == null || client.character == null) {
            reply.result(1, "对话已结束");
            return;
        }
        reply.result(0, "");
        reply.out.writeUTF("寄送钱物");
        reply.out.writeByte(2);
        reply.out.writeByte(6);
        reply.out.writeByte(0);
        reply.out.writeByte(0);
        reply.out.writeInt(panelId);
        reply.out.writeInt(Integer.parseInt(gold));
    }

    /**
     * The mail administrator's requests (forms -42 and -102). Each reads its arguments in the order
     * Actions writes them and mails the recipient, with the attachment the request names.
     */
    void administrator(GameServer.Client client, short opcode, DataInputStream in, GameServer.Reply reply) throws IOException {
        in.readInt(); // the administrator (NPC) the form came from
        switch (opcode) {
            case app.menu.Actions.FORM_REQUEST: {
                byte kind = in.readByte();
                int itemId = in.readInt();
                in.readByte();
                String to = in.readUTF();
                String title = in.readUTF();
                String content = in.readUTF();
                this.post(client, to, title, content, 0, kind == 20 ? "" : "物品" + itemId, reply);
                break;
            }
            case app.menu.Actions.MAIL_ITEM: {
                in.readByte();
                int itemId = in.readInt();
                this.post(client, in.readUTF(), "", "", 0, "物品" + itemId, reply);
                break;
            }
            case app.menu.Actions.MAIL_SLOT_ITEM: {
                in.readByte();
                int itemId = in.readInt();
                byte slot = in.readByte();
                this.post(client, in.readUTF(), "", "", 0, "物品" + itemId + "(格" + slot + ")", reply);
                break;
            }
            case app.menu.Actions.MAIL_GOLD: {
                in.readByte();
                in.readInt();
                in.readByte();
                int gold = in.readInt();
                String to = in.readUTF();
                String title = in.readUTF();
                this.post(client, to, title, in.readUTF(), gold, "", reply);
                break;
            }
            default: { // MAIL_GIFT: the item, count in the gold field
                in.readByte();
                int itemId = in.readInt();
                in.readByte();
                in.readInt();
                in.readInt();
                int count = in.readInt();
                String to = in.readUTF();
                String title = in.readUTF();
                this.post(client, to, title, in.readUTF(), 0, "物品" + itemId + "×" + Math.max(count, 1), reply);
                break;
            }
        }
    }
}
