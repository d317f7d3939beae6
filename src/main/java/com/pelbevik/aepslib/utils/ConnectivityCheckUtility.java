/*
 * Reports whether the device has a connected mobile or Wi-Fi network. The system services it uses
 * are looked up once, when the object is built, and are reused on every check.
 */
package com.pelbevik.aepslib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class ConnectivityCheckUtility {
    Context context;
    ConnectivityManager connectivityManager;
    TelephonyManager telephonyManager;

    public ConnectivityCheckUtility(Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public boolean isInternetAvailable()
    {
        // A network type whose NetworkInfo is null counts as not connected. Either type being
        // CONNECTED is enough, so mobile connected with Wi-Fi off still returns true.
        if (( connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()== NetworkInfo.State.CONNECTED)
                ||( connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()== NetworkInfo.State.CONNECTED))
        {
            return true;
        }
        else return false;
    }
}
