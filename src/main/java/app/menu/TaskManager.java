package app.menu;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The list and tab requests of the menu screen's pages. Requests that Actions already sends go
 * through Actions; the others are written here with opcodes from the Actions table.
 */
public class TaskManager {
    private static TaskManager instance;

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    // The friend (1), blacklist (2) or enemy (3) list.
    public void request(byte page, byte kind, String filter) {
        DataOutputStream out = Actions.begin(Actions.RELATION_LIST);
        try {
            out.writeByte(page);
            out.writeByte(kind);
            out.writeUTF(filter == null ? "" : filter);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Actions.flush();
    }

    // One ranking list: requestType and type come from the ranking table's row.
    public void request(byte page, byte requestType, byte type, byte first, byte second) {
        DataOutputStream out = Actions.begin(Actions.RANKING);
        try {
            out.writeByte(page);
            out.writeByte(requestType);
            out.writeByte(type);
            out.writeByte(first);
            out.writeByte(second);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Actions.flush();
    }

    public void requestSortedList(int playerId, int sortMode) {
        DataOutputStream out = Actions.begin(Actions.RANKING_SORTED);
        try {
            out.writeInt(playerId);
            out.writeInt(sortMode);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Actions.flush();
    }

    // The master / apprentice list.
    public void requestList(byte page, int from) {
        DataOutputStream out = Actions.begin(Actions.MENTOR_LIST);
        try {
            out.writeByte(page);
            out.writeInt(from);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Actions.flush();
    }

    // One tab of the stall: 1 equipment, 2 potions, 3 materials, 5 special items.
    public void requestTab(byte tab) {
        DataOutputStream out = Actions.begin(Actions.STALL_TAB);
        try {
            out.writeByte(tab);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Actions.flush();
    }

    public void sendItemAction(int itemId, byte action) {
        DataOutputStream out = Actions.begin(Actions.ITEM_ACTION);
        try {
            out.writeInt(itemId);
            out.writeByte(action);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Actions.flush();
    }

    // The last step of an NPC dialog.
    public void sendRequest(int targetId, byte kind, int npcId) {
        DataOutputStream out = Actions.begin(Actions.NPC_REQUEST);
        try {
            out.writeInt(targetId);
            out.writeByte(kind);
            out.writeInt(npcId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Actions.flush();
    }
}
