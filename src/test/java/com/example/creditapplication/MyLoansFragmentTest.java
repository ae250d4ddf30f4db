/*
 * Checks the dashboard's loans tab against the seeded account data. openMyLoans builds a
 * DashboardActivity, clicks the loans navigation item and waits until the container holds a
 * MyLoansFragment whose views exist. Each test signs in as a seeded user first, and may make a
 * backend endpoint fail before opening, then checks balances, list rows, the empty panel or error
 * toasts.
 */
package com.example.creditapplication;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.creditapplication.Fragments.MyLoansFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLoansFragmentTest extends BackendTest {

    @Override
    protected String seed() {
        return "seeds/account.json";
    }

    private DashboardActivity openMyLoans() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.nav_my_loans).performClick();
        // Both conditions are needed: the fragment is attached by a transaction, and its views
        // exist only once its view is created, so finding userLoan_CreditBal any earlier could
        // return null.
        waitUntil(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboard_container) instanceof MyLoansFragment
                && dashboard.findViewById(R.id.userLoan_CreditBal) != null);
        return dashboard;
    }

    @Test
    public void dashboardTabShowsLoansAndBalances() {
        signIn("7", "Asha");
        DashboardActivity dashboard = openMyLoans();
        TextView credit = dashboard.findViewById(R.id.userLoan_CreditBal);
        // The balance is filled in after a backend reply, so the test waits for the exact credit
        // text before it reads the debit text without waiting.
        waitUntil(() -> credit.getText().toString().equals("34281.28"));
        RecyclerView list = dashboard.findViewById(R.id.userLoansRecyclerview);
        // Measuring with a 0 spec and laying out in a 1000x5000 box makes the RecyclerView bind
        // its rows; without it findViewHolderForAdapterPosition returns null in the test window.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);

        assertEquals(View.GONE, dashboard.findViewById(R.id.ll1).getVisibility());
        assertEquals("6800.45", ((TextView) dashboard.findViewById(R.id.userLoan_DebitBal)).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 1 is the second of the three seeded loans, an applied loan, whose row is
        // expected to hide the EMI button.
        View applied = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Business Loan", ((TextView) applied.findViewById(R.id.userLoan_name)).getText().toString());
        assertEquals(View.GONE, applied.findViewById(R.id.btnUserLoanEmi).getVisibility());
    }

    @Test
    public void dashboardTabWithNoLoansShowsTheEmptyPanel() {
        signIn("8", "Ravi");
        DashboardActivity dashboard = openMyLoans();
        View empty = dashboard.findViewById(R.id.noUserLoanLayout);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, dashboard.findViewById(R.id.userLoansRecyclerview).getVisibility());
    }

    @Test
    public void dashboardTabToastsServerErrorsOnBalancesOrLoans() {
        signIn("7", "Asha");
        backend.failWith("dr_cr_balance", 500);
        openMyLoans();
        // The index counts toasts in order: the first opening gives toast 0, and the second
        // opening below must add toast 1.
        assertEquals(SERVER_ERROR, nextToast(0));
        backend.failWith("my_loans", 500);
        openMyLoans();
        assertEquals(SERVER_ERROR, nextToast(1));
    }
}
