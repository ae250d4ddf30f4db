/*
 * Holds the parsed reply listing the loan packages a user can pick from, plus an overall
 * application status string. Gson fills the outer object, creating one LoanPackageDataModel for
 * each element of the "loan_package_list" array and matching fields by their @SerializedName keys.
 * Screens then read the values through the getters. Descriptions, terms, amounts and insurance
 * details stay as raw strings, while the computed monthly and total figures arrive as boxed
 * Doubles.
 */
package com.example.creditapplication.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MoLoanPackageList {

    /**
     * Matched against the JSON key exactly as spelled in the annotation. Because it is a boxed
     * Boolean, it is null when the key is absent, and unboxing it in a condition would throw.
     */
    @SerializedName("responce")
    @Expose
    private Boolean response;
    /**
     * Left null when the reply has no "loan_package_list" key. getLoanPackageList() can therefore
     * return null as well as an empty list, and both cases need handling before iterating.
     */
    @SerializedName("loan_package_list")
    @Expose
    private ArrayList<LoanPackageDataModel> loanPackageList = null;

    /**
     * Named in snake case to match its key, which is why its getter and setter carry underscores
     * too. The annotation, not the field name, decides the key, so renaming the field alone would
     * keep binding intact.
     */
    @SerializedName("loan_apply_status")
    @Expose
    private String loan_apply_status;

    public String getLoan_apply_status() {
        return loan_apply_status;
    }

    public void setLoan_apply_status(String loan_apply_status) {
        this.loan_apply_status = loan_apply_status;
    }

    /**
     * Returns the list itself, not a copy, so changes made by one caller are seen by every other
     * holder of this object.
     */
    public ArrayList<LoanPackageDataModel> getLoanPackageList() {
        return loanPackageList;
    }

    public void setLoanPackageList(ArrayList<LoanPackageDataModel> loanPackageList) {
        this.loanPackageList = loanPackageList;
    }

    public Boolean getResponse() {
        return response;
    }

    public void setResponse(Boolean response) {
        this.response = response;
    }

    /**
     * Describes one package, mixing catalogue data (texts, term and amount bounds, insurance,
     * icon) with per-user data such as an eligibility check status and a loan request id. As a
     * non-static inner class, each instance belongs to an enclosing MoLoanPackageList.
     */
    public class LoanPackageDataModel {

        @SerializedName("loan_package_id")
        @Expose
        private String loanPackageId;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("description")
        @Expose
        private String description;
        /**
         * Required documents and eligibility criteria are each a single string, not a list.
         * Showing them as separate items needs splitting by the reader.
         */
        @SerializedName("documents_required")
        @Expose
        private String documentsRequired;
        @SerializedName("eligibility_criteria")
        @Expose
        private String eligibilityCriteria;
        @SerializedName("interest")
        @Expose
        private String interest;
        /**
         * Term and amount each pair with a max_ counterpart, and all four are strings. Checking a
         * chosen value against its bound needs both parsed to numbers first, because string
         * comparison puts "9" above "12".
         */
        @SerializedName("term")
        @Expose
        private String term;
        @SerializedName("max_term")
        @Expose
        private String maxTerm;
        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("max_amount")
        @Expose
        private String maxAmount;
        /**
         * The insurance details travel flat inside the package rather than as a nested object.
         * When the reply omits those keys, all four fields are simply null.
         */
        @SerializedName("insurance_id")
        @Expose
        private String insuranceId;
        @SerializedName("insurance_name")
        @Expose
        private String insuranceName;
        @SerializedName("insurance_description")
        @Expose
        private String insuranceDescription;
        @SerializedName("insurance_amount")
        @Expose
        private String insuranceAmount;
        @SerializedName("loan_icon")
        @Expose
        private String loanIcon;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("created_date")
        @Expose
        private String createdDate;

        /**
         * Held per package, so one list can carry packages in different eligibility states at the
         * same time.
         */
        @SerializedName("eligibility_check_status")
        @Expose
        private String eligibilityCheckStatus;

        @SerializedName("loan_request_id")
        @Expose
        private String loanRequestId;

        @SerializedName("short_description")
        @Expose
        private String shortDescription;

        /**
         * These five money figures use boxed Double rather than String, so Gson converts them to
         * numbers while parsing. An absent key leaves null, and arithmetic on that null throws
         * when it is unboxed.
         */
        @SerializedName("monthly_installment_amount")
        @Expose
        private Double monthlyInstallmentAmount;

        @SerializedName("monthly_principal_amount")
        @Expose
        private Double monthlyPrincipalAmount;

        @SerializedName("monthly_interest")
        @Expose
        private Double monthlyInterest;

        /**
         * Stored as received, not derived from the monthly fields. For example, a monthly
         * installment of 1000.0 over a 12-month term suggests 12000.0, but this class keeps
         * whatever value the server sent.
         */
        @SerializedName("total_amount_with_interest")
        @Expose
        private Double totalAmountWithInterest;

        @SerializedName("total_interest")
        @Expose
        private Double totalInterest;

        public String getLoanPackageId() {
            return loanPackageId;
        }

        public void setLoanPackageId(String loanPackageId) {
            this.loanPackageId = loanPackageId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDocumentsRequired() {
            return documentsRequired;
        }

        public void setDocumentsRequired(String documentsRequired) {
            this.documentsRequired = documentsRequired;
        }

        public String getEligibilityCriteria() {
            return eligibilityCriteria;
        }

        public void setEligibilityCriteria(String eligibilityCriteria) {
            this.eligibilityCriteria = eligibilityCriteria;
        }

        public String getInterest() {
            return interest;
        }

        public void setInterest(String interest) {
            this.interest = interest;
        }

        public String getTerm() {
            return term;
        }

        public void setTerm(String term) {
            this.term = term;
        }

        public String getMaxTerm() {
            return maxTerm;
        }

        public void setMaxTerm(String maxTerm) {
            this.maxTerm = maxTerm;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getMaxAmount() {
            return maxAmount;
        }

        public void setMaxAmount(String maxAmount) {
            this.maxAmount = maxAmount;
        }

        public String getInsuranceId() {
            return insuranceId;
        }

        public void setInsuranceId(String insuranceId) {
            this.insuranceId = insuranceId;
        }

        public String getInsuranceName() {
            return insuranceName;
        }

        public void setInsuranceName(String insuranceName) {
            this.insuranceName = insuranceName;
        }

        public String getInsuranceDescription() {
            return insuranceDescription;
        }

        public void setInsuranceDescription(String insuranceDescription) {
            this.insuranceDescription = insuranceDescription;
        }

        public String getInsuranceAmount() {
            return insuranceAmount;
        }

        public void setInsuranceAmount(String insuranceAmount) {
            this.insuranceAmount = insuranceAmount;
        }

        public String getLoanIcon() {
            return loanIcon;
        }

        public void setLoanIcon(String loanIcon) {
            this.loanIcon = loanIcon;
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

        public String getEligibilityCheckStatus() {
            return eligibilityCheckStatus;
        }

        public void setEligibilityCheckStatus(String eligibilityCheckStatus) {
            this.eligibilityCheckStatus = eligibilityCheckStatus;
        }

        public String getLoanRequestId() {
            return loanRequestId;
        }

        public void setLoanRequestId(String loanRequestId) {
            this.loanRequestId = loanRequestId;
        }

        public String getShortDescription() {
            return shortDescription;
        }

        public void setShortDescription(String shortDescription) {
            this.shortDescription = shortDescription;
        }

        /**
         * Returns the boxed value, so assigning it to a primitive double when the key was absent
         * throws NullPointerException.
         */
        public Double getMonthlyInstallmentAmount() {
            return monthlyInstallmentAmount;
        }

        public void setMonthlyInstallmentAmount(Double monthlyInstallmentAmount) {
            this.monthlyInstallmentAmount = monthlyInstallmentAmount;
        }

        public Double getMonthlyPrincipalAmount() {
            return monthlyPrincipalAmount;
        }

        public void setMonthlyPrincipalAmount(Double monthlyPrincipalAmount) {
            this.monthlyPrincipalAmount = monthlyPrincipalAmount;
        }

        public Double getMonthlyInterest() {
            return monthlyInterest;
        }

        public void setMonthlyInterest(Double monthlyInterest) {
            this.monthlyInterest = monthlyInterest;
        }

        public Double getTotalAmountWithInterest() {
            return totalAmountWithInterest;
        }

        public void setTotalAmountWithInterest(Double totalAmountWithInterest) {
            this.totalAmountWithInterest = totalAmountWithInterest;
        }

        public Double getTotalInterest() {
            return totalInterest;
        }

        public void setTotalInterest(Double totalInterest) {
            this.totalInterest = totalInterest;
        }
    }

}
