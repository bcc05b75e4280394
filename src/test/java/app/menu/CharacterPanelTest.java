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
        Host.enterMap("test01", "123456");
        assertTrue(Host.waitFor(() -> Config.player.maxHp == 1000, 3000));
        Host.key(-7);
        Host.key('5');
        assertEquals(-7, SocialScreen.getInstance().mode);
        String text = (String) Host.field(SocialScreen.getInstance(), "hintText");
        assertTrue(text, text.indexOf("\u751f\u547d\uff1a820/1000") >= 0);
        Host.key(-4);
        Host.key(-4);
        Host.key(-4);
        assertEquals(3, SocialScreen.getInstance().tabIndex2);
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().buffList != null && PendingAction.getInstance().buffList.size() == 2, 3000));
        AttributeEntry buff = (AttributeEntry) PendingAction.getInstance().buffList.elementAt(0);
        assertEquals("\u795e\u529b\u795d\u798f", buff.name);
        assertEquals(1800, buff.value);
        AttributeEntry debuff = (AttributeEntry) PendingAction.getInstance().buffList.elementAt(1);
        assertEquals(2, debuff.kind);
        assertEquals(45, debuff.value);
    }
}
