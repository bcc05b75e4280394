/*
 * Draws the rows of several in-game list screens and builds the buy and sell confirmation prompts.
 * drawList is the single entry point for drawing. It paints the selection bar, then hands each
 * visible element of the vector to a row painter chosen by the list-type code. Instance fields
 * such as reservedWidth, leftCount and lockFlag, and the static debugLevel and musicId, carry
 * state within one drawList call and are cleared when it ends. setScrollText must run before
 * advanceScroll and drawScrollLine, because it sets the scroll state those two read. addItem and
 * the confirm methods read and write the shared category array and item tables held by
 * PendingAction.
 */
package app.menu;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most fields are public because other screens read or set them directly.
 */
public class SocialScreen implements Drawable {
	public boolean active = false;
	public boolean visible;
	/**
	 * Selects the row painter in list types 63, 61 and -7.
	 */
	public byte tabIndex2;
	/**
	 * Chooses which frame group case 35 draws: board 0 shows group 1 and board 1 shows group 2.
	 */
	public byte boardIndex;
	public String[] hints;
	// rows drawn so far in the two halves of the split list (case 35)
	public byte leftCount = 0;
	/**
	 * Counts the group-2 rows that case 35 has drawn on board 1, which places each one directly
	 * below the previous. drawList resets it to 0 when it finishes.
	 */
	public byte lockFlag = 0;
    
    public final String bestPostsMail = "精华帖子";
    public final String postMail = "写  邮   件";
    public final String marriageInfoCmd = "结婚说明";
    public final String breakUpCmd = "分\u3000\u3000手";
    public final String forcedDivorceCmd = "强制离婚";
    public final String downItemCmd = "卸\u3000\u3000下";
    public final String addBlacklistLabel = "加为黑名";
    public final String removeItemCmd = "取下物品";
    private final String taskLabel = "任务";
    public final String levelLabel2 = "等级：";
    public final String upgradeSkillCmd = "技能升级";
    private final String spouseLabel = "配偶：";
    public final String buyLabel = "购\u3000\u3000买";
    
    private String closeScrollText = "";
    public Bag menu = new Bag();
    /**
     * Marquee state. textWidth is the pixel width of the current text, thumbR is the visible
     * width, scrollX2 is the current x offset, and closing2 is true when the text is wider than
     * the visible width.
     */
    private short textWidth;
    private short thumbR;
    private short scrollX2;
    private boolean closing2;
    public short scrollOffset;
    public byte visibleRows;
    // width taken away from the list by the side panel
    public int reservedWidth;
    /**
     * Chooses which frame category case -48 draws: 0 draws category 1 and 1 draws category 2.
     */
    public int rowIndex;
    public AbilityStats currentMenu;
    // rows drawn so far in the two halves of the split list (case -48)
    public static byte debugLevel;
    public static byte musicId;
    /**
     * Counts addItem calls since the bag table was last created, because addItem resets it to 0
     * whenever it allocates the table.
     */
    public byte addedCount;
	



    /**
     * b is the list-type code, col is the index of the first visible element, offset is the
     * selected row within the window, switchItem is the window size in rows, and itemHeight is the
     * height of the selection bar. A null or empty vector draws nothing, not even the bar.
     */
    public void drawList(Graphics g, byte b, Vector vector, short left, short top, short offset, short col, byte switchItem, int itemHeight) {
        if (vector != null) {
            if (vector.isEmpty()) {
                return;
            }
            // 20 is the MIDP anchor TOP|LEFT, which is passed down to the row painters.
            int n = 20;
            this.reservedWidth = (NetworkManager.getInstance().sidePanelShown ? ((int)FrameTimer.sidePanelWidth) : 0);
            if (b == -85) {
                // Mail rows are two lines high, so the selection bar starts at offset*2*itemHeight
                // and is twice as tall. For example, offset 1 with itemHeight 20 puts the bar at
                // top+40 with height 40. Only about half the side panel's width is reserved here.
                this.reservedWidth = ((NetworkManager.getInstance().sidePanelShown ? (FrameTimer.sidePanelWidth >> 1) - 2 : 0));
                Painter.getInstance().drawSelection(left, top + offset * 2 * itemHeight, TextUtil.getListWidth() - this.reservedWidth, 2 * itemHeight);
            }
            else {
                Painter.getInstance().drawSelection(left, top + offset * itemHeight, TextUtil.getListWidth() - this.reservedWidth + 4, itemHeight);
            }
            // Indents the row content 2 px inside the selection bar.
            left += 2;
            int n3 = switchItem;
            byte b2 = GameConfig.lineHeight;
            if (b == -85) {
                b2 = (byte) (2 * GameConfig.lineHeight);
            }
            // When the list is shorter than the window, every element is drawn from index 0 and b2
            // is zeroed. The cases that use b2 then fall back to lineHeight. For example,
            // switchItem 6 with 4 elements draws elements 0 to 3. Otherwise col+switchItem must
            // not exceed the vector size.
            if (n3 > vector.size()) {
                n3 = vector.size();
                col = 0;
                b2 = 0;
            }
            for (short n4 = 0; n4 < n3; ++n4) {
                switch (b) {
                    // Types -91, -87 and -89 each draw a plain String element in black.
                    case -91: {
                        g.setColor(0);
                        g.drawString((String)vector.elementAt(n4 + col), left, top + n4 * GameConfig.lineHeight, n);
                        break;
                    }

                    case -87: {
                        g.setColor(0);
                        g.drawString((String)vector.elementAt(n4 + col), left, top + n4 * GameConfig.lineHeight, n);
                        break;
                    }

                    case -89: {
                        g.setColor(0);
                        g.drawString((String)vector.elementAt(n4 + col), left, top + n4 * GameConfig.lineHeight, n);
                        break;
                    }

                    case -85: {
                        // Each mail entry takes two text lines, so row n4 starts at
                        // top+n4*2*lineHeight.
                        b2 = (byte) (2 * GameConfig.lineHeight);
                        this.drawMailEntry(g, (MailEntry)vector.elementAt(n4 + col), left, (short)(top + n4 * b2), (byte)n, n4, offset);
                        break;
                    }

                    case -44:
                    case -36: {
                        this.drawMailItem(g, (MailItem)vector.elementAt(n4 + col), left, (short)(top + n4 * GameConfig.lineHeight), (byte)n, n4, offset);
                        break;
                    }

                    // Character rows: tab 0 uses level-coloured names with a mark icon, and any
                    // other tab uses the plain name plus a right-aligned status.
                    case 63:
                    {
                        final Character entry = (Character)vector.elementAt(n4 + col);
                        final short y = (short)(top + n4 * GameConfig.lineHeight);
                        final short selectedIndex = (short)offset;
                        if (this.tabIndex2 == 0) {
                            this.drawMemberRow(g, entry, left, y, n4, selectedIndex);
                            break;
                        }
                        this.drawTargetRow(g, entry, left, y, n4, selectedIndex);
                        break;
                    }
                    case 61: {
                        // The inlay slot uses itemHeight for its y position, while the item row
                        // below spaces rows by lineHeight.
                        short n8 = (short)(top + n4 * itemHeight);
                        if (this.tabIndex2 == 0 || this.tabIndex2 == 1) {
                            this.drawItemRow(g, (Item)vector.elementAt(n4 + col), left, (short)(top + n4 * GameConfig.lineHeight), (byte)n, true, n4, offset);
                            break;
                        }
                        if (this.tabIndex2 != 2) {
                            break;
                        }
                        this.drawInlaySlot(g, (ListItem)vector.elementAt(n4 + col), left, n8, (byte)n, true);
                        break;
                    }
                    case -33:
                    case -32:
                    case -31: {
                        if (b2 == 0) {
                            b2 = GameConfig.lineHeight;
                        }
                        this.drawFrameRow(g, (Frame)vector.elementAt(n4 + col), left, (short)(top + n4 * b2), n4, offset);
                        break;
                    }
                    // The y position comes from a running counter, not from n4, so matching frames
                    // pack together without gaps. For example, groups 1,2,1 on board 0 are drawn
                    // at top and top+b2. Only elements inside the visible window are considered.
                    case 35: {
                        if (b2 == 0) {
                            b2 = GameConfig.lineHeight;
                        }
                        final Frame frame = (Frame)vector.elementAt(n4 + col);
                        if (this.boardIndex == 0 && frame.group == 1) {
                            MenuManager.getInstance().drawFrame(g, frame, left, (short)(top + leftCount * b2), (byte)n);
                            ++leftCount;
                        }
                        if (this.boardIndex != 1 || frame.group != 2) {
                            break;
                        }
                        MenuManager.getInstance().drawFrame(g, frame, left, (short)(top + lockFlag * b2), (byte)n);
                        ++lockFlag;
                        break;
                    }
                    case 34: {
                        if (b2 == 0) {
                            b2 = GameConfig.lineHeight;
                        }
                        this.paintDetailRow(g, (Frame)vector.elementAt(n4 + col), left, (short)(top + n4 * b2), n4, offset);
                        break;
                    }

                    // Type -16 shows column 3 of each String[] element and type -15 shows column
                    // 0. Both are limited to screenWidth-24 and scroll only as the library does
                    // for a non-selected row.
                    case -16: {
                        g.setColor(0);
                        TextUtil.drawScrollingText(((String[])vector.elementAt(n4 + col))[3], left, top + n4 * GameConfig.lineHeight, GameConfig.screenWidth - 24, 0, 1, true);
                        break;
                    }

                    case -15: {
                        g.setColor(0);
                        TextUtil.drawScrollingText(((String[])vector.elementAt(n4 + col))[0], left, top + n4 * GameConfig.lineHeight, GameConfig.screenWidth - 24, 0, 1, true);
                        break;
                    }

                    // Only tab 3 draws anything. The rows come from the PendingAction attribute
                    // list at the same index, and the vector only sets how many rows to draw.
                    case -7: {
                        if (this.tabIndex2 != 3) {
                            break;
                        }
                        if (b2 == 0) {
                            b2 = GameConfig.lineHeight;
                        }
                        this.drawAttributeRow(g, (AttributeEntry)PendingAction.getInstance().attributes.elementAt(n4 + col), left, (short)(top + n4 * b2), n4, offset);
                        break;
                    }
                    // Unlike case 35, y is taken from n4 here, so elements of the other category
                    // leave blank row positions.
                    case -48: {
                        if (b2 == 0) {
                            b2 = GameConfig.lineHeight;
                        }
                        final Frame obj = (Frame)vector.elementAt(n4 + col);
                        if (this.rowIndex == 0 && obj.category == 1) {
                            this.drawFrameRow(g, (Frame)vector.elementAt(n4 + col), left, (short)(top + n4 * b2), n4, offset);
                            ++debugLevel;
                        }

                        if (this.rowIndex != 1 || obj.category != 2) {
                            break;
                        }
                        this.drawFrameRow(g, (Frame)vector.elementAt(n4 + col), left, (short)(top + n4 * b2), n4, offset);
                        ++musicId;
                        break;
                    }

                    case -51: {
                        if (b2 == 0) {
                            b2 = GameConfig.lineHeight;
                        }
                        this.paintRankRow(g, (Frame)vector.elementAt(n4 + col), left, (short)(top + n4 * b2), n4, offset);
                        break;
                    }
                    default: {
                        // Any other type code expects ListItem elements.
                        this.drawListItem(g, (ListItem)vector.elementAt(n4 + col), left, (short)(top + n4 * GameConfig.lineHeight), (byte)n);
                        break;
                    }
                }
            }
            // Clears the row counters so the next call starts from zero. debugLevel and musicId
            // are static, so they are shared by every instance.
            leftCount = 0;
            lockFlag = 0;
            debugLevel = 0;
            musicId = 0;
        }
    }
    
    /**
     * Draws the icon at the row origin and a count badge 11 px lower, but only for stacks of more
     * than one. The name is drawn 20 px to the right in the item's own colour.
     */
    private void drawListItem(final Graphics graphics, final ListItem listItem, final short n, final short n2, final byte b) {
        final Image icon = MenuManager.getInstance().getIcon(listItem.iconId);
        if (icon != null) {
            MenuManager.getInstance().drawImage(graphics, icon, n, n2, b);
        }
        if (listItem.count > 1) {
            MenuManager.getInstance().drawCount(graphics, listItem.count, n, n2 + 11);
        }
        graphics.setColor(listItem.color);
        graphics.drawString(listItem.name, n + 20, n2, b);
    }

    private void drawMemberRow(final Graphics graphics, final Character ownerObj, final short n, final short n2, final short n3, final short n4) {
        this.reservedWidth = (NetworkManager.getInstance().sidePanelShown ? ((int)FrameTimer.sidePanelWidth) : 0);
        // The name width leaves room for the mark icon at the right edge. For example, a 240 px
        // screen with no side panel and a 12 px icon gives 240-24-0-12-4 = 200.
        final int width = GameConfig.screenWidth - 24 - this.reservedWidth - PendingAction.getInstance().markIcon.getWidth() - 4;
        final int levelColor = this.cachedLevelDiff(ownerObj.level);
        // Only the selected row (n4 == n3) scrolls its name.
        TextUtil.drawScrollingText(ownerObj.name, n, n2, width, levelColor, 1, n4 == n3);
        if (ownerObj.marked && PendingAction.getInstance().markIcon != null) {
            // Anchor 24 is TOP|RIGHT, so the mark icon ends 12 px from the right edge, left of the
            // side panel.
            MenuManager.getInstance().drawImage(graphics, PendingAction.getInstance().markIcon, (short)(GameConfig.screenWidth - 12 - this.reservedWidth), n2, (byte)24);
        }
    }

    private void drawTargetRow(final Graphics graphics, final Character character, final short n, final short n2, final short n3, final short n4) {
        this.reservedWidth = (NetworkManager.getInstance().sidePanelShown ? ((int)FrameTimer.sidePanelWidth) : 0);
        // The name is limited to just under half the screen, so the status string has room on the
        // right.
        final int n5 = (GameConfig.screenWidth >> 1) - 12 - GameConfig.charWidth;
        this.cachedLevelDiff(character.level);
        TextUtil.drawScrollingText(character.name, n, n2, n5, 623372, 1, n4 == n3);
        graphics.setColor(0);
        // The status is right-aligned (anchor 24) at the same right edge used by member rows.
        graphics.drawString(character.status, GameConfig.screenWidth - 12 - this.reservedWidth, n2, 24);
    }

    /**
     * Each slot is a 25 px-high panel. Kind 0 is an empty slot and shows only the placeholder
     * text. A filled slot shows its icon, name, quality and "+enhanceLevel" within the same box.
     */
    private void drawInlaySlot(final Graphics graphics, final ListItem listItem, final short n, final short n2, final byte b, final boolean b2) {
        FontHolder.drawPanel(n, n2, UiLayout.rowWidth, 25, UiLayout.slotColor, false);
        if (listItem.kind == 0) {
            // empty slot
            FontHolder.setFont(GameConfig.font);
            FontHolder.drawInBox("可镶嵌", n, n2, UiLayout.rowWidth, 25, (short)3, 0);
        }
        else {
            final Image icon = MenuManager.getInstance().getIcon(listItem.iconId);
            if (icon != null) {
                MenuManager.getInstance().drawImage(graphics, icon, (short)(n + 0), n2, b);
            }
            FontHolder.drawInBox(listItem.name, (short)(n + UiLayout.nameX), n2, UiLayout.rowWidth - UiLayout.nameX, 25, (short)6, 0);
            FontHolder.drawInBox("品质:" + listItem.quality, (short)(n + UiLayout.qualityX), n2, UiLayout.rowWidth - UiLayout.qualityX, 25, (short)6, 0);
            FontHolder.drawInBox("+" + listItem.enhanceLevel + "", n, n2, UiLayout.rowWidth, 25, (short)10, 0);
        }
    }
    
    /**
     * Columns sit at fixed UiLayout offsets, shifted left by the side-panel width. The name column
     * is half the screen minus the icon gap. A 15x15 rectangle outlines the icon cell.
     */
    private void drawItemRow(final Graphics graphics, final Item item, final short n, final short n2, final byte b, final boolean b2, final short n3, final short n4) {
        this.reservedWidth = (NetworkManager.getInstance().sidePanelShown ? ((int)FrameTimer.sidePanelWidth) : 0);
        final Image icon = MenuManager.getInstance().getIcon(item.iconId);
        if (icon != null) {
            FontHolder.drawImage(icon, n + 0, n2, b);
        }
        graphics.setColor(0);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(item.name);
        final int n5 = (GameConfig.screenWidth >> 1) - 12 - GameConfig.charWidth - 20;
        TextUtil.drawScrollingText(stringBuffer.toString(), (short)(n + 20), n2, n5, 0, 1, n4 == n3);
        // stateLabels index 1 is used for equipped items and index 0 for all others.
        FontHolder.drawInBox(UiLayout.stateLabels[item.equipped ? 1 : 0], (short)(n + UiLayout.stateX - this.reservedWidth), n2, UiLayout.rowWidth - UiLayout.stateX, 25, (short)20, 0);
        FontHolder.drawInBox(item.count + "", (short)(n + UiLayout.countX - this.reservedWidth), n2, UiLayout.rowWidth - UiLayout.countX, 25, (short)20, 0);
        String timeText = "";
        // A timeLeft of -1 means the item has no timer, and then the marker text appears only when
        // count is 0 or less. Any other value is formatted by MenuManager. When b2 is false the
        // time column stays empty.
        if (b2) {
            if (item.timeLeft == -1) {
                if (item.count <= 0) {
                    timeText = "未";
                }
            }
            else {
                timeText = MenuManager.getInstance().formatTime(item.timeLeft, true);
            }
        }
        FontHolder.drawInBox(timeText, (short)(n + UiLayout.timeX - this.reservedWidth), n2, UiLayout.rowWidth - UiLayout.timeX, 25, (short)17, 0);
        graphics.setColor(5190917);
        graphics.drawRect(n, n2, 15, 15);
    }

    /**
     * Line one holds the optional unread icon and the scrolling sender name. Line two holds the
     * content and the right-hand time stamp. The content layout depends on how much width the
     * sender name leaves.
     */
    private void drawMailEntry(final Graphics graphics, final MailEntry mailEntry, final short n, final short n2, final byte b, final short n3, final short n4) {
        short lon = n;
        final int n5 = 16;
        this.reservedWidth = (NetworkManager.getInstance().sidePanelShown ? (FrameTimer.sidePanelWidth >> 1) : 0);
        if (mailEntry != null) {
            if (mailEntry.unread && PendingAction.getInstance().newMessageIcon != null) {
                MenuManager.getInstance().drawImage(graphics, PendingAction.getInstance().newMessageIcon, (short)(lon + n5), n2, (byte)24);
            }
            final int stringWidth = GameConfig.font.stringWidth(mailEntry.sender);
            GameConfig.font.stringWidth(mailEntry.content);
            final int stringWidth3 = GameConfig.font.stringWidth(mailEntry.time);
            // right edge of the content line, left of the time stamp
            final int n6 = GameConfig.screenWidth - 12 - stringWidth3;
            final int gap = 3;
            // Clips line one so the sender name cannot run under the side panel. The full-screen
            // clip is restored right after.
            FontHolder.setClip(0, n2, GameConfig.screenWidth - 12 - this.reservedWidth, GameConfig.lineHeight);
            // Unread entries shift the sender name 16 px right, past the new-message icon.
            final int x = gap + (mailEntry.unread ? (lon + n5) : lon);
            TextUtil.drawScrollingText(mailEntry.sender + ":", gap + (mailEntry.unread ? (lon + n5) : lon), n2, GameConfig.screenWidth - 12 - this.reservedWidth - x, mailEntry.senderColor, 1, n4 == n3);
            FontHolder.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            // A sender name wider than the row puts all the content on line two, wrapped to the
            // full row width.
            if (stringWidth + 14 > GameConfig.screenWidth - 24) {
                final String[] a = TextUtil.wrapText(mailEntry.content, GameConfig.screenWidth - 24 - this.reservedWidth);
                int left = lon + 4;
                FontHolder.setClip(x, n2 + GameConfig.lineHeight, GameConfig.screenWidth - 12 - this.reservedWidth - x - stringWidth3, GameConfig.lineHeight);
                // Pieces are drawn left to right on line two. At the first piece that would pass
                // n6, "..." is drawn at that piece's start and the loop stops, so the content
                // never runs into the time stamp.
                for (int i = 0; i < a.length; ++i) {
                    FontHolder.drawString(a[i], left, n2 + GameConfig.lineHeight, mailEntry.contentColor, 20);
                    if (left + GameConfig.font.stringWidth(a[i]) > n6) {
                        FontHolder.drawString("...", left, n2 + GameConfig.lineHeight, mailEntry.contentColor, 20);
                        break;
                    }
                    left += GameConfig.font.stringWidth(a[i]);
                }
                FontHolder.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            }
            else {
                // n7 is the width left on line one after the sender name. For example, a 240 px
                // screen, x 2, a 60 px name and no panel give 240-62-3-12-4 = 159.
                final int n7 = GameConfig.screenWidth - (lon + stringWidth) - gap - 12 - 4 - this.reservedWidth;
                // The first wrapped piece goes beside the sender only if at least two characters
                // fit there. Otherwise all the content goes on line two.
                if (n7 > 2 * GameConfig.charWidth) {
                    // first line goes next to the sender, the rest below
                    final String[] a2 = TextUtil.wrapText(mailEntry.content, n7);
                    GameConfig.font.stringWidth(a2[0]);
                    FontHolder.drawString(a2[0], lon + stringWidth + gap + 2, n2, mailEntry.contentColor, 20);
                    int left2 = lon + 4;
                    FontHolder.setClip(left2, n2 + GameConfig.lineHeight, n6 - 36 - this.reservedWidth, GameConfig.lineHeight);
                    for (int j = 1; j < a2.length; ++j) {
                        FontHolder.drawString(a2[j], left2, n2 + GameConfig.lineHeight, mailEntry.contentColor, 20);
                        if (left2 + GameConfig.font.stringWidth(a2[j]) > n6) {
                            FontHolder.drawString("...", left2, n2 + GameConfig.lineHeight, mailEntry.contentColor, 20);
                            break;
                        }
                        left2 += GameConfig.font.stringWidth(a2[j]);
                    }
                    FontHolder.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                }
                else {
                    final String[] a3 = TextUtil.wrapText(mailEntry.content, GameConfig.screenWidth - 36);
                    int left3 = lon + 4;
                    FontHolder.setClip(left3, n2 + GameConfig.lineHeight, n6 - 36 - this.reservedWidth, GameConfig.lineHeight);
                    for (int k = 0; k < a3.length; ++k) {
                        FontHolder.drawString(a3[k], left3, n2 + GameConfig.lineHeight, mailEntry.contentColor, 20);
                        if (left3 + GameConfig.font.stringWidth(a3[k]) > n6) {
                            FontHolder.drawString("...", left3, n2 + GameConfig.lineHeight, mailEntry.contentColor, 20);
                            break;
                        }
                        left3 += GameConfig.font.stringWidth(a3[k]);
                    }
                    FontHolder.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                }
            }
            // The time stamp always sits at the start of the right-hand area on line two, moved
            // left by the reserved width.
            FontHolder.drawString(mailEntry.time, n6 - this.reservedWidth, n2 + GameConfig.lineHeight, mailEntry.timeColor, 20);
        }
    }
    
    /**
     * State 0 entries show the unread icon, indent the title 16 px and use their own colour pair.
     * highlighted chooses the alternative colour within each pair.
     */
    private void drawMailItem(final Graphics graphics, final MailItem mailItem, final short n, final short n2, final byte b, final short n3, final short n4) {
        short lon = n;
        final int n5 = 16;
        this.reservedWidth = (NetworkManager.getInstance().sidePanelShown ? ((int)FrameTimer.sidePanelWidth) : 0);
        int color;
        if (mailItem.state == 0) {
            color = (mailItem.highlighted ? 10841710 : 16711680);
        }
        else {
            color = (mailItem.highlighted ? GameConfig.colors[0] : 0);
        }
        final int width = (GameConfig.screenWidth >> 1) - 12;
        if (mailItem.state == 0 && PendingAction.getInstance().unreadMailIcon != null) {
            MenuManager.getInstance().drawImage(graphics, PendingAction.getInstance().unreadMailIcon, (short)(lon + n5), n2, (byte)24);
        }
        final String string = "标题：" + mailItem.title;
        // The title is prefixed with a fixed label and limited to half the screen minus 12 px. It
        // scrolls only on the selected row.
        TextUtil.drawScrollingText(string, (mailItem.state == 0) ? (lon + n5) : lon, n2, width, color, 1, n4 == n3);
        // The expression reduces to screenWidth-12-reservedWidth, so the date is right-aligned
        // (anchor 24) 12 px from the edge. For example, a 240 px screen with no panel gives x =
        // 228.
        FontHolder.drawString(mailItem.date, 6 + (GameConfig.screenWidth - 12) - 6 - this.reservedWidth, n2, color, 24);
    }

    // colour of a level relative to the player's own level
    public int cachedLevelDiff(short n) {
        // The difference is cast to short before comparing. With the player at level 20, level 14
        // (diff -6) gives colors[0], level 24 (diff 4) gives one fixed colour, and anything from
        // 15 to 23 gives the other.
        if ((short)(n - Config.player.level) < -5) {
            return GameConfig.colors[0];
        }
        if ((short)(n - Config.player.level) > 3) {
            return 16711680;
        }
        return 623372;
    }

    /**
     * Call this whenever the marquee text changes. It measures the text, records the visible
     * width, flags overflow and restarts the offset at 0.
     */
    private void setScrollText(String text, short thumbR) {
        this.textWidth = (short)GameConfig.font.stringWidth(text);
        this.thumbR = thumbR;
        if (this.textWidth > this.thumbR) {
            this.closing2 = true;
        }
        else {
            this.closing2 = false;
        }
        this.scrollX2 = 0;
    }

    private void drawScrollLine(Graphics graphics, short n, String s, short iconId, String text, int n2, short n3, short n4, boolean b) {
        // Content starts 1 px right of n3. An icon is drawn so that it ends at that point, and the
        // text then moves a further 10 px right.
        short n5 = (short)(n3 + 1);
        if (iconId > 0) {
            final Image icon = MenuManager.getInstance().getIcon(iconId);
            if (icon != null) {
                MenuManager.getInstance().drawImage(graphics, icon, (short)(n5 - icon.getWidth()), n4, (byte)20);
                n5 += 10;
            }
        }
        // Clips the text to thumbR-6 px so a scrolled line stays inside its column. resetClip
        // restores the clip afterwards.
        graphics.setClip(n5, 0, this.thumbR - 6, GameConfig.screenHeight);
        graphics.setColor(n2);
        // only the selected row is scrolled
        graphics.drawString(text, n5 + (n == this.getSelectedIndex() ? this.scrollX2 : (short)0), n4, 20);
        NetworkManager.getInstance().resetClip();
        if (b && s != null) {
            // The optional right-side string is placed 15 px from the right edge, using its own
            // measured width.
            graphics.drawString(s, GameConfig.screenWidth - GameConfig.font.stringWidth(s) - 15, n4, 20);
        }
    }

    /**
     * Moves the marquee 2 px left each call. Once it has moved a full text width it restarts at
     * thumbR, so the text re-enters from the right. For example, textWidth 150 and thumbR 100 wrap
     * at -150 back to 100.
     */
    private void advanceScroll() {
        final short n = (short)(this.textWidth - this.thumbR);
        this.scrollX2 -= 2;
        if (this.scrollX2 <= -(n + this.thumbR)) {
            this.scrollX2 = this.thumbR;
        }
    }
    
    /**
     * Draws the tip frame, then the caption at the fixed UiLayout tip position and width, 30 px
     * high.
     */
    public void drawTip(Graphics graphics, String s, int n, int n2, int n3) {
        NetworkManager.getInstance().drawTipFrame(graphics, n, GameConfig.lineHeight, n2, n3);

        int n4 = 70;
        if (n4 < GameConfig.font.stringWidth(s)) {
            GameConfig.font.stringWidth(s);
        }
        Painter.getInstance().drawCaption(graphics, s, 9263661, UiLayout.tipX, 0, UiLayout.tipWidth, 30);
    }
    
    /**
     * Records category b in PendingAction.categories if it is missing. The array grows by one
     * copy, so repeated categories are stored only once. The bag table is created lazily on the
     * first add.
     */
    public void addItem(ListItem listItem, byte b) {
        boolean b2 = false;
        if (PendingAction.getInstance().categories != null) {
            for (byte b3 = 0; b3 < PendingAction.getInstance().categories.length; ++b3) {
                if (PendingAction.getInstance().categories[b3] == b) {
                    b2 = true;
                    break;
                }
            }
            if (!b2) {
                final byte[] categories = PendingAction.getInstance().categories;
                PendingAction.getInstance().categories = new byte[categories.length + 1];
                System.arraycopy(categories, 0, PendingAction.getInstance().categories, 0, categories.length);
                PendingAction.getInstance().categories[categories.length] = b;
            }
        }
        else {
            PendingAction.getInstance().categories = new byte[1];
            PendingAction.getInstance().categories[0] = b;
        }
        if (PendingAction.getInstance().bagItems == null) {
            PendingAction.getInstance().bagItems = new Hashtable();
            this.addedCount = 0;
        }
        ++this.addedCount;
        // put the item into the first free slot
        for (byte b4 = 0; b4 < PendingAction.getInstance().bagSize; ++b4) {
            if (!PendingAction.getInstance().bagItems.containsKey(new Integer(b4))) {
                listItem.slot = b4;
                PendingAction.getInstance().bagItems.put(new Integer(b4), listItem);
                return;
            }
        }
    }
    
    /**
     * Reads the bag entry at the selected row of bagMenu and asks whether to spend its price in
     * gold on it. The stack count is included only when it is above 0. It then switches Navigator
     * to state 7 and shows confirm dialog 121. An entry is expected at that row.
     */
    public void confirmBuyWithCoins() {
        final String b_4 = ((ListItem) PendingAction.getInstance().bagItems.get(new Integer(SocialScreen.getInstance().bagMenu.getSelectedRow()))).name;
        final int e_3 = ((ListItem) PendingAction.getInstance().bagItems.get(new Integer(SocialScreen.getInstance().bagMenu.getSelectedRow()))).color;
        final int d = ((ListItem) PendingAction.getInstance().bagItems.get(new Integer(SocialScreen.getInstance().bagMenu.getSelectedRow()))).price;
        final short j = ((ListItem) PendingAction.getInstance().bagItems.get(new Integer(SocialScreen.getInstance().bagMenu.getSelectedRow()))).count;
        final StringBuffer sb = new StringBuffer();
        sb.append("您真的想花费");
        sb.append(d);
        sb.append("金来购买");
        if (j > 0) {
            sb.append(j);
            sb.append("个");
        }
        sb.append(b_4);
        sb.append("吗？");
        Navigator.getInstance().setState((byte)7);
        ToastManager.getInstance().showConfirm((byte)121, sb.toString(), (byte)2);
    }
    
    public void confirmBuyWithPoints() {
        // A two-level lookup: the point-shop table for the current tab, then the entry at
        // itemMenu's selected row.
        final ListItem listItem = (ListItem) ((Hashtable) PendingAction.getInstance().pointShopItems.get(new Integer(this.menu.getCurrentTab()))).get(new Integer(PendingAction.getInstance().itemMenu.getSelectedRow()));
        final String b_4 = listItem.name;
        final int e_3 = listItem.color;
        final int d = listItem.price;
        final short j = listItem.count;
        final StringBuffer sb = new StringBuffer();
        sb.append("您真的想花费");
        // The price shown is the unit price times buyCount. For example, 30 points times 2 gives
        // 60.
        sb.append(d * PendingAction.getInstance().buyCount);
        sb.append("点来购买");
        // The quantity shown is buyCount, but only when the item's own count is above 0.
        if (j > 0) {
            sb.append(PendingAction.getInstance().buyCount);
            sb.append("个");
        }
        sb.append(b_4);
        sb.append("吗？");
        Navigator.getInstance().setState((byte)7);
        // Confirm code 109 belongs to point purchases, and 121 and 114 to the other prompts.
        ToastManager.getInstance().showConfirm((byte)109, sb.toString(), (byte)2);
    }
    
    public void confirmSellItem() {
        ListItem listItem = null;
        String b = null;
        byte b2 = 0;
        byte b3 = 0;
        // Mode 2 asks to buy from the gold shop and mode 3 asks to sell. Any other mode, or a
        // missing table or row, shows no prompt.
        switch (GameConfig.shopMode) {
            case 2: {
                b2 = PendingAction.getInstance().categoryMenu.getCurrentTab();
                final Hashtable obj = (Hashtable) PendingAction.getInstance().goldShopItems.get(new Integer(b2));
                b3 = PendingAction.getInstance().goldItemMenu.getSelectedRow();
                if (obj != null && obj.containsKey(new Integer(b3))) {
                    listItem = (ListItem) obj.get(new Integer(b3));
                    b = listItem.name;
                    final int e_3 = listItem.color;
                    final int c = listItem.goldPrice;
                    final short j = listItem.count;
                    final StringBuffer sb = new StringBuffer();
                    sb.append("您真的想花费");
                    // A gold-shop purchase always shows the quantity, and its cost is goldPrice
                    // times buyCount.
                    sb.append(c * PendingAction.getInstance().buyCount);
                    sb.append("金钱来购买");
                    sb.append(PendingAction.getInstance().buyCount);
                    sb.append("个");
                    sb.append(b);
                    sb.append("吗？");
                    Navigator.getInstance().setState((byte)7);
                    ToastManager.getInstance().showConfirm((byte)114, sb.toString(), (byte)2);
                    break;
                }
                break;
            }
            case 3: {
                // Sell tables are keyed by the shop name of the current tab, not by a tab number.
                final String s = PendingAction.getInstance().shopNames[SocialScreen.getInstance().menu.getCurrentTab()];
                final Hashtable obj2 = (Hashtable) PendingAction.getInstance().sellItems.get(s);
                b3 = PendingAction.getInstance().itemMenu.getSelectedRow();
                final byte b4 = 0;
                if (obj2 != null && obj2.containsKey(new Integer(b3))) {
                    listItem = (ListItem) obj2.get(new Integer(b3));
                    b = listItem.name;
                    final int e_4 = listItem.color;
                    final int c2 = listItem.goldPrice;
                    final short j = listItem.count;
                    final StringBuffer sb2 = new StringBuffer();
                    sb2.append("您真想卖出");
                    // The stack count is shown only when it is above 0. The price is the
                    // unmultiplied goldPrice.
                    if (j > b4) {
                        sb2.append(j);
                        sb2.append("个");
                    }
                    sb2.append(c2);
                    sb2.append("金钱的");
                    sb2.append(b);
                    sb2.append("吗？");
                    Navigator.getInstance().setState((byte)7);
                    ToastManager.getInstance().showConfirm((byte)114, sb2.toString(), (byte)2);
                    break;
                }
                break;
            }
            default:
                break;
        }
    }
}
