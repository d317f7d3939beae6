/*
 * Holds six UPI merchant settings as read-only strings. There are no setters, so each value stays
 * null until something outside these methods fills it.
 */
package com.selbetix.fingpay.data;

/**
 * UPI merchant configuration from api/constant/auth2_0ConstantData. The ids are numbers sent
 * as text.
 */
public class UPIConstantData {

    /**
     * Kept as a String even when the value is numeric, so an id with leading zeros such as 007 is
     * kept whole; parse it only where arithmetic is needed.
     */
    private String upiMerchantId;
    private String upiMerchantName;
    private String upiNote;
    private String upiSubMerchantId;
    private String upiSubMerchantName;
    private String upiTerminalId;

    public String getUpiMerchantId() {
        return upiMerchantId;
    }

    public String getUpiMerchantName() {
        return upiMerchantName;
    }

    public String getUpiNote() {
        return upiNote;
    }

    public String getUpiSubMerchantId() {
        return upiSubMerchantId;
    }

    public String getUpiSubMerchantName() {
        return upiSubMerchantName;
    }

    public String getUpiTerminalId() {
        return upiTerminalId;
    }

    @Override
    public String toString() {
        // Lists all six settings in field order, each in single quotes.
        return "UPIConstantData{" +
                "upiMerchantId='" + upiMerchantId + '\'' +
                ", upiMerchantName='" + upiMerchantName + '\'' +
                ", upiNote='" + upiNote + '\'' +
                ", upiSubMerchantId='" + upiSubMerchantId + '\'' +
                ", upiSubMerchantName='" + upiSubMerchantName + '\'' +
                ", upiTerminalId='" + upiTerminalId + '\'' +
                '}';
    }
}
