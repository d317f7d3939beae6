/*
 * Keeps small session values in one private SharedPreferences file. Every setter and getter
 * reaches that file through getPref, which uses the application context. Writes go through
 * apply(), so they reach disk in the background, but a read in the same process sees them at once.
 * logOut empties the whole file, the login flag included, and then asks DBHandler to delete the
 * stored profile.
 */
package com.zentetec.sourav.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentetec.sourav.helpers.DBHandler;

/**
 * Small session values kept in the app's private SharedPreferences. Every getter returns "" when
 * nothing was stored, never null, so the values can go straight into request maps.
 */
public class UserData {

    /**
     * All keys below share this one file, so the clear() in logOut also wipes any key added here
     * later.
     */
    private static final String PREF_NAME = "user_data";

    private static final String KEY_USER_PIN = "user_pin";
    private static final String KEY_USER_LOGIN = "user_login";
    private static final String KEY_DMT_USER_MOBILE = "dmt_user_mobile";
    private static final String KEY_REMITTER_ID = "remitter_id";
    private static final String KEY_DMT_BANKIT_USER_MOBILE = "dmt_bankit_user_mobile";
    private static final String KEY_DMT_BANKIT_WALLET_BALANCE = "dmt_bankit_wallet_balance";
    private static final String KEY_DMT_BANKIT_REMAIN_BALANCE = "dmt_bankit_remain_balance";

    private static SharedPreferences getPref(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        // Passing a null value to putString removes the key, so the matching getter then returns
        // "" and not null.
        getPref(context).edit().putString(key, value).apply();
    }

    private static String getString(Context context, String key) {
        String value = getPref(context).getString(key, "");
        // This check keeps the "" promise even if the stored value comes back null.
        return value == null ? "" : value;
    }

    public static void setUserPin(Context context, String pin) {
        putString(context, KEY_USER_PIN, pin);
    }

    public static String getUserPin(Context context) {
        return getString(context, KEY_USER_PIN);
    }

    /**
     * The login flag is stored as a boolean, unlike the string values. clear() in logOut resets it
     * along with everything else.
     */
    public static void setUserLogin(Context context, boolean login) {
        getPref(context).edit().putBoolean(KEY_USER_LOGIN, login).apply();
    }

    /**
     * Forgets the whole session: every stored value here and the stored profile row.
     */
    public static void logOut(Context context) {
        // The preferences are cleared before the profile row is deleted. If the database call
        // throws, the session values are already gone.
        getPref(context).edit().clear().apply();
        new DBHandler(context).deleteProfileData();
    }

    // InstaPay money transfer sender
    public static void setDmtUserMobile(Context context, String mobile) {
        putString(context, KEY_DMT_USER_MOBILE, mobile);
    }

    public static String getDmtUserMobile(Context context) {
        return getString(context, KEY_DMT_USER_MOBILE);
    }

    public static void setRemitterId(Context context, String remitterId) {
        putString(context, KEY_REMITTER_ID, remitterId);
    }

    public static String getRemitterId(Context context) {
        return getString(context, KEY_REMITTER_ID);
    }

    // Bankit money transfer sender
    public static void setDMTBankitUserMobile(Context context, String mobile) {
        putString(context, KEY_DMT_BANKIT_USER_MOBILE, mobile);
    }

    public static String getDMTBankitUserMobile(Context context) {
        return getString(context, KEY_DMT_BANKIT_USER_MOBILE);
    }

    public static void setDmtBankitWalletBalance(Context context, String balance) {
        putString(context, KEY_DMT_BANKIT_WALLET_BALANCE, balance);
    }

    public static String getDmtBankitWalletBalance(Context context) {
        return getString(context, KEY_DMT_BANKIT_WALLET_BALANCE);
    }

    public static void setDmtBankitRemainBalance(Context context, String balance) {
        putString(context, KEY_DMT_BANKIT_REMAIN_BALANCE, balance);
    }

    public static String getDmtBankitRemainBalance(Context context) {
        return getString(context, KEY_DMT_BANKIT_REMAIN_BALANCE);
    }
}
