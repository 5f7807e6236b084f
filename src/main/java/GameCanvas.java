/*
 * Runs the game's display loop and shared services on a fixed 240x320 logical screen: run() forces
 * a synchronous repaint and then sleeps to hold frameDelay, and paint() passes the last pressed
 * key to the current GameScreen and draws it. Scene changes go through setScene, which releases
 * the old scene and loads the new one, and after the first frame it also raises isLoading so paint
 * draws an advancing progress bar until it fills. hideNotify and paint together pause the game
 * while the canvas is hidden and resume it on the confirm key. Helper methods draw wrapped text,
 * gradients, curtains and snow, using the Graphics saved by the last paint. Paired save/load
 * methods keep each part of the game state as a single record in its own RMS store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Acts as a single live canvas. The constructor publishes itself through the static instance, so
 * static helpers and other classes reach the canvas, its scenes and its sound through
 * GameCanvas.instance rather than a passed reference.
 */
public class GameCanvas extends Canvas implements Runnable {

    // Tham chiếu tĩnh
    public static GameCanvas instance;
    /**
     * Kept so run() can call notifyDestroyed on the application once the loop stops.
     */
    public static App app;
    /**
     * Replaced at the start of every paint, so the static drawing helpers below are only
     * meaningful while a paint is running.
     */
    public static Graphics graphics;
    public static Font font;

// Hằng số và cờ debug
    public static boolean debugMode = false;
    /**
     * Logical drawing size. It is fixed at 240x320 in init regardless of the real canvas size.
     */
    public static int screenWidth, screenHeight;
    public static int halfScreenWidth, halfScreenHeight;
    /**
     * Real canvas size as reported after full-screen mode is set. It is used only to work out the
     * centring offsets.
     */
    public static int canvasWidth, canvasHeight;
    public static int fontHeight;
    /**
     * Width of one CJK glyph in the current font. Several prompts are positioned in multiples of
     * it so they sit roughly centred.
     */
    public static int chineseCharWidth;

// Cờ âm thanh
    public int soundMode = 0;

// Dịch chuyển hiển thị
    public int offsetX;
    public int offsetY;

// Cờ trạng thái
    public boolean loading = false;
    public boolean testBuild = false;
    public boolean eventDone = false;
    public int storyMode = 0;
    public static boolean playing = false;
    public static boolean hasSaveFlag = false;

// Delay khung hình (ms)
    public int frameDelay;

// Quản lý cảnh
    GameScreen scene;

    /**
     * Splash scene that becomes the first active scene in init.
     */
    private SplashScreen titleScene;

    public MenuScreen2 menuScene;

    /**
     * Created once in init and kept here for other classes to switch to.
     */
    public ScreenManager gameScene;

// Âm thanh
    public SoundPlayer sound;

// Trạng thái tạm dừng và khôi phục
    public boolean pausedFlag = false; // Biến cờ đánh dấu đã bấm tạm dừng trong game
    public boolean showPause = false;

    /**
     * While true, setScene swaps scenes without raising the loading bar.
     */
    boolean firstFrame = true;
    /**
     * Bộ đếm khung hình
     */
    public static int frameCounter = 0;

// Trạng thái loading
    public boolean isLoading = false;
    /**
     * Used both as the filled width of the loading bar in pixels and as the percentage printed
     * beside it. drawLoadingBar advances it by 8 per frame.
     */
    public int loadProgress = 0;
    /**
     * drawLoadingBar clears these slots when the bar completes, so anything placed here only lives
     * for one loading sequence.
     */
    public Image[] loadImages = new Image[3];

    public int snowIndex = 0;

// Trạng thái chạy
    public boolean running = true;

// Sự kiện bàn phím
    public int keyCode;
    /**
     * Cleared by keyReleased together with keyCode.
     */
    public static boolean keyHeld = false;
    public static boolean soundOn = false;
    public static boolean itemUsedFlag = false;

// Trạng thái nền
    public static boolean inBackground = false;
    /**
     * Remembers whether the player had already paused before the canvas was hidden, so resuming
     * does not undo a pause the player chose.
     */
    public static boolean pausedBeforeHide = false;

    // ================= Debug Info =================
    private int fpsCounter = 0;
    /**
     * Frames painted since the last once-per-second sample in drawDebugInfo. It is unlike
     * frameCounter, which wraps at 500.
     */
    public static int frameCount = 0;
    /**
     * Time of the last FPS sample, in the units returned by GameCanvas2.currentTime. drawDebugInfo
     * compares it against 1000.
     */
    private long lastFpsTime = 0;
    public int memoryBase = 0;
    public int memoryStart = 0;
    /**
     * Reads back as 0 when its store has no record. saveDataMode always stores 1, so after any
     * save it reads back as 1.
     */
    public int dataMode = 0;

    // ================= Constructor =================
    public GameCanvas(App gameApp) {
        // Must be set before init runs, because loadSoundMode writes through instance and setScene
        // reads instance.
        instance = this;
        app = gameApp;
        init();
    }

    // ================= Initialization =================
    public void init() {

        // Set before getWidth/getHeight so the measured size is the full-screen size.
        setFullScreenMode(true);// Chế độ toàn màn hình
        // Khởi tạo kích thước màn hình
        screenWidth = 240;
        screenHeight = 320;
        // Shifting right by one halves the size, giving 120 and 160 for the fixed 240x320 screen.
        halfScreenWidth = screenWidth >> 1;
        halfScreenHeight = screenHeight >> 1;
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        // Centres the logical screen in the real canvas. For example, a 320x480 canvas gives
        // offsetX = (320-240)/2 = 40 and offsetY = (480-320)/2 = 80. A smaller canvas gives
        // negative offsets.
        offsetX = (canvasWidth - screenWidth) / 2;
        offsetY = (canvasHeight - screenHeight) / 2;

        // Tải cờ âm thanh và chế độ
        loadSoundMode();
        // The sound mode and data mode are read from their stores before any scene exists. A
        // missing or empty store leaves the value at 0.
        loadDataMode();

        // Khởi tạo cảnh
        titleScene = new SplashScreen();
        // firstFrame is still true here, so the title scene loads directly and no loading bar is
        // shown.
        setScene(titleScene);// Chuyển sang cảnh tiêu đề

        // paint compares the active scene against this instance to decide whether to send the
        // cancel key on resume.
        menuScene = new MenuScreen2();

        gameScene = new ScreenManager();

        // Khởi tạo âm thanh
        sound = new SoundPlayer();

        // Khởi tạo tốc độ khung hình
        setFrameDelay(70);
    }

    // ================= Scene Management =================
    public void setScene(GameScreen newScene) {
        // Chuyển cảnh
        boolean error = GameCanvas2.verifyString3();
        // When GameCanvas2.verifyString3 reports true, the call returns without touching the
        // current scene.
        if (error) {
            return;
        }
        // The old scene releases its resources before the new one loads, and garbage is collected
        // in between, so the two scenes' resources are never held at the same time.
        if (firstFrame) {
            if (scene != null) {
                scene.releaseResources();
                GameUtil.collectGarbage();
            }
            scene = newScene;
            scene.loadResources();
            return;
        }

        // Bật màn hình loading
        instance.isLoading = true;
        // Raising isLoading makes the following paints draw the progress bar instead of the scene,
        // and keyPressed ignores input until the bar completes.
        instance.loadProgress = 0;
        if (scene != null) {
            scene.releaseResources();
            GameUtil.collectGarbage();
        }
        scene = newScene;
        // Loading runs synchronously on the caller's thread. The bar only appears on the paints
        // that follow, starting from 0.
        scene.loadResources();
    }

    public void setFrameDelay(int delay) {
        // Target frame period in milliseconds. run() sleeps away whatever part of it the repaint
        // did not use.
        this.frameDelay = delay;
    }

    public int getFrameDelay() {
        return frameDelay;
    }

    // ================= Rendering =================
    public static void repaintNow() {
        // serviceRepaints blocks until paint has finished, so the timing in run() covers the full
        // cost of drawing a frame.
        instance.repaint();
        instance.serviceRepaints();
    }

    protected void paint(Graphics canvasGraphics) {
        // frameCounter cycles through 0 to 499. An explicit collection is requested once every 500
        // frames, and drawTestWatermark also uses the counter for blinking.
        frameCounter++;
        frameCounter %= 500;
        if (frameCounter == 0) {
            System.gc();
        }

        graphics = canvasGraphics;
        // Khởi tạo font và đo kích thước
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        graphics.setFont(font);
        fontHeight = font.getHeight();
        chineseCharWidth = font.stringWidth("国");

        try {
            // Xử lý vẽ màn hình loading
            if (isLoading) {
                // The return inside the try skips frameCount++ and the watermark, so loading
                // frames are not counted in the FPS figure.
                drawLoadingBar();
                return;
            }

            // Vẽ trò chơi bình thường
            if (!inBackground) {
                // The scene receives keyCode on every frame, not just once. A held key is
                // therefore delivered repeatedly until keyReleased sets keyCode back to 0.
                scene.keyPressed(keyCode);
                scene.paint();
            } // Xử lý logic nền
            else {
                // While hidden or just shown again, only the confirm key -5 resumes play. Any
                // other key leaves the black prompt screen up.
                if (keyCode == -5) {// Đã nhấn phím bắn
                    inBackground = false;
                    // Only a pause forced by hideNotify is undone here. If the player had already
                    // paused before hiding, pausedFlag stays true.
                    if (!pausedBeforeHide) {
                        pausedFlag = false;
                        // Every scene except the menu receives -6 once as the game resumes.
                        if (scene != menuScene) {
                            instance.scene.keyPressed(-6);// Phím cancel
                        }
                    }
                    // The player is reloaded only when sound is on, but the looped track is
                    // started either way.
                    if (soundOn) {
                        instance.sound.loadPlayer();
                    }
                    instance.sound.playLooped();
                    // Clearing the key stops the same -5 press from reaching the scene on the next
                    // frame.
                    keyCode = 0;
                }
                // Vẽ màn hình nền
                graphics.setColor(0x000000);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setColor(0xffffff);
                // Draws the prompt starting two CJK glyph widths left of the centre, with its
                // middle on the vertical centre line.
                graphics.drawString("按确认键继续", halfScreenWidth - chineseCharWidth * 2, halfScreenHeight - fontHeight / 2, 0);
            }
        } catch (Exception ex) {
            // Any exception from the scene ends drawing for this frame only. The loop keeps
            // running, and the trace is printed only when GameUtil.printErrors is set.
            if (GameUtil.printErrors) {
                ex.printStackTrace();
            }
        }
        frameCount++;
        drawTestWatermark();
    }

    private void refreshGame() {
        try {
            // Performs the same scene step as the normal branch of paint, with no loading or
            // background checks.
            scene.keyPressed(keyCode);
            scene.paint();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void drawAlignedText(String text, int color, int align) {
        int x = 0;
        int y = 0;
        // Values 0, 1 and 2 anchor the text bottom-left, bottom-right and bottom-centre, each 5
        // pixels from the screen's bottom edge. Any other value draws nothing.
        switch (align) {
            case 0:
                x = 5;
                y = screenHeight - 5;
                graphics.setColor(color);
                graphics.drawString(text, x, y, Graphics.BOTTOM | Graphics.LEFT);
                break;
            case 1:
                x = screenWidth - 5;
                y = screenHeight - 5;
                graphics.setColor(color);
                graphics.drawString(text, x, y, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            case 2:
                x = halfScreenWidth;
                y = screenHeight - 5;
                graphics.setColor(color);
                graphics.drawString(text, x, y, Graphics.BOTTOM | Graphics.HCENTER);
                break;
        }
    }

    // Vẽ màn hình loading
    public void drawLoadingBar() {
        int screenW = screenWidth, screenH = screenHeight;
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenW, screenH);
        // Vẽ viền xanh lá xung quanh thanh loading
        graphics.setColor(0x00FF00);
        // Two nested green outlines sit one and two pixels outside the 100-pixel track.
        graphics.drawRect(screenW / 2 - 50 - 1, screenH / 2 - 2 - 1, 102, 5);
        graphics.drawRect(screenW / 2 - 50 - 2, screenH / 2 - 2 - 2, 104, 7);
        // Vẽ thanh tiến trình đỏ
        graphics.setColor(0xFF0000);
        // The red fill is loadProgress pixels wide and starts at the track's left edge.
        graphics.fillRect(screenW / 2 - 50, screenH / 2 - 2 + 1, loadProgress, 2);
        // Vẽ văn bản phần trăm
        graphics.setColor(0x00FFFF);
        graphics.drawString("加载中 " + loadProgress + "%", screenW / 2 - 4 * chineseCharWidth, screenH / 2 + 3 - fontHeight - 5, 0);

        // Cập nhật thanh tiến trình loading
        loadProgress += 8;
        // From 0 the bar draws 0, 8, 16 and so on up to 96. The 13th frame pushes the value to
        // 104, which clears isLoading and resets the progress, so a full load from 0 lasts 13
        // frames.
        if (loadProgress >= 100) {
            isLoading = false;
            // The three load images are dropped once the bar finishes, so they do not outlive the
            // loading sequence.
            loadImages[0] = null;
            loadImages[1] = null;
            loadImages[2] = null;
            loadProgress = 0;
        }
    }

    /**
     * Vẽ hiệu ứng gradient màu
     */
    public static void drawGradient(int x, int y, int width, int height,
            int gradientType, int direction, int startR, int startG, int startB,
            int colorDelta, int stepSize) {
        // Đảm bảo các giá trị màu hợp lệ
        startR = startR > 255 ? 255 : (startR < 0 ? 0 : startR);
        startG = startG > 255 ? 255 : (startG < 0 ? 0 : startG);
        startB = startB > 255 ? 255 : (startB < 0 ? 0 : startB);

        // Draws height/stepSize nested rectangles, each inset by stepSize on both opposite sides
        // and shifted in colour by colorDelta. For example, with height 40 and stepSize 4 there
        // are 10 rectangles, and with startR 200 and colorDelta 30 the fourth (i=3) uses r = 110.
        // stepSize must be non-zero, or the division throws.
        switch (gradientType) {
            case 0:// Màu tối dần vào trong
                // The loop count is based on height even when direction is 1. For horizontal
                // gradients, width and height are expected to be comparable.
                for (int i = 0; i < height / stepSize; i++) {
                    // Type 0 darkens each channel inward, stopping at 0.
                    int r = startR - i * colorDelta > 0 ? startR - i * colorDelta : 0;
                    int g = startG - i * colorDelta > 0 ? startG - i * colorDelta : 0;
                    int b = startB - i * colorDelta > 0 ? startB - i * colorDelta : 0;
                    graphics.setColor(r, g, b);
                    switch (direction) {
                        case 0:// Dọc
                            // Direction 0 insets from the top and bottom and keeps the full width.
                            // Direction 1 below insets from the left and right instead.
                            graphics.fillRect(x, y + i * stepSize, width, height - 2 * i * stepSize);
                            break;
                        case 1:
                            graphics.fillRect(x + i * stepSize, y, width - 2 * i * stepSize, height);
                            break;
                    }
                }
                break;

            case 1:// Màu sáng dần vào trong
                for (int i = 0; i < height / stepSize; i++) {
                    // Type 1 brightens each channel inward, stopping at 255.
                    int r = startR + i * colorDelta < 255 ? startR + i * colorDelta : 255;
                    int g = startG + i * colorDelta < 255 ? startG + i * colorDelta : 255;
                    int b = startB + i * colorDelta < 255 ? startB + i * colorDelta : 255;
                    graphics.setColor(r, g, b);
                    switch (direction) {
                        case 0:// Dọc
                            graphics.fillRect(x, y + i * stepSize, width, height - 2 * i * stepSize);
                            break;
                        case 1:
                            graphics.fillRect(x + i * stepSize, y, width - 2 * i * stepSize, height);
                            break;
                    }
                }
                break;
        }
    }

    // ================= Loading Management =================
    public void beginLoad(int initialProgress) {
        // Lets a caller start the bar at a chosen value, for example 50 to show a half-done load.
        instance.isLoading = true;
        instance.loadProgress = initialProgress;
        // Forces one synchronous frame so the bar is visible before the work that follows, then
        // asks for garbage collection.
        repaintNow();
        System.gc();
    }

    // ================= Main Loop =================
    public void run() {
        long beforeTime = 0;
        long afterTime = 0;
        // Each iteration draws one frame. Clearing running ends the loop, and the application is
        // then destroyed.
        while (running) {
            beforeTime = GameCanvas2.currentTime();
            repaintNow();
            afterTime = GameCanvas2.currentTime();
            long timeDiff = afterTime - beforeTime;
            // If the frame took 20 ms with frameDelay 70, the thread sleeps 50 ms. If it took 70
            // ms or more, it still sleeps 10 ms so other threads get time.
            if (timeDiff < frameDelay) {
                try {
                    Thread.sleep(frameDelay - timeDiff);
                } catch (Exception ex) {
                }
            } else {
                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                }
            }
        }
        // Runs only after running becomes false and the loop exits.
        app.notifyDestroyed();
    }

    // ================= Input Handling =================
    public void keyPressed(int key) {
        // Key presses are dropped while the loading bar is showing, so input made during a scene
        // change is not delivered to the new scene.
        if (!isLoading) {
            this.keyCode = key;
        }
    }

    public void keyReleased(int key) {
        // Any key release clears the stored key, whichever key was pressed.
        this.keyCode = 0;
        keyHeld = false;
    }

    public void keyRepeated(int key) {
    }

    // ================= Lifecycle Events =================
    public void showNotify() {
    }

    public void hideNotify() {
        // Sound stops as soon as the canvas is hidden. paint restarts the loop when the player
        // confirms.
        sound.stopQuietly();
        // The player's own pause state is recorded only on the first hide. A repeated hideNotify
        // would otherwise overwrite it with the forced pause set just below.
        if (!inBackground) {
            pausedBeforeHide = pausedFlag;
        }
        inBackground = true;
        // Forces a pause only if the player had not already paused. paint later undoes exactly
        // this forced pause.
        if (!pausedBeforeHide) {
            pausedFlag = true;
        }
    }

    // ================= Debug Rendering =================
    private void drawTestWatermark() {
        if (testBuild) {
            // The watermark appears on frames where frameCounter % 3 is 1 or 2, so it is hidden
            // one frame in three and blinks.
            if (frameCounter % 3 > 0) {
                // The clip is reset because the scene may have left a smaller clip in place. The
                // black copy drawn one pixel offset acts as a shadow behind the red copy.
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(0);
                graphics.drawString("试玩版", screenWidth - 2, 2, Graphics.TOP | Graphics.RIGHT);
                graphics.setColor(0xFF0000);
                graphics.drawString("试玩版", screenWidth - 3, 1, Graphics.TOP | Graphics.RIGHT);
            }
        }
    }

    public void drawDebugInfo() {
        // Roughly once per second, the frames counted since the last sample become the displayed
        // FPS and the count restarts.
        if (GameCanvas2.currentTime() - lastFpsTime > 1000) {
            lastFpsTime = GameCanvas2.currentTime();
            fpsCounter = frameCount;
            frameCount = 0;
        }
        graphics.setColor(0xFF0000);
        graphics.setColor(255, 0, 0);
        GameUtil.collectGarbage();
        graphics.drawString("测试版Frame_bob", 2, 30, 0);
        graphics.drawString("刷新率Fps:" + fpsCounter, 2, 60, 0);
        // Shows the difference of the two memory fields in kilobytes, using integer division by
        // 1024.
        graphics.drawString("内存耗用Mem:" + (memoryBase - memoryStart) / 1024, 2, 90, 0);
    }

    // ================= Text Rendering Utilities =================
    public static final void drawWrappedText(int color, String text, int x, int y, int boundaryX, int alignment) {
        try {
            graphics.setColor(color);
            // text must not be null. Each '$' starts a new line, and each segment is broken
            // further wherever it exceeds boundaryX - x pixels.
            int availableWidth = boundaryX - x;
            while (true) {
                int linePos = text.indexOf("$", 0);
                String line;
                if (linePos == -1) {
                    line = text;
                } else {
                    line = text.substring(0, linePos);
                    // The text after the separator is kept for the next outer pass. The final
                    // segment is the one with no '$' left in it.
                    text = text.substring(linePos + 1, text.length());
                }
                // Ngắt dòng cho đến khi phần còn lại vừa chiều rộng
                while (true) {
                    int currentX = x;
                    // A segment that fits is drawn whole and y moves down one font height. The
                    // method returns only after the final segment.
                    if (font.stringWidth(line) <= availableWidth) {
                        graphics.drawString(line, currentX, y, alignment);
                        y += fontHeight;
                        if (linePos < 0) {
                            return;
                        }
                        break;
                    }
                    int lineLength = line.length();
                    for (int i = 1; i <= lineLength; i++) {
                        // Finds the first prefix whose width reaches the limit and draws one
                        // character less. For example, with a 100-pixel limit and 12-pixel glyphs,
                        // 9 characters measure 108, so 8 characters (96 pixels) are drawn.
                        if (font.substringWidth(line, 0, i) >= availableWidth) {
                            graphics.drawString(line.substring(0, i - 1), currentX, y, alignment);
                            y += fontHeight;
                            // The rest of the segment, starting with the character that did not
                            // fit, is measured again on the next line.
                            line = line.substring(i - 1, lineLength);
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static final int measureWrappedLines(String text, int x, int boundaryX) {
        // Counts lines with the same '$' and width rules as drawWrappedText, without drawing. The
        // two must stay in step for layouts to match. It returns the count reached so far if an
        // exception occurs.
        int lineCount = 0;
        try {
            int availableWidth = boundaryX - x;
            while (true) {
                int linePos = text.indexOf("$", 0);
                String line;
                if (linePos == -1) {
                    line = text;
                } else {
                    line = text.substring(0, linePos);
                    text = text.substring(linePos + 1, text.length());
                }
                // Đếm các dòng cho đến khi phần còn lại vừa chiều rộng
                while (true) {
                    if (font.stringWidth(line) <= availableWidth) {
                        lineCount++;
                        if (linePos < 0) {
                            return lineCount;
                        }
                        break;
                    }
                    int lineLength = line.length();
                    for (int i = 1; i <= lineLength; i++) {
                        // This is the same break point as in drawWrappedText: the line ends one
                        // character before the prefix that reaches the limit.
                        if (font.substringWidth(line, 0, i) >= availableWidth) {
                            lineCount++;
                            line = line.substring(i - 1, lineLength);
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lineCount;
    }

    // ================= Save/Load Data Methods =================
    public void saveDataMode() {
        // Every store in this class holds a single record with id 1. setRecord overwrites it once
        // it exists, and addRecord creates it in an empty store.
        RecordStore rs = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // The stored value is always 1, whatever dataMode held before.
            dataMode = 1;
            dos.writeInt(dataMode);
            byte[] data = baos.toByteArray();
            rs = RecordStore.openRecordStore("DataMode", true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
            dos.close();
            baos.close();
        } catch (Exception ex) {
            // On failure the store is closed through GameUtil.closeStore and the previous record
            // is left as it was.
            GameUtil.closeStore(rs);
            ex.printStackTrace();
        }
    }

    public void loadDataMode() {
        RecordStore rs = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            // Opening with create set to true makes an empty store on first run, so the else
            // branch supplies the default value.
            rs = RecordStore.openRecordStore("DataMode", true);
            if (rs.getNumRecords() > 0) {
                bais = new ByteArrayInputStream(rs.getRecord(1));
                dis = new DataInputStream(bais);
                dataMode = dis.readInt();
                dis.close();
                bais.close();
            } else {
                dataMode = 0;
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            // Read errors are swallowed after closing the store, leaving dataMode at whatever it
            // held before the failed read.
            GameUtil.closeStore(rs);
        }
    }

    public void saveSoundMode() {
        RecordStore rs = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // The sound record is a single int, written in the same order loadSoundMode reads it.
            dos.writeInt(soundMode);
            byte[] data = baos.toByteArray();
            rs = RecordStore.openRecordStore("SoundMode", true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
            dos.close();
            baos.close();
        } catch (Exception ex) {
            GameUtil.closeStore(rs);
            ex.printStackTrace();
        }
    }

    public void loadSoundMode() {
        RecordStore rs = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            rs = RecordStore.openRecordStore("SoundMode", true);
            if (rs.getNumRecords() > 0) {
                bais = new ByteArrayInputStream(rs.getRecord(1));
                dis = new DataInputStream(bais);
                // Writes through instance, because this also runs during construction, after
                // instance has been assigned.
                instance.soundMode = dis.readInt();
                dis.close();
                bais.close();
            } else {
                instance.soundMode = 0;
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            GameUtil.closeStore(rs);
        }
    }

    // Hero.initStats calls these before PlayScene holds the hero; PlayScene.loadResources loads the saved game after it.
    public void restoreProgress() {
    }

    public void restoreAttributes() {
    }

    public void restoreInventory() {
    }

    public void restoreSettings() {
    }

    public void saveHeroInfo() {
        // When GameCanvas2.verifyString0 reports true, nothing is saved.
        boolean error = GameCanvas2.verifyString0();
        if (error) {
            return;
        }
        RecordStore rs = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // Saving the hero also stores dataMode = 1 in its own store first.
            saveDataMode();
            // The record is simply saveBuffer's ints in order, with no length prefix.
            for (int i = 0; i < PlayScene.instance.hero.saveBuffer.length; i++) {
                dos.writeInt(PlayScene.instance.hero.saveBuffer[i]);
            }
            byte[] data = baos.toByteArray();
            rs = RecordStore.openRecordStore("HeroInfoData", true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
            dos.close();
            baos.close();
        } catch (Exception ex) {
            GameUtil.closeStore(rs);
            ex.printStackTrace();
        }
    }

    public void loadHeroInfo() {
        RecordStore rs = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            rs = RecordStore.openRecordStore("HeroInfoData", true);
            if (rs.getNumRecords() > 0) {
                bais = new ByteArrayInputStream(rs.getRecord(1));
                dis = new DataInputStream(bais);
                // Reads exactly saveBuffer.length ints, so the buffer must have the same length as
                // when it was saved. A shorter record throws at the missing int, and the slots
                // read before the failure keep their new values.
                for (int i = 0; i < PlayScene.instance.hero.saveBuffer.length; i++) {
                    PlayScene.instance.hero.saveBuffer[i] = dis.readInt();
                }
                // loadStats is applied only after the whole buffer has been read, and only when a
                // record exists.
                PlayScene.instance.hero.loadStats();
                dis.close();
                bais.close();
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            GameUtil.closeStore(rs);
        }
    }

    public void saveMapInfo() {
        RecordStore rs = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // Record layout: a UTF stage name, then stageIndex, stageType and stageId as ints, the
            // holdShake boolean, and finally the player's x and y. loadMapInfo must read back in
            // exactly this order.
            dos.writeUTF(PlayScene.instance.stageName);
            dos.writeInt(PlayScene.instance.stageIndex);
            dos.writeInt(PlayScene.instance.stageType);
            dos.writeInt(PlayScene.instance.stageId);
            dos.writeBoolean(PlayScene.instance.holdShake);
            int mapX = PlayScene.instance.playerX();
            int mapY = PlayScene.instance.playerY();
            dos.writeInt(mapX);
            dos.writeInt(mapY);
            byte[] data = baos.toByteArray();
            rs = RecordStore.openRecordStore("MapInfoData", true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
            dos.close();
            baos.close();
        } catch (Exception ex) {
            GameUtil.closeStore(rs);
            ex.printStackTrace();
        }
    }

    public void loadMapInfo() {
        RecordStore rs = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            rs = RecordStore.openRecordStore("MapInfoData", true);
            if (rs.getNumRecords() > 0) {
                bais = new ByteArrayInputStream(rs.getRecord(1));
                dis = new DataInputStream(bais);
                PlayScene.instance.stageName = dis.readUTF();
                PlayScene.instance.stageIndex = dis.readInt();
                PlayScene.instance.stageType = dis.readInt();
                PlayScene.instance.stageId = dis.readInt();
                PlayScene.instance.holdShake = dis.readBoolean();
                int mapX = dis.readInt();
                int mapY = dis.readInt();
                // The stage is set before placeHero, because placeHero is passed the map's size
                // and view fields, which are read only after setStage has run.
                PlayScene.instance.setStage(PlayScene.instance.stageName, PlayScene.instance.stageIndex, PlayScene.instance.stageType, PlayScene.instance.stageId);
                PlayScene.instance.placeHero(mapX, mapY, PlayScene.instance.map.mapPixelWidth, PlayScene.instance.map.mapPixelHeight, PlayScene.instance.map.viewWidth, PlayScene.instance.map.viewHeight);
                dis.close();
                bais.close();
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            GameUtil.closeStore(rs);
        }
    }

    public void saveItemUsedInfo() {
        RecordStore rs = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // Each equipped slot is written as an int flag: 0 for empty, or 1 followed by type,
            // index, count, quality and then attrCount attribute ints. With attrCount 3, a filled
            // slot takes 8 ints (32 bytes) and an empty one takes 4 bytes.
            int[] hasItem = new int[PlayScene.instance.itemManager.equipped.length];
            for (int i = 0; i < PlayScene.instance.itemManager.equipped.length; i++) {
                if (PlayScene.instance.itemManager.equipped[i] != null) {
                    hasItem[i] = 1;
                    int type = PlayScene.instance.itemManager.equipped[i].itemType;
                    int index = PlayScene.instance.itemManager.equipped[i].itemIndex;
                    int count = PlayScene.instance.itemManager.equipped[i].count;
                    int quality = PlayScene.instance.itemManager.equipped[i].quality;
                    int[] attrs = new int[PlayScene.instance.itemManager.attrCount];
                    for (int j = 0; j < PlayScene.instance.itemManager.attrCount; j++) {
                        attrs[j] = PlayScene.instance.itemManager.equipped[i].attrs[j];
                    }
                    dos.writeInt(hasItem[i]);
                    dos.writeInt(type);
                    dos.writeInt(index);
                    dos.writeInt(count);
                    dos.writeInt(quality);
                    for (int j = 0; j < PlayScene.instance.itemManager.attrCount; j++) {
                        dos.writeInt(attrs[j]);
                    }
                } else {
                    hasItem[i] = 0;
                    dos.writeInt(hasItem[i]);
                }
            }
            // The two potion flags come after all slots, so they can only be read once every slot
            // has been parsed.
            dos.writeBoolean(PlayScene.instance.itemManager.lifePotionHeld);
            dos.writeBoolean(PlayScene.instance.itemManager.magicPotionHeld);
            byte[] data = baos.toByteArray();
            rs = RecordStore.openRecordStore("ItemUsedInfoData", true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
            dos.close();
            baos.close();
        } catch (Exception ex) {
            GameUtil.closeStore(rs);
            ex.printStackTrace();
        }
    }

    public void loadItemUsedInfo() {
        RecordStore rs = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            rs = RecordStore.openRecordStore("ItemUsedInfoData", true);
            if (rs.getNumRecords() > 0) {
                bais = new ByteArrayInputStream(rs.getRecord(1));
                dis = new DataInputStream(bais);
                for (int i = 0; i < PlayScene.instance.itemManager.equipped.length; i++) {
                    // A slot whose flag is 0 is skipped and keeps whatever item it held before
                    // loading.
                    if (dis.readInt() == 1) {
                        int type = dis.readInt();
                        int index = dis.readInt();
                        int count = dis.readInt();
                        int quality = dis.readInt();
                        int[] attrs = new int[PlayScene.instance.itemManager.attrCount];
                        for (int j = 0; j < PlayScene.instance.itemManager.attrCount; j++) {
                            attrs[j] = dis.readInt();
                        }
                        // Only the item returned by createItem stays in the slot.
                        PlayScene.instance.itemManager.equipped[i] = null;
                        PlayScene.instance.itemManager.equipped[i] = new SpriteState();
                        PlayScene.instance.itemManager.equipped[i] = PlayScene.instance.itemManager.createItem(type, index, count, quality, attrs);
                    }
                }
                // These are read only after the slot loop, matching the write order in
                // saveItemUsedInfo.
                PlayScene.instance.itemManager.lifePotionHeld = dis.readBoolean();
                PlayScene.instance.itemManager.magicPotionHeld = dis.readBoolean();
                dis.close();
                bais.close();
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            GameUtil.closeStore(rs);
            ex.printStackTrace();
            System.out.println("==============laod LoadItemUsedInfoData save.dat eorr===========");
        }
    }

    public void saveItemBoxInfo() {
        RecordStore rs = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // Uses the same per-slot format as the equipped items, over bagSize slots, with no
            // trailing flags.
            int[] hasItem = new int[PlayScene.instance.itemManager.bagSize];
            for (int i = 0; i < PlayScene.instance.itemManager.bagSize; i++) {
                if (PlayScene.instance.itemManager.bag[i] != null) {
                    hasItem[i] = 1;
                    int type = PlayScene.instance.itemManager.bag[i].itemType;
                    int index = PlayScene.instance.itemManager.bag[i].itemIndex;
                    int count = PlayScene.instance.itemManager.bag[i].count;
                    int quality = PlayScene.instance.itemManager.bag[i].quality;
                    int[] attrs = new int[PlayScene.instance.itemManager.attrCount];
                    for (int j = 0; j < PlayScene.instance.itemManager.attrCount; j++) {
                        attrs[j] = PlayScene.instance.itemManager.bag[i].attrs[j];
                    }
                    dos.writeInt(hasItem[i]);
                    dos.writeInt(type);
                    dos.writeInt(index);
                    dos.writeInt(count);
                    dos.writeInt(quality);
                    for (int j = 0; j < PlayScene.instance.itemManager.attrCount; j++) {
                        dos.writeInt(attrs[j]);
                    }
                } else {
                    hasItem[i] = 0;
                    dos.writeInt(hasItem[i]);
                }
            }
            byte[] data = baos.toByteArray();
            rs = RecordStore.openRecordStore("ItemBoxInfoData", true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
            dos.close();
            baos.close();
        } catch (Exception ex) {
            GameUtil.closeStore(rs);
            ex.printStackTrace();
        }
    }

    public void loadItemBoxInfo() {
        RecordStore rs = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            rs = RecordStore.openRecordStore("ItemBoxInfoData", true);
            if (rs.getNumRecords() > 0) {
                bais = new ByteArrayInputStream(rs.getRecord(1));
                dis = new DataInputStream(bais);
                for (int i = 0; i < PlayScene.instance.itemManager.bagSize; i++) {
                    // Empty bag slots (flag 0) are left untouched rather than cleared.
                    if (dis.readInt() == 1) {
                        int type = dis.readInt();
                        int index = dis.readInt();
                        int count = dis.readInt();
                        int quality = dis.readInt();
                        int[] attrs = new int[PlayScene.instance.itemManager.attrCount];
                        for (int j = 0; j < PlayScene.instance.itemManager.attrCount; j++) {
                            attrs[j] = dis.readInt();
                        }
                        PlayScene.instance.itemManager.bag[i] = null;
                        PlayScene.instance.itemManager.bag[i] = new SpriteState();
                        PlayScene.instance.itemManager.bag[i] = PlayScene.instance.itemManager.createItem(type, index, count, quality, attrs);
                    }
                }
                dis.close();
                bais.close();
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            GameUtil.closeStore(rs);
            ex.printStackTrace();
            System.out.println("==============laod LoadItemBoxInfoData save.dat eorr===========");
        }
    }

    public void saveOverNoteInfo() {
        RecordStore rs = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // Record layout: every eventStates entry as an int, then questCount quest flags as
            // single bytes.
            for (int i = 0; i < PlayScene.instance.eventScript.eventStates.length; i++) {
                dos.writeInt(PlayScene.instance.eventScript.eventStates[i]);
            }
            for (int i = 0; i < PlayScene.instance.menuScreen.questCount; i++) {
                // writeByte keeps only the low 8 bits and readByte returns a signed value, so a
                // flag round-trips only if it lies between -128 and 127.
                dos.writeByte(PlayScene.instance.menuScreen.questFlags[i]);
            }
            byte[] data = baos.toByteArray();
            rs = RecordStore.openRecordStore("OverNoteInfoData", true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
            dos.close();
            baos.close();
        } catch (Exception ex) {
            GameUtil.closeStore(rs);
            ex.printStackTrace();
        }
    }

    public void loadOverNoteInfo() {
        RecordStore rs = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            rs = RecordStore.openRecordStore("OverNoteInfoData", true);
            if (rs.getNumRecords() > 0) {
                bais = new ByteArrayInputStream(rs.getRecord(1));
                dis = new DataInputStream(bais);
                for (int i = 0; i < PlayScene.instance.eventScript.eventStates.length; i++) {
                    PlayScene.instance.eventScript.eventStates[i] = dis.readInt();
                }
                for (int i = 0; i < PlayScene.instance.menuScreen.questCount; i++) {
                    PlayScene.instance.menuScreen.questFlags[i] = dis.readByte();
                }
                dis.close();
                bais.close();
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            GameUtil.closeStore(rs);
            ex.printStackTrace();
        }
    }

    public void deleteAllRecords() {
        // each store on its own: one that was never made does not keep the others
        try {
            RecordStore.deleteRecordStore("DataMode");
        } catch (RecordStoreException e) {
        }
        try {
            RecordStore.deleteRecordStore("HeroInfoData");
        } catch (RecordStoreException e) {
        }
        try {
            RecordStore.deleteRecordStore("MapInfoData");
        } catch (RecordStoreException e) {
        }
        try {
            RecordStore.deleteRecordStore("SoundMode");
        } catch (RecordStoreException e) {
        }
    }

    // ================= Curtain Effects =================
    public boolean fading;
    /**
     * Phase of the curtain animation: 0 to set up, 1 for the first stage and 2 for the second. The
     * fade-in and fade-out methods use the phases in opposite orders.
     */
    public byte fadeState = 0;
    /**
     * Half-width of the curtain in pixels, from 0 to screenWidth/2. drawCurtain turns it into the
     * width of each strip.
     */
    public int curtainWidth;
    public int curtainWait;
    public int curtainSpeed;

    public void startFade() {
        // A fade already under way is not restarted.
        if (!fading) {
            fading = true;
            fadeState = 0;
        }
    }

    boolean updateFadeIn(int speedIncrement, int waitTime) {
        switch (fadeState) {
            // Case 0 falls through into case 1, so the first call both sets up the curtain and
            // moves it.
            case 0:
                curtainWidth = 0;
                curtainWait = 0;
                curtainSpeed = speedIncrement;
                fadeState = 1;
            case 1:
                curtainWidth += curtainSpeed;
                // The closing speed grows by speedIncrement each frame. With speedIncrement 2 the
                // widths go 2, 6, 12, 20 and so on, reaching 132 on the 11th call, which is
                // clamped to 120.
                if (curtainWidth >= screenWidth / 2) {
                    curtainWidth = screenWidth / 2;
                    fadeState = 2;
                } else {
                    curtainSpeed += speedIncrement;
                }
                break;
            case 2:
                // After the curtain has closed, it is held for waitTime calls, then fading ends
                // and true is returned once.
                curtainWait++;
                if (curtainWait >= waitTime) {
                    fadeState = 0;
                    fading = false;
                    return true;
                }
                break;
        }
        return false;
    }

    boolean updateFadeOut(int speedIncrement, int waitTime) {
        // When GameCanvas2.verifyString0 reports true, it returns false every time and the curtain
        // never moves.
        boolean error = GameCanvas2.verifyString0();
        if (error) {
            return false;
        }
        switch (fadeState) {
            case 0:
                curtainWidth = screenWidth / 2;
                curtainWait = 0;
                curtainSpeed = -speedIncrement;
                fadeState = 1;
            // Case 0 falls through, so the first call already counts one frame of waiting with the
            // curtain fully closed.
            case 1:
                curtainWait++;
                if (curtainWait >= waitTime) {
                    fadeState = 2;
                }
                break;
            case 2:
                // curtainSpeed is negative and becomes more negative each frame, so the curtain
                // opens faster and faster. Once the width reaches 0 or less, the method returns
                // true on every call until fadeState is changed.
                curtainWidth += curtainSpeed;
                if (curtainWidth <= 0) {
                    return true;
                }
                curtainSpeed -= speedIncrement;
                break;
        }
        return false;
    }

    public void drawCurtain(Graphics g) {
        // order0 places the ten 12-pixel strips across the first 120 pixels. Each position from 0
        // to 9 is used once.
        int[] order0 = {0, 3, 6, 1, 4, 7, 2, 5, 8, 9};
        int[] order1 = {9, 1, 7, 3, 5, 4, 6, 2, 8, 0};

        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);

        for (int i = 0; i < 10; i++) {
            int leftX = order0[i] * 12;
            int leftY = i * 12;
            // Later strips grow more slowly because the width is divided by i+1. For example, at
            // curtainWidth 30 strip 0 is capped at 12, strip 2 is 10 and strip 4 is 6. At 120
            // every strip is a full 12 pixels and the screen is covered.
            int width = curtainWidth / (i + 1);

            if (width >= 12) {
                width = 12;
            }

            g.fillRect(leftX, 0, width, screenHeight);
            // Each strip is mirrored from the right edge, so the curtain closes symmetrically from
            // both sides.
            g.fillRect(screenWidth - (leftX + width), 0, width, screenHeight);
        }
    }

    // ================= Snow Effects =================
    int snowRows = 6;
    int snowCols = 6;
    int snowLeft = 0;
    int snowTop = 0;
    int snowWidth = 240;
    int snowHeight = 320;
    /**
     * One particle per grid cell, 36 in all. The array holds nulls until initSnow fills it.
     */
    Particle[][] particles = new Particle[snowRows][snowCols];
    Image[] snowImages = new Image[4];

    /**
     * Plain holder for one flake: its position, its per-frame velocity and which snowImages entry
     * to draw.
     */
    class Particle {

        int x;
        int y;
        int speedX;
        int speedY;
        int imageIndex;
    }

    void clearSnow() {
        // Only the images are released here. The particles remain, and initSnow reloads any
        // missing image.
        for (int i = 0; i < snowImages.length; i++) {
            snowImages[i] = null;
        }
    }

    void initSnow(int left, int top, int width, int height, int speedXRange, int speedY) {
        snowLeft = left;
        snowTop = top;
        snowWidth = width;
        snowHeight = height;

        for (int row = 0; row < snowRows; row++) {
            for (int col = 0; col < snowCols; col++) {
                // Each flake starts somewhere in its own column cell. With width 240 the cells are
                // 40 pixels wide, so column 2 lands at left + 80 plus a random offset below 40.
                int x = snowLeft + col * (snowWidth / snowCols) + GameUtil.randomUpTo(snowWidth / snowCols);
                // Rows are spaced by height/(rows+1), which is 45 for 320, but jittered by up to
                // height/rows, which is 53, so neighbouring rows can overlap.
                int y = snowTop + row * (snowHeight / (snowRows + 1)) + GameUtil.randomUpTo(snowHeight / snowRows);

                // The image index is the random value plus one.
                int imgIndex = GameUtil.randomUpTo(3) + 1;
                int speedX;
                // The sign of speedXRange sets the drift direction, and the magnitude is the
                // random value plus one.
                if (speedXRange < 0) {
                    speedX = -(GameUtil.randomUpTo(-speedXRange) + 1);
                } else {
                    speedX = GameUtil.randomUpTo(speedXRange) + 1;
                }
                particles[row][col] = createParticle(x, y, imgIndex, speedX, speedY);
            }
        }

        // Images are loaded only into empty slots, so repeated initSnow calls reuse images that
        // are already loaded.
        for (int i = 0; i < snowImages.length; i++) {
            if (snowImages[i] == null) {
                snowImages[i] = GameUtil.loadImage("snow" + i);
            }
        }
    }

    Particle createParticle(int x, int y, int imageIndex, int speedX, int speedY) {
        // When GameCanvas2.verifyString3 reports true, no particle is created and null is
        // returned.
        boolean error = GameCanvas2.verifyString3();
        if (error) {
            return null;
        }
        Particle p = new Particle();
        p.x = x;
        p.y = y;
        p.speedX = speedX;
        p.speedY = speedY;
        p.imageIndex = imageIndex;
        return p;
    }

    void moveParticle(Particle p) {
        p.x += p.speedX;
        p.y += p.speedY;

        // Horizontal motion wraps on both sides of the snow area. Vertical motion wraps only past
        // the bottom, back to the top.
        if (p.x < snowLeft) {
            p.x = snowLeft + snowWidth;
        }

        if (p.x > snowLeft + snowWidth) {
            p.x = snowLeft;
        }

        if (p.y > snowTop + snowHeight) {
            p.y = snowTop;
        }
    }

    void drawSnow() {
        for (int row = 0; row < snowRows; row++) {
            for (int col = 0; col < snowCols; col++) {
                // Each call both moves and draws every flake, so speeds are in pixels per call.
                // initSnow must have filled the grid first.
                moveParticle(particles[row][col]);
                // A flake whose image slot is empty still moves but is not drawn.
                if (snowImages[particles[row][col].imageIndex] != null) {
                    graphics.drawImage(snowImages[particles[row][col].imageIndex], particles[row][col].x, particles[row][col].y, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
    }

    /**
     * 画进度条
     *
     * @param g 图形
     * @param x 进度条框起始x坐标
     * @param y 进度条框起始y坐标
     * @param width 进度条框宽度
     * @param height 进度条框高度
     * @param progress 进度值
     * @param maxProgress 最大进度值
     */
    public static void drawRoundedProgressBar(Graphics g, int x, int y, int width, int height, int progress, int maxProgress) {
        if (progress < 0) {
            progress = 0;
        }
        // Only the lower end of progress is clamped. maxProgress is forced to at least 1 so the
        // division below cannot fail.
        if (maxProgress <= 0) {
            maxProgress = 1; // 防止除以0
        }
// 计算进度条的实际宽度和位置
        int innerWidth = width; // 内部宽度
        // The box is split into maxProgress equal cells and one cell-sized block is drawn at
        // position progress. For example, with height 100, maxProgress 5 and progress 2, the block
        // is 20 pixels tall and starts at y + 40.
        int innerHeight = height / maxProgress; // 每个框的高度
        int innerX = x;
        int innerY = y + progress * innerHeight;
// 颜色
        int borderColor = 0x000000;
        int backgroundColor = 0xA4BDBC;
        int trackColor = 0x051915;
        int progressColor = 0x515D5E;
        int progressBorderColor = 0xFFFFFF;
        int progressBackgroundColor = 0xAAAAAA;

// 绘制进度条边框
        g.setColor(borderColor);
        // The outer border uses the full box size. The background and the dark track inside it are
        // inset by one and two pixels.
        g.drawRoundRect(x, y, width, height, 5, 5);// 这里的width和height使用原本的值
// 绘制进度条背景
        g.setColor(backgroundColor);
        g.fillRoundRect(x + 1, y + 1, width - 1, height - 1, 5, 5);
// 绘制进度条
        g.setColor(trackColor);
        g.fillRoundRect(x + 2, y + 2, width - 4, height - 4, 5, 5);
// 绘制当前进度的框
        g.setColor(progressColor);
        g.fillRoundRect(innerX, innerY, innerWidth, innerHeight, 5, 5);
// 绘制当前进度框的边框
        g.setColor(progressBorderColor);
        // Two inner outlines, inset by one and two pixels, frame the block.
        g.drawRoundRect(innerX + 1, innerY + 1, innerWidth - 3, innerHeight - 3, 5, 5);
        g.setColor(progressBackgroundColor);
        g.drawRoundRect(innerX + 2, innerY + 2, innerWidth - 5, innerHeight - 5, 5, 5);
    }

}
