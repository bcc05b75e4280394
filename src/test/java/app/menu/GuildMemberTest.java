package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Guild, as a member sees it (猎手 of player2 in the seed guild 龙腾, its member list open): the
 * leader (剑客, another player) promotes him; his list and 属性's 帮派职务 show the new rank.
 */
public class GuildMemberTest {

    @Test
    public void aPromotedOrDemotedMemberIsTold() throws Exception {
        Host.enterMap("player2", "654321");
        assertTrue(Host.waitFor(() -> "\u5e2e\u4f17".equals(Account.current.guildTitle), 3000));
        Host.key(-6);
        Host.key('4');
        Host.key('6');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 34 && PendingAction.getInstance().listItems != null, 3000));
        Host.Player leader = new Host.Player("test01", "123456", 1001);
        leader.send(Actions.GUILD_ACTION, Byte.valueOf((byte) 4), Byte.valueOf((byte) 2), Integer.valueOf(1003));
        assertTrue(Host.waitFor(() -> ((Frame) PendingAction.getInstance().listItems.elementAt(1)).rank == 2 && Account.current.guildRank == 2, 3000));
        assertEquals("\u526f\u5e2e\u4e3b", Account.current.guildTitle);
        assertEquals(34, SocialScreen.getInstance().mode);
    }
}
