package app.menu;

/**
 * The values of the settings screen (60) in the order it lists them; ChatEmojiData.applySettings
 * stores the saved choices here and reads them back at start. Flags are "first choice" (开启),
 * options the 0-based choice.
 */
public class NetConfig {

    /** World chat shown. */
    public static boolean worldChatShown = true;

    /** Race chat shown. */
    public static boolean raceChatShown = true;

    /** Area chat shown. */
    public static boolean areaChatShown = true;

    /** Private chat shown. */
    public static boolean privateChatShown = true;

    /** Weather effects shown. */
    public static boolean weatherShown = true;

    /** True when the second choice (关闭) of "hide players" is set, so other players stay visible. */
    public static boolean playersShown = true;

    /** Display effect: 0 normal, 1 rich. */
    public static int displayEffect = 0;

    /** What the player label shows: 0 name, 1 level, 2 guild, 3 profession, 4 health bar, 5 nothing. */
    public static int playerLabel = 0;

    /** Chat rows on the game screen: 2, 4 or 6. */
    public static int chatRows = 4;

    /** Auto select on. */
    public static boolean autoSelect = true;

    /** The business flag the server sends with the settings, logged by the settings screen. */
    public static String blnBusiness = "0";

    public NetConfig() {
    }
}
