package com.selbetix.fingpay.data;

/**
 * Reply of an Aadhaar Pay, cash withdrawal or cash deposit.
 */
public class TransactionResponse {

    /**
     * 10000 is success; 10006 means the session is no longer valid.
     */
    private int statusCode;
    /**
     * A false status alone does not single out the invalid session; statusCode does.
     */
    private boolean status;
    private String message;
    /**
     * Null when the reply carries no data, as on a failed transaction.
     */
    private TransactionPrintModel data;

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public TransactionPrintModel getData() {
        return data;
    }

    @Override
    public String toString() {
        return "TransactionResponse{" +
                "statusCode=" + statusCode +
                ", status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
