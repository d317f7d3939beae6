/*
 * Runs a cash withdrawal form in two steps, capture and then submit, and ends the host activity
 * with the outcome. onCreateView builds the widgets and fills the bank spinner, either from banks
 * cached in AEPSDatabase or, when none are cached, from the banklist endpoint. Tapping capture
 * runs validateData, posts to the pidopts endpoint through Volley and passes the returned options
 * XML to an external capture app with startActivityForResult. onActivityResult parses the PID XML
 * that comes back, keeps it in pidData and swaps the capture button for submit. Submitting checks
 * network, permissions, GPS and the form again, then sends pidData with the form values through
 * the Retrofit cashwithdrawl call, and showSuccess or showAuthFailedError sets the activity result
 * and finishes it.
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
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.Volley.MySingleton;
import com.pelbevik.aepslib.adaptors.SpinnerAdapter;
import com.pelbevik.aepslib.interfaces.APIClient;
import com.pelbevik.aepslib.interfaces.RetrofitApiInterface;
import com.pelbevik.aepslib.model.BankData;
import com.pelbevik.aepslib.model.CashWithdrawlModel;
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
import com.android.volley.Request;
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

/**
 * <h1> {@link CashWithdrawal} This fragment is used for cash withdrawal.</h1>
 */
public class CashWithdrawal extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initView, setColor and the permission snackbars all look
     * up or attach to it, so it must be set before any of them runs.
     */
    private View view;
    private EditText edittextAdharNo;
    private EditText edittextMobileNo;
    private EditText edittextAmount;
    private TextView submit;
    private TextView captureFinger;
    private Spinner bankNameSpinner;
    private MaterialSpinner biometricDeviceSpinner;
    /**
     * Base name of the downloaded APK. It must be set before downloadApkFile runs, because both
     * the download target and the completion receiver build the path as fileName + ".apk".
     */
    private String fileName = "";
    /**
     * IIN of the chosen bank, filled by the bank spinner listener by matching names and sent as
     * bankIIN; resetData puts back "0", the same IIN the "Select Bank Name" placeholder carries.
     */
    private String BankIIN = "";
    private String deviceName = "";
    /**
     * Device label recorded only when a capture succeeds, so cashWithdrawal sends the device that
     * produced pidData even if the spinner changes later.
     */
    private String device = "";
    /**
     * Raw PID XML returned by the capture app; resetData empties it and cashWithdrawal sends it
     * unchanged as pidData.
     */
    private String pidData = "";
    /**
     * agentId, password, developer_id and clientTransactionId come from the fragment arguments.
     * developer_id and password form the Basic auth value of every request, and agentId also goes
     * out as a header and a parameter.
     */
    private String agentId = "";
    private String password = "";
    private String developer_id = "";
    private String clientTransactionId = "";
    /**
     * Labels for the device spinner in fixed order; index 0 is the placeholder that validateData
     * rejects.
     */
    private List<String> deviceList;
    private boolean status = false;
    /**
     * Receiver for download completion. It is non-null only while registered, which lets onDestroy
     * and the receiver itself decide whether unregistering is still needed.
     */
    private BroadcastReceiver onComplete;
    /**
     * Tags every requestPermissions call so onRequestPermissionsResult can recognise the answer.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    private RetrofitApiInterface apiInterface;
    /**
     * Location helper; submitData and cashWithdrawal each replace it with a new instance, so the
     * coordinates they read come from that call.
     */
    private GetLocation getLocation;
    private ConnectivityCheckUtility networkCheck;
    private TextView adharNumberCount, mobileNumberCount, deviceInfo;
    private TextView termConditionAgent;
    private TextView termConditionCustomer;
    /**
     * Banks backing the bank spinner, where spinner position i shows the name at index i. When
     * fetched from the network, entry 0 is a placeholder named "Select Bank Name" with IIN "0".
     */
    private List<BankData> bankDataList;
    private AppCompatCheckBox checkBoxAgent, checkBoxCustomer;
    /**
     * True after a successful capture; setUserVisibleHint skips resetData while it holds, so
     * showing the page again keeps the captured PID and form.
     */
    private Boolean isCaptured = false;
    /**
     * Request code for the capture activity; onActivityResult ignores results that carry any other
     * code.
     */
    private int captureRequestCode = 100;
    private AEPSDatabase aepsDatabase;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cash_withdrawal_fragments, container, false);
        // initView must run first: it binds every widget the listeners below use, and it relies on
        // view being inflated just above.
        initView();
        apiInterface = APIClient.getClient().create(RetrofitApiInterface.class);
        networkCheck = new ConnectivityCheckUtility(getActivity());
        aepsDatabase = AEPSDatabase.getAppDatabase(getActivity());
        // Cached banks decide the path: a non-empty list feeds the spinner at once, while an empty
        // or null list makes setBankSpinner fetch, save and then fill it.
        bankDataList = aepsDatabase.BankListDaoDao().getAll();

        if (getLocation == null) {
            getLocation = new GetLocation(getActivity());
        }
        // Without arguments the four values stay empty strings. A missing key yields null from
        // getString, which string concatenation in the auth headers turns into the text "null".
        Bundle bundle = getArguments();
        if (bundle != null) {
            agentId = bundle.getString("agent_id");
            password = bundle.getString("password");
            developer_id = bundle.getString("developer_id");
            clientTransactionId = bundle.getString("clientTransactionId");
        }
        if (bankDataList != null && bankDataList.size() != 0) {
            setBankListAdaptor();
        } else {
            setBankSpinner();
        }


        // Finds the IIN by comparing the selected label case-insensitively with each bank name,
        // stopping at the first match. For example, picking the third name copies
        // bankDataList.get(2).getBankIIN() into BankIIN; if no name matches, BankIIN keeps its
        // previous value.
        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (bankDataList.size() != 0) {
                    String selectedItemName = parent.getSelectedItem().toString();
                    for (int i = 0; i < bankDataList.size(); i++) {
                        if (bankDataList.get(i).getBankName().equalsIgnoreCase(selectedItemName)) {
                            BankIIN = bankDataList.get(i).getBankIIN();
                            break;
                        }
                    }
                    // Brings up the keyboard after a bank is chosen so the next text field can be
                    // typed into directly.
                    Utils.showkeyBoard(getActivity());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Choosing any device entry, the placeholder included, re-enables the inputs that a
        // successful validateData disabled, so changing the device reopens the form.
        biometricDeviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int selectedPosition = biometricDeviceSpinner.getSelectedItemPosition();
                deviceName = biometricDeviceSpinner.getItemAtPosition(selectedPosition).toString();
                Utils.hideKeyboard(getActivity());
                enableAllInouts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Shows the current length of the whole text, for example "Digit-10" after ten characters;
        // it counts characters, not only digits.
        edittextMobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobileNumberCount.setText("Digit-" + edittextMobileNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same length counter for the edittextAdharNo field, updated on every edit.
        edittextAdharNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adharNumberCount.setText("Digit-" + edittextAdharNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    /**
     * Binds the widgets, makes this fragment the click handler for capture, submit and both clause
     * links, builds the device list and applies the theme colours; setColor needs captureFinger
     * and submit bound first.
     */
    private void initView() {
        mobileNumberCount = view.findViewById(R.id.txt_mobile_count);
        adharNumberCount = view.findViewById(R.id.txt_adhar_count);
        termConditionAgent = view.findViewById(R.id.term_condition_agent);
        termConditionCustomer = view.findViewById(R.id.term_condition_customer);
        captureFinger = view.findViewById(R.id.capture_finger_txt);
        deviceInfo = view.findViewById(R.id.txt_device_info);
        edittextAmount = view.findViewById(R.id.edittextAmount);
        // Clears the amount when its whole text is a single "0", so typing cannot start the amount
        // with zero. Typing "0" empties the field, while "10", or "05" pasted in one go, stays
        // because its length is 2.
        edittextAmount.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 1 && s.toString().startsWith("0")) {
                    s.clear();
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        submit = view.findViewById(R.id.submit);
        edittextAdharNo = view.findViewById(R.id.edittextAdharNo);
        edittextMobileNo = view.findViewById(R.id.edittextMobileNo);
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
     * Builds the four device labels with the placeholder first and selects position 0 without
     * animation, so the spinner starts on the entry validateData refuses.
     */
    private void setDeviceListAdaptor() {
        deviceList = new ArrayList<>();
        deviceList.add(getActivity().getString(R.string.choose_biometric_device));
        deviceList.add(getActivity().getString(R.string.morpho_device));
        deviceList.add(getActivity().getString(R.string.mantra_device));
        deviceList.add(getActivity().getString(R.string.startek_device));
        ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, deviceList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        biometricDeviceSpinner.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();
        biometricDeviceSpinner.setSelection(0, false);
    }

    /**
     * Copies the bank names in list order, so position i in the spinner always matches index i of
     * bankDataList; SpinnerAdapter renders the rows.
     */
    private void setBankListAdaptor() {
        ArrayList<String> bankList = new ArrayList<>();
        for (int i = 0; i < bankDataList.size(); i++) {
            bankList.add(bankDataList.get(i).getBankName());
        }
        ArrayAdapter dataAdapter = new SpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, bankList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankNameSpinner.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();
    }


    /**
     * Routes clicks by view id to submit, capture or one of the two clause dialogs; other ids are
     * ignored.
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
     * Freezes the text fields and the bank spinner once validation passes, leaving the device
     * spinner alone; enableAllInouts reverses this and also enables the device spinner.
     */
    private void disableAllInputs() {
        edittextMobileNo.setEnabled(false);
        edittextAdharNo.setEnabled(false);
        edittextAmount.setEnabled(false);
        bankNameSpinner.setEnabled(false);
    }

    private void enableAllInouts() {
        edittextMobileNo.setEnabled(true);
        edittextAdharNo.setEnabled(true);
        edittextAmount.setEnabled(true);
        bankNameSpinner.setEnabled(true);
        biometricDeviceSpinner.setEnabled(true);
    }

    /**
     * Resets the form only when the page becomes visible while resumed, banks are loaded and
     * nothing has been captured yet, so an earlier capture is not lost.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isResumed()) {
            if (bankDataList != null && bankDataList.size() > 0 && !isCaptured) {
                resetData();
            }
        }
    }

    /**
     * Returns the screen to its state before capture: inputs and pidData cleared, capture visible,
     * submit and device info hidden, both consent boxes unticked and both spinners back at
     * position 0.
     */
    private void resetData() {
        edittextAdharNo.setText("");
        pidData = "";
        deviceInfo.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        captureFinger.setVisibility(View.VISIBLE);
        checkBoxCustomer.setChecked(false);
        checkBoxAgent.setChecked(false);
        BankIIN = "0";
        bankNameSpinner.setSelection(0);
        biometricDeviceSpinner.setSelection(0);
        edittextMobileNo.setText("");
        edittextAmount.setText("");
        // Handler() uses the current thread's looper, so the focus request runs on the UI thread
        // 100 ms later, after the texts and selections above have been applied.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                edittextMobileNo.requestFocus();
            }
        }, 100);
    }

    /**
     * Checks fields in a fixed order and returns the message for the first failure, or "success".
     * For example, a valid mobile number with the bank placeholder still selected returns "Please
     * select bank name." It has side effects: missing permissions trigger requestPermission, and
     * success disables the inputs. Each call repeats them, and callers compare the result with
     * "success" ignoring case.
     */
    private String validateData() {
        if (!(Validator.mobileValidate(edittextMobileNo.getText().toString()))) {
            return "Invalid Mobile No.";
        } else if (bankNameSpinner.getSelectedItem() == null || bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(getActivity().getString(R.string.select_bank_name))) {
            return "Please select bank name.";
        } else if (edittextAdharNo.getText().toString().length() == 0) {
            return "Please Enter Aadhar No.";
        } else if (!(Validator.aadhaarValidate(edittextAdharNo.getText().toString()))) {
            return "Invalid ADHAAR No.";
        } else if (edittextAdharNo.getText().toString().length() < 12) {
            return "Invalid ADHAAR No.";
        } else if (!Validator.commonValidate(edittextAmount.getText().toString())) {
            return "Invalid amount.";
        } else if (!Validator.amountValidate(edittextAmount.getText().toString())) {
            return "Amount must be 100 to 10000 Rs.";
        } else if (!checkBoxAgent.isChecked()) {
            return "Please check agent consent clause.";
        } else if (!checkBoxCustomer.isChecked()) {
            return "Please customer agent consent clause.";
        } else if (biometricDeviceSpinner.getSelectedItem() == null || biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getActivity().getString(R.string.choose_biometric_device))) {
            return "Please select any biometric device.";
        } else if (!checkPermission()) {
            requestPermission();
            return "Please allow permissions.";
        } else {
            disableAllInputs();
            return "success";
        }

    }

    /**
     * Gate order before sending: network, then permissions, then GPS on, then coordinates, then
     * the form. The first failing check shows its message or prompt and stops. Only when all pass
     * does cashWithdrawal run.
     */
    private void submitData() {
        getLocation = new GetLocation(getActivity());
        if (!networkCheck.isInternetAvailable()) {
            Toast.makeText(getActivity(), "Please check, Network is not available", Toast.LENGTH_SHORT).show();
        } else {
            if (!checkPermission()) {
                requestPermission();
            } else {
                if (!getLocation.isGPSEnabled) {
                    getLocation.showSettingsAlert();
                } else {
                    // A latitude or longitude of zero or below counts as no fix yet and stops the
                    // submit with a toast.
                    if (getLocation.getLatitude() <= 0D || getLocation.getLongitude() <= 0D) {
                        Toast.makeText(getActivity(), "Please check Network, Internate connection error! ", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!validateData().equalsIgnoreCase("success")) {
                            Toast.makeText(getActivity(), validateData(), Toast.LENGTH_SHORT).show();
                            // Undoes any disableAllInputs from the validation above so the user
                            // can correct the form.
                            enableAllInouts();
                        } else {
                            cashWithdrawal();
                        }
                    }
                }
            }
        }
    }

    /**
     * Capture needs the same validation as submit; on success the inputs are already disabled and
     * the selected device label goes to getPidBlock.
     */
    private void captureFingerData() {
        if (!validateData().equalsIgnoreCase("success")) {
            Toast.makeText(getActivity(), validateData(), Toast.LENGTH_SHORT).show();
        } else {
            getPidBlock(biometricDeviceSpinner.getSelectedItem().toString());
        }
    }


    /**
     * Reports whether a package is installed by asking PackageManager for its info;
     * NameNotFoundException means it is absent.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Shows the agent or customer clause in a custom layout; any other type leaves the layout's
     * default texts. Both the Ok button, a dialog button with an empty listener, and the close
     * icon dismiss it.
     */
    private void showTermAndConditionDialog(String type) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.clause_layout, null);
        alertDialogBuilder.setView(promptsView);
        AlertDialog alertDialog = alertDialogBuilder.create();
        TextView header = promptsView.findViewById(R.id.heading);
        TextView textMessage = promptsView.findViewById(R.id.message);
        ImageView closeDialog = promptsView.findViewById(R.id.close);
        View dialogView = promptsView.findViewById(R.id.view_dialog);
        header.setTextColor(getResources().getColor(Utils.ACCENT_COLOR));
        dialogView.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));
        if (type.equalsIgnoreCase("customer")) {
            header.setText(getActivity().getString(R.string.customer_clause));
            textMessage.setText(getActivity().getString(R.string.customer_clause_message));
        } else if (type.equalsIgnoreCase("agent")) {
            header.setText(getActivity().getString(R.string.agent_clause));
            textMessage.setText(getActivity().getString(R.string.agent_clause_message));
        }
        closeDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * If bank list already is Data base then no need to call api to get bank list.
     */
    private void setBankSpinner() {
        // Fetches the bank list with a GET carrying the same Basic auth and agent_id headers as
        // the other requests. The progress dialog is dismissed in both the success and the error
        // listener.
        final ProgressDialog pDialog = Utils.showProgressBar(getActivity());
        pDialog.show();

        StringRequest jsonRequest = new StringRequest(Request.Method.GET,
                System.getProperty("aeps.provider.url", "https://services.provider.example:8443/AEPSAPI/customer/") + "banklist", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                pDialog.dismiss();
                if (result != null) {
                    bankDataList = new ArrayList<>();
                    try {
                        // The placeholder goes in first with IIN "0", so spinner position 0 is the
                        // entry validateData rejects.
                        BankData defaultSelect = new BankData();
                        defaultSelect.setBankIIN("0");
                        defaultSelect.setBankName("Select Bank Name");
                        bankDataList.add(defaultSelect);
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            BankData bankData = new BankData();
                            bankData.setBankIIN(jsonObject.optString("bankIIN"));
                            // bankIIN is optional and optString gives "" when it is absent, but
                            // bankName is required. A missing name throws JSONException, which
                            // skips saving and the spinner update for the whole response.
                            bankData.setBankName(jsonObject.getString("bankName"));
                            bankDataList.add(bankData);
                        }
                        Log.e("bankDataList", String.valueOf(bankDataList.size()));
                        // Saving here lets the next onCreateView read the list from the database
                        // and skip this request.
                        aepsDatabase.BankListDaoDao().saveBankData(bankDataList);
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
                // parseVolleyError finishes the activity with a message whenever the server sent a
                // response. Timeouts and lost connections return from it early and only reach the
                // logs below.
                CashWithdrawal.this.parseVolleyError(error);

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
                pDialog.dismiss();
                // After a failure the list holds only the placeholder, so the bank selection
                // listener still has a non-empty list to search.
                bankDataList = new ArrayList<>();
                BankData defaultSelect = new BankData();
                defaultSelect.setBankIIN("0");
                defaultSelect.setBankName("Select Bank Name");
                bankDataList.add(defaultSelect);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                String credentials = developer_id + ":" + password;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", auth);
                headers.put("agent_id", agentId);
                return headers;
            }
        };
        // Timeout and retry count come from Constant, with Volley's default backoff multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.VOLLEY_TIMEOUT_MS, Constant.VOLLEY_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful return from the capture request; cancelled or unrelated
        // results change nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == captureRequestCode) {

            Bundle bundle = data.getExtras();
            if (null != bundle) {
                String PID_DATA = bundle.getString("PID_DATA");
                pidData = PID_DATA;
                try {
                    // org.json's XML converter turns the PID XML into JSON. The code expects a
                    // PidData root with a Resp child whose errCode "0" means success, so a PID
                    // like <PidData><Resp errCode="0" .../></PidData> shows submit, and any other
                    // code shows errInfo.
                    JSONObject mainObject = XML.toJSONObject(PID_DATA).getJSONObject("PidData");
                    JSONObject respObject = mainObject.getJSONObject("Resp");
                    deviceInfo.setVisibility(View.VISIBLE);
                    if (respObject.getString("errCode").equals("0")) {
                        deviceInfo.setText(getActivity().getString(R.string.capturing_successful));
                        deviceInfo.setTextColor(getResources().getColor(R.color.colorGreen));
                        submit.setVisibility(View.VISIBLE);
                        captureFinger.setVisibility(View.GONE);
                        submit.requestFocus();
                        // Records the device and sets isCaptured, so pidData and device stay in
                        // step and setUserVisibleHint stops resetting the form.
                        device = biometricDeviceSpinner.getSelectedItem().toString();
                        isCaptured = true;
                        new AlertDialog.Builder(getActivity())
                                .setMessage(getActivity().getString(R.string.capturing_successful))
                                .setCancelable(false).setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Locks the device spinner once the user confirms,
                                                // because picking another device would re-enable the
                                                // form through its listener.
                                                biometricDeviceSpinner.setEnabled(false);
                                            }
                                        }).show();
                    } else {
                        // On failure the dialog always says "Device not ready.", while the info
                        // line shows errInfo. One specific errInfo text is replaced by that same
                        // short message. Pressing Ok re-enables the inputs so capture can be
                        // retried.
                        String errInfo = respObject.getString("errInfo");
                        new AlertDialog.Builder(getActivity())
                                .setMessage("Device not ready.")
                                .setCancelable(false).setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                enableAllInouts();
                                                dialog.dismiss();
                                            }
                                        }).show();
                        if(errInfo.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Service manually.")){
                            errInfo="Device not ready.";
                        }
                        deviceInfo.setText(errInfo);
                        deviceInfo.setTextColor(getResources().getColor(R.color.colorRed));
                    }
                } catch (JSONException e) {
                    // Malformed PID XML is only logged; the screen stays in its pre-capture state
                    // and pidData still holds the raw string.
                    Log.e("JSON exception", e.getMessage());
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Turns a Volley error that carries a server response into a finished activity. A 404 gives a
     * fixed message; any other status decodes the body as UTF-8 JSON and passes its "message"
     * field, which is empty when absent, to showAuthFailedError. A body that is not JSON is
     * ignored.
     */
    public void parseVolleyError(VolleyError error) {
        try {
            // Timeouts and missing connections carry no server response
            if (error.networkResponse == null) {
                return;
            }
            if (error.networkResponse.statusCode == 404) {
                showAuthFailedError("Server is currently not available,Please try later!");
            } else {


                String responseBody = null;
                responseBody = new String(error.networkResponse.data, "utf-8");
                JSONObject jsonObject = null;
                jsonObject = new JSONObject(responseBody);
                String message = jsonObject.optString("message");
                showAuthFailedError(message);
            }
        } catch (JSONException e) {
        } catch (UnsupportedEncodingException errorr) {
        }
    }

    /**
     * Removes the submit click listener before sending so repeated taps cannot send a second
     * withdrawal. Every callback below ends in showSuccess or showAuthFailedError, and both finish
     * the activity.
     */
    public void cashWithdrawal() {
        submit.setOnClickListener(null);
        ProgressDialog pDialog = Utils.showProgressBar(getActivity());
        pDialog.show();
        // The deviceId parameter is always the literal "NA".
        String imeiNo = "NA";
        getLocation = new GetLocation(getActivity());
        HashMap<String, String> params = new HashMap<String, String>(0);
        String adharNumber = edittextAdharNo.getText().toString();
        try {
            params.put("pidData", pidData);
            // The number is base64-encoded with Base64.DEFAULT, which ends the text with a
            // newline, unlike the NO_WRAP encoding used for the auth header.
            params.put("uidNumber", Base64.encodeToString(adharNumber.getBytes(), Base64.DEFAULT));
            params.put("bankIIN", BankIIN);
            params.put("mobile", edittextMobileNo.getText().toString());
            // modality is fixed to "bio", and both consent flags are "Y" because validateData
            // refused to pass until both checkboxes were ticked.
            params.put("modality", "bio");
            params.put("consent", "Y");
            params.put("customerconsent", "Y");
            params.put("amount", edittextAmount.getText().toString());
            params.put("deviceId", imeiNo);
            params.put("agent_id", agentId);
            params.put("device", device);
            params.put("lat", "" + getLocation.getLatitude());
            params.put("lng", "" + getLocation.getLongitude());
            // transLocName is at most 40 characters. For a 55-character address string only
            // characters 0 to 39 are sent; shorter strings go unchanged.
            String address = "Address :" + getLocation.getAddress(getLocation.getLatitude(), getLocation.getLongitude()) + "/versionName:" + "/versionCode:-1";
            if (address.length() == 0) {
                showAuthFailedError("Unable To fetch Location");
                return;
            } else if (address.length() > 40) {
                String transLoc = address.substring(0, 40);
                params.put("transLocName", transLoc);
            } else {
                params.put("transLocName", address);
            }
            params.put("clientTransactionId", clientTransactionId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String credentials = developer_id + ":" + password;
        String authentication = "Basic "
                + Base64.encodeToString(credentials.getBytes(),
                Base64.NO_WRAP);

        // The call receives the form map, the Basic auth value and agentId; enqueue runs it
        // asynchronously and reports back through the callback.
        Call<CashWithdrawlModel> cashWithdrawlModelCall = apiInterface.cashwithdrawl(params, authentication, agentId);
        cashWithdrawlModelCall.enqueue(new Callback<CashWithdrawlModel>() {
            public void onResponse(Call<CashWithdrawlModel> call, retrofit2.Response<CashWithdrawlModel> response) {
                pDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response != null) {
                        try {
                            // Only status "0" with non-null data counts as success. Status "0"
                            // without data, or any other status, is reported as a failure with the
                            // server's message.
                            if (response.body().getStatus().equalsIgnoreCase("0")) {
                                if (response.body().getData() == null) {
                                    try {
                                        showAuthFailedError(response.body().getMessage());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    showSuccess(response.body().getStatus(), response.body().getMessage(), response.body().getData());
                                }
                            } else {
                                showAuthFailedError(response.body().getMessage());
                            }
                        } catch (Throwable throwable) {
                            showAuthFailedError(response.body().getMessage());
                        }
                    }
                } else {
                    // For HTTP errors the error body is parsed as CashWithdrawlModel to reuse its
                    // message. If parsing yields null or throws, the HTTP reason phrase from
                    // response.message() is used instead.
                    Gson gson = new GsonBuilder().create();
                    CashWithdrawlModel mError = new CashWithdrawlModel();
                    try {
                        mError = gson.fromJson(response.errorBody().string(), CashWithdrawlModel.class);
                        showAuthFailedError(mError == null ? response.message() : mError.getMessage());
                    } catch (IOException | JsonParseException e) {
                        showAuthFailedError(response.message());
                    }
                }
            }

            @Override
            public void onFailure(Call<CashWithdrawlModel> call, Throwable t) {
                pDialog.dismiss();
                showAuthFailedError(t.getLocalizedMessage());
            }
        });

    }

    /**
     * True only when all four permissions are granted: fine and coarse location, plus read and
     * write external storage.
     */
    private boolean checkPermission() {
        int fineLocation = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);
        int writeStorage = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStorage = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int coarseLocation = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
        return fineLocation == PackageManager.PERMISSION_GRANTED &&
                writeStorage == PackageManager.PERMISSION_GRANTED &&
                readStorage == PackageManager.PERMISSION_GRANTED &&
                coarseLocation == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for all four permissions at once; the answer arrives in onRequestPermissionsResult
     * under PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        requestPermissions(new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Reports the outcome in a snackbar. If anything was denied and the system says a rationale
     * for fine location should be shown, it offers a dialog that asks again. An empty result
     * array, as when the prompt is dismissed, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeData = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean readData = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean coarseLocationData = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    if (locationAccepted && writeData && readData && coarseLocationData) {
                        Snackbar.make(view, "Permission Granted, Now you can access location data and Write data.", Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(view, "Permission Denied, You cannot access location data and Write data.", Snackbar.LENGTH_LONG).show();

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                                showMessageOKCancel("You need to allow access to all the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                                                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                                                    android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                                            PERMISSION_REQUEST_CODE);
                                                }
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
     * OK runs the given listener; Cancel has no listener and only closes the dialog.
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
     * Colours the bank spinner underline black and themes both buttons with Utils.PRIMARY_COLOR.
     */
    private void setColor() {
        View viewSpinner = view.findViewById(R.id.bank_spinner_bottom_view);
        viewSpinner.setBackgroundColor(getActivity().getResources().getColor(R.color.colorBlack));
        captureFinger.setTextColor(getActivity().getResources().getColor(Utils.PRIMARY_COLOR));
        setStrokeColor(captureFinger);
        setStrokeColor(submit);

    }

    /**
     * Casts the background to GradientDrawable, so each view passed in must use a gradient or
     * shape drawable; any other background throws ClassCastException. The stroke is 2 pixels wide.
     */
    private void setStrokeColor(TextView view) {
        GradientDrawable gd = (GradientDrawable) view.getBackground();
        gd.setStroke(2, getResources().getColor(Utils.PRIMARY_COLOR));
        view.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }


    private void downloadApkFile(String fileURL) {
        // Deletes any earlier file at the same path first, so the download writes to a fresh file
        // that the completion receiver can find.
        File file = new File(getActivity().getExternalFilesDir(null), fileName + ".apk");
        Uri uri = Uri.fromFile(file);
        if (file.exists()) {
            file.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileURL));
        request.setMimeType("application/vnd.android.package-archive");
        request.setDescription(fileName + "RD Servicelist");
        request.setTitle(fileName + "RD Servicelist");
        request.setDestinationUri(uri);
        // Download allowed over Wi-Fi or mobile data but not while roaming, with a notification
        // shown during and after the download.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);

        // Starts the installer for the downloaded APK once the download finishes
        onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                File apkFile = new File(ctxt.getExternalFilesDir(null), fileName + ".apk");
                Uri apkUri = Uri.fromFile(apkFile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    apkUri = FileProvider.getUriForFile(getContext(), "com.pelbevik.aepslib.provider", apkFile);
                }
                Intent intents = new Intent(Intent.ACTION_INSTALL_PACKAGE, apkUri);
                intents.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                intents.setDataAndType(apkUri, "application/vnd.android.package-archive");
                intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intents.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intents);
                // The receiver unregisters itself and clears onComplete, so onDestroy does not
                // unregister it a second time.
                getActivity().unregisterReceiver(this);
                onComplete = null;
            }
        };
        // Registered for every download-complete broadcast from DownloadManager.
        getActivity().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Returns RESULT_OK to the caller with statusCode, message and the Data object serialized by
     * Gson as the "data" extra, then finishes the activity.
     */
    private void showSuccess(String status, String msg, Data data) {
        Intent intent = new Intent();
        intent.putExtra("statusCode", status);
        intent.putExtra("message", msg);
        intent.putExtra("data", new Gson().toJson(data));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Every failure path ends here: RESULT_CANCELED with only a "message" extra, and the activity
     * finishes.
     */
    private void showAuthFailedError(String message) {
        Intent intent = new Intent();
        intent.putExtra("message", message);
        getActivity().setResult(Activity.RESULT_CANCELED, intent);
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // Unregisters the download receiver only if it is still pending, because unregistering a
        // receiver twice throws.
        if (getActivity() != null && onComplete != null) {
            getActivity().unregisterReceiver(onComplete);
            onComplete = null;
        }
        super.onDestroy();
    }

    /**
     * Options XML from the pidopts response, passed to the capture app as the PID_OPTIONS extra.
     */
    String pidBlockXml = "";

    /**
     * Posts {"agent_id", "device"} as JSON and returns true at once; the real work happens in the
     * response listener. That listener compares the selected device label with three string
     * resources and starts the matching capture app for a result under captureRequestCode, or
     * offers a way to install it if absent.
     */
    public boolean getPidBlock(String device) {
        final ProgressDialog pDialog = Utils.showProgressBar(getActivity());
        pDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("agent_id", agentId);
            jsonObject.put("device", device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint is the same base URL as banklist with "pidopts" appended.
        StringRequest jsonObjReq = new StringRequest
                (Request.Method.POST, System.getProperty("aeps.provider.url", "https://services.provider.example:8443/AEPSAPI/customer/") + "pidopts",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {
                                Log.d("pidblockresp", result);
                                if (pDialog != null && pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                                if (result != null) {
                                    // The response text is stored as is; it is the options block
                                    // the capture app receives.
                                    pidBlockXml = result;
                                    // A label that matches none of the three resources, which
                                    // validateData has already excluded for the placeholder,
                                    // starts nothing.
                                    if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.morpho_device))) {
                                        boolean morphoInstalled = appInstalledOrNot("com.scl.rdservice");
                                        if (morphoInstalled) {
                                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                            intent.setPackage("com.scl.rdservice");
                                            intent.putExtra("PID_OPTIONS", pidBlockXml);
                                            startActivityForResult(intent, captureRequestCode);
                                        } else {
                                            new AlertDialog.Builder(getActivity())
                                                    .setMessage(getString(R.string.install_app_morpho))
                                                    .setCancelable(false).setPositiveButton("Ok",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    try {
                                                                        // fileName must be set before downloadApkFile, which
                                                                        // names the file with it. Storage permission is
                                                                        // checked first; if it is missing, the user is asked
                                                                        // and must tap Ok again once it is granted.
                                                                        fileName = "Morpho";
                                                                        if (checkPermission()) {
                                                                            downloadApkFile("https://portal.provider.example:9090/Demo/APK/morpho.apk");
                                                                        } else {
                                                                            requestPermission();
                                                                        }

                                                                    } catch (ActivityNotFoundException e) {
                                                                    }

                                                                }
                                                            }).setNegativeButton("Cancel",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                }
                                                            }).show();
                                        }

                                    } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mantra_device))) {

                                        // When this app is absent, the dialog opens its store page
                                        // with ACTION_VIEW instead of downloading; a missing
                                        // handler is caught and ignored.
                                        boolean mantraInstalled = appInstalledOrNot("com.mantra.rdservice");
                                        if (mantraInstalled) {

                                            Intent intent = new Intent();
                                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                            intent.setPackage("com.mantra.rdservice");
                                            intent.putExtra("PID_OPTIONS", pidBlockXml);
                                            startActivityForResult(intent, captureRequestCode);
                                        } else {
                                            new AlertDialog.Builder(getActivity())
                                                    .setMessage(getString(R.string.install_app_mantra))
                                                    .setCancelable(false).setPositiveButton("Ok",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    try {
                                                                        fileName = "Mantra";
                                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice&hl=en_IN"));
                                                                        startActivity(intent);
                                                                    } catch (ActivityNotFoundException e) {
                                                                    }

                                                                }
                                                            }).setNegativeButton("Cancel",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                }
                                                            }).show();
                                        }

                                    } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.startek_device))) {
                                        // Same pattern for the third device: capture through the
                                        // shared action if installed, otherwise an offer to open
                                        // its store page.
                                        boolean startekInstalled = appInstalledOrNot("com.acpl.registersdk");
                                        if (startekInstalled) {
                                            Intent intent = new Intent();
                                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                            intent.setPackage("com.acpl.registersdk");
                                            intent.putExtra("PID_OPTIONS", pidBlockXml);
                                            startActivityForResult(intent, captureRequestCode);
                                        } else {
                                            new AlertDialog.Builder(getActivity())
                                                    .setMessage(getString(R.string.install_app_startek))
                                                    .setCancelable(false).setPositiveButton("Ok",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    try {
                                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk&hl=en_IN"));
                                                                        startActivity(intent);
                                                                    } catch (ActivityNotFoundException e) {
                                                                    }

                                                                }
                                                            }).setNegativeButton("Cancel",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                }
                                                            }).show();
                                        }
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Logs the error, hides the progress dialog if it is still showing, and
                        // lets parseVolleyError finish the activity when the server answered.
                        Log.d("error", error.toString());
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        parseVolleyError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Same Basic auth and agent_id headers as the bank list request.
                        String credentials = developer_id + ":" + password;
                        String auth = "Basic "
                                + Base64.encodeToString(credentials.getBytes(),
                                Base64.NO_WRAP);
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        headers.put("Authorization", auth);
                        headers.put("agent_id", agentId);
                        return headers;
                    }

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        // The JSON built above is sent as bytes in the platform default charset,
                        // with the content type given by getBodyContentType.
                        return jsonObject.toString().getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=UTF-8";
                    }
                };
        // Same timeout and retry policy as the bank list request.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.VOLLEY_TIMEOUT_MS, Constant.VOLLEY_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjReq);
        // Always true, since the outcome only becomes known in the listeners above.
        return true;
    }
}
