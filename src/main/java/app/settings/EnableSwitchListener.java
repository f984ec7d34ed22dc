/*
 * Stores the enable switch state under "app_enable". When the switch is on it starts the overlay
 * service; when it is off it sends the touch service a stop-foreground action through
 * startService. The branch reads the switch's own checked state rather than the isChecked
 * argument.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dornerio.assistivetouch.service.TouchService;
import com.dornerio.assistivetouch.settings.SettingsView;
import com.suke.widget.SwitchButton;

public class EnableSwitchListener implements SwitchButton.OnCheckedChangeListener {

    public final SettingsView settingsView;

    public EnableSwitchListener(SettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        SharedPreferences.Editor editor = settingsView.prefs.edit();
        editor.putBoolean("app_enable", isChecked);
        editor.apply();
        if (settingsView.enableSwitch.isChecked()) {
            settingsView.mainActivity.startOverlayService();
        } else {
            Activity activity = settingsView.mainActivity;
            Intent intent = new Intent(activity, TouchService.class);
            // This action string is the one sent as a stop request to the touch service;
            // startOverlayService uses a matching start action.
            intent.setAction("com.truiton.foregroundservice.action.stopforeground");
            activity.startService(intent);
        }
    }
}
