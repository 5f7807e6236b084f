/*
 * Starts the game's MIDlet once per test JVM under MicroEmulator's Headless host and presses keys on
 * GameCanvas.instance the way the phone does: press, let frames pass, release.
 */
public class GameDriver {
   static boolean started = false;

   public static void start() throws Exception {
      if (!started) {
         started = true;
         Thread host = new Thread(new Runnable() {
            public void run() {
               org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", "App"});
            }
         });
         host.setDaemon(true);
         host.start();
      }
      waitFor("the title menu", new Condition() {
         public boolean holds() {
            return GameCanvas.instance != null && GameCanvas.instance.menuScene != null && GameCanvas.instance.scene == GameCanvas.instance.menuScene;
         }
      }, 30000);
   }

   public interface Condition {
      boolean holds();
   }

   public static void waitFor(String what, Condition condition, long timeoutMs) throws Exception {
      long end = System.currentTimeMillis() + timeoutMs;
      while (!condition.holds()) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out waiting for " + what);
         }
         Thread.sleep(20);
      }
   }

   public static void frames(int count) throws Exception {
      final int target = GameCanvas.frameCount + count;
      waitFor(count + " frames", new Condition() {
         public boolean holds() {
            return GameCanvas.frameCount >= target;
         }
      }, 10000 + count * 200L);
   }

   public static void press(int key) throws Exception {
      GameCanvas.instance.keyPressed(key);
      frames(2);
      GameCanvas.instance.keyReleased(key);
      frames(1);
   }

   public static void hold(int key, int count) throws Exception {
      GameCanvas.instance.keyPressed(key);
      frames(count);
      GameCanvas.instance.keyReleased(key);
      frames(1);
   }
}
