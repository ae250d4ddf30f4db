/*
 * Opens PrivacyPolicyActivity and checks that the fetched policy is shown as text with its HTML
 * markup removed and that the back button finishes the screen. It also checks that a 500 from
 * privacy_policy shows the shared server-error toast and closes the loader.
 */
package com.example.creditapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest extends BackendTest {

    @Test
    public void showsThePolicyAsTextAndBackFinishes() {
        PrivacyPolicyActivity activity = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        TextView text = activity.findViewById(R.id.privacy_desc);
        waitUntil(() -> text.getText().length() > 0);

        assertTrue(text.getText().toString().contains("We do not sell your data."));
        // If "<p>" is absent, the HTML reply was converted to text instead of being shown raw.
        assertFalse(text.getText().toString().contains("<p>"));

        activity.findViewById(R.id.privacyPolicy_backBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aServerErrorIsToastedAndHidesTheLoader() {
        backend.failWith("privacy_policy", 500);
        Robolectric.setupActivity(PrivacyPolicyActivity.class);
        assertEquals(SERVER_ERROR, nextToast(0));
        assertFalse(loaderShown());
    }
}
