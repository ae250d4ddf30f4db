/*
 * Checks the loan request detail screen, which loads one of user 7's requests by id. It shows one
 * of three status layouts, plus an insurance layout for approved requests. layouts() returns four
 * visibilities as 1s and 0s, in the order pending, approved, rejected, insurance. Insurance comes
 * from a separate insurance_detail call and is waited for on its own. The last test makes the
 * request detail call and the insurance call fail in turn.
 */
package com.example.creditapplication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoanRequestedDetailActivityTest extends BackendTest {

    @Override
    protected String seed() {
        return "seeds/loans.json";
    }

    /**
     * Signs in on every call, so a test can open several requests in a row; it then waits for the
     * amount, a field filled from the reply.
     */
    private LoanRequestedDetailActivity open(String requestId) {
        signIn("7", "Asha");
        LoanRequestedDetailActivity activity = Robolectric.buildActivity(LoanRequestedDetailActivity.class,
                new Intent().putExtra("loanReqId", requestId)).setup().get();
        waitUntil(() -> text(activity, R.id.tvReqDetailAmount).length() > 0);
        return activity;
    }

    /** Visibility of the pending, approved, rejected and insurance layouts. */
    private static String layouts(LoanRequestedDetailActivity a) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[] {R.id.reqDetail_pending, R.id.reqDetail_appproved, R.id.reqDetail_rejected, R.id.insuranceLayout}) {
            s.append(a.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
        }
        return s.toString();
    }

    @Test
    public void runningLoanShowsItsStagePaidTotalsAndInsurance() {
        LoanRequestedDetailActivity activity = open("3");
        // Insurance fields fill apart from the loan fields, so they need their own wait.
        waitUntil(() -> text(activity, R.id.tvReqDetail_insName).length() > 0);
        assertEquals("Education Loan", text(activity, R.id.tvReqDetail_loanName));
        assertEquals("Rs.120000", text(activity, R.id.tvReqDetailAmount));
        assertEquals("12 Months", text(activity, R.id.tvReqDetailTerms));
        assertEquals("10%", text(activity, R.id.tvReqDetailInterest));
        assertEquals("0101", layouts(activity));
        assertEquals("Process Done", text(activity, R.id.loanReq_processStatus));
        // Principal and interest paid add up to the total: 19179.40 plus 1920.42 is 21099.82, and
        // trailing zeros are dropped in the display.
        assertEquals("Rs.19179.4", text(activity, R.id.tvReqDetail_principalPaidAmnt));
        assertEquals("Rs.1920.42", text(activity, R.id.tvReqDetail_paidInterest));
        assertEquals("Rs.21099.82", text(activity, R.id.tvReqDetail_paidAmnt));
        assertEquals("Premium Loan Cover", text(activity, R.id.tvReqDetail_insName));
        assertEquals("Rs.1999", text(activity, R.id.tvReqDetailInsAmount));
    }

    @Test
    public void eachApprovedStageHasItsLabel() {
        // Each pair holds a request id and the stage label its approved layout should show.
        String[][] stages = {{"6", "Loan Approved Successful"}, {"4", "Applied For Loan"}, {"1", "Loan Closed"}};
        for (String[] stage : stages) {
            LoanRequestedDetailActivity activity = open(stage[0]);
            assertEquals("0101", layouts(activity));
            assertEquals(stage[1], text(activity, R.id.loanReq_processStatus));
        }
    }

    @Test
    public void pendingAndRejectedRequestsShowTheirLayout() {
        assertEquals("1000", layouts(open("5")));
        LoanRequestedDetailActivity rejected = open("2");
        assertEquals("0010", layouts(rejected));
        assertEquals("Low score", text(rejected, R.id.tvReqDetail_reason));
    }

    @Test
    public void theLoaderGoesWhenALookupIsRefusedOrFails() {
        signIn("7", "Asha");
        Intent unknown = new Intent().putExtra("loanReqId", "99");
        Robolectric.buildActivity(LoanRequestedDetailActivity.class, unknown).setup();
        // Request 99 does not exist; only the loader closing is checked here, with no toast.
        waitUntil(() -> !loaderShown());
        backend.failWith("insurance_detail", 500);
        open("3");
        assertEquals(SERVER_ERROR, nextToast(0));
        assertFalse(loaderShown());
        backend.failWith("loan_requested_detail", 500);
        Robolectric.buildActivity(LoanRequestedDetailActivity.class, unknown).setup();
        // Index 1 here follows the insurance failure's toast at index 0.
        assertEquals(SERVER_ERROR, nextToast(1));
        assertFalse(loaderShown());
    }
}
