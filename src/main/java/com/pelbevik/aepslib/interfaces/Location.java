package com.pelbevik.aepslib.interfaces;

/**
 * Receives a location broadcast by {@link com.pelbevik.aepslib.utils.MyReceiver}.
 */
public interface Location {

    /**
     * provider names the location provider that gave the fix.
     */
    void setLocation(double lat, double lng, String provider);
}
