package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Rankings: 人物 -> 排行 asks for the ranking lists (popup -15); choosing one asks for its rows,
 * which the stand-in computes from its characters (screen -51). A row's 按职业 option asks for the
 * same ranking of one profession. Adding oneself as a friend from a row is refused.
 */
public class RankingTest {

    @Test
    public void theLevelRankingListsTheCharactersAndFiltersByProfession() throws Exception {
        openLevelRanking();
        assertEquals("\u540d\u6b21", PendingAction.getInstance().columnTitles[0]);
        assertEquals("\u7b49\u7ea7", PendingAction.getInstance().columnTitles[3]);
        assertEquals(4, PendingAction.getInstance().rankRows.size());
        Frame first = (Frame) PendingAction.getInstance().rankRows.elementAt(0);
        assertEquals("\u730e\u624b", first.text);
        assertEquals(20, first.points);
        assertEquals(1, first.rank);

        Host.key(-6);
        Host.key('3');
        Host.key('1');
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().rankRows.size() == 1, 3000));
        Frame only = (Frame) PendingAction.getInstance().rankRows.elementAt(0);
        assertEquals("\u5251\u5ba2", only.text);
        assertEquals("\u5251\u58eb", only.owner);
        assertEquals(-51, SocialScreen.getInstance().mode);
    }

    @Test
    public void addingOneselfAsAFriendIsRefused() throws Exception {
        openLevelRanking();
        Host.key(-2);
        assertEquals("\u5251\u5ba2", ((Frame) PendingAction.getInstance().playerList.elementAt(SocialScreen.getInstance().getSelectedIndex())).name);
        Host.key(-6);
        Host.key('1');
        assertTrue(Host.waitFor(() -> "\u4e0d\u80fd\u52a0\u81ea\u5df1\u4e3a\u597d\u53cb".equals(Host.field(NetworkManager.getInstance(), "message")), 2000));
    }

    @Test
    public void theLastColumnIsDrawnAtTheRightOfItsRows() throws Exception {
        openLevelRanking();
        // 等级, right-aligned in the last quarter of the rows: black text pixels there.
        int x = GameConfig.screenWidth * 3 / 4 + 4;
        assertTrue(Host.waitFor(() -> java.util.Arrays.stream(Host.pixels(x, 38 + GameConfig.fontHeight + 5,
                GameConfig.screenWidth - 14 - x, 4 * GameConfig.fontHeight)).filter(p -> p == 0).count() > 0, 3000));
    }

    // 人物 (1) -> 排行 (4) -> 等级 (1), as test01's first role.
    private static void openLevelRanking() throws Exception {
        if (Game.getInstance().state != 3) {
            Host.enterMap("test01", "123456");
        }
        for (int i = 0; i < 5 && !MessageBox.getInstance().isEmpty(); i++) {
            Host.key(-7);
        }
        assertTrue(Host.waitFor(() -> Host.current() == app.menu.game.CMidlet.canvas && MessageBox.getInstance().isEmpty(), 3000));
        PendingAction.getInstance().rankRows = null;
        Host.key(-6);
        Host.key('1');
        Host.key('4');
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().rankingNames != null, 3000));
        assertEquals("\u7b49\u7ea7", PendingAction.getInstance().rankingNames[0]);
        Host.key('1');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == -51 && PendingAction.getInstance().rankRows != null, 3000));
    }
}
