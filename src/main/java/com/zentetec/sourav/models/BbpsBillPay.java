/*
 * Gson holder of the bill payment reply: a numeric status, a message and a nested data object.
 */
package com.zentetec.sourav.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of bbps/bbps_pay_bill.php; on success data carries the transaction id.
 */
public class BbpsBillPay {
    private int status;
    private String msg;
    /**
     * Gson leaves this null when the data key is absent, so check it before reading the
     * transaction id.
     */
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("transaction_id")
        private String transactionId;

        public String getTransactionId() {
            return transactionId;
        }
    }
}
