/*
 * Checks CompanyBankDetailActivity, which looks up both the insurance to pay and the company's
 * bank account for a loan request and amount, then lets the user go on to apply. open waits until
 * the account number is filled, taking that as the sign that the replies have been shown.
 */
package com.example.creditapplication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompanyBankDetailActivityTest extends BackendTest {

    @Override
    protected String seed() {
        return "seeds/loans.json";
    }

    private CompanyBankDetailActivity open(Intent intent) {
        CompanyBankDetailActivity activity = Robolectric.buildActivity(CompanyBankDetailActivity.class, intent).setup().get();
        waitUntil(() -> text(activity, R.id.detail_accountNumber).length() > 0);
        return activity;
    }

    @Test
    public void approvedRowShowsInsuranceAndAccountThenApplyOpensTheForm() {
        signIn("7", "Asha");
        // Request 6 with an amount of 30000 yields an insurance note for Rs.999.
        CompanyBankDetailActivity activity = open(new Intent().putExtra("loanRequestID", "6").putExtra("loanAmount", "30000"));
        assertTrue(text(activity, R.id.insuranceAmountNote).contains("of Rs.999 on below given bank details"));
        assertEquals("Kestrel Credit Pvt Ltd", text(activity, R.id.detail_accountHolderName));
        assertEquals("50200012345678", text(activity, R.id.detail_accountNumber));
        assertEquals("KBNK0000101", text(activity, R.id.detail_accountBankIfsc));
        assertEquals("Kestrel Bank", text(activity, R.id.detail_accountBankName));
        assertEquals("Fort", text(activity, R.id.detail_accountBankBranch));
        assertEquals("12 Hornby Road, Fort, Mumbai 400001", text(activity, R.id.detail_accountBankAddress));

        // Apply forwards the request id from the intent and the insurance id the screen obtained,
        // "2", to ApplyForLoanActivity.
        activity.findViewById(R.id.btnBankDetailApply).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyForLoanActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("6", started.getStringExtra("requestID"));
        assertEquals("2", started.getStringExtra("insuranceID"));
    }

    @Test
    public void packageDetailApplyShowsTheInsuranceForTheRequestedAmount() {
        signIn("7", "Asha");
        // Reaches the same screen through the package detail. After the package name loads, its
        // apply button builds the intent that open receives here, and the insurance shown still
        // works out to Rs.999.
        LoanPackageDetailActivity detail = Robolectric.buildActivity(LoanPackageDetailActivity.class,
                new Intent().putExtra("packageID", "1")).setup().get();
        waitUntil(() -> ((TextView) detail.findViewById(R.id.loanDetail_name)).length() > 0);
        detail.findViewById(R.id.btnLoanDetailApply).performClick();
        CompanyBankDetailActivity activity = open(shadowOf(detail).getNextStartedActivity());
        assertTrue(text(activity, R.id.insuranceAmountNote).contains("of Rs.999 on below given bank details"));
    }

    @Test
    public void aServerErrorOnEitherLookupIsToastedAndHidesTheLoader() {
        signIn("7", "Asha");
        Intent intent = new Intent().putExtra("loanRequestID", "6").putExtra("loanAmount", "30000");
        // The first launch fails the bank lookup. The toast must appear and the loader must be
        // gone, so a failure cannot leave the modal dialog blocking the screen.
        backend.failWith("company_bank_detail", 500);
        Robolectric.buildActivity(CompanyBankDetailActivity.class, intent).setup();
        assertEquals(SERVER_ERROR, nextToast(0));
        assertFalse(loaderShown());
        // A second launch also fails the insurance lookup; nextToast(1) waits for a toast beyond
        // the first, and the loader check repeats.
        backend.failWith("insurance_detail", 500);
        Robolectric.buildActivity(CompanyBankDetailActivity.class, intent).setup();
        assertEquals(SERVER_ERROR, nextToast(1));
        assertFalse(loaderShown());
    }
}
