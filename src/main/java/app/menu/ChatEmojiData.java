package app.menu;

import javax.microedition.rms.RecordStore;

/**
 * Chat and client options: the emoji codes the chat form offers, the upload account and the
 * connection kind. applySettings puts the ten values of the settings screen into NetConfig and
 * writes them to the record store "ChatEmojiData"; cinitclone reads them back into NetConfig, so
 * they survive a restart. Static reaches cinitclone and clears under index 14.
 */
public class ChatEmojiData {

    private static final String STORE_NAME = "ChatEmojiData";

    /** Pairs: the label shown on the command, then the code inserted into the text. */
    public static String[] emojiCodes;

    /** The upload account the upload form offers, null when there is none. */
    public static String savedUser;

    public static String savedPassword;

    /** True when the game server is reached over HTTP rather than a socket. */
    public static boolean useHttp;

    static {
        Static.regClass(14);
        cinitclone();
    }

    public static void cinitclone() {
        emojiCodes = new String[] {"微笑", "#F01", "大笑", "#F02", "流泪", "#F03", "生气", "#F04", "害羞", "#F05"};
        useHttp = false;
        savedUser = null;
        savedPassword = null;
        load();
    }

    public static void clears() {
        emojiCodes = null;
        savedUser = null;
        savedPassword = null;
        useHttp = false;
    }

    public ChatEmojiData() {
    }

    /**
     * Takes the settings screen's ten values, each the 0-based choice of its row in the order
     * world chat, race chat, area chat, private chat, weather, hide players, display effect,
     * player label, chat rows, auto select; stores them in NetConfig and saves them.
     */
    public static void applySettings(byte worldChat, byte raceChat, byte areaChat, byte privateChat, byte weather,
            byte hidePlayers, byte effect, byte playerLabel, byte chatRows, byte autoSelect) {
        byte[] values = new byte[] {worldChat, raceChat, areaChat, privateChat, weather, hidePlayers, effect,
                playerLabel, chatRows, autoSelect};
        setValues(values);
        save(values);
    }

    private static void setValues(byte[] v) {
        NetConfig.worldChatShown = v[0] == 0;
        NetConfig.raceChatShown = v[1] == 0;
        NetConfig.areaChatShown = v[2] == 0;
        NetConfig.privateChatShown = v[3] == 0;
        NetConfig.weatherShown = v[4] == 0;
        NetConfig.playersShown = v[5] != 0;
        NetConfig.displayEffect = v[6];
        NetConfig.playerLabel = v[7];
        NetConfig.chatRows = v[8];
        NetConfig.autoSelect = v[9] == 0;
    }

    private static void save(byte[] values) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(STORE_NAME, true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(values, 0, values.length);
            } else {
                rs.setRecord(1, values, 0, values.length);
            }
        } catch (Exception e) {
            DebugLog.getInstance().log("settings not saved: " + e);
        } finally {
            close(rs);
        }
    }

    /**
     * Reads record 1 (the ten settings values). A missing store or record keeps NetConfig's start
     * values.
     */
    private static void load() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(STORE_NAME, false);
            if (rs.getNumRecords() >= 1) {
                byte[] data = rs.getRecord(1);
                if (data != null && data.length == 10) {
                    setValues(data);
                }
            }
        } catch (Throwable e) {
            // No store yet (first run) or no device to hold one: the start values stand.
        } finally {
            close(rs);
        }
    }

    private static void close(RecordStore rs) {
        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
