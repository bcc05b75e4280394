/*
 * Shows a scrolling list of an item's level entries and, for the selected entry, a wrapped block
 * of stat text computed from the item's attribute values. open builds the single static instance
 * and renders entry 0. update is then called with a number each time, and it maps key codes and
 * touch input to cursor moves or to closing the panel. Each cursor move calls refresh, which
 * rebuilds the text through buildDetailText when itemLevel is 10 or more and through
 * buildBasicText otherwise. Both builders pick a section by entry index and delegate to stat
 * builders that look up slots through ServerLink.findSlot and scale the values by the entry's
 * level.
 */
package unnamed;

public class EquipmentPanel {

	/**
	 * Rows of three names per equipment kind, filled by cinitclone, with the fifth row empty.
	 */
	private static String[][] equipmentNames;
	/**
	 * Rows of four names each, filled by cinitclone together with equipmentNames.
	 */
	private static String[][] weaponNames;
	/**
	 * Record whose levels, itemLevel, itemId, descriptions and attrValues feed every text builder;
	 * only open sets it.
	 */
	private Item item;
	/**
	 * Row of the selection inside the visible window, from 0 to pageSize - 1; the selected entry
	 * is cursorRow + pageIndex.
	 */
	private byte cursorRow;
	/**
	 * Index of the first visible entry; it moves one entry at a time, so with 6 entries and 4 rows
	 * it ranges from 0 to 2.
	 */
	private byte pageIndex;
	/**
	 * Rows visible at once; open sets it to 4, and the wrap-around bounds in both cursor moves
	 * depend on it.
	 */
	private byte pageSize;
	private String[] pendingLines;
	/**
	 * Set to 3000 by refresh and lowered by the amount passed to update while it is positive.
	 */
	private int refreshDelay;
	private short repeatCount;
	/**
	 * Selected entry's text split by TextUtil.wrap to the maximum width; rebuilt on every refresh.
	 */
	private String[] wrappedLines;
	/**
	 * The one open panel, or null after reset, clears or cinitclone.
	 */
	private static EquipmentPanel instance;

	public static EquipmentPanel getInstance() {
		return instance;
	}

	/** Opens the panel on an item's detail record, on its first entry, four entries to a page. */
	public static void open(Item item) {
		// A fresh object on each call, so the cursor row and window offset always start at zero.
		instance = new EquipmentPanel();
		instance.item = item;
		instance.pageSize = 4;
		instance.refresh((byte) 0);
	}

	/**
	 * Clears the static handle as well as the item and text, so getInstance returns null; open
	 * must run again before update, since every move, refresh and autoScroll reads item.
	 */
	public void reset() {
		instance = null;
		item = null;
		wrappedLines = null;
		pendingLines = null;
	}

	/**
	 * At the top row the window scrolls up one entry; scrolling above offset 0 wraps to the last
	 * entry instead.
	 */
	private void moveCursorUp() {
		int j = item.levels.length;
		if (cursorRow <= 0) {
			cursorRow = 0;
			pageIndex -= 1;
			if (pageIndex < 0) {
				// Wrap to the bottom: with 6 entries and 4 rows, pageIndex becomes 2 and cursorRow
				// 3, selecting entry 5; with 3 entries, pageIndex is 0 and cursorRow 2.
				pageIndex = (byte) (pageSize < j ? j - pageSize : 0);
				if (j <= 0) {
					cursorRow = 0;
				} else {
					cursorRow = (byte) (pageSize < j ? pageSize - 1 : j - 1);
				}
			}
		} else {
			cursorRow -= 1;
		}
		// The selected entry is the row plus the window offset; scrollState records the direction,
		// 1 here and 2 in moveCursorDown.
		refresh((byte) (cursorRow + pageIndex));
		GameController.instance().scrollState = 1;
	}

	/**
	 * Steps down inside the window until the last visible row, then scrolls the window by one
	 * entry, wrapping to entry 0 past the end.
	 */
	private void moveCursorDown() {
		int j = item.levels.length;
		if (cursorRow < (pageSize < j ? pageSize - 1 : j - 1)) {
			cursorRow += 1;
		} else {
			cursorRow = (byte) (pageSize - 1);
			pageIndex += 1;
			// The limit is length - pageSize + 1. With 6 entries the offset goes to 1, then 2, and
			// reaching 3 resets both to 0. With 3 entries, or none, the limit is at most 0, so the
			// first step past the last row wraps at once.
			if (pageIndex >= j - pageSize + 1) {
				pageIndex = 0;
				cursorRow = 0;
			}
		}
		refresh((byte) (cursorRow + pageIndex));
		GameController.instance().scrollState = 2;
	}

	/**
	 * A held 65536 or 262144 takes precedence over any press: it sets pressAction to 0 and skips
	 * every other key. A fresh press of either sets pressAction to 1. Only when neither is
	 * involved are the other codes checked, in the order 131072 held, 131072 pressed, 4096, then
	 * 8192, so at most one of them acts per call.
	 */
	public void update(int i) {
		if (refreshDelay > 0) {
			refreshDelay -= i;
		}
		if (!GameController.instance().isHeld(65536)
				&& !GameController.instance().isHeld(262144)) {
			if (!GameController.instance().wasPressed(65536)
					&& !GameController.instance().wasPressed(262144)) {
				// Holding 131072 closes the panel and returns before the touch block, because
				// reset has nulled item; a single press only sets viewMode to 1.
				if (GameController.instance().isHeld(131072)) {
					GameController.instance().viewMode = 0;
					reset();
					return;
				} else if (GameController.instance().wasPressed(131072)) {
					GameController.instance().viewMode = 1;
				} else if (GameController.instance().wasPressed(4096)) {
					moveCursorUp();
				} else if (GameController.instance().wasPressed(8192)) {
					moveCursorDown();
				}
			} else {
				GameController.instance().pressAction = 1;
			}
		} else {
			GameController.instance().pressAction = 0;
		}
		// Touch handling runs every frame after key handling, unless the panel was closed above.
		if (GameController.instance().menuOpen
				&& GameController.instance().touchEnabled
				&& !GameController.instance().isBusy()) {
			// Alt mode closes the panel from the touch path; otherwise autoScroll handles taps and
			// drags.
			if (GameController.instance().isAltMode()) {
				reset();
			} else {
				autoScroll();
			}
		}
	}

	/**
	 * index counts entries from 0, and the builder is chosen on every call from itemLevel. Because
	 * refreshDelay and repeatCount are reset here, every cursor move or tap restarts them.
	 */
	private void refresh(byte index) {
		wrappedLines = TextUtil.wrap(
				item.itemLevel >= 10 ? buildDetailText(index)
						: buildBasicText(index), TextUtil.maxWidth());
		refreshDelay = 3000;
		repeatCount = 0;
	}

	/**
	 * The text starts with a header label and the entry's level, followed by one section chosen by
	 * entry index.
	 */
	private String buildDetailText(byte index) {
		StringBuffer buffer = new StringBuffer();
		byte level;
		// With no level entries there is no header and level stays 0; the length test below then
		// fails too, so the result is empty.
		if (item.levels.length == 0) {
			level = 0;
		} else {
			buffer.append("\u7b49\u7ea7\uff1a");
			level = item.levels[index];
			buffer.append(level);
		}
		int length = item.levels.length;
		// Stat sections need both a non-zero level and a non-null itemId, because every slot
		// lookup is keyed by itemId.
		if (level != 0) {
			buffer.append("\n");
			// with six or more parts the first two show descriptions and the rest shift
			boolean flag = length >= 6;
			if (item.itemId != null) {
				// Without flag the sections are 0 base stats, 1 resistances, 2 physical and magic
				// damage, 3 crit. With flag, entries 0 and 1 show descriptions and the sections
				// shift down by two.
				switch (index) {
				case 0:
					if (flag) {
						buffer.append(item.longDescription);
					} else {
						buffer.append(buildBaseStats(level));
					}
					break;
				case 1:
					if (flag) {
						buffer.append(item.shortDescription);
					} else {
						buffer.append(buildResistText(level));
					}
					break;
				case 2:
					if (flag) {
						buffer.append(buildBaseStats(level));
					} else {
						byte slot1 = ServerLink.instance().findSlot((byte) 25,
								item.itemId);
						byte slot2 = ServerLink.instance().findSlot((byte) 26,
								item.itemId);
						if (slot1 != -1) {
							// Averages the two slot values with integer division, then rounds
							// level * average / 10 half up. For example, level 3 with values 20
							// and 30 gives average 25, and (750 + 50) / 100 = 8.
							int value = (level * ((item.attrValues[slot1] + item.attrValues[slot2]) / 2) * 10 + 50) / 100;
							if (value > 0) {
								ServerLink.instance().getClass();
								buffer.append("+");
								buffer.append(value);
								buffer.append(" \u7269\u7406\u653b\u51fb\u529b");
								buffer.append("\n");
							}
						}
						buffer.append(buildMagicDamage(level));
					}
					break;
				case 3:
					if (flag) {
						buffer.append(buildResistText(level));
					} else {
						buffer.append(buildCritText(level));
					}
					break;
				// Cases 4 and 5 do not test flag; they are reached only when there are at least
				// five or six entries respectively.
				case 4:
					byte slot1 = ServerLink.instance().findSlot((byte) 25,
							item.itemId);
					byte slot2 = ServerLink.instance().findSlot((byte) 26,
							item.itemId);
					if (slot1 != -1) {
						int value = (level * ((item.attrValues[slot1] + item.attrValues[slot2]) / 2) * 10 + 50) / 100;
						if (value > 0) {
							ServerLink.instance().getClass();
							buffer.append("+");
							buffer.append(value);
							buffer.append(" \u7269\u7406\u653b\u51fb\u529b");
							buffer.append("\n");
						}
					}
					buffer.append(buildMagicDamage(level));
					break;
				case 5:
					buffer.append(buildCritText(level));
					break;
				}
			}
		} else if (length > 4) {
			// A level-0 entry shows a description instead of stats, but only on items with more
			// than four entries and only for entries 0 and 1. Other zero-level entries show just
			// the header.
			buffer.append("\n");
			if (index == 0) {
				buffer.append(item.longDescription);
			} else if (index == 1) {
				buffer.append(item.shortDescription);
			}
		}
		return buffer.toString();
	}

	/**
	 * Same header as buildDetailText, with three sections mapped as 0 base stats, 1 crit and 2
	 * resistances. Any other index, a level of 0 or a null itemId leaves only the header.
	 */
	private String buildBasicText(byte index) {
		StringBuffer buffer = new StringBuffer();
		byte level;
		if (item.levels.length == 0) {
			level = 0;
		} else {
			buffer.append("\u7b49\u7ea7\uff1a");
			level = item.levels[index];
			buffer.append(level);
		}
		if (level != 0) {
			buffer.append("\n");
			if (item.itemId != null) {
				switch (index) {
				case 0:
					buffer.append(buildBaseStats(level));
					break;
				case 1:
					buffer.append(buildCritText(level));
					break;
				case 2:
					buffer.append(buildResistText(level));
					break;
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * The parameter holds the entry's level, not an index. For each of eight attribute codes in
	 * fixed order, findSlot gives the item's slot or -1, and a line shows (level * value * 10 +
	 * 50) / 100. For example, level 5 with value 7 gives 400 / 100 = 4. Lines whose result is zero
	 * or negative are left out, and the last line has no trailing newline.
	 */
	private String buildBaseStats(byte index) {
		StringBuffer buffer = new StringBuffer();
		byte slot = ServerLink.instance().findSlot((byte) 13, item.itemId);
		if (slot != -1) {
			int value = (index * item.attrValues[slot] * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u751f\u547d");
				buffer.append("\n");
			}
		}
		byte slot2 = ServerLink.instance().findSlot((byte) 14, item.itemId);
		if (slot2 != -1) {
			int magic = (index * item.attrValues[slot2] * 10 + 50) / 100;
			if (magic > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(magic);
				buffer.append(" \u9b54\u6cd5");
				buffer.append("\n");
			}
		}
		byte slot3 = ServerLink.instance().findSlot((byte) 9, item.itemId);
		if (slot3 != -1) {
			int value = (index * item.attrValues[slot3] * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u529b\u91cf");
				buffer.append("\n");
			}
		}
		byte slot4 = ServerLink.instance().findSlot((byte) 7, item.itemId);
		if (slot4 != -1) {
			int value = (index * item.attrValues[slot4] * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u8010\u529b");
				buffer.append("\n");
			}
		}
		byte slot5 = ServerLink.instance().findSlot((byte) 11, item.itemId);
		if (slot5 != -1) {
			int value = (index * item.attrValues[slot5] * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u654f\u6377");
				buffer.append("\n");
			}
		}
		byte slot6 = ServerLink.instance().findSlot((byte) 8, item.itemId);
		if (slot6 != -1) {
			int value = (index * item.attrValues[slot6] * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u667a\u529b");
				buffer.append("\n");
			}
		}
		byte slot7 = ServerLink.instance().findSlot((byte) 10, item.itemId);
		if (slot7 != -1) {
			int value = (index * item.attrValues[slot7] * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u7cbe\u795e");
				buffer.append("\n");
			}
		}
		byte slot8 = ServerLink.instance().findSlot((byte) 12, item.itemId);
		if (slot8 != -1) {
			int value = (index * item.attrValues[slot8] * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u5e78\u8fd0");
			}
		}
		return buffer.toString();
	}

	/**
	 * Five attribute pairs, (27,32) through (31,36), each averaged and scaled like the physical
	 * line in buildDetailText. Only the first code of a pair decides whether its line is
	 * attempted, and the last line ends without a newline.
	 */
	private String buildMagicDamage(byte index) {
		StringBuffer buffer = new StringBuffer();
		byte slot9 = ServerLink.instance().findSlot((byte) 27, item.itemId);
		byte slot10 = ServerLink.instance().findSlot((byte) 32, item.itemId);
		if (slot9 != -1) {
			// The average is taken before scaling: values 21 and 30 give 25, and at level 4 that
			// becomes (1000 + 50) / 100 = 10.
			int value = (index * ((item.attrValues[slot9] + item.attrValues[slot10]) / 2) * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u795e\u5723\u9b54\u6cd5\u4f24\u5bb3");
				buffer.append("\n");
			}
		}
		byte slot11 = ServerLink.instance().findSlot((byte) 28, item.itemId);
		byte slot12 = ServerLink.instance().findSlot((byte) 33, item.itemId);
		if (slot11 != -1) {
			int value = (index * ((item.attrValues[slot11] + item.attrValues[slot12]) / 2) * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u6697\u5f71\u9b54\u6cd5\u4f24\u5bb3");
				buffer.append("\n");
			}
		}
		byte slot13 = ServerLink.instance().findSlot((byte) 29, item.itemId);
		byte slot14 = ServerLink.instance().findSlot((byte) 34, item.itemId);
		if (slot13 != -1) {
			int value = (index * ((item.attrValues[slot13] + item.attrValues[slot14]) / 2) * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u706b\u9b54\u6cd5\u4f24\u5bb3");
				buffer.append("\n");
			}
		}
		byte slot15 = ServerLink.instance().findSlot((byte) 30, item.itemId);
		byte slot16 = ServerLink.instance().findSlot((byte) 35, item.itemId);
		if (slot15 != -1) {
			int value = (index * ((item.attrValues[slot15] + item.attrValues[slot16]) / 2) * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u6c34\u9b54\u6cd5\u4f24\u5bb3");
				buffer.append("\n");
			}
		}
		byte slot17 = ServerLink.instance().findSlot((byte) 31, item.itemId);
		byte slot18 = ServerLink.instance().findSlot((byte) 36, item.itemId);
		if (slot17 != -1) {
			int value = (index * ((item.attrValues[slot17] + item.attrValues[slot18]) / 2) * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u571f\u9b54\u6cd5\u4f24\u5bb3");
			}
		}
		return buffer.toString();
	}

	/**
	 * Three attribute codes, 15, 16 and 17, scaled by level with the same rounding as
	 * buildBaseStats; every emitted line ends in a newline.
	 */
	private String buildCritText(byte index) {
		StringBuffer buffer = new StringBuffer();
		byte slot1 = ServerLink.instance().findSlot((byte) 15, item.itemId);
		if (slot1 != -1) {
			int value = (index * item.attrValues[slot1] * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u7269\u7406\u7206\u51fb\u7b49\u7ea7");
				buffer.append("\n");
			}
		}
		byte slot2 = ServerLink.instance().findSlot((byte) 16, item.itemId);
		if (slot2 != -1) {
			int value = (index * item.attrValues[slot2] * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u9b54\u6cd5\u7206\u51fb\u7b49\u7ea7");
				buffer.append("\n");
			}
		}
		byte slot3 = ServerLink.instance().findSlot((byte) 17, item.itemId);
		if (slot3 != -1) {
			int value = (index * item.attrValues[slot3] * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u547d\u4e2d\u7b49\u7ea7");
				buffer.append("\n");
			}
		}
		return buffer.toString();
	}

	/**
	 * Seven attribute codes in the order 19, 18, then 20 to 24, scaled like buildBaseStats; each
	 * positive result becomes a line ending in a newline.
	 */
	private String buildResistText(byte index) {
		StringBuffer buffer = new StringBuffer();
		byte slot1 = ServerLink.instance().findSlot((byte) 19, item.itemId);
		if (slot1 != -1) {
			int value = (index * item.attrValues[slot1] * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u7269\u7406\u9632\u5fa1");
				buffer.append("\n");
			}
		}
		byte slot2 = ServerLink.instance().findSlot((byte) 18, item.itemId);
		if (slot2 != -1) {
			int value = (index * item.attrValues[slot2] * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u95ea\u907f\u7b49\u7ea7");
				buffer.append("\n");
			}
		}
		byte slot3 = ServerLink.instance().findSlot((byte) 20, item.itemId);
		if (slot3 != -1) {
			int value = (index * item.attrValues[slot3] * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u795e\u5723\u6297\u6027");
				buffer.append("\n");
			}
		}
		byte slot4 = ServerLink.instance().findSlot((byte) 21, item.itemId);
		if (slot4 != -1) {
			int value = (index * item.attrValues[slot4] * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u6697\u5f71\u6297\u6027");
				buffer.append("\n");
			}
		}
		byte slot5 = ServerLink.instance().findSlot((byte) 22, item.itemId);
		if (slot5 != -1) {
			int value = (index * item.attrValues[slot5] * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u706b\u6297\u6027");
				buffer.append("\n");
			}
		}
		byte slot6 = ServerLink.instance().findSlot((byte) 23, item.itemId);
		if (slot6 != -1) {
			int value = (index * item.attrValues[slot6] * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u6c34\u6297\u6027");
				buffer.append("\n");
			}
		}
		byte slot7 = ServerLink.instance().findSlot((byte) 24, item.itemId);
		if (slot7 != -1) {
			int value = (index * item.attrValues[slot7] * 10 + 50) / 100;
			if (value > 0) {
				ServerLink.instance().getClass();
				buffer.append("+");
				buffer.append(value);
				buffer.append(" \u571f\u6297\u6027");
				buffer.append("\n");
			}
		}
		return buffer.toString();
	}

	/**
	 * A single call can both select a tapped row and move the cursor by dragging, since the two
	 * checks are independent.
	 */
	public void autoScroll() {
		int length;
		if (item.levels.length != 0) {
			length = item.levels.length;
		} else {
			length = 0;
		}
		// Counts the rows actually drawn; it is fewer than pageSize when the item has fewer
		// entries, so the tap area never covers empty rows.
		int visibleCount = length > pageSize ? pageSize : length;
		if (GameController.instance().hitsRect(
				12,
				GameConfig.rowHeight + 16,
				TextUtil.maxWidth(),
				(byte) visibleCount * GameConfig.rowHeight - 1)) {
			// With rowHeight 20 and touchY 75 the row is (75 - 20 - 16) / 20 = 1. The row is
			// relative to the window, so the refreshed entry is row + pageIndex.
			cursorRow = (byte) ((GameController.instance().touchY
					- GameConfig.rowHeight - 16) / GameConfig.rowHeight);
			refresh((byte) (cursorRow + pageIndex));
		}
		if (GameController.instance().dragging) {
			byte cursorWidth = CursorSize.width;
			byte cursorHeight = CursorSize.height;
			short playerX = GameController.instance().playerX;
			short playerY = GameController.instance().playerY;
			int panelHeight = GameController.instance().panelBottom
					- GameController.instance().playerY;
			int hitWidth = cursorWidth * 3;
			// The area is three cursor widths wide, centred on playerX. Its upper half moves down
			// and its lower half moves up. The hitsRectOffset pair is tried before the hitsRect
			// pair, and only the first match acts.
			if (GameController.instance().hitsRectOffset(playerX - cursorWidth,
					playerY - cursorHeight, hitWidth, (panelHeight >> 1)
							+ cursorHeight)) {
				moveCursorDown();
			} else if (GameController.instance().hitsRectOffset(playerX
					- cursorWidth, playerY + (panelHeight >> 1) - cursorHeight,
					hitWidth, (panelHeight >> 1) + cursorHeight)) {
				moveCursorUp();
			} else if (GameController.instance().hitsRect(playerX - cursorWidth,
					playerY - cursorHeight, hitWidth, (panelHeight >> 1)
							+ cursorHeight)) {
				moveCursorDown();
			} else if (GameController.instance().hitsRect(playerX - cursorWidth,
					playerY + (panelHeight >> 1) - cursorHeight, hitWidth,
					(panelHeight >> 1) + cursorHeight)) {
				moveCursorUp();
			}
		}
	}

	/**
	 * Fills the two name tables with eight equipment rows and six weapon rows, and drops any open
	 * panel.
	 */
	public static void cinitclone() {
		equipmentNames = (new String[][] {
				{"\u5e3d\u9876", "\u5e3d\u6a90", "\u8d28\u5730"},
				{"\u8863\u886c", "\u8863\u8896", "\u8d28\u5730"},
				{"\u62a4\u638c", "\u62a4\u6307", "\u8d28\u5730"},
				{"\u9774\u9762", "\u9774\u8ddf", "\u8d28\u5730"}, new String[0],
				{"\u9879\u5708", "\u6302\u5760", "\u8d28\u5730"},
				{"\u6307\u5708", "\u5b9d\u77f3", "\u8d28\u5730"},
				{"\u624b\u5708", "\u96d5\u7eb9", "\u8d28\u5730"}
		});
		weaponNames = (new String[][] {
				{"\u77db\u8eab", "\u77db\u67c4", "\u77db\u5203", "\u77db\u7f28"},
				{"\u9524\u8eab", "\u9524\u67c4", "\u9524\u5934", "\u6c89\u94c1"},
				{"\u6756\u8eab", "\u624b\u67c4", "\u5b9d\u77f3", "\u96d5\u7eb9"},
				{"\u5f13\u8eab", "\u5f13\u5f26", "\u7bad\u5203", "\u7bad\u7fbd"},
				{"\u5251\u8eab", "\u5251\u67c4", "\u5251\u5203", "\u5251\u6c14"},
				{"\u7eb8\u5f20", "\u6728\u8f74", "\u58a8\u8ff9", "\u5492\u6587"}
		});
		instance = null;
	}

	/**
	 * Releases both name tables and the open panel; cinitclone rebuilds the tables.
	 */
	public static void clears() {
		equipmentNames = null;
		weaponNames = null;
		instance = null;
	}

	static {
		// Passes 35 to Static.regClass before building the tables, so both steps run once when the
		// class loads.
		Static.regClass(35);
		cinitclone();
	}
}
