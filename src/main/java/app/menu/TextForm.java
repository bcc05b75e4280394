/*
 * Builds and runs one reusable MIDP form for the game's many text-entry screens, including chat,
 * world broadcast, mail with attachments, forum posts, the login and account screens, name
 * prompts, GM help, card recharge, shop naming and screenshot upload. An opener method stores its
 * inputs in fields such as initialText, subject, mode, loginMode or inputType, then calls showForm
 * with a type code. showForm records that code in formType, empties the form, navigates to it and
 * appends the fields and commands for that type. When a command fires, commandAction branches on
 * the same formType to validate the fields and hand the values to Actions, SocialScreen,
 * LoginState or PendingAction. closeForm then returns to the canvas and drops the singleton. The
 * item and emoji pickers leave the form open; insertItem and insertSymbol later splice tags into
 * the saved draft at the caret position that commandAction captured.
 */
package app.menu;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import javax.microedition.lcdui.Form;

/**
 * One Form object serves every screen type and is its own CommandListener. Layout and handling
 * therefore both depend on formType. The fields of whichever layout was built last stay on the
 * object until reset() clears some of them.
 */
public class TextForm extends Form implements CommandListener {

    /**
     * Holds the shared form that getInstance creates on demand. reset() and clears() set it back
     * to null, so the next getInstance call builds a fresh TextForm whose fields all start at
     * their defaults.
     */
    public static TextForm instance;

    static {
        // Runs once, when the class is loaded. It registers the class with Static under the id 38
        // and then calls cinitclone, whose body here is empty.
        Static.regClass(38);
        cinitclone();
    }

    /**
     * Creates the form lazily on first use and whenever reset() or clears() has dropped the
     * previous one. There is no locking, so this is meant to be called from the UI thread only.
     */
    public static TextForm getInstance() {
        if (instance == null)
            instance = new TextForm();
        return instance;
    }

    public TextForm() {
        // The form starts with no title. Each showForm branch sets its own title, except where
        // noted.
        super(null);
    }

    private final String nicknamePrompt = "\u8f93\u5165\u6635\u79f0";


    /**
     * Brings the form back on screen through MessageBox without rebuilding it, so typed text and
     * fields are kept. setContent uses this after writing into contentField.
     */
    public void show() {
        MessageBox.getInstance().navigate(this);
    }


    private final String mailTitle = "\u5199\u90ae\u4ef6";
    private final String postTitle = "\u53d1\u5e16";
    private final String replyTitle = "\u56de\u590d";

    /**
     * The recipient and subject are stored first because showForm(-37) reads initialText and
     * subject while it builds the recipient and title fields. The mode field is left as it was,
     * since the -37 layout does not read it.
     */
    public void openMail(String recipient, String subject) {
        initialText = recipient;
        this.subject = subject;
        showForm((byte) -37);
    }

    private byte mode;

    /**
     * Mode 0 makes the -44 layout a new post: the title field is editable and is shown, and submit
     * sends "0" in place of a recipient.
     */
    public void openPost() {
        mode = 0;
        showForm((byte) -44);
    }

    private String recipient;

    /**
     * Mode 1 makes the -44 layout a reply. The title field is uneditable and is left off the form,
     * and recipient becomes the first argument of sendPost on submit. The content argument is kept
     * in initialText.
     */
    public void openReply(String recipient, String content, String subject) {
        mode = 1;
        this.recipient = recipient;
        initialText = content;
        this.subject = subject;
        showForm((byte) -44);
    }

    /**
     * Shares a post (mode -86) as a new post: its title becomes the subject, and the body holds the
     * link followed by as much of the content as the 500-character field takes.
     */
    public void share(String title, String content, String link) {
        mode = 0;
        subject = title;
        showForm((byte) -44);
        // Must run after showForm, because showForm creates the 500-character contentField that is
        // measured and written here. Example: a 10-character link and 495 characters of content
        // give a 506-character body, so only the first 500 are kept and the last 6 content
        // characters are dropped.
        String body = link + " " + content;
        contentField.setString(body.length() > contentField.getMaxSize() ? body.substring(0, contentField.getMaxSize()) : body);
    }

    /**
     * chatHeader is the prefix of the chat titles. The type 40 title uses chatChannelNames indexed
     * by PendingAction.chatChannel, so channel values 0 to 5 index the array directly and channel
     * 10 is mapped to entry 5 in showForm.
     */
    private final String chatHeader = "\u53d1\u8d77\u804a\u5929-";
    private String[] chatChannelNames = {"\u79c1\u804a", "\u4e16\u754c", "\u533a\u57df", "\u961f\u4f0d", "\u5e2e\u6d3e", "\u79cd\u65cf"};

    /**
     * For type 41, initialText is both the title suffix and the recipient passed to sendChat on
     * submit.
     */
    public void openChat(String recipient) {
        initialText = recipient;
        showForm((byte) 41);
    }

    /**
     * initialText fills the name field that the -100 layout creates. Its length limits come from
     * PendingAction.
     */
    public void openNameInput(String defaultName) {
        initialText = defaultName;
        showForm((byte) -100);
    }

    /**
     * showForm runs before initialText is set, so the -71 layout does not show this value. It is
     * read only on submit, when it is passed to sendGmReply along with the reply text.
     */
    public void openGmReply(String type) {
        showForm((byte) -71);
        initialText = type;
    }

    /**
     * Labels and command captions shared by the layouts in showForm. Some branches repeat the same
     * text as literals instead of using these fields.
     */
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
    private final String addMoneyLabel = "\u6dfb\u52a0\u94b1\u7269";
    private final String backLabel = "\u8fd4\u56de";
    private final String insertEmojiLabel = "\u63d2\u5165\u8868\u60c5";

    /**
     * In the -100 hint these three are joined around the two limits: pleaseEnter + minNameLength +
     * toLabel + maxNameLength + charsSuffix. inputAtLeast + minNameLength + charsSuffix forms the
     * length error.
     */
    private final String pleaseEnter = "\u8bf7\u8f93\u5165";
    private final String toLabel = "\u81f3";
    private final String charsSuffix = "\u4e2a\u4ee5\u5185\u5b57\u7b26";
    /**
     * These are the first four entries of the type 40 channel list, in this order. commandAction
     * maps a selection back to a channel code by comparing its text: entry 0 gives code 0, entry 1
     * gives 10, entry 2 gives 1 and entry 3 gives 2.
     */
    private final String[] channelDescriptions = {
            "\u79c1\u804a-\u4ec5\u79c1\u804a\u53cc\u65b9\u80fd\u770b\u5230",
            "\u79cd\u65cf-\u540c\u4e00\u79cd\u65cf\u7684\u4eba\u90fd\u80fd\u770b\u5230",
            "\u4e16\u754c-\u6240\u6709\u4eba\u90fd\u80fd\u770b\u5230",
            "\u533a\u57df-\u540c\u4e00\u5730\u56fe\u533a\u57df\u90fd\u80fd\u770b\u5230"
    };
    /**
     * Added to the channel list only when the account has a guild name (guildHint) or a nonzero
     * teamId (teamHint). commandAction recognises them by the same text, written out as literals,
     * and maps them to codes 4 and 3.
     */
    private final String guildHint = "\u5e2e\u6d3e-\u540c\u4e00\u5e2e\u6d3e\u7684\u4eba\u90fd\u80fd\u770b\u5230";
    private final String teamHint = "\u961f\u4f0d-\u5c0f\u961f\u4e2d\u7684\u961f\u53cb\u90fd\u80fd\u770b\u5230";

    /**
     * Messages passed to showError, which adds its own prefix and shows the result in a ticker.
     */
    private final String nameTooShort = "\u6635\u79f0\u5e94\u5927\u4e8e2\u4e2a\u5b57\u7b26";
    private final String nameIsSelf = "\u6635\u79f0\u4e0d\u80fd\u4e3a\u81ea\u5df1";
    private final String nameEmpty = "\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a";
    private final String contentEmpty = "\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a";
    private final String subjectEmpty = "\u4e3b\u9898\u4e0d\u80fd\u4e3a\u7a7a";
    private final String inputAtLeast = "\u8f93\u5165\u81f3\u5c11";

    private final String serialLabel = "\u5e8f\u5217\u53f7";
    private final String passwordLabel = "\u5bc6\u7801";

    private final String roleNameLabel = "\u5bf9\u65b9\u89d2\u8272\u540d";
    private final String rechargeLabel = "\u4e3a\u5176\u4ed6\u4eba\u5145\u503c(\u672c\u670d)";
    /**
     * Written only by showForm. It picks both the layout built there and the branch taken in
     * commandAction, so an opener must go through showForm for its commands to be handled.
     */
    public byte formType;

    /**
     * Command objects are compared by identity in commandAction, which is why each build creates
     * new ones and clearForm removes the old ones first. Any of them may be null if the current
     * layout never created it.
     */
    private Command primaryCommand;
    private Command extraCommand;
    private Command spareCommand;
    private Command backCommand;
    private Command addItemCommand;
    /**
     * At most five emoji commands exist, one for each of the first five code pairs in
     * ChatEmojiData.emojiCodes. They are created only by the type 40 layout.
     */
    private Command emoji1Command;
    private Command emoji2Command;
    private Command emoji3Command;
    private Command emoji4Command;
    private Command emoji5Command;
    private TextField firstField;
    private TextField secondField;
    private Ticker errorTicker;
    /**
     * Public because share, setContent, insertItem and insertSymbol write to it directly. It is
     * null until a layout that has a content field is built, and again after reset().
     */
    public TextField contentField;
    private TextField attachmentField;
    private TextField serialField;
    private TextField cardPasswordField;
    private ChoiceGroup channelChoice;
    /**
     * The text saved before leaving for the item or emoji picker. Layouts 40, 41 and 44 start
     * their content field from it, and insertItem and insertSymbol splice tags into it.
     */
    public String draftContent;
    /**
     * Its meaning depends on the opener: a mail or chat recipient, a default name, a reply body or
     * the GM reply type. In type 40 it is overwritten on each command with the name field's text.
     */
    private String initialText;
    public String subject;
    private String pendingTitle;
    /**
     * The exclusive channel group's selected index, captured on every type 40 or 45 command before
     * the selected entry's text is read.
     */
    private byte channelIndex = 1;
    /**
     * The caret offset captured from contentField on each command. Emoji and tag insertion split
     * the draft at this offset, and insertion moves it to just past the new tag.
     */
    public int caretPos;
    /**
     * Matches the 24-character size of the chat content fields. The emoji handler truncates to the
     * literal 24 as well.
     */
    public final byte maxChars = 24;
    public byte displayMode;
    public byte extraMode;
    private String recipientName;
    private String titleText;
    private String contentText;
    private String extraText;
    private TextField[] itemFields;
    private byte loginMode;
    /**
     * Bounds for account text. The login checks in commandAction use the literals 6 and 11, and
     * the account fields are built with a maximum size of 11.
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
     * Chooses the variant of the type 23 upload form: 0 asks for title and content, 1 asks for an
     * account and password, 2 asks for title and content and uploads with no account.
     */
    private byte inputType;
    /**
     * Counts bracket tags found in the draft when an item or symbol is inserted. Insertion is
     * allowed only while the count stays at 2 or less. It is reset to 0 when the item picker opens
     * and after a successful insert.
     */
    private byte insertCount;

    /**
     * LoginState is reset before the form is built, so the type 22 branch reads the state after
     * that reset. loginMode picks which account fields appear and which submit path runs.
     */
    public void openLogin(String title, byte mode) {
        LoginState.getInstance().reset();
        subject = title;
        loginMode = mode;
        showForm((byte) 22);
    }

    /**
     * The title becomes the form title. The mode is kept in inputType for both the layout and the
     * submit handler.
     */
    public void openInput(String title, byte mode) {
        subject = title;
        inputType = mode;
        showForm((byte) 23);
    }

    /**
     * Steps run in a fixed order: formType is recorded, the previous items and commands are
     * removed, the form is shown, the fields and commands for the type are appended, and the form
     * registers itself as the listener. A type with no case still shows an empty form and still
     * registers the listener.
     */
    public void showForm(byte type) {
        formType = type;
        clearForm();

        MessageBox.getInstance().navigate(this);
        switch (type) {
            // Private chat. The content field holds 24 characters and starts from draftContent,
            // and the title joins chatHeader with the recipient in initialText. The back command
            // is an OK-type command with priority 10, which places it after the other options.
            case 41:
                contentField = new TextField(contentLabel, draftContent, 24, TextField.ANY);
                primaryCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.OK, 10);
                addItemCommand = new Command(insertItemLabel, Command.OK, 2);
                extraCommand = new Command(insertEmojiLabel, Command.OK, 1);
                setTitle(chatHeader + initialText);
                append(contentField);
                addCommand(primaryCommand);
                addCommand(backCommand);
                addCommand(extraCommand);
                addCommand(addItemCommand);
                break;

            // World broadcast: a single text field starting from draftContent, followed by a fixed
            // notice. Submit passes the trimmed text to sendWorldMessage.
            case 44:
                setTitle("\u4e16\u754c\u53f7\u89d2");
                contentField = new TextField("", draftContent, 24, TextField.ANY);
                append(contentField);
                append("\u9891\u9053\uff1a\u4e16\u754c\n\u672c\u6d88\u606f\u5c06\u5728\u4e16\u754c\u9891\u9053\u4e2d\u6bcf\u9694\u4e94\u79d2\u53d1\u9001\u4e00\u6b21\uff0c\u5171\u53d1\u9001\u4e09\u6b21\u3002");
                primaryCommand = new Command("\u53d1\u9001", Command.OK, 0);
                backCommand = new Command("\u8fd4\u56de", Command.BACK, 2);
                addCommand(primaryCommand);
                addCommand(backCommand);
                extraCommand = new Command("\u63d2\u5165\u8868\u60c5", Command.OK, 1);
                addCommand(extraCommand);
                break;

            // Builds one field per entry in PendingAction.fieldLimits. Field i is labelled with
            // fieldValues[i] and limited to fieldLimits[i] characters, so fieldValues must have at
            // least as many entries. When there are no limits, only the prompt text and the
            // commands appear.
            case 21:
                setTitle(PendingAction.getInstance().sceneTitle);
                if (PendingAction.getInstance().fieldLimits != null && PendingAction.getInstance().fieldLimits.length > 0) {
                    int count = PendingAction.getInstance().fieldLimits.length;
                    itemFields = new TextField[count];
                    for (int i = 0; i < count; i++) {
                        itemFields[i] = new TextField(PendingAction.getInstance().fieldValues[i], "", PendingAction.getInstance().fieldLimits[i], TextField.ANY);
                        append(itemFields[i]);
                    }
                }
                primaryCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                append("\u8bf7\u8f93\u5165\u6587\u672c....");
                addCommand(backCommand);
                addCommand(primaryCommand);
                break;
            // Empty nickname field of up to 6 characters. Submit dispatches on SocialScreen's mode
            // instead of storing the name.
            case 20:
                firstField = new TextField(nicknameLabel, "", 6, TextField.ANY);
                primaryCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                setTitle(nicknamePrompt);
                append(firstField);
                append("\u8bf7\u8f93\u51652-6\u4e2a\u5b57\u7b26\u4f5c\u4e3a\u60a8\u7684\u4eba\u7269\u6635\u79f0,\u53ea\u80fd\u7531\u6c49\u5b57,\u82f1\u8bed\u548c\u6570\u5b57\u7ec4\u6210.");
                addCommand(backCommand);
                addCommand(primaryCommand);
                break;

            // Same as type 20 but prefilled from LoginState.nickname. Submit stores the nickname
            // and enters the game.
            case 19:
                firstField = new TextField(nicknameLabel, LoginState.getInstance().nickname, 6, TextField.ANY);
                primaryCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                setTitle(nicknamePrompt);
                append(firstField);
                append("\u8bf7\u8f93\u51652-6\u4e2a\u5b57\u7b26\u4f5c\u4e3a\u60a8\u7684\u4eba\u7269\u6635\u79f0,\u53ea\u80fd\u7531\u6c49\u5b57,\u82f1\u8bed\u548c\u6570\u5b57\u7ec4\u6210.");
                addCommand(backCommand);
                addCommand(primaryCommand);
                break;

            // Asks for another player's role name, prefilled from PendingAction.otherRoleName.
            // Submit then opens SocialScreen's -24 screen.
            case -23:
                setTitle(rechargeLabel);
                firstField = new TextField(roleNameLabel, PendingAction.getInstance().otherRoleName, 6, TextField.ANY);
                primaryCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                append(firstField);
                addCommand(backCommand);
                addCommand(primaryCommand);
                break;

            // Two 24-character fields for a card serial and its password, prefilled from
            // PendingAction. Both must be non-empty on submit.
            case -19:
                setTitle(nicknamePrompt);
                serialField = new TextField(serialLabel, PendingAction.getInstance().serialNumber, 24, TextField.ANY);
                cardPasswordField = new TextField(passwordLabel, PendingAction.getInstance().cardPassword, 24, TextField.ANY);
                primaryCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                append(serialField);
                append(cardPasswordField);
                addCommand(backCommand);
                addCommand(primaryCommand);
                break;

            // Chat on a choosable channel. It has content, nickname and channel fields, plus item,
            // emoji and up to five direct emoji commands.
            case 40:
                firstField = new TextField(nicknameLabel, initialText, 6, TextField.ANY);
                contentField = new TextField(contentLabel, draftContent, 24, TextField.ANY);
                primaryCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 10);
                // Counts the optional channel entries: one if the guild name is non-empty, one if
                // teamId is nonzero. This gives a list of 4, 5 or 6 entries.
                byte extraOptions = 0;
                if (!(Account.current.guildName.equals(""))) {
                    extraOptions++;
                }
                if (Account.current.teamId != 0) {
                    extraOptions++;
                }
                // Example: with both a guild and a team, the list is the four descriptions, then
                // guildHint at index 4 and teamHint at index 5. With a team only, teamHint sits at
                // index 4. With a guild only, guildHint sits at index 4.
                String[] channels = new String[channelDescriptions.length + extraOptions];
                for (byte i = 0; i < channelDescriptions.length; i++) {
                    channels[i] = channelDescriptions[i];
                }
                byte noteIndex = 0;
                if (!(Account.current.guildName.equals(""))) {
                    channels[channelDescriptions.length + noteIndex] = guildHint;
                    noteIndex++;
                }
                if (Account.current.teamId != 0) {
                    channels[channelDescriptions.length + noteIndex] = teamHint;
                    noteIndex++;
                }
                // Choice type 1 is EXCLUSIVE, so exactly one channel is selected and
                // getSelectedIndex returns it.
                channelChoice = new ChoiceGroup(channelLabel, 1, channels, null);
                // Chat target 5 selects the team entry when there is one: with no team, index 1.
                // With a team but no guild, teamHint is at index 4. With both, teamHint is at
                // index 5. The other indices are chosen with the same layout in mind.
                if (PendingAction.getInstance().chatTarget == 5) {
                    if (Account.current.teamId == 0) {
                        channelChoice.setSelectedIndex(1, true);
                    } else if (Account.current.guildName.length() <= 0) {
                        channelChoice.setSelectedIndex(4, true);
                    } else {
                        channelChoice.setSelectedIndex(5, true);
                    }
                } else if (PendingAction.getInstance().chatTarget == 4 && Account.current.guildName.length() > 0) {
                    channelChoice.setSelectedIndex(4, true);
                } else {
                    // Maps the last used channel code back to a list index, the reverse of the
                    // text mapping in commandAction: 0 to 0, 1 to 2, 2 to 3, 10 to 1. Codes 3 and
                    // 4 go to the team and guild entries when those exist, and to entry 1 when
                    // they do not. Any other code keeps the group's default selection.
                    switch (PendingAction.getInstance().chatChannel) {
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
                            if (Account.current.teamId == 0) {
                                channelChoice.setSelectedIndex(1, true);
                            } else if (Account.current.guildName.length() <= 0) {
                                channelChoice.setSelectedIndex(4, true);
                            } else {
                                channelChoice.setSelectedIndex(5, true);
                            }
                            break;
                        case 4:
                            if (Account.current.guildName.length() <= 0) {
                                channelChoice.setSelectedIndex(1, true);
                            } else {
                                channelChoice.setSelectedIndex(4, true);
                            }
                            break;
                        case 10:
                            channelChoice.setSelectedIndex(1, true);
                            break;
                    }
                }
                // Code 10 has no slot of its own in chatChannelNames, so it uses entry 5. Any
                // other code is used as the index directly and must be between 0 and 5.
                if (PendingAction.getInstance().chatChannel == 10) {
                    setTitle(chatHeader + chatChannelNames[5]);
                } else {
                    setTitle(chatHeader + chatChannelNames[PendingAction.getInstance().chatChannel]);
                }
                append(contentField);
                append(firstField);
                append(channelChoice);
                addItemCommand = new Command(insertItemLabel, Command.OK, 2);
                addCommand(addItemCommand);
                addCommand(backCommand);
                addCommand(primaryCommand);
                extraCommand = new Command(insertEmojiLabel, Command.OK, 1);
                addCommand(extraCommand);
                // emojiCodes holds pairs: the even element is the label shown in brackets, and the
                // odd element is the text inserted. Example: 6 elements make 3 pairs and create
                // emoji1 to emoji3 with priorities 3 to 5. Pairs beyond the fifth get no command.
                if (ChatEmojiData.emojiCodes != null) {
                    for (byte i = 0; i < ChatEmojiData.emojiCodes.length / 2; i++) {
                        switch (i) {
                            case 0:
                                emoji1Command = new Command("[" + ChatEmojiData.emojiCodes[i * 2] + "]", Command.OK, 3);
                                addCommand(emoji1Command);
                                break;
                            case 1:
                                emoji2Command = new Command("[" + ChatEmojiData.emojiCodes[i * 2] + "]", Command.OK, 4);
                                addCommand(emoji2Command);
                                break;
                            case 2:
                                emoji3Command = new Command("[" + ChatEmojiData.emojiCodes[i * 2] + "]", Command.OK, 5);
                                addCommand(emoji3Command);
                                break;
                            case 3:
                                emoji4Command = new Command("[" + ChatEmojiData.emojiCodes[i * 2] + "]", Command.OK, 6);
                                addCommand(emoji4Command);
                                break;
                            case 4:
                                emoji5Command = new Command("[" + ChatEmojiData.emojiCodes[i * 2] + "]", Command.OK, 7);
                                addCommand(emoji5Command);
                                break;
                        }
                    }
                }
                break;

            // Choice type 4 is POPUP. The selected bug category index plus one is sent with the
            // 75-character text on submit.
            case -70:
                channelChoice = new ChoiceGroup("\u95ee\u9898\u76f8\u5173", 4, GameConfig.bugTypeNames, null);
                contentField = new TextField("", "", 75, TextField.ANY);
                primaryCommand = new Command(sendLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                setTitle("GM\u6c42\u52a9");
                append(channelChoice);
                append(contentField);
                addCommand(primaryCommand);
                addCommand(backCommand);
                break;
            // The layout depends on whether sceneTitle contains a particular substring. The break
            // inside the first branch skips the check below, so only the general name prompt can
            // gain the extra list command.
            case -100:
                if (PendingAction.getInstance().sceneTitle.indexOf("\u5e2e\u6d3e\u540d\u79f0") != -1) {
                    firstField = new TextField("\u8bf7\u8f93\u5165\u5e2e\u6d3e\u540d\u79f0", initialText, PendingAction.getInstance().maxNameLength, TextField.ANY);
                    primaryCommand = new Command("\u786e\u5b9a", Command.OK, 0);
                    backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
                    setTitle("\u65b0\u5efa\u5e2e\u6d3e");
                    append(firstField);
                    append("\u5e2e\u6d3e\u540d\u5b57\u6700\u591a" + PendingAction.getInstance().maxNameLength + "\u4e2a\u5b57\u7b26\uff0c\u521b\u5efa\u5e2e\u4f1a\u9700\u898130\u4e07\u91d1\u5e01\u548c\u5e2e\u6d3e\u9053\u5177\uff0c\u4f60\u662f\u5426\u786e\u5b9a\u8981\u5efa\u7acb\u5e2e\u4f1a\uff1f");
                    addCommand(backCommand);
                    addCommand(primaryCommand);
                    break;
                } else {
                    firstField = new TextField("", initialText, PendingAction.getInstance().maxNameLength, TextField.ANY);
                    primaryCommand = new Command("\u786e\u5b9a", Command.OK, 0);
                    backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
                    setTitle(PendingAction.getInstance().sceneTitle);
                    append(firstField);
                    // The hint shows both limits, for example min 2 and max 6 give pleaseEnter +
                    // "2" + toLabel + "6" + charsSuffix. commandAction enforces the same two
                    // bounds.
                    append(pleaseEnter + PendingAction.getInstance().minNameLength + toLabel
                            + PendingAction.getInstance().maxNameLength + charsSuffix);
                    addCommand(backCommand);
                    addCommand(primaryCommand);
                }
                if (PendingAction.getInstance().sceneTitle.indexOf("\u73a9\u5bb6") != -1 || PendingAction.getInstance().sceneTitle.indexOf("\u6635\u79f0") != -1) {
                    extraCommand = new Command("\u4eb2\u53cb\u540d\u5355", Command.OK, 1);
                    addCommand(extraCommand);
                }
                break;
            case -101:
                // Prefilled with SocialScreen's current shop name. Submit writes the trimmed text
                // back there.
                firstField = new TextField("\u5e97\u540d\uff1a", SocialScreen.getInstance().shopName, 6, TextField.ANY);
                primaryCommand = new Command("\u786e\u5b9a", Command.OK, 0);
                backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
                setTitle("\u8bf7\u8f93\u5165\u5e97\u540d");

                append(firstField);
                append("\u5e97\u540d\u5c06\u663e\u793a\u5728\u4f60\u7684\u5934\u90e8\u4e0a\u65b9");
                addCommand(backCommand);
                addCommand(primaryCommand);
                break;
            // Attachment summary: with a character map, the entry for selfInfo's id gives the name
            // followed by the gold count, where 0 counts as 1. Otherwise a nonzero gold amount is
            // shown alone. If neither applies, extraText keeps its previous value, which type 23
            // also writes.
            case -102: {
                if (PendingAction.getInstance().characterMap != null) {
                    CharacterInfo info = (CharacterInfo) PendingAction.getInstance().characterMap.get(new Integer(PendingAction.getInstance().selfInfo.getId()));
                    extraText = info.name + (PendingAction.getInstance().gold == 0 ?
                            1 :
                            PendingAction.getInstance().gold) + "\u4ef6";
                } else if (PendingAction.getInstance().gold != 0) {
                    extraText = PendingAction.getInstance().gold + "\u91d1";
                }

                // Existing fields are reused rather than rebuilt, so text typed before the item
                // panel was opened survives. reset() clears firstField and contentField but not
                // secondField, so a secondField left by an earlier layout is reused with its own
                // label and text.
                if (firstField == null) {
                    firstField = new TextField(recipientLabel, recipientName, 6, TextField.ANY);
                }
                if (secondField == null) {
                    secondField = new TextField(titleLabel, titleText, 6, TextField.ANY);
                }
                if (contentField == null) {
                    contentField = new TextField(contentLabel, contentText, 75, TextField.ANY);
                }
                // The text shown is the attachment summary built above, where gold 0 is shown as a
                // count of 1.
                attachmentField = new TextField(attachmentLabel, extraText, 75, TextField.SENSITIVE);
                primaryCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                // Shares priority 0 with the primary command and uses the add-money caption.
                // Pressing it sets inputState 1 and opens the item panel without resetting the
                // form.
                addItemCommand = new Command(addMoneyLabel, Command.OK, 0);

                setTitle(PendingAction.getInstance().sceneTitle);
                if (PendingAction.getInstance().sceneTitle.indexOf("\u73a9\u5bb6") != -1 || PendingAction.getInstance().sceneTitle
                        .indexOf("\u6635\u79f0") != -1) {
                    extraCommand = new Command("\u4eb2\u53cb\u540d\u5355", Command.OK, 1);
                }

                append(firstField);
                append(secondField);
                append(contentField);
                append(attachmentField);
                addCommand(primaryCommand);
                addCommand(addItemCommand);
                addCommand(backCommand);
                break;
            }
            // Forum post or reply depending on mode. In reply mode the uneditable title field is
            // still created, because submit reads its text, but it is not appended to the form.
            case -44:
                if (mode == 0) {
                    secondField = new TextField(
                            "\u6807\u9898(2~20\u5b57)", subject, 50, TextField.ANY);
                } else if (mode == 1) {
                    // A reply keeps the subject it was opened with. New posts get an editable field
                    // of up to 50 characters.
                    secondField = new TextField(
                            "\u6807\u9898(2~20\u5b57)", subject, 50, TextField.UNEDITABLE);
                }
                contentField = new TextField("\u5185\u5bb9(500\u5b57\u5185)", "", 500, TextField.ANY);
                // These copies are taken right after the fields are built, so they hold the
                // initial subject and an empty content, not what the user types later. Submit
                // reads the fields themselves.
                titleText = (secondField.getString() == null) ?
                        "" : secondField.getString().trim();

                contentText = (contentField.getString() == null) ?
                        "" : contentField.getString().trim();

                primaryCommand = new Command("\u63d0\u4ea4", Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                if (mode == 1) {
                    setTitle(replyTitle);
                } else if (mode == 0) {
                    setTitle(postTitle);
                    append(secondField);
                }
                append(contentField);
                addCommand(primaryCommand);
                addCommand(backCommand);


                break;
            // Mail tied to PendingAction.currentTarget, with an add-money command that opens the
            // item panel for that target.
            case -42:
                firstField = new TextField(recipientLabel, initialText, 6, TextField.ANY);
                secondField = new TextField(titleLabel, subject, 6, TextField.ANY);
                contentField = new TextField(contentLabel, "", 75, TextField.ANY);

                // As in -44, these snapshots come from the freshly built fields. The submit branch
                // rereads firstField, secondField and contentField.
                recipientName = (firstField.getString() == null) ?
                        "" : firstField.getString().trim();

                titleText = (secondField.getString() == null) ?
                        "" : secondField.getString().trim();

                contentText = (contentField.getString() == null) ?
                        "" : contentField.getString().trim();

                primaryCommand = new Command("\u53d1\u9001", Command.OK, 0);
                addItemCommand = new Command(addMoneyLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                setTitle(mailTitle);
                append(firstField);
                append(secondField);
                append(contentField);
                addCommand(primaryCommand);
                addCommand(addItemCommand);
                addCommand(backCommand);
                extraCommand = new Command("\u4eb2\u53cb\u540d\u5355", Command.OK, 1);

                break;
            // Plain mail from openMail, prefilled with the recipient and subject. Submit sends
            // through sendMail and has no attachment command.
            case -37:
                firstField = new TextField(recipientLabel, initialText, 6, TextField.ANY);
                secondField = new TextField(titleLabel, subject, 6, TextField.ANY);
                contentField = new TextField(contentLabel, "", 75, TextField.ANY);

                recipientName = (firstField.getString() == null) ?
                        "" : firstField.getString().trim();

                titleText = (secondField.getString() == null) ?
                        "" : secondField.getString().trim();

                contentText = (contentField.getString() == null) ?
                        "" : contentField.getString().trim();

                primaryCommand = new Command("\u53d1\u9001", Command.OK, 0);
                backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
                setTitle("\u5199\u90ae\u4ef6");
                append(firstField);
                append(secondField);
                append(contentField);
                addCommand(primaryCommand);
                addCommand(backCommand);
                break;
            // Which fields appear depends on loginMode: 0 shows account and password for login, 1
            // adds a confirmation for registration, 2 adds a phone number and its confirmation, 3
            // shows the account alone for recovery, and 4 shows the old password plus the new one
            // twice.
            case 22:
                setTitle(subject);
                switch (loginMode) {
                    case 0:
                        String nickname;
                        String password;
                        // The account saved in PendingAction is preferred, but only when both its
                        // name and password are non-null. Otherwise the values held in LoginState
                        // are shown.
                        if (PendingAction.getInstance().savedAccount != null && PendingAction.getInstance().savedPassword != null) {
                            nickname = PendingAction.getInstance().savedAccount;
                            password = PendingAction.getInstance().savedPassword;
                        } else {
                            nickname = LoginState.getInstance().accountName;
                            password = LoginState.getInstance().accountPassword;
                        }
                        accountField = new TextField("\u8f93\u5165\u8d26\u53f7\uff1a", nickname, 11, TextField.ANY);
                        passwordField = new TextField("\u8f93\u5165\u5bc6\u7801\uff1a", password, 11, TextField.ANY);

                        append(accountField);
                        append(passwordField);
                        break;


                    case 1:
                        accountField = new TextField("\u8f93\u5165\u8d26\u53f7\uff1a", "", 11, TextField.ANY);
                        passwordField = new TextField("\u8f93\u5165\u5bc6\u7801\uff1a", "", 11, TextField.ANY);
                        confirmPasswordField = new TextField("\u786e\u8ba4\u8f93\u5165\u5bc6\u7801\uff1a", "", 11, TextField.ANY);
                        append(accountField);
                        append(passwordField);
                        append(confirmPasswordField);
                        append("\u5efa\u8bae\u60a8\u4f7f\u7528\u624b\u673a\u53f7\u6ce8\u518c\u8d26\u53f7\u5bc6\u7801\u5e76\u4e14\u53ca\u65f6\u8fdb\u884c\u624b\u673a\u7ed1\u5b9a\u786e\u4fdd\u8d26\u53f7\u5b89\u5168");
                        break;

                    case 2:
                        accountField = new TextField("\u8f93\u5165\u8d26\u53f7\uff1a", LoginState.getInstance().accountName, 11, TextField.ANY);
                        passwordField = new TextField("\u8f93\u5165\u5bc6\u7801\uff1a", "", 11, TextField.ANY);

                        // Submit requires exactly 11 characters in both fields.
                        phoneField = new TextField("\u8f93\u5165\u624b\u673a\u53f7\u7801\uff1a", "", 11, TextField.PHONENUMBER);
                        confirmPhoneField = new TextField("\u786e\u8ba4\u624b\u673a\u53f7\u7801\uff1a", "", 11, TextField.PHONENUMBER);

                        append(accountField);
                        append(passwordField);
                        append(phoneField);
                        append(confirmPhoneField);
                        break;


                    case 3:
                        accountField = new TextField("\u8f93\u5165\u8d26\u53f7\uff1a", "", 11, TextField.ANY);
                        append(accountField);
                        append("\u5bc6\u7801\u627e\u56de\u5fc5\u987b\u5148\u8fdb\u884c\u624b\u673a\u7ed1\u5b9a\uff0c\u6211\u4eec\u5c06\u4ee5\u77ed\u4fe1\u5f62\u5f0f\u5c06\u60a8\u7684\u8d26\u53f7\u5bc6\u7801\u53d1\u9001\u5230\u60a8\u7684\u7ed1\u5b9a\u624b\u673a\uff0c\u795d\u60a8\u6e38\u620f\u6109\u5feb\uff01");
                        break;


                    case 4:
                        accountField = new TextField("\u8f93\u5165\u8d26\u53f7\uff1a", LoginState.getInstance().accountName, 11, TextField.ANY);
                        passwordField = new TextField("\u8bf7\u8f93\u5165\u65e7\u5bc6\u7801\uff1a", "", 11, TextField.ANY);

                        newPasswordField = new TextField("\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801\uff1a", "", 11, TextField.ANY);
                        confirmNewPasswordField = new TextField("\u8bf7\u518d\u6b21\u8f93\u5165\u65b0\u5bc6\u7801\uff1a", "", 11, TextField.ANY);

                        append(accountField);
                        append(passwordField);
                        append(newPasswordField);
                        append(confirmNewPasswordField);
                        break;
                }

                primaryCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                addCommand(backCommand);
                addCommand(primaryCommand);
                break;
            // Screenshot upload in steps: inputType 0 collects a title and content, then submit
            // reopens this form as inputType 1 to ask for an account. inputType 2 collects the
            // title and content and uploads without an account.
            case 23:
                setTitle(subject);
                switch (inputType) {
                    case 0:
                        secondField = new TextField(titleLabel, "", 20, TextField.ANY);
                        contentField = new TextField(contentLabel, "", 500, TextField.ANY);
                        break;
                    case 1:
                        String user;
                        String password;

                        // Empty strings are used only when both saved values are null. If just one
                        // is null, it is passed to the TextField, which MIDP shows as empty.
                        if (ChatEmojiData.savedUser == null && ChatEmojiData.savedPassword == null) {
                            user = "";
                            password = "";
                        } else {
                            user = ChatEmojiData.savedUser;
                            password = ChatEmojiData.savedPassword;
                        }

                        secondField = new TextField("\u4e50\u4e50\u53f7/\u7528\u6237\u540d\uff1a", user, 11, TextField.ANY);
                        contentField = new TextField("\u5bc6\u7801\uff1a", password, 11, TextField.ANY);
                        break;
                    case 2:
                        secondField = new TextField(titleLabel, "", 20, TextField.ANY);
                        contentField = new TextField(contentLabel, "", 500, TextField.ANY);
                        break;
                }
                append(secondField);
                append(contentField);
                primaryCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.BACK, 1);
                addCommand(backCommand);
                addCommand(primaryCommand);

                break;
            // Edits a saved phrase: a 4-character name and 24-character content. commandAction
            // handles only back for this type, so OK and the emoji command do nothing here.
            case -48:
                setTitle("\u5e38\u7528\u8bed\u53e5\uff1a" + subject);

                firstField = new TextField("\u540d\u79f0(2\u81f34\u5b57)\uff1a", subject, 4, TextField.ANY);
                contentField = new TextField("\u5185\u5bb9(24\u5b57\u5185)\uff1a", initialText, 24, TextField.ANY);
                append(firstField);
                append(contentField);
                primaryCommand = new Command(okLabel, Command.OK, 0);
                backCommand = new Command(backLabel, Command.OK, 2);
                extraCommand = new Command(insertEmojiLabel, Command.OK, 1);
                addCommand(primaryCommand);
                addCommand(backCommand);
                addCommand(extraCommand);
                break;
            // GM reply: a 75-character text field. Submit pairs it with the type stored by
            // openGmReply.
            case -71:
                contentField = new TextField("", "", 75, TextField.ANY);
                primaryCommand = new Command(sendLabel, Command.OK, 0);
                backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
                setTitle("GM\u6c42\u52a9\u56de\u590d");

                append(contentField);
                addCommand(primaryCommand);
                addCommand(backCommand);
                break;
            default:
                break;
        }
        // Registered after every build, including types with no case, so commands added later
        // always reach commandAction.
        setCommandListener(this);
    }

    /** As MIDP has it, removing a command that is not there (one not yet made) has no effect; MicroEmulator throws on null. */
    public void removeCommand(Command cmd) {
        if (cmd != null) {
            super.removeCommand(cmd);
        }
    }

    /**
     * Removes every item and every command before a new layout is built. Items are deleted from
     * the last index down so that the indices still to be deleted stay valid. The counter is a
     * byte, which holds up to 127, far more items than any layout here appends.
     */
    private void clearForm() {
        try {
            int itemCount = size();
            for (byte i = (byte) (itemCount - 1); i >= 0; i--) {
                delete(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All ten command references are removed, whichever layout made them. The removeCommand
        // override skips the ones that are null, and an exception is printed without stopping the
        // caller.
        try {
            removeCommand(primaryCommand);
            removeCommand(backCommand);
            removeCommand(extraCommand);
            removeCommand(spareCommand);
            removeCommand(addItemCommand);
            removeCommand(emoji1Command);
            removeCommand(emoji2Command);
            removeCommand(emoji3Command);
            removeCommand(emoji4Command);
            removeCommand(emoji5Command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears any error ticker first, so a message from the previous attempt disappears on the next
     * command. The whole dispatch runs inside a try: any exception, such as a field that this
     * layout never built, prints its trace and closes the form.
     */
    public void commandAction(Command command, Displayable displayable) {
        setTicker(null);
        try {
            switch (formType) {
                // Back drops the top entry of PendingAction.packStack. OK checks every field and,
                // when all pass, sends their values with the top pack's category and item id, then
                // pops the stack.
                case 21:
                    if (command == backCommand) {
                        int count = PendingAction.getInstance().packStack.size();
                        PendingAction.getInstance().packStack.removeElementAt(count - 1);
                        closeForm();
                    } else if (command == primaryCommand) {
                        boolean valid = true;
                        if (PendingAction.getInstance().fieldLimits != null && PendingAction.getInstance().fieldLimits.length > 0) {
                            int count = PendingAction.getInstance().fieldLimits.length;
                            if (count > 0) {
                                PendingAction.getInstance().fieldValues = new String[count];
                                int i = 0;
                                while (i < count) {
                                    // Each trimmed value must be between 1 and its limit. Example:
                                    // with a limit of 8, "abc" passes, while an empty field or a
                                    // 9-character one stops the loop with the error and nothing is
                                    // sent.
                                    byte length = (byte) itemFields[i].getString().trim().length();
                                    if (length <= 0 || length > PendingAction.getInstance().fieldLimits[i]) {
                                        valid = false;
                                        showError("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                                        break;
                                    }
                                    PendingAction.getInstance().fieldValues[i] = itemFields[i].getString().trim();
                                    i++;
                                }
                            }
                            if (valid) {
                                short slotIndex = (short) PendingAction.getInstance().itemSlot;
                                int position = PendingAction.getInstance().packStack.size();
                                ItemPack pack = (ItemPack) PendingAction.getInstance().packStack.elementAt(position - 1);
                                Actions.getInstance().sendTextInput(slotIndex, pack.category, pack.itemId, PendingAction.getInstance().fieldValues);
                                PendingAction.getInstance().packStack.removeElementAt(position - 1);
                                closeForm();
                            }
                            // Returns only when limits exist. With no limits the branch falls to
                            // the break, and nothing is sent.
                            return;
                        }
                    }
                    break;
                case 40:
                    // The channel, caret and nickname are captured before any branch. The item and emoji
                    // pickers leave this screen, and the caret position is needed later to splice
                    // in what they return.
                    channelIndex = (byte) channelChoice.getSelectedIndex();
                    caretPos = contentField.getCaretPosition();
                    initialText = firstField.getString();

                    // Saves the draft before leaving, so insertItem can splice into it and the
                    // rebuilt form can restore it. storageMode 2 and insertCount 0 are set before
                    // the equipment screen and the panel request are opened.
                    if (command == addItemCommand) {
                        draftContent = contentField.getString();
                        PendingAction.getInstance().storageMode = 2;
                        insertCount = 0;
                        MessageBox.getInstance().showCanvas();
                        MessageBox.getInstance().pushLayer((byte) 3);

                        Game.getInstance().openScreen((byte) 10, "\u88c5\u3000\u3000\u5907");

                        NetworkManager.getInstance().setWaiting(true);
                        Actions.getInstance().openPanel((byte) 1, (byte) 0, 0);

                        NetworkManager.getInstance().setWaiting(true);
                        Actions.getInstance().openPanel((byte) 1, (byte) 0, 0);


                    } else if (command == backCommand) {
                        closeForm();
                    } else if (command == extraCommand) {

                        draftContent = contentField.getString();
                        MessageBox.getInstance().showCanvas();
                        MessageBox.getInstance().pushLayer((byte) 11);
                        ChatManager.getInstance().close();

                    } else if (command == primaryCommand) {

                        String content;
                        String recipientName;
                        byte channelCode = 0;
                        recipientName = firstField.getString();

                        // A recipient is needed only on channel index 0. An empty name there shows
                        // the error and, if a fourth item was appended after the three built ones,
                        // deletes it.
                        if (recipientName != null && recipientName.length() < 1 && channelIndex == 0) {
                            showError(nameTooShort);
                            if (size() != 3) {
                                delete(3);
                            }
                            return;
                        }

                        if (recipientName != null &&
                                channelIndex == 0 &&
                                recipientName.equals(Account.current.name)) {
                            showError(nameIsSelf);
                            return;
                        }

                        content = contentField.getString();

                        // After the error, a fourth item is deleted when present. The break then
                        // ends the handler without sending.
                        if (content == null) {
                            showError(contentEmpty);
                            if (size() == 3) {
                                return;
                            }
                            delete(3);
                            break;
                        }
                        // Channels are identified by their description text, not by index, because
                        // the index of the guild and team entries shifts with membership. Example:
                        // selecting teamHint gives code 3. An unmatched entry keeps code 0.
                        String selectedChannel = channelChoice.getString(channelIndex);

                        if (selectedChannel.equals(channelDescriptions[0])) {
                            channelCode = 0;
                        } else if (selectedChannel.equals(channelDescriptions[2])) {
                            channelCode = 1;
                        } else if (selectedChannel.equals(channelDescriptions[3])) {
                            channelCode = 2;
                        } else if (selectedChannel.equals("\u5e2e\u6d3e-\u540c\u4e00\u5e2e\u6d3e\u7684\u4eba\u90fd\u80fd\u770b\u5230")) {
                            channelCode = 4;
                        } else if (selectedChannel.equals("\u961f\u4f0d-\u5c0f\u961f\u4e2d\u7684\u961f\u53cb\u90fd\u80fd\u770b\u5230")) {
                            channelCode = 3;
                        } else if (selectedChannel.equals(channelDescriptions[1])) {
                            channelCode = 10;
                        }

                        // stripMarkup can empty the message. An empty result clears the field and
                        // shows an error instead of sending.
                        content = stripMarkup(content);

                        if (content.length() <= 0) {
                            showError("\u60a8\u8f93\u5165\u7684\u5185\u5bb9\u4e0d\u5408\u6cd5");
                            contentField.setString("");
                            return;
                        }
                        // The chosen channel is saved to PendingAction.chatChannel before sending,
                        // so the next chat form preselects it.
                        insertCount = 0;
                        PendingAction.getInstance().chatChannel = channelCode;

                        Actions.getInstance().sendChat(content, channelCode, recipientName);

                        closeForm();
                        return;
                    } else {
                        draftContent = contentField.getString();
                        String prefix = draftContent.substring(0, caretPos);
                        String suffix = draftContent.substring(caretPos);
                        String updated;

                        if (emoji1Command != null && command == emoji1Command) {
                            updated = prefix + ChatEmojiData.emojiCodes[1] + suffix;
                            if (updated.length() > 24) {
                                updated = updated.substring(0, 24);
                            }
                            contentField.setString(updated);
                        } else if (emoji2Command != null && command == emoji2Command) {
                            updated = prefix + ChatEmojiData.emojiCodes[3] + suffix;
                            if (updated.length() > 24) {
                                updated = updated.substring(0, 24);
                            }
                            contentField.setString(updated);
                        } else if (emoji3Command != null && command == emoji3Command) {
                            updated = prefix + ChatEmojiData.emojiCodes[5] + suffix;
                            if (updated.length() > 24) {
                                updated = updated.substring(0, 24);
                            }
                            contentField.setString(updated);
                        } else if (emoji4Command != null && command == emoji4Command) {
                            updated = prefix + ChatEmojiData.emojiCodes[7] + suffix;
                            if (updated.length() > 24) {
                                updated = updated.substring(0, 24);
                            }
                            contentField.setString(updated);
                        } else if (emoji5Command != null && command == emoji5Command) {
                            updated = prefix + ChatEmojiData.emojiCodes[9] + suffix;
                            if (updated.length() > 24) {
                                updated = updated.substring(0, 24);
                            }
                            contentField.setString(updated);
                        }
                    }
                    break;
                case 41:

                    // The caret is captured before any branch so that the pickers can insert at it
                    // later.
                    caretPos = contentField.getCaretPosition();

                    // This if stands apart from the chain below. After the item picker opens, the
                    // remaining checks still run, and none of them matches addItemCommand.
                    if (command == addItemCommand) {
                        draftContent = contentField.getString();
                        PendingAction.getInstance().storageMode = 2;
                        insertCount = 0;
                        MessageBox.getInstance().showCanvas();
                        MessageBox.getInstance().pushLayer((byte) 3);
                        SocialScreen.getInstance().open((byte) 10, "\u88c5\u3000\u3000\u5907");
                    }
                    if (command == backCommand) {
                        closeForm();
                    } else if (command == extraCommand) {

                        draftContent = contentField.getString();
                        MessageBox.getInstance().showCanvas();
                        MessageBox.getInstance().pushLayer((byte) 11);
                        ChatManager.getInstance().close();

                    } else if (command == primaryCommand) {


                        // The text is trimmed before the emptiness check. stripMarkup then runs,
                        // and a second emptiness check follows.
                        String chatMessage = contentField.getString().trim();

                        if (chatMessage.length() < 1) {
                            showError("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }

                        chatMessage = stripMarkup(chatMessage);
                        if (chatMessage.length() <= 0) {
                            showError("\u8f93\u5165\u7684\u5185\u5bb9\u4e0d\u5408\u6cd5");
                            contentField.setString("");
                            return;
                        }

                        // Private chat always uses channel code 0, with the recipient kept in
                        // initialText since openChat.
                        Actions.getInstance().sendChat(chatMessage, (byte) 0, initialText);
                        closeForm();
                    }
                    break;

                case 44:

                    caretPos = contentField.getCaretPosition();

                    if (command == backCommand) {
                        closeForm();
                    } else if (command == extraCommand) {

                        draftContent = contentField.getString();
                        MessageBox.getInstance().showCanvas();
                        MessageBox.getInstance().pushLayer((byte) 11);
                        ChatManager.getInstance().close();

                    } else if (command == primaryCommand) {
                        // The trimmed length must be at least 1. The 24-character field keeps the
                        // byte cast far from overflow.
                        if ((byte) contentField.getString().trim().length() < 1) {
                            showError("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }
                        Actions.getInstance().sendWorldMessage(contentField.getString().trim());
                        closeForm();
                    }
                    break;
                // Channel picker step: both commands rebuild the type 40 chat form. OK first
                // stores the chosen channel code, so the rebuilt form selects that channel through
                // the mapping in showForm.
                case 45:
                    channelIndex = (byte) channelChoice.getSelectedIndex();
                    caretPos = contentField.getCaretPosition();

                    if (command == backCommand) {
                        showForm((byte) 40);
                    } else if (command == primaryCommand) {
                        byte channelCode = 0;
                        String selectedChannel = channelChoice.getString(channelIndex);

                        if (selectedChannel.equals(channelDescriptions[0])) {
                            channelCode = 0;
                        } else if (selectedChannel.equals(channelDescriptions[2])) {
                            channelCode = 1;
                        } else if (selectedChannel.equals(channelDescriptions[3])) {
                            channelCode = 2;
                        } else if (selectedChannel.equals("\u5e2e\u6d3e-\u540c\u4e00\u5e2e\u6d3e\u7684\u4eba\u90fd\u80fd\u770b\u5230")) {
                            channelCode = 4;
                        } else if (selectedChannel.equals("\u961f\u4f0d-\u5c0f\u961f\u4e2d\u7684\u961f\u53cb\u90fd\u80fd\u770b\u5230")) {
                            channelCode = 3;
                        } else if (selectedChannel.equals(channelDescriptions[1])) {
                            channelCode = 10;
                        }

                        PendingAction.getInstance().chatChannel = channelCode;

                        showForm((byte) 40);
                    }
                    break;
                case -44:
                    if (command == backCommand) {
                        closeForm();
                    } else if (command == primaryCommand) {
                        // The title and the content must each be non-empty after trimming. The
                        // values are sent untrimmed.
                        if (secondField.getString().trim().length() < 1) {
                            showError(subjectEmpty);
                            return;
                        }
                        if (contentField.getString().trim().length() < 1) {
                            showError(contentEmpty);
                            return;
                        }
                        // The waiting flag is set before sending. An active dialog on
                        // NetworkManager is dismissed and cleared before the form closes.
                        NetworkManager.getInstance().setWaiting(true);
                        if (mode == 0) {
                            Actions.getInstance().sendPost("0", secondField.getString(), contentField.getString(), (short) PendingAction.getInstance().forumId);
                        } else if (mode == 1) {
                            Actions.getInstance().sendPost(recipient, secondField.getString(), contentField.getString(), (short) PendingAction.getInstance().forumId);
                        }
                        if (NetworkManager.getInstance().activeDialog != null) {
                            NetworkManager.getInstance().activeDialog.dismiss();
                            NetworkManager.getInstance().activeDialog = null;
                        }
                        closeForm();
                    }
                    break;
                case -37:
                    if (command == backCommand) {
                        closeForm();
                    } else if (command == primaryCommand) {
                        // The recipient must be longer than 1 character after trimming. "a" fails
                        // and clears the field, "ab" passes. The mail goes out with the untrimmed
                        // text.
                        if (firstField.getString().trim().length() <= 1) {
                            firstField.setString("");
                            showError(nameTooShort);
                            return;
                        }
                        if (secondField.getString().trim().length() < 1) {
                            showError(subjectEmpty);
                            return;
                        }

                        if (contentField.getString().trim().length() < 1) {
                            showError(contentEmpty);
                            return;
                        }

                        Actions.getInstance().sendMail(firstField.getString(), secondField.getString(), contentField.getString());
                        // Before the form closes, inputState is set to 0 and SocialScreen is
                        // exited.
                        PendingAction.getInstance().inputState = 0;
                        SocialScreen.getInstance().exit();
                        closeForm();
                    }

                    break;
                case -42:
                    // Back clears packStack and closes the form, then reopens SocialScreen's
                    // mailbox screen for the current target, with its name, key and a refreshed
                    // mailbox.
                    if (command == backCommand) {
                        PendingAction.getInstance().packStack = null;
                        closeForm();
                        String targetName = PendingAction.getInstance().currentTarget.getTargetName();

                        SocialScreen.getInstance().setRecipient(targetName, PendingAction.getInstance().currentTarget.targetKey);

                        Actions.getInstance().refreshMailbox(PendingAction.getInstance().currentTarget.targetId);
                        SocialScreen.getInstance().open((byte) 1, "\u90ae\u4ef6\u7ba1\u7406\u5458");
                    } else if (command == primaryCommand) {

                        // The checks run in order: a name must be present, longer than 1 character
                        // and followed by a non-empty title and body, each trimmed. The first
                        // failure shows its message and stops.
                        if (firstField.getString() == null) {
                            showError(nameEmpty);
                            return;
                        }

                        if (firstField.getString() != null && firstField.getString().trim().length() <= 1) {
                            firstField.setString("");
                            showError(nameTooShort);
                            return;
                        }

                        if (secondField.getString() != null && secondField.getString().trim().length() < 1) {
                            showError(subjectEmpty);
                            return;
                        }

                        if (contentField.getString() != null && contentField.getString().trim().length() < 1) {
                            showError(contentEmpty);
                            return;
                        }

                        // The item comes from the top pack on packStack. That stack must hold at
                        // least one pack here, or the exception handler closes the form.
                        byte stackPos = (byte) PendingAction.getInstance().packStack.size();
                        ItemPack currentPack = (ItemPack) PendingAction.getInstance().packStack.elementAt(stackPos - 1);
                        short slotIdx;

                        // Packs of kind 10 or 11 take their slot from SocialScreen. All other packs use
                        // the session's slotIndex.
                        if (currentPack.kind == 10 || currentPack.kind == 11) {
                            slotIdx = SocialScreen.getInstance().getSelectedIndex();
                        } else {
                            slotIdx = (short) PendingAction.getInstance().slotIndex;
                        }

                        int itemId;

                        // When the stack has one pack, the item id is taken from that pack's
                        // slotIds at the chosen slot. Deeper stacks use the pack's own itemId.
                        if (stackPos == 1) {
                            itemId = currentPack.slotIds[slotIdx];
                        } else {
                            itemId = currentPack.itemId;
                        }

                        int targetId = PendingAction.getInstance().currentTarget.targetId;

                        Actions.getInstance().sendRequest(targetId, (byte) 20, itemId, (byte) 5, firstField.getString(), secondField.getString
                                (), contentField.getString());
                        PendingAction.getInstance().inputState = 0;
                        SocialScreen.getInstance().exit();
                        closeForm();
                    } else if (command == addItemCommand) {
                        PendingAction.getInstance().inputState = 0;
                        int targetId = PendingAction.getInstance().currentTarget.targetId;
                        Actions.getInstance().requestItemPanel(targetId, (byte) 1, 800001);
                        returnToGame();
                    }
                    break;
                case -102:
                    if (command == backCommand) {
                        SocialScreen.getInstance().exit();
                        closeForm();
                    } else if (command == primaryCommand) {
                        if (firstField.getString() == null) {
                            showError(nameEmpty);
                            return;
                        }
                        // Spaces and ideographic spaces are rejected inside the trimmed name, so
                        // only inner ones count here.
                        if (firstField.getString().trim().indexOf(" ") != -1 || firstField.getString().trim().indexOf("\u3000") != -1) {
                            showError("\u8f93\u5165\u5185\u5bb9\u4e0d\u80fd\u542b\u6709\u7a7a\u683c");
                            return;
                        }

                        byte nickLength = (byte) firstField.getString().trim().length();
                        // A name shorter than minNameLength is rejected and cleared. Example: with
                        // a minimum of 2, a 1-character name fails.
                        if (nickLength <= PendingAction.getInstance().minNameLength - 1) {
                            firstField.setString("");
                            showError(inputAtLeast + PendingAction.getInstance().minNameLength + charsSuffix);
                            return;
                        }

                        if (firstField.getString().equals(Account.current.name)) {
                            firstField.setString("");
                            showError(nameIsSelf);
                            return;
                        }

                        String recipient;

                        // A name longer than maxNameLength returns without any message. The -102
                        // name field is built with a maximum of 6 characters.
                        if (nickLength > PendingAction.getInstance().maxNameLength) {
                            return;
                        }

                        recipient = firstField.getString().trim();

                        String title = "";
                        if (secondField.getString() != null) {
                            title = secondField.getString().trim();
                        }
                        String content = "";
                        if (contentField.getString() != null) {
                            content = contentField.getString().trim();
                        }

                        // With no current target nothing is sent, but SocialScreen is still exited
                        // and the form closed.
                        if (PendingAction.getInstance().currentTarget != null) {
                            byte stackPos = (byte) PendingAction.getInstance().packStack.size();
                            ItemPack currentPack = (ItemPack) PendingAction.getInstance().packStack.elementAt(stackPos - 1);
                            short slotIdx = 0;

                            if (currentPack.kind == 10 || currentPack.kind == 11) {
                                slotIdx = SocialScreen.getInstance().getSelectedIndex();
                            } else {
                                slotIdx = (short) PendingAction.getInstance().slotIndex;
                            }

                            // While the current pack has variants left beyond variantIndex, submit
                            // stores the name, requests the next variant and advances the index
                            // instead of sending mail. Example: 3 variants starting at index 0
                            // request variants 0 and 1 on two submits, and the third submit sends
                            // the mail.
                            if (currentPack != null && currentPack.variants != null && currentPack.variants[slotIdx] != null &&
                                    PendingAction.getInstance().variantIndex + 1 < currentPack.variants[slotIdx].length) {
                                PendingAction.getInstance().pendingName = recipient;

                                String variantFlag = currentPack.variants[slotIdx][PendingAction.getInstance().variantIndex].variantName;
                                byte variantType = currentPack.variants[slotIdx][PendingAction.getInstance().variantIndex].variantKind;

                                SocialScreen.getInstance().requestItem(variantFlag, 0, slotIdx, variantType, 0);

                                PendingAction.getInstance().variantIndex++;
                            } else {
                                int itemId = currentPack.itemId;

                                if (stackPos == 1) {
                                    itemId = currentPack.slotIds[slotIdx];
                                }

                                byte category = currentPack.category;
                                int targetId = PendingAction.getInstance().currentTarget.targetId;
                                // Which send runs follows a set order: with a character map, a
                                // gift mail with a count of gold, or 1 when gold is 0. Otherwise
                                // an item mail for pack kind 10, then a gold mail when gold is
                                // nonzero, and a slot item mail in every other case.
                                if (PendingAction.getInstance().characterMap != null) {
                                    CharacterInfo targetInfo = (CharacterInfo) PendingAction.getInstance().characterMap.get(
                                            new Integer(PendingAction.getInstance().selfInfo.getId()));
                                    // A missing title is filled in from the map entry's name. The
                                    // gold mail below fills it with a fixed text instead.
                                    if (secondField.getString() == null) {
                                        title = targetInfo.name;
                                    }

                                    Actions.getInstance().sendGiftMail(targetId, category, itemId, (byte) 0,
                                            PendingAction.getInstance().selfInfo.getId(), targetInfo.serverId,
                                            PendingAction.getInstance().gold == 0 ? 1 : PendingAction.getInstance().gold,
                                            recipient, title, content);
                                } else if (currentPack.kind == 10) {
                                    Actions.getInstance().sendItemMail(targetId, category, itemId, recipient);
                                } else if (PendingAction.getInstance().gold != 0) {
                                    if (secondField.getString() == null) {
                                        title = "\u91d1\u94b1";
                                    }
                                    Actions.getInstance().sendGoldMail(targetId, category, itemId, (byte) 3, PendingAction
                                            .getInstance().gold, recipient, title, content);
                                } else {
                                    Actions.getInstance().sendSlotItemMail(targetId, category, itemId, (byte) SocialScreen.getInstance().getSelectedIndex(), recipient);
                                }

                                NetworkManager.getInstance().setWaiting(true);
                            }
                        }

                        SocialScreen.getInstance().exit();
                        closeForm();
                    } else if (command == addItemCommand) {
                        PendingAction.getInstance().inputState = 1;
                        SocialScreen.getInstance().tradeHelper.setState((byte) 0);
                        int targetId = PendingAction.getInstance().currentTarget.targetId;
                        Actions.getInstance().requestItemPanel(targetId, (byte) 1, 800001);
                        returnToGame();
                    }
                    break;
                case -70:

                    if (command == backCommand) {
                        closeForm();
                    } else if (command == primaryCommand) {
                        if (contentField.getString().trim().length() < 1) {
                            showError("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }
                        // Bug categories are sent counting from 1. Example: the first popup entry
                        // is sent as 1.
                        Actions.getInstance().sendGmHelp((byte) (channelChoice.getSelectedIndex() + 1), contentField.getString());
                        closeForm();
                    }
                    break;
                case -48:
                    if (command == backCommand) {
                        closeForm();
                    }
                    break;
                case -71:

                    if (command == backCommand) {
                        closeForm();
                    } else if (command == primaryCommand) {
                        if (contentField.getString().trim().length() < 1) {
                            showError("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }
                        // initialText is the type that openGmReply set after the form was built.
                        // The reply text is sent trimmed.
                        Actions.getInstance().sendGmReply(initialText, contentField.getString().trim());
                        closeForm();
                    }
                    break;
                case -101:
                    if (command == backCommand) {
                        closeForm();
                    } else if (command == primaryCommand) {
                        byte length = (byte) firstField.getString().trim().length();
                        if (length <= 0) {
                            firstField.setString("");
                            showError("\u5e97\u540d\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }
                        // Storing the name on SocialScreen is the only effect, and nothing is sent
                        // from here.
                        SocialScreen.getInstance().shopName = firstField.getString().trim();
                        closeForm();
                    }
                    break;
                case -100:
                    if (command == backCommand) {
                        closeForm();
                    } else if (command == primaryCommand) {
                        // The space check runs on the untrimmed text, so leading or trailing
                        // spaces are also rejected here, unlike the -102 check.
                        if (firstField.getString().indexOf(" ") != -1 ||
                                firstField.getString().indexOf("\u3000") != -1) {
                            showError("\u8f93\u5165\u5185\u5bb9\u4e0d\u80fd\u542b\u6709\u7a7a\u683c");
                            return;
                        }
                        byte nameLength = (byte) firstField.getString().trim().length();
                        if (nameLength <= PendingAction.getInstance().minNameLength - 1) {
                            firstField.setString("");
                            showError(inputAtLeast + PendingAction.getInstance().minNameLength + charsSuffix);
                            return;
                        }
                        if (firstField.getString().equals(Account.current.name)) {
                            firstField.setString("");
                            showError(nameIsSelf);
                            return;
                        }
                        String input;
                        if (nameLength > PendingAction.getInstance().maxNameLength) {
                            return;
                        }

                        input = firstField.getString().trim();

                        // This follows the same variant chain and send order as -102, but always
                        // with an empty title and body.
                        if (PendingAction.getInstance().currentTarget != null) {
                            byte stackPos = (byte) PendingAction.getInstance().packStack.size();
                            ItemPack currentPack = (ItemPack) PendingAction.getInstance().packStack.elementAt(stackPos - 1);
                            short slotIdx = 0;
                            if (currentPack.kind == 10 || currentPack.kind == 11) {
                                slotIdx = SocialScreen.getInstance().getSelectedIndex();
                            } else {
                                slotIdx = (short) PendingAction.getInstance().slotIndex;
                            }
                            if (currentPack != null && currentPack.variants != null && currentPack.variants[slotIdx] != null &&
                                    PendingAction.getInstance().variantIndex + 1 < currentPack.variants[slotIdx].length) {
                                PendingAction.getInstance().pendingName = input;
                                String variantFlag = currentPack.variants[slotIdx][PendingAction.getInstance().variantIndex].variantName;
                                byte variantType = currentPack.variants[slotIdx][PendingAction.getInstance().variantIndex].variantKind;
                                SocialScreen.getInstance().requestItem(variantFlag, 0, slotIdx, variantType, 0);
                                PendingAction.getInstance().variantIndex++;
                            } else {

                                int itemId = currentPack.itemId;
                                if (stackPos == 1) {
                                    itemId = currentPack.slotIds[slotIdx];
                                }
                                byte category = currentPack.category;
                                int targetId = PendingAction.getInstance().currentTarget.targetId;
                                if (PendingAction.getInstance().characterMap != null) {

                                    // In this path the sender character id comes from SocialScreen, not
                                    // from selfInfo as in case -102.
                                    CharacterInfo senderChar = (CharacterInfo) PendingAction.getInstance().characterMap.get(new Integer(SocialScreen
                                            .getInstance().getCharacterId()));

                                    Actions.getInstance().sendGiftMail(targetId, category, itemId, (byte) 0, SocialScreen.getInstance().getCharacterId(),
                                            senderChar.serverId, PendingAction.getInstance().gold == 0 ? 1 : PendingAction.getInstance().gold,
                                            input, "", "");
                                } else if (currentPack.kind == 10) {
                                    Actions.getInstance().sendItemMail(targetId, category, itemId, input);
                                } else if (PendingAction.getInstance().gold != 0) {
                                    // The byte argument here is SocialScreen's selected index,
                                    // where the -102 gold mail passes 3.
                                    Actions.getInstance().sendGoldMail(targetId, category, itemId, (byte) SocialScreen.getInstance().getSelectedIndex(), PendingAction.getInstance().gold, input, "", "");
                                } else {
                                    Actions.getInstance().sendSlotItemMail(targetId, category, itemId, (byte) SocialScreen.getInstance().getSelectedIndex(), input);
                                }

                                NetworkManager.getInstance().setWaiting(true);
                            }
                        }
                        closeForm();
                    }
                    break;
                case -23:
                    if (command == backCommand) {
                        closeForm();
                    } else if (command == primaryCommand) {
                        if ((byte) firstField.getString().trim().length() <= 0) {
                            firstField.setString("");
                            showError("\u5bf9\u65b9\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }
                        // The name is stored for the recharge screen. When no network task is
                        // active, layer 4 is replaced by layer 3 before SocialScreen opens its -24
                        // screen.
                        PendingAction.getInstance().otherRoleName = firstField.getString().trim();
                        if (NetworkManager.getInstance().activeTask == null) {
                            MessageBox.getInstance().removeLayer(4);
                            MessageBox.getInstance().pushLayer((byte) 3);
                        }
                        SocialScreen.getInstance().open((byte) -24, "\u4e3a\u4ed6\u4eba\u5145\u503c");
                        closeForm();
                    }
                    break;
                case -19:
                    if (command == backCommand) {
                        closeForm();
                    } else if (command == primaryCommand) {
                        byte serialLength = (byte) serialField.getString().trim().length();
                        byte cardPasswordLength = (byte) cardPasswordField.getString().trim().length();
                        // Both values must be non-empty after trimming. Otherwise both fields are
                        // cleared and a single error is shown.
                        if (serialLength > 0 && cardPasswordLength > 0) {
                            PendingAction.getInstance().serialNumber = serialField.getString().trim();
                            PendingAction.getInstance().cardPassword = cardPasswordField.getString().trim();
                            if (NetworkManager.getInstance().activeTask == null) {
                                MessageBox.getInstance().pushLayer((byte) 3);
                            }
                            SocialScreen.getInstance().open((byte) -20, "\u5145\u503c\u5361\u5145\u503c\u786e\u8ba4");
                            closeForm();
                            return;
                        }
                        serialField.setString("");
                        cardPasswordField.setString("");
                        showError("\u5361\u53f7\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                    }
                    break;
                case 19:
                case 20:
                    if (command == backCommand) {
                        closeForm();
                    } else if (command == primaryCommand) {
                        // Nickname rules for types 19 and 20: no spaces, at least 2 trimmed
                        // characters, not the player's own name when nameCheckMode is 1, and at
                        // most 6, with longer names ignored without a message.
                        if (firstField.getString().indexOf(" ") != -1 ||
                                firstField.getString().indexOf("\u3000") != -1) {
                            showError("\u6635\u79f0\u4e0d\u80fd\u542b\u6709\u7a7a\u683c");
                            return;
                        }
                        byte nameLength = (byte) firstField.getString().trim().length();
                        if (nameLength <= 1) {
                            firstField.setString("");
                            showError(nameTooShort);
                            return;
                        }
                        if (LayoutConstants.nameCheckMode == 1 &&
                                firstField.getString().equals(Account.current.name)) {
                            firstField.setString("");
                            showError(nameIsSelf);
                            return;
                        }
                        if (nameLength > 6) {
                            return;
                        }
                        String nickname = firstField.getString().trim();

                        // Type 19 stores the nickname with status 1, and closeForm runs before
                        // enterGame.
                        if (formType == 19) {
                            LoginState.getInstance().nickname = nickname;
                            LoginState.getInstance().nicknameStatus = 1;

                            if (LayoutConstants.nameCheckMode != 1) {
                            }
                            closeForm();
                            LoginState.getInstance().enterGame();
                        } else {
                            // Type 20 sends only while a network task is active. The SocialScreen
                            // mode picks guild invite, one of three contact requests, guild rename
                            // or team invite, and other modes send nothing.
                            if (NetworkManager.getInstance().activeTask != null) {
                                switch (SocialScreen.getInstance().getMode()) {
                                    case 34:
                                        Actions.getInstance().inviteToGuild(nickname);
                                        break;
                                    case -31:
                                        Actions.getInstance().contactRequest((byte) 2, (byte) 1, nickname);
                                        break;
                                    case -32:
                                        Actions.getInstance().contactRequest((byte) 2, (byte) 2, nickname);
                                        break;
                                    case -33:
                                        Actions.getInstance().contactRequest((byte) 2, (byte) 3, nickname);
                                        break;
                                    case -50:
                                        Actions.getInstance().renameGuild((byte) 1, nickname);
                                        break;
                                    case 35:
                                        Actions.getInstance().inviteToTeam(nickname);
                                        break;
                                }
                            }
                            closeForm();
                        }

                    }
                    break;
                case 22:
                    if (command == backCommand) {
                        closeForm();
                        // If a phone binding was pending, backing out logs in again with the saved
                        // credentials when a user is stored, and clears the flag either way.
                        if (PendingAction.getInstance().phoneBindPending) {
                            if (ChatEmojiData.savedUser != null) {
                                NetworkManager.getInstance().setWaiting(true);
                                Actions.getInstance().sendLogin(ChatEmojiData.savedUser, ChatEmojiData.savedPassword, (byte) 2);
                            }
                            PendingAction.getInstance().phoneBindPending = false;
                        }
                        if (loginMode == 0) {
                            // No account taken: the login screen shows the account choices.
                            LoginState.getInstance().accountName = "";
                            LoginState.getInstance().loginStep = 3;
                        }
                    } else if (command == primaryCommand) {
                        switch (loginMode) {
                            case 0:
                                // Every mode rejects spaces in the fields it reads. The account
                                // and password must be 6 to 11 characters after trimming and pass
                                // Validator.hasInvalidChars. Example: a 5-character account fails
                                // the length check.
                                if (accountField.getString().trim().indexOf(" ") != -1 || accountField.getString().trim()
                                        .indexOf("\u3000") != -1 || passwordField
                                        .getString().trim().indexOf(" ") != -1 || passwordField
                                        .getString().trim().indexOf("\u3000") != -1) {
                                    showError("\u8d26\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u542b\u6709\u7a7a\u683c");
                                    return;
                                }

                                byte accountLength = (byte) accountField.getString().trim().length();
                                byte passwordLength = (byte) passwordField.getString().trim().length();

                                String account = accountField.getString().trim();
                                String password = passwordField.getString().trim();

                                boolean validFlag = true;

                                if (accountLength < 6 || accountLength > 11 || passwordLength < 6 || passwordLength > 11) {
                                    validFlag = false;
                                    showError("\u8d26\u53f7\u548c\u5bc6\u78016-11\u4f4d");
                                    return;
                                }

                                if (Validator.hasInvalidChars(account)) {
                                    validFlag = false;
                                    showError("\u8d26\u53f7\u53ea\u80fd\u7531\u5b57\u6bcd\u548c\u6570\u5b57\u7ec4\u6210");
                                    return;
                                }

                                if (Validator.hasInvalidChars(password)) {
                                    validFlag = false;
                                    showError("\u5bc6\u7801\u53ea\u80fd\u7531\u5b57\u6bcd\u548c\u6570\u5b57\u7ec4\u6210");
                                    return;
                                }

                                // Login does not contact the server here. It saves the pair to
                                // PendingAction and LoginState, closes the form and sets loginStep
                                // 3 for the login flow to continue.
                                if (validFlag) {
                                    PendingAction.getInstance().savedAccount = account;
                                    PendingAction.getInstance().savedPassword = password;

                                    LoginState.getInstance().accountName = account;
                                    LoginState.getInstance().accountPassword = password;
                                    closeForm();

                                    LoginState.getInstance().loginStep = 3;
                                    return;
                                }
                                break;
                            case 1:
                                if (accountField.getString().trim().indexOf(" ") != -1 || accountField.getString().trim()
                                        .indexOf("\u3000") != -1 || passwordField
                                        .getString().trim().indexOf(" ") != -1 || passwordField
                                        .getString().trim().indexOf("\u3000") != -1) {
                                    showError("\u8d26\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u542b\u6709\u7a7a\u683c");
                                    return;
                                }

                                accountLength = (byte) accountField.getString().trim().length();
                                passwordLength = (byte) passwordField.getString().trim().length();
                                byte confirmPasswordLength = (byte) confirmPasswordField.getString().trim().length();

                                account = accountField.getString().trim();
                                password = passwordField.getString().trim();
                                String confirmPassword = confirmPasswordField.getString().trim();

                                validFlag = true;

                                if (accountLength < 6 || accountLength > 11 || passwordLength < 6 || passwordLength > 11) {
                                    validFlag = false;
                                    showError("\u8d26\u53f7\u548c\u5bc6\u78016-11\u4f4d");
                                    return;
                                }

                                if (Validator.hasInvalidChars(account)) {
                                    validFlag = false;
                                    showError("\u8d26\u53f7\u53ea\u80fd\u7531\u5b57\u6bcd\u548c\u6570\u5b57\u7ec4\u6210");
                                    return;
                                }

                                if (Validator.hasInvalidChars(password) || Validator.hasInvalidChars(confirmPassword)) {
                                    validFlag = false;
                                    showError("\u5bc6\u7801\u53ea\u80fd\u7531\u5b57\u6bcd\u548c\u6570\u5b57\u7ec4\u6210");
                                    return;
                                }

                                // The confirmation must match in length and text. Registration
                                // then closes the form, sets the waiting flag and calls
                                // sendLoginMode(2) before sendRegister.
                                if (passwordLength != confirmPasswordLength || !password.equals(confirmPassword)) {
                                    validFlag = false;
                                    showError("\u5bc6\u7801\u4e0d\u76f8\u540c\uff01");
                                    return;
                                }

                                if (validFlag) {
                                    LoginState.getInstance().accountName = account;
                                    LoginState.getInstance().accountPassword = password;
                                    closeForm();
                                    NetworkManager.getInstance().setWaiting(true);
                                    Actions.getInstance().sendLoginMode((byte) 2);
                                    Actions.getInstance().sendRegister(LoginState.getInstance().accountName, LoginState.getInstance().accountPassword, "null");
                                    return;
                                }
                                break;
                            case 2:
                                if (accountField.getString().trim().indexOf(" ") != -1 || accountField.getString().trim()
                                        .indexOf("\u3000") != -1 || passwordField
                                        .getString().trim().indexOf(" ") != -1 || passwordField
                                        .getString().trim().indexOf("\u3000") != -1) {
                                    showError("\u8d26\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u542b\u6709\u7a7a\u683c");
                                    return;
                                }

                                accountLength = (byte) accountField.getString().trim().length();
                                passwordLength = (byte) passwordField.getString().trim().length();
                                byte phoneLength = (byte) phoneField.getString().trim().length();
                                byte confirmPhoneLength = (byte) confirmPhoneField.getString().trim().length();

                                account = accountField.getString().trim();
                                password = passwordField.getString().trim();
                                String phone = phoneField.getString().trim();
                                String confirmPhone = confirmPhoneField.getString().trim();

                                validFlag = true;

                                if (accountLength < 6 || accountLength > 11 || passwordLength < 6 || passwordLength > 11) {
                                    validFlag = false;
                                    showError("\u8d26\u53f7\u548c\u5bc6\u78016-11\u4f4d");
                                    return;
                                }

                                if (Validator.hasInvalidChars(account)) {
                                    validFlag = false;
                                    showError("\u8d26\u53f7\u53ea\u80fd\u7531\u5b57\u6bcd\u548c\u6570\u5b57\u7ec4\u6210");
                                    return;
                                }

                                if (Validator.hasInvalidChars(password)) {
                                    validFlag = false;
                                    showError("\u5bc6\u7801\u53ea\u80fd\u7531\u5b57\u6bcd\u548c\u6570\u5b57\u7ec4\u6210");
                                    return;
                                }

                                // The password is checked against LoginState.accountPassword on
                                // the device before anything is sent.
                                if (!password.equals(LoginState.getInstance().accountPassword)) {
                                    validFlag = false;
                                    showError("\u5bc6\u7801\u9519\u8bef");
                                    return;
                                }

                                if (phoneLength != 11 || confirmPhoneLength != 11) {
                                    validFlag = false;
                                    showError("\u624b\u673a\u53f7\u7801\u6709\u8bef");
                                    return;
                                }

                                // Both numbers go through the same character check as accounts and
                                // must match exactly. registerPhone receives the confirmed number.
                                if (Validator.hasInvalidChars(phone) || Validator.hasInvalidChars(confirmPhone)) {
                                    validFlag = false;
                                    showError("\u624b\u673a\u53f7\u7801\u6709\u8bef");
                                    return;
                                }

                                if (phoneLength != confirmPhoneLength || !phone.equals(confirmPhone)) {
                                    validFlag = false;
                                    showError("\u624b\u673a\u53f7\u7801\u4e0d\u76f8\u540c");
                                    return;
                                }

                                if (validFlag) {
                                    closeForm();
                                    NetworkManager.getInstance().setWaiting(true);
                                    Actions.getInstance().registerPhone(account, password, confirmPhone);
                                    // After binding, a pending bind also logs in again with the
                                    // saved credentials and clears the flag, as the back path
                                    // does.
                                    if (PendingAction.getInstance().phoneBindPending) {
                                        if (ChatEmojiData.savedUser != null) {
                                            NetworkManager.getInstance().setWaiting(true);
                                            Actions.getInstance().sendLogin(ChatEmojiData.savedUser, ChatEmojiData.savedPassword, (byte) 2);
                                        }
                                        PendingAction.getInstance().phoneBindPending = false;
                                        return;
                                    }
                                    return;
                                }
                                break;
                            case 3:
                                if (accountField.getString().trim().indexOf(" ") != -1 || accountField.getString().trim()
                                        .indexOf("\u3000") != -1) {
                                    showError("\u8d26\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u542b\u6709\u7a7a\u683c");
                                    return;
                                }

                                accountLength = (byte) accountField.getString().trim().length();
                                account = accountField.getString().trim();

                                validFlag = true;

                                // Recovery needs only a valid 6 to 11 character account, which is
                                // passed to recoverPassword.
                                if (accountLength < 6 || accountLength > 11) {
                                    validFlag = false;
                                    showError("\u8d26\u53f76-11\u4f4d");
                                    return;
                                }

                                if (Validator.hasInvalidChars(account)) {
                                    validFlag = false;
                                    showError("\u8d26\u53f7\u53ea\u80fd\u7531\u5b57\u6bcd\u548c\u6570\u5b57\u7ec4\u6210");
                                    return;
                                }

                                if (validFlag) {
                                    closeForm();
                                    NetworkManager.getInstance().setWaiting(true);
                                    Actions.getInstance().recoverPassword(account);
                                    return;
                                }
                                break;
                            case 4:
                                if (accountField.getString().trim().indexOf(" ") != -1 || accountField.getString().trim().indexOf
                                        ("\u3000") != -1 || passwordField.getString
                                        ().trim().indexOf(" ") != -1 ||
                                        passwordField.getString().trim().indexOf("\u3000") !=
                                                -1 || newPasswordField
                                        .getString().trim().indexOf(" ") != -1 || newPasswordField
                                        .getString().trim().indexOf("\u3000") != -1 || confirmNewPasswordField
                                        .getString().trim().indexOf(" ") != -1 || confirmNewPasswordField
                                        .getString().trim().indexOf("\u3000") != -1) {
                                    showError("\u8d26\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u542b\u6709\u7a7a\u683c");
                                    return;
                                }

                                accountLength = (byte) accountField.getString().trim().length();
                                passwordLength = (byte) passwordField.getString().trim().length();
                                byte newPasswordLength = (byte) newPasswordField.getString().trim().length();
                                byte confirmNewPasswordLength = (byte) confirmNewPasswordField.getString().trim().length();

                                account = accountField.getString().trim();
                                password = passwordField.getString().trim();
                                String newPassword = newPasswordField.getString().trim();
                                String confirmNewPassword = confirmNewPasswordField.getString().trim();

                                validFlag = true;

                                // All four fields must be 6 to 11 characters. The old password
                                // must match LoginState, and the two new entries must pass the
                                // character check and match before changePassword is called.
                                if (accountLength < 6 || accountLength > 11 || passwordLength < 6 || passwordLength > 11 ||
                                        newPasswordLength < 6 || newPasswordLength > 11 || confirmNewPasswordLength < 6 ||
                                        confirmNewPasswordLength > 11) {
                                    validFlag = false;
                                    showError("\u8d26\u53f7\u548c\u5bc6\u78016-11\u4f4d");
                                    return;
                                }

                                if (Validator.hasInvalidChars(account)) {
                                    validFlag = false;
                                    showError("\u8d26\u53f7\u53ea\u80fd\u7531\u5b57\u6bcd\u548c\u6570\u5b57\u7ec4\u6210");
                                    return;
                                }

                                if (Validator.hasInvalidChars(password)) {
                                    validFlag = false;
                                    showError("\u5bc6\u7801\u53ea\u80fd\u7531\u5b57\u6bcd\u548c\u6570\u5b57\u7ec4\u6210");
                                    return;
                                }

                                if (!password.equals(LoginState.getInstance().accountPassword)) {
                                    validFlag = false;
                                    showError("\u5bc6\u7801\u9519\u8bef");
                                    return;
                                }

                                if (Validator.hasInvalidChars(newPassword) || Validator.hasInvalidChars(confirmNewPassword)) {
                                    validFlag = false;
                                    showError("\u5bc6\u7801\u53ea\u80fd\u7531\u5b57\u6bcd\u548c\u6570\u5b57\u7ec4\u6210");
                                    return;
                                }

                                if (newPasswordLength != confirmNewPasswordLength || !newPassword.equals(confirmNewPassword)) {
                                    validFlag = false;
                                    showError("\u5bc6\u7801\u4e0d\u76f8\u540c\uff01");
                                    return;
                                }

                                if (validFlag) {
                                    closeForm();
                                    NetworkManager.getInstance().setWaiting(true);
                                    Actions.getInstance().changePassword(account, password, confirmNewPassword);
                                    return;
                                }
                                break;
                        }
                    }
                    break;
                case 23:
                    if (command == backCommand) {
                        closeForm();
                    } else if (command == primaryCommand) {
                        switch (inputType) {
                            case 0:
                                // Title and content are kept in pendingTitle and extraText across
                                // the next step. Both must be non-empty after trimming.
                                pendingTitle = secondField.getString().trim();
                                extraText = contentField.getString().trim();

                                if (pendingTitle == null || pendingTitle.equals("") || extraText == null || extraText.equals("")) {
                                    showError(contentEmpty);
                                    return;
                                }

                                // Rebuilds this same form as inputType 1 without reset(), so
                                // pendingTitle and extraText survive for the upload.
                                openInput("\u5f53\u4e50", (byte) 1);
                                break;
                            case 1:
                                // 乐号上传: the account the form offers next time, then the upload.
                                ChatEmojiData.savedUser = secondField.getString().trim();
                                // The upload starts with the title and content from step 0 and the
                                // account entered now. The account is also saved in ChatEmojiData,
                                // so the next time it is offered prefilled.
                                ChatEmojiData.savedPassword = contentField.getString().trim();
                                ScreenshotUpload.start(pendingTitle, extraText, ChatEmojiData.savedUser, ChatEmojiData.savedPassword);
                                closeForm();
                                break;
                            case 2:
                                if (secondField.getString().trim().equals("") || contentField.getString().trim().equals("")) {
                                    showError(contentEmpty);
                                    return;
                                }
                                ScreenshotUpload.start(secondField.getString().trim(), contentField.getString().trim(), "", "");
                                closeForm();
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeForm();
        }
    }

    /**
     * Shows the message in a ticker with a fixed prefix. commandAction removes it at the start of
     * the next command.
     */
    void showError(String message) {
        errorTicker = new Ticker("\u9519\u8bef\uff1a" + message);
        TextForm.this.setTicker(errorTicker);
    }

    /**
     * Shows the canvas without reset(), so the form keeps its fields and can be shown again or
     * rebuilt with them.
     */
    private void returnToGame() {
        MessageBox.getInstance().showCanvas();
    }

    /**
     * The canvas is shown first. reset() then clears the fields and the singleton, so the next
     * opener gets a new form.
     */
    private void closeForm() {
        MessageBox.getInstance().showCanvas();
        reset();
    }

    /**
     * Clears only the commands, firstField, contentField and channelChoice. Setting instance to
     * null means getInstance builds a new TextForm next time, whose other fields start from their
     * defaults.
     */
    public void reset() {
        primaryCommand = null;
        extraCommand = null;
        backCommand = null;
        firstField = null;
        contentField = null;
        channelChoice = null;
        instance = null;
        spareCommand = null;
    }

    // Each pass restarts the scan after a removal, so the counter goes back to 1.
    private String stripMarkup(String input) {
        short i;
        String markupStart = "\n";
        short j;
        String markupSub = "#S";
        String prefix;
        String suffix;
        String token;

        // Each pass removes the first newline found, resets the counter and searches again, until
        // indexOf finds none or the counter reaches the length.
        for (i = 0; i < input.length(); i++) {
            int idx = input.indexOf(markupStart);
            if (idx == -1) {
                break;
            }
            prefix = input.substring(0, idx);
            suffix = input.substring(idx + markupStart.length());
            input = prefix + suffix;
            i = 0;
        }
        // Removes the two-character sequence "#S" the same way, splicing the text before it to the
        // text after it.
        for (j = 0; j < input.length(); j++) {
            int idx = input.indexOf(markupSub);
            if (idx == -1) {
                break;
            }
            prefix = input.substring(0, idx);
            suffix = input.substring(idx + 2);
            input = prefix + suffix;
            j = 0;
        }

        // Rewrites the "6" in each "#F26" to "5". Example: "a\nb#Sc#F26x" becomes "ab#Sc#F26x",
        // then "abc#F26x", then "abc#F25x".
        for (i = 0; i < input.length(); i++) {
            int idx = input.indexOf("#F26");
            if (idx == -1) {
                break;
            }
            prefix = input.substring(0, idx + 3);
            token = input.substring(idx + 3, idx + 4);
            input = prefix + "5" + input.substring(idx + 4);
            i = 0;
        }
        return input;
    }

    /**
     * Fills the content field and shows the form again. contentField must already exist, or MIDP
     * throws on the null reference.
     */
    public void setContent(String content) {
        contentField.setString(content);
        show();
    }

    // Collects every "[...]" tag; the scan restarts on the remaining text after each tag.
    private Vector parseTags(String input) {
        int tagStart = 0;
        String current = input;
        int tagEnd = 0;
        Vector result = new Vector();
        for (int i = 1; i <= current.length(); i++) {
            tagStart = current.indexOf("[");
            tagEnd = current.indexOf("]");
            // Takes the span from the first "[" to the first "]", then continues on the text after
            // it. Example: "a[w3]b[z1]" yields "[w3]" and "[z1]", and the scan ends once the
            // remaining text is empty. A "]" before the first "[" stops the scan.
            int length = tagEnd - tagStart + 1;
            if (tagStart == -1 || tagEnd < tagStart) {
                break;
            } else if (tagStart + length > current.length()) {
                return result;
            }
            String tag = current.substring(tagStart, tagStart + length);
            if (!tag.equals("")) {
                result.addElement(tag);
            }
            current = current.substring(tagStart + length);
            i = 0;
        }
        return result;
    }

    /**
     * Counts existing bracket tags in the draft into insertCount. While the total stays at 2 or
     * less, it inserts "[w<slot>]" for bag 0 or "[z<slot>]" otherwise, at the saved caret
     * position.
     */
    public void insertItem(byte bagType, byte slotIndex) {
        try {
            Vector tagList = null;
            if (draftContent != null && !draftContent.equals("")) {
                tagList = parseTags(draftContent);
                for (int i = 0; i < tagList.size(); i++) {
                    String currentTag = (String) tagList.elementAt(i);
                    if (currentTag.indexOf("[") != -1 && currentTag.endsWith("]")) {
                        insertCount++;
                    }
                }
            }

            if (insertCount <= 2) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("[");
                if (bagType == 0) {
                    buffer.append("w");
                } else {
                    buffer.append("z");
                }
                buffer.append(slotIndex);
                buffer.append("]");
                String insertTag = buffer.toString();
                if (draftContent != null) {
                    // Example: draft "hi there", caret 2, bag 0, slot 5 gives "hi[w5] there", and
                    // the caret moves to 6, just after the tag, so a further insert follows it.
                    String before = draftContent.substring(0, caretPos);
                    String after = draftContent.substring(caretPos);
                    caretPos = (before + insertTag).length();
                    draftContent = before + insertTag + after;
                    contentField.setString(draftContent);
                    insertCount = 0;

                    // flashFlag is set to 1 and then to 0 before SocialScreen refreshes its view.
                    NetworkManager.getInstance().flashFlag = 1;
                    NetworkManager.getInstance().flashFlag = 0;

                    SocialScreen.getInstance().refreshView();
                } else {
                    contentField.setString(insertTag);
                    insertCount = 0;

                    NetworkManager.getInstance().flashFlag = 1;
                    NetworkManager.getInstance().flashFlag = 0;

                    SocialScreen.getInstance().refreshView();
                }
            } else {
                NetworkManager.getInstance().showMessage("\u8fbe\u5230\u63d2\u5165\u7269\u54c1\u6700\u5927\u4e0a\u9650");
            }
        } catch (Exception e) {
            // Any exception here shows the field-full message. setString throws
            // IllegalArgumentException when the new text exceeds the field's maximum size.
            NetworkManager.getInstance().showMessage("\u8f93\u5165\u6846\u5df2\u6ee1\uff01");
        }
    }

    /**
     * Works like insertItem, but the letter follows bagType: 36 gives y, 37 gives c, 38 gives r,
     * 39 gives t. Any other bag type inserts "[<slot>]" with no letter, and a success message is
     * shown.
     */
    public void insertSymbol(byte bagType, byte slotIndex) {
        try {
            Vector tagList = null;
            if (draftContent != null && !draftContent.equals("")) {
                tagList = parseTags(draftContent);
                for (int i = 0; i < tagList.size(); i++) {
                    String currentTag = (String) tagList.elementAt(i);
                    if (currentTag.indexOf("[") != -1 && currentTag.endsWith("]")) {
                        insertCount++;
                    }
                }
            }
            if (insertCount <= 2) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("[");
                switch (bagType) {
                    case 36:
                        buffer.append("y");
                        break;
                    case 37:
                        buffer.append("c");
                        break;
                    case 38:
                        buffer.append("r");
                        break;
                    case 39:
                        buffer.append("t");
                        break;
                }
                buffer.append(slotIndex);
                buffer.append("]");
                String insertTag = buffer.toString();
                if (draftContent != null) {
                    String before = draftContent.substring(0, caretPos);
                    String after = draftContent.substring(caretPos);
                    caretPos = (before + insertTag).length();
                    draftContent = before + insertTag + after;
                    contentField.setString(draftContent);

                    insertCount = 0;
                    NetworkManager.getInstance().showMessage("\u63d2\u5165\u6210\u529f\uff01");

                    NetworkManager.getInstance().flashFlag = 1;
                    NetworkManager.getInstance().flashFlag = 0;

                    SocialScreen.getInstance().refreshView();
                } else {

                    contentField.setString(insertTag);
                    insertCount = 0;
                    NetworkManager.getInstance().showMessage("\u63d2\u5165\u6210\u529f\uff01");

                    NetworkManager.getInstance().flashFlag = 1;
                    NetworkManager.getInstance().flashFlag = 0;

                    SocialScreen.getInstance().refreshView();
                }
            } else {
                NetworkManager.getInstance().showMessage("\u8fbe\u5230\u63d2\u5165\u7269\u54c1\u6700\u5927\u4e0a\u9650");
            }
        } catch (Exception e) {
            NetworkManager.getInstance().showMessage("\u8f93\u5165\u6846\u5df2\u6ee1\uff01");
        }
    }

    /**
     * Called from the static initializer and has no effect.
     */
    public static void cinitclone() {
    }

    /**
     * Drops the shared form without clearing its fields, so the next getInstance call builds a new
     * one.
     */
    public static void clears() {
        instance = null;

    }

}
