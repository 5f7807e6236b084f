/*
 * Runs a crafting screen in a J2ME game. The player picks one of nine recipe slots and a level
 * from 0 to 6, and loadRecipe builds a target item of random quality plus two material items
 * derived from it. Each paint draws the panel, the slots and the quality rates, and advances a
 * 20-frame progress countdown. Key input goes through money, bag-space and material checks to a
 * yes/no dialog that starts the countdown. When the countdown ends, materials and money are taken
 * and the item is added. The next key dismisses the result and rolls a new recipe, and
 * loadResources must run before the first paint so the ingredients array is filled.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SynthesisScreen implements GameScreen {
    /**
     * Only state 0 is handled by paint and keyPressed; any other value draws nothing and ignores
     * keys.
     */
    private byte state = 0;
    private final byte mode = 0;
    private int levelIndex = 0;
    /**
     * Levels run from 0 to levelCount - 1 and wrap in handleKey.
     */
    private int levelCount = 7;
    /**
     * Indexes the nine names in drawItemName and picks the image "ItemImg_" + recipeIndex, so it
     * must stay below recipeCount.
     */
    private int recipeIndex = 0;
    private int recipeCount = 9; // 合成配方数量
    /**
     * Set when the countdown finishes. While true, the result panel is drawn and keys only dismiss
     * it.
     */
    private boolean synthesized = false;
    public boolean confirming = false;
    private boolean affordable = false;
    /**
     * true means the dialog shows the yes option; it is reset to true whenever the dialog closes.
     */
    private boolean confirmChoice = true;
    /**
     * Slot 0 is the item to be crafted; slots 1 and 2 are the materials derived from it by
     * craftItem.
     */
    private SpriteState[] ingredients = new SpriteState[3];

    int centerX;
    int centerY;
    int panelWidth;
    int panelHeight;
    int originX;
    int originY;
    /**
     * Counts down once per paint while above zero; keys are ignored until it reaches zero.
     */
    private int progressTicks = 0;
    private int progressTotal = 20;
    /**
     * Cycles 0, 1, 2 once per paint in drawItemName, and the arrows in the slots and the dialog
     * reuse it so they all pulse together.
     */
    private int blinkOffset = 0; // 按键动画偏移

    private Image itemImage = null;
    private Image materialImage = null;

    public SynthesisScreen() {
        this.centerX = GameCanvas.halfScreenWidth;
        this.centerY = GameCanvas.halfScreenHeight ;
        this.panelWidth = 176;
        this.panelHeight = 208;
        // Centres the 176x208 panel; for example a half width of 120 gives originX = 120 - 88 =
        // 32.
        this.originX = centerX - (panelWidth >> 1);
        this.originY = centerY - (panelHeight >> 1);
    }

    public void update() {

    }

    // 初始化合成配方数据
    void loadRecipe(int type, int level) {
        int rank = 0;
        int eval = 0;
        int count = 1;
        int quality = 0;
        // Every entry starts at -1, but the item is built from rollAttributes below.
        int[] attrs = new int[PlayScene.instance.itemManager.attrCount];
        for (int i = 0; i < PlayScene.instance.itemManager.attrCount; i++) {
            attrs[i] = -1;
        }
        int itemType = type;
        int itemIndex = level;
        int itemCount = count;
        // Under 70 gives quality 2, 70 to 94 gives 3 and 95 to 99 gives 4, matching the 70%, 25%
        // and 5% shown by drawSuccessRate; any other value leaves quality at 0.
        int roll = GameUtil.randomUpTo(100);
        if (roll < 70) {
            quality = 2;
        } else if (roll < 95) {
            quality = 3;
        } else if (roll < 100) {
            quality = 4;
        }
        int[] rolled = PlayScene.instance.itemManager.rollAttributes(quality);
        this.ingredients[0] = null;
        this.ingredients[0] = PlayScene.instance.itemManager.createItem(itemType, itemIndex, itemCount, quality, rolled);
        PlayScene.instance.itemManager.fillDetail(this.ingredients[0]);
        // Both materials are derived from the freshly built target, so they must be rebuilt after
        // it every time.
        this.ingredients[1] = PlayScene.instance.itemManager.craftItem(this.ingredients[0],1);
        this.ingredients[2] = PlayScene.instance.itemManager.craftItem(this.ingredients[0],2);
    }

    void clearIngredients() {
        for (int i = 0; i < this.ingredients.length; i++) {
            if (this.ingredients[i] != null) {
                ingredients[i] = null;
            }
        }
    }

    public void paint() {
        switch (this.state) {
            case 0: // 合成界面
                drawPanel();
                drawInfoPanel(this.ingredients, 0);
                if (confirming)
                    drawConfirm(confirmChoice);
                // 绘制提示弹窗
                Draw.drawToast();
                break;

            default:
                break;
        }
    }

    // 绘制合成界面面板
    private void drawPanel() {
        // Everything up to the closing translate is drawn in panel-local coordinates, so
        // panelWidth / 2 in drawProgress is the panel centre.
        GameCanvas.graphics.translate(originX, originY);

        GameUtil.setColor(0x2D353E);
        GameUtil.fillRect(0, 0, this.panelWidth, this.panelHeight);
        Draw.drawBorder(0xD2D2D2, 0x0, 0, 0, this.panelWidth, this.panelHeight);

        String text = "";
        // The title button fits six CJK characters plus 3 pixels of padding on each side; textX is
        // its centre, used with an HCENTER anchor.
        int textWidth = 6 * GameCanvas.chineseCharWidth;
        int textHeight = GameCanvas.fontHeight;
        int buttonX = 3;
        int buttonY = 3;
        int buttonWidth = textWidth + 6;
        int buttonHeight = textHeight + 6;
        int textX = buttonX + buttonWidth / 2;
        int textY = buttonY + 3;
        
    
        GameUtil.setColor(0x566575);
        GameUtil.fillRect(buttonX, buttonY, buttonWidth, buttonHeight);
        Draw.drawBorder(0xACCFAE, 0x012803, buttonX, buttonY, buttonWidth, buttonHeight);

        drawItemName(this.recipeIndex, textX, textY);

        GameUtil.setColor(0xFAE775);
        // The price of the target item is also what canSynthesize checks and what is subtracted
        // when crafting completes.
        GameCanvas.graphics.drawString((PlayScene.instance.itemManager.getPrice(ingredients[0])) + "金",
                this.panelWidth - 3,buttonY + 3, Graphics.TOP | Graphics.RIGHT);

        int slotWidth = 32;
        int slotHeight = 32;
        int contentX = buttonX;
        int contentY = textY + textHeight;
        int contentWidth = this.panelWidth - 6;
        // Leaves room for the title row and the button row; with a font height of 12 this gives
        // 208 - 12 - 24 = 172.
        int contentHeight = this.panelHeight - 6 - 6 - 2 * GameCanvas.fontHeight;

            text = "合成";
            buttonX = contentX;
            // Both buttons sit on the last 3 pixels of the content area, and their left and right
            // edges are 3 pixels in from the panel.
            buttonY = contentY + contentHeight - 3;

        
            buttonWidth = GameCanvas.font.stringWidth(text) + 6;
            buttonHeight = GameCanvas.fontHeight + 6;
        
            GameUtil.setColor(0x566575);
            GameUtil.fillRect(buttonX, buttonY, buttonWidth, buttonHeight);
            Draw.drawBorder(0xACCFAE, 0x012803, buttonX, buttonY, buttonWidth, buttonHeight);
            GameUtil.setColor(0xFFFFFF);
            GameCanvas.graphics.drawString(text, buttonX + 3, buttonY + 3, 0);


            text = "取消";
            buttonWidth = GameCanvas.font.stringWidth(text) + 6;
            buttonHeight = GameCanvas.fontHeight + 6;

            buttonX = this.panelWidth - 3 - buttonWidth;
            buttonY = contentY + contentHeight - 3;
        
            GameUtil.setColor(0x566575);
            GameUtil.fillRect(buttonX, buttonY, buttonWidth, buttonHeight);
            Draw.drawBorder(0xACCFAE, 0x012803, buttonX, buttonY, buttonWidth, buttonHeight);
        
            GameUtil.setColor(0xFFFFFF);
            GameCanvas.graphics.drawString(text, buttonX + 3, buttonY + 3, 0);
        

        GameUtil.setColor(0x566575);
        GameUtil.fillRect(contentX, contentY, contentWidth, contentHeight);
        Draw.drawBorder(0xACCFAE, 0x012803, contentX, contentY, contentWidth, contentHeight);


        int materialX = contentX;
        int materialY = contentY;
        int materialWidth = contentWidth;
        // Two text rows for the name above and the count below, plus a 32-pixel slot and 6 of
        // padding; with a font height of 12 this is 62.
        int materialHeight = 2 * textHeight + slotHeight + 6 + 0;
        drawIngredientSlots(materialX, materialY, materialWidth, materialHeight);
        // The -3 and +3 cancel, so the title is drawn at the bottom edge of the content area; the
        // width and height arguments are not used by drawTitle.
        drawTitle(contentX + 53, contentY + contentHeight - 3 + 3, contentWidth - 10, 2 * textHeight + 10);

        // Runs after the slots so the progress effect and label are painted over them, and it also
        // completes the craft on the last frame.
        drawProgress(materialX, materialY, materialWidth, materialHeight);

        // Two rows for the caption and the rate boxes, plus 13 pixels of padding; the box is
        // anchored to the bottom of the content area.
        int recipeHeight = 2 * textHeight + 6 + 4 + 3;
        drawSuccessRate(contentX, contentY + contentHeight - recipeHeight, contentWidth, recipeHeight);


        GameCanvas.graphics.translate(-originX, -originY);
    }

    /**
     * index must be 0 to 8. The call also advances blinkOffset, so it must run once per paint
     * before the other arrow drawings.
     */
    private void drawItemName(int index, int textX, int textY) {
        String[] itemNames = {
                "合成剑",
                "合成头盔",
                "合成衣甲",
                "合成腰带",
                "合成裤腿",
                "合成鞋",
                "合成手套",
                "合成项链",
                "合成戒指"
        };
        String text = itemNames[index];
        GameUtil.setColor(0xFFFFFF);
        GameCanvas.graphics.drawString( text, textX, textY, Graphics.HCENTER | Graphics.TOP);

        this.blinkOffset++;
        this.blinkOffset %= 3;
        int arrowXoffset = 0;
        // Arrows sit just outside the centred name and move outward by 0, 1 or 2 pixels as
        // blinkOffset cycles.
        int leftArrowX = textX - GameCanvas.font.stringWidth(text) / 2 - blinkOffset - arrowXoffset;
        int rightArrowX = textX + GameCanvas.font.stringWidth(text) / 2 + blinkOffset + arrowXoffset;
        int arrowY = textY;
        GameUtil.setColor(0x00FFFF);
        GameCanvas.graphics.drawString("<", leftArrowX, arrowY, Graphics.TOP | Graphics.RIGHT);
        GameCanvas.graphics.drawString(">", rightArrowX, arrowY, 0);
    }

    private void drawIngredientSlots(int areaX, int areaY, int areaWidth, int areaHeight) {
            Draw.drawBorder(0xACCFAE, 0x012803, areaX, areaY, areaWidth, areaHeight);

        int slotWidth = 32;
        int slotHeight = 32;
        // Splits the leftover width into four equal gaps around three 32-pixel slots; with an area
        // width of 170 the gap is 74 / 4 = 18, giving slots at x + 18, x + 68 and x + 118.
        int slotGap = (areaWidth - 3 * slotWidth) / 4;
        int slotSpace = areaHeight / 2;
        int baseX = areaX + slotGap;
        // Centres the slot vertically in the area: half the area height minus half the slot
        // height.
        int baseY = areaY + slotSpace - slotHeight / 2;
        GameUtil.drawImageAnchored(itemImage, baseX, baseY, slotWidth, slotHeight, 0, 0,0);
            Draw.drawBorder(0xFFF4, 0xFFF4, baseX - 2, baseY - 2, slotWidth + 3, slotHeight + 3);

        int countOffset = 0;
        // The up and down arrows around the first slot match the level changes made by the 2 and 8
        // keys.
        int upX = baseX + (slotWidth) / 2 - GameCanvas.chineseCharWidth / 2;
        int upY = baseY - blinkOffset - countOffset;
        int downY = baseY + slotHeight + blinkOffset + countOffset;
        GameUtil.setColor(0x00FFFF);
        GameCanvas.graphics.drawString("^", upX, upY, Graphics.LEFT | Graphics.BOTTOM);
        GameCanvas.graphics.drawString("v", upX, downY, 0);

        String text = null;
        
        int baseX1 = baseX + slotWidth + slotGap;
        int baseY1 = baseY;
        GameUtil.drawImageAnchored(materialImage, baseX1, baseY1, slotWidth, slotHeight, 0, 0,0);
            // The material name is drawn with a BOTTOM anchor at the slot top, so it sits above
            // the image, and the count sits below it.
            text = PlayScene.instance.itemManager.getName(ingredients[1]);

        int upX1 = baseX1 +  (slotWidth) / 2 -  (GameCanvas.font.stringWidth(text) / 2);
        int upY1 = baseY1 - countOffset;
        int downY1 = baseY1 + slotHeight + countOffset;
        GameUtil.setColor(0x00FFFF);
        GameCanvas.graphics.drawString(text, upX1, upY1, Graphics.LEFT | Graphics.BOTTOM);
        text = ingredients[1].count + ("个");
        
        GameCanvas.graphics.drawString(text, baseX1 + (slotWidth) / 2 - GameCanvas.font.stringWidth(text) / 2, downY1, 0);

        int baseX2 = baseX1 + slotWidth + slotGap;
        int baseY2 = baseY;
        GameUtil.drawImageAnchored(materialImage, baseX2, baseY2, slotWidth, slotHeight, 0, 0,0);
        text = PlayScene.instance.itemManager.getName(ingredients[2]);
        int upX2 = baseX2 + (slotWidth) / 2 - GameCanvas.font.stringWidth(text) / 2;
        int upY2 = baseY2 - countOffset;
        int downY2 = baseY2 + slotHeight  + countOffset;

        GameUtil.setColor(0x00FFFF);
        GameCanvas.graphics.drawString(text, upX2, upY2, Graphics.LEFT | Graphics.BOTTOM);

        text =  ingredients[2].count + ("个");
        GameCanvas.graphics.drawString(text, baseX2 + (slotWidth) / 2 - GameCanvas.font.stringWidth(text) / 2, downY2, 0);
    }

    private void drawTitle(int buttonX, int buttonY, int buttonWidth, int buttonHeight) {
        String text = null;
        text = "[" + PlayScene.instance.itemManager.getDisplayName(ingredients[0]) + "]";

        GameUtil.setColor(0xFFFFFF);
        GameCanvas.graphics.drawString(text, buttonX, buttonY, 0);
    }

    private void drawProgress(int areaX, int areaY, int areaWidth, int areaHeight) {
        if (progressTicks > 0) {
            int slotWidth = 32;
        int slotHeight = 32;
        int slotGap = (areaWidth - 3 * slotWidth) / 4;
        int slotSpace = areaHeight / 2;
        int baseX = areaX + slotGap;
        int baseY = areaY + slotSpace - slotHeight / 2;
            int totalFrames = 0;
            // Falls by 10 per frame, from 250 on the first frame (20 ticks) to 60 on the last.
            int size = 50 + progressTicks * 10;
            GameCanvas.drawGradient(baseX, baseY, slotWidth, slotHeight, 0, 0, size / 2, size, size, 5, 1);
            String text = "合成中...";

            int strWidth = GameCanvas.font.stringWidth(text);
            int strHeight = GameCanvas.fontHeight;
            // Centred in panel-local coordinates because drawPanel's translate is still active.
            int strX = panelWidth / 2 - strWidth / 2;
            int strY = panelHeight / 2 - strHeight / 2;

            int frameX = strX - 10;
            int frameY = strY - 5;
            int frameW = strWidth + 20;
            int frameH = strHeight + 10;

            GameUtil.tileImage(PlayScene.instance.hudImages[0], frameX, frameY, frameW, frameH);

            Draw.drawBorder(0x498F8E, 0x071715, frameX, frameY, frameW, frameH);

            GameCanvas.graphics.setColor(0xFFFFFF);

            GameCanvas.graphics.drawString(text, strX, strY, 0);

            // The countdown is tied to paint calls, so its duration depends on the repaint rate,
            // not on onTick.
            progressTicks--;

            // The completion work runs exactly once, on the frame where the counter moves from 1
            // to 0.
            if (progressTicks == 0) {
                this.synthesized = true;
                PlayScene.instance.itemManager.removeQuantity(ingredients[1]);
                PlayScene.instance.itemManager.removeQuantity(ingredients[2]);
                PlayScene.instance.hero.addMoney(-PlayScene.instance.itemManager.getPrice(ingredients[0]));
                // The crafted object is handed over as is; dismissResult later replaces slot 0
                // with a new object instead of changing this one.
                PlayScene.instance.itemManager.addItem(ingredients[0]);

                Draw.toastTimer = Draw.toastDuration;
                Draw.toastText = ("合成成功！");
            }
        }
    }

    
    /**
     * Drawn in screen coordinates, after drawPanel has undone its translate, and only while a
     * finished craft is being shown; num picks the ingredient slot, and paint always passes 0.
     */
    private void drawInfoPanel(SpriteState[] info, int num) {
        if (!this.synthesized)
            return;

        int detailWidth = GameCanvas.chineseCharWidth * 8 + 10;
        // One text row per detail label, plus 5 pixels of padding top and bottom.
        int detailHeight=GameCanvas.fontHeight * (ItemManager.detailLabels.length) + 10;
        int frameX = centerX - detailWidth / 2;
        int frameY = centerY - detailHeight / 2;

        GameUtil.tileImage(PlayScene.instance.hudImages[0], frameX, frameY, detailWidth, detailHeight);

        Draw.drawBorder(0x498F8E, 0x071715, frameX, frameY, detailWidth, detailHeight);

        if (info[num] != null) {
            for (int i = 0; i < ItemManager.detailLabels.length; i++) {
                GameUtil.setColor(PlayScene.instance.itemManager.labelColors[i]);
                // Label 3 is wrapped up to the right inner edge of the frame, while the others are
                // drawn on one line.
                if (i == 3) {
                    GameCanvas.drawWrappedText(PlayScene.instance.itemManager.labelColors[i], ItemManager.detailLabels[i], frameX + 5,
                            frameY + 5 + i * GameCanvas.fontHeight, frameX + detailWidth - 5, 0);
                } else {
                    GameCanvas.graphics.drawString(ItemManager.detailLabels[i], frameX + 5, frameY + 5 + i * GameCanvas.fontHeight,
                            0);
                }
            }
            return;
        } else {
            GameUtil.setColor(0xFFFFFF);
            GameCanvas.graphics.drawString("无信息", frameX + 5, frameY + 5, 0);
            return;
        }

    }

    private void drawSuccessRate(int buttonX, int buttonY, int buttonWidth, int buttonHeight) {
        Draw.drawBorder(0xACCFAE, 0x012803, buttonX, buttonY, buttonWidth, buttonHeight);
        String text = null;
        text = "合成率：";
        GameUtil.setColor(0xFFFFFF);
        GameCanvas.graphics.drawString(text, buttonX + 5, buttonY + 3, 0);
        int buttonX1 = buttonX + 3;
        int buttonY1 = buttonY + 3 + GameCanvas.fontHeight;
        // Splits the inner width into three columns; with a width of 170 each is (170 - 6) / 3 =
        // 54.
        buttonWidth = (buttonWidth - 6) / 3;
        buttonHeight = GameCanvas.fontHeight + 6 + 1;
        // The first number in each row is the percentage printed in the box; the other three are
        // passed to drawGradient.
        int[][] colors = {
                { 70, 0, 75, 166 },
                { 25, 115, 0, 166 },
                { 5, 174, 56, 0 }
        };
        for (int i = 0; i < colors.length; i++) {
            Draw.drawBorder(0xACCFAE, 0x012803, buttonX1 + i * buttonWidth, buttonY1, buttonWidth, buttonHeight);

            int barX = buttonX1 + i * buttonWidth + 3;
            int barY = buttonY1 + 3;
            int barWidth = buttonWidth - 6;
            GameCanvas.drawGradient(barX, barY, barWidth, buttonHeight - 5,
                    1, 0, colors[i][1], colors[i][2], colors[i][3], 15, 1);
            GameUtil.setColor(0xFFFFFF);
            GameCanvas.graphics.drawString(colors[i][0] + ("%"), barX + barWidth / 2,
                    barY, Graphics.HCENTER | Graphics.TOP);
        }
    }

    private void drawConfirm(boolean choice) {
        // The second line shows the current choice, and the arrows around it show that direction
        // keys toggle it.
        String[] lines = { "是否合成", "是" };
        lines[1] = choice ? "是" : "否";
        int labelWidth = GameCanvas.font.stringWidth(lines[0]);
        int fontHeight = GameCanvas.fontHeight;
        int textX = this.centerX;
        // Starting one row above centre keeps the two text rows centred vertically in the frame.
        int textY = this.centerY - fontHeight;
        // The frame width follows the prompt only, which is wider than either choice.
        int frameW = labelWidth + 10;
        int frameH = fontHeight * lines.length + 10;
        int frameX = this.centerX - frameW / 2;
        int frameY = this.centerY - frameH / 2;

        GameUtil.tileImage(PlayScene.instance.hudImages[0], frameX, frameY, frameW, frameH);

        Draw.drawBorder(0x498F8E, 0x071715, frameX, frameY, frameW, frameH);

        GameUtil.setColor(0xFFFFFF);
        for (int i = 0; i < lines.length; i++) {
            GameCanvas.graphics.drawString(lines[i], textX, textY + i * fontHeight, Graphics.HCENTER | Graphics.TOP);
        }
        int leftArrowOffset = 5;
        int rightArrowOffset = 5;
        int leftArrowX = this.centerX - GameCanvas.font.stringWidth(lines[1]) / 2 - blinkOffset - leftArrowOffset;
        int rightArrowX = this.centerX + GameCanvas.font.stringWidth(lines[1]) / 2 + blinkOffset + rightArrowOffset;
        int arrowY = textY + fontHeight;
        GameUtil.setColor(0x00FFFF);
        GameCanvas.graphics.drawString("<", leftArrowX, arrowY, Graphics.TOP | Graphics.RIGHT);
        GameCanvas.graphics.drawString(">", rightArrowX, arrowY, 0);
    }

    public void loadResources() {
        // pausedFlag stays set while the screen is open and is cleared in releaseResources.
        GameCanvas.instance.pausedFlag = true;
        this.state = 0;
        recipeIndex = 0;
        this.levelIndex = 0;
        this.synthesized = false;
        this.affordable = false;

        // Images are loaded before the recipe so the first paint has both.
        loadImages(this.recipeIndex);

        loadRecipe(this.recipeIndex, this.levelIndex); // 初始化合成配方数据
    }

    private void loadImages(int recipeIndex) {

        // Clearing this forces a reload for the newly selected recipe, while the material image is
        // loaded once and kept because every recipe uses "ItemImg_10".
        itemImage = null;

            if (itemImage == null) {
                itemImage = GameUtil.loadImage("ItemImg_" + recipeIndex);
            }
            if (materialImage == null) {
                materialImage = GameUtil.loadImage("ItemImg_" + 10);
            }
    }

    private void releaseImages() {
            if (itemImage != null) {
                itemImage = null;
            }if (materialImage != null) {
                materialImage = null;
            }
            // Asks the VM to collect the dropped images right away; on MIDP this is only a hint.
            System.gc();
    }

    public void keyPressed(int key) {
        // Blocks all input while the crafting animation runs, so the dialog and recipe cannot
        // change mid-craft.
        if (progressTicks > 0)
            return;
        // Ignores further presses until something clears keyHeld, which this method sets after any
        // non-zero key.
        if (GameCanvas.keyHeld)
            return;
        switch (this.state) {
            case 0:
                if (synthesized == false) {
                    if (confirming)
                        handleConfirmKey(key);
                    else
                        handleKey(key);
                }
                // Runs on every key. Because handleKey never sets synthesized, this only acts on a
                // press that arrives after a craft has finished.
                dismissResult(key);
                break;
            default:
                break;
        }
        if (key != 0) {
            if (!GameCanvas.keyHeld)
                GameCanvas.keyHeld = true;
        }
    }

    // 合成结果显示时，任意键关闭并重新生成配方
    private void dismissResult(int key) {
        // A key value of 0 does not count as a press, either for dismissing or for setting
        // keyHeld.
        if (key == 0)
            return;
        if (synthesized) {
            // Clearing the flag hides the result panel, and the reload rolls a new target of the
            // same recipe and level.
            synthesized = !synthesized;
            loadRecipe(recipeIndex, levelIndex);
        }
    }

    public void handleKey(int key) {
        if (confirming)
            return;
        switch (key) {
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // Checks run in order: money, then bag space, then the first material, then the
                // second. The first failure shows a toast, and the dialog opens only if all four
                // pass.
                affordable = canSynthesize(ingredients[0]);
                if (affordable) {
                    if (!PlayScene.instance.itemManager.isBagFullFor(ingredients[0])) {
                        if(PlayScene.instance.itemManager.hasQuantity(ingredients[1]))
                        {
                            if(PlayScene.instance.itemManager.hasQuantity(ingredients[2]))
                            {
                                confirming = true;
                            }
                            else
                            {
                                Draw.toastTimer = Draw.toastDuration;
                                Draw.toastText = (PlayScene.instance.itemManager.getName(ingredients[2])+" 不足");
                            }
                        }
                        else
                        {
                            Draw.toastTimer = Draw.toastDuration;
                            Draw.toastText = (PlayScene.instance.itemManager.getName(ingredients[1])+" 不足");
                        }
                    } else {
                        Draw.toastTimer = Draw.toastDuration;
                        Draw.toastText = ("背包已满");
                        confirming = false;
                    }
                } else {
                    Draw.toastTimer = Draw.toastDuration;
                    Draw.toastText = ("余额不足");
                    confirming = false;
                }
                break;
            case -7:
            case Canvas.KEY_POUND:
                // Sets the play scene's shopState to 0 before this screen drops its images and
                // ingredients.
                PlayScene.instance.shopState=0;
                releaseResources();
                break;
            case -1:
            case Canvas.KEY_NUM2:
                levelIndex--;
                // Wraps around; from level 0 this gives (-1 + 7) % 7 = 6.
                levelIndex = (levelIndex + levelCount) % levelCount;
                loadRecipe(recipeIndex, levelIndex);
                break;
            case -2:
            case Canvas.KEY_NUM8:
                levelIndex++;
                levelIndex = (levelIndex+ levelCount) % levelCount;
                loadRecipe(recipeIndex, levelIndex);
                break;
            case -3:
            case Canvas.KEY_NUM4:
                recipeIndex--;
                // Wraps across the nine recipes, from 0 back to 8. A new recipe also reloads its
                // image and restarts at level 0.
                recipeIndex = (recipeIndex + recipeCount) % recipeCount;
                loadImages(recipeIndex);
                levelIndex = 0;
                loadRecipe(recipeIndex, levelIndex);
                break;
            case -4:
            case Canvas.KEY_NUM6:
                recipeIndex++;
                recipeIndex = (recipeIndex + recipeCount) % recipeCount;
                loadImages(recipeIndex);
                levelIndex = 0;
                loadRecipe(recipeIndex, levelIndex);
                break;
            default:
        }
    }

    public boolean canSynthesize(SpriteState item) {
        // A null item always fails, and a balance exactly equal to the price passes.
        if (item != null && PlayScene.instance.hero.money >= PlayScene.instance.itemManager.getPrice(item)) {
            return true;
        }
        return false;
    }

    public void handleConfirmKey(int key) {
        switch (key) {
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // Selecting yes starts the 20-frame countdown. Either choice closes the dialog and
                // resets it to yes for next time.
                if (confirmChoice) {
                    progressTicks = progressTotal;
                }
                confirming = false;
                confirmChoice = true;
                break;
            case -7:
            case Canvas.KEY_POUND:
                confirmChoice = true;
                confirming = false;
                break;
            case -1:
            case Canvas.KEY_NUM2:
            case -2:
            case Canvas.KEY_NUM8:
            case -3:
            case Canvas.KEY_NUM4:
            case -4:
            case Canvas.KEY_NUM6:
                // Each direction key switches between yes and no, so both options can be reached
                // from any arrow.
                confirmChoice = !confirmChoice;
                break;
            default:
                break;
        }
    }
    public void keyReleased(int key) {

    }

 public void onTick(int tick) {
    }

    /**
     * After this the ingredients are null, so loadResources must run before this screen is painted
     * again.
     */
    public void releaseResources() {
        GameCanvas.instance.pausedFlag = false;
        releaseImages();
        clearIngredients();
    }
}
