package app.menu;

/**
 * One line of the debug log: the message DebugLog recorded and the colour it is drawn in.
 */
public class LogEntry {
    public String message;
    public int color;

    public LogEntry(String message, int color) {
        this.message = message;
        this.color = color;
    }
}
