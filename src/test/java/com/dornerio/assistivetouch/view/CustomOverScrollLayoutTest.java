/*
 * A Robolectric test of the settings scroll layout in MainActivity. An upward swipe scrolls it
 * part way, and once the main looper has run for three seconds the fling settles at scrollRange().
 * A downward swipe at the top pulls the scroll below 0 and sets overScrollTop. After one second it
 * springs back to 0 and clears the flag.
 */
package com.dornerio.assistivetouch.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dornerio.assistivetouch.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CustomOverScrollLayoutTest {
    CustomOverScrollLayout layout;

    // A finger drag from y0 to y1 in two moves 10 ms apart, then up.
    void swipe(float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        // Four samples: swipe(300, 150) gives y values 300, 225, 150, 150, the last for the up
        // event.
        float[] ys = {y0, (y0 + y1) / 2, y1, y1};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // x stays at 100 and events are 10 ms apart: t, t+10, t+20, t+30.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 100, ys[i], 0));
        }
    }

    @Test
    public void flingScrollsAndOverScrollSpringsBack() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout = a.findViewById(R.id.settings_scroll);
        int range = layout.scrollRange();

        swipe(300, 150);
        int dragged = layout.getScrollY();
        assertTrue(dragged > 0 && dragged < range);
        // Idling the main looper runs the posted animation frames that carry the fling to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(range, layout.getScrollY());

        layout.scrollTo(0, 0);
        swipe(100, 300);
        assertTrue(layout.overScrollTop && layout.getScrollY() < 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, layout.getScrollY());
        assertFalse(layout.overScrollTop);
    }
}
