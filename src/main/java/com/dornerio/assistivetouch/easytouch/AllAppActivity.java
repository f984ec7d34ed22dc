/*
 * Lists every launcher activity's label and icon, sorted by label. A tap then does one of two
 * things, chosen by the intent's "type". Either it launches the app, or it hands the app and a
 * favourites slot to TouchService through a foreground-service start. The list in apps is also the
 * adapter's backing list, so a tapped row's position indexes it directly.
 */
package com.dornerio.assistivetouch.easytouch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.AppInfo;

import com.dornerio.assistivetouch.R;
import com.dornerio.assistivetouch.service.TouchService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the installed launcher apps. With "type" 1 (the all apps shortcut) a tap opens the app;
 * with type 2 (an empty favourites slot) a tap sends the app and the slot's "position_id" to
 * TouchService, which puts the app in that slot, and closes.
 */
public class AllAppActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    public int type;
    public int positionId;
    public ArrayList<AppInfo> apps = new ArrayList<>();
    public ListView appList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_app);
        // A missing extra behaves as type 1, so any type other than 2 launches apps.
        type = getIntent().getIntExtra("type", 1);
        // Only read in type 2, where it is passed back to TouchService.
        positionId = getIntent().getIntExtra("position_id", 0);
        TextView title = findViewById(R.id.all_app_title);
        title.setText(type == 2 ? R.string.choose_favourite_app : R.string.item_all_apps);

        // One entry per launcher activity, as TouchService lists them, sorted by label.
        PackageManager pm = getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            AppInfo appItem = new AppInfo();
            appItem.name = info.loadLabel(pm).toString();
            appItem.icon = info.loadIcon(pm);
            appItem.packageName = info.activityInfo.packageName;
            apps.add(appItem);
        }
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                // Case-insensitive, so "maps" and "Music" sort by letter and not lowercase after
                // uppercase.
                return a.name.compareToIgnoreCase(b.name);
            }
        });

        appList = findViewById(R.id.all_app_list);
        appList.setAdapter(new AppAdapter(this, apps));
        appList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter shows this same sorted list, so the row position and the list index agree.
        AppInfo appItem = apps.get(position);
        if (type == 2) {
            Intent startIntent = new Intent(this, TouchService.class);
            startIntent.setAction("com.truiton.foregroundservice.action.startforeground");
            startIntent.putExtra("add_app_key", appItem);
            startIntent.putExtra("position_id", positionId);
            // From Android O a service started from the background must be started as a foreground
            // service; older versions use a plain start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(startIntent);
            } else {
                startService(startIntent);
            }
            // The picker closes after one choice, and the return stops the launch path below from
            // also running.
            finish();
            return;
        }
        // Null when the package has no launch entry any more; then the tap does nothing.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appItem.packageName);
        if (launchIntent != null) {
            // Lets the app start in its own task rather than inside this activity's task.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
            finish();
        }
    }

    /**
     * One row per app: its icon and label.
     */
    public static class AppAdapter extends ArrayAdapter<AppInfo> {
        public AppAdapter(Context context, List<AppInfo> apps) {
            super(context, R.layout.item_all_app, apps);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a scrolled-off row when the list offers one and inflates a new row only
            // otherwise.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_all_app, parent, false);
            AppInfo appItem = getItem(position);
            ((ImageView) view.findViewById(R.id.all_app_icon)).setImageDrawable(appItem.icon);
            ((TextView) view.findViewById(R.id.all_app_name)).setText(appItem.name);
            return view;
        }
    }
}
