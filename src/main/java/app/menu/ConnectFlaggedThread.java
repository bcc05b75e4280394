package app.menu;

/**
 * ServerConnection.connectAsyncFlagged: like ConnectThread, but when the flag is set a failed
 * fetch is tried again, up to ServerConnection.maxRetries times (retryCount counts the tries).
 */
public class ConnectFlaggedThread extends Thread {
    String url;
    boolean retry;

    public ConnectFlaggedThread(String url, boolean retry) {
        this.url = url;
        this.retry = retry;
    }

    public void run() {
        ServerConnection.retryCount = 0;
        String reply;
        do {
            ServerConnection.retryCount++;
            reply = ConnectThread.fetch(this.url);
        } while (reply == null && this.retry && ServerConnection.retryCount < ServerConnection.maxRetries);
        ServerConnection.serverUrl = reply;
    }
}
