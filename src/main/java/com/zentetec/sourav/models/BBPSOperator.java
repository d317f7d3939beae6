package com.zentetec.sourav.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of bbps/get_operator.php: the billers of one operator_type.
 */
public class BBPSOperator {
    /**
     * A missing status reads as 0.
     */
    private int status;
    private String msg;
    /**
     * This is null when the reply lacks item, so guard it before listing billers.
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
     * One biller; operatorValue is what later requests send as operator_value.
     */
    public static class Item {
        @SerializedName("operator_name")
        private String operatorName;
        @SerializedName("operator_value")
        private String operatorValue;

        public String getOperatorName() {
            return operatorName;
        }

        public String getOperatorValue() {
            return operatorValue;
        }
    }
}
