package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The map's NPCs and players: up / down choose one of those near the role (the list the stand-in
 * sends), fire opens its menu. 交谈 with an NPC opens its dialog; its quest option shows the quest
 * (-127), which is accepted there. 交易 with a player the stand-in lists near invites him (its near is the client's reach).
 * 买卖物品 (by fire, or a tap on its row and a second tap) opens the NPC's shop (-39): 购买 and its confirm buy the goods for gold, 出售 sells a bag item.
 * 主菜单 地图 opens the map menu (-4): 查看 shows the map, 世界地图 its world where a map is chosen
 * and entered; 查找NPC lists a map's NPCs, and 寻路 to one of another map takes the role there.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NpcTest {

    @Test
    public void aQuestIsAcceptedFromAnNpcsDialog() throws Exception {
        Host.enterMap("test01", "123456");
        assertTrue(Host.waitFor(() -> Scenes.getInstance().npcs.size() == 2 && PendingAction.getInstance().quests != null, 10000));
        Host.key(-2);
        assertEquals("\u6751\u957f", ((NpcData) NetworkManager.getInstance().selectedEntity).name);
        Host.key(-5);
        Host.key('1');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 1 && SocialScreen.getInstance().itemNames != null, 3000));
        assertEquals("\u6bcf\u65e5\u5de1\u903b", SocialScreen.getInstance().itemNames[0]);

        Host.key(-6);
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == -127 && SocialScreen.getInstance().wrappedLines != null, 3000));
        // back to the dialog, and the quest again
        Host.key(-7);
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 1, 3000));
        Host.key(-6);
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == -127 && SocialScreen.getInstance().wrappedLines != null, 3000));
        Host.key(-6);
        assertTrue(Host.waitFor(() -> "\u63a5\u53d7\u4efb\u52a1\uff1a\u6bcf\u65e5\u5de1\u903b".equals(Host.field(NetworkManager.getInstance(), "message")), 3000));
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().quests.size() == 3, 3000));
        assertEquals("\u6bcf\u65e5\u5de1\u903b", ((Quest) PendingAction.getInstance().quests.elementAt(2)).name);
    }

    @Test
    public void bTradingWithAPlayerListedNearInvitesHim() throws Exception {
        if (Game.getInstance().state != 3) {
            Host.enterMap("test01", "123456");
        }
        for (int i = 0; i < 5 && !MessageBox.getInstance().isEmpty(); i++) {
            Host.key(-7);
        }
        Host.Player hunter = new Host.Player("player2", "654321", 1003);
        assertTrue(Host.waitFor(() -> Scenes.getInstance().players.size() == 1, 3000));
        Host.key(-1);
        assertEquals("\u730e\u624b", ((RoleInfo) NetworkManager.getInstance().selectedEntity).name);
        Host.key(-5);
        Host.key('4');
        java.io.DataInputStream offer = hunter.read(Actions.TRADE_OFFER);
        offer.readShort();
        assertEquals("\u5251\u5ba2\u9080\u8bf7\u4f60\u4ea4\u6613", offer.readUTF());
        assertTrue(MessageBox.getInstance().isEmpty());
    }

    @Test
    public void dGoodsAreBoughtInAnNpcsShop() throws Exception {
        talkToTheVillageChief();
        Host.key(-2);
        Host.key(-2);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == -39, 3000));
        int gold = Account.gold;
        Host.key(-6);
        Host.key('1');
        assertTrue(Host.waitFor(() -> MessageBox.getInstance().isOpen(7), 3000));
        Host.key(-6);
        assertTrue(Host.waitFor(() -> "\u8d2d\u4e70\u4e861\u4e2a\u91d1\u521b\u836f".equals(Host.field(NetworkManager.getInstance(), "message")), 3000));
        assertEquals(gold - 50, Account.gold);
        assertTrue(Host.waitFor(() -> ((java.util.Hashtable) PendingAction.getInstance().tabItems.get("\u836f\u6c34")).size() == 2, 3000));

        // 出售: to the goods grid's last cell (down to the last row, then right), down to the bag tabs (药水 shows its
        // own items, then back to 装备), down into the bag.
        for (int i = 0, at = -1; i < 8 && PendingAction.getInstance().subMenu.getIndex() != at; i++) {
            at = PendingAction.getInstance().subMenu.getIndex();
            Host.key(-2);
        }
        for (int i = 0; i < 12 && PendingAction.getInstance().subMenu.getIndex() != PendingAction.getInstance().subMenu.getCount() - 1; i++) {
            Host.key(-4);
        }
        Host.key(-2);
        Host.key(-4);
        assertTrue(Host.waitFor(() -> Host.field(PendingAction.getInstance().popupMenu, "items") == PendingAction.getInstance().tabItems.get("\u836f\u6c34"), 3000));
        Host.key(-3);
        Host.key(-2);
        assertTrue(PendingAction.getInstance().popupMenu.isActive());
        Host.key(-6);
        Host.key('1');
        assertTrue(Host.waitFor(() -> MessageBox.getInstance().isOpen(7), 3000));
        Host.key(-6);
        assertTrue(Host.waitFor(() -> "\u51fa\u552e\u4e861\u4e2a\u7384\u94c1\u91cd\u7532".equals(Host.field(NetworkManager.getInstance(), "message")), 3000));
        assertEquals(gold - 49, Account.gold);

        // Back leaves the shop for the NPC's dialog.
        Host.key(-7);
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 1 && "\u6bcf\u65e5\u5de1\u903b".equals(SocialScreen.getInstance().itemNames[0]), 3000));
    }

    @Test
    public void eAnNpcsDialogShowsItsWordsAndUpMovesItsCursor() throws Exception {
        talkToTheVillageChief();
        // The words the painter draws, on the light panel (dark text), above the options.
        assertEquals("\u5e74\u8f7b\u4eba\uff0c\u4e3b\u57ce\u6700\u8fd1\u4e0d\u592a\u5e73\u3002", String.join("", SocialScreen.getInstance().wrappedLines));
        assertTrue(Host.waitFor(() -> (Host.pixels(8, GameConfig.screenHeight / 2, 1, 1)[0] & 0xFF) > 0x80, 3000));
        Host.key(-2);
        Host.key(-1);
        assertEquals(0, SocialScreen.getInstance().getSelectedIndex());
    }

    // A tap on a dialog row selects it; a second tap on it opens it, as fire does.
    @Test
    public void eTheDialogsRowTappedTwiceOpensTheShop() throws Exception {
        talkToTheVillageChief();
        int y = (Integer) Host.field(SocialScreen.getInstance(), "listTop") + 2 * GameConfig.fontHeight + 2;
        Host.tap(20, y);
        assertEquals(2, SocialScreen.getInstance().getSelectedIndex());
        Host.tap(20, y);
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == -39, 3000));
    }

    @Test
    public void fTheMapPlayerMenuScrollsPastItsEighthRow() throws Exception {
        for (int i = 0; i < 5 && !MessageBox.getInstance().isEmpty(); i++) {
            Host.key(-7);
        }
        new Host.Player("player2", "654321", 1003);
        assertTrue(Host.waitFor(() -> Scenes.getInstance().players.size() == 1 && MessageBox.getInstance().isEmpty(), 3000));
        NetworkManager.getInstance().selectedEntity = null;
        Host.key(-1);
        Host.key(-5);
        // Nine rows down from the first of eleven: the highlight stays on the last row drawn (8), the rows move up two.
        for (int i = 0; i < 9; i++) {
            Host.key(-2);
        }
        assertEquals(7, ActionMenu.instance.selectedIndex);
        assertEquals(Byte.valueOf((byte) 2), Host.field(ActionMenu.instance, "pageOffset"));
        Host.key(-7);
    }

    // From the map (entered as test01 if need be): 村长, 交谈, and its dialog (1).
    private static void talkToTheVillageChief() throws Exception {
        if (Game.getInstance().state != 3) {
            Host.enterMap("test01", "123456");
        }
        for (int i = 0; i < 5 && !MessageBox.getInstance().isEmpty(); i++) {
            Host.key(-7);
        }
        assertTrue(Host.waitFor(() -> Scenes.getInstance().npcs.size() == 2 && MessageBox.getInstance().isEmpty(), 3000));
        NetworkManager.getInstance().selectedEntity = null;
        Host.key(-2);
        Host.key(-5);
        Host.key('1');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 1 && SocialScreen.getInstance().itemNames != null, 3000));
    }

    // 主菜单 -> 地图 (6), then the map menu's entry (digit), from the bare map.
    private static void mapMenu(char entry) throws Exception {
        for (int i = 0; i < 5 && !MessageBox.getInstance().isEmpty(); i++) {
            Host.key(-7);
        }
        assertTrue(Host.waitFor(() -> MessageBox.getInstance().isEmpty() && Game.getInstance().state == 3, 3000));
        Host.key(-6);
        Host.key('6');
        Host.key(entry);
    }

    @Test
    public void gTheMapMenuShowsTheMapAndEntersOneChosenOnTheWorldMap() throws Exception {
        mapMenu('1');
        assertTrue(Host.waitFor(() -> DetailPopup.getInstance() != null
                && ((String) Host.field(DetailPopup.getInstance(), "text")).indexOf("\u90ae\u4ef6\u7ba1\u7406\u5458") != -1, 3000));
        mapMenu('4');
        assertTrue(Host.waitFor(() -> Game.getInstance().state == 4 && Game.getInstance().worldMap != null, 3000));
        assertEquals(3, Game.getInstance().worldMap.size());
        Host.key(-4);
        Host.key(-5);
        Host.key('2');
        assertTrue(Host.waitFor(() -> GameConfig.mapId == 2 && MapInfo.getInstance().mapType == 3 && Game.getInstance().state == 3
                && Scenes.getInstance().npcs.size() == 1, 3000));
        assertEquals("\u836f\u5a46\u5a46", ((NpcData) Scenes.getInstance().npcs.elementAt(0)).name);
    }

    @Test
    public void hTheWayToAnNpcOfAnotherMapLeadsThere() throws Exception {
        mapMenu('4');
        assertTrue(Host.waitFor(() -> Game.getInstance().state == 4, 3000));
        Host.key(-3);
        assertEquals(1, Game.getInstance().selectedMapId);
        Host.key(-5);
        Host.key('3');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == -91 && PendingAction.getInstance().npcList.size() == 3, 3000));
        assertEquals("\u6751\u957f", PendingAction.getInstance().npcList.elementAt(0));
        Host.key(-6);
        assertTrue(Host.waitFor(() -> GameConfig.mapId == 1 && Account.current.x < 550 && Account.current.y < 1240, 3000));
    }
}
