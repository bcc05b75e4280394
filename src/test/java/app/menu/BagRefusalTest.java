/*
 * Enters the map, opens the bag, moves right to bag cell 1 and picks 装备 from its action menu; the
 * test checks the refusal message and that the bag and the equipment stay unchanged.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The bag refuses to equip an item above the role's level, before anything is sent. */
public class BagRefusalTest {

    @Test
    public void anItemAboveTheRolesLevelIsRefused() throws Exception {
        Host.enterMap("test01", "123456");
        Host.key(-6);
        Host.key('3');
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().bagItems != null, 3000));
        Host.key(-2);
        Host.key(-4);
        Host.key(-6);
        Host.key('2');
        assertEquals("\u4f60\u7684\u7b49\u7ea7\u4e0d\u591f", Host.field(NetworkManager.getInstance(), "message"));
        // The half-second wait gives any server reply time to arrive, so the unchanged cell and
        // the single worn item show that nothing was sent.
        Thread.sleep(500);
        assertEquals("\u70c8\u7130\u5251", ((Item) PendingAction.getInstance().bagItems.get(new Integer(1))).name);
        assertEquals(1, PendingAction.getInstance().equipment.size());
    }
}
