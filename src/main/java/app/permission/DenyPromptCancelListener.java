package app.permission;

import android.content.DialogInterface;

import com.dornerio.assistivetouch.permission.PermissionHelperActivity;

// SKELETON: to be written
public class DenyPromptCancelListener implements DialogInterface.OnClickListener {
    public final PermissionHelperActivity activity;

    public DenyPromptCancelListener(PermissionHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
