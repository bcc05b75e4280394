package app.menu;

/**
 * The mailbox the mail forms work on: its id (the mail requests go to it), its key and its name.
 */
public class MailTarget {
    public int targetId;
    public int targetKey;
    public String targetName;

    public String getTargetName() {
        return targetName;
    }
}
