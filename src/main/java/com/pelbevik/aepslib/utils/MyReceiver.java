/*
 * Receives location broadcasts and passes their lat, lng and provider extras to the Location
 * callback given at construction.
 */
package com.pelbevik.aepslib.utils;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.pelbevik.aepslib.interfaces.Location;

public class MyReceiver extends  WakefulBroadcastReceiver {
    Location location;

    public MyReceiver(Location location) {
        this.location = location;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("Receiver Called <><><><> ---");
        // A missing coordinate extra arrives as 5.0, and a missing provider arrives as null.
        location.setLocation(intent.getDoubleExtra("lat",5.0),
                intent.getDoubleExtra("lng",5.0)
                ,intent.getStringExtra("provider")
        );

    }
}
