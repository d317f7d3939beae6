package com.zentetec.sourav.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of instapay/aeps_pending_withdrawal_info.php: the AEPS balance and the settled
 * transactions that can still be withdrawn.
 */
public class Aeps {
    /**
     * The balance is kept as the text received and must be parsed before any arithmetic.
     */
    @SerializedName("aeps_bal")
    private String aepsBal;
    private int status;
    /**
     * This is null when the reply has no data key, so guard it before iterating.
     */
    private List<Data> data;

    public String getAepsBal() {
        return aepsBal;
    }

    public int getStatus() {
        return status;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * One pending transaction. Only txnStatus "SUCCESS" can be selected for withdrawal.
     */
    public static class Data {
        @SerializedName("transaction_id")
        private String transactionId;
        /**
         * Amounts are text; summing the checked rows means parsing each one.
         */
        private String amount;
        @SerializedName("transaction_date")
        private String transactionDate;
        @SerializedName("agent_trid")
        private String agentTrid;
        /**
         * Matched against the exact text "SUCCESS", so case matters.
         */
        @SerializedName("txn_status")
        private String txnStatus;
        /**
         * Selection made on screen; not part of the reply.
         */
        private transient boolean checked;

        public String getTransactionId() {
            return transactionId;
        }

        public String getAmount() {
            return amount;
        }

        public String getTransactionDate() {
            return transactionDate;
        }

        public String getAgentTrid() {
            return agentTrid;
        }

        public String getTxnStatus() {
            return txnStatus;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
