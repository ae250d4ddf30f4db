/*
 * Shows the insurance amount a user must pay and the company bank account to pay it into, then
 * continues to the loan application. onCreate reads the request id and loan amount from the
 * intent, shows a loader and starts two chained Retrofit requests. The insurance request fills the
 * note and insuranceID, and only if it succeeds does it start the bank-detail request, which fills
 * the bank fields through showData. The loader is hidden on each path where the chain stops. The
 * Apply button passes the loan request id and insuranceID to ApplyForLoanActivity.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.example.creditapplication.Models.MoCoBankDetail;
import com.example.creditapplication.Models.MoInsuranceDetail;
import com.example.creditapplication.common.ApiCalls;
import com.example.creditapplication.common.CustomLoader;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CompanyBankDetailActivity extends AppCompatActivity implements View.OnClickListener {


    private RelativeLayout btnGoBack;
    private Button btnApply;
    private EditText edAccountHolderName, edIfsc, edAccountNumber, edBankName, edBranch, edLocation;
    /**
     * Replaced by the server's list when the bank-detail call succeeds; showData reads it.
     */
    private ArrayList<MoCoBankDetail.CompanyBankDetailDataModel> dataModelArrayList = new ArrayList<>();
    /**
     * Replaced by the server's list when the insurance call succeeds.
     */
    private ArrayList<MoInsuranceDetail.InsuranceDetailDataModel> insuranceDetailDataModelArrayList = new ArrayList<>();
    private TextView tvInsuranceNote;
    /**
     * insuranceID stays null until the insurance response has been processed.
     */
    private String loanAmount, loanRequestID, insuranceID, insuranceAmount;
    /**
     * Shown before the first request and hidden only at the end of the chain, so it stays up
     * across both requests.
     */
    CustomLoader customLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_bank_detail);
        loanRequestID = getIntent().getStringExtra("loanRequestID");
        insuranceAmount = getIntent().getStringExtra("insuranceAmount");
        // Passed unchanged to the insurance query, which uses it to look up the insurance entry.
        loanAmount = getIntent().getStringExtra("loanAmount");
        customLoader = new CustomLoader(CompanyBankDetailActivity.this);

        edAccountHolderName = findViewById(R.id.detail_accountHolderName);
        edAccountNumber = findViewById(R.id.detail_accountNumber);
        edIfsc = findViewById(R.id.detail_accountBankIfsc);
        edBankName = findViewById(R.id.detail_accountBankName);
        edBranch = findViewById(R.id.detail_accountBankBranch);
        edLocation = findViewById(R.id.detail_accountBankAddress);
        tvInsuranceNote = findViewById(R.id.insuranceAmountNote);

        btnGoBack = findViewById(R.id.bankDetail_backBtn);
        btnGoBack.setOnClickListener(this);

        btnApply = findViewById(R.id.btnBankDetailApply);
        btnApply.setOnClickListener(this);

        // Starts the request chain; the bank details are fetched only after the insurance reply
        // succeeds.
        GetInsuranceDetail(loanAmount);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bankDetail_backBtn:
                onBackPressed();
                break;
            case R.id.btnBankDetailApply:
                Intent i = new Intent(CompanyBankDetailActivity.this, ApplyForLoanActivity.class);
                i.putExtra("requestID", loanRequestID);
                // If Apply is pressed before the insurance reply arrives, or after it failed, this
                // extra is null.
                i.putExtra("insuranceID", insuranceID);
                startActivity(i);
                break;
        }
    }

    private void GetInsuranceDetail(String loanAmount) {

        // The dialog opened here is closed by GetBankDetail on success, or by this method's error
        // paths.
        customLoader.showDialog();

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
        Call<MoInsuranceDetail> call = service.ViewInsuranceDetail(loanAmount);
        call.enqueue(new Callback<MoInsuranceDetail>() {

            @Override
            public void onResponse(Call<MoInsuranceDetail> call, Response<MoInsuranceDetail> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                // A non-2xx status leaves the body null, so it is routed to onFailure, which hides
                // the loader and shows the error.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getResponse()) {
                    insuranceDetailDataModelArrayList = response.body().getInsuranceDetail();
                    // Each pass overwrites the note and insuranceID, so with several entries the
                    // last one wins. With an empty list the note keeps its layout text,
                    // insuranceID stays null, and the bank request is still made.
                    for (int i = 0; i < insuranceDetailDataModelArrayList.size(); i++) {
                        String amount = insuranceDetailDataModelArrayList.get(i).getInsuranceAmount();
                        // The amount is inserted into the markup as it is; the br, b and font tags
                        // are rendered by HtmlCompat below.
                        String note = "If you want to get this loan, First you have to pay insurance amount<br>of " +
                                "<b><font color='#FB9028'>Rs." + amount + "</font></b>" + " on below given bank details to verify your solvency.";
                        tvInsuranceNote.setText(HtmlCompat.fromHtml(note,HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                        insuranceID = insuranceDetailDataModelArrayList.get(i).getInsuranceId();
                    }
                    // The loader is left open here, and the bank-detail callback closes it.
                    GetBankDetail();
                } else {
                    customLoader.hideDialog();
                    Toast.makeText(CompanyBankDetailActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MoInsuranceDetail> call, Throwable t) {
                customLoader.hideDialog();
                Log.d("local cause", "" + t.getLocalizedMessage());
                Log.d("local cause", "" + t.getMessage());
                Toast.makeText(CompanyBankDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unlike the other requests, this one uses no custom OkHttp client, so the library's default
     * timeouts apply rather than the long ones set above.
     */
    private void GetBankDetail() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://lender.example/software/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiCalls service = retrofit.create(ApiCalls.class);
        Call<MoCoBankDetail> call = service.ViewCoBankDetail();
        call.enqueue(new Callback<MoCoBankDetail>() {

            @Override
            public void onResponse(Call<MoCoBankDetail> call, Response<MoCoBankDetail> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getResponse()) {
                    dataModelArrayList = response.body().getCompanyBank();
                    // Fields are filled before the loader is hidden, so the user does not see them
                    // empty after the dialog closes.
                    showData();
                    customLoader.hideDialog();
                } else {
                    customLoader.hideDialog();
                    Toast.makeText(CompanyBankDetailActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MoCoBankDetail> call, Throwable t) {
                customLoader.hideDialog();
                Log.d("local cause", "" + t.getLocalizedMessage());
                Log.d("local cause", "" + t.getMessage());
                Toast.makeText(CompanyBankDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each entry overwrites all six fields, so only the last bank in the list stays visible. An
     * empty list leaves the fields as they were.
     */
    private void showData() {
        for (int i = 0; i < dataModelArrayList.size(); i++) {
            String bankAccountHolderName = dataModelArrayList.get(i).getBankAccountHolderName();
            String bankAccountNo = dataModelArrayList.get(i).getBankAccountNo();
            String ifsc = dataModelArrayList.get(i).getIfscCode();
            String bankName = dataModelArrayList.get(i).getBankName();
            String branch = dataModelArrayList.get(i).getBankBranch();
            String location = dataModelArrayList.get(i).getBankAddress();

            edAccountHolderName.setText(bankAccountHolderName);
            edAccountNumber.setText(bankAccountNo);
            edIfsc.setText(ifsc);
            edBankName.setText(bankName);
            edBranch.setText(branch);
            edLocation.setText(location);
        }
    }


}
