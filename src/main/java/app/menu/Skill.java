package app.menu;

/**
 * A skill of the player (PendingAction.activeSkills / passiveSkills / baseSkills / extraSkills). The
 * skill page draws its rows with the item row painter (name, 主/被 from `equipped`, level in
 * `count`), so a skill is an Item: id, name, kind (1 active, 2 passive), description from Item;
 * icon and the texts of its current and next level here.
 */
public class Skill extends Item {
    public int icon;
    public String currentLevelText;
    public String nextLevelText;
}
