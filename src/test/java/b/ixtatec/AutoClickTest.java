package b.ixtatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.menu.Host;
import app.menu.PopupMenu;
import app.menu.game.CMidlet;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

/** The toggle key on the game canvas: auto-click presses the listed keys in the game, in turn. */
public class AutoClickTest {
    
    @Test
    public void theToggleKeyStartsAndStopsAutoClick() throws Exception {
        Host.enterMap("test01", "123456");
        MiDlet m = MiDlet.m;
        m.setkey.setString("35");
        m.notifyChoice.setSelectedIndex(1, true);
        // The left soft key once (it opens the main menu), then the down key every turn.
        m.tfkey.setString("-6:100,-2:0");
        m.tfdur.setString("300");
        CMidlet.canvas.keyPressed(35);
        assertTrue(CMidlet.canvas.auto);
        assertTrue(Host.waitFor(() -> Host.current() instanceof Alert && "Bật auto".equals(((Alert) Host.current()).getString()), 5000));
        assertTrue(Host.waitFor(() -> PopupMenu.getInstance() != null && PopupMenu.getInstance().selectedIndex >= 2, 10000));
        
        CMidlet.canvas.keyPressed(35);
        assertFalse(CMidlet.canvas.auto);
        assertTrue(Host.waitFor(() -> "Tắt auto".equals(((Alert) Host.current()).getString()), 5000));
        Thread.sleep(400);
        int selected = PopupMenu.getInstance().selectedIndex;
        Thread.sleep(1000);
        assertEquals(selected, PopupMenu.getInstance().selectedIndex);
    }
}
