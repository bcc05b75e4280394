package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import b.ixtatec.MiDlet;

import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.UserInput;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Screenshots: the screenshot key ('#', with the add-on's toggle key set to -10) on the map captures
 * the frame and opens the screenshot screen -87; 查看 shows it (-88), 上传 -> 快速上传 sends it through
 * form 23 to the upload page (Upload-Url points at the stand-in), which counts it; 删除 drops it and
 * the screen then refuses with 暂无截图.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreenshotTest {

    @BeforeClass
    public static void enter() throws Exception {
        Host.enterMap("test01", "123456");
        MiDlet.m.setkey.setString("-10");
        System.setProperty("Upload-Url", "http://127.0.0.1:" + Host.server.getPort() + "/upload?");
    }

    private static String tip() throws Exception {
        return (String) Host.field(NetworkManager.getInstance(), "message");
    }

    @Test
    public void aTheCapturedFrameIsViewedAndUploaded() throws Exception {
        Host.key('#');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == -87, 3000));
        assertEquals(GameConfig.screenWidth, Labels.capturedImage.getWidth());
        Host.key(-6);
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == -88, 2000));
        Thread.sleep(500);
        Host.key('#');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == -87, 2000));

        Host.key(-2);
        Host.key(-2);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == -89, 2000));
        Host.key(-6);
        assertTrue(Host.waitFor(() -> Host.current() instanceof TextForm, 2000));
        TextForm form = (TextForm) Host.current();
        ((TextField) form.get(0)).setString("\u6211\u7684\u622a\u56fe");
        ((TextField) form.get(1)).setString("\u4e00\u8d77\u770b\u770b");
        UserInput.press(form, Host.OK);
        assertTrue(Host.waitFor(() -> tip() != null && tip().startsWith("\u4e0a\u4f20\u6210\u529f"), 5000));
        assertEquals("\u4e0a\u4f20\u6210\u529f(\u7b2c1\u5f20)\uff1a\u6211\u7684\u622a\u56fe", tip());
        assertTrue(ServerConnection.enabled);
    }

    @Test
    public void bADeletedScreenshotIsRefused() throws Exception {
        Host.key(-7);
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == -87, 2000));
        Host.key(-2);
        Host.key(-6);
        assertEquals("\u6210\u529f\u5220\u9664\uff01", tip());
        Host.key(-6);
        assertEquals("\u6682\u65e0\u622a\u56fe", tip());
    }
}
