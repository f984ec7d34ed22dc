/*
 * Tracks mobile data in one static field shared by every instance. Each constructor overwrites the
 * field with the system's current value, and toggle flips it after the system call returns. API 26
 * and up go through TelephonyManager; older releases use the global setting.
 */
package app.helper;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The popup's mobile-data tile. enabled is the state the grid shows; it is read from the system
 * when the helper is made and changed only when the system accepted a switch.
 */
public class DataHelper {
    /**
     * Static, so building a new DataHelper rereads the system and changes what every holder sees.
     */
    public static boolean enabled;
    private final Context context;
    private final TelephonyManager telephonyManager;

    public DataHelper(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Before API 26 TelephonyManager has no public data switch; the global setting holds it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enabled = this.telephonyManager.isDataEnabled();
        } else {
            // A missing setting defaults to 0 and reads as off.
            enabled = Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) != 0;
        }
    }

    /**
     * Switches mobile data. Only a privileged app may do so; for others the system throws a
     * SecurityException, enabled stays as it was and the caller's catch keeps the grid unchanged.
     */
    public void toggle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.telephonyManager.setDataEnabled(!enabled);
        } else {
            // Writes the inverse of the cached flag: enabled true writes 0, and false writes 1.
            Settings.Global.putInt(this.context.getContentResolver(), "mobile_data", enabled ? 0 : 1);
        }
        enabled = !enabled;
    }
}
