// Stand-in for the circlelayout library (not served by any registry here): lays children on a circle.
package io.github.francoiscampbell.circlelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the io.github.francoiscampbell:circlelayout library, which no registry here
 * serves: a ViewGroup that places its visible children evenly on a circle, the first at the top,
 * going clockwise, each child centred on the circle inside the padding.
 */
public class CircleLayout extends ViewGroup {
    /**
     * attrs go only to ViewGroup, so none of the library's own layout attributes take effect:
     * children always start at the top, run clockwise and are spaced evenly.
     */
    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = 0, biggest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                count++;
                biggest = Math.max(biggest, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
            }
        }
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int height = b - t - getPaddingTop() - getPaddingBottom();
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        float radius = Math.max(0, (Math.min(width, height) - biggest) / 2f);
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            double angle = 2 * Math.PI * index++ / count - Math.PI / 2;
            int x = Math.round(centerX + (float) (radius * Math.cos(angle)) - child.getMeasuredWidth() / 2f);
            int y = Math.round(centerY + (float) (radius * Math.sin(angle)) - child.getMeasuredHeight() / 2f);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
