/*
 * Holds menu and dialog label tables, a few colours and sizes, and a shared icon image as public
 * static fields. These follow the same life cycle as GameConfig: the static block registers index
 * 8 with Static and fills the fields through cinitclone, and clears sets every field back to zero,
 * false or null. cinitclone builds new arrays on each call, so arrays obtained before a refill
 * keep their old contents. Within this class iconImage is only ever set to null.
 */
package app.menu;

import javax.microedition.lcdui.Image;

public class MenuText {
    
    public static boolean showEnabled;
    
    public static boolean showAllEnabled;
    
    public static int colorMagenta;
    
    public static int colorGreen;
    
    public static int colorDeepBlue;
    
    public static int maxDisplayRows;
    
    public static int rowHeight;
    
    public static short iconSize;
    
    public static String[] settingMenuNames;
    
    public static String[] onOffNames;
    
    public static String[] defaultLeftNames;
    
    public static String[] rankColumnNames;
    
    public static String[] rowCountNames;
    
    public static String[] chatTypeNames;
    
    public static String[] dialogButtonNames;
    
    public static String[] contactInfoNames;
    
    public static String[] keypadLabels;
    
    public static String[] mainMenuNames;
    
    public static String[] shopMenuNames;
    
    public static String[] bagShopNames;
    
    public static String[] rechargeMenuNames;
    
    public static String[] rechargeChannelNames;
    
    public static String[] mapMenuNames;
    
    public static String[] attributeMenuNames;
    
    public static String[] battleLifeNames;
    
    public static String[] socialMenuNames;
    
    public static String[] inputRecordNames;
    
    public static String[] treasureMenuNames;
    
    public static String[] shortcutSystemNames;
    
    public static String[] roleExitNames;
    
    public static String[] phoneServiceNames;
    
    public static String[] craftNames;
    
    public static byte[] menuCodes;
    
    public static String[] autoWalkNames;
    
    public static byte[] menuCodeList;
    
    public static String[] topMenuNames;
    
    public static Image iconImage;
    
    static {
        // Index 8 is registered with Static before cinitclone fills the fields.
        // Static.cinitclones(8) later calls the same method again.
        Static.regClass(8);
        cinitclone();
    }
    
    /**
     * Assigns every field except iconImage, which keeps whatever image it held. Each call
     * allocates new arrays rather than refilling the existing ones.
     */
    public static void cinitclone() {
        showEnabled = false;
        showAllEnabled = false;
        colorMagenta = 0xff00ff;
        colorGreen = 0xff00;
        colorDeepBlue = 0x129232;
        maxDisplayRows = 40;
        rowHeight = 30;
        iconSize = 20;
        settingMenuNames = new String[] {    "显示效果", "世界聊天", "种族聊天", "区域聊天", "私人聊天", "玩家信息",    "天气效果", "屏蔽玩家", "聊天行数", "自动选择"};
        onOffNames = new String[] {"开启", "关闭"};
        defaultLeftNames = new String[] {"默认", "左"};
        rankColumnNames = new String[] {    "名称", "等级", "帮派", "职业", "血条", "无显示"};
        rowCountNames = new String[] {"2行", "4行", "6行"};
        chatTypeNames = new String[] {"普通", "豪华"};
        dialogButtonNames = new String[] {    "确定", "取消", "返回", "菜单", "操作", "攻击",    "添加", " 查看", "世界", "更改", " 保存", "回城",    "接受", "完成", "拾取", "接收", "回复", "交谈",    "强化", "细节", "传送", "离开", "购买", "搜索",    "升级", "复活丹", "寻路", " 进入", "出售", "困难",    "简单", "绑定"};
        contactInfoNames = new String[] {    "开发商：Acme软件", "客服电话：400-000-0000 ", "QQ：10000", "客服邮箱：kf@acme.example"};
        // Twelve labels in phone-keypad order: 1 to 9, then *, 0 and #.
        keypadLabels = new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};
        mainMenuNames = new String[] {    "人物", "宠物", "背包", "社交", "商城", "地图", "任务", "技能", "服务", "设置", "离开", "活动"};
        shopMenuNames = new String[] {"点数商店", "点数充值", "其它服务"};
        bagShopNames = new String[] {"包裹扩容", "邮箱服务", "兽栏扩容"};
        rechargeMenuNames = new String[] {    "给自己充值", "为他人充值", "充值记录", "消费记录"};
        rechargeChannelNames = new String[] {    "移动充值卡充值", "联通充值卡充值", "骏网卡充值", "支付宝充值", "手机话费充值", "移动短信充值"};
        mapMenuNames = new String[] {"地图"};
        attributeMenuNames = new String[] {"属性", "装备", "摆摊", "排行"};
        battleLifeNames = new String[] {"战斗", "生活"};
        socialMenuNames = new String[] {"聊天", "好友", "队伍", "师徒", "邮件", "帮派", "婚姻", "搜索"};
        inputRecordNames = new String[] {"输入", "记录"};
        treasureMenuNames = new String[] {    "宝典", "指南", "新手", "高手", "活动", "公告", "搜索"};
        shortcutSystemNames = new String[] {"快捷键", "系统", "网测"};
        roleExitNames = new String[] {"换角色", "退出"};
        phoneServiceNames = new String[] {"脱离卡", "提问", "客服", "论坛"};
        craftNames = new String[] {"草药萃取", "宝石加工", "工艺制作", "铁器锻造"};
        // Nineteen codes, the same count as menuCodeList below; neither array is read in this
        // class.
        menuCodes = new byte[] {    5, 6, 7, 8, 9, 10, 11, 14, 16, 17, 18, 19, 20, 24, 29, 31, 32, 30, 33};
        // Twenty-five slots, of which the first nineteen hold names and the last six are empty
        // strings.
        autoWalkNames = new String[] {    "帮派列表", "好友列表", "任务列表", "聊天输入", "人物状态", "聊天记录",    "角色信息切换", "装备背包", "小地图", "选择敌方", "选择友方", "信箱",    "组队界面", "屏蔽玩家", "向上行走", "向左行走", "向右行走", "向下行走",    "自动行走", "", "", "", "", "",    ""};
        menuCodeList = new byte[] {    19, 18, 14, 5, 16, 6, 9, 15, 8, 26, 25, 22, 17, 24, 1, 2, 3, 4, 23};
        topMenuNames = new String[] {    "充值", "扩包", "背包", "战技", "属性", "聊天",    "好友", "队伍", "帮派", "客服", "系统", "脱卡"};
    }
    
    /**
     * All state is static, so an instance adds nothing.
     */
    public MenuText() {
    }
    
    /**
     * Also nulls iconImage, which cinitclone does not restore. After clears and then cinitclone,
     * the image stays null until something else assigns it.
     */
    public static void clears() {
        showEnabled = false;
        showAllEnabled = false;
        colorMagenta = 0;
        colorGreen = 0;
        colorDeepBlue = 0;
        maxDisplayRows = 0;
        rowHeight = 0;
        iconSize = 0;
        settingMenuNames = null;
        onOffNames = null;
        defaultLeftNames = null;
        rankColumnNames = null;
        rowCountNames = null;
        chatTypeNames = null;
        dialogButtonNames = null;
        contactInfoNames = null;
        keypadLabels = null;
        mainMenuNames = null;
        shopMenuNames = null;
        bagShopNames = null;
        rechargeMenuNames = null;
        rechargeChannelNames = null;
        mapMenuNames = null;
        attributeMenuNames = null;
        battleLifeNames = null;
        socialMenuNames = null;
        inputRecordNames = null;
        treasureMenuNames = null;
        shortcutSystemNames = null;
        roleExitNames = null;
        phoneServiceNames = null;
        craftNames = null;
        menuCodes = null;
        autoWalkNames = null;
        menuCodeList = null;
        topMenuNames = null;
        iconImage = null;
    }
}
