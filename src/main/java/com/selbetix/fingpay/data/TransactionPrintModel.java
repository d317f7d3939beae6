/*
 * Holds the amount and bank reference number printed on a receipt, both read through getters.
 */
package com.selbetix.fingpay.data;

/**
 * Receipt data of a completed Aadhaar Pay, withdrawal or deposit.
 */
public class TransactionPrintModel {

    private double transactionAmount;
    private String bankRRN;

    public double getTransactionAmount() {
        return transactionAmount;
    }

    public String getBankRRN() {
        return bankRRN;
    }

    @Override
    public String toString() {
        // Prints the amount as a double, for example 500.0, and the reference in single quotes.
        return "TransactionPrintModel{" +
                "transactionAmount=" + transactionAmount +
                ", bankRRN='" + bankRRN + '\'' +
                '}';
    }
}
