import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The title menu's items other than the new game: continue without a save, sound, help, about, exit (last).
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest {
   static MenuScreen2 title;

   static void select(int item) throws Exception {
      while (title.menuSelection != item) {
         GameDriver.press(-2);
      }
      GameDriver.press(-5);
   }

   static int storedSoundMode() throws Exception {
      RecordStore store = RecordStore.openRecordStore("SoundMode", false);
      int mode = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt();
      store.closeRecordStore();
      return mode;
   }

   @Test
   public void a_continueWithoutASaveSaysSo() throws Exception {
      title = GameDriver.titleMenu();
      select(1);
      assertEquals(3, title.state);
      assertEquals("无存档", Draw.toastText);
      GameDriver.frames(12);
      assertEquals(1, title.state);
   }

   @Test
   public void b_soundTogglesAndIsStored() throws Exception {
      select(2);
      assertEquals(4, title.state);
      GameDriver.press(-2);
      assertEquals(1, GameCanvas.instance.soundMode);
      assertEquals(1, storedSoundMode());
      assertFalse(GameCanvas.soundOn);
      GameDriver.press(-1);
      assertEquals(0, GameCanvas.instance.soundMode);
      assertEquals(0, storedSoundMode());
      assertTrue(GameCanvas.soundOn);
      GameDriver.press(-7);
      assertEquals(1, title.state);
   }

   @Test
   public void c_helpPagesTurnAndTheRightSoftKeyCloses() throws Exception {
      select(3);
      assertEquals(5, title.state);
      assertEquals(0, title.archiveIndex);
      GameDriver.press(-4);
      assertEquals(1, title.archiveIndex);
      GameDriver.press(-4);
      assertEquals(0, title.archiveIndex);
      GameDriver.press(-3);
      assertEquals(1, title.archiveIndex);
      GameDriver.press(-7);
      assertEquals(1, title.state);
   }

   @Test
   public void d_aboutPagesTurnAndTheRightSoftKeyCloses() throws Exception {
      select(4);
      assertEquals(6, title.state);
      GameDriver.press(-2);
      assertEquals(2, MenuScreen2.helpPage);
      GameDriver.press(-1);
      GameDriver.press(-1);
      assertEquals(5, MenuScreen2.helpPage);
      GameDriver.press(-7);
      assertEquals(1, title.state);
      assertEquals(1, MenuScreen2.helpPage);
   }

   @Test
   public void e_exitAsksThenTheLeftSoftKeyEndsTheMidlet() throws Exception {
      select(5);
      assertEquals(7, title.state);
      GameDriver.press(-7);
      assertEquals(1, title.state);
      select(5);
      GameCanvas.instance.keyPressed(-6);
      GameDriver.waitFor("the MIDlet to end", new GameDriver.Condition() {
         public boolean holds() {
            return !GameCanvas.instance.running && org.microemu.MIDletBridge.getMIDletContext(GameCanvas.app) == null;
         }
      }, 10000);
   }
}
