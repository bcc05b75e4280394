package app.menu;

import java.util.Hashtable;

/**
 * A quest as the quest screens show it (PendingAction.characterList): title or name, level, description,
 * objectives with their finished flags, rewards (gold, experience, required / optional / bonus items) and,
 * in the list, whether it is marked and its status text.
 */
public class Character {
    public String name;
    public String title;
    public short level;
    /** 1 and 2 pick the accept / complete soft keys. */
    public byte kind;
    public String description;
    public String[] objectives;
    /** 1 = the objective at that index is finished. */
    public int[] finishedFlags;
    public int[] stateFlags;
    public int gold;
    public int experience;
    /** Reward items keyed by position (Integer -> Item). */
    public Hashtable requiredItems;
    public Hashtable optionalItems;
    public Hashtable bonusItems;
    public boolean marked;
    public String status;
}
