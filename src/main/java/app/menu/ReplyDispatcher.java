package app.menu;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads the server's frames on the game thread. Each frame is dispatched by its opcode (the
 * request's, from the Actions table): the reply's values go into the client's state, then the
 * screen the request came from is told. update also hands connection losses and server switches
 * to ServerConnection.checkPending and sends the heartbeat every GameConfig.refreshSeconds while
 * the game server has the client logged in.
 */
public class ReplyDispatcher {
    private static ReplyDispatcher instance;

    public static ReplyDispatcher getInstance() {
        if (instance == null) {
            instance = new ReplyDispatcher();
        }
        return instance;
    }

    // Called once per game frame.
    public void update() {
        ServerConnection connection = ServerConnection.getInstance();
        if (connection.currentSession == null) {
            return;
        }
        connection.checkPending();
        while (true) {
            connection.loadPending();
            if (connection.pendingData == null) {
                break;
            }
            connection.dataReady = true;
            this.dispatch(connection.pendingData);
            connection.clearPending();
        }
        long now = System.currentTimeMillis();
        if (Actions.getInstance().connected && now - GameConfig.pingTime >= GameConfig.refreshSeconds * 1000L) {
            GameConfig.pingTime = now;
            connection.flushWithCommand();
        }
    }

    public void dispatch(byte[] frame) {
        short opcode = (short) (((frame[2] & 0xff) << 8) | (frame[3] & 0xff));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame, 4, frame.length - 4));
        if (opcode != Actions.HEARTBEAT) {
            // The screens raise the waiting indicator before each request; any reply ends the wait.
            NetworkManager.getInstance().setWaiting(false);
        }
        try {
            switch (opcode) {
                case Actions.HEARTBEAT:
                    GameConfig.lastRecvTime = System.currentTimeMillis();
                    break;
                case Actions.LOGIN:
                    this.onLogin(in);
                    break;
                case Actions.REGISTER:
                case Actions.REGISTER_PHONE:
                case Actions.RECOVER_PASSWORD:
                case Actions.CHANGE_PASSWORD:
                    this.onResult(opcode, in);
                    break;
                case Actions.CREATE_CHARACTER:
                    this.onCreateCharacter(in);
                    break;
                case Actions.ENTER_GAME:
                    this.onEnterGame(in);
                    break;
                case Actions.RETURN_TO_LOGIN:
                    this.onReturnToLogin(in);
                    break;
                case Actions.UNSTUCK:
                    this.onUnstuck(in);
                    break;
                default:
                    DebugLog.getInstance().log("unhandled reply " + opcode);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The login server answers with the game server's socket address (kind 1): the client moves
     * there through checkPending, and Actions.onReconnect logs in again. The game server answers
     * with the account's characters (kind 2).
     */
    private void onLogin(DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        if (result == 0) {
            byte kind = in.readByte();
            if (kind == 1) {
                ServerConfig.socketHost = in.readUTF();
                ServerConfig.socketPort = in.readInt();
                ServerConfig.pendingSocketSwitch = true;
                ServerConnection.getInstance().replyPending = true;
                return;
            }
            Vector characters = new Vector();
            int count = in.readByte();
            for (int i = 0; i < count; i++) {
                characters.addElement(readRole(in));
            }
            LoginState.getInstance().characters = characters;
            Actions.getInstance().connected = true;
        }
        this.notifyLogin(Actions.LOGIN, result, message);
    }

    private void onResult(short opcode, DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        this.notifyLogin(opcode, result, message);
    }

    private void onCreateCharacter(DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        if (result == 0) {
            if (LoginState.getInstance().characters == null) {
                LoginState.getInstance().characters = new Vector();
            }
            LoginState.getInstance().characters.addElement(readRole(in));
        }
        this.notifyLogin(Actions.CREATE_CHARACTER, result, message);
        if (result == 0) {
            // LoginState.enterGame enters with the role just created.
            LoginState.getInstance().enterGame();
        }
    }

    private void onEnterGame(DataInputStream in) throws IOException {
        byte result = in.readByte();
        String message = in.readUTF();
        if (result == 0) {
            RoleInfo role = readRole(in);
            GameConfig.mapId = in.readByte();
            role.x = in.readInt();
            role.y = in.readInt();
            Account.gold = in.readInt();
            Account.current = role;
            PendingAction.getInstance().player = role;
            Faction player = Config.player;
            player.id = role.id;
            player.name = role.name;
            player.level = role.level;
            player.profession = role.profession;
            player.gender = role.gender;
            player.race = role.race;
            GameConfig.loggedIn = true;
            if (LoginScreen.current() != null) {
                LoginScreen.current().enteredGame = true;
            }
        }
        this.notifyLogin(Actions.ENTER_GAME, result, message);
    }

    // The game server has let the role go: back to the login form, still logged in to the account.
    private void onReturnToLogin(DataInputStream in) throws IOException {
        if (in.readByte() == 0) {
            Account.current = null;
            PendingAction.getInstance().player = null;
            GameConfig.loggedIn = false;
            if (LoginScreen.current() != null) {
                LoginScreen.current().enteredGame = false;
            }
            Game.getInstance().backToLogin();
        }
    }

    // The role was moved to a free spot: map and position, then back on the map.
    private void onUnstuck(DataInputStream in) throws IOException {
        if (in.readByte() == 0) {
            GameConfig.mapId = in.readByte();
            int x = in.readInt();
            int y = in.readInt();
            if (Account.current != null) {
                Account.current.x = x;
                Account.current.y = y;
            }
        }
        Game.getInstance().changeState((byte) 3);
    }

    private void notifyLogin(short opcode, byte result, String message) {
        if (LoginScreen.current() != null) {
            LoginScreen.current().onReply(opcode, result, message);
        }
    }

    // A character as the server sends it: id, name, level, profession, gender, race.
    static RoleInfo readRole(DataInputStream in) throws IOException {
        RoleInfo role = new RoleInfo();
        role.id = in.readInt();
        role.name = in.readUTF();
        role.level = in.readShort();
        role.profession = in.readByte();
        role.gender = in.readByte();
        role.race = in.readByte();
        return role;
    }
}
