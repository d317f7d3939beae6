/*
 * Collects a loan application on one screen, checks it field by field, and uploads it as a
 * multipart request. Eight spinners write code strings into fields as the user picks items. Text
 * fields are read only when Submit is tapped. Five browse buttons fill image URI fields through
 * the image picker and onActivityResult. requestKyc stops at the first missing or invalid value;
 * otherwise it shows a wait dialog and sends text parts plus two required and up to three optional
 * image parts. A reply with status 1 clears every text field, spinner and image through resetAll,
 * so the next application starts empty.
 */
package com.zentetec.sourav.activity.retailers;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.zentetec.sourav.utils.Rt;
import com.pelsatec.myutils.small.Convert;
import com.pelsatec.myutils.small.FilePickUtils;
import com.pelsatec.myutils.small.MyJson;
import com.pelsatec.myutils.small.MyResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form state lives in instance fields: spinner codes are set by selection listeners, image URIs by
 * the picker result, and text is read from the views only at submit time.
 */
public class LoanActivity extends NewBaseActivity {

    /**
     * Request codes for the picker; each one also names the URI slot that setUri fills, so
     * onActivityResult and setUri must use the same constants, and the five values must stay
     * distinct.
     */
    private static final int IMG_ITR = 201,
            IMG_PAN = 202,
            IMG_AADHAAR = 203,
            IMG_SITE_MAP = 204,
            IMG_STATEMENT = 205;

    /**
     * Request code passed to requestPermissions when storage write access is asked for.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 103;

    /**
     * Code of the current pick for each spinner; the empty string means the hint entry at index 0
     * is selected, which is how requestKyc tells that a required choice is missing.
     */
    private String loanType = "";
    private String houseType = "";
    private String occupation = "";
    private String typeOfLand = "";
    private String loanPurpose = "";
    private String maritalState = "";
    private String registeredAuthority = "";
    private String haveInCurrentAccount = "";

    /**
     * Labels shown in the spinners; index 0 of each is a hint that the adapter disables, and each
     * array lines up index by index with its code array below.
     */
    private String[]
            loanTypes = {"Select Loan Type", "Home Loan", "Personal Loan", "Business Loan", "Loan Against Property", "Project Loan"},
            houseTypes = {"Select House Type", "Parental", "Rented", "Owned"},
            occupations = {"Select Occupation", "Salaried", "Self Employed", "Businessman",},
            typeOfLands = {"Select Type Of Land", "Residential", "Commercial", "Agriculture"},
            loanPurposes = {"Select Loan Purpose", "House Purchase", "Construction", "Plot Purchase", "Home Loan Transfer"},
            maritalStatus = {"Select Marital Status", "Single", "Married", "Divorced"},
            haveInCurrentAccounts = {"Have in Current Account", "Yes", "No"},
            registeredAuthorities = {"Select Registered Authority", "Municipal Corporation", "Gram Panchayat", "Society", "Others"};

    /**
     * Values sent to the server, parallel to the label arrays: the entry at a spinner's selected
     * position is stored in the matching field. For example picking "Loan Against Property" at
     * index 4 stores "LAP", and index 0 always maps to "". A label added without a code at the
     * same index makes the listener index past the end.
     */
    private String[]
            loanTypesCode = {"", "HL", "PL", "BL", "LAP", "PRJL"},
            houseTypesCode = {"", "Parental", "Rented", "Owned"},
            occupationsCode = {"", "Salaried", "Self Employed", "Businessman",},
            typeOfLandsCode = {"", "Residential", "Commercial", "Agriculture"},
            loanPurposesCode = {"", "House Purchase", "Construction", "Plot Purchase", "Home Loan Transfer"},
            maritalStatusCode = {"", "Single", "Married", "Divorced"},
            haveInCurrentAccountsCode = {"", "Yes", "No"},
            registeredAuthoritiesCode = {"", "Municipal Corporation", "Gram Panchayat", "Society", "Others"};

    ScrollView scrollView;
    EditText
            edtFullName,
            edtEmail,
            edtMobile,
            edtCity,
            edtPinCode,
            edtLandSize,
            edtLoanAmount,
            edtPropertyCost,
            edtBusinessName,
            edtIncomePerMonth,
            edtBusinessRegYear,
            edtBusinessVintage,
            edtPropertyAddress,
            edtResidenceAddress,
            edtPan,
            edtAadhaar;

    /**
     * Previews for the picked images; each is paired with one of the URI fields on the next line.
     */
    ImageView imgITR, imgSiteMap, imgAadhaar, imgPanCard, imgBankStatement;
    /**
     * Content URIs from the picker, null until an image is chosen and again after resetAll; PAN
     * and Aadhaar must be non-null to submit, and the other three are sent only when set.
     */
    Uri URI_ITR, URI_IMG_PAN, URI_IMG_AADHAAR, URI_SITE_MAP, URI_STATEMENT;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan);
        setSupportActionBar(findViewById(R.id.toolbar));

        // initView binds the views that the watchers and requestKyc read; setUpAllSpinners then
        // attaches adapters and listeners.
        initView();
        setUpAllSpinners();


    }

    void initView() {
        scrollView = findViewById(R.id.scrollView);

        edtFullName = findViewById(R.id.edtFullName);
        // The same camelCaseWatcher instance serves the name and city fields; its afterTextChanged
        // tells them apart by comparing text.
        edtFullName.addTextChangedListener(camelCaseWatcher);
        edtEmail = findViewById(R.id.edtEmail);
        edtMobile = findViewById(R.id.edtMobile);

        edtCity = findViewById(R.id.edtCity);
        edtPinCode = findViewById(R.id.edtPinCode);
        edtLandSize = findViewById(R.id.edtLandSize);
        edtLoanAmount = findViewById(R.id.edtLoanAmount);
        edtPropertyCost = findViewById(R.id.edtPropertyCost);
        edtBusinessName = findViewById(R.id.edtBusinessName);
        edtIncomePerMonth = findViewById(R.id.edtIncomePerMonth);
        edtBusinessRegYear = findViewById(R.id.edtBusinessRegYear);
        edtBusinessVintage = findViewById(R.id.edtBusinessVintage);
        edtPropertyAddress = findViewById(R.id.edtPropertyAddress);
        edtResidenceAddress = findViewById(R.id.edtResidenceAddress);
        edtCity.addTextChangedListener(camelCaseWatcher);
        edtPan = findViewById(R.id.edtPan);
        edtAadhaar = findViewById(R.id.edtAadhaar);
        // Only the PAN field is forced to upper case as typed; the Aadhaar field has no watcher.
        edtPan.addTextChangedListener(upperCaseWatcher);


        imgITR = findViewById(R.id.imgITR);
        imgSiteMap = findViewById(R.id.imgSiteMap);
        imgAadhaar = findViewById(R.id.imgAadhaar);
        imgPanCard = findViewById(R.id.imgPanCard);
        imgBankStatement = findViewById(R.id.imgBankStatement);

        // Each browse button passes its own request code, which later decides which preview and
        // URI field the result fills.
        findViewById(R.id.btnBrowsePan).setOnClickListener(v -> pickImage(IMG_PAN));
        findViewById(R.id.btnBrowseITR).setOnClickListener(v -> pickImage(IMG_ITR));
        findViewById(R.id.btnBrowseAadhaar).setOnClickListener(v -> pickImage(IMG_AADHAAR));
        findViewById(R.id.btnBrowseSiteMap).setOnClickListener(v -> pickImage(IMG_SITE_MAP));
        findViewById(R.id.btnBankStatement).setOnClickListener(v -> pickImage(IMG_STATEMENT));

        // Submit runs everything in requestKyc: validation, upload and, on success, reset.
        findViewById(R.id.btnSubmit).setOnClickListener(v -> requestKyc());
    }

    /**
     * Binds each spinner to its label array and stores the code at the chosen position into the
     * matching field. Also called by resetAll, where installing fresh adapters brings each spinner
     * back to its first, hint entry.
     */
    void setUpAllSpinners() {

        setUpSpinner(R.id.spHouseStatus, houseTypes).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the code array directly, so the code array must be at least
                // as long as the label array; position 0 yields "" and counts as no choice.
                houseType = houseTypesCode[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setUpSpinner(R.id.spLoanPurpose, loanPurposes).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loanPurpose = loanPurposesCode[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setUpSpinner(R.id.spRegisteredAuthority, registeredAuthorities).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                registeredAuthority = registeredAuthoritiesCode[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setUpSpinner(R.id.spTypeOfLand, typeOfLands).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                typeOfLand = typeOfLandsCode[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setUpSpinner(R.id.spHaveInCurrentAccount, haveInCurrentAccounts).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                haveInCurrentAccount = haveInCurrentAccountsCode[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setUpSpinner(R.id.spOccupation, occupations).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                occupation = occupationsCode[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setUpSpinner(R.id.spMaritalStatus, maritalStatus).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                maritalState = maritalStatusCode[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setUpSpinner(R.id.spLoanType, loanTypes).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loanType = loanTypesCode[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Returns the spinner found by id with a hint-aware adapter installed, or null when the layout
     * has no such view, in which case no adapter is set.
     */
    Spinner setUpSpinner(int id, final String[] arrSpinner) {
        Spinner spinner = findViewById(id);
        if (spinner != null) {
            // Closed-view rows use the platform activity_list_item layout, with its text1 TextView
            // holding the label.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.activity_list_item,
                    android.R.id.text1,
                    arrSpinner) {

                @Override
                public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    // Dropdown rows come from simple_spinner_dropdown_item, set below, whose root
                    // is a TextView, which is why this cast works.
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    // Position 0 is styled as a gray hint and every other row as black text; both
                    // branches set color and typeface because row views are reused.
                    if (position == 0) {
                        // Set the hint text color gray
                        tv.setTextColor(Color.GRAY);
                        tv.setTypeface(Typeface.create("serif", Typeface.BOLD_ITALIC));
                    } else {
                        tv.setTextColor(Color.BLACK);
                        tv.setTypeface(Typeface.create("sens-serif", Typeface.BOLD_ITALIC));
                    }
                    return view;
                }

                @Override
                public boolean isEnabled(int position) {
                    // Disabling row 0 keeps the hint from being picked in the dropdown, though the
                    // spinner still starts on it.
                    return position != 0;
                }
            };

            // Dropdown rows use a different layout from the closed spinner, and getDropDownView
            // above relies on it.
            spinnerArrayAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(spinnerArrayAdapter);
        }

        return spinner;
    }

    /**
     * Upper-cases the PAN field while typing; it is attached only to edtPan but still checks which
     * field changed before acting.
     */
    TextWatcher upperCaseWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The watcher receives the Editable directly; comparing its hash code with that of the
            // field's current text is how it recognises the PAN field's text.
            if (edtPan.getText().hashCode() == editable.hashCode()) {
                setToUpperCase(edtPan, editable);
            }
        }
    };

    void setToUpperCase(EditText editText, Editable editable) {
        // Detaching first matters: otherwise setText would call afterTextChanged again, which
        // would call setText again without end. With the detach, typing "ab" replaces the text
        // with "AB" once and stops.
        editText.removeTextChangedListener(upperCaseWatcher);
        editText.setText(editable.toString().toUpperCase());
        // setText puts the cursor at the start, so it is moved back to the end; editing in the
        // middle of the text therefore jumps the cursor to the end.
        editText.setSelection(editText.length());
        editText.addTextChangedListener(upperCaseWatcher);
    }

    /**
     * Shared by the name and city fields; each change rewrites the whole field through
     * setToCamelCase.
     */
    TextWatcher camelCaseWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // At most one branch runs per change: the hash of the changed Editable is matched
            // against the name field first, then the city field.
            if (edtFullName.getText().hashCode() == editable.hashCode()) {
                setToCamelCase(edtFullName, editable);
            }
            else if (edtCity.getText().hashCode() == editable.hashCode()) {
                setToCamelCase(edtCity, editable);
            }
        }
    };

    void setToCamelCase(EditText editText, Editable editable) {
        // Same remove, set, re-add order as setToUpperCase, so the rewrite does not trigger this
        // watcher again.
        editText.removeTextChangedListener(camelCaseWatcher);
        // The text is lower-cased before Convert.toCamelCase gets it, so that call always receives
        // lower-case input and alone decides which letters become capitals.
        editText.setText(Convert.toCamelCase(editable.toString().toLowerCase()));
        editText.setSelection(editText.length());
        editText.addTextChangedListener(camelCaseWatcher);
    }

    /**
     * Shows an inline error on the field and focuses it; a null message falls back to a generic
     * text, and a null field does nothing.
     */
    private void setErrAndReqFocus(EditText edt, String err) {
        if (edt != null) {
            edt.setError(err == null ? "Invalid Value" : err);
            edt.requestFocus();
        }
    }


    /**
     * Scrolls to the spinner whose choice is missing; what was typed stays. Unknown keys do
     * nothing.
     */
    private void scrollForSelection(String from) {
        // Each target y is the named field's getBottom value at call time, applied with an
        // immediate scrollTo; every key that requestKyc passes has a case here.
        switch (from) {
            case "loanType":
                scrollView.scrollTo(0, 0);
                break;

            case "houseType":
                scrollView.scrollTo(0, edtLoanAmount.getBottom());
                break;

            case "typeOfLand":
                scrollView.scrollTo(0, edtBusinessVintage.getBottom());
                break;

            case "maritalState":
            case "occupation":
                scrollView.scrollTo(0, edtEmail.getBottom());
                break;


        }

    }

    /**
     * Validates in a fixed order and returns at the first problem, so the user sees one message
     * per tap; spinner problems open a dialog, text problems mark the field. Loan purpose,
     * registered authority, current account, income, business details, land size, property cost
     * and the ITR, statement and site map images are never required.
     */
    private void requestKyc() {

        // Connectivity is checked before any field, so offline the user sees only this message.
        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this, "No Internet Connection");
            return;
        }

        // Spinner codes are "" only while the hint is selected, so isEmpty is the test for no
        // choice.
        if (loanType.isEmpty()) {
            scrollForSelection("loanType");
            MyDialog.errorDialog(this, "Please select loan type.");
            return;
        }
        // getText trims, so a field holding only spaces counts as empty.
        String fullName = getText(edtFullName);
        if (fullName.isEmpty()) {
            setErrAndReqFocus(edtFullName, "Please enter full name.");
            return;
        }

        String mobile = getText(edtMobile);
        if (mobile.isEmpty()) {
            setErrAndReqFocus(edtMobile, "Enter Phone Number.");
            return;
        }
        if (!MyUtils.isValidNumber(mobile)) {
            setErrAndReqFocus(edtMobile, "Enter Valid Phone Number.");
            return;
        }

        String email = getText(edtEmail);
        if (email.isEmpty()) {
            setErrAndReqFocus(edtEmail, "Enter Email Address.");
            return;
        }
        if (!MyUtils.isValidEmail(email)) {
            setErrAndReqFocus(edtEmail, "Enter Valid Email Address.");
            return;
        }

        if (maritalState.isEmpty()) {
            scrollForSelection("maritalState");
            MyDialog.errorDialog(this, "Please select marital status.");
            return;
        }

        if (occupation.isEmpty()) {
            scrollForSelection("occupation");
            MyDialog.errorDialog(this, "Please select Occupation.");
            return;
        }

        // Read without getText, so this value keeps any leading and trailing spaces, unlike the
        // other fields.
        String incomePerMonth = edtIncomePerMonth.getText().toString().toUpperCase();
        String businessName = getText(edtBusinessName);
        String businessRegYear = getText(edtBusinessRegYear);
        String businessVintage = getText(edtBusinessVintage);

        // Land type is required, even though the land size and property cost fields read next are
        // optional.
        if (typeOfLand.isEmpty()) {
            scrollForSelection("typeOfLand");
            MyDialog.errorDialog(this, "Please select land type.");
            return;
        }

        // Addresses, loan amount and PAN are upper-cased before sending; the other text values are
        // sent as typed, apart from trimming.
        String landSize = getText(edtLandSize),
                propertyCost = getText(edtPropertyCost),
                propertyAddress = getText(edtPropertyAddress).toUpperCase();

        if (propertyAddress.isEmpty()) {
            setErrAndReqFocus(edtPropertyAddress, "Enter Property Address.");
            return;
        }

        String loanAmount = getText(edtLoanAmount).toUpperCase();
        if (loanAmount.isEmpty()) {
            setErrAndReqFocus(edtLoanAmount, "Enter Loan Amount.");
            return;
        }

        if (houseType.isEmpty()) {
            scrollForSelection("houseType");
            MyDialog.errorDialog(this, "Please select house type.");
            return;
        }

        String residenceAddress = getText(edtResidenceAddress).toUpperCase();
        if (residenceAddress.isEmpty()) {
            setErrAndReqFocus(edtResidenceAddress, "Enter Residence Address.");
            return;
        }

        String city = getText(edtCity);
        if (city.isEmpty()) {
            setErrAndReqFocus(edtCity, "Enter City Name.");
            return;
        }

        String pinCode = getText(edtPinCode);
        if (pinCode.isEmpty()) {
            setErrAndReqFocus(edtPinCode, "Enter Pin Code.");
            return;
        }

        String pan = getText(edtPan).toUpperCase();
        if (pan.isEmpty()) {
            setErrAndReqFocus(edtPan, "Enter Pan Card Number.");
            return;
        }

        String aadhaar = getText(edtAadhaar);
        if (aadhaar.isEmpty()) {
            setErrAndReqFocus(edtAadhaar, "Enter Aadhaar Card Number.");
            return;
        }

        // Image checks come last and run only after all text and spinner checks pass.
        if (URI_IMG_PAN == null) {
            MyDialog.errorDialog(this, "Please Select Pan Card Image.");
            return;
        }
        if (URI_IMG_AADHAAR == null) {
            MyDialog.errorDialog(this, "Please Select Aadhaar Image.");
            return;
        }
        // The wait dialog is shown before the parts are built and is closed in both callbacks, so
        // each outcome of the call dismisses it.
        final Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);

        HashMap<String, RequestBody> mapReq = new HashMap<>();
        // userId and userToken are not declared in this class and come from the parent activity.
        mapReq.put("user_id", Rt.toRequestStringPart(userId));
        mapReq.put("user_token", Rt.toRequestStringPart(userToken));
        mapReq.put("loan_form_fullname", Rt.toRequestStringPart(fullName));
        mapReq.put("loan_form_mobile", Rt.toRequestStringPart(mobile));
        mapReq.put("loan_form_email", Rt.toRequestStringPart(email));
        mapReq.put("loan_form_martialstatus", Rt.toRequestStringPart(maritalState));
        mapReq.put("loan_form_occupation", Rt.toRequestStringPart(occupation));
        mapReq.put("loan_form_income_per_month", Rt.toRequestStringPart(incomePerMonth));
        mapReq.put("loan_form_businessname", Rt.toRequestStringPart(businessName));
        mapReq.put("loan_form_businessYOR", Rt.toRequestStringPart(businessRegYear));
        mapReq.put("loan_form_businessvintage", Rt.toRequestStringPart(businessVintage));
        mapReq.put("loan_form_currentaccount", Rt.toRequestStringPart(haveInCurrentAccount));
        mapReq.put("loan_form_landtype", Rt.toRequestStringPart(typeOfLand));
        mapReq.put("loan_form_landsize", Rt.toRequestStringPart(landSize));
        mapReq.put("loan_form_registeredauthority", Rt.toRequestStringPart(registeredAuthority));
        mapReq.put("loan_form_purchasedpropertycost", Rt.toRequestStringPart(propertyCost));
        mapReq.put("loan_form_propertyaddress", Rt.toRequestStringPart(propertyAddress));
        mapReq.put("loan_form_loanamount", Rt.toRequestStringPart(loanAmount));
        mapReq.put("loan_form_homestatus", Rt.toRequestStringPart(houseType));
        mapReq.put("loan_form_residenceaddress", Rt.toRequestStringPart(residenceAddress));
        mapReq.put("loan_form_city", Rt.toRequestStringPart(city));
        mapReq.put("loan_form_pincode", Rt.toRequestStringPart(pinCode));
        mapReq.put("loan_form_pancard", Rt.toRequestStringPart(pan));
        mapReq.put("loan_form_aadhar", Rt.toRequestStringPart(aadhaar));
        // The loan purpose code is sent under loan_form_loantype, while the loan type code, for
        // example "HL", goes under source.
        mapReq.put("loan_form_loantype", Rt.toRequestStringPart(loanPurpose));
        mapReq.put("source", Rt.toRequestStringPart(loanType));

        // Aadhaar and PAN parts are always added and the other three only when their URI is set,
        // so two to five file parts are sent.
        List<MultipartBody.Part> partList = new ArrayList<>();
        partList.add(Rt.toRequestFilePart(this, "loan_form_aadharimage", URI_IMG_AADHAAR));
        partList.add(Rt.toRequestFilePart(this, "loan_form_pancardimage", URI_IMG_PAN));
        if (URI_ITR != null) {
            partList.add(Rt.toRequestFilePart(this, "loan_form_itrimage", URI_ITR));
        }
        if (URI_STATEMENT != null) {
            partList.add(Rt.toRequestFilePart(this, "loan_form_bankstatement", URI_STATEMENT));
        }
        if (URI_SITE_MAP != null) {
            partList.add(Rt.toRequestFilePart(this, "loan_form_propertysitemap", URI_SITE_MAP));
        }

        // enqueue runs the call off the main thread, and Retrofit delivers the callbacks on the
        // main thread on Android, so the dialogs and resetAll can touch views directly.
        Api.getService().sendLoanFormData(mapReq, partList).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                // A non-2xx code and an empty body both end in the same generic message; only a
                // parsed body is inspected for status.
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject json = response.body();
                    // Status 1 is the only value treated as success: the server message is shown
                    // and the form is cleared. Any other status shows the message and keeps all
                    // input for another try.
                    if (MyJson.getStatus(json) == 1) {
                        MyDialog.errorDialog(LoanActivity.this, MyJson.getJsonMsg(json));
                        resetAll();
                    } else {
                        MyDialog.errorDialog(LoanActivity.this, MyJson.getJsonMsg(json));
                    }
                } else {
                    MyDialog.errorDialog(LoanActivity.this, "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                // On a transport failure, the error text MyResponse gives for it is shown.
                MyDialog.errorDialog(LoanActivity.this, MyResponse.getErrorCode(t).getErrorString());
            }
        });

    }


    /**
     * Clears the form after a successful submit: every EditText under viewGroup, every spinner
     * selection, all five URIs and all five previews.
     */
    void resetAll() {
        ViewGroup vg = findViewById(R.id.viewGroup);
        // Text fields are found by walking the layout from viewGroup, so fields outside that
        // container keep their text.
        resetAllEditText(vg);
        // Reinstalling adapters returns every spinner to its hint row.
        setUpAllSpinners();

        // Nulling the URIs makes the next submit demand new PAN and Aadhaar images.
        URI_ITR = null;
        URI_IMG_PAN = null;
        URI_SITE_MAP = null;
        URI_STATEMENT = null;
        URI_IMG_AADHAAR = null;

        // Passing null clears each preview image.
        imgITR.setImageURI(null);
        imgPanCard.setImageURI(null);
        imgAadhaar.setImageURI(null);
        imgSiteMap.setImageURI(null);
        imgBankStatement.setImageURI(null);

    }

    /**
     * Returns the trimmed text of a field, or "" for a null field, so callers can test isEmpty
     * without null checks.
     */
    String getText(EditText edt) {
        return edt == null ? "" : edt.getText().toString().trim();
    }

    /**
     * Opens the system picker for images with the given request code, whose result comes back to
     * onActivityResult.
     */
    void pickImage(int requestCode) {
        // When permission is missing below Android 13, this only asks for it and no picker opens.
        // The user has to tap browse again once the permission is granted.
        if (checkAndRequestPermissions()) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Returns true when the picker may open. On Android 13 and later nothing is added to the list,
     * so it always returns true. Below that it returns true only when write storage access is
     * already granted; otherwise it asks for access and returns false.
     */
    private boolean checkAndRequestPermissions() {
        int writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (writePermission != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // Convert.toArray turns the list into the String array that requestPermissions takes.
            ActivityCompat.requestPermissions(this, Convert.toArray(listPermissionsNeeded), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Routes a picker result to its preview and URI field by request code. Results without
     * RESULT_OK are ignored, so any earlier image stays selected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMG_PAN:
                    setUri(imgPanCard, IMG_PAN, data);
                    break;
                case IMG_ITR:
                    setUri(imgITR, IMG_ITR, data);
                    break;
                case IMG_AADHAAR:
                    setUri(imgAadhaar, IMG_AADHAAR, data);
                    break;
                case IMG_SITE_MAP:
                    setUri(imgSiteMap, IMG_SITE_MAP, data);
                    break;
                case IMG_STATEMENT:
                    setUri(imgBankStatement, IMG_STATEMENT, data);
                    break;
            }
        }
    }

    /**
     * Stores the picked URI in the slot named by from and shows it. A missing URI or a Downloads
     * document shows an error instead and leaves the earlier slot value and preview unchanged.
     */
    private void setUri(ImageView imageView, int from, Intent intent) {

        if (intent.getData() != null) {
            // Images that FilePickUtils reports as Downloads documents are turned away, and the
            // user is asked to pick from the gallery.
            if (FilePickUtils.isDownloadsDocument(intent.getData())) {
                MyDialog.errorDialog(this, "Please Select From Gallery");
                return;
            }

            // from carries the same request code as the picker call, so each constant selects its
            // own URI field; an unknown code stores nothing but still updates the preview.
            switch (from) {
                case IMG_ITR:
                    URI_ITR = intent.getData();
                    break;
                case IMG_PAN:
                    URI_IMG_PAN = intent.getData();
                    break;
                case IMG_AADHAAR:
                    URI_IMG_AADHAAR = intent.getData();
                    break;
                case IMG_SITE_MAP:
                    URI_SITE_MAP = intent.getData();
                    break;
                case IMG_STATEMENT:
                    URI_STATEMENT = intent.getData();
                    break;
            }

            setImageInView(intent.getData(), imageView);

        } else {
            MyDialog.errorDialog(this, "Please Select Again or Invalid Path");
        }
    }

    private void setImageInView(Uri uri, ImageView imageView) {
        // ImageView skips reloading when given the URI it already shows, so clearing it first
        // forces a fresh load when the same URI is chosen again.
        imageView.setImageURI(null);
        imageView.setImageURI(uri);
    }

    /**
     * Walks the view tree depth first and empties every EditText, including ones nested in inner
     * layouts; a null container does nothing. Being static, it uses nothing from the activity.
     */
    public static void resetAllEditText(ViewGroup container) {
        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View v = container.getChildAt(i);
                // EditText is checked before ViewGroup, so an EditText is cleared and never
                // searched for children.
                if (v instanceof EditText) {
                    ((EditText) v).setText("");
                } else if (v instanceof ViewGroup) {
                    resetAllEditText((ViewGroup) v);
                }
            }
        }
    }


}
