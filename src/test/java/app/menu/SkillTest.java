package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Skills: the stand-in sends the role's skills on entering the game; 战技 from the quick menu shows
 * them (mode 61), 技能升级 shows the level page, and its confirm (toast 19) has the stand-in raise
 * the skill for its points and gold.
 */
public class SkillTest {

    @Test
    public void aSkillIsUpgradedForItsPointsAndGold() throws Exception {
        Host.enterMap("test01", "123456");
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().skillList != null, 3000));
        Host.key(-7);
        Host.key('4');
        assertEquals(61, SocialScreen.getInstance().mode);
        assertEquals("\u7834\u519b\u65a9", ((Skill) PendingAction.getInstance().activeSkills.elementAt(0)).name);
        Host.key(-6);
        Host.key('2');
        assertTrue(SocialScreen.getInstance().visible);
        Host.key(-6);
        Host.key(-5);
        assertTrue(Host.waitFor(() -> ((Product) PendingAction.getInstance().skillList.elementAt(0)).level == 2, 3000));
        assertEquals(2, Account.current.skillPoints);
        assertEquals(4900, Account.gold);
        assertEquals((short) 2, ((Skill) PendingAction.getInstance().activeSkills.elementAt(0)).count);
    }
}
