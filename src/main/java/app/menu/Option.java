package app.menu;

/**
 * One move target of a Category: the value the move request carries.
 */
public class Option {
    public int value;
}
