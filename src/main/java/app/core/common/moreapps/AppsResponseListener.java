package app.core.common.moreapps;

import com.android.volley.Response;
import com.dornerio.assistivetouch.moreapps.ActivityAds;

import org.json.JSONArray;

// SKELETON: to be written
public class AppsResponseListener implements Response.Listener<JSONArray> {
    public final ActivityAds activity;

    public AppsResponseListener(ActivityAds activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONArray response) {
    }
}
