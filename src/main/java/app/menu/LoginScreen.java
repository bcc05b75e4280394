package app.menu;

import javax.microedition.lcdui.Graphics;

/**
 * The login: the account form, the connection to the login server and the game server, the role
 * choice and the entry into the game. step is where the login stands: 0 the account form is open,
 * 4 logging in (connecting), 9 entering the game with a role; enteredGame is set by the reply that
 * puts the player on the map.
 */
public class LoginScreen {

    private static LoginScreen current;

    public int step;

    public boolean enteredGame;

    private String status = "";

    /** The login of this run, created on first use. */
    public static LoginScreen current() {
        if (current == null) {
            current = new LoginScreen();
        }
        return current;
    }

    /** Opens the account form (TextForm form 22, mode 0). */
    public void begin() {
        step = 0;
        enteredGame = false;
        status = "";
        TextForm.getInstance().openLogin("\u767b\u5f55", (byte) 0);
    }

    /**
     * Each frame of the login state: once the form has taken the account (loginStep 3), the
     * client connects to the login server and sends it.
     */
    public void update() {
        LoginState login = LoginState.getInstance();
        if (step == 0 && login.loginStep == 3) {
            login.loginStep = 0;
            if (login.accountName == null || login.accountName.length() == 0) {
                begin();
                return;
            }
            step = 4;
            status = "\u6b63\u5728\u8fde\u63a5\u670d\u52a1\u5668...";
            NetworkManager.getInstance().setWaiting(true);
            Actions.getInstance().connectLogin();
            Actions.getInstance().sendLogin(login.accountName, login.accountPassword, (byte) 1);
        }
    }

    /**
     * A reply of the login server or the game server (ReplyDispatcher): result 0 is success,
     * otherwise message says why.
     */
    public void onReply(short opcode, byte result, String message) {
        NetworkManager input = NetworkManager.getInstance();
        input.setWaiting(false);
        if (result != 0) {
            if (message != null && message.length() > 0) {
                input.showMessage(message);
            }
            if (opcode == Actions.LOGIN || opcode == Actions.ENTER_GAME) {
                begin();
            } else if (opcode == Actions.CREATE_CHARACTER) {
                TextForm.getInstance().showForm((byte) 19);
            }
            return;
        }
        switch (opcode) {
            case Actions.LOGIN:
                if (LoginState.getInstance().characters != null) {
                    step = 9;
                    status = "\u6b63\u5728\u8fdb\u5165\u6e38\u620f...";
                    // With no role yet, enterGame opens the nickname form (19) and sends nothing.
                    if (!LoginState.getInstance().characters.isEmpty()) {
                        input.setWaiting(true);
                    }
                    LoginState.getInstance().enterGame();
                }
                break;
            case Actions.ENTER_GAME:
                enteredGame = true;
                status = "";
                Game.getInstance().changeState((byte) 3);
                break;
            default:
                if (message != null && message.length() > 0) {
                    input.showMessage(message);
                }
                break;
        }
    }

    public void paint(Graphics g) {
        g.setColor(0x1E120A);
        g.fillRect(0, 0, GameConfig.scrollOffset, GameConfig.cursorX);
        g.setFont(GameConfig.defaultFont);
        g.setColor(0xD9B26F);
        g.drawString(status, GameConfig.scrollOffset / 2, GameConfig.cursorX / 2, Graphics.HCENTER | Graphics.TOP);
    }
}
