package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The bag: 背包 from the main menu sends the equipment page, the stand-in answers with the role's
 * worn items and bag; equipping an item that binds on equip asks (confirm 127), and the stand-in
 * moves it to its equipment slot, and 查看属性 on the cell it left shows nothing; 卸下 on the equipment
 * panel puts the worn sword back in the bag.
 */
public class BagTest {

    @Test
    public void anItemIsEquippedAfterTheBindConfirmAndTheSwordTakenOff() throws Exception {
        inMap();
        Host.key(-6);
        Host.key('3');
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().bagItems != null, 3000));
        assertEquals(10, SocialScreen.getInstance().mode);
        assertEquals(20, PendingAction.getInstance().bagSlotCount);
        assertEquals("\u9752\u94dc\u5251", ((Item) PendingAction.getInstance().equipment.get(new Integer(4))).name);
        // the screen paints the item grid: its first cell's corner in Button2's cell fill
        Image image = Image.createImage(GameConfig.screenWidth, GameConfig.screenHeight);
        SocialScreen.getInstance().paint(image.getGraphics());
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, PendingAction.getInstance().itemGrid.x + 3, PendingAction.getInstance().itemGrid.y + 3, 1, 1);
        assertEquals(0xF8F0D0, pixel[0] & 0xFFFFFF);
        Host.key(-2);
        Host.key(-6);
        Host.key('2');
        Host.key(-5);
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().equipment.get(new Integer(1)) != null, 3000));
        Item armour = (Item) PendingAction.getInstance().equipment.get(new Integer(1));
        assertEquals("\u7384\u94c1\u91cd\u7532", armour.name);
        assertEquals(1, armour.bound);
        assertNull(PendingAction.getInstance().bagItems.get(new Integer(0)));
        assertEquals("\u88c5\u5907\u4e86\u7384\u94c1\u91cd\u7532", Host.field(NetworkManager.getInstance(), "message"));
        // 查看属性 on the cell left empty shows nothing, and the game goes on: the loop closes the menu
        Host.key(-6);
        Host.key('1');
        assertTrue(Host.waitFor(() -> !MessageBox.getInstance().isOpen(5), 3000));
        assertNull(DetailPopup.getInstance());

        // the sword comes off (worn slot 4: the equipment panel's second column) into the bag
        Host.key(-1);
        Host.key(-1);
        Host.key(-4);
        assertEquals(4, SocialScreen.getInstance().equipGrid.getIndex());
        Host.key(-6);
        Host.key('2');
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().equipment.get(new Integer(4)) == null, 3000));
        assertEquals("\u9752\u94dc\u5251", ((Item) PendingAction.getInstance().bagItems.get(new Integer(0))).name);
    }

    // Taps, as the window's canvas takes them: a tab opens its page, also after a tap on a bag cell.
    @Test
    public void aTappedTabShowsItsItems() throws Exception {
        inMap();
        Host.key(-6);
        Host.key('3');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 10 && PendingAction.getInstance().bagItems != null, 3000));
        short[] tabs = SocialScreen.getInstance().menu.getBounds();
        Host.tap(tabs[0] + tabs[2] * 3 / 10, tabs[1] + tabs[3] / 2);
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 36 && PendingAction.getInstance().bagItems.size() == 1, 3000));
        assertEquals("\u5c0f\u8fd8\u4e39", ((Item) PendingAction.getInstance().bagItems.get(new Integer(0))).name);
        Button2 grid = PendingAction.getInstance().itemGrid;
        Host.tap(grid.x + 30, grid.y + 5);
        assertEquals(1, grid.getIndex());
        Host.tap(tabs[0] + tabs[2] / 10, tabs[1] + tabs[3] / 2);
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == 10 && PendingAction.getInstance().bagItems.size() > 1, 3000));
        // from the tab bar, a tapped worn slot and then a tapped bag cell take the focus as the arrows do: 操作 opens their menus
        Button2 panel = SocialScreen.getInstance().button;
        int slot = ((Integer) PendingAction.getInstance().equipment.keys().nextElement()).intValue();
        Host.tap(((int[]) Host.field(panel, "columnX"))[slot / 4] + 20, panel.y + slot % 4 * 24 + 5);
        Host.key(-6);
        assertTrue(MessageBox.getInstance().isOpen(5));
        assertEquals("2.\u5378\u3000\u3000\u4e0b", ActionMenu.getInstance().items[1]);
        Host.key(-7);
        Host.tap(PendingAction.getInstance().itemGrid.x + 5, PendingAction.getInstance().itemGrid.y + 5);
        Host.key(-6);
        assertTrue(MessageBox.getInstance().isOpen(5));
        assertEquals("2.\u88c5\u3000\u3000\u5907", ActionMenu.getInstance().items[1]);
        Host.key(-7);
    }

    private static void inMap() throws Exception {
        if (Game.getInstance().state != 3) {
            Host.enterMap("test01", "123456");
        }
        Host.back();
    }
}
