/*
 * Holds the reply Gson builds for a loan request detail lookup: a "responce" flag and a list of
 * LoanRequestDetailDataModel rows. Each row has the request's text fields and three paid totals. A
 * caller checks the flag first and then reads the rows through getData.
 */
package com.example.creditapplication.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of one loan request with what has been paid on it.
 */
public class MoRequestedDetail {
    /**
     * The JSON key keeps the spelling "responce". The field is a Boolean object, so it stays null
     * when the key is absent.
     */
    @SerializedName("responce")
    @Expose
    private Boolean response;
    /**
     * Null when the reply has no "data" key, and an empty list when the server sends an empty
     * array.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<LoanRequestDetailDataModel> data;

    public Boolean getResponse() {
        return response;
    }

    public ArrayList<LoanRequestDetailDataModel> getData() {
        return data;
    }

    /**
     * The request, its package and its paid totals.
     */
    public class LoanRequestDetailDataModel {
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("description")
        @Expose
        private String description;
        /**
         * Amount, term and interest arrive as strings and are kept as sent, so any arithmetic on
         * them needs parsing first.
         */
        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("term")
        @Expose
        private String term;
        @SerializedName("interest")
        @Expose
        private String interest;
        /**
         * Kept as the raw text from the server; no date parsing happens here.
         */
        @SerializedName("created_date")
        @Expose
        private String createdDate;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("remark")
        @Expose
        private String remark;
        /**
         * The paid totals are primitive doubles, so a missing key leaves 0.0 rather than null.
         */
        @SerializedName("total_paid_principal_amount")
        @Expose
        private double totalPaidPrincipalAmount;
        @SerializedName("total_paid_interest")
        @Expose
        private double totalPaidInterest;
        @SerializedName("total_paid_amount")
        @Expose
        private double totalPaidAmount;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getAmount() {
            return amount;
        }

        public String getTerm() {
            return term;
        }

        public String getInterest() {
            return interest;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getStatus() {
            return status;
        }

        public String getRemark() {
            return remark;
        }

        public double getTotalPaidPrincipalAmount() {
            return totalPaidPrincipalAmount;
        }

        public double getTotalPaidInterest() {
            return totalPaidInterest;
        }

        public double getTotalPaidAmount() {
            return totalPaidAmount;
        }
    }
}
