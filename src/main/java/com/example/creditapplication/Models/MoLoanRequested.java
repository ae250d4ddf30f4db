package com.example.creditapplication.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of a user's loan requests, also used for the user's loans.
 */
public class MoLoanRequested {
    @SerializedName("responce")
    @Expose
    private Boolean response;
    @SerializedName("data")
    @Expose
    private ArrayList<LoanRequestDataModel> data;

    public Boolean getResponce() {
        return response;
    }

    public ArrayList<LoanRequestDataModel> getData() {
        return data;
    }

    /**
     * One request. Status: 0 pending, 1 approved, 2 applied, 3 process done, 4 closed, 5 rejected.
     */
    public class LoanRequestDataModel {
        @SerializedName("loan_request_id")
        @Expose
        private String loanRequestId;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("ref_id")
        @Expose
        private String refId;
        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("term")
        @Expose
        private String term;
        @SerializedName("interest")
        @Expose
        private String interest;
        @SerializedName("created_date")
        @Expose
        private String createdDate;
        @SerializedName("sanction_date")
        @Expose
        private String sanctionDate;
        @SerializedName("remark")
        @Expose
        private String remark;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("expandable")
        @Expose
        private boolean expandable;

        public String getLoanRequestId() {
            return loanRequestId;
        }

        public String getName() {
            return name;
        }

        public String getRefId() {
            return refId;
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

        public String getSanctionDate() {
            return sanctionDate;
        }

        public String getRemark() {
            return remark;
        }

        public String getStatus() {
            return status;
        }

        public boolean isExpandable() {
            return expandable;
        }
    }
}
