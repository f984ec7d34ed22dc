/*
 * Main settings panel that inflates its layout, restores switch states from the "MyPref"
 * preferences and routes every row's clicks to one handler. On construction it also bumps a launch
 * counter in the application's preferences and starts or stops the floating overlay service to
 * match the saved enable state. onClick dispatches on the clicked view's id: the icon and
 * menu-colour pickers store the choice through the application's settings and restart the overlay.
 * The customisation rows open their editor activities only when storage permission is held and
 * otherwise fall through to a permission request. The remaining rows handle device admin removal,
 * sharing and store links.
 */
package com.dornerio.assistivetouch.settings;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.select.ItemSelectListener;
import app.dialog.ColorPickerDialog;
import app.dialog.IconPickerDialog;
import app.settings.EnableSwitchListener;
import app.settings.FeedbackSwitchListener;
import app.util.SettingsUtils;

import com.dornerio.assistivetouch.MainActivity;
import com.dornerio.assistivetouch.R;
import com.dornerio.assistivetouch.easytouch.FloatCustomActivity;
import com.dornerio.assistivetouch.easytouch.FloatMenuActivity;
import com.dornerio.assistivetouch.easytouch.MasterApplication;
import com.dornerio.assistivetouch.moreapps.ActivityAds;
import com.dornerio.assistivetouch.permission.AdminReceiver;
import com.dornerio.assistivetouch.service.TouchService;
import com.suke.widget.SwitchButton;

public class SettingsView extends ConstraintLayout implements View.OnClickListener {
    public Context context;
    public boolean enabled;
    public MainActivity mainActivity;
    public SwitchButton enableSwitch;
    public SwitchButton feedbackSwitch;
    public SettingsItem deviceAdminItem;

    public SettingsItem chooseIconItem;
    public SettingsItem customColorItem;
    public SettingsItem customSizeItem;

    public SettingsItem menuColorItem;
    public SettingsItem menuColorChooseItem;
    public MasterApplication application;

    public SettingsItem rateItem;
    public SettingsItem shareItem;
    public SettingsItem downloadItem;
    public SettingsItem updateItem;

    public SharedPreferences prefs;

    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The cast means this view can only be inflated with a MainActivity as its context; any
        // other context throws ClassCastException.
        this.mainActivity = (MainActivity) context;
        prefs = mainActivity.preferences;
        View view = LayoutInflater.from(this.context).inflate(R.layout.setting_content_layout, this, true);
        application = (MasterApplication) mainActivity.getApplicationContext();
        // Count app launches
        application.launchCount = application.preferences.getInt("share_pre_launch", 0) + 1;
        application.editor.putInt("share_pre_launch", application.launchCount);
        // commit writes synchronously on the calling thread, so the new count is persisted before
        // construction continues.
        application.editor.commit();
        // prefs is replaced here by the "MyPref" file, and that file is what both switches below
        // are read from.
        prefs = mainActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        enableSwitch = view.findViewById(R.id.switchEnable);
        feedbackSwitch = view.findViewById(R.id.switch_feedback);
        deviceAdminItem = view.findViewById(R.id.device_admin);

        enabled = SettingsUtils.isTouchEnabled(prefs);
        enableSwitch.setChecked(enabled);

        // The "feekback_enable" key defaults to false, so the feedback switch starts off when it
        // has never been saved.
        boolean feedback = prefs.getBoolean("feekback_enable", false);
        feedbackSwitch.setChecked(feedback);

        // The listeners are attached only after both setChecked calls, so restoring the saved
        // states does not pass through them.
        enableSwitch.setOnCheckedChangeListener(new EnableSwitchListener(this));
        feedbackSwitch.setOnCheckedChangeListener(new FeedbackSwitchListener(this));

        chooseIconItem = view.findViewById(R.id.choose_icon);
        chooseIconItem.setOnClickListener(this);

        customColorItem = view.findViewById(R.id.custom_color);
        customColorItem.setOnClickListener(this);

        customSizeItem = view.findViewById(R.id.custom_size);
        customSizeItem.setOnClickListener(this);

        menuColorItem = view.findViewById(R.id.menu_color);
        menuColorItem.setOnClickListener(this);

        menuColorChooseItem = view.findViewById(R.id.menu_color_choose);
        menuColorChooseItem.setOnClickListener(this);

        deviceAdminItem.setOnClickListener(this);

        rateItem = view.findViewById(R.id.rate);
        shareItem = view.findViewById(R.id.share);
        downloadItem = view.findViewById(R.id.download);
        updateItem = view.findViewById(R.id.update);
        rateItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        downloadItem.setOnClickListener(this);
        updateItem.setOnClickListener(this);


        // Brings the overlay in line with the saved switch: enabled starts it through
        // MainActivity, disabled delivers the stop action to TouchService through startService.
        if (enabled) {
            this.mainActivity.startOverlayService();
        } else {
            Activity activity = this.mainActivity;
            final Intent stopIntent = new Intent(activity, TouchService.class);
            stopIntent.setAction("com.truiton.foregroundservice.action.stopforeground");
            activity.startService(stopIntent);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Cases that finish their work return; only the three storage-gated rows can break out of
        // the switch, which lands them on the permission request at the end.
        switch (view.getId()) {
            case R.id.choose_icon:
                IconPickerDialog dialog = new IconPickerDialog(mainActivity,
                        android.R.style.Theme_Holo_Dialog_NoActionBar);
                // The picker reports a list position that indexes iconResources(); the chosen id
                // is saved through settings before the overlay service is started and
                // applySettings runs.
                dialog.listener = new ItemSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        application.chooseIconRes = (Integer) application.iconResources().get(position);
                        application.settings.setIcon(application.chooseIconRes);
                        mainActivity.startOverlayService();
                        application.applySettings();
                    }
                };
                dialog.show();
                return;
            case R.id.custom_color:
                // Without storage permission this case breaks out, and the request at the end of
                // onClick runs instead of opening the editor.
                if (mainActivity.hasStoragePermissions()) {
                    intent = new Intent(mainActivity, FloatCustomActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The type extra is the only difference from the custom_size row, which sends
                    // 1 instead of 2.
                    intent.putExtra("type", 2);
                    mainActivity.startActivity(intent);
                    return;
                }
                break;
            case R.id.custom_size:
                if (mainActivity.hasStoragePermissions()) {
                    intent = new Intent(mainActivity, FloatCustomActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", 1);
                    mainActivity.startActivity(intent);
                    return;
                }
                break;
            case R.id.menu_color:
                if (mainActivity.hasStoragePermissions()) {
                    intent = new Intent(mainActivity, FloatMenuActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainActivity.startActivity(intent);
                    return;
                }
                break;
            case R.id.menu_color_choose:
                ColorPickerDialog colorDialog = new ColorPickerDialog(mainActivity,
                        android.R.style.Theme_Holo_Dialog_NoActionBar);
                colorDialog.listener = new ItemSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        // The position indexes the array from menuColors(); the colour is then
                        // stored and the overlay restarted the same way as for icons.
                        application.menuColor = application.menuColors()[position];
                        application.settings.setMenuColor(application.menuColor);
                        mainActivity.startOverlayService();
                        application.applySettings();
                    }
                };
                colorDialog.show();
                return;
            case R.id.device_admin:
                DevicePolicyManager mDPM = (DevicePolicyManager) mainActivity.getSystemService(Context.DEVICE_POLICY_SERVICE);
                ComponentName componentName = new ComponentName(mainActivity, AdminReceiver.class);
                // Tapping this row removes the AdminReceiver component as an active device admin;
                // it never adds it.
                mDPM.removeActiveAdmin(componentName);
                Toast.makeText(mainActivity, mainActivity.getString(R.string.attend_device_admin), Toast.LENGTH_SHORT).show();
                return;
            case R.id.rate:
                mainActivity.openPlayStore();
                return;
            case R.id.share:
                Activity activity = this.mainActivity;
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");

                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                    // The shared text is the share title followed directly by the store listing
                    // URL for this package, then two newlines.
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            activity.getString(R.string.share_app_title) +
                                    "https://play.google.com/store/apps/details?id="
                                    + activity.getPackageName() + "\n\n");
                    activity.startActivity(Intent.createChooser(sendIntent,
                            activity.getString(R.string.choose_app)));
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getString(R.string.application_not_found),
                            Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.download:
                // Starts ActivityAds from the view's context and calls applySettings right after
                // the start request, without waiting for that activity.
                context.startActivity(new Intent(context, ActivityAds.class));
                application.applySettings();
                return;
            // The update row opens the store the same way as the rate row.
            case R.id.update:
                mainActivity.openPlayStore();
                return;
            default:
                return;
        }
        // Reached only by the storage-gated rows when the permission check failed.
        mainActivity.requestStoragePermissions();
    }
}
