package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Another player on the map: chosen with up, fire opens the map-player menu, 查看 shows the
 * player's info page (-6) and the equipment the stand-in keeps for that role; 决斗 challenges a
 * player near the role on a map that allows duels. After 脱离卡 on the same map the NPCs and players near the
 * role are listed again.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OtherPlayerTest {

    @Test
    public void anotherPlayersInfoAndEquipmentAreShown() throws Exception {
        Host.enterMap("test01", "123456");
        new Host.Player("player2", "654321", 1003);
        assertTrue(Host.waitFor(() -> Scenes.getInstance().players.size() == 1 && MessageBox.getInstance().isEmpty(), 3000));
        Host.key(-1);
        assertEquals("\u730e\u624b", ((RoleInfo) NetworkManager.getInstance().selectedEntity).name);
        Host.key(-5);
        Host.key('2');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == -6 && PendingAction.getInstance().viewedEquipment != null
                && PendingAction.getInstance().targetPlayer != null, 3000));
        assertEquals("\u730e\u624b", SocialScreen.getInstance().title);
        String lines = java.util.Arrays.toString(SocialScreen.getInstance().wrappedLines);
        assertTrue(lines, lines.indexOf("\u7b49\u7ea7\uff1a20") != -1 && lines.indexOf("\u5e2e\u6d3e\uff1a\u9f99\u817e") != -1
                && lines.indexOf("\u5e2e\u6d3e\u804c\u52a1\uff1a\u5e2e\u4f17") != -1);
        assertEquals("\u730e\u5f13", ((Item) PendingAction.getInstance().viewedEquipment.get(new Integer(4))).name);
        // painted: the info lines in their text colour (not the box's), and the equipment panel's frame
        Image image = Image.createImage(GameConfig.screenWidth, GameConfig.screenHeight);
        SocialScreen.getInstance().paint(image.getGraphics());
        int[] pixels = new int[GameConfig.screenWidth * GameConfig.screenHeight];
        image.getRGB(pixels, 0, GameConfig.screenWidth, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        assertTrue(java.util.Arrays.stream(pixels).anyMatch(p -> (p & 0xFFFFFF) == 0x8D5A2D));
        Button2 panel = SocialScreen.getInstance().equipGrid;
        assertEquals(0x7C3F2C, pixels[(panel.y + 10) * GameConfig.screenWidth + panel.x - 2] & 0xFFFFFF);
        // the rows below the box (师傅, 徒弟) scroll up into it (drawFrame's list area) once its start delay has run out
        Thread.sleep(3200);
        int[] box = Host.pixels(24, 163, GameConfig.screenWidth - 48, GameConfig.screenHeight - 212);
        assertTrue(Host.waitFor(() -> !java.util.Arrays.equals(box, Host.pixels(24, 163, GameConfig.screenWidth - 48, GameConfig.screenHeight - 212)), 1000));
        // a tap on the equipment panel leaves the game going: the back key still closes the page
        Host.tap(panel.x + 10, panel.y + 10);
        // 查看属性 on his bow (worn slot 4): the stand-in's text of the item where he holds it
        Host.key(-4);
        assertEquals(4, panel.getIndex());
        Host.key(-5);
        Host.key('1');
        assertTrue(Host.waitFor(() -> SocialTest.popupText().startsWith("\u6b66\u5668"), 3000));
        Host.key(-7);
        Host.key(-7);
        assertTrue(Host.waitFor(() -> MessageBox.getInstance().isEmpty(), 3000));
    }

    @Test
    public void bADuelChallengeReachesThePlayer() throws Exception {
        Host.Player merchant = new Host.Player("rich01", "888888", 1004);
        assertTrue(Host.waitFor(() -> !Scenes.getInstance().players.isEmpty() && MapInfo.getInstance().mapType == 1
                && "\u5bcc\u5546".equals(((RoleInfo) Scenes.getInstance().players.lastElement()).name), 3000));
        Host.key(-1);
        Host.key(-5);
        Host.key('5');
        java.io.DataInputStream told = merchant.read(Actions.DUEL);
        assertEquals(0, told.readByte());
        assertEquals("\u5251\u5ba2\u5411\u4f60\u53d1\u8d77\u51b3\u6597", told.readUTF());
    }

    @Test
    public void cAfterUnstuckOnTheSameMapTheNearbyAreListedAgain() throws Exception {
        // 菜单 -> 服务 (9) -> 脱离卡 (1): the client drops its list, the stand-in sends it again
        Host.key(-6);
        Host.key('9');
        Host.key('1');
        assertTrue(Host.waitFor(() -> MessageBox.getInstance().isEmpty() && Scenes.getInstance().npcs.size() == 2, 3000));
    }
}
