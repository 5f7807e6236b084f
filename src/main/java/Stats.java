/**
 * Plain holder for position, size, step, color and thickness values.
 */
public class Stats
{
   int x;
   int y;
   int sizeX;
   int sizeY;
   int stepX;
   int stepY;
   int color;
   int thickness;
   int bonusI = 0;
}
