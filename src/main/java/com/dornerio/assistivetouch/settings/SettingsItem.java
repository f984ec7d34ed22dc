/*
 * Builds a settings row from the settings_item layout and fills its icon, title and divider from
 * XML attributes. The row is then made clickable and focusable with a press-state background, so a
 * caller only has to attach a click listener.
 */
package com.dornerio.assistivetouch.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.styles.StyleableAttrs;

import com.dornerio.assistivetouch.R;
import com.dornerio.assistivetouch.customviews.TextViewCustomFont;

public class SettingsItem extends ConstraintLayout {

    public SettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this root puts the inflated views inside the row, which is why findViewById
        // on this view finds them below.
        LayoutInflater.from(context).inflate(R.layout.settings_item, this, true);

        // With null attributes, as when constructed from code, the layout's own icon, text and
        // divider stay as inflated.
        if (attrs != null) {
            final TypedArray attributeArray = context.obtainStyledAttributes(attrs,
                    StyleableAttrs.SETTINGS_ITEM);

            // A missing icon falls back to the launcher icon, and the > 0 check skips a zero id.
            int icon = attributeArray.getResourceId(
                    R.styleable.SettingsItem_settingsIcon,
                    R.mipmap.ic_launcher);
            if (icon > 0) {
                ((AppCompatImageView) findViewById(R.id.settings_icon)).setImageResource(icon);
            }

            String title = attributeArray.getString(R.styleable.SettingsItem_settingsTitle);
            // A missing title attribute leaves the layout's default text in place.
            if (title != null) {
                ((TextViewCustomFont) findViewById(R.id.settings_text)).setText(title);
            }

            boolean hideDivider = attributeArray.getBoolean(R.styleable.SettingsItem_settingsHideDivider,
                    false);
            if (hideDivider) {
                findViewById(R.id.divider_line).setVisibility(View.GONE);
            }

            // Recycling returns the array for reuse, so it has to come after the last attribute
            // read.
            attributeArray.recycle();
        }

        this.setClickable(true);
        this.setFocusable(true);
        this.setBackgroundResource(R.drawable.item_press_state);
    }
}
