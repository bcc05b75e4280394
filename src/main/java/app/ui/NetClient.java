/*
 * Manages one network Session and a shared outgoing packet buffer. connect asks ConnectionFactory
 * for a session and starts it, and processPending polls that session each time it is called. When
 * pendingProcess is set, processPending reconnects to a server or gateway or reports the drop to
 * the UI. Packets are built by calling beginPacket, writing the body into the returned stream, and
 * then calling flushPacket or flushIfIdle, which hand the bytes to Codec.send. The buffer and
 * stream are static but created by the constructor, so getInstance must run before beginPacket.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public class NetClient {
    public boolean connected;
    public static NetClient instance;
    public Session currentSession;
    public static Vector pendingQueue;
    public static ByteArrayOutputStream byteBuffer;
    public static DataOutputStream dataOut;
    public long lastSendTime = 0L;
    public long lastActivityTime = 0L;
    public boolean pendingCheck = false;
    public boolean pendingProcess = false;
    public boolean closing;
    public boolean inQueue;
    public short timeoutMillis = 6000;
    public short packetCount;
    public byte headerByte;
    public boolean waitingReply;
    byte loadType;
    byte[] savedData;
    boolean savingData;
    public boolean reconnecting;
    private static HttpConnection connection;
    private static DataInputStream input;
    public static String serverUrl;
    public static String serverName;
    static int retryCount;
    static int maxRetries;
    public static boolean running;
    private static int counter;

    /**
     * These are the only allocations of the shared buffer; after release or clears they are null
     * until a new instance is made.
     */
    private NetClient() {
        byteBuffer = new ByteArrayOutputStream();
        dataOut = new DataOutputStream(byteBuffer);
    }

    public static NetClient getInstance() {
        if (instance == null) {
            instance = new NetClient();
        }
        return instance;
    }

    public void release() {
        closeSession(currentSession);
        byteBuffer = null;
        dataOut = null;
        instance = null;
    }

    /**
     * Codec is reset before the new session exists; loadType is kept so loadSavedData later reads
     * data for this connection type.
     */
    public void connect(byte type, String address) {
        Codec.reset();
        if (currentSession != null) {
            currentSession = null;
        }
        currentSession = ConnectionFactory.create(type, address);
        loadType = type;
        connected = false;
        if (!currentSession.isRunning()) {
            currentSession.setRunning(true);
            currentSession.start();
        }
    }

    /**
     * On an exception the trace is printed and savedData keeps its previous value.
     */
    public void loadSavedData() {
        try {
            savedData = Codec.load(loadType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearSavedData() {
        savedData = null;
        savingData = false;
    }

    /**
     * This only flags the session to stop and clears this client's connected and inQueue flags.
     */
    public void closeSession(Session session) {
        session.setRunning(false);
        connected = false;
        inQueue = false;
    }

    /**
     * connectionMode 1 always shows code 1003; a missing or closed account shows 1005; otherwise
     * reconnectState becomes 1, ActionSender is deactivated, and a 1004 dialog appears only when
     * the account state is 4 or 9.
     */
    public void onDisconnected(Session session) {
        closeSession(session);
        InputManager.getInstance().setEnabled(false);
        if (GameConfig.connectionMode == 1) {
            ScreenManager.getInstance().show((byte) 7);
            ConfirmDialog.getInstance().show((byte) 7, "已从服务器断开(1003)", (byte) 2);
        } else if (UserAccount.current() == null || UserAccount.current().closed) {
            ScreenManager.getInstance().show((byte) 7);
            ConfirmDialog.getInstance().show((byte) 7, "已从服务器断开(1005)", (byte) 2);
        } else {
            GameConfig.reconnectState = 1;
            ActionSender.getInstance().active = false;
            if (UserAccount.current() != null && (UserAccount.current().state == 4 || UserAccount.current().state == 9)) {
                ScreenManager.getInstance().show((byte) 7);
                ConfirmDialog.getInstance().show((byte) 7, "无法连接服务器(1004)", (byte) 2);
            }
        }
    }

    /**
     * Every packet starts with four header bytes, a zero short and then the opcode; null is
     * returned if writing fails, so callers must not assume a stream.
     */
    public static DataOutputStream beginPacket(short opcode) {
        try {
            byteBuffer.reset();
            dataOut.writeShort(0);
            dataOut.writeShort(opcode);
            return dataOut;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * While closing or reconnecting nothing is sent and the buffer keeps its contents.
     */
    public void flushIfIdle() {
        if (!closing && !reconnecting) {
            try {
                byteBuffer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Codec.send(byteBuffer.toByteArray());
            byteBuffer.reset();
            connected = true;
            packetCount = 0;
            return;
        }
    }

    /**
     * Sends everything written since beginPacket, then resets so the next beginPacket starts from
     * an empty buffer.
     */
    public void flushPacket() {
        try {
            byteBuffer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Codec.send(byteBuffer.toByteArray());
        byteBuffer.reset();
        connected = true;
        packetCount = 0;
    }

    /**
     * A body-less packet: opcode 5120 is 0x1400, so exactly four bytes, 00 00 14 00, are sent.
     */
    public void sendHeartbeat() {
        beginPacket((short) 5120);
        try {
            byteBuffer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Codec.send(byteBuffer.toByteArray());
        byteBuffer.reset();
        connected = true;
        packetCount = 0;
    }

    public static void connectAsync(String url) {
        serverName = url;
        new AddressThread(url).start();
    }

    public static void runTask(String name, boolean flag) {
        new RequestThread(name, flag).start();
    }

    /**
     * counter restarts at 0 here, so the first nextCounter call afterwards returns 1.
     */
    public void sendRequest(String url, String body, String header, int retries) {
        counter = 0;
        new Thread(new HttpTask(this, retries, url, body, header)).start();
    }

    /**
     * Searches for end only after start, e.g. source "a[x]b" with "[" and "]" gives "x"; a missing
     * end returns everything after start, a missing start or any null argument returns null.
     */
    public static String extractBetween(String source, String start, String end) {
        if (source == null || start == null || end == null) {
            return null;
        }
        int indexOf = source.indexOf(start);
        if (indexOf == -1) {
            return null;
        }
        int endIndex = source.indexOf(end, indexOf + start.length());
        if (endIndex != -1) {
            return source.substring(indexOf + start.length(), endIndex);
        }
        return source.substring(indexOf + start.length());
    }

    public void processPending() {
        // The session is polled on every call, before pendingProcess is checked.
        currentSession.poll();
        if (pendingProcess) {
            closeSession(currentSession);
            // A pending server or gateway switch reconnects; otherwise the drop is reported.
            if (GameData.switchToServer) {
                // Each switch flag is cleared before reconnecting so the next pending cycle does
                // not repeat the switch; the server address is serverHost and serverPort
                // concatenated directly.
                GameData.switchToServer = false;
                pendingCheck = false;
                getInstance().connect((byte) 1, GameData.serverHost + GameData.serverPort);
                ActionSender.getInstance().resume();
            } else if (GameData.switchToGateway) {
                GameData.switchToGateway = false;
                pendingCheck = false;
                getInstance().connect((byte) 2, GameData.gatewayAddress);
                ActionSender.getInstance().resume();
            } else {
                onDisconnected(currentSession);
            }
        }
        // Cleared on every path, including when nothing was pending.
        pendingProcess = false;
    }

    /**
     * The setters return the assigned value so they can be used inside expressions.
     */
    static HttpConnection setConnection(HttpConnection connection) {
        return NetClient.connection = connection;
    }

    static HttpConnection getConnection() {
        return connection;
    }

    static DataInputStream setInput(DataInputStream input) {
        return NetClient.input = input;
    }

    static DataInputStream getInput() {
        return input;
    }

    static int nextCounter() {
        return ++counter;
    }

    static int getCounter() {
        return counter;
    }

    static int setCounter(int counter) {
        return NetClient.counter = counter;
    }

    static {
        Static.regClass(11);
        cinitclone();
    }

    public static void cinitclone() {
        // Starts with capacity 1 and grows by one slot at a time.
        pendingQueue = new Vector(1, 1);
        connection = null;
        input = null;
        serverUrl = null;
        serverName = "";
        retryCount = 0;
        maxRetries = 5;
        running = true;
        counter = 0;
    }

    /**
     * Leaves maxRetries at 0 and running false, unlike the 5 and true that cinitclone sets.
     */
    public static void clears() {
        instance = null;
        pendingQueue = null;
        byteBuffer = null;
        dataOut = null;
        connection = null;
        input = null;
        serverUrl = null;
        serverName = null;
        retryCount = 0;
        maxRetries = 0;
        running = false;
        counter = 0;
    }
}
