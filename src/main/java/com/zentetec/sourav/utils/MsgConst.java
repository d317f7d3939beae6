/*
 * Holds constant message strings with no placeholders. The screens show them directly, for example
 * through MyDialog.errorDialog. Several of them mirror the rules in MyUtils, so the text and the
 * checks must be changed together.
 */
package com.zentetec.sourav.utils;

/**
 * Fixed user-facing messages and button labels shared by the screens.
 */
public class MsgConst {

    public static final String MOBILE_ENTER = "Please enter mobile number.";
    /**
     * This text matches MyUtils.isValidNumber, which accepts exactly 10 digits.
     */
    public static final String MOBILE_VALID = "Please enter a valid 10 digit mobile number.";
    public static final String EMAIL_ENTER = "Please enter email address.";
    public static final String EMAIL_VALID = "Please enter a valid email address.";
    public static final String NAME_ENTER = "Please enter name.";
    public static final String NAME_FIRST_ENTER = "Please enter first name.";
    public static final String NAME_LAST_ENTER = "Please enter last name.";
    public static final String NAME_SURNAME_ENTER = "Please enter surname.";
    /**
     * The minimum length comes from AppConfig.PASSWORD_LENGTH, the same constant
     * MyUtils.isValidPassword checks. If it is 6, the text reads "at least 6 characters."
     */
    public static final String PASSWORD_ENTER = "Please enter a valid password of at least "
            + AppConfig.PASSWORD_LENGTH + " characters.";
    public static final String PASSWORD_CONFIRM_ENTER = "Please enter password again.";
    public static final String OTP_ENTER = "Please enter OTP.";
    /**
     * This goes with MyUtils.isValidOtp, which requires exactly AppConfig.OTP_LENGTH digits.
     */
    public static final String OTP_VALID = "Please enter a valid OTP.";
    public static final String OPERATOR_SELECT = "Please select operator.";
    public static final String VALID_PINCODE_ENTER = "Please enter a valid pincode.";
    /**
     * This is the message used when a reply cannot be used as expected.
     */
    public static final String RESPONSE_INVALID = "Invalid response from server.";

    /**
     * Titles of the money-transfer sender check screen, one for each panel.
     */
    public static final String LBL_WLT_LOGIN = "Sender Login";
    /**
     * Registration, mobile verification and OTP each get their own title. These labels are screen
     * titles, not error messages.
     */
    public static final String LBL_WLT_REG = "Sender Registration";
    public static final String LBL_NUM_VERF = "Verify Mobile Number";
    public static final String LBL_OTP = "Enter OTP";
}
