package app.menu;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The map scene (Static index 45): the NPCs of the current map, the player on it and the walk to a
 * chosen NPC. The scene keeps running under the menus; pause and resume hold it still while a
 * teleport request is sent.
 */
public class Scenes {

    static {
        Static.regClass(45);
        cinitclone();
    }

    private static Scenes instance;

    /** NpcData of the current map. */
    public Vector npcs = new Vector();

    /** The other players (RoleInfo) near the own role. */
    public Vector players = new Vector();

    private boolean paused;

    // The NPC the player walks to, or null.
    private NpcData walkTarget;

    // The NPC the last npcAt found.
    private NpcData found;

    public static Scenes getInstance() {
        if (instance == null) {
            instance = new Scenes();
        }
        return instance;
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }

    /** Drops what the scene holds of the current map. */
    public void clearScene() {
        npcs.removeAllElements();
        players.removeAllElements();
        walkTarget = null;
        found = null;
    }

    /** Lets the images of the scene go and collects them. */
    public void releaseResources() {
        found = null;
        System.gc();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Closes every screen and shows the map. */
    public void returnToMap() {
        MessageBox.getInstance().clear();
        PendingAction.getInstance().menuHistory = null;
        Game.getInstance().changeState((byte) 3);
    }

    /** The NPC standing at (x, y) on this map (of the map's NPC list, -91), or null. */
    public NpcData npcAt(int x, int y) {
        found = null;
        for (java.util.Enumeration e = PendingAction.getInstance().npcMap.elements(); e.hasMoreElements();) {
            NpcData npc = (NpcData) e.nextElement();
            if (npc.x == x && npc.y == y) {
                found = npc;
                break;
            }
        }
        return found;
    }

    /** Starts the walk to the NPC npcAt found last. */
    public void walkToTarget() {
        walkTarget = found;
    }

    /** One frame of the scene: the player steps towards the walk target. */
    public void update() {
        if (paused || walkTarget == null) {
            return;
        }
        RoleInfo player = PendingAction.getInstance().player;
        if (player == null) {
            walkTarget = null;
            return;
        }
        if (player.x < walkTarget.x) {
            player.x++;
        } else if (player.x > walkTarget.x) {
            player.x--;
        }
        if (player.y < walkTarget.y) {
            player.y++;
        } else if (player.y > walkTarget.y) {
            player.y--;
        }
        if (player.x == walkTarget.x && player.y == walkTarget.y) {
            walkTarget = null;
        }
    }

    /** The map: ground, NPCs and the player. */
    public void paint(Graphics g) {
        g.setColor(0x2E4A1E);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(0x3A5A26);
        for (int x = 0; x < GameConfig.screenWidth; x += 24) {
            g.drawLine(x, 0, x, GameConfig.screenHeight);
        }
        for (int y = 0; y < GameConfig.screenHeight; y += 24) {
            g.drawLine(0, y, GameConfig.screenWidth, y);
        }
        paintActors(g);
        paintChat(g);
    }

    // The newest chat messages above the soft keys, as many as 设置's 聊天行数 (NetConfig.chatRows).
    private void paintChat(Graphics g) {
        Vector log = PendingAction.getInstance().channel0Messages;
        int rows = log == null ? 0 : Math.min(log.size(), NetConfig.chatRows);
        int h = GameConfig.fontHeight;
        g.setFont(GameConfig.defaultFont);
        for (int i = 0; i < rows; i++) {
            Vector line = (Vector) log.elementAt(log.size() - rows + i);
            int x = 4;
            int y = GameConfig.screenHeight - h - 8 - (rows - i) * h;
            for (int k = 0; k < line.size(); k++) {
                ChatEntry e = (ChatEntry) line.elementAt(k);
                if (e.type == 1) {
                    g.setColor(e.color == 0 ? 0xFFFFFF : e.color | 0x808080);
                    g.drawString(e.text, x, y, Graphics.LEFT | Graphics.TOP);
                    x += g.getFont().stringWidth(e.text);
                } else if (e.type == 2) {
                    PendingAction.getInstance().emoticons.drawFrame(g, e.iconId, 0, x + 7, y + 7);
                    x += 14;
                }
            }
        }
    }

    /**
     * NPCs and the player, placed around the player at the centre of the screen (one map unit is
     * one pixel).
     */
    public void paintActors(Graphics g) {
        RoleInfo player = PendingAction.getInstance().player;
        int cx = GameConfig.screenWidth / 2;
        int cy = GameConfig.screenHeight / 2;
        int px = player != null ? player.x : 0;
        int py = player != null ? player.y : 0;
        g.setColor(0xFFD700);
        for (int i = 0; i < npcs.size(); i++) {
            NpcData npc = (NpcData) npcs.elementAt(i);
            g.fillRect(cx + npc.x - px - 4, cy + npc.y - py - 8, 8, 16);
        }
        if (player != null) {
            g.setColor(0xFFFFFF);
            g.fillRect(cx - 4, cy - 8, 8, 16);
            if (GameConfig.defaultFont != null) {
                g.setFont(GameConfig.defaultFont);
            }
            g.drawString(player.name, cx, cy - 10 - g.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
            paintNearby(g);
        }
    }

    /** The NPCs, then the players near the own role: the map's up / down keys choose one. */
    public Object nearby(int index) {
        return index < npcs.size() ? npcs.elementAt(index) : players.elementAt(index - npcs.size());
    }

    public int nearbyCount() {
        return npcs.size() + players.size();
    }

    // The list of nearby NPCs and players at the top left, the chosen one marked.
    private void paintNearby(Graphics g) {
        NetworkManager input = NetworkManager.getInstance();
        int h = g.getFont().getHeight();
        for (int i = 0; i < nearbyCount(); i++) {
            Object o = nearby(i);
            String name = o instanceof NpcData ? ((NpcData) o).name : ((RoleInfo) o).name;
            g.setColor(o == input.selectedEntity ? 0xFFFF00 : 0xFFFFFF);
            g.drawString((o == input.selectedEntity ? "> " : "  ") + name, 4, 4 + i * h, Graphics.LEFT | Graphics.TOP);
        }
    }
}
