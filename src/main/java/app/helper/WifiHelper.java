/*
 * Holds the WifiManager fetched once at construction from the application context; callers read
 * and switch the radio through this field.
 */
package app.helper;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Gives the popup's wifi tile the system WifiManager, which reads and switches the radio.
 */
public class WifiHelper {
    public WifiManager wifiManager;

    public WifiHelper(Context context) {
        // The application context avoids the WifiManager leak on older releases.
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
