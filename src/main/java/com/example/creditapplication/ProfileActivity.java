/*
 * Shows the user's profile fetched from the server. onCreate binds the views, hands Glide the
 * stored profile image path, then calls GetProfileDetail with the numeric user id kept in shared
 * preferences. GetProfileDetail shows the loader and sends the ViewProfile request through a
 * freshly built Retrofit client. When the server flags success, it stores the returned list in
 * dataModelArrayList and lets showData copy it into the edit fields and header texts. Each outcome
 * of the request hides the loader again, and errors appear as a toast.
 */
package com.example.creditapplication;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.creditapplication.Models.MoLogin;
import com.example.creditapplication.SharedPref.Shared_Preference;
import com.example.creditapplication.common.ApiCalls;
import com.example.creditapplication.common.CustomLoader;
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

public class ProfileActivity extends AppCompatActivity {

    private EditText edName,edEmail,edMobile,edAddress,edDob;
    private CircleImageView userPhoto;
    private TextView tvUserName,tvUserEmail;

    /**
     * Records from the last successful ViewProfile response; each response replaces the list
     * rather than adding to it, and it stays empty until then.
     */
    private ArrayList<MoLogin.LoginDataModel> dataModelArrayList = new ArrayList<>();

    CustomLoader customLoader;

    RelativeLayout btnGoBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        customLoader = new CustomLoader(ProfileActivity.this);

        edName = findViewById(R.id.profile_name);
        edEmail  = findViewById(R.id.profile_email);
        edMobile  = findViewById(R.id.profile_mobile);
        edAddress = findViewById(R.id.profile_address);
        edDob = findViewById(R.id.profile_dob);
        userPhoto = findViewById(R.id.profile_userProfileImage);
        tvUserName = findViewById(R.id.profile_userName);
        tvUserEmail = findViewById(R.id.profile_userEmail);


        btnGoBack = findViewById(R.id.profile_backBtn);
        // The header back button acts exactly like the system back key.
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The stored image path is appended to the server root; DiskCacheStrategy.ALL keeps both
        // the downloaded source and the resized result on disk, so a later visit can show the
        // photo without downloading it again.
        Glide.with(this).load("https://credit-portal.example/"+Shared_Preference.getProfileImage(this))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(userPhoto);

        // Integer.valueOf throws NumberFormatException when the stored id is not numeric text, so
        // a user id must already be saved before this screen opens.
        GetProfileDetail(Integer.valueOf(Shared_Preference.getTempUserId(ProfileActivity.this)));

    }

    public ImageView getImage(){
        return userPhoto;
    }

    /**
     * Builds a client with 100 s connect and write timeouts and a 300 s read timeout, then queues
     * the call; Retrofit on Android delivers the callbacks on the main thread, so they may touch
     * views directly.
     */
    private void GetProfileDetail(int profileId) {

        customLoader.showDialog();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://credit-portal.example/software/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiCalls reqInterface = retrofit.create(ApiCalls.class);

        Call<MoLogin> call = reqInterface.ViewProfile(profileId);
        call.enqueue(new Callback<MoLogin>() {
            @Override
            public void onResponse(Call<MoLogin> call, Response<MoLogin> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                // A null body, as Retrofit gives for a non-2xx status, is routed through onFailure
                // so the loader is hidden and the message shown on the same path as a network
                // error.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // The server's own response flag decides success; when it is false, getError
                // supplies the toast text.
                if (response.body().getResponse()) {

                    dataModelArrayList = response.body().getData();
                    showData();

                    customLoader.hideDialog();

                } else {

                    customLoader.hideDialog();

                    Toast.makeText(ProfileActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MoLogin> call, Throwable t) {
                customLoader.hideDialog();
                Log.d("local cause", "" + t.getLocalizedMessage());
                Log.d("local cause", "" + t.getMessage());
                Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every record writes to the same views, so with several records the last one stays on screen;
     * an empty list leaves the fields as they were.
     */
    private void showData(){

        for (int i=0;i<dataModelArrayList.size();i++){

            String name = dataModelArrayList.get(i).getName();
            String mobile = dataModelArrayList.get(i).getMobile();
            String email = dataModelArrayList.get(i).getEmail();
            String address = dataModelArrayList.get(i).getAddress();
            String dob = dataModelArrayList.get(i).getDob();

            edName.setText(name);
            edMobile.setText(mobile);
            edEmail.setText(email);
            edAddress.setText(address);
            edDob.setText(dob);

            // Concatenating with an empty string turns a null name or email into the text null
            // instead of passing null to setText.
            tvUserName.setText(""+dataModelArrayList.get(i).getName());
            tvUserEmail.setText(""+dataModelArrayList.get(i).getEmail());
        }
    }

}
