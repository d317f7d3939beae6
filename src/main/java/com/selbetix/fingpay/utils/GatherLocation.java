package com.selbetix.fingpay.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Location helper of the payment screens: the freshest last known fix of the enabled providers.
 * The screens take latitude and longitude from their intent extras and only keep a field of this
 * type.
 */
public class GatherLocation {

	private final LocationManager locationManager;

	public GatherLocation(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Null when no provider has a fix or the location permission is missing.
	 */
	@SuppressLint("MissingPermission")
	public Location getLocation() {
		Location best = null;
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			Utils.logE(e.toString());
		}
		return best;
	}
}
