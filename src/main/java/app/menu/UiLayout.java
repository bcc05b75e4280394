/*
 * Collects layout constants for the menu screens: pixel positions derived from GameConfig's screen
 * size and font height, packed colour tables, column positions and fixed label arrays. Arrays are
 * read by index, so reordering one changes what every index selects. Positions use integer
 * arithmetic, where shifts bind looser than subtraction and division truncates before a following
 * multiplication, as the worked values below show.
 */
package app.menu;

/**
 * Every field here is implicitly public static final and is computed once, when the interface is
 * first initialized. Draw's font and GameConfig's sizes must be set before then, and later
 * changes to them are not picked up. The arrays are still mutable and shared by every user.
 */
public interface UiLayout {
    /**
     * Font height plus 2 pixels; Draw.getFont() must return a font when the interface initializes.
     */
    int lineHeight = Draw.getFont().getHeight() + 2;
    int[] statusColors = new int[]{6494722, 16777215, 16763066, 16753705};
    int rightMargin = GameConfig.screenWidth - 8;
    int rightPanelX = GameConfig.screenWidth - 24;
    /**
     * Centres a span of width rightPanelX: on a 240-pixel screen rightPanelX is 216 and centerX is
     * 120 - 108 = 12.
     */
    int centerX = (GameConfig.screenWidth >> 1) - (rightPanelX >> 1);
    int[] rankColors = new int[]{16314576, 16753705, 16762219};
    int[] levelColors = new int[]{6494722, 16753705, 16753705};
    /**
     * midX, centerColumn and midCol hold the same value, and midWidth matches them for any
     * non-negative width, yet each is a separate constant.
     */
    int midX = GameConfig.screenWidth >> 1;
    int halfHeight = GameConfig.screenHeight >> 1;
    int centerColumn = GameConfig.screenWidth >> 1;
    /**
     * Shift binds looser than minus, so this is (screenHeight - 25) >> 1, which is 147 on a
     * 320-pixel screen.
     */
    int bottomRowY = GameConfig.screenHeight - 25 >> 1;
    int midWidth = GameConfig.screenWidth / 2;
    /**
     * Divides first: 320 gives 40 * 7 = 280, and 321 also gives 280.
     */
    int lowerBandY = GameConfig.screenHeight / 8 * 7;
    int midCol = GameConfig.screenWidth >> 1;
    /**
     * As above, (320 - 20) >> 1 = 150 on a 320-pixel screen, making midRowOffset 145.
     */
    int midRow = GameConfig.screenHeight - 20 >> 1;
    int midRowOffset = midRow - 5;
    /**
     * Entries sum to 99 here and in toggleSizes, and to 100 in pairSizes and quadSizes.
     */
    short[] cellSizes = new short[]{33, 33, 33};
    int contentTop = GameConfig.fontHeight + 20;
    String[] crowdLabels = new String[]{"流畅", "火爆", "爆满"};
    int[] crowdColors = new int[]{9621584, 16760832, 16727100};
    short[] toggleSizes = new short[]{33, 66};
    short[] pairSizes = new short[]{50, 50};
    short[] quadSizes = new short[]{25, 25, 25, 25};
    int[] buttonColors = new int[]{16777215, 13972798, 16739958};
    int[] highlightColors = new int[]{16777215, 16762219, 5818877};
    int[] tabColors = new int[]{16777215, 15768897, 16314576};
    int tabRightX = GameConfig.screenWidth - 26;
    String[] menuLabels = new String[]{"查看", "进入", "查找NPC", "世界地图", "返回"};
    /**
     * Each row starts x, y, width, height for a 50-pixel square at left middle, right middle, top
     * centre and bottom centre; on 240 by 320 the first is {0, 135, 50, 50} and the last {95, 270,
     * 50, 50}.
     */
    int[][] navButtons = new int[][]{{0, GameConfig.screenHeight - 50 >> 1, 50, 50, 3, 31}, {GameConfig.screenWidth - 50, GameConfig.screenHeight - 50 >> 1, 50, 50, 4, 32}, {GameConfig.screenWidth - 50 >> 1, 0, 50, 50, 1, 29}, {GameConfig.screenWidth - 50 >> 1, GameConfig.screenHeight - 50, 50, 50, 2, 30}};
    String[] bagLabel = new String[]{"背包"};
    String[] playerInfoLabels = new String[]{"昵称", "使用等级", "移动速度"};
    String[] emptyValues = new String[]{"--", "--", "--"};
    /**
     * Subtracts 113 in total, giving 207 on a 320-pixel screen.
     */
    int bottomY = GameConfig.screenHeight - 38 - 30 - 32 - 13;
    String[] skillLevelLabels = new String[]{"初级", "高级", "天书"};
    /**
     * Same value as rightPanelX.
     */
    int rightX = GameConfig.screenWidth - 24;
    int[] tabFrameColors = new int[]{6494722, 16777215, 16763066, 16777215};
    /**
     * Multiplies before dividing: with rightX 216, columnA is 648 / 5 = 129, columnB 197, columnC
     * 154 and columnD 86; columnE repeats columnA and columnF repeats rightX.
     */
    int columnA = rightX * 3 / 5;
    int columnB = rightX - 19;
    int columnC = rightX * 5 / 7;
    String[] roleLabels = new String[]{"主", "被"};
    int columnD = rightX * 2 / 5;
    int columnE = rightX * 3 / 5;
    int columnF = rightX;
    String[] sortKeyLabels = new String[]{"名", "类", "级", "键"};
    String[] itemColumnLabels = new String[]{"名", "品质", "加成点"};
    String[] teamLabels = new String[]{"队1", "队2"};
    String[] relationLabels = new String[]{"好友", "黑名", "仇人"};
    String[] chatChannelLabels = new String[]{"综", "世", "族", "区", "帮", "队", "私", "系"};
    String[] masterLabels = new String[]{"我的师傅", "我的徒弟"};
    String[] friendLabels = new String[]{"我的师傅", "我的同门"};
    String[] matchInfoLabels = new String[]{"恋人：", "等级：", "职业：", "种族：", "帮派："};
    String[] loveInfoLabels = new String[]{"爱情值：", "爱情排名：", "爱情天数：", "爱情等级："};
    String[] taskTabLabels = new String[]{"已   接", "搜   索"};
    String[] statTabLabels = new String[]{"基础", "战斗", "荣誉", "状态"};
    String[] profileLabels = new String[]{"昵称：", "职业：", "等级：", "性别：", "种族："};
    int[] hintColors = new int[]{4642587, 5006916};
    String[] bagTabLabels = new String[]{"技能", "药水", "功能", "宠物", "宝物"};
    String[] headerLabels = new String[]{"标题", "日期"};
    String[] pageLabels = new String[]{"上一页", "下一页"};
    int[] gradientColors = new int[]{15768897, 16642234};
    int[] borderColors = new int[]{11301955, 14995858};
    String[] shopTabLabels = new String[]{"装备", "药水", "材料"};
    /**
     * textColors and selectColors hold the same values and accentColors holds them reversed, but
     * they are distinct arrays, so editing one leaves the others unchanged.
     */
    int[] textColors = new int[]{14995858, 16642234};
    int[] shadowColors = new int[]{12026667, 16442771};
    int[] selectColors = new int[]{14995858, 16642234};
    short[] rowHeights = new short[]{19, 18, 18, 17, 16, 10};
    byte[][] gridPositions = new byte[][]{{1, 1}, {2, 1}, {3, 1}, {4, 1}, {1, 5}, {2, 5}, {3, 5}, {4, 5}, {1, 2}, {1, 4}};
    int[] fillColors = new int[]{11370322, 6494722, -2911170, 16753705};
    /**
     * The first three entries of fillColors, kept as a separate array.
     */
    int[] fillColorsShort = new int[]{11370322, 6494722, -2911170};
    int[] accentColors = new int[]{16642234, 14995858};
    short halfScreenWidth = (short)(GameConfig.screenWidth / 2);
    short topOffset = (short)(GameConfig.fontHeight + 5);
    String[] gemStates = new String[]{"未打孔", "未镶嵌", "碎裂", "完整", "闪光"};
    String[] actionLabels = new String[]{"查看", "删除", "上传"};
    String[] uploadLabels = new String[]{"快速上传", "乐号上传"};
    /**
     * Offset of the name in a skill slot row, just past the row's icon, as item rows put their
     * names 20 pixels in.
     */
    int nameX = 20;
}
