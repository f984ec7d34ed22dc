/*
 * Checks MainActivity's drawer links, the contact item with and without a mail app, and the rate
 * dialog's two buttons. start keeps the built activity in a, which viewed and the tests read;
 * viewed consumes the next started activity, so each check sees only the latest launch.
 */
package com.dornerio.assistivetouch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity a;

    MainActivity start() {
        return a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    String viewed() {
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    @Test
    public void upButtonOpensDrawerWhoseItemsStartTheirIntents() {
        assertTrue(shadowOf(start()).clickMenuItem(android.R.id.home));
        // Each 16 ms step runs the main looper and computeScroll moves the drawer's settle
        // animation on; 60 steps give it about a second to open fully.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            a.drawerLayout.computeScroll();
        }
        NavigationView nav = a.findViewById(R.id.nav_view);
        assertTrue(a.drawerLayout.isDrawerOpen(nav));
        Menu menu = nav.getMenu();
        int[][] links = {{R.id.nav_menu_policy, R.string.privacy_policy_link},
                {R.id.nav_how_to_use, R.string.how_to_use_link}, {R.id.nav_menu_about, R.string.about_us_link}};
        for (int[] link : links) {
            menu.performIdentifierAction(link[0], 0);
            assertEquals(a.getString(link[1]), viewed());
        }
        // With no activity for a mailto SENDTO intent, contact only shows a toast; once one is
        // registered it starts an intent whose first recipient is the contact address.
        menu.performIdentifierAction(R.id.nav_menu_contact, 0);
        assertEquals(a.getString(R.string.email_app_not_installed), ShadowToast.getTextOfLatestToast());
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        menu.performIdentifierAction(R.id.nav_menu_contact, 0);
        assertEquals(a.getString(R.string.email_contact),
                shadowOf(a).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    // onCreate shows the rate dialog on some launches only.
    Dialog rateDialog() {
        Dialog d;
        // Rebuilds the activity until a launch leaves a dialog that is showing, since a null or
        // dismissed one says nothing about the buttons.
        do {
            start();
            d = ShadowDialog.getLatestDialog();
        } while (d == null || !d.isShowing());
        return d;
    }

    @Test
    public void rateDialogButtons() {
        Dialog d = rateDialog();
        d.findViewById(R.id.btn5StareRate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + a.getPackageName(), viewed());
        assertFalse(d.isShowing());

        d = rateDialog();
        d.findViewById(R.id.IV_Close).performClick();
        assertFalse(d.isShowing());
    }
}
