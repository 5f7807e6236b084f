public class Stats
{
   int bonusA;
   int bonusB;
   int bonusC;
   int bonusD;
   int bonusE;
   int bonusF;
   int bonusG;
   int bonusH;
   int bonusI = 0;
}
