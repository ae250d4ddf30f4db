package com.example.creditapplication.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of one loan package as the user sees it: the list reply's fields with
 * the user's request for it.
 */
public class MoLoanPackageDetail extends MoLoanPackageList {
    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("loan_package_detail")
    @Expose
    private ArrayList<LoanPackageDetailDataModel> loanPackageDetail;

    public String getError() {
        return error;
    }

    public ArrayList<LoanPackageDetailDataModel> getLoanPackageDetail() {
        return loanPackageDetail;
    }

    /**
     * The package with the user's request status, id and amount.
     */
    public class LoanPackageDetailDataModel extends LoanPackageDataModel {
        @SerializedName("loan_request_amount")
        @Expose
        private String loanRequestAmount;

        public String getLoanRequestAmount() {
            return loanRequestAmount;
        }
    }
}
