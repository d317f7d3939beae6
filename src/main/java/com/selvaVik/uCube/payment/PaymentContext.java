package com.selvaVik.uCube.payment;

import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

/**
 * What one payment asks for (amount, currency, type, requested tags) and what it produced (card
 * data, processor answer, final state).
 */
public class PaymentContext {
    /**
     * Stored as a double in major units; readCard turns it into minor units with Math.round, so
     * "12.34" with exponent 2 is sent as 1234.
     */
    private double amount;
    private Currency currency;
    private byte transactionType;
    private List<String> preferredLanguageList;
    private Date transactionDate;
    private ResourceBundle msgBundle;
    /**
     * Empty by default, so no tags are requested unless a list is set; writeTags then sends a
     * count of 0.
     */
    private int[] requestedSecuredTagList = new int[0];
    private int[] requestedPlainTagList = new int[0];
    private boolean forceOnlinePIN;

    /**
     * volatile so a status written on one thread, including by the processor task, is seen by a
     * thread reading it after SUCCESS.
     */
    private volatile PaymentState paymentStatus;
    private byte activeReader;
    /**
     * These start as "" rather than null, so code that parses or hex-decodes them before the
     * reader or processor answered gets no data.
     */
    private String plainTagTLV = "";
    private String securedTagBlock = "";
    private String authorizationResponseCode;
    private String issuerAuthenticationData = "";

    /** Takes the amount as text in major units, e.g. "100" is 100.00. */
    public void setAmount(String amount) {
        // Throws NumberFormatException on text that is not a number and NullPointerException on
        // null; the amount stays unchanged then.
        this.amount = Double.parseDouble(amount);
    }

    public double getAmount() {
        return amount;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setTransactionType(byte transactionType) {
        this.transactionType = transactionType;
    }

    public byte getTransactionType() {
        return transactionType;
    }

    public void setPreferredLanguageList(List<String> preferredLanguageList) {
        this.preferredLanguageList = preferredLanguageList;
    }

    public List<String> getPreferredLanguageList() {
        return preferredLanguageList;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setMsgBundle(ResourceBundle msgBundle) {
        this.msgBundle = msgBundle;
    }

    public ResourceBundle getMsgBundle() {
        return msgBundle;
    }

    public void setRequestedSecuredTagList(int[] requestedSecuredTagList) {
        // Kept as given, not copied. Each tag goes out as 2 bytes and the count as one byte, so at
        // most 255 tags fit.
        this.requestedSecuredTagList = requestedSecuredTagList;
    }

    public int[] getRequestedSecuredTagList() {
        return requestedSecuredTagList;
    }

    public void setRequestedPlainTagList(int[] requestedPlainTagList) {
        this.requestedPlainTagList = requestedPlainTagList;
    }

    public int[] getRequestedPlainTagList() {
        return requestedPlainTagList;
    }

    public void setForceOnlinePIN(boolean forceOnlinePIN) {
        this.forceOnlinePIN = forceOnlinePIN;
    }

    public boolean isForceOnlinePIN() {
        return forceOnlinePIN;
    }

    public PaymentState getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(PaymentState paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    /** Code (CardReaderType) of the reader the card was presented to. */
    public byte getActiveReader() {
        return activeReader;
    }

    /**
     * Set from the reader's CMD_WAIT_CARD answer. Risk checks and chip completion run only when it
     * equals CardReaderType.ICC.
     */
    public void setActiveReader(byte activeReader) {
        this.activeReader = activeReader;
    }

    /** Hex TLV of the requested plain tags, as the reader sent it. */
    public String getPlainTagTLV() {
        return plainTagTLV;
    }

    public void setPlainTagTLV(String plainTagTLV) {
        this.plainTagTLV = plainTagTLV;
    }

    /** Hex of the reader's encrypted block holding the requested secured tags. */
    public String getSecuredTagBlock() {
        return securedTagBlock;
    }

    public void setSecuredTagBlock(String securedTagBlock) {
        this.securedTagBlock = securedTagBlock;
    }

    /** Processor response code ("00" = approved); null before the processor answered. */
    public String getAuthorizationResponseCode() {
        return authorizationResponseCode;
    }

    public void setAuthorizationResponseCode(String authorizationResponseCode) {
        this.authorizationResponseCode = authorizationResponseCode;
    }

    /** Hex issuer authentication data for the chip, "" when the processor sent none. */
    public String getIssuerAuthenticationData() {
        return issuerAuthenticationData;
    }

    public void setIssuerAuthenticationData(String issuerAuthenticationData) {
        this.issuerAuthenticationData = issuerAuthenticationData;
    }
}
