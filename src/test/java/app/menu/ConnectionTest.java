package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.menu.game.CMidlet;

import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.UserInput;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.GameServer;

/**
 * The connection's states as a user meets them, in order on one running program: logging in while
 * the server is down, then the server back up and handing the game to an HTTP game server.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConnectionTest {

    @Test
    public void aLoggingInWhileTheServerIsDownShowsItCannotConnect() throws Exception {
        TextForm form = Host.toLogin();
        Host.server.stop();
        ((TextField) form.get(0)).setString("test01");
        ((TextField) form.get(1)).setString("123456");
        UserInput.press(form, Host.OK);
        assertTrue(Host.waitFor(() -> MessageBox.getInstance().isOpen(7)
                && "\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668(1004)".equals(Host.field(ToastManager.getInstance(), "text")), 10000));
        assertEquals(4, LoginScreen.current().step);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> Game.getInstance().state == 0 && Host.current() instanceof TextForm, 5000));
    }

    @Test
    public void bTheLoginServerCanHandTheGameToAnHttpServer() throws Exception {
        int port = Host.server.getPort();
        Host.server = new GameServer(port, "stubs/server/seed.txt").start();
        Host.server.gameOverHttp = true;
        Host.enterMap("test01", "123456");
        assertEquals("\u5251\u5ba2", Account.current.name);
        Session session = ServerConnection.getInstance().currentSession;
        assertTrue(session instanceof HttpSession);
        assertEquals("127.0.0.1:" + port + "/game/0", session.host);
        // The heartbeat went out on entering, by HTTP too, and the game server answered it.
        assertTrue(Host.waitFor(() -> GameConfig.lastRecvTime > 0, 10000));
        assertTrue(Host.current() == CMidlet.canvas);
    }
}
