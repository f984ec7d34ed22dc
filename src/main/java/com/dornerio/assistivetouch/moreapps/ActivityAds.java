/*
 * Shows a list of other apps loaded as a JSON array from a fixed address, and opens the store page
 * of the app the user taps. onCreate binds an empty list to the adapter, shows a loading dialog,
 * and sends a single Volley request on a new disk-cached queue. The response and the error are
 * handled by AppsResponseListener and AppsErrorListener, which are both given this activity.
 * Tapping an item with a package name sends a market link, and the Up button or backAction closes
 * the screen.
 */
package com.dornerio.assistivetouch.moreapps;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.core.common.moreapps.AppItem;
import app.core.common.moreapps.AppsAdapter;
import app.core.common.moreapps.AppsErrorListener;
import app.core.common.moreapps.AppsResponseListener;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonArrayRequest;

import com.dornerio.assistivetouch.R;

import java.io.File;
import java.util.ArrayList;

public class ActivityAds extends AppCompatActivity implements AdapterView.OnItemClickListener {
    public static final int defaultValue = 0;


    public ProgressDialog loadingDialog;
    public String appsUrl = "https://catalog.example/moreapps/apps.json";
    /**
     * The same list object is handed to the adapter, so the positions reported by onItemClick
     * index straight into it.
     */
    public ArrayList<AppItem> apps;
    public AppsAdapter appsAdapter;
    public RequestQueue requestQueue;
    public JsonArrayRequest jsonRequest;
    public ListView listView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);

        // Show the Up button in the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        loadingDialog = new ProgressDialog(ActivityAds.this);
        loadingDialog.setMessage("Loading...");
        listView = findViewById(R.id.lv);
        listView.setOnItemClickListener(this);
        apps = new ArrayList<>();
        appsAdapter = new AppsAdapter(ActivityAds.this, R.layout.item_ads, apps);
        listView.setAdapter(appsAdapter);
        // The dialog is shown before the request is queued, so it is already visible when a
        // response or error arrives.
        loadingDialog.show();
        jsonRequest = new JsonArrayRequest(appsUrl, new AppsResponseListener(this), new AppsErrorListener(this));
        // Each onCreate builds its own queue, which caches responses under a folder named volley
        // in the app cache directory.
        requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));

        // Stop any running dispatchers, then start new ones
        requestQueue.start();

        // Enqueue the request
        requestQueue.add(jsonRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Items without a package name are ignored on tap.
        if (apps.get(i).packageName != null) {
            // The market scheme is handled by an installed store app; if none is present, the
            // ActivityNotFoundException below is caught and only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(("market://details?id=" + apps.get(i).packageName)));
            // NEW_TASK opens the store page in its own task rather than on top of this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the screen for the backAction view; views with any other id are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backAction:
                finish();
                break;
        }
    }
}
