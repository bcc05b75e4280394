package app.menu;

/**
 * An invitation waiting for the player's answer: kind 0 is accepted, kind 1 answered, with the id the
 * answer goes to.
 */
public class Invite {
    public int kind;
    public byte targetId;
}
