/*
 * Lists the current user's loan requests from the server, with pull-to-refresh and navigation to
 * the dashboard. onCreate hides the back button when the "HIDE" extra equals "HIDE"
 * (case-insensitive), reads the stored user id and calls GetLoanRequested, which the refresh
 * listener calls again. A successful response installs a new adapter over the returned list; a
 * false server flag swaps the list for an empty-state layout whose link leads to the dashboard.
 */
package com.example.creditapplication;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.creditapplication.Adapters.LoanRequestedListAdapter;
import com.example.creditapplication.Models.MoLoanRequested;
import com.example.creditapplication.SharedPref.Shared_Preference;
import com.example.creditapplication.common.ApiCalls;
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

public class LoanRequestedActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private LoanRequestedListAdapter loanRequestedListAdapter;
    /**
     * Replaced by each successful response and handed to a new adapter.
     */
    private ArrayList<MoLoanRequested.LoanRequestDataModel> dataModelArrayList = new ArrayList<>();
    SwipeRefreshLayout swipeLayout;
    private RelativeLayout noReqLayout;
    private TextView tvNoReqGoDash;
    private RelativeLayout btnGoBack;
    private RelativeLayout btnGoHome;
    private LinearLayout btnGoDash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_requested);
        btnGoBack = findViewById(R.id.loanRequested_backBtn);
        btnGoBack.setOnClickListener(this);
        btnGoHome = findViewById(R.id.loanRequested_homeBtn);
        btnGoHome.setOnClickListener(this);
        String checkIntent = getIntent().getStringExtra("HIDE");
        // The null check comes first because the extra is absent when the screen is opened without
        // it.
        if (checkIntent!= null && checkIntent.equalsIgnoreCase("HIDE")){
            btnGoBack.setVisibility(View.GONE);
        }

        recyclerView = findViewById(R.id.loanRequestRecyclerview);
        swipeLayout = findViewById(R.id.swipe_container);
        noReqLayout = findViewById(R.id.noLoanReqLayout);
        // Stays hidden until the server reports no requests.
        noReqLayout.setVisibility(View.GONE);
        tvNoReqGoDash = findViewById(R.id.loanReq_goDash);
        tvNoReqGoDash.setOnClickListener(this);
        // Parsed once and captured by the refresh listener, so every refresh uses the same id; a
        // non-numeric stored id throws NumberFormatException here.
        int id = Integer.valueOf(Shared_Preference.getTempUserId(this));
        GetLoanRequested(id);
        swipeLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        GetLoanRequested(id);
                        // The spinner is stopped as soon as the request is queued, not when it
                        // finishes; the callback stops it again.
                        swipeLayout.setRefreshing(false);
                    }
                }
        );

    }

    /**
     * Builds a new OkHttp client and Retrofit instance per call, with the same timeouts as the
     * detail screen.
     */
    private void GetLoanRequested(int userID) {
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

        Call<MoLoanRequested> mCall = api.ViewLoanRequested(userID);
        mCall.enqueue(new Callback<MoLoanRequested>() {
            @Override
            public void onResponse(Call<MoLoanRequested> call, Response<MoLoanRequested> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                if (response.body() == null) {
                    // A null body goes to onFailure, which only logs and shows a toast, so
                    // whatever list is showing stays.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getResponce()) {
                    dataModelArrayList = response.body().getData();
                    // A new adapter and layout manager are created on every success instead of
                    // updating the existing adapter.
                    loanRequestedListAdapter = new LoanRequestedListAdapter(LoanRequestedActivity.this, dataModelArrayList);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(LoanRequestedActivity.this);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(loanRequestedListAdapter);
                    swipeLayout.setRefreshing(false);
                } else if (!response.body().getResponce()) {
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    noReqLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MoLoanRequested> call, Throwable t) {
                Log.d("local cause", "" + t.getLocalizedMessage());
                Log.d("local cause", "" + t.getMessage());
                Toast.makeText(LoanRequestedActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.loanRequested_backBtn:
                onBackPressed();
                break;
            case R.id.loanRequested_homeBtn:
                // The home button and the empty-state link both open the dashboard and finish, so
                // Back does not return here.
                startActivity(new Intent(LoanRequestedActivity.this,DashboardActivity.class));
                finish();
                break;
            case R.id.loanReq_goDash:
                startActivity(new Intent(LoanRequestedActivity.this,DashboardActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_additional, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        int itemId = item.getItemId();
        // android.R.id.home is the action bar's up arrow, which just closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Both branches still fall through to the superclass call for the return value.
        if (itemId == R.id.action_home) {
            // action with ID action_home was selected
            startActivity(new Intent(LoanRequestedActivity.this,DashboardActivity.class));
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
