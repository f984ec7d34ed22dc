/*
 * Dialog button listener that just finishes the host activity. The dialog and button arguments are
 * not looked at.
 */
package app.permission;

import android.content.DialogInterface;

import com.dornerio.assistivetouch.permission.PermissionHelperActivity;

/**
 * Cancel of the write-settings prompt (type 1): closes without asking.
 */
public class PermissionCancelListener implements DialogInterface.OnClickListener {
    public final PermissionHelperActivity activity;

    public PermissionCancelListener(PermissionHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
