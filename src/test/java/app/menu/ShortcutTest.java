package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The shortcut bar settings (设置 -> 快捷键, mode -81): key 2 binds the first learned skill of the
 * skills tab to bar slot 2; the stand-in keeps the binding and answers with the bar as it keeps it,
 * which replaces the client's bar.
 */
public class ShortcutTest {

    @Test
    public void aKeyBindsTheSelectedSkillAndTheServerKeepsIt() throws Exception {
        Host.enterMap("test01", "123456");
        assertTrue(Host.waitFor(() -> PendingAction.getInstance().baseSkills != null, 3000));
        Host.key(-6);
        Host.key('*');
        Host.key('1');
        assertEquals(-81, SocialScreen.getInstance().mode);
        MenuManager bar = MenuManager.getInstance();
        // a binding the server does not know about
        bar.slotKinds[20] = MenuManager.KIND_ITEM;
        Host.key('2');
        assertTrue(Host.waitFor(() -> bar.slotKinds[20] == 0, 3000));
        assertEquals(MenuManager.KIND_SKILL, bar.slotKinds[2]);
        assertEquals(0, bar.slotIds[2]);
    }
}
