package com.pelbevik.aepslib.utils;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;

/**
 * Current position of the device for the AEPS requests.
 * <p>
 * On creation it takes the newest last known fix of the GPS and network providers and asks each
 * enabled provider for one fresh fix, which updates the values when it arrives (and warms the
 * last known fix for the next instance). Without location permission, or with no fix yet, the
 * latitude and longitude stay 0.
 */
public class GetLocation implements LocationListener {

    private final Context mContext;
    private LocationManager locationManager;
    public boolean isGPSEnabled = false;
    private boolean isNetworkEnabled = false;
    private double latitude = 0.0;
    private double longitude = 0.0;
    private long lastFixTime = 0L;

    public GetLocation(Context context) {
        this.mContext = context;
        getLocation();
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads both providers' enabled state before the permission check, so isGPSEnabled is right
     * even without permission. The network fix is applied first and GPS second; because useIfNewer
     * accepts equal times, GPS wins a tie. Each enabled provider gets one request, with this
     * object as the listener.
     */
    @SuppressWarnings("MissingPermission")
    private void getLocation() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return;
            }
            // These flags come from the location settings, not from a fix, so showSettingsAlert
            // can be offered even when no position is known.
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!hasPermission()) {
                return;
            }
            if (isNetworkEnabled) {
                useIfNewer(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
                // Callbacks run on the main thread, so latitude and longitude are only ever
                // written there. The location manager holds this instance until its single fix
                // arrives.
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, Looper.getMainLooper());
            }
            if (isGPSEnabled) {
                useIfNewer(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null is ignored. A fix as old as the kept one still replaces it. Since lastFixTime starts at
     * 0, the first non-null fix is always taken.
     */
    private void useIfNewer(Location location) {
        if (location != null && location.getTime() >= lastFixTime) {
            lastFixTime = location.getTime();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Street address of the given point, or "" when the geocoder has no answer. The geocoder may
     * use the network, so this blocks while it looks the address up.
     */
    public String getAddress(double lat, double lng) {
        try {
            if (!Geocoder.isPresent()) {
                return "";
            }
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            // Uses the first address line when the geocoder gives one. Otherwise it joins the
            // non-null parts with ", ". For example, a null sub-locality gives "locality, admin
            // area, postal code", and all parts null gives "".
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                if (address.getAddressLine(0) != null) {
                    return address.getAddressLine(0);
                }
                StringBuilder text = new StringBuilder();
                for (String part : new String[]{address.getSubLocality(), address.getLocality(), address.getAdminArea(), address.getPostalCode()}) {
                    if (part != null) {
                        if (text.length() > 0) text.append(", ");
                        text.append(part);
                    }
                }
                return text.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Tells the user that GPS is off and offers to open the location settings.
     */
    public void showSettingsAlert() {
        // mContext must be an Activity with an AppCompat theme for this dialog to show.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS is not enabled");
        alertDialog.setMessage("GPS is needed for AEPS transactions. Do you want to go to the settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        useIfNewer(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Still abstract before API 29; provider status changes do not affect the fix kept here.
    }

    /**
     * Only GPS is tracked here; isNetworkEnabled stays as read at creation. These callbacks only
     * arrive while a single-update request is still pending.
     */
    @Override
    public void onProviderEnabled(String provider) {
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            isGPSEnabled = true;
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            isGPSEnabled = false;
        }
    }
}
