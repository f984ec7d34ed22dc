/*
 * Dialog button listener that finishes the activity. It ignores both dialog and which, so it acts
 * the same for any button it is attached to.
 */
package app.permission;

import android.content.DialogInterface;

import com.dornerio.assistivetouch.permission.PermissionHelperActivity;

/**
 * Cancel of the runtime-permission prompt (type 0): closes without asking.
 */
public class DenyPromptCancelListener implements DialogInterface.OnClickListener {
    public final PermissionHelperActivity activity;

    public DenyPromptCancelListener(PermissionHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
