/*
 * Shows a fixed support address under a toolbar with an up arrow. The button opens a mail-app
 * chooser addressed to that address, and the up arrow closes the screen.
 */
package com.example.creditapplication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnContactUs;
    private TextView tvEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        Toolbar toolbar = findViewById(R.id.contactUsToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Customer Support");

        tvEmail = findViewById(R.id.contactUsEmail);
        // sendEmail reads the recipient back from this view, so the address shown is the one used.
        tvEmail.setText("support@lender.example");

        btnContactUs = findViewById(R.id.btnContactUs);
        btnContactUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnContactUs:
                sendEmail();
                break;
        }
    }


    private void sendEmail() {
        Log.e("ss11", "ss11");

        String to = tvEmail.getText().toString();

        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto links.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));

        startActivity(Intent.createChooser(email, "Choose Mail App"));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes this activity instead of relying on a parent activity declaration.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
