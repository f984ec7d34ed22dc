/*
 * When run, it vibrates the device for 60 ms through the system vibrator service; the hide click
 * listener posts it when feedback is enabled.
 */
package app.touch;

import android.content.Context;
import android.os.Vibrator;

import com.dornerio.assistivetouch.service.TouchService;

public class VibrateRunnable implements Runnable {
    public final TouchService service;

    public VibrateRunnable(TouchService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(60);
    }
}
