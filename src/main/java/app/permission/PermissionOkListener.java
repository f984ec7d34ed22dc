package app.permission;

import android.content.DialogInterface;

import com.dornerio.assistivetouch.permission.PermissionHelperActivity;

// SKELETON: to be written
public class PermissionOkListener implements DialogInterface.OnClickListener {
    public final PermissionHelperActivity activity;

    public PermissionOkListener(PermissionHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
