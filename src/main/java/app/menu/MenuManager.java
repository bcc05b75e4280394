package app.menu;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The in-game menus and their icons: opens the action menu of a screen, keeps the item and system
 * icons (loaded from "/prop/" and "/sys/", asked from the server when the jar lacks them), draws
 * icons, counts, numbers, times and team rows, and holds the shortcut bar (two pages of 13 slots
 * that the number keys fill with skills, items and functions; every binding is sent to the
 * server; on the map keys 1 to 8 use them). One shared instance.
 */
public class MenuManager {

    private static MenuManager instance;

    /** Slots on one page of the shortcut bar. */
    public static final int SLOTS_PER_PAGE = 13;

    public static final int PAGES = 2;

    /** Shortcut kinds: a skill (its order in baseSkills), a bag item (its id), an item or function. */
    public static final byte KIND_SKILL = 1;

    public static final byte KIND_SKILL_ID = 2;

    public static final byte KIND_ITEM = 3;

    /** Size of one shortcut slot and of an icon placeholder. */
    public static final int SLOT_SIZE = 16;

    /** True while the action menu this manager opened is shown. */
    public static boolean isOpen;

    /** The action menu opened by showMenu, null when none is open. */
    public ActionMenu activeMenu;

    /** A popup shown over the screen (a detail or message box), null when none. */
    public Drawable popup;

    /** Left edge of the shortcut bar. */
    public int barX;

    /** Shown page of the shortcut bar, 0 or 1. */
    public int page;

    /** Per slot (page * 13 + slot): the kind bound there (0 = empty) and its id; the server's bar (SHORTCUT reply) fills them. */
    public byte[] slotKinds;

    public int[] slotIds;

    /** Loaded icons: folder + "/" + id -> Image. */
    private Hashtable icons;

    /** Ids already asked from the server: table + "/" + id -> Boolean. */
    private Hashtable requested;

    private byte lastMode;

    private String[] lastLabels;

    private byte lastLayer;

    public static MenuManager getInstance() {
        if (instance == null) {
            instance = new MenuManager();
        }
        return instance;
    }

    public MenuManager() {
        slotKinds = new byte[SLOTS_PER_PAGE * PAGES];
        slotIds = new int[SLOTS_PER_PAGE * PAGES];
        icons = new Hashtable();
        requested = new Hashtable();
        barX = (GameConfig.screenWidth - SLOTS_PER_PAGE * SLOT_SIZE) >> 1;
    }

    /**
     * Opens the action menu with the labels for the given mode; choosing closes it back to layer.
     */
    public void showMenu(byte mode, String[] labels, byte layer) {
        lastMode = mode;
        lastLabels = labels;
        lastLayer = layer;
        Game.getInstance().showMenu(mode, labels, layer);
        activeMenu = ActionMenu.getInstance();
        isOpen = true;
    }

    /** Opens the last menu again with its labels, the highlight back on the first row. */
    public void refresh() {
        if (lastLabels != null) {
            showMenu(lastMode, lastLabels, lastLayer);
        }
    }

    /** Moves the open menu's highlight to row index. */
    public void select(short index) {
        if (activeMenu != null && activeMenu.items != null && index >= 0 && index < activeMenu.items.length) {
            activeMenu.selectedIndex = (byte) index;
        }
    }

    private Image loadIconImage(int id, String folder) {
        String key = folder + "/" + id;
        Image image = (Image) icons.get(key);
        if (image == null) {
            image = Resources.loadOptional(String.valueOf(id), folder);
            if (image != null) {
                icons.put(key, image);
            }
        }
        return image;
    }

    public void loadIcon(short id, String folder) {
        loadIconImage(id, folder);
    }

    public void preload(int id, String folder) {
        loadIconImage(id, folder);
    }

    /** Loads the icon again, so a changed picture shows on the next paint. */
    public void needFlash(short id, String folder) {
        icons.remove(folder + "/" + id);
        loadIconImage(id, folder);
    }

    /**
     * Makes the data of id in table ("prop" items) available: an icon the jar holds is loaded,
     * otherwise the server is asked once for the entry.
     */
    public void request(short id, String table) {
        if (loadIconImage(id, table) != null) {
            return;
        }
        String key = table + "/" + id;
        if (requested.containsKey(key)) {
            return;
        }
        requested.put(key, Boolean.TRUE);
        Actions.getInstance().requestDetail(id, table);
    }

    /**
     * The item icon id, else the function icon id; a blank placeholder when neither is loaded, so
     * a row is laid out the same with or without its picture.
     */
    public Image getIcon(short id) {
        Image image = loadIconImage(id, "prop");
        if (image == null) {
            image = (Image) icons.get("sys/" + id);
        }
        if (image == null) {
            image = (Image) icons.get("blank/" + id);
        }
        if (image == null) {
            image = Resources.placeholder(SLOT_SIZE, SLOT_SIZE);
            icons.put("blank/" + id, image);
        }
        return image;
    }

    public void drawImage(Graphics g, Image image, int x, int y, byte anchor) {
        if (g == null || image == null) {
            return;
        }
        g.drawImage(image, x, y, anchor);
    }

    public void drawLines(Graphics g, String[] lines, int x, int y, byte anchor) {
        if (g == null || lines == null) {
            return;
        }
        g.setColor(0x8D5A2D);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], x, y + i * GameConfig.fontHeight, anchor);
        }
    }

    /** The stack count at the lower right of a 16-pixel icon at x, y. */
    public void drawCount(Graphics g, short count, short x, int y) {
        if (g == null) {
            return;
        }
        String text = String.valueOf(count);
        g.setColor(0x000000);
        g.drawString(text, x + SLOT_SIZE + 1, y + 1, Graphics.TOP | Graphics.RIGHT);
        g.setColor(0xFFFFFF);
        g.drawString(text, x + SLOT_SIZE, y, Graphics.TOP | Graphics.RIGHT);
    }

    public void drawNumber(Graphics g, int value, int x, int y) {
        if (g == null) {
            return;
        }
        g.setColor(0x8D5A2D);
        g.drawString(String.valueOf(value), x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** The number of a selected row: yellow with a red outline. */
    public void drawHighlightedNumber(Graphics g, int value, int x, int y) {
        if (g == null) {
            return;
        }
        String text = String.valueOf(value);
        g.setColor(0xFF0000);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (dx != 0 || dy != 0) {
                    g.drawString(text, x + dx, y + dy, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        g.setColor(0xFFF35F);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** The points coin drawn before a points value: a gold disc 10 pixels across. */
    public void drawValueIcon(Graphics g, int x, int y) {
        if (g == null) {
            return;
        }
        g.setColor(0xFFD700);
        g.fillArc(x, y - 5, 10, 10, 0, 360);
        g.setColor(0xB7832B);
        g.drawArc(x, y - 5, 10, 10, 0, 360);
    }

    /**
     * Time left in seconds: compact gives the largest unit only ("3天", "5时", "12分", "40秒"),
     * otherwise every unit from the largest present.
     */
    public String formatTime(int seconds, boolean compact) {
        if (seconds < 0) {
            seconds = 0;
        }
        int days = seconds / 86400;
        int hours = seconds % 86400 / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (compact) {
            if (days > 0) {
                return days + "天";
            }
            if (hours > 0) {
                return hours + "时";
            }
            if (minutes > 0) {
                return minutes + "分";
            }
            return secs + "秒";
        }
        StringBuffer sb = new StringBuffer();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("时");
        }
        if (days > 0 || hours > 0 || minutes > 0) {
            sb.append(minutes).append("分");
        }
        sb.append(secs).append("秒");
        return sb.toString();
    }

    /**
     * A team row: name at x, level in the middle and profession at the right, grey while the
     * member is offline.
     */
    public void drawFrame(Graphics g, Frame member, short x, short y, byte anchor) {
        if (g == null || member == null) {
            return;
        }
        int color = member.unlocked ? 0 : GameConfig.qualityColors[0];
        int nameWidth = (GameConfig.screenWidth >> 1) - 12 - GameConfig.chatCharWidth;
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(x, y, nameWidth, GameConfig.fontHeight);
        g.setColor(color);
        g.drawString(member.text == null ? "" : member.text, x, y, anchor);
        g.setClip(cx, cy, cw, ch);
        g.drawString(member.unlocked ? member.level + "" : "--", GameConfig.screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
        g.drawString(Faction.nameOf(member.factionId), GameConfig.screenWidth - 12, y, Graphics.TOP | Graphics.RIGHT);
    }

    /** Shows the other page of the shortcut bar. */
    public void switchPage() {
        page = (page + 1) % PAGES;
    }

    /**
     * The shown page of the shortcut bar at x, y: one framed slot per key, holding the icon bound
     * there or the key's name.
     */
    public void drawBar(Graphics g, int x, int y) {
        if (g == null) {
            return;
        }
        barX = x;
        for (int i = 0; i < SLOTS_PER_PAGE; i++) {
            int sx = x + i * SLOT_SIZE;
            g.setColor(0xFDF0BA);
            g.fillRect(sx, y, SLOT_SIZE - 1, SLOT_SIZE - 1);
            g.setColor(0xB7832B);
            g.drawRect(sx, y, SLOT_SIZE - 1, SLOT_SIZE - 1);
            int slot = page * SLOTS_PER_PAGE + i;
            Image icon = null;
            if (slotKinds[slot] == KIND_ITEM) {
                icon = (Image) icons.get("sys/" + slotIds[slot]);
                if (icon == null) {
                    icon = (Image) icons.get("prop/" + slotIds[slot]);
                }
            }
            if (icon != null) {
                g.drawImage(icon, sx + (SLOT_SIZE >> 1), y + (SLOT_SIZE >> 1), Graphics.HCENTER | Graphics.VCENTER);
            } else if (slotKinds[slot] != 0) {
                g.setColor(0x8D5A2D);
                g.drawString(slotKinds[slot] == KIND_SKILL ? "技" : "物", sx + (SLOT_SIZE >> 1), y + 1, Graphics.TOP | Graphics.HCENTER);
            } else if (i < MenuText.keypadLabels.length) {
                g.setColor(0xC0C0C0);
                g.drawString(MenuText.keypadLabels[i], sx + (SLOT_SIZE >> 1), y + 1, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    /** Under the bar at x, y: a line across it and the page number ("1/2"). */
    public void drawPageDivider(Graphics g, int x, int y, int page) {
        if (g == null) {
            return;
        }
        int width = SLOTS_PER_PAGE * SLOT_SIZE;
        g.setColor(0xB7832B);
        g.drawLine(x, y + SLOT_SIZE + 1, x + width - 1, y + SLOT_SIZE + 1);
        g.setColor(0x8D5A2D);
        g.drawString((page + 1) + "/" + PAGES, x + width, y + SLOT_SIZE + 2, Graphics.TOP | Graphics.RIGHT);
    }

    /** Binds skill number order of the player's skill list to slot. */
    public void bindSkill(int order, byte slot) {
        bind(slot, KIND_SKILL, order);
    }

    /** Binds the bag item in row id of the 药水 / 宝物 tab (the bag page shown) to slot, by its id. */
    public void bindSkillId(Integer id, byte slot) {
        Item item = PendingAction.getInstance().bagItems == null ? null : (Item) PendingAction.getInstance().bagItems.get(id);
        if (item != null) {
            bind(slot, KIND_SKILL_ID, item.id);
        }
    }

    /** Binds the item or function itemId to slot. */
    public void bindItem(byte slot, byte itemId) {
        bind(slot, KIND_ITEM, itemId);
    }

    private void bind(byte slot, byte kind, int id) {
        if (slot < 0 || slot >= slotKinds.length) {
            return;
        }
        slotKinds[slot] = kind;
        slotIds[slot] = id;
        Actions.getInstance().bindShortcut(slot, kind, id);
    }

    /**
     * Key 1 to 8 on the map (0 to 7): uses what its slot on the shown page holds. A skill does what
     * 使用 on the skill page does, which sends nothing and is refused while the own stall is open;
     * a bag item is used through USE_ITEM by its id (slot -1: wherever it stands in the bags).
     */
    public void use(int key) {
        int slot = NetworkManager.getInstance().keyMap[key] + page * SLOTS_PER_PAGE;
        if (slotKinds[slot] == KIND_SKILL && Account.current.stallOpen) {
            NetworkManager.getInstance().showMessage("\u5f53\u524d\u72b6\u6001\u4e0d\u80fd\u65bd\u6cd5");
        } else if (slotKinds[slot] == KIND_SKILL_ID) {
            NetworkManager.getInstance().setWaiting(true);
            Actions.getInstance().useItem((byte) 2, -1, slotIds[slot]);
        }
    }
}
