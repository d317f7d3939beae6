/*
 * Gson fills status, msg and the list of retailers. Each Item carries the name and mobile to show,
 * plus the id used in later requests; a missing list key leaves getItem() null.
 */
package com.zentetec.sourav.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of get_retailer.php: the retailers under a distributor.
 */
public class Retailer {
    private int status;
    private String msg;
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
     * One retailer; userId is what credit.php takes as userid.
     */
    public static class Item {
        @SerializedName("user_name")
        private String userName;
        private String mobile;
        /**
         * The id is kept as a String, exactly as the reply gives it, and can be sent on without
         * conversion.
         */
        @SerializedName("user_id")
        private String userId;

        public String getUserName() {
            return userName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getUserId() {
            return userId;
        }
    }
}
