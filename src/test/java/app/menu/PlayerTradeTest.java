package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Player trade (mode 9): player2 invites the role, the offers menu (-3) accepts it (respondOffer),
 * the trade panel opens; the role puts up a bag item and gold, player2 a stack of potions, both
 * lock and confirm, and the goods and gold change hands. 确定交易 before 锁定交易 is refused; 查看属性's
 * popup closes back to the panel; the right soft key cancels the trade (TRADE action 6) for both.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayerTradeTest {

    // player2 invites the role (TRADE action 1); the role accepts in the offers menu.
    private static Host.Player tradeWithPlayer2() throws Exception {
        if (Game.getInstance().state != 3) {
            Host.enterMap("test01", "123456");
        }
        for (int i = 0; i < 5 && !MessageBox.getInstance().isEmpty(); i++) {
            Host.key(-7);
        }
        Host.Player partner = new Host.Player("player2", "654321", 1003);
        partner.send(Actions.TRADE, Byte.valueOf((byte) 1), Integer.valueOf(1001));
        assertTrue(Host.waitFor(() -> ActionMenu.instance != null && ActionMenu.instance.commandType == -3, 3000));
        assertEquals("\u730e\u624b\u9080\u8bf7\u4f60\u4ea4\u6613", Host.tip());
        Host.key('1');
        assertTrue(Host.waitFor(() -> ToastManager.getInstance().trading && PendingAction.getInstance().bagSlotCount > 0, 3000));
        assertEquals(1003, PendingAction.getInstance().tradePartnerId);
        return partner;
    }

    @Test
    public void aGoodsAndGoldChangeHands() throws Exception {
        Host.Player partner = tradeWithPlayer2();
        ToastManager trade = ToastManager.getInstance();
        // the bag's third slot (木法杖), 操作 -> 添加物品
        Host.key(-4);
        Host.key(-4);
        Host.key(-6);
        Host.key('2');
        assertEquals("\u6728\u6cd5\u6756", ((Item) PendingAction.getInstance().tradeItems.get(new Integer(0))).name);
        // up to the own offer, 撤销物品; down twice to the bag again, 添加物品
        Host.key(-1);
        Host.key(-6);
        Host.key('2');
        assertEquals(null, PendingAction.getInstance().tradeItems);
        Host.key(-2);
        Host.key(-2);
        Host.key(-6);
        Host.key('2');
        assertEquals(1, PendingAction.getInstance().tradeItems.size());
        // 输入金币: 1 0 0 -> 100
        Host.key(-6);
        Host.key('3');
        Host.key('1');
        Host.key('0');
        Host.key('0');
        Host.key(-6);
        assertTrue(Host.waitFor(() -> trade.tradeGold == 100, 3000));
        // player2 puts up 2 of his 3 金创药 (int mode, int id, short slot, short count) and locks
        partner.send(Actions.TRADE_ADD, Integer.valueOf(0), Integer.valueOf(9), Byte.valueOf((byte) 0), Byte.valueOf((byte) 0),
                Byte.valueOf((byte) 0), Byte.valueOf((byte) 2));
        partner.send(Actions.TRADE_LOCK);
        assertTrue(Host.waitFor(() -> trade.partnerLocked && PendingAction.getInstance().partnerTradeItems.size() == 1, 3000));
        assertEquals(2, ((Item) PendingAction.getInstance().partnerTradeItems.get(new Integer(0))).count);
        // 锁定交易, 确定交易, then player2 confirms
        Host.key(-6);
        Host.key('4');
        Host.key(-6);
        Host.key('5');
        partner.send(Actions.TRADE, Byte.valueOf((byte) 5), Integer.valueOf(1001));
        assertTrue(Host.waitFor(() -> !trade.trading && MessageBox.getInstance().isEmpty(), 3000));
        assertEquals("\u4ea4\u6613\u6210\u529f", Host.field(NetworkManager.getInstance(), "message"));
        assertEquals(4900, Account.gold);
        java.io.DataInputStream end = partner.read(Actions.TRADE_END);
        end.readByte();
        end.readUTF();
        assertEquals(9100, end.readInt());
        // player2's equipment bag now holds the 木法杖
        partner.send(Actions.BAG_EQUIPMENT, Byte.valueOf((byte) 1), Byte.valueOf((byte) 0), Integer.valueOf(0));
        byte[] page = new byte[4096];
        int n = partner.read(Actions.BAG_EQUIPMENT).read(page);
        assertTrue(new String(page, 0, n, "UTF-8").contains("\u6728\u6cd5\u6756"));
    }

    @Test
    public void bConfirmingBeforeLockingIsRefusedAndTheRightSoftKeyCancels() throws Exception {
        Host.Player partner = tradeWithPlayer2();
        // the bag's first slot holds an item: 查看属性 添加物品 输入金币 锁定交易 确定交易
        Host.key(-6);
        Host.key('5');
        assertTrue(Host.waitFor(() -> "\u8bf7\u5148\u9501\u5b9a\u4ea4\u6613".equals(Host.field(NetworkManager.getInstance(), "message")), 3000));
        assertTrue(ToastManager.getInstance().trading);
        // 查看属性 opens the item's popup over the panel; its 返回 closes it, the trade stays open
        Host.key(-6);
        Host.key('1');
        assertTrue(DetailPopup.getInstance() != null);
        Host.key(-7);
        assertTrue(DetailPopup.getInstance() == null && ToastManager.getInstance().trading && MessageBox.getInstance().top() == 7);
        Host.key(-7);
        assertTrue(Host.waitFor(() -> !ToastManager.getInstance().trading && MessageBox.getInstance().isEmpty(), 3000));
        assertEquals("\u4ea4\u6613\u5df2\u53d6\u6d88", Host.tip());
        java.io.DataInputStream end = partner.read(Actions.TRADE_END);
        assertEquals(1, end.readByte());
        assertEquals("\u5251\u5ba2\u53d6\u6d88\u4e86\u4ea4\u6613", end.readUTF());
    }
}
