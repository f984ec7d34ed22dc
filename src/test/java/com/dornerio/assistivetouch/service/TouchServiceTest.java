/*
 * Starts TouchService with its foreground action and checks the floating icon, the popup pages,
 * the buttons and the saved settings it shows. start keeps the service in s, which the other
 * helpers read. shown asks the shadow window manager whether a view is attached, and click and
 * touch idle the main looper long enough for the animations they trigger. next consumes the next
 * started activity, so each check sees only what the last action launched.
 */
package com.dornerio.assistivetouch.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornerio.assistivetouch.PopupNotificationPermissionActivity;
import com.dornerio.assistivetouch.R;
import com.dornerio.assistivetouch.easytouch.MasterApplication;
import com.dornerio.assistivetouch.easytouch.ScreenShotActivity;
import com.dornerio.assistivetouch.permission.AdminReceiver;
import com.dornerio.assistivetouch.permission.PermissionHelperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import app.model.AppInfo;
import app.model.ShortcutItem;

@RunWith(RobolectricTestRunner.class)
public class TouchServiceTest {
    MasterApplication app = (MasterApplication) RuntimeEnvironment.getApplication();
    TouchService s;

    @Before
    public void setUp() {
        // Runs AsyncTask work at once on the calling thread, so anything the service loads in the
        // background is ready when start returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    ServiceController<TouchService> start(Intent intent) {
        intent.setAction("com.truiton.foregroundservice.action.startforeground");
        ServiceController<TouchService> c = Robolectric.buildService(TouchService.class, intent).create().startCommand(0, 1);
        s = c.get();
        idle(0);
        return c;
    }

    static void idle(long ms) {
        // The extra 10 ms ensures callbacks scheduled exactly at ms have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms + 10));
    }

    boolean shown(View window) {
        return ((ShadowWindowManagerImpl) Shadow.extract(s.windowManager)).getViews().contains(window);
    }

    void click(int id) {
        s.popupView.findViewById(id).performClick();
        idle(500);
    }

    String next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    void touch(float x0, float y0, float x1, float y1) {
        for (int a : new int[]{0, 2, 1}) { // down, move, up
            s.floatingIcon.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, a == 0 ? x0 : x1, a == 0 ? y0 : y1, 0));
        }
        idle(600);
    }

    static void page(View visible, View gone) {
        assertEquals(View.VISIBLE, visible.getVisibility());
        assertEquals(View.GONE, gone.getVisibility());
    }

    static ImageView icon(View item) {
        return item.findViewById(R.id.item_shortcut_icon);
    }

    @Test
    public void startShowsIconAndNotificationThenStopActionStops() {
        app.preferences.edit().putInt("icon_size", 100).putInt("menu_color", 0xFF123456).commit();
        ServiceController<TouchService> c = start(new Intent());
        assertTrue(shown(s.floatingIcon));
        assertEquals(96, s.iconParams.width); // 100/50 of 48dp at mdpi
        // The icon starts at the right edge, its x equal to the screen width.
        assertEquals(s.screenWidth, s.iconParams.x);
        assertEquals(0xFF123456, ((GradientDrawable) s.popupCenter.getBackground()).getColor().getDefaultColor());
        assertEquals(2, shadowOf(s).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.app_is_running_background),
                shadowOf(s).getLastForegroundNotification().extras.getString("android.title"));
        assertEquals(app.settingItems.size(), s.settingGrid.getAdapter().getCount());
        assertEquals(app.favoriteItems.size(), s.favorGrid.getAdapter().getCount());
        assertEquals(R.drawable.ic_item_wifi_on, wifiIcon(1));
        assertEquals(R.drawable.ic_item_wifi_off, wifiIcon(0));

        // The stop action ends the foreground state and stops the service itself; destroy then
        // removes the icon's window.
        c.withIntent(new Intent("com.truiton.foregroundservice.action.stopforeground")).startCommand(0, 2);
        assertTrue(shadowOf(s).isForegroundStopped() && shadowOf(s).isStoppedBySelf());
        c.destroy();
        assertFalse(shown(s.floatingIcon));
    }

    int wifiIcon(int state) {
        // The first setting item is rendered after its state is set, and the drawable's resource
        // id shows which icon the adapter picked for that state.
        s.settingItems.get(0).state = state;
        return shadowOf(icon(s.settingAdapter.getView(0, null, s.settingGrid)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dragMovesIconAndSnapsToNearestEdge() {
        start(new Intent());
        touch(300, 250, 40, 250); // a level drag from the right edge: the left edge is nearest
        assertEquals(0, s.iconParams.x);
        assertEquals(235, s.iconParams.y);
        // The 150-pixel upward move takes y from 235 to 85.
        touch(10, 250, 10, 100); // along the left edge: moved, no snap needed
        assertEquals(0, s.iconParams.x);
        assertEquals(85, s.iconParams.y);
        // The move adds 100 to x and takes 60 from y, giving x 100 and y 25; the top, 25 away, is
        // nearer than the left side, 100 away, so y snaps to 0 and x stays.
        touch(10, 100, 110, 40); // to the upper left, nearer the top than the side
        assertEquals(100, s.iconParams.x);
        assertEquals(0, s.iconParams.y);
        assertFalse(shown(s.popupView)); // drags are no taps
    }

    @Test
    public void tapShowsPopupAndVibratesOutsideTapHidesIt() {
        app.preferences.edit().putBoolean("feekback_enable", true).commit();
        start(new Intent());
        // A one-pixel move still counts as a tap.
        touch(300, 250, 301, 251);
        assertTrue(shown(s.popupView));
        // The icon is scaled to 0 while the popup shows; feekback_enable adds a 60 ms vibration.
        assertEquals(0f, s.floatingIcon.getScaleX(), 0f);
        assertEquals(60, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        click(R.id.main_popup_root);
        assertFalse(shown(s.popupView));
        assertEquals(1f, s.floatingIcon.getScaleX(), 0f);
    }

    @Test
    public void mainButtonsBoostLockScreenshotAndPages() {
        start(new Intent());
        s.showPopup();
        View boost = s.popupView.findViewById(R.id.boost_action);
        boost.performClick();
        assertSame(s.actionAnimation, boost.getAnimation());

        click(R.id.lock_action); // no active admin: asks for it
        assertEquals(PermissionHelperActivity.class.getName(), next());
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        assertFalse(keyguard.isKeyguardLocked());
        shadowOf(s.devicePolicyManager).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        click(R.id.lock_action);
        assertTrue(keyguard.isKeyguardLocked());
        assertNull(next());

        click(R.id.screenshot_action);
        assertEquals(ScreenShotActivity.class.getName(), next());
        assertFalse(shown(s.popupView));

        s.showPopup();
        click(R.id.setting_action);
        page(s.settingGrid, s.mainCircle);
        assertEquals(s.settingItems, s.currentItems);
        // indexOf finds the item through ShortcutItem.equals with type 1011; clicking it returns
        // to the main circle.
        s.settingGrid.performItemClick(null, s.settingItems.indexOf(new ShortcutItem(1011, "", 0)), 0);
        idle(500);
        page(s.mainCircle, s.settingGrid);

        click(R.id.favourite_action);
        page(s.favorGrid, s.mainCircle);
        assertEquals(s.favorites, s.currentItems);
        s.favorGrid.performItemClick(null, s.favorites.indexOf(new ShortcutItem(1014, "", 0)), 0);
        idle(500);
        page(s.mainCircle, s.favorGrid);
        // Leaving the favourites page clears currentItems.
        assertTrue(s.currentItems.isEmpty());
    }

    @Test
    public void globalActionsNeedTheAccessibilityService() {
        start(new Intent());
        NavigationService nav = Robolectric.buildService(NavigationService.class).create().get();
        nav.onServiceConnected();
        // A connected NavigationService is not enough: unless it is listed among enabled
        // accessibility services, the button opens the permission notice.
        click(R.id.home_action); // connected but not enabled in the settings
        assertEquals(PopupNotificationPermissionActivity.class.getName(), next());
        Settings.Secure.putInt(app.getContentResolver(), "accessibility_enabled", 1);
        // The value is a colon-separated list, so the service must be found after another entry,
        // not only first.
        Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services",
                "a/.A:" + new ComponentName(app, NavigationService.class).flattenToString());
        click(R.id.home_action);
        click(R.id.recent_action);
        // Home and recent yield global actions 2 and 3, in click order.
        assertEquals(List.of(2, 3), shadowOf(nav).getGlobalActionsPerformed());
        assertNull(next());

        // After onUnbind the next global action opens the notice again.
        nav.onUnbind(new Intent());
        click(R.id.recent_action);
        assertEquals(PopupNotificationPermissionActivity.class.getName(), next());
    }

    @Test
    public void addedFavouriteIsSavedAndReloadedByNewService() {
        AppInfo info = new AppInfo();
        info.name = "Notes";
        info.packageName = "org.example.notes";
        ColorDrawable appIcon = new ColorDrawable(0xFF00FF00);
        shadowOf(app.getPackageManager()).setApplicationIcon(info.packageName, appIcon);
        // add_app_key with position_id 1 makes the service open the favourites page with the app
        // in slot 1, shown with the icon the package manager returns for that package.
        ServiceController<TouchService> c = start(new Intent().putExtra("add_app_key", info).putExtra("position_id", 1));
        assertTrue(shown(s.popupView));
        page(s.favorGrid, s.mainCircle);
        View item = s.favorAdapter.getView(1, null, s.favorGrid);
        assertEquals("Notes", ((TextView) item.findViewById(R.id.item_shortcut_name)).getText().toString());
        assertSame(appIcon, icon(item).getDrawable());
        c.destroy();

        // Emptying the in-memory list makes the new service read slot 1 back from storage.
        app.favoriteItems.clear();
        start(new Intent());
        assertEquals(2000, s.favorites.get(1).type);
        assertEquals(info.packageName, s.favorites.get(1).packageName);
        assertEquals(1013, s.favorites.get(0).type);
    }

    @Test
    public void configurationChangeRescalesAndSnaps() {
        start(new Intent());
        s.iconParams.x = 100;
        s.iconParams.y = 100;
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
        s.onConfigurationChanged(app.getResources().getConfiguration());
        idle(600);
        // The ratio gives 146.875, truncated to 146.
        assertEquals(146, s.iconParams.x); // 100 * 470 / 320
        assertEquals(0, s.iconParams.y); // 100 * 320 / 470 = 68, then snapped to the top
    }
}
