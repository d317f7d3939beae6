/*
 * Holds shared constants: the API base URL, permission names, user-facing validation messages, two
 * APK download links, a failure code and Volley retry settings. Every field is implicitly public
 * static final because it is declared in an interface, so none can be reassigned, even those
 * written without final.
 */
package com.pelbevik.aepslib.utils;

public interface Constant {

    /**
     * Read once, when the interface is initialised; the aeps.base.url system property overrides
     * the built-in default.
     */
    String BASEURL = System.getProperty("aeps.base.url", "https://services.aeps-host.example:8443/AEPSAPI/customer/");

    public String ACCESS_FINE_LOCATION=android.Manifest.permission.ACCESS_FINE_LOCATION;
    public String READ_EXTERNAL_STOARAGE=android.Manifest.permission.READ_EXTERNAL_STORAGE;
    public String WRITE_EXTERNAL_STOARAGE=android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public String ACCESS_COARSE_LOCATION=android.Manifest.permission.ACCESS_COARSE_LOCATION;

    String CHECK_AGENT = "Please check agent consent clause.";
    String CHECK_CUSTOMER = "Please customer agent consent clause.";
    String INVALID_AMOUNT = "Invalid amount.";
    String INVALID_MOBILE = "Invalid Mobile No.";
    String INVALID_ADHAAR = "Invalid ADHAAR No.";
    String SELECT_BIOMETRIC_DEVICE = "Please select any biometric device.";
    String PERMISSION_ALLOWED = "Please allow permissions.";
    String SOMETHING_WANT_WRONG = "Something went wrong due to some technical issue.Please try Again";
    String SELECT_BANK_NAME = "Please select bank name.";
    /**
     * Matches the 100 to 10000 range that Validator.amountValidate enforces.
     */
    String ERROR_AMOUNT = "Amount must be 100 to 10000 Rs.";
    String MANTRA_LINK="https://portal.aeps-host.example:9090/Demo/APK/mantra.apk";
    String MORPHO_LINK="https://portal.aeps-host.example:9090/Demo/APK/morpho.apk";
    String FAILURE_CODE = "1";

    public static final String FILTER_ACTION_KEY_FOREGROUND = "FOREGROUND_RECEIVER_ACTION";
    /**
     * 150000 ms is 150 seconds; with zero retries and a multiplier of 1, a request is sent once
     * and never retried.
     */
    public static int VOLLEY_TIMEOUT_MS = 150000;
    public static float VOLLEY_BACKOFF_MULT = 1f;
    public static int VOLLEY_MAX_RETRIES = 0;

}
