package app.menu;

/**
 * Builds the session for a connection type: 1 a socket session to host ("ip:port"), 2 an HTTP
 * session to host (an address or URL). ChatEmojiData.useHttp records which kind is in use (the
 * network test screen names it).
 */
public class SessionFactory {
    public static Session createConnection(byte type, String host) {
        ChatEmojiData.useHttp = type == 2;
        if (type == 2) {
            return new HttpSession(host);
        }
        return new SocketSession(host);
    }
}
