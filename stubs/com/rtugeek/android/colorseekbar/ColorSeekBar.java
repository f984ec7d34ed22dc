package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON: to be written
public class ColorSeekBar extends View {
    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
    }

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }
}
