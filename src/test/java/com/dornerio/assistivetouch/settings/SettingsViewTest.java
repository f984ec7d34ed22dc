/*
 * Robolectric tests that build MainActivity and work its SettingsView: clicking rows and checking
 * the activity each click starts, the extras it carries or the permission request it makes,
 * choosing from picker dialogs and checking what app.settings then holds, and flipping switches
 * and checking the stored preferences and the foreground-service intents. start() must run before
 * click or pick, because both use the activity held in a. Each test starts from fresh app state.
 */
package com.dornerio.assistivetouch.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.*;
import android.provider.Settings;
import android.widget.GridView;

import com.dornerio.assistivetouch.*;
import com.dornerio.assistivetouch.easytouch.*;
import com.dornerio.assistivetouch.moreapps.ActivityAds;
import com.dornerio.assistivetouch.permission.AdminReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import app.dialog.*;
import app.util.SettingsUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsViewTest {
    /**
     * The activity runs inside this same application, so permissions, preferences and overlay
     * settings applied to app before start() are what the activity sees.
     */
    MasterApplication app = (MasterApplication) RuntimeEnvironment.getApplication();
    MainActivity a;

    /**
     * Each call builds a new activity and replaces a, so later helpers act on the newest one.
     */
    SettingsView start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        return a.findViewById(R.id.settings_view);
    }

    Intent click(int id) {
        a.findViewById(id).performClick();
        // Takes the next started activity off the shadow's queue, so each intent is checked once;
        // gives null when the click started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    void starts(Class<?> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    void service(String action) {
        // Takes the next started service off the queue and checks its action, built by joining the
        // parts: "start" gives "com.truiton.foregroundservice.action.startforeground".
        assertEquals("com.truiton.foregroundservice.action." + action + "foreground",
                shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void rowsStartTheirIntentsOrAskForStorage() {
        // Permissions granted and the admin made active up front, so the rows open their screens
        // instead of asking.
        shadowOf(app).grantPermissions(MainActivity.permissions);
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, AdminReceiver.class);
        shadowOf(dpm).setActiveAdmin(admin);
        start();
        Intent i = click(R.id.custom_color);
        starts(FloatCustomActivity.class, i);
        // getIntExtra falls back to 0, so 2 here and 1 below show the extra was really set:
        // custom_color sends type 2 and custom_size sends type 1.
        assertEquals(2, i.getIntExtra("type", 0));
        assertEquals(1, click(R.id.custom_size).getIntExtra("type", 0));
        starts(FloatMenuActivity.class, click(R.id.menu_color));
        starts(ActivityAds.class, click(R.id.download));
        String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        assertEquals(store, click(R.id.rate).getDataString());
        assertEquals(store, click(R.id.update).getDataString());
        // Share starts a chooser, and the text to share sits in the intent carried under
        // EXTRA_INTENT.
        i = click(R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_app_title) + store + "\n\n", i.getStringExtra(Intent.EXTRA_TEXT));
        // With the admin already active, the click starts no activity, removes the admin and shows
        // the attend_device_admin toast.
        assertNull(click(R.id.device_admin));
        assertFalse(dpm.isAdminActive(admin));
        assertEquals(app.getString(R.string.attend_device_admin), ShadowToast.getTextOfLatestToast());

        shadowOf(app).denyPermissions(MainActivity.permissions);
        for (int id : new int[]{R.id.custom_color, R.id.custom_size, R.id.menu_color}) {
            // A fresh activity for each row, so the last requested permission comes from that
            // row's click alone.
            start().findViewById(id).performClick();
            assertArrayEquals(MainActivity.permissions, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        }
    }

    /**
     * Clicks a row, checks that the newest dialog is of the given type and showing, that its grid
     * offers count items, and that choosing position closes it.
     */
    void pick(int row, Class<?> type, int count, int position) {
        a.findViewById(row).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(type.isInstance(d) && d.isShowing());
        GridView grid = d.findViewById(R.id.picker_grid);
        assertEquals(count, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(position);
        assertFalse(d.isShowing());
    }

    @Test
    public void pickersStoreTheChoice() {
        // The app is enabled and overlays are allowed, so a new icon makes the activity start the
        // service again.
        app.editor.putBoolean("app_enable", true).commit();
        ShadowSettings.setCanDrawOverlays(true);
        start();
        // Clears services started during setup, so service("start") below sees the one started by
        // the pick.
        shadowOf(app).clearStartedServices();
        pick(R.id.choose_icon, IconPickerDialog.class, 3, 1);
        // Position 1 of the three icons is the square icon.
        assertEquals(R.drawable.floating_icon_square, app.settings.getIconResource());
        service("start");
        pick(R.id.menu_color_choose, ColorPickerDialog.class, 6, 2);
        // Position 2 of the six colours is stored as menuColors()[2].
        assertEquals(app.menuColors()[2], app.settings.getMenuColor());
    }

    @Test
    public void switchesStoreStateAndDriveService() {
        // Fresh preferences leave touch disabled and both switches off, and setup sends the stop
        // action.
        SettingsView v = start();
        assertFalse(SettingsUtils.isTouchEnabled(a.preferences));
        assertFalse(v.enableSwitch.isChecked() || v.feedbackSwitch.isChecked());
        service("stop");
        v.enableSwitch.toggle(false);
        assertTrue(SettingsUtils.isTouchEnabled(a.preferences));
        // Overlays are not yet allowed, so turning the switch on stores the state and asks for
        // overlay permission for a result.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(a).getNextStartedActivityForResult().intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        v.feedbackSwitch.toggle(false);
        // The key is spelt "feekback_enable" in the preferences; the test must use the same
        // spelling to read it.
        assertTrue(a.preferences.getBoolean("feekback_enable", false));
        service("start");

        // A new activity reads the stored state back into both switches and, being enabled, sends
        // start; switching off then sends stop.
        v = start();
        assertTrue(v.enableSwitch.isChecked() && v.feedbackSwitch.isChecked());
        service("start");
        v.enableSwitch.toggle(false);
        service("stop");
    }
}
