package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.UserInput;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The mail administrator (邮件管理员, near 猎手): 交谈 opens its dialog, confirming it opens the mail form
 * -42 (its back asks for the dialog again, MAIL_REFRESH); 添加钱物 asks for the administrator's panel
 * (ITEM_PANEL), whose answer opens form -102 with the money order; 确定 mails the gold, and it arrives
 * in the recipient's mailbox and gold (the replies carry both roles' gold). The form refuses the
 * sender's own name; its 返回 leaves it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MailAdminTest {

    @Test
    public void aGoldMailThroughTheAdministratorArrives() throws Exception {
        Host.enterMap("player2", "654321");
        TextForm form = toAdministratorsForm();
        // back: the administrator's dialog again, and the form again
        UserInput.press(form, "\u8fd4\u56de");
        assertTrue(Host.waitFor(() -> Host.current() == app.menu.game.CMidlet.canvas && SocialScreen.getInstance().mode == 1
                && PendingAction.getInstance().packStack != null, 3000));
        assertEquals("\u5bc4\u9001\u90ae\u4ef6", SocialScreen.getInstance().itemNames[0]);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 3000));
        form = (TextForm) Host.current();

        ((TextField) form.get(0)).setString("\u5251\u5ba2");
        ((TextField) form.get(1)).setString("\u8def\u8d39");
        ((TextField) form.get(2)).setString("\u6536\u597d");
        form = addMoney(form);
        assertEquals("\u5251\u5ba2", ((TextField) form.get(0)).getString());
        UserInput.press(form, Host.OK);
        assertTrue(Host.waitFor(() -> "\u90ae\u4ef6\u5df2\u53d1\u9001\u7ed9\u5251\u5ba2".equals(Host.field(NetworkManager.getInstance(), "message")), 3000));
        assertTrue(Host.waitFor(() -> Account.gold == 8000, 3000));

        // 剑客 finds it in the mailbox, with the gold.
        Host.Player swordsman = new Host.Player("test01", "123456", 1001);
        swordsman.send(Actions.MAIL_LIST);
        DataInputStream box = swordsman.read(Actions.MAIL_LIST);
        String last = "";
        for (int i = box.readByte(); i > 0; i--) {
            box.readInt();
            last = box.readUTF() + "|" + box.readUTF() + "|" + box.readUTF().length() + "|" + box.readUTF();
            box.readByte();
            box.readByte();
        }
        assertTrue(last, last.startsWith("\u730e\u624b|\u8def\u8d39|"));
        assertTrue(last, last.endsWith("\u6536\u597d\n\u9644\u4ef6\uff1a1000\u91d1"));
        assertEquals(6000, box.readInt());
    }

    @Test
    public void bTheSendersOwnNameIsRefused() throws Exception {
        if (Game.getInstance().state != 3) {
            Host.enterMap("player2", "654321");
        }
        TextForm form = toAdministratorsForm();
        ((TextField) form.get(0)).setString("\u730e\u624b");
        form = addMoney(form);
        UserInput.press(form, Host.OK);
        assertEquals("\u9519\u8bef\uff1a\u6635\u79f0\u4e0d\u80fd\u4e3a\u81ea\u5df1", form.getTicker().getString());
        assertEquals("", ((TextField) form.get(0)).getString());
        // 返回 leaves form -102 for the map.
        UserInput.press(form, "\u8fd4\u56de");
        assertTrue(Host.waitFor(() -> Host.current() == app.menu.game.CMidlet.canvas, 3000));
    }

    @Test
    public void cTheGuildNameAfterAGoldMailGoesToTheGuildNpc() throws Exception {
        if (Game.getInstance().state != 3) {
            Host.enterMap("player2", "654321");
        }
        TextForm form = toAdministratorsForm();
        form = addMoney(form);
        UserInput.press(form, "\u8fd4\u56de");
        // 帮派总管 -> 创建帮派: the name reaches the NPC (猎手 is in a guild), no gold mail to that name.
        assertTrue(Host.waitFor(() -> Host.current() == app.menu.game.CMidlet.canvas, 3000));
        NetworkManager.getInstance().selectedEntity = null;
        Host.key(-2);
        Host.key(-2);
        assertEquals("\u5e2e\u6d3e\u603b\u7ba1", ((NpcData) NetworkManager.getInstance().selectedEntity).name);
        Host.key(-5);
        Host.key('1');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 1 && SocialScreen.getInstance().itemNames != null, 3000));
        Host.key(-6);
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm && "\u65b0\u5efa\u5e2e\u6d3e".equals(((TextForm) Host.current()).getTitle()), 3000));
        form = (TextForm) Host.current();
        ((TextField) form.get(0)).setString("\u98de\u9f99");
        UserInput.press(form, Host.OK);
        assertTrue(Host.waitFor(() -> "\u4f60\u5df2\u7ecf\u52a0\u5165\u4e86\u5e2e\u6d3e".equals(Host.tip()), 3000));
    }

    // From the map: choose the administrator, 交谈, confirm its dialog: form -42.
    private static TextForm toAdministratorsForm() throws Exception {
        for (int i = 0; i < 5 && !MessageBox.getInstance().isEmpty(); i++) {
            Host.key(-7);
        }
        assertTrue(Host.waitFor(() -> Host.current() == app.menu.game.CMidlet.canvas && Scenes.getInstance().npcs.size() == 3, 3000));
        NetworkManager.getInstance().selectedEntity = null;
        Host.key(-2);
        Host.key(-2);
        Host.key(-2);
        assertEquals("\u90ae\u4ef6\u7ba1\u7406\u5458", ((NpcData) NetworkManager.getInstance().selectedEntity).name);
        Host.key(-5);
        Host.key('1');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 1 && SocialScreen.getInstance().itemNames != null, 3000));
        Host.key(-6);
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 3000));
        TextForm form = (TextForm) Host.current();
        assertEquals("\u5199\u90ae\u4ef6", form.getTitle());
        return form;
    }

    // 添加钱物: the administrator's panel answers with its money order, form -102 shows it.
    private static TextForm addMoney(TextForm form) throws Exception {
        UserInput.press(form, "\u6dfb\u52a0\u94b1\u7269");
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm && "\u5bc4\u9001\u94b1\u7269".equals(((TextForm) Host.current()).getTitle())
                && ((TextForm) Host.current()).size() == 4, 3000));
        form = (TextForm) Host.current();
        assertEquals("1000\u91d1", ((TextField) form.get(3)).getString());
        return form;
    }
}
