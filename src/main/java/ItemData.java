public class ItemData {
   public int id;
   public int kind;
   public int cost;
   public int level;
   public int slot;
   public int value;
   public String name;
   public String iconName;
   public int width;
   public int height;
   public int rarity;
   public int stock;

   public void setAll(int id, int x, int y, int halfWidth, int halfHeight, int side, String stageName, int stageType, int stageIndex, int scriptId, int entranceId) {
      this.id = id;
      this.level = x;
      this.slot = y;
      this.kind = halfWidth;
      this.cost = halfHeight;
      this.value = side;
      this.iconName = stageName;
      this.width = stageType;
      this.height = stageIndex;
      this.rarity = scriptId;
      this.stock = entranceId;
   }

   public void reset() {
      GameUtil.collectGarbage();
   }
}
