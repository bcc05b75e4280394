package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

/**
 * Team: the role's team (seed) invites another player (邀请组队), who refuses (the role is told) and
 * then accepts in his offers list; the members are told when one joins or leaves. Of two invitations
 * waiting, 接受 answers the one shown, and the other is shown after the answer's message.
 */
public class TeamTest {

    @Test
    public void anInviteeRefusesThenJoinsAndTheMembersAreTold() throws Exception {
        Host.enterMap("test01", "123456");
        Host.Player hunter = new Host.Player("player2", "654321", 1003);
        Actions.getInstance().inviteToTeam("\u730e\u624b");
        assertEquals("\u5251\u5ba2\u9080\u8bf7\u4f60\u7ec4\u961f", hunter.answer(0));
        assertTrue(Host.waitFor(() -> "\u730e\u624b\u62d2\u7edd\u4e86\u4f60\u7684\u7ec4\u961f\u9080\u8bf7".equals(Host.tip()), 3000));
        assertEquals(5, PendingAction.getInstance().teamMembers.size());
        Actions.getInstance().inviteToTeam("\u730e\u624b");
        hunter.answer(1);
        DataInputStream told = hunter.read(Actions.TEAM_INVITE);
        assertEquals(0, told.readByte());
        assertEquals("\u730e\u624b\u52a0\u5165\u4e86\u961f\u4f0d", told.readUTF());
        assertEquals(1, told.readByte());
        assertEquals(6, told.readByte());
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().teamMembers.size() == 6
                && "\u730e\u624b\u52a0\u5165\u4e86\u961f\u4f0d".equals(Host.tip()), 3000));
        hunter.send(Actions.TEAM_LEAVE);
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().teamMembers.size() == 5
                && "\u730e\u624b\u79bb\u5f00\u4e86\u961f\u4f0d".equals(Host.tip()), 3000));
        // no team, two invitations waiting (拜师, then 组队): 接受 answers the one on screen; its message (剑客加入了队伍) stays, then the other is shown again
        Actions.getInstance().leaveTeam();
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().teamMembers == null, 3000));
        hunter.send(Actions.MENTOR, Byte.valueOf((byte) 2), Integer.valueOf(1001));
        assertTrue(Host.waitFor(() -> "\u730e\u624b\u8981\u62dc\u4f60\u4e3a\u5e08".equals(Host.tip()), 3000));
        hunter.send(Actions.TEAM_INVITE, "\u5251\u5ba2");
        assertTrue(Host.waitFor(() -> "\u730e\u624b\u9080\u8bf7\u4f60\u7ec4\u961f".equals(Host.tip()), 3000));
        Host.key('1');
        assertTrue(Host.waitFor(() -> Account.instance.teamRole == 1 && "\u5251\u5ba2\u52a0\u5165\u4e86\u961f\u4f0d".equals(Host.tip()), 3000));
        long until = (Long) Host.field(NetworkManager.getInstance(), "messageUntil");
        assertTrue(Host.waitFor(() -> "\u730e\u624b\u8981\u62dc\u4f60\u4e3a\u5e08".equals(Host.tip()), 4000));
        assertTrue("shown again only once the message is gone", System.currentTimeMillis() > until);
        assertEquals(-3, ActionMenu.instance.commandType);
    }
}
