package javax.microedition.lcdui;

import java.util.Vector;

/** What a user does on a screen of the host: read its commands and choose one. */
public final class UserInput {
    
    public static Vector commands(Displayable d) {
        return d.getCommands();
    }
    
    /** Chooses the command with the given label, as its soft key or menu entry would. */
    public static void press(Displayable d, String label) {
        Vector commands = d.getCommands();
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                d.getCommandListener().commandAction(c, d);
                return;
            }
        }
        throw new IllegalArgumentException("no command " + label + " on " + d);
    }
}
