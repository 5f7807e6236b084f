/*
 * Plays the start of a new game in the village: a hand-built portal script loads stage 4, then the
 * tests walk to NPCs, talk to them and step off map edges. The static scene is shared, and each
 * test starts where the previous one left the player, so the a_ to d_ order fixed by
 * NAME_ASCENDING is required.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// 牛家村: the village's story script, a shop NPC's service menu, and the exits to 牛家村外 and back.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VillageTest {
   static PlayScene scene;

   @Test
   public void a_aPortalScriptEntersTheVillageAtTheTargetEntrance() throws Exception {
      scene = GameDriver.newGame();
      ItemData portal = new ItemData();
      portal.setAll(0, 105, 105, 40, 40, 1, "stageMap001", 1, 4, 100, 1);
      scene.eventScript.setCurrentMap(portal);
      // The script is loaded by the portal's scriptId after setCurrentMap, and finishScript runs
      // it to the end before the stage, NPC count and entrance position are checked.
      scene.eventScript.beginLoad(portal.scriptId);
      GameDriver.finishScript();
      assertEquals(4, scene.stageId);
      assertEquals(5, scene.map.npcCount);
      assertEquals(452, scene.playerX());
      assertEquals(306, scene.playerY());
   }

   @Test
   public void b_grandfathersScriptRunsOnceAndItsFlagChoosesTheNextOne() throws Exception {
      GameDriver.walkTo(105, 125);
      GameDriver.talk();
      assertEquals("爷爷", new String(scene.speakerName));
      GameDriver.finishScript();
      assertEquals(1, EventScript.eventStates[0]);
      assertEquals(1, scene.menuScreen.questFlags[0]);
      assertEquals(1, Hero.level);
      // Talking again gives a different line while eventStates[0] stays 1, showing the first
      // script is not replayed.
      GameDriver.walkTo(105, 125);
      GameDriver.talk();
      assertEquals("爷爷 把粽子送给姑苏城外的孙爷爷。", new String(scene.speakerName) + " " + new String(scene.dialogText));
      GameDriver.finishScript();
      assertEquals(1, EventScript.eventStates[0]);
   }

   @Test
   public void c_theBlacksmithOpensHisServiceMenuWhoseCursorMovesAndTheRightSoftKeyCloses() throws Exception {
      GameDriver.walkTo(400, 125);
      GameDriver.talk();
      assertEquals("铁匠", new String(scene.speakerName));
      GameDriver.press(-5);
      GameDriver.waitFor("the service menu", new GameDriver.Condition() {
         public boolean holds() {
            return scene.inMenu;
         }
      }, 5000);
      assertEquals(302, scene.menuId);
      GameDriver.press(-2);
      assertEquals(1, scene.menuCursor);
      // The menu has three entries: from 1 the cursor goes to 2, then wraps to 0.
      GameDriver.press(-2);
      GameDriver.press(-2);
      assertEquals(0, scene.menuCursor);
      GameDriver.press(-7);
      assertFalse(scene.inMenu);
   }

   @Test
   public void d_exitsLeadToTheNextMapAndBack() throws Exception {
      GameDriver.walkTo(465, 306);
      GameDriver.press(-4);
      GameDriver.finishScript();
      assertEquals(5, scene.stageId);
      assertEquals(29, scene.playerX());
      assertEquals(204, scene.playerY());
      // The way back lands at x 452, the same entrance the portal script used in a_.
      GameDriver.walkTo(20, 204);
      GameDriver.press(-3);
      GameDriver.finishScript();
      assertEquals(4, scene.stageId);
      assertEquals(452, scene.playerX());
      assertTrue(scene.map.portalCount == 2);
   }
}
