/*
 * Collects a user's bank account details, fills in bank, branch, MICR, city and state from the
 * IFSC code, and posts everything to the server. Typing in the IFSC field drives IfscLookupTask:
 * at exactly 11 characters it fetches the branch record over HTTP in the background and writes
 * those five fields, and at any other length it empties them. The register button runs validate,
 * which checks the fields in a fixed order and stops at the first bad one, and then
 * RegisterBankInfo sends the data. On success the user moves on to KYC document upload and this
 * screen closes.
 */
package com.example.creditapplication;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.creditapplication.Models.MoLogin;
import com.example.creditapplication.SharedPref.Shared_Preference;
import com.example.creditapplication.common.ApiCalls;
import com.example.creditapplication.common.CustomLoader;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RegisterBankDetailActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * These three, like the bank and branch names, are normally filled by the IFSC lookup rather
     * than typed.
     */
    EditText edMicrCode, edCity, edState;
    private EditText edBankName,edBranchName,edAccountNumber,edIfscCode,edAccountHolderName;
    private Button btnRegister;
    /**
     * Shown in place of the register button while the registration request is running, so the
     * button cannot be pressed a second time.
     */
    private LinearLayout progressLayout;

    /**
     * Used only around the IFSC lookup, shown in onPreExecute and hidden in onPostExecute.
     */
    CustomLoader customLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_bank_detail);

        customLoader = new CustomLoader(this);

        edAccountNumber = findViewById(R.id.register_bank_number);
        edAccountHolderName = findViewById(R.id.register_bank_holderName);
        edBankName = findViewById(R.id.register_bank_name);
        edIfscCode = findViewById(R.id.register_bank_ifsc);
        edBranchName = findViewById(R.id.register_bank_branch);
        edMicrCode = findViewById(R.id.register_bank_micr);
        edCity = findViewById(R.id.register_bank_city);
        edState = findViewById(R.id.register_bank_state);

        edIfscCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // IFSC codes are 11 characters long, so each change that lands on that length
                // starts a new lookup, for example typing the 11th character or pasting a whole
                // code.
                if (s.length()==11){
                    new IfscLookupTask().execute();
                }
                else {
                    // Any other length, including deleting one character from a complete code,
                    // wipes the looked-up fields so branch data never stays paired with a code it
                    // did not come from.
                    edBankName.getText().clear();
                    edBranchName.getText().clear();
                    edCity.getText().clear();
                    edState.getText().clear();
                    edMicrCode.getText().clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        progressLayout = findViewById(R.id.registerBank_progressPanel);

        btnRegister = findViewById(R.id.btnRegisterBankDetail);
        btnRegister.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btnRegisterBankDetail:

                if (validate()){

                    // Integer.valueOf throws NumberFormatException if the stored temporary user id
                    // is not numeric text.
                    int userId = Integer.valueOf(Shared_Preference.getTempUserId(RegisterBankDetailActivity.this));
                    String acNo = edAccountNumber.getText().toString();
                    String bankName = edBankName.getText().toString();
                    String ifsc = edIfscCode.getText().toString();
                    String branch = edBranchName.getText().toString();
                    String acHolderName = edAccountHolderName.getText().toString();
                    String city = edCity.getText().toString();
                    String state = edState.getText().toString();
                    String micr = edMicrCode.getText().toString();

                    // This method takes state before city, but passes city before state to
                    // ApiCalls, so a change to either signature means checking both calls.
                    RegisterBankInfo(userId,acNo,bankName,ifsc,branch,acHolderName,state,city,micr);

                }
                break;

        }
    }

    /**
     * Stops at the first failing field, setting an error on it and giving it focus, so only one
     * error shows at a time. It returns true only when all eight fields are filled and the account
     * number has at least 9 characters; an 8-digit number, for example, fails at the second check.
     */
    private boolean validate(){

        if (edAccountNumber.getText().toString().equals("") || edAccountNumber.getText().toString() == null){
            edAccountNumber.setError(getString(R.string.form_error));
            edAccountNumber.requestFocus();
            return false;
        }
        else if (edAccountNumber.getText().toString().length()<9){
            edAccountNumber.setError("Please Enter Valid Account Number");
            edAccountNumber.requestFocus();
            return false;
        }
        else if (edAccountHolderName.getText().toString().equals("") || edAccountHolderName.getText().toString() == null){
            edAccountHolderName.setError(getString(R.string.form_error));
            edAccountHolderName.requestFocus();
            return false;
        }

        else if (edIfscCode.getText().toString().equals("") || edIfscCode.getText().toString() == null){
            edIfscCode.setError(getString(R.string.form_error));
            edIfscCode.requestFocus();
            return false;
        }

        else if (edBankName.getText().toString().equals("") || edBankName.getText().toString() == null){
            edBankName.setError(getString(R.string.form_error));
            edBankName.requestFocus();
            return false;
        }
        else if (edBranchName.getText().toString().equals("") || edBranchName.getText().toString() == null){
            edBranchName.setError(getString(R.string.form_error));
            edBranchName.requestFocus();
            return false;
        }
        else if (edMicrCode.getText().toString().equals("") || edMicrCode.getText().toString() == null){
            edMicrCode.setError(getString(R.string.form_error));
            edMicrCode.requestFocus();
            return false;
        }
        else if (edState.getText().toString().equals("") || edState.getText().toString() == null){
            edState.setError(getString(R.string.form_error));
            edState.requestFocus();
            return false;
        }
        else if (edCity.getText().toString().equals("") || edCity.getText().toString() == null){
            edCity.setError(getString(R.string.form_error));
            edCity.requestFocus();
            return false;
        }
        else {
            return true;
        }
    }


    /**
     * Hides the button and shows the progress panel before the request; every failure path
     * restores them, while success leaves this screen.
     */
    private void RegisterBankInfo(int userId, String acNo,String bankName,String ifsc,String branch,String acHolderName,String state,String city,String micr){

        btnRegister.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        // A new client and Retrofit instance are built for each registration, with 100 s connect
        // and write timeouts and a 300 s read timeout.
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

        Call<MoLogin> call = reqInterface.RegisterBankInfo(userId,acNo,bankName,ifsc,branch,acHolderName,city,state,micr);
        call.enqueue(new Callback<MoLogin>() {
            @Override
            public void onResponse(Call<MoLogin> call, Response<MoLogin> response) {
                Log.d("OnResultSuccess", "" + new Gson().toJson(response.body()));
                // A null body is handed to onFailure wrapped in HttpException, so the button comes
                // back and the error is shown just as for a network failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                if (response.body().getResponse()) {

                    // finish removes this form from the back stack, so going back from KYC upload
                    // does not return here.
                    Intent intent = new Intent(RegisterBankDetailActivity.this,KYCDocUploadActivity.class);
                    startActivity(intent);
                    finish();

                } else {

                    btnRegister.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);

                    Toast.makeText(RegisterBankDetailActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MoLogin> call, Throwable t) {

                btnRegister.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);

                Log.d("local cause", "" + t.getLocalizedMessage());
                Log.d("local cause", "" + t.getMessage());
                Toast.makeText(RegisterBankDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the code from the IFSC field itself inside doInBackground rather than from the
     * arguments given to execute, so it uses whatever the field holds when the background work
     * runs.
     */
    private class IfscLookupTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the background work starts; onPostExecute hides the
            // loader again.
            customLoader.showDialog();

        }

        @Override
        protected String doInBackground(String... url)
        {
            // Starts empty, so a failed connection or read returns an empty string, which
            // onPostExecute cannot parse and treats as an invalid code.
            String data = "";

            try {
                HttpURLConnection httpURLConnection = null;
                try {

                    httpURLConnection = (HttpURLConnection) new URL("https://ifsc.razorpay.com/"+edIfscCode.getText().toString())
                            .openConnection();


                    // getInputStream throws for an error status such as an unknown code; the inner
                    // catch only logs it, leaving data as whatever was read so far.
                    InputStream inputStream = httpURLConnection.getInputStream();
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                    int inputStreamData = inputStreamReader.read();
                    while (inputStreamData != -1) {
                        char current = (char) inputStreamData;
                        data += current;
                        inputStreamData = inputStreamReader.read();
                        System.out.print(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }

                return data;
            } catch (Exception e) {
                // reached only when disconnecting fails
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            //Update the UI
            Log.e("PostRegistration", result);

            try {
                // The loader is hidden before parsing so it closes whether or not the parse below
                // succeeds.
                customLoader.hideDialog();

                // All five getString calls run before any field is written, so a body that is not
                // JSON or lacks any of the keys throws JSONException and nothing is filled in.
                JSONObject response = new JSONObject(result);
                String cityName = response.getString("CITY");
                String stateName = response.getString("STATE");
                String branchName = response.getString("BRANCH");
                String bankName = response.getString("BANK");
                String micrCode = response.getString("MICR");

                edBankName.setText(bankName);
                // Each filled field is made non-focusable so the looked-up value is not edited by
                // hand.
                edBankName.setFocusable(false);

                edBranchName.setText(branchName);
                edBranchName.setFocusable(false);

                edMicrCode.setText(micrCode);
                edMicrCode.setFocusable(false);

                edState.setText(stateName);
                edState.setFocusable(false);

                edCity.setText(cityName);
                edCity.setFocusable(false);

            } catch (JSONException e) {
                // An empty result, the error text from doInBackground or a record missing a key
                // all end up here: the user gets a toast and the five lookup fields are cleared.
                e.printStackTrace();

                Toast.makeText(RegisterBankDetailActivity.this, "Please Enter Valid IFSC Code", Toast.LENGTH_SHORT).show();

                edBankName.getText().clear();
                edBranchName.getText().clear();
                edCity.getText().clear();
                edState.getText().clear();
                edMicrCode.getText().clear();

            }


        }

    }
}
