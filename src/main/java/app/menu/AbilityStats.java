package app.menu;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The dialog SocialScreen shows over a screen (its `currentMenu`): a message, a plain text, a
 * request, a confirmation, or a number entry (setChoice). While it is up, SocialScreen hands it
 * each frame (update) instead of reading keys itself; OK (left soft key or fire) and Back (right
 * soft key) close it through SocialScreen.closeDialog, which rebuilds the view for the dialog's
 * action (SocialScreen keeps the action). OK on a number entry first stores the number as the
 * session's buyCount. The other arguments of the set methods name what the dialog is about; the
 * screen that opened it acts on them.
 */
public class AbilityStats {
    private static final byte MESSAGE = 0;
    private static final byte TEXT = 1;
    private static final byte REQUEST = 2;
    private static final byte CONFIRM = 3;
    private static final byte CHOICE = 4;
    private static final int FRAME_COLOR = 0x7C3F2C;
    private static final int FILL_COLOR = 0xF8F0D0;
    private static final int TEXT_COLOR = 0x000000;
    private static final int VALUE_COLOR = 0xFF0000;

    private byte kind;
    private String[] lines = new String[0];
    /** Number entry: the number typed so far and its upper bound. */
    private int value;
    private int max;
    /** Up from the first set call until it is closed or dismissed. */
    private boolean shown;
    /** The screen mode a message belongs to (63: the quest log's 放弃 question). */
    private byte action;

    /** A message; type, entry, style and target describe what it is about. */
    public void setMessage(String text, int type, short entry, byte action, byte style, int target) {
        show(MESSAGE, text);
        this.action = action;
    }

    /** A number entry from 0 to max, starting at `initial` (a negative initial starts empty, at 0). */
    public void setChoice(String text, int max, byte action, int initial, short kind) {
        show(CHOICE, text);
        this.action = action;
        this.max = max;
        this.value = initial > 0 ? Math.min(initial, max) : 0;
    }

    public void setConfirm(String text, short entry, int target, byte action) {
        show(CONFIRM, text);
    }

    public void setRequest(String text, short entry, int target, byte action) {
        show(REQUEST, text);
    }

    public void setText(String text) {
        show(TEXT, text);
    }

    public boolean isShown() {
        return shown;
    }

    /** Takes the dialog down without an answer. */
    public void dismiss() {
        shown = false;
    }

    /** One frame of input: digits and up/down edit a number entry; OK and Back close the dialog. */
    public void update() {
        if (!shown) {
            return;
        }
        NetworkManager input = NetworkManager.getInstance();
        if (input.isKeyReleased(65536) || input.isKeyReleased(262144) || input.isConfirmTouched()) {
            int count = PendingAction.getInstance().buyCount;
            if (kind == CHOICE) {
                PendingAction.getInstance().buyCount = value;
            }
            if (kind == MESSAGE && action == 63) {
                abandonQuest();
            }
            shown = false;
            SocialScreen.getInstance().closeDialog();
            if (kind == CHOICE && action == -35) {
                stallInput(count);
            }
        } else if (input.isKeyReleased(131072) || input.isBackTouched()) {
            shown = false;
            SocialScreen.getInstance().closeDialog();
        } else if (kind == CHOICE) {
            byte key = input.getNumberKey();
            if (key >= 0 && key <= 9) {
                // getNumberKey gives keys 1..9 as 0..8 and key 0 as 9.
                int digit = key == 9 ? 0 : key + 1;
                if (digit <= max && value <= (max - digit) / 10) {
                    value = value * 10 + digit;
                }
            } else if (input.isKeyPressed(4096) && value < max) {
                value++;
            } else if (input.isKeyPressed(8192) && value > 0) {
                value--;
            } else if (input.isKeyPressed(16384)) {
                value /= 10;
            }
        }
    }

    /**
     * OK on the own stall's number entries (ActionMenu 商品上架 / 更改价格 set PendingAction.inputMode):
     * 0 the count of a stack, then its total price is asked; 2 the total price: the bag item goes onto
     * the first free stall slot, known to this client only (localOnly) until the stall opens; 3 the
     * new price of the selected stall goods.
     */
    private void stallInput(int count) {
        PendingAction data = PendingAction.getInstance();
        SocialScreen screen = SocialScreen.getInstance();
        if (data.inputMode == 0) {
            data.inputMode = 2;
            screen.showChoice("\u8f93\u5165\u51fa\u552e\u7269\u54c1\u603b\u4ef7\uff1a", 999999999, -1, (byte) -1);
        } else if (data.inputMode == 2) {
            Item bagItem = (Item) data.bagItems.get(new Integer(data.bagGrid.getIndex()));
            Item goods = new Item();
            goods.id = bagItem.id;
            goods.name = bagItem.name;
            goods.description = bagItem.description;
            goods.color = bagItem.color;
            goods.count = bagItem.count > 1 ? (short) count : 1;
            goods.price = value;
            goods.localOnly = true;
            if (data.stallItems == null) {
                data.stallItems = new java.util.Hashtable();
            }
            while (data.stallItems.containsKey(new Integer(goods.slot))) {
                goods.slot++;
            }
            data.stallItems.put(new Integer(goods.slot), goods);
            ++screen.itemCount2;
        } else if (data.inputMode == 3) {
            ((Item) data.stallItems.get(new Integer(screen.shopGrid.getIndex()))).price = value;
            screen.showDetail(data.stallItems, screen.shopGrid.getIndex());
        }
    }

    /** OK on 放弃 in the quest log: the quest of the selected row is given up. */
    private void abandonQuest() {
        java.util.Vector quests = PendingAction.getInstance().quests;
        int row = SocialScreen.getInstance().getSelectedIndex();
        if (quests != null && row >= 0 && row < quests.size()) {
            NetworkManager.getInstance().setWaiting(true);
            Actions.getInstance().requestQuestInfo((byte) 3, ((Quest) quests.elementAt(row)).id);
        }
    }

    /** A box in the middle of the screen with the text and, for a number entry, the number. */
    public void draw(Graphics g) {
        if (!shown) {
            return;
        }
        Font font = GameConfig.defaultFont;
        int lineHeight = GameConfig.fontHeight + 2;
        int rows = lines.length + (kind == CHOICE ? 1 : 0);
        int boxWidth = GameConfig.screenWidth - 24;
        int boxHeight = rows * lineHeight + 16;
        int boxX = 12;
        int boxY = (GameConfig.screenHeight - boxHeight) >> 1;
        g.setColor(FILL_COLOR);
        g.fillRect(boxX, boxY, boxWidth, boxHeight);
        g.setColor(FRAME_COLOR);
        g.drawRect(boxX, boxY, boxWidth - 1, boxHeight - 1);
        g.setFont(font);
        g.setColor(TEXT_COLOR);
        int textY = boxY + 8;
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], boxX + 8, textY, Graphics.TOP | Graphics.LEFT);
            textY += lineHeight;
        }
        if (kind == CHOICE) {
            g.setColor(VALUE_COLOR);
            g.drawString(String.valueOf(value), GameConfig.screenWidth >> 1, textY, Graphics.TOP | Graphics.HCENTER);
        }
    }

    private void show(byte kind, String text) {
        this.kind = kind;
        this.lines = text == null ? new String[0] : TextUtil.wrap(text, GameConfig.screenWidth - 40);
        this.shown = true;
    }
}
