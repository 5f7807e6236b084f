/*
 * A splash scene that counts paint calls rather than time: it shows three logos in turn, the first
 * two on white and the third on black, then a loading line on black, and finally asks
 * GameCanvas.instance to switch to its menuScene. loadResources must run before painting, since
 * paint draws the logos unchecked, and releaseResources drops them afterwards.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen implements GameScreen
{
   private Image logo1;
   private int elapsed;
   private Image logo2;
   private Image logo3;
   final boolean initialized = false;
   int godModeCounter = 0;

   public SplashScreen()
   {
   }

   public void loadResources()
   {
      logo1 = GameUtil.loadImage("logo_001");
      logo2 = GameUtil.loadImage("logo_002");
      logo3 = GameUtil.loadImage("logo_003");
   }

   public void keyPressed(int key)
   {
   }

   public void keyReleased(int key)
   {
   }

   public void onTick(int tick)
   {
   }

   public void update()
   {
   }

   public void paint()
   {
      // Incremented before the range checks, so the first paint sees 1: logo1 shows on paints 1 to
      // 14, logo2 on 15 to 29, logo3 on 30 to 44 and the loading line on 45 to 59.
      elapsed++;

      if (elapsed >= 0 && elapsed < 15)
      {
         GameCanvas.graphics.setColor(0xFFFFFF);
         GameCanvas.graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         GameCanvas.graphics.drawImage(logo1, GameCanvas.halfScreenWidth, GameCanvas.halfScreenHeight, Graphics.HCENTER|Graphics.VCENTER);
      }
      else if (elapsed >= 15 && elapsed < 30)
      {
         GameCanvas.graphics.setColor(0xFFFFFF);
         GameCanvas.graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         GameCanvas.graphics.drawImage(logo2, GameCanvas.halfScreenWidth, GameCanvas.halfScreenHeight, Graphics.HCENTER|Graphics.VCENTER);
      }
      else if (elapsed >= 30 && elapsed < 45)
      {
         GameCanvas.graphics.setColor(0x000000);
         GameCanvas.graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         GameCanvas.graphics.drawImage(logo3, GameCanvas.halfScreenWidth, GameCanvas.halfScreenHeight, Graphics.HCENTER|Graphics.VCENTER);
      }
      else if (elapsed >= 45 && elapsed < 60)
      {
         GameCanvas.graphics.setColor(0x000000);
         GameCanvas.graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         GameCanvas.graphics.setColor(0xFFFFFF);
         GameCanvas.graphics.drawString("资料加载……", GameCanvas.halfScreenWidth, GameCanvas.halfScreenHeight, Graphics.TOP|Graphics.HCENTER);
      }
      else if (elapsed >= 60)
      {
         GameCanvas.graphics.setColor(0x000000);
         GameCanvas.graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         // Called again on every paint from 60 on until the scene actually changes.
         GameCanvas.instance.setScene(GameCanvas.instance.menuScene);
      }
      // Nothing in this class changes godModeCounter; once it reaches 5, every paint sets
      // GameCanvas.debugMode and overlays a red label at the top-left.
      if (godModeCounter >= 5)
      {
         GameCanvas.debugMode = true;
         GameCanvas.graphics.setColor(0xFF0000);
         GameCanvas.graphics.drawString("God Mode On", 0, 0, 0);
      }
   }

   public void releaseResources()
   {
      logo1 = null;
      logo2 = null;
      logo3 = null;
   }
}
