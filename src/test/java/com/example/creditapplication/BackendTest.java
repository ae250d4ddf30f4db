package com.example.creditapplication;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.example.creditapplication.SharedPref.Shared_Preference;
import com.example.creditapplication.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Base of the tests that talk to the backend stand-in: starts it with the seed that seed() names
 * (a file under src/test/resources, or null) and stops it after each test.
 */
public abstract class BackendTest {

    protected BackendStub backend;

    protected String seed() {
        return null;
    }

    @Before
    public void startBackend() {
        String seed = seed();
        backend = BackendStub.start(seed == null ? null : getClass().getResource("/" + seed).getPath());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Stores the user as VerifyOTPActivity does after a good OTP. */
    protected static void signIn(String userId, String name) {
        Shared_Preference.setId(RuntimeEnvironment.getApplication(), userId, name, name.toLowerCase() + "@mail.example",
                "", true, "3");
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the main looper run the replies that arrive until the condition holds (15 s at most). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the screen to change");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
