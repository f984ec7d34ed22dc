/*
 * Drives the default uncaught-exception handler that the application installs with an exception.
 * It checks that the handler offers a mail report through a chooser and then kills the process and
 * exits with status 10. A temporary security manager turns the exit call into an exception, so the
 * test survives the exit and can inspect what the handler did.
 */
package app.crash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

/** A crash reaches the handler that the application installs: a mail report, then the process ends. */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void crashOffersMailReportAndEndsProcess() {
        Exception crash = new IllegalStateException("boom");
        // A one-element array, so the anonymous class can record the exit status; −1 means exit
        // was never called.
        int[] exit = {-1};
        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into an exception for this call alone.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                // Throwing here stops System.exit, and assertThrows below expects this exception.
                throw new SecurityException("exit");
            }
        });
        try {
            // Under Robolectric the application's onCreate has already run, so this is the handler
            // it installed.
            assertThrows(SecurityException.class, () -> Thread.getDefaultUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), crash));
        } finally {
            // Restored in finally so other tests never run under the exit-blocking manager, even
            // if the assert fails.
            System.setSecurityManager(previous);
        }
        assertEquals(10, exit[0]);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Checks that the mail goes to exactly one recipient.
        assertArrayEquals(new String[]{"support@studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("[Assistive Touch] Feedback app Assistive Touch", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The report must hold the exception text and this test's method name, which shows the
        // stack trace is included.
        assertTrue(body.contains(crash.toString()) && body.contains("crashOffersMailReportAndEndsProcess"));
    }
}
