/*
 * Starts a new game and checks that the right soft key pauses and resumes both the field and its
 * music. Then another Displayable hides the canvas, and the game must stay paused until OK. The
 * tests run in name order; b uses the game in scene that a started and left unpaused.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// In the field: the right soft key pauses and unpauses; an interruption (another screen) asks for OK and resumes.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest {
   static PlayScene scene;

   @Test
   public void a_theRightSoftKeyPausesTheFieldAndResumesItsMusic() throws Exception {
      scene = GameDriver.newGame();
      GameDriver.press(-7);
      assertTrue(GameCanvas.instance.pausedFlag);
      assertTrue(GameCanvas.instance.showPause);
      assertFalse(GameCanvas.soundOn);
      // While paused, soundOn is false, sound.delay reads -10, and four frames of holding right do
      // not move the hero.
      assertEquals(-10, GameCanvas.instance.sound.delay);
      int x = scene.playerX();
      GameDriver.hold(-4, 4);
      assertEquals(x, scene.playerX());
      GameDriver.press(-7);
      assertFalse(GameCanvas.instance.pausedFlag);
      // Unpausing restarts music track 1, and the hero moves right again.
      assertTrue(GameCanvas.soundOn);
      assertEquals(1, GameCanvas.instance.sound.track);
      GameDriver.hold(-4, 4);
      assertTrue(scene.playerX() > x);
   }

   @Test
   public void b_afterAnInterruptionOkResumesIntoTheSystemMenu() throws Exception {
      final Display display = Display.getDisplay(GameCanvas.app);
      // A Form takes the display the way an incoming call would, which sets inBackground and
      // pauses the game.
      display.setCurrent(new Form("call"));
      GameDriver.waitFor("the game to be hidden", new GameDriver.Condition() {
         public boolean holds() {
            return GameCanvas.inBackground;
         }
      }, 5000);
      assertTrue(GameCanvas.instance.pausedFlag);
      display.setCurrent(GameCanvas.instance);
      GameDriver.waitFor("the game to be shown", new GameDriver.Condition() {
         public boolean holds() {
            return GameCanvas.instance.isShown();
         }
      }, 5000);
      // Frames pass after the canvas is shown again, yet the game waits for OK. OK resumes it into
      // the system menu.
      GameDriver.frames(3);
      assertTrue("按确认键继续 waits", GameCanvas.inBackground);
      GameDriver.press(-5);
      assertFalse(GameCanvas.inBackground);
      assertTrue(scene.menuScreenOpen);
      assertTrue(scene.menuScreen.inSubMenu);
   }
}
