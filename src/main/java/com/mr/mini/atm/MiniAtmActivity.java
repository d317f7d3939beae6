/*
 * Takes a MiniAtmPayment from the launching intent, checks its fields, and sets up the Bluetooth
 * card reader. It then runs a card payment through PaymentService on a worker thread and hands the
 * outcome back to the caller through setResult. Control runs initBase → processNewTxn →
 * initDeviceSettings and makePaymentNow → requestPayment. Payment events are moved to the UI
 * thread by handleITaskMonitorEvent and turned into results by processITaskMonitorEvent. Results
 * with a response are first posted to the server by sendTranxnToApi, with up to three attempts,
 * before setAndReturnSdkResult finishes the activity. The isDeviceConnected flag, set from the
 * headset profile state and from ACL broadcasts, decides which failure code a FAILED event
 * reports.
 */
package com.mr.mini.atm;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.selvaVik.uCube.BluetoothConnexionManager;
import com.selvaVik.uCube.LogManager;
import com.selvaVik.uCube.TaskEvent;
import com.selvaVik.uCube.mdm.MDMManager;
import com.selvaVik.uCube.payment.AbstractPaymentService;
import com.selvaVik.uCube.payment.CardReaderType;
import com.selvaVik.uCube.payment.Currency;
import com.selvaVik.uCube.payment.MyPaymentAuth;
import com.selvaVik.uCube.payment.PaymentContext;
import com.selvaVik.uCube.payment.PaymentService;
import com.selvaVik.uCube.payment.PaymentState;
import com.selvaVik.uCube.payment.RiskManagementTask;
import com.selvaVik.uCube.rest.NetworkController;
import com.selvaVik.uCube.rest.RequestParams;
import com.selvaVik.uCube.rpc.MyConst;
import com.selvaVik.uCube.rpc.RPCManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MiniAtmActivity extends AppCompatActivity {

    /**
     * Extra key under which the caller passes the Serializable MiniAtmPayment that initBase reads.
     */
    public static final String PAYMENT_INFO = "payment_object";
    /**
     * The payment being processed. It is read by almost every later step, and it is also changed
     * along the way: the amount for INQUIRY, the swipe type on retries, the display message and
     * the payment context.
     */
    MiniAtmPayment miniAtmPayment;
    ProgressDialog progressDialog;

    /**
     * makePaymentNow formats the current time with this pattern and parses it back, which drops
     * the milliseconds. Locale.US keeps the digits in the round trip fixed.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", Locale.US);
    /**
     * Set true in processNewTxn when the headset profile is already connected and on
     * ACL_CONNECTED, and set false on ACL_DISCONNECTED. A FAILED event reports
     * DEVICE_CONNECT_FAILED only while this is false.
     */
    private boolean isDeviceConnected = false;

    BluetoothAdapter bluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // initBaseScreen calls setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initBaseScreen();
        initBase();
    }

    /**
     * The content is only an empty full-screen layout; all status text is shown through
     * progressDialog.
     */
    void initBaseScreen() {
        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        setContentView(layout);
    }

    /**
     * Registers the ACL receiver first, so the unregister in onDestroy always has a match. It then
     * checks the fields in a fixed order; the first failure ends the activity through
     * setSdkErrResult. If the intent or its extra is null, nothing else happens and the activity
     * stays open.
     */
    void initBase() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        final IntentFilter filter = new IntentFilter();
        // mReceiver acts only on the connected and disconnected actions; a disconnect request is
        // delivered to it but changes nothing.
        filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        filter.addAction("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED");
        filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        this.registerReceiver(this.mReceiver, filter);
        Intent intent = getIntent();
        if (intent != null) {
            miniAtmPayment = (MiniAtmPayment) intent.getSerializableExtra(PAYMENT_INFO);
            if (miniAtmPayment != null) {

                Log.e("Payment , ", String.valueOf(miniAtmPayment.getStrTxnAmount()));
                // Each check reports and returns, so the caller only ever learns of the first
                // missing or invalid field.
                if (miniAtmPayment.getUserName() == null || miniAtmPayment.getUserName().isEmpty()) {
                    setSdkErrResult("EMPTY_FIELD", "User Name Not Received, Please add");
                    return;
                }

                if (miniAtmPayment.getUserPassword() == null || miniAtmPayment.getUserPassword().isEmpty()) {
                    setSdkErrResult("EMPTY_FIELD", "Password Not Received, Please add");
                    return;
                }

                if (miniAtmPayment.getUserMId() == null || miniAtmPayment.getUserMId().isEmpty()) {
                    setSdkErrResult("EMPTY_FIELD", "MId Not Received, Please add");
                    return;
                }
                // The MId, TId, IMEI and IMSI must all pass MkUtil.isOnlyNumber, or the payment is
                // refused with INVALID_FIELD.
                if (!MkUtil.isOnlyNumber(miniAtmPayment.getUserMId())) {
                    setSdkErrResult("INVALID_FIELD", "MId Is Invalid, Provide Only Numbers");
                    return;
                }

                if (miniAtmPayment.getUserTId() == null || miniAtmPayment.getUserTId().isEmpty()) {
                    setSdkErrResult("EMPTY_FIELD", "TId Not Received, Please add");
                    return;
                }

                if (!MkUtil.isOnlyNumber(miniAtmPayment.getUserTId())) {
                    setSdkErrResult("INVALID_FIELD", "TId Is Invalid, Provide Only Numbers");
                    return;
                }

                if (miniAtmPayment.getMacAddress() == null || miniAtmPayment.getMacAddress().isEmpty()) {
                    setSdkErrResult("EMPTY_FIELD", "Mac Address Not Received, Please add");
                    return;
                }

                // The request code is empty for a null type and for every type other than
                // WITHDRAWAL and INQUIRY, so those are refused here.
                if (miniAtmPayment.getTxnType() == null || miniAtmPayment.getRequestCode().isEmpty()) {
                    setSdkErrResult("EMPTY_FIELD", "Transaction Type Not Received, Please add");
                    return;
                } else {
                    if (miniAtmPayment.getTxnType() == TransactionType.INQUIRY) {
                        // An inquiry's amount is replaced with "0" before the amount checks run,
                        // so any amount the caller sent for an inquiry is dropped.
                        miniAtmPayment.setStrTxnAmount("0");
                    }
                }

                if (miniAtmPayment.getDeviceImei() == null || miniAtmPayment.getDeviceImei().isEmpty()) {
                    setSdkErrResult("EMPTY_FIELD", "Device IMEI Not Received, Please add");
                    return;
                }

                if (!MkUtil.isOnlyNumber(miniAtmPayment.getDeviceImei())) {
                    setSdkErrResult("INVALID_FIELD", "Device IMEI Is Invalid, Provide Only Numbers");
                    return;
                }

                if (miniAtmPayment.getDeviceImsi() == null || miniAtmPayment.getDeviceImsi().isEmpty()) {
                    setSdkErrResult("EMPTY_FIELD", "Device IMSI Not Received, Please add");
                    return;
                }

                if (!MkUtil.isOnlyNumber(miniAtmPayment.getDeviceImsi())) {
                    setSdkErrResult("INVALID_FIELD", "Device IMSI Is Invalid, Provide Only Numbers");
                    return;
                }

                if (miniAtmPayment.getStrTxnAmount() == null || miniAtmPayment.getStrTxnAmount().isEmpty()) {
                    setSdkErrResult("EMPTY_FIELD", "Amount Not Received, Please add");
                    return;
                }

                if (!MkUtil.isValidAmount(miniAtmPayment.getStrTxnAmount())) {
                    setSdkErrResult("INVALID_FIELD", "Enter valid amount and retry!!");
                    return;
                }

                // Withdrawals must be at least 100 and a whole multiple of 100. For example, 250
                // and 300.5 fail and 300 or 300.0 passes.
                if (miniAtmPayment.getTxnType() == TransactionType.WITHDRAWAL) {
                    double amount = Double.parseDouble(miniAtmPayment.getStrTxnAmount());
                    if (amount < 100) {
                        setSdkErrResult("INVALID_FIELD", "Minimum amount required of 100");
                        return;
                    } else if ((amount % 100) != 0) {
                        setSdkErrResult("INVALID_FIELD", "Amount should be multiple of 100");
                        return;
                    }
                }

                processNewTxn();
            }
        }
    }

    /**
     * Counts down 60 seconds, ticking once a second. While not connected and the dialog is up, it
     * shows the remaining seconds, for example "Connecting to device...(42)". If it ends still
     * unconnected with the dialog up, it finishes without calling setResult.
     */
    void startConnectTimer() {
        new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                if (isDeviceConnected) {
                    progressDialog.setMessage(miniAtmPayment.getDisplayMsg());
                } else if (progressDialog.isShowing() && !isDeviceConnected) {
                    String message = "Connecting to device...("
                            + millisUntilFinished / 1000 + ")";
                    progressDialog.setMessage(message);
                }
            }

            public void onFinish() {
                if (isDeviceConnected) {
                    progressDialog.setMessage(miniAtmPayment.getDisplayMsg());
                } else if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    finish();
                }
            }
        }.start();
    }

    /**
     * Lazily takes the default adapter and refuses the payment with BLUETOOTH_DISABLED when
     * Bluetooth is off. initDeviceSettings runs before makePaymentNow so the connection manager
     * holds the reader's MAC address before the payment thread starts.
     */
    void processNewTxn() {
        if (bluetoothAdapter == null)
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            setSdkErrResult("BLUETOOTH_DISABLED", "Bluetooth is not enabled");
            return;
        }
        // A headset-profile connection already in place counts as the reader being connected,
        // since no ACL_CONNECTED broadcast may arrive for a link that already exists.
        int headsetState = bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);

        if (headsetState == BluetoothHeadset.STATE_CONNECTED) {
            isDeviceConnected = true;
        }

        // Sets the static base URL on NetworkController before the payment starts, so it is
        // process-wide and not per activity.
        NetworkController.BASE_URL = MiniAtmPayment.getServerUrl();

        progressDialog.setMessage("Connecting to device...");
        // The dialog is made non-cancelable for the duration of the payment.
        progressDialog.setCancelable(false);
        progressDialog.show();
        initDeviceSettings();
        makePaymentNow();
    }

    /**
     * Stores the settings first, then starts the logging, connection, MDM and RPC managers. The
     * RPC manager is wired to the Bluetooth connection manager, and the target address is set on
     * that manager last.
     */
    private void initDeviceSettings() {
        Log.e("Device to Connect", miniAtmPayment.getMacAddress());
        saveSettings(miniAtmPayment.getMacAddress());
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        LogManager.initialize(this);
        BluetoothConnexionManager.getInstance().initialize(sharedPreferences);

        MDMManager.getInstance().initialize(this);
        RPCManager.getInstance().setConnexionManager(BluetoothConnexionManager.getInstance());

        BluetoothConnexionManager.getInstance().setDeviceAddr(miniAtmPayment.getMacAddress());
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk later, so the
     * initialize call below already sees these values. A null address leaves any previously stored
     * address in place.
     */
    private void saveSettings(String deviceToConnect) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (deviceToConnect != null) {
            edit.putString("BT_deviceMacAddr", deviceToConnect);
            edit.putString("BT_deviceName", "MiniAtm");
        }

        edit.putString("MDM.serverUrl", "https://mdm.selvavik.com");
        edit.putBoolean("NFC_enabled_device", false);
        edit.putString("MDM.deviceSerial", "");
        edit.putString("MDM.devicePartNUmber", "");
        edit.putBoolean("LogManager.state", true);
        edit.apply();
        BluetoothConnexionManager.getInstance().initialize(sharedPreferences);
    }

    /**
     * Runs for the first attempt and again for each retry chosen by processITaskMonitorEvent. It
     * clears the stored response text that the result handlers read, so each attempt starts from
     * empty.
     */
    void makePaymentNow() {
        MyConst.setResponsejson("");

        Log.e("Swipe type", miniAtmPayment.getSwipeType());
        List<CardReaderType> readerList = new ArrayList<>();
        // Swipe type "1" allows only the magnetic reader and "2" only the chip reader. Any other
        // value allows both and leaves the display message as it was.
        if (miniAtmPayment.getSwipeType().equalsIgnoreCase("1")) {
            readerList.add(CardReaderType.MSR);
            miniAtmPayment.setDisplayMsg("SWIPE CARD");
        } else if (miniAtmPayment.getSwipeType().equalsIgnoreCase("2")) {
            readerList.add(CardReaderType.ICC);
            miniAtmPayment.setDisplayMsg("INSERT CARD");

        } else {
            readerList.add(CardReaderType.MSR);
            readerList.add(CardReaderType.ICC);
        }
        miniAtmPayment.setReaderList(readerList);
        progressDialog.setMessage(miniAtmPayment.getDisplayMsg());
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The label "INR" is what the PROGRESS message appends after the amount.
        Currency currency = new Currency(0x0164, 2, "INR");

        //Construct PaymentContext
        PaymentContext paymentContext = new PaymentContext();
        paymentContext.setAmount(miniAtmPayment.getStrTxnAmount());
        paymentContext.setCurrency(currency);

        paymentContext.setTransactionType(miniAtmPayment.getTxnType().getCode());
        paymentContext.setPreferredLanguageList(Collections.singletonList("en"));
        // Any exception here leaves the context's date unset, and the payment carries on.
        try {
            // The transaction date is now, to the second.
            paymentContext.setTransactionDate(dateFormat.parse(dateFormat.format(new Date())));
        } catch (Exception e) {
        }
        paymentContext.setMsgBundle(miniAtmPayment.getResourceBundle());

        int securedTagList[] = {57186};
        paymentContext.setRequestedSecuredTagList(securedTagList);

        //Add some optional requested tag
        int plainTagList[] = new int[]{57185, 24372, 40713, 40730, 40734, 40757, 40759, 40738, 143, 40712,
                40758, 40756, 40755, 40720, 24362, 149, 40743, 154, 40742, 40769, 40706, 40707, 130, 132, 145, 156, 155,
                57091, 40710};

        paymentContext.setRequestedPlainTagList(plainTagList);
        paymentContext.setForceOnlinePIN(false); //true enable the forceOnlinePin
        miniAtmPayment.setPaymentContext(paymentContext);
        List<byte[]> tagList = new ArrayList<>();
        tagList.add(new byte[]{-107}); // EmvTags.TERMINAL_VERIFICATION_RESULT
        tagList.add(new byte[]{-101}); // EmvTags.TRANSACTION_STATUS_INFORMATION
        miniAtmPayment.setTagList(tagList);

        // The payment runs off the UI thread; its events come back through
        // handleITaskMonitorEvent.
        new Thread(() -> requestPayment(miniAtmPayment)).start();
    }


    /**
     * This method will start the payment
     *
     * @param emsPayment : the payment to process
     */
    void requestPayment(MiniAtmPayment emsPayment) {
        // Turns the reader list into byte codes in the same order it was built in makePaymentNow.
        byte[] cardReaderTypes = new byte[emsPayment.getReaderList().size()];
        for (int cptCardReader = 0; cptCardReader < cardReaderTypes.length; cptCardReader++) {
            cardReaderTypes[cptCardReader] = emsPayment.getReaderList().get(cptCardReader).getCode();
        }

        PaymentService paymentService = new PaymentService(this, emsPayment.getPaymentContext(), cardReaderTypes, emsPayment.getDisplayMsg());
        paymentService.setCardWaitTimeout(Integer.valueOf("60"));

        paymentService.setRiskManagementTask(new RiskManagementTask(this));

        // The authorization processor receives the merchant credentials and device identifiers;
        // note that the TId goes into the serial-number field.
        RequestParams requestParams = new RequestParams();
        requestParams.setRemark(emsPayment.getRemark());
        requestParams.setAmt(emsPayment.getStrTxnAmount());
        requestParams.setTipamt(emsPayment.getTipAmount());
        requestParams.setRequestcode(emsPayment.getRequestCode());
        requestParams.setImei(emsPayment.getDeviceImei());
        requestParams.setImsi(emsPayment.getDeviceImsi());
        requestParams.setMid(emsPayment.getUserMId());
        requestParams.setSrno(emsPayment.getUserTId());
        requestParams.setUsername(emsPayment.getUserName());
        requestParams.setPassword(emsPayment.getUserPassword());
        requestParams.setCompanyid(emsPayment.getRefCompany());

        paymentService.setAuthorizationProcessor(new MyPaymentAuth(this, paymentService, requestParams));
        emsPayment.setPaymentService(paymentService);

        // The callback may run on the library's thread, which is why it is handed to
        // handleITaskMonitorEvent and not handled here.
        paymentService.execute((event, args) -> handleITaskMonitorEvent(emsPayment, event, args));
    }

    void handleITaskMonitorEvent(MiniAtmPayment emsPayment, TaskEvent event, Object... args) {
        AbstractPaymentService paymentService = (AbstractPaymentService) args[0];
        // processITaskMonitorEvent updates progressDialog and may finish the activity, so it must
        // run on the UI thread.
        runOnUiThread(()-> processITaskMonitorEvent(emsPayment, event, args));
    }

    /**
     * Only FAILED, SUCCESS and PROGRESS are acted on; any other event is ignored. A SUCCESS event
     * carries the real outcome in the context's payment status, and only APPROVED returns status
     * true.
     */
    void processITaskMonitorEvent(MiniAtmPayment emsPayment, TaskEvent event, Object... args) {
        PaymentContext context = emsPayment.getPaymentContext();
        switch (event) {
            case FAILED:
                if (!isDeviceConnected) {
                    setSdkResult(false, "DEVICE_CONNECT_FAILED", "Unable to connect to device.", MyConst.getResponsejson());
                } else {
                    setSdkResult(false, "ERROR_OCCURRED", "Transaction Failed", MyConst.getResponsejson());
                }
                break;
            case SUCCESS:
                switch (context.getPaymentStatus()) {
                    case APPROVED:
                        setSdkResult(true, "APPROVED", "Transaction Successful", MyConst.getResponsejson());
                        break;
                    case DECLINED:
                        setSdkResult(false, "DECLINED", "Transaction Declined", MyConst.getResponsejson());

                        break;
                    case CHIP_REQUIRED:
                        // A chip card that was swiped gives CHIP_REQUIRED. The payment restarts
                        // with swipe type "2", so only the chip reader is used and "INSERT CARD"
                        // is shown, and no result is returned yet.
                        emsPayment.setSwipeType("2");
                        makePaymentNow();

                        break;
                    case CANCELLED:
                        setSdkResult(false, "TRANSACTION_CANCELLED", "Transaction Cancelled", MyConst.getResponsejson());
                        break;
                    case SWIPE_CARD:
                    case UNSUPPORTED_CARD:
                        // Both cases restart with swipe type "1", so only the magnetic reader is
                        // offered and "SWIPE CARD" is shown.
                        emsPayment.setSwipeType("1");
                        makePaymentNow();
                        break;
                    case CARD_WAIT_FAILED:
                        setSdkResult(false, "CARD_WAIT_FAILED", "Card Wait Time Out", MyConst.getResponsejson());
                        break;

                    case CONN_TIME_OUT:
                        setSdkResult(false, "CONN_TIME_OUT", "Connection Timed Out", MyConst.getResponsejson());
                        break;

                    case REFUSED_CARD:
                        setSdkResult(false, "REFUSED CARD", "Card is Refused", MyConst.getResponsejson());
                        break;

                    case REVERSAL:
                        setSdkResult(false, "REVERSAL", "Declined By Device NEED TO SEN REVERSAL", MyConst.getResponsejson());
                        break;
                    default:
                        setSdkResult(false, "ERROR", "Transaction Failed", MyConst.getResponsejson());
                        break;
                }
                break;
            case PROGRESS:
                // The amount prompt is shown only while the status is STARTED; other PROGRESS
                // updates leave the dialog text unchanged.
                if (context.getPaymentStatus() == PaymentState.STARTED) {
                    String szAmount = String.format(Locale.US, "Make payment of %.2f %s", context.getAmount(), context.getCurrency().getLabel());
                    progressDialog.setMessage(szAmount);
                }
                break;
        }
    }

    /**
     * Errors pass a null response, so nothing is posted to the server and the caller gets an empty
     * "result".
     */
    public void setSdkErrResult(String errorStatus, String message) {
        setSdkResult(false, errorStatus, message, null);
    }

    /**
     * With a response, the text is parsed to JSON and tagged with the user name, amount, optional
     * string and transaction label. If adding these throws, the trace is printed and the JSON is
     * still sent. The dialog stays up saying "Please Wait..." until the upload finishes.
     */
    public void setSdkResult(boolean status, String statusCode, String message, String response) {
        LogManager.debug("Response", "Status : " + status + "Status Code : " + statusCode + "\nMsg : " + message + "\nResponse : " + response);
        progressDialog.setMessage("Please Wait...");
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        if (response != null) {
            JsonObject jsonObject = MkUtil.toJsonObject(response);
            try {
                jsonObject.addProperty("username", miniAtmPayment.getUserName());
                jsonObject.addProperty("amount", miniAtmPayment.getStrTxnAmount());
                jsonObject.addProperty("rt_id", miniAtmPayment.getOptionalString());
                jsonObject.addProperty("txn_type", miniAtmPayment.getTxnType().getLabel());
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendTranxnToApi(status, statusCode, message, jsonObject);
        } else {
            setAndReturnSdkResult(status, statusCode, message, null);
        }
    }

    /**
     * The result code is always RESULT_OK. The caller must read the "status" and "statusCode"
     * extras to tell success from failure, and "result" is "" when there is no JSON.
     */
    public void setAndReturnSdkResult(boolean status, String statusCode, String message, JsonObject jsonObject) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        String response = "";
        if (jsonObject != null) {
            response = jsonObject.toString();
        }
        Intent intent = new Intent();
        intent.putExtra("status", status);
        intent.putExtra("statusCode", statusCode);
        intent.putExtra("message", message);
        intent.putExtra("result", response);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * apiSendCount is a field, so attempts add up across retries. Calls 1 to 3 each send once; on
     * the 4th call the count reaches 4 and the result is returned without sending. The caller gets
     * the same result whether or not the upload succeeded.
     */
    void sendTranxnToApi(boolean status, String statusCode, String message, JsonObject jsonObject) {
        apiSendCount++;
        if (apiSendCount > 3) {
            setAndReturnSdkResult(status, statusCode, message, jsonObject);
            return;
        }
        NPSApi service = Api.getService();
        Call<JsonObject> call = service.sendMicroAtmTxn(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // Only a 2xx reply with a non-null body counts as delivered; anything else
                // triggers another attempt.
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (body != null) {
                        setAndReturnSdkResult(status, statusCode, message, jsonObject);
                        return;
                    }
                }
                sendTranxnToApi(status, statusCode, message, jsonObject);
            }


            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                t.printStackTrace();
                sendTranxnToApi(status, statusCode, message, jsonObject);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration done at the start of initBase.
        unregisterReceiver(mReceiver);
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread, the same thread that
     * reads isDeviceConnected in processITaskMonitorEvent.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                isDeviceConnected = true;
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                isDeviceConnected = false;
            }
        }
    };

    /**
     * Never reset, so the three-attempt limit covers the whole life of one activity instance.
     */
    private int apiSendCount = 0;
}
