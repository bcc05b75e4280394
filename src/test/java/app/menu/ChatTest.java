package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.menu.game.CMidlet;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.UserInput;

import org.junit.Test;

/**
 * Chat: another player (a plain socket) speaks on the world channel and the stand-in delivers it;
 * the chat log (聊天 -> 记录) shows it with its emoticon and linked item (查看物品 asks the stand-in for
 * the item), its 私聊 answers the speaker through form 41, and 频道发言 speaks on the area channel
 * through form 40 with an item from the bag picker; the stand-in delivers both to the other player.
 * Form 40 refuses a private message to oneself.
 */
public class ChatTest {

    @Test
    public void aMessageIsLoggedAndAnsweredPrivatelyAndOnTheArea() throws Exception {
        inMap();
        Host.Player hunter = new Host.Player("player2", "654321", 1003);
        hunter.send(Actions.CHAT, "\u5927\u5bb6\u597d#F03[w4]", Byte.valueOf((byte) 1), "");
        assertEquals(1, hunter.read(Actions.CHAT).readByte());
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().channel1Messages != null, 3000));
        Vector line = (Vector) PendingAction.getInstance().channel0Messages.elementAt(0);
        assertEquals("[\u4e16]\u730e\u624b\uff1a", ((ChatEntry) line.elementAt(0)).text);
        assertEquals("\u5927\u5bb6\u597d", ((ChatEntry) line.elementAt(1)).text);
        assertEquals(3, ((ChatEntry) line.elementAt(2)).iconId);
        assertEquals("[\u730e\u5f13]", ((ChatEntry) line.elementAt(3)).text);
        assertEquals("0F7[\u730e\u5f13]", ((ChatEntry) line.elementAt(0)).itemLink);

        Host.key(-6);
        Host.key('4');
        Host.key('1');
        Host.key('2');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 42, 2000));
        // 查看物品 is the last entry of the message's menu.
        Host.key(-6);
        Host.key(-1);
        Host.key(-5);
        assertTrue(Host.waitFor(() -> DetailPopup.getInstance() != null && !"".equals(Host.field(DetailPopup.getInstance(), "text")), 3000));
        assertTrue(((String) Host.field(DetailPopup.getInstance(), "text")).indexOf("\u6570\u91cf\uff1a1") != -1);
        Host.key(-7);
        Host.key(-6);
        Host.key('2');
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 2000));
        TextForm form = (TextForm) Host.current();
        assertTrue(form.getTitle().indexOf("\u730e\u624b") != -1);
        ((TextField) form.get(0)).setString("\u4f60\u597d");
        UserInput.press(form, Host.OK);
        DataInputStream whisper = hunter.read(Actions.CHAT);
        assertEquals(0, whisper.readByte());
        assertEquals("\u5251\u5ba2", whisper.readUTF());
        assertEquals("\u730e\u624b", whisper.readUTF());
        assertEquals("\u4f60\u597d", whisper.readUTF());
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().channel6Messages != null, 3000));

        assertTrue(Host.waitFor(() -> Host.current() == CMidlet.canvas, 2000));
        Host.key(-6);
        Host.key('1');
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 2000));
        form = (TextForm) Host.current();
        ((TextField) form.get(0)).setString("\u96c6\u5408");
        // 插入物品: the bag picker; 添加物品 on the first bag slot puts its tag into the text.
        UserInput.press(form, "\u63d2\u5165\u7269\u54c1");
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 10 && PendingAction.getInstance().bagItems != null, 3000));
        Host.key(-2);
        Host.key(-6);
        Host.key('1');
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 2000));
        form = (TextForm) Host.current();
        assertTrue(((TextField) form.get(0)).getString(), ((TextField) form.get(0)).getString().indexOf("[z0]") != -1);
        ((ChoiceGroup) form.get(2)).setSelectedIndex(3, true);
        UserInput.press(form, Host.OK);
        DataInputStream area = hunter.read(Actions.CHAT);
        assertEquals(2, area.readByte());
        assertEquals("\u5251\u5ba2", area.readUTF());
        area.readUTF();
        assertTrue(area.readUTF().indexOf("\u96c6\u5408") != -1);
        assertEquals("0F2[\u7384\u94c1\u91cd\u7532]", area.readUTF());
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().channel3Messages != null, 3000));

        // A draft that opens a "[" and never closes it still takes an item; a line break goes
        // alone, and a #F26 becomes #F25 with the text after it kept.
        assertTrue(Host.waitFor(() -> Host.current() == CMidlet.canvas, 2000));
        TextForm.getInstance().showForm((byte) 40);
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 2000));
        form = (TextForm) Host.current();
        ((TextField) form.get(0)).setString("[");
        UserInput.press(form, "\u63d2\u5165\u7269\u54c1");
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 10 && PendingAction.getInstance().bagItems != null, 3000));
        Host.key(-2);
        Host.key(-6);
        Host.key('1');
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 2000));
        form = (TextForm) Host.current();
        assertTrue(((TextField) form.get(0)).getString().indexOf("[z0]") != -1);
        ((TextField) form.get(0)).setString("\u96c6\n\u5408#F26\u5427");
        ((ChoiceGroup) form.get(2)).setSelectedIndex(3, true);
        UserInput.press(form, Host.OK);
        area = hunter.read(Actions.CHAT);
        assertEquals(2, area.readByte());
        area.readUTF();
        area.readUTF();
        assertEquals("\u96c6\u5408#F25\u5427", area.readUTF());
    }

    @Test
    public void aPrivateMessageToOneselfIsRefused() throws Exception {
        inMap();
        TextForm.getInstance().showForm((byte) 40);
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 2000));
        TextForm form = (TextForm) Host.current();
        ((TextField) form.get(0)).setString("\u4f60\u597d");
        ((TextField) form.get(1)).setString(Account.current.name);
        ((ChoiceGroup) form.get(2)).setSelectedIndex(0, true);
        UserInput.press(form, Host.OK);
        assertEquals("\u9519\u8bef\uff1a\u6635\u79f0\u4e0d\u80fd\u4e3a\u81ea\u5df1", form.getTicker().getString());
        UserInput.press(form, "\u8fd4\u56de");
    }

    // 插入表情 on form 40: layer 11 stays open, the pick (fire) comes back into the text, the 昵称 stays.
    @Test
    public void anEmojiIsInsertedAndTheNicknameKept() throws Exception {
        inMap();
        TextForm.getInstance().showForm((byte) 40);
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 2000));
        TextForm form = (TextForm) Host.current();
        ((TextField) form.get(1)).setString("\u730e\u624b");
        UserInput.press(form, "\u63d2\u5165\u8868\u60c5");
        assertTrue(Host.waitFor(() -> Host.current() == CMidlet.canvas && MessageBox.getInstance().isOpen(11), 2000));
        Host.key(-4);
        Host.key(-5);
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 2000));
        form = (TextForm) Host.current();
        assertEquals("#F01", ((TextField) form.get(0)).getString());
        assertEquals("\u730e\u624b", ((TextField) form.get(1)).getString());
        UserInput.press(form, "\u8fd4\u56de");
    }

    // 插入物品's bag picker offers no menu (添加物品 / 查看详情) on an empty slot.
    @Test
    public void thePickerOffersNothingOnAnEmptySlot() throws Exception {
        inMap();
        TextForm.getInstance().showForm((byte) 40);
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 2000));
        UserInput.press((TextForm) Host.current(), "\u63d2\u5165\u7269\u54c1");
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 10 && PendingAction.getInstance().bagItems != null, 3000));
        Host.key(-2);
        Host.key(-4);
        Host.key(-4);
        Host.key(-4);
        assertEquals(null, PendingAction.getInstance().bagItems.get(new Integer(PendingAction.getInstance().bagGrid.getIndex())));
        Host.key(-6);
        assertTrue(!MessageBox.getInstance().isOpen(5));
        for (int i = 0; i < 4 && !MessageBox.getInstance().isEmpty(); i++) {
            Host.key(-7);
        }
    }

    // 离开 -> 换角色: the role's chat lines leave the map with it.
    @Test
    public void theChatLinesGoWithTheRole() throws Exception {
        inMap();
        Host.Player hunter = new Host.Player("player2", "654321", 1003);
        hunter.send(Actions.CHAT, "\u518d\u89c1", Byte.valueOf((byte) 1), "");
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().channel0Messages != null, 3000));
        Host.key(-6);
        Host.key('0');
        Host.key('1');
        assertTrue(Host.waitFor(() -> Game.getInstance().state == 0, 5000));
        assertEquals(null, PendingAction.getInstance().channel0Messages);
    }

    // The tests play test01's first role; the first one to run logs in.
    private static void inMap() throws Exception {
        if (Game.getInstance().state != 3) {
            Host.enterMap("test01", "123456");
        }
        assertTrue(Host.waitFor(() -> Host.current() == CMidlet.canvas, 3000));
    }
}
