/*
 * Robolectric tests of WelcomeActivity's intro slider. Each click on tvNext moves the ViewPager
 * forward one page, and on page 2 the label becomes "Get Started". A click on the last page, like
 * a click on tvSkip, starts LoginActivity and finishes the welcome activity.
 */
package com.example.creditapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void nextWalksThePagesAndTheLastOneOpensLogin() {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        ViewPager pager = activity.findViewById(R.id.pagerIntroSlider);
        TextView next = activity.findViewById(R.id.tvNext);

        // The pager starts at page 0, so the first click lands on page 1 and the label stays
        // "Next".
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Next", next.getText().toString());

        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Get Started", next.getText().toString());

        // The pager is already on page 2, the last one, so this click launches login instead of
        // paging. shadowOf(activity).getNextStartedActivity() returns the Intent recorded by
        // startActivity.
        next.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // isFinishing() is true only once finish() has been called on the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOpensLogin() {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        activity.findViewById(R.id.tvSkip).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
