/*
 * Drives a bill payment screen for one bill category passed in the launching intent. It loads that
 * category's operators from the server, lets the user pick one from a list dialog, checks that
 * operator's server status, fetches the bill for the entered customer number and, once the user
 * confirms in a summary dialog, submits the payment. Each network step shows the shared
 * full-screen progress dialog and dismisses it in both its response and failure callbacks. The
 * chosen operator and the fetched bill carry state from step to step, so a bill is fetched only
 * after an operator is picked and paid only from its summary dialog. A separate group of methods
 * asks for location permission and GPS settings and feeds location updates into mLocation.
 */
package com.zentetec.sourav.activity.retailers;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.textfield.TextInputLayout;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.models.BBPSOperator;
import com.zentetec.sourav.models.BBPSServer;
import com.zentetec.sourav.models.BbpsBillPay;
import com.zentetec.sourav.models.Bill;
import com.zentetec.sourav.utils.AppConst;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.pelsatec.myutils.RecyclerDialog;
import com.pelsatec.myutils.RecyclerItem;
import com.pelsatec.myutils.Sort;
import com.pelsatec.myutils.small.Convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BbpsBillPayActivity extends NewBaseActivity {
    /**
     * Bill category read from the intent; an absent or empty value closes the screen in init
     * before any view or request is set up.
     */
    String billType;
    TextView txtOperator;
    EditText edtCustomerNumber, edtMobile, edtPinCode;
    LocationManager locationManager;
    Location mLocation;
    /**
     * Filled only when the operator request returns status 1; it stays null until then, which
     * showOperatorList reports as no operators found.
     */
    List<RecyclerItem> operatorList;
    /**
     * Set from the operator dialog; its string id and first text go out as operator_value and
     * operator_name in every later request, and processPay will not continue while it is null.
     */
    RecyclerItem selectedOperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_bbps_pay);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }
        init();
    }

    /**
     * Does nothing when there is no support action bar.
     */
    void setTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow set in onCreate closes this screen rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Must run after setContentView because it looks up views; a non-empty bill type matching none
     * of the branches keeps the layout's default title and hint but still loads operators for that
     * type.
     */
    void init() {
        billType = getIntent().getStringExtra(AppConst.BILL_KEY_BILL_TYPE);
        // With no bill type there is nothing to ask operators for, so the screen closes; the
        // return skips the rest of the setup.
        if (billType == null || billType.isEmpty()) {
            finish();
            return;
        }

        edtMobile = findViewById(R.id.edtMobile);
        edtCustomerNumber = findViewById(R.id.edtCustomerNumber);

        final TextInputLayout txtInputLayout = findViewById(R.id.txtInCust);

        // Only broadband changes the customer number hint; every other type keeps the hint from
        // the layout.
        if (billType.equals(AppConst.BILL_TYPE_BROADBAND)) {
            txtInputLayout.setHint("Broadband Number");
            setTitle("Broadband Bill Payment");
        } else if (billType.equals(AppConst.BILL_TYPE_WATER)) {
            setTitle("Water Bill Payment");
        } else if (billType.equals(AppConst.BILL_TYPE_GAS)) {
            setTitle("Gas Bill Payment");
        } else if (billType.equals(AppConst.BILL_TYPE_ELECTRIC)) {
            setTitle("Electricity Bill Payment");
        }  else if (billType.equals(AppConst.BILL_TYPE_LAND_LINE)) {
            setTitle("Landlines Bill Payment");
        }

        txtOperator = findViewById(R.id.txtOperator);
        findViewById(R.id.btnProcessToPay).setOnClickListener(view -> processPay(billType));

        txtOperator.setOnClickListener(view -> showOperatorList());

        // Operators are requested once here; if this request fails, opening the picker reports no
        // operators for the rest of this screen's life.
        setGetOperator(billType);
    }

    void showMsg(String msg) {
        MyDialog.errorDialog(this, msg);
    }

    // Request parameters for logging, without the session token
    private static String withoutToken(HashMap<String, String> map) {
        // Works on a copy so the caller's map keeps the token for the real request; removing it
        // from the original would send the request without one.
        HashMap<String, String> copy = new HashMap<>(map);
        copy.remove("user_token");
        return copy.toString();
    }

    /**
     * The operator type is the bill category string; the request runs asynchronously and a usable
     * result is handed to processOperatorList.
     */
    void setGetOperator(String operatorType) {
        // The offline check comes before the progress dialog is shown, so this path has nothing to
        // dismiss.
        if (!MyUtils.isConnected(this)) {
            showMsg("No Internet Connection");
            return;
        }
        MyDialog.show(fullDialog);

        HashMap<String, String> map = new HashMap<>();
        map.put("operator_type", operatorType);
        map.put("user_token", userToken);
        Log.e("ope", withoutToken(map));

        Api.getService().getOperatorList(map).enqueue(new Callback<BBPSOperator>() {
            @Override
            public void onResponse(@NonNull Call<BBPSOperator> call, @NonNull Response<BBPSOperator> response) {
                MyDialog.exit(fullDialog);
                // An HTTP error status and an empty body are both treated as a connection failure.
                if (!response.isSuccessful() || response.body() == null) {
                    MyDialog.errorDialog(BbpsBillPayActivity.this, "Can not Connect to Server");
                    return;
                }
                processOperatorList(response.body());
            }

            @Override
            public void onFailure(@NonNull Call<BBPSOperator> call, @NonNull Throwable t) {
                MyDialog.exit(fullDialog);
                MyDialog.errorDialog(BbpsBillPayActivity.this, "Can not Connect to Server");
            }
        });
    }

    private void processOperatorList(BBPSOperator body) {
        // Status 1 means success; any other status shows the server's message and leaves
        // operatorList as it was.
        if (body.getStatus() != 1) {
            MyDialog.errorDialog(this, body.getMsg());
            return;
        }
        // A new list replaces any earlier one; each operator's name becomes the display text and
        // its value the string id sent in later requests.
        operatorList = new ArrayList<>();
        for (BBPSOperator.Item item : body.getItem()) {
            RecyclerItem row = new RecyclerItem();
            row.setFirstTextValue(item.getOperatorName());
            row.setStringId(item.getOperatorValue());
            operatorList.add(row);
        }
    }

    private void showOperatorList() {
        // Covers both a failed load (null) and a server reply that listed no operators.
        if (operatorList == null || operatorList.size() < 1) {
            showMsg("No Operator found");
            return;
        }
        RecyclerDialog operatorDialog = new RecyclerDialog(this, operatorList, true);
        operatorDialog.show();
        operatorDialog.setSortList(Sort.FIRST_TEXT_VALUE, true);
        operatorDialog.setCamelCase(true);
        operatorDialog.setCancelable(false);
        operatorDialog.setTitle("Select Operator");
        // Picking an operator stores it, shows its name and at once checks that operator's server
        // status; a later pick replaces the earlier one.
        operatorDialog.setOnItemClickListener((view, item, position) -> {
            selectedOperator = item;
            txtOperator.setText(item.getFirstTextValue());
            getBBPSServer();
        });
        operatorDialog.getScroller().setBubbleColor(Color.parseColor("#8f93d1"));
        operatorDialog.getScroller().setHandleColor(Color.parseColor("#5e64ce"));

    }

    /**
     * Only reports problems: status 1 leaves the screen unchanged, while any other status or a
     * failure shows an error without clearing selectedOperator.
     */
    private void getBBPSServer() {

        MyDialog.show(fullDialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("agent_id", userId);
        map.put("user_token", userToken);
        map.put("operator_value", selectedOperator.getStringId());
        map.put("operator_name", selectedOperator.getFirstTextValue());
        Log.e("status", withoutToken(map));

        Api.getService().serverStatus(map).enqueue(new Callback<BBPSServer>() {
            @Override
            public void onResponse(@NonNull Call<BBPSServer> call, @NonNull Response<BBPSServer> response) {
                MyDialog.exit(fullDialog);
                if (!response.isSuccessful() || response.body() == null) {
                    MyDialog.errorDialog(BbpsBillPayActivity.this, "Can not Connect to Server");
                    return;
                }

                // The body's message is not shown here; any non-1 status gives the same fixed
                // text.
                if (response.body().getStatus() != 1) {
                    MyDialog.errorDialog(BbpsBillPayActivity.this, "Server is down");

                }
            }

            @Override
            public void onFailure(@NonNull Call<BBPSServer> call, @NonNull Throwable t) {
                MyDialog.exit(fullDialog);
                MyDialog.errorDialog(BbpsBillPayActivity.this, "Can not Connect to Server");
            }
        });
    }

    /**
     * Inputs are checked in the order customer number, operator, mobile number, so only the first
     * problem is reported. The trimmed values are passed through to the summary dialog and then to
     * the payment request, so payment uses exactly what the bill was fetched with.
     */
    void processPay(String billType) {
        String customerNumber = edtCustomerNumber.getText().toString().trim();
        String customerMobile = edtMobile.getText().toString().trim();

        if (customerNumber.isEmpty()) {
            // The broadband wording matches the hint set in init.
            if (billType.equals(AppConst.BILL_TYPE_BROADBAND))
                MyDialog.errorDialog(this, "Please Enter Broadband Number");
            else
                MyDialog.errorDialog(this, "Please Enter Customer Number");
            return;
        }

        if(selectedOperator == null) {
            MyDialog.errorDialog(this, "Please Select Operator");
            return;
        }

        // Whatever isValidNumber rejects stops the fetch with one generic message.
        if(!MyUtils.isValidNumber(customerMobile)) {
            MyDialog.errorDialog(this, "Please Enter Mobile Number");
            return;
        }

        MyDialog.show(fullDialog);

        HashMap<String, String> map = new HashMap<>();
        map.put("agent_id", userId);
        map.put("user_token", userToken);
        map.put("consumer_number", customerNumber);
        map.put("operator_value", selectedOperator.getStringId());
        map.put("customer_mobile", customerMobile);
        map.put("operator_name", selectedOperator.getFirstTextValue());
        Log.e("fetchbill", withoutToken(map));


        // This step only fetches the bill; payment starts later from the summary dialog.
        Api.getService().fetchBbpsBill(map).enqueue(new Callback<Bill>() {
            @Override
            public void onResponse(@NonNull Call<Bill> call, @NonNull Response<Bill> response) {
                MyDialog.exit(fullDialog);
                if (!response.isSuccessful() || response.body() == null) {
                    MyDialog.errorDialog(BbpsBillPayActivity.this, "Can not Connect to Server");
                    return;
                }
                // The same trimmed customer number and mobile go along so the payment request
                // repeats the fetch inputs.
                makePaymentDialog(response.body(), customerNumber, customerMobile);
            }

            @Override
            public void onFailure(@NonNull Call<Bill> call, @NonNull Throwable t) {
                MyDialog.exit(fullDialog);
                MyDialog.errorDialog(BbpsBillPayActivity.this, "Can not Connect to Server");
            }
        });


    }


    private void makePaymentDialog(Bill bill, String customerNumber, String customerMobile) {
        // Any status other than 1 shows the server's message in place of the summary dialog.
        if (bill.getStatus() != 1) {
            MyDialog.errorDialog(this, bill.getMsg());
            return;
        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bill_payment_layout);
        if (dialog.getWindow() != null) {
            // Stretches the dialog to full screen width while its height follows the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        TextView txtCusName = dialog.findViewById(R.id.txtCustomerName);
        TextView txtBillNum = dialog.findViewById(R.id.txtBillNum);
        TextView txtBillDate = dialog.findViewById(R.id.txtBillDate);
        TextView txtDueDate = dialog.findViewById(R.id.txtDueDate);
        TextView txtDueAmount = dialog.findViewById(R.id.txtDueAmount);
        TextView txtRefId = dialog.findViewById(R.id.txtReferenceId);

        Bill.Data data = bill.getData();
        txtCusName.setText(MyUtils.getFirstUpper(data.getCustomername()));
        txtBillNum.setText(data.getBillnumber());
        txtBillDate.setText(data.getBilldate());
        txtDueDate.setText(data.getDuedate());
        txtDueAmount.setText(data.getDueamount());
        txtRefId.setText(String.valueOf(data.getReferenceId()));

        // The payment request starts before the summary closes; the full-screen progress dialog
        // then covers the screen until a response or failure arrives.
        dialog.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            processPayment(bill, customerNumber, customerMobile);
            dialog.dismiss();
        });

        // Cancelling drops the fetched bill; paying needs a new fetch through the Process to Pay
        // button.
        dialog.findViewById(R.id.btnCancel).setOnClickListener(view -> dialog.dismiss());
        dialog.show();

    }

    /**
     * Sends the fetch inputs plus the bill category, the due amount exactly as the server returned
     * it, and the fetched bill's reference id.
     */
    private void processPayment(Bill bill, String customerNumber, String customerMobile) {

        MyDialog.show(fullDialog);

        HashMap<String, String> map = new HashMap<>();
        map.put("agent_id", userId);
        map.put("user_token", userToken);
        map.put("consumer_number", customerNumber);
        map.put("operator_value", selectedOperator.getStringId());
        map.put("customer_mobile", customerMobile);
        map.put("operator_name", selectedOperator.getFirstTextValue());
        map.put("operator_type", billType);
        map.put("amount", bill.getData().getDueamount());
        map.put("reference_id", String.valueOf(bill.getData().getReferenceId()));
        Log.e("pay", withoutToken(map));
        Api.getService().payBbpsBill(map).enqueue(new Callback<BbpsBillPay>() {
            @Override
            public void onResponse(@NonNull Call<BbpsBillPay> call, @NonNull Response<BbpsBillPay> response) {

                MyDialog.exit(fullDialog);
                if (!response.isSuccessful() || response.body() == null) {
                    // The Response and Failed suffixes tell an unusable HTTP response apart from a
                    // network failure in the shown message.
                    MyDialog.errorDialog(BbpsBillPayActivity.this, "Can not Connect to Server! Response");
                    return;
                }
                // Status 0 shows only the message; any other status is treated as success and the
                // transaction id from the response data is appended.
                if (response.body().getStatus() == 0){
                    MyDialog.errorDialog(BbpsBillPayActivity.this, response.body().getMsg());
                }else {
                    MyDialog.errorDialog(BbpsBillPayActivity.this, response.body().getMsg() + "\n Transaction ID is " + response.body().getData().getTransactionId());
                }
            }

            @Override
            public void onFailure(@NonNull Call<BbpsBillPay> call, @NonNull Throwable t) {
                MyDialog.exit(fullDialog);
                MyDialog.errorDialog(BbpsBillPayActivity.this, "Can not Connect to Server! Failed");
            }
        });
    }

    /**
     * Guards setLocationUpdate so listeners are registered once; it is set only when permission is
     * found, so a call made without permission can be repeated later.
     */
    private boolean isLocationSet = false;


    /**
     * Returns true only when permission is already held and, on devices with GPS hardware, a
     * location provider is already on; otherwise it starts the permission or settings request and
     * returns false so the caller can try again.
     */
    boolean locationCheck() {
        // checkAndRequestPermissions returns true when it had to ask, meaning permission is still
        // missing at this point.
        if (checkAndRequestPermissions()) {
            Toast.makeText(this, "Allow Requested Permission and Try Again", Toast.LENGTH_LONG).show();
            return false;
        }

        if (MyUtils.hasGPSDevice(this)) {
            if (!showGpsEnableRequest()) {
                Toast.makeText(this, "GPS Required", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        setLocationUpdate();
        return true;
    }

    void setLocationUpdate() {
        if (!isLocationSet) {
            // Either fine or coarse permission is enough to register listeners.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && MyUtils.hasGPSDevice(BbpsBillPayActivity.this)) {
                    // GPS updates are asked for on every change (0 ms, 0 m), and only when the
                    // provider is on and the device has GPS hardware.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);
                }
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    // Network updates come at most every 1000 ms and after at least 1 m of
                    // movement.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, networkLocationListener);
                }
                // Set once permission exists even if neither provider was on, so later calls
                // register nothing.
                isLocationSet = true;
            }
        }
    }

    /**
     * Each GPS fix overwrites mLocation and unregisters the network listener, so after the first
     * GPS fix only GPS keeps updating it.
     */
    LocationListener gpsLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLocation = location;
            locationManager.removeUpdates(networkLocationListener);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * Writes each network fix into mLocation until a GPS fix unregisters this listener.
     */
    LocationListener networkLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLocation = location;
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 103;

    /**
     * Asks only for the location permissions not yet granted and returns true when a request went
     * out; the answer arrives later in onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int locationFinePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int locationCoarsePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (locationFinePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (locationCoarsePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, Convert.toArray(listPermissionsNeeded), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // Only the first result is checked, which is fine location when both were missing; on
            // a grant the GPS settings check follows.
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
                showGpsEnableRequest();
            }
        }
    }

    /**
     * Separate codes let onActivityResult tell the Play services resolution dialog apart from the
     * system location settings screen.
     */
    private static final int REQUEST_CHECK_SETTINGS = 214;
    private static final int REQUEST_ENABLE_GPS = 516;

    /**
     * Returns true only when a usable provider is already on; otherwise it starts an asynchronous
     * settings check and returns false at once, with the user's choice arriving later in
     * onActivityResult.
     */
    boolean showGpsEnableRequest() {
        if (!MyUtils.hasGPSDevice(this)) {
            return false;
        }

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // && binds tighter than ||, so this reads as GPS on with GPS hardware, or network on; the
        // settings check starts only when neither holds.
        if (!(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && MyUtils.hasGPSDevice(this) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
            builder.setAlwaysShow(true);

            final Activity activity = BbpsBillPayActivity.this;

            com.google.android.gms.tasks.Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(activity).checkLocationSettings(builder.build());

            result.addOnSuccessListener(locationSettingsResponse -> {
            }).addOnFailureListener(e -> {
                int statusCode = ((ApiException) e).getStatusCode();
                // RESOLUTION_REQUIRED shows the Play services dialog for turning location on,
                // SETTINGS_CHANGE_UNAVAILABLE falls back to the system settings screen, and any
                // other code does nothing.
                switch (statusCode) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                            resolvableApiException.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException ignored) {
                            Log.e("GPS", "Unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        openGpsEnableSetting();
                        break;
                }
            }).addOnCanceledListener(() -> Log.e("GPS", "checkLocationSettings -> onCanceled"));
        } else {
            return true;
        }
        return false;
    }

    /**
     * onActivityResult ignores the result code for this request and checks the GPS provider
     * directly.
     */
    private void openGpsEnableSetting() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, REQUEST_ENABLE_GPS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS: {
                switch (resultCode) {
                    case RESULT_OK:
                        showMsg("GPS Enabled");

                        // After the user accepts, listeners are registered; isLocationSet keeps a
                        // repeat from adding them twice.
                        setLocationUpdate();
                        break;
                    case RESULT_CANCELED:
                        showMsg("Location Required.\nEnable GPS and Retry");
                        break;
                }
                break;
            }
            case REQUEST_ENABLE_GPS: {
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                // Only the GPS provider counts here, unlike showGpsEnableRequest, which also
                // accepts the network provider.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showMsg("Location Required.\nEnable GPS and Retry");
                } else {
                    showMsg("Please Process Now");
                }
                break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationManager is assigned only in setLocationUpdate, so it is null when updates were
        // never registered; both listeners are removed so no callbacks reach a destroyed activity.
        if (locationManager != null) {
            locationManager.removeUpdates(gpsLocationListener);
            locationManager.removeUpdates(networkLocationListener);
        }
    }
}
