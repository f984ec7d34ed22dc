/*
 * Resolves the launch intent the package manager gives for this app, checks that it targets
 * MainActivity, then starts MainActivity with it and checks that the toolbar, title, settings view
 * and enable switch are shown.
 */
package com.dornerio.assistivetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.dornerio.assistivetouch.easytouch.MasterApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way the launcher does: the manifest's MAIN/LAUNCHER entry in its
 * application. The README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherStartsMainScreen() {
        MasterApplication app = (MasterApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A null intent means no MAIN/LAUNCHER entry resolved; the check stops the component
        // lookup below from throwing instead.
        assertNotNull(launch);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // isShown needs every ancestor to be visible too, so these checks fail if a container is
        // hidden.
        assertTrue(toolbar.isShown());
        assertEquals("Assistive Touch", activity.getTitle().toString());
        assertTrue(activity.findViewById(R.id.settings_view).isShown());
        assertTrue(activity.findViewById(R.id.switchEnable).isShown());
        assertNotNull(activity.findViewById(R.id.nav_view));
    }
}
