package com.selbetix.fingpay.data;

/**
 * Data of a dynamic QR reply.
 */
public class UPICollectQrPayResponseData {

    /**
     * UPI payment intent (upi://pay?...) to render as the QR code.
     */
    private String qrString;

    /**
     * Null when the reply omits it.
     */
    public String getQrString() {
        return qrString;
    }

    @Override
    public String toString() {
        return "UPICollectQrPayResponseData{" +
                "qrString='" + qrString + '\'' +
                '}';
    }
}
