/*
 * Saves the feedback switch under the "feekback_enable" key, then calls startOverlayService, which
 * only starts the service when touch is enabled and overlays are allowed.
 */
package app.settings;

import android.content.SharedPreferences;

import com.dornerio.assistivetouch.settings.SettingsView;
import com.suke.widget.SwitchButton;

public class FeedbackSwitchListener implements SwitchButton.OnCheckedChangeListener {

    public final SettingsView settingsView;

    public FeedbackSwitchListener(SettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        SharedPreferences.Editor editor = settingsView.prefs.edit();
        editor.putBoolean("feekback_enable", isChecked);
        editor.apply();
        settingsView.mainActivity.startOverlayService();
    }

}
