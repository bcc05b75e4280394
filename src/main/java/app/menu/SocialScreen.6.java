/*
 * Draws and drives one menu screen that can show several views: a list under a description, a
 * blinking splash, a paged list with tab buttons, a mail with attachment rows, a ten-row settings
 * grid, and a target list with two drop-down lists. The views and the dialog methods share list
 * state through the PendingAction singleton and through this object's selection, scroll and row
 * fields. Each show method replaces the current dialog and calls configure. closeDialog then uses
 * the current action code to rebuild the list or detail view that the dialog covered.
 */
package app.menu;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class SocialScreen implements ScreenHandler {

    public boolean opened = false;

    public final String blacklistText = "加为黑名";

    public boolean visible;

    private final String genderLabel = "性别：";

    private final String moneyLabel = "金钱：";

    private final String spouseLabel = "配偶：";

    /**
     * Two tab button images, loaded on first use by paintPagedList and then shared by every
     * instance because the field is static.
     */
    public static Button[] itemTemplates;

    public final String unequipLabel = "取下物品";

    public final String resetPointsLabel = "洗　　点";

    public final String upgradeSkillLabel = "技能升级";

    public final String setShortcutLabel = "设快捷键";

    public final String dropLabel = "丢　　弃";

    public final String writeMailLabel = "写  邮   件";

    public final String abandonLabel = "放　　弃";

    public final String whisperLabel = "私　　聊";

    public final String addLabel = "添　　加";

    public final String addItemLabel = "添加物品";

    public final String addBlacklistLabel = "加为黑名";

    public final String removeMemberLabel = "删除队员";

    public final String buyLabel = "购　　买";

    /**
     * Index of the highlighted row; paintTargets compares it with each target's index, and refresh
     * restores it from the last post.
     */
    public short selection;

    public short scrollTop;

    /**
     * Row capacity of the current view; paintMail derives it from the clip height and showEntries
     * sets it to MainCanvas.pageRows.
     */
    public byte visibleRows;

    /**
     * Action code that every dialog receives and that closeDialog switches on to decide which view
     * to rebuild.
     */
    public byte action;

    /**
     * settingsCursor picks the settings row that gets the border and full arrows; settingsOffset
     * shifts only the label and value text upward by whole rows, while the boxes and arrows stay
     * in place.
     */
    private byte settingsScroll;

    private byte settingsOffset;

    private byte settingsCursor;

    public int scrollBarWidth;

    public String title = "";

    private String extraText = "";

    public String[] lines;

    public String[] descriptionLines;

    public short itemCount;

    /**
     * Indices into Resources.toggleLabels, one per on/off settings row; modeChoice and levelChoice
     * index modeLabels and levelLabels in the same way.
     */
    private byte firstToggle;

    private byte fifthToggle;

    private byte sixthToggle;

    private byte secondToggle;

    private byte thirdToggle;

    private byte fourthToggle;

    private byte modeChoice;

    private byte levelChoice;

    /**
     * Stored doubled and offset: paintSettings reads stepLabels[(stepChoice >> 1) - 1], so 2
     * selects entry 0 and 4 selects entry 1; values below 2 give a negative index.
     */
    private byte stepChoice;

    private byte seventhToggle;

    /**
     * Current popup; each show method replaces it, and closeDialog sets it back to null.
     */
    public AbilityStats dialog;

    public Vector entries;

    private ActivePanel panel;

    public Button2 itemList;

    /**
     * closeDialog reconfigures for actions 61 and 63 only while this is 0.
     */
    public byte subMode;

    private int blinkCounter;

    /**
     * Mail view metrics: contentHeight is the clipped area height, contentTop the first text y,
     * and contentSize the total drawn height that paintMail measures.
     */
    private int contentHeight = 0;

    private int contentTop = 42;

    private int contentSize = 0;

    /**
     * Arrow positions and row spacing that paintSettings recomputes on every paint from the
     * current screen size.
     */
    short leftArrowX;

    short rightArrowX;

    short rowsTop;

    short rowGap;

    /**
     * Left and right arrow buttons; these must be assigned before paintSettings runs, because it
     * draws both without a null check.
     */
    private Button[] arrows;

    private short arrowHalfWidth = 9;

    private short arrowHeight = 15;

    /**
     * Geometry of the upper box; handleTouch splits it into left and right halves, and
     * paintTargets draws both boxes from it.
     */
    int boxX;

    int boxY;

    int listTop;

    int boxWidth;

    int boxHeight;

    int rowHeight;

    int contentStartY;

    int contentExtent;

    String optionalLabel = "可选: ";

    String keyHint = "按0键查看属性";

    String tapHint = "双击物品查看属性";

    /**
     * Y positions last given to the target and candidate drop-downs, updated during paintTargets.
     */
    int targetListY;

    int candidateListY;

    /**
     * Set by showNotice and cleared by closeDialog.
     */
    private boolean messageShown = false;

    /**
     * Data pushed into the candidate and target drop-downs by setData on every paintTargets call.
     */
    Hashtable candidateItems;

    Hashtable targetItems;

    /**
     * Splits the screen at its midpoint: the wrapped description fills y 42 up to the middle, and
     * the list starts 4 px below it; with a 320 px screen the text gets 118 px and the list starts
     * at y 164.
     */
    private void paintDescribedList(Graphics graphics, Vector vector) {
        paintSectionHeader(graphics, this.title);
        int i = 42;
        int m = (MainCanvas.screenHeight >> 1) - i;
        int m2 = (MainCanvas.screenHeight >> 1) + 4;
        // Room is kept for the scroll bar only while the UI is being dragged; otherwise the width
        // is 0.
        this.scrollBarWidth = UiManager.getInstance().isDragging ? (int) ScrollBar.width : 0;
        TextUtil.drawLines(graphics, this.descriptionLines, 12, i, m, 9263661, 20);
        // The list is skipped when the vector is null or empty, so only the description shows.
        if (vector != null && !vector.isEmpty()) {
            drawPagedList(graphics, this.action, vector, (short) 12, (short) m2, this.selection, this.scrollTop, this.visibleRows);
        }
    }

    /**
     * Nothing is drawn when no splash image is loaded, and the blink counter only advances while
     * the image exists.
     */
    private void paintSplash(Graphics graphics) {
        if (Resources.splashImage != null) {
            DrawUtil.drawImage(Resources.splashImage, 0, 0, 0);
            // blinks the prompt: shown on every third frame
            if (this.blinkCounter++ % 3 == 0) {
                DrawUtil.drawText("按任意键继续", MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, 16777215, 17);
            }
        }
    }

    private void paintPagedList(Graphics graphics, Vector vector) {
        paintSectionHeader(graphics, this.title);
        int i = 42;
        int i2 = MainCanvas.screenHeight - 30 - MainCanvas.lineHeight - 10;
        this.scrollBarWidth = UiManager.getInstance().isDragging ? (int) ScrollBar.width : 0;
        String str = "第" + PendingAction.getInstance().currentPage + "页";
        // Subtraction binds tighter than the shift, so this is (screenWidth - labelWidth) / 2; on
        // a 240 px screen with a 40 px label, x is 100.
        int stringWidth = MainCanvas.screenWidth - MainCanvas.font.stringWidth(str) >> 1;
        int i3 = MainCanvas.screenHeight - MainCanvas.lineHeight - 6 - 4;
        DrawUtil.drawText(str, stringWidth, i3, 0, 20);
        // The tab images are loaded once; after that every paged-list paint reuses the static
        // array.
        if (itemTemplates == null) {
            itemTemplates = new Button[2];
            for (int i4 = 0; i4 < itemTemplates.length; i4++) {
                itemTemplates[i4] = ImageLoader.load(1, ImageLoader.getPath("tab", i4 + ""), "tab", "tab", "ui");
            }
        }
        // The two tab buttons sit 36 px either side of the centre, vertically centred on the page
        // label line.
        UiManager.getInstance().drawButton(graphics, itemTemplates[0], 0, 4, (MainCanvas.screenWidth >> 1) - 36, i3 + (MainCanvas.lineHeight >> 1));
        UiManager.getInstance().drawButton(graphics, itemTemplates[1], -1, 6, (MainCanvas.screenWidth >> 1) + 36, i3 + (MainCanvas.lineHeight >> 1));
        if (vector != null) {
            drawPagedList(graphics, this.action, vector, (short) 12, (short) i, this.selection, this.scrollTop, this.visibleRows);
        }
    }

    /**
     * Draws the title block, then the content block, then one row per attachment, moving y down
     * after each; the final y gives the scrollable size.
     */
    private void paintMail(Graphics graphics, MailEntry entry) {
        paintSectionHeader(graphics, this.title);
        if (entry != null) {
            // The visible mail area is the screen minus 80 px of chrome; on a 320 px screen that
            // is 240 px, which gives 15 rows at a 16 px line height.
            this.contentHeight = MainCanvas.screenHeight - 38 - 30 - 12;
            this.scrollBarWidth = UiManager.getInstance().isDragging ? ScrollBar.width >> 1 : 0;
            DrawUtil.setClip(0, 40, MainCanvas.screenWidth, this.contentHeight);
            int i = this.contentTop;
            // Only the first wrapped line is drawn flush; continuation lines get a leading space
            // so they read as indented under the label.
            String[] wrap = TextUtil.wrap("标题：" + entry.text, MainCanvas.screenWidth - 36 - this.scrollBarWidth);
            DrawUtil.drawBox(12, i, MainCanvas.screenWidth - 24 - this.scrollBarWidth, MainCanvas.lineHeight * wrap.length, new int[]{15195580}, true);
            for (int i2 = 0; i2 < wrap.length; i2++) {
                if (i2 == 0) {
                    DrawUtil.drawText(wrap[0], 14, i + 1, 0, 20);
                } else {
                    DrawUtil.drawText(" " + wrap[i2], 14, i + 1, 0, 20);
                }
                // Title lines advance one pixel more than the line height, while content lines
                // below advance exactly one line height.
                i += MainCanvas.lineHeight + 1;
            }
            String[] wrap2 = TextUtil.wrap("内容：" + entry.content, MainCanvas.screenWidth - 36 - this.scrollBarWidth);
            DrawUtil.drawBox(12, i, MainCanvas.screenWidth - 24 - this.scrollBarWidth, MainCanvas.lineHeight * wrap2.length, new int[]{15195580}, true);
            for (int i3 = 0; i3 < wrap2.length; i3++) {
                if (i3 == 0) {
                    DrawUtil.drawText(wrap2[0], 14, i + 1, 0, 20);
                } else {
                    DrawUtil.drawText(" " + wrap2[i3], 14, i + 1, 0, 20);
                }
                i += MainCanvas.lineHeight;
            }
            if (entry.attachments != null) {
                // paintMailRow returns the y below each row, so attachments stack without
                // overlapping whatever their wrapped height.
                Vector vector = entry.attachments;
                for (int i4 = 0; i4 < vector.size(); i4++) {
                    i = paintMailRow(i4, i, (MailEntry) vector.elementAt(i4));
                }
            }
            this.contentSize = i - this.contentTop;
            // The full-screen clip is restored before the row counts are derived, so later drawing
            // is not cut to the mail area.
            DrawUtil.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            this.visibleRows = (byte) (this.contentHeight / MainCanvas.lineHeight);
            this.itemCount = (short) ((byte) (this.contentSize / MainCanvas.lineHeight));
        }
    }

    /**
     * Draws one attachment row: the label, then as much text as fits beside it, then the remaining
     * text rewrapped at full width below, then the suffix near the right edge; it returns the y
     * where the next row starts.
     */
    private int paintMailRow(int i, int i2, MailEntry entry) {
        this.scrollBarWidth = UiManager.getInstance().isDragging ? (int) ScrollBar.width : 0;
        int i3 = i2;
        int i4 = 12;
        int i5 = 16;
        int stringWidth = MainCanvas.font.stringWidth(entry.label + "：");
        MainCanvas.font.stringWidth(entry.text);
        int stringWidth2 = MainCanvas.font.stringWidth(entry.suffix);
        // Left edge that keeps the suffix clear of the right margin; the suffix is drawn 5 px
        // further left than this.
        int i6 = MainCanvas.screenWidth - 12 - stringWidth2;
        int i7 = 3;
        // The label starts at x 15, or at x 31 when the entry is indented.
        DrawUtil.drawText(entry.label + "：\t", i7 + (entry.indented ? i4 + i5 : i4), i3, entry.labelColor, 20);
        String str = "";
        int i8 = i4 + 4;
        // Width left beside the label: on a 240 px screen with a 40 px label and no scroll bar,
        // 240 - 52 - 3 - 12 - 4 = 169 px.
        int i9 = MainCanvas.screenWidth - (i4 + stringWidth) - i7 - 12 - 4 - this.scrollBarWidth;
        // Text goes beside the label only if the label is narrower than the screen minus 36 px and
        // more than two characters of room remain; otherwise all of the text moves below.
        if (stringWidth < MainCanvas.screenWidth - 36 && i9 > 2 * MainCanvas.charWidth) {
            String[] wrap = TextUtil.wrap(entry.text, i9);
            MainCanvas.font.stringWidth(wrap[0]);
            DrawUtil.drawText(wrap[0], i4 + stringWidth + i7 + 2, i3, entry.textColor, 20);
            // The wrapped pieces after the first are joined back together so they can be rewrapped
            // at the wider width used below the label.
            for (int i10 = 1; i10 < wrap.length; i10++) {
                str = str + wrap[i10];
            }
        } else {
            str = entry.text;
        }
        // With no overflow text, y still moves down one line, so the suffix sits on the line under
        // the label.
        if (str != null && !str.equals("")) {
            String[] wrap2 = TextUtil.wrap(str, MainCanvas.screenWidth - 36 - this.scrollBarWidth);
            for (int i10 = 0; i10 < wrap2.length; i10++) {
                i3 += MainCanvas.lineHeight;
                DrawUtil.drawText(wrap2[i10], i8, i3, entry.textColor, 20);
                // If the last wrapped line reaches past the suffix's left edge, one more line is
                // added so the suffix does not overlap it.
                if (i10 == wrap2.length - 1 && i8 + MainCanvas.font.stringWidth(wrap2[i10]) > i6) {
                    i3 += MainCanvas.lineHeight;
                }
            }
        } else {
            i3 += MainCanvas.lineHeight;
        }
        DrawUtil.drawText(entry.suffix, i6 - 3 - 2, i3, entry.suffixColor, 20);
        return i3 + MainCanvas.lineHeight;
    }

    /**
     * Lays out ten setting rows: a label column at x 30 and a value box that starts 20 px past the
     * width of the widest label text, with arrow buttons on both sides of each box.
     */
    private void paintSettings(Graphics graphics) {
        UiManager.getInstance().drawScroll(graphics, this.itemCount, 17, getSelectedIndex(), this.visibleRows);
        Painter.getInstance().drawTitle(graphics, "设置", 9263661, LayoutInfo.titleWidth, 0, LayoutInfo.titleHeight, 30);
        Painter.getInstance().drawBackground(2, 36, LayoutInfo.panelWidth, MainCanvas.screenHeight - 38 - 30 - 2, new int[]{8142636, 14995858, 16314576});
        UiManager.getInstance().drawScrollBar(graphics, MainCanvas.screenWidth - 12, 33, MainCanvas.screenHeight - 30, 5, Resources.settingNames.length, this.settingsScroll, false);
        int i = 30;
        int i2 = 50;
        short stringWidth = (short) (i + MainCanvas.font.stringWidth("屏蔽玩家") + 20);
        short i3 = (short) (MainCanvas.screenWidth - stringWidth - 40);
        short i4 = (short) (MainCanvas.lineHeight + 5);
        // Spreads the height left after six rows evenly; with a 320 px screen and a 16 px line
        // height, rows are 21 px and the gap is (240 - 126) / 6 = 19 px.
        this.rowGap = (short) ((MainCanvas.screenHeight - i2 - 30 - 6 * i4) / 6);
        this.leftArrowX = (short) (stringWidth - this.arrowHalfWidth - 2);
        this.rightArrowX = (short) (stringWidth + i3 + this.arrowHalfWidth + 2);
        this.rowsTop = (short) (i2 + 2);
        // Clips to the grid area so rows shifted by settingsOffset do not draw over the title or
        // the bottom bar.
        graphics.setClip(i, i2, MainCanvas.screenWidth, MainCanvas.screenHeight - 40 - 50);
        for (int i5 = 0; i5 < Resources.settingNames.length; i5++) {
            DrawUtil.drawBox(stringWidth, i2 + (i4 + this.rowGap) * i5, i3, i4, new int[]{16777215, 14995858}, true);
            // The red border always marks the cursor row, whichever row the loop is drawing.
            DrawUtil.drawBorder(stringWidth, i2 + (i4 + this.rowGap) * this.settingsCursor, i3 - 1, i4 - 1, 2, 2, 16711680);
            // The cursor row gets both full arrow buttons; every other row draws regions of the
            // first arrow button on both sides.
            if (this.settingsCursor == i5) {
                this.arrows[0].draw(graphics, this.leftArrowX + this.arrowHalfWidth, i2 + (i4 + this.rowGap) * i5 + 2 + (this.arrowHeight >> 1));
                this.arrows[1].draw(graphics, this.rightArrowX - this.arrowHalfWidth, i2 + (i4 + this.rowGap) * i5 + 2 + (this.arrowHeight >> 1));
            } else {
                this.arrows[0].drawRegion(graphics, 0, 0, this.leftArrowX + this.arrowHalfWidth, i2 + (i4 + this.rowGap) * i5 + 2 + (this.arrowHeight >> 1));
                this.arrows[0].drawRegion(graphics, 2, 0, this.rightArrowX - this.arrowHalfWidth, i2 + (i4 + this.rowGap) * i5 + 2 + (this.arrowHeight >> 1));
            }
            DrawUtil.drawOutlinedText(Resources.settingNames[i5], i, i2 + (i4 + this.rowGap) * (i5 - this.settingsOffset), 16766720, 0, 20);
        }
        // current value of each settings row
        DrawUtil.drawTextInBox(Resources.modeLabels[this.modeChoice], stringWidth, i2 + (i4 + this.rowGap) * (0 - this.settingsOffset), i3, i4, (short) 3, 0);
        DrawUtil.drawTextInBox(Resources.toggleLabels[this.firstToggle], stringWidth, i2 + (i4 + this.rowGap) * (1 - this.settingsOffset), i3, i4, (short) 3, 0);
        DrawUtil.drawTextInBox(Resources.toggleLabels[this.secondToggle], stringWidth, i2 + (i4 + this.rowGap) * (2 - this.settingsOffset), i3, i4, (short) 3, 0);
        DrawUtil.drawTextInBox(Resources.toggleLabels[this.thirdToggle], stringWidth, i2 + (i4 + this.rowGap) * (3 - this.settingsOffset), i3, i4, (short) 3, 0);
        DrawUtil.drawTextInBox(Resources.toggleLabels[this.fourthToggle], stringWidth, i2 + (i4 + this.rowGap) * (4 - this.settingsOffset), i3, i4, (short) 3, 0);
        DrawUtil.drawTextInBox(Resources.levelLabels[this.levelChoice], stringWidth, i2 + (i4 + this.rowGap) * (5 - this.settingsOffset), i3, i4, (short) 3, 0);
        DrawUtil.drawTextInBox(Resources.toggleLabels[this.fifthToggle], stringWidth, i2 + (i4 + this.rowGap) * (6 - this.settingsOffset), i3, i4, (short) 3, 0);
        DrawUtil.drawTextInBox(Resources.toggleLabels[this.sixthToggle], stringWidth, i2 + (i4 + this.rowGap) * (7 - this.settingsOffset), i3, i4, (short) 3, 0);
        // Reads the step setting through its doubled encoding described at stepChoice.
        DrawUtil.drawTextInBox(Resources.stepLabels[(this.stepChoice >> 1) - 1], stringWidth, i2 + (i4 + this.rowGap) * (8 - this.settingsOffset), i3, i4, (short) 3, 0);
        DrawUtil.drawTextInBox(Resources.toggleLabels[this.seventhToggle], stringWidth, i2 + (i4 + this.rowGap) * (9 - this.settingsOffset), i3, i4, (short) 3, 0);
        graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    }

    /**
     * Sets the list up when PendingAction holds entries, and falls back to the empty configuration
     * otherwise; in both cases the list mode becomes 1 and the page size becomes
     * MainCanvas.pageRows.
     */
    public void showEntries() {
        if (PendingAction.getInstance().listItems != null && !PendingAction.getInstance().listItems.isEmpty()) {
            this.itemCount = (short) PendingAction.getInstance().listItems.size();
            configure(1, 4, 2);
            // The highlight cursor is sized to the text width and one line height.
            PendingAction.getInstance().cursor = DrawUtil.createCursor(TextUtil.getTextWidth(), (short) MainCanvas.lineHeight, 1144385017);
            // visibleRows here is still the value from before this call, because pageRows is only
            // assigned at the end of the method.
            configure(this.itemCount, getSelectedIndex(), (short) this.visibleRows);
        } else {
            this.itemCount = 0;
            configure(1, 100, 2);
        }
        PendingAction.getInstance().listMode = 1;
        this.visibleRows = MainCanvas.pageRows;
    }

    /**
     * Handles a touch in one frame: a tap in the left half of the box runs onKeyReleased and a tap
     * in the right half runs onKeyHeld, and both close the drop-downs first; each drop-down is
     * then updated and may confirm a selection or take focus.
     */
    private void handleTouch() {
        if (UiManager.getInstance().hitTest(this.boxX, this.boxY, this.boxWidth >> 1, this.boxHeight)) {
            if (PendingAction.getInstance().candidateList != null) {
                PendingAction.getInstance().candidateList.setActive(false);
            }
            if (PendingAction.getInstance().targetList != null) {
                PendingAction.getInstance().targetList.setActive(false);
            }
            onKeyReleased();
            TextUtil.inputActive = true;
        } else if (UiManager.getInstance().hitTest(this.boxX + (this.boxWidth >> 1), this.boxY, this.boxWidth >> 1, this.boxHeight)) {
            if (PendingAction.getInstance().candidateList != null) {
                PendingAction.getInstance().candidateList.setActive(false);
            }
            if (PendingAction.getInstance().targetList != null) {
                PendingAction.getInstance().targetList.setActive(false);
            }
            onKeyHeld();
            TextUtil.inputActive = true;
        }
        // While the target list is open, a confirmed pick goes to handleSelect; if an update has
        // just opened it, the candidate list loses focus, text input stops and the main panel
        // becomes active.
        if (PendingAction.getInstance().targetList != null) {
            if (PendingAction.getInstance().targetList.isShown()) {
                PendingAction.getInstance().targetList.update();
                if (PendingAction.getInstance().targetList.isConfirmed()) {
                    handleSelect();
                }
            } else {
                PendingAction.getInstance().targetList.update();
                if (PendingAction.getInstance().targetList.isShown()) {
                    if (PendingAction.getInstance().candidateList != null) {
                        PendingAction.getInstance().candidateList.setActive(false);
                    }
                    TextUtil.inputActive = false;
                    PendingAction.mainPanel.setActive(true);
                }
            }
        }
        if (PendingAction.getInstance().candidateList != null) {
            // The candidate list polls input before its update, which the target list does not do.
            PendingAction.getInstance().candidateList.pollInput();
            if (PendingAction.getInstance().candidateList.isShown()) {
                PendingAction.getInstance().candidateList.update();
                if (PendingAction.getInstance().candidateList.isConfirmed()) {
                    handleSelect();
                }
            } else {
                PendingAction.getInstance().candidateList.update();
                // Opening the candidate list closes the target list and stops text input, so only
                // one drop-down is active at a time.
                if (PendingAction.getInstance().candidateList.isShown()) {
                    if (PendingAction.getInstance().targetList != null) {
                        PendingAction.getInstance().targetList.setActive(false);
                    }
                    TextUtil.inputActive = false;
                }
            }
        }
    }

    /**
     * Draws the upper and lower boxes, then inside the lower clip the target names, the extra text
     * lines, and the two drop-downs placed at the running y. It then draws a scroll bar sized from
     * the total height and a hint while a drop-down is open.
     */
    public void paintTargets(Graphics graphics) {
        int i = 16711680;
        UiManager.getInstance().drawHeader(graphics, this.title);
        DrawUtil.drawBox(this.boxX, this.boxY, this.boxWidth, this.boxHeight, new int[]{12026667, 14995858, 16642234}, true);
        DrawUtil.drawBox(this.boxX, this.listTop, this.boxWidth, this.boxHeight - 4, new int[]{12026667, 14995858, 16642234}, true);
        int i2 = 14;
        int i4 = this.boxY;
        graphics.setClip(0, MainCanvas.lineHeight + 25, MainCanvas.screenWidth, this.visibleRows * MainCanvas.lineHeight);
        if (this.panel != null) {
            this.panel.draw(graphics, i2, i4 + 2, this.boxHeight - 8);
        }
        DrawUtil.setClip(this.boxX, this.listTop, this.boxWidth, this.boxHeight - 8);
        int i6 = this.contentStartY;
        int i7 = this.contentStartY;
        if (PendingAction.getInstance().targets != null && !PendingAction.getInstance().targets.isEmpty()) {
            String str = "目标:";
            for (byte b = 0; b < PendingAction.getInstance().targets.size(); b++) {
                // The selected target is highlighted only while its row lies inside the visible
                // band; with a 320 px screen and a 16 px line height, that band is y 33 to 286,
                // both ends excluded.
                if (i7 > MainCanvas.lineHeight + 16 && i7 < MainCanvas.screenHeight - 17 - 16 && this.selection == b) {
                    Painter.getInstance().drawHighlight(12, i7, TextUtil.getTextWidth(), MainCanvas.lineHeight);
                }
                // The prefix is drawn only on the first row, but every name is offset by its
                // width, so all names line up in one column.
                if (b == 0) {
                    graphics.setColor(16711680);
                    graphics.drawString(str, i2, i7, 20);
                }
                ChatEntry entry = (ChatEntry) PendingAction.getInstance().targets.elementAt(b);
                graphics.setColor(entry.color);
                graphics.drawString(entry.name, i2 + MainCanvas.font.stringWidth(str), i7, 20);
                i7 += MainCanvas.lineHeight;
            }
        }
        graphics.setColor(i);
        if (this.lines != null) {
            for (short s = 0; s < this.lines.length; s++) {
                graphics.drawString(this.lines[s], 14, i7, 20);
                i7 += MainCanvas.lineHeight + 2;
            }
        }
        if (PendingAction.getInstance().targetList != null && this.targetItems != null) {
            this.targetListY = i7;
            // A drop-down is laid out again only when its y has changed and it is open, which
            // avoids relayout on every frame.
            if (PendingAction.getInstance().targetList.y != i7) {
                PendingAction.getInstance().targetList.y = i7;
                if (PendingAction.getInstance().targetList.isShown()) {
                    PendingAction.getInstance().targetList.relayout();
                }
            }
            PendingAction.getInstance().targetList.setData(this.targetItems);
            // Each drop-down takes one rowHeight in the running y, whether or not it is open.
            i7 += this.rowHeight;
        }
        if (PendingAction.getInstance().candidateList != null && this.candidateItems != null) {
            DrawUtil.drawText(this.optionalLabel, i2, i7, i, 20);
            int i8 = i7 + MainCanvas.lineHeight;
            this.candidateListY = i8;
            if (PendingAction.getInstance().candidateList.y != i8) {
                PendingAction.getInstance().candidateList.y = i8;
                if (PendingAction.getInstance().candidateList.isShown()) {
                    PendingAction.getInstance().candidateList.relayout();
                }
            }
            PendingAction.getInstance().candidateList.setData(this.candidateItems);
            i7 = i8 + this.rowHeight;
        }
        this.contentExtent = i7 - this.contentStartY;
        // The guard prevents division by a zero rowHeight. The page count is extent/row + 1 -
        // box/row + 1, so extent 100, row 20 and box 60 give 5 + 1 - 3 + 1 = 4.
        if (this.contentExtent != 0 && this.rowHeight != 0) {
            UiManager.getInstance().drawScrollBar(graphics, MainCanvas.screenWidth - 18, this.listTop, this.listTop + this.boxHeight - 8, 1, this.contentExtent / this.rowHeight + 1 - this.boxHeight / this.rowHeight + 1, (this.listTop - this.contentStartY) / this.rowHeight, false);
        }
        DrawUtil.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        // The hint at the bottom shows only while a drop-down is open, and names a double tap or
        // the 0 key depending on the input mode.
        if (PendingAction.getInstance().targetList != null && PendingAction.getInstance().targetList.isShown() || PendingAction.getInstance().candidateList != null && PendingAction.getInstance().candidateList.isShown()) {
            if (UiManager.getInstance().useDoubleTap) {
                DrawUtil.drawText(this.tapHint, (MainCanvas.screenWidth >> 1) - (MainCanvas.font.stringWidth(this.tapHint) >> 1), MainCanvas.screenHeight - 30, 16777215, 20);
            } else {
                DrawUtil.drawText(this.keyHint, (MainCanvas.screenWidth >> 1) - (MainCanvas.font.stringWidth(this.keyHint) >> 1), MainCanvas.screenHeight - 30, 16777215, 20);
            }
        }
        UiManager.getInstance().flushRender();
    }

    /**
     * Like the other show methods, builds a fresh dialog tagged with the current action; the
     * previous dialog is dropped.
     */
    public void showMessage(String str, int i, short s, byte b, int i2) {
        this.dialog = new AbilityStats();
        this.dialog.setMessage(str, i, s, this.action, b, i2);
        configure(1, 0, 2);
    }

    public void showText(String str) {
        this.dialog = new AbilityStats();
        this.dialog.setText(str);
        configure(1, 0, 2);
    }

    public void showRequest(String str, short s, int i) {
        this.dialog = new AbilityStats();
        this.dialog.setRequest(str, s, i, this.action);
        configure(1, 0, 2);
    }

    public void showConfirm(String str, short s, int i) {
        this.dialog = new AbilityStats();
        this.dialog.setConfirm(str, s, i, this.action);
        configure(1, 0, 2);
    }

    public void showChoice(String str, int i, int i2, byte b) {
        this.dialog = new AbilityStats();
        this.dialog.setChoice(str, i, this.action, i2, (short) b);
        configure(1, 0, 2);
    }

    /**
     * Unlike the public show methods, this sets messageShown and does not call configure, so the
     * list underneath keeps its current configuration.
     */
    private void showNotice(String str) {
        this.messageShown = true;
        this.dialog = new AbilityStats();
        this.dialog.setMessage(str, -1, (short) 0, this.action, (byte) 1, -1);
    }

    /**
     * Dismisses the dialog, clears the pending state, and rebuilds the view that matches the
     * action code.
     */
    public void closeDialog() {
        this.dialog = null;
        this.messageShown = false;
        PendingAction.getInstance().pendingState = 0;
        switch (this.action) {
            case -72:
            case -35:
                // Requires itemList to be set, because its index selects the entry shown again.
                showDetail(PendingAction.getInstance().secondaryItems, this.itemList.getIndex());
                break;
            case -70:
            case 36:
            case 37:
            case 38:
                showDetail(PendingAction.getInstance().primaryItems, PendingAction.getInstance().primaryList.getIndex());
                break;
            case -48:
                if (this.entries != null) {
                    configure(1, 4, 2);
                    break;
                }
                configure(1, 100, 2);
                break;
            case -43:
                break;
            // Chooses the item table by the current tab: tab 2 looks it up by the selected
            // category boxed as an Integer, and tab 3 looks it up by the name at the selected tab;
            // other tabs rebuild nothing.
            case -39:
                {
                    Object first = null;
                    Object second = null;
                    int count = 0;
                    switch (MainCanvas.currentTab) {
                        case 2:
                            {
                                byte category = PendingAction.getInstance().categoryList.getSelected();
                                showDetail((Hashtable) PendingAction.getInstance().itemsByCategory.get(new Integer(category)), PendingAction.getInstance().secondaryList.getIndex());
                                return;
                            }
                        case 3:
                            {
                                String str = PendingAction.getInstance().names[getInstance().categoryTabs.getSelected()];
                                showDetail((Hashtable) PendingAction.getInstance().itemsByName.get(str), PendingAction.getInstance().primaryList.getIndex());
                                return;
                            }
                        default:
                            return;
                    }
                }
            case -31:
                configure(1, 4, 2);
                break;
            case -11:
                showDetail(PendingAction.getInstance().primaryItems, PendingAction.getInstance().primaryList.getIndex());
                break;
            case 10:
                returnToList();
                break;
            case 35:
            case 42:
                configure(1, 4, 2);
                break;
            case 61:
                if (this.subMode == 0) {
                    configure(1, 4, 2);
                }
                break;
            case 63:
                if (this.subMode == 0) {
                    if (PendingAction.getInstance().otherList != null) {
                        configure(1, 4, 2);
                        break;
                    }
                    configure(1, 100, 2);
                }
                break;
            // Without a specific action, the configuration follows whichever data exists: list
            // items first, then posts, and otherwise the empty configuration.
            default:
                if (PendingAction.getInstance().listItems != null) {
                    configure(1, 4, 2);
                    break;
                }
                if (PendingAction.getInstance().posts != null) {
                    configure(1, 0, 2);
                    break;
                }
                configure(1, 100, 2);
                break;
        }
    }

    /**
     * Runs command 1 with the text, then sizes the header area from the header image and wraps the
     * description to fit beside it. Finally it resets the list selection and scroll state.
     */
    public void openDetail(String str, String str2) {
        handleCommand((byte) 1, str);
        if (PendingAction.getInstance().headerImage != null) {
            // The image size is kept in shared MainCanvas fields; with a 48 by 32 image, C = 24 +
            // 16 = 40 and D = 40 + 48 + 20 = 108.
            MainCanvas.shortcutKeyA = PendingAction.getInstance().headerImage.width;
            MainCanvas.shortcutKeyB = PendingAction.getInstance().headerImage.height;
            MainCanvas.shortcutKeyC = (short) (24 + (MainCanvas.shortcutKeyB >> 1));
            MainCanvas.shortcutKeyD = (short) (40 + MainCanvas.shortcutKeyA + 20);
        }
        PendingAction.getInstance().headerShown = true;
        PendingAction.getInstance().cursor = DrawUtil.createCursor(TextUtil.getTextWidth(), (short) MainCanvas.lineHeight, 1144385017);
        // With C = 40 and B = 32, the map width is 40 + 12 + 16 = 68, and viewX puts it 18 px in
        // from the right edge; without a header image, the previous shortcut values are reused.
        MainCanvas.mapWidth = (short) (MainCanvas.shortcutKeyC + 12 + (MainCanvas.shortcutKeyB >> 1));
        MainCanvas.mapHeight = 52;
        MainCanvas.viewX = MainCanvas.screenWidth - MainCanvas.mapWidth - 12 - 6;
        MainCanvas.viewY = MainCanvas.lineHeight * 4;
        if (str2 == null) {
            this.descriptionLines = null;
        } else {
            this.descriptionLines = TextUtil.wrap(TextUtil.parseText(str2), MainCanvas.viewX - 6);
        }
        configure(1, 100, 2);
        resetState();
        PendingAction.getInstance().selectedEntry = null;
        PendingAction.getInstance().secondaryList = null;
        PendingAction.getInstance().scrollOffset = 0;
        PendingAction.getInstance().secondaryList = null;
    }

    /**
     * Rebuilds the view from the last post, so posts must not be empty. It restores that post's
     * selection and scroll position and opens its entries if it has any.
     */
    public void refresh() {
        PendingAction.getInstance().listMode = 0;
        byte size = (byte) PendingAction.getInstance().posts.size();
        ForumPost post = (ForumPost) PendingAction.getInstance().posts.elementAt(size - 1);
        // The description and panel header are rebuilt only when there is more than one post.
        if (size - 1 != 0) {
            this.descriptionLines = TextUtil.wrap(TextUtil.parseText(post.text), MainCanvas.viewX - 6 - 2);
            PendingAction.mainPanel.setHeader(TextUtil.parseText(post.text), (MainCanvas.screenWidth >> 2) - 12, 40, (MainCanvas.screenWidth >> 2) - 12, MainCanvas.shortcutKeyA);
        }
        // A first item id of 0 means the post has no items to preload.
        if (post.itemIds != null && post.itemIds[0] != 0) {
            for (byte b = 0; b < post.itemIds.length; b++) {
                MenuManager.getInstance().preload(post.itemIds[b], "prop");
            }
        }
        this.selection = (short) post.selectedIndex;
        this.scrollTop = (short) post.topIndex;
        if (post.entries != null) {
            openList(post.entries, post.details, (byte) 0);
        } else {
            this.itemCount = 0;
            this.lines = null;
            configure(1, 100, 2);
        }
        resetScroll();
    }
}
