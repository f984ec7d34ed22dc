/*
 * Flips auto-rotate from a state the caller supplies instead of reading the current setting, and
 * returns whether the write happened. Settings.System.canWrite decides between writing the setting
 * and sending the user to PermissionHelperActivity.
 */
package app.helper;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.dornerio.assistivetouch.R;
import com.dornerio.assistivetouch.permission.PermissionHelperActivity;

/**
 * The popup's rotation tile: switches auto-rotate ("accelerometer_rotation"), which needs the
 * user's leave to write system settings.
 */
public class RotationHelper {
    public Context context;

    public RotationHelper(Context context) {
        this.context = context;
    }

    /**
     * Writes the flip of state (0 or 1) and returns true when the app may write system settings.
     * Otherwise it asks for that permission through PermissionHelperActivity (type 1) and returns
     * false, leaving the setting as it is.
     */
    public boolean toggle(int state) {
        if (Settings.System.canWrite(this.context)) {
            // Any state other than 0 writes 0: state 0 gives 1, and state 1 or 2 gives 0.
            Settings.System.putInt(this.context.getContentResolver(), "accelerometer_rotation", state == 0 ? 1 : 0);
            return true;
        }
        Intent intent = new Intent(this.context, PermissionHelperActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The type 1 and message extras tell PermissionHelperActivity to show the write-settings
        // prompt with this text.
        intent.putExtra("type", 1);
        intent.putExtra("message", this.context.getString(R.string.write_settings_permission));
        this.context.startActivity(intent);
        return false;
    }
}
