/*
 * Holds app-wide settings as public static fields: version strings and code, the app name, digit
 * lengths for PIN, OTP and password input, the site address, and EZE_TAP card-payment settings.
 * The non-final fields can be reassigned at runtime, while the final Strings are compile-time
 * constants copied into any code that uses them.
 */
package com.zentetec.sourav.utils;

public class AppConfig {
    public static String APP_VERSION_NAME = "1.00.0.00.0";
    public static int APP_VERSION_CODE = 2;
    public static String APP_UPDATE = "1.00.0.00.1";
    public static String APP_NAME = "NetPaisa";
    public static int PIN_LENGTH = 4, OTP_LENGTH = 4, BENF_OTP_DELETE_LENGTH = 6;

    public static final String SITE_URL = "https://www.paysite.example/";

    public static int PASSWORD_LENGTH = 6;
    public static final String EZE_TAP_CURRENCY_CODE = "INR";
    public static final String EZE_TAP_MERCHANT_NAME = "MERCHANT_NAME_0000";
    public static final String EZE_TAP_DEMO_APP_KEY = "YOUR_EZETAP_APP_KEY";
    public static final String EZE_TAP_PROD_APP_KEY = "YOUR_EZETAP_APP_KEY";
    /**
     * All EZE_TAP values, including the boolean-like flags, are stored as Strings rather than
     * typed values.
     */
    public static final String EZE_TAP_APP_MODE = "PROD";
    public static final String EZE_TAP_CAPTURE_SIGNATURE = "false";
    public static final String EZE_TAP_PREPARE_DEVICE = "false";
    public static final String EZE_TAP_USER_NAME = "YOUR_EZETAP_USER_NAME";
}
