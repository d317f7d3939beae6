/*
 * Runs a self-rescheduling check on the main looper. onStartCommand posts checkTask at once, and
 * checkSession reads the stored profile and sends it to the server. The response callback then
 * either logs the user out or posts the next check after CHECK_INTERVAL_MS. The pending Runnable
 * and the request in flight are the state that onDestroy clears, so nothing fires after the
 * service stops.
 */
package com.zentetec.sourav.helpers;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zentetec.sourav.activity.LoginActivity;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.models.ProfileModel;
import com.zentetec.sourav.utils.UserData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checks now and then with the server (manage_session.php) that the stored login session is
 * still valid, e.g. not replaced by a login on another phone. When the server answers status 0
 * the user is logged out and sent to the login screen. Network errors are ignored; the next
 * check tries again.
 */
public class SessionService extends Service {

    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    private static final long CHECK_INTERVAL_MS = 5 * 60 * 1000L;

    /**
     * Bound to the main looper, so each check starts on the UI thread, while the request itself
     * runs through enqueue.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable checkTask = this::checkSession;
    private Call<JsonObject> call;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing the pending task first means a repeated start restarts the chain instead of
        // running two chains side by side.
        handler.removeCallbacks(checkTask);
        handler.post(checkTask);
        return START_NOT_STICKY;
    }

    private void checkSession() {
        // Reading the database on every check means that once a logout deletes the row, the
        // service stops at its next check.
        ProfileModel profile = new DBHandler(this).getAllData();
        if (profile == null) {
            // Nobody is logged in, so there is no session to watch.
            stopSelf();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Null fields are sent as empty strings, so the map never holds a null value.
        params.put("agent_id", nonNull(profile.getUserId()));
        params.put("user_token", nonNull(profile.getToken()));
        params.put("mobile_session_key", nonNull(profile.getMobile_session_key()));

        // Kept in a field so onDestroy can cancel the request still in flight.
        call = Api.getService().session(params);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                JsonObject body = response.body();
                // A missing body or missing status field, and any unsuccessful HTTP code, falls
                // through to scheduling the next check.
                JsonElement status = body == null ? null : body.get("status");
                if (response.isSuccessful() && status != null && status.isJsonPrimitive()
                        && String.valueOf(Api.RESPONSE_NO).equals(status.getAsString())) {
                    logOut();
                } else {
                    handler.postDelayed(checkTask, CHECK_INTERVAL_MS);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // A failure caused by onDestroy's cancel is not rescheduled, so a stopped service
                // does not restart its loop.
                if (!call.isCanceled()) handler.postDelayed(checkTask, CHECK_INTERVAL_MS);
            }
        });
    }

    private void logOut() {
        UserData.logOut(this);
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is needed to start an activity from a service, and CLEAR_TASK removes the
        // existing screens so Back cannot return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        stopSelf();
    }

    /**
     * Maps null to the empty string and returns any other value unchanged.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkTask);
        if (call != null) call.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
