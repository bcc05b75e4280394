package app.menu;

/**
 * One piece of a chat message (the channel vectors hold a Vector of these per message): coloured text (type 1),
 * an emoticon (type 2) or a whole message line with its sender, its target and an optional linked item.
 */
public class ChatEntry {
    /** 1 = coloured text, 2 = emoticon; the first entry of a message carries the channel type. */
    public int type;
    public String text;
    public int color;
    /** Emoticon frame, for type 2. */
    public int iconId;
    /** Name shown for the entry (target lists). */
    public String name;
    public String sender;
    /** Private target of the message; "" for a public one. */
    public String target;
    /** Code of the item linked in the message; null when there is none. */
    public String itemLink;
}
