/*
 * Checks the loan package detail screen, which loads a package by id and shows its limits,
 * interest and insurance. The set of action views it shows depends on the signed-in user's request
 * for that package. buttons() reads five visibilities as a string of 1s and 0s, so a whole state
 * fits in one assertion. User 8 sees Check Eligibility and Apply. User 7's approved request shows
 * Apply and the requests link, and a pending or applied request shows only its label.
 */
package com.example.creditapplication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoanPackageDetailActivityTest extends BackendTest {

    @Override
    protected String seed() {
        return "seeds/loans.json";
    }

    /**
     * Waits for the package name, the first sign that the detail reply has been applied; until
     * then the fields are empty.
     */
    private LoanPackageDetailActivity open(String packageId) {
        Intent intent = new Intent().putExtra("packageID", packageId);
        LoanPackageDetailActivity activity = Robolectric.buildActivity(LoanPackageDetailActivity.class, intent).setup().get();
        waitUntil(() -> text(activity, R.id.loanDetail_name).length() > 0);
        return activity;
    }

    /** Visibility of pending label, applied label, Check Eligibility, Apply and the requests link. */
    private static String buttons(LoanPackageDetailActivity a) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[] {R.id.tvLoanPending, R.id.tvLoanApplied, R.id.btnLoanDetailCheckEligi,
                R.id.btnLoanDetailApply, R.id.btnLoanDetailGoReq}) {
            s.append(a.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
        }
        return s.toString();
    }

    @Test
    public void showsThePackageAndCheckEligibilityPassesItsLimits() {
        signIn("8", "Ravi");
        LoanPackageDetailActivity activity = open("1");
        assertEquals("Personal Loan", text(activity, R.id.loanDetail_name));
        // The limits are shown as a range, with "Rs." before each end.
        assertEquals("Rs.5000 TO Rs.50000", text(activity, R.id.loanDetail_amount));
        assertEquals("From 3 TO 24 Months", text(activity, R.id.loanDetail_tenure));
        assertEquals("12%", text(activity, R.id.loanDetail_interest));
        assertEquals("Basic Loan Cover", text(activity, R.id.loanDetail_insuranceName));
        assertEquals("Pays off the loan in case of death or permanent disability.", text(activity, R.id.loanDetail_insuranceDesc));
        assertEquals("Rs.499", text(activity, R.id.loanDetail_insuranceAmount));
        assertEquals("00110", buttons(activity));

        activity.findViewById(R.id.btnLoanDetailCheckEligi).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckEligibilityActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("loanID"));
        // The limits go to CheckEligibilityActivity as bare numbers in String extras, without the
        // "Rs." prefix.
        assertEquals("5000", started.getStringExtra("minAmount"));
        assertEquals("50000", started.getStringExtra("maxAmount"));
        assertEquals("3", started.getStringExtra("minTenure"));
        assertEquals("24", started.getStringExtra("maxTenure"));
    }

    @Test
    public void approvedRequestLeadsToApplyAndToTheRequests() {
        signIn("7", "Asha");
        LoanPackageDetailActivity activity = open("1");
        assertEquals("00011", buttons(activity));

        activity.findViewById(R.id.btnLoanDetailApply).performClick();
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyBankDetailActivity.class.getName(), apply.getComponent().getClassName());
        // This is the id of user 7's approved request for the package, not the package id, and the
        // amount is the approved 30000.
        assertEquals("6", apply.getStringExtra("loanRequestID"));
        assertEquals("30000", apply.getStringExtra("loanAmount"));
        // The insurance amount is passed on with its "Rs." prefix, exactly as displayed.
        assertEquals("Rs.499", apply.getStringExtra("insuranceAmount"));

        activity.findViewById(R.id.btnLoanDetailGoReq).performClick();
        assertEquals(LoanRequestedActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pendingAndAppliedRequestsLeaveOnlyTheirLabel() {
        signIn("7", "Asha");
        // For this user, package 2 has a pending request and package 3 an applied one; each call
        // to open() builds a fresh activity.
        assertEquals("10000", buttons(open("2")));
        assertEquals("01000", buttons(open("3")));
    }

    @Test
    public void aServerErrorIsToastedAndHidesTheLoader() {
        signIn("8", "Ravi");
        backend.failWith("loan_detail", 500);
        // Built directly rather than through open(), which would wait for a name that never
        // arrives.
        Robolectric.buildActivity(LoanPackageDetailActivity.class, new Intent().putExtra("packageID", "1")).setup();
        assertEquals(SERVER_ERROR, nextToast(0));
        assertFalse(loaderShown());
    }
}
