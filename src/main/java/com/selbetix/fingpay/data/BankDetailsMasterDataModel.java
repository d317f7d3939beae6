package com.selbetix.fingpay.data;

/**
 * One AEPS bank of api/bankdata/bank/{merchant id}, also cached in the BANKS table.
 */
public class BankDetailsMasterDataModel {

    private int id;
    private int activeFlag;
    /**
     * Also the text the bank list shows and filters by, through toString.
     */
    private String bankName;
    /**
     * Issuer identification number of the bank, sent as nationalBankIdentificationNumber.
     */
    private String iinno;
    private String details;
    private String remarks;
    private String timestamp;

    /**
     * The empty constructor and setters let a cached row be rebuilt field by field.
     */
    public BankDetailsMasterDataModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(int activeFlag) {
        this.activeFlag = activeFlag;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getIinno() {
        return iinno;
    }

    public void setIinno(String iinno) {
        this.iinno = iinno;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The bank name: the bank list's ArrayAdapter shows and filters rows by this text.
     */
    @Override
    public String toString() {
        return bankName;
    }
}
