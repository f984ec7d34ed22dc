package c.c.b.b;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

// SKELETON: to be written
public class a {
    public static Bitmap b(Drawable drawable) {
        return null;
    }

    public static Bitmap f(Bitmap bitmap, int a, int b, int c) {
        return bitmap;
    }
}
