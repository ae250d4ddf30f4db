package com.example.creditapplication.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the insurance that covers a loan amount.
 */
public class MoInsuranceDetail {
    @SerializedName("responce")
    @Expose
    private Boolean response;
    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("insurance_detail")
    @Expose
    private ArrayList<InsuranceDetailDataModel> insuranceDetail;

    public Boolean getResponse() {
        return response;
    }

    public String getError() {
        return error;
    }

    public ArrayList<InsuranceDetailDataModel> getInsuranceDetail() {
        return insuranceDetail;
    }

    /**
     * One insurance.
     */
    public class InsuranceDetailDataModel {
        @SerializedName("insurance_id")
        @Expose
        private String insuranceId;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("insurance_amount")
        @Expose
        private String insuranceAmount;

        public String getInsuranceId() {
            return insuranceId;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getInsuranceAmount() {
            return insuranceAmount;
        }
    }
}
