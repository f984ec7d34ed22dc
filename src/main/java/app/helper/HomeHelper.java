package app.helper;

import android.content.Context;

// SKELETON: to be written
public class HomeHelper {
    public Context context; public void launch() {}
    public HomeHelper(Context context) {
    }
}
