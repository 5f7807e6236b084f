/*
 * Plays one new game through the character menu and the system menu by key presses only, then
 * reads the fields of MenuScreen, ItemManager, Hero and GameCanvas after each step. The tests run
 * in name order and share that game, so each one inherits what the last left behind: b takes the
 * sword off so that d can equip it, d leaves Hero.level at 60, j saves on stage 4, m goes back to
 * the title, and n loads a game on stage 4 before it quits. Key codes used: -1 up, -2 down, -3
 * left, -4 right, -5 OK, -6 left soft key, -7 right soft key, 48 the '0' key.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The character menu ('0') and the system menu (left soft key) of one new game, in order; quitting ends it.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
   // The field after the intro, on 练剑池 with the intro's sword and potions; no menu open.
   private static PlayScene field() throws Exception {
      // Only the first caller starts a game.
      if (PlayScene.instance == null) {
         GameDriver.newGame();
         // Frames and finishScript repeat until event state 1 reads 1, so every script that begins
         // after the intro has also ended before any test runs.
         while (EventScript.eventStates[1] != 1) {
            GameDriver.frames(1);
            GameDriver.finishScript();
         }
      }
      // At most five right-soft-key presses close menus left open by an earlier test. If the menu
      // still does not close, the assert reports it instead of looping forever.
      for (int i = 0; i < 5 && PlayScene.instance.menuScreenOpen; i++) {
         GameDriver.press(-7);
      }
      assertFalse(PlayScene.instance.menuScreenOpen);
      return PlayScene.instance;
   }

   /**
    * Opens the menu that the key opens. The key is released before the checks, so they prove that
    * the menu stays open, and the game stays paused, after the release.
    */
   private static MenuScreen menu(int key) throws Exception {
      PlayScene ps = field();
      GameDriver.hold(key, 3);
      assertTrue("the menu stays open while its key is held", ps.menuScreenOpen);
      assertTrue(GameCanvas.instance.pausedFlag);
      return ps.menuScreen;
   }

   private static void presses(int key, int times) throws Exception {
      for (int i = 0; i < times; i++) {
         GameDriver.press(key);
      }
   }

   /**
    * Returns the first slot whose item has this type and index, skipping empty slots, or -1 if
    * none does. Callers index the bag with the result directly, so an absent item ends the test
    * with an ArrayIndexOutOfBoundsException.
    */
   private static int find(SpriteState[] items, int type, int index) {
      for (int i = 0; i < items.length; i++) {
         if (items[i] != null && items[i].itemType == type && items[i].itemIndex == index) {
            return i;
         }
      }
      return -1;
   }

   // From the character menu's tab bar: the bag tab with the cursor on slot i.
   private static MenuScreen bagSlot(int i) throws Exception {
      MenuScreen m = menu(48);
      presses(-4, 2);
      GameDriver.press(-5);
      assertEquals(3, m.screenState);
      presses(-4, i);
      assertEquals(i, m.slotIndex);
      return m;
   }

   /**
    * Takes one press per open menu level. It has no bound, unlike field().
    */
   private static void closeMenu() throws Exception {
      while (PlayScene.instance.menuScreenOpen) {
         GameDriver.press(-7);
      }
      assertFalse(GameCanvas.instance.pausedFlag);
   }

   @Test
   public void a_withTheBagFullTheSwordStaysOn() throws Exception {
      // Every empty slot gets a new item of type 1, and its slot is recorded so that clearSlot can
      // empty it at the end. That leaves the bag as it was for b.
      ItemManager items = field().itemManager;
      SpriteState sword = items.equipped[0];
      java.util.List<Integer> added = new java.util.ArrayList<Integer>();
      for (int i = 0; i < items.bagSize; i++) {
         if (items.bag[i] == null) {
            items.addItem(items.createItem(1, 0, 1, 0, null));
            added.add(i);
         }
      }
      MenuScreen m = menu(48);
      // OK on tab 0 opens the equipment screen. Two downs and three rights reach equipSlot 5,
      // which holds equipped[0] (b checks this), and the two OKs confirm taking it off.
      GameDriver.press(-5);
      presses(-2, 2);
      presses(-4, 3);
      GameDriver.press(-5);
      GameDriver.press(-5);
      assertSame(sword, items.equipped[0]);
      assertFalse(java.util.Arrays.asList(items.bag).contains(sword));
      // With no free slot, the sword stays equipped and bagFull is raised instead.
      assertTrue(PlayScene.instance.bagFull);
      closeMenu();
      for (int i : added) {
         items.clearSlot(i);
      }
   }

   @Test
   public void b_theEquipmentTabTakesOffTheSwordIntoTheBag() throws Exception {
      ItemManager items = field().itemManager;
      SpriteState sword = items.equipped[0];
      int attack = PlayScene.instance.hero.attackPower;
      MenuScreen m = menu(48);
      assertEquals(0, m.tabIndex);
      GameDriver.press(-4);
      assertEquals(1, m.tabIndex);
      // The cursor moves right to tab 1 and back left to tab 0, which shows that both directions
      // step the tab index.
      GameDriver.press(-3);
      GameDriver.press(-5);
      assertEquals(11, m.screenState);
      presses(-2, 2);
      presses(-4, 3);
      assertEquals(5, m.equipSlot);
      GameDriver.press(-5);
      // The first OK on the slot opens screenState 14. The second OK takes the sword off and
      // returns to 11.
      assertEquals(14, m.screenState);
      GameDriver.press(-5);
      assertEquals(11, m.screenState);
      assertNull(items.equipped[0]);
      assertTrue(java.util.Arrays.asList(items.bag).contains(sword));
      // The attack falls by exactly the sword's getStat value.
      assertEquals(attack - items.getStat(sword), PlayScene.instance.hero.attackPower);
      // The right soft key goes back one level, to the tab bar. From there the '0' key closes the
      // whole menu and unpauses the game.
      GameDriver.press(-7);
      assertEquals(0, m.screenState);
      GameDriver.press(48);
      assertFalse(PlayScene.instance.menuScreenOpen);
      assertFalse(GameCanvas.instance.pausedFlag);
   }

   @Test
   public void c_bonusPointsRaiseTheChosenAttributes() throws Exception {
      Hero hero = field().hero;
      MenuScreen m = menu(48);
      // Tab 1 holds the bonus points. While hero.bonusPoints is 0, OK leaves screenState at 0.
      GameDriver.press(-4);
      GameDriver.press(-5);
      assertEquals("no points: the tab is not entered", 0, m.screenState);
      closeMenu();
      // Gives enough experience that the next assert finds exactly 3 bonus points, and the test
      // spends all three.
      hero.gainExp(hero.expToNext + 20 * Hero.level + 40);
      assertEquals(3, hero.bonusPoints);
      int strength = hero.strength, agility = hero.agility, vitality = hero.vitality, maxLife = hero.maxLife, maxMagic = hero.maxMagic;
      m = menu(48);
      GameDriver.press(-4);
      GameDriver.press(-5);
      assertEquals(1, m.screenState);
      // The cursor starts on row 0, so one down reaches agility. One point of agility adds 8 to
      // maxLife.
      GameDriver.press(-2);
      GameDriver.press(-5);
      assertEquals(agility + 1, hero.agility);
      assertEquals(maxLife + 8, hero.maxLife);
      // From agility, two downs reach vitality, which adds 5 to maxMagic. One more down then lands
      // on strength.
      presses(-2, 2);
      GameDriver.press(-5);
      assertEquals(vitality + 1, hero.vitality);
      assertEquals(maxMagic + 5, hero.maxMagic);
      GameDriver.press(-2);
      GameDriver.press(-5);
      assertEquals(strength + 1, hero.strength);
      assertEquals(0, hero.bonusPoints);
      // Spending the last point returns to the tab bar by itself.
      assertEquals("points spent: back to the tab bar", 0, m.screenState);
      closeMenu();
   }

   @Test
   public void d_useDrinksAPotionAndEquipsASword() throws Exception {
      PlayScene ps = field();
      ItemManager items = ps.itemManager;
      Hero hero = ps.hero;
      int potion = find(items.bag, 9, 0);
      int count = items.bag[potion].count;
      // Setting life to 100 makes the heal predictable: after drinking, life must be exactly 100
      // plus the potion's stat.
      hero.life = 100;
      MenuScreen m = bagSlot(potion);
      // OK on a bag slot opens its options (screenState 4), and OK on the first option uses the
      // item. Using a potion takes one from its stack and returns to the bag (3).
      GameDriver.press(-5);
      assertEquals(4, m.screenState);
      GameDriver.press(-5);
      assertEquals(100 + items.getStat(items.bag[potion]), hero.life);
      assertEquals(count - 1, items.bag[potion].count);
      assertEquals(3, m.screenState);
      closeMenu();

      // b left the weapon slot empty and put the sword in the bag.
      assertNull(items.equipped[0]);
      int slot = find(items.bag, 0, 7);
      SpriteState sword = items.bag[slot];
      int attack = hero.attackPower;
      // At level 1 this sword brings the toast 好沉啊！ and moveSpeed 2. Equipping from the bag also
      // jumps to the equipment screen on equipSlot 5.
      Hero.level = 1;
      m = bagSlot(slot);
      GameDriver.press(-5);
      GameDriver.press(-5);
      assertSame(sword, items.equipped[0]);
      assertNull(items.bag[slot]);
      assertEquals(attack + items.getStat(sword), hero.attackPower);
      assertEquals("the equipment tab opens on the sword", 11, m.screenState);
      assertEquals(5, m.equipSlot);
      assertEquals("好沉啊！", Draw.toastText);
      assertEquals(2, hero.moveSpeed);
      closeMenu();

      // Level 60 stays set for the rest of the class, and j reads it back from the save. A second
      // item of type 0 and index 7 remains in the bag; equipping it swaps it with the worn sword
      // in the same slot, and moveSpeed becomes 8.
      Hero.level = 60;
      slot = find(items.bag, 0, 7);
      SpriteState other = items.bag[slot];
      m = bagSlot(slot);
      GameDriver.press(-5);
      GameDriver.press(-5);
      assertSame("the two swords change places", other, items.equipped[0]);
      assertSame(sword, items.bag[slot]);
      assertEquals(8, hero.moveSpeed);
      closeMenu();
   }

   @Test
   public void e_decomposeAndDiscard() throws Exception {
      ItemManager items = field().itemManager;
      items.addItem(items.createItem(10, 0, 1, 0, null));
      int material = find(items.bag, 10, 0);
      MenuScreen m = bagSlot(material);
      // The key sequence is: OK to open the options, OK to use (the toast 不可用), OK to open the
      // options again, then down and OK to decompose. The material cannot be decomposed, so its
      // count stays at 1.
      GameDriver.press(-5);
      GameDriver.press(-5);
      assertEquals("不可用", Draw.toastText);
      GameDriver.press(-5);
      GameDriver.press(-2);
      GameDriver.press(-5);
      assertEquals("不可分解", Draw.toastText);
      assertEquals(1, items.bag[material].count);
      closeMenu();

      int sword = find(items.bag, 0, 7);
      SpriteState swordItem = items.bag[sword];
      m = bagSlot(sword);
      GameDriver.press(-5);
      GameDriver.press(-2);
      GameDriver.press(-5);
      // Ten frames let the decomposition finish. The sword leaves the bag either way, and unless
      // the toast reads 分解失败, it must name a type 10 item now in the bag after 获得.
      GameDriver.frames(10);
      assertFalse(java.util.Arrays.asList(items.bag).contains(swordItem));
      if (!"分解失败".equals(Draw.toastText)) {
         SpriteState got = null;
         for (int i = 0; i < items.bagSize; i++) {
            if (items.bag[i] != null && items.bag[i].itemType == 10 && ("获得 " + items.getDisplayName(items.bag[i])).equals(Draw.toastText)) {
               got = items.bag[i];
            }
         }
         assertNotNull("获得 a material of the sword's recipe: " + Draw.toastText, got);
      }
      // Only one of the two loops presses anything, because a negative count runs no iterations.
      // For example, with the cursor on 6 and water on 2, there are four lefts and no rights.
      int water = find(items.bag, 9, 5);
      presses(-3, m.slotIndex - water);
      presses(-4, water - m.slotIndex);
      // The third option (OK, two downs, OK) discards the item. The slot empties, and
      // magicPotionHeld goes false.
      GameDriver.press(-5);
      presses(-2, 2);
      GameDriver.press(-5);
      assertNull(items.bag[water]);
      assertFalse(items.magicPotionHeld);
      closeMenu();
   }

   @Test
   public void f_theSkillsTab() throws Exception {
      MenuScreen m = menu(48);
      // Tab 3 holds the skills (screenState 5). A right moves the selection from 0 to 2, and a
      // down moves it from 2 to 3.
      presses(-4, 3);
      GameDriver.press(-5);
      assertEquals(5, m.screenState);
      assertEquals(0, m.skillSelection);
      GameDriver.press(-4);
      assertEquals(2, m.skillSelection);
      GameDriver.press(-2);
      assertEquals(3, m.skillSelection);
      GameDriver.press(-7);
      assertEquals(0, m.screenState);
      closeMenu();
   }

   @Test
   public void g_theSwordSpiritsTab() throws Exception {
      MenuScreen m = menu(48);
      // Tab 4 holds the cards (screenState 15). Up from card 0 goes to card 8, and down from 8
      // goes back to 0 and turns the flipped card face down again.
      presses(-4, 4);
      GameDriver.press(-5);
      assertEquals(15, m.screenState);
      GameDriver.press(-1);
      assertEquals(8, m.cardSelection);
      GameDriver.press(-5);
      assertTrue(m.cardFlipped);
      GameDriver.press(-2);
      assertEquals(0, m.cardSelection);
      assertFalse(m.cardFlipped);
      GameDriver.press(-7);
      assertEquals(0, m.screenState);
      closeMenu();
   }

   @Test
   public void h_theQuestsTabListsTheQuestsWriteMissionStarted() throws Exception {
      PlayScene ps = field();
      // These commands replace the running script's commands and restart them at 0. finishScript
      // then runs them up to Exit.
      ps.eventScript.commands = new String[] { "writeMission 3 1", "writeMission 5 1", "writeMission 4 2", "Exit" };
      ps.eventScript.commandIndex = 0;
      ps.eventScript.running = true;
      GameDriver.finishScript();
      MenuScreen m = menu(48);
      // questSlots is private, so it is read by reflection. It has six slots, with -1 for empty.
      // Quests 3 and 5 were written with 1 and are listed in that order; quest 4 was written with
      // 2 and is not listed.
      java.lang.reflect.Field slots = MenuScreen.class.getDeclaredField("questSlots");
      slots.setAccessible(true);
      assertArrayEquals(new byte[] { 3, 5, -1, -1, -1, -1 }, (byte[]) slots.get(m));
      // Tab 5 holds the quest list (6), and OK shows the selected quest (7). Each right soft key
      // goes back one level.
      presses(-4, 5);
      GameDriver.press(-5);
      assertEquals(6, m.screenState);
      GameDriver.press(-2);
      assertEquals(1, m.questSelection);
      GameDriver.press(-5);
      assertEquals(7, m.screenState);
      GameDriver.press(-7);
      assertEquals(6, m.screenState);
      GameDriver.press(-7);
      assertEquals(0, m.screenState);
      closeMenu();
   }

   @Test
   public void i_theSystemMenuOpensAndContinues() throws Exception {
      // The left soft key opens the system menu directly, as tab 6 in a sub-menu (screenState 10).
      // A down followed by an up returns to item 0, and OK on item 0 closes the menu and unpauses.
      MenuScreen m = menu(-6);
      assertTrue(m.inSubMenu);
      assertEquals(6, m.tabIndex);
      assertEquals(10, m.screenState);
      assertEquals(0, m.systemSelection);
      GameDriver.press(-2);
      GameDriver.press(-1);
      GameDriver.press(-5);
      assertFalse(PlayScene.instance.menuScreenOpen);
      assertFalse(m.inSubMenu);
      assertFalse(GameCanvas.instance.pausedFlag);
      // The right soft key closes the system menu too.
      menu(-6);
      GameDriver.press(-7);
      assertFalse(PlayScene.instance.menuScreenOpen);
      assertFalse(GameCanvas.instance.pausedFlag);
   }

   /**
    * Returns the number of records in the store, or 0 when the store does not exist:
    * openRecordStore with false throws RecordStoreNotFoundException rather than create it.
    */
   private static int records(String store) throws Exception {
      try {
         RecordStore rs = RecordStore.openRecordStore(store, false);
         int n = rs.getNumRecords();
         rs.closeRecordStore();
         return n;
      } catch (javax.microedition.rms.RecordStoreNotFoundException e) {
         return 0;
      }
   }


   @Test
   public void j_saveWritesTheStoresExceptOnTheTrainingGround() throws Exception {
      // The game is still on the training ground, so saving (item 1) is refused and HeroInfoData
      // is never written.
      PlayScene ps = field();
      MenuScreen m = menu(-6);
      GameDriver.press(-2);
      GameDriver.press(-5);
      assertEquals("此处不可保存", Draw.toastText);
      assertEquals(0, records("HeroInfoData"));
      closeMenu();

      // Runs the portal's script to move to stage 4, where saving is allowed.
      ItemData portal = new ItemData();
      portal.setAll(0, 9, 204, 16, 96, 2, "stageMap001", 1, 4, 100, 1);
      ps.eventScript.setCurrentMap(portal);
      ps.eventScript.beginLoad(portal.scriptId);
      GameDriver.finishScript();
      assertEquals(4, ps.stageId);
      m = menu(-6);
      GameDriver.press(-2);
      GameDriver.press(-5);
      assertEquals("已保存", Draw.toastText);
      assertEquals(1, GameCanvas.instance.dataMode);
      // Each record is read in the order it was written. The second int of HeroInfoData is
      // Hero.level. MapInfoData holds the map name and then the stage. ItemUsedInfoData holds 1,
      // then 0, then the weapon's item index.
      assertEquals(1, GameDriver.record("DataMode").readInt());
      java.io.DataInputStream hero = GameDriver.record("HeroInfoData");
      hero.readInt();
      assertEquals(Hero.level, hero.readInt());
      java.io.DataInputStream map = GameDriver.record("MapInfoData");
      assertEquals("stageMap001", map.readUTF());
      assertEquals(4, map.readInt());
      java.io.DataInputStream used = GameDriver.record("ItemUsedInfoData");
      assertEquals(1, used.readInt());
      assertEquals(0, used.readInt());
      assertEquals(ps.itemManager.equipped[0].itemIndex, used.readInt());
      java.io.DataInputStream box = GameDriver.record("ItemBoxInfoData");
      // Each bag slot is stored as an int flag: 0 for empty, 1 for full. A full slot then has its
      // type, index and count, followed by 1 + attrCount ints that this test skips.
      for (int i = 0; i < ps.itemManager.bagSize; i++) {
         assertEquals(ps.itemManager.bag[i] == null ? 0 : 1, box.readInt());
         if (ps.itemManager.bag[i] != null) {
            assertEquals(ps.itemManager.bag[i].itemType, box.readInt());
            assertEquals(ps.itemManager.bag[i].itemIndex, box.readInt());
            assertEquals(ps.itemManager.bag[i].count, box.readInt());
            box.skipBytes(4 * (1 + ps.itemManager.attrCount));
         }
      }
      java.io.DataInputStream notes = GameDriver.record("OverNoteInfoData");
      // The bytes skipped are one int per event state plus 3 bytes. The byte after them must be 1.
      notes.skipBytes(4 * EventScript.eventStates.length + 3);
      assertEquals(1, notes.readByte());
      closeMenu();
   }

   @Test
   public void k_soundIsToggledAndStored() throws Exception {
      MenuScreen m = menu(-6);
      // Item 2 is sound (13). Down sets soundMode to 1 and up sets it to 0, and each change is
      // written to SoundMode at once.
      presses(-2, 2);
      GameDriver.press(-5);
      assertEquals(13, m.screenState);
      GameDriver.press(-2);
      assertEquals(1, GameCanvas.instance.soundMode);
      assertEquals(1, GameDriver.record("SoundMode").readInt());
      GameDriver.press(-1);
      assertEquals(0, GameCanvas.instance.soundMode);
      assertEquals(0, GameDriver.record("SoundMode").readInt());
      GameDriver.press(-7);
      assertEquals(10, m.screenState);
      closeMenu();
   }

   @Test
   public void l_helpPages() throws Exception {
      MenuScreen m = menu(-6);
      // Item 3 is help (12). One right shows page 1, and another right wraps back to 0.
      presses(-2, 3);
      GameDriver.press(-5);
      assertEquals(12, m.screenState);
      GameDriver.press(-4);
      assertEquals(1, m.helpIndex);
      GameDriver.press(-4);
      assertEquals(0, m.helpIndex);
      GameDriver.press(-7);
      assertEquals(10, m.screenState);
      closeMenu();
   }

   @Test
   public void m_returnToTheTitleMenu() throws Exception {
      MenuScreen m = menu(-6);
      // Item 4 asks before returning to the title (16). The right soft key declines. OK asks
      // again, and the left soft key accepts.
      presses(-2, 4);
      GameDriver.press(-5);
      assertEquals(16, m.screenState);
      GameDriver.press(-7);
      assertEquals(10, m.screenState);
      GameDriver.press(-5);
      GameDriver.press(-6);
      GameDriver.frames(10);
      MenuScreen2 title = GameCanvas.instance.menuScene;
      assertSame(title, GameCanvas.instance.scene);
      assertEquals(1, title.state);
      assertFalse(GameCanvas.instance.pausedFlag);
   }

   @Test
   public void n_quitEndsTheMidlet() throws Exception {
      // m left the game on the title menu. Item 1 loads a saved game, which counts as loaded once
      // a new PlayScene stands on stage 4 and nothing is loading.
      MenuScreen2 title = GameDriver.titleMenu();
      while (title.menuSelection != 1) {
         GameDriver.press(-2);
      }
      final PlayScene left = PlayScene.instance;
      GameDriver.press(-5);
      GameDriver.waitFor("the saved game", new GameDriver.Condition() {
         public boolean holds() {
            return PlayScene.instance != left && GameCanvas.instance.scene == GameCanvas.instance.gameScene && PlayScene.instance.stageId == 4
                  && !GameCanvas.instance.isLoading;
         }
      }, 20000);
      GameDriver.frames(5);
      MenuScreen m = menu(-6);
      // Up from item 0 reaches the quit prompt (17).
      GameDriver.press(-1);
      GameDriver.press(-5);
      assertEquals(17, m.screenState);
      GameDriver.press(-7);
      assertEquals(10, m.screenState);
      GameDriver.press(-5);
      assertSame(GameCanvas.app, org.microemu.MIDletBridge.getCurrentMIDlet());
      // keyPressed is called on its own, without press's frame waits, because frames stop once the
      // MIDlet has ended.
      GameCanvas.instance.keyPressed(-6);
      GameDriver.waitFor("the MIDlet to end", new GameDriver.Condition() {
         public boolean holds() {
            return org.microemu.MIDletBridge.getMIDletContext(GameCanvas.app) == null;
         }
      }, 10000);
      assertNotSame(GameCanvas.app, org.microemu.MIDletBridge.getCurrentMIDlet());
   }
}
