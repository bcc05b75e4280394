/*
 * Holds the UI's option, command, menu, shop and chat-panel label arrays, plus a few colours and
 * spacing values, as public static fields. The values are written three times: by the
 * declarations, again by a static block that runs after them during class loading, and by
 * cinitclone(), which Static calls for ID 8 to restore them. clears() sets every number to zero
 * and every array and the image to null. Because the static block runs last, its 25-entry
 * chatPanelNames replaces the 19-entry declaration once loading ends.
 */
package app.ui;

import javax.microedition.lcdui.Image;

/**
 * UI文本
 */
public class UiText {

    static {
        // Static initializers run in source order, so this registration happens before any of the
        // field initializers below.
        Static.regClass(8);
    }

    // 图像
    public static Image image;

    public static boolean enableAnim = false;

    // 提示
    public static boolean enableHints = false;

    // 颜色
    public static int highlightColor = 0xFF00FF;  // 品红
    /**
     * clears() sets all three colours to 0, which is black in RGB.
     */
    public static int okColor = 0x00FF00;
    public static int normalColor = 0x129232;

    // 间距和布局
    public static int rowSpacing = 40;
    /**
     * A separate field from GameConfig.rowHeight despite the shared name, with its own default: 30
     * here against 23 there.
     */
    public static int rowHeight = 30;
    public static short scrollSpeed = 20;

    // ========== 选项文本数组 ==========
    public static String[] displayOptionNames = {"显示效果", "世界聊天", "种族聊天", "区域聊天", "私人聊天",
            "玩家信息", "天气效果", "屏蔽玩家", "聊天行数", "自动选择"};
    /**
     * Index 0 is the "on" label and index 1 the "off" label.
     */
    public static String[] switchOptionNames = {"开启", "关闭"};
    public static String[] defaultOptionNames = {"默认", "左"};
    /**
     * Six labels; the last one means showing nothing.
     */
    public static String[] rankingColumnNames = {"名称", "等级", "帮派", "职业", "血条", "无显示"};
    /**
     * Three labels for 2, 4 and 6 lines, so index i reads as 2 × (i + 1) lines.
     */
    public static String[] lineCountNames = {"2行", "4行", "6行"};
    public static String[] qualityNames = {"普通", "豪华"};

    // ========== 命令和按钮文本 ==========
    public static String[] commandNames = {
            "确定", "取消", "返回", "菜单", "操作", "攻击",
            "添加", " 查看", "世界", "更改", " 保存", "回城",
            "接受", "完成", "拾取", "接收", "回复", "交谈",
            "强化", "细节", "传送", "离开", "购买", "搜索",
            "升级", "复活丹", "寻路", " 进入", "出售", "困难", "简单",
            "绑定"
    };

    public static String[] contactInfoNames = {
            "开发商：示例工作室", "客服电话：400-000-0000 ", "QQ：10000", "客服邮箱：support@studio.example"
    };

    /**
     * Twelve labels in phone keypad order: indexes 0 to 8 hold the digits 1 to 9, then "*" at 9,
     * "0" at 10 and "#" at 11.
     */
    public static String[] keypadLabels = {
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"
    };

    public static String[] menuNames = {
            "人物", "宠物", "背包", "社交", "商城", "地图",
            "任务", "技能", "服务", "设置", "离开", "活动"
    };

    // ========== 商店相关文本 ==========
    public static String[] shopNames = {"点数商店", "点数充值", "其它服务"};
    public static String[] bagExpansionNames = {"包裹扩容", "邮箱服务", "兽栏扩容"};
    public static String[] rechargeNames = {"给自己充值", "为他人充值", "充值记录", "消费记录"};
    public static String[] rechargeChannelNames = {
            "移动充值卡充值", "联通充值卡充值", "骏网卡充值",
            "支付宝充值", "手机话费充值", "移动短信充值"
    };

    // ========== 其它菜单文本 ==========
    public static String[] mapNames = {"地图"};
    public static String[] characterPanelNames = {"属性", "装备", "摆摊", "排行"};
    public static String[] battleLifeNames = {"战斗", "生活"};
    public static String[] chatNames = {"聊天", "好友", "队伍", "师徒", "邮件", "帮派", "婚姻", "搜索"};
    public static String[] inputRecordNames = {"输入", "记录"};
    public static String[] treasureNames = {"宝典", "指南", "新手", "高手", "活动", "公告", "搜索"};
    public static String[] shortcutNames = {"快捷键", "系统"};
    public static String[] roleActionNames = {"换角色", "退出"};
    public static String[] serviceNames = {"脱离卡", "提问", "客服", "论坛"};
    public static String[] craftNames = {"草药萃取", "宝石加工", "工艺制作", "铁器锻造"};

    // ========== 菜单ID映射 ==========
    public static byte[] menuIds = {
            0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0E, 0x10,
            0x11, 0x12, 0x13, 0x14, 0x18, 0x1D, 0x1F, 0x20, 0x1E, 0x21
    };

    // ========== 聊天面板按钮 ==========
    public static String[] chatPanelNames = {
            "帮派列表", "好友列表", "任务列表", "聊天输入", "人物状态", "聊天记录",
            "角色信息切换", "装备背包", "小地图", "选择敌方", "选择友方", "信箱", "组队界面", "屏蔽玩家",
            "向上行走", "向左行走", "向右行走", "向下行走", "自动行走"
    };

    // ========== 场景ID ==========
    public static byte[] sceneIds = {
            0x13, 0x12, 0x0E, 0x05, 0x10, 0x06, 0x09, 0x0F, 0x08,
            0x1A, 0x19, 0x16, 0x11, 0x18, 0x01, 0x02, 0x03, 0x04, 0x17
    };

    // ========== 功能标签 ==========
    public static String[] rechargeTabNames = {
            "充值", "扩包", "背包", "战技", "属性", "聊天",
            "好友", "队伍", "帮派", "客服", "系统", "脱卡"
    };

    static {
        // Reassigns every value the declarations above have just set. Because it runs after them,
        // the arrays built here are the ones in place once loading ends, and any difference
        // between the two, as in chatPanelNames, is settled by this block.
        enableAnim = false;
        enableHints = false;
        highlightColor = 0xFF00FF;
        okColor = 0x00FF00;
        normalColor = 0x129232;
        rowSpacing = 40;
        rowHeight = 30; //行高
        scrollSpeed = 20;
        displayOptionNames = new String[]{
                "显示效果", "世界聊天", "种族聊天", "区域聊天", "私人聊天", "玩家信息",
                "天气效果", "屏蔽玩家", "聊天行数", "自动选择"
        };
        switchOptionNames = new String[]{"开启", "关闭"};
        defaultOptionNames = new String[]{"默认", "左"};

        rankingColumnNames = new String[]{"名称", "等级", "帮派", "职业", "血条", "无显示"};
        lineCountNames = new String[]{"2行", "4行", "6行"};
        qualityNames = new String[]{"普通", "豪华"};
        // Thirty-two command labels. Three of them begin with a space, so they draw with a leading
        // blank and are not equal to the same text without it.
        commandNames = new String[]{
                "确定", "取消", "返回", "菜单", "操作", "攻击",
                "添加", " 查看", "世界", "更改", " 保存", "回城",
                "接受", "完成", "拾取", "接收", "回复", "交谈",
                "强化", "细节", "传送", "离开", "购买", "搜索",
                "升级", "复活丹", "寻路", " 进入", "出售", "困难", "简单", "绑定"
        };
        contactInfoNames = new String[]{
                "开发商：示例工作室", "客服电话：400-000-0000 ", "QQ：10000", "客服邮箱：support@studio.example"
        };

        keypadLabels = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"
        };

        menuNames = new String[]{
                "人物", "宠物", "背包", "社交", "商城", "地图",
                "任务", "技能", "服务", "设置", "离开", "活动"
        };

        shopNames = new String[]{"点数商店", "点数充值", "其它服务"};
        bagExpansionNames = new String[]{"包裹扩容", "邮箱服务", "兽栏扩容"};
        rechargeNames = new String[]{"给自己充值", "为他人充值", "充值记录", "消费记录"};
        rechargeChannelNames = new String[]{
                "移动充值卡充值", "联通充值卡充值", "骏网卡充值",
                "支付宝充值", "手机话费充值", "移动短信充值"};
        mapNames = new String[]{"地图"};
        characterPanelNames = new String[]{"属性", "装备", "摆摊", "排行"};
        battleLifeNames = new String[]{"战斗", "生活"};
        chatNames = new String[]{"聊天", "好友", "队伍", "师徒", "邮件", "帮派", "婚姻", "搜索"};


        inputRecordNames = new String[]{"输入", "记录"};
        treasureNames = new String[]{"宝典", "指南", "新手", "高手", "活动", "公告", "搜索"};
        shortcutNames = new String[]{"快捷键", "系统"};
        roleActionNames = new String[]{"换角色", "退出"};
        serviceNames = new String[]{"脱离卡", "提问", "客服", "论坛"};
        craftNames = new String[]{"草药萃取", "宝石加工", "工艺制作", "铁器锻造"};
        menuIds = new byte[]{
                0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0E, 0x10,
                0x11, 0x12, 0x13, 0x14, 0x18, 0x1D, 0x1F, 0x20, 0x1E, 0x21
        };
        // Nineteen labels followed by six empty strings give 25 entries; the trailing comma adds
        // no element. The declaration, menuIds and sceneIds each have 19 entries, so indexes 19 to
        // 24 exist only in this array.
        chatPanelNames = new String[]{
                "帮派列表", "好友列表", "任务列表", "聊天输入", "人物状态", "聊天记录",
                "角色信息切换", "装备背包", "小地图", "选择敌方", "选择友方", "信箱", "组队界面", "屏蔽玩家",
                "向上行走", "向左行走", "向右行走", "向下行走", "自动行走", "", "", "", "", "", "",
        };
        // Nineteen byte IDs with no value repeated, and the same holds for menuIds above.
        sceneIds = new byte[]{
                0x13, 0x12, 0x0E, 0x05, 0x10, 0x06, 0x09, 0x0F, 0x08,
                0x1A, 0x19, 0x16, 0x11, 0x18, 0x01, 0x02, 0x03, 0x04, 0x17
        };
        rechargeTabNames = new String[]{
                "充值", "扩包", "背包", "战技", "属性", "聊天",
                "好友", "队伍", "帮派", "客服", "系统", "脱卡"
        };

    }

    /**
     * Rebuilds the same values as the static block with new arrays, so references kept to older
     * arrays stay separate. image is not assigned here, so after clears() it stays null until
     * other code sets it.
     */
    public static void cinitclone() {
        enableAnim = false;
        enableHints = false;
        highlightColor = 0xFF00FF;
        okColor = 0x00FF00;
        normalColor = 0x129232;
        rowSpacing = 40;
        rowHeight = 30;
        scrollSpeed = 20;
        displayOptionNames = new String[]{
                "显示效果", "世界聊天", "种族聊天", "区域聊天", "私人聊天", "玩家信息",
                "天气效果", "屏蔽玩家", "聊天行数", "自动选择"
        };
        switchOptionNames = new String[]{"开启", "关闭"};
        defaultOptionNames = new String[]{"默认", "左"};
        rankingColumnNames = new String[]{"名称", "等级", "帮派", "职业", "血条", "无显示"};
        lineCountNames = new String[]{"2行", "4行", "6行"};
        qualityNames = new String[]{"普通", "豪华"};
        commandNames = new String[]{
                "确定", "取消", "返回", "菜单", "操作", "攻击",
                "添加", " 查看", "世界", "更改", " 保存", "回城",
                "接受", "完成", "拾取", "接收", "回复", "交谈",
                "强化", "细节", "传送", "离开", "购买", "搜索",
                "升级", "复活丹", "寻路", " 进入", "出售", "困难", "简单", "绑定"
        };
        contactInfoNames = new String[]{
                "开发商：示例工作室", "客服电话：400-000-0000 ", "QQ：10000", "客服邮箱：support@studio.example"
        };
        keypadLabels = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};
        menuNames = new String[]{
                "人物", "宠物", "背包", "社交", "商城", "地图",
                "任务", "技能", "服务", "设置", "离开", "活动"
        };
        shopNames = new String[]{"点数商店", "点数充值", "其它服务"};
        bagExpansionNames = new String[]{"包裹扩容", "邮箱服务", "兽栏扩容"};
        rechargeNames = new String[]{"给自己充值", "为他人充值", "充值记录", "消费记录"};
        rechargeChannelNames = new String[]{
                "移动充值卡充值", "联通充值卡充值", "骏网卡充值",
                "支付宝充值", "手机话费充值", "移动短信充值"};
        mapNames = new String[]{"地图"};
        characterPanelNames = new String[]{"属性", "装备", "摆摊", "排行"};
        battleLifeNames = new String[]{"战斗", "生活"};
        chatNames = new String[]{"聊天", "好友", "队伍", "师徒", "邮件", "帮派", "婚姻", "搜索"};
        inputRecordNames = new String[]{"输入", "记录"};
        treasureNames = new String[]{"宝典", "指南", "新手", "高手", "活动", "公告", "搜索"};
        shortcutNames = new String[]{"快捷键", "系统"};
        roleActionNames = new String[]{"换角色", "退出"};
        serviceNames = new String[]{"脱离卡", "提问", "客服", "论坛"};
        craftNames = new String[]{"草药萃取", "宝石加工", "工艺制作", "铁器锻造"};
        menuIds = new byte[]{
                0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0E, 0x10,
                0x11, 0x12, 0x13, 0x14, 0x18, 0x1D, 0x1F, 0x20, 0x1E, 0x21
        };
        // Restores the 25-entry form set by the static block, not the 19-entry declaration.
        chatPanelNames = new String[]{
                "帮派列表", "好友列表", "任务列表", "聊天输入", "人物状态", "聊天记录",
                "角色信息切换", "装备背包", "小地图", "选择敌方", "选择友方", "信箱", "组队界面", "屏蔽玩家",
                "向上行走", "向左行走", "向右行走", "向下行走", "自动行走", "", "", "", "", "", "",
        };
        sceneIds = new byte[]{
                0x13, 0x12, 0x0E, 0x05, 0x10, 0x06, 0x09, 0x0F, 0x08,
                0x1A, 0x19, 0x16, 0x11, 0x18, 0x01, 0x02, 0x03, 0x04, 0x17
        };
        rechargeTabNames = new String[]{
                "充值", "扩包", "背包", "战技", "属性", "聊天",
                "好友", "队伍", "帮派", "客服", "系统", "脱卡"
        };
    }

    /**
     * Sets the colours and spacing to zero and every array to null; a label lookup made between
     * this call and cinitclone() throws NullPointerException on the null array.
     */
    public static void clears() {
        enableAnim = false;
        enableHints = false;
        highlightColor = 0;
        okColor = 0;
        normalColor = 0;
        rowSpacing = 0;
        rowHeight = 0;
        scrollSpeed = 0;
        displayOptionNames = null;
        switchOptionNames = null;
        defaultOptionNames = null;
        rankingColumnNames = null;
        lineCountNames = null;
        qualityNames = null;
        commandNames = null;
        contactInfoNames = null;
        keypadLabels = null;
        menuNames = null;
        shopNames = null;
        bagExpansionNames = null;
        rechargeNames = null;
        rechargeChannelNames = null;
        mapNames = null;
        characterPanelNames = null;
        battleLifeNames = null;
        chatNames = null;
        inputRecordNames = null;
        treasureNames = null;
        shortcutNames = null;
        roleActionNames = null;
        serviceNames = null;
        craftNames = null;
        menuIds = null;
        chatPanelNames = null;
        sceneIds = null;
        rechargeTabNames = null;
        // image is the only field set here that neither the static block nor cinitclone() assigns.
        image = null;
    }
}
