/*
 * Runs a grid picker of 26 emoticon codes, six to a row. update reads input each frame: it moves
 * the selection, or on confirm or cancel it removes layer 11 and reopens the TextForm, appending
 * the picked code to the draft on confirm. paint draws the grid from the same cell geometry that
 * update uses for touches. The single instance is shared, and cinitclone and clears drop it.
 */
package app.menu;

import javax.microedition.lcdui.Graphics;

/**
 * The emoji picker on layer 11 (Static index 3), opened from the chat forms (插入表情). The 26
 * emoticons are written into the chat text as "#F00" to "#F25"; picking one returns to the form
 * with it appended to the draft.
 */
public class ChatManager {

    static {
        Static.regClass(3);
        cinitclone();
    }

    private static ChatManager instance;

    private static final int COUNT = 26;
    private static final int COLUMNS = 6;

    /**
     * Index 0 to 25 of the highlighted cell; every move in update is bounds-checked, so it never
     * leaves that range.
     */
    private int selected;

    public static ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }

    /** Drops the last pick: the chat forms call it once they have pushed layer 11, SocialScreen's release too. */
    public void close() {
        selected = 0;
    }

    /**
     * Side of one square cell: the screen width minus an 8 px margin on each side, split into six
     * columns. For example, a width of 240 gives 224 / 6 = 37.
     */
    private int cell() {
        return (GameConfig.screenWidth - 16) / COLUMNS;
    }

    private int top() {
        return GameConfig.fontHeight + 16;
    }

    /** Returns to the chat form, with the picked code appended when pick is 0 or more. */
    private void back(int pick) {
        MessageBox.getInstance().removeLayer(11);
        TextForm form = TextForm.getInstance();
        if (pick >= 0) {
            String draft = form.draftContent == null ? "" : form.draftContent;
            // The number is always two digits: pick 7 gives "#F07" and pick 12 gives "#F12".
            form.draftContent = draft + "#F" + (pick < 10 ? "0" : "") + pick;
        }
        // Reopening with the form's own formType brings back the same chat form with the new
        // draft.
        form.showForm(form.formType);
    }

    public void update() {
        NetworkManager input = NetworkManager.getInstance();
        if (input.isKeyReleased(65536) || input.isKeyReleased(262144)) {
            input.leftSoftState = 0;
            back(selected);
        } else if (input.isKeyReleased(131072)) {
            input.rightSoftState = 0;
            back(-1);
        } else if (input.isKeyPressed(16384)) {
            if (selected > 0) {
                selected--;
            }
        } else if (input.isKeyPressed(32768)) {
            // Moves stop at the ends instead of wrapping.
            if (selected < COUNT - 1) {
                selected++;
            }
        } else if (input.isKeyPressed(4096)) {
            if (selected >= COLUMNS) {
                selected -= COLUMNS;
            }
        } else if (input.isKeyPressed(8192)) {
            // A row move that would land past the last cell is skipped; from 24, down would reach
            // 30, so the selection stays.
            if (selected + COLUMNS < COUNT) {
                selected += COLUMNS;
            }
        } else if (input.pointerEnabled && input.pointerReleased) {
            if (input.isConfirmTouched()) {
                back(selected);
            } else if (input.isBackTouched()) {
                back(-1);
            } else if (input.isPointerIn(8, top(), cell() * COLUMNS, cell() * ((COUNT + COLUMNS - 1) / COLUMNS))) {
                // Row times six plus column. With cell 37 and top 28, a touch at (60, 70) gives
                // row 1 and column 1, so i = 7.
                int i = (input.touchY - top()) / cell() * COLUMNS + (input.touchX - 8) / cell();
                // The last row holds only 24 and 25, so touches on its empty cells give 26 or more
                // and are ignored.
                if (i < COUNT) {
                    // A first touch only selects a cell; touching the selected cell again picks
                    // it.
                    if (i == selected) {
                        back(i);
                    } else {
                        selected = i;
                    }
                }
            }
        }
    }

    public void paint(Graphics g) {
        NetworkManager.getInstance().drawFrame(g, "\u63d2\u5165\u8868\u60c5");
        int c = cell();
        g.setFont(GameConfig.defaultFont);
        for (int i = 0; i < COUNT; i++) {
            int x = 8 + i % COLUMNS * c;
            int y = top() + i / COLUMNS * c;
            g.setColor(i == selected ? 0xFFFF00 : 0x8D5A2D);
            g.drawRect(x, y, c - 2, c - 2);
            // Without loaded emoticon frames, each cell shows its index number instead.
            if (PendingAction.getInstance().emoticons != null) {
                PendingAction.getInstance().emoticons.drawFrame(g, i, 0, x + c / 2, y + c / 2);
            } else {
                g.setColor(0xFFFFFF);
                g.drawString(String.valueOf(i), x + c / 2, y + (c - GameConfig.fontHeight) / 2, Graphics.HCENTER | Graphics.TOP);
            }
        }
        NetworkManager.getInstance().drawSoftKeys(g, (byte) 1, (byte) 0, (byte) 2, true);
    }
}
