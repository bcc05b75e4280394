package app.menu;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A row of tabs (SocialScreen's `menu` and the session's tab and filter bars): labels of equal
 * width, one selected tab, keyboard focus, and pointer selection through update().
 */
public class TabBar {
    private static final int FRAME_COLOR = 0x7C3F2C;
    private static final int TAB_COLOR = 0xE4D192;
    private static final int SELECTED_COLOR = 0xF8F0D0;
    private static final int FOCUS_COLOR = 0xFF6600;

    /** y of the first pixel below the tabs (y + height). */
    public int bottom;
    /** The bar holds the key focus: its selected tab is outlined. */
    public boolean focused;
    /** selectNext/selectPrevious wrap around at the ends. */
    public boolean cyclic;

    private short x;
    private short y;
    private short width;
    private short height;
    private String[] labels;
    private byte selected;
    /** Set when the selection changes; reset() clears it. */
    private boolean changed;
    /** Size of the panel drawn under the tabs (setupWithArea); 0 = none. */
    private short areaWidth;
    private short areaHeight;

    public void setup(short x, short y, short width, short height, String[] labels, byte selected) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.labels = labels;
        this.bottom = y + height;
        this.areaWidth = 0;
        this.areaHeight = 0;
        this.changed = false;
        select(selected);
        this.changed = false;
    }

    /** setup plus a panel of areaWidth by areaHeight that paint draws under the tabs. */
    public void setupWithArea(short x, short y, short width, short height, String[] labels, byte selected,
            short areaWidth, short areaHeight) {
        setup(x, y, width, height, labels, selected);
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
    }

    public byte getSelectedIndex() {
        return selected;
    }

    /** Selects a tab; an index outside the labels is clamped to the nearest tab. */
    public void select(byte index) {
        int count = tabCount();
        byte tab = index;
        if (tab >= count) {
            tab = (byte) (count - 1);
        }
        if (tab < 0) {
            tab = 0;
        }
        if (tab != selected) {
            selected = tab;
            changed = true;
        }
    }

    public void selectNext() {
        if (selected < tabCount() - 1) {
            select((byte) (selected + 1));
        } else if (cyclic) {
            select((byte) 0);
        }
    }

    public void selectPrevious() {
        if (selected > 0) {
            select((byte) (selected - 1));
        } else if (cyclic) {
            select((byte) (tabCount() - 1));
        }
    }

    /** Pointer input: a tap on the bar focuses it and selects the tab under the pointer. */
    public void update() {
        int count = tabCount();
        int tabWidth = count == 0 ? 0 : width / count;
        NetworkManager input = NetworkManager.getInstance();
        for (int i = 0; input.pointerReleased && i < count; i++) {
            if (input.isPointerIn(x + i * tabWidth, y, tabWidth, height)) {
                focused = true;
                select((byte) i);
                return;
            }
        }
    }

    /** True when the selection changed since the last reset(). */
    public boolean changed() {
        return changed;
    }

    public void reset() {
        changed = false;
    }

    /** {x, y, width, height} of the bar. */
    public short[] getBounds() {
        return new short[] { x, y, width, height };
    }

    public void paint(Graphics g) {
        if (areaHeight > 0) {
            g.setColor(SELECTED_COLOR);
            g.fillRect(x, bottom, areaWidth - 2 * x, areaHeight);
            g.setColor(FRAME_COLOR);
            g.drawRect(x, bottom, areaWidth - 2 * x - 1, areaHeight - 1);
        }
        int count = tabCount();
        if (count == 0) {
            return;
        }
        Font font = GameConfig.defaultFont;
        g.setFont(font);
        int tabWidth = width / count;
        for (int i = 0; i < count; i++) {
            int tabX = x + i * tabWidth;
            int tabTop = i == selected ? y : y + 3;
            g.setColor(i == selected ? SELECTED_COLOR : TAB_COLOR);
            g.fillRect(tabX, tabTop, tabWidth - 1, y + height - tabTop);
            g.setColor(i == selected && focused ? FOCUS_COLOR : FRAME_COLOR);
            g.drawRect(tabX, tabTop, tabWidth - 2, y + height - tabTop - 1);
            if (labels[i] != null) {
                g.setColor(FRAME_COLOR);
                g.drawString(labels[i], tabX + (tabWidth >> 1), tabTop + ((y + height - tabTop - font.getHeight()) >> 1),
                        Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    private int tabCount() {
        return labels == null ? 0 : labels.length;
    }
}
