/**
 * Plain holder for one placed object: position, half extents, side, stage name, stage type and
 * index, plus a script id and entrance id, all public and set together by setAll.
 */
public class ItemData {
   public int id;
   public int halfWidth;
   public int halfHeight;
   public int x;
   public int y;
   public int side;
   public String name;
   public String stageName;
   public int stageType;
   public int stageIndex;
   public int scriptId;
   public int entranceId;

   public void setAll(int id, int x, int y, int halfWidth, int halfHeight, int side, String stageName, int stageType, int stageIndex, int scriptId, int entranceId) {
      this.id = id;
      this.x = x;
      this.y = y;
      this.halfWidth = halfWidth;
      this.halfHeight = halfHeight;
      this.side = side;
      this.stageName = stageName;
      this.stageType = stageType;
      this.stageIndex = stageIndex;
      this.scriptId = scriptId;
      this.entranceId = entranceId;
   }

   /**
    * Leaves every field unchanged; it only runs GameUtil's garbage collection.
    */
   public void reset() {
      GameUtil.collectGarbage();
   }
}
