// Stand-in for the device's wallpaper: Robolectric 4.18.1's own WallpaperManager shadow needs an
// SDK 36 class and cannot load on SDK 35. robolectric.properties registers it for every run.
package com.dornerio.assistivetouch;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Wallpaper 40x60, right half white. */
@Implements(WallpaperManager.class)
public class ShadowWallpaper {
    @Implementation
    protected Drawable getDrawable() {
        // The 2400 pixels are the 40 by 60 bitmap in row order, so i % 40 is the column: columns 0
        // to 19 are black and 20 to 39 white, a sharp edge that a blur must soften.
        int[] px = new int[2400];
        for (int i = 0; i < px.length; i++) {
            px[i] = i % 40 < 20 ? Color.BLACK : Color.WHITE;
        }
        return new BitmapDrawable(Bitmap.createBitmap(px, 40, 60, Bitmap.Config.ARGB_8888));
    }
}
