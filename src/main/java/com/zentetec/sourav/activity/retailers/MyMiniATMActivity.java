/*
 * Runs a card-reader withdrawal or balance enquiry in stages. The user picks a transaction type,
 * an amount and a paired Bluetooth reader. proceed fetches the agent's account details from the
 * server, and processAccount packs them with the reader's MAC address into a MiniAtmPayment for
 * the library's activity, whose result returns in onActivityResult. macAddress is the only state
 * carried between stages, and proceed does not call the server until it is set. Bluetooth
 * permission is asked for only when the device list is opened on Android 12 or later, and a grant
 * reopens the list.
 */
package com.zentetec.sourav.activity.retailers;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mr.mini.atm.MiniAtmActivity;
import com.mr.mini.atm.MiniAtmPayment;
import com.mr.mini.atm.TransactionType;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.adapters.AdapterBluetoothDevices;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Mini ATM, opened by the home tile "Mini ATM": the user picks withdrawal or balance enquiry, the
 * amount and the paired card reader. The agent's micro-ATM account (micro_atm_info.php) supplies
 * the merchant ids and device numbers, and com.mr.mini.atm.MiniAtmActivity runs the card
 * transaction; its result extras are shown in a dialog.
 */
public class MyMiniATMActivity extends NewBaseActivity {

    /**
     * The two request codes let onActivityResult and onRequestPermissionsResult tell which answer
     * arrived, so they must differ from each other.
     */
    private static final int MINI_ATM_REQUEST_CODE = 400;
    private static final int REQUEST_BLUETOOTH_PERMISSION = 401;
    // Needed on Android 12+ to read the paired devices.
    private static final String BLUETOOTH_CONNECT = "android.permission.BLUETOOTH_CONNECT";

    EditText edtAmount;
    /**
     * Read only when Proceed is tapped; when it is not checked, the transaction is sent as an
     * enquiry.
     */
    RadioButton radioWithdrawal;
    /**
     * Tapping it opens the paired-device list; after a pick it shows the device name and MAC
     * address.
     */
    TextView txtDevice;
    /**
     * MAC address of the card reader picked from the paired devices; null until one is picked.
     */
    String macAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mini_atm);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Mini ATM");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }
        init();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void init() {
        edtAmount = findViewById(R.id.edtAmount);
        radioWithdrawal = findViewById(R.id.radioWithdrawal);
        txtDevice = findViewById(R.id.txtDevice);
        // A balance enquiry carries no amount.
        ((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener(
                (group, checkedId) -> edtAmount.setEnabled(checkedId == R.id.radioWithdrawal));
        txtDevice.setOnClickListener(v -> showDevices());
        findViewById(R.id.btnProceed).setOnClickListener(v -> proceed());
    }

    /**
     * Lists the phone's paired Bluetooth devices; the card reader must be paired in the system
     * settings first.
     */
    void showDevices() {
        // The checks run in order: adapter present, permission (Android 12+), Bluetooth on, paired
        // devices. The permission check comes before getBondedDevices because on Android 12+ that
        // call needs BLUETOOTH_CONNECT.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            MyDialog.errorDialog(this, "Bluetooth is not available on this device.");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ActivityCompat.checkSelfPermission(this, BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, so this call returns at once;
            // onRequestPermissionsResult calls showDevices again if permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH_PERMISSION);
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            MyDialog.errorDialog(this, "Please turn on Bluetooth.");
            return;
        }
        // Only already-bonded devices are listed and no discovery scan is started, so a reader
        // that has not been paired never appears.
        Set<BluetoothDevice> bonded = bluetoothAdapter.getBondedDevices();
        if (bonded == null || bonded.isEmpty()) {
            MyDialog.errorDialog(this, "No paired device found. Pair your Mini ATM device in Bluetooth settings first.");
            return;
        }

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bluetooth_devices);
        if (dialog.getWindow() != null) {
            // Sets the dialog to the full screen width with the height following its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A Set has no index, so it is copied into an ArrayList for position-based rows; the order
        // of the rows follows the set's iteration order and is not fixed.
        AdapterBluetoothDevices adapter = new AdapterBluetoothDevices(this, new ArrayList<>(bonded));
        adapter.setOnItemClickListener((view, device, position) -> {
            macAddress = device.getAddress();
            // getName can return null, so the fallback keeps the label from reading "null (...)".
            String name = device.getName() != null ? device.getName() : "Device";
            txtDevice.setText(name + " (" + macAddress + ")");
            dialog.dismiss();
        });
        recyclerView.setAdapter(adapter);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_BLUETOOTH_PERMISSION) {
            // An empty grantResults array means the request was interrupted; it is treated the
            // same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showDevices();
            } else {
                MyDialog.errorDialog(this, "Bluetooth permission is needed to find the Mini ATM device.");
            }
        }
    }

    void proceed() {
        // The type and amount are captured before the network call, so the callback uses the
        // values from the moment of the tap even if the form changes while it waits.
        boolean withdrawal = radioWithdrawal.isChecked();
        // MiniAtmActivity checks the amount (EMPTY_FIELD / INVALID_FIELD) and its answer is shown.
        String amount = edtAmount.getText().toString().trim();
        // The device and connection checks come before the wait dialog is created, so no early
        // return leaves a dialog on screen.
        if (macAddress == null) {
            MyDialog.errorDialog(this, "Please select the Mini ATM device");
            return;
        }
        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this, "No internet connection available.");
            return;
        }

        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);
        // Only the session token and agent id are sent; the reply carries everything else the card
        // transaction needs.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", userToken);
        map.put("agent_id", userId);

        // The agent's micro-ATM account: merchant id, terminal id, password and the registered
        // device's IMEI/IMSI.
        Api.getService().checkMiniAtmAccount(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                // A reply that is not 2xx, or that has no body, stops here; the card transaction
                // starts only through processAccount.
                if (response.isSuccessful() && response.body() != null) {
                    processAccount(response.body(), withdrawal ? TransactionType.WITHDRAWAL : TransactionType.INQUIRY, amount);
                } else {
                    MyDialog.errorDialog(MyMiniATMActivity.this, "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(MyMiniATMActivity.this, t.getLocalizedMessage());
            }
        });
    }

    /**
     * Reply: {status, msg, data:{mid, tid, password, imei, imsi}}. Status 1 starts the card
     * transaction; otherwise the server message is shown.
     */
    void processAccount(JsonObject object, TransactionType type, String amount) {
        // All three conditions must hold: status is present, status equals Api.RESPONSE_YS, and
        // there is a data object. For example, {"status":0,"msg":"x"} shows "x", and a failing
        // reply without msg shows the default text.
        if (!object.has("status") || object.get("status").getAsInt() != Api.RESPONSE_YS || !object.has("data")) {
            MyDialog.errorDialog(this, object.has("msg") ? object.get("msg").getAsString() : "Mini ATM account not found");
            return;
        }
        JsonObject data = object.getAsJsonObject("data");

        // Every account field is copied through getString, so a missing or null key becomes ""
        // instead of throwing an exception.
        MiniAtmPayment payment = new MiniAtmPayment();
        payment.setUserName(userName);
        payment.setUserPassword(getString(data, "password"));
        payment.setUserMId(getString(data, "mid"));
        payment.setUserTId(getString(data, "tid"));
        payment.setDeviceImei(getString(data, "imei"));
        payment.setDeviceImsi(getString(data, "imsi"));
        // macAddress is non-null here, because proceed returns before the server call when no
        // device has been picked.
        payment.setMacAddress(macAddress);
        payment.setTxnType(type);
        // A balance enquiry goes with amount "0" (MiniAtmActivity forces it too).
        payment.setStrTxnAmount(type == TransactionType.INQUIRY ? "0" : amount);
        // "0": the reader accepts both swipe and chip.
        payment.setSwipeType("0");
        // Sent to the payments server as rt_id.
        payment.setOptionalString(userId);
        payment.setRemark("Mini ATM " + type.getLabel());

        Intent intent = new Intent(this, MiniAtmActivity.class);
        intent.putExtra(MiniAtmActivity.PAYMENT_INFO, payment);
        // The library's answer comes back through onActivityResult under MINI_ATM_REQUEST_CODE.
        startActivityForResult(intent, MINI_ATM_REQUEST_CODE);
    }

    private static String getString(JsonObject data, String key) {
        // Both {"mid":null} and a reply with no "mid" key give "", while {"mid":"M1"} gives "M1".
        // A numeric value is returned as its text form.
        return data.has(key) && !data.get(key).isJsonNull() ? data.get(key).getAsString() : "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are left to the superclass call above.
        if (requestCode != MINI_ATM_REQUEST_CODE) return;
        // Any result code other than RESULT_OK, such as leaving the library screen without setting
        // a result, is reported as cancelled, and so is a missing result intent.
        if (resultCode != RESULT_OK || data == null) {
            MyDialog.errorDialog(this, "Transaction cancelled");
            return;
        }
        boolean status = data.getBooleanExtra("status", false);
        String statusCode = data.getStringExtra("statusCode");
        String message = data.getStringExtra("message");
        String result = data.getStringExtra("result");

        // Builds text such as "Failed (code)\nmessage\nresult", leaving out each optional part
        // that is null or empty. A missing status extra counts as Failed, and success is shown
        // through the same errorDialog.
        StringBuilder text = new StringBuilder();
        text.append(status ? "Success" : "Failed");
        if (statusCode != null && !statusCode.isEmpty()) text.append(" (").append(statusCode).append(")");
        if (message != null && !message.isEmpty()) text.append("\n").append(message);
        if (result != null && !result.isEmpty()) text.append("\n").append(result);
        MyDialog.errorDialog(this, text.toString());
    }
}
