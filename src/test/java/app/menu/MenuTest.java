/*
 * Drives the map's popup menus by key presses, with every test sharing one running program and
 * starting from wherever the test before it left off. Setup logs guest01 in through Host, names
 * the new character on form 19 and waits for map state 3. The helpers poll MessageBox's top layer
 * (4 for a popup menu, 3 for a screen) together with PopupMenu's menuType or SocialScreen's mode.
 * Key -6 opens menus and -7 goes back or opens the quick menu. The last test ends the program, so
 * the name order decides the run order.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.menu.game.CMidlet;

import b.ixtatec.MiDlet;

import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.UserInput;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The popup menus on the map, in order on one running program: the main menu (left soft key) and
 * its sub-menus with the way back, the quick menu (right soft key), an action list of a screen,
 * and leaving. The player is the seed account guest01's first character (no guild).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    /**
     * Expected tip after entry '2' of menu -13.
     */
    private static final String NOT_OPEN = "\u6682\u672a\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85";

    /**
     * Runs once for the class; all later tests assume this character is on the map.
     */
    @BeforeClass
    public static void enterWithANewCharacter() throws Exception {
        Host.login("guest01", "111111");
        // Waits for the commands as well as the form, because a press before they are added would
        // find no OK command.
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm && ((TextForm) Host.current()).formType == 19
                && UserInput.commands(Host.current()).size() > 1, 10000));
        Thread.sleep(50);
        TextForm form = (TextForm) Host.current();
        ((TextField) form.get(0)).setString("\u6e38\u4fa0");
        UserInput.press(form, Host.OK);
        assertTrue(Host.waitFor(() -> Game.getInstance().state == 3 && Host.current() == CMidlet.canvas, 10000));
    }

    /**
     * Byte.MIN_VALUE means no popup exists; none of the menu types checked here uses that value.
     */
    private static byte menu() {
        return PopupMenu.getInstance() == null ? Byte.MIN_VALUE : PopupMenu.getInstance().menuType;
    }

    private static boolean menuShows(final int menuType) throws Exception {
        // Requiring the menu layer on top stops a menu still open under a screen from matching.
        return Host.waitFor(() -> MessageBox.getInstance().top() == 4 && menu() == menuType, 3000);
    }

    private static boolean screenShows(final int mode) throws Exception {
        return Host.waitFor(() -> MessageBox.getInstance().top() == 3 && SocialScreen.getInstance().mode == mode, 3000);
    }

    @Test
    public void aTheMainMenuOpensItsEntriesAndGoesBack() throws Exception {
        Host.key(-6);
        assertTrue(menuShows(0));
        // The twelfth entry (活动) by the arrows ('#' is the add-on's key): the server's activity page.
        Host.key(-2);
        Host.key(-2);
        Host.key(-2);
        Host.key(-4);
        Host.key(-4);
        Host.key(-5);
        assertTrue(screenShows(-26));
        assertTrue(TextUtil.toText(PendingAction.getInstance().noticeData).indexOf("\u53cc\u500d\u7ecf\u9a8c") != -1);
        Host.key(-7);
        assertTrue(menuShows(0));
        Host.key('1');
        assertTrue(menuShows(-5));
        Host.key(-7);
        assertTrue(menuShows(0));
        Host.key('4');
        assertTrue(menuShows(-1));
        // 帮派, the sixth of eight in three columns, has no entry below it: down keeps it.
        Host.key(-2);
        Host.key(-4);
        Host.key(-4);
        Host.key(-2);
        // Down, right, right, down ends on index 5; the field is a byte, so the expected value is
        // cast to compare boxed Bytes.
        assertEquals((byte) 5, Host.field(PopupMenu.getInstance(), "selectedIndex"));
        Host.key('1');
        assertTrue(menuShows(-4));
        Host.key(-7);
        assertTrue(menuShows(-1));
        Host.key(-7);
        assertTrue(menuShows(0));
        Host.key('5');
        assertTrue(menuShows(-16));
        Host.key('3');
        assertTrue(menuShows(-17));
        Host.key(-7);
        Host.key(-7);
        assertTrue(menuShows(0));
        Host.key('8');
        assertTrue(menuShows(-13));
        Host.key('2');
        assertTrue(Host.waitFor(() -> NOT_OPEN.equals(Host.tip()), 3000));
        Host.key(-7);
        Host.key(-7);
        assertTrue(menuShows(0));
        Host.key('9');
        assertTrue(menuShows(-12));
        Host.key(-7);
        Host.key('*');
        assertTrue(menuShows(60));
        Host.key(-7);
        Host.key('3');
        assertTrue(screenShows(10));
        Host.key(-7);
        assertTrue(menuShows(0));
        // 地图: the map menu (-4) over the map
        Host.key('6');
        // Layer 5 is the ActionMenu, which here has five items while the game stays in map state
        // 3.
        assertTrue(Host.waitFor(() -> MessageBox.getInstance().top() == 5 && Game.getInstance().state == 3 && ActionMenu.instance.items.length == 5, 3000));
        Host.key(-7);
        // An empty stack means the bare map, which the next test needs: there -7 opens the quick
        // menu instead of going back.
        assertTrue(Host.waitFor(() -> MessageBox.getInstance().isEmpty(), 3000));
    }

    @Test
    public void bTheQuickMenuOpensItsScreens() throws Exception {
        Host.key(-7);
        assertTrue(menuShows(-30));
        Host.key('7');
        assertTrue(screenShows(-31));
        Host.key(-7);
        assertTrue(menuShows(-30));
        Host.key('5');
        assertTrue(screenShows(-7));
        Host.key(-7);
        assertTrue(menuShows(-30));
        // "0系统", as the key reads (and "*客服")
        Host.key('0');
        assertTrue(screenShows(60));
        Host.key(-7);
        assertTrue(menuShows(-30));
        Host.key('6');
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm && ((TextForm) Host.current()).formType == 40, 3000));
        // Returns from form 40 to the canvas without pressing a form command; the next test checks
        // that the canvas is current.
        MessageBox.getInstance().showCanvas();
    }

    @Test
    public void cTheGuildEntryIsRefusedWithoutAGuild() throws Exception {
        Host.key(-7);
        assertTrue(Host.waitFor(() -> menu() == -30 && Host.current() == CMidlet.canvas, 3000));
        Host.key('9');
        assertTrue(Host.waitFor(() -> "\u4f60\u6ca1\u6709\u52a0\u5165\u4efb\u4f55\u5e2e\u6d3e".equals(Host.tip()), 3000));
        assertTrue(menuShows(-30));
        Host.key(-7);
        assertTrue(Host.waitFor(() -> MessageBox.getInstance().isEmpty(), 3000));
    }

    @Test
    public void dAScreensActionListRunsTheChosenLabel() throws Exception {
        Host.key(-7);
        Host.key('7');
        assertTrue(screenShows(-31));
        Host.key(-6);
        assertTrue(Host.waitFor(() -> MessageBox.getInstance().top() == 5 && ActionMenu.instance != null, 3000));
        String[] items = ActionMenu.instance.items;
        int add = -1;
        // Finds the entry by its label rather than a fixed position; the last match wins.
        for (int i = 0; i < items.length; i++) {
            if (items[i].indexOf("\u6dfb\u52a0\u597d\u53cb") != -1) {
                add = i;
            }
        }
        assertTrue(add >= 0);
        // Digit keys count from '1', so index 2 is key '3'.
        Host.key('1' + add);
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm && ((TextForm) Host.current()).formType == 20
                && UserInput.commands(Host.current()).size() > 1, 3000));
        Thread.sleep(50);
        UserInput.press(Host.current(), "\u8fd4\u56de");
        // The form's back returns to the canvas with the screen still on top, so two -7 presses
        // are needed to reach the map.
        assertTrue(Host.waitFor(() -> Host.current() == CMidlet.canvas && MessageBox.getInstance().top() == 3, 3000));
        Host.key(-7);
        assertTrue(menuShows(-30));
        Host.key(-7);
    }

    @Test
    public void eChangingCharacterReturnsToLoginAndQuitEndsTheProgram() throws Exception {
        Host.key(-6);
        Host.key('0');
        assertTrue(menuShows(-9));
        Host.key('1');
        assertTrue(Host.waitFor(() -> Game.getInstance().state == 0 && Host.current() instanceof TextForm, 5000));
        // Logging in with the same account must reach the character named in setup, which shows it
        // was kept.
        Host.enterMap("guest01", "111111");
        assertEquals("\u6e38\u4fa0", Account.current.name);
        Host.key(-6);
        Host.key('0');
        assertTrue(menuShows(-9));
        // The program ends on the key press, before a release could follow.
        CMidlet.canvas.keyPressed('2');
        // MiDlet.m becoming null is the sign that the program has ended.
        assertTrue(Host.waitFor(() -> MiDlet.m == null, 5000));
    }
}
