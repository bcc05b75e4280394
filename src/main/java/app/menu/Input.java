package app.menu;

/** The menu screen's refreshMode: 1 once a mail has been selected. */
public class Input {

    private static Input instance;

    public int refreshMode;

    public static Input getInstance() {
        if (instance == null) {
            instance = new Input();
        }
        return instance;
    }
}
