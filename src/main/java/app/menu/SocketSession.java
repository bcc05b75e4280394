package app.menu;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Connection type 1: a socket to "socket://" + host, kept open. Queued frames are written as they
 * come; a reader thread queues each frame as it arrives.
 */
public class SocketSession extends Session {
    private StreamConnection connection;
    private DataInputStream in;
    private DataOutputStream out;

    public SocketSession(String host) {
        super((byte) 1, host);
    }

    protected void communicate() throws Exception {
        this.connection = (StreamConnection) Connector.open("socket://" + this.host);
        this.in = this.connection.openDataInputStream();
        this.out = this.connection.openDataOutputStream();
        // Reading blocks, so it has its own thread; it stops when the connection ends.
        Thread reader = new Thread() {
            public void run() {
                try {
                    while (isActive()) {
                        PacketCodec.receive(type, readFrame(in));
                    }
                } catch (Exception e) {
                    // the server closed the connection, or it failed
                }
            }
        };
        reader.start();
        while (this.isActive() && reader.isAlive()) {
            byte[] frame;
            while ((frame = PacketCodec.nextOutgoing()) != null) {
                this.out.write(frame);
            }
            this.out.flush();
            Thread.sleep(10);
        }
    }

    static byte[] readFrame(DataInputStream in) throws IOException {
        int length = in.readUnsignedShort();
        if (length < 4) {
            throw new IOException("bad frame length " + length);
        }
        byte[] frame = new byte[length];
        frame[0] = (byte) (length >> 8);
        frame[1] = (byte) length;
        in.readFully(frame, 2, length - 2);
        return frame;
    }

    protected void close() {
        try {
            if (this.in != null) {
                this.in.close();
            }
            if (this.out != null) {
                this.out.close();
            }
            if (this.connection != null) {
                this.connection.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
