/*
 * Holds one MediaPlayer; onPlayerDone and release both free it and null the field, so a repeat
 * call finds null and does nothing.
 */
package app.feedback;

import android.media.MediaPlayer;

public class SoundPlayer {

    public MediaPlayer mediaPlayer;

    public void onPlayerDone(MediaPlayer mp) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public final void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
