package com.pelbevik.aepslib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Transaction details returned by the AEPS service. The fragments hand it back to the caller as
 * JSON in the result extra "data", where "transactionAmount" is read.
 */
public class Data {

    /**
     * No accessors: Gson alone fills these and writes them back as JSON, kept as the service's
     * strings.
     */
    @SerializedName("transactionAmount")
    @Expose
    private String transactionAmount;

    @SerializedName("balanceAmount")
    @Expose
    private String balanceAmount;

    @SerializedName("bankRRN")
    @Expose
    private String bankRRN;
}
