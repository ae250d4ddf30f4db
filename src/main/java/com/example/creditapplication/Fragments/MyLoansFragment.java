/*
 * Shows the signed-in user's loans with their name, email and photo, plus debit and credit
 * balances. The name, email, photo path and user id come from shared preferences. The id is sent
 * to the my-loans endpoint. Only after that reply is positive does it ask the balance endpoint for
 * debit and credit totals, so the two requests always run one after the other. A negative loan
 * reply switches to an empty-state layout. Missing bodies and network errors are logged and shown
 * as a toast.
 */
package com.example.creditapplication.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.creditapplication.Adapters.UserLoanAdapter;
import com.example.creditapplication.Models.MoDrCr;
import com.example.creditapplication.Models.MoLoanRequested;
import com.example.creditapplication.R;
import com.example.creditapplication.SharedPref.Shared_Preference;
import com.example.creditapplication.common.ApiCalls;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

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
 * A simple {@link Fragment} subclass.
 */
public class MyLoansFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;

    private UserLoanAdapter adapter;
    /**
     * Replaced wholesale by each successful loan reply; the adapter holds the same list reference.
     */
    private ArrayList<MoLoanRequested.LoanRequestDataModel> dataModelArrayList = new ArrayList<>();

    SwipeRefreshLayout swipeLayout;

    private RelativeLayout noLoanLayout;
    private TextView tvNoLoanGoDash;
    private TextView tvDebitBal, tvCreditBal;

    private RelativeLayout btnGoHome,btnGoBack;
    private RelativeLayout llToolbar;

    private TextView tvUserName,tvUserEmail;
    private CircleImageView userPhoto;

    public MyLoansFragment() {
        // Required empty public constructor
    }

    private String mParam1;
    private String mParam2;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The two strings travel in the arguments bundle, so they survive the framework re-creating
     * the fragment; onCreate reads them back.
     */
    public static MyLoansFragment newInstance(String param1, String param2) {
        MyLoansFragment fragment = new MyLoansFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the plain constructor, and both
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_user_loans, container, false);

        llToolbar = v.findViewById(R.id.ll1);
        // This layout's own toolbar and its back and home buttons are hidden inside this fragment.
        llToolbar.setVisibility(View.GONE);

        btnGoBack = v.findViewById(R.id.userLoan_backBtn);
        btnGoBack.setVisibility(View.GONE);
        btnGoBack.setOnClickListener(this);

        btnGoHome = v.findViewById(R.id.userLoan_homeBtn);
        btnGoHome.setVisibility(View.GONE);
        btnGoHome.setOnClickListener(this);

        recyclerView = v.findViewById(R.id.userLoansRecyclerview);
        swipeLayout = v.findViewById(R.id.swipe_container);

        noLoanLayout = v.findViewById(R.id.noUserLoanLayout);
        noLoanLayout.setVisibility(View.GONE);
        tvNoLoanGoDash = v.findViewById(R.id.userLoans_goDash);
        tvNoLoanGoDash.setOnClickListener(this);

        tvDebitBal = v.findViewById(R.id.userLoan_DebitBal);
        tvCreditBal = v.findViewById(R.id.userLoan_CreditBal);

        tvUserName = v.findViewById(R.id.userLoan_userName);
        // Name and email are shown from what was stored locally, not from the server.
        tvUserName.setText(Shared_Preference.getName(getContext()));

        tvUserEmail = v.findViewById(R.id.userLoan_userEmail);
        tvUserEmail.setText(Shared_Preference.getEmail(getContext()));

        userPhoto = v.findViewById(R.id.userLoan_userImage);
        // The stored image path is appended to the host URL. DiskCacheStrategy.ALL makes Glide
        // keep both the downloaded image and its resized result on disk.
        Glide.with(getContext()).load("https://lender.example/" + Shared_Preference.getProfileImage(getContext())).diskCacheStrategy(DiskCacheStrategy.ALL).into(userPhoto);

        // Throws NumberFormatException if the stored id is not a plain integer string.
        final int id = Integer.valueOf(Shared_Preference.getTempUserId(getContext()));

        GetLoans(id);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GetLoans(id);
                // Cleared right after enqueueing, since the call is asynchronous; onResponse
                // clears it again.
                swipeLayout.setRefreshing(false);
            }
        });

        return v;
    }

    /**
     * Only delegates to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /*My Loans Api Calling*/
    private void GetLoans(final int id) {
        //creating retrofit object
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(100, TimeUnit.SECONDS).readTimeout(300, TimeUnit.SECONDS).writeTimeout(100, TimeUnit.SECONDS).build();
        // A new client and Retrofit are built per call: 100 s to connect, 300 s to read and 100 s
        // to write.
        Retrofit retrofit = new Retrofit.Builder().client(client).baseUrl("https://lender.example/software/api/").addConverterFactory(GsonConverterFactory.create()).build();

        //creating our api
        final ApiCalls api = retrofit.create(ApiCalls.class);

        //calling the api
        Call<MoLoanRequested> call = api.ViewMyLoans(id);

        //getting the response and showing it in the list
        call.enqueue(new Callback<MoLoanRequested>() {
            @Override
            public void onResponse(Call<MoLoanRequested> call, Response<MoLoanRequested> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                if (response.body() == null) {
                    // A null body, as on a non-2xx status, goes through onFailure with an
                    // HttpException made from the response, so it ends in the same log-and-toast
                    // path.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getResponce()) {
                    dataModelArrayList = response.body().getData();
                    adapter = new UserLoanAdapter(getContext(), dataModelArrayList);

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(linearLayoutManager);

                    recyclerView.setAdapter(adapter);
                    swipeLayout.setRefreshing(false);

                    // Balances are requested only here, so if the loan reply is negative or fails,
                    // the balance views keep whatever the layout shows.
                    GetBalance(id);

                } else if (!response.body().getResponce()) {
                    // Hides the swipe container and list and shows the no-loan layout in their
                    // place.
                    swipeLayout.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);
                    recyclerView.setVisibility(View.GONE);
                    noLoanLayout.setVisibility(View.VISIBLE);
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

    /**
     * Fetches debit and credit totals for the same user id and writes them into the two balance
     * views.
     */
    private void GetBalance(int id){
        //creating retrofit object
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(100, TimeUnit.SECONDS).readTimeout(300, TimeUnit.SECONDS).writeTimeout(100, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder().client(client).baseUrl("https://lender.example/software/api/").addConverterFactory(GsonConverterFactory.create()).build();

        //creating our api
        final ApiCalls api = retrofit.create(ApiCalls.class);

        //calling the api
        Call<MoDrCr> call = api.ViewDrCrBal(id);

        //getting the response and showing the balances
        call.enqueue(new Callback<MoDrCr>() {
            @Override
            public void onResponse(Call<MoDrCr> call, Response<MoDrCr> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getResponse()) {
                    // Adding "" makes a String, so setText shows the value as text whatever type
                    // the getter returns. A negative reply leaves both views unchanged.
                    tvDebitBal.setText(response.body().getDebitAmount()+"");
                    tvCreditBal.setText(response.body().getCreditAmount()+"");
                }
            }

            @Override
            public void onFailure(Call<MoDrCr> call, Throwable t) {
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

    @Override
    public void onClick(View view) {
    }
}
