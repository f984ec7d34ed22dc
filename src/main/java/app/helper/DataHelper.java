package app.helper;

import android.content.Context;

// SKELETON: to be written
public class DataHelper {
    public static boolean enabled; public void toggle() {}
    public DataHelper(Context context) {
    }
}
