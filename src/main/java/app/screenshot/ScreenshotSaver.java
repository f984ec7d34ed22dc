/*
 * Receives frames from an ImageReader sized to the display, copies the newest frame into a bitmap,
 * and saves it as a JPEG in Pictures. From Android 10 it saves through MediaStore, and on earlier
 * versions as a plain file. The constructor shrinks the capture size and registers itself with the
 * activity's handler, so callbacks run on that handler's thread. After a save it records the image
 * Uri on the activity and shows its notification. The first frame seen while the activity's static
 * request code is 0 also stops the projection and quits the capture thread.
 */
package app.screenshot;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.Image;
import android.media.ImageReader;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.dornerio.assistivetouch.easytouch.ScreenShotActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class ScreenshotSaver implements ImageReader.OnImageAvailableListener {

    public final int width;
    public final int height;
    public final ImageReader imageReader;
    public final ScreenShotActivity activity;
    /**
     * The bitmap is reused across frames and recreated only when the padded width or the height
     * changes; the old one is recycled first.
     */
    public Bitmap screenBitmap = null;

    @SuppressLint("WrongConstant")
    public ScreenshotSaver(ScreenShotActivity screenShotActivity) {
        Log.d("jdoe", "ImageTransmogrifier");
        activity = screenShotActivity;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Halve the capture size until it holds at most 1048576 pixels
        while (width * height > 1048576) {
            width = width >> 1;
            height = height >> 1;
        }
        this.width = width;
        this.height = height;
        // Two buffered images let one frame be held while the next arrives, and acquireLatestImage
        // drops any older ones.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(this, this.activity.handler);
    }


    @Override
    public void onImageAvailable(ImageReader reader) {

        // The result is null when no new frame is ready, and then the callback does nothing.
        Image image = imageReader.acquireLatestImage();
        Log.d("jdoe", "onImageAvailable" + (image != null));
        if (image != null) {

            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Rows may be padded, so the bitmap is widened to match the buffer layout
            int rowPadding = rowStride - pixelStride * width;
            if (screenBitmap == null || screenBitmap.getWidth() != width + rowPadding / pixelStride || screenBitmap.getHeight() != height) {
                if (screenBitmap != null) {
                    screenBitmap.recycle();
                }
                screenBitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            }
            screenBitmap.copyPixelsFromBuffer(buffer);
            // Closing the image returns its buffer to the reader; without this the two slots fill
            // up and no further frames are delivered.
            image.close();

            final String nameTail = "screenshot.png";
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS", Locale.getDefault());
            // The name is a millisecond timestamp followed by the tail, with ".jpg" added below,
            // so saves within the same millisecond get the same name.
            String formattedDate = dateFormat.format(new Date()) + nameTail;
            try {
                OutputStream fos;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = activity.getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, formattedDate + ".jpg");
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                    // insert may return null, and requireNonNull then throws, which the catch
                    // below turns into the error toast.
                    Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    activity.screenshotUri = imageUri;
                    fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                } else {
                    String imagesDir = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).toString();
                    File imageFile = new File(imagesDir, formattedDate + ".jpg");
                    activity.screenshotUri = Uri.fromFile(imageFile);
                    fos = new FileOutputStream(imageFile);
                }
                // Saves the captured width only, without the row padding columns.
                Bitmap.createBitmap(screenBitmap, 0, 0, width, height).compress(Bitmap.CompressFormat.JPEG, 100, fos);
                Objects.requireNonNull(fos).close();
                activity.showSavedNotification();
            } catch (Exception e) {
                // Any failure while opening, compressing or closing lands here, so the saved
                // notification is not shown.
                Toast toast = Toast.makeText(activity, "Can not save file", Toast.LENGTH_LONG);
                toast.show();
            }
            // Only the first frame while the code is 0 plays the tone, stops the projection and
            // quits the capture thread.
            // The code is set to 1 first, so later frames skip this block.
            if (ScreenShotActivity.pendingRequestCode == 0) {
                ScreenShotActivity.pendingRequestCode = 1;
                activity.toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
                if (null != activity.mediaProjection) {
                    activity.mediaProjection.stop();
                    activity.virtualDisplay.release();
                    activity.mediaProjection = null;
                }
                activity.handlerThread.quitSafely();
            }
        }
    }
}
