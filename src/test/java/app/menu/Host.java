package app.menu;

import b.ixtatec.MiDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet suite once per test run in MicroEmulator's headless host (record stores in
 * memory), as the phone starts it, and waits for what the tests look at.
 */
public final class Host {
    
    private static boolean started;
    
    public static synchronized MiDlet start() throws Exception {
        if (!started) {
            started = true;
            System.setProperty("java.awt.headless", "true");
            Thread host = new Thread() {
                public void run() {
                    Headless.main(new String[] { "--appclassloader", "system", "app.menu.game.CMidlet" });
                }
            };
            host.setDaemon(true);
            host.start();
        }
        long until = System.currentTimeMillis() + 20000;
        while ((MiDlet.m == null || Display.getDisplay(MiDlet.m).getCurrent() == null) && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        return MiDlet.m;
    }
    
    public static Displayable current() {
        return Display.getDisplay(MiDlet.m).getCurrent();
    }
    
    // Waits until the display shows what the condition asks for, or the time is up.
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
