package com.selbetix.fingpay.data;

/**
 * Merchant login request, sent as JSON to auth/authenticate/login.
 */
public class MerchantRegistrationData {

    /**
     * Merchant user id (MERCHANT_USERID).
     */
    private String merchantId;
    /**
     * Upper-case MD5 hex of the merchant password.
     */
    private String merchantPin;

    public MerchantRegistrationData() {
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Takes the already hashed value, 32 upper-case hex digits, never the plain password.
     */
    public void setMerchantPin(String merchantPin) {
        this.merchantPin = merchantPin;
    }

}
