package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The skill page refuses an upgrade that costs more skill points than the role has, before anything is sent. */
public class SkillRefusalTest {

    @Test
    public void anUpgradeAboveTheSkillPointsIsRefused() throws Exception {
        Host.enterMap("test01", "123456");
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().skillList != null, 3000));
        Host.key(-7);
        Host.key('4');
        Host.key(-2);
        assertEquals(1, SocialScreen.getInstance().getSelectedIndex());
        Host.key(-6);
        Host.key('2');
        Host.key(-6);
        assertEquals("\u6240\u9700\u6280\u80fd\u70b9\u4e0d\u8db3", Host.field(NetworkManager.getInstance(), "message"));
        Thread.sleep(500);
        assertEquals(0, ((Product) PendingAction.getInstance().skillList.elementAt(1)).level);
        assertEquals(3, Account.current.skillPoints);
    }
}
