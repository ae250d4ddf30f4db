/*
 * Lists the current user's loan requests in a pull-to-refresh list. The user id is read from
 * shared preferences and sent to the loan-requested endpoint through Retrofit. A successful reply
 * replaces the list and its adapter. A negative reply switches to the empty-state layout. A
 * missing body or a network error is logged and shown as a toast.
 */
package com.example.creditapplication.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.creditapplication.Adapters.LoanRequestedListAdapter;
import com.example.creditapplication.Models.MoLoanRequested;
import com.example.creditapplication.R;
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

public class LoanRequestedFragment extends Fragment {

    private TextView tvNoReqGoDash;
    private RecyclerView recyclerView;
    /**
     * Replaced by the server's list on each successful reply rather than merged, so a refresh
     * never keeps stale rows.
     */
    private ArrayList<MoLoanRequested.LoanRequestDataModel> dataModelArrayList = new ArrayList<>();
    private LoanRequestedListAdapter loanRequestedListAdapter;

    SwipeRefreshLayout swipeLayout;
    private RelativeLayout noReqLayout;
    private RelativeLayout btnGoHome,btnGoBack;
    private LinearLayout btnGoDash;
    RelativeLayout llToolbar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_loan_requested, container, false);

        llToolbar =  v.findViewById(R.id.login_topLayout);
        // The shared layout's own toolbar is hidden while it is shown inside this fragment.
        llToolbar.setVisibility(View.GONE);

        recyclerView = v.findViewById(R.id.loanRequestRecyclerview);
        swipeLayout = v.findViewById(R.id.swipe_container);

        noReqLayout = v.findViewById(R.id.noLoanReqLayout);
        // Starts hidden and is shown only when the server answers with a negative flag.
        noReqLayout.setVisibility(View.GONE);

        tvNoReqGoDash = v.findViewById(R.id.loanReq_goDash);

        // The stored id is a string; Integer.valueOf throws NumberFormatException if it is not a
        // plain integer, so the view would fail to build.
        final int id = Integer.valueOf(Shared_Preference.getTempUserId(getContext()));

        GetLoanRequested(id);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GetLoanRequested(id);
                // enqueue returns at once, so the spinner is cleared here before the reply
                // arrives; onResponse clears it again.
                swipeLayout.setRefreshing(false);
            }
        });
        return v;
    }
    /*Loan Requested Api Calling*/
    private void GetLoanRequested(int id) {
        //creating retrofit object
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(100, TimeUnit.SECONDS).readTimeout(300, TimeUnit.SECONDS).writeTimeout(100, TimeUnit.SECONDS).build();
        // Each call builds a new client and Retrofit instance, with a 100 s connect timeout, a 300
        // s read timeout and a 100 s write timeout.
        Retrofit retrofit = new Retrofit.Builder().client(client).baseUrl("https://lender.example/software/api/").addConverterFactory(GsonConverterFactory.create()).build();

        //creating our api
        final ApiCalls api = retrofit.create(ApiCalls.class);

        //calling the api
        Call<MoLoanRequested> call = api.ViewLoanRequested(id);

        //getting the response and showing it in the list
        call.enqueue(new Callback<MoLoanRequested>() {
            @Override
            public void onResponse(Call<MoLoanRequested> call, Response<MoLoanRequested> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                if (response.body() == null) {
                    // A null body, as Retrofit gives for a non-2xx status, is sent through
                    // onFailure with an HttpException built from the response, so the user gets
                    // the same toast as on a network error.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getResponce()) {
                    dataModelArrayList = response.body().getData();
                    // A new adapter and layout manager are set on every successful reply, which
                    // resets the list to its top.
                    loanRequestedListAdapter = new LoanRequestedListAdapter(getContext(), dataModelArrayList);

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(linearLayoutManager);

                    recyclerView.setAdapter(loanRequestedListAdapter);

                    swipeLayout.setRefreshing(false);

                } else if (!response.body().getResponce()) {
                    swipeLayout.setRefreshing(false);
                    // The negative case hides both the list and its swipe container and shows the
                    // no-request layout instead.
                    swipeLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    noReqLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MoLoanRequested> call, Throwable t) {
                Log.d("local cause", "" + t.getLocalizedMessage());
                Log.d("local cause", "" + t.getMessage());
                // The screen may be gone by the time the reply comes, and a Toast needs its context.
                if (getContext() == null) {
                    return;
                }
                Toast toast = Toast.makeText(getContext(), t.getMessage(),Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
