/*
 * Drives PermissionHelperActivity through each prompt type by building it from an intent, pressing
 * a button on the AlertDialog it shows, then checking what it started and whether it finished.
 * press must run before startedForResult and the assertions, since it sets the activity field they
 * read. Type 0 asks for the runtime permission named in the intent, type 1 opens the
 * write-settings screen and type 2 asks for device admin, which the floating service's lock button
 * reaches.
 */
package app.permission;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.dornerio.assistivetouch.R;
import com.dornerio.assistivetouch.permission.PermissionHelperActivity;
import com.dornerio.assistivetouch.service.TouchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Opens PermissionHelperActivity's prompts and presses their buttons. */
@RunWith(RobolectricTestRunner.class)
public class PermissionPromptTest {
    private static final String[] CAMERA = {"android.permission.CAMERA"};
    private final Application app = RuntimeEnvironment.getApplication();
    private PermissionHelperActivity activity;

    /**
     * Replaces activity on each call, so assertions always refer to the latest prompt; the dialog
     * read here is the one that prompt showed during setup, and idling the main looper runs
     * whatever the click posted before the caller checks.
     */
    private void press(Intent intent, int button) {
        activity = Robolectric.buildActivity(PermissionHelperActivity.class, intent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent prompt(int type, String permission) {
        return new Intent(app, PermissionHelperActivity.class).putExtra("type", type).putExtra("permission_name", permission);
    }

    /** The screen started for a result; its return closes the prompt. */
    private Intent startedForResult() {
        // Delivering -1 (Activity.RESULT_OK) is what finishes the activity, so a prompt that
        // closed as soon as it started the screen would fail the first check.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(request.intent, -1, null);
        assertTrue(activity.isFinishing());
        return request.intent;
    }

    @Test
    public void cancelClosesEachType() {
        // Types 0, 1 and 2 must each finish on the negative button without starting any screen.
        for (int type = 0; type < 3; type++) {
            press(prompt(type, CAMERA[0]), BUTTON_NEGATIVE);
            assertTrue(activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
        }
    }

    @Test
    public void runtimePermissionIsRequestedAndItsDenialToasted() {
        // An empty permission name makes the activity finish during setup without showing a
        // dialog.
        assertTrue(Robolectric.buildActivity(PermissionHelperActivity.class, prompt(0, "")).setup().get().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // Both results finish the activity but only the denial shows a toast, so after the granted
        // and the denied pass the count is exactly one.
        for (int result : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            press(prompt(0, CAMERA[0]), BUTTON_POSITIVE);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertArrayEquals(CAMERA, request.requestedPermissions);
            assertEquals(1905, request.requestCode);
            activity.onRequestPermissionsResult(1905, CAMERA, new int[]{result});
            assertTrue(activity.isFinishing());
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.permission_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void writeSettingsScreenOpensForResult() {
        // Type 1 needs no permission name; it opens the system screen with this app's package URI
        // as data.
        press(prompt(1, null), BUTTON_POSITIVE);
        Intent screen = startedForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, screen.getAction());
        assertEquals("package:" + app.getPackageName(), screen.getDataString());
    }

    @Test
    public void lockWithoutAdminAsksForItThenLocks() {
        // With no active admin the lock button starts the prompt with type 2; a missing extra
        // would read as getIntExtra's default 0 and fail the check.
        TouchService service = Robolectric.buildService(TouchService.class, new Intent(app, TouchService.class)
                .setAction("com.truiton.foregroundservice.action.startforeground")).create().startCommand(0, 1).get();
        service.mainCircle.findViewById(R.id.lock_action).performClick();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(2, ask.getIntExtra("type", 0));
        press(ask, BUTTON_POSITIVE);
        Intent screen = startedForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, screen.getAction());
        assertEquals(activity.adminComponent, screen.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // Once the service's DevicePolicyManager reports the requested component active, the same
        // button locks instead of prompting.
        shadowOf(service.devicePolicyManager).setActiveAdmin(activity.adminComponent);
        service.mainCircle.findViewById(R.id.lock_action).performClick();
        assertTrue(app.getSystemService(KeyguardManager.class).isDeviceLocked());
    }
}
