package com.example.creditapplication;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.creditapplication.Models.MoMessage;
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
 * Applies for an approved loan request ("requestID") once its insurance ("insuranceID") has been
 * paid, with the payment's transaction reference as proof.
 */
public class ApplyForLoanActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edTransactionRef;
    private Button btnApply;
    private LinearLayout progressPanel;
    private String requestID, insuranceID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_loan);
        requestID = getIntent().getStringExtra("requestID");
        insuranceID = getIntent().getStringExtra("insuranceID");

        edTransactionRef = findViewById(R.id.applyLoan_transactionRef);
        progressPanel = findViewById(R.id.applyLoan_progressPanel);
        findViewById(R.id.applyLoan_backBtn).setOnClickListener(this);
        btnApply = findViewById(R.id.btnApplyLoan);
        btnApply.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.applyLoan_backBtn:
                onBackPressed();
                break;
            case R.id.btnApplyLoan:
                if (edTransactionRef.getText().toString().equals("")) {
                    edTransactionRef.setError(getString(R.string.form_error));
                    edTransactionRef.requestFocus();
                } else {
                    ApplyForLoan(Integer.valueOf(Shared_Preference.getTempUserId(this)), edTransactionRef.getText().toString());
                }
                break;
        }
    }

    private void ApplyForLoan(int userId, String transactionRef) {
        btnApply.setVisibility(View.GONE);
        progressPanel.setVisibility(View.VISIBLE);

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
        Call<MoMessage> call = service.ApplyForLoan(userId, requestID, insuranceID, transactionRef);
        call.enqueue(new Callback<MoMessage>() {
            @Override
            public void onResponse(Call<MoMessage> call, Response<MoMessage> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getResponse()) {
                    Toast.makeText(ApplyForLoanActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ApplyForLoanActivity.this, UserLoansActivity.class);
                    intent.putExtra("HIDE", "HIDE");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    btnApply.setVisibility(View.VISIBLE);
                    progressPanel.setVisibility(View.GONE);
                    Toast.makeText(ApplyForLoanActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MoMessage> call, Throwable t) {
                btnApply.setVisibility(View.VISIBLE);
                progressPanel.setVisibility(View.GONE);
                Log.d("local cause", "" + t.getLocalizedMessage());
                Toast.makeText(ApplyForLoanActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
