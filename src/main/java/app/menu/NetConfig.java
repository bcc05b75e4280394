package app.menu;

/**
 * The values of the settings screen (60) in the order it lists them; ChatEmojiData.applyLayout
 * stores the saved choices here and reads them back at start. Flags are "first choice" (开启),
 * options the 0-based choice.
 */
public class NetConfig {

    /** World chat shown. */
    public static boolean renameVisible = true;

    /** Race chat shown. */
    public static boolean addBlacklistVisible = true;

    /** Area chat shown. */
    public static boolean removeBlacklistVisible = true;

    /** Private chat shown. */
    public static boolean addFriendVisible = true;

    /** Weather effects shown. */
    public static boolean removeFriendVisible = true;

    /** True when the second choice (关闭) of "hide players" is set, so other players stay visible. */
    public static boolean infoGreyed = true;

    /** Display effect: 0 normal, 1 rich. */
    public static int upgradeOption = 0;

    /** What the player label shows: 0 name, 1 level, 2 guild, 3 profession, 4 health bar, 5 nothing. */
    public static int viewOption = 0;

    /** Chat rows on the game screen: 2, 4 or 6. */
    public static int tradeOption = 4;

    /** Auto select on. */
    public static boolean shopEnabled = true;

    /** The business flag the server sends with the settings, logged by the settings screen. */
    public static String blnBusiness = "0";

    public NetConfig() {
    }
}
