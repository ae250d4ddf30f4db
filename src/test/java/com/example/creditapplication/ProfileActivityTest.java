/*
 * Opens ProfileActivity for seeded users and checks that each profile field shows the stored
 * value. For an unknown id, the server's own message is toasted; for a failing profile endpoint,
 * the shared server-error toast appears and the loader closes.
 */
package com.example.creditapplication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest extends BackendTest {

    @Override
    protected String seed() {
        return "seeds/account.json";
    }

    @Test
    public void showsTheStoredUser() {
        signIn("7", "Asha");
        ProfileActivity activity = Robolectric.setupActivity(ProfileActivity.class);
        TextView mobile = activity.findViewById(R.id.profile_mobile);
        // Only the mobile field is waited on; the other fields are asserted at once, so they must
        // be filled from the same reply.
        waitUntil(() -> mobile.getText().length() > 0);

        assertEquals("9876543210", mobile.getText().toString());
        assertEquals("Asha", ((TextView) activity.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("asha@mail.example", ((TextView) activity.findViewById(R.id.profile_email)).getText().toString());
        assertEquals("12 MG Road, Pune", ((TextView) activity.findViewById(R.id.profile_address)).getText().toString());
        assertEquals("01-02-1990", ((TextView) activity.findViewById(R.id.profile_dob)).getText().toString());
        assertEquals("Asha", ((TextView) activity.findViewById(R.id.profile_userName)).getText().toString());
    }

    @Test
    public void anUnknownUserToastsTheServerError() {
        // User 99 is not in the seed, so the expected toast is the server's "User not found" text,
        // not SERVER_ERROR.
        signIn("99", "Nobody");
        Robolectric.setupActivity(ProfileActivity.class);
        // The toast appears only after the reply, so the test waits until any toast has been
        // recorded before it compares the text.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("User not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServerErrorIsToastedAndHidesTheLoader() {
        signIn("7", "Asha");
        backend.failWith("profile", 500);
        Robolectric.setupActivity(ProfileActivity.class);
        assertEquals(SERVER_ERROR, nextToast(0));
        assertFalse(loaderShown());
    }
}
