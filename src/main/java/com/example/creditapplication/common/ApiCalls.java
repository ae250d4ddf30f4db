/*
 * Declares each backend endpoint as a Retrofit method. A caller builds an instance with
 * retrofit.create, invokes a method to get a Call and enqueues it, receiving the Gson model named
 * in the return type. The names in the Field annotations are the wire names, so they must match
 * the server exactly, while the Java parameter names do not matter. Paths are relative, so they
 * resolve against the base URL given to the Retrofit builder, which must end in a slash.
 */
package com.example.creditapplication.common;

import com.example.creditapplication.Models.MoAboutUs;
import com.example.creditapplication.Models.MoCityList;
import com.example.creditapplication.Models.MoCoBankDetail;
import com.example.creditapplication.Models.MoDrCr;
import com.example.creditapplication.Models.MoEmiDetail;
import com.example.creditapplication.Models.MoInsuranceDetail;
import com.example.creditapplication.Models.MoLoanPackageDetail;
import com.example.creditapplication.Models.MoLoanPackageList;
import com.example.creditapplication.Models.MoLoanRequested;
import com.example.creditapplication.Models.MoLogin;
import com.example.creditapplication.Models.MoMessage;
import com.example.creditapplication.Models.MoRequestedDetail;
import com.example.creditapplication.Models.MoStateList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit description of the backend under .../software/api/. Every call is a form POST, or a
 * GET where it sends nothing; the replies carry the "responce" flag.
 */
public interface ApiCalls {

    /**
     * Sends only the mobile number and gets back a plain message; the OTP check that follows is
     * VerifyOTP.
     */
    @FormUrlEncoded
    @POST("login")
    Call<MoMessage> LoginUser(@Field("mobile") String mobile);

    /**
     * Returns MoLogin, whose first data row VerifyOTPActivity stores as the signed-in user.
     */
    @FormUrlEncoded
    @POST("verify_otp")
    Call<MoLogin> VerifyOTP(@Field("mobile") String mobile, @Field("otp") String otp);

    /**
     * A GET with no parameters; its state ids feed GetCityList.
     */
    @GET("state_list")
    Call<MoStateList> GetStateList();

    @FormUrlEncoded
    @POST("city_list")
    Call<MoCityList> GetCityList(@Field("state_id") String stateId);

    /**
     * Both register_general_info methods post to the same path. This one omits company_name and
     * mode_of_salary, which RegisterGeneralInfoSalary adds, so the caller chooses which set of
     * fields to send.
     */
    @FormUrlEncoded
    @POST("register_general_info")
    Call<MoLogin> RegisterGeneralInfo(@Field("user_id") int userId, @Field("name") String name,
                                      @Field("email") String email, @Field("dob") String dob,
                                      @Field("gender") String gender, @Field("address") String address,
                                      @Field("employment_type") String employmentType, @Field("salary") String salary,
                                      @Field("aadhar_no") String aadharNo, @Field("pan_card") String panCard,
                                      @Field("state_id") String stateId, @Field("city_id") String cityId);

    @FormUrlEncoded
    @POST("register_general_info")
    Call<MoLogin> RegisterGeneralInfoSalary(@Field("user_id") int userId, @Field("name") String name,
                                            @Field("email") String email, @Field("dob") String dob,
                                            @Field("gender") String gender, @Field("address") String address,
                                            @Field("employment_type") String employmentType,
                                            @Field("company_name") String companyName,
                                            @Field("mode_of_salary") String modeOfSalary, @Field("salary") String salary,
                                            @Field("aadhar_no") String aadharNo, @Field("pan_card") String panCard,
                                            @Field("state_id") String stateId, @Field("city_id") String cityId);

    /**
     * City and state go here as free text, unlike the ids sent at registration.
     */
    @FormUrlEncoded
    @POST("register_bank_info")
    Call<MoLogin> RegisterBankInfo(@Field("user_id") int userId, @Field("account_no") String accountNo,
                                   @Field("bank_name") String bankName, @Field("ifsc_code") String ifsc,
                                   @Field("branch") String branch, @Field("account_holder_name") String holderName,
                                   @Field("city") String city, @Field("state") String state,
                                   @Field("micr_code") String micr);

    /**
     * Multipart rather than form-encoded: user_id travels as a RequestBody part. Each file part
     * must carry its own form name and file name from when it was built, because the Part
     * annotation here gives none.
     */
    @Multipart
    @POST("upload_kyc")
    Call<MoMessage> UploadKYCDoc(@Part("user_id") RequestBody userId, @Part MultipartBody.Part aadharCard,
                                 @Part MultipartBody.Part panCard);

    @FormUrlEncoded
    @POST("loan_list")
    Call<MoLoanPackageList> ViewLoanList(@Field("user_id") int userId);

    @FormUrlEncoded
    @POST("loan_detail")
    Call<MoLoanPackageDetail> ViewLoanDetail(@Field("user_id") int userId, @Field("loan_package_id") String loanPackageId);

    @FormUrlEncoded
    @POST("check_eligibility")
    Call<MoMessage> CheckEligibility(@Field("user_id") int userId, @Field("loan_package_id") String loanPackageId,
                                     @Field("amount") String amount, @Field("term") String term);

    /**
     * ViewLoanRequested and ViewMyLoans share the MoLoanRequested reply shape but call different
     * paths.
     */
    @FormUrlEncoded
    @POST("loan_requested")
    Call<MoLoanRequested> ViewLoanRequested(@Field("user_id") int userId);

    /**
     * Returns MoRequestedDetail. The user id goes as an int and the request id as a string, both
     * as form fields.
     */
    @FormUrlEncoded
    @POST("loan_requested_detail")
    Call<MoRequestedDetail> ViewLoanRequestedDetail(@Field("user_id") int userId, @Field("loan_request_id") String loanRequestId);

    /**
     * Takes only the loan amount, as a string.
     */
    @FormUrlEncoded
    @POST("insurance_detail")
    Call<MoInsuranceDetail> ViewInsuranceDetail(@Field("amount") String amount);

    @GET("company_bank_detail")
    Call<MoCoBankDetail> ViewCoBankDetail();

    /**
     * Sends the payment reference the user typed, together with the request id and the insurance
     * id.
     */
    @FormUrlEncoded
    @POST("apply_loan")
    Call<MoMessage> ApplyForLoan(@Field("user_id") int userId, @Field("loan_request_id") String loanRequestId,
                                 @Field("insurance_id") String insuranceId, @Field("transaction_ref") String transactionRef);

    @FormUrlEncoded
    @POST("my_loans")
    Call<MoLoanRequested> ViewMyLoans(@Field("user_id") int userId);

    /**
     * Keyed by the loan request alone, with no user id.
     */
    @FormUrlEncoded
    @POST("emi_detail")
    Call<MoEmiDetail> ViewEmiDetail(@Field("loan_request_id") String loanRequestId);

    @FormUrlEncoded
    @POST("dr_cr_balance")
    Call<MoDrCr> ViewDrCrBal(@Field("user_id") int userId);

    @FormUrlEncoded
    @POST("profile")
    Call<MoLogin> ViewProfile(@Field("user_id") int userId);

    /**
     * A GET with no parameters; the reply uses the MoAboutUs model.
     */
    @GET("privacy_policy")
    Call<MoAboutUs> ViewPrivacyPolicy();
}
