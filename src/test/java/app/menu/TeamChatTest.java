package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.menu.game.CMidlet;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Team channel: the role's team (seed) takes in another player (邀请组队), who then speaks on the
 * team channel; the stand-in delivers it to the team and the chat log's team tab shows it. The
 * members are told when one leaves or joins.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TeamChatTest {

    private static Host.Player hunter;

    @Test
    public void aTeamMessageReachesTheTeam() throws Exception {
        Host.enterMap("test01", "123456");
        assertTrue(Host.waitFor(() -> Host.current() == CMidlet.canvas, 3000));
        hunter = new Host.Player("player2", "654321", 1003);
        Actions.getInstance().inviteToTeam("\u730e\u624b");
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().teamMembers != null
                && PendingAction.getInstance().teamMembers.size() == 6, 3000));
        hunter.send(Actions.CHAT, "\u96c6\u5408", Byte.valueOf((byte) 3), "");
        assertEquals(3, hunter.read(Actions.CHAT).readByte());
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().channel5Messages != null, 3000));
        Vector line = (Vector) PendingAction.getInstance().channel5Messages.elementAt(0);
        assertTrue(((ChatEntry) line.elementAt(0)).text.indexOf("\u730e\u624b") != -1);
        assertEquals("\u96c6\u5408", ((ChatEntry) line.elementAt(1)).text);
    }

    @Test
    public void bTheMembersAreToldOfALeaveAndAJoin() throws Exception {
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
