package com.zentetec.sourav.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of bank_list.php: the banks a beneficiary or settlement account can be in.
 */
public class Bank {
    private int status;
    private String msg;
    /**
     * This is null when the reply lacks item.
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

    public static class Item {
        /**
         * Only bank_name is mapped; Gson skips any other keys.
         */
        @SerializedName("bank_name")
        private String bankName;

        public String getBankName() {
            return bankName;
        }
    }
}
