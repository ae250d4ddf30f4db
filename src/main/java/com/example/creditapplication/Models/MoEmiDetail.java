/*
 * Holds the parsed reply of an installment-schedule request: a success flag, a headline
 * installment amount and first due date, and a list of per-installment rows. Gson fills these
 * fields by reflection from JSON, matching each one through its @SerializedName key, and callers
 * then read them through the getters. The setters let code build or adjust the same shape by hand.
 * Every value except the flag stays a raw string, so any arithmetic or date handling needs a parse
 * by whoever reads it.
 */
package com.example.creditapplication.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MoEmiDetail {
    /**
     * Gson binds this field to the JSON key written in the annotation, spelled exactly as the
     * server sends it, and the Java name plays no part. Changing that key string would leave the
     * field null. Being a boxed Boolean, it is null when the key is absent, and testing it
     * directly in a condition would then throw on unboxing.
     */
    @SerializedName("responce")
    @Expose
    private Boolean response;
    @SerializedName("emi_amount")
    @Expose
    private String emiAmount;
    @SerializedName("first_emi_date")
    @Expose
    private String firstEmiDate;
    /**
     * Explicitly null, so if the JSON has no "data" key no list is created. getData() then returns
     * null rather than an empty list, and loops over it need a null check first.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<EmiDetailDataModel> data = null;

    public Boolean getResponse() {
        return response;
    }

    public void setResponse(Boolean response) {
        this.response = response;
    }

    public ArrayList<EmiDetailDataModel> getData() {
        return data;
    }

    public void setData(ArrayList<EmiDetailDataModel> data) {
        this.data = data;
    }

    public String getEmiAmount() {
        return emiAmount;
    }

    public void setEmiAmount(String emiAmount) {
        this.emiAmount = emiAmount;
    }

    public String getFirstEmiDate() {
        return firstEmiDate;
    }

    public void setFirstEmiDate(String firstEmiDate) {
        this.firstEmiDate = firstEmiDate;
    }

    /**
     * One schedule row, created for each element of the "data" array. As a non-static inner class,
     * each instance is tied to an enclosing MoEmiDetail.
     */
    public class EmiDetailDataModel {

        @SerializedName("emi_payment_id")
        @Expose
        private String emiPaymentId;
        @SerializedName("loan_request_id")
        @Expose
        private String loanRequestId;
        @SerializedName("installment")
        @Expose
        private String installment;
        @SerializedName("principal_amount")
        @Expose
        private String principalAmount;
        @SerializedName("interest")
        @Expose
        private String interest;
        @SerializedName("installment_amount")
        @Expose
        private String installmentAmount;
        /**
         * Due, paid and created dates are kept as the server's strings with no format enforced.
         * Ordering rows by date means parsing them first, because string order only matches date
         * order for a fixed year-first format.
         */
        @SerializedName("due_date")
        @Expose
        private String dueDate;
        @SerializedName("paid_date")
        @Expose
        private String paidDate;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("created_date")
        @Expose
        private String createdDate;

        @SerializedName("emi_serial")
        @Expose
        private String emiSerial;

        public String getEmiPaymentId() {
            return emiPaymentId;
        }

        public void setEmiPaymentId(String emiPaymentId) {
            this.emiPaymentId = emiPaymentId;
        }

        public String getLoanRequestId() {
            return loanRequestId;
        }

        public void setLoanRequestId(String loanRequestId) {
            this.loanRequestId = loanRequestId;
        }

        public String getInstallment() {
            return installment;
        }

        public void setInstallment(String installment) {
            this.installment = installment;
        }

        public String getPrincipalAmount() {
            return principalAmount;
        }

        public void setPrincipalAmount(String principalAmount) {
            this.principalAmount = principalAmount;
        }

        public String getInterest() {
            return interest;
        }

        public void setInterest(String interest) {
            this.interest = interest;
        }

        public String getInstallmentAmount() {
            return installmentAmount;
        }

        public void setInstallmentAmount(String installmentAmount) {
            this.installmentAmount = installmentAmount;
        }

        public String getDueDate() {
            return dueDate;
        }

        public void setDueDate(String dueDate) {
            this.dueDate = dueDate;
        }

        public String getPaidDate() {
            return paidDate;
        }

        public void setPaidDate(String paidDate) {
            this.paidDate = paidDate;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public String getEmiSerial() {
            return emiSerial;
        }

        public void setEmiSerial(String emiSerial) {
            this.emiSerial = emiSerial;
        }
    }
}
