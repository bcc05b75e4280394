package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

/**
 * Guild: 社交 -> 帮派 asks for the member list of the role's guild (its name came with entering the
 * game) and the stand-in answers from its guilds; the leader promotes a member through 帮派管理 and
 * the confirm, and the list comes back with the new rank. A kicked member's guild name is cleared;
 * an invited one refuses (the leader is told) or accepts (he is a member with the guild's name).
 * An upgrade the leader cannot pay for is refused with the stand-in's message.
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
    public void aKickedMemberIsToldAndAnInviteeRefusesThenJoins() throws Exception {
        openGuild();
        Host.Player hunter = new Host.Player("player2", "654321", 1003);
        assertEquals("\u9f99\u817e", hunter.read(Actions.GUILD_INFO).readUTF());
        // kick 猎手: his guild name is cleared
        Actions.getInstance().guildRequest((byte) 5, (byte) 0, 1003);
        DataInputStream info = hunter.read(Actions.GUILD_INFO);
        assertEquals("", info.readUTF());
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().listItems.size() == 1, 3000));
        // 邀请入帮: 拒绝 tells the leader, 接受 makes him a member with the guild's name
        Actions.getInstance().inviteToGuild("\u730e\u624b");
        // the leader's own answer first (the stand-in pushes the offer before it)
        assertTrue(Host.waitFor(() -> "\u5df2\u5411\u730e\u624b\u53d1\u51fa\u5e2e\u6d3e\u9080\u8bf7".equals(Host.tip()), 3000));
        assertEquals("\u5251\u5ba2\u9080\u8bf7\u4f60\u52a0\u5165\u9f99\u817e", hunter.answer(0));
        assertTrue(Host.waitFor(() -> "\u730e\u624b\u62d2\u7edd\u4e86\u4f60\u7684\u5e2e\u6d3e\u9080\u8bf7".equals(Host.tip()), 3000));
        Actions.getInstance().inviteToGuild("\u730e\u624b");
        hunter.answer(1);
        assertEquals("\u9f99\u817e", hunter.read(Actions.GUILD_INFO).readUTF());
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().listItems.size() == 2
                && "\u730e\u624b\u52a0\u5165\u4e86\u9f99\u817e".equals(Host.tip()), 3000));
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
