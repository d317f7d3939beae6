/*
 * The reply holds a status and a list of Item rows. Each row is Serializable so it can travel
 * whole to the detail screen. Credit is the only field with a setter, so it can be changed after
 * Gson has filled the row.
 */
package com.zentetec.sourav.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of instapay/recharge/recharge_history.php: the recharge transactions.
 */
public class RechargeHistory {
    private int status;
    private List<Item> item;

    public int getStatus() {
        return status;
    }

    public List<Item> getItem() {
        return item;
    }

    /**
     * One recharge; passed whole to the detail screen as an Intent extra.
     */
    public static class Item implements Serializable {
        /**
         * The UID is fixed, so rows serialized into an Intent still read back after fields are
         * added.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Operator, amount, mobile, status and debit have no annotation, so each takes the JSON
         * key of the same name.
         */
        private String operator;
        private String amount;
        private String mobile;
        @SerializedName("live_id")
        private String liveId;
        @SerializedName("transaction_id")
        private String transactionId;
        @SerializedName("date_time")
        private String dateTime;
        private String status;
        /**
         * Debit, credit and wallet_balance are all text. Anything that adds them up has to parse
         * them first.
         */
        private String debit;
        @SerializedName("wallet_balance")
        private String walletBalance;
        /**
         * May be missing; the detail screen then sets "0.00" for display.
         */
        private String credit;

        public String getOperator() {
            return operator;
        }

        public String getAmount() {
            return amount;
        }

        public String getMobile() {
            return mobile;
        }

        public String getLiveId() {
            return liveId;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getDateTime() {
            return dateTime;
        }

        public String getStatus() {
            return status;
        }

        public String getDebit() {
            return debit;
        }

        public String getWalletBalance() {
            return walletBalance;
        }

        public String getCredit() {
            return credit;
        }

        /**
         * This is the only mutator in the reply classes here. It lets the detail screen replace a
         * missing credit with display text such as "0.00" before showing the row.
         */
        public void setCredit(String credit) {
            this.credit = credit;
        }
    }
}
