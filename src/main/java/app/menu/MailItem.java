package app.menu;

/**
 * One mail in the mailbox list: its id, sender, title, date and content; state 0 = unread.
 */
public class MailItem {
    public int id;
    public String sender;
    public String title;
    public String date;
    public String content;
    /** 0 = unread. */
    public int state;
    public boolean highlighted;
    public int kind;
}
