/*
 * Tests the loan request list. For user 7 the seed holds six requests, one per status. Each row
 * shows its status badge, an Apply button only when approved, and a remark only when rejected.
 * Buttons in the rows open the request detail or the bank detail step for applying. The end of the
 * first test rebinds existing holders to other positions to check that binding resets the
 * visibilities a previous row set. A user with no requests gets the empty layout instead of the
 * list.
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
public class LoanRequestedActivityTest extends BackendTest {

    @Override
    protected String seed() {
        return "seeds/loans.json";
    }

    @Test
    public void rowsShowTheirStatusAndLeadToDetailAndApply() {
        signIn("7", "Asha");
        LoanRequestedActivity activity = Robolectric.buildActivity(LoanRequestedActivity.class,
                new Intent().putExtra("HIDE", "HIDE")).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.loanRequested_backBtn).getVisibility());
        RecyclerView list = activity.findViewById(R.id.loanRequestRecyclerview);
        waitUntil(() -> list.getAdapter() != null);
        // The tall exact size lets all six rows be laid out at once, so every position has a
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);

        // Badges are in adapter order; index 5 is the approved row and index 1 the rejected one,
        // which the checks below rely on.
        String[] badges = {"Closed", "Rejected", "Process Done", "Applied", "Pending", "Approved"};
        assertEquals(badges.length, list.getAdapter().getItemCount());
        for (int i = 0; i < badges.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(badges[i], ((TextView) row.findViewById(R.id.loan_ReqStatus)).getText().toString());
            assertEquals(i == 5 ? View.VISIBLE : View.GONE, row.findViewById(R.id.btnLoanReqApply).getVisibility());
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.loanRequested_remarkLayout).getVisibility());
        }
        View rejected = list.findViewHolderForAdapterPosition(1).itemView;
        // The displayed remark adds a "Reason: " prefix to the stored reason.
        assertEquals("Reason: Low score", ((TextView) rejected.findViewById(R.id.loanRequested_remark)).getText().toString());

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btnLoanReqKnowMore).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoanRequestedDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 2 carries request id 3, so the id comes from the row's data, not its position.
        assertEquals("3", detail.getStringExtra("loanReqId"));

        list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.btnLoanReqApply).performClick();
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyBankDetailActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("6", apply.getStringExtra("loanRequestID"));
        assertEquals("30000", apply.getStringExtra("loanAmount"));

        RecyclerView.ViewHolder reused = list.findViewHolderForAdapterPosition(5);
        // Binding the approved row's holder to the rejected position must hide Apply again, or a
        // recycled holder would show it on the wrong row.
        list.getAdapter().bindViewHolder(reused, 1);
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.btnLoanReqApply).getVisibility());
        // Position 0 has no remark, so the remark layout shown by the previous bind must be hidden
        // again.
        list.getAdapter().bindViewHolder(reused, 0);
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.loanRequested_remarkLayout).getVisibility());
        RecyclerView.ViewHolder pending = list.findViewHolderForAdapterPosition(4);
        list.getAdapter().bindViewHolder(pending, 0);
        // The pending layout must likewise be cleared when a pending row's holder is reused for
        // another status.
        assertEquals(View.GONE, pending.itemView.findViewById(R.id.llPendingReq).getVisibility());
    }

    @Test
    public void userWithoutRequestsSeesTheEmptyState() {
        signIn("8", "Ravi");
        LoanRequestedActivity activity = Robolectric.buildActivity(LoanRequestedActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loanRequested_backBtn).getVisibility());
        // The list arrives asynchronously, so the empty state is waited for rather than checked at
        // once.
        waitUntil(() -> activity.findViewById(R.id.noLoanReqLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_container).getVisibility());
    }

    @Test
    public void aServerErrorIsToasted() {
        signIn("7", "Asha");
        backend.failWith("loan_requested", 500);
        Robolectric.buildActivity(LoanRequestedActivity.class).setup();
        assertEquals(SERVER_ERROR, nextToast(0));
    }
}
