/*
 * Runs the in-game pause menu, a panel of tabs for equipped items, hero stats, the bag, skills,
 * sword-spirit cards, quests and system options. keyPressed passes each key to a handler chosen by
 * screenState. The handlers change screenState, tabIndex and the cursor fields, and call into
 * PlayScene.instance.itemManager and the hero to equip, use, sell, split or discard items. paint
 * redraws every frame from those same fields, choosing a panel by tabIndex and overlays by
 * screenState. loadResources must run before painting because every draw method reads popupImages
 * or itemImages, and releaseResources frees them and unpauses play when the menu closes.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One instance keeps its cursor fields between openings. Only resetCursor and the back-key
 * branches put them back to their starting values.
 */
public class MenuScreen implements GameScreen {
    /**
     * When true, loadResources opens straight onto the system page, and backing out of that page
     * closes the whole menu. handleSystemKey clears it on back.
     */
    public boolean inSubMenu = false;
    /**
     * pageIndex counts from 1 for the bag grid and quest list, and pageCount is the number of
     * pages. resetCursor sets both for each screen, for example 1 and 2 for the bag grid. The
     * rounded progress bars draw pageIndex - 1 out of pageCount.
     */
    public int pageIndex = 1;
    public int pageCount = 0;
    /**
     * -1 hides the attribute cursor. Values 0 to 3 raise strength, agility, intellect and vitality
     * in handleAttributeKey, and highlight rows 2 to 5 in drawAttributePanel.
     */
    public int attributeSelection = -1;
    public int bagSelection = 0;
    /**
     * Bag index under the grid cursor, covering both pages (0 to 31 with two pages of 4 by 4), and
     * -1 hides the cursor. The bag handlers read bag[slotIndex] directly, so it must be in range
     * while the grid, item menu or quantity pick is active.
     */
    public int slotIndex = -1;
    /**
     * Index into nodeLayout, not an equipment type; the type is nodeLayout[equipSlot][2]. -1 hides
     * the equipment cursor and its tooltip.
     */
    public int equipSlot = -1;
    /**
     * Row of the item context menu. In handleSlotKey 0 uses the item, 1 splits it, 2 discards it
     * and 3 cancels, in the same order that drawContextMenu lists its labels.
     */
    private int useChoice = 0;
    /**
     * Row of the unequip menu: 0 takes the item off, 1 cancels.
     */
    public int equipChoice = 0;
    public int questSelection = -1;
    public int systemSelection = -1;
    /**
     * Chooses which handler receives keys. tabIndex separately chooses the panel that paint draws,
     * so several states share one tab; for example, screenBagGrid and screenItemMenu both draw
     * under tabBag.
     */
    public byte screenState = 0;
    private final byte screenHome = 0;
    private final byte screenAttributes = 1;
    public final byte screenBag = 2;
    public final byte screenBagGrid = 3;
    private final byte screenItemMenu = 4;
    private final byte screenSkills = 5;
    private final byte screenQuests = 6;
    private final byte screenQuestDetail = 7;
    private final byte screenSystem = 10;
    private final byte screenEquipment = 11;
    private final byte screenHelp = 12;
    private final byte screenSound = 13;
    private final byte screenUnequip = 14;
    private final byte screenCards = 15;
    /**
     * Left and right in handleMainKey cycle this modulo 6, over tabs 0 to 5. tabSystem (6) is set
     * only by loadResources when the system sub-menu opens.
     */
    public byte tabIndex = 0;
    private final byte tabEquipment = 0;
    private final byte tabAttributes = 1;
    public final byte tabBag = 2;
    private final byte tabSkill = 3;
    private final byte tabCard = 4;
    private final byte tabQuest = 5;
    private final byte tabSystem = 6;
    /**
     * Sell-mode state, used while PlayScene.instance.shopState is 3. inSlotPick shows the quantity
     * dialog, and repeatCount is the chosen quantity, wrapping between 1 and repeatMax (the stack
     * size). Each unit sells for price * discountPercent / 100.
     */
    public boolean inSlotPick = false;
    public int repeatCount = 1;
    public int repeatMax = 1;
    public int discountPercent = 1;
    /**
     * Menu artwork, where index N holds resource popuMenu_N. It is loaded on demand by
     * loadResources and dropped by releaseResources, so the draw methods assume the menu is open.
     */
    private byte popupImageCount = 23;
    private Image[] popupImages = new Image[popupImageCount];
    /**
     * Indexed by item type, so item types 0 to 11 each need an ItemImg_N image.
     */
    private byte itemImageCount = 12;
    private Image[] itemImages = new Image[itemImageCount];
    /**
     * One bag page is 4 by 4 = 16 cells. With pageCount 2 the grid cursor reaches bag indexes 0 to
     * 31.
     */
    private int gridRows = 4;
    private int gridCols = 4;
    /**
     * Toggled by key 42 (MIDP KEY_STAR) through toggleInfo. While true, drawItemTooltip shows the
     * detail box over the equipment or bag panel.
     */
    private boolean showInfo = false;
    private final byte screenReturnConfirm = 16;
    private final byte screenQuitConfirm = 17;
    int pendingKey = 0;
    /**
     * Nine equipment nodes, each {x, y, equipment type}. x and y are offsets from the panel's
     * top-left, with 18 added for the tab strip when drawn. The third value indexes
     * itemManager.equipped and the slot labels. Read in order, the nodes form a U: the left column
     * runs down from 0 to 2, the bottom row runs from 2 to 6, and the right column runs up from 6
     * to 8. Each type 0 to 8 appears exactly once.
     */
    int[][] nodeLayout = {
        { 8, 6, 1 },
        { 8, 38, 2 },
        { 8, 70, 6 },
        { 40, 70, 4 },
        { 72, 70, 5 },
        { 104, 70, 0 },
        { 136, 70, 8 },
        { 136, 38, 3 },
        { 136, 6, 7 } };
    /**
     * Skill cursor from 0 to 3 over a 2 by 2 grid; -1 shows the key hint instead of a skill
     * description.
     */
    int skillSelection = -1;
    /**
     * Card cursor from 0 to 8; cardFlipped shows the selected card's description overlay and is
     * cleared on every move.
     */
    int cardSelection = -1;
    boolean cardFlipped = false;
    private String[] questNames = { "送粽子", "回家",
            "逃离牛家村", "启程", "偶遇与脱逃", "极顶雪莲", "万年寒冰",
            "赎回玉佩", "汇合", "荡寇大会", "赌约一", "赌约二", "古代陵墓",
            "魔血诅咒", "解除封印", "至阳之物--赤金", "至阳之物--龙鳞", "塞外赴约" };
    /**
     * Parallel to questNames. questFlags and questSlots use the same quest index.
     */
    private String[] questDescs = {
            "将粽子送给姑苏城的孙爷爷。这是他最爱吃的东西了。$任务奖励：布头巾*1，粗布衣*1，金创药*2;",
            "天色不早了，赶快回家睡觉了。",
            "带着玉佩去找孙爷爷。",
            "前往临安找福伯，只有查到《武穆遗书》下落才能有望报仇。",
            "帮助少女摆脱强盗追赶。",
            "帮助少女采极顶雪莲。据说这种雪莲可以在南方飞来峰的山顶找到。",
            "少女要岳琪找到万年寒冰。据说在塞外金兵将领手中就有一块。",
            "去临安城-东湖找少女赎回玉佩。",
            "下月初五，带着玉佩来牛家村南找福伯。",
            "临安成外的贼寇似乎和金兵有些关系，岳琪打算先去找临安城-闹市中的官兵询问关于荡寇大会的消息。",
            "与林月儿比赛捉拿贼寇首领雷老虎。雷老虎就在暗沼贼穴中。",
            "回城将雷老虎的首级交给城池守备官。",
            "《武穆遗书》就藏在这古代陵墓最下层，岳琪要将其取出。",
            "《武穆遗书》被一层黑光覆盖住了，去问问福伯吧。",
            "找到赤金和龙鳞这两件至阳之物后，到牛家村南让福伯解封。",
            "《武穆遗书》被魔血诅咒封印，必须要找到赤金与龙鳞才能解除封印。“赤金矿”在姑苏雪山熔岩洞窟中或许会找到。",
            "《武穆遗书》被魔血诅咒封印，必须要找到赤金与龙鳞才能解除封印。“龙鳞”就要看机缘如何，才能找到。",
            "林月儿对赤金似乎势在必得，但是她可以拿出龙鳞交换，岳琪决定冒险去一趟塞北小镇。塞北小镇从姑苏出发，沿着官道北上即是。"
    };
    public byte questCount = (byte) questNames.length;
    /**
     * A quest is listed in the menu when its flag equals 1.
     */
    public byte questFlags[] = new byte[questCount];
    /**
     * Up to six listed quest indexes in display order, with -1 for an empty row. Because of this
     * size, at most six quests may be flagged 1 when buildQuestList runs.
     */
    private byte[] questSlots = new byte[6];
    /**
     * Reset to 0 when leaving the quest detail view.
     */
    public int scrollPos = 0;
    int helpIndex = 0;
    /**
     * Computed once at construction. The 176 by 208 panel is centered on those values; for
     * example, half sizes of 120 and 160 give panelX 120 - 88 = 32 and panelY 160 - 104 = 56.
     */
    int centerX = GameCanvas.halfScreenWidth;
    int centerY = GameCanvas.halfScreenHeight;
    int panelWidth = 176;
    int panelHeight = 208;
    int panelX = centerX - (panelWidth >> 1);
    int panelY = centerY - (panelHeight >> 1);
    /**
     * While splitTimer is above zero, keyPressed ignores every key. handleSlotKey sets it to
     * splitFrames, and drawSplitProgress counts it down once per paint, so a split lasts six
     * painted frames and ends on the frame where it reaches 0.
     */
    private int splitTimer = 0;
    private int splitFrames = 6;
    /**
     * Indexed by skillSelection 0 to 3. drawSkillPanel adds the level and extra-damage line to the
     * selected entry.
     */
    private String[] skillNames = {
            "剑罡：$用剑罡穿刺一条直线上的所有敌人。",
            "风暴：$舞动剑刃在高速旋转中产生剧烈的风暴。",
            "龙吼：$激发出自身的潜力，使身体周围产生爆炸。",
            "隐藏：$？？？$传说中的秘技。"
    };
    /**
     * Nine cards, each {name, description}. drawCardPanel lists column 0 three rows at a time and
     * shows column 1 when a card is flipped. Its length must match the cardCount of 9 in
     * handleCardKey.
     */
    private String skillDetails[][] = {
            { "乌木剑灵", "灵犀剑诀：$纤纤玉指顶灵犀" },
            { "青铜剑灵", "蝶舞剑诀：$破茧振翅花与蝶" },
            { "精铁剑灵", "月华剑诀：$银月映雪舞芳华" },
            { "巨阙剑灵", "落英剑诀：$落英缤纷潮声引" },
            { "黄金剑灵", "雀屏剑诀：$富贵花开雀争屏" },
            { "龙渊剑灵", "幻海剑诀：$幻海游龙争揽月" },
            { "天擎剑灵", "谪仙剑诀：$洛神把盏再谪仙" },
            { "岳王剑灵", "英雄剑诀：$精忠报国真英雄" },
            { "隐藏", "隐藏技：$？？？" }
    };
    /**
     * Cycles 0, 1, 2 once per painted price dialog to make the quantity arrows pulse outward.
     */
    private int priceAnim = 0;
    /**
     * The 36 particle slots are shared by the equipment panel and the bag grid. The equipment
     * panel uses 4 per node, so 9 nodes use 0 to 35. The bag grid uses 2 per visible cell, so 16
     * cells use 0 to 31. particleLimit is rebuilt at the start of each drawParticles group and
     * caps the particle sizes.
     */
    Stats particleLimit = new Stats();
    Stats particles[] = new Stats[36];

    public MenuScreen() {
    }

    /**
     * Sizes the box for a six-character message. The text starts three character widths left of
     * screen center, and the box adds a 5-pixel margin on each side; for example, chineseCharWidth
     * 12 and fontHeight 14 give an 82 by 24 box. Nothing is drawn while
     * GameCanvas2.verifyString0() returns true.
     */
    public void drawReturnConfirm() {
        if (GameCanvas2.verifyString0())
            return;
        String message = "返回主菜单吗";
        int textX = GameCanvas.halfScreenWidth - GameCanvas.chineseCharWidth * 3;
        int textY = GameCanvas.halfScreenHeight - GameCanvas.fontHeight / 2;
        int boxX = GameCanvas.halfScreenWidth - GameCanvas.chineseCharWidth * 3 - 5;
        int boxY = GameCanvas.halfScreenHeight - GameCanvas.fontHeight / 2 - 5;

        int boxW = 10 + GameCanvas.chineseCharWidth * 6;
        int boxH = 10 + GameCanvas.fontHeight;
        GameUtil.setColor(0x566575);
        GameCanvas.graphics.fillRoundRect(boxX, boxY, boxW, boxH, 5, 5);
        Draw.drawBorder(0xC1F5E8, 0x416A47, boxX, boxY, boxW, boxH);

        GameUtil.setColor(0xFFFFFF);
        GameCanvas.graphics.drawString(message, textX, textY, 0);
    }

    /**
     * Same layout as drawReturnConfirm, but without the early-return check.
     */
    public void drawQuitConfirm() {
        String message = "是否退出游戏";
        int textX = GameCanvas.halfScreenWidth - GameCanvas.chineseCharWidth * 3;
        int textY = GameCanvas.halfScreenHeight - GameCanvas.fontHeight / 2;
        int boxX = GameCanvas.halfScreenWidth - GameCanvas.chineseCharWidth * 3 - 5;
        int boxY = GameCanvas.halfScreenHeight - GameCanvas.fontHeight / 2 - 5;

        int boxW = 10 + GameCanvas.chineseCharWidth * 6;
        int boxH = 10 + GameCanvas.fontHeight;
        GameUtil.setColor(0x566575);
        GameCanvas.graphics.fillRoundRect(boxX, boxY, boxW, boxH, 5, 5);
        Draw.drawBorder(0xC1F5E8, 0x416A47, boxX, boxY, boxW, boxH);

        GameUtil.setColor(0xFFFFFF);
        GameCanvas.graphics.drawString(message, textX, textY, 0);
    }

    /**
     * Key -7 goes back to the system page. Key -6 switches GameCanvas to menuScene in its
     * stateMenu state and starts looped sound. Any other key leaves the dialog open.
     */
    public void handleReturnKey(int key) {
        switch (key) {
            case -7:
                screenState = screenSystem;
                break;

            case -6:
                GameCanvas.instance.setScene(GameCanvas.instance.menuScene);
                GameCanvas.instance.menuScene.state = GameCanvas.instance.menuScene.stateMenu;
                GameCanvas.instance.sound.playLooped();
                break;

            default:
                break;
        }

    }

    /**
     * Key -7 goes back to the system page. Key -6 calls notifyDestroyed on GameCanvas.app. Other
     * keys leave the dialog open.
     */
    public void handleQuitKey(int key) {
        switch (key) {
            case -7:
                screenState = screenSystem;
                break;

            case -6:
                GameCanvas.app.notifyDestroyed();
                break;

            default:
                break;
        }

    }

    /**
     * Runs when the menu opens. If a key is still down at that moment, keyHeld is set so
     * keyPressed ignores that press on the new screen. Both paths pause play through pausedFlag.
     */
    public void loadResources() {
        if (GameCanvas.instance.keyCode != 0)
            GameCanvas.keyHeld = true;
        // The sub-menu path lands on the system page and loads only popupImages, because that page
        // draws nothing from itemImages. The other path starts on the equipment tab, loads both
        // image sets and rebuilds questSlots from questFlags.
        if (inSubMenu) {
            GameCanvas.instance.pausedFlag = true;
            tabIndex = tabSystem;
            screenState = screenSystem;
            resetCursor(screenSystem);
            loadPopupImages();
        } else {
            tabIndex = tabEquipment;
            GameCanvas.instance.pausedFlag = true;
            loadPopupImages();
            loadItemImages();
            buildQuestList();
        }
    }

    /**
     * Loads each missing popuMenu_N image and keeps entries already present, so reopening without
     * releaseResources loads nothing new. Index 21 is not loaded here.
     */
    private void loadPopupImages() {
        for (int index = 0; index < popupImageCount; index++) {
            if (index == 21) {
                if (popupImages[index] == null) {
                }
            } else {
                if (popupImages[index] == null){
                    popupImages[index] = GameUtil.loadImage("popuMenu_" + index);
                }
            }

        }

    }

    /**
     * Drops every reference so the images can be collected, then asks for a collection.
     * loadPopupImages loads them again on the next opening.
     */
    private void freePopupImages() {
        for (int index = 0; index < popupImageCount; index++) {
            if (popupImages[index] != null) {
                popupImages[index] = null;
            }
        }

        System.gc();
    }

    private void loadItemImages() {
        for (int index = 0; index < itemImageCount; index++) {
            if (itemImages[index] == null) {
                itemImages[index] = GameUtil.loadImage("ItemImg_" + index);
            }
        }

    }

    /**
     * Same pattern as freePopupImages; loadItemImages restores the entries on the next full
     * opening.
     */
    private void freeItemImages() {
        for (int index = 0; index < itemImageCount; index++) {
            if (itemImages[index] != null) {
                itemImages[index] = null;
            }
        }

        System.gc();
    }

    /**
     * Single entry point for key presses. It returns at once while a split is in progress.
     */
    public void keyPressed(int key) {
        if (splitTimer > 0)
            return;

        pendingKey = key;
        // keyHeld makes one press act only once. It is set at the end after any nonzero key, and
        // every later call returns here while it stays true; this class never clears it, since
        // keyReleased is empty.
        if (GameCanvas.keyHeld)
            return;

        // Plays sound event 4 for any nonzero key, before the key is handled.
        if (pendingKey != 0)
            GameCanvas.instance.sound.onEvent(4);

        switch (screenState) {
            case screenHome:
                // The home page shows a single page, so paging is reset before the tab keys are
                // handled.
                pageIndex = 1;
                pageCount = 1;
                handleMainKey(pendingKey);
                break;

            case screenAttributes:
                handleAttributeKey(pendingKey);
                break;

            case screenBag:
                handleBagKey(pendingKey);
                break;

            case screenBagGrid:
                // Sets pageIndex 1 and pageCount 2 before each grid key. handleBagGridKey then
                // recomputes pageIndex from slotIndex, so the grid never shows a stale page
                // number.
                resetCursor(screenBagGrid);
                handleBagGridKey(pendingKey);
                // Runs after the grid handler, so a key 42 press also toggles the tooltip on this
                // screen.
                toggleInfo(pendingKey);
                break;

            case screenItemMenu:
                handleSlotKey(pendingKey);
                break;

            case screenSkills:
                handleSkillKey(pendingKey);
                break;

            case screenQuests:
                handleQuestListKey(pendingKey);
                break;

            case screenQuestDetail:
                handleQuestKey(pendingKey);
                break;

            case screenSystem:
                handleSystemKey(pendingKey);
                break;

            case screenEquipment:
                handleEquipmentKey(pendingKey);
                toggleInfo(pendingKey);
                break;

            case screenHelp:
                handleHelpKey(pendingKey);
                break;

            case screenSound:
                handleSoundKey(pendingKey);
                break;

            case screenUnequip:
                handleUnequipKey(pendingKey);
                break;

            case screenCards:
                handleCardKey(pendingKey);
                break;

            case screenReturnConfirm:
                handleReturnKey(pendingKey);
                break;

            case screenQuitConfirm:
                handleQuitKey(pendingKey);
                break;

            default:
                break;
        }
        // Marks the key as held after handling, so the next call with the same press returns
        // early.
        if (pendingKey != 0 && !GameCanvas.keyHeld)
            GameCanvas.keyHeld = true;

    }

    /**
     * Handles keys on the top-level tab strip. Keys -7, 35 (KEY_POUND) and 48 (KEY_NUM0) close the
     * menu, free its images and unpause. Other methods call handleMainKey(35) for the same effect.
     */
    public void handleMainKey(int key) {
        int tabCount = 6;

        switch (key) {
            case -7:
            case 35:
            case 48:
                PlayScene.instance.menuScreenOpen = false;
                releaseResources();
                // Reloads the player and restarts looped music only when soundMode is 0.
                if (GameCanvas.instance.soundMode == 0) {
                    GameCanvas.instance.sound.loadPlayer();
                    GameCanvas.instance.sound.playLooped();
                }
                break;

            case -6:
            case -5:
            case -2:
            case 53:
            case 56:
                handleMainAction(tabIndex);
                break;

            case -4:
            case 54:
                tabIndex++;
                // Adding tabCount before the modulo keeps the result non-negative. From 5, right
                // gives 6, then (6 + 6) % 6 = 0; from 0, left gives -1, then (-1 + 6) % 6 = 5.
                tabIndex = (byte) ((tabIndex + tabCount) % tabCount);
                break;

            case -3:
            case 52:
                tabIndex--;
                tabIndex = (byte) ((tabIndex + tabCount) % tabCount);
                break;

            default:
                break;
        }

    }

    /**
     * Enters the sub-screen for a tab and places its cursor.
     */
    public void handleMainAction(int tab) {
        switch (tab) {
            case tabEquipment:
                screenState = screenEquipment;
                equipSlot = 0;
                showInfo = false;
                // Calls fillDetail for an occupied first node, so the tooltip has data if it is
                // toggled on right away.
                if (PlayScene.instance.itemManager.equipped[nodeLayout[0][2]] != null)
                    PlayScene.instance.itemManager.fillDetail(PlayScene.instance.itemManager.equipped[nodeLayout[0][2]]);
                break;

            case tabAttributes:
                // The attribute screen opens only while bonusPoints is above 0; otherwise the
                // confirm key does nothing.
                if (PlayScene.instance.hero.bonusPoints > 0) {
                    screenState = screenAttributes;
                    resetCursor(screenAttributes);
                }
                break;

            case tabBag:
                resetCursor(screenBagGrid);
                screenState = screenBagGrid;
                slotIndex = 0;
                showInfo = false;
                // The bag also starts on slot 0, with the same fillDetail step as the equipment
                // tab.
                if (PlayScene.instance.itemManager.bag[0] != null)
                    PlayScene.instance.itemManager.fillDetail(PlayScene.instance.itemManager.bag[0]);
                break;

            case tabSkill:
                screenState = screenSkills;
                resetCursor(screenSkills);
                break;

            case tabCard:
                screenState = screenCards;
                resetCursor(screenCards);
                break;

            case tabQuest:
                screenState = screenQuests;
                resetCursor(screenQuests);
                break;

            case tabSystem:
                screenState = screenSystem;
                resetCursor(screenSystem);
                break;

            default:
                break;
        }

    }

    /**
     * Each confirm spends one bonus point on the attribute under the cursor. The cursor wraps over
     * the four choices, e.g. from 3, right gives (4 + 4) % 4 = 0.
     */
    public void handleAttributeKey(int key) {
        int attributeCount = 4;
        switch (key) {
            case -6:
            case -5:
            case 53:
                if (PlayScene.instance.hero.bonusPoints > 0) {
                    switch (attributeSelection) {
                        case 0:
                            PlayScene.instance.hero.addStrength(1);
                            break;

                        case 1:
                            PlayScene.instance.hero.addAgility(1);
                            break;

                        case 2:
                            PlayScene.instance.hero.addIntellect(1);
                            break;

                        case 3:
                            PlayScene.instance.hero.addVitality(1);
                            break;

                        default:
                            break;
                    }

                    PlayScene.instance.hero.bonusPoints--;
                    // When the last point is spent, the cursor is hidden and the screen returns
                    // home, since drawAttributePanel only shows the raise markers while points
                    // remain.
                    if (PlayScene.instance.hero.bonusPoints <= 0) {
                        attributeSelection = -1;
                        screenState = screenHome;
                    }
                }
                break;

            case -4:
            case -2:
            case 54:
            case 56:
                attributeSelection++;
                attributeSelection = (attributeSelection + attributeCount) % attributeCount;
                break;

            case -3:
            case -1:
            case 50:
            case 52:
                attributeSelection--;
                attributeSelection = (attributeSelection + attributeCount) % attributeCount;
                break;

            case -7:
            case 35:
                attributeSelection = -1;
                screenState = screenHome;
                break;

            default:
                break;
        }
    }

    /**
     * Five-choice list in front of the bag grid. Moving the choice also resets grid paging, so the
     * grid opens on page 1.
     */
    public void handleBagKey(int key) {
        int choiceCount = 5;
        switch (key) {
            case -7:
            case 35:
                // Back from sell mode (shopState 3) ends the shop session and closes the menu;
                // otherwise it returns home.
                if (PlayScene.instance.shopState == 3) {
                    PlayScene.instance.shopState = 0;
                    PlayScene.instance.menuScreenOpen = false;
                    releaseResources();
                } else {
                    resetCursor(screenBag);
                    screenState = screenHome;
                }
                break;

            case -6:
            case -5:
            case 53:
                resetCursor(screenBagGrid);
                screenState = screenBagGrid;
                slotIndex = 0;
                break;

            case -4:
            case -2:
            case 54:
            case 56:
                bagSelection++;
                bagSelection = (bagSelection + choiceCount) % choiceCount;
                resetCursor(screenBagGrid);
                break;

            case -3:
            case -1:
            case 50:
            case 52:
                bagSelection--;
                bagSelection = (bagSelection + choiceCount) % choiceCount;
                resetCursor(screenBagGrid);
                break;

            default:
                break;
        }
    }

    /**
     * Moves the cursor over the nine nodeLayout entries and acts on the slot under it.
     */
    public void handleEquipmentKey(int key) {
        switch (key) {
            case -7:
            case 35:
                screenState = screenHome;
                equipSlot = -1;
                showInfo = false;
                break;

            case -6:
            case -5:
            case 53:
                // An empty slot sends the player to the bag so an item can be picked.
                // handleEquipmentKey(35) leaves this screen first, then handleMainAction opens the
                // bag grid on slot 0.
                if (PlayScene.instance.itemManager.equipped[nodeLayout[equipSlot][2]] == null) {
                    handleEquipmentKey(35);
                    tabIndex = tabBag;
                    handleMainAction(tabBag);
                } else {
                    screenState = screenUnequip;
                }
                break;

            case -4:
            case 54:
                // Right: left-column nodes 0 and 1 jump across to the same rows on the right (8
                // and 7). Node 2 starts along the bottom row 3, 4, 5, 6, node 6 wraps back to 2,
                // and the right column jumps back left (7 to 1, 8 to 0).
                switch (equipSlot) {
                    case 0:
                        equipSlot = 8;
                        break;

                    case 1:
                        equipSlot = 7;
                        break;

                    case 2:
                        equipSlot = 3;
                        break;

                    case 3:
                        equipSlot = 4;
                        break;

                    case 4:
                        equipSlot = 5;
                        break;

                    case 5:
                        equipSlot = 6;
                        break;

                    case 6:
                        equipSlot = 2;
                        break;

                    case 7:
                        equipSlot = 1;
                        break;

                    case 8:
                        equipSlot = 0;
                        break;

                    default:
                        break;
                }
                // fillDetail runs only for an occupied node. drawItemTooltip shows its own message
                // when the node's type is empty in equipped.
                if (PlayScene.instance.itemManager.equipped[nodeLayout[equipSlot][2]] != null)
                    PlayScene.instance.itemManager.fillDetail(PlayScene.instance.itemManager.equipped[nodeLayout[equipSlot][2]]);
                break;

            case -3:
            case 52:
                // Left mirrors right. The bottom row steps leftward 6, 5, 4, 3, 2, node 2 wraps to
                // 6, and nodes in the top two rows swap columns as before.
                switch (equipSlot) {
                    case 0:
                        equipSlot = 8;
                        break;

                    case 1:
                        equipSlot = 7;
                        break;

                    case 2:
                        equipSlot = 6;
                        break;

                    case 3:
                        equipSlot = 2;
                        break;

                    case 4:
                        equipSlot = 3;
                        break;

                    case 5:
                        equipSlot = 4;
                        break;

                    case 6:
                        equipSlot = 5;
                        break;

                    case 7:
                        equipSlot = 1;
                        break;

                    case 8:
                        equipSlot = 0;
                        break;

                    default:
                        break;
                }
                if (PlayScene.instance.itemManager.equipped[nodeLayout[equipSlot][2]] != null)
                    PlayScene.instance.itemManager.fillDetail(PlayScene.instance.itemManager.equipped[nodeLayout[equipSlot][2]]);
                break;

            case -2:
            case 56:
                // Down walks the left column 0, 1, 2 and wraps 2 to 0. Bottom-row nodes 3 to 5
                // step right, 6 wraps to 8, and the right column then goes down 8, 7, 6.
                switch (equipSlot) {
                    case 0:
                        equipSlot = 1;
                        break;

                    case 1:
                        equipSlot = 2;
                        break;

                    case 2:
                        equipSlot = 0;
                        break;

                    case 3:
                        equipSlot = 4;
                        break;

                    case 4:
                        equipSlot = 5;
                        break;

                    case 5:
                        equipSlot = 6;
                        break;

                    case 6:
                        equipSlot = 8;
                        break;

                    case 7:
                        equipSlot = 6;
                        break;

                    case 8:
                        equipSlot = 7;
                        break;

                    default:
                        break;
                }
                if (PlayScene.instance.itemManager.equipped[nodeLayout[equipSlot][2]] != null)
                    PlayScene.instance.itemManager.fillDetail(PlayScene.instance.itemManager.equipped[nodeLayout[equipSlot][2]]);
                break;

            case -1:
            case 50:
                // Up reverses the column moves: 0 wraps to 2, then 2 to 1 and 1 to 0, and on the
                // right 6 to 7 to 8, with 8 wrapping to 6. Bottom-row nodes 3, 4 and 5 step left
                // to 2, 3 and 4.
                switch (equipSlot) {
                    case 0:
                        equipSlot = 2;
                        break;

                    case 1:
                        equipSlot = 0;
                        break;

                    case 2:
                        equipSlot = 1;
                        break;

                    case 3:
                        equipSlot = 2;
                        break;

                    case 4:
                        equipSlot = 3;
                        break;

                    case 5:
                        equipSlot = 4;
                        break;

                    case 6:
                        equipSlot = 7;
                        break;

                    case 7:
                        equipSlot = 8;
                        break;

                    case 8:
                        equipSlot = 6;
                        break;

                    default:
                        break;
                }
                if (PlayScene.instance.itemManager.equipped[nodeLayout[equipSlot][2]] != null)
                    PlayScene.instance.itemManager.fillDetail(PlayScene.instance.itemManager.equipped[nodeLayout[equipSlot][2]]);
                break;

            default:
                break;
        }
    }

    /**
     * Handles the unequip menu over the node at equipSlot.
     */
    public void handleUnequipKey(int key) {
        switch (key) {
            case -7:
            case 35:
                screenState = screenEquipment;
                break;

            case -6:
            case -5:
            case 53:
                switch (equipChoice) {
                    case 0:
                        SpriteState equipped = PlayScene.instance.itemManager.equipped[nodeLayout[equipSlot][2]];
                        // The item goes back to the bag first. The slot is cleared, the effect
                        // reverted and the stats refreshed only if addItem did not leave
                        // PlayScene.bagFull set, so a full bag leaves the item equipped.
                        PlayScene.instance.itemManager.addItem(equipped);
                        if (!PlayScene.instance.bagFull) {
                            PlayScene.instance.itemManager.revertEffect(equipped);
                            PlayScene.instance.itemManager.equipped[nodeLayout[equipSlot][2]] = null;
                            PlayScene.instance.itemManager.refreshStats(PlayScene.instance.itemManager.equipped[0]);
                        }

                        // Speed and face are rebuilt from scratch. The baseline is moveSpeed 8
                        // with the face hidden, and any equipped item whose level requirement is
                        // above Hero.level drops the speed to 2 and shows face 2. Removing the
                        // last such item therefore restores 8.
                        PlayScene.instance.hero.moveSpeed = 8;
                        PlayScene.instance.hero.hideFace();

                        for (int index = 0; index < PlayScene.instance.itemManager.equipped.length; index++) {
                            if (PlayScene.instance.itemManager.equipped[index] != null
                                    && Hero.level < PlayScene.instance.itemManager.getLevelRequirement(PlayScene.instance.itemManager.equipped[index])) {
                                PlayScene.instance.hero.moveSpeed = 2;
                                PlayScene.instance.hero.showFace(2);
                            }
                        }

                        screenState = screenEquipment;
                        break;

                    case 1:
                        screenState = screenEquipment;
                        break;

                    default:
                        break;
                }

                // Each confirm puts the cursor back on row 0 for the next time the menu opens.
                resetCursor(screenUnequip);
                break;

            case -4:
            case -2:
            case 54:
            case 56:
                equipChoice++;
                equipChoice = (equipChoice + 2) % 2;
                break;

            case -3:
            case -1:
            case 50:
            case 52:
                equipChoice--;
                equipChoice = (equipChoice + 2) % 2;
                break;

            default:
                break;
        }

    }

    /**
     * Context menu for the occupied bag slot at slotIndex. It returns at once while
     * GameCanvas2.verifyString0() is true.
     */
    public void handleSlotKey(int key) {
        if (GameCanvas2.verifyString0())
            return;

        int optionCount = 4;
        switch (key) {
            case -7:
            case 35:
                screenState = screenBagGrid;
                break;

            case -6:
            case -5:
            case 53:
                switch (useChoice) {
                    case 0:
                        if (PlayScene.instance.itemManager.bag[slotIndex] != null) {
                            int itemType;
                            // Item types 0 to 8 match the nodeLayout equipment types. Those items
                            // are equipped through useSlot, and the view switches to the equipment
                            // tab. Higher types are used in place, and the grid stays open.
                            if (PlayScene.instance.itemManager.bag[slotIndex].itemType <= 8) {
                                itemType = PlayScene.instance.itemManager.bag[slotIndex].itemType;
                                PlayScene.instance.itemManager.useSlot(slotIndex);
                                tabIndex = tabEquipment;
                                handleMainAction(tabEquipment);

                                // handleMainAction has just set equipSlot to 0. This search moves
                                // it to the one node whose type equals the equipped item's type.
                                for (int index = 0; index < nodeLayout.length; index++) {
                                    if (nodeLayout[index][2] == itemType) {
                                        equipSlot = index;
                                    }
                                }

                                PlayScene.instance.hero.moveSpeed = 8;
                                PlayScene.instance.hero.hideFace();

                                // The same weight check as in handleUnequipKey, plus a toast for
                                // each equipped item that is above the hero's level.
                                for (int index = 0; index < PlayScene.instance.itemManager.equipped.length; index++) {
                                    if (PlayScene.instance.itemManager.equipped[index] != null
                                            && Hero.level < PlayScene.instance.itemManager.getLevelRequirement(PlayScene.instance.itemManager.equipped[index])) {
                                        Draw.toastTimer = Draw.toastDuration;
                                        Draw.toastText = "好沉啊！";
                                        PlayScene.instance.hero.moveSpeed = 2;
                                        PlayScene.instance.hero.showFace(2);
                                    }
                                }

                                // Hides the grid cursor, since the view has moved to the equipment
                                // tab.
                                slotIndex = -1;
                            } else {
                                PlayScene.instance.itemManager.useSlot(slotIndex);
                                screenState = screenBagGrid;
                            }
                        }
                        break;

                    case 1:
                        // Only types 0 to 8 may be split. Starting the timer hides the tooltip,
                        // and drawSplitProgress decides the result later, using slotIndex, which
                        // is still this slot.
                        if (PlayScene.instance.itemManager.bag[slotIndex] != null) {
                            if (PlayScene.instance.itemManager.bag[slotIndex].itemType <= 8) {
                                splitTimer = splitFrames;
                                showInfo = false;
                            } else {
                                Draw.toastTimer = Draw.toastDuration;
                                Draw.toastText = "不可分解";
                            }
                        }
                        screenState = screenBagGrid;
                        break;

                    case 2:
                        // Discards the slot through clearSlot and returns to the grid.
                        PlayScene.instance.itemManager.clearSlot(slotIndex);
                        screenState = screenBagGrid;
                        break;

                    case 3:
                        screenState = screenBagGrid;
                        break;

                    default:
                        break;
                }
                break;

            case -4:
            case -2:
            case 54:
            case 56:
                useChoice++;
                useChoice = (useChoice + optionCount) % optionCount;
                break;

            case -3:
            case -1:
            case 50:
            case 52:
                useChoice--;
                useChoice = (useChoice + optionCount) % optionCount;
                break;

            default:
                break;
        }

    }

    /**
     * In sell mode with a quantity pick open, every key goes to the quantity dialog, and only
     * pageIndex is updated.
     */
    public void handleBagGridKey(int key) {
        if (PlayScene.instance.shopState == 3 && inSlotPick) {
            handleQuantityKey(key);
            pageIndex = 1 + slotIndex / (gridRows * gridCols);
            return;
        }

        switch (key) {
            case -7:
            case 35:
                // Back from sell mode also calls handleMainKey(35), which closes the menu, and
                // then ends the shop session.
                if (PlayScene.instance.shopState == 3) {
                    screenState = screenHome;
                    resetCursor(screenBagGrid);
                    slotIndex = -1;
                    handleMainKey(35);
                    PlayScene.instance.shopState = 0;
                    PlayScene.instance.menuScreenOpen = false;
                    releaseResources();
                } else {
                    screenState = screenHome;
                    resetCursor(screenBagGrid);
                    slotIndex = -1;
                }

                showInfo = false;
                break;

            case -6:
            case -5:
            case 53:
                // In sell mode, confirm on an occupied slot opens the quantity pick with repeatMax
                // set to the stack size. Outside sell mode, it opens the context menu. Empty slots
                // ignore confirm.
                if (PlayScene.instance.shopState == 3 && !inSlotPick) {
                    if (PlayScene.instance.itemManager.bag[slotIndex] != null) {
                        inSlotPick = true;
                        repeatMax = PlayScene.instance.itemManager.bag[slotIndex].count;
                        repeatCount = 1;
                    }
                } else if (PlayScene.instance.itemManager.bag[slotIndex] != null) {
                    resetCursor(screenItemMenu);
                    screenState = screenItemMenu;
                }
                break;

            case -4:
            case 54:
                // Right moves one index and stops at the last cell of the last page: 4 * 4 * 2 - 1
                // = 31. Moving from 15 to 16 turns to page 2, because pageIndex is recomputed at
                // the end.
                if (slotIndex < gridRows * gridCols * pageCount - 1) {
                    slotIndex++;
                    if (PlayScene.instance.itemManager.bag[slotIndex] != null)
                        PlayScene.instance.itemManager.fillDetail(PlayScene.instance.itemManager.bag[slotIndex]);
                }
                break;

            case -3:
            case 52:
                if (0 < slotIndex) {
                    slotIndex--;
                    if (PlayScene.instance.itemManager.bag[slotIndex] != null)
                        PlayScene.instance.itemManager.fillDetail(PlayScene.instance.itemManager.bag[slotIndex]);
                }
                break;

            case -2:
            case 56:
                // Down adds a row of 4 only while slotIndex < 28, so the cursor stays within 0 to
                // 31. For example, 13 goes to 17, on page 2.
                if (slotIndex < gridRows * gridCols * pageCount - gridCols) {
                    slotIndex += gridCols;
                    if (PlayScene.instance.itemManager.bag[slotIndex] != null)
                        PlayScene.instance.itemManager.fillDetail(PlayScene.instance.itemManager.bag[slotIndex]);
                }
                break;

            case -1:
            case 50:
                // Up needs slotIndex of 4 or more, so the top row of page 1 cannot move up.
                if (gridCols - 1 < slotIndex) {
                    slotIndex -= gridCols;
                    if (PlayScene.instance.itemManager.bag[slotIndex] != null)
                        PlayScene.instance.itemManager.fillDetail(PlayScene.instance.itemManager.bag[slotIndex]);
                }
                break;

            default:
                break;
        }

        // Page of the cursor, e.g. slotIndex 17 gives 1 + 17 / 16 = 2.
        pageIndex = 1 + slotIndex / (gridRows * gridCols);
    }

    private void toggleInfo(int key) {
        switch (key) {
            case 42:
                showInfo = !showInfo;
                break;

            default:
                break;
        }

    }

    /**
     * Handles the sell-quantity dialog for the stack at slotIndex.
     */
    public void handleQuantityKey(int key) {
        switch (key) {
            case -6:
            case -5:
            case 53:
                for (int index = 0; index < repeatCount; index++) {
                    if (PlayScene.instance.itemManager.bag[slotIndex] != null) {
                        // Each unit pays price * discountPercent / 100 with integer division.
                        // Price 120 at 50 percent pays 60, so three units pay 180; price 5 at 30
                        // percent pays 150 / 100 = 1.
                        PlayScene.instance.hero.addMoney(PlayScene.instance.itemManager.getPrice(PlayScene.instance.itemManager.bag[slotIndex]) * discountPercent / 100);
                        PlayScene.instance.itemManager.bag[slotIndex].count--;
                        // A stack that reaches 0 is removed. The null check above then stops the
                        // remaining loop passes from paying.
                        if (PlayScene.instance.itemManager.bag[slotIndex].count <= 0)
                            PlayScene.instance.itemManager.bag[slotIndex] = null;
                    }
                }

                // The dialog closes after the sale; it was not reopened while paint might still
                // read the emptied slot.
                inSlotPick = false;
                break;

            case -7:
            case 35:
                inSlotPick = false;
                break;

            case -4:
            case -1:
            case 50:
            case 54:
                // Up and right raise the quantity and wrap past repeatMax back to 1. Down and left
                // lower it and wrap from 0 to repeatMax.
                repeatCount++;
                if (repeatCount > repeatMax)
                    repeatCount = 1;
                break;

            case -3:
            case -2:
            case 52:
            case 56:
                repeatCount--;
                if (repeatCount == 0)
                    repeatCount = repeatMax;
                break;

            default:
                break;
        }

    }

    /**
     * Adds up count over every storageSlots[type] entry within bagSize whose maxHitPoints equals
     * itemIndex, so separate stacks add together. Returns true once the total reaches amount, so
     * an amount of 0 or less is always true.
     */
    public boolean hasItemCount(int type, int itemIndex, int amount) {
        int total = 0;

        for (int index = 0; index < PlayScene.instance.itemManager.bagSize; index++) {
            if (PlayScene.instance.itemManager.storageSlots[type][index] != null && PlayScene.instance.itemManager.storageSlots[type][index].maxHitPoints == itemIndex)
                total += PlayScene.instance.itemManager.storageSlots[type][index].count;
        }

        if (total >= amount)
            return true;

        return false;
    }

    /**
     * Four skills in a 2 by 2 grid, indexed as in drawSkillPanel's coords: 0 top-left, 1
     * bottom-left, 2 top-right, 3 bottom-right. Left and right swap columns (0 and 2, 1 and 3),
     * and up and down swap rows (0 and 1, 2 and 3). Confirm does nothing here.
     */
    public void handleSkillKey(int key) {
        switch (key) {
            case -7:
            case 35:
                skillSelection = -1;
                screenState = screenHome;
                pageIndex = 1;
                break;

            case -4:
            case -3:
            case 52:
            case 54:
                switch (skillSelection) {
                    case 0:
                        skillSelection = 2;
                        break;

                    case 1:
                        skillSelection = 3;
                        break;

                    case 2:
                        skillSelection = 0;
                        break;

                    case 3:
                        skillSelection = 1;
                        break;

                    default:
                        break;
                }
                break;

            case -2:
            case -1:
            case 50:
            case 56:
                switch (skillSelection) {
                    case 0:
                        skillSelection = 1;
                        break;

                    case 1:
                        skillSelection = 0;
                        break;

                    case 2:
                        skillSelection = 3;
                        break;

                    case 3:
                        skillSelection = 2;
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }

    }

    /**
     * Moves through the nine cards with wrap-around, and confirm flips the selected card. Any move
     * turns the card back over, so an overlay always belongs to the highlighted card.
     */
    private void handleCardKey(int key) {
        int cardCount = 9;
        switch (key) {
            case -7:
            case 35:
                cardSelection = -1;
                screenState = screenHome;
                cardFlipped = false;
                break;

            case -6:
            case -5:
            case 53:
                cardFlipped = !cardFlipped;
                break;

            case -4:
            case -2:
            case 54:
            case 56:
                cardSelection++;
                cardSelection = (cardSelection + cardCount) % cardCount;
                cardFlipped = false;
                break;

            case -3:
            case -1:
            case 50:
            case 52:
                cardSelection--;
                cardSelection = (cardSelection + cardCount) % cardCount;
                cardFlipped = false;
                break;

            default:
                break;
        }

    }

    /**
     * Packs the listed quests into questSlots in quest order. For example, flags of 1 at quests 0,
     * 3 and 9 give {0, 3, 9, -1, -1, -1}.
     */
    private void buildQuestList() {
        for (byte i = 0; i < questSlots.length; i = (byte) (i + 1)) {
            questSlots[i] = -1;
        }

        byte nextSlot = 0;

        for (byte questIndex = 0; questIndex < questCount; questIndex = (byte) (questIndex + 1)) {
            if (questFlags[questIndex] == 1) {
                questSlots[nextSlot] = questIndex;
                nextSlot = (byte) (nextSlot + 1);
            }
        }

    }

    /**
     * Moves over all six fixed rows, including empty ones. Confirm opens the detail view even on
     * an empty row, which drawQuestDetail shows as having no content.
     */
    public void handleQuestListKey(int key) {
        int questSlotCount = 6;
        switch (key) {
            case -7:
            case 35:
                resetCursor(screenQuests);
                questSelection = -1;
                screenState = screenHome;
                break;

            case -6:
            case -5:
            case 53:
                screenState = screenQuestDetail;
                break;

            case -4:
            case -2:
            case 54:
            case 56:
                questSelection++;
                questSelection = (questSelection + questSlotCount) % questSlotCount;
                break;

            case -3:
            case -1:
            case 50:
            case 52:
                questSelection--;
                questSelection = (questSelection + questSlotCount) % questSlotCount;
                break;

            default:
                break;
        }
        // questSelection stays within 0 to 5, so this always gives page 1.
        pageIndex = 1 + questSelection / questSlotCount;
    }

    /**
     * In the detail view, up and down move to the neighbouring row, so the description changes
     * without going back to the list.
     */
    public void handleQuestKey(int key) {
        int questSlotCount = 6;
        switch (key) {
            case -7:
            case 35:
                scrollPos = 0;
                screenState = screenQuests;
                break;

            case -4:
            case -2:
            case 54:
            case 56:
                questSelection++;
                questSelection = (questSelection + questSlotCount) % questSlotCount;
                break;

            case -3:
            case -1:
            case 50:
            case 52:
                questSelection--;
                questSelection = (questSelection + questSlotCount) % questSlotCount;
                break;

            default:
                break;
        }

    }

    /**
     * Handles the six system options, which wrap like the other lists.
     */
    public void handleSystemKey(int key) {
        int optionCount = 6;
        switch (key) {
            case -7:
            case 35:
                // When the system page was opened as the sub-menu, back also closes the whole menu
                // through handleMainKey(35). In every case looped sound restarts and inSubMenu is
                // cleared.
                if (inSubMenu) {
                    screenState = screenHome;
                    systemSelection = -1;
                    handleMainKey(35);
                } else {
                    screenState = screenHome;
                    systemSelection = -1;
                }
                GameCanvas.instance.sound.playLooped();
                inSubMenu = false;
                break;

            case -6:
            case -5:
            case 53:
                switch (systemSelection) {
                    case 0:
                        // Option 0 resumes play. handleSystemKey(35) leaves the page, closing the
                        // menu in the sub-menu case, and handleMainKey(35) closes it in the normal
                        // case.
                        handleSystemKey(35);
                        handleMainKey(35);
                        inSubMenu = false;
                        break;

                    case 1:
                        // When this stage test is true, saving is refused with a toast, and the
                        // break leaves the switch before any save call.
                        if ("stageMap001".equals(PlayScene.instance.stageName) && PlayScene.instance.stageIndex == 0 && PlayScene.instance.stageType == 1
                                && PlayScene.instance.stageId == 0 || PlayScene.instance.stageId == 1) {
                            Draw.toastTimer = Draw.toastDuration;
                            Draw.toastText = "此处不可保存";
                            break;
                        }
                        // The hero's stats are saved first, then GameCanvas writes hero, map,
                        // item-use, item-box and note records, followed by a confirmation toast.
                        PlayScene.instance.hero.saveStats();
                        GameCanvas.instance.saveHeroInfo();
                        GameCanvas.instance.saveMapInfo();
                        GameCanvas.instance.saveItemUsedInfo();
                        GameCanvas.instance.saveItemBoxInfo();
                        GameCanvas.instance.saveOverNoteInfo();
                        Draw.toastTimer = Draw.toastDuration;
                        Draw.toastText = "已保存";
                        break;

                    // Options 2 to 5 open the sound page, the help pages, the return-to-menu
                    // confirmation and the quit confirmation.
                    case 2:
                        screenState = screenSound;
                        break;

                    case 3:
                        screenState = screenHelp;
                        break;

                    case 4:
                        screenState = screenReturnConfirm;
                        break;

                    case 5:
                        screenState = screenQuitConfirm;
                        break;

                    default:
                        break;
                }
                break;

            case -4:
            case -2:
            case 54:
            case 56:
                systemSelection++;
                systemSelection = (systemSelection + optionCount) % optionCount;
                break;

            case -3:
            case -1:
            case 50:
            case 52:
                systemSelection--;
                systemSelection = (systemSelection + optionCount) % optionCount;
                break;

            default:
                break;
        }

    }

    /**
     * helpIndex wraps over PlayScene.helpPages, so that array must not be empty, since its length
     * is the modulus.
     */
    public void handleHelpKey(int key) {
        int length = PlayScene.helpPages.length;
        switch (key) {
            case -7:
            case 35:
                screenState = screenSystem;
                helpIndex = 0;
                break;

            case -4:
            case -2:
            case 54:
            case 56:
                helpIndex++;
                helpIndex = (helpIndex + length) % length;
                break;

            case -3:
            case -1:
            case 50:
            case 52:
                helpIndex--;
                helpIndex = (helpIndex + length) % length;
                break;

            default:
                break;
        }

    }

    /**
     * Up and down toggle soundMode between 0 and 1 and save it right away. Left and right do
     * nothing. Nothing runs while GameCanvas2.verifyString0() is true.
     */
    public void handleSoundKey(int key) {
        if (GameCanvas2.verifyString0())
            return;

        int modeCount = 2;
        switch (key) {
            case -7:
            case 35:
                screenState = screenSystem;
                break;

            case -2:
            case 56:
                GameCanvas.instance.soundMode++;
                GameCanvas.instance.soundMode = (GameCanvas.instance.soundMode + modeCount) % modeCount;
                GameCanvas.instance.saveSoundMode();
                break;

            case -1:
            case 50:
                GameCanvas.instance.soundMode--;
                GameCanvas.instance.soundMode = (GameCanvas.instance.soundMode + modeCount) % modeCount;
                GameCanvas.instance.saveSoundMode();
                break;

            default:
                break;
        }

    }

    /**
     * Places the cursor when a screen is entered; states without a case keep their values. Skills
     * use pageIndex 0 with pageCount 4, unlike the 1-based pages of the other screens.
     */
    public void resetCursor(int state) {
        switch (state) {
            case screenAttributes:
                attributeSelection = 0;
                break;

            case screenBag:
                bagSelection = 0;
                break;

            case screenBagGrid:
                pageIndex = 1;
                pageCount = 2;
                break;

            case screenItemMenu:
                useChoice = 0;
                break;

            case screenSkills:
                pageIndex = 0;
                pageCount = 4;
                skillSelection = 0;
                break;

            case screenQuests:
                pageIndex = 1;
                pageCount = 1;
                questSelection = 0;
                break;

            case screenSystem:
                systemSelection = 0;
                break;

            case screenUnequip:
                equipChoice = 0;
                break;

            case screenCards:
                cardSelection = 0;
                break;

            default:
                break;
        }

    }

    public void keyReleased(int key) {
    }

    /**
     * All per-frame work happens in paint: the split countdown, the price-arrow pulse and the
     * particle motion.
     */
    public void onTick(int tickCounter) {
    }

    public void update() {
    }

    /**
     * Draws the panel for tabIndex and the overlays chosen by screenState. The bag-full notice,
     * the toast and the bottom corner boxes are drawn last, so they sit above everything.
     */
    public void paint() {
        switch (tabIndex) {
            case tabEquipment:
                drawTabBar(tabIndex);
                drawPanelBackground();
                drawEquipmentPanel();
                if (screenState == screenUnequip)
                    drawUnequipMenu(equipChoice);
                break;

            case tabAttributes:
                drawTabBar(tabIndex);
                drawPanelBackground();
                drawAttributePanel(attributeSelection);
                break;

            case tabBag:
                drawTabBar(tabIndex);
                drawPanelBackground();
                drawBagPanel(slotIndex, bagSelection);
                if (screenState == screenItemMenu)
                    drawContextMenu(useChoice);
                // Reads bag[slotIndex] for the unit price. This is safe only while inSlotPick is
                // true, which handleQuantityKey clears in the same call that can empty the slot.
                if (PlayScene.instance.shopState == 3 && inSlotPick)
                    drawPriceDialog(repeatCount, PlayScene.instance.itemManager.getPrice(PlayScene.instance.itemManager.bag[slotIndex]));
                break;

            case tabSkill:
                drawTabBar(tabIndex);
                drawPanelBackground();
                drawSkillPanel();
                break;

            case tabCard:
                drawTabBar(tabIndex);
                drawPanelBackground();
                drawCardPanel();
                break;

            case tabQuest:
                drawTabBar(tabIndex);
                drawPanelBackground();
                if (screenState == screenQuestDetail) {
                    drawQuestDetail(questSelection);
                } else {
                    drawQuestList(questSelection);
                    GameCanvas.drawRoundedProgressBar(GameCanvas.graphics, panelX + 160 + 4, panelY + 25, 10, 180, pageIndex - 1, pageCount);
                }
                break;

            case tabSystem:
                // The sub-menu draws the system page without the tab strip. The panel background
                // is skipped for the two confirmations, so they appear over the game view.
                if (inSubMenu) {
                    if (screenState != screenReturnConfirm && screenState != screenQuitConfirm)
                        drawPanelBackground();
                    if (screenState == screenHelp)
                        drawHelpPage(helpIndex);
                    else if (screenState == screenSound)
                        drawSoundOptions();
                    else if (screenState == screenReturnConfirm)
                        drawReturnConfirm();
                    else if (screenState == screenQuitConfirm)
                        drawQuitConfirm();
                    else
                        drawSlotFrame(systemSelection);
                    break;
                }

                // Outside the sub-menu, only the return confirmation skips the strip and the
                // panel; the quit confirmation is drawn over them.
                if (screenState != screenReturnConfirm) {
                    drawTabBar(tabIndex);
                    drawPanelBackground();
                }

                if (screenState == screenHelp)
                    drawHelpPage(helpIndex);
                else if (screenState == screenSound)
                    drawSoundOptions();
                else if (screenState == screenReturnConfirm)
                    drawReturnConfirm();
                else if (screenState == screenQuitConfirm)
                    drawQuitConfirm();
                else
                    drawSlotFrameAlt(systemSelection);
                break;

            default:
                break;
        }

        PlayScene.instance.drawBagFull();
        Draw.drawToast();
        drawFrame();
    }

    /**
     * Draws two rounded boxes at the bottom-left and bottom-right corners, each two character
     * widths plus 10 wide and fontHeight + 8 tall. The outline colour is drawn first, 1 pixel
     * larger on every side, so the fill leaves a 1-pixel rim. The labels go through
     * drawAlignedText at positions 0 and 1.
     */
    private void drawFrame() {
        int screenW = GameCanvas.screenWidth;
        int screenH = GameCanvas.screenHeight;
        int outlineColor = 4820364;
        int fillColor = 1125673;
        int charWidth = GameCanvas.chineseCharWidth;
        int fontHeight = GameCanvas.fontHeight;

        GameUtil.setColor(outlineColor);
        GameCanvas.graphics.fillRoundRect((0) - 1, (screenH - (fontHeight + 8)) - 1, (charWidth * 2) + 10 + 2, (fontHeight + 8) + 2, 5, 5);
        GameCanvas.graphics.fillRoundRect((screenW - ((charWidth * 2) + 10)) - 1, screenH - (fontHeight + 8) - 1, (charWidth * 2) + 10 + 2, (fontHeight + 8) + 2,
                5, 5);

        GameUtil.setColor(fillColor);
        GameCanvas.graphics.fillRoundRect((0), (screenH - (fontHeight + 8)), (charWidth * 2) + 10, fontHeight + 8, 5, 5);
        GameCanvas.graphics.fillRoundRect((screenW - ((charWidth * 2) + 10)), screenH - (fontHeight + 8), (charWidth * 2) + 10, fontHeight + 8, 5, 5);

        GameCanvas.drawAlignedText("确认", 0xFFFFFF, 0);
        GameCanvas.drawAlignedText("返回", 0xFFFFFF, 1);
    }

    /**
     * Fills the panel below its top 18 pixels, which the tab strip uses. Panel-relative y values
     * elsewhere add 18 for the same reason.
     */
    private void drawPanelBackground() {
        int barHeight = 18;
        int height = panelHeight;
        GameUtil.setColor(2962750);
        GameUtil.fillRect(panelX, panelY + barHeight, panelWidth, height - barHeight);
        Draw.drawBorder(0xD2D2D2, 0x0000, panelX, panelY + barHeight, panelWidth, height - barHeight);
    }

    /**
     * Draws six tab cells, each panelWidth / 8 = 22 pixels wide, starting at panelX + 11. The
     * icons come from popupImages[18] cut into seven equal rows, one row per tab.
     */
    private void drawTabBar(int selected) {
        int firstX = panelX + (panelWidth / 8 / 2);
        int rowY = panelY + 5;
        int cellW = panelWidth / 8;
        int cellH = 25;
        int iconW = popupImages[18].getWidth();
        int iconH = popupImages[18].getHeight() / 7;

        for (int tab = 0; tab < 6; tab++) {
            GameUtil.setColor(2962750);
            GameUtil.fillRect(firstX + tab * cellW, rowY, cellW, cellH);
            Draw.drawBorder(0xD2D2D2, 0x0000, firstX + tab * cellW, rowY, cellW, cellH);
            GameUtil.drawImageAnchored(popupImages[18], (firstX + tab * cellW) + 5, rowY + 4, iconW, iconH, 0, tab * iconH, 0);
        }

        // The selected tab is drawn twice as wide, starting half a cell further left
        int tabX = firstX - (panelWidth / 8 / 2);
        int tabY = panelY;
        int tabW = cellW * 2;
        int tabH = 25;
        GameUtil.setColor(2962750);
        // The selected tab is drawn from panelY, 5 pixels above the row, at panelX + selected *
        // 22, so it stands out above the others.
        GameUtil.fillRect(tabX + selected * cellW, tabY, tabW, tabH);
        Draw.drawBorder(0xD2D2D2, 0x0000, tabX + selected * cellW, tabY, tabW, tabH);
        int titleW = popupImages[0].getWidth();
        int titleH = popupImages[0].getHeight() / 7;

        int iconX = tabX + selected * cellW + 3;
        int iconY = tabY + 4;

        // Switches between sheets 18 and 19 on even and odd frames, so the selected icon blinks;
        // both sheets need the same seven-row layout.
        if (GameCanvas.frameCounter % 2 == 0)
            GameUtil.drawImageAnchored(popupImages[18], iconX, (iconY + 3), iconW, iconH, 0, selected * iconH, 0);
        else
            GameUtil.drawImageAnchored(popupImages[19], iconX, (iconY + 3), iconW, iconH, 0, selected * iconH, 0);

        // The tab title comes from popupImages[0], also cut into seven rows, and is placed right
        // after the icon.
        GameUtil.drawImageAnchored(popupImages[0], iconX + iconW, iconY, titleW, titleH, 0, selected * titleH, 0);
    }

    /**
     * Draws each node frame and a type label. For an equipped item it adds the item image, a
     * darkening overlay when Hero.level is below the item's requirement, and four sparkles tinted
     * with the item's name colour.
     */
    private void drawEquipmentPanel() {
        String[] slotLabels = { "剑", "头", "甲", "腰", "腿", "鞋", "手",
                "链", "戒" };
        int slotW = 32;
        int slotH = slotW;

        int frameW = popupImages[1].getWidth();
        int frameH = popupImages[1].getHeight();

        int charWidth = GameCanvas.chineseCharWidth;
        int fontHeight = GameCanvas.fontHeight;

        for (int slotI = 0; slotI < nodeLayout.length; slotI++) {
            int slotX = panelX + nodeLayout[slotI][0];
            int slotY = panelY + nodeLayout[slotI][1] + 18;
            GameUtil.drawImage(popupImages[1], slotX, slotY, 0);

            int labelX = slotX + (frameW - charWidth) / 2;
            int labelY = slotY + (frameH - fontHeight) / 2;
            GameUtil.setColor(0xFFFFFF);
            GameCanvas.graphics.drawString(slotLabels[nodeLayout[slotI][2]], labelX, labelY, 0);

            if (PlayScene.instance.itemManager.equipped[nodeLayout[slotI][2]] != null) {
                SpriteState item = PlayScene.instance.itemManager.equipped[nodeLayout[slotI][2]];
                GameUtil.drawImageAnchored(itemImages[item.itemType], slotX, slotY, slotW, slotH, 0, 0, 0);

                if (Hero.level < PlayScene.instance.itemManager.getLevelRequirement(item))
                    GameUtil.tileImage(PlayScene.instance.hudImages[1], slotX + 2, slotY + 2, slotW - 5, slotH - 5);

                int particlePerSlot = 4;
                // Node slotI uses particles slotI * 4 to slotI * 4 + 3, e.g. node 8 uses 32 to 35,
                // the last of the 36 slots.
                drawParticles(GameCanvas.graphics, slotX + 3, slotY + 3, frameW - 6, frameH - 6, particles, slotI * particlePerSlot,
                        slotI * particlePerSlot + (particlePerSlot - 1), 6, 6, 2, 2, PlayScene.instance.itemManager.getNameColor(item), 1);
            }
        }

        Image marker = popupImages[22];
        // Marker image anchored by its bottom center on top of node 5.
        int markerX = panelX + nodeLayout[5][0] + frameW / 2;
        int markerY = panelY + nodeLayout[5][1] + 18;
        GameUtil.drawImage(marker, markerX, markerY, Graphics.BOTTOM | Graphics.HCENTER);

        int boxX = panelX + 3;
        // The info box starts below the bottom row of nodes. That is 18 for the tab strip, plus
        // the row offset of 70, plus the slot height of 32, plus a 3-pixel gap, giving panelY +
        // 123. The box reaches toward the panel bottom and is drawn 25 pixels taller.
        int boxY = panelY + 18 + 70 + slotW + 3;
        int boxW = panelWidth - 6;
        int boxH = panelY + panelHeight - boxY - GameCanvas.fontHeight - 6;
        GameUtil.setColor(0x566575);
        GameUtil.fillRect(boxX, boxY, boxW, boxH + 25);
        Draw.drawBorder(0xC1F5E8, 0x416A47, boxX, boxY, boxW, boxH + 25);

        String info = "*键:信息";
        info = "岳琪 " + Hero.level + "级" + "  剑侠" + "$" + "生命:" + PlayScene.instance.hero.life + "/" + PlayScene.instance.hero.maxLife + "$" + "魔法:" + PlayScene.instance.hero.magic + "/"
                + PlayScene.instance.hero.maxMagic;
        // The text is drawn first in black, offset by 1 pixel, and then in yellow on top, giving a
        // drop shadow.
        GameCanvas.drawWrappedText(0x0, info, boxX + 3 + 1, boxY + 2, (boxX + boxW - 6) + 1, 0);
        GameCanvas.drawWrappedText(0xFFFF00, info, boxX + 3, boxY + 1, (boxX + boxW - 6), 0);

        // Cursor border with 4 pixels of margin around the 32-pixel node.
        if (equipSlot != -1)
            Draw.drawBorder(0xFFF4, 0xFFF4, (panelX + nodeLayout[equipSlot][0]) - 4, (panelY + nodeLayout[equipSlot][1] + 18) - 4,
                    (slotW + 6), (slotH + 6));

        if (equipSlot != -1)
            drawItemTooltip(PlayScene.instance.itemManager.equipped, nodeLayout[equipSlot][2]);
    }

    /**
     * Draws thirteen stat rows. Six run down the left at x 4, six down the right at x 89, and an
     * experience row sits at y 180.
     */
    private void drawAttributePanel(int selected) {
        int[][] rows = { { 4, 25 }, { 4, 50 }, { 4, 75 }, { 4, 100 }, { 4, 125 },
                { 4, 150 }, { 89, 25 }, { 89, 50 }, { 89, 75 }, { 89, 100 },
                { 89, 125 }, { 89, 150 }, { 4, 180 } };

        int cellW = 29;
        int cellH = popupImages[2].getHeight();

        for (int index = 0; index < rows.length; index++) {
            drawTiledBar((popupImages[0 + 2]), (popupImages[1 + 2]), (popupImages[2 + 2]),
                    (panelX + rows[index][0]), (panelY + rows[index][1])
                    , cellW, -1, 0);
        }

        int iconW = popupImages[3 + 2].getWidth();
        // The icon sheet popupImages[5] is cut into 13 equal rows, one per stat row in the same
        // order.
        int iconH = popupImages[3 + 2].getHeight() / rows.length;
        int iconOffsetX = (cellW - iconW) / 2;
        int iconOffsetY = (cellH - iconH) / 2;

        for (int index = 0; index < rows.length; index++) {
            int left = panelX + rows[index][0] + iconOffsetX;
            int top = panelY + rows[index][1] + iconOffsetY;
            GameUtil.drawImageAnchored((popupImages[3 + 2]), (left), (top), iconW, iconH, 0, index * iconH, 0);
        }

        String label = null;
        int width = 55;

        for (int index = 0; index < rows.length; index++) {
            switch (index) {

                case 0:
                    label = "" + PlayScene.instance.hero.life;
                    break;

                case 1:
                    label = "" + PlayScene.instance.hero.magic;
                    break;

                case 2:
                    label = "" + PlayScene.instance.hero.strength;
                    break;

                case 3:
                    label = "" + PlayScene.instance.hero.agility;
                    break;

                case 4:
                    label = "" + PlayScene.instance.hero.intellect;
                    break;

                case 5:
                    label = "" + PlayScene.instance.hero.vitality;
                    break;

                case 6:
                    label = "" + PlayScene.instance.hero.attackPower;
                    break;

                case 7:
                    label = "" + PlayScene.instance.hero.armor;
                    break;

                case 8:
                    label = "" + PlayScene.instance.hero.speed;
                    break;

                case 9:
                    label = "" + PlayScene.instance.hero.defenseBase;
                    break;

                case 10:
                    label = "" + PlayScene.instance.hero.evasion;
                    break;

                case 11:
                    label = "" + PlayScene.instance.hero.bonusPoints;
                    break;

                case 12:
                    label = PlayScene.instance.hero.exp + "/" + PlayScene.instance.hero.expToNext;
                    break;

                default:
                    break;
            }

            // Only the experience row gets a 140-pixel value bar, wide enough for "exp/expToNext";
            // the others use 55.
            if (index == rows.length - 1)
                drawTiledBar((popupImages[6]), (popupImages[7]), (popupImages[8]),
                        (panelX + rows[index][0] + cellW),
                        (panelY + rows[index][1]), 140,
                        -1, 0);
            else {
                drawTiledBar((popupImages[6]), (popupImages[7]), (popupImages[8]),
                        (panelX + rows[index][0] + cellW),
                        (panelY + rows[index][1]), width,
                        -1, 0);
            }

            GameCanvas.graphics.setColor(16777215);
            GameCanvas.graphics.drawString(label, panelX + rows[index][0] + cellW + 2,
                    panelY + rows[index][1] + (20 - GameCanvas.fontHeight) / 2, 0);

            // While points are unspent, rows 2 to 5 show marker 15 on the row equal to selected +
            // 2 and marker 16 on the others. That +2 offset lines attributeSelection 0 to 3 up
            // with strength, agility, intellect and vitality, the same order handleAttributeKey
            // raises.
            if (PlayScene.instance.hero.bonusPoints != 0 && (index == 2 || index == 3 || index == 4 || index == 5))
                if (selected + 2 == index)
                    GameUtil.drawImage((popupImages[15]), panelX + rows[index][0] + cellW + width - popupImages[15].getWidth() - 1,
                            panelY + rows[index][1] + 4, 0);

                else {
                    GameUtil.drawImage((popupImages[16]), panelX + rows[index][0] + cellW + width - popupImages[15].getWidth() - 1,
                            panelY + rows[index][1] + 4, 0);

                }
        }

        // The highlight uses the same +2 row offset and wraps both the icon cell and the value
        // bar.
        if (selected != -1)
            Draw.drawBorder(0xFFF4, 0xFFF4, (panelX + rows[selected + 2][0]) - 2, (panelY + rows[selected + 2][1]) - 4,
                    (cellW + width + 4), (cellH + 3 + 4));
    }

    /**
     * Draws the bag page, cursor, split progress, money line and tooltip.
     */
    public void drawBagPanel(int slot, int selection) {
        int backgroundX = panelX + 2;
        int backgroundY = panelY + 20;
        int backgroundW = this.panelWidth - 4;
        // The height leaves room below the grid for the money line and the hint line, each one
        // fontHeight, plus margins. For example, fontHeight 16 gives 208 - 18 - 32 - 6 = 152.
        int backgroundH = (this.panelHeight - 18 - 2 * GameCanvas.fontHeight - 6);

        int slotW = 32;
        int slotH = slotW;
        GameUtil.setColor(0x566575);
        GameCanvas.graphics.fillRoundRect(backgroundX, backgroundY, backgroundW, backgroundH, 5, 5);

        Draw.drawBorder(0xC1F5E8, 0x416A47, backgroundX, backgroundY, backgroundW, backgroundH);
        GameCanvas.drawRoundedProgressBar(GameCanvas.graphics, backgroundX + backgroundW - 10 - 2, backgroundY + 2, 10, backgroundH - 4, pageIndex - 1,
                pageCount);

        // Spreads the leftover space evenly around the four columns, with 10 pixels kept for the
        // progress bar: (172 - 10 - 128) / 5 = 6. Vertically, height 152 gives (152 - 128) / 5 =
        // 4.
        int slotPaddingX = (backgroundW - 10 - gridCols * slotW) / (gridCols + 1);
        int slotPaddingY = (backgroundH - gridRows * slotH) / (gridRows + 1);
        int startX = backgroundX + slotPaddingX;
        int startY = backgroundY + slotPaddingY;

        int spacingX = slotW + slotPaddingX;
        int spacingY = slotH + slotPaddingY;

        for (int row = 0; row < gridRows; row++) {
            for (int col = 0; col < gridCols; col++) {
                GameUtil.drawImage(popupImages[1], startX + col * spacingX, startY + row * spacingY, 0);
            }
        }

        drawGrid(startX, startY, spacingX, spacingY, gridRows, gridCols, PlayScene.instance.itemManager.bag);

        // The cursor position is taken within the page. Slot 17 is at column 17 % 4 = 1 and row 17
        // / 4 % 4 = 0 on page 2. The -3 offset and +4 size put the border just around the 32-pixel
        // cell.
        int cursorX = startX + slot % gridCols * spacingX - 3;
        int cursorY = startY + slot / gridCols % gridRows * spacingY - 3;
        int cursorW = slotW + 4;
        int cursorH = slotH + 4;
        if (slot != -1)
            Draw.drawBorder(0xFFF4, 0xFFF4, cursorX, cursorY, cursorW, cursorH);

        // The split animation is drawn on the cursor cell, since splitting always acts on
        // slotIndex.
        drawSplitProgress(cursorX + 3, cursorY + 3, slotW, slotH);

        GameUtil.drawImage(popupImages[17], backgroundX, backgroundY + backgroundH + 2, 0);
        GameUtil.setColor(16443253);
        GameCanvas.graphics.drawString(":" + PlayScene.instance.hero.money + "金币", backgroundX + popupImages[17].getWidth(),
                backgroundY + backgroundH + 2, 0);

        String label = "*键:信息";
        int labelX = panelX + this.panelWidth / 2;
        int labelY = panelY + this.panelHeight - GameCanvas.fontHeight - 3;
        GameUtil.setColor(0xFFFFFF);
        GameCanvas.graphics.drawString(label, labelX, labelY, Graphics.HCENTER | Graphics.TOP);
        drawItemTooltip(PlayScene.instance.itemManager.bag, slotIndex);
    }

    /**
     * The detail box is centered on the panel, eight characters plus 10 wide, with one line per
     * detail label. The key handlers call fillDetail as the cursor lands on an item, before this
     * is drawn. items[index] only chooses between the label lines and the no-information text.
     */
    private void drawItemTooltip(SpriteState[] items, int index) {
        if (!showInfo)
            return;

        int width = 8 * GameCanvas.chineseCharWidth + 10;
        int lineHeight = GameCanvas.fontHeight;
        int height = lineHeight * ItemManager.detailLabels.length + 10;
        int x = centerX - width / 2;
        int y = centerY - height / 2;
        GameUtil.tileImage(PlayScene.instance.hudImages[0], x, y, width, height);
        Draw.drawBorder(0x498F8E, 0x071715, x, y, width, height);

        if (items[index] != null) {
            for (int line = 0; line < ItemManager.detailLabels.length; line++) {
                GameUtil.setColor((PlayScene.instance.itemManager.labelColors[line]));
                if (line == 3)
                    GameCanvas.drawWrappedText(PlayScene.instance.itemManager.labelColors[line], ItemManager.detailLabels[line], x + 5,
                            y + 5 + line * GameCanvas.fontHeight, (x + width - 5), 0);
                else
                    GameCanvas.graphics.drawString(ItemManager.detailLabels[line], x + 5, y + 5 + line * GameCanvas.fontHeight, 0);
            }

        } else {
            GameUtil.setColor(0xFFFFFF);
            GameCanvas.graphics.drawString("无信息", x + 5, y + 5, 0);
        }
    }

    /**
     * Both draws and drives the split. Each paint while splitTimer is positive draws a shrinking
     * gradient over the cursor cell and a centered notice, then counts the timer down. length
     * drops by 10 per frame, from 110 on the first of six frames to 60 on the last.
     */
    private void drawSplitProgress(int x, int y, int w, int h) {
        if (splitTimer > 0) {
            int length = 50 + splitTimer * 10;
            GameCanvas.drawGradient(x + 2, y + 2, w - 5, h - 5, 0, 0, length / 2, length, length, 5, 1);

            String text = "分解中...";
            int textW = GameCanvas.font.stringWidth(text);
            int textH = GameCanvas.fontHeight;
            int textX = GameCanvas.halfScreenWidth - textW / 2;
            int textY = GameCanvas.halfScreenHeight - textH / 2;
            int boxW = textW + 10 + 10;
            int boxH = textH + 10;
            int boxX = textX - 10;
            int boxY = textY - 5;
            GameUtil.tileImage(PlayScene.instance.hudImages[0], boxX, boxY, boxW, boxH);
            Draw.drawBorder(0x498F8E, 0x071715, boxX, boxY, boxW, boxH);

            GameCanvas.graphics.setColor(0xFFFFFF);
            GameCanvas.graphics.drawString(text, textX, textY, 0);

            splitTimer--;

            if (splitTimer == 0) {
                // Splitting fails half of the time and destroys the item
                if (GameUtil.randomUpTo(100) < 50) {
                    PlayScene.instance.itemManager.bag[slotIndex] = null;
                    Draw.toastTimer = Draw.toastDuration;
                    Draw.toastText = "分解失败";

                } else {
                    // rollDrop builds the replacement from the old item before the slot is
                    // emptied, and the slot is emptied before addItem is called.
                    SpriteState newItem = PlayScene.instance.itemManager.rollDrop(PlayScene.instance.itemManager.bag[slotIndex]);
                    PlayScene.instance.itemManager.bag[slotIndex] = null;
                    PlayScene.instance.itemManager.addItem(newItem);

                    PlayScene.instance.itemManager.fillDetail(PlayScene.instance.itemManager.bag[slotIndex]);

                    Draw.toastTimer = Draw.toastDuration;
                    Draw.toastText = "获得 " + PlayScene.instance.itemManager.getDisplayName(newItem);
                }
                // Either outcome changes the bag, so a collection is requested once the result is
                // applied.
                System.gc();
            }

        }

    }

    /**
     * Draws the 16 cells of the current page. Cell i shows items[i + (pageIndex - 1) * 16], so on
     * page 2 cell 0 is bag index 16.
     */
    public void drawGrid(int startX, int startY, int spacingX, int spacingY, int numRows, int numCols, SpriteState[] items) {
        int slotRow = 0;
        int slotCol = 0;
        int slotSize = 32;
        int displayH = 32;

        for (int i = 0; i < numRows * numCols; i++) {
            int itemIndex = i + (pageIndex - 1) * numRows * numCols;
            slotCol = i % numCols;
            slotRow = i / numCols % numRows;
            if (items[itemIndex] != null) {
                GameUtil.setColor(0xFF0000);

                if (items[itemIndex] != null) {
                    SpriteState item = items[itemIndex];
                    // Type 9 images are horizontal strips of 32-pixel frames, picked by
                    // item.itemIndex * 32. Other types draw the image from its top-left corner.
                    if (item.itemType == 9)
                        GameUtil.drawImageAnchored(itemImages[item.itemType], startX + slotCol * spacingX, startY + slotRow * spacingY, slotSize,
                                displayH, (item.itemIndex * slotSize), 0, 0);
                    else
                        GameUtil.drawImageAnchored(itemImages[item.itemType], startX + slotCol * spacingX, startY + slotRow * spacingY, slotSize,
                                displayH, 0, 0, 0);

                    // Types 0 to 9 get sparkles, and types 0 to 8 also get the level overlay.
                    if (0 <= items[itemIndex].itemType && items[itemIndex].itemType <= 9) {
                        if (items[itemIndex].itemType != 9)
                            if (Hero.level < PlayScene.instance.itemManager.getLevelRequirement(item))
                                GameUtil.tileImage(PlayScene.instance.hudImages[1], startX + slotCol * spacingX + 2,
                                        startY + slotRow * spacingY + 2, slotSize - 5, displayH - 5);

                        // Cell i uses particles i * 2 and i * 2 + 1, so cell 15 uses 30 and 31.
                        int particlePerSlot = 2;
                        drawParticles(GameCanvas.graphics, startX + slotCol * spacingX + 3, startY + slotRow * spacingY + 3,
                                PlayScene.instance.itemManager.storageCapacity - 6, PlayScene.instance.itemManager.maxSlots - 6,
                                particles, i * particlePerSlot, i * particlePerSlot + (particlePerSlot - 1), 6, 6, 2, 2,
                                PlayScene.instance.itemManager.getNameColor(item), 1);
                    }
                }
                // Types 9 and 10 get a stack-count badge in the cell's lower right corner.
                if (items[itemIndex].itemType == 9 || items[itemIndex].itemType == 10) {
                    int countX = startX + slotCol * spacingX + 3 + 14;
                    int countY = startY + slotRow * spacingY + 3 + 16;
                    int countW = 15;
                    int countH = 12;
                    GameCanvas.graphics.setColor(0x498D8C);
                    GameCanvas.graphics.fillRoundRect(countX, countY, countW, countH, 5, 5);
                    GameCanvas.graphics.setColor(0x244442);
                    GameCanvas.graphics.fillRoundRect(countX + 1, countY + 1, countW - 2, countH - 2, 5, 5);
                    drawDigits(items[itemIndex].count, countX + 2, countY + 2);
                }
            }
        }
    }

    /**
     * Draws four skill rows in a 2 by 2 grid, plus a description box below them.
     */
    private void drawSkillPanel() {
        int iconX = 0;
        int iconY = 0;
        int skillIconW = 0;
        int skillIconH = 0;
        int nameX = 0;
        int nameY = 0;
        int descX = 0;
        int nameH = 0;

        int[][] coords = { { 5, 22 }, { 5, 55 }, { 88, 22 }, { 88, 55 } };

        int bgW = 82;

        // popupImages[12] holds the four skill icons side by side, and popupImages[13] holds the
        // four names stacked.
        skillIconW = popupImages[12].getWidth() / coords.length;
        skillIconH = popupImages[12].getHeight();

        descX = 10;

        nameH = popupImages[13].getHeight() / coords.length;

        for (int index = 0; index < coords.length; index++) {
            drawTiledBar((popupImages[0 + 9]), (popupImages[1 + 9]), (popupImages[2 + 9]),
                    (panelX + coords[index][0]),
                    (panelY + coords[index][1]), bgW, -1, 0);

            // The fourth skill has no icon. It gets a bordered box with a single centered
            // character, and its name still comes from row 3 of the name strip.
            if (index == coords.length - 1) {
                iconX = panelX + coords[index][0] + 1;
                iconY = panelY + coords[index][1] + 1;

                Draw.drawBorder(0xC6C3C5, 0x0000, iconX, iconY, skillIconW, skillIconH);
                GameUtil.setColor(16776960);
                GameCanvas.graphics.drawString("隐", iconX + (skillIconW - GameCanvas.font.stringWidth("隐")) / 2,
                        iconY + (skillIconH - GameCanvas.fontHeight) / 2, 0);

                nameX = iconX + skillIconW + descX;
                nameY = iconY + (skillIconH - nameH) / 2;
                GameUtil.drawImageAnchored((popupImages[13]), nameX, nameY, popupImages[13].getWidth(), nameH, 0, index * nameH, 0);
            } else {
                iconX = panelX + coords[index][0] + 1;
                iconY = panelY + coords[index][1] + 1;

                GameUtil.drawImageAnchored((popupImages[12]), iconX, iconY, skillIconW, skillIconH, index * skillIconW, 0, 0);

                nameX = iconX + skillIconW + descX;
                nameY = iconY + (skillIconH - nameH) / 2;
                GameUtil.drawImageAnchored((popupImages[13]), nameX, nameY, popupImages[13].getWidth(), nameH, 0, index * nameH, 0);
            }
        }

        if (skillSelection != -1)
            Draw.drawBorder(0xFFF4, 0xFFF4, (panelX + coords[skillSelection][0]) - 2, (panelY + coords[skillSelection][1]) - 2, (bgW + 4),
                    36);

        // descX held the 10-pixel gap between icon and name; from here on it is the description
        // box's x.
        descX = panelX + coords[0][0];
        int descY = panelY + coords[coords.length - 1][1] + skillIconH + 5;
        int descW = 166;
        int descH = 115;
        GameUtil.setColor((0x566575));
        GameUtil.fillRect(descX, descY, descW, descH);
        Draw.drawBorder(0xC1F5E8, 0x416A47, descX, descY, descW, descH);

        // Skill level is Hero.level / 10 + 1, e.g. level 25 gives 3. The extra damage is read from
        // damageTable at the skill index.
        if (skillSelection != -1)
            GameCanvas.drawWrappedText(0xFFFFFF, skillNames[skillSelection] + "$" + "等级:" + (Hero.level / 10 + 1) + " " + "追加伤害:"
                    + PlayScene.instance.hero.tableValue(PlayScene.instance.hero.damageTable, skillSelection), descX + 3, descY + 1, (descX + descW - 6), 0);
        else
            GameCanvas.drawWrappedText(0xFFFFFF, "使用技能需对应按键:" + "$" + "剑罡--1号键;" + "$" + "龙吼--3号键;" + "$" + "风暴--7号键;", descX + 3, descY + 1,
                    (descX + descW - 6), 0);
    }

    /**
     * Draws a fixed verse box on top and a three-row card list below it. The list scrolls by whole
     * pages of three.
     */
    private void drawCardPanel() {
        int rowsPerPage = 3;
        int topX = this.panelX + 4;
        int topY = this.panelY + 22;
        int topW = this.panelWidth - 8;
        int barH = popupImages[9].getHeight();
        int rowH = barH + 1;
        int listH = rowH * rowsPerPage + 8;
        int listX = this.panelX + 4;
        int listY = this.panelY + panelHeight - listH - 4;
        int listW = this.panelWidth - 8;
        int barX = listX + 4;
        int barY = listY + 4;
        int barW = listW - 20;
        int topH = listY - topY;

        GameUtil.setColor(0x566575);
        GameUtil.fillRect(topX, topY, topW, topH);
        Draw.drawBorder(0xC1F5E8, 0x416A47, topX, topY, topW, topH);
        GameCanvas.drawWrappedText(0xFFFFFF, "为剑而痴,$化身为灵,", topX + 3, topY + 20, (topX + 3 + 5 * GameCanvas.chineseCharWidth), 0);
        GameCanvas.drawWrappedText(0xFFFFFF, "互为彼此,$是为剑灵.", topX + 3 + 5 * GameCanvas.chineseCharWidth, topY + 20,
                (topX + 3 + 10 * GameCanvas.chineseCharWidth), 0);

        GameUtil.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        GameUtil.setColor(0x566575);
        GameUtil.fillRect(listX, listY, listW, listH);
        Draw.drawBorder(0xC1F5E8, 0x416A47, listX, listY, listW, listH);

        // The text indent is one icon width: a quarter of popupImages[12]'s width, or an eighth of
        // itemImages[0]'s width when that image is loaded.
        int iconW = popupImages[12].getWidth() / 4;
        popupImages[12].getHeight();

        if (itemImages[0] != null) {
            iconW = itemImages[0].getWidth() / 8;
            itemImages[0].getHeight();
        }

        // The page follows the cursor, e.g. cardSelection 7 gives page 2, listing cards 6 to 8
        // with row 7 % 3 = 1 highlighted.
        int page = cardSelection < 0 ? 0 : cardSelection / rowsPerPage;
        int textX = barX + iconW;
        int textY = barY + (barH - GameCanvas.fontHeight) / 2;

        for (int row = 0; row < rowsPerPage; row++) {
            drawTiledBar((popupImages[0 + 9]), (popupImages[1 + 9]), (popupImages[2 + 9]),
                    barX, barY + row * rowH, barW
                    , -1, 0);
            GameUtil.setColor(0xFFFFFF);
            GameCanvas.graphics.drawString(skillDetails[page * rowsPerPage + row][0], textX, textY + row * rowH, 0);
        }

        // With 9 cards there are exactly 3 pages.
        GameCanvas.drawRoundedProgressBar(GameCanvas.graphics, barX + barW + 2, barY, 10, rowH * rowsPerPage, page, 3);

        if (cardSelection != -1) {
            Draw.drawBorder(0xFFF4, 0xFFF4, barX - 2, (barY + cardSelection % rowsPerPage * rowH) - 2, (barW + 3),
                    (barH + 3));

            // The flipped overlay shows the card's description, its skill level (Hero.level / 10 +
            // 1) and the hitTable value at the card index.
            if (cardFlipped) {
                int rectX = barX + iconW;
                int rectY = listY;
                int rectW = barW - iconW;
                int rectH = listH;

                GameUtil.tileImage(PlayScene.instance.hudImages[0], rectX, rectY, rectW, rectH + 15);
                Draw.drawBorder(0x498F8E, 0x071715, rectX, rectY, rectW, rectH + 15);
                GameCanvas.drawWrappedText(16777215, skillDetails[cardSelection][1] + "$" + "技能等级:" + (Hero.level / 10 + 1) + "$" + "追加伤害:"
                        + PlayScene.instance.hero.tableValue(PlayScene.instance.hero.hitTable, cardSelection), rectX + 3, rectY + 3,
                        (rectX + rectW - 6), 0);
            }
        }
    }

    /**
     * Draws all six rows. Rows holding a quest show its name in yellow, and empty rows show grey
     * placeholder text. Each row is numbered from 1.
     */
    private void drawQuestList(int selected) {
        int questSlotCount = 6;
        int rowY = 0;
        int rowX = 0;
        int bgW = 155;
        int barH = popupImages[6].getHeight();
        int rowH = barH + 10;

        int margin = 4;

        for (int index = 0; index < questSlotCount; index++) {
            rowX = panelX + 5;
            rowY = panelY + 25 + index * rowH;
            drawTiledBar((popupImages[6])
                    , (popupImages[7])
                    , (popupImages[8])
                    , rowX, rowY, bgW
                    , -1, 0);

            String text;
            if (questSlots[index] != -1) {
                text = index + 1 + "." + questNames[questSlots[index]];
                GameUtil.setColor(0xFFFF00);
                GameCanvas.graphics.drawString(text, rowX + bgW / 2, rowY + (barH - GameCanvas.fontHeight) / 2 + 2, Graphics.HCENTER | Graphics.TOP);

            } else {
                text = index + 1 + "." + "无任务";
                GameUtil.setColor(0xC6C6C6);
                GameCanvas.graphics.drawString(text, rowX + bgW / 2, rowY + (barH - GameCanvas.fontHeight) / 2 + 2, Graphics.HCENTER | Graphics.TOP);
            }
        }

        // selected % 6 equals selected here, since handleQuestListKey keeps the cursor within 0 to
        // 5.
        if (selected != -1)
            Draw.drawBorder(0xFFF4, 0xFFF4, (panelX + 5 - margin), (panelY + 25 + selected % questSlotCount * rowH) - margin,
                    (bgW + 3 + margin), (barH + 3 + margin));
    }

    /**
     * Uses selected as a direct index into questSlots, so it must be 0 to 5. The quest handlers
     * keep it there while this view is shown.
     */
    private void drawQuestDetail(int selected) {
        int barX = panelX + 5;
        int barY = panelY + 25;
        int barW = 168;
        int barH = popupImages[6].getHeight();
        drawTiledBar((popupImages[6]), (popupImages[7]),
                (popupImages[8]), barX, barY, barW,
                -1, 0);

        String text;

        if (questSlots[selected] != -1) {
            text = selected + 1 + "." + questNames[questSlots[selected]];
            GameUtil.setColor(0xFFFF00);
            GameCanvas.graphics.drawString(text, barX + barW / 2, barY + (barH - GameCanvas.fontHeight) / 2 + 2, Graphics.HCENTER | Graphics.TOP);

        } else {
            text = selected + 1 + "." + "无任务";

            GameUtil.setColor(0xC6C6C6);
            GameCanvas.graphics.drawString(text, barX + barW / 2, barY + (barH - GameCanvas.fontHeight) / 2 + 2, Graphics.HCENTER | Graphics.TOP);
        }

        int descX = barX;
        int descY = barY + barH + 5;
        int descW = barW;
        int descH = 153;
        GameUtil.setColor(0x566575);
        GameCanvas.graphics.fillRoundRect(descX, descY, descW, descH, 5, 5);
        Draw.drawBorder(0xC1F5E8, 0x416A47, descX, descY, descW, descH);

        if (questSlots[selected] != -1)
            GameCanvas.drawWrappedText(0xFFFFFF, questDescs[questSlots[selected]], descX + 3, descY + 3, (descX + 3 + barW - 6), 0);
        else {
            text = "无内容";
            GameUtil.setColor(0xC6C6C6);
            GameCanvas.graphics.drawString(text, descX + 3, descY + 3, 0);
        }
    }

    private void drawSlotFrame(int selected) {
        int barSlotCount = 6;
        int imageW = popupImages[14].getWidth();
        int imageH = popupImages[14].getHeight() / barSlotCount;
        // Six option rows share the panel height below the strip: (208 - 18) / 7 = 27 pixels each.
        // For example, selected 2 puts the bar at top + 25 + 54 - 3.
        int slotHeight = (panelHeight - 18) / (barSlotCount + 1);
        int left = panelX + (panelWidth - imageW) / 2;
        int top = panelY + 18;
        int barX = left - 15;
        int barY = top + 25 + selected * slotHeight - 3;
        int barW = imageW + 30;
        // The highlight bar is drawn before the labels, so the labels sit on top of it; -1 draws
        // no bar.
        if (selected != -1)
            drawTiledBar((popupImages[6])
                    , (popupImages[7])
                    , (popupImages[8]),
                    barX, barY, barW
                    , -1, 0);

        for (int i = 0; i < barSlotCount; i++) {
            int dy = top + 25 + i * slotHeight;
            GameUtil.drawImageAnchored((popupImages[14]), left, dy, imageW, imageH, 0, i * imageH, 0);
        }
    }

    /**
     * Same drawing as drawSlotFrame. paint uses this version when the system page is opened from
     * the tab strip.
     */
    private void drawSlotFrameAlt(int selected) {
        int barSlotCount = 6;
        int imageW = popupImages[14].getWidth();
        int imageH = popupImages[14].getHeight() / barSlotCount;
        int slotHeight = (panelHeight - 18) / (barSlotCount + 1);
        int left = panelX + (panelWidth - imageW) / 2;
        int top = panelY + 18;
        int barX = left - 15;
        int barY = top + 25 + selected * slotHeight - 3;
        int barW = imageW + 30;
        if (selected != -1)
            drawTiledBar((popupImages[6])
                    , (popupImages[7])
                    , (popupImages[8]),
                    barX, barY, barW
                    , -1, 0);
        for (int i = 0; i < barSlotCount; i++) {
            int dy = top + 25 + i * slotHeight;
            GameUtil.drawImageAnchored((popupImages[14]), left, dy, imageW, imageH, 0, i * imageH, 0);
        }
    }

    /**
     * Row 0 is the heading, and rows 1 and 2 are the two modes. soundMode + 1 picks the row that
     * gets the 80-pixel bar, centered at cx - 40.
     */
    public void drawSoundOptions() {
        int cx = centerX;
        int startY = panelY + 20 + 50;
        String[] items = { "<声音设置>", "开", "关" };
        int spacing = GameCanvas.fontHeight + 30;
        int barHeight = popupImages[6].getHeight();
        int x = cx - 40;
        int y = startY - (barHeight - GameCanvas.fontHeight) / 2;
        for (int i = 0; i < items.length; i++) {
            if (GameCanvas.instance.soundMode + 1 == i)
                drawTiledBar((popupImages[6]), (popupImages[7]), (popupImages[8]), x, y + i * spacing, 80, -1, 0);

            GameUtil.setColor(0xFFFFFF);
            GameCanvas.graphics.drawString(items[i], cx, startY + i * spacing, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Draws the wrapped help text and a bar showing page index out of helpPages.length. The clip
     * is reset afterwards, so later panels are not cut off.
     */
    public void drawHelpPage(int index) {
        int left = panelX + 5;
        int top = panelY + 25;
        int width = panelWidth - 10 - 10;
        int height = panelHeight - 25 - 5;
        GameCanvas.drawWrappedText(0xFFFFFF, PlayScene.helpPages[index], left, top, (left + width), 0);
        GameUtil.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.drawRoundedProgressBar(GameCanvas.graphics, left + width, top, 10, height, index, PlayScene.helpPages.length);
    }

    /**
     * Builds a bar from a left cap, repeated middle tiles and a right cap. Direction 0 lays it out
     * horizontally over totalWidth, and 1 vertically over totalHeight. Any other direction draws
     * nothing, and every call in this class passes 0 with an unused height of -1.
     */
    public void drawTiledBar(Image leftImg, Image centerImg, Image rightImg, int x, int y, int totalWidth, int totalHeight, int direction) {
        int leftW = leftImg.getWidth();
        int leftH = leftImg.getHeight();
        int centerW = centerImg.getWidth();
        int centerH = centerImg.getHeight();
        int rightW = rightImg.getWidth();
        int rightH = rightImg.getHeight();
        int tiles = 0;
        int centerCount;

        switch (direction) {
            case 0:
                // The middle is covered by whole tiles, plus one more when a remainder exists. For
                // example, width 55 with 5-pixel caps and a 10-pixel tile leaves 45: four whole
                // tiles plus a remainder, so 5 tiles.
                centerCount = ((totalWidth - leftW - rightW) % centerW);
                int partial = (centerCount == 0) ? centerCount : centerW / 2;
                int wholeCount = (totalWidth - leftW - rightW) / centerW;
                centerCount = (partial == 0) ? wholeCount : wholeCount + 1;
                tiles = centerCount;
                break;

            case 1:
                centerCount = ((totalHeight - leftH - rightH) % centerH);
                partial = (centerCount == 0) ? centerCount : centerW / 2;
                wholeCount = (totalHeight - leftH - rightH) / centerH;
                centerCount = (partial == 0) ? wholeCount : wholeCount + 1;
                tiles = centerCount;
                break;

        }

        for (int index = 0; index < tiles; index++) {
            switch (direction) {
                case 0:
                    GameUtil.drawImage(centerImg, x + leftW + index * centerW, y, 0);
                    break;

                case 1:
                    GameUtil.drawImage(centerImg, x, y + leftH + index * centerH, 0);
                    break;
            }
        }

        // The caps are drawn after the tiles and cover their ends. In the example, the fifth tile
        // spans 45 to 55 and the right cap, drawn at 50, sits over its last 5 pixels.
        switch (direction) {
            case 0:
                GameUtil.drawImage(leftImg, x, y, 0);
                GameUtil.drawImage(rightImg, (x + totalWidth - rightW), y, 0);
                break;

            case 1:
                GameUtil.drawImage(leftImg, x, y, 0);
                GameUtil.drawImage(rightImg, x, (y + totalHeight - rightH), 0);
                break;
        }

    }

    /**
     * Draws a box inset a quarter of the screen, half the screen wide, with four 30-pixel rows in
     * the order handleSlotKey's useChoice expects. The selected row gets a bright border, and its
     * label is drawn twice with a 2-pixel offset.
     */
    public void drawContextMenu(int selected) {
        String[] items = { "使用", "分解", "丢弃", "取消" };

        int x = GameCanvas.screenWidth >> 2;
        int y = GameCanvas.screenHeight >> 2;
        int w = GameCanvas.screenWidth >> 1;
        int h = 30;
        int radiusX = 5;
        int radiusY = 5;
        int labelCenterX = GameCanvas.halfScreenWidth;
        int labelCenterY = y + (h - GameCanvas.fontHeight) / 2;

        GameCanvas.graphics.setColor(0);

        GameUtil.tileImage(PlayScene.instance.hudImages[0], x, y, w, h * items.length);
        for (int i = 0; i < items.length; i++) {
            if (selected == i) {
                Draw.drawBorder(0xFFF4, 0xFFF4, x, y + i * h, w, h);

                Draw.drawText(0xAA00, 0x0, items[i], labelCenterX, labelCenterY + i * h, Graphics.HCENTER | Graphics.TOP);
                Draw.drawText(0xAA00, 0xFFF4, items[i], labelCenterX - 2, labelCenterY + i * h - 2, Graphics.HCENTER | Graphics.TOP);
            } else {
                Draw.drawBorder(0x498F8E, 0x071715, x, y + i * h, w, h);

                Draw.drawText(0x444444, 0xAAAAAA, items[i], labelCenterX, labelCenterY + i * h, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    /**
     * Two rows in the order handleUnequipKey's equipChoice expects. A dark rounded backing is
     * drawn 3 pixels larger than the rows.
     */
    public void drawUnequipMenu(int selected) {
        String[] items = { "卸下", "取消" };

        int x = GameCanvas.screenWidth >> 2;
        int y = GameCanvas.screenHeight >> 2;
        int w = GameCanvas.screenWidth >> 1;
        int h = 30;
        int radiusX = 5;
        int radiusY = 5;
        int labelCenterX = GameCanvas.halfScreenWidth;
        int labelCenterY = y + (h - GameCanvas.fontHeight) / 2;

        GameCanvas.graphics.setColor(0);

        GameCanvas.graphics.fillRoundRect(x - 3, y - 3, w + 7, (h + 3) * items.length, radiusX, radiusY);

        for (int i = 0; i < items.length; i++) {
            if (selected == i) {
                Draw.drawFrame(0xFFFF00, 0xFF00, x, y + i * h, w, h);

                Draw.drawText(0xFFFFFF, 0xCCCC, items[i], labelCenterX, labelCenterY + i * h, Graphics.HCENTER | Graphics.TOP);
            } else {
                Draw.drawFrame(0x888800, 0x8800, x, y + i * h, w, h);

                Draw.drawText(0xBDBEBE, 0x8888, items[i], labelCenterX, labelCenterY + i * h, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    public void drawPriceDialog(int quantity, int unitPrice) {
        // The sale total rounds each unit down first and then multiplies, e.g. unitPrice 120 at 50
        // percent for quantity 3 gives 120 * 50 / 100 * 3 = 180, the same total that
        // handleQuantityKey pays.
        String[] messages = { "市场折价率" + discountPercent + "%", "购买数量", quantity + "", "售价:" + unitPrice * discountPercent / 100 * quantity + "金" };
        int padding = 10;
        int messageWidth = GameCanvas.font.stringWidth(messages[0]);
        int lineHeight = GameCanvas.fontHeight;
        int textX = this.centerX;
        // Starts two lines above center, so the quantity (message 2) sits on the line at the
        // center, where the arrows are drawn.
        int textY = this.centerY - messages.length / 2 * lineHeight;
        // The box width comes from the first message only, so the other lines must not be wider.
        int boxWidth = messageWidth + padding;
        int boxHeight = lineHeight * messages.length + padding;
        int boxX = this.centerX - boxWidth / 2;
        int boxY = this.centerY - boxHeight / 2;

        GameUtil.tileImage(PlayScene.instance.hudImages[0], boxX, boxY, boxWidth, boxHeight);
        Draw.drawBorder(0x498F8E, 0x071715, boxX, boxY, boxWidth, boxHeight);

        GameUtil.setColor(0xFFFFFF);
        for (int i = 0; i < messages.length; i++) {
            GameCanvas.graphics.drawString(messages[i], textX, textY + i * lineHeight, Graphics.HCENTER | Graphics.TOP);
        }

        priceAnim++;
        priceAnim %= 3;

        // The arrows sit 5 to 7 pixels outside the quantity text, moving 1 pixel farther out each
        // frame and snapping back every third frame.
        int leftArrowX = this.centerX - GameCanvas.font.stringWidth(messages[2]) / 2 - priceAnim - 5;
        int rightArrowX = this.centerX + GameCanvas.font.stringWidth(messages[2]) / 2 + priceAnim + 5;
        int arrowY = textY + 2 * lineHeight;
        GameUtil.setColor(0xFFFF);
        GameCanvas.graphics.drawString("<", leftArrowX, arrowY, Graphics.TOP | Graphics.RIGHT);
        GameCanvas.graphics.drawString(">", rightArrowX, arrowY, 0);
    }

    /**
     * Always draws two 5 by 7 digits from popupImages[20], whose digit 0 starts at x 7; for
     * example, 23 uses source x 17 and then 22. value must be 0 to 99 for the tens digit to stay
     * on the strip.
     */
    private void drawDigits(int value, int x, int y) {
        int tens = value / 10, ones = value % 10;
        int[] digits = { tens, ones };

        for (int i = 0; i < digits.length; i++) {
            int dx = x + i * 6;
            GameUtil.drawImageAnchored(popupImages[20], dx, y, 5, 7, (7 + digits[i] * 5), 0, 0);
        }
    }

    /**
     * Called when the menu closes. It frees the menu images and lets play resume. The next opening
     * reloads the images through loadResources.
     */
    public void releaseResources() {
        Draw.release();

        freePopupImages();
        freeItemImages();

        GameCanvas.instance.pausedFlag = false;
    }

    /**
     * Builds one sparkle: a position, half-extents sizeX and sizeY that grow and shrink by stepX
     * and stepY, a colour and a bar thickness.
     */
    public Stats newParticle(int x, int y, int sizeX, int sizeY, int stepX, int stepY, int color, int thick) {
        Stats p = new Stats();

        p.x = x;
        p.y = y;

        p.sizeX = sizeX;
        p.sizeY = sizeY;

        p.stepX = stepX;
        p.stepY = stepY;

        p.color = color;
        p.thickness = thick;

        return p;
    }

    /**
     * Draws a plus shape. The vertical bar is thickness wide and sizeY tall, the horizontal bar is
     * sizeX wide, and both are centered on x and y.
     */
    public void drawParticle(Graphics g, Stats p) {
        g.setColor(p.color);
        g.fillRect(p.x, p.y - (p.sizeY >> 1), p.thickness, p.sizeY);
        g.fillRect(p.x - (p.sizeX >> 1), p.y, p.sizeX, p.thickness);
    }

    /**
     * Each size bounces between 0 and the limit's size: the step reverses at either bound before
     * it is applied. With limit 6 and step 2, sizes run 4, 6, 4, 2, 0, then 2 again.
     */
    public void updateParticle(Graphics g, Stats p, Stats limit) {
        if (p.sizeX <= 0 || p.sizeX >= limit.sizeX)
            p.stepX = -p.stepX;
        p.sizeX += p.stepX;

        if (p.sizeY <= 0 || p.sizeY >= limit.sizeY)
            p.stepY = -p.stepY;
        p.sizeY += p.stepY;

        drawParticle(g, p);
    }

    public void drawParticles(Graphics g, int x, int y, int w, int h, Stats[] ps, int from, int to, int sizeX, int sizeY, int stepX, int stepY, int color, int thick) {
        int size;
        for (int i = from; i <= to; i++) {
            // The first particle of each group rebuilds particleLimit, so the group's maximum
            // sizes follow this call's sizeX and sizeY.
            if (i == from)
                particleLimit = newParticle(x + GameUtil.randomUpTo(w), y + GameUtil.randomUpTo(h), sizeX, sizeY, stepX, stepY, color, thick);

            if (particles[i] == null) {
                // A new particle starts at a random point in the area with a random square size
                // plus one, so it begins partway through its pulse.
                size = GameUtil.randomUpTo(sizeX) + 1;
                ps[i] = newParticle(x + GameUtil.randomUpTo(w), y + GameUtil.randomUpTo(h), size, size, stepX, stepY, color, thick);
            }

            // The colour is refreshed every call, so the sparkles follow the current item's name
            // colour.
            ps[i].color = color;

            // A particle that has shrunk to 0 moves to a new random point before growing again, so
            // the sparkles wander over the slot.
            if (ps[i].sizeX <= 0) {
                ps[i].x = x + GameUtil.randomUpTo(w);
                ps[i].y = y + GameUtil.randomUpTo(h);
            }

            if (ps[i].sizeY <= 0) {
                ps[i].x = x + GameUtil.randomUpTo(w);
                ps[i].y = y + GameUtil.randomUpTo(h);
            }

            updateParticle(g, ps[i], particleLimit);
        }
    }
}
