/*
 * Wraps AudioManager for stepwise volume changes. Every adjust rereads the stream it changed, so
 * currentVolume and maxVolume always describe the most recently adjusted stream, not one fixed
 * stream.
 */
package app.helper;

import android.content.Context;
import android.media.AudioManager;

/**
 * The popup's ringer and volume tiles: the AudioManager, and the volume and maximum of the stream
 * last adjusted (the ring stream at first).
 */
public class AudioHelper {
    public AudioManager audioManager;
    public int currentVolume, maxVolume;

    public AudioHelper(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Seeds both fields so they hold real values before any adjustment.
        readVolume(AudioManager.STREAM_RING);
    }

    /**
     * Raises stream (an AudioManager.STREAM_ constant) by one step with the given
     * AudioManager.FLAG_ bits.
     */
    public void volumeUp(int stream, int flags) {
        this.audioManager.adjustStreamVolume(stream, AudioManager.ADJUST_RAISE, flags);
        // Read after the adjust, so a raise at the top leaves currentVolume equal to maxVolume,
        // for example 7 of 7.
        readVolume(stream);
    }

    /**
     * Lowers stream by one step with the given flags.
     */
    public void volumeDown(int stream, int flags) {
        this.audioManager.adjustStreamVolume(stream, AudioManager.ADJUST_LOWER, flags);
        readVolume(stream);
    }

    private void readVolume(int stream) {
        this.currentVolume = this.audioManager.getStreamVolume(stream);
        this.maxVolume = this.audioManager.getStreamMaxVolume(stream);
    }
}
