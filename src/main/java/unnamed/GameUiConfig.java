/*
 * Holds layout constants and UI labels as interface fields. Each is computed once, when the
 * interface is first initialized, from the GameConfig screen size, GameConfig.lineHeight and the
 * FontHolder font. Later changes to those inputs are not picked up, because the values are fixed
 * at that point. Colors are packed RGB integers, and the label arrays hold the Chinese text shown
 * on screen.
 */
package unnamed;

public interface GameUiConfig {
   /**
    * The row height is the font height plus two pixels, so FontHolder must be able to supply a
    * font before this interface is first touched.
    */
   int itemRowHeight = FontHolder.getFont().getHeight() + 2;
   int[] borderColors = new int[]{6494722, 16777215, 16763066, 16753705};
   int leftMargin = GameConfig.screenWidth - 8;
   int rightColumnX = GameConfig.screenWidth - 24;
   /**
    * Centers a span that is rightColumnX wide. With a 240-pixel screen, rightColumnX is 216 and
    * this gives 120 - 108 = 12.
    */
   int centeredX = (GameConfig.screenWidth >> 1) - (rightColumnX >> 1);
   int[] tabColors = new int[]{16314576, 16753705, 16762219};
   int[] buttonColors = new int[]{6494722, 16753705, 16753705};
   int halfScreenWidth = GameConfig.screenWidth >> 1;
   int halfScreenHeight = GameConfig.screenHeight >> 1;
   int centerX = GameConfig.screenWidth >> 1;
   /**
    * Subtraction binds tighter than the shift, so this is (height - 25) / 2. A 320-pixel screen
    * gives 147, and topRowY below gives 150.
    */
   int bottomRowY = GameConfig.screenHeight - 25 >> 1;
   int screenCenterX = GameConfig.screenWidth / 2;
   /**
    * Divides before multiplying, so the result is rounded down to a multiple of 7: a height of 320
    * gives 280 and 300 gives 259.
    */
   int footerY = GameConfig.screenHeight / 8 * 7;
   int midX = GameConfig.screenWidth >> 1;
   int topRowY = GameConfig.screenHeight - 20 >> 1;
   int topRowOffsetY = topRowY - 5;
   short[] itemIcons = new short[]{33, 33, 33};
   int panelWidthOffset = GameConfig.lineHeight + 20;
   /**
    * Three entries, the same count as statusColors.
    */
   String[] flowLabels = new String[]{"流畅", "火爆", "爆满"};
   int[] statusColors = new int[]{9621584, 16760832, 16727100};
   short[] tabIds = new short[]{33, 66};
   short[] buttonIds = new short[]{50, 50};
   short[] sizeIds = new short[]{25, 25, 25, 25};
   int[] rankColors = new int[]{16777215, 13972798, 16739958};
   int[] gradeColors = new int[]{16777215, 16762219, 5818877};
   int[] titleColors = new int[]{16777215, 15768897, 16314576};
   int sideMenuX = GameConfig.screenWidth - 26;
   String[] actionLabels = new String[]{"查看", "进入", "查找NPC", "世界地图", "返回"};
   /**
    * Four 50-by-50 squares: middle of the left edge, middle of the right edge, top center and
    * bottom center. The first four values of each row place the square, and the last two are left
    * as given.
    */
   int[][] edgeButtonRects = new int[][]{{0, GameConfig.screenHeight - 50 >> 1, 50, 50, 3, 31}, {GameConfig.screenWidth - 50, GameConfig.screenHeight - 50 >> 1, 50, 50, 4, 32}, {GameConfig.screenWidth - 50 >> 1, 0, 50, 50, 1, 29}, {GameConfig.screenWidth - 50 >> 1, GameConfig.screenHeight - 50, 50, 50, 2, 30}};
   String[] bagLabel = new String[]{"背包"};
   String[] profileLabels = new String[]{"昵称", "使用等级", "移动速度"};
   String[] placeholderLabels = new String[]{"--", "--", "--"};
   /**
    * Equals the screen height minus 113, which is 207 on a 320-pixel screen.
    */
   int bottomBarY = GameConfig.screenHeight - 38 - 30 - 32 - 13;
   String[] skillTierLabels = new String[]{"初级", "高级", "天书"};
   int rightPanelX = GameConfig.screenWidth - 24;
   int[] highlightColors = new int[]{6494722, 16777215, 16763066, 16777215};
   /**
    * Multiplies before dividing, so with rightPanelX at 216 this is 648 / 5 = 129. threeFifths
    * holds the same value, while fiveSevenths and twoFifths give 154 and 86.
    */
   int wideThreeFifths = rightPanelX * 3 / 5;
   int narrowWidth = rightPanelX - 19;
   int fiveSevenths = rightPanelX * 5 / 7;
   String[] roleLabels = new String[]{"主", "被"};
   int twoFifths = rightPanelX * 2 / 5;
   int threeFifths = rightPanelX * 3 / 5;
   int panelWidth = rightPanelX;
   String[] sortKeyLabels = new String[]{"名", "类", "级", "键"};
   String[] columnLabels = new String[]{"名", "品质", "加成点"};
   String[] teamLabels = new String[]{"队1", "队2"};
   String[] relationLabels = new String[]{"好友", "黑名", "仇人"};
   String[] chatChannelLabels = new String[]{"综", "世", "族", "区", "帮", "队", "私", "系"};
   String[] masterLabels = new String[]{"我的师傅", "我的徒弟"};
   String[] peerLabels = new String[]{"我的师傅", "我的同门"};
   String[] profileFieldLabels = new String[]{"恋人：", "等级：", "职业：", "种族：", "帮派："};
   String[] loveFieldLabels = new String[]{"爱情值：", "爱情排名：", "爱情天数：", "爱情等级："};
   String[] tabTitles = new String[]{"已   接", "搜   索"};
   String[] statTabLabels = new String[]{"基础", "战斗", "荣誉", "状态"};
   String[] charInfoLabels = new String[]{"昵称：", "职业：", "等级：", "性别：", "种族："};
   int[] listBackgroundColors = new int[]{4642587, 5006916};
   String[] itemCategoryLabels = new String[]{"技能", "药水", "功能", "宠物", "宝物"};
   String[] headerLabels = new String[]{"标题", "日期"};
   String[] pageLabels = new String[]{"上一页", "下一页"};
   int[] selectionColors = new int[]{15768897, 16642234};
   int[] fillColors = new int[]{11301955, 14995858};
   String[] bagCategoryLabels = new String[]{"装备", "药水", "材料"};
   int[] sideColors = new int[]{14995858, 16642234};
   int[] shadowColors = new int[]{12026667, 16442771};
   int[] hoverColors = new int[]{14995858, 16642234};
   short[] levelIconIds = new short[]{19, 18, 18, 17, 16, 10};
   byte[][] iconGridCoords = new byte[][]{{1, 1}, {2, 1}, {3, 1}, {4, 1}, {1, 5}, {2, 5}, {3, 5}, {4, 5}, {1, 2}, {1, 4}};
   int[] gradientColors = new int[]{11370322, 6494722, -2911170, 16753705};
   int[] gradientColorsShort = new int[]{11370322, 6494722, -2911170};
   int[] barColors = new int[]{16642234, 14995858};
   /**
    * The cast to short means the halved width must fit in 16 bits.
    */
   short cellWidth = (short)(GameConfig.screenWidth / 2);
   short cellOffset = (short)(GameConfig.lineHeight + 5);
   String[] gemStateLabels = new String[]{"未打孔", "未镶嵌", "碎裂", "完整", "闪光"};
   String[] equipActionLabels = new String[]{"查看", "删除", "上传"};
   String[] uploadLabels = new String[]{"快速上传", "乐号上传"};
}
