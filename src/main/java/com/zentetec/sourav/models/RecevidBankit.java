/*
 * Gson maps status and the received_list array. Each ReceivedList row is Serializable, so a row
 * can be put whole into an Intent and read back on the detail screen. A missing list key leaves
 * getReceivedList() null.
 */
package com.zentetec.sourav.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of bankit/receive_money_history.php: the money received.
 */
public class RecevidBankit {
    private int status;
    /**
     * The JSON key is snake_case while the Java name is camelCase, so the annotation is what
     * connects the two.
     */
    @SerializedName("received_list")
    private List<ReceivedList> receivedList;

    public int getStatus() {
        return status;
    }

    public List<ReceivedList> getReceivedList() {
        return receivedList;
    }

    /**
     * One receipt; passed whole to the detail screen as an Intent extra.
     */
    public static class ReceivedList implements Serializable {
        /**
         * The fixed UID lets a row written into an Intent be read back even after the class
         * changes. Without it, Java would derive the UID from the class shape.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Amount and the other values are kept as raw text, so no number parsing happens here.
         */
        private String amount;
        @SerializedName("sender_name")
        private String senderName;
        @SerializedName("sender_mobile")
        private String senderMobile;
        @SerializedName("transaction_id")
        private String transactionId;
        @SerializedName("received_date")
        private String receivedDate;
        @SerializedName("received_status")
        private String receivedStatus;

        public String getAmount() {
            return amount;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getSenderMobile() {
            return senderMobile;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getReceivedDate() {
            return receivedDate;
        }

        public String getReceivedStatus() {
            return receivedStatus;
        }
    }
}
