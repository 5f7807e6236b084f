public class Snapshot {
   boolean valid;
   int savedA;
   int savedB;
   int savedC;
   int savedD;
   int savedE;

   public void save(boolean valid, int x, int y, int frame, int critical, int damage) {
      this.valid = valid;
      if(this.valid) {
         this.savedA = x;
         this.savedB = y;
         this.savedC = frame;
         this.savedD = critical;
         this.savedE = damage;
      }

   }
}
