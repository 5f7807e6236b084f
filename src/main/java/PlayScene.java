/*
 * The main in-game scene. loadResources creates the hero, map, enemy list, item manager, shop and
 * synthesis screens and event script, and either starts script 1 or restores saved data.
 * keyPressed sends each key to one place: the small choice menu, the character menu, the shop
 * screen picked by shopState, or field play (pause, portals, NPC talk, hero). Each paint call both
 * advances the game and draws it in a fixed order: music countdown, pickups, hero timers, layered
 * map, drops, NPCs and enemies, HUD, floating numbers, script and dialog, choice menu, fades,
 * notices and overlay screens. The hero's position is relative to the screen, so playerX and
 * playerY add the camera offset to get map coordinates, and moveHero decides whether a step moves
 * the camera or the hero.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayScene implements GameScreen {
   /**
    * Not read or written anywhere in this class.
    */
   public int sceneState = 0;
   public ShopScreen shopScreen;
   public ShopView shopView;
   public MenuScreen menuScreen;
   public SynthesisScreen synthesisScreen;
   public StageMap map;
   public Hero hero;
   /**
    * The screen most recently passed to switchScreen. Its resources are released before the next
    * screen is loaded, so only one of these screens holds images at a time.
    */
   public GameScreen subScreen;
   public EnemyList enemies;
   public ItemManager itemManager;
   /**
    * Chooses which screen gets keys and paint calls: 2 is shopScreen, 4 is shopView, 5 is
    * synthesisScreen. With 1, keyPressed ignores every key and no screen is painted. Any other
    * value, including 3 (set together with menuScreenOpen, which keyPressed checks first), leaves
    * keys with field play.
    */
   public byte shopState = 0;
   public int sceneTimer = 0;
   /**
    * Set by the constructor, so it points at the most recently built scene. Many methods here
    * reach the scene through this field rather than through this.
    */
   public static PlayScene instance;
   /**
    * When true, keys go to menuScreen ahead of any shopState check, and menuScreen is painted near
    * the end of every paint call.
    */
   public boolean menuScreenOpen = false;
   public EventScript eventScript;
   /**
    * Three translucent tile images. Slot 0 is the backdrop for most boxes and for greying out HUD
    * slots, and slot 1 is the backdrop for the overweight notice.
    */
   public Image[] hudImages = null;
   private Image onGroundBox = null;
   /**
    * While true, keyPressed sends every key to menuKey and paint draws the choice menu chosen by
    * menuId with menuCursor highlighted.
    */
   public boolean inMenu = false;
   /**
    * When true, updatePickups does not collect a drop that touches the hero. It shows the bag-full
    * notice instead.
    */
   public boolean bagFull = false;
   Image levelNumImage;
   public boolean interacted = false;
   /**
    * Choice menu id. menuKey knows 35, 299, 302, 303 and 310, and drawMenu has option text for all
    * of them except 303.
    */
   int menuId = 0;
   int menuCursor = 0;
   public boolean holdShake = false;
   public boolean showLevelUp = false;
   public boolean showPicture = false;
   public Image pictureImage = null;
   public int pictureIndex = -1;
   /**
    * Ticker text scrolled along the top strip by drawScrollingHelp. Its width is measured once,
    * when the scene is built.
    */
   private String helpText = "按0键显示人物菜单，1/3/7/9键是技能键，*键使用补血药,#键使用内力药。";
   private int helpTextWidth = GameCanvas.font.stringWidth(this.helpText);
   /**
    * Starts at the right screen edge and moves 2 pixels left on each ticker draw.
    */
   private int helpTextX = GameCanvas.screenWidth;
   int tintLevel = 0;
   int tintMode = 0;
   /**
    * Side of the entrance portal the hero arrived through, copied in enterStage. placeHero uses it
    * to step the hero off the portal.
    */
   int entryDir = -1;
   char[] speakerName;
   char[] dialogText;
   boolean dialogActive;
   int speakerId;
   /**
    * dialogStart and dialogEnd bracket the part of dialogText shown on the current page.
    * drawDialog sets dialogEnd and updateDialog moves dialogStart forward to it.
    */
   int dialogStart;
   int dialogEnd;
   int dialogDelay;
   /**
    * Counts from 1 up to dialogSlideMax while a dialog is shown. drawDialog divides by it to work
    * out how far down the box is pushed, so it must never be 0.
    */
   int dialogSlide = 1;
   int dialogSlideMax = 5;
   public Image portraitImage = null;
   int portraitId;
   /**
    * Half the side of the square around a drop within which the drop is pulled toward the hero and
    * its name is shown.
    */
   private byte pickupRange = 50;
   String stageName = "stageMap001";
   /**
    * stageName, stageIndex and stageType come from the last ItemData passed to enterStage. stageId
    * copies stageIndex and picks the music track.
    */
   int stageIndex = 1;
   int stageType = 1;
   int stageId = 0;
   /**
    * Flips between 0 and 1 on each drawMarker call so the page marker blinks.
    */
   int markerBlink = 0;
   private Image pauseIcon = null;
   public static String[] helpPages = new String[]{
      "游戏操作：$人物移动：上下左右(2,8,4,6)键；$暂停：右软键；$普通攻击：确认(5)键；$人物菜单:0键",
      "游戏操作：$使用技能：1,7,3,9键；$使用药品：#键、*键；选择选项：确认(5)键；菜单项：左软键；返回：右软键。"
   };
   public Image extraImage = null;
   /**
    * Static step counter of the rising level-up text. drawLevelUp raises it by one per call up to
    * 10.
    */
   static byte levelUpStep = 0;
   /**
    * One row per effect frame: source x, source y, width and height in effectImage, then the x and
    * y offset from the effect point. Rows 0 to 2 are frames 0 to 2 of a normal hit and rows 3 to 5
    * are the same frames of a critical hit.
    */
   public int[][] effectFrames = new int[][]{
      {83, 108, 62, 54, -31, -27},
      {82, 4, 41, 43, -20, -19},
      {123, 0, 44, 47, -22, -22},
      {83, 47, 70, 61, -35, -34},
      {0, 84, 83, 78, -39, -42},
      {0, 7, 82, 77, -38, -42}
   };
   public Image effectImage = null;
   public Image wordsImage = null;
   /**
    * Cells of wordsImage as source x, source y, width, height. Row 0 is drawn over critical hits,
    * rows 1 and 2 take turns as the kill banner, and rows 3 and 4 are the plain and highlighted
    * hit banner.
    */
   public int[][] wordFrames = new int[][]{{0, 0, 49, 17, 0, 0}, {49, 0, 36, 15, 0, 0}, {85, 0, 36, 15, 0, 0}, {121, 0, 40, 17, 0, 0}, {161, 0, 40, 17, 0, 0}};
   int effectX = 0;
   int effectY = 0;
   /**
    * Side-to-side jitter for critical damage numbers, indexed by 7 minus hero.shakeTimer. A timer
    * of 7 gives index 0 (4 pixels) and a timer of 0 gives index 7 (no jitter).
    */
   byte[] shakeOffsets = new byte[]{4, -4, 8, -8, 2, -2, 0, 0};
   int flashRed = 0;
   int flashGreen = 0;
   int flashBlue = 0;
   int flashScale = 1;
   /**
    * drawFlash draws while flashTimer is above 0 and lowers it by one per call. The band narrows
    * as flashTimer falls away from flashDuration.
    */
   public byte flashTimer = 0;
   public byte flashDuration = 8;
   public int flashColor = 0;
   /**
    * Damage digit strips for the normal (0) and critical (1) styles, loaded the first time
    * drawHurtNumber needs each one.
    */
   public Image[] hurtNumImages = new Image[2];
   /**
    * Hit count seen on the previous drawHitCount call. A change marks that call as a highlight
    * frame.
    */
   int lastHits = 0;
   public Image attackNumImage0 = null;
   public Image attackNumImage1 = null;
   /**
    * Set to BAG_FULL_FRAMES on every call in which a drop touches the hero while the bag is full.
    * drawBagFull shows the notice until it counts back down to 0.
    */
   static byte bagFullTimer = 0;
   static final byte BAG_FULL_FRAMES = 8;

   /**
    * Only registers the static instance. All parts of the scene are built in loadResources, so
    * their fields stay null until that has run.
    */
   public PlayScene() {
      instance = this;
   }

   /**
    * Releases the previous subScreen before loading the new one. The argument must not be null,
    * because loadResources is called on it straight away.
    */
   public void switchScreen(GameScreen screen) {
      if (this.subScreen != null) {
         this.subScreen.releaseResources();
      }

      this.subScreen = screen;
      this.subScreen.loadResources();
   }

   /**
    * Builds every part of the scene and loads the HUD, level digit, effect and word images. Effect
    * and word images are loaded only if the fields are still null. Every EventScript.eventStates
    * entry is reset before any script or saved data is used. With dataMode 0 a new game starts
    * through script 1. Otherwise the saved sound mode, hero, map, item box and used items are
    * restored first, then the item stats are refreshed from equipped[0], which needs the item data
    * just loaded.
    */
   @Override
   public void loadResources() {
      GameCanvas.playing = true;
      this.shopScreen = new ShopScreen();
      this.shopView = new ShopView();
      this.synthesisScreen = new SynthesisScreen();
      this.itemManager = new ItemManager();
      this.menuScreen = new MenuScreen();
      this.hero = new Hero();
      this.enemies = new EnemyList();
      this.map = new StageMap();
      this.eventScript = new EventScript();
      // The array is replaced on every load, because releaseResources nulls its slots.
      this.hudImages = new Image[3];
      this.hudImages[0] = null;
      this.hudImages[0] = GameUtil.loadImage("Translucency_1");
      this.hudImages[1] = null;
      this.hudImages[1] = GameUtil.loadImage("Translucency_2");
      this.hudImages[2] = null;
      this.hudImages[2] = GameUtil.loadImage("Translucency_3");
      this.levelNumImage = null;
      this.levelNumImage = GameUtil.loadImage("level_NUM");
      if (this.effectImage == null) {
         this.effectImage = GameUtil.loadImage("Eff1");
      }

      if (this.wordsImage == null) {
         this.wordsImage = GameUtil.loadImage("words");
      }

      for (int i = 0; i < EventScript.eventStates.length; i++) {
         EventScript.eventStates[i] = 0;
      }

      if (GameCanvas.instance.dataMode == 0) {
         this.eventScript.beginLoad(1);
      } else {
         GameCanvas.instance.loadSoundMode();
         GameCanvas.instance.loadHeroInfo();
         GameCanvas.instance.loadMapInfo();
         GameCanvas.instance.loadItemBoxInfo();
         GameCanvas.instance.loadItemUsedInfo();
         this.itemManager.refreshStats(this.itemManager.equipped[0]);
         GameCanvas.instance.loadOverNoteInfo();
         GameCanvas.instance.sound.play(-1);
      }

      // Runs on both paths, so the HP and MP images are present whether the game is new or
      // restored.
      this.hero.loadHpMpImages();
      if (this.onGroundBox == null) {
         this.onGroundBox = GameUtil.loadImage("onGroundBox");
      }
   }

   /**
    * Loads the map by name and index, then the stage layer data. Same order as in enterStage.
    */
   public void setStage(String name, int index, int layer, int layerIndex) {
      this.map.loadMap(name, index);
      this.map.loadStage(layer, layerIndex);
   }

   /**
    * Builds a fixed stage descriptor with setAll and enters it through enterStage.
    */
   public void enterFirstStage() {
      ItemData stage = new ItemData();
      stage.setAll(0, 112, 240, 16, 16, 1, "stageMap0", 0, 3, 100, 1);
      if (stage != null) {
         instance.enterStage(stage);
      }

      this.enterStage(stage);
      // Set after enterStage so these values replace the position placeHero chose from the
      // entrance portal.
      this.hero.setPosition(-8, 60);
      this.hero.setFacing(1);
   }

   /**
    * Ignores every key while loading or while a script runs. Dialog pages read
    * GameCanvas.instance.keyCode themselves in updateDialog. The choice menu gets keys next.
    * Otherwise a key is handled only when GameCanvas.keyHeld is false, and keyHeld is set after
    * handling so that holding a key acts once. Overlay screens, then pause, then portals, NPC talk
    * and the hero are tried in that order.
    */
   @Override
   public void keyPressed(int key) {
      if (!GameCanvas.instance.isLoading) {
         if (!this.eventScript.running) {
            if (this.inMenu) {
               this.menuKey(key);
            } else if (!GameCanvas.keyHeld) {
               if (this.menuScreenOpen) {
                  this.menuScreen.keyPressed(key);
               } else if (this.shopState != 1) {
                  if (this.shopState == 2) {
                     this.shopScreen.keyPressed(key);
                  } else if (this.shopState == 4) {
                     this.shopView.keyPressed(key);
                  } else if (this.shopState == 5) {
                     this.synthesisScreen.keyPressed(key);
                  } else {
                     // The pause toggle needs key -7 and a true result from updateFadeOut(2, 0).
                     // Pausing stops the player and sets sound.delay to -10, which the countdown
                     // in paint never touches because it only runs for positive values. Unpausing
                     // reloads the sound mode and restarts the stage track straight away.
                     if (GameCanvas.instance.updateFadeOut(2, 0) && key == -7) {
                        GameCanvas.instance.pausedFlag = !GameCanvas.instance.pausedFlag;
                        GameCanvas.instance.showPause = GameCanvas.instance.pausedFlag;
                        if (GameCanvas.instance.pausedFlag) {
                           GameCanvas.instance.sound.stopPlayer();
                           GameCanvas.instance.sound.delay = -10;
                        } else {
                           GameCanvas.instance.loadSoundMode();
                           GameCanvas.instance.sound.delay = 0;
                           if (GameCanvas.instance.sound.delay == 0) {
                              // Stage to track: stageId 0 and 3 play track 1, stageId 1 plays
                              // track 0, and 2 or any other id plays track 3. paint uses the same
                              // table when its music delay runs out.
                              switch (instance.stageId) {
                                 case 0:
                                    GameCanvas.instance.sound.play(1);
                                    break;
                                 case 1:
                                    GameCanvas.instance.sound.play(0);
                                    break;
                                 case 2:
                                 default:
                                    GameCanvas.instance.sound.play(3);
                                    break;
                                 case 3:
                                    GameCanvas.instance.sound.play(1);
                              }
                           }
                        }

                        if (key != 0 && !GameCanvas.keyHeld) {
                           GameCanvas.keyHeld = true;
                        }
                     }

                     // While paused, keys after the toggle do nothing: no portal, talk or hero
                     // action.
                     if (!GameCanvas.instance.pausedFlag) {
                        if (key != 0) {
                           int direction = -1;
                           // Maps arrow key codes and the digit keys '2' (50), '8' (56), '4' (52)
                           // and '6' (54) to directions 0 to 3. Any other key leaves direction at
                           // -1, and that is still passed to findPortal.
                           switch (key) {
                              case -4:
                              case 54:
                                 direction = 3;
                                 break;
                              case -3:
                              case 52:
                                 direction = 2;
                                 break;
                              case -2:
                              case 56:
                                 direction = 1;
                                 break;
                              case -1:
                              case 50:
                                 direction = 0;
                           }

                           // The portal lookup uses the hero's map position. When a portal is
                           // found, its target map is handed to the script and loading starts, and
                           // the method returns so the hero gets no key this time.
                           ItemData exit = this.map.findPortal(this.playerX(), this.playerY(), direction);
                           if (exit != null) {
                              this.eventScript.setCurrentMap(exit);
                              this.eventScript.beginLoad(exit.scriptId);
                              return;
                           }
                        }

                        // The confirm key, code -5 or '5' (53), starts the script of each NPC
                        // within its talk range. A null NPC slot ends the whole method, so
                        // hero.onKey is skipped for that press.
                        if (key == -5 || key == 53) {
                           for (int i = 0; i < this.map.npcCount; i++) {
                              if (this.map.npcs[i] == null) {
                                 return;
                              }

                              if (this.isNearUnit(this.map.npcs[i])) {
                                 this.eventScript.beginLoad(this.map.npcs[i].scriptId);
                                 this.interacted = true;
                              }
                           }
                        }

                        // Reached for every unpaused field key that did not go through a portal,
                        // including the confirm key after any NPC scripts have started.
                        this.hero.onKey(key);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Stores the choice menu id and returns it.
    */
   public int setMenuId(int id) {
      this.menuId = id;
      return this.menuId;
   }

   /**
    * Handles keys while the choice menu is open. count is the number of options for each menu id.
    * Key -7 or '#' (35) closes the menu and resets the cursor. Confirm on menus 35, 299, 302 and
    * 310 only starts a fade; paint carries out the selected option once the fade finishes. Menu
    * 303 acts at once. The cursor wraps both ways.
    */
   public void menuKey(int key) {
      if (!GameCanvas.keyHeld) {
         int count = 0;
         switch (this.menuId) {
            case 35:
               count = 2;
               break;
            case 299:
               count = 2;
               break;
            case 302:
               count = 3;
               break;
            case 303:
               count = 2;
               break;
            case 310:
               count = 3;
         }

         switch (key) {
            case -7:
            case 35:
               this.inMenu = false;
               this.menuCursor = 0;
               break;
            case -6:
            case -5:
            case 53:
               switch (this.menuId) {
                  case 35:
                     GameCanvas.instance.startFade();
                     break;
                  case 299:
                  case 302:
                     GameCanvas.instance.startFade();
                     break;
                  case 303:
                     // Menu 303 acts without a fade: option 0 loads script 10 or script 200
                     // depending on eventDone, and option 1 closes the menu.
                     switch (this.menuCursor) {
                        case 0:
                           if (GameCanvas.instance.eventDone) {
                              this.eventScript.beginLoad(10);
                           } else {
                              this.eventScript.beginLoad(200);
                           }
                           break;
                        case 1:
                           this.inMenu = false;
                     }
                     break;
                  case 310:
                     GameCanvas.instance.startFade();
               }
               break;
            case -4:
            case -2:
            case 54:
            case 56:
               this.menuCursor++;
               // Adding count before the modulo keeps the cursor from going negative, because
               // Java's % keeps the sign of the left operand. With count 3: moving down from 2
               // gives (3 + 3) % 3 = 0, and moving up from 0 gives (-1 + 3) % 3 = 2.
               this.menuCursor = (this.menuCursor + count) % count;
               break;
            case -3:
            case -1:
            case 50:
            case 52:
               this.menuCursor--;
               this.menuCursor = (this.menuCursor + count) % count;
         }

         // Stops a held key from repeating until keyHeld is cleared again.
         if (key != 0 && !GameCanvas.keyHeld) {
            GameCanvas.keyHeld = true;
         }
      }
   }

   @Override
   public void keyReleased(int key) {
   }

   @Override
   public void onTick(int value) {
   }

   public void onHide() {
   }

   public void update() {
   }

   /**
    * Advances and draws one frame of play. Nothing is done when GameCanvas2.verifyString0()
    * returns true or while loading. The draw order is the stacking order: tiles, then drops, NPCs,
    * the hero and enemies sorted front to back, then tint, HUD, numbers, dialog, menus and the
    * ticker on top. Game logic that must be visible this frame (pickups, push, knockback) runs
    * before any drawing.
    */
   @Override
   public void paint() {
      boolean invalid = GameCanvas2.verifyString0();
      if (!invalid) {
         if (!GameCanvas.instance.isLoading) {
            // A positive sound.delay counts down by one per call. When it reaches 0, the stage
            // track starts using the same stageId table as unpausing.
            if (GameCanvas.instance.sound.delay > 0) {
               GameCanvas.instance.sound.delay--;
               if (GameCanvas.instance.sound.delay == 0) {
                  switch (instance.stageId) {
                     case 0:
                        GameCanvas.instance.sound.play(1);
                        break;
                     case 1:
                        GameCanvas.instance.sound.play(0);
                        break;
                     case 2:
                     default:
                        GameCanvas.instance.sound.play(3);
                        break;
                     case 3:
                        GameCanvas.instance.sound.play(1);
                  }
               }
            }

            // Runs before drawDrops so that drops collected this frame are no longer drawn.
            this.updatePickups();
            // comboTimer falls by one on every call. Once it drops below -500 it is set back to
            // -1, so it never keeps falling forever while idle.
            this.hero.comboTimer--;
            if (this.hero.comboTimer < -500) {
               this.hero.comboTimer = -1;
            }

            if (this.hero.shakeTimer > 0) {
               this.hero.shakeTimer--;
            }

            // With holdShake on, the shake is set back to 7 whenever it runs out. 7 is the largest
            // value that still gives a valid shakeOffsets index (7 - 7 = 0).
            if (this.holdShake && this.hero.shakeTimer <= 0) {
               this.hero.shakeTimer = 7;
            }

            this.hero.applyAttackPush();
            // A flinching hero is pushed back 5 pixels each call. A piercing hero lunges forward 4
            // pixels only during animation frames 0 to 2.
            if (this.hero.actionMode == this.hero.actionFlinch) {
               this.hero.moveBack(5);
            } else if (this.hero.actionMode == this.hero.actionPierce && this.hero.frameIndex < 3) {
               this.hero.moveForward(4);
            }

            // The tile layer draw receives the shake timer. enemies.update runs before any drop or
            // unit is drawn.
            this.map.drawTileLayer(1, this.hero.shakeTimer);
            this.map.drawPortalLabels();
            this.enemies.update();
            // Drops are split around the hero: layer 0 draws drops above the hero's map row, layer
            // 1 draws those level with or below it, so lower objects overlap higher ones.
            this.drawDrops(0);
            this.map.drawNpcsLayer((byte)0);
            this.hero.updateFrame();
            this.drawDrops(1);
            this.enemies.draw();
            this.map.drawNpcsLayer((byte)1);
            // Screen-wide overlays come after all units so they cover them. Hero particles are
            // drawn after enemy effects.
            this.drawTint(this.tintLevel, this.tintMode);
            this.drawLevelUp(this.showLevelUp, this.playerX(), this.playerY());
            this.drawHud(this.hero.hpMpImages);
            this.drawEffects(this.enemies.effects);
            this.drawEffects(this.hero.particles);
            this.showObtained(this.itemManager.recentNames);
            this.drawHitCount();
            this.drawKillCount();
            this.drawPicture(this.pictureIndex);
            // While a dialog is shown, the slide-in grows and updateDialog waits for the confirm
            // key. Otherwise the script runs one command per call until it stops running.
            if (this.eventScript.running) {
               if (this.dialogActive) {
                  if (this.dialogSlide < this.dialogSlideMax) {
                     this.dialogSlide++;
                  }

                  this.updateDialog();
                  this.drawDialog();
               } else {
                  this.eventScript.runCommand();
               }
            }

            if (this.inMenu) {
               this.drawMenu(this.menuId, this.menuCursor);
               // A confirmed choice waits until updateFadeIn(2, 4) returns true. Then it acts on
               // menuId and menuCursor, and after every choice the menu is closed and the cursor
               // reset.
               if (GameCanvas.instance.fading) {
                  if (GameCanvas.instance.updateFadeIn(2, 4)) {
                     ItemData stage = new ItemData();
                     switch (this.menuId) {
                        case 35:
                           this.hero.advanceFrame();
                           // Before the menu 35 choice is applied, a weaponLevel of 7 or more
                           // refills HP and MP. Otherwise a quarter of maxLife is healed, for
                           // example 50 for a maxLife of 200.
                           if (this.hero.weaponLevel >= 7) {
                              this.hero.refillHpMp();
                           } else {
                              this.hero.healAmount = this.hero.maxLife / 4;
                              this.hero.healLife();
                           }

                           switch (this.menuCursor) {
                              case 0:
                                 // Option 0 enters a fixed stage. Afterwards the camera is set to
                                 // (0, 0) and the hero to (108, 150), which replaces the placement
                                 // made by enterStage. An entry script other than -1 then starts
                                 // from command 0.
                                 stage.setAll(0, 105, 105, 40, 40, 1, "stageMap001", 1, 4, 100, 0);
                                 if (stage != null) {
                                    instance.enterStage(stage);
                                    this.map.setCamera(0, 0);
                                    this.hero.setPositionChecked(108, 150);
                                    this.hero.setFacing(1);
                                    this.hero.advanceFrame();
                                    if (instance.map.entryScript != -1) {
                                       instance.eventScript.commandIndex = 0;
                                       instance.eventScript.beginLoad(instance.map.entryScript);
                                    }
                                 }
                                 break;
                              case 1:
                                 // Option 1 leaves play for the menu scene and sets that scene's
                                 // state to 1.
                                 GameCanvas.instance.setScene(GameCanvas.instance.menuScene);
                                 GameCanvas.instance.menuScene.state = 1;
                           }
                           break;
                        case 299:
                           switch (this.menuCursor) {
                              case 0:
                                 // Each screen is opened by setting shopState first, so that the
                                 // next keyPressed and paint go to the matching screen.
                                 this.shopState = 5;
                                 this.switchScreen(this.synthesisScreen);
                                 break;
                              case 1:
                                 this.inMenu = false;
                           }
                           break;
                        case 302:
                           switch (this.menuCursor) {
                              case 0:
                                 this.shopState = 4;
                                 this.switchScreen(this.shopView);
                                 break;
                              case 1:
                                 this.shopState = 3;
                                 this.menuScreenOpen = true;
                                 this.switchScreen(this.menuScreen);
                                 // The sell option opens menuScreen on tab 2. discountPercent is
                                 // 10 changed by GameUtil.randomSigned(5), so the rate can differ
                                 // each time the menu is opened.
                                 this.menuScreen.tabIndex = 2;
                                 this.menuScreen.handleMainAction(this.menuScreen.tabIndex);
                                 this.menuScreen.discountPercent = 10 + GameUtil.randomSigned(5);
                                 break;
                              case 2:
                                 this.inMenu = false;
                           }
                           break;
                        case 310:
                           switch (this.menuCursor) {
                              case 0:
                                 this.shopState = 2;
                                 this.switchScreen(instance.shopScreen);
                                 break;
                              case 1:
                                 this.shopState = 3;
                                 this.menuScreenOpen = true;
                                 this.switchScreen(this.menuScreen);
                                 this.menuScreen.tabIndex = 2;
                                 this.menuScreen.handleMainAction(this.menuScreen.tabIndex);
                                 this.menuScreen.discountPercent = 10 + GameUtil.randomSigned(5);
                                 break;
                              case 2:
                                 this.inMenu = false;
                           }
                     }

                     this.inMenu = false;
                     this.menuCursor = 0;
                  }

                  // Draws the fade curtain over the menu on every call while the fade runs.
                  GameCanvas.instance.drawCurtain(GameCanvas.graphics);
               }
            }

            // Notices come after the world and menus, so they stay visible above them.
            this.drawBagFull();
            Draw.drawToast();
            this.drawOverweight();
            // When updateFadeOut(2, 0) returns false, the curtain is drawn over the scene. The
            // same call gates the pause key in keyPressed.
            if (!GameCanvas.instance.updateFadeOut(2, 0)) {
               GameCanvas.instance.drawCurtain(GameCanvas.graphics);
            }

            this.drawPause();
            // Overlay screens are painted last, above the HUD and notices, and only the ticker is
            // drawn after them.
            if (this.menuScreenOpen) {
               this.menuScreen.paint();
            }

            if (this.shopState != 1) {
               if (this.shopState == 2) {
                  this.shopScreen.paint();
               } else if (this.shopState == 4) {
                  this.shopView.paint();
               } else if (this.shopState == 5) {
                  this.synthesisScreen.paint();
               }
            }

            this.drawScrollingHelp(true);
         }
      }
   }

   /**
    * Shown only while hero.moveSpeed is exactly 2. The box sits just left of the bag-full notice:
    * its right edge, textX + textWidth + 10, equals the bag-full box's left edge. For example, on
    * a 240 pixel screen with a 48 pixel bag-full label and a 60 pixel text, textX is 240 - 48 - 20
    * - 60 - 10 = 102, so the box spans 92 to 172 and the bag-full box spans 172 to 240.
    */
   public void drawOverweight() {
      if (instance.hero.moveSpeed == 2) {
         String text = "装备太沉了";
         int textWidth = GameCanvas.font.stringWidth(text);
         int lineHeight = GameCanvas.fontHeight;
         int textX = GameCanvas.screenWidth - GameCanvas.font.stringWidth("背包已满") - 20 - textWidth - 10;
         int textY = lineHeight + 5;
         int boxWidth = textWidth + 20;
         int boxHeight = lineHeight + 10;
         int boxX = textX - 10;
         int boxY = textY - 5;
         GameUtil.tileImage(instance.hudImages[1], boxX, boxY, boxWidth, boxHeight);
         Draw.drawBorder(4820878, 464661, boxX, boxY, boxWidth, boxHeight);
         GameCanvas.graphics.setColor(16777215);
         GameCanvas.graphics.drawString(text, textX, textY, 0);
      }
   }

   /**
    * Draws while showPicture is set. Picture 0 loads its image and then falls through to the
    * centred image draw. Picture 1 fills the screen and draws centred text, offset left by two
    * Chinese characters' width to centre a four-character line.
    */
   public void drawPicture(int index) {
      if (this.showPicture) {
         switch (index) {
            case 0:
               if (this.pictureImage == null) {
                  this.pictureImage = GameUtil.loadImage("batheWoman");
               }
            default:
               if (index == 1) {
                  GameCanvas.graphics.setColor(0);
                  GameCanvas.graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                  GameCanvas.graphics.setColor(16776960);
                  GameCanvas.graphics.drawString(
                     "第一章完", GameCanvas.halfScreenWidth - GameCanvas.chineseCharWidth * 2, GameCanvas.halfScreenHeight - GameCanvas.fontHeight / 2, 0
                  );
               } else {
                  GameUtil.drawImage(
                     this.pictureImage,
                     (GameCanvas.screenWidth - this.pictureImage.getWidth()) / 2,
                     (GameCanvas.screenHeight - this.pictureImage.getHeight()) / 2,
                     0
                  );
               }

               // Cleared after every draw, so picture 0 is loaded again on each call that shows
               // it.
               this.pictureImage = null;
         }
      }
   }

   /**
    * The text reappears at the right edge once it has moved fully past the left edge. A 300 pixel
    * text on a 240 pixel screen takes (240 + 300) / 2 = 270 calls per pass. It sits on a backdrop
    * strip one font line high at the top of the screen.
    */
   private void drawScrollingHelp(boolean visible) {
      if (visible) {
         this.helpTextX -= 2;
         if (this.helpTextX < -this.helpTextWidth) {
            this.helpTextX = GameCanvas.screenWidth;
         }

         GameUtil.tileImage(this.hudImages[0], 0, 0, GameCanvas.screenWidth, GameCanvas.fontHeight);
         GameUtil.setColor(16777215);
         GameCanvas.graphics.drawString(this.helpText, this.helpTextX, 0, 0);
      }
   }

   /**
    * Pulls every live drop within pickupRange of the hero toward the hero by a quarter of the
    * remaining distance on each axis, and collects it once both offsets are inside plus or minus
    * 8. Example: dx = -20 moves the drop 5 to dx = -15, then 3 to -12, then 3 to -9, then 2 to -7,
    * and the next call collects it. The collection test uses the offsets measured before this
    * call's move. Offsets of 3 or less give a step of 0, but those are already inside the pickup
    * square.
    */
   public void updatePickups() {
      for (int i = 0; i < this.itemManager.dropCount; i++) {
         if (this.itemManager.drops[i] != null && this.itemManager.drops[i].lifetime > 0 && this.isNearSprite(this.itemManager.drops[i], this.itemManager.drops[i].mapX, this.itemManager.drops[i].mapY)) {
            int dx = this.itemManager.drops[i].mapX - this.playerX();
            int dy = this.itemManager.drops[i].mapY - this.playerY();
            int stepX = dx > 0 ? dx / 4 : -dx / 4;
            int stepY = dy > 0 ? dy / 4 : -dy / 4;
            if (dx < -1) {
               this.itemManager.drops[i].mapX += stepX;
            } else if (1 < dx) {
               this.itemManager.drops[i].mapX -= stepX;
            }

            if (dy < -1) {
               this.itemManager.drops[i].mapY += stepY;
            } else if (1 < dy) {
               this.itemManager.drops[i].mapY -= stepY;
            }

            if (-8 < dx && dx < 8 && -8 < dy && dy < 8) {
               // Type 12 drops are removed after addItem in any case. Other drops are removed only
               // if bagFull is still false after addItem.
               if (!instance.bagFull) {
                  this.itemManager.addItem(this.itemManager.drops[i]);
                  if (this.itemManager.drops[i].itemType == 12) {
                     this.itemManager.rememberRecent(this.itemManager.drops[i]);
                     this.itemManager.drops[i] = null;
                  } else if (!instance.bagFull) {
                     this.itemManager.rememberRecent(this.itemManager.drops[i]);
                     this.itemManager.drops[i] = null;
                  }
               } else if (instance.bagFull) {
                  bagFullTimer = BAG_FULL_FRAMES;
                  if (GameCanvas.frameCount % 15 == 0) {
                     this.itemManager.isBagFullFor(this.itemManager.drops[i]);
                  }
               }
            }
         }
      }
   }

   /**
    * Moves the sprite a quarter of the way toward the target on each axis. For a sprite at x 100
    * with target 120, dx is -20, the step is 5 and it moves to 105. The arrival flags are written
    * to drops[index], not to the sprite argument. Each flag is true only when that axis offset was
    * already 0 before the step, so it turns true on the call after the sprite lands.
    */
   public void approach(SpriteState sprite, int index, int targetX, int targetY) {
      int dx = sprite.mapX - targetX;
      int dy = sprite.mapY - targetY;
      int stepX = dx > 0 ? dx / 4 : -dx / 4;
      int stepY = dy > 0 ? dy / 4 : -dy / 4;
      boolean arrivedX = false;
      boolean arrivedY = false;
      if (dx == 0) {
         arrivedX = true;
      } else if (sprite.mapX < targetX) {
         sprite.mapX += stepX;
      } else {
         sprite.mapX -= stepX;
      }

      if (dy == 0) {
         arrivedY = true;
      } else if (sprite.mapY < targetY) {
         sprite.mapY += stepY;
      } else {
         sprite.mapY -= stepY;
      }

      this.itemManager.drops[index].visible = arrivedX;
      this.itemManager.drops[index].active = arrivedY;
   }

   /**
    * Mode 0 draws nothing. The level picks one of five colour values for Draw.fillRgb, and a level
    * outside 0 to 4 leaves the colour at 0. Only mode 1 draws: it fills the whole screen after
    * setting a clip 320 pixels high, and that clip is still set when the method returns.
    */
   public void drawTint(int level, int mode) {
      if (mode != 0) {
         int color = 0;
         switch (level) {
            case 0:
               color = -1728053248;
               break;
            case 1:
               color = -1157627904;
               break;
            case 2:
               color = -587202560;
               break;
            case 3:
               color = -16777216;
               break;
            case 4:
               color = 1610612736;
         }

         switch (mode) {
            case 1:
               GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, 320);
               Draw.fillRgb(color, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         }
      }
   }

   /**
    * Drops the references to the scene's images, clears GameCanvas.playing and asks for garbage
    * collection. The hero, map, enemies and item data are kept, so the scene can be painted again
    * only after loadResources runs.
    */
   @Override
   public void releaseResources() {
      this.hero.clearSkillImages();

      for (int i = 0; i < this.hudImages.length; i++) {
         this.hudImages[i] = null;
      }

      this.onGroundBox = null;
      if (this.effectImage != null) {
         this.effectImage = null;
      }

      if (this.wordsImage != null) {
         this.wordsImage = null;
      }

      if (this.levelNumImage != null) {
         this.levelNumImage = null;
      }

      GameCanvas.playing = false;
      GameUtil.collectGarbage();
   }

   /**
    * Sets isLoading and leaves it set when it returns, so keyPressed and paint do nothing until
    * other code clears it. Map images, enemies, map data and drops are cleared before the new
    * stage's name, index and type are copied and loaded, so nothing from the old stage is left.
    */
   public void enterStage(ItemData stage) {
      GameCanvas.instance.isLoading = true;
      GameCanvas.instance.loadProgress = 0;
      this.map.clearImages();
      this.enemies.clear();
      this.map.clearAll();
      this.clearDrops();
      this.stageName = stage.stageName;
      this.stageIndex = stage.stageIndex;
      this.stageType = stage.stageType;
      this.stageId = stage.stageIndex;
      this.map.loadMap(stage.stageName, stage.stageIndex);
      this.map.loadStage(stage.stageType, stage.stageIndex);
      // For every stage except the one this test excludes, the portal named by the descriptor's
      // entranceId gives the entry side and the point that placeHero centres the camera on.
      if (instance.stageName != "stageMap1" || instance.stageIndex != 0 || instance.stageType != 1 || instance.stageId != 0) {
         new ItemData();
         ItemData entrance = this.map.findPortalById(stage.entranceId);
         this.entryDir = entrance.side;
         this.placeHero(entrance.x, entrance.y, this.map.mapPixelWidth, this.map.mapPixelHeight, this.map.viewWidth, this.map.viewHeight);
      }

      System.gc();
      if (this.stageType == 0) {
         GameCanvas.instance.sound.play(-1);
      } else {
         GameCanvas.instance.sound.play(-1);
      }
   }

   // Centres the camera on the entrance, clamped to the map edges, then steps the hero away from it.
   public void placeHero(int x, int y, int mapWidth, int mapHeight, int viewWidth, int viewHeight) {
      // For each axis there are three cases. With a 240 pixel view on a 480 pixel map: x = 100 is
      // within half a view of the left edge, so the camera is 0 and the hero is at 100; x = 400 is
      // past 360, so the camera is 240 and the hero is at 160; x = 300 gives camera 180 with the
      // hero centred at 120.
      int cameraX;
      int heroX;
      if (x < viewWidth / 2) {
         cameraX = 0;
         heroX = x;
      } else if (x > mapWidth - viewWidth / 2) {
         cameraX = mapWidth - viewWidth;
         heroX = x - cameraX;
      } else {
         cameraX = x - viewWidth / 2;
         heroX = viewWidth / 2;
      }

      int cameraY;
      int heroY;
      if (y < viewHeight / 2) {
         cameraY = 0;
         heroY = y;
      } else if (y > mapHeight - viewHeight / 2) {
         cameraY = mapHeight - viewHeight;
         heroY = y - cameraY;
      } else {
         cameraY = y - viewHeight / 2;
         heroY = viewHeight / 2;
      }

      this.map.setCamera(cameraX, cameraY);
      // The step depends on the entry side. Side 0 moves the hero down 35, except on stageType 0
      // stages 3 and 5, where it moves up 5. Side 1 moves up 20, side 2 moves right 20 and side 3
      // moves left 20. The step is in screen coordinates and the camera does not move.
      int offset = 20;
      switch (this.entryDir) {
         case 0:
            if (instance.stageType == 0 && (instance.stageId == 5 || instance.stageId == 3)) {
               heroY -= 5;
            } else {
               heroY += offset + 15;
            }
            break;
         case 1:
            heroY -= offset;
            break;
         case 2:
            heroX += offset;
            break;
         case 3:
            heroX -= offset;
      }

      this.hero.setPosition(heroX, heroY);
   }

   /**
    * Starts a dialog page at the first character. The dialog stays active until updateDialog finds
    * no more text. A portrait loaded for another speaker is dropped and portraitId is updated.
    * dialogSlide is not reset here.
    */
   public void showDialog(int speaker, String name, String text) {
      this.speakerId = speaker;
      this.speakerName = name.toCharArray();
      this.dialogText = text.toCharArray();
      this.dialogStart = 0;
      this.dialogEnd = 0;
      this.dialogActive = true;
      if (this.portraitId != this.speakerId) {
         if (this.portraitImage != null) {
            this.portraitImage = null;
         }

         this.portraitId = this.speakerId;
      }

      if (this.speakerId != -1 && this.portraitImage == null) {
      }
   }

   /**
    * Draws a 45 pixel black bar at the bottom, then shifts the origin down by that bar height. The
    * panel positions, written relative to screenHeight - 45, therefore land over the bar area. The
    * name panel sits on the right for speaker 0 and on the left for any other speaker. The shifts
    * are undone in reverse order at the end so that later drawing is not offset.
    */
   public void drawDialog() {
      GameUtil.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      int nameWidth = GameCanvas.font.charsWidth(this.speakerName, 0, this.speakerName.length);
      int lineHeight = GameCanvas.fontHeight;
      int nameX = GameCanvas.screenWidth - (nameWidth + 20);
      int barHeight = 45;
      // With a 16 pixel font, the box is pushed down 48, 24, 16 and 12 pixels for dialogSlide 1 to
      // 4, and not at all once it reaches dialogSlideMax.
      int slideOffset = 3 * lineHeight / this.dialogSlide;
      // the box slides up from below until dialogSlide reaches dialogSlideMax
      if (this.dialogSlide < this.dialogSlideMax) {
         GameCanvas.graphics.translate(0, slideOffset);
      }

      GameUtil.setColor(0);
      GameUtil.fillRect(0, GameCanvas.screenHeight - barHeight, GameCanvas.screenWidth, barHeight);
      GameCanvas.graphics.translate(0, barHeight);
      if (this.speakerId == 0) {
         this.drawPanel(nameX, GameCanvas.screenHeight - 45 - (3 * lineHeight + 21), nameWidth + 20, lineHeight + 8);
      } else {
         this.drawPanel(0, GameCanvas.screenHeight - 45 - (3 * lineHeight + 21), nameWidth + 20, lineHeight + 8);
      }

      this.drawPanel(0, GameCanvas.screenHeight - 45 - (2 * lineHeight + 16), GameCanvas.screenWidth, 2 * lineHeight + 16);
      // The page marker sits 10 pixels in from the right edge and 10 pixels above the bottom of
      // the two-line text panel.
      this.drawMarker(GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 45 - (2 * lineHeight + 16) + 2 * lineHeight + 16 - 10);
      GameUtil.setColor(16777215);
      if (this.speakerId == 0) {
         GameUtil.drawChars(this.speakerName, 0, this.speakerName.length, nameX + 10, GameCanvas.screenHeight - 45 - (3 * lineHeight + 21) + 4, 0);
      } else {
         GameUtil.drawChars(this.speakerName, 0, this.speakerName.length, 10, GameCanvas.screenHeight - 45 - (3 * lineHeight + 21) + 4, 0);
      }

      // Text wraps to two lines, 20 pixels narrower than the screen. The value drawWrappedText
      // returns is added to dialogStart, and updateDialog treats the result as the end of the
      // visible page.
      this.dialogEnd = this.dialogStart
         + GameUtil.drawWrappedText(
            GameCanvas.graphics,
            GameCanvas.font,
            this.dialogText,
            this.dialogStart,
            10,
            GameCanvas.screenHeight - 45 - (2 * lineHeight + 16) + 8,
            GameCanvas.screenWidth - 20,
            2,
            true
         );
      if (this.dialogSlide < this.dialogSlideMax) {
         GameCanvas.graphics.translate(0, -slideOffset);
      }

      GameCanvas.graphics.translate(0, -barHeight);
   }

   /**
    * The delay is checked before it is decremented, so the first call after it is set to 0 only
    * moves it to -1 and the key is accepted from the next call. On confirm (-5 or '5'), if text
    * remains and this page showed something, the next page starts at dialogEnd. Otherwise the
    * dialog closes and the script moves to and runs its next command in the same call. keyCode is
    * cleared so the key is used once.
    */
   public void updateDialog() {
      if (this.dialogDelay-- < 0) {
         switch (GameCanvas.instance.keyCode) {
            case -5:
            case 53:
               this.dialogDelay = 0;
               if (this.dialogEnd < this.dialogText.length && this.dialogEnd > this.dialogStart) {
                  this.dialogStart = this.dialogEnd;
               } else {
                  this.dialogActive = false;
                  this.eventScript.commandIndex++;
                  this.eventScript.runCommand();
               }

               GameCanvas.instance.keyCode = 0;
         }
      }
   }

   /**
    * Each colour layer is two overlapping rectangles, one inset 3 pixels vertically and one 3
    * pixels horizontally, which cuts off the corners. The outer and inner layers share a colour
    * and the middle layer differs, so a 1 pixel ring of the middle colour outlines the panel. For
    * a 100 by 40 panel, the outer rectangles are (x, y + 3, 100, 34) and (x + 3, y, 94, 40).
    */
   public void drawPanel(int x, int y, int width, int height) {
      GameUtil.setColor(1189927);
      GameUtil.fillRect(x, y + 3, width, height - 6);
      GameUtil.fillRect(x + 3, y, width - 6, height);
      GameUtil.setColor(12121074);
      GameUtil.fillRect(x + 1, y + 4, width - 2, height - 8);
      GameUtil.fillRect(x + 4, y + 1, width - 8, height - 2);
      GameUtil.setColor(1189927);
      GameUtil.fillRect(x + 2, y + 5, width - 4, height - 10);
      GameUtil.fillRect(x + 5, y + 2, width - 10, height - 4);
   }

   /**
    * Square test in map coordinates with the edges left out. With baseX 100 and talkRange 20,
    * playerX must be 81 to 119, and the same holds on y.
    */
   public boolean isNearUnit(UnitType unit) {
      return this.playerX() > unit.baseX - unit.talkRange
         && this.playerX() < unit.baseX + unit.talkRange
         && this.playerY() > unit.baseY - unit.talkRange
         && this.playerY() < unit.baseY + unit.talkRange
         ? true
         : false;
   }

   /**
    * The hero's stored position is relative to the screen, so adding the camera offset gives the
    * map coordinate used by every range and portal test.
    */
   public int playerX() {
      return this.map.getCameraX() + this.hero.getPosX();
   }

   public int playerY() {
      return this.map.getCameraY() + this.hero.getPosY();
   }

   /**
    * Null targets never count as in range. Otherwise this is the same open square test around posX
    * and posY with half size range.
    */
   public boolean checkHitRange(GameState target, int range) {
      return !(target == null)
         && this.playerX() > target.posX - range
         && this.playerX() < target.posX + range
         && this.playerY() > target.posY - range
         && this.playerY() < target.posY + range
         ? true
         : false;
   }

   /**
    * Only the sprite's nullness is checked. The square is centred on the x and y arguments with
    * half size pickupRange, so at 50 it is 99 pixels wide including both ends.
    */
   public boolean isNearSprite(SpriteState sprite, int x, int y) {
      return !(sprite == null)
         && this.playerX() > x - this.pickupRange
         && this.playerX() < x + this.pickupRange
         && this.playerY() > y - this.pickupRange
         && this.playerY() < y + this.pickupRange
         ? true
         : false;
   }

   /**
    * Moves the target one step toward the hero on x if the hero is at least |step| away and
    * tryMove finds the target's leading edge free. Both posX and xPos are moved and the facing is
    * set. Example: hero at 100, target at 130, step 4 gives side 2, and the target moves to 126
    * facing 2. A distance of 3 returns false with no move, so the target never jumps past the
    * hero.
    */
   public boolean pushX(GameState target, int step) {
      int side = this.playerX() - target.posX > 0 ? 3 : 2;
      boolean farEnough = GameUtil.absValue(this.playerX() - target.posX) >= GameUtil.absValue(step) ? true : false;
      if (farEnough && side == 2 && this.tryMove(target, -step, 0, false)) {
         target.facing = 2;
         target.posX += -step;
         target.xPos += -step;
         return true;
      } else if (farEnough && side == 3 && this.tryMove(target, step, 0, false)) {
         target.facing = 3;
         target.posX += step;
         target.xPos += step;
         return true;
      } else {
         return false;
      }
   }

   /**
    * The y counterpart of pushX: side 1 when the hero is below the target, side 0 otherwise. It
    * has the same distance check, and posY and yPos move together.
    */
   public boolean pushY(GameState target, int step) {
      int side = this.playerY() - target.posY > 0 ? 1 : 0;
      boolean farEnough = GameUtil.absValue(this.playerY() - target.posY) >= GameUtil.absValue(step) ? true : false;
      if (farEnough && side == 0 && this.tryMove(target, 0, -step, false)) {
         target.facing = 0;
         target.posY += -step;
         target.yPos += -step;
         return true;
      } else if (farEnough && side == 1 && this.tryMove(target, 0, step, false)) {
         target.facing = 1;
         target.posY += step;
         target.yPos += step;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Checks only one axis: a non-zero dx is used, and dy counts only when dx is 0. The two corners
    * on the leading edge of the target's square are tested against map passability and against
    * other enemies through isFree. For radius 8 at posX 50 with dx 4, x 62 is tested at posY - 8
    * and posY + 8. With apply false it only reports whether the move fits.
    */
   public boolean tryMove(GameState target, int dx, int dy, boolean apply) {
      boolean moved = false;
      if (dx > 0) {
         if (this.map.isPassable(target.posX + dx + target.radius, target.posY - target.radius)
            && this.map.isPassable(target.posX + dx + target.radius, target.posY + target.radius)
            && this.enemies.isFree(target, target.posX + dx + target.radius, target.posY - target.radius)
            && this.enemies.isFree(target, target.posX + dx + target.radius, target.posY + target.radius)) {
            if (apply) {
               target.posX += dx;
            }

            moved = true;
         }
      } else if (dx < 0) {
         if (this.map.isPassable(target.posX + dx - target.radius, target.posY - target.radius)
            && this.map.isPassable(target.posX + dx - target.radius, target.posY + target.radius)
            && this.enemies.isFree(target, target.posX + dx - target.radius, target.posY - target.radius)
            && this.enemies.isFree(target, target.posX + dx - target.radius, target.posY + target.radius)) {
            if (apply) {
               target.posX += dx;
            }

            moved = true;
         }
      } else if (dy > 0) {
         if (this.map.isPassable(target.posX - target.radius, target.posY + dy + target.radius)
            && this.map.isPassable(target.posX + target.radius, target.posY + dy + target.radius)
            && this.enemies.isFree(target, target.posX - target.radius, target.posY + dy + target.radius)
            && this.enemies.isFree(target, target.posX + target.radius, target.posY + dy + target.radius)) {
            if (apply) {
               target.posY += dy;
            }

            moved = true;
         }
      } else if (dy < 0) {
         if (this.map.isPassable(target.posX - target.radius, target.posY + dy - target.radius)
            && this.map.isPassable(target.posX + target.radius, target.posY + dy - target.radius)
            && this.enemies.isFree(target, target.posX - target.radius, target.posY + dy - target.radius)
            && this.enemies.isFree(target, target.posX + target.radius, target.posY + dy - target.radius)) {
            if (apply) {
               target.posY += dy;
            }

            moved = true;
         }
      }

      return moved;
   }

   /**
    * Passes the hero to the enemy list, which works out which enemies the strike hits.
    */
   public void strikeEnemies() {
      this.enemies.takeStrike(this.hero);
   }

   /**
    * Lets the hero test itself against an attacker's hit.
    */
   public void checkHitHero(GameState attacker) {
      this.hero.checkHit(attacker);
   }

   // When the direct step is blocked, the hero slides sideways along the wall instead.
   public void moveHero(int dx, int dy) {
      // The hero position is relative to the screen, so every map and enemy test adds the camera
      // offset. The full step is blocked by an impassable corner, but by enemies only when both
      // tested corners are occupied. A step past the middle of the view scrolls the camera instead
      // of the hero, unless isOutOfBounds rejects the new camera position. Example: with viewWidth
      // 240, heroX 118 and dx 4, 122 is past 120, so the camera moves and the hero stays at 118.
      int heroX = this.hero.getPosX();
      int heroY = this.hero.getPosY();
      int camX = this.map.getCameraX();
      int camY = this.map.getCameraY();
      int radius = this.hero.radius;
      int speed = this.hero.moveSpeed;
      if (dx > 0) {
         if (this.map.isPassable(camX + heroX + dx + radius, camY + heroY + dy - radius)
            && this.map.isPassable(camX + heroX + dx + radius, camY + heroY + dy + radius)) {
            if (this.enemies.isOccupied(camX + heroX + dx + radius, camY + heroY + dy - radius)
               && this.enemies.isOccupied(camX + heroX + dx + radius, camY + heroY + dy + radius)) {
               return;
            }

            if (heroX + dx > this.map.viewWidth / 2) {
               if (this.map.isOutOfBounds(camX + dx, camY + dy)) {
                  this.hero.translate(dx, dy);
               } else {
                  this.map.moveCamera(dx, dy);
               }
            } else {
               this.hero.translate(dx, dy);
            }
         } else if (this.map.isPassable(camX + heroX + radius, camY + heroY + radius + speed)
            && this.map.isPassable(camX + heroX + radius + dx, camY + heroY + radius + speed)) {
            if (this.enemies.isOccupied(camX + heroX + radius, camY + heroY + radius + speed)
               && this.enemies.isOccupied(camX + heroX + radius + dx, camY + heroY + radius + speed)) {
               return;
            }

            this.hero.setFacing(1);
            if (heroY + speed > this.map.viewHeight / 2) {
               if (this.map.isOutOfBounds(camX + 0, camY + speed)) {
                  this.hero.translate(0, speed);
               } else {
                  this.map.moveCamera(0, speed);
               }
            } else {
               this.hero.translate(0, speed);
            }
         } else if (this.map.isPassable(camX + heroX + radius, camY + heroY - radius - speed)
            && this.map.isPassable(camX + heroX + radius + dx, camY + heroY - radius - speed)) {
            if (this.enemies.isOccupied(camX + heroX + radius, camY + heroY - radius - speed)
               && this.enemies.isOccupied(camX + heroX + radius + dx, camY + heroY - radius - speed)) {
               return;
            }

            this.hero.setFacing(0);
            if (heroY - speed < this.map.viewHeight / 2) {
               if (this.map.isOutOfBounds(camX + 0, camY - speed)) {
                  this.hero.translate(0, -speed);
               } else {
                  this.map.moveCamera(0, -speed);
               }
            } else {
               this.hero.translate(0, -speed);
            }
         }
      } else if (dx < 0) {
         if (this.map.isPassable(camX + heroX + dx - radius, camY + heroY + dy - radius)
            && this.map.isPassable(camX + heroX + dx - radius, camY + heroY + dy + radius)) {
            if (this.enemies.isOccupied(camX + heroX + dx - radius, camY + heroY + dy - radius)
               && this.enemies.isOccupied(camX + heroX + dx - radius, camY + heroY + dy + radius)) {
               return;
            }

            if (heroX + dx < this.map.viewWidth / 2) {
               if (this.map.isOutOfBounds(camX + dx, camY + dy)) {
                  this.hero.translate(dx, dy);
               } else {
                  this.map.moveCamera(dx, dy);
               }
            } else {
               this.hero.translate(dx, dy);
            }
         } else if (this.map.isPassable(camX + heroX - radius, camY + heroY - radius - speed)
            && this.map.isPassable(camX + heroX - radius + dx, camY + heroY - radius - speed)) {
            if (this.enemies.isOccupied(camX + heroX - radius, camY + heroY - radius - speed)
               && this.enemies.isOccupied(camX + heroX - radius + dx, camY + heroY - radius - speed)) {
               return;
            }

            this.hero.setFacing(0);
            if (heroY - speed < this.map.viewHeight / 2) {
               if (this.map.isOutOfBounds(camX + 0, camY - speed)) {
                  this.hero.translate(0, -speed);
               } else {
                  this.map.moveCamera(0, -speed);
               }
            } else {
               this.hero.translate(0, -speed);
            }
         } else if (this.map.isPassable(camX + heroX - radius, camY + heroY + radius + speed)
            && this.map.isPassable(camX + heroX - radius + dx, camY + heroY + radius + speed)) {
            if (this.enemies.isOccupied(camX + heroX - radius, camY + heroY + radius + speed)
               && this.enemies.isOccupied(camX + heroX - radius + dx, camY + heroY + radius + speed)) {
               return;
            }

            this.hero.setFacing(1);
            if (heroY + speed > this.map.viewHeight / 2) {
               if (this.map.isOutOfBounds(camX + 0, camY + speed)) {
                  this.hero.translate(0, speed);
               } else {
                  this.map.moveCamera(0, speed);
               }
            } else {
               this.hero.translate(0, speed);
            }
         }
      } else if (dy > 0) {
         if (this.map.isPassable(camX + heroX + dx - radius, camY + heroY + dy + radius)
            && this.map.isPassable(camX + heroX + dx + radius, camY + heroY + dy + radius)) {
            if (this.enemies.isOccupied(camX + heroX + dx - radius, camY + heroY + dy + radius)
               && this.enemies.isOccupied(camX + heroX + dx + radius, camY + heroY + dy + radius)) {
               return;
            }

            if (heroY + dy > this.map.viewHeight / 2) {
               if (this.map.isOutOfBounds(camX + dx, camY + dy)) {
                  this.hero.translate(dx, dy);
               } else {
                  this.map.moveCamera(dx, dy);
               }
            } else {
               this.hero.translate(dx, dy);
            }
         } else if (this.map.isPassable(camX + heroX - speed - radius, camY + heroY + radius)
            && this.map.isPassable(camX + heroX - speed - radius, camY + heroY + radius + dy)) {
            if (this.enemies.isOccupied(camX + heroX - speed - radius, camY + heroY + radius)
               && this.enemies.isOccupied(camX + heroX - speed - radius, camY + heroY + radius + dy)) {
               return;
            }

            this.hero.setFacing(2);
            if (heroX - speed < this.map.viewWidth / 2) {
               if (this.map.isOutOfBounds(camX - speed, camY + 0)) {
                  this.hero.translate(-speed, 0);
               } else {
                  this.map.moveCamera(-speed, 0);
               }
            } else {
               this.hero.translate(-speed, 0);
            }
         } else if (this.map.isPassable(camX + heroX + speed + radius, camY + heroY + radius)
            && this.map.isPassable(camX + heroX + speed + radius, camY + heroY + radius + dy)) {
            if (this.enemies.isOccupied(camX + heroX + speed + radius, camY + heroY + radius)
               && this.enemies.isOccupied(camX + heroX + speed + radius, camY + heroY + radius + dy)) {
               return;
            }

            this.hero.setFacing(3);
            if (heroX + speed > this.map.viewWidth / 2) {
               if (this.map.isOutOfBounds(camX + speed, camY + 0)) {
                  this.hero.translate(speed, 0);
               } else {
                  this.map.moveCamera(speed, 0);
               }
            } else {
               this.hero.translate(speed, 0);
            }
         }
      } else if (dy < 0) {
         if (this.map.isPassable(camX + heroX + dx - radius, camY + heroY + dy - radius)
            && this.map.isPassable(camX + heroX + dx + radius, camY + heroY + dy - radius)) {
            if (this.enemies.isOccupied(camX + heroX + dx - radius, camY + heroY + dy - radius)
               && this.enemies.isOccupied(camX + heroX + dx + radius, camY + heroY + dy - radius)) {
               return;
            }

            if (heroY + dy < this.map.viewHeight / 2) {
               if (this.map.isOutOfBounds(camX + dx, camY + dy)) {
                  this.hero.translate(dx, dy);
               } else {
                  this.map.moveCamera(dx, dy);
               }
            } else {
               this.hero.translate(dx, dy);
            }
         } else if (this.map.isPassable(camX + heroX + speed + radius, camY + heroY - radius)
            && this.map.isPassable(camX + heroX + speed + radius, camY + heroY - radius + dy)) {
            if (this.enemies.isOccupied(camX + heroX + speed + radius, camY + heroY - radius)
               && this.enemies.isOccupied(camX + heroX + speed + radius, camY + heroY - radius + dy)) {
               return;
            }

            this.hero.setFacing(3);
            if (heroX + speed > this.map.viewWidth / 2) {
               if (this.map.isOutOfBounds(camX + speed, camY + 0)) {
                  this.hero.translate(speed, 0);
               } else {
                  this.map.moveCamera(speed, 0);
               }
            } else {
               this.hero.translate(speed, 0);
            }
         } else if (this.map.isPassable(camX + heroX - speed - radius, camY + heroY - radius)
            && this.map.isPassable(camX + heroX - speed - radius, camY + heroY - radius + dy)) {
            if (this.enemies.isOccupied(camX + heroX - speed - radius, camY + heroY - radius)
               && this.enemies.isOccupied(camX + heroX - speed - radius, camY + heroY - radius + dy)) {
               return;
            }

            this.hero.setFacing(2);
            if (heroX - speed < this.map.viewWidth / 2) {
               if (this.map.isOutOfBounds(camX - speed, camY + 0)) {
                  this.hero.translate(-speed, 0);
               } else {
                  this.map.moveCamera(-speed, 0);
               }
            } else {
               this.hero.translate(-speed, 0);
            }
         }
      }
   }

   /**
    * Shows the recently obtained names while itemManager.cooldown is above 0, one name per line
    * under the heading with the colour pair from recentValues. Null entries leave their line
    * blank. The cooldown goes down once per call, and when it reaches 0 every name slot is
    * cleared, so the list stays up for as many calls as the cooldown started with.
    */
   public void showObtained(String[] names) {
      if (this.itemManager.cooldown > 0) {
         int x = 5;
         int y = 5 + GameCanvas.fontHeight;
         GameUtil.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         GameUtil.tileImage(this.hudImages[0], x - 3, y - 1, GameCanvas.font.stringWidth("获得：") + 6, GameCanvas.fontHeight + 2);
         Draw.drawText(0, 16777215, "获得：", x, y, 0);

         for (int i = 0; i < names.length; i++) {
            if (names[i] != null) {
               GameUtil.tileImage(
                  this.hudImages[0], x - 3, y + (i + 1) * GameCanvas.fontHeight - 1, GameCanvas.font.stringWidth(names[i]) + 6, GameCanvas.fontHeight + 2
               );
               Draw.drawText(this.itemManager.recentValues[i][0], this.itemManager.recentValues[i][1], names[i], x, y + (i + 1) * GameCanvas.fontHeight, 0);
            }
         }

         this.itemManager.cooldown--;
         if (this.itemManager.cooldown == 0) {
            for (int i = 0; i < names.length; i++) {
               this.itemManager.recentNames[i] = null;
            }
         }
      }
   }

   /**
    * paint calls this once for each layer, and each call lowers the lifetime of every live drop. A
    * drop therefore loses two lifetime units per paint call and is removed when it reaches 0. The
    * ground box is drawn 7 pixels left of and 14 above the drop point.
    */
   public void drawDrops(int layer) {
      for (int i = 0; i < this.itemManager.dropCount; i++) {
         if (this.itemManager.drops[i] != null && this.itemManager.drops[i].lifetime > 0) {
            int screenX = this.itemManager.drops[i].mapX - this.map.getCameraX();
            int screenY = this.itemManager.drops[i].mapY - this.map.getCameraY();
            switch (layer) {
               case 0:
                  if (this.itemManager.drops[i].mapY < this.playerY()) {
                     GameUtil.drawImage(this.onGroundBox, screenX - 7, screenY - 14, 0);
                  }
                  break;
               case 1:
                  if (this.itemManager.drops[i].mapY >= this.playerY()) {
                     GameUtil.drawImage(this.onGroundBox, screenX - 7, screenY - 14, 0);
                  }
            }

            if (this.isNearSprite(this.itemManager.drops[i], this.itemManager.drops[i].mapX, this.itemManager.drops[i].mapY)) {
               // Drops near the hero show their name. drawItemName moves it up another 20 pixels,
               // so the text ends up 52 pixels above the drop point.
               this.drawItemName(this.itemManager.drops[i], screenX, screenY - 32);
            }

            this.itemManager.drops[i].lifetime--;
            if (this.itemManager.drops[i].lifetime <= 0) {
               this.itemManager.drops[i] = null;
            }
         }
      }
   }

   /**
    * Four nested rounded outlines, each inset 1 pixel: black, outerColor, innerColor, black.
    */
   public static void drawFrame(int outerColor, int innerColor, int x, int y, int width, int height) {
      GameCanvas.graphics.setColor(0);
      GameCanvas.graphics.drawRoundRect(x, y, width, height, 5, 3);
      GameCanvas.graphics.setColor(outerColor);
      GameCanvas.graphics.drawRoundRect(x + 1, y + 1, width - 2, height - 2, 5, 3);
      GameCanvas.graphics.setColor(innerColor);
      GameCanvas.graphics.drawRoundRect(x + 2, y + 2, width - 4, height - 4, 5, 3);
      GameCanvas.graphics.setColor(0);
      GameCanvas.graphics.drawRoundRect(x + 3, y + 3, width - 6, height - 6, 5, 3);
   }

   /**
    * The name is centred on x and drawn 20 pixels above y, using the item manager's colour for
    * that item and a shadow colour of 0.
    */
   public void drawItemName(SpriteState item, int x, int y) {
      int shadowColor = 0;
      int color = this.itemManager.getNameColor(item);
      String name = this.itemManager.getDisplayName(item);
      Draw.drawText(shadowColor, color, name, x - GameCanvas.font.stringWidth(name) / 2, y - 20, 0);
   }

   /**
    * Fills a centred box with one row per option and a border on each row. For a 320 pixel screen
    * with a 16 pixel font, rowHeight is 24 and three options give boxY = (320 - 72) / 2 = 124. The
    * selected row is drawn twice, the second time 2 pixels left and 1 up in a second colour, which
    * makes it look raised.
    */
   public void drawMenu(int id, int cursor) {
      String[] options = null;
      int count = 0;
      switch (id) {
         case 35:
            count = 2;
            options = new String[count];
            options[0] = "去牛家村养伤";
            options[1] = "返  回  菜  单";
            break;
         case 299:
            count = 2;
            options = new String[count];
            options[0] = "合成装备";
            options[1] = "取    消";
            break;
         case 302:
            count = 3;
            options = new String[count];
            options[0] = "购买商品";
            options[1] = "卖出商品";
            options[2] = "取    消";
            break;
         case 310:
            count = 3;
            options = new String[count];
            options[0] = "购买商品";
            options[1] = "卖出商品";
            options[2] = "取    消";
      }

      int charWidth = GameCanvas.chineseCharWidth;
      int lineHeight = GameCanvas.fontHeight;
      int centerX = GameCanvas.halfScreenWidth;
      int boxWidth = 8 * charWidth + 20;
      int padding = 8;
      int rowHeight = lineHeight + 8;
      int boxX = centerX - boxWidth / 2;
      int boxY = (GameCanvas.screenHeight - rowHeight * count) / 2;
      int textY = boxY + padding / 2;
      GameUtil.setColor(0);
      GameUtil.tileImage(instance.hudImages[0], boxX, boxY, boxWidth, count * rowHeight);

      for (int i = 0; i < count; i++) {
         Draw.drawBorder(4820878, 464661, boxX, boxY + i * rowHeight, boxWidth, rowHeight);
         if (options[i] != null && cursor == i) {
            Draw.drawText(43520, 0, options[i], centerX, textY + i * rowHeight, Graphics.HCENTER | Graphics.TOP);
            Draw.drawText(43520, 65524, options[i], centerX - 2, textY + i * rowHeight - 1, Graphics.HCENTER | Graphics.TOP);
         } else {
            Draw.drawText(4473924, 11184810, options[i], centerX, textY + i * rowHeight, Graphics.HCENTER | Graphics.TOP);
         }
      }
   }

   /**
    * Three outlined ellipses stacked 1 pixel apart form the base. markerBlink then flips, and the
    * smaller ellipses change with it: at 0, two are drawn at the same height; at 1, four are drawn
    * stepping from 3 pixels above up to the base line. The marker therefore alternates between two
    * looks on every call.
    */
   public void drawMarker(int x, int y) {
      for (int i = 0; i < 3; i++) {
         int radiusX = 6;
         int radiusY = 2;
         GameUtil.setColor(13143632);
         GameCanvas.graphics.drawArc(x - radiusX, y - radiusY + i, 2 * radiusX, 2 * radiusY, 0, 360);
      }

      this.markerBlink++;
      this.markerBlink %= 2;

      for (int i = 0; i < 2 + 2 * this.markerBlink; i++) {
         int radiusX = 4;
         int radiusY = 1;
         GameUtil.setColor(16316616);
         GameCanvas.graphics.drawArc(x - radiusX, y - radiusY + (i - 3) * this.markerBlink, 2 * radiusX, 2 * radiusY, 0, 360);
      }
   }

   /**
    * Draws only while both pausedFlag and showPause are set. frameCount % 8 picks the number of
    * dots on each side: 1, 2, 3, 4, 5, 4, 3, 2, then again from 1. The box is centred
    * horizontally, with its top 20 pixels above the middle of the screen.
    */
   public void drawPause() {
      if (GameCanvas.instance.pausedFlag && GameCanvas.instance.showPause) {
         String text = "暂停";
         switch (GameCanvas.frameCount % 8) {
            case 0:
               text = ".暂停(右软键返回).";
               break;
            case 1:
               text = "..暂停(右软键返回)..";
               break;
            case 2:
               text = "...暂停(右软键返回)...";
               break;
            case 3:
               text = "....暂停(右软键返回)....";
               break;
            case 4:
               text = ".....暂停(右软键返回).....";
               break;
            case 5:
               text = "....暂停(右软键返回)....";
               break;
            case 6:
               text = "...暂停(右软键返回)...";
               break;
            case 7:
               text = "..暂停(右软键返回)..";
         }

         int boxWidth = GameCanvas.font.stringWidth(text) + 8;
         int boxHeight = GameCanvas.fontHeight + 8;
         int boxX = GameCanvas.halfScreenWidth - (boxWidth >> 1);
         int boxY = GameCanvas.halfScreenHeight - 20;
         int textX = GameCanvas.halfScreenWidth;
         int textY = boxY + 4;
         GameUtil.tileImage(instance.hudImages[0], boxX, boxY, boxWidth, boxHeight);
         Draw.drawBorder(4820878, 464661, boxX, boxY, boxWidth, boxHeight);
         GameCanvas.graphics.setColor(16776960);
         GameCanvas.graphics.drawString(text, textX, textY, Graphics.HCENTER | Graphics.TOP);
         this.pauseIcon = null;
      }
   }

   /**
    * Nulls the first dropCount slots. dropCount itself is not changed.
    */
   public void clearDrops() {
      for (int i = 0; i < this.itemManager.dropCount; i++) {
         if (this.itemManager.drops[i] != null) {
            this.itemManager.drops[i] = null;
         }
      }
   }

   /**
    * The HUD panel, 199 by 48 pixels, sits at the bottom left. The minimap fills the rest of the
    * bottom strip to its right. The level digits come from a strip of 4 pixel glyphs: a 4 by 10
    * clip window is set and the strip is drawn shifted left by digit * 4. Level 7 clips at x 8 and
    * draws at 6 - 28 + 2 = -20, so glyph 7 at source x 28 appears at 8. Level 23 draws the 2 at 6
    * and the 3 at 10.
    */
   public void drawHud(Image[] frames) {
      int panelWidth = 199;
      int panelHeight = 48;
      int left = 0;
      int top = GameCanvas.screenHeight - panelHeight;
      GameCanvas.graphics.drawImage(frames[0], left, top, 0);
      int level = Hero.level;
      int digitX = 6;
      int digitY = GameCanvas.screenHeight - 14;
      if (level < 10) {
         GameCanvas.graphics.setClip(digitX + 2, digitY, 4, 10);
         GameCanvas.graphics.drawImage(this.levelNumImage, digitX - level * 4 + 2, digitY, 0);
      } else {
         int tens = level / 10;
         int ones = level - tens * 10;
         GameCanvas.graphics.setClip(digitX, digitY, 4, 10);
         GameCanvas.graphics.drawImage(this.levelNumImage, digitX - tens * 4, digitY, 0);
         GameCanvas.graphics.setClip(digitX + 4, digitY, 4, 10);
         GameCanvas.graphics.drawImage(this.levelNumImage, digitX - ones * 4 + 4, digitY, 0);
      }

      // Clearing the clip is needed because the digit draws left it narrowed to one glyph.
      GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      int lifeBarX = left + 56;
      int lifeBarY = top + 20;
      int lifeBarMax = 32;
      int lifeBarHeight = 3;
      // Each bar width is the value as a whole percent of its maximum, scaled to 32 pixels. Life
      // 75 of 120 gives 62 percent, which is 32 * 62 / 100 = 19 pixels. The stacked fills of
      // height 3, 2 and 1 shade the bar from top to bottom.
      int lifeBarWidth = lifeBarMax * (instance.hero.life * 100 / instance.hero.maxLife) / 100;
      GameCanvas.graphics.setColor(10095945);
      GameCanvas.graphics.fillRect(lifeBarX, lifeBarY, lifeBarWidth, lifeBarHeight);
      GameCanvas.graphics.setColor(15883462);
      GameCanvas.graphics.fillRect(lifeBarX, lifeBarY + 1, lifeBarWidth, lifeBarHeight - 1);
      GameCanvas.graphics.setColor(15204451);
      GameCanvas.graphics.fillRect(lifeBarX, lifeBarY + 2, lifeBarWidth, lifeBarHeight - 2);
      int magicBarX = left + 53;
      int magicBarY = top + 29;
      int magicBarMax = 32;
      int magicBarHeight = 3;
      int magicBarWidth = magicBarMax * (instance.hero.magic * 100 / instance.hero.maxMagic) / 100;
      GameCanvas.graphics.setColor(308169);
      GameCanvas.graphics.fillRect(magicBarX, magicBarY, magicBarWidth, magicBarHeight);
      GameCanvas.graphics.setColor(8704762);
      GameCanvas.graphics.fillRect(magicBarX, magicBarY + 1, magicBarWidth, magicBarHeight - 2);
      int expBarX = left + 50;
      int expBarY = top + 38;
      int expBarMax = 32;
      int expBarHeight = 2;
      int expBarWidth = expBarMax * (instance.hero.exp * 100 / instance.hero.expToNext) / 100;
      GameCanvas.graphics.setColor(15773720);
      GameCanvas.graphics.fillRect(expBarX, expBarY, expBarWidth, expBarHeight);
      GameCanvas.graphics.setColor(10116365);
      GameCanvas.graphics.fillRect(expBarX, expBarY + 1, expBarWidth, expBarHeight - 1);
      int slotX = left + 96;
      int slotY = top + 23;
      int coverWidth = 16;
      int coverHeight = 15;

      // Slots 0 to 2 are covered with the translucent tile while magic is below that skill's cost.
      // Slot 3's cover shrinks as rage rises: rage 30 of 60 leaves 15 - 15 * 30 / 60 = 8 pixels
      // covered. At full rage it is uncovered and gets a highlight border.
      for (int i = 0; i < 4; i++) {
         switch (i) {
            case 0:
               coverWidth = 16;
               coverHeight = 15;
               if (instance.hero.magic >= instance.hero.pierceCost) {
                  coverWidth = 0;
               }

               slotX = left + 96;
               slotY = top + 23;
               break;
            case 1:
               coverWidth = 16;
               coverHeight = 15;
               if (instance.hero.magic >= instance.hero.fireCost) {
                  coverWidth = 0;
               }

               slotX = left + 117;
               slotY = top + 23;
               break;
            case 2:
               coverWidth = 16;
               coverHeight = 15;
               if (instance.hero.magic >= instance.hero.bombCost) {
                  coverWidth = 0;
               }

               slotX = left + 137;
               slotY = top + 23;
               break;
            case 3:
               coverWidth = 16;
               coverHeight = 15;
               if (instance.hero.rage >= instance.hero.maxRage) {
                  coverWidth = 0;
               } else {
                  coverHeight -= coverHeight * instance.hero.rage / instance.hero.maxRage;
               }

               slotX = left + 158;
               slotY = top + 23;
               if (coverWidth == 0) {
                  Draw.drawBorder(61156, 34948, slotX - 4, slotY - 4, 23, 26);
               }
         }

         if (coverWidth != 0) {
            GameUtil.tileImage(instance.hudImages[0], slotX, slotY, coverWidth, coverHeight);
         }
      }

      int lifePotionX = left + 180;
      int lifePotionY = top + 12;
      // Each potion icon is greyed out while the item manager reports that potion is not held.
      if (!instance.itemManager.lifePotionHeld) {
         GameUtil.tileImage(instance.hudImages[0], lifePotionX, lifePotionY, 13, 13);
      }

      int magicPotionX = left + 180;
      int magicPotionY = top + 30;
      if (!instance.itemManager.magicPotionHeld) {
         GameUtil.tileImage(instance.hudImages[0], magicPotionX, magicPotionY, 13, 13);
      }

      instance.map.drawMinimap(left + panelWidth + 1, GameCanvas.screenHeight - panelHeight + 1, GameCanvas.screenWidth - (left + panelWidth) - 2, panelHeight - 3);
   }

   /**
    * levelUpStep rises by one per call until 10, and the text rises 3 pixels a step, starting 10
    * pixels above the given map point. The text is centred on that point in screen coordinates,
    * and its colours change with the step. When the step reaches 10, showLevelUp is cleared. The
    * step is static and is not set back to 0 here.
    */
   public void drawLevelUp(boolean visible, int x, int y) {
      if (visible) {
         String text = "等级提升";
         int textX = x - instance.map.getCameraX() - GameCanvas.font.stringWidth(text) / 2;
         int textY = y - instance.map.getCameraY();
         if (levelUpStep < 10) {
            levelUpStep++;
            textY = y - 10 - instance.map.getCameraY() - levelUpStep * 3;
         }

         if (levelUpStep == 10) {
            instance.showLevelUp = false;
         }

         Draw.drawText(0 + levelUpStep * 10526880, 11184640 + levelUpStep * 1052688, text, textX, textY, 0);
      }
   }

   /**
    * Frames 0 to 2 draw a sprite cell from effectFrames, using rows 3 to 5 for critical hits. The
    * clip is set to the cell and the whole sheet is drawn shifted, so only that cell shows. Normal
    * frame 1 at (100, 150) clips (80, 131, 41, 43) and draws the sheet at (-2, 127), which puts
    * source pixel (82, 4) at (80, 131). Damage numbers show through frame 5 and rise 1 pixel a
    * frame. At frame 5 the effect is marked invalid.
    */
   public void drawEffects(Snapshot[] effects) {
      for (int i = 0; i < effects.length; i++) {
         if (effects[i] != null && effects[i].valid && effects[i].frame < 3) {
            int srcX = 0;
            int srcY = 0;
            int clipWidth = 0;
            int clipHeight = 0;
            int offsetX = 0;
            int offsetY = 0;
            switch (effects[i].critical) {
               case 0:
                  srcX = this.effectFrames[effects[i].frame][0];
                  srcY = this.effectFrames[effects[i].frame][1];
                  clipWidth = this.effectFrames[effects[i].frame][2];
                  clipHeight = this.effectFrames[effects[i].frame][3];
                  offsetX = this.effectFrames[effects[i].frame][4];
                  offsetY = this.effectFrames[effects[i].frame][5];
                  break;
               case 1:
                  int base = 3;
                  srcX = this.effectFrames[effects[i].frame + base][0];
                  srcY = this.effectFrames[effects[i].frame + base][1];
                  clipWidth = this.effectFrames[effects[i].frame + base][2];
                  clipHeight = this.effectFrames[effects[i].frame + base][3];
                  offsetX = this.effectFrames[effects[i].frame + base][4];
                  offsetY = this.effectFrames[effects[i].frame + base][5];
            }

            this.effectX = effects[i].x;
            this.effectY = effects[i].y;
            int clipX = this.effectX + offsetX;
            int clipY = this.effectY + offsetY;
            int imageX = clipX - srcX;
            int imageY = clipY - srcY;
            // Critical hits also draw a flash band along the hero's facing. It is 3, 2, then 1
            // units wide over frames 0 to 2, times flashScale.
            if (effects[i].critical == 1) {
               if (effects[i] != null && effects[i].valid && effects[i].frame < 3) {
                  int beamWidth;
                  if (effects[i].frame == 0) {
                     beamWidth = 3;
                  } else if (effects[i].frame == 1) {
                     beamWidth = 2;
                  } else {
                     beamWidth = 1;
                  }

                  this.drawSkillFlash(instance.hero.facing, this.effectX, this.effectY, beamWidth * this.flashScale);
               }
            }

            GameUtil.setClipRect(clipX, clipY, clipWidth, clipHeight);
            GameUtil.drawImage(this.effectImage, imageX, imageY, 0);
            // The clip is reset to the full screen before the word sprite and damage numbers are
            // drawn.
            GameUtil.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (effects[i].critical == 1) {
               GameUtil.drawImageAnchored(
                  this.wordsImage,
                  this.effectX - 15,
                  this.effectY,
                  this.wordFrames[0][2],
                  this.wordFrames[0][3],
                  this.wordFrames[0][0],
                  this.wordFrames[0][1],
                  0
               );
            }
         }

         if (effects[i] != null && effects[i].valid && effects[i].frame < 6) {
            if (effects[i].damage != 0) {
               switch (effects[i].critical) {
                  case 0:
                     this.drawHurtNumber(effects[i].damage, this.effectX - 10, this.effectY - 40 - effects[i].frame, effects[i].critical);
                     break;
                  case 1:
                     // Critical numbers jitter sideways by the shake table entry for the hero's
                     // current shake timer.
                     byte shake = this.shakeOffsets[7 - this.hero.shakeTimer];
                     this.drawHurtNumber(effects[i].damage, this.effectX - 10 + shake, this.effectY - 40 - effects[i].frame, effects[i].critical);
               }
            }

            effects[i].frame++;
            if (effects[i].frame == 5) {
               effects[i].valid = false;
            }
         }
      }
   }

   /**
    * The band colour is split from the display colour of the item in equipped[0], or is red 200,
    * green 200, blue 150 when nothing is equipped. Facing 0 or 1 draws a vertical band centred on
    * x, from the top down to 45 pixels above the bottom. Facing 2 or 3 draws a full-width
    * horizontal band centred on y.
    */
   private void drawSkillFlash(int facing, int x, int y, int width) {
      if (instance.itemManager.equipped[0] != null) {
         this.flashRed = GameUtil.redOf(instance.itemManager.getNameColor(instance.itemManager.equipped[0]));
         this.flashGreen = GameUtil.greenOf(instance.itemManager.getNameColor(instance.itemManager.equipped[0]));
         this.flashBlue = GameUtil.blueOf(instance.itemManager.getNameColor(instance.itemManager.equipped[0]));
      } else {
         this.flashRed = 200;
         this.flashGreen = 200;
         this.flashBlue = 150;
      }

      switch (facing) {
         case 0:
         case 1:
            GameCanvas.drawGradient(x - width / 2, 0, width, GameCanvas.screenHeight - 45, 1, 1, this.flashRed, this.flashGreen, this.flashBlue, 60, 1);
            break;
         case 2:
         case 3:
            GameCanvas.drawGradient(0, y - width / 2, GameCanvas.screenWidth, width, 1, 0, this.flashRed, this.flashGreen, this.flashBlue, 60, 1);
      }
   }

   /**
    * The width shrinks as the timer counts down: with flashDuration 8 it is 60 at timer 8, 30 at
    * timer 7 and 60 / 8 = 7 at timer 1.
    */
   public void drawFlash(int x, int height) {
      if (this.flashTimer > 0) {
         int width = 60 / (this.flashDuration - this.flashTimer + 1);
         int red = GameUtil.redOf(this.flashColor);
         int green = GameUtil.greenOf(this.flashColor);
         int blue = GameUtil.blueOf(this.flashColor);
         GameCanvas.drawGradient(
            x - width / 2, 0, width, height, 1, 1, red, green, blue, 60, 2
         );
         this.flashTimer--;
      }
   }

   /**
    * The digit strip is split into 10 equal cells, and the character minus 48 ('0') picks the
    * cell. The number is centred near x by shifting it left by (digit count >> 1) cells. For 125
    * with 8 pixel cells, the digits land at x - 8, x + 1 and x + 10, one pixel apart.
    */
   public void drawHurtNumber(int value, int x, int y, int type) {
      if (this.hurtNumImages[type] == null) {
         this.hurtNumImages[type] = GameUtil.loadImage("hurtNum" + type);
      }

      int digitWidth = this.hurtNumImages[type].getWidth() / 10;
      int digitHeight = this.hurtNumImages[type].getHeight();
      char[] digits = Integer.toString(value).toCharArray();

      for (int i = 0; i < digits.length; i++) {
         if (digits != null) {
            int digit = digits[i] - 48;
            GameUtil.drawImageAnchored(
               this.hurtNumImages[type], x + i * (digitWidth + 1) - (digits.length >> 1) * digitWidth, y, digitWidth, digitHeight, digit * digitWidth, 0, 0
            );
         }
      }
   }

   /**
    * Draws nothing when GameCanvas2.verifyString0() returns true. A call where hitCount changed
    * uses the highlighted banner. For a count of 1, the banner slides in from 20 pixels right,
    * goes to 10, and holds at the edge. Near the end it moves back out to 10 at timer 1. Higher
    * counts hold at the edge until the last call, which is 10 pixels out. hitTimer goes down once
    * per call, and the count is reset when it reaches 0.
    */
   public void drawHitCount() {
      boolean invalid = GameCanvas2.verifyString0();
      if (!invalid) {
         int timer = instance.enemies.hitTimer;
         int highlight;
         if (this.lastHits == instance.enemies.hitCount) {
            highlight = 0;
         } else {
            this.lastHits = instance.enemies.hitCount;
            highlight = 1;
         }

         if (timer > 0) {
            int bob = GameCanvas.frameCount % 2;
            int x;
            int y;
            if (this.lastHits == 1) {
               if (timer <= instance.enemies.hitDuration - 1 && timer >= 1) {
                  if (timer <= instance.enemies.hitDuration - 2 && timer >= 2) {
                     x = GameCanvas.screenWidth - this.wordFrames[3 + highlight][2];
                     y = GameCanvas.screenHeight / 3 + bob;
                  } else {
                     x = GameCanvas.screenWidth - this.wordFrames[3 + highlight][2] + 10;
                     y = GameCanvas.screenHeight / 3 + bob;
                  }
               } else {
                  x = GameCanvas.screenWidth - this.wordFrames[3 + highlight][2] + 20;
                  y = GameCanvas.screenHeight / 3 + bob;
               }
            } else if (timer < 1) {
               x = GameCanvas.screenWidth - this.wordFrames[3 + highlight][2] + 20;
               y = GameCanvas.screenHeight / 3 + bob;
            } else if (timer < 2) {
               x = GameCanvas.screenWidth - this.wordFrames[3 + highlight][2] + 10;
               y = GameCanvas.screenHeight / 3 + bob;
            } else {
               x = GameCanvas.screenWidth - this.wordFrames[3 + highlight][2];
               y = GameCanvas.screenHeight / 3 + bob;
            }

            GameUtil.drawImageAnchored(
               this.wordsImage,
               x,
               y + bob,
               this.wordFrames[3 + highlight][2],
               this.wordFrames[3 + highlight][3],
               this.wordFrames[3 + highlight][0],
               this.wordFrames[3 + highlight][1],
               0
            );
            // The digits end at the banner's left x, so the number reads to the left of the banner
            // word.
            this.drawDigits(this.lastHits, x, y + bob, highlight);
            instance.enemies.hitTimer--;
            if (instance.enemies.hitTimer <= 0) {
               instance.enemies.hitCount = 0;
            }
         }
      }
   }

   /**
    * Draws nothing when GameCanvas2.verifyString3() returns true. The digits are right-aligned so
    * that the last one ends 1 pixel before right: for 12 with 10 pixel cells, the 2 is at right -
    * 11 and the 1 at right - 22. Both strips are loaded the first time this runs. The cell size is
    * taken from strip 0 and used for either style.
    */
   public void drawDigits(int value, int right, int y, int style) {
      boolean invalid = GameCanvas2.verifyString3();
      if (!invalid) {
         if (this.attackNumImage0 == null) {
            this.attackNumImage0 = GameUtil.loadImage("wordsAttNum0");
         }

         if (this.attackNumImage1 == null) {
            this.attackNumImage1 = GameUtil.loadImage("wordsAttNum1");
         }

         int digitWidth = this.attackNumImage0.getWidth() / 10;
         int digitHeight = this.attackNumImage0.getHeight();
         char[] digits = Integer.toString(value).toCharArray();

         for (int i = digits.length - 1; i >= 0; i--) {
            if (digits != null) {
               int digit = digits[i] - 48;
               if (style == 0) {
                  GameUtil.drawImageAnchored(
                     this.attackNumImage0, right - (digits.length - i) * (digitWidth + 1), y, digitWidth, digitHeight, digit * digitWidth, 0, 0
                  );
               } else {
                  GameUtil.drawImageAnchored(
                     this.attackNumImage1, right - (digits.length - i) * (digitWidth + 1), y, digitWidth, digitHeight, digit * digitWidth, 0, 0
                  );
               }
            }
         }
      }
   }

   /**
    * Works like drawHitCount at a quarter of the screen height, with killTimer and killDuration.
    * The banner row alternates between wordFrames rows 1 and 2 on odd and even frame counts, and
    * the same parity picks the digit style. The count ends 51 pixels left of the banner.
    */
   public void drawKillCount() {
      int timer = instance.enemies.killTimer;
      int bob = GameCanvas.frameCount % 2;
      int frame = bob;
      if (timer > 0) {
         int x;
         int y;
         if (instance.enemies.killCount == 1) {
            if (timer <= instance.enemies.killDuration - 1 && timer >= 1) {
               if (timer <= instance.enemies.killDuration - 2 && timer >= 2) {
                  x = GameCanvas.screenWidth - this.wordFrames[1 + frame][2];
                  y = GameCanvas.screenHeight / 4 + bob;
               } else {
                  x = GameCanvas.screenWidth - this.wordFrames[1 + frame][2] + 10;
                  y = GameCanvas.screenHeight / 4 + bob;
               }
            } else {
               x = GameCanvas.screenWidth - this.wordFrames[1 + frame][2] + 20;
               y = GameCanvas.screenHeight / 4 + bob;
            }
         } else if (timer < 1) {
            x = GameCanvas.screenWidth - this.wordFrames[1 + frame][2] + 20;
            y = GameCanvas.screenHeight / 4 + bob;
         } else if (timer < 2) {
            x = GameCanvas.screenWidth - this.wordFrames[1 + frame][2] + 10;
            y = GameCanvas.screenHeight / 4 + bob;
         } else {
            x = GameCanvas.screenWidth - this.wordFrames[1 + frame][2];
            y = GameCanvas.screenHeight / 4 + bob;
         }

         GameUtil.drawImageAnchored(
            this.wordsImage,
            x,
            y + bob,
            this.wordFrames[1 + frame][2],
            this.wordFrames[1 + frame][3],
            this.wordFrames[1 + frame][0],
            this.wordFrames[1 + frame][1],
            0
         );
         this.drawDigits(instance.enemies.killCount, x - 51, y + bob, frame);
         instance.enemies.killTimer--;
         if (instance.enemies.killTimer <= 0) {
            instance.enemies.killCount = 0;
         }
      }
   }

   /**
    * Draws in the top right corner, one font line plus 5 pixels down, and lowers the shared static
    * timer by one on each call.
    */
   public void drawBagFull() {
      if (bagFullTimer > 0) {
         String text = "背包已满";
         int textWidth = GameCanvas.font.stringWidth(text);
         int lineHeight = GameCanvas.fontHeight;
         int textX = GameCanvas.screenWidth - textWidth - 10;
         int textY = lineHeight + 5;
         int boxWidth = textWidth + 20;
         int boxHeight = lineHeight + 10;
         int boxX = textX - 10;
         int boxY = textY - 5;
         GameUtil.tileImage(instance.hudImages[0], boxX, boxY, boxWidth, boxHeight);
         Draw.drawBorder(4820878, 464661, boxX, boxY, boxWidth, boxHeight);
         GameCanvas.graphics.setColor(16777215);
         GameCanvas.graphics.drawString(text, textX, textY, 0);
         bagFullTimer--;
      }
   }
}
