/*
 * Holds 23 values as plain mutable fields: an amount, integer ids, and text fields for remarks,
 * timestamps, statuses and device and phone details. Some are paired with a response-prefixed
 * counterpart, such as terminalId and responseTerminalId. It is filled either through the full
 * constructor or through the no-arg constructor followed by setters, read back through getters,
 * and printed in field order by toString. Nothing checks or links one field to another.
 */
package com.selbetix.fingpay.data;

public class UpiCollectQrPayDataModel {

    /**
     * Defaults to 0 when no value is assigned, so 0 doubles as "not set".
     */
    private int id;
    /**
     * Kept as a raw double with no rounding or bounds; negative values and NaN pass through
     * unchanged.
     */
    private double amount;
    /**
     * Unlike most of the other fields here, this one carries no response prefix, although it sits
     * among request values.
     */
    private String bankRrn;
    private String billNumber;
    /**
     * A String rather than a number, so leading zeros are preserved and any text is accepted.
     */
    private String deviceImei;
    /**
     * A second merchant id, independent of merchantId below; the class never copies or compares
     * the two.
     */
    private int fingpayMerchantId;
    private int merchantId;
    private String merchantTranId;
    private String requestedRemarks;
    private String requestedTimestamp;
    private int responseMerchantId;
    private String responseMerchantTranId;
    private String responseMessage;
    private String responseRefId;
    private String responseRemarks;
    /**
     * A single free-text field with no structure enforced; nothing is parsed out of it.
     */
    private String responseResponse;
    /**
     * Text rather than boolean; what counts as success is up to the caller.
     */
    private String responseSuccess;
    private int responseTerminalId;
    private String responseTimestamp;
    private int terminalId;
    private String webStatus;
    private String languageCode;
    /**
     * String storage keeps leading zeros and a '+' prefix intact.
     */
    private String mobileNumber;

    /**
     * Ints become 0, amount 0.0 and Strings null until the setters are called.
     */
    public UpiCollectQrPayDataModel() {
    }

    /**
     * Argument order must match the field order. Long runs of same-typed parameters, such as
     * responseMerchantTranId through responseResponse, mean a transposed pair compiles and is
     * stored silently in the wrong fields.
     */
    public UpiCollectQrPayDataModel(int id, double amount, String bankRrn, String billNumber, String deviceImei, int fingpayMerchantId, int merchantId, String merchantTranId, String requestedRemarks, String requestedTimestamp, int responseMerchantId, String responseMerchantTranId, String responseMessage, String responseRefId, String responseRemarks, String responseResponse, String responseSuccess, int responseTerminalId, String responseTimestamp, int terminalId, String webStatus, String languageCode, String mobileNumber) {
        this.id = id;
        this.amount = amount;
        this.bankRrn = bankRrn;
        this.billNumber = billNumber;
        this.deviceImei = deviceImei;
        this.fingpayMerchantId = fingpayMerchantId;
        this.merchantId = merchantId;
        this.merchantTranId = merchantTranId;
        this.requestedRemarks = requestedRemarks;
        this.requestedTimestamp = requestedTimestamp;
        this.responseMerchantId = responseMerchantId;
        this.responseMerchantTranId = responseMerchantTranId;
        this.responseMessage = responseMessage;
        this.responseRefId = responseRefId;
        this.responseRemarks = responseRemarks;
        this.responseResponse = responseResponse;
        this.responseSuccess = responseSuccess;
        this.responseTerminalId = responseTerminalId;
        this.responseTimestamp = responseTimestamp;
        this.terminalId = terminalId;
        this.webStatus = webStatus;
        this.languageCode = languageCode;
        this.mobileNumber = mobileNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * No check is made, so a caller can store any double, including 0.0.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getBankRrn() {
        return bankRrn;
    }

    public void setBankRrn(String bankRrn) {
        this.bankRrn = bankRrn;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getDeviceImei() {
        return deviceImei;
    }

    /**
     * Stores the text as given, null included.
     */
    public void setDeviceImei(String deviceImei) {
        this.deviceImei = deviceImei;
    }

    public int getFingpayMerchantId() {
        return fingpayMerchantId;
    }

    public void setFingpayMerchantId(int fingpayMerchantId) {
        this.fingpayMerchantId = fingpayMerchantId;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantTranId() {
        return merchantTranId;
    }

    public void setMerchantTranId(String merchantTranId) {
        this.merchantTranId = merchantTranId;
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

    public String getResponseRefId() {
        return responseRefId;
    }

    public void setResponseRefId(String responseRefId) {
        this.responseRefId = responseRefId;
    }

    public String getResponseRemarks() {
        return responseRemarks;
    }

    public void setResponseRemarks(String responseRemarks) {
        this.responseRemarks = responseRemarks;
    }

    public String getResponseResponse() {
        return responseResponse;
    }

    /**
     * Overwrites the previous text with no history kept; the other response-prefixed fields stay
     * untouched.
     */
    public void setResponseResponse(String responseResponse) {
        this.responseResponse = responseResponse;
    }

    public String getResponseSuccess() {
        return responseSuccess;
    }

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
     * Only toString is overridden, so equality and hashing stay identity-based, and two instances
     * with equal contents are distinct map keys.
     */
    @Override
    public String toString() {
        // Text fields print inside single quotes, numbers bare. A null field prints as 'null',
        // indistinguishable from that literal text. Amount uses Double.toString, so 99.5 prints as
        // 99.5 and 10000000 as 1.0E7.
        return "UpiCollectQrPayDataModel{" +
                "id=" + id +
                ", amount=" + amount +
                ", bankRrn='" + bankRrn + '\'' +
                ", billNumber='" + billNumber + '\'' +
                ", deviceImei='" + deviceImei + '\'' +
                ", fingpayMerchantId=" + fingpayMerchantId +
                ", merchantId=" + merchantId +
                ", merchantTranId='" + merchantTranId + '\'' +
                ", requestedRemarks='" + requestedRemarks + '\'' +
                ", requestedTimestamp='" + requestedTimestamp + '\'' +
                ", responseMerchantId=" + responseMerchantId +
                ", responseMerchantTranId='" + responseMerchantTranId + '\'' +
                ", responseMessage='" + responseMessage + '\'' +
                ", responseRefId='" + responseRefId + '\'' +
                ", responseRemarks='" + responseRemarks + '\'' +
                ", responseResponse='" + responseResponse + '\'' +
                ", responseSuccess='" + responseSuccess + '\'' +
                ", responseTerminalId=" + responseTerminalId +
                ", responseTimestamp='" + responseTimestamp + '\'' +
                ", terminalId=" + terminalId +
                ", webStatus='" + webStatus + '\'' +
                ", languageCode='" + languageCode + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                '}';
    }
}
