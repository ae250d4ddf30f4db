/*
 * Shows one loan package fetched from the server and sends the user on to check eligibility,
 * apply, or view existing requests. onCreate reads the "packageID" extra and the stored temporary
 * user id, binds every view, then calls GetLoanDetail, which runs an asynchronous Retrofit
 * request. On success the returned list is stored and showData fills the text views, sets which
 * buttons are visible, and records the amounts, tenures and request values that onClick later puts
 * into Intents. Those fields stay null until a successful response arrives.
 */
package com.example.creditapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.creditapplication.Models.MoLoanPackageDetail;
import com.example.creditapplication.SharedPref.Shared_Preference;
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

public class LoanPackageDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout btnGoBack;
    /**
     * Replaced as a whole by each successful response; showData reads only this list.
     */
    private ArrayList<MoLoanPackageDetail.LoanPackageDetailDataModel> dataModelArrayList = new ArrayList<>();
    private ProgressBar progressBar;
    private String loan_package_id;
    private Button btnApply;
    private Button btnCheckElegibility;
    private RelativeLayout btnGoToLoanReq;
    private TextView tvLoanName;
    private TextView tvLoanDesc;
    private TextView tvLoanAmount;
    private TextView tvLoanTenure;
    private TextView tvLoanInterest;
    private TextView tvLoanEligibility;
    private TextView tvLoanDocuments;
    private TextView tvInsuranceName;
    private TextView tvInsuranceDesc;
    private TextView tvInsuranceAmount;
    /**
     * Raw bound values from the last list item, set by showData; a click before the response
     * arrives sends null extras.
     */
    private String intentLoanMinAmount;
    private String intentLoanMaxAmount;
    private String intentLoanMinTenure;
    private String intentLoanMaxTenure;
    /**
     * Forwarded to CompanyBankDetailActivity; also set by showData, so null until data loads.
     */
    private String loanRequestID;
    private String loanRequestAmount;
    private String insuranceAmount;
    private TextView tvLoanPending;
    private TextView tvLoanApplied;
    /**
     * Shown when the request starts and hidden on success, on a false server flag and on failure.
     */
    CustomLoader customLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_package_detail);
        // Null if the activity was started without this extra; it is passed to the request
        // unchanged.
        loan_package_id = getIntent().getStringExtra("packageID");

        customLoader = new CustomLoader(this);
        tvLoanName = findViewById(R.id.loanDetail_name);
        tvLoanDesc = findViewById(R.id.loanDetail_desc);
        tvLoanAmount = findViewById(R.id.loanDetail_amount);
        tvLoanTenure = findViewById(R.id.loanDetail_tenure);
        tvLoanInterest = findViewById(R.id.loanDetail_interest);
        tvLoanEligibility = findViewById(R.id.loanDetail_eligibility);
        tvLoanDocuments = findViewById(R.id.loanDetail_documents);
        tvInsuranceName = findViewById(R.id.loanDetail_insuranceName);
        tvInsuranceDesc = findViewById(R.id.loanDetail_insuranceDesc);
        tvInsuranceAmount = findViewById(R.id.loanDetail_insuranceAmount);
        tvLoanPending = findViewById(R.id.tvLoanPending);
        tvLoanApplied = findViewById(R.id.tvLoanApplied);
        btnCheckElegibility = findViewById(R.id.btnLoanDetailCheckEligi);
        btnCheckElegibility.setOnClickListener(this);
        btnGoBack = findViewById(R.id.loanDetail_backBtn);
        btnGoBack.setOnClickListener(this);
        btnApply = findViewById(R.id.btnLoanDetailApply);
        btnApply.setOnClickListener(this);
        btnGoToLoanReq = findViewById(R.id.btnLoanDetailGoReq);
        btnGoToLoanReq.setOnClickListener(this);
        progressBar = findViewById(R.id.loanDetail_progress);
        // Called after every view is bound because the callbacks write to these views;
        // Integer.valueOf throws NumberFormatException if the stored id is not numeric.
        GetLoanDetail(Integer.valueOf(Shared_Preference.getTempUserId(this)), loan_package_id);
    }

    @Override
    public void onClick(View view) {
        // Dispatches the four clickable views registered in onCreate by their id.
        switch (view.getId()) {
            case R.id.loanDetail_backBtn:
                onBackPressed();
                break;
            case R.id.btnLoanDetailCheckEligi:
                // Sends the package id plus the unformatted amount and tenure bounds stored by
                // showData.
                Intent eligibilityIntent = new Intent(this, CheckEligibilityActivity.class);
                eligibilityIntent.putExtra("loanID", loan_package_id);
                eligibilityIntent.putExtra("minAmount", intentLoanMinAmount);
                eligibilityIntent.putExtra("maxAmount", intentLoanMaxAmount);
                eligibilityIntent.putExtra("minTenure", intentLoanMinTenure);
                eligibilityIntent.putExtra("maxTenure", intentLoanMaxTenure);
                startActivity(eligibilityIntent);
                break;
            case R.id.btnLoanDetailApply:
                // insuranceAmount already carries the "Rs." prefix added in showData, so the
                // receiver gets formatted text, not a bare number.
                Intent applyIntent = new Intent(this, CompanyBankDetailActivity.class);
                applyIntent.putExtra("loanRequestID", loanRequestID);
                applyIntent.putExtra("loanAmount", loanRequestAmount);
                applyIntent.putExtra("insuranceAmount", insuranceAmount);
                startActivity(applyIntent);
                break;
            case R.id.btnLoanDetailGoReq:
                Intent loanRequestedIntent = new Intent(this, LoanRequestedActivity.class);
                startActivity(loanRequestedIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on each call, with 100 s connect and write
     * timeouts and a 300 s read timeout.
     */
    private void GetLoanDetail(int userID, String loanPackageID) {
        customLoader.showDialog();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://lending-service.example/software/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //Creating object for our interface
        ApiCalls api = retrofit.create(ApiCalls.class);

        Call<MoLoanPackageDetail> mCall = api.ViewLoanDetail(userID, loanPackageID);
        // Retrofit on Android delivers these callbacks on the main thread, so they can update
        // views directly.
        mCall.enqueue(new Callback<MoLoanPackageDetail>() {
            @Override
            public void onResponse(Call<MoLoanPackageDetail> call, Response<MoLoanPackageDetail> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                // Retrofit leaves the body null for non-2xx replies; routing that to onFailure
                // with an HttpException reuses the same cleanup and toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // A false response flag is a server-side refusal; its error text is shown and
                // nothing is rendered.
                if (response.body().getResponse()) {
                    dataModelArrayList = response.body().getLoanPackageDetail();
                    String loanPendingStatus = response.body().getLoan_apply_status();
                    // Views are filled before the loader is hidden, so the user does not see empty
                    // fields.
                    showData(loanPendingStatus);
                    customLoader.hideDialog();
                } else {
                    customLoader.hideDialog();
                    Toast.makeText(LoanPackageDetailActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MoLoanPackageDetail> call, Throwable t) {
                customLoader.hideDialog();
                progressBar.setVisibility(View.GONE);
                // The progress bar and the not-touchable window flag are reset only on this
                // failure path.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Log.d("local cause", "" + t.getLocalizedMessage());
                Log.d("local cause", "" + t.getMessage());
                Toast.makeText(LoanPackageDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every item writes to the same views and fields, so with several items the last one wins; an
     * empty list leaves views and fields untouched.
     */
    private void showData(String loanPendingStatus) {
        for (int i = 0; i < dataModelArrayList.size(); i++) {
            String name = dataModelArrayList.get(i).getName();
            String description = dataModelArrayList.get(i).getDescription();
            // For example amount "10000" and max amount "50000" give "Rs.10000 TO Rs.50000".
            String amounts = "Rs." + dataModelArrayList.get(i).getAmount() + " TO Rs." + dataModelArrayList.get(i).getMaxAmount();
            String tenure = "From " + dataModelArrayList.get(i).getTerm() + " TO " + dataModelArrayList.get(i).getMaxTerm() + " Months";
            String interest = dataModelArrayList.get(i).getInterest() + "%";
            String eligibility = dataModelArrayList.get(i).getEligibilityCriteria();
            String documents = dataModelArrayList.get(i).getDocumentsRequired();
            String elegibilityStatus = dataModelArrayList.get(i).getEligibilityCheckStatus();
            loanRequestID = dataModelArrayList.get(i).getLoanRequestId();
            loanRequestAmount = dataModelArrayList.get(i).getLoanRequestAmount();
            // Status "0" hides all three actions and shows the pending label; "1" hides the
            // eligibility button and shows the go-to-requests button, leaving btnApply as the
            // layout set it.
            if (elegibilityStatus.equalsIgnoreCase("0")) {
                btnCheckElegibility.setVisibility(View.GONE);
                btnApply.setVisibility(View.GONE);
                btnGoToLoanReq.setVisibility(View.GONE);
                tvLoanPending.setVisibility(View.VISIBLE);
            }
            if (elegibilityStatus.equalsIgnoreCase("1")) {
                btnCheckElegibility.setVisibility(View.GONE);
                tvLoanPending.setVisibility(View.GONE);
                btnGoToLoanReq.setVisibility(View.VISIBLE);
            }
            // Checked after the eligibility status, so an apply status of "1" overrides it: every
            // action and the pending label hide and the applied label shows.
            if (loanPendingStatus.equalsIgnoreCase("1")) {
                btnCheckElegibility.setVisibility(View.GONE);
                btnApply.setVisibility(View.GONE);
                btnGoToLoanReq.setVisibility(View.GONE);
                tvLoanPending.setVisibility(View.GONE);
                tvLoanApplied.setVisibility(View.VISIBLE);
            }

            String insuranceTitle = dataModelArrayList.get(i).getInsuranceName();
            String insuranceDesc = dataModelArrayList.get(i).getInsuranceDescription();
            // Kept in a field because onClick forwards this formatted value to the apply screen.
            insuranceAmount = "Rs." + dataModelArrayList.get(i).getInsuranceAmount();

            tvInsuranceName.setText(insuranceTitle);
            tvInsuranceDesc.setText(insuranceDesc);
            tvInsuranceAmount.setText(insuranceAmount);
            tvLoanName.setText(name);
            tvLoanDesc.setText(description);
            tvLoanAmount.setText(amounts);
            tvLoanTenure.setText(tenure);
            tvLoanInterest.setText(interest);
            // Eligibility criteria and required documents arrive as HTML markup and are rendered,
            // not shown as raw tags.
            tvLoanEligibility.setText(Html.fromHtml(eligibility));
            tvLoanDocuments.setText(Html.fromHtml(documents));

            // Unformatted values, unlike the display strings above, for passing to the eligibility
            // screen.
            intentLoanMinAmount = dataModelArrayList.get(i).getAmount();
            intentLoanMaxAmount = dataModelArrayList.get(i).getMaxAmount();
            intentLoanMinTenure = dataModelArrayList.get(i).getTerm();
            intentLoanMaxTenure = dataModelArrayList.get(i).getMaxTerm();

        }
    }
}
