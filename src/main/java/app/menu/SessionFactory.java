package app.menu;

/**
 * Builds the session for a connection type: 1 a socket session to host ("ip:port"), 2 an HTTP
 * session to host (an address or URL).
 */
public class SessionFactory {
    public static Session createConnection(byte type, String host) {
        if (type == 2) {
            return new HttpSession(host);
        }
        return new SocketSession(host);
    }
}
