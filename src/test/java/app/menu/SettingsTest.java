package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The settings grid (快捷 -> 系统, mode 60): the world chat row is switched off and saved; the
 * stand-in keeps the four chat channels, the ten values go to the record store, and the next
 * start reads them back.
 */
public class SettingsTest {

    @Test
    public void aSwitchedOffRowIsSavedAndReadBack() throws Exception {
        Host.enterMap("test01", "123456");
        Host.key(-7);
        Host.key('0');
        assertEquals(60, SocialScreen.getInstance().mode);
        assertTrue(NetConfig.renameVisible);
        Host.key(-2);
        Host.key(-4);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> "\u8bbe\u7f6e\u5df2\u4fdd\u5b58".equals(Host.field(NetworkManager.getInstance(), "message")), 3000));
        assertFalse(NetConfig.renameVisible);
        assertTrue(NetConfig.addBlacklistVisible);

        // the next start: the start values, then the saved ones from the record store
        NetConfig.renameVisible = true;
        ChatEmojiData.cinitclone();
        assertFalse(NetConfig.renameVisible);
    }
}
