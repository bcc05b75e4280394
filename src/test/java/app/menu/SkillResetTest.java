package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 洗点 on the skill page asks (confirm 61); the stand-in takes every skill back to level 0 and returns its points. */
public class SkillResetTest {

    @Test
    public void theSkillPointsAreReset() throws Exception {
        Host.enterMap("test01", "123456");
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().skillList != null, 3000));
        Host.key(-7);
        Host.key('4');
        Host.key(-6);
        Host.key('4');
        assertEquals("\u786e\u5b9a\u8981\u4f7f\u7528\u5417\uff1f", Host.field(ToastManager.getInstance(), "text"));
        Host.key(-5);
        // 破军斩 level 1 x 1 point, 铁骨 level 2 x 1 point, back to the 3 points left
        assertTrue(Host.waitFor(() -> Account.current.skillPoints == 6, 3000));
        assertEquals(0, ((Product) PendingAction.getInstance().skillList.elementAt(0)).level);
        assertEquals(0, ((Product) PendingAction.getInstance().secondSkillList.elementAt(0)).level);
        assertEquals(0, ((Skill) PendingAction.getInstance().activeSkills.elementAt(0)).count);
    }
}
