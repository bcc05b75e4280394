package app.menu;

import javax.microedition.lcdui.Graphics;

/**
 * The login: the account form, the connection to the login server and the game server, the role
 * choice and the entry into the game. step is where the login stands: 0 the account form or the
 * account choices (login, register, bind a phone, recover or change the password) are open,
 * 4 logging in (connecting), 9 entering the game with a role; enteredGame is set by the reply that
 * puts the player on the map.
 */
public class LoginScreen {

    private static LoginScreen current;

    public int step;

    public boolean enteredGame;

    private String status = "";

    /** The account choices of step 0: the modes 0 to 4 of the account form (TextForm form 22). */
    static final String[] CHOICES = {"\u767b\u5f55", "\u6ce8\u518c", "\u624b\u673a\u7ed1\u5b9a", "\u627e\u56de\u5bc6\u7801", "\u4fee\u6539\u5bc6\u7801"};

    /** The account choice under the cursor. */
    public int choice;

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

    /** Step 0 on the game canvas: the account choices, each the account form in its mode. */
    public void showChoices() {
        step = 0;
        enteredGame = false;
        status = "";
        MessageBox.getInstance().showCanvas();
    }

    /**
     * Opens the account form in mode (0 login, 1 register, 2 bind a phone, 3 recover the password,
     * 4 change it). The requests of modes 1 to 4 go out on the open connection, or on the login
     * connection opened here.
     */
    public void choose(int mode) {
        choice = mode;
        Session session = ServerConnection.getInstance().currentSession;
        if (mode != 0 && (session == null || !session.isActive())) {
            Actions.getInstance().connectLogin();
        }
        TextForm.getInstance().openLogin(CHOICES[mode], (byte) mode);
    }

    /**
     * Each frame of the login state: once the form has taken the account (loginStep 3), the
     * client connects to the login server and sends it. With the form closed at step 0, the keys
     * pick an account choice.
     */
    public void update() {
        LoginState login = LoginState.getInstance();
        if (step == 0 && login.loginStep == 3) {
            login.loginStep = 0;
            if (login.accountName == null || login.accountName.length() == 0) {
                showChoices();
                return;
            }
            step = 4;
            status = "\u6b63\u5728\u8fde\u63a5\u670d\u52a1\u5668...";
            NetworkManager.getInstance().setWaiting(true);
            Actions.getInstance().connectLogin();
            Actions.getInstance().sendLogin(login.accountName, login.accountPassword, (byte) 1);
        } else if (step == 0) {
            NetworkManager input = NetworkManager.getInstance();
            int key = input.getNumberKey();
            if (key >= 0 && key < CHOICES.length) {
                choose(key);
            } else if (input.isKeyReleased(65536) || input.isKeyReleased(262144)) {
                input.leftSoftState = 0;
                choose(choice);
            } else if (input.isKeyPressed(4096)) {
                choice = (choice + CHOICES.length - 1) % CHOICES.length;
            } else if (input.isKeyPressed(8192)) {
                choice = (choice + 1) % CHOICES.length;
            }
        } else if (step == 9 && NetworkManager.getInstance().isKeyReleased(131072)) {
            // e.g. the nickname form (19) was left with 返回: back to the account choices.
            NetworkManager.getInstance().rightSoftState = 0;
            showChoices();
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
                showChoices();
            } else if (opcode == Actions.CREATE_CHARACTER) {
                TextForm.getInstance().showForm((byte) 19);
                TextForm.getInstance().showError(message);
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
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setFont(GameConfig.defaultFont);
        g.setColor(0xD9B26F);
        g.drawString(status, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
        if (step == 0) {
            int h = GameConfig.fontHeight + 6;
            int y = (GameConfig.screenHeight - h * CHOICES.length) / 2;
            for (int i = 0; i < CHOICES.length; i++) {
                g.setColor(i == choice ? 0xFFFF00 : 0xD9B26F);
                g.drawString((i + 1) + " " + CHOICES[i], GameConfig.screenWidth / 2, y + i * h, Graphics.HCENTER | Graphics.TOP);
            }
            NetworkManager.getInstance().drawSoftKeys(g, (byte) 1, (byte) 0, (byte) -1, true);
        } else if (step == 9) {
            NetworkManager.getInstance().drawSoftKeys(g, (byte) 1, (byte) -1, (byte) 2, true);
        }
    }
}
