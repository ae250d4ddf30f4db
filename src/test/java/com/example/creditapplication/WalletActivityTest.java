/*
 * Robolectric tests that sign in as user "7" ("Asha"), with the backend seeded from the path that
 * seed() returns, and then start WalletActivity. One test reads the wallet, debit and credit
 * TextViews once they have loaded. The other first makes the "profile" and "dr_cr_balance" APIs
 * answer HTTP 500.
 */
package com.example.creditapplication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest extends BackendTest {

    @Override
    protected String seed() {
        return "seeds/account.json";
    }

    @Test
    public void showsWalletAndBalances() {
        signIn("7", "Asha");
        WalletActivity activity = Robolectric.setupActivity(WalletActivity.class);
        TextView wallet = activity.findViewById(R.id.userWallet_balance);
        TextView debit = activity.findViewById(R.id.userLoan_DebitBal);
        // Polls until neither view shows its placeholder text, so the assertions below read the
        // loaded values.
        waitUntil(() -> !wallet.getText().toString().equals("₹0") && !debit.getText().toString().equals("0"));

        // The wallet text carries the R.string.Rs prefix, but the debit and credit texts are bare
        // amounts.
        assertEquals(activity.getString(R.string.Rs) + "2500.00", wallet.getText().toString());
        assertEquals("6800.45", debit.getText().toString());
        assertEquals("34281.28", ((TextView) activity.findViewById(R.id.userLoan_CreditBal)).getText().toString());
    }

    @Test
    public void serverErrorsLeaveTheBalancesAndHideTheLoader() {
        signIn("7", "Asha");
        backend.failWith("profile", 500);
        backend.failWith("dr_cr_balance", 500);
        WalletActivity activity = Robolectric.setupActivity(WalletActivity.class);
        waitForFailureLogs(4);
        assertFalse(loaderShown());
        // After both failures the debit view keeps its placeholder "0".
        assertEquals("0", ((TextView) activity.findViewById(R.id.userLoan_DebitBal)).getText().toString());
    }
}
