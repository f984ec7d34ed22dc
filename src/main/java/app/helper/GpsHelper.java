package app.helper;

import android.content.Context;

// SKELETON: to be written
public class GpsHelper {
    public android.location.LocationManager locationManager; public Context context;
    public GpsHelper(Context context) {
    }
}
