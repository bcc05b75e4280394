/*
 * Drives a list-and-detail menu for an entry of PendingAction's characterList, plus player and
 * target info pages. setupMenu lays out geometry and builds two Button2 rows from the entry's item
 * tables, and it asks MenuManager for each listed item's "prop" data. moveSelection and moveCursor
 * change selectedIndex, scrollOffset and baseY, then refresh detailText, detailText2 and
 * detailValue or call showDetail. buildInfoText formats player or target stats into wrappedLines.
 * The class shares its buttons, detailLines and characterList with the PendingAction singleton,
 * and clearState releases them.
 */
package app.menu;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SocialScreen implements Drawable {
   public boolean active = false;
   public final String addBlacklistLabel = "加为黑名";
   public boolean visible;
   public final String resetPointsLabel = "洗　　点";
   public final String replyLabel = "回　　复";
   public final String bestPostsLabel = "精华帖子";
   public final String labelLeave = "脱        离";
   public final String buyLabel = "购　　买";
   /**
    * Cursor position within the current row or page; moveSelection and moveCursor both change it,
    * and -1 means nothing is selected yet.
    */
   public short selectedIndex;
   /**
    * Serves two roles: in moveSelection it picks the row (0 for the required-items row, nonzero
    * for the other row), and in moveCursor it counts pages scrolled.
    */
   public short scrollOffset;
   public byte visibleRows;
   private boolean inMenu = false;
   public byte rowsPerPage;
   public byte state;
   public byte mode;
   public int reservedWidth;
   public String title = "";
   private String pendingText = "";
   public String detailText = "";
   public String detailText2 = "";
   public int detailValue;
   public String[] itemNames;
   public String[] wrappedLines;
   public short itemCount2;
   public byte selectedOption;
   private String hintText;
   /**
    * Column inside a grid row whose width is GameConfig.armorSlot; moveCursor wraps it left and
    * right.
    */
   public byte baseY;
   public AbilityStats currentMenu;
   private ActivePanel currentPanel;
   private FontMetrics layout;
   /**
    * Geometry fields below are recomputed from GameConfig.cursorX and GameConfig.fontHeight on
    * every setupMenu call.
    */
   int hoverX;
   int hoverY;
   int hoverW;
   int hoverH;
   int focusX;
   int focusY;
   int firstRowY;
   int focusH;
   int clickX;
   int scrollPos;
   String optionalLabel = "可选: ";
   /**
    * Set by setupMenu to the selected character's requiredItems; the secondary button row is built
    * from it.
    */
   Hashtable blacklistData;
   /**
    * Set by setupMenu to the selected character's optionalItems; the primary button row is built
    * from it.
    */
   Hashtable cacheB;
   private String[] infoValues;
   private int listWidth;

   /**
    * Actions 1 and 2 jump to row 0 or row 1, and actions 3 and 4 step left or right inside the
    * current row. The item tables are always read from characterList element 0, whatever index
    * setupMenu last used.
    */
   public void moveSelection(byte action) {
      Hashtable entries = ((Character) PendingAction.getInstance().characterList.elementAt(0)).requiredItems;
      Hashtable primary = ((Character) PendingAction.getInstance().characterList.elementAt(0)).optionalItems;
      Hashtable secondary = ((Character) PendingAction.getInstance().characterList.elementAt(0)).bonusItems;
      byte kind = ((Character) PendingAction.getInstance().characterList.elementAt(0)).kind;
      // For kind 2 there is no row switching, and without required items there is nothing to move
      // over.
      if (kind == 2 && entries == null) {
         return;
      }

      switch (action) {
      case 1:
         // Switching rows needs both the required row and at least one other table. Otherwise the
         // action is ignored, but refreshSelection still runs at the end.
         if (kind != 2 && (primary != null || secondary != null) && entries != null) {
            this.scrollOffset = 0;
            // Clamps the index to the new row's length, e.g. index 4 on a 5-item row moving to a
            // 3-item required row becomes 2.
            if (selectedIndex > entries.size() - 1) {
               selectedIndex = (short) (entries.size() - 1);
            }

            this.resetScroll();
         }
         break;
      case 2:
         if (kind != 2 && (primary != null || secondary != null) && entries != null) {
            if (this.scrollOffset == 0) {
               this.scrollOffset = 1;
               // The clamp uses optionalItems when present and the index exceeds it; otherwise it
               // falls through to check bonusItems.
               if (primary != null && selectedIndex > primary.size() - 1) {
                  selectedIndex = (short) (primary.size() - 1);
               } else if (secondary != null && selectedIndex > secondary.size() - 1) {
                  selectedIndex = (short) (secondary.size() - 1);
               }
            }

            this.resetScroll();
         }
         break;
      case 3:
         // From the unselected state (-1), both left and right land on the first item rather than
         // moving.
         if (selectedIndex == -1) {
            selectedIndex = 0;
         } else if (selectedIndex > 0) {
            --selectedIndex;
         }

         this.resetScroll();
         break;
      case 4:
         // Row 0 bounds the step by requiredItems; any other row uses optionalItems first, then
         // bonusItems.
         if (this.scrollOffset == 0 && entries != null) {
            if (selectedIndex == -1) {
               selectedIndex = 0;
            } else if (selectedIndex < entries.size() - 1) {
               ++selectedIndex;
            }
         } else if (primary != null && selectedIndex < primary.size() - 1) {
            ++selectedIndex;
         } else if (secondary != null && selectedIndex < secondary.size() - 1) {
            ++selectedIndex;
         }

         this.resetScroll();
      }

      this.refreshSelection();
   }

   /**
    * Calls setupMenu(0) first, which rebuilds both Button2 rows and overwrites the detail fields.
    * It then reads the focused button's index and looks up the matching ListItem. The lookups
    * assume the table holds a key equal to that index; a missing key returns null and the field
    * access throws NullPointerException.
    */
   public void refreshSelection() {
      this.setupMenu((short) 0);
      byte kind = ((Character) PendingAction.getInstance().characterList.elementAt(0)).kind;
      this.pendingText = ((Character) PendingAction.getInstance().characterList.elementAt(0)).title;
      int index = 0;
      String text = "";
      String detail = "";
      byte id = 0;
      byte id2 = 0;
      // An unfocused or absent button leaves its index at 0, so the first entry is shown.
      if (PendingAction.getInstance().primaryButton != null && PendingAction.getInstance().primaryButton.isFocused()) {
         id = PendingAction.getInstance().primaryButton.getSelectedIndex();
      }

      if (PendingAction.getInstance().secondaryButton != null && PendingAction.getInstance().secondaryButton.isFocused()) {
         id2 = PendingAction.getInstance().secondaryButton.getSelectedIndex();
      }

      switch (kind) {
      case 0:
      case 1:
         // On row 0 the required table is preferred, keyed by the primary button's index, with the
         // optional table as a fallback. Other rows read only the optional table, keyed by the
         // secondary button's index.
         if (this.scrollOffset == 0) {
            if (this.blacklistData != null) {
               text = ((ListItem) this.blacklistData.get(new Integer(id))).detail;
               index = ((ListItem) this.blacklistData.get(new Integer(id))).amount;
               detail = ((ListItem) this.blacklistData.get(new Integer(id))).name;
            } else if (this.cacheB != null) {
               text = ((ListItem) this.cacheB.get(new Integer(id2))).detail;
               index = ((ListItem) this.cacheB.get(new Integer(id2))).amount;
               detail = ((ListItem) this.cacheB.get(new Integer(id2))).name;
            }
         } else if (this.cacheB != null) {
            text = ((ListItem) this.cacheB.get(new Integer(id2))).detail;
            index = ((ListItem) this.cacheB.get(new Integer(id2))).amount;
            detail = ((ListItem) this.cacheB.get(new Integer(id2))).name;
         }
         break;
      case 2:
         if (this.blacklistData != null) {
            text = ((ListItem) this.blacklistData.get(new Integer(id))).detail;
            index = ((ListItem) this.blacklistData.get(new Integer(id))).amount;
            detail = ((ListItem) this.blacklistData.get(new Integer(id))).name;
         }
      }

      // With no table matched, the detail fields get 0 and empty strings, clearing the previous
      // selection.
      this.detailValue = index;
      this.detailText = detail;
      this.detailText2 = text;
   }

   /**
    * kind is not read; only the vector's size matters. A null or empty vector gives itemCount2 0.
    */
   public void setItems(byte kind, Vector items) {
      this.resetState3();
      if (items != null && !items.isEmpty()) {
         this.itemCount2 = (short) items.size();
         this.setCoords(this.itemCount2, this.getSelectedIndex(), (short) this.visibleRows);
         this.setCoords(1, 4, 2);
      } else {
         this.itemCount2 = 0;
         this.setCoords(1, 4, 2);
      }
   }

   /**
    * Commands 1 and 2 move vertically through a paged list of rowsPerPage rows. Commands 3 and 4
    * move baseY across a grid row. Afterwards the item at getItemY() is shown.
    */
   public void moveCursor(byte command) {
      switch (command) {
      case 1:
         if (selectedIndex > 0) {
            selectedIndex--;
         } else if (scrollOffset != 0) {
            scrollOffset--;
         }
         break;
      case 2:
         selectedIndex++;
         // If the step would point past itemTotal - 1, it is undone, so the cursor stops on the
         // last item.
         if (getItemY() > PendingAction.getInstance().itemTotal - 1) {
            selectedIndex--;
         } else if (selectedIndex > rowsPerPage - 1) {
            selectedIndex--;
            scrollOffset++;
         }
         break;
      case 3:
         baseY--;
         if (baseY < 0) {
            // Wrapping left lands on the last column. If that column is past the final item, it
            // falls back to the last filled column: armorSlot 4 and itemTotal 10 give baseY 10 % 4
            // - 1 = 1.
            baseY = (byte) (GameConfig.armorSlot - 1);
            if (getItemY() > PendingAction.getInstance().itemTotal - 1) {
               baseY = (byte) (PendingAction.getInstance().itemTotal % GameConfig.armorSlot - 1);
            }
         }
         break;
      case 4:
         baseY++;
         // Wrapping right returns to column 0 either past the row width or past the final item.
         if (baseY > GameConfig.armorSlot - 1
               || getItemY() > PendingAction.getInstance().itemTotal - 1) {
            baseY = 0;
         }
         break;
      }

      // Modes -35 and -72 read from alternateList; every other mode reads primaryList.
      if (mode != -35 && mode != -72) {
         showDetail(PendingAction.getInstance().primaryList, this.getItemY());
      } else {
         showDetail(PendingAction.getInstance().alternateList, this.getItemY());
      }
   }

   /**
    * Builds one info page into a buffer and wraps it into wrappedLines. Tab 0 is vitals and social
    * info, tab 1 attributes and combat stats, tab 3 kill and duel counts, and tab 4 the target
    * player. Any other tab only clears refreshPending and detailValue.
    */
   public void buildInfoText(int tab) {
      PendingAction.getInstance().refreshPending = false;
      this.detailValue = 0;
      StringBuffer buffer = new StringBuffer();
      switch (tab) {
      case 0: {
         // The identity lines are added only when inMenu is set. infoValues below is filled with
         // the same five values either way.
         if (inMenu) {
            buffer.append("昵称：");
            buffer.append(Config.player.name);
            buffer.append("\n");
            buffer.append("职业：");
            buffer.append(Faction.professionName(Config.player.profession));
            buffer.append("\n");
            buffer.append("等级：");
            buffer.append(Config.player.level);
            buffer.append("\n");
            buffer.append("性别：");
            // Gender and race are two-way choices: 1 selects the first label, and any other value
            // selects the second.
            buffer.append(Config.player.gender == 1 ? "男" : "\u5973");
            buffer.append("\n");
            buffer.append("种族：");
            buffer.append(Config.player.race == 1 ? "龙之传人" : "恶魔之子");
            buffer.append("\n");
         }

         buffer.append("生命：");
         buffer.append(Config.player.hp);
         buffer.append("/");
         buffer.append(Config.player.maxHp);
         buffer.append("\n");
         buffer.append("魔法：");
         buffer.append(Config.player.mp);
         buffer.append("/");
         buffer.append(Config.player.maxMp);
         buffer.append("\n");
         buffer.append("\u7ecf\u9a8c\uff1a");
         buffer.append(Config.player.exp);
         buffer.append("/");
         buffer.append(Config.player.maxExp);
         buffer.append("\n");
         buffer.append("\u91d1\u94b1\uff1a");
         buffer.append(Config.gold);
         buffer.append("\n");
         this.appendGuildInfo(buffer, Config.player);
         // hintText keeps the unwrapped text; wrappedLines is wrapped to listWidth for drawing.
         this.hintText = buffer.toString();
         this.wrappedLines = TextUtil.wrapLines(buffer.toString(), this.listWidth);
         this.infoValues = new String[] { Config.player.name, Faction.professionName(Config.player.profession),
               "" + Config.player.level, Config.player.gender == 1 ? "男" : "\u5973",
               Config.player.race == 1 ? "龙之传人" : "恶魔之子" };
         break;
      }
      case 1: {
         buffer.append("力：");
         buffer.append(Config.player.strength);
         buffer.append("\n");
         buffer.append("敏：");
         buffer.append(Config.player.agility);
         buffer.append("\n");
         buffer.append("耐：");
         buffer.append(Config.player.stamina);
         buffer.append("\n");
         buffer.append("智：");
         buffer.append(Config.player.intellect);
         buffer.append("\n");
         buffer.append("神：");
         buffer.append(Config.player.spirit);
         buffer.append("\n");
         buffer.append("运：");
         buffer.append(Config.player.luck);
         buffer.append("\n");
         buffer.append("物理攻击：");
         buffer.append(Config.player.attackMin);
         buffer.append("-");
         buffer.append(Config.player.attackMax);
         buffer.append("\n");
         buffer.append("物理攻速：");
         buffer.append(Config.player.attackSpeed);
         buffer.append("\n");
         buffer.append("物理暴击：");
         buffer.append(Config.player.critRate);
         buffer.append("\n");
         buffer.append("物理命中：");
         buffer.append(Config.player.hitRate);
         buffer.append("\n");
         buffer.append("物理闪避：");
         buffer.append(Config.player.dodgeRate);
         buffer.append("\n");
         buffer.append("物理防御：");
         buffer.append(Config.player.defense);
         buffer.append("\n");
         buffer.append("法术攻击：");
         buffer.append(Config.player.magicAttack);
         buffer.append("\n");
         buffer.append("法术暴击：");
         buffer.append(Config.player.magicCrit);
         buffer.append("\n");
         buffer.append("法术命中：");
         buffer.append(Config.player.magicHit);
         buffer.append("\n");
         buffer.append("神圣抗性：");
         buffer.append(Config.player.holyResist);
         buffer.append("\n");
         buffer.append("暗影抗性：");
         buffer.append(Config.player.shadowResist);
         buffer.append("\n");
         buffer.append("自然抗性：");
         buffer.append(Config.player.natureResist);
         buffer.append("\n");
         buffer.append("冰霜抗性：");
         buffer.append(Config.player.frostResist);
         buffer.append("\n");
         buffer.append("火焰抗性：");
         buffer.append(Config.player.fireResist);
         buffer.append("\n");
         this.hintText = buffer.toString();
         this.wrappedLines = TextUtil.wrapLines(buffer.toString(), this.listWidth);
         break;
      }

      case 3: {
         buffer.append("被杀次数：");
         buffer.append(Config.player.deathCount);
         buffer.append("\n");
         buffer.append("杀敌数量：");
         buffer.append(Config.player.killCount);
         buffer.append("\n");
         buffer.append("切磋胜利：");
         buffer.append(Config.player.duelWins);
         buffer.append("\n");
         buffer.append("切磋次数：");
         buffer.append(Config.player.duelCount);
         buffer.append("\n");
         this.hintText = buffer.toString();
         this.wrappedLines = TextUtil.wrapLines(buffer.toString(), this.listWidth);
         break;
      }

      case 4: {
         // With no target, nothing is built and title, detailText and wrappedLines keep their
         // previous values.
         if (PendingAction.getInstance().targetPlayer == null) {
            return;
         }

         this.title = PendingAction.getInstance().targetPlayer.name;
         this.detailText = "\u4eba\u7269\u72b6\u51b5";
         buffer.append("昵称：");
         buffer.append(PendingAction.getInstance().targetPlayer.name);
         buffer.append("\n");
         buffer.append("\u804c\u4e1a\uff1a");
         buffer.append(Faction.professionName(PendingAction.getInstance().targetPlayer.profession));
         buffer.append("\n");
         buffer.append("等级：");
         buffer.append(PendingAction.getInstance().targetPlayer.level);
         buffer.append("\n");
         buffer.append("性别：");
         buffer.append(PendingAction.getInstance().targetPlayer.gender == 1 ? "男" : "\u5973");
         buffer.append("\n");
         buffer.append("种族：");
         buffer.append(PendingAction.getInstance().targetPlayer.race == 1 ? "龙之传人" : "恶魔之子");
         buffer.append("\n");
         this.appendGuildInfo(buffer, PendingAction.getInstance().targetPlayer);
         // The target page wraps to GameConfig.scrollOffset rather than listWidth, and unlike the
         // other tabs it leaves hintText untouched.
         this.wrappedLines = TextUtil.wrapLines(buffer.toString(),
               GameConfig.scrollOffset);
         this.setCoords(1, 4, 2);
      }
      }

   }

   /**
    * Appends five labelled lines, each ending in a newline. A null or empty field prints the same
    * fixed placeholder, so every line always appears.
    */
   private void appendGuildInfo(StringBuffer buffer, Faction rank) {
      buffer.append("帮派：");
      if (rank.guildName != null && !rank.guildName.equals("")) {
         buffer.append(rank.guildName);
      } else {
         buffer.append("\u6682\u65e0");
      }

      buffer.append("\n");
      buffer.append("帮派职务：");
      if (rank.guildTitle != null && !rank.guildTitle.equals("")) {
         buffer.append(rank.guildTitle);
      } else {
         buffer.append("\u6682\u65e0");
      }

      buffer.append("\n");
      buffer.append("配偶：");
      if (rank.spouse != null && !rank.spouse.equals("")) {
         buffer.append(rank.spouse);
      } else {
         buffer.append("\u6682\u65e0");
      }

      buffer.append("\n");
      buffer.append("师傅：");
      if (rank.master != null && !rank.master.equals("")) {
         buffer.append(rank.master);
      } else {
         buffer.append("\u6682\u65e0");
      }

      buffer.append("\n");
      buffer.append("徒弟：");
      if (rank.apprentice != null && !rank.apprentice.equals("")) {
         buffer.append(rank.apprentice);
      } else {
         buffer.append("\u6682\u65e0");
      }

      buffer.append("\n");
   }

   /**
    * Rebuilds layout, button rows and detail text for characterList element index. It replaces
    * PendingAction's primaryButton and secondaryButton whenever the matching table is non-empty.
    * It ends by resetting state to 0.
    */
   public void setupMenu(short index) {
      this.initLayout();
      TextUtil.layoutDirty = true;
      // Subtraction binds tighter than the shift, so this is (cursorX - 68) / 2. For cursorX 240
      // it gives 86, which makes hoverH 126 and focusY 84.
      this.hoverX = GameConfig.cursorX - 38 - 30 >> 1;
      this.hoverY = 10;
      this.hoverW = 40;
      this.hoverH = this.hoverX + 38 + 2;
      // Reads a cell width from layout, so this must follow initLayout().
      this.focusX = this.layout.getCell(2, 1).getWidth() - 12 - 8;
      this.focusY = this.hoverX - 2;
      this.clickX = 24;
      // With cursorX 240 and fontHeight 16 this gives 126 + 84 - 44 - 16 - 8 = 142, and focusH
      // gives 142 + 24 + 16 = 182.
      this.firstRowY = this.hoverH + this.focusY - 44 - GameConfig.fontHeight - 8;
      this.focusH = this.firstRowY + this.clickX + GameConfig.fontHeight;
      this.scrollPos = this.hoverH;
      int listX = this.hoverY + 4;
      // Narrow screens move the first row down by fontHeight - 8 (142 becomes 150 in the example),
      // put the second row directly below it at 174, and shift the list right by the width of
      // optionalLabel.
      if (GameConfig.cursorX <= 240) {
         this.firstRowY = this.firstRowY + GameConfig.fontHeight - 8;
         this.focusH = this.firstRowY + this.clickX;
         listX += GameConfig.defaultFont.stringWidth(this.optionalLabel);
      }

      this.blacklistData = ((Character) PendingAction.getInstance().characterList.elementAt(index)).requiredItems;
      this.cacheB = ((Character) PendingAction.getInstance().characterList.elementAt(index)).optionalItems;
      if (this.cacheB != null && this.cacheB.size() != 0) {
         // Each cell is clickX (24) pixels square, so the row is size * 24 wide; 3 items give a
         // 72-pixel row.
         PendingAction.getInstance().primaryButton = new Button2(listX, this.firstRowY,
               this.cacheB.size() * this.clickX, this.clickX,
               this.cacheB.size(), false);
         PendingAction.getInstance().primaryButton.setItemCount(this.cacheB.size());
         PendingAction.cursorBar.setVisible(true);
         if (this.cacheB != null) {
            // Asks MenuManager for each listed item's "prop" data so the icons can be drawn.
            Enumeration enumeration = this.cacheB.elements();

            while (enumeration.hasMoreElements()) {
               ListItem property = (ListItem) enumeration.nextElement();
               String name = property.name;
               short id = property.id;
               MenuManager.getInstance().request(id, "prop");
            }
         }
      }

      if (this.blacklistData != null && this.blacklistData.size() != 0) {
         // This happens after the primary button is placed, so it only affects later readers of
         // firstRowY, not the primary row's position.
         if (GameConfig.cursorX <= 240) {
            this.firstRowY += GameConfig.fontHeight;
         }

         PendingAction.getInstance().secondaryButton = new Button2(listX, this.focusH,
               this.blacklistData.size() * this.clickX, this.clickX,
               this.blacklistData.size(), false);
         PendingAction.getInstance().secondaryButton.setItemCount(this.blacklistData.size());
         PendingAction.cursorBar.setVisible(true);
         if (this.blacklistData != null) {
            Enumeration enumeration = this.blacklistData.elements();

            while (enumeration.hasMoreElements()) {
               ListItem property = (ListItem) enumeration.nextElement();
               String name = property.name;
               short id = property.id;
               MenuManager.getInstance().request(id, "prop");
            }
         }
      }

      Character character = (Character) PendingAction.getInstance().characterList.elementAt(index);
      // The objective lines below replace any previous ones; this vector is shared through
      // PendingAction.
      PendingAction.getInstance().detailLines = new Vector(1, 1);
      this.detailValue = this.levelColor(character.level);
      this.pendingText = character.title;
      String desc = TextUtil.format(character.description);
      // The panel is created once and reused until clearState drops it.
      if (this.currentPanel == null) {
         this.currentPanel = new ActivePanel();
      }

      this.currentPanel.setText(
            "等级：" + character.level + "\n" + desc,
            0, TextUtil.getLineWidth());
      // selectedOption counts lines of the description block and is then extended by the
      // objectives. For example, 3 panel lines and 2 objectives give 3 + 2 + 1 = 6.
      this.selectedOption = (byte) this.currentPanel.lineCount;
      ChatEntry entry;
      if (character.objectives != null) {
         for (byte row = 0; row < character.objectives.length; ++row) {
            String[] lines = TextUtil.wrapLines(character.objectives[row], TextUtil.getLineWidth());

            for (byte col = 0; col < lines.length; ++col) {
               entry = new ChatEntry();
               // Finished objectives get a suffix and the first quality colour; unfinished ones
               // use colour 0.
               entry.text = lines[col]
                     + (character.finishedFlags[row] == 1 ? "[终]" : "");
               entry.color = (character.finishedFlags[row] == 1 ? GameConfig.qualityColors[0] : 0);
               PendingAction.getInstance().detailLines.addElement(entry);
            }
         }

         this.selectedOption = (byte) (this.selectedOption + (byte) (character.objectives.length + 1));
      }

      // When both gold and experience are 0, itemNames is not touched and keeps what it held
      // before.
      if (character.gold != 0 || character.experience != 0) {
         this.itemNames = new String[1];
         this.itemNames[0] = "奖励:";
         if (character.gold != 0) {
            this.itemNames[0] = this.itemNames[0] + "金钱 " + character.gold + " ";
         }

         if (character.experience != 0) {
            int offset = 0;
            int exp = character.experience;
            this.itemNames[0] = this.itemNames[0] + "经验 " + exp;
         }
      }

      // The second setCoords argument is chosen by state: 12 for kind 1, 13 for kind 2, 20 when
      // the first objective is not finished, and 100 otherwise.
      if (character.kind == 1) {
         this.setCoords(1, 12, 2);
      } else if (character.kind == 2) {
         this.setCoords(1, 13, 2);
      } else if (character.finishedFlags != null && character.finishedFlags[0] != 1) {
         if (character.stateFlags[0] != 1) {
            this.setCoords(1, 20, 2);
         } else {
            this.setCoords(1, 20, 2);
         }
      } else {
         this.setCoords(1, 100, 2);
      }

      this.resetState3();
      this.state = 0;
   }

   /**
    * Releases everything setupMenu built, including PendingAction's characterList, so setupMenu
    * and preloadProps cannot run again until a new list is set.
    */
   public void clearState() {
      this.itemNames = null;
      this.wrappedLines = null;
      PendingAction.getInstance().detailLines = null;
      PendingAction.getInstance().characterList = null;
      this.blacklistData = null;
      this.cacheB = null;
      PendingAction.getInstance().primaryButton = null;
      PendingAction.getInstance().secondaryButton = null;
      PendingAction.cursorBar.setVisible(false);
      if (this.currentPanel != null) {
         this.currentPanel = null;
      }

   }

   /**
    * Requests "prop" data for every item in all three of the character's tables and resets
    * selectedIndex to 0. force is not read.
    */
   public void preloadProps(short index, boolean force) {
      this.selectedIndex = 0;
      Character unit = (Character) PendingAction.getInstance().characterList.elementAt(index);
      Hashtable requiredItems = unit.requiredItems;
      Hashtable optionalItems = unit.optionalItems;
      Hashtable bonusItems = unit.bonusItems;
      if (requiredItems != null) {
         // Keys are read as Integer 0 to size - 1, so the tables must be keyed contiguously from
         // 0. A size above 127 becomes negative in the byte cast (128 becomes -128), and the loop
         // does not run.
         byte size = (byte) requiredItems.size();

         for (byte i = 0; i < size; ++i) {
            short dataId = ((ListItem) requiredItems.get(new Integer(i))).id;
            MenuManager.getInstance().request(dataId, "prop");
         }
      }

      if (optionalItems != null) {
         byte size = (byte) optionalItems.size();

         for (byte i = 0; i < size; ++i) {
            short dataId = ((ListItem) optionalItems.get(new Integer(i))).id;
            MenuManager.getInstance().request(dataId, "prop");
         }
      }

      if (bonusItems != null) {
         byte size = (byte) bonusItems.size();

         for (byte i = 0; i < size; ++i) {
            short dataId = ((ListItem) bonusItems.get(new Integer(i))).id;
            MenuManager.getInstance().request(dataId, "prop");
         }
      }

   }
}
