/*
 * Read-only holder for one UPI history entry. It has only getters and no constructor taking
 * values, so a fresh instance returns nulls, 0.0 and false until its private fields are set by
 * reflection.
 */
package com.selbetix.fingpay.data;

/**
 * One row of the UPI history.
 */
public class UPITransactionHistoryData {

    /**
     * dd-MM-yyyy HH:mm:ss
     */
    private String transactionTimestamp;
    private String transactionStatus;
    private String merchantTranId;
    private String payeeVA;
    private String bankRRN;
    private double amount;
    /**
     * Kept apart from transactionStatus, and nothing here ties the two together, so callers read
     * them independently.
     */
    private boolean success;

    public String getTransactionTimestamp() {
        return transactionTimestamp;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getMerchantTranId() {
        return merchantTranId;
    }

    public String getPayeeVA() {
        return payeeVA;
    }

    public String getBankRRN() {
        return bankRRN;
    }

    public double getAmount() {
        return amount;
    }

    public boolean isSuccess() {
        return success;
    }

}
