/*
 * Both helpers drive the view's single ViewPropertyAnimator and always set its listener, so each
 * call replaces whatever listener the previous call left on it.
 */
package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animated page changes of the popup: show fades and grows a view in and leaves it VISIBLE, hide
 * fades and shrinks it out and leaves it GONE. Each starts after delay ms; a later call on the
 * same view takes over from a running one.
 */
public class ViewAnimator {
    public static final long DURATION = 200;

    public static void show(final View view, long delay) {
        // Only a hidden view is reset to transparent and 0.8 scale. A view that is still VISIBLE,
        // even in the middle of a hide, animates on from its current alpha and scale, so there is
        // no jump.
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setScaleX(0.8f);
            view.setScaleY(0.8f);
            view.setVisibility(View.VISIBLE);
        }
        // Clearing the listener keeps an earlier hide listener from staying attached to this show
        // animation.
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setStartDelay(delay).setDuration(DURATION)
                .setListener(null).start();
    }

    public static void hide(final View view, long delay) {
        view.animate().alpha(0f).scaleX(0.8f).scaleY(0.8f).setStartDelay(delay).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    // This flag belongs to one call: each hide builds a fresh listener, so a
                    // cancel seen by an earlier hide does not affect a later one.
                    boolean cancelled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A show() that took over cancels this; the view then stays visible.
                        if (!cancelled) {
                            view.setVisibility(View.GONE);
                        }
                    }
                }).start();
    }
}
