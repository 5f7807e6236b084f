/**
 * Holds the player's bag, equipped slots and item-drop logic, and maps each item's type and index
 * onto parallel lookup tables for names, colours, stats, level requirements, prices, descriptions
 * and crafting recipes. Items are SpriteState objects: types 0–8 are equipment kept one per slot
 * in equipped, 9 potions, 10 materials, 11 items priced at 0, and 12 money. generateLoot and
 * rollDrop build items through createItem, and addItem places them in the bag, stacking potions
 * and materials up to stackLimit. useSlot, consumeItem and clearSlot move or spend items while
 * adjusting the hero through PlayScene.instance, and the fill*Detail methods write a seven-row
 * panel into detailLabels and labelColors. Several methods return early when a GameCanvas2 check
 * returns true.
 */
public class ItemManager{

	/**
	 * Scans only the first dropCount entries of drops and reports whether any holds an item; drops
	 * is sized from dropCount, so with 10 that is the whole array.
	 */
	public boolean hasDrops(){
		for(int i=0;i<dropCount;i++) if(drops[i]!=null) return true;
		return false;
	}

	/**
	 * Last item built by createItem; each call replaces it, and a type of -1 leaves it null.
	 */
	private SpriteState pendingItem;

	private byte spareCount=13;
	/**
	 * stackLimit caps one potion or material stack in addItem and isBagFullFor; dropCount sizes
	 * drops, so it has to be declared before that field.
	 */
	public byte stackLimit=20,dropCount=10;

	public SpriteState[] drops=new SpriteState[dropCount];

	public int gold=0;

	/**
	 * One slot per equipment type 0–8; useSlot puts an item at equipped[itemType], and
	 * refreshStats reads slot 0.
	 */
	public SpriteState[] equipped=new SpriteState[9];

	// A type of -1 yields no item.
	public SpriteState createItem(int type,int index,int count,int quality,int[] attrs){
		// The new item is stored in the shared pendingItem field as well as returned, so a later
		// call changes what that field points to.
		pendingItem=new SpriteState();
		if(type!=-1){
			pendingItem.itemType=type;
			pendingItem.itemIndex=index;
			pendingItem.count=count;
			pendingItem.quality=quality;
			// The attribute array is always rebuilt at attrCount entries: a non-null attrs must
			// hold at least attrCount values, and a null attrs fills every entry with -1, which
			// getBonusName shows as a blank.
			pendingItem.attrs=new int[attrCount];
			for(int i=0;i<attrCount;i++) if(attrs!=null) pendingItem.attrs[i]=attrs[i];
			else pendingItem.attrs[i]=-1;
		}else pendingItem=null;
		return pendingItem;
	}

	/**
	 * Number of bonus attributes per item; createItem, craftItem, rollDrop, rollAttributes and
	 * generateLoot all size attribute arrays from it.
	 */
	public int attrCount=3;

	public int storageCapacity = 32;
	public int maxSlots=32;
	
	/**
	 * Written by refreshFlags, hasLifePotion and hasMagicPotion: lifePotionHeld when the bag holds
	 * a type 9 item with index 0–4, magicPotionHeld for index 5 or above.
	 */
	public boolean lifePotionHeld=false;
	public boolean magicPotionHeld=false;

	/**
	 * Indexed by item quality 0–4; getDisplayName prepends the entry, and generateLoot draws a
	 * random quality below its length for top-column drops.
	 */
	private String[] qualityPrefixes={"\u5e73\u51e1\u7684","\u5f3a\u5316\u7684","\u7cbe\u81f4\u7684","\u5b8c\u7f8e\u7684","\u5353\u8d8a\u7684"};

	/**
	 * Rows are equipment types 0–8 and columns itemIndex 0–7; the last column is treated apart,
	 * with no quality prefix, a fixed colour, and a 1-in-1000 drop roll.
	 */
	private String[][] itemNames={
		{"\u4e4c\u6728\u5251","\u9752\u94dc\u5251","\u7cbe\u94c1\u5251","\u5de8\u9619\u5251","\u9ec4\u91d1\u5251","\u9f99\u6e0a\u5251","\u5929\u64ce\u5251","\u5cb3\u738b\u4f69\u5251"},
		{"\u5e03\u5934\u5dfe","\u5c0f\u76ae\u5e3d","\u76ae\u5934\u76d4","\u94c1\u5934\u76d4","\u9ec4\u91d1\u76d4","\u9f99\u9cde\u76d4","\u5149\u795e\u76d4","\u5cb3\u738b\u6218\u76d4"},
		{"\u7c97\u5e03\u8863","\u8f7b\u76ae\u7532","\u91cd\u76ae\u7532","\u9501\u5b50\u7532","\u9ec4\u91d1\u7532","\u9f99\u9cde\u7532","\u5730\u795e\u94e0","\u5cb3\u738b\u5b9d\u94e0"},
		{"\u5e03\u8170\u5e26","\u76ae\u8170\u5e26","\u94c1\u8170\u5e26","\u94a2\u62a4\u8170","\u9ec4\u91d1\u675f","\u9f99\u9cde\u5e26","\u591c\u795e\u5e26","\u5cb3\u738b\u8170\u5e26"},
		{"\u5e03\u88e4\u5b50","\u76ae\u7ed1\u817f","\u76ae\u62a4\u817f","\u94a2\u62a4\u817f","\u9ec4\u91d1\u817f","\u9f99\u9cde\u817f","\u706b\u795e\u817f","\u5cb3\u738b\u817f\u7532"},
		{"\u9ed1\u5e03\u978b","\u76ae\u9774\u5b50","\u6355\u5feb\u9774","\u7cbe\u94c1\u978b","\u9ec4\u91d1\u9774","\u9f99\u9cde\u9774","\u98ce\u795e\u9774","\u5cb3\u738b\u6218\u9774"},
		{"\u5e03\u62a4\u8155","\u76ae\u62a4\u8155","\u94c1\u62a4\u8155","\u94f6\u4e1d\u624b","\u9ec4\u91d1\u624b","\u9f99\u9cde\u624b","\u6c34\u795e\u624b","\u5cb3\u738b\u62a4\u624b"},
		{"\u77f3\u5934\u94fe","\u94f6\u9879\u94fe","\u91d1\u9879\u94fe","\u73cd\u73e0\u94fe","\u739b\u7459\u94fe","\u9f99\u7259\u94fe","\u795e\u5149\u94fe","\u5cb3\u738b\u4f69\u9970"},
		{"\u94dc\u6212\u6307","\u7409\u7483\u6212","\u94f6\u6212\u6307","\u91d1\u6212\u6307","\u5b9d\u77f3\u6212","\u9f99\u773c\u6212","\u795e\u7389\u6212","\u5cb3\u738b\u6307\u73af"}
	};

	/**
	 * Indexed by itemIndex of type 9; entries 0–4 count as life potions and 5–9 as magic potions
	 * wherever the code splits at index 4 or at half the length.
	 */
	private String[] potionNames={
		"\u91d1\u521b\u836f","\u8865\u8840\u4e38","\u6d3b\u8840\u6563","\u56de\u6625\u6563","\u4e5d\u8f6c\u4e39",
		"\u9752\u76d0\u6c34","\u4e39\u5fc3\u6c34","\u9752\u5999\u4e39","\u5f52\u7075\u4e39","\u78a7\u743c\u4e39"
	};

	/**
	 * Indexed by itemIndex of type 10; findMaterialIndex matches recipe strings against these
	 * entries, and getDescription splits them into groups 0–14, 15–19 and 20–24.
	 */
	private String[] materialNames={
		"\u4e4c\u6728","\u68c9\u5e03","\u4e1d\u7ef8","\u76ae\u9769","\u9752\u94dc","\u9554\u94c1","\u94f6\u77f3",
		"\u7fe1\u7fe0","\u7409\u7483","\u73cd\u73e0","\u739b\u7459","\u9ec4\u91d1","\u8d64\u91d1",
		"\u9f99\u7b4b","\u9f99\u9cde",
		"\u91d1\u5b9d\u7bb1","\u6728\u5b9d\u7bb1","\u6c34\u5b9d\u7bb1","\u706b\u5b9d\u7bb1","\u571f\u5b9d\u7bb1",
		"\u91d1\u94a5\u5319","\u6728\u94a5\u5319","\u6c34\u94a5\u5319","\u706b\u94a5\u5319","\u571f\u94a5\u5319"
	};

	/**
	 * Indexed by itemIndex of type 11 and kept parallel to questDescriptions.
	 */
	private String[] questItemNames={
		"\u4e00\u4e32\u7cbd\u5b50","\u7389\u4f69\u788e\u72471","\u7389\u4f69\u788e\u72472","\u7389\u4f69\u788e\u72473","\u7389\u4f69\u788e\u72474","\u7389\u4f69\u788e\u72475",
		"\u9646\u9f0e\u7684\u4fe1","\u4e54\u8001\u7684\u4fe1",
		"\u9ed1\u7389\u6212\u6307","\u5546\u4f1a\u7684\u4fe1","\u901a\u5173\u4ee4\u724c",
		"\u6d1e\u5ead\u868c\u73e0","\u8776\u5996\u7684\u7fc5\u8180",
		"\u7d2b\u4e91\u829d","\u897f\u6e56\u83b2\u85d5","\u6781\u9876\u96ea\u83b2","\u4e07\u5e74\u5bd2\u51b0",
		"\u82f1\u96c4\u9057\u9aa8","\u82f1\u96c4\u9057\u4e66","\u82f1\u96c4\u9b42\u73e0",
		"\u8fb9\u5883\u58eb\u5175\u7684\u5bb6\u4fe1",
		"\u6e14\u7fc1\u9493\u7aff","\u9ec4\u91d1\u9f13",
		"\u6811\u5996\u7684\u76ae","\u6e56\u602a\u7684\u9cde",
		"\u795e\u8840\u8349","\u5deb\u6bd2\u89e3\u836f","\u8d64\u6676\u846b\u82a6","\u4e4c\u91d1\u68cb\u76d8","\u4e09\u957f\u8001\u7684\u753b",
		"\u82f1\u96c4\u5927\u4f1a\u8bf7\u5e16","\u7ea2\u7389\u94c3\u94db","\u91d1\u9ca4\u9c7c","\u5929\u4e0b\u82f1\u96c4\u4ee4",
		"\u6b66\u7a46\u9057\u4e66(\u4e0a)","\u6b66\u7a46\u9057\u4e66(\u4e0b)"
	};

	/**
	 * Laid out as [type][itemIndex][quality]; getStat reads one value, so type 0, index 2, quality
	 * 3 gives 44.
	 */
	private short[][][] statValues={
		{{6,8,11,15,20},{20,22,25,29,34},{35,37,40,44,49},{50,52,55,59,64},{65,67,70,74,79},{80,82,85,89,94},{95,97,100,104,109},{120,122,125,129,134}},
		{{3,4,6,8,10},{5,6,8,10,12},{7,8,10,12,14},{9,10,12,14,16},{11,12,14,16,18},{13,14,16,18,20},{15,16,18,20,22},{18,19,21,23,25}},
		{{5,6,8,10,12},{7,8,10,12,14},{9,10,12,14,16},{11,12,14,16,18},{13,14,16,18,20},{15,16,18,20,22},{17,18,20,22,24},{20,21,23,25,27}},
		{{2,3,5,7,9},{4,5,7,9,11},{6,7,9,11,13},{8,9,11,13,15},{10,11,13,15,17},{12,13,15,17,19},{14,15,17,19,21},{18,20,23,26,29}},
		{{4,5,7,9,11},{6,7,9,11,13},{8,9,11,13,15},{10,11,13,15,17},{12,13,15,17,19},{14,15,17,19,21},{16,17,19,21,23},{19,20,22,24,26}},
		{{2,3,5,7,9},{4,5,7,9,11},{6,7,9,11,13},{8,9,11,13,15},{10,11,13,15,17},{12,13,15,17,19},{14,15,17,19,21},{18,20,23,26,29}},
		{{2,3,5,7,9},{4,5,7,9,11},{6,7,9,11,13},{8,9,11,13,15},{10,11,13,15,17},{12,13,15,17,19},{14,15,17,19,21},{17,18,20,22,24}},
		{{2,3,5,7,9},{4,5,7,9,11},{6,7,9,11,13},{8,9,11,13,15},{10,11,13,15,17},{12,13,15,17,19},{14,15,17,19,21},{19,21,24,27,30}},
		{{3,4,6,8,10},{5,6,8,10,12},{7,8,10,12,14},{9,10,12,14,16},{11,12,14,16,18},{13,14,16,18,20},{15,16,18,20,22},{18,20,23,26,29}}
	};

	/**
	 * Amount restored per potion index; consumeItem passes it to changeLife for indices 0–4 and to
	 * changeMagic for 5–9.
	 */
	private short[] healAmounts={150,250,400,600,9999,80,150,250,400,9999};

	/**
	 * Indexed by getCategory's result 0–4, so entry 0 labels items with no stat.
	 */
	public String[] statNames={" ","\u653b\u51fb\u529b","\u9632\u5fa1\u529b","\u751f\u547d","\u9b54\u6cd5"};

	/**
	 * Required hero level per [type][itemIndex]; every row is identical, so index 3 needs level 30
	 * whatever the type.
	 */
	private byte[][] levelRequirements={
		{1,10,20,30,40,50,60,60},{1,10,20,30,40,50,60,60},{1,10,20,30,40,50,60,60},
		{1,10,20,30,40,50,60,60},{1,10,20,30,40,50,60,60},{1,10,20,30,40,50,60,60},
		{1,10,20,30,40,50,60,60},{1,10,20,30,40,50,60,60},{1,10,20,30,40,50,60,60}
	};

	/**
	 * Parallel to potionNames; materialLevels on the next line is read by itemIndex of type 10.
	 */
	private byte[] potionLevels={1,15,30,45,55,1,15,30,45,55};

	private byte[] materialLevels={1,1,1,2,2,2,3,3,3,4,4,5,5,6,6,1,1,1,1,1,1,1,1,1,1}; 

	/**
	 * Price per [type][itemIndex] for equipment; quality does not change it.
	 */
	private short[][] basePrices={
		{230,620,1430,2640,4250,6260,8670,18270},
		{70,300,950,2000,3450,5300,7550,9670},
		{130,420,1130,2240,3750,5660,7970,10090},
		{70,300,950,2000,3450,5300,7550,9670},
		{110,420,1130,2240,3750,5660,7970,10090},
		{90,340,1010,2080,3550,5420,7690,9810},
		{70,300,950,2000,3450,5300,7550,9670},
		{110,380,1070,2160,3650,5540,7830,10510},
		{130,420,1130,2240,3750,5660,7970,10650}
	};

	/**
	 * Read by potion index in getPrice; materialPrices below is read by itemIndex of type 10.
	 */
	private short[] potionPrices={300,500,800,1200,5000,160,300,500,800,3000};

	private short[] materialPrices={
		60,60,60,110,110,110,160,160,160,210,210,260,260,310,310,
		888,888,888,888,888,888,888,888,888,888,
		1
	};

	/**
	 * Same shape as itemNames and read by getDescription for equipment.
	 */
	private String[][] itemDescriptions={
		{"\u575a\u786c\u7684\u4e4c\u6728\u524a\u6210\u7684\u5251","\u9752\u94dc\u6253\u9020\u7684\u5251","\u7cbe\u94c1\u70bc\u5236\u7684\u5b9d\u5251","\u6b27\u51b6\u5b50\u94f8\u9020\u7684\u53e4\u4ee3\u540d\u5251","\u9ec4\u91d1\u6253\u9020\uff0c\u53ef\u65a9\u4f5e\u81e3","\u7528\u9f99\u6cc9\u6c34\u6dec\u70bc\u7684\u6218\u56fd\u540d\u5251","\u8700\u5c71\u5251\u6d3e\u9547\u6d3e\u5b9d\u5251","\u5cb3\u6b66\u7a46\u7684\u4f69\u5251"},
		{"\u675f\u4f4f\u5934\u53d1\u7684\u5934\u5dfe","\u80fd\u591f\u5fa1\u5bd2\u7684\u76ae\u5e3d\u5b50","\u6709\u9632\u62a4\u529b\u7684\u76ae\u8d28\u5934\u76d4","\u9632\u62a4\u529b\u4e0d\u9519\u7684\u94c1\u8d28\u5934\u76d4","\u9ec4\u91d1\u94f8\u9020\u7684\u4e0a\u597d\u5934\u76d4","\u636e\u8bf4\u662f\u7528\u9f99\u9cde\u70bc\u5236\u7684\u5934\u76d4","\u5149\u660e\u4e4b\u795e\u795d\u798f\u8fc7\u7684\u5934\u76d4","\u5cb3\u6b66\u7a46\u7684\u6218\u76d4"},
		{"\u5355\u8584\u7684\u7c97\u5e03\u8863\u88f3","\u730e\u4eba\u5e38\u7a7f\u7684\u8f7b\u76ae\u76d4\u7532","\u5f88\u575a\u786c\u7684\u91cd\u76ae\u5236\u6210\u7684\u7532\u80c4","\u505a\u5de5\u7cbe\u826f\u7684\u9501\u7532","\u9ec4\u91d1\u6253\u9020\u7684\u4e0a\u597d\u76d4\u7532","\u9576\u6709\u9f99\u9cde\u7684\u94e0\u7532","\u5927\u5730\u4e4b\u795e\u795d\u798f\u7684\u94e0\u7532","\u5cb3\u6b66\u7a46\u7684\u5b9d\u94e0"},
		{"\u5e03\u7ef3\u5f53\u505a\u8170\u5e26","\u517d\u76ae\u505a\u6210\u7684\u8170\u5e26","\u6709\u4e00\u5b9a\u9632\u62a4\u529b\u7684\u94c1\u94fe\u8170\u5e26","\u5bbd\u5927\u7684\u94a2\u94c1\u62a4\u8170","\u9ec4\u91d1\u6253\u9020\u7684\u4e0a\u597d\u8170\u5e26","\u9576\u6709\u9f99\u9cde\u7684\u675f\u8170","\u9ed1\u6697\u4e4b\u795e\u795d\u798f\u7684\u8170\u5e26","\u5cb3\u6b66\u7a46\u7684\u675f\u8170"},
		{"\u51e0\u4e4e\u6ca1\u6709\u9632\u62a4\u529b\u7684\u5e03\u88e4\u5b50","\u730e\u4eba\u5e38\u7528\u7684\u517d\u76ae\u7ed1\u817f","\u8f6f\u76ae\u505a\u6210\u7684\u62a4\u817f","\u9576\u5d4c\u94c1\u7247\u7684\u62a4\u817f","\u9ec4\u91d1\u6253\u9020\u7684\u4e0a\u597d\u62a4\u817f","\u9576\u6709\u9f99\u9cde\u7684\u817f\u7532","\u706b\u7130\u4e4b\u795e\u795d\u798f\u8fc7\u7684\u817f\u7532","\u5cb3\u6b66\u7a46\u7684\u817f\u7532"},
		{"\u9ed1\u8272\u5e06\u5e03\u978b","\u8f6f\u76ae\u505a\u6210\u9774\u5b50\uff0c\u5f88\u8212\u670d","\u6355\u5feb\u4eec\u4e13\u7528\u7684\u8584\u5e95\u5feb\u9774","\u94c1\u8d28\u9774\u5b50\uff0c\u5f88\u6c89\u91cd","\u9ec4\u91d1\u6253\u9020\u7684\u4e0a\u597d\u9774\u5b50","\u9576\u6709\u9f99\u9cde\u7684\u6218\u9774","\u98ce\u795e\u795d\u798f\u8fc7\u7684\u6218\u9774","\u5cb3\u6b66\u7a46\u7684\u6218\u9774"},
		{"\u5e03\u505a\u6210\u7684\u9632\u62a4\u624b\u8155","\u517d\u76ae\u505a\u6210\u7684\u62a4\u8155","\u9632\u62a4\u529b\u4e0d\u9519\u7684\u94c1\u8d28\u62a4\u8155","\u94f6\u4e1d\u7f16\u7ec7\u7684\u624b\u5957","\u9ec4\u91d1\u4e1d\u7f16\u7ec7\u7684\u624b\u5957","\u9576\u6709\u9f99\u9cde\u7684\u8695\u4e1d\u624b\u5957","\u6c34\u795e\u795d\u798f\u8fc7\u7684\u8695\u4e1d\u624b\u5957","\u5cb3\u6b66\u7a46\u7684\u62a4\u624b"},
		{"\u6f02\u4eae\u77f3\u5934\u4e32\u6210\u7684\u9879\u94fe","\u94f6\u8d28\u7684\u6f02\u4eae\u9879\u94fe","\u5f88\u7c97\u7684\u9ec4\u91d1\u9879\u94fe","\u4e0a\u597d\u73cd\u73e0\u4e32\u6210\u7684\u9879\u94fe","\u739b\u7459\u77f3\u4e32\u6210\u7684\u9879\u94fe","\u9f99\u7684\u7259\u9f7f\u4e32\u6210\u7684\u9879\u94fe","\u6563\u53d1\u7740\u795e\u4e4b\u5149\u8f89\u7684\u9879\u94fe","\u5cb3\u6b66\u7a46\u7684\u9879\u94fe\u9970\u7269"},
		{"\u94dc\u5236\u7684\u6307\u73af","\u7409\u7483\u96d5\u523b\u7684\u6f02\u4eae\u6212\u6307","\u9542\u7a7a\u96d5\u523b\u7684\u94f6\u8d28\u6212\u6307","\u9ec4\u91d1\u6253\u9020\u7684\u5bbd\u5927\u6307\u73af","\u5927\u5927\u7684\u5b9d\u77f3\u9576\u5d4c\u7684\u6212\u6307","\u9f99\u7684\u773c\u775b\u505a\u6210\u7684\u6212\u6307","\u795e\u4e4b\u7389\u96d5\u523b\u800c\u6210\u6212\u6307","\u5cb3\u6b66\u7a46\u7684\u6212\u6307\u6307\u73af"}
	};

	private String[] questDescriptions={
		"\u7237\u7237\u8ba9\u5cb3\u742a\u634e\u7ed9\u5b59\u7237\u7237\u7684\u7cbd\u5b50",
		"\u5f00\u542f\u795e\u79d8\u5b9d\u85cf\u7684\u94a5\u5319\u788e\u7247","\u5f00\u542f\u795e\u79d8\u5b9d\u85cf\u7684\u94a5\u5319\u788e\u7247","\u5f00\u542f\u795e\u79d8\u5b9d\u85cf\u7684\u94a5\u5319\u788e\u7247","\u5f00\u542f\u795e\u79d8\u5b9d\u85cf\u7684\u94a5\u5319\u788e\u7247","\u5f00\u542f\u795e\u79d8\u5b9d\u85cf\u7684\u94a5\u5319\u788e\u7247",
		"\u9646\u9f0e\u4e34\u7ec8\u524d\u7559\u4e0b\u7684\u4fe1\u4ef6","\u4e54\u8001\u7237\u5b50\u7684\u63a8\u8350\u4fe1",
		"\u8700\u5c71\u6d3e\u95e8\u4eba\u7684\u8c61\u5f81","\u674e\u5584\u4eba\u5199\u7ed9\u67f3\u5927\u4eba\u7684\u4fe1","\u6765\u5f80\u5b8b\u91d1\u8fb9\u5883\u5173\u5361\u7684\u901a\u884c\u4ee4\u724c",
		"\u7528\u6765\u5236\u4f5c\u53d8\u8eab\u836f\u7684\u6750\u6599","\u7528\u6765\u5236\u4f5c\u53d8\u8eab\u836f\u7684\u6750\u6599","\u7528\u6765\u5236\u4f5c\u53d8\u8eab\u836f\u7684\u6750\u6599","\u7528\u6765\u5236\u4f5c\u53d8\u8eab\u836f\u7684\u6750\u6599",
		"\u96ea\u795e\u6bbf\u4e2d\u751f\u957f\u7684\u96ea\u83b2","\u96ea\u9876\u4e0a\u51bb\u7ed3\u4e07\u5e74\u7684\u575a\u51b0",
		"\u65e0\u540d\u82f1\u96c4\u7684\u9057\u9aa8","\u65e0\u540d\u82f1\u96c4\u7684\u9057\u4e66","\u5893\u7a74\u6028\u7075\u6d88\u5931\u540e\u5269\u4e0b\u7684\u82f1\u96c4\u9b42\u73e0",
		"\u5b88\u8fb9\u58eb\u5175\u6258\u5cb3\u742a\u634e\u7684\u5bb6\u4fe1",
		"\u6d1e\u5ead\u9c7c\u53df\u7684\u9493\u9c7c\u7aff","\u82d7\u4eba\u796d\u7940\u7528\u7684\u9f13",
		"\u96fe\u4e4b\u68ee\u7684\u6811\u5996\u6389\u843d\u7684\u6811\u76ae","\u96fe\u4e4b\u6e56\u7684\u6e56\u602a\u6389\u843d\u7684\u9cde\u7247",
		"\u6cbb\u7597\u5deb\u5e08\u7684\u5723\u836f","\u4e13\u95e8\u7528\u6765\u89e3\u9664\u5deb\u6bd2\u7684\u89e3\u836f","\u8700\u5c71\u4e8c\u957f\u8001\u9152\u4ed9\u957f\u8001\u7684\u9152\u846b\u82a6","\u8700\u5c71\u5927\u957f\u8001\u68cb\u5723\u957f\u8001\u7684\u68cb\u76d8","\u8700\u5c71\u4e09\u957f\u8001\u4e66\u753b\u957f\u8001\u7684\u753b\u4f5c",
		"\u53c2\u52a0\u91d1\u56fd\u82f1\u96c4\u5927\u4f1a\u7684\u8bf7\u5e16","\u5f69\u513f\u6389\u843d\u7684\u94c3\u94db","\u8d2a\u5403\u7684\u4e5e\u4e10\u8981\u5cb3\u742a\u627e\u7684\u98df\u6750","\u5b8b\u91d1\u6bd4\u6b66\u80dc\u5229\u8005\u7684\u5956\u724c",
		"\u5cb3\u98de\u7684\u5175\u6cd5\u548c\u6b66\u5b66\u79d8\u7b08","\u5cb3\u98de\u7684\u5175\u6cd5\u548c\u6b66\u5b66\u79d8\u7b08"
	};

	/**
	 * Each entry is {material A, count A, material B, count B} for an equipment [type][itemIndex];
	 * the names must equal materialNames entries for findMaterialIndex to match, and the counts
	 * are decimal strings parsed with Integer.parseInt.
	 */
	private String[][][] recipes={
		{{"\u4e4c\u6728","5","\u68c9\u5e03","3"},{"\u9752\u94dc","5","\u4e4c\u6728","3"},{"\u9554\u94c1","5","\u4e4c\u6728","4"},{"\u9ec4\u91d1","6","\u94f6\u77f3","5"},{"\u8d64\u91d1","8","\u94f6\u77f3","5"},{"\u8d64\u91d1","10","\u739b\u7459","5"},{"\u9f99\u9cde","12","\u8d64\u91d1","8"},{"\u8d64\u91d1","15","\u9f99\u9cde","10"}},
		{{"\u68c9\u5e03","5","\u76ae\u9769","3"},{"\u76ae\u9769","5","\u4e4c\u6728","3"},{"\u76ae\u9769","5","\u4e1d\u7ef8","4"},{"\u9554\u94c1","6","\u4e1d\u7ef8","5"},{"\u9ec4\u91d1","8","\u94f6\u77f3","5"},{"\u9f99\u9cde","10","\u94f6\u77f3","5"},{"\u9f99\u9cde","12","\u8d64\u91d1","8"},{"\u9f99\u9cde","15","\u9f99\u7b4b","10"}},
		{{"\u68c9\u5e03","5","\u76ae\u9769","3"},{"\u76ae\u9769","5","\u68c9\u5e03","3"},{"\u76ae\u9769","5","\u9752\u94dc","4"},{"\u9554\u94c1","6","\u4e1d\u7ef8","5"},{"\u9ec4\u91d1","8","\u9554\u94c1","5"},{"\u9f99\u9cde","10","\u94f6\u77f3","5"},{"\u9f99\u7b4b","12","\u9f99\u9cde","8"},{"\u9f99\u7b4b","15","\u9f99\u9cde","10"}},
		{{"\u68c9\u5e03","5","\u76ae\u9769","3"},{"\u76ae\u9769","5","\u9752\u94dc","3"},{"\u9554\u94c1","5","\u76ae\u9769","4"},{"\u94f6\u77f3","6","\u9554\u94c1","5"},{"\u9ec4\u91d1","8","\u73cd\u73e0","5"},{"\u9f99\u9cde","10","\u739b\u7459","5"},{"\u9f99\u7b4b","12","\u9f99\u9cde","8"},{"\u9f99\u9cde","15","\u8d64\u91d1","10"}},
		{{"\u68c9\u5e03","5","\u76ae\u9769","3"},{"\u76ae\u9769","5","\u9752\u94dc","3"},{"\u76ae\u9769","5","\u4e1d\u7ef8","4"},{"\u94f6\u77f3","6","\u9554\u94c1","5"},{"\u9ec4\u91d1","8","\u94f6\u77f3","5"},{"\u9f99\u9cde","10","\u94f6\u77f3","5"},{"\u9f99\u9cde","12","\u8d64\u91d1","8"},{"\u8d64\u91d1","15","\u9ec4\u91d1","10"}},
		{{"\u68c9\u5e03","5","\u76ae\u9769","3"},{"\u76ae\u9769","5","\u4e4c\u6728","3"},{"\u4e1d\u7ef8","5","\u76ae\u9769","4"},{"\u9554\u94c1","6","\u94f6\u77f3","5"},{"\u9ec4\u91d1","8","\u94f6\u77f3","5"},{"\u9f99\u9cde","10","\u7fe1\u7fe0","5"},{"\u9f99\u9cde","12","\u9f99\u7b4b","8"},{"\u9f99\u7b4b","15","\u8d64\u91d1","10"}},
		{{"\u68c9\u5e03","5","\u76ae\u9769","3"},{"\u76ae\u9769","5","\u4e4c\u6728","3"},{"\u9554\u94c1","5","\u76ae\u9769","4"},{"\u94f6\u77f3","6","\u4e1d\u7ef8","5"},{"\u9ec4\u91d1","8","\u739b\u7459","5"},{"\u9f99\u9cde","10","\u7fe1\u7fe0","5"},{"\u9f99\u9cde","12","\u8d64\u91d1","8"},{"\u9f99\u9cde","15","\u9ec4\u91d1","10"}},
		{{"\u7409\u7483","5","\u9752\u94dc","3"},{"\u94f6\u77f3","5","\u7409\u7483","3"},{"\u9ec4\u91d1","5","\u7409\u7483","4"},{"\u73cd\u73e0","6","\u94f6\u77f3","5"},{"\u739b\u7459","8","\u9ec4\u91d1","5"},{"\u9f99\u9cde","10","\u7fe1\u7fe0","5"},{"\u9f99\u9cde","12","\u9f99\u7b4b","8"},{"\u9f99\u9cde","15","\u73cd\u73e0","10"}},
		{{"\u9752\u94dc","5","\u68c9\u5e03","3"},{"\u7409\u7483","5","\u9752\u94dc","3"},{"\u94f6\u77f3","5","\u9554\u94c1","4"},{"\u9ec4\u91d1","6","\u73cd\u73e0","5"},{"\u7fe1\u7fe0","8","\u739b\u7459","5"},{"\u9f99\u9cde","10","\u7fe1\u7fe0","5"},{"\u9f99\u9cde","12","\u8d64\u91d1","8"},{"\u8d64\u91d1","15","\u739b\u7459","10"}}
	};

	/**
	 * Bonus texts indexed by the values rollAttributes stores in an item's attrs; they come in
	 * groups of three tiers.
	 */
	private String[] bonusNames={
		"\u62fe\u91d1\u73871%","\u62fe\u91d1\u73872%","\u62fe\u91d1\u73873%",
		"\u6389\u5b9d\u73871%","\u6389\u5b9d\u73872%","\u6389\u5b9d\u73873%",
		"\u706b\u4f24\u5bb340","\u706b\u4f24\u5bb355","\u706b\u4f24\u5bb370",
		"\u51b0\u4f24\u5bb340","\u51b0\u4f24\u5bb355","\u51b0\u4f24\u5bb370",
		"\u96f7\u4f24\u5bb340","\u96f7\u4f24\u5bb355","\u96f7\u4f24\u5bb370",
		"\u81f4\u547d\u4f2450","\u81f4\u547d\u4f2475","\u81f4\u547d\u4f2495",
		"\u5e78\u8fd0\u503c1","\u5e78\u8fd0\u503c2","\u5e78\u8fd0\u503c3",
		"\u51cf\u4f2440","\u51cf\u4f2470","\u51cf\u4f2490",
		"\u683c\u6321+1","\u683c\u6321+2","\u683c\u6321+3",
		"\u62db\u67b6+1","\u62db\u67b6+2","\u62db\u67b6+3",
		"\u66b4\u4f24+1%","\u66b4\u4f24+2%","\u66b4\u4f24+3%",
		"\u66b4\u95ea+1%","\u66b4\u95ea+2%","\u66b4\u95ea+3%",
		"\u6b66\u5668\u4f24\u5bb33","\u6b66\u5668\u4f24\u5bb35","\u6b66\u5668\u4f24\u5bb38",
		"1%\u5ffd\u89c6\u9632\u5fa1","2%\u5ffd\u89c6\u9632\u5fa1","3%\u5ffd\u89c6\u9632\u5fa1",
		"1%\u81f4\u76f2","2%\u81f4\u76f2","3%\u81f4\u76f2",
		"1%\u5251\u7075\u4f24\u5bb3","2%\u5251\u7075\u4f24\u5bb3","3%\u5251\u7075\u4f24\u5bb3",
		"1%\u4f24\u5bb3\u53cd\u5c04","2%\u4f24\u5bb3\u53cd\u5c04","3%\u4f24\u5bb3\u53cd\u5c04",
		"1%\u654c\u4eba\u865a\u5f31","2%\u654c\u4eba\u865a\u5f31","3%\u654c\u4eba\u865a\u5f31",
		"1%\u6a59\u88c5\u5408\u6210","2%\u6a59\u88c5\u5408\u6210","3%\u6a59\u88c5\u5408\u6210",
		"1%\u7d2b\u88c5\u5408\u6210","2%\u7d2b\u88c5\u5408\u6210","3%\u7d2b\u88c5\u5408\u6210",
		"\u4f24\u5bb3\u52a0\u6df13","\u4f24\u5bb3\u52a0\u6df15","\u4f24\u5bb3\u52a0\u6df17",
		"1%\u6280\u80fd\u4f24\u5bb3","2%\u6280\u80fd\u4f24\u5bb3","3%\u6280\u80fd\u4f24\u5bb3",
		"\u7ecf\u9a8c\u503c2%","\u7ecf\u9a8c\u503c5%","\u7ecf\u9a8c\u503c8%"
	};

	/**
	 * Seven display rows rewritten by the fill*Detail methods; the array is static, so every
	 * ItemManager shares the same panel text, while labelColors holds one colour per row for this
	 * instance.
	 */
	public static String[] detailLabels={"\u540d+\u3010\u54c1\u8d28\u3011","\u7b49\u7ea7\uff1a","\u6548\u679c","\u8ffd\u52a01","\u8ffd\u52a02","\u8ffd\u52a02","\u4ef7\u683c\uff1a"};

	public int[] labelColors={0xffffff,0xffffff,0xffffff,0xffffff,0xffffff,0xffffff,0xffffff};

	/**
	 * Length of the recent-items list; recentNames and recentValues are sized from it and so must
	 * be declared after it.
	 */
	public byte historySize=4;

	public String[] recentNames=new String[historySize];
	/**
	 * In this class only rememberRecent writes cooldown, setting it to maxCooldown (30).
	 */
	public final byte maxCooldown=30;
	public byte cooldown=0;
	/**
	 * One row per history entry; rememberRecent sets both columns from the item's name colour.
	 */
	public int[][] recentValues=new int[historySize][2];

	/**
	 * Plain name without quality prefix; for type 12 it is the count followed by a fixed suffix,
	 * and a type outside 0–12 returns null.
	 */
	public String getName(SpriteState item){
		String name=null;
		switch(item.itemType){
			case 0:case 1:case 2:case 3:case 4:case 5:case 6:case 7:case 8:name=itemNames[item.itemType][item.itemIndex];break;
			case 9:name=potionNames[item.itemIndex];break;
			case 10:name=materialNames[item.itemIndex];break;
			case 11:name=questItemNames[item.itemIndex];break;
			case 12:name=new StringBuffer().append(item.count).append("\u91d1\u5e01").toString();break;
		}
		return name;
	}

	/**
	 * Same as getName except that equipment below the last column gets its quality prefix, so
	 * index 2 with quality 1 yields qualityPrefixes[1] followed by itemNames[type][2].
	 */
	public String getDisplayName(SpriteState item){
		String name=null;
		switch(item.itemType){
			case 0:case 1:case 2:case 3:case 4:case 5:case 6:case 7:case 8:
				if(item.itemIndex<itemNames[item.itemType].length-1) name=new StringBuffer().append(qualityPrefixes[item.quality]).append(itemNames[item.itemType][item.itemIndex]).toString();
				else name=itemNames[item.itemType][item.itemIndex];break;
			case 9:name=potionNames[item.itemIndex];break;
			case 10:name=materialNames[item.itemIndex];break;
			case 11:name=questItemNames[item.itemIndex];break;
			case 12:name=new StringBuffer().append(item.count).append("\u91d1\u5e01").toString();break;
		}
		return name;
	}

	/**
	 * Returns an RGB colour: ordinary equipment follows quality 0–4 and stays white for any other
	 * quality, last-column equipment is green, potions below half of potionNames (index under 5)
	 * are green and the rest blue, and unmatched types stay white.
	 */
	public int getNameColor(SpriteState item){
		int nameColor=0xffffff;
		switch(item.itemType){
			case 0:case 1:case 2:case 3:case 4:case 5:case 6:case 7:case 8:
				if(item.itemIndex<itemNames[item.itemType].length-1){switch(item.quality){
					case 0:nameColor=0xffff;break;
					case 1:nameColor=0xff;break;
					case 2:nameColor=0xff0000;break;
					case 3:nameColor=0xff00ff;break;
					case 4:nameColor=0xf89800;break;
				}}else nameColor=0xff00;break;
			case 9:if(item.itemIndex<potionNames.length/2)nameColor=0xff00;else nameColor=0xff;break;
			case 10:nameColor=0xffff00;break;
			case 11:nameColor=0xff0033;break;
			case 12:nameColor=0xffff00;break;
		}
		return nameColor;
	}

	/**
	 * Primary stat of an item: statValues for equipment, healAmounts for potions, and 0 for every
	 * other type.
	 */
	public int getStat(SpriteState item){
		short stat=0;
		switch(item.itemType){
			case 0:case 1:case 2:case 3:case 4:case 5:case 6:case 7:case 8:
				if(item.itemIndex<itemNames[item.itemType].length-1) stat=statValues[item.itemType][item.itemIndex][item.quality];
				else stat=statValues[item.itemType][item.itemIndex][item.quality];break;
			case 9:stat=healAmounts[item.itemIndex];break;
		}
		return stat;
	}
	/**
	 * Maps an item to a stat category: 1 for types 0, 7 and 8 (attack in applyItemEffect), 2 for
	 * types 1–6 (armor), 3 for potions 0–4 (life), 4 for potions 5–9 (magic), and 0 for everything
	 * else.
	 */
	public int getCategory(SpriteState item){
		int cat=0;
		switch(item.itemType){
			case 0:case 7:case 8:cat=1;break;
			case 1:case 2:case 3:case 4:case 5:case 6:cat=2;break;
			case 9:if(item.itemIndex<=4)cat=3;else cat=4;break;
			case 10:case 11:case 12:cat=0;break;
		}
		return cat;
	}
	/**
	 * Picks the statNames entry through getCategory, so materials and money get entry 0.
	 */
	public String getStatLabel(SpriteState item){
		return statNames[getCategory(item)];
	}
	/**
	 * Reads levelRequirements, potionLevels or materialLevels; types 11 and 12 need level 1, and
	 * the method returns 0 at once when GameCanvas2.verifyString3() is true.
	 */
	public byte getLevelRequirement(SpriteState item){
		byte b0=0;
		if(GameCanvas2.verifyString3()) return b0;
		switch(item.itemType){
			case 0:case 1:case 2:case 3:case 4:case 5:case 6:case 7:case 8:b0=levelRequirements[item.itemType][item.itemIndex];break;
			case 9:b0=potionLevels[item.itemIndex];break;
			case 10:b0=materialLevels[item.itemIndex];break;
			case 11:b0=1;break;
			case 12:b0=1;break;
		}
		return b0;
	}
	/**
	 * Price comes from basePrices, potionPrices or materialPrices; types 11 and 12 and unknown
	 * types price at 0.
	 */
	public short getPrice(SpriteState item){
		short price=0;
		switch(item.itemType){
			case 0:case 1:case 2:case 3:case 4:case 5:case 6:case 7:case 8:
				if(item.itemIndex<itemNames[item.itemType].length-1) price=basePrices[item.itemType][item.itemIndex];
				else price=basePrices[item.itemType][item.itemIndex];break;
			case 9:price=potionPrices[item.itemIndex];break;
			case 10:price=materialPrices[item.itemIndex];break;
			case 11:price=0;break;
		}
		return price;
	}
	/**
	 * Equipment and type 11 texts come straight from tables; potion text is built around getStat,
	 * so index 1 shows 250, with one of two suffixes chosen by the split at 5; material text
	 * depends on whether the index is below 15, below 20, or higher.
	 */
	public String getDescription(SpriteState item){
		String desc=null;
		switch(item.itemType){
			case 0:case 1:case 2:case 3:case 4:case 5:case 6:case 7:case 8:
				if(item.itemIndex<itemNames[item.itemType].length-1) desc=itemDescriptions[item.itemType][item.itemIndex];
				else desc=itemDescriptions[item.itemType][item.itemIndex];break;
			case 9:
				if(item.itemIndex<potionNames.length/2)desc=new StringBuffer().append("\u77ac\u95f4\u6062\u590d").append(getStat(item)).append("\u751f\u547d\u503c").toString();
				else desc=new StringBuffer().append("\u77ac\u95f4\u6062\u590d").append(getStat(item)).append("\u6cd5\u529b\u503c").toString();break;
			case 10:
				if(item.itemIndex<15)desc="\u5236\u9020\u88c5\u5907\u7684\u6750\u6599";
				else if(item.itemIndex<20)desc="\u53ef\u4ee5\u83b7\u5f97\u7a00\u6709\u7269\u54c1\u7684\u5b9d\u7bb1";
				else desc="\u5f00\u542f\u5b9d\u7bb1\u7684\u94a5\u5319";break;
			case 11:desc=questDescriptions[item.itemIndex];break;
		}
		return desc;
	}

	/**
	 * The four recipe getters read columns 0–3 of recipes[itemType][itemIndex], so the item must
	 * be equipment of type 0–8; getMaterialA returns null and getMaterialBCount 0 when
	 * GameCanvas2.verifyString3() is true.
	 */
	public String getMaterialA(SpriteState item){
		String str=null;
		if(GameCanvas2.verifyString3()) return str;
		return recipes[item.itemType][item.itemIndex][0];
	}
	public int getMaterialACount(SpriteState item){
		return Integer.parseInt(recipes[item.itemType][item.itemIndex][1]);
	}
	public String getMaterialB(SpriteState item){
		return recipes[item.itemType][item.itemIndex][2];
	}
	public int getMaterialBCount(SpriteState item){
		int num=0;
		if(GameCanvas2.verifyString3()) return num;
		return Integer.parseInt(recipes[item.itemType][item.itemIndex][3]);
	}

	/**
	 * Linear search over materialNames that returns the first equal index, so a match at entry 4
	 * returns 4; the check on the last pass turns a miss into -1.
	 */
	public int findMaterialIndex(String s){
		int i=0;
		for(i=0;i<materialNames.length;i++){
			if(s.equals(materialNames[i])) break;
			if(i==materialNames.length-1&&!s.equals(materialNames[i])) return -1;
		}
		return i;
	}

	/**
	 * Builds the type 10 item a recipe asks for: slot 1 gives material A with its count and slot 2
	 * material B, while any other slot leaves index and count at 0. For a recipe {A,"5",B,"3"},
	 * slot 2 gives a B item of count 3 with quality 0 and all attributes -1.
	 */
	public SpriteState craftItem(SpriteState item,int slot){
		SpriteState pending=new SpriteState();
		int type=0;
		int n=0;
		int index=0;
		int count=0;
		int[] attrs=new int[attrCount];
		for(int s=0;s<attrCount;s++) attrs[s]=-1;
		type=10;
		switch(slot){
			case 1:index=findMaterialIndex(getMaterialA(item));count=getMaterialACount(item);break;
			case 2:index=findMaterialIndex(getMaterialB(item));count=getMaterialBCount(item);break;
		}
		// Goes through the scene's itemManager, so that manager's pendingItem is the one replaced.
		pending=PlayScene.instance.itemManager.createItem(type,index,count,0,attrs);
		return pending;
	}

	/**
	 * Adds up the counts of every bag stack with the same type and index and returns true as soon
	 * as the sum reaches item.count; stacks of 12 and 9 meet a need of 20 at the second stack.
	 * With no matching stack it returns false even for a count of 0.
	 */
	public boolean hasQuantity(SpriteState item){
		int have=0;
		for(int i=0;i<bagSize;i++){
			if(bag[i]!=null&&bag[i].itemType==item.itemType&&bag[i].itemIndex==item.itemIndex){
				have+=bag[i].count;
				if(have>=item.count) return true;
			}
		}
		return false;
	}
	
	/**
	 * Takes item.count units from matching stacks in bag order and nulls each stack it empties:
	 * needing 25 from stacks of 20 and 9 empties the first and leaves 4 in the second. If the bag
	 * holds less, it removes every matching stack and returns.
	 */
	public void removeQuantity(SpriteState item){
		int left=item.count;
		for(int i=0;i<bagSize;i++){
			if(bag[i]!=null&&bag[i].itemType==item.itemType&&bag[i].itemIndex==item.itemIndex){
				if(left>=bag[i].count){
					left-=bag[i].count;
					bag[i].count=0;
				}else{
					bag[i].count-=left;left=0;
				}
				if(bag[i].count<=0) bag[i]=null;
				if(left<=0) return;
			}
		}
	}

	/**
	 * Turns an equipment item into one unit of one of its two recipe materials, A when the
	 * GameUtil.randomUpTo(100) roll is below 50 and B otherwise; a null item or a true
	 * GameCanvas2.verifyString0() yields null.
	 */
	public SpriteState rollDrop(SpriteState item){
		SpriteState pending=null;
		if(GameCanvas2.verifyString0()) return pending;
		if(item==null) return pending;
		pending=new SpriteState();
		int type=10;
		int n=0;
		int index=0;
		if(GameUtil.randomUpTo(100)<50) index=findMaterialIndex(getMaterialA(item));
		else index=findMaterialIndex(getMaterialB(item));
		int count=1;
		int quality=0;
		int[] attrs=new int[attrCount];
		for(int s=0;s<attrCount;s++) attrs[s]=-1;
		pending=createItem(type,index,count,quality,attrs);
		return pending;
	}

	/**
	 * -1 marks an empty attribute slot and becomes a single space; any other value indexes
	 * bonusNames.
	 */
	public String getBonusName(int index){
		String name=null;
		if(index!=-1) name=bonusNames[index];
		else name=" ";
		return name;
	}

	/**
	 * Quality q fills the first q attribute slots with random bonusNames indices and sets the rest
	 * to -1, capped by attrCount: quality 2 gives {r, r, -1}, and quality 3 or 4 fills all three.
	 * A quality outside 0–4 leaves every entry at 0.
	 */
	public int[] rollAttributes(int quality){
		int[] attrs=new int[attrCount];
		for(int i=0;i<attrCount;i++){
			switch(quality){
				case 0:attrs[i]=-1;break;
				case 1:if(i<=0) attrs[i]=GameUtil.randomUpTo(bonusNames.length);else attrs[i]=-1;break;
				case 2:if(i<=1) attrs[i]=GameUtil.randomUpTo(bonusNames.length);else attrs[i]=-1;break;
				case 3:if(i<=2) attrs[i]=GameUtil.randomUpTo(bonusNames.length);else attrs[i]=-1;break;
				case 4:if(i<=3) attrs[i]=GameUtil.randomUpTo(bonusNames.length);else attrs[i]=-1;break;
			}
		}
		return attrs;
	}

	/**
	 * Dispatches on type to the filler that rewrites detailLabels and labelColors; type 12,
	 * unknown types, a null item or a true GameCanvas2.verifyString0() leave the previous panel
	 * unchanged.
	 */
	public void fillDetail(SpriteState item){
		if(GameCanvas2.verifyString0()) return;
		if(item==null) return;
		switch(item.itemType){
			case 0:case 1:case 2:case 3:case 4:case 5:case 6:case 7:case 8:
				fillEquipDetail(item);break;
			case 9:fillPotionDetail(item);break;
			case 10:fillMaterialDetail(item);break;
			case 11:fillTaskDetail(item);break;
		}
	}

	/**
	 * Rows: 0 is the name in its quality colour, 1 the level requirement (red when the hero's
	 * level is below it), 2 the stat label and value, 3–5 one bonus line each once quality reaches
	 * 1, 2 and 3 (a grey placeholder otherwise), and 6 the price from the scene's itemManager in
	 * yellow.
	 */
	public void fillEquipDetail(SpriteState item){
		for(int i=0;i<detailLabels.length;i++){
			switch(i){
				case 0:detailLabels[i]=getDisplayName(item);labelColors[i]=getNameColor(item);break;
				case 1:detailLabels[i]=new StringBuffer().append("\u9002\u7528\u7b49\u7ea7:").append(getLevelRequirement(item)).toString();if(PlayScene.instance.hero.level>=getLevelRequirement(item))labelColors[i]=0xffffff;else labelColors[i]=0xff0000;break;
				case 2:detailLabels[i]=new StringBuffer().append(getStatLabel(item)).append(":").append(getStat(item)).toString();labelColors[i]=0xffffff;break;
				case 3:if(item.quality>=1){labelColors[i]=0xff00;detailLabels[i]=new StringBuffer().append("\u8ffd\u52a0").append(getBonusName(item.attrs[0])).toString();}else{labelColors[i]=0xc6c6c6;detailLabels[i]="\u8ffd\u52a0---";}break;
				case 4:if(item.quality>=2){labelColors[i]=0xff00;detailLabels[i]=new StringBuffer().append("\u8ffd\u52a0").append(getBonusName(item.attrs[1])).toString();}else{labelColors[i]=0xc6c6c6;detailLabels[i]="\u8ffd\u52a0---";}break;
				case 5:if(item.quality>=3){labelColors[i]=0xff00;detailLabels[i]=new StringBuffer().append("\u8ffd\u52a0").append(getBonusName(item.attrs[2])).toString();}else{labelColors[i]=0xc6c6c6;detailLabels[i]="\u8ffd\u52a0---";}break;
				case 6:detailLabels[i]=new StringBuffer().append("\u4ef7\u683c:").append(PlayScene.instance.itemManager.getPrice(item)).append("\u91d1\u5e01").toString();labelColors[i]=0xffff00;break;
				default:detailLabels[i]="---";labelColors[i]=0xc6c6c6;break;
			}
		}
	}

	/**
	 * Same row layout as fillEquipDetail, except that row 2 shows the restore amount, row 3 is a
	 * fixed grey line and rows 4–5 are blank.
	 */
	public void fillPotionDetail(SpriteState item){
		for(int i=0;i<detailLabels.length;i++){
			switch(i){
				case 0:detailLabels[i]=getDisplayName(item);labelColors[i]=getNameColor(item);break;
				case 1:detailLabels[i]=new StringBuffer().append("\u9002\u7528\u7b49\u7ea7:").append(getLevelRequirement(item)).toString();if(PlayScene.instance.hero.level>=getLevelRequirement(item))labelColors[i]=0xffffff;else labelColors[i]=0xff0000;break;
				case 2:detailLabels[i]=new StringBuffer().append(getStatLabel(item)).append("\u6062\u590d").append(getStat(item)).toString();labelColors[i]=0xffffff;break;
				case 3:labelColors[i]=0xc6c6c6;detailLabels[i]="\u5c45\u5bb6\u65c5\u884c\u5fc5\u5907\u826f\u836f\uff01";break;
				case 4:labelColors[i]=0xc6c6c6;detailLabels[i]="";break;
				case 5:labelColors[i]=0xc6c6c6;detailLabels[i]="";break;
				case 6:detailLabels[i]=new StringBuffer().append("\u4ef7\u683c:").append(PlayScene.instance.itemManager.getPrice(item)).append("\u91d1\u5e01").toString();labelColors[i]=0xffff00;break;
				default:detailLabels[i]="---";labelColors[i]=0xc6c6c6;break;
			}
		}
	}

	/**
	 * Row 2 is a fixed tag in the name colour and row 3 the getDescription text; rows 4–5 are
	 * blank.
	 */
	public void fillMaterialDetail(SpriteState item){
		for(int i=0;i<detailLabels.length;i++){
			switch(i){
				case 0:detailLabels[i]=getDisplayName(item);labelColors[i]=getNameColor(item);break;
				case 1:detailLabels[i]=new StringBuffer().append("\u9002\u7528\u7b49\u7ea7:").append(getLevelRequirement(item)).toString();if(PlayScene.instance.hero.level>=getLevelRequirement(item))labelColors[i]=0xffffff;else labelColors[i]=0xff0000;break;
				case 2:detailLabels[i]="[\u5b9d\u7269]";labelColors[i]=getNameColor(item);break;
				case 3:labelColors[i]=0xffffff;detailLabels[i]=getDescription(item);break;
				case 4:labelColors[i]=0xc6c6c6;detailLabels[i]="";break;
				case 5:labelColors[i]=0xc6c6c6;detailLabels[i]="";break;
				case 6:detailLabels[i]=new StringBuffer().append("\u4ef7\u683c:").append(PlayScene.instance.itemManager.getPrice(item)).append("\u91d1\u5e01").toString();labelColors[i]=0xffff00;break;
				default:detailLabels[i]="---";labelColors[i]=0xc6c6c6;break;
			}
		}
	}

	/**
	 * Like fillMaterialDetail, but row 6 shows fixed text in place of a price.
	 */
	public void fillTaskDetail(SpriteState item){
		for(int i=0;i<detailLabels.length;i++){
			switch(i){
				case 0:detailLabels[i]=getDisplayName(item);labelColors[i]=getNameColor(item);break;
				case 1:detailLabels[i]=new StringBuffer().append("\u9002\u7528\u7b49\u7ea7:").append(getLevelRequirement(item)).toString();if(PlayScene.instance.hero.level>=getLevelRequirement(item))labelColors[i]=0xffffff;else labelColors[i]=0xff0000;break;
				case 2:detailLabels[i]="[\u4efb\u52a1\u7269\u54c1]";labelColors[i]=getNameColor(item);break;
				case 3:labelColors[i]=0xffffff;detailLabels[i]=getDescription(item);break;
				case 4:labelColors[i]=0xc6c6c6;detailLabels[i]="";break;
				case 5:labelColors[i]=0xc6c6c6;detailLabels[i]="";break;
				case 6:detailLabels[i]="\u975e\u5356\u54c1";labelColors[i]=0xffff00;break;
				default:detailLabels[i]="---";labelColors[i]=0xc6c6c6;break;
			}
		}
	}
	// t = item type, a = index, n = count, b = quality
	public SpriteState generateLoot(GameState enemy){
		SpriteState pending=null;
		// Returns null when GameCanvas2.verifyString0() is true; otherwise enemy.type picks one of
		// four drop tables below.
		if(GameCanvas2.verifyString0()) return pending;
		int t=0;
		int n=0;
		int a=0;
		int b=0;
		int[] attrs=new int[attrCount];
		for(int s=0;s<attrCount;s++) attrs[s]=-1;
		switch(enemy.type){
			case 5:case 6:case 7:case 8:
				// An equipment drop: the type comes from randomUpTo(9), and only results 0–8 make
				// an item, while anything else sets t to -1 so createItem returns null.
				t=GameUtil.randomUpTo(9);
				switch(t){
					case 0:case 1:case 2:case 3:case 4:case 5:case 6:case 7:case 8:
						// A roll below 1 of 1000 gives the last-column item with a random quality;
						// otherwise the index comes from randomUpTo(7) and quality from the
						// thresholds 20, 60, 94, 98 and 100, so a quality roll of 75 gives quality
						// 2.
						if(GameUtil.randomUpTo(1000)<1){
							a=itemNames[0].length-1;n=1;b=GameUtil.randomUpTo(qualityPrefixes.length);
						}else{
							a=GameUtil.randomUpTo(itemNames[0].length-1);n=1;int qualityRoll=GameUtil.randomUpTo(100);
							if(qualityRoll<20)b=0;else if(qualityRoll<60)b=1;else if(qualityRoll<94)b=2;else if(qualityRoll<98)b=3;else if(qualityRoll<100)b=4;
						}attrs=rollAttributes(b);break;
					default:t=-1;break;
				}pending=createItem(t,a,n,b,attrs);break;
			case 13:
				// A roll below 45 drops money of enemyLevel*4 plus randomUpTo(enemyLevel), with
				// the bound forced to 1 at level 0, so level 10 gives 40 plus the roll. Otherwise
				// a potion: k picks the index-0 or index-5 family, and each level band at 15, 30,
				// 45 and 55 widens the random offset, so a level 20 enemy draws it from
				// randomUpTo(2).
				if(GameUtil.randomUpTo(100)<45){t=12;a=0;n=enemy.enemyLevel*4+GameUtil.randomUpTo((enemy.enemyLevel==0)?1:enemy.enemyLevel);b=0;}
				else{t=9;int k=GameUtil.randomUpTo(2);if(enemy.enemyLevel<15)a=(k==0)?0:5;else if(enemy.enemyLevel<30)a=(k==0)?0+GameUtil.randomUpTo(2):5+GameUtil.randomUpTo(2);else if(enemy.enemyLevel<45)a=(k==0)?0+GameUtil.randomUpTo(3):5+GameUtil.randomUpTo(3);else if(enemy.enemyLevel<55)a=(k==0)?0+GameUtil.randomUpTo(4):5+GameUtil.randomUpTo(4);else a=(k==0)?0+GameUtil.randomUpTo(5):5+GameUtil.randomUpTo(5);n=1;b=0;
				}pending=createItem(t,a,n,b,attrs);break;
			case 14:
				// Like type 13, but money is enemyLevel*8 plus the roll, and each potion band is
				// one step wider, starting at two choices below level 15 and reaching five from
				// level 45.
				if(GameUtil.randomUpTo(100)<45){t=12;a=0;n=enemy.enemyLevel*8+GameUtil.randomUpTo((enemy.enemyLevel==0)?1:enemy.enemyLevel);b=0;}
				else{t=9;int k=GameUtil.randomUpTo(2);if(enemy.enemyLevel<15)a=(k==0)?0+GameUtil.randomUpTo(2):5+GameUtil.randomUpTo(2);else if(enemy.enemyLevel<30)a=(k==0)?0+GameUtil.randomUpTo(3):5+GameUtil.randomUpTo(3);else if(enemy.enemyLevel<45)a=(k==0)?0+GameUtil.randomUpTo(4):5+GameUtil.randomUpTo(4);else a=(k==0)?0+GameUtil.randomUpTo(5):5+GameUtil.randomUpTo(5);n=1;b=0;
				}pending=createItem(t,a,n,b,attrs);break;
			// A roll above 50 drops 10 times (1 + randomUpTo(enemyLevel)) money, using
			// randomUpTo(1) at level 0. Otherwise a second roll gives equipment below 3 (quality
			// thresholds 40, 70, 95 and 99), a potion below 8 with the same bands as type 13, and
			// money of (enemyLevel*2 + roll)*10 for the rest.
			default:if(GameUtil.randomUpTo(100)>50){t=12;a=0;n=10*((enemy.enemyLevel==0)?1+GameUtil.randomUpTo(1):1+GameUtil.randomUpTo(enemy.enemyLevel));b=0;}
				else{int roll=GameUtil.randomUpTo(100);if(roll<3){t=GameUtil.randomUpTo(9);switch(t){case 0:case 1:case 2:case 3:case 4:case 5:case 6:case 7:case 8:if(GameUtil.randomUpTo(1000)<1){a=itemNames[0].length-1;n=1;b=GameUtil.randomUpTo(qualityPrefixes.length);}else{a=GameUtil.randomUpTo(itemNames[0].length-1);n=1;int qualityRoll=GameUtil.randomUpTo(100);if(qualityRoll<40)b=0;else if(qualityRoll<70)b=1;else if(qualityRoll<95)b=2;else if(qualityRoll<99)b=3;else if(qualityRoll<100)b=4;}attrs=rollAttributes(b);break;default:t=-1;break;}}
				else if(roll<8){t=9;int k=GameUtil.randomUpTo(2);if(enemy.enemyLevel<15)a=(k==0)?0:5;else if(enemy.enemyLevel<30)a=(k==0)?0+GameUtil.randomUpTo(2):5+GameUtil.randomUpTo(2);else if(enemy.enemyLevel<45)a=(k==0)?0+GameUtil.randomUpTo(3):5+GameUtil.randomUpTo(3);else if(enemy.enemyLevel<55)a=(k==0)?0+GameUtil.randomUpTo(4):5+GameUtil.randomUpTo(4);else a=(k==0)?0+GameUtil.randomUpTo(5):5+GameUtil.randomUpTo(5);n=1;b=0;}
				else{t=12;a=0;n=(enemy.enemyLevel*2+GameUtil.randomUpTo((enemy.enemyLevel==0)?1:enemy.enemyLevel))*10;b=0;}
				}
				// createItem gets t as -1 when the equipment type roll fell outside 0–8, and then
				// returns null.
				pending=createItem(t,a,n,b,attrs);break;
		}return pending;
	}

	/**
	 * Pushes the item onto the front of the recent list. The old entries are copied first so each
	 * can move down one place without reading an already shifted value; the oldest falls off, and
	 * cooldown restarts at maxCooldown.
	 */
	public void rememberRecent(SpriteState item){
		String s0=null;
		String[] workNames=new String[historySize];
		int[][] workValues=new int[historySize][2];
		for(int i=0;i<historySize;i++){
			workNames[i]=recentNames[i];
			workValues[i][0]=recentValues[i][0];
			workValues[i][1]=recentValues[i][1];
		}
		for(int i=0;i<historySize;i++){
			if(i==0){
				recentNames[0]=getDisplayName(item);
				recentValues[0][0]=getNameColor(item);
				recentValues[0][1]=getNameColor(item);
			}else{
				recentNames[i]=workNames[i-1];
				recentValues[i][0]=workValues[i-1][0];
				recentValues[i][1]=workValues[i-1][1];
			}
		}
		cooldown=maxCooldown;
	}
	
	/**
	 * Static flags shared by every ItemManager; no method in this class reads them.
	 */
	public static boolean autoSell=false,autoUse=false;

	/**
	 * Bag slot count; bag and storageSlots are sized from it, so it must be declared before them.
	 */
	public byte bagSize=32;
	/**
	 * Thirteen rows of bagSize slots each.
	 */
	public SpriteState[][] storageSlots=new SpriteState[13][bagSize];
	public SpriteState[] bag=new SpriteState[bagSize];

	/**
	 * Places the item by type and then refreshes the potion flags. The bag keeps the given object
	 * itself for equipment, type 11 items and new stacks; money is added only when the hero's
	 * total stays at or below 9999999, otherwise nothing is stored.
	 */
	public void addItem(SpriteState item){
		String s0=null;
		if(GameCanvas2.verifyString0()) return;
		if(item==null) return;
		switch(item.itemType){
			case 0:case 1:case 2:case 3:case 4:case 5:case 6:case 7:case 8:
				// When isBagFullFor reports no room, only PlayScene.bagFullTimer is set and the
				// item is not stored.
				if(!isBagFullFor(item)){
					for(int i=0;i<bagSize;i++){if(bag[i]==null){bag[i]=item;item=null;break;}}
				}else{PlayScene.bagFullTimer=PlayScene.BAG_FULL_FRAMES;} 
				break;
			case 9:case 10:
				if(!isBagFullFor(item)){
					// Top up the first matching stack before using an empty slot.
					for(int i=0;i<bagSize;i++){
						if(bag[i]!=null&&item.itemType==bag[i].itemType&&item.itemIndex==bag[i].itemIndex&&bag[i].count<stackLimit){
							// When the whole count fits, item becomes null, and the following
							// empty-slot loop then only writes null into a slot that was already
							// empty.
							if(bag[i].count+item.count<=stackLimit){
								bag[i].count+=item.count;item=null;
							}else{
								// With stackLimit 20, a stack of 17 and an incoming 5, the stack
								// becomes 20 and the item keeps 2 for the empty-slot loop.
								int leftover=stackLimit-bag[i].count;
								bag[i].count=stackLimit;
								item.count-=leftover;
							}break;
						}
					}for(int i=0;i<bagSize;i++){if(bag[i]==null){bag[i]=item;item=null;break;}}
					// What the stack could not take stays with the item: the bag is full for it.
					if(item!=null){PlayScene.instance.bagFull=true;PlayScene.bagFullTimer=PlayScene.BAG_FULL_FRAMES;}
				}else{PlayScene.bagFullTimer=PlayScene.BAG_FULL_FRAMES;}
				break;
			case 11:
				// Type 11 items never stack; each takes the first empty slot.
				if(!isBagFullFor(item))for(int i=0;i<bagSize;i++){if(bag[i]==null){bag[i]=item;item=null;break;}}
				else{PlayScene.bagFullTimer=PlayScene.BAG_FULL_FRAMES;} 
				break;
			case 12:if(PlayScene.instance.hero.money+item.count<=9999999){PlayScene.instance.hero.addMoney(item.count);item=null;}break;
		}
		// Runs even when nothing was stored, so the flags always match the bag afterwards.
		refreshFlags();
	}
	/**
	 * Rebuilds both potion flags from scratch; clearing them first makes a potion kind that has
	 * left the bag read false.
	 */
	public void refreshFlags(){
		lifePotionHeld=false;magicPotionHeld=false;
		for(int i=0;i<bagSize;i++){
			if(bag[i]!=null&&bag[i].itemType==9){
				if(bag[i].itemIndex<=4)lifePotionHeld=true;else magicPotionHeld=true;
			}
		}
	}
	/**
	 * Uses the first life potion in bag order. menuScreen.slotIndex is set to that slot before
	 * consumeItem because consumeItem clears whichever slot that field names once the count
	 * reaches zero, and it is reset to -1 afterwards.
	 */
	public void useLifePotion(){
		for(int i=0;i<bagSize;i++){
			if(bag[i]!=null&&bag[i].itemType==9&&bag[i].itemIndex<=4){
				PlayScene.instance.menuScreen.slotIndex=i;consumeItem(bag[i]);PlayScene.instance.menuScreen.slotIndex=-1;break;
			}
		}
	}
	/**
	 * Same life-potion test as refreshFlags, also writing lifePotionHeld; hasMagicPotion mirrors
	 * it for indices above 4.
	 */
	public boolean hasLifePotion(){
		boolean flag=false;
		for(int i=0;i<bagSize;i++){if(bag[i]!=null&&bag[i].itemType==9&&bag[i].itemIndex<=4){flag=true;break;}}lifePotionHeld=flag;
		return flag;
	}
	/**
	 * Magic-potion counterpart of useLifePotion, matching indices above 4.
	 */
	public void useMagicPotion(){
		for(int i=0;i<bagSize;i++){
			if(bag[i]!=null&&bag[i].itemType==9&&bag[i].itemIndex>4){
				PlayScene.instance.menuScreen.slotIndex=i;consumeItem(bag[i]);PlayScene.instance.menuScreen.slotIndex=-1;break;
			}
		}
	}
	public boolean hasMagicPotion(){
		boolean flag=false;
		for(int i=0;i<bagSize;i++){if(bag[i]!=null&&bag[i].itemType==9&&bag[i].itemIndex>4){flag=true;break;}}magicPotionHeld=flag;
		return flag;
	}

	/**
	 * Equipment first adjusts the hero's stats against whatever sits in that type's equipped slot,
	 * then swaps, so the bag slot receives the old item or becomes empty. Potions go through
	 * consumeItem, which empties a slot by menuScreen.slotIndex rather than index; materials and
	 * type 11 items only show a toast. An out-of-range or empty index changes nothing, but
	 * refreshStats still runs.
	 */
	public void useSlot(int index){
		if(0<=index&&index<bag.length&&bag[index]!=null){
			switch(bag[index].itemType){
				case 0:case 1:case 2:case 3:case 4:case 5:case 6:case 7:case 8:
					applyItemEffect(equipped[bag[index].itemType],bag[index]);
					if(equipped[bag[index].itemType]==null){equipped[bag[index].itemType]=bag[index];bag[index]=null;}
					else{SpriteState temp=equipped[bag[index].itemType];equipped[bag[index].itemType]=bag[index];bag[index]=temp;temp=null;}
					break;
				case 9:consumeItem(bag[index]);break;
				case 10:Draw.toastTimer=Draw.toastDuration;Draw.toastText="\u4e0d\u53ef\u7528";break;
				case 11:Draw.toastTimer=Draw.toastDuration;Draw.toastText="\u4e0d\u53ef\u7528";break;
			}
		}
		refreshStats(equipped[0]);
	}
	// Derives the effect colour and level from the item in slot 0.
	public void refreshStats(SpriteState selected){
		if(selected!=null){
			PlayScene.instance.flashRed=GameUtil.redOf(getNameColor(selected));
			PlayScene.instance.flashGreen=GameUtil.greenOf(getNameColor(selected));
			PlayScene.instance.flashBlue=GameUtil.blueOf(getNameColor(selected));
			PlayScene.instance.flashScale=3+selected.itemIndex;
			// The scale is 3 plus itemIndex capped at 3, so index 1 gives 4 and index 5 gives 6.
			PlayScene.instance.flashScale=3+((selected.itemIndex>3)?3:selected.itemIndex);
		}else{
			// With nothing in slot 0 the colour is white and the scale 1.
			PlayScene.instance.flashRed=255;PlayScene.instance.flashGreen=255;PlayScene.instance.flashBlue=255;PlayScene.instance.flashScale=1;
		}
	}
	/**
	 * Chooses by the new item's category: attack items (1) and armor items (2) remove the old
	 * item's stat and add the new one's, so replacing 20 with 37 nets +17. A null oldItem only
	 * adds, and other categories change nothing.
	 */
	public void applyItemEffect(SpriteState oldItem,SpriteState newItem){
		if(oldItem==null){
			if(getCategory(newItem)==1) PlayScene.instance.hero.addAttackPower(getStat(newItem));
			else if(getCategory(newItem)==2) PlayScene.instance.hero.addArmor(getStat(newItem));
		}else{
			if(getCategory(newItem)==1){
				PlayScene.instance.hero.addAttackPower(-getStat(oldItem));
				PlayScene.instance.hero.addAttackPower(getStat(newItem));
			}else if(getCategory(newItem)==2){
				PlayScene.instance.hero.addArmor(-getStat(oldItem));
				PlayScene.instance.hero.addArmor(getStat(newItem));
			}
		}
	}
	/**
	 * Removes the item's stat bonus by its category; a null or non-equipment item changes nothing.
	 */
	public void revertEffect(SpriteState item){
		if(item==null) return;
		if(getCategory(item)==1) PlayScene.instance.hero.addAttackPower(-getStat(item));
		else if(getCategory(item)==2) PlayScene.instance.hero.addArmor(-getStat(item));
	}
	/**
	 * Heals life or magic by getStat, then spends one unit; at zero the slot named by
	 * menuScreen.slotIndex is cleared, so the caller must set that field to this item's slot
	 * first.
	 */
	public void consumeItem(SpriteState item){
		if(getCategory(item)==3) PlayScene.instance.hero.changeLife(getStat(item));
		else if(getCategory(item)==4) PlayScene.instance.hero.changeMagic(getStat(item));
		item.count-=1;if(item.count<=0) clearSlot(PlayScene.instance.menuScreen.slotIndex);
		refreshFlags();
	}
	/**
	 * An out-of-range or empty index is ignored; the flag refresh through hasLifePotion and
	 * hasMagicPotion runs either way.
	 */
	public void clearSlot(int index){
		if(0<=index&&index<bag.length&&bag[index]!=null){
			bag[index].count=0;bag[index]=null;
		}
		hasLifePotion();hasMagicPotion();
	}

	// Returns true when the bag cannot take the item.
	public boolean isBagFullFor(SpriteState item){
		// Any empty slot means room for every type. Without one, equipment and type 11 items fail,
		// while potions and materials fit when a matching stack is below stackLimit; every path
		// also writes PlayScene.instance.bagFull.
		for(int i=0;i<bagSize;i++){
			if(bag[i]==null){PlayScene.instance.bagFull=false;return false;}
		}
		if(item.itemType<9||item.itemType==11){PlayScene.instance.bagFull=true;return true;}
		if(item.itemType==9||item.itemType==10){
			for(int i=0;i<bagSize;i++){
				if(bag[i]!=null&&item.itemType==bag[i].itemType&&item.itemIndex==bag[i].itemIndex&&bag[i].count<stackLimit){PlayScene.instance.bagFull=false;return false;}
			}
		}PlayScene.instance.bagFull=true;return true;
	}
}
