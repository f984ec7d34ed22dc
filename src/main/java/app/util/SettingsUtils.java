/*
 * Wraps the private "MyPref" preferences in typed getters and setters for the floating icon's
 * drawable, colour and size and for the popup menu colour. Each getter returns a fixed default
 * while its key has never been written. Each setter commits one key on its own through apply().
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornerio.assistivetouch.R;

/**
 * The stored settings of the "MyPref" file: the floating icon, its colour and size, and the popup
 * menu colour.
 */
public class SettingsUtils {
    public final SharedPreferences prefs;

    public SettingsUtils(Context context) {
        prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /**
     * The "app_enable" flag that EnableSwitchListener writes. Off until the user turns it on.
     */
    public static boolean isTouchEnabled(SharedPreferences prefs) {
        // Static and taking the preferences object, so a caller can read the flag without building
        // a SettingsUtils.
        return prefs.getBoolean("app_enable", false);
    }

    public int getIconResource() {
        return prefs.getInt("icon_resource", R.drawable.floating_icon);
    }

    public void setIcon(int iconResource) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        prefs.edit().putInt("icon_resource", iconResource).apply();
    }

    public int getIconColor() {
        // The default is opaque white.
        return prefs.getInt("icon_color", 0xFFFFFFFF);
    }

    public void setIconColor(int color) {
        prefs.edit().putInt("icon_color", color).apply();
    }

    /**
     * 50 is the base size that TouchService scales the icon dimension from.
     */
    public int getIconSize() {
        return prefs.getInt("icon_size", 50);
    }

    public void setIconSize(int size) {
        prefs.edit().putInt("icon_size", size).apply();
    }

    public int getMenuColor() {
        // The same value as the first entry of MasterApplication.menuColors().
        return prefs.getInt("menu_color", 0xCC212121);
    }

    public void setMenuColor(int color) {
        prefs.edit().putInt("menu_color", color).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
