package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.UserInput;

import org.junit.Test;

/**
 * Creating a guild: 富商 (rich01, 30万 gold and a 帮派令, no guild) talks to the 帮派总管, whose
 * 创建帮派 asks for the name (form -100); a name another guild has is refused, for another the
 * stand-in creates the guild with the role as its leader, for the 30万 gold the screen then no
 * longer shows. Leaving it clears the guild and its title.
 */
public class GuildCreateTest {

    @Test
    public void aRoleWithTheGoldAndTheTokenCreatesAGuild() throws Exception {
        Host.enterMap("rich01", "888888");
        assertTrue(Host.waitFor(() -> Scenes.getInstance().npcs.size() == 2, 10000));
        Host.key(-2);
        Host.key(-2);
        assertEquals("\u5e2e\u6d3e\u603b\u7ba1", ((NpcData) NetworkManager.getInstance().selectedEntity).name);
        Host.key(-5);
        Host.key('1');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 1 && SocialScreen.getInstance().itemNames != null, 3000));
        Host.key(-6);
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 3000));
        TextForm form = (TextForm) Host.current();
        // the name of the seed's guild is refused, the gold stays
        ((TextField) form.get(0)).setString("\u9f99\u817e");
        UserInput.press(form, Host.OK);
        assertTrue(Host.waitFor(() -> "\u5e2e\u6d3e\u540d\u5df2\u88ab\u4f7f\u7528".equals(Host.tip()), 3000));
        assertEquals(300000, Account.gold);
        Host.key(-5);
        Host.key('1');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 1 && SocialScreen.getInstance().itemNames != null, 3000));
        Host.key(-6);
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 3000));
        form = (TextForm) Host.current();
        ((TextField) form.get(0)).setString("\u98de\u9f99");
        UserInput.press(form, Host.OK);
        assertTrue(Host.waitFor(() -> "\u5e2e\u6d3e\u98de\u9f99\u521b\u5efa\u6210\u529f".equals(Host.field(NetworkManager.getInstance(), "message")), 3000));
        assertEquals("\u98de\u9f99", Account.current.guildName);
        // 人物 -> 属性's 帮派职务
        assertEquals("\u5e2e\u4e3b", Account.current.guildTitle);
        assertTrue(Host.waitFor(() -> Account.gold == 0, 3000));
        // 退出帮派 (its only member): no guild, no 帮派职务
        Actions.getInstance().guildRequest((byte) 3, (byte) 0, 0);
        assertTrue(Host.waitFor(() -> "".equals(Account.current.guildName), 3000));
        assertEquals("", Account.current.guildTitle);
    }
}
