package app.helper;

import android.content.Context;

// SKELETON: to be written
public class AppLauncher {
    public android.content.pm.PackageManager packageManager; public Context context;
    public AppLauncher(Context context) {
    }
}
