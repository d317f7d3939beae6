package com.selbetix.fingpay.data;

/**
 * Reply of a UPI dynamic QR request (api/upiqr/collect).
 */
public class UpiCollectQrResponse {

    /**
     * 10000 is success; 10006 means the session is no longer valid.
     */
    private int statusCode;
    /**
     * status is a separate flag from statusCode; nothing here derives one from the other, so a
     * caller checks whichever it relies on.
     */
    private boolean status;
    private String message;
    /**
     * data may be null; toString then prints "null" for it.
     */
    private UPICollectQrPayResponseData data;

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public UPICollectQrPayResponseData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "UpiCollectQrResponse{" +
                "statusCode=" + statusCode +
                ", status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
