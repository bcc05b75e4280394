package app.menu;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import b.ixtatec.MiDlet;

/**
 * The game (Static index 32): the current state, the per-frame update and paint the game loop
 * calls, and the ways the screens move between the map, the menus and the dialogs. States: 0 the
 * login, 3 the map, 4 the world map, 14 quitting, 17 the map after the own stall was closed.
 * On the map the left soft key opens the main menu (PopupMenu 0) and the right soft key the
 * quick menu (PopupMenu -30).
 */
public class Game {

    static {
        Static.regClass(32);
        cinitclone();
    }

    private static Game instance;

    public byte state;

    private long lastFrame;

    // Menu state shared with PopupMenu.
    public boolean chatMode;
    public int extraOption;
    public int closeButtonX;
    public int closeButtonY;

    public boolean inBattle;
    public boolean mailListDirty;

    // Map choice of the map menu (-4) and the world map.
    public int selectedMapId;
    public int targetMapId;
    public int mapViewMode;
    public int worldMapId = -1;
    /** The maps of world worldMapId (NpcData: id, name, place on the world map), from the MAP reply. */
    public Vector worldMap;

    /** The table an item detail was asked for; the detail reply fills the item and clears it. */
    public Object pendingRequest;
    public int pendingKey;

    /** 设置's 聊天行数 as saved (2, 4 or 6, default 4); the map reads it from NetConfig.chatRows. */
    public int screenScale = 4;

    /** Pixels a long text line scrolls per frame. */
    public int scrollSpeed = 2;

    /** Icons loaded by loadImage, keyed by table + "/" + id. */
    private Hashtable images = new Hashtable();

    public static Game getInstance() {
        if (instance == null) {
            instance = new Game();
        }
        return instance;
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }

    /** Called once by the canvas: the game begins at the login form. */
    public void start() {
        state = 0;
        lastFrame = System.currentTimeMillis();
        MessageBox.getInstance().clear();
        LoginScreen.current().begin();
    }

    /**
     * One frame: the input of the frame, the server's replies, then the top layer or, with no
     * layer open, the current state.
     */
    public void update() {
        long now = System.currentTimeMillis();
        int dt = lastFrame == 0 ? 0 : (int) (now - lastFrame);
        lastFrame = now;
        NetworkManager input = NetworkManager.getInstance();
        input.update(dt);
        ReplyDispatcher.getInstance().update();
        MessageBox layers = MessageBox.getInstance();
        if (!layers.isEmpty()) {
            layers.update(dt);
            return;
        }
        if (DetailPopup.getInstance() != null) {
            DetailPopup.getInstance().update(dt);
            return;
        }
        switch (state) {
            case 0:
                LoginScreen.current().update();
                break;
            case 3:
            case 17:
                updateMap();
                break;
            case 4:
                if (input.isKeyReleased(131072) || input.isBackTouched()) {
                    input.rightSoftState = 0;
                    state = 3;
                } else if (input.isKeyReleased(65536 | 262144)) {
                    openMapMenu(selectedMapId);
                } else if (input.isKeyPressed(4096 | 8192 | 16384 | 32768) && worldMap != null) {
                    // the arrows choose among the world's maps
                    Vector maps = worldMap;
                    int index = maps.size() - 1;
                    while (index > 0 && ((NpcData) maps.elementAt(index)).id != selectedMapId) {
                        index--;
                    }
                    index = (index + (input.isKeyPressed(4096 | 16384) ? maps.size() - 1 : 1)) % maps.size();
                    selectedMapId = ((NpcData) maps.elementAt(index)).id;
                }
                break;
        }
    }

    private void updateMap() {
        NetworkManager input = NetworkManager.getInstance();
        Scenes.getInstance().update();
        if (input.isKeyReleased(65536) || input.pointerEnabled && input.isConfirmTouched()) {
            input.leftSoftState = 0;
            openMenu((byte) 0);
        } else if (input.isKeyPressed(65536)) {
            input.leftSoftState = 1;
        } else if (input.isKeyReleased(131072) || input.pointerEnabled && input.isBackTouched()) {
            input.rightSoftState = 0;
            openMenu((byte) -30);
        } else if (input.isKeyPressed(131072)) {
            input.rightSoftState = 1;
        } else if (input.isKeyPressed(4096 | 8192) && Scenes.getInstance().nearbyCount() > 0) {
            // up / down choose among the NPCs and players near the role
            int count = Scenes.getInstance().nearbyCount();
            boolean up = input.isKeyPressed(4096);
            int index = input.selectedEntity == null ? (up ? count - 1 : 0) : (input.selectedIndex + (up ? count - 1 : 1)) % count;
            input.selectedIndex = index;
            input.selectedEntity = Scenes.getInstance().nearby(index);
        } else if (input.isKeyReleased(262144) && input.selectedEntity != null) {
            openTarget(input.selectedEntity);
        } else if (input.getNumberKey() >= 0 && input.getNumberKey() < 8) {
            // keys 1 to 8 use the shortcut bar
            MenuManager.getInstance().use(input.getNumberKey());
        } else if (input.isCaptureTriggered()) {
            // The screenshot key: the frame on screen becomes the screenshot the screenshot screen offers.
            Image shot = Image.createImage(GameConfig.screenWidth, GameConfig.screenHeight);
            paint(shot.getGraphics());
            Labels.capturedImage = shot;
            openScreen((byte) -87, "\u622a\u56fe");
        }
    }

    // Fire on the chosen one: an NPC's menu (-45, talk) or a player's menu (-1).
    private void openTarget(Object target) {
        if (target instanceof NpcData) {
            PendingAction.getInstance().currentNpc = (NpcData) target;
            showMenu((byte) -45, new String[] {MenuText.dialogButtonNames[17]}, (byte) 5);
        } else {
            PendingAction.getInstance().selectedPlayer = (RoleInfo) target;
            showMenu((byte) -1, new String[] {"\u6253\u5f00\u5546\u5e97", "\u67e5\u3000\u3000\u770b", "\u79c1\u3000\u3000\u804a",
                "\u4ea4\u3000\u3000\u6613", "\u51b3\u3000\u3000\u6597", "\u52a0\u4e3a\u597d\u53cb", "\u961f\u4f0d\u9080\u8bf7",
                "\u62dc\u3000\u3000\u5e08", "\u6536\u3000\u3000\u5f92", "\u9080\u8bf7\u5165\u5e2e", "\u52a0\u9ed1\u540d\u5355"}, (byte) 5);
        }
    }

    /** Opens the popup menu layer on menu menuId. */
    private void openMenu(byte menuId) {
        PendingAction.getInstance().menuHistory = null;
        MessageBox.getInstance().pushLayer((byte) 4);
        PopupMenu.getInstance().openMenu(menuId);
        NetworkManager.getInstance().flush();
    }

    /** Paints the state, the open layers over it, then messages and the waiting indicator. */
    public void paint(Graphics g) {
        NetworkManager input = NetworkManager.getInstance();
        NetworkManager.screenGraphics = g;
        input.scrollBarShown = false;
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        switch (state) {
            case 0:
                LoginScreen.current().paint(g);
                break;
            case 4:
                paintWorldMap(g);
                break;
            default:
                Scenes.getInstance().paint(g);
                if (MessageBox.getInstance().isEmpty()) {
                    paintMapSoftKeys(g);
                }
                break;
        }
        MessageBox layers = MessageBox.getInstance();
        layers.paint(g);
        if (DetailPopup.getInstance() != null && !layers.isOpen(3) && !layers.isOpen(9)) {
            DetailPopup.getInstance().draw(g);
        }
        input.resetClip();
        input.paintOverlay(g);
    }

    private void paintMapSoftKeys(Graphics g) {
        NetworkManager input = NetworkManager.getInstance();
        int h = GameConfig.fontHeight + 8;
        int y = GameConfig.screenHeight - h;
        g.setFont(GameConfig.defaultFont);
        g.setColor(input.leftSoftState == 1 ? 0xFFFF00 : 0xFFFFFF);
        g.drawString(MenuText.dialogButtonNames[3], 4, y + 4, Graphics.LEFT | Graphics.TOP);
        g.setColor(input.rightSoftState == 1 ? 0xFFFF00 : 0xFFFFFF);
        g.drawString("\u5feb\u6377", GameConfig.screenWidth - 4, y + 4, Graphics.RIGHT | Graphics.TOP);
    }

    // The world's maps at their places (0-100 across the frame): the role's map gold, the chosen one's name red.
    private void paintWorldMap(Graphics g) {
        NetworkManager.getInstance().drawFrame(g, "\u4e16\u754c\u5730\u56fe");
        Vector maps = worldMap != null ? worldMap : new Vector();
        g.setFont(GameConfig.defaultFont);
        for (int i = 0; i < maps.size(); i++) {
            NpcData map = (NpcData) maps.elementAt(i);
            int x = 20 + map.x * (GameConfig.screenWidth - 40) / 100;
            int y = 30 + map.y * (GameConfig.screenHeight - 90) / 100;
            g.setColor(map.id == GameConfig.mapId ? 0xFFD700 : 0x6B8E23);
            g.fillRect(x - 6, y - 6, 12, 12);
            g.setColor(map.id == selectedMapId ? 0xFF4040 : 0xFFFFFF);
            g.drawString(map.name, x, y + 8, Graphics.HCENTER | Graphics.TOP);
        }
        if (MessageBox.getInstance().isEmpty()) {
            NetworkManager.getInstance().drawSoftKeys(g, (byte) 1, (byte) 3, (byte) 2, true);
        }
    }

    /**
     * Moves the game to state s: 14 quits the MIDlet, 3 shows the map, 4 the world map, 17 closes
     * the player's own stall (the server is told) and goes back to the map.
     */
    public void changeState(byte s) {
        switch (s) {
            case 14:
                // destroyApp clears the statics, MiDlet.m among them.
                MiDlet midlet = MiDlet.m;
                midlet.destroyApp(true);
                midlet.notifyDestroyed();
                return;
            case 17:
                if (Account.current != null) {
                    Account.current.stallOpen = false;
                }
                NetworkManager.getInstance().setWaiting(true);
                Actions.getInstance().closeStall();
                MessageBox.getInstance().clear();
                break;
            case 3:
            case 4:
                MessageBox.getInstance().clear();
                break;
        }
        state = s;
    }

    /**
     * Opens the menu screen in mode on its layer (9 for the trade screen, else 3). A popup menu
     * over it is closed; menuHistory keeps the way back to it.
     */
    public void openScreen(byte mode, String title) {
        MessageBox layers = MessageBox.getInstance();
        byte layer = mode == 9 ? (byte) 9 : (byte) 3;
        layers.removeLayer(4);
        layers.pushLayer(layer);
        SocialScreen.getInstance().open(mode, title);
    }

    /**
     * The popup menu is gone (PopupMenu.destroy): the soft keys start from released, so the key
     * that closed the menu does not open it again.
     */
    public void onMenuClosed() {
        NetworkManager input = NetworkManager.getInstance();
        input.leftSoftState = 0;
        input.rightSoftState = 0;
        input.flush();
    }

    /** Back to the bare map: every layer closed, the menu way back dropped. */
    public void returnToGame() {
        MessageBox.getInstance().clear();
        PendingAction.getInstance().menuHistory = null;
        state = 3;
    }

    /**
     * Records a popup menu choice so PopupMenu.goBack can return to it: {menu id, index, scroll
     * offset, restore mode}.
     */
    public void recordMenuChoice(byte menuId, byte index, byte offset, byte mode) {
        PendingAction session = PendingAction.getInstance();
        if (session.menuHistory == null) {
            session.menuHistory = new java.util.Vector();
        }
        session.menuHistory.addElement(new byte[]{menuId, index, offset, mode});
    }

    /**
     * Opens the action menu (labels) for screen mode on layer layer; choosing an item runs
     * ActionMenu.executeItem for that mode.
     */
    public void showMenu(byte mode, String[] labels, byte layer) {
        ActionMenu menu = ActionMenu.getInstance();
        menu.init();
        menu.open(layer, mode, labels);
        menu.setVisible(true);
        MessageBox.getInstance().pushLayer(layer);
        NetworkManager.getInstance().flush();
    }

    /**
     * Asks the server for the description of the item at key in table; the reply fills the item,
     * and the open detail popup shows it.
     */
    public void requestItemDetail(Hashtable table, int key) {
        if (table == null) {
            return;
        }
        Object entry = table.get(new Integer(key));
        if (!(entry instanceof Item)) {
            return;
        }
        pendingRequest = table;
        pendingKey = key;
        PendingAction.getInstance().detailRequested = true;
        Actions.getInstance().requestDetail(((Item) entry).id, "prop");
    }

    /** The position of attribute id in an item's attribute list, or -1. */
    public int indexOfAttribute(byte id, byte[] attributes) {
        if (attributes == null) {
            return -1;
        }
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /** Whether map mapId of kind (2 = the world map) is already loaded. */
    public boolean isMapCached(byte kind, int mapId) {
        return kind == 2 && worldMap != null && worldMapId == mapId;
    }

    /** The map menu (-4) for map mapId: the main menu's 地图 (the role's map) and the world map's choice. */
    public void openMapMenu(int mapId) {
        selectedMapId = mapId;
        showMenu((byte) -4, UiLayout.menuLabels, (byte) 5);
    }

    /** Shows the loaded world map. */
    public void showWorldMap() {
        changeState((byte) 4);
    }

    /** Whether an NPC of the current map stands at (x, y). */
    public boolean hasNpc(int x, int y) {
        return Scenes.getInstance().npcAt(x, y) != null;
    }

    /** Walks the player to the NPC hasNpc found. */
    public void startAutoWalk() {
        Scenes.getInstance().walkToTarget();
    }

    /**
     * Loads the icon id of table (e.g. "prop") from the resources; a missing icon is a blank
     * placeholder.
     */
    public void loadImage(short id, String table) {
        String key = table + "/" + id;
        if (images.containsKey(key)) {
            return;
        }
        Image image;
        try {
            image = Image.createImage("/" + table + "/" + id + ".png");
        } catch (Exception e) {
            image = Image.createImage(16, 16);
        }
        images.put(key, image);
    }

    /** Draws the map scene behind a character view; backdrop is the player's backdrop colour. */
    public void drawScene(Graphics g, int backdrop) {
        g.setColor(backdrop);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        Scenes.getInstance().paintActors(g);
    }

    /** Back to the login form, e.g. after the connection was lost. */
    public void backToLogin() {
        MessageBox.getInstance().clear();
        Scenes.getInstance().clearScene();
        GameConfig.loggedIn = false;
        start();
    }
}
