import javax.microedition.lcdui.Canvas;

public class EventScript extends Canvas implements Runnable{

    public void setCurrentMap(ItemData item) {
        this.currentMap = item;
    }
    
    public void setFlag(int index, int value) {
        eventStates[index] = value;
    }

	public static int eventStates[];
	public int commandIndex;
	int stepCounter;
    public int getStepCounter() { return stepCounter; }
	ItemData currentMap;

	public boolean running;
	public boolean paused;
	public String commands[];

	String currentCommand;
	String token;
	String[]args;

	// Executes the script command at commandIndex.
	public void runCommand(){
		currentCommand=commands[commandIndex];
		token=nextToken();
		switch(findCommandIndex(token)){
		case 0:			
			running=false;
			commandIndex=0;
			GameScene.instance.triggered=false;
			GameScene.instance.dialogAnimStep=1;
			GameScene.instance.dialog=null;	
			break;
		case 1:		
			int id=Integer.parseInt(nextToken());
			GameSystem.instance.audio.playMusic(id);//播放背景音乐
			commandIndex++;			
			break;
		case 2:
			String mapName=null;
			id=0;
			int searchType=0;
			int playerX=0;
			int playerY=0;
			mapName=nextToken();
			id=Integer.parseInt(nextToken());
			searchType=Integer.parseInt(nextToken());
			playerX=Integer.parseInt(nextToken());
			playerY=Integer.parseInt(nextToken());		
			GameScene.instance.enemies.clear();
			GameScene.instance.stageMap.load(mapName, 0);
			GameScene.instance.stageMap.setEntry(id, searchType);
			GameScene.instance.hero.setPosition(playerX, playerY);
			commandIndex++;			
			break;
			
		case 3:
			id=Integer.parseInt(nextToken());
			searchType=Integer.parseInt(nextToken());
			GameScene.instance.stageMap.setEntry(id, searchType);
			commandIndex++;
			break;
			
		case 4:			
			GameScene.instance.enterMap(currentMap);
			commandIndex++;
			if(currentMap.rarity==49){
				GameScene.instance.hero.setDirection(0);
				GameScene.instance.hero.walkBy(-8,60);
			}
			if(GameScene.instance.stageMap.nextEvent!=-1){
				commandIndex=0;
				beginLoad(GameScene.instance.stageMap.nextEvent);				
			}
			break;
		
		case 5:
			int npcIndex=Integer.parseInt(nextToken());
			int npcVisible=Integer.parseInt(nextToken());
			int setNpcDialogId=Integer.parseInt(nextToken());
			if(npcVisible==0){
				GameScene.instance.stageMap.npcs[npcIndex].dialogId=-1;
			}else{
				GameScene.instance.stageMap.npcs[npcIndex].dialogId=setNpcDialogId;
			}
			
			commandIndex++;
			break;
		case 6:
			int visibleOrNot=Integer.parseInt(nextToken());
			if(visibleOrNot==1){
				GameScene.instance.hero.visible=true;
			}else{
				GameScene.instance.hero.visible=false;
			}
			
			commandIndex++;
			break;
		case 7:
			visibleOrNot=Integer.parseInt(nextToken());
			int canRideId=Integer.parseInt(nextToken());
			if(visibleOrNot==1){
				GameScene.instance.hero.mount(canRideId);	
			}else{
				GameScene.instance.hero.dismount();
			}
			commandIndex++;
			break;
		case 8:
			int endLevel=Integer.parseInt(nextToken());
			int endLevelId=Integer.parseInt(nextToken());
			if(endLevel==1){
				GameScene.instance.chapterEnd=true;
				GameScene.instance.chapterId=endLevelId;
			}else{
				GameScene.instance.chapterEnd=false;
				GameScene.instance.chapterId=-1;
			}
			commandIndex++;
			break;
		case 9:
			int heroDir=Integer.parseInt(nextToken());
			int heroMoveX=Integer.parseInt(nextToken());
			int heroMoveY=Integer.parseInt(nextToken());
			GameScene.instance.hero.setDirection(heroDir);
			GameScene.instance.hero.walkBy(heroMoveX, heroMoveY);
			GameScene.instance.hero.resetAction();
			commandIndex++;
			break;
		case 10:
			heroDir=Integer.parseInt(nextToken());
			heroMoveX=Integer.parseInt(nextToken());
			heroMoveY=Integer.parseInt(nextToken());
			GameScene.instance.hero.setDirection(heroDir);
			GameScene.instance.hero.setPosition(heroMoveX, heroMoveY);
			commandIndex++;
			break;
		case 11:
			heroDir=Integer.parseInt(nextToken());
			GameScene.instance.hero.resetAction();
			GameScene.instance.hero.setDirection(heroDir);
			commandIndex++;
			break;
		case 12:
			int targetX=Integer.parseInt(nextToken());
			int targetY=Integer.parseInt(nextToken());
			int heroTargetDir=Integer.parseInt(nextToken());
			int keyPressed=0;	
			GameScene.instance.hero.setDirection(heroTargetDir);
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

			GameScene.instance.hero.pressKey(keyPressed);
			int x=GameScene.instance.getPlayerX();
			int y=GameScene.instance.getPlayerY();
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
			
		case 13:
			int actionDirection=Integer.parseInt(nextToken());
			keyPressed=0;	
			switch(actionDirection){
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
			GameScene.instance.hero.pressKey(keyPressed);
			commandIndex++;
			break;
		case 14:
			int questIndex=Integer.parseInt(nextToken());
			int questValue=Integer.parseInt(nextToken());
			GameScene.instance.questData.questStates[questIndex]=(byte)questValue;
			Hud.toastTimer=8;
			switch(questValue){
			case 1:
				Hud.toastText="\u65b0\u4efb\u52a1";
				break;
			case 2:
				Hud.toastText="\u4efb\u52a1\u5b8c\u6210";
				break;
			}
			commandIndex++;
			break;
			
		case 15:
			String toastMsg=nextToken();
			Hud.toastTimer=8;
			Hud.toastText=toastMsg;
			commandIndex++;			
			break;
			
		case 16:
			int npc_View=Integer.parseInt(nextToken());
			String dia=nextToken();
			String creatureName=nextToken();
			GameScene.instance.showDialog(npc_View,dia, creatureName);	
			break;
			
		case 17://结束剧情读条
			if((GameScene.instance.stageName=="stageMap1")&&(GameScene.instance.stageIndex==8)&&
					GameScene.instance.stageType==1&&GameScene.instance.stageId == 8){		
				GameSystem.instance.menuScene=new MenuScene();
				GameSystem.instance.setScene(GameSystem.instance.menuScene);
				GameSystem.instance.menuScene.state =1;
			}else{
				GameSystem.instance.menuScene=new MenuScene();
				GameSystem.instance.setScene(GameSystem.instance.menuScene);
				GameSystem.instance.menuScene.state =1;
			}	

			break;
		case 18:					
			int monsterTypeIndex=Integer.parseInt(nextToken());
			int monsterIndex=Integer.parseInt(nextToken());
			setFlag( monsterTypeIndex, monsterIndex);
			commandIndex++;
			break;	
		case 19://人物变身
			int swOldOrNew=Integer.parseInt(nextToken()); 
			switch(swOldOrNew){
				case -1:
					GameScene.instance.hero.form=5;
					GameScene.instance.hero.attackPower=2;
					GameScene.instance.hero.defensePower=555;
					Player.level=60;
					GameScene.instance.hero.maxHp=999;
					GameScene.instance.hero.maxMp=999;
					GameScene.instance.hero.hp = GameScene.instance.hero.maxHp;
					GameScene.instance.hero.mp = GameScene.instance.hero.maxMp;
					int AIType=0;
					int direction=7;
					int moveMode=1;
					int size=4;
					int[]infoArr= new int[GameScene.instance.monsterPool.capacity];
					for(int i=0;i<GameScene.instance.monsterPool.capacity;i++){
						infoArr[i]=-1;
					}
					int[]animationSet=GameScene.instance.monsterPool.getAnimationSet(size);
					
		    		SpriteState WG=new SpriteState();
		    		WG=GameScene.instance.monsterPool.createMonster(AIType, direction, moveMode, size, animationSet);
		
		    		if(GameScene.instance.monsterPool.slots[0]==null){
		    			GameScene.instance.monsterPool.slots[0]=WG;
		    		}
		    		
		    		GameScene.instance.monsterPool.select(GameScene.instance.monsterPool.slots[0]);
		    		WG=null;
		    		GameScene.instance.hero.hunger = 100;
					break;
				case 0:
					GameScene.instance.hero.form=5;
					GameScene.instance.hero.attackPower=2;
					GameScene.instance.hero.defensePower=555;
					Player.level=60;
					GameScene.instance.hero.maxHp=999;
					GameScene.instance.hero.maxMp=999;
					GameScene.instance.hero.hp = GameScene.instance.hero.maxHp;
					GameScene.instance.hero.mp = GameScene.instance.hero.maxMp;
					break;	
				case 1:
					GameScene.instance.hero.restoreForm();
					GameScene.instance.hero.form=0;
					GameScene.instance.stageMap.setEntry(0, 0);
					GameScene.instance.hero.resetPosition(104, 120);									
					System.out.println("aaaaaaaaaaaaaaaaaaa");
					for(int i=0;i<GameScene.instance.monsterPool.slots.length;i++){
						if( GameScene.instance.monsterPool.slots[i]!=null){
							GameScene.instance.monsterPool.slots[i]=null;
						}
					}

					for(int i=0;i<GameScene.instance.monsterPool.count;i++){
						if( GameScene.instance.monsterPool.monsters[i]!=null){
							GameScene.instance.monsterPool.monsters[i]=null;
						}
					}	
					GameScene.instance.monsterPool.select(GameScene.instance.monsterPool.slots[0]);
					GameScene.instance.monsterPool.refresh();

					break;
				case 2:
					System.out.println("bbbbbbbbbbbbbbbb");
					GameScene.instance.hero.form=5;
					GameScene.instance.hero.attackPower=200;
					GameScene.instance.hero.defensePower=200;
					Player.level=60;
					GameScene.instance.hero.maxHp=999;
					GameScene.instance.hero.maxMp=999;
					GameScene.instance.hero.hp = GameScene.instance.hero.maxHp;
					GameScene.instance.hero.mp = GameScene.instance.hero.maxMp;
					break;					
			}
			commandIndex++;
			break;
				
		case 20:	
			Integer.parseInt(nextToken());
			int jumpEventIndex=Integer.parseInt(nextToken());
			int mapIndex=Integer.parseInt(nextToken());
			
			// enemy rows: type, AI, x, y, direction, (unused)
			switch(mapIndex){				
			case -1:
				GameScene.instance.stageName="stageMap001";
				GameScene.instance.stageIndex=jumpEventIndex;
				GameScene.instance.stageType=1;
				GameScene.instance.stageId=0;				
				int[][]npcList3={
						{1,1,125,110,1,1},
						{1,1,50,145,3,1},
						{1,1,190,150,2,1},	
						{1,1,125,210,0,1}

				};
				GameScene.instance.enemies.count=npcList3.length;
				for(int i=0;i<npcList3.length;i++){
					int typeId=npcList3[i][0];
					int creatureType=npcList3[i][1];
					int curX=npcList3[i][2];
					int curY=npcList3[i][3];
					int enzyme=npcList3[i][4];
					GameScene.instance.enemies.addEnemy(typeId, creatureType, curX, curY, enzyme, null);
				}
				
				break;			
			case 0:
				GameScene.instance.stageName="stageMap001";
				GameScene.instance.stageIndex=jumpEventIndex;
				GameScene.instance.stageType=1;
				GameScene.instance.stageId=0;
				int[][]npcList2={
						{0,1,80,320,3,1},
						{0,1,100,280,0,1},
						{0,1,150,350,2,1}

				};
				GameScene.instance.enemies.count=npcList2.length;
				for(int i=0;i<npcList2.length;i++){
					int typeId=npcList2[i][0];
					int creatureType=npcList2[i][1];
					int curX=npcList2[i][2];
					int curY=npcList2[i][3];
					int enzyme=npcList2[i][4];
					GameScene.instance.enemies.addEnemy(typeId, creatureType, curX, curY, enzyme, null);
				}
				if(eventStates[1]==1){
					GameScene.instance.stageMap.itemCount=1;
					GameScene.instance.stageMap.items=new ItemData[GameScene.instance.stageMap.itemCount];
					GameScene.instance.stageMap.items[0]=new ItemData();
					GameScene.instance.stageMap.items[0].setAll(0, 372, 417, 16, 64, 3, "stageMap001", 1, 1, 100, 0);
				}				
				break;
			case 1:
				GameScene.instance.stageName="stageMap001";
				GameScene.instance.stageIndex=jumpEventIndex;
				GameScene.instance.stageType=1;
				GameScene.instance.stageId=0;
				int npcType=1;
				int npcStatus=1;
				String npcName="\u7237\u7237";
				npcIndex=3;
				int npcX=120;
				int npcY=90;
				int clothIndex=-1;
				GameScene.instance.stageMap.npcCount=1;	
				GameScene.instance.stageMap.npcs=new UnitType[GameScene.instance.stageMap.npcCount];
				GameScene.instance.stageMap.npcs[0]=new UnitType();			
				GameScene.instance.stageMap.npcs[0].configure(npcName, npcType, npcIndex, npcX, npcY, npcStatus, clothIndex);				
				GameScene.instance.stageMap.npcs[0].description="";
				break;
			case 2:
				GameScene.instance.stageName="stageMap001";
				GameScene.instance.stageIndex=jumpEventIndex;
				GameScene.instance.stageType=1;
				GameScene.instance.stageId=13;
				int npcType2=26;
				int npcStatus2=1;
				String npcName2="\u6797\u6708\u513f";
				int npcIndex2=3;
				npcX=493;
				npcY=385;
				clothIndex=-1;
				GameScene.instance.stageMap.npcCount=1;	
				GameScene.instance.stageMap.npcs=new UnitType[GameScene.instance.stageMap.npcCount];
				GameScene.instance.stageMap.npcs[0]=new UnitType();			
				GameScene.instance.stageMap.npcs[0].configure(npcName2, npcType2, npcIndex2, npcX, npcY, npcStatus2, clothIndex);				
				GameScene.instance.stageMap.npcs[0].description="";
				break;
			case 3:
				GameScene.instance.stageName="stageMap001";
				GameScene.instance.stageIndex=jumpEventIndex;
				GameScene.instance.stageType=1;
				GameScene.instance.stageId=21;
				int npcatX=450;
				int npcatY=320;
				int npcarX=490;
				int npcarY=320;
				GameScene.instance.stageMap.npcCount=2;	
				GameScene.instance.stageMap.npcs=new UnitType[GameScene.instance.stageMap.npcCount];
				GameScene.instance.stageMap.npcs[0]=new UnitType();			
				GameScene.instance.stageMap.npcs[0].configure("\u738b\u516c\u516c", 7, 3, npcatX, npcatY, 1, -1);				
				GameScene.instance.stageMap.npcs[0].description="";
				GameScene.instance.stageMap.npcs[1]=new UnitType();			
				GameScene.instance.stageMap.npcs[1].configure("\u8f66\u6821\u5c09", 20, 3, npcarX, npcarY, 1, -1);				
				GameScene.instance.stageMap.npcs[1].description="";
				int[][]npcList={
						{5,Player.level,425,320,3,1},
						{5,Player.level,425,340,3,1},
						{5,Player.level,425,360,3,1},
						{5,Player.level,425,380,3,1},
						{5,Player.level,400,320,3,1},
						{5,Player.level,400,340,3,1},
						{5,Player.level,400,360,3,1},
						{5,Player.level,400,380,3,1},
						{5,Player.level,515,320,2,1},
						{5,Player.level,515,340,2,1},
						{5,Player.level,515,360,2,1},
						{5,Player.level,515,380,2,1},
						{5,Player.level,540,320,2,1},
						{5,Player.level,540,340,2,1},						
						{5,Player.level,540,360,2,1},
						{5,Player.level,540,380,2,1},
						{5,Player.level,470,400,0,1},
						{5,Player.level,450,280,1,1},
						{5,Player.level,490,280,1,1}
				};
				GameScene.instance.enemies.count=npcList.length;
				for(int i=0;i<npcList.length;i++){
					int typeId=npcList[i][0];
					int creatureType=npcList[i][1];
					int curX=npcList[i][2];
					int curY=npcList[i][3];
					int enzyme=npcList[i][4];
					GameScene.instance.enemies.addEnemy(typeId, creatureType, curX, curY, enzyme, null);
				}								
				break;
			case 4:				
				GameScene.instance.stageName="stageMap001";
				GameScene.instance.stageIndex=jumpEventIndex;
				GameScene.instance.stageType=1;
				GameScene.instance.stageId=8;
				npcX=150;
				npcY=60;
				GameScene.instance.stageMap.npcCount=1;	
				GameScene.instance.stageMap.npcs=new UnitType[GameScene.instance.stageMap.npcCount];
				GameScene.instance.stageMap.npcs[0]=new UnitType();			
				GameScene.instance.stageMap.npcs[0].configure("\u6797\u6708\u513f", 26, 3, npcX, npcY, 1, -1);				
				GameScene.instance.stageMap.npcs[0].description="";
				break;
			}			
			commandIndex++;
			break;	
			
		case 21://怪物开始多条件移动
			int enemyMoveType=Integer.parseInt(nextToken());
			int enemyIndex=Integer.parseInt(nextToken());
			int moveMode=Integer.parseInt(nextToken());			
			int moveTargetX=Integer.parseInt(nextToken());			
			int moveTargetY=Integer.parseInt(nextToken());			
			if(GameScene.instance.enemies.units[enemyMoveType]!=null){
				GameScene.instance.enemies.setDirection(GameScene.instance.enemies.units[enemyMoveType], enemyIndex);
				GameScene.instance.enemies.units[enemyMoveType].moveMode=moveMode;
				if(moveMode==3){
					paused=true;
				}else{
					paused=false;
				}
				int enemyX=0;
				int enemyY=0;
				if(GameScene.instance.enemies.units[enemyMoveType].moveMode==1){
					enemyX=GameScene.instance.enemies.units[enemyMoveType].x;
					enemyY=GameScene.instance.enemies.units[enemyMoveType].y;
					int direction=enemyIndex;
					switch(direction){
					case 0:
						if(enemyY<=moveTargetY){
							GameScene.instance.enemies.setState(GameScene.instance.enemies.units[enemyMoveType], 0);
							commandIndex++;
						}						
						break;
					case 1:
						if(enemyY>=moveTargetY){
							GameScene.instance.enemies.setState(GameScene.instance.enemies.units[enemyMoveType], 0);
							commandIndex++;
						}	
						break;
					case 2:
						if(enemyX<=moveTargetX){
							GameScene.instance.enemies.setState(GameScene.instance.enemies.units[enemyMoveType], 0);
							commandIndex++;
						}
						break;
					case 3:
						if(enemyX>=moveTargetX){							
							GameScene.instance.enemies.setState(GameScene.instance.enemies.units[enemyMoveType], 0);
							commandIndex++;
						}
						break;
					}
				}else{
					if(GameScene.instance.enemies.units[enemyMoveType].moveMode==0){
						GameScene.instance.enemies.moveTo(GameScene.instance.enemies.units[enemyMoveType], moveTargetX, moveTargetY);
						commandIndex++;
					}else{
						commandIndex++;
					}
				}		
			}
			break;
			
		case 22:
			enemyMoveType=Integer.parseInt(nextToken());
			enemyIndex=Integer.parseInt(nextToken());
			moveMode=Integer.parseInt(nextToken());
			moveTargetX=Integer.parseInt(nextToken());
			moveTargetY=Integer.parseInt(nextToken());
			if(GameScene.instance.enemies.units[enemyMoveType]!=null){
				GameScene.instance.enemies.setDirection(GameScene.instance.enemies.units[enemyMoveType], enemyIndex);
				GameScene.instance.enemies.units[enemyMoveType].moveMode=moveMode;
				GameScene.instance.enemies.moveTo(GameScene.instance.enemies.units[enemyMoveType], moveTargetX, moveTargetY);
			}
			commandIndex++;
			break;
		case 23:
			paused=true;
			commandIndex++;
			break;
			
		case 24:
			int No1Index=Integer.parseInt(nextToken());
			int valCondition=Integer.parseInt(nextToken());
			int eS2Index=Integer.parseInt(nextToken());
			int eS3Index=Integer.parseInt(nextToken());

			if(eventStates[No1Index]==valCondition){
				setFlag(No1Index, eS2Index);
				beginLoad(No1Index);
				commandIndex=0;				
			}else{
				setFlag(No1Index, eS3Index);
				beginLoad(No1Index);
				commandIndex=0;				
			}
			break;
		case 25:
			int buildMonTypeId=Integer.parseInt(nextToken());
			int buildMonAI=Integer.parseInt(nextToken());
			int buildMonX=Integer.parseInt(nextToken());
			int buildMonY=Integer.parseInt(nextToken());
			
			int[]infoArr= new int[GameScene.instance.monsterPool.capacity];
			for(int i=0;i<GameScene.instance.monsterPool.capacity;i++){
				infoArr[i]=-1;
			}
			int[]animationSet=GameScene.instance.monsterPool.getAnimationSet(buildMonY);
			
    		SpriteState WG=new SpriteState();
    		WG=GameScene.instance.monsterPool.createMonster(buildMonTypeId, buildMonAI, buildMonX, buildMonY, animationSet);

			GameScene.instance.monsterPool.add(WG);
			GameScene.instance.monsterPool.spawn(WG);
			WG=null;

			commandIndex++;
			break;
		case 26:
			int menuIndex=Integer.parseInt(nextToken());
			GameScene.instance.inMenu=true;
			GameScene.instance.openMenu(menuIndex);
			commandIndex++;
			break;
			
		case 27:
			System.out.println("deleteNpc-----deleteNpc----deleteNpc----");
			int deleteNpcIndex=Integer.parseInt(nextToken());
			GameScene.instance.stageMap.npcs[deleteNpcIndex].configure("\u4e8b\u4ef6NPC_000",8, 330, -50, -50, 1, 0);
			commandIndex++;
			break;
		case 28:
			int addNpcId=Integer.parseInt(nextToken());
			String addNpcName=nextToken();
			int addNpcType=Integer.parseInt(nextToken());
			int addNpcIndex=Integer.parseInt(nextToken());
			int addNpcX=Integer.parseInt(nextToken());
			int addNpcY=Integer.parseInt(nextToken());
			
			GameScene.instance.stageMap.npcs[addNpcId].configure(addNpcName, addNpcType, addNpcIndex, addNpcX, addNpcY, 1, 0);
			commandIndex++;
			break;
		case 29:	
			GameScene.instance.overlayLevel=Integer.parseInt(nextToken());	
			GameScene.instance.overlayStep=Integer.parseInt(nextToken());
			commandIndex++;
			break;
		case 30://进入更多场景
			nextToken();
			mapIndex=Integer.parseInt(nextToken());
			int npcStatusId=Integer.parseInt(nextToken());
			int npcDialogId=Integer.parseInt(nextToken());
			int eventScriptTo=Integer.parseInt(nextToken());

			currentMap=null;
			currentMap=new ItemData();
			currentMap.setAll(2, 80, 80, 8,32, 2, "stageMap5", mapIndex, npcStatusId, npcDialogId, eventScriptTo);
			GameScene.instance.enterMap(currentMap);			
			commandIndex++;
			
			beginLoad(currentMap.rarity);
			if(GameScene.instance.stageMap.nextEvent!=-1){
				commandIndex=0;
				beginLoad(GameScene.instance.stageMap.nextEvent);
			}
			break;
		case 31:
			int transportType=Integer.parseInt(nextToken());
			switch(transportType){
			case 0:
				ItemData portalMap=null;
				portalMap=new ItemData();
				int entrance_enterLevelIndex=0;
				portalMap.setAll(0, 500, 500, 16,32, 2, "stageMap001", 1, 4, 100, 0);
				GameScene.instance.stageName=portalMap.iconName;
				GameScene.instance.stageIndex=portalMap.height;
				GameScene.instance.stageType=portalMap.width;
				GameScene.instance.stageId=portalMap.height;
				if(portalMap!=null){	
		    		GameScene.instance.enterMap(portalMap);
		    		beginLoad(entrance_enterLevelIndex);//重置事件脚本
					portalMap=null;
				}
				break;
			}
			commandIndex++;
			break;
		case 32:
			GameScene.instance.flashCount=GameScene.instance.flashMax;
			GameScene.instance.flashColor=0xcc00cc;
			commandIndex++;
			break;
		case 33:
			int switchRole=Integer.parseInt(nextToken());
			if(switchRole==0){
				GameScene.instance.autoAttack=false;
			}else{
				GameScene.instance.autoAttack=true;
			}
			commandIndex++;
			break;
		}

	}
}
