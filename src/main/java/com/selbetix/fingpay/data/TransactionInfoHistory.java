/*
 * Holds one history row as read-only values: the id, amount, status text, timestamp, remarks, bank
 * reference, a numeric type and a success flag.
 */
package com.selbetix.fingpay.data;

/**
 * One row of the Aadhaar Pay or AEPS withdrawal history.
 */
public class TransactionInfoHistory {

    private String transactionId;
    private double amount;
    private String transactionStatus;
    /**
     * dd-MM-yyyy HH:mm:ss
     */
    private String transactionTimestamp;
    private String remarks;
    private String bankRrn;
    /**
     * This type is an int, while the request bodies send the type as text such as "CW", so convert
     * one form to the other before comparing them.
     */
    private int transactionType;
    /**
     * Kept apart from the transactionStatus text, so the flag and the text are read independently.
     */
    private boolean success;

    public String getTransactionId() {
        return transactionId;
    }

    public double getAmount() {
        return amount;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getTransactionTimestamp() {
        return transactionTimestamp;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getBankRrn() {
        return bankRrn;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public boolean isSuccess() {
        return success;
    }

}
