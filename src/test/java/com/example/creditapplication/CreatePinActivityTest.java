/*
 * Tests the form of CreatePinActivity: submit fills the PIN and confirmation fields and taps
 * create. The tests then read the field errors, the saved preferences and the next screen.
 */
package com.example.creditapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.example.creditapplication.SharedPref.Shared_Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreatePinActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own freshly set-up activity
     * and fields.
     */
    private final CreatePinActivity activity = Robolectric.setupActivity(CreatePinActivity.class);
    private final EditText pin = activity.findViewById(R.id.createPin_pin);
    private final EditText confirm = activity.findViewById(R.id.createPin_confPin);

    private void submit(String first, String second) {
        pin.setText(first);
        confirm.setText(second);
        activity.findViewById(R.id.btnCreatePin).performClick();
    }

    @Test
    public void matchingPinIsSavedAndOpensTheDashboardInANewTask() {
        // A matching four-digit PIN is stored with its saved flag, which nextStep in
        // VerifyOTPActivity reads to skip this screen later.
        submit("4821", "4821");
        assertEquals("4821", Shared_Preference.getPin(activity));
        assertTrue(Shared_Preference.getPinSaved(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyShortOrMismatchedPinShowsItsError() {
        // The checks run in order on one activity: empty, then fewer than four digits, then a
        // mismatch, whose error lands on the confirmation field instead.
        submit("", "");
        assertEquals("Please Set PIN", pin.getError().toString());
        submit("482", "482");
        assertEquals("Please Set 4 Digit PIN", pin.getError().toString());
        submit("4821", "4812");
        assertEquals("PIN Mismatch", confirm.getError().toString());
        // After all three refusals, nothing is saved and no screen is opened.
        assertFalse(Shared_Preference.getPinSaved(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
