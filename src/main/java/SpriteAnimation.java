import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Plays the frames of a .sprite file over a PNG.
 * A .sprite file is read with DataInputStream: a short with the number of actions, then for each
 * action a short with its number of frames and, for each frame, six shorts: x, y, width and height
 * of the frame's region in the PNG, and the offset of the region's top left corner from the anchor.
 */
public class SpriteAnimation {
   Image image;
   short[][] frames;
   int action;
   int frame;
   int x;
   int y;

   public SpriteAnimation(String spriteFile, String pngFile) {
      // If the PNG cannot be read, image stays null and paint draws nothing.
      InputStream png = GameCanvas2.openResource(this.getClass(), pngFile);
      try {
         this.image = Image.createImage(png);
      } catch (Exception e) {
         this.image = null;
      }
      GameUtil.closeStream(png);

      DataInputStream in = null;
      try {
         in = new DataInputStream(GameCanvas2.openResource(this.getClass(), spriteFile));
         this.frames = new short[in.readShort()][];
         for (int i = 0; i < this.frames.length; i++) {
            // Six shorts per frame, so the length is frames * 6.
            this.frames[i] = new short[in.readShort() * 6];
            for (int j = 0; j < this.frames[i].length; j++) {
               this.frames[i][j] = in.readShort();
            }
         }
         in.close();
      } catch (Exception e) {
         GameUtil.closeStream(in);
         // without a readable file the whole image is the one frame, centred on the anchor
         short width = (short)(this.image == null ? 0 : this.image.getWidth());
         short height = (short)(this.image == null ? 0 : this.image.getHeight());
         // For example, a 40x20 image gives the region 0,0,40,20 with offset -20,-10.
         this.frames = new short[][]{{0, 0, width, height, (short)(-width / 2), (short)(-height / 2)}};
      }
   }

   public void setAction(int action) {
      // An action out of range falls back to 0. The frame always restarts at 0.
      this.action = action >= 0 && action < this.frames.length ? action : 0;
      this.frame = 0;
   }

   public int getFrame() {
      return this.frame;
   }

   public int getFrameCount() {
      return this.frames[this.action].length / 6;
   }

   public void nextFrame() {
      this.frame++;
      if (this.frame >= this.getFrameCount()) {
         this.frame = 0;
      }
   }

   public void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public void paint(Graphics g) {
      // An action with no frames draws nothing.
      if (this.image == null || this.getFrameCount() == 0) {
         return;
      }

      short[] f = this.frames[this.action];
      int i = this.frame * 6;
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      // The clip is narrowed to the region's place at the anchor plus offset. The whole image is
      // shifted so the region's top left lands there, and the old clip is restored afterwards. For
      // example, region 48,0 with offset -12,-30 at anchor 100,200 clips at 88,170 and draws the
      // image at 40,170.
      g.clipRect(this.x + f[i + 4], this.y + f[i + 5], f[i + 2], f[i + 3]);
      g.drawImage(this.image, this.x + f[i + 4] - f[i], this.y + f[i + 5] - f[i + 1], Graphics.TOP | Graphics.LEFT);
      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }
}
