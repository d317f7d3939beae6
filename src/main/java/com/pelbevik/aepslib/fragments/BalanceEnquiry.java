/*
 * Collects a customer's mobile number, bank, 12-digit ID number, two consent checkboxes and a
 * biometric device choice, captures a fingerprint through an external capture app, and submits a
 * balance enquiry to a remote service. Bank names come from the local Room database, or from the
 * server's banklist endpoint when that table is empty, and each name maps to an IIN kept in
 * BankIIN. Capture is a two-step chain: getPidBlock fetches PID options from the server, then
 * starts the capture app, whose result arrives in onActivityResult and fills pidData and device.
 * The submit button appears only after a successful capture, and submitData checks network,
 * permissions and location before balanceEnquiry posts the request through Retrofit. Every server
 * outcome of the enquiry ends by setting a result on the hosting activity and finishing it.
 */
package com.pelbevik.aepslib.fragments;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.Volley.MySingleton;
import com.pelbevik.aepslib.adaptors.SpinnerAdapter;
import com.pelbevik.aepslib.interfaces.APIClient;
import com.pelbevik.aepslib.interfaces.RetrofitApiInterface;
import com.pelbevik.aepslib.model.BalanceEnquiryResp.BalanceEnquiryModel;
import com.pelbevik.aepslib.model.BankData;
import com.pelbevik.aepslib.model.Data;
import com.pelbevik.aepslib.roomdb.AEPSDatabase;
import com.pelbevik.aepslib.utils.ConnectivityCheckUtility;
import com.pelbevik.aepslib.utils.Constant;
import com.pelbevik.aepslib.utils.GetLocation;
import com.pelbevik.aepslib.utils.MaterialSpinner;
import com.pelbevik.aepslib.utils.Utils;
import com.pelbevik.aepslib.utils.Validator;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

import retrofit2.Call;
import retrofit2.Callback;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Fragment that also acts as the click listener for submit, capture and both consent-clause links.
 * Values set in one callback and read in another (BankIIN, pidData, device, isCaptured) live in
 * fields, so the capture step must complete before submit has anything to send.
 */
public class BalanceEnquiry extends Fragment implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * carrying any other code are ignored there.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    private View view;
    private TextView termConditionAgent, termConditionCustomer;
    private TextView captureFinger;
    private TextView submit;
    private TextView deviceInfo;
    private EditText adhaarNo;
    private EditText mobileNo;
    private Spinner bankNameSpinner;
    private MaterialSpinner biometricDeviceSpinner;
    private AppCompatCheckBox checkBoxAgent, checkBoxCustomer;
    private RetrofitApiInterface apiInterface;
    private List<BankData> bankDataList;
    /**
     * BankIIN is filled by the bank spinner listener from the matching bankDataList entry and goes
     * into the request body. deviceName tracks the device spinner text, while device is set only
     * after a successful capture and is the value balanceEnquiry sends.
     */
    private String BankIIN = "", deviceName = "", device = "";
    /**
     * Raw XML returned by the capture app under the PID_DATA extra; it is parsed only to check the
     * error code and is otherwise forwarded unchanged in the enquiry body.
     */
    private String pidData = "";
    /**
     * agentId, password and developer_id come from the fragment arguments; developer_id:password
     * forms the Basic Authorization header, and agentId is sent both as a header and inside
     * request bodies.
     */
    private String agentId = "";
    private String password = "";
    private String developer_id = "";
    /**
     * Copied untouched into the balance enquiry body so the caller can match the response to its
     * own transaction.
     */
    private String clientTransactionId = "";
    private boolean status = false;
    /**
     * Becomes true once the capture app reports errCode 0; while it is true, setUserVisibleHint no
     * longer wipes the form when the fragment is shown again.
     */
    private Boolean isCaptured = false;
    /**
     * Request code for the capture intent; onActivityResult processes only results carrying this
     * code.
     */
    private int captureRequestCode = 100;
    private ConnectivityCheckUtility networkCheck;
    /**
     * Created once in onCreateView if null, but submitData and balanceEnquiry each replace it with
     * a new instance before reading GPS state and coordinates.
     */
    private GetLocation getLocation = null;
    private String location = "";
    private List<String> deviceList;
    private TextView mobileNumberCount;
    private TextView adharNumberCount;
    private AEPSDatabase aepsDatabase;
    /**
     * Download-complete receiver registered by downloadApkFile; on its first broadcast it
     * unregisters itself and clears this field while the fragment is attached.
     */
    private BroadcastReceiver onComplete;
    /**
     * Set from the install dialog before a download; downloadApkFile uses it as the APK file name
     * and as the prefix of the download title and description.
     */
    private String fileName = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view must be inflated before initView, because initView and every later step look up
        // child views through this field.
        view = inflater.inflate(R.layout.balance_enquiry_fragments, container, false);
        initView();
        apiInterface = APIClient.getClient().create(RetrofitApiInterface.class);
        networkCheck = new ConnectivityCheckUtility(getActivity());
        if (getLocation == null) {
            getLocation = new GetLocation(getActivity());
        }
        // Bank names are read from the local database first; a null or empty result falls through
        // to setBankSpinner, which fills bankDataList asynchronously from the network.
        aepsDatabase = AEPSDatabase.getAppDatabase(getActivity());
        bankDataList = aepsDatabase.BankListDaoDao().getAll();
        // When no arguments are passed, the credential and transaction fields keep their
        // empty-string defaults, and requests go out with an empty user, password and agent id.
        Bundle args = getArguments();
        if (args != null) {
            agentId = args.getString("agent_id");
            password = args.getString("password");
            developer_id = args.getString("developer_id");
            clientTransactionId = args.getString("clientTransactionId");
        }
        if (bankDataList != null && bankDataList.size() != 0) {
            setBankListAdaptor();
        } else {
            setBankSpinner();
        }

        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps the chosen spinner text back to its IIN by a case-insensitive name search.
                // The first matching entry wins, so duplicate bank names resolve to the earlier
                // IIN. Choosing the prompt row added by setBankSpinner sets BankIIN to "0".
                if (bankDataList.size() != 0) {
                    String selectedBankName = adapterView.getSelectedItem().toString();
                    for (int pos = 0; pos < bankDataList.size(); pos++) {
                        if (bankDataList.get(pos).getBankName().equalsIgnoreCase(selectedBankName)) {
                            {
                                BankIIN = bankDataList.get(pos).getBankIIN();
                                break;
                            }
                        }
                    }
                    Utils.showkeyBoard(getActivity());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        biometricDeviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any device change re-enables every input, undoing the lock that validateData
                // applied, so the user can correct fields before capturing again.
                enableAllInouts();
                // The position is read back from the spinner rather than from the callback
                // argument i; both refer to the same row here.
                int deviceType = biometricDeviceSpinner.getSelectedItemPosition();
                deviceName = biometricDeviceSpinner.getItemAtPosition(deviceType).toString();
                Utils.hideKeyboard(getActivity());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mobileNo.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Shows a live character count; for example, ten typed characters display
                // "Digit-10". It counts characters of any kind, not only digits.
                mobileNumberCount.setText("Digit-" + mobileNo.getText().toString().length());
            }
        });
        adhaarNo.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Same counter for the ID number field; a complete 12-digit entry reads
                // "Digit-12".
                adharNumberCount.setText("Digit-" + adhaarNo.getText().toString().length());
            }
        });

        return view;
    }

    /**
     * Binds every view through the inflated root, registers this fragment as the click listener,
     * fills the device spinner and applies colours. setColor casts the button backgrounds, so it
     * must run after the views are found.
     */
    private void initView() {
        mobileNumberCount = view.findViewById(R.id.txt_mobile_count);
        adharNumberCount = view.findViewById(R.id.txt_adhar_count);
        termConditionAgent = view.findViewById(R.id.term_condition_agent);
        termConditionCustomer = view.findViewById(R.id.term_condition_customer);
        captureFinger = view.findViewById(R.id.capture_finger_txt);
        deviceInfo = view.findViewById(R.id.txt_device_info);
        submit = view.findViewById(R.id.submit);
        adhaarNo = view.findViewById(R.id.edittextAdharNo);
        mobileNo = view.findViewById(R.id.edittextMobileNo);
        bankNameSpinner = view.findViewById(R.id.bank_name_spinner);
        biometricDeviceSpinner = view.findViewById(R.id.biometric_spinner_device);
        checkBoxAgent = view.findViewById(R.id.check_agent);
        checkBoxCustomer = view.findViewById(R.id.check_customer);
        submit.setOnClickListener(this);
        captureFinger.setOnClickListener(this);
        termConditionAgent.setOnClickListener(this);
        termConditionCustomer.setOnClickListener(this);
        setDeviceListAdaptor();
        setColor();
    }

    /**
     * Position 0 is a prompt row. validateData rejects any selection whose text equals that
     * prompt, so only positions 1 to 3 are accepted as a device.
     */
    private void setDeviceListAdaptor() {
        deviceList = new ArrayList<String>();
        deviceList.add(getActivity().getString(R.string.choose_biometric_device));
        deviceList.add(getActivity().getString(R.string.morpho_device));
        deviceList.add(getActivity().getString(R.string.mantra_device));
        deviceList.add(getActivity().getString(R.string.startek_device));
        ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, deviceList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        biometricDeviceSpinner.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();
        // Starts on the prompt row without animation; this runs before onCreateView attaches the
        // selection listener.
        biometricDeviceSpinner.setSelection(0, false);
    }

    /**
     * Copies names in list order, so spinner position n shows bankDataList entry n. The selection
     * listener still resolves the IIN by name, not by position.
     */
    private void setBankListAdaptor() {
        ArrayList<String> bankName = new ArrayList<String>();
        for (int i = 0; i < bankDataList.size(); i++) {
            bankName.add(bankDataList.get(i).getBankName());
        }
        ArrayAdapter dataAdapter = new SpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, bankName);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankNameSpinner.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Routes clicks by view id. balanceEnquiry detaches the submit listener, so taps on submit
     * after the enquiry is sent reach nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.submit) {
            submitData();
        } else if (id == R.id.capture_finger_txt) {
            captureFingerData();
        } else if (id == R.id.term_condition_agent) {
            showTermAndConditionDialog("agent");
        } else if (id == R.id.term_condition_customer) {
            showTermAndConditionDialog("customer");
        }
    }

    /**
     * Called by a pager-style host when visibility changes. The form is cleared only when the
     * fragment is both visible and resumed, banks are loaded, and no successful capture is waiting
     * to be submitted.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            if (bankDataList != null && bankDataList.size() > 0) {
                if (!isCaptured) {
                    resetData();
                    Utils.showkeyBoard(getActivity());
                }
            }
        }
    }

    /**
     * Returns the form to its pre-capture state: submit hidden, capture shown, consents cleared,
     * both spinners back to row 0, and BankIIN set to "0" to match the prompt bank row.
     */
    private void resetData() {
        adhaarNo.setText("");
        pidData = "";
        deviceInfo.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        captureFinger.setVisibility(View.VISIBLE);
        checkBoxCustomer.setChecked(false);
        checkBoxAgent.setChecked(false);
        BankIIN = "0";
        bankNameSpinner.setSelection(0);
        biometricDeviceSpinner.setSelection(0);
        mobileNo.setText("");
        // Focus is requested 100 ms later through a Handler, so it is applied after the current
        // round of UI updates rather than during it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mobileNo.requestFocus();
            }
        }, 100);
    }

    /**
     * Returns the first failing check's message, or "success". Checks run in a fixed order: mobile
     * number, bank, empty ID, ID format, ID shorter than 12, agent consent, customer consent,
     * device. For example, a valid mobile number with the bank prompt still selected stops at the
     * bank message, whatever the later fields hold.
     */
    private String validateData() {
        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            return "Invalid Mobile No.";
        }
        // The bank is compared by its displayed text against the select_bank_name string, so the
        // prompt row is rejected only if its text matches that resource.
        if (bankNameSpinner.getSelectedItem() == null || bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(getActivity().getString(R.string.select_bank_name))) {
            return "Please select bank name.";
        } else if (adhaarNo.getText().toString().length() == 0) {
            return "Please Enter Aadhar No.";
        } else if (!Validator.aadhaarValidate(adhaarNo.getText().toString())) {
            return "Invalid ADHAAR No.";
        } else if (adhaarNo.getText().toString().length() < 12) {
            return "Invalid ADHAAR No.";
        } else if (!checkBoxAgent.isChecked()) {
            return "Please check agent consent clause.";
        } else if (!checkBoxCustomer.isChecked()) {
            return "Please customer agent consent clause.";
        } else if (biometricDeviceSpinner.getSelectedItem() == null || biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getActivity().getString(R.string.choose_biometric_device))) {
            return "Please select any biometric device.";
        } else {
            // Success has a side effect: the mobile, ID and bank inputs are locked, so any later
            // failure path must re-enable them.
            disableAllInputs();
            return "success";
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The checks run in order: network, permissions, GPS enabled, a usable fix, then form
     * validation; the enquiry is sent only when all of them pass. A latitude or longitude of 0.0
     * or less is treated as having no fix yet, so a zero reading shows the weak-network toast.
     */
    private void submitData() {
        // A fresh GetLocation is built on every submit, so the GPS check and coordinates reflect
        // the current state.
        getLocation = new GetLocation(getActivity());
        if (!networkCheck.isInternetAvailable()) {
            Toast.makeText(getActivity(), "Please check, Network is not available", Toast.LENGTH_SHORT).show();
        } else {
            if (!checkPermission()) {
                requestPermission();
            } else if (!getLocation.isGPSEnabled) {
                getLocation.showSettingsAlert();
            } else if (getLocation.getLatitude() <= 0.0 || getLocation.getLongitude() <= 0.0) {
                Toast.makeText(getActivity(), "Please check Network, Internet seems to be weak! ", Toast.LENGTH_SHORT).show();
            } else if (!validateData().equalsIgnoreCase("success")) {
                // validateData runs a second time only to supply its message for the toast; the
                // inputs are then unlocked again.
                Toast.makeText(getActivity(), validateData(), Toast.LENGTH_SHORT).show();
                enableAllInouts();
            } else {
                balanceEnquiry();
            }
        }
    }

    /**
     * Capture is allowed only after the same validation used by submit. On success the inputs stay
     * locked and the selected device text is passed to getPidBlock.
     */
    private void captureFingerData() {
        if (!validateData().equalsIgnoreCase("success")) {
            Toast.makeText(getActivity(), validateData(), Toast.LENGTH_SHORT).show();
        } else {
            getPidBlock(biometricDeviceSpinner.getSelectedItem().toString());
        }
    }

    /**
     * Asks the package manager for the package; a NameNotFoundException is the only signal used
     * for "not installed".
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Downloads an installer into the external storage root as fileName plus ".apk", through the
     * system DownloadManager. The download may use mobile data or Wi-Fi but not roaming, its
     * completion notification stays visible, and a receiver then shows a toast asking the user to
     * install.
     */
    private void downloadApkFile(String url) {
        String destination = Environment.getExternalStorageDirectory() + "/";
        String fileName = this.fileName + ".apk";
        destination += fileName;
        final Uri uri = Uri.fromFile(new File(destination));
        File file = new File(uri.getPath());
        // Any file already at the destination is deleted first, so the new download is written
        // under the same name.
        if (file.exists())
            file.delete();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType("application/vnd.android.package-archive");
        request.setDescription(this.fileName + "RD Service");
        request.setTitle(this.fileName + "RD Service");
        request.setDestinationUri(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        // The receiver acts on the first download-complete broadcast it gets. It unregisters
        // itself only while the fragment is attached; otherwise it just shows the toast.
        onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctx, Intent intent) {
                if (getActivity() != null) {
                    getActivity().unregisterReceiver(this);
                    onComplete = null;
                }
                Toast.makeText(ctx, "Download Complete. Please install App", Toast.LENGTH_SHORT).show();
            }
        };

        // Registered on the activity after the request is enqueued, listening for
        // ACTION_DOWNLOAD_COMPLETE.
        getActivity().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Shows the agent or customer clause in a custom dialog; type picks the heading and message,
     * and any other value leaves the layout's default text. Both the Ok button and the close icon
     * dismiss it.
     */
    private void showTermAndConditionDialog(String type) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }

        });

        View clauseView = getLayoutInflater().inflate(R.layout.clause_layout, null);
        alertBuilder.setView(clauseView);
        final AlertDialog alertDialog = alertBuilder.create();
        TextView heading = clauseView.findViewById(R.id.heading);
        TextView message = clauseView.findViewById(R.id.message);
        ImageView close = clauseView.findViewById(R.id.close);

        View dialogView = clauseView.findViewById(R.id.view_dialog);
        // Heading and dialog background use the shared accent and primary colours from Utils.
        heading.setTextColor(getResources().getColor(Utils.ACCENT_COLOR));
        dialogView.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));
        if (type.equalsIgnoreCase("customer")) {
            heading.setText(getActivity().getString(R.string.customer_clause));
            message.setText(getActivity().getString(R.string.customer_clause_message));
        } else if (type.equalsIgnoreCase("agent")) {
            heading.setText(getActivity().getString(R.string.agent_clause));
            message.setText(getActivity().getString(R.string.agent_clause_message));
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Fetches bank names with a GET to the banklist endpoint, whose base comes from the
     * aeps.services.url system property or the built-in default. A "Select Bank Name" row with IIN
     * "0" is put first on both the success and the error path, so the spinner gets a prompt row
     * either way.
     */
    private void setBankSpinner() {

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, System.getProperty("aeps.services.url", "https://aeps-services.example:8443/AEPSAPI/customer/") + "banklist",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response is parsed as a JSON array of objects. A missing bankIIN
                        // becomes an empty string, while a missing bankName throws and skips the
                        // adapter update, leaving the spinner as it was.
                        if (response != null) {
                            bankDataList = new ArrayList<BankData>();
                            try {
                                BankData data = new BankData();
                                data.setBankIIN("0");
                                data.setBankName("Select Bank Name");
                                bankDataList.add(data);
                                JSONArray array = new JSONArray(response);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject bankInfo = array.getJSONObject(i);
                                    BankData bankData = new BankData();
                                    bankData.setBankIIN(bankInfo.optString("bankIIN"));
                                    bankData.setBankName(bankInfo.getString("bankName"));
                                    bankDataList.add(bankData);
                                }
                                if (bankDataList.size() > 0) {
                                    setBankListAdaptor();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // parseVolleyError may finish the activity with a message when the server returned
                // a body; the branches below only log the error class.
                parseVolleyError(error);
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Log.e("error", "This indicates that the reuest has either time out or there is no connection");
                } else if (error instanceof AuthFailureError) {
                    Log.e("error", "Error indicating that there was an Authentication Failure while performing the request");
                } else if (error instanceof ServerError) {
                    Log.e("error", "Indicates that the server responded with a error response");
                } else if (error instanceof NetworkError) {
                    Log.e("error", "Indicates that there was network error while performing the request");
                } else if (error instanceof ParseError) {
                    Log.e("error", "Indicates that the server response could not be parsed");
                }
                // On any error the list is reset to just the prompt row, and the spinner is
                // rebuilt to show it.
                bankDataList = new ArrayList<BankData>();
                BankData data = new BankData();
                data.setBankIIN("0");
                data.setBankName("Select Bank Name");
                bankDataList.add(data);
                if (bankDataList.size() > 0) {
                    setBankListAdaptor();
                }
            }
        }) {
            // Each request carries Basic auth built from developer_id:password, Base64 encoded
            // with NO_WRAP so no line break ends up in the header, plus an agent_id header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                final Map<String, String> headers = new HashMap<>();
                String credentials = developer_id + ":" + password;
                String base64auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", base64auth);
                headers.put("agent_id", agentId);
                return headers;
            }
        };
        // Timeout and retry count come from Constant, with Volley's default backoff multiplier
        // between attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.VOLLEY_TIMEOUT_MS,
                Constant.VOLLEY_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request runs on the shared Volley queue, and its callbacks are delivered later on
        // the main thread.
        MySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Handles the capture app's reply. Only RESULT_OK results carrying captureRequestCode are
     * read; any other result leaves the form and its locked inputs unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == captureRequestCode) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    pidData = extras.getString("PID_DATA");
                    JSONObject object;
                    try {

                        // The PID XML is converted to JSON to reach PidData.Resp, and errCode "0"
                        // means the capture succeeded. For example, an errCode of "0" shows the
                        // success text in green, reveals submit and hides the capture button.
                        object = XML.toJSONObject(pidData);
                        JSONObject innerObject = object.getJSONObject("PidData");
                        JSONObject inner = innerObject.getJSONObject("Resp");
                        deviceInfo.setVisibility(View.VISIBLE);
                        if (inner.getString("errCode").equals("0")) {
                            deviceInfo.setText(getActivity().getString(R.string.capturing_successful));
                            deviceInfo.setTextColor(getResources().getColor(R.color.colorGreen));
                            submit.setVisibility(View.VISIBLE);
                            captureFinger.setVisibility(View.GONE);
                            submit.requestFocus();
                            // The device sent with the enquiry is fixed here, at capture time,
                            // from the current spinner text.
                            device = biometricDeviceSpinner.getSelectedItem().toString();
                            isCaptured = true;
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getActivity().getString(R.string.capturing_successful))
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The device spinner is locked once the user
                                            // acknowledges success, because changing the device
                                            // would re-enable the inputs and decouple the device
                                            // name from the captured data.
                                            biometricDeviceSpinner.setEnabled(false);
                                        }
                                    })
                                    .show();
                        } else {
                            // errInfo is read before the dialog is shown. One specific integrity
                            // message is replaced by "Device not ready.", and any other text
                            // appears verbatim in red.
                            String errMessage = inner.getString("errInfo");
                            new AlertDialog.Builder(getActivity())
                                    .setMessage("Device not ready.")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Acknowledging the failure unlocks the inputs so the
                                            // user can try the capture again.
                                            enableAllInouts();
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                            if (errMessage.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Service manually.")) {
                                errMessage = "Device not ready.";
                            }
                            deviceInfo.setText(errMessage);
                            deviceInfo.setTextColor(getResources().getColor(R.color.colorRed));
                        }
                    } catch (JSONException e) {
                        // PID XML without PidData or Resp, or without an errCode or errInfo entry,
                        // lands here and is only logged; the inputs stay locked.
                        Log.e("JSON exception", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Locks the mobile, ID and bank fields. The device spinner stays enabled, and selecting any
     * device calls enableAllInouts.
     */
    private void disableAllInputs() {
        mobileNo.setEnabled(false);
        adhaarNo.setEnabled(false);
        bankNameSpinner.setEnabled(false);
    }

    /**
     * Unlocks every input, including the device spinner, which only the successful-capture dialog
     * disables.
     */
    private void enableAllInouts() {
        mobileNo.setEnabled(true);
        adhaarNo.setEnabled(true);
        bankNameSpinner.setEnabled(true);
        biometricDeviceSpinner.setEnabled(true);
    }

    /**
     * Sends the enquiry. The submit listener is removed first so repeated taps cannot send it
     * twice, a progress dialog is shown, and the request map is posted through Retrofit with Basic
     * auth and the agent id. Every reply path dismisses the dialog and finishes the activity
     * through showSuccess or showAuthFailedError.
     */
    private void balanceEnquiry() {
        submit.setOnClickListener(null);
        final ProgressDialog progressDialog = Utils.showProgressBar(getActivity());
        progressDialog.show();
        getLocation = new GetLocation(getActivity());
        final HashMap<String, String> requestBody = new HashMap<String, String>(0);
        String aadhaarNumber = adhaarNo.getText().toString();
        try {
            requestBody.put("pidData", pidData);
            // The ID number is Base64 encoded with DEFAULT flags, which append a line break,
            // unlike the NO_WRAP encoding used for the auth header.
            requestBody.put("uidNumber", Base64.encodeToString(aadhaarNumber.getBytes(), Base64.DEFAULT));
            requestBody.put("bankIIN", BankIIN);
            // modality, both consent flags, txnAmount "0" and deviceId "NA" are constant for a
            // balance enquiry. Both consents are sent as "Y" because validation already required
            // both checkboxes.
            requestBody.put("modality", "bio");
            requestBody.put("consent", "Y");
            requestBody.put("customerconsent", "Y");
            requestBody.put("txnAmount", "0");
            requestBody.put("deviceId", "NA");
            requestBody.put("agent_id", agentId);
            requestBody.put("device", device);
            requestBody.put("mobile", mobileNo.getText().toString());
            // Builds a location label from the reverse-geocoded address followed by fixed version
            // fields, then caps it at 40 characters. For example, a 70-character label is cut to
            // its first 40 characters, and a 30-character one is sent whole.
            String locationDetails = "Address :" + getLocation.getAddress(getLocation.getLatitude(), getLocation.getLongitude()) + "/versionName:" + "" + "/versionCode:" + -1;
            if (locationDetails.length() == 0) {
                showAuthFailedError("Unable To fetch Location");
                return;
            }
            if (locationDetails.length() > 40) {
                requestBody.put("transLocName", locationDetails.substring(0, 40));
            } else {
                requestBody.put("transLocName", locationDetails);
            }
            requestBody.put("lat", "" + getLocation.getLatitude());
            requestBody.put("lng", "" + getLocation.getLongitude());
            requestBody.put("clientTransactionId", clientTransactionId);
        } catch (Exception e) {
            // An exception while filling the map is only printed; the request below is still sent
            // with the fields put so far.
            e.printStackTrace();
        }
        String credentials = developer_id + ":" + password;
        String basicAuth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        // balanceenquiry receives the map as the body, plus the auth header value and the agent
        // id.
        Call<BalanceEnquiryModel> call = apiInterface.balanceenquiry(requestBody, basicAuth, agentId);
        call.enqueue(new Callback<BalanceEnquiryModel>() {
            @Override
            public void onResponse(Call<BalanceEnquiryModel> call, retrofit2.Response<BalanceEnquiryModel> response) {
                progressDialog.dismiss();
                // Status "0" with a data object counts as success. Status "0" without data, any
                // other status, or an exception while reading the body all end in the failure
                // result with the server's message.
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            if (response.body().getData() == null) {
                                showAuthFailedError(response.body().getMessage());
                            } else {
                                showSuccess(response.body().getStatus(), response.body().getMessage(), response.body().getData());
                            }
                        } else {
                            showAuthFailedError(response.body().getMessage());
                        }
                    } catch (Throwable throwable) {
                        showAuthFailedError(response.body().getMessage());
                    }
                } else {
                    // For non-2xx replies the error body is parsed with the same model to get its
                    // message. An unreadable or non-JSON body, or a null parse result, falls back
                    // to the HTTP reason phrase.
                    Gson gson = new GsonBuilder().create();
                    BalanceEnquiryModel submitRespModel = new BalanceEnquiryModel();
                    try {
                        submitRespModel = gson.fromJson(response.errorBody().string(), BalanceEnquiryModel.class);
                        showAuthFailedError(submitRespModel == null ? response.message() : submitRespModel.getMessage());
                    } catch (IOException | JsonParseException e) {
                        showAuthFailedError(response.message());
                    }
                }
            }

            @Override
            public void onFailure(Call<BalanceEnquiryModel> call, Throwable t) {
                // Transport and conversion failures report the throwable's localized message as
                // the failure result.
                progressDialog.dismiss();
                showAuthFailedError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Turns a Volley error into a failure result. A 404 gives a fixed "not available" message; for
     * any other status the body is decoded as UTF-8 JSON and its message field, empty if absent,
     * is returned. A body that is not JSON is ignored and the fragment stays open.
     */
    public void parseVolleyError(VolleyError error) {
        // timeouts and connection failures carry no network response
        if (error.networkResponse == null) {
            return;
        }
        try {
            if (error.networkResponse.statusCode == 404) {
                showAuthFailedError("Server is currently not available,Please try later!");
            } else {
                String responseBody = new String(error.networkResponse.data, "utf-8");
                showAuthFailedError(new JSONObject(responseBody).optString("message"));
            }
        } catch (JSONException e) {
        } catch (UnsupportedEncodingException encodingException) {
        }
    }

    /**
     * Returns true only when all four location and storage permissions are granted; a single
     * denial makes both submit and the download path request them again.
     */
    private boolean checkPermission() {
        int fineLocation = ContextCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION);
        int writeStorage = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
        int readStorage = ContextCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE);
        int coarseLocation = ContextCompat.checkSelfPermission(getActivity(), ACCESS_COARSE_LOCATION);

        return fineLocation == PackageManager.PERMISSION_GRANTED &&
                writeStorage == PackageManager.PERMISSION_GRANTED &&
                readStorage == PackageManager.PERMISSION_GRANTED &&
                coarseLocation == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        requestPermissions(new String[]{ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Result indices follow the order of the request array: fine location, write storage, read
     * storage, coarse location. If any is denied and the fine-location rationale should be shown,
     * an OK/Cancel dialog offers to request all four again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    boolean locationGrantedAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeStorageGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean readStorageGranted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean coarseLocationGranted = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    if (locationGrantedAccepted && writeStorageGranted && readStorageGranted && coarseLocationGranted)
                        Snackbar.make(view, "Permission Granted, Now you can access location data and Write data.", Snackbar.LENGTH_LONG).show();
                    else {
                        Snackbar.make(view, "Permission Denied, You cannot access location data and Write data.", Snackbar.LENGTH_LONG).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)) {
                                showMessageOKCancel("You need to allow access to all the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                                    requestPermissions(new String[]{ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION},
                                                            PERMISSION_REQUEST_CODE);
                                            }
                                        });
                                return;
                            }
                        }
                    }
                }

                break;
        }
    }

    /**
     * Generic two-button dialog; OK runs the given listener and Cancel only closes it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Applies the shared primary colour to the capture and submit buttons and paints the bank
     * spinner's underline black.
     */
    private void setColor() {
        view.findViewById(R.id.bank_spinner_bottom_view).setBackgroundColor(getActivity().getResources().getColor(R.color.colorBlack));
        captureFinger.setTextColor(getActivity().getResources().getColor(Utils.PRIMARY_COLOR));
        setStrokeColor(captureFinger);
        setStrokeColor(submit);
    }

    /**
     * The background must be a GradientDrawable or the cast throws. It gets a 2-pixel stroke in
     * the primary colour, matching the text colour.
     */
    private void setStrokeColor(TextView submit) {
        ((GradientDrawable) submit.getBackground()).setStroke(2, getResources().getColor(Utils.PRIMARY_COLOR));
        submit.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }

    /**
     * Returns a successful enquiry to the caller. data is serialized to a JSON string with Gson
     * and placed with statusCode and message on a RESULT_OK intent, then the activity finishes.
     */
    private void showSuccess(String status_code, String message, Data data) {
        Gson gson = new Gson();
        String strResponse = gson.toJson(data);
        Intent intent = new Intent();
        intent.putExtra("statusCode", status_code);
        intent.putExtra("message", message);
        intent.putExtra("data", strResponse);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Reports a failure to the caller as RESULT_CANCELED with only a message extra, then finishes
     * the activity. It is used for server, transport and location failures alike.
     */
    private void showAuthFailedError(String message) {
        Intent intent = new Intent();
        intent.putExtra("message", message);
        getActivity().setResult(Activity.RESULT_CANCELED, intent);
        getActivity().finish();
    }

    /**
     * Plain message dialog whose OK button only closes it.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }

        });

        alertBuilder.show();
    }

    /**
     * Last PID options response from the server, forwarded as the PID_OPTIONS extra to whichever
     * capture app is launched.
     */
    String pidBlockXml = "";

    /**
     * Posts agent_id and device as JSON to the pidopts endpoint, then hands the response to the
     * capture app matching the selected device, using the CAPTURE action and an explicit package;
     * the result returns to onActivityResult. If that app is missing, a dialog offers a download
     * or a store page instead. Returns true as soon as the request is queued, before any response.
     */
    public boolean getPidBlock(String deviceName) {
        final ProgressDialog progressDialog = Utils.showProgressBar(getActivity());
        progressDialog.show();
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("agent_id", agentId);
            jsonObject.put("device", deviceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The base URL comes from the aeps.services.url system property with a built-in default,
        // the same source the bank list uses.
        String Url = System.getProperty("aeps.services.url", "https://aeps-services.example:8443/AEPSAPI/customer/") + "pidopts";

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("pidblockresp", response);
                        // The progress dialog is closed on both the success and the error path
                        // before anything else is shown.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (response != null) {
                            pidBlockXml = response;
                            // The branch is chosen from the spinner's current text, compared
                            // case-insensitively with the three device strings. Text matching none
                            // of them leads to no further action.
                            if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.morpho_device))) {
                                if (appInstalledOrNot("com.scl.rdservice")) {
                                    // The explicit package plus the capture action target only
                                    // that app, and the options XML travels in PID_OPTIONS.
                                    Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                    intent.setPackage("com.scl.rdservice");
                                    intent.putExtra("PID_OPTIONS", pidBlockXml);
                                    startActivityForResult(intent, captureRequestCode);
                                } else {
                                    new AlertDialog.Builder(getActivity())
                                            .setMessage(getString(R.string.install_app_morpho))
                                            .setCancelable(false)
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        // For this device the installer is downloaded
                                                        // directly, which needs the storage permissions.
                                                        // Without them the permissions are requested
                                                        // instead, and the download is not retried
                                                        // automatically.
                                                        fileName = "Morpho";
                                                        if (checkPermission()) {
                                                            downloadApkFile("https://aeps-portal.example:9090/Demo/APK/morpho.apk");
                                                        } else {
                                                            requestPermission();
                                                        }
                                                    } catch (android.content.ActivityNotFoundException anfe) {
                                                    }
                                                }
                                            })
                                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .show();
                                }
                            } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mantra_device))) {
                                if (appInstalledOrNot("com.mantra.rdservice")) {
                                    Intent intent = new Intent();
                                    intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                    intent.setPackage("com.mantra.rdservice");
                                    intent.putExtra("PID_OPTIONS", pidBlockXml);
                                    startActivityForResult(intent, captureRequestCode);
                                } else {
                                    new AlertDialog.Builder(getActivity())
                                            .setMessage(getString(R.string.install_app_mantra))
                                            .setCancelable(false)
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        // This branch opens the store listing with
                                                        // ACTION_VIEW rather than downloading. If no
                                                        // activity can handle the intent, the exception is
                                                        // caught and nothing happens.
                                                        fileName = "Mantra";
                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice&hl=en_IN"));
                                                        startActivity(intent);
                                                    } catch (android.content.ActivityNotFoundException anfe) {
                                                    }
                                                }
                                            })
                                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .show();
                                }
                            } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.startek_device))) {
                                if (appInstalledOrNot("com.acpl.registersdk")) {
                                    Intent intent = new Intent();
                                    intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                    intent.setPackage("com.acpl.registersdk");
                                    intent.putExtra("PID_OPTIONS", pidBlockXml);
                                    startActivityForResult(intent, captureRequestCode);
                                } else {
                                    new AlertDialog.Builder(getActivity())
                                            .setMessage(getString(R.string.install_app_startek))
                                            .setCancelable(false)
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        // Same store-listing path for the third device,
                                                        // without changing fileName.
                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk&hl=en_IN"));
                                                        startActivity(intent);
                                                    } catch (android.content.ActivityNotFoundException anfe) {
                                                    }
                                                }
                                            })
                                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .show();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is logged, then parseVolleyError may finish the activity with the
                // server's message. Timeouts and connection failures only close the progress
                // dialog.
                Log.d("error", error.toString());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                parseVolleyError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                final Map<String, String> headers = new HashMap<>();
                String credentials = developer_id + ":" + password;
                String base64auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", base64auth);
                headers.put("agent_id", agentId);
                return headers;
            }

            // getBytes uses the platform default charset, which is UTF-8 on Android, matching the
            // content type declared below.
            @Override
            public byte[] getBody() throws AuthFailureError {
                return jsonObject.toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=UTF-8";
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.VOLLEY_TIMEOUT_MS,
                Constant.VOLLEY_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
        return true;
    }
}
