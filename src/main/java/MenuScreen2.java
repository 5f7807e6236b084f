/*
 * Runs the title and main-menu screen as a byte state machine: keyPressed routes each key to a
 * handler for the current state, and paint draws that state and moves between states. Title,
 * new-game, continue and confirm-delete all go through GameCanvas fades: a key calls startFade,
 * then paint polls updateFadeIn each frame and changes state or scene when it returns true.
 * loadResources must run before paint, since paint draws the images it loads, and releaseResources
 * drops them again. Help pages are prerendered into an offscreen image whenever the page changes,
 * so painting that state is a single blit.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen2 implements GameScreen {
    Image[] menuImages = new Image[5];
    Image background = null;
    public Image[] translucentImages = new Image[1];
    public int currentPage = 1;
    public int frameCounter;
    public int menuWidth;
    public int scrollOffset;
    public int lastKey;
    public int tickCount;
    public int pageCount;
    public int cursorIndex;
    /**
     * Current screen state, one of the state constants below; it stays -1 until loadResources sets
     * it to stateTitle, and paint and keyPressed match no case at -1.
     */
    public byte state = -1;

    public final byte stateTitle = 0;//标题画面
    public final byte stateMenu = 1;//主菜单
    public final byte stateConfirm = 2;//新游戏确认
    public final byte stateContinue = 3;//继续游戏
    public final byte stateSettings = 4;//设置
    public final byte stateHelp = 5;//帮助
    public final byte stateAbout = 6;//关于
    public final byte stateExit = 7;//退出
    /**
     * Prerendered help page, built by renderHelpView and cleared when leaving help; paint in
     * stateHelp only draws this image.
     */
    Image snapshot = null;
    /**
     * Graphics of snapshot; drawTiledImage draws through this field, so it must be set by
     * renderHelpView first.
     */
    Graphics offscreen = null;
    int menuSelection = 0;//主选项的索引
    int dialogSelection = 1;//二级选项的索引
    int helpIndex = 0;//帮助页的索引
    int viewOffset = 0;
    int maxItems = 10;
    int itemLimit = 10;
    int scrollLimit = -5;



    public MenuScreen2() {

    }



    @Override
    public void loadResources() {

        // Sets the loading flag for the whole load, and frees the previous scene's menu and map
        // before loading, so old and new images are never held together; releaseResources clears
        // the flag again.
        GameCanvas.instance.loading = true;
        Draw.release();
        if (PlayScene.instance != null && PlayScene.instance.menuScreen != null) {
            PlayScene.instance.menuScreen.releaseResources();
            if (PlayScene.instance.map != null) {
                PlayScene.instance.map.clearAll();
                PlayScene.instance.map.clearImages();
            }
        }

        // Each load restarts at the title state, so the slide-in and title fade run again.
        state = stateTitle;
        // 加载菜单图片
        for (int index = 0; index < menuImages.length; index++) {
            menuImages[index] = null;
            // Loads "imgMenu0" to "imgMenu4": index 0 is the background, 1 the blinking title
            // image, 2 a strip of six menu items, 3 the cursor sheet, 4 the sliding title image.
            menuImages[index] = GameUtil.loadImage("imgMenu" + index);
        }

        translucentImages[0] = null;
        translucentImages[0] = GameUtil.loadImage("Translucency_3");


        // Snow covers the 0..240 by 0..320 area; paint draws it on top of every state, and
        // releaseResources clears it.
        GameCanvas.instance.initSnow(0, 0, 240, 320, -3, 3);
        GameCanvas.instance.sound.load(2);
        // 播放背景音乐
        GameCanvas.instance.sound.playLooped();
    }


    @Override
    public void keyPressed(int key) {
        // A key is acted on only while GameCanvas.keyHeld is false; any nonzero key sets it at the
        // end of this method, so later presses return here at once until the flag is cleared.
        if (GameCanvas.keyHeld) {
            return;
        }

        switch (this.state) {
            case stateTitle: {
                // Only key code -5 leaves the title; it starts a fade, and paint switches to
                // stateMenu when updateFadeIn reports that the fade is done.
                if (key == -5) {
                    GameCanvas.instance.startFade();
                }
                break;
            }
            case stateMenu: {
                // Menu keys are ignored until updateFadeOut returns true, so nothing can be picked
                // while the screen is still fading in from the title.
                if (GameCanvas.instance.updateFadeOut(4, 0)) {
                    handleMenuKey(key);
                }
                break;
            }
            case stateConfirm: {
                handleConfirmKey(key);
                break;
            }
            case stateSettings: {
                handleSettingsKey(key);
                break;
            }
            case stateHelp: {
                handleHelpKey(key);
                break;
            }
            case stateAbout: {
                handleAboutKey(key);
                break;
            }
            case stateExit: {
                handleExitKey(key);
                break;
            }
        }

        if (key != 0 && !GameCanvas.keyHeld) {
            GameCanvas.keyHeld = true;
        }
    }


    /**
     * Acts on the main menu: the select codes act on menuSelection, and the two groups of
     * direction codes move it forward or back through six items with wrap-around.
     */
    public void handleMenuKey(int key) {
        int itemCount = 6;
        switch (key) {

            case -6:
            case -5://选中
            case 53: {//每一个主选项
                switch (menuSelection) {
                    case 0: {
                        // With dataMode 0 there is no save, so a new game starts at once through a
                        // fade, which paint in stateMenu ends by switching to gameScene. Otherwise
                        // stateConfirm asks before the save is deleted.
                        if (GameCanvas.instance.dataMode == 0) {
                            GameCanvas.instance.startFade();
                            break;
                        }
                        this.state = stateConfirm;
                        // The confirm dialog always opens on option 1, the "否" row, so a single
                        // select press cannot delete the save by accident.
                        this.dialogSelection = 1;
                        break;
                    }
                    case 1: {
                        // With no save, stateContinue shows a toast until Draw.toastTimer runs
                        // out; with a save the state stays stateMenu and the fade started below
                        // leads paint into gameScene.
                        if (GameCanvas.instance.dataMode == 0) {
                            this.state = stateContinue;
                            Draw.toastTimer = Draw.toastDuration;
                            Draw.toastText = "无存档";
                            break;
                        }
                        GameCanvas.instance.startFade();
                        break;
                    }
                    case 2: {//设置
                        this.state = stateSettings;
                        break;
                    }
                    case 3: {//进入帮助
                        this.state = stateHelp;
                        // The help page must be rendered into snapshot here, before paint first
                        // draws stateHelp.
                        renderHelpView();
                        break;
                    }
                    case 4: {//关于
                        this.state = stateAbout;
                        break;
                    }
                    case 5: {//退出游戏
                        this.state = stateExit;
                        break;
                    }
                }
                break;
            }
            case -4:
            case -2:
            case 54:
            case 56: {
                ++menuSelection;
                // Adding itemCount before the modulo keeps the index non-negative. Moving down
                // from 5 gives 6 % 6 = 0.
                menuSelection = (menuSelection + itemCount) % itemCount;
                break;
            }
            case -3://方向键选择，向上
            case -1:
            case 50:
            case 52: {
                --menuSelection;
                // Moving up from 0 gives (-1 + 6) % 6 = 5, which wraps to the last item.
                menuSelection = (menuSelection + itemCount) % itemCount;
                break;
            }
        }
    }

    /**
     * Acts on the new-game dialog: option 0 confirms, option 1 or key -7 goes back to the menu
     * with the selection reset to 1; direction codes toggle between the two options.
     */
    public void handleConfirmKey(int key) {
        int optionCount = 2;
        switch (key) {
            case -7: {
                this.state = stateMenu;
                this.dialogSelection = 1;
                break;
            }
            case -6:
            case -5:
            case 53: {
                switch (this.dialogSelection) {
                    case 0: {
                        // Only starts the fade; paint in stateConfirm deletes every record, resets
                        // dataMode and switches scene once the fade ends.
                        GameCanvas.instance.startFade();
                        return;
                    }
                    case 1: {
                        this.state = stateMenu;
                        this.dialogSelection = 1;
                    }
                }
                return;
            }
            case -4:
            case -2:
            case 54:
            case 56: {
                ++this.dialogSelection;
                this.dialogSelection = (this.dialogSelection + optionCount) % optionCount;
                break;
            }
            case -3:
            case -1:
            case 50:
            case 52: {
                --this.dialogSelection;
                this.dialogSelection = (this.dialogSelection + optionCount) % optionCount;
                break;
            }
        }
    }


    /**
     * Toggles GameCanvas.soundMode between 0 (music on) and 1 (off) with either direction, saves
     * it at once and starts or stops the looped music to match; key -7 returns to the menu.
     */
    public void handleSettingsKey(int key) {
        int modeCount = 2;
        switch (key) {
            case -7: {
                this.state = stateMenu;
                break;
            }
            case -4:
            case -2:
            case 54:
            case 56: {//循环选择
                GameCanvas.instance.soundMode++;
                // (soundMode + 2) % 2 keeps the mode in 0..1. Going down from 1 gives 2 % 2 = 0.
                GameCanvas.instance.soundMode = (GameCanvas.instance.soundMode + modeCount) % modeCount;
                GameCanvas.instance.saveSoundMode();
                GameCanvas.instance.sound.stopPlayer();
                switch (GameCanvas.instance.soundMode) {
                    case 0: {
                        GameCanvas.instance.sound.playLooped();
                        break;
                    }
                    case 1: {
                        GameCanvas.instance.sound.stopPlayer();
                        break;
                    }
                }
                break;
            }
            case -3:
            case -1:
            case 50:
            case 52: {//按下上或者下都可以选择
                --GameCanvas.instance.soundMode;
                GameCanvas.instance.soundMode = (GameCanvas.instance.soundMode + modeCount) % modeCount;
                GameCanvas.instance.saveSoundMode();
                switch (GameCanvas.instance.soundMode) {
                    case 0: {
                        // The up direction reloads the player before playing, while the down
                        // direction stops it first and then plays straight away.
                        GameCanvas.instance.sound.loadPlayer();
                        GameCanvas.instance.sound.playLooped();
                        break;
                    }
                    case 1: {
                        GameCanvas.instance.sound.stopPlayer();
                        break;
                    }
                }
                break;
            }
        }
    }


    /**
     * Pages through PlayScene.instance.helpPages with wrap-around and re-renders snapshot after
     * each change; key -7 drops the snapshot and returns to the menu. helpIndex stays 0-based.
     */
    public void handleHelpKey(int key) {
        int pageTotal =  PlayScene.instance.helpPages.length;
        switch (key) {
            case -7: {
                this.snapshot = null;
                this.state = stateMenu;
                break;
            }
            case -4:
            case 54: {
                ++helpIndex;
                helpIndex = (helpIndex + pageTotal) % pageTotal;
                renderHelpView();
                break;
            }
            case -3:
            case 52: {
                --helpIndex;
                helpIndex = (helpIndex + pageTotal) % pageTotal;
                renderHelpView();
                break;
            }
        }
    }



    /**
     * On the exit screen, key -7 goes back to the menu, resetting aboutPage, and key -6 clears
     * GameCanvas.running.
     */
    public void handleExitKey(int key) {
        switch (key) {
            case -7: {
                this.aboutPage = 1;
                this.state = stateMenu;
                break;
            }
            case -6: {
                GameCanvas.instance.running = false;
                break;
            }
        }
    }


    /**
     * aboutPage is 1-based and wraps by hand instead of by modulo: with 5 pages, going forward
     * from 5 gives 6 > 5, which becomes 1, and going back from 1 gives 0, which becomes 5.
     */
    public void handleAboutKey(int key) {
        int pageTotal = aboutText.length;
        switch (key) {
            case -7: {
                aboutPage = 1;
                this.state = stateMenu;
                break;
            }
            case -4:
            case -2:
            case 54:
            case 56: {
                aboutPage++;
                if (aboutPage > pageTotal) {
                    aboutPage = 1;
                }
                break;
            }
            case -3:
            case -1:
            case 50:
            case 52: {
                aboutPage--;
                if (aboutPage < 1) {
                    aboutPage = pageTotal;
                }
                break;
            }
        }
    }


    /**
     * Each row is one about page, drawn one string per line; all rows have six entries, because
     * paint sizes the panel from the current row's length.
     */
    private String[][] aboutText = new String[][]{//关于
            {"发行商", "-------------------------", "示例发行", "文化传媒", "客服电话：", "4000000000"},
            {"发行商", "-------------------------", "客服邮箱：", "support@publisher.example", "", ""},
            {"开发商", "-------------------------", "示例开发", "工作室", "[示例软件", "工作室]"},
            {"开发商", "-------------------------", "网址", "www.developer.example", "客服信箱", "game@developer.example"},
            {"开发商", "-------------------------", "客服电话", "000-", "00000000-000", ""}
    };

    /**
     * Static, so the page shown survives between instances; paint reads aboutText[aboutPage - 1],
     * so it must stay in 1..aboutText.length.
     */
    public static int aboutPage = 1;




    /**
     * Fills a rectangle given by its corners, with a 2-pixel frame outside it. For x=10, y=10,
     * right=50, bottom=30, the frame fill is (8, 8, 44, 24) and the inner fill (10, 10, 40, 20).
     */
    void drawBorderedRect(int x, int y, int right, int bottom) {
        GameCanvas.graphics.setColor(16777215);
        GameCanvas.graphics.fillRect(x - 2, y - 2, right - x + 4, bottom - y + 4);
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.fillRect(x, y, right - x, bottom - y);
    }

    /**
     * Like drawBorderedRect but takes a size and keeps the 2-pixel frame inside it: the inner fill
     * for width 40 is 36 wide, starting 2 pixels in.
     */
    void drawFramedRect(int x, int y, int width, int height) {
        GameCanvas.graphics.setColor(16777215);
        GameCanvas.graphics.fillRect(x, y, width, height);
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.fillRect(x + 2, y + 2, width - 4, height - 4);
    }



    /**
     * Title frame: draws the background, then the image at menuImages[4], anchored by its right
     * edge at slideX, so it slides in from the left. menuImages[1] is skipped every third frame,
     * so it blinks.
     */
    private void drawSlideIn() {
        GameCanvas.graphics.drawImage(this.menuImages[0], 0, 0, 0);
        GameCanvas.graphics.drawImage(this.menuImages[4], this.slideX, 20, this.anchor);
        if (GameCanvas.frameCounter % 3 != 0) {
            GameCanvas.graphics.drawImage(this.menuImages[1], GameCanvas.halfScreenWidth,
                    GameCanvas.screenHeight - (this.menuImages[1]).getHeight() - 30, Graphics.HCENTER | Graphics.TOP);
        }
        // slideX grows by 16 per frame while under screenWidth - 20. On a 240-wide screen it goes
        // 0, 16, ..., 208, 224 and then stops.
        if (this.slideX < GameCanvas.screenWidth - 20) {
            this.slideX += 16;

        }
    }

    public void onTick(int tick) {
    }

    public void update() {
    }

    public void keyReleased(int key) {
    }

    /**
     * Draws a 16 by 16 cross whose one-pixel bars sit at half height and half width: a horizontal
     * bar at y + 8 and a vertical one at x + 8.
     */
    public void drawCrosshair(int x, int y) {//十字架准星
        int width = 16;
        int height = 16;
        GameCanvas.graphics.setColor(16777215);
        GameCanvas.graphics.fillRect(x, y + height / 2, width, 1);
        GameCanvas.graphics.fillRect(x + width / 2, y, 1, height);
    }

    public void drawBackground() {
        GameUtil.drawImage(menuImages[0], 0, 0, 0);
    }

    /**
     * Draws the six menu items from menuImages[2], which is cut into six equal frames side by
     * side. Item i takes source x i * itemWidth and is drawn at 80 + i * (itemWidth + 1), with odd
     * items 30 pixels lower. For a 120-wide strip, item 3 is drawn at (143, 50).
     */
    public void drawMenuItems() {
        int itemWidth = menuImages[2].getWidth() / 6;
        int height = menuImages[2].getHeight();
        int gap = 1;
        int x0 = 0;
        int y0 = 0;
        int stagger = 30;
        // Two cursor frames, alternated by frame parity: each row gives the source offset, the
        // clip width and height, and the shift from the cursor anchor.
        int[][] frames = new int[][]{{0, 0, 14, 14, 0, 0}, {14, 3, 14, 11, 1, 2}};
        int sx = x0;
        int sy = y0 - 20;
        for (int index = 0; index < 6; ++index) {
            int baseX = 80;
            int baseY = 20;
            int x = baseX + index * (itemWidth + gap);
            int y = baseY + (index % 2 == 1 ? stagger : 0);
            GameUtil.drawImageAnchored(menuImages[2], x, y, itemWidth, height, index * itemWidth, 0, 0);
            // The cursor is drawn only over the selected item and only in stateMenu, so the
            // confirm dialog shows the items without it.
            if (this.state != stateMenu || this.menuSelection != index) continue;
            int cx = x;
            int cy = y - 20;
            int frame = GameCanvas.frameCounter % 2;
            int ox = frames[frame][0];
            int oy = frames[frame][1];
            int w = frames[frame][2];
            int h = frames[frame][3];
            int dx = frames[frame][4];
            int dy = frames[frame][5];
            int cursorX = cx + dx;
            int cursorY = cy + dy;
            int imgX = cursorX - ox;
            int imgY = cursorY - oy;
            // Clipping to w by h and drawing menuImages[3] shifted by (-ox, -oy) shows just one
            // frame of the sheet; the clip is then reset to the full screen so later drawing is
            // not cut.
            GameUtil.setClipRect(cursorX, cursorY, w, h);
            GameUtil.drawImage(this.menuImages[3], imgX, imgY, 0);
            GameUtil.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }

    /**
     * Draws nested rectangle outlines with different colours, using coordinates relative to (x, y)
     * through translate; the final translate undoes the shift, and any change that returns early
     * must undo it too.
     */
    public void drawBorder(int x, int y, int width, int height) {
        Graphics g = GameCanvas.graphics;
        g.translate(x, y);
        int boxWidth = width;
        int boxHeight = height;
        g.setColor(0);
        g.drawRect(0, 0, boxWidth, boxHeight);
        g.setColor(15516504);
        g.drawRect(1, 1, boxWidth - 2, boxHeight - 3);
        g.setColor(11350297);
        g.drawRect(2, 2, boxWidth - 4, boxHeight - 5);
        g.setColor(15516504);
        g.drawRect(3, 2, boxWidth - 6, boxHeight - 5);
        g.setColor(0);
        g.drawRect(4, 2, boxWidth - 8, boxHeight - 5);
        g.translate(-x, -y);
    }

    int pageOffset = 0;
    int dialogX = 0;
    int dialogY = 0;
    int dialogWidth = 0;
    int dialogHeight = 0;
    /**
     * Current right edge of the sliding title image, advanced by drawSlideIn; it is never reset,
     * so the slide runs only once per instance.
     */
    int slideX = 0;
    int anchor = Graphics.RIGHT | Graphics.TOP;


    @Override
    public void paint() {
        // Nothing, not even the snow, is drawn while GameCanvas2.verifyString0() returns true.
        if (GameCanvas2.verifyString0()) return;
        Graphics g = GameCanvas.graphics;
        switch (this.state) {
            case stateTitle: {
                drawSlideIn();
                if (GameCanvas.instance.fading) {
                    // On the title, a completed fade moves to stateMenu; the curtain is drawn on
                    // top while the fade runs.
                    if (GameCanvas.instance.updateFadeIn(2, 4)) {
                        this.state = stateMenu;
                    }
                    GameCanvas.instance.drawCurtain(g);
                }
                break;
            }
            case stateMenu: {
                drawBackground();
                drawMenuItems();
                // A fade in the menu state comes from a new game with no save or from continue,
                // and ends in gameScene with the music stopped.
                if (GameCanvas.instance.fading) {
                    if (GameCanvas.instance.updateFadeIn(2, 4)) {
                        GameCanvas.instance.sound.stopPlayer();
                        GameCanvas.instance.setScene(GameCanvas.instance.gameScene);
                    }
                    GameCanvas.instance.drawCurtain(g);
                    break;
                }
                // When no fade is pending, the curtain is still drawn until updateFadeOut reports
                // that the screen has faded in.
                if (!GameCanvas.instance.updateFadeOut(4, 0)) {
                    GameCanvas.instance.drawCurtain(g);
                }
                break;

            }

            case stateConfirm: {//全新游戏
                drawBackground();
                drawMenuItems();
                String[] labels = new String[]{"删除存档并开始", "是", "否"};
                // The dialog is sized to its widest label plus 10 pixels, with fontHeight + 5 per
                // label across three labels, and centred on the screen.
                this.dialogWidth = GameCanvas.font.stringWidth(labels[0]) + 10;
                this.dialogHeight = (GameCanvas.fontHeight + 5) * labels.length;
                this.dialogX = GameCanvas.halfScreenWidth - this.dialogWidth / 2;
                this.dialogY = (GameCanvas.screenHeight - this.dialogHeight) / 2;
                g.setColor(0);
                g.fillRect(this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight);
                Draw.drawBorder(4820878, 464661, this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight);
                int blink = GameCanvas.frameCounter % 20;
                int centerX = GameCanvas.halfScreenWidth;
                int top = this.dialogY + 5;
                int lineHeight = GameCanvas.fontHeight + 3;
                Draw.drawText(5592405, 16776960, labels[0], centerX, top + lineHeight * 0, Graphics.HCENTER | Graphics.TOP);
                for (int k = 1; k < labels.length; ++k) {
                    int offsetX = 0;
                    int offsetY = 0;
                    int outerColor;
                    int innerColor;
                    // Label k matches dialogSelection k - 1, so selection 0 marks "是" and
                    // selection 1 marks "否".
                    if (this.dialogSelection + 1 == k) {
                        outerColor = 5592405;
                        // The inner colour of the marked option changes with frameCounter % 20,
                        // rising by 4112 each frame and restarting every 20 frames, which makes it
                        // pulse.
                        innerColor = 43520 + blink * 4112;
                    } else {
                        outerColor = 13027014;
                        innerColor = 13027014;
                    }
                    Draw.drawText(outerColor, innerColor, labels[k], centerX, top + lineHeight * k, Graphics.HCENTER | Graphics.TOP);
                }
                if (GameCanvas.instance.fading) {
                    if (GameCanvas.instance.updateFadeIn(2, 4)) {
                        // The records are deleted only once the fade has finished, and dataMode is
                        // set to 0 so the new game starts without a save.
                        GameCanvas.instance.deleteAllRecords();
                        GameCanvas.instance.dataMode = 0;
                        GameCanvas.instance.sound.stopPlayer();
                        GameCanvas.instance.setScene(GameCanvas.instance.gameScene);
                    }
                    GameCanvas.instance.drawCurtain(g);
                }
                break;
            }
            case stateContinue: {//继续游戏
                if (GameCanvas.instance.dataMode == 0) {
                    drawBackground();
                    drawMenuItems();
                    Draw.drawToast();
                    // Stays on the toast until Draw.toastTimer reaches 0, then returns to the
                    // menu.
                    if (Draw.toastTimer <= 0) {
                        this.state = stateMenu;

                    }
                    break;
                }
                if (GameCanvas.instance.fading) {
                    if (GameCanvas.instance.updateFadeIn(2, 4)) {
                        GameCanvas.instance.sound.stopPlayer();
                        GameCanvas.instance.setScene(GameCanvas.instance.gameScene);
                    }
                    GameCanvas.instance.drawCurtain(g);
                }
                break;
            }
            case stateSettings: {//设置
                drawBackground();
                String[][] labels = new String[][]{
                        {"<声音设置>", "> 开 <", "关"},
                        {"<声音设置>", "开", "> 关 <"}
                };
                int centerX = GameCanvas.halfScreenWidth;
                // labels has two rows, so startY is halfScreenHeight - fontHeight. The panel
                // covers the three rows of one label set: rowHeight * 3 + 20.
                int startY = GameCanvas.halfScreenHeight - GameCanvas.fontHeight * labels.length / 2;
                int rowHeight = GameCanvas.fontHeight + 5;
                int leftX = 20;
                int top = startY - 10;
                int rightX = GameCanvas.screenWidth - leftX;
                int panelHeight = rowHeight * labels[0].length + 20;
                GameUtil.tileImage(translucentImages[0], leftX - 5, top - 5, rightX - leftX + 10, panelHeight);
                // The bars are drawn centred 9 pixels outside each side of the panel, framing it
                // like a scroll.
                drawScrollBar(leftX - 9, top - 5, 9, panelHeight);
                drawScrollBar(rightX + 9, top - 5, 9, panelHeight);
                // The title is drawn twice, 1 pixel down and to the right first, to give it a
                // shadow.
                Draw.drawText(5592405, 6710886, labels[0][0], centerX + 1, startY + rowHeight * 0 + 1, Graphics.HCENTER | Graphics.TOP);
                Draw.drawText(5592405, 255, labels[0][0], centerX, startY + rowHeight * 0, Graphics.HCENTER | Graphics.TOP);
                int blink = GameCanvas.frameCounter % 10;
                for (int row = 1; row < labels[0].length; ++row) {
                    int offsetX = 0;
                    int offsetY = 0;
                    int outerColor;
                    int innerColor;
                    // soundMode selects which label set is shown and which row pulses: mode 0
                    // marks row 1 "> 开 <", and mode 1 marks row 2 "> 关 <".
                    if (GameCanvas.instance.soundMode + 1 == row) {
                        outerColor = 5592405;
                        innerColor = 43520 + blink * 4112;
                    } else {
                        outerColor = 5592405;
                        innerColor = 12976128;
                    }
                    Draw.drawText(0, 6710886, labels[GameCanvas.instance.soundMode][row], centerX + 1, startY + rowHeight * row + 1, Graphics.HCENTER | Graphics.TOP);
                    Draw.drawText(outerColor, innerColor, labels[GameCanvas.instance.soundMode][row], centerX, startY + rowHeight * row, Graphics.HCENTER | Graphics.TOP);
                }
                GameCanvas.drawAlignedText("返回", 65280, 1);
                break;
            }
            case stateHelp: {//帮助
                // Help draws only the prerendered snapshot, plus a page counter that is shown
                // 1-based.
                g.drawImage(this.snapshot, 0, 0, 0);
                int blink = GameCanvas.frameCounter % 3;
                int page = this.helpIndex + 1;
                // The counter changes its spacing on every frame that is not a multiple of 3, so
                // the arrows appear to jiggle.
                if (blink == 0) {
                    GameCanvas.drawAlignedText("<<  " + page + "/" + PlayScene.instance.helpPages.length + "  >>", 16777215, 2);
                } else {
                    GameCanvas.drawAlignedText(" << " + page + "/" + PlayScene.instance.helpPages.length + " >> ", 16777215, 2);
                }
                GameCanvas.drawAlignedText("返回", 65280, 1);
                break;
            }
            case stateAbout: {//关于
                drawBackground();
                int right = GameCanvas.screenWidth - 20;
                // The panel height is one font line per string of the current page plus 10.
                int panelHeight = GameCanvas.fontHeight * this.aboutText[aboutPage - 1].length + 10;
                // left is the same 20-pixel margin as on the right side.
                int left = GameCanvas.screenWidth - right;
                // Subtraction binds tighter than >>, so this is (screenHeight - panelHeight) / 2,
                // which centres the panel vertically.
                int top = GameCanvas.screenHeight - panelHeight >> 1;
                GameUtil.tileImage(this.translucentImages[0], left - 5, top - 5, right - left + 10, panelHeight);
                drawScrollBar(left - 9, top - 5, 9, panelHeight);
                drawScrollBar(right + 9, top - 5, 9, panelHeight);
                g.setColor(464661);
                for (int line = 0; line < this.aboutText[aboutPage - 1].length; ++line) {
                    g.drawString(this.aboutText[aboutPage - 1][line], GameCanvas.halfScreenWidth,
                            top + line * GameCanvas.fontHeight, Graphics.HCENTER | Graphics.TOP);
                }
                g.setColor(16777215);
                int blink = GameCanvas.frameCounter % 3;
                int page = aboutPage;
                if (blink == 0) {
                    GameCanvas.drawAlignedText("<<  " + page + "/" + this.aboutText.length + "  >>", 16777215, 2);
                } else {
                    GameCanvas.drawAlignedText(" << " + page + "/" + this.aboutText.length + " >> ", 16777215, 2);
                }
                GameCanvas.drawAlignedText("返回", 65280, 1);
                break;
            }
            case stateExit: {
                g.setColor(0);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.setColor(16777215);
                // The prompt is placed 90 pixels left of the screen centre; anchor 0 places text
                // by its top-left corner.
                g.drawString("是否退出游戏?", (GameCanvas.screenWidth - 90) / 2, GameCanvas.screenHeight / 2 - 10,
                        0 | 0);
                g.drawString("确认", 5, GameCanvas.screenHeight - 25, 0 | 0);
                g.drawString("返回", GameCanvas.screenWidth - 30, GameCanvas.screenHeight - 25, 0 | 0);
            }
        }
        GameCanvas.instance.drawSnow();
    }


    @Override
    public void releaseResources() {
        // Only drops the references; the null check changes nothing, since every slot is set to
        // null anyway.
        for (int index = 0; index < menuImages.length; ++index) {
            if (menuImages[index] != null) {
                menuImages[index] = null;
            }
        }
        background = null;
        translucentImages[0] = null;
        GameCanvas.instance.clearSnow();
        // Asks for a collection straight after dropping the images, so their memory can be
        // reclaimed before the next scene loads.
        System.gc();
        GameCanvas.instance.loading = false;
    }

    /**
     * Draws a vertical bar centred on x, made of six stacked fills, whose caps reach 3 pixels
     * above and below y..y+height. Widths under 9 become 9, so width 9 gives half = 4 and a body
     * from x - 4 to x + 4.
     */
    private void drawScrollBar(int x, int y, int width, int height) {
        if (width < 9) {
            width = 9;
        }
        int half = width >> 1;
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.fillRect(x - half + 3, y - 3, width - 6, height + 6);
        GameCanvas.graphics.setColor(10040166);
        GameCanvas.graphics.fillRect(x - half + 4, y - 2, width - 8, height + 4);
        GameCanvas.graphics.setColor(16777215);
        GameCanvas.graphics.fillRect(x - half, y, width, height);
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.fillRect(x - half + 1, y - 1, width - 2, height + 2);
        GameCanvas.graphics.setColor(7894944);
        GameCanvas.graphics.fillRect(x - half + 2, y, width - 4, height);
        GameCanvas.graphics.setColor(10533329);
        GameCanvas.graphics.fillRect(x - half + 3, y, width - 6, height);
    }

    /**
     * The same bar as drawScrollBar, drawn on the given Graphics, which lets renderHelpView paint
     * into the offscreen image.
     */
    private void drawScrollBarOn(Graphics graphics, int x, int y, int width, int height) {
        if (width < 9) {
            width = 9;
        }
        int half = width >> 1;
        graphics.setColor(0);
        graphics.fillRect(x - half + 3, y - 3, width - 6, height + 6);
        graphics.setColor(10040166);
        graphics.fillRect(x - half + 4, y - 2, width - 8, height + 4);
        graphics.setColor(16777215);
        graphics.fillRect(x - half, y, width, height);
        graphics.setColor(0);
        graphics.fillRect(x - half + 1, y - 1, width - 2, height + 2);
        graphics.setColor(7894944);
        graphics.fillRect(x - half + 2, y, width - 4, height);
        graphics.setColor(10533329);
        graphics.fillRect(x - half + 3, y, width - 6, height);
    }

    /**
     * Draws text split into paragraphs at each "$", wrapping each one by character at width
     * maxWidth - x, so maxWidth is the right edge, not a width. Each line moves y down by
     * fontHeight. For x = 20 and maxWidth = 220, lines are up to 200 pixels wide.
     */
    public void drawWrappedText(Graphics graphics, int color, String text, int x, int y, int maxWidth, int anchor) {
        String line = null;
        if (GameCanvas2.verifyString0()) return;
        try {
            graphics.setColor(color);
            int lineWidth = maxWidth - x;
            while (true) {
                // 文本以 "$" 分段
                int sep;
                // sep stays -1 on the last paragraph; the inner loop returns after drawing it, so
                // the outer loop ends there.
                if ((sep = text.indexOf("$", 0)) == -1) {
                    line = text;
                } else {
                    line = text.substring(0, sep);
                    text = text.substring(sep + 1, text.length());
                }
                while (true) {
                    int lineX = x;
                    if (GameCanvas.font.stringWidth(line) <= lineWidth) {
                        graphics.drawString(line, lineX, y, anchor);
                        y += GameCanvas.fontHeight;
                        line = null;
                        if (sep < 0) return;
                        break;
                    }
                    // 超出宽度时按字符折行
                    int length = line.length();
                    for (int i = 1; i <= length; ++i) {
                        // Finds the first prefix whose width reaches the limit and draws the
                        // prefix one character shorter; the rest goes back round the inner loop as
                        // the next line.
                        if (GameCanvas.font.substringWidth(line, 0, i) >= lineWidth) {
                            graphics.drawString(line.substring(0, i - 1), lineX, y, anchor);
                            y += GameCanvas.fontHeight;
                            line = line.substring(i - 1, length);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the current help page into a new screen-sized image: the background, a translucent
     * panel sized by measureWrappedLines, two side bars and the wrapped text. offscreen must be
     * set before drawTiledImage runs, as it draws through that field.
     */
    private void renderHelpView() {
        snapshot = null;
        snapshot = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        offscreen = snapshot.getGraphics();
        offscreen.setFont(GameCanvas.font);
        offscreen.drawImage(menuImages[0], 0, 0, 0);
        int margin = 20;
        int right = GameCanvas.screenWidth - margin;
        int lineHeight = GameCanvas.fontHeight;
        int panelHeight = lineHeight * GameCanvas.measureWrappedLines(
                PlayScene.instance.helpPages[this.helpIndex],
                margin, right) + 10;
        // Same centring as the about panel: (screenHeight - panelHeight) / 2.
        int top = GameCanvas.screenHeight - panelHeight >> 1;
        drawTiledImage(translucentImages[0], margin - 5, top - 5, right - margin + 10, panelHeight);
        drawScrollBarOn(offscreen, margin - 9, top - 5, 9, panelHeight);
        drawScrollBarOn(offscreen, right + 9, top - 5, 9, panelHeight);
        drawWrappedText(offscreen, 464661, PlayScene.instance.helpPages[this.helpIndex], margin, top, right, 0);
    }

    /**
     * Tiles image over the w by h area of offscreen, clipped to that area, then resets the clip to
     * the full screen. It does nothing if image is null or either size is 0.
     */
    public void drawTiledImage(Image image, int x, int y, int w, int h) {
        if (image == null) {
            return;
        }
        if (w == 0 || h == 0) {
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        // Tile counts are rounded up so partial tiles fill the area. For h = 50 and a 16-pixel
        // image, rows = 50 / 16 + 1 = 4, and the clip cuts the last tile.
        int rows = h <= height ? 1 : h / height + (h % height == 0 ? 0 : 1);
        int cols = w <= width ? 1 : w / width + (w % width == 0 ? 0 : 1);
        offscreen.setClip(x, y, w, h);
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < cols; ++col) {
                offscreen.drawImage(image, x + col * width, y + row * height, 0);
            }
        }
        offscreen.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }



}
