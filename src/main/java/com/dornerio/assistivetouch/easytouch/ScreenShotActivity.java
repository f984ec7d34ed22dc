/*
 * Takes one screenshot through the media projection API. onCreate starts a background handler
 * thread and asks the user for capture permission under request code 59706. onActivityResult
 * finishes the activity; on approval it keeps the grant and posts CaptureStarter to the handler
 * thread after 500 ms, and otherwise it quits the thread. startCapture builds a projection and a
 * virtual display sized by ScreenshotSaver, rendering into that helper's image reader surface, and
 * a stop callback releases the display. showSavedNotification posts a notification that opens
 * screenshotUri in a viewer.
 */
package com.dornerio.assistivetouch.easytouch;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import app.screenshot.ScreenshotSaver;

import androidx.core.app.NotificationCompat;

import com.dornerio.assistivetouch.R;

public class ScreenShotActivity extends Activity {
    public final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
    /**
     * Started in onCreate. Its looper runs the delayed capture and the projection callbacks,
     * keeping them off the main thread. It quits after a cancel or the first saved frame.
     */
    public final HandlerThread handlerThread = new HandlerThread(getClass().getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
    /**
     * Created anew for each capture; supplies the display width, height and the image reader whose
     * surface receives the frames.
     */
    public ScreenshotSaver captureHelper;
    public MediaProjectionManager projectionManager;
    /**
     * While this is null, showSavedNotification posts nothing.
     */
    public Uri screenshotUri;
    public MediaProjection mediaProjection;
    /**
     * resultCode and resultData hold the permission grant from onActivityResult until startCapture
     * turns them into a projection on the handler thread.
     */
    public int resultCode;
    public Intent resultData;
    public VirtualDisplay virtualDisplay;
    public Handler handler;
    public NotificationManager notificationManager;
    /**
     * Static, so its value is shared by every instance; startCapture resets it to 0 after the
     * display is created.
     */
    public static int pendingRequestCode = 0;

    /**
     * Registered with the handler, so onStop runs on the handler thread and releases the virtual
     * display once the projection stops.
     */
    public class ProjectionStopCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            virtualDisplay.release();
        }
    }

    public final void showSavedNotification() {
        try {
            if (screenshotUri != null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // From API 26, notifications need a channel; creating one with an id that already
                // exists keeps the existing channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String name = getString(R.string.screenshot);
                    // This id must match the channel id given to the builder below, or the
                    // notification has no channel.
                    String id = "CaptureScreen";
                    NotificationChannel mChannel = new NotificationChannel(id,
                            "Capture Screen Notification",
                            NotificationManager.IMPORTANCE_HIGH);

                    mChannel.setDescription(name);
                    mChannel.setShowBadge(true);
                    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    notificationManager.createNotificationChannel(mChannel);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(screenshotUri, "image/*");
                // Lets the app that handles the view intent read the screenshot through this URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "CaptureScreen");
                builder.setSmallIcon(R.drawable.ic_photo);
                builder.setContentTitle(getString(R.string.screenshot_captured));
                builder.setContentText(getString(R.string.tap_here_to_view));
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                builder.setContentIntent(pendingIntent);
                builder.setAutoCancel(true);

                Notification notification = builder.build();
                if (notificationManager != null) {
                    // A fixed id of 0 means each new notification replaces the previous one.
                    notificationManager.notify(0, notification);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity finishes before any capture; the handler thread keeps running after that,
        // and the 500 ms delay gives the screen time to settle first.
        finish();
        // 59706 matches the request code used in onCreate; a denial, a cancel or missing data all
        // take the else branch.
        if (requestCode == 59706 && resultCode == RESULT_OK && data != null) {
            this.resultCode = resultCode;
            this.resultData = data;
            handler.postDelayed(new CaptureStarter(), 500);
        } else {
            // No capture follows, so the looper is stopped; quitSafely still runs messages that
            // are already due.
            handlerThread.quitSafely();
        }
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);

        this.projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());

        startActivityForResult(this.projectionManager.createScreenCaptureIntent(), 59706);
    }


    public class CaptureStarter implements Runnable {
        @Override
        public void run() {
            // Runs on the handler thread, since CaptureStarter is posted to handler.
            ScreenShotActivity.this.startCapture(ScreenShotActivity.pendingRequestCode);
        }
    }

    private void startCapture(int requestCode) {
        Log.d("jdoe", "startCapture");
        String suffix = Long.toString(System.currentTimeMillis());
        // Turns the stored permission grant into a projection.
        this.mediaProjection = this.projectionManager.getMediaProjection(this.resultCode, this.resultData);
        this.captureHelper = new ScreenshotSaver(this);
        ProjectionStopCallback stopCallback = new ProjectionStopCallback();
        // The display uses the activity's screen density and the helper's size, shows only its own
        // content, and delivers its callbacks on handler.
        virtualDisplay = this.mediaProjection.createVirtualDisplay("screenshot", captureHelper.width, captureHelper.height, getResources().getDisplayMetrics().densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY, captureHelper.imageReader.getSurface(), null, this.handler);
        ScreenShotActivity.pendingRequestCode = 0;
        this.mediaProjection.registerCallback(stopCallback, this.handler);
    }
}
