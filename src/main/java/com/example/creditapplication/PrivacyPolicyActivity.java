/*
 * Fetches the privacy-policy text from the credit service once on creation and renders it as HTML
 * in a single text view. A loader covers the request and is hidden on every outcome. Both the
 * layout's back button and the toolbar home item close the screen.
 */
package com.example.creditapplication;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.creditapplication.Models.MoAboutUs;
import com.example.creditapplication.common.ApiCalls;
import com.example.creditapplication.common.CustomLoader;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PrivacyPolicyActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout backBtn;
    CustomLoader customLoader;
    private TextView tvDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        customLoader = new CustomLoader(this);

        tvDescription = findViewById(R.id.privacy_desc);

        backBtn = findViewById(R.id.privacyPolicy_backBtn);
        backBtn.setOnClickListener(this);

        GetDetails();

    }


    private void GetDetails() {
        customLoader.showDialog();
        // Unlike the other screens, this builder sets no custom client, so Retrofit's default
        // OkHttp timeouts apply.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://credit-service.example/software/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiCalls apiCalls = retrofit.create(ApiCalls.class);
        Call<MoAboutUs> call = apiCalls.ViewPrivacyPolicy();
        call.enqueue(new Callback<MoAboutUs>() {
            @Override
            public void onResponse(Call<MoAboutUs> call, Response<MoAboutUs> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                // A missing body goes to onFailure, which hides the loader and shows a toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // Boolean.TRUE.equals treats a null flag as failure instead of throwing while
                // unboxing it.
                boolean success = Boolean.TRUE.equals(response.body().getResponse());
                if (success) {
                    // The description is parsed as HTML, so markup from the server is rendered
                    // rather than shown as tags.
                    tvDescription.setText(Html.fromHtml(response.body().getDescription()));

                    customLoader.hideDialog();
                } else {
                    // On a reported failure, the loader is hidden and the description stays empty,
                    // with no message.
                    customLoader.hideDialog();
                }

            }

            @Override
            public void onFailure(Call<MoAboutUs> call, Throwable t) {
                customLoader.hideDialog();
                Log.d("local cause", "" + t.getLocalizedMessage());
                Log.d("local cause", "" + t.getMessage());
                Toast.makeText(PrivacyPolicyActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home finishes the activity, and the item is still passed on to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.privacyPolicy_backBtn:
                onBackPressed();
                break;
        }

    }
}
