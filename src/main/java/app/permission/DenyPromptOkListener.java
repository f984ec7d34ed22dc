/*
 * Dialog button listener that starts a runtime request for the single permission the activity
 * names; the request code ties the answer to this request.
 */
package app.permission;

import android.content.DialogInterface;

import com.dornerio.assistivetouch.permission.PermissionHelperActivity;

/**
 * OK of the runtime-permission prompt (type 0): asks the system for the activity's
 * permissionName with request code 1905, whose denial onRequestPermissionsResult reports.
 */
public class DenyPromptOkListener implements DialogInterface.OnClickListener {
    public final PermissionHelperActivity activity;

    public DenyPromptOkListener(PermissionHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // requestPermissions exists on Activity only from API 23.
        this.activity.requestPermissions(new String[]{this.activity.permissionName}, 1905);
    }
}
