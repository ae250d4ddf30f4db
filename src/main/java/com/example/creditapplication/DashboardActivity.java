package com.example.creditapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.example.creditapplication.Fragments.LoanRequestedFragment;
import com.example.creditapplication.Fragments.MyLoansFragment;
import com.example.creditapplication.SharedPref.Shared_Preference;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The signed-in home: the bottom bar switches between the loan packages, the user's loans and
 * the loan requests; the toolbar menu leads to the account screens and to logout.
 */
public class DashboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        Toolbar toolbar = findViewById(R.id.dashboardToolbar);
        setSupportActionBar(toolbar);

        BottomNavigationView bottomNav = findViewById(R.id.dashboard_bottomNav);
        bottomNav.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.nav_home:
                    showFragment(new Home());
                    return true;
                case R.id.nav_my_loans:
                    showFragment(new MyLoansFragment());
                    return true;
                case R.id.nav_loan_requested:
                    showFragment(new LoanRequestedFragment());
                    return true;
            }
            return false;
        });

        if (savedInstanceState == null) {
            showFragment(new Home());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.dashboard_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_profile:
                startActivity(new Intent(this, ProfileActivity.class));
                return true;
            case R.id.action_wallet:
                startActivity(new Intent(this, WalletActivity.class));
                return true;
            case R.id.action_my_loans:
                startActivity(new Intent(this, UserLoansActivity.class));
                return true;
            case R.id.action_loan_requested:
                startActivity(new Intent(this, LoanRequestedActivity.class));
                return true;
            case R.id.action_contact_us:
                startActivity(new Intent(this, ContactUsActivity.class));
                return true;
            case R.id.action_privacy_policy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                return true;
            case R.id.action_logout:
                // Clears the stored user and PIN; the new task keeps Back from reaching the dashboard.
                Shared_Preference.removeAllData(this);
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
