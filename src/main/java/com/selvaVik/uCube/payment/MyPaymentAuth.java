/*
 * start fills the RequestParams from the shared PaymentContext (active reader, plain and secured
 * card tags) and from the serial held by MDMManager. It then checks connectivity and makes one
 * synchronous processor call. On the decided paths the outcome goes into PaymentContext or MyConst
 * before notifyMonitor fires, so listeners read the updated state.
 */
package com.selvaVik.uCube.payment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvaVik.uCube.AbstractTask;
import com.selvaVik.uCube.LogManager;
import com.selvaVik.uCube.TaskEvent;
import com.selvaVik.uCube.mdm.MDMManager;
import com.selvaVik.uCube.rest.NetworkController;
import com.selvaVik.uCube.rest.RequestParams;
import com.selvaVik.uCube.rpc.MyConst;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Response;

/**
 * Online authorisation: sends the merchant's request fields plus the card data of the payment to
 * the processor (NetworkController) and maps its answer: "responsecode" "00" is APPROVED, any
 * other code DECLINED, no answer in time CONN_TIME_OUT. The answer JSON is kept in
 * MyConst.responsejson. Reports SUCCESS when the state is decided, FAILED when there was no usable
 * answer. Blocking: run it off the main thread.
 */
public class MyPaymentAuth extends AbstractTask {
    private static final String TAG = "MyPaymentAuth";

    private final Context context;
    private final PaymentService paymentService;
    private final RequestParams requestParams;

    public MyPaymentAuth(Context context, PaymentService paymentService, RequestParams requestParams) {
        this.context = context;
        this.paymentService = paymentService;
        this.requestParams = requestParams;
    }

    @Override
    protected void start() {
        PaymentContext paymentContext = paymentService.getPaymentContext();
        // Any reader code other than ICC's, including MSR's 0x10 or an unset value, is sent as
        // MSR.
        requestParams.setCardtype(paymentContext.getActiveReader() == CardReaderType.ICC.getCode() ? "ICC" : "MSR");
        requestParams.setEmvdata(paymentContext.getPlainTagTLV());
        requestParams.setEncdata(paymentContext.getSecuredTagBlock());
        // This is the serial MDMManager last loaded or was given, or an empty string if neither
        // initialize found one nor setDeviceInfo ran.
        requestParams.setDeviceserial(MDMManager.getInstance().getDeviceSerial());

        // Checked first so an offline device fails at once, with its own JSON message stored in
        // MyConst.
        if (!isOnline()) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "No internet connection");
            MyConst.setResponsejson(error.toString());
            notifyMonitor(TaskEvent.FAILED, this);
            return;
        }
        try {
            // execute() blocks until the exchange ends. Transport errors arrive as exceptions
            // below, and HTTP errors arrive as an unsuccessful Response.
            Response<JsonObject> response = NetworkController.getService().paymentAuth(requestParams).execute();
            JsonObject body = response.body();
            if (!response.isSuccessful() || body == null) {
                LogManager.debug(TAG, "Processor answered HTTP " + response.code());
                MyConst.setResponsejson(response.errorBody() != null ? response.errorBody().string() : "");
                notifyMonitor(TaskEvent.FAILED, this);
                return;
            }
            MyConst.setResponsejson(body.toString());
            String responseCode = text(body, "responsecode");
            String issuerData = text(body, "issuerauthdata");
            paymentContext.setAuthorizationResponseCode(responseCode);
            // Only even-length hex is kept: "9F1A" passes, while "9F1" or "ZZ" become empty. An
            // empty value also matches.
            paymentContext.setIssuerAuthenticationData(issuerData.matches("([0-9A-Fa-f]{2})*") ? issuerData : "");
            // Any code except exactly "00" is DECLINED, including the empty string when the field
            // is absent.
            paymentContext.setPaymentStatus("00".equals(responseCode) ? PaymentState.APPROVED : PaymentState.DECLINED);
            notifyMonitor(TaskEvent.SUCCESS, this);
        } catch (SocketTimeoutException e) {
            LogManager.debug(TAG, "Processor timed out");
            paymentContext.setPaymentStatus(PaymentState.CONN_TIME_OUT);
            notifyMonitor(TaskEvent.SUCCESS, this);
        } catch (IOException | RuntimeException e) {
            LogManager.debug(TAG, "Authorization failed: " + e);
            notifyMonitor(TaskEvent.FAILED, this);
        }
    }

    /**
     * A missing ConnectivityManager or no active network counts as offline.
     */
    private boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Absent or JSON-null fields read as "". A number comes back in text form, so a numeric 0
     * reads "0" and is DECLINED.
     */
    private static String text(JsonObject body, String name) {
        JsonElement element = body.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
