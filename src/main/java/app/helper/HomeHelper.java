/*
 * Starts the activity that answers ACTION_MAIN with CATEGORY_HOME; when several home apps are
 * installed, the system picks one or asks the user.
 */
package app.helper;

import android.content.Context;
import android.content.Intent;

/**
 * Shows the home screen (the launcher) from the popup.
 */
public class HomeHelper {
    public Context context;

    public HomeHelper(Context context) {
        this.context = context;
    }

    public void launch() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Started from a service, so it needs a task of its own.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(home);
    }
}
