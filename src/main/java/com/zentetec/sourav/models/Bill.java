/*
 * Holds the fetched bill as a numeric status, a message and one data object.
 */
package com.zentetec.sourav.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of bbps/bbps_fetch_due_bill.php: the due bill of a consumer number.
 */
public class Bill {
    private int status;
    private String msg;
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    /**
     * The fetched bill; dueamount and referenceId are sent back by the payment request.
     */
    public static class Data {
        /**
         * These fields have no SerializedName, so the JSON keys must match the field names
         * exactly, for example customername and dueamount.
         */
        private String customername;
        private String billnumber;
        private String billdate;
        private String duedate;
        /**
         * Kept as the text sent; parse it before comparing or adding amounts.
         */
        private String dueamount;
        /**
         * Mapped from the snake_case key reference_id.
         */
        @SerializedName("reference_id")
        private String referenceId;

        public String getCustomername() {
            return customername;
        }

        public String getBillnumber() {
            return billnumber;
        }

        public String getBilldate() {
            return billdate;
        }

        public String getDuedate() {
            return duedate;
        }

        public String getDueamount() {
            return dueamount;
        }

        public String getReferenceId() {
            return referenceId;
        }
    }
}
