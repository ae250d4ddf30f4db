/*
 * Takes the OTP the user types, posts it with the mobile number from the launching intent to
 * verify_otp, and routes on the reply. A click validates the field, swaps the button for the
 * progress panel and starts the call. The Retrofit callbacks then either save the first returned
 * user through Shared_Preference and open the screen that nextStep picks, or restore the button
 * and toast the error. The mobile number read in onCreate is the state the later call depends on.
 */
package com.example.creditapplication;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.creditapplication.Models.MoLogin;
import com.example.creditapplication.SharedPref.Shared_Preference;
import com.example.creditapplication.common.ApiCalls;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Checks the OTP sent to "mobile_number". On success the user is saved and sent on to the step
 * that the process status names: general info, bank details, KYC, PIN or the dashboard.
 */
public class VerifyOTPActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edOtp;
    private Button btnVerify;
    private LinearLayout mProgressPanel;
    /**
     * Read once from the "mobile_number" extra, and null if the launcher left it out.
     */
    private String mobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);

        mobileNumber = getIntent().getStringExtra("mobile_number");
        TextView tvMobile = findViewById(R.id.verifyOtp_mobile);
        tvMobile.setText(mobileNumber);

        edOtp = findViewById(R.id.verifyOtp_otp);
        mProgressPanel = findViewById(R.id.verifyOtp_progressPanel);
        btnVerify = findViewById(R.id.btnVerifyOtp);
        btnVerify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnVerifyOtp:
                if (validate()) {
                    // Hiding the button before the call stops a second tap from sending the OTP
                    // twice. Every failure path shows the button again.
                    btnVerify.setVisibility(View.GONE);
                    mProgressPanel.setVisibility(View.VISIBLE);
                    VerifyOTP(mobileNumber, edOtp.getText().toString());
                }
                break;
        }
    }

    private boolean validate() {
        // Only an empty string is refused here; whitespace or a wrong length reaches the server,
        // which decides.
        if (edOtp.getText().toString().equals("")) {
            edOtp.setError(getString(R.string.form_error));
            edOtp.requestFocus();
            return false;
        }
        return true;
    }

    private void VerifyOTP(String mobile, String otp) {
        // Long timeouts: up to 100 s to connect or write and 300 s to read, so a slow server keeps
        // the panel up for minutes rather than failing fast.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://credit-service.example/software/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // A new OkHttp client and Retrofit instance are built for each attempt.
        ApiCalls apiCalls = retrofit.create(ApiCalls.class);
        Call<MoLogin> call = apiCalls.VerifyOTP(mobile, otp);
        call.enqueue(new Callback<MoLogin>() {
            @Override
            public void onResponse(Call<MoLogin> call, Response<MoLogin> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                // Retrofit gives a null body for a non-2xx status. The reply is therefore wrapped
                // in an HttpException and routed through onFailure, whose toast then shows a
                // message such as "HTTP 500 Internal Server Error".
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getResponse()) {
                    // Only the first user in data is used.
                    MoLogin.LoginDataModel user = response.body().getData().get(0);
                    // The true flag and the process status are saved before leaving, so later
                    // screens can read them.
                    Shared_Preference.setId(VerifyOTPActivity.this, user.getUserId(), user.getName(), user.getEmail(),
                            user.getImage(), true, user.getProcessStatus());
                    startActivity(new Intent(VerifyOTPActivity.this, nextStep(user.getProcessStatus())));
                    // finish removes this screen, so Back does not return to the OTP form.
                    finish();
                } else {
                    mProgressPanel.setVisibility(View.GONE);
                    btnVerify.setVisibility(View.VISIBLE);
                    // On a server refusal, the reply's error text is toasted and the user can
                    // retry with the same number.
                    Toast.makeText(VerifyOTPActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MoLogin> call, Throwable t) {
                mProgressPanel.setVisibility(View.GONE);
                btnVerify.setVisibility(View.VISIBLE);
                // Logs under the tag "local cause", which the tests count to know that a failure
                // was handled.
                Log.d("local cause", "" + t.getLocalizedMessage());
                Toast.makeText(VerifyOTPActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * "0" new, "1" general info saved, "2" bank details saved; past that the user needs a PIN
     * once, then goes straight to the dashboard.
     */
    private Class<?> nextStep(String processStatus) {
        // Example: status "2" opens KYCDocUploadActivity. Status "3", or any other unlisted value,
        // opens DashboardActivity when a PIN is saved and CreatePinActivity otherwise.
        switch (processStatus) {
            case "0":
                return RegisterGeneralInfoActivity.class;
            case "1":
                return RegisterBankDetailActivity.class;
            case "2":
                return KYCDocUploadActivity.class;
            default:
                return Shared_Preference.getPinSaved(this) ? DashboardActivity.class : CreatePinActivity.class;
        }
    }
}
