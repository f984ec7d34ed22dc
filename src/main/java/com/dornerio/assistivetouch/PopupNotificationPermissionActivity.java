/*
 * Shows a notice layout, then after 2.5 seconds opens the system accessibility settings in a new
 * task. At the same moment it shows a toast asking the user to turn on accessibility for the app,
 * and finishes itself. The delayed step is posted on a Handler tied to the looper of the thread
 * running onCreate.
 */
package com.dornerio.assistivetouch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class PopupNotificationPermissionActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Toast.makeText(PopupNotificationPermissionActivity.this, "Turn on accessibility for Assistive Touch " + " to use this function", Toast.LENGTH_SHORT).show();
                // Finishing removes this notice screen from the back stack once the settings
                // screen has been opened.
                finish();
            }
        }, 2500);
    }
}
