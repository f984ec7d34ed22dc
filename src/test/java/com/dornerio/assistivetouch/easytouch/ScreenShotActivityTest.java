/*
 * Runs ScreenShotActivity from its capture request to the saved JPEG and the notification. answer
 * builds the activity, checks the request, delivers the result and runs the capture thread.
 * capture wraps a recording IMediaProjection proxy in a granted result, draws one frame into the
 * reader's surface and lets the thread save it. The projection list and FrameShadow.frame are
 * shared by the helpers and tests, and the behaviour-change delegate is process-wide, so
 * clearCompat removes it after each test.
 */
package com.dornerio.assistivetouch.easytouch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.compat.Compatibility;
import android.content.Intent;
import android.graphics.*;
import android.media.Image;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.*;

import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/**
 * Screenshot job. No capture service here: the grant carries a recording IMediaProjection; image
 * planes are missing, so FrameShadow gives them the frame the projection would draw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShotActivityTest.FrameShadow.class)
public class ScreenShotActivityTest {
    /** First row of Robolectric's MediaStore; a stream registered for it is the file. */
    static final Uri IMAGE = Uri.parse("content://media/external/images/media/1");
    /**
     * Names of the IMediaProjection methods the activity calls, in call order.
     */
    List<String> projection = new ArrayList<>();

    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class FrameShadow extends ShadowImageReader.ShadowSurfaceImage {
        static Bitmap frame;

        @Implementation
        protected Image.Plane[] getPlanes() {
            // copyPixelsToBuffer leaves the position at the end, so getBuffer rewinds before each
            // read; the pixel stride is 4 because ARGB_8888 stores four bytes per pixel, and the
            // row stride comes from the frame, padding included.
            ByteBuffer pixels = ByteBuffer.allocate(frame.getByteCount());
            frame.copyPixelsToBuffer(pixels);
            return new Image.Plane[] {new Image.Plane() {
                public int getRowStride() { return frame.getRowBytes(); }
                public int getPixelStride() { return 4; }
                public ByteBuffer getBuffer() { return pixels.rewind(); }
            }};
        }
    }

    ScreenShotActivity answer(int result, Intent data) {
        var a = Robolectric.buildActivity(ScreenShotActivity.class).create().get();
        var asked = shadowOf(a).getNextStartedActivityForResult();
        // The activity must ask once, with request code 59706, for its own
        // MediaProjectionManager's capture intent.
        assertEquals(59706, asked.requestCode);
        assertEquals(a.projectionManager.createScreenCaptureIntent().getComponent(), asked.intent.getComponent());
        shadowOf(a).receiveResult(asked.intent, result, data);
        assertTrue(a.isFinishing());
        if (a.handler.post(() -> {})) { // false once a cancel has quit the capture thread
            shadowOf(a.handler.getLooper()).idleFor(Duration.ofMillis(500));
        }
        return a;
    }

    /** Grants capture; the projection draws one red frame, its rows padded by 8 pixels. */
    ScreenShotActivity capture() {
        // As on a device for this targetSdk 29 app: createVirtualDisplay needs no callback first
        Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
            public boolean isChangeEnabled(long id) { return id != 269849258L; }
        });
        Binder binder = new Binder();
        // attachInterface makes a local lookup on the binder return the proxy; the handler records
        // each method name and returns null whatever add returns.
        binder.attachInterface((IMediaProjection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (p, m, x) -> projection.add(m.getName()) ? null : null),
                IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        var a = answer(Activity.RESULT_OK, new Intent().putExtras(extras));
        assertEquals(List.of("start"), projection);
        var surface = a.captureHelper.imageReader.getSurface();
        assertSame(surface, a.virtualDisplay.getSurface());
        // With width + 8 columns each row carries 32 extra bytes, so the saved image has the
        // activity's width only if that padding is skipped; posting the canvas signals a new
        // image.
        FrameShadow.frame = Bitmap.createBitmap(a.captureHelper.width + 8, a.captureHelper.height, Bitmap.Config.ARGB_8888);
        FrameShadow.frame.eraseColor(Color.RED);
        surface.unlockCanvasAndPost(surface.lockCanvas(null));
        // Idling the capture thread's looper handles the image, after which the projection is
        // stopped and tone 25 played.
        shadowOf(a.handler.getLooper()).idle();
        assertEquals(List.of("start", "stop"), projection);
        assertEquals(25, ShadowToneGenerator.getPlayedTones().get(0).type());
        return a;
    }

    @After
    public void clearCompat() {
        Compatibility.clearBehaviorChangeDelegate();
    }

    Notification notification(Activity a) {
        return shadowOf(a.getSystemService(NotificationManager.class)).getNotification(0);
    }

    @Test
    public void grantedCaptureSavesJpegAndNotifies() {
        var jpeg = new ByteArrayOutputStream();
        // Whatever the activity writes to the MediaStore row IMAGE lands in jpeg.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(IMAGE, jpeg);
        var a = capture();
        var row = a.getContentResolver().query(IMAGE, new String[] {"relative_path"}, null, null);
        assertTrue(row.moveToFirst() && row.getString(0).startsWith("Pictures"));
        var saved = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        assertEquals(a.captureHelper.width, saved.getWidth());
        int p = saved.getPixel(9, 9);
        // JPEG is lossy, so the pixel is matched against a near-red range rather than exact
        // Color.RED.
        assertTrue(Color.red(p) > 240 && Color.green(p) + Color.blue(p) < 16);

        var n = notification(a);
        assertEquals("Screenshot captured", n.extras.getString(Notification.EXTRA_TITLE));
        var view = new Intent(Intent.ACTION_VIEW).setDataAndType(IMAGE, "image/*");
        // filterEquals compares action, data, type, component and categories, not extras.
        assertTrue(view.filterEquals(shadowOf(n.contentIntent).getSavedIntent()));
    }

    @Test
    public void cancelOrFailedSaveGivesNoNotification() {
        // A cancelled request quits the capture thread without creating a capture helper.
        var a = answer(Activity.RESULT_CANCELED, null);
        assertNull(a.captureHelper);

        shadowOf(a.getContentResolver()).registerOutputStream(IMAGE,
                new ByteArrayOutputStream() { public void close() throws IOException { throw new IOException(); } });
        a = capture();
        assertEquals(IMAGE, a.screenshotUri);
        assertEquals("Can not save file", ShadowToast.getTextOfLatestToast());
        assertNull(notification(a));
    }
}
