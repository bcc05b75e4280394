package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The stand-in's social ties: each character's friends, blacklist and enemies, the teams, masters
 * and apprentices, lovers and spouses, and the other players of the world that no login account
 * plays (seeded). A player is known when a character or a seeded player has that name; a player is
 * online while a client plays it.
 * Seed lines (tab-separated, in seed.txt):
 *   player   &lt;id&gt; &lt;name&gt; &lt;level&gt; &lt;profession&gt; &lt;race&gt; &lt;mapId&gt; &lt;x&gt; &lt;y&gt;
 *   relation &lt;name&gt; &lt;kind 1 friend|2 blacklist|3 enemy&gt; &lt;other name&gt;
 *   team     &lt;leader&gt; &lt;member:role:squad&gt;...   (role 1 member, 2 assistant; squad 1 or 2)
 *   mentor   &lt;master&gt; &lt;apprentice&gt;
 *   spouse   &lt;name&gt; &lt;other name&gt; &lt;state 1 lovers|2 married&gt; &lt;love score&gt; &lt;love days&gt;
 */
class Social {

    /** Rows of a relation list page. */
    static final int PAGE_ROWS = 20;

    /** A team: its members in order, each one's role (1 member, 2 assistant, 3 leader) and squad (1, 2). */
    static class Team {
        Vector members = new Vector();
        Hashtable roles = new Hashtable();
        Hashtable squads = new Hashtable();
    }

    /** The tie of two players: 1 lovers, 2 married. */
    static class Couple {
        String first;
        String second;
        int state;
        int loveScore;
        int loveDays;
    }

    private final GameServer server;
    private final Hashtable players = new Hashtable();
    /** name -> Vector[4] of names (1 friends, 2 blacklist, 3 enemies). */
    private final Hashtable relations = new Hashtable();
    /** name -> Team. */
    private final Hashtable teams = new Hashtable();
    /** apprentice name -> master name. */
    private final Hashtable masters = new Hashtable();
    /** name -> Couple. */
    private final Hashtable couples = new Hashtable();

    Social(GameServer server) {
        this.server = server;
    }

    /** Reads one seed line of this area; false when the line is not one of its kinds. */
    boolean seed(String[] f) {
        if (f[0].equals("player")) {
            GameServer.Character c = new GameServer.Character();
            c.id = Integer.parseInt(f[1]);
            c.name = f[2];
            c.level = Integer.parseInt(f[3]);
            c.profession = Integer.parseInt(f[4]);
            c.race = Integer.parseInt(f[5]);
            c.mapId = Integer.parseInt(f[6]);
            c.x = Integer.parseInt(f[7]);
            c.y = Integer.parseInt(f[8]);
            this.players.put(c.name, c);
        } else if (f[0].equals("relation")) {
            this.list(f[1], Integer.parseInt(f[2])).addElement(f[3]);
        } else if (f[0].equals("team")) {
            Team team = new Team();
            this.join(team, f[1], 3, 1);
            for (int i = 2; i < f.length; i++) {
                String[] m = split(f[i]);
                this.join(team, m[0], Integer.parseInt(m[1]), Integer.parseInt(m[2]));
            }
        } else if (f[0].equals("mentor")) {
            this.masters.put(f[2], f[1]);
        } else if (f[0].equals("spouse")) {
            Couple couple = new Couple();
            couple.first = f[1];
            couple.second = f[2];
            couple.state = Integer.parseInt(f[3]);
            couple.loveScore = Integer.parseInt(f[4]);
            couple.loveDays = Integer.parseInt(f[5]);
            this.couples.put(couple.first, couple);
            this.couples.put(couple.second, couple);
        } else {
            return false;
        }
        return true;
    }

    private static String[] split(String member) {
        int a = member.indexOf(':');
        int b = member.indexOf(':', a + 1);
        return new String[] {member.substring(0, a), member.substring(a + 1, b), member.substring(b + 1)};
    }

    // ---- players ----

    /** The character or seeded player of that name, or null. */
    GameServer.Character find(String name) {
        GameServer.Character c = this.server.findCharacter(name);
        return c != null ? c : (GameServer.Character) this.players.get(name);
    }

    GameServer.Character find(int id) {
        for (Enumeration e = this.players.elements(); e.hasMoreElements();) {
            GameServer.Character c = (GameServer.Character) e.nextElement();
            if (c.id == id) {
                return c;
            }
        }
        return this.server.findCharacter(id);
    }

    // The row of a player in every list: id, name, level, profession, online.
    private void writeRow(DataOutputStream out, String name) throws IOException {
        GameServer.Character c = this.find(name);
        out.writeInt(c == null ? 0 : c.id);
        out.writeUTF(name);
        out.writeShort(c == null ? 0 : c.level);
        out.writeByte(c == null ? 0 : c.profession);
        out.writeBoolean(this.server.findOnline(name) != null);
    }

    /**
     * Player info (查看), by id (1) or by name (2): result, message, then id, name, level, profession, race, online,
     * gender, guild name ("" for none) and the ties (writeTies).
     */
    void playerInfo(DataInputStream in, GameServer.Reply reply) throws IOException {
        byte by = in.readByte();
        int id = in.readInt();
        String name = in.readUTF();
        GameServer.Character c = by == 1 ? this.find(id) : this.find(name);
        if (c == null) {
            reply.result(1, "该玩家不存在");
            return;
        }
        reply.result(0, "");
        reply.out.writeInt(c.id);
        reply.out.writeUTF(c.name);
        reply.out.writeShort(c.level);
        reply.out.writeByte(c.profession);
        reply.out.writeByte(c.race);
        reply.out.writeBoolean(this.server.findOnline(c.name) != null);
        reply.out.writeByte(c.gender);
        Guild.Entry g = this.server.guild.guildOf(c);
        reply.out.writeUTF(g == null ? "" : g.name);
        this.writeTies(c, reply.out);
    }

    // ---- friends, blacklist, enemies ----

    private Vector list(String name, int kind) {
        Vector[] lists = (Vector[]) this.relations.get(name);
        if (lists == null) {
            lists = new Vector[] {null, new Vector(), new Vector(), new Vector()};
            this.relations.put(name, lists);
        }
        return lists[kind];
    }

    /** One page of a relation list (the rows whose name holds the filter): kind, page, pages, count, rows. */
    void relationList(GameServer.Character self, DataInputStream in, GameServer.Reply reply) throws IOException {
        byte page = in.readByte();
        byte kind = in.readByte();
        String filter = in.readUTF();
        this.writeList(self, kind, page, filter, reply.out);
    }

    private void writeList(GameServer.Character self, int kind, int page, String filter, DataOutputStream out) throws IOException {
        Vector rows = new Vector();
        if (self != null && kind >= 1 && kind <= 3) {
            Vector names = this.list(self.name, kind);
            for (int i = 0; i < names.size(); i++) {
                if (((String) names.elementAt(i)).indexOf(filter) != -1) {
                    rows.addElement(names.elementAt(i));
                }
            }
        }
        int pages = Math.max(1, (rows.size() + PAGE_ROWS - 1) / PAGE_ROWS);
        page = Math.max(1, Math.min(page, pages));
        int from = (page - 1) * PAGE_ROWS;
        int count = Math.min(PAGE_ROWS, rows.size() - from);
        out.writeByte(kind);
        out.writeByte(page);
        out.writeByte(pages);
        out.writeByte(count);
        for (int i = 0; i < count; i++) {
            this.writeRow(out, (String) rows.elementAt(from + i));
        }
    }

    /** Adds (action 2) or deletes (action 3) a name of a relation list: result, message, then page 1 of that list. */
    void contact(GameServer.Character self, DataInputStream in, GameServer.Reply reply) throws IOException {
        byte action = in.readByte();
        byte kind = in.readByte();
        String name = in.readUTF();
        if (self == null || kind < 1 || kind > 3) {
            reply.result(3, "请先进入游戏");
            return;
        }
        Vector names = this.list(self.name, kind);
        String listName = kind == 1 ? "好友列表" : kind == 2 ? "黑名单" : "仇人列表";
        if (action == 2) {
            if (this.find(name) == null) {
                reply.result(1, "玩家" + name + "不存在");
                return;
            }
            if (name.equals(self.name)) {
                reply.result(2, "不能添加自己");
                return;
            }
            if (names.contains(name)) {
                reply.result(2, name + "已在" + listName + "中");
                return;
            }
            names.addElement(name);
            reply.result(0, "已将" + name + "加入" + listName);
        } else if (action == 3) {
            if (!names.removeElement(name)) {
                reply.result(1, name + "不在" + listName + "中");
                return;
            }
            reply.result(0, "已将" + name + "从" + listName + "删除");
        } else {
            reply.result(4, "无效的操作");
            return;
        }
        this.writeList(self, kind, 1, "", reply.out);
    }

    // ---- team ----

    /** The team of a player, or null. */
    Team teamOf(String name) {
        return (Team) this.teams.get(name);
    }

    private void join(Team team, String name, int role, int squad) {
        team.members.addElement(name);
        team.roles.put(name, new Integer(role));
        team.squads.put(name, new Integer(squad));
        this.teams.put(name, team);
    }

    private void leave(Team team, String name) {
        team.members.removeElement(name);
        team.roles.remove(name);
        team.squads.remove(name);
        this.teams.remove(name);
        if (team.members.size() == 1) {
            // a team of one is no team
            this.leave(team, (String) team.members.elementAt(0));
        } else if (team.members.size() > 1 && !team.roles.contains(new Integer(3))) {
            team.roles.put(team.members.elementAt(0), new Integer(3));
        }
    }

    private int role(Team team, String name) {
        return ((Integer) team.roles.get(name)).intValue();
    }

    /** The team as its member sees it: own role (0 none), count, then each member's row, role and squad. */
    void writeTeam(GameServer.Character self, DataOutputStream out) throws IOException {
        Team team = self == null ? null : (Team) this.teams.get(self.name);
        if (team == null) {
            out.writeByte(0);
            out.writeByte(0);
            return;
        }
        out.writeByte(this.role(team, self.name));
        out.writeByte(team.members.size());
        for (int i = 0; i < team.members.size(); i++) {
            String name = (String) team.members.elementAt(i);
            this.writeRow(out, name);
            out.writeByte(this.role(team, name));
            out.writeByte(((Integer) team.squads.get(name)).intValue());
        }
    }

    /** Invites a player: one not in a team whom a client plays is asked (the offers list); 接受 joins him to the inviter's team. */
    void invite(GameServer.Character self, DataInputStream in, GameServer.Reply reply) throws IOException {
        String name = in.readUTF();
        if (self == null) {
            reply.result(3, "请先进入游戏");
            return;
        }
        if (this.mayInvite(self, name, reply)) {
            this.server.trade.offer(this.server.findOnline(self.name), this.server.findOnline(name), app.menu.Actions.TEAM_INVITE, (byte) 0, self.name + "邀请你组队");
            reply.result(0, "已向" + name + "发出组队邀请");
            this.writeTeam(self, reply.out);
        }
    }

    // Whether name may join the team of self (a new one with self as leader); else the refusal is in reply.
    private boolean mayInvite(GameServer.Character self, String name, GameServer.Reply reply) throws IOException {
        Team team = (Team) this.teams.get(self.name);
        if (this.find(name) == null) {
            reply.result(1, "玩家" + name + "不存在");
        } else if (name.equals(self.name)) {
            reply.result(2, "不能邀请自己");
        } else if (this.server.findOnline(name) == null) {
            reply.result(2, name + "不在线");
        } else if (this.teams.get(name) != null) {
            reply.result(2, name + "已有队伍");
        } else if (team != null && this.role(team, self.name) == 1) {
            reply.result(2, "只有队长和助手可以邀请");
        } else {
            return true;
        }
        return false;
    }

    /**
     * The answer to a team invitation or a master/apprentice request (offer.action 1 收徒, 2 拜师):
     * 接受 makes the tie and tells both sides (a join every member of the team), 拒绝 tells the asker.
     */
    void answer(Trade.Offer offer, byte accept, GameServer.Reply reply) throws IOException {
        GameServer.Character from = offer.from.character;
        GameServer.Character self = offer.to.character;
        boolean team = offer.kind == app.menu.Actions.TEAM_INVITE;
        if (accept == 0) {
            GameServer.Reply told = new GameServer.Reply(offer.kind);
            told.result(5, self.name + (team ? "拒绝了你的组队邀请" : offer.action == 1 ? "拒绝了你的收徒请求" : "拒绝了你的拜师请求"));
            this.server.push(offer.from, told.toFrame());
            reply.result(0, "");
        } else if (team) {
            if (!this.mayInvite(from, self.name, reply)) {
                return;
            }
            Team joined = (Team) this.teams.get(from.name);
            if (joined == null) {
                joined = new Team();
                this.join(joined, from.name, 3, 1);
            }
            this.join(joined, self.name, 1, ((Integer) joined.squads.get(from.name)).intValue());
            reply.result(0, "");
            this.tell(joined.members, null, app.menu.Actions.TEAM_INVITE, self.name + "加入了队伍");
        } else {
            String master = offer.action == 1 ? from.name : self.name;
            String apprentice = offer.action == 1 ? self.name : from.name;
            String refusal = this.mentorRefusal(master, apprentice);
            if (refusal != null) {
                reply.result(2, refusal);
                return;
            }
            this.masters.put(apprentice, master);
            reply.result(0, "");
            this.tellMentors(offer.from, master + "收" + apprentice + "为徒");
            this.tellMentors(offer.to, master + "收" + apprentice + "为徒");
        }
    }

    /** The other members online (names) are told with the same answer and their own team, as mentor does. */
    private void tell(Vector names, GameServer.Character self, short opcode, String message) throws IOException {
        for (int i = 0; i < names.size(); i++) {
            GameServer.Client to = this.server.findOnline((String) names.elementAt(i));
            if (to != null && to.character != self) {
                GameServer.Reply told = new GameServer.Reply(opcode);
                told.result(0, message);
                this.writeTeam(to.character, told.out);
                this.server.push(to, told.toFrame());
            }
        }
    }

    /**
     * Team actions on a member: 3 appoint assistant, 4 cancel assistant, 5 hand over the lead
     * (leader only), 6 move to the other squad, 7 remove from the team (leader and assistant).
     */
    void teamAction(GameServer.Character self, DataInputStream in, GameServer.Reply reply) throws IOException {
        byte action = in.readByte();
        int memberId = in.readInt();
        Team team = self == null ? null : (Team) this.teams.get(self.name);
        GameServer.Character member = this.find(memberId);
        if (team == null) {
            reply.result(1, "你没有队伍");
            return;
        }
        if (member == null || !team.members.contains(member.name)) {
            reply.result(1, "该玩家不在队伍中");
            return;
        }
        int own = this.role(team, self.name);
        int their = this.role(team, member.name);
        if (own == 1 || (own == 2 && action != 6 && (action != 7 || their != 1)) || member.name.equals(self.name) && action != 6) {
            reply.result(2, "你没有这个权限");
            return;
        }
        Vector members = (Vector) team.members.clone();
        String done;
        switch (action) {
            case 3:
                team.roles.put(member.name, new Integer(2));
                done = member.name + "成为助手";
                break;
            case 4:
                team.roles.put(member.name, new Integer(1));
                done = member.name + "不再是助手";
                break;
            case 5:
                team.roles.put(member.name, new Integer(3));
                team.roles.put(self.name, new Integer(1));
                done = member.name + "成为队长";
                break;
            case 6:
                int squad = ((Integer) team.squads.get(member.name)).intValue();
                team.squads.put(member.name, new Integer(3 - squad));
                done = member.name + "调到" + (3 - squad) + "队";
                break;
            case 7:
                this.leave(team, member.name);
                done = member.name + "离开了队伍";
                break;
            default:
                reply.result(4, "无效的操作");
                return;
        }
        reply.result(0, done);
        this.writeTeam(self, reply.out);
        this.tell(members, self, app.menu.Actions.TEAM_ACTION, done);
    }

    void leaveTeam(GameServer.Character self, GameServer.Reply reply) throws IOException {
        Team team = self == null ? null : (Team) this.teams.get(self.name);
        if (team == null) {
            reply.result(1, "你没有队伍");
            return;
        }
        Vector members = (Vector) team.members.clone();
        this.leave(team, self.name);
        reply.result(0, "你离开了队伍");
        this.writeTeam(self, reply.out);
        this.tell(members, self, app.menu.Actions.TEAM_LEAVE, self.name + "离开了队伍");
    }

    // ---- master and apprentices ----

    private Vector apprentices(String master) {
        Vector names = new Vector();
        for (Enumeration e = this.masters.keys(); e.hasMoreElements();) {
            String apprentice = (String) e.nextElement();
            if (this.masters.get(apprentice).equals(master)) {
                names.addElement(apprentice);
            }
        }
        return names;
    }

    /**
     * The master screen: role (0 a master: row 2 holds the apprentices; 1 an apprentice: row 2
     * holds the master's other apprentices), count, then each row and its list (1 master, 2 row 2).
     */
    void writeMentors(GameServer.Character self, DataOutputStream out) throws IOException {
        String master = self == null ? null : (String) this.masters.get(self.name);
        Vector second = self == null ? new Vector() : this.apprentices(self.name);
        int role = 0;
        if (master != null && second.isEmpty()) {
            role = 1;
            second = this.apprentices(master);
            second.removeElement(self.name);
        }
        out.writeByte(role);
        out.writeByte((master == null ? 0 : 1) + second.size());
        if (master != null) {
            this.writeRow(out, master);
            out.writeByte(1);
        }
        for (int i = 0; i < second.size(); i++) {
            this.writeRow(out, (String) second.elementAt(i));
            out.writeByte(2);
        }
    }

    // Why apprentice cannot take master as his master, or null.
    private String mentorRefusal(String master, String apprentice) {
        if (this.masters.get(apprentice) != null) {
            return apprentice + "已有师傅";
        }
        return apprentice.equals(this.masters.get(master)) ? "你们已是师徒" : null;
    }

    // A side of a new master/apprentice tie, or the other side of a broken one, is told with the answer and its own list.
    private void tellMentors(GameServer.Client to, String message) throws IOException {
        GameServer.Reply told = new GameServer.Reply(app.menu.Actions.MENTOR);
        told.result(0, message);
        this.writeMentors(to.character, told.out);
        this.server.push(to, told.toFrame());
    }

    void mentorList(GameServer.Character self, DataInputStream in, GameServer.Reply reply) throws IOException {
        in.readByte();
        in.readInt();
        this.writeMentors(self, reply.out);
    }

    /** 1 take the player as apprentice, 2 take the player as master, 3 end the tie with the player. */
    void mentor(GameServer.Character self, DataInputStream in, GameServer.Reply reply) throws IOException {
        byte action = in.readByte();
        GameServer.Character other = this.find(in.readInt());
        if (self == null || other == null || other.name.equals(self.name)) {
            reply.result(1, "该玩家不存在");
            return;
        }
        String apprentice = action == 1 ? other.name : self.name;
        String master = action == 1 ? self.name : other.name;
        if (action == 1 || action == 2) {
            String refusal = this.server.findOnline(other.name) != null ? this.mentorRefusal(master, apprentice) : other.name + "不在线";
            if (refusal != null) {
                reply.result(2, refusal);
                return;
            }
            // the other side is asked (the offers list; the client tells of the request); 接受 makes the tie
            this.server.trade.offer(this.server.findOnline(self.name), this.server.findOnline(other.name), app.menu.Actions.MENTOR, action,
                    self.name + (action == 1 ? "要收你为徒" : "要拜你为师"));
            reply.result(0, "");
        } else if (action == 3) {
            if (other.name.equals(this.masters.get(self.name))) {
                this.masters.remove(self.name);
            } else if (self.name.equals(this.masters.get(other.name))) {
                this.masters.remove(other.name);
            } else {
                reply.result(2, "你和" + other.name + "没有师徒关系");
                return;
            }
            reply.result(0, "你与" + other.name + "脱离了师徒关系");
            if (this.server.findOnline(other.name) != null) {
                this.tellMentors(this.server.findOnline(other.name), self.name + "与你脱离了师徒关系");
            }
        } else {
            reply.result(4, "无效的操作");
            return;
        }
        this.writeMentors(self, reply.out);
    }

    /**
     * The ties the character panel shows after the role's values (CHARACTER_STATS): UTF guild
     * title, spouse, master, apprentices ("" for none).
     */
    void writeTies(GameServer.Character self, DataOutputStream out) throws IOException {
        Guild.Entry g = this.server.guild.guildOf(self);
        out.writeUTF(g == null ? "" : Guild.RANK_TITLES[g.rankOf(self)]);
        Couple couple = (Couple) this.couples.get(self.name);
        out.writeUTF(couple == null || couple.state != 2 ? "" : this.partnerOf(couple, self.name));
        String master = (String) this.masters.get(self.name);
        out.writeUTF(master == null ? "" : master);
        String apprentices = this.apprentices(self.name).toString();
        out.writeUTF(apprentices.substring(1, apprentices.length() - 1));
    }

    // ---- lovers and marriage ----

    private String partnerOf(Couple couple, String name) {
        return couple.first.equals(name) ? couple.second : couple.first;
    }

    /**
     * The marriage page: state (0 none, 1 lovers, 2 married), then the partner: id, name, level,
     * profession, race, love score, love rank (place among the couples by score), love
     * days, love level (one per 1000 love).
     */
    void writeMarriage(GameServer.Character self, DataOutputStream out) throws IOException {
        Couple couple = self == null ? null : (Couple) this.couples.get(self.name);
        if (couple == null) {
            out.writeByte(0);
            return;
        }
        String name = this.partnerOf(couple, self.name);
        GameServer.Character partner = this.find(name);
        int rank = 1;
        for (Enumeration e = this.couples.elements(); e.hasMoreElements();) {
            if (((Couple) e.nextElement()).loveScore > couple.loveScore) {
                rank++;
            }
        }
        out.writeByte(couple.state);
        out.writeInt(partner.id);
        out.writeUTF(name);
        out.writeShort(partner.level);
        out.writeByte(partner.profession);
        out.writeByte(partner.race);
        out.writeInt(couple.loveScore);
        out.writeInt((rank + 1) / 2);
        out.writeInt(couple.loveDays);
        out.writeInt(couple.loveScore / 1000 + 1);
    }

    /** The social pages: page 1 is the marriage page. */
    void socialPage(GameServer.Character self, DataInputStream in, GameServer.Reply reply) throws IOException {
        byte page = in.readByte();
        reply.out.writeByte(page);
        this.writeMarriage(self, reply.out);
    }

    /** Action 1 sets the named player as the lover. */
    void setLover(GameServer.Character self, DataInputStream in, GameServer.Reply reply) throws IOException {
        in.readByte();
        String name = in.readUTF();
        if (self == null) {
            reply.result(3, "请先进入游戏");
            return;
        }
        if (this.find(name) == null) {
            reply.result(1, "玩家" + name + "不存在");
        } else if (name.equals(self.name)) {
            reply.result(2, "不能设置自己为恋人");
        } else if (this.couples.get(self.name) != null) {
            reply.result(2, "你已有恋人");
        } else if (this.couples.get(name) != null) {
            reply.result(2, name + "已有恋人");
        } else {
            Couple couple = new Couple();
            couple.first = self.name;
            couple.second = name;
            couple.state = 1;
            this.couples.put(self.name, couple);
            this.couples.put(name, couple);
            reply.result(0, name + "成为你的恋人");
            this.writeMarriage(self, reply.out);
        }
    }

    /**
     * 2 break up (lovers), 3 divorce (married), 4 go to the spouse (married, spouse online):
     * result, message, action, then the marriage page (2, 3) or the new place (4: map, x, y).
     */
    void marriage(GameServer.Character self, DataInputStream in, GameServer.Reply reply) throws IOException {
        byte action = in.readByte();
        Couple couple = self == null ? null : (Couple) this.couples.get(self.name);
        int needed = action == 2 ? 1 : 2;
        if (couple == null || couple.state != needed) {
            reply.result(1, action == 2 ? "你没有恋人" : "你没有结婚");
            return;
        }
        String name = this.partnerOf(couple, self.name);
        if (action == 2 || action == 3) {
            this.couples.remove(couple.first);
            this.couples.remove(couple.second);
            reply.result(0, action == 2 ? "你与" + name + "分手了" : "你与" + name + "离婚了");
            reply.out.writeByte(action);
            this.writeMarriage(self, reply.out);
        } else if (action == 4) {
            if (this.server.findOnline(name) == null) {
                reply.result(2, name + "不在线");
                return;
            }
            GameServer.Character spouse = this.find(name);
            self.mapId = spouse.mapId;
            self.x = spouse.x;
            self.y = spouse.y;
            reply.result(0, "已传送到" + name + "身边");
            reply.out.writeByte(action);
            reply.out.writeByte(self.mapId);
            reply.out.writeInt(self.x);
            reply.out.writeInt(self.y);
        } else {
            reply.result(4, "无效的操作");
        }
    }
}
