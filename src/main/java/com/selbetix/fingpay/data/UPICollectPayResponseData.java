/*
 * Carries the fields of a UPI collect-pay response as plain strings in a mutable bean. It can be
 * built empty and filled through setters, or filled at once through the full constructor. success
 * is text, not a boolean, so callers compare strings to judge the outcome. No value is checked or
 * parsed.
 */
package com.selbetix.fingpay.data;

public class UPICollectPayResponseData {

    private String response;

    /**
     * The field keeps the capitalised name BankRRN while its accessors are getBankRrn and
     * setBankRrn; anything that maps by field name sees BankRRN.
     */
    private String BankRRN;

    private String merchantId;

    private String merchantTranId;

    private String message;

    private String subMerchantId;

    /**
     * Held as text, so any success test is a string comparison done by the caller.
     */
    private String success;

    private String terminalId;

    public UPICollectPayResponseData() {
    }

    /**
     * Copies each argument straight into its field, with bankRrn going into BankRRN; the order of
     * the eight strings is positional, so swapped arguments compile silently.
     */
    public UPICollectPayResponseData(String response, String bankRrn, String merchantId, String merchantTranId,
                                     String message, String subMerchantId, String success, String terminalId) {
        this.response = response;
        BankRRN = bankRrn;
        this.merchantId = merchantId;
        this.merchantTranId = merchantTranId;
        this.message = message;
        this.subMerchantId = subMerchantId;
        this.success = success;
        this.terminalId = terminalId;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getBankRrn() {
        return BankRRN;
    }

    public void setBankRrn(String bankRrn) {
        BankRRN = bankRrn;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantTranId() {
        return merchantTranId;
    }

    public void setMerchantTranId(String merchantTranId) {
        this.merchantTranId = merchantTranId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSubMerchantId() {
        return subMerchantId;
    }

    public void setSubMerchantId(String subMerchantId) {
        this.subMerchantId = subMerchantId;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    /**
     * Every value is wrapped in single quotes, so a null message prints as message='null' and an
     * empty one as message=''.
     */
    @Override
    public String toString() {
        return "UPICollectPayResponseData{" +
                "response='" + response + '\'' +
                ", BankRRN='" + BankRRN + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", merchantTranId='" + merchantTranId + '\'' +
                ", message='" + message + '\'' +
                ", subMerchantId='" + subMerchantId + '\'' +
                ", success='" + success + '\'' +
                ", terminalId='" + terminalId + '\'' +
                '}';
    }
}
