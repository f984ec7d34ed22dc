/*
 * Opens the all-apps, menu colour and icon customisation screens, acts on them as a user would,
 * and checks the TouchService built afterwards. open turns app_enable on before each build, since
 * the screens and the service read the shared preferences. save taps the save button and starts
 * whatever service intent the screen sent, so checks run on a service built from that intent.
 * restart carries only the foreground action, which shows what survives without a screen's extras.
 */
package com.dornerio.assistivetouch.easytouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dornerio.assistivetouch.R;
import com.dornerio.assistivetouch.service.TouchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The all apps, menu colour and icon size/colour screens, and the service applying their picks. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    MasterApplication app = (MasterApplication) RuntimeEnvironment.getApplication();
    ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
    Intent restart = new Intent(app, TouchService.class).setAction("com.truiton.foregroundservice.action.startforeground");

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // commit writes synchronously, so the preference is set before the activity's onCreate
        // runs.
        app.preferences.edit().putBoolean("app_enable", true).commit();
        T activity = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    <T extends Activity> T open(Class<T> screen, int type) {
        return open(screen, new Intent().putExtra("type", type));
    }

    TouchService start(Intent intent) {
        return Robolectric.buildService(TouchService.class, intent).create().startCommand(0, 1).get();
    }

    /** Installs launcher app "notes", lists apps for slot 1 and taps notes. */
    AllAppActivity tapNotes(int type) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Registering notes as a MAIN/LAUNCHER activity makes it appear in the app list.
        pm.addActivityIfNotPresent(notes);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(notes, filter);
        AllAppActivity activity = open(AllAppActivity.class, new Intent().putExtra("type", type).putExtra("position_id", 1));
        ListView list = activity.findViewById(R.id.all_app_list);
        // The row is found by scanning, because notes' index depends on the other installed apps.
        for (int i = 0; i < activity.apps.size(); i++) {
            if (activity.apps.get(i).packageName.equals("com.example.notes")) {
                shadowOf(list).performItemClick(i);
            }
        }
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void tapOpensTheApp() throws Exception {
        tapNotes(1);
        // With type 1 the tap launches the chosen app itself.
        assertEquals(notes, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void chosenAppFillsItsSlotAndSurvivesRestart() throws Exception {
        tapNotes(2);
        // With type 2 the tap sends a service intent that puts notes in slot 1 as type 2000,
        // leaving 1013 in slots 0 and 2; the plain restart still has it, so the choice was stored.
        TouchService service = start(shadowOf(app).getNextStartedService());
        assertEquals("com.example.notes", service.favorites.get(1).packageName);
        assertEquals(2000, service.favorites.get(1).type);
        assertEquals(1013, service.favorites.get(0).type);
        assertEquals(1013, service.favorites.get(2).type);
        assertEquals("com.example.notes", start(restart).favorites.get(1).packageName);
    }

    /** Touches a colour bar's left (black) or right (white) end. */
    void pick(Activity activity, int bar, int end) {
        View v = activity.findViewById(bar);
        // end 0 touches x = 0 and end 1 touches x = width, the bar's two ends; y 5 stays inside
        // the bar.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, end * v.getWidth(), 5, 0));
    }

    TouchService save(Activity activity) {
        activity.findViewById(R.id.floating_save_button).performClick();
        assertTrue(activity.isFinishing());
        return start(shadowOf(app).getNextStartedService());
    }

    static ColorStateList tint(Drawable d) {
        // Reads the tint from the drawable's private constant state by reflection; it is null
        // while no tint has been set.
        return ReflectionHelpers.getField(d.getConstantState(), "mTint");
    }

    @Test
    public void savedPickIsAppliedByRestartedService() {
        // Saving without a pick stores the default 0xCC212121.
        save(open(FloatMenuActivity.class, 0));
        assertEquals(0xCC212121, app.settings.getMenuColor());
        FloatMenuActivity menu = open(FloatMenuActivity.class, 0);
        pick(menu, R.id.popup_menu_color_picker, 1);
        TouchService service = save(menu);
        assertEquals(Color.WHITE, app.settings.getMenuColor());
        assertEquals(Color.WHITE, ((GradientDrawable) service.popupCenter.getBackground()).getColor().getDefaultColor());

        FloatCustomActivity colour = open(FloatCustomActivity.class, 2);
        pick(colour, R.id.float_custom_color_picker, 0);
        service = save(colour);
        assertEquals(Color.BLACK, app.settings.getIconColor());
        assertEquals(Color.BLACK, tint(service.floatingIcon.getDrawable()).getDefaultColor());

        FloatCustomActivity size = open(FloatCustomActivity.class, 1);
        // Progress 80 is stored as icon size 100, twice the default 50, so the icon's width
        // becomes twice the base dimension.
        size.sizeBar.setProgress(80);
        service = save(size);
        assertEquals(100, app.settings.getIconSize());
        assertEquals((int) (2 * app.getResources().getDimension(R.dimen.icon_floating_size)), service.iconParams.width);
    }

    @Test
    public void backStoresNothing() {
        FloatMenuActivity menu = open(FloatMenuActivity.class, 0);
        pick(menu, R.id.popup_menu_color_picker, 1);
        menu.findViewById(R.id.action_back).performClick();
        FloatCustomActivity size = open(FloatCustomActivity.class, 1);
        size.sizeBar.setProgress(80);
        size.findViewById(R.id.action_back).performClick();
        assertTrue(menu.isFinishing() && size.isFinishing());
        // Back finishes both screens without storing the picks or starting the service, so the
        // defaults remain.
        assertEquals(0xCC212121, app.settings.getMenuColor());
        assertEquals(50, app.settings.getIconSize());
        assertNull(shadowOf(app).getNextStartedService());
        // The previewed colour does not leak into the popup's shared background.
        assertNull(tint(start(restart).popupCenter.getBackground()));
    }

    @Test
    public void backgroundIsBlurredWallpaper() {
        Activity menu = open(FloatMenuActivity.class, 0);
        Activity custom = open(FloatCustomActivity.class, 1);
        // The 100 ms idle lets both screens set their blurred wallpaper backgrounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (ImageView view : new ImageView[]{menu.findViewById(R.id.popup_menu_activity_background),
                custom.findViewById(R.id.float_custom_background)}) {
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            assertEquals(40, shown.getWidth());
            // Column 19 is the last black column of the 40-pixel wallpaper; after the blur its red
            // channel lies strictly between 0 and 255, which an unblurred copy would not give.
            int edge = Color.red(shown.getPixel(19, 5));
            assertTrue(edge > 0 && edge < 255);
        }
    }
}
