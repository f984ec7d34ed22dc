/*
 * Runs a floating overlay button and a full-screen popup menu from a started service, and drives
 * system toggles, navigation actions and app shortcuts from them. onCreate builds both overlay
 * windows and the helper objects. onStartCommand with the start action then loads the shortcut
 * lists, binds the grid adapters and syncs toggle states; the toggle-update methods depend on that
 * call because they notify the settings adapter it creates. showPopup and hidePopup open and close
 * the menu, while showPage switches among the circle, the settings grid and the favorites grid and
 * keeps currentItems aligned with whichever grid shows. Configuration changes end in snapToEdge,
 * which animates the icon to the nearest screen edge, and global navigation actions are passed to
 * a separate accessibility service instance.
 */
package com.dornerio.assistivetouch.service;

import android.accessibilityservice.AccessibilityService;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.Gson;

import app.adapter.ShortcutAdapter;
import app.anim.ViewAnimator;
import app.helper.AirplaneHelper;
import app.helper.AppLauncher;
import app.helper.AudioHelper;
import app.helper.BluetoothHelper;
import app.helper.BoostHelper;
import app.helper.DataHelper;
import app.helper.GpsHelper;
import app.helper.HomeHelper;
import app.helper.RotationHelper;
import app.helper.WifiHelper;
import app.model.AppInfo;
import app.model.ShortcutItem;

import app.touch.DragTouchListener;
import app.touch.HideClickListener;
import app.touch.ServiceClickListener;

import com.dornerio.assistivetouch.PopupNotificationPermissionActivity;
import com.dornerio.assistivetouch.R;
import com.dornerio.assistivetouch.easytouch.AllAppActivity;
import com.dornerio.assistivetouch.easytouch.MasterApplication;
import com.dornerio.assistivetouch.easytouch.ScreenShotActivity;
import com.dornerio.assistivetouch.permission.AdminReceiver;
import com.dornerio.assistivetouch.permission.PermissionHelperActivity;

import io.github.francoiscampbell.circlelayout.CircleLayout;

import java.util.ArrayList;
import java.util.List;

public class TouchService extends Service {
    public MasterApplication app;
    public DevicePolicyManager devicePolicyManager;
    /**
     * Cubic Bezier curve with control points (0.4, 0) and (0.2, 1), shared by snapVertical and
     * snapHorizontal so moves on both axes ease the same way.
     */
    public static final Interpolator standardInterpolator = new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    public View popupView;
    public LinearLayout popupCenter;
    public WindowManager windowManager;
    /**
     * popupParams size the full-screen menu window; iconParams size and place the floating icon,
     * and the snap animations and onConfigurationChanged move it by changing x and y and then
     * calling updateViewLayout.
     */
    public WindowManager.LayoutParams popupParams, iconParams;
    /**
     * Items behind the grid that is showing. showPage refills it from settingItems or favorites,
     * and ItemClickListener indexes it with the clicked position, so its order must match the
     * visible adapter; it is empty on the main page, whose buttons use ButtonClickListener
     * instead.
     */
    public ArrayList<ShortcutItem> currentItems = new ArrayList<>();
    /**
     * onStartCommand replaces this with the application's own favorites list object, so edits here
     * change that shared list; it is saved as JSON under list_favor.
     */
    public ArrayList<ShortcutItem> favorites = new ArrayList<>();
    public ArrayList<ShortcutItem> settingItems = new ArrayList<>();
    /**
     * Raw list that AppLoadTask fills with AppInfo entries on a background thread.
     */
    public ArrayList installedApps = new ArrayList<>();

    public ShortcutAdapter settingAdapter, favorAdapter;
    public ImageView floatingIcon;
    public CircleLayout mainCircle;
    public GridView settingGrid, favorGrid;
    public Animation actionAnimation;
    /**
     * Display size in pixels, read in onCreate and again in onConfigurationChanged; snapToEdge
     * uses it as the snap targets and to split the screen into quadrants.
     */
    public int screenHeight, screenWidth;

    public AudioHelper audioHelper; public WifiHelper wifiHelper; public BluetoothHelper bluetoothHelper; public GpsHelper gpsHelper; public AirplaneHelper airplaneHelper; public RotationHelper rotationHelper; public BoostHelper boostHelper; public DataHelper dataHelper; public AppLauncher appLauncher; public HomeHelper homeHelper;
    /**
     * feedbackEnabled mirrors the preference key feekback_enable and is reread on each start
     * command.
     */
    public boolean feedbackEnabled; public SharedPreferences preferences;

    /**
     * Only showPage writes this; on a return to the main circle it decides which grid to hide.
     */
    public int viewMode = 1; // 1: Main, 2: Setting, 3: Favor

    /**
     * Reads current system state into settingItems at fixed positions: 0 Wi-Fi, 1 Bluetooth, 2
     * auto-rotation, 3 GPS, 6 airplane mode and 7 mobile data. The list therefore needs at least
     * eight entries, or get throws, and settingAdapter must already exist; onStartCommand ensures
     * this by calling here only after it creates the adapter.
     */
    public void refreshItemStates() {
        updateWifiItem(settingItems.get(0), true);
        updateBluetoothItem(settingItems.get(1), true);
        updateRotationItem(settingItems.get(2), true);

        ShortcutItem gps = settingItems.get(3);
        if (gps != null) {
            // A null slot is skipped; the state is 1 when the gps provider is enabled and 0
            // otherwise.
            gps.state = this.gpsHelper.locationManager.isProviderEnabled("gps") ? 1 : 0;
            updateItem(gps);
            this.settingAdapter.notifyDataSetChanged();
        }

        updateDataItem(settingItems.get(7), true);

        ShortcutItem airplane = settingItems.get(6);
        if (airplane != null) {
            int airplaneOn = 0;
            try {
                // Any non-zero airplane_mode_on counts as on; a missing setting reads as the
                // default 0, and a failed read also leaves the state at 0.
                if (Settings.System.getInt(this.airplaneHelper.context.getContentResolver(), "airplane_mode_on", 0) != 0) {
                    airplaneOn = 1;
                }
            } catch (Exception e) {
            }
            airplane.state = airplaneOn;
            updateItem(airplane);
            this.settingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.app = (MasterApplication) getApplicationContext();
        this.devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        this.screenHeight = this.windowManager.getDefaultDisplay().getHeight();
        this.screenWidth = this.windowManager.getDefaultDisplay().getWidth();
        this.preferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        this.audioHelper = new AudioHelper(this);
        this.wifiHelper = new WifiHelper(this);
        this.bluetoothHelper = new BluetoothHelper(this);
        this.gpsHelper = new GpsHelper(this);
        this.airplaneHelper = new AirplaneHelper(this);
        this.rotationHelper = new RotationHelper(this);
        this.boostHelper = new BoostHelper(this);
        this.dataHelper = new DataHelper(this);
        this.appLauncher = new AppLauncher(this);
        this.homeHelper = new HomeHelper(this);

        // Scale animation played on the boost button when it is tapped.
        this.actionAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_action);

        // ImageView nút nổi
        floatingIcon = new ImageView(this);
        floatingIcon.setImageResource(R.drawable.floating_icon);
        floatingIcon.setClickable(true);
        // The idle icon starts half transparent.
        floatingIcon.setAlpha(0.5f);

        // LayoutParams cho IconView
        int LAYOUT_FLAG;
        // Android O and later require TYPE_APPLICATION_OVERLAY for an app's overlay windows, and
        // older releases use TYPE_PHONE; the icon window and the popup window both use this type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        this.app.iconSize = this.app.settings.getIconSize();
        // Scales the base dimension by iconSize / 50, so a setting of 50 gives the base size and
        // 75 gives 1.5 times it; for example, a 60 px base at 75 becomes 90 px. The window is
        // square.
        int iconWidth = (int) ((this.app.iconSize / 50.0f) * getResources().getDimension(R.dimen.icon_floating_size));
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath while the icon still
        // receives touches.
        this.iconParams = new WindowManager.LayoutParams(iconWidth, iconWidth, LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        this.iconParams.gravity = Gravity.START | Gravity.TOP;
        // With START|TOP gravity, x and y are the icon's top-left corner in pixels, so the icon
        // starts at the right edge, halfway down.
        this.iconParams.x = screenWidth;
        this.iconParams.y = screenHeight / 2;

        // Clicks and drags go to separate listeners that are given the service, so they can call
        // back into it.
        this.floatingIcon.setOnClickListener(new HideClickListener(this));
        this.floatingIcon.setOnTouchListener(new DragTouchListener(this));
        // A failed add is swallowed, and the service keeps running with the icon not shown.
        try {
            this.windowManager.addView(this.floatingIcon, this.iconParams);
        } catch (Exception e) {
        }

        // Setup Main Popup
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the view is attached only while the menu is open, added by
        // showPopup and removed at the end of hidePopup's animation.
        this.popupView = inflater.inflate(R.layout.main_popup, null, false);
        this.popupCenter = this.popupView.findViewById(R.id.main_popup_center);

        // A full-screen window, so the root view covers everything around the menu center.
        this.popupParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        // The root fills the window, so this listener gets taps that land on the root rather than
        // on a child view that handles them.
        this.popupView.findViewById(R.id.main_popup_root).setOnClickListener(new ServiceClickListener(this));

        GridView background = this.popupView.findViewById(R.id.main_popup_gv_background);
        this.mainCircle = this.popupView.findViewById(R.id.main_popup_gv_main);
        this.settingGrid = this.popupView.findViewById(R.id.main_popup_gv_setting);
        this.favorGrid = this.popupView.findViewById(R.id.main_popup_gv_favor);

        // Listeners
        this.mainCircle.findViewById(R.id.boost_action).setOnClickListener(this.clickListener);
        // All seven circle buttons share one ButtonClickListener, which switches on the view id;
        // the field is already set here because field initializers run before onCreate.
        this.mainCircle.findViewById(R.id.lock_action).setOnClickListener(this.clickListener);
        this.mainCircle.findViewById(R.id.screenshot_action).setOnClickListener(this.clickListener);
        this.mainCircle.findViewById(R.id.setting_action).setOnClickListener(this.clickListener);
        this.mainCircle.findViewById(R.id.home_action).setOnClickListener(this.clickListener);
        this.mainCircle.findViewById(R.id.recent_action).setOnClickListener(this.clickListener);
        this.mainCircle.findViewById(R.id.favourite_action).setOnClickListener(this.clickListener);

        // Both grids share the ItemClickListener, which looks items up through currentItems rather
        // than through the adapter.
        this.settingGrid.setOnItemClickListener(this.itemClickListener);
        this.favorGrid.setOnItemClickListener(this.itemClickListener);

        // Hide popup initially
        this.hidePopup();
    }

    /**
     * Saves favorites as JSON under list_favor before teardown, then removes both overlay windows.
     */
    @Override
    public void onDestroy() {
        if (this.app != null) {
            this.app.settings.putString("list_favor", new Gson().toJson(this.favorites));
        }
        super.onDestroy();
        try {
            if (this.floatingIcon != null) {
                this.windowManager.removeView(this.floatingIcon);
            }
            // The popup is removed only while attached, because removeView throws
            // IllegalArgumentException for a view the window manager does not hold; removing the
            // icon relies on the catch instead.
            if (this.popupView != null && this.popupView.isAttachedToWindow()) {
                this.windowManager.removeView(this.popupView);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shrinks the menu center to half size and fades it out over 150 ms, and only when that
     * animation ends restores the icon and removes the popup window. ViewPropertyAnimator keeps
     * this listener, which is why showPopup clears it. onCreate calls this once before the popup
     * is ever attached; that call leaves the center at half scale and zero alpha for showPopup to
     * animate from, and its removeView throws and is logged.
     */
    public void hidePopup() {
        this.popupCenter.animate().scaleX(0.5f).scaleY(0.5f).alpha(0.0f).setInterpolator(new AccelerateInterpolator()).setDuration(150).setListener(new Animator.AnimatorListener() {
            public void onAnimationRepeat(Animator animator) {}
            public void onAnimationStart(Animator animator) {}
            public void onAnimationCancel(Animator animator) {}
            public void onAnimationEnd(Animator animator) {
                // Brings the icon back to full scale over 300 ms as the menu disappears.
                floatingIcon.animate().scaleX(1.0f).scaleY(1.0f)
                        .alpha(1.0f).setDuration(300).start();
                floatingIcon.setAlpha(0.5f);
                try {
                    if (TouchService.this.popupView != null) {
                        TouchService.this.windowManager.removeView(TouchService.this.popupView);
                    }
                } catch (Exception e) {
                    Log.e("TouchService", e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Adds one entry per launcher activity, so a package with several launcher activities appears
     * several times. The list is cleared on the background thread, so a later task's clear waits
     * on the serial executor until an earlier task's fill is done.
     */
    private class AppLoadTask extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Queries every activity that answers ACTION_MAIN with CATEGORY_LAUNCHER and stores its
         * label, icon and package name in installedApps.
         */
        protected Void doInBackground(Void... voids) {
            TouchService.this.installedApps.clear();
            PackageManager pm = TouchService.this.getApplicationContext().getPackageManager();
            Intent main = new Intent(Intent.ACTION_MAIN, null);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> activities = TouchService.this.getApplicationContext().getPackageManager().queryIntentActivities(main, 0);
            for (ResolveInfo app : activities) {
                AppInfo appItem = new AppInfo();
                appItem.name = app.loadLabel(pm).toString();
                appItem.icon = app.loadIcon(pm);
                appItem.packageName = app.activityInfo.packageName;
                TouchService.this.installedApps.add(appItem);
                // Progress is published once per entry, but onProgressUpdate only calls its
                // superclass, so nothing reacts to it.
                publishProgress();
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Binding is refused; the service is driven only through intents delivered to onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Keeps the icon at the same relative position when the display size changes, then snaps it to
     * an edge. For example, x = 1000 on a 1080-wide screen becomes 1000 * 1920 / 1080 = 1777 on a
     * 1920-wide one. Multiplying before dividing keeps the fraction from being lost to integer
     * truncation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int oldHeight = this.screenHeight;
        int oldWidth = this.screenWidth;
        this.screenHeight = this.windowManager.getDefaultDisplay().getHeight();
        this.screenWidth = this.windowManager.getDefaultDisplay().getWidth();
        this.iconParams.x = (this.iconParams.x * this.screenWidth) / oldWidth;
        this.iconParams.y = (this.iconParams.y * this.screenHeight) / oldHeight;
        snapToEdge();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Picks an edge from the icon's center. It finds the screen quadrant, compares the center's
     * distance to that quadrant's side edge with its distance to the top or bottom edge, and
     * animates toward the nearer one. Example on a 1080 by 1920 screen with a 100 px icon at x =
     * 200, y = 300: the center (250, 350) is top left, and 250 <= 350, so the icon slides to the
     * left edge. Exceptions are printed and leave the icon where it is.
     */
    public void snapToEdge() {
        try {
            int centerX = this.iconParams.x + (this.iconParams.width / 2);
            int centerY = this.iconParams.y + (this.iconParams.height / 2);

            // A center exactly on a halfway line counts as left or top, because these tests use
            // <=.
            if (centerX <= this.screenWidth / 2 && centerY <= this.screenHeight / 2) {
                // Top Left
                if (centerX <= centerY) {
                    snapHorizontal(true);
                } else {
                    snapVertical(true);
                }
            } else if (centerX > this.screenWidth / 2 && centerY <= this.screenHeight / 2) {
                // Top Right
                if (this.screenWidth - centerX <= centerY) {
                    // Top right: the right edge wins when its gap, screenWidth - centerX, is at
                    // most the gap to the top.
                    snapHorizontal(false);
                } else {
                    snapVertical(true);
                }
            } else if (centerX > this.screenWidth / 2 && centerY > this.screenHeight / 2) {
                // Bottom Right
                if (this.screenHeight - centerY <= this.screenWidth - centerX) {
                    // Bottom right: the bottom wins when its gap, screenHeight - centerY, is at
                    // most the gap to the right edge.
                    snapVertical(false);
                } else {
                    snapHorizontal(false);
                }
            } else if (centerX <= this.screenWidth / 2 && centerY > this.screenHeight / 2) {
                // Bottom Left
                if (this.screenHeight - centerY <= centerX) {
                    // Bottom left: the bottom wins when its gap is at most centerX, the gap to the
                    // left edge.
                    snapVertical(false);
                } else {
                    snapHorizontal(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates iconParams.y from its current value to 0 for the top or to screenHeight for the
     * bottom over 450 ms, and writes each rounded frame value back with updateViewLayout; x is not
     * changed.
     */
    public final void snapVertical(boolean isTop) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(this.iconParams.y, isTop ? 0.0f : this.screenHeight);
        valueAnimator.addUpdateListener(animation -> {
            TouchService.this.iconParams.y = Math.round((float) animation.getAnimatedValue());
            TouchService.this.windowManager.updateViewLayout(TouchService.this.floatingIcon, TouchService.this.iconParams);
        });
        valueAnimator.setInterpolator(standardInterpolator);
        valueAnimator.setDuration(450);
        valueAnimator.start();
    }

    /**
     * Same as snapVertical on the x axis, moving to 0 for the left edge or to screenWidth for the
     * right.
     */
    public final void snapHorizontal(boolean isLeft) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(this.iconParams.x, isLeft ? 0.0f : this.screenWidth);
        valueAnimator.addUpdateListener(animation -> {
            TouchService.this.iconParams.x = Math.round((float) animation.getAnimatedValue());
            TouchService.this.windowManager.updateViewLayout(TouchService.this.floatingIcon, TouchService.this.iconParams);
        });
        valueAnimator.setInterpolator(standardInterpolator);
        valueAnimator.setDuration(450);
        valueAnimator.start();
    }

    /**
     * Attaches the popup window and grows the menu center from the state hidePopup left to full
     * size and opacity over 200 ms. setListener(null) removes hidePopup's listener, which would
     * otherwise remove the window when this animation ends. If the view is already attached,
     * addView throws and the animation is skipped along with it.
     */
    public final void showPopup() {
        try {
            this.windowManager.addView(this.popupView, this.popupParams);
            this.popupCenter.animate().scaleX(1.0f).scaleY(1.0f)
                    .alpha(1.0f).setInterpolator(new DecelerateInterpolator())
                    .setListener(null).setDuration(200).start();
        } catch (Exception e) {
        }
    }

    public class ItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Maps the clicked position to currentItems and dispatches on the item's type code. Toggle
         * items change their stored state and apply it. Actions that leave the menu call hidePopup
         * before starting an activity or a global action. Any exception, including an out-of-range
         * position, ends in the catch below.
         */
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
           try {
                ShortcutItem item = TouchService.this.currentItems.get(position);
                if (item != null) {
                    switch (item.type) {
                        // NEW_TASK is required because the activity is started from a non-activity
                        // context, which has no task of its own.
                        case 1000:
                            TouchService.this.hidePopup();
                            try {
                                Intent homeIntent = new Intent("android.intent.action.MAIN");
                                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                homeIntent.addCategory("android.intent.category.HOME");
                                TouchService.this.homeHelper.context.startActivity(homeIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        // Types 1001, 1003, 1011 and 1014 only switch pages: to settings, to
                        // favorites, and back to main for the last two.
                        case 1001:
                            TouchService.this.showPage(2, false);
                            return;
                        case 1002:
                            TouchService.this.devicePolicyManager.lockNow();
                            return;
                        case 1003:
                            TouchService.this.showPage(3, false);
                            return;
                        // Opens the system location settings screen instead of switching GPS
                        // directly.
                        case 1004:
                            TouchService.this.hidePopup();
                            Intent locationIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                            locationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            TouchService.this.gpsHelper.context.startActivity(locationIntent);
                            return;
                        // Flips the item first, then applies it: state 0 becomes 1 and Wi-Fi is
                        // enabled, and 1 becomes 0 and Wi-Fi is disabled.
                        case 1005:
                            TouchService.this.updateWifiItem(item, false);
                            TouchService.this.wifiHelper.wifiManager.setWifiEnabled(item.state != 0);
                            return;
                        // When airplaneHelper.toggle returns false the popup is hidden; otherwise
                        // the menu stays open.
                        case 1006:
                            if (!TouchService.this.airplaneHelper.toggle()) {
                                TouchService.this.hidePopup();
                                return;
                            }
                            return;
                        // Same flip-then-apply order as Wi-Fi: a new state of 0 disables the
                        // adapter and 1 enables it.
                        case 1007:
                            TouchService.this.updateBluetoothItem(item, false);
                            if (item.state == 0) {
                                TouchService.this.bluetoothHelper.bluetoothAdapter.disable();
                            } else {
                                TouchService.this.bluetoothHelper.bluetoothAdapter.enable();
                            }
                            return;
                        // The rotation helper receives the old state; the item is flipped only
                        // when the helper returns true, and otherwise the popup closes.
                        case 1008:
                            if (TouchService.this.rotationHelper.toggle(item.state)) {
                                TouchService.this.updateRotationItem(item, false);
                                return;
                            } else {
                                TouchService.this.hidePopup();
                                return;
                            }
                        // Here the helper toggles before the item flips, the reverse of the Wi-Fi
                        // and Bluetooth order.
                        case 1010:
                            TouchService.this.dataHelper.toggle();
                            TouchService.this.updateDataItem(item, false);
                            return;
                        case 1011:
                            TouchService.this.showPage(1, false);
                            return;
                        case 1012:
                            // Cycles the ringer mode: normal -> vibrate -> silent -> normal
                            AudioManager audioManager = TouchService.this.audioHelper.audioManager;
                            // The framework values are normal 2, vibrate 1 and silent 0, so
                            // subtracting one walks 2 to 1 to 0, and silent resets to 2. The item
                            // then stores the mode the system reports back, which need not be the
                            // one requested.
                            int ringerMode = AudioManager.RINGER_MODE_NORMAL;
                            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                                ringerMode = audioManager.getRingerMode() - 1;
                            }
                            audioManager.setRingerMode(ringerMode);
                            item.state = TouchService.this.audioHelper.audioManager.getRingerMode();
                            TouchService.this.settingAdapter.notifyDataSetChanged();
                            return;
                        // Opens the app picker in mode 2 with the clicked slot as position_id, the
                        // same extra name onStartCommand reads when it replaces a favorite.
                        case 1013:
                            TouchService.this.hidePopup();
                            Intent intent = new Intent(TouchService.this, AllAppActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 2);
                            intent.putExtra("position_id", position);

                            TouchService.this.startActivity(intent);
                            return;
                        case 1014:
                            TouchService.this.showPage(1, false);
                            return;
                        // While the helper's currentVolume is below maxVolume, this raises the
                        // ring stream and shows the system volume UI; otherwise it raises the
                        // music stream without UI.
                        case 1015:
                            if (TouchService.this.audioHelper.currentVolume < TouchService.this.audioHelper.maxVolume)
                                TouchService.this.audioHelper.volumeUp(AudioManager.STREAM_RING, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
                            else
                                TouchService.this.audioHelper.volumeUp(AudioManager.STREAM_MUSIC, AudioManager.FLAG_ALLOW_RINGER_MODES);
                            return;
                        case 1016:
                            if (audioHelper.currentVolume < audioHelper.maxVolume)
                                TouchService.this.audioHelper.volumeDown(AudioManager.STREAM_RING, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
                            else
                                TouchService.this.audioHelper.volumeDown(AudioManager.STREAM_MUSIC, AudioManager.FLAG_ALLOW_RINGER_MODES);
                            return;
                        // App shortcut: starts the package's launch intent. A package without one
                        // is passed over silently, and a failed start shows a toast.
                        case 2000:
                            TouchService.this.hidePopup();
                            Intent launchIntent = TouchService.this.appLauncher.packageManager.getLaunchIntentForPackage(item.packageName);
                            if (launchIntent != null) {
                                try {
                                    TouchService.this.appLauncher.context.startActivity(launchIntent);
                                } catch (Exception e) {
                                    Toast.makeText(TouchService.this.appLauncher.context, "Not found", Toast.LENGTH_LONG).show();
                                }
                            }
                            return;
                        // CLEAR_TASK together with NEW_TASK starts the screenshot activity in a
                        // fresh task each time.
                        case 3000:
                            TouchService.this.hidePopup();
                            Intent screenshotIntent = new Intent(TouchService.this, ScreenShotActivity.class);
                            screenshotIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            TouchService.this.startActivity(screenshotIntent);
                            return;
                        case 3001:
                            TouchService.this.hidePopup();
                            TouchService.this.homeHelper.launch();
                            return;
                        // Types 3002 to 3005 go through performGlobalAction, which checks the
                        // accessibility service before acting.
                        case 3002:
                            TouchService.this.hidePopup();
                            TouchService.this.performGlobalAction(TouchService.this, AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
                            return;
                        case 3003:
                            TouchService.this.hidePopup();
                            TouchService.this.performGlobalAction(TouchService.this, AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                            return;
                        case 3004:
                            TouchService.this.hidePopup();
                            TouchService.this.performGlobalAction(TouchService.this, AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                            return;
                        case 3005:
                            TouchService.this.hidePopup();
                            TouchService.this.performGlobalAction(TouchService.this, AccessibilityService.GLOBAL_ACTION_BACK);
                            return;
                        // Opens a fixed settings-app component by name; if no such activity
                        // exists, the start throws and the outer catch logs it.
                        case 3006:
                            TouchService.this.hidePopup();
                            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
                            Intent dataUsageIntent = new Intent();
                            dataUsageIntent.setComponent(cn);
                            dataUsageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(dataUsageIntent);
                            return;
                        // Opens the app list in mode 1, with no slot attached.
                        case 3007:
                            TouchService.this.hidePopup();
                            Intent allAppsIntent = new Intent(TouchService.this, AllAppActivity.class);
                            allAppsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            allAppsIntent.putExtra("type", 1);
                            TouchService.this.startActivity(allAppsIntent);
                            return;
                        default:
                            return;
                    }
                }
            } catch (Exception e) {
                Log.d("TouchService", e.getMessage());
            }
        }
    }

    public class ButtonClickListener implements View.OnClickListener {
        /**
         * Dispatches the main circle buttons by view id; no item lookup is needed here, which is
         * why currentItems stays empty on the main page.
         */
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.boost_action:
                        view.startAnimation(TouchService.this.actionAnimation);
                        // Runs on the thread pool executor, so it does not queue behind
                        // AppLoadTask on AsyncTask's default serial executor.
                        boostHelper.new BoostTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        return;
                    case R.id.favourite_action:
                        TouchService.this.showPage(3, false);
                        return;
                    case R.id.home_action:
                        TouchService.this.hidePopup();
                        TouchService.this.performGlobalAction(TouchService.this, AccessibilityService.GLOBAL_ACTION_HOME);
                        return;
                    case R.id.recent_action:
                        TouchService.this.hidePopup();
                        TouchService.this.performGlobalAction(TouchService.this, AccessibilityService.GLOBAL_ACTION_RECENTS);
                        return;
                    case R.id.screenshot_action:
                        TouchService.this.hidePopup();
                        Intent intent = new Intent(TouchService.this, ScreenShotActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        TouchService.this.startActivity(intent);
                        return;
                    case R.id.lock_action:
                        // Locking needs this app's device admin; without it, the permission helper
                        // opens in mode 2 with an explanatory message instead. The popup closes
                        // either way.
                        ComponentName admin = new ComponentName(TouchService.this, AdminReceiver.class);
                        if (!TouchService.this.devicePolicyManager.isAdminActive(admin)) {
                            Intent adminIntent = new Intent(TouchService.this, PermissionHelperActivity.class);
                            adminIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            adminIntent.putExtra("type", 2);
                            adminIntent.putExtra("message", TouchService.this.getString(R.string.device_admin_permission));
                            TouchService.this.startActivity(adminIntent);
                        } else {
                            TouchService.this.devicePolicyManager.lockNow();
                        }
                        TouchService.this.hidePopup();
                        return;
                    case R.id.setting_action:
                        TouchService.this.showPage(2, false);
                        return;
                    default:
                        return;
                }
            } catch (Exception e) {
                Log.d("TouchService", e.getMessage());
            }
        }
    }

    /**
     * At startup, reads whether Wi-Fi is enabled. Otherwise it flips the stored state with (state
     * + 1) % 2, so 0 becomes 1 and 1 becomes 0, without touching the radio. In both cases the
     * state is copied to matching setting items and the settings grid is redrawn, so
     * settingAdapter must be set. A null item is ignored.
     */
    public void updateWifiItem(ShortcutItem item, boolean fromStartup) {
        if (item != null) {
            if (fromStartup) {
                item.state = wifiHelper.wifiManager.isWifiEnabled() ? 1 : 0;
            } else {
                item.state = (item.state + 1) % 2;
            }
            updateItem(item);
            settingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Bluetooth version of updateWifiItem; at startup it reads the adapter's enabled flag.
     */
    public void updateBluetoothItem(ShortcutItem item, boolean fromStartup) {
        if (item != null) {
            if (fromStartup) {
                item.state = bluetoothHelper.bluetoothAdapter.isEnabled() ? 1 : 0;
            } else {
                item.state = (item.state + 1) % 2;
            }
            updateItem(item);
            settingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * At startup, copies accelerometer_rotation straight into the state, with 1 for auto-rotate
     * and 0 otherwise, and uses 0 when the setting is missing; later calls flip it like the other
     * toggles.
     */
    public void updateRotationItem(ShortcutItem item, boolean fromStartup) {
        if (item != null) {
            if (fromStartup) {
                int rotation = 0;
                try {
                    rotation = Settings.System.getInt(rotationHelper.context.getContentResolver(), "accelerometer_rotation");
                } catch (Settings.SettingNotFoundException e) {
                }
                item.state = rotation;
            } else {
                item.state = (item.state + 1) % 2;
            }
            updateItem(item);
            settingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * At startup, reads the static DataHelper.enabled flag instead of querying the system.
     */
    public void updateDataItem(ShortcutItem item, boolean fromStartup) {
        if (item != null) {
            if (fromStartup) {
                item.state = DataHelper.enabled ? 1 : 0;
            } else {
                item.state = (item.state + 1) % 2;
            }
            updateItem(item);
            settingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the item's state into every settingItems element equal to it under
     * ShortcutItem.equals, skipping null slots.
     */
    public void updateItem(ShortcutItem item) {
        for (ShortcutItem i : settingItems) {
            if (i != null && i.equals(item)) {
                i.state = item.state;
            }
        }
    }

    /**
     * Passes a global action to the running NavigationService only if accessibility is on, that
     * service appears in the enabled list and its static instance is set; if any check fails, it
     * opens the permission prompt activity instead. A missing accessibility_enabled setting counts
     * as off.
     */
    public void performGlobalAction(Context context, int action) {
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(), "accessibility_enabled");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        boolean accessibilityEnable = false;
        if (accessibilityEnabled == 1) {
            String service = "com.dornerio.assistivetouch/com.dornerio.assistivetouch.service.NavigationService";
            // The enabled-services setting is a colon-separated list of package/class names, and
            // the match ignores case.
            TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(':');
            String settingValue = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
            if (settingValue != null) {
                simpleStringSplitter.setString(settingValue);
                while (simpleStringSplitter.hasNext()) {

                    if (simpleStringSplitter.next().equalsIgnoreCase(service)) {
                        accessibilityEnable = true;
                        break;
                    }
                }
            }
        }

        AccessibilityService navigationService = NavigationService.instance;
        if (!accessibilityEnable || navigationService == null) {
            Intent intent = new Intent(this, PopupNotificationPermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }

        // An action the device rejects by throwing shows a short toast.
        try {
            navigationService.performGlobalAction(action);
        } catch (Exception e) {
            Toast.makeText(context, "Device not support function!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created by field initializers, which run before onCreate, so onCreate can attach them to the
     * views.
     */
    public AdapterView.OnItemClickListener itemClickListener = new ItemClickListener();
    public ButtonClickListener clickListener = new ButtonClickListener();

    /**
     * Handles two actions. The start action reloads all menu state from the application object and
     * settings, rebinds the grids and optionally puts a picked app into favorites; on Android O
     * and later it also enters the foreground. The stop action leaves the foreground and stops the
     * service. Every path returns START_STICKY, so the system may restart the service with a null
     * intent, which the null checks let through untouched.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null && intent.getAction().equals("com.truiton.foregroundservice.action.startforeground"))
        {
            try {
                // loadItems runs once unconditionally and once more for each shared list that is
                // still empty, so up to three loads can happen.
                this.app.loadItems();
                if (this.app.favoriteItems.size() == 0) {
                    this.app.loadItems();
                }
                // These assign the application's own list objects, so later edits through
                // favorites and settingItems change the application's lists as well.
                this.favorites = this.app.favoriteItems;

                if (this.app.settingItems.size() == 0) {
                    this.app.loadItems();
                }
                this.settingItems = this.app.settingItems;
                this.app.iconResource = this.app.settings.getIconResource();
                Drawable icon = getDrawable(this.app.iconResource);
                app.iconColor = app.settings.getIconColor();
                // Only the default icon is tinted with the chosen color; other icon resources are
                // shown as drawn.
                if (this.app.iconResource == R.drawable.floating_icon) {
                    DrawableCompat.setTint(icon, this.app.iconColor);
                    this.floatingIcon.setImageDrawable(icon);
                } else {
                    this.floatingIcon.setImageResource(this.app.iconResource);
                }
                this.app.iconSize = this.app.settings.getIconSize();
                // Same iconSize / 50 scaling as in onCreate; the new size takes effect at the
                // updateViewLayout call below.
                this.iconParams.width = (int) ((this.app.iconSize / 50.0f) * getResources().getDimension(R.dimen.icon_floating_size));
                this.iconParams.height = this.iconParams.width;

                // The menu center's background is cast to GradientDrawable so its fill color can
                // be set; any other drawable type makes the cast throw, and the catch then skips
                // the rest of this block.
                this.app.menuColor = this.app.settings.getMenuColor();
                ((GradientDrawable) this.popupCenter.getBackground()).setColor(this.app.menuColor);
                // New adapters over the shared lists are built on every start command, so the
                // grids always show the current list objects.
                this.settingAdapter = new ShortcutAdapter(this, 0, this.settingItems);
                this.settingGrid.setAdapter(this.settingAdapter);
                this.favorAdapter = new ShortcutAdapter(this, 0, this.favorites);
                this.favorGrid.setAdapter(this.favorAdapter);
                this.settingAdapter.notifyDataSetChanged();
                this.favorAdapter.notifyDataSetChanged();
                // Runs on AsyncTask's serial executor; AppLoadTask explains how repeated runs
                // clear and refill installedApps.
                new AppLoadTask().execute();
                this.windowManager.updateViewLayout(this.floatingIcon, this.iconParams);
                this.feedbackEnabled = this.preferences.getBoolean("feekback_enable", false);
                // Must come after the adapters are created, because each toggle update calls
                // settingAdapter.notifyDataSetChanged.
                refreshItemStates();
                // Resets to the main circle without animation, which also empties currentItems.
                showPage(1, true);
            }catch (Exception e){
                Log.d("TouchService", "touchdev >> " + e.getMessage());
            }

            // This local AppInfo named app hides the application field, so the save below has to
            // use this.app.
            AppInfo app = intent.getParcelableExtra("add_app_key");
            int position_id = intent.getIntExtra("position_id", 0);
            if (app != null){
                Log.d("TouchService", "touchdev >> add app favorite");
                // Builds an app shortcut of type 2000, which ItemClickListener launches by package
                // name.
                ShortcutItem it = new ShortcutItem(2000,app.name,0);
                it.packageName = app.packageName;
                // Replaces the favorite at position_id, which defaults to 0 and must be a valid
                // index; removing and then adding at the same index leaves the other slots in
                // place.
                favorites.remove(position_id);
                favorites.add(position_id,it);
                // Refills currentItems from the edited favorites before the popup opens on that
                // page.
                showPage(3,true);

                // Saved at once under list_favor, the same key onDestroy writes.
                this.app.settings.putString("list_favor", new Gson().toJson(this.favorites));
                showPopup();
            }

            //Create Notification Chanel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id is the package name and the channel name is the app name; the
                // channel is created again on every start command.
                String CHANNEL_ID = getPackageName();
                String CHANNEL_NAME = getString(R.string.app_name);

                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_NONE);
                channel.setLightColor(Color.BLUE);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(channel);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
                notificationBuilder.setOngoing(true);
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                notificationBuilder.setContentTitle(getString(R.string.app_is_running_background));
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                notificationBuilder.setCategory("service");

                Notification notification = notificationBuilder.build();
                // Foreground id 2 with an ongoing notification. Below Android O this whole block
                // is skipped, and the service stays an ordinary started service.
                startForeground(2, notification);
            }
            return Service.START_STICKY;
        }
        else if (intent != null && intent.getAction().equals("com.truiton.foregroundservice.action.stopforeground")) {
            // Removes the notification along with foreground status, then stops the service, which
            // leads to onDestroy saving favorites and removing the windows.
            stopForeground(true);
            stopSelf();
        }
        return Service.START_STICKY;
    }

    /**
     * Switches the popup among page 1, the main circle, page 2, the settings grid, and page 3, the
     * favorites grid, refilling currentItems to match and recording viewMode. When isHome is true,
     * visibility is set at once; otherwise ViewAnimator animates the change. Any other page number
     * changes nothing.
     */
    public void showPage(int i, boolean isHome) {
        if (i == 1) { // Trang Main (Vòng tròn)
            this.currentItems.clear();

            if (isHome) {
                this.mainCircle.setVisibility(View.VISIBLE);
                this.favorGrid.setVisibility(View.GONE);
                this.settingGrid.setVisibility(View.GONE);
            } else {
                ViewAnimator.show(this.mainCircle, 0); // Hiện vòng tròn

                // Only the grid recorded in viewMode is hidden, so viewMode must reflect what is
                // actually on screen.
                if (this.viewMode == 3) {
                    ViewAnimator.hide(this.favorGrid, 0); // Ẩn trang Favor
                } else if (this.viewMode == 2) {
                    ViewAnimator.hide(this.settingGrid, 0); // Ẩn trang Setting
                }
            }

            this.viewMode = 1;
            return;
        }

        if (i == 2) { // Trang Setting (Cài đặt)
            this.currentItems.clear();
            // Copies the element references, not the list itself; later changes to the
            // settingItems list are not seen here until showPage runs again.
            this.currentItems.addAll(this.settingItems);

            if (isHome) {
                this.mainCircle.setVisibility(View.GONE);
                this.favorGrid.setVisibility(View.GONE);
                this.settingGrid.setVisibility(View.VISIBLE);
            } else {
                // Animated switches to pages 2 and 3 hide only the circle, so they assume the main
                // page is the one showing.
                ViewAnimator.show(this.settingGrid, 0); // Hiện Setting
                ViewAnimator.hide(this.mainCircle, 0);  // Ẩn vòng tròn
            }

            this.viewMode = 2;
            return;
        }

        if (i == 3) { // Trang Favor
            this.currentItems.clear();
            this.currentItems.addAll(this.favorites);

            if (isHome) {
                this.mainCircle.setVisibility(View.GONE);
                this.favorGrid.setVisibility(View.VISIBLE);
                this.settingGrid.setVisibility(View.GONE);
            } else {
                // Hiện bảng Favor
                ViewAnimator.show(this.favorGrid, 0);

                // Ẩn vòng tròn
                ViewAnimator.hide(this.mainCircle, 0);
            }

            this.viewMode = 3;
            return;
        }
    }
}
