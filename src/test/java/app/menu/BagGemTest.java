package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Gems: 打孔 first asks the stand-in for the hole prices, then confirms (103) with the price of the
 * next hole, and the stand-in punches it for gold; 镶嵌 picks an empty hole (screen 11), then the gem
 * under the cursor in the special bag (screen 39), and the stand-in sets it in; 剥离 picks a hole with
 * a gem (screen 11) and the stand-in puts the gem back into the special bag.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BagGemTest {

    @Test
    public void aHoleIsPunchedAndAGemSetInIt() throws Exception {
        Host.enterMap("test01", "123456");
        Host.key(-6);
        Host.key('3');
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().bagItems != null, 3000));
        Host.key(-2);
        Host.key(-6);
        Host.key('3');
        assertTrue(Host.waitFor(() -> PendingAction.punchInfoLoaded, 3000));
        Host.key(-6);
        Host.key('3');
        assertTrue(((String) Host.field(ToastManager.getInstance(), "text")).indexOf("\u7b2c2\u5b54") >= 0);
        assertTrue(((String) Host.field(ToastManager.getInstance(), "text")).indexOf("\u91d1\u94b1200") >= 0);
        Host.key(-5);
        assertTrue(Host.waitFor(() -> ((Item) PendingAction.getInstance().bagItems.get(new Integer(0))).sockets.length == 2, 3000));
        assertEquals(4800, Account.gold);

        Host.key(-6);
        Host.key('4');
        assertEquals(11, SocialScreen.getInstance().mode);
        // The second hole is chosen; 返回 from the gem picker shows it marked, and 确定 takes it again.
        Host.key(-4);
        Host.key(-6);
        assertEquals(39, SocialScreen.getInstance().mode);
        assertTrue(Host.waitFor(() -> "\u7ea2\u5b9d\u77f3".equals(((Item) PendingAction.getInstance().bagItems.get(new Integer(0))).name), 3000));
        Host.key(-6);
        Host.key(-7);
        assertEquals(11, SocialScreen.getInstance().mode);
        assertEquals(1, SocialScreen.getInstance().bar.getIndex());
        // Taps pick a cell as the keys do: one with no open empty hole is refused, the hole is taken.
        Button2 bar = SocialScreen.getInstance().bar;
        Host.tap(bar.x + 24 * 4 + 12, bar.y + 12);
        Host.key(-6);
        assertEquals(11, SocialScreen.getInstance().mode);
        assertEquals("\u4ec5\u80fd\u5bf9\u5df2\u5f00\u542f\u4e14\u4e3a\u7a7a\u7684\u5b54\u4f4d\u8fdb\u884c\u9576\u5d4c\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Host.field(NetworkManager.getInstance(), "message"));
        Host.tap(bar.x + 24 + 12, bar.y + 12);
        Host.key(-6);
        assertEquals(39, SocialScreen.getInstance().mode);
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().bagItems.get(new Integer(0)) != null
                && "\u7ea2\u5b9d\u77f3".equals(((Item) PendingAction.getInstance().bagItems.get(new Integer(0))).name), 3000));
        // The prompt closes; the cursor goes right to 蓝宝石 (slot 2), and that gem is set.
        Host.key(-6);
        Host.key(-4);
        Host.key(-4);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> PendingAction.hasInlayStone, 3000));
        Host.key(-6);
        assertTrue(Host.waitFor(() -> "\u9576\u5d4c\u6210\u529f".equals(Host.field(NetworkManager.getInstance(), "message")), 3000));
        assertEquals(null, PendingAction.getInstance().bagItems.get(new Integer(2)));
        assertEquals(2, ((Item) PendingAction.getInstance().bagItems.get(new Integer(0))).count);
        Host.key(-7);
        Host.key(-7);
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 10 && ((Item) PendingAction.getInstance().bagItems.get(new Integer(0))).sockets.length == 2
                && ((Item) PendingAction.getInstance().bagItems.get(new Integer(0))).sockets[1] == 3, 3000));
    }

    @Test
    public void bTheGemIsStrippedBackToTheBag() throws Exception {
        Host.key(-2);
        Host.key(-6);
        Host.key('5');
        assertEquals(11, SocialScreen.getInstance().mode);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> "\u5265\u79bb\u6210\u529f".equals(Host.field(NetworkManager.getInstance(), "message")), 3000));
        assertEquals(1, ((Item) PendingAction.getInstance().bagItems.get(new Integer(0))).sockets[1]);
        Host.key(-7);
        for (int i = 0; i < 4; i++) {
            Host.key(-4);
        }
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 39 && PendingAction.getInstance().bagItems.get(new Integer(2)) != null
                && "\u84dd\u5b9d\u77f3".equals(((Item) PendingAction.getInstance().bagItems.get(new Integer(2))).name), 3000));
    }
}
