/*
 * Holds a reply that has only a success flag and a message, both read through getters.
 */
package com.selbetix.fingpay.data;

/**
 * Reply carrying only a status and a message (auth/authenticate/sessionCheck).
 */
public class GeneralResponse {

    /**
     * Defaults to false, so an instance that is never filled reports failure.
     */
    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "GeneralResponse{" +
                "status=" + status +
                ", message='" + message + '\'' +
                '}';
    }
}
