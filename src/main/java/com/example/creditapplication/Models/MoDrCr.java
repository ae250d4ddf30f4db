package com.example.creditapplication.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a user's debit (still owed) and credit (paid) balances.
 */
public class MoDrCr {
    @SerializedName("responce")
    @Expose
    private Boolean response;
    @SerializedName("debit_amount")
    @Expose
    private String debitAmount;
    @SerializedName("credit_amount")
    @Expose
    private String creditAmount;

    public Boolean getResponse() {
        return response;
    }

    public String getDebitAmount() {
        return debitAmount;
    }

    public String getCreditAmount() {
        return creditAmount;
    }
}
