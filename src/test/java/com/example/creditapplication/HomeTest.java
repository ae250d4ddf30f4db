/*
 * Checks the Home fragment that the dashboard opens on. It greets the signed-in user and lists the
 * seeded loan packages. A tapped row leads to LoanApplyIntro and then to
 * LoanPackageDetailActivity, with the same package id passed along at each step. A second test
 * makes the package list call fail and expects the shared server-error toast.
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
public class HomeTest extends BackendTest {

    @Override
    protected String seed() {
        return "seeds/loans.json";
    }

    @Test
    public void listsPackagesAndARowLeadsThroughTheIntroToItsDetail() {
        signIn("7", "Asha");
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertEquals("Asha", ((TextView) activity.findViewById(R.id.home_userName)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.home_recyclerview);
        waitUntil(() -> list.getAdapter() != null);
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at a fixed size; otherwise findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 1 is the second seeded package, which carries package id 2.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Business Loan", ((TextView) row.findViewById(R.id.tvLoan_type)).getText().toString());
        // Amount and tenure are shown as bare numbers, with no currency or unit text.
        assertEquals("10000", ((TextView) row.findViewById(R.id.tvLoan_amount)).getText().toString());
        assertEquals("6", ((TextView) row.findViewById(R.id.tvLoan_tenure)).getText().toString());

        row.performClick();
        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoanApplyIntro.class.getName(), intro.getComponent().getClassName());
        // The id travels as a String extra, so it is compared as "2", not as an int.
        assertEquals("2", intro.getStringExtra("packageID"));

        // The intent captured from the dashboard is fed straight into the intro, so the chain is
        // tested end to end.
        LoanApplyIntro introActivity = Robolectric.buildActivity(LoanApplyIntro.class, intro).setup().get();
        introActivity.findViewById(R.id.btnLoanIntroNext).performClick();
        Intent detail = shadowOf(introActivity).getNextStartedActivity();
        assertEquals(LoanPackageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("packageID"));
    }

    @Test
    public void aServerErrorIsToasted() {
        signIn("7", "Asha");
        backend.failWith("loan_list", 500);
        Robolectric.buildActivity(DashboardActivity.class).setup();
        // The failure comes from loan_list, the call that fills the package list.
        assertEquals(SERVER_ERROR, nextToast(0));
    }
}
