/**
 * Static drawing helpers that paint on GameCanvas.graphics: dots, stacked rounded-rectangle frames
 * and borders, text, and solid blocks via drawRGB. They also draw a centered toast message.
 * toastText and toastTimer hold its state, and drawToast shows the box only while the timer is
 * positive. The timer counts down once per call, so the message stays up for as many paint calls
 * as the timer was set to.
 */
public class Draw {
   static byte toastTimer = 0;
   static final byte toastDuration = 8;
   static String toastText = "";

   public static void release() {
      GameUtil.collectGarbage();
   }

   /**
    * With a divisor of 1 or less, this draws a 35 by 35 frame around a 29 by 29 fill inset 3
    * pixels. Otherwise it draws only a frame of side 29/divisor, shifted by half that side. For
    * example, divisor 2 gives side 14 at x+7, y+7.
    */
   public static final void drawDot(int x, int y, int divisor) {
      if(divisor <= 1) {
         GameCanvas.graphics.setColor(4340017);
         GameCanvas.graphics.fillRect(x + 3, y + 3, 29, 29);
         drawFrame(16178620, 8086330, x, y, 35, 35);
      } else {
         drawFrame(16178620, 8086330, x + 29 / divisor / 2, y + 29 / divisor / 2, 29 / divisor, 29 / divisor);
      }

   }

   /**
    * Draws four rounded rectangles, each inset 1 pixel and 2 pixels smaller than the last, in this
    * order: black, outer, inner, black.
    */
   public static final void drawFrame(int outerColor, int innerColor, int x, int y, int width, int height) {
      GameCanvas.graphics.setColor(0);
      GameCanvas.graphics.drawRoundRect(x, y, width, height, 5, 5);
      GameCanvas.graphics.setColor(outerColor);
      GameCanvas.graphics.drawRoundRect(x + 1, y + 1, width - 2, height - 2, 5, 5);
      GameCanvas.graphics.setColor(innerColor);
      GameCanvas.graphics.drawRoundRect(x + 2, y + 2, width - 4, height - 4, 5, 5);
      GameCanvas.graphics.setColor(0);
      GameCanvas.graphics.drawRoundRect(x + 3, y + 3, width - 6, height - 6, 5, 5);
   }

   /**
    * Draws the same rings as drawFrame except the innermost black one.
    */
   public static final void drawBorder(int outerColor, int innerColor, int x, int y, int width, int height) {
      GameCanvas.graphics.setColor(0);
      GameCanvas.graphics.drawRoundRect(x, y, width, height, 5, 5);
      GameCanvas.graphics.setColor(outerColor);
      GameCanvas.graphics.drawRoundRect(x + 1, y + 1, width - 2, height - 2, 5, 5);
      GameCanvas.graphics.setColor(innerColor);
      GameCanvas.graphics.drawRoundRect(x + 2, y + 2, width - 4, height - 4, 5, 5);
   }

   public static final void drawText(int unused, int color, String text, int x, int y, int anchor) {
      // The color stays set on the shared graphics for any later drawing.
      GameCanvas.graphics.setColor(color);
      GameCanvas.graphics.drawString(text, x, y, anchor);
   }

   public static final void fillRgb(int color, int x, int y, int width, int height) {
      int[] pixels = new int[width * height];

      for(int i = 0; i < pixels.length; ++i) {
         pixels[i] = color;
      }

      // processAlpha is true, so the high byte of color is used as alpha, and a color without it
      // draws fully transparent.
      GameCanvas.graphics.drawRGB(pixels, 0, width, x, y, width, height, true);
   }

   /**
    * The box is the text plus 10 pixels of padding on each side and 5 pixels above and below. It
    * is centered horizontally and raised 30 pixels above the screen center.
    */
   public static final void drawToast() {
      if(toastTimer > 0) {
         int textWidth = GameCanvas.font.stringWidth(toastText);
         int fontHeight = GameCanvas.fontHeight;
         int textX = GameCanvas.halfScreenWidth - textWidth / 2;
         int textY = GameCanvas.halfScreenHeight - fontHeight / 2 - 30;
         int boxWidth = textWidth + 20;
         int boxHeight = fontHeight + 10;
         int boxX = textX - 10;
         int boxY = textY - 5;
         // The box background tiles the first HUD image when a play scene has one, and is filled
         // black otherwise.
         if(PlayScene.instance != null) {
            if(PlayScene.instance.hudImages[0] != null) {
               GameUtil.tileImage(PlayScene.instance.hudImages[0], boxX, boxY, boxWidth, boxHeight);
            } else {
               GameUtil.setColor(0);
               GameCanvas.graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
            }
         } else {
            GameUtil.setColor(0);
            GameCanvas.graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
         }

         drawBorder(4820878, 464661, boxX, boxY, boxWidth, boxHeight);
         GameCanvas.graphics.setColor(16777215);
         GameCanvas.graphics.drawString(toastText, textX, textY, 0);
         --toastTimer;
      }
   }
}
