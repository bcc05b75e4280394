package app.menu;

/**
 * A skill of the player (PendingAction.activeSkills / passiveSkills / baseSkills / extraSkills): id, name,
 * icon, kind (1 active, 2 passive), description and the texts of its current and next level.
 */
public class Skill {
    public int id;
    public String name;
    public int icon;
    /** 1 = active, 2 = passive. */
    public int kind;
    public String description;
    public String currentLevelText;
    public String nextLevelText;
}
