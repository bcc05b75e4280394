package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The stand-in server's quests: the quests there are, and each character's quests (accepted, with
 * its objectives done, or completed). It answers the quest list (accepted ones and the ones the
 * character may take), a quest's detail and teleport points, accept, finish (the reward paid,
 * a reward item chosen where the quest requires one), abandon and the teleport to a quest's map.
 *
 * Seed lines: quest	<id>	<name>	<level>	<type 1 = loop>	<mapId>	<place>	<gold>	<experience>
 *                  	<objective|objective...>	<itemId:name:bag kind,...or ->	<1 = one reward item must be chosen>
 *             questlog	<characterId>	<questId>	<1 accepted | 2 objectives done | 3 completed>
 */
class Quests {

    static class Quest {
        int id;
        String name;
        int level;
        int type;
        int mapId;
        String place;
        int gold;
        int experience;
        String[] objectives;
        int[] itemIds;
        String[] itemNames;
        int[] itemBags;
        boolean chooseOne;
    }

    static final int ACCEPTED = 1;
    static final int DONE = 2;
    static final int COMPLETED = 3;

    private final Hashtable characters;
    private final Vector quests = new Vector();
    /** Character id -> (quest id -> state). */
    private final Hashtable logs = new Hashtable();

    Quests(Hashtable characters) {
        this.characters = characters;
    }

    boolean seed(String[] f) {
        if (f[0].equals("quest")) {
            Quest q = new Quest();
            q.id = Integer.parseInt(f[1]);
            q.name = f[2];
            q.level = Integer.parseInt(f[3]);
            q.type = Integer.parseInt(f[4]);
            q.mapId = Integer.parseInt(f[5]);
            q.place = f[6];
            q.gold = Integer.parseInt(f[7]);
            q.experience = Integer.parseInt(f[8]);
            q.objectives = f[9].split("\\|");
            String[] items = f[10].equals("-") ? new String[0] : f[10].split(",");
            q.itemIds = new int[items.length];
            q.itemNames = new String[items.length];
            q.itemBags = new int[items.length];
            for (int i = 0; i < items.length; i++) {
                String[] item = items[i].split(":");
                q.itemIds[i] = Integer.parseInt(item[0]);
                q.itemNames[i] = item[1];
                q.itemBags[i] = Integer.parseInt(item[2]);
            }
            q.chooseOne = f[11].equals("1");
            this.quests.addElement(q);
            return true;
        }
        if (f[0].equals("questlog")) {
            this.log(Integer.parseInt(f[1])).put(new Integer(Integer.parseInt(f[2])), new Integer(Integer.parseInt(f[3])));
            return true;
        }
        return false;
    }

    boolean has(int questId) {
        return this.find(questId) != null;
    }

    private Quest find(int id) {
        for (int i = 0; i < this.quests.size(); i++) {
            Quest q = (Quest) this.quests.elementAt(i);
            if (q.id == id) {
                return q;
            }
        }
        return null;
    }

    private Hashtable log(int characterId) {
        Hashtable log = (Hashtable) this.logs.get(new Integer(characterId));
        if (log == null) {
            log = new Hashtable();
            this.logs.put(new Integer(characterId), log);
        }
        return log;
    }

    private int state(GameServer.Character c, Quest q) {
        Integer s = (Integer) this.log(c.id).get(new Integer(q.id));
        return s == null ? 0 : s.intValue();
    }

    /**
     * QUEST_LIST (also sent when the role enters the game): the loop-quest counter (completed / all
     * loop quests), the accepted quests (id, name, level, type, objectives done, teleport possible)
     * and the quests the role may accept (id, name, level, type, place).
     */
    void writeList(GameServer.Character c, DataOutputStream out) throws IOException {
        int loopDone = 0;
        int loopTotal = 0;
        Vector accepted = new Vector();
        Vector open = new Vector();
        for (int i = 0; i < this.quests.size(); i++) {
            Quest q = (Quest) this.quests.elementAt(i);
            int state = this.state(c, q);
            if (q.type == 1) {
                loopTotal++;
                if (state == COMPLETED) {
                    loopDone++;
                }
            }
            if (state == ACCEPTED || state == DONE) {
                accepted.addElement(q);
            } else if (state == 0 && q.level <= c.level) {
                open.addElement(q);
            }
        }
        out.writeByte(loopDone);
        out.writeByte(loopTotal);
        out.writeShort(accepted.size());
        for (int i = 0; i < accepted.size(); i++) {
            Quest q = (Quest) accepted.elementAt(i);
            out.writeInt(q.id);
            out.writeUTF(q.name);
            out.writeShort(q.level);
            out.writeByte(q.type);
            out.writeByte(this.state(c, q) == DONE ? 1 : 0);
            out.writeBoolean(q.mapId != c.mapId);
        }
        out.writeShort(open.size());
        for (int i = 0; i < open.size(); i++) {
            Quest q = (Quest) open.elementAt(i);
            out.writeInt(q.id);
            out.writeUTF(q.name);
            out.writeShort(q.level);
            out.writeByte(q.type);
            out.writeUTF(q.place);
        }
    }

    /**
     * QUEST_INFO (byte action, int questId): 1 the quest's detail, 2 its teleport points, 3
     * abandon it. The reply echoes action and id, then result and message, then the detail
     * (title, level, description, objectives with done flags, gold, experience, 1 accept / 2
     * finish / 0 neither, whether one reward item must be chosen, the reward items), the teleport
     * points (map, points) or the new list.
     */
    void info(GameServer.Client client, DataInputStream in, GameServer.Reply reply) throws IOException {
        byte action = in.readByte();
        int id = in.readInt();
        reply.out.writeByte(action);
        reply.out.writeInt(id);
        GameServer.Character c = client.character;
        Quest q = this.find(id);
        if (c == null || q == null) {
            reply.result(1, "任务不存在");
            return;
        }
        int state = this.state(c, q);
        switch (action) {
            case 1:
                reply.result(0, "");
                reply.out.writeUTF(q.name);
                reply.out.writeShort(q.level);
                reply.out.writeUTF("地点：" + q.place + (q.type == 1 ? "（循环任务）" : ""));
                reply.out.writeByte(q.objectives.length);
                for (int i = 0; i < q.objectives.length; i++) {
                    reply.out.writeUTF(q.objectives[i]);
                    reply.out.writeBoolean(state == DONE || state == COMPLETED);
                }
                reply.out.writeInt(q.gold);
                reply.out.writeInt(q.experience);
                reply.out.writeByte(state == 0 ? 1 : state == DONE ? 2 : 0);
                reply.out.writeBoolean(q.chooseOne);
                reply.out.writeByte(q.itemIds.length);
                for (int i = 0; i < q.itemIds.length; i++) {
                    reply.out.writeShort(q.itemIds[i]);
                    reply.out.writeUTF(q.itemNames[i]);
                }
                return;
            case 2:
                reply.result(0, "");
                reply.out.writeInt(q.mapId);
                reply.out.writeByte(1);
                reply.out.writeInt(0);
                return;
            case 3:
                if (state != ACCEPTED && state != DONE) {
                    reply.result(2, "你没有接受该任务");
                    return;
                }
                this.log(c.id).remove(new Integer(q.id));
                reply.result(0, "你放弃了任务" + q.name);
                this.writeList(c, reply.out);
                return;
            default:
                reply.result(9, "");
        }
    }

    /**
     * The quest dialog's answer (ITEM_OPTION action 0 accept, 1 finish with the chosen reward
     * item value). Finishing pays the gold, the experience and the reward item (the chosen one, or
     * the quest's own) into the bag; it is refused while the bag has no room for the item. The reply
     * (after the echoed action) is result, message and, when accepted or finished, the role's gold
     * and the new list.
     */
    void option(GameServer.Client client, int action, int value, int questId, Inventory inventory, DataOutputStream out) throws IOException {
        GameServer.Character c = client.character;
        Quest q = this.find(questId);
        int state = c == null || q == null ? -1 : this.state(c, q);
        if (action == 0) {
            if (state != 0) {
                result(out, 1, "不能接受该任务");
                return;
            }
            if (q.level > c.level) {
                result(out, 2, "等级不足，需要" + q.level + "级");
                return;
            }
            this.log(c.id).put(new Integer(q.id), new Integer(ACCEPTED));
            result(out, 0, "接受任务：" + q.name);
        } else {
            if (state != DONE) {
                result(out, 1, "任务目标尚未完成");
                return;
            }
            if (q.chooseOne && (value < 0 || value >= q.itemIds.length)) {
                result(out, 2, "请选择奖励物品");
                return;
            }
            String items = "";
            for (int i = 0; i < q.itemIds.length; i++) {
                if (!q.chooseOne || i == value) {
                    if (!inventory.add(c, q.itemIds[i], q.itemBags[i], q.itemNames[i], "", 1)) {
                        result(out, 3, "背包已满，请整理背包后再完成任务");
                        return;
                    }
                    items += " " + q.itemNames[i];
                }
            }
            this.log(c.id).put(new Integer(q.id), new Integer(COMPLETED));
            c.gold += q.gold;
            inventory.of(c.id).stats[4] += q.experience; // stats: hp, max hp, mp, max mp, exp
            result(out, 0, "完成任务：" + q.name + "，获得金钱" + q.gold + " 经验" + q.experience + items);
        }
        out.writeInt(c.gold);
        this.writeList(c, out);
    }

    /**
     * QUEST_TELEPORT (byte action, int questId): to the map of an accepted quest (1), or of any
     * quest for one 传送符 (2, from the list of quests to take). The reply is
     * result, message and the new map and position (like UNSTUCK's).
     */
    void teleport(GameServer.Client client, DataInputStream in, GameServer.Reply reply) throws IOException {
        byte action = in.readByte();
        Quest q = this.find(in.readInt());
        GameServer.Character c = client.character;
        int state = c == null || q == null ? 0 : this.state(c, q);
        if (c == null || q == null || action == 1 && state != ACCEPTED && state != DONE) {
            reply.result(1, "你没有接受该任务");
            return;
        }
        if (q.mapId == c.mapId) {
            reply.result(2, "你就在本地图!");
            return;
        }
        c.mapId = q.mapId;
        reply.result(0, "已传送到" + q.place);
        reply.out.writeByte(c.mapId);
        reply.out.writeInt(c.x);
        reply.out.writeInt(c.y);
    }

    private static void result(DataOutputStream out, int code, String message) throws IOException {
        out.writeByte(code);
        out.writeUTF(message);
    }
}
