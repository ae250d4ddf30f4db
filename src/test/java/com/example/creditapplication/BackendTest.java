package com.example.creditapplication;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.example.creditapplication.SharedPref.Shared_Preference;
import com.example.creditapplication.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Base of the tests that talk to the backend stand-in: starts it with the seed that seed() names
 * (a file under src/test/resources, or null) and stops it after each test.
 */
public abstract class BackendTest {

    /** What a screen shows when the server answers backend.failWith(api, 500). */
    protected static final String SERVER_ERROR = "HTTP 500 Internal Server Error";

    protected BackendStub backend;

    protected String seed() {
        return null;
    }

    @Before
    public void startBackend() {
        String seed = seed();
        // A null seed starts the stub empty; otherwise the resource path under src/test/resources
        // is passed.
        backend = BackendStub.start(seed == null ? null : getClass().getResource("/" + seed).getPath());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Stores the user as VerifyOTPActivity does after a good OTP. */
    protected static void signIn(String userId, String name) {
        // Process status "3" and the true flag match what a finished registration stores; the
        // image is empty.
        Shared_Preference.setId(RuntimeEnvironment.getApplication(), userId, name, name.toLowerCase() + "@mail.example",
                "", true, "3");
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the dialog opened last, a screen's loader, is still up. */
    protected static boolean loaderShown() {
        // Only the latest dialog is checked, so a dialog opened after the loader would be reported
        // instead.
        Dialog loader = ShadowDialog.getLatestDialog();
        return loader != null && loader.isShowing();
    }

    /** Waits for a toast after the first shown ones and returns its text. */
    protected static String nextToast(int shown) {
        // Counting past the toasts already shown keeps an earlier toast with the same text from
        // ending the wait.
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until failed calls have logged their cause this many times in all. */
    protected static void waitForFailureLogs(int lines) {
        waitUntil(() -> ShadowLog.getLogsForTag("local cause").size() >= lines);
    }

    /** Lets the main looper run the replies that arrive until the condition holds (15 s at most). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Replies are posted to the main looper, which under Robolectric runs only when idled;
            // each pass drains what has arrived.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition met at the deadline
            // still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the screen to change");
            }
            try {
                // The pause lets the stub's thread answer between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
