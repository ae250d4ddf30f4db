/*
 * Lets the user set a PIN by entering it twice. A PIN of at least four characters that matches its
 * confirmation is saved in shared preferences, and the app then opens the dashboard in a fresh
 * task; on a mismatch the error is shown on the confirmation field.
 */
package com.example.creditapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.example.creditapplication.SharedPref.Shared_Preference;
import com.google.android.material.button.MaterialButton;

public class CreatePinActivity extends AppCompatActivity implements View.OnClickListener {

    EditText edPin, edConfPin;
    MaterialButton btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pin);

        edPin = findViewById(R.id.createPin_pin);
        edConfPin = findViewById(R.id.createPin_confPin);
        btnSubmit = findViewById(R.id.btnCreatePin);
        btnSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCreatePin:
                if (validate()) {
                    // The check runs only after validate passes, so a mismatch error is shown only
                    // when the first PIN is already long enough.
                    if (edPin.getText().toString().equals(edConfPin.getText().toString())) {
                        // The confirmation value is saved, which equals the first entry at this
                        // point.
                        Shared_Preference.setPin(this, edConfPin.getText().toString(),true);
                        Intent intent = new Intent(CreatePinActivity.this, DashboardActivity.class);
                        // Clearing the task keeps back navigation from returning to PIN creation.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }else {
                        edConfPin.setError("PIN Mismatch");
                        edConfPin.requestFocus();
                    }
                }
                break;
        }
    }

    /**
     * Rejects an empty first PIN, then one shorter than four characters; longer PINs pass, and the
     * confirmation field is checked only for equality.
     */
    private boolean validate() {
        if (edPin.getText().toString().equals("") || edPin.getText().toString() == null){
            edPin.setError("Please Set PIN");
            edPin.requestFocus();
            return false;
        }else if (edPin.getText().toString().length() < 4){
            edPin.setError("Please Set 4 Digit PIN");
            edPin.requestFocus();
            return false;
        }else{
            return true;
        }
    }
}
