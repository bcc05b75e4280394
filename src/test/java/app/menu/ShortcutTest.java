package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The shortcut bar settings (设置 -> 快捷键, mode -81): the skills tab lists the learned skills, and
 * key 2 binds the first to the cell labelled 2 (slot 1); the stand-in keeps the binding and answers
 * with the bar as it keeps it, which replaces the client's bar. 设快捷键 on a potion of the bag opens
 * it on that potion, and the key bound there uses the potion on the map.
 */
public class ShortcutTest {

    @Test
    public void theSkillsAreListedAndAKeyBindsTheSelectedOneToItsCell() throws Exception {
        inMap();
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().baseSkills != null, 3000));
        Host.key(-6);
        Host.key('*');
        Host.key('1');
        assertEquals(-81, SocialScreen.getInstance().mode);
        // the first row of the list (破军斩) against the bare map there
        Button2 list = (Button2) Host.field(SocialScreen.getInstance(), "button");
        Image shot = Image.createImage(GameConfig.scrollOffset, GameConfig.cursorX);
        Image map = Image.createImage(GameConfig.scrollOffset, GameConfig.cursorX);
        Game.getInstance().paint(shot.getGraphics());
        Scenes.getInstance().paint(map.getGraphics());
        int[] row = new int[30 * GameConfig.fontHeight];
        int[] bare = new int[row.length];
        shot.getRGB(row, 0, 30, list.x, list.y, 30, GameConfig.fontHeight);
        map.getRGB(bare, 0, 30, list.x, list.y, 30, GameConfig.fontHeight);
        assertFalse(java.util.Arrays.equals(row, bare));
        MenuManager bar = MenuManager.getInstance();
        // a binding the server does not know about
        bar.slotKinds[20] = MenuManager.KIND_ITEM;
        Host.key('2');
        assertTrue(Host.waitFor(() -> bar.slotKinds[20] == 0, 3000));
        assertEquals(MenuManager.KIND_SKILL, bar.slotKinds[1]);
        assertEquals(0, bar.slotIds[1]);
        Host.key(-7);
        Host.key(-7);
    }

    @Test
    public void aPotionSetToAKeyIsUsedByItOnTheMap() throws Exception {
        inMap();
        Host.key(-6);
        Host.key('3');
        Host.key(-4);
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 36 && PendingAction.getInstance().bagItems != null
                && PendingAction.getInstance().bagItems.size() == 1, 3000));
        Host.key(-2);
        Host.key(-5);
        Host.key('3');
        assertEquals(-81, SocialScreen.getInstance().mode);
        Host.key('1');
        MenuManager bar = MenuManager.getInstance();
        assertTrue(Host.waitFor(() -> bar.slotKinds[0] == MenuManager.KIND_SKILL_ID, 3000));
        Host.key(-6);
        Host.key(-7);
        // the bag's 装备 page replaces the potions page loaded last: the key uses the potion by its id
        Host.key(-6);
        Host.key('3');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 10 && PendingAction.getInstance().bagItems.size() > 1, 3000));
        Host.back();
        assertEquals(3, Game.getInstance().state);
        Host.key('1');
        assertTrue(Host.waitFor(() -> ((Item) PendingAction.getInstance().bagItems.get(new Integer(0))).count == 4, 3000));
        assertEquals("\u4f7f\u7528\u4e86\u5c0f\u8fd8\u4e39", Host.field(NetworkManager.getInstance(), "message"));
    }

    // Taps: the skills tab, then the list's first row (破军斩) takes the focus, and key 3 binds it to the cell labelled 3.
    @Test
    public void aTappedRowIsTheOneAKeyBinds() throws Exception {
        inMap();
        Host.back();
        Host.key(-6);
        Host.key('*');
        Host.key('1');
        assertEquals(-81, SocialScreen.getInstance().mode);
        // the screen reopens on the tab it was left on
        short[] tabs = SocialScreen.getInstance().menu.getBounds();
        Host.tap(tabs[0] + 4, tabs[1] + tabs[3] / 2);
        assertEquals(0, SocialScreen.curStoreId);
        Button2 list = (Button2) Host.field(SocialScreen.getInstance(), "button");
        Host.tap(list.x + 10, list.y + 4);
        assertTrue(list.isActive());
        MenuManager bar = MenuManager.getInstance();
        Host.key('3');
        assertTrue(Host.waitFor(() -> bar.slotKinds[2] == MenuManager.KIND_SKILL && bar.slotIds[2] == 0, 3000));
    }

    // The tests play test01's first role; the first one to run logs in.
    private static void inMap() throws Exception {
        if (Game.getInstance().state != 3) {
            Host.enterMap("test01", "123456");
        }
        assertTrue(Host.waitFor(() -> Host.current() == app.menu.game.CMidlet.canvas, 3000));
    }
}
