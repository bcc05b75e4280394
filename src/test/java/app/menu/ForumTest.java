package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.UserInput;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Service menu: the forum (服务 -> 论坛: a paged board, a post's view, a new post through form -44)
 * and GM help (服务 -> 提问: form -70, then the 30-minute wait), against the stand-in's forum and
 * GM desk; the first page refusing to page back; the chat log leaving after the forum.
 */
public class ForumTest {

    @BeforeClass
    public static void enter() throws Exception {
        Host.enterMap("test01", "123456");
    }

    private static String row(int i) {
        return ((MailEntry) PendingAction.getInstance().entries.elementAt(i)).content;
    }

    private static void openForum() throws Exception {
        Host.back();
        Host.key(-6);
        Host.key('9');
        Host.key('4');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == -85, 3000));
    }

    @Test
    public void forumPagesViewsAndPostsAndGmHelpWaits() throws Exception {
        openForum();
        assertEquals(1, PendingAction.getInstance().currentPage);
        assertEquals(5, PendingAction.getInstance().entries.size());
        Host.key(-4);
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().currentPage == 2, 3000));
        assertEquals("\u65b0\u624b\u62a5\u5230", row(0));
        Host.key(-3);
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().currentPage == 1, 3000));

        Host.key(-6);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == -86, 3000));
        assertEquals(row(0), PendingAction.getInstance().currentMail.text);
        Host.key(-7);
        assertEquals(-85, SocialScreen.getInstance().mode);

        Host.key(-6);
        Host.key(-2);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 3000));
        TextForm form = (TextForm) Host.current();
        // a title past the 20 characters that the label asks for, which the field takes
        String title = "\u4eca\u65e5\u4efb\u52a1\uff1a\u4e00\u8d77\u53bb\u6253\u602a\u5347\u7ea7\uff0c\u665a\u4e0a\u516b\u70b9\u4e3b\u57ce\u96c6\u5408\u51fa\u53d1";
        ((TextField) form.get(0)).setString(title);
        ((TextField) form.get(1)).setString("\u4e00\u8d77\u505a\u4efb\u52a1");
        java.text.SimpleDateFormat clock = new java.text.SimpleDateFormat("MM-dd HH:mm");
        String before = clock.format(new java.util.Date());
        UserInput.press(form, "\u63d0\u4ea4");
        assertTrue(Host.waitFor(() -> title.equals(row(0)), 3000));
        // the post takes the time it is posted
        String time = ((MailEntry) PendingAction.getInstance().entries.elementAt(0)).time;
        assertTrue(time, time.equals(before) || time.equals(clock.format(new java.util.Date())));
        assertEquals("\u53d1\u5e16\u6210\u529f", Host.tip());
        // 回复 opens on that post's title, which it sends unchanged
        Host.key(-6);
        Host.key(-2);
        Host.key(-2);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 3000));
        assertEquals(title, ((TextField) Host.field(Host.current(), "secondField")).getString());
        UserInput.press(Host.current(), "\u8fd4\u56de");
        Host.back();

        Host.key(-6);
        Host.key('9');
        Host.key('2');
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 3000));
        form = (TextForm) Host.current();
        ((ChoiceGroup) form.get(0)).setSelectedIndex(1, true);
        ((TextField) form.get(1)).setString("\u5145\u503c\u672a\u5230\u8d26");
        UserInput.press(form, "\u53d1\u9001");
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().lastQuestionTime != 0, 3000));
        assertTrue(Host.tip().startsWith("\u60a8\u7684\u95ee\u9898\u5df2\u63d0\u4ea4"));
        Host.key(-6);
        Host.key('9');
        Host.key('2');
        assertEquals("29\u5206\u949f\u540e\u53ef\u518d\u6b21\u63d0\u95ee", Host.tip());
    }

    // Leaving the forum drops its rows: the chat log's back (mode 42) then leaves it.
    @Test
    public void theChatLogLeavesAfterTheForum() throws Exception {
        openForum();
        Host.back();
        Host.key(-6);
        Host.key('4');
        Host.key('1');
        Host.key('2');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 42, 2000));
        Host.key(-7);
        assertTrue(Host.waitFor(() -> !MessageBox.getInstance().isOpen(3), 2000));
    }

    @Test
    public void theFirstPageRefusesToPageBack() throws Exception {
        openForum();
        // the stand-in's post times read MM-dd HH:mm
        assertTrue(((MailEntry) PendingAction.getInstance().entries.elementAt(0)).time.matches("[01]\\d-[0-3]\\d ([01]\\d|2[0-3]):[0-5]\\d"));
        Host.key(-3);
        assertEquals("\u5df2\u7ecf\u662f\u7b2c\u4e00\u9875", Host.tip());
        assertEquals(1, PendingAction.getInstance().currentPage);
    }
}
