/*
 * Keeps up to 32 enemies in a fixed array and scans only the slots below count, skipping null
 * ones. update runs each enemy's timers and movement through PlayScene, and draw blits the ones
 * near the screen from images loaded on first use. takeStrike works out the hero's strike area and
 * passes each live enemy inside it to hit. hit deals the damage, stores a popup in the effects
 * ring and knocks the enemy back; on a kill it hands on experience and loot. A dead enemy keeps
 * its slot, disabled, until update has counted its blink down.
 */
import javax.microedition.lcdui.Image;

/*
 * The enemies of a stage. StageMap and the event scripts spawn them; PlayScene moves, draws and
 * hits them every frame. An enemy is a GameState: type is its type and enemyLevel its level (as
 * ItemManager.generateLoot reads them), posX/posY its place on the map, facing its facing
 * (0 up, 1 down, 2 left, 3 right), radius half its body, health its life, power, reach
 * and strikeHalfWidth (half the width of its strike) what Hero.checkHit reads, delay the frames until
 * it may strike again, hurtTimer the frames it stays stunned or, once dead (enabled false), blinks.
 * moveMode 0 is its own chase and strike, 1 walks where it faces, any other keeps it still.
 * Its picture is monster<type>.png: four frames of 24x32, one for each facing.
 */
public class EnemyList {
   /**
    * Null slots can sit in the middle; spawn reuses the lowest free one before any higher index.
    */
   public GameState[] units = new GameState[32];
   /**
    * One past the highest slot filled since the last clear. It does not shrink when update nulls a
    * slot, so every loop must still skip nulls.
    */
   public int count = 0;
   /**
    * Ring of damage popups that hit reuses through effectIndex, which wraps at 10, so the eleventh
    * hit overwrites the first popup.
    */
   public Snapshot[] effects = new Snapshot[10];
   public int effectCount = this.effects.length;
   int effectIndex = 0;
   /**
    * Each hit adds one to hitCount and sets hitTimer back to hitDuration (20 frames); the kill
    * fields below do the same on each kill.
    */
   public int hitCount = 0;
   public int hitTimer = 0;
   public int hitDuration = 20;
   public int killCount = 0;
   public int killTimer = 0;
   public int killDuration = 20;
   /**
    * Indexed by enemy type and filled on the first draw of that type, so types must stay in 0 to
    * 17.
    */
   Image[] images = new Image[18];
   /**
    * Within sightRange a mode-0 enemy chases the hero; strikeDelay sets the frames between its
    * strikes.
    */
   final int sightRange = 120;
   final int strikeDelay = 16;

   /**
    * Fills the first null slot; when all 32 are taken, nothing is spawned. Types 5 to 8 are
    * bosses. Example: type 0 at level 10 gets health 60 + 200 = 260 and power 50 + 60 = 110; type
    * 5 at level 1 gets 150 + 40 = 190 and 50 + 6 + 20 = 76. Odd types step 3 pixels and even ones
    * 2.
    */
   public void spawn(int type, int level, int x, int y, int dir, Object extra) {
      for (int i = 0; i < this.units.length; i++) {
         if (this.units[i] == null) {
            boolean boss = type >= 5 && type <= 8;
            GameState e = new GameState();
            e.type = type;
            e.enemyLevel = level;
            // Both position pairs are set alike, and moveTo keeps them in step the same way.
            e.posX = e.xPos = x;
            e.posY = e.yPos = y;
            e.facing = dir;
            e.radius = 10;
            e.health = (boss ? 150 : 60) + level * (boss ? 40 : 20);
            e.power = 50 + level * 6 + (boss ? 20 : 0);
            e.reach = 28;
            e.strikeHalfWidth = 14;
            e.speed = 2 + type % 2;
            e.enabled = true;
            this.units[i] = e;
            // count rises only when the slot lies at or past it, so reusing a middle slot leaves
            // count as it is.
            if (i >= this.count) {
               this.count = i + 1;
            }
            return;
         }
      }
   }

   public void addEnemy(int type, int level, int x, int y, int dir, Object extra) {
      this.spawn(type, level, x, y, dir, extra);
   }

   public void clear() {
      for (int i = 0; i < this.units.length; i++) {
         this.units[i] = null;
      }
      this.count = 0;
   }

   /**
    * Runs one frame for each slot below count. A dead enemy counts down its blink and then frees
    * its slot. A stunned enemy does nothing else that frame. Otherwise the strike cooldown ticks
    * down and the enemy moves by its mode. While a script runs or the game is paused, mode-0
    * enemies stand still, but mode-1 enemies keep walking.
    */
   public void update() {
      PlayScene scene = PlayScene.instance;
      boolean still = scene.eventScript.running || GameCanvas.instance.pausedFlag;
      for (int i = 0; i < this.count; i++) {
         GameState e = this.units[i];
         if (e == null) {
            continue;
         }
         if (!e.enabled) {
            // The decrement comes first, so the 8 set at death frees the slot on the eighth frame
            // after.
            if (--e.hurtTimer <= 0) {
               this.units[i] = null;
            }
            continue;
         }
         // The 3 frames set by hit skip both movement and the cooldown tick, so a struck enemy
         // neither moves nor strikes for three frames.
         if (e.hurtTimer > 0) {
            e.hurtTimer--;
            continue;
         }
         if (e.delay > 0) {
            e.delay--;
         }
         if (e.moveMode == 1) {
            // Steps speed pixels along the facing: facing 2 gives dx -speed, 3 gives +speed, 0
            // gives dy -speed and 1 gives +speed.
            scene.tryMove(e, e.facing == 2 ? -e.speed : e.facing == 3 ? e.speed : 0, e.facing == 0 ? -e.speed : e.facing == 1 ? e.speed : 0, true);
         } else if (e.moveMode == 0 && !still) {
            // Within strike range the enemy turns to the hero along the larger axis, with ties
            // going vertical. Example: dx 10 and dy -30 turn it up (0). It strikes only when the
            // cooldown is zero.
            if (scene.checkHitRange(e, e.strikeHalfWidth)) {
               if (e.delay == 0) {
                  int dx = scene.playerX() - e.posX;
                  int dy = scene.playerY() - e.posY;
                  if (GameUtil.absValue(dx) > GameUtil.absValue(dy)) {
                     e.facing = dx > 0 ? 3 : 2;
                  } else {
                     e.facing = dy > 0 ? 1 : 0;
                  }
                  scene.checkHitHero(e);
                  // The decrement above runs before the zero check, so a delay of 16 puts exactly
                  // 16 frames between strikes.
                  e.delay = this.strikeDelay;
               }
            } else if (scene.checkHitRange(e, this.sightRange) && !scene.pushX(e, e.speed)) {
               scene.pushY(e, e.speed);
            }
         }
      }
   }

   /**
    * A dead enemy is drawn only on odd hurtTimer values, so it blinks while update counts down.
    * Enemies past the margins around the screen are skipped before their image is loaded.
    */
   public void draw() {
      int cameraX = PlayScene.instance.map.getCameraX();
      int cameraY = PlayScene.instance.map.getCameraY();
      for (int i = 0; i < this.count; i++) {
         GameState e = this.units[i];
         if (e == null || !e.enabled && e.hurtTimer % 2 == 0) {
            continue;
         }
         int x = e.posX - cameraX;
         int y = e.posY - cameraY;
         if (x < -24 || y < -8 || x > GameCanvas.screenWidth + 24 || y > GameCanvas.screenHeight + 32) {
            continue;
         }
         if (this.images[e.type] == null) {
            this.images[e.type] = GameUtil.loadImage("monster" + e.type);
         }
         // The source x of facing times 24 picks one of the four 24x32 frames in the picture.
         GameUtil.drawImageAnchored(this.images[e.type], x - 12, y - 30, 24, 32, e.facing * 24, 0, 0);
      }
   }

   // The hero's strike on its hit frames: every enemy in its reach takes the blow.
   public void takeStrike(Hero hero) {
      // The strike reaches 40 pixels when the hero faces up, 23 when he faces down and 25
      // sideways, with a half-width of 25 up or down and 15 sideways. The pierce, fire and
      // third-attack actions override both values. strikeLanded is cleared here and set again by
      // hit, so afterwards it tells whether the strike touched anyone.
      PlayScene scene = PlayScene.instance;
      hero.strikeLanded = false;
      int x = scene.playerX();
      int y = scene.playerY();
      int spread = hero.facing == 0 || hero.facing == 1 ? 25 : 15;
      int reach = hero.facing == 0 ? 40 : hero.facing == 1 ? 23 : 25;
      if (hero.actionMode == hero.actionPierce) {
         spread = 15;
         reach = 45;
      } else if (hero.actionMode == hero.actionFire) {
         spread = 30;
         reach = 30;
      } else if (hero.actionMode == hero.actionAttack3) {
         spread = 15;
         reach = 50;
      }
      // the roar and the sword spirit strike all around the hero
      int around = hero.actionMode == hero.actionBomb ? 60 : hero.spriteState == hero.stateAttack ? 100 : 0;
      for (int i = 0; i < this.count; i++) {
         GameState e = this.units[i];
         if (e == null || !e.enabled) {
            continue;
         }
         int dx = e.posX - x;
         int dy = e.posY - y;
         boolean inReach;
         if (around > 0) {
            inReach = GameUtil.absValue(dx) < around && GameUtil.absValue(dy) < around;
         } else if (hero.facing == 0 || hero.facing == 1) {
            // The enemy's radius widens every bound. Example, facing down with spread 25, reach 23
            // and radius 10: an enemy at dx 30, dy 20 is in reach, since 30 < 35, 20 > -10 and 20
            // < 33.
            inReach = GameUtil.absValue(dx) < spread + e.radius && (hero.facing == 0 ? -dy : dy) > -e.radius && (hero.facing == 0 ? -dy : dy) < reach + e.radius;
         } else {
            inReach = GameUtil.absValue(dy) < spread + e.radius && (hero.facing == 2 ? -dx : dx) > -e.radius && (hero.facing == 2 ? -dx : dx) < reach + e.radius;
         }
         if (inReach) {
            this.hit(e, hero);
         }
      }
   }

   /**
    * damage is attackPower + skillDamage + randomUpTo(2 * level + 1), plus damageBonus in the
    * attack sprite state. It is doubled when randomUpTo(100) falls below 20. Example: 30 + 0 + 4
    * on a critical gives 68.
    */
   void hit(GameState e, Hero hero) {
      PlayScene scene = PlayScene.instance;
      int damage = hero.attackPower + hero.skillDamage + GameUtil.randomUpTo(Hero.level * 2 + 1);
      if (hero.spriteState == hero.stateAttack) {
         damage += hero.damageBonus;
      }
      boolean critical = GameUtil.randomUpTo(100) < 20;
      if (critical) {
         damage *= 2;
      }
      e.health -= damage;
      hero.strikeLanded = true;
      if (this.effects[this.effectIndex] == null) {
         this.effects[this.effectIndex] = new Snapshot();
      }
      // The popup is stored in screen coordinates, 16 pixels above the enemy, with the critical
      // flag and the damage.
      this.effects[this.effectIndex].save(true, e.posX - scene.map.getCameraX(), e.posY - scene.map.getCameraY() - 16, 0, critical ? 1 : 0, damage);
      this.effectIndex = (this.effectIndex + 1) % this.effects.length;
      this.hitCount++;
      this.hitTimer = this.hitDuration;
      // The enemy gets three stun frames for update, then a 6-pixel knockback along the hero's
      // facing through the same tryMove that walking uses.
      e.hurtTimer = 3;
      scene.tryMove(e, hero.facing == 2 ? -6 : hero.facing == 3 ? 6 : 0, hero.facing == 0 ? -6 : hero.facing == 1 ? 6 : 0, true);
      if (e.health <= 0) {
         e.enabled = false;
         // From here on takeStrike and isFree ignore the enemy, while its slot stays until update
         // has counted 8 blink frames.
         e.hurtTimer = 8;
         hero.gainExpForKill(e.enemyLevel);
         this.killCount++;
         this.killTimer = this.killDuration;
         SpriteState loot = scene.itemManager.generateLoot(e);
         // The loot takes the first free drop slot, and setting loot to null ends the loop. If no
         // slot is free, the loot is not placed.
         for (int i = 0; loot != null && i < scene.itemManager.drops.length; i++) {
            if (scene.itemManager.drops[i] == null) {
               loot.mapX = e.posX;
               loot.mapY = e.posY;
               loot.lifetime = 400;
               scene.itemManager.drops[i] = loot;
               loot = null;
            }
         }
      }
   }

   /**
    * Square overlap test against each live enemy's radius, leaving out self; a null self tests
    * against all. Example: an enemy at 100,100 with radius 10 blocks 109,91 but not 110,100.
    */
   public boolean isFree(GameState self, int x, int y) {
      for (int i = 0; i < this.count; i++) {
         GameState e = this.units[i];
         if (e != null && e != self && e.enabled && GameUtil.absValue(x - e.posX) < e.radius && GameUtil.absValue(y - e.posY) < e.radius) {
            return false;
         }
      }
      return true;
   }

   public boolean isOccupied(int x, int y) {
      return !this.isFree(null, x, y);
   }

   public void setDirection(GameState e, int dir) {
      e.facing = dir;
   }

   /**
    * Mode 0 chases and 1 walks ahead; any other value, such as the 2 the tests use, holds the
    * enemy still.
    */
   public void setState(GameState e, int state) {
      e.moveMode = state;
   }

   public void moveTo(GameState e, int x, int y) {
      e.posX = e.xPos = x;
      e.posY = e.yPos = y;
   }
}
