/*
 * Binds ShortcutItem entries to grid cells. getView reuses a recycled cell when offered, sets the
 * label and then picks the icon. For type 2000 it asks the PackageManager for the installed app's
 * icon. For every other type it maps type and state to a drawable through iconOf, which is static
 * and needs no adapter instance.
 */
package app.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornerio.assistivetouch.R;

import app.model.ShortcutItem;

import java.util.ArrayList;

/**
 * Fills the popup's settings and favourites grids: an icon and a label per item. Toggles show an
 * on or off icon by their state, the ringer one icon per mode, and an app (type 2000) its own
 * launcher icon.
 */
public class ShortcutAdapter extends ArrayAdapter<ShortcutItem> {
    /**
     * resource is passed to ArrayAdapter only, because getView always inflates
     * R.layout.item_shortcut itself. items is the backing list, and later changes to it show after
     * notifyDataSetChanged.
     */
    public ShortcutAdapter(Context context, int resource, ArrayList<ShortcutItem> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated with attachToRoot false so the AdapterView parent attaches the cell itself;
            // a recycled convertView skips this step.
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_shortcut, parent, false);
        }
        ShortcutItem item = getItem(position);
        ImageView icon = view.findViewById(R.id.item_shortcut_icon);
        ((TextView) view.findViewById(R.id.item_shortcut_name)).setText(item.name);
        if (item.type == 2000) {
            try {
                // The icon is looked up again on every bind. A package removed since the item was
                // saved throws NameNotFoundException, and the cell falls back to the generic app
                // icon.
                icon.setImageDrawable(getContext().getPackageManager().getApplicationIcon(item.packageName));
            } catch (PackageManager.NameNotFoundException e) {
                icon.setImageResource(R.drawable.ic_item_app);
            }
        } else {
            icon.setImageResource(iconOf(item));
        }
        return view;
    }

    /**
     * The icon for an item type; for the toggles it depends on the state (0 off, else on).
     */
    public static int iconOf(ShortcutItem item) {
        // Any non-zero state counts as on, so state 1 and state 2 both pick a toggle's on icon.
        boolean on = item.state != 0;
        switch (item.type) {
            case 1000: return R.drawable.ic_home_action;
            case 1001: return R.drawable.ic_setting_action;
            case 1002: return R.drawable.ic_lock_action;
            case 1003: return R.drawable.ic_favourite_action;
            case 1004: return on ? R.drawable.ic_item_gps_on : R.drawable.ic_item_gps_off;
            case 1005: return on ? R.drawable.ic_item_wifi_on : R.drawable.ic_item_wifi_off;
            case 1006: return on ? R.drawable.ic_item_airplane_on : R.drawable.ic_item_airplane_off;
            case 1007: return on ? R.drawable.ic_item_bluetooth_on : R.drawable.ic_item_bluetooth_off;
            case 1008: return on ? R.drawable.ic_item_rotation_on : R.drawable.ic_item_rotation_off;
            case 1010: return on ? R.drawable.ic_item_data_on : R.drawable.ic_item_data_off;
            // The ringer has three states, not on/off; state 2, or any other value above 1, shows
            // the normal icon.
            case 1012:
                // AudioManager ringer modes: 0 silent, 1 vibrate, 2 normal.
                return item.state == 0 ? R.drawable.ic_item_sound_silent
                        : item.state == 1 ? R.drawable.ic_item_sound_vibrate : R.drawable.ic_item_sound_normal;
            case 1013: return R.drawable.ic_item_add;
            case 1015: return R.drawable.ic_item_volume_up;
            case 1016: return R.drawable.ic_item_volume_down;
            case 3000: return R.drawable.ic_screenshot_action;
            case 3001: return R.drawable.ic_item_launcher;
            case 3002: return R.drawable.ic_item_quick_settings;
            case 3003: return R.drawable.ic_item_notifications;
            case 3004: return R.drawable.ic_item_power;
            case 3006: return R.drawable.ic_item_data_usage;
            case 3007: return R.drawable.ic_item_all_apps;
            // Any type not listed above, including an unknown one, also gets the back icon.
            default: return R.drawable.ic_item_back; // 1011, 1014, 3005
        }
    }
}
