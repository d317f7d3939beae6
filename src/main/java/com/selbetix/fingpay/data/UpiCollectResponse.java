/*
 * Parsed reply of a UPI collect request, holding a numeric code, a boolean flag, a message and a
 * payload. toString prints all four and uses the payload's own toString for its part.
 */
package com.selbetix.fingpay.data;

/**
 * Reply of a UPI collect request (api/upi/collect).
 */
public class UpiCollectResponse {

    /**
     * 10000 is success; 10006 means the session is no longer valid.
     */
    private int statusCode;
    /**
     * Separate from statusCode, and nothing here checks that the two agree.
     */
    private boolean status;
    private String message;
    private UPICollectPayResponseData data;

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public UPICollectPayResponseData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "UpiCollectResponse{" +
                "statusCode=" + statusCode +
                ", status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
