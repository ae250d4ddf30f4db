/*
 * Runs the OTP step after a real LoginActivity submit, as the app does. afterLogin types a mobile
 * number, waits for login to finish and opens VerifyOTPActivity with the intent login started.
 * verify types an OTP, waits for success or failure and returns the class name of the next screen,
 * or null. The tests check that the stored process status and PIN choose that screen, and what is
 * saved in Shared_Preference.
 */
package com.example.creditapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.example.creditapplication.SharedPref.Shared_Preference;
import com.example.creditapplication.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyOTPActivityTest extends BackendTest {

    @Override
    protected String seed() {
        return "seeds/verify_otp.json";
    }

    /** Logs in on LoginActivity and opens the OTP screen with the intent it starts. */
    private VerifyOTPActivity afterLogin(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_mobileNumber)).setText(mobile);
        login.findViewById(R.id.btnLogin).performClick();
        // Login finishes once its request succeeds; its started intent carries whatever login put
        // in it into the OTP screen.
        waitUntil(login::isFinishing);
        return Robolectric.buildActivity(VerifyOTPActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private String verify(VerifyOTPActivity activity, String otp) {
        ((EditText) activity.findViewById(R.id.verifyOtp_otp)).setText(otp);
        activity.findViewById(R.id.btnVerifyOtp).performClick();
        View button = activity.findViewById(R.id.btnVerifyOtp);
        // The activity finishes on success, and the button reappears on failure, so either one
        // ends the wait.
        waitUntil(() -> activity.isFinishing() || button.getVisibility() == View.VISIBLE);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void rightOtpSavesTheNewUserAndOpensGeneralRegistration() {
        VerifyOTPActivity activity = afterLogin("9876543210");
        // A mobile with no seeded user starts at process status "0", which leads to general
        // registration.
        assertEquals(RegisterGeneralInfoActivity.class.getName(), verify(activity, BackendStub.otpFor("9876543210")));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(backend.userByMobile("9876543210").get("user_id"), Shared_Preference.getId(app));
        assertTrue(Shared_Preference.getLogin(app));
        assertEquals("0", Shared_Preference.getProcessStatus(app));
    }

    @Test
    public void emptyOrWrongOtpStaysWithAnError() {
        VerifyOTPActivity activity = afterLogin("9000000001");
        EditText otp = activity.findViewById(R.id.verifyOtp_otp);
        activity.findViewById(R.id.btnVerifyOtp).performClick();
        assertEquals("This field is required", otp.getError().toString());
        // Chooses a code that cannot be the right one: if the valid OTP happens to be "000000",
        // "111111" is used.
        String wrong = BackendStub.otpFor("9000000001").equals("000000") ? "111111" : "000000";
        assertNull(verify(activity, wrong));
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnVerifyOtp).getVisibility());
        // The stored id is still empty, so nothing was saved after the rejected OTP.
        assertEquals("", Shared_Preference.getId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void processStatusNamesTheNextScreen() {
        // Each seeded mobile has a different process status, and each status leads to the listed
        // screen; the stored name must match the seeded user's.
        String[][] cases = {
                {"9000000001", RegisterBankDetailActivity.class.getName()},
                {"9000000002", KYCDocUploadActivity.class.getName()},
                {"9000000003", CreatePinActivity.class.getName()}};
        for (String[] c : cases) {
            VerifyOTPActivity activity = afterLogin(c[0]);
            assertEquals(c[1], verify(activity, BackendStub.otpFor(c[0])));
            assertEquals(backend.userByMobile(c[0]).get("name"), Shared_Preference.getName(activity));
        }
        // Once a PIN is stored, the same user as the last case goes to the dashboard instead of
        // PIN creation.
        Shared_Preference.setPin(RuntimeEnvironment.getApplication(), "1234", true);
        assertEquals(DashboardActivity.class.getName(), verify(afterLogin("9000000003"), BackendStub.otpFor("9000000003")));
    }

    @Test
    public void aServerErrorShowsTheButtonAgainWithTheError() {
        VerifyOTPActivity activity = afterLogin("9876543210");
        // The failure is set after login so that only the verify request gets the 500.
        backend.failWith("verify_otp", 500);
        assertNull(verify(activity, BackendStub.otpFor("9876543210")));
        assertEquals(SERVER_ERROR, ShadowToast.getTextOfLatestToast());
    }
}
