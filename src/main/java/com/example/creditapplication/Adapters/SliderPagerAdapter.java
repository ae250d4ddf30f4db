/*
 * Feeds the welcome slider three fragments, building each page with
 * SliderItemFragment.newInstance(position) for positions 0 to 2.
 */
package com.example.creditapplication.Adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.creditapplication.Fragments.SliderItemFragment;

public class SliderPagerAdapter extends FragmentPagerAdapter {

    public SliderPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        return SliderItemFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Fixed at three pages. WelcomeActivity compares against this count to decide when Next
        // becomes Get Started.
        return 3;
    }
}
