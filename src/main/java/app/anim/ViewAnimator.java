package app.anim;

import android.view.View;

// SKELETON: to be written
public class ViewAnimator {
    public static void show(View view, long delay) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view, long delay) {
        view.setVisibility(View.GONE);
    }
}
