/*
 * Volley success callback for the catalog request: it rebuilds activity.apps from the array and
 * then refreshes the adapter.
 */
package app.core.common.moreapps;

import com.android.volley.Response;
import com.dornerio.assistivetouch.moreapps.ActivityAds;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the activity's list from the catalog's JSON array (objects with "name", "description"
 * and "package"), then closes the loading dialog.
 */
public class AppsResponseListener implements Response.Listener<JSONArray> {
    public final ActivityAds activity;

    public AppsResponseListener(ActivityAds activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONArray response) {
        // Cleared first, so a reload replaces the entries instead of appending duplicates.
        activity.apps.clear();
        for (int i = 0; i < response.length(); i++) {
            JSONObject entry = response.optJSONObject(i);
            // A non-object element, such as a bare string or null in the array, is skipped instead
            // of failing the whole load.
            if (entry == null) {
                continue;
            }
            AppItem item = new AppItem();
            // optString does not throw on a missing key, unlike getString.
            item.name = entry.optString("name");
            item.description = entry.optString("description");
            // isNull is true both for a missing key and for JSON null, so either case leaves
            // packageName null.
            item.packageName = entry.isNull("package") ? null : entry.optString("package");
            activity.apps.add(item);
        }
        // The adapter is notified once, after all adds, so the list redraws a single time.
        activity.appsAdapter.notifyDataSetChanged();
        activity.loadingDialog.dismiss();
    }
}
