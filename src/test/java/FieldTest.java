/*
 * Drives one game from the title menu through GameDriver and keeps its PlayScene in a static
 * field. Each test starts where the previous one stopped, so the name order is required. The tests
 * cover the intro's placement, walking against the map edge, a temporary wall of layer-3 tiles,
 * talking to 爷爷 and two map changes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// New game, walking, walls, talking on 练剑池, and the practice ground's exit. The tests follow one game in order.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FieldTest {
   /**
    * Set by the first test; every later test reads it.
    */
   static PlayScene scene;

   @Test
   public void a_newGameRunsTheIntroOnThePracticeGround() throws Exception {
      GameDriver.titleMenu();
      GameDriver.press(-5);
      GameDriver.waitFor("the intro", new GameDriver.Condition() {
         public boolean holds() {
            return PlayScene.instance != null && PlayScene.instance.eventScript != null && PlayScene.instance.eventScript.running;
         }
      }, 20000);
      scene = PlayScene.instance;
      assertEquals("stageMap001", scene.stageName);
      assertEquals(0, scene.stageId);
      GameDriver.finishScript();
      assertEquals(1, EventScript.eventStates[1]);
      assertEquals("爷爷", scene.map.npcs[0].name);
      assertEquals(3, scene.map.npcs[0].scriptId);
      assertEquals(120, scene.playerX());
      assertTrue("MovePlayer walked the hero up to y 140", scene.playerY() <= 140 && scene.playerY() > 120);
      assertEquals(3, scene.enemies.count);
   }

   @Test
   public void b_arrowsAndDigitsWalkUntilTheMapsEdgeOrAWall() throws Exception {
      int x = scene.playerX();
      // Key 54 walks right and -3 walks left, each turning the hero. Holding 50 for 30 frames
      // reaches the top edge.
      GameDriver.hold(54, 3);
      assertTrue(scene.playerX() > x);
      assertEquals(3, scene.hero.facing);
      x = scene.playerX();
      GameDriver.hold(-3, 3);
      assertTrue(scene.playerX() < x);
      assertEquals(2, scene.hero.facing);
      GameDriver.hold(50, 30);
      assertEquals(0, scene.hero.facing);
      assertTrue("the top edge stops the hero", scene.playerY() >= scene.hero.radius && scene.playerY() <= 16);
      GameDriver.hold(-4, 30);
      assertTrue("the camera follows", scene.map.getCameraX() > 0);
      // Adding the camera offset to the screen position gives the map position that playerX
      // returns.
      assertEquals(scene.map.getCameraX() + scene.hero.getPosX(), scene.playerX());
   }

   @Test
   public void c_layerThreeValuesOneAndThreeAreWallsAndTheHeroSlidesAlongThem() throws Exception {
      GameDriver.walkTo(200, 200);
      // Tile row and column on the 16-pixel grid just right of the hero at 200,200: row 12, column
      // 13.
      int row = 200 / 16;
      int col = (200 + 16) / 16;
      // Values 1 and 3 beside the hero block him, while 2 above lets him slide up. All three are
      // reset to 0 afterwards so later tests walk on the unchanged map.
      scene.map.tileData[3][row][col] = 1;
      scene.map.tileData[3][row + 1][col] = 3;
      scene.map.tileData[3][row - 1][col] = 2;
      GameDriver.hold(-4, 2);
      assertTrue("blocked by the wall", scene.playerX() < col * 16);
      assertTrue("slides up past it", scene.playerY() < 200);
      assertEquals(0, scene.hero.facing);
      scene.map.tileData[3][row][col] = 0;
      scene.map.tileData[3][row - 1][col] = 0;
      scene.map.tileData[3][row + 1][col] = 0;
   }

   @Test
   public void d_okBesideAnNpcRunsItsScript() throws Exception {
      // Stands beside 爷爷, whose script id 3 the first test checked.
      GameDriver.walkTo(120, 112);
      GameDriver.talk();
      assertEquals("爷爷", new String(scene.speakerName));
      assertTrue(scene.interacted);
      GameDriver.finishScript();
      assertFalse(scene.interacted);
   }

   @Test
   public void e_theDashEndsThePracticeAndTheExitLeadsToTheNextMap() throws Exception {
      GameDriver.walkTo(200, 150);
      // No portal exists before the farewell; the farewell adds one and moves 爷爷 to baseX -50.
      assertEquals(0, scene.map.portalCount);
      GameDriver.press(49);
      GameDriver.waitFor("grandfather's farewell", new GameDriver.Condition() {
         public boolean holds() {
            return scene.eventScript.running;
         }
      }, 5000);
      GameDriver.finishScript();
      assertEquals(2, EventScript.eventStates[1]);
      assertEquals(-50, scene.map.npcs[0].baseX);
      assertEquals(1, scene.map.portalCount);
      // The exit at this spot leads to stage 1, where the hero lands at 30,80.
      GameDriver.walkTo(380, 417);
      GameDriver.press(-4);
      GameDriver.finishScript();
      assertEquals(1, scene.stageId);
      assertNotNull(scene.map.portals);
      assertEquals(2, scene.map.portalCount);
      assertEquals(30, scene.playerX());
      assertEquals(80, scene.playerY());
   }

   // 后山树林's south-east exit runs 荷花池's script, whose ToRunScript 0 takes the hero to 牛家村 and starts
   // 爷爷's script there from its first line, PlaySound 1.
   @Test
   public void f_theLotusPondsScriptEndsInNiujiacunWithGrandfathersScriptFromItsFirstLine() throws Exception {
      // The exit is built and taken by hand; the script it loads carries the hero on to stage 4.
      ItemData exit = new ItemData(); // as StageMap declares it, taken as PlayScene.keyPressed takes an exit
      exit.setAll(1, 470, 560, 16, 64, 3, "stageMap001", 1, 3, 2, 0);
      scene.eventScript.setCurrentMap(exit);
      scene.eventScript.beginLoad(exit.scriptId);
      GameDriver.finishScript();
      assertEquals(4, scene.stageId);
      assertEquals(1, EventScript.eventStates[0]);
      // Track 1 shows that 爷爷's script began at its first line, PlaySound 1.
      assertEquals(1, GameCanvas.instance.sound.track);
   }
}
