package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.UserInput;

import org.junit.Test;

/**
 * Mail: 社交 -> 邮件 asks for the mailbox and the stand-in answers with the role's mails; 查看 shows
 * one, 删除 (confirmed) removes it, 回复 answers the other through form -37 and the stand-in puts
 * the answer into the sender's mailbox. A recipient of one character is refused by the form.
 */
public class MailTest {

    private static final String SEND = "\u53d1\u9001";

    @Test
    public void aMailIsReadDeletedAndAnswered() throws Exception {
        inMap();
        Host.key(-6);
        Host.key('4');
        Host.key('5');
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().listItems != null, 3000));
        assertEquals(-36, SocialScreen.getInstance().mode);
        assertEquals(2, PendingAction.getInstance().listItems.size());
        assertEquals("\u7cfb\u7edf", SocialScreen.getInstance().selectedName);

        Host.key(-6);
        Host.key('1');
        assertTrue(Host.waitFor(() -> DetailPopup.getInstance() != null, 2000));
        String text = (String) Host.field(DetailPopup.getInstance(), "text");
        assertTrue(text, text.indexOf("\u53d1\u4ef6\u4eba\uff1a\u7cfb\u7edf") != -1);
        assertTrue(text, text.indexOf("\u795d\u60a8\u6e38\u620f\u6109\u5feb") != -1);
        Host.key(-7);

        // 删除 the system mail (confirm), then 回复 the other one.
        Host.key(-6);
        Host.key('3');
        Host.key(-6);
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().listItems.size() == 1, 3000));
        assertEquals("\u730e\u624b", SocialScreen.getInstance().selectedName);
        Host.key(-6);
        Host.key('3');
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 2000));
        TextForm form = (TextForm) Host.current();
        assertEquals("\u730e\u624b", ((TextField) form.get(0)).getString());
        assertEquals("\u5251\u5ba2\u56de\u590d", ((TextField) form.get(1)).getString());
        ((TextField) form.get(2)).setString("\u660e\u5929\u89c1");
        UserInput.press(form, SEND);
        assertTrue(Host.waitFor(() -> "\u90ae\u4ef6\u5df2\u53d1\u9001\u7ed9\u730e\u624b".equals(Host.field(NetworkManager.getInstance(), "message")), 3000));

        // The recipient finds it in the mailbox.
        Host.Player hunter = new Host.Player("player2", "654321", 1003);
        hunter.send(Actions.MAIL_LIST);
        DataInputStream box = hunter.read(Actions.MAIL_LIST);
        assertEquals(1, box.readByte());
        box.readInt();
        assertEquals("\u5251\u5ba2", box.readUTF());
        assertEquals("\u5251\u5ba2\u56de\u590d", box.readUTF());
        box.readUTF();
        assertEquals("\u660e\u5929\u89c1", box.readUTF());
    }

    @Test
    public void aRecipientOfOneCharacterIsRefused() throws Exception {
        inMap();
        TextForm.getInstance().openMail("\u730e", "");
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 2000));
        TextForm form = (TextForm) Host.current();
        ((TextField) form.get(1)).setString("\u4f60\u597d");
        ((TextField) form.get(2)).setString("\u660e\u5929\u89c1");
        UserInput.press(form, SEND);
        assertEquals("\u9519\u8bef\uff1a\u6635\u79f0\u5e94\u5927\u4e8e2\u4e2a\u5b57\u7b26", form.getTicker().getString());
        assertEquals("", ((TextField) form.get(0)).getString());
        UserInput.press(form, "\u8fd4\u56de");
    }

    // Both tests play test01's first role; the first one to run logs in.
    private static void inMap() throws Exception {
        if (Game.getInstance().state != 3) {
            Host.enterMap("test01", "123456");
        }
        assertTrue(Host.waitFor(() -> Host.current() == app.menu.game.CMidlet.canvas, 3000));
    }
}
