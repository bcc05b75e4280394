package app.menu;

/**
 * The network test of screen -25: while the test is on and the screen shows it, sends the
 * heartbeat (5120) up to SENDS times, one every GameConfig.timeoutMillis ms, and counts in
 * GameConfig what the summary reads: pingIndex the last send's number (from 0), pingsSent
 * the sends made, pingReplies the replies that came back within the wait, pingTotalMillis their summed
 * round trip in ms. ReplyDispatcher stamps GameConfig.lastRecvTime when a heartbeat reply arrives.
 */
public class PingTask extends Thread {
    /** The sends of a full test. */
    static final int SENDS = 50;

    SocialScreen screen;

    public PingTask(SocialScreen screen) {
        this.screen = screen;
    }

    public void run() {
        while (GameConfig.pingRunning && this.screen.mode == -25 && GameConfig.pingIndex + 1 < SENDS) {
            GameConfig.pingIndex++;
            GameConfig.pingsSent = GameConfig.pingIndex + 1;
            long sent = System.currentTimeMillis();
            GameConfig.lastSendTime = sent;
            ServerConnection.getInstance().flushWithCommand();
            try {
                while (GameConfig.lastRecvTime < sent && System.currentTimeMillis() - sent < GameConfig.timeoutMillis) {
                    Thread.sleep(10);
                }
                // Stopped while waiting: the summary has counted this send lost and took its line.
                if (!GameConfig.pingRunning) {
                    return;
                }
                // One line per send under its number; the screen shows them in order (the summary
                // replaces the last one).
                GameConfig.pingLines.put(new Integer(GameConfig.pingIndex), "\u7b2c" + (GameConfig.pingIndex + 1) + "\u6b21:"
                        + (GameConfig.lastRecvTime >= sent ? (GameConfig.lastRecvTime - sent) + "ms\n" : "\u8d85\u65f6\n"));
                if (GameConfig.lastRecvTime >= sent) {
                    GameConfig.pingReplies++;
                    GameConfig.pingTotalMillis += GameConfig.lastRecvTime - sent;
                    long rest = GameConfig.timeoutMillis - (System.currentTimeMillis() - sent);
                    if (rest > 0) {
                        Thread.sleep(rest);
                    }
                }
            } catch (InterruptedException e) {
                return;
            }
        }
        // The last send made: the test stops with its summary, as 确定 stops it.
        if (GameConfig.pingRunning && this.screen.mode == -25) {
            this.screen.handleMenuCommand();
        }
    }
}
