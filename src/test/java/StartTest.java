/*
 * Boots through GameDriver to the title menu and checks that its cursor starts on item 0, moves
 * down, and wraps past the top.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {
   @Test
   public void startsThroughTheLogosToTheTitleMenuWhoseCursorMoves() throws Exception {
      MenuScreen2 title = GameDriver.titleMenu();
      assertEquals(0, title.menuSelection);
      GameDriver.press(-2);
      assertEquals(1, title.menuSelection);
      // From item 1, one step up reaches 0 and the next wraps to the last item, 5.
      GameDriver.press(-1);
      GameDriver.press(-1);
      assertEquals(5, title.menuSelection);
      assertSame(title, GameCanvas.instance.scene);
   }
}
