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

    public static TaskManager get() {
        return getInstance();
    }

    // The friend (1), blacklist (2) or enemy (3) list.
    public void request(byte page, byte kind, String filter) {
        DataOutputStream out = begin(Actions.RELATION_LIST);
        try {
            out.writeByte(page);
            out.writeByte(kind);
            out.writeUTF(filter == null ? "" : filter);
        } catch (IOException e) {
            e.printStackTrace();
        }
        flush();
    }

    public void requestRelations(byte page, byte kind, String filter) {
        this.request(page, kind, filter);
    }

    // One ranking list: requestType and type come from the ranking table's row.
    public void request(byte page, byte requestType, byte type, byte first, byte second) {
        DataOutputStream out = begin(Actions.RANKING);
        try {
            out.writeByte(page);
            out.writeByte(requestType);
            out.writeByte(type);
            out.writeByte(first);
            out.writeByte(second);
        } catch (IOException e) {
            e.printStackTrace();
        }
        flush();
    }

    public void requestSortedList(int playerId, int sortMode) {
        DataOutputStream out = begin(Actions.RANKING_SORTED);
        try {
            out.writeInt(playerId);
            out.writeInt(sortMode);
        } catch (IOException e) {
            e.printStackTrace();
        }
        flush();
    }

    // The master / apprentice list.
    public void requestList(byte page, int from) {
        DataOutputStream out = begin(Actions.MENTOR_LIST);
        try {
            out.writeByte(page);
            out.writeInt(from);
        } catch (IOException e) {
            e.printStackTrace();
        }
        flush();
    }

    // One tab of the stall: 1 equipment, 2 potions, 3 materials, 5 special items.
    public void requestTab(byte tab) {
        DataOutputStream out = begin(Actions.STALL_TAB);
        try {
            out.writeByte(tab);
        } catch (IOException e) {
            e.printStackTrace();
        }
        flush();
    }

    public void sendItemAction(int itemId, byte action) {
        DataOutputStream out = begin(Actions.ITEM_ACTION);
        try {
            out.writeInt(itemId);
            out.writeByte(action);
        } catch (IOException e) {
            e.printStackTrace();
        }
        flush();
    }

    // The last step of an NPC dialog.
    public void sendRequest(int targetId, byte kind, int npcId) {
        DataOutputStream out = begin(Actions.NPC_REQUEST);
        try {
            out.writeInt(targetId);
            out.writeByte(kind);
            out.writeInt(npcId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        flush();
    }

    public void requestEquipment(byte page, byte tab, int offset) {
        Actions.getInstance().showFirstPage(page, tab, offset);
    }

    public void requestItems(byte page, byte tab, int offset) {
        Actions.getInstance().showSecondPage(page, tab, offset);
    }

    public void requestMaterials(byte page, byte tab, int offset) {
        Actions.getInstance().showThirdPage(page, tab, offset);
    }

    public void requestQuestItems(byte page, byte tab, int offset) {
        Actions.getInstance().showFourthPage(page, tab, offset);
    }

    public void requestSpecialItems(byte page, byte tab, int offset, int category, byte filter) {
        Actions.getInstance().showFifthPage(page, tab, offset, category, filter);
    }

    public void dispatch(byte page, byte tab, int offset, int category, byte filter) {
        Actions.getInstance().showFifthPage(page, tab, offset, category, filter);
    }

    // Back from the inlay screen: the equipment bag again.
    public void sendReset(byte page, byte tab, int offset) {
        Actions.getInstance().showFirstPage(page, tab, offset);
    }

    public void requestPage(String channel, short page) {
        Actions.getInstance().openWithChannel(channel, page);
    }

    private static DataOutputStream begin(short opcode) {
        ServerConnection.getInstance();
        return ServerConnection.beginPacket(opcode);
    }

    private static void flush() {
        ServerConnection.getInstance().flushIfIdle();
    }
}
