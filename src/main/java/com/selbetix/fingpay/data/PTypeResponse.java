/*
 * Wraps the Auth 2.0 constant reply: a status flag, a message and the constant payload, each read
 * through a getter.
 */
package com.selbetix.fingpay.data;

/**
 * Reply of api/constant/auth2_0ConstantData/{merchant id}.
 */
public class PTypeResponse {

    private boolean status;
    private String message;
    /**
     * The payload is of type DeviceConstantDataModel. It is null unless set, so check it before
     * reading any constants.
     */
    private DeviceConstantDataModel data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DeviceConstantDataModel getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PTypeResponse{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
