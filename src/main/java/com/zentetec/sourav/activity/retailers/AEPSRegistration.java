/*
 * Android screen where a logged-in user first registers for AEPS and then fills in and uploads a
 * detail form with an Aadhar image. onCreate reads the user id from the local profile, binds the
 * views and then asks the server for an existing record. If a record exists, the registration form
 * is hidden and the detail form is shown, prefilled, with its identity fields locked. Otherwise
 * the registration form is shown, and a successful register() fills and locks the detail form from
 * the response and keeps its outlet id. update() sends every detail field, plus the image if one
 * was picked through the gallery after the storage-permission check.
 */
package com.zentetec.sourav.activity.retailers;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.helpers.DBHandler;
import com.zentetec.sourav.models.ProfileModel;
import com.zentetec.sourav.models.Records;
import com.zentetec.sourav.utils.MsgConst;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.zentetec.sourav.utils.Rt;
import com.pelsatec.myutils.small.Convert;
import com.pelsatec.myutils.small.FilePickUtils;
import com.squareup.picasso.Picasso;
import com.selbetix.fingpay.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The server's answers decide which form is visible: each place that switches the layout sets one
 * of lytRegUser and upload_lyt to VISIBLE and the other to GONE in the same step.
 */
public class AEPSRegistration extends NewBaseActivity {

    /**
     * Request code for the gallery pick. onActivityResult and setUri both match on it to know that
     * the returned image is the Aadhar image.
     */
    private static final int CODE_ADHAR = 102;
    /**
     * These views make up the detail form inside upload_lyt. initApi() fills them from a stored
     * record, and update() reads each one into a request field of its own.
     */
    EditText local_add;
    EditText local_area;
    EditText shop_in_code;
    EditText shop_dist;
    EditText shop_state;
    EditText shop_city;
    EditText shop_add;
    EditText shop_area;
    EditText shop_name;
    EditText f_name;
    EditText l_name;
    EditText company;
    EditText pan;
    EditText address;
    EditText postal;
    EditText city;
    EditText state;
    EditText email;
    EditText m_num;
    EditText alter_m_num;
    /**
     * dob is a TextView, not an EditText, so it only gets text from the setdate() picker or from
     * the server record.
     */
    TextView dob;
    TextView Aadhar_doc;
    EditText area;
    EditText middle;
    EditText middle_id;
    EditText local_district;
    EditText local_city;
    EditText local_pin;
    EditText local_state;
    /**
     * Preview for the Aadhar image. It is filled either from the server's stored image through
     * Picasso or from a URI the user picked.
     */
    private ImageView img_aadhar;
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult only reacts to
     * this code.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 105;
    /**
     * Content URI of the Aadhar image picked in this session. It stays null until a pick passes
     * setUri's checks, and update() attaches a file part only when it is non-null.
     */
    Uri ADHAR_IMAGE;

    /**
     * These are filled from a successful registration response. Outlet_id is what update() sends
     * as outlet_id when no record was fetched.
     */
    public String firstNameAEPS;
    public String lastNameAEPS;
    public String middleAEPS;
    public String panAEPS;
    public String mobileAEPS;
    public String Outlet_id;
    EditText district;
    /**
     * Loaded in onCreate from the locally stored profile. userId is sent as user_id by findRecord,
     * register and update alike.
     */
    public String userId;
    public String userType;
    public String userName;
    public String userMobile;
    private SharedPreferences.Editor editor;
    public String userToken;
    /**
     * Inputs of the registration form in lytRegUser; only register() reads them.
     */
    EditText edtMobileNumber;
    EditText edtFirstName;
    EditText edtSurName;
    EditText edtPanNum;
    private LinearLayout lytRegUser;
    private LinearLayout upload_lyt;
    /**
     * Holds the one record returned by findRecord, or stays empty when none was found. update()
     * reads the outlet id from index 0 when it is present.
     */
    private ArrayList<Records.DATA> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aepsregistration);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }
        initializeAppdata();
        // The profile must be read before initApi(), because that request sends userId.
        ProfileModel table = new DBHandler(this).getAllData();
        userType = table.getUserType();
        userId = table.getUserId();
        userToken = table.getToken();
        userName = table.getUserName();
        userMobile = table.getMobile();
        fullDialog = MyDialog.getFullWaitDialog(this);
        // init() has to run before initApi(), since the response callback writes into the views
        // that init() looks up.
        init();
        initApi();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Looks up every view of both forms and wires the four click handlers: register, update, the
     * date picker on dob and the image picker on Aadhar_doc.
     */
    private void init() {
        edtMobileNumber = findViewById(R.id.edtMobileNumber);
        edtFirstName = findViewById(R.id.edtFirstName);
        edtSurName = findViewById(R.id.edtSurName);
        edtPanNum = findViewById(R.id.edtPanNum);
        middle = findViewById(R.id.middle);
        email = findViewById(R.id.email);

        f_name = findViewById(R.id.f_name);
        middle_id = findViewById(R.id.middle_id);
        l_name = findViewById(R.id.l_name);
        company = findViewById(R.id.company);
        pan = findViewById(R.id.pan);
        m_num = findViewById(R.id.m_num);
        alter_m_num = findViewById(R.id.alter_m_num);
        dob = findViewById(R.id.dob);
        address = findViewById(R.id.address);
        postal = findViewById(R.id.postal);
        city = findViewById(R.id.city);
        district = findViewById(R.id.district);
        state = findViewById(R.id.state);
        area = findViewById(R.id.area);
        local_pin = findViewById(R.id.local_pin);
        local_district = findViewById(R.id.local_district);
        local_state = findViewById(R.id.local_state);
        local_city = findViewById(R.id.local_city);
        local_add = findViewById(R.id.local_add);
        local_area = findViewById(R.id.local_area);
        shop_in_code = findViewById(R.id.shop_in_code);
        shop_dist = findViewById(R.id.shop_dist);
        shop_state = findViewById(R.id.shop_state);
        shop_city = findViewById(R.id.shop_city);
        shop_add = findViewById(R.id.shop_add);
        shop_area = findViewById(R.id.shop_area);
        Aadhar_doc = findViewById(R.id.Aadhar_doc);

        shop_name = findViewById(R.id.shop_name);
        img_aadhar = findViewById(R.id.img_aadhar);
        lytRegUser = findViewById(R.id.lytRegUser);
        upload_lyt = findViewById(R.id.upload_lyt);
        findViewById(R.id.btnRegister).setOnClickListener(view -> register());
        findViewById(R.id.update).setOnClickListener(view -> update());
        dob.setOnClickListener(view -> setdate());
        Aadhar_doc.setOnClickListener(view -> pickImage(CODE_ADHAR));

    }


    /**
     * Asks the server for a saved record of this user. The wait dialog shown here is dismissed in
     * both callbacks before anything else happens.
     */
    private void initApi() {
        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);

        Api.getService().findRecord(params).enqueue(new Callback<Records>() {
            @Override
            public void onResponse(@NonNull Call<Records> call, @NonNull Response<Records> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {

                        // An ERRSTATE of 0 means a record exists. Its values are copied into a new
                        // Records.DATA, the detail form is shown and its fields are prefilled.
                        if (response.body().getERRSTATE().equals(0)) {
                            Log.e("mess", response.body().toString());
                        // arrayList starts empty, and this runs once per activity instance from
                        // onCreate, so the record added here is the one read back at index 0
                        // below.
                        arrayList.add(new Records.DATA(
                                response.body().getDATA().getMobile(),
                                response.body().getDATA().getUserId(),
                                response.body().getDATA().getPanNo(),
                                response.body().getDATA().getOutletId(), response.body().getDATA().getFirstName(), response.body().getDATA().getMiddleName(), response.body().getDATA().getLastName(), response.body().getDATA().getEmail(), response.body().getDATA().getCompany(), response.body().getDATA().getPincode(), response.body().getDATA().getAddress(), response.body().getDATA().getDistrict(), response.body().getDATA().getState(), response.body().getDATA().getCity(), response.body().getDATA().getAadhaarNo(), response.body().getDATA().getDob(), response.body().getDATA().getShopName(), response.body().getDATA().getShopInCode(), response.body().getDATA().getShopDistrict(), response.body().getDATA().getShopState(), response.body().getDATA().getShopCity(), response.body().getDATA().getShopArea(), response.body().getDATA().getAlterMobile(), response.body().getDATA().getShopAddress(), response.body().getDATA().getLocalAddress(), response.body().getDATA().getLocalArea(), response.body().getDATA().getKycStatus(), response.body().getDATA().getOutletStatus(), response.body().getDATA().getAadhaar_img(), response.body().getDATA().getLocal_pin(), response.body().getDATA().getLocal_district(), response.body().getDATA().getLocal_state(), response.body().getDATA().getLocal_city(), response.body().getDATA().getArea()));
                        lytRegUser.setVisibility(View.GONE);
                        upload_lyt.setVisibility(View.VISIBLE);
                        // Each field is written only when the record holds a non-null value, so a
                        // missing value leaves the view as the layout defines it. The five
                        // identity fields (mobile, PAN, first, middle and last name) are also
                        // disabled, so the user cannot change them before update().
                        if (arrayList.get(0).getMobile() != null) {
                            m_num.setText(arrayList.get(0).getMobile());
                            m_num.setEnabled(false);
                        }

                        if (arrayList.get(0).getPanNo() != null) {
                            pan.setText(arrayList.get(0).getPanNo());
                            pan.setEnabled(false);
                        }
                        if (arrayList.get(0).getFirstName() != null) {
                            f_name.setText(arrayList.get(0).getFirstName());
                            f_name.setEnabled(false);
                        }
                        if (arrayList.get(0).getMiddleName() != null) {
                            middle_id.setText(arrayList.get(0).getMiddleName());
                            middle_id.setEnabled(false);
                        }
                        if (arrayList.get(0).getLastName() != null) {
                            l_name.setText(arrayList.get(0).getLastName());
                            l_name.setEnabled(false);
                        }
                        // From email onward, prefilled fields stay enabled, so the user can
                        // correct them before sending update().
                        if (arrayList.get(0).getEmail() != null) {
                            email.setText(arrayList.get(0).getEmail());

                        }

                        if (arrayList.get(0).getCompany() != null) {
                            company.setText(arrayList.get(0).getCompany());

                        }
                        if (arrayList.get(0).getPincode() != null) {
                            postal.setText(arrayList.get(0).getPincode());

                        }
                        if (arrayList.get(0).getAddress() != null) {
                            address.setText(arrayList.get(0).getAddress());

                        }
                        if (arrayList.get(0).getDistrict() != null) {
                            district.setText(arrayList.get(0).getDistrict());

                        }
                        if (arrayList.get(0).getState() != null) {
                            state.setText(arrayList.get(0).getState());

                        }
                        if (arrayList.get(0).getCity() != null) {
                            city.setText(arrayList.get(0).getCity());

                        }

                        if (arrayList.get(0).getDob() != null) {
                            dob.setText(arrayList.get(0).getDob());

                        }
                        if (arrayList.get(0).getArea() != null) {
                            area.setText(arrayList.get(0).getArea());

                        }
                        if (arrayList.get(0).getShopName() != null) {
                            shop_name.setText(arrayList.get(0).getShopName());

                        }
                        if (arrayList.get(0).getShopInCode() != null) {
                            shop_in_code.setText(arrayList.get(0).getShopInCode());

                        }

                        if (arrayList.get(0).getShopDistrict() != null) {
                            shop_dist.setText(arrayList.get(0).getShopDistrict());

                        }

                        if (arrayList.get(0).getShopState() != null) {
                            shop_state.setText(arrayList.get(0).getShopState());

                        }
                        if (arrayList.get(0).getShopCity() != null) {
                            shop_city.setText(arrayList.get(0).getShopCity());

                        }
                        if (arrayList.get(0).getShopArea() != null) {
                            shop_area.setText(arrayList.get(0).getShopArea());

                        }
                        if (arrayList.get(0).getAlterMobile() != null) {
                            alter_m_num.setText(arrayList.get(0).getAlterMobile());

                        }
                        if (arrayList.get(0).getShopAddress() != null) {
                            shop_add.setText(arrayList.get(0).getShopAddress());

                        }
                        if (arrayList.get(0).getLocalAddress() != null) {
                            local_add.setText(arrayList.get(0).getLocalAddress());

                        }
                        if (arrayList.get(0).getLocalArea() != null) {
                            local_area.setText(arrayList.get(0).getLocalArea());

                        }
                        if (arrayList.get(0).getLocal_district() != null) {
                            local_district.setText(arrayList.get(0).getLocal_district());

                        }
                        if (arrayList.get(0).getLocal_city() != null) {
                            local_city.setText(arrayList.get(0).getLocal_city());

                        }

                        if (arrayList.get(0).getLocal_pin() != null) {
                            local_pin.setText(arrayList.get(0).getLocal_pin());

                        }
                        if (arrayList.get(0).getLocal_state() != null) {
                            local_state.setText(arrayList.get(0).getLocal_state());

                        }
                        // The stored image value goes to Picasso, which loads it into img_aadhar
                        // in the background. A later gallery pick through setUri replaces this
                        // preview.
                        if (arrayList.get(0).getAadhaar_img() != null) {
                            Picasso.get().load(arrayList.get(0).getAadhaar_img()).into(img_aadhar);
                        }
                    }
                        else {
                        // Any non-zero ERRSTATE is treated as "no record yet", so the registration
                        // form is shown and the detail form hidden.
                        lytRegUser.setVisibility(View.VISIBLE);
                        upload_lyt.setVisibility(View.GONE);
                        }

                        // This sits after both branches, so the server's MSG is shown in a dialog
                        // whether or not a record was found.
                        MyDialog.errorDialog(AEPSRegistration.this, response.body().getMSG());

                } else {
                    // Reached on an HTTP error status or an empty body; neither form's visibility
                    // is changed here.
                    MyDialog.errorDialog(AEPSRegistration.this, "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<Records> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                // Network or parsing failures dismiss the wait dialog and show the exception's
                // message; the layouts keep their initial visibility.
                MyDialog.errorDialog(AEPSRegistration.this, t.getLocalizedMessage());
            }

        });
    }


    void pickImage(int requestCode) {
        // When permission is missing below Android 13, the system prompt is shown and this tap does
        // nothing. The user has to tap again after granting.
        if (checkAndRequestPermissions()) {
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            startActivityForResult(i, requestCode);
        } else
            Toast.makeText(this, "Please Allow Requested Permission", Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted, or on Android 13 and later,
     * which no longer grants it. Otherwise it starts the request and returns false straight away,
     * before the user answers.
     */
    private boolean checkAndRequestPermissions() {
        int writePermission = ActivityCompat.checkSelfPermission(Objects.requireNonNull(this), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (writePermission != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, Convert.toArray(listPermissionsNeeded), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // Exactly one result is expected, because checkAndRequestPermissions asks for at most
            // one permission. An empty array, as when the prompt is dismissed, or a denial shows
            // nothing.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks come back with other result codes, so ADHAR_IMAGE and the
        // preview keep their earlier values.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_ADHAR)
                setUri(img_aadhar, CODE_ADHAR, data);

        }
    }

    private void setUri(ImageView imageView, int type, Intent data) {
        // A result with no URI shows a toast and stores nothing.
        if (data.getData() != null) {
            // Picks served by the Downloads provider are refused with a toast and are neither
            // previewed nor stored, so the user must choose from the gallery.
            if (FilePickUtils.isDownloadsDocument(data.getData())) {
                Utils.showToast(this, "Please Select From Gallery");
            } else {

                // Only the Aadhar request code updates ADHAR_IMAGE; the preview below is updated
                // for any type passed in.
                if (type == CODE_ADHAR) {
                    ADHAR_IMAGE = data.getData();
                }

                // Clearing the image first makes the ImageView load again even when the user picks
                // the same URI twice, since setImageURI skips a URI equal to the one it already
                // shows.
                imageView.setImageURI(null);
                imageView.setImageURI(data.getData());
            }
        } else {
            Utils.showToast(this, "Please Select Again or Invalid Path");
        }

    }

    private void setdate() {
        DatePickerDialog.OnDateSetListener listener = (view, year, month, dayOfMonth) -> {
            // The picker's month is zero-based, hence the +1, and no part is zero-padded: day 5
            // with month index 2 becomes "5/3/" followed by the year.
            String date = dayOfMonth + "/" + (month + 1) + "/" + year;
            dob.setText(date);
        };
        // The picker opens on today's date in the device's default time zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        DatePickerDialog fDialog = new DatePickerDialog(Objects.requireNonNull(this), listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        fDialog.show();
        // Capping the picker at the current time blocks birth dates in the future; the cap also
        // applies to the dialog that is already showing.
        fDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    /**
     * Checks run in order: connection, mobile, first name, last name, PAN. The first failure shows
     * its message and returns, so no request is sent.
     */
    private void register() {

        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this, "No internet connection available.");
            return;
        }
        String mobile = edtMobileNumber.getText().toString().trim();
        if (mobile.isEmpty()) {
            MyDialog.errorDialog(this, MsgConst.MOBILE_ENTER);
            return;
        } else if (!MyUtils.isValidNumber(mobile)) {
            MyDialog.errorDialog(this, MsgConst.MOBILE_VALID);
            return;
        }
        String firstName = edtFirstName.getText().toString().trim();
        if (firstName.isEmpty()) {
            MyDialog.errorDialog(this, MsgConst.NAME_FIRST_ENTER);
            return;
        }
        String lastName = edtSurName.getText().toString().trim();
        if (lastName.isEmpty()) {
            MyDialog.errorDialog(this, MsgConst.NAME_LAST_ENTER);
            return;
        }
        // PAN is only checked for being non-empty here; its format is not checked.
        String panNo = edtPanNum.getText().toString().trim();
        if (panNo.isEmpty()) {
            MyDialog.errorDialog(this, "Please Enter PAN Number");
            return;
        }
        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("pan_no", panNo);
        params.put("first_name", firstName);
        // The middle name is optional and may be sent as an empty string.
        params.put("middle_name", middle.getText().toString().trim());
        params.put("last_name", lastName);
        params.put("user_id", userId);

        Log.e("mess", params.toString());

        Api.getService().aepsRegister(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    Log.e("mess", response.body().toString());
                    JsonObject jsonObject = response.body();
                    // ERR_STATE 0 means success. The response returns the registered values and an
                    // outlet id, and these, not the typed inputs, fill the detail form.
                    if (jsonObject.get("ERR_STATE").getAsInt() == 0) {
                        Toast.makeText(AEPSRegistration.this, jsonObject.get("MSG").getAsString(), Toast.LENGTH_LONG).show();

                        mobileAEPS = jsonObject.get("mobile").getAsString();
                        firstNameAEPS = jsonObject.get("first_name").getAsString();
                        lastNameAEPS = jsonObject.get("last_name").getAsString();
                        panAEPS = jsonObject.get("pan_no").getAsString();
                        Outlet_id = jsonObject.get("outlet_id").getAsString();
                        middleAEPS = jsonObject.get("middle_name").getAsString();

                        // Switches to the detail form and locks the same five identity fields that
                        // initApi locks for an existing record, so both paths leave the form in
                        // the same state.
                        lytRegUser.setVisibility(View.GONE);
                        upload_lyt.setVisibility(View.VISIBLE);
                        m_num.setText(mobileAEPS);
                        f_name.setText(firstNameAEPS);
                        l_name.setText(lastNameAEPS);
                        pan.setText(panAEPS);
                        middle_id.setText(middleAEPS);

                        m_num.setEnabled(false);
                        f_name.setEnabled(false);
                        l_name.setEnabled(false);
                        pan.setEnabled(false);
                        middle_id.setEnabled(false);

                    }
                    // MSG is toasted for every parsed response, whatever its ERR_STATE; on success
                    // this toast follows the one shown above.
                    Toast.makeText(AEPSRegistration.this, jsonObject.get("MSG").getAsString(), Toast.LENGTH_LONG).show();
                } else {
                    MyDialog.errorDialog(AEPSRegistration.this, "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(AEPSRegistration.this, t.getLocalizedMessage());
            }
        });

    }

    /**
     * Only connectivity is checked before sending. No field is validated, so empty inputs go to
     * the server as empty strings.
     */
    private void update() {
        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this, "No internet connection available.");
            return;
        }
        Dialog dialog = MyDialog.getFullWaitDialog(this);

        MyDialog.show(dialog);

        HashMap<String, RequestBody> params = new HashMap<>();

        // Every value is sent as a RequestBody keyed by its server field name, and every text
        // value is trimmed except dob.
        params.put("user_id", Rt.toRequestStringPart(userId));
        params.put("mobile", Rt.toRequestStringPart(m_num.getText().toString().trim()));
        params.put("pan_no", Rt.toRequestStringPart(pan.getText().toString().trim()));
        // a freshly registered user has no fetched record yet, only the outlet id from registration
        params.put("outlet_id", Rt.toRequestStringPart(arrayList.isEmpty() ? Outlet_id : arrayList.get(0).getOutletId()));
        params.put("email", Rt.toRequestStringPart(email.getText().toString().trim()));
        params.put("first_name", Rt.toRequestStringPart(f_name.getText().toString().trim()));
        params.put("middle_name", Rt.toRequestStringPart(middle_id.getText().toString().trim()));
        params.put("last_name", Rt.toRequestStringPart(l_name.getText().toString().trim()));
        params.put("company", Rt.toRequestStringPart(company.getText().toString().trim()));
        // dob is sent exactly as displayed: either the text from the stored record or the d/M/yyyy
        // text built by setdate().
        params.put("dob", Rt.toRequestStringPart(dob.getText().toString()));
        params.put("address", Rt.toRequestStringPart(address.getText().toString().trim()));
        // "pincode" carries the postal field, filled from the record's pincode; "local_pin" below
        // carries the local pin field.
        params.put("pincode", Rt.toRequestStringPart(postal.getText().toString().trim()));
        params.put("district", Rt.toRequestStringPart(district.getText().toString().trim()));
        params.put("state", Rt.toRequestStringPart(state.getText().toString().trim()));
        params.put("city", Rt.toRequestStringPart(city.getText().toString().trim()));
        params.put("shop_name", Rt.toRequestStringPart(shop_name.getText().toString().trim()));
        params.put("shop_in_code", Rt.toRequestStringPart(shop_in_code.getText().toString().trim()));
        params.put("shop_district", Rt.toRequestStringPart(shop_dist.getText().toString().trim()));
        params.put("shop_state", Rt.toRequestStringPart(shop_state.getText().toString().trim()));
        params.put("shop_city", Rt.toRequestStringPart(shop_city.getText().toString().trim()));
        params.put("shop_area", Rt.toRequestStringPart(shop_area.getText().toString().trim()));
        params.put("alter_mobile", Rt.toRequestStringPart(alter_m_num.getText().toString().trim()));
        params.put("shop_address", Rt.toRequestStringPart(shop_add.getText().toString().trim()));
        params.put("local_address", Rt.toRequestStringPart(local_add.getText().toString().trim()));
        params.put("local_area", Rt.toRequestStringPart(local_area.getText().toString().trim()));
        params.put("area", Rt.toRequestStringPart(area.getText().toString().trim()));
        params.put("local_pin", Rt.toRequestStringPart(local_pin.getText().toString().trim()));
        params.put("local_district", Rt.toRequestStringPart(local_district.getText().toString().trim()));
        params.put("local_state", Rt.toRequestStringPart(local_state.getText().toString().trim()));
        params.put("local_city", Rt.toRequestStringPart(local_city.getText().toString().trim()));

        // The file list stays empty when no image was picked in this session, so the request then
        // carries only the text parts.
        List<MultipartBody.Part> fileParts = new ArrayList<>();
        if (ADHAR_IMAGE != null)
            fileParts.add(Rt.toRequestFilePart(this, "aadhaar_img", ADHAR_IMAGE));
        Log.e("mess", params.toString());

        Api.getService().uploadKycAEPS(params, fileParts).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    Log.e("mess", response.body().toString());
                    JsonObject jsonObject = response.body();
                    // On success MSG is also shown in a dialog; every parsed response, successful
                    // or not, gets the toast below.
                    if (jsonObject.get("ERR_STATE").getAsInt() == 0) {
                        MyDialog.errorDialog(AEPSRegistration.this, jsonObject.get("MSG").getAsString());

                    }
                    Toast.makeText(AEPSRegistration.this, jsonObject.get("MSG").getAsString(), Toast.LENGTH_LONG).show();
                } else {
                    MyDialog.errorDialog(AEPSRegistration.this, "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(AEPSRegistration.this, t.getLocalizedMessage());
                // Besides the dialog, the failure message is written to the log under the same
                // "mess" tag that the request parameters use.
                Log.e("mess", t.getLocalizedMessage());

            }
        });

    }

}
