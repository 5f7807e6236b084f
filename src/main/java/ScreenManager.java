/**
 * Keeps one active screen and forwards key presses and painting to it. Other input and ticks are
 * dropped. loadResources must run first, since it creates the play scene and makes it current.
 */
public class ScreenManager implements GameScreen {
   public int pendingId = -1;
   public final int startId = 0;
   public final int endId = 1;
   private PlayScene mainScreen;
   public GameScreen current;

   public void setScreen(GameScreen screen) {
      // The old screen is released and garbage is collected before the new screen loads its
      // resources.
      if(this.current != null) {
         this.current.releaseResources();
         GameUtil.collectGarbage();
      }

      this.current = screen;
      this.current.loadResources();
   }

   public void loadResources() {
      this.mainScreen = new PlayScene();
      this.setScreen(this.mainScreen);
   }

   public void keyPressed(int key) {
      this.current.keyPressed(key);
   }

   public void keyReleased(int key) {
   }

   public void onTick(int value) {
   }

   public void update() {
   }

   public void paint() {
      this.current.paint();
   }

   public void releaseResources() {
      // This releases the play scene, which may not be the current screen.
      this.mainScreen.releaseResources();
   }
}
