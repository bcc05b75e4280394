package app.menu;

import java.util.Vector;

/**
 * The frame queues between the game and the session thread. A frame is the bytes that
 * ServerConnection.beginPacket starts: a short length (the whole frame, header included), the
 * short packet type, then the body. send fills the length into the placeholder short and queues
 * the frame; the session writes queued frames and hands every frame it receives back through
 * receive, one queue per connection type, where read takes them. Static reaches it under index 31.
 */
public class PacketCodec {
    private static Vector outgoing;
    private static Vector socketIncoming;
    private static Vector httpIncoming;

    static {
        Static.regClass(31);
        cinitclone();
    }

    public static void send(byte[] frame) {
        int length = frame.length;
        frame[0] = (byte) (length >> 8);
        frame[1] = (byte) length;
        synchronized (outgoing) {
            outgoing.addElement(frame);
        }
    }

    /**
     * Returns the oldest frame received on a connection of this type, or null when none waits.
     */
    public static byte[] read(byte type) {
        Vector queue = incoming(type);
        synchronized (queue) {
            if (queue.isEmpty()) {
                return null;
            }
            byte[] frame = (byte[]) queue.elementAt(0);
            queue.removeElementAt(0);
            return frame;
        }
    }

    // Drops every frame not yet sent or read, so a new session starts clean.
    public static void reset() {
        synchronized (outgoing) {
            outgoing.removeAllElements();
        }
        synchronized (socketIncoming) {
            socketIncoming.removeAllElements();
        }
        synchronized (httpIncoming) {
            httpIncoming.removeAllElements();
        }
    }

    // Called by the session thread: the oldest frame waiting to go out, or null.
    static byte[] nextOutgoing() {
        synchronized (outgoing) {
            if (outgoing.isEmpty()) {
                return null;
            }
            byte[] frame = (byte[]) outgoing.elementAt(0);
            outgoing.removeElementAt(0);
            return frame;
        }
    }

    // Called by the session thread with one whole frame it has read.
    static void receive(byte type, byte[] frame) {
        Vector queue = incoming(type);
        synchronized (queue) {
            queue.addElement(frame);
        }
    }

    /**
     * Splits a buffer holding whole frames one after another (an HTTP body) and queues each.
     */
    static void receiveAll(byte type, byte[] data) {
        int offset = 0;
        while (offset + 4 <= data.length) {
            int length = ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
            if (length < 4 || offset + length > data.length) {
                break;
            }
            byte[] frame = new byte[length];
            System.arraycopy(data, offset, frame, 0, length);
            receive(type, frame);
            offset += length;
        }
    }

    private static Vector incoming(byte type) {
        return type == 2 ? httpIncoming : socketIncoming;
    }

    public static void cinitclone() {
        outgoing = new Vector();
        socketIncoming = new Vector();
        httpIncoming = new Vector();
    }

    public static void clears() {
        outgoing = null;
        socketIncoming = null;
        httpIncoming = null;
    }
}
