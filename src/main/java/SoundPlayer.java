import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer {
   String[][] tracks = new String[][]{{"/bgSound_0.mid", "audio/midi"}, {"/bgSound_1.mid", "audio/midi"}, {"/bgSound_2.mid", "audio/midi"}, {"/bgSound_3.mid", "audio/midi"}, {"/Sound_4.wav", "audio/x-wav"}, {"/Sound_5.wav", "audio/x-wav"}, {"/Sound_6.wav", "audio/x-wav"}, {"/Sound_7.wav", "audio/x-wav"}, {"/Sound_8.wav", "audio/x-wav"}, {"/Sound_9.wav", "audio/x-wav"}, {"/Sound_10.wav", "audio/x-wav"}, {"/Sound_11.mid", "audio/midi"}, {"/Sound_12.wav", "audio/x-wav"}};
   Player[] players;
   Player currentPlayer;
   public int volumeIndex;

   public SoundPlayer() {
      this.players = new Player[this.tracks.length];
      this.volumeIndex = 0;
      this.loadPlayer();
   }

   void loadPlayer() {
      try {
         String path = this.tracks[1][0];
         this.currentPlayer = Manager.createPlayer(GameCanvas2.openResource(this.getClass(), path), this.tracks[1][1]);
      } catch (Exception e) {
         ;
      }

   }

   public final void onEvent(int event) {
   }

   public final void playLooped() {
      if(GameCanvas.canvas.soundMode != 1) {
         GameCanvas.soundOn = true;

         try {
            this.prepare();
            this.currentPlayer.prefetch();
            ((VolumeControl)((Controllable)this.currentPlayer).getControl("VolumeControl")).setLevel(90);
            this.currentPlayer.setLoopCount(-1);
            GameCanvas.canvas.sound.currentPlayer.start();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   public final void playOnce() {
      if(GameCanvas.canvas.soundMode != 1) {
         try {
            this.prepare();
            this.currentPlayer.prefetch();
            ((VolumeControl)((Controllable)this.currentPlayer).getControl("VolumeControl")).setLevel(90);
            this.currentPlayer.setLoopCount(-1);
            GameCanvas.canvas.sound.currentPlayer.start();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   public void prepare() {
   }

   public void stopPlayer() {
      GameCanvas.soundOn = false;

      try {
         if(this.currentPlayer != null) {
            this.currentPlayer.stop();
            this.currentPlayer.deallocate();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void stopQuietly() {
      try {
         if(this.currentPlayer != null) {
            this.currentPlayer.stop();
            this.currentPlayer.deallocate();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
