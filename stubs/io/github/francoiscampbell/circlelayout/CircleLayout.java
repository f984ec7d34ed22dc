package io.github.francoiscampbell.circlelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// SKELETON: to be written
public class CircleLayout extends FrameLayout {
    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
