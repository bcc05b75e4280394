/*
 * Runs one reusable LCDUI form that becomes each of the game's text-entry screens: gift and mail
 * writing, forum posts and replies, channel and private chat, GM help, shop and name input,
 * nickname entry, account login and upkeep, and recharge input. An open method or a direct
 * showState call stores the screen state, clears the form and rebuilds its items and commands for
 * that state. The form is its own CommandListener, so commandAction branches on the saved state to
 * check the input, call ActionSender or ShopController, and then close the form or show an error
 * ticker. The chat draft, caret position and tag count survive trips to the item and emoji
 * pickers, so insertItemTag and insertEmojiTag can splice tags in later. closeForm goes back to
 * the game controller and drops the shared instance, so the next getInstance starts from a fresh
 * object.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import lib.Form;

/**
 * Commands from every screen reach the one commandAction below; which handler runs depends on the
 * state field, and the command is then matched by object identity against the fields that
 * showState created.
 */
public class MessageForm extends Form implements CommandListener{
    /**
     * Shared instance, created lazily by getInstance; reset and clears set it back to null, so the
     * next getInstance call builds a new form with none of the old fields.
     */
    public static MessageForm instance;
    private final String nickPrompt = "输入昵称";
    private final String mailLabel = "写邮件";
    private final String postLabel = "发帖";
    private final String replyLabel = "回复";
    /**
     * Forum mode for state -44: 0 writes a new post with an editable title, 1 replies to
     * replyTarget and keeps the subject it was opened with.
     */
    private byte mode;
    /**
     * Identifier sent in place of "0" when a reply is submitted in forum mode 1.
     */
    private String replyTarget;
    private final String chatTitlePrefix = "发起聊天-";
    /**
     * Chat title lookup indexed by the stored chat channel code: codes 0 to 4 index it directly
     * and code 10 is redirected to index 5 before the lookup.
     */
    private String[] channelNames = {"私聊", "世界", "区域", "队伍", "帮派", "种族"};
    private final String insertItemLabel = "插入物品";
    private final String nickLabel = "昵称：";
    private final String recipientLabel = "收件人：";
    private final String titleLabel = "标题：";
    private final String contentLabel = "内容：";
    private final String titleHint = "标题(2~20字)";
    private final String contentHint = "内容(500字内)";
    private final String attachmentLabel = "附件：";
    private final String channelLabel = "频道选择：";
    private final String okLabel = "确定";
    private final String sendLabel = "发送";
    private final String submitLabel = "提交";
    private final String addMoneyLabel = "添加钱物";
    private final String backLabel = "返回";
    private final String insertEmojiLabel = "插入表情";
    private final String enterHint = "请输入";
    private final String toWord = "至";
    private final String charLimitSuffix = "个以内字符";
    /**
     * Order matters: when OK turns the chosen entry back into a code, index 0 maps to 0, index 1
     * to 10, index 2 to 1 and index 3 to 2, and showState preselects entries by these same
     * positions.
     */
    private final String[] channelDescriptions = {"私聊-仅私聊双方能看到", "种族-同一种族的人都能看到", "世界-所有人都能看到", "区域-同一地图区域都能看到"};
    /**
     * Appended after the four base descriptions only when the player has a guild or a team; the OK
     * handlers compare the chosen entry against the same literal text to map these to codes 4 and
     * 3.
     */
    private final String guildDescription = "帮派-同一帮派的人都能看到";
    private final String teamDescription = "队伍-小队中的队友都能看到";
    private final String nickTooShort = "昵称应大于2个字符";
    private final String nickIsSelf = "昵称不能为自己";
    private final String nickEmpty = "昵称不能为空";
    private final String contentEmpty = "内容不能为空";
    private final String subjectEmpty = "主题不能为空";
    private final String inputAtLeast = "输入至少";
    private final String serialLabel = "序列号";
    private final String passwordLabel = "密码";
    private final String otherRoleLabel = "对方角色名";
    private final String rechargeOthersTitle = "为其他人充值(本服)";
    /**
     * Current screen state; showState sets it and commandAction reads it to pick the handler.
     * Example values: -37 plain mail, -44 forum, 22 account screens, 40 channel chat, 41 private
     * chat.
     */
    public byte state;
    private Command okCommand;
    /**
     * Extra command whose role depends on the screen: a friends-list command on name and mail
     * screens, an insert-emoji command on the chat and quick-phrase screens.
     */
    private Command secondaryCommand;
    private Command extraCommand;
    private Command backCommand;
    private Command insertItemCommand;
    /**
     * Quick-tag commands for the channel chat screen, one per label/text pair in
     * ChatEmojiData.tagPairs and at most five; they stay null when no pairs exist, which the tag
     * handler checks before comparing.
     */
    private Command firstTagCommand;
    private Command secondTagCommand;
    private Command thirdTagCommand;
    private Command fourthTagCommand;
    private Command fifthTagCommand;
    /**
     * Single-line input whose meaning follows the state: recipient, shop name, generic or guild
     * name, nickname, quick-phrase name or the other role's name.
     */
    private TextField primaryField;
    /**
     * Mostly a title field; in payment mode 1 it holds the user name instead.
     */
    private TextField secondaryField;
    private Ticker errorTicker;
    /**
     * Public so setContentAndShow and other callers can write into the body of the active screen;
     * it is null until a screen that builds it has been shown, and reset nulls it again.
     */
    public TextField contentField;
    private TextField attachmentField;
    private TextField serialField;
    private TextField cardPasswordField;
    /**
     * Exclusive channel list on the chat screen (state 40), but a popup problem-type list on the
     * GM help screen (state -70).
     */
    private ChoiceGroup channelChoice;
    /**
     * Chat body kept while the player leaves the form for the item or emoji picker; the chat
     * screens seed their content field from it and the insert methods splice tags into it.
     */
    public String draftContent;
    /**
     * Name or identifier the screen is aimed at: mail recipient, private chat partner, default
     * name text or GM request id; the quick-phrase screen also uses it as the initial phrase body.
     */
    private String target;
    /**
     * Mail or post title; the account and payment screens also use it as the window title.
     */
    public String subject;
    /**
     * Title entered in payment mode 0, kept when the form is rebuilt in payment mode 1.
     */
    private String pendingText;
    /**
     * Index of the entry chosen in channelChoice, captured at the start of each command in states
     * 40 and 45; it starts at 1.
     */
    private byte selectedChannel;
    /**
     * Caret offset in contentField captured before each chat command, so later tag insertion lands
     * where the player was typing.
     */
    public int caretPosition;
    /**
     * Equals the 24-character limit written literally into the chat fields and into the quick-tag
     * truncation.
     */
    public final byte maxContentLength = 24;
    public byte flagOne;
    public byte flagTwo;
    /**
     * Trimmed snapshots of the mail fields taken when a mail screen is built; state -102 uses them
     * as the initial text whenever it has to create those fields.
     */
    private String recipientText;
    private String titleText;
    private String contentText;
    /**
     * Attachment line for state -102 (an item name with a count, or an amount of gold); payment
     * mode 0 also stores the entered body here.
     */
    private String attachmentText;
    /**
     * Inputs built in state 21 from GameData.fieldLabels and fieldLimits, one field per limit
     * entry, read back in the same order on OK.
     */
    private TextField[] itemFields;
    /**
     * Account screen variant for state 22: 0 login, 1 register, 2 bind a phone, 3 recover a
     * password, 4 change a password.
     */
    private byte subMode;
    /**
     * Same bounds that the account checks write literally as 6 and 11.
     */
    private final byte maxAccountLength = 11;
    private final byte minAccountLength = 6;
    private TextField accountField;
    private TextField passwordField;
    private TextField confirmPasswordField;
    private TextField phoneField;
    private TextField confirmPhoneField;
    private TextField newPasswordField;
    private TextField confirmNewPasswordField;
    /**
     * Payment screen variant for state 23: mode 1 asks for a user name and password, modes 0 and 2
     * ask for a title and a body.
     */
    private byte payMode;
    /**
     * Running count of bracket tags seen in the draft during an insert; above two it blocks a new
     * insert, and it is set back to zero after each successful insert or chat send.
     */
    private byte insertCount;

    public MessageForm() {
        // No title at construction; each screen sets its own title in showState.
        super((String)null);
        // Channel choice index defaults to 1 before any chat command has recorded one.
        this.selectedChannel = 1;
    }

    /**
     * Returns the shared form, building a new one whenever reset or clears has dropped the
     * previous instance.
     */
    public static MessageForm getInstance() {
        if (instance == null) {
            instance = new MessageForm();
        }
        return instance;
    }

    /**
     * Puts the form back on screen as it stands, without rebuilding; setContentAndShow relies on
     * this to keep the current screen and its commands.
     */
    public void show() {
        MessageBroker.getInstance().navigateTo(this);
    }

    /**
     * Target and subject must be stored before showState, because case -37 copies them into the
     * recipient and title fields as it builds them.
     */
    public void openCompose(String target, String subject) {
        this.target = target;
        this.subject = subject;
        this.showState((byte)-37);
    }

    /**
     * Mode is set before showState because case -44 reads it to decide whether the title field is
     * editable and whether it is appended.
     */
    public void openNewPost() {
        this.mode = 0;
        this.showState((byte)-44);
    }

    /**
     * Reply variant: replyTarget is kept for the send, and target and subject are stored before
     * the screen is built so the fixed title shows the subject.
     */
    public void openReply(String replyTarget, String target, String subject) {
        this.mode = 1;
        this.replyTarget = replyTarget;
        this.target = target;
        this.subject = subject;
        this.showState((byte)-44);
    }

    /**
     * Private chat with a fixed partner; the body starts from draftContent, so a draft kept from
     * an earlier visit reappears.
     */
    public void openChat(String target) {
        this.target = target;
        this.showState((byte)41);
    }

    /**
     * Name input; target becomes the initial text of the field in both the generic variant and the
     * guild-creation variant that case -100 picks by window title.
     */
    public void openNameInput(String target) {
        this.target = target;
        this.showState((byte)-100);
    }

    /**
     * Target is stored after the screen is built; this still works because state -71 reads target
     * only when its send command fires.
     */
    public void openGmRequest(String target) {
        this.showState((byte)-71);
        this.target = target;
    }

    /**
     * Clears the role session before any account screen appears; subject becomes the form title
     * and subMode picks which fields are shown and which checks OK runs.
     */
    public void openAccountForm(String subject, byte subMode) {
        RoleManager.getInstance().clearSession();
        this.subject = subject;
        this.subMode = subMode;
        this.showState((byte)22);
    }

    /**
     * Payment screen: subject becomes the title and payMode picks the fields; the OK handler calls
     * this again to move from mode 0 to mode 1.
     */
    public void openPaymentForm(String subject, byte payMode) {
        this.subject = subject;
        this.payMode = payMode;
        this.showState((byte)23);
    }

    // Rebuilds the fields and commands of the form for the given screen state
    public void showState(byte state) {
        // The state is stored first so commandAction dispatches by it; resetForm then removes
        // every item and known command of the previous screen, so nothing is left over from it.
        this.state = state;
        this.resetForm();
        // The form is put on screen before its items are added; a state without a case below
        // leaves an empty form that still gets the listener at the end.
        MessageBroker.getInstance().navigateTo(this);
        switch (state) {
            case -102: {
                // With a character list the attachment reads as the current role's name plus a
                // count, a quantity of 0 showing as 1; without one, a non-zero quantity reads as
                // gold. Example: quantity 0 gives the name followed by "1件".
                if (GameData.getInstance().characters != null) {
                    // The character map is keyed by the current role id wrapped in an Integer, so
                    // the role must already be present in it.
                    CharacterInfo character = (CharacterInfo)GameData.getInstance().characters.get(new Integer(GameData.getInstance().roleInfo.getId()));
                    this.attachmentText = character.name + (GameData.getInstance().quantity == 0 ? 1 : GameData.getInstance().quantity) + "件";
                } else if (GameData.getInstance().quantity != 0) {
                    this.attachmentText = GameData.getInstance().quantity + "金";
                }
                // Recipient, title and content are reused when they already exist, so text typed
                // before leaving for the item picker survives the rebuild; only the attachment
                // field is always created anew.
                if (this.primaryField == null) {
                    this.primaryField = new TextField("收件人：", this.recipientText, 6, 0);
                }
                if (this.secondaryField == null) {
                    this.secondaryField = new TextField("标题：", this.titleText, 6, 0);
                }
                if (this.contentField == null) {
                    this.contentField = new TextField("内容：", this.contentText, 75, 0);
                }
                // Constraint 262144 is TextField.SENSITIVE; 75 is the maximum length, as for the
                // body above.
                this.attachmentField = new TextField("附件：", this.attachmentText, 75, 262144);
                this.okCommand = new Command("确定", 4, 0);
                this.backCommand = new Command("返回", 2, 1);
                this.insertItemCommand = new Command("添加钱物", 4, 0);
                this.setTitle(GameData.getInstance().windowTitle);
                // A window title that contains 玩家 or 昵称 gets the friends-list command object.
                if (GameData.getInstance().windowTitle.indexOf("玩家") != -1 || GameData.getInstance().windowTitle.indexOf("昵称") != -1) {
                    this.secondaryCommand = new Command("亲友名单", 4, 1);
                }
                this.append(this.primaryField);
                this.append(this.secondaryField);
                this.append(this.contentField);
                this.append(this.attachmentField);
                this.addCommand(this.okCommand);
                this.addCommand(this.insertItemCommand);
                this.addCommand(this.backCommand);
                break;
            }
            case -101: {
                // Starts from the current shop name so the player edits it; the cap is 6
                // characters, and the note below says the name shows above the player's head.
                this.primaryField = new TextField("店名：", ShopController.getInstance().shopName, 6, 0);
                this.okCommand = new Command("确定", 4, 0);
                this.backCommand = new Command("返回", 2, 1);
                this.setTitle("请输入店名");
                this.append(this.primaryField);
                this.append("店名将显示在你的头部上方");
                this.addCommand(this.backCommand);
                this.addCommand(this.okCommand);
                break;
            }
            case -100: {
                // A window title containing 帮派名称 selects the guild-creation variant with its own
                // title and a notice of the creation cost; other titles use the generic variant
                // below.
                if (GameData.getInstance().windowTitle.indexOf("帮派名称") != -1) {
                    // The length cap comes from GameData.maxInputLength, widened to int for the
                    // TextField constructor; the notice text repeats that same cap.
                    this.primaryField = new TextField("请输入帮派名称", this.target, (int)GameData.getInstance().maxInputLength, 0);
                    this.okCommand = new Command("确定", 4, 0);
                    this.backCommand = new Command("返回", 2, 1);
                    this.setTitle("新建帮派");
                    this.append(this.primaryField);
                    this.append("帮派名字最多" + GameData.getInstance().maxInputLength + "个字符，创建帮会需要30万金币和帮派道具，你是否确定要建立帮会？");
                    this.addCommand(this.backCommand);
                    this.addCommand(this.okCommand);
                    break;
                }
                this.primaryField = new TextField("", this.target, (int)GameData.getInstance().maxInputLength, 0);
                this.okCommand = new Command("确定", 4, 0);
                this.backCommand = new Command("返回", 2, 1);
                this.setTitle(GameData.getInstance().windowTitle);
                this.append(this.primaryField);
                // Tells the player the range from minInputLength to maxInputLength, the same
                // bounds the OK handler enforces.
                this.append("请输入" + GameData.getInstance().minInputLength + "至" + GameData.getInstance().maxInputLength + "个以内字符");
                this.addCommand(this.backCommand);
                this.addCommand(this.okCommand);
                // The friends-list command is added only when the window title mentions a player
                // or a nickname; otherwise the screen keeps just back and OK.
                if (GameData.getInstance().windowTitle.indexOf("玩家") == -1 && GameData.getInstance().windowTitle.indexOf("昵称") == -1) break;
                this.secondaryCommand = new Command("亲友名单", 4, 1);
                this.addCommand(this.secondaryCommand);
                break;
            }
            case -71: {
                // GM reply: one untitled body field of up to 75 characters; the request id stays
                // in target for the send.
                this.contentField = new TextField("", "", 75, 0);
                this.okCommand = new Command("发送", 4, 0);
                this.backCommand = new Command("返回", 2, 1);
                this.setTitle("GM求助回复");
                this.append(this.contentField);
                this.addCommand(this.okCommand);
                this.addCommand(this.backCommand);
                break;
            }
            case -70: {
                // Type 4 is ChoiceGroup.POPUP; on send the selected index plus one goes out as the
                // problem category.
                this.channelChoice = new ChoiceGroup("问题相关", 4, GameConfig.bugReportTypes, null);
                this.contentField = new TextField("", "", 75, 0);
                this.okCommand = new Command("发送", 4, 0);
                this.backCommand = new Command("返回", 2, 1);
                this.setTitle("GM求助");
                this.append(this.channelChoice);
                this.append(this.contentField);
                this.addCommand(this.okCommand);
                this.addCommand(this.backCommand);
                break;
            }
            case -48: {
                // Quick-phrase editor: subject is both the title suffix and the 4-character name,
                // and target is the 24-character body.
                this.setTitle(new StringBuffer().append("常用语句：").append(this.subject).toString());
                this.primaryField = new TextField("名称(2至4字)：", this.subject, 4, 0);
                this.contentField = new TextField("内容(24字内)：", this.target, 24, 0);
                this.append(this.primaryField);
                this.append(this.contentField);
                this.okCommand = new Command("确定", 4, 0);
                // Back has type 4 (Command.OK) with priority 2 here, unlike the type-2 BACK used
                // on most screens; the handler still matches it by identity.
                this.backCommand = new Command("返回", 4, 2);
                this.secondaryCommand = new Command("插入表情", 4, 1);
                this.addCommand(this.okCommand);
                this.addCommand(this.backCommand);
                this.addCommand(this.secondaryCommand);
                break;
            }
            case -44: {
                // Mode 1 uses constraint 131072, TextField.UNEDITABLE, and does not append the
                // field, so a reply is sent with the subject it was opened with.
                if (this.mode == 0) {
                    this.secondaryField = new TextField("标题(2~20字)", this.subject, 50, 0);
                } else if (this.mode == 1) {
                    this.secondaryField = new TextField("标题(2~20字)", this.subject, 50, 131072);
                }
                // The post body may hold up to 500 characters, far above the 75 of mail bodies.
                this.contentField = new TextField("内容(500字内)", "", 500, 0);
                // titleText and contentText are snapshots of the fresh fields; the body always
                // starts empty, so contentText is empty at this point.
                if (this.secondaryField.getString() == null) {
                    this.titleText = "";
                } else {
                    this.titleText = this.secondaryField.getString().trim();
                }
                if (this.contentField.getString() == null) {
                    this.contentText = "";
                } else {
                    this.contentText = this.contentField.getString().trim();
                }
                this.okCommand = new Command("提交", 4, 0);
                this.backCommand = new Command("返回", 2, 1);
                if (this.mode == 1) {
                    this.setTitle("回复");
                } else if (this.mode == 0) {
                    this.setTitle("发帖");
                    this.append(this.secondaryField);
                }
                this.append(this.contentField);
                this.addCommand(this.okCommand);
                this.addCommand(this.backCommand);
                break;
            }
            case -42: {
                // Mail with attachments: like -37, but it also adds the command for attaching
                // money or items.
                this.primaryField = new TextField("收件人：", this.target, 6, 0);
                this.secondaryField = new TextField("标题：", this.subject, 6, 0);
                this.contentField = new TextField("内容：", "", 75, 0);
                if (this.primaryField.getString() == null) {
                    this.recipientText = "";
                } else {
                    this.recipientText = this.primaryField.getString().trim();
                }
                if (this.secondaryField.getString() == null) {
                    this.titleText = "";
                } else {
                    this.titleText = this.secondaryField.getString().trim();
                }
                if (this.contentField.getString() == null) {
                    this.contentText = "";
                } else {
                    this.contentText = this.contentField.getString().trim();
                }
                this.okCommand = new Command("发送", 4, 0);
                this.insertItemCommand = new Command("添加钱物", 4, 0);
                this.backCommand = new Command("返回", 2, 1);
                this.setTitle("写邮件");
                this.append(this.primaryField);
                this.append(this.secondaryField);
                this.append(this.contentField);
                this.addCommand(this.okCommand);
                this.addCommand(this.insertItemCommand);
                this.addCommand(this.backCommand);
                this.secondaryCommand = new Command("亲友名单", 4, 1);
                break;
            }
            case -37: {
                // Plain mail: recipient and title are capped at 6 characters and the body at 75.
                this.primaryField = new TextField("收件人：", this.target, 6, 0);
                this.secondaryField = new TextField("标题：", this.subject, 6, 0);
                this.contentField = new TextField("内容：", "", 75, 0);
                if (this.primaryField.getString() == null) {
                    this.recipientText = "";
                } else {
                    this.recipientText = this.primaryField.getString().trim();
                }
                if (this.secondaryField.getString() == null) {
                    this.titleText = "";
                } else {
                    this.titleText = this.secondaryField.getString().trim();
                }
                if (this.contentField.getString() == null) {
                    this.contentText = "";
                } else {
                    this.contentText = this.contentField.getString().trim();
                }
                this.okCommand = new Command("发送", 4, 0);
                this.backCommand = new Command("返回", 2, 1);
                this.setTitle("写邮件");
                this.append(this.primaryField);
                this.append(this.secondaryField);
                this.append(this.contentField);
                this.addCommand(this.okCommand);
                this.addCommand(this.backCommand);
                break;
            }
            case -23: {
                // Recharge for another role: the name starts from GameData.otherRoleName, so the
                // previous entry can be confirmed again.
                this.setTitle(rechargeOthersTitle);
                this.primaryField = new TextField(otherRoleLabel, GameData.getInstance().otherRoleName, 6, 0);
                this.okCommand = new Command(okLabel, 4, 0);
                this.backCommand = new Command(backLabel, 2, 1);
                this.append(this.primaryField);
                this.addCommand(this.backCommand);
                this.addCommand(this.okCommand);
                break;
            }
            case -19: {
                this.setTitle("输入昵称");
                // Card serial number and card password both start from values held in GameData and
                // are capped at 24 characters.
                this.serialField = new TextField("序列号", GameData.getInstance().serialNumber, 24, 0);
                this.cardPasswordField = new TextField("密码", GameData.getInstance().cardPassword, 24, 0);
                this.okCommand = new Command(okLabel, 4, 0);
                this.backCommand = new Command(backLabel, 2, 1);
                this.append(this.serialField);
                this.append(this.cardPasswordField);
                this.addCommand(this.backCommand);
                this.addCommand(this.okCommand);
                break;
            }
            case 19: {
                // Nickname entry seeded with the stored nickname; state 20 below is the same
                // screen with an empty field and a different OK action.
                this.primaryField = new TextField(nickLabel, RoleManager.getInstance().nickname, 6, 0);
                this.okCommand = new Command(okLabel, 4, 0);
                this.backCommand = new Command(backLabel, 2, 1);
                this.setTitle("输入昵称");
                this.append(this.primaryField);
                this.append("请输入2-6个字符作为您的人物昵称,只能由汉字,英语和数字组成.");
                this.addCommand(this.backCommand);
                this.addCommand(this.okCommand);
                break;
            }
            case 20: {
                this.primaryField = new TextField(nickLabel, "", 6, 0);
                this.okCommand = new Command(okLabel, 4, 0);
                this.backCommand = new Command(backLabel, 2, 1);
                this.setTitle("输入昵称");
                this.append(this.primaryField);
                this.append("请输入2-6个字符作为您的人物昵称,只能由汉字,英语和数字组成.");
                this.addCommand(this.backCommand);
                this.addCommand(this.okCommand);
                break;
            }
            case 21: {
                this.setTitle(GameData.getInstance().windowTitle);
                // One field per limit entry, so fieldLabels must be at least as long as
                // fieldLimits; with no limits the screen shows only the hint text and the two
                // commands.
                if (GameData.getInstance().fieldLimits != null && GameData.getInstance().fieldLimits.length > 0) {
                    this.itemFields = new TextField[GameData.getInstance().fieldLimits.length];
                    for (int i = 0; i < GameData.getInstance().fieldLimits.length; ++i) {
                        // Each limit, widened to int, becomes the maximum size of its field.
                        this.itemFields[i] = new TextField(GameData.getInstance().fieldLabels[i], "", (int)GameData.getInstance().fieldLimits[i], 0);
                        this.append(this.itemFields[i]);
                    }
                }
                this.okCommand = new Command("确定", 4, 0);
                this.backCommand = new Command("返回", 2, 1);
                this.append("请输入文本....");
                this.addCommand(this.backCommand);
                this.addCommand(this.okCommand);
                break;
            }
            case 22: {
                this.setTitle(this.subject);
                // Each subMode appends its own fields; OK and back are added after the switch for
                // all of them. A subMode outside 0 to 4 leaves only the title and the two
                // commands.
                switch (this.subMode) {
                    case 1: {
                        this.accountField = new TextField("输入账号：", "", 11, 0);
                        this.passwordField = new TextField("输入密码：", "", 11, 0);
                        this.confirmPasswordField = new TextField("确认输入密码：", "", 11, 0);
                        this.append(this.accountField);
                        this.append(this.passwordField);
                        this.append(this.confirmPasswordField);
                        this.append("建议您使用手机号注册账号密码并且及时进行手机绑定确保账号安全");
                        break;
                    }
                    case 2: {
                        this.accountField = new TextField("输入账号：", RoleManager.getInstance().account, 11, 0);
                        this.passwordField = new TextField("输入密码：", "", 11, 0);
                        // Constraint 3 is TextField.PHONENUMBER, and 11 is the exact length the OK
                        // handler demands for both numbers.
                        this.phoneField = new TextField("输入手机号码：", "", 11, 3);
                        this.confirmPhoneField = new TextField("确认手机号码：", "", 11, 3);
                        this.append(this.accountField);
                        this.append(this.passwordField);
                        this.append(this.phoneField);
                        this.append(this.confirmPhoneField);
                        break;
                    }
                    case 3: {
                        this.accountField = new TextField("输入账号：", "", 11, 0);
                        this.append(this.accountField);
                        // Recovery shows only the account field plus a note that the password goes
                        // by SMS to a bound phone.
                        this.append("密码找回必须先进行手机绑定，我们将以短信形式将您的账号密码发送到您的绑定手机，祝您游戏愉快！");
                        break;
                    }
                    case 4: {
                        this.accountField = new TextField("输入账号：", RoleManager.getInstance().account, 11, 0);
                        this.passwordField = new TextField("请输入旧密码：", "", 11, 0);
                        this.newPasswordField = new TextField("请输入新密码：", "", 11, 0);
                        this.confirmNewPasswordField = new TextField("请再次输入新密码：", "", 11, 0);
                        this.append(this.accountField);
                        this.append(this.passwordField);
                        this.append(this.newPasswordField);
                        this.append(this.confirmNewPasswordField);
                        break;
                    }
                    case 0: {
                        String name;
                        String password;
                        // Saved credentials are used only when both account and password are
                        // saved; otherwise the role manager's values fill the login fields.
                        if (GameData.getInstance().savedAccount == null || GameData.getInstance().savedPassword == null) {
                            name = RoleManager.getInstance().account;
                            password = RoleManager.getInstance().password;
                        }
                        else {
                            name = GameData.getInstance().savedAccount;
                            password = GameData.getInstance().savedPassword;
                        }
                        this.accountField = new TextField("输入账号：", name, 11, 0);
                        this.passwordField = new TextField("输入密码：", password, 11, 0);
                        this.append(this.accountField);
                        this.append(this.passwordField);
                        break;
                    }
                }
                // Back is added before OK on every account screen.
                this.okCommand = new Command("确定", 4, 0);
                this.backCommand = new Command("返回", 2, 1);
                this.addCommand(this.backCommand);
                this.addCommand(this.okCommand);
                break;
            }
            case 23: {
                this.setTitle(this.subject);
                switch (this.payMode) {
                    case 1: {
                        String name;
                        String password;
                        // The prefill stays empty only when both stored values are null; if just
                        // one is null, the TextField gets null as its text, which it shows as
                        // empty.
                        if (ChatEmojiData.account == null && ChatEmojiData.password == null) {
                            name = "";
                            password = "";
                        }
                        else {
                            name = ChatEmojiData.account;
                            password = ChatEmojiData.password;
                        }
                        this.secondaryField = new TextField("乐乐号/用户名：", name, 11, 0);
                        this.contentField = new TextField("密码：", password, 11, 0);
                        break;
                    }
                    // Modes 0 and 2 share a 20-character title and a 500-character body.
                    case 0:
                    case 2: {
                        this.secondaryField = new TextField("标题：", "", 20, 0);
                        this.contentField = new TextField("内容：", "", 500, 0);
                        break;
                    }
                }
                // Both fields are appended after the switch, so each payMode handled above must
                // assign both.
                this.append(this.secondaryField);
                this.append(this.contentField);
                this.okCommand = new Command("确定", 4, 0);
                this.backCommand = new Command("返回", 2, 1);
                this.addCommand(this.backCommand);
                this.addCommand(this.okCommand);
                break;
            }
            case 40: {
                // Items go on screen in the order content, nickname, channel list, so the form
                // holds three items.
                this.primaryField = new TextField(nickLabel, this.target, 6, 0);
                this.contentField = new TextField(contentLabel, this.draftContent, 24, 0);
                this.okCommand = new Command(okLabel, 4, 0);
                // Back here uses priority 10, a larger number and so a lower priority than the
                // other chat commands.
                this.backCommand = new Command(backLabel, 2, 10);
                // Guild and team channels are offered only when the player has them
                byte b2 = 0;
                if (!PlayerInfo.current.guildName.equals("")) {
                    ++b2;
                }
                if (PlayerInfo.current.teamId != 0) {
                    ++b2;
                }
                // Example: with a guild and a team the list has six entries, guild at index 4 and
                // team at 5; with only a team, team sits at index 4.
                String[] array = new String[this.channelDescriptions.length + b2];
                for (byte b3 = 0; b3 < this.channelDescriptions.length; ++b3) {
                    array[b3] = this.channelDescriptions[b3];
                }
                // The counter is reused as the offset for the appended entries, so the guild
                // entry, when present, always comes before the team entry.
                b2 = 0;
                if (!PlayerInfo.current.guildName.equals("")) {
                    array[this.channelDescriptions.length + b2] = "帮派-同一帮派的人都能看到";
                    ++b2;
                }
                if (PlayerInfo.current.teamId != 0) {
                    array[this.channelDescriptions.length + b2] = "队伍-小队中的队友都能看到";
                    ++b2;
                }
                this.channelChoice = new ChoiceGroup(channelLabel, 1, array, null);
                // Channel mode 5 preselects the team entry when the player is in a team, else the
                // race entry at 1; without a guild the team entry sits at 4, with one at 5.
                if (GameData.getInstance().channelMode == 5) {
                    if (PlayerInfo.current.teamId == 0) {
                        this.channelChoice.setSelectedIndex(1, true);
                    }
                    else if (PlayerInfo.current.guildName.length() <= 0) {
                        this.channelChoice.setSelectedIndex(4, true);
                    }
                    else {
                        this.channelChoice.setSelectedIndex(5, true);
                    }
                }
                else if (GameData.getInstance().channelMode == 4 && PlayerInfo.current.guildName.length() > 0) {
                    // Channel mode 4 preselects the guild entry at index 4, but only when the
                    // player has a guild.
                    this.channelChoice.setSelectedIndex(4, true);
                }
                else {
                    // Otherwise the last used chat code picks the entry: 0 private at 0, 10 race
                    // at 1, 1 world at 2, 2 region at 3; guild and team codes fall back to race at
                    // 1 when the player lacks them. Other codes keep the default selection.
                    switch (GameData.getInstance().chatChannel) {
                        case 2: {
                            this.channelChoice.setSelectedIndex(3, true);
                            break;
                        }
                        case 1: {
                            this.channelChoice.setSelectedIndex(2, true);
                            break;
                        }
                        case 0: {
                            this.channelChoice.setSelectedIndex(0, true);
                            break;
                        }
                        case 10: {
                            this.channelChoice.setSelectedIndex(1, true);
                            break;
                        }
                        case 4: {
                            if (PlayerInfo.current.guildName.length() <= 0) {
                                this.channelChoice.setSelectedIndex(1, true);
                                break;
                            }
                            this.channelChoice.setSelectedIndex(4, true);
                            break;
                        }
                        case 3: {
                            if (PlayerInfo.current.teamId == 0) {
                                this.channelChoice.setSelectedIndex(1, true);
                                break;
                            }
                            if (PlayerInfo.current.guildName.length() <= 0) {
                                this.channelChoice.setSelectedIndex(4, true);
                                break;
                            }
                            this.channelChoice.setSelectedIndex(5, true);
                            break;
                        }
                    }
                }
                // Code 10 is the one code that is not itself an index into channelNames, so it is
                // mapped to the entry at index 5.
                if (GameData.getInstance().chatChannel == 10) {
                    this.setTitle(new StringBuffer().append("发起聊天-").append(this.channelNames[5]).toString());
                }
                else {
                    this.setTitle(new StringBuffer().append("发起聊天-").append(this.channelNames[GameData.getInstance().chatChannel]).toString());
                }
                this.append(this.contentField);
                this.append(this.primaryField);
                this.append(this.channelChoice);
                // Insert-item, back, OK and insert-emoji take priorities 2, 10, 0 and 1; the
                // quick-tag commands follow with priorities 3 to 7.
                this.insertItemCommand = new Command(insertItemLabel, 4, 2);
                this.addCommand(this.insertItemCommand);
                this.addCommand(this.backCommand);
                this.addCommand(this.okCommand);
                this.secondaryCommand = new Command(insertEmojiLabel, 4, 1);
                this.addCommand(this.secondaryCommand);
                // tagPairs holds label/text pairs: the even index is the label shown in brackets
                // and the next odd index is the text inserted. Example: six entries give three
                // commands; pairs past the fifth get none.
                if (ChatEmojiData.tagPairs != null) {
                    for (byte b4 = 0; b4 < ChatEmojiData.tagPairs.length / 2; ++b4) {
                        switch (b4) {
                            case 0: {
                                this.firstTagCommand = new Command("[" + ChatEmojiData.tagPairs[b4 * 2] + "]", 4, 3);
                                this.addCommand(this.firstTagCommand);
                                break;
                            }
                            case 1: {
                                this.secondTagCommand = new Command("[" + ChatEmojiData.tagPairs[b4 * 2] + "]", 4, 4);
                                this.addCommand(this.secondTagCommand);
                                break;
                            }
                            case 2: {
                                this.thirdTagCommand = new Command("[" + ChatEmojiData.tagPairs[b4 * 2] + "]", 4, 5);
                                this.addCommand(this.thirdTagCommand);
                                break;
                            }
                            case 3: {
                                this.fourthTagCommand = new Command("[" + ChatEmojiData.tagPairs[b4 * 2] + "]", 4, 6);
                                this.addCommand(this.fourthTagCommand);
                                break;
                            }
                            case 4: {
                                this.fifthTagCommand = new Command("[" + ChatEmojiData.tagPairs[b4 * 2] + "]", 4, 7);
                                this.addCommand(this.fifthTagCommand);
                                break;
                            }
                        }
                    }
                    break;
                }
                break;
            }
            case 41: {
                // Private chat: only the body, seeded from the kept draft, with the partner named
                // in the title.
                this.contentField = new TextField(contentLabel, this.draftContent, 24, 0);
                this.okCommand = new Command(okLabel, 4, 0);
                // Back here is also type 4 with priority 10; as elsewhere it is matched by
                // identity.
                this.backCommand = new Command(backLabel, 4, 10);
                this.insertItemCommand = new Command(insertItemLabel, 4, 2);
                this.secondaryCommand = new Command(insertEmojiLabel, 4, 1);
                this.setTitle(new StringBuffer().append("发起聊天-").append(this.target).toString());
                this.append(this.contentField);
                this.addCommand(this.okCommand);
                this.addCommand(this.backCommand);
                this.addCommand(this.secondaryCommand);
                this.addCommand(this.insertItemCommand);
                break;
            }
            case 44: {
                this.setTitle("世界号角");
                // World horn: an untitled 24-character body seeded from the draft, no channel
                // list, and a note that the message is sent three times five seconds apart.
                this.contentField = new TextField("", this.draftContent, 24, 0);
                this.append(this.contentField);
                this.append("频道：世界\n本消息将在世界频道中每隔五秒发送一次，共发送三次。");
                this.okCommand = new Command("发送", 4, 0);
                this.backCommand = new Command("返回", 2, 2);
                this.addCommand(this.okCommand);
                this.addCommand(this.backCommand);
                this.secondaryCommand = new Command("插入表情", 4, 1);
                this.addCommand(this.secondaryCommand);
                break;
            }
        }
        // Set after every rebuild so that commands from any state reach commandAction.
        this.setCommandListener(this);
    }

    /**
     * Deletes items from the last index down, so each delete leaves the lower indices in place;
     * each try block prints and ignores an exception, and a failing removal skips the removals
     * after it in the same block.
     */
    private void resetForm() {
        try {
            for (byte b = (byte)(this.size() - 1); b >= 0; --b) {
                this.delete(b);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            this.removeCommand(this.okCommand);
            this.removeCommand(this.backCommand);
            this.removeCommand(this.secondaryCommand);
            this.removeCommand(this.extraCommand);
            this.removeCommand(this.insertItemCommand);
            this.removeCommand(this.firstTagCommand);
            this.removeCommand(this.secondTagCommand);
            this.removeCommand(this.thirdTagCommand);
            this.removeCommand(this.fourthTagCommand);
            this.removeCommand(this.fifthTagCommand);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears any error ticker, then runs the handler for the current state; within it the command
     * is matched by identity against the commands that showState created. Any exception thrown by
     * a handler is printed and the form is closed.
     */
    public void commandAction(Command command, Displayable displayable) {
        // Removing the ticker first makes the error from a previous attempt disappear as soon as
        // any command is chosen.
        this.setTicker(null);
        try {
            // Gift or purchase mail: back closes the shop, OK validates the recipient and sends or
            // buys, and the insert command opens the item list.
            if (this.state == -102) {
                if (command == this.backCommand) {
                    ShopController.getInstance().close();
                }
                else if (command == this.okCommand) {
                    // A null recipient gets the empty-nickname error; the other checks run on the
                    // trimmed text.
                    if (this.primaryField.getString() == null) {
                        this.showError(this.nickEmpty);
                    }
                    else if (this.primaryField.getString().trim().indexOf(" ") == -1 && this.primaryField.getString().trim().indexOf("　") == -1) {
                        final byte n = (byte)this.primaryField.getString().trim().length();
                        // The length must reach minInputLength; a name longer than maxInputLength
                        // matches no branch and nothing happens. Example: with min 2 and max 6,
                        // lengths 2 to 6 go on to the send.
                        if (n <= (int)GameData.getInstance().minInputLength - 1) {
                            this.primaryField.setString("");
                            this.showError(new StringBuffer().append(this.inputAtLeast).append(GameData.getInstance().minInputLength).append(this.charLimitSuffix).toString());
                        }
                        else if (this.primaryField.getString().equals(PlayerInfo.current.nickname)) {
                            this.primaryField.setString("");
                            this.showError(this.nickIsSelf);
                        }
                        else if (n <= (int)GameData.getInstance().maxInputLength) {
                            // Title and body default to empty strings when their fields return
                            // null, and are trimmed otherwise.
                            String s = this.primaryField.getString().trim();
                            String s2 = "";
                            if (this.secondaryField.getString() != null) {
                                s2 = this.secondaryField.getString().trim();
                            }
                            String s3 = "";
                            if (this.contentField.getString() != null) {
                                s3 = this.contentField.getString().trim();
                            }
                            // Something is sent only while a current group exists; either way the
                            // shop and the form are closed afterwards.
                            if (GameData.getInstance().currentGroup != null) {
                                // The newest entry of mailAttachments describes what is being
                                // sent, so the list must hold at least one pack.
                                final byte mailAttachmentCount = (byte)GameData.getInstance().mailAttachments.size();
                                final ItemPack itemPack = (ItemPack)GameData.getInstance().mailAttachments.elementAt((int)(mailAttachmentCount - 1));
                                short b;
                                // Packs of type 10 or 11 index their price and variant tables by
                                // the shop channel; other types use the server id.
                                if (itemPack.type == 10 || itemPack.type == 11) {
                                    b = ShopController.getInstance().getChannel();
                                }
                                else {
                                    b = (short)GameData.getInstance().serverId;
                                }
                                // While another variant remains, OK buys the current one and
                                // advances variantIndex; when none remains, or there are no
                                // variants for this index, the send goes out. Example: three
                                // variants at index 0 buy variant 0 and move to 1; at index 2 the
                                // test 2 + 1 >= 3 sends.
                                if (itemPack == null || itemPack.variants == null || itemPack.variants[b] == null || GameData.getInstance().variantIndex + 1 >= itemPack.variants[b].length) {
                                    int n2 = 0;
                                    // A single attachment takes its price from priceList at that
                                    // index; several attachments use the pack's defaultPrice.
                                    if (mailAttachmentCount == 1) {
                                        n2 = itemPack.priceList[b];
                                    }
                                    else {
                                        n2 = itemPack.defaultPrice;
                                    }
                                    final byte slot = itemPack.slot;
                                    final int groupId = GameData.getInstance().currentGroup.groupId;
                                    // The kind of send follows what is attached: a role from the
                                    // character list, a type-10 pack, an amount of money, or
                                    // otherwise a plain send carrying the shop channel.
                                    if (GameData.getInstance().characters != null) {
                                        final CharacterInfo characterInfo = (CharacterInfo)GameData.getInstance().characters.get(new Integer(GameData.getInstance().roleInfo.getId()));
                                        // When the title field returns null, the character's name
                                        // becomes the title.
                                        if (this.secondaryField.getString() == null) {
                                            s2 = characterInfo.name;
                                        }
                                        // A quantity of 0 is sent as 1, matching the attachment
                                        // line built in showState.
                                        ActionSender.getInstance().send(groupId, slot, n2, (byte)0, GameData.getInstance().roleInfo.getId(), characterInfo.classId, (GameData.getInstance().quantity == 0) ? 1 : GameData.getInstance().quantity, s, s2, s3);
                                    }
                                    else if (itemPack.type == 10) {
                                        ActionSender.getInstance().send(groupId, slot, n2, s);
                                    }
                                    else if (GameData.getInstance().quantity != 0) {
                                        // Money gifts default the title to 金钱 under the same null
                                        // test; the kind byte is 3 here and 0 for roles.
                                        if (this.secondaryField.getString() == null) {
                                            s2 = "金钱";
                                        }
                                        ActionSender.getInstance().send(groupId, slot, n2, (byte)3, GameData.getInstance().quantity, s, s2, s3);
                                    }
                                    else {
                                        ActionSender.getInstance().send(groupId, slot, n2, (byte)ShopController.getInstance().getChannel(), s);
                                    }
                                    // Sets the waiting state after the request; the purchase
                                    // branch below does not.
                                    GameController.getInstance().setWaiting(true);
                                }
                                else {
                                    GameData.getInstance().lastMessage = s;
                                    final String itemName = itemPack.variants[b][GameData.getInstance().variantIndex].itemName;
                                    final byte level = itemPack.variants[b][GameData.getInstance().variantIndex].level;
                                    ShopController.getInstance().sendPurchase(itemName, 0, b, level, 0);
                                    // The variant index lives in GameData, so the next OK
                                    // continues from the variant after the one just bought.
                                    final GameData instance = GameData.getInstance();
                                    ++instance.variantIndex;
                                }
                            }
                            ShopController.getInstance().close();
                            this.closeForm();
                        }
                    }
                    else {
                        this.showError("输入内容不能含有空格");
                    }
                }
                else if (command == this.insertItemCommand) {
                    // Sets pendingFlag to 1 (the mail screen sets 0) before requesting the item
                    // list for the group; goBack, unlike closeForm, keeps the instance and its
                    // fields for the return.
                    GameData.getInstance().pendingFlag = 1;
                    ShopController.getInstance().itemPanel.setMode((byte)0);
                    int groupId = GameData.getInstance().currentGroup.groupId;
                    ActionSender.getInstance().request(groupId, (byte)1, 800001);
                    this.goBack();
                }
            }
            else if (this.state == -101) {
                if (command == this.backCommand) {
                    this.closeForm();
                }
                else if (command == this.okCommand) {
                    // Whitespace-only input trims to length 0 and is refused with the field
                    // cleared; otherwise the trimmed name becomes the shop name.
                    if ((byte)this.primaryField.getString().trim().length() <= 0) {
                        this.primaryField.setString("");
                        this.showError("店名不能为空");
                    }
                    else {
                        ShopController.getInstance().shopName = this.primaryField.getString().trim();
                        this.closeForm();
                    }
                }
            }
            else if (this.state == -100) {
                if (command == this.backCommand) {
                    this.closeForm();
                }
                else if (command == this.okCommand) {
                    // Spaces are looked for in the raw text here, before trimming, so leading and
                    // trailing spaces are refused too.
                    if (this.primaryField.getString().indexOf(" ") != -1 || this.primaryField.getString().indexOf("　") != -1) {
                        this.showError("输入内容不能含有空格");
                    }
                    else {
                        // The same length window as state -102: at least minInputLength and at
                        // most maxInputLength characters, with the player's own nickname refused.
                        final byte n3 = (byte)this.primaryField.getString().trim().length();
                        if (n3 <= (int)GameData.getInstance().minInputLength - 1) {
                            this.primaryField.setString("");
                            this.showError(new StringBuffer().append(this.inputAtLeast).append(GameData.getInstance().minInputLength).append(this.charLimitSuffix).toString());
                        }
                        else if (this.primaryField.getString().equals(PlayerInfo.current.nickname)) {
                            this.primaryField.setString("");
                            this.showError(this.nickIsSelf);
                        }
                        else if (n3 <= (int)GameData.getInstance().maxInputLength) {
                            final String trim = this.primaryField.getString().trim();
                            // Same buy-or-send flow as state -102, but the role id comes from
                            // ShopController.getId and the title and body go out empty.
                            if (GameData.getInstance().currentGroup != null) {
                                final byte mailAttachmentCount2 = (byte)GameData.getInstance().mailAttachments.size();
                                final ItemPack itemPack2 = (ItemPack)GameData.getInstance().mailAttachments.elementAt((int)(mailAttachmentCount2 - 1));
                                short channel;
                                if (itemPack2.type == 10 || itemPack2.type == 11) {
                                    channel = ShopController.getInstance().getChannel();
                                }
                                else {
                                    channel = (short)GameData.getInstance().serverId;
                                }
                                if (itemPack2 == null || itemPack2.variants == null || itemPack2.variants[channel] == null || GameData.getInstance().variantIndex + 1 >= itemPack2.variants[channel].length) {
                                    int n4 = 0;
                                    if (mailAttachmentCount2 == 1) {
                                        n4 = itemPack2.priceList[channel];
                                    }
                                    else {
                                        n4 = itemPack2.defaultPrice;
                                    }
                                    final byte slot2 = itemPack2.slot;
                                    final int groupId2 = GameData.getInstance().currentGroup.groupId;
                                    if (GameData.getInstance().characters != null) {
                                        final CharacterInfo characterInfo2 = (CharacterInfo)GameData.getInstance().characters.get(new Integer(ShopController.getInstance().getId()));
                                        ActionSender.getInstance().send(groupId2, slot2, n4, (byte)0, ShopController.getInstance().getId(), characterInfo2.classId, (GameData.getInstance().quantity == 0) ? 1 : GameData.getInstance().quantity, trim, "", "");
                                    }
                                    else if (itemPack2.type == 10) {
                                        ActionSender.getInstance().send(groupId2, slot2, n4, trim);
                                    }
                                    else if (GameData.getInstance().quantity != 0) {
                                        ActionSender.getInstance().send(groupId2, slot2, n4, (byte)ShopController.getInstance().getChannel(), GameData.getInstance().quantity, trim, "", "");
                                    }
                                    else {
                                        ActionSender.getInstance().send(groupId2, slot2, n4, (byte)ShopController.getInstance().getChannel(), trim);
                                    }
                                    // Waiting is set only after a send; the variant purchase path
                                    // leaves it unchanged.
                                    GameController.getInstance().setWaiting(true);
                                }
                                else {
                                    GameData.getInstance().lastMessage = trim;
                                    final String itemName2 = itemPack2.variants[channel][GameData.getInstance().variantIndex].itemName;
                                    final byte level2 = itemPack2.variants[channel][GameData.getInstance().variantIndex].level;
                                    ShopController.getInstance().sendPurchase(itemName2, 0, channel, level2, 0);
                                    final GameData instance2 = GameData.getInstance();
                                    ++instance2.variantIndex;
                                }
                            }
                            this.closeForm();
                        }
                    }
                }
            }
            else if (this.state == -71) {
                if (command == this.backCommand) {
                    this.closeForm();
                }
                else if (command == this.okCommand) {
                    // Trimmed content must hold at least one character; the trimmed text goes out
                    // with the stored request id.
                    if (this.contentField.getString().trim().length() < 1) {
                        this.showError("内容不能为空");
                    }
                    else {
                        ActionSender.getInstance().request(this.target, this.contentField.getString().trim());
                        this.closeForm();
                    }
                }
            }
            else if (this.state == -70) {
                if (command == this.backCommand) {
                    this.closeForm();
                }
                else if (command == this.okCommand) {
                    if (this.contentField.getString().trim().length() < 1) {
                        this.showError("内容不能为空");
                    }
                    else {
                        // The popup index is zero-based and the category sent is one-based; the
                        // content is sent without trimming.
                        ActionSender.getInstance().send((byte)(this.channelChoice.getSelectedIndex() + 1), this.contentField.getString());
                        this.closeForm();
                    }
                }
            }
            else if (this.state == -48) {
                // The quick-phrase screen handles only back here; its OK and insert-emoji commands
                // have no branch.
                if (command == this.backCommand) {
                    this.closeForm();
                }
            }
            else if (this.state == -44) {
                if (command == this.backCommand) {
                    this.closeForm();
                }
                else if (command == this.okCommand) {
                    // Title is checked before content, and only trimmed lengths count, so
                    // whitespace alone is refused.
                    if (this.secondaryField.getString().trim().length() < 1) {
                        this.showError(this.subjectEmpty);
                    }
                    else if (this.contentField.getString().trim().length() < 1) {
                        this.showError(this.contentEmpty);
                    }
                    else {
                        // Waiting is set before the send, and both fields go out untrimmed.
                        GameController.getInstance().setWaiting(true);
                        // A new post is sent to "0" and a reply to replyTarget; both carry the
                        // world id.
                        if (this.mode == 0) {
                            ActionSender.getInstance().send("0", this.secondaryField.getString(), this.contentField.getString(), (short)GameData.getInstance().worldId);
                        }
                        else if (this.mode == 1) {
                            ActionSender.getInstance().send(this.replyTarget, this.secondaryField.getString(), this.contentField.getString(), (short)GameData.getInstance().worldId);
                        }
                        // Any dialog open over the game is dismissed and dropped before the form
                        // closes.
                        if (GameController.getInstance().activeDialog != null) {
                            GameController.getInstance().activeDialog.dismiss();
                            GameController.getInstance().activeDialog = null;
                        }
                        this.closeForm();
                    }
                }
            }
            else if (this.state == -42) {
                if (command == this.backCommand) {
                    // Back discards the attachments, closes the form and reopens the group's
                    // mailbox: mail to the group name and owner, a group info request and a
                    // notice.
                    GameData.getInstance().mailAttachments = null;
                    this.closeForm();
                    final String name = GameData.getInstance().currentGroup.getName();
                    ShopController.getInstance().sendMail(name, GameData.getInstance().currentGroup.ownerId);
                    ActionSender.getInstance().requestGroupInfo(GameData.getInstance().currentGroup.groupId);
                    ShopController.getInstance().sendNotice((byte)1, "邮件管理员");
                }
                else if (command == this.okCommand) {
                    // The recipient needs at least two trimmed characters; a too-short recipient
                    // is cleared, and blank titles or bodies are refused.
                    if (this.primaryField.getString() == null) {
                        this.showError(this.nickEmpty);
                    }
                    else if (this.primaryField.getString() != null && this.primaryField.getString().trim().length() <= 1) {
                        this.primaryField.setString("");
                        this.showError(this.nickTooShort);
                    }
                    else if (this.secondaryField.getString() != null && this.secondaryField.getString().trim().length() < 1) {
                        this.showError(this.subjectEmpty);
                    }
                    else if (this.contentField.getString() != null && this.contentField.getString().trim().length() < 1) {
                        this.showError(this.contentEmpty);
                    }
                    else {
                        // Price lookup works as in state -102; the recipient, title and body are
                        // sent untrimmed.
                        final byte mailAttachmentCount3 = (byte)GameData.getInstance().mailAttachments.size();
                        final ItemPack itemPack3 = (ItemPack)GameData.getInstance().mailAttachments.elementAt((int)(mailAttachmentCount3 - 1));
                        short channel2;
                        if (itemPack3.type == 10 || itemPack3.type == 11) {
                            channel2 = ShopController.getInstance().getChannel();
                        }
                        else {
                            channel2 = (short)GameData.getInstance().serverId;
                        }
                        int defaultPrice = 0;
                        if (mailAttachmentCount3 == 1) {
                            defaultPrice = itemPack3.priceList[channel2];
                        }
                        else {
                            defaultPrice = itemPack3.defaultPrice;
                        }
                        final int groupId3 = GameData.getInstance().currentGroup.groupId;
                        // The slot byte is 20 and the kind byte 5 here, not the pack's own slot.
                        ActionSender.getInstance().send(groupId3, (byte)20, defaultPrice, (byte)5, this.primaryField.getString(), this.secondaryField.getString(), this.contentField.getString());
                        GameData.getInstance().pendingFlag = 0;
                        ShopController.getInstance().close();
                        this.closeForm();
                    }
                }
                else if (command == this.insertItemCommand) {
                    // Same item-list request as in state -102, but with pendingFlag 0.
                    GameData.getInstance().pendingFlag = 0;
                    int groupId4 = GameData.getInstance().currentGroup.groupId;
                    ActionSender.getInstance().request(groupId4, (byte)1, 800001);
                    this.goBack();
                }
            }
            else if (this.state == -37) {
                if (command == this.backCommand) {
                    this.closeForm();
                }
                else if (command == this.okCommand) {
                    // Plain mail checks the recipient length, then the title, then the body, and
                    // sends through sendMail with the untrimmed text.
                    if (this.primaryField.getString().trim().length() <= 1) {
                        this.primaryField.setString("");
                        this.showError(this.nickTooShort);
                    }
                    else if (this.secondaryField.getString().trim().length() < 1) {
                        this.showError(this.subjectEmpty);
                    }
                    else if (this.contentField.getString().trim().length() < 1) {
                        this.showError(this.contentEmpty);
                    }
                    else {
                        ActionSender.getInstance().sendMail(this.primaryField.getString(), this.secondaryField.getString(), this.contentField.getString());
                        GameData.getInstance().pendingFlag = 0;
                        ShopController.getInstance().close();
                        this.closeForm();
                    }
                }
            }
            else if (this.state == -23) {
                if (command == this.backCommand) {
                    this.closeForm();
                }
                else if (command == this.okCommand) {
                    if ((byte)this.primaryField.getString().trim().length() <= 0) {
                        this.primaryField.setString("");
                        this.showError("对方昵称不能为空");
                    }
                    else {
                        // The trimmed name is stored in GameData for the recharge step and to
                        // prefill this field next time.
                        GameData.getInstance().otherRoleName = this.primaryField.getString().trim();
                        // When no panel is pending, the broker is switched to mode 4 and state 3
                        // before the notice goes out.
                        if (GameController.getInstance().pendingPanel == null) {
                            MessageBroker.getInstance().setMode(4);
                            MessageBroker.getInstance().setState((byte)3);
                        }
                        ShopController.getInstance().sendNotice((byte)(-24), "为他人充值");
                        this.closeForm();
                    }
                }
            }
            else if (this.state == -19) {
                if (command == this.backCommand) {
                    this.closeForm();
                }
                else if (command == this.okCommand) {
                    // Both trimmed lengths must be positive; a failure clears both fields, not
                    // only the empty one.
                    final byte n5 = (byte)this.serialField.getString().trim().length();
                    final byte n6 = (byte)this.cardPasswordField.getString().trim().length();
                    if (n5 <= 0 || n6 <= 0) {
                        this.serialField.setString("");
                        this.cardPasswordField.setString("");
                        this.showError("卡号密码不能为空");
                    }
                    else {
                        // Trimmed card values are kept in GameData for the confirmation notice and
                        // as the next prefill.
                        GameData.getInstance().serialNumber = this.serialField.getString().trim();
                        GameData.getInstance().cardPassword = this.cardPasswordField.getString().trim();
                        if (GameController.getInstance().pendingPanel == null) {
                            MessageBroker.getInstance().setState((byte)3);
                        }
                        ShopController.getInstance().sendNotice((byte)(-20), "充值卡充值确认");
                        this.closeForm();
                    }
                }
            }
            else if (this.state == 19) {
                if (command == this.backCommand) {
                    this.closeForm();
                }
                else if (command == this.okCommand) {
                    // Raw text containing any space is refused before the length checks.
                    if (this.primaryField.getString().indexOf(" ") != -1 || this.primaryField.getString().indexOf("　") != -1) {
                        this.showError("昵称不能含有空格");
                    }
                    else {
                        final byte n7 = (byte)this.primaryField.getString().trim().length();
                        // The nickname must have 2 to 6 characters, and 7 or more does nothing;
                        // the self-name check applies only when nickRestriction is 1.
                        if (n7 <= 1) {
                            this.primaryField.setString("");
                            this.showError(this.nickTooShort);
                        }
                        else if (GameConfig.nickRestriction == 1 && this.primaryField.getString().equals(PlayerInfo.current.nickname)) {
                            this.primaryField.setString("");
                            this.showError(this.nickIsSelf);
                        }
                        else if (n7 <= 6) {
                            final String trim2 = this.primaryField.getString().trim();
                            // Stores the nickname and sets loginStep to 1 for the role manager to
                            // use when it advances.
                            RoleManager.getInstance().nickname = trim2;
                            RoleManager.getInstance().loginStep = 1;
                            if (GameConfig.nickRestriction != 1) {}
                            this.closeForm();
                            // closeForm runs before advance, so the login flow continues with the
                            // game controller on screen and the instance already cleared.
                            RoleManager.getInstance().advance();
                        }
                    }
                }
            }
            else if (this.state == 20) {
                if (command == this.backCommand) {
                    this.closeForm();
                }
                else if (command == this.okCommand) {
                    if (this.primaryField.getString().indexOf(" ") != -1 || this.primaryField.getString().indexOf("　") != -1) {
                        this.showError("昵称不能含有空格");
                    }
                    else {
                        final byte n8 = (byte)this.primaryField.getString().trim().length();
                        if (n8 <= 1) {
                            this.primaryField.setString("");
                            this.showError(this.nickTooShort);
                        }
                        else if (GameConfig.nickRestriction == 1 && this.primaryField.getString().equals(PlayerInfo.current.nickname)) {
                            this.primaryField.setString("");
                            this.showError(this.nickIsSelf);
                        }
                        else if (n8 <= 6) {
                            final String trim3 = this.primaryField.getString().trim();
                            // The code from ShopController picks which request gets the name; with
                            // no pending panel, or any other code, the form only closes.
                            if (GameController.getInstance().pendingPanel != null) {
                                switch (ShopController.getInstance().getCode()) {
                                    case 34: {
                                        ActionSender.getInstance().sendWorldMsg(trim3);
                                        break;
                                    }
                                    case 35: {
                                        ActionSender.getInstance().request(trim3);
                                        break;
                                    }
                                    case -31: {
                                        ActionSender.getInstance().send((byte)2, (byte)1, trim3);
                                        break;
                                    }
                                    case -32: {
                                        ActionSender.getInstance().send((byte)2, (byte)2, trim3);
                                        break;
                                    }
                                    case -33: {
                                        ActionSender.getInstance().send((byte)2, (byte)3, trim3);
                                        break;
                                    }
                                    case -50: {
                                        ActionSender.getInstance().request((byte)1, trim3);
                                        break;
                                    }
                                }
                            }
                            this.closeForm();
                        }
                    }
                }
            }
            else if (this.state == 21) {
                if (command == this.backCommand) {
                    // Back discards the newest attachment, the one that opened this screen.
                    final int size = GameData.getInstance().mailAttachments.size();
                    GameData.getInstance().mailAttachments.removeElementAt(size - 1);
                    this.closeForm();
                }
                else if (command == this.okCommand) {
                    boolean b5 = true;
                    // Each value needs 1 to its limit characters, and the first failure shows the
                    // error and stops. fieldLabels is replaced by the entered values, which are
                    // sent as the list. Example: limits {4, 6} with inputs "abc" and "" fail on
                    // the second field.
                    if (GameData.getInstance().fieldLimits != null && GameData.getInstance().fieldLimits.length > 0) {
                        final int length = GameData.getInstance().fieldLimits.length;
                        if (length > 0) {
                            GameData.getInstance().fieldLabels = new String[length];
                            for (int i = 0; i < length; ++i) {
                                // The trimmed length is cast to byte before it is compared with
                                // the limit.
                                final byte n9 = (byte)this.itemFields[i].getString().trim().length();
                                if (n9 <= 0 || n9 > GameData.getInstance().fieldLimits[i]) {
                                    b5 = false;
                                    this.showError(this.contentEmpty);
                                    break;
                                }
                                GameData.getInstance().fieldLabels[i] = this.itemFields[i].getString().trim();
                            }
                        }
                        if (b5) {
                            // After a full pass, the newest attachment's slot and default price go
                            // out with the values, and that attachment is then removed.
                            short typeId = (short)GameData.getInstance().itemTypeId;
                            final int size2 = GameData.getInstance().mailAttachments.size();
                            final ItemPack itemPack4 = (ItemPack)GameData.getInstance().mailAttachments.elementAt(size2 - 1);
                            ActionSender.getInstance().send(typeId, itemPack4.slot, itemPack4.defaultPrice, GameData.getInstance().fieldLabels);
                            GameData.getInstance().mailAttachments.removeElementAt(size2 - 1);
                            this.closeForm();
                        }
                    }
                }
            }
            else if (this.state == 22) {
                if (command == this.backCommand) {
                    this.closeForm();
                    // Backing out while a bind is pending logs in again with the stored account
                    // and clears the flag; leaving the login screen also sets viewState to 3.
                    if (GameData.getInstance().pendingBind) {
                        if (ChatEmojiData.account != null) {
                            GameController.getInstance().setWaiting(true);
                            ActionSender.getInstance().send(ChatEmojiData.account, ChatEmojiData.password, (byte)2);
                        }
                        GameData.getInstance().pendingBind = false;
                    }
                    if (this.subMode == 0) {
                        RoleManager.getInstance().viewState = 3;
                    }
                }
                else if (command == this.okCommand) {
                    switch (this.subMode) {
                        case 0: {
                            boolean b6 = true;
                            // Each check returns on failure, so the final block runs only once
                            // every check has passed.
                            if (this.accountField.getString().trim().indexOf(" ") != -1 || this.accountField.getString().trim().indexOf("　") != -1 || this.passwordField.getString().trim().indexOf(" ") != -1 || this.passwordField.getString().trim().indexOf("　") != -1) {
                                this.showError("账号或密码不能含有空格");
                                return;
                            }
                            final byte n10 = (byte)this.accountField.getString().trim().length();
                            final byte n11 = (byte)this.passwordField.getString().trim().length();
                            final String s4 = this.accountField.getString().trim();
                            final String string = this.passwordField.getString().trim();
                            // Both lengths must lie between 6 and 11; the byte cast keeps the
                            // exact length, since the fields hold at most 11 characters.
                            if (n10 < 6 || 11 < n10 || n11 < 6 || 11 < n11) {
                                b6 = false;
                                this.showError("账号和密码6-11位");
                                return;
                            }
                            // Validator.hasInvalidChar rejects characters the error text calls
                            // other than letters and digits.
                            if (Validator.hasInvalidChar(s4)) {
                                b6 = false;
                                this.showError("账号只能由字母和数字组成");
                                return;
                            }
                            if (Validator.hasInvalidChar(string)) {
                                b6 = false;
                                this.showError("密码只能由字母和数字组成");
                                return;
                            }
                            if (b6) {
                                // Credentials go to GameData and to RoleManager; the saved pair is
                                // what case 0 of showState fills in next time.
                                GameData.getInstance().savedAccount = s4;
                                GameData.getInstance().savedPassword = string;
                                RoleManager.getInstance().account = s4;
                                RoleManager.getInstance().password = string;
                                this.closeForm();
                                RoleManager.getInstance().viewState = 3;
                                break;
                            }
                            break;
                        }
                        case 1: {
                            boolean b7 = true;
                            if (this.accountField.getString().trim().indexOf(" ") != -1 || this.accountField.getString().trim().indexOf("　") != -1 || this.passwordField.getString().trim().indexOf(" ") != -1 || this.passwordField.getString().trim().indexOf("　") != -1) {
                                this.showError("账号或密码不能含有空格");
                                return;
                            }
                            final byte n12 = (byte)this.accountField.getString().trim().length();
                            final byte n13 = (byte)this.passwordField.getString().trim().length();
                            final byte n14 = (byte)this.confirmPasswordField.getString().trim().length();
                            final String s5 = this.accountField.getString().trim();
                            final String string2 = this.passwordField.getString().trim();
                            final String string3 = this.confirmPasswordField.getString().trim();
                            // The confirm field gets no range check of its own; the equality test
                            // below forces it to match the password.
                            if (n12 < 6 || 11 < n12 || n13 < 6 || 11 < n13) {
                                b7 = false;
                                this.showError("账号和密码6-11位");
                                return;
                            }
                            if (Validator.hasInvalidChar(s5)) {
                                b7 = false;
                                this.showError("账号只能由字母和数字组成");
                                return;
                            }
                            if (Validator.hasInvalidChar(string2) || Validator.hasInvalidChar(string3)) {
                                b7 = false;
                                this.showError("密码只能由字母和数字组成");
                                return;
                            }
                            if (n13 != n14 || !string2.equals(string3)) {
                                b7 = false;
                                this.showError("密码不相同！");
                                return;
                            }
                            if (b7) {
                                RoleManager.getInstance().account = s5;
                                RoleManager.getInstance().password = string2;
                                this.closeForm();
                                // Waiting is set, then code 2 is sent, then the account, password
                                // and the literal text "null".
                                GameController.getInstance().setWaiting(true);
                                ActionSender.getInstance().send((byte)2);
                                ActionSender.getInstance().send(RoleManager.getInstance().account, RoleManager.getInstance().password, "null");
                                break;
                            }
                            break;
                        }
                        case 2: {
                            boolean b8 = true;
                            if (this.accountField.getString().trim().indexOf(" ") != -1 || this.accountField.getString().trim().indexOf("　") != -1 || this.passwordField.getString().trim().indexOf(" ") != -1 || this.passwordField.getString().trim().indexOf("　") != -1) {
                                this.showError("账号或密码不能含有空格");
                                return;
                            }
                            final byte n15 = (byte)this.accountField.getString().trim().length();
                            final byte n16 = (byte)this.passwordField.getString().trim().length();
                            final byte n17 = (byte)this.phoneField.getString().trim().length();
                            final byte n18 = (byte)this.confirmPhoneField.getString().trim().length();
                            final String s6 = this.accountField.getString().trim();
                            final String string4 = this.passwordField.getString().trim();
                            final String string5 = this.phoneField.getString().trim();
                            final String string6 = this.confirmPhoneField.getString().trim();
                            if (n15 < 6 || 11 < n15 || n16 < 6 || 11 < n16) {
                                b8 = false;
                                this.showError("账号和密码6-11位");
                                return;
                            }
                            if (Validator.hasInvalidChar(s6)) {
                                b8 = false;
                                this.showError("账号只能由字母和数字组成");
                                return;
                            }
                            if (Validator.hasInvalidChar(string4)) {
                                b8 = false;
                                this.showError("密码只能由字母和数字组成");
                                return;
                            }
                            // The entered password is compared with the one RoleManager holds,
                            // before anything is sent.
                            if (!string4.equals(RoleManager.getInstance().password)) {
                                b8 = false;
                                this.showError("密码错误");
                                return;
                            }
                            // Both phone numbers must have 11 valid characters
                            if (!(n17 == 11 && n18 == 11) || Validator.hasInvalidChar(string5) || Validator.hasInvalidChar(string6)) {
                                b8 = false;
                                this.showError("手机号码有误");
                                return;
                            }
                            // The two numbers must match exactly; the confirmed copy is the one
                            // sent.
                            if (n17 != n18 || !string5.equals(string6)) {
                                b8 = false;
                                this.showError("手机号码不相同");
                                return;
                            }
                            if (b8) {
                                this.closeForm();
                                GameController.getInstance().setWaiting(true);
                                // After the bind request, a pending bind also sends a fresh login
                                // with the stored account, as back does.
                                ActionSender.getInstance().bindPhone(s6, string4, string6);
                                if (GameData.getInstance().pendingBind) {
                                    if (ChatEmojiData.account != null) {
                                        GameController.getInstance().setWaiting(true);
                                        ActionSender.getInstance().send(ChatEmojiData.account, ChatEmojiData.password, (byte)2);
                                    }
                                    GameData.getInstance().pendingBind = false;
                                    break;
                                }
                                break;
                            }
                            break;
                        }
                        case 3: {
                            boolean b9 = true;
                            // Recovery checks only the account: no spaces, 6 to 11 characters,
                            // letters and digits.
                            if (this.accountField.getString().trim().indexOf(" ") != -1 || this.accountField.getString().trim().indexOf("　") != -1) {
                                this.showError("账号或密码不能含有空格");
                                return;
                            }
                            final byte n19 = (byte)this.accountField.getString().trim().length();
                            final String s7 = this.accountField.getString().trim();
                            if (n19 < 6 || n19 > 11) {
                                b9 = false;
                                this.showError("账号6-11位");
                                return;
                            }
                            if (Validator.hasInvalidChar(s7)) {
                                b9 = false;
                                this.showError("账号只能由字母和数字组成");
                                return;
                            }
                            if (b9) {
                                this.closeForm();
                                GameController.getInstance().setWaiting(true);
                                ActionSender.getInstance().findPassword(s7);
                                break;
                            }
                            break;
                        }
                        case 4: {
                            boolean b10 = true;
                            if (this.accountField.getString().trim().indexOf(" ") != -1 || this.accountField.getString().trim().indexOf("　") != -1 || this.passwordField.getString().trim().indexOf(" ") != -1 || this.passwordField.getString().trim().indexOf("　") != -1 || this.newPasswordField.getString().trim().indexOf(" ") != -1 || this.newPasswordField.getString().trim().indexOf("　") != -1 || this.confirmNewPasswordField.getString().trim().indexOf(" ") != -1 || this.confirmNewPasswordField.getString().trim().indexOf("　") != -1) {
                                this.showError("账号或密码不能含有空格");
                                return;
                            }
                            final byte n20 = (byte)this.accountField.getString().trim().length();
                            final byte n21 = (byte)this.passwordField.getString().trim().length();
                            final byte n22 = (byte)this.newPasswordField.getString().trim().length();
                            final byte n23 = (byte)this.confirmNewPasswordField.getString().trim().length();
                            final String s8 = this.accountField.getString().trim();
                            final String string7 = this.passwordField.getString().trim();
                            final String string8 = this.newPasswordField.getString().trim();
                            final String string9 = this.confirmNewPasswordField.getString().trim();
                            // All four values must be 6 to 11 characters long.
                            if (n20 < 6 || 11 < n20 || n21 < 6 || 11 < n21 || n22 < 6 || 11 < n22 || n23 < 6 || 11 < n23) {
                                b10 = false;
                                this.showError("账号和密码6-11位");
                                return;
                            }
                            if (Validator.hasInvalidChar(s8)) {
                                b10 = false;
                                this.showError("账号只能由字母和数字组成");
                                return;
                            }
                            if (Validator.hasInvalidChar(string7)) {
                                b10 = false;
                                this.showError("密码只能由字母和数字组成");
                                return;
                            }
                            // The old password must equal the stored one and the new pair must
                            // match; the confirmed new copy is sent.
                            if (!string7.equals(RoleManager.getInstance().password)) {
                                b10 = false;
                                this.showError("密码错误");
                                return;
                            }
                            if (Validator.hasInvalidChar(string8) || Validator.hasInvalidChar(string9)) {
                                b10 = false;
                                this.showError("密码只能由字母和数字组成");
                                return;
                            }
                            if (n22 != n23 || !string8.equals(string9)) {
                                b10 = false;
                                this.showError("密码不相同！");
                                return;
                            }
                            if (b10) {
                                // The form closes and waiting is set before the change request, so
                                // the reply is handled from the game screen.
                                this.closeForm();
                                GameController.getInstance().setWaiting(true);
                                ActionSender.getInstance().changePassword(s8, string7, string9);
                                break;
                            }
                            break;
                        }
                    }
                }
            }
            else if (this.state == 23) {
                if (command == this.backCommand) {
                    this.closeForm();
                }
                else if (command == this.okCommand) {
                    // Only payMode 0 has an OK action: title and body must be non-empty, then the
                    // form is rebuilt in payMode 1 for credentials, keeping the two values in
                    // pendingText and attachmentText.
                    switch (this.payMode) {
                        case 0: {
                            this.pendingText = this.secondaryField.getString().trim();
                            this.attachmentText = this.contentField.getString().trim();
                            if (this.pendingText == null || this.pendingText.equals("") || this.attachmentText == null || this.attachmentText.equals("")) {
                                this.showError(this.contentEmpty);
                                return;
                            }
                            this.openPaymentForm("当乐", (byte)1);
                            break;
                        }
                    }
                }
            }
            else if (this.state == 40) {
                // Channel index and caret are read before any branch, so the insert commands and
                // OK see the current choice and typing position.
                this.selectedChannel = (byte)this.channelChoice.getSelectedIndex();
                this.caretPosition = this.contentField.getCaretPosition();
                if (command == this.insertItemCommand) {
                    this.draftContent = this.contentField.getString();
                    // Keeps the draft and sets composeState to 2 while the equipment list is
                    // shown; insertItemTag later splices the chosen item back at the saved caret.
                    GameData.getInstance().composeState = 2;
                    this.insertCount = 0;
                    MessageBroker.getInstance().navigateTo(GameController.getInstance());
                    MessageBroker.getInstance().setState((byte)3);
                    ServerLink.getInstance().sendCommand((byte)10, "装　　备");
                    GameController.getInstance().setWaiting(true);
                    ActionSender.getInstance().requestList((byte)1, (byte)0, 0);
                    GameController.getInstance().setWaiting(true);
                    ActionSender.getInstance().requestList((byte)1, (byte)0, 0);
                }
                else if (command == this.backCommand) {
                    this.closeForm();
                }
                else if (command == this.secondaryCommand) {
                    // Saves the draft before switching to the emoji screen, so insertEmojiTag has
                    // text to splice into.
                    this.draftContent = this.contentField.getString();
                    MessageBroker.getInstance().navigateTo(GameController.getInstance());
                    MessageBroker.getInstance().setState((byte)11);
                    ChatManager.getInstance().close();
                }
                else if (command == this.okCommand) {
                    final String string10 = this.primaryField.getString();
                    // Private chat, at index 0, needs a non-empty nickname that is not the
                    // player's own; other channels ignore the field.
                    if (string10 != null && string10.length() < 1 && this.selectedChannel == 0) {
                        this.showError(this.nickTooShort);
                        if (this.size() != 3) {
                            this.delete(3);
                        }
                        return;
                    }
                    if (string10 != null && this.selectedChannel == 0 && string10.equals(PlayerInfo.current.nickname)) {
                        this.showError(this.nickIsSelf);
                        return;
                    }
                    // A null body is refused; an empty but non-null body goes on to sanitizing.
                    final String string11 = this.contentField.getString();
                    if (string11 == null) {
                        this.showError(this.contentEmpty);
                        if (this.size() == 3) {
                            return;
                        }
                        this.delete(3);
                    }
                    else {
                        // Map the chosen channel description to its channel code
                        byte chatChannel = 0;
                        // The chosen entry is matched by its text, since the indices of the guild
                        // and team entries shift with membership.
                        final String string12 = this.channelChoice.getString(this.selectedChannel);
                        if (string12.equals(this.channelDescriptions[0])) {
                            chatChannel = 0;
                        }
                        else if (string12.equals(this.channelDescriptions[2])) {
                            chatChannel = 1;
                        }
                        else if (string12.equals(this.channelDescriptions[3])) {
                            chatChannel = 2;
                        }
                        else if (string12.equals("帮派-同一帮派的人都能看到")) {
                            chatChannel = 4;
                        }
                        else if (string12.equals("队伍-小队中的队友都能看到")) {
                            chatChannel = 3;
                        }
                        else if (string12.equals(this.channelDescriptions[1])) {
                            chatChannel = 10;
                        }
                        // sanitizeText drops line breaks and #S markers; if nothing is left, the
                        // input is refused and the field cleared.
                        final String cullEmoji = this.sanitizeText(string11);
                        if (cullEmoji.length() <= 0) {
                            this.showError("您输入的内容不合法");
                            this.contentField.setString("");
                            return;
                        }
                        this.insertCount = 0;
                        // The channel used is remembered, so the next chat screen preselects it
                        // and shows its name in the title.
                        GameData.getInstance().chatChannel = chatChannel;
                        ActionSender.getInstance().send(cullEmoji, chatChannel, string10);
                        this.closeForm();
                    }
                }
                else {
                    // Quick tag commands insert their tag at the caret, capped at 24 characters
                    this.draftContent = this.contentField.getString();
                    // The draft is split at the saved caret. Example: draft "hello", caret 2 and
                    // tag text "@" give "he@llo"; any result longer than 24 characters is cut to
                    // its first 24.
                    final String substring = this.draftContent.substring(0, this.caretPosition);
                    final String substring2 = this.draftContent.substring(this.caretPosition);
                    if (this.firstTagCommand != null && command == this.firstTagCommand) {
                        // The inserted text is the odd-indexed entry paired with this command's
                        // label, here index 1.
                        String string13 = substring + ChatEmojiData.tagPairs[1] + substring2;
                        if (string13.length() > 24) {
                            string13 = string13.substring(0, 24);
                        }
                        this.contentField.setString(string13);
                    }
                    else if (this.secondTagCommand != null && command == this.secondTagCommand) {
                        String string14 = substring + ChatEmojiData.tagPairs[3] + substring2;
                        if (string14.length() > 24) {
                            string14 = string14.substring(0, 24);
                        }
                        this.contentField.setString(string14);
                    }
                    else if (this.thirdTagCommand != null && command == this.thirdTagCommand) {
                        String string15 = substring + ChatEmojiData.tagPairs[5] + substring2;
                        if (string15.length() > 24) {
                            string15 = string15.substring(0, 24);
                        }
                        this.contentField.setString(string15);
                    }
                    else if (this.fourthTagCommand != null && command == this.fourthTagCommand) {
                        String string16 = substring + ChatEmojiData.tagPairs[7] + substring2;
                        if (string16.length() > 24) {
                            string16 = string16.substring(0, 24);
                        }
                        this.contentField.setString(string16);
                    }
                    else if (this.fifthTagCommand != null && command == this.fifthTagCommand) {
                        String string17 = substring + ChatEmojiData.tagPairs[9] + substring2;
                        if (string17.length() > 24) {
                            string17 = string17.substring(0, 24);
                        }
                        this.contentField.setString(string17);
                    }
                }
            }
            else if (this.state == 41) {
                // The caret is saved before any branch; the insert-item branch does not end the
                // chain, so the checks below still run and match none of the other commands.
                this.caretPosition = this.contentField.getCaretPosition();
                if (command == this.insertItemCommand) {
                    this.draftContent = this.contentField.getString();
                    GameData.getInstance().composeState = 2;
                    this.insertCount = 0;
                    MessageBroker.getInstance().navigateTo(GameController.getInstance());
                    MessageBroker.getInstance().setState((byte)3);
                    ShopController.getInstance().sendNotice((byte)10, "装　　备");
                }
                if (command == this.backCommand) {
                    this.closeForm();
                }
                else if (command == this.secondaryCommand) {
                    this.draftContent = this.contentField.getString();
                    MessageBroker.getInstance().navigateTo(GameController.getInstance());
                    MessageBroker.getInstance().setState((byte)11);
                    ChatManager.getInstance().close();
                }
                else if (command == this.okCommand) {
                    // The trimmed body must be non-empty and is sanitized as on the channel
                    // screen.
                    final String trim4 = this.contentField.getString().trim();
                    if (trim4.length() < 1) {
                        this.showError(this.contentEmpty);
                    }
                    else {
                        final String cullEmoji2 = this.sanitizeText(trim4);
                        if (cullEmoji2.length() <= 0) {
                            this.showError("输入的内容不合法");
                            this.contentField.setString("");
                            return;
                        }
                        // Sent on channel code 0 to the fixed partner in target.
                        ActionSender.getInstance().send(cullEmoji2, (byte)0, this.target);
                        this.closeForm();
                    }
                }
            }
            else if (this.state == 44) {
                this.caretPosition = this.contentField.getCaretPosition();
                if (command == this.backCommand) {
                    this.closeForm();
                }
                else if (command == this.secondaryCommand) {
                    this.draftContent = this.contentField.getString();
                    MessageBroker.getInstance().navigateTo(GameController.getInstance());
                    MessageBroker.getInstance().setState((byte)11);
                    ChatManager.getInstance().close();
                }
                else if (command == this.okCommand) {
                    // The world horn body is sent trimmed and without sanitizing.
                    if ((byte)this.contentField.getString().trim().length() < 1) {
                        this.showError(this.contentEmpty);
                    }
                    else {
                        ActionSender.getInstance().sendWorldHorn(this.contentField.getString().trim());
                        this.closeForm();
                    }
                }
            }
            else if (this.state == 45) {
                // Channel picker that returns to the chat screen; OK stores the chosen code before
                // rebuilding state 40, which then preselects it.
                this.selectedChannel = (byte)this.channelChoice.getSelectedIndex();
                this.caretPosition = this.contentField.getCaretPosition();
                if (command == this.backCommand) {
                    this.showState((byte)40);
                }
                else if (command == this.okCommand) {
                    byte chatChannel2 = 0;
                    final String string18 = this.channelChoice.getString(this.selectedChannel);
                    if (string18.equals(this.channelDescriptions[0])) {
                        chatChannel2 = 0;
                    }
                    else if (string18.equals(this.channelDescriptions[2])) {
                        chatChannel2 = 1;
                    }
                    else if (string18.equals(this.channelDescriptions[3])) {
                        chatChannel2 = 2;
                    }
                    else if (string18.equals("帮派-同一帮派的人都能看到")) {
                        chatChannel2 = 4;
                    }
                    else if (string18.equals("队伍-小队中的队友都能看到")) {
                        chatChannel2 = 3;
                    }
                    else if (string18.equals(this.channelDescriptions[1])) {
                        chatChannel2 = 10;
                    }
                    GameData.getInstance().chatChannel = chatChannel2;
                    this.showState((byte)40);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            this.closeForm();
        }
    }

    /**
     * The ticker stays until the next command clears it.
     */
    private void showError(final String text) {
        this.errorTicker = new Ticker(new StringBuffer().append("错误：").append(text).toString());
        this.setTicker(this.errorTicker);
    }

    /**
     * Leaves the form without clearing it, so a later show can return to the same screen with its
     * fields intact.
     */
    private void goBack() {
        MessageBroker.getInstance().navigateTo(GameController.getInstance());
    }

    /**
     * Returns to the game screen and drops the shared instance through reset.
     */
    private void closeForm() {
        MessageBroker.getInstance().navigateTo(GameController.getInstance());
        this.reset();
    }

    /**
     * Nulls the main commands, fields and static instance; other fields and the form's items stay
     * on this object, so using it again means calling showState.
     */
    public void reset() {
        this.okCommand = null;
        this.secondaryCommand = null;
        this.backCommand = null;
        this.primaryField = null;
        this.contentField = null;
        this.channelChoice = null;
        MessageForm.instance = null;
        this.extraCommand = null;
    }

    // Drops line breaks and "#S" markers; a "#F26" marker becomes "#F25"
    private String sanitizeText(String string) {
        // Each pass removes the first line break it finds; the loop ends when none is left or the
        // string is empty.
        for (short n = 0; n < string.length(); n = 1) {
            final int index = string.indexOf("\n");
            if (index == -1) {
                break;
            }
            // A line break is removed on its own. Example: "ab\ncd" becomes "abcd".
            string = new StringBuffer().append(string.substring(0, index)).append(string.substring(index + 1)).toString();
        }
        for (short n2 = 0; n2 < string.length(); n2 = 1) {
            final int index2 = string.indexOf("#S");
            if (index2 == -1) {
                break;
            }
            // Example: "a#Sb" becomes "ab"; each pass drops the first two-character marker found.
            string = new StringBuffer().append(string.substring(0, index2)).append(string.substring(index2 + 2)).toString();
        }
        // Each pass changes the first #F26 found, so repeated markers all become #F25.
        for (short n3 = 0; n3 < string.length(); n3 = 1) {
            final int index3 = string.indexOf("#F26");
            if (index3 == -1) {
                break;
            }
            // Only the marker's last digit changes. Example: "ab#F26cd" becomes "ab#F25cd".
            string = new StringBuffer().append(string.substring(0, index3 + 3)).append("5").append(string.substring(index3 + 4)).toString();
            final String substring = string.substring(index3 + 3, index3 + 4);
        }
        return string;
    }

    /**
     * contentField must already exist; the current screen is shown again unchanged apart from its
     * body.
     */
    public void setContentAndShow(final String text) {
        this.contentField.setString(text);
        this.show();
    }

    // Collects every "[...]" token of the text
    private Vector parseBracketTokens(String substring) {
        final Vector<String> vector = new Vector<String>();
        // Each token cuts the text after its ']' and resets i, so the scan restarts on what
        // remains; with no '[' left, i runs to the end and the loop stops. A ']' before the '[',
        // or no ']', ends it. Example: "a[w3]b[z1]" yields "[w3]" and "[z1]".
        for (int i = 1; i <= substring.length(); ++i) {
            final int index = substring.indexOf("[");
            final int n = substring.indexOf("]") - index + 1;
            if (index != -1) {
                if (n <= 0 || index + n > substring.length()) {
                    break;
                }
                final String substring2 = substring.substring(index, index + n);
                if (!substring2.equals("")) {
                    vector.addElement(substring2);
                }
                substring = substring.substring(index + n);
                i = 0;
            }
        }
        return vector;
    }

    /**
     * Inserts an item tag at the saved caret: b 0 writes w, any other value z, then b2 as a
     * number. Example: b 0, b2 5, draft "hi you" and caret 2 give "hi[w5] you", and the caret
     * moves to 6. An exception, such as overfilling the field, shows a full-box message.
     */
    public void insertItemTag(final byte b, final byte b2) {
        try {
            String s2 = null;
            // Tags already in the draft are added to insertCount; its earlier value is kept, not
            // replaced.
            if (this.draftContent != null && !this.draftContent.equals("")) {
                final Vector brackets = this.parseBracketTokens(this.draftContent);
                for (int i = 0; i < brackets.size(); ++i) {
                    final String s = (String)brackets.elementAt(i);
                    if (s.indexOf("[") != -1 && s.endsWith("]")) {
                        ++this.insertCount;
                    }
                }
            }
            // More than two counted tags block the insert. Example: a draft with three tags raises
            // the count to at least 3 and stops here.
            if (this.insertCount > 2) {
                GameController.getInstance().showMessage("达到插入物品最大上限");
                return;
            }
            final StringBuffer sb = new StringBuffer();
            sb.append("[");
            if (b == 0) {
                sb.append("w");
            }
            else {
                sb.append("z");
            }
            sb.append(b2);
            sb.append("]");
            // With no draft the tag replaces the whole body; otherwise it is spliced at the caret
            // and the draft updated, ready for the next insert.
            if (this.draftContent == null) {
                this.contentField.setString(sb.toString());
                this.insertCount = 0;
                GameController.getInstance().refreshFlag = 1;
                GameController.getInstance().refreshFlag = 0;
                ShopController.getInstance().refresh();
            }
            else {
                // caretPosition must lie within the draft; otherwise substring throws and the
                // catch shows the full-box message.
                final String substring = this.draftContent.substring(0, this.caretPosition);
                final String substring2 = this.draftContent.substring(this.caretPosition);
                this.caretPosition = new StringBuffer().append(substring).append(sb.toString()).toString().length();
                this.draftContent = substring + sb.toString() + substring2;
                this.contentField.setString(this.draftContent);
                this.insertCount = 0;
                GameController.getInstance().refreshFlag = 1;
                GameController.getInstance().refreshFlag = 0;
                ShopController.getInstance().refresh();
            }
        }
        catch (Exception ex) {
            GameController.getInstance().showMessage("输入框已满！");
        }
    }

    public void insertEmojiTag(final byte b, final byte b2) {
        try {
            String s2 = null;
            if (this.draftContent != null && !this.draftContent.equals("")) {
                final Vector brackets = this.parseBracketTokens(this.draftContent);
                for (int i = 0; i < brackets.size(); ++i) {
                    final String s = (String)brackets.elementAt(i);
                    if (s.indexOf("[") != -1 && s.endsWith("]")) {
                        ++this.insertCount;
                    }
                }
            }
            // Unlike insertItemTag, a blocked insert here also zeroes the count.
            if (this.insertCount > 2) {
                this.insertCount = 0;
                GameController.getInstance().showMessage("达到插入物品最大上限");
                return;
            }
            final StringBuffer sb = new StringBuffer();
            sb.append("[");
            // Codes 36 to 39 pick y, c, r and t; other codes leave the tag with no letter.
            // Example: b 37 and b2 4 give "[c4]".
            switch (b) {
                case 36: {
                    sb.append("y");
                    break;
                }
                case 37: {
                    sb.append("c");
                    break;
                }
                case 38: {
                    sb.append("r");
                    break;
                }
                case 39: {
                    sb.append("t");
                    break;
                }
            }
            sb.append(b2);
            sb.append("]");
            // Same placement as for item tags, plus a success message in both branches.
            if (this.draftContent == null) {
                this.contentField.setString(sb.toString());
                this.insertCount = 0;
                GameController.getInstance().showMessage("插入成功！");
                GameController.getInstance().refreshFlag = 1;
                GameController.getInstance().refreshFlag = 0;
                ShopController.getInstance().refresh();
            }
            else {
                final String substring = this.draftContent.substring(0, this.caretPosition);
                final String substring2 = this.draftContent.substring(this.caretPosition);
                this.caretPosition = new StringBuffer().append(substring).append(sb.toString()).toString().length();
                this.draftContent = substring + sb.toString() + substring2;
                this.contentField.setString(this.draftContent);
                this.insertCount = 0;
                GameController.getInstance().showMessage("插入成功！");
                GameController.getInstance().refreshFlag = 1;
                GameController.getInstance().refreshFlag = 0;
                ShopController.getInstance().refresh();
            }
        }
        catch (Exception ex) {
            GameController.getInstance().showMessage("输入框已满！");
        }
    }

    /**
     * Empty hook, called by the static block after the class is registered.
     */
    public static void cinitclone() {
    }

    /**
     * Drops the shared instance without touching its fields or items.
     */
    public static void clears() {
        instance = null;
    }

    static {
        // Runs once when the class is loaded, passing 38 to Static.regClass before calling the
        // empty hook.
        Static.regClass(38);
        cinitclone();
    }
}
