package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.UserInput;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Shops: the point shop (商城 -> 点数商店, buy one or many with points, confirm 109), the recharge service
 * (商城 -> 点数充值: the stand-in's payment service answers unpaid) and the bag expansion
 * (商城 -> 其它服务 -> 包裹扩容), the own stall (人物 -> 摆摊: rename, withdraw, open), against the
 * stand-in's shop state; and the point check refusing a purchase the points do not cover.
 * Opening the point shop writes its line to the debug log.
 */
public class ShopTest {

    @BeforeClass
    public static void enter() throws Exception {
        Host.enterMap("test01", "123456");
        Host.waitFor(() -> PendingAction.getInstance().pointShopItems != null, 5000);
    }

    @After
    public void leave() throws Exception {
        Host.back();
    }

    // The newest line of the debug log.
    private static LogEntry lastLog() throws Exception {
        java.lang.reflect.Field count = DebugLog.class.getDeclaredField("entryCount");
        java.lang.reflect.Field entries = DebugLog.class.getDeclaredField("entries");
        count.setAccessible(true);
        entries.setAccessible(true);
        LogEntry[] lines = (LogEntry[]) entries.get(DebugLog.getInstance());
        return lines[(((Integer) count.get(null)).intValue() - 1) % lines.length];
    }

    // 商城 -> 点数商店: the tab bar has the focus, down moves it into the goods grid.
    private static void openPointShop() throws Exception {
        Host.key(-6);
        Host.key('5');
        Host.key('1');
        assertEquals(-11, SocialScreen.getInstance().mode);
        assertTrue(lastLog().message.startsWith("8026\u6253\u5f00\u5546\u57ce\uff1a"));
        Host.key(-2);
    }

    // From the map or a screen: 背包, then its potions tab (小还丹 first).
    private void openPotions() throws Exception {
        leave();
        Host.key(-6);
        Host.key('3');
        Host.key(-4);
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 36 && PendingAction.getInstance().bagItems != null
                && PendingAction.getInstance().bagItems.get(new Integer(0)) != null
                && "\u5c0f\u8fd8\u4e39".equals(((Item) PendingAction.getInstance().bagItems.get(new Integer(0))).name), 3000));
    }

    @Test
    public void pointShopBuysOneAndMany() throws Exception {
        int points = GameConfig.points;
        openPointShop();
        // 购买单个 of the second goods (凝神丹, 40 points), confirm 109.
        Host.key(-4);
        Host.key(-6);
        Host.key(-6);
        assertTrue(MessageBox.getInstance().isOpen(7));
        Host.key(-6);
        assertTrue(Host.waitFor(() -> GameConfig.points == points - 40, 3000));
        assertEquals("\u6210\u529f\u8d2d\u4e701\u4e2a\u51dd\u795e\u4e39", Host.tip());
        // 购买多个 of the first (回春丹, 30 points): the count 2, then buy and confirm.
        Host.key(-3);
        Host.key(-6);
        Host.key(-2);
        Host.key(-6);
        Host.key('2');
        Host.key(-6);
        assertEquals(2, PendingAction.getInstance().buyCount);
        Host.key(-6);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> GameConfig.points == points - 100, 3000));
        assertEquals("\u6210\u529f\u8d2d\u4e702\u4e2a\u56de\u6625\u4e39", Host.tip());
        // 商城 -> 点数充值 -> 消费记录: one row a purchase, with its count and points.
        leave();
        Host.key(-6);
        Host.key('5');
        Host.key('2');
        Host.key('4');
        assertTrue(Host.waitFor(() -> tipHeight() > 2 * GameConfig.fontHeight, 2000));
        assertTrue(Host.tip(), Host.tip().endsWith("\u51dd\u795e\u4e39\u00d71\uff0c40\u70b9\n\u56de\u6625\u4e39\u00d72\uff0c60\u70b9"));
        // The goods are in the bag's potions tab, after 小还丹.
        openPotions();
        Item bought = (Item) PendingAction.getInstance().bagItems.get(new Integer(2));
        assertEquals("\u56de\u6625\u4e39", bought.name);
        assertEquals(2, bought.count);
    }

    @Test
    public void rechargeIsUnpaidAndTheBagExpandsForPoints() throws Exception {
        int points = GameConfig.points;
        Host.key(-6);
        Host.key('5');
        Host.key('2');
        assertTrue(Host.waitFor(() -> PopupMenu.getInstance() != null && PopupMenu.getInstance().menuType == -18, 3000));
        Host.key('1');
        Host.key('2');
        assertEquals(-16, SocialScreen.getInstance().mode);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> Host.tip() != null && Host.tip().startsWith("\u672a\u652f\u4ed8"), 3000));
        assertEquals(points, GameConfig.points);
        leave();

        Host.key(-6);
        Host.key('5');
        Host.key('3');
        Host.key('1');
        assertEquals(-15, SocialScreen.getInstance().mode);
        Host.key(-2);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> GameConfig.points == points - 30, 3000));
        // The list shows the next price; the potions bag has 6 more slots.
        assertTrue(Host.waitFor(() -> ((String[]) PendingAction.getInstance().cardOptions.elementAt(1))[0].endsWith(" 60\u70b9"), 3000));
        // 消费记录 has the expansion and its points
        leave();
        Host.key(-6);
        Host.key('5');
        Host.key('2');
        Host.key('4');
        assertTrue(Host.waitFor(() -> Host.tip() != null && Host.tip().contains("\u836f\u6c34\u5305\u88f9\u6269\u5bb96\u683c\uff0c30\u70b9"), 3000));
        openPotions();
        assertEquals(26, PendingAction.getInstance().bagSlotCount);
    }

    // 为他人充值: the confirm names the player and the payment goes out for them (still unpaid).
    @Test
    public void rechargeForAnotherPlayerNamesThem() throws Exception {
        Host.key(-6);
        Host.key('5');
        Host.key('2');
        assertTrue(Host.waitFor(() -> PopupMenu.getInstance() != null && PopupMenu.getInstance().menuType == -18, 3000));
        Host.key('2');
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 3000));
        TextForm form = (TextForm) Host.current();
        ((TextField) form.get(0)).setString("\u730e\u624b");
        UserInput.press(form, Host.OK);
        assertTrue(Host.waitFor(() -> Host.current() == app.menu.game.CMidlet.canvas, 3000));
        assertEquals(-24, SocialScreen.getInstance().mode);
        assertTrue(String.join("", SocialScreen.getInstance().wrappedLines).contains("\u786e\u5b9a\u4e3a\u730e\u624b\u5145\u503c"));
        Host.key(-6);
        Host.key('1');
        Host.key(-6);
        assertTrue(Host.waitFor(() -> Host.tip() != null && Host.tip().contains("\u4e3a\u730e\u624b\u5145\u503c\u7684"), 3000));
    }

    @Test
    public void ownStallIsRenamedWithdrawnAndOpened() throws Exception {
        Host.openStall("\u7384\u94c1\u91cd\u7532");
        assertEquals(2, PendingAction.getInstance().stallItems.size());
        // The stall grid's options, the sixth: 更改店名.
        Host.key(-6);
        for (int i = 0; i < 5; i++) {
            Host.key(-2);
        }
        Host.key(-6);
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 3000));
        TextForm form = (TextForm) Host.current();
        ((TextField) form.get(0)).setString("\u5251\u5ba2\u5c0f\u94fa");
        UserInput.press(form, Host.OK);
        assertEquals("\u5251\u5ba2\u5c0f\u94fa", SocialScreen.getInstance().shopName);
        Host.waitFor(() -> Host.current() == app.menu.game.CMidlet.canvas, 3000);

        // 撤销商品 takes the first goods off the stall; 开启商店 is then the first option of the empty slot.
        Host.key(-6);
        Host.key(-2);
        Host.key(-2);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().stallItems.size() == 1, 3000));
        Host.key(-6);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> Account.current.stallOpen, 3000));
        assertTrue(Host.tip(), Host.tip().startsWith("\u5546\u5e97\u300c\u5251\u5ba2\u5c0f\u94fa\u300d"));
    }

    // The height of the tip's box: its top and bottom border (0xD9B26F) in the middle column.
    private static int tipHeight() {
        int[] column = Host.pixels(GameConfig.screenWidth / 2, 0, 1, GameConfig.screenHeight);
        int top = -1;
        int bottom = -1;
        for (int y = 0; y < column.length; y++) {
            if (column[y] == 0xD9B26F) {
                top = top < 0 ? y : top;
                bottom = y;
            }
        }
        return bottom - top;
    }

    @Test
    public void pointsThatDoNotCoverThePriceAreRefused() throws Exception {
        int points = GameConfig.points;
        openPointShop();
        Host.key(-4);
        Host.key(-4);
        Host.key(-6);
        Host.key(-6);
        assertEquals("\u70b9\u6570\u4e0d\u8db3\uff0c\u8bf7\u5230\u5546\u57ce\u5145\u503c\uff0c\u53ef\u4eab\u66f4\u591a\u4f18\u60e0", Host.tip());
        Host.key(-7);
        Thread.sleep(300);
        assertEquals(points, GameConfig.points);
    }
}
