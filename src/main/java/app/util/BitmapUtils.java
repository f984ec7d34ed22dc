/*
 * Two static helpers. drawableToBitmap renders a drawable onto a new canvas. blur downscales,
 * works on an int pixel array with a separable running-sum box blur, and swaps its two buffers
 * after each direction.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers for the colour screens' background: a Drawable drawn into a Bitmap, and a
 * blurred copy of a Bitmap.
 */
public class BitmapUtils {

    /**
     * Draws the drawable at its intrinsic size (at least 1x1) into a new ARGB_8888 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables without an intrinsic size, such as a ColorDrawable, report -1. Taking the max
        // with 1 keeps createBitmap from rejecting the size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a blurred copy: the source shrunk by scale (1 keeps its size), then passes rounds of
     * a box blur of the given radius, each round horizontal then vertical. The source is unchanged.
     */
    public static Bitmap blur(Bitmap bitmap, int scale, int radius, int passes) {
        // scale must be at least 1. A 1080x1920 source with scale 4 becomes 270x480, and the max
        // with 1 keeps a tiny source at least 1 pixel wide and high.
        int width = Math.max(1, bitmap.getWidth() / scale);
        int height = Math.max(1, bitmap.getHeight() / scale);
        // copy returns a mutable bitmap, which setPixels needs at the end.
        Bitmap copy = Bitmap.createScaledBitmap(bitmap, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        int[] in = new int[width * height];
        int[] out = new int[in.length];
        copy.getPixels(in, 0, width, 0, 0, width, height);
        // Every output pixel divides its sums by this; radius 2 averages 5 pixels.
        int window = 2 * radius + 1;
        // Each round blurs the rows (pixels 1 apart), then the columns (pixels width apart). Each
        // pixel takes the average of its neighbours within radius; edges repeat the end pixel.
        for (int round = 0; round < 2 * passes; round++) {
            boolean rows = round % 2 == 0;
            int length = rows ? width : height;
            int lines = rows ? height : width;
            int step = rows ? 1 : width;
            int lineStep = rows ? width : 1;
            for (int line = 0; line < lines; line++) {
                int start = line * lineStep;
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    // Primes the sums for pixel 0. Offsets below 0 clamp to the first pixel, so
                    // with radius 2 pixel 0 is counted three times, plus pixels 1 and 2.
                    int c = in[start + Math.min(length - 1, Math.max(0, k)) * step];
                    a += c >>> 24; r += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
                }
                for (int i = 0; i < length; i++) {
                    out[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | b / window;
                    // Slides the window by one pixel: subtract the pixel leaving on the left and
                    // add the one entering on the right, both clamped at the line ends.
                    int gone = in[start + Math.max(0, i - radius) * step];
                    int next = in[start + Math.min(length - 1, i + radius + 1) * step];
                    a += (next >>> 24) - (gone >>> 24);
                    r += ((next >> 16) & 0xFF) - ((gone >> 16) & 0xFF);
                    g += ((next >> 8) & 0xFF) - ((gone >> 8) & 0xFF);
                    b += (next & 0xFF) - (gone & 0xFF);
                }
            }
            // After the swap, in always holds the latest result, which is why setPixels reads in.
            int[] swap = in;
            in = out;
            out = swap;
        }
        copy.setPixels(in, 0, width, 0, 0, width, height);
        return copy;
    }
}
