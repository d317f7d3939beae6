/*
 * Gson fills this holder with the add-recipient result: a numeric status and a message.
 */
package com.zentetec.sourav.models;

/**
 * Reply of bankit/dmt_add_recipient.php.
 */
public class AddBeneficiaryBankit {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
