/*
 * Checks that PopupNotificationPermissionActivity waits before opening the system accessibility
 * settings, showing a toast and finishing as it does.
 */
package com.dornerio.assistivetouch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PopupNotificationPermissionActivityTest {

    @Test
    public void opensAccessibilitySettingsAfterNotice() {
        PopupNotificationPermissionActivity activity =
                Robolectric.buildActivity(PopupNotificationPermissionActivity.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The idles add up: nothing has started by 2400 ms, but the settings screen has by 2500
        // ms, so the delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(app.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, app.getNextStartedActivity().getAction());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("accessibility"));
        // The activity finishes itself after launching the settings.
        assertTrue(activity.isFinishing());
    }
}
