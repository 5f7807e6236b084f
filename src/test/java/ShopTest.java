/*
 * Checks buying, selling and crafting by reading hero.money, the bag and Draw.toastText after key
 * presses. One game, started once for the class, serves all the tests. Their order is not fixed,
 * so openShop resets the bag and the money, and leave() must bring shopState back to 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/*
 * Shops and crafting: each test starts a shop NPC's own script (what OK beside the NPC does),
 * picks the ChooseDoor option with keys and drives the shop with keys; money is hero.money, the bag ItemManager.bag.
 */
public class ShopTest {
   @BeforeClass
   public static void field() throws Exception {
      GameDriver.newGame();
   }

   // Clears the bag and sets the money, then runs the NPC's script and takes the menu option.
   private static PlayScene openShop(int script, int option, int money) throws Exception {
      final PlayScene ps = PlayScene.instance;
      for (int i = 0; i < ps.itemManager.bagSize; i++) {
         ps.itemManager.bag[i] = null;
      }
      ps.hero.money = money;
      Draw.toastText = "";
      ps.eventScript.beginLoad(script);
      GameDriver.finishScript();
      assertTrue(ps.inMenu);
      for (int i = 0; i < option; i++) {
         GameDriver.press(-2);
      }
      GameDriver.press(-5);
      GameDriver.waitFor("the shop", new GameDriver.Condition() {
         public boolean holds() {
            return !ps.inMenu;
         }
      }, 10000);
      GameDriver.frames(2);
      return ps;
   }

   private static void leave(PlayScene ps) throws Exception {
      // One right-soft-key press must close the shop and unpause the game.
      GameDriver.press(-7);
      assertEquals(0, ps.shopState);
      assertFalse(ps.menuScreenOpen);
      assertFalse(GameCanvas.instance.pausedFlag);
   }

   private static SpriteState stack(int type, int index, int count) {
      return PlayScene.instance.itemManager.createItem(type, index, count, 0, null);
   }

   @Test
   public void buysPotionsAtTheApothecary() throws Exception {
      // Script 310 with option 0 opens the apothecary (shopState 2). At 300 each, 1000 money buys
      // at most 3 potions, which matches maxQuantity. One right raises the quantity to 2, so 600
      // is paid.
      PlayScene ps = openShop(310, 0, 1000);
      assertEquals(2, ps.shopState);
      GameDriver.press(-5);
      assertTrue(ps.shopScreen.buying);
      assertEquals(3, ps.shopScreen.maxQuantity);
      GameDriver.press(-4);
      GameDriver.press(-5);
      assertEquals(1000 - 2 * 300, ps.hero.money);
      assertEquals(9, ps.itemManager.bag[0].itemType);
      assertEquals(0, ps.itemManager.bag[0].itemIndex);
      assertEquals(2, ps.itemManager.bag[0].count);
      assertEquals("交易成功", Draw.toastText);
      leave(ps);
   }

   @Test
   public void apothecaryRefusesWhenTooDearOrTheBagIsFull() throws Exception {
      PlayScene ps = openShop(310, 0, 1000);
      // The three rights move to another item. With 1199 money, OK does not start buying and shows
      // 余额不足.
      GameDriver.press(-4);
      GameDriver.press(-4);
      GameDriver.press(-4);
      ps.hero.money = 1199;
      GameDriver.press(-5);
      assertFalse(ps.shopScreen.buying);
      assertEquals("余额不足", Draw.toastText);

      // Every slot is filled, and 1200 money is enough for the item. The two OKs then pay nothing,
      // start bagFullTimer, and leave slot 31's material in place.
      for (int i = 0; i < ps.itemManager.bagSize; i++) {
         ps.itemManager.bag[i] = stack(10, 0, 1);
      }
      ps.hero.money = 1200;
      PlayScene.bagFullTimer = 0;
      GameDriver.press(-5);
      GameDriver.press(-5);
      assertEquals(1200, ps.hero.money);
      assertTrue(PlayScene.bagFullTimer > 0);
      assertEquals(10, ps.itemManager.bag[31].itemType);
      leave(ps);
   }

   @Test
   public void buysEquipmentOnTheBlacksmithsSecondPage() throws Exception {
      // Option 0 of script 302 is the blacksmith (shopState 4). Five downs and one right reach an
      // item that costs 340, and only one item enters the bag.
      PlayScene ps = openShop(302, 0, 1000);
      assertEquals(4, ps.shopState);
      for (int i = 0; i < 5; i++) {
         GameDriver.press(-2);
      }
      GameDriver.press(-4);
      GameDriver.press(-5);
      assertTrue(ps.shopView.buying);
      GameDriver.press(-5);
      assertEquals(1000 - 340, ps.hero.money);
      assertEquals(5, ps.itemManager.bag[0].itemType);
      assertEquals(1, ps.itemManager.bag[0].itemIndex);
      assertNull(ps.itemManager.bag[1]);
      leave(ps);
   }

   @Test
   public void sellsFromTheBagAtTheMarketDiscount() throws Exception {
      // Option 1 of the same script sells through the character menu's bag screen (3). The bag is
      // filled after openShop empties it.
      PlayScene ps = openShop(302, 1, 0);
      ps.itemManager.bag[0] = stack(9, 0, 5);
      assertEquals(3, ps.shopState);
      assertTrue(ps.menuScreenOpen);
      assertEquals(3, ps.menuScreen.screenState);
      int discount = ps.menuScreen.discountPercent;
      assertTrue("discount " + discount, discount >= 5 && discount <= 15);
      GameDriver.press(-5);
      GameDriver.press(-4);
      GameDriver.press(-5);
      // The price is rounded down per unit before it is doubled. For example, at a 7 percent
      // discount, 300 * 7 / 100 = 21 each, so 42 is paid.
      assertEquals(2 * (300 * discount / 100), ps.hero.money);
      assertEquals(3, ps.itemManager.bag[0].count);
      leave(ps);
   }

   @Test
   public void craftsWithTheMaterialsAndTheFeeOrSaysWhatIsMissing() throws Exception {
      // Script 299 opens crafting (shopState 5). The fee is 230, so 229 money is one short.
      PlayScene ps = openShop(299, 0, 229);
      assertEquals(5, ps.shopState);
      GameDriver.press(-5);
      assertEquals("余额不足", Draw.toastText);
      ps.hero.money = 1000;
      // With only 5 of material (10, 0), the toast names the missing 棉布, and no confirmation
      // opens.
      ps.itemManager.addItem(stack(10, 0, 5));
      GameDriver.press(-5);
      assertEquals("棉布 不足", Draw.toastText);
      assertFalse(ps.synthesisScreen.confirming);

      // Adding 4 of (10, 1) lets OK ask for confirmation, and a second OK crafts. The item made,
      // of type 0 and index 0, lands in slot 0 and one unit is left in slot 1. The last OK
      // dismisses the result before leaving.
      ps.itemManager.addItem(stack(10, 1, 4));
      GameDriver.press(-5);
      assertTrue(ps.synthesisScreen.confirming);
      GameDriver.press(-5);
      GameDriver.waitFor("合成成功！", new GameDriver.Condition() {
         public boolean holds() {
            return "合成成功！".equals(Draw.toastText);
         }
      }, 10000);
      assertEquals(1000 - 230, ps.hero.money);
      assertEquals(0, ps.itemManager.bag[0].itemType);
      assertEquals(0, ps.itemManager.bag[0].itemIndex);
      assertEquals(1, ps.itemManager.bag[1].count);
      assertNull(ps.itemManager.bag[2]);
      GameDriver.press(-5);
      leave(ps);
   }
}
