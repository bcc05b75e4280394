package app.menu;

/**
 * The text-input entry of the menu screen: handle opens the text form a screen mode asks for,
 * flush drops the keys of the frame when a box is reopened. refreshMode is raised when a mail has
 * been selected (1), so the mail list is redrawn from the session.
 */
public class Input {

    private static Input instance;

    public int refreshMode;

    public static Input getInstance() {
        if (instance == null) {
            instance = new Input();
        }
        return instance;
    }

    public static Input get() {
        return getInstance();
    }

    /** Opens text form formType (e.g. -19, the card serial and password). */
    public void handle(byte formType) {
        TextForm.getInstance().showForm(formType);
    }

    public void flush() {
        NetworkManager.getInstance().flush();
    }
}
