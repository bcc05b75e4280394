package app.menu;

/**
 * One skill of the skill lists (PendingAction.skillList, secondSkillList): its level, whether it is passive,
 * and the skill points and gold its next upgrade costs.
 */
public class Product {
    public int level;
    public boolean passive;
    public int goldCost;
    public int skillPointCost;
}
