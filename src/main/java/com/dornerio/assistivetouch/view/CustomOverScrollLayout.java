package com.dornerio.assistivetouch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Scroller;

// SKELETON: to be written
public class CustomOverScrollLayout extends FrameLayout {
    public boolean overScrollTop, overScrollBottom, overScrollLeft, overScrollRight;
    public boolean vertical = true;
    public Scroller scroller;
    public FlingRunnable flingRunnable = new FlingRunnable();

    public CustomOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public class FlingRunnable implements Runnable {
        public boolean stopped;

        @Override
        public void run() {
        }
    }
}
