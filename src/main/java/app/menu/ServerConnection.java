/*
 * Manages the game server connection through a lazily created singleton whose static byte buffer
 * collects each outgoing packet. A caller gets the instance, which creates the buffer, calls
 * beginPacket for the header, appends the body to the returned stream, then calls a flush method
 * that hands the bytes to PacketCodec.send and empties the buffer. connect replaces the current
 * Session, and checkPending polls it and, when a reply is flagged, switches transport or reports
 * the loss. The thread-starting methods pass URLs and requests to worker classes that reach shared
 * state through the package-level accessors.
 */
package app.menu;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public class ServerConnection {
    public static ServerConnection instance;
    public static ByteArrayOutputStream outBuffer;
    public static DataOutputStream outStream;
    public boolean closing;
    public boolean reconnecting;
    public boolean paused;
    public boolean shutdown;
    public boolean sent;
    public boolean replyPending = false;
    public boolean waitingReply = false;
    public long timestamp = 0L;
    public long elapsed = 0L;
    public short timeoutMillis = 6000;
    public short sequence;
    public byte packetType;
    private static HttpConnection httpConn;
    private static DataInputStream inStream;
    public static String serverUrl;
    public static Vector pendingQueue;
    public static String pendingUrl;
    static int retryCount;
    static int maxRetries;
    public static boolean enabled;
    private static int requestId;
    public Session currentSession;
    byte connectType;
    byte[] pendingData;
    boolean dataReady;

    static {
        Static.regClass(11);
        cinitclone();
    }

    /**
     * The only place the shared buffers are created, so getInstance must run before the static
     * beginPacket, including after close or clears have nulled them.
     */
    private ServerConnection() {
        outBuffer = new ByteArrayOutputStream();
        outStream = new DataOutputStream(outBuffer);
    }

    public static ServerConnection getInstance() {
        if (instance == null) {
            instance = new ServerConnection();
        }

        return instance;
    }

    /**
     * Deactivates the current session, then drops the buffers and the instance, so the next
     * getInstance starts with a fresh empty buffer.
     */
    public void close() {
        this.closeSession(this.currentSession);
        outBuffer = null;
        outStream = null;
        instance = null;
    }

    public void connect(byte type, String host) {
        PacketCodec.reset();
        // The previous session is only dereferenced here, not deactivated; checkPending calls
        // closeSession before it reconnects.
        if (this.currentSession != null) {
            this.currentSession = null;
        }

        this.currentSession = SessionFactory.createConnection(type, host);
        this.connectType = type;
        this.sent = false;
        // start is called only when the returned session reports itself inactive.
        if (!this.currentSession.isActive()) {
            this.currentSession.setActive(true);
            this.currentSession.start();
        }

    }

    public void loadPending() {
        try {
            // On failure the exception is printed and pendingData keeps its previous value;
            // dataReady is not changed here, and clearPending resets both.
            this.pendingData = PacketCodec.read(this.connectType);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clearPending() {
        this.pendingData = null;
        this.dataReady = false;
    }

    public void closeSession(Session session) {
        session.setActive(false);
        this.sent = false;
        this.reconnecting = false;
    }

    public void onConnectionLost(Session session) {
        this.closeSession(session);
        NetworkManager.getInstance().setWaiting(false);
        // Three outcomes: mode 1 shows a disconnect dialog; during login, with a current login
        // screen that has not entered the game, the state is reset to 1 and connected cleared,
        // with a dialog only at steps 4 and 9; otherwise a dialog is shown. The toast texts end in
        // codes 1003, 1004 and 1005 respectively.
        if (LayoutConstants.mode == 1) {
            MessageBox.getInstance().pushLayer((byte)7);
            ToastManager.getInstance().show((byte)7, "\u5df2\u4ece\u670d\u52a1\u5668\u65ad\u5f00(1003)", (byte)2);
        } else if (LoginScreen.current() != null && !LoginScreen.current().enteredGame) {
            LayoutConstants.state = 1;
            Actions.getInstance().connected = false;
            if (LoginScreen.current() != null && (LoginScreen.current().step == 4 || LoginScreen.current().step == 9)) {
                MessageBox.getInstance().pushLayer((byte)7);
                ToastManager.getInstance().show((byte)7, "\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668(1004)", (byte)2);
            }
        } else {
            MessageBox.getInstance().pushLayer((byte)7);
            ToastManager.getInstance().show((byte)7, "\u5df2\u4ece\u670d\u52a1\u5668\u65ad\u5f00(1005)", (byte)2);
        }

    }

    public static DataOutputStream beginPacket(short type) {
        try {
            // reset discards any accumulated bytes but reuses the allocated space, so anything
            // unsent from an earlier packet is lost.
            outBuffer.reset();
            // placeholder word, then the packet type
            outStream.writeShort(0);
            // DataOutputStream writes both shorts big-endian, giving a 4-byte header; on an
            // exception null is returned, so callers must check before writing the body.
            outStream.writeShort(type);
            return outStream;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void flushIfIdle() {
        // When closing or shutdown is set nothing is sent and the buffer keeps its bytes until the
        // next beginPacket resets it.
        if(this.closing || this.shutdown) return;
        try {
            outBuffer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        PacketCodec.send(outBuffer.toByteArray());
        outBuffer.reset();
        this.sent = true;
        // sequence returns to 0 after every send, in each of the three flush methods.
        this.sequence = 0;
    }

    public void flushPacket() {
        try {
            outBuffer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        PacketCodec.send(outBuffer.toByteArray());
        outBuffer.reset();
        this.sent = true;
        this.sequence = 0;
    }

    public void flushWithCommand() {
        // beginPacket resets the buffer first, so this always sends a 4-byte header-only
        // heartbeat.
        beginPacket(Actions.HEARTBEAT);

        try {
            outBuffer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        PacketCodec.send(outBuffer.toByteArray());
        outBuffer.reset();
        this.sent = true;
        this.sequence = 0;
    }

    public static void connectAsync(String url) {
        pendingUrl = url;
        new ConnectThread(url)
                .start();
    }

    public static void connectAsyncFlagged(String url, boolean flag) {
        new ConnectFlaggedThread(url, flag)
                .start();
    }

    public void postAsync(String first, String second, String third, int mode) {
        // Zeroed before the task starts, so a following nextRequestId returns 1.
        requestId = 0;
        Thread t = new Thread(new HttpRequestTask(this, mode, first, second, third));
        t.start();
    }

    /**
     * Returns the text after the first start marker up to the next end marker, or to the end of
     * source when no end follows; null if any argument is null or start is absent. The end search
     * begins after start, so equal markers work: source say "hi" now with both markers a double
     * quote yields hi.
     */
    public static String extractBetween(String source, String start, String end) {
        if (source != null && start != null && end != null) {
            int startIndex = source.indexOf(start);
            if (startIndex == -1) {
                return null;
            } else {
                int endIndex = source.indexOf(end, startIndex + start.length());
                return endIndex == -1 ? source.substring(startIndex + start.length()) : source.substring(startIndex + start.length(), endIndex);
            }
        } else {
            return null;
        }
    }

    public void checkPending() {
        this.currentSession.poll();
        // Checked after poll; the session is closed, then a pending socket switch wins over an
        // HTTP switch, and with neither pending the loss is reported. The socket address is the
        // host with the port appended directly, with no separator between them.
        if (this.replyPending) {
            this.closeSession(this.currentSession);
            if (ServerConfig.pendingSocketSwitch) {
                ServerConfig.pendingSocketSwitch = false;
                this.waitingReply = false;
                getInstance().connect((byte)1, new StringBuffer().append(ServerConfig.socketHost).append(ServerConfig.socketPort)
                        .toString());
                Actions.getInstance().onReconnect();
            } else if (ServerConfig.pendingHttpSwitch) {
                ServerConfig.pendingHttpSwitch = false;
                this.waitingReply = false;
                getInstance().connect((byte)2, ServerConfig.httpAddress);
                Actions.getInstance().onReconnect();
            } else {
                this.onConnectionLost(this.currentSession);
            }
        }

        // Cleared on every call, so one flag leads to at most one switch or loss report.
        this.replyPending = false;
    }

    /**
     * Each setter returns its argument so it can be used inside an expression.
     */
    static HttpConnection setHttpConnection(HttpConnection connection) {
        httpConn = connection;
        return connection;
    }

    static HttpConnection getHttpConnection() {
        return httpConn;
    }

    static DataInputStream setInStream(DataInputStream stream) {
        inStream = stream;
        return stream;
    }

    static DataInputStream getInStream() {
        return inStream;
    }

    /**
     * Pre-increment: after setRequestId(0) or postAsync the first call returns 1.
     */
    static int nextRequestId() {
        return ++requestId;
    }

    static int getRequestId() {
        return requestId;
    }

    static int setRequestId(int id) {
        requestId = id;
        return id;
    }

    public static void cinitclone() {
        // Initial capacity 1, growing by one slot at a time.
        pendingQueue = new Vector(1, 1);
        httpConn=null;
        inStream=null;
        serverUrl=null;
        pendingUrl="";
        retryCount=0;
        maxRetries=5;
        enabled=true;
        requestId=0;
    }

    /**
     * Unlike close, this does not deactivate the current session; it only resets the static
     * fields.
     */
    public static void clears() {
        instance=null;
        pendingQueue=null;
        outBuffer=null;
        outStream=null;
        httpConn = null;
        inStream = null;
        serverUrl = null;
        pendingUrl = null;
        retryCount=0;
        maxRetries=0;
        enabled=false;
        requestId=0;
    }
}
