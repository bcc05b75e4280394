package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * 查看属性 on a bag item without a description opens the detail popup waiting, asks the stand-in
 * for the item's text (Game.requestItemDetail), and the answer fills the popup and the item. Key 0
 * on the sword beside it opens ItemTip on its parts, the first one's level and bonuses shown.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BagDetailTest {

    @Test
    public void anItemsDetailComesFromTheServer() throws Exception {
        Host.enterMap("test01", "123456");
        Host.key(-6);
        Host.key('3');
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().bagItems != null, 3000));
        Item armour = (Item) PendingAction.getInstance().bagItems.get(new Integer(0));
        assertEquals("", armour.description);
        Host.key(-2);
        Host.key(-6);
        Host.key('1');
        assertTrue(Host.waitFor(() -> armour.description.length() > 0, 3000));
        assertEquals("\u91cd\u7532\n\u9700\u8981\u7b49\u7ea7\uff1a10\n\u5b54\u4f4d\uff1a1\n\u88c5\u5907\u540e\u7ed1\u5b9a", armour.description);
        assertEquals(armour.description, Host.field(DetailPopup.getInstance(), "text"));
    }

    @Test
    public void bKeyZeroShowsTheSwordsPartsAndTheirLevels() throws Exception {
        Host.key(-7);
        Host.key(-4);
        Host.key('0');
        assertTrue(Host.waitFor(() -> ItemTip.getInstance() != null, 2000));
        assertEquals("\u7b49\u7ea7\uff1a10", ((String[]) Host.field(ItemTip.getInstance(), "displayLines"))[0]);
        Host.key(-2);
        String[] lines = (String[]) Host.field(ItemTip.getInstance(), "displayLines");
        assertEquals("\u7b49\u7ea7\uff1a6", lines[0]);
        assertEquals("+18 \u706b\u6297\u6027", lines[1]);
        int[] shown = firstRow();
        Host.key(-7);
        assertNull(ItemTip.getInstance());
        assertFalse("the tip's first row is drawn", java.util.Arrays.equals(shown, firstRow()));
    }

    // The screen's pixels where the tip's first entry is drawn.
    private static int[] firstRow() {
        Image shot = Image.createImage(GameConfig.screenWidth, GameConfig.screenHeight);
        Game.getInstance().paint(shot.getGraphics());
        int[] row = new int[30 * GameConfig.fontHeight];
        shot.getRGB(row, 0, 30, 12, GameConfig.fontHeight + 16, 30, GameConfig.fontHeight);
        return row;
    }
}
