/**
 * Stores position, frame, critical and damage; saving with valid false only clears the flag and
 * keeps the earlier values.
 */
public class Snapshot {
   boolean valid;
   int x;
   int y;
   int frame;
   int critical;
   int damage;

   public void save(boolean valid, int x, int y, int frame, int critical, int damage) {
      this.valid = valid;
      if(this.valid) {
         this.x = x;
         this.y = y;
         this.frame = frame;
         this.critical = critical;
         this.damage = damage;
      }

   }
}
