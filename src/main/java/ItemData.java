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

   public void setAll(int id, int level, int slot, int kind, int cost, int value, String iconName, int width, int height, int rarity, int stock) {
      this.id = id;
      this.level = level;
      this.slot = slot;
      this.kind = kind;
      this.cost = cost;
      this.value = value;
      this.iconName = iconName;
      this.width = width;
      this.height = height;
      this.rarity = rarity;
      this.stock = stock;
   }

   public void reset() {
      GameUtil.collectGarbage();
   }
}
