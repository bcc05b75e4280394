package app.menu;

import java.util.Vector;

/**
 * The account and role choice of the login (Static index 16): the account name and password the
 * login form took, the step the login is at, the nickname of a new role, and the roles the server
 * listed. enterGame creates the new role or enters the game with the chosen one.
 */
public class LoginState {

    private static LoginState instance;

    public String accountName = "";

    public String accountPassword = "";

    /** Set to 3 by the login form (mode 0) when it closes, with or without new credentials. */
    public int loginStep;

    public String nickname = "";

    /** 1 once form 19 took a nickname for a new role, 2 while that role is being created. */
    public int nicknameStatus;

    /** The account's roles (RoleInfo), as the login and create replies list them. */
    public Vector characters;

    /** Row of characters that enterGame enters with. */
    public int characterIndex;

    /** Profession and gender a new role is created with. */
    public byte profession = 1;

    public byte gender = 1;

    static {
        // Index 16 must match case 16 in both of Static's switches.
        Static.regClass(16);
        cinitclone();
    }

    public static LoginState getInstance() {
        if (instance == null) {
            instance = new LoginState();
        }
        return instance;
    }

    /**
     * Clears the progress of the last login and its role choice. The account name and password
     * stay, so the login form offers them again.
     */
    public void reset() {
        loginStep = 0;
        nickname = "";
        nicknameStatus = 0;
        characters = null;
        characterIndex = 0;
    }

    /**
     * With a nickname just typed, asks the server to create that role; the create reply adds it to
     * characters and calls enterGame again. Otherwise enters the game with the chosen role, or asks
     * for a nickname (form 19) when the account has no role yet.
     */
    public void enterGame() {
        if (nicknameStatus == 1) {
            nicknameStatus = 2;
            Actions.getInstance().createCharacter(nickname, profession, gender);
            return;
        }
        if (characters == null || characters.isEmpty()) {
            TextForm.getInstance().showForm((byte) 19);
            return;
        }
        if (nicknameStatus == 2) {
            // The role just created is the last one listed.
            characterIndex = characters.size() - 1;
            nicknameStatus = 0;
        }
        if (characterIndex < 0 || characterIndex >= characters.size()) {
            characterIndex = 0;
        }
        RoleInfo role = (RoleInfo) characters.elementAt(characterIndex);
        Actions.getInstance().enterGame(role.id);
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}
