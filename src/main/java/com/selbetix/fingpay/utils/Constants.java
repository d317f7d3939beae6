/*
 * Collects the string keys, codes, patterns and messages that the SDK's classes share. Most fields
 * are final String or number constants that serve as keys for stored values, intent extras and
 * transaction types. The last group are mutable static strings that other code fills in at run
 * time and that read as null until then.
 */
package com.selbetix.fingpay.utils;

public class Constants {

    public static final String MESSAGE = "MESSAGE";
    public static final String TXN_ID = "TXN_ID";
    public static final String REMARKS = "REMARKS";
    public static final String MOBILE_NUMBER = "MOBILE_NUMBER";
    public static final String RRN = "RRN";
    public static final String TYPE = "TYPE";

    /**
     * Tag for log statements.
     */
    public static final String LOG_TAG = "FingPay SDK";

    /**
     * The two literals join into one action string; the split only wraps the source line.
     */
    public static final String FINGPAY_DISPLAY_MESSAGE_ACTION = "com.selbetix.fingpay" +
            ".HomeScreen";

    public static final String FINGPAY_EXTRA_MESSAGE = "message";

    /**
     * Price format
     */
    public static final String PRICE_FORMAT = "#,##0.00";

    /**
     * Zero amount initial display
     */
    public static final String ZERO_AMOUNT = " 0.00";

    /**
     * Scanner codes
     */
    public static final String THREEM_CODE = "1";
    /**
     * Scanner codes are strings, so they compare by text: "1" and "01" are different codes. The
     * two three-digit codes stand apart from the single-digit run.
     */
    public static final String SECUGEN_CODE = "2";
    public static final String PRECISION_CODE = "3";
    public static final String MANTRA_CODE = "4";
    public static final String MORPHO_CODE = "5";
    public static final String STARTEK_CODE = "6";
    public static final String EVOLUTE_CODE = "7";
    public static final String TATVIK_CODE = "8";
    public static final String BIOMATIQUES_CODE = "102";
    public static final String SAMSUNGIRISTAB_CODE = "101";

    /**
     * Preferences XML
     */
    public static final String SCANNER = "SCANNER";
    /**
     * Each of these constants holds its own name as its value, so renaming the text changes the
     * key under which existing stored data is found.
     */
    public static final String IRIS_SCANNER = "IRIS_SCANNER";

    public static final String SCANNER_CHANGE = "SCANNER_CHANGE";
    public static final String IRIS_SCANNER_CHANGE = "IRIS_SCANNER_CHANGE";

    /**
     * SharedPreference for the Merchant Value.
     */
    public static final String TRANS_AMOUNT = "TRANS_AMOUNT";
    public static final String TRANS_STATUS = "TRANS_STATUS";
    public static final String SUPER_MERCHANTID = "SUPER_MERCHANTID";
    public static final String MERCHANT_ID = "MERCHANT_ID";
    public static final String TRANS_ID = "TRANS_ID";
    public static final String AADHAAR_NUMBER = "AADHAAR_NUMBER";


    /**
     * Shared Preference Values
     */
    public static final String MERCHANT_USERID = "MERCHANT_USERID";
    public static final String USERNAME = "USERNAME";
    public static final String MERCHANT_PASSWORD = "MERCHANT_PASSWORD";
    public static final String MERCHANT_DATA = "MERCHANT_DATA";
    public static final String TOKEN = "TOKEN";
    public static final String DATE_PREF = "DATE_PREF";
    public static final String SESSION_ID = "SESSION_ID";
    public static final String AMOUNT = "AMOUNT";
    public static final String TRANS_TYPE = "TRANS_TYPE";
    public static final String AMOUNT_EDITABLE = "AMOUNT_EDITABLE";
    public static final String FINGPAY_ID = "FINGPAY_ID";
    public static final String BALANCE_AMOUNT = "BALANCE_AMOUNT";
    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";
    public static final String PTYPE_DATE_PREF = "PTYPE_DATE_PREF";
    public static final String MERCHANT_PERMISSION_DATA = "MERCHANT_PERMISSION_DATA";

    public static final String PENDING = "PENDING";
    public static final String NEXT = "NEXT";
    public static final String AUTH_CONSTANT_DATA = "AUTH_CONSTANT_DATA";
    public static final String UPI_CONSTANT_DATA = "UPI_CONSTANT_DATA";


    /**
     * String codes for transaction and payment types, kept separate from the int type ids below;
     * comparisons against them need equals, not reference equality.
     */
    public static final String BE_TRANSTYPE = "BE";
    public static final String CW_TRANSTYPE = "CW";
    public static final String CD_TRANSTYPE = "CD";
    public static final String BANK_PAYMENTTYPE = "B";
    public static final String LASTUSED_PAYMENTTYPE = "LU";

    /**
     * Transaction type ids run 1 to 4; UPI and UPI_QR further down continue at 8 and 9, so 5 to 7
     * are used by none of these constants.
     */
    public static final int AADHAAR_PAY = 1;
    public static final int CASH_WITHDRAWAL = 2;
    public static final int CASH_DEPOSIT = 3;
    public static final int BALANCE_ENQUIRY = 4;

    /**
     * Single pattern letters print without a leading zero, so 5 seconds prints as 5 here but as 05
     * under DATE_FORMAT_NEW.
     */
    public static final String DATE_FORMAT = "d/M/yyyy H:m:s";
    public static final String DATE_FORMAT2 = "yyyy-MM-dd";
    public static final String DATE_FORMAT_NEW = "dd/MM/yyyy HH:mm:ss";
    public static final String DATE_FORMAT_NEW_HISTORY = "dd-MM-yyyy HH:mm:ss";
    public static final String DATE_FORMAT_HISTORY = "dd-MM-yyyy";

    /**
     * Consecutive status codes from 10000 to 10006, declared long, so comparing an int status
     * against them widens the int first.
     */
    public static final long CORRECT_STATUS_CODE = 10000;
    public static final long ERROR_TRANSACTION_LIMIT_STATUS_CODE = 10001;
    public static final long INVALID_STATUS_CODE = 10002;
    public static final long SERVER_TIME_OUT_STATUS_CODE = 10003;
    public static final long EXCEPTION_IN_SERVER_STATUS_CODE = 10004;
    public static final long ERROR_INCOMPLETE_DATA_STATUS_CODE = 10005;
    public static final long ERROR_INVAILD_SESSION_STATUS_CODE = 10006;
    /**
     * Keys for per-type minimum and maximum limits; each pair differs only in its MIN or MAX part.
     */
    public static final String DEVICE_ID_PREF = "DEVICE_ID";
    public static final String AEPS_MIN_PREF = "AEPS_MIN_PREF";
    public static final String AEPS_MAX_PREF = "AEPS_MAX_PREF";
    public static final String CASHWITHDRAWAL_MIN_PREF = "CASHWITHDRAWAL_MIN_PREF";
    public static final String CASHWITHDRAWAL_MAX_PREF = "CASHWITHDRAWAL_MAX_PREF";
    public static final String CASHDEPOSIT_MIN_PREF = "CASHDEPOSIT_MIN_PREF";
    public static final String CASHDEPOSIT_MAX_PREF = "CASHDEPOSIT_MAX_PREF";
    public static final String FUNDSTRANSFER_MIN_PREF = "FUNDSTRANSFER_MIN_PREF";
    public static final String FUNDSTRANSFER_MAX_PREF = "FUNDSTRANSFER_MAX_PREF";
    public static final String UPI_HISTORY ="UPI_HISTORY";
    public static final String UPI_MIN_PREF = "UPI_MIN_PREF";
    public static final String UPI_MAX_PREF = "UPI_MAX_PREF";

    /**
     * IMEI_PREF and IMEI hold the same text, so as keys they address the same stored entry.
     */
    public static final String IMEI_PREF = "IMEI";
    public static final String IMEI = "IMEI";
    /**
     * Application package names, each named with the same prefix as a scanner code above; two of
     * the ten scanner codes have no matching package here.
     */
    public static final String BIOMATIQUES_PKG = "com.biomatiques.rdservice.iris";
    public static final String MANTRA_PKG = "com.mantra.rdservice";
    public static final String MORPHO_PKG = "com.scl.rdservice";
    public static final String STARTEK_PKG = "com.acpl.registersdk";
    public static final String EVOLUTE_PKG = "com.evolute.rdservice";
    public static final String TATVIK_PKG = "com.tatvik.bio.tmf20";
    public static final String SECUGEN_PKG = "com.secugen.rdservice";
    public static final String PRECISION_PKG = "com.precision.pb510.rdservice";

    public static final String IS_IRIS = "IS_IRIS";

    /**
     * Fixed upper bound of 100 for progress values.
     */
    public static final int maxProgressRange = 100;


    public static final String APAY_TRANSTYPE = "M";
    public static final String ENGLISH_LOCALE = "en";

    public static final String FOLDER_NAME = "FingPay";
    /**
     * h is the 12-hour clock and aaa the AM/PM marker, so an afternoon time prints like 3:05 PM,
     * unlike the 24-hour HH patterns above.
     */
    public static final String DATE_FORMAT_UPI = "dd/MM/yyyy h:mm aaa";

    public static final int UPI = 8;
    public static final int UPI_QR = 9;
    public static final String UPI_REFUNDREQ = "refund-request";

    /**
     * These fields are not final and start as null. They hold display text only after other code
     * assigns them, and because they are static, every reader sees the latest assignment.
     */
    public static String pDialogTitle;
    public static String pDialogMsg;
    public static String aDialogTitle;
    public static String CANCEL;

    public static String LOADING;
    public static String OK;
    public static String SERVER_ERROR;
    public static String SERVER_ISSUE;
    public static String BAD_REQUEST;
    public static String PROBLEM_WITH_NETWORK;
    public static String NETWORK_UNAVAILABLE;
    public static String SERVER_NOT_REACHABLE;
    public static String INTERNAL_ERROR;
    public static String PARSEDISPMSG;
    public static String PARSEDETMSG;
    public static String DEVICE_CONNECTIVITY;
}
