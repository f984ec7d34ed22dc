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

import b.b.c.j;

import c.a.b.i;
import c.a.b.n;
import c.a.b.o;
import c.a.b.v.f_2;
import c.a.b.v.g;

import com.dornerio.assistivetouch.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists apps loaded as JSON from appsUrl. Tapping an entry opens its market page.
 */
public class ActivityAds extends j implements AdapterView.OnItemClickListener {
    public static final int defaultValue = 0;


    public ProgressDialog loadingDialog;
    public String appsUrl = "https://catalog.example/moreapps/apps.json";
    public ArrayList<AppItem> apps;
    public AppsAdapter appsAdapter;
    public o requestQueue;
    public g jsonRequest;
    public ListView listView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);

        // Show the Up button in the action bar.
        if (r() != null) {
            r().m(true);
        }
        loadingDialog = new ProgressDialog(ActivityAds.this);
        loadingDialog.setMessage("Loading...");
        listView = (ListView) findViewById(R.id.lv);
        listView.setOnItemClickListener(this);
        apps = new ArrayList<>();
        appsAdapter = new AppsAdapter(ActivityAds.this, R.layout.item_ads, apps);
        listView.setAdapter(appsAdapter);
        loadingDialog.show();
        jsonRequest = new g(appsUrl, new AppsResponseListener(this), new AppsErrorListener(this));
        // The request queue keeps a disk cache in the "volley" folder under the app cache
        // directory.
        requestQueue = new o(new c.a.b.v.d_2(new File(getCacheDir(), "volley")), new c.a.b.v.b_2(new f_2()));

        // Stop any running dispatchers, then start new ones
        c.a.b.c_2 cacheDispatcher = requestQueue.i;
        if (cacheDispatcher != null) {
            cacheDispatcher.f = true;
            cacheDispatcher.interrupt();
        }
        for (i networkDispatcher : requestQueue.h) {
            if (networkDispatcher != null) {
                networkDispatcher.f = true;
                networkDispatcher.interrupt();
            }
        }
        requestQueue.i = new c.a.b.c_2(requestQueue.c, requestQueue.d, requestQueue.e, requestQueue.g);
        requestQueue.i.start();
        // One network dispatcher is started per slot in h, so the array length sets how many run.
        for (int index = 0; index < requestQueue.h.length; index++) {
            i networkDispatcher = new i(requestQueue.d, requestQueue.f, requestQueue.e, requestQueue.g);
            requestQueue.h[index] = networkDispatcher;
            networkDispatcher.start();
        }

        // Enqueue the request
        n request = jsonRequest;
        // b is filled under its own lock because dispatcher threads are already running.
        // incrementAndGet gives each request a unique, rising sequence number. The request then
        // goes to d or c depending on its j flag.
        request.i = requestQueue;
        synchronized (requestQueue.b) {
            requestQueue.b.add(request);
        }
        request.h = requestQueue.a.incrementAndGet();
        request.b("add-to-queue");
        (!request.j ? requestQueue.d : requestQueue.c).add(request);
    }

    @Override
    public boolean u() {
        finish();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Entries without a package name do nothing. If no app handles market: links, the
        // exception is caught and the tap has no effect.
        if (apps.get(i).packageName != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(("market://details?id=" + apps.get(i).packageName)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backAction:
                finish();
                break;
        }
    }
}
