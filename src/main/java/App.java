/*
 * MIDlet whose first startApp creates a GameCanvas2 and calls start2, while any later startApp
 * goes to resumeGame; initGame shows a new GameCanvas and runs it on its own thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class App extends MIDlet
{
   public App app;
   public GameCanvas canvas;
   Thread gameThread;
   public static int launchCount = 0;

   public void startApp()
   {
      // The platform calls startApp again after a pause, so the static counter keeps the
      // GameCanvas2 setup to the first call.
      if (launchCount == 0)
      {
         GameCanvas2 logoCanvas = new GameCanvas2(this);
         logoCanvas.start2();
         launchCount++;
      }
      else
      {
         resumeGame();
      }
   }

   public void pauseApp()
   {
   }

   public void destroyApp(boolean unconditional)
   {
   }

   public void initGame()
   {
      app = this;
      canvas = new GameCanvas(this);
      Display.getDisplay(this).setCurrent(canvas);
      // GameCanvas must implement Runnable.
      gameThread = new Thread(canvas);
      gameThread.start();
   }

   public void resumeGame()
   {
   }

   public void restartGame()
   {
      initGame();
   }

   public void continueGame()
   {
      resumeGame();
   }
}
