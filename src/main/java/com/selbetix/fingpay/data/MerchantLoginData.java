/*
 * Groups the two parts of a login payload, the merchant record and the merchant's amount limits,
 * each read through its own getter.
 */
package com.selbetix.fingpay.data;

/**
 * Payload of a successful merchant login.
 */
public class MerchantLoginData {

    /**
     * Both parts are null unless set, and toString then prints them as null.
     */
    private MerchantMasterData merchantMasterData;
    private MerchantPermissionData merchantPermissionData;

    public MerchantMasterData getMerchantMasterData() {
        return merchantMasterData;
    }

    public MerchantPermissionData getMerchantPermissionData() {
        return merchantPermissionData;
    }

    @Override
    public String toString() {
        return "MerchantLoginData{" +
                "merchantMasterData=" + merchantMasterData +
                ", merchantPermissionData=" + merchantPermissionData +
                '}';
    }
}
