package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The 天书 tab of the skill page: 镶嵌天书 on an empty slot has the stand-in set the role's skill book into it. */
public class SkillBookTest {

    @Test
    public void aSkillBookIsSetIntoAnEmptySlot() throws Exception {
        Host.enterMap("test01", "123456");
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().skillSlots != null, 3000));
        Host.key(-7);
        Host.key('4');
        Host.key(-4);
        Host.key(-4);
        assertEquals(2, SocialScreen.getInstance().tabIndex2);
        assertEquals(0, ((Item) PendingAction.getInstance().skillSlots.elementAt(0)).kind);
        Host.key(-6);
        Host.key('1');
        assertTrue(Host.waitFor(() -> ((CharacterInfo) PendingAction.getInstance().bookSlots.elementAt(0)).itemId == 9, 3000));
        Item book = (Item) PendingAction.getInstance().skillSlots.elementAt(0);
        assertEquals("\u5929\u4e66\u00b7\u7834\u519b", book.name);
        assertEquals("\u9576\u5d4c\u4e86\u5929\u4e66\u00b7\u7834\u519b", Host.field(NetworkManager.getInstance(), "message"));
    }
}
