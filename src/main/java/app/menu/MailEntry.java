package app.menu;

/**
 * A message: as a list row its sender, content, time and unread mark; in the message view its label, text
 * and suffix, each in its own colour, followed by its attachments (further MailEntry rows).
 */
public class MailEntry {
    public String sender;
    public int senderColor;
    public String content;
    public int contentColor;
    public String time;
    public int timeColor;
    public boolean unread;
    public String label;
    public int labelColor;
    public String text;
    public int textColor;
    public String suffix;
    public int suffixColor;
    /** Drawn one step in from the left edge. */
    public boolean indented;
    public java.util.Vector attachments;
}
