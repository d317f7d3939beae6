/*
 * Gson holder of the circle list: a numeric status, a message and a data array of name and id
 * pairs.
 */
package com.zentetec.sourav.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of rechageCV1/get_circle.php: the telecom circles; circleId is sent as circle_code.
 */
public class Circle {
    private int status;
    private String msg;
    /**
     * Read from the JSON key data; Gson leaves it null if the key is absent.
     */
    private List<Datum> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<Datum> getData() {
        return data;
    }

    /**
     * circleName is the text for display, and circleId is the value sent back in later requests.
     */
    public static class Datum {
        @SerializedName("circle_name")
        private String circleName;
        @SerializedName("circle_id")
        private String circleId;

        public String getCircleName() {
            return circleName;
        }

        public String getCircleId() {
            return circleId;
        }
    }
}
