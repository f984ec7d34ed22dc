package app.helper;

import android.content.Context;

// SKELETON: to be written
public class AirplaneHelper {
    public Context context; public boolean toggle() { return false; }
    public AirplaneHelper(Context context) {
    }
}
