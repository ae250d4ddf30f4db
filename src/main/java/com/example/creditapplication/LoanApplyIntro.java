package com.example.creditapplication;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.creditapplication.Fragments.LoanIntroItemFragment;

/**
 * Explains how a loan is applied for, then opens the detail of the package in "packageID".
 */
public class LoanApplyIntro extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_apply_intro);
        String packageID = getIntent().getStringExtra("packageID");

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.loanIntro_container, new LoanIntroItemFragment()).commit();
        }

        findViewById(R.id.btnLoanIntroNext).setOnClickListener(view -> {
            Intent intent = new Intent(this, LoanPackageDetailActivity.class);
            intent.putExtra("packageID", packageID);
            startActivity(intent);
            finish();
        });
    }
}
