package aeps.roundpay.solutions.com.mylibrary.API;

/**
 * Reply of the roundpay backend to GetFing_Detail: the id under which it registered the pending
 * Fingpay transaction, or a message saying why it did not.
 */
public class RechargeResponse {

    /**
     * Field names must match the reply's JSON keys exactly, since Gson maps them by name.
     */
    private String TRANSACTION_ID;
    private String MESSAGE;

    public String getTRANSACTION_ID() {
        return TRANSACTION_ID;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }
}
