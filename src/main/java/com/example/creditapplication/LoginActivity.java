/*
 * Login screen that validates a mobile number, sends it to the credit service and, when the server
 * accepts it, replaces itself with VerifyOTPActivity, passing the number as "mobile_number". While
 * a request is in flight, the login button is hidden and a progress panel shown; every failure
 * path restores the button. onCreate also checks connectivity and, when offline, blocks the screen
 * with a non-cancelable dialog that opens Wi-Fi settings. A Firebase phone-verification path,
 * sendVerificationCode with the mCallBack callbacks, leads to the same OTP screen and also passes
 * the Firebase verification id.
 */
package com.example.creditapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.example.creditapplication.Models.MoMessage;
import com.example.creditapplication.common.ApiCalls;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edMobileNumber;
    private Button btnLogin;
    private LinearLayout mProgressPanel;
    Activity activity;
    private FirebaseAuth mAuth;
    private String verificationId;

    /**
     * Callbacks for Firebase phone verification. onCodeSent stores the verification id and starts
     * the OTP screen with both extras; onVerificationFailed undoes the button/progress swap.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallBack =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                @Override
                public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                    super.onCodeSent(s, forceResendingToken);
                    verificationId = s;
                    mProgressPanel.setVisibility(View.GONE);
                    Intent intent = new Intent(LoginActivity.this, VerifyOTPActivity.class);
                    intent.putExtra("mobile_number", edMobileNumber.getText().toString());
                    intent.putExtra("verification_id", verificationId);
                    startActivity(intent);
                    // finish removes the login screen from the back stack, so pressing back on the
                    // OTP screen does not return here.
                    finish();
                    Toast.makeText(LoginActivity.this, "OTP Sent", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
                    phoneAuthCredential.getSmsCode();
                }

                @Override
                public void onVerificationFailed(@NonNull FirebaseException e) {
                    // Uses the activity field set in onCreate as the toast context.
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                    mProgressPanel.setVisibility(View.GONE);
                    btnLogin.setVisibility(View.VISIBLE);
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        activity = LoginActivity.this;
        mAuth = FirebaseAuth.getInstance();
        // The status bar colour is set only on API 21 and above, where Window.setStatusBarColor
        // exists; the translucent flag is cleared first so the colour takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorBgLogin));
        }
        edMobileNumber = findViewById(R.id.login_mobileNumber);
        mProgressPanel = findViewById(R.id.logn_progressPanel);
        mProgressPanel.setVisibility(View.GONE);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        // The check runs after the views are bound, so the dialog appears over the fully built
        // layout.
        checkInternetConnectivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnLogin:
                // On valid input the button is hidden to block a second submit while the request
                // runs; onFailure and the server-error branch show it again.
                if (validate()){
                    btnLogin.setVisibility(View.GONE);
                    mProgressPanel.setVisibility(View.VISIBLE);
                    LoginUserNow(edMobileNumber.getText().toString());
                }
                break;
        }
    }

    /**
     * Asks Firebase to send an SMS code to the number, with a 60 s timeout and callbacks bound to
     * this activity. Results arrive in mCallBack.
     */
    private void sendVerificationCode(String mobile) {
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(mobile)       // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(this)                 // Activity (for callback binding)
                        .setCallbacks(mCallBack)          // OnVerificationStateChangedCallbacks
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * Rejects an empty field with the generic form error, then rejects fewer than 10 characters.
     * For example, "98765" fails the length check and "9876543210" passes. Longer input is
     * accepted, and only length is checked, not digits.
     */
    private boolean validate() {
        if (edMobileNumber.getText().toString().equals("") || edMobileNumber.getText().toString() == null) {
            edMobileNumber.setError(getString(R.string.form_error));
            edMobileNumber.requestFocus();
            return false;
        }else{
            if (edMobileNumber.getText().toString().length()<10) {
                edMobileNumber.setError("Mobile Number must be of 10 Digits");
                edMobileNumber.requestFocus();
                return false;
            }else{
                return true;
            }
        }
    }

    /**
     * Sends the number with a new client (100 s connect/write, 300 s read timeouts). The callbacks
     * run on the main thread, so they update views directly.
     */
    private void LoginUserNow(String mobileNumber) {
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

        ApiCalls apiCalls = retrofit.create(ApiCalls.class);
        Call<MoMessage> call = apiCalls.LoginUser(mobileNumber);
        call.enqueue(new Callback<MoMessage>() {
            @Override
            public void onResponse(Call<MoMessage> call, Response<MoMessage> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                // A null body (non-2xx or empty response) goes through onFailure, so the button
                // comes back and the error is shown.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                boolean success = response.body().getResponse();
                // On success only the mobile number is passed on; no verification id is included
                // on this path.
                if (success) {
                    mProgressPanel.setVisibility(View.GONE);
                    Intent intent = new Intent(LoginActivity.this, VerifyOTPActivity.class);
                    intent.putExtra("mobile_number",edMobileNumber.getText().toString());
                    startActivity(intent);
                    finish();
                    Toast.makeText(LoginActivity.this, "OTP Sent", Toast.LENGTH_SHORT).show();
                } else {
                    mProgressPanel.setVisibility(View.GONE);
                    btnLogin.setVisibility(View.VISIBLE);
                    // Server-side rejection restores the button and shows the server's error text.
                    Toast.makeText(LoginActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<MoMessage> call, Throwable t) {
                mProgressPanel.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
                Log.d("local cause", "" + t.getLocalizedMessage());
                Log.d("local cause", "" + t.getMessage());
                Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the blocking dialog only when neither Wi-Fi nor mobile data reports connected.
     */
    private void checkInternetConnectivity()
    {
        if (!isNetworkConnected())
        {
            showCustomDialog();
        }
    }

    private void showCustomDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please connect to the Internet to proceed further!")
                .setCancelable(false)
                .setPositiveButton("Connect", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // recreate rebuilds this activity, so onCreate runs the connectivity check
                        // again and shows the dialog again if the device is still offline.
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        recreate();
                    }
                });

        AlertDialog alert = builder.create();

        alert.setTitle("Alert");
        alert.show();
    }

    /**
     * Returns true when the Wi-Fi or the mobile network info exists and is connected. Any other
     * transport counts as offline.
     */
    private boolean isNetworkConnected()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        return (mWifi != null && mWifi.isConnected()) || (mMobile != null && mMobile.isConnected());
    }

}
