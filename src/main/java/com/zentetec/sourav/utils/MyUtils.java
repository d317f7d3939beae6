package com.zentetec.sourav.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.zentetec.sourav.models.Aeps;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for network checks, input checks, formatting and view visibility.
 */
public class MyUtils {

    private static final String TAG = "MyUtils";

    /**
     * True when the device has an active network that is connected. A null context gives false.
     */
    public static boolean isConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Same test as {@link #isConnected(Context)}: a network is up and connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /**
     * A mobile number: exactly 10 digits.
     */
    public static boolean isValidNumber(String number) {
        // Here \d means only 0-9, and matches() needs the whole string, so "+91" prefixes, spaces
        // or 11 digits all fail.
        return number != null && number.matches("\\d{10}");
    }

    /**
     * A password of at least {@link AppConfig#PASSWORD_LENGTH} characters.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= AppConfig.PASSWORD_LENGTH;
    }

    /**
     * A PIN of exactly {@link AppConfig#PIN_LENGTH} digits.
     */
    public static boolean isValidPin(String pin) {
        return isDigits(pin, AppConfig.PIN_LENGTH);
    }

    /**
     * An OTP of exactly {@link AppConfig#OTP_LENGTH} digits.
     */
    public static boolean isValidOtp(String otp) {
        return isDigits(otp, AppConfig.OTP_LENGTH);
    }

    private static boolean isDigits(String value, int length) {
        // A null or wrong-length value is rejected before the regex runs. Leading zeros count,
        // e.g. "0042" passes for length 4, so the value must stay text.
        return value != null && value.length() == length && value.matches("\\d+");
    }

    public static boolean isValidEmail(String email) {
        return email != null && !email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True when the device has a GPS location provider.
     */
    public static boolean hasGPSDevice(Context context) {
        if (context == null) return false;
        // The feature flag answers first; the provider list is the fallback for devices that do
        // not report it.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) return true;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return false;
        List<String> providers = lm.getAllProviders();
        return providers != null && providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Upper-cases the first letter of every word and lower-cases the rest, e.g. "RAM KUMAR" gives
     * "Ram Kumar". Null gives "".
     */
    public static String getFirstUpper(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder(text.length());
        boolean first = true;
        // Locale.ROOT keeps lower-casing independent of the device language, which would otherwise
        // change letters such as 'I' in a Turkish locale.
        for (char c : text.toLowerCase(Locale.ROOT).toCharArray()) {
            // Only whitespace starts a new word, so "O'NEIL-SMITH" gives "O'neil-smith".
            if (Character.isWhitespace(c)) {
                first = true;
                sb.append(c);
            } else if (first) {
                sb.append(Character.toUpperCase(c));
                first = false;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Formats a number held as text with the given count of decimals ("12.5", 2 gives "12.50").
     * Text that is not a number is returned unchanged.
     */
    public static String formatStringDouble(String value, int decimals) {
        if (value == null) return "";
        try {
            // trim lets " 12.5 " parse, and "1e3" is also accepted, giving "1000.00" for 2
            // decimals. Locale.US keeps a dot separator and no grouping, e.g. "1234.5" gives
            // "1234.50". A negative count acts as 0, so "12.5" gives "13".
            double d = Double.parseDouble(value.trim());
            return String.format(Locale.US, "%." + Math.max(0, decimals) + "f", d);
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * Shows the first view and hides the second (switches between two panels).
     */
    public static void setFirstVisible(View show, View hide) {
        if (show != null) show.setVisibility(View.VISIBLE);
        if (hide != null) hide.setVisibility(View.GONE);
    }

    public static void showAllView(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void hideAllView(View... views) {
        setVisibility(View.GONE, views);
    }

    private static void setVisibility(int visibility, View... views) {
        if (views == null) return;
        for (View view : views) {
            if (view != null) view.setVisibility(visibility);
        }
    }

    /**
     * Writes the intent's action, data and every extra to the debug log.
     */
    public static void dumpIntent(Intent intent) {
        if (intent == null) {
            Log.d(TAG, "Intent: null");
            return;
        }
        Log.d(TAG, "Intent action=" + intent.getAction() + " data=" + intent.getData());
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        for (String key : bundle.keySet()) {
            // Each value goes through string concatenation, so an object extra is logged by its
            // toString().
            Log.d(TAG, "  extra " + key + " = " + bundle.get(key));
        }
    }

    public static int dpToPx(Context context, int dp) {
        // Unlike the other helpers, this needs a non-null context. For example, 16 dp at density
        // 2.0 gives 32 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Formats epoch milliseconds as a local date, e.g. "06 Jun 2020".
     */
    public static String getDate(long timeMillis) {
        // A new formatter for each call, because SimpleDateFormat is not thread-safe. It uses the
        // device time zone, and Locale.ENGLISH keeps month names such as "Jun" whatever the device
        // language.
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(timeMillis));
    }

    /**
     * The selected AEPS settlement rows as a JSON array, each row with the same keys the server
     * sent them with.
     */
    public static JsonArray aepsListToJsonArray(List<Aeps.Data> list) {
        JsonArray array = new JsonArray();
        if (list == null) return array;
        // Gson writes with the same field mapping it reads with, so each row keeps its
        // SerializedName keys. A null list gives [], and a null row becomes JSON null.
        Gson gson = new Gson();
        for (Aeps.Data data : list) {
            array.add(gson.toJsonTree(data));
        }
        return array;
    }
}
