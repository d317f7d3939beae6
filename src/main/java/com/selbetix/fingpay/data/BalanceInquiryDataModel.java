package com.selbetix.fingpay.data;

/**
 * Request body of an AEPS balance enquiry (transactionType "BE"), sent as JSON to
 * api/balanceInquiry/getBalance. It has no amount.
 */
public class BalanceInquiryDataModel {

    /**
     * Fingpay id of the merchant (MERCHANT_ID); the JSON key keeps the "marchant" spelling of the setter.
     */
    private int marchantId;
    /**
     * Request time, dd/MM/yyyy HH:mm:ss.
     */
    private String timestamp;
    private String mobileNumber;
    /**
     * "BE" for this request.
     */
    private String transactionType;
    /**
     * "B" when a bank (IIN) was picked, "LU" for the last used bank.
     */
    private String paymentType;
    /**
     * Holds the bank IIN and Aadhaar number; with paymentType "LU" the IIN is empty.
     */
    private P2CardnumberORUID cardnumberORUID;
    private double latitude;
    /**
     * Latitude and longitude stay 0.0 if never set.
     */
    private double longitude;
    private String languageCode;
    private String requestRemarks;
    private String merchantTransactionId;
    /**
     * PID block of the biometric capture; set by FingerPrintScreen just before sending, cleared after.
     */
    private CaptureResponse captureResponse;

    /**
     * Every field starts unset: null text, 0 id, 0.0 coordinates.
     */
    public BalanceInquiryDataModel() {
    }

    public void setMarchantId(int marchantId) {
        this.marchantId = marchantId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setCardnumberORUID(P2CardnumberORUID cardnumberORUID) {
        this.cardnumberORUID = cardnumberORUID;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setRequestRemarks(String requestRemarks) {
        this.requestRemarks = requestRemarks;
    }

    public void setMerchantTransactionId(String merchantTransactionId) {
        this.merchantTransactionId = merchantTransactionId;
    }

    /**
     * Pass null after sending so the PID block is not kept in the model.
     */
    public void setCaptureResponse(CaptureResponse captureResponse) {
        this.captureResponse = captureResponse;
    }

}
