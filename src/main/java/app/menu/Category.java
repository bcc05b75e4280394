package app.menu;

import java.util.Hashtable;

/**
 * A category of the tree menu (PendingAction.categoryEntries): the targets an entry can be moved to, keyed
 * by option key (Integer -> Option).
 */
public class Category {
    public Hashtable options;
}
