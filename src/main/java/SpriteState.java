import javax.microedition.lcdui.Image;

public class SpriteState
{
   public int srcX;
   public int srcY;
   public int frameWidth;
   public int frameHeight;
   public int posX;
   public byte animFrame;
   public short flags;
   public int[] frameData;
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
   public int vx;
   public int vy;
   public boolean visible;
   public boolean active;
   public Image image;
   public String label;
   public int type;
   public short pivot;
   public byte alpha = 0;
}
