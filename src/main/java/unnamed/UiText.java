/*
 * Holds user-interface constants as public static fields: colour values, list sizing numbers, and
 * the Chinese label arrays for menus, dialogs, settings and panels. The static block registers
 * index 8 with Static and then fills the fields through cinitclone. Static can rerun cinitclone to
 * restore these values or call clears to null the arrays and zero the numbers.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class UiText
{
  public static boolean showEffects;
  public static boolean worldChatOn;
  public static int colorMagenta;
  public static int colorGreen;
  public static int colorBlue;
  public static int rowLimit;
  public static int scrollStep;
  public static short listMargin;
  public static String[] displayOptionLabels;
  public static String[] switchLabels;
  public static String[] sideLabels;
  public static String[] rankingColumnLabels;
  public static String[] chatRowLabels;
  public static String[] typeLabels;
  public static String[] dialogButtonLabels;
  public static String[] contactLabels;
  public static String[] dialKeyLabels;
  public static String[] mainMenuLabels;
  public static String[] shopMenuLabels;
  public static String[] bagMenuLabels;
  public static String[] rechargeMenuLabels;
  public static String[] payMethodLabels;
  public static String[] mapMenuLabels;
  public static String[] statusMenuLabels;
  public static String[] battleMenuLabels;
  public static String[] socialMenuLabels;
  public static String[] chatModeLabels;
  public static String[] helpMenuLabels;
  public static String[] settingMenuLabels;
  public static String[] exitMenuLabels;
  public static String[] serviceMenuLabels;
  public static String[] craftMenuLabels;
  public static byte[] autoWalkCodes;
  public static String[] panelTitles;
  public static byte[] panelCodes;
  public static String[] rechargeTabLabels;
  /**
   * cinitclone never assigns this field, so it stays null until other code stores an image; clears
   * nulls it again.
   */
  public static Image menuImageHolder;
  
  // Registers this class's statics with Static under index 8.
  static
  {
    // Index 8 has to match case 8 in both of Static's dispatch switches.
    Static.regClass(8);
    cinitclone();
  }
  
  /**
   * Builds new arrays on every call. Code that kept a reference to an array from before a re-run
   * still sees the old array, while the fields point at the new ones.
   */
  public static void cinitclone()
  {
    showEffects = false;
    worldChatOn = false;
    colorMagenta = 16711935;
    colorGreen = 65280;
    colorBlue = 1217074;
    rowLimit = 40;
    scrollStep = 30;
    listMargin = 20;
    displayOptionLabels = new String[] { "显示效果", "世界聊天", "种族聊天", "区域聊天", "私人聊天", "玩家信息", "天气效果", "屏蔽玩家", "聊天行数", "自动选择" };
    switchLabels = new String[] { "开启", "关闭" };
    sideLabels = new String[] { "默认", "左" };
    rankingColumnLabels = new String[] { "名称", "等级", "帮派", "职业", "血条", "无显示" };
    chatRowLabels = new String[] { "2行", "4行", "6行" };
    typeLabels = new String[] { "普通", "豪华" };
    // Thirty-two labels chosen by position, so inserting an entry shifts every later index.
    dialogButtonLabels = new String[] { "确定", "取消", "返回", "菜单", "操作", "攻击", "添加", " 查看", "世界", "更改", " 保存", "回城", "接受", "完成", "拾取", "接收", "回复", "交谈", "强化", "细节", "传送", "离开", "购买", "搜索", "升级", "复活丹", "寻路", " 进入", "出售", "困难", "简单", "绑定" };
    contactLabels = new String[] { "开发商：示例工作室", "客服电话：400-000-0000 ", "QQ：10000000", "客服邮箱：support@studio.example" };
    // Twelve labels in phone keypad order: 1 to 9, then star, 0 and hash.
    dialKeyLabels = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#" };
    mainMenuLabels = new String[] { "人物", "宠物", "背包", "社交", "商城", "地图", "任务", "技能", "服务", "设置", "离开", "活动" };
    shopMenuLabels = new String[] { "点数商店", "点数充值", "其它服务" };
    bagMenuLabels = new String[] { "包裹扩容", "邮箱服务", "兽栏扩容" };
    rechargeMenuLabels = new String[] { "给自己充值", "为他人充值", "充值记录", "消费记录" };
    payMethodLabels = new String[] { "移动充值卡充值", "联通充值卡充值", "骏网卡充值", "支付宝充值", "手机话费充值", "移动短信充值" };
    mapMenuLabels = new String[] { "地图" };
    statusMenuLabels = new String[] { "属性", "装备", "摆摊", "排行" };
    battleMenuLabels = new String[] { "战斗", "生活" };
    socialMenuLabels = new String[] { "聊天", "好友", "队伍", "师徒", "邮件", "帮派", "婚姻", "搜索" };
    chatModeLabels = new String[] { "输入", "记录" };
    helpMenuLabels = new String[] { "宝典", "指南", "新手", "高手", "活动", "公告", "搜索" };
    settingMenuLabels = new String[] { "快捷键", "系统" };
    exitMenuLabels = new String[] { "换角色", "退出" };
    serviceMenuLabels = new String[] { "脱离卡", "提问", "客服", "论坛" };
    craftMenuLabels = new String[] { "草药萃取", "宝石加工", "工艺制作", "铁器锻造" };
    // Nineteen codes, the same count as panelCodes and as the non-empty entries of panelTitles.
    autoWalkCodes = new byte[] { 5, 6, 7, 8, 9, 10, 11, 14, 16, 17, 18, 19, 20, 24, 29, 31, 32, 30, 33 };
    // The first 19 entries are non-empty, matching the 19 entries of panelCodes; the last six are
    // empty strings.
    panelTitles = new String[] { "帮派列表", "好友列表", "任务列表", "聊天输入", "人物状态", "聊天记录", "角色信息切换", "装备背包", "小地图", "选择敌方", "选择友方", "信箱", "组队界面", "屏蔽玩家", "向上行走", "向左行走", "向右行走", "向下行走", "自动行走", "", "", "", "", "", "" };
    panelCodes = new byte[] { 19, 18, 14, 5, 16, 6, 9, 15, 8, 26, 25, 22, 17, 24, 1, 2, 3, 4, 23 };
    rechargeTabLabels = new String[] { "充值", "扩包", "背包", "战技", "属性", "聊天", "好友", "队伍", "帮派", "客服", "系统", "脱卡" };
  }
  
  /**
   * Nulls every array, including menuImageHolder, and zeroes the colours and list limits. Anything
   * reading them afterwards sees null or 0 until cinitclone runs again.
   */
  public static void clears()
  {
    showEffects = false;
    worldChatOn = false;
    colorMagenta = 0;
    colorGreen = 0;
    colorBlue = 0;
    rowLimit = 0;
    scrollStep = 0;
    listMargin = 0;
    displayOptionLabels = null;
    switchLabels = null;
    sideLabels = null;
    rankingColumnLabels = null;
    chatRowLabels = null;
    typeLabels = null;
    dialogButtonLabels = null;
    contactLabels = null;
    dialKeyLabels = null;
    mainMenuLabels = null;
    shopMenuLabels = null;
    bagMenuLabels = null;
    rechargeMenuLabels = null;
    payMethodLabels = null;
    mapMenuLabels = null;
    statusMenuLabels = null;
    battleMenuLabels = null;
    socialMenuLabels = null;
    chatModeLabels = null;
    helpMenuLabels = null;
    settingMenuLabels = null;
    exitMenuLabels = null;
    serviceMenuLabels = null;
    craftMenuLabels = null;
    autoWalkCodes = null;
    panelTitles = null;
    panelCodes = null;
    rechargeTabLabels = null;
    menuImageHolder = null;
  }
}
