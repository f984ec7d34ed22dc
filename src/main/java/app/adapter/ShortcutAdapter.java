package app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import app.model.ShortcutItem;

import java.util.ArrayList;

// SKELETON: to be written
public class ShortcutAdapter extends ArrayAdapter<ShortcutItem> {
    public ShortcutAdapter(Context context, int resource, ArrayList<ShortcutItem> items) {
        super(context, resource, items);
    }
}
