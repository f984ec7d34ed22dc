/*
 * Dialog button listener that finishes the activity it holds, whatever dialog or button reports
 * the click.
 */
package app.permission;

import android.content.DialogInterface;

import com.dornerio.assistivetouch.permission.PermissionHelperActivity;

/**
 * Cancel of the device-admin prompt (type 2): closes without asking.
 */
public class SettingsCancelListener implements DialogInterface.OnClickListener {
    public final PermissionHelperActivity activity;

    public SettingsCancelListener(PermissionHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
