package com.dornerio.assistivetouch.permission;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that lets the lock button lock the screen (force-lock policy).
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
