/*
 * Runs the three-page intro slider and then hands off to LoginActivity. The ViewPager uses
 * SliderPagerAdapter, and the TabLayout mirrors its pages as indicators. Next advances one page,
 * or opens login on the last page, while Skip opens login at once. Both exits finish this
 * activity, so Back does not return to the intro. A page-change listener relabels Next as Get
 * Started on the last page.
 */
package com.example.creditapplication;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.creditapplication.Adapters.SliderPagerAdapter;
import com.google.android.material.tabs.TabLayout;

public class WelcomeActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private SliderPagerAdapter adapter;
    private TextView tvNext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        //gettingXMl component
        viewPager = findViewById(R.id.pagerIntroSlider);
        TabLayout tabLayout = findViewById(R.id.tabs);
        TextView tvSkip = findViewById(R.id.tvSkip);
        tvNext = findViewById(R.id.tvNext);

        //setting Adapter
        adapter = new SliderPagerAdapter(getSupportFragmentManager(),FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        //Listener implementation
        tvNext.setOnClickListener( view -> {
            // With three pages, from page 1 the check 2 < 3 passes and moves to page 2. From page
            // 2 the check 3 < 3 fails, so login opens.
            if(viewPager.getCurrentItem()+1 < adapter.getCount()){
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
            }else{
                startActivity(new Intent(this,LoginActivity.class));
                finish();
            }
        });

        tvSkip.setOnClickListener( view -> {
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Index 2 of 3 is the last page, so its button reads Get Started, and swiping back
                // restores Next.
                if(i==adapter.getCount()-1){
                    tvNext.setText(R.string.get_started);
                }else{
                    tvNext.setText(R.string.next);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }


}
