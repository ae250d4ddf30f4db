package com.example.creditapplication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.creditapplication.Models.MoMessage;
import com.example.creditapplication.SharedPref.Shared_Preference;
import com.example.creditapplication.common.ApiCalls;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Uploads pictures of the user's Aadhar and PAN cards, picked from the device, then moves on to
 * PIN creation.
 */
public class KYCDocUploadActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int PICK_AADHAR = 1;
    private static final int PICK_PAN = 2;

    private ImageView imgAadhar, imgPan;
    private Button btnUpload;
    private LinearLayout progressPanel;
    private Uri aadharUri, panUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc_doc_upload);

        imgAadhar = findViewById(R.id.kyc_aadharImage);
        imgPan = findViewById(R.id.kyc_panImage);
        progressPanel = findViewById(R.id.kyc_progressPanel);
        findViewById(R.id.btnPickAadhar).setOnClickListener(this);
        findViewById(R.id.btnPickPan).setOnClickListener(this);
        btnUpload = findViewById(R.id.btnKycUpload);
        btnUpload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPickAadhar:
                pickImage(PICK_AADHAR);
                break;
            case R.id.btnPickPan:
                pickImage(PICK_PAN);
                break;
            case R.id.btnKycUpload:
                if (aadharUri == null) {
                    Toast.makeText(this, "Please Choose Aadhar Card", Toast.LENGTH_SHORT).show();
                } else if (panUri == null) {
                    Toast.makeText(this, "Please Choose PAN Card", Toast.LENGTH_SHORT).show();
                } else {
                    UploadDocuments(Shared_Preference.getTempUserId(this));
                }
                break;
        }
    }

    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        if (requestCode == PICK_AADHAR) {
            aadharUri = data.getData();
            imgAadhar.setImageURI(aadharUri);
        } else if (requestCode == PICK_PAN) {
            panUri = data.getData();
            imgPan.setImageURI(panUri);
        }
    }

    private MultipartBody.Part imagePart(String name, Uri uri) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return MultipartBody.Part.createFormData(name, uri.getLastPathSegment(),
                RequestBody.create(MediaType.parse("image/*"), bytes.toByteArray()));
    }

    private void UploadDocuments(String userId) {
        MultipartBody.Part aadhar, pan;
        try {
            aadhar = imagePart("aadhar_card", aadharUri);
            pan = imagePart("pan_card", panUri);
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        btnUpload.setVisibility(View.GONE);
        progressPanel.setVisibility(View.VISIBLE);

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
        Call<MoMessage> call = reqInterface.UploadKYCDoc(RequestBody.create(MediaType.parse("text/plain"), userId), aadhar, pan);
        call.enqueue(new Callback<MoMessage>() {
            @Override
            public void onResponse(Call<MoMessage> call, Response<MoMessage> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getResponse()) {
                    startActivity(new Intent(KYCDocUploadActivity.this, CreatePinActivity.class));
                    finish();
                } else {
                    btnUpload.setVisibility(View.VISIBLE);
                    progressPanel.setVisibility(View.GONE);
                    Toast.makeText(KYCDocUploadActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MoMessage> call, Throwable t) {
                btnUpload.setVisibility(View.VISIBLE);
                progressPanel.setVisibility(View.GONE);
                Log.d("local cause", "" + t.getLocalizedMessage());
                Toast.makeText(KYCDocUploadActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
