package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.menu.game.CMidlet;

import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.UserInput;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The login as a user runs it from the start, in order on one running program: a wrong password,
 * a registration, a phone bound and the password recovered to it, the new account's first
 * character (a name taken first), the server dropping the connection, and 换角色 back to the login form.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {

    private static boolean onChoices() {
        return Game.getInstance().state == 0 && LoginScreen.current().step == 0 && LoginState.getInstance().loginStep == 0
                && Host.current() == CMidlet.canvas;
    }

    // The text form once it shows layout formType (22 the account form, 19 the nickname).
    private static TextForm form(final int formType) throws Exception {
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm && ((TextForm) Host.current()).formType == formType
                && ((TextForm) Host.current()).size() > 1 && UserInput.commands(Host.current()).size() > 1, 5000));
        Thread.sleep(50);
        return (TextForm) Host.current();
    }

    private static void type(TextForm form, String... values) {
        for (int i = 0; i < values.length; i++) {
            ((TextField) form.get(i)).setString(values[i]);
        }
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        Host.login("test01", "wrong12");
        assertTrue(Host.waitFor(() -> onChoices() && "\u5bc6\u7801\u9519\u8bef".equals(Host.tip()), 10000));
        assertEquals(null, LoginState.getInstance().characters);
    }

    @Test
    public void bRegisteringCreatesAnAccount() throws Exception {
        Host.key('2');
        TextForm form = form(22);
        assertEquals("\u6ce8\u518c", form.getTitle());
        type(form, "newbie1", "abc", "abc");
        UserInput.press(form, Host.OK);
        assertEquals("\u9519\u8bef\uff1a\u8d26\u53f7\u548c\u5bc6\u78016-11\u4f4d", form.getTicker().getString());
        type(form, "newbie1", "abc123", "abc123");
        UserInput.press(form, Host.OK);
        assertTrue(Host.waitFor(() -> onChoices() && "\u6ce8\u518c\u6210\u529f".equals(Host.tip()), 10000));
        // 1 登录, then 返回: the new account is not sent, the choices stay
        Host.key('1');
        UserInput.press(form(22), "\u8fd4\u56de");
        Thread.sleep(1000);
        assertTrue(onChoices());
    }

    @Test
    public void cABoundPhoneReceivesTheRecoveredPassword() throws Exception {
        Host.key('3');
        TextForm form = form(22);
        assertEquals("\u624b\u673a\u7ed1\u5b9a", form.getTitle());
        type(form, "newbie1", "abc123", "13800001111", "13800002222");
        UserInput.press(form, Host.OK);
        assertEquals("\u9519\u8bef\uff1a\u624b\u673a\u53f7\u7801\u4e0d\u76f8\u540c", form.getTicker().getString());
        type(form, "newbie1", "abc123", "13800001111", "13800001111");
        UserInput.press(form, Host.OK);
        assertTrue(Host.waitFor(() -> onChoices() && "\u624b\u673a\u7ed1\u5b9a\u6210\u529f".equals(Host.tip()), 10000));
        Host.key('4');
        type(form(22), "newbie1");
        UserInput.press(Host.current(), Host.OK);
        assertTrue(Host.waitFor(() -> onChoices()
                && "\u5bc6\u7801\u5df2\u53d1\u9001\u5230\u624b\u673a138****1111".equals(Host.tip()), 10000));
    }

    @Test
    public void dTheNewAccountEntersTheGameWithANewCharacter() throws Exception {
        Host.key('1');
        TextForm form = form(22);
        type(form, "newbie1", "abc123");
        UserInput.press(form, Host.OK);
        form = form(19);
        assertEquals(0, LoginState.getInstance().characters.size());
        // a name taken: the refusal shows on the form, where the name is typed again
        type(form, "\u5251\u5ba2");
        UserInput.press(form, Host.OK);
        assertTrue(Host.waitFor(() -> TextForm.getInstance().getTicker() != null, 5000));
        form = form(19);
        assertEquals("\u9519\u8bef\uff1a\u540d\u5b57\u5df2\u88ab\u4f7f\u7528", form.getTicker().getString());
        type(form, "\u65b0\u624b");
        UserInput.press(form, Host.OK);
        assertTrue(Host.waitFor(() -> Game.getInstance().state == 3 && Host.current() == CMidlet.canvas, 10000));
        assertEquals("\u65b0\u624b", Account.current.name);
        assertEquals(1, Account.current.level);
        // its values (属性's 生命：200/300): the seed's stats line for a role that has none
        assertTrue(Host.waitFor(() -> Config.player.hp == 200 && Config.player.maxHp == 300, 3000));
        assertTrue(ServerConnection.getInstance().currentSession instanceof SocketSession);
        // The heartbeat (5120) went out on entering and the server answered it.
        assertTrue(Host.waitFor(() -> GameConfig.lastRecvTime > 0, 5000));
    }

    @Test
    public void eTheServerDroppingTheConnectionShowsItsMessage() throws Exception {
        Host.server.kick("newbie1");
        assertTrue(Host.waitFor(() -> MessageBox.getInstance().isOpen(7)
                && "\u5df2\u4ece\u670d\u52a1\u5668\u65ad\u5f00(1005)".equals(Host.field(ToastManager.getInstance(), "text")), 10000));
        Host.key(-6);
        assertTrue(Host.waitFor(() -> Game.getInstance().state == 0 && Host.current() instanceof TextForm, 5000));
    }

    // 离开 -> 换角色: 返回 on the login form shows the choices (no login with the last account), and another
    // account's first character is named (no NullPointerException with the previous role gone) and enters the map.
    @Test
    public void fAfterChangingRoleTheLoginStartsAnew() throws Exception {
        TextForm form = form(22);
        type(form, "test01", "123456");
        UserInput.press(form, Host.OK);
        assertTrue(Host.waitFor(() -> Game.getInstance().state == 3 && Host.current() == CMidlet.canvas, 10000));
        Host.key(-6);
        Host.key('0');
        Host.key('1');
        UserInput.press(form(22), "\u8fd4\u56de");
        assertTrue(Host.waitFor(LoginTest::onChoices, 5000));
        Thread.sleep(1000);
        assertTrue(onChoices());
        Host.key('1');
        type(form(22), "guest01", "111111");
        UserInput.press(Host.current(), Host.OK);
        type(form(19), "\u8def\u4eba");
        UserInput.press(Host.current(), Host.OK);
        assertTrue(Host.waitFor(() -> Game.getInstance().state == 3 && Host.current() == CMidlet.canvas, 10000));
        assertEquals("\u8def\u4eba", Account.current.name);
    }
}
