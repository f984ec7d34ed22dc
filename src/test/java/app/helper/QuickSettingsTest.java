/*
 * Starts TouchService under Robolectric, opens one of its popup pages and taps items by their
 * type. It then checks both the item's new state and the shadowed system setting it drives. Each
 * test calls start first, because start sets an app-op mode that the service reads when it starts.
 * The tests cover switch items, items that open screens, the ringer and volume items, and the
 * boost button.
 */
package app.helper;

import static android.media.AudioManager.STREAM_MUSIC;
import static android.media.AudioManager.STREAM_RING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.model.ShortcutItem;
import com.dornerio.assistivetouch.MainActivity;
import com.dornerio.assistivetouch.R;
import com.dornerio.assistivetouch.permission.PermissionHelperActivity;
import com.dornerio.assistivetouch.service.TouchService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Taps the popup's settings grid, favourites and boost button of a started TouchService. */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TouchService service;

    private void start(int writeSettingsMode) {
        // Stores the given mode for app op 23 for this app, before the service is created.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(23, Process.myUid(), app.getPackageName(), writeSettingsMode);
        service = Robolectric.buildService(TouchService.class, new Intent(app, TouchService.class)
                .setAction("com.truiton.foregroundservice.action.startforeground")).create().startCommand(0, 1).get();
        // Page 2 holds the settings items the tests tap; favourites need showPage(3) instead.
        service.showPage(2, true);
    }

    private ShortcutItem tap(int type) {
        // Searches the shown items by type and fails with an index error if the type is not on the
        // page.
        for (int i = 0; ; i++) {
            if (service.currentItems.get(i).type == type) {
                service.settingGrid.performItemClick(null, i, 0);
                // Returns the item after the click, so its state is the one the tap set.
                return service.currentItems.get(i);
            }
        }
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private int rotation() {
        return Settings.System.getInt(app.getContentResolver(), "accelerometer_rotation", 0);
    }

    private void assertToggles(int type, BooleanSupplier system) {
        // Two taps check both directions, off to on and on to off, whatever the starting value.
        for (int i = 0; i < 2; i++) {
            boolean before = system.getAsBoolean();
            // The new state is 1 when the tap turned the setting on and 0 when it turned it off.
            assertEquals(before ? 0 : 1, tap(type).state);
            assertEquals(!before, system.getAsBoolean());
        }
    }

    @Test
    public void togglesSwitchSystemAndGrid() {
        start(AppOpsManager.MODE_ALLOWED);
        assertToggles(1005, () -> service.wifiHelper.wifiManager.isWifiEnabled());
        assertToggles(1007, () -> service.bluetoothHelper.bluetoothAdapter.isEnabled());
        assertToggles(1008, () -> rotation() == 1);
        // Mobile data counts as on only when both the telephony manager and DataHelper.enabled
        // report it.
        assertToggles(1010, () -> app.getSystemService(TelephonyManager.class).isDataEnabled() && DataHelper.enabled);
    }

    @Test
    public void rotationWithoutWriteAsksForIt() {
        // With app op 23 errored, the rotation tap must leave the item state and the system value
        // unchanged and open the permission screen instead.
        start(AppOpsManager.MODE_ERRORED);
        int before = rotation();
        assertEquals(before, tap(1008).state);
        assertEquals(before, rotation());
        Intent ask = next();
        assertEquals(PermissionHelperActivity.class.getName(), ask.getComponent().getClassName());
        // Type 1 is the value the permission screen is started with here.
        assertEquals(1, ask.getIntExtra("type", 0));
    }

    @Test
    public void tilesOpenTheirScreens() {
        start(AppOpsManager.MODE_DEFAULT);
        tap(1004);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next().getAction());
        tap(1006);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, next().getAction());
        tap(1000);
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
        service.showPage(3, true);
        tap(2000);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // Both this favourite and the home tile above send a home intent.
        tap(3001);
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void ringerCyclesAndVolumeFollowsItsMaximum() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(STREAM_RING);
        // Ring volume one below its maximum, so the first volume-up tap raises the ring stream.
        audio.setStreamVolume(STREAM_RING, max - 1, 0);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        start(AppOpsManager.MODE_DEFAULT);
        // Starting from normal, each tap moves to the next mode: 1, then 0, then back to 2.
        for (int mode : new int[]{1, 0, 2}) { // vibrate, silent, normal
            assertEquals(mode, tap(1012).state);
            assertEquals(mode, audio.getRingerMode());
        }
        // Below its maximum the ring stream rises; at it the music stream does.
        tap(1015);
        assertEquals(max, audio.getStreamVolume(STREAM_RING));
        assertEquals(max, service.audioHelper.currentVolume);
        // Now that the ring stream is at its maximum, the next tap raises music from 1 to 2.
        audio.setStreamVolume(STREAM_MUSIC, 1, 0);
        tap(1015);
        assertEquals(2, audio.getStreamVolume(STREAM_MUSIC));
        assertEquals(2, service.audioHelper.currentVolume);
        assertEquals(audio.getStreamMaxVolume(STREAM_MUSIC), service.audioHelper.maxVolume);
        // Volume down acts on the ring stream here: 3 drops to 2.
        audio.setStreamVolume(STREAM_RING, 3, 0);
        tap(1016);
        assertEquals(2, audio.getStreamVolume(STREAM_RING));
        assertEquals(2, service.audioHelper.currentVolume);
    }

    @Test
    public void boostEndsOtherAppsAndToastsFreedMemory() {
        start(AppOpsManager.MODE_DEFAULT);
        PackageInfo other = new PackageInfo();
        other.packageName = "zz.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        ActivityManager am = app.getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 100 MB available before the boost runs.
        memory.availMem = 100L << 20;
        shadowOf(am).setMemoryInfo(memory);
        List<Runnable> jobs = new ArrayList<>();
        // Background jobs are collected instead of run, so the memory can be changed between the
        // click and the job.
        ShadowPausedAsyncTask.overrideExecutor(jobs::add);
        service.mainCircle.findViewById(R.id.boost_action).performClick();
        // The job reads memory after this change, so the reported gain is 300 − 100 = 200 MB.
        memory.availMem = 300L << 20;
        shadowOf(am).setMemoryInfo(memory);
        jobs.get(0).run();
        // Runs the main-thread work queued by the finished job, which shows the toast.
        shadowOf(Looper.getMainLooper()).idle();
        // The other installed package is the one whose background processes were ended.
        assertEquals("zz.other", shadowOf(am).getBackgroundPackage());
        assertEquals("Freed 200 MB of memory", ShadowToast.getTextOfLatestToast());
    }
}
