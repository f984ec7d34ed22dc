/*
 * Shows a permission prompt dialog as its own activity and closes once the user's choice has
 * played out. onCreate reads a permission name, a message and a prompt type from the launching
 * intent, then picks which listener pair the dialog's OK and Cancel buttons get; each listener is
 * handed this activity. Both result callbacks finish the activity whatever the outcome, so any
 * activity or runtime permission request started while the prompt is open closes it when that
 * request returns.
 */
package com.dornerio.assistivetouch.permission;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.permission.PermissionHelper;
import app.permission.PermissionHost;
import app.permission.DenyPromptCancelListener;
import app.permission.DenyPromptOkListener;
import app.permission.PermissionCancelListener;
import app.permission.PermissionOkListener;
import app.permission.SettingsCancelListener;
import app.permission.SettingsOkListener;

import com.dornerio.assistivetouch.R;

public class PermissionHelperActivity extends Activity implements PermissionHost {
    public PermissionHelper helper;
    public Context appContext;
    public ComponentName adminComponent;
    /**
     * permissionName and message come from the "permission_name" and "message" intent extras and
     * are null when the launching intent lacks them.
     */
    public String permissionName;
    public String message;

    /**
     * Used when the intent carries no "type" extra, so such launches take the type 0 branch.
     */
    public static final int DEFAULT_TYPE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        helper = new PermissionHelper(this);
        adminComponent = new ComponentName(appContext, AdminReceiver.class);
        permissionName = getIntent().getStringExtra("permission_name");
        message = getIntent().getStringExtra("message");
        int type = getIntent().getIntExtra("type", DEFAULT_TYPE);
        // Every prompt type shows the same dialog, only the button actions differ
        if (type == 0) {
            // The cast requires helper.host to be a PermissionHelperActivity; anything else throws
            // ClassCastException here.
            PermissionHelperActivity activity = (PermissionHelperActivity) helper.host;
            String name = activity.permissionName;
            // Type 0 needs a non-empty permission name; with null or an empty string no dialog is
            // shown and the activity finishes at once.
            if (name != null && !name.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.need_permission);
                builder.setMessage(activity.message);
                builder.setPositiveButton(android.R.string.ok, new DenyPromptOkListener(activity));
                builder.setNegativeButton(android.R.string.cancel, new DenyPromptCancelListener(activity));
                builder.show();
            } else {
                activity.finish();
            }
        } else if (type == 1) {
            PermissionHelperActivity activity = (PermissionHelperActivity) helper.host;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.need_permission);
            builder.setMessage(activity.message);
            builder.setPositiveButton(android.R.string.ok, new PermissionOkListener(activity));
            builder.setNegativeButton(android.R.string.cancel, new PermissionCancelListener(activity));
            builder.show();
        } else if (type == 2) {
            PermissionHelperActivity activity = (PermissionHelperActivity) helper.host;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.need_permission);
            builder.setMessage(activity.message);
            builder.setPositiveButton(android.R.string.ok, new SettingsOkListener(activity));
            builder.setNegativeButton(android.R.string.cancel, new SettingsCancelListener(activity));
            builder.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes regardless of request or result code, so returning from anything launched from
        // this prompt closes it.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request with code 1905 can show the error toast, and only when its first result
        // is a denial; an empty grantResults array, as when the request is interrupted, skips the
        // toast, and the activity finishes in every case.
        if (requestCode == 1905 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(this, R.string.permission_error, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
