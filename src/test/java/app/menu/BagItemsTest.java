package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The potions tab of the bag: moving to it requests that bag; 使用 has the stand-in use one of the
 * stack, 丢弃 asks (confirm 123) and the stand-in drops the item.
 */
public class BagItemsTest {

    @Test
    public void aPotionIsUsedThenDiscarded() throws Exception {
        Host.enterMap("test01", "123456");
        Host.key(-6);
        Host.key('3');
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().bagItems != null, 3000));
        Host.key(-4);
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 36 && PendingAction.getInstance().bagItems != null
                && PendingAction.getInstance().bagItems.size() == 1, 3000));
        Item potion = (Item) PendingAction.getInstance().bagItems.get(new Integer(0));
        assertEquals("\u5c0f\u8fd8\u4e39", potion.name);
        assertEquals(5, potion.count);
        Host.key(-2);
        Host.key(-6);
        Config.player.spouse = "";
        Host.key('2');
        assertTrue(Host.waitFor(() -> ((Item) PendingAction.getInstance().bagItems.get(new Integer(0))).count == 4, 3000));
        // 小还丹 恢复200点生命: 820 of 1000 becomes 1000; the role's ties follow the values.
        assertTrue(Host.waitFor(() -> Config.player.hp == 1000 && "\u7d2b\u8431".equals(Config.player.spouse), 3000));
        Host.key(-6);
        Host.key('4');
        assertEquals("\u4e22\u5f03 \u5c0f\u8fd8\u4e39 \uff1f", Host.field(ToastManager.getInstance(), "text"));
        Host.key(-5);
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().bagItems.isEmpty(), 3000));
        assertNull(PendingAction.getInstance().bagItems.get(new Integer(0)));
        assertEquals("\u4e22\u5f03\u4e86\u5c0f\u8fd8\u4e39", Host.field(NetworkManager.getInstance(), "message"));
    }
}
