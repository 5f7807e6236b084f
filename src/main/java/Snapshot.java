public class Snapshot {
   boolean valid;
   int savedA;
   int savedB;
   int savedC;
   int savedD;
   int savedE;

   public void save(boolean valid, int savedA, int savedB, int savedC, int savedD, int savedE) {
      this.valid = valid;
      if(this.valid) {
         this.savedA = savedA;
         this.savedB = savedB;
         this.savedC = savedC;
         this.savedD = savedD;
         this.savedE = savedE;
      }

   }
}
