/*
 * Opens ActivityAds against CatalogServer, waits for its loading dialog to close, and checks the
 * list, the market links and the error message. open sets appsUrl between building and setup, so
 * onCreate fetches from that server; the @After method stops the server and the request queue so
 * no thread outlives the test.
 */
package com.dornerio.assistivetouch.moreapps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.*;

import com.dornerio.assistivetouch.R;

import moreapps.CatalogServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** ActivityAds against the catalog stand-in, through the real Volley queue. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAdsTest {
    CatalogServer server;
    ActivityAds activity;

    /** Opens the screen on url; waits (bounded) for Volley's answer to end the loading dialog. */
    void open(String url) throws InterruptedException {
        var controller = Robolectric.buildActivity(ActivityAds.class);
        activity = controller.get();
        activity.appsUrl = url;
        controller.setup();
        assertSame(activity.loadingDialog, ShadowDialog.getLatestDialog());
        // Volley fetches on its own threads and delivers to the main looper, so each turn sleeps
        // 25 ms and then idles it; 200 turns cap the wait at about five seconds.
        for (int i = 0; i < 200 && activity.loadingDialog.isShowing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.loadingDialog.isShowing());
    }

    @After
    public void stop() {
        if (server != null) server.stop();
        if (activity != null) activity.requestQueue.stop();
    }

    @Test
    public void listsCatalogAndOpensMarketPages() throws Exception {
        server = new CatalogServer(CatalogServer.APPS_JSON);
        open(server.url());
        ListView list = activity.findViewById(R.id.lv);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getChildCount());
        assertEquals("Quick Notes", ((TextView) list.getChildAt(1).findViewById(R.id.item_ads_name)).getText().toString());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent market = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.quicknotes", market.getDataString());
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        activity.findViewById(R.id.backAction).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void brokenOrUnreachableCatalogEndsLoadingWithMessage() throws Exception {
        server = new CatalogServer("<html>not a catalog");
        String url = server.url();
        // The first pass gets a reply that is not a catalog; after server.stop the second pass
        // finds nothing listening, and both end with the same toast.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            open(url);
            assertEquals("Could not load the app list", ShadowToast.getTextOfLatestToast());
            activity.requestQueue.stop();
            server.stop();
        }
        // Cleared so the @After method does not stop the server again.
        server = null;
    }
}
