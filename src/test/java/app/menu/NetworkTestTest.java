package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The network test (设置 -> 网测, screen -25): 确定 starts it, PingTask sends heartbeats one a second
 * and the stand-in answers each; the screen lists each send, and 确定 again stops it with the
 * summary: the sends made, the average over the answered ones, the unanswered ones; after the 50th
 * send the test stops by itself with the summary.
 */
public class NetworkTestTest {

    @Test
    public void theHeartbeatsAreTimedAndSummed() throws Exception {
        Host.enterMap("test01", "123456");
        // sends 0.2 s apart, so a stopped test's task has ended before the next test starts
        GameConfig.timeoutMillis = 200;
        Host.key(-6);
        Host.key('*');
        Host.key('3');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == -25, 2000));
        // up scrolls the page's text (as on the 活动 page, -26)
        Host.key(-1);
        Host.key(-6);
        assertTrue(Host.waitFor(() -> GameConfig.pingReplies >= 3, 6000));
        assertTrue(String.join("", SocialScreen.getInstance().wrappedLines).startsWith("\u7b2c1\u6b21:"));
        Host.key(-6);
        int sends = GameConfig.pingIndex + 1;
        String summary = (String) GameConfig.pingLines.get(Integer.valueOf(GameConfig.pingIndex));
        assertTrue(summary, summary.endsWith("\u53d1\u9001\u6b21\u6570:" + sends + "\n\u5e73\u5747\u5ef6\u8fdf:" + GameConfig.pingTotalMillis / GameConfig.pingReplies
                + "ms\n\u4e22\u5305\u6b21\u6570:" + (sends - GameConfig.pingReplies) + "\u6b21"));
        Thread.sleep(300);
        assertTrue(String.join("", SocialScreen.getInstance().wrappedLines).indexOf("\u5e73\u5747\u5ef6\u8fdf:") != -1);
        // A full test stops by itself with its summary, down scrolls the lines, and a tap on the scroll bar's upper half
        // scrolls back a line (the taps of 网测 and 活动, -26, go to the text the keys scroll).
        Host.key(-6);
        assertTrue(Host.waitFor(() -> !GameConfig.pingRunning, 30000));
        assertEquals(PingTask.SENDS, GameConfig.pingIndex + 1);
        assertTrue(Host.waitFor(() -> String.join("", SocialScreen.getInstance().wrappedLines).indexOf("\u53d1\u9001\u6b21\u6570:50") != -1, 2000));
        Host.key(-2);
        Host.key(-2);
        assertEquals(2, Host.field(SocialScreen.getInstance().animator, "top"));
        FrameTimer box = SocialScreen.getInstance().animator;
        Host.tap((Integer) Host.field(box, "x") + (Integer) Host.field(box, "width") - ScrollBar.width, (Integer) Host.field(box, "y") + 2);
        assertEquals(1, Host.field(box, "top"));
    }
}
