package com.zentetec.sourav.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * InstaPay transfer log entries, the same shape as DMTHistoryBankit's; no call returns this
 * class itself, only its rows are listed and shown.
 */
public class DmtHistory {

    /**
     * One transfer; passed whole to the detail screen as an Intent extra.
     */
    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;

        private String amount;
        @SerializedName("bene_name")
        private String beneName;
        private String mobile;
        @SerializedName("bene_ac")
        private String beneAc;
        @SerializedName("charged_amount")
        private String chargedAmount;
        @SerializedName("opr_id")
        private String oprId;
        @SerializedName("topup_trid")
        private String topupTrid;
        private String date;
        @SerializedName("wallet_balance")
        private String walletBalance;
        private String status;

        public String getAmount() {
            return amount;
        }

        public String getBeneName() {
            return beneName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getBeneAc() {
            return beneAc;
        }

        public String getChargedAmount() {
            return chargedAmount;
        }

        public String getOprId() {
            return oprId;
        }

        public String getTopupTrid() {
            return topupTrid;
        }

        public String getDate() {
            return date;
        }

        public String getWalletBalance() {
            return walletBalance;
        }

        public String getStatus() {
            return status;
        }
    }
}
