/*
 * Shows the signed-in user's wallet balance, along with debit and credit totals, each fetched from
 * the server. onCreate reads the user ID stored in shared preferences and starts two independent
 * asynchronous Retrofit calls. GetProfileDetail shows the loading dialog, fetches the profile and,
 * via showData, puts the wallet amount on screen. GetBalance fills the debit and credit views
 * without using the loader. The two calls may finish in either order, because each writes only its
 * own views.
 */
package com.example.creditapplication;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.creditapplication.Models.MoDrCr;
import com.example.creditapplication.Models.MoLogin;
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

public class WalletActivity extends AppCompatActivity {

    private TextView tvDebitBal,tvCreditBal;
    TextView tvWalletBalance;
    /**
     * Replaced wholesale by the data list in the profile response; showData reads from it.
     */
    private ArrayList<MoLogin.LoginDataModel> dataModelArrayList = new ArrayList<>();
    CustomLoader customLoader;

    RelativeLayout btnGoBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        customLoader = new CustomLoader(this);
        tvDebitBal = findViewById(R.id.userLoan_DebitBal);
        tvCreditBal = findViewById(R.id.userLoan_CreditBal);
        btnGoBack = findViewById(R.id.userWallet_backBtn);
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvWalletBalance = findViewById(R.id.userWallet_balance);

        // The stored ID is a String that Integer.valueOf parses. A value that is not numeric
        // throws NumberFormatException before any request is made.
        int userId = Integer.valueOf(Shared_Preference.getTempUserId(WalletActivity.this));
        GetProfileDetail(userId);
        GetBalance(userId);
    }

    private void GetProfileDetail(int userId) {
        customLoader.showDialog();

        // Each call builds its own client with 100-second connect and write timeouts and a
        // 300-second read timeout, so a slow server can keep the loader showing for minutes.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://lender.example/software/api/")
                .addConverterFactory(GsonConverterFactory.create()).build();
        ApiCalls api = retrofit.create(ApiCalls.class);
        Call<MoLogin> call = api.ViewProfile(userId);
        call.enqueue(new Callback<MoLogin>() {
            @Override
            public void onResponse(Call<MoLogin> call, Response<MoLogin> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                // An empty body, as Retrofit gives for an HTTP error status, is routed to
                // onFailure wrapped in an HttpException. This hides the loader and logs the cause
                // instead of reading a null body.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // A false response flag means the server refused the request, and its error
                // message is shown as a toast.
                if (response.body().getResponse()) {
                    dataModelArrayList = response.body().getData();
                    showData();
                    customLoader.hideDialog();
                } else {
                    customLoader.hideDialog();
                    Toast.makeText(WalletActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MoLogin> call, Throwable t) {
                // Network and HTTP failures only hide the loader and log the cause; the user sees
                // no message.
                customLoader.hideDialog();
                Log.d("local cause", "" + t.getLocalizedMessage());
                Log.d("local cause", "" + t.getMessage());
            }
        });
    }

    private void showData() {
        // Every entry writes to the same TextView, so when the list has several entries the last
        // one's wallet amount stays on screen. An empty list leaves the view unchanged.
        for (int i=0;i<dataModelArrayList.size();i++){
            String walletBalance = dataModelArrayList.get(i).getWalletAmount();
            tvWalletBalance.setText(getString(R.string.Rs)+walletBalance);
        }
    }

    /**
     * Runs alongside GetProfileDetail without touching the loader, so the debit and credit views
     * may fill before or after the dialog closes.
     */
    private void GetBalance(int userId) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://lender.example/software/api/")
                .addConverterFactory(GsonConverterFactory.create()).build();
        ApiCalls api = retrofit.create(ApiCalls.class);
        Call<MoDrCr> call = api.ViewDrCrBal(userId);
        call.enqueue(new Callback<MoDrCr>() {
            @Override
            public void onResponse(Call<MoDrCr> call, Response<MoDrCr> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // When the response flag is false, nothing is written and the debit and credit
                // views keep whatever they showed before.
                if (response.body().getResponse()) {

                    tvDebitBal.setText(""+response.body().getDebitAmount());
                    tvCreditBal.setText(""+response.body().getCreditAmount());

                }
            }

            @Override
            public void onFailure(Call<MoDrCr> call, Throwable t) {
                Log.d("local cause", "" + t.getLocalizedMessage());
                Log.d("local cause", "" + t.getMessage());
            }
        });

    }

}
