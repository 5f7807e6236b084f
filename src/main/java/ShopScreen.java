/*
 * Runs a shop screen that shows a grid of stock items and lets the player move a cursor, view item
 * details and buy a chosen quantity with the hero's money. loadResources resets the cursor, loads
 * the frame and item images, fills a 2×4 stock table through the item manager, and pauses the
 * canvas through pausedFlag. paint draws the frame and grid, then the optional detail menu, then
 * either the quantity dialog or the toast. keyPressed sends each key to the star-key menu toggle,
 * then to handleConfirm while a purchase dialog is open or to navigate otherwise. Leaving through
 * navigate resets PlayScene's shopState and calls releaseResources.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 商店场景 - Shop/store screen.
 */
public class ShopScreen implements GameScreen {
    /**
     * Only state 0 is handled by paint and keyPressed; any other value draws nothing and ignores
     * keys.
     */
    private int state = 0;
    private final byte kind = 0;
    /**
     * Linear cursor index over the visible grid, row-major with colCount columns, kept between 0
     * and rowCount*colCount*pages-1 (0..15 with one page).
     */
    private byte selected = 0;
    private int pages = 1;
    private boolean menuOpen = false;
    /**
     * While true, keyPressed routes keys to handleConfirm instead of navigate, and paint draws the
     * quantity dialog instead of the toast.
     */
    public boolean buying = false;
    private boolean canBuy = false;
    /**
     * Kept within 1..maxQuantity by handleConfirm, which wraps at both ends.
     */
    public int quantity = 1;
    public int maxQuantity = 1;
    /**
     * Stock is 2 rows by 4 columns while the grid draws 4×4, so rows 2 and 3 show empty frames and
     * every slot lookup first checks row and col against these bounds.
     */
    private SpriteState[][] slots = new SpriteState[2][4];
    /**
     * row and col are recomputed from selected on each move and may point past the stock table
     * when the cursor is on an empty row.
     */
    int row = 0;
    int col = 0;
    /**
     * When true, canAfford requires the price times bulkFactor, and the purchase loop in
     * handleConfirm adds nothing.
     */
    public boolean bulkMode = false;

    int centerX;
    int centerY;
    int width = 176;
    int height = 208;
    int left;
    int top;
    int rowCount = 4;
    int colCount = 4;
    int gap = 6;
    int margin = 6;

    private int tick = 0;
    private int imageCount = 2;
    private Image[] images = new Image[imageCount];
    private Image itemImage = null;

    final int maxSlots = 30;
    SpriteState[] items = new SpriteState[maxSlots];
    public int bulkFactor = 2;

    /**
     * Centres the fixed 176×208 panel on the screen; for example, half sizes of 120 and 160 give
     * left 32 and top 56.
     */
    public ShopScreen()
    {
        centerX = GameCanvas.halfScreenWidth;
        centerY = GameCanvas.halfScreenHeight;
        left = centerX - (width >> 1);
        top = centerY - (height >> 1);
    }

    public void prepare() {}

    /**
     * Fills every slot with an item of type 9, count 1, quality 0; the index is j + i*5, so row 0
     * gets indices 0..3 and row 1 gets 5..8. When verifyString0 returns true, the slots keep their
     * earlier contents.
     */
    void initSlots() {
        if (GameCanvas2.verifyString0()) {
            return;
        }
        int area = 0;
        int reserved = 0;
        int count = 1;
        int quality = 0;
        int[] mods = new int[PlayScene.instance.itemManager.attrCount];
        for (int j = 0; j < PlayScene.instance.itemManager.attrCount; j++) {
            mods[j] = -1;
        }
        int itemType = 9;
        for (int i = 0; i < slots.length; i++) {
            for (int j = 0; j < 4; j++) {
                int idx = j + i * 5;
                // Each slot gets its own freshly rolled attributes, replacing the -1 defaults set
                // above.
                mods = PlayScene.instance.itemManager.rollAttributes(quality);
                slots[i][j] = null;
                slots[i][j] = PlayScene.instance.itemManager.createItem(itemType, idx, count, quality, mods);
            }
        }
    }

    void clearSlots() {
        for (int i = 0; i < slots.length; i++) {
            for (int j = 0; j < 4; j++) {
                if (slots[i][j] != null) {
                    slots[i][j] = null;
                }
            }
        }
    }

    public void paint() {
        switch (state) {
            case 0:
                drawFrame();
                drawMenu();
                if (buying) {
                    drawBuyDialog(quantity);
                } else {
                    Draw.drawToast();
                }
                break;
        }
    }

    /**
     * Translates the origin to the panel corner so every coordinate below is panel-relative; the
     * matching translate at the end must stay, or all later drawing in the frame is shifted.
     */
    private void drawFrame() {
        GameCanvas.graphics.translate(left, top);
        GameUtil.setColor(2962750);
        GameUtil.fillRect(0, 0, width, height);
        Draw.drawBorder(13816530, 0, 0, 0, width, height);
        String title = "\u836f\u6750\u94fa";
        int titleW = GameCanvas.font.stringWidth(title);
        int th = GameCanvas.fontHeight;
        int titleBoxX = 3;
        int titleBoxY = 3;
        int titleBoxW = titleW + 6;
        int titleBoxH = th + 6;
        int titleTx = titleBoxX + 3;
        int titleTy = titleBoxY + 3;
        GameUtil.setColor(5662069);
        GameUtil.fillRect(titleBoxX, titleBoxY, titleBoxW, titleBoxH);
        Draw.drawBorder(11325358, 75779, titleBoxX, titleBoxY, titleBoxW, titleBoxH);
        GameUtil.setColor(16777215);
        GameCanvas.graphics.drawString(title, titleTx, titleTy, 0);

        Image coin = images[1];
        GameUtil.drawImage(coin, titleBoxX + titleBoxW, titleBoxY, 0);
        GameUtil.setColor(16443253);
        String goldStr = ":" + PlayScene.instance.hero.money + "\u91d1\u5e01";
        GameCanvas.graphics.drawString(goldStr, titleBoxX + titleBoxW + coin.getWidth(), titleBoxY, 0);

        int cell = 32;
        int panelX = titleBoxX;
        // The panel starts just under the title and leaves room below it for two text rows plus
        // margins; with fontHeight 16, panelH = 208 - 12 - 32 = 164.
        int panelY = titleTy + th;
        int panelW = width - 6;
        int panelH = height - 6 - 6 - 2 * GameCanvas.fontHeight;

        int barX = panelX;
        // Both buttons start 3 px above the panel's bottom edge, and the hint text sits right at
        // that edge.
        int barY = panelY + panelH - 3;
        int barW = GameCanvas.font.stringWidth("\u8d2d\u4e70") + 6;
        int barH = GameCanvas.fontHeight + 6;
        GameUtil.setColor(5662069);
        GameUtil.fillRect(barX, barY, barW, barH);
        Draw.drawBorder(11325358, 75779, barX, barY, barW, barH);
        GameUtil.setColor(16777215);
        GameCanvas.graphics.drawString("\u8d2d\u4e70", barX + 3, barY + 3, 0);

        title = "\u53d6\u6d88";
        titleW = GameCanvas.font.stringWidth(title) + 6;
        th = GameCanvas.fontHeight + 6;
        barX = width - 3 - titleW;
        barY = panelY + panelH - 3;
        GameUtil.setColor(5662069);
        GameUtil.fillRect(barX, barY, titleW, th);
        Draw.drawBorder(11325358, 75779, barX, barY, titleW, th);
        GameUtil.setColor(16777215);
        GameCanvas.graphics.drawString(title, barX + 3, barY + 3, 0);

        title = "*\u952e:\u4fe1\u606f";
        barX = width / 2;
        barY = panelY + panelH;
        GameUtil.setColor(16777215);
        GameCanvas.graphics.drawString(title, barX, barY, Graphics.HCENTER | Graphics.TOP);

        GameUtil.setColor(5662069);
        // The panel is filled after the buttons and hint are drawn, so it is painted over them
        // where they overlap.
        GameUtil.fillRect(panelX, panelY, panelW, panelH);
        Draw.drawBorder(11325358, 75779, panelX, panelY, panelW, panelH);

        // grid origin inside the panel, cells evenly spaced
        titleBoxX += (panelW - 10 - colCount * cell) / (colCount + 1);
        // The 10 px subtracted from the width leaves space for the scroll bar; with panelW 170 and
        // panelH 164, the gaps are (170-10-128)/5 = 6 and (164-128)/5 = 7, giving stepX 38 and
        // stepY 39.
        titleBoxY = panelY + (panelH - rowCount * cell) / (rowCount + 1);
        int stepX = cell + (panelW - 10 - colCount * cell) / (colCount + 1);
        int stepY = cell + (panelH - rowCount * cell) / (rowCount + 1);
        // With 16 cells per page and pages at 1, page stays 0 for every reachable selected value.
        int page = selected / (rowCount * colCount);

        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++) {
                // Only grid rows that map to one of the 2 stock rows can show an item; all other
                // cells get the empty-cell image.
                if (i + rowCount * page < 2) {
                    if (slots[i][j] != null) {
                        // The source x is itemIndex*cell, so each item is a 32 px column of the
                        // item sheet; index 5, for example, is cut from x = 160.
                        GameUtil.drawImageAnchored(itemImage,
                                titleBoxX + j * stepX, titleBoxY + i * stepY, cell, cell,
                                slots[i][j].itemIndex * cell, 0, 0);
                    } else {
                        GameUtil.drawImage(images[0], titleBoxX + j * stepX, titleBoxY + i * stepY, 0);
                    }
                } else {
                    GameUtil.drawImage(images[0], titleBoxX + j * stepX, titleBoxY + i * stepY, 0);
                }
            }
        }

        if (selected != -1) {
            // The highlight is 38 px (cell + 6) and offset by 4; selected 6 falls on column 2, row
            // 1.
            Draw.drawBorder(65524, 65524,
                    titleBoxX + selected % colCount * stepX - 4,
                    titleBoxY + selected / colCount % rowCount * stepY - 4, 38, 38);
        }

        // Draws a 10 px-wide scroll indicator along the panel's right edge, using the current page
        // out of pages.
        GameCanvas.drawRoundedProgressBar(GameCanvas.graphics, panelX + panelW - 13, panelY + 3, 10, panelH - 6, page, pages);
        GameCanvas.graphics.translate(-left, -top);
    }

    /**
     * Lists the detail labels that fillDetail last filled, using the per-label colours; label 3 is
     * wrapped to the menu width. On a cell outside the stock table, it shows a single fallback
     * line instead.
     */
    private void drawMenu() {
        if (!menuOpen) return;
        // Width fits eight Chinese characters plus 5 px of padding on each side.
        int menuW = 8 * GameCanvas.chineseCharWidth + 10;
        int menuH = GameCanvas.fontHeight * ItemManager.detailLabels.length + 10;
        int menuX = centerX - menuW / 2;
        int menuY = centerY - menuH / 2;
        GameUtil.tileImage(PlayScene.instance.hudImages[0], menuX, menuY, menuW, menuH);
        Draw.drawBorder(4820878, 464661, menuX, menuY, menuW, menuH);
        if (row < slots.length && col < slots[0].length) {
            for (int i = 0; i < ItemManager.detailLabels.length; i++) {
                GameUtil.setColor(PlayScene.instance.itemManager.labelColors[i]);
                if (i == 3) {
                    GameCanvas.drawWrappedText(PlayScene.instance.itemManager.labelColors[i],
                            ItemManager.detailLabels[i],
                            menuX + 5, menuY + 5 + i * GameCanvas.fontHeight,
                            menuX + menuW - 5, 0);
                } else {
                    GameCanvas.graphics.drawString(ItemManager.detailLabels[i],
                            menuX + 5, menuY + 5 + i * GameCanvas.fontHeight, 0);
                }
            }
        } else {
            GameUtil.setColor(16777215);
            GameCanvas.graphics.drawString("\u65e0\u4fe1\u606f", menuX + 5, menuY + 5, 0);
        }
    }

    /**
     * Sizes the box from the first line only, then draws the quantity centred on the second line
     * with arrows on both sides.
     */
    private void drawBuyDialog(int quantity) {
        String[] lines = new String[]{"\u8d2d\u4e70\u6570\u91cf", "" + quantity};
        int textW = GameCanvas.font.stringWidth(lines[0]);
        int boxW = textW + 10;
        int boxH = GameCanvas.fontHeight * lines.length + 10;
        int boxX = centerX - boxW / 2;
        int boxY = centerY - boxH / 2;
        GameUtil.tileImage(PlayScene.instance.hudImages[0], boxX, boxY, boxW, boxH);
        Draw.drawBorder(4820878, 464661, boxX, boxY, boxW, boxH);
        GameUtil.setColor(16777215);
        for (int i = 0; i < lines.length; i++) {
            GameCanvas.graphics.drawString(lines[i], centerX, centerY - GameCanvas.fontHeight + i * GameCanvas.fontHeight, Graphics.HCENTER | Graphics.TOP);
        }
        // tick cycles 0, 1, 2 on each paint, so the arrows pulse up to 2 px outward.
        tick = (tick + 1) % 3;
        int arrowLeft = centerX - GameCanvas.font.stringWidth(lines[1]) / 2 - tick - 5;
        int arrowRight = centerX + GameCanvas.font.stringWidth(lines[1]) / 2 + tick + 5;
        // This simplifies to centerY, the top of the quantity line.
        int arrowY = centerY - GameCanvas.fontHeight + GameCanvas.fontHeight;
        GameUtil.setColor(65535);
        GameCanvas.graphics.drawString("<", arrowLeft, arrowY, Graphics.TOP | Graphics.RIGHT);
        GameCanvas.graphics.drawString(">", arrowRight, arrowY, 0);
    }

    /**
     * Resets the cursor and menu flags but leaves buying, quantity and bulkMode as they were; it
     * must run after the item manager exists, because it fills the detail for slot 0,0.
     */
    public void loadResources() {
        GameCanvas.instance.pausedFlag = true;
        state = 0;
        selected = 0;
        menuOpen = false;
        canBuy = false;
        row = 0;
        col = 0;
        loadImages();
        loadItemImage();
        initSlots();
        PlayScene.instance.itemManager.fillDetail(slots[0][0]);
    }

    private void loadImages() {
        images[0] = GameUtil.loadImage("popuMenu_1");
        images[1] = GameUtil.loadImage("popuMenu_17");
    }

    private void releaseImages() {
        for (int i = 0; i < imageCount; i++) {
            if (images[i] != null) {
                images[i] = null;
            }
        }
        GameUtil.collectGarbage();
    }

    /**
     * Loads the item sheet only once; an image already loaded is reused.
     */
    private void loadItemImage() {
        if (GameCanvas2.verifyString0()) {
            return;
        }
        if (itemImage == null) {
            itemImage = GameUtil.loadImage("ItemImg_9");
        }
    }

    private void releaseItemImage() {
        if (itemImage != null) {
            itemImage = null;
        }
        System.gc();
    }

    /**
     * Ignores keys while keyHeld is set, and sets it after any nonzero key, so each press is
     * handled once until keyHeld is cleared outside this method.
     */
    public void keyPressed(int keyCode) {
        if (GameCanvas.keyHeld) return;
        switch (state) {
            case 0:
                // The star toggle runs before the buying check, so the detail menu can be toggled
                // even while the dialog is open.
                handleMenuKey(keyCode);
                if (buying) {
                    handleConfirm(keyCode);
                } else {
                    navigate(keyCode);
                }
                break;
        }
        if (keyCode != 0 && !GameCanvas.keyHeld) {
            GameCanvas.keyHeld = true;
        }
    }

    private void handleMenuKey(int keyCode) {
        if (GameCanvas2.verifyString0()) {
            return;
        }
        switch (keyCode) {
            case Canvas.KEY_STAR:
                menuOpen = !menuOpen;
                break;
        }
    }

    /**
     * Moves the cursor, opens the purchase dialog, or leaves the shop. Each move refreshes the
     * item manager's detail only when the new cell lies inside the stock table; on empty cells the
     * last detail stays in place.
     */
    public void navigate(int keyCode) {
        if (buying) return;

        switch (keyCode) {
            // Pound or soft key -7 closes the shop and releases its images and slots.
            case Canvas.KEY_POUND:
            case -7:
                PlayScene.instance.shopState = 0;
                bulkMode = false;
                releaseResources();
                break;
            case Canvas.KEY_NUM8:
            case -2:
                // Moving down is allowed only while selected + colCount stays inside the grid; 11
                // moves to 15, but 12 stays put.
                if (selected < rowCount * colCount * pages - colCount) {
                    selected += colCount;
                    row = selected / colCount;
                    col = selected % colCount;
                    if (row < slots.length && col < slots[0].length) {
                        PlayScene.instance.itemManager.fillDetail(slots[row][col]);
                    }
                }
                break;
            case Canvas.KEY_NUM2:
            case -1:
                // Moving up needs selected to be at least colCount, that is, not in the top row.
                if (colCount - 1 < selected) {
                    selected -= colCount;
                    row = selected / colCount;
                    col = selected % colCount;
                    if (row < slots.length && col < slots[0].length) {
                        PlayScene.instance.itemManager.fillDetail(slots[row][col]);
                    }
                }
                break;
            case Canvas.KEY_NUM4:
            case -3:
                // Left and right step linearly and wrap between rows; 4 moving left becomes 3,
                // which is row 0, column 3.
                if (0 < selected) {
                    selected--;
                    row = selected / colCount;
                    col = selected % colCount;
                    if (row < slots.length && col < slots[0].length) {
                        PlayScene.instance.itemManager.fillDetail(slots[row][col]);
                    }
                }
                break;
            case Canvas.KEY_NUM6:
            case -4:
                if (selected < rowCount * colCount * pages - 1) {
                    selected++;
                    row = selected / colCount;
                    col = selected % colCount;
                    if (row < slots.length && col < slots[0].length) {
                        PlayScene.instance.itemManager.fillDetail(slots[row][col]);
                    }
                }
                break;
            case Canvas.KEY_NUM5:
            case -5:
            case -6:
                // empty grid cells beyond the stocked rows have nothing to buy
                if (row >= slots.length || col >= slots[0].length) {
                    break;
                }
                // Affordability is checked for the highlighted slot; if it passes, the dialog
                // opens at quantity 1 with its limit from maxAffordable.
                canBuy = canAfford();
                if (canBuy) {
                    quantity = 1;
                    buying = true;
                    maxQuantity = maxAffordable(slots[row][col]);
                } else {
                    // The toast timer set here makes paint show the toast text for toastDuration.
                    Draw.toastTimer = Draw.toastDuration;
                    Draw.toastText = "\u4f59\u989d\u4e0d\u8db3";
                    buying = false;
                }
                break;
        }
    }

    /**
     * Compares the hero's money with the slot price, multiplied by bulkFactor in bulk mode.
     */
    public boolean canAfford() {
        if (bulkMode) {
            return PlayScene.instance.hero.money >=
                    PlayScene.instance.itemManager.getPrice(slots[row][col]) * bulkFactor;
        }
        return PlayScene.instance.hero.money >= PlayScene.instance.itemManager.getPrice(slots[row][col]);
    }

    private int maxAffordable(SpriteState template) {
        // Integer division rounds down, then the result is capped at stackLimit; money 250 at
        // price 60 gives 4.
        int maxCount = PlayScene.instance.hero.money / PlayScene.instance.itemManager.getPrice(template);
        if (maxCount >= PlayScene.instance.itemManager.stackLimit) {
            maxCount = PlayScene.instance.itemManager.stackLimit;
        }
        return maxCount;
    }

    /**
     * Up and right raise the quantity and down and left lower it, wrapping: with maxQuantity 4, 4
     * goes to 1 and 1 goes to 4. Confirm buys the units, and cancel just closes the dialog.
     */
    public void handleConfirm(int keyCode) {
        switch (keyCode) {
            case Canvas.KEY_POUND:
            case -7:
                buying = false;
                break;
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM6:
            case -4:
            case -1:
                quantity++;
                if (quantity > maxQuantity) {
                    quantity = 1;
                }
                break;
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM8:
            case -2:
            case -3:
                quantity--;
                if (quantity < 1) {
                    quantity = maxQuantity;
                }
                break;
            case Canvas.KEY_NUM5:
            case -5:
            case -6:
                // Each unit is a new item built from the slot's fields, so the stock slot itself
                // is never handed over. The bag check and the price deduction happen per unit, so
                // units bought before the bag fills are kept and the later ones only start the
                // bag-full timer.
                for (int i = 0; i < quantity; i++) {
                    if (!bulkMode) {
                        if (!PlayScene.instance.itemManager.isBagFullFor(slots[row][col])) {
                            SpriteState bought = new SpriteState();
                            bought = PlayScene.instance.itemManager.createItem(
                                    slots[row][col].itemType, slots[row][col].itemIndex,
                                    slots[row][col].count, slots[row][col].quality,
                                    slots[row][col].attrs);
                            PlayScene.instance.itemManager.addItem(bought);
                            PlayScene.instance.hero.addMoney(-PlayScene.instance.itemManager.getPrice(bought));
                            bought = null;
                            Draw.toastTimer = Draw.toastDuration;
                            Draw.toastText = "\u4ea4\u6613\u6210\u529f";
                        } else {
                            PlayScene.bagFullTimer = PlayScene.BAG_FULL_FRAMES;
                        }
                    }
                }
                // The dialog closes after a confirm, however many units were added.
                buying = false;
                break;
        }
    }

    public void keyReleased(int keyCode) {}

    public void onTick(int deltaMs) {}

    public void update() {}

    /**
     * Undoes loadResources: it clears pausedFlag, drops both image sets and nulls the stock slots.
     */
    public void releaseResources() {
        GameCanvas.instance.pausedFlag = false;
        releaseImages();
        releaseItemImage();
        clearSlots();
    }
}
