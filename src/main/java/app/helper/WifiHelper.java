package app.helper;

import android.content.Context;

// SKELETON: to be written
public class WifiHelper {
    public android.net.wifi.WifiManager wifiManager;
    public WifiHelper(Context context) {
    }
}
