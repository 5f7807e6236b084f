/*
 * Runs a shop screen. loadResources pauses the game, loads images and fills a 9 by 4 grid of stock
 * items. keyPressed then moves a linear selection across three 16-slot pages, and paint draws the
 * panel, an optional detail box and either a toast or the quantity prompt. Confirming a slot
 * checks the hero's money and switches into buying mode; a second confirmation creates copies of
 * the selected item, adds them through the item manager and deducts their price. The exit key
 * clears PlayScene's shopState and calls releaseResources, which unpauses the game and drops the
 * images and the grid.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShopView implements GameScreen {
   /**
    * Screen state; only 0 is handled by paint and keyPressed, so any other value draws nothing and
    * ignores keys.
    */
   private int state = 0;
   private final byte firstIndex = 0;
   /**
    * Linear slot index over all pages, from 0 to rowCount*colCount*pages-1 (47). The page is
    * selected/16, and the grid cell is row selected/4, column selected%4.
    */
   private byte selected = 0;
   /**
    * Page count used by the selection limits and the scroll bar; three pages of 16 slots give 48
    * slots, more than the 36 cells of grid.
    */
   private int pages = 3;
   private boolean showInfo = false;
   /**
    * True while the quantity prompt is open; keys then go to handleBuyKey and paint draws
    * drawConfirm instead of the toast.
    */
   public boolean buying = false;
   private boolean canBuy = false;
   /**
    * Amount shown in the prompt, kept between 1 and maxQuantity by wrapping in handleBuyKey.
    */
   public int quantity = 1;
   public int maxQuantity = 1;
   /**
    * Stock of 9 rows by 4 columns filled by initGrid; view rows past row 8 on the last page have
    * no cell and draw as empty slots.
    */
   private SpriteState[][] grid = new SpriteState[9][4];
   /**
    * Row and column of the selected cell, derived from selected; they can lie past the grid, so
    * every lookup checks them against the grid's bounds first.
    */
   int selRow;
   int selCol;
   /**
    * When set, canAfford requires bulkFactor times the price; the exit key clears it.
    */
   public boolean bulkBuy = false;
   int centerX;
   int centerY;
   int panelWidth;
   int panelHeight;
   /**
    * Top-left corner of the 176 by 208 panel, placed so the panel sits centered on the screen;
    * drawPanel translates the graphics here.
    */
   int originX;
   int originY;
   int rowCount;
   int colCount;
   int cellWidth;
   int cellHeight;
   /**
    * Cycles 0, 1, 2 on each drawConfirm call to pulse the quantity arrows.
    */
   private int blinkFrame;
   private int uiImageCount;
   private Image[] uiImages;
   private byte itemImageCount;
   private Image[] itemImages;
   final int capacity = 30;
   SpriteState[] items;
   public int bulkFactor;

   public ShopView() {
      this.selRow = this.firstIndex;
      this.selCol = this.firstIndex;
      this.centerX = GameCanvas.halfScreenWidth;
      this.centerY = GameCanvas.halfScreenHeight;
      this.panelWidth = 176;
      this.panelHeight = 208;
      this.originX = this.centerX - (this.panelWidth >> 1);
      this.originY = this.centerY - (this.panelHeight >> 1);
      this.rowCount = 4;
      this.colCount = 4;
      this.cellWidth = 6;
      this.cellHeight = 6;
      this.blinkFrame = 0;
      this.uiImageCount = 2;
      this.uiImages = new Image[this.uiImageCount];
      this.itemImageCount = 9;
      this.itemImages = new Image[this.itemImageCount];
      this.items = new SpriteState[capacity];
      this.bulkFactor = 2;
   }

   public void update() {
   }

   /**
    * Builds each of the 36 cells through createItem with the row as item type, the column as both
    * item index and quality, a count of 1, and attributes rolled for that column, one roll per
    * cell.
    */
   void initGrid() {
      int count = 1;
      int[] attributes = new int[PlayScene.instance.itemManager.attrCount];

      for(int i = 0; i < PlayScene.instance.itemManager.attrCount; ++i) {
         attributes[i] = -1;
      }

      for(int row = 0; row < 9; ++row) {
         for(int col = 0; col < 4; ++col) {
            int[] rolled = PlayScene.instance.itemManager.rollAttributes(col);
            this.grid[row][col] = null;
            this.grid[row][col] = PlayScene.instance.itemManager.createItem(row, col, count, col, rolled);
         }
      }

   }

   /**
    * Drops the reference in every cell; because releaseResources calls this, initGrid must run
    * again before the grid is drawn or read.
    */
   void clearGrid() {
      for(int row = 0; row < 9; ++row) {
         for(int col = 0; col < 4; ++col) {
            if(this.grid[row][col] != null) {
               this.grid[row][col] = null;
            }
         }
      }

   }

   /**
    * Draws the panel and the detail box first so that the toast or the quantity prompt lands on
    * top.
    */
   public void paint() {
      switch(this.state) {
      case 0:
         this.drawPanel();
         this.drawInfo();
         if(!this.buying) {
            Draw.drawToast();
         } else {
            this.drawConfirm(this.quantity);
         }
      default:
      }
   }

   /**
    * Draws in panel coordinates between a translate to originX, originY and the reverse translate
    * at the end; without the reverse, later draws such as drawInfo and drawConfirm, which use
    * screen coordinates, would be shifted.
    */
   private void drawPanel() {
      GameCanvas.graphics.translate(this.originX, this.originY);
      GameUtil.setColor(2962750);
      GameUtil.fillRect(0, 0, this.panelWidth, this.panelHeight);
      Draw.drawBorder(13816530, 0, 0, 0, this.panelWidth, this.panelHeight);
      String title = "铁匠铺";
      int titleWidth = GameCanvas.font.stringWidth(title);
      int fontHeight = GameCanvas.fontHeight;
      int titleX = 3;
      int titleY = 3;
      int titleBoxWidth = titleWidth + 6;
      int titleBoxHeight = fontHeight + 6;
      int textX = titleX + 3;
      int textY = titleY + 3;
      GameUtil.setColor(5662069);
      GameUtil.fillRect(titleX, titleY, titleBoxWidth, titleBoxHeight);
      Draw.drawBorder(11325358, 75779, titleX, titleY, titleBoxWidth, titleBoxHeight);
      GameUtil.setColor(16777215);
      GameCanvas.graphics.drawString(title, textX, textY, 0);
      GameUtil.drawImage(this.uiImages[1], titleX + titleBoxWidth, titleY, 0);
      GameUtil.setColor(16443253);
      GameCanvas.graphics.drawString(":" + PlayScene.instance.hero.money + "金币", titleX + titleBoxWidth + this.uiImages[1].getWidth(), titleY, 0);
      int iconWidth = 32;
      int iconHeight = 32;
      int listX = titleX;
      int listY = textY + fontHeight;
      int listWidth = this.panelWidth - 6;
      // The list takes the panel height minus the 3 px margins and two text rows: the title row
      // above and the button row below.
      int listHeight = this.panelHeight - 6 - 6 - 2 * GameCanvas.fontHeight;
      String buyLabel = "购买";
      // Buy and cancel buttons sit at the left and right ends of the bottom row, with the key hint
      // centered between them.
      int buyX = listX;
      int buyY = listY + listHeight - 3;
      int buyWidth = GameCanvas.font.stringWidth(buyLabel) + 6;
      int buyHeight = GameCanvas.fontHeight + 6;
      GameUtil.setColor(5662069);
      GameUtil.fillRect(buyX, buyY, buyWidth, buyHeight);
      Draw.drawBorder(11325358, 75779, buyX, buyY, buyWidth, buyHeight);
      GameUtil.setColor(16777215);
      GameCanvas.graphics.drawString(buyLabel, buyX + 3, buyY + 3, 0);
      String cancelLabel = "取消";
      int cancelWidth = GameCanvas.font.stringWidth(cancelLabel) + 6;
      int cancelHeight = GameCanvas.fontHeight + 6;
      int cancelX = this.panelWidth - 3 - cancelWidth;
      int cancelY = listY + listHeight - 3;
      GameUtil.setColor(5662069);
      GameUtil.fillRect(cancelX, cancelY, cancelWidth, cancelHeight);
      Draw.drawBorder(11325358, 75779, cancelX, cancelY, cancelWidth, cancelHeight);
      GameUtil.setColor(16777215);
      GameCanvas.graphics.drawString(cancelLabel, cancelX + 3, cancelY + 3, 0);
      String hint = "*键:信息";
      int hintX = this.panelWidth / 2;
      int hintY = listY + listHeight;
      GameUtil.setColor(16777215);
      GameCanvas.graphics.drawString(hint, hintX, hintY, Graphics.HCENTER | Graphics.TOP);
      GameUtil.setColor(5662069);
      GameUtil.fillRect(listX, listY, listWidth, listHeight);
      Draw.drawBorder(11325358, 75779, listX, listY, listWidth, listHeight);
      // Gaps split the leftover space evenly around four 32 px icons; for example, listWidth 170
      // gives (170 - 10 - 128) / 5 = 6 px, with 10 px kept for the scroll bar at the right edge.
      int gapX = (listWidth - 10 - this.colCount * iconWidth) / (this.colCount + 1);
      int gapY = (listHeight - this.rowCount * iconHeight) / (this.rowCount + 1);
      int startX = listX + gapX;
      int startY = listY + gapY;
      int stepX = iconWidth + gapX;
      int stepY = iconHeight + gapY;
      // The page follows the selection: selected 21 gives page 1, so view row r shows grid row r +
      // 4.
      int page = this.selected / (this.rowCount * this.colCount);

      for(int row = 0; row < this.rowCount; ++row) {
         for(int col = 0; col < this.colCount; ++col) {
            // Grid rows beyond 8 (view rows 1 to 3 on page 2) and null cells show the empty slot
            // image.
            if(row + this.rowCount * page < 9) {
               if(this.grid[row + this.rowCount * page][col] != null) {
                  // Type 9 passes itemIndex * iconWidth as the offset argument; other types pass
                  // 0.
                  if(this.grid[row + this.rowCount * page][col].itemType == 9) {
                     GameUtil.drawImageAnchored(this.itemImages[this.grid[row + this.rowCount * page][col].itemType], startX + col * stepX, startY + row * stepY, iconWidth, iconHeight, this.grid[row + this.rowCount * page][col].itemIndex * iconWidth, 0, 0);
                  } else {
                     GameUtil.drawImageAnchored(this.itemImages[this.grid[row + this.rowCount * page][col].itemType], startX + col * stepX, startY + row * stepY, iconWidth, iconHeight, 0, 0, 0);
                  }
               } else {
                  GameUtil.drawImage(this.uiImages[0], startX + col * stepX, startY + row * stepY, 0);
               }
            } else {
               GameUtil.drawImage(this.uiImages[0], startX + col * stepX, startY + row * stepY, 0);
            }
         }
      }

      if(this.selected != -1) {
         // The highlight position comes from selected alone: column selected % 4 and view row
         // selected / 4 % 4, so 21 gives column 1, row 1 of page 1.
         Draw.drawBorder(65524, 65524, startX + this.selected % this.colCount * stepX - 4, startY + this.selected / this.colCount % this.rowCount * stepY - 4, iconWidth + 6, iconHeight + 6);
      }

      GameCanvas.drawRoundedProgressBar(GameCanvas.graphics, listX + listWidth - 13, listY + 3, 10, listHeight - 6, page, this.pages);
      GameCanvas.graphics.translate(-this.originX, -this.originY);
   }

   /**
    * The box is 8 CJK characters wide plus 10 px padding, with one line per detailLabels entry. It
    * shows those labels in their colours when the selection is inside the grid, and a single
    * fallback line otherwise.
    */
   private void drawInfo() {
      if(this.showInfo) {
         int boxWidth = 8 * GameCanvas.chineseCharWidth + 10;
         int fontHeight = GameCanvas.fontHeight;
         int boxHeight = fontHeight * ItemManager.detailLabels.length + 10;
         int boxX = this.centerX - boxWidth / 2;
         int boxY = this.centerY - boxHeight / 2;
         GameUtil.tileImage(PlayScene.instance.hudImages[0], boxX, boxY, boxWidth, boxHeight);
         Draw.drawBorder(4820878, 464661, boxX, boxY, boxWidth, boxHeight);
         if(this.selRow < this.grid.length && this.selCol < this.grid[0].length) {
            for(int i = 0; i < ItemManager.detailLabels.length; ++i) {
               GameUtil.setColor(PlayScene.instance.itemManager.labelColors[i]);
               GameCanvas.graphics.drawString(ItemManager.detailLabels[i], boxX + 5, boxY + 5 + i * GameCanvas.fontHeight, 0);
            }
         } else {
            GameUtil.setColor(16777215);
            GameCanvas.graphics.drawString("无信息", boxX + 5, boxY + 5, 0);
         }

      }
   }

   /**
    * Centers a box sized to the label width, with the label on the first line and the amount below
    * it, then draws arrows on either side of the amount.
    */
   private void drawConfirm(int amount) {
      String[] lines = new String[]{"购买数量", "" + amount};
      int labelWidth = GameCanvas.font.stringWidth(lines[0]);
      int fontHeight = GameCanvas.fontHeight;
      int textX = this.centerX;
      int textY = this.centerY - fontHeight;
      int boxWidth = labelWidth + 10;
      int boxHeight = fontHeight * lines.length + 10;
      int boxX = this.centerX - boxWidth / 2;
      int boxY = this.centerY - boxHeight / 2;
      GameUtil.tileImage(PlayScene.instance.hudImages[0], boxX, boxY, boxWidth, boxHeight);
      Draw.drawBorder(4820878, 464661, boxX, boxY, boxWidth, boxHeight);
      GameUtil.setColor(16777215);

      for(int i = 0; i < lines.length; ++i) {
         GameCanvas.graphics.drawString(lines[i], textX, textY + i * fontHeight, Graphics.HCENTER | Graphics.TOP);
      }

      // arrows around the amount pulse by a few pixels
      ++this.blinkFrame;
      this.blinkFrame %= 3;
      // Arrows move outward by blinkFrame: with the amount 20 px wide, the left arrow's right edge
      // is at centerX - 10 - 5 - blinkFrame, sweeping over 3 pixels.
      int leftArrowX = this.centerX - GameCanvas.font.stringWidth(lines[1]) / 2 - this.blinkFrame - 5;
      int rightArrowX = this.centerX + GameCanvas.font.stringWidth(lines[1]) / 2 + this.blinkFrame + 5;
      int arrowY = textY + fontHeight;
      GameUtil.setColor(65535);
      GameCanvas.graphics.drawString("<", leftArrowX, arrowY, Graphics.TOP | Graphics.RIGHT);
      GameCanvas.graphics.drawString(">", rightArrowX, arrowY, 0);
   }

   /**
    * Order matters here: images are loaded before any paint, and initGrid must fill the grid
    * before fillDetail reads cell [0][0]. Selection and flags are reset so that each visit opens
    * on page 0 without the info box.
    */
   public void loadResources() {
      GameCanvas.instance.pausedFlag = true;
      this.state = 0;
      this.selected = 0;
      this.showInfo = false;
      this.canBuy = false;
      this.selRow = this.firstIndex;
      this.selCol = this.firstIndex;
      this.loadImages();
      this.loadItemImages();
      this.initGrid();
      PlayScene.instance.itemManager.fillDetail(this.grid[0][0]);
   }

   private void loadImages() {
      this.uiImages[0] = GameUtil.loadImage("popuMenu_1");
      this.uiImages[1] = GameUtil.loadImage("popuMenu_17");
   }

   private void releaseImages() {
      for(int i = 0; i < this.uiImageCount; ++i) {
         if(this.uiImages[i] != null) {
            this.uiImages[i] = null;
         }
      }

      GameUtil.collectGarbage();
   }

   /**
    * Skips slots that are already filled, so repeated visits reuse item images still held from
    * before.
    */
   private void loadItemImages() {
      for(int i = 0; i < this.itemImageCount; ++i) {
         if(this.itemImages[i] == null) {
            this.itemImages[i] = GameUtil.loadImage("ItemImg_" + i);
         }
      }

   }

   /**
    * When GameCanvas2.verifyString3 returns true, this returns at once and the item images stay
    * loaded.
    */
   private void unloadItemImages() {
      if(GameCanvas2.verifyString3()) {
         return;
      }

      for(int i = 0; i < this.itemImageCount; ++i) {
         if(this.itemImages[i] != null) {
            this.itemImages[i] = null;
         }
      }

      System.gc();
   }

   /**
    * Ignores all keys while GameCanvas.keyHeld is set and sets that flag after any nonzero key, so
    * each press acts once until the flag is cleared.
    */
   public void keyPressed(int key) {
      if(GameCanvas2.verifyString0()) {
         return;
      }

      if(GameCanvas.keyHeld) {
         return;
      }

      switch(this.state) {
      case 0:
         // Runs before the mode branch, so * toggles the detail box both while browsing and inside
         // the quantity prompt.
         this.toggleInfo(key);
         if(!this.buying) {
            this.handleKey(key);
         } else {
            this.handleBuyKey(key);
         }
         break;
      default:
         break;
      }

      if(key != 0 && !GameCanvas.keyHeld) {
         GameCanvas.keyHeld = true;
      }
   }

   private void toggleInfo(int key) {
      if(GameCanvas2.verifyString0()) {
         return;
      }

      switch(key) {
      // 42 is the * key, matching the hint drawn under the list.
      case 42:
         this.showInfo = !this.showInfo;
         break;
      default:
         break;
      }
   }

   public void handleKey(int key) {
      if(this.buying) {
         return;
      }

      switch(key) {
      case -7:
      case 35:
         // Exit clears the scene's shopState, turns off bulk buying and releases the images and
         // the grid.
         PlayScene.instance.shopState = 0;
         this.bulkBuy = false;
         this.releaseResources();
         break;
      case -6:
      case -5:
      case 53:
         // empty slots past the last row hold no item
         if(this.selRow >= this.grid.length || this.selCol >= this.grid[0].length) {
            break;
         }
         // On success this opens the prompt at quantity 1, capped by maxAffordable; otherwise it
         // shows a toast and stays in browse mode.
         this.canBuy = this.canAfford();
         if(this.canBuy) {
            this.quantity = 1;
            this.buying = true;
            this.maxQuantity = this.maxAffordable(this.grid[this.selRow][this.selCol]);
            break;
         }
         Draw.toastTimer = Draw.toastDuration;
         Draw.toastText = "余额不足";
         this.buying = false;
         break;
      case -4:
      case 54:
         // Right moves one slot and wraps into the next row and page: 15 becomes 16, which gives
         // selRow 4 and page 1. It stops at 47.
         if(this.selected < this.rowCount * this.colCount * this.pages - 1) {
            ++this.selected;
            this.selRow = this.selected / this.colCount;
            this.selCol = this.selected % this.colCount;
            if(this.selRow < this.grid.length && this.selCol < this.grid[0].length) {
               // The detail is refreshed only when the new slot maps to a grid cell.
               PlayScene.instance.itemManager.fillDetail(this.grid[this.selRow][this.selCol]);
            }
         }
         break;
      case -3:
      case 52:
         if(0 < this.selected) {
            --this.selected;
            this.selRow = this.selected / this.colCount;
            this.selCol = this.selected % this.colCount;
            if(this.selRow < this.grid.length && this.selCol < this.grid[0].length) {
               PlayScene.instance.itemManager.fillDetail(this.grid[this.selRow][this.selCol]);
            }
         }
         break;
      case -2:
      case 56:
         // Down adds a row of 4 only while selected < 44, so it never leaves the last page.
         if(this.selected < this.rowCount * this.colCount * this.pages - this.colCount) {
            this.selected += this.colCount;
            this.selRow = this.selected / this.colCount;
            this.selCol = this.selected % this.colCount;
            if(this.selRow < this.grid.length && this.selCol < this.grid[0].length) {
               PlayScene.instance.itemManager.fillDetail(this.grid[this.selRow][this.selCol]);
            }
         }
         break;
      case -1:
      case 50:
         // Up requires selected >= 4, so the top row of page 0 stays put.
         if(this.colCount - 1 < this.selected) {
            this.selected -= this.colCount;
            this.selRow = this.selected / this.colCount;
            this.selCol = this.selected % this.colCount;
            if(this.selRow < this.grid.length && this.selCol < this.grid[0].length) {
               PlayScene.instance.itemManager.fillDetail(this.grid[this.selRow][this.selCol]);
            }
         }
         break;
      default:
         break;
      }
   }

   /**
    * Price check for one unit; bulk mode needs bulkFactor times the price, so a price of 50 needs
    * 100 money with factor 2.
    */
   public boolean canAfford() {
      if(this.bulkBuy) {
         if(PlayScene.instance.hero.money >= PlayScene.instance.itemManager.getPrice(this.grid[this.selRow][this.selCol]) * this.bulkFactor) {
            return true;
         }
      } else if(PlayScene.instance.hero.money >= PlayScene.instance.itemManager.getPrice(this.grid[this.selRow][this.selCol])) {
         return true;
      }

      return false;
   }

   /**
    * Units the hero can pay for, capped at stackLimit: 230 money at price 50 gives 4, cut down to
    * stackLimit if that is lower.
    */
   private int maxAffordable(SpriteState item) {
      int affordable = PlayScene.instance.hero.money / PlayScene.instance.itemManager.getPrice(item);
      return affordable >= PlayScene.instance.itemManager.stackLimit ? PlayScene.instance.itemManager.stackLimit : affordable;
   }

   /**
    * Quantity prompt keys: # or its paired code cancels, confirm buys, and up/right and down/left
    * step the amount with wraparound.
    */
   public void handleBuyKey(int key) {
      switch(key) {
      case -7:
      case 35:
         this.buying = false;
         break;
      case -6:
      case -5:
      case 53:
         // Each unit is checked against the bag separately, so if the bag fills midway only the
         // units already added are paid for. Each unit adds a copy built from the cell's type,
         // index, count, quality and attrs, then subtracts that copy's price.
         for(int i = 0; i < this.quantity; ++i) {
            if(!this.bulkBuy) {
               if(!PlayScene.instance.itemManager.isBagFullFor(this.grid[this.selRow][this.selCol])) {
                  new SpriteState();
                  SpriteState bought = PlayScene.instance.itemManager.createItem(this.grid[this.selRow][this.selCol].itemType, this.grid[this.selRow][this.selCol].itemIndex, this.grid[this.selRow][this.selCol].count, this.grid[this.selRow][this.selCol].quality, this.grid[this.selRow][this.selCol].attrs);
                  PlayScene.instance.itemManager.addItem(bought);
                  PlayScene.instance.hero.addMoney(-PlayScene.instance.itemManager.getPrice(bought));
                  Draw.toastTimer = Draw.toastDuration;
                  Draw.toastText = "交易成功";
               } else {
                  PlayScene.bagFullTimer = PlayScene.BAG_FULL_FRAMES;
               }
            }
         }

         this.buying = false;
         break;
      case -4:
      case -1:
      case 50:
      case 54:
         ++this.quantity;
         // Wraps past the maximum back to 1; with maxQuantity 4, 4 steps to 1.
         if(this.quantity > this.maxQuantity) {
            this.quantity = 1;
         }
         break;
      case -3:
      case -2:
      case 52:
      case 56:
         --this.quantity;
         // Stepping below 1 wraps to maxQuantity.
         if(this.quantity < 1) {
            this.quantity = this.maxQuantity;
         }
         break;
      default:
         break;
      }
   }

   public void keyReleased(int key) {
   }

   public void onTick(int value) {
   }

   /**
    * Unpauses the game, drops the UI and item images and clears the grid; loadResources must run
    * again before the next paint.
    */
   public void releaseResources() {
      GameCanvas.instance.pausedFlag = false;
      this.releaseImages();
      this.unloadItemImages();
      this.clearGrid();
   }
}
