/*
 * Shows the signed-in user's loan list and their debit and credit balances, with a pull-to-refresh
 * gesture to reload. On creation the screen fills the name, email and profile photo from
 * Shared_Preference and reads the stored user id. It then calls GetLoans, which fetches loans over
 * Retrofit. Only when that succeeds does it chain into GetBalance to fill the balance fields. If
 * the server reports no loans, the list is replaced by an empty-state panel that links to
 * DashboardActivity.
 */
package com.example.creditapplication;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.creditapplication.Adapters.UserLoanAdapter;
import com.example.creditapplication.Models.MoDrCr;
import com.example.creditapplication.Models.MoLoanRequested;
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
 * A single click listener serves the back, home and "go to dashboard" views and dispatches on the
 * view id in onClick.
 */
public class UserLoansActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout btnGoBack,btnGoHome;
    private RecyclerView recyclerView;
    private TextView tvNoLoanGoDash;
    private RelativeLayout noLoanLayout;
    private TextView tvDebitBal,tvCreditBal,tvUserName,tvUserEmail;
    SwipeRefreshLayout swipeLayout;
    private UserLoanAdapter adapter;
    private CircleImageView userPhoto;

    /**
     * Starts empty and is replaced wholesale by the list from a successful loan response, not
     * appended to.
     */
    private ArrayList<MoLoanRequested.LoanRequestDataModel> dataModelArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_loans);

        //handling events
        btnGoBack = findViewById(R.id.userLoan_backBtn);
        btnGoBack.setOnClickListener(this);

        btnGoHome = findViewById(R.id.userLoan_homeBtn);
        btnGoHome.setOnClickListener(this);

        //hide back button when the caller asks for it
        String data = getIntent().getStringExtra("HIDE");
        // The extra is compared case-insensitively, so "hide" also hides the back button; a
        // missing extra leaves it visible.
        if(data!=null){
            if( data.equalsIgnoreCase("HIDE")){
                btnGoBack.setVisibility(View.GONE);
            }
        }

        recyclerView = findViewById(R.id.userLoansRecyclerview);
        swipeLayout = findViewById(R.id.swipe_container);
        noLoanLayout = findViewById(R.id.noUserLoanLayout);
        // Hidden at start and made visible only in the branch where the loan response reports
        // false.
        noLoanLayout.setVisibility(View.GONE);

        tvNoLoanGoDash = findViewById(R.id.userLoans_goDash);
        tvNoLoanGoDash.setOnClickListener(this);

        tvDebitBal = findViewById(R.id.userLoan_DebitBal);
        tvCreditBal = findViewById(R.id.userLoan_CreditBal);
        tvUserName = findViewById(R.id.userLoan_userName);
        tvUserName.setText(Shared_Preference.getName(UserLoansActivity.this));

        tvUserEmail = findViewById(R.id.userLoan_userEmail);
        tvUserEmail.setText(Shared_Preference.getEmail(UserLoansActivity.this));

        userPhoto = findViewById(R.id.userLoan_userImage);

        // The stored profile image value is appended to the server base as a relative path;
        // getImage supplies the target view, which is already assigned on the line above.
        Glide.with(this)
                .load("https://lender-portal.example/"+Shared_Preference.getProfileImage(UserLoansActivity.this))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(getImage());

        // Integer.valueOf throws NumberFormatException here, before any request is made, if the
        // stored id is not a decimal integer; the final local is captured by the refresh listener
        // below.
        final int id = Integer.valueOf(Shared_Preference.getTempUserId(UserLoansActivity.this));
        GetLoans(id);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               GetLoans(id);
               // GetLoans only enqueues an asynchronous call, so the spinner is cleared as soon as
               // the request is queued; the success branch clears it again.
               swipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Gives Glide the CircleImageView as the target into which it draws the downloaded photo.
     */
    public ImageView getImage() {
        return userPhoto;
    }

    /**
     * Builds a fresh OkHttp client and Retrofit instance on every call, with connect and write
     * timeouts of 100 s and a read timeout of 300 s. Results arrive in the enqueue callbacks,
     * which Retrofit on Android runs on the main thread, so they can touch views directly.
     */
    private void GetLoans(final int id) {

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(300,TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://lender-portal.example/software/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiCalls api = retrofit.create(ApiCalls.class);
        api.ViewMyLoans(id).enqueue(new Callback<MoLoanRequested>() {
            @Override
            public void onResponse(Call<MoLoanRequested> call, Response<MoLoanRequested> response) {
                Log.d("OnResultSuccess",""+new Gson().toJson(response.body()));
                // A body that is null, for example on a non-2xx status or an unparseable reply, is
                // routed into onFailure as an HttpException so the user sees a toast instead of a
                // crash.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // A true flag means loans exist. A new adapter and layout manager are attached on
                // every success, so each refresh rebuilds the list from the new data.
                if (response.body().getResponce()){
                    dataModelArrayList = response.body().getData();

                    adapter = new UserLoanAdapter(UserLoansActivity.this,dataModelArrayList);
                    LinearLayoutManager llm = new LinearLayoutManager(UserLoansActivity.this);
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(llm);
                    recyclerView.setAdapter(adapter);
                    swipeLayout.setRefreshing(false);

                    // Balances are requested only after a successful loan fetch, so they stay
                    // blank when the loan call fails or reports no loans.
                    GetBalance(id);

                }else if(!response.body().getResponce()){
                    // The whole swipe container is hidden along with the list, and the empty-state
                    // panel takes their place.
                    swipeLayout.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);
                    recyclerView.setVisibility(View.GONE);
                    noLoanLayout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(Call<MoLoanRequested> call, Throwable t) {
                // Handles both network errors and the null-body case above, logging the message
                // and showing it as a short toast.
                Log.d("local cause",""+t.getLocalizedMessage());
                Log.d("local cause",""+t.getMessage());
                Toast.makeText(UserLoansActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds its client and Retrofit setup the same way as GetLoans, against the same base URL. It
     * fills the two balance views from the response.
     */
    private void GetBalance(final int id) {

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(300,TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://lender-portal.example/software/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiCalls api = retrofit.create(ApiCalls.class);
        api.ViewDrCrBal(id).enqueue(new Callback<MoDrCr>() {
            @Override
            public void onResponse(Call<MoDrCr> call, Response<MoDrCr> response) {
                Log.d("OnResultSuccess",""+new Gson().toJson(response.body()));
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // When the flag is false, the balance views keep whatever text they already had.
                if (response.body().getResponse()){

                    // Concatenating with an empty string turns whatever the getter returns into
                    // text for setText.
                    tvDebitBal.setText(""+response.body().getDebitAmount());
                    tvCreditBal.setText(""+response.body().getCreditAmount());

                }
            }
            @Override
            public void onFailure(Call<MoDrCr> call, Throwable t) {
                Log.d("local cause",""+t.getLocalizedMessage());
                Log.d("local cause",""+t.getMessage());
                Toast.makeText(UserLoansActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Home and "go to dashboard" behave the same way. Each starts DashboardActivity and
        // finishes this screen, so back does not return here.
        switch ( view.getId() ){
            case R.id.userLoan_backBtn:
                onBackPressed();
                break;
            case R.id.userLoan_homeBtn:
                Intent i = new Intent(UserLoansActivity.this, DashboardActivity.class);
                startActivity(i);
                finish();
                break;

            case R.id.userLoans_goDash:
                Intent goDash = new Intent(UserLoansActivity.this, DashboardActivity.class);
                startActivity(goDash);
                finish();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_additional, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow only finishes this screen, while action_home opens the dashboard
        // first. In both cases the item is still passed to the superclass.
        int id = item.getItemId();

        //Back button in Action Bar
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if(id == R.id.action_home){
            Intent i = new Intent(UserLoansActivity.this, DashboardActivity.class);
            startActivity(i);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
