/*
 * Posts a text body to a URL in the background, retrying until a reply arrives or the shared
 * counter passes the retry limit. run calls post once per try. A good reply is queued, and any
 * server address inside it is stored, before the task ends. A failed try waits owner.timeoutMillis
 * and loops again. While a post is in flight, its connection and input stream are registered on
 * ServerConnection, and they are cleared again when the post ends.
 */
package app.menu;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * ServerConnection.postAsync: posts a text body to a URL, trying up to the given number of times
 * (ServerConnection.nextRequestId counts the tries). The reply text is queued in
 * ServerConnection.pendingQueue, and its "url=" value, when it has one, becomes
 * ServerConnection.serverUrl. The header is "name:value".
 */
public class HttpRequestTask implements Runnable {
    ServerConnection owner;
    int retries;
    String url;
    String body;
    String header;

    public HttpRequestTask(ServerConnection owner, int retries, String url, String body, String header) {
        this.owner = owner;
        this.retries = retries;
        this.url = url;
        this.body = body;
        this.header = header;
    }

    public void run() {
        while (ServerConnection.nextRequestId() <= this.retries) {
            String reply = this.post();
            if (reply != null) {
                ServerConnection.pendingQueue.addElement(reply);
                String address = ServerConnection.extractBetween(reply, "url=", "&");
                if (address != null) {
                    ServerConnection.serverUrl = address;
                }
                // Success ends the task at once, with no sleep after it.
                return;
            }
            try {
                // An interrupt during this wait ends the task without queuing anything.
                Thread.sleep(this.owner.timeoutMillis);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private String post() {
        try {
            HttpConnection connection = ServerConnection.setHttpConnection((HttpConnection) Connector.open(this.url));
            try {
                connection.setRequestMethod(HttpConnection.POST);
                // colon > 0 needs a non-empty name before the colon, so a header with no colon or
                // one like ":x" is never sent; "Auth: abc" becomes name "Auth", value "abc".
                int colon = this.header == null ? -1 : this.header.indexOf(':');
                if (colon > 0) {
                    connection.setRequestProperty(this.header.substring(0, colon).trim(), this.header.substring(colon + 1).trim());
                }
                if (this.body != null) {
                    byte[] data = this.body.getBytes("UTF-8");
                    // The length is the UTF-8 byte count, which differs from the string length
                    // when the body has non-ASCII text.
                    connection.setRequestProperty("Content-Length", String.valueOf(data.length));
                    OutputStream out = connection.openOutputStream();
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                }
                // Any status other than 200 counts as a failed try, so run waits and retries.
                if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                    return null;
                }
                return new String(ConnectThread.readAll(ServerConnection.setInStream(connection.openDataInputStream())), "UTF-8");
            } finally {
                // This runs even when reading throws, so the shared connection and stream fields
                // never keep a closed connection.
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
}
