package app.menu;

/**
 * Where the client connects. The login address is GameConfig.loginAddress unless the system
 * property Login-Address names another one (read once). The socket and HTTP addresses come from
 * the server's replies; the pending flags ask ServerConnection.checkPending to move to them.
 */
public class ServerConfig {
    public static String socketHost;
    public static int socketPort;
    public static String httpAddress;
    public static boolean pendingSocketSwitch;
    public static boolean pendingHttpSwitch;
    private static String loginAddress;

    public static String loginAddress() {
        if (loginAddress == null) {
            String property = System.getProperty("Login-Address");
            loginAddress = property != null && property.length() > 0 ? property : GameConfig.loginAddress;
        }
        return loginAddress;
    }
}
