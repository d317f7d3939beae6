package com.selbetix.fingpay.data;

/**
 * Customer identity of an AEPS request: bank IIN plus Aadhaar number.
 */
public class P2CardnumberORUID {

    /**
     * IIN of the customer's bank; empty for the last used bank.
     */
    private String nationalBankIdentificationNumber;
    /**
     * 0: the number below is an Aadhaar number (UID).
     */
    private int indicatorforUID;
    /**
     * The key keeps the "adhaar" spelling.
     */
    private String adhaarNumber;

    public P2CardnumberORUID() {
    }

    /**
     * The order is IIN, indicator, then number; both text arguments are strings, so swapping them
     * still compiles.
     */
    public P2CardnumberORUID(String nationalBankIdentificationNumber, int indicatorforUID, String adhaarNumber) {
        this.nationalBankIdentificationNumber = nationalBankIdentificationNumber;
        this.indicatorforUID = indicatorforUID;
        this.adhaarNumber = adhaarNumber;
    }

    public void setNationalBankIdentificationNumber(String nationalBankIdentificationNumber) {
        this.nationalBankIdentificationNumber = nationalBankIdentificationNumber;
    }

    public void setIndicatorforUID(int indicatorforUID) {
        this.indicatorforUID = indicatorforUID;
    }

    public void setAdhaarNumber(String adhaarNumber) {
        this.adhaarNumber = adhaarNumber;
    }

}
