/*
 * A fragment that shows the user's stored name and profile photo and a list of loan packages
 * fetched for the temporary user id. onCreateView finds the views, starts the list request and
 * loads the photo with Glide. When the server reports success the callback builds a
 * LoanListAdapter over the returned packages and attaches it to the RecyclerView with a vertical
 * layout. getImage lets other code reach the photo view.
 */
package com.example.creditapplication;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.creditapplication.Adapters.LoanListAdapter;
import com.example.creditapplication.Models.MoLoanPackageList;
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

public class Home extends Fragment implements View.OnClickListener {

    private LoanListAdapter loanListAdapter;
    private ArrayList<MoLoanPackageList.LoanPackageDataModel> dataModelArrayList = new ArrayList<>();
    private ImageView userPhoto;
    private RecyclerView recyclerView;
    private TextView tvUserName;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public Home() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        recyclerView = view.findViewById(R.id.home_recyclerview);

        tvUserName = view.findViewById(R.id.home_userName);
        tvUserName.setText(Shared_Preference.getName(getContext()));
        userPhoto = view.findViewById(R.id.home_userImage);

        // The stored temporary id is parsed to int here, so a missing or non-numeric value throws
        // while the view is being created.
        GetLoans(Integer.valueOf(Shared_Preference.getTempUserId(getActivity())));

        // The stored image path is appended to the site root to form the image URL;
        // DiskCacheStrategy.ALL caches both the downloaded and the transformed image.
        RequestBuilder<Drawable> requestBuilder = Glide
                .with(getContext())
                .load("https://lender.example/" + Shared_Preference.getProfileImage(getContext()))
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // The circle crop is applied before loading into the view, so the photo is shown as a
        // circle.
        requestBuilder.apply(RequestOptions.circleCropTransform())
                .into(userPhoto);
        return view;
    }

    /**
     * Returns null until onCreateView has run, since userPhoto is assigned there.
     */
    public ImageView getImage() {
        return userPhoto;
    }

    @Override
    public void onClick(View view) {
    }


    /**
     * Builds its own client with long timeouts and enqueues the request; Retrofit delivers the
     * callbacks on the main thread, so they may touch the views directly.
     */
    private void GetLoans(int tempUserId) {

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
        Call<MoLoanPackageList> call = service.ViewLoanList(tempUserId);
        call.enqueue(new Callback<MoLoanPackageList>() {

            @Override
            public void onResponse(Call<MoLoanPackageList> call, Response<MoLoanPackageList> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // When the server's success flag is false, nothing is shown and the list stays
                // empty.
                if (response.body().getResponse()) {
                    dataModelArrayList = response.body().getLoanPackageList();
                    // A new adapter and layout manager are created on each successful reply rather
                    // than updating an existing adapter.
                    loanListAdapter = new LoanListAdapter(getContext(), dataModelArrayList);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    layoutManager.setOrientation(RecyclerView.VERTICAL);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(loanListAdapter);
                }
            }

            @Override
            public void onFailure(Call<MoLoanPackageList> call, Throwable t) {
                Log.d("local cause", "" + t.getLocalizedMessage());
                Log.d("local cause", "" + t.getMessage());
                // The message shows only while the screen is still there.
                if (getContext() != null) {
                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
