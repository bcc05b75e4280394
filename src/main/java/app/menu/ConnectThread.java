package app.menu;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Fetches the text at a URL (ServerConnection.connectAsync) and keeps it in
 * ServerConnection.serverUrl: the address the URL hands out. A failed fetch leaves serverUrl null.
 */
public class ConnectThread extends Thread {
    String url;

    public ConnectThread(String url) {
        this.url = url;
    }

    public void run() {
        ServerConnection.serverUrl = fetch(this.url);
    }

    // Shared with ConnectFlaggedThread: one GET, the body as UTF-8 text, or null on failure.
    static String fetch(String url) {
        try {
            HttpConnection connection = ServerConnection.setHttpConnection((HttpConnection) Connector.open(url));
            try {
                connection.setRequestMethod(HttpConnection.GET);
                if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                    return null;
                }
                return new String(readAll(ServerConnection.setInStream(connection.openDataInputStream())), "UTF-8").trim();
            } finally {
                connection.close();
                ServerConnection.setInStream(null);
                ServerConnection.setHttpConnection(null);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    // The whole body of an HTTP reply (also read by HttpRequestTask, ScreenshotUpload and HttpSession).
    static byte[] readAll(DataInputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return body.toByteArray();
    }
}
