package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The stand-in server's guilds and rankings. A guild has a name, a level (1 to 3) and its members
 * with their ranks (1 member, 2 vice leader, 3 leader); the member list, the info text, joining,
 * leaving, promoting, demoting, kicking and upgrading work on that state. The rankings are
 * computed from the characters each time they are asked for: by level, by gold, or the guilds by
 * level and members, optionally only the characters of one profession.
 *
 * Seed line: guild	<name>	<level>	<characterId>:<rank>,<characterId>:<rank>,...
 */
class Guild {

    /** Members a guild holds at levels 1, 2 and 3. */
    static final int[] CAPACITY = {20, 40, 60};
    /** Gold the leader pays to raise the guild from level 1 and from level 2. */
    static final int[] UPGRADE_COST = {100000, 300000};
    static final String[] RANK_TITLES = {"", "帮众", "副帮主", "帮主"};
    /** Profession names by id (1 sword, 2 hammer, 3 bow, 4 dagger, 5 staff, as EquipRules). */
    static final String[] PROFESSIONS = {"", "剑士", "力士", "弓手", "刺客", "法师"};

    /** One guild: its name, level and members (Character -> Integer rank), in joining order. */
    static class Entry {
        String name;
        int level;
        Vector members = new Vector();
        Hashtable ranks = new Hashtable();

        int rankOf(GameServer.Character c) {
            Integer rank = (Integer) this.ranks.get(c);
            return rank == null ? 0 : rank.intValue();
        }

        void put(GameServer.Character c, int rank) {
            if (!this.members.contains(c)) {
                this.members.addElement(c);
            }
            this.ranks.put(c, new Integer(rank));
        }

        void remove(GameServer.Character c) {
            this.members.removeElement(c);
            this.ranks.remove(c);
        }

        GameServer.Character leader() {
            for (int i = 0; i < this.members.size(); i++) {
                GameServer.Character c = (GameServer.Character) this.members.elementAt(i);
                if (this.rankOf(c) == 3) {
                    return c;
                }
            }
            return null;
        }
    }

    private final GameServer server;
    private final Hashtable characters;
    private final Vector guilds = new Vector();

    Guild(GameServer server, Hashtable characters) {
        this.server = server;
        this.characters = characters;
    }

    boolean seed(String[] f) {
        if (!f[0].equals("guild")) {
            return false;
        }
        Entry g = new Entry();
        g.name = f[1];
        g.level = Integer.parseInt(f[2]);
        String[] members = f[3].split(",");
        for (int i = 0; i < members.length; i++) {
            String[] m = members[i].split(":");
            g.put((GameServer.Character) this.characters.get(new Integer(Integer.parseInt(m[0]))), Integer.parseInt(m[1]));
        }
        this.guilds.addElement(g);
        return true;
    }

    /** The guild of that name, or null. */
    Entry named(String name) {
        for (int i = 0; i < this.guilds.size(); i++) {
            if (((Entry) this.guilds.elementAt(i)).name.equals(name)) {
                return (Entry) this.guilds.elementAt(i);
            }
        }
        return null;
    }

    Entry guildOf(GameServer.Character c) {
        for (int i = 0; i < this.guilds.size(); i++) {
            Entry g = (Entry) this.guilds.elementAt(i);
            if (g.members.contains(c)) {
                return g;
            }
        }
        return null;
    }

    // ---- guild ----

    /** GUILD_INFO, sent after the role enters the game or founds a guild: its guild name ("" for none), rank, the rank's title and level. */
    void writeMembership(GameServer.Character c, DataOutputStream out) throws IOException {
        Entry g = this.guildOf(c);
        out.writeUTF(g == null ? "" : g.name);
        out.writeByte(g == null ? 0 : g.rankOf(c));
        out.writeUTF(g == null ? "" : RANK_TITLES[g.rankOf(c)]);
        out.writeByte(g == null ? 0 : g.level);
    }

    /** GUILD_OPEN (byte action, byte page, int guildId): the member list of the role's guild. */
    void open(GameServer.Client client, DataInputStream in, GameServer.Reply reply) throws IOException {
        in.readByte();
        in.readByte();
        in.readInt();
        Entry g = client.character == null ? null : this.guildOf(client.character);
        if (g == null) {
            reply.result(1, "你没有加入任何帮派");
            return;
        }
        reply.result(0, "");
        this.writeGuild(g, client.character, reply.out);
    }

    /**
     * GUILD_ACTION (byte action, byte rank, int memberId): 3 leave, 4 set the member's rank, 5 kick
     * the member, 6 upgrade the guild, 8 the guild's info. The reply echoes the action, then the
     * result and message, then the info text (8) or the guild as it is now (4, 5, 6).
     */
    void action(GameServer.Client client, DataInputStream in, GameServer.Reply reply) throws IOException {
        byte action = in.readByte();
        byte rank = in.readByte();
        int memberId = in.readInt();
        reply.out.writeByte(action);
        GameServer.Character self = client.character;
        Entry g = self == null ? null : this.guildOf(self);
        if (g == null) {
            reply.result(1, "你没有加入任何帮派");
            return;
        }
        int own = g.rankOf(self);
        GameServer.Character member = (GameServer.Character) this.characters.get(new Integer(memberId));
        switch (action) {
            case 3:
                if (own == 3 && g.members.size() > 1) {
                    reply.result(2, "帮主不能退出帮派");
                    return;
                }
                g.remove(self);
                if (g.members.isEmpty()) {
                    this.guilds.removeElement(g);
                }
                reply.result(0, "你已退出" + g.name);
                return;
            case 4:
                if (own != 3) {
                    reply.result(2, "你没有权限");
                    return;
                }
                if (member == null || member == self || !g.members.contains(member) || rank < 1 || rank > 2) {
                    reply.result(3, "该成员不在帮派中");
                    return;
                }
                g.put(member, rank);
                // the member is told too, where a client plays him: his rank's title and the guild as it is now
                this.tellMembership(member);
                GameServer.Client to = this.server.findOnline(member.name);
                if (to != null) {
                    GameServer.Reply told = new GameServer.Reply(app.menu.Actions.GUILD_ACTION);
                    told.out.writeByte(action);
                    told.result(0, "你已成为" + RANK_TITLES[rank]);
                    told.out.writeInt(member.gold);
                    this.writeGuild(g, member, told.out);
                    this.server.push(to, told.toFrame());
                }
                reply.result(0, member.name + "已成为" + RANK_TITLES[rank]);
                break;
            case 5:
                if (own < 2) {
                    reply.result(2, "你没有权限");
                    return;
                }
                if (member == null || !g.members.contains(member)) {
                    reply.result(3, "该成员不在帮派中");
                    return;
                }
                if (g.rankOf(member) >= own) {
                    reply.result(2, "你没有权限");
                    return;
                }
                g.remove(member);
                this.tellMembership(member);
                reply.result(0, member.name + "已被踢出帮派");
                break;
            case 6:
                if (own != 3) {
                    reply.result(2, "你没有权限");
                    return;
                }
                if (g.level >= 3) {
                    reply.result(4, "已到达帮派最高等级");
                    return;
                }
                int cost = UPGRADE_COST[g.level - 1];
                if (self.gold < cost) {
                    reply.result(5, "金币不足，升级需要" + cost + "金币");
                    return;
                }
                self.gold -= cost;
                g.level++;
                reply.result(0, g.name + "已升级为" + g.level + "级");
                break;
            case 8: {
                reply.result(0, "");
                GameServer.Character leader = g.leader();
                reply.out.writeUTF("帮派：" + g.name + "\n等级：" + g.level + "\n帮主：" + (leader == null ? "" : leader.name)
                        + "\n人数：" + g.members.size() + "/" + CAPACITY[g.level - 1] + "\n你的职务：" + RANK_TITLES[own]);
                return;
            }
            default:
                reply.result(9, "未知的帮派操作");
                return;
        }
        reply.out.writeInt(self.gold);
        this.writeGuild(g, self, reply.out);
    }

    /** GUILD_INVITE (UTF name): the named character is asked (the offers list); 接受 makes him a member. */
    void invite(GameServer.Client client, DataInputStream in, GameServer.Reply reply) throws IOException {
        String name = in.readUTF();
        Entry g = client.character == null ? null : this.guildOf(client.character);
        if (this.mayJoin(g, name, reply)) {
            this.server.trade.offer(client, this.server.findOnline(name), app.menu.Actions.GUILD_INVITE, (byte) 0, client.character.name + "邀请你加入" + g.name);
            reply.result(0, "已向" + name + "发出帮派邀请");
            this.writeGuild(g, client.character, reply.out);
        }
    }

    // Whether the character of that name may join g; else the refusal is in reply.
    private boolean mayJoin(Entry g, String name, GameServer.Reply reply) throws IOException {
        GameServer.Character c = this.server.findCharacter(name);
        if (g == null) {
            reply.result(1, "你没有加入任何帮派");
        } else if (c == null) {
            reply.result(2, "角色" + name + "不存在");
        } else if (this.guildOf(c) != null) {
            reply.result(3, name + "已有帮派");
        } else if (g.members.size() >= CAPACITY[g.level - 1]) {
            reply.result(4, "帮派人数已满");
        } else if (this.server.findOnline(name) == null) {
            reply.result(5, name + "不在线");
        } else {
            return true;
        }
        return false;
    }

    /**
     * The answer to a guild invitation: 接受 makes the invitee a member (his guild and the inviter's list
     * are sent to them), 拒绝 tells the inviter.
     */
    void answer(Trade.Offer offer, byte accept, GameServer.Reply reply) throws IOException {
        GameServer.Character c = offer.to.character;
        Entry g = this.guildOf(offer.from.character);
        GameServer.Reply told = new GameServer.Reply(app.menu.Actions.GUILD_INVITE);
        if (accept == 0) {
            told.result(6, c.name + "拒绝了你的帮派邀请");
            reply.result(0, "");
        } else if (this.mayJoin(g, c.name, reply)) {
            g.put(c, 1);
            this.tellMembership(c);
            told.result(0, c.name + "加入了" + g.name);
            this.writeGuild(g, offer.from.character, told.out);
            reply.result(0, "你加入了" + g.name);
        } else {
            return;
        }
        this.server.push(offer.from, told.toFrame());
    }

    /** GUILD_INFO to the client playing the character, if one does: its guild as it is now. */
    private void tellMembership(GameServer.Character c) throws IOException {
        GameServer.Client to = this.server.findOnline(c.name);
        if (to != null) {
            GameServer.Reply membership = new GameServer.Reply(app.menu.Actions.GUILD_INFO);
            this.writeMembership(c, membership.out);
            this.server.push(to, membership.toFrame());
        }
    }

    /**
     * The guild as the client shows it: name, level, the asker's rank, the upgrade tables (members
     * and cost of each next level), then the members: id, name, level, rank, online.
     */
    private void writeGuild(Entry g, GameServer.Character self, DataOutputStream out) throws IOException {
        out.writeUTF(g.name);
        out.writeByte(g.level);
        out.writeByte(g.rankOf(self));
        out.writeByte(UPGRADE_COST.length);
        for (int i = 0; i < UPGRADE_COST.length; i++) {
            out.writeShort(CAPACITY[i + 1]);
            out.writeInt(UPGRADE_COST[i]);
        }
        out.writeShort(g.members.size());
        for (int i = 0; i < g.members.size(); i++) {
            GameServer.Character c = (GameServer.Character) g.members.elementAt(i);
            out.writeInt(c.id);
            out.writeUTF(c.name);
            out.writeShort(c.level);
            out.writeByte(g.rankOf(c));
            out.writeBoolean(this.server.findOnline(c.name) != null);
        }
    }

    // ---- rankings ----

    static final String[] RANKINGS = {"等级", "财富", "帮派"};

    /**
     * CHARACTER_DETAIL (5 bytes): the ranking lists there are. Each: its category, name, rank type,
     * request type and whether its rows have a menu.
     */
    void rankingTable(DataInputStream in, GameServer.Reply reply) throws IOException {
        reply.out.writeByte(RANKINGS.length);
        for (int i = 0; i < RANKINGS.length; i++) {
            reply.out.writeUTF("1");
            reply.out.writeUTF(RANKINGS[i]);
            reply.out.writeByte(i + 1);
            reply.out.writeByte(1);
            reply.out.writeByte(i < 2 ? 1 : 0);
        }
    }

    /** RANKING (byte page, byte requestType, byte type, byte, byte): one ranking, all professions. */
    void ranking(DataInputStream in, GameServer.Reply reply) throws IOException {
        in.readByte();
        in.readByte();
        byte type = in.readByte();
        this.writeRanking(type, 0, reply.out);
    }

    /**
     * A ranking row's option (ITEM_OPTION action 1, value, key = the ranking type, category,
     * subCategory): category 2 shows every profession again, category 3 only profession
     * subCategory.
     */
    void rankingOption(int value, int key, int category, int subCategory, DataOutputStream out) throws IOException {
        this.writeRanking(key, category == 3 ? subCategory : 0, out);
    }

    /**
     * Type 1 the characters by level, 2 by gold, 3 the guilds by level and members; profession 0
     * = every profession. Then the column titles, the rows (place, name, owner, points), and the
     * options of a row's menu (category, label, value, kind) with the professions of kind 1.
     */
    private void writeRanking(int type, int profession, DataOutputStream out) throws IOException {
        Vector rows = new Vector();
        if (type == 3) {
            for (int i = 0; i < this.guilds.size(); i++) {
                Entry g = (Entry) this.guilds.elementAt(i);
                GameServer.Character leader = g.leader();
                insert(rows, new Object[] {g.name, leader == null ? "" : leader.name, new Integer(g.level * 1000 + g.members.size())});
            }
        } else {
            for (Enumeration e = this.characters.elements(); e.hasMoreElements();) {
                GameServer.Character c = (GameServer.Character) e.nextElement();
                if (profession != 0 && c.profession != profession) {
                    continue;
                }
                Entry g = this.guildOf(c);
                String owner = type == 1 ? PROFESSIONS[c.profession] : g == null ? "--" : g.name;
                insert(rows, new Object[] {c.name, owner, new Integer(type == 1 ? c.level : c.gold)});
            }
        }
        out.writeByte(type);
        String[] titles = type == 1 ? new String[] {"名次", "角色", "职业", "等级"}
                : type == 2 ? new String[] {"名次", "角色", "帮派", "金币"} : new String[] {"名次", "帮派", "帮主", "实力"};
        for (int i = 0; i < 4; i++) {
            out.writeUTF(titles[i]);
        }
        out.writeShort(rows.size());
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.elementAt(i);
            out.writeByte(i + 1);
            out.writeUTF((String) row[0]);
            out.writeUTF((String) row[1]);
            out.writeInt(((Integer) row[2]).intValue());
        }
        if (type == 3) {
            out.writeByte(0);
            out.writeByte(0);
            return;
        }
        out.writeByte(3);
        writeRow(out, new String[] {"1", "加为好友", "0", "0"});
        writeRow(out, new String[] {"2", "全部职业", "0", "0"});
        writeRow(out, new String[] {"3", "按职业", "0", "1"});
        out.writeByte(PROFESSIONS.length - 1);
        for (int i = 1; i < PROFESSIONS.length; i++) {
            writeRow(out, new String[] {String.valueOf(i), PROFESSIONS[i], "0"});
        }
    }

    // Highest points first; equal points keep their order.
    private static void insert(Vector rows, Object[] row) {
        int points = ((Integer) row[2]).intValue();
        int at = 0;
        while (at < rows.size() && ((Integer) ((Object[]) rows.elementAt(at))[2]).intValue() >= points) {
            at++;
        }
        rows.insertElementAt(row, at);
    }

    private static void writeRow(DataOutputStream out, String[] fields) throws IOException {
        out.writeByte(fields.length);
        for (int i = 0; i < fields.length; i++) {
            out.writeUTF(fields[i]);
        }
    }
}
