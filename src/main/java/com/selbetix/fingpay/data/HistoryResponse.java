/*
 * Wraps a history reply: the status, the message and the transaction rows, each exposed by a
 * getter only.
 */
package com.selbetix.fingpay.data;

import java.util.List;

/**
 * Reply of the Aadhaar Pay and AEPS withdrawal history calls.
 */
public class HistoryResponse {

    private boolean status;
    private String message;
    /**
     * getData returns this same list in its stored order. It is null unless set, so check it
     * before iterating.
     */
    private List<TransactionInfoHistory> data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<TransactionInfoHistory> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "HistoryResponse{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
