/*
 * Lets the user pick the floating icon's size or colour and previews the pick before it is stored.
 * It starts from the saved size and colour, and the bar's listener changes only selectedSize or
 * selectedColor and the preview. Save copies the one chosen value into MasterApplication's cached
 * field and into the stored settings, then calls FloatMenuActivity.restartService. Only one of the
 * two bars is shown, so only one value changes per visit.
 */
package com.dornerio.assistivetouch.easytouch;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.dornerio.assistivetouch.R;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

/**
 * Screen for the floating icon's size ("type" 1, a size bar) or colour (type 2, a colour bar).
 * Each pick is previewed on a copy of the icon and applied only when save is tapped; back closes
 * without saving.
 */
public class FloatCustomActivity extends AppCompatActivity implements View.OnClickListener,
        ColorSeekBar.OnColorChangeListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The smallest size the bar gives. Its progress (0 to the layout's max, 80) is added to this,
     * so sizes run from 20 to 100 around the base size 50.
     */
    public static final int MIN_SIZE = 20;
    public MasterApplication app;
    public SharedPreferences prefs;
    public int type;
    public int selectedSize;
    public int selectedColor;
    public ImageView backgroundImage;
    public ImageView iconPreview;
    public SeekBar sizeBar;
    public ColorSeekBar colorPicker;
    public AppCompatImageView saveButton;
    public TextView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_custom);
        // Used only to hand to FloatMenuActivity.restartService.
        prefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        app = (MasterApplication) getApplicationContext();
        type = getIntent().getIntExtra("type", 1);
        // Starting from the stored values means saving without moving the bar keeps them as they
        // were.
        selectedSize = app.settings.getIconSize();
        selectedColor = app.settings.getIconColor();
        backgroundImage = findViewById(R.id.float_custom_background);
        iconPreview = findViewById(R.id.float_custom_icon);
        sizeBar = findViewById(R.id.float_custom_size_bar);
        colorPicker = findViewById(R.id.float_custom_color_picker);
        saveButton = findViewById(R.id.floating_save_button);
        backButton = findViewById(R.id.action_back);

        // The preview shows the icon as TouchService does: only the default icon takes the colour.
        int iconResource = app.settings.getIconResource();
        // mutate() gives this drawable its own state, so the tint does not spread to other places
        // that use the same resource.
        Drawable icon = getDrawable(iconResource).mutate();
        if (iconResource == R.drawable.floating_icon) {
            DrawableCompat.setTint(icon, selectedColor);
        }
        iconPreview.setImageDrawable(icon);
        showSize();

        if (type == 1) {
            colorPicker.setVisibility(View.GONE);
            // Progress is the size minus MIN_SIZE, so a saved size of 50 puts the thumb at 30.
            sizeBar.setProgress(selectedSize - MIN_SIZE);
            // The listener is attached after setProgress, so the initial position does not call
            // onProgressChanged; showSize has already run above.
            sizeBar.setOnSeekBarChangeListener(this);
        } else {
            sizeBar.setVisibility(View.GONE);
            // The colour bar gets no starting value here, so selectedColor stays the saved colour
            // until the user moves it.
            colorPicker.setOnColorChangeListener(this);
        }
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        FloatMenuActivity.showWallpaper(this, backgroundImage);
    }

    /**
     * Sizes the preview with TouchService's formula: selectedSize / 50 of the base dimension.
     */
    public void showSize() {
        // For example, size 75 with a base dimension of 60 px gives 75 / 50 × 60 = 90 px, used for
        // both width and height.
        int width = (int) (selectedSize / 50.0f * getResources().getDimension(R.dimen.icon_floating_size));
        iconPreview.getLayoutParams().width = width;
        iconPreview.getLayoutParams().height = width;
        iconPreview.requestLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.floating_save_button:
                if (type == 1) {
                    // Both the cached field and the stored setting are updated, so code reading
                    // either sees the same value.
                    app.iconSize = selectedSize;
                    app.settings.setIconSize(selectedSize);
                } else {
                    app.iconColor = selectedColor;
                    app.settings.setIconColor(selectedColor);
                }
                // Called only after the new value is stored.
                FloatMenuActivity.restartService(this, prefs);
                finish();
                break;
        }
    }

    @Override
    public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
        selectedColor = color;
        // Tints the drawable already in the preview, which was mutated in onCreate.
        DrawableCompat.setTint(iconPreview.getDrawable(), color);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 gives size 20 and progress 80 gives 100.
        selectedSize = MIN_SIZE + progress;
        showSize();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
