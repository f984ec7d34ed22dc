/*
 * Lets the user pick the floating menu's colour against a blurred copy of the wallpaper and save
 * it. onCreate loads the stored colour into selectedColor, connects the colour bar and the save
 * and back buttons to this activity, and schedules the wallpaper backdrop. Each colour change
 * updates selectedColor and tints the corner layout as a live preview. Save writes the colour to
 * the application object and its settings, calls restartService, and closes the screen. Back
 * closes the screen without writing anything.
 */
package com.dornerio.assistivetouch.easytouch;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;

import app.util.BitmapUtils;
import app.util.SettingsUtils;

import com.dornerio.assistivetouch.R;
import com.dornerio.assistivetouch.service.TouchService;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

public class FloatMenuActivity extends AppCompatActivity implements View.OnClickListener, ColorSeekBar.OnColorChangeListener {
    /**
     * Set in onCreate by casting the application context; it holds both the in-memory menuColor
     * and the persistent settings.
     */
    public MasterApplication app;
    public ImageView backgroundImage;
    public RelativeLayout cornerLayout;
    public ColorSeekBar colorPicker;
    public AppCompatImageView saveButton;
    public int selectedColor;
    public SharedPreferences prefs ;
    public TextView backButton;

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.floating_save_button:
                // The colour is written to the shared application field and to the stored settings
                // before the restart, so both hold the new value.
                app.menuColor = selectedColor;
                app.settings.setMenuColor(selectedColor);
                restartService(this, prefs);
                finish();
                break;
        }

    }

    /**
     * Restarts the running TouchService, which reads the stored settings again. Also used by
     * FloatCustomActivity.
     */
    public static void restartService(Context context, SharedPreferences prefs) {
        // When the touch feature is switched off in prefs, no service is started, so saving a
        // colour never turns the service on.
        if (SettingsUtils.isTouchEnabled(prefs)) {
            Intent startIntent = new Intent(context, TouchService.class);
            // The service is started with this fixed action string and no extras.
            startIntent.setAction("com.truiton.foregroundservice.action.startforeground");
            // From API 26, an app starting a service from the background must use
            // startForegroundService, and the service must then promote itself to the foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(startIntent);
            } else {
                // Pre-O behavior.
                context.startService(startIntent);
            }
        }
    }


    @Override
    public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
        // Until the first change selectedColor holds the stored colour, which a save then keeps.
        selectedColor = color;
        // mutate() gives this view its own drawable state, so the tint does not spill onto other
        // views that share the same background resource.
        DrawableCompat.setTint(cornerLayout.getBackground().mutate(), color);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_menu);
        // These private preferences are used only to pass to restartService when saving.
        prefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        app = (MasterApplication) getApplicationContext();
        selectedColor = app.settings.getMenuColor();
        backgroundImage = findViewById(R.id.popup_menu_activity_background);
        cornerLayout = findViewById(R.id.popup_menu_corner_layout);
        colorPicker = findViewById(R.id.popup_menu_color_picker);
        saveButton = findViewById(R.id.floating_save_button);
        backButton = findViewById(R.id.action_back);
        saveButton.setOnClickListener(this);
        colorPicker.setOnColorChangeListener(this);
        backButton.setOnClickListener(this);
        // Called last, after backgroundImage has been looked up, because the posted task writes
        // into that view.
        showWallpaper(this, backgroundImage);

    }

    /**
     * Fills backgroundImage with a blurred copy of the wallpaper. Also used by FloatCustomActivity.
     */
    public static void showWallpaper(final Context context, final ImageView backgroundImage) {
        // new Handler() binds to the calling thread's looper (the main thread when called from
        // onCreate), so run executes there about 100 ms later, after onCreate has returned.
        new Handler().postDelayed(new Runnable() {

            // Shows a processed copy of the current wallpaper as the background
            @Override
            public void run() {
                // The wallpaper drawable is turned into a bitmap and then blurred, all on the main
                // thread.
                Bitmap bitmap = BitmapUtils.blur(BitmapUtils.drawableToBitmap(WallpaperManager.getInstance(context.getApplicationContext())
                        .getDrawable()), 1, 10, 1);
                backgroundImage.setImageBitmap(bitmap);
            }
        }, 100);
    }
}
