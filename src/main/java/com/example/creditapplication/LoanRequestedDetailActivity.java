/*
 * Shows one loan request in detail: it fetches the request for the user id in shared preferences
 * and the "loanReqId" intent extra, fills the loan views, then fetches and shows insurance details
 * for the requested amount. GetLoanDetail's success path calls showData first, because showData
 * stores the amount in loanReqAmount, and only then calls GetInsuranceDetail, which sends that
 * amount. Both requests run asynchronously and share one CustomLoader, which each shows on start
 * and hides on every outcome. The loan status string picks which of the pending, approved or
 * rejected panels is visible; all of them start hidden.
 */
package com.example.creditapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.example.creditapplication.Models.MoInsuranceDetail;
import com.example.creditapplication.Models.MoRequestedDetail;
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

/**
 * Each network callback writes straight into the views bound in onCreate, so the requests are
 * started only after all findViewById calls.
 */
public class LoanRequestedDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvDate,tvLoanAmount,tvLoanTenure,tvLoanInterest,tvLoanDesc,tvLoanName,tvPrincipalPaid,tvInterestPaid,
            tvInsuranceAmount;

    /**
     * Rows from the latest successful loan-detail response; the whole list is replaced on each
     * success, not appended to.
     */
    private ArrayList<MoRequestedDetail.LoanRequestDetailDataModel> dataModelArrayList = new ArrayList<>();
    /**
     * Rows from the latest successful insurance response; the list is replaced on each success
     * like the loan list.
     */
    private ArrayList<MoInsuranceDetail.InsuranceDetailDataModel> insuranceDetailDataModelArrayList = new ArrayList<>();
    CustomLoader customLoader;
    private RelativeLayout layoutLoanApproved;
    RelativeLayout btnGoBack;
    private LinearLayout layoutLoanPending;
    LottieAnimationView lottieAnimationView;
    private TextView tvRemark,tvProcessStatus;
    private LinearLayout layoutRejected,insuranceLayout,option1,option2,option3,step3,step1,step2,step4;
    private LinearLayout  option4;
    private TextView tvPaidAmount, tvStep4,tvStep1,tvStep2,tvStep3;
    private TextView tvInsuranceName;
    private TextView tvInsuranceDesc;
    /**
     * Status code of the last row handled by showData, compared as a string ("0" to "5").
     */
    private String status;
    /**
     * Requested amount written by showData and sent by GetInsuranceDetail; it stays null until a
     * loan-detail response with at least one row arrives.
     */
    String loanReqAmount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_requested_detail);
        Intent intent = getIntent();
        String loanRequestId = intent.getStringExtra("loanReqId");

        //Init custom loader animation
        customLoader = new CustomLoader(this);
        layoutLoanApproved = findViewById(R.id.reqDetail_appproved);
        // The approved, pending, rejected and insurance panels all start GONE, so nothing
        // status-specific shows until showData picks a branch.
        layoutLoanApproved.setVisibility(View.GONE);
        layoutLoanPending = findViewById(R.id.reqDetail_pending);
        layoutLoanPending.setVisibility(View.GONE);
        tvDate = findViewById(R.id.tvReqDetail_date);
        tvLoanAmount = findViewById(R.id.tvReqDetailAmount);
        tvLoanTenure = findViewById(R.id.tvReqDetailTerms);
        tvLoanInterest = findViewById(R.id.tvReqDetailInterest);
        tvLoanName = findViewById(R.id.tvReqDetail_loanName);
        tvLoanDesc = findViewById(R.id.tvReqDetail_loanDesc);
        //For insurance
        tvInsuranceAmount = findViewById(R.id.tvReqDetailInsAmount);
        tvInsuranceName = findViewById(R.id.tvReqDetail_insName);
        tvInsuranceDesc = findViewById(R.id.tvReqDetail_insDesc);

        tvPrincipalPaid = findViewById(R.id.tvReqDetail_principalPaidAmnt);
        tvInterestPaid = findViewById(R.id.tvReqDetail_paidInterest);
        tvPaidAmount = findViewById(R.id.tvReqDetail_paidAmnt);

        layoutRejected = findViewById(R.id.reqDetail_rejected);
        layoutRejected.setVisibility(View.GONE);
        tvRemark = findViewById(R.id.tvReqDetail_reason);
        tvProcessStatus = findViewById(R.id.loanReq_processStatus);
        insuranceLayout = findViewById(R.id.insuranceLayout);
        insuranceLayout.setVisibility(View.GONE);

        lottieAnimationView = findViewById(R.id.loanReqClock_animationView);
        // The clock animation starts at once, whatever status later arrives.
        lottieAnimationView.playAnimation();
        option1 = findViewById(R.id.llOption1);
        option2 = findViewById(R.id.llOption2);
        option3 = findViewById(R.id.llOption3);
        step1 = findViewById(R.id.llStep1);
        step2 = findViewById(R.id.llStep2);
        step3 = findViewById(R.id.llStep3);
        tvStep1 = findViewById(R.id.tvStep1);
        tvStep2 = findViewById(R.id.tvStep2);
        tvStep3 = findViewById(R.id.tvStep3);


        btnGoBack = findViewById(R.id.reqDetail_backBtn);
        btnGoBack.setOnClickListener(this);

        // The request starts last in onCreate, so every view field it writes into is already
        // bound.
        GetLoanDetail(Integer.valueOf(Shared_Preference.getTempUserId(this)), loanRequestId);
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.reqDetail_backBtn:
                onBackPressed();
                break;
        }
    }

    /**
     * Builds a new OkHttp client with 100 s connect and write timeouts and a 300 s read timeout.
     * enqueue runs the call off the main thread, and Retrofit on Android delivers both callbacks
     * on the main thread, so they may touch views directly.
     */
    private void GetLoanDetail(int userId, String loanReqId) {
        customLoader.showDialog();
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
        Call<MoRequestedDetail> call = apiCalls.ViewLoanRequestedDetail(userId,loanReqId);
        call.enqueue(new Callback<MoRequestedDetail>() {
            @Override
            public void onResponse(Call<MoRequestedDetail> call, Response<MoRequestedDetail> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                // Retrofit leaves the body null for non-2xx responses or an empty body. Routing
                // that to onFailure hides the loader and shows the HttpException message instead
                // of dereferencing null.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // When the server reports failure, the loader is hidden and no message is shown,
                // so every status panel stays hidden.
                boolean success = response.body().getResponse();
                if (success) {
                    dataModelArrayList = response.body().getData();
                    // showData must run before GetInsuranceDetail, because it sets loanReqAmount,
                    // which is the argument passed on the next line.
                    showData();
                    // The loader is hidden here, but GetInsuranceDetail shows it again straight
                    // away for the second request.
                    customLoader.hideDialog();
                    //for insurance
                    GetInsuranceDetail(loanReqAmount);
                } else {
                    customLoader.hideDialog();
                }

            }

            @Override
            public void onFailure(Call<MoRequestedDetail> call, Throwable t) {
                customLoader.hideDialog();
                Log.d("local cause", "" + t.getLocalizedMessage());
                Log.d("local cause", "" + t.getMessage());
                Toast.makeText(LoanRequestedDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same client setup as GetLoanDetail. It sends the amount as a string and fills the three
     * insurance text views.
     */
    private void GetInsuranceDetail(String amount){
        customLoader.showDialog();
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
        Call<MoInsuranceDetail> call = apiCalls.ViewInsuranceDetail(amount);
        call.enqueue(new Callback<MoInsuranceDetail>() {
            @Override
            public void onResponse(Call<MoInsuranceDetail> call, Response<MoInsuranceDetail> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                // A missing body is handled like a transport failure: the loader is hidden and a
                // toast is shown.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                boolean success = response.body().getResponse();
                if (success) {
                    insuranceDetailDataModelArrayList = response.body().getInsuranceDetail();
                    // Each iteration overwrites the same three views, so the last entry is what
                    // stays on screen. With two entries, the second one's name, description and
                    // amount are shown. An empty list leaves the views unchanged.
                    for (int i=0;i<insuranceDetailDataModelArrayList.size();i++){

                        String insName = insuranceDetailDataModelArrayList.get(i).getName();
                        String insDesc = insuranceDetailDataModelArrayList.get(i).getDescription();

                        // The amount is shown as returned, with "Rs." prepended, e.g. 500 becomes
                        // "Rs.500".
                        String insAmount = "Rs."+insuranceDetailDataModelArrayList.get(i).getInsuranceAmount();

                        tvInsuranceName.setText(insName);
                        tvInsuranceDesc.setText(insDesc);
                        tvInsuranceAmount.setText(insAmount);


                    }

                    customLoader.hideDialog();
                } else {
                    customLoader.hideDialog();
                    // Unlike the loan request, a server-side failure here shows the server's error
                    // text.
                    Toast.makeText(LoanRequestedDetailActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<MoInsuranceDetail> call, Throwable t) {
                customLoader.hideDialog();
                Log.d("local cause", "" + t.getLocalizedMessage());
                Log.d("local cause", "" + t.getMessage());
                Toast.makeText(LoanRequestedDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies each row into the shared views, so with several rows the last one decides every
     * field, the status panel, status and loanReqAmount. An empty list changes nothing and leaves
     * loanReqAmount null.
     */
    private void showData() {
        for(int i=0;i<dataModelArrayList.size();i++) {
            String createdDate = dataModelArrayList.get(i).getCreatedDate();

            String loanName = dataModelArrayList.get(i).getName();
            String loanDesc = dataModelArrayList.get(i).getDescription();
            String loanAmount = "Rs."+dataModelArrayList.get(i).getAmount();
            loanReqAmount =dataModelArrayList.get(i).getAmount();
            // The term and interest get unit suffixes, e.g. term 12 shows "12 Months" and interest
            // 10.5 shows "10.5%".
            String loanTenure = dataModelArrayList.get(i).getTerm() + " Months";
            String loanInterest = dataModelArrayList.get(i).getInterest() + "%";


            status = dataModelArrayList.get(i).getStatus();
            double totalPrincipalPaid = dataModelArrayList.get(i).getTotalPaidPrincipalAmount();
            double totalInterestPaid = dataModelArrayList.get(i).getTotalPaidInterest();
            double totalPaid = dataModelArrayList.get(i).getTotalPaidAmount();
            String remark = dataModelArrayList.get(i).getRemark();


            tvDate.setText(createdDate);

            tvLoanName.setText(loanName);
            tvLoanDesc.setText(loanDesc);
            tvLoanAmount.setText(loanAmount);
            tvLoanTenure.setText(loanTenure);
            tvLoanInterest.setText(loanInterest);

            // These are doubles, so string concatenation keeps the decimal part, e.g. 1500 shows
            // as "Rs.1500.0".
            tvPrincipalPaid.setText("Rs."+totalPrincipalPaid);
            tvInterestPaid.setText("Rs."+totalInterestPaid);
            tvPaidAmount.setText("Rs."+totalPaid);

            // The remark is parsed as HTML only when present. Otherwise tvRemark keeps whatever
            // text it already had.
            if (!(remark==null)){
                tvRemark.setText(Html.fromHtml(remark));
            }

            // Status codes: 0 pending, 1-4 approved stages, 5 rejected
            if(status.equals("0")){
                // Pending (status "0") shows only the pending panel and keeps insurance hidden.
                // Codes outside "0" to "5" match no branch and leave visibility as it was.
                layoutLoanApproved.setVisibility(View.GONE);
                layoutLoanPending.setVisibility(View.VISIBLE);
                insuranceLayout.setVisibility(View.GONE);
            }
            else if (status.equals("1")) {
                // Statuses "1" to "4" share the same layout changes and differ only in the label
                // written to tvProcessStatus.
                layoutLoanApproved.setVisibility(View.VISIBLE);
                tvProcessStatus.setText("Loan Approved Successful");
                insuranceLayout.setVisibility(View.VISIBLE);
                layoutLoanPending.setVisibility(View.GONE);
            }
            else if (status.equals("2")) {
                layoutLoanApproved.setVisibility(View.VISIBLE);
                tvProcessStatus.setText("Applied For Loan");
                insuranceLayout.setVisibility(View.VISIBLE);
                layoutLoanPending.setVisibility(View.GONE);

            }
            else if (status.equals("3")) {
                layoutLoanApproved.setVisibility(View.VISIBLE);
                tvProcessStatus.setText("Process Done");
                insuranceLayout.setVisibility(View.VISIBLE);
                layoutLoanPending.setVisibility(View.GONE);

            }
            else if (status.equals("4")) {
                layoutLoanApproved.setVisibility(View.VISIBLE);
                tvProcessStatus.setText("Loan Closed");
                insuranceLayout.setVisibility(View.VISIBLE);
                layoutLoanPending.setVisibility(View.GONE);

            }
            else if (status.equals("5")) {
                // Rejected (status "5") leaves insuranceLayout untouched, so it stays GONE from
                // onCreate when this is the first row shown.
                layoutLoanApproved.setVisibility(View.GONE);
                layoutLoanPending.setVisibility(View.GONE);
                layoutRejected.setVisibility(View.VISIBLE);
            }

        }

    }
}
