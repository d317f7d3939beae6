/*
 * Wraps the bank list reply: a status flag, a message and the list of banks, each read through a
 * getter.
 */
package com.selbetix.fingpay.data;

import java.util.List;

/**
 * Reply of api/bankdata/bank/{merchant id}: the AEPS banks.
 */
public class BanksResponse {

    private boolean status;
    private String message;
    /**
     * getData returns this same list, not a copy, so a caller's changes to it show here. The list
     * is null unless set.
     */
    private List<BankDetailsMasterDataModel> data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<BankDetailsMasterDataModel> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BanksResponse{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
