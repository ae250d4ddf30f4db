/*
 * Tests the EMI detail screen. Its header comes from the intent extras, while its schedule comes
 * from the backend for the given loan request id. open() builds the intent every test uses and
 * changes only the request id. Request 1 in the account seed has a schedule. Request 2 is not
 * sanctioned, so no list adapter is set for it.
 */
package com.example.creditapplication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoanEmiDetailActivityTest extends BackendTest {

    @Override
    protected String seed() {
        return "seeds/account.json";
    }

    private static LoanEmiDetailActivity open(String requestId) {
        Intent intent = new Intent().putExtra("loanRequestID", requestId).putExtra("amount", "10000")
                .putExtra("tenure", "3").putExtra("loanName", "Personal Loan").putExtra("sanctionDate", "01-01-2026");
        return Robolectric.buildActivity(LoanEmiDetailActivity.class, intent).setup().get();
    }

    /**
     * Casts without checking, so the id must name a TextView inside parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheHeaderAndOneRowPerMonth() {
        LoanEmiDetailActivity activity = open("1");
        RecyclerView list = activity.findViewById(R.id.emiDetail_recyclerview);
        waitUntil(() -> list.getAdapter() != null);
        // A MeasureSpec of 0 is UNSPECIFIED, so the list measures its own content; the layout then
        // gives it room for all three rows, so each holder exists.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        View screen = activity.getWindow().getDecorView();

        assertEquals("Personal Loan", text(screen, R.id.emiDetail_loanName));
        // The amount extra "10000" is shown with a rupee sign and the tenure "3" with " Months",
        // so these labels are built by the activity, not passed in.
        assertEquals("₹10000", text(screen, R.id.emiDetail_amount));
        assertEquals("3 Months", text(screen, R.id.emiDetail_tenure));
        assertEquals("01-01-2026", text(screen, R.id.emiDetail_sanctionDate));
        assertEquals("₹3400.22", text(screen, R.id.emiDetail_emiAmount));
        // The first EMI date falls one month after the sanction date, on the same day of the
        // month.
        assertEquals("01-02-2026", text(screen, R.id.emiDetail_firstEmiDate));
        // One row per month of the three-month tenure.
        assertEquals(3, list.getAdapter().getItemCount());
        View paid = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", text(paid, R.id.emiInstallNo));
        assertEquals("3400.22", text(paid, R.id.emiInstallAmount));
        assertEquals("Paid", text(paid, R.id.emiInstallStatus));
        assertEquals("01-02-2026", text(paid, R.id.emiInstallPaidDate));
        View last = list.findViewHolderForAdapterPosition(2).itemView;
        // The last instalment is one paisa more than row 0, so each row shows its own amount from
        // the schedule rather than repeating the header EMI.
        assertEquals("3400.23", text(last, R.id.emiInstallAmount));
        assertEquals("Due", text(last, R.id.emiInstallStatus));
        // For an instalment still due, this field holds its due date, two months after the first.
        assertEquals("01-04-2026", text(last, R.id.emiInstallPaidDate));
    }

    @Test
    public void aLoanNotSanctionedYetShowsNoSchedule() {
        LoanEmiDetailActivity activity = open("2");
        TextView emi = activity.findViewById(R.id.emiDetail_emiAmount);
        Dialog loader = ShadowDialog.getLatestDialog();
        // With no adapter to wait for, the end of loading is read from the loader dialog closing.
        waitUntil(() -> !loader.isShowing());

        assertNull(((RecyclerView) activity.findViewById(R.id.emiDetail_recyclerview)).getAdapter());
        assertEquals("", emi.getText().toString());
    }

    @Test
    public void aServerErrorIsToastedAndHidesTheLoader() {
        backend.failWith("emi_detail", 500);
        open("1");
        assertEquals(SERVER_ERROR, nextToast(0));
        // The loader must be hidden on failure as well as on success.
        assertFalse(loaderShown());
    }
}
