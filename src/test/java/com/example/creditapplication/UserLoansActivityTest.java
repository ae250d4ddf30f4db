/*
 * Opens UserLoansActivity for seeded users and checks the balances, the loan rows and where each
 * row's buttons lead. open() builds the activity from a given intent, waits for the data and lays
 * out the list so rows are bound; row() looks up a view inside one bound row. Other tests cover
 * the empty-loans panel, reuse of a row holder, and server-error toasts from dr_cr_balance and
 * my_loans.
 */
package com.example.creditapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserLoansActivityTest extends BackendTest {

    @Override
    protected String seed() {
        return "seeds/account.json";
    }

    private UserLoansActivity open(Intent intent) {
        UserLoansActivity activity = Robolectric.buildActivity(UserLoansActivity.class, intent).setup().get();
        TextView credit = activity.findViewById(R.id.userLoan_CreditBal);
        RecyclerView list = activity.findViewById(R.id.userLoansRecyclerview);
        // Credit shows "0" until the balances arrive, and a user with no loans may keep it, so a
        // hidden list also ends the wait.
        waitUntil(() -> !credit.getText().toString().equals("0") || list.getVisibility() == View.GONE);
        list.measure(0, 0);
        // Measuring and laying out in a 1000x5000 box binds all rows, which row() needs to find
        // view holders.
        list.layout(0, 0, 1000, 5000);
        return activity;
    }

    private static View row(UserLoansActivity activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.userLoansRecyclerview);
        // Throws NullPointerException if the position has no bound holder, so it is only used
        // after open() has laid out the list.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void showsLoansAndBalancesAndOpensDetailAndEmi() {
        signIn("7", "Asha");
        // The "HIDE" extra hides the back button; the no-loans test opens without it and expects
        // the button visible.
        UserLoansActivity activity = open(new Intent().putExtra("HIDE", "HIDE"));

        assertEquals(View.GONE, activity.findViewById(R.id.userLoan_backBtn).getVisibility());
        assertEquals("6800.45", ((TextView) activity.findViewById(R.id.userLoan_DebitBal)).getText().toString());
        assertEquals("34281.28", ((TextView) activity.findViewById(R.id.userLoan_CreditBal)).getText().toString());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.userLoansRecyclerview)).getAdapter().getItemCount());
        assertEquals("Business Loan", ((TextView) row(activity, 1, R.id.userLoan_name)).getText().toString());
        assertEquals("REF100002", ((TextView) row(activity, 1, R.id.userLoan_ref)).getText().toString());
        assertEquals(View.GONE, row(activity, 1, R.id.btnUserLoanEmi).getVisibility());
        // Row 1 is an applied loan with no EMI button, while row 2 shows it.
        assertEquals(View.VISIBLE, row(activity, 2, R.id.btnUserLoanEmi).getVisibility());

        row(activity, 1, R.id.btnUserLoanDetail).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoanRequestedDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the loan request id as a String extra: "2" for the second row.
        assertEquals("2", detail.getStringExtra("loanReqId"));

        row(activity, 0, R.id.btnUserLoanEmi).performClick();
        Intent emi = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoanEmiDetailActivity.class.getName(), emi.getComponent().getClassName());
        // The EMI screen gets row 0's request id, amount, tenure, name and sanction date as String
        // extras.
        assertEquals("1", emi.getStringExtra("loanRequestID"));
        assertEquals("10000", emi.getStringExtra("amount"));
        assertEquals("3", emi.getStringExtra("tenure"));
        assertEquals("Personal Loan", emi.getStringExtra("loanName"));
        assertEquals("01-01-2026", emi.getStringExtra("sanctionDate"));
    }

    @Test
    public void aRowReusedForARunningLoanShowsEmiAgain() {
        signIn("7", "Asha");
        UserLoansActivity activity = open(new Intent());
        RecyclerView list = activity.findViewById(R.id.userLoansRecyclerview);
        RecyclerView.ViewHolder applied = list.findViewHolderForAdapterPosition(1);

        // Binding the holder that showed the applied loan to position 0, a running loan, must show
        // EMI again, so binding sets the button visible as well as hidden.
        list.getAdapter().bindViewHolder(applied, 0);

        assertEquals(View.VISIBLE, applied.itemView.findViewById(R.id.btnUserLoanEmi).getVisibility());
    }

    @Test
    public void noLoansShowsTheEmptyPanelAndKeepsBack() {
        signIn("8", "Ravi");
        UserLoansActivity activity = open(new Intent());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.noUserLoanLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.userLoansRecyclerview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.userLoan_backBtn).getVisibility());
    }

    @Test
    public void serverErrorsOnBalancesOrLoansAreToasted() {
        signIn("7", "Asha");
        backend.failWith("dr_cr_balance", 500);
        // Opened without the HIDE extra; only the toast matters here.
        Robolectric.buildActivity(UserLoansActivity.class).setup();
        assertEquals(SERVER_ERROR, nextToast(0));
        backend.failWith("my_loans", 500);
        Robolectric.buildActivity(UserLoansActivity.class).setup();
        assertEquals(SERVER_ERROR, nextToast(1));
    }
}
