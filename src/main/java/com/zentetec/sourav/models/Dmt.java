package com.zentetec.sourav.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of instapay/dmt_customer_validate.php for a known sender: the balances, the sender
 * (remitter), the limits and the beneficiaries. The same reply is read raw at item.info.remitter.id.
 */
public class Dmt {
    /**
     * A missing status reads as 0.
     */
    private int status;
    private Item item;

    public int getStatus() {
        return status;
    }

    public Item getItem() {
        return item;
    }

    public static class Item {
        @SerializedName("retailer_avl_bal")
        private String retailerAvlBal;
        @SerializedName("wallet_balance")
        private String walletBalance;
        /**
         * This is null when the reply lacks info, so guard it before reading beneficiaries or
         * limits.
         */
        private Info info;

        public String getRetailerAvlBal() {
            return retailerAvlBal;
        }

        public String getWalletBalance() {
            return walletBalance;
        }

        public Info getInfo() {
            return info;
        }
    }

    /**
     * Only beneficiary and remitter_limit are mapped; the remitter object is not, which is why its
     * id is read from the raw JSON.
     */
    public static class Info {
        private List<Beneficiary> beneficiary;
        @SerializedName("remitter_limit")
        private List<RemitterLimit> remitterLimit;

        public List<Beneficiary> getBeneficiary() {
            return beneficiary;
        }

        public List<RemitterLimit> getRemitterLimit() {
            return remitterLimit;
        }
    }

    /**
     * Each entry wraps one Limit, so the path is remitter_limit[i].limit.remaining.
     */
    public static class RemitterLimit {
        private Limit limit;

        public Limit getLimit() {
            return limit;
        }
    }

    /**
     * remaining is the amount the sender may still send this period.
     */
    public static class Limit {
        /**
         * This is text and must be parsed before comparing it with an amount.
         */
        private String remaining;

        public String getRemaining() {
            return remaining;
        }
    }

    /**
     * One beneficiary; imps "1" means the account has been verified.
     */
    public static class Beneficiary {
        private String id;
        private String name;
        private String mobile;
        private String account;
        private String bank;
        private String ifsc;
        /**
         * This is text, not a boolean, so compare it with the string "1".
         */
        private String imps;
        /**
         * "IMPS" or "NEFT" as picked on the row; not part of the reply.
         */
        private transient String selectedMode;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAccount() {
            return account;
        }

        public String getBank() {
            return bank;
        }

        public String getIfsc() {
            return ifsc;
        }

        public String getImps() {
            return imps;
        }

        public String getSelectedMode() {
            return selectedMode;
        }

        public void setSelectedMode(String selectedMode) {
            this.selectedMode = selectedMode;
        }
    }
}
