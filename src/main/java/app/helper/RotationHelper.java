package app.helper;

import android.content.Context;

// SKELETON: to be written
public class RotationHelper {
    public Context context; public boolean toggle(int state) { return false; }
    public RotationHelper(Context context) {
    }
}
