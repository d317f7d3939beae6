/*
 * Holds the minimum and maximum amounts for five transaction kinds (AEPS, cash deposit, cash
 * withdrawal, fund transfer, UPI) as pairs of doubles with getters only. Nothing here checks that
 * a minimum is below its maximum or tests an amount against the limits. Every value is 0.0 unless
 * set, so an unset pair gives both a minimum and a maximum of zero.
 */
package com.selbetix.fingpay.data;

/**
 * Per-merchant transaction limits returned at login.
 */
public class MerchantPermissionData {

    /**
     * Because the limits are doubles, a range test such as 100.0 <= amount <= 10000.0 compares
     * directly. A decimal amount like 0.1 is not stored exactly, though, so a value right at a
     * limit can compare off by a tiny fraction.
     */
    private double aepsMaximumAmount;
    private double aepsMinimumAmount;
    private double cashDepositMaximumAmount;
    private double cashDepositMinimumAmount;
    private double cashWithdrawalMaximumAmount;
    private double cashWithdrawalMinimumAmount;
    private double fundTransferMaximumAmount;
    private double fundTransferMinimumAmount;
    private double upiMaximumAmount;
    private double upiMinimumAmount;

    public double getAepsMaximumAmount() {
        return aepsMaximumAmount;
    }

    public double getAepsMinimumAmount() {
        return aepsMinimumAmount;
    }

    public double getCashDepositMaximumAmount() {
        return cashDepositMaximumAmount;
    }

    public double getCashDepositMinimumAmount() {
        return cashDepositMinimumAmount;
    }

    public double getCashWithdrawalMaximumAmount() {
        return cashWithdrawalMaximumAmount;
    }

    public double getCashWithdrawalMinimumAmount() {
        return cashWithdrawalMinimumAmount;
    }

    public double getFundTransferMaximumAmount() {
        return fundTransferMaximumAmount;
    }

    public double getFundTransferMinimumAmount() {
        return fundTransferMinimumAmount;
    }

    public double getUpiMaximumAmount() {
        return upiMaximumAmount;
    }

    public double getUpiMinimumAmount() {
        return upiMinimumAmount;
    }

    @Override
    public String toString() {
        // Prints all ten limits in field order, with each kind's maximum before its minimum.
        return "MerchantPermissionData{" +
                "aepsMaximumAmount=" + aepsMaximumAmount +
                ", aepsMinimumAmount=" + aepsMinimumAmount +
                ", cashDepositMaximumAmount=" + cashDepositMaximumAmount +
                ", cashDepositMinimumAmount=" + cashDepositMinimumAmount +
                ", cashWithdrawalMaximumAmount=" + cashWithdrawalMaximumAmount +
                ", cashWithdrawalMinimumAmount=" + cashWithdrawalMinimumAmount +
                ", fundTransferMaximumAmount=" + fundTransferMaximumAmount +
                ", fundTransferMinimumAmount=" + fundTransferMinimumAmount +
                ", upiMaximumAmount=" + upiMaximumAmount +
                ", upiMinimumAmount=" + upiMinimumAmount +
                '}';
    }
}
