package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Quests: the log (主菜单 -> 任务) shows the role's accepted quests and the loop-quest counter the
 * stand-in sent when the role entered the game; 查看 shows a quest's detail (-127); a quest whose
 * objectives are done is finished with the reward item chosen on its row, and 放弃 gives one up
 * after its question; the reward's experience reaches the role's values and the chosen item, with
 * its seed values, its bag. Finishing without choosing the required reward, or into a full bag, is
 * refused. 传送 on an
 * accepted quest's detail takes the role to its map's point.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuestTest {

    private static final String WOLVES = "\u6e05\u9664\u91ce\u72fc";

    @Test
    public void aFinishWithoutTheRequiredRewardIsRefused() throws Exception {
        viewWolves();
        Host.key(-6);
        assertTrue(Host.waitFor(() -> "\u8bf7\u9009\u62e9\u5956\u52b1\u7269\u54c1".equals(Host.field(NetworkManager.getInstance(), "message")), 2000));
        assertEquals(-127, SocialScreen.getInstance().mode);
        assertEquals(5000, Account.gold);
    }

    @Test
    public void aTheQuestsTeleportTakesTheRoleToItsPoint() throws Exception {
        openLog();
        Host.key(-2);
        Host.key(-6);
        Host.key('1');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == -127 && SocialScreen.getInstance().wrappedLines != null, 3000));
        assertEquals("\u9001\u4fe1", ((Character) PendingAction.getInstance().characterList.elementAt(0)).title);
        // 传送 (left soft) to the quest map's first point
        Host.key(-6);
        assertTrue(Host.waitFor(() -> Account.current.x == 550 && Account.current.y == 1240 && Game.getInstance().state == 3, 3000));
        assertEquals("\u5df2\u5230\u8fbe\u4e3b\u57ce", Host.field(NetworkManager.getInstance(), "message"));
    }

    @Test
    public void bAQuestIsFinishedWithItsRewardAndAnotherAbandoned() throws Exception {
        viewWolves();
        String text = join(SocialScreen.getInstance().wrappedLines);
        assertTrue(text, text.indexOf("\u51fb\u8d25\u91ce\u72fc(10/10)[\u7ec8]") != -1);
        assertTrue(text, text.indexOf("\u91d1\u94b1 300") != -1);
        assertTrue(text, text.indexOf("\u94c1\u5251") != -1);
        // the reward row is painted: its first cell's frame
        Button2 row = PendingAction.getInstance().secondaryButton;
        assertTrue(Host.waitFor(() -> Host.pixels(row.x + 1, row.y + 3, 1, 1)[0] == 0x7C3F2C, 3000));

        // Down moves the focus from the text to the reward row; its first item is chosen. With no free
        // cell in the equipment bag (its 17 empty ones taken away) the finish is refused and the quest stays.
        int[] added = (int[]) Host.field(((java.util.Hashtable) Host.field(Host.field(Host.server, "inventory"), "holdings")).get(1001), "added");
        added[1] = -17;
        Host.key(-2);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> "\u80cc\u5305\u5df2\u6ee1\uff0c\u8bf7\u6574\u7406\u80cc\u5305\u540e\u518d\u5b8c\u6210\u4efb\u52a1".equals(Host.tip()), 3000));
        assertEquals(5000, Account.gold);
        added[1] = 0;
        viewWolves();
        Host.key(-2);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> Account.gold == 5300, 3000));
        assertEquals("\u5b8c\u6210\u4efb\u52a1\uff1a\u6e05\u9664\u91ce\u72fc\uff0c\u83b7\u5f97\u91d1\u94b1300 \u7ecf\u9a8c500 \u94c1\u5251", Host.field(NetworkManager.getInstance(), "message"));
        assertEquals(1, PendingAction.getInstance().quests.size());
        assertTrue(Host.waitFor(() -> Config.player.exp == 2000, 3000));

        // 送信 is left: 放弃, then OK on the question.
        openLog();
        assertEquals("\u9001\u4fe1", ((Quest) PendingAction.getInstance().quests.elementAt(0)).name);
        Host.key(-6);
        Host.key('2');
        Host.key(-6);
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().quests.isEmpty(), 3000));
        assertEquals(0, SocialScreen.getInstance().itemCount2);
        assertEquals(1, PendingAction.getInstance().loopTaskDone);
        assertEquals(2, PendingAction.getInstance().loopTaskTotal);
        // 背包: the sword lies in the first free cell of the equipment bag
        Host.back();
        Host.key(-6);
        Host.key('3');
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().bagItems != null && PendingAction.getInstance().bagItems.get(new Integer(3)) != null, 3000));
        assertEquals("\u94c1\u5251", ((Item) PendingAction.getInstance().bagItems.get(new Integer(3))).name);
        // with the values of the seed's 铁剑 (a weapon of level 5)
        assertEquals(5, ((Item) PendingAction.getInstance().bagItems.get(new Integer(3))).requiredLevel);
    }

    // The log, then 查看 on its first row (清除野狼, objectives done, one reward item to choose).
    private static void viewWolves() throws Exception {
        openLog();
        assertEquals(2, SocialScreen.getInstance().itemCount2);
        assertEquals(WOLVES, ((Quest) PendingAction.getInstance().quests.elementAt(0)).name);
        Host.key(-6);
        Host.key('1');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == -127 && SocialScreen.getInstance().wrappedLines != null, 3000));
        assertEquals(WOLVES, ((Character) PendingAction.getInstance().characterList.elementAt(0)).title);
    }

    // 主菜单 -> 任务 (7), as test01's first role, from the map.
    private static void openLog() throws Exception {
        if (Game.getInstance().state != 3) {
            Host.enterMap("test01", "123456");
        }
        for (int i = 0; i < 5 && !MessageBox.getInstance().isEmpty(); i++) {
            Host.key(-7);
        }
        assertTrue(Host.waitFor(() -> Host.current() == app.menu.game.CMidlet.canvas && MessageBox.getInstance().isEmpty(), 3000));
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().quests != null, 3000));
        Host.key(-6);
        Host.key('7');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 63, 3000));
    }

    private static String join(String[] lines) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            sb.append(lines[i]);
        }
        return sb.toString();
    }
}
