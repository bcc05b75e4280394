package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import lib.Form;

public class ComposeForm extends Form implements CommandListener {
    /**
     * Shared form created lazily by getInstance; resetFields and clears set it back to null, after
     * which the next getInstance call constructs a new form with all fields at their defaults.
     */
    public static ComposeForm instance;

    private final String promptNickname = "\u8f93\u5165\u6635\u79f0";
    private final String titleWriteMail = "\u5199\u90ae\u4ef6";
    private final String titlePost = "\u53d1\u5e16";
    private final String labelReply = "\u56de\u590d";
    /**
     * 0 for a new post, 1 for a reply; only openNewPost and openReplyEditor set it, and only the
     * -44 builder and handler read it, so other entry points leave the last value in place.
     */
    private byte mode;
    /**
     * Reply token passed to Actions.send in place of the fixed "0" when the -44 handler runs in
     * reply mode.
     */
    private String targetId;
    /**
     * Prefix of the chat titles: mode 40 appends a channel name to it and mode 41 appends the
     * recipient.
     */
    private final String chatTitlePrefix = "\u53d1\u8d77\u804a\u5929-";
    /**
     * Indexed by GameData.chatChannel to build the mode 40 title; channel value 10 has no slot of
     * its own and is shown with index 5, the last of the six entries.
     */
    private String[] channelNames ={"\u79c1\u804a", "\u4e16\u754c", "\u533a\u57df", "\u961f\u4f0d", "\u5e2e\u6d3e", "\u79cd\u65cf"};
    private final String insertItemLabel = "\u63d2\u5165\u7269\u54c1";
    private final String nicknameLabel = "\u6635\u79f0\uff1a";
    private final String recipientLabel = "\u6536\u4ef6\u4eba\uff1a";
    private final String titleLabel = "\u6807\u9898\uff1a";
    private final String contentLabel = "\u5185\u5bb9\uff1a";
    private final String titleHint = "\u6807\u9898(2~20\u5b57)";
    private final String contentHint = "\u5185\u5bb9(500\u5b57\u5185)";
    private final String attachmentLabel = "\u9644\u4ef6\uff1a";
    private final String channelLabel = "\u9891\u9053\u9009\u62e9\uff1a";
    private final String okLabel = "\u786e\u5b9a";
    private final String sendLabel = "\u53d1\u9001";
    private final String submitLabel = "\u63d0\u4ea4";
    private final String addItemLabel = "\u6dfb\u52a0\u94b1\u7269";
    private final String backLabel = "\u8fd4\u56de";
    private final String insertEmojiLabel = "\u63d2\u5165\u8868\u60c5";
    private final String enterPrefix = "\u8bf7\u8f93\u5165";
    private final String toLabel = "\u81f3";
    private final String charsSuffix = "\u4e2a\u4ee5\u5185\u5b57\u7b26";
    /**
     * The first four entries of the mode 40 channel choice, in this order; the handlers map a
     * selected string back to a channel number by equality: entry 0 gives 0, entry 2 gives 1,
     * entry 3 gives 2 and entry 1 gives 10.
     */
    private final String[] channelDescriptions ={"\u79c1\u804a-\u4ec5\u79c1\u804a\u53cc\u65b9\u80fd\u770b\u5230", "\u79cd\u65cf-\u540c\u4e00\u79cd\u65cf\u7684\u4eba\u90fd\u80fd\u770b\u5230", "\u4e16\u754c-\u6240\u6709\u4eba\u90fd\u80fd\u770b\u5230", "\u533a\u57df-\u540c\u4e00\u5730\u56fe\u533a\u57df\u90fd\u80fd\u770b\u5230"};
    /**
     * Appended to the channel choice only when the player has a non-empty guild name; a selection
     * of it is sent as channel 4.
     */
    private final String guildChannelDesc = "\u5e2e\u6d3e-\u540c\u4e00\u5e2e\u6d3e\u7684\u4eba\u90fd\u80fd\u770b\u5230";
    /**
     * Appended after the guild entry only when the player's teamId is non-zero; a selection of it
     * is sent as channel 3.
     */
    private final String teamChannelDesc = "\u961f\u4f0d-\u5c0f\u961f\u4e2d\u7684\u961f\u53cb\u90fd\u80fd\u770b\u5230";
    private final String nicknameTooShort = "\u6635\u79f0\u5e94\u5927\u4e8e2\u4e2a\u5b57\u7b26";
    private final String nicknameIsSelf = "\u6635\u79f0\u4e0d\u80fd\u4e3a\u81ea\u5df1";
    private final String nicknameEmpty = "\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a";
    private final String contentEmpty = "\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a";
    private final String subjectEmpty = "\u4e3b\u9898\u4e0d\u80fd\u4e3a\u7a7a";
    private final String inputAtLeast = "\u8f93\u5165\u81f3\u5c11";
    private final String serialLabel = "\u5e8f\u5217\u53f7";
    private final String passwordLabel = "\u5bc6\u7801";
    private final String partnerRoleLabel = "\u5bf9\u65b9\u89d2\u8272\u540d";
    private final String rechargeOthersLabel = "\u4e3a\u5176\u4ed6\u4eba\u5145\u503c(\u672c\u670d)";

    /**
     * Selects both the builder branch in buildForm and the handler branch in commandAction; the
     * open methods pass negative values through byte casts of hex literals, so the two switches
     * must use the same numbers.
     */
    public byte formMode;

    private Command okCommand;
    private Command extraCommand;
    private Command spareCommand;
    private Command backCommand;
    private Command insertItemCommand;
    private Command tag1Command;
    private Command tag2Command;
    private Command tag3Command;
    private Command tag4Command;
    private Command tag5Command;
    private TextField primaryField;
    private TextField secondaryField;
    private Ticker ticker;
    /**
     * Public so setMessageText and the tag insertion methods can write into it; it is null until a
     * mode that creates it has been built, and resetFields clears it again.
     */
    public TextField messageField;
    private TextField attachmentField;
    private TextField serialField;
    private TextField passwordField;
    private ChoiceGroup channelChoice;
    /**
     * Chat text saved before the form leaves for a picker; modes 40, 41 and 44 prefill their
     * message field from it, and the tag insertion methods edit it at caretPosition.
     */
    public String draftText;
    /**
     * Holds different things per mode: mail recipient, private chat target and title suffix,
     * default text of a name prompt, GM help target, or the -48 content text.
     */
    private String recipient;
    /**
     * Mail subject, post title, the title shown by the account and payment modes, and the -48
     * title and name text, depending on which open method ran last.
     */
    public String subject;
    private String pendingTitle;
    /**
     * Index of the selected entry in channelChoice, not a channel number; refreshed at the start
     * of every command in modes 40 and 45.
     */
    private byte selectedChannel = 1;
    /**
     * Caret position of the message field captured at each chat command, used to split draftText
     * when a tag is inserted.
     */
    public int caretPosition;
    /**
     * Holds 24, the same limit used as a literal for chat fields and for trimming quick emoji
     * insertions.
     */
    public final byte maxLength = 24;
    public byte reserveFlagA;
    public byte reserveFlagB;

    /**
     * Trimmed snapshots of the mail fields taken when the -37 and -42 screens are built, before
     * the user types; the -102 builder uses them as the initial texts of fields it has to create.
     */
    private String recipientName;
    private String subjectText;
    private String bodyText;
    /**
     * Attachment description built by the -102 builder, also reused by payment mode 0 to keep the
     * entered content.
     */
    private String attachmentText;
    /**
     * One text field per requested input in mode 21, parallel to GameData.fieldMaxLengths.
     */
    private TextField[] itemFields;

    /**
     * Selects the account screen inside mode 22: 0 login, 1 register, 2 phone binding, 3 recovery,
     * 4 password change, as set by openAccountForm.
     */
    private byte accountMode;
    /**
     * Upper bound on the length of every account, password and phone field; the lower bound checks
     * in the handlers use the literal 6.
     */
    private final byte maxAccountLength = 11;
    private final byte minAccountLength = 6;
    private TextField accountField;
    private TextField passwordInputField;
    private TextField confirmPasswordField;
    private TextField phoneField;
    private TextField confirmPhoneField;
    private TextField newPasswordField;
    private TextField confirmNewPasswordField;

    /**
     * Selects the layout inside mode 23; 0 and 2 show title and content, 1 shows account and
     * password.
     */
    private byte payMode;
    /**
     * Number of bracketed tags counted in the draft; the tag insertion methods refuse a new tag
     * when it exceeds 2.
     */
    private byte insertedItemCount;

    /**
     * Lazy singleton accessor; no locking, so it assumes calls from the single UI thread.
     */
    public static ComposeForm getInstance() {
        if (instance == null) {
            instance = new ComposeForm();
        }
        return instance;
    }

    /**
     * Passes a null title to lib.Form; every builder branch sets its own title afterwards.
     */
    public ComposeForm() {
        super(null);
    }

    /**
     * Shows the form as it stands, without rebuilding it, so typed text and the current mode
     * survive.
     */
    public void showForm() {
        ScreenManager.getInstance().show(this);
    }

    /**
     * The byte cast turns 0xdb into -37, the plain mail screen; recipient and subject become the
     * initial field texts.
     */
    public void openMailWriter(String recipient, String subject) {
        this.recipient = recipient;
        this.subject = subject;
        buildForm((byte)0xdb);
    }

    /**
     * 0xd4 casts to -44; mode 0 makes the builder show an editable title field and the handler
     * post with id "0".
     */
    public void openNewPost() {
        mode = 0;
        buildForm((byte)0xd4);
    }

    /**
     * Same -44 screen in reply mode: the title field is uneditable and left off the form, and the
     * token is kept for the send.
     */
    public void openReplyEditor(String replyToken, String recipient, String subject) {
        mode = 1;
        this.targetId = replyToken;
        this.recipient = recipient;
        this.subject = subject;
        buildForm((byte)0xd4);
    }

    /**
     * 0x29 is 41, the private chat screen; the argument is stored as recipient, so it becomes both
     * the title suffix and the send target.
     */
    public void openChatInput(String draft) {
        recipient = draft;
        buildForm((byte)0x29);
    }

    /**
     * 0x9c casts to -100, the generic name prompt; the name is the field's initial text.
     */
    public void openNameInput(String name) {
        recipient = name;
        buildForm((byte)0x9c);
    }

    /**
     * 0xb9 casts to -71; recipient is set after the build, which still works because only the OK
     * handler reads it.
     */
    public void openGmHelp(String name) {
        buildForm((byte)0xb9);
        recipient = name;
    }

    /**
     * Clears the account session before building mode 22 (0x16), so the login branch falls back to
     * whatever UserAccount holds after that clear when no saved credentials exist.
     */
    public void openAccountForm(String title, byte mode) {
        UserAccount.getInstance().clearSession();
        subject = title;
        accountMode = mode;
        buildForm((byte)0x16);
    }

    /**
     * 0x17 is 23; the action text becomes the title and the phase picks the field layout.
     */
    public void openPayForm(String action, byte phase) {
        subject = action;
        payMode = phase;
        buildForm((byte)0x17);
    }

    /**
     * Rebuilds the whole screen for one mode. formMode is stored first so commandAction matches
     * the new layout, clearForm removes the old items and commands, and the form is shown before
     * its items are appended. Each branch creates its own ok and back commands, and the listener
     * is attached once at the end; a value with no branch leaves an empty form that still has the
     * listener.
     */
    public void buildForm(byte formMode) {
        this.formMode = formMode;
        clearForm();
        ScreenManager.getInstance().show(this);
        switch (formMode) {
            case -102: {
                // mail with an attached item or money
                if (GameData.getInstance().characters != null) {
                    // Looks up the player's own character in the characters map, keyed by the
                    // player slot id boxed as an Integer.
                    CharacterInfo selfCharacter = (CharacterInfo)GameData.getInstance().characters.get(
                        new Integer(GameData.getInstance().playerInfo.getSlotId()));
                    // Joins the character name, the gold amount with 0 replaced by 1, and a fixed
                    // suffix; a name N with gold 0 gives N followed by "1" and the suffix. Without
                    // characters, non-zero gold alone gives the amount and another suffix.
                    attachmentText = selfCharacter.name
                        + (GameData.getInstance().goldAmount == 0 ? 1 : GameData.getInstance().goldAmount)
                        + "\u4ef6";
                } else if (GameData.getInstance().goldAmount != 0) {
                    attachmentText = GameData.getInstance().goldAmount + "\u91d1";
                }
                // The three mail fields are created only when missing, so fields left by an
                // earlier mode on this object are reused with their current text; new ones take
                // the snapshots saved by the -37 or -42 builders.
                if (primaryField == null) {
                    primaryField = new TextField(recipientLabel, recipientName, 6, TextField.ANY);
                }
                if (secondaryField == null) {
                    secondaryField = new TextField(titleLabel, subjectText, 6, TextField.ANY);
                }
                if (messageField == null) {
                    messageField = new TextField(contentLabel, bodyText, 75, TextField.ANY);
                }
                // The attachment field is rebuilt every time with the SENSITIVE constraint so its
                // text always matches the freshly computed attachmentText.
                attachmentField = new TextField(attachmentLabel, attachmentText, 75, TextField.SENSITIVE);
                okCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                insertItemCommand = new Command(addItemLabel, Command.OK, 0);
                setTitle(GameData.getInstance().title);
                // A further command is created when the shared title contains either of two fixed
                // substrings; the same test appears in the -100 builder.
                if (GameData.getInstance().title.indexOf("\u73a9\u5bb6") != -1
                    || GameData.getInstance().title.indexOf("\u6635\u79f0") != -1) {
                    extraCommand = new Command("\u4eb2\u53cb\u540d\u5355", Command.OK, 1);
                }
                append(primaryField);
                append(secondaryField);
                append(messageField);
                append(attachmentField);
                addCommand(okCommand);
                addCommand(insertItemCommand);
                addCommand(backCommand);
                break;
            }

            // Shop name screen prefilled from ClientSession.shopName, limited to 6 characters.
            case -101:
                primaryField = new TextField("\u5e97\u540d\uff1a", ClientSession.getInstance().shopName, 6, TextField.ANY);
                okCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                setTitle("\u8bf7\u8f93\u5165\u5e97\u540d");
                append(primaryField);
                append("\u5e97\u540d\u5c06\u663e\u793a\u5728\u4f60\u7684\u5934\u90e8\u4e0a\u65b9");
                addCommand(backCommand);
                addCommand(okCommand);
                break;

            // The title joins a fixed label with subject; the name field (up to 4 characters)
            // starts as subject and the content field (up to 24) starts as recipient. The back
            // command here has type OK, and the handler reacts only to that command.
            case -48: {
                setTitle("\u5e38\u7528\u8bed\u53e5\uff1a" + subject);
                primaryField = new TextField(
                    "\u540d\u79f0(2\u81f34\u5b57)\uff1a",
                    subject, 4, TextField.ANY);
                messageField = new TextField("\u5185\u5bb9(24\u5b57\u5185)\uff1a", recipient, 24, TextField.ANY);
                append(primaryField);
                append(messageField);
                okCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.OK, 2);
                extraCommand = new Command("\u63d2\u5165\u8868\u60c5", Command.OK, 1);
                addCommand(okCommand);
                addCommand(backCommand);
                addCommand(extraCommand);
                break;
            }

            case -100:
                // Two layouts share mode -100: when the shared title contains a fixed substring, a
                // field sized by GameData.maxLength with an explanatory line and no extra command;
                // otherwise the generic prompt below.
                if (GameData.getInstance().title.indexOf("\u5e2e\u6d3e\u540d\u79f0") != -1) {
                    primaryField = new TextField("\u8bf7\u8f93\u5165\u5e2e\u6d3e\u540d\u79f0", recipient, GameData.getInstance().maxLength, TextField.ANY);
                    okCommand = new Command(okLabel, Command.OK, 0);
                    backCommand = new Command(backLabel, Command.BACK, 1);
                    setTitle("\u65b0\u5efa\u5e2e\u6d3e");
                    append(primaryField);
                    append("\u5e2e\u6d3e\u540d\u5b57\u6700\u591a" + GameData.getInstance().maxLength + "\u4e2a\u5b57\u7b26\uff0c\u521b\u5efa\u5e2e\u4f1a\u9700\u898130\u4e07\u91d1\u5e01\u548c\u5e2e\u6d3e\u9053\u5177\uff0c\u4f60\u662f\u5426\u786e\u5b9a\u8981\u5efa\u7acb\u5e2e\u4f1a\uff1f");
                    addCommand(backCommand);
                    addCommand(okCommand);
                    break;
                }
                primaryField = new TextField("", recipient,
                    GameData.getInstance().maxLength, TextField.ANY);
                okCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                setTitle(GameData.getInstance().title);
                append(primaryField);
                // Builds the length hint from GameData.minLength and maxLength; with 2 and 6 it
                // shows 2 and 6 around a fixed joining word.
                String lengthPrompt = "\u8bf7\u8f93\u5165" + GameData.getInstance().minLength + "\u81f3" + GameData.getInstance().maxLength + "\u4e2a\u4ee5\u5185\u5b57\u7b26";
                append(lengthPrompt);
                addCommand(backCommand);
                addCommand(okCommand);
                // Adds the extra command only when the title contains either of the two fixed
                // substrings.
                if (GameData.getInstance().title.indexOf("\u73a9\u5bb6") != -1 ||
                    GameData.getInstance().title.indexOf("\u6635\u79f0") != -1) {
                    extraCommand = new Command("\u4eb2\u53cb\u540d\u5355", Command.OK, 1);
                    addCommand(extraCommand);
                }
                break;

            // Nickname screen prefilled with the stored UserAccount nickname, at most 6
            // characters.
            case 19:
                primaryField = new TextField(nicknameLabel,
                    UserAccount.getInstance().nickname, 6, TextField.ANY);
                okCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                setTitle(promptNickname);
                append(primaryField);
                append("\u8bf7\u8f93\u51652-6\u4e2a\u5b57\u7b26\u4f5c\u4e3a\u60a8\u7684\u4eba\u7269\u6635\u79f0,\u53ea\u80fd\u7531\u6c49\u5b57,\u82f1\u8bed\u548c\u6570\u5b57\u7ec4\u6210.");
                addCommand(backCommand);
                addCommand(okCommand);
                break;

            // World horn screen: a 24-character field starting from draftText, with send, back and
            // emoji commands.
            case 44:
                setTitle("\u4e16\u754c\u53f7\u89d2");
                messageField = new TextField("", draftText, 24, TextField.ANY);
                append(messageField);
                append("\u9891\u9053\uff1a\u4e16\u754c\n" +
                    "\u672c\u6d88\u606f\u5c06\u5728\u4e16\u754c\u9891\u9053\u4e2d\u6bcf\u9694\u4e94\u79d2\u53d1\u9001\u4e00\u6b21\uff0c\u5171\u53d1\u9001\u4e09\u6b21\u3002");
                okCommand = new Command("\u53d1\u9001", Command.OK, 0);
                backCommand = new Command("\u8fd4\u56de", Command.BACK, 2);
                addCommand(okCommand);
                addCommand(backCommand);
                extraCommand = new Command("\u63d2\u5165\u8868\u60c5", Command.OK, 1);
                addCommand(extraCommand);
                break;

            // Partner name screen prefilled from GameData.partnerName; the handler writes the
            // trimmed entry back there.
            case -23:
                setTitle("\u4e3a\u5176\u4ed6\u4eba\u5145\u503c(\u672c\u670d)");
                primaryField = new TextField("\u5bf9\u65b9\u89d2\u8272\u540d", GameData.getInstance().partnerName,
                    6, TextField.ANY);
                okCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                append(primaryField);
                addCommand(backCommand);
                addCommand(okCommand);
                break;

            // Two 24-character fields prefilled from and later written back to
            // GameData.serialNumber and cardPassword.
            case -19:
                // recharge card serial and password
                setTitle(promptNickname);
                serialField = new TextField(serialLabel,
                    GameData.getInstance().serialNumber, 24, TextField.ANY);
                passwordField = new TextField(passwordLabel,
                    GameData.getInstance().cardPassword, 24, TextField.ANY);
                okCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                append(serialField);
                append(passwordField);
                addCommand(backCommand);
                addCommand(okCommand);
                break;

            // Reply screen with a single empty 75-character field; the target was stored in
            // recipient by openGmHelp.
            case -71:
                messageField = new TextField("", "", 75, TextField.ANY);
                okCommand = new Command(sendLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                setTitle("GM\u6c42\u52a9\u56de\u590d");
                append(messageField);
                addCommand(okCommand);
                addCommand(backCommand);
                break;

            // The popup choice lists GameConfig.feedbackTypes; the handler sends the selected
            // index plus one, so the first entry goes out as 1.
            case -70:
                channelChoice = new ChoiceGroup(
                    "\u95ee\u9898\u76f8\u5173", ChoiceGroup.POPUP, GameConfig.feedbackTypes, null);
                messageField = new TextField("", "", 75, TextField.ANY);
                okCommand = new Command(sendLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                setTitle("GM\u6c42\u52a9");
                append(channelChoice);
                append(messageField);
                addCommand(okCommand);
                addCommand(backCommand);
                break;

            // Plain mail screen. The snapshots below are taken right after construction, so they
            // reflect the initial recipient and subject, and the body snapshot is always empty.
            case -37:
                primaryField = new TextField(recipientLabel, recipient, 6, TextField.ANY);
                secondaryField = new TextField(titleLabel, subject, 6, TextField.ANY);
                messageField = new TextField(contentLabel, "", 75, TextField.ANY);
                // A null field text is treated as empty so the snapshot fields never hold null.
                if (primaryField.getString() == null) {
                    recipientName = "";
                } else {
                    recipientName = primaryField.getString().trim();
                }
                if (secondaryField.getString() == null) {
                    subjectText = "";
                } else {
                    subjectText = secondaryField.getString().trim();
                }
                if (messageField.getString() == null) {
                    bodyText = "";
                } else {
                    bodyText = messageField.getString().trim();
                }
                okCommand = new Command("\u53d1\u9001", Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                setTitle("\u5199\u90ae\u4ef6");
                append(primaryField);
                append(secondaryField);
                append(messageField);
                addCommand(okCommand);
                addCommand(backCommand);
                break;

            // Post or reply: mode 0 gives an editable title, mode 1 an uneditable one; any other
            // mode value keeps whatever secondaryField already held.
            case -44:
                if (mode == 0) {
                    secondaryField = new TextField("\u6807\u9898(2~20\u5b57)", subject, 50, TextField.ANY);
                } else if (mode == 1) {
                    secondaryField = new TextField("\u6807\u9898(2~20\u5b57)", subject, 50, TextField.UNEDITABLE);
                }
                // Content field allows 500 characters and always starts empty.
                messageField = new TextField("\u5185\u5bb9(500\u5b57\u5185)", "", 500, TextField.ANY);
                if (secondaryField.getString() == null) {
                    subjectText = "";
                } else {
                    subjectText = secondaryField.getString().trim();
                }
                if (messageField.getString() == null) {
                    bodyText = "";
                } else {
                    bodyText = messageField.getString().trim();
                }
                okCommand = new Command("\u63d0\u4ea4", Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                // In reply mode the title field is not appended, but the handler still checks it,
                // so a reply needs a non-empty subject from openReplyEditor.
                if (mode == 1) {
                    setTitle(labelReply);
                } else if (mode == 0) {
                    setTitle(titlePost);
                    append(secondaryField);
                }
                append(messageField);
                addCommand(okCommand);
                addCommand(backCommand);
                break;

            // Mail screen with an add-item command, used when mail goes through the current shop;
            // the body always starts empty.
            case -42:
                primaryField = new TextField("\u6536\u4ef6\u4eba\uff1a", recipient, 6, TextField.ANY);
                secondaryField = new TextField("\u6807\u9898\uff1a", subject, 6, TextField.ANY);
                messageField = new TextField("\u5185\u5bb9\uff1a", "", 75, TextField.ANY);
                if (primaryField.getString() == null) {
                    recipientName = "";
                } else {
                    recipientName = primaryField.getString().trim();
                }
                if (secondaryField.getString() == null) {
                    subjectText = "";
                } else {
                    subjectText = secondaryField.getString().trim();
                }
                if (messageField.getString() == null) {
                    bodyText = "";
                } else {
                    bodyText = messageField.getString().trim();
                }
                okCommand = new Command("\u53d1\u9001", Command.OK, 0);
                insertItemCommand = new Command(addItemLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                setTitle("\u5199\u90ae\u4ef6");
                append(primaryField);
                append(secondaryField);
                append(messageField);
                addCommand(okCommand);
                addCommand(insertItemCommand);
                addCommand(backCommand);
                extraCommand = new Command("\u4eb2\u53cb\u540d\u5355", Command.OK, 1);
                break;

            // Name prompt like mode 19 but starting empty; the handler passes the name to an
            // action chosen by the pending command type.
            case 20:
                primaryField = new TextField(nicknameLabel, "", 6, TextField.ANY);
                okCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                setTitle(promptNickname);
                append(primaryField);
                append("\u8bf7\u8f93\u51652-6\u4e2a\u5b57\u7b26\u4f5c\u4e3a\u60a8\u7684\u4eba\u7269\u6635\u79f0,\u53ea\u80fd\u7531\u6c49\u5b57,\u82f1\u8bed\u548c\u6570\u5b57\u7ec4\u6210.");
                addCommand(backCommand);
                addCommand(okCommand);
                break;

            // Dynamic form: one field per entry of GameData.fieldMaxLengths, labelled by the same
            // index of GameData.fieldNames, so both arrays must be at least that long.
            case 21:
                // one text field per requested input
                setTitle(GameData.getInstance().title);
                // With a null or empty length array only the hint line and the two commands are
                // shown.
                if (GameData.getInstance().fieldMaxLengths != null
                    && GameData.getInstance().fieldMaxLengths.length > 0) {
                    itemFields = new TextField[GameData.getInstance().fieldMaxLengths.length];
                    int index = 0;
                    while (index < GameData.getInstance().fieldMaxLengths.length) {
                        itemFields[index] = new TextField(
                            GameData.getInstance().fieldNames[index], "",
                            GameData.getInstance().fieldMaxLengths[index],
                            TextField.ANY);
                        append(itemFields[index]);
                        index += 1;
                    }
                }
                okCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                append("\u8bf7\u8f93\u5165\u6587\u672c....");
                addCommand(backCommand);
                addCommand(okCommand);
                break;

            // Account screens; the title comes from subject and the fields from accountMode, with
            // the shared ok and back commands added after the inner switch.
            case 22:
                // account forms: login, register, phone binding, password recovery, password change
                setTitle(subject);
                switch (accountMode) {
                    case 0: {
                        String loginAccountValue;
                        String loginPasswordValue;
                        // Saved credentials are used only when both are present; otherwise both
                        // values come from UserAccount.
                        if (GameData.getInstance().savedAccount == null
                            || GameData.getInstance().savedPassword == null) {
                            loginAccountValue = UserAccount.getInstance().account;
                            loginPasswordValue = UserAccount.getInstance().password;
                        } else {
                            loginAccountValue = GameData.getInstance().savedAccount;
                            loginPasswordValue = GameData.getInstance().savedPassword;
                        }
                        accountField = new TextField("\u8f93\u5165\u8d26\u53f7\uff1a", loginAccountValue,
                            maxAccountLength, TextField.ANY);
                        passwordInputField = new TextField("\u8f93\u5165\u5bc6\u7801\uff1a", loginPasswordValue,
                            maxAccountLength, TextField.ANY);
                        append(accountField);
                        append(passwordInputField);
                        break;
                    }
                    // Registration starts with three empty fields; the handler compares the two
                    // password entries.
                    case 1:
                        accountField = new TextField("\u8f93\u5165\u8d26\u53f7\uff1a", "",
                            maxAccountLength, TextField.ANY);
                        passwordInputField = new TextField("\u8f93\u5165\u5bc6\u7801\uff1a", "",
                            maxAccountLength, TextField.ANY);
                        confirmPasswordField = new TextField("\u786e\u8ba4\u8f93\u5165\u5bc6\u7801\uff1a", "",
                            maxAccountLength, TextField.ANY);
                        append(accountField);
                        append(passwordInputField);
                        append(confirmPasswordField);
                        append("\u5efa\u8bae\u60a8\u4f7f\u7528\u624b\u673a\u53f7\u6ce8\u518c\u8d26\u53f7\u5bc6\u7801\u5e76\u4e14\u53ca\u65f6\u8fdb\u884c\u624b\u673a\u7ed1\u5b9a\u786e\u4fdd\u8d26\u53f7\u5b89\u5168");
                        break;
                    // Phone binding prefills the current account and uses the PHONENUMBER
                    // constraint for the two 11-character phone fields.
                    case 2:
                        accountField = new TextField("\u8f93\u5165\u8d26\u53f7\uff1a", UserAccount.getInstance().account,
                            maxAccountLength, TextField.ANY);
                        passwordInputField = new TextField("\u8f93\u5165\u5bc6\u7801\uff1a", "",
                            maxAccountLength, TextField.ANY);
                        phoneField = new TextField("\u8f93\u5165\u624b\u673a\u53f7\u7801\uff1a", "",
                            maxAccountLength, TextField.PHONENUMBER);
                        confirmPhoneField = new TextField("\u786e\u8ba4\u624b\u673a\u53f7\u7801\uff1a", "",
                            maxAccountLength, TextField.PHONENUMBER);
                        append(accountField);
                        append(passwordInputField);
                        append(phoneField);
                        append(confirmPhoneField);
                        break;
                    // Recovery asks only for the account, followed by a fixed explanatory line.
                    case 3:
                        accountField = new TextField("\u8f93\u5165\u8d26\u53f7\uff1a", "",
                            maxAccountLength, TextField.ANY);
                        append(accountField);
                        append("\u5bc6\u7801\u627e\u56de\u5fc5\u987b\u5148\u8fdb\u884c\u624b\u673a\u7ed1\u5b9a\uff0c" +
                            "\u6211\u4eec\u5c06\u4ee5\u77ed\u4fe1\u5f62\u5f0f\u5c06\u60a8\u7684\u8d26\u53f7\u5bc6\u7801\u53d1\u9001\u5230\u60a8\u7684\u7ed1\u5b9a\u624b\u673a\uff0c" +
                            "\u795d\u60a8\u6e38\u620f\u6109\u5feb\uff01");
                        break;
                    // Password change: account prefilled, then the old password and two copies of
                    // the new one.
                    case 4:
                        accountField = new TextField("\u8f93\u5165\u8d26\u53f7\uff1a", UserAccount.getInstance().account,
                            maxAccountLength, TextField.ANY);
                        passwordInputField = new TextField("\u8bf7\u8f93\u5165\u65e7\u5bc6\u7801\uff1a", "",
                            maxAccountLength, TextField.ANY);
                        newPasswordField = new TextField("\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801\uff1a", "",
                            maxAccountLength, TextField.ANY);
                        confirmNewPasswordField = new TextField("\u8bf7\u518d\u6b21\u8f93\u5165\u65b0\u5bc6\u7801\uff1a", "",
                            maxAccountLength, TextField.ANY);
                        append(accountField);
                        append(passwordInputField);
                        append(newPasswordField);
                        append(confirmNewPasswordField);
                        break;
                }
                okCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                addCommand(backCommand);
                addCommand(okCommand);
                break;

            case 23:
                setTitle(subject);
                // The fields are appended after this switch, so a payMode other than 0, 1 or 2
                // appends whatever secondaryField and messageField last held.
                switch (payMode) {
                    case 0:
                    case 2:
                        secondaryField = new TextField("\u6807\u9898\uff1a", "", 20, TextField.ANY);
                        messageField = new TextField("\u5185\u5bb9\uff1a", "", 500, TextField.ANY);
                        break;
                    case 1: {
                        String musicAccountValue;
                        String musicPasswordValue;
                        // Saved login values are prefilled unless both are null; if only one is
                        // null, that null is passed as the field text.
                        if (ChatConfig.musicAccount == null && ChatConfig.musicPassword == null) {
                            musicAccountValue = "";
                            musicPasswordValue = "";
                        } else {
                            musicAccountValue = ChatConfig.musicAccount;
                            musicPasswordValue = ChatConfig.musicPassword;
                        }
                        secondaryField = new TextField("\u4e50\u4e50\u53f7/\u7528\u6237\u540d\uff1a", musicAccountValue,
                            11, TextField.ANY);
                        messageField = new TextField("\u5bc6\u7801\uff1a", musicPasswordValue,
                            11, TextField.ANY);
                        break;
                    }
                }
                append(secondaryField);
                append(messageField);
                okCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                addCommand(backCommand);
                addCommand(okCommand);
                break;

            // Channel chat. Items are appended in the order message, nickname, channel choice, so
            // they sit at indices 0, 1 and 2.
            case 40: {
                // chat input with channel selection
                primaryField = new TextField(nicknameLabel, recipient, 6, TextField.ANY);
                messageField = new TextField(contentLabel, draftText, 24, TextField.ANY);
                okCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 10);
                // Counts the optional channels: one for a non-empty guild name and one for a
                // non-zero teamId, giving 0 to 2.
                byte channelExtra = 0;
                if (!LocalPlayer.current.guildName.equals("")) {
                    channelExtra++;
                }
                if (LocalPlayer.current.teamId != 0) {
                    channelExtra++;
                }
                // The four fixed entries are copied first, then the guild and team entries in that
                // order. With both, the array has 6 entries with guild at 4 and team at 5; with a
                // team only, team is at 4.
                String[] channelLabels = new String[channelDescriptions.length + channelExtra];
                int index = 0;
                while (index < channelDescriptions.length) {
                    channelLabels[index] = channelDescriptions[index];
                    index += 1;
                }
                byte extraIndex = 0;
                if (!LocalPlayer.current.guildName.equals("")) {
                    channelLabels[channelDescriptions.length + extraIndex] = guildChannelDesc;
                    extraIndex++;
                }
                if (LocalPlayer.current.teamId != 0) {
                    channelLabels[channelDescriptions.length + extraIndex] = teamChannelDesc;
                    extraIndex++;
                }
                // EXCLUSIVE choice so exactly one channel is selected.
                channelChoice = new ChoiceGroup(channelLabel, ChoiceGroup.EXCLUSIVE, channelLabels, null);
                // A remembered value of 5 selects the team entry: index 5 when a guild entry also
                // exists, 4 otherwise, and index 1 (channel 10) when there is no team. A
                // remembered 4 with a guild selects index 4, the guild entry.
                if (GameData.getInstance().lastChannel == 5) {
                    if (LocalPlayer.current.teamId == 0) {
                        channelChoice.setSelectedIndex(1, true);
                    } else if (LocalPlayer.current.guildName.length() > 0) {
                        channelChoice.setSelectedIndex(5, true);
                    } else {
                        channelChoice.setSelectedIndex(4, true);
                    }
                } else if (GameData.getInstance().lastChannel == 4
                    && LocalPlayer.current.guildName.length() > 0) {
                    channelChoice.setSelectedIndex(4, true);
                } else {
                    // Otherwise the current chatChannel picks the entry: 0 to index 0, 1 to 2, 2
                    // to 3, 3 to the team entry as above, 4 to the guild entry or index 1 without
                    // a guild, and 10 to index 1. Other values keep the choice's default.
                    switch (GameData.getInstance().chatChannel) {
                        case 0:
                            channelChoice.setSelectedIndex(0, true);
                            break;
                        case 1:
                            channelChoice.setSelectedIndex(2, true);
                            break;
                        case 2:
                            channelChoice.setSelectedIndex(3, true);
                            break;
                        case 3:
                            if (LocalPlayer.current.teamId == 0) {
                                channelChoice.setSelectedIndex(1, true);
                            } else if (LocalPlayer.current.guildName.length() > 0) {
                                channelChoice.setSelectedIndex(5, true);
                            } else {
                                channelChoice.setSelectedIndex(4, true);
                            }
                            break;
                        case 4:
                            if (LocalPlayer.current.guildName.length() > 0) {
                                channelChoice.setSelectedIndex(4, true);
                            } else {
                                channelChoice.setSelectedIndex(1, true);
                            }
                            break;
                        case 10:
                            channelChoice.setSelectedIndex(1, true);
                            break;
                    }
                }
                // channelNames has six entries, so channel 10 is shown with the last one; any
                // other chatChannel outside 0 to 5 would throw here.
                if (GameData.getInstance().chatChannel == 10) {
                    setTitle(chatTitlePrefix + channelNames[5]);
                } else {
                    setTitle(chatTitlePrefix + channelNames[GameData.getInstance().chatChannel]);
                }
                // This order fixes the item indices that the OK handler relies on when it checks
                // size() against 3.
                append(messageField);
                append(primaryField);
                append(channelChoice);
                // Priorities: ok 0, emoji 1, insert item 2, quick emojis 3 to 7, back 10.
                insertItemCommand = new Command(insertItemLabel, Command.OK, 2);
                addCommand(insertItemCommand);
                addCommand(backCommand);
                addCommand(okCommand);
                extraCommand = new Command(insertEmojiLabel, Command.OK, 1);
                addCommand(extraCommand);
                // emojiTags holds pairs, label at even index and inserted text at odd index; one
                // command per pair up to five, so 12 entries give commands for the first five
                // pairs only.
                if (ChatConfig.emojiTags != null) {
                    byte tagIndex = 0;
                    while (tagIndex < ChatConfig.emojiTags.length / 2) {
                        switch (tagIndex) {
                            case 0:
                                tag1Command = new Command("[" + ChatConfig.emojiTags[tagIndex * 2] + "]", Command.OK, 3);
                                addCommand(tag1Command);
                                break;
                            case 1:
                                tag2Command = new Command("[" + ChatConfig.emojiTags[tagIndex * 2] + "]", Command.OK, 4);
                                addCommand(tag2Command);
                                break;
                            case 2:
                                tag3Command = new Command("[" + ChatConfig.emojiTags[tagIndex * 2] + "]", Command.OK, 5);
                                addCommand(tag3Command);
                                break;
                            case 3:
                                tag4Command = new Command("[" + ChatConfig.emojiTags[tagIndex * 2] + "]", Command.OK, 6);
                                addCommand(tag4Command);
                                break;
                            case 4:
                                tag5Command = new Command("[" + ChatConfig.emojiTags[tagIndex * 2] + "]", Command.OK, 7);
                                addCommand(tag5Command);
                                break;
                        }
                        tagIndex += 1;
                    }
                }
                break;
            }

            // Private chat: one 24-character field from draftText, titled with the recipient; the
            // back command has type OK and priority 10.
            case 41: {
                // private chat input
                messageField = new TextField(contentLabel, draftText, 24, TextField.ANY);
                okCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.OK, 10);
                insertItemCommand = new Command(insertItemLabel, Command.OK, 2);
                extraCommand = new Command(insertEmojiLabel, Command.OK, 1);
                setTitle(chatTitlePrefix + recipient);
                append(messageField);
                addCommand(okCommand);
                addCommand(backCommand);
                addCommand(extraCommand);
                addCommand(insertItemCommand);
                break;
            }
        }

        // Attached after every build; the handler's own switch decides what each command does for
        // the current formMode.
        setCommandListener(this);
    }

    /**
     * Deletes items from the last index down so the remaining indices stay valid; the index is a
     * byte, matching the small item counts these forms use.
     */
    private void clearForm() {
        try {
            byte index = (byte)(size() - 1);
            while (index >= 0) {
                delete(index);
                index = (byte)(index - 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Removes every command this class may have added, whether or not the current mode used
        // it; exceptions are printed and ignored.
        try {
            removeCommand(okCommand);
            removeCommand(backCommand);
            removeCommand(extraCommand);
            removeCommand(spareCommand);
            removeCommand(insertItemCommand);
            removeCommand(tag1Command);
            removeCommand(tag2Command);
            removeCommand(tag3Command);
            removeCommand(tag4Command);
            removeCommand(tag5Command);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches on formMode; each branch compares the command by reference with the commands
     * created in the matching builder branch. Any exception inside is printed and the form is
     * closed.
     */
    public void commandAction(Command command, Displayable displayable) {
        // Clears the previous error ticker so only a failure from this command shows.
        setTicker(null);

        try {
            switch (formMode) {
                // Mail sent through the current shop, with an attachment.
                case -102: {
                    if (command == backCommand) {
                        ClientSession.getInstance().exit();
                    } else if (command == okCommand) {
                        if (primaryField.getString() == null) {
                            showError(nicknameEmpty);
                            return;
                        }
                        // Rejects both an ASCII space and the ideographic space U+3000 anywhere
                        // inside the trimmed name.
                        if (primaryField.getString().trim().indexOf(" ") != -1
                            || primaryField.getString().trim().indexOf("\u3000") != -1) {
                            showError("\u8f93\u5165\u5185\u5bb9\u4e0d\u80fd\u542b\u6709\u7a7a\u683c");
                            return;
                        }
                        // Length is measured after trimming and cast to byte; the fields allow at
                        // most 6 characters, so the cast keeps the value.
                        byte inputLen = (byte)primaryField.getString().trim().length();
                        // With minLength 2, a length of 1 is at most 1 and is rejected with the
                        // field cleared; 2 passes.
                        if (inputLen <= (GameData.getInstance().minLength - 1)) {
                            primaryField.setString("");
                            showError("" + inputAtLeast + GameData.getInstance().minLength + charsSuffix);
                            return;
                        } else if (primaryField.getString().equals(LocalPlayer.current.nickname)) {
                            primaryField.setString("");
                            showError(nicknameIsSelf);
                            return;
                        } else if (inputLen <= GameData.getInstance().maxLength) {
                            String sendTarget = primaryField.getString().trim();
                            String contentText = "";
                            if (secondaryField.getString() != null) {
                                contentText = secondaryField.getString().trim();
                            }
                            String bodyMessage = "";
                            if (messageField.getString() != null) {
                                bodyMessage = messageField.getString().trim();
                            }
                            // Without a current shop nothing is sent, but the session exit and
                            // close below still run.
                            if (GameData.getInstance().currentShop != null) {
                                // The item being processed is the last element of
                                // GameData.itemStack.
                                byte itemCount = (byte)GameData.getInstance().itemStack.size();
                                ItemEntry selectedItem = (ItemEntry)GameData.getInstance().itemStack.elementAt(itemCount - 1);
                                short packIndex;
                                // Types 10 and 11 take the pack index from the session's selected
                                // slot, others from GameData.selectedSlot.
                                if (selectedItem.type == 10 || selectedItem.type == 11) {
                                    packIndex = ClientSession.getInstance().getSelectedSlot();
                                } else {
                                    packIndex = (short)GameData.getInstance().selectedSlot;
                                }
                                // A multi-page pack is walked one page per OK: while pageIndex + 1
                                // is below the page count, the current page is used and pageIndex
                                // advances; with 3 pages, OK at pageIndex 0 and 1 uses a page, and
                                // OK at 2 sends.
                                if (selectedItem != null
                                    && selectedItem.packs != null
                                    && selectedItem.packs[packIndex] != null
                                    && GameData.getInstance().pageIndex + 1 < selectedItem.packs[packIndex].length) {
                                    // more pages to go before sending
                                    GameData.getInstance().pendingText = sendTarget;
                                    String shopEventName = selectedItem.packs[packIndex][GameData.getInstance().pageIndex].fileName;
                                    byte shopFrameId = selectedItem.packs[packIndex][GameData.getInstance().pageIndex].kind;
                                    ClientSession.getInstance().useItem(shopEventName, 0, packIndex, shopFrameId, 0);
                                    GameData.getInstance().pageIndex += 1;
                                } else {
                                    // With a single stacked item the id comes from ids at the pack
                                    // index, otherwise from singleId.
                                    int shopItemId;
                                    if (itemCount == 1) {
                                        shopItemId = selectedItem.ids[packIndex];
                                    } else {
                                        shopItemId = selectedItem.singleId;
                                    }
                                    byte amount = selectedItem.count;
                                    int shopId = GameData.getInstance().currentShop.shopId;
                                    // The send overload depends on state: with characters, the
                                    // character's slot, map and gold (0 sent as 1); for type 10,
                                    // just the target; otherwise gold mail with a fallback title,
                                    // or the selected slot when gold is 0.
                                    if (GameData.getInstance().characters != null) {
                                        CharacterInfo selfCharacter = (CharacterInfo)GameData.getInstance().characters.get(
                                            new Integer(GameData.getInstance().playerInfo.getSlotId()));
                                        if (secondaryField.getString() == null) {
                                            contentText = selfCharacter.name;
                                        }
                                        Actions.getInstance().send(
                                            shopId, amount, shopItemId, (byte)0,
                                            GameData.getInstance().playerInfo.getSlotId(),
                                            selfCharacter.mapId,
                                            GameData.getInstance().goldAmount == 0 ? 1 : GameData.getInstance().goldAmount,
                                            sendTarget, contentText, bodyMessage);
                                    } else if (selectedItem.type == 10) {
                                        Actions.getInstance().send(shopId, amount, shopItemId, sendTarget);
                                    } else {
                                        if (GameData.getInstance().goldAmount != 0) {
                                            if (secondaryField.getString() == null) {
                                                contentText = "\u91d1\u94b1";
                                            }
                                            Actions.getInstance().send(
                                                shopId, amount, shopItemId, (byte)3,
                                                GameData.getInstance().goldAmount,
                                                sendTarget, contentText, bodyMessage);
                                        } else {
                                            Actions.getInstance().send(
                                                shopId, amount, shopItemId,
                                                (byte)ClientSession.getInstance().getSelectedSlot(),
                                                sendTarget);
                                        }
                                    }
                                    // Marks the input manager busy after a send.
                                    InputManager.getInstance().setBusy(true);
                                }
                            }
                            // Runs whenever the name length was accepted, whether or not anything
                            // was sent.
                            ClientSession.getInstance().exit();
                            closeForm();
                        }
                    } else if (command == insertItemCommand) {
                        GameData.getInstance().inputState = 1;
                        ClientSession.getInstance().inputState.setMode((byte)0);
                        int shopId = GameData.getInstance().currentShop.shopId;
                        Actions.getInstance().sendAlt(shopId, (byte)1, 800001);
                        returnToMain();
                    }
                    break;
                }

                // Shop name: any non-empty trimmed text is stored in ClientSession and the form
                // closes.
                case -101: {
                    if (command == backCommand) {
                        closeForm();
                    } else if (command == okCommand) {
                        // A null field text would throw here and reach the outer catch, which
                        // closes the form.
                        byte nameLen = (byte)primaryField.getString().trim().length();
                        if (nameLen <= 0) {
                            primaryField.setString("");
                            showError("\u5e97\u540d\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }
                        ClientSession.getInstance().shopName = primaryField.getString().trim();
                        closeForm();
                    }
                    break;
                }

                // Same checks as -102 on a single name field; a name longer than maxLength again
                // does nothing.
                case -100: {
                    if (command == backCommand) {
                        closeForm();
                    } else if (command == okCommand) {
                        if (primaryField.getString().indexOf(" ") != -1
                            || primaryField.getString().indexOf("\u3000") != -1) {
                            showError("\u8f93\u5165\u5185\u5bb9\u4e0d\u80fd\u542b\u6709\u7a7a\u683c");
                            return;
                        }
                        byte nicknameLength = (byte)primaryField.getString().trim().length();
                        if (nicknameLength <= (GameData.getInstance().minLength - 1)) {
                            primaryField.setString("");
                            showError("" + inputAtLeast + GameData.getInstance().minLength + charsSuffix);
                            return;
                        } else if (primaryField.getString().equals(LocalPlayer.current.nickname)) {
                            primaryField.setString("");
                            showError(nicknameIsSelf);
                            return;
                        } else if (nicknameLength <= GameData.getInstance().maxLength) {
                            String nicknameInput = primaryField.getString().trim();
                            // Same paging and item-id rules as the -102 handler, but every send
                            // passes empty title and body strings.
                            if (GameData.getInstance().currentShop != null) {
                                byte shopItemCount = (byte)GameData.getInstance().itemStack.size();
                                ItemEntry chosenShopItem = (ItemEntry)GameData.getInstance().itemStack.elementAt(shopItemCount - 1);
                                int frameIndex = 0;
                                short shopFrame;
                                if (chosenShopItem.type == 10 || chosenShopItem.type == 11) {
                                    shopFrame = ClientSession.getInstance().getSelectedSlot();
                                } else {
                                    shopFrame = (short)GameData.getInstance().selectedSlot;
                                }
                                if (chosenShopItem != null && chosenShopItem.packs != null
                                    && chosenShopItem.packs[shopFrame] != null
                                    && GameData.getInstance().pageIndex + 1 < chosenShopItem.packs[shopFrame].length) {
                                    GameData.getInstance().pendingText = nicknameInput;
                                    String eventName = chosenShopItem.packs[shopFrame][GameData.getInstance().pageIndex].fileName;
                                    byte eventFrame = chosenShopItem.packs[shopFrame][GameData.getInstance().pageIndex].kind;
                                    ClientSession.getInstance().useItem(eventName, 0, shopFrame, eventFrame, 0);
                                    GameData.getInstance().pageIndex += 1;
                                } else {
                                    int purchaseItemId;
                                    if (shopItemCount == 1) {
                                        purchaseItemId = chosenShopItem.ids[shopFrame];
                                    } else {
                                        purchaseItemId = chosenShopItem.singleId;
                                    }
                                    byte purchaseCount = chosenShopItem.count;
                                    int shopId = GameData.getInstance().currentShop.shopId;
                                    // The character is looked up by the session's own id, unlike
                                    // -102, which uses the player slot id.
                                    if (GameData.getInstance().characters != null) {
                                        CharacterInfo buyer = (CharacterInfo)GameData.getInstance().characters.get(
                                            new Integer(ClientSession.getInstance().getSelfId()));
                                        Actions.getInstance().send(
                                            shopId, purchaseCount, purchaseItemId, (byte)0,
                                            ClientSession.getInstance().getSelfId(),
                                            buyer.mapId,
                                            GameData.getInstance().goldAmount == 0 ? 1 : GameData.getInstance().goldAmount,
                                            nicknameInput, "", "");
                                    } else if (chosenShopItem.type == 10) {
                                        Actions.getInstance().send(shopId, purchaseCount, purchaseItemId, nicknameInput);
                                    } else {
                                        if (GameData.getInstance().goldAmount != 0) {
                                            Actions.getInstance().send(
                                                shopId, purchaseCount, purchaseItemId,
                                                (byte)ClientSession.getInstance().getSelectedSlot(),
                                                GameData.getInstance().goldAmount,
                                                nicknameInput, "", "");
                                        } else {
                                            Actions.getInstance().send(
                                                shopId, purchaseCount, purchaseItemId,
                                                (byte)ClientSession.getInstance().getSelectedSlot(),
                                                nicknameInput);
                                        }
                                    }
                                    InputManager.getInstance().setBusy(true);
                                }
                            }
                            closeForm();
                        }
                    }
                    break;
                }

                // Needs at least one character after trimming, then sends the stored recipient
                // with the trimmed reply.
                case -71: {
                    if (command == backCommand) {
                        closeForm();
                    } else if (command == okCommand) {
                        if (messageField.getString().trim().length() < 1) {
                            showError("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }
                        Actions.getInstance().sendAlt(recipient, messageField.getString().trim());
                        closeForm();
                    }
                    break;
                }

                // The feedback category is the popup index plus one; the message goes out
                // untrimmed once its trimmed form is non-empty.
                case -70: {
                    if (command == backCommand) {
                        closeForm();
                    } else if (command == okCommand) {
                        if (messageField.getString().trim().length() < 1) {
                            showError("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }
                        Actions.getInstance().send(
                            (byte)(channelChoice.getSelectedIndex() + 1),
                            messageField.getString());
                        closeForm();
                    }
                    break;
                }

                // Only back is handled; the other commands of this screen do nothing here.
                case -48: {
                    if (command == backCommand) {
                        closeForm();
                    }
                    break;
                }

                // Title and content must be non-empty after trimming; the send uses the untrimmed
                // texts and GameData.serverId.
                case -44: {
                    if (command == backCommand) {
                        closeForm();
                    } else if (command == okCommand) {
                        if (secondaryField.getString().trim().length() < 1) {
                            showError("\u4e3b\u9898\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        } else if (messageField.getString().trim().length() < 1) {
                            showError("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        } else {
                            InputManager.getInstance().setBusy(true);
                            // Busy is set before the send so the input manager knows a reply is
                            // awaited.
                            if (mode == 0) {
                                Actions.getInstance().send("0", secondaryField.getString(), messageField.getString(), (short)GameData.getInstance().serverId);
                            } else if (mode == 1) {
                                Actions.getInstance().send(targetId, secondaryField.getString(), messageField.getString(), (short)GameData.getInstance().serverId);
                            }
                            // Any open menu is released and dropped after posting.
                            if (InputManager.getInstance().activeMenu != null) {
                                InputManager.getInstance().activeMenu.release();
                                InputManager.getInstance().activeMenu = null;
                            }
                            closeForm();
                        }
                    }
                    break;
                }

                // Back discards the item stack and returns to the shop: dispatches its name and
                // category, then the shop id, then a fixed target label.
                case -42: {
                    if (command == backCommand) {
                        GameData.getInstance().itemStack = null;
                        closeForm();
                        String shopLabel = GameData.getInstance().currentShop.getDisplayName();
                        ClientSession.getInstance().dispatch(shopLabel, GameData.getInstance().currentShop.category);
                        Actions.getInstance().sendCreate(GameData.getInstance().currentShop.shopId);
                        ClientSession.getInstance().dispatch((byte)1, "\u90ae\u4ef6\u7ba1\u7406\u5458");
                    } else if (command == okCommand) {
                        // Checks in order: a null name, a name of at most one character (cleared),
                        // an empty title, an empty body; the title and body checks are skipped
                        // when their text is null.
                        if (primaryField.getString() == null) {
                            showError("\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }
                        if (primaryField.getString() != null && primaryField.getString().trim().length() <= 1) {
                            primaryField.setString("");
                            showError("\u6635\u79f0\u5e94\u5927\u4e8e2\u4e2a\u5b57\u7b26");
                            return;
                        }
                        if (secondaryField.getString() != null && secondaryField.getString().trim().length() < 1) {
                            showError("\u4e3b\u9898\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }
                        if (messageField.getString() != null && messageField.getString().trim().length() < 1) {
                            showError("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }
                        // Item id chosen as in -102: the pack index comes from the item type and
                        // the id from ids or singleId depending on the stack size.
                        byte itemCount = (byte)GameData.getInstance().itemStack.size();
                        ItemEntry selectedItem = (ItemEntry)GameData.getInstance().itemStack.elementAt(itemCount - 1);
                        short packIndex;
                        if (selectedItem.type == 10 || selectedItem.type == 11) {
                            packIndex = ClientSession.getInstance().getSelectedSlot();
                        } else {
                            packIndex = (short)GameData.getInstance().selectedSlot;
                        }
                        int shopItemId;
                        if (itemCount == 1) {
                            shopItemId = selectedItem.ids[packIndex];
                        } else {
                            shopItemId = selectedItem.singleId;
                        }
                        int shopId = GameData.getInstance().currentShop.shopId;
                        // Sends the shop id with fixed byte arguments, the item id and the
                        // untrimmed recipient, title and body.
                        Actions.getInstance().send(shopId, (byte)0x14, shopItemId,
                            (byte)5, primaryField.getString(),
                            secondaryField.getString(), messageField.getString());
                        // Input state is reset before leaving so later screens do not treat the
                        // mail as in progress.
                        GameData.getInstance().inputState = 0;
                        ClientSession.getInstance().exit();
                        closeForm();
                    } else if (command == insertItemCommand) {
                        GameData.getInstance().inputState = 0;
                        int shopId = GameData.getInstance().currentShop.shopId;
                        Actions.getInstance().sendAlt(shopId, (byte)1, 800001);
                        returnToMain();
                    }
                    break;
                }

                // Recipient must be over one character, then title and body non-empty, all after
                // trimming; the send takes the untrimmed texts.
                case -37: {
                    if (command == backCommand) {
                        closeForm();
                    } else if (command == okCommand) {
                        if (primaryField.getString().trim().length() <= 1) {
                            primaryField.setString("");
                            showError("\u6635\u79f0\u5e94\u5927\u4e8e2\u4e2a\u5b57\u7b26");
                            return;
                        } else if (secondaryField.getString().trim().length() < 1) {
                            showError("\u4e3b\u9898\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        } else if (messageField.getString().trim().length() < 1) {
                            showError("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        } else {
                            Actions.getInstance().sendCreate(primaryField.getString(),
                                secondaryField.getString(), messageField.getString());
                            GameData.getInstance().inputState = 0;
                            ClientSession.getInstance().exit();
                            closeForm();
                        }
                    }
                    break;
                }

                // Stores the trimmed partner name, then dispatches the recharge step.
                case -23: {
                    if (command == backCommand) {
                        closeForm();
                    } else if (command == okCommand) {
                        byte partnerNameLength = (byte)primaryField.getString().trim().length();
                        if (partnerNameLength <= 0) {
                            primaryField.setString("");
                            showError("\u5bf9\u65b9\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        } else {
                            GameData.getInstance().partnerName = primaryField.getString().trim();
                            // When no form is active, screens 4 and 3 are shown first so the
                            // dispatched step has a screen underneath it.
                            if (InputManager.getInstance().activeForm == null) {
                                ScreenManager.getInstance().show(4);
                                ScreenManager.getInstance().show((byte)3);
                            }
                            ClientSession.getInstance().dispatch((byte)-24, "\u4e3a\u4ed6\u4eba\u5145\u503c");
                            closeForm();
                        }
                    }
                    break;
                }

                // Both serial and password must be non-empty after trimming.
                case -19: {
                    if (command == backCommand) {
                        closeForm();
                    } else if (command == okCommand) {
                        byte serialLen = (byte)serialField.getString().trim().length();
                        byte cardPassLen = (byte)passwordField.getString().trim().length();
                        // Accepted values are written back to GameData so a reopened screen is
                        // prefilled; on failure both fields are cleared together.
                        if (serialLen > 0 && cardPassLen > 0) {
                            GameData.getInstance().serialNumber = serialField.getString().trim();
                            GameData.getInstance().cardPassword = passwordField.getString().trim();
                            if (InputManager.getInstance().activeForm == null) {
                                ScreenManager.getInstance().show((byte)3);
                            }
                            ClientSession.getInstance().dispatch((byte)-20, "\u5145\u503c\u5361\u5145\u503c\u786e\u8ba4");
                            closeForm();
                        } else {
                            serialField.setString("");
                            passwordField.setString("");
                            showError("\u5361\u53f7\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                        }
                    }
                    break;
                }

                // The nickname must have no spaces and be 2 to 6 characters after trimming; the
                // check against the player's own name applies only when GameConfig.nicknameCheck
                // is 1.
                case 19: {
                    // set the character nickname
                    if (command == backCommand) {
                        closeForm();
                    } else if (command == okCommand) {
                        if (primaryField.getString().indexOf(" ") != -1
                            || primaryField.getString().indexOf("\u3000") != -1) {
                            showError("\u6635\u79f0\u4e0d\u80fd\u542b\u6709\u7a7a\u683c");
                            return;
                        }
                        byte nicknameLength = (byte)primaryField.getString().trim().length();
                        // A single character fails: length 1 is at most 1, so the field is cleared
                        // and the error shown.
                        if (nicknameLength <= 1) {
                            primaryField.setString("");
                            showError("\u6635\u79f0\u5e94\u5927\u4e8e2\u4e2a\u5b57\u7b26");
                            return;
                        } else if (GameConfig.nicknameCheck == 1
                            && primaryField.getString().equals(LocalPlayer.current.nickname)) {
                            primaryField.setString("");
                            showError(nicknameIsSelf);
                            return;
                        } else if (nicknameLength <= 6) {
                            String nicknameInput = primaryField.getString().trim();
                            UserAccount.getInstance().nickname = nicknameInput;
                            UserAccount.getInstance().nicknameSet = 1;
                            if (GameConfig.nicknameCheck != 1) {
                            }
                            closeForm();
                            // The form is closed before the account is saved with the new nickname
                            // and its set flag.
                            UserAccount.getInstance().save();
                        }
                    }
                    break;
                }

                // Same name checks as mode 19, then the name goes to an action chosen by the
                // session's pending command type.
                case 20: {
                    // name another player for the pending action
                    if (command == backCommand) {
                        closeForm();
                    } else if (command == okCommand) {
                        if (primaryField.getString().indexOf(" ") != -1
                            || primaryField.getString().indexOf("\u3000") != -1) {
                            showError("\u6635\u79f0\u4e0d\u80fd\u542b\u6709\u7a7a\u683c");
                            return;
                        }
                        byte giftLen = (byte)primaryField.getString().trim().length();
                        if (giftLen <= 1) {
                            primaryField.setString("");
                            showError("\u6635\u79f0\u5e94\u5927\u4e8e2\u4e2a\u5b57\u7b26");
                            return;
                        } else if (GameConfig.nicknameCheck == 1
                            && primaryField.getString().equals(LocalPlayer.current.nickname)) {
                            primaryField.setString("");
                            showError(nicknameIsSelf);
                            return;
                        } else if (giftLen <= 6) {
                            String giftInput = primaryField.getString().trim();
                            // Nothing is sent unless an InputManager form is active; command types
                            // not listed are ignored, and the form closes either way.
                            if (InputManager.getInstance().activeForm != null) {
                                switch (ClientSession.getInstance().getCommandType()) {
                                    case -50:
                                        Actions.getInstance().sendAlt((byte)1, giftInput);
                                        break;
                                    case -33:
                                        Actions.getInstance().send((byte)2, (byte)3, giftInput);
                                        break;
                                    case -32:
                                        Actions.getInstance().send((byte)2, (byte)2, giftInput);
                                        break;
                                    case -31:
                                        Actions.getInstance().send((byte)2, (byte)1, giftInput);
                                        break;
                                    case 34:
                                        Actions.getInstance().sendBind(giftInput);
                                        break;
                                    case 35:
                                        Actions.getInstance().sendAlt(giftInput);
                                        break;
                                }
                            }
                            closeForm();
                        }
                    }
                    break;
                }

                // Input form for a stacked item: back pops the item, OK validates every field and
                // sends them together.
                case 21: {
                    if (command == backCommand) {
                        // Back removes the top of itemStack, so the item stack and the screens
                        // stay in step.
                        int frameCount = GameData.getInstance().itemStack.size();
                        GameData.getInstance().itemStack.removeElementAt(frameCount - 1);
                        closeForm();
                    } else if (command == okCommand) {
                        boolean validInput = true;
                        if (GameData.getInstance().fieldMaxLengths == null
                            || GameData.getInstance().fieldMaxLengths.length <= 0) {
                            return;
                        }
                        // Each field must hold 1 to its own maximum characters after trimming; the
                        // first failure stops the loop with an error.
                        int fieldCount = GameData.getInstance().fieldMaxLengths.length;
                        if (fieldCount > 0) {
                            // GameData.fieldNames, which supplied the labels, is replaced here by
                            // the entered values, so after a failure it holds the values checked
                            // so far and nulls after them.
                            GameData.getInstance().fieldNames = new String[fieldCount];
                            int index = 0;
                            while (index < fieldCount) {
                                byte inputLen = (byte)itemFields[index].getString().trim().length();
                                if (inputLen <= 0 || inputLen > GameData.getInstance().fieldMaxLengths[index]) {
                                    validInput = false;
                                    showError("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                                    break;
                                }
                                GameData.getInstance().fieldNames[index] = itemFields[index].getString().trim();
                                index += 1;
                            }
                        }
                        // Sends GameData.itemSlot as a short with the top item's count, singleId
                        // and the entered values, then pops that item.
                        if (validInput) {
                            short npcId = (short)GameData.getInstance().itemSlot;
                            int chamberCount = GameData.getInstance().itemStack.size();
                            ItemEntry activeChamberItem = (ItemEntry)GameData.getInstance().itemStack.elementAt(chamberCount - 1);
                            Actions.getInstance().send(npcId, activeChamberItem.count, activeChamberItem.singleId, GameData.getInstance().fieldNames);
                            GameData.getInstance().itemStack.removeElementAt(chamberCount - 1);
                            closeForm();
                        }
                    }
                    break;
                }

                // Back closes the form and, if a binding is pending with a saved login, sends that
                // login first and clears the pending flag.
                case 22: {
                    if (command == backCommand) {
                        closeForm();
                        if (GameData.getInstance().needsBind) {
                            if (ChatConfig.musicAccount != null) {
                                InputManager.getInstance().setBusy(true);
                                Actions.getInstance().send(ChatConfig.musicAccount, ChatConfig.musicPassword, (byte)2);
                            }
                            GameData.getInstance().needsBind = false;
                        }
                        // From the login screen, back also moves the login state to 3, the same
                        // value a successful login sets.
                        if (accountMode == 0) {
                            UserAccount.getInstance().loginStep = 3;
                        }
                        return;
                    } else if (command != okCommand) {
                        return;
                    }

                    switch (accountMode) {
                        case 0: {
                            // login
                            if (accountField.getString().trim().indexOf(" ") != -1
                                || accountField.getString().trim().indexOf("\u3000") != -1
                                || passwordInputField.getString().trim().indexOf(" ") != -1
                                || passwordInputField.getString().trim().indexOf("\u3000") != -1) {
                                showError("\u8d26\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u542b\u6709\u7a7a\u683c");
                                return;
                            }
                            byte accountLen = (byte)accountField.getString().trim().length();
                            byte passwordLen = (byte)passwordInputField.getString().trim().length();
                            String accountVal = accountField.getString().trim();
                            String passwordVal = passwordInputField.getString().trim();
                            boolean verified = true;
                            // Account and password must be 6 to 11 characters; a 5-character
                            // account fails.
                            if (accountLen < 6 || maxAccountLength < accountLen
                                || passwordLen < 6 || maxAccountLength < passwordLen) {
                                verified = false;
                                showError("\u8d26\u53f7\u548c\u5bc6\u78016-11\u4f4d");
                                return;
                            }
                            // InputValidator.hasSpecialChars decides which characters are allowed;
                            // the account is checked before the password.
                            if (InputValidator.hasSpecialChars(accountVal)) {
                                verified = false;
                                showError("\u8d26\u53f7\u53ea\u80fd\u7531\u5b57\u6bcd\u548c\u6570\u5b57\u7ec4\u6210");
                                return;
                            }
                            if (InputValidator.hasSpecialChars(passwordVal)) {
                                verified = false;
                                showError("\u5bc6\u7801\u53ea\u80fd\u7531\u5b57\u6bcd\u548c\u6570\u5b57\u7ec4\u6210");
                                return;
                            }
                            // Stores the login both as the saved credentials in GameData and in
                            // UserAccount, then sets the login state to 3 after closing.
                            if (verified) {
                                GameData.getInstance().savedAccount = accountVal;
                                GameData.getInstance().savedPassword = passwordVal;
                                UserAccount.getInstance().account = accountVal;
                                UserAccount.getInstance().password = passwordVal;
                                closeForm();
                                UserAccount.getInstance().loginStep = 3;
                            }
                            return;
                        }
                        case 1: {
                            // register
                            if (accountField.getString().trim().indexOf(" ") != -1
                                || accountField.getString().trim().indexOf("\u3000") != -1
                                || passwordInputField.getString().trim().indexOf(" ") != -1
                                || passwordInputField.getString().trim().indexOf("\u3000") != -1) {
                                showError("\u8d26\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u542b\u6709\u7a7a\u683c");
                                return;
                            }
                            byte accountLen = (byte)accountField.getString().trim().length();
                            byte passwordLen = (byte)passwordInputField.getString().trim().length();
                            byte confirmLen = (byte)confirmPasswordField.getString().trim().length();
                            String accountVal = accountField.getString().trim();
                            String passwordVal = passwordInputField.getString().trim();
                            String confirmVal = confirmPasswordField.getString().trim();
                            boolean verified = true;
                            // Same 6 to 11 rule as login; the confirm entry is not length-checked
                            // until compared below.
                            if (accountLen < 6 || maxAccountLength < accountLen
                                || passwordLen < 6 || maxAccountLength < passwordLen) {
                                verified = false;
                                showError("\u8d26\u53f7\u548c\u5bc6\u78016-11\u4f4d");
                                return;
                            }
                            if (InputValidator.hasSpecialChars(accountVal)) {
                                verified = false;
                                showError("\u8d26\u53f7\u53ea\u80fd\u7531\u5b57\u6bcd\u548c\u6570\u5b57\u7ec4\u6210");
                                return;
                            }
                            if (InputValidator.hasSpecialChars(passwordVal)
                                || InputValidator.hasSpecialChars(confirmVal)) {
                                verified = false;
                                showError("\u5bc6\u7801\u53ea\u80fd\u7531\u5b57\u6bcd\u548c\u6570\u5b57\u7ec4\u6210");
                                return;
                            }
                            // The confirm entry must equal the password in length and content.
                            if (passwordLen != confirmLen || !passwordVal.equals(confirmVal)) {
                                verified = false;
                                showError("\u5bc6\u7801\u4e0d\u76f8\u540c\uff01");
                                return;
                            }
                            if (verified) {
                                UserAccount.getInstance().account = accountVal;
                                UserAccount.getInstance().password = passwordVal;
                                closeForm();
                                InputManager.getInstance().setBusy(true);
                                // The byte 2 request goes out before the account, password and a
                                // literal "null" string.
                                Actions.getInstance().send((byte)2);
                                Actions.getInstance().send(UserAccount.getInstance().account, UserAccount.getInstance().password, "null");
                            }
                            return;
                        }
                        case 2: {
                            // bind a phone number
                            if (accountField.getString().trim().indexOf(" ") != -1
                                || accountField.getString().trim().indexOf("\u3000") != -1
                                || passwordInputField.getString().trim().indexOf(" ") != -1
                                || passwordInputField.getString().trim().indexOf("\u3000") != -1) {
                                showError("\u8d26\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u542b\u6709\u7a7a\u683c");
                                return;
                            }
                            byte accountLen = (byte)accountField.getString().trim().length();
                            byte passwordLen = (byte)passwordInputField.getString().trim().length();
                            byte phoneLen = (byte)phoneField.getString().trim().length();
                            byte confirmPhoneLen = (byte)confirmPhoneField.getString().trim().length();
                            String accountVal = accountField.getString().trim();
                            String passwordVal = passwordInputField.getString().trim();
                            String phoneVal = phoneField.getString().trim();
                            String confirmPhoneVal = confirmPhoneField.getString().trim();
                            boolean verified = true;
                            // Account and password lengths use the same 6 to 11 rule.
                            if (accountLen < 6 || maxAccountLength < accountLen
                                || passwordLen < 6 || maxAccountLength < passwordLen) {
                                verified = false;
                                showError("\u8d26\u53f7\u548c\u5bc6\u78016-11\u4f4d");
                                return;
                            }
                            if (InputValidator.hasSpecialChars(accountVal)) {
                                verified = false;
                                showError("\u8d26\u53f7\u53ea\u80fd\u7531\u5b57\u6bcd\u548c\u6570\u5b57\u7ec4\u6210");
                                return;
                            }
                            if (InputValidator.hasSpecialChars(passwordVal)) {
                                verified = false;
                                showError("\u5bc6\u7801\u53ea\u80fd\u7531\u5b57\u6bcd\u548c\u6570\u5b57\u7ec4\u6210");
                                return;
                            }
                            // The password must equal the one held by UserAccount, so binding
                            // works only after credentials have been loaded.
                            if (!passwordVal.equals(UserAccount.getInstance().password)) {
                                verified = false;
                                showError("\u5bc6\u7801\u9519\u8bef");
                                return;
                            }
                            // Both phone entries must be exactly 11 characters; 10 fails.
                            if (phoneLen != 11 || confirmPhoneLen != 11) {
                                verified = false;
                                showError("\u624b\u673a\u53f7\u7801\u6709\u8bef");
                                return;
                            }
                            // Phone texts go through the same character check as the account.
                            if (InputValidator.hasSpecialChars(phoneVal)
                                || InputValidator.hasSpecialChars(confirmPhoneVal)) {
                                verified = false;
                                showError("\u624b\u673a\u53f7\u7801\u6709\u8bef");
                                return;
                            }
                            // The two phone entries must match exactly.
                            if (phoneLen != confirmPhoneLen || !phoneVal.equals(confirmPhoneVal)) {
                                verified = false;
                                showError("\u624b\u673a\u53f7\u7801\u4e0d\u76f8\u540c");
                                return;
                            }
                            if (verified) {
                                closeForm();
                                InputManager.getInstance().setBusy(true);
                                // The confirm value is sent, which equals the phone value once the
                                // check above passes.
                                Actions.getInstance().sendBind(accountVal, passwordVal, confirmPhoneVal);
                                // A pending binding flag makes the bind also send the saved login,
                                // as back does.
                                if (GameData.getInstance().needsBind) {
                                    if (ChatConfig.musicAccount != null) {
                                        InputManager.getInstance().setBusy(true);
                                        Actions.getInstance().send(ChatConfig.musicAccount, ChatConfig.musicPassword, (byte)2);
                                    }
                                    GameData.getInstance().needsBind = false;
                                }
                            }
                            return;
                        }
                        // Only the account is needed: no spaces, 6 to 11 characters, allowed
                        // characters; then a recovery request goes out.
                        case 3: {
                            // password recovery
                            if (accountField.getString().trim().indexOf(" ") != -1
                                || accountField.getString().trim().indexOf("\u3000") != -1) {
                                showError("\u8d26\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u542b\u6709\u7a7a\u683c");
                                return;
                            }
                            byte accountLen = (byte)accountField.getString().trim().length();
                            String accountVal = accountField.getString().trim();
                            boolean verified = true;
                            if (accountLen < 6 || accountLen > maxAccountLength) {
                                verified = false;
                                showError("\u8d26\u53f76-11\u4f4d");
                                return;
                            }
                            if (InputValidator.hasSpecialChars(accountVal)) {
                                verified = false;
                                showError("\u8d26\u53f7\u53ea\u80fd\u7531\u5b57\u6bcd\u548c\u6570\u5b57\u7ec4\u6210");
                                return;
                            }
                            if (verified) {
                                closeForm();
                                InputManager.getInstance().setBusy(true);
                                Actions.getInstance().sendRecovery(accountVal);
                            }
                            return;
                        }
                        case 4: {
                            // password change
                            if (accountField.getString().trim().indexOf(" ") != -1
                                || accountField.getString().trim().indexOf("\u3000") != -1
                                || passwordInputField.getString().trim().indexOf(" ") != -1
                                || passwordInputField.getString().trim().indexOf("\u3000") != -1
                                || newPasswordField.getString().trim().indexOf(" ") != -1
                                || newPasswordField.getString().trim().indexOf("\u3000") != -1
                                || confirmNewPasswordField.getString().trim().indexOf(" ") != -1
                                || confirmNewPasswordField.getString().trim().indexOf("\u3000") != -1) {
                                showError("\u8d26\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u542b\u6709\u7a7a\u683c");
                                return;
                            }
                            byte accountLen = (byte)accountField.getString().trim().length();
                            byte passwordLen = (byte)passwordInputField.getString().trim().length();
                            byte newLen = (byte)newPasswordField.getString().trim().length();
                            byte confirmLen = (byte)confirmNewPasswordField.getString().trim().length();
                            String accountVal = accountField.getString().trim();
                            String passwordVal = passwordInputField.getString().trim();
                            String newVal = newPasswordField.getString().trim();
                            String confirmVal = confirmNewPasswordField.getString().trim();
                            boolean verified = true;
                            // All four entries must be 6 to 11 characters before any content
                            // check.
                            if (accountLen < 6 || maxAccountLength < accountLen
                                || passwordLen < 6 || maxAccountLength < passwordLen
                                || newLen < 6 || maxAccountLength < newLen
                                || confirmLen < 6 || maxAccountLength < confirmLen) {
                                verified = false;
                                showError("\u8d26\u53f7\u548c\u5bc6\u78016-11\u4f4d");
                                return;
                            }
                            if (InputValidator.hasSpecialChars(accountVal)) {
                                verified = false;
                                showError("\u8d26\u53f7\u53ea\u80fd\u7531\u5b57\u6bcd\u548c\u6570\u5b57\u7ec4\u6210");
                                return;
                            }
                            if (InputValidator.hasSpecialChars(passwordVal)) {
                                verified = false;
                                showError("\u5bc6\u7801\u53ea\u80fd\u7531\u5b57\u6bcd\u548c\u6570\u5b57\u7ec4\u6210");
                                return;
                            }
                            // The old password must match the stored one before the new pair is
                            // checked.
                            if (!passwordVal.equals(UserAccount.getInstance().password)) {
                                verified = false;
                                showError("\u5bc6\u7801\u9519\u8bef");
                                return;
                            }
                            if (InputValidator.hasSpecialChars(newVal)
                                || InputValidator.hasSpecialChars(confirmVal)) {
                                verified = false;
                                showError("\u5bc6\u7801\u53ea\u80fd\u7531\u5b57\u6bcd\u548c\u6570\u5b57\u7ec4\u6210");
                                return;
                            }
                            // The new password and its confirmation must match.
                            if (newLen != confirmLen || !newVal.equals(confirmVal)) {
                                verified = false;
                                showError("\u5bc6\u7801\u4e0d\u76f8\u540c\uff01");
                                return;
                            }
                            if (verified) {
                                closeForm();
                                InputManager.getInstance().setBusy(true);
                                // The account, old password and confirmed new password are sent.
                                Actions.getInstance().sendAlt(accountVal, passwordVal, confirmVal);
                            }
                            return;
                        }
                    }
                    return;
                }

                // Payment input; only phase 0 has an OK action here.
                case 23: {
                    if (command == backCommand) {
                        closeForm();
                    } else if (command == okCommand) {
                        switch (payMode) {
                            case 0: {
                                // trim never returns null, so in effect these checks reject empty
                                // title or content.
                                pendingTitle = secondaryField.getString().trim();
                                attachmentText = messageField.getString().trim();
                                if (pendingTitle == null || pendingTitle.equals("") || attachmentText == null || attachmentText.equals("")) {
                                    showError("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                                    return;
                                } else {
                                    // Reopens this form in phase 1 with a new title; the entered
                                    // title and content stay in pendingTitle and attachmentText.
                                    openPayForm("\u5f53\u4e50", (byte)1);
                                }
                                break;
                            }
                        }
                    }
                    break;
                }

                case 40: {
                    // Channel index and caret are captured before any branch so the picker and
                    // emoji paths can return to the same spot.
                    selectedChannel = (byte)channelChoice.getSelectedIndex();
                    caretPosition = messageField.getCaretPosition();
                    // Saves the draft, sets pick mode 2, shows the main screen with screen 3 and
                    // the panel 10, then requests the item data.
                    if (command == insertItemCommand) {
                        draftText = messageField.getString();
                        GameData.getInstance().pickMode = 2;
                        insertedItemCount = 0;
                        ScreenManager.getInstance().show(InputManager.getInstance());
                        ScreenManager.getInstance().show((byte)3);
                        PanelManager.getInstance().openPanel((byte)10, "\u88c5\u3000\u3000\u5907");
                        InputManager.getInstance().setBusy(true);
                        // The same request is sent twice, each time after marking the input
                        // manager busy.
                        Actions.getInstance().sendBind((byte)1, (byte)0, 0);
                        InputManager.getInstance().setBusy(true);
                        Actions.getInstance().sendBind((byte)1, (byte)0, 0);
                        return;
                    }
                    // Back closes without keeping the draft.
                    if (command == backCommand) {
                        closeForm();
                        return;
                    }
                    // Saves the draft and opens the emoji panel over the main screen.
                    if (command == extraCommand) {
                        draftText = messageField.getString();
                        ScreenManager.getInstance().show(InputManager.getInstance());
                        ScreenManager.getInstance().show((byte)11);
                        EmojiPanel.getInstance().open();
                        return;
                    }
                    // OK validates the nickname and message, maps the selection to a channel
                    // number and sends.
                    if (command == okCommand) {
                        String nicknameInput = primaryField.getString();
                        // An empty nickname is rejected only for choice index 0, the first fixed
                        // entry.
                        if (nicknameInput != null && nicknameInput.length() < 1 && selectedChannel == 0) {
                            showError(nicknameTooShort);
                            // Removes an item at index 3 when the form holds more than its three
                            // items.
                            if (size() != 3) {
                                delete(3);
                            }
                            return;
                        }
                        // Index 0 also rejects sending to the player's own nickname.
                        if (nicknameInput != null && selectedChannel == 0 && nicknameInput.equals(LocalPlayer.current.nickname)) {
                            showError(nicknameIsSelf);
                            return;
                        }
                        // Only a null message is rejected here; an empty one reaches the sanitizer
                        // check below.
                        String content = messageField.getString();
                        if (content == null) {
                            showError(contentEmpty);
                            if (size() != 3) {
                                delete(3);
                            }
                            return;
                        }
                        int channel = 0;
                        // The mapping compares label text; an unmatched label keeps channel 0.
                        String choice = channelChoice.getString(selectedChannel);
                        if (choice.equals(channelDescriptions[0])) {
                            channel = 0;
                        } else if (choice.equals(channelDescriptions[2])) {
                            channel = 1;
                        } else if (choice.equals(channelDescriptions[3])) {
                            channel = 2;
                        } else if (choice.equals(guildChannelDesc)) {
                            channel = 4;
                        } else if (choice.equals(teamChannelDesc)) {
                            channel = 3;
                        } else if (choice.equals(channelDescriptions[1])) {
                            channel = 10;
                        }
                        // sanitizeText strips newlines and codes; an empty result clears the field
                        // with an error.
                        String sanitized = sanitizeText(content);
                        if (sanitized.length() <= 0) {
                            showError("\u60a8\u8f93\u5165\u7684\u5185\u5bb9\u4e0d\u5408\u6cd5");
                            messageField.setString("");
                            return;
                        }
                        // The chosen channel becomes the default for the next chat form.
                        insertedItemCount = 0;
                        GameData.getInstance().chatChannel = (byte)channel;
                        // The sanitized text is sent with the untrimmed nickname, which may be
                        // ignored for channels other than 0.
                        Actions.getInstance().send(sanitized, (byte)channel, nicknameInput);
                        closeForm();
                        return;
                    }
                    // quick emoji commands insert at the caret, capped at 24 characters
                    draftText = messageField.getString();
                    // A caret beyond the text length makes substring throw, which the outer catch
                    // turns into a close.
                    String before = draftText.substring(0, caretPosition);
                    String after = draftText.substring(caretPosition);
                    // Each quick command inserts the odd-index text of its pair at the caret; a
                    // result over 24 characters is cut, so a 22-character draft plus a 4-character
                    // tag keeps the first 24.
                    if (tag1Command != null && command == tag1Command) {
                        String combined = before + ChatConfig.emojiTags[1] + after;
                        if (combined.length() > 24) {
                            combined = combined.substring(0, 24);
                        }
                        messageField.setString(combined);
                        return;
                    }
                    if (tag2Command != null && command == tag2Command) {
                        String combined = before + ChatConfig.emojiTags[3] + after;
                        if (combined.length() > 24) {
                            combined = combined.substring(0, 24);
                        }
                        messageField.setString(combined);
                        return;
                    }
                    if (tag3Command != null && command == tag3Command) {
                        String combined = before + ChatConfig.emojiTags[5] + after;
                        if (combined.length() > 24) {
                            combined = combined.substring(0, 24);
                        }
                        messageField.setString(combined);
                        return;
                    }
                    if (tag4Command != null && command == tag4Command) {
                        String combined = before + ChatConfig.emojiTags[7] + after;
                        if (combined.length() > 24) {
                            combined = combined.substring(0, 24);
                        }
                        messageField.setString(combined);
                        return;
                    }
                    if (tag5Command != null && command == tag5Command) {
                        String combined = before + ChatConfig.emojiTags[9] + after;
                        if (combined.length() > 24) {
                            combined = combined.substring(0, 24);
                        }
                        messageField.setString(combined);
                    }
                    return;
                }

                case 41: {
                    // Caret is recorded first so a later tag insertion uses it.
                    caretPosition = messageField.getCaretPosition();
                    // No return here, but the command matches none of the later checks, so the
                    // method ends after the dispatch.
                    if (command == insertItemCommand) {
                        draftText = messageField.getString();
                        GameData.getInstance().pickMode = 2;
                        insertedItemCount = 0;
                        ScreenManager.getInstance().show(InputManager.getInstance());
                        ScreenManager.getInstance().show((byte)3);
                        ClientSession.getInstance().dispatch((byte)10, "\u88c5\u3000\u3000\u5907");
                    }
                    // Back closes, losing the draft.
                    if (command == backCommand) {
                        closeForm();
                        return;
                    }
                    if (command == extraCommand) {
                        draftText = messageField.getString();
                        ScreenManager.getInstance().show(InputManager.getInstance());
                        ScreenManager.getInstance().show((byte)11);
                        EmojiPanel.getInstance().open();
                        return;
                    }
                    if (command == okCommand) {
                        // The message is trimmed before the empty check and sanitizing.
                        String content = messageField.getString().trim();
                        if (content.length() < 1) {
                            showError("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }
                        String sanitized = sanitizeText(content);
                        if (sanitized.length() <= 0) {
                            showError("\u8f93\u5165\u7684\u5185\u5bb9\u4e0d\u5408\u6cd5");
                            messageField.setString("");
                            return;
                        }
                        // Private messages always go to channel 0 with the stored recipient.
                        Actions.getInstance().send(sanitized, (byte)0, recipient);
                        closeForm();
                    }
                    return;
                }

                // World horn: back closes, emoji opens the panel, OK sends the trimmed text once
                // it is non-empty.
                case 44: {
                    caretPosition = messageField.getCaretPosition();
                    if (command == backCommand) {
                        closeForm();
                        return;
                    }
                    if (command == extraCommand) {
                        draftText = messageField.getString();
                        ScreenManager.getInstance().show(InputManager.getInstance());
                        ScreenManager.getInstance().show((byte)11);
                        EmojiPanel.getInstance().open();
                        return;
                    }
                    if (command == okCommand) {
                        // The byte cast is harmless here since the field holds at most 24
                        // characters.
                        if ((byte)messageField.getString().trim().length() < 1) {
                            showError("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }
                        Actions.getInstance().sendHorn(messageField.getString().trim());
                        closeForm();
                    }
                    return;
                }

                // Channel selection screen: both commands return to mode 40, and OK first stores
                // the chosen channel.
                case 45: {
                    selectedChannel = (byte)channelChoice.getSelectedIndex();
                    caretPosition = messageField.getCaretPosition();
                    if (command == backCommand) {
                        buildForm((byte)40);
                        return;
                    }
                    // Uses the same label-to-channel mapping as mode 40, then rebuilds mode 40 so
                    // its title and default selection reflect the change.
                    if (command == okCommand) {
                        int channel = 0;
                        String choice = channelChoice.getString(selectedChannel);
                        if (choice.equals(channelDescriptions[0])) {
                            channel = 0;
                        } else if (choice.equals(channelDescriptions[2])) {
                            channel = 1;
                        } else if (choice.equals(channelDescriptions[3])) {
                            channel = 2;
                        } else if (choice.equals(guildChannelDesc)) {
                            channel = 4;
                        } else if (choice.equals(teamChannelDesc)) {
                            channel = 3;
                        } else if (choice.equals(channelDescriptions[1])) {
                            channel = 10;
                        }
                        GameData.getInstance().chatChannel = (byte)channel;
                        buildForm((byte)40);
                    }
                    return;
                }
            }
        } catch (Exception ex) {
            // Any exception in a handler is printed and the form is closed, returning to the main
            // screen.
            ex.printStackTrace();
            closeForm();
        }
    }

    /**
     * Errors are shown as a ticker with a fixed prefix; commandAction clears it on the next
     * command.
     */
    private void showError(String message) {
        ticker = new Ticker("\u9519\u8bef\uff1a" + message);
        setTicker(ticker);
    }

    /**
     * Unlike closeForm, this keeps all fields, so the screen can be shown again with its text.
     */
    private void returnToMain() {
        ScreenManager.getInstance().show(InputManager.getInstance());
    }

    /**
     * Returns to the main screen and drops the fields and the shared instance.
     */
    private void closeForm() {
        ScreenManager.getInstance().show(InputManager.getInstance());
        resetFields();
    }

    /**
     * Clears the listed fields and the static instance; other fields such as secondaryField and
     * the tag commands stay on this object, which getInstance no longer returns.
     */
    public void resetFields() {
        okCommand = null;
        extraCommand = null;
        backCommand = null;
        primaryField = null;
        messageField = null;
        channelChoice = null;
        instance = null;
        spareCommand = null;
    }

    // Removes line breaks and "#S" codes and rewrites "#F26" as "#F25".
    private String sanitizeText(String input) {
        // Each of the three loops works on the first match only: after the first removal, a loop
        // goes on only while the text has more than one character.
        int pass = 0;
        // Removes newline characters one at a time, joining the parts around each.
        while (pass < input.length()) {
            int newLine = input.indexOf("\n");
            if (newLine == -1) {
                break;
            }
            String part1 = input.substring(0, newLine);
            String part2 = input.substring(newLine + 1);
            input = part1 + part2;
            pass = 1;
        }

        pass = 0;
        // Removes each "#S" pair of characters.
        while (pass < input.length()) {
            int specialTag = input.indexOf("#S");
            if (specialTag == -1) {
                break;
            }
            String part1 = input.substring(0, specialTag);
            String part2 = input.substring(specialTag + 2);
            input = part1 + part2;
            pass = 1;
        }

        pass = 0;
        // Rewrites each "#F26" by keeping "#F2", inserting "5" and keeping what follows the "6";
        // "a#F26b" becomes "a#F25b".
        while (pass < input.length()) {
            int tagIndex = input.indexOf("#F26");
            if (tagIndex == -1) {
                break;
            }
            String part1 = input.substring(0, tagIndex + 3);
            String part2 = input.substring(tagIndex + 3, tagIndex + 4);
            input = part1 + "5" + input.substring(tagIndex + 4);
            pass = 1;
        }

        return input;
    }

    public void setMessageText(String text) {
        messageField.setString(text);
        showForm();
    }

    // Collects the bracketed "[...]" tokens of the text.
    private Vector splitTags(String input) {
        // Returns each "[...]" token in order; "hi[w3]x[z1]" gives "[w3]" and "[z1]".
        String remaining = input;
        Vector tags = new Vector();
        int index = 1;
        // index is reset after each token, so the loop runs while text remains and stops when no
        // "[" is found.
        while (index <= remaining.length()) {
            int markerIndex = remaining.indexOf("[");
            // Length from the first "[" to the first "]" inclusive; a "]" before the "[" gives a
            // length of zero or less.
            int markerLength = remaining.indexOf("]") - markerIndex + 1;
            if (markerIndex != -1) {
                // Stops at a "]" before "[" or a missing "]", returning the tokens found so far.
                if (markerLength <= 0 || markerIndex + markerLength > remaining.length()) {
                    return tags;
                }
                String token = remaining.substring(markerIndex, markerIndex + markerLength);
                if (!token.equals("")) {
                    tags.addElement(token);
                }
                remaining = remaining.substring(markerIndex + markerLength);
                index = 0;
            }
            index++;
        }
        return tags;
    }

    /**
     * Inserts an item tag "[w" or "[z" followed by the slot and "]" at the saved caret, unless the
     * draft already holds too many bracketed tags.
     */
    public void insertItemTag(byte itemType, byte itemSlot) {
        try {
            Object inserted = null;

            // Adds the tags found in the draft to insertedItemCount without resetting it first;
            // the chat insert commands reset it before opening the picker.
            if (draftText != null && !draftText.equals("")) {
                Vector tags = splitTags(draftText);
                int index = 0;
                while (index < tags.size()) {
                    String tag = (String)tags.elementAt(index);
                    if (tag.indexOf("[") != -1 && tag.endsWith("]")) {
                        insertedItemCount++;
                    }
                    index++;
                }
            }

            // More than 2 tags, so 3 or more, blocks the insert with a message.
            if (insertedItemCount > 2) {
                InputManager.getInstance().showMessage("\u8fbe\u5230\u63d2\u5165\u7269\u54c1\u6700\u5927\u4e0a\u9650");
                return;
            }

            StringBuffer buffer = new StringBuffer();
            buffer.append("[");
            // Type 0 gives a "w" tag, any other type "z"; slot 7 of type 0 gives "[w7]".
            if (itemType == 0) {
                buffer.append("w");
            } else {
                buffer.append("z");
            }
            buffer.append(itemSlot);
            buffer.append("]");

            if (draftText != null) {
                String before = draftText.substring(0, caretPosition);
                String after = draftText.substring(caretPosition);
                // The caret moves past the new tag: draft "abc" with caret 1 becomes "a[w7]bc"
                // with caret 5.
                caretPosition = (before + buffer.toString()).length();
                draftText = before + buffer.toString() + after;
                messageField.setString(draftText);
                insertedItemCount = 0;
                // The pulse flag is set and cleared, then the session is told to refresh.
                InputManager.getInstance().pulse = 1;
                InputManager.getInstance().pulse = 0;
                ClientSession.getInstance().refresh();
            } else {
                // Without a saved draft the field holds only the new tag.
                messageField.setString(buffer.toString());
                insertedItemCount = 0;
                InputManager.getInstance().pulse = 1;
                InputManager.getInstance().pulse = 0;
                ClientSession.getInstance().refresh();
            }
        } catch (Exception ex) {
            // Any exception, such as a caret beyond the text or a too-long field, is reported by a
            // fixed message.
            InputManager.getInstance().showMessage("\u8f93\u5165\u6846\u5df2\u6ee1\uff01");
        }
    }

    /**
     * Inserts an emoji tag at the caret, with the same count limit as item tags.
     */
    public void insertEmojiTag(byte emojiId, byte variant) {
        try {
            Object inserted = null;
            // Resets the count first, unlike insertItemTag, so only tags in the current draft are
            // counted.
            insertedItemCount = 0;

            if (draftText != null && !draftText.equals("")) {
                Vector tags = splitTags(draftText);
                int index = 0;
                while (index < tags.size()) {
                    String tag = (String)tags.elementAt(index);
                    if (tag.indexOf("[") != -1 && tag.endsWith("]")) {
                        insertedItemCount++;
                    }
                    index++;
                }
            }

            if (insertedItemCount > 2) {
                InputManager.getInstance().showMessage("\u8fbe\u5230\u63d2\u5165\u7269\u54c1\u6700\u5927\u4e0a\u9650");
                return;
            }

            StringBuffer buffer = new StringBuffer();
            buffer.append("[");
            // Ids 0x24 to 0x27 map to letters y, c, r and t; id 0x25 with variant 3 gives "[c3]".
            // Other ids add no letter, giving "[3]".
            switch (emojiId) {
                case 0x24:
                    buffer.append("y");
                    break;
                case 0x25:
                    buffer.append("c");
                    break;
                case 0x26:
                    buffer.append("r");
                    break;
                case 0x27:
                    buffer.append("t");
                    break;
            }
            buffer.append(variant);
            buffer.append("]");

            // Same caret splice as insertItemTag, plus a success message.
            if (draftText != null) {
                String before = draftText.substring(0, caretPosition);
                String after = draftText.substring(caretPosition);
                caretPosition = (before + buffer.toString()).length();
                draftText = before + buffer.toString() + after;
                messageField.setString(draftText);
                insertedItemCount = 0;
                InputManager.getInstance().showMessage("\u63d2\u5165\u6210\u529f\uff01");
                InputManager.getInstance().pulse = 1;
                InputManager.getInstance().pulse = 0;
                ClientSession.getInstance().refresh();
            } else {
                messageField.setString(buffer.toString());
                insertedItemCount = 0;
                InputManager.getInstance().showMessage("\u63d2\u5165\u6210\u529f\uff01");
                InputManager.getInstance().pulse = 1;
                InputManager.getInstance().pulse = 0;
                ClientSession.getInstance().refresh();
            }
        } catch (Exception ex) {
            InputManager.getInstance().showMessage("\u8f93\u5165\u6846\u5df2\u6ee1\uff01");
        }
    }

    /**
     * Empty hook called from the static initializer.
     */
    public static void cinitclone() {
    }

    /**
     * Drops the shared instance without touching the form itself.
     */
    public static void clears() {
        instance = null;
    }

    static {
        // When the class loads, it registers itself with Static.regClass using 0x26, then runs the
        // empty hook.
        Static.regClass(0x26);
        cinitclone();
    }
}
