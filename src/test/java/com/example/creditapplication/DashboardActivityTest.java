/*
 * Drives the dashboard through Robolectric against seeded backend data. Each test signs in, builds
 * DashboardActivity, then either switches bottom-bar tabs or clicks options-menu items. It then
 * checks which fragment sits in the dashboard container or which activity was started. shown()
 * drains the main looper before looking up the fragment, because fragment transactions from a tab
 * change run later on that looper. The last test holds the backend's monitor to delay a reply
 * until its tab has been replaced, then opens the tab again and expects the server-error toast.
 */
package com.example.creditapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.creditapplication.Fragments.LoanRequestedFragment;
import com.example.creditapplication.Fragments.MyLoansFragment;
import com.example.creditapplication.SharedPref.Shared_Preference;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest extends BackendTest {

    /**
     * Every test here runs against the loan seed data.
     */
    @Override
    protected String seed() {
        return "seeds/loans.json";
    }

    /**
     * Signs in as user 7 before building, so every screen opened starts logged in; setup() takes
     * the activity through create, start and resume.
     */
    private DashboardActivity open() {
        signIn("7", "Asha");
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    private Fragment shown(DashboardActivity activity) {
        // Idling the main looper runs pending fragment transactions; without it findFragmentById
        // could still return the previous tab's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
    }

    @Test
    public void opensOnHomeAndBottomBarShowsLoansAndRequests() {
        DashboardActivity activity = open();
        assertTrue(shown(activity) instanceof Home);
        BottomNavigationView nav = activity.findViewById(R.id.dashboard_bottomNav);

        nav.setSelectedItemId(R.id.nav_my_loans);
        assertTrue(shown(activity) instanceof MyLoansFragment);

        nav.setSelectedItemId(R.id.nav_loan_requested);
        Fragment requests = shown(activity);
        assertTrue(requests instanceof LoanRequestedFragment);
        // The list lives in the fragment's own view, so it is looked up there rather than on the
        // activity.
        RecyclerView list = requests.getView().findViewById(R.id.loanRequestRecyclerview);
        // The adapter is set only once the request list arrives, so the count can't be read
        // earlier; user 7 has six requests in this seed.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getItemCount());

        nav.setSelectedItemId(R.id.nav_home);
        assertTrue(shown(activity) instanceof Home);
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        DashboardActivity activity = open();
        // The two arrays are paired by index: the i-th menu item must start the i-th activity
        // class.
        int[] items = {R.id.action_profile, R.id.action_wallet, R.id.action_my_loans, R.id.action_loan_requested,
                R.id.action_contact_us, R.id.action_privacy_policy};
        Class<?>[] screens = {ProfileActivity.class, WalletActivity.class, UserLoansActivity.class,
                LoanRequestedActivity.class, ContactUsActivity.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            // getNextStartedActivity consumes the intent, so each loop pass sees only the activity
            // started by its own click.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutClearsTheUserAndOpensLoginAsNewTask() {
        DashboardActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // Both flags are required together, and no others: NEW_TASK with CLEAR_TASK makes the
        // login screen the only activity left in its task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
        assertEquals("", Shared_Preference.getTempUserId(activity));
        assertEquals(false, Shared_Preference.getLogin(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requestsTabToastsAServerErrorAndDropsTheReplyOfATabLeftBefore() {
        DashboardActivity activity = open();
        BottomNavigationView nav = activity.findViewById(R.id.dashboard_bottomNav);
        // Every loan_requested call now answers with HTTP 500.
        backend.failWith("loan_requested", 500);
        // The stand-in answers nothing while the test holds it, so the reply comes after the tab is gone.
        synchronized (backend) {
            nav.setSelectedItemId(R.id.nav_loan_requested);
            shown(activity);
            // Leaving for Home while the reply is held means the first request's fragment is gone
            // by the time its error comes back.
            nav.setSelectedItemId(R.id.nav_home);
            shown(activity);
        }
        // The second visit sends a new request, which fails after the lock is released; the toast
        // checked next is expected from it.
        nav.setSelectedItemId(R.id.nav_loan_requested);
        assertEquals(SERVER_ERROR, nextToast(0));
    }
}
