import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {
   @Test
   public void startsThroughTheLogosToTheTitleMenuWhoseCursorMoves() throws Exception {
      GameDriver.start();
      final MenuScreen2 title = GameCanvas.instance.menuScene;
      GameDriver.press(-5);
      GameDriver.waitFor("the menu items", new GameDriver.Condition() {
         public boolean holds() {
            return title.state == 1;
         }
      }, 5000);
      GameDriver.frames(20);
      assertEquals(0, title.menuSelection);
      GameDriver.press(-2);
      assertEquals(1, title.menuSelection);
      GameDriver.press(-1);
      assertEquals(0, title.menuSelection);
      assertSame(title, GameCanvas.instance.scene);
   }
}
