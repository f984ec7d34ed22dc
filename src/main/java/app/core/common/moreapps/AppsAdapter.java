package app.core.common.moreapps;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

// SKELETON: to be written
public class AppsAdapter extends ArrayAdapter<AppItem> {
    public AppsAdapter(Context context, int resource, ArrayList<AppItem> items) {
        super(context, resource, items);
    }
}
