package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The bags, worn equipment, skills, skill books, stats, buffs, shortcut bar and chat settings of the
 * stand-in's characters, seeded from the seed file's `item`, `skill`, `skillbook`, `stats` and
 * `buff` lines, and the handlers of the item, skill, character panel, shortcut and settings
 * requests. Bags: 1 equipment, 2 potions, 3 materials, 4 quest items, 5 special items (the page
 * opcodes 0x0701..0x0705 in that order). Worn items sit in the equipment slots (4 weapon, 1 armour).
 */
class Inventory {

    /** One item: where it lies (bag and slot, or worn slot) and what the client shows of it. */
    static class Item {
        int id;
        int bag;
        int slot;
        boolean worn;
        String name;
        String description;
        int color;
        int count;
        int armorType;
        int equipType;
        int requiredLevel;
        int bindType;
        int bound;
        int usable;
        /** A skill book (seed kind `skillbook`): it can be set into one of the role's three book slots. */
        boolean book;
        byte[] sockets = new byte[0];
        /** The level of each part of an equipment item (ItemTip's entries), and its attribute ids with their values. */
        byte[] levels = new byte[0];
        byte[] attributes = new byte[0];
        int[] values = new int[0];
        /** The gem (its special-bag stack) set in each hole; stripping puts one back. */
        Item[] gems = new Item[MAX_SOCKETS];
    }

    /** A skill of a character and its level. */
    static class Skill {
        int id;
        String name;
        int kind;
        int level;
        int maxLevel;
        int cost;
        int gold;
        String description;
    }

    /** What one character has. */
    static class Holdings {
        Vector items = new Vector();
        Vector skills = new Vector();
        int bagSlots = 20;
        /** The slots each bag kind gained by 包裹扩容 (Shops.expand), on top of bagSlots. */
        int[] added = new int[6];
        int skillPoints;
        int[] stats = new int[0];
        int[] settings = {1, 1, 1, 1};
        Hashtable shortcuts = new Hashtable();
        /** The three skill-book slots (天书) of the skill page, null = empty. */
        Item[] books = new Item[3];
        /** Buffs (kind 1) and debuffs (kind 2): name and seconds left, from the seed. */
        Vector buffs = new Vector();
    }

    /** A buff or debuff on a role. */
    static class Buff {
        int kind;
        String name;
        int seconds;
    }

    /** Gold for the next hole, by the number of holes already punched. */
    static final int[] PUNCH_COSTS = {100, 200, 400, 800, 1600, 3200};
    static final int MAX_SOCKETS = 6;

    private final Hashtable holdings = new Hashtable();
    /** The seed's item of each name: the values a new item of that name gets in add. */
    private final Hashtable seeded = new Hashtable();

    Holdings of(int characterId) {
        Holdings h = (Holdings) this.holdings.get(new Integer(characterId));
        if (h == null) {
            h = new Holdings();
            this.holdings.put(new Integer(characterId), h);
        }
        Holdings start = (Holdings) this.holdings.get(new Integer(0));
        if (h.stats.length == 0 && start != null) {
            // a role with no stats line of its own (every new role) starts with the values of `stats 0`
            h.bagSlots = start.bagSlots;
            h.skillPoints = start.skillPoints;
            h.stats = start.stats.clone();
        }
        return h;
    }

    // ---- seed ----

    /**
     * item  <characterId> <id> <bag|worn> <bag kind> <slot> <name> <color> <count> <armorType> <equipType>
     *       <requiredLevel> <bindType> <usable> <sockets> <description> [<part levels> <attribute:value,...>]
     * skill <characterId> <id> <name> <kind 1 active|2 passive> <level> <maxLevel> <point cost> <gold cost> <description>
     * stats <characterId> <bagSlots> <skillPoints> <hp> <maxHp> <mp> <maxMp> <exp> <maxExp> <str> <agi> <sta> <int> <spi> <luck>
     *       (characterId 0: the values a role with no stats line of its own starts with, as the start line gives a new role its place)
     * buff  <characterId> <kind 1 buff|2 debuff> <name> <seconds>
     * skillbook <characterId> <id> <name> <description>   (a skill book in the special bag)
     */
    boolean seed(String[] f) {
        if (f[0].equals("item")) {
            Item item = new Item();
            item.id = Integer.parseInt(f[2]);
            item.worn = f[3].equals("worn");
            item.bag = Integer.parseInt(f[4]);
            item.slot = Integer.parseInt(f[5]);
            item.name = f[6];
            item.color = Integer.parseInt(f[7], 16);
            item.count = Integer.parseInt(f[8]);
            item.armorType = Integer.parseInt(f[9]);
            item.equipType = Integer.parseInt(f[10]);
            item.requiredLevel = Integer.parseInt(f[11]);
            item.bindType = Integer.parseInt(f[12]);
            item.usable = Integer.parseInt(f[13]);
            item.sockets = new byte[Integer.parseInt(f[14])];
            for (int i = 0; i < item.sockets.length; i++) {
                item.sockets[i] = 1;
            }
            item.description = f.length > 15 ? f[15] : "";
            if (f.length > 17) {
                String[] levels = f[16].split(","), attributes = f[17].split(",");
                item.levels = new byte[levels.length];
                for (int i = 0; i < levels.length; i++) {
                    item.levels[i] = Byte.parseByte(levels[i]);
                }
                item.attributes = new byte[attributes.length];
                item.values = new int[attributes.length];
                for (int i = 0; i < attributes.length; i++) {
                    item.attributes[i] = Byte.parseByte(attributes[i].split(":")[0]);
                    item.values[i] = Integer.parseInt(attributes[i].split(":")[1]);
                }
            }
            this.of(Integer.parseInt(f[1])).items.addElement(item);
            this.seeded.put(item.name, item);
            return true;
        }
        if (f[0].equals("skill")) {
            Skill s = new Skill();
            s.id = Integer.parseInt(f[2]);
            s.name = f[3];
            s.kind = Integer.parseInt(f[4]);
            s.level = Integer.parseInt(f[5]);
            s.maxLevel = Integer.parseInt(f[6]);
            s.cost = Integer.parseInt(f[7]);
            s.gold = Integer.parseInt(f[8]);
            s.description = f.length > 9 ? f[9] : "";
            this.of(Integer.parseInt(f[1])).skills.addElement(s);
            return true;
        }
        if (f[0].equals("skillbook")) {
            Holdings h = this.of(Integer.parseInt(f[1]));
            Item item = new Item();
            item.id = Integer.parseInt(f[2]);
            item.name = f[3];
            item.description = f.length > 4 ? f[4] : "";
            item.book = true;
            item.bag = 5;
            item.count = 1;
            item.color = 0xffff00;
            item.slot = this.freeSlot(h, 5);
            h.items.addElement(item);
            return true;
        }
        if (f[0].equals("buff")) {
            Buff b = new Buff();
            b.kind = Integer.parseInt(f[2]);
            b.name = f[3];
            b.seconds = Integer.parseInt(f[4]);
            this.of(Integer.parseInt(f[1])).buffs.addElement(b);
            return true;
        }
        if (f[0].equals("stats")) {
            Holdings h = this.of(Integer.parseInt(f[1]));
            h.bagSlots = Integer.parseInt(f[2]);
            h.skillPoints = Integer.parseInt(f[3]);
            h.stats = new int[f.length - 4];
            for (int i = 0; i < h.stats.length; i++) {
                h.stats[i] = Integer.parseInt(f[4 + i]);
            }
            return true;
        }
        return false;
    }

    // ---- bag pages and item actions ----

    private Item find(Holdings h, boolean worn, int bag, int slot) {
        for (int i = 0; i < h.items.size(); i++) {
            Item item = (Item) h.items.elementAt(i);
            if (item.worn == worn && item.slot == slot && (worn || item.bag == bag)) {
                return item;
            }
        }
        return null;
    }

    private Item findById(Holdings h, int itemId, int slot) {
        for (int i = 0; i < h.items.size(); i++) {
            Item item = (Item) h.items.elementAt(i);
            if (!item.worn && item.id == itemId && (slot == -1 || item.slot == slot)) {
                return item;
            }
        }
        return null;
    }

    private int freeSlot(Holdings h, int bag) {
        for (int slot = 0; slot < h.bagSlots + h.added[bag]; slot++) {
            if (this.find(h, false, bag, slot) == null) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Count of item `id` into the role's bag of kind `bag` (goods bought, a quest's reward): onto its
     * stack there, else into the first free slot with the values of the seed's item of that name;
     * false when the bag is full.
     */
    boolean add(GameServer.Character c, int id, int bag, String name, String description, int count) {
        Holdings h = this.of(c.id);
        for (int i = 0; i < h.items.size(); i++) {
            Item item = (Item) h.items.elementAt(i);
            if (!item.worn && item.bag == bag && item.id == id) {
                item.count += count;
                return true;
            }
        }
        Item item = new Item();
        item.slot = this.freeSlot(h, bag);
        if (item.slot < 0) {
            return false;
        }
        item.id = id;
        item.bag = bag;
        item.name = name;
        item.description = description;
        item.count = count;
        item.usable = 1;
        Item seed = (Item) this.seeded.get(name);
        if (seed != null) {
            item.description = seed.description;
            item.color = seed.color;
            item.armorType = seed.armorType;
            item.equipType = seed.equipType;
            item.requiredLevel = seed.requiredLevel;
            item.bindType = seed.bindType;
            item.usable = seed.usable;
        }
        h.items.addElement(item);
        return true;
    }

    /** The page of one bag (page opcodes, request: byte page, byte tab, int offset [, int category, byte filter]). */
    void page(GameServer.Character c, int bag, GameServer.Reply reply) throws IOException {
        this.writePage(this.of(c.id), bag, reply.out);
    }

    /**
     * Page body: byte bag kind, short slot count, byte worn count + (byte slot, item), short bag
     * item count + (short slot, item, byte part count + the parts' levels, byte attribute count +
     * (byte id, int value)).
     */
    private void writePage(Holdings h, int bag, DataOutputStream out) throws IOException {
        Vector worn = new Vector();
        Vector inBag = new Vector();
        for (int i = 0; i < h.items.size(); i++) {
            Item item = (Item) h.items.elementAt(i);
            if (item.worn) {
                worn.addElement(item);
            } else if (item.bag == bag) {
                inBag.addElement(item);
            }
        }
        out.writeByte(bag);
        out.writeShort(h.bagSlots + h.added[bag]);
        out.writeByte(worn.size());
        for (int i = 0; i < worn.size(); i++) {
            out.writeByte(((Item) worn.elementAt(i)).slot);
            writeItem(out, (Item) worn.elementAt(i));
        }
        out.writeShort(inBag.size());
        for (int i = 0; i < inBag.size(); i++) {
            Item item = (Item) inBag.elementAt(i);
            out.writeShort(item.slot);
            writeItem(out, item);
            out.writeByte(item.levels.length);
            out.write(item.levels);
            out.writeByte(item.attributes.length);
            for (int j = 0; j < item.attributes.length; j++) {
                out.writeByte(item.attributes[j]);
                out.writeInt(item.values[j]);
            }
        }
    }

    // Item record: ReplyDispatcher.readItem.
    private static void writeItem(DataOutputStream out, Item item) throws IOException {
        out.writeShort(item.id);
        out.writeUTF(item.name);
        out.writeUTF(item.description);
        out.writeInt(item.color);
        out.writeShort(item.count);
        out.writeByte(item.armorType);
        out.writeByte(item.equipType);
        out.writeShort(item.requiredLevel);
        out.writeByte(item.bindType);
        out.writeByte(item.bound);
        out.writeByte(item.usable);
        out.writeByte(item.sockets.length);
        out.write(item.sockets);
    }

    /** Result, message, the role's gold, then the page of `bag` after the action. */
    private void answer(GameServer.Character c, Holdings h, int bag, int result, String message, GameServer.Reply reply) throws IOException {
        reply.result(result, message);
        reply.out.writeInt(c.gold);
        this.writePage(h, bag, reply.out);
    }

    /** EQUIP: action 4 wears bag slot `slot` of the equipment bag, action 2 takes worn slot `slot` off. */
    void equip(GameServer.Character c, DataInputStream in, GameServer.Reply reply) throws IOException {
        byte action = in.readByte();
        int slot = in.readInt();
        int itemId = in.readInt();
        Holdings h = this.of(c.id);
        Item item = this.find(h, action == 2, 1, slot);
        if (item == null || item.id != itemId) {
            this.answer(c, h, 1, 1, "物品不存在", reply);
            return;
        }
        if (action == 4) {
            if (item.requiredLevel > c.level) {
                this.answer(c, h, 1, 2, "你的等级不够", reply);
                return;
            }
            // Weapons go into worn slot 4, armour into slot 1 (GameConfig.equipSlotNames 武器, 衣服); what was worn
            // there goes back to the item's bag slot.
            int part = item.equipType >= 10 ? 4 : 1;
            Item old = this.find(h, true, 0, part);
            if (old != null) {
                old.worn = false;
                old.bag = 1;
                old.slot = item.slot;
            }
            item.worn = true;
            item.slot = part;
            if (item.bindType == 2) {
                item.bound = 1;
            }
            this.answer(c, h, 1, 0, "装备了" + item.name, reply);
        } else {
            int free = this.freeSlot(h, 1);
            if (free < 0) {
                this.answer(c, h, 1, 3, "你的背包满了", reply);
                return;
            }
            item.worn = false;
            item.bag = 1;
            item.slot = free;
            this.answer(c, h, 1, 0, "卸下了" + item.name, reply);
        }
    }

    /**
     * USE_ITEM / USE_SPECIAL_ITEM (byte action, int slot, int itemId; slot -1 for the item with that id
     * in any slot, as the shortcut bar sends it): one of the item's stack is used up, and gives back
     * the life or mana its description names ("恢复200点生命", "恢复全部生命").
     */
    void use(GameServer.Character c, DataInputStream in, GameServer.Reply reply) throws IOException {
        in.readByte();
        int slot = in.readInt();
        int itemId = in.readInt();
        Holdings h = this.of(c.id);
        Item item = this.findById(h, itemId, slot);
        if (item == null) {
            this.answer(c, h, 2, 1, "物品不存在", reply);
            return;
        }
        int bag = item.bag;
        if (item.usable == 0) {
            this.answer(c, h, bag, 2, "该物品不能使用", reply);
            return;
        }
        if (--item.count <= 0) {
            h.items.removeElement(item);
        }
        java.util.regex.Matcher effect = java.util.regex.Pattern.compile("恢复(全部|(\\d+)点)(生命|法力)").matcher(item.description);
        if (effect.find() && h.stats.length > 3) {
            int k = effect.group(3).equals("生命") ? 0 : 2; // stats: hp, max hp, mp, max mp
            h.stats[k] = effect.group(2) == null ? h.stats[k + 1] : Math.min(h.stats[k + 1], h.stats[k] + Integer.parseInt(effect.group(2)));
        }
        this.answer(c, h, bag, 0, "使用了" + item.name, reply);
    }

    /** DISCARD (byte bag screen 10/36/37/38/39, int slot, int itemId): the item with that id in that slot. */
    void discard(GameServer.Character c, DataInputStream in, GameServer.Reply reply) throws IOException {
        in.readByte();
        int slot = in.readInt();
        int itemId = in.readInt();
        Holdings h = this.of(c.id);
        Item item = this.findById(h, itemId, slot);
        if (item == null) {
            this.answer(c, h, 1, 1, "物品不存在", reply);
            return;
        }
        int bag = item.bag;
        h.items.removeElement(item);
        this.answer(c, h, bag, 0, "丢弃了" + item.name, reply);
    }

    /** PUNCH_INFO: byte count, int cost for each number of holes already punched. */
    void punchInfo(GameServer.Reply reply) throws IOException {
        reply.out.writeByte(PUNCH_COSTS.length);
        for (int i = 0; i < PUNCH_COSTS.length; i++) {
            reply.out.writeInt(PUNCH_COSTS[i]);
        }
    }

    /**
     * INLAY (byte slot, byte action, int gemId, int hole) on the equipment bag's item in `slot`:
     * action 1 punches the next hole for gold, 3 sets gem `gemId` (a special item) into an empty
     * hole, 2 takes the gem out of a hole back into the special bag. Hole states: 1 empty, 3 a gem.
     */
    void inlay(GameServer.Character c, DataInputStream in, GameServer.Reply reply) throws IOException {
        byte slot = in.readByte();
        byte action = in.readByte();
        int gemId = in.readInt();
        int hole = in.readInt();
        Holdings h = this.of(c.id);
        Item item = this.find(h, false, 1, slot);
        if (item == null) {
            this.answer(c, h, 1, 1, "物品不存在", reply);
            return;
        }
        if (action == 1) {
            int used = item.sockets.length;
            if (used >= MAX_SOCKETS) {
                this.answer(c, h, 1, 2, "孔位已满", reply);
                return;
            }
            if (c.gold < PUNCH_COSTS[used]) {
                this.answer(c, h, 1, 3, "金钱不足", reply);
                return;
            }
            c.gold -= PUNCH_COSTS[used];
            byte[] sockets = new byte[used + 1];
            System.arraycopy(item.sockets, 0, sockets, 0, used);
            sockets[used] = 1;
            item.sockets = sockets;
            this.answer(c, h, 1, 0, "打孔成功", reply);
        } else if (action == 3) {
            Item gem = null;
            for (int i = 0; i < h.items.size(); i++) {
                Item candidate = (Item) h.items.elementAt(i);
                if (!candidate.worn && candidate.bag == 5 && candidate.id == gemId) {
                    gem = candidate;
                }
            }
            if (gem == null || hole < 0 || hole >= item.sockets.length || item.sockets[hole] != 1) {
                this.answer(c, h, 1, 2, "仅能对已开启且为空的孔位进行镶嵌", reply);
                return;
            }
            item.sockets[hole] = 3;
            item.gems[hole] = gem;
            if (--gem.count <= 0) {
                h.items.removeElement(gem);
            }
            // the gems are on the screen (the special bag) while one is picked
            this.answer(c, h, 5, 0, "镶嵌成功", reply);
        } else {
            if (hole < 0 || hole >= item.sockets.length || item.sockets[hole] < 2) {
                this.answer(c, h, 1, 2, "仅能对已镶嵌宝石的孔位进行剥离", reply);
                return;
            }
            item.sockets[hole] = 1;
            Item gem = item.gems[hole];
            if (h.items.contains(gem)) {
                gem.count++;
            } else {
                gem.count = 1;
                gem.slot = this.freeSlot(h, 5);
                h.items.addElement(gem);
            }
            this.answer(c, h, 1, 0, "剥离成功", reply);
        }
    }

    /**
     * ITEM_DETAIL (short id, UTF table): short id, UTF table, UTF text. The text of an item, the
     * role's own or where another role holds it (查看 another player's equipment): its own
     * description, else what its fields say (kind, level, holes and the gems set in them, binding).
     */
    void detail(GameServer.Character c, DataInputStream in, GameServer.Reply reply) throws IOException {
        short id = in.readShort();
        String table = in.readUTF();
        Vector items = (Vector) this.of(c.id).items.clone();
        for (java.util.Enumeration e = this.holdings.elements(); e.hasMoreElements();) {
            items.addAll(((Holdings) e.nextElement()).items);
        }
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            Item item = (Item) items.elementAt(i);
            if (item.id != id) {
                continue;
            }
            if (item.description.length() > 0) {
                text.append(item.description);
                break;
            }
            if (item.equipType >= 10) {
                text.append("武器\n");
            } else if (item.armorType > 0) {
                text.append(new String[] {"布甲", "轻甲", "重甲"}[item.armorType - 1]).append('\n');
            }
            text.append("需要等级：").append(item.requiredLevel).append('\n');
            text.append("孔位：").append(item.sockets.length).append('\n');
            for (int k = 0; k < item.sockets.length; k++) {
                if (item.sockets[k] >= 2) {
                    text.append("第").append(k + 1).append("孔：").append(item.gems[k].name).append('\n');
                }
            }
            if (item.bound == 1) {
                text.append("已绑定");
            } else if (item.bindType == 2) {
                text.append("装备后绑定");
            }
            break;
        }
        reply.out.writeShort(id);
        reply.out.writeUTF(table);
        reply.out.writeUTF(text.toString());
    }

    // ---- character panel ----

    /**
     * CHARACTER_STATS (byte tab; also sent after ENTER_GAME): the role's values as the character
     * panel shows them: hp, max hp, mp, max mp, exp, max exp, strength, agility, stamina, intellect,
     * spirit, luck, then what they and the worn items give: attack min/max/speed, crit, hit, dodge,
     * defense, magic attack/crit/hit, five resists, kills, deaths, duel wins, duels (ints); then
     * byte count + (byte kind, UTF name, int seconds) of the buffs and debuffs (Social.writeTies follows).
     */
    void writeStats(GameServer.Character c, DataOutputStream out) throws IOException {
        Holdings h = this.of(c.id);
        int[] s = new int[12];
        System.arraycopy(h.stats, 0, s, 0, Math.min(12, h.stats.length));
        int str = s[6], agi = s[7], sta = s[8], intellect = s[9], spi = s[10], luck = s[11];
        int weapon = 0;
        int armour = 0;
        for (int i = 0; i < h.items.size(); i++) {
            Item item = (Item) h.items.elementAt(i);
            if (item.worn && item.equipType >= 10) {
                weapon += 10 + item.requiredLevel * 2;
            } else if (item.worn) {
                armour += item.armorType * 15 + item.requiredLevel;
            }
        }
        int attackMin = str * 2 + weapon;
        int[] values = {s[0], s[1], s[2], s[3], s[4], s[5], str, agi, sta, intellect, spi, luck,
            attackMin, attackMin + 10 + luck, 100 + agi, luck, 80 + agi / 2, agi / 2, sta * 2 + armour,
            intellect * 3, spi / 2, 80 + spi / 2, spi, spi, spi, spi, spi, 0, 0, 0, 0};
        for (int i = 0; i < values.length; i++) {
            out.writeInt(values[i]);
        }
        out.writeByte(h.buffs.size());
        for (int i = 0; i < h.buffs.size(); i++) {
            Buff b = (Buff) h.buffs.elementAt(i);
            out.writeByte(b.kind);
            out.writeUTF(b.name);
            out.writeInt(b.seconds);
        }
    }

    // ---- shortcut bar ----

    /** The role's shortcut bar as kept here: byte count, (byte slot, byte kind, int id). Also sent after ENTER_GAME. */
    void writeShortcuts(GameServer.Character c, DataOutputStream out) throws IOException {
        Hashtable bar = this.of(c.id).shortcuts;
        out.writeByte(bar.size());
        for (java.util.Enumeration e = bar.keys(); e.hasMoreElements();) {
            Integer slot = (Integer) e.nextElement();
            int[] binding = (int[]) bar.get(slot);
            out.writeByte(slot.intValue());
            out.writeByte(binding[0]);
            out.writeInt(binding[1]);
        }
    }

    /** SHORTCUT (byte slot, byte kind 1 skill order / 2 bag item id / 3 item or function, int id): kept, then the bar. */
    void bindShortcut(GameServer.Character c, DataInputStream in, GameServer.Reply reply) throws IOException {
        int slot = in.readByte();
        int kind = in.readByte();
        int id = in.readInt();
        this.of(c.id).shortcuts.put(new Integer(slot), new int[] {kind, id});
        this.writeShortcuts(c, reply.out);
    }

    // ---- settings ----

    /**
     * SETTINGS (int world, int race, int area, int private chat; 1 = on): which chat channels reach
     * the role. Result and message.
     */
    void settings(GameServer.Character c, DataInputStream in, GameServer.Reply reply) throws IOException {
        int[] values = new int[4];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readInt();
            if (values[i] != 0 && values[i] != 1) {
                reply.result(1, "设置无效");
                return;
            }
        }
        this.of(c.id).settings = values;
        reply.result(0, "设置已保存");
    }

    // ---- skills ----

    /**
     * SKILL_LIST body: short skill points, byte count, (int id, UTF name, byte kind, byte level, byte
     * max, short points, int gold, UTF text), then the 3 book slots (short id (0 = empty), UTF name, UTF text).
     */
    void writeSkills(GameServer.Character c, DataOutputStream out) throws IOException {
        Holdings h = this.of(c.id);
        out.writeShort(h.skillPoints);
        out.writeByte(h.skills.size());
        for (int i = 0; i < h.skills.size(); i++) {
            Skill s = (Skill) h.skills.elementAt(i);
            out.writeInt(s.id);
            out.writeUTF(s.name);
            out.writeByte(s.kind);
            out.writeByte(s.level);
            out.writeByte(s.maxLevel);
            out.writeShort(s.cost);
            out.writeInt(s.gold);
            out.writeUTF(s.description);
        }
        for (int i = 0; i < h.books.length; i++) {
            Item book = h.books[i];
            out.writeShort(book == null ? 0 : book.id);
            out.writeUTF(book == null ? "" : book.name);
            out.writeUTF(book == null ? "" : book.description);
        }
    }

    /**
     * INLAY_SKILL_BOOK (int bookId, 0 = the first one; byte row): a skill book of the special bag
     * into book slot `row`. Result, message, int gold, the skill list.
     */
    void inlaySkillBook(GameServer.Character c, DataInputStream in, GameServer.Reply reply) throws IOException {
        int bookId = in.readInt();
        int row = in.readByte();
        Holdings h = this.of(c.id);
        Item book = null;
        for (int i = 0; i < h.items.size() && book == null; i++) {
            Item item = (Item) h.items.elementAt(i);
            if (item.book && !item.worn && (bookId == 0 || item.id == bookId)) {
                book = item;
            }
        }
        if (row < 0 || row >= h.books.length) {
            reply.result(1, "没有这个天书位置");
        } else if (h.books[row] != null) {
            reply.result(2, "该位置已镶嵌天书");
        } else if (book == null) {
            reply.result(3, "背包中没有天书");
        } else {
            h.items.removeElement(book);
            h.books[row] = book;
            reply.result(0, "镶嵌了" + book.name);
        }
        reply.out.writeInt(c.gold);
        this.writeSkills(c, reply.out);
    }

    /** SKILL_UPGRADE (int skillId): one level for the skill's points and gold; result, message, int gold, the skill list. */
    void upgradeSkill(GameServer.Character c, DataInputStream in, GameServer.Reply reply) throws IOException {
        int skillId = in.readInt();
        Holdings h = this.of(c.id);
        Skill skill = null;
        for (int i = 0; i < h.skills.size(); i++) {
            if (((Skill) h.skills.elementAt(i)).id == skillId) {
                skill = (Skill) h.skills.elementAt(i);
            }
        }
        if (skill == null) {
            reply.result(1, "技能不存在");
        } else if (skill.level >= skill.maxLevel) {
            reply.result(2, "技能已达最高等级");
        } else if (h.skillPoints < skill.cost) {
            reply.result(3, "所需技能点不足");
        } else if (c.gold < skill.gold) {
            reply.result(4, "所需金币不足");
        } else {
            h.skillPoints -= skill.cost;
            c.gold -= skill.gold;
            skill.level++;
            reply.result(0, skill.name + "升到" + skill.level + "级");
        }
        reply.out.writeInt(c.gold);
        this.writeSkills(c, reply.out);
    }

    /** SKILL_RESET: every skill back to level 0, its points returned; result, message, int gold, the skill list. */
    void resetSkills(GameServer.Character c, GameServer.Reply reply) throws IOException {
        Holdings h = this.of(c.id);
        for (int i = 0; i < h.skills.size(); i++) {
            Skill s = (Skill) h.skills.elementAt(i);
            h.skillPoints += s.level * s.cost;
            s.level = 0;
        }
        reply.result(0, "洗点成功");
        reply.out.writeInt(c.gold);
        this.writeSkills(c, reply.out);
    }

    /** INLAY_ITEMS: result 0 when the special bag holds a gem to inlay, else 1; message. */
    void inlayItems(GameServer.Character c, GameServer.Reply reply) throws IOException {
        Holdings h = this.of(c.id);
        for (int i = 0; i < h.items.size(); i++) {
            Item item = (Item) h.items.elementAt(i);
            if (!item.worn && item.bag == 5) {
                reply.result(0, "请选择你要镶嵌的宝石");
                return;
            }
        }
        reply.result(1, "没有可镶嵌的宝石");
    }

    /** VIEW_EQUIPMENT (int playerId): int playerId, byte worn count + (byte slot, item). */
    void viewEquipment(int playerId, GameServer.Reply reply) throws IOException {
        Holdings h = this.of(playerId);
        Vector worn = new Vector();
        for (int i = 0; i < h.items.size(); i++) {
            if (((Item) h.items.elementAt(i)).worn) {
                worn.addElement(h.items.elementAt(i));
            }
        }
        reply.out.writeInt(playerId);
        reply.out.writeByte(worn.size());
        for (int i = 0; i < worn.size(); i++) {
            reply.out.writeByte(((Item) worn.elementAt(i)).slot);
            writeItem(reply.out, (Item) worn.elementAt(i));
        }
    }
}
