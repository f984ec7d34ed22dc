/*
 * Dialog button listener that starts the system's device-admin activation screen for the
 * activity's admin component, using request code 1907.
 */
package app.permission;

import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.Intent;

import com.dornerio.assistivetouch.permission.PermissionHelperActivity;

/**
 * OK of the device-admin prompt (type 2): asks the user to activate the activity's
 * adminComponent as device admin, for a result, so the activity closes when it returns.
 */
public class SettingsOkListener implements DialogInterface.OnClickListener {
    public final PermissionHelperActivity activity;

    public SettingsOkListener(PermissionHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        // Identifies the admin receiver component to activate; the system screen needs it.
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, this.activity.adminComponent);
        // The activity's message appears on the activation screen as the reason shown to the user.
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, this.activity.message);
        this.activity.startActivityForResult(intent, 1907);
    }
}
