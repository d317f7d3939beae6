/*
 * Wraps a balance enquiry reply. statusCode, status and message give the outcome and data carries
 * the balance; every field can only be read, through its getter.
 */
package com.selbetix.fingpay.data;

/**
 * Reply of a balance enquiry.
 */
public class BalanceEnquiryResponse {

    /**
     * 10000 is success; 10006 means the session is no longer valid.
     */
    private int statusCode;
    private boolean status;
    private String message;
    /**
     * Holds the balance and bank reference. It is null unless set, so check it before reading the
     * amount.
     */
    private BalanceInquiryResponseModel data;

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public BalanceInquiryResponseModel getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BalanceEnquiryResponse{" +
                "statusCode=" + statusCode +
                ", status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
