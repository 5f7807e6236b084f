/*
 * Plays the game's audio through MMAPI players. Tracks 0 to 3 are music, held one at a time in
 * currentPlayer, closed and recreated on each load, and looped. Higher tracks are effects whose
 * players are created once, cached in players and restarted from the beginning. A negative track
 * only sets delay, and playback is skipped while GameCanvas's soundMode is 1.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer {
   /**
    * Resource path and MIME type for each track index; the order must match the numbers passed to
    * play and load.
    */
   String[][] tracks = new String[][]{{"/bgSound_0.mid", "audio/midi"}, {"/bgSound_1.mid", "audio/midi"}, {"/bgSound_2.mid", "audio/midi"}, {"/bgSound_3.mid", "audio/midi"}, {"/Sound_4.wav", "audio/x-wav"}, {"/Sound_5.wav", "audio/x-wav"}, {"/Sound_6.wav", "audio/x-wav"}, {"/Sound_7.wav", "audio/x-wav"}, {"/Sound_8.wav", "audio/x-wav"}, {"/Sound_9.wav", "audio/x-wav"}, {"/Sound_10.wav", "audio/x-wav"}, {"/Sound_11.mid", "audio/midi"}, {"/Sound_12.wav", "audio/x-wav"}};
   /**
    * Effect players created on first use, indexed like tracks; the music slots 0 to 3 stay null.
    */
   Player[] players;
   Player currentPlayer;
   public int volumeIndex;
   // frames until PlayScene.paint starts the stage's music; -10 while the game is paused
   public int delay;
   /**
    * Music track loaded by the constructor, which creates the player without starting it.
    */
   int track = 1;

   public SoundPlayer() {
      this.players = new Player[this.tracks.length];
      this.volumeIndex = 0;
      this.loadPlayer();
   }

   void loadPlayer() {
      try {
         // Closes the previous player before replacing it so its resources are freed; any error is
         // swallowed.
         if (this.currentPlayer != null) {
            this.currentPlayer.close();
         }
         String path = this.tracks[this.track][0];
         this.currentPlayer = Manager.createPlayer(GameCanvas2.openResource(this.getClass(), path), this.tracks[this.track][1]);
      } catch (Exception e) {
         ;
      }

   }

   public void load(int track) {
      this.track = track;
      this.loadPlayer();
   }

   // Tracks 0-3 are music, looped; the others are effects, played once beside it. -1 is the stage's own music.
   public void play(int track) {
      if (track < 0) {
         this.delay = 1;
      } else if (track <= 3) {
         this.load(track);
         this.playLooped();
      } else if (GameCanvas.instance.soundMode != 1) {
         try {
            if (this.players[track] == null) {
               this.players[track] = Manager.createPlayer(GameCanvas2.openResource(this.getClass(), this.tracks[track][0]), this.tracks[track][1]);
               this.players[track].realize();
            }
            // Stops and rewinds first, so an effect that is already playing restarts from the
            // beginning instead of being ignored.
            this.players[track].stop();
            this.players[track].setMediaTime(0);
            this.players[track].start();
         } catch (Exception e) {
            ;
         }
      }
   }

   public final void onEvent(int event) {
   }

   public final void playLooped() {
      if(GameCanvas.instance.soundMode != 1) {
         GameCanvas.soundOn = true;

         try {
            this.prepare();
            this.currentPlayer.prefetch();
            ((VolumeControl)this.currentPlayer.getControl("VolumeControl")).setLevel(90);
            this.currentPlayer.setLoopCount(-1);
            GameCanvas.instance.sound.currentPlayer.start();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   public final void playOnce() {
      if(GameCanvas.instance.soundMode != 1) {
         try {
            this.prepare();
            this.currentPlayer.prefetch();
            ((VolumeControl)this.currentPlayer.getControl("VolumeControl")).setLevel(90);
            // Loop count 1 plays the track once.
            this.currentPlayer.setLoopCount(1);
            GameCanvas.instance.sound.currentPlayer.start();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   public void prepare() {
   }

   /**
    * Stops and deallocates the music player and clears GameCanvas.soundOn; stopQuietly does the
    * same but leaves that flag alone.
    */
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
