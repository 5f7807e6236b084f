/*
 * Models the player hero: its stats, the action state machine that plays each move or skill, the
 * part-by-part drawing of every frame, the sword companion sprites, and the key handling that
 * starts these actions. onKey turns key values into movement or into the start of an action.
 * updateFrame runs once per frame: it dispatches on actionMode to the matching update routine,
 * then paints the flash, the summon sprite, the hero frame, the face and the sword sprite in that
 * order. Each skill routine has a start call that checks and spends magic and loads its image, and
 * later calls that step frameIndex until advanceFrame returns the hero to actionNone. Many
 * routines read and write PlayScene.instance.hero rather than this, and level is static, so their
 * effects land on whichever Hero the scene holds.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Hero
{
	/**
	 * Companion sprite created when onKey handles key 57 in the charged state. updateFrame draws
	 * it 10 pixels above the hero, and updateSprite drops it when the sword attack animation
	 * reaches its last frame.
	 */
	SpriteAnimation summonSprite = null;
	/**
	 * Set by selectSprite; until then updateSprite returns without drawing anything.
	 */
	boolean swordSoulShown = false;
	/**
	 * One slot per row of spriteFiles, indexed by spriteState; after selectSprite only the chosen
	 * slot is non-null.
	 */
	SpriteAnimation[] sprites = new SpriteAnimation[3];
	/**
	 * Rises by 5 on each onKey call while below maxRage, so 20 calls take it from 0 to 100.
	 * updateSprite switches to the charged sprite once it reaches 100, and key 57 spends it back
	 * to 0.
	 */
	int rage = 0;
	final int maxRage = 100;
	/**
	 * Bonus read from hitTable when the sword attack starts; updateSprite resets it to 0 when rage
	 * next fills in the idle state.
	 */
	int damageBonus = 0;

	/**
	 * Sword sprite state, and also the index into sprites and spriteFiles. Idle moves to charged
	 * when rage is full, charged moves to attack on key 57, and attack returns to idle after the
	 * attack animation's last frame.
	 */
	byte spriteState = 0;
	final byte stateIdle = 0;
	final byte stateCharged = 1;
	final byte stateAttack = 2;
	/**
	 * Action number set on the attack sprite, chosen from the equipped sword by getSpriteAction.
	 */
	byte spriteAction = 0;
	/**
	 * Each row pairs a sprite data path with its image path, and the row index equals the matching
	 * state constant; the idle and charged rows share one data file and differ only in image.
	 */
	String[][] spriteFiles =  new String[][]{
		{"/SwordSoul_Hold.sprite", "/SwordSoul_Hold.png"},
		{"/SwordSoul_Hold.sprite", "/SwordSoul_Hold0.png"},
		{"/SwordSoul_Attack1.sprite", "/SwordSoul_Attack1.png"}
	};
	
	/**
	 * Loaded on the first showFace call and released by hideFace; updateFrame draws it 28 pixels
	 * above the hero only while faceShown is true.
	 */
	SpriteAnimation faceSprite = null;
	boolean faceShown = false;

    int pendingSkill = 0;

	/**
	 * Marks the sword sprite as shown, stores the new state and builds that state's sprite from
	 * spriteFiles while clearing every other slot. For example selectSprite(2) leaves slots 0 and
	 * 1 null and loads the attack files into slot 2. Callers pass 0 to 2; any other value sets no
	 * state and leaves all slots null.
	 */
	void selectSprite(int sprite)
	{
		swordSoulShown = true;

		for (int i = 0; i < spriteFiles.length; i++) {
			// The slot is cleared before the comparison, so the null check below always holds for
			// the chosen index and its sprite is rebuilt from its files on every call.
			sprites[i] = null;
			if (sprite == i) {
				spriteState = (byte)sprite;
				if (sprites[sprite] == null)
				{
					sprites[sprite] = new SpriteAnimation(spriteFiles[sprite][0], spriteFiles[sprite][1]);
				}
			}
		}

		// Asks the VM to collect the sprites whose references were just dropped.
		System.gc();
	}

	/**
	 * Runs at the end of updateFrame: advances the sword state machine, then positions, steps and
	 * paints the current state's sprite at the hero's position.
	 */
	void updateSprite() {
		if ( sprites == null || ! swordSoulShown) return;

		switch (spriteState) {
			case stateIdle:
				// Idle only ever leaves for charged; the charged state has no case here and waits
				// unchanged until onKey handles key 57.
				if (rage >= maxRage) {
					spriteState = stateCharged;//enterSpiritState
					selectSprite(spriteState);
					sprites[spriteState].setAction(0);
					// Resets the bonus on the scene's hero as the charged sprite comes in.
					PlayScene.instance.hero.damageBonus = 0;
				}
				break;
			case stateAttack:
				// Ends on the last frame, for example frame 7 of an 8-frame sprite, since getFrame
				// counts from 0.
				if (sprites[spriteState].getFrame() + 1 == sprites[spriteState].getFrameCount())//leaveSpiritState
				{
					spriteState = stateIdle;//leaveSpiritState
					selectSprite(spriteState);
					// Drops the companion sprite so updateFrame stops drawing it.
					summonSprite = null;
					sprites[spriteState].setAction(0);
				}
				else {
					// Every earlier frame of the attack animation strikes enemies again, so the
					// number of strikes grows with the sprite's frame count.
					PlayScene.instance.strikeEnemies();
				}
				break;
		}

		// Draws whatever state is current after the switch, so a state change above shows its new
		// sprite in this same frame.
		sprites[spriteState].setPosition(posX, posY);
		sprites[spriteState].nextFrame();
		sprites[spriteState].paint(GameCanvas.graphics);
	}

	/**
	 * Maps the item in equipped slot 0 to an action of the attack sprite. No item gives -1, which
	 * reads entry 0; an item with itemIndex n reads entry n+1. Items 6 and 7 both give action 7,
	 * and itemIndex must stay within 0 to 7, or the lookup falls outside the nine-entry table.
	 */
	public byte getSpriteAction() {
		byte swordTier = PlayScene.instance.itemManager.equipped[0] == null ? -1 : (byte)PlayScene.instance.itemManager.equipped[0].itemIndex;
		byte[] actionForTier = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 7};
		return actionForTier[swordTier + 1];
	}


	/**
	 * Loads the face sprite once and reuses it; each call only switches its action to index.
	 */
	void showFace(int index) {
		faceShown = true;
		if (faceSprite == null) {
			faceSprite = new SpriteAnimation("/HeroFace.sprite", "/HeroFace.png");
		}
		faceSprite.setAction(index);
	}

	/**
	 * Drops the face sprite entirely, so the next showFace loads it again from its files.
	 */
	void hideFace() {
		faceShown = false;
		if (faceSprite != null) {
			faceSprite = null;
			System.gc();
		}
	}


    /**
     * Magic spent by one pierce; the heal cost of 50 is set inline in updateHeal.
     */
    public final int pierceCost = 15;
    /**
     * Single slot, filled by loadHpMpImages from the image named HpMpUI_0.
     */
    public Image[] hpMpImages = new Image[1];
    /**
     * Current action, one of the constants below; it indexes the rows of frameTable, so only
     * values 0 to 13 can be drawn.
     */
    public int actionMode;
	/**
	 * The action values double as row numbers in frameTable; for example actionPierce is 7, whose
	 * row picks sequences 28 to 31.
	 */
	public final int actionNone = 0;
	public final int actionMove = 1;
	public final int actionWalk = 2;
	public final int actionAttack1 = 3;
	public final int actionAttack2 = 4;
	public final int actionAttack3 = 5;
	public final int actionFlinch = 6;
	public final int actionPierce = 7;
	public final int actionHeal = 8;
	public final int actionLifePotion = 9;
	public final int actionBomb = 10;
	public final int actionFire = 11;
	public final int actionMagicPotion = 12;
	public final int actionDeath = 13;
	public final int fireCost = 30;
	public final int bombCost = 40;
	/**
	 * Length of the particles ring. The array below is sized from it when the object is built, so
	 * a later change to this field does not resize the array.
	 */
	public int particleCount = 10;	
	/**
	 * Ring of damage-number records written by takeHit, one per hit, reused from slot 0 after slot
	 * 9.
	 */
	Snapshot[] particles = new Snapshot[particleCount];
	public int particleIndex = 0;

	/**
	 * Image slots named by the first column of frameParts, each loaded by the routine that needs
	 * it: 0 idle and move, 1 and 7 the basic attacks, 2 flinch and death, 3 pierce, 4 heal and
	 * both potions, 5 fire, 6 death, 8 bomb. updateFrame releases most of them when the hero is
	 * idle.
	 */
	private Image[] skillImages = new Image[9];
    /**
     * Frame within the current action's sequence; the update routines keep it below getFrameCount
     * for the current action and facing.
     */
    public int frameIndex;
    /**
     * Column of frameTable. moveForward and moveBack read 0 as up (negative y), 1 as down, 2 as
     * left and 3 as right, matching dirUp to dirRight.
     */
    public int facing;
    public int posX = 0;
    public int posY = 0;
    public int dirUp = 0;
    public int dirDown = 1;
    public int dirLeft = 2;
    public int dirRight = 3;
    /**
     * frameTable rows have four columns, so this value cannot be passed as a facing to
     * getFrameCount or drawFrame.
     */
    public int dirFront = 4;
    /**
     * Pixels moved per walking key press and per push in applyAttackPush.
     */
    public int moveSpeed = 8;
    public int radius = 8;
    public int form;
    public int coins;
    public int maxCoins;
    public int gold;
    public int intellect;
    public int expToNext;
    public int exp;
    public int bonusPoints;
    public int maxLife;
    public int maxMagic;
    public int life;
    public int magic;
    public int healAmount;
    public int damageTaken;
    public int potionHeal;
    public int skillCost;
    public int skillDamage;
    public int armor;
    public int defense;
    public int defenseBase;
    public int speed;
    public int evasion;
    public int stageLevel;
    /**
     * Static, so it is shared by every Hero instance. level/10 picks the column in damageTable and
     * hitTable, so those tables cover levels 0 to 99.
     */
    public static int level;
	public int money;// 金币
	public final int maxMoney = 9999999;
	public int stepsLeft; 
	public String[] titleNames = new String[]{"平民","勋爵","男爵","子爵","伯爵","侯爵","公爵","王爵"};
	public int[] tierCounts = new int[]{0,2,3,3,2,2,3,5};
    public int weaponLevel;	
	public int[] expTable = new int[]{0,150,300,600,1200,2400,4800,9600,10400};
	/**
	 * Flat copy of 23 stats in the order written by saveStats and read back by loadStats; both
	 * methods must keep the same slot numbers.
	 */
	public int[] saveBuffer = new int[23];	
	public int attackPower;
    public int attackBonus;
    public int critBonus;
	public int strength;
	public int agility;
	public int vitality;
    public int luck;
	public int hitCount;
    public int blockChance = 0;
	public int dodgeBonus = 15;
	public int coinsMax = 0;
	public int regenRate;
	
	public boolean inBattle = false;
	/**
	 * Skill damage by row (0 pierce, 1 fire, 2 bomb) and column level/10, read through tableValue.
	 * For example, pierce at level 23 reads column 2, which holds 75; setPierceDamage adds 23,
	 * giving 98.
	 */
	public int[][] damageTable = new int[][]{
		new int[]{25, 50, 75, 100, 125, 150, 175, 200, 225, 250},
		new int[]{27, 54, 81, 108, 135, 162, 189, 216, 243, 270},
		new int[]{30, 60, 90, 120, 150, 180, 210, 240, 270, 300},
		new int[]{34, 68, 102, 136, 170, 204, 238, 272, 306, 340}
	};
	/**
	 * Sword bonus by row swordTier (the equipped item's itemIndex, or 0 with none) and column
	 * level/10; an itemIndex of 3 at level 15 gives 50.
	 */
	public int[][] hitTable = new int[][]{
		new int[]{10, 20, 30, 40, 50, 60, 70, 80, 90, 100},
		new int[]{20, 40, 60, 80, 100, 120, 140, 160, 180, 200},
		new int[]{22, 44, 66, 88, 110, 132, 154, 176, 198, 220},
		new int[]{25, 50, 75, 100, 125, 150, 175, 200, 225, 250},
		new int[]{29, 58, 87, 116, 145, 174, 203, 232, 261, 290},
		new int[]{34, 68, 102, 136, 170, 204, 238, 272, 306, 340},
		new int[]{40, 80, 120, 160, 200, 240, 280, 320, 360, 400},
		new int[]{47, 94, 141, 188, 235, 282, 329, 376, 423, 470},
		new int[]{55, 110, 165, 220, 275, 330, 385, 440, 495, 550},
		new int[]{64, 128, 192, 256, 320, 384, 448, 512, 576, 640}
	};


    ItemData itemData;
	public boolean skillReady = false;
	public int shakeTimer = 0;
    public boolean strikeLanded = false;
    private boolean preferFirstAttack = true;
    public boolean invincible = false;
    
    /**
     * Last key passed to onKey; clearLastKey zeroes it only when the released key matches.
     */
    int lastKey = 0;
    int comboLength = 4;
	/**
	 * Records attack presses made between attacks. comboCursor is the last slot written, or -1
	 * when empty, and comboMatches reads the slots to choose the next attack.
	 */
	int[] comboKeys = new int[comboLength];
	int comboCursor = -1;
	final int maxCombo = 5;
	/**
	 * Set to 5 on each recorded attack press; onKey clears the combo once it is below zero.
	 */
	public int comboTimer = 5;

	/**
	 * Maps action (row) and facing (column) to a sequence index in frameSequence; for example
	 * actionAttack1 facing left reads row 3, column 2, which is sequence 14.
	 */
	private int[][] frameTable = new int[][] {
			{ 0,1,2,3 },
			{ 4,5,6,7 },
			{ 8,9,10,11 },
			{ 12,13,14,15 },
			{ 16,17,18,19 },
			{ 20,21,22,23 },
			{ 24,25,26,27 },
			{ 28,29,30,31 },
	        { 32,32,32,32},
	        {33,33,33,33},
	        {36,37,38,38},
	        {34,34,34,34},
	        {32,32,32,32},
	        {35,35,35,35}
	};

	/**
	 * One row per drawable part: image slot in skillImages, source x and y in that image, width,
	 * height, and the x and y offsets from the hero position to the part's top-left corner.
	 * drawFrame looks rows up by the part numbers listed in frameSequence.
	 */
	private int[][] frameParts =  new int[][]{
		{0,84,0,21,36,-11,-33}, {0,105,0,22,36,-12,-33}, {0,0,0,20,36,-9,-33},
		{0,20,0,20,36,-9,-33}, {0,40,0,22,36,-9,-33}, {0,62,0,22,36,-9,-33},
		{0,407,0,17,36,-8,-32}, {0,384,0,23,36,-8,-32}, {0,344,0,17,36,-9,-32},
		{0,361,0,23,36,-15,-32}, {0,127,0,21,36,-7,-33}, {0,148,0,24,36,-9,-31},
		{0,172,0,24,36,-8,-32}, {0,244,0,21,36,-12,-33}, {0,220,0,24,36,-13,-31},
		{0,196,0,24,36,-15,-32}, {0,265,0,26,36,-10,-32}, {0,291,0,24,36,-8,-32},
		{0,315,0,29,36,-10,-32}, {0,424,2,24,34,-9,-30},
		{}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {},
		{}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {},
		{2,3,58,16,6,-8,0}, {2,0,79,24,26,-9,-25},
		{2,0,25,24,34,-10,-38}, {2,3,58,16,6,-7,-5}, {2,8,64,16,15,-26,-27},
		{2,3,58,16,6,-2,-2}, {2,0,0,24,25,-3,-26}, {6,0,0,32,27,-15,-17},
		{6,32,0,32,27,-15,-17}, {3,0,0,21,32,-11,-28}, {3,0,32,21,45,-11,-41},
		{3,0,77,24,41,-12,-37}, {3,0,118,35,37,-17,-50}, {3,0,77,24,41,-12,-37},
		{3,21,0,29,35,-12,-31}, {3,21,35,29,45,-12,-41}, {3,24,80,26,38,-14,-26},
		{3,35,118,35,37,-18,-14}, {3,24,80,26,38,-14,-26}, {3,69,100,23,31,-7,-27},
		{3,50,0,42,32,-18,-28}, {3,50,32,37,30,-26,-25}, {3,50,65,37,35,-43,-25},
		{3,50,32,37,30,-26,-25}, {1,47,0,21,32,-11,-29}, {1,0,61,22,31,-12,-28},
		{1,65,124,11,7,-23,-9}, {1,0,61,22,31,-12,-28}, {1,27,121,10,8,-22,-8},
		{1,101,61,17,36,-8,-33}, {1,76,125,12,7,-20,-20}, {1,96,0,23,32,-12,-29},
		{1,55,124,10,8,11,-7}, {1,25,88,23,32,-12,-29}, {1,89,119,9,11,11,-6},
		{1,47,0,21,32,-11,-29}, {1,50,68,24,41,-12,-38}, {1,0,92,25,35,-9,-31},
		{1,68,49,26,19,-13,-26}, {1,101,97,18,11,-13,-7}, {1,104,108,15,11,5,-7},
		{1,68,49,26,19,-13,-26}, {1,101,97,18,11,-13,-7}, {1,89,108,15,11,5,-7},
		{1,48,32,20,35,-11,-31}, {1,80,108,9,16,9,-30}, {1,0,31,22,29,-7,-25},
		{1,98,119,17,8,-24,-12}, {1,0,31,22,29,-7,-25}, {1,0,127,18,6,-25,-13},
		{1,0,92,25,35,-9,-31}, {1,75,68,26,38,-13,-25}, {1,0,0,23,31,-7,-28},
		{1,95,32,27,29,-14,-26}, {1,37,120,11,9,-25,-15}, {1,37,120,11,9,-25,-17},
		{1,68,20,27,29,-14,-26}, {1,23,0,24,40,-7,-37}, {1,48,109,32,15,-14,-27},
		{1,22,70,28,18,-7,-12}, {1,48,109,32,15,-14,-27}, {1,68,0,28,20,-7,-12},
		{1,0,0,23,31,-7,-28}, {1,22,40,25,30,-12,-26}, {1,98,127,12,5,-24,-11},
		{7,77,103,20,21,-28,-23}, {7,68,77,27,7,-26,-30}, {7,41,122,47,15,-23,-45},
		{7,88,130,15,8,12,-30}, {7,105,2,5,16,22,-22}, {7,58,85,19,39,6,-41},
		{7,97,101,15,21,-9,-43}, {7,104,18,12,23,-21,-43}, {7,113,42,9,34,-30,-37},
		{7,39,52,29,33,-14,-58}, {7,125,102,11,37,-5,-25}, {7,52,0,19,30,-9,-77},
		{7,0,84,37,20,-18,-47}, {7,137,76,14,42,-6,-27}, {7,52,0,19,30,-9,-101},
		{7,0,84,37,20,-18,-71}, {7,112,102,13,37,-6,-51}, {3,0,0,0,0,0,0},
		{3,0,0,0,0,0,0}, {3,0,0,0,0,0,0}, {3,0,0,0,0,0,0}, {3,0,0,0,0,0,0},
		{3,0,0,0,0,0,0}, {3,0,0,0,0,0,0}, {3,0,0,0,0,0,0}, {4,0,0,20,35,-8,-32},
		{4,41,39,5,5,-12,-12}, {4,59,33,9,9,-18,-35}, {4,41,39,5,5,11,-30},
		{4,53,35,5,5,-11,-23}, {4,53,35,5,5,-16,-5}, {4,59,33,9,9,4,-18},
		{4,69,34,7,7,-3,-35}, {4,47,39,5,5,11,-8}, {4,69,34,7,7,-3,-10},
		{4,69,34,7,7,-17,-36}, {4,69,34,7,7,5,-19}, {4,69,34,7,7,10,-33},
		{4,53,35,5,5,11,-10}, {4,41,39,5,5,-2,-36}, {4,41,39,5,5,-2,-11},
		{4,47,39,5,5,-16,-7}, {4,47,39,5,5,-11,-25}, {4,47,39,5,5,11,-10},
		{4,69,34,7,7,-13,-15}, {4,41,39,5,5,-16,-33}, {4,41,39,5,5,11,-30},
		{4,41,39,5,5,-12,-12}, {4,41,39,5,5,6,-16}, {4,53,35,5,5,-2,-34},
		{4,53,35,5,5,-2,-9}, {4,47,39,5,5,11,-8}, {4,53,35,5,5,-16,-31},
		{4,53,35,5,5,-12,-10}, {4,53,35,5,5,6,-14}, {4,53,35,5,5,11,-28},
		{4,47,39,5,5,-2,-32}, {4,47,39,5,5,-2,-7}, {4,47,39,5,5,-16,-23},
		{4,47,39,5,5,-12,-2}, {4,47,39,5,5,6,-6}, {4,47,39,5,5,11,-20},
		{4,22,0,20,35,-8,-32}, {4,69,43,7,7,-16,-7}, {4,59,42,9,9,-7,-5},
		{4,69,43,7,7,7,-7}, {4,59,42,9,9,8,-18}, {4,41,46,5,5,-9,-14},
		{4,53,44,5,5,-13,-22}, {4,69,43,7,7,-5,-6}, {4,41,46,5,5,5,-8},
		{4,41,46,5,5,-13,-8}, {4,59,42,9,9,-9,-18}, {4,69,43,7,7,7,-19},
		{4,41,46,5,5,-11,-24}, {4,53,44,5,5,-11,-11}, {4,41,46,5,5,-2,-8},
		{4,53,44,5,5,3,-11}, {4,69,43,7,7,-5,-20}, {4,41,46,5,5,7,-22},
		{4,53,44,5,5,-12,-27}, {4,47,46,5,5,-9,-13}, {4,53,44,5,5,-1,-10},
		{4,47,46,5,5,4,-13}, {4,41,46,5,5,-2,-21}, {4,53,44,5,5,6,-24},
		{4,47,46,5,5,-11,-28}, {4,69,43,7,7,-10,-32}, {4,69,43,7,7,-2,-25},
		{4,47,46,5,5,9,-27}, {4,53,44,5,5,-14,-20}, {4,53,44,5,5,13,-24},
		{7,0,62,39,22,-19,-8}, {7,29,0,16,33,-35,-20}, {7,77,85,22,16,-32,-36},
		{7,88,124,19,6,-10,-37}, {7,68,52,20,25,-24,-11}, {7,88,61,22,16,-4,-2},
		{7,45,0,7,31,18,-22}, {7,0,0,29,33,-14,-8}, {7,122,39,14,38,-6,-46},
		{7,71,0,19,30,-9,6}, {7,90,0,14,41,-6,-56}, {7,0,104,37,21,-18,-15},
		{7,71,0,19,30,-9,21}, {7,136,39,11,37,-5,-37}, {7,0,104,37,21,-18,0},
		{7,99,78,17,23,-28,-14}, {7,116,25,36,14,-11,-3}, {7,110,0,6,18,25,-11},
		{7,63,30,24,22,-15,-8}, {7,117,77,17,25,-31,-15}, {7,88,41,25,20,-31,-35},
		{7,0,33,33,30,-41,-23}, {7,116,0,37,11,-8,-14}, {7,33,33,30,19,-59,-18},
		{7,37,84,21,38,-29,-28}, {7,0,125,41,14,-8,-15}, {7,33,33,30,19,-59,-18},
		{7,37,84,21,38,-29,-28}, {7,116,11,37,14,-8,-15}, {5,22,24,19,43,-10,-39},
		{5,20,0,29,24,9,-39}, {5,49,0,25,29,-13,-25}, {5,0,0,20,34,-33,-37},
		{5,67,57,27,15,-13,-40}, {5,0,34,21,30,-9,-26}, {5,41,29,30,13,-26,4},
		{5,74,1,25,37,-34,-33}, {5,41,42,26,31,-13,-27}, {5,6,64,13,12,13,-8},
		{5,67,38,35,19,-10,4}, {8,69,136,16,6,-8,-2}, {8,0,58,32,21,-14,-36},
		{8,129,0,24,19,-14,-55}, {8,69,136,16,6,-7,-2}, {8,129,0,24,19,-13,-64},
		{8,0,41,32,17,-13,-45}, {8,69,136,16,6,-7,-2}, {8,61,77,22,37,-12,-71},
		{8,36,77,24,37,-12,-52}, {8,69,136,16,6,-7,-2}, {8,122,108,22,30,-11,-23},
		{8,69,136,16,6,-8,-2}, {8,128,19,25,22,-15,-55}, {8,47,129,21,13,-10,-33},
		{8,69,136,16,6,-7,-2}, {8,128,19,25,22,-14,-64}, {8,1,133,21,10,-9,-42},
		{8,69,136,16,6,-7,-2}, {8,83,77,24,38,-11,-72}, {8,93,115,13,28,0,-46},
		{8,109,108,13,33,-13,-46}, {8,69,136,16,6,-7,-2}, {8,69,136,16,6,-7,-2},
		{8,93,115,13,28,0,-25}, {8,32,42,13,35,-13,-24}, {8,69,136,16,6,-7,-2},
		{8,0,117,23,16,-11,-55}, {8,25,117,22,18,-9,-39}, {8,69,136,16,6,-7,-2},
		{8,0,117,23,16,-11,-62}, {8,49,114,22,15,-9,-46}, {8,69,136,16,6,-7,-2},
		{8,112,42,33,36,-10,-72}, {8,69,136,16,6,-7,-2}, {8,108,78,36,30,-22,-49},
		{8,69,136,16,6,-7,-2}, {8,86,42,25,35,-12,-26}, {8,0,0,51,41,-24,-30},
		{8,86,0,21,21,-6,-11}, {8,107,0,21,21,-7,-23}, {8,86,21,21,21,-16,-11},
		{8,107,21,21,21,-15,-23}, {8,86,0,21,21,6,-2}, {8,107,0,21,21,2,-30},
		{8,86,21,21,21,-26,-2}, {8,107,21,21,21,-23,-30}, {8,0,79,36,38,-42,-46},
		{8,0,79,36,38,4,-45}, {8,0,79,36,38,-46,-3}, {8,0,79,36,38,8,-3},
		{8,45,33,41,43,-46,-42}, {8,45,33,41,43,0,-42}, {8,45,33,41,43,-51,2},
		{8,45,33,41,43,3,2}, {8,71,115,22,21,-36,-35}, {8,71,115,22,21,12,-36},
		{8,71,115,22,21,-38,7}, {8,71,115,22,21,16,7}
	};

    /**
     * Each entry is an animation, each animation is a list of frames, and each frame is a list of
     * frameParts indexes drawn in order and ended by -1. getFrameCount returns the number of
     * frames: sequence 12, used by actionAttack1 facing up, has 5 frames, and its third frame
     * layers parts 68, 69 and 108 to 112.
     */
    private int[][][]frameSequence = new int[][][] {
		{{ 0,-1 },{ 0,-1 },{ 1,-1 },{ 1,-1 }},
		{{ 2,-1 },{ 2,-1 },{ 3,-1 },{ 3,-1 }},
		{{ 4,-1 },{ 4,-1 },{ 5,-1 },{ 5,-1 }},
		{{ 4,-1 },{ 4,-1 },{ 5,-1 },{ 5,-1 }},
		{{ 6,-1 },{ 7,-1 },{ 8,-1 },{ 9,-1 },{ 6,-1 },{ 7,-1 },{ 8,-1 },{ 9,-1 },{ 6,-1 },{ 7,-1 },{ 8,-1 },{ 9,-1 }},
		{{ 10,-1 },{ 11,-1 },{ 12,-1 },{ 13,-1 },{ 14,-1 },{ 15,-1 },{ 10,-1 },{ 11,-1 },{ 12,-1 },{ 13,-1 },{ 14,-1 },{ 15,-1 }},
		{{ 16,-1 },{ 17,-1 },{ 18,-1 },{ 19,-1 },{ 16,-1 },{ 17,-1 },{ 18,-1 },{ 19,-1 },{ 16,-1 },{ 17,-1 },{ 18,-1 },{ 19,-1 }},
		{{ 16,-1 },{ 17,-1 },{ 18,-1 },{ 19,-1 },{ 16,-1 },{ 17,-1 },{ 18,-1 },{ 19,-1 },{ 16,-1 },{ 17,-1 },{ 18,-1 },{ 19,-1 }},
		{{ 8,-1 },{ 9,-1 },{ 10,-1 },{ 11,-1 }},
		{{ 12,-1 },{ 13,-1 },{ 14,-1 },{ 15,-1 }},
		{{ 16,-1 },{ 17,-1 },{ 18,-1 },{ 19,-1 }},
		{{ 20,-1 },{ 21,-1 },{ 22,-1 },{ 23,-1 }},
		{{ 67,-1 },{ 67,-1 },{ 68,69,108,109,110,111,112,-1 },{ 70,71,-1 },{ 70,71,-1 }},
		{{ 80,-1 },{ 80,-1 },{ 81,82,83,200,201,202,203,-1 },{ 84,85,86,-1 },{ 84,85,86,-1 }},
		{{ 95,-1 },{ 95,-1 },{ 96,97,215,216,217,-1 },{ 98,99,-1 },{ 98,99,-1 }},
		{{ 95,-1 },{ 95,-1 },{ 96,97,215,216,217,-1 },{ 98,99,-1 },{ 98,99,-1 }},
        {{ 72,73,-1 },{ 72,73,-1 },{ 74,75,113,114,115,116,-1 },{ 76,77,-1 },{ 76,77,-1 }},
        {{ 87,88,-1 },{ 87,88,-1 },{ 89,90,204,205,206,-1 },{ 91,92,-1 },{ 91,92,-1 }},
        {{ 100,-1 },{ 100,-1 },{ 101,102,218,219,220,-1 },{ 103,104,-1 },{ 103,104,-1 }},
		{{ 100,-1 },{ 100,-1 },{ 101,102,218,219,220,-1 },{ 103,104,-1 },{ 103,104,-1 }},
		{{ 78,-1 },{ 78,-1 },{ 79,117,118,-1 },{ 79,119,120,121,-1 },{ 79,122,123,124,-1 }},
		{{ 93,-1 },{ 93,-1 },{ 94,207,208,-1 },{ 94,209,210,211,-1 },{ 94,212,213,214,-1 }},
		{{ 105,-1 },{ 105,-1 },{ 106,107,221,222,-1 },{ 106,107,223,224,225,-1 },{ 106,107,226,227,228,-1 }},
		{{ 105,-1 },{ 105,-1 },{ 106,107,221,222,-1 },{ 106,107,223,224,225,-1 },{ 106,107,226,227,228,-1 }},
		{{ 43,44,-1 },{ 43,44,-1 },{ 43,44,-1 },{ 43,44,-1 },{ 43,44,-1 },{ 0,-1 },{ 1,-1 }},
		{{ 45,46,47,-1 },{ 45,46,47,-1 },{ 45,46,47,-1 },{ 45,46,47,-1 },{ 45,46,47,-1 },{ 2,-1 },{ 3,-1 }},
		{{ 48,49,-1 },{ 48,49,-1 },{ 48,49,-1 },{ 48,49,-1 },{ 48,49,-1 },{ 4,-1 },{ 5,-1 }},
		{{ 48,49,-1 },{ 48,49,-1 },{ 48,49,-1 },{ 48,49,-1 },{ 48,49,-1 },{ 4,-1 },{ 5,-1 }},
		{{ 52,-1 },{ 52,-1 },{ 53,-1 },{ 53,-1 },{ 56,-1 },{ 54,55,-1 },{ 54,55,-1 },{ 54,55,-1 },{ 56,-1 },{ 56,-1 }},
		{{ 57,-1 },{ 57,-1 },{ 58,-1 },{ 58,-1 },{ 61,-1 },{ 59,60,-1 },{ 59,60,-1 },{ 59,60,-1 },{ 61,-1 },{ 61,-1 }},
		{{ 62,-1 },{ 62,-1 },{ 63,-1 },{ 63,-1 },{ 66,-1 },{ 64,65,-1 },{ 64,65,-1 },{ 64,65,-1 },{ 66,-1 },{ 66,-1 }},
		{{ 62,-1 },{ 62,-1 },{ 63,-1 },{ 63,-1 },{ 66,-1 },{ 64,65,-1 },{ 64,65,-1 },{ 64,65,-1 },{ 66,-1 },{ 66,-1 }},
        {{ 133,-1 },{ 170,134,135,136,137,138,139,140,141,142,-1 },{ 133,143,144,145,146,147,148,149,150,151,152,-1 },{ 170,153,154,155,156,157,158,159,-1 },{ 133,160,161,162,163,164,165,-1 },{ 170,166,167,168,169,-1 },{ 133,-1 }},
        {{ 133,-1 },{ 170,171,172,173,174,175,176,-1 },{ 133,177,178,179,180,181,182,-1 },{ 170,183,184,185,186,187,188,-1 },{ 133,189,190,191,192,193,194,-1 },{ 170,195,196,197,198,199,-1 },{ 133,-1 }},
        {{ 229,230,234,235,236,-1 },{ 231,232,233,237,238,239,-1 },{ 229,230,234,235,236,-1 },{ 231,232,233,237,238,239,-1 },{ 229,230,234,235,236,-1 },{ 231,232,233,237,238,239,-1 },{ 0,-1 },{ 4,-1 },{ 2,-1 },{ 1,-1 },{ 5,-1 },{ 3,-1 }},
        {{ 50,-1 },{ 51,-1 },{ 50,-1 },{ 51,-1 },{ 50,-1 },{ 51,-1 },{ 50,-1 }},
		{{ 240,241,242,-1 },{ 243,244,245,-1 },{ 246,247,-1 },{ 248,249,-1 },{ 250,-1 },{ 250,277,-1 },{ 250,278,279,280,281,-1 },
		{ 250,282,283,284,284,-1 },
        { 250,286,287,288,289,-1 },
        { 250,290,291,292,293,-1 },
		{ 250,294,295,296,297,-1 }},
		{{ 251,252,253,-1 },{ 254,255,256,-1 },{ 257,258,-1 },{ 259,260,261,-1 },{ 262,263,264,-1 },{ 262,263,264,277,-1 },{ 262,263,264,278,279,280,281,-1 },
		{ 262,263,264,282,283,284,284,-1 },
        { 262,263,264,286,287,288,289,-1 },
        { 262,263,264,290,291,292,293,-1 },
		{ 262,263,264,294,295,296,297,-1 }},
		{{ 265,266,267,-1 },{ 268,269,270,-1 },{ 271,272,-1 },{ 273,274,-1 },{ 275,276,-1 },{ 275,276,277,-1 },{ 275,276,278,279,280,281,-1 },
		{ 275,276,282,283,284,284,-1 },
        { 275,276,286,287,288,289,-1 },
        { 275,276,290,291,292,293,-1 },
		{ 275,276,294,295,296,297,-1 }},
	};

    /**
     * Starts at (104, 104) and builds the level 1 stats. Because initStats reads
     * GameCanvas.instance and PlayScene.instance.itemManager, both must exist before a Hero is
     * constructed.
     */
    public Hero()
    {
        setPosition(104, 104);
        initStats();
    }
    
    /**
     * Drops all nine skill images and the HP/MP images; the idle or move branch of updateFrame
     * reloads slot 0 on the next frame.
     */
    public void clearSkillImages()
    {
        for (int i = 0; i < skillImages.length; i++)
            skillImages[i] = null;

        releaseHpMpImages();
    }

    /**
     * Loads each HP/MP slot only if it is empty, naming the image HpMpUI_ followed by the slot
     * number; it loads nothing when GameCanvas2.verifyString3() is true.
     */
    public void loadHpMpImages()
    {
        if (GameCanvas2.verifyString3()) {
            return;  
        }
        for (int i = 0; i < hpMpImages.length; i++)
            if (hpMpImages[i] == null)
                hpMpImages[i] = GameUtil.loadImage(new StringBuffer().append("HpMpUI_").append(i).toString());
    }

    public void releaseHpMpImages()
    {
        for (int i = 0; i < hpMpImages.length; i++)
            hpMpImages[i] = null;
    }
    
    /**
     * Resets the hero to level 1 base values, optionally overwrites them from stored data,
     * reapplies the equipped item and turns on the sword sprite. At level 1, strength and agility
     * are 12, vitality 7 and intellect 9, giving maxLife 270, maxMagic 115, attackPower 86, armor
     * 48, defense 3, defenseBase 18, speed 27 and evasion 45.
     */
    public void initStats()
    {
        // Nothing is reset when GameCanvas2.verifyString3() is true.
        if (GameCanvas2.verifyString3()) {
            return;  
        }
		stageLevel = 99; 
        level = 1;
		// 60 at level 1; gainExp recomputes the threshold with the same formula.
		expToNext = 40 + 20*level;
        exp = 0;
        strength = 12 + level - 1;
        agility = 12 + level - 1;
        vitality = 7 + level - 1;
        luck = 0;
        intellect = 9 + level - 1;
        
        maxLife = 150 + agility * 10;
        maxMagic = 80 + vitality * 5;
        life = maxLife;
        // Magic starts empty, so no skill can be cast until something raises it; for example, each
        // attack-key press adds 1 and each flinch adds 5.
        magic = 0;
		if (GameCanvas.instance.testBuild) { stepsLeft = 2; }
		else { stepsLeft = 5; }
        weaponLevel = 0;
        attackPower = 0 + strength * 3 + 50;
        armor = 0 + intellect * 2 + 30;
        defense = vitality / 2 + luck / 5;
        defenseBase = intellect * 2;
        speed = intellect * 3;
        evasion = strength * 3 + intellect;
        
		money = 1000;
        bonusPoints = 0;
		// With dataMode 1 the four restore calls run after the base values are set, so anything
		// they restore replaces the defaults above.
		if(GameCanvas.instance.dataMode==1)
		{	
			GameCanvas.instance.restoreProgress();
		    GameCanvas.instance.restoreAttributes();
			GameCanvas.instance.restoreInventory();
			GameCanvas.instance.restoreSettings();
		}
		// Passes the item in equipped slot 0 to refreshStats after the base and restored values
		// are in place; equipped must be non-null here.
		PlayScene.instance.itemManager.refreshStats(PlayScene.instance.itemManager.equipped[0]);
        // spriteState is 0 on first construction, so this loads the idle sword sprite and sets
        // swordSoulShown, which lets updateSprite start drawing.
        selectSprite(spriteState);
    }
    /**
     * Copies the scene hero's stats into saveBuffer; level comes from the static field.
     */
    public void saveStats()
    {
        saveBuffer[0] = PlayScene.instance.hero.stageLevel;
        saveBuffer[1] = level;
        saveBuffer[2] = PlayScene.instance.hero.expToNext;
        saveBuffer[3] = PlayScene.instance.hero.exp;
        saveBuffer[4] = PlayScene.instance.hero.strength;
        saveBuffer[5] = PlayScene.instance.hero.agility;
        saveBuffer[6] = PlayScene.instance.hero.vitality;
        saveBuffer[7] = PlayScene.instance.hero.luck;
        saveBuffer[8] = PlayScene.instance.hero.intellect;
        saveBuffer[9] = PlayScene.instance.hero.maxLife;
        saveBuffer[10] = PlayScene.instance.hero.maxMagic;
        saveBuffer[11] = PlayScene.instance.hero.life;
        saveBuffer[12] = PlayScene.instance.hero.magic;
        saveBuffer[13] = PlayScene.instance.hero.stepsLeft;
        saveBuffer[14] = PlayScene.instance.hero.weaponLevel;
        saveBuffer[15] = PlayScene.instance.hero.attackPower;
        saveBuffer[16] = PlayScene.instance.hero.armor;
        saveBuffer[17] = PlayScene.instance.hero.defense;
        saveBuffer[18] = PlayScene.instance.hero.defenseBase;
        saveBuffer[19] = PlayScene.instance.hero.speed;
        saveBuffer[20] = PlayScene.instance.hero.evasion;
        saveBuffer[21] = PlayScene.instance.hero.money;
		saveBuffer[22] = PlayScene.instance.hero.bonusPoints;
    }

    /**
     * Writes saveBuffer back into the scene hero, slot for slot. It recomputes no derived value,
     * so the buffer must come from saveStats or hold consistent numbers.
     */
    public void loadStats()
    {
        PlayScene.instance.hero.stageLevel = saveBuffer[0];
        level = saveBuffer[1];
        PlayScene.instance.hero.expToNext = saveBuffer[2];
        PlayScene.instance.hero.exp = saveBuffer[3];
        PlayScene.instance.hero.strength = saveBuffer[4];
        PlayScene.instance.hero.agility = saveBuffer[5];
        PlayScene.instance.hero.vitality = saveBuffer[6];
        PlayScene.instance.hero.luck = saveBuffer[7];
        PlayScene.instance.hero.intellect = saveBuffer[8];
        PlayScene.instance.hero.maxLife = saveBuffer[9];
        PlayScene.instance.hero.maxMagic = saveBuffer[10];
        PlayScene.instance.hero.life = saveBuffer[11];
        PlayScene.instance.hero.magic = saveBuffer[12];
        PlayScene.instance.hero.stepsLeft = saveBuffer[13];
        PlayScene.instance.hero.weaponLevel = saveBuffer[14];
        PlayScene.instance.hero.attackPower = saveBuffer[15];
        PlayScene.instance.hero.armor = saveBuffer[16];
        PlayScene.instance.hero.defense = saveBuffer[17];
        PlayScene.instance.hero.defenseBase = saveBuffer[18];
        PlayScene.instance.hero.speed = saveBuffer[19];
        PlayScene.instance.hero.evasion = saveBuffer[20];
        PlayScene.instance.hero.money = saveBuffer[21];
		PlayScene.instance.hero.bonusPoints = saveBuffer[22];
    }

    /**
     * Takes out the old strength's share of attackPower and adds the new one, so only the change
     * in strength/2 counts. Raising strength from 12 to 13 leaves attackPower unchanged (6 before
     * and after), while 12 to 14 adds 1.
     */
    public void addStrength(int strCount)
    {
        attackPower -= strength / 2;
        strength += strCount;
        attackPower += strength / 2;
    }
    
    /**
     * Same remove-then-add pattern, with 8 maxLife per point and agility/2 armor: going from 12 to
     * 15 adds 24 maxLife and 1 armor (6 to 7). Current life is not raised.
     */
    public void addAgility(int agiCount)
    {
        maxLife -= agility * 8;
        armor -= agility / 2;
        agility += agiCount;
        maxLife += agility * 8;
        armor += agility / 2;
    }
    
    /**
     * 5 maxMagic per point and vitality/2 defense: going from 7 to 10 adds 15 maxMagic and 2
     * defense (3 to 5).
     */
    public void addVitality(int vitaCount)
    {
        maxMagic -= vitality * 5;
        defense -= vitality / 2;
        vitality += vitaCount;
        maxMagic += vitality * 5;
        defense += vitality / 2;
    }
    
    /**
     * Luck feeds four stats through integer division, so a small gain can show in only some of
     * them. Going from 0 to 5 adds 1 defense, 1 defenseBase and 2 speed, but no evasion, since
     * 5/20 is 0.
     */
    public void addLuck(int luckCount)
    {
        defense -= luck / 5;
        defenseBase -= luck / 5;
        speed -= luck / 2;
        evasion -= luck / 20;
        luck += luckCount;
        defense += luck / 5;
        defenseBase += luck / 5;
        speed += luck / 2;
        evasion += luck / 20;
    }
    
    /**
     * Going from 9 to 10 raises defenseBase by 1 (4 to 5) and evasion by 1 (0 to 1).
     */
    public void addIntellect(int intellectCount)
    {
        defenseBase -= intellect / 2;
        evasion -= intellect / 10;
        intellect += intellectCount;
        defenseBase += intellect / 2;
        evasion += intellect / 10;
    }
    
    /**
     * Adds, then clamps to maxMoney; a negative count is not clamped at zero.
     */
    public void addMoney(int coinCount)
    {
        money += coinCount;
		if ( money > maxMoney )
		{
			money = maxMoney;
		}
    }
    
    public void addAttackPower(int attackCount)
    {
        attackPower += attackCount;
    }
    
    /**
     * Writes to the scene's hero rather than this.
     */
    public void addArmor(int armorCount)
    {
        PlayScene.instance.hero.armor += armorCount;
    }
    
    public void addSpeed(int speedCount)
    {
        speed += speedCount;
    }
    
    public void addEvasion(int evasionCount)
    {
        evasion += evasionCount;
    }
    
    public void refillHpMp()
    {
        PlayScene.instance.hero.life = PlayScene.instance.hero.maxLife;
        PlayScene.instance.hero.magic = PlayScene.instance.hero.maxMagic;
    }
    
    /**
     * Recomputes the threshold from the current level, then either adds the experience or levels
     * up once and carries the surplus. Example: at level 1 with 50 exp, gaining 30 meets the
     * threshold of 60, so level becomes 2, exp becomes 20 and 3 bonus points are added. Only one
     * level is gained per call even if the surplus passes the next threshold, and expToNext keeps
     * the old value until the next call.
     */
    public void gainExp(int expCount)
    {
		PlayScene.instance.hero.expToNext = 40 + 20*level;
		
        if (PlayScene.instance.hero.exp + expCount >= PlayScene.instance.hero.expToNext)
        {
            level++;
            PlayScene.instance.hero.bonusPoints += 3;
            PlayScene.instance.hero.exp = PlayScene.instance.hero.exp + expCount - PlayScene.instance.hero.expToNext;
            // Each level-up refills life and magic and plays sound 11 right after this flag is
            // raised.
            PlayScene.instance.showLevelUp = true;
            if (PlayScene.instance.showLevelUp)
            {
                PlayScene.instance.hero.life = PlayScene.instance.hero.maxLife;
                PlayScene.instance.hero.magic = PlayScene.instance.hero.maxMagic;
                GameCanvas.instance.sound.play(11);
            }
            PlayScene.levelUpStep = 0;
        }
        else
         PlayScene.instance.hero.exp += expCount;
    }
    
    /**
     * diff works out to enemyLevel - level + 7, so the reward peaks at 20 when the enemy is 3
     * levels above the hero (diff 10). A diff of 3 to 10 gives diff*2, 11 to 14 gives (16-diff)*2,
     * and anything else gives 2. Example: hero level 5, enemy level 6, diff 8, 16 experience.
     */
    public void gainExpForKill(int enemyLevel)
    {
		int factor = 2;
		int diff = 10 + (enemyLevel - (level + 3));
		
		if (  (diff < 3) || 14 < diff){ gainExp(1*factor); } 
		else if( diff <= 10) { gainExp(diff*factor);} else { gainExp((16-diff)*factor);}
    }
    
    /**
     * Ignored while GameCanvas2.verifyString3() is true.
     */
    public void setFacing(int direction)
    {
        if (GameCanvas2.verifyString3()) {
            return;  
        }
        facing = direction;
    }
    
    /**
     * Serves two roles. While idle it steps the idle loop, which has 4 frames for every facing. In
     * any other action it ends that action by returning to actionNone at frame 0 and clearing
     * skillDamage, and each finished skill calls it for this role.
     */
    public void advanceFrame()
    {
        if (actionMode == actionNone)
        {
            ++frameIndex;
            frameIndex %= getFrameCount(actionNone, facing);
        }
        else
        {
            frameIndex = 0;
            actionMode = actionNone;
            PlayScene.instance.hero.skillDamage = 0;
        }
    }
    
    /**
     * The first call switches into actionMove at frame 0; later calls step the 12-frame walk loop.
     * It never leaves actionMove itself; onKey's key-0 path does that through advanceFrame.
     */
    public void startWalk()
    {
        if (actionMode == actionMove)
        {
            ++frameIndex;
            frameIndex %= getFrameCount(actionMove, facing);
        }
        else
        {
            actionMode = actionMove;
            frameIndex = 0;
        }
    }
    
    /**
     * The start call needs at least 15 magic; it then enters actionPierce, spends the cost, loads
     * slot 3, sets skillDamage and plays sound 12. Each later call moves the hero forward (8
     * pixels on frame 0, 4 after), strikes on frames 5 and 6, and ends after frame 9 of the
     * 10-frame sequence.
     */
    public void updatePierce()
    {
        if (actionMode == actionPierce)
        {
            if (frameIndex == 0)
            {
                moveForward(8);
            }
            else
            {
                moveForward(4);
            }
            frameIndex %= getFrameCount(actionPierce, facing);
            if (frameIndex == 5 || frameIndex == 6)
            {
                PlayScene.instance.strikeEnemies();
                if (strikeLanded)
                {
                	// A landed strike sets shakeTimer to 7 and tiles hudImages[1] over the whole
                	// screen.
                	shakeTimer = 7;
                    GameUtil.tileImage(PlayScene.instance.hudImages[1], 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
            }
            ++frameIndex;
            if (frameIndex == getFrameCount(actionMode, facing))
            {
                advanceFrame();
	            // After the last frame, on the stage named stageMap001 with index 0, type 1 and id
	            // 0, and with no script already running, this loads and runs event script 1.
	            if ("stageMap001".equals(PlayScene.instance.stageName) && PlayScene.instance.stageIndex == 0 && PlayScene.instance.stageType == 1 && PlayScene.instance.stageId == 0 && !PlayScene.instance.eventScript.running) {
					PlayScene.instance.eventScript.beginLoad(1);
					PlayScene.instance.eventScript.runCommand();
	           	}
            }
        }
        else
        {
            PlayScene.instance.hero.skillCost = pierceCost;
            if (canCast())
            {
                actionMode = actionPierce;
                frameIndex = 0;
                spendCost();
                if (skillImages[3] == null)
                    skillImages[3] = GameUtil.loadImage("HeroSkill");
                setPierceDamage();
                GameCanvas.instance.sound.play(12);
            }
        }
    }
    
    /**
     * Row 0 of damageTable plus the level: at level 7, 25 + 7 = 32.
     */
    public void setPierceDamage()
    {
        PlayScene.instance.hero.skillDamage = tableValue(damageTable, 0) + level;
    }
    
    /**
     * Reads row i at column level/10, or returns 0 for a null table or a row past the end. Level
     * 100 or more would index past the ten columns. Example: level 34 reads column 3.
     */
    public int tableValue(int table[][], int i)
    {
        if (table == null)
            return 0;
        int value = 0;
        int column = level / 10;
        if (i < table.length)
            value = table[i][column];
        return value;
    }
    
    /**
     * The start call sets a cost of 50 and healAmount to 50 + 10*level (100 at level 5), and
     * enters actionHeal if canCast allows. Later calls step the 7-frame sequence; when frameIndex
     * reaches 7, life rises by healAmount, capped at maxLife, and the action ends.
     */
    public void updateHeal()
    {
        if (actionMode == actionHeal)
        {
            frameIndex %= getFrameCount(actionHeal, facing);
            ++frameIndex;
            if (frameIndex == getFrameCount(actionMode, facing))
            {
                healLife();
                advanceFrame();
            }
        }
        else
        {
            PlayScene.instance.hero.skillCost = 50;
            PlayScene.instance.hero.healAmount = 50 + level * 10;
            if (canCast())
            {
                actionMode = actionHeal;
                frameIndex = 0;
                spendCost();
                if (skillImages[4] == null)
                    skillImages[4] = GameUtil.loadImage("HeroSkills");
            }
        }
    }
    
    /**
     * Requires magic above zero as well as at least skillCost, so even a zero-cost skill needs
     * some magic. Callers set skillCost first, and it is read from the scene's hero.
     */
    public boolean canCast()
    {
        if (PlayScene.instance.hero.magic > 0 && PlayScene.instance.hero.magic >= PlayScene.instance.hero.skillCost)
            return true;
        return false;
    }
    
    /**
     * Has no check of its own; every caller runs canCast first, so magic does not go below zero
     * here.
     */
    public void spendCost()
    {
        PlayScene.instance.hero.magic -= PlayScene.instance.hero.skillCost;
    }

    /**
     * Adds potionHeal and caps the result at maxMagic.
     */
    public void healMagic()
    {
        PlayScene.instance.hero.magic += PlayScene.instance.hero.potionHeal;
        if (PlayScene.instance.hero.magic > PlayScene.instance.hero.maxMagic)
            PlayScene.instance.hero.magic = PlayScene.instance.hero.maxMagic;
    }

    /**
     * Clamps the result to 0 through maxMagic, so a drain larger than the current magic stops at
     * 0.
     */
    public void changeMagic(int magicCount)//增减
    {
        PlayScene.instance.hero.magic += magicCount;
        if (PlayScene.instance.hero.magic < 0)
            PlayScene.instance.hero.magic = 0;
        if (PlayScene.instance.hero.magic > PlayScene.instance.hero.maxMagic)
            PlayScene.instance.hero.magic = PlayScene.instance.hero.maxMagic;
    }

    /**
     * Clamps the result to 0 through maxLife; a caller must check for 0 itself to start death.
     */
    public void changeLife(int lifeCount)//增减
    {
        PlayScene.instance.hero.life += lifeCount;
        if (PlayScene.instance.hero.life < 0)
            PlayScene.instance.hero.life = 0;
        if (PlayScene.instance.hero.life > PlayScene.instance.hero.maxLife)
            PlayScene.instance.hero.life = PlayScene.instance.hero.maxLife;
    }

    public void healLife()
    {
        PlayScene.instance.hero.life += PlayScene.instance.hero.healAmount;
        if (PlayScene.instance.hero.life > PlayScene.instance.hero.maxLife)
            PlayScene.instance.hero.life = PlayScene.instance.hero.maxLife;
    }

    //Potion
	
    public void useLifePotion()
    {
        // The start call enters actionLifePotion, sets a flash with flashColor 255 and loads slot
        // 4. Later calls step the 7-frame sequence and consume the potion through itemManager at
        // the end. The potion check runs on every call, so if none is left, a toast is shown and
        // advanceFrame ends whatever action is running.
        if (PlayScene.instance.itemManager.hasLifePotion())
        {
            if (actionMode == actionLifePotion)
            {
                frameIndex %= getFrameCount(actionLifePotion, facing);
                ++frameIndex;
                if (frameIndex == getFrameCount(actionMode, facing))
                {
					PlayScene.instance.itemManager.useLifePotion();
                    advanceFrame();
                }
            }
            else
            {
                actionMode = actionLifePotion;
                frameIndex = 0;
                PlayScene.instance.flashTimer = PlayScene.instance.flashDuration;
                PlayScene.instance.flashColor = 255;
                if (skillImages[4] == null)
                    skillImages[4] = GameUtil.loadImage("HeroSkills");
            }
        }
        else
        {
			Draw.toastTimer = Draw.toastDuration;
			Draw.toastText = "药品不足";
            advanceFrame();
        }
    }
	   /**
	    * Same two phases as useLifePotion, with a red flash and the magic-potion item calls.
	    */
	   public void useMagicPotion()
	    {
	        if (PlayScene.instance.itemManager.hasMagicPotion())
	        {
	            if (actionMode == actionMagicPotion)
	            {
	                frameIndex %= getFrameCount(actionMagicPotion, facing);
	                ++frameIndex;
	                if (frameIndex == getFrameCount(actionMode, facing))
	                {
						PlayScene.instance.itemManager.useMagicPotion();
	                    advanceFrame();
	                }
	            }
	            else
	            {
	                actionMode = actionMagicPotion;
	                frameIndex = 0;
	                PlayScene.instance.flashTimer = PlayScene.instance.flashDuration;
                	PlayScene.instance.flashColor = 16711680;//0xff0000;
                	if (skillImages[4] == null)
	                    skillImages[4] = GameUtil.loadImage("HeroSkills");
	            }
	        }
	        else
	        {
				Draw.toastTimer = Draw.toastDuration;
				Draw.toastText = "药品不足";
            	advanceFrame();
        	}
	    }

    /**
     * The start call needs 30 magic; it enters actionFire, loads slot 5, sets skillDamage and
     * plays sound 12. Later calls increment first, so strikes fall on frames 1 to 5. The action
     * ends as soon as frameIndex reaches 11, the last of 12 frames, so updateFrame draws idle
     * instead of that frame.
     */
    public void updateFire()
    {
        if (actionMode == actionFire)
        {
            ++frameIndex;
            frameIndex %= getFrameCount(actionFire, facing);
            if (0 <= frameIndex && frameIndex <= 5)
            {
                PlayScene.instance.strikeEnemies();
                if (strikeLanded)
                {
                	shakeTimer = 7;
                    GameUtil.tileImage(PlayScene.instance.hudImages[1], 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
            }
            if (frameIndex == getFrameCount(actionMode,facing) - 1)
            {
                advanceFrame();
            }
        }
        else
        {
            PlayScene.instance.hero.skillCost = fireCost;
            if (canCast())
            {
                actionMode = actionFire;
                frameIndex = 0;
                spendCost();
                if (skillImages[5] == null)
                    skillImages[5] = GameUtil.loadImage("Hero_Fire");
                setFireDamage();
                GameCanvas.instance.sound.play(12);
            }
        }
    }
    
    /**
     * Row 1 plus half the level: at level 9, 27 + 4 = 31.
     */
    public void setFireDamage()
    {
        int i = 0;
        PlayScene.instance.hero.skillDamage = tableValue(damageTable, 1) + level/2;
    }


    /**
     * The start call needs 40 magic; it loads slot 8 and sets skillDamage, with no sound at start.
     * Later calls strike on frames 5 to 10, play sound 5 once at frame 5, and end when frameIndex
     * reaches 11, the frame count of every bomb sequence.
     */
    public void updateBomb()
    {
        if (actionMode == actionBomb)
        {
            frameIndex %= getFrameCount(actionBomb, facing);
            frameIndex++;
            if (5 <= frameIndex && frameIndex <= 10)
            {
				if ( frameIndex == 5 ) {	GameCanvas.instance.sound.play( 5 ); }
                PlayScene.instance.strikeEnemies();
                if (strikeLanded)
                {
                	shakeTimer = 7;
                    GameUtil.tileImage(PlayScene.instance.hudImages[1], 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
            }
            if (frameIndex == getFrameCount(actionMode, facing))
            {
                advanceFrame();
            }
        }
        else
        {
            PlayScene.instance.hero.skillCost = bombCost;
            if (canCast())
            {
                actionMode = actionBomb;
                frameIndex = 0;
                spendCost();
                if (skillImages[8] == null)
                    skillImages[8] = GameUtil.loadImage("HeroBomb");
                setBombDamage();
            }
        }
    }
    /**
     * Row 2 plus half the level: at level 20, 90 + 10 = 100.
     */
    public void setBombDamage()
    {
        int i = 0;
        PlayScene.instance.hero.skillDamage = tableValue(damageTable, 2) + level/2;
    }
    
    /**
     * Serves as both start and step. When not yet attacking (called from onKey), it moves the hero
     * 4 pixels forward and picks the attack from the recorded combo. While attacking (called from
     * updateFrame), it steps the 5-frame sequence and strikes on frame 1.
     */
    public void updateAttack()
    {
        // On stage types other than 0, both attack images are loaded here, and updateFrame keeps
        // them while idle; on type 0, idle drops them.
        if (PlayScene.instance.stageType != 0)
        {
            if (skillImages[1] == null)
                skillImages[1] = GameUtil.loadImage("Hero_Attack");
            if (skillImages[7] == null)
                skillImages[7] = GameUtil.loadImage("Hero_AttackEff");
        }
        if (!isAttacking())
        {
            if (actionMode != actionAttack3)
                moveForward(4);
            // Trace, counting presses since the combo was cleared. The first press sets only slot
            // 0, so every check fails and chooseAttack picks actionAttack1. The second sets slot
            // 1, giving actionAttack2; the third gives actionAttack1, and the fourth gives
            // actionAttack3.
            if (comboMatches(comboLength - 1))
            {
                frameIndex = 0;
                actionMode = actionAttack3;
            }
            else if (comboMatches(comboLength - 2))
            {
                frameIndex = 0;
                actionMode = actionAttack1;
            }
            else if (comboMatches(comboLength - 3))
            {
                frameIndex = 0;
                actionMode = actionAttack2;
            }
            else
                chooseAttack();
        }
        else
        {
            frameIndex %= getFrameCount(actionMode, facing);
            // The hit is resolved once, on frame 1. A hit plays sound 7; a miss plays a swing
            // sound (9 for the third attack, 6 for the others). From the third recorded press on,
            // a hit also tiles hudImages[1].
            if (frameIndex == 1)
            {
                PlayScene.instance.strikeEnemies();
                if (strikeLanded)
                	GameCanvas.instance.sound.play( 7 );
                else{
                	if ( actionMode == actionAttack3 ) { GameCanvas.instance.sound.play( 9 ); } else { GameCanvas.instance.sound.play( 6 ); }
                }
                if (comboMatches(2) && strikeLanded)
                {
                    GameUtil.tileImage(PlayScene.instance.hudImages[1], 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
            }
            // The third attack adds a shake on frame 3 when strikeLanded is still set from the
            // frame-1 strike, the last strikeEnemies call.
            if (actionMode == actionAttack3 && frameIndex == 3 && strikeLanded)
            {
            	shakeTimer = 7;
                GameUtil.tileImage(PlayScene.instance.hudImages[1], 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
            ++frameIndex;
            if (frameIndex == getFrameCount(actionMode, facing))
            {
                advanceFrame();
            }
        }
    }
    
    /**
     * The loop returns during its first pass: false when slot 0 holds no attack press, otherwise
     * whether slot j holds one. For example, with slots {53, 53, 0, 0}, comboMatches(1) is true
     * and comboMatches(2) is false.
     */
    public boolean comboMatches(int j)
    {
        for (int i = 0; i < comboLength; i++)
            if (comboKeys[i] != 53)
                return false;
            else if (comboKeys[j] == 53)
                return true;
        return false;
    }


    /**
     * Picks actionAttack1 while preferFirstAttack is true and actionAttack2 otherwise, starting
     * from frame 0.
     */
    public void chooseAttack()
    {
        frameIndex = 0;
        if (preferFirstAttack)
        {
            actionMode = actionAttack1;
        }
        else
        {
            actionMode = actionAttack2;
        }
    }

    /**
     * The start call waits while an event script runs, then enters actionDeath and loads slots 2
     * and 6. Later calls step toward the last of 7 frames; reaching it loads event script 36 on
     * stage id 1 and 35 elsewhere. Since this routine never calls advanceFrame, the hero then
     * stays on that frame.
     */
    public void updateDeath()
    {
        if (actionMode == actionDeath)
        {
            frameIndex %= getFrameCount(actionDeath, facing);
            if (frameIndex < getFrameCount(actionDeath, facing) - 1)
            {
                frameIndex++;
				if ( frameIndex == getFrameCount(actionMode, facing) - 1 ) {
					if ( PlayScene.instance.stageId == 1 ) {
						PlayScene.instance.eventScript.beginLoad( 36 );
					} else {
						PlayScene.instance.eventScript.beginLoad( 35 );
					}
               	}
            }
        }
        else
        {
            if (PlayScene.instance.eventScript.running)
                return;
            frameIndex = 0;
            actionMode = actionDeath;
            if (skillImages[2] == null)
                skillImages[2] = GameUtil.loadImage("Hero_BeAtt");
            if (skillImages[6] == null)
                skillImages[6] = GameUtil.loadImage("HeroDead");
        }
    }

    /**
     * The start call enters actionFlinch, sets invincible, adds 5 magic, plays sound 10 and loads
     * slot 2. Later calls step the 7 frames. At the end, stages with id up to 3 lift life to at
     * least half of maxLife and resume, so the hero cannot die there; other stages start death
     * when life is 0 or less and resume otherwise.
     */
    public void updateFlinch()
    {
        if (actionMode == actionFlinch)
        {
            frameIndex %= getFrameCount(actionFlinch, facing);
            frameIndex++;
            if (frameIndex == getFrameCount(actionMode, facing))
            {
	        	if (PlayScene.instance.stageId <= 3)
                {
                    // Example: with maxLife 270 and life 40 after the hit, life becomes 135 before
                    // the action ends.
                    if (life <= maxLife / 2)
                    {
                    	life = maxLife / 2;
                    }
                    advanceFrame();
                    invincible = false; 
                }
	            else
	            {
	        		if (PlayScene.instance.hero.life <= 0)
	                {
	                    PlayScene.instance.hero.life = 0;
	                    // invincible stays true here. If an event script is running, updateDeath
	                    // returns without starting and frameIndex stays at 7, so the next call
	                    // wraps it to 0 and the flinch plays again.
	                    updateDeath();
	                }
	                else
	                {
	            		advanceFrame();
	                    invincible = false;
	                }
	            }
            }
        }
        else
        {
            frameIndex = 0;
            actionMode = actionFlinch;
            invincible = true;
            PlayScene.instance.hero.changeMagic( 5 );
			GameCanvas.instance.sound.play( 10 );
            if (skillImages[2] == null)
                skillImages[2] = GameUtil.loadImage("Hero_BeAtt");
        }
    }
    
    /**
     * Tests the hero, at the scene's player position, against a strip in front of the attacker:
     * less than reach pixels along the attacker's facing, and strictly within strikeHalfWidth to
     * each side. On a hit the hero turns toward the attacker and takes attacker.power through
     * takeHit. Hits are ignored while dying, bombing or using fire.
     */
    public void checkHit(GameState attacker)
    {
        if (actionMode == actionDeath || actionMode == actionBomb ||
        	actionMode == actionFire) return;
        int direction = attacker.facing;
        int offset = 0;
        int heroX = PlayScene.instance.playerX();
        int heroY = PlayScene.instance.playerY();
        int range = attacker.strikeHalfWidth;
        int reach = attacker.reach;
        
        // Attacker facing up: the hero must be above it by less than reach. Example: an attacker
        // at y 100 with reach 30 hits a hero with y from 71 to 99.
        if (direction == 0)
        {
            if (heroY > attacker.posY + offset - reach && attacker.posY > heroY && heroX < attacker.posX + range && heroX > attacker.posX - range)
            {
                setFacing(1);
                takeHit(attacker.power);
            }
        }
        else if (direction == 1)
        {
            if (heroY < attacker.posY - offset + reach && attacker.posY < heroY && heroX < attacker.posX + range && heroX > attacker.posX - range)
            {
                setFacing(0);
                takeHit(attacker.power);
            }
        }
        else if (direction == 2)
        {
            if (heroX > attacker.posX + offset - reach && attacker.posX > heroX && heroY < attacker.posY + range && heroY > attacker.posY - range)
            {
                setFacing(3);
                takeHit(attacker.power);
            }
        }
        else if (direction == 3)
        {
            if (heroX > attacker.posX + offset - reach && attacker.posX > heroX && heroY < attacker.posY + range && heroY > attacker.posY - range)
            {
                setFacing(3);
                takeHit(attacker.power);
            }
            // Attacker facing right: the hero must be to its right by less than reach. The two
            // tests in this branch need opposite sides of the attacker, so at most one of them can
            // hit.
            if (attacker.posX < heroX && heroX < attacker.posX - offset + reach && heroY < attacker.posY + range && heroY > attacker.posY - range)
            {
                setFacing(2);
                takeHit(attacker.power);
            }
        }
    }

    /**
     * Damage is the incoming value minus armor plus a random amount bounded by level*2. It is
     * doubled on a critical roll, recorded as a damage number at the hero position, raised to a
     * floor when negative, and applied to life. updateFlinch then starts a flinch, or steps one
     * that is already running.
     */
    public void takeHit(int damage)
    {
        PlayScene.instance.hero.damageTaken = 0;
		PlayScene.instance.hero.damageTaken = damage + -PlayScene.instance.hero.armor
		+ GameUtil.randomUpTo(level*2);
		
		// Slots are created on first use and reused afterward.
		if (particles[particleIndex] == null)
        particles[particleIndex] = new Snapshot();
        // 30% chance of a doubled (critical) hit
        if ( GameUtil.randomUpTo( 100 ) < 30 ) 
        {
        	PlayScene.instance.hero.damageTaken = PlayScene.instance.hero.damageTaken * 2;
        	particles[ particleIndex ].save( true, posX, posY, 0, 1, PlayScene.instance.hero.damageTaken );
        } 
        else
        particles[ particleIndex ].save( true, posX, posY, 0, 0, PlayScene.instance.hero.damageTaken );
  		// Advances the ring cursor; after slot 9 it wraps to 0.
  		particleIndex++;
		if ( particleIndex >= particleCount )
		{
			particleIndex = 0;
		}
				
		// When armor exceeds the hit, the negative result is replaced by 5 plus a random amount
		// bounded by level/2. The crit roll ran earlier, so a doubled negative value still ends at
		// this floor. The index expression points at the slot just written: with particleIndex
		// wrapped to 0, it gives (0 + 10 - 1) % 10 = 9.
		if (PlayScene.instance.hero.damageTaken < 0)
		{
			PlayScene.instance.hero.damageTaken = 5 + GameUtil.randomUpTo( level/2 );
			particles[ ( particleIndex + particleCount - 1 ) % particleCount ].damage = PlayScene.instance.hero.damageTaken;
		}
		
        // In debug mode every hit costs exactly 1 life.
        if (GameCanvas.debugMode)
        {
            PlayScene.instance.hero.life--;
        }
        else
        {
            PlayScene.instance.hero.life -= PlayScene.instance.hero.damageTaken;
        }
        updateFlinch();
        // Cleared so the field holds a value only during this call.
        PlayScene.instance.hero.damageTaken = 0;
    }
    
	//Motion
    public void moveBy(int dx, int dy)
    {
        // Moves through PlayScene.moveHero rather than changing posX and posY directly.
        PlayScene.instance.moveHero(dx, dy);
    }

    /**
     * Steps by distance along the scene hero's facing; a facing outside 0 to 3 does not move.
     */
    public void moveForward(int distance)
    {
        switch (PlayScene.instance.hero.facing)
        {
        case 0:
            PlayScene.instance.moveHero(0, -distance);
            break;

        case 1:
            PlayScene.instance.moveHero(0, distance);
            break;

        case 2:
            PlayScene.instance.moveHero(-distance, 0);
            break;

        case 3:
            PlayScene.instance.moveHero(distance, 0);
            break;
        }
    }

    /**
     * Steps opposite to the scene hero's facing. On the first frame of a flinch it adds 8 more
     * pixels in that same backward direction through moveBy, using this hero's facing.
     */
    public void moveBack( int distance )
    {
       switch ( PlayScene.instance.hero.facing )
       {
        case 0:
            PlayScene.instance.moveHero(0, distance);
            break;
        case 1:
            PlayScene.instance.moveHero(0, -distance);
            break;
        case 2:
            PlayScene.instance.moveHero(distance, 0);
            break;
        case 3:
            PlayScene.instance.moveHero(-distance, 0);
            break;
        }
        if (actionMode == actionFlinch && frameIndex == 0)
        {
		switch (facing) {
		case 0:
			moveBy(0, 8);
			break;

		case 1:
			moveBy(0, -8);
			break;

		case 2:
			moveBy(8, 0);
			break;

		case 3:
			moveBy(-8, 0);
			break;
		}
	}
    }
    /**
     * Sets the coordinates used for drawing; checkHit uses the scene's playerX and playerY
     * instead.
     */
    public void setPosition(int x, int y)
    {
        posX = x;
        posY = y;
    }
    
    public void translate(int dx, int dy)
    {
        posX += dx;
        posY += dy;
    }
    
    /**
     * Ignored while GameCanvas2.verifyString3() is true.
     */
    public void setPositionChecked(int x, int y)
    {
        if (GameCanvas2.verifyString3()) {
            return;  
        }
        posX = x;
        posY = y;
    }
    
    public int getPosX()
    {
        return posX;
    }
    
    public int getPosY()
    {
        return posY;
    }
    
    /**
     * Number of frames in the sequence for this action and facing; for example, actionFire facing
     * 0 maps to sequence 34, which has 12 frames.
     */
    public int getFrameCount(int action, int direction)
    {
        return frameSequence[frameTable[action][direction]].length;
    }
    
    /**
     * Runs once per game frame. It tiles an overlay during the sword attack, releases or loads
     * images by action, advances the current action, and then paints back to front.
     */
    public void updateFrame()
    {
		// While the sword attack runs, hudImages[0] is tiled over the whole screen before anything
		// else is drawn here.
		if ( spriteState == stateAttack) 
	    GameUtil.tileImage( PlayScene.instance.hudImages[0], 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        switch (actionMode)
        {
        // Idle releases the skill images so only the stand-and-move image stays loaded; the two
        // attack images are also dropped, but only on stage type 0.
        case actionNone:
				if ( PlayScene.instance.stageType == 0)
				{
					if (skillImages[1] != null) skillImages[1] = null;
	                if (skillImages[7] != null) skillImages[7] = null;
				}
                if (skillImages[2] != null) skillImages[2] = null;
                if (skillImages[3] != null) skillImages[3] = null;
                if (skillImages[4] != null) skillImages[4] = null;
                if (skillImages[5] != null) skillImages[5] = null;
                if (skillImages[6] != null) skillImages[6] = null;
                if (skillImages[8] != null) skillImages[8] = null;
                if (skillImages[0] == null) skillImages[0] = GameUtil.loadImage("Hero_Stand&Move");
            break;

        // Walking and idle frames are not stepped here; onKey steps them through startWalk and
        // advanceFrame.
        case actionMove:
			if ( skillImages[0] == null) skillImages[0] = GameUtil.loadImage("Hero_Stand&Move");
            break;

        case actionAttack1:
            updateAttack();
            break;
        case actionAttack2:
            updateAttack();
            break;
		case actionAttack3:
            updateAttack();
            break;

        case actionFlinch:
            updateFlinch();
            break;

        case actionPierce:
            updatePierce();
            break;

        case actionHeal:
            updateHeal();
            break;

        case actionLifePotion:
            useLifePotion();
            break;

        case actionBomb:
            updateBomb();
            break;

        case actionFire:
            updateFire();
            break;
        case actionMagicPotion:
        	useMagicPotion();
        	break;
			
        case actionDeath:
            updateDeath();
            break;

        default:
            break;
        }
        // Paint order is flash, companion, hero parts, face, then the sword sprite; each is drawn
        // over the ones before it.
        PlayScene.instance.drawFlash(posX, posY);

        if (summonSprite != null) {
			summonSprite.setPosition(posX, posY - 10);
			summonSprite.nextFrame();
			summonSprite.paint(GameCanvas.graphics);
        }
        
	    // The update call above may have changed actionMode and frameIndex, for example to
	    // actionNone at frame 0 when an action ended, so this draws the state after the update.
	    drawFrame(actionMode, frameIndex, posX, posY, facing);  
	    
	    if (faceShown) {
			faceSprite.setPosition(posX, posY - 28);
			faceSprite.nextFrame();
			faceSprite.paint(GameCanvas.graphics);
	    }

	    updateSprite();
    }
    
    /**
     * During pierce frames 5 and 6, pushes the hero moveSpeed pixels along its facing; facing
     * right moves a fixed 10 instead.
     */
    public void applyAttackPush()
    {
        if (actionMode == actionPierce && (frameIndex == 5 || frameIndex == 6))
            switch (facing)
            {
            case 0:
                moveBy(0, -moveSpeed);
                break;

            case 1:
                moveBy(0, moveSpeed);
                break;

            case 2:
                moveBy(-moveSpeed, 0);
                break;

            case 3:
                moveBy(10, 0);
                break;
            }
    }

	//attack
	
    private boolean isAttacking()
    {
        // True only for the three basic attacks; skills such as pierce or fire count as not
        // attacking.
        if (actionMode == actionAttack1 || actionMode == actionAttack2 ||
        	actionMode == actionAttack3)
            return true;
        return false;
    }
    
    /**
     * Only the key recorded last is cleared; releasing a different key leaves lastKey as it was.
     */
    public void clearLastKey(int key)
    {
        if (key == lastKey)
        {
            lastKey = 0;
        }
    }
    
    /**
     * Handles a key in a fixed order: rage gain and recording first, then the dialog, flinch and
     * death gates, the combo reset, the no-key case and the skill-in-progress gate, and finally
     * dispatch by key value.
     */
    public void onKey(int key)
    {
		// Rage grows before any gate, so keys pressed during dialogs or while flinching still fill
		// it.
		if (  rage  < maxRage ) rage+=5;
        lastKey = key;
        if (PlayScene.instance.dialogActive)
        {
            return;
        }
        if (actionMode == actionFlinch || actionMode == actionDeath) return;
        // The combo is cleared when its timer has run below zero or while the third attack plays,
        // so the next chain starts again from slot 0.
        if (comboTimer < 0 || actionMode == actionAttack3)
        {
            comboCursor = -1;
            for (int i = 0; i < comboLength; i++)
                comboKeys[i] = 0;
        }
        // A key value of 0 returns a walking hero to the idle loop through advanceFrame, or steps
        // the idle animation when already idle; an action in progress is left alone.
        if (lastKey == 0)
        {
            if (!isAttacking() && actionMode != actionFlinch
            		&& actionMode != actionPierce && actionMode != actionHeal 
            		&& actionMode != actionLifePotion && actionMode != actionBomb 
            		&& actionMode != actionFire && actionMode != actionMagicPotion)
                advanceFrame();
            return;
        }
        
        // While a skill or potion runs, further keys are ignored; updateFrame keeps advancing it.
        boolean isUsingSkill = false;
        switch (actionMode)
        {
        case actionPierce:
        case actionHeal:
        case actionLifePotion:
        case actionBomb:
        case actionFire:
        case actionMagicPotion:
            isUsingSkill = true;
            break;
        }
        if (isUsingSkill)
            return;
        switch (lastKey)
        {
            case -1:
            case 50:
            	// Movement acts only from idle or walking; during attack2 or attack3 neither inner
            	// case matches, so nothing happens either.
            	if (actionMode != actionAttack1 )
            	{
	                switch (actionMode)
	                {
	                case actionNone:
	                    setFacing(dirUp);
				     	startWalk();
				     	moveBy( 0, -moveSpeed );
	                	break;
	                case actionMove:
				     	setFacing(dirUp);
				     	startWalk();
				     	moveBy( 0, -moveSpeed );
                		break;
                	}
                }
			break;

        case -4:
		case 54://Right
			if (actionMode != actionAttack1 )
            {
                switch (actionMode)
                {
                case actionNone:
                    setFacing(dirRight);
                    startWalk();
                    moveBy(moveSpeed, 0);
                    break;
                case actionMove:
                    setFacing(dirRight);
                    startWalk();
                    moveBy(moveSpeed, 0);
                	break;
            	}
			}
            break;
            
        case -3:
        case 52:
            if (actionMode != actionAttack1 )
            {
                switch (actionMode)
                {
                case actionNone: 
                    setFacing(dirLeft);
                    startWalk();
                    moveBy(-moveSpeed, 0);
                    break;
                case actionMove:
                    setFacing(dirLeft);
                    startWalk();
                    moveBy(-moveSpeed, 0);
                	break;
            	}
			}
            break;
         
        case -5:
		case 53:
			// Each attack press adds 1 magic, even when no attack starts.
			changeMagic( 1 );
            // An attack starts only when none is running, the stage type is not 0 and the scene's
            // interacted flag is clear; presses during an attack are not recorded.
            if (!isAttacking() && (PlayScene.instance.stageType != 0 && !PlayScene.instance.interacted))
            {
                if (lastKey == 53|| lastKey == -5)
                {
                    // Up to four presses are recorded. A fifth resets the cursor to -1 without
                    // clearing the slots, so comboMatches still sees all four.
                    if (comboCursor < comboLength - 1)
                    {
                        comboCursor++;
                        comboKeys[comboCursor] = 53;
                        comboTimer = 5;
                    }
                    else
                    {
                        comboCursor = -1;
                    }
                }
                updateAttack();
	    	}
            break;
            
        case -2:
        case 56:
            if (actionMode != actionAttack1 )
            {
                switch (actionMode)
                {
                case actionNone: 
                    setFacing(dirDown);
                    startWalk();
                    moveBy(0, moveSpeed);
                    break;

	            case actionMove: 
					setFacing(dirDown);
	                startWalk();
	                moveBy(0, moveSpeed);
               		break;
            	}
			}
            break;
            
        case -6:
            // Opens the menu with inSubMenu set and stops the sound player before switching
            // screens.
            PlayScene.instance.menuScreenOpen = true;
			PlayScene.instance.menuScreen.inSubMenu  = true;
			GameCanvas.instance.sound.stopPlayer();
			PlayScene.instance.switchScreen(PlayScene.instance.menuScreen);
            break;
            
        case 49:
            updatePierce();
            break;

        case 51:
            updateBomb();
            break;

        case 35:
            useLifePotion();
            break;

        case 42:
            useMagicPotion();
            break;
            
        case 48:
			// On the stage matching these values this key does nothing; elsewhere it opens the
			// menu screen without setting inSubMenu.
			if (PlayScene.instance.stageName == "stageMap1" && PlayScene.instance.stageIndex == 0 && PlayScene.instance.stageType == 1 && PlayScene.instance.stageId == 0) {
            }
            else
			{
            	PlayScene.instance.menuScreenOpen = true;
				PlayScene.instance.switchScreen(PlayScene.instance.menuScreen);
			}
            break;
            
        case 55:
            updateFire();
            break;
            
        case 57:
			// The sword attack needs full rage and the charged state, which updateSprite enters
			// once rage fills.
			if (rage >= maxRage && spriteState == stateCharged) {
					spriteState = stateAttack;//enterSpiritState
					selectSprite(spriteState);
					PlayScene.instance.flashTimer = PlayScene.instance.flashDuration;
                	PlayScene.instance.flashColor = 0xCC00CC;
                    summonSprite = new SpriteAnimation("/SwordWoman.sprite", new StringBuffer().append("/SwordWoman").append(".png").toString());
					// Row 0 is used when the equipped list or its first slot is null; otherwise
					// the item's itemIndex picks the hitTable row.
					int swordTier = 0;
					if (PlayScene.instance.itemManager.equipped == null) {
						swordTier = 0;
				    }
				    else if (PlayScene.instance.itemManager.equipped[0] == null) {
				        swordTier = 0;
				    }
					else {
						swordTier = PlayScene.instance.itemManager.equipped[0].itemIndex;
				    }
					// Example: itemIndex 3 at level 15 reads hitTable[3][1], a bonus of 50. With
					// no sword the row is 0 here, while getSpriteAction reads entry 0 and gives
					// action 0.
					damageBonus = tableValue(hitTable, swordTier);
					spriteAction = getSpriteAction();
					sprites[spriteState].setAction(spriteAction);
					rage = 0;
					GameCanvas.instance.sound.play(8);
			}
			break;
        }
    }
    
    /**
     * Draws the frame's parts in order until -1. Each part is clipped to its own rectangle so only
     * that part's region of the image shows, and a full-screen clip is restored after each part.
     * Each image slot the parts name must already be loaded.
     */
    private void drawFrame(int action, int frame, int posx, int posy, int direction)
    {
        int sequence = frameTable[action][direction];
        int partCount = frameSequence[sequence][frame].length;
        for (int i = 0; i < partCount; i++)
        {
            int part = frameSequence[sequence][frame][i];
            if (part == -1)
                return;
            int imgIndex = frameParts[part][0];
            int srcX = frameParts[part][1];
            int srcY = frameParts[part][2];
            int destW = frameParts[part][3];
            int destH = frameParts[part][4];
            int movX = frameParts[part][5];
            int movY = frameParts[part][6];
            if (direction == dirRight)
            {
				// this facing draws each part mirrored
				if ( GameCanvas.hasSaveFlag ) {
					// This path mirrors the whole image and positions it so the mirrored source
					// region lands in the clip. In the mirrored image that region starts at width
					// - srcX - destW, which gives desX. The clip sits destW + movX + 1 pixels left
					// of the hero.
					int currentX = posx - (destW + movX + 1);
					int currentY = posy + movY;
					GameUtil.setClipRect( currentX, currentY, destW, destH );
					int desX = currentX + srcX - skillImages[imgIndex].getWidth() + destW;
					int desY = currentY - srcY;
					GameUtil.drawRegion(skillImages[imgIndex], 0, 0, skillImages[imgIndex].getWidth(), skillImages[imgIndex].getHeight(), Sprite.TRANS_MIRROR, desX, desY, 0);
				} else {
	                // Mirrors only the source region, placed destW + movX pixels left of the hero;
	                // for example, part 0 at x 104 draws at 104 - (21 - 11) = 94.
	                int drawX = posx - (destW + movX);
	                int drawY = posy + movY;
					GameUtil.setClipRect(drawX, drawY, destW, destH);
	                GameUtil.drawRegion(skillImages[imgIndex], srcX, srcY, destW, destH, Sprite.TRANS_MIRROR, drawX, drawY, 0);
				}
            }
            else
            {
                // Unmirrored: clips at the hero position plus the offset and draws the whole image
                // shifted back by the source corner. Example: part 0 (21 by 36 from x 84, offset
                // -11, -33) at (104, 104) clips at (93, 71) and draws the image at (9, 71).
                int clipX = posx + movX;
                int clipY = posy + movY;
                int desX = clipX - srcX;
                int desY = clipY - srcY;
                GameUtil.setClipRect(clipX, clipY, destW, destH);
                GameUtil.drawImage(skillImages[imgIndex], desX, desY, 0);
            }
            GameUtil.setClipRect(  0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight  );
        }
	}
	/**
	 * Outlines the hero's attack area from its position, facing and action, with spread as the
	 * half-width and reach as the depth; pierce, fire and the third attack override the facing
	 * defaults.
	 */
	public void drawAttackBox(int i, int j)
    {
        int x = posX;
        int y = posY;
        int spread = 15;
        int reach = 25;
        int boxX = 0;
        int boxY = 0;
        int boxW = 0;
        int boxH = 0;
        switch (facing)
        {
        case 0:
            spread = 25;
            reach = 40;
            break;

        case 1:
            spread = 25;
            reach = 23;
            break;

        case 2:
            spread = 15;
            reach = 25;
            break;

        case 3:
            spread = 15;
            reach = 25;
            break;
        }
        if (actionMode == actionPierce)
        {
            spread = 15;
            reach = 45;
        }
        else if (actionMode == actionFire)
        {
            spread = 30;
            reach = 30;
        }
        else if (actionMode == actionAttack3)
        {
            spread = 15;
            reach = 50;
        }
        // Example: pierce facing right at (104, 104) gives a box at (104, 74) that is 45 wide and
        // 45 high, since the height is 3 * 15 and it starts 2 * 15 above the hero.
        switch (facing)
        {
        case 0:
            boxX = x - spread;
            boxY = y - reach;
            boxW = 2 * spread;
            boxH = reach;
            break;

        case 1:
            boxX = x - spread;
            boxY = y;
            boxW = 2 * spread;
            boxH = reach;
            break;

        case 2:
            boxX = x - reach;
            boxY = y - 2 * spread;
            boxW = reach;
            boxH = 3 * spread;
            break;

        case 3:
            boxX = x;
            boxY = y - 2 * spread;
            boxW = reach;
            boxH = 3 * spread;
            break;
        }
        // debug outline of the attack area
        GameUtil.setColor(0xff00ff);
        GameCanvas.graphics.drawRect(boxX, boxY, boxW, boxH);
    }
   
}
