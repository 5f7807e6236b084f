/*
 * A mutable record of one sprite or item: position, map coordinates, size, motion, combat numbers,
 * image and label, all public and read or written directly by other code. It has no methods; alpha
 * starts at 0 like every other numeric field, and attrs, image and label start null.
 */
import javax.microedition.lcdui.Image;

public class SpriteState
{
   public int itemType;
   public int itemIndex;
   public int count;
   public int quality;
   public int posX;
   public byte animFrame;
   public short flags;
   public int[] attrs;
   public int speed;
   public int state;
   public int hitPoints;
   public int maxHitPoints;
   public int id;
   public int dirX;
   public int dirY;
   public int height;
   public int offsetX;
   public int offsetY;
   public int width;
   public int angle;
   public int tick;
   public int level;
   public int damage;
   public int attackRange;
   public int cooldown;
   public int x;
   public int y;
   public int mapX;
   public int mapY;
   public boolean visible;
   public boolean active;
   public Image image;
   public String label;
   public int type;
   public short lifetime;
   public byte alpha = 0;
}
