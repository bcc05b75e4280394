/*
 * Holds layout constants, colour tables and label strings shared by the UI. The screen-based
 * values are computed from GameConfig and the Drawer font once, when the interface is first
 * initialized, so later changes to screen size do not update them. Colours are 0xRRGGBB values,
 * and arrays grouped under one name are indexed in parallel by the drawing code.
 */
package app.ui;

public interface UiLayout {
    /**
     * Font height plus 2 pixels of padding.
     */
    int barHeight = Drawer.getFont().getHeight() + 2;
    int rightEdge = GameConfig.screenWidth - 8;
    int contentWidth = GameConfig.screenWidth - 24;
    /**
     * Left x that centres contentWidth; with screenWidth 240, contentWidth is 216 and the offset
     * is 120 - 108 = 12.
     */
    int centerOffset = (GameConfig.screenWidth >> 1) - (contentWidth >> 1);
    int halfWidth = GameConfig.screenWidth >> 1;
    int halfHeight = GameConfig.screenHeight >> 1;
    int midX = GameConfig.screenWidth >> 1;
    int buttonRowY = (GameConfig.screenHeight - 25) >> 1;
    int screenCenterX = GameConfig.screenWidth / 2;
    /**
     * Divides before multiplying, so height 250 gives 31 * 7 = 217 rather than 218.
     */
    int bottomBarY = GameConfig.screenHeight / 8 * 7;
    int halfScreenWidth = GameConfig.screenWidth >> 1;
    int bottomButtonY = (GameConfig.screenHeight - 20) >> 1;
    int listY = bottomButtonY - 5;
    int chatBoxWidth = GameConfig.headerHeight + 20;
    int panelRight = GameConfig.screenWidth - 26;
    /**
     * Screen height minus 113 pixels in total.
     */
    int infoY = GameConfig.screenHeight - 38 - 30 - 32 - 13;
    int panelWidth = GameConfig.screenWidth - 24;
    /**
     * Same formula as threeFifthsWidth; multiplying first keeps precision, e.g. 216 * 3 / 5 = 129.
     */
    int thirdWidth = panelWidth * 3 / 5;
    int panelInset = panelWidth - 19;
    int fiveSevenWidth = panelWidth * 5 / 7;
    int twoFifthsWidth = panelWidth * 2 / 5;
    int threeFifthsWidth = panelWidth * 3 / 5;
    int fullWidth = panelWidth;
    /**
     * Narrowed to short, so these rely on screen sizes below 32768.
     */
    short centerShortX = (short)(GameConfig.screenWidth / 2);
    short centerShortY = (short)(GameConfig.headerHeight + 5);

    int[] rankColors = {0x631A02, 0xFFFFFF, 0xFFC8BA, 0xFFA429};
    int[] tabColors = {0xF8F0D0, 0xFFA429, 0xFFC56B};
    int[] frameColors = {0x631A02, 0xFFA429, 0xFFA429};
    short[] dialogFlags = {33, 33, 33};
    String[] statusTexts = {"流畅", "火爆", "爆满"};
    int[] levelColors = {0x92D050, 0xFFC000, 0xFF3C3C};
    short[] tabWidths = {33, 66};
    short[] tabHeights = {50, 50};
    short[] rowHeights = {25, 25, 25, 25};
    int[] hpColors = {0xFFFFFF, 0xD5353E, 0xFF6E76};
    int[] mpColors = {0xFFFFFF, 0xFFC56B, 0x58C9FD};
    int[] expColors = {0xFFFFFF, 0xF09D41, 0xF8F0D0};
    String[] menuLabels = {"查看", "进入", "查找NPC", "世界地图", "返回"};
    /**
     * Each row starts with x, y, width and height of a 50x50 button, placed left-middle,
     * right-middle, top-centre and bottom-centre; two more values follow.
     */
    int[][] menuButtons = {{0, (GameConfig.screenHeight - 50) >> 1, 50, 50, 3, 31}, {GameConfig.screenWidth - 50, (GameConfig.screenHeight - 50) >> 1, 50, 50, 4, 32}, {(GameConfig.screenWidth - 50) >> 1, 0, 50, 50, 1, 29}, {(GameConfig.screenWidth - 50) >> 1, GameConfig.screenHeight - 50, 50, 50, 2, 30}};
    String[] bagLabels = {"背包"};
    String[] playerInfoLabels = {"昵称", "使用等级", "移动速度"};
    String[] placeholderValues = {"--", "--", "--"};
    String[] skillLevelNames = {"初级", "高级", "天书"};
    int[] frameColors2 = {0x631A02, 0xFFFFFF, 0xFFC8BA, 0xFFFFFF};
    String[] roleLabels = {"主", "被"};
    String[] fieldNames = {"名", "类", "级", "键"};
    String[] itemHeaders = {"名", "品质", "加成点"};
    String[] teamNames = {"队1", "队2"};
    String[] relationLabels = {"好友", "黑名", "仇人"};
    String[] categoryNames = {"综", "世", "族", "区", "帮", "队", "私", "系"};
    String[] masterLabels = {"我的师傅", "我的徒弟"};
    String[] guildLabels = {"我的师傅", "我的同门"};
    String[] profileLabels = {"恋人：", "等级：", "职业：", "种族：", "帮派："};
    String[] loveLabels = {"爱情值：", "爱情排名：", "爱情天数：", "爱情等级："};
    String[] searchTabs = {"已   接", "搜   索"};
    String[] statLabels = {"基础", "战斗", "荣誉", "状态"};
    String[] charInfoLabels = {"昵称：", "职业：", "等级：", "性别：", "种族："};
    int[] gradientColors = {0x46D71B, 0x4C6644};
    String[] shopTabs = {"技能", "药水", "功能", "宠物", "宝物"};
    String[] mailHeaders = {"标题", "日期"};
    String[] pageButtons = {"上一页", "下一页"};
    int[] goldColors = {0xF09D41, 0xFDF0BA};
    int[] greenColors = {0xAC7443, 0xE4D192};
    String[] itemTabs = {"装备", "药水", "材料"};
    int[] blueColors = {0xE4D192, 0xFDF0BA};
    int[] grayColors = {0xB7832B, 0xFAE593};
    int[] purpleColors = {0xE4D192, 0xFDF0BA};
    short[] shortRow = {19, 18, 18, 17, 16, 10};
    byte[][] pairedBytes = {{1, 1}, {2, 1}, {3, 1}, {4, 1}, {1, 5}, {2, 5}, {3, 5}, {4, 5}, {1, 2}, {1, 4}};
    /**
     * Only the third colour carries an explicit 0xFF alpha byte.
     */
    int[] orangeColors = {0xAD7F52, 0x631A02, 0xFFD3943E, 0xFFA429};
    int[] brownColors = {0xAD7F52, 0x631A02, 0xFFD3943E};
    int[] paleColors = {0xFDF0BA, 0xE4D192};
    String[] gemStateLabels = {"未打孔", "未镶嵌", "碎裂", "完整", "闪光"};
    String[] uploadActions = {"查看", "删除", "上传"};
    String[] uploadModes = {"快速上传", "乐号上传"};
}
