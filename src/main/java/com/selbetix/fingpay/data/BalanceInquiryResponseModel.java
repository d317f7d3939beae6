/*
 * Carries the balance and the bank reference number of an enquiry; both can only be read, through
 * getters.
 */
package com.selbetix.fingpay.data;

/**
 * Result of a balance enquiry.
 */
public class BalanceInquiryResponseModel {

    /**
     * Held as a double, so 1234.5 prints as 1234.5 in toString.
     */
    private double balanceAmount;
    private String bankRRN;

    public double getBalanceAmount() {
        return balanceAmount;
    }

    public String getBankRRN() {
        return bankRRN;
    }

    @Override
    public String toString() {
        return "BalanceInquiryResponseModel{" +
                "balanceAmount=" + balanceAmount +
                ", bankRRN='" + bankRRN + '\'' +
                '}';
    }
}
