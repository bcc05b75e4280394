package app.menu;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The screen layers over the game (Static index 19). pushLayer opens a layer on top, removeLayer
 * closes one; the layers are painted bottom to top and only the top one takes input. Layers: 3 the
 * menu screen, 4 the popup menu, 5 the action menu, 7 the modal dialog, 9 the trade screen, 11 the
 * emoji picker. The menu screen is released when its last layer closes. It also switches the phone display between the text forms and the game canvas.
 */
public class MessageBox {

    static {
        Static.regClass(19);
        cinitclone();
    }

    private static MessageBox instance;

    /** Open layer ids (Byte), bottom first. */
    private Vector layers = new Vector();

    public static MessageBox getInstance() {
        if (instance == null) {
            instance = new MessageBox();
        }
        return instance;
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }

    private int indexOf(int id) {
        for (int i = 0; i < layers.size(); i++) {
            if (((Byte) layers.elementAt(i)).byteValue() == id) {
                return i;
            }
        }
        return -1;
    }

    public boolean isOpen(int id) {
        return indexOf(id) != -1;
    }

    /** The top layer, or -1 when only the game is shown. */
    public int top() {
        return layers.isEmpty() ? -1 : ((Byte) layers.lastElement()).byteValue();
    }

    public boolean isEmpty() {
        return layers.isEmpty();
    }

    /**
     * Opens layer id on top (an open layer moves to the top). Layer 4 builds the popup menu when
     * none exists; the first menu-screen layer (3 or 9) prepares the screen, which then leaves by
     * closing the layer it was opened on (its actionIndex).
     */
    public void pushLayer(byte id) {
        int at = indexOf(id);
        if (at != -1) {
            layers.removeElementAt(at);
        }
        if ((id == 3 || id == 9) && at == -1 && !isOpen(3) && !isOpen(9)) {
            SocialScreen screen = SocialScreen.getInstance();
            screen.init();
            screen.setActive(true);
            screen.actionIndex = id;
        }
        if (id == 4 && PopupMenu.getInstance() == null) {
            PopupMenu menu = new PopupMenu();
            menu.initScreen();
            menu.setActive(true);
        }
        layers.addElement(new Byte(id));
        refreshState();
    }

    /**
     * Closes layer id; closing a layer that is not open does nothing. The popup menu and the
     * action menu are dropped with their layer.
     */
    public void removeLayer(int id) {
        int at = indexOf(id);
        if (at == -1) {
            return;
        }
        layers.removeElementAt(at);
        switch (id) {
            case 3:
            case 9:
                if (!isOpen(3) && !isOpen(9)) {
                    SocialScreen.getInstance().setActive(false);
                    SocialScreen.getInstance().release();
                }
                break;
            case 4:
                if (PopupMenu.getInstance() != null) {
                    PopupMenu.getInstance().setActive(false);
                    PopupMenu.getInstance().destroy();
                }
                break;
            case 5:
                if (ActionMenu.instance != null) {
                    ActionMenu.instance.dispose();
                }
                break;
        }
        refreshState();
    }

    /** Closes every layer: back to the bare game. */
    public void clear() {
        while (!layers.isEmpty()) {
            removeLayer(((Byte) layers.lastElement()).byteValue());
        }
    }

    /**
     * Reopens the popup menu where the player left it: the latest menuHistory entry (on layer 4,
     * which the caller has opened).
     */
    public void show() {
        if (!isOpen(4)) {
            pushLayer((byte) 4);
        }
        PopupMenu.getInstance().goBack();
    }

    private void refreshState() {
        NetworkManager input = NetworkManager.getInstance();
        input.popup = isOpen(5) ? ActionMenu.instance : null;
        input.dialog = isOpen(7) ? ToastManager.getInstance() : null;
        input.activeTask = isOpen(3) || isOpen(9) ? SocialScreen.getInstance() : null;
    }

    /** Shows a text form (or any screen) in place of the game canvas. */
    public void navigate(Displayable screen) {
        Display.getDisplay(b.ixtatec.MiDlet.m).setCurrent(screen);
    }

    /** Shows the game canvas again. */
    public void showCanvas() {
        Display.getDisplay(b.ixtatec.MiDlet.m).setCurrent(app.menu.game.CMidlet.canvas);
    }

    /** Input for the top layer. */
    public void update(int dt) {
        switch (top()) {
            case 3:
            case 9:
                if (SocialScreen.getInstance() != null) {
                    SocialScreen.getInstance().update(dt);
                }
                break;
            case 4:
                if (PopupMenu.getInstance() != null) {
                    PopupMenu.getInstance().handleInput(0);
                } else {
                    removeLayer(4);
                }
                break;
            case 5:
                if (ActionMenu.instance != null) {
                    ActionMenu.instance.handleKeyEvent(0);
                } else {
                    removeLayer(5);
                }
                break;
            case 7:
                ToastManager.getInstance().update();
                break;
            case 11:
                ChatManager.getInstance().update();
                break;
        }
    }

    /** Paints the open layers, bottom first; the menu screen is painted once. */
    public void paint(Graphics g) {
        boolean screenPainted = false;
        for (int i = 0; i < layers.size(); i++) {
            switch (((Byte) layers.elementAt(i)).byteValue()) {
                case 3:
                case 9:
                    if (!screenPainted && SocialScreen.getInstance() != null) {
                        SocialScreen.getInstance().paint(g);
                        screenPainted = true;
                    }
                    break;
                case 4:
                    if (PopupMenu.getInstance() != null) {
                        PopupMenu.getInstance().paint(g);
                    }
                    break;
                case 5:
                    if (ActionMenu.instance != null) {
                        ActionMenu.instance.paintMenu(g);
                    }
                    break;
                case 7:
                    ToastManager.getInstance().paint(g);
                    break;
                case 11:
                    ChatManager.getInstance().paint(g);
                    break;
            }
            NetworkManager.getInstance().resetClip();
        }
    }
}
