/*
 * Static helpers for the mini-ATM code. One parses text into a Gson JsonObject, others check that
 * amount strings are digits with up to two decimals, and one turns a Volley error into a message
 * for the user. isValidAmount builds on isOnlyNumber, and MiniAtmPayment uses it to guard amount
 * parsing.
 */
package com.mr.mini.atm;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MkUtil {
    /**
     * The input must not be null, because startsWith is called on it directly. Text not framed by
     * braces, such as "[1]" or "", gives an empty object instead of being parsed.
     */
    public static JsonObject toJsonObject(String s) {
        return  s.startsWith("{")&& s.endsWith("}")? new Gson().fromJson(s, JsonElement.class).getAsJsonObject():new JsonObject();

    }

    /**
     * Both null and "" return false, because the pattern needs at least one digit.
     */
    public static boolean isOnlyNumber(String amount) {
        return amount==null?false:amount.matches("[0-9]+");
    }

    /**
     * The digit-only check (with the decimal point taken out) runs before the pattern, so both
     * checks must pass for an amount to be valid: "150" and "150.0" pass, "150,5" does not.
     */
    public static boolean isValidAmount(String amount) {
        if(amount==null)
            return false;

        // Only the first dot is removed, so "1.2.3" becomes "12.3" and is rejected here.
        if(!isOnlyNumber(amount.replaceFirst("\\.", "")))
            return false;
        return Pattern.compile("[0-9]+([,.][0-9]{1,2})?").matcher(amount).matches();
    }

    /**
     * In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested before
     * NetworkError.
     */
    public static String checkConnectionError(VolleyError error) {
        String errorText = null;

        if (error instanceof ServerError) {
            errorText = "The server could not be found. Please try again after some time!!";
        } else if (error instanceof AuthFailureError) {
            errorText = "Authentication failed";
        } else if (error instanceof ParseError) {
            errorText = "Parsing error! Please try again after some time!!";
        } else if (error instanceof NoConnectionError) {
            errorText = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof TimeoutError) {
            errorText = "Connection TimeOut! Please check your internet connection.";
        }
        else if (error instanceof NetworkError) {
            errorText = "Cannot connect to Internet...Please check your connection!";
        }
        else {
            // For any other error type, the "message" field of a JSON response body is used. The
            // method returns null when there is no body, the body is not JSON, or "message" is
            // missing.
            try {
                if(error.networkResponse != null && error.networkResponse.data != null) {
                    String responseBody = new String(error.networkResponse.data, "utf-8");
                    JSONObject jsonObject = new JSONObject(responseBody);
                    errorText = jsonObject.getString("message");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        return errorText ;
    }
}
