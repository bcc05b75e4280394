package app.menu;

/**
 * One row of an exchange list: the item that can be made and how many materials it takes.
 */
public class ExchangeEntry {
    public String name;
    public String description;
    public int color;
    public int materialCount;
}
