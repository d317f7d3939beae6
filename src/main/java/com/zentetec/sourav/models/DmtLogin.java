package com.zentetec.sourav.models;

/**
 * Reply of bankit/dmt_customer_validate_bank.php: status 1 for a registered sender, with the
 * sender's wallet limits and details. Keys are camelCase, like the dateOfBirth field the same
 * customer API takes on registration.
 */
public class DmtLogin {
    private int status;
    private Item item;

    public int getStatus() {
        return status;
    }

    public Item getItem() {
        return item;
    }

    public static class Item {
        /**
         * There is no SerializedName here, so each field name is the JSON key read; renaming a
         * field changes which key fills it.
         */
        private String account;
        private String walletRemainingBal;
        private String walletBalance;
        private Info info;

        public String getAccount() {
            return account;
        }

        public String getWalletRemainingBal() {
            return walletRemainingBal;
        }

        public String getWalletBalance() {
            return walletBalance;
        }

        public Info getInfo() {
            return info;
        }
    }

    public static class Info {
        private String customerId;
        private String name;
        /**
         * Boxed, so a missing kycstatus stays null instead of 0. Check for null before comparing
         * it to an int.
         */
        private Integer kycstatus;
        private String dateOfBirth;

        public String getCustomerId() {
            return customerId;
        }

        public String getName() {
            return name;
        }

        public Integer getKycstatus() {
            return kycstatus;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }
    }
}
