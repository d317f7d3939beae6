package com.selvaVik.uCube;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * SDK logger. Logging is on only when the default preferences hold "LogManager.state"=true at
 * initialize time; before initialize nothing is logged.
 */
public class LogManager {
    /**
     * volatile so the value initialize sets on one thread is seen by debug on others.
     */
    private static volatile boolean enabled = false;

    public static void initialize(Context context) {
        enabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("LogManager.state", false);
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            // String.valueOf turns a null message into "null" rather than passing null to Log.d.
            Log.d(tag, String.valueOf(message));
        }
    }
}
