package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The settings grid (快捷 -> 系统, mode 60): the world chat row is switched off and saved; the
 * stand-in keeps the four chat channels, the ten values go to the record store, and the next
 * start reads them back; a tap beside a row's value changes that row; with world chat off and 聊天行数 2行 the stand-in delivers no world message
 * and the map shows the newest two chat lines, also after the next start.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {

    @Test
    public void aSwitchedOffRowIsSavedAndReadBack() throws Exception {
        Host.enterMap("test01", "123456");
        Host.key(-7);
        Host.key('0');
        assertEquals(60, SocialScreen.getInstance().mode);
        assertTrue(NetConfig.worldChatShown);
        Host.key(-2);
        Host.key(-4);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> "\u8bbe\u7f6e\u5df2\u4fdd\u5b58".equals(Host.field(NetworkManager.getInstance(), "message")), 3000));
        assertFalse(NetConfig.worldChatShown);
        assertTrue(NetConfig.raceChatShown);

        // the next start: the start values, then the saved ones from the record store
        NetConfig.worldChatShown = true;
        ChatEmojiData.cinitclone();
        assertFalse(NetConfig.worldChatShown);
    }

    // A tap on the scroll bar's lower half moves the cursor down a row as the down key does (the top half at the top
    // row leaves it); a tap on a row's right arrow changes that row's value, not the key cursor's row.
    @Test
    public void aTapBesideARowsValueChangesThatRow() throws Exception {
        Host.back();
        Host.key(-7);
        Host.key('0');
        SocialScreen s = SocialScreen.getInstance();
        assertTrue(Host.waitFor(() -> s.mode == 60 && s.rowsTop != 0, 3000));
        byte first = (Byte) Host.field(s, "displayEffectChoice");
        byte third = (Byte) Host.field(s, "areaChatChoice");
        Host.tap(NetworkManager.getInstance().scrollX, NetworkManager.getInstance().scrollTop);
        Host.tap(NetworkManager.getInstance().scrollX, NetworkManager.getInstance().scrollBottom - 2);
        assertEquals((byte) 1, Host.field(s, "focusColumn"));
        Host.tap(s.rightArrowX, 50 + 3 * ((Integer) Host.field(s, "rowGap") + GameConfig.fontHeight + 5) + 2);
        assertEquals(first, Host.field(s, "displayEffectChoice"));
        assertTrue(third != (Byte) Host.field(s, "areaChatChoice"));
        Host.key(-7);
    }

    // With world chat off the stand-in keeps world messages away; with 聊天行数 2行 the map shows two chat lines.
    @Test
    public void bTheChatRowsTakeEffect() throws Exception {
        for (int i = 0; i < 4 && !MessageBox.getInstance().isEmpty(); i++) {
            Host.key(-7);
        }
        // world chat is off since the first test; down to 聊天行数, left to 2行
        Host.key(-7);
        Host.key('0');
        for (int i = 0; i < 8; i++) {
            Host.key(-2);
        }
        Host.key(-3);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> NetConfig.chatRows == 2, 3000));
        Host.Player hunter = new Host.Player("player2", "654321", 1003);
        hunter.send(Actions.CHAT, "world", Byte.valueOf((byte) 1), "");
        for (int i = 0; i < 3; i++) {
            hunter.send(Actions.CHAT, "area" + i, Byte.valueOf((byte) 2), "");
        }
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().channel0Messages != null && PendingAction.getInstance().channel0Messages.size() == 3, 3000));
        assertEquals(null, PendingAction.getInstance().channel1Messages);
        // the map after the next start (the start values, then the saved ones): white chat text in the two rows
        // above the soft keys, none in the two above them
        Game.cinitclone();
        NetConfig.chatRows = 4;
        ChatEmojiData.cinitclone();
        int w = GameConfig.screenWidth;
        int h = GameConfig.screenHeight;
        javax.microedition.lcdui.Image map = javax.microedition.lcdui.Image.createImage(w, h);
        Scenes.getInstance().paint(map.getGraphics());
        int[] rgb = new int[w * h];
        map.getRGB(rgb, 0, w, 0, 0, w, h);
        int bottom = h - GameConfig.fontHeight - 8;
        assertTrue(whiteRows(rgb, w, bottom - 2 * GameConfig.fontHeight, bottom) > 0);
        assertEquals(0, whiteRows(rgb, w, bottom - 4 * GameConfig.fontHeight, bottom - 2 * GameConfig.fontHeight));
    }

    private static int whiteRows(int[] rgb, int w, int from, int to) {
        int rows = 0;
        for (int y = from; y < to; y++) {
            for (int x = 0; x < w; x++) {
                if ((rgb[y * w + x] & 0xFFFFFF) == 0xFFFFFF) {
                    rows++;
                    break;
                }
            }
        }
        return rows;
    }
}
