package app.helper;

import android.content.Context;

// SKELETON: to be written
public class AudioHelper {
    public android.media.AudioManager audioManager; public int currentVolume, maxVolume; public void volumeUp(int a, int b) {} public void volumeDown(int a, int b) {}
    public AudioHelper(Context context) {
    }
}
