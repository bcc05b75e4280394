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
        if (current() == m.settingsForm) {
            m.commandAction(m.cancel, m.settingsForm);
        }
        // The form is shown before its commands and listener are added: wait for them too.
        waitFor(() -> current() instanceof TextForm && ((TextForm) current()).size() > 1
                && UserInput.commands(current()).size() > 1, 10000);
        Thread.sleep(50);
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
        org.junit.Assert.assertTrue(waitFor(() -> Game.getInstance().state == 3 && current() == CMidlet.canvas, 10000));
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
    
    /** A tap on the game canvas (pressed and released at x, y), as the window hands it on. */
    public static void tap(int x, int y) throws Exception {
        for (String name : new String[] { "pointerPressed", "pointerReleased" }) {
            java.lang.reflect.Method m = javax.microedition.lcdui.Canvas.class.getDeclaredMethod(name, int.class, int.class);
            m.setAccessible(true);
            m.invoke(CMidlet.canvas, x, y);
            Thread.sleep(200);
        }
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
    
    /** The RGB pixels of the box x, y, w, h in the last frame the headless display painted. */
    public static int[] pixels(int x, int y, int w, int h) {
        int[] rgb = new int[w * h];
        ((org.microemu.device.j2se.J2SEDeviceDisplay) org.microemu.device.DeviceFactory.getDevice().getDeviceDisplay())
                .getDisplayImage().getRGB(rgb, 0, w, x, y, w, h);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }

    /** A private field as the screen shows it, e.g. field(NetworkManager.getInstance(), "message"). */
    public static Object field(Object target, String name) throws Exception {
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** The short message on screen (NetworkManager's message). */
    public static String tip() throws Exception {
        return (String) field(NetworkManager.getInstance(), "message");
    }

    /** Back to the map: the right soft key until no screen or menu is open. */
    public static void back() throws Exception {
        for (int i = 0; i < 8 && (MessageBox.getInstance().isOpen(3) || MessageBox.getInstance().isOpen(4)); i++) {
            key(-7);
        }
    }

    // From the map or a screen: 人物 -> 摆摊 (its bag half loads the strip's tab: first slot named `first`), then up over
    // the tab strip to the stall grid.
    public static void openStall(String first) throws Exception {
        back();
        key(-6);
        key('1');
        key('3');
        org.junit.Assert.assertTrue(waitFor(() -> SocialScreen.getInstance().mode == -35, 3000));
        org.junit.Assert.assertTrue(waitFor(() -> PendingAction.getInstance().bagItems != null
                && PendingAction.getInstance().bagItems.get(new Integer(0)) != null
                && first.equals(((Item) PendingAction.getInstance().bagItems.get(new Integer(0))).name), 3000));
        key(-1);
        key(-1);
    }

    /**
     * Another player on the stand-in: a plain socket speaking the frame format (u2 length, u2
     * opcode, body), logged in and in the game with the account's role roleId.
     */
    public static final class Player {
        private final java.net.Socket socket;
        private final java.io.DataInputStream in;

        public Player(String account, String password, int roleId) throws Exception {
            socket = new java.net.Socket("127.0.0.1", server.getPort());
            socket.setSoTimeout(8000);
            in = new java.io.DataInputStream(socket.getInputStream());
            send(Actions.LOGIN, account, password, Byte.valueOf((byte) 1));
            read(Actions.LOGIN);
            send(Actions.ENTER_GAME, Integer.valueOf(roleId));
            read(Actions.ENTER_GAME);
        }

        /** A request: Strings as UTF, Bytes as bytes, Integers as ints. */
        public void send(short opcode, Object... args) throws Exception {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
            out.writeShort(0);
            out.writeShort(opcode);
            for (Object a : args) {
                if (a instanceof String) {
                    out.writeUTF((String) a);
                } else if (a instanceof Byte) {
                    out.writeByte((Byte) a);
                } else {
                    out.writeInt((Integer) a);
                }
            }
            byte[] frame = bytes.toByteArray();
            frame[0] = (byte) (frame.length >> 8);
            frame[1] = (byte) frame.length;
            socket.getOutputStream().write(frame);
        }

        /** The next invitation of the offers list (TRADE_OFFER) answered, 1 接受 or 0 拒绝; its text. */
        public String answer(int accept) throws Exception {
            java.io.DataInputStream offer = read(Actions.TRADE_OFFER);
            short id = offer.readShort();
            String text = offer.readUTF();
            send(Actions.OFFER_RESPONSE, Byte.valueOf((byte) (id >> 8)), Byte.valueOf((byte) id), Byte.valueOf((byte) accept));
            return text;
        }

        /** The body of the next frame with that opcode (frames of other opcodes are skipped). */
        public java.io.DataInputStream read(short opcode) throws Exception {
            while (true) {
                byte[] frame = new byte[in.readUnsignedShort() - 2];
                in.readFully(frame);
                if ((short) (((frame[0] & 0xff) << 8) | (frame[1] & 0xff)) == opcode) {
                    return new java.io.DataInputStream(new java.io.ByteArrayInputStream(frame, 2, frame.length - 2));
                }
            }
        }
    }
}
