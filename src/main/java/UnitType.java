/**
 * Describes one unit type: configure fills identity, base and start positions and default numbers,
 * then installs per-type sprite geometry in frameTable and animation sequences in animTable for
 * type ids 1 to 26. Every animTable value other than -1 is a valid row index of that type's
 * frameTable. Ids outside 1 to 26 leave both tables as they were, null on a new object. copyFlip
 * writes to the flipped field of the instance passed in, gated by GameCanvas2.verifyString0.
 */
public class UnitType
{
   public String name;
   public int typeId;
   public int scriptId;
   public int baseX;
   public int baseY;
   public int rangeB;
   public int faceAction;
   public int moveSpeed;
   public int attackSpeed;
   public int startX;
   public int startY;
   public boolean flipped;
   /**
    * costA, animFrame and description are never set by configure.
    */
   public int costA;
   public int talkRange;
   public int costC;
   /**
    * Seven ints per frame row, filled by configure for known types.
    */
   public int[][] frameTable;
   /**
    * One group of per-entry frame lists; each list ends with -1.
    */
   public int[][][] animTable;
   public int animFrame;
   public String description;

   /**
    * Sets flipped on src rather than on this object, and only when GameCanvas2.verifyString0
    * returns false; otherwise nothing changes.
    */
   public void copyFlip(UnitType src, boolean flag)
   {
      String s = null;
      if (GameCanvas2.verifyString0())
         ;
      else
         src.flipped = flag;
   }

   /**
    * The start position begins equal to the base position, flipped starts true, costC 10,
    * talkRange 32 and both speeds 0. The tables are new arrays on each call, so two configured
    * instances do not share them.
    */
   public void configure(String cfgName, int cfgType, int cfgScriptId, int cfgBaseX, int cfgBaseY, int cfgFaceAction, int cfgRangeB)
   {
      name = cfgName;
      typeId = cfgType;
      scriptId = cfgScriptId;
      baseX = cfgBaseX;
      baseY = cfgBaseY;
      startX = cfgBaseX;
      startY = cfgBaseY;
      rangeB = cfgRangeB;
      faceAction = cfgFaceAction;
      flipped = true;
      costC = 10;
      attackSpeed = 0;
      talkRange = 32;
      moveSpeed = 0;
      // For every type except 25, frameTable has three seven-value rows whose second and third
      // rows differ only by one in the last value, and animTable holds one group of four lists,
      // {0,1}, {0,1}, {0,2}, {0,2}, each ended by -1.
      switch (cfgType)
      {
      case 1:
         frameTable = new int[][] { { 0, 2, 22, 16, 10, -8, -8 }, { 0, 0, 0, 20, 22, -10, -30 }, { 0, 0, 0, 20, 22, -10, -29 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 2:
         frameTable = new int[][] { { 0, 2, 23, 17, 10, -8, -8 }, { 0, 0, 0, 22, 23, -10, -31 }, { 0, 0, 0, 22, 23, -10, -30 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 3:
         frameTable = new int[][] { { 0, 2, 25, 17, 8, -7, -6 }, { 0, 0, 0, 22, 25, -9, -31 }, { 0, 0, 0, 22, 25, -9, -30 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 4:
         frameTable = new int[][] { { 0, 3, 24, 16, 9, -7, -7 }, { 0, 0, 0, 22, 24, -10, -31 }, { 0, 0, 0, 22, 24, -10, -30 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 5:
         frameTable = new int[][] { { 0, 3, 26, 16, 9, -8, -5 }, { 0, 0, 0, 21, 26, -11, -31 }, { 0, 0, 0, 21, 26, -11, -30 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 6:
         frameTable = new int[][] { { 0, 2, 25, 14, 10, -6, -8 }, { 0, 0, 0, 19, 25, -8, -32 }, { 0, 0, 0, 19, 25, -8, -33 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 7:
         frameTable = new int[][] { { 0, 3, 27, 16, 7, -7, -5 }, { 0, 0, 0, 23, 27, -10, -32 }, { 0, 0, 0, 23, 27, -10, -31 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 8:
         frameTable = new int[][] { { 0, 1, 27, 20, 7, -8, -3 }, { 0, 0, 0, 23, 27, -9, -30 }, { 0, 0, 0, 23, 27, -9, -29 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 9:
         frameTable = new int[][] { { 0, 0, 28, 20, 6, -6, -3 }, { 0, 0, 0, 19, 28, -6, -31 }, { 0, 0, 0, 19, 28, -6, -30 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 10:
         frameTable = new int[][] { { 0, 0, 28, 16, 6, -7, -4 }, { 0, 0, 0, 16, 28, -7, -32 }, { 0, 0, 0, 16, 28, -7, -31 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 11:
         frameTable = new int[][] { { 0, 2, 26, 16, 5, -7, -3 }, { 0, 0, 0, 19, 26, -10, -29 }, { 0, 0, 0, 19, 26, -10, -28 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 12:
         frameTable = new int[][] { { 0, 0, 25, 16, 5, -7, -3 }, { 0, 0, 0, 17, 25, -7, -28 }, { 0, 0, 0, 17, 25, -7, -27 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 13:
         frameTable = new int[][] { { 0, 0, 27, 20, 6, -9, -3 }, { 0, 0, 0, 19, 27, -9, -30 }, { 0, 0, 0, 19, 27, -9, -29 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      // Same tables as type 13.
      case 14:
         frameTable = new int[][] { { 0, 0, 27, 20, 6, -9, -3 }, { 0, 0, 0, 19, 27, -9, -30 }, { 0, 0, 0, 19, 27, -9, -29 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 15:
         frameTable = new int[][] { { 0, 5, 28, 19, 10, -7, -8 }, { 0, 0, 0, 26, 28, -12, -36 }, { 0, 0, 0, 26, 28, -12, -35 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 16:
         frameTable = new int[][] { { 0, 3, 25, 17, 10, -7, -8 }, { 0, 0, 0, 22, 25, -10, -33 }, { 0, 0, 0, 22, 25, -10, -32 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 17:
         frameTable = new int[][] { { 0, 0, 31, 20, 6, -7, -3 }, { 0, 0, 0, 23, 31, -7, -34 }, { 0, 0, 0, 23, 31, -7, -33 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 18:
         frameTable = new int[][] { { 0, 3, 28, 15, 7, -7, -4 }, { 0, 0, 0, 20, 28, -10, -32 }, { 0, 0, 0, 20, 28, -10, -31 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 19:
         frameTable = new int[][] { { 0, 0, 29, 19, 4, -9, -2 }, { 0, 0, 0, 19, 29, -9, -31 }, { 0, 0, 0, 19, 29, -9, -30 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 20:
         frameTable = new int[][] { { 0, 8, 25, 18, 9, -8, -6 }, { 0, 0, 0, 28, 25, -17, -31 }, { 0, 0, 0, 28, 25, -17, -30 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 21:
         frameTable = new int[][] { { 0, 1, 23, 18, 4, -8, -2 }, { 0, 0, 0, 20, 23, -9, -25 }, { 0, 0, 0, 20, 23, -9, -24 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      // Apart from type 25, the only type whose second and third rows start 0, 1 rather than 0, 0.
      case 22:
         frameTable = new int[][] { { 0, 0, 22, 16, 3, -7, -2 }, { 0, 1, 0, 14, 22, -6, -24 }, { 0, 1, 0, 14, 22, -6, -23 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 23:
         frameTable = new int[][] { { 0, 2, 24, 16, 8, -7, -6 }, { 0, 0, 0, 26, 24, -9, -30 }, { 0, 0, 0, 26, 24, -9, -29 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      case 24:
         frameTable = new int[][] { { 0, 3, 26, 17, 6, -9, -4 }, { 0, 0, 0, 23, 26, -12, -30 }, { 0, 0, 0, 23, 26, -12, -29 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      // Two frame rows and fourteen single-frame lists: lists 8, 9, 12 and 13 (counting from 0)
      // use row 1, the rest row 0. The rows share height 41 and last value -39 but differ in the
      // second value, 0 versus 49.
      case 25:
         frameTable = new int[][] { { 0, 0, 0, 49, 41, -35, -39 }, { 0, 49, 0, 48, 41, -34, -39 } };
         animTable = new int[][][] { { { 0, -1 }, { 0, -1 }, { 0, -1 }, { 0, -1 }, { 0, -1 }, { 0, -1 }, { 0, -1 }, { 0, -1 }, { 1, -1 }, { 1, -1 }, { 0, -1 }, { 0, -1 }, { 1, -1 }, { 1, -1 } } };
         break;
      // Same tables as type 2.
      case 26:
         frameTable = new int[][] { { 0, 2, 23, 17, 10, -8, -8 }, { 0, 0, 0, 22, 23, -10, -31 }, { 0, 0, 0, 22, 23, -10, -30 } };
         animTable = new int[][][] { { { 0, 1, -1 }, { 0, 1, -1 }, { 0, 2, -1 }, { 0, 2, -1 } } };
         break;
      }
   }
}
