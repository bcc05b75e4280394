package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 查看属性 on a bag item without a description opens the detail popup waiting, asks the stand-in
 * for the item's text (Game.requestItemDetail), and the answer fills the popup and the item.
 */
public class BagDetailTest {

    @Test
    public void anItemsDetailComesFromTheServer() throws Exception {
        Host.enterMap("test01", "123456");
        Host.key(-6);
        Host.key('3');
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().bagItems != null, 3000));
        Item armour = (Item) PendingAction.getInstance().bagItems.get(new Integer(0));
        assertEquals("", armour.description);
        Host.key(-2);
        Host.key(-6);
        Host.key('1');
        assertTrue(Host.waitFor(() -> armour.description.length() > 0, 3000));
        assertEquals("\u91cd\u7532\n\u9700\u8981\u7b49\u7ea7\uff1a10\n\u5b54\u4f4d\uff1a1\n\u88c5\u5907\u540e\u7ed1\u5b9a", armour.description);
        assertEquals(armour.description, Host.field(DetailPopup.getInstance(), "text"));
    }
}
