/*
 * Shows a grid of text options inside a framed panel and turns key presses and touches into menu
 * actions. openMenu picks a title and option array by a signed type code, setOptions derives the
 * grid layout from the option count and screen size, and paint draws the result. handleKey and
 * handleTouch move the selection and call dispatchAction, which reports the choice through
 * MapManager and routes it to one per-type handler. That handler opens a submenu, sends a command
 * or requests data through ActionSender. Going back restores earlier menus from the byte-array
 * stack in GameData.menuHistory, and init must run before the first menu is opened.
 */
package app.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class MenuScreen implements Paintable {
	/**
	 * Frame rectangle in screen pixels, derived in setOptions from the grid position and mirrored
	 * so the frame is centred: width is screenWidth minus twice x, and height is screenHeight
	 * minus twice y.
	 */
	private short x;
	private short y;
	private short width;
	private short height;
	private short paddingX;
	private short paddingY;
	/**
	 * Top-left corner of the first option cell; every cell position and touch hit-test is measured
	 * from here.
	 */
	private short listX;
	private short listY;
	/**
	 * Every cell has the same size, taken from the first option's text width, so longer labels
	 * later in the array are not measured.
	 */
	private short itemWidth;
	private short itemHeight;
	private short itemGap;
	private short rowGap;
	/**
	 * Grid column count; setOptions sets it to 1 for types -16 to -19 and to 3 otherwise, and rows
	 * is the option count divided by it, rounded up.
	 */
	private byte columns = 3;
	private byte rows;
	private short titleX;
	private short titleY;
	private short titleWidth;
	private short titleHeight;
	private String title;
	/**
	 * handleKey reacts to input only while this is true; paint draws regardless.
	 */
	public boolean active = false;
	/**
	 * Signed code of the open menu, read by setOptions for the column choice, by handleNavigation
	 * for key remapping and by dispatchAction to pick the handler.
	 */
	public byte menuType;
	public String[] options;
	/**
	 * Selected cell within the visible grid; added to scrollOffset it gives the option position
	 * that handlers receive.
	 */
	public byte selectedIndex;
	/**
	 * Rows scrolled past; only popHistory sets it above zero, and openMenu and handleNavigation
	 * reset it.
	 */
	private byte scrollOffset;
	/**
	 * Number of selectable rows that fit on screen, computed in init and used by popHistory to
	 * clamp a restored selection.
	 */
	public byte maxRows;
	public short[] cellBounds;
	private short screenWidth;
	private short screenHeight;
	/**
	 * Three bytes written by setCursorState; allocated only in init, so setOptions needs init to
	 * have run.
	 */
	private byte[] cursorState;
	/**
	 * Last constructed instance; cleared by release, cinitclone and clears.
	 */
	public static MenuScreen instance;

	static {
		Static.regClass(41);
		// No instance is published until the constructor runs.
		cinitclone();
	}

	public static MenuScreen getInstance() {
		return instance;
	}

	public MenuScreen() {
		// The newest constructed menu replaces any earlier one as the shared instance.
		instance = this;
	}

	public void init() {
		// Must run before openMenu, because setOptions writes into cursorState, which exists only
		// after this allocation.
		this.cursorState = new byte[3];
		this.cellBounds = new short[4];
		this.screenWidth = GameConfig.screenWidth;
		this.screenHeight = GameConfig.screenHeight;
		// Reserves 55 pixels plus two rows of line height; with screenHeight 320 and lineHeight
		// 16, (320 - 55) / 18 = 14, and minus 2 gives 12 rows.
		this.maxRows = (byte) ((this.screenHeight - 55) / (GameConfig.lineHeight + 2) - 2);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void release() {
		// Drops the shared instance and resets MapManager.
		instance = null;
		MapManager.getInstance().reset();
	}

	/**
	 * Builds the menu for a type code; every call reaches the end, where selection and scroll are
	 * reset and menuType is recorded, even for types that only send a command or leave the screen.
	 */
	public void openMenu(byte type) {
		// Clears the previous options and the input flags first, so types that set no options
		// (-25, -14, -6, unknown codes, or -15 without rank rows) leave a menu that paint and
		// handleTouch skip.
		InputManager.getInstance().consumed = false;

		MapManager.getInstance().inputBlocked = false;
		this.options = null;
		InputManager.getInstance().keyState = 0;
		InputManager.getInstance().navState = 0;
		switch (type) {
		case -30:
			this.setTitle("\u5feb\u6377");
			this.setOptions(UiText.shortcutNames);
			break;

		case -25:

			// This type only sends a command; no title or options are set.
			MapManager.getInstance().sendCommand((byte) -25, "\u7f51\u6d4b");
			break;
		case -19: {
			this.setTitle("\u5145\u503c\u7c7b\u578b");
			// In cases -16 to -19, menuType is assigned before setOptions because setOptions reads
			// it to choose the single-column layout.
			this.menuType = type;
			// Rebuilds the channel labels from element 3 of each String[] row in
			// GameData.rechargeChannels.
			int count = GameData.getInstance().rechargeChannels.size();
			UiText.rechargeChannelNames = new String[count];

			for (int i = 0; i < count; ++i) {
				UiText.rechargeChannelNames[i] = ((String[]) ((String[]) GameData.getInstance().rechargeChannels
						.elementAt(i)))[3];
			}

			this.setOptions(UiText.rechargeChannelNames);
			break;
		}
		case -18:
			this.setTitle("\u70b9\u6570\u5145\u503c");
			this.menuType = type;
			this.setOptions(UiText.rechargeNames);
			break;
		case -17:
			this.setTitle("\u5176\u5b83\u670d\u52a1");
			this.menuType = type;
			this.setOptions(UiText.bagExpansionNames);
			break;
		case -16:
			this.setTitle("\u5546\u57ce");
			this.menuType = type;
			this.setOptions(UiText.shopNames);
			break;
		case -15:
			// The rank menu opens only when rank rows exist; each label is element 1 of its row
			// and is kept in GameData.rankOptions so handleRankOption can match against it.
			if (GameData.getInstance().rankRows != null) {
				GameData.getInstance().rankOptions = new String[GameData.getInstance().rankRows.size()];

				for (int i = 0; i < GameData.getInstance().rankOptions.length; ++i) {
					GameData.getInstance().rankOptions[i] = ((String[]) ((String[]) GameData.getInstance().rankRows
							.elementAt(i)))[1];
				}

				this.setOptions(GameData.getInstance().rankOptions);
				this.setTitle("\u6392\u884c\u699c");
			}
			break;
		case -14:
			// Switches to screen 4, clears the menu history and logs out through MapManager.
			ScreenManager.getInstance().setScreen(4);
			GameData.getInstance().menuHistory = null;
			MapManager.getInstance().logout();
			break;

		case -13:
			this.setTitle("\u6280\u80fd");
			this.setOptions(UiText.battleLifeNames);
			break;
		case -12:
			this.setOptions(UiText.serviceNames);
			this.setTitle("\u670d\u52a1");
			break;
		case -9:
			this.setOptions(UiText.roleActionNames);
			this.setTitle("\u79bb\u5f00");
			break;
		case -8:
			this.setOptions(UiText.treasureNames);
			this.setTitle("\u5e2e\u52a9");
			break;
		case -6:

			// Makes the home list active and requests page 1, like position 0 of handleCardOption;
			// the command text is the main-menu name at the current selectedIndex.
			GameData.getInstance().activeList = GameData.getInstance().homeList;
			MapManager.getInstance().sendCommand((byte) 10, UiText.menuNames[this.selectedIndex]);
			InputManager.getInstance().setBusy(true);
			ActionSender.getInstance().openMap((byte) 1, (byte) 0, 0);
			break;
		case -5: {
			// Refreshes the session, then builds the options from the character panel names plus
			// one craft entry when playerIndex is non-zero; playerIndex 2, for example, appends
			// craftNames[1].
			ClientSession.getInstance().refresh();
			byte extra = 0;
			if (MapManager.getInstance().playerIndex != 0) {
				++extra;
			}

			int length = UiText.characterPanelNames.length;
			String[] names = new String[length + extra];

			for (byte i = 0; i < length; ++i) {
				names[i] = UiText.characterPanelNames[i];
			}

			int offset = 0;
			if (MapManager.getInstance().playerIndex != 0) {
				names[offset + length] = UiText.craftNames[MapManager.getInstance().playerIndex - 1];
			}

			this.setOptions(names);
			this.setTitle("\u4eba\u7269");
			break;
		}
		case -4:
			this.setTitle("\u804a\u5929");
			this.setOptions(UiText.inputRecordNames);
			break;
		case -1:
			this.setOptions(UiText.chatNames);
			this.setTitle("\u793e\u4ea4");
			break;

		case 0:
			this.setTitle("\u4e3b\u83dc\u5355");
			this.setOptions(UiText.menuNames);
			break;

		case 60:
			this.setOptions(UiText.settingsNames);
			this.setTitle("\u8bbe\u7f6e");
			break;

		default:
			break;
		}

		this.scrollOffset = 0;
		this.selectedIndex = 0;
		// Assigned last, after setOptions has already read the old value, so only the cases that
		// assign it earlier get the single-column layout.
		this.menuType = type;
	}

	private void setTitle(String text) {
		this.title = text;
	}

	private void setOptions(String[] names) {
		// A null array keeps the previous layout; otherwise the whole grid is recomputed.
		if (names == null) {
			return;
		}
		this.options = names;
		// Reads menuType as it stands now, which is the previous menu's type unless the caller
		// assigned the new one first.
		if (-16 == this.menuType || this.menuType == -17 || this.menuType == -18 || this.menuType == -19) {
			this.columns = 1;
		} else {
			this.columns = 3;
		}

		// Rows round up: 7 options in 3 columns give 7 / 3 = 2 plus 1 for the remainder, so 3
		// rows.
		this.rows = (byte) (this.options.length / this.columns
				+ ((this.options.length % this.columns == 0) ? 0 : 1));
		// Measures the first name with a two-character prefix plus 5 pixels; that width is shared
		// by all cells and both bottom buttons.
		this.itemWidth = (short) (GameConfig.font.stringWidth("5 " + names[0]) + 5);
		this.itemHeight = (short) (GameConfig.lineHeight + 6);
		this.itemGap = 7;
		this.rowGap = 4;
		// Centres the grid horizontally: with screenWidth 240, itemWidth 60, itemGap 7 and 3
		// columns, (240 - 67 * 3) / 2 + 3 = 22.
		this.listX = (short) ((GameConfig.screenWidth - (this.itemWidth + this.itemGap) * this.columns) / 2
				+ this.itemGap / 2);
		// Centres the grid vertically in the same way, using item height plus rowGap per row.
		this.listY = (short) ((GameConfig.screenHeight - (this.itemHeight + this.rowGap) * this.rows) / 2);
		this.paddingX = 14;
		this.paddingY = 30;
		// The frame sits 14 pixels left of the grid; single-column types shift it further left by
		// half a cell width, and a negative result is clamped to 0.
		this.x = (short) (this.listX - this.paddingX
				- ((-16 == this.menuType || this.menuType == -17 || this.menuType == -18 || this.menuType == -19) ? (byte) (this.itemWidth >> 1)
						: (byte) 0));
		if (this.x <= 0) {
			this.x = 0;
		}

		this.y = (short) (this.listY - this.paddingY);
		// Mirrors x on the right side; when the width would come within 10 pixels of the screen
		// width, it is widened to the full screen.
		this.width = (short) (this.screenWidth - 2 * this.x);
		if (this.width > GameConfig.screenWidth - 10) {
			this.width = GameConfig.screenWidth;
		}

		this.height = (short) (this.screenHeight - 2 * this.y);
		// The title box starts 50 pixels in from the frame's left edge and 17 pixels above it, and
		// is as wide as the screen minus twice that inset.
		this.titleX = (short) (this.x + 50);
		this.titleY = (short) (this.y - 17);
		this.titleWidth = (short) (GameConfig.screenWidth - 2 * this.titleX);
		this.titleHeight = 27;
		this.setCursorState(0, 0, 2);
	}

	private void setCursorState(int first, int second, int third) {
		this.cursorState[0] = (byte) first;
		this.cursorState[1] = (byte) second;
		this.cursorState[2] = (byte) third;
	}

	// Greys out the entries listed below, all others use the normal item colour.
	private void updateItemColor(int index) {
		// Out-of-range indices leave GameData.itemColor as it was; this static value is read by
		// paint for unselected cells.
		if (index < this.options.length) {

			if (!this.options[index].equals("\u5ba0\u7269") && !this.options[index].equals("\u5ba0\u7269")
					&& !this.options[index].equals("\u641c\u7d22") && !this.options[index].equals("\u751f\u6d3b")
					&& !this.options[index].equals("\u90ae\u7bb1\u670d\u52a1")
					&& !this.options[index].equals("\u517d\u680f\u6269\u5bb9")) {
				GameData.itemColor = 16762219;
			} else {
				GameData.itemColor = 12632256;
			}
		}
	}

	public void paint(Graphics graphics) {
		// Draws nothing until a menu with options is open.
		if (this.options == null) {
			return;
		}
		// Drawing order sets the overlap: frame first, then the title box and text, the two bottom
		// buttons, and last the option cells on top.
		Drawer.drawFrame(this.x, this.y, this.width, this.height,
				new int[] { 6179098, 6179098, 14020057, 6179098, 12818766, 12818766, 12818766, 12818766 }, true,
				(byte) 3);
		TextRenderer.getInstance().draw(graphics, "", 9263661, this.titleX, this.titleY, this.titleWidth, this.titleHeight);
		Drawer.drawTextInBox(this.title, this.titleX, this.titleY, this.titleX + this.titleWidth / 2,
				this.titleY + this.titleHeight / 2 + 4, this.titleWidth, this.titleHeight, (short) 0, 6430994);

		// Draws two buttons of cell size in the bottom-left and bottom-right corners, 4 pixels
		// inside the frame; handleTouch rebuilds these rectangles from the same fields, so both
		// places must change together.
		for (int button = 0; button < 2; ++button) {
			Drawer.drawBox((button == 0) ? (this.x + 4) : (this.x + this.width - this.itemWidth - 4),
					this.y + this.height - this.itemHeight - 4, this.itemWidth, this.itemHeight,
					new int[] { 16314576, 16753705, 16753705 }, true);
			// Anchor 17 is Graphics.HCENTER | TOP, so the x given is the horizontal centre of the
			// text.
			Drawer.drawString((button == 0) ? "\u786e\u5b9a" : "\u8fd4\u56de",
					(button == 0) ? (this.x + 4 + this.itemWidth / 2) : (this.x + this.width - (GameConfig.font
							.stringWidth("\u8fd4") + (this.itemWidth - GameConfig.font.stringWidth("\u8fd4\u56de"))
							/ 2 + 3)), this.y + this.height - this.itemHeight - 4
							+ (this.itemHeight - GameConfig.lineHeight) / 2, 8399402, 17);
		}

		// Walks the full rows-by-columns rectangle; positions past the last option in a partly
		// filled final row are skipped.
		for (int row = 0; row < this.rows; ++row) {
			for (int column = 0; column < this.columns; ++column) {
				this.updateItemColor(row * this.columns + column);
				if (row * this.columns + column <= this.options.length - 1) {
					// The selected cell uses a two-colour box and a different text colour; the
					// other cells take the colour chosen by updateItemColor.
					Drawer.drawBox(this.listX + column * (this.itemWidth + this.itemGap),
							this.listY + row * (this.itemHeight + this.rowGap), this.itemWidth, this.itemHeight,
							(this.selectedIndex == row * this.columns + column) ? new int[] { 10176054, 16739958 }
									: new int[] { 10176054, 11370066, GameData.itemColor },

							true);

					// Each label is prefixed by the UiText.keypadLabels entry at the same
					// position, so that array needs at least as many entries as any option array.
					Drawer.drawTextInBox(UiText.keypadLabels[row * this.columns + column] + this.options[row * this.columns + column],
							this.listX + column * (this.itemWidth + this.itemGap),
							this.listY + row * (this.itemHeight + this.rowGap),
							this.listX + column * (this.itemWidth + this.itemGap) + this.itemWidth / 2,
							this.listY + row * (this.itemHeight + this.rowGap) + this.itemHeight / 2, this.itemWidth,
							this.itemHeight, (short) 0, (this.selectedIndex == row * this.columns + column) ? 16777214 : 8399402);
				}
			}
		}

	}

	public void handleKey(int frame) {
		if (!this.active) {
			return;
		}

		// Branches are tried in priority order and at most one runs per call. The held codes 65536
		// and 262144 dispatch the current selection, while pressing them only sets keyState to 1.
		if (InputManager.getInstance().isHeld(65536) || InputManager.getInstance().isHeld(262144)) {
			InputManager.getInstance().keyState = 0;
			this.dispatchAction(this.selectedIndex, this.scrollOffset, (byte) 0);
		} else if (InputManager.getInstance().isPressed(65536) || InputManager.getInstance().isPressed(262144)) {
			InputManager.getInstance().keyState = 1;
		} else if (InputManager.getInstance().isHeld(131072)) {
			// Holding code 131072 closes the top-level type 0 menu and otherwise steps back
			// through history.
			InputManager.getInstance().navState = 0;
			if (this.menuType == 0) {
				ScreenManager.getInstance().setScreen(4);
				GameData.getInstance().menuHistory = null;
			} else {
				this.goBack();
			}
		} else if (InputManager.getInstance().isPressed(131072)) {
			InputManager.getInstance().navState = 1;
		} else if (InputManager.getInstance().isPressed(8192)) {
			this.moveDown();
		} else if (InputManager.getInstance().isPressed(4096)) {
			this.moveUp();
		} else if (InputManager.getInstance().isPressed(16384)) {
			this.movePrevious();
		} else if (InputManager.getInstance().isPressed(32768)) {
			this.moveNext();
		} else {
			this.handleNavigation();
		}

		// Touch is handled after the key branches in the same call. A drag dispatches the current
		// selection, a held touch or one inside the frame goes back or closes, and any other touch
		// goes to handleTouch.
		if (InputManager.getInstance().hasInput && InputManager.getInstance().hasTouch) {
			if (!InputManager.getInstance().isTouchDragged()) {
				if (InputManager.getInstance().isTouchHeld()
						|| InputManager.getInstance().isTouchInside(this.x, this.y, this.width, this.height)) {
					InputManager.getInstance().navState = 0;
					if (this.menuType == 0) {
						ScreenManager.getInstance().setScreen(4);
						GameData.getInstance().menuHistory = null;
					} else {
						this.goBack();
					}
				} else {
					this.handleTouch();
				}
			} else {
				InputManager.getInstance().keyState = 0;
				this.dispatchAction(this.selectedIndex, this.scrollOffset, (byte) 0);
			}
		}

	}

	private void handleNavigation() {
		// Treats the key state as an option index: a value in range selects that cell, resets
		// scroll and dispatches at once with mode 1, so one key both selects and activates.
		byte key = InputManager.getInstance().getKeyState();
		switch (this.menuType) {
		// Types -12, -8, -5, -1 and 0 swap keys 9 and 10 through remapKey; other types use the raw
		// index.
		case -12:
			key = this.remapKey(key);
			break;
		case -8:
			key = this.remapKey(key);
			break;
		case -5:
			key = this.remapKey(key);
			break;
		case -1:
			key = this.remapKey(key);
			break;
		case 0:
			key = this.remapKey(key);
			break;
		default:
			break;
		}

		// Negative key states and values beyond the option count are ignored.
		if (this.options != null && key >= 0 && key < this.options.length) {
			this.selectedIndex = key;
			this.scrollOffset = 0;
			this.dispatchAction(key, (byte) 0, (byte) 1);
		}
	}

	// Swaps key indices 9 and 10; all other keys pass through unchanged.
	private byte remapKey(byte key) {
		switch (key) {
		case 9:
			key = 10;
			break;
		case 10:
			key = 9;
			break;
		case 11:
			key = 11;
		}

		return key;
	}

	private void moveNext() {
		// Stops at the last option without wrapping.
		if (this.selectedIndex < this.options.length - 1) {
			++this.selectedIndex;
		}

	}

	private void movePrevious() {
		// Stops at the first option without wrapping.
		if (this.selectedIndex > 0) {
			--this.selectedIndex;
		}

	}

	private void moveUp() {
		// Moves up one row only from below the first row; with 3 columns, index 4 becomes 1, while
		// index 2 stays.
		if (this.selectedIndex / this.columns > 0 && this.selectedIndex > 0) {
			this.selectedIndex = (byte) (this.selectedIndex - this.columns);
		}

	}

	private void moveDown() {
		// Steps forward one full row, and only when the selection is not in the last row and an
		// option exists one row below.
		if (this.selectedIndex / this.columns < this.rows - 1 && this.selectedIndex + this.columns < this.options.length) {
			// With 3 columns and 8 options, index 4 moves to 7, but index 5 stays because 8 is
			// past the end.
			this.selectedIndex = (byte) (this.selectedIndex + this.columns);
		}

	}

	// Restores the most recent menu from the history stack, or closes the menu when the stack is empty.
	public void popHistory() {
		byte last;
		if (GameData.getInstance().menuHistory != null && !GameData.getInstance().menuHistory.isEmpty()) {
			last = (byte) (GameData.getInstance().menuHistory.size() - 1);
			// Each entry is a byte array: [0] menu type, [1] selection, [2] scroll offset and [3]
			// a flag; flag 1 means [1] is an absolute position that must be split into selection
			// and scroll.
			byte[] entry = (byte[]) ((byte[]) GameData.getInstance().menuHistory.elementAt(last));
			// Setting menuType to 0 first means setOptions, called inside openMenu, lays out the
			// restored menu with three columns unless its case assigns the type earlier.
			this.menuType = 0;
			this.openMenu(entry[0]);
			if (entry[3] == 1) {
				// Clamps to the last visible row and moves the excess into scrollOffset: position
				// 15 with maxRows 12 gives selection 11 and offset 4, so dispatchAction still sees
				// 11 + 4 = 15.
				if (entry[1] > this.maxRows - 1) {
					this.selectedIndex = (byte) (this.maxRows - 1);
					this.scrollOffset = (byte) (entry[1] - this.maxRows + 1);
				} else {
					this.selectedIndex = entry[1];
					this.scrollOffset = 0;
				}
			} else {
				this.selectedIndex = entry[1];
				this.scrollOffset = entry[2];
			}

			// Pops the entry only after the menu is restored; the vector is set to null once it is
			// empty, which the emptiness check above treats the same as no history.
			GameData.getInstance().menuHistory.removeElementAt(last);
			if (GameData.getInstance().menuHistory.isEmpty()) {
				GameData.getInstance().menuHistory = null;
			}

			// Clears the busy flag that handlers set before sending requests.
			InputManager.getInstance().setBusy(false);
		} else {
			// With no history left, the menu closes by switching to screen 4.
			ScreenManager.getInstance().setScreen(4);
			GameData.getInstance().menuHistory = null;
		}

	}

	private void dispatchAction(byte index, byte offset, byte mode) {
		// Reports the raw index, offset and mode first, then routes the combined position to the
		// handler for the current type; types without a case, such as -8, only get the report.
		MapManager.getInstance().sendAction(this.menuType, index, offset, mode);
		byte position = (byte) (index + offset);
		switch (this.menuType) {
		case -30:
			this.handleShortcutOption(position);
			break;

		case -19:
			this.handleRechargeChannelOption(position);
			break;
		case -18:
			this.handlePointRechargeOption(position);
			break;
		case -17:
			this.handleServiceOption(position);
			break;
		case -16:
			this.handleShopOption(position);
			break;
		case -15:
			this.handleRankOption(position);
			break;
		case -13:
			this.handleSkillOption(position);
			break;
		case -12:
			this.handleQuestOption(position);
			break;
		case -9:
			this.handleExitOption(position);
			break;
		case -6:
			this.handleCardOption(position);
			break;
		case -5:
			this.handleCharacterOption(position);
			break;
		case -4:
			this.handleChatOption(position);
			break;
		case -3:
			this.goBack();
			break;
		case -1:
			this.handleGuildOption(position);
			break;
		case 0:
			this.handleMainOption(position);
			break;

		case 60:
			this.handleSettingsOption(position);
			break;
		default:
			break;
		}

	}

	/**
	 * Matches options by substring against the two roleActionNames entries, checking entry 1
	 * before entry 0; both choices are refused with a message while MapManager reports a battle.
	 */
	private void handleExitOption(byte index) {
		if (this.options[index].indexOf(UiText.roleActionNames[1]) != -1) {
			if (MapManager.getInstance().inBattle) {
				InputManager.getInstance().showMessage("\u6218\u6597\u72b6\u6001\u4e2d\u4e0d\u80fd\u9000\u51fa\u6e38\u620f");
			} else {
				MapManager.getInstance().openPanel((byte) 14);
			}
		} else if (this.options[index].indexOf(UiText.roleActionNames[0]) != -1) {
			if (MapManager.getInstance().inBattle) {
				InputManager.getInstance().showMessage("\u6218\u6597\u72b6\u6001\u4e2d\u4e0d\u80fd\u9000\u51fa\u6e38\u620f");
			} else {
				// Clearing lastQuestionTime lifts the 30-minute question cooldown; the scene is
				// then cleared and reloaded behind a loading dialog before the re-enter request is
				// sent.
				GameData.getInstance().lastQuestionTime = 0;
				ScreenManager.getInstance().showScreen((byte) 7);
				ConfirmDialog.getInstance().show((byte) 10, "\u52a0\u8f7d\u8d44\u6e90\u8bf7\u7a0d\u5019...", (byte) 2);
				InputManager.getInstance().setBusy(true);
				SceneLoader.getInstance().clearScene();
				SceneLoader.getInstance().loadScene();
				ActionSender.getInstance().reenterGame();
			}
		}

		// Runs on every path, so the screen switches to 4 even when the choice was refused or
		// matched nothing.
		ScreenManager.getInstance().setScreen(4);
	}

	private void handleSettingsOption(byte index) {
		// Only the first two settings names are recognised, and each sends its own command with
		// the option text.
		if (this.options[index].indexOf(UiText.settingsNames[0]) != -1) {
			MapManager.getInstance().sendCommand((byte) -81, this.options[index]);
		} else if (this.options[index].indexOf(UiText.settingsNames[1]) != -1) {
			MapManager.getInstance().sendCommand((byte) 60, this.options[index]);
		}

	}

	private void handleCardOption(byte index) {
		// The list page is reset before the switch, so even an unmatched position starts the next
		// list at page 0.
		GameData.getInstance().listPage = 0;
		// Each case makes the matching list active, reports the command, marks input busy and
		// requests page 1 of that list from ActionSender.
		switch (index) {
		case 0:
			GameData.getInstance().activeList = GameData.getInstance().homeList;
			MapManager.getInstance().sendCommand((byte) 10, this.options[index]);
			InputManager.getInstance().setBusy(true);
			ActionSender.getInstance().openMap((byte) 1, (byte) 0, 0);
			break;
		case 1:
			GameData.getInstance().activeList = GameData.getInstance().cardList;
			MapManager.getInstance().sendCommand((byte) 37, this.options[index]);
			InputManager.getInstance().setBusy(true);
			ActionSender.getInstance().openDetail((byte) 1, (byte) 0, 0);
			break;
		case 2:
			GameData.getInstance().activeList = GameData.getInstance().questList;
			MapManager.getInstance().sendCommand((byte) 36, this.options[index]);
			InputManager.getInstance().setBusy(true);
			ActionSender.getInstance().openPage((byte) 1, (byte) 0, 0);
			break;

		case 3:
			GameData.getInstance().activeList = GameData.getInstance().guildList;
			MapManager.getInstance().sendCommand((byte) 38, this.options[index]);
			InputManager.getInstance().setBusy(true);
			ActionSender.getInstance().openRecord((byte) 1, (byte) 0, 0);
			break;
		case 4:
			GameData.getInstance().activeList = GameData.getInstance().chatList;
			MapManager.getInstance().sendCommand((byte) 39, this.options[index]);
			InputManager.getInstance().setBusy(true);
			ActionSender.getInstance().openListPage((byte) 1, (byte) 0, 0, -1, (byte) 0);
		}
	}

	private void handleCharacterOption(byte index) {
		// Only the fixed panel names are handled; the optional craft entry appended by openMenu
		// sits at index characterPanelNames.length and fails the first check.
		if (index < UiText.characterPanelNames.length && this.options[index].indexOf(UiText.characterPanelNames[index]) != -1) {
			switch (index) {
			case 0:
				MapManager.getInstance().sendCommand((byte) -7, this.options[index]);
				break;

			case 1:
				GameData.getInstance().activeList = GameData.getInstance().homeList;
				// Takes the command text from selectedIndex rather than the position; the two
				// match when scrollOffset is 0.
				MapManager.getInstance().sendCommand((byte) 10, UiText.characterPanelNames[this.selectedIndex]);
				InputManager.getInstance().setBusy(true);
				ActionSender.getInstance().openMap((byte) 1, (byte) 0, 0);
				break;

			case 2:
				InputManager.getInstance().setBusy(true);
				ActionSender.getInstance().openList((byte) 1);
				break;
			case 3:
				InputManager.getInstance().setBusy(true);
				ActionSender.getInstance().openCharacterPage((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
			}
		}

	}

	private void goBack() {
		this.popHistory();
	}

	private void handleQuestOption(byte index) {
		switch (index) {
		case 0:
			// Closes the menu, shows a loading dialog and reloads the scene before asking for the
			// home view; handleShortcutOption position 11 repeats this sequence.
			ScreenManager.getInstance().setScreen(4);
			ScreenManager.getInstance().showScreen((byte) 7);
			ConfirmDialog.getInstance().show((byte) 10, "\u52a0\u8f7d\u8d44\u6e90\u8bf7\u7a0d\u5019...", (byte) 2);
			InputManager.getInstance().setBusy(true);
			SceneLoader.getInstance().clearScene();
			SceneLoader.getInstance().loadScene();
			ActionSender.getInstance().openHome();
			break;
		case 1:
			// Steps back before checking the cooldown, so the previous menu is restored whether or
			// not the form opens.
			this.goBack();
			int elapsed = (int) (System.currentTimeMillis() - GameData.getInstance().lastQuestionTime);
			// Questions are limited to one per 1,800,000 ms (30 minutes), and 0 means none has
			// been asked; with 600,000 ms elapsed, the message reports (1,800,000 - 600,000) /
			// 60,000 = 20 minutes.
			if (GameData.getInstance().lastQuestionTime == 0 || elapsed >= 1800000) {
				ComposeForm.getInstance().buildForm((byte) -70);
				return;
			}

			int minutes = (1800000 - elapsed) / 60000;
			InputManager.getInstance().showMessage(minutes + "\u5206\u949f\u540e\u53ef\u518d\u6b21\u63d0\u95ee");
			break;
		case 2:
			MapManager.getInstance().sendCommand((byte) -84, this.options[index]);
			break;

		case 3:
			InputManager.getInstance().setBusy(true);
			ActionSender.getInstance().openSearch("" + GameConfig.appName, (short) 1);
			break;

		case 4:
			MapManager.getInstance().sendCommand((byte) -87, this.options[index]);
		}

	}

	private void handleChatOption(byte index) {
		switch (index) {
		case 0:
			ScreenManager.getInstance().setScreen(4);
			// Closes the menu before building the compose form.
			ComposeForm.getInstance().buildForm((byte) 40);
			break;

		case 1:
			MapManager.getInstance().sendCommand((byte) 42, this.options[index]);
			// Marks the session ready and starts the trade, then blocks map input; the block lasts
			// until the next openMenu clears inputBlocked.
			ClientSession.getInstance().tradeReady = true;
			ClientSession.getInstance().startTrade();
			MapManager.getInstance().inputBlocked = true;
		}

	}

	private void handleGuildOption(byte index) {
		// The option at this position must contain the chat name at the same position, so the
		// option array and UiText.chatNames must keep the same order.
		if (this.options[index].indexOf(UiText.chatNames[index]) != -1) {
			switch (index) {
			case 0:
				this.openMenu((byte) -4);
				break;
			case 1:
				GameData.getInstance().menuSource = 1;
				MapManager.getInstance().sendCommand((byte) -31, this.options[index]);
				break;
			case 2:
				MapManager.getInstance().sendCommand((byte) 35, this.options[index]);
				break;
			case 3:
				GameData.getInstance().menuSource = 1;
				MapManager.getInstance().sendCommand((byte) -48, this.options[index]);
				break;
			case 4:
				InputManager.getInstance().setBusy(true);
				ActionSender.getInstance().openMail();
				MapManager.getInstance().sendCommand((byte) -36, this.options[index]);
				break;
			case 5:
				// Guild details are requested only when the account has a non-empty team name;
				// otherwise the menu steps back and shows a message.
				if (LocalPlayer.account.teamName != null && !LocalPlayer.account.teamName.equals("")) {
					InputManager.getInstance().setBusy(true);
					ActionSender.getInstance().openGuildInfo((byte) 1, (byte) 1, 1);
				} else {
					this.goBack();
					InputManager.getInstance().showMessage("\u4f60\u6ca1\u6709\u52a0\u5165\u4efb\u4f55\u5e2e\u6d3e");
				}
				break;

			case 6:
				GameData.getInstance().menuSource = 1;
				InputManager.getInstance().setBusy(true);
				ActionSender.getInstance().openGuild((byte) 1);
				break;

			case 7:
				InputManager.getInstance().showMessage("\u6682\u672a\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
				break;
			}
		}

	}

	private void handleShopOption(byte index) {
		if (this.options[index].indexOf(UiText.shopNames[index]) != -1) {
			switch (index) {
			case 0:
				DebugLog.getInstance().log("8026\u6253\u5f00\u5546\u57ce\uff1a" + System.currentTimeMillis());
				// The first shop needs GameData.shopItems; the table stored under key 0 and the
				// shop data items are passed together to the session.
				if (GameData.getInstance().shopItems != null) {
					MapManager.getInstance().sendCommand((byte) -11, UiText.shopNames[0]);
					ClientSession.getInstance().showShop(
							(Hashtable) GameData.getInstance().shopItems.get(new Integer(0)),
							GameData.getInstance().shopData.getItems());
					ClientSession.getInstance().setPaging(1, 100, 2);
				} else {
					InputManager.getInstance().showMessage("\u65e0\u5546\u54c1\u51fa\u552e");
				}
				break;
			case 1:
				InputManager.getInstance().setBusy(true);
				ActionSender.getInstance().openShop();
				break;
			case 2:
				this.openMenu((byte) -17);
				break;
			case 3:
				this.goBack();
			}
		}

	}

	private void handleServiceOption(byte index) {
		// Same position check as the other submenu handlers: the option must contain the
		// UiText.bagExpansionNames entry at that index.
		if (this.options[index].indexOf(UiText.bagExpansionNames[index]) != -1) {
			switch (index) {
			case 0:
				MapManager.getInstance().sendCommand((byte) -15, this.options[index]);
				break;
			case 1:
				InputManager.getInstance().showMessage("\u6682\u672a\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
				break;
			case 2:
				InputManager.getInstance().showMessage("\u6682\u672a\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
				break;
			case 3:
				this.goBack();
			}
		}

	}

	private void handlePointRechargeOption(byte index) {
		if (this.options[index].indexOf(UiText.rechargeNames[index]) != -1) {
			switch (index) {
			case 0:
				// Clears any earlier channel choice before opening the channel list, which
				// openMenu rebuilds from GameData.rechargeChannels.
				GameData.getInstance().rechargeSelection = null;
				this.openMenu((byte) -19);
				break;
			case 1:
				ComposeForm.getInstance().buildForm((byte) -23);
				break;
			case 2:
				InputManager.getInstance().setBusy(true);
				ActionSender.getInstance().openMapList((byte) 1);
				break;
			case 3:
				InputManager.getInstance().setBusy(true);
				ActionSender.getInstance().openMapList((byte) 2);
			}
		}

	}

	private void handleRechargeChannelOption(byte index) {
		if (this.options[index].indexOf(UiText.rechargeChannelNames[index]) != -1) {
			// Sends the channel position as decimal text, for example "2" for the third channel,
			// in the same order as GameData.rechargeChannels.
			MapManager.getInstance().sendCommand((byte) -16, "" + index);
		}

	}

	private void handleRankOption(byte index) {
		// Matches against GameData.rankOptions, which openMenu filled when the rank menu opened,
		// and sends the position as text.
		if (this.options[index].indexOf(GameData.getInstance().rankOptions[index]) != -1) {
			MapManager.getInstance().sendCommand((byte) -51, "" + index);
		}

	}

	private void handleSkillOption(byte index) {
		// Only position 0 sends a command; position 1 shows a message instead.
		if (this.options[index].indexOf(UiText.battleLifeNames[index]) != -1) {
			switch (index) {
			case 0:
				MapManager.getInstance().sendCommand((byte) 61, "\u6218\u6597\u6280\u80fd");
				break;
			case 1:
				InputManager.getInstance().showMessage("\u6682\u672a\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
			}
		}

	}

	private void handleMainOption(byte index) {
		// Main-menu positions map to submenu types: 0 to -5, 2 to -6, 3 to -1, 4 to -16, 5 to -14,
		// 7 to -13, 8 to -12, 9 to 60 and 10 to -9. openMenu for -14 switches screens and logs out
		// rather than showing a list.
		switch (index) {
		case 0:
			this.openMenu((byte) -5);
			break;

		case 1:
			InputManager.getInstance().showMessage("\u6682\u672a\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
			break;
		case 2:
			this.openMenu((byte) -6);
			break;
		case 3:
			this.openMenu((byte) -1);
			break;
		case 4:
			this.openMenu((byte) -16);
			break;
		case 5:
			this.openMenu((byte) -14);
			break;
		case 6:
			MapManager.getInstance().sendCommand((byte) 63, this.options[index]);
			break;
		case 7:
			this.openMenu((byte) -13);
			break;
		case 8:
			this.openMenu((byte) -12);
			break;
		case 9:
			this.openMenu((byte) 60);
			break;
		case 10:
			this.openMenu((byte) -9);

			break;
		case 11:
			// Sets fastMode and marks input busy before requesting the team view.
			GameData.getInstance().fastMode = true;
			InputManager.getInstance().setBusy(true);
			ActionSender.getInstance().openTeam((byte) 0);
		}

	}

	private void handleShortcutOption(byte index) {
		// Shortcut positions reuse actions from other handlers without a name check. 5 matches
		// handleChatOption position 0; 6, 7 and 8 match guild positions 1, 2 and 5; 9 and 11 match
		// handleQuestOption positions 1 and 0.
		switch (index) {
		case 0:
			InputManager.getInstance().setBusy(true);
			ActionSender.getInstance().openShop();
			break;
		case 1:
			MapManager.getInstance().sendCommand((byte) -15, this.options[index]);
			break;
		case 2:
			this.openMenu((byte) -6);
			break;
		case 3:
			MapManager.getInstance().sendCommand((byte) 61, this.options[index]);
			break;
		case 4:
			MapManager.getInstance().sendCommand((byte) -7, this.options[index]);
			break;
		case 5:
			ScreenManager.getInstance().setScreen(4);
			ComposeForm.getInstance().buildForm((byte) 40);
			break;
		case 6:
			GameData.getInstance().menuSource = 1;
			MapManager.getInstance().sendCommand((byte) -31, this.options[index]);
			break;
		case 7:
			MapManager.getInstance().sendCommand((byte) 35, this.options[index]);
			break;
		case 8:
			if (LocalPlayer.account.teamName != null && !LocalPlayer.account.teamName.equals("")) {
				InputManager.getInstance().setBusy(true);
				ActionSender.getInstance().openGuildInfo((byte) 1, (byte) 1, 1);
			} else {
				this.goBack();
				InputManager.getInstance().showMessage("\u4f60\u6ca1\u6709\u52a0\u5165\u4efb\u4f55\u5e2e\u6d3e");
			}
			break;
		case 9:
			this.goBack();
			int elapsed = (int) (System.currentTimeMillis() - GameData.getInstance().lastQuestionTime);
			if (GameData.getInstance().lastQuestionTime == 0 || elapsed >= 1800000) {
				ComposeForm.getInstance().buildForm((byte) -70);
				return;
			}

			int minutes = (1800000 - elapsed) / 60000;
			InputManager.getInstance().showMessage(minutes + "\u5206\u949f\u540e\u53ef\u518d\u6b21\u63d0\u95ee");
			break;
		case 10:
			MapManager.getInstance().sendCommand((byte) 60, this.options[index]);
			break;
		case 11:
			ScreenManager.getInstance().setScreen(4);
			ScreenManager.getInstance().showScreen((byte) 7);
			ConfirmDialog.getInstance().show((byte) 10, "\u52a0\u8f7d\u8d44\u6e90\u8bf7\u7a0d\u5019...", (byte) 2);
			InputManager.getInstance().setBusy(true);
			SceneLoader.getInstance().clearScene();
			SceneLoader.getInstance().loadScene();
			ActionSender.getInstance().openHome();
		}

	}

	// Hit-tests a touch against the option grid, the confirm/back buttons and the player marker.
	private void handleTouch() {
		if (this.options == null) {
			return;
		}
		short left = this.listX;
		short top = this.listY;
		int gridWidth = this.columns * (this.itemWidth + this.itemGap);
		int gridHeight = this.y + this.height - this.itemHeight - 14;
		int okX = this.x + 4;
		// buttonY sits 5 pixels above where paint draws the buttons, so the touch strip for both
		// buttons starts slightly higher.
		int buttonY = this.y + this.height - this.itemHeight - 4 - 5;
		short buttonWidth = this.itemWidth;
		short buttonHeight = this.itemHeight;
		int backX = this.x + this.width - this.itemWidth - 4;
		// Touches above buttonY are tested against a rectangle that starts at the grid's top-left
		// corner, is the full grid width wide and is gridHeight tall.
		if (InputManager.getInstance().touchY < buttonY) {
			if (InputManager.getInstance().isTouchIn(left, top, gridWidth, gridHeight)) {
				// Converts the touch to a cell by whole-number division: with listX 22, itemWidth
				// 60 and itemGap 7, touchX 100 gives (100 - 22) / 67 = 1, the second column; gap
				// pixels count toward the cell on their left.
				byte column = (byte) ((InputManager.getInstance().touchX - left) / (this.itemWidth + this.itemGap));
				byte row = (byte) ((InputManager.getInstance().touchY - top)
						/ (this.itemHeight + this.rowGap));
				byte index = (byte) (row * this.columns + column);
				// Cells past the last option in a partly filled row are ignored.
				if (index > this.options.length - 1) {
					return;
				}

				// A first tap only selects; tapping the selected cell again dispatches it.
				if (this.selectedIndex == index) {
					this.dispatchAction(index, this.scrollOffset, (byte) 0);
				} else {
					this.selectedIndex = index;
				}
			}
		} else {
			// The two button rectangles are checked independently, so one touch is tested against
			// both.
			if (InputManager.getInstance().isTouchIn(okX, buttonY, buttonWidth, buttonHeight)) {
				InputManager.getInstance().keyState = 1;
				InputManager.getInstance().keyState = 0;
				this.dispatchAction(this.selectedIndex, this.scrollOffset, (byte) 0);
			}

			if (InputManager.getInstance().isTouchIn(backX, buttonY, buttonWidth, buttonHeight)) {
				InputManager.getInstance().navState = 0;
				if (this.menuType == 0) {
					ScreenManager.getInstance().setScreen(4);
					GameData.getInstance().menuHistory = null;
				} else {
					this.goBack();
				}
			}
		}

		// Independently of the areas above, a 32 by 32 square centred on the player's map position
		// closes the main menu.
		if (InputManager.getInstance().isTouchIn(MapManager.getInstance().playerX - 16,
				MapManager.getInstance().playerY - 16, 32, 32) && this.menuType == 0) {
			ScreenManager.getInstance().setScreen(4);
			GameData.getInstance().menuHistory = null;
		}

	}

	public static void cinitclone() {
		// Resets the shared instance; clears does the same.
		instance = null;
	}

	public static void clears() {
		instance = null;
	}
}
