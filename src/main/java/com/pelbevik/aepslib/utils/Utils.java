/*
 * Static helpers for the UI layer: turning a Volley failure into a message for the user, hiding or
 * showing the soft keyboard for an Activity, and building a loading dialog. Apart from the three
 * colour resource IDs, nothing here keeps state between calls.
 */
package com.pelbevik.aepslib.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelbevik.aepslib.R;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * These hold resource IDs, not colour values; they are mutable statics, so a change here
     * affects every later reader.
     */
    public static int PRIMARY_COLOR = R.color.colorPrimary;
    public static int ACCENT_COLOR = R.color.colorAccent;
    public static int PRIMARY_DARK_COLOR = R.color.colorPrimaryDark;



    /**
     * Method to check connection error
     * @param volleyError : volleyError
     * @return error string
     */

    public static String checkConnectionError(VolleyError volleyError) {
        String strErrorMessage = null;
        try {
            // The checks run in order and the first match wins. NoConnectionError must stay ahead
            // of NetworkError because Volley makes it a subclass of NetworkError; moved below, it
            // would never be reached.
            if (volleyError instanceof ServerError) {
                strErrorMessage = "The server could not be found. Please try again after some time!!";
            } else if (volleyError instanceof AuthFailureError) {
                strErrorMessage = "Authentication failed";
            } else if (volleyError instanceof ParseError) {
                strErrorMessage = "Parsing error! Please try again after some time!!";
            } else if (volleyError instanceof NoConnectionError) {
                strErrorMessage = "Cannot connect to Internet...Please check your connection!";
            } else if (volleyError instanceof TimeoutError) {
                strErrorMessage = "Connection TimeOut! Please check your internet connection.";
            } else if (volleyError instanceof NetworkError) {
                strErrorMessage = "Cannot connect to Internet...Please check your connection!";
            } else {
                // Any other error uses the server's body: it is decoded as UTF-8, parsed as JSON,
                // and its message field is returned. A body of {"message":"Limit exceeded"} yields
                // Limit exceeded, while no body, non-JSON text or a missing message field leaves
                // the result null.
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    String resp = new String(volleyError.networkResponse.data, "utf-8");
                    JSONObject jObj = new JSONObject(resp);
                    strErrorMessage = jObj.getString("message");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException error) {
            error.printStackTrace();
        }
        return strErrorMessage;
    }

    /**
     * Method to hide keyboard
     *
     * @param context : reference of current context
     */

    public static void hideKeyboard(Context context) {
        //hiding keyboard
        try {

            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // check if no view has focus:
            View v = ((Activity) context)
                    .getCurrentFocus();
            if (v == null)
                return;
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

        } catch (Exception e) {

        }
    }

    /**
     * Method to show keyboard
     *
     * @param context : reference of current context
     */

    public static void showkeyBoard(Context context) {
        try {
            View v = ((Activity) context)
                    .getCurrentFocus();
            InputMethodManager imm = (InputMethodManager)context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Targets whichever view has focus; any exception, such as one from a non-Activity
            // context, is silently ignored.
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {

        }

    }

    public static ProgressDialog showProgressBar(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        // The dialog is returned unshown and cannot be cancelled by the user, so the caller must
        // call show and later dismiss it.
        progressDialog.setCancelable(false);
        return progressDialog;
    }


}
