package lib;

import java.util.Vector;

/**
 * Base of Static: holds the registration list that Static hands it and runs the per-index fill or
 * reset over every registered index, in the order the classes registered.
 */
public abstract class Stack {
    
    private Vector registered;
    
    public Stack(Vector registered) {
        this.registered = registered;
    }
    
    public abstract void cinitclones(int n);
    
    public abstract void clears(int n);
    
    // Re-runs the static initialisation of every registered class.
    public void cinitclones() {
        for (int i = 0; i < registered.size(); i++) {
            cinitclones(((Integer) registered.elementAt(i)).intValue());
        }
    }
    
    // Resets the static state of every registered class.
    public void clears() {
        for (int i = 0; i < registered.size(); i++) {
            clears(((Integer) registered.elementAt(i)).intValue());
        }
    }
}
