package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.menu.game.CMidlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.UserInput;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * GM reply: a question (服务 -> 提问, category Bug问题) is answered by the stand-in's GM desk as a GM chat
 * message (type 11); in the chat log its menu offers 回复, which opens form -71 and sends the reply
 * to the desk (down reaches it below the first row). Form -71 refuses an empty reply. The next
 * question, another player's through his own 提问 form, is the desk's second.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GmReplyTest {

    @BeforeClass
    public static void enter() throws Exception {
        Host.enterMap("test01", "123456");
    }

    private static TextForm openReply() throws Exception {
        Host.back();
        Host.key(-6);
        Host.key('4');
        Host.key('1');
        Host.key('2');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 42, 2000));
        Host.key(-2);
        assertEquals(1, SocialScreen.getInstance().getSelectedIndex());
        Host.key(-6);
        Host.key('1');
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 2000));
        TextForm form = (TextForm) Host.current();
        assertEquals("GM\u6c42\u52a9\u56de\u590d", form.getTitle());
        return form;
    }

    @Test
    public void aTheGmAnswerIsRepliedTo() throws Exception {
        // a line on the area channel first: the GM answer is the log's second row, down reaches it
        TextForm.getInstance().showForm((byte) 40);
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 2000));
        ((TextField) ((TextForm) Host.current()).get(0)).setString("\u5728\u5417");
        ((ChoiceGroup) ((TextForm) Host.current()).get(2)).setSelectedIndex(3, true);
        UserInput.press((TextForm) Host.current(), Host.OK);
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().channel0Messages != null, 3000));
        Host.key(-6);
        Host.key('9');
        Host.key('2');
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 3000));
        TextForm form = (TextForm) Host.current();
        ((ChoiceGroup) form.get(0)).setSelectedIndex(0, true);
        ((TextField) form.get(1)).setString("\u4efb\u52a1\u65e0\u6cd5\u4ea4");
        UserInput.press(form, "\u53d1\u9001");
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().channel0Messages.size() == 2, 3000));
        ChatEntry head = (ChatEntry) ((java.util.Vector) PendingAction.getInstance().channel0Messages.elementAt(1)).elementAt(0);
        assertEquals(11, head.type);
        assertEquals("GM", head.sender);
        assertTrue(Host.waitFor(() -> Host.current() == CMidlet.canvas, 2000));

        form = openReply();
        ((TextField) form.get(0)).setString("\u66f4\u65b0\u540e\u597d\u4e86");
        UserInput.press(form, "\u53d1\u9001");
        assertTrue(Host.waitFor(() -> "\u56de\u590d\u5df2\u63d0\u4ea4".equals(Host.field(NetworkManager.getInstance(), "message")), 3000));
    }

    @Test
    public void bAnEmptyReplyIsRefused() throws Exception {
        assertTrue(Host.waitFor(() -> Host.current() == CMidlet.canvas, 2000));
        TextForm form = openReply();
        UserInput.press(form, "\u53d1\u9001");
        assertEquals("\u9519\u8bef\uff1a\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a", form.getTicker().getString());
        assertTrue(Host.current() instanceof TextForm);
        UserInput.press(form, "\u8fd4\u56de");
    }

    // 离开 -> 换角色 (the question wait starts anew): player2's question through 服务 -> 提问 is told 第2号
    @Test
    public void cTheNextQuestionIsTheDesksSecond() throws Exception {
        Host.back();
        Host.key(-6);
        Host.key('0');
        Host.key('1');
        Host.enterMap("player2", "654321");
        Host.key(-6);
        Host.key('9');
        Host.key('2');
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 3000));
        TextForm form = (TextForm) Host.current();
        ((ChoiceGroup) form.get(0)).setSelectedIndex(1, true);
        ((TextField) form.get(1)).setString("\u5145\u503c\u672a\u5230\u8d26");
        UserInput.press(form, "\u53d1\u9001");
        assertTrue(Host.waitFor(() -> Host.tip() != null && Host.tip().indexOf("\u7b2c2\u53f7") >= 0, 3000));
    }
}
