package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The network test (设置 -> 网测, screen -25): 确定 starts it, PingTask sends GameConfig.retryCount
 * heartbeats one a second and the stand-in answers each; the screen lists each send, and 确定 again
 * ends it with the summary (none lost).
 */
public class NetworkTestTest {

    @Test
    public void theHeartbeatsAreTimedAndSummed() throws Exception {
        Host.enterMap("test01", "123456");
        Host.key(-6);
        Host.key('*');
        Host.key('3');
        assertTrue(Host.waitFor(() -> SocialScreen.getInstance().mode == -25, 2000));
        Host.key(-6);
        assertTrue(Host.waitFor(() -> GameConfig.errorCount >= 2, 5000));
        assertTrue(String.join("", SocialScreen.getInstance().wrappedLines).startsWith("\u7b2c1\u6b21:"));
        assertTrue(Host.waitFor(() -> GameConfig.lastErrorCode + 1 == GameConfig.retryCount, 90000));
        Thread.sleep(1500);
        Host.key(-6);
        assertEquals(GameConfig.retryCount, GameConfig.errorCount);
        String summary = (String) GameConfig.pendingRequests.get(Integer.valueOf(GameConfig.lastErrorCode));
        assertTrue(summary, summary.endsWith("\u4e22\u5305\u6b21\u6570:0\u6b21"));
        Thread.sleep(300);
        assertTrue(String.join("", SocialScreen.getInstance().wrappedLines).indexOf("\u5e73\u5747\u5ef6\u8fdf:") != -1);
    }
}
