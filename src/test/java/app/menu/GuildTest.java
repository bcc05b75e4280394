package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Guild: 社交 -> 帮派 asks for the member list of the role's guild (its name came with entering the
 * game) and the stand-in answers from its guilds; the leader promotes a member through 帮派管理 and
 * the confirm, and the list comes back with the new rank. An upgrade the leader cannot pay for is
 * refused with the stand-in's message.
 */
public class GuildTest {

    @Test
    public void theLeaderPromotesAMember() throws Exception {
        openGuild();
        assertEquals(2, PendingAction.getInstance().listItems.size());
        Frame hunter = (Frame) PendingAction.getInstance().listItems.elementAt(1);
        assertEquals("\u730e\u624b", hunter.text);
        assertEquals("\u5e2e\u4f17", SocialScreen.getInstance().getRoleTitle(hunter));

        Host.key(-2);
        Host.key(-6);
        Host.key('5');
        Host.key('1');
        assertTrue(Host.waitFor(() -> MessageBox.getInstance().isOpen(7), 2000));
        Host.key(-6);
        assertTrue(Host.waitFor(() -> ((Frame) PendingAction.getInstance().listItems.elementAt(1)).rank == 2, 3000));
        assertEquals("\u526f\u5e2e\u4e3b", SocialScreen.getInstance().getRoleTitle((Frame) PendingAction.getInstance().listItems.elementAt(1)));
        assertEquals("\u730e\u624b\u5df2\u6210\u4e3a\u526f\u5e2e\u4e3b", Host.field(NetworkManager.getInstance(), "message"));
        assertEquals(34, SocialScreen.getInstance().mode);
    }

    @Test
    public void anUpgradeWithoutTheGoldIsRefused() throws Exception {
        openGuild();
        Host.key(-6);
        Host.key('2');
        Host.key('1');
        assertTrue(Host.waitFor(() -> MessageBox.getInstance().isOpen(7), 2000));
        Host.key(-6);
        assertTrue(Host.waitFor(() -> "\u91d1\u5e01\u4e0d\u8db3\uff0c\u5347\u7ea7\u9700\u8981100000\u91d1\u5e01".equals(Host.field(NetworkManager.getInstance(), "message")), 3000));
        assertEquals(1, Account.current.guildLevel);
    }

    // test01's first role leads the seed guild 龙腾; 社交 (4) -> 帮派 (6) opens its member list.
    private static void openGuild() throws Exception {
        if (Game.getInstance().state != 3) {
            Host.enterMap("test01", "123456");
        }
        // Back out of what the other test left open (screen, then the menus), to the map.
        for (int i = 0; i < 5 && !MessageBox.getInstance().isEmpty(); i++) {
            Host.key(-7);
        }
        assertTrue(Host.waitFor(() -> Host.current() == app.menu.game.CMidlet.canvas && MessageBox.getInstance().isEmpty(), 3000));
        assertTrue(Host.waitFor(() -> "\u9f99\u817e".equals(Account.current.guildName), 3000));
        assertEquals(3, Account.current.guildRank);
        Host.key(-6);
        Host.key('4');
        Host.key('6');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 34 && PendingAction.getInstance().listItems != null, 3000));
    }
}
