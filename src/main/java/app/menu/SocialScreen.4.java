/*
 * Paints a family of menu screens from state held in the GameSession singleton and in the fields
 * below: chat history by channel, a task list, the backpack with equipment and item grid, shop and
 * point-shop panels, and a gem-inlay hole picker. The tab bar in menu is the main selector; its
 * selected tab picks the chat channel, the task list, the shop item table and the point-shop
 * table. initPanels must run before drawBackpack, because it creates helper, button and
 * GameSession's itemGrid. updateLayout must run before drawDetails or drawSlotList, because it
 * sets listTop and rowsPerPage. createBar must run before anything uses bar or buttons.
 */
package app.menu;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Menu screens: chat, tasks, backpack, shops and gem inlay.
public class SocialScreen implements Paintable {

	public boolean active = false;

	public boolean visible;

	/**
	 * Fixed label text for screen captions and commands; being final, these never change after
	 * construction.
	 */
	public final String jobLabel = "职业：";

	private final String moneyLabel = "金钱：";

	public final String takeItemLabel = "取下物品";

	public final String labelUse = "使　　用";

	public final String resetPointsLabel = "洗　　点";

	public final String skillUpgradeLabel = "技能升级";

	public final String labelSetShortcut = "设快捷键";

	public final String mailLabel = "写  邮   件";

	public final String releaseLabel = "放　　弃";

	public final String expelCmd = "踢出帮派";

	public final String rankUpgradeLabel = "帮派升级";

	public final String removeMemberLabel = "删除队员";

	public final String buyLabel = "购　　买";

	/**
	 * On-screen row of the highlight, not an absolute item index: the highlight is drawn at
	 * listTop + selectedIndex * fontHeight, and the item on row r is itemNames[r + scrollOffset].
	 */
	public short selectedIndex;

	/**
	 * Index of the first item shown; with scrollOffset 3, screen row 0 draws itemNames[3].
	 */
	public short scrollOffset;

	/**
	 * Recomputed on every paint by drawSlotSelect from the free list height, then passed to
	 * drawPagedList.
	 */
	public byte visibleRows;

	/**
	 * Set by updateLayout: either the rows that fit below listTop, or every item when all fit.
	 */
	public byte rowsPerPage;

	/**
	 * Passed to drawPagedList; drawBackpack shows secondaryItems instead of bagItems when it is
	 * -35 or -72.
	 */
	public byte mode;

	/**
	 * Height argument for the popup and score box; the shop screens pass it plus one.
	 */
	private short listHeight2;

	/**
	 * Width kept free for the scroll bar in drawTaskPanel; 0 when NetworkManager hides the bar.
	 */
	public int reservedWidth;

	public String title = "";

	public String[] hints;

	private String pendingText = "";

	public String[] itemNames;

	public String caption;

	/**
	 * Text lines shown above or in place of a list; drawSimpleList and updateLayout's short-list
	 * branch accept null.
	 */
	public String[] wrappedLines;

	/**
	 * Message count of the current chat channel, set by refreshCount; stays 0 when the channel's
	 * vector is null or the channel matches no branch.
	 */
	public short itemCount2;

	public byte columnCount;

	/**
	 * Y of the first list row, set by updateLayout and read by drawDetails and drawSlotList.
	 */
	private short listTop;

	public byte actionIndex;

	/**
	 * Task list shown when the task tab is not 0.
	 */
	public Vector entries;

	public Bag menu = new Bag();

	public FrameTimer animator;

	private Image background;

	/**
	 * Cleared together with commandNames by resetState.
	 */
	private byte hasSubmenu;

	private String[] commandNames;

	/**
	 * Last tab index read from menu; the paint methods overwrite it on every frame.
	 */
	public byte tabIndex2;

	/**
	 * Grid built by initPanels; cells (2,1) to (5,1) are stacked vertically, as drawBackpack sums
	 * their heights for one gradient.
	 */
	private GridLayout helper;

	private short maxSlots = 6;
	private short maxPages = 1;
	/**
	 * The six sizes handed to GridLayout. LayoutConstants.cursorX is used across this class as the
	 * screen height, so a height of 250 or less selects the first set.
	 */
	private short[] columnWidths = LayoutConstants.cursorX <= 250 ? new short[]{10, 50, 15, 15, 0, 10}
			: new short[]{10, 40, 10, 25, 5, 10};
	private short[] defaults = new short[]{1};

	/**
	 * Draws the character panel and equipment on the backpack screen; created by initPanels.
	 */
	public Entity button;
	/**
	 * The three inlay buttons. They are created once on the first createBar call and reused
	 * afterwards.
	 */
	public Button[] buttons;
	private int headerY;
	/**
	 * Base unit of the inlay box: the box is three rows tall, 66 pixels at the default 22.
	 */
	public int rowHeight = 22;
	/**
	 * Gap added to rowHeight for each slot; with defaults one slot spans 25 pixels, so six slots
	 * span 150.
	 */
	private int columns = 3;
	/**
	 * Hole slots of the inlay box, rebuilt on every createBar call.
	 */
	public Button2 bar;
	private int boxX;
	private int boxY;
	private int boxWidth;
	private int boxHeight;
	private int boxWidth2;
	private int boxHeight2;
	private int barWidth2;
	private int barHeight2;
	/**
	 * When true, initPanels locks the item grid and asks for a gem, and openPrompt skips
	 * applyProps.
	 */
	private boolean confirmed2;
	/**
	 * Static, so it is shared by every instance; 1 selects the first hole-prompt title in
	 * openPrompt, any other value the second.
	 */
	public static byte actionMode;
	public int listHeight;
	/**
	 * Cells read by the task panel, point shop and slot screens for panel widths.
	 */
	private GridLayout layout;


	/**
	 * Counts the messages of the channel in GameSession.channel so list code can size itself. Each
	 * known channel (0 to 8) also calls setCoords(1, 4, 2); an unknown channel leaves the count at
	 * 0 and skips setCoords.
	 */
	public void refreshCount() {
		itemCount2 = 0;
		byte index = menu.getSelectedTab();
		// Writes only on change; the result matches an unconditional assignment.
		if(tabIndex2 != index) {
			tabIndex2 = index;
		}
		// One branch per channel vector; a null vector leaves the count at 0 but setCoords still
		// runs.
		if (GameSession.getInstance().channel == 0) {
			if (GameSession.getInstance().channel0Messages != null)
				itemCount2 = (short) GameSession.getInstance().channel0Messages.size();
			setCoords(1, 4, 2);
			
		} else if (GameSession.getInstance().channel == 6) {
			if (GameSession.getInstance().channel6Messages != null)
				itemCount2 = (short) GameSession.getInstance().channel6Messages.size();
			setCoords(1, 4, 2);
			
		}
		else if (GameSession.getInstance().channel == 2) {
			if (GameSession.getInstance().channel2Messages != null)
				itemCount2 = (short) GameSession.getInstance().channel2Messages.size();
			setCoords(1, 4, 2);
			
		} else if (GameSession.getInstance().channel == 5) {
			if (GameSession.getInstance().channel5Messages != null)
				itemCount2 = (short) GameSession.getInstance().channel5Messages.size();
			setCoords(1, 4, 2);
			
		} else if (GameSession.getInstance().channel == 4) {
			if (GameSession.getInstance().channel4Messages != null)
				itemCount2 = (short) GameSession.getInstance().channel4Messages.size();
			setCoords(1, 4, 2);
			
		} else if (GameSession.getInstance().channel == 1) {
			if (GameSession.getInstance().channel1Messages != null)
				itemCount2 = (short) GameSession.getInstance().channel1Messages.size();
			setCoords(1, 4, 2);
			
		} else if (GameSession.getInstance().channel == 3) {
			if (GameSession.getInstance().channel3Messages != null)
				itemCount2 = (short) GameSession.getInstance().channel3Messages.size();
			setCoords(1, 4, 2);
			
		}
		else if (GameSession.getInstance().channel == 8) {
			if (GameSession.getInstance().channel8Messages != null)
				itemCount2 = (short) GameSession.getInstance().channel8Messages.size();
			setCoords(1, 4, 2);
			
		}
		else if (GameSession.getInstance().channel == 7) {
			if (GameSession.getInstance().channel7Messages != null)
				itemCount2 = (short) GameSession.getInstance().channel7Messages.size();
			setCoords(1, 4, 2);

		}

	}


	/**
	 * Drops the command list and submenu flag so the next screen starts without a popup.
	 */
	private void resetState() 
	{
		commandNames = null;
		hasSubmenu = 0;
	}

	/**
	 * Chat screen: draws the titled panel, then the message list of the selected channel, starting
	 * 8 pixels below the tab bar.
	 */
	private void drawItemList( Graphics g )
	{
		paintTitledPanel( g, "聊  天" );
		// The tab bar is the source of truth: the session channel is overwritten on every paint,
		// and refreshCount later reads this same value back.
		GameSession.getInstance().channel = menu.getSelectedTab();
		tabIndex2 = menu.getSelectedTab();
		if (GameSession.getInstance().channel == 0) {
			if (GameSession.getInstance().channel0Messages != null) {
				drawList(g, GameSession.getInstance().channel0Messages, (menu.bottom + 8));
			}
		}
		else if (GameSession.getInstance().channel == 2) {
			if (GameSession.getInstance().channel2Messages != null) {
				drawList(g, GameSession.getInstance().channel2Messages, (menu.bottom + 8));
			}
		} else if (GameSession.getInstance().channel == 6) {
			if (GameSession.getInstance().channel6Messages != null) {
				drawList(g, GameSession.getInstance().channel6Messages, (menu.bottom + 8));
			}
		} else if (GameSession.getInstance().channel == 5) {
			if (GameSession.getInstance().channel5Messages != null) {
				drawList(g, GameSession.getInstance().channel5Messages, (menu.bottom + 8));
			}
		} else if (GameSession.getInstance().channel == 4) {
			if (GameSession.getInstance().channel4Messages != null) {
				drawList(g, GameSession.getInstance().channel4Messages, (menu.bottom + 8));
			}
		} else if (GameSession.getInstance().channel == 1) {
			if (GameSession.getInstance().channel1Messages != null) {
				drawList(g, GameSession.getInstance().channel1Messages, (menu.bottom + 8));
			}
		} else if (GameSession.getInstance().channel == 3) {
			if (GameSession.getInstance().channel3Messages != null) {
				drawList(g, GameSession.getInstance().channel3Messages, (menu.bottom + 8));
			}
		} else if (GameSession.getInstance().channel == 8) {
			if (GameSession.getInstance().channel8Messages != null) {
				drawList(g, GameSession.getInstance().channel8Messages, (menu.bottom + 8));
			}
		} else if (GameSession.getInstance().channel == 7) {
			if (GameSession.getInstance().channel7Messages != null) {

				drawList(g, GameSession.getInstance().channel7Messages, (menu.bottom + 8));

			}
		}

	}

	/**
	 * Task screen: a header strip with column captions, then a paged list, then the loop-task
	 * counter at the bottom. Tab 0 lists currentTasks and any other tab lists entries.
	 */
	public void drawTaskPanel( Graphics g )
	{
		paintTitledPanel(g, "任务");
		tabIndex2 = menu.getSelectedTab();
		// The list starts one text row below the header strip, which sits 2 pixels under the tab
		// bar.
		int header = (menu.bottom + LayoutConstants.fontHeight + 4);
		int titleBarH = (LayoutConstants.fontHeight + 2);
		reservedWidth = NetworkManager.getInstance().showScrollBar ? (int) FrameTimer.scrollBarWidth : 0;
		 int[] BG =
		 {
			0xE7DDBC
		 };
		// Header strip width is the cell width less 20 pixels of margin and any scroll-bar width,
		// so captions never run under the bar.
		FontHolder.fillPanel( 10, (menu.bottom + 2), layout.cell( 2, 1 ).getWidth() - 12 - 8 - reservedWidth, titleBarH, BG, true );
		
		FontHolder.drawText("任务名称", 12, (menu.bottom + 2), 0, 20);
		// Only tab 1 has a location column; anchor 24 is TOP|RIGHT in MIDP Graphics, so the
		// caption ends at the right margin.
		if (tabIndex2 == 1)
			FontHolder.drawText("任务地点", LayoutConstants.screenWidth - 12 - reservedWidth, (menu.bottom + 2), 0, 24);
		drawPagedList(g, mode, tabIndex2 == 0 ? GameSession.getInstance().currentTasks : entries, (short) 12, //
				(short) header, selectedIndex, scrollOffset, visibleRows);
		// Draws done/total centred with anchor 17 (TOP|HCENTER), one text row plus 4 pixels above
		// the screen bottom.
		FontHolder.drawText(new StringBuffer().append("循环任务").append(GameSession.getInstance().loopTaskDone).append("/").append(GameSession.getInstance().loopTaskTotal).toString(),
				LayoutConstants.screenWidth >> 1,
				LayoutConstants.cursorX - LayoutConstants.fontHeight - 4, 0, 17);
		
	}

	/**
	 * Backpack screen: background, title, gradient body, tab bar, character panel with equipment,
	 * item grid, then the popup last so it draws on top.
	 */
	private void drawBackpack( Graphics g )
	{
		Painter.getInstance().setBackground( 0xD3943E );
		
		menu.getSelectedTab();
		
		Painter.getInstance().drawTitle( g, "背包", 0x8D5A2D, UiLayout.centerX, 0, UiLayout.rightPanelX, 30 );
		
		// One gradient spans grid rows 2 to 5 across the full screen width.
		Painter.getInstance().fillGradient( helper.cell( 2, 1 ).getX(), //
				helper.cell( 2, 1 ).getY(), //
				LayoutConstants.screenWidth, //
				helper.cell( 2, 1 ).getHeight()
						+ helper.cell( 3, 1 ).getHeight()
						+ helper.cell( 4, 1 ).getHeight()
						+ helper.cell( 5, 1 ).getHeight(),
				new int[]
				{
					0x7C3F2C, 0xE4D192, 0xF8F0D0
				} );

		menu.paint( g );
		
		button.paint( g );
		
		button.paintEquipment( g, GameSession.getInstance().equipment );

		// The slot count is set before the items so the grid is sized for the current bag.
		GameSession.getInstance().itemGrid.setSlotCount( GameSession.getInstance().bagSlotCount );

		GameSession.getInstance().itemGrid.setItems( ( mode != -35 && mode != -72 ) ? GameSession.getInstance().bagItems : GameSession.getInstance().secondaryItems );
		
		
		// The grid is rebuilt only when it reports a change, not on every frame.
		if( GameSession.getInstance().itemGrid.needsRefresh() )
			GameSession.getInstance().itemGrid.refresh();
		
		drawPopup( g, Account.instance.popupCommands, -1, listHeight2, true );
	}

	/**
	 * Builds the backpack layout from screen size. Items go into GameSession's itemGrid, which the
	 * shop screens reuse. The grid is 38 pixels shorter than the space under the tab bar, less a
	 * 12-pixel margin.
	 */
	public void initPanels()
	{
		helper = new GridLayout( (short) 0, (short) 0, LayoutConstants.screenWidth, LayoutConstants.cursorX, maxSlots, maxPages, columnWidths,
				defaults );

		menu.setup( (short) 8, helper.cell( 3, 1 ).getY(), //
				(short) ( UiLayout.rightMargin - 8 ), //
				(short) 32, hints, columnCount );

		button = new Entity( (short) ( ( LayoutConstants.screenWidth >> 1 ) - 115 + 12 ), (short) ( helper.cell( 2, 1 )
				.getY() + 12 ), true, true, true, false );

		button.setPosition( ( LayoutConstants.screenWidth >> 1 ) + 12, //
				(short) ( helper.cell( 2, 1 ).getY() + 8 ), 1 );

		GameSession.getInstance().itemGrid = new Button2( 4, //
				( helper.cell( 4, 1 ).getY() + 6 ), //
				UiLayout.rightMargin, //
				(short) ( LayoutConstants.cursorX - 38 - menu.bottom - 12 ), 
				GameSession.getInstance().bagSlotCount, false );

		// A selectedSlot of -1 means no item is chosen; otherwise that slot is reselected and
		// focus leaves the tab bar.
		if( GameSession.getInstance().selectedSlot != -1 )
			GameSession.getInstance().itemGrid.select( GameSession.getInstance().selectedSlot, true );

		// Gem-pick step: marks the network busy, dispatches the request, locks the grid and shows
		// the prompt, with focus kept off the tabs.
		if( confirmed2 )
		{
			NetworkManager.getInstance().setBusy( true );
			TaskManager.getInstance().dispatch( (byte) 1, (byte) 0, 0, -1, (byte) 0 );
			menu.focused = false;
			GameSession.getInstance().itemGrid.setLocked( true );
			showNotice( "请选择你要镶嵌的宝石" );
		}
		else
			menu.focused = GameSession.getInstance().selectedSlot == -1;
	}

	/**
	 * Shop screen: the shop grid shows shopItems; the player's grid shows the table stored under
	 * tabKeys[tab], sized by tabSlotCounts[tab]. If no table exists for that key, the grid keeps
	 * its previous items.
	 */
	public void drawShopPanel( Graphics g )
	{
		NetworkManager.getInstance().drawListFrame( g, title, 0x8D5A2D, itemNames == null ? 0 : itemNames.length, getSelectedIndex(), actionIndex );
		
		GameSession.getInstance().shopGrid.setSlotCount( GameSession.getInstance().shopSlotCount );

		GameSession.getInstance().shopGrid.setItems( GameSession.getInstance().shopItems );

		
		if( menu != null && GameSession.getInstance().itemGrid != null )
		{
			menu.paint( g );
			

			byte index = GameSession.getInstance().tabSlotCounts[menu.getSelectedTab()];
			
			GameSession.getInstance().itemGrid.setSlotCount( index );
			
			

			String k = GameSession.getInstance().tabKeys[menu.getSelectedTab()];
			
			
			Hashtable propertyTable = (Hashtable) GameSession.getInstance().tabItems.get( k );
			if( propertyTable != null )
			{
				GameSession.getInstance().itemGrid.setItems( propertyTable );
			}
		}

		// At most one grid refreshes per frame, and the shop grid goes first; the player's grid
		// waits for a frame in which the shop grid is unchanged.
		if( GameSession.getInstance().shopGrid.needsRefresh() )
		{
			GameSession.getInstance().shopGrid.refresh();
		}
		else if( GameSession.getInstance().itemGrid.needsRefresh() )
		{
			GameSession.getInstance().itemGrid.refresh();
		}
		
		drawPopup( g, Account.instance.popupCommands, -1, listHeight2 + 1, true );
	}

	/**
	 * Paged shop: the shop grid shows the page table under the category tab's index, boxed as an
	 * Integer key; the player's grid is filled as in drawShopPanel.
	 */
	public void drawPagedItems( Graphics g )
	{
		NetworkManager.getInstance().drawListFrame( g, title, 0x8D5A2D, itemNames == null ? 0 : itemNames.length, getSelectedIndex(), actionIndex );

		
		GameSession.getInstance().categoryTabs.paint( g );

		Hashtable propertyTable = (Hashtable) GameSession.getInstance().pageItems.get( new Integer( GameSession.getInstance().categoryTabs.getSelectedTab() ) );

		// Slot count is at least 16, rounded up to a whole row of 8
		int n = propertyTable.size();
		// Examples: 5 items give 16 slots, 17 give 16 + 8 = 24, 24 stay 24.
		if( n < 16 )
			n = 16;
		else
			n = ( n / 8 ) * 8 + //
					( ( n % 8 == 0 ) ? 0 : 8 );

		
		GameSession.getInstance().shopGrid.setSlotCount( n );

		if( propertyTable != null )
		{
			GameSession.getInstance().shopGrid.setItems( propertyTable );
		}

		menu.paint( g );
		

		byte index = GameSession.getInstance().tabSlotCounts[menu.getSelectedTab()];
		
		GameSession.getInstance().itemGrid.setSlotCount( index );
		
		

		String k = GameSession.getInstance().tabKeys[menu.getSelectedTab()];
		
		
		propertyTable = (Hashtable) GameSession.getInstance().tabItems.get( k );
		if( propertyTable != null )
		{
			GameSession.getInstance().itemGrid.setItems( propertyTable );
		}

		if( GameSession.getInstance().shopGrid.needsRefresh() )
		{
			GameSession.getInstance().shopGrid.refresh();
		}
		else if( GameSession.getInstance().itemGrid.needsRefresh() )
		{
			GameSession.getInstance().itemGrid.refresh();
		}
		
		drawPopup( g, Account.instance.popupCommands, -1, listHeight2 + 1, true );
	}

	
	/**
	 * Point shop: the space between the tab bar and the bottom bar is split into two halves. The
	 * upper panel shows the tab's items, a scrolling line between the halves shows the points
	 * text, and the lower panel holds the wrapped description.
	 */
	public void drawPointShop( Graphics g )
	{
		int fontColor = 6896918;

		paintTitledPanel( g, "点数商店" );
		
		// Free height below the tab bar and above the 31-pixel bottom bar, less a 2-pixel margin
		// at each end.
		int rawSpaceH = LayoutConstants.cursorX - 31 - ( menu.bottom + 2 ) - 2;
		
		// The lower panel starts half a text row below the middle, leaving room for the points
		// line drawn half a row above it.
		int pointsY = ( menu.bottom + 2 ) + ( rawSpaceH >> 1 ) + 2 + ( LayoutConstants.fontHeight >> 1 );
		
		FontHolder.fillPanel( 14, ( menu.bottom + 2 ) + 4, layout.cell( 2, 1 ).getWidth() - 12 - 16, //
				( rawSpaceH >> 1 ) - 4 - ( LayoutConstants.fontHeight >> 1 ), new int[]
		{ 0xB7832B, 0xE4D192, 0xFDF0BA }, true );

		// Point-shop items are keyed by the tab index boxed as an Integer.
		GameSession.getInstance().itemGrid.setItems( (Hashtable) GameSession.getInstance().pointShopItems.get( new Integer( menu.getSelectedTab() ) ) );
		
		FontHolder.fillPanel( 14, pointsY, layout.cell( 2, 1 ).getWidth() - 12 - 16, //
				( rawSpaceH >> 1 ) - 6 - ( LayoutConstants.fontHeight >> 1 ), new int[]
		{ 0xB7832B, 0xE4D192, 0xFDF0BA }, true );

		TextUtil.drawMarquee( GameSession.pointsText, 14, ( menu.bottom + 2 ) + ( rawSpaceH >> 1 ) + 2 - ( LayoutConstants.fontHeight >> 1 ), layout.cell( 2, 1 ).getWidth() - 12 - 16, 0xFF0000, 0, true );


		TextUtil.drawLines( g, //
				wrappedLines, //
				22, //
				pointsY + 4, //
				( rawSpaceH >> 1 ) - 6 - LayoutConstants.fontHeight, //
				fontColor, //
				20 );

		drawScoreBox( g, LayoutConstants.backCommand, -1, listHeight2, false );

	}

	/**
	 * Slot picker: the top quarter of the screen holds the wrapped text and the rest holds the
	 * list. With height 320 and font height 16, the text box is 80 tall, the list box starts at
	 * 120 and is 162 tall, giving 10 visible rows. The mode parameter shadows the field of the
	 * same name.
	 */
	public void drawSlotSelect( Graphics g, byte mode )
	{
		int fontColor = 6896918;
		NetworkManager.getInstance().drawFrame( g, title );

		int baseOffset = LayoutConstants.cursorX >> 2;

		FontHolder.fillPanel( 10, 40, layout.cell( 2, 1 ).getWidth() - 12 - 8, baseOffset, new int[]
		{
				0xB7832B, 0xE4D192, 0xFDF0BA
		}, true );

		TextUtil.drawLines( g, wrappedLines, 22, 42, baseOffset - 4, fontColor, 20 );
		
		int listY = 38 + baseOffset + 2;
		
		int rawSpaceH = LayoutConstants.cursorX - listY - 38;
		
		// Integer division drops a partly fitting row, so the last row never overflows the panel.
		visibleRows = (byte) ( rawSpaceH / LayoutConstants.fontHeight );
		
		FontHolder.fillPanel( 10, listY, layout.cell( 2, 1 ).getWidth() - 12 - 8, rawSpaceH, new int[]
				{
						0xB7832B, 0xE4D192, 0xFDF0BA
				}, true );

		drawPagedList( g, mode, GameSession.getInstance().slotEntries, (short) 10, //
				(short) ( 38 + baseOffset + 2 + 8 ), selectedIndex, scrollOffset, visibleRows );

		drawScoreBox( g, LayoutConstants.backCommand, -1, listHeight2, false );
		
	}

	/**
	 * Text-only screen: the wrapped lines fill the area from y 42 to 66 pixels above the screen
	 * bottom.
	 */
	public void drawInfoPanel( Graphics g )
	{
		int fontColor = 6896918;
		NetworkManager.getInstance().drawFrame( g, title );

		int baseOffset = LayoutConstants.cursorX >> 2;

		TextUtil.drawLines( g, wrappedLines, 18 , 42 , LayoutConstants.cursorX - 28 - 38, fontColor, 20 );
		
		drawScoreBox( g, LayoutConstants.backCommand, -1, listHeight2, false );

	}

	
	/**
	 * Animated text screen: the animator gets the current lines each frame; with null lines only
	 * the frame and score box are drawn.
	 */
	public void drawSimpleList( Graphics g )
	{
		int fontColor = 0xFF00;
		NetworkManager.getInstance().drawFrame( g, title );

		int baseOffset = LayoutConstants.cursorX >> 2;

		int y = 28;
		if(wrappedLines != null) {
			animator.setLines(wrappedLines);
			
			animator.paint(g);
			
		}
		
		drawScoreBox( g, LayoutConstants.backCommand, -1, listHeight2, false );
		
	}

	
	/**
	 * Works out where the list starts and how many rows it shows, counting the text lines, the
	 * items and one spare row. Soft keys are turned off first. itemNames must be non-null.
	 */
	public void updateLayout()
	{
		GameSession.softKeys.setEnabled( false );
		short displayHeight = (short) (LayoutConstants.cursorX / 2);
		byte totalItems = (byte) ( (wrappedLines != null ? wrappedLines.length : 0) + itemNames.length + 1);

		if( totalItems > LayoutConstants.mountSlot )
		{
			// Text rows that fit in the top half under the header. With height 320, font height 16
			// and shortcutKeyA 16: (160 - 16 - 16) / 16 = 8.
			byte visibleRows = (byte) ( ( displayHeight - LayoutConstants.fontHeight - LayoutConstants.shortcutKeyA ) / LayoutConstants.fontHeight );
			if( wrappedLines.length > visibleRows )
			{
				// Text longer than half the screen: the list starts one row below the middle.
				listTop = (short) ( displayHeight + LayoutConstants.fontHeight );
			}
			else
			{
				// Short text: the list starts just under it. Five lines give 16 + 16 + 6 * 16 =
				// 128.
				listTop = (short) ( LayoutConstants.fontHeight + LayoutConstants.shortcutKeyA + ( wrappedLines.length + 1 ) * LayoutConstants.fontHeight );
			}

			// 48 pixels stay free at the bottom. With listTop 128 and height 320: (320 - 128 - 48)
			// / 16 = 9 rows.
			rowsPerPage = (byte) ( ( LayoutConstants.cursorX - listTop - 40 - 8 ) / LayoutConstants.fontHeight );

		}
		else
		{
			if( wrappedLines == null )
			{
				listTop = (short) ( LayoutConstants.fontHeight + LayoutConstants.shortcutKeyA );
			}
			else
				listTop = (short) ( LayoutConstants.cursorX >> 1 );
			// All items fit, so one page holds them all; without text the list sits just under the
			// header, otherwise at mid-screen.
			rowsPerPage = (byte) itemNames.length;
		}
	}

	/**
	 * Detail screen: the list frame, an optional caption centred above the bottom, the item rows,
	 * an optional overlay, and finally the wrapped text through ListRender.
	 */
	public void drawDetails( Graphics g )
	{
		NetworkManager.getInstance().drawListFrame( g, title, 0x8D5A2D, itemNames == null ? 0 : itemNames.length, getSelectedIndex(), actionIndex );

		if( caption != null && !caption.equals( "" ) )
		{
			// The caption box is the text width plus 10. A 100-pixel caption on a 240-pixel screen
			// gives w 110 and x 65.
			int w = LayoutConstants.defaultFont.stringWidth( caption ) + 10;
			byte h = LayoutConstants.fontHeight;
			int x = ( LayoutConstants.screenWidth - w ) >> 1;
			int y = LayoutConstants.cursorX - h - 10;
			FontHolder.drawCaptionBox( caption, x, y, w, h, (short) 3, 0xFFFFFF );
		}

		if( itemNames != null && GameSession.getInstance().showItemList)
		{
			int[] BG =
			{
					0xB7832B, 0xFAE593, 0xFDF0BA
			};
			FontHolder.fillPanel( 12, listTop, TextUtil.listWidth(), LayoutConstants.cursorX - listTop - 31 - 6, BG, true );
			Painter.getInstance().drawHighlight( 12, listTop + selectedIndex * LayoutConstants.fontHeight, TextUtil.listWidth(), LayoutConstants.fontHeight );

			short[] itemIds = null;
			String[] itemIcons = null;
			// Icons and ids come from the newest ItemPack, and only while an overlay is shown;
			// otherwise rows draw without icon or id.
			if( GameSession.getInstance().overlay != null )
			{
				if( GameSession.getInstance().itemPacks != null )
				{
					itemIds = ( ( ItemPack ) GameSession.getInstance().itemPacks.elementAt( GameSession.getInstance().itemPacks.size() - 1 ) ).itemIds;
					itemIcons = ( ( ItemPack ) GameSession.getInstance().itemPacks.elementAt( GameSession.getInstance().itemPacks.size() - 1 ) ).iconNames;
				}
			}

			// Paged case: rowsPerPage rows from scrollOffset, plus a scroll bar sized from the
			// full item count.
			if( itemNames.length > rowsPerPage )
			{
				for( byte index = 0; index < rowsPerPage; index++ )
				{
					drawDetailRow( g, (short) index, //
							itemIcons == null ? null : itemIcons[index + scrollOffset], //
							itemIds == null ? (short) 0 : itemIds[index + scrollOffset], //
							itemNames[index + scrollOffset], //
							GameSession.getInstance().plainColors ? 0
									: LayoutConstants.qualityColors[0], //
							(short) ( LayoutConstants.screenWidth >> 2 ), //
							(short) ( listTop + index * LayoutConstants.fontHeight ), //
							getSelectedIndex() == index //
					);

				}

				NetworkManager.getInstance().drawScrollBar( g, LayoutConstants.screenWidth - 12, //
						listTop, LayoutConstants.cursorX - 35, //
						rowsPerPage, itemNames.length, //
						getSelectedIndex(), false );
			}
			else
			{
				for( byte index = 0; index < itemNames.length; index++ )
				{
					drawDetailRow( g, (short) index, //
							itemIcons == null ? null : itemIcons[index], //
							itemIds == null ? (short) 0 : itemIds[index], //
							itemNames[index + scrollOffset], //
							GameSession.getInstance().plainColors ? 0
									: LayoutConstants.qualityColors[0], //
							(short) ( LayoutConstants.screenWidth >> 2 ), //
							(short) ( listTop + index * LayoutConstants.fontHeight ), //
							getSelectedIndex() == index //
					);

				}
			}
		}
		if( GameSession.getInstance().overlay != null )
			GameSession.getInstance().overlay.paint( g, (int) LayoutConstants.shortcutKeyC, (int) LayoutConstants.shortcutKeyD );
		
		
		ListRender.paint( g, wrappedLines, 0, //
				LayoutConstants.mapWidth, //
				LayoutConstants.mapHeight, //
				LayoutConstants.viewX, //
				LayoutConstants.viewY, true );
		
	}

	/**
	 * Slot list: the panel, the text above the list, the highlight, then each row as an icon with
	 * its name 16 pixels to the right.
	 */
	private void drawSlotList( Graphics g )
	{
		paintListPanel( g, title, itemNames.length, getSelectedIndex(), actionIndex );

		g.setColor( 0 );
		drawScrollList( g, wrappedLines, (short) ( LayoutConstants.fontHeight + 16 ), //
				(short) ( listTop - LayoutConstants.fontHeight * 2 - 16 ) );

		Painter.getInstance().drawHighlight( 12, listTop + selectedIndex * LayoutConstants.fontHeight, TextUtil.listWidth(), LayoutConstants.fontHeight );

		int iconX = 13;
		int mountW = 0;
		if( itemNames.length > rowsPerPage )
		{
			for( byte index = 0; index < rowsPerPage; index++ )
			{
				short y = (short) ( listTop + index * LayoutConstants.fontHeight );

				if( background != null )
				{
					MenuManager.getInstance().drawImage( g, background,(short) iconX, y, (byte) 20 );
				
					g.drawString( itemNames[index + scrollOffset], iconX + 16,  y, 20);
				}
			}

			NetworkManager.getInstance().drawScrollBar( g, LayoutConstants.screenWidth - 12, //
					listTop, LayoutConstants.cursorX - 35, //
					rowsPerPage, itemNames.length, //
					getSelectedIndex(), false );
		}
		else
		{
			for( byte index = 0; index < itemNames.length; index++ )
			{
				short y = (short) ( listTop + index * LayoutConstants.fontHeight );
				if( background != null )
				{
					MenuManager.getInstance().drawImage( g, background, (short) iconX, y, (byte) 20 );
				}
				g.drawString( itemNames[index], iconX + 16,  y, 20);
			}
		}
	}

	
	/**
	 * Opens the hole picker for inlaying or stripping: returns from the backpack, places the title
	 * at y 50 and the box one text row plus 2 pixels below it, and builds a fresh bar. The
	 * selected hole is marked before layoutSlots runs.
	 */
	private void openPrompt()
	{
		goBack();

		headerY = 50;
		boxY = (headerY + LayoutConstants.fontHeight + 2);
		
		createBar(boxY, true);
		if(!confirmed2) { 
			// Fills the bar from the bag item chosen in the grid; skipped in the gem-pick step.
			applyProps(GameSession.getInstance().bagItems, GameSession.getInstance().itemGrid.getSelectedItem());
		}
		bar.select(GameSession.getInstance().selectedHole, true);
		buttons[1].setState(4);
		buttons[2].setState(5);
		
		bar.layoutSlots();
		title = actionMode == 1 ? "请选择你要镶嵌的孔位" : "请选择你要剥离的孔位";
		setCoords(1, 0, 2);
	}


	/**
	 * Inlay screen: frame, centred title, inlay box, then any tip wrapped in the space between the
	 * box and the bottom bar.
	 */
	private void drawTitleBar(Graphics g) {
		NetworkManager.getInstance().drawFrame(g, "背包");

		FontHolder.drawText(title, LayoutConstants.screenWidth >> 1, headerY, 0x8D5A2D, 17);

		drawInlayPanel(g);

		if (GameSession.getInstance().inlayTip != null && !GameSession.getInstance().inlayTip.equals("")) {
			int tipH = LayoutConstants.cursorX - 31 - 12 - (boxY + boxHeight + LayoutConstants.fontHeight);
			// The tip is normalized and stored back, so the session holds the normalized text
			// after the first paint.
			GameSession.getInstance().inlayTip = TextUtil.normalize(GameSession.getInstance().inlayTip);
			TextUtil.drawWrapped(g, GameSession.getInstance().inlayTip, boxX + LayoutConstants.textPadding, boxY + boxHeight + LayoutConstants.fontHeight, boxWidth
					- (LayoutConstants.textPadding << 1), tipH, 0x8D5A2D, 20);
		}

	}


	/**
	 * Lays out the inlay box at topY and builds a new slot bar. Buttons are created only once, but
	 * button 1's state is reset on every call. inlayConfirmed is cleared so each new bar starts
	 * unconfirmed.
	 */
	public void createBar(int topY, boolean editable) {
		if (buttons == null) {
			buttons = new Button[3];

			for (int index = 0; index < buttons.length; index++) {
				buttons[index] = Resources.createButton( 1, //
						Resources.lookup("inlayui", index + "inlayui"), //

						"inlayui", //
						"inlayui", //
						"ingame");
			}
		}
		buttons[1].setState(4);
		
		boxX = 16;
		boxY = topY;
		boxWidth = LayoutConstants.screenWidth - 24 - 8;
		boxHeight = (rowHeight * 3);

		
		// Centres the 150-pixel bar in the box and adds half a row. With screen width 240:
		// boxWidth 208, (208 - 150) >> 1 = 29, and 29 + 16 + 11 gives x 56.
		boxWidth2 = ((( boxWidth - ( (rowHeight + columns) * 6) ) >> 1) + boxX + (rowHeight>>1) );

		// Bar top sits (44 / 5 = 8) + 11 = 19 pixels below the box top at the default row height.
		boxHeight2 = ( ( boxY + ( (rowHeight << 1) / 5 ) ) + (rowHeight>>1) );
		barWidth2 = ( (rowHeight + columns) * 6);
		// Two rows of 26 pixels, 52 in all.
		barHeight2 = ( (rowHeight + columns + 1) * 2);
		
		bar = new Button2(boxWidth2, boxHeight2, (int) barWidth2,barHeight2,  12, editable);
		listHeight = boxHeight;
		GameSession.getInstance().inlayConfirmed = false;
	}


}
