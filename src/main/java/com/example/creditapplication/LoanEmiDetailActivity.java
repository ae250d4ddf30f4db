package com.example.creditapplication;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.creditapplication.Adapters.EmiScheduleAdapter;
import com.example.creditapplication.Models.MoEmiDetail;
import com.example.creditapplication.common.ApiCalls;
import com.example.creditapplication.common.CustomLoader;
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
 * The EMI schedule of one loan: the header comes from the extras, the instalments from the server.
 */
public class LoanEmiDetailActivity extends AppCompatActivity {

    private TextView tvEmiAmount, tvFirstEmiDate;
    private RecyclerView recyclerView;
    CustomLoader customLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_emi_detail);
        customLoader = new CustomLoader(this);

        ((TextView) findViewById(R.id.emiDetail_loanName)).setText(getIntent().getStringExtra("loanName"));
        ((TextView) findViewById(R.id.emiDetail_amount)).setText(getString(R.string.Rs) + getIntent().getStringExtra("amount"));
        ((TextView) findViewById(R.id.emiDetail_tenure)).setText(getIntent().getStringExtra("tenure") + " Months");
        ((TextView) findViewById(R.id.emiDetail_sanctionDate)).setText(getIntent().getStringExtra("sanctionDate"));
        tvEmiAmount = findViewById(R.id.emiDetail_emiAmount);
        tvFirstEmiDate = findViewById(R.id.emiDetail_firstEmiDate);
        recyclerView = findViewById(R.id.emiDetail_recyclerview);
        findViewById(R.id.emiDetail_backBtn).setOnClickListener(view -> onBackPressed());

        GetEmiDetail(getIntent().getStringExtra("loanRequestID"));
    }

    private void GetEmiDetail(String loanRequestId) {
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

        ApiCalls api = retrofit.create(ApiCalls.class);
        api.ViewEmiDetail(loanRequestId).enqueue(new Callback<MoEmiDetail>() {
            @Override
            public void onResponse(Call<MoEmiDetail> call, Response<MoEmiDetail> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                customLoader.hideDialog();
                if (response.body().getResponse()) {
                    tvEmiAmount.setText(getString(R.string.Rs) + response.body().getEmiAmount());
                    tvFirstEmiDate.setText(response.body().getFirstEmiDate());
                    recyclerView.setLayoutManager(new LinearLayoutManager(LoanEmiDetailActivity.this));
                    recyclerView.setAdapter(new EmiScheduleAdapter(LoanEmiDetailActivity.this, response.body().getData()));
                }
            }

            @Override
            public void onFailure(Call<MoEmiDetail> call, Throwable t) {
                customLoader.hideDialog();
                Log.d("local cause", "" + t.getLocalizedMessage());
                Toast.makeText(LoanEmiDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
