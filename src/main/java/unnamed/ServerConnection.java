/*
 * Owns one NetSession at a time and a shared static output buffer for framing outgoing messages. A
 * caller starts a message with beginMessage, writes its payload to the returned stream, then calls
 * one of the flush methods, which hand the bytes to PacketCodec.encode and set sending. process is
 * meant to be called repeatedly: it pumps the session and, when pendingProcess is set, reconnects
 * with queued login or payload data, or reports the loss. HTTP requests run on their own threads
 * and share a static connection, input stream and sequence counter through the package-level
 * accessors.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public class ServerConnection {
   public boolean sending;
   public static ServerConnection instance;
   public NetSession activeSession;
   public static Vector pendingMessages;
   public static ByteArrayOutputStream outBuffer;
   public static DataOutputStream outStream;
   public long lastSendTime = 0L;
   public long lastRecvTime = 0L;
   public boolean waitingReply = false;
   public boolean pendingProcess = false;
   public boolean paused;
   public boolean closing;
   public short timeoutMs = 6000;
   public short bytesSent;
   public byte messageType;
   public boolean reconnecting;
   byte connectType;
   byte[] pendingData;
   boolean dataReady;
   public boolean closed;
   private static HttpConnection httpConnection;
   private static DataInputStream httpInputStream;
   public static String serverUrl;
   public static String serverAddress;
   static int retryCount;
   static int maxRetries;
   public static boolean enabled;
   private static int requestSeq;

   static {
      Static.regClass(11);
      cinitclone();
   }

   /**
    * The static buffer and stream are created here. After release or clears they are null until
    * getInstance builds a new instance, and beginMessage catches the resulting exception and
    * returns null.
    */
   private ServerConnection() {
      outBuffer = new ByteArrayOutputStream();
      outStream = new DataOutputStream(outBuffer);
   }

   public static ServerConnection getInstance() {
      if(instance == null) {
         instance = new ServerConnection();
      }

      return instance;
   }

   /**
    * Disconnects the session before dropping the buffers and the singleton, so the next
    * getInstance starts with fresh buffers.
    */
   public void release() {
      this.disconnect(this.activeSession);
      outBuffer = null;
      outStream = null;
      instance = null;
   }

   /**
    * Resets the codec and replaces the session with a new one from the factory. The session is
    * marked connected and opened only when it does not already report itself connected.
    */
   public void connect(byte connectType, String params) {
      PacketCodec.reset();
      if(this.activeSession != null) {
         this.activeSession = null;
      }

      this.activeSession = ConnectionFactory.create(connectType, params);
      this.connectType = connectType;
      this.sending = false;
      if(!this.activeSession.isConnected()) {
         this.activeSession.setConnected(true);
         this.activeSession.open();
      }

   }

   /**
    * Decodes using the type from the last connect call. On failure the trace is printed and
    * pendingData keeps its previous value.
    */
   public void loadPendingData() {
      try {
         this.pendingData = PacketCodec.decode(this.connectType);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void clearPending() {
      this.pendingData = null;
      this.dataReady = false;
   }

   /**
    * Only flags the session as not connected and clears sending and closing; the session object is
    * kept.
    */
   public void disconnect(NetSession session) {
      session.setConnected(false);
      this.sending = false;
      this.closing = false;
   }

   /**
    * Error code 1 reports disconnect 1003. A missing or connected current role reports 1005.
    * Otherwise connectStatus becomes 1, ActionSender is disabled, and message 1004 is shown only
    * when the role's state is 4 or 9.
    */
   public void onConnectionLost(NetSession session) {
      this.disconnect(session);
      GameController.getInstance().setRunning(false);
      if(GameConfig.connectErrorCode == 1) {
         MessageBroker.getInstance().post((byte)7);
         ChatManager.getInstance().addMessage((byte)7, "已从服务器断开(1003)", (byte)2);
      } else if(RoleManager.getCurrent() == null || RoleManager.getCurrent().connected) {
         MessageBroker.getInstance().post((byte)7);
         ChatManager.getInstance().addMessage((byte)7, "已从服务器断开(1005)", (byte)2);
      } else {
         GameConfig.connectStatus = 1;
         ActionSender.getInstance().enabled = false;
         if(RoleManager.getCurrent() != null && (RoleManager.getCurrent().state == 4 || RoleManager.getCurrent().state == 9)) {
            MessageBroker.getInstance().post((byte)7);
            ChatManager.getInstance().addMessage((byte)7, "无法连接服务器(1004)", (byte)2);
         }
      }

   }

   // Resets the buffer and writes a placeholder short followed by the message id.
   public static DataOutputStream beginMessage(short messageId) {
      // The stream is shared, so starting a new message before flushing the previous one discards
      // the earlier bytes.
      try {
         outBuffer.reset();
         outStream.writeShort((short)0);
         outStream.writeShort(messageId);
         return outStream;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * When paused or closed, nothing is sent and the bytes stay in the buffer until the next
    * beginMessage resets it.
    */
   public void flushIfIdle() {
      if(!this.paused && !this.closed) {
         try {
            outBuffer.flush();
         } catch (IOException e) {
            e.printStackTrace();
         }

         PacketCodec.encode(outBuffer.toByteArray());
         outBuffer.reset();
         this.sending = true;
         this.bytesSent = 0;
      }

   }

   public void flushMessage() {
      try {
         outBuffer.flush();
      } catch (IOException e) {
         e.printStackTrace();
      }

      PacketCodec.encode(outBuffer.toByteArray());
      outBuffer.reset();
      this.sending = true;
      this.bytesSent = 0;
   }

   /**
    * Sends just the four-byte header with id 5120 and no payload.
    */
   public void sendHeartbeat() {
      beginMessage((short)5120);

      try {
         outBuffer.flush();
      } catch (IOException e) {
         e.printStackTrace();
      }

      PacketCodec.encode(outBuffer.toByteArray());
      outBuffer.reset();
      this.sending = true;
      this.bytesSent = 0;
   }

   public static void connectTo(String address) {
      // The address is stored before the thread starts, so serverAddress is already set while the
      // thread connects.
      serverAddress = address;
      (new ConnectThread(address)).start();
   }

   public static void connectWithRetry(String address, boolean flag) {
      (new RetryConnectThread(address, flag)).start();
   }

   public void sendRequest(String url, String header, String body, int requestType) {
      // The counter restarts at zero for each request, so the first incrementSeq in that request
      // returns 1.
      requestSeq = 0;
      (new Thread(new RequestTask(this, requestType, url, header, body))).start();
   }

   // Returns the text after the first start marker, up to the end marker or the end of the text.
   public static String extractBetween(String text, String start, String end) {
      if(text != null && start != null && end != null) {
         int startIndex = text.indexOf(start);
         if(startIndex != -1) {
            int endIndex = text.indexOf(end, startIndex + start.length());
            return endIndex != -1?text.substring(startIndex + start.length(), endIndex):text.substring(startIndex + start.length());
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   public void process() {
      // The session is pumped on every call, before any reconnect decision.
      this.activeSession.pump();
      if(this.pendingProcess) {
         this.disconnect(this.activeSession);
         if(GameData.loginPending) {
            GameData.loginPending = false;
            this.waitingReply = false;
            // Logs in again over connection type 1, with the user name and password joined into
            // one string.
            getInstance().connect((byte)1, new StringBuffer(String.valueOf(GameData.loginUser)).append(GameData.loginPassword).toString());
            ActionSender.getInstance().send();
         } else if(GameData.payloadPending) {
            GameData.payloadPending = false;
            this.waitingReply = false;
            getInstance().connect((byte)2, GameData.payload);
            ActionSender.getInstance().send();
         } else {
            this.onConnectionLost(this.activeSession);
         }
      }

      // Cleared on every call, so one request to reprocess is handled only once.
      this.pendingProcess = false;
   }

   /**
    * Each setter returns the value it stored.
    */
   static HttpConnection setHttpConnection(HttpConnection connection) {
      return httpConnection = connection;
   }

   static HttpConnection getHttpConnection() {
      return httpConnection;
   }

   static DataInputStream setInStream(DataInputStream stream) {
      return httpInputStream = stream;
   }

   static DataInputStream getInStream() {
      return httpInputStream;
   }

   static int incrementSeq() {
      return ++requestSeq;
   }

   static int getRequestSeq() {
      return requestSeq;
   }

   static int setRequestSeq(int seq) {
      return requestSeq = seq;
   }

   /**
    * Resets only the shared connection state; instance and the output buffers are left as they
    * are. Up to 5 retries are allowed by default.
    */
   public static void cinitclone() {
      pendingMessages = new Vector(1, 1);
      httpConnection = null;
      httpInputStream = null;
      serverUrl = null;
      serverAddress = "";
      retryCount = 0;
      maxRetries = 5;
      enabled = true;
      requestSeq = 0;
   }

   public static void clears() {
      instance = null;
      pendingMessages = null;
      outBuffer = null;
      outStream = null;
      httpConnection = null;
      httpInputStream = null;
      serverUrl = null;
      serverAddress = null;
      retryCount = 0;
      maxRetries = 0;
      enabled = false;
      requestSeq = 0;
   }

}
