/*
 * Runs the menu screen that starts each payment flow. onCreate reads the launch extras into fields
 * and checks the IMEI, transaction id and coordinates. If they pass, it asks for the phone-state
 * permission and, once that is granted, starts RegTask to log the merchant in on a worker thread.
 * RegTask stores the session token, cookie, merchant data and amount limits in dataSource
 * preferences, and leaves any failure text in Globals.lastErrMsg for showErrorDialog to show.
 * Tapping a menu entry copies the stored extras into an Intent for PaymentScreen or UPIScreen and
 * closes this screen.
 */
package aeps.roundpay.solutions.com.mylibrary.AEPS2;

import aeps.roundpay.solutions.com.mylibrary.R;
import aeps.roundpay.solutions.com.mylibrary.Utils.ApplicationConstant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.selbetix.fingpay.UPIScreen;
import com.selbetix.fingpay.custom.CustomDialog;
import com.selbetix.fingpay.data.FingPayUtils;
import com.selbetix.fingpay.data.MerchantLoginData;
import com.selbetix.fingpay.data.MerchantMasterData;
import com.selbetix.fingpay.data.MerchantPermissionData;
import com.selbetix.fingpay.data.MerchantRegistrationData;
import com.selbetix.fingpay.data.MerchantRegistrationResponse;
import com.selbetix.fingpay.datacache.DataSource;
import com.selbetix.fingpay.utils.Globals;
import com.selbetix.fingpay.utils.HttpRequest;
import com.selbetix.fingpay.utils.Utils;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * The fields are filled once in onCreate and then only read by the click handlers, the permission
 * callbacks and RegTask, so every later screen gets the values this Activity was launched with.
 */
public class HomeScreen extends Activity {
    private String superMerchId;
    private String merchId;
    private String password;
    private String aadhaarNumber;
    private String mobileNumber;
    private String amount;
    private String remarks;
    private String txnId;
    private String imei;
    /**
     * Stays false unless the caller passes AMOUNT_EDITABLE, because the extra is also read with
     * false as its default.
     */
    private boolean amountEditable = false;
    /**
     * A missing LATITUDE or LONGITUDE extra reads as 0.0, and onCreate treats 0.0 as invalid, so
     * both extras are in effect required.
     */
    private double latitude;
    private double longitude;
    private Context context;
    private DataSource dataSource;
    /**
     * One Gson instance serves RegTask twice: to build the login request body and to turn the
     * returned merchant objects back into JSON for the preferences.
     */
    private final Gson gson = new Gson();
    private TextView aadhaarPayTv;
    private TextView upiTv;
    private TextView cashWithdrawalTv;
    private TextView cashDepositTv;
    private TextView balanceEnquiryTv;
    private CustomDialog errDlg;
    /**
     * Only index 0, READ_PHONE_STATE, is checked for grant state and rationale. The whole array
     * goes into every request, so ACCESS_WIFI_STATE is always asked for along with it.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE};
    /**
     * Preference file "permissionStatus", holding one boolean per permission name that records a
     * request was already made. checkPermissions uses it to choose the redirect to system
     * settings.
     */
    private SharedPreferences permissionStatus;
    private boolean sentToSettings = false;
    /**
     * 100 pairs a permission request with onRequestPermissionsResult; 101 pairs the settings
     * screen with onActivityResult.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;

    /**
     * Read with ApplicationConstant keys and forwarded only by goNext, not by goToUpi.
     */
    private String USERID, USER_MERCHANTID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);
        context = this;
        dataSource = new DataSource(context);
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        // Set to true only when every launch check below passes; it alone decides whether the
        // permission and login sequence starts.
        boolean loadData = false;
        Intent intent = getIntent();
        // With no Intent every field keeps its default, so imei is null and the first check below
        // finishes the Activity.
        if (intent != null) {
            superMerchId = intent.getStringExtra("SUPER_MERCHANTID");
            merchId = intent.getStringExtra("MERCHANT_USERID");
            password = intent.getStringExtra("MERCHANT_PASSWORD");
            aadhaarNumber = intent.getStringExtra("AADHAAR_NUMBER");

            USERID = intent.getStringExtra(ApplicationConstant.INSTANCE.USERID);
            USER_MERCHANTID = intent.getStringExtra(ApplicationConstant.INSTANCE.USER_MERCHANTID);


            // Optional extras are replaced by an empty string when Utils.isValidString rejects
            // them, so the next screens get "" rather than null.
            if (!Utils.isValidString(aadhaarNumber)) {
                aadhaarNumber = "";
            }

            mobileNumber = intent.getStringExtra("MOBILE_NUMBER");
            if (!Utils.isValidString(mobileNumber)) {
                mobileNumber = "";
            }

            amount = intent.getStringExtra("AMOUNT");
            if (!Utils.isValidString(amount)) {
                amount = "";
            }

            remarks = intent.getStringExtra("REMARKS");
            if (!Utils.isValidString(remarks)) {
                remarks = "";
            }

            // txnId and imei are not replaced here because the checks below end the screen when
            // either is invalid.
            txnId = intent.getStringExtra("TXN_ID");
            imei = intent.getStringExtra("IMEI");
            amountEditable = intent.getBooleanExtra("AMOUNT_EDITABLE", false);
            latitude = intent.getDoubleExtra("LATITUDE", 0.00D);
            longitude = intent.getDoubleExtra("LONGITUDE", 0.00D);
        }
        // The checks run in order, and the first failure shows its toast and calls finish().
        // finish() does not leave onCreate, so the click listeners are still attached; only
        // checkPermissions is skipped.
        if (!Utils.isValidString(imei)) {
            Utils.showToast(context, "Invalid IMEI");
            finish();
        } else if (!Utils.isValidString(txnId)) {
            Utils.showToast(context, "Invalid Transaction Id");
            finish();
        } else if (latitude == 0.0D) {
            Utils.showToast(context, "Invalid Latitude");
            finish();
        } else if (longitude == 0.0D) {
            Utils.showToast(context, "Invalid Longitude");
            finish();
        } else {
            loadData = true;
        }
        // The four service entries share goNext and differ only in the TYPE code: 1 Aadhaar pay, 2
        // cash withdrawal, 3 cash deposit, 4 balance enquiry. UPI has its own method.
        aadhaarPayTv = findViewById(com.selbetix.fingpay.R.id.tv_aadhaar_pay);
        aadhaarPayTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goNext(1);
            }
        });
        upiTv = findViewById(com.selbetix.fingpay.R.id.tv_upi);
        upiTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goToUpi();
            }
        });
        cashWithdrawalTv = findViewById(com.selbetix.fingpay.R.id.tv_cash_withdrawal);
        cashWithdrawalTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goNext(2);
            }
        });
        cashDepositTv = findViewById(com.selbetix.fingpay.R.id.tv_cash_deposit);
        cashDepositTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goNext(3);
            }
        });
        balanceEnquiryTv = findViewById(com.selbetix.fingpay.R.id.tv_balance_enq);
        balanceEnquiryTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goNext(4);
            }
        });
        // Login can start only through this call, after validation has passed.
        if (loadData) {
            checkPermissions();
        }
    }

    @SuppressLint("WrongConstant")
    private void goNext(int type) {
        Intent intent = new Intent(context, PaymentScreen.class);
        intent.putExtra("TYPE", type);
        // FORWARD_RESULT passes PaymentScreen's result straight to whoever started HomeScreen for
        // a result, which lets this screen finish right after starting it.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("SUPER_MERCHANTID", superMerchId);
        intent.putExtra("MERCHANT_USERID", merchId);
        intent.putExtra("AADHAAR_NUMBER", aadhaarNumber);
        intent.putExtra("MOBILE_NUMBER", mobileNumber);
        intent.putExtra("AMOUNT", amount);
        intent.putExtra("AMOUNT_EDITABLE", amountEditable);
        intent.putExtra("REMARKS", remarks);
        intent.putExtra("TXN_ID", txnId);
        intent.putExtra("IMEI", imei);
        intent.putExtra("LATITUDE", latitude);
        intent.putExtra("LONGITUDE", longitude);
        intent.putExtra(ApplicationConstant.INSTANCE.USERID, USERID);
        intent.putExtra(ApplicationConstant.INSTANCE.USER_MERCHANTID, USER_MERCHANTID);
        // Starting before finishing keeps the task from emptying; HomeScreen leaves the back
        // stack, so Back from the payment screen does not come here.
        startActivity(intent);
        finish();
    }

    @SuppressLint("WrongConstant")
    private void goToUpi() {
        Intent intent = new Intent(context, UPIScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("SUPER_MERCHANTID", superMerchId);
        intent.putExtra("MERCHANT_USERID", merchId);
        intent.putExtra("MOBILE_NUMBER", mobileNumber);
        intent.putExtra("AMOUNT", amount);
        intent.putExtra("AMOUNT_EDITABLE", amountEditable);
        intent.putExtra("REMARKS", remarks);
        intent.putExtra("TXN_ID", txnId);
        intent.putExtra("IMEI", imei);
        intent.putExtra("LATITUDE", latitude);
        intent.putExtra("LONGITUDE", longitude);
        startActivity(intent);
        finish();
    }

    // showing alert dialog
    private boolean showErrorDialog() {
        boolean isSuccess = true;
        // Showing a dialog on a finishing Activity can fail with a window error, so nothing is
        // shown then and the message is kept.
        if (!isFinishing()) {
            try {
                if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
                    errDlg = new CustomDialog(this, Globals.lastErrMsg, true, false);
                    errDlg.setTitle(getString(com.selbetix.fingpay.R.string.alert_dialog_title));
                    errDlg.setCancelable(false);
                    // The shared message is cleared before the dialog appears, so a later call
                    // does not show the same text twice.
                    Globals.lastErrMsg = "";
                    // Any progress dialog still open is closed so the two dialogs don't overlap.
                    Utils.dismissProgressDialog();
                    isSuccess = false;
                    errDlg.show();
                }
            } catch (Exception e) {
                // Dialog errors are logged only, so a failed error display cannot crash the
                // screen.
                Utils.logE(e.toString());
            }
        }
        return isSuccess;
    }

    /**
     * Chooses one of three paths when READ_PHONE_STATE is missing: a rationale dialog, a redirect
     * to app settings if a request was made before, or a plain request. It goes straight to
     * proceedAfterPermission when the permission is already granted.
     */
    private void checkPermissions() {
        Utils.logD("Check Permissions called");
        if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED) {

            // True after the user has denied once without choosing not to be asked again, so
            // explaining and asking again can still show the system prompt.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0])) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(com.selbetix.fingpay.R.string.need_permissions));
                builder.setMessage(getString(com.selbetix.fingpay.R.string.device_permission));
                builder.setPositiveButton(getString(com.selbetix.fingpay.R.string.grant), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(HomeScreen.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.setNegativeButton(getString(com.selbetix.fingpay.R.string.cancel_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else if (permissionStatus.getBoolean(permissionsRequired[0], false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                // Redirect to Settings after showing Information about why you need the permission
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(com.selbetix.fingpay.R.string.need_permissions));
                builder.setMessage(getString(com.selbetix.fingpay.R.string.device_permission));
                builder.setPositiveButton(getString(com.selbetix.fingpay.R.string.grant), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The settings screen is opened for a result with code 101, so
                        // onActivityResult can check the grant again when the user comes back.
                        sentToSettings = true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        Toast.makeText(getBaseContext(), getString(com.selbetix.fingpay.R.string.goto_permissions), Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton(getString(com.selbetix.fingpay.R.string.cancel_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                //just request the permission
                ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
            }

            // Written after whichever branch ran, including the first plain request, before its
            // answer arrives. Any later call without a rationale therefore goes to the settings
            // path. commit() writes synchronously.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsRequired[0], true);
            editor.commit();
        } else {
            //You already have the permission, just go ahead.
            Utils.logD("Check Permissions called proceedAfterPermission");
            // Already granted, so no dialog; login starts at once.
            proceedAfterPermission();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored here.
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            //check if all permissions are granted
            boolean allgranted = false;
            // allgranted becomes true only if every entry is granted, stopping at the first
            // denial. An empty array, such as from an interrupted request, leaves it false.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            // Any denied permission, even ACCESS_WIFI_STATE, blocks login, although the rationale
            // check below looks only at READ_PHONE_STATE.
            if (allgranted) {
                proceedAfterPermission();
                Utils.logD("Check Permissions called proceedAfterPermission");
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0])) {
                // Unlike the matching dialog in checkPermissions, Cancel here finishes the
                // Activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(com.selbetix.fingpay.R.string.need_permissions));
                builder.setMessage(getString(com.selbetix.fingpay.R.string.device_permission));
                builder.setPositiveButton(getString(com.selbetix.fingpay.R.string.grant), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(HomeScreen.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.setNegativeButton(getString(com.selbetix.fingpay.R.string.cancel_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });
                builder.show();
            } else {
                // Reached when the user chose not to be asked again; the screen stays open but no
                // login runs.
                Toast.makeText(getBaseContext(), getString(com.selbetix.fingpay.R.string.unable_toget_permission), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            // Only a granted READ_PHONE_STATE starts login here. Coming back still denied does
            // nothing, and the menu stays usable without a login.
            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                proceedAfterPermission();
                Utils.logD("Check Permissions called onActivityResult");
            }
        }
    }

    private void proceedAfterPermission() {
        Utils.logD("proceedAfterPermission method");
        // Without both a merchant id and a password no login runs, and RegTask's preferences are
        // not written.
        if (Utils.isValidString(merchId) && Utils.isValidString(password)) {
            MerchantRegistrationData merchantRegistrationData = new MerchantRegistrationData();
            merchantRegistrationData.setMerchantId(merchId);
            // Only the result of Utils.getMDHash is sent; the plain password stays in the field.
            merchantRegistrationData.setMerchantPin(Utils.getMDHash(password));
            RegTask registrationTask = new RegTask();
            // Each call creates a new task, because an AsyncTask instance can run only once.
            registrationTask.execute(merchantRegistrationData);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a progress dialog opened by RegTask so it does not outlive the Activity window; a
        // failure here is only logged.
        try {
            Utils.dismissProgressDialog();
        } catch (Exception e) {
            Utils.logE(e.toString());
        }
        super.onDestroy();
    }

    /**
     * An inner class, so it reads HomeScreen's context, imei, superMerchId, dataSource and gson,
     * and holds the Activity while it runs. Its results travel only through dataSource preferences
     * and Globals, never through its return value.
     */
    class RegTask extends AsyncTask<MerchantRegistrationData, Object, Object> {

        @Override
        protected void onPreExecute() {
            // Clears the shared message so an error from an earlier run is not shown for this one.
            Globals.lastErrMsg = "";
            try {
                // Closing first leaves one progress dialog open, even if an earlier one was still
                // showing.
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(context);
            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

        @Override
        protected Object doInBackground(MerchantRegistrationData... params) {
            try {
                String merchantUrl = FingPayUtils.getLoginUrl();
                MerchantRegistrationData merchantRegistrationData = params[0];
                // An invalid URL, a null argument or an empty body skips the request and sets no
                // message, so onPostExecute shows no dialog.
                if (Utils.isValidString(merchantUrl) && merchantRegistrationData != null) {
                    String requestJson = gson.toJson(merchantRegistrationData);
                    if (Utils.isValidString(requestJson)) {
                        // imei and superMerchId go to HttpRequest along with the body; a null
                        // response sets no error message.
                        HttpResponse httpResponse = HttpRequest.postData(merchantUrl, requestJson, context, imei, superMerchId);
                        if (httpResponse != null) {
                            int statusCode = httpResponse.getStatusLine().getStatusCode();
                            Utils.logD("Status Code : " + statusCode);
                            // Only 200 counts as success; any other status stores the
                            // server_not_reachable text.
                            if (statusCode == 200) {
                                Header[] headers = httpResponse.getAllHeaders();
                                if (headers != null) {
                                    int len = headers.length;
                                    boolean isSetSessionId = false;
                                    // Headers are read before the body is parsed. The token and
                                    // session id are therefore saved even if parsing fails or the
                                    // response reports failure.
                                    for (int i = 0; i < len; i++) {
                                        Header header = headers[i];
                                        // The token name is matched case-insensitively, and a
                                        // later "token" header overwrites an earlier one.
                                        if (header.getName().equalsIgnoreCase("token")) {
                                            String tokenName = header.getValue();
                                            if (Utils.isValidString(tokenName)) {
                                                dataSource.shardPreferences.set("TOKEN", tokenName);
                                            }
                                        } else if (header.getName().equals("Set-Cookie") && !isSetSessionId) {
                                            String sessionId = header.getValue();
                                            // Keeps only the part before the first semicolon and
                                            // removes the JSESSIONID= prefix, e.g.
                                            // "JSESSIONID=abc123; Path=/" gives "abc123".
                                            // Set-Cookie is matched case-sensitively, and only its
                                            // first occurrence is stored.
                                            sessionId = sessionId.split(";")[0].replace("JSESSIONID=", "");
                                            dataSource.shardPreferences.set("SESSION_ID", sessionId);
                                            isSetSessionId = true;
                                        }
                                    }
                                }
                                MerchantRegistrationResponse response = (MerchantRegistrationResponse) Utils.parseResponse(httpResponse, MerchantRegistrationResponse.class);
                                if (response != null) {
                                    boolean status = response.isStatus();
                                    // A false status or missing data stores the server's own
                                    // message as the error.
                                    if (status && response.getData() != null) {
                                        MerchantLoginData merchantLoginData = response.getData();
                                        if (merchantLoginData != null) {
                                            Utils.logD(merchantLoginData.toString());
                                            MerchantMasterData masterData = merchantLoginData.getMerchantMasterData();
                                            if (masterData != null) {
                                                // Kept both in Globals for the current process and
                                                // as JSON in preferences, so both in-memory and
                                                // stored copies exist.
                                                Globals.merchantMasterData = masterData;
                                                String merchantData = gson.toJson(Globals.merchantMasterData);
                                                dataSource.shardPreferences.set("MERCHANT_DATA", merchantData);
                                            }
                                            MerchantPermissionData permissionData = merchantLoginData.getMerchantPermissionData();
                                            if (permissionData != null) {
                                                Globals.merchantPermissionData = permissionData;
                                                String merchantPermission = gson.toJson(Globals.merchantPermissionData);
                                                dataSource.shardPreferences.set("MERCHANT_PERMISSION_DATA", merchantPermission);
                                                if (requestJson != null) {
                                                    double aepsMaxPref = permissionData.getAepsMaximumAmount();
                                                    double aepsMinPref = permissionData.getAepsMinimumAmount();
                                                    double cashDepositMaxPref = permissionData.getCashDepositMaximumAmount();
                                                    double cashDepositMinPref = permissionData.getCashDepositMinimumAmount();
                                                    double cashWithdrawalMaxPref = permissionData.getCashWithdrawalMaximumAmount();
                                                    double cashWithdrawalMinPref = permissionData.getCashWithdrawalMinimumAmount();
                                                    double fundsTransferMaxPref = permissionData.getFundTransferMaximumAmount();
                                                    double fundsTransferMinPref = permissionData.getFundTransferMinimumAmount();
                                                    double upiMaxPref = permissionData.getUpiMaximumAmount();
                                                    double upiMinPref = permissionData.getUpiMinimumAmount();
                                                    // Each limit is stored as String.valueOf(double),
                                                    // e.g. 5000 becomes "5000.0", so readers must parse
                                                    // these values as doubles, not integers.
                                                    dataSource.shardPreferences.set("AEPS_MAX_PREF", String.valueOf(aepsMaxPref));
                                                    dataSource.shardPreferences.set("AEPS_MIN_PREF", String.valueOf(aepsMinPref));
                                                    dataSource.shardPreferences.set("CASHDEPOSIT_MAX_PREF", String.valueOf(cashDepositMaxPref));
                                                    dataSource.shardPreferences.set("CASHDEPOSIT_MIN_PREF", String.valueOf(cashDepositMinPref));
                                                    dataSource.shardPreferences.set("CASHWITHDRAWAL_MAX_PREF", String.valueOf(cashWithdrawalMaxPref));
                                                    dataSource.shardPreferences.set("CASHWITHDRAWAL_MIN_PREF", String.valueOf(cashWithdrawalMinPref));
                                                    dataSource.shardPreferences.set("FUNDSTRANSFER_MAX_PREF", String.valueOf(fundsTransferMaxPref));
                                                    dataSource.shardPreferences.set("FUNDSTRANSFER_MIN_PREF", String.valueOf(fundsTransferMinPref));
                                                    dataSource.shardPreferences.set("UPI_MAX_PREF", String.valueOf(upiMaxPref));
                                                    dataSource.shardPreferences.set("UPI_MIN_PREF", String.valueOf(upiMinPref));
                                                }
                                            }
                                            // USERNAME is the merchant id that was sent, not a
                                            // value from the response.
                                            dataSource.shardPreferences.set("USERNAME", merchantRegistrationData.getMerchantId());
                                            // The id comes from this response's master data; a
                                            // reply without it gives no merchant id to store.
                                            if (masterData != null) {
                                                int merchantId = masterData.getId();
                                                dataSource.shardPreferences.set("MERCHANT_ID", String.valueOf(merchantId));
                                            } else {
                                                Globals.lastErrMsg = getString(com.selbetix.fingpay.R.string.response_null);
                                            }
                                        }
                                    } else {
                                        // getMessage() may be empty, and showErrorDialog shows
                                        // nothing for an empty message.
                                        Globals.lastErrMsg = response.getMessage();
                                    }
                                } else {
                                    // Utils.parseResponse returned null, for example when the body
                                    // could not be read into the response type.
                                    Globals.lastErrMsg = getString(com.selbetix.fingpay.R.string.response_null);
                                }
                            } else {
                                Globals.lastErrMsg = getString(com.selbetix.fingpay.R.string.server_not_reachable);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A message set earlier in this run is kept over the exception text, so the more
                // specific error is shown.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            // Every path returns null; callers learn the outcome only from Globals.lastErrMsg and
            // the stored preferences.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // Runs on the UI thread; the progress dialog is closed before any error dialog
                // opens.
                Utils.dismissProgressDialog();
            } catch (Exception e) {
                Utils.logE(e.toString());
            }
            // The return value is not used: an empty message means success and shows nothing,
            // leaving the menu usable.
            showErrorDialog();
            super.onPostExecute(result);
        }
    }


}
