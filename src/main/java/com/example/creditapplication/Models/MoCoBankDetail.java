package com.example.creditapplication.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the company bank account that the insurance is paid into.
 */
public class MoCoBankDetail {
    @SerializedName("responce")
    @Expose
    private Boolean response;
    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("company_bank")
    @Expose
    private ArrayList<CompanyBankDetailDataModel> companyBank;

    public Boolean getResponse() {
        return response;
    }

    public String getError() {
        return error;
    }

    public ArrayList<CompanyBankDetailDataModel> getCompanyBank() {
        return companyBank;
    }

    /**
     * One company account.
     */
    public class CompanyBankDetailDataModel {
        @SerializedName("bank_account_holder_name")
        @Expose
        private String bankAccountHolderName;
        @SerializedName("bank_account_no")
        @Expose
        private String bankAccountNo;
        @SerializedName("ifsc_code")
        @Expose
        private String ifscCode;
        @SerializedName("bank_name")
        @Expose
        private String bankName;
        @SerializedName("bank_branch")
        @Expose
        private String bankBranch;
        @SerializedName("bank_address")
        @Expose
        private String bankAddress;

        public String getBankAccountHolderName() {
            return bankAccountHolderName;
        }

        public String getBankAccountNo() {
            return bankAccountNo;
        }

        public String getIfscCode() {
            return ifscCode;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankBranch() {
            return bankBranch;
        }

        public String getBankAddress() {
            return bankAddress;
        }
    }
}
