package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.menu.game.CMidlet;

import b.ixtatec.MiDlet;

import org.junit.Test;

/**
 * Static's clearing and re-initialisation through lib.Stack: leaving the program (destroyApp)
 * resets every registered class's statics, and Static.cinitclones fills them again with their
 * start values.
 */
public class StaticResetTest {

    @Test
    public void exitClearsTheStaticsAndCinitclonesRefillsThem() throws Exception {
        Host.enterMap("test01", "123456");
        assertEquals(200, GameConfig.points);
        String upload = GameConfig.uploadUrl;
        // The main menu's labels are in use (their class has registered with Static).
        Host.key(-6);
        assertEquals("\u70b9\u6570\u5546\u5e97", MenuText.shopMenuNames[0]);

        MiDlet.m.destroyApp(true);
        assertNull(MiDlet.m);
        assertNull(CMidlet.canvas);
        assertNull(MenuText.shopMenuNames);
        assertNull(GameConfig.uploadUrl);
        assertNull(PendingAction.propTabLabels);
        assertEquals(0, GameConfig.points);

        new Static().cinitclones();
        assertEquals("\u70b9\u6570\u5546\u5e97", MenuText.shopMenuNames[0]);
        assertEquals(upload, GameConfig.uploadUrl);
        assertEquals(2, GameConfig.channelId);
        
        // Started again, the program shows the add-on's settings, then its login, and plays on.
        new CMidlet().startApp();
        Host.enterMap("test01", "123456");
        assertEquals(3, Game.getInstance().state);
    }
}
