package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.menu.game.CMidlet;

import org.junit.Test;

/** The start: the add-on's settings, then the login form, then the map of a seed account's role. */
public class StartTest {
    
    @Test
    public void aSeedAccountLogsInAndEntersTheMap() throws Exception {
        Host.enterMap("test01", "123456");
        assertEquals(3, Game.getInstance().state);
        assertTrue(Host.current() == CMidlet.canvas);
        assertEquals("\u5251\u5ba2", Account.current.name);
    }
}
