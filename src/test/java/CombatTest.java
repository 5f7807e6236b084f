import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/*
 * One game, in name order: on 练剑池 after the intro (level 60) the hero attacks, casts,
 * drinks, meets enemies and their drops; 练剑池 lets nobody die, so he steps through
 * 牛家村's east exit to die there, revives in 牛家村, is set back to level 1 by 爷爷, levels up, and dies
 * again to the title menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CombatTest {
   // The field with no script running: after the intro the first dash (1) ends the practice with 爷爷's farewell,
   // which adds three more enemies; it is taken first so that it does not break into the skills.
   private static PlayScene field() throws Exception {
      // The game is started only once. Later tests go on with the same game.
      if (PlayScene.instance == null) {
         GameDriver.newGame();
         GameDriver.press(49);
         GameDriver.waitFor("爷爷's farewell", () -> PlayScene.instance.eventScript.running, 5000);
      }
      // Every test starts with no script running.
      GameDriver.finishScript();
      return PlayScene.instance;
   }

   // Places an enemy dist pixels in front of the hero with the call StageMap makes; returns it.
   private static GameState spawnInFront(int type, int level, int dist) {
      PlayScene s = PlayScene.instance;
      int facing = s.hero.facing;
      // spawn may fill a slot below count, so the new enemy is found as the slot that changed.
      GameState[] before = s.enemies.units.clone();
      s.enemies.spawn(type, level, s.playerX() + (facing == 2 ? -dist : facing == 3 ? dist : 0), s.playerY() + (facing == 0 ? -dist : facing == 1 ? dist : 0), 0, null);
      for (int i = 0; i < before.length; i++) {
         if (s.enemies.units[i] != before[i]) {
            return s.enemies.units[i];
         }
      }
      // All 32 slots were taken.
      throw new AssertionError("no enemy was placed");
   }

   private static void pressUntil(int key, GameDriver.Condition done, int presses) throws Exception {
      // Presses at most presses times and stops as soon as the condition holds.
      for (int i = 0; i < presses && !done.holds(); i++) {
         GameDriver.press(key);
      }
      assertTrue("key " + key + " did not get there", done.holds());
   }

   private static int bagCount() {
      int n = 0;
      for (SpriteState item : PlayScene.instance.itemManager.bag) {
         n += item == null ? 0 : 1;
      }
      return n;
   }

   // True once the drops have been taken or have expired.
   private static boolean groundClear() {
      for (SpriteState drop : PlayScene.instance.itemManager.drops) {
         if (drop != null) {
            return false;
         }
      }
      return true;
   }

   private static SpriteState potion(boolean life) {
      for (SpriteState item : PlayScene.instance.itemManager.bag) {
         // Potions are itemType 9. An itemIndex up to 4 is a life potion, any higher one a magic
         // potion.
         if (item != null && item.itemType == 9 && item.itemIndex <= 4 == life) {
            return item;
         }
      }
      return null;
   }

   // Dies to enemies and passes the last words: the game-over menu (script 35) is open.
   private static void dieToTheGameOverMenu() throws Exception {
      final PlayScene s = PlayScene.instance;
      GameDriver.waitFor("the death animation", () -> s.hero.actionMode == s.hero.actionDeath, 30000);
      GameDriver.waitFor("script 35", () -> s.eventScript.running, 5000);
      GameDriver.finishScript();
      assertTrue(s.inMenu);
      assertEquals(35, s.menuId);
      assertEquals(0, s.menuCursor);
   }

   @Test
   public void a_okSwingsTheSwordWhoseHitsShowDamageAndTheHitCounterUntilTheEnemyDies() throws Exception {
      PlayScene s = field();
      GameDriver.hold(-3, 6); // left, away from 爷爷
      GameState e = spawnInFront(0, 10, 30);
      int full = e.health;
      pressUntil(53, () -> e.health < full, 10);
      boolean popup = false;
      for (Snapshot p : s.enemies.effects) {
         // Proves that a popup carries this hit's damage.
         popup |= p != null && p.damage == full - e.health;
      }
      assertTrue("a damage popup", popup);
      assertTrue(s.enemies.hitCount > 0);
      pressUntil(53, () -> !e.enabled, 20);
      // The slot is freed once the 8 frames of blinking are over.
      GameDriver.waitFor("the dead enemy to go", () -> !java.util.Arrays.asList(s.enemies.units).contains(e), 5000);
      GameDriver.waitFor("the hit counter to run out", () -> s.enemies.hitCount == 0, 5000);
   }

   // With too little rage 9 does not fire.
   @Test
   public void b_skills137AndTheSwordSpiritOf9SpendMagicOrRageAndHitEnemiesInRange() throws Exception {
      PlayScene s = field();
      Hero h = s.hero;
      // Each row gives the key, the action, its magic cost and the enemy's distance, within that
      // skill's reach.
      int[][] skills = {{49, h.actionPierce, 15, 35}, {51, h.actionBomb, 40, 40}, {55, h.actionFire, 30, 20}};
      for (int[] k : skills) {
         GameState e = spawnInFront(0, 1, k[3]);
         s.enemies.setState(e, 2); // held still as the scripts do: a strike would break the skill
         int magic = h.magic;
         GameDriver.press(k[0]);
         assertEquals(k[1], h.actionMode);
         assertEquals(magic - k[2], h.magic);
         GameDriver.waitFor("skill " + k[0] + " to hit", () -> !e.enabled, 5000);
         GameDriver.waitFor("skill " + k[0] + " to end", () -> h.actionMode == h.actionNone, 5000);
      }
      GameState e = spawnInFront(0, 1, 40);
      assertEquals(h.maxRage, h.rage);
      GameDriver.press(57);
      assertEquals(h.stateAttack, h.spriteState);
      assertNotNull(h.summonSprite);
      GameDriver.waitFor("the sword spirit to hit", () -> !e.enabled, 5000);
      int rage = h.rage;
      assertTrue(rage < h.maxRage);
      GameDriver.press(57);
      // Pressed without full rage, 9 is not spent, and rage keeps rising.
      assertTrue("9 without full rage fired", h.rage > rage);
   }

   @Test
   public void c_hashAndStarDrinkALifeAndAMagicPotionFromTheBag() throws Exception {
      PlayScene s = field();
      Hero h = s.hero;
      GameState e = spawnInFront(0, 1, 20);
      // A strike first lowers life, so the life potion can raise it.
      GameDriver.waitFor("a strike", () -> h.life < h.maxLife, 10000);
      pressUntil(53, () -> !e.enabled, 20);
      GameDriver.press(55);
      GameDriver.waitFor("风暴 to end", () -> h.actionMode == h.actionNone, 5000);
      // With the ground clear, no pickup can change the potions while they are drunk.
      GameDriver.waitFor("the drops to go", CombatTest::groundClear, 30000);
      int[] keys = {35, 42};
      for (int k : keys) {
         SpriteState potion = potion(k == 35);
         int count = potion.count;
         int life = h.life;
         int magic = h.magic;
         GameDriver.press(k);
         GameDriver.waitFor("the potion", () -> h.actionMode == h.actionNone, 5000);
         assertEquals(count - 1, potion.count);
         assertTrue(k == 35 ? h.life > life : h.magic > magic);
      }
   }

   @Test
   public void d_enemiesChaseAndStrikeTheFlinchingHeroAndBlockHimAndEachOther() throws Exception {
      PlayScene s = field();
      Hero h = s.hero;
      int intro = 0;
      for (GameState e : s.enemies.units) {
         intro += e != null && e.type == 0 && e.enemyLevel == 1 ? 1 : 0;
      }
      // Three from the intro and three from the farewell, all type 0 of level 1.
      assertEquals("the intro's and the farewell's enemies", 6, intro);
      // Facing down, so both enemies are placed below the hero in one column.
      GameDriver.press(-2);
      GameState a = spawnInFront(0, 6, 60); // its power is 86: the form's defence of 200 leaves only 5 + random(level / 2)
      GameState b = spawnInFront(0, 1, 90);
      int ay = a.posY;
      int life = h.life;
      GameDriver.waitFor("a strike", () -> h.actionMode == h.actionFlinch, 10000);
      assertTrue(h.life < life);
      assertTrue("a strike took " + (life - h.life), life - h.life <= 5 + Hero.level / 2);
      assertTrue("a chased the hero", a.posY < ay);
      // isFree keeps living enemies out of each other's square.
      assertFalse("a and b overlap", Math.abs(a.posX - b.posX) < a.radius && Math.abs(a.posY - b.posY) < a.radius);
      GameDriver.waitFor("the flinch to end", () -> h.actionMode != h.actionFlinch, 5000);
      // Walking down toward a, the hero must stop above it.
      GameDriver.hold(-2, 4);
      assertTrue("the hero walked through a", s.playerY() < a.posY);
      pressUntil(53, () -> !a.enabled && !b.enabled, 30);
   }

   // A kill gives experience and loot the hero picks up.
   @Test
   public void e_aKilledEnemyGivesExperienceAndLootThatTheHeroPicksUp() throws Exception {
      PlayScene s = field();
      GameDriver.waitFor("the drops to go", CombatTest::groundClear, 30000);
      int items = bagCount();
      int exp = s.hero.exp;
      GameState boss = spawnInFront(5, 1, 20); // its loot is always a piece of equipment
      pressUntil(53, () -> !boss.enabled, 20);
      // At the hero's level 60, a level 1 kill gives 2.
      assertEquals(exp + 2, s.hero.exp);
      GameDriver.waitFor("the pickup", () -> bagCount() == items + 1, 10000);
      assertNotNull("获得", s.itemManager.recentNames[0]);
   }

   // A full bag leaves the loot on the ground.
   @Test
   public void f_aFullBagLeavesTheLootOnTheGroundAndSaysSo() throws Exception {
      PlayScene s = field();
      ItemManager m = s.itemManager;
      while (bagCount() < m.bagSize) {
         m.addItem(m.createItem(1, 0, 1, 0, null)); // as GiveHeroItem does
      }
      GameState boss = spawnInFront(5, 1, 20);
      pressUntil(53, () -> !boss.enabled, 20);
      GameDriver.waitFor("背包已满", () -> PlayScene.bagFullTimer > 0, 10000);
      GameDriver.frames(10);
      assertEquals(m.bagSize, bagCount());
      assertTrue(s.bagFull);
      boolean onGround = false;
      for (SpriteState drop : m.drops) {
         onGround |= drop != null && drop.itemType < 9;
      }
      assertTrue(onGround);

      // a potion stack that only tops up the one stack of its kind in the bag: what it cannot take stays on the ground
      for (int i = 1; i < m.bagSize; i++) {
         m.bag[i] = m.createItem(1, 0, 1, 0, null);
      }
      // Two short of the limit: of a drop of 5 the stack takes 2, and 3 stay on the ground.
      m.bag[0] = m.createItem(9, 0, m.stackLimit - 2, 0, null);
      SpriteState potions = m.createItem(9, 0, 5, 0, null);
      potions.mapX = s.playerX(); // as EnemyList drops its loot
      potions.mapY = s.playerY();
      potions.lifetime = 400;
      java.util.Arrays.fill(m.drops, null);
      m.drops[0] = potions;
      GameDriver.waitFor("the top-up", () -> m.bag[0].count == m.stackLimit, 10000);
      GameDriver.frames(20);
      assertEquals(3, potions.count);
      assertTrue("the rest was lost", m.drops[0] == potions);
   }

   // A strike weaker than the armour at level 1 takes 5 and the game goes on.
   @Test
   public void ha_atLevelOneAStrikeWeakerThanTheArmourTakesFive() throws Exception {
      PlayScene s = field();
      Hero h = s.hero;
      ItemManager m = s.itemManager;
      m.bag[0] = m.createItem(2, 7, 1, 4, null);
      m.useSlot(0);
      GameState e = spawnInFront(0, 1, 40); // power 56, under the defence of 48 + 27
      int life = h.life;
      GameDriver.waitFor("a strike", () -> h.life < life, 10000);
      GameDriver.frames(2);
      assertEquals(life - 5, h.life);
      // Removed directly so it cannot strike in the later tests.
      for (int i = 0; i < s.enemies.units.length; i++) {
         if (s.enemies.units[i] == e) {
            s.enemies.units[i] = null;
         }
      }
   }

   // 去牛家村养伤.
   @Test
   public void g_deathOpensTheGameOverMenuWhoseFirstItemRevivesTheHeroInNiujiacun() throws Exception {
      PlayScene s = field();
      ItemData exit = new ItemData(); // 牛家村's east exit as StageMap declares it, taken as PlayScene.keyPressed takes an exit
      exit.setAll(1, 472, 306, 32, 96, 3, "stageMap001", 1, 5, 100, 0);
      s.eventScript.setCurrentMap(exit);
      s.eventScript.beginLoad(exit.scriptId);
      GameDriver.finishScript();
      assertEquals(5, s.stageId);
      // The new stage fills slot 0 first.
      assertEquals("StageMap's enemies have the hero's level", Hero.level, s.enemies.units[0].enemyLevel);
      dieToTheGameOverMenu();
      GameDriver.press(-5);
      GameDriver.waitFor("the revival", () -> !s.inMenu && !GameCanvas.instance.isLoading, 10000);
      GameDriver.finishScript();
      // The revival puts the hero on stage 4 at 108,150 with a quarter of his life.
      assertEquals(4, s.stageId);
      assertEquals(108, s.playerX());
      assertEquals(150, s.playerY());
      assertEquals(s.hero.maxLife / 4, s.hero.life);
      assertEquals(s.hero.actionNone, s.hero.actionMode);
   }

   // 爷爷 sets the hero back to level 1 with no magic and an empty bag: skills and potions do not fire.
   @Test
   public void h_atLevelOneWithoutMagicOrPotionsSkillsAndPotionsDoNotFire() throws Exception {
      PlayScene s = field();
      Hero h = s.hero;
      // Faces 爷爷 before talking to him.
      GameDriver.hold(-1, 2);
      GameDriver.press(53);
      GameDriver.finishScript();
      assertEquals(1, Hero.level);
      assertEquals(0, h.magic);
      assertFalse(s.itemManager.lifePotionHeld || s.itemManager.magicPotionHeld);
      GameDriver.hold(-2, 6); // away from 爷爷
      int[] skills = {49, 51, 55};
      for (int k : skills) {
         GameDriver.press(k);
         assertEquals(h.actionNone, h.actionMode);
         assertEquals(0, h.magic);
      }
      int[] potions = {35, 42};
      for (int k : potions) {
         Draw.toastText = null;
         GameDriver.press(k);
         assertEquals("药品不足", Draw.toastText);
         assertEquals(h.actionNone, h.actionMode);
      }
   }

   @Test
   public void i_enoughExperienceRaisesTheLevelWithPointsAndFullLifeAndMagic() throws Exception {
      PlayScene s = field();
      Hero h = s.hero;
      for (int kill = 1; kill <= 5; kill++) {
         GameState e = spawnInFront(0, 1, 20);
         s.enemies.setState(e, 2); // held still: its strikes would knock the hero back to 爷爷
         pressUntil(53, () -> !e.enabled, 20);
         // The level rises on the fifth kill only.
         assertEquals(kill < 5 ? 1 : 2, Hero.level);
      }
      // 70 - 60 leaves 10.
      assertEquals(5 * 14 - 60, h.exp); // 14 a kill, 60 to level 2
      assertEquals(3, h.bonusPoints);
      assertTrue(s.showLevelUp || PlayScene.levelUpStep > 0);
      assertEquals(h.maxLife, h.life);
      assertEquals(h.maxMagic, h.magic);
   }

   // 返回菜单.
   @Test
   public void j_theGameOverMenusSecondItemReturnsToTheTitleMenu() throws Exception {
      PlayScene s = field();
      // A level 60 enemy kills the low-level hero.
      spawnInFront(0, 60, 20);
      dieToTheGameOverMenu();
      GameDriver.press(-2);
      assertEquals(1, s.menuCursor);
      GameDriver.press(-5);
      GameDriver.waitFor("the title", () -> GameCanvas.instance.scene == GameCanvas.instance.menuScene, 10000);
      assertEquals(1, GameCanvas.instance.menuScene.state);
      MenuScreen2 title = GameDriver.titleMenu();
      int item = title.menuSelection;
      GameDriver.press(-2);
      // Six title items: the cursor wraps from the last to the first.
      assertEquals((item + 1) % 6, title.menuSelection);
   }
}
