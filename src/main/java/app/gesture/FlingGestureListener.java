/*
 * Starts a fling on the layout's scroller only when no edge of the layout is over-scrolled. It
 * then schedules the layout's fling runnable after 40 ms to drive the scroll. It returns false in
 * every case, so the gesture is never reported as consumed.
 */
package app.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dornerio.assistivetouch.view.CustomOverScrollLayout;

public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final CustomOverScrollLayout layout;

    public FlingGestureListener(CustomOverScrollLayout customOverScrollLayout) {
        layout = customOverScrollLayout;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (layout.overScrollTop || layout.overScrollBottom || layout.overScrollLeft || layout.overScrollRight) {
            return false;
        }
        layout.flingRunnable.stopped = false;
        // Only the velocity along the layout's scroll axis is used
        float velocity = layout.vertical ? velocityY : velocityX;
        // The start position is 0 and the bounds are the full int range, so only the velocity
        // shapes the fling.
        layout.scroller.fling(0, 0, 0, (int) velocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        layout.postDelayed(layout.flingRunnable, 40);
        return false;
    }
}
