/*
 * On click it shrinks and fades the floating icon out over 250 ms, posts a short vibration when
 * feedback is enabled, and asks the service to show its popup.
 */
package app.touch;

import android.os.Handler;
import android.view.View;

import com.dornerio.assistivetouch.service.TouchService;

public class HideClickListener implements View.OnClickListener {

    public final TouchService service;

    @Override
    public void onClick(View v) {
        service.floatingIcon.animate()
                .scaleX(0f).scaleY(0f).alpha(0f)
                .setDuration(250)
                .setListener(null)
                .start();
        if (service.feedbackEnabled) {
            new Handler().post(new VibrateRunnable(service));
        }
        service.showPopup();
    }

    public HideClickListener(TouchService service) {
        this.service = service;
    }

}
