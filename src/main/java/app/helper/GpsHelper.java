/*
 * Holder that keeps the given context and the LocationManager fetched from it at construction; it
 * reads and opens nothing itself.
 */
package app.helper;

import android.content.Context;
import android.location.LocationManager;

/**
 * Gives the popup's location tile the LocationManager that reports whether GPS is on, and the
 * context that opens the location settings.
 */
public class GpsHelper {
    public LocationManager locationManager;
    public Context context;

    public GpsHelper(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
