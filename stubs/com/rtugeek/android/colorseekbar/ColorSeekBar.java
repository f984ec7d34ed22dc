// Stand-in for com.rtugeek.android.colorseekbar.ColorSeekBar (the ColorSeekBar library, not served
// by any registry here): only the members this project calls, doing the real work.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal colour bar. Touching or dragging along it picks the colour under the finger, shows
 * a thumb there and reports the pick to the OnColorChangeListener.
 */
public class ColorSeekBar extends View {
    private static final int[] COLORS = {0xFF000000, 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
            0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFFFFFF};
    /**
     * The bar positions run from 0 at the left end to this value at the right end.
     */
    private static final int MAX_POSITION = 100;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangeListener listener;
    private int position;

    /**
     * attrs go only to View: this stub reads none of the library's own XML attributes, such as its
     * colour seeds, so the bar always shows the fixed COLORS.
     */
    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(4);
        thumbPaint.setColor(Color.GRAY);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barPaint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, getHeight() / 4f, getWidth(), getHeight() * 3 / 4f, barPaint);
        float x = (float) position / MAX_POSITION * getWidth();
        canvas.drawCircle(x, getHeight() / 2f, getHeight() / 2f - 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) {
            return false;
        }
        float fraction = Math.min(1f, Math.max(0f, event.getX() / getWidth()));
        position = Math.round(fraction * MAX_POSITION);
        if (listener != null) {
            // This stub has no alpha bar and always reports 0 for it; the library can show an
            // alpha bar and reports that bar's position.
            listener.onColorChangeListener(position, 0, colorAt(fraction));
        }
        invalidate();
        return true;
    }

    /**
     * The opaque colour at a fraction of the bar, mixed between its two nearest COLORS.
     */
    private static int colorAt(float fraction) {
        float scaled = fraction * (COLORS.length - 1);
        int i = Math.min(COLORS.length - 2, (int) scaled);
        float t = scaled - i;
        int from = COLORS[i], to = COLORS[i + 1];
        return Color.rgb(mix(Color.red(from), Color.red(to), t),
                mix(Color.green(from), Color.green(to), t), mix(Color.blue(from), Color.blue(to), t));
    }

    private static int mix(int from, int to, float t) {
        return Math.round(from + (to - from) * t);
    }

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }
}
