/*
 * ArrayAdapter that binds an AppItem's name and description into two TextViews of a row layout
 * chosen by the caller, reusing recycled rows.
 */
package app.core.common.moreapps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornerio.assistivetouch.R;

import java.util.ArrayList;

/**
 * Shows each catalog entry's name and description in the given row layout.
 */
public class AppsAdapter extends ArrayAdapter<AppItem> {
    /**
     * Stored so that getView can inflate it. The layout must contain the item_ads_name and
     * item_ads_description TextViews, or findViewById returns null and setText fails.
     */
    public final int layout;

    public AppsAdapter(Context context, int layout, ArrayList<AppItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // packageName is not shown in the row.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        AppItem item = getItem(position);
        ((TextView) view.findViewById(R.id.item_ads_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.item_ads_description)).setText(item.description);
        return view;
    }
}
