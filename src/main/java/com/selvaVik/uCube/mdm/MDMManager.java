package com.selvaVik.uCube.mdm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvaVik.uCube.LogManager;

/**
 * Device-management settings kept in the default preferences: MDM.serverUrl, and the identity of
 * the reader in use (MDM.deviceSerial, MDM.devicePartNUmber), which is filled in when a reader
 * reports it. Nothing here contacts the MDM server.
 */
public class MDMManager {
    private static final String TAG = "MDMManager";
    private static final String KEY_SERVER_URL = "MDM.serverUrl";
    private static final String KEY_DEVICE_SERIAL = "MDM.deviceSerial";
    private static final String KEY_PART_NUMBER = "MDM.devicePartNUmber";

    private static MDMManager instance;

    private SharedPreferences preferences;
    private String serverUrl = "";
    private String deviceSerial = "";
    private String devicePartNumber = "";

    public static synchronized MDMManager getInstance() {
        if (instance == null) {
            instance = new MDMManager();
        }
        return instance;
    }

    public synchronized void initialize(Context context) {
        // Uses the application context so the singleton never holds on to an Activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Empty strings mean "never set", so the getters return non-null values until a reader
        // reports.
        serverUrl = preferences.getString(KEY_SERVER_URL, "");
        deviceSerial = preferences.getString(KEY_DEVICE_SERIAL, "");
        devicePartNumber = preferences.getString(KEY_PART_NUMBER, "");
        LogManager.debug(TAG, "MDM server " + serverUrl + ", reader " + deviceSerial + "/" + devicePartNumber);
    }

    /** Records the identity the connected reader reported. */
    public synchronized void setDeviceInfo(String serial, String partNumber) {
        deviceSerial = serial;
        devicePartNumber = partNumber;
        // Before initialize the identity is kept in memory only and is lost with the process.
        if (preferences != null) {
            // apply writes in the background. The fields above are already updated, so
            // getDeviceSerial returns the new value at once.
            preferences.edit().putString(KEY_DEVICE_SERIAL, serial).putString(KEY_PART_NUMBER, partNumber).apply();
        }
    }

    public synchronized String getDeviceSerial() {
        return deviceSerial;
    }
}
