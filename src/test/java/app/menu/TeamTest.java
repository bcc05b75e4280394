package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

/**
 * Team: the role's team (seed) takes in another player (邀请组队); the members are told when one
 * leaves or joins.
 */
public class TeamTest {

    @Test
    public void theMembersAreToldOfALeaveAndAJoin() throws Exception {
        Host.enterMap("test01", "123456");
        Host.Player hunter = new Host.Player("player2", "654321", 1003);
        Actions.getInstance().inviteToTeam("\u730e\u624b");
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().teamMembers != null
                && PendingAction.getInstance().teamMembers.size() == 6, 3000));
        hunter.send(Actions.TEAM_LEAVE);
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().teamMembers.size() == 5
                && "\u730e\u624b\u79bb\u5f00\u4e86\u961f\u4f0d".equals(Host.field(NetworkManager.getInstance(), "message")), 3000));
        Actions.getInstance().inviteToTeam("\u730e\u624b");
        DataInputStream told = hunter.read(Actions.TEAM_INVITE);
        assertEquals(0, told.readByte());
        assertEquals("\u730e\u624b\u52a0\u5165\u4e86\u961f\u4f0d", told.readUTF());
        assertEquals(1, told.readByte());
        assertEquals(6, told.readByte());
    }
}
