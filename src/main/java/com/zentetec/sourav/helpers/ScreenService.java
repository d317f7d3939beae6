/*
 * Keeps a foreground notification up while the service runs, and holds a runtime registration of
 * the screen receiver from onCreate until onDestroy. buildNotification also creates the
 * notification channel on Android 8 and later. onDestroy unregisters the receiver and then leaves
 * the foreground state.
 */
package com.zentetec.sourav.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.retailers.RetailerHomeActivity;

/**
 * Foreground service that lives while the retailer home screen does. It registers
 * RetailerHomeActivity.ScreenReceiver for screen on/off, so the PIN lock screen opens each time
 * the screen comes on. Screen broadcasts reach receivers registered at run time only.
 */
public class ScreenService extends Service {

    /**
     * createNotificationChannel with an id that already exists does not reset the user's settings
     * for that channel, so this id should stay the same.
     */
    private static final String CHANNEL_ID = "screen_service";
    /**
     * startForeground rejects an id of 0, so any non-zero id works here.
     */
    private static final int NOTIFICATION_ID = 1001;

    private RetailerHomeActivity.ScreenReceiver screenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any other setup, so the service is in the foreground before the receiver is
        // registered.
        startForeground(NOTIFICATION_ID, buildNotification());

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new RetailerHomeActivity.ScreenReceiver();
        // Kept in a field so onDestroy unregisters this same instance.
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started again by the home screen only; not recreated by the system after a kill.
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        // Notification channels exist only from API 26; on older versions the builder ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        getString(R.string.screen_service_channel), NotificationManager.IMPORTANCE_LOW);
                channel.setShowBadge(false);
                manager.createNotificationChannel(channel);
            }
        }

        Intent open = new Intent(this, RetailerHomeActivity.class);
        // SINGLE_TOP together with CLEAR_TOP brings back the existing home screen instead of
        // stacking a new copy of it.
        open.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE exists from API 23 and is required from API 31; older devices get no
        // flag.
        int piFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open, piFlags);

        // setOngoing keeps the user from swiping the notification away while the service runs.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_screen_lock)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.screen_service_text))
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the field is cleared after its one use.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        // Passing true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses binding.
        return null;
    }
}
