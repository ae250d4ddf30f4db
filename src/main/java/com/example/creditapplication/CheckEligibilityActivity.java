/*
 * Shows a loan eligibility form whose amount and tenure bounds come from the launching intent,
 * then submits the chosen values to the lending API. onCreate reads the four bounds, writes them
 * into labels and configures two Material sliders. Each slider's change listener stores its value
 * as a string in selectedAmount or selectedTenure, which validate checks for null. When validation
 * passes, onClick calls CheckEligibility, which posts the temporary user id, package id, amount
 * and tenure through Retrofit. On a positive reply it opens LoanRequestedActivity in a fresh task
 * and finishes; on any other reply it shows a toast.
 */
package com.example.creditapplication;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.example.creditapplication.Models.MoMessage;
import com.example.creditapplication.SharedPref.Shared_Preference;
import com.example.creditapplication.common.ApiCalls;
import com.google.android.material.slider.RangeSlider;
import com.google.gson.Gson;

import java.math.BigInteger;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CheckEligibilityActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout btnGoBack;
    private EditText edAmount, edTenure;
    RangeSlider amountSlider,tenureSlider;
    private Button btnSubmit;
    TextView minTenure, maxTenure, maxAmount, minAmount,tvSelectedAmount,tvSelectedTenure;
    /**
     * Loan bounds parsed from the intent extras in onCreate; they set both the label text and the
     * slider ranges.
     */
    private int loanMinAmount, loanMaxAmount, loanMinTenure, loanMaxTenure,intAmount;
    /**
     * selectedAmount and selectedTenure are written only by the slider listeners, so null means
     * that slider has not reported a change yet.
     */
    String strMinTenure, strMaxTenure, strMinAmount, strMaxAmount,
            selectedAmount,selectedTenure;
    private String loan_package_id;

    private TextView tvAmountNote, tvTenureNote;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_eligibility);

        // Integer.valueOf throws NumberFormatException when an extra is missing or not a decimal
        // integer, so the caller must supply all four bounds as plain numeric strings.
        loan_package_id = getIntent().getStringExtra("loanID");
        loanMinAmount = Integer.valueOf(getIntent().getStringExtra("minAmount"));
        loanMaxAmount = Integer.valueOf(getIntent().getStringExtra("maxAmount"));
        loanMinTenure = Integer.valueOf(getIntent().getStringExtra("minTenure"));
        loanMaxTenure = Integer.valueOf(getIntent().getStringExtra("maxTenure"));

        // These string forms are parsed back into Float below, because the slider API takes float
        // values.
        strMinTenure = String.valueOf(loanMinTenure);
        strMaxTenure = String.valueOf(loanMaxTenure);
        strMinAmount = String.valueOf(loanMinAmount);
        strMaxAmount = String.valueOf(loanMaxAmount);

        btnGoBack = findViewById(R.id.checkEligibility_backBtn);
        btnGoBack.setOnClickListener(this);
        edAmount = findViewById(R.id.checkEligibility_amount);
        edTenure = findViewById(R.id.checkEligibility_tenure);
        minTenure = findViewById(R.id.minTenure);
        maxTenure = findViewById(R.id.maxTenure);
        minAmount = findViewById(R.id.minAmount);
        maxAmount = findViewById(R.id.maxAmount);
        tvSelectedAmount = findViewById(R.id.selectedLoanAmount);
        tvSelectedTenure = findViewById(R.id.selectedLoanTenure);

        //setting slider's min and max values
        minTenure.setText(loanMinTenure + " Months");
        maxTenure.setText(loanMaxTenure + " Months");
        minAmount.setText(getString(R.string.Rs) + loanMinAmount);
        maxAmount.setText(getString(R.string.Rs) + loanMaxAmount);

        //amount range slider
        Float floatMinAmount = Float.valueOf(strMinAmount);
        Float floatMaxAmount = Float.valueOf(strMaxAmount);
        amountSlider = findViewById(R.id.rangeSlider);
        // The single thumb starts at the minimum, and the listener is attached only after this, so
        // the starting value is not written to selectedAmount.
        amountSlider.setValues(floatMinAmount);
        amountSlider.setValueFrom(floatMinAmount);
        amountSlider.setValueTo(floatMaxAmount);
        // The step is the largest amount that divides both the minimum and the maximum, so only
        // multiples of it can be chosen. For example, min 5000 and max 50000 give 5000, 10000 …
        // 50000, and a max of 52000 gives steps of 1000. The Material slider requires max minus
        // min to be a whole multiple of the step.
        amountSlider.setStepSize(BigInteger.valueOf(loanMinAmount).gcd(BigInteger.valueOf(loanMaxAmount)).floatValue());

        amountSlider.addOnChangeListener(new RangeSlider.OnChangeListener() {
            @Override
            public void onValueChange(@NonNull RangeSlider slider, float value, boolean fromUser) {
                // value is a float, so the stored string keeps a decimal part: moving the thumb to
                // 10000 stores "10000.0", and that exact string is what gets submitted.
                tvSelectedAmount.setText(getString(R.string.Rs) + value);
                selectedAmount = String.valueOf(value);
            }
        });

        //tenure range slider
        Float floatMinTenure = Float.valueOf(strMinTenure);
        Float floatMaxTenure = Float.valueOf(strMaxTenure);
        tenureSlider = findViewById(R.id.tenureSlider);
        tenureSlider.setValues(floatMinTenure);
        tenureSlider.setValueFrom(floatMinTenure);
        tenureSlider.setValueTo(floatMaxTenure);
        // A step of 1 keeps tenure to whole months between the two bounds, for example 3, 4 … 24.
        tenureSlider.setStepSize(1.00f);

        tenureSlider.addOnChangeListener(new RangeSlider.OnChangeListener() {
            @Override
            public void onValueChange(@NonNull RangeSlider slider, float value, boolean fromUser) {
                tvSelectedTenure.setText(value+"Months");
                // Stored as a float string such as "12.0", which is the tenure form sent to the
                // API.
                selectedTenure = String.valueOf(value);
            }
        });



        btnSubmit = findViewById(R.id.btnCheckEligibility);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkEligibility_backBtn:
                onBackPressed();
                break;
            case R.id.btnCheckEligibility:
                if (validate()){
                    // The stored temporary user id is parsed to int here, so a missing or
                    // non-numeric value throws before any request is made.
                    CheckEligibility(Integer.valueOf(Shared_Preference.getTempUserId(this)),loan_package_id,selectedAmount,selectedTenure);
                }
                break;
        }
    }

    /**
     * Checks amount first and then tenure, showing one toast and returning false at the first
     * slider that has not changed.
     */
    private boolean validate() {
        if (selectedAmount == null){
            Toast.makeText(this, "Please select loan amount.", Toast.LENGTH_SHORT).show();
                    return false;
        }else if (selectedTenure == null){
            Toast.makeText(this, "Please select loan tenure.", Toast.LENGTH_SHORT).show();
            return false;

        }else {
            return true;
        }
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on every call, with long connect, read and
     * write timeouts. enqueue runs the request off the main thread, and on Android Retrofit
     * delivers both callbacks on the main thread, which is why they can show toasts and start
     * activities.
     */
    private void CheckEligibility(int tempUserId, String loanID, String loanAmount, String loanTenure) {

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://lender.example/software/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiCalls service = retrofit.create(ApiCalls.class);
        Call<MoMessage> call = service.CheckEligibility(tempUserId,loanID,loanAmount,loanTenure);
        call.enqueue(new Callback<MoMessage>() {

            @Override
            public void onResponse(Call<MoMessage> call, Response<MoMessage> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                // Retrofit leaves the body null for non-2xx statuses, so those go through
                // onFailure with an HttpException and share its toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // getResponse is the server's success flag; a false value carries its reason in
                // getError instead of getMessage.
                if (response.body().getResponse()) {
                    Toast.makeText(CheckEligibilityActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(CheckEligibilityActivity.this, LoanRequestedActivity.class);
                    intent.putExtra("HIDE","HIDE");
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, so pressing
                    // back on the next screen cannot return to this form.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(CheckEligibilityActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MoMessage> call, Throwable t) {
                Log.d("local cause", "" + t.getLocalizedMessage());
                Log.d("local cause", "" + t.getMessage());
                // Any network, parsing or HTTP error ends here, and its message is shown to the
                // user as it is.
                Toast.makeText(CheckEligibilityActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
