package app.menu;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A list or grid with a cursor: item grids (bag, stall, shop, trade), option lists, text areas
 * and the equipment panel. Cells are numbered from 0, row by row; the selected cell is the slot
 * key of the item tables (bagItems.get(new Integer(getIndex()))). The cursor moves with
 * moveUp/moveDown/moveLeft/moveRight (pollInput reads the keys itself), the view scrolls to keep
 * it visible, and update() lets a tap select a cell (a tap on the selected cell confirms it).
 */
public class Button2 {
    /** Size of one grid slot in pixels. */
    private static final int SLOT = 24;
    /** Slots in one column of the equipment panel. */
    private static final int EQUIP_ROWS = 4;
    /** Width of the equipment panel. */
    private static final int EQUIP_WIDTH = 115;
    private static final int FRAME_COLOR = 0x7C3F2C;
    private static final int CELL_COLOR = 0xF8F0D0;
    private static final int CURSOR_COLOR = 0xFF6600;
    private static final int TEXT_COLOR = 0x000000;

    /** Bounds, used for pointer hit tests. */
    public int x;
    public int y;
    public int width;
    public int height;

    private int count;
    private int columns;
    private int cellWidth;
    private int cellHeight;
    /** Selected cell. */
    private int index;
    /** First visible row. */
    private int top;
    /** Holds the key focus: the cursor is drawn and pollInput moves it. */
    private boolean active;
    /** Drawn and hit-tested. */
    private boolean shown = true;
    private boolean confirmed;
    /** The last update() was a tap on a cell. */
    private boolean triggered;
    /** setItems/setSlotCount changed something that refresh() must lay out again. */
    private boolean dirty;
    /** Grid contents: slot number (Integer) -> Item. */
    private Hashtable items;
    /** List contents: the text of each row (setText, setData). */
    private String[] lines;
    /** Keys of the rows of setData(Hashtable). */
    private int[] keys = new int[0];

    /** Equipment panel: two columns of slots placed at columnX/columnY. */
    private boolean equipment;
    private int[] columnX;
    private int[] columnY;
    private boolean framed;
    private boolean slotsShown;
    private boolean cursorShown;

    /** A grid of `count` slots inside the given area. */
    public Button2(int x, int y, int width, int height, int count, boolean active) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.count = count;
        this.active = active;
        this.cellWidth = SLOT;
        this.cellHeight = SLOT;
        this.columns = Math.max(1, width / SLOT);
    }

    /**
     * The equipment panel: two columns of four slots, the first at (x, y), the second at the right
     * edge of the panel until setPosition moves it.
     */
    public Button2(short x, short y, boolean framed, boolean slotsShown, boolean cursorShown, boolean active) {
        this.equipment = true;
        this.x = x;
        this.y = y;
        this.width = EQUIP_WIDTH;
        this.height = EQUIP_ROWS * SLOT;
        this.count = 2 * EQUIP_ROWS;
        this.columns = 2;
        this.cellWidth = SLOT;
        this.cellHeight = SLOT;
        this.columnX = new int[] { x, x + EQUIP_WIDTH - SLOT };
        this.columnY = new int[] { y, y };
        this.framed = framed;
        this.slotsShown = slotsShown;
        this.cursorShown = cursorShown;
        this.active = active;
    }

    /** Places column `column` of the equipment panel at (x, y). */
    public void setPosition(int x, short y, int column) {
        columnX[column] = x;
        columnY[column] = y;
    }

    public byte getIndex() {
        return (byte) index;
    }

    public int getCount() {
        return count;
    }

    /** Row of the selected cell. */
    public int getRow() {
        return equipment ? index % EQUIP_ROWS : index / columns;
    }

    public int getRowCount() {
        return equipment ? EQUIP_ROWS : (count + columns - 1) / columns;
    }

    public void moveUp() {
        if (equipment) {
            if (index % EQUIP_ROWS > 0) {
                index--;
            }
        } else if (index - columns >= 0) {
            index -= columns;
        }
        scrollToCursor();
    }

    public void moveDown() {
        if (equipment) {
            if (index % EQUIP_ROWS < EQUIP_ROWS - 1) {
                index++;
            }
        } else if (index + columns < count) {
            index += columns;
        }
        scrollToCursor();
    }

    public void moveLeft() {
        if (equipment) {
            if (index >= EQUIP_ROWS) {
                index -= EQUIP_ROWS;
            }
        } else if (index % columns > 0) {
            index--;
        }
        scrollToCursor();
    }

    public void moveRight() {
        if (equipment) {
            if (index + EQUIP_ROWS < count) {
                index += EQUIP_ROWS;
            }
        } else if (index % columns < columns - 1 && index + 1 < count) {
            index++;
        }
        scrollToCursor();
    }

    /** Selects a cell (clamped to the cells there are); with scroll the view follows it. */
    public void select(int cell, boolean scroll) {
        index = cell;
        clampIndex();
        if (scroll) {
            scrollToCursor();
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isTriggered() {
        return triggered;
    }

    public boolean isShown() {
        return shown;
    }

    public void setVisible(boolean shown) {
        this.shown = shown;
    }

    /** Locks the key focus on the grid (the gem pick): the cursor shows and moves. */
    public void setLocked(boolean locked) {
        this.active = locked;
    }

    /** True once after the selected cell was pressed again (update) or fire was pressed (pollInput). */
    public boolean isConfirmed() {
        boolean result = confirmed;
        confirmed = false;
        return result;
    }

    /** Sets the number of grid slots; the grid is laid out again by refresh(). */
    public void setSlotCount(int slots) {
        if (slots != count) {
            count = slots;
            dirty = true;
        }
    }

    /** Sets the grid's items (slot number -> Item); refresh() lays the grid out again. */
    public void setItems(Hashtable items) {
        if (items != this.items) {
            this.items = items;
            dirty = true;
        }
    }

    public boolean needsRefresh() {
        return dirty;
    }

    /** Lays the widget out again: keeps the cursor on a cell that exists and in view. */
    public void refresh() {
        clampIndex();
        scrollToCursor();
        dirty = false;
    }

    /** Shows a text wrapped to the width, one line per row; fromTop scrolls back to the first line. */
    public void setText(Object text, boolean fromTop) {
        setLines(text == null ? new String[0] : TextUtil.wrap(text.toString(), width - ScrollBar.width));
        if (fromTop) {
            index = 0;
            top = 0;
        }
    }

    /** Shows one row per entry of a table keyed by slot (0, 1, 2, ... or with gaps), in slot order. */
    public void setData(Hashtable data) {
        String[] rows = new String[data == null ? 0 : data.size()];
        keys = new int[rows.length];
        for (int i = 0, key = 0; i < rows.length; key++) {
            if (data.get(new Integer(key)) != null) {
                keys[i] = key;
                rows[i++] = label(data.get(new Integer(key)));
            }
        }
        setLines(rows);
    }

    /** The table key of the selected row of setData(Hashtable); -1 while the list is empty. */
    public int getKey() {
        return index < keys.length ? keys[index] : -1;
    }

    /** Shows one row per element. */
    public void setData(Vector data) {
        String[] rows = new String[data == null ? 0 : data.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = label(data.elementAt(i));
        }
        setLines(rows);
    }

    /** Empties the list. */
    public void removeAllElements() {
        lines = null;
        items = null;
        keys = new int[0];
        count = 0;
        index = 0;
        top = 0;
    }

    /** Keys: up/down/left/right move the cursor, fire confirms. Only while active. */
    public void pollInput() {
        if (!active) {
            return;
        }
        NetworkManager input = NetworkManager.getInstance();
        if (input.isKeyPressed(4096)) {
            moveUp();
        } else if (input.isKeyPressed(8192)) {
            moveDown();
        } else if (input.isKeyPressed(16384)) {
            moveLeft();
        } else if (input.isKeyPressed(32768)) {
            moveRight();
        } else if (input.isKeyReleased(262144)) {
            confirmed = true;
        }
    }

    /** Pointer: a tap on a cell focuses the widget and selects the cell, or confirms it if it was selected. */
    public void update() {
        triggered = false;
        if (!shown) {
            return;
        }
        int cell = pressedCell();
        if (cell < 0) {
            return;
        }
        triggered = true;
        active = true;
        if (cell == index) {
            confirmed = true;
        } else {
            select(cell, true);
        }
    }

    /** Draws the cells (or rows), the cursor while active, and a scroll bar when rows are hidden. */
    public void paint(Graphics g) {
        if (!shown) {
            return;
        }
        Font font = GameConfig.defaultFont;
        g.setFont(font);
        if (equipment && framed) {
            g.setColor(FRAME_COLOR);
            g.drawRect(x - 2, y - 2, EQUIP_WIDTH + 3, EQUIP_ROWS * SLOT + 3);
        }
        int visible = visibleRows();
        for (int cell = 0; cell < count; cell++) {
            if (!isVisible(cell, visible)) {
                continue;
            }
            int cx = cellX(cell);
            int cy = cellY(cell);
            if (lines != null) {
                if (cell < lines.length && lines[cell] != null) {
                    g.setColor(TEXT_COLOR);
                    g.drawString(lines[cell], cx + 2, cy + 1, Graphics.TOP | Graphics.LEFT);
                }
            } else if (!equipment || slotsShown) {
                g.setColor(CELL_COLOR);
                g.fillRect(cx + 1, cy + 1, cellWidth - 2, cellHeight - 2);
                g.setColor(FRAME_COLOR);
                g.drawRect(cx + 1, cy + 1, cellWidth - 3, cellHeight - 3);
            }
            if (items != null) {
                Object entry = items.get(new Integer(cell));
                if (entry instanceof Item) {
                    drawItem(g, (Item) entry, cx, cy, font);
                }
            }
        }
        if (active && count > 0 && isVisible(index, visible) && (!equipment || cursorShown)) {
            g.setColor(CURSOR_COLOR);
            g.drawRect(cellX(index), cellY(index), cellWidth - 1, cellHeight - 1);
        }
        if (!equipment && getRowCount() > visible) {
            NetworkManager.getInstance().drawScrollBar(g, x + width - ScrollBar.width, y, y + height, visible,
                    getRowCount(), top, false);
        }
    }

    /** Draws the grid with the given items (slot number -> Item) in their slots. */
    public void drawItems(Graphics g, Hashtable items) {
        this.items = items;
        paint(g);
    }

    private void drawItem(Graphics g, Item item, int cx, int cy, Font font) {
        if (item.name != null && item.name.length() > 0) {
            g.setColor(item.color);
            g.drawString(item.name.substring(0, 1), cx + (cellWidth >> 1), cy + ((cellHeight - font.getHeight()) >> 1),
                    Graphics.TOP | Graphics.HCENTER);
        }
        if (item.count > 1) {
            g.setColor(TEXT_COLOR);
            g.drawString(String.valueOf(item.count), cx + cellWidth - 2, cy + cellHeight - font.getHeight(),
                    Graphics.TOP | Graphics.RIGHT);
        }
    }

    private void setLines(String[] rows) {
        lines = rows;
        count = rows.length;
        columns = 1;
        cellWidth = width - ScrollBar.width;
        cellHeight = GameConfig.fontHeight + 2;
        clampIndex();
        scrollToCursor();
    }

    private static String label(Object entry) {
        if (entry == null) {
            return "";
        }
        if (entry instanceof String) {
            return (String) entry;
        }
        if (entry instanceof Item) {
            return ((Item) entry).name;
        }
        if (entry instanceof Skill) {
            return ((Skill) entry).name;
        }
        return entry.toString();
    }

    private int visibleRows() {
        return equipment ? EQUIP_ROWS : Math.max(1, height / cellHeight);
    }

    private boolean isVisible(int cell, int visible) {
        if (equipment) {
            return true;
        }
        int row = cell / columns;
        return row >= top && row < top + visible;
    }

    private int cellX(int cell) {
        if (equipment) {
            return columnX[cell / EQUIP_ROWS];
        }
        return x + (cell % columns) * cellWidth;
    }

    private int cellY(int cell) {
        if (equipment) {
            return columnY[cell / EQUIP_ROWS] + (cell % EQUIP_ROWS) * cellHeight;
        }
        return y + (cell / columns - top) * cellHeight;
    }

    /** The visible cell tapped on this frame (pointer released on it), or -1. */
    private int pressedCell() {
        NetworkManager input = NetworkManager.getInstance();
        if (!input.pointerReleased) {
            return -1;
        }
        int visible = visibleRows();
        for (int cell = 0; cell < count; cell++) {
            if (isVisible(cell, visible) && input.isPointerIn(cellX(cell), cellY(cell), cellWidth, cellHeight)) {
                return cell;
            }
        }
        return -1;
    }

    private void clampIndex() {
        if (index >= count) {
            index = count - 1;
        }
        if (index < 0) {
            index = 0;
        }
    }

    private void scrollToCursor() {
        if (equipment) {
            return;
        }
        int row = index / columns;
        int visible = visibleRows();
        if (row < top) {
            top = row;
        } else if (row >= top + visible) {
            top = row - visible + 1;
        }
        int maxTop = Math.max(0, getRowCount() - visible);
        if (top > maxTop) {
            top = maxTop;
        }
    }
}
