/*
 * Sends delete and move requests for a list entry: each method opens a message with its opcode
 * through Actions.begin, writes its int fields and then asks the shared server connection to flush
 * if idle.
 */
package app.menu;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Deletes or moves an entry of the player's categorised list (the menu screen's path of nodes),
 * with opcodes from the Actions table.
 */
public class Requests {
    private static Requests instance;

    /**
     * Creates the single instance on first call and returns that same one afterwards.
     */
    public static Requests get() {
        if (instance == null) {
            instance = new Requests();
        }
        return instance;
    }

    public void sendDelete(int playerId, int kind, int id) {
        DataOutputStream out = Actions.begin(Actions.ENTRY_DELETE);
        try {
            out.writeInt(playerId);
            out.writeInt(kind);
            out.writeInt(id);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The flush is requested even when a write threw, since the catch only prints the trace.
        ServerConnection.getInstance().flushIfIdle();
    }

    public void sendMove(int playerId, int kind, int id, int target) {
        DataOutputStream out = Actions.begin(Actions.ENTRY_MOVE);
        try {
            out.writeInt(playerId);
            out.writeInt(kind);
            out.writeInt(id);
            // Move writes the same three leading fields as delete, then the target.
            out.writeInt(target);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ServerConnection.getInstance().flushIfIdle();
    }
}
