package com.example.creditapplication.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the replies that carry a user: OTP check, registration steps and profile.
 */
public class MoLogin {
    @SerializedName("responce")
    @Expose
    private Boolean response;
    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("data")
    @Expose
    private ArrayList<LoginDataModel> data;

    public Boolean getResponse() {
        return response;
    }

    public String getError() {
        return error;
    }

    public ArrayList<LoginDataModel> getData() {
        return data;
    }

    /**
     * One user. The process status tells how far registration has gone.
     */
    public class LoginDataModel {
        @SerializedName("user_id")
        @Expose
        private String userId;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("dob")
        @Expose
        private String dob;
        @SerializedName("image")
        @Expose
        private String image;
        @SerializedName("process_status")
        @Expose
        private String processStatus;
        @SerializedName("wallet_amount")
        @Expose
        private String walletAmount;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getAddress() {
            return address;
        }

        public String getDob() {
            return dob;
        }

        public String getImage() {
            return image;
        }

        public String getProcessStatus() {
            return processStatus;
        }

        public String getWalletAmount() {
            return walletAmount;
        }
    }
}
