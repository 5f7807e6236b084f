/*
 * Static helpers for the game: random numbers, key codes, a one-record save slot in RMS, PNG and
 * packed-frame loading from the JAR, and drawing shortcuts that paint through the shared
 * GameCanvas.graphics. The loaders and RMS methods catch every exception, print it only when
 * printErrors is set, close what they opened and return null or stop early rather than throw.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameUtil
{
   public static boolean printErrors = true;
   /**
    * Digit, star and pound codes equal their character codes as MIDP defines; the negative values
    * below are device-specific navigation, fire and soft keys.
    */
   public static final byte KEY_0 = '0';
   public static final byte KEY_1 = '1';
   public static final byte KEY_2 = '2';
   public static final byte KEY_3 = '3';
   public static final byte KEY_4 = '4';
   public static final byte KEY_5 = '5';
   public static final byte KEY_6 = '6';
   public static final byte KEY_7 = '7';
   public static final byte KEY_8 = '8';
   public static final byte KEY_9 = '9';
   public static final byte KEY_STAR = '*';
   public static final byte KEY_POUND = '#';
   public static final byte KEY_FIRE = -5;
   public static final byte KEY_UP = -1;
   public static final byte KEY_DOWN = -2;
   public static final byte KEY_LEFT = -3;
   public static final byte KEY_RIGHT = -4;
   public static final byte KEY_SOFT_LEFT = -6;
   public static final byte KEY_SOFT_RIGHT = -7;
   public static Random random = new Random();

   public static void sleep(long ms)
   {
      try
      {
         Thread.sleep(ms);
      }
      catch (Exception e)
      {
      }
   }

   /**
    * Scales the top 16 bits of nextInt (0 to 65535) by max and drops 16 bits, giving 0 to max - 1
    * for positive max: bits 32768 with max 10 give 327680 >> 16 = 5. The long cast keeps the
    * product from overflowing.
    */
   public static int randomUpTo(int max)
   {
      return (int) ((random.nextInt() >>> 16 & 0xFFFF) * (long) max >> 16);
   }

   public static int randomSigned(int max)
   {
      int val = randomUpTo(max);
      // Magnitude and sign come from separate draws; an even second draw keeps the value positive.
      return randomUpTo(max) % 2 == 0 ? val : -val;
   }

   public static int absValue(int v)
   {
      return v > 0 ? v : -v;
   }

   // --- Local Storage (RMS) ---

   public static void saveRecord(String storeName, byte[] data)
   {
      RecordStore store = null;
      try
      {
         // Creates the store on first save; data always goes to record 1, the first ID RMS
         // assigns, so later saves overwrite it rather than add records.
         store = RecordStore.openRecordStore(storeName, true);
         if (store.getNumRecords() > 0)
            store.setRecord(1, data, 0, data.length);
         else
            store.addRecord(data, 0, data.length);
         store.closeRecordStore();
      }
      catch (Exception e)
      {
         if (printErrors)
            e.printStackTrace();
         // If opening failed, store is still null, and closeStore's own catch absorbs that error
         // too.
         closeStore(store);
      }
   }

   public static byte[] loadRecord(String storeName)
   {
      byte[] data = null;
      RecordStore store = null;
      try
      {
         // Loading from a store that never existed creates it empty and returns null.
         store = RecordStore.openRecordStore(storeName, true);
         if (store.getNumRecords() > 0)
         {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            data = new byte[dis.available()];
            dis.read(data, 0, data.length);
            dis.close();
            dis = null;
         }
         store.closeRecordStore();
      }
      catch (Exception e)
      {
         if (printErrors)
            e.printStackTrace();
         closeStore(store);
      }
      return data;
   }

   // Closes what a failed read or write left open.
   public static void closeStore(RecordStore store)
   {
      try
      {
         store.closeRecordStore();
      }
      catch (Exception e)
      {
      }
   }

   public static void closeStream(InputStream is)
   {
      try
      {
         is.close();
      }
      catch (Exception e)
      {
      }
   }

   // --- GC & Resource Loading ---

   public static void collectGarbage()
   {
      System.gc();
      Thread.yield();
   }

   public static final Image loadImage(String name)
   {
      Image img = null;
      InputStream is = null;
      try
      {
         byte[] buffer = null;
         is = GameUtil.class.getResourceAsStream("/" + name + ".png");
         // A name such as "logo_001" reads /logo_001.png from the JAR root; the buffer is sized
         // from available() before decoding.
         buffer = new byte[is.available()];
         new DataInputStream(is).readFully(buffer);
         img = Image.createImage(buffer, 0, buffer.length);
         is.close();
         buffer = null;
         is = null;
      }
      catch (Exception e)
      {
         if (printErrors)
            e.printStackTrace();
         closeStream(is);
      }
      return img;
   }

   // Each entry of the strip is a 16-bit little-endian length followed by that many bytes of PNG data;
   // entries of 100 bytes or less are read but not turned into images.
   public static final void loadImageStrip(Image[] arr, int startIdx, String name, int first, int last)
   {
      int count = 0;
      DataInputStream is = null;
      try
      {
         byte[] buf = null;
         is = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/" + name + ".mpng"));
         // Entries before first are read only to advance the stream; entries first to last land in
         // arr from startIdx, so first 3, last 5, startIdx 0 fill arr[0] to arr[2]. Entries after
         // last are never read.
         for (int frame = 0; frame <= last; frame++)
         {
            int b0 = 0, b1 = 0, b2 = 0;
            // Java evaluates the left read first, so the first byte is the low half: 0x2C then
            // 0x01 give 300.
            count = is.read() | is.read() << 8;
            buf = new byte[count];
            if (frame > first - 1)
            {
               is.readFully(buf, 0, count);
               if (count > 100)
                  arr[startIdx + frame - first] = Image.createImage(buf, 0, buf.length);
            }
            else
               is.readFully(buf, 0, count);
            buf = null;
         }
         is.close();
         buf = null;
         is = null;
      }
      catch (Exception e)
      {
         if (printErrors)
            e.printStackTrace();
         closeStream(is);
      }
   }

   // --- Drawing Utilities ---

   public static final void setClipRect(int x, int y, int w, int h)
   {
      // All drawing helpers need GameCanvas.graphics set before they run.
      GameCanvas.graphics.setClip(x, y, w, h);
   }

   public static final void drawImage(Image img, int x, int y, int anchor)
   {
      try
      {
         GameCanvas.graphics.drawImage(img, x, y, anchor);
      }
      catch (Exception e)
      {
         if (printErrors)
            e.printStackTrace();
      }
   }

   /**
    * Draws the part of img at (srcX, srcY) into the dstW by dstH box at (dstX, dstY) by shifting
    * the image back by the source offset and clipping to the box; srcX 32 with dstX 10 draws the
    * image at x -22.
    */
   public static final void drawImageAnchored(Image img, int dstX, int dstY, int dstW, int dstH, int srcX, int srcY, int anchor)
   {
      try
      {
         setClipRect(dstX, dstY, dstW, dstH);
         if (img != null)
            GameCanvas.graphics.drawImage(img, dstX - srcX, dstY - srcY, anchor);
         // Runs even when img is null and discards any clip the caller had set.
         setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      }
      catch (Exception e)
      {
         if (printErrors)
            e.printStackTrace();
      }
   }

   public static final void drawRegion(Image img, int srcX, int srcY, int srcW, int srcH, int transform, int dstX, int dstY, int anchor)
   {
      try
      {
         GameCanvas.graphics.drawRegion(img, srcX, srcY, srcW, srcH, transform, dstX, dstY, anchor);
      }
      catch (Exception e)
      {
         if (printErrors)
            e.printStackTrace();
      }
   }

   public static final void setColor(int hex)
   {
      GameCanvas.graphics.setColor(hex);
   }

   public static final void fillRect(int x, int y, int w, int h)
   {
      GameCanvas.graphics.fillRect(x, y, w, h);
   }

   public static final void drawChars(char[] chars, int offset, int len, int x, int y, int anchor)
   {
      // Each call replaces the shared GameCanvas.font with the small plain system font.
      GameCanvas.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      GameCanvas.graphics.setFont(GameCanvas.font);
      GameCanvas.graphics.drawChars(chars, offset, len, x, y, anchor);
   }

   /**
    * Draws chars from startPos in lines no wider than maxWidth, up to maxLines, and returns how
    * many chars were consumed so the next page starts at startPos plus the result. A line ends at
    * the text's end, at a newline (consumed, not drawn), or before the first char that would
    * overflow. For "AB\nCD\nEF" with maxLines 2, AB and CD are drawn and 6 is returned.
    */
   public static final int drawWrappedText(Graphics g, Font font, char[] chars, int startPos, int x, int y, int maxWidth, int maxLines, boolean clipSpaces)
   {
      int pos = startPos;
      int totalLen = chars.length;
      int lineH = font.getHeight();
      int linesDrawn = 0;

      for (; pos < totalLen; linesDrawn++)
      {
         if (clipSpaces)
         {
            while (pos < totalLen && chars[pos] == ' ')
               pos++;
         }
         int lineStart = pos;
         while (true)
         {
            if (pos == totalLen)
            {
               g.drawChars(chars, lineStart, pos - lineStart, x, y + lineH * linesDrawn, Graphics.TOP|Graphics.LEFT);
               break;
            }
            if (chars[pos] == '\n')
            {
               pos++;
               g.drawChars(chars, lineStart, pos - lineStart - 1, x, y + lineH * linesDrawn, Graphics.TOP|Graphics.LEFT);
               break;
            }
            // Measures the line with the current char included, so a char is taken only if it
            // still fits.
            if (font.charsWidth(chars, lineStart, pos - lineStart + 1) > maxWidth)
            {
               g.drawChars(chars, lineStart, pos - lineStart, x, y + lineH * linesDrawn, Graphics.TOP|Graphics.LEFT);
               break;
            }
            pos++;
         }
         // Tested before the for step increments linesDrawn, so maxLines of 1 or less still draws
         // one line.
         if (linesDrawn + 1 >= maxLines)
            break;
      }
      return pos - startPos;
   }

   public static final void tileImage(Image img, int destX, int destY, int destW, int destH)
   {
      if (img == null)
         return;
      if (destW == 0 || destH == 0)
         return;
      int imgW = img.getWidth();
      int imgH = img.getHeight();
      // Ceiling division: destH 50 over imgH 16 gives 3 + 1 = 4 rows, with the last row's overhang
      // cut by the clip.
      int tilesV = destH <= imgH ? 1 : destH / imgH + (destH % imgH == 0 ? 0 : 1);
      int tilesH = destW <= imgW ? 1 : destW / imgW + (destW % imgW == 0 ? 0 : 1);
      GameCanvas.graphics.setClip(destX, destY, destW, destH);
      for (int row = 0; row < tilesV; row++)
         for (int col = 0; col < tilesH; col++)
            GameCanvas.graphics.drawImage(img, destX + col * imgW, destY + row * imgH, 0);
      GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   /**
    * For 0x336699, redOf, greenOf and blueOf return 51, 102 and 153.
    */
   public static final int redOf(int rgb)
   {
      return (rgb & 0xFF0000) >> 16;
   }

   public static final int greenOf(int rgb)
   {
      return (rgb & 0xFF00) >> 8;
   }

   public static final int blueOf(int rgb)
   {
      return rgb & 0xFF;
   }
}
