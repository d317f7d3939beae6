package com.zentetec.sourav.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of rechageCV1/get_network.php: the operators of one operator_type.
 */
public class Operator {
    private int status;
    private String msg;
    /**
     * Null when the reply has no item key.
     */
    private List<Item> item;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<Item> getItem() {
        return item;
    }

    /**
     * One operator; operatorCode is sent as network, and an empty code marks an operator
     * that is not available.
     */
    public static class Item {
        @SerializedName("operator_name")
        private String operatorName;
        /**
         * A missing operator_code key leaves this null rather than empty, so a test for an empty
         * code alone does not cover it.
         */
        @SerializedName("operator_code")
        private String operatorCode;

        public String getOperatorName() {
            return operatorName;
        }

        public String getOperatorCode() {
            return operatorCode;
        }
    }
}
