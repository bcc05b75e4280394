/*
 * Carries the frame protocol over HTTP polling. Each turn of communicate drains every queued
 * outgoing frame into one request body. It posts that body and hands the whole reply to
 * PacketCodec.receiveAll under this session's type. The connection field holds the request in
 * flight, so close can abort it.
 */
package app.menu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Connection type 2: HTTP. The frames queued since the last exchange are posted together to
 * "http://" + host, and the reply body holds the server's frames one after another.
 */
public class HttpSession extends Session {
    private HttpConnection connection;

    public HttpSession(String host) {
        super((byte) 2, host);
    }

    protected void communicate() throws Exception {
        String url = this.host.startsWith("http://") ? this.host : "http://" + this.host;
        while (this.isActive()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] frame;
            while ((frame = PacketCodec.nextOutgoing()) != null) {
                body.write(frame);
            }
            // With nothing queued, no request is sent; the loop polls again after 10 ms while the
            // session stays active.
            if (body.size() == 0) {
                Thread.sleep(10);
                continue;
            }
            PacketCodec.receiveAll(this.type, this.post(url, body.toByteArray()));
        }
    }

    private byte[] post(String url, byte[] data) throws IOException {
        this.connection = (HttpConnection) Connector.open(url);
        try {
            this.connection.setRequestMethod(HttpConnection.POST);
            this.connection.setRequestProperty("Content-Type", "application/octet-stream");
            this.connection.setRequestProperty("Content-Length", String.valueOf(data.length));
            OutputStream out = this.connection.openOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            if (this.connection.getResponseCode() != HttpConnection.HTTP_OK) {
                // A non-200 status throws out of communicate, which ends this session's exchange
                // loop.
                throw new IOException("HTTP " + this.connection.getResponseCode());
            }
            return ConnectThread.readAll(this.connection.openDataInputStream());
        } finally {
            // Closing and clearing after each exchange leaves close with nothing to do between
            // posts.
            this.connection.close();
            this.connection = null;
        }
    }

    protected void close() {
        try {
            if (this.connection != null) {
                this.connection.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
