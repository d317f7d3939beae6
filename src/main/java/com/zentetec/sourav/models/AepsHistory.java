/*
 * Gson maps the reply into a numeric status and a list of Data rows. Snake_case keys are mapped
 * with SerializedName, and fields without it use their own names as JSON keys.
 */
package com.zentetec.sourav.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of instapay/aeps_withdrawal_history.php: the AEPS settlements made so far.
 */
public class AepsHistory {
    private int status;
    /**
     * Gson leaves this null when the reply has no data key, so check it before iterating.
     */
    private List<Data> data;

    public int getStatus() {
        return status;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * One settlement; status is "Pending" until it is paid.
     */
    public static class Data {
        @SerializedName("transaction_id")
        private String transactionId;
        /**
         * Amounts and balances are kept as the strings sent, so they must be parsed before any
         * arithmetic.
         */
        private String amount;
        @SerializedName("opening_balance")
        private String openingBalance;
        @SerializedName("closing_balance")
        private String closingBalance;
        /**
         * This is a text status per row, separate from the numeric status of the whole reply.
         */
        private String status;
        @SerializedName("payment_date")
        private String paymentDate;

        public String getTransactionId() {
            return transactionId;
        }

        public String getAmount() {
            return amount;
        }

        public String getOpeningBalance() {
            return openingBalance;
        }

        public String getClosingBalance() {
            return closingBalance;
        }

        public String getStatus() {
            return status;
        }

        public String getPaymentDate() {
            return paymentDate;
        }
    }
}
