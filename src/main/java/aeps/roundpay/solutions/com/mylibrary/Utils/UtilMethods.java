package aeps.roundpay.solutions.com.mylibrary.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.selbetix.fingpay.utils.Utils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import aeps.roundpay.solutions.com.mylibrary.API.RechargeResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Helpers of the AEPS2 screens that talk to the app's own (roundpay) backend.
 */
public enum UtilMethods {
    INSTANCE;

    /** Roundpay backend: registers a Fingpay transaction before it is sent to Fingpay. */
    private static final String FING_DETAIL_URL = System.getProperty("roundpay.fingdetail.url",
            "https://roundpay.example/api/AEPS/FingpayDetail");
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client for every call of the enum, sharing its connection pool. A reply may take up to
     * 60 seconds.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public boolean isNetworkAvialable(Activity activity) {
        return Utils.getConnectivityStatus(activity);
    }

    /**
     * Registers the transaction (type "CW"/"BE", provider "Fingpay", status "Pending") for the
     * user on the backend. The reply JSON, which holds TRANSACTION_ID, is posted on GlobalBus as
     * FragmentActivityMessage("bc_fingpay_detail", reply) on the main thread. The loader is
     * dismissed in every case; a failure or a reply without an id is shown with dialogOk.
     *
     * @param requestId the caller's unique id of this request (PaymentScreen.generatePIN)
     * @param rrn       the bank RRN; empty while the transaction is pending
     */
    public void GetFing_Detail(final Activity activity, String type, String provider,
                               String merchantId, String userId, String requestId, String amount,
                               String status, String rrn, final CustomLoader loader) {
        // LinkedHashMap keeps the JSON fields in this order.
        Map<String, String> body = new LinkedHashMap<>();
        body.put("userId", userId);
        body.put("merchantId", merchantId);
        body.put("transactionType", type);
        body.put("provider", provider);
        body.put("requestId", requestId);
        body.put("amount", amount);
        body.put("status", status);
        body.put("rrn", rrn);
        Request request = new Request.Builder()
                .url(FING_DETAIL_URL)
                .post(RequestBody.create(JSON, new Gson().toJson(body)))
                .build();
        // Callbacks run on an OkHttp background thread, which is why both paths go through finish.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any IOException, a timeout included, reaches the user only as "Network Error".
                finish(activity, loader, null, "Network Error");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A missing body becomes "". Gson parses that to null, so it ends in "Invalid
                    // response from the server".
                    String reply = response.body() != null ? response.body().string() : "";
                    if (response.isSuccessful()) {
                        finish(activity, loader, reply, null);
                    } else {
                        finish(activity, loader, null, "Server error " + response.code());
                    }
                } finally {
                    // Closed in finally so the connection is released even when reading the body
                    // throws.
                    response.close();
                }
            }
        });
    }

    private void finish(final Activity activity, final CustomLoader loader, final String reply,
                        final String error) {
        // Dialogs and the loader need the main thread, and subscribers then receive the event
        // there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissed first, on every path, including the one that posts to the bus.
                if (loader != null && loader.isShowing()) {
                    loader.dismiss();
                }
                String message = error;
                if (message == null) {
                    RechargeResponse response = null;
                    try {
                        // Malformed JSON is only logged and ends in the generic message below.
                        response = new Gson().fromJson(reply, RechargeResponse.class);
                    } catch (Exception e) {
                        Utils.logE(e.toString());
                    }
                    if (response != null && Utils.isValidString(response.getTRANSACTION_ID())) {
                        // The raw reply string is posted, not the parsed RechargeResponse, and no
                        // dialog follows.
                        GlobalBus.getBus().post(new FragmentActivityMessage("bc_fingpay_detail", reply));
                        return;
                    }
                    message = response != null && Utils.isValidString(response.getMESSAGE())
                            ? response.getMESSAGE() : "Invalid response from the server";
                }
                // A closing activity can no longer show a dialog, so the message is dropped then.
                if (!activity.isFinishing()) {
                    dialogOk(activity, "Alert!", message, 0);
                }
            }
        });
    }

    /**
     * A plain alert with an OK button. flag 1 also closes the activity on OK; 0 only dismisses.
     */
    public void dialogOk(final Activity activity, String title, String message, final int flag) {
        // Not cancelable: only OK closes it, so flag 1 always ends in finish.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(activity.getString(com.selbetix.fingpay.R.string.ok_btn),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (flag == 1) {
                                    activity.finish();
                                }
                            }
                        })
                .show();
    }
}
