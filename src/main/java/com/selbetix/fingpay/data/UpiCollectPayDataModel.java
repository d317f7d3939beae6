/*
 * Holds 27 values as plain mutable fields: an amount, integer ids, and text fields for names,
 * remarks, timestamps and statuses. Several of them come in pairs, a plain value and a
 * response-prefixed counterpart, as with merchantId and responseMerchantId or requestedTimestamp
 * and responseTimestamp. An instance is built either all at once through the full constructor, or
 * empty and then filled through the setters; the two can be mixed in any order. Reads go through
 * the getters, and toString prints every field in declaration order. No method validates, converts
 * or relates one field to another.
 */
package com.selbetix.fingpay.data;

public class UpiCollectPayDataModel {

    /**
     * Stays 0 when the no-arg constructor is used and no setter is called, so 0 cannot tell an
     * unset id apart from an id of 0.
     */
    private int id;
    /**
     * Stored exactly as passed, with no rounding, sign or range check, so negative values, zero
     * and NaN are all kept.
     */
    private double amount;
    private String billNumber;
    /**
     * Plain String with no parsing, so any date format, or text that is not a date at all, is
     * accepted unchanged.
     */
    private String collectByDate;
    private int merchantId;
    private String merchantName;
    /**
     * Separate from responseMerchantTranId below; nothing here copies one into the other or checks
     * that they match.
     */
    private String merchantTranId;
    private String note;
    private String payerVa;
    private String requestedRemarks;
    private String requestedTimestamp;
    /**
     * Kept apart from the other response-prefixed fields; the class derives none of them from this
     * text.
     */
    private String response;
    private String responseBankRrn;
    private int responseMerchantId;
    private String responseMerchantTranId;
    private String responseMessage;
    private String responseRemarks;
    private int responseSubMerchantId;
    /**
     * Held as text rather than boolean, so callers decide how to read it; the class never
     * interprets the value.
     */
    private String responseSuccess;
    private int responseTerminalId;
    private String responseTimestamp;
    private int subMerchantId;
    private String subMerchantName;
    private int terminalId;
    private String webStatus;
    private String languageCode;
    /**
     * Held as String, so leading zeros and a leading '+' survive, which an int or long field would
     * drop.
     */
    private String mobileNumber;

    /**
     * Leaves every int at 0, amount at 0.0 and every String at null until the setters run;
     * toString on a fresh instance prints 'null' for each String field.
     */
    public UpiCollectPayDataModel() {
    }

    /**
     * Parameters follow the field declaration order exactly. Many adjacent parameters share a
     * type, such as the run from merchantName to requestedTimestamp, so two swapped arguments
     * still compile and land in the wrong fields. References are stored as given; Strings are
     * immutable, so no copies are needed.
     */
    public UpiCollectPayDataModel(int id, double amount, String billNumber, String collectByDate, int merchantId, String merchantName, String merchantTranId, String note, String payerVa, String requestedRemarks, String requestedTimestamp, String response, String responseBankRrn, int responseMerchantId, String responseMerchantTranId, String responseMessage, String responseRemarks, int responseSubMerchantId, String responseSuccess, int responseTerminalId, String responseTimestamp, int subMerchantId, String subMerchantName, int terminalId, String webStatus, String languageCode, String mobileNumber) {
        this.id = id;
        this.amount = amount;
        this.billNumber = billNumber;
        this.collectByDate = collectByDate;
        this.merchantId = merchantId;
        this.merchantName = merchantName;
        this.merchantTranId = merchantTranId;
        this.note = note;
        this.payerVa = payerVa;
        this.requestedRemarks = requestedRemarks;
        this.requestedTimestamp = requestedTimestamp;
        this.response = response;
        this.responseBankRrn = responseBankRrn;
        this.responseMerchantId = responseMerchantId;
        this.responseMerchantTranId = responseMerchantTranId;
        this.responseMessage = responseMessage;
        this.responseRemarks = responseRemarks;
        this.responseSubMerchantId = responseSubMerchantId;
        this.responseSuccess = responseSuccess;
        this.responseTerminalId = responseTerminalId;
        this.responseTimestamp = responseTimestamp;
        this.subMerchantId = subMerchantId;
        this.subMerchantName = subMerchantName;
        this.terminalId = terminalId;
        this.webStatus = webStatus;
        this.languageCode = languageCode;
        this.mobileNumber = mobileNumber;
    }

    public int getId() {
        return id;
    }

    /**
     * Like every setter here, this overwrites the field unconditionally and accepts any value.
     */
    public void setId(int id) {
        this.id = id;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * Accepts any double; rounding or limits, if needed, are left to the caller.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getCollectByDate() {
        return collectByDate;
    }

    public void setCollectByDate(String collectByDate) {
        this.collectByDate = collectByDate;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantTranId() {
        return merchantTranId;
    }

    public void setMerchantTranId(String merchantTranId) {
        this.merchantTranId = merchantTranId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPayerVa() {
        return payerVa;
    }

    public void setPayerVa(String payerVa) {
        this.payerVa = payerVa;
    }

    public String getRequestedRemarks() {
        return requestedRemarks;
    }

    public void setRequestedRemarks(String requestedRemarks) {
        this.requestedRemarks = requestedRemarks;
    }

    public String getRequestedTimestamp() {
        return requestedTimestamp;
    }

    public void setRequestedTimestamp(String requestedTimestamp) {
        this.requestedTimestamp = requestedTimestamp;
    }

    public String getResponse() {
        return response;
    }

    /**
     * Accepts null, which then prints as 'null' in toString.
     */
    public void setResponse(String response) {
        this.response = response;
    }

    public String getResponseBankRrn() {
        return responseBankRrn;
    }

    public void setResponseBankRrn(String responseBankRrn) {
        this.responseBankRrn = responseBankRrn;
    }

    public int getResponseMerchantId() {
        return responseMerchantId;
    }

    public void setResponseMerchantId(int responseMerchantId) {
        this.responseMerchantId = responseMerchantId;
    }

    public String getResponseMerchantTranId() {
        return responseMerchantTranId;
    }

    public void setResponseMerchantTranId(String responseMerchantTranId) {
        this.responseMerchantTranId = responseMerchantTranId;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getResponseRemarks() {
        return responseRemarks;
    }

    public void setResponseRemarks(String responseRemarks) {
        this.responseRemarks = responseRemarks;
    }

    public int getResponseSubMerchantId() {
        return responseSubMerchantId;
    }

    public void setResponseSubMerchantId(int responseSubMerchantId) {
        this.responseSubMerchantId = responseSubMerchantId;
    }

    public String getResponseSuccess() {
        return responseSuccess;
    }

    /**
     * Stores the text as given; nothing else in the class changes when this value changes.
     */
    public void setResponseSuccess(String responseSuccess) {
        this.responseSuccess = responseSuccess;
    }

    public int getResponseTerminalId() {
        return responseTerminalId;
    }

    public void setResponseTerminalId(int responseTerminalId) {
        this.responseTerminalId = responseTerminalId;
    }

    public String getResponseTimestamp() {
        return responseTimestamp;
    }

    public void setResponseTimestamp(String responseTimestamp) {
        this.responseTimestamp = responseTimestamp;
    }

    public int getSubMerchantId() {
        return subMerchantId;
    }

    public void setSubMerchantId(int subMerchantId) {
        this.subMerchantId = subMerchantId;
    }

    public String getSubMerchantName() {
        return subMerchantName;
    }

    public void setSubMerchantName(String subMerchantName) {
        this.subMerchantName = subMerchantName;
    }

    public int getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public String getWebStatus() {
        return webStatus;
    }

    public void setWebStatus(String webStatus) {
        this.webStatus = webStatus;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * Only toString is overridden; equals and hashCode keep the Object defaults, so two instances
     * holding identical values are unequal and hash by identity.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not. A null String prints as
        // 'null', the same output as the literal text "null". Amount goes through Double.toString,
        // so 250 prints as 250.0 and 12000000 as 1.2E7.
        return "UpiCollectPayDataModel{" +
                "id=" + id +
                ", amount=" + amount +
                ", billNumber='" + billNumber + '\'' +
                ", collectByDate='" + collectByDate + '\'' +
                ", merchantId=" + merchantId +
                ", merchantName='" + merchantName + '\'' +
                ", merchantTranId='" + merchantTranId + '\'' +
                ", note='" + note + '\'' +
                ", payerVa='" + payerVa + '\'' +
                ", requestedRemarks='" + requestedRemarks + '\'' +
                ", requestedTimestamp='" + requestedTimestamp + '\'' +
                ", response='" + response + '\'' +
                ", responseBankRrn='" + responseBankRrn + '\'' +
                ", responseMerchantId=" + responseMerchantId +
                ", responseMerchantTranId='" + responseMerchantTranId + '\'' +
                ", responseMessage='" + responseMessage + '\'' +
                ", responseRemarks='" + responseRemarks + '\'' +
                ", responseSubMerchantId=" + responseSubMerchantId +
                ", responseSuccess='" + responseSuccess + '\'' +
                ", responseTerminalId=" + responseTerminalId +
                ", responseTimestamp='" + responseTimestamp + '\'' +
                ", subMerchantId=" + subMerchantId +
                ", subMerchantName='" + subMerchantName + '\'' +
                ", terminalId=" + terminalId +
                ", webStatus='" + webStatus + '\'' +
                ", languageCode='" + languageCode + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                '}';
    }
}
