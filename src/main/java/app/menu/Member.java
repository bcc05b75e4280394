package app.menu;

/**
 * A person in a list (team, guild, friends, mentor, players nearby): name, id, whether the id is known, and
 * the member's role, position and online state.
 */
public class Member {
    public String name;
    public int id;
    /** True when id is known; otherwise the player is looked up by name. */
    public boolean hasId;
    /** Guild position (1, 2). */
    public int position;
    /** Team role (2, 3). */
    public int role;
    public boolean online;
    public int category;
    public int subCategory;
    public byte[] states;
}
