/*
 * Wraps a context that opens the system airplane-mode settings screen; toggle never changes the
 * mode and always reports false.
 */
package app.helper;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * The popup's airplane tile. Apps may not switch airplane mode, so it opens the system screen
 * where the user can.
 */
public class AirplaneHelper {
    public Context context;

    public AirplaneHelper(Context context) {
        this.context = context;
    }

    /**
     * Opens the airplane-mode settings and returns false, since the mode itself is not changed
     * here; TouchService then hides the popup so the settings screen is visible.
     */
    public boolean toggle() {
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        // A context that is not an activity, such as a service, can start an activity only in a
        // new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
        return false;
    }
}
