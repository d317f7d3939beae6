/*
 * Gson fills this from the reply: status and item come back through plain getters, and each Item
 * is one transfer row. There are no setters. A key missing from the reply leaves its field at the
 * Java default, so status is 0 and item is null.
 */
package com.zentetec.sourav.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of bankit/dmt_history.php: the transfer log of a remitter mobile.
 */
public class MoneyHistory {
    private int status;
    private List<Item> item;

    public int getStatus() {
        return status;
    }

    public List<Item> getItem() {
        return item;
    }

    /**
     * Unlike the history rows of the other screens, this row does not implement Serializable, so
     * it cannot go whole into an Intent extra.
     */
    public static class Item {
        @SerializedName("bene_name")
        private String beneName;
        private String amount;
        private String mobile;
        @SerializedName("bene_code")
        private String beneCode;
        private String date;
        @SerializedName("bene_ac")
        private String beneAc;
        @SerializedName("ifsc_code")
        private String ifscCode;
        /**
         * The status is kept as text, not a number like the reply-level status above.
         */
        private String status;
        @SerializedName("topup_trid")
        private String topupTrid;

        public String getBeneName() {
            return beneName;
        }

        public String getAmount() {
            return amount;
        }

        public String getMobile() {
            return mobile;
        }

        public String getBeneCode() {
            return beneCode;
        }

        public String getDate() {
            return date;
        }

        public String getBeneAc() {
            return beneAc;
        }

        public String getIfscCode() {
            return ifscCode;
        }

        public String getStatus() {
            return status;
        }

        public String getTopupTrid() {
            return topupTrid;
        }
    }
}
