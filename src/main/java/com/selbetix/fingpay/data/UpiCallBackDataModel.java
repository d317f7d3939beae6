/*
 * Holds one UPI callback record: a numeric id plus strings for the bank reference, merchant and
 * terminal ids, payer details, remarks, the two transaction dates and the status. It is a mutable
 * bean with an empty constructor and a fourteen-argument constructor, and each field has a getter
 * and a setter. Several fields keep capitalised names (BankRRN, PayerAmount, PayerMobile,
 * PayerName, PayerVA, TxnCompletionDate, TxnInitDate, TxnStatus), while their accessors use camel
 * case such as getPayerVa and getBankRrn. No value is parsed or checked, so amounts, dates and
 * status stay as the text that was set.
 */
package com.selbetix.fingpay.data;

public class UpiCallBackDataModel {

    /**
     * A primitive int, so the empty constructor leaves it 0, while the string fields start as
     * null.
     */
    private int id;

    private String BankRRN;

    private String merchantId;

    private String merchantTranId;

    /**
     * The amount is kept as text; any arithmetic needs the caller to parse it first.
     */
    private String PayerAmount;

    private String PayerMobile;

    private String PayerName;

    private String PayerVA;

    private String remarks;

    private String subMerchantId;

    private String terminalId;

    /**
     * Both dates are strings in whatever format was set, and nothing checks that completion comes
     * after initiation.
     */
    private String TxnCompletionDate;

    private String TxnInitDate;

    /**
     * The status is free text; nothing here limits it to a fixed set of values.
     */
    private String TxnStatus;

    public UpiCallBackDataModel() {
    }

    /**
     * All fourteen arguments are positional, and txnCompletionDate comes before txnInitDate. Both
     * are strings, so swapping them still compiles.
     */
    public UpiCallBackDataModel(int id, String bankRrn, String merchantId, String merchantTranId,
                                String payerAmount, String payerMobile, String payerName, String payerVa,
                                String remarks, String subMerchantId, String terminalId,
                                String txnCompletionDate, String txnInitDate, String txnStatus) {
        this.id = id;
        BankRRN = bankRrn;
        this.merchantId = merchantId;
        this.merchantTranId = merchantTranId;
        PayerAmount = payerAmount;
        PayerMobile = payerMobile;
        PayerName = payerName;
        PayerVA = payerVa;
        this.remarks = remarks;
        this.subMerchantId = subMerchantId;
        this.terminalId = terminalId;
        TxnCompletionDate = txnCompletionDate;
        TxnInitDate = txnInitDate;
        TxnStatus = txnStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    /**
     * Returns the stored text unchanged, or null when it was never set.
     */
    public String getPayerAmount() {
        return PayerAmount;
    }

    public void setPayerAmount(String payerAmount) {
        PayerAmount = payerAmount;
    }

    public String getPayerMobile() {
        return PayerMobile;
    }

    public void setPayerMobile(String payerMobile) {
        PayerMobile = payerMobile;
    }

    public String getPayerName() {
        return PayerName;
    }

    public void setPayerName(String payerName) {
        PayerName = payerName;
    }

    public String getPayerVa() {
        return PayerVA;
    }

    public void setPayerVa(String payerVa) {
        PayerVA = payerVa;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getSubMerchantId() {
        return subMerchantId;
    }

    public void setSubMerchantId(String subMerchantId) {
        this.subMerchantId = subMerchantId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTxnCompletionDate() {
        return TxnCompletionDate;
    }

    public void setTxnCompletionDate(String txnCompletionDate) {
        TxnCompletionDate = txnCompletionDate;
    }

    public String getTxnInitDate() {
        return TxnInitDate;
    }

    public void setTxnInitDate(String txnInitDate) {
        TxnInitDate = txnInitDate;
    }

    public String getTxnStatus() {
        return TxnStatus;
    }

    public void setTxnStatus(String txnStatus) {
        TxnStatus = txnStatus;
    }

    /**
     * Prints id bare and every other value in single quotes, so id 5 with no status gives id=5 and
     * TxnStatus='null'.
     */
    @Override
    public String toString() {
        return "UpiCallBackDataModel{" +
                "id=" + id +
                ", BankRRN='" + BankRRN + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", merchantTranId='" + merchantTranId + '\'' +
                ", PayerAmount='" + PayerAmount + '\'' +
                ", PayerMobile='" + PayerMobile + '\'' +
                ", PayerName='" + PayerName + '\'' +
                ", PayerVA='" + PayerVA + '\'' +
                ", remarks='" + remarks + '\'' +
                ", subMerchantId='" + subMerchantId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", TxnCompletionDate='" + TxnCompletionDate + '\'' +
                ", TxnInitDate='" + TxnInitDate + '\'' +
                ", TxnStatus='" + TxnStatus + '\'' +
                '}';
    }
}
