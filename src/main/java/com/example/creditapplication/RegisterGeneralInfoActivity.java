/*
 * Collects a user's general registration details over two pages that share one screen, then
 * submits them to the backend. The first page holds name, email, state, city, address and date of
 * birth, and validateNext must pass before the second page is shown. On the second page, the
 * chosen employment type decides which validator runs and which of two submit requests is sent.
 * The state list is fetched once when the screen opens, and a city list is fetched each time a
 * real state is picked. Listener callbacks store gender, employment type and the state and city
 * ids in fields, and the submit step reads them from there; a successful submit opens
 * RegisterBankDetailActivity and closes this screen.
 */
package com.example.creditapplication;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.creditapplication.Models.MoCityList;
import com.example.creditapplication.Models.MoLogin;
import com.example.creditapplication.Models.MoStateList;
import com.example.creditapplication.SharedPref.Shared_Preference;
import com.example.creditapplication.common.ApiCalls;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One instance listens for clicks on both buttons, the back arrow, the date field and the two
 * employment tiles, and onClick dispatches on the view id.
 */
public class RegisterGeneralInfoActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView btnGoBack;
    /**
     * matches() must cover the whole input, so only ten characters pass: five uppercase letters,
     * four digits and one uppercase letter. For example, "ABCDE1234F" matches, while "abcde1234f"
     * or an eleven-character value does not.
     */
    Pattern panPattern = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}");
    /**
     * The primary and second layouts are the two pages of the form, and only one of them is
     * visible at a time; progressPanel replaces the register button while a submit request is
     * running.
     */
    private LinearLayout registerPrimaryLayout, registerSecondLayout, progressPanel;
    private Button btnRegister, btnNext;
    private EditText edName, edEmail, edDob, edSalary, edAddress, edAadharNumber, edPanNumber, edCoName, edModeSalary;
    /**
     * selectedEmpType stays null until an employment tile is tapped, and stateID and cityID stay
     * null until a non-placeholder spinner item is picked; validation relies on these nulls.
     * gender is assigned only when Next succeeds.
     */
    private String dates, selectedEmpType, selectedState, selectedCity, cityID, stateID, gender, selectedModeOfSalary;
    Spinner stateListSpinner, cityListSpinner;
    private RadioGroup radioSexGroup;
    private RadioButton radioSexButton;
    private TextView employmentTypeSalary, employmentTypeSelf;

    private LinearLayout layoutModeSalary;
    private Spinner spinnerModeOfSalary;

    /**
     * Index 0 of stateNames is a placeholder, so stateNames entry i+1 always describes
     * stateDataModelArrayList entry i.
     */
    private ArrayList<String> stateNames = new ArrayList<>();
    ArrayList<MoStateList.Datum> stateDataModelArrayList = new ArrayList<>();

    /**
     * cityNames follows the same offset-by-one rule against cityDataModelArrayList, and it is
     * cleared and rebuilt for every state.
     */
    private ArrayList<String> cityNames = new ArrayList<>();
    ArrayList<MoCityList.Datum> cityDataModelArrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_general_info);
        // The request is enqueued before the spinner fields are looked up. Retrofit delivers
        // callbacks on the Android main thread, so spinData cannot run until onCreate has returned
        // and those fields are set.
        GetStateList();


        registerPrimaryLayout = findViewById(R.id.registerGeneralMainLayout);
        registerSecondLayout = findViewById(R.id.registerGeneralSecondLayout);
        progressPanel = findViewById(R.id.registerGeneral_progressPanel);

        stateListSpinner = findViewById(R.id.stateSpinner);
        cityListSpinner = findViewById(R.id.citySpinner);

        edName = findViewById(R.id.register_name);
        edEmail = findViewById(R.id.register_email);
        edAddress = findViewById(R.id.register_address);
        edDob = findViewById(R.id.register_dob);
        // The date of birth is filled in by the picker that opens on tap, which always writes it
        // as dd-MM-yyyy.
        edDob.setOnClickListener(this);
        edSalary = findViewById(R.id.register_salary);
        edAadharNumber = findViewById(R.id.register_aadharNumber);
        edPanNumber = findViewById(R.id.register_PANNumber);

        btnNext = findViewById(R.id.btnGeneralDetailNext);
        btnNext.setOnClickListener(this);
        btnRegister = findViewById(R.id.btnRegisterGeneralDetail);
        btnRegister.setOnClickListener(this);
        btnGoBack = findViewById(R.id.btnRegisterGoBack);
        // The back arrow only applies to the second page, so it starts hidden and is shown by
        // Next.
        btnGoBack.setVisibility(View.GONE);
        btnGoBack.setOnClickListener(this);

        employmentTypeSalary = findViewById(R.id.employmentTypeSalary);
        employmentTypeSalary.setOnClickListener(this);
        employmentTypeSelf = findViewById(R.id.employmentTypeSelf);
        employmentTypeSelf.setOnClickListener(this);

        radioSexGroup = findViewById(R.id.radioSex);
        layoutModeSalary = findViewById(R.id.layoutModeSalary);

        edCoName = findViewById(R.id.register_coName);

        spinnerModeOfSalary = findViewById(R.id.spinner_modeOfSalary);
        spinnerModeOfSalary.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each position maps to the label sent to the server, so this order must match the
                // order of the spinner's entries; any other position keeps the earlier value.
                if (i == 0) {
                    selectedModeOfSalary = "By Cash";
                } else if (i == 1) {
                    selectedModeOfSalary = "Through Cheque";
                } else if (i == 2) {
                    selectedModeOfSalary = "Electronically Through Bank";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGeneralDetailNext:
                if (validateNext()) {
                    // The checked radio button's label becomes gender at this point, and both
                    // submit requests later send this stored value.
                    int selectedId = radioSexGroup.getCheckedRadioButtonId();
                    radioSexButton = findViewById(selectedId);
                    gender = radioSexButton.getText().toString();
                    // Switching pages only toggles visibility, so the values on the first page
                    // stay in their fields.
                    registerPrimaryLayout.setVisibility(View.GONE);
                    registerSecondLayout.setVisibility(View.VISIBLE);
                    btnGoBack.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.register_dob:
                selectDate(RegisterGeneralInfoActivity.this, edDob);
                break;
            case R.id.employmentTypeSalary:
                // Besides marking the tile, "SALARIED" is sent as employment_type and selects
                // validateSalary. The mode-of-salary layout is shown only for this choice.
                selectedEmpType = "SALARIED";
                layoutModeSalary.setVisibility(View.VISIBLE);
                employmentTypeSalary.setTextColor(Color.WHITE);
                employmentTypeSalary.setBackgroundResource(R.drawable.background_green_selected);
                employmentTypeSelf.setTextColor(getResources().getColor(R.color.colorPrimary));
                employmentTypeSelf.setBackgroundColor(Color.WHITE);
                break;
            case R.id.employmentTypeSelf:
                // Self-employed hides the mode-of-salary layout and highlights this tile while
                // resetting the salaried one to its unselected look.
                selectedEmpType = "SELF-EMPLOYED";
                layoutModeSalary.setVisibility(View.GONE);
                employmentTypeSelf.setTextColor(Color.WHITE);
                employmentTypeSelf.setBackgroundResource(R.drawable.background_green_selected);
                employmentTypeSalary.setTextColor(getResources().getColor(R.color.colorPrimary));
                employmentTypeSalary.setBackgroundColor(Color.WHITE);
                break;
            case R.id.btnRegisterGeneralDetail:
                // No tile is selected by default, so a null value means nothing was chosen yet,
                // and no validator runs until one is.
                if (selectedEmpType != null) {
                        if (selectedEmpType.equalsIgnoreCase("SELF-EMPLOYED")) {
                            if (validateSelf()) {
                                // The temporary user id is stored as text; Integer.valueOf throws
                                // NumberFormatException if that text is not a valid int.
                                int user_id = Integer.valueOf(Shared_Preference.getTempUserId(this));
                                Log.e("user_id", user_id + "");
                                Log.e("emp_type", selectedEmpType);

                                String name = edName.getText().toString();
                                String email = edEmail.getText().toString();
                                String address = edAddress.getText().toString();
                                String dob = edDob.getText().toString();
                                String salary = edSalary.getText().toString();
                                String aadhar = edAadharNumber.getText().toString();
                                String panCard = edPanNumber.getText().toString();

                                // The self-employed request carries no company name or mode of
                                // salary.
                                RegisterGeneralInfoSelf(user_id, name, email, dob, gender, address, selectedEmpType, salary, aadhar, panCard, stateID, cityID);
                            }
                        } else if (selectedEmpType.equalsIgnoreCase("SALARIED")) {
                            if (validateSalary()) {
                                int user_id = Integer.valueOf(Shared_Preference.getTempUserId(this));
                                Log.e("user_id", user_id + "");
                                Log.e("emp_type", selectedEmpType);

                                String name = edName.getText().toString();
                                String email = edEmail.getText().toString();
                                String address = edAddress.getText().toString();
                                String dob = edDob.getText().toString();
                                String salary = edSalary.getText().toString();
                                String coName = edCoName.getText().toString();
                                // This value comes from the mode-of-salary spinner listener rather
                                // than from a text field.
                                String moSalary = selectedModeOfSalary;
                                Log.e("moSalary", moSalary);
                                String aadhar = edAadharNumber.getText().toString();
                                String panCard = edPanNumber.getText().toString();

                                // The salaried request adds the company name and mode of salary to
                                // the fields the self-employed request sends.
                                RegisterGeneralInfoSalary(user_id, name, email, dob, gender, address, selectedEmpType, coName, moSalary, salary, aadhar, panCard, stateID, cityID);
                            }
                        }
                } else {
                    Toast.makeText(this, "Please Select Employment Type", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnRegisterGoBack:
                // Going back reverses Next. The second page keeps its entries, so Register can be
                // tried again later without retyping.
                registerSecondLayout.setVisibility(View.GONE);
                registerPrimaryLayout.setVisibility(View.VISIBLE);
                btnGoBack.setVisibility(View.GONE);

                break;
        }
    }


    /**
     * The checks run top to bottom and stop at the first failure, which sets an error on that
     * field and focuses it. For example, an empty name together with a bad email flags only the
     * name. State and city have no text field, so their failures show a toast instead.
     */
    private boolean validateNext() {
        if (edName.getText().toString().equals("") || edName.getText().toString() == null) {
            edName.setError(getString(R.string.form_error));
            edName.requestFocus();
            return false;
        } else if (edEmail.getText().toString().equals("") || edEmail.getText().toString() == null) {
            edEmail.setError(getString(R.string.form_error));
            edEmail.requestFocus();
            return false;
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(edEmail.getText().toString()).matches()) {
            edEmail.setError("Please enter valid email");
            edEmail.requestFocus();
            return false;
        } else if (stateID == null) {
            Toast.makeText(this, "Please Select State", Toast.LENGTH_SHORT).show();
            return false;
        } else if (cityID == null) {
            Toast.makeText(this, "Please Select City", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edAddress.getText().toString().equals("") || edAddress.getText().toString() == null) {
            edAddress.setError(getString(R.string.form_error));
            edAddress.requestFocus();
            return false;
        } else if (edDob.getText().toString().equals("") || edDob.getText().toString() == null) {
            edDob.setError(getString(R.string.form_error));
            edDob.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * onClick calls this only after checking that selectedEmpType is not null. After that, checks
     * run in order: salary, Aadhar presence, Aadhar length, PAN presence, PAN format.
     */
    private boolean validateSelf() {
        if (selectedEmpType.equalsIgnoreCase("") || selectedEmpType.toString() == null) {
            Toast.makeText(this, "Please Select Employment Type", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edSalary.getText().toString().equals("") || edSalary.getText().toString() == null) {
            edSalary.setError(getString(R.string.form_error));
            edSalary.requestFocus();
            return false;
        } else if (edAadharNumber.getText().toString().equals("") || edAadharNumber.getText().toString() == null) {
            edAadharNumber.setError(getString(R.string.form_error));
            edAadharNumber.requestFocus();
            return false;
        } else if (edAadharNumber.getText().toString().length() < 12) {
            edAadharNumber.setError("Please enter valid Aadhar Number");
            edAadharNumber.requestFocus();
            return false;
        } else if (edPanNumber.getText().toString().equals("") || edPanNumber.getText().toString() == null) {
            edPanNumber.setError(getString(R.string.form_error));
            edPanNumber.requestFocus();
            return false;
        } else if (!panPattern.matcher(edPanNumber.getText().toString()).matches()) {
            edPanNumber.setError("Please enter valid PAN No");
            edPanNumber.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Same order as validateSelf, with a company name check placed before the salary check.
     */
    private boolean validateSalary() {
        if (selectedEmpType.toString().equals("") || selectedEmpType.toString() == null) {
            Toast.makeText(this, "Please Select Employment Type", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edCoName.getText().toString().equals("") || edCoName.getText().toString() == null) {
            edCoName.setError(getString(R.string.form_error));
            edCoName.requestFocus();
            return false;
        } else if (edSalary.getText().toString().equals("") || edSalary.getText().toString() == null) {
            edSalary.setError(getString(R.string.form_error));
            edSalary.requestFocus();
            return false;
        } else if (edAadharNumber.getText().toString().equals("") || edAadharNumber.getText().toString() == null) {
            edAadharNumber.setError(getString(R.string.form_error));
            edAadharNumber.requestFocus();
            return false;
        } else if (edAadharNumber.getText().toString().length() < 12) {
            edAadharNumber.setError("Please enter valid Aadhar Number");
            edAadharNumber.requestFocus();
            return false;
        } else if (edPanNumber.getText().toString().equals("") || edPanNumber.getText().toString() == null) {
            edPanNumber.setError(getString(R.string.form_error));
            edPanNumber.requestFocus();
            return false;
        } else if (!panPattern.matcher(edPanNumber.getText().toString()).matches()) {
            edPanNumber.setError("Please enter valid PAN No");
            edPanNumber.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * The picker writes its result straight into the field passed in and also keeps it in dates.
     */
    private void selectDate(Context context, EditText edDOB) {
        /**
         * Calendar Object to get Current system Year, Month and Date
         * */
        final Calendar LusCalendar = Calendar.getInstance();
        // These parts of today's date are read before the calendar is moved back 18 years, so they
        // set the picker's starting date.
        int year = LusCalendar.get(Calendar.YEAR);
        int month = LusCalendar.get(Calendar.MONTH);
        int date = LusCalendar.get(Calendar.DATE);

        /**
         * Initialize DatePickerDialog and set initial Date to Current System Date
         * */
        final Calendar ldateCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear starts at 0, so one is added before it is shown.
                Log.d("LOG_APP", "DATE SELECTED " + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                /**
                 * Set selected Date to respective textviews
                 * */
                if (dayOfMonth < 10) {
                    if (monthOfYear + 1 < 10) {
                        dates = "0" + dayOfMonth + "-0" + (monthOfYear + 1)
                                + "-" + year;
                    } else {
                        dates = "0" + dayOfMonth + "-" + (monthOfYear + 1)
                                + "-" + year;
                    }
                } else if (monthOfYear + 1 < 10) {
                    dates = dayOfMonth + "-0" + (monthOfYear + 1)
                            + "-" + year;
                } else {
                    dates = dayOfMonth + "-" + (monthOfYear + 1)
                            + "-" + year;
                }
                edDOB.setText(dates);
            }
        }, year, month, date);

        // Moving the same calendar back 18 years makes the latest selectable birth date exactly 18
        // years before today; earlier dates stay open.
        LusCalendar.add(Calendar.YEAR, -18);
        datePickerDialog.getDatePicker().setMaxDate(LusCalendar.getTimeInMillis());
        datePickerDialog.show();

    }

    /**
     * Unlike the other requests, this one builds Retrofit without a custom OkHttp client, so the
     * client's default timeouts apply.
     */
    private void GetStateList() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/software/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiCalls apiCalls = retrofit.create(ApiCalls.class);
        Call<MoStateList> resultCall = apiCalls.GetStateList();
        resultCall.enqueue(new Callback<MoStateList>() {
            @Override
            public void onResponse(Call<MoStateList> call, Response<MoStateList> response) {
                Log.d("OnResponse", new Gson().toJson(response.body()) + "");
                // A missing body, as with a non-success HTTP status, goes to onFailure with an
                // HttpException built from the response. Here that only logs the error, so the
                // state spinner stays unfilled.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Only a true server flag fills the list; when the flag is false nothing happens
                // and no message is shown.
                if (response.body().getResponce()) {
                    stateDataModelArrayList = response.body().getData();
                    spinData();
                }
            }

            @Override
            public void onFailure(Call<MoStateList> call, Throwable t) {
                Log.d("local cause", t.getLocalizedMessage() + "");
                Log.d("local cause", t.getMessage() + "");
            }
        });
    }

    /**
     * Builds the state spinner from the fetched list. The placeholder at position 0 shifts every
     * real state down by one position.
     */
    private void spinData() {
        try {
            stateNames.add("-Select State-");
            cityNames.add("-Select City-");
            for (int i = 0; i < stateDataModelArrayList.size(); i++) {
                // At each step the list already holds i+1 entries, so inserting at i+1 appends in
                // the server's order.
                stateNames.add(i+1,stateDataModelArrayList.get(i).getStateName());
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter(RegisterGeneralInfoActivity.this
                ,android.R.layout.simple_spinner_item, stateNames);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stateListSpinner.setAdapter(dataAdapter);
            stateListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A city picked for the state before no longer fits.
                    cityID = null;
                    // Position 0 is the "-Select State-" placeholder. It has no id, so stateID is
                    // cleared and no city request is made.
                    if (position == 0) {
                        // The placeholder's text is still stored as selectedState even though no
                        // id goes with it.
                        selectedState = stateNames.get(position);
                        stateID = null;
                    } else {
                        try {
                            selectedState = stateNames.get(position);
                            // The spinner position minus one gives the model index; for example,
                            // position 3 reads stateDataModelArrayList entry 2. Appending "" turns
                            // the numeric id into the String the validators and requests use.
                            stateID = stateDataModelArrayList.get(position - 1).getStateId() + "";
                            // Each real state pick starts a new city request, and its response
                            // replaces the whole city list.
                            GetCityList(stateID);
                            Log.e("STATEID", stateID);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Fetches the cities of one state, with 100-second connect, read and write timeouts.
     */
    private void GetCityList(String stateID) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)
            .build();

        Retrofit retrofit = new Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl("https://backend.example/software/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .build();
        ApiCalls apiCalls = retrofit.create(ApiCalls.class);
        Call<MoCityList> resultCall = apiCalls.GetCityList(stateID);
        resultCall.enqueue(new Callback<MoCityList>() {
            @Override
            public void onResponse(Call<MoCityList> call, Response<MoCityList> response) {
                Log.d("OnResponse", new Gson().toJson(response.body()) + "");
                // A missing body is routed to onFailure, which only logs, so the city spinner
                // keeps its earlier contents.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getResponce()) {
                    // The model list is replaced before spinCityData runs, and city positions are
                    // later resolved against it.
                    cityDataModelArrayList = response.body().getData();
                    spinCityData();

                }
            }

            @Override
            public void onFailure(Call<MoCityList> call, Throwable t) {
                Log.d("local cause", t.getLocalizedMessage() + "");
                Log.d("local cause", t.getMessage() + "");
            }
        });
    }

    /**
     * Clearing first keeps cities from an earlier state out of the new list. A new adapter and
     * listener are attached on every call.
     */
    private void spinCityData() {
        cityNames.clear();
        try {
            cityNames.add("--Select City--");
            for (int i = 0; i < cityDataModelArrayList.size(); i++) {
                cityNames.add(i+1,cityDataModelArrayList.get(i).getCityName());
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter(RegisterGeneralInfoActivity.this
                ,android.R.layout.simple_spinner_item, cityNames);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cityListSpinner.setAdapter(dataAdapter);
            cityListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the placeholder and does not assign cityID; after a state
                    // change it stays null because the state listener cleared it.
                    if (position == 0) {
                        selectedCity = cityNames.get(position);
                    } else {
                        try {
                            selectedCity = cityNames.get(position);
                            // The same minus-one mapping as for states; for example, position 1
                            // reads cityDataModelArrayList entry 0.
                            cityID = cityDataModelArrayList.get(position - 1).getCityId() + "";
                            Log.e("CITYID", cityID);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Sends the self-employed form. The register button is hidden and the progress panel shown,
     * which stops repeat taps until a callback restores them. The read timeout here is 300
     * seconds, while connect and write timeouts are 100.
     */
    private void RegisterGeneralInfoSelf(int userId, String name, String email, String dob, String gender,
                                           String address, String employment_type, String salary,
                                           String aadharNo, String panCard, String stateId, String cityId) {
        btnRegister.setVisibility(View.GONE);
        progressPanel.setVisibility(View.VISIBLE);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)
            .build();

        Retrofit retrofit = new Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl("https://backend.example/software/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .build();
        ApiCalls apiCalls = retrofit.create(ApiCalls.class);
        // The arguments go to the ApiCalls method in the order they arrive; the form values come
        // from the fields read in onClick.
        Call<MoLogin> resultCall = apiCalls.RegisterGeneralInfo(userId, name, email, dob, gender, address, employment_type, salary, aadharNo, panCard, stateId, cityId);
        resultCall.enqueue(new Callback<MoLogin>() {
            @Override
            public void onResponse(Call<MoLogin> call, Response<MoLogin> response) {
                Log.d("OnResultSuccess", new Gson().toJson(response.body()) + "");
                // A missing body is handled as a failure, so the button comes back and the error
                // message appears as a toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // On a true server flag the bank detail screen opens, and finish removes this
                // screen so Back does not return to the submitted form.
                if (response.body().getResponse()) {
                    Intent intent = new Intent(RegisterGeneralInfoActivity.this, RegisterBankDetailActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // When the server rejects the request, the button is restored and the server's
                    // error text is shown, so the user can correct the form and resubmit.
                    btnRegister.setVisibility(View.VISIBLE);
                    progressPanel.setVisibility(View.GONE);
                    Toast.makeText(RegisterGeneralInfoActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MoLogin> call, Throwable t) {
                // Network errors, and null bodies passed in from onResponse, end here; the UI is
                // put back to its pre-submit state before the message is shown.
                btnRegister.setVisibility(View.VISIBLE);
                progressPanel.setVisibility(View.GONE);
                Log.d("local cause", t.getLocalizedMessage() + "");
                Log.d("local cause", t.getMessage() + "");
                Toast.makeText(RegisterGeneralInfoActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the salaried form to its own endpoint. The flow matches RegisterGeneralInfoSelf, but
     * company name and mode of salary are added before salary.
     */
    private void RegisterGeneralInfoSalary(int userId, String name, String email, String dob, String gender,
                                         String address, String employment_type, String coName, String modeOfSalary,
                                         String salary, String aadharNo, String panCard, String stateId, String cityId) {
        Log.e("moSalary1", modeOfSalary);
        btnRegister.setVisibility(View.GONE);
        progressPanel.setVisibility(View.VISIBLE);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://backend.example/software/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiCalls apiCalls = retrofit.create(ApiCalls.class);
        // The argument order must match the ApiCalls declaration, because Retrofit binds
        // parameters by position.
        Call<MoLogin> resultCall = apiCalls.RegisterGeneralInfoSalary(userId, name, email, dob, gender, address,
                employment_type, coName, modeOfSalary, salary, aadharNo, panCard, stateId, cityId);
        resultCall.enqueue(new Callback<MoLogin>() {
            @Override
            public void onResponse(Call<MoLogin> call, Response<MoLogin> response) {
                Log.d("OnResultSuccess", new Gson().toJson(response.body()) + "");
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Success leads to the same next screen as the self-employed path.
                if (response.body().getResponse()) {
                    Intent intent = new Intent(RegisterGeneralInfoActivity.this, RegisterBankDetailActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    btnRegister.setVisibility(View.VISIBLE);
                    progressPanel.setVisibility(View.GONE);
                    Toast.makeText(RegisterGeneralInfoActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MoLogin> call, Throwable t) {
                // Restores the register button and hides the progress panel so the user can submit
                // again after this error.
                btnRegister.setVisibility(View.VISIBLE);
                progressPanel.setVisibility(View.GONE);
                Log.d("local cause", t.getLocalizedMessage() + "");
                Log.d("local cause", t.getMessage() + "");
                Toast.makeText(RegisterGeneralInfoActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
