/*
 * Reads a reply whose bank list sits one level down, at item.bank_list, so the banks are reached
 * through getItem().getBankList().
 */
package com.zentetec.sourav.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of bankit/dmt_bank_details.php: the banks with their codes and IFSC.
 */
public class BankListBankit {
    private int status;
    private String msg;
    /**
     * A single object rather than a list; Gson leaves it null if the item key is missing.
     */
    private Item item;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Item getItem() {
        return item;
    }

    public static class Item {
        @SerializedName("bank_list")
        private List<BankList> bankList;

        public List<BankList> getBankList() {
            return bankList;
        }
    }

    /**
     * bankCode is what dmt_add_recipient.php takes as bank_name.
     */
    public static class BankList {
        @SerializedName("bank_name")
        private String bankName;
        @SerializedName("bank_code")
        private String bankCode;
        /**
         * Has no SerializedName, so the JSON key is ifsc itself.
         */
        private String ifsc;

        public String getBankName() {
            return bankName;
        }

        public String getBankCode() {
            return bankCode;
        }

        public String getIfsc() {
            return ifsc;
        }
    }
}
