/*
 * Wraps the login reply: the status, the message and the login payload in data, each read through
 * a getter.
 */
package com.selbetix.fingpay.data;

/**
 * Reply of auth/authenticate/login.
 */
public class MerchantRegistrationResponse {

    private boolean status;
    private String message;
    /**
     * Holds the merchant record and limits. It is null unless set, so check it before reading
     * either part.
     */
    private MerchantLoginData data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public MerchantLoginData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MerchantRegistrationResponse{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
