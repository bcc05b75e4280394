/*
 * Shows a paged list of an item's slot levels with bonus text for the highlighted slot. open
 * builds the one shared panel and renders slot 0. update, run each frame with a time step, reads
 * GameState input to move the highlight, select a tapped row or close the panel. Every selection
 * change goes through refreshText, which picks a text builder by the item's rank, wraps the result
 * into textLines and restarts timer. Each bonus line scales a value found through an attribute
 * lookup on the item's owner by the slot's level. After reset clears the shared instance, item is
 * null, so the old panel must not be updated again.
 */
package app.ui;

public class EquipPanel {
    /**
     * Supplies the slot count through levels, plus rank, owner, values and the two texts used by
     * the builders; null after reset.
     */
    private CharacterInfo item;
    /**
     * Row of the highlighted slot within the visible page, from 0 to visibleRows - 1; the absolute
     * slot index is always cursor + pageOffset.
     */
    private byte cursor;
    /**
     * Index of the first slot on the page; moveDown wraps it back to 0 once it would pass total -
     * visibleRows.
     */
    private byte pageOffset;
    /**
     * Rows per page, set to 4 by open; the paging arithmetic in moveUp, moveDown and handleInput
     * reads it.
     */
    private byte visibleRows;
    /**
     * Wrapped text of the selected slot, replaced by each refreshText.
     */
    private String[] textLines;
    private String[] cachedLines;
    /**
     * Set back to 0 by every refreshText, together with timer.
     */
    private short elapsed;
    /**
     * Set to 3000 on each refresh and lowered by dt in update while positive, so one large step
     * can take it below zero.
     */
    private int timer;
    /**
     * The one open panel, returned by getInstance; null until open and again after reset or
     * clears.
     */
    private static EquipPanel instance = null;
    /**
     * Eight rows of three labels each, except the empty row at index 4; filled by cinitclone.
     */
    private static String[][] slotNames;
    /**
     * Six rows of four labels each; filled by cinitclone.
     */
    private static String[][] weaponParts;

    /**
     * Returns null whenever no panel is open, so callers must check before use.
     */
    public static EquipPanel getInstance() {
        return instance;
    }

    /** Opens the panel on an item's detail record, on its first slot, four rows to a page. */
    public static void open(CharacterInfo item) {
        // A panel already open is replaced without its reset being called.
        instance = new EquipPanel();
        instance.item = item;
        instance.visibleRows = 4;
        // Renders slot 0 at once so textLines is filled before the first update.
        instance.refreshText((byte) 0);
    }

    /**
     * update returns right after calling this, because moveUp, moveDown and refreshText all read
     * item and would fail once it is null.
     */
    public void reset() {
        instance = null;
        this.item = null;
        this.textLines = null;
        this.cachedLines = null;
    }

    /**
     * Moves the highlight up one slot, scrolling and wrapping as needed. With 6 slots and 4 rows,
     * cursor 0 on page 0 takes pageOffset to -1, which wraps to 2 with cursor 3, so slot 5 is
     * shown.
     */
    private void moveUp() {
        int total = this.item.levels.length;
        // On the top row the page scrolls instead; cursor stays 0, so the slot shown is the new
        // pageOffset.
        if (this.cursor <= 0) {
            this.cursor = 0;
            this.pageOffset--;
            if (this.pageOffset < 0) {
                // wrap around to the last page
                this.pageOffset = this.visibleRows < total ? (byte) (total - this.visibleRows) : 0;
                // With no slots, cursor and page both stay 0, and refreshText(0) is still safe
                // because both builders skip indexing levels when it is empty.
                if (total <= 0) {
                    this.cursor = 0;
                } else {
                    this.cursor = this.visibleRows < total ? (byte) (this.visibleRows - 1) : (byte) (total - 1);
                }
            }
        } else {
            this.cursor--;
        }
        this.refreshText((byte) (this.cursor + this.pageOffset));
        // 1 marks an upward move; moveDown sets 2.
        GameState.getInstance().moveState = 1;
    }

    /**
     * Example with 6 slots and 4 rows: from cursor 3 on page 0, the next steps give page 1 (slot
     * 4), then page 2 (slot 5). Page 3 then reaches 6 - 4 + 1 = 3 and wraps to slot 0. With 3
     * slots, the step past cursor 2 gives page 1, which is at least 3 - 4 + 1 = 0, so it wraps at
     * once.
     */
    private void moveDown() {
        int total = this.item.levels.length;
        // The limit is the last row in use, the smaller of visibleRows and total, minus one.
        if (this.cursor < (this.visibleRows < total ? (int) (this.visibleRows - 1) : (int) (total - 1))) {
            this.cursor++;
        } else {
            // Pins the highlight to the bottom row while the page scrolls under it.
            this.cursor = (byte) (this.visibleRows - 1);
            this.pageOffset++;
            if (this.pageOffset >= total - this.visibleRows + 1) {
                // wrap around to the first entry
                this.pageOffset = 0;
                this.cursor = 0;
            }
        }
        this.refreshText((byte) (this.cursor + this.pageOffset));
        GameState.getInstance().moveState = 2;
    }

    /**
     * Only the first matching branch of the key chain acts in a frame, and its held checks are
     * tested before the press checks that follow them.
     */
    public void update(int dt) {
        if (this.timer > 0) {
            this.timer -= dt;
        }
        if (GameState.getInstance().isHeld(0x10000) || GameState.getInstance().isHeld(0x40000)) {
            GameState.getInstance().inputState = 0;
        } else if (GameState.getInstance().isPressed(0x10000) || GameState.getInstance().isPressed(0x40000)) {
            GameState.getInstance().inputState = 1;
        } else if (GameState.getInstance().isHeld(0x20000)) {
            // Closing returns at once so nothing below reaches the cleared item.
            GameState.getInstance().mode = 0;
            this.reset();
            return;
        } else if (GameState.getInstance().isPressed(0x20000)) {
            GameState.getInstance().mode = 1;
        } else if (GameState.getInstance().isPressed(0x1000)) {
            this.moveUp();
        } else if (GameState.getInstance().isPressed(0x2000)) {
            this.moveDown();
        }
        // Confirmation and pointer input are read only while the menu is open, active and not
        // busy; a confirmation closes the panel instead of running handleInput.
        if (GameState.getInstance().menuOpen && GameState.getInstance().active && !GameState.getInstance().isBusy()) {
            if (GameState.getInstance().isConfirmed()) {
                this.reset();
                return;
            }
            this.handleInput();
        }
    }

    /**
     * slotIndex is absolute and must be within item.levels, which both builders index when levels
     * is not empty.
     */
    private void refreshText(byte slotIndex) {
        String raw;
        // items of rank 10 and above use the extended slot layout
        if (this.item.rank >= 10) {
            raw = this.buildFullText(slotIndex);
        } else {
            raw = this.buildBasicText(slotIndex);
        }
        // Splits the built text into lines for the current font.
        this.textLines = TextUtil.wrap(raw, TextUtil.getFont());
        // Each new slot restarts timer and elapsed, so their timing is counted from the latest
        // selection.
        this.timer = 3000;
        this.elapsed = 0;
    }

    /**
     * Writes a level label and number when levels is not empty, then bonus text chosen by slot.
     */
    private String buildFullText(byte slotIndex) {
        StringBuffer sb = new StringBuffer();
        byte level = 0;
        if (this.item.levels.length == 0) {
            level = 0;
        } else {
            sb.append("\u7b49\u7ea7\uff1a");
            level = this.item.levels[slotIndex];
            sb.append(level);
        }
        int slotCount = this.item.levels.length;
        // A level-0 slot shows text only when there are more than 4 slots, and then only slot 0
        // (upperText) or slot 1 (lowerText); any other slot shows just its level line.
        if (level == 0) {
            if (slotCount > 4) {
                sb.append("\n");
                if (slotIndex == 0) {
                    sb.append(this.item.upperText);
                } else if (slotIndex == 1) {
                    sb.append(this.item.lowerText);
                }
            }
        } else {
            sb.append("\n");
            // with six or more slots the first two show the item's own text
            boolean flag = false;
            // With six or more slots, slots 2 to 5 show base stats, defense, attack plus magic,
            // and crit. With fewer, slots 0 to 3 show base stats, defense, attack plus magic, and
            // crit, and slots 4 and 5 repeat slots 2 and 3.
            if (slotCount >= 6) {
                flag = true;
            }
            // Without an owner no attribute can be looked up, so only the level line and a newline
            // remain.
            if (this.item.owner != null) {
                switch (slotIndex) {
                case 0: {
                    if (flag) {
                        sb.append(this.item.upperText);
                        break;
                    }
                    sb.append(this.buildBaseStats(level));
                    break;
                }
                case 1: {
                    if (flag) {
                        sb.append(this.item.lowerText);
                        break;
                    }
                    sb.append(this.buildDefenseText(level));
                    break;
                }
                case 2: {
                    if (flag) {
                        sb.append(this.buildBaseStats(level));
                        break;
                    }
                    // The two looked-up values are averaged with integer division before scaling:
                    // 15 and 16 average to 15, and at level 2 give (2*15*10+50)/100 = 3.
                    byte pAtk = Game.getAttributes().findIndex((byte) 25, this.item.owner);
                    byte pUpgrade = Game.getAttributes().findIndex((byte) 26, this.item.owner);
                    if (pAtk != -1) {
                        int bonus = (level * ((this.item.values[pAtk] + this.item.values[pUpgrade]) / 2) * 10 + 50) / 100;
                        if (bonus > 0) {
                            sb.append("+");
                            sb.append(bonus);
                            sb.append(" \u7269\u7406\u653b\u51fb\u529b");
                            sb.append("\n");
                        }
                    }
                    sb.append(this.buildMagicBonus(level));
                    break;
                }
                case 3: {
                    if (flag) {
                        sb.append(this.buildDefenseText(level));
                        break;
                    }
                    sb.append(this.buildCritText(level));
                    break;
                }
                case 4: {
                    // Same attack computation as case 2, here reached with any slot count.
                    byte pAtk = Game.getAttributes().findIndex((byte) 25, this.item.owner);
                    byte pUpgrade = Game.getAttributes().findIndex((byte) 26, this.item.owner);
                    if (pAtk != -1) {
                        int bonus = (level * ((this.item.values[pAtk] + this.item.values[pUpgrade]) / 2) * 10 + 50) / 100;
                        if (bonus > 0) {
                            sb.append("+");
                            sb.append(bonus);
                            sb.append(" \u7269\u7406\u653b\u51fb\u529b");
                            sb.append("\n");
                        }
                    }
                    sb.append(this.buildMagicBonus(level));
                    break;
                }
                case 5: {
                    sb.append(this.buildCritText(level));
                    break;
                }
                }
            }
        }
        return sb.toString();
    }

    /**
     * For items below rank 10, slot 0 shows base stats, slot 1 crit and slot 2 defense. Any other
     * slot, and any slot at level 0, shows only the level line.
     */
    private String buildBasicText(byte slotIndex) {
        StringBuffer sb = new StringBuffer();
        byte level = 0;
        if (this.item.levels.length == 0) {
            level = 0;
        } else {
            sb.append("\u7b49\u7ea7\uff1a");
            level = this.item.levels[slotIndex];
            sb.append(level);
        }
        if (level != 0) {
            sb.append("\n");
            if (this.item.owner != null) {
                switch (slotIndex) {
                case 0: {
                    sb.append(this.buildBaseStats(level));
                    break;
                }
                case 1: {
                    sb.append(this.buildCritText(level));
                    break;
                }
                case 2: {
                    sb.append(this.buildDefenseText(level));
                    break;
                }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Looks up eight attributes by id on the owner. An id with a -1 result, or a bonus not above
     * zero, is left out. A bonus is value times level over 10, rounded half up: level 3 gives
     * (3*15*10+50)/100 = 5 for value 15 and (3*14*10+50)/100 = 4 for value 14.
     */
    private String buildBaseStats(byte lvl) {
        StringBuffer sb = new StringBuffer();
        byte idx = Game.getAttributes().findIndex((byte) 13, this.item.owner);
        if (idx != -1) {
            int bonus = (lvl * this.item.values[idx] * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u751f\u547d");
                sb.append("\n");
            }
        }
        idx = Game.getAttributes().findIndex((byte) 14, this.item.owner);
        if (idx != -1) {
            int bonus = (lvl * this.item.values[idx] * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u9b54\u6cd5");
                sb.append("\n");
            }
        }
        idx = Game.getAttributes().findIndex((byte) 9, this.item.owner);
        if (idx != -1) {
            int bonus = (lvl * this.item.values[idx] * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u529b\u91cf");
                sb.append("\n");
            }
        }
        idx = Game.getAttributes().findIndex((byte) 7, this.item.owner);
        if (idx != -1) {
            int bonus = (lvl * this.item.values[idx] * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u8010\u529b");
                sb.append("\n");
            }
        }
        idx = Game.getAttributes().findIndex((byte) 11, this.item.owner);
        if (idx != -1) {
            int bonus = (lvl * this.item.values[idx] * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u654f\u6377");
                sb.append("\n");
            }
        }
        idx = Game.getAttributes().findIndex((byte) 8, this.item.owner);
        if (idx != -1) {
            int bonus = (lvl * this.item.values[idx] * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u667a\u529b");
                sb.append("\n");
            }
        }
        idx = Game.getAttributes().findIndex((byte) 10, this.item.owner);
        if (idx != -1) {
            int bonus = (lvl * this.item.values[idx] * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u7cbe\u795e");
                sb.append("\n");
            }
        }
        idx = Game.getAttributes().findIndex((byte) 12, this.item.owner);
        if (idx != -1) {
            int bonus = (lvl * this.item.values[idx] * 10 + 50) / 100;
            if (bonus > 0) {
                // Unlike the entries above, this last entry ends without a newline.
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u5e78\u8fd0");
            }
        }
        return sb.toString();
    }

    /**
     * Handles five pairs of ids. The first id of each pair decides whether the line appears, and
     * both values are averaged with integer division before the level scaling.
     */
    private String buildMagicBonus(byte lvl) {
        StringBuffer sb = new StringBuffer();
        byte holyIdx = Game.getAttributes().findIndex((byte) 27, this.item.owner);
        byte holyUpg = Game.getAttributes().findIndex((byte) 32, this.item.owner);
        if (holyIdx != -1) {
            int bonus = (lvl * ((this.item.values[holyIdx] + this.item.values[holyUpg]) / 2) * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u795e\u5723\u9b54\u6cd5\u4f24\u5bb3");
                sb.append("\n");
            }
        }
        holyIdx = Game.getAttributes().findIndex((byte) 28, this.item.owner);
        holyUpg = Game.getAttributes().findIndex((byte) 33, this.item.owner);
        if (holyIdx != -1) {
            int bonus = (lvl * ((this.item.values[holyIdx] + this.item.values[holyUpg]) / 2) * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u6697\u5f71\u9b54\u6cd5\u4f24\u5bb3");
                sb.append("\n");
            }
        }
        holyIdx = Game.getAttributes().findIndex((byte) 29, this.item.owner);
        holyUpg = Game.getAttributes().findIndex((byte) 34, this.item.owner);
        if (holyIdx != -1) {
            int bonus = (lvl * ((this.item.values[holyIdx] + this.item.values[holyUpg]) / 2) * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u706b\u9b54\u6cd5\u4f24\u5bb3");
                sb.append("\n");
            }
        }
        holyIdx = Game.getAttributes().findIndex((byte) 30, this.item.owner);
        holyUpg = Game.getAttributes().findIndex((byte) 35, this.item.owner);
        if (holyIdx != -1) {
            int bonus = (lvl * ((this.item.values[holyIdx] + this.item.values[holyUpg]) / 2) * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u6c34\u9b54\u6cd5\u4f24\u5bb3");
                sb.append("\n");
            }
        }
        holyIdx = Game.getAttributes().findIndex((byte) 31, this.item.owner);
        holyUpg = Game.getAttributes().findIndex((byte) 36, this.item.owner);
        if (holyIdx != -1) {
            int bonus = (lvl * ((this.item.values[holyIdx] + this.item.values[holyUpg]) / 2) * 10 + 50) / 100;
            if (bonus > 0) {
                // This last entry also ends without a newline, so text appended after this method
                // continues on the same line.
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u571f\u9b54\u6cd5\u4f24\u5bb3");
            }
        }
        return sb.toString();
    }

    /**
     * Three attributes with the same rounding as buildBaseStats; every line here ends with a
     * newline.
     */
    private String buildCritText(byte lvl) {
        StringBuffer sb = new StringBuffer();
        byte idx = Game.getAttributes().findIndex((byte) 15, this.item.owner);
        if (idx != -1) {
            int bonus = (lvl * this.item.values[idx] * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u7269\u7406\u7206\u51fb\u7b49\u7ea7");
                sb.append("\n");
            }
        }
        idx = Game.getAttributes().findIndex((byte) 16, this.item.owner);
        if (idx != -1) {
            int bonus = (lvl * this.item.values[idx] * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u9b54\u6cd5\u7206\u51fb\u7b49\u7ea7");
                sb.append("\n");
            }
        }
        idx = Game.getAttributes().findIndex((byte) 17, this.item.owner);
        if (idx != -1) {
            int bonus = (lvl * this.item.values[idx] * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u547d\u4e2d\u7b49\u7ea7");
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Seven attributes scaled like buildBaseStats; id 19 is written before id 18.
     */
    private String buildDefenseText(byte lvl) {
        StringBuffer sb = new StringBuffer();
        byte idx = Game.getAttributes().findIndex((byte) 19, this.item.owner);
        if (idx != -1) {
            int bonus = (lvl * this.item.values[idx] * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u7269\u7406\u9632\u5fa1");
                sb.append("\n");
            }
        }
        idx = Game.getAttributes().findIndex((byte) 18, this.item.owner);
        if (idx != -1) {
            int bonus = (lvl * this.item.values[idx] * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u95ea\u907f\u7b49\u7ea7");
                sb.append("\n");
            }
        }
        idx = Game.getAttributes().findIndex((byte) 20, this.item.owner);
        if (idx != -1) {
            int bonus = (lvl * this.item.values[idx] * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u795e\u5723\u6297\u6027");
                sb.append("\n");
            }
        }
        idx = Game.getAttributes().findIndex((byte) 21, this.item.owner);
        if (idx != -1) {
            int bonus = (lvl * this.item.values[idx] * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u6697\u5f71\u6297\u6027");
                sb.append("\n");
            }
        }
        idx = Game.getAttributes().findIndex((byte) 22, this.item.owner);
        if (idx != -1) {
            int bonus = (lvl * this.item.values[idx] * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u706b\u6297\u6027");
                sb.append("\n");
            }
        }
        idx = Game.getAttributes().findIndex((byte) 23, this.item.owner);
        if (idx != -1) {
            int bonus = (lvl * this.item.values[idx] * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u6c34\u6297\u6027");
                sb.append("\n");
            }
        }
        idx = Game.getAttributes().findIndex((byte) 24, this.item.owner);
        if (idx != -1) {
            int bonus = (lvl * this.item.values[idx] * 10 + 50) / 100;
            if (bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" \u571f\u6297\u6027");
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    public void handleInput() {
        // Both branches of the conditional give levels.length.
        int totalSlots = this.item.levels.length != 0 ? this.item.levels.length : 0;
        // Number of rows actually drawn: the smaller of the slot count and visibleRows.
        int visibleSlots = totalSlots > this.visibleRows ? (int) this.visibleRows : totalSlots;
        // tap on a row of the list selects it
        if (GameState.getInstance().isInside(12, LayoutConstants.rowHeight + 16, TextUtil.getFont(), (byte) visibleSlots * LayoutConstants.rowHeight - 1)) {
            // Row from the pointer's y position, using integer division: with rowHeight 20, a
            // cursorY of 75 gives (75-20-16)/20 = 1. A tap changes only the row; pageOffset is
            // kept.
            this.cursor = (byte) ((GameState.getInstance().cursorY - LayoutConstants.rowHeight - 16) / LayoutConstants.rowHeight);
            this.refreshText((byte) (this.cursor + this.pageOffset));
        }
        if (GameState.getInstance().touchActive) {
            // upper half of the scroll area moves down, lower half moves up
            byte sw = CursorSize.width;
            byte sh = CursorSize.height;
            short cx = GameState.getInstance().touchX;
            short cy = GameState.getInstance().touchY;
            // Distance from the touch point down to touchBottom; half of it sets the height of
            // each zone.
            int midY = GameState.getInstance().touchBottom - GameState.getInstance().touchY;
            // Both zones start sw left of touchX and are 3*sw wide. The upper one starts at touchY
            // - sh, and the lower one starts half the span further down. Both zones are tested
            // with hitTest before either is tested with isInside, so a hitTest match takes
            // priority.
            if (GameState.getInstance().hitTest(cx - sw, cy - sh, sw * 3, sh + (midY >> 1))) {
                this.moveDown();
            } else if (GameState.getInstance().hitTest(cx - sw, cy + (midY >> 1) - sh, sw * 3, sh + (midY >> 1))) {
                this.moveUp();
            } else if (GameState.getInstance().isInside(cx - sw, cy - sh, sw * 3, sh + (midY >> 1))) {
                this.moveDown();
            } else if (GameState.getInstance().isInside(cx - sw, cy + (midY >> 1) - sh, sw * 3, sh + (midY >> 1))) {
                this.moveUp();
            }
        }
    }

    /**
     * Fills both label tables and clears the shared instance; the static block runs it when the
     * class loads.
     */
    public static void cinitclone() {
        slotNames = new String[][]{{"\u5e3d\u9876", "\u5e3d\u6a90", "\u8d28\u5730"}, {"\u8863\u886c", "\u8863\u8896", "\u8d28\u5730"}, {"\u62a4\u638c", "\u62a4\u6307", "\u8d28\u5730"}, {"\u9774\u9762", "\u9774\u8ddf", "\u8d28\u5730"}, new String[0], {"\u9879\u5708", "\u6302\u5760", "\u8d28\u5730"}, {"\u6307\u5708", "\u5b9d\u77f3", "\u8d28\u5730"}, {"\u624b\u5708", "\u96d5\u7eb9", "\u8d28\u5730"}};
        weaponParts = new String[][]{{"\u77db\u8eab", "\u77db\u67c4", "\u77db\u5203", "\u77db\u7f28"}, {"\u9524\u8eab", "\u9524\u67c4", "\u9524\u5934", "\u6c89\u94c1"}, {"\u6756\u8eab", "\u624b\u67c4", "\u5b9d\u77f3", "\u96d5\u7eb9"}, {"\u5f13\u8eab", "\u5f13\u5f26", "\u7bad\u5203", "\u7bad\u7fbd"}, {"\u5251\u8eab", "\u5251\u67c4", "\u5251\u5203", "\u5251\u6c14"}, {"\u7eb8\u5f20", "\u6728\u8f74", "\u58a8\u8ff9", "\u5492\u6587"}};
        instance = null;
    }

    /**
     * Drops both tables and the shared instance. A panel opened after this does not restore the
     * tables; only cinitclone does.
     */
    public static void clears() {
        slotNames = null;
        weaponParts = null;
        instance = null;
    }

    static {
        // Registers the class before cinitclone fills the tables.
        Static.regClass(0x23);
        EquipPanel.cinitclone();
    }
}
