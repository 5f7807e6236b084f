/*
 * Two ordered tests share one save. The first starts a new game with its record stores kept as
 * files under HOME, takes a portal by hand, walks, saves and records state(). It then starts a
 * second JVM that runs main on the same stores and compares the CONTINUED line it prints with the
 * saved one. The second test reuses the game the first left running: it returns to the title and
 * picks new game. It checks that declining the confirmation keeps title state 1, then confirms;
 * afterwards the three record stores must be gone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/*
 * Continue and a new game over a save. The game saved in 牛家村 is continued by a fresh MIDlet in a
 * JVM of its own (main below) on the same record stores, kept in files under target/continue-home.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContinueTest {
   /**
    * Deleted and recreated at the start of the first test, so no earlier stores leak into it.
    */
   static final File HOME = new File("target/continue-home").getAbsoluteFile();

   /**
    * Builds one line with everything the comparison checks, bag slots written as type/index x
    * count or "-". Both JVMs use this same method, so equal strings mean the continue restored
    * every listed field.
    */
   static String state() {
      PlayScene scene = PlayScene.instance;
      StringBuffer bag = new StringBuffer();
      for (int i = 0; i < scene.itemManager.bagSize; i++) {
         SpriteState item = scene.itemManager.bag[i];
         bag.append(item == null ? "-" : item.itemType + "/" + item.itemIndex + "x" + item.count).append(' ');
      }
      return "stage " + scene.stageId + " at " + scene.playerX() + "," + scene.playerY() + " level " + Hero.level + " exp " + scene.hero.exp
         + " life " + scene.hero.life + " money " + scene.hero.money + " sword " + scene.itemManager.equipped[0].itemIndex + " glow " + scene.flashScale + " bag " + bag
         + "events " + EventScript.eventStates[0] + "," + EventScript.eventStates[1] + " quest " + scene.menuScreen.questFlags[0]
         + " music " + GameCanvas.instance.sound.track;
   }

   // The fresh MIDlet: 继续游戏 from the title menu, then the state it resumed with.
   public static void main(String[] args) throws Exception {
      // The script the continue starts is finished before the state is read.
      GameDriver.titleMenu();
      GameDriver.chooseTitleItem(1);
      GameDriver.field();
      GameDriver.finishScript();
      // The parent looks for this prefix in the merged output, and exit ends the child so the
      // parent's waitFor returns.
      System.out.println("CONTINUED " + state());
      System.exit(0);
   }

   /**
    * Deletes depth-first, removing children before their directory, since File.delete cannot
    * remove a non-empty directory.
    */
   static void delete(File file) {
      File[] files = file.listFiles();
      for (int i = 0; files != null && i < files.length; i++) {
         delete(files[i]);
      }
      file.delete();
   }

   @Test
   public void a_aSavedGameIsContinuedByAFreshMidletOnTheSameStores() throws Exception {
      delete(HOME);
      HOME.mkdirs();
      // Set before newGame so the stores open as files under HOME, matching the flags passed to
      // the child.
      System.setProperty("user.home", HOME.getPath());
      System.setProperty("game.rms", "file");
      PlayScene scene = GameDriver.newGame();
      ItemData portal = new ItemData();
      // Taking the portal by hand reaches the save spot's map without walking there.
      portal.setAll(0, 105, 105, 40, 40, 1, "stageMap001", 1, 4, 100, 1);
      scene.eventScript.setCurrentMap(portal);
      scene.eventScript.beginLoad(portal.scriptId);
      GameDriver.finishScript();
      GameDriver.walkTo(300, 260);
      // state() is read only after the save is confirmed by its toast, so it describes what was
      // stored.
      GameDriver.hold(-6, 3);
      GameDriver.press(-2);
      GameDriver.press(-5);
      assertEquals("已保存", Draw.toastText);
      GameDriver.press(-7);
      String saved = state();

      // Uses the same java binary and classpath with ContinueTest as main class.
      // redirectErrorStream merges stderr, so one reader drains all output and the child cannot
      // stall on a full pipe.
      Process fresh = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + HOME.getPath(),
         "-Dgame.rms=file", "-cp", System.getProperty("java.class.path"), "ContinueTest").redirectErrorStream(true).start();
      BufferedReader out = new BufferedReader(new InputStreamReader(fresh.getInputStream(), "UTF-8"));
      String continued = null;
      // Reads to end of stream and keeps the last CONTINUED line; if none appears, continued stays
      // null and the assertion fails.
      for (String line = out.readLine(); line != null; line = out.readLine()) {
         if (line.startsWith("CONTINUED ")) {
            continued = line.substring(10);
         }
      }
      fresh.waitFor();
      assertEquals(saved, continued);
   }

   @Test
   public void b_aNewGameOverASaveAsksFirstAndYesDeletesTheSave() throws Exception {
      // Depends on the first test having left a saved game running.
      PlayScene scene = PlayScene.instance;
      GameDriver.hold(-6, 3);
      for (int i = 0; i < 4; i++) {
         GameDriver.press(-2);
      }
      GameDriver.press(-5);
      GameDriver.press(-6);
      final MenuScreen2 title = GameDriver.titleMenu();
      GameDriver.chooseTitleItem(0);
      assertEquals(2, title.state);
      GameDriver.press(-5);
      assertEquals("否 goes back", 1, title.state);
      GameDriver.chooseTitleItem(0);
      GameDriver.press(-7);
      assertEquals(1, title.state);
      GameDriver.chooseTitleItem(0);
      GameDriver.press(-1);
      GameDriver.press(-5);
      // A running script on stage 0 marks the new game's intro.
      GameDriver.waitFor("the new game's intro", new GameDriver.Condition() {
         public boolean holds() {
            return PlayScene.instance != null && PlayScene.instance.eventScript != null && PlayScene.instance.eventScript.running && PlayScene.instance.stageId == 0;
         }
      }, 20000);
      // A fresh PlayScene and dataMode 0 show the old game was dropped. Opening each store without
      // create must then throw RecordStoreNotFoundException.
      assertTrue(PlayScene.instance != scene);
      assertEquals(0, GameCanvas.instance.dataMode);
      for (String store : new String[]{"DataMode", "HeroInfoData", "MapInfoData"}) {
         try {
            RecordStore.openRecordStore(store, false);
            throw new AssertionError(store + " is still there");
         } catch (RecordStoreNotFoundException deleted) {
         }
      }
   }
}
