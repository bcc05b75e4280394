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
 * it on that potion, and the key bound there uses the potion on the map; a potion after a used-up one
 * is listed and bound. Taps choose the tab, the row and the cell.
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
        Image shot = Image.createImage(GameConfig.screenWidth, GameConfig.screenHeight);
        Image map = Image.createImage(GameConfig.screenWidth, GameConfig.screenHeight);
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
        // 凝神丹 bought (商城 -> 点数商店) takes slot 1; once 小还丹 is used up, slot 0 before it is empty
        Host.key(-6);
        Host.key('5');
        Host.key('1');
        Host.key(-2);
        Host.key(-4);
        Host.key(-6);
        Host.key(-6);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> "\u6210\u529f\u8d2d\u4e701\u4e2a\u51dd\u795e\u4e39".equals(Host.tip()), 3000));
        Host.back();
        for (int i = 0; i < 8 && PendingAction.getInstance().bagItems.get(new Integer(0)) != null; i++) {
            Host.key('1');
            assertTrue(Host.waitFor(() -> !NetworkManager.getInstance().waiting, 3000));
        }
        Item after = (Item) PendingAction.getInstance().bagItems.get(new Integer(1));
        Host.key(-6);
        Host.key('*');
        Host.key('1');
        short[] tabs = SocialScreen.getInstance().menu.getBounds();
        Host.tap(tabs[0] + tabs[2] / 5 + 4, tabs[1] + tabs[3] / 2);
        assertTrue(Host.waitFor(() -> SocialScreen.curStoreId == 1 && PendingAction.getInstance().bagItems.size() == 1, 3000));
        // the list's first row, which key 5 binds
        Button2 list = (Button2) Host.field(SocialScreen.getInstance(), "button");
        assertTrue(Host.waitFor(() -> java.util.Arrays.equals(new String[] { after.name }, (String[]) Host.field(list, "lines")), 3000));
        Host.key('5');
        assertTrue(Host.waitFor(() -> bar.slotKinds[4] == MenuManager.KIND_SKILL_ID && bar.slotIds[4] == after.id, 3000));
    }

    // Taps: from another tab the skills tab, then the list's second row (铁骨, the third skill) takes the focus, and
    // key 3 binds it to the cell labelled 3; a tap on the right of the bar's cell labelled 6 (cells 16 pixels wide) binds it there.
    @Test
    public void aTappedRowIsTheOneAKeyBinds() throws Exception {
        inMap();
        Host.back();
        Host.key(-6);
        Host.key('*');
        Host.key('1');
        assertEquals(-81, SocialScreen.getInstance().mode);
        short[] tabs = SocialScreen.getInstance().menu.getBounds();
        Host.tap(tabs[0] + 2 * tabs[2] / 5 + 4, tabs[1] + tabs[3] / 2);
        assertEquals(2, SocialScreen.curStoreId);
        Host.tap(tabs[0] + 4, tabs[1] + tabs[3] / 2);
        assertEquals(0, SocialScreen.curStoreId);
        Button2 list = (Button2) Host.field(SocialScreen.getInstance(), "button");
        // two rows shown, as on a screen taller than the headless one
        list.height = 2 * (GameConfig.fontHeight + 2);
        Host.tap(list.x + 10, list.y + GameConfig.fontHeight + 2 + 4);
        assertTrue(list.isActive());
        MenuManager bar = MenuManager.getInstance();
        Host.key('3');
        assertTrue(Host.waitFor(() -> bar.slotKinds[2] == MenuManager.KIND_SKILL && bar.slotIds[2] == 2, 3000));
        int barY = (Integer) Host.field(SocialScreen.getInstance(), "labelY") + 23;
        Host.tap(bar.barX + 5 * MenuManager.SLOT_SIZE + 12, barY + 4);
        assertTrue(Host.waitFor(() -> bar.slotKinds[5] == MenuManager.KIND_SKILL && bar.slotIds[5] == 2, 3000));
    }

    // The tests play test01's first role; the first one to run logs in.
    private static void inMap() throws Exception {
        if (Game.getInstance().state != 3) {
            Host.enterMap("test01", "123456");
        }
        assertTrue(Host.waitFor(() -> Host.current() == app.menu.game.CMidlet.canvas, 3000));
    }
}
