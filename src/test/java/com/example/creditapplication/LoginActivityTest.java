/*
 * Covers the login screen. A ten-character number is sent to the backend, which issues an OTP, and
 * the screen then finishes and opens VerifyOTPActivity with the number. Local checks catch empty
 * and short input before any call is made. A number the server rejects, or a server error, hides
 * the progress panel and shows the login button again. The no-network test marks Wi-Fi and mobile
 * as disconnected before building the screen, and expects the connect dialog right after setup.
 */
package com.example.creditapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.example.creditapplication.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BackendTest {

    /**
     * Builds a fresh activity, types the number and taps Login; the call that follows may finish
     * later, so callers wait on its outcome.
     */
    private LoginActivity login(String mobile) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_mobileNumber)).setText(mobile);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void tenDigitNumberGetsAnOtpAndOpensVerify() {
        LoginActivity activity = login("9876543210");
        // Finishing marks the end of the asynchronous OTP request.
        waitUntil(activity::isFinishing);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerifyOTPActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9876543210", started.getStringExtra("mobile_number"));
        // The backend now holds an OTP for this number.
        assertNotNull(BackendStub.otpFor("9876543210"));
        assertEquals("OTP Sent", ShadowToast.getTextOfLatestToast());
        // A successful login shows no alert dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void emptyAndShortNumbersShowErrorsAndCallNothing() {
        LoginActivity activity = login("");
        EditText mobile = activity.findViewById(R.id.login_mobileNumber);
        // Empty input gets the required-field error before the length rule is applied.
        assertEquals("This field is required", mobile.getError().toString());
        mobile.setText("987654321");
        activity.findViewById(R.id.btnLogin).performClick();
        // Nine digits fail the ten-digit rule.
        assertEquals("Mobile Number must be of 10 Digits", mobile.getError().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLogin).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No user exists for the short number, which shows the rejected input never reached the
        // backend.
        assertNull(backend.userByMobile("987654321"));
    }

    @Test
    public void refusedNumberShowsTheServerErrorAndTheButtonAgain() {
        // Ten characters pass the app's length check (the field takes at most 10); the server wants digits.
        LoginActivity activity = login("+919876543");
        View button = activity.findViewById(R.id.btnLogin);
        waitUntil(() -> button.getVisibility() == View.VISIBLE);
        assertEquals("Please enter a valid 10 digit mobile number", ShadowToast.getTextOfLatestToast());
        // The progress panel is hidden again when the refusal arrives.
        assertEquals(View.GONE, activity.findViewById(R.id.logn_progressPanel).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsTheConnectDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Both connection types are marked disconnected before the activity is built, because
            // the dialog is expected as soon as setup ends.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        Robolectric.buildActivity(LoginActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please connect to the Internet to proceed further!", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aServerErrorShowsTheButtonAgainWithTheError() {
        backend.failWith("login", 500);
        LoginActivity activity = login("9876543210");
        assertEquals(SERVER_ERROR, nextToast(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLogin).getVisibility());
        // On a server error the button and panel are restored in the same way as for a refusal.
        assertEquals(View.GONE, activity.findViewById(R.id.logn_progressPanel).getVisibility());
    }
}
