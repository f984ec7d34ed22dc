/*
 * The application object: it installs the crash handler, opens the "MyPref" preferences, and keeps
 * cached copies of the icon and menu settings that screens read and update. The popup's settings
 * and favourites lists stay empty until loadItems fills them, so code showing the popup must call
 * it first. applySettings copies the current stored values into the cache; setters elsewhere must
 * update both to keep them equal.
 */
package com.dornerio.assistivetouch.easytouch;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.dornerio.assistivetouch.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.crash.CrashReporter;
import app.model.ShortcutItem;
import app.util.SettingsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the "MyPref" settings, their cached values and the popup's two item lists.
 */
public class MasterApplication extends Application {
    /**
     * The same "MyPref" file that settings wraps; loadItems reads "list_favor" from it.
     */
    public SharedPreferences preferences;
    /**
     * One editor shared by every user of this field; changes on it are stored only when someone
     * commits or applies it.
     */
    public SharedPreferences.Editor editor;
    public SettingsUtils settings;
    public int launchCount;
    public int chooseIconRes;
    public int iconResource;
    public int iconColor;
    public int iconSize;
    /**
     * The popup menu colour.
     */
    public int menuColor;
    public ArrayList<ShortcutItem> settingItems = new ArrayList<>();
    public ArrayList<ShortcutItem> favoriteItems = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed before anything else in onCreate, so a failure later in startup already
        // reaches the crash reporter.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
        preferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = preferences.edit();
        settings = new SettingsUtils(this);
        // Needs settings, so it must run after the line above.
        applySettings();
    }

    public List<Integer> iconResources() {
        // The icons a user can choose; the first one is the default that getIconResource returns
        // when none is stored.
        return Arrays.asList(R.drawable.floating_icon, R.drawable.floating_icon_square,
                R.drawable.floating_icon_ring);
    }

    public int[] menuColors() {
        // All entries share the 0xCC alpha byte, and the first is getMenuColor's default.
        return new int[]{0xCC212121, 0xCC0D47A1, 0xCC1B5E20, 0xCCB71C1C, 0xCC4A148C, 0xCCE65100};
    }

    /**
     * Reloads the cached fields from the stored settings.
     */
    public void applySettings() {
        iconResource = settings.getIconResource();
        iconColor = settings.getIconColor();
        iconSize = settings.getIconSize();
        menuColor = settings.getMenuColor();
    }

    /**
     * Builds the settings grid, whose first slots TouchService.refreshItemStates reads (0 wifi,
     * 1 bluetooth, 2 rotation, 3 gps, 6 airplane, 7 data), and the favourites, from "list_favor"
     * when saved, else the defaults with their empty "add" slots. The page items stay on their own
     * page (1001 in settings, 1003 in favourites), since TouchService.showPage only hides the main
     * circle when it opens a grid.
     */
    public void loadItems() {
        // Cleared first so that calling loadItems again rebuilds the lists instead of appending
        // duplicates.
        settingItems.clear();
        settingItems.add(new ShortcutItem(1005, getString(R.string.item_wifi), 0));
        settingItems.add(new ShortcutItem(1007, getString(R.string.item_bluetooth), 0));
        settingItems.add(new ShortcutItem(1008, getString(R.string.item_rotation), 0));
        settingItems.add(new ShortcutItem(1004, getString(R.string.item_gps), 0));
        settingItems.add(new ShortcutItem(1012, getString(R.string.item_ringer), 2));
        settingItems.add(new ShortcutItem(1015, getString(R.string.item_volume_up), 0));
        settingItems.add(new ShortcutItem(1006, getString(R.string.item_airplane), 0));
        settingItems.add(new ShortcutItem(1010, getString(R.string.item_data), 0));
        settingItems.add(new ShortcutItem(1016, getString(R.string.item_volume_down), 0));
        settingItems.add(new ShortcutItem(1000, getString(R.string.item_home), 0));
        settingItems.add(new ShortcutItem(1002, getString(R.string.item_lock), 0));
        settingItems.add(new ShortcutItem(1001, getString(R.string.item_settings), 0));
        settingItems.add(new ShortcutItem(1011, getString(R.string.item_back), 0));

        favoriteItems.clear();
        // Null when no favourites were ever saved, which leads to the defaults below.
        String saved = preferences.getString("list_favor", null);
        if (saved != null) {
            // The TypeToken keeps the generic element type, so Gson builds ShortcutItem objects
            // instead of maps.
            List<ShortcutItem> list = new Gson().fromJson(saved,
                    new TypeToken<ArrayList<ShortcutItem>>() {
                    }.getType());
            // Gson can return null, for example for an empty stored string, so that case also
            // falls back to the defaults.
            if (list != null) {
                favoriteItems.addAll(list);
            }
        }
        // Also true when a saved list parsed to no items, so the favourites are never left empty.
        if (favoriteItems.isEmpty()) {
            // Three separate "add" slots with type 1013, each its own object, so filling one does
            // not change the others.
            favoriteItems.add(new ShortcutItem(1013, getString(R.string.item_add), 0));
            favoriteItems.add(new ShortcutItem(1013, getString(R.string.item_add), 0));
            favoriteItems.add(new ShortcutItem(1013, getString(R.string.item_add), 0));
            ShortcutItem self = new ShortcutItem(2000, getString(R.string.app_name), 0);
            // The shortcut carries this app's own package, so tapping it opens this app.
            self.packageName = getPackageName();
            favoriteItems.add(self);
            favoriteItems.add(new ShortcutItem(3000, getString(R.string.item_screenshot), 0));
            favoriteItems.add(new ShortcutItem(3001, getString(R.string.item_launcher), 0));
            favoriteItems.add(new ShortcutItem(3002, getString(R.string.item_quick_settings), 0));
            favoriteItems.add(new ShortcutItem(3003, getString(R.string.item_notifications), 0));
            favoriteItems.add(new ShortcutItem(3004, getString(R.string.item_power), 0));
            favoriteItems.add(new ShortcutItem(3005, getString(R.string.item_nav_back), 0));
            favoriteItems.add(new ShortcutItem(3006, getString(R.string.item_data_usage), 0));
            favoriteItems.add(new ShortcutItem(3007, getString(R.string.item_all_apps), 0));
            // The favourites page item and the back item close the default list.
            favoriteItems.add(new ShortcutItem(1003, getString(R.string.item_favourites), 0));
            favoriteItems.add(new ShortcutItem(1014, getString(R.string.item_back), 0));
        }
    }
}
