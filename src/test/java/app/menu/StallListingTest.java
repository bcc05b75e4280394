package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The own stall's goods (人物 -> 摆摊, screen -35): 商品上架 puts a bag stack on the stall (count, then
 * total price; kept on the client until 开启商店 sends the goods and the stand-in takes them out of the
 * bag), 更改价格 changes the price of stall goods (the stand-in keeps it when the stall opens), and a
 * full stall refuses more goods.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StallListingTest {

    @BeforeClass
    public static void enter() throws Exception {
        Host.enterMap("test01", "123456");
    }

    private static Item goods(int slot) {
        return (Item) PendingAction.getInstance().stallItems.get(new Integer(slot));
    }

    // Down from the stall grid until the focus is on the tab strip (1) or the bag grid (2).
    private static void down(int focus) throws Exception {
        for (int i = 0; i < 12 && SocialScreen.getInstance().tabIndex != focus; i++) {
            Host.key(-2);
        }
    }

    // 开启商店 from the options (the `row`th), then 关闭商店 (the only option of an open stall).
    private static void openAndClose(int row) throws Exception {
        Host.key(-6);
        for (int i = 0; i < row; i++) {
            Host.key(-2);
        }
        Host.key(-6);
        assertTrue(Host.waitFor(() -> Account.current.stallOpen, 3000));
        String opened = Host.tip();
        Host.key(-6);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> "\u5546\u5e97\u5df2\u5173\u95ed".equals(Host.tip()), 3000));
        assertTrue(opened, opened.endsWith("\u51fa\u552e3\u79cd\u5546\u54c1"));
    }

    @Test
    public void aBagStackIsPutOnTheStallAndSoldWhenItOpens() throws Exception {
        Host.openStall("\u7384\u94c1\u91cd\u7532");
        // Down to the tab strip, right to 药水, down into the bag grid: 小还丹 x5.
        down(1);
        Host.key(-4);
        assertTrue(Host.waitFor(() -> "\u5c0f\u8fd8\u4e39".equals(((Item) PendingAction.getInstance().bagItems.get(new Integer(0))).name), 3000));
        Host.key(-2);
        // 商品上架: count 3, then the total price 90.
        Host.key(-6);
        Host.key(-2);
        Host.key(-6);
        Host.key('3');
        Host.key(-6);
        Host.key('9');
        Host.key('0');
        Host.key(-6);
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().stallItems.size() == 3, 3000));
        assertEquals("\u5c0f\u8fd8\u4e39", goods(2).name);
        assertEquals(3, goods(2).count);
        assertEquals(90, goods(2).price);
        assertTrue(goods(2).localOnly);
        openAndClose(2);
        // The stand-in took the three out of the bag: two are left on the 药水 tab.
        Host.openStall("\u7384\u94c1\u91cd\u7532");
        down(1);
        Host.key(-4);
        assertTrue(Host.waitFor(() -> ((Item) PendingAction.getInstance().bagItems.get(new Integer(0))).count == 2, 3000));
        assertEquals(90, goods(2).price);
    }

    @Test
    public void bThePriceOfStallGoodsIsChanged() throws Exception {
        Host.openStall("\u7384\u94c1\u91cd\u7532");
        // On the stall grid (铁矿石 at 50), 更改价格 to 45.
        Host.key(-6);
        Host.key(-2);
        Host.key(-6);
        Host.key('4');
        Host.key('5');
        Host.key(-6);
        assertTrue(Host.waitFor(() -> goods(0).price == 45, 3000));
        openAndClose(3);
        Host.openStall("\u7384\u94c1\u91cd\u7532");
        assertEquals(45, goods(0).price);
    }

    @Test
    public void cAFullStallTakesNoMoreGoods() throws Exception {
        Host.openStall("\u7384\u94c1\u91cd\u7532");
        // Three goods on the stall, room for eight: five more single items (玄铁重甲) at price 1 fill it.
        down(2);
        for (int i = 0; i < 5; i++) {
            Host.key(-6);
            Host.key(-2);
            Host.key(-6);
            Host.key('1');
            Host.key(-6);
        }
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().stallItems.size() == 8, 3000));
        Host.key(-6);
        Host.key(-2);
        Host.key(-6);
        assertEquals("\u65e0\u6cd5\u518d\u6dfb\u52a0\u7269\u54c1", Host.tip());
        assertEquals(8, PendingAction.getInstance().stallItems.size());
    }
}
