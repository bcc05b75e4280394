package app.menu;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A role (a player character): the own role (Account.current, which is Config.player), the player figure of the character screens,
 * the selected or viewed player, and the partner. Holds what the server
 * sends about the role (name, level, profession, race, guild, team, position, relation, love data) and
 * draws the role's figure.
 */
public class RoleInfo extends Faction {
    /** Figure images by resource name; a missing image is a blank placeholder. */
    private static Hashtable figures = new Hashtable();
    private static final int FIGURE_WIDTH = 24;
    private static final int FIGURE_HEIGHT = 48;

    /** Entry kind in the role list. */
    public int kind;

    public int guildLevel;
    /** 1 member, 2 vice leader, 3 leader. */
    public int guildRank;
    /** Members and upgrade cost in gold of each guild level (index = level - 1). */
    public int[] guildCapacities;
    public int[] guildUpgradeCosts;
    /** 0 = not in a team. */
    public int teamId;

    /** Map tile position and the size of the figure in tiles. */
    public int x;
    public int y;
    public int size;

    public boolean stallOpen;
    public boolean locked;
    public int skillPoints;
    /** Points the role holds for the mall. */
    public int balance;
    /** Shortcut entries. */
    public Vector entries;

    /** 1 = lovers, 2 = married. */
    public int relationType;
    public int loveScore;
    public int loveRank;
    public int loveDays;
    public int loveLevel;

    /** Scene drawn behind the figure. */
    public int backdrop;
    /** Facing, 1 to 4. */
    public int direction;
    public byte action;
    public byte loop;
    /** A copy shown apart from the live role (the character screen's preview). */
    public boolean preview;

    public int getId() {
        return id;
    }

    public int getBalance() {
        return balance;
    }

    /**
     * True when the point (x, y) lies within range tiles of this role, the target's size added.
     */
    public boolean isNear(int x, int y, byte range, int size) {
        int reach = range + size;
        int dx = this.x - x;
        int dy = this.y - y;
        if (dx < 0) {
            dx = -dx;
        }
        if (dy < 0) {
            dy = -dy;
        }
        return dx <= reach && dy <= reach;
    }

    /**
     * True when the row of the active skill list holds an active skill the role can cast.
     */
    public boolean canUseSkill(short row) {
        Vector skills = PendingAction.getInstance().activeSkills;
        if (skills == null || row < 0 || row >= skills.size()) {
            return false;
        }
        return ((Skill) skills.elementAt(row)).kind == 1;
    }

    public void setPose(byte action, int direction, byte loop) {
        this.action = action;
        this.direction = direction;
        this.loop = loop;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    /**
     * Asks the server for the info of the role with this id (the player info request, by id).
     */
    public void requestInfo(byte type, int id, byte page) {
        Actions.getInstance().requestPlayerInfo((byte) 1, id, "");
    }

    /**
     * Asks the server for the equipment of the role with this id (the character screen's details).
     */
    public void requestDetails(byte type, int id) {
        Actions.getInstance().viewEquipment(id);
    }

    /**
     * Draws the figure with its feet at (x, y), in its profession, pose and facing.
     */
    public void draw(Graphics g, int x, int y) {
        g.drawImage(figure(), x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }

    private Image figure() {
        String key = "/role/" + profession + "_" + action + "_" + direction + ".png";
        Image image = (Image) figures.get(key);
        if (image == null) {
            try {
                image = Image.createImage(key);
            } catch (Exception e) {
                image = Image.createRGBImage(new int[FIGURE_WIDTH * FIGURE_HEIGHT], FIGURE_WIDTH, FIGURE_HEIGHT, true);
            }
            figures.put(key, image);
        }
        return image;
    }
}
