/*
 * Scrolls a single child along one axis. It takes the drag from children once it passes the touch
 * slop and moves the content itself. A gesture detector sees every event first, and flings and
 * spring-backs share one Scroller and one FlingRunnable. Every new touch cancels whatever motion
 * is running, and at the end of a drag the layout moves back inside its range. The four edge flags
 * record the last scroll, and scrollRange gives the limit that both dragging and the runnable keep
 * to.
 */
package com.dornerio.assistivetouch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import app.gesture.FlingGestureListener;

/**
 * A layout that scrolls its child along one axis (vertical unless {@code vertical} is false).
 * Dragged past an edge, the content follows at half speed and the over-scrolled edge is marked; on
 * release it springs back. Flings (FlingGestureListener) and spring-backs both run as scroller
 * offsets from 0 that flingRunnable applies step by step.
 */
public class CustomOverScrollLayout extends FrameLayout {
    /**
     * Set by scrollAlong on every scroll; only the pair for the current axis changes.
     */
    public boolean overScrollTop, overScrollBottom, overScrollLeft, overScrollRight;
    public boolean vertical = true;
    public Scroller scroller;
    public FlingRunnable flingRunnable = new FlingRunnable();
    public GestureDetector gestureDetector;
    public int touchSlop;
    public float downPosition;
    public float lastPosition;

    public CustomOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new FlingGestureListener(this));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec,
                                           int heightUsed) {
        // Along the scroll axis the child takes its full size.
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // Measuring the child unbounded along the axis lets it be larger than this layout, which
        // is what gives scrollRange a positive value.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (vertical) {
            child.measure(getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight()
                    + lp.leftMargin + lp.rightMargin + widthUsed, lp.width), unspecified);
        } else {
            child.measure(unspecified, getChildMeasureSpec(heightSpec, getPaddingTop()
                    + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed, lp.height));
        }
    }

    /**
     * How far the child can scroll along the axis.
     */
    public int scrollRange() {
        if (getChildCount() == 0) {
            return 0;
        }
        View child = getChildAt(0);
        // For example, a child 1500 px tall in a 1000 px layout with 20 px padding at top and
        // bottom gives 1500 − 960 = 540.
        int range = vertical
                ? child.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom())
                : child.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight());
        // A child smaller than the layout gives a negative value, which becomes 0, so any drag
        // then counts as over-scroll.
        return Math.max(0, range);
    }

    public int position() {
        return vertical ? getScrollY() : getScrollX();
    }

    /**
     * Scrolls to the position along the axis and marks the edge it is past, if any.
     */
    public void scrollAlong(int position) {
        // The range is read once before scrolling; the flags compare against it, so position 0 and
        // position range are not marked.
        int range = scrollRange();
        if (vertical) {
            scrollTo(0, position);
            overScrollTop = position < 0;
            overScrollBottom = position > range;
        } else {
            scrollTo(position, 0);
            overScrollLeft = position < 0;
            overScrollRight = position > range;
        }
    }

    public float axis(MotionEvent event) {
        return vertical ? event.getY() : event.getX();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops a running fling or spring-back, so the finger takes over where the
            // content is.
            stopFling();
            // Both start at the down point: downPosition for the slop test and lastPosition for
            // the drag deltas.
            downPosition = lastPosition = axis(event);
        }
        // The detector sees every event. Its onFling runs on the up event while the edges are
        // still marked, before onTouchEvent springs back.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A drag along the axis beyond the touch slop is taken from the children.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(axis(event) - downPosition) > touchSlop) {
            // Starting the drag from the point where it was taken over avoids a jump by the whole
            // slop distance on the first move.
            lastPosition = axis(event);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves toward smaller coordinates, which scrolls the
                // content forward.
                int delta = (int) (lastPosition - axis(event));
                // Only the whole pixels used are taken off lastPosition, so the fraction carries
                // over. For example, from 100 to 93.6 gives delta 6 and lastPosition 94, and the
                // remaining 0.4 counts in the next move.
                lastPosition -= delta;
                int target = position() + delta;
                // Past an edge the content follows the finger at half speed.
                if (target < 0 || target > scrollRange()) {
                    // Integer halving, so a one-pixel step past an edge rounds to 0 and the
                    // content stays put.
                    target = position() + delta / 2;
                }
                scrollAlong(target);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                springBack();
                break;
        }
        // Always claims the event, so the rest of the gesture keeps coming here.
        return true;
    }

    /**
     * Moves an over-scrolled layout back to its nearest edge.
     */
    public void springBack() {
        int position = position();
        // The nearest in-range position: for range 540, position 600 gives 540 and −40 gives 0.
        int target = Math.max(0, Math.min(position, scrollRange()));
        if (position != target) {
            // The scroller runs from 0 to the full distance, position − target, and FlingRunnable
            // subtracts each step from the position. For position 600 and target 540 that is 60 px
            // over 300 ms, ending at 540.
            scroller.startScroll(0, 0, 0, position - target, 300);
            // Cleared so that the posted runnable is not stopped by a flag left from an earlier
            // stopFling.
            flingRunnable.stopped = false;
            post(flingRunnable);
        }
    }

    public void stopFling() {
        flingRunnable.stopped = true;
        // Reset because every scroller run starts from offset 0 and the runnable subtracts last
        // from each new offset.
        flingRunnable.last = 0;
        removeCallbacks(flingRunnable);
        scroller.forceFinished(true);
    }

    /**
     * Applies the scroller's offset, which runs against the finger's direction, until the scroller
     * finishes, the layout reaches an edge or {@code stopped} is set.
     */
    public class FlingRunnable implements Runnable {
        public boolean stopped;
        /**
         * The scroller offset already applied.
         */
        public int last;

        @Override
        public void run() {
            // computeScrollOffset returns false once the scroller has finished, which ends the
            // run.
            if (stopped || !scroller.computeScrollOffset()) {
                stopFling();
                return;
            }
            int offset = scroller.getCurrY();
            int position = position();
            // Only the change since the last frame is applied, so the content moves by the
            // scroller's increments and not by its total.
            int target = position - (offset - last);
            last = offset;
            // No step goes further past an edge than the layout already is.
            int clamped = Math.max(Math.min(0, position), Math.min(target, Math.max(scrollRange(), position)));
            scrollAlong(clamped);
            if (clamped != target) {
                // Once the edge has cut a step short, the motion stops instead of pressing against
                // the edge.
                stopFling();
            } else {
                // Runs again about every 16 ms, roughly one frame, until one of the stop
                // conditions holds.
                postDelayed(this, 16);
            }
        }
    }
}
