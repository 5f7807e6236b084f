/*
 * Walks the title menu's items other than new game, one test each: each opens its item, checks the
 * state it enters and returns the menu to state 1. All tests share the static title, so the a_ to
 * e_ order fixed by NAME_ASCENDING matters: a_ fetches the menu and e_ ends the MIDlet, so it has
 * to run last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The title menu's items other than the new game: continue without a save, sound, help, about, exit (last).
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest {
   static MenuScreen2 title;

   @Test
   public void a_continueWithoutASaveSaysSo() throws Exception {
      title = GameDriver.titleMenu();
      GameDriver.chooseTitleItem(1);
      assertEquals(3, title.state);
      assertEquals("无存档", Draw.toastText);
      // State 3 only shows the toast, and twelve frames later the menu is back in state 1.
      GameDriver.frames(12);
      assertEquals(1, title.state);
   }

   @Test
   public void b_soundTogglesAndIsStored() throws Exception {
      GameDriver.chooseTitleItem(2);
      assertEquals(4, title.state);
      GameDriver.press(-2);
      assertEquals(1, GameCanvas.instance.soundMode);
      // Each change is written to the SoundMode record as well as set on the canvas, and mode 1
      // turns soundOn off.
      assertEquals(1, GameDriver.record("SoundMode").readInt());
      assertFalse(GameCanvas.soundOn);
      GameDriver.press(-1);
      assertEquals(0, GameCanvas.instance.soundMode);
      assertEquals(0, GameDriver.record("SoundMode").readInt());
      assertTrue(GameCanvas.soundOn);
      GameDriver.press(-7);
      assertEquals(1, title.state);
   }

   @Test
   public void c_helpPagesTurnAndTheRightSoftKeyCloses() throws Exception {
      GameDriver.chooseTitleItem(3);
      assertEquals(5, title.state);
      assertEquals(0, title.helpIndex);
      GameDriver.press(-4);
      assertEquals(1, title.helpIndex);
      // A second -4 wraps from 1 back to 0, and -3 from 0 also lands on 1, so help has two pages
      // here.
      GameDriver.press(-4);
      assertEquals(0, title.helpIndex);
      GameDriver.press(-3);
      assertEquals(1, title.helpIndex);
      GameDriver.press(-7);
      assertEquals(1, title.state);
   }

   @Test
   public void d_aboutPagesTurnAndTheRightSoftKeyCloses() throws Exception {
      GameDriver.chooseTitleItem(4);
      assertEquals(6, title.state);
      GameDriver.press(-2);
      assertEquals(2, MenuScreen2.aboutPage);
      // From page 2, one step back reaches 1 and the next wraps to 5; closing resets aboutPage to
      // 1.
      GameDriver.press(-1);
      GameDriver.press(-1);
      assertEquals(5, MenuScreen2.aboutPage);
      GameDriver.press(-7);
      assertEquals(1, title.state);
      assertEquals(1, MenuScreen2.aboutPage);
   }

   @Test
   public void e_exitAsksThenTheLeftSoftKeyEndsTheMidlet() throws Exception {
      GameDriver.chooseTitleItem(5);
      assertEquals(7, title.state);
      GameDriver.press(-7);
      assertEquals(1, title.state);
      GameDriver.chooseTitleItem(5);
      // keyPressed is called directly rather than through press, and the test then polls until the
      // canvas stops running and the MIDlet context is gone.
      GameCanvas.instance.keyPressed(-6);
      GameDriver.waitFor("the MIDlet to end", new GameDriver.Condition() {
         public boolean holds() {
            return !GameCanvas.instance.running && org.microemu.MIDletBridge.getMIDletContext(GameCanvas.app) == null;
         }
      }, 10000);
   }
}
