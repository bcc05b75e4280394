package app.menu;

import app.menu.game.CMidlet;

import b.ixtatec.MiDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.UserInput;

import org.microemu.app.Headless;

import server.GameServer;

/**
 * Runs the program as a user does, once per test class: the game server stand-in on a free port
 * of this machine (Login-Address points the client at it), then CMidlet in MicroEmulator's
 * headless host (record stores in memory). Keys go to the game canvas.
 */
public final class Host {
    
    public static final String OK = "\u786e\u5b9a";
    
    public static GameServer server;
    
    public static synchronized MiDlet start() throws Exception {
        if (server == null) {
            server = new GameServer(0, "stubs/server/seed.txt").start();
            System.setProperty("Login-Address", "127.0.0.1:" + server.getPort());
            System.setProperty("java.awt.headless", "true");
            Thread host = new Thread() {
                public void run() {
                    Headless.main(new String[] { "--appclassloader", "system", "app.menu.game.CMidlet" });
                }
            };
            host.setDaemon(true);
            host.start();
        }
        waitFor(() -> MiDlet.m != null && CMidlet.canvas != null && current() != null, 20000);
        return MiDlet.m;
    }
    
    /** Leaves the add-on's settings form (Cancel) and waits for the game's login form. */
    public static TextForm toLogin() throws Exception {
        MiDlet m = start();
        if (current() == m.f) {
            m.commandAction(m.cancel, m.f);
        }
        waitFor(() -> current() instanceof TextForm && ((TextForm) current()).size() > 1, 10000);
        return (TextForm) current();
    }
    
    /** Logs in through form 22 as a user types it; an account with a role enters the map. */
    public static void login(String account, String password) throws Exception {
        TextForm form = toLogin();
        ((TextField) form.get(0)).setString(account);
        ((TextField) form.get(1)).setString(password);
        UserInput.press(form, OK);
    }
    
    public static void enterMap(String account, String password) throws Exception {
        login(account, password);
        waitFor(() -> Game.getInstance().state == 3 && current() == CMidlet.canvas, 10000);
    }
    
    public static Displayable current() {
        return MiDlet.m == null ? null : Display.getDisplay(MiDlet.m).getCurrent();
    }
    
    /** A key pressed and released on the game canvas, with a few frames after each. */
    public static void key(int keyCode) throws Exception {
        CMidlet.canvas.keyPressed(keyCode);
        Thread.sleep(150);
        CMidlet.canvas.keyReleased(keyCode);
        Thread.sleep(250);
    }
    
    // Waits until the condition holds, or the time is up.
    public static boolean waitFor(Condition condition, long millis) throws Exception {
        long until = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > until) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }
    
    public interface Condition {
        boolean holds() throws Exception;
    }
}
