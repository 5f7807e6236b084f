/*
 * Starts the game's MIDlet once per test JVM under MicroEmulator's Headless host (240x320; record stores in
 * memory, or with -Dgame.rms=file in the files under user.home's .microemulator)
 * and presses keys on GameCanvas.instance the way the phone does: press, let frames pass, release.
 */
public class GameDriver {
   /**
    * Set before the host thread starts, so a later call from another test class skips the launch
    * and only waits for the title menu.
    */
   static boolean started = false;

   public interface Condition {
      boolean holds();
   }

   public static void start() throws Exception {
      if (!started) {
         started = true;
         Thread host = new Thread(new Runnable() {
            public void run() {
               // Headless.main runs the emulator on this thread. "App" is the MIDlet class it
               // starts, and record stores go to memory unless -Dgame.rms names another mode.
               org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "--rms", System.getProperty("game.rms", "memory"), "--resizableDevice", "240", "320", "App"});
            }
         });
         // Daemon, so the emulator thread does not keep the test JVM alive after the last test.
         host.setDaemon(true);
         host.start();
      }
      waitFor("the title menu", new Condition() {
         public boolean holds() {
            // The checks run left to right, so a canvas or menu scene that is not yet built fails
            // the condition instead of throwing.
            return GameCanvas.instance != null && GameCanvas.instance.menuScene != null && GameCanvas.instance.scene == GameCanvas.instance.menuScene
                  && GameCanvas.instance.menuScene.state >= 0;
         }
      }, 60000);
   }

   public static void waitFor(String what, Condition condition, long timeoutMs) throws Exception {
      long end = System.currentTimeMillis() + timeoutMs;
      // The condition is tested before the clock, so a condition that already holds returns at
      // once, even with a zero timeout.
      while (!condition.holds()) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out waiting for " + what);
         }
         Thread.sleep(20);
      }
   }

   public static void frames(int count) throws Exception {
      // Counts from the frame number at the call. The timeout is 20 s plus 500 ms per frame, so
      // frames(10) waits at most 25 s.
      final int target = GameCanvas.frameCount + count;
      waitFor(count + " frames", new Condition() {
         public boolean holds() {
            return GameCanvas.frameCount >= target;
         }
      }, 20000 + count * 500L);
   }

   public static void press(int key) throws Exception {
      hold(key, 2);
   }

   public static void hold(int key, int frames) throws Exception {
      // The key stays down for whole frames so the game's per-frame input sees it. One frame after
      // release lets the release land before the next press.
      GameCanvas.instance.keyPressed(key);
      frames(frames);
      GameCanvas.instance.keyReleased(key);
      frames(1);
   }

   // Starts the MIDlet if needed and opens the title menu's six items (state 1), curtain open.
   public static MenuScreen2 titleMenu() throws Exception {
      start();
      final MenuScreen2 title = GameCanvas.instance.menuScene;
      // In state 0 the title needs an OK before its items show.
      if (title.state == 0) {
         press(-5);
      }
      waitFor("the title menu's items", new Condition() {
         public boolean holds() {
            return title.state == 1 && GameCanvas.instance.fadeState == 2 && GameCanvas.instance.curtainWidth <= 0;
         }
      }, 10000);
      return title;
   }

   // On the title menu's items: moves the cursor down to the item and presses OK.
   public static void chooseTitleItem(int item) throws Exception {
      // Presses down until the cursor lands on the item. The loop has no timeout of its own.
      while (GameCanvas.instance.menuScene.menuSelection != item) {
         press(-2);
      }
      press(-5);
   }

   // Waits until the field has loaded: PlayScene holds the hero and the HUD it draws.
   public static PlayScene field() throws Exception {
      waitFor("the field", new Condition() {
         public boolean holds() {
            // The HUD's first image being loaded marks the field as drawn, not just switched to.
            return GameCanvas.instance.scene == GameCanvas.instance.gameScene && PlayScene.instance != null
                  && PlayScene.instance.hero != null && PlayScene.instance.hero.hpMpImages[0] != null;
         }
      }, 30000);
      return PlayScene.instance;
   }

   // From the title menu: 新游戏 (with no save), then the intro script, its talk boxes passed with OK.
   public static PlayScene newGame() throws Exception {
      titleMenu();
      chooseTitleItem(0);
      field();
      finishScript();
      return PlayScene.instance;
   }

   // The one record of a record store, to read.
   public static java.io.DataInputStream record(String store) throws Exception {
      javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore(store, false);
      // openRecordStore with false throws if the store does not exist. Exactly one record is
      // expected, and it is read by record id 1.
      if (rs.getNumRecords() != 1) {
         throw new AssertionError(store + " holds " + rs.getNumRecords() + " records");
      }
      // getRecord returns a copy of the bytes, so the store can be closed before the stream is
      // read.
      java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(rs.getRecord(1)));
      rs.closeRecordStore();
      return in;
   }

   // Lets the running event script finish, passing each talk box with OK.
   public static void finishScript() throws Exception {
      long end = System.currentTimeMillis() + 120000;
      // Also waits out loading, which can outlast the script. The 120 s cap covers the whole
      // script, not each box.
      while (PlayScene.instance.eventScript.running || GameCanvas.instance.isLoading) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("the script did not end");
         }
         if (PlayScene.instance.dialogActive) {
            press(-5);
         } else {
            frames(1);
         }
      }
      // Two more frames let the field settle after the script ends.
      frames(2);
   }

   // Presses one arrow at a time until the hero stands within a step of (x, y) on the map.
   public static void walkTo(int x, int y) throws Exception {
      PlayScene scene = PlayScene.instance;
      for (int i = 0; i < 200; i++) {
         int dx = x - scene.playerX();
         int dy = y - scene.playerY();
         // Within 8 on both axes counts as arrived. The x axis is closed first, then y.
         if (Math.abs(dx) < 8 && Math.abs(dy) < 8) {
            return;
         }
         // For example, dx=20 and dy=-3 press right (-4); dx=5 and dy=-20 press up (-1). Each
         // press is held for a single frame.
         hold(Math.abs(dx) >= 8 ? (dx > 0 ? -4 : -3) : (dy > 0 ? -2 : -1), 1);
      }
      throw new AssertionError("could not reach " + x + "," + y + " from " + scene.playerX() + "," + scene.playerY());
   }

   // OK beside an NPC: waits for its script's first talk box.
   public static void talk() throws Exception {
      press(-5);
      waitFor("a talk box", new Condition() {
         public boolean holds() {
            return PlayScene.instance.dialogActive;
         }
      }, 5000);
   }
}
