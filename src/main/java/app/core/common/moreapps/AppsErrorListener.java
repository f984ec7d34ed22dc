package app.core.common.moreapps;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dornerio.assistivetouch.moreapps.ActivityAds;

// SKELETON: to be written
public class AppsErrorListener implements Response.ErrorListener {
    public final ActivityAds activity;

    public AppsErrorListener(ActivityAds activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
