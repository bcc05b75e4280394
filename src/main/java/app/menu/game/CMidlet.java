package app.menu.game;

import app.menu.GameConfig;
import app.menu.ServerConnection;
import app.menu.Static;

import b.ixtatec.MiDlet;

/**
 * The MIDlet the phone starts: the auto-click add-on (MiDlet) wrapped around the game. It creates
 * the game canvas and its loop, and shows the add-on's settings form over the canvas first; Save or
 * Cancel there returns to the game. Static reaches it under index 37.
 */
public class CMidlet extends MiDlet {
    
    public static CCanvas canvas;
    
    public void startApp() {
        // startApp runs again after a pause; only the first call builds the game.
        if (canvas == null) {
            canvas = new CCanvas(this);
            // Refills the statics that an earlier instance's destroyApp cleared, after the canvas
            // has set the screen size that the layouts are computed from.
            new Static().cinitclones();
            // The list screens page as many rows as fit between their title (42 px) and the page
            // line.
            GameConfig.mountSlot = (byte) ((GameConfig.screenHeight - 30 - GameConfig.fontHeight - 10 - 42) / GameConfig.fontHeight);
            new Thread(canvas).start();
            showSetting(canvas);
        }
    }
    
    public void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.running = false;
        }
        if (ServerConnection.instance != null && ServerConnection.instance.currentSession != null) {
            ServerConnection.instance.close();
        }
        new Static().clears();
    }
    
    static {
        Static.regClass(37);
        cinitclone();
    }
    
    public static void cinitclone() {
    }
    
    public static void clears() {
        canvas = null;
    }
}
