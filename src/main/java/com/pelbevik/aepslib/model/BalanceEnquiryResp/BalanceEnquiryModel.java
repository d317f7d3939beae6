/*
 * Gson fills this from the balance enquiry reply. It holds a status string, a message and a nested
 * Data object, each left null when the reply omits it. Only getters are exposed.
 */
package com.pelbevik.aepslib.model.BalanceEnquiryResp;

import com.pelbevik.aepslib.model.Data;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the balance enquiry service. A status of "0" is success.
 */
public class BalanceEnquiryModel {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("data")
    @Expose
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }
}
