package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.menu.game.CMidlet;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.UserInput;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The social menu's pages as a user runs them from the map (剑客 of test01): friends, blacklist
 * and enemies, the team, master and apprentices, marriage; each answered by the stand-in's state.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SocialTest {

    @BeforeClass
    public static void enter() throws Exception {
        Host.enterMap("test01", "123456");
    }

    // 主菜单 (left soft) -> 社交 -> the entry (1-based digit).
    private static void openSocial(char entry) throws Exception {
        backToMap();
        Host.key(-6);
        Host.key('4');
        Host.key(entry);
    }

    private static void backToMap() throws Exception {
        for (int i = 0; i < 8 && !(MessageBox.getInstance().isEmpty() && Host.current() == CMidlet.canvas); i++) {
            if (Host.current() instanceof TextForm) {
                UserInput.press(Host.current(), "\u8fd4\u56de");
            }
            Host.key(-7);
        }
        assertTrue(MessageBox.getInstance().isEmpty());
    }

    // Left soft on the screen, then the action menu entry whose label holds the text.
    private static void choose(String label) throws Exception {
        Host.key(-6);
        assertTrue("action menu", Host.waitFor(() -> MessageBox.getInstance().top() == 5, 3000));
        String[] items = ActionMenu.instance.items;
        int index = -1;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].indexOf(label) != -1) {
                index = i;
            }
        }
        assertTrue(label + " in the menu", index >= 0);
        Host.key(index == 9 ? '0' : '1' + index);
    }

    // Form 20 (添加 / 邀请组队): the name typed, then 确定.
    private static void typeName(String name) throws Exception {
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm && ((TextForm) Host.current()).formType == 20, 3000));
        TextForm form = (TextForm) Host.current();
        ((TextField) form.get(0)).setString(name);
        UserInput.press(form, Host.OK);
        Host.waitFor(() -> Host.current() == CMidlet.canvas, 3000);
    }

    private static void confirm() throws Exception {
        assertTrue(Host.waitFor(() -> MessageBox.getInstance().top() == 7, 3000));
        Host.key(-6);
    }

    static String popupText() throws Exception {
        return DetailPopup.getInstance() == null ? "" : (String) Host.field(DetailPopup.getInstance(), "text");
    }

    private static boolean listHas(Vector list, String name) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (((Member) list.elementAt(i)).name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    // Down to the row of the name in the relation list.
    private static void selectRow(String name) throws Exception {
        Vector list = PendingAction.getInstance().listItems;
        for (int i = 0; i < list.size() && !((Member) list.elementAt(screen().getSelectedIndex())).name.equals(name); i++) {
            Host.key(-2);
        }
        assertEquals(name, ((Member) list.elementAt(screen().getSelectedIndex())).name);
    }

    private static SocialScreen screen() {
        return SocialScreen.getInstance();
    }

    @Test
    public void aFriendsPageViewAddDeleteAndOtherLists() throws Exception {
        Host.Player hunter = new Host.Player("player2", "654321", 1003);
        openSocial('2');
        assertTrue(Host.waitFor(() -> screen().getMode() == -31 && screen().listLoaded, 5000));
        Vector friends = PendingAction.getInstance().listItems;
        assertEquals(11, friends.size());
        assertEquals("\u529b\u58eb", Faction.nameOf(((Frame) friends.elementAt(0)).factionId));
        // paging down past the visible rows scrolls the list
        int rows = screen().visibleRows;
        assertTrue(rows > 0 && rows < 11);
        for (int i = 0; i < rows; i++) {
            Host.key(-2);
        }
        assertEquals(rows, screen().getSelectedIndex());
        assertTrue(screen().scrollOffset > 0);
        Member selected = (Member) friends.elementAt(screen().getSelectedIndex());
        choose("\u67e5\u3000\u3000\u770b");
        assertTrue(Host.waitFor(() -> popupText().indexOf(selected.name) != -1, 3000));
        Host.key(-7);
        // private chat (form 41) to a friend a client plays (猎手); one no client plays (青松) is drawn offline,
        // and a team invitation or a mentor request to him is refused
        selectRow("\u730e\u624b");
        choose("\u79c1\u3000\u3000\u804a");
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm && ((TextForm) Host.current()).formType == 41, 3000));
        UserInput.press(Host.current(), "\u8fd4\u56de");
        assertTrue(Host.waitFor(() -> Host.current() == CMidlet.canvas, 3000));
        hunter.send(Actions.RETURN_TO_LOGIN);
        selectRow("\u9752\u677e");
        assertTrue(!((Member) friends.elementAt(screen().getSelectedIndex())).online);
        Actions.getInstance().inviteToTeam("\u9752\u677e");
        assertTrue(Host.waitFor(() -> "\u9752\u677e\u4e0d\u5728\u7ebf".equals(Host.tip()), 3000));
        assertTrue(!listHas(PendingAction.getInstance().teamMembers, "\u9752\u677e"));
        NetworkManager.getInstance().showMessage("");
        Actions.getInstance().mentorRequest((byte) 1, 2004);
        assertTrue(Host.waitFor(() -> "\u9752\u677e\u4e0d\u5728\u7ebf".equals(Host.tip()), 3000));
        // add a friend by name (form 20)
        choose("\u6dfb\u52a0\u597d\u53cb");
        typeName("\u84dd\u5929");
        assertTrue(Host.waitFor(() -> listHas(PendingAction.getInstance().listItems, "\u84dd\u5929"), 3000));
        assertEquals(12, PendingAction.getInstance().listItems.size());
        // delete it again (confirm)
        selectRow("\u84dd\u5929");
        choose("\u5220\u3000\u3000\u9664");
        confirm();
        assertTrue(Host.waitFor(() -> !listHas(PendingAction.getInstance().listItems, "\u84dd\u5929"), 3000));
        assertEquals(11, PendingAction.getInstance().listItems.size());
        // the blacklist and enemy tabs
        Host.key(-4);
        assertTrue(Host.waitFor(() -> screen().getMode() == -32 && listHas(PendingAction.getInstance().listItems, "\u5929\u884c"), 3000));
        Host.key(-4);
        assertTrue(Host.waitFor(() -> screen().getMode() == -33 && listHas(PendingAction.getInstance().listItems, "\u591c\u5f71"), 3000));
        choose("\u6dfb\u52a0\u4ec7\u4eba");
        typeName("\u5b64\u72fc");
        assertTrue(Host.waitFor(() -> listHas(PendingAction.getInstance().listItems, "\u5b64\u72fc"), 3000));
        backToMap();
    }

    // The member of the team list shown at the selected row of the tab (as the menus find it).
    private static Member teamRow() {
        return (Member) PendingAction.getInstance().teamMembers.elementAt(screen().findIndex(screen().boardIndex, PendingAction.getInstance().teamMembers));
    }

    private static Member teamMember(String name) {
        Vector list = PendingAction.getInstance().teamMembers;
        for (int i = 0; list != null && i < list.size(); i++) {
            if (((Member) list.elementAt(i)).name.equals(name)) {
                return (Member) list.elementAt(i);
            }
        }
        return null;
    }

    // Down to the row of the member in the shown tab.
    private static void selectTeamRow(String name) throws Exception {
        for (int i = 0; i < 8 && !teamRow().name.equals(name); i++) {
            Host.key(-2);
        }
        assertEquals(name, teamRow().name);
    }

    @Test
    public void bTeamLeaderActionsLeaveAndInvite() throws Exception {
        openSocial('3');
        assertTrue(Host.waitFor(() -> screen().getMode() == 35, 3000));
        assertEquals(3, Account.instance.teamRole);
        assertTrue(PendingAction.boardCounts[0] >= 3 && PendingAction.boardCounts[1] == 2);
        // appoint and cancel an assistant, move to the other squad
        selectTeamRow("\u5c0f\u9f99");
        choose("\u4efb\u547d\u52a9\u624b");
        assertTrue(Host.waitFor(() -> teamMember("\u5c0f\u9f99").role == 2, 3000));
        selectTeamRow("\u5c0f\u9f99");
        choose("\u53d6\u6d88\u52a9\u624b");
        assertTrue(Host.waitFor(() -> teamMember("\u5c0f\u9f99").role == 1, 3000));
        selectTeamRow("\u5c0f\u9f99");
        choose("\u961f\u5458\u4f4d\u7f6e");
        confirm();
        assertTrue(Host.waitFor(() -> teamMember("\u5c0f\u9f99").category == 2 && PendingAction.boardCounts[1] == 3, 3000));
        // squad 2: remove the offline 飞燕
        Host.key(-4);
        assertEquals(1, screen().boardIndex);
        selectTeamRow("\u98de\u71d5");
        choose("\u5220\u9664\u961f\u5458");
        assertTrue(Host.waitFor(() -> teamMember("\u98de\u71d5") == null, 3000));
        // invite by name (form 20): the hunter's 接受 joins him; view him, hand him the lead, then leave
        Host.key(-3);
        selectTeamRow("\u5251\u5ba2");
        Host.Player hunter = new Host.Player("player2", "654321", 1003);
        choose("\u9080\u8bf7\u7ec4\u961f");
        typeName("\u730e\u624b");
        hunter.answer(1);
        assertTrue(Host.waitFor(() -> teamMember("\u730e\u624b") != null, 3000));
        assertTrue(MessageBox.getInstance().isOpen(3));
        selectTeamRow("\u730e\u624b");
        choose("\u67e5\u3000\u3000\u770b");
        assertTrue(Host.waitFor(() -> popupText().indexOf("\u730e\u624b") != -1, 3000));
        Host.key(-7);
        choose("\u8f6c\u8ba9\u961f\u957f");
        assertTrue(Host.waitFor(() -> Account.instance.teamRole == 1 && teamMember("\u730e\u624b").role == 3, 3000));
        choose("\u79bb\u5f00\u961f\u4f0d");
        assertTrue(Host.waitFor(() -> Account.instance.teamRole == 0 && PendingAction.getInstance().teamMembers == null, 3000));
        // no team: the hunter leaves his too; invite by name, his 接受 makes a new team led by the player
        hunter.send(Actions.TEAM_LEAVE);
        choose("\u9080\u8bf7\u7ec4\u961f");
        typeName("\u730e\u624b");
        hunter.answer(1);
        assertTrue(Host.waitFor(() -> Account.instance.teamRole == 3 && teamMember("\u730e\u624b") != null, 3000));
        // the hunter leaves the game: the next test logs its own in
        hunter.send(Actions.RETURN_TO_LOGIN);
        backToMap();
    }

    @Test
    public void cMasterAndApprenticesAbandonAndLeave() throws Exception {
        openSocial('4');
        assertTrue(Host.waitFor(() -> screen().getMode() == -48 && screen().listLoaded, 3000));
        assertEquals(0, Account.instance.masterRole);
        assertEquals(1, PendingAction.rowCounts[0]);
        assertEquals(2, PendingAction.rowCounts[1]);
        // my apprentices: abandon 铁拳
        Host.key(-4);
        assertEquals(1, screen().rowIndex);
        Host.key(-2);
        Member apprentice = (Member) screen().entries.elementAt(screen().findIndex((byte) 1, screen().entries));
        assertEquals("\u94c1\u62f3", apprentice.name);
        // painted: the tab's rows start at the list's top (流云 there, offline: his dashes in grey)
        int rowTop = screen().menu.bottom + 8;
        assertTrue(Host.waitFor(() -> java.util.Arrays.stream(Host.pixels(0, rowTop, GameConfig.screenWidth, GameConfig.fontHeight)).anyMatch(p -> p == 12697792), 1000));
        choose("\u9057        \u5f03");
        confirm();
        assertTrue(Host.waitFor(() -> PendingAction.rowCounts[1] == 1, 3000));
        // my master: view, then leave 长风
        Host.key(-3);
        assertEquals(0, screen().rowIndex);
        choose("\u67e5\u3000\u3000\u770b");
        assertTrue(Host.waitFor(() -> popupText().indexOf("\u957f\u98ce") != -1, 3000));
        Host.key(-7);
        choose("\u8131        \u79bb");
        confirm();
        assertTrue(Host.waitFor(() -> PendingAction.rowCounts[0] == 0 && PendingAction.slotFlags[0] == 0, 3000));
        // 人物 -> 属性's 师傅 and 徒弟 follow
        assertEquals("", Config.player.master);
        assertEquals("\u6d41\u4e91", Config.player.apprentice);
        backToMap();
    }

    // 离开 -> 换角色, then the account's role enters the map.
    private static void switchTo(String account, String password) throws Exception {
        backToMap();
        Host.key(-6);
        Host.key('0');
        Host.key('1');
        Host.enterMap(account, password);
    }

    @Test
    public void cRepeatedMentorOfferTakesTheOldOnesPlaceAndAbandonTellsTheApprentice() throws Exception {
        // the client plays the hunter; 剑客 asks from another connection
        switchTo("player2", "654321");
        Host.Player master = new Host.Player("test01", "123456", 1001);
        // a second 收徒 while the first waits: the one shown (the second) makes the tie, the first is void
        master.send(Actions.MENTOR, Byte.valueOf((byte) 1), Integer.valueOf(1003));
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().offerItems != null && PendingAction.getInstance().offerItems.size() == 1, 3000));
        master.send(Actions.MENTOR, Byte.valueOf((byte) 1), Integer.valueOf(1003));
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().offerItems.size() == 2, 3000));
        Host.key('1');
        assertTrue(Host.waitFor(() -> "\u5251\u5ba2".equals(Config.player.master), 3000));
        assertTrue(Host.waitFor(() -> MessageBox.getInstance().top() == 5 && ActionMenu.instance.commandType == -3, 4000));
        Host.key('1');
        assertTrue(Host.waitFor(() -> "\u9080\u8bf7\u5df2\u5931\u6548".equals(Host.tip()), 3000));
        // 遗弃: the apprentice is told, his master row gone
        master.send(Actions.MENTOR, Byte.valueOf((byte) 3), Integer.valueOf(1003));
        assertTrue(Host.waitFor(() -> "".equals(Config.player.master) && PendingAction.rowCounts[0] == 0
                && "\u5251\u5ba2\u4e0e\u4f60\u8131\u79bb\u4e86\u5e08\u5f92\u5173\u7cfb".equals(Host.tip()), 3000));
        master.send(Actions.RETURN_TO_LOGIN);
        switchTo("test01", "123456");
    }

    @Test
    public void cTheHunterIsTakenAsApprenticeOnTheMap() throws Exception {
        // the map's list still holds the hunter who left before: wait for the one sent after this login
        Object left = Scenes.getInstance().players.isEmpty() ? null : Scenes.getInstance().players.firstElement();
        Host.Player hunter = new Host.Player("player2", "654321", 1003);
        backToMap();
        assertTrue(Host.waitFor(() -> Scenes.getInstance().players.size() == 1 && Scenes.getInstance().players.firstElement() != left, 3000));
        // map: up chooses 猎手, fire opens the map-player menu, 9 收徒; he refuses, then accepts
        Host.key(-1);
        assertEquals("\u730e\u624b", ((RoleInfo) NetworkManager.getInstance().selectedEntity).name);
        Host.key(-5);
        Host.key('9');
        assertEquals("\u5251\u5ba2\u8981\u6536\u4f60\u4e3a\u5f92", hunter.answer(0));
        assertTrue(Host.waitFor(() -> "\u730e\u624b\u62d2\u7edd\u4e86\u4f60\u7684\u6536\u5f92\u8bf7\u6c42".equals(Host.tip()), 3000));
        Host.key(-5);
        Host.key('9');
        hunter.answer(1);
        assertTrue(Host.waitFor(() -> "\u5251\u5ba2\u6536\u730e\u624b\u4e3a\u5f92".equals(Host.tip()), 3000));
        assertTrue(Config.player.apprentice, Config.player.apprentice.indexOf("\u730e\u624b") >= 0);
        // the hunter is told too: an apprentice (role 1) whose master row is 剑客
        DataInputStream told = hunter.read(Actions.MENTOR);
        assertEquals(0, told.readByte());
        told.readUTF();
        assertEquals(1, told.readByte());
        told.readByte();
        told.readInt();
        assertEquals("\u5251\u5ba2", told.readUTF());
        // 8 拜师 the own apprentice is refused
        Host.key(-5);
        Host.key('8');
        assertTrue(Host.waitFor(() -> "\u4f60\u4eec\u5df2\u662f\u5e08\u5f92".equals(Host.tip()), 3000));
        backToMap();
    }

    @Test
    public void dMarriageTeleportDivorceLoverAndBreakUp() throws Exception {
        openSocial('7');
        assertTrue(Host.waitFor(() -> screen().getMode() == -50, 3000));
        assertEquals(2, PendingAction.getInstance().marriageState);
        assertEquals("\u7d2b\u8431", PendingAction.getInstance().spouseInfo.name);
        // no client plays her: offline, as the lists show her, and the role stays where it is
        int map = GameConfig.mapId;
        choose("\u4f20\u3000\u3000\u9001");
        assertTrue(Host.waitFor(() -> "\u7d2b\u8431\u4e0d\u5728\u7ebf".equals(Host.tip()), 3000));
        assertEquals(map, GameConfig.mapId);
        // a spouse a client plays (the stand-in's couple made 剑客 and 猎手): to his place, back on the map
        Host.Player hunter = new Host.Player("player2", "654321", 1003);
        Object social = Host.field(Host.server, "social");
        java.lang.reflect.Method seed = social.getClass().getDeclaredMethod("seed", String[].class);
        seed.setAccessible(true);
        seed.invoke(social, (Object) new String[] {"spouse", "\u5251\u5ba2", "\u730e\u624b", "2", "0", "0"});
        choose("\u4f20\u3000\u3000\u9001");
        assertTrue(Host.waitFor(() -> MessageBox.getInstance().isEmpty() && Account.current.x == 357, 3000));
        assertEquals(1028, Account.current.y);
        openSocial('7');
        assertTrue(Host.waitFor(() -> screen().getMode() == -50, 3000));
        choose("\u5f3a\u5236\u79bb\u5a5a");
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().marriageState == 0, 3000));
        choose("\u8bbe\u7f6e\u604b\u4eba");
        typeName("\u84dd\u5929");
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().marriageState == 1, 3000));
        assertEquals("\u84dd\u5929", PendingAction.getInstance().partner.name);
        choose("\u5206\u3000\u3000\u624b");
        confirm();
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().marriageState == 0, 3000));
        backToMap();
    }

    @Test
    public void eAddingAnUnknownOrListedNameIsRefused() throws Exception {
        openSocial('2');
        assertTrue(Host.waitFor(() -> screen().getMode() == -31 && screen().listLoaded, 5000));
        int before = PendingAction.getInstance().listItems.size();
        choose("\u6dfb\u52a0\u597d\u53cb");
        typeName("\u65e0\u540d\u6c0f");
        assertTrue(Host.waitFor(() -> "\u73a9\u5bb6\u65e0\u540d\u6c0f\u4e0d\u5b58\u5728".equals(Host.tip()), 3000));
        choose("\u6dfb\u52a0\u597d\u53cb");
        typeName("\u5c0f\u9f99");
        assertTrue(Host.waitFor(() -> "\u5c0f\u9f99\u5df2\u5728\u597d\u53cb\u5217\u8868\u4e2d".equals(Host.tip()), 3000));
        assertEquals(before, PendingAction.getInstance().listItems.size());
        backToMap();
    }
}
