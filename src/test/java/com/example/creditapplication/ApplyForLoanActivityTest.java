/*
 * Drives ApplyForLoanActivity against the seeded backend stub. open signs a user in, launches the
 * screen for a request id with insurance "2", types a reference and taps apply. Each test then
 * checks the screen's reaction and the request record the backend keeps.
 */
package com.example.creditapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplyForLoanActivityTest extends BackendTest {

    @Override
    protected String seed() {
        return "seeds/loans.json";
    }

    /**
     * Signing in first gives the screen a saved user before it starts.
     */
    private ApplyForLoanActivity open(String requestId, String reference) {
        signIn("7", "Asha");
        ApplyForLoanActivity activity = Robolectric.buildActivity(ApplyForLoanActivity.class,
                new Intent().putExtra("requestID", requestId).putExtra("insuranceID", "2")).setup().get();
        ((EditText) activity.findViewById(R.id.applyLoan_transactionRef)).setText(reference);
        activity.findViewById(R.id.btnApplyLoan).performClick();
        return activity;
    }

    @Test
    public void sentReferenceAppliesAndOpensMyLoans() {
        ApplyForLoanActivity activity = open("6", "UTR123");
        // The call is asynchronous, so the test pumps the main looper until a screen start is
        // queued; peeking leaves that start in place to be read.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserLoansActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("HIDE", started.getStringExtra("HIDE"));
        // The exact flag pair means the loans list starts a new task, so Back cannot return to the
        // form.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
        // Request 6 moves to status "2" and keeps the reference and insurance id that were sent.
        assertEquals("2", backend.request("6").get("status"));
        assertEquals("UTR123", backend.request("6").get("transaction_ref"));
        assertEquals("2", backend.request("6").get("insurance_id"));
    }

    @Test
    public void emptyReferenceIsRefusedOnScreen() {
        ApplyForLoanActivity activity = open("6", "");
        EditText reference = activity.findViewById(R.id.applyLoan_transactionRef);
        assertEquals("This field is required", reference.getError().toString());
        // Status stays "1", which shows that the empty field stopped the call before it reached
        // the backend.
        assertEquals("1", backend.request("6").get("status"));
    }

    @Test
    public void requestNotApprovedShowsTheServerError() {
        // Request 5 sits at status "0", so the server refuses, and the toast carries its text word
        // for word.
        ApplyForLoanActivity activity = open("5", "UTR123");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This loan request is not approved for applying (status 0)", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnApplyLoan).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("0", backend.request("5").get("status"));
    }

    @Test
    public void aServerErrorShowsTheButtonAgain() {
        backend.failWith("apply_loan", 500);
        ApplyForLoanActivity activity = open("6", "UTR123");
        // nextToast(0) waits for the first toast; a 500 reaches the screen as the HTTP error
        // message.
        assertEquals(SERVER_ERROR, nextToast(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnApplyLoan).getVisibility());
        assertEquals("1", backend.request("6").get("status"));
    }
}
