/*
 * Exercises CheckEligibilityActivity with a package whose limits arrive as string extras: 5000 to
 * 50000 in amount and 3 to 24 months in tenure. choose sets each slider to a single value and taps
 * the check button. The tests then read the started screen, the toast and the requests the backend
 * stored for the signed-in user.
 */
package com.example.creditapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Bitmap;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.slider.RangeSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CheckEligibilityActivityTest extends BackendTest {

    @Override
    protected String seed() {
        return "seeds/loans.json";
    }

    private CheckEligibilityActivity open() {
        Intent intent = new Intent().putExtra("loanID", "1").putExtra("minAmount", "5000").putExtra("maxAmount", "50000")
                .putExtra("minTenure", "3").putExtra("maxTenure", "24");
        return Robolectric.buildActivity(CheckEligibilityActivity.class, intent).setup().get();
    }

    /**
     * Gives each slider a single thumb at the chosen value before the tap.
     */
    private static void choose(CheckEligibilityActivity activity, float amount, float tenure) {
        ((RangeSlider) activity.findViewById(R.id.rangeSlider)).setValues(amount);
        ((RangeSlider) activity.findViewById(R.id.tenureSlider)).setValues(tenure);
        activity.findViewById(R.id.btnCheckEligibility).performClick();
    }

    @Test
    public void submitCreatesAPendingRequestAndOpensTheRequests() {
        signIn("8", "Ravi");
        CheckEligibilityActivity activity = open();
        // The labels show the limits as passed with a currency sign or the word Months added, so
        // "5000" becomes "₹5000" and "3" becomes "3 Months".
        assertEquals("₹5000", ((TextView) activity.findViewById(R.id.minAmount)).getText().toString());
        assertEquals("₹50000", ((TextView) activity.findViewById(R.id.maxAmount)).getText().toString());
        assertEquals("3 Months", ((TextView) activity.findViewById(R.id.minTenure)).getText().toString());
        assertEquals("24 Months", ((TextView) activity.findViewById(R.id.maxTenure)).getText().toString());

        choose(activity, 10000f, 12f);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoanRequestedActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("HIDE", started.getStringExtra("HIDE"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
        // The one new request carries the package id, the amount and the term as whole numbers
        // (10000f is stored as "10000"), and status "0".
        List<Map<String, String>> requests = backend.requestsOf("8");
        assertEquals(1, requests.size());
        assertEquals("1", requests.get(0).get("loan_package_id"));
        assertEquals("10000", requests.get(0).get("amount"));
        assertEquals("12", requests.get(0).get("term"));
        assertEquals("0", requests.get(0).get("status"));
    }

    @Test
    public void untouchedSlidersAskForAmountThenTenure() {
        signIn("8", "Ravi");
        CheckEligibilityActivity activity = open();
        activity.findViewById(R.id.btnCheckEligibility).performClick();
        // With neither slider touched, the amount check fires first; once an amount is set, the
        // tenure check fires on the next tap.
        assertEquals("Please select loan amount.", ShadowToast.getTextOfLatestToast());
        ((RangeSlider) activity.findViewById(R.id.rangeSlider)).setValues(10000f);
        activity.findViewById(R.id.btnCheckEligibility).performClick();
        assertEquals("Please select loan tenure.", ShadowToast.getTextOfLatestToast());
        // Neither tap opened a screen, so validation stops before any call.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedRequestShowsTheServerError() {
        // This user already holds requests in the seed, so the server refuses and its message is
        // toasted as sent.
        signIn("7", "Asha");
        CheckEligibilityActivity activity = open();
        choose(activity, 10000f, 12f);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You already have an open request for this loan (REF100006)", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The count stays at 6, which shows the refusal stored nothing.
        assertEquals(6, backend.requestsOf("7").size());
    }

    @Test
    public void aServerErrorIsToasted() {
        signIn("8", "Ravi");
        backend.failWith("check_eligibility", 500);
        choose(open(), 10000f, 12f);
        // With the endpoint failing with 500, the first toast is the HTTP error text.
        assertEquals(SERVER_ERROR, nextToast(0));
    }

    @Test
    public void amountStepsFitAMaximumThatIsNoMultipleOfTheMinimum() {
        Intent intent = new Intent().putExtra("loanID", "1").putExtra("minAmount", "5000").putExtra("maxAmount", "52000")
                .putExtra("minTenure", "3").putExtra("maxTenure", "24");
        CheckEligibilityActivity activity = Robolectric.buildActivity(CheckEligibilityActivity.class, intent).setup().get();
        RangeSlider amount = activity.findViewById(R.id.rangeSlider);
        // Drawing onto a bitmap makes the slider check its step against its range, so a step that
        // does not divide the range fails here. With 5000 to 52000 the range is 47000, which 1000
        // divides 47 times while 5000 would leave a remainder.
        amount.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(1000f, amount.getStepSize(), 0f);
    }
}
