/*
 * Checks two behaviours of ContactUsActivity, with no backend involved: the email button and the
 * up arrow.
 */
package com.example.creditapplication;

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
public class ContactUsActivityTest {

    @Test
    public void emailUsOffersMailAppsForTheShownAddress() {
        ContactUsActivity activity = Robolectric.setupActivity(ContactUsActivity.class);
        String address = ((TextView) activity.findViewById(R.id.contactUsEmail)).getText().toString();
        activity.findViewById(R.id.btnContactUs).performClick();

        // The button starts a chooser wrapping an ACTION_SENDTO intent, so only apps that handle
        // mailto links are offered. The mail address must equal the text the screen shows.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + address, mail.getData().toString());
    }

    @Test
    public void upFinishes() {
        ContactUsActivity activity = Robolectric.setupActivity(ContactUsActivity.class);
        // Clicking android.R.id.home acts as the toolbar's up arrow; the screen must finish rather
        // than open another.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
