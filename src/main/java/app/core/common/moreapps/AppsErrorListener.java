/*
 * Volley error callback for the catalog request. It closes the activity's loading dialog and shows
 * a long toast.
 */
package app.core.common.moreapps;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dornerio.assistivetouch.R;
import com.dornerio.assistivetouch.moreapps.ActivityAds;

/**
 * The catalog could not be loaded or read: closes the loading dialog and tells the user.
 */
public class AppsErrorListener implements Response.ErrorListener {
    public final ActivityAds activity;

    public AppsErrorListener(ActivityAds activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // activity.apps is left untouched, so entries from an earlier successful load stay in the
        // list.
        activity.loadingDialog.dismiss();
        Toast.makeText(activity, R.string.more_apps_load_failed, Toast.LENGTH_LONG).show();
    }
}
