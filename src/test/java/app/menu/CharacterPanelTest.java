package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The character panel (快捷 -> 属性, mode -7): the role's values, sent by the stand-in on entering
 * the game, fill the first tab; each tab change asks for them again, and the fourth tab lists the
 * buffs and debuffs with their times.
 */
public class CharacterPanelTest {

    @Test
    public void thePanelShowsTheRolesValuesAndBuffs() throws Exception {
        inMap();
        assertTrue(Host.waitFor(() -> Config.player.maxHp == 1000, 3000));
        Host.key(-7);
        Host.key('5');
        assertEquals(-7, SocialScreen.getInstance().mode);
        String text = (String) Host.field(SocialScreen.getInstance(), "hintText");
        assertTrue(text, text.indexOf("\u751f\u547d\uff1a820/1000") >= 0);
        // the guild (GUILD_INFO) and the spouse (the values' ties) of the own role
        assertTrue(text, text.indexOf("\u5e2e\u6d3e\uff1a\u9f99\u817e") >= 0 && text.indexOf("\u914d\u5076\uff1a\u7d2b\u8431") >= 0);
        Host.key(-4);
        // the text box shows the tab's own text (力：...)
        Object box = Host.field(SocialScreen.getInstance(), "animator");
        assertTrue(((String[]) Host.field(box, "lines"))[0].startsWith("\u529b"));
        Host.key(-4);
        Host.key(-4);
        assertEquals(3, SocialScreen.getInstance().tabIndex2);
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().buffList != null && PendingAction.getInstance().buffList.size() == 2, 3000));
        AttributeEntry buff = (AttributeEntry) PendingAction.getInstance().buffList.elementAt(0);
        assertEquals("\u795e\u529b\u795d\u798f", buff.name);
        // milliseconds, as the row shows them in seconds
        assertEquals(1800000, buff.value);
        AttributeEntry debuff = (AttributeEntry) PendingAction.getInstance().buffList.elementAt(1);
        assertEquals(2, debuff.kind);
        assertEquals(45000, debuff.value);
    }

    // Taps: the scroll bar's lower half scrolls the text a line, and on 状态 a row is selected where it is drawn.
    @Test
    public void tapsScrollTheTextAndSelectARow() throws Exception {
        inMap();
        Host.key(-6);
        Host.key('1');
        Host.key('1');
        assertEquals(-7, SocialScreen.getInstance().mode);
        Object box = Host.field(SocialScreen.getInstance(), "animator");
        int right = (Integer) Host.field(box, "x") + (Integer) Host.field(box, "width") - ScrollBar.width;
        Host.tap(right, (Integer) Host.field(box, "y") + (Integer) Host.field(box, "height") - 2);
        assertEquals(1, Host.field(box, "top"));
        short[] tabs = SocialScreen.getInstance().menu.getBounds();
        Host.tap(tabs[0] + tabs[2] * 7 / 8, tabs[1] + tabs[3] / 2);
        assertEquals(3, SocialScreen.getInstance().tabIndex2);
        int top = (Integer) Host.field(SocialScreen.getInstance(), "requiredHeight");
        Host.tap(20, top + GameConfig.fontHeight + 2);
        assertEquals(1, SocialScreen.getInstance().getSelectedIndex());
        // a second tap on the row shows its detail (中毒); up selects the row above, and 查看 shows that one
        Host.tap(20, top + GameConfig.fontHeight + 2);
        assertTrue(((String) Host.field(DetailPopup.getInstance(), "text")).startsWith("\u4e2d\u6bd2"));
        Host.key(-7);
        Host.key(-1);
        assertEquals(0, SocialScreen.getInstance().getSelectedIndex());
        Host.key(-6);
        assertTrue(((String) Host.field(DetailPopup.getInstance(), "text")).startsWith("\u795e\u529b\u795d\u798f"));
        Host.key(-7);
    }

    private static void inMap() throws Exception {
        if (Game.getInstance().state != 3) {
            Host.enterMap("test01", "123456");
        }
        assertTrue(Host.waitFor(() -> Config.player.maxHp == 1000, 3000));
        Host.back();
    }
}
