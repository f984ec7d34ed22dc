/*
 * Holder built from one context. It caches that context's PackageManager at construction next to
 * the context itself and launches nothing on its own.
 */
package app.helper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Gives a favourite app tile the PackageManager that finds the app's launch intent, and the
 * context that starts it.
 */
public class AppLauncher {
    public PackageManager packageManager;
    public Context context;

    public AppLauncher(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
    }
}
