package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Another player's stall (-72): the player chosen on the map opens the stall he put on sale
 * (打开商店 in the map-player menu); 购买物品 and its gold confirm (121) buy the goods, which go into
 * the buyer's bag of their kind; the seller of a stall's goods is told and gets their price.
 */
public class StallTradeTest {

    @Test
    public void anotherPlayersStallIsOpenedAndBoughtFrom() throws Exception {
        Host.enterMap("test01", "123456");
        for (int i = 0; i < 5 && !MessageBox.getInstance().isEmpty(); i++) {
            Host.key(-7);
        }
        Host.Player seller = new Host.Player("player2", "654321", 1003);
        seller.send(Actions.STALL_OPEN);
        assertTrue(Host.waitFor(() -> Scenes.getInstance().players.size() == 1, 3000));
        // 包裹扩容 of the equipment bag (50 of the role's 200 points): 6 more cells
        Actions.getInstance().selectServer((byte) 0, (byte) 1);
        assertTrue(Host.waitFor(() -> GameConfig.points == 150, 3000));
        Host.key(-1);
        Host.key(-5);
        Host.key('1');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == -72 && PendingAction.getInstance().shopItems != null, 3000));
        // the grid has the stall's cells (the buyer never opened his own stall page)
        assertEquals(8, SocialScreen.getInstance().cursor.getCount());
        // the bag half shows the buyer's own bag (its cells, the strip's first tab), not the stall's goods
        assertEquals(26, PendingAction.getInstance().bagList.getCount());
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().bagItems != null && PendingAction.getInstance().bagItems.get(new Integer(0)) != null
                && "\u7384\u94c1\u91cd\u7532".equals(((Item) PendingAction.getInstance().bagItems.get(new Integer(0))).name), 3000));
        // down to the strip, right to 材料, back up to the stall's first cell
        for (int i = 0; i < 8 && SocialScreen.getInstance().tabIndex != 1; i++) {
            Host.key(-2);
        }
        Host.key(-4);
        Host.key(-4);
        Host.key(-1);
        for (int i = 0; i < 8 && SocialScreen.getInstance().cursor.getRow() > 0; i++) {
            Host.key(-1);
        }
        int gold = Account.gold;
        Host.key(-6);
        Host.key('1');
        assertTrue(Host.waitFor(() -> MessageBox.getInstance().isOpen(7), 3000));
        Host.key(-6);
        assertTrue(Host.waitFor(() -> "\u8d2d\u4e70\u4e862\u4e2a\u72fc\u7259".equals(Host.field(NetworkManager.getInstance(), "message")), 3000));
        assertEquals(gold - 80, Account.gold);
        assertTrue(PendingAction.getInstance().shopItems.isEmpty());
        // the 狼牙 lie in the buyer's materials bag, shown in the bag half
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().bagItems != null && PendingAction.getInstance().bagItems.get(new Integer(0)) != null
                && "\u72fc\u7259".equals(((Item) PendingAction.getInstance().bagItems.get(new Integer(0))).name), 3000));
        // the role's own stall opened (开启商店), the other player buys its 铁矿石: the role is told and has the gold
        Host.openStall("\u7384\u94c1\u91cd\u7532");
        Host.key(-6);
        Host.key(-2);
        Host.key(-2);
        Host.key(-2);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> Account.current.stallOpen, 3000));
        seller.send(Actions.NPC_SHOP_OPEN, Integer.valueOf(1001));
        seller.send(Actions.STALL_BUY, Integer.valueOf(0), Integer.valueOf(701));
        // his open stall drops the sold 铁矿石
        assertTrue(Host.waitFor(() -> Account.gold == gold - 80 + 50 && !PendingAction.getInstance().stallItems.containsKey(new Integer(0)), 3000));
        assertEquals("\u730e\u624b\u8d2d\u4e70\u4e86\u4f60\u768410\u4e2a\u94c1\u77ff\u77f3\uff0c\u83b7\u5f9750\u91d1\u5e01", Host.tip());
    }
}
