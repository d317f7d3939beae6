package aeps.roundpay.solutions.com.mylibrary.Utils;

/**
 * Names of the extras that carry the app's own user ids through the AEPS screens.
 */
public enum ApplicationConstant {
    /**
     * The only value; the keys are read as ApplicationConstant.INSTANCE.USERID and the like.
     */
    INSTANCE;

    /** Extra key: the app user's id on the roundpay backend. */
    public final String USERID = "USERID";
    /** Extra key: the merchant id of that user on the roundpay backend. */
    public final String USER_MERCHANTID = "USER_MERCHANTID";
}
