/*
 * Wraps a history reply: a flag, a message and the entry list, which getData returns as held and
 * which stays null when unset.
 */
package com.selbetix.fingpay.data;

import java.util.List;

/**
 * Reply of the UPI history call.
 */
public class UpiHistoryResponse {

    private boolean status;
    private String message;
    private List<UPITransactionHistoryData> data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<UPITransactionHistoryData> getData() {
        return data;
    }

}
