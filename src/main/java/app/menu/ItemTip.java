/*
 * Shows a pop-up tip for one item's record: a window of entries named from a part table chosen by
 * the item's category, followed by the wrapped stat text of the selected entry. open builds the
 * shared instance and fills the text. update is called with the elapsed time and turns key presses
 * and touches into selection moves or a close. paint draws the window with the same geometry that
 * handleTouch tests. Every move ends in refreshLines, which rebuilds the text for entry row +
 * column with the weapon builder (category 10 and up) or the armor builder. The part tables come
 * from cinitclone and clears nulls them.
 */
package app.menu;

import javax.microedition.lcdui.Graphics;

/**
 * Holds one open tip in the static instance. Every refresh passes row + column as the entry index,
 * which reads item.levels and picks the line paint highlights; row is the first visible entry and
 * column is the slot inside the window.
 */
public class ItemTip {
    /** 内容最多显示行数 */
    private byte perPage;
    /** 隐藏计时 */
    private int hideDelay;
    /** 当前选中子项偏移量（指纵向行） */
    private byte row;
    /** 当前选中子项偏移量（指纵向列） */
    private byte column;
    /** 显示内容偏移量（指横向数据） */
    private short textOffset;
    /** 显示内容 */
    private String[] displayLines;
    /**
     * Read through getInstance. update and paint act on the object they are called on, so they
     * keep working on an object that release has already unlinked here.
     */
    private static ItemTip instance = null;
    /** 显示缓存内容 */
    private String[] cachedLines;
    /** 防具部位对应名称 */
    private static String[][] armorParts;
    /** 武器属性部位对应名称 */
    private static String[][] weaponParts;
    /** 当前查看的物品对象 */
    private CharacterInfo item;

    static {
        Static.regClass(35);
        // Builds the part tables while the class loads, so open and paint can index them before
        // any explicit call.
        cinitclone();
    }

    public static ItemTip getInstance() {
        // Can return null: release, cinitclone and clears set it to null, open sets it.
        return instance;
    }

    /** Opens the tip on an item's detail record (PendingAction.itemInfo), on its first entry. */
    public static void open(CharacterInfo item) {
        // A fresh object each time, so any earlier tip is dropped from the static field and the
        // selection starts at row 0, column 0.
        instance = new ItemTip();
        instance.item = item;
        // Window size in entries. The two select methods, paint and handleTouch all limit
        // themselves to the smaller of this value and item.levels.length.
        instance.perPage = 4;
        // Fills displayLines before the first paint, which reads its length.
        instance.refreshLines((byte) 0);
    }

    /**
     * The entries in the window, named by the item's parts (the selected one yellow), where
     * handleTouch finds them, then the selected entry's lines, in the frame isTouchOutside tests.
     */
    public void paint(Graphics g) {
        // Visible entry count: at most perPage, and fewer for items with fewer levels.
        int len = Math.min(item.levels.length, perPage);
        // Top of the first entry. handleTouch uses the same fontHeight + 16 and x of 12, so the
        // drawn rows and the touch rows line up.
        int top = GameConfig.fontHeight + 16;
        // Categories 10 and up index weaponParts from 0, and lower ones index armorParts directly.
        // Armor category 4 has an empty row, so its entries draw as blank names.
        String[] parts = item.category >= 10 ? weaponParts[item.category - 10] : armorParts[item.category];
        // The frame height covers the entry rows plus the text lines. For example, 4 entries and 3
        // text lines with fontHeight 12 give 84.
        NetworkManager.getInstance().drawTipFrame(g, 6, (len + displayLines.length) * GameConfig.fontHeight, top - 7, TextUtil.listWidth() + 12);
        g.setFont(GameConfig.defaultFont);
        for (int i = 0; i < len + displayLines.length; i++) {
            // Yellow marks the line whose position equals column. For column below len, that line
            // is the selected entry.
            g.setColor(i == column ? 0xFFFF00 : 0xFFFFFF);
            // Rows below len show part name row + i, or an empty string once past the table; a
            // 3-name armor table with six levels leaves the later names blank. The rows after
            // those show displayLines in order.
            g.drawString(i >= len ? displayLines[i - len] : row + i < parts.length ? parts[row + i] : "", 12, top + i * GameConfig.fontHeight, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * 释放/卸载该对象
     */
    public void release() {
        // Clearing item also skips update's touch step later in the same call, because that step
        // tests item for null.
        instance = null;
        item = null;
        displayLines = null;
        cachedLines = null;
    }

    /**
     * 向前选择
     */
    private void selectPrevious() {
        int len = item.levels.length;
        // At the top slot the window scrolls up one entry instead of moving the cursor.
        if (column <= 0) {
            column = 0;
            row--;
            if (row < 0) {
                // Moving back past the first entry wraps to the last page. With 6 levels and
                // perPage 4, row becomes 2 and column becomes 3, which selects entry 5.
                row = (byte) (perPage < len ? len - perPage : 0);
                // Zero levels leave column at 0. Fewer levels than perPage put the cursor on the
                // last level.
                column = (byte) (len <= 0 ? 0 : perPage < len ? perPage - 1 : len - 1);
            }
        } else {
            column--;
        }
        // Rebuilds the text for the new entry, then records direction 1 on NetworkManager;
        // selectNext records 2.
        refreshLines((byte) (column + row));
        NetworkManager.getInstance().scrollDirection = 1;
    }

    /**
     * 向后选择
     */
    private void selectNext() {
        int len = item.levels.length;
        // The cursor moves down to the last visible slot, which is perPage - 1, or len - 1 when
        // the item has fewer levels.
        if (column < (perPage < len ? perPage - 1 : len - 1)) {
            column++;
        } else {
            // At the bottom slot the cursor stays put and the window scrolls. With 6 levels and
            // perPage 4, row runs from 0 to 2, so row + column stops at entry 5.
            column = (byte) (perPage - 1);
            row++;
            // Past the last page both reset to the first entry. With 3 levels the bound is 0, so
            // the first scroll attempt wraps straight back to entry 0.
            if (row >= len - perPage + 1) {
                row = 0;
                column = 0;
            }
        }
        refreshLines((byte) (column + row));
        NetworkManager.getInstance().scrollDirection = 2;
    }

    /**
     * 更新该窗口
     * @param delta 增量时间
     */
    public void update(int delta) {
        // Counts down from the 3000 that refreshLines sets. The result is not clamped, so it can
        // end below zero.
        if (hideDelay > 0) hideDelay -= delta;
        // This is an else-if chain, so at most one key event is handled per call. The soft-key
        // checks come first, ahead of keys 4096 and 8192, which move the selection.
        if (NetworkManager.getInstance().isKeyReleased(65536) || NetworkManager.getInstance().isKeyReleased(262144)) {
            NetworkManager.getInstance().leftSoftState = 0;
        } else if (NetworkManager.getInstance().isKeyPressed(65536) || NetworkManager.getInstance().isKeyPressed(262144)) {
            NetworkManager.getInstance().leftSoftState = 1;
        } else if (NetworkManager.getInstance().isKeyReleased(131072))
        {
            NetworkManager.getInstance().rightSoftState = 0;
            // Releasing key 131072 closes the tip. Because item becomes null, the touch step below
            // is skipped.
            release();
        } else if (NetworkManager.getInstance().isKeyPressed(131072))
        {
            NetworkManager.getInstance().rightSoftState = 1;
        } else if (NetworkManager.getInstance().isKeyPressed(4096)) {
            selectPrevious();
        } else if (NetworkManager.getInstance().isKeyPressed(8192)) {
            selectNext();
        }
        // Touch is handled only while the tip is open, the pointer is enabled, a touch is active
        // and nothing has consumed it yet.
        if (item != null && NetworkManager.getInstance().pointerEnabled && NetworkManager.getInstance().touchActive && !NetworkManager.getInstance().isTouchConsumed()) {
            // A touch outside the frame closes the tip. A touch inside goes to handleTouch, which
            // picks an entry or scrolls.
            if (NetworkManager.getInstance().isTouchOutside()) {
                release();
            } else {
                handleTouch();
            }
        }
    }

    /**
     * 调整内容尺寸与坐标
     * 计算出所属类型显示的正文
     * @param index 被选中的条
     */
    private void refreshLines(byte index) {
        String text;
        // Weapons use the long layout, which has up to six entries with stats. Other items use the
        // brief layout, which has stat groups on entries 0 to 2.
        if (item.category >= 10) text = buildFullText(index);
        else text = buildBriefText(index);
        // Wrapped to the list width, so paint's frame grows by one row for each wrapped line.
        displayLines = TextUtil.wrap(text, TextUtil.listWidth());
        // Each new selection restarts the 3000 countdown and resets textOffset.
        hideDelay = 3000;
        textOffset = 0;
    }

    /**
     * 生成详细信息
     * @param index 被选中的条
     * @return 内容
     */
    private String buildFullText(byte index) {
        StringBuffer buf = new StringBuffer();
        byte lvl;
        // Items with no levels get level 0 and no header, so index is never used to read levels.
        if (item.levels.length == 0) {
            lvl = 0;
        } else {
            buf.append("等级：");
            buf.append(lvl = item.levels[index]);
        }
        int len = item.levels.length;
        // A level-0 entry shows no stats. Items with up to 4 levels show only the header. Longer
        // ones show the base description on entry 0, the extra description on entry 1, and nothing
        // more on the other entries.
        if (lvl == 0) {
            if (len <= 4) return buf.toString();
            buf.append("\n");
            if (index == 0) buf.append(item.baseDescription);
            else if (index == 1) buf.append(item.extraDescription);
            return buf.toString();
        }
        buf.append("\n");
        // Six or more levels shift the layout: entries 0 and 1 become the two descriptions and the
        // stat groups move to entries 2 to 5. Below six levels, the stat groups start at entry 0.
        boolean hasDescriptions = len >= 6;
        // Without an attribute list, only the header and its newline remain.
        if (item.attributes == null) return buf.toString();
        switch (index) {
            case 0:
                if (hasDescriptions) buf.append(item.baseDescription);
                else buf.append(buildBaseStats(lvl));
                break;
            case 1:
                if (hasDescriptions) buf.append(item.extraDescription);
                else buf.append(buildResistText(lvl));
                break;
            case 2:
                if (hasDescriptions) buf.append(buildBaseStats(lvl));
                else {
                    {// 物理攻击力
                        // Ids 25 and 26 are looked up as a pair, and -1 means the item lacks that
                        // id. Only the first id decides whether a line appears.
                        byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 25, item.attributes);
                        byte smid = (byte) Game.getInstance().indexOfAttribute((byte) 26, item.attributes);
                        if (scid != -1) {
                            int v = item.attributeValues[scid];
                            // Both attribute values of the pair are averaged first and then scaled
                            // by level the same way as single attributes. A missing second value
                            // counts as the first.
                            v += smid != -1 ? item.attributeValues[smid] : v;
                            v /= 2;
                            // For values 10 and 15 at level 5: (10 + 15) / 2 = 12 after integer
                            // division, 12 × 50 = 600, + 50 = 650, / 100 = 6.
                            v *= lvl * 10;
                            v += 50;
                            v /= 100;
                            // Results of zero or below are left out rather than shown as +0.
                            if (v > 0) {
                                buf.append("+");
                                buf.append(v);
                                buf.append(" 物理攻击力");
                                buf.append("\n");
                            }
                        }
                    }
                    buf.append(buildMagicDamage(lvl));
                }
                break;
            case 3:
                if (hasDescriptions) buf.append(buildResistText(lvl));
                else buf.append(buildCritText(lvl));
                break;
            // Entry 4 has no description case. It always gives the physical attack and magic
            // damage group, the same text that entry 2 shows for items with fewer than six levels.
            case 4:
                {// 物理攻击力
                    byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 25, item.attributes);
                    byte smid = (byte) Game.getInstance().indexOfAttribute((byte) 26, item.attributes);
                    if (scid != -1) {
                        int v = item.attributeValues[scid];
                        v += smid != -1 ? item.attributeValues[smid] : v;
                        v /= 2;
                        v *= lvl * 10;
                        v += 50;
                        v /= 100;
                        if (v > 0) {
                            buf.append("+");
                            buf.append(v);
                            buf.append(" 物理攻击力");
                            buf.append("\n");
                        }
                    }
                }
                buf.append(buildMagicDamage(lvl));
                break;
            case 5:
                buf.append(buildCritText(lvl));
                break;
        }
        return buf.toString();
    }

    /**
     * 简略信息，基本属性/暴击属性/抗性属性
     * @param index 被选中的条
     * @return 内容
     */
    private String buildBriefText(byte index) {
        StringBuffer buf = new StringBuffer();
        byte lvl;
        // Same header rule as buildFullText: with no levels, index is not read and the level
        // counts as 0.
        if (item.levels.length == 0) {
            lvl = 0;
        } else {
            buf.append("等级：");
            buf.append(lvl = item.levels[index]);
        }
        // Level 0 returns only the header, without the newline that is added when stats follow.
        if (lvl == 0) {
            return buf.toString();
        }
        buf.append("\n");
        if (item.attributes == null) {
            return buf.toString();
        }
        // Only entries 0 to 2 have stat groups. Any other index keeps just the header and its
        // newline.
        switch (index) {
            case 0: // 基本属性
                buf.append(buildBaseStats(lvl));
                break;
            case 1: // 暴击属性
                buf.append(buildCritText(lvl));
                break;
            case 2: // 抗性属性
                buf.append(buildResistText(lvl));
                break;
        }
        return buf.toString();
    }

    /**
     * 生成基础增益属性
     */
    private String buildBaseStats(byte lvl) {
        // Each block looks up one attribute id, scales its value by level and appends a "+value
        // name" line only when the result is positive.
        StringBuffer buf = new StringBuffer();
        int v;
        {// 生命
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 13, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                // Multiplying by lvl × 10, adding 50 and dividing by 100 rounds value × lvl / 10
                // to the nearest integer for non-negative products. For example, value 23 at level
                // 3 gives 690 + 50 = 740, / 100 = 7 (6.9 rounded).
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 生命");
                    buf.append("\n");
                }
            }
        }
        {// 魔法
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 14, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 魔法");
                    buf.append("\n");
                }
            }
        }
        {// 力量
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 9, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 力量");
                    buf.append("\n");
                }
            }
        }
        {// 耐力
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 7, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 耐力");
                    buf.append("\n");
                }
            }
        }
        {// 敏捷
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 11, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 敏捷");
                    buf.append("\n");
                }
            }
        }
        {// 智力
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 8, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 智力");
                    buf.append("\n");
                }
            }
        }
        {// 精神
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 10, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 精神");
                    buf.append("\n");
                }
            }
        }
        {// 幸运
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 12, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    // This last block appends no newline after its line, unlike the blocks above
                    // it.
                    buf.append(" 幸运");
                }
            }
        }
        return buf.toString();
    }

    /**
     * 生成魔法增益属性
     */
    private String buildMagicDamage(byte lvl) {
        // Five groups, each pairing a first id from 27 to 31 with a second id five higher, from 32
        // to 36. Each pair is averaged, then scaled by level with the same rounding as
        // buildBaseStats.
        StringBuffer buf = new StringBuffer();
        int v;
        {// 神圣魔法
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 27, item.attributes);
            byte smid = (byte) Game.getInstance().indexOfAttribute((byte) 32, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                // When the second id is missing, v + v halved leaves the first value unchanged.
                v += smid != -1 ? item.attributeValues[smid] : v;
                v /= 2;
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 神圣魔法伤害");
                    buf.append("\n");
                }
            }
        }
        {// 暗影魔法
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 28, item.attributes);
            byte smid = (byte) Game.getInstance().indexOfAttribute((byte) 33, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v += smid != -1 ? item.attributeValues[smid] : v;
                v /= 2;
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 暗影魔法伤害");
                    buf.append("\n");
                }
            }
        }
        {// 火魔法
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 29, item.attributes);
            byte smid = (byte) Game.getInstance().indexOfAttribute((byte) 34, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v += smid != -1 ? item.attributeValues[smid] : v;
                v /= 2;
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 火魔法伤害");
                    buf.append("\n");
                }
            }
        }
        {// 水魔法
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 30, item.attributes);
            byte smid = (byte) Game.getInstance().indexOfAttribute((byte) 35, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v += smid != -1 ? item.attributeValues[smid] : v;
                v /= 2;
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 水魔法伤害");
                    buf.append("\n");
                }
            }
        }
        {// 土魔法
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 31, item.attributes);
            byte smid = (byte) Game.getInstance().indexOfAttribute((byte) 36, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v += smid != -1 ? item.attributeValues[smid] : v;
                v /= 2;
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    // As in buildBaseStats, the final block's line gets no trailing newline.
                    buf.append(" 土魔法伤害");
                }
            }
        }
        return buf.toString();
    }

    /**
     * 生成暴击属性
     */
    private String buildCritText(byte lvl) {
        // Ids 15, 16 and 17 are scaled by level with the same rounding, and each line that appears
        // ends in a newline.
        StringBuffer buf = new StringBuffer();
        int v;
        {// 物理爆击
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 15, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 物理爆击等级");
                    buf.append("\n");
                }
            }
        }
        {// 魔法爆击
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 16, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 魔法爆击等级");
                    buf.append("\n");
                }
            }
        }
        {// 命中等级
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 17, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 命中等级");
                    buf.append("\n");
                }
            }
        }
        return buf.toString();
    }

    /**
     * 生成抗性属性
     */
    private String buildResistText(byte lvl) {
        // Ids 19, 18 and 20 to 24 appear in that order, each scaled by level like buildBaseStats
        // and shown only when positive.
        StringBuffer buf = new StringBuffer();
        int v;
        {// 物理防御
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 19, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 物理防御");
                    buf.append("\n");
                }
            }
        }
        {// 闪避等级
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 18, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 闪避等级");
                    buf.append("\n");
                }
            }
        }
        {// 神圣抗性
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 20, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 神圣抗性");
                    buf.append("\n");
                }
            }
        }
        {// 暗影抗性
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 21, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 暗影抗性");
                    buf.append("\n");
                }
            }
        }
        {// 火抗性
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 22, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 火抗性");
                    buf.append("\n");
                }
            }
        }
        {// 水抗性
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 23, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 水抗性");
                    buf.append("\n");
                }
            }
        }
        {// 土抗性
            byte scid = (byte) Game.getInstance().indexOfAttribute((byte) 24, item.attributes);
            if (scid != -1) {
                v = item.attributeValues[scid];
                v *= lvl * 10;
                v += 50;
                v /= 100;
                if (v > 0) {
                    buf.append("+");
                    buf.append(v);
                    buf.append(" 土抗性");
                    buf.append("\n");
                }
            }
        }
        return buf.toString();
    }

    public void handleTouch() {
        int len;
        if (item.levels.length != 0) len = item.levels.length;
        else len = 0;
        // Same visible count as paint, so the touch area covers only the drawn entry rows.
        if (len > perPage) len = perPage;
        // 点选列表项
        if (NetworkManager.getInstance().isPointerIn(
            // X起始位置
            12
            // Y起始位置
            , GameConfig.fontHeight + 16
            // X宽度
            , TextUtil.listWidth()
            // Y高度
            , (byte)len * GameConfig.fontHeight - 1))
        {
            // Finds the slot under the pointer. With fontHeight 12 the list starts at y 28, so
            // touchY 45 gives (45 - 28) / 12 = 1, the second visible entry. The hit height is one
            // pixel short of len rows.
            column = (byte) ((NetworkManager.getInstance().touchY
                - GameConfig.fontHeight - 16)
                / GameConfig.fontHeight);
            // The selection becomes row plus the touched slot; the window does not scroll.
            refreshLines((byte) (column + row));
        }
        // 滑动选择
        if (NetworkManager.getInstance().scrollBarShown) {
            byte cursorSize = CursorSize.SIZE;
            byte cursorHalfSize = CursorSize.HALF_SIZE;
            short cursorX = NetworkManager.getInstance().scrollX;
            short cursorY = NetworkManager.getInstance().scrollTop;
            // The bar's span comes from NetworkManager's scrollTop and scrollBottom. The hit strip
            // is three cursor widths wide and starts one width left of scrollX.
            int deltaY = NetworkManager.getInstance().scrollBottom - NetworkManager.getInstance().scrollTop;
            // The upper half calls selectNext and the lower half calls selectPrevious. Because
            // heldIn is tested first, a match there skips the isPointerIn tests. For example,
            // scrollTop 40, scrollBottom 100 and a half cursor of 4 give an upper area from y 36,
            // 34 high, and a lower area from y 66.
            if (NetworkManager.getInstance().heldIn(cursorX - cursorSize
                , cursorY - cursorHalfSize
                , cursorSize * 3
                , (deltaY >> 1) + cursorHalfSize))
            {
                selectNext();
            } else if (NetworkManager.getInstance().heldIn(cursorX - cursorSize
                , cursorY + (deltaY >> 1) - cursorHalfSize
                , cursorSize * 3
                , (deltaY >> 1) + cursorHalfSize))
            {
                selectPrevious();
            } else if (NetworkManager.getInstance().isPointerIn(cursorX - cursorSize
                    , cursorY - cursorHalfSize
                    , cursorSize * 3
                    , (deltaY >> 1) + cursorHalfSize))
            {
                selectNext();
            } else if (NetworkManager.getInstance().isPointerIn(cursorX - cursorSize
                    , cursorY + (deltaY >> 1) - cursorHalfSize
                    , cursorSize * 3
                    , (deltaY >> 1) + cursorHalfSize))
            {
                selectPrevious();
            }
        }
    }

    public static void cinitclone() {
        // Rows are indexed by armor category 0 to 7. Row 4 is empty, so armor in that category has
        // no part names.
        armorParts = new String[][] {
            {"帽顶","帽檐","质地"},
            {"衣衬","衣袖","质地"},
            {"护掌","护指","质地"},
            {"靴面","靴跟","质地"},
            new String[0],
            {"项圈","挂坠","质地"},
            {"指圈","宝石","质地"},
            {"手圈","雕纹","质地"}
        };
        // Rows are indexed by category minus 10. Each row names four parts, so weapon entries
        // after the fourth draw blank.
        weaponParts = new String[][] {
            {"矛身","矛柄","矛刃","矛缨"},
            {"锤身","锤柄","锤头","沉铁"},
            {"杖身","手柄","宝石","雕纹"},
            {"弓身","弓弦","箭刃","箭羽"},
            {"剑身","剑柄","剑刃","剑气"},
            {"纸张","木轴","墨迹","咒文"}
        };
        // Also drops any open tip, so getInstance returns null until the next open.
        instance = null;
    }

    public static void clears() {
        // paint indexes these tables, so cinitclone must run again before another tip is opened
        // and drawn.
        armorParts = null;
        weaponParts = null;
        instance = null;
    }

}
