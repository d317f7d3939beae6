/*
 * Gson holder of the dispute list: a numeric status and an item list of disputes.
 */
package com.zentetec.sourav.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of view_dispute.php: the disputes the agent raised.
 */
public class Dispute {
    private int status;
    /**
     * Gson leaves this null when the item key is absent.
     */
    private List<Item> item;

    public int getStatus() {
        return status;
    }

    public List<Item> getItem() {
        return item;
    }

    /**
     * One dispute; status is "Open" while it is unresolved.
     */
    public static class Item {
        /**
         * Mapped from transaction_id; disputeCreated below is mapped from dispute_created the same
         * way.
         */
        @SerializedName("transaction_id")
        private String transactionId;
        private String message;
        @SerializedName("dispute_created")
        private String disputeCreated;
        /**
         * This is a text status per dispute, separate from the numeric status of the whole reply.
         */
        private String status;

        public String getTransactionId() {
            return transactionId;
        }

        public String getMessage() {
            return message;
        }

        public String getDisputeCreated() {
            return disputeCreated;
        }

        public String getStatus() {
            return status;
        }
    }
}
