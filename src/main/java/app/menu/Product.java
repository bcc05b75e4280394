package app.menu;

/**
 * One skill of the skill lists (PendingAction.skillList, secondSkillList): its level, whether it is passive,
 * and the skill points and gold its next upgrade costs.
 */
public class Product {
    /** Id of the skill (the upgrade request names it). */
    public int id;
    public int level;
    public boolean passive;
    public int goldCost;
    public int skillPointCost;
}
