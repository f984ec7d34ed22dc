/*
 * Catches an uncaught exception and writes its stack trace into a string. It builds a send-mail
 * intent whose body holds that trace plus the device's brand, device, model, build id, product and
 * firmware fields. It then opens a chooser so the user can pick a mail app, and ends the process
 * in every case, whether or not a mail app was found. The context passed to the constructor is
 * kept only to start that chooser.
 */
package app.crash;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    public final Context context;

    public CrashReporter(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The trace is printed into a StringWriter so that it arrives as one text block, with the
        // full cause chain, for the mail body.
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        String stacktrace = result.toString();
        String brand = android.os.Build.BRAND;
        String device = android.os.Build.DEVICE;
        String model = android.os.Build.MODEL;
        String id = android.os.Build.ID;
        String product = android.os.Build.PRODUCT;
        String sdk = Build.VERSION.SDK;
        String release = Build.VERSION.RELEASE;
        String incremental = Build.VERSION.INCREMENTAL;

        // The message/rfc822 type limits the chooser to apps that handle email-style messages
        // rather than any app that accepts plain text.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Assistive Touch] Feedback app Assistive Touch");
        // The body is laid out as a cause section with the full trace, then a device block and a
        // firmware block, each value on its own "Name: value" line.
        emailIntent.putExtra(
                Intent.EXTRA_TEXT,
                "************ CAUSE OF ERROR ************\n\n" + stacktrace + "\n" +
                        "************ DEVICE INFORMATION ***********\n"
                        + "Brand: "
                        + brand
                        + "\n"
                        + "Device: "
                        + device
                        + "\n"
                        + "Model: "
                        + model
                        + "\n"
                        + "Id: "
                        + id
                        + "\n"
                        + "Product: "
                        + product
                        + "\n"
                        + "\n************ FIRMWARE ************\n"
                        + "SDK: "
                        + sdk
                        + "\n"
                        + "Release: "
                        + release
                        + "\n"
                        + "Incremental: "
                        + incremental
                        + "\n"
        );
        try {
            // The chooser lets the user pick a mail app. If none exists, the error is printed and
            // the process still ends. The context may be the application, so it needs a new task.
            context.startActivity(Intent.createChooser(emailIntent, "Send mail...")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }

        // Ending the process here keeps the crashed app from running on in a broken state; this
        // runs after the chooser has been started or its failure logged.
        Process.killProcess(Process.myPid());
        System.exit(10);
    }
}
