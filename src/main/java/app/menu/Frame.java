package app.menu;

/**
 * One row of the relation, guild and ranking lists: a name (text) with its level, faction, rank and state.
 * Locked rows (unlocked false) are drawn greyed with dashes. The list menus read the same row as a Member.
 */
public class Frame extends Member {
    /** The name shown in the row. */
    public String text;
    public int level;
    public int factionId;
    public boolean unlocked;
    /** 2 and 3 colour a guild row. */
    public int quality;
    /** Guild rank (1 member, 2 vice leader, 3 leader) or ranking place. */
    public byte rank;
    /** Team number; 0 = none. */
    public int team;
    /** Owner column of a ranking row. */
    public String owner;
    public int points;
    /** Board a row belongs to (1 or 2). */
    public int group;
}
