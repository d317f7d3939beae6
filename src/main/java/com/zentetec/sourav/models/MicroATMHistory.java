package com.zentetec.sourav.models;

import java.util.List;

/**
 * Reply of micro_atm/micro_atm_transaction_history.php: one page of micro-ATM transactions.
 * page is the server's page count, compared with the page index the app asked for.
 */
public class MicroATMHistory {
    private int status;
    private String msg;
    /**
     * A total, not the index of this page, so a caller's own requested index is what gets compared
     * with it.
     */
    private int page;
    /**
     * Null when the reply has no data key.
     */
    private List<Datum> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public int getPage() {
        return page;
    }

    public List<Datum> getData() {
        return data;
    }

    /**
     * One transaction. The list adapter also adds an empty instance as its loading row.
     */
    public static class Datum {
        /**
         * Every field is null in the loading-row instance, so code that binds a row must allow
         * null values.
         */
        private String cardNo;
        private String txnType;
        /**
         * The field name is the JSON key, since there is no SerializedName; renaming it changes
         * which key is read.
         */
        private String refrenceId;
        private String status;
        private String transactionDate;
        private String amount;
        private String msg;

        public String getCardNo() {
            return cardNo;
        }

        public String getTxnType() {
            return txnType;
        }

        public String getRefrenceId() {
            return refrenceId;
        }

        public String getStatus() {
            return status;
        }

        public String getTransactionDate() {
            return transactionDate;
        }

        public String getAmount() {
            return amount;
        }

        public String getMsg() {
            return msg;
        }
    }
}
