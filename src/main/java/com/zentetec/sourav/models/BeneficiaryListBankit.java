package com.zentetec.sourav.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of bankit/dmt_fetchall_recipient.php: the sender's recipients.
 */
public class BeneficiaryListBankit {
    private int status;
    /**
     * This is null when the reply lacks item.
     */
    private List<Item> item;

    public int getStatus() {
        return status;
    }

    public List<Item> getItem() {
        return item;
    }

    /**
     * One recipient; udf1 is the account number, udf2 the IFSC, and ac_status is "Verified" once
     * the account has been checked.
     */
    public static class Item {
        @SerializedName("recipient_id")
        private String recipientId;
        @SerializedName("recipient_name")
        private String recipientName;
        @SerializedName("bank_name")
        private String bankName;
        @SerializedName("mobile_no")
        private String mobileNo;
        /**
         * The names follow the JSON keys exactly, so renaming them breaks parsing unless a
         * SerializedName is added.
         */
        private String udf1;
        private String udf2;
        /**
         * The underscore name is the JSON key itself, so no SerializedName is needed.
         */
        private String ac_status;
        /**
         * "IMPS" or "NEFT" as picked on the row; not part of the reply.
         */
        private transient String selectedMode;

        public String getRecipientId() {
            return recipientId;
        }

        public String getRecipientName() {
            return recipientName;
        }

        public String getBankName() {
            return bankName;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getUdf1() {
            return udf1;
        }

        public String getUdf2() {
            return udf2;
        }

        public String getAc_status() {
            return ac_status;
        }

        /**
         * This is null until a mode is picked, because Gson never fills transient fields.
         */
        public String getSelectedMode() {
            return selectedMode;
        }

        public void setSelectedMode(String selectedMode) {
            this.selectedMode = selectedMode;
        }
    }
}
