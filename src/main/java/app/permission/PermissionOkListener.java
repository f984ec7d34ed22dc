/*
 * Dialog button listener that starts the system's manage-write-settings screen for this package,
 * using request code 1906 so the activity can tell this result apart from others.
 */
package app.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.dornerio.assistivetouch.permission.PermissionHelperActivity;

/**
 * OK of the write-settings prompt (type 1): opens the screen where the user lets this app
 * modify system settings, for a result, so the activity closes when it returns.
 */
public class PermissionOkListener implements DialogInterface.OnClickListener {
    public final PermissionHelperActivity activity;

    public PermissionOkListener(PermissionHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package: URI opens this app's own entry instead of the full list of apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + this.activity.getPackageName()));
        this.activity.startActivityForResult(intent, 1906);
    }
}
