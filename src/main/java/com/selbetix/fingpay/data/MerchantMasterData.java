package com.selbetix.fingpay.data;

/**
 * Merchant record returned at login; kept in Globals and as JSON in the MERCHANT_DATA pref.
 */
public class MerchantMasterData {

    /**
     * An int, like the marchantId sent in transaction requests.
     */
    private int id;
    private String merchantName;

    public int getId() {
        return id;
    }

    public String getMerchantName() {
        return merchantName;
    }

    @Override
    public String toString() {
        return "MerchantMasterData{" +
                "id=" + id +
                ", merchantName='" + merchantName + '\'' +
                '}';
    }
}
