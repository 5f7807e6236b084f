/*
 * Runs the game's event scripts, which are short lists of text lines, each holding a command name
 * and space-separated arguments, that drive cutscenes, dialog, map changes, item rewards and story
 * flags. beginLoad picks a script through getScript, which switches on the event id and, for most
 * events, on that event's current value in the static eventStates array. runCommand then executes
 * the line at commandIndex, cutting it apart with nextToken and mapping its first word to a case
 * through findCommandIndex. Nearly every command acts on the PlayScene.instance singleton and adds
 * one to commandIndex, while movement, dialog and menu commands can leave it in place so the same
 * line runs again on the next call. Scripts move the story on by writing eventStates with SetEvent
 * and stop at Exit, which clears running.
 */
import javax.microedition.lcdui.Canvas;

/**
 * Subclasses Canvas and implements Runnable, but paint and run below have empty bodies. What the
 * shown code takes from Canvas is the KEY_NUM key constants, which MovePlayer and HeroUseSkill
 * pass to the hero as simulated key presses.
 */
public class EventScript extends Canvas implements Runnable{

    /**
     * Stores the map entry that LoadMapWithWarpZone hands to enterStage. It must be set before a
     * script reaches that command, because the constructor leaves it null and the command reads
     * its scriptId. makeWarpZone also overwrites it with an entry of its own.
     */
    public void setCurrentMap(ItemData item) {
        this.currentMap = item;
    }
    
    /**
     * Writes one story flag. The index must lie in 0..499, the size the static block gives
     * eventStates, or the store throws. A script that is already loaded is not affected, because
     * getScript reads the flag only when beginLoad runs.
     */
    public void setFlag(int index, int value) {
        eventStates[index] = value;
    }

	/**
	 * Story flags shared by all instances. For most events, getScript reads eventStates[id] to
	 * choose which version of that event's lines runs, so an event id is also the slot of its own
	 * state. Other slots, such as 101 to 114, are written by dialog scripts to decide whether a
	 * door event warps or only prints a line.
	 */
	public static int eventStates[];
	/**
	 * Index into commands of the line to run next. Exit, getDoorEventValue, beginLoad and the
	 * entry-script checks set it back to 0. Most commands add one, while MovePlayer, CreatTalkBox,
	 * toMenu and MovieMonster while still waiting leave it unchanged, so the same line repeats.
	 */
	public int commandIndex;
	int stepCounter;
    public int getStepCounter() { return stepCounter; }
	ItemData currentMap;

	/**
	 * Set true by beginLoad. In this class only the Exit command sets it false, so a script that
	 * never reaches Exit stays marked as running.
	 */
	public boolean running;
	/**
	 * Written here and never read in this class. monsterAtt and MovieMonster with move mode 3 set
	 * it, MovieMonster with any other mode clears it, and the constructor starts it false.
	 */
	public boolean paused;
	/**
	 * Lines of the loaded script as getScript returned them. It is null when the event id or its
	 * flag value has no matching case, and runCommand then throws a NullPointerException on the
	 * array access.
	 */
	public String commands[];

	/**
	 * Unparsed rest of the line being run. runCommand reloads it from commands on each call, and
	 * each nextToken call cuts one token off its front.
	 */
	String currentCommand;
	/**
	 * Last token cut off by nextToken. runCommand also keeps the command name here while it
	 * dispatches.
	 */
	String token;
	/**
	 * Command vocabulary. A name's position in this array is the case number that runCommand uses
	 * for it.
	 */
	String[]commandNames;

	// Executes the script command at commandIndex.
	public void runCommand(){
		// Reloading the whole line from commands on every call lets a command that leaves
		// commandIndex unchanged parse its arguments again from the start on the next call.
		currentCommand=commands[commandIndex];
		token=nextToken();
		// findCommandIndex returns 0 for a name it does not know, and 0 is the Exit case, so a
		// misspelled command ends the script instead of being skipped.
		switch(findCommandIndex(token)){
		// Exit: stops the script and rewinds the index. It also resets the scene's interaction
		// flag, dialog slide and portrait, so none of them carry over into whatever runs next.
		case 0:			
			running=false;
			commandIndex=0;
			PlayScene.instance.interacted=false;
			PlayScene.instance.dialogSlide=1;
			PlayScene.instance.portraitImage=null;	
			break;
		// PlaySound id: hands the id to the game's sound player and moves on. The scripts use ids
		// 1 and 3.
		case 1:		
			int id=Integer.parseInt(nextToken());
			GameCanvas.instance.sound.play(id);//播放背景音乐
			commandIndex++;			
			break;
		// LoadMap name camX camY heroX heroY: clears the enemy list before loading, so no enemies
		// from the previous map remain. It then loads the named map with a second argument of 0,
		// sets the camera and places the hero. LoadMap stageMap001 1 0 0 0 puts the camera at (1,
		// 0) and the hero at (0, 0), which is why the scripts follow it with setPlayXY.
		case 2:
			String mapName=null;
			id=0;
			int cameraY=0;
			int playerX=0;
			int playerY=0;
			mapName=nextToken();
			id=Integer.parseInt(nextToken());
			cameraY=Integer.parseInt(nextToken());
			playerX=Integer.parseInt(nextToken());
			playerY=Integer.parseInt(nextToken());		
			PlayScene.instance.enemies.clear();
			PlayScene.instance.map.loadMap(mapName, 0);
			PlayScene.instance.map.setCamera(id, cameraY);
			PlayScene.instance.hero.setPosition(playerX, playerY);
			commandIndex++;			
			break;
			
		// setViewXY x y: moves only the camera. With a trailing space, as in setViewXY 0 0 , the
		// last nextToken leaves an empty remainder that is never read.
		case 3:
			id=Integer.parseInt(nextToken());
			cameraY=Integer.parseInt(nextToken());
			PlayScene.instance.map.setCamera(id, cameraY);
			commandIndex++;
			break;
			
		// LoadMapWithWarpZone: enters the stage described by currentMap, which setCurrentMap or
		// makeWarpZone must have set. The index is advanced first, so the rest of the current
		// script continues if the new map has no entry script.
		case 4:			
			PlayScene.instance.enterStage(currentMap);
			commandIndex++;
			// Entry 49 gets an extra fixed step after entering: the hero faces direction 0 and is
			// shifted by (-8, 60).
			if(currentMap.scriptId==49){
				PlayScene.instance.hero.setFacing(0);
				PlayScene.instance.hero.translate(-8,60);
			}
			// An entry script of anything but -1 replaces the current script, which then restarts
			// from its first line. beginLoad also sets the index to 0.
			if(PlayScene.instance.map.entryScript!=-1){
				commandIndex=0;
				beginLoad(PlayScene.instance.map.entryScript);				
			}
			break;
		
		// SetNpcFace npc shown face: shown 0 stores -1 whatever face id is given, and any other
		// value stores that face id. For example, SetNpcFace 0 1 5 gives npcs[0] face 5. The npc
		// index must exist in the current map's npcs array.
		case 5:
			int npcIndex=Integer.parseInt(nextToken());
			int npcFaceShown=Integer.parseInt(nextToken());
			int npcFaceId=Integer.parseInt(nextToken());
			if(npcFaceShown==0){
				PlayScene.instance.map.npcs[npcIndex].faceAction=-1;
			}else{
				PlayScene.instance.map.npcs[npcIndex].faceAction=npcFaceId;
			}
			
			commandIndex++;
			break;
		// setSwordSoul: only the value 1 shows the effect. 0 or any other value hides it.
		case 6:
			int visibleOrNot=Integer.parseInt(nextToken());
			if(visibleOrNot==1){
				PlayScene.instance.hero.swordSoulShown=true;
			}else{
				PlayScene.instance.hero.swordSoulShown=false;
			}
			
			commandIndex++;
			break;
		// SetPlayerFace shown face: shown 1 shows the hero face with the given id. Any other value
		// hides the face and ignores the id, so SetPlayerFace 0 2 only hides it.
		case 7:
			visibleOrNot=Integer.parseInt(nextToken());
			int heroFaceId=Integer.parseInt(nextToken());
			if(visibleOrNot==1){
				PlayScene.instance.hero.showFace(heroFaceId);	
			}else{
				PlayScene.instance.hero.hideFace();
			}
			commandIndex++;
			break;
		// drawOnePic show index: hiding also sets pictureIndex back to -1, so no stale index is
		// left behind. drawOnePic 1 0 shows picture 0.
		case 8:
			int showPicture=Integer.parseInt(nextToken());
			int pictureIndex=Integer.parseInt(nextToken());
			if(showPicture==1){
				PlayScene.instance.showPicture=true;
				PlayScene.instance.pictureIndex=pictureIndex;
			}else{
				PlayScene.instance.showPicture=false;
				PlayScene.instance.pictureIndex=-1;
			}
			commandIndex++;
			break;
		// setHeroPosition dir dx dy: a relative move. It turns the hero, shifts it by (dx, dy) and
		// steps the animation one frame. setHeroPosition 0 0 0 only faces direction 0 and advances
		// one frame.
		case 9:
			int heroDir=Integer.parseInt(nextToken());
			int heroMoveX=Integer.parseInt(nextToken());
			int heroMoveY=Integer.parseInt(nextToken());
			PlayScene.instance.hero.setFacing(heroDir);
			PlayScene.instance.hero.translate(heroMoveX, heroMoveY);
			PlayScene.instance.hero.advanceFrame();
			commandIndex++;
			break;
		// setPlayXY dir x y: places the hero at absolute coordinates without advancing the
		// animation. setPlayXY 1 120 150 faces direction 1 at (120, 150).
		case 10:
			heroDir=Integer.parseInt(nextToken());
			heroMoveX=Integer.parseInt(nextToken());
			heroMoveY=Integer.parseInt(nextToken());
			PlayScene.instance.hero.setFacing(heroDir);
			PlayScene.instance.hero.setPosition(heroMoveX, heroMoveY);
			commandIndex++;
			break;
		// setHeroDir dir: advances the animation frame before turning, the reverse of
		// setHeroPosition's order.
		case 11:
			heroDir=Integer.parseInt(nextToken());
			PlayScene.instance.hero.advanceFrame();
			PlayScene.instance.hero.setFacing(heroDir);
			commandIndex++;
			break;
		// MovePlayer x y dir: walks the hero by feeding one simulated key press per call. It
		// advances only once the hero's position has passed the target along the walking axis, and
		// the other target coordinate is read but never compared.
		case 12:
			int targetX=Integer.parseInt(nextToken());
			int targetY=Integer.parseInt(nextToken());
			int heroTargetDir=Integer.parseInt(nextToken());
			int keyPressed=0;	
			PlayScene.instance.hero.setFacing(heroTargetDir);
			// Direction codes map to keypad keys: 0 to key 2, 1 to key 8, 2 to key 4 and 3 to key
			// 6. Any other code leaves the key at 0.
			switch(heroTargetDir){
			case 0:
				keyPressed=KEY_NUM2;
				break;
			case 1:
				keyPressed=KEY_NUM8;
				break;
			case 2:
				keyPressed=KEY_NUM4;
				break;
			case 3:
				keyPressed=KEY_NUM6;
				break;
			}

			PlayScene.instance.hero.onKey(keyPressed);
			int x=PlayScene.instance.playerX();
			int y=PlayScene.instance.playerY();
			// Arrival tests: direction 0 ends when y <= targetY, 1 when y >= targetY, 2 when x <=
			// targetX and 3 when x >= targetX. MovePlayer 140 150 3 keeps pressing key 6 until
			// playerX() is 140 or more. With the hero already at y = 154, MovePlayer 120 300 0
			// finishes on its first call, since 154 <= 300. A code outside 0..3 matches no case
			// here, so the index stays where it is.
			switch(heroTargetDir){
			case 0:
				if(y<=targetY){
					keyPressed=0;
					commandIndex++;
				}	
				break;			
			case 1:
				if(y>=targetY){
					keyPressed=0;
					commandIndex++;
				}
				break;			
			case 2:
				if(x<=targetX){
					keyPressed=0;
					commandIndex++;
				}				
				break;			
			case 3:
				if(x>=targetX){
					keyPressed=0;
					commandIndex++;
				}
				break;			
			}

			break;
			
		// HeroUseSkill id: sends one simulated key press per line, so the scripts repeat the line
		// to keep using a skill. Ids 0, 1, 3, 4 and 9 map to keys 5, 7, 3, 1 and 9, and any other
		// id sends key 0. Unlike MovePlayer, the index always advances.
		case 13:
			int skillId=Integer.parseInt(nextToken());
			keyPressed=0;	
			switch(skillId){
			case 0:
				keyPressed=KEY_NUM5;
				break;
			case 1:
				keyPressed=KEY_NUM7;
				break;
			case 3:
				keyPressed=KEY_NUM3;
				break;
			case 4:
				keyPressed=KEY_NUM1;
				break;
			case 9:
				keyPressed=KEY_NUM9;
				break;
			}
			PlayScene.instance.hero.onKey(keyPressed);
			commandIndex++;
			break;
		// writeMission quest value: stores the value in the menu's quest flags and restarts the
		// toast timer. Only 1 and 2 choose one of the two fixed toast texts, and any other value
		// reuses whatever text the toast last held. The scripts write 1 first and 2 later for the
		// same quest, as writeMission 0 1 and then writeMission 0 2.
		case 14:
			int questIndex=Integer.parseInt(nextToken());
			int questValue=Integer.parseInt(nextToken());
			// The byte cast keeps only the low 8 bits of the value. The scripts only pass 1 and 2.
			PlayScene.instance.menuScreen.questFlags[questIndex]=(byte)questValue;
			Draw.toastTimer=Draw.toastDuration;
			switch(questValue){
			case 1:
				Draw.toastText="\u65b0\u4efb\u52a1";
				break;
			case 2:
				Draw.toastText="\u4efb\u52a1\u5b8c\u6210";
				break;
			}
			commandIndex++;
			break;
			
		// drawTempString text: shows the text as a toast. Only the text up to the first ASCII
		// space reaches the toast, because nextToken stops there. Each repeated drawTempString
		// line restarts the timer.
		case 15:
			String toastMsg=nextToken();
			Draw.toastTimer=Draw.toastDuration;
			Draw.toastText=toastMsg;
			commandIndex++;			
			break;
			
		// CreatTalkBox speaker name text: passes the speaker id (-1, 0 and other ids appear in the
		// scripts), the name and the text to showDialog. The text also ends at the first ASCII
		// space. The index is not advanced here, so the line runs again on each call until
		// commandIndex is changed from outside runCommand.
		case 16:
			int speaker=Integer.parseInt(nextToken());
			String speakerName=nextToken();
			String dialogText=nextToken();
			PlayScene.instance.showDialog(speaker,speakerName, dialogText);	
			break;
			
		// toMenu: installs a new MenuScreen2 as the current scene and puts it in state 1. Both
		// branches of the stage test run the same three steps. The index is not advanced and
		// running stays true.
		case 17://结束剧情读条
			if((PlayScene.instance.stageName=="stageMap1")&&(PlayScene.instance.stageIndex==8)&&
					PlayScene.instance.stageType==1&&PlayScene.instance.stageId == 8){		
				GameCanvas.instance.menuScene=new MenuScreen2();
				GameCanvas.instance.setScene(GameCanvas.instance.menuScene);
				GameCanvas.instance.menuScene.state =1;
			}else{
				GameCanvas.instance.menuScene=new MenuScreen2();
				GameCanvas.instance.setScene(GameCanvas.instance.menuScene);
				GameCanvas.instance.menuScene.state =1;
			}	

			break;
		// SetEvent index value: writes a story flag through setFlag. The running script is not
		// reloaded, so the flag only decides which version the next beginLoad of that event gets.
		// Event 0's first script ends with SetEvent 0 1, so the next talk runs the state-1 lines.
		case 18:					
			int flagIndex=Integer.parseInt(nextToken());
			int flagValue=Integer.parseInt(nextToken());
			setFlag( flagIndex, flagValue);
			commandIndex++;
			break;	
		// setHeroInit mode: modes -1 and 0 set the same fixed stats (form 5, level 60, 999 maximum
		// life and magic, both filled to the maximum). Mode -1 also equips a generated item and
		// sets rage to 100. Mode 1 resets to base stats, puts the camera at (0, 0) and the hero at
		// (104, 120), and empties the equipment and bag. Mode 2 is like 0 but with attack and
		// armor of 200, and any other mode only advances.
		case 19://人物变身
			int initMode=Integer.parseInt(nextToken()); 
			switch(initMode){
				case -1:
					PlayScene.instance.hero.form=5;
					PlayScene.instance.hero.attackPower=2;
					PlayScene.instance.hero.armor=555;
					Hero.level=60;
					PlayScene.instance.hero.maxMagic=999;
					PlayScene.instance.hero.maxLife=999;
					PlayScene.instance.hero.magic = PlayScene.instance.hero.maxMagic;
					PlayScene.instance.hero.life = PlayScene.instance.hero.maxLife;
					int itemType=0;
					int itemIndex=7;
					int itemCount=1;
					int itemQuality=4;
					int[]emptyAttributes= new int[PlayScene.instance.itemManager.attrCount];
					for(int i=0;i<PlayScene.instance.itemManager.attrCount;i++){
						emptyAttributes[i]=-1;
					}
					// Attributes are rolled for quality 4, and the item goes into equipped slot 0
					// only if that slot is empty. refreshStats then runs on whatever is in slot 0.
					int[]attributes=PlayScene.instance.itemManager.rollAttributes(itemQuality);
					
		    		SpriteState item=new SpriteState();
		    		item=PlayScene.instance.itemManager.createItem(itemType, itemIndex, itemCount, itemQuality, attributes);
		
		    		if(PlayScene.instance.itemManager.equipped[0]==null){
		    			PlayScene.instance.itemManager.equipped[0]=item;
		    		}
		    		
		    		PlayScene.instance.itemManager.refreshStats(PlayScene.instance.itemManager.equipped[0]);
		    		item=null;
		    		PlayScene.instance.hero.rage = 100;
					break;
				case 0:
					PlayScene.instance.hero.form=5;
					PlayScene.instance.hero.attackPower=2;
					PlayScene.instance.hero.armor=555;
					Hero.level=60;
					PlayScene.instance.hero.maxMagic=999;
					PlayScene.instance.hero.maxLife=999;
					PlayScene.instance.hero.magic = PlayScene.instance.hero.maxMagic;
					PlayScene.instance.hero.life = PlayScene.instance.hero.maxLife;
					break;	
				// Mode 1 clears every equipment slot and the first bagSize bag slots. It then
				// calls refreshStats with slot 0, which is now null, followed by refreshFlags.
				case 1:
					PlayScene.instance.hero.initStats();
					PlayScene.instance.hero.form=0;
					PlayScene.instance.map.setCamera(0, 0);
					PlayScene.instance.hero.setPositionChecked(104, 120);									
					System.out.println("aaaaaaaaaaaaaaaaaaa");
					for(int i=0;i<PlayScene.instance.itemManager.equipped.length;i++){
						if( PlayScene.instance.itemManager.equipped[i]!=null){
							PlayScene.instance.itemManager.equipped[i]=null;
						}
					}

					for(int i=0;i<PlayScene.instance.itemManager.bagSize;i++){
						if( PlayScene.instance.itemManager.bag[i]!=null){
							PlayScene.instance.itemManager.bag[i]=null;
						}
					}	
					PlayScene.instance.itemManager.refreshStats(PlayScene.instance.itemManager.equipped[0]);
					PlayScene.instance.itemManager.refreshFlags();

					break;
				case 2:
					System.out.println("bbbbbbbbbbbbbbbb");
					PlayScene.instance.hero.form=5;
					PlayScene.instance.hero.attackPower=200;
					PlayScene.instance.hero.armor=200;
					Hero.level=60;
					PlayScene.instance.hero.maxMagic=999;
					PlayScene.instance.hero.maxLife=999;
					PlayScene.instance.hero.magic = PlayScene.instance.hero.maxMagic;
					PlayScene.instance.hero.life = PlayScene.instance.hero.maxLife;
					break;					
			}
			commandIndex++;
			break;
				
		// setMapDate skip stage layout: the first argument is read only to step past it. Each
		// layout sets stageName to stageMap001 and stageType to 1, stores the stage index and
		// fills enemies or replaces the map's npcs. For example, setMapDate 1 8 4 gives stageIndex
		// 8, stageId 8 and one npc at (150, 60). A layout number outside -1..4 changes nothing but
		// still advances.
		case 20:	
			Integer.parseInt(nextToken());
			int stageIndex=Integer.parseInt(nextToken());
			int mapIndex=Integer.parseInt(nextToken());
			
			// enemy rows: type, level, x, y, direction, (unused)
			switch(mapIndex){				
			// Layout -1, used by event 1's first script: four level-1 enemies of type 1 placed on
			// four sides, each with a different facing.
			case -1:
				PlayScene.instance.stageName="stageMap001";
				PlayScene.instance.stageIndex=stageIndex;
				PlayScene.instance.stageType=1;
				PlayScene.instance.stageId=0;				
				int[][]swordSoulEnemies={
						{1,1,125,110,1,1},
						{1,1,50,145,3,1},
						{1,1,190,150,2,1},	
						{1,1,125,210,0,1}

				};
				// The enemy count is set to the number of rows before the rows are added through
				// addEnemy.
				PlayScene.instance.enemies.count=swordSoulEnemies.length;
				for(int i=0;i<swordSoulEnemies.length;i++){
					int typeId=swordSoulEnemies[i][0];
					int level=swordSoulEnemies[i][1];
					int curX=swordSoulEnemies[i][2];
					int curY=swordSoulEnemies[i][3];
					int dir=swordSoulEnemies[i][4];
					PlayScene.instance.enemies.addEnemy(typeId, level, curX, curY, dir, null);
				}
				
				break;			
			// Layout 0: three level-1 enemies of type 0. If flag 1 is already 1, the map also gets
			// one portal built from fixed values.
			case 0:
				PlayScene.instance.stageName="stageMap001";
				PlayScene.instance.stageIndex=stageIndex;
				PlayScene.instance.stageType=1;
				PlayScene.instance.stageId=0;
				int[][]practiceEnemies={
						{0,1,80,320,3,1},
						{0,1,100,280,0,1},
						{0,1,150,350,2,1}

				};
				PlayScene.instance.enemies.count=practiceEnemies.length;
				for(int i=0;i<practiceEnemies.length;i++){
					int typeId=practiceEnemies[i][0];
					int level=practiceEnemies[i][1];
					int curX=practiceEnemies[i][2];
					int curY=practiceEnemies[i][3];
					int dir=practiceEnemies[i][4];
					PlayScene.instance.enemies.addEnemy(typeId, level, curX, curY, dir, null);
				}
				// When event 1's first script calls setMapDate 1 0 0, flag 1 is still 0, because
				// its SetEvent 1 1 comes after that line, so no portal appears. The state-1
				// script's identical line runs with the flag at 1 and adds it.
				if(eventStates[1]==1){
					PlayScene.instance.map.portalCount=1;
					// A new one-element portals array replaces any portals the map already had.
					PlayScene.instance.map.portals=new ItemData[PlayScene.instance.map.portalCount];
					PlayScene.instance.map.portals[0]=new ItemData();
					PlayScene.instance.map.portals[0].setAll(0, 372, 417, 16, 64, 3, "stageMap001", 1, 1, 100, 0);
				}				
				break;
			// Layout 1: replaces the map's npcs with a single npc at (120, 90). Later SetNpcFace 0
			// and deleteNpc 0 lines address it as slot 0.
			case 1:
				PlayScene.instance.stageName="stageMap001";
				PlayScene.instance.stageIndex=stageIndex;
				PlayScene.instance.stageType=1;
				PlayScene.instance.stageId=0;
				int npcType=1;
				int npcFace=1;
				String npcName="\u7237\u7237";
				npcIndex=3;
				int npcX=120;
				int npcY=90;
				int clothIndex=-1;
				PlayScene.instance.map.npcCount=1;	
				// A new npcs array replaces the previous one, so npc slot numbers from before the
				// call no longer point at the same npcs.
				PlayScene.instance.map.npcs=new UnitType[PlayScene.instance.map.npcCount];
				PlayScene.instance.map.npcs[0]=new UnitType();			
				PlayScene.instance.map.npcs[0].configure(npcName, npcType, npcIndex, npcX, npcY, npcFace, clothIndex);				
				PlayScene.instance.map.npcs[0].description="";
				break;
			// Layout 2, used by event 114 as setMapDate 1 13 2: stageId 13 and one npc of type 26
			// at (493, 385).
			case 2:
				PlayScene.instance.stageName="stageMap001";
				PlayScene.instance.stageIndex=stageIndex;
				PlayScene.instance.stageType=1;
				PlayScene.instance.stageId=13;
				int npcType2=26;
				int npcFace2=1;
				String npcName2="\u6797\u6708\u513f";
				int npcIndex2=3;
				npcX=493;
				npcY=385;
				clothIndex=-1;
				PlayScene.instance.map.npcCount=1;	
				PlayScene.instance.map.npcs=new UnitType[PlayScene.instance.map.npcCount];
				PlayScene.instance.map.npcs[0]=new UnitType();			
				PlayScene.instance.map.npcs[0].configure(npcName2, npcType2, npcIndex2, npcX, npcY, npcFace2, clothIndex);				
				PlayScene.instance.map.npcs[0].description="";
				break;
			// Layout 3, used by event 110 as setMapDate 1 21 3: stageId 21, two npcs at (450, 320)
			// and (490, 320), and the enemy rows below.
			case 3:
				PlayScene.instance.stageName="stageMap001";
				PlayScene.instance.stageIndex=stageIndex;
				PlayScene.instance.stageType=1;
				PlayScene.instance.stageId=21;
				int eunuchX=450;
				int eunuchY=320;
				int captainX=490;
				int captainY=320;
				PlayScene.instance.map.npcCount=2;	
				PlayScene.instance.map.npcs=new UnitType[PlayScene.instance.map.npcCount];
				PlayScene.instance.map.npcs[0]=new UnitType();			
				PlayScene.instance.map.npcs[0].configure("\u738b\u516c\u516c", 7, 3, eunuchX, eunuchY, 1, -1);				
				PlayScene.instance.map.npcs[0].description="";
				PlayScene.instance.map.npcs[1]=new UnitType();			
				PlayScene.instance.map.npcs[1].configure("\u8f66\u6821\u5c09", 20, 3, captainX, captainY, 1, -1);				
				PlayScene.instance.map.npcs[1].description="";
				// Nineteen type-5 enemies. Their level is copied from Hero.level when this array
				// is built, so they match the hero's level at the moment the layout loads.
				int[][]ambushEnemies={
						{5,Hero.level,425,320,3,1},
						{5,Hero.level,425,340,3,1},
						{5,Hero.level,425,360,3,1},
						{5,Hero.level,425,380,3,1},
						{5,Hero.level,400,320,3,1},
						{5,Hero.level,400,340,3,1},
						{5,Hero.level,400,360,3,1},
						{5,Hero.level,400,380,3,1},
						{5,Hero.level,515,320,2,1},
						{5,Hero.level,515,340,2,1},
						{5,Hero.level,515,360,2,1},
						{5,Hero.level,515,380,2,1},
						{5,Hero.level,540,320,2,1},
						{5,Hero.level,540,340,2,1},						
						{5,Hero.level,540,360,2,1},
						{5,Hero.level,540,380,2,1},
						{5,Hero.level,470,400,0,1},
						{5,Hero.level,450,280,1,1},
						{5,Hero.level,490,280,1,1}
				};
				PlayScene.instance.enemies.count=ambushEnemies.length;
				for(int i=0;i<ambushEnemies.length;i++){
					int typeId=ambushEnemies[i][0];
					int level=ambushEnemies[i][1];
					int curX=ambushEnemies[i][2];
					int curY=ambushEnemies[i][3];
					int dir=ambushEnemies[i][4];
					PlayScene.instance.enemies.addEnemy(typeId, level, curX, curY, dir, null);
				}								
				break;
			// Layout 4, used by event 103 as setMapDate 1 8 4: stageId 8 and one npc at (150, 60).
			// That npc is moved away by the same script's deleteNpc 0.
			case 4:				
				PlayScene.instance.stageName="stageMap001";
				PlayScene.instance.stageIndex=stageIndex;
				PlayScene.instance.stageType=1;
				PlayScene.instance.stageId=8;
				npcX=150;
				npcY=60;
				PlayScene.instance.map.npcCount=1;	
				PlayScene.instance.map.npcs=new UnitType[PlayScene.instance.map.npcCount];
				PlayScene.instance.map.npcs[0]=new UnitType();			
				PlayScene.instance.map.npcs[0].configure("\u6797\u6708\u513f", 26, 3, npcX, npcY, 1, -1);				
				PlayScene.instance.map.npcs[0].description="";
				break;
			}			
			commandIndex++;
			break;	
			
		// MovieMonster unit dir mode x y: sets the enemy's direction and move mode, then acts on
		// the mode. Mode 1 waits for arrival, mode 0 starts a moveTo and advances, and any other
		// mode only advances. MovieMonster 0 3 8 300 150 therefore only turns unit 0 to direction
		// 3 and sets mode 8.
		case 21://怪物开始多条件移动
			int unitIndex=Integer.parseInt(nextToken());
			int enemyDir=Integer.parseInt(nextToken());
			int moveMode=Integer.parseInt(nextToken());			
			int moveTargetX=Integer.parseInt(nextToken());			
			int moveTargetY=Integer.parseInt(nextToken());			
			// An empty unit slot skips everything, including the advance, so the line repeats on
			// each call until a unit exists at that index.
			if(PlayScene.instance.enemies.units[unitIndex]!=null){
				PlayScene.instance.enemies.setDirection(PlayScene.instance.enemies.units[unitIndex], enemyDir);
				PlayScene.instance.enemies.units[unitIndex].moveMode=moveMode;
				// Mode 3 sets paused and every other mode clears it, so consecutive MovieMonster
				// lines overwrite each other's setting.
				if(moveMode==3){
					paused=true;
				}else{
					paused=false;
				}
				int enemyX=0;
				int enemyY=0;
				// Mode 1 uses the same tests as MovePlayer on posX and posY, then sets the unit's
				// state to 0 and advances. MovieMonster 0 2 1 200 150 runs again on each call
				// until unit 0's posX is 200 or less. A direction outside 0..3 never advances.
				if(PlayScene.instance.enemies.units[unitIndex].moveMode==1){
					enemyX=PlayScene.instance.enemies.units[unitIndex].posX;
					enemyY=PlayScene.instance.enemies.units[unitIndex].posY;
					switch(enemyDir){
					case 0:
						if(enemyY<=moveTargetY){
							PlayScene.instance.enemies.setState(PlayScene.instance.enemies.units[unitIndex], 0);
							commandIndex++;
						}						
						break;
					case 1:
						if(enemyY>=moveTargetY){
							PlayScene.instance.enemies.setState(PlayScene.instance.enemies.units[unitIndex], 0);
							commandIndex++;
						}	
						break;
					case 2:
						if(enemyX<=moveTargetX){
							PlayScene.instance.enemies.setState(PlayScene.instance.enemies.units[unitIndex], 0);
							commandIndex++;
						}
						break;
					case 3:
						if(enemyX>=moveTargetX){							
							PlayScene.instance.enemies.setState(PlayScene.instance.enemies.units[unitIndex], 0);
							commandIndex++;
						}
						break;
					}
				}else{
					if(PlayScene.instance.enemies.units[unitIndex].moveMode==0){
						PlayScene.instance.enemies.moveTo(PlayScene.instance.enemies.units[unitIndex], moveTargetX, moveTargetY);
						commandIndex++;
					}else{
						commandIndex++;
					}
				}		
			}
			break;
			
		// setMonXY unit dir mode x y: always calls moveTo, whatever the mode, and always advances,
		// even when the slot is empty. Event 2 uses a run of these lines to step the target x left
		// by 8 each line, from 237 down to 173.
		case 22:
			unitIndex=Integer.parseInt(nextToken());
			enemyDir=Integer.parseInt(nextToken());
			moveMode=Integer.parseInt(nextToken());
			moveTargetX=Integer.parseInt(nextToken());
			moveTargetY=Integer.parseInt(nextToken());
			if(PlayScene.instance.enemies.units[unitIndex]!=null){
				PlayScene.instance.enemies.setDirection(PlayScene.instance.enemies.units[unitIndex], enemyDir);
				PlayScene.instance.enemies.units[unitIndex].moveMode=moveMode;
				PlayScene.instance.enemies.moveTo(PlayScene.instance.enemies.units[unitIndex], moveTargetX, moveTargetY);
			}
			commandIndex++;
			break;
		// monsterAtt: takes no arguments and only sets paused.
		case 23:
			paused=true;
			commandIndex++;
			break;
			
		// getDoorEventValue event expected match other: sets the event's flag to match if it
		// currently equals expected, and to other if not. It then restarts from the first line of
		// that event's script for the new flag. With flag 5 at 2, getDoorEventValue 5 2 3 4 sets
		// it to 3 and loads event 5's state-3 lines.
		case 24:
			int eventIndex=Integer.parseInt(nextToken());
			int expectedState=Integer.parseInt(nextToken());
			int matchState=Integer.parseInt(nextToken());
			int otherState=Integer.parseInt(nextToken());

			if(eventStates[eventIndex]==expectedState){
				setFlag(eventIndex, matchState);
				beginLoad(eventIndex);
				commandIndex=0;				
			}else{
				setFlag(eventIndex, otherState);
				beginLoad(eventIndex);
				commandIndex=0;				
			}
			break;
		// GiveHeroItem type index count quality: rolls attributes for the quality, builds the item
		// with createItem, adds it through addItem and passes it to rememberRecent. For example,
		// GiveHeroItem 12 0 5000 0 builds type 12, index 0 with a count of 5000.
		case 25:
			int itemType=Integer.parseInt(nextToken());
			int itemIndex=Integer.parseInt(nextToken());
			int itemCount=Integer.parseInt(nextToken());
			int itemQuality=Integer.parseInt(nextToken());
			
			int[]emptyAttributes= new int[PlayScene.instance.itemManager.attrCount];
			for(int i=0;i<PlayScene.instance.itemManager.attrCount;i++){
				emptyAttributes[i]=-1;
			}
			int[]attributes=PlayScene.instance.itemManager.rollAttributes(itemQuality);
			
    		SpriteState item=new SpriteState();
    		item=PlayScene.instance.itemManager.createItem(itemType, itemIndex, itemCount, itemQuality, attributes);

			PlayScene.instance.itemManager.addItem(item);
			PlayScene.instance.itemManager.rememberRecent(item);
			item=null;

			commandIndex++;
			break;
		// ChooseDoor id: flags the scene as being in a menu and selects menu id. The scripts pass
		// their own event id, such as 35, 299, 302 or 310.
		case 26:
			int menuIndex=Integer.parseInt(nextToken());
			PlayScene.instance.inMenu=true;
			PlayScene.instance.setMenuId(menuIndex);
			commandIndex++;
			break;
			
		// deleteNpc slot: the npc is not removed from the array. Its slot is reconfigured with
		// fixed values that place it at (-50, -50), so later commands can still address the same
		// slot.
		case 27:
			System.out.println("deleteNpc-----deleteNpc----deleteNpc----");
			int deleteNpcIndex=Integer.parseInt(nextToken());
			PlayScene.instance.map.npcs[deleteNpcIndex].configure("\u4e8b\u4ef6NPC_000",8, 330, -50, -50, 1, 0);
			commandIndex++;
			break;
		// moveNpc slot name type index x y: reconfigures an existing slot in place, with face 1
		// and cloth 0. The slot must already exist in the map's npcs array.
		case 28:
			int addNpcId=Integer.parseInt(nextToken());
			String addNpcName=nextToken();
			int addNpcType=Integer.parseInt(nextToken());
			int addNpcIndex=Integer.parseInt(nextToken());
			int addNpcX=Integer.parseInt(nextToken());
			int addNpcY=Integer.parseInt(nextToken());
			
			PlayScene.instance.map.npcs[addNpcId].configure(addNpcName, addNpcType, addNpcIndex, addNpcX, addNpcY, 1, 0);
			commandIndex++;
			break;
		// drawRgbBlackcreen level mode: only stores the two values on the scene. The scripts step
		// the level 0, 1, 2, 3 with mode 1, make their change, step back 3, 2, 1, 0, and finish
		// with 0 0 to set mode 0. Since one line runs per call, the steps are spread over
		// successive calls.
		case 29:	
			PlayScene.instance.tintLevel=Integer.parseInt(nextToken());	
			PlayScene.instance.tintMode=Integer.parseInt(nextToken());
			commandIndex++;
			break;
		// makeWarpZone skip map stage event entrance: builds a new stageMap5 entry from the last
		// four arguments plus fixed values and enters it. It then replaces the running script with
		// the one named by the entry's scriptId, and with the map's entry script if that is not
		// -1.
		case 30://进入更多场景
			nextToken();
			mapIndex=Integer.parseInt(nextToken());
			int warpStageIndex=Integer.parseInt(nextToken());
			int warpEventId=Integer.parseInt(nextToken());
			int warpEntranceId=Integer.parseInt(nextToken());

			// currentMap is replaced, so a later LoadMapWithWarpZone also enters this stageMap5
			// entry until setCurrentMap is called.
			currentMap=null;
			currentMap=new ItemData();
			currentMap.setAll(2, 80, 80, 8,32, 2, "stageMap5", mapIndex, warpStageIndex, warpEventId, warpEntranceId);
			PlayScene.instance.enterStage(currentMap);			
			commandIndex++;
			
			// beginLoad sets commandIndex to 0 and swaps in new commands, so the increment above
			// does not carry into the new script.
			beginLoad(currentMap.scriptId);
			if(PlayScene.instance.map.entryScript!=-1){
				commandIndex=0;
				beginLoad(PlayScene.instance.map.entryScript);
			}
			break;
		// ToRunScript type: type 0 enters a fixed stageMap001 entry and loads event 0's script for
		// the current value of flag 0, and any other type only advances. Event 2's first script
		// ends with SetEvent 2 1, ToRunScript 0, Exit, and its Exit is never reached because this
		// load replaces the script first.
		case 31:
			int transportType=Integer.parseInt(nextToken());
			commandIndex++;
			switch(transportType){
			case 0:
				ItemData portalMap=null;
				portalMap=new ItemData();
				int scriptToRun=0;
				portalMap.setAll(0, 500, 500, 16,32, 2, "stageMap001", 1, 4, 100, 0);
				PlayScene.instance.stageName=portalMap.stageName;
				PlayScene.instance.stageIndex=portalMap.stageIndex;
				PlayScene.instance.stageType=portalMap.stageType;
				// stageId is set from the entry's stage index, the same value as stageIndex.
				PlayScene.instance.stageId=portalMap.stageIndex;
				if(portalMap!=null){	
		    		PlayScene.instance.enterStage(portalMap);
		    		beginLoad(scriptToRun);//重置事件脚本
					portalMap=null;
				}
				break;
			}
			break;
		// drawOneBeam: starts a flash of full flashDuration in RGB colour 0xcc00cc. The scripts
		// place it after alternating drawRgbBlackcreen 0 1 and 0 0 lines.
		case 32:
			PlayScene.instance.flashTimer=PlayScene.instance.flashDuration;
			PlayScene.instance.flashColor=0xcc00cc;
			commandIndex++;
			break;
		// earthquake on: 0 clears holdShake and any other value sets it. Event 63's script turns
		// it on and event 113's state-1 script turns it off.
		case 33:
			int earthquakeOn=Integer.parseInt(nextToken());
			if(earthquakeOn==0){
				PlayScene.instance.holdShake=false;
			}else{
				PlayScene.instance.holdShake=true;
			}
			commandIndex++;
			break;
		}

	}

	/**
	 * Id last passed to getScript.
	 */
	int eventId;

	static {
		// 500 flags, all 0 when the class loads, so every event starts with its state-0 lines. The
		// highest event id that getScript handles is 310.
		eventStates = new int[500];
	}

	/**
	 * Canvas declares paint abstract, so a body is required here. It draws nothing.
	 */
	protected void paint(javax.microedition.lcdui.Graphics g) {
	}

	public void run() {
	}

    /**
     * Leaves running false and commands null, so beginLoad must run before runCommand. The order
     * of commandNames must match the case numbers in runCommand, because inserting a name moves
     * every later command to another case. New commands belong at the end, each with a new case.
     */
    public EventScript() {

        paused = false;

        // Script command names; a command's index is its position in this list
        commandNames = new String[]{"Exit", "PlaySound", "LoadMap", "setViewXY", "LoadMapWithWarpZone", "SetNpcFace",
                "setSwordSoul", "SetPlayerFace", "drawOnePic", "setHeroPosition", "setPlayXY", "setHeroDir",
                "MovePlayer", "HeroUseSkill", "writeMission", "drawTempString", "CreatTalkBox", "toMenu", "SetEvent",
                "setHeroInit", "setMapDate", "MovieMonster", "setMonXY", "monsterAtt", "getDoorEventValue",
                "GiveHeroItem", "ChooseDoor", "deleteNpc", "moveNpc", "drawRgbBlackcreen", "makeWarpZone",
                "ToRunScript", "drawOneBeam", "earthquake"};

        currentMap = null;

        eventId = 0;

    }

    public void beginLoad(int id) {

        PlayScene.instance.menuCursor = 0;

        commandIndex = 0;

        commands = getScript(id);

        running = true;
    }

    // Splits off the next space-separated token of the current command line
    public String nextToken() {

        // Only the ASCII space separates tokens. When no space is left, the whole remainder is
        // returned and kept, so reading past the last argument returns that argument again.
        // SetNpcFace 0 1 5 yields SetNpcFace, 0, 1, 5, and then 5 again.
        int pos = currentCommand.indexOf(" ");

        if (pos == -1) {

            return currentCommand;

        }

        token = currentCommand.substring(0, pos);

        currentCommand = currentCommand.substring(pos + 1, currentCommand.length());

        return token;

    }

    // Index of the command name the given line ends with, 0 if none matches
    private int findCommandIndex(String cmd) {

        int index = 0;

        for (int i = 0; i < commandNames.length; i++) {

            // endsWith also accepts a token with extra leading characters, and the earliest listed
            // name that matches wins.
            if (cmd.endsWith(commandNames[i])) {

                index = i;

                break;

            }

        }

        return index;

    }

    /*
     * Event scripts. getScript() returns the command lines for an event,
     * chosen by the event's current state in eventStates. Each line is a
     * command name followed by its space-separated arguments.
     */
    public String[] getScript( int id )
    {
        // script stays null when id has no case, such as event 9, or the flag value has no inner
        // case, such as event 0 with flag 4.
        String script[] = null;
        eventId = id;
        // Events 3, 4 and 10 to 21 ignore their flag and always return the same lines. All other
        // events here switch on eventStates[id].
        switch( id )
        {
        case 0:
            switch( eventStates[ 0 ] )
            {
            case 0:
                // Event 0, flag 0: starts the music, resets the hero with setHeroInit 1, fades the
                // tint down from 3 to 0 and runs the dialog. It ends with writeMission 0 1 and
                // SetEvent 0 1, so the next talk gets the one-line state-1 script.
                script = new String[] { 
                        "PlaySound 1",
                        "setViewXY 0 0 ",
                        "setHeroInit 1",
                        "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1",
                        "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 0 1",
                        "drawRgbBlackcreen 0 0",
                        "CreatTalkBox 1 爷爷 让你路上小心点，就是不听。瞧你被打成了猪头。要不是我及时赶到，后果真是不堪设想啊！",
                        "SetPlayerFace 1 3",
                        "CreatTalkBox 0 岳琪 爷爷...你...你都看到了？",
                        "CreatTalkBox 1 爷爷 哼，怎么？敢做不敢认了？",
                        "SetPlayerFace 1 2",
                        "CreatTalkBox 0 岳琪 没...没有啦。我又不是故意的！",
                        "CreatTalkBox 1 爷爷 男子汉大丈夫，人姑娘家清白都毁在你手里了，你要负责才是！",
                        "CreatTalkBox 0 岳琪 好了爷爷，我知道了！",
                        "CreatTalkBox 1 爷爷 这就嫌爷爷罗嗦了？好吧，你把这包粽子送给姑苏城外的孙爷爷。",
                        "SetPlayerFace 0 2",
                        "CreatTalkBox 0 岳琪 好的，好久没见孙爷爷了。我这就去。",
                        "writeMission 0 1", "SetEvent 0 1", "Exit" };
                break;
            case 1:
                // Event 0 repeats this reminder until event 5's first script sets flag 0 to 2.
                script = new String[] { 
                        "CreatTalkBox 1 爷爷 把粽子送给姑苏城外的孙爷爷。",
                        "Exit" };
                break;
            case 2:
                // Event 0, flag 2: writes quest 1 as 2 and quest 2 as 1. While the tint is at its
                // darkest it moves npc 0 away with deleteNpc 0, then fades back in. It also sets
                // flag 0 to 3 and flag 5 to 2, so the next talk with event 5 gets its state-2
                // lines.
                script = new String[] {
                        "writeMission 1 2",
                        "SetPlayerFace 1 4",
                        "CreatTalkBox 1 爷爷 小琪，你回来的正好，这里不安全了，我们要赶快离开！",
                        "SetPlayerFace 1 0", "CreatTalkBox 0 岳琪 那帮狗贼怎么会找到这里？",
                        "CreatTalkBox 1 爷爷 也许是白天激发你血统的能量被他们探查到了。总之我们必须赶快离开这里。",
                        "SetPlayerFace 1 4", "CreatTalkBox 0 岳琪 我们去哪？",
                        "CreatTalkBox 1 爷爷 这块玉佩你拿着，它是找到《武穆遗书》的关键所在。戴上它去找孙爷爷，他会指引你未来的去向。",
                        "SetPlayerFace 0 2", "drawTempString 获得：玉佩",
                        "CreatTalkBox 0 岳琪 爷爷你不跟我一起走？",
                        "CreatTalkBox 1 爷爷 我要去一趟塞外。那边还有些事要解决。",
                        "CreatTalkBox 0 岳琪 ……好的我知道了。爷爷保重！", "drawRgbBlackcreen 0 1",
                        "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 2 1",
                        "drawRgbBlackcreen 3 1", "deleteNpc 0",
                        "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1",
                        "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 0 1",
                        "drawRgbBlackcreen 0 0",
                        "SetEvent 0 3",
                        "SetEvent 5 2",
                        "writeMission 2 1", "Exit" };
                break;
            case 3:
                script = new String[] {
                        "CreatTalkBox 1 爷爷 去找孙爷爷。",
                        "Exit" };
                break;
            case 5:
                // Event 5's state-2 script sets flag 0 to 5, after which event 0 only exits.
                script = new String[] {
                        "Exit" };
                break;
            }
            break;
        case 1:
            switch( eventStates[ 1 ] )
            {
            case 0:
                // Event 1, flag 0: loads stageMap001 with layout -1 and the stats of setHeroInit
                // -1, then presses skill 9 eleven times. It reloads with layout 0 and setHeroInit
                // 0, and presses skill 0 twenty times, skill 1 nine times, skill 4 eleven times
                // and skill 3 ten times, with a toast before each group after the first. After
                // switching to layout 1 it walks the hero, gives three items, sets setHeroInit 2
                // and layout 0, and sets flag 1 to 1.
                script = new String[] {
                        "setSwordSoul 1",
                        "drawRgbBlackcreen 3 1", "LoadMap stageMap001 1 0 0 0",
                        "setHeroInit -1", "setPlayXY 1 120 150 ", "setMapDate 1 0 -1",
                        "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 1 1",
                        "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
                        "CreatTalkBox 26 剑灵 好好好，你们这帮秦桧的爪牙都在了，今日我要替先祖岳飞血洗往日冤屈。",
                        "CreatTalkBox 20 爪牙甲 哼！大胆反贼，岳飞通敌卖国，人神共愤。",
                        "CreatTalkBox 9 爪牙乙 哇呀呀，说那么多干嘛，让我砍了丫的！",
                        "CreatTalkBox 26 剑灵 先祖，今日就用这帮恶贼的鲜血，来祭奠你那片铁血丹心！",
                        "HeroUseSkill 9", "HeroUseSkill 9", "HeroUseSkill 9",
                        "HeroUseSkill 9", "HeroUseSkill 9", "HeroUseSkill 9",
                        "HeroUseSkill 9", "HeroUseSkill 9", "HeroUseSkill 9",
                        "HeroUseSkill 9", "HeroUseSkill 9",
                        "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 1 1",
                        "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1", "setSwordSoul 0",
                        "drawRgbBlackcreen 3 1", "LoadMap stageMap001 0 100 104 104",
                        "setHeroInit 0", "setPlayXY 1 120 154 ", "setMapDate 1 0 0",
                        "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 1 1",
                        "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
                        "HeroUseSkill 0", "HeroUseSkill 0", "HeroUseSkill 0",
                        "HeroUseSkill 0", "HeroUseSkill 0", "HeroUseSkill 0",
                        "HeroUseSkill 0", "HeroUseSkill 0", "HeroUseSkill 0",
                        "HeroUseSkill 0", "HeroUseSkill 0", "HeroUseSkill 0",
                        "HeroUseSkill 0", "HeroUseSkill 0", "HeroUseSkill 0",
                        "HeroUseSkill 0", "HeroUseSkill 0", "HeroUseSkill 0",
                        "HeroUseSkill 0", "HeroUseSkill 0",
                        "drawTempString 风暴:7号键",
                        "HeroUseSkill 1", "HeroUseSkill 1", "HeroUseSkill 1",
                        "HeroUseSkill 1", "HeroUseSkill 1", "HeroUseSkill 1",
                        "HeroUseSkill 1", "HeroUseSkill 1", "HeroUseSkill 1",
                        "drawTempString 剑罡:1号键",
                        "HeroUseSkill 4", "HeroUseSkill 4", "HeroUseSkill 4",
                        "HeroUseSkill 4", "HeroUseSkill 4", "HeroUseSkill 4",
                        "HeroUseSkill 4", "HeroUseSkill 4", "HeroUseSkill 4",
                        "HeroUseSkill 4", "HeroUseSkill 4",
                        "drawTempString 龙吼:3号键",
                        "HeroUseSkill 3", "HeroUseSkill 3", "HeroUseSkill 3",
                        "HeroUseSkill 3", "HeroUseSkill 3", "HeroUseSkill 3",
                        "HeroUseSkill 3", "HeroUseSkill 3", "HeroUseSkill 3",
                        "HeroUseSkill 3",
                        "setMapDate 1 0 1",
                        "PlaySound 1",
                        "CreatTalkBox 1 爷爷 小琪，停一停，过来一下。",
                        "MovePlayer 120 300 0",
                        "drawTempString 小琪十六岁生日",
                        "MovePlayer 120 140 0",
                        "setHeroPosition 0 0 0 ",
                        "CreatTalkBox 1 爷爷 你今天明显有些心不在焉。",
                        "CreatTalkBox 0 岳琪 爷爷，最近我经常做同一个梦，梦中我被很多强大的敌人围攻。而我可以运用一种古怪功法与他们互相争斗却不落下风。",
                        "CreatTalkBox 1 爷爷 小琪，今天是你十六岁生日，作为岳飞岳王爷的后人，你已经长大了，是时候告诉你事情的真相了。",
                        "SetPlayerFace 1 4", "SetNpcFace 0 1 5",
                        "CreatTalkBox 1 爷爷 当年岳将军在狱中含冤而死，我一个小小狱卒不顾狗贼严令，偷偷将将军尸首藏于箱中带出，于西湖北山九曲从祠傍暗葬。",
                        "SetPlayerFace 1 5",
                        "CreatTalkBox 1 爷爷 你父亲岳云亦遭其害，临终时将你托付给我。",
                        "CreatTalkBox 1 爷爷 为了报仇，你父亲将这段记忆烙印在血统中代代相传，这些能量不但是力量，也是使命。",
                        "CreatTalkBox 1 爷爷 作为岳家血统传承者，你的血脉中蕴含着庞大的能量，这些能量在你成年之前会潜伏起来。现在算来是觉醒的时候了。",
                        "SetNpcFace 0 1 2",
                        "CreatTalkBox 1 爷爷 现在我来帮你激发出血统中所蕴含的能量。",
                        "CreatTalkBox 1 爷爷 现在你可以试着和你血统中的剑灵沟通一下。",
                        "SetNpcFace 0 0 2", "SetPlayerFace 1 4",
                        "CreatTalkBox 0 岳琪 剑灵？",
                        "CreatTalkBox 26 剑灵 小主人你好，我是剑灵。",
                        "CreatTalkBox 26 剑灵 我可以附身到你所佩戴的宝剑上，之后小主人就可以使用我附身后的剑灵技能，按9号键就可以释放了。",
                        "SetPlayerFace 1 1", "CreatTalkBox 0 岳琪 哇！好漂亮的剑灵。",
                        "CreatTalkBox 1 爷爷 剑灵，现在附身吧。",
                        "CreatTalkBox 26 剑灵 是，我现在开始附身了。",
                        "SetPlayerFace 0 1",
                        "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0", "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0", "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0", "drawOneBeam",
                        "setSwordSoul 1",
                        "CreatTalkBox 1 爷爷 剑灵附身后将始终环绕在你的周围。",
                        "CreatTalkBox 0 岳琪 嗯，很漂亮，我觉得我现在充满了力量。谢谢爷爷。",
                        "CreatTalkBox 1 爷爷 小琪，现在你熟悉一下剑灵，按5键就可以攻击，9键可以释放剑灵技能，1，3，7键也同样是技能键，*和#键可以使用药品。",
                        "CreatTalkBox 1 爷爷 这些东西你拿去试试",
                        "GiveHeroItem 0 7 1 0", "GiveHeroItem 9 0 5 0",
                        "GiveHeroItem 9 5 5 0",
                        "CreatTalkBox 0 岳琪 爷爷，我记下了。",
                        "CreatTalkBox 1 爷爷 对了，每个技能只有在冷却结束后才能使用，具体的还需要你自己去体会。现在你尝试一下，去把周围那些怪物消灭吧。",
                        "CreatTalkBox 0 岳琪 是，我已经迫不及待了。呵呵。",
                        "drawTempString 开始练剑",
                        "setHeroInit 2",
                        "setMapDate 1 0 0", "SetEvent 1 1", "Exit" };
                break;
            case 1:
                // Event 1, flag 1: its setMapDate 1 0 0 runs with the flag at 1 and so adds the
                // layout-0 portal. It moves npc 0 away and sets flag 1 to 2, whose script only
                // exits.
                script = new String[] {
                        "PlaySound 1",
                        "CreatTalkBox 1 爷爷 小琪,你要记住你是岳飞的后人,找回《武穆遗书》振兴大宋是你的责任.",
                        "CreatTalkBox 1 爷爷 岳王爷当年用过的套装是最强大的,你也要想办法找到.",
                        "CreatTalkBox 0 岳琪 爷爷,你放心,我一定把《武穆遗书》找到,我一定继承岳爷爷的遗志,精忠报国.",
                        "CreatTalkBox 1 爷爷 看到你长大成人,我很欣慰,今天爷爷有些累了,你就自己练习吧,我先回去了.",
                        "CreatTalkBox 0 岳琪 爷爷慢走,路上小心.",
                        "SetPlayerFace 1 2",
                        "CreatTalkBox 1 爷爷 哦，对了。小心突然出现的怪物哦。哦呵呵呵呵。",
                        "deleteNpc 0",
                        "SetPlayerFace 1 0", "CreatTalkBox 0 岳琪 啊！？什么？",
                        "setMapDate 1 0 0", "SetEvent 1 2", "SetPlayerFace 0 0",
                        "Exit" };
                break;
            case 2:
                script = new String[] {
                        "Exit" };
            }
            break;
            
        case 2:
            switch( eventStates[ id ] )
            {
            case 0:
                // Event 2, flag 0: needs currentMap set before its LoadMapWithWarpZone line. The
                // chase uses unit 0. Lines with modes 8, 2 and 3 only turn it, while mode 0 and
                // setMonXY move it, with setMonXY targets stepping x down by 8 from 237 to 173. It
                // ends with SetEvent 2 1 and ToRunScript 0, which loads event 0's lines.
                script = new String[] {
                        "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 1 1",
                        "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1",
                        "LoadMapWithWarpZone",
                        "MovieMonster 0 3 8 300 150",
                        "PlaySound 1",
                        "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1",
                        "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 4 1",
                        "CreatTalkBox 0 岳琪 天色已晚，我加快速度吧。",
                        "MovePlayer 140 150 3",
                        "SetPlayerFace 1 4", "CreatTalkBox -1 少女 春花秋月何时了~往事知多少~小楼昨夜又东风~故国不堪回首月明中~",
                        "CreatTalkBox -1 少女 雕阑玉砌应犹在~只是朱颜改~问君能有几多愁~恰似一江春水向东流~",
                        "CreatTalkBox 0 岳琪 咦？哪里来的歌声？",
                        "MovePlayer 235 150 3", "SetPlayerFace 1 3",
                        "drawOnePic 1 0",
                        "CreatTalkBox -1 岳琪 好……好美！", "MovieMonster 0 2 8 300 150", 
                        "CreatTalkBox -1 少女 啊！！！",
                        "SetPlayerFace 1 2", "CreatTalkBox -1 岳琪 （快跑！）",
                        "drawOnePic 0 0", "MovePlayer 225 145 2",
                        "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 1 1",
                        "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1",
                        "MovieMonster 0 2 0 250 150",
                        "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1",
                        "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 4 1",
                        "CreatTalkBox 27 少女 站住！色狼！！",
                        "setHeroDir 3",
                        "SetPlayerFace 1 2", "CreatTalkBox 0 岳琪 我......我没看到你的身体。",
                        "CreatTalkBox 27 少女 你！你！你找打！！！",
                        "CreatTalkBox 0 岳琪 为......为什么？",
                        "CreatTalkBox 27 少女 为什么？！让你知道花儿为什么这样红！",
                        "MovieMonster 0 2 2 250 150",
                        "SetPlayerFace 0 5", "SetPlayerFace 0 5", "SetPlayerFace 0 5",
                        "MovieMonster 0 2 3 245 150",
                        "SetPlayerFace 0 5", "setMonXY 0 2 3 237 150",
                        "SetPlayerFace 0 5", "setMonXY 0 2 3 229 150",
                        "SetPlayerFace 0 5", "setMonXY 0 2 3 221 150",
                        "SetPlayerFace 0 5", "setMonXY 0 2 3 213 150",
                        "SetPlayerFace 0 5", "MovieMonster 0 2 3 205 150",
                        "SetPlayerFace 0 5", "setMonXY 0 2 3 197 150",
                        "SetPlayerFace 0 5", "setMonXY 0 2 3 189 150",
                        "SetPlayerFace 0 5", "setMonXY 0 2 3 181 150",
                        "SetPlayerFace 0 5", "setMonXY 0 2 3 173 150",
                        "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 1 1",
                        "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1", "MovieMonster 0 2 0 173 150",
                        "CreatTalkBox 0 岳琪 好......好晕！", "SetEvent 2 1", 
                        "ToRunScript 0", "Exit" };
                break;
            case 1:
                // Event 2, flag 1: only enters currentMap again.
                script = new String[] {
                        "LoadMapWithWarpZone",
                        "Exit" };
                break;
            }
            break;
        case 3://气爷爷
            // Event 3 ignores its flag. It shows npc 0's face for one line of talk and hides it
            // again.
            script = new String[] {
                    "SetNpcFace 0 1 5",
                    "CreatTalkBox 1 爷爷 别离我太近，爷爷岁数大了，小心伤到我！",
                    "SetNpcFace 0 0 5",
                    "Exit" };
            break;
        case 4:
            script = new String[] {
                    "CreatTalkBox 0 岳琪 天色渐晚，我还是早些回去吧。",
                    "Exit" };
            break;
        case 5://找孙爷爷
            switch( eventStates[ 5 ] )
            {
            case 0:
                // Event 5, flag 0: writes quest 0 as 2 and quest 1 as 1. It gives four items, two
                // of them identical lines, and sets flag 101 to 2, flag 104 to 1, flag 0 to 2 and
                // its own flag to 1.
                script = new String[] {
                        "SetPlayerFace 1 1",
                        "SetNpcFace 0 1 1", "CreatTalkBox 3 孙爷爷 这不是小琪吗，你今天怎么有空来看我这个老头子了？",
                        "CreatTalkBox 0 岳琪 孙爷爷，我爷爷让我给你带了你最喜欢吃的粽子！",
                        "CreatTalkBox 3 孙爷爷 哼，算那老家伙有心，还知道我好这口！", "SetPlayerFace 1 2",
                        "writeMission 0 2",
                        "SetEvent 101 2",
                        "CreatTalkBox 0 岳琪 唉！孙爷爷，你俩年纪加一起都过百了，还像小孩子一样见面就吵架！",
                        "SetPlayerFace 1 4",
                        "CreatTalkBox 3 孙爷爷 好，我们不说他。小琪今天16岁生日，孙爷爷送你点礼物。",
                        "SetPlayerFace 1 1", "GiveHeroItem 1 0 1 0",
                        "GiveHeroItem 2 0 1 0", "GiveHeroItem 9 0 1 0",
                        "GiveHeroItem 9 0 1 0",
                        "CreatTalkBox 0 岳琪 谢谢孙爷爷！如果没有其他事，我就回去了。",
                        "CreatTalkBox 3 孙爷爷 好，天色不早了，早点回去吧",
                        "CreatTalkBox 0 岳琪 孙爷爷再见。", "SetNpcFace 0 0 1", "SetPlayerFace 0 2",
                        "writeMission 1 1",
                        "SetEvent 5 1",
                        "SetEvent 104 1",
                        "SetEvent 0 2", "Exit" };
                break;
            case 1:
                script = new String[] { 
                        "SetNpcFace 0 1 1", "CreatTalkBox 3 孙爷爷 天色不早了，早点回去吧。",
                        "SetNpcFace 0 0 1", "Exit" };
                break;
            case 2:
                // Event 5, flag 2, set by event 0's state-2 script: gives a count of 5000 of item
                // type 12 and sets flag 0 to 5, flag 5 to 3 and flag 103 to 1, which opens event
                // 103's scene.
                script = new String[] {
                        "writeMission 2 2", "SetPlayerFace 1 2",
                        "CreatTalkBox 0 岳琪 孙爷爷！",
                        "CreatTalkBox 3 孙爷爷 我都知道了。岳琪！既然你爷爷将玉佩传给你，也就是说你现在必须身负起光复大宋，光复岳家的使命。",
                        "CreatTalkBox 3 孙爷爷 为今之计，你去临安找一个叫福伯的渔夫。他是当年岳家军幸存下来的一员勇将。只有他知道《武穆遗书》所在。",
                        "SetPlayerFace 1 0",
                        "CreatTalkBox 3 孙爷爷 而这枚玉佩传闻是开启《武穆遗书》的关键，你一定要保管好！",
                        "CreatTalkBox 0 岳琪 知道了，孙爷爷。",
                        "SetPlayerFace 0 2",
                        "CreatTalkBox 3 孙爷爷 事不宜迟，你现在就动身，那帮奸臣既然找到了你们的下落，这里肯定不安全了。我这里有点盘缠，你带着。",
                        "GiveHeroItem 12 0 5000 0",
                        "CreatTalkBox 0 岳琪 孙爷爷……保重！",
                        "SetEvent 0 5", 
                        "SetEvent 5 3",
                        "writeMission 3 1",
                        "SetEvent 103 1","Exit" };
                break;
            case 3:
                script = new String[] {
                        "CreatTalkBox 3 孙爷爷 去临安找一个叫福伯的渔夫。",
                        "Exit" };
                break;
            case 4:
                // Flag 5 reaches 4 from event 7's state-1 script.
                script = new String[] { 
                        "CreatTalkBox 3 孙爷爷 上天会保佑你的。",
                        "Exit" };
                break;
            }
            break;
        case 6:
            switch( eventStates[ 6 ] )
            {
            case 0:
                // Event 6, flag 0: the eight drawTempString lines each restart the toast with the
                // same text, one per call. It sets flag 7 to 1 and its own flag to 1.
                script = new String[] {
                        "SetPlayerFace 1 2",
                        "CreatTalkBox 27 少女 不赖嘛！你居然真的弄到了万年寒冰",
                        "SetPlayerFace 1 5",
                        "CreatTalkBox 0 岳琪 快把玉佩还我！",
                        "CreatTalkBox 27 少女 切，一块破玉佩，白送我都不要！还给你！",
                        "SetPlayerFace 1 3", "drawTempString 获得:玉佩",
                        "drawTempString 获得:玉佩", "drawTempString 获得:玉佩", "drawTempString 获得:玉佩",
                        "drawTempString 获得:玉佩", "drawTempString 获得:玉佩", "drawTempString 获得:玉佩",
                        "drawTempString 获得:玉佩",
                        "SetPlayerFace 1 2",
                        "CreatTalkBox 0 岳琪 呼，可算搞定了！", 
                        "SetPlayerFace 0 2", 
                        "writeMission 7 2",
                        "SetEvent 7 1", 
                        "CreatTalkBox 27 少女 最近临安打算举办一个荡寇大会，你有没有兴趣去玩玩？",
                        "SetPlayerFace 1 3",
                        "CreatTalkBox 0 岳琪 （小声说）我宁愿离你越远越好！",
                        "CreatTalkBox 27 少女 你说什么呢？",
                        "CreatTalkBox 0 岳琪 没什么没什么！我还有事，恐怕没空陪姑娘同往。告辞了！",
                        "SetPlayerFace 0 2",
                        "SetEvent 6 1",
                        "Exit" };
                break;
            case 1:
                script = new String[] {
                        "CreatTalkBox 27 少女 快走！快走！",
                        "Exit" };
                break;
            }
            break;
        case 7://福伯事件
            switch( eventStates[ 7 ] )
            {
            case 0:
                script = new String[] { "CreatTalkBox 5 福伯 你好啊，年轻人。", 
                        "Exit" };
                break;
            case 1:
                // Event 7, flag 1: sets flag 111 to 1, flag 101 to 3, flag 5 to 4, its own flag to
                // 2 and flag 8 to 1.
                script = new String[] {
                        "SetEvent 111 1",
                        "CreatTalkBox 5 福伯 这是……王爷的玉佩！你是……？",
                        "CreatTalkBox 0 岳琪 福伯，我是岳王爷之孙，岳云之子岳琪。",
                        "CreatTalkBox 5 福伯 好……好……好……老天还算待岳家不薄，留下了血脉。", 
                        "writeMission 3 2",
                        "CreatTalkBox 0 岳琪 福伯……",
                        "CreatTalkBox 5 福伯 这里人多口杂，我们长话短说。下月初五，你带着玉佩来牛家村南找我！我现在要去做些准备。",
                        "writeMission 8 1",
                        "SetEvent 101 3",
                        "CreatTalkBox 5 福伯 对了，我听说最近有个荡寇大会，据我所知这帮贼寇和金兵有来往。", 
                        "CreatTalkBox 5 福伯 趁着这几天你可以去打探一下这个大会的消息。说不定会有什么意外的发现。", 
                        "CreatTalkBox 0 岳琪 好的，我知道了。",
                        "writeMission 9 1",
                        "SetEvent 5 4",
                        "SetEvent 7 2",
                        "SetEvent 8 1",
                        "Exit" };
                break;
            case 2:
                script = new String[] {
                        "CreatTalkBox 5 福伯 快去找官兵吧。我也要走了。", 
                        "Exit" };
                break;
            case 3:
                // Event 7, flag 3, set by event 8's state-3 script: sets flag 63 to 1, plays the
                // flash sequence, gives two items and sets its own flag to 4.
                script = new String[] {
                        "writeMission 8 2",
                        "CreatTalkBox 0 岳琪 福伯。",
                        "CreatTalkBox 5 福伯 岳琪，你来的正是时候。当初在临安城不方便说。现下我来告诉你关于《武穆遗书》的下落。", 
                        "CreatTalkBox 5 福伯 当年岳王爷被囚于牢中，已知自己遭奸人暗算，命不久矣，然他为证自己清白，慷慨赴义。", 
                        "CreatTalkBox 5 福伯 而当年我去探监时岳王爷将他毕生所学都录于纸上，是谓《武穆遗书》。", 
                        "CreatTalkBox 5 福伯 希望岳家后人可以借鉴其中经验，继承王爷遗愿收复失地，重振大宋雄风。", 
                        "CreatTalkBox 5 福伯 为了安全起见，我将《武穆遗书》藏于牛家村后山古墓当中。", 
                        "writeMission 12 1",
                        "SetEvent 63 1",
                        "CreatTalkBox 5 福伯 由于古墓中阴气极重，经常有厉鬼出没，普通人很少能接近。我自幼学了些茅山道术，出入墓穴倒也安全。", 
                        "CreatTalkBox 5 福伯 我现在在你身上施展辟邪法门，你进入墓穴后到最深处即可找到《武穆遗书》",
                        "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0", "drawRgbBlackcreen 0 1",
                        "drawRgbBlackcreen 0 0", "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0", "drawOneBeam",
                        "CreatTalkBox 0 岳琪 这样就好了？福伯你没事吧？",
                        "CreatTalkBox 5 福伯 没事没事，年岁大了，稍微休息下就没事了，后面的路就要靠你自己了。",
                        "CreatTalkBox 0 岳琪 知道了，福伯。您休息一下，我马上动身。",
                        "CreatTalkBox 5 福伯 我这里有些药材，你拿着防身。我在洞外等你，以防万一。",
                        "GiveHeroItem 9 2 5 0",
                        "GiveHeroItem 9 7 5 0",
                        "SetEvent 7 4",
                        "Exit" };
                break;
            case 4:
                script = new String[] {
                        "CreatTalkBox 5 福伯 我在洞外等你!", 
                        "Exit" };
                break;
            case 5:
                // Event 7, flag 5, set by event 63's script: sets flags 64 and 109 to 1 and its
                // own flag to 6.
                script = new String[] {
                        "SetPlayerFace 1 3",
                        "CreatTalkBox 5 福伯 你没事吧？刚才究竟发生了什么？",
                        "CreatTalkBox 0 岳琪 刚我杀掉一只巨大的僵尸，《武穆遗书》就是从他手中夺过来的。",
                        "CreatTalkBox 0 岳琪 它死的时候发出怒吼，之后《武穆遗书》就被一层黑光覆盖住了。然后洞穴就开始塌陷。",
                        "CreatTalkBox 5 福伯 ……魔血诅咒……这是魔血诅咒。",
                        "SetPlayerFace 1 0",
                        "writeMission 13 2",
                        "CreatTalkBox 5 福伯 当年我也只是听说过这个毒咒。他的发动条件十分苛刻，必须要用妖气十足的魔头元神做引。",
                        "CreatTalkBox 5 福伯 《武穆遗书》上沾有岳王爷的霸王气息，应该是它替你挡下了这致命一击。",
                        "CreatTalkBox 0 岳琪 那这《武穆遗书》难道会因此而毁掉？",
                        "CreatTalkBox 5 福伯 哼，你太小看岳王爷了。区区妖魔邪咒怎能抵得上岳王爷的霸王之气。",
                        "CreatTalkBox 5 福伯 只因这《武穆遗书》在这极阴之地浸淫太久，所以被这邪咒暂时封印住而已。",
                        "CreatTalkBox 5 福伯 只要你能找到天下至阳之物将邪气驱除，《武穆遗书》自然完好无损。",
                        "SetPlayerFace 1 4",
                        "CreatTalkBox 0 岳琪 至阳之物？",
                        "CreatTalkBox 5 福伯 没错，据我说知，赤金和龙鳞这2样乃是世间至阳之物，同时又有驱魔辟邪功效。",
                        "CreatTalkBox 5 福伯 你要尽快找到这2样东西，然后来找我。",
                        "writeMission 14 1",
                        "CreatTalkBox 0 岳琪 赤金？龙鳞？",
                        "CreatTalkBox 5 福伯 赤金是一种矿石，产于地火之中。我记得雪山山麓下有个熔岩洞窟。",
                        "SetPlayerFace 1 0",
                        "CreatTalkBox 5 福伯 你可以去那里碰碰运气。至于龙鳞，我去临安药材行帮你打探一下吧。",
                        "SetPlayerFace 0 2", 
                        "CreatTalkBox 0 岳琪 好的福伯，那我这就去熔岩洞窟一趟。",
                        "writeMission 15 1",
                        "writeMission 16 1",
                        "SetEvent 64 1",
                        "SetEvent 109 1",
                        "SetEvent 7 6",
                        "Exit" };
                break;
            case 6:
                script = new String[] {
                        "CreatTalkBox 5 福伯 找到两件至阳之物后，再来这里找我。", 
                        "Exit" };
            }
            break;
        case 8://官兵登场 
            switch( eventStates[ 8 ] )
            {
            case 0:
                script = new String[] {
                        "CreatTalkBox 8 官兵 荡寇大会～荡寇大会～来报名啊。",
                        "Exit" };
                break;
            case 1:
                // Event 8, flag 1, set by event 7: writes quest 9 as 2 and quest 10 as 1, and sets
                // flag 62 to 1, its own flag to 2 and flag 112 to 1.
                script = new String[] { 
                        "CreatTalkBox 8 官兵 你也是来报名除寇的吗？在这里签个名字就行了。",
                        "CreatTalkBox 0 岳琪 报名除寇？",
                        "CreatTalkBox 8 官兵 这可是个难得的好机会，只要你杀掉贼寇首领雷老虎，就可以拿到一大笔赏银。",
                        "writeMission 9 2",
                        "SetPlayerFace 1 3",
                        "CreatTalkBox 27 少女 算我一个。",
                        "CreatTalkBox 0 岳琪 怎么是你？",
                        "CreatTalkBox 27 少女 为什么不能是我？喂，在这里签上名字就可以了？",
                        "CreatTalkBox 8 官兵 没错！",
                        "SetPlayerFace 1 2",
                        "CreatTalkBox 0 岳琪 林月儿……没想到你这么个野蛮丫头居然起了这么个雅致的名字。",
                        "CreatTalkBox 27 林月儿 哼！狗嘴里吐不出象牙！就你那三脚猫的功夫，小心搭了自己的小命！",
                        "SetPlayerFace 1 5",
                        "CreatTalkBox 0 岳琪 你一个女儿家可小心别让人捉去当了压寨夫人！",
                        "CreatTalkBox 27 林月儿 你！好~咱们俩打个赌，看谁能擒了这雷老虎！", 
                        "CreatTalkBox 0 岳琪 要赌你自己赌好了，我没心情陪你玩！", 
                        "CreatTalkBox 27 林月儿 胆小鬼！瞧瞧人家岳飞岳元帅。在瞧瞧你！同样姓岳，差距咋就这么大呢？", 
                        "CreatTalkBox 0 岳琪 不准你侮辱我岳家！",  
                        "CreatTalkBox 27 林月儿 哈？还生气了？胆小鬼~胆小鬼~胆小鬼！",
                        "CreatTalkBox 0 岳琪 ……好！赌就赌！我要让你知道姓岳的没一个孬种。",
                        "CreatTalkBox 27 林月儿 切，你以为你姓岳就能和岳元帅扯上关系？",
                        "CreatTalkBox 0 岳琪 废话少说，我要让你为此而付出代价，你说怎么赌！", 
                        "CreatTalkBox 27 林月儿 输的人当众给对方端茶认错！", 
                        "CreatTalkBox 0 岳琪 好！一言为定。",
                        "SetPlayerFace 0 2",
                        "writeMission 10 1", "SetEvent 62 1", "SetEvent 8 2","SetEvent 112 1","Exit" };
                break;
            case 2:
                script = new String[] {
                        "CreatTalkBox 8 官兵 少侠，你可以去暗沼贼穴击杀贼寇首领雷老虎了。",
                        "Exit" };
                break;
            case 3:
                // Event 8, flag 3, set by event 62: gives a count of 5000 of item type 12 and sets
                // its own flag to 4, flag 101 to 1 and flag 7 to 3.
                script = new String[] {
                        "CreatTalkBox 8 官兵 这位少侠！是你独自将雷老虎杀掉的？", 
                        "CreatTalkBox 0 岳琪 那当然。这位官爷，那天与我打赌的林姓少女你见到了么？",
                        "CreatTalkBox 8 官兵 自从上次报名之后便没再见过了。",
                        "CreatTalkBox 0 岳琪 哼，算她走运。",
                        "CreatTalkBox 8 官兵 这是通缉赏银，请您清点一下。",
                        "writeMission 11 2",
                        "GiveHeroItem 12 0 5000 0",
                        "SetEvent 8 4",
                        "CreatTalkBox 0 岳琪 此间事了，算时间也该去找福伯汇合了。",
                        "SetEvent 101 1",
                        "SetEvent 7 3",
                        "Exit" };
                break;
            case 4:
                script = new String[] { 
                        "CreatTalkBox 8 官兵 匪患可算解除了。", 
                        "Exit" };
                break;
            }
            break;
        case 10:
            // Events 10 to 21 are fixed one-line talks with speaker -1 that ignore their flags.
            script = new String[] {
                    "CreatTalkBox -1 路人甲 最近我在后山砍柴的时候总能隐隐听到女子哭泣的声音……",
                   "Exit" };
            break;
        case 11://王夫人
            script = new String[] {
                    "CreatTalkBox -1 王夫人 今天晚上做道水煮鱼，相公一定会喜欢的！",
                    "Exit" };
            break;
        case 12:
            script = new String[] {
                    "CreatTalkBox -1 张虎 听说最近临安城外山贼闹得很凶，很多人都不敢单独外出了。", 
                    "Exit" };
            break;
        case 13:
            script = new String[] {
                    "CreatTalkBox -1 牛大爷 想当年老夫在边关严防苦守了20年，都不曾出现任何闪失。现如今竟然被金国狗贼冲破了边关。唉……", 
                    "Exit" };
            break;
        case 14:
            script = new String[] {
                    "CreatTalkBox -1 渔叟 烟笼寒水月笼沙，夜泊秦淮近酒家。商女不知亡国恨，隔江犹唱后庭花。", 
                    "Exit" };
            break;
        case 15:
            script = new String[] {
                    "CreatTalkBox -1 静慧散人 现在的局势越来越混乱了！这临安城也不安全啊！", 
                    "Exit" };
            break;
        case 16:
            script = new String[] {
                    "CreatTalkBox -1 贾婶 不知道我的阿牛哥最近怎么样了。好久也没有收到他的消息了，好担心啊。", 
                    "Exit" };
            break;
        case 17:
            script = new String[] {
                    "CreatTalkBox -1 小强 今天是个好天气呀！", 
                    "Exit" };
            break;
        case 18://NPC谭婆
            script = new String[] {
                    "CreatTalkBox -1 谭婆 遁去的一……遁去的一……究竟指什么呢？", 
                    "Exit" };
            break;
        case 19://NPC于樵夫
            script = new String[] {
                    "CreatTalkBox -1 于樵夫 关节疼，恐怕马上会有大雨了。", 
                    "Exit" };
            break;
        case 20://张长胜NPC
            script = new String[] {
                    "CreatTalkBox -1 张长胜 今天打了一条狍子，晚上又能买酒喝了，哈哈！", 
                    "Exit" };
            break;
        case 21://小虎子NPC
            script = new String[] {
                    "CreatTalkBox -1 小虎子 看，水里好多小鱼儿呀！", 
                    "Exit" };
            break;
            
        case 35:
            switch( eventStates[ id ] )
            {
            case 0:
                // Only flag 0 has lines. ChooseDoor 35 opens menu 35 and advances to Exit.
                script = new String[] {
                        "CreatTalkBox 0 岳琪 啊……我……我不甘心……",
                        "ChooseDoor 35",
                        "Exit" };
                break;
            }
            break;
        case 36:
            switch( eventStates[ id ] )
            {
            case 0:
                // toMenu leaves the index on itself, so runCommand does not reach this Exit line
                // on its own.
                script = new String[] {
                        "CreatTalkBox 0 岳琪 啊……我……我不甘心……",
                        "toMenu",
                        "Exit" };
                break;
            }
            break;
        case 60:
            switch( eventStates[ id ] )
            {
            case 0:
                // Flag 0 gives an exit-only script. The state-1 lines, enabled by event 107, set
                // flags 61, 102, 106 and 108 to 1, then set flag 60 back to 0, so they play once.
                // Events 61 to 64 follow the same pattern.
                script = new String[] { 
                        "Exit" };
                break;
            case 1:
                script = new String[]
                        { "drawTempString 获得：极顶雪莲", "writeMission 5 2",
                                "SetPlayerFace 1 2",
                                "CreatTalkBox 27 少女 哈哈，就是它了！",
                                "CreatTalkBox 0 岳琪 呼。终于找到了。",
                                "CreatTalkBox 27 少女 嗯，对了，还不知道你叫什么名字呢？",
                                "SetPlayerFace 0 2",
                                "CreatTalkBox 0 岳琪 岳琪。你呢？",
                                "CreatTalkBox 27 少女 岳琪？很好！记住了！不准你将我的事情说出去，要是让我在外面听到任何疯言疯语，绝对饶不了你！",
                                "CreatTalkBox 0 岳琪 切，谁稀罕到处宣扬？现在你要的东西也拿到了，可以把玉佩还给我了吧？",
                                "CreatTalkBox 27 少女 哼！谁知道你这大嘴巴会不会信守承诺，玉佩我先替你保管着，你要想取回去，就带着万年寒冰来临安城-东湖找我。",
                                "SetPlayerFace 1 5",
                                "CreatTalkBox 0 岳琪 不守承诺的人是你！",
                                "CreatTalkBox 27 少女 哈哈，提醒你一下，万年寒冰只有塞外才有哦~！后会有期！",
                                "CreatTalkBox 0 岳琪 喂！！！", "SetPlayerFace 0 2", "writeMission 6 1",
                                "SetEvent 61 1",
                                "SetEvent 102 1",
                                "SetEvent 106 1",
                                "SetEvent 108 1",
                                "SetEvent 60 0",
                                "Exit" };
                break;
            }
            break;

        case 61://找到万年寒冰
            switch( eventStates[ id ] )
            {
            case 0:
                script = new String[] { 
                        "Exit" };
                break;
            case 1:
                // Event 61, flag 1 from event 60: sets flag 106 to 2, which opens event 106's
                // warp, and resets its own flag.
                script = new String[] {
                        "drawTempString 获得：万年寒冰",
                        "writeMission 6 2",
                        "SetPlayerFace 1 2",
                        "CreatTalkBox 0 岳琪 呼。终于找到万年寒冰了。快去临安城-东湖赎回玉佩吧。",
                        "SetPlayerFace 0 2",
                        "writeMission 7 1",
                        "SetEvent 106 2",
                        "SetEvent 61 0",
                        "Exit" };
                break;
            }
            break;
            
        case 62:
            switch( eventStates[ id ] )
            {
            case 0:
                script = new String[] {
                        "Exit" };
                break;
            case 1:
                // Event 62, flag 1 from event 8: sets flag 8 to 3 and flag 101 to 4, then resets
                // its own flag.
                script = new String[] {
                        "writeMission 10 2",
                        "SetPlayerFace 1 1",
                        "CreatTalkBox 0 岳琪 搞定!",
                        "SetPlayerFace 0 2",
                        "writeMission 11 1",
                        "SetEvent 8 3",
                        "SetEvent 101 4",
                        "SetEvent 62 0",
                        "Exit" };
                break;
            }
            break;
            
        case 63:
            switch( eventStates[ id ] )
            {
            case 0:
                script = new String[] {
                        "Exit" };
                break;
            case 1:
                // Event 63, flag 1 from event 7: sets flag 7 to 5, turns the shake on and sets
                // flag 113 to 1. Event 113's state-1 warp turns the shake off again.
                script = new String[] {
                        "drawTempString 获得:《武穆遗书》",
                        "drawTempString 获得:《武穆遗书》",
                        "drawTempString 获得:《武穆遗书》",
                        "drawTempString 获得:《武穆遗书》",
                        "writeMission 12 2",
                        "SetPlayerFace 1 1",
                        "CreatTalkBox 0 岳琪 《武穆遗书》终于到手了！", "SetPlayerFace 1 3",
                        "CreatTalkBox -1 僵尸将军 啊啊啊！！你……休想……得逞……", 
                        "drawRgbBlackcreen 0 1",
                        "drawRgbBlackcreen 0 0", "drawRgbBlackcreen 0 1",
                        "drawRgbBlackcreen 0 0", "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
                        "drawOneBeam",
                        "SetPlayerFace 1 4",
                        "CreatTalkBox 0 岳琪 怎么回事？《武穆遗书》怎么会这样？",
                        "writeMission 13 1",
                        "SetEvent 7 5",
                        "CreatTalkBox 0 岳琪 快去问问福伯吧。",
                        "SetPlayerFace 1 3", 
                        "CreatTalkBox 0 岳琪 洞穴要塌了，我要赶快离开这里！", "earthquake 1",
                        "SetEvent 113 1", "SetEvent 63 0", "Exit" };
                break;

            }
            break;
        case 64:
            switch( eventStates[ id ] )
            {
            case 0:
                script = new String[] {
                        "Exit" };
                break;
            case 1:
                // Event 64, flag 1 from event 7: sets flag 114 to 1 and resets its own flag.
                script = new String[] {
                        "writeMission 15 2",
                        "SetPlayerFace 1 1",
                        "CreatTalkBox 0 岳琪 终于到手了！", 
                        "SetPlayerFace 0 2", 
                        "SetEvent 114 1", "SetEvent 64 0", "Exit" };
                break;
            }
            break;
            
        case 100:
            switch( eventStates[ id ] )
            {
            case 0:
                // Event 100 has only flag 0: a fade out, LoadMapWithWarpZone and a fade back in.
                // Door events 101 to 114 reuse this block for their open states and print a single
                // line in their closed ones.
                script = new String[]
                        { "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 1 1",
                                "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1",
                                "LoadMapWithWarpZone",
                                "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1",
                                "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
                                "Exit" };
            }
            break;
            
        case 101:
          switch( eventStates[ id ] )
          {
          case 0:
              // Flag 101 is 0 at start, 2 after event 5, 3 after event 7, 4 after event 62 and 1
              // after event 8's state-3 script. Only flag value 1 warps.
              script = new String[] {
                      "SetPlayerFace 1 2",
                      "CreatTalkBox 0 岳琪 趁着粽子热乎我得快点到孙爷爷那去.",
                      "SetPlayerFace 0 2",
                      "Exit" };
              break;
          case 1:
              script = new String[]
                      { "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 1 1",
                              "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1",
                              "LoadMapWithWarpZone",
                              "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1",
                              "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
                              "Exit" };
              break;
          case 2:
              script = new String[] {
                      "SetPlayerFace 1 2",
                      "CreatTalkBox 0 岳琪 还是不要走这边的好。",
                      "SetPlayerFace 0 2",
                      "Exit" };
              break;
            case 3:
                script = new String[] {
                        "SetPlayerFace 1 2",
                        "CreatTalkBox 0 岳琪 还没有到初五，福伯还没有来呢。我还是先去荡寇大会吧。",
                        "SetPlayerFace 0 2",
                        "Exit" };
                break;
            case 4:
              script = new String[] {
                      "SetPlayerFace 1 2",
                      "CreatTalkBox 0 岳琪 还是将雷老虎的首级交给临安城中的守备官吧。",
                      "SetPlayerFace 0 2",
                      "Exit" };
              break;
          }
          break;
          
        case 102:
          switch( eventStates[ id ] )
          {
          case 0:
              // Flag 102 becomes 1 through event 60's script.
              script = new String[] {
                      "SetPlayerFace 1 2",
                      "CreatTalkBox 0 岳琪 再往北走就是塞外了。",
                      "SetPlayerFace 0 2",
                      "Exit" };
              break;
          case 1:
              script = new String[]
                      { "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 1 1",
                              "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1",
                              "LoadMapWithWarpZone",
                              "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1",
                              "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
                              "Exit" };
              break;
          }
          break;
        case 103:
            switch( eventStates[ id ] )
            {
            case 0:
                // Flag 103 becomes 1 through event 5's state-2 script. Until then only the closed
                // line plays.
                script = new String[] {
                        "SetPlayerFace 1 0",
                        "CreatTalkBox 0 岳琪 城门关闭了。",
                        "SetPlayerFace 0 2",
                        "Exit" };
                break;
            case 1:
                // Event 103, flag 1: warps, loads layout 4, walks the hero and plays the dialog.
                // While the tint is at its darkest it moves npc 0 away, then sets flag 103 to 2 so
                // later passes are plain warps.
                script = new String[] {
                        "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 1 1",
                        "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1",
                        "LoadMapWithWarpZone",
                        "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1",
                        "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
                        "setMapDate 1 8 4",
                        "PlaySound 3",
                        "MovePlayer 264 72 1",
                        "SetPlayerFace 1 4", "CreatTalkBox -1 大汉 小娘皮，看你还往哪里跑！",
                        "CreatTalkBox -1 少女 哼，就凭你们几个酒囊饭袋，还想捉住我？", "CreatTalkBox 0 岳琪 听声音好像是……", "MovePlayer 190 72 2",
                        "SetPlayerFace 1 0", "CreatTalkBox 27 少女 哼！你居然在这。没想到你不但是色狼，还是强盗！", "CreatTalkBox 0 岳琪 姑娘别误会。我和他们不是一路的。",
                        "SetPlayerFace 1 3", "CreatTalkBox 27 少女 哦？你把他们打发了我才信你。",
                        "drawTempString 带着少女尽快离开", "drawTempString 带着少女尽快离开",
                        "drawTempString 带着少女尽快离开",
                        "drawTempString 带着少女尽快离开",
                        "drawTempString 带着少女尽快离开",
                        "drawTempString 带着少女尽快离开",
                        "drawTempString 带着少女尽快离开",
                        "drawTempString 带着少女尽快离开",
                        "drawTempString 带着少女尽快离开",
                        "drawTempString 带着少女尽快离开",
                        "CreatTalkBox -1 大汉 你们俩谁也跑不了！兄弟们，上！",
                        "SetPlayerFace 0 2",
                        "drawRgbBlackcreen 0 1",
                        "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1", "deleteNpc 0",
                        "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 0 1",
                        "drawRgbBlackcreen 0 0",
                        "SetEvent 103 2",
                        "writeMission 4 1",
                        "Exit" };
                break;
            case 2:
                script = new String[]
                        { "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 1 1",
                                "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1",
                                "LoadMapWithWarpZone",
                                "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1",
                                "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 0 1",
                                "drawRgbBlackcreen 0 0",
                                "Exit" };
            }
            break;
            
        case 104:
            switch( eventStates[ id ] )
            {
            case 0:
                // Event 104, flag 1, set by event 5's first script: sets flag 104 back to 0 before
                // its warp, so this scene plays once.
                script = new String[]
                        { "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 1 1",
                                "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1",
                                "LoadMapWithWarpZone",
                                "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1",
                                "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 0 1",
                                "drawRgbBlackcreen 0 0",
                                "Exit" };
                break;
            case 1:
                script = new String[] {
                        "CreatTalkBox -1 太监 这事如果办成，一定不会亏待你们的。",
                        "CreatTalkBox -1 大汉 哼！区区反贼家臣，怎能逃出我等手掌。", 
                        "CreatTalkBox -1 太监 好，那杂家就在临安天凤楼摆下上等酒席敬候佳音。",
                        "CreatTalkBox 0 岳琪 这些人是谁，鬼鬼祟祟的。", 
                        "CreatTalkBox 0 岳琪 算了，还是少管闲事的好。赶紧回家吧，心里总有股不好的感觉。", 
                        "SetEvent 104 0",
                        "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 1 1",
                        "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1", "LoadMapWithWarpZone",
                        "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 1 1",
                        "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
                        "Exit" };
                break;
            }
            break;
            
        case 105:
            switch( eventStates[ id ] )
            {
            case 0:
                // Flag 105 becomes 1 through event 107's first script.
                script = new String[] {
                        "SetPlayerFace 1 2",
                        "CreatTalkBox 27 少女 不是这边啦！",
                        "SetPlayerFace 0 2",
                        "Exit" };
                break;
            case 1:
                script = new String[]
                        { "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 1 1",
                                "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1",
                                "LoadMapWithWarpZone",
                                "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1",
                                "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
                                "Exit" };
                break;
            }
            break;
        case 106:
            switch( eventStates[ id ] )
            {
            case 0:
                // Flag 106 is 0 at start, 1 after event 60 and 2 after event 61. Only 2 warps.
                script = new String[] {
                        "SetPlayerFace 1 2",
                        "CreatTalkBox 27 少女 不是这边啦！",
                        "SetPlayerFace 0 2",
                        "Exit" };
                break;
            case 1:
                script = new String[] {
                        "SetPlayerFace 1 2",
                        "CreatTalkBox 0 岳琪 还是先去找万年寒冰吧。",
                        "SetPlayerFace 0 2",
                        "Exit" };
                break;
            case 2:
                script = new String[]
                        { "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 1 1",
                                "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1",
                                "LoadMapWithWarpZone",
                                "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1",
                                "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
                                "Exit" };
                break;
            }
            break;
            
        case 107:
            switch( eventStates[ id ] )
            {
            case 0:
                // Event 107, flag 0: warps, then plays the scene. It sets flags 105, 60 and 107 to
                // 1 and writes quest 5 as 1, so the next pass is a plain warp.
                script = new String[] {
                        "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 1 1",
                        "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1",
                        "LoadMapWithWarpZone",
                        "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1",
                        "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
                        "writeMission 4 2",
                        "CreatTalkBox 27 少女 呼~总算逃过一劫！",
                        "SetPlayerFace 1 2",
                        "CreatTalkBox 0 岳琪 这次我帮了你。上次的账就一笔勾销了吧？",
                        "CreatTalkBox 27 少女 你！大色狼，你还敢提上次！",
                        "SetPlayerFace 1 3",
                        "CreatTalkBox 0 岳琪 姑娘别动怒。大不了我不提就是了。",
                        "SetPlayerFace 1 2",
                        "CreatTalkBox 27 少女 哼！要不是本姑娘中了他们毒镖偷袭，岂会被围困在此？！",
                        "SetPlayerFace 1 3",
                        "CreatTalkBox 0 岳琪 ……既然姑娘安然无恙，我还有事，就此告辞了。",
                        "CreatTalkBox 27 少女 站住！谁说我安然无恙？你没听到本姑娘中了毒镖吗？",
                        "CreatTalkBox 27 少女 难道你要见死不救？咦？你身上这玉佩看起来挺不错的，就由我来替你保管吧！",
                        "SetPlayerFace 1 5",
                        "drawTempString 少女夺走玉佩",
                        "CreatTalkBox 0 岳琪 还给我！这个玉佩对我很重要！", 
                        "CreatTalkBox 27 少女 想要回去？你陪我去雪山上采些极顶雪莲回来。本小姐就还给你，如何？", 
                        "SetPlayerFace 1 4",
                        "CreatTalkBox 0 岳琪 雪山？难道你要我陪你去塞外？",
                        "SetPlayerFace 1 2",
                        "CreatTalkBox 27 少女 你是不是本地人呀？这里往南不远处就有座飞来峰。山顶常年白雪皑皑，极顶雪莲在飞来峰顶既可找到！",
                        "CreatTalkBox 0 岳琪 好吧好吧，怕了你了。（小声说）不就是不小心看了你么……这么刁蛮，小心以后嫁不出去！",
                        "CreatTalkBox 27 少女 在那哼哼唧唧说什么呢？是不是在说我坏话？", "SetPlayerFace 1 1",
                        "CreatTalkBox 0 岳琪 没有没有~", "SetPlayerFace 1 2",
                        "CreatTalkBox 27 少女 哼，谅你也不敢！我受了伤，这一路上的妖魔鬼怪就由你负责清理了！", "SetPlayerFace 0 2",
                        "SetEvent 105 1", "writeMission 5 1", "SetEvent 60 1", "SetEvent 107 1", "Exit"
                };
                break;

            case 1:
                script = new String[]
                        { "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 2 1",
                                "drawRgbBlackcreen 3 1", "LoadMapWithWarpZone", "drawRgbBlackcreen 3 1",
                                "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 0 1",
                                "drawRgbBlackcreen 0 0", "Exit" };
            }
            break;
           
        case 108:
            switch( eventStates[ id ] )
            {
            case 0:
                // Flag 108 becomes 1 through event 60's script.
                script = new String[] {
                        "SetPlayerFace 1 2",
                        "CreatTalkBox 27 少女 怎么？！不要玉佩了？！快去雪山采极顶雪莲！", 
                        "SetPlayerFace 0 2", 
                        "Exit" };
                break;
            case 1:
                script = new String[] {
                        "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 1 1",
                        "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1",
                        "LoadMapWithWarpZone",
                        "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1",
                        "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
                        "Exit"};
            }break;
            
        case 109:
          switch( eventStates[ id ] )
          {
          case 0:
              // Flag 109 becomes 1 through event 7's state-5 script.
              script = new String[] {
              "SetPlayerFace 1 2", 
              "CreatTalkBox 0 岳琪 前方的路被冰雪堵住了。", 
              "SetPlayerFace 0 2", 
              "Exit" };
              break;
          case 1:
              script = new String[]
              { "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 1 1",
              "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1",
              "LoadMapWithWarpZone",
              "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1",
              "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
              "Exit"};
              break;
          }
          break;
          
        case 110:
            switch( eventStates[ id ] ) //积雪太厚，无法通过。
            {
            case 0:
                // Flag 110 becomes 1 through event 114's state-1 script. That state loads layout 3
                // with its enemies, shows picture 1 between fades and ends with toMenu.
                script = new String[] { 
                        "SetPlayerFace 1 2", 
                        "CreatTalkBox 0 岳琪 前方积雪太厚，无法通过。", 
                        "SetPlayerFace 0 2", 
                        "Exit" };
                break;
            case 1:
                script = new String[] {
                        "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 2 1",
                        "drawRgbBlackcreen 3 1", "LoadMapWithWarpZone", "drawRgbBlackcreen 3 1",
                        "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 0 1",
                        "drawRgbBlackcreen 0 0",
                        "PlaySound 3",
                        "MovePlayer 466 340 1", 
                        "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 2 1",
                            "drawRgbBlackcreen 3 1", 
                          "setMapDate 1 21 3", 
                        "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1", 
                        "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0", 
                        "SetPlayerFace 1 3",
                        "CreatTalkBox 0 岳琪 啊！这是……",
                        "CreatTalkBox 20 车校尉 王公公，鱼已上钩。",
                        "CreatTalkBox 7 王公公 哦？办得好！这件事如果办成了，杂家会在皇上面前多美言几句的！",
                        "CreatTalkBox 20 车校尉 谢王公公提携。",
                        "CreatTalkBox 7 王公公 来人呐，将岳家余孽拿下！",
                        "SetPlayerFace 1 5",
                        "CreatTalkBox 0 岳琪 果然上当了！",
                        "SetPlayerFace 0 2",
                        "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 1 1",
                        "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1",
                        "drawOnePic 1 1",
                        "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1",
                        "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 0 1",
                        "drawRgbBlackcreen 0 0",
                        "CreatTalkBox -1 岳琪 杀出重围！",
                        "drawOnePic 0 1",
                        "toMenu",
                        "Exit" };
            }break;
            
        case 111:
            switch( eventStates[ id ] )
            {
            case 0:
                // Flag 111 becomes 1 through event 7's state-1 script. That state warps and then
                // moves npc 0 away.
                script = new String[] {
                        "drawRgbBlackcreen 0 1",
                        "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1", 
                        "LoadMapWithWarpZone",
                        "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 1 1",
                        "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
                        "Exit" };
                break;
            case 1:
                script = new String[] {
                        "drawRgbBlackcreen 0 1",
                        "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1", 
                        "LoadMapWithWarpZone",
                        "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 1 1",
                        "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
                        "deleteNpc 0",
                        "Exit" };
            }
            break;
            
        case 112:
            switch( eventStates[ id ] )
            {
            case 0:
                // Flag 112 becomes 1 through event 8's state-1 script. That state warps and then
                // moves npc 0 away.
                script = new String[] {
                    "drawRgbBlackcreen 0 1",
                    "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1", 
                    "LoadMapWithWarpZone",
                    "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 1 1",
                    "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
                    "Exit" };
                break;
            case 1:
                script = new String[] {
                    "drawRgbBlackcreen 0 1",
                    "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1", 
                    "LoadMapWithWarpZone",
                    "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 1 1",
                    "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
                    "deleteNpc 0",
                    "Exit" };
            }
            break;
            
        case 113:
            switch( eventStates[ id ] )
            {
            case 0:
                // Flag 113 becomes 1 through event 63's script. That state warps and then clears
                // the shake with earthquake 0.
                script = new String[] { 
                    "drawRgbBlackcreen 0 1",
                    "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1", 
                    "LoadMapWithWarpZone",
                    "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 1 1",
                    "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
                    "Exit" };
                break;
            case 1:
                script = new String[] {
                    "drawRgbBlackcreen 0 1",
                    "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1", 
                    "LoadMapWithWarpZone",
                    "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 1 1",
                    "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
                    "earthquake 0", 
                "Exit" };
            }
            break;
            
        case 114:
            switch( eventStates[ id ] )
            {
            case 0:
                // Flag 114 becomes 1 through event 64's script. That state warps, walks the hero
                // and loads layout 2 with npc 0 at (493, 385). After the dialog it moves npc 0
                // away, writes quest 17 as 1 and sets flag 110 to 1.
                script = new String[] { 
                    "drawRgbBlackcreen 0 1",
                    "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1", 
                    "LoadMapWithWarpZone",
                    "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 1 1",
                    "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
                    "Exit" };
                break;
            case 1:
                script = new String[] {
                    "drawRgbBlackcreen 0 1",
                    "drawRgbBlackcreen 1 1", "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 3 1", 
                    "LoadMapWithWarpZone",
                    "drawRgbBlackcreen 3 1", "drawRgbBlackcreen 2 1", "drawRgbBlackcreen 1 1",
                    "drawRgbBlackcreen 0 1", "drawRgbBlackcreen 0 0",
                    "MovePlayer 588 424 0",
                    "MovePlayer 466 424 2",
                    "setMapDate 1 13 2",
                    "CreatTalkBox 27 林月儿 站住！",
                    "MovePlayer 466 424 3",
                    "CreatTalkBox 0 岳琪 ？？？",
                    "CreatTalkBox 27 林月儿 怎么是你？",
                    "CreatTalkBox 0 岳琪 怎么是你？",
                    "CreatTalkBox 27 林月儿 ……赤金给我！",
                    "CreatTalkBox 0 岳琪 切！凭什么？胆小鬼，当初荡寇大会……",
                    "CreatTalkBox 27 林月儿 够了！究竟怎样你才肯把赤金给我？这个对我很重要。",
                    "CreatTalkBox 0 岳琪 哦？（坏笑）嘿嘿……嘿嘿……",
                    "CreatTalkBox 27 林月儿 你……你想干嘛？",
                    "CreatTalkBox 0 岳琪 我想干嘛？小妹妹！我在想……这东西对我也很重要的~",
                    "CreatTalkBox 0 岳琪 不过如果你能拿出龙鳞来呢，说不定我会发发善心给你那么一小块。",
                    "CreatTalkBox 27 林月儿 你！哼！你这分明是漫天要价。",
                    "CreatTalkBox 0 岳琪 可别怪我没给你机会！既然你拿不出我要的东西，那咱们后会无期啦！",
                    "CreatTalkBox 27 林月儿 你等等！除了龙鳞，其他任何东西，金银珠宝我都可以给你。",
                    "CreatTalkBox 0 岳琪 抱歉，我没兴趣！",
                    "CreatTalkBox 27 林月儿 (咬牙）好！那么你能不能10天后在塞北小镇带着赤金来？我想办法在10天内给你搞到龙鳞！",
                    "CreatTalkBox 0 岳琪 哦？……我怎么知道你会不会耍什么花样？",
                    "CreatTalkBox 27 林月儿 这赤金是救我师……救人性命用的！",
                    "CreatTalkBox 27 林月儿 况且你要的龙鳞，除了我以外，恐怕天下间连知道此物的人都不多，更不要提拿出手了。",
                    "CreatTalkBox 0 岳琪 好，那我姑且信你一次！希望你不要像上次临安一样临阵逃脱。",
                    "CreatTalkBox 27 林月儿 ……哼，10天后塞北小镇，不见不散。", "deleteNpc 0", 
                    "writeMission 17 1",
                    "SetEvent 110 1",
                    "Exit" };
                break;
            }
            break;
        case 299:
            switch( eventStates[ id ] )
            {
            case 0:
                // Events 299, 302 and 310 each play one line of talk, then ChooseDoor with the
                // event's own id to open that menu.
                script = new String[] {
                        "CreatTalkBox 18 合成店老板 客官想要我帮你合成点什么？", "ChooseDoor 299",
                        "Exit" };
                break;
            }
            break;
        case 302:
            switch( eventStates[ id ] )
            {
            case 0:
                script = new String[] {
                        "CreatTalkBox 16 铁匠 现在兵荒马乱的，来选把趁手的武器吧！", "ChooseDoor 302",
                        "Exit" };
                break;
            }
            break;
        case 310:
            switch( eventStates[ id ] )
            {
            case 0:
                script = new String[] {
                        "CreatTalkBox 2 杂货商 我这里的东西应有尽有，请随意挑选！", "ChooseDoor 310",
                        "Exit" };
                break;
            }
            break;
        }
        // Returned as is. beginLoad stores it in commands without a null check.
        return script;
    }
}
