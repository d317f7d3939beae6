/*
 * Runs the AEPS onboarding screen, which moves a user from a short registration form to a fuller
 * KYC form and then uploads that KYC form. On creation it asks the server for the user's existing
 * record. A found record hides the registration layout, shows the upload layout filled with the
 * server's values, and locks the identity fields. Otherwise the registration form is shown, and a
 * successful register() switches to the upload layout in the same way. update() then sends every
 * upload field as a multipart request, together with the optional Aadhaar image picked from the
 * gallery. The state shared across these steps is Outlet_id, taken from either server response,
 * and ADHAR_IMAGE, set by the image picker.
 */
package com.zentetec.sourav.activity.retailers;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.util.Objects;
import java.util.TimeZone;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAepsActivity extends NewBaseActivity implements View.OnClickListener {
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult only reacts to
     * this value.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 11;
    /**
     * Serves both as the gallery request code passed to startActivityForResult and as the selector
     * in setUri that decides which Uri field receives the picked image.
     */
    private static final int CODE_ADHAR = 102;
    private static final int AEPS_REQUEST_CODE = 300;
    /**
     * Filled once in onCreate from the locally stored profile, not from the server.
     */
    public String userName, userMobile;
    public String userToken, userType;
    /**
     * This and the next four fields hold the values echoed back by a successful registration,
     * which are then copied into the locked upload fields.
     */
    public String mobileAEPS;
    public String firstNameAEPS;
    public String lastNameAEPS;
    public String panAEPS;
    public String middleAEPS;
    /**
     * Set either from the record lookup or from the registration response, then sent as
     * "outlet_id" by update(); it stays null until one of those responses succeeds.
     */
    public String Outlet_id;
    EditText edtMobileNumber, edtCustomerNumber, edtFirstName, edtSurName, edtPanNum,
            middle, email, f_name, middle_id, l_name, company, pan, m_num, alter_m_num, address, postal, city, district, state, area, local_pin, local_district, local_state, local_city, local_add, local_area, shop_in_code, shop_dist, shop_state, shop_city, shop_add, shop_area, shop_name;
    TextView dob;
    TextView Aadhar_doc;
    private LinearLayout lytRegUser, lytLogIn, upload_lyt;
    private Button btnRegister, update;
    /**
     * Holds the gallery Uri of the Aadhaar image picked in this session; null means update() sends
     * no image part.
     */
    Uri ADHAR_IMAGE;
    private ImageView img_aadhar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The request is only enqueued here, so its callback runs after onCreate has finished and
        // init() has bound the views it writes to.
        initApi();
        setContentView(R.layout.activity_aeps_prj);
        setSupportActionBar(findViewById(R.id.toolbar));
        initializeAppdata();
        // Identity and session values come from the local database profile, not from the network.
        DBHandler db = new DBHandler(MyAepsActivity.this);
        ProfileModel data = db.getAllData();
        userType = data.getUserType();
        userId = data.getUserId();
        userToken = data.getToken();
        userName = data.getUserName();
        userMobile = data.getMobile();
        // Must follow setContentView, because every findViewById here depends on the inflated
        // layout.
        init();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }

    }

    /**
     * Binds every form view used by the lookup, registration and upload flows, and wires the two
     * buttons plus the date and image pickers.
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
        btnRegister = findViewById(R.id.btnRegister);
        update = findViewById(R.id.update);
        update.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        // The date field is a TextView that opens a picker when tapped, so dob can only hold
        // picker output or server-supplied text.
        dob.setOnClickListener(v -> setdate());
        // The Aadhaar tap passes CODE_ADHAR through the picker so onActivityResult can route the
        // result back to img_aadhar.
        Aadhar_doc.setOnClickListener(v -> pickImage(CODE_ADHAR));
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; only the register and update buttons use this listener.
        switch (view.getId()) {

            case R.id.btnRegister: {
                register();
                break;
            }
            case R.id.update: {
                update();
                break;
            }
        }
    }

    /**
     * Looks up the user's existing AEPS record and picks which layout to show. A blocking wait
     * dialog stays up until either callback dismisses it.
     */
    private void initApi() {
        Dialog dialog = MyDialog.getFullWaitDialog(MyAepsActivity.this);
        MyDialog.show(dialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        Api.getService().findRecord(params).enqueue(new Callback<Records>() {
            @Override
            public void onResponse(@NonNull Call<Records> call, @NonNull Response<Records> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    // A zero ERR_STATE means a record exists, so the upload form is shown and
                    // filled in; any other value falls through to the registration form.
                    if (response.body().getERRSTATE().equals(0)) {
                        lytRegUser.setVisibility(View.GONE);
                        upload_lyt.setVisibility(View.VISIBLE);

                        // Mobile, PAN and the three name fields are disabled once the server
                        // supplies them, so update() resends the server's values. The remaining
                        // fields are only prefilled and stay editable.
                        if (response.body().getDATA().getMobile() != null) {
                            m_num.setText(response.body().getDATA().getMobile());
                            m_num.setEnabled(false);
                        }

                        if (response.body().getDATA().getPanNo() != null) {
                            pan.setText(response.body().getDATA().getPanNo());
                            pan.setEnabled(false);
                        }

                        if (response.body().getDATA().getFirstName() != null) {
                            f_name.setText(response.body().getDATA().getFirstName());
                            f_name.setEnabled(false);
                        }
                        if (response.body().getDATA().getMiddleName() != null) {
                            middle_id.setText(response.body().getDATA().getMiddleName());
                            middle_id.setEnabled(false);
                        }

                        if (response.body().getDATA().getLastName() != null) {

                            l_name.setText(response.body().getDATA().getLastName());
                            l_name.setEnabled(false);
                        }

                        // Contact, address and shop fields are filled only when present, so a null
                        // from the server leaves whatever the field already holds.
                        if (response.body().getDATA().getEmail() != null) {
                            email.setText(response.body().getDATA().getEmail());
                        }

                        if (response.body().getDATA().getCompany() != null) {
                            company.setText(response.body().getDATA().getCompany());
                        }

                        if (response.body().getDATA().getPincode() != null) {

                            postal.setText(response.body().getDATA().getPincode());
                        }
                        if (response.body().getDATA().getAddress() != null) {
                            address.setText(response.body().getDATA().getAddress());
                        }
                        if (response.body().getDATA().getDistrict() != null) {
                            district.setText(response.body().getDATA().getDistrict());
                        }

                        if (response.body().getDATA().getState() != null) {
                            state.setText(response.body().getDATA().getState());
                        }

                        if (response.body().getDATA().getCity() != null) {
                            city.setText(response.body().getDATA().getCity());
                        }
                        if (response.body().getDATA().getDob() != null) {
                            dob.setText(response.body().getDATA().getDob());
                        }
                        if (response.body().getDATA().getArea() != null) {
                            area.setText(response.body().getDATA().getArea());
                        }
                        if (response.body().getDATA().getShopName() != null) {
                            shop_name.setText(response.body().getDATA().getShopName());
                        }
                        if (response.body().getDATA().getShopInCode() != null) {
                            shop_in_code.setText(response.body().getDATA().getShopInCode());
                        }
                        if (response.body().getDATA().getShopDistrict() != null) {
                            shop_dist.setText(response.body().getDATA().getShopDistrict());
                        }
                        if (response.body().getDATA().getShopState() != null) {
                            shop_state.setText(response.body().getDATA().getShopState());
                        }
                        if (response.body().getDATA().getShopCity() != null) {
                            shop_city.setText(response.body().getDATA().getShopCity());
                        }
                        if (response.body().getDATA().getShopArea() != null) {
                            shop_area.setText(response.body().getDATA().getShopArea());
                        }
                        if (response.body().getDATA().getAlterMobile() != null) {
                            alter_m_num.setText(response.body().getDATA().getAlterMobile());
                        }
                        if (response.body().getDATA().getShopAddress() != null) {
                            shop_add.setText(response.body().getDATA().getShopAddress());
                        }
                        if (response.body().getDATA().getLocalAddress() != null) {
                            local_add.setText(response.body().getDATA().getLocalAddress());
                        }
                        if (response.body().getDATA().getLocalArea() != null) {
                            local_area.setText(response.body().getDATA().getLocalArea());
                        }
                        if (response.body().getDATA().getLocal_district() != null) {
                            local_district.setText(response.body().getDATA().getLocal_district());
                        }
                        if (response.body().getDATA().getLocal_city() != null) {
                            local_city.setText(response.body().getDATA().getLocal_city());
                        }
                        if (response.body().getDATA().getLocal_pin() != null) {
                            local_pin.setText(response.body().getDATA().getLocal_pin());
                        }
                        if (response.body().getDATA().getLocal_state() != null) {
                            local_state.setText(response.body().getDATA().getLocal_state());
                        }
                        if (response.body().getDATA().getAadhaar_img() != null) {
                            // Only the preview is loaded from the server's image URL. ADHAR_IMAGE
                            // stays unset, so an upload without a fresh pick sends no image part.
                            Picasso.get().load(response.body().getDATA().getAadhaar_img()).into(img_aadhar);
                        }

                        // Assigned without a null check, so a record with no outlet id leaves
                        // Outlet_id null for the next upload.
                        Outlet_id =response.body().getDATA().getOutletId();
                    } else {
                        // With no existing record, only the registration form is visible.
                        lytRegUser.setVisibility(View.VISIBLE);
                        upload_lyt.setVisibility(View.GONE);
                    }
                    // The server's message is shown on both the found and not-found paths.
                    MyDialog.errorDialog(MyAepsActivity.this, response.body().getMSG());
                } else {
                    // Covers non-2xx responses and empty bodies alike.
                    MyDialog.errorDialog(MyAepsActivity.this, "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<Records> call, @NonNull Throwable t) {
                // Network or parsing failure: the wait dialog is closed and the throwable's
                // message is shown.
                MyDialog.exit(dialog);
                MyDialog.errorDialog(MyAepsActivity.this, t.getLocalizedMessage());
            }
        });
    }

    /**
     * The code becomes the activity request code and comes back in onActivityResult to identify
     * which image was picked.
     */
    void pickImage(int code) {
        // Below Android 13 the picker opens only when permission is already held; otherwise a
        // request is raised and this tap ends with a toast.
        if (checkAndRequestPermissions()) {

            // ACTION_PICK with an image MIME type lets any gallery app return a content Uri in the
            // result's data.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, code);
        } else {
            Toast.makeText(MyAepsActivity.this, "Please Allow Requested Permission", Toast.LENGTH_LONG).show();
        }
    }

    private boolean checkAndRequestPermissions() {
        // Only WRITE_EXTERNAL_STORAGE is checked before opening the gallery, and only below Android
        // 13, which no longer grants it. Returning false both requests it and tells the caller not
        // to proceed.
        int permissionWRITE = ActivityCompat.checkSelfPermission(Objects.requireNonNull(this), WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        // Both conditions must hold. On Android 13 and later the list stays empty, so the method
        // returns true whatever the permission state.
        if (permissionWRITE != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, Convert.toArray(listPermissionsNeeded), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant only shows a toast and does not reopen the picker, so the user must tap the
        // Aadhaar field again.
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                // Exactly one result is expected because checkAndRequestPermissions requests at
                // most one permission.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(MyAepsActivity.this, "Permission granted", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Validates a picked image Uri, records it for upload and shows it in the given preview.
     */
    private void setUri(ImageView imageView, int code, Intent data) {
        if (data.getData() != null) {
            // Uris from the Downloads provider are rejected with a toast, which leaves ADHAR_IMAGE
            // and the preview unchanged.
            if (FilePickUtils.isDownloadsDocument(data.getData())) {
                Utils.showToast(this, "Please Select From Gallery");
            } else {
                if (code == CODE_ADHAR) {
                    ADHAR_IMAGE = data.getData();
                }
                // Clearing first makes the ImageView reload even when the same Uri is picked
                // again, since setImageURI ignores a Uri equal to its current one.
                imageView.setImageURI(null);
                imageView.setImageURI(data.getData());
            }
        } else {
            Utils.showToast(this, "Please Select Again or Invalid Path");
        }
    }


    /**
     * Opens a date picker for the date of birth and writes the chosen date into dob.
     */
    private void setdate() {

        DatePickerDialog.OnDateSetListener dateSetListener = (view, year, month, day) -> {

            // DatePicker months are zero-based and nothing is zero-padded. For example, day 5,
            // month 0, year 1990 gives "5/1/1990".
            String date = day + "/" + (month + 1) + "/" + year;
            dob.setText(date);

        };
        // The picker opens on today's date in the device's default time zone.
        Calendar mcurrentDate = Calendar.getInstance(TimeZone.getDefault());
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker = new DatePickerDialog(Objects.requireNonNull(this), dateSetListener, mYear, mMonth, mDay);
        mDatePicker.show();
        // Capping the picker at the current time blocks future dates; this runs after show() on
        // the same picker instance.
        mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    /**
     * Registers the user for AEPS. Checks run in order (connectivity, mobile present, mobile
     * valid, first name, surname, PAN), and the first failure shows its message and stops before
     * any request.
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
        }

        if (!MyUtils.isValidNumber(mobile)) {
            MyDialog.errorDialog(this, MsgConst.MOBILE_VALID);
            return;
        }

        String firstName = edtFirstName.getText().toString().trim();
        if (firstName.isEmpty()) {
            MyDialog.errorDialog(this, MsgConst.NAME_FIRST_ENTER);
            return;
        }

        String surName = edtSurName.getText().toString().trim();
        if (surName.isEmpty()) {
            MyDialog.errorDialog(this, MsgConst.NAME_LAST_ENTER);
            return;
        }

        String panNo = edtPanNum.getText().toString().trim();
        if (panNo.isEmpty()) {
            MyDialog.errorDialog(this, "Please Enter PAN Number");
            return;
        }
        Dialog dialog = MyDialog.getFullWaitDialog(MyAepsActivity.this);
        MyDialog.show(dialog);
        // The middle name is optional and not validated; it is sent trimmed, possibly empty.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("pan_no", panNo);
        params.put("first_name", firstName);
        params.put("middle_name", middle.getText().toString().trim());
        params.put("last_name", surName);
        params.put("user_id", userId);

        Api.getService().aepsRegister(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    Log.e("mess", response.body().toString());
                    JsonObject object = response.body();
                    // ERR_STATE zero marks success. The server's echoed values are then used
                    // instead of the typed ones.
                    int statusCode = object.get("ERR_STATE").getAsInt();
                    if (statusCode == 0) {
                        // Reading each key with getAsString means the success response must carry
                        // all six keys.
                        mobileAEPS = object.get("mobile").getAsString();
                        firstNameAEPS = object.get("first_name").getAsString();
                        lastNameAEPS = object.get("last_name").getAsString();
                        panAEPS = object.get("pan_no").getAsString();
                        Outlet_id = object.get("outlet_id").getAsString();
                        middleAEPS = object.get("middle_name").getAsString();

                        // Mirrors the found-record path of initApi: switches to the upload layout
                        // and locks the identity fields so update() sends the registered values.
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
                    // The server's MSG is shown as a toast for both success and rejection.
                    Toast.makeText(MyAepsActivity.this, object.get("MSG").getAsString(), Toast.LENGTH_LONG).show();

                } else {
                    MyDialog.errorDialog(MyAepsActivity.this, "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(MyAepsActivity.this, t.getLocalizedMessage());
            }
        });
    }

    /**
     * Uploads the KYC form. Only connectivity is checked; every field is sent as typed, including
     * empty ones.
     */
    private void update() {
        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this, "No internet connection available.");
            return;
        }
        Dialog dialog = MyDialog.getFullWaitDialog(MyAepsActivity.this);
        MyDialog.show(dialog);

        // Each text value is wrapped as a multipart string part under the server's field name.
        final HashMap<String, RequestBody> params = new HashMap<>();
        params.put("user_id", Rt.toRequestStringPart(userId));
        params.put("mobile", Rt.toRequestStringPart(m_num.getText().toString().trim()));
        params.put("pan_no", Rt.toRequestStringPart(pan.getText().toString().trim()));
        params.put("outlet_id", Rt.toRequestStringPart(Outlet_id));
        params.put("email", Rt.toRequestStringPart(email.getText().toString().trim()));
        params.put("first_name", Rt.toRequestStringPart(f_name.getText().toString().trim()));
        params.put("middle_name", Rt.toRequestStringPart(middle_id.getText().toString().trim()));
        params.put("last_name", Rt.toRequestStringPart(l_name.getText().toString().trim()));
        params.put("company", Rt.toRequestStringPart(company.getText().toString().trim()));
        // The date is sent untrimmed, in whatever form dob holds: the picker's d/M/yyyy or the
        // server's own text.
        params.put("dob", Rt.toRequestStringPart(dob.getText().toString()));
        params.put("address", Rt.toRequestStringPart(address.getText().toString().trim()));
        // "pincode" is the postal field that initApi() fills from getPincode(); "local_pin" below
        // is the local pin field.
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

        List<MultipartBody.Part> pictures = new ArrayList<>();

        // The image part is added only when an image was picked in this session, so the picture
        // list may be empty.
        if (ADHAR_IMAGE != null)
            pictures.add(Rt.toRequestFilePart(this, "aadhaar_img", ADHAR_IMAGE));
        Api.getService().uploadKycAEPS(params, pictures).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    Log.e("mess", response.body().toString());
                    JsonObject object = response.body();
                    int statusCode = object.get("ERR_STATE").getAsInt();
                    // On success the message appears both as a dialog and as the toast below; on
                    // any other ERR_STATE only the toast shows.
                    if (statusCode == 0) {
                        MyDialog.errorDialog(MyAepsActivity.this, object.get("MSG").getAsString());
                    }
                    Toast.makeText(MyAepsActivity.this, object.get("MSG").getAsString(), Toast.LENGTH_LONG).show();

                } else {
                    // HTTP error or empty body; the wait dialog is already closed above.
                    MyDialog.errorDialog(MyAepsActivity.this, "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(MyAepsActivity.this, t.getLocalizedMessage());
            }
        });
    }


    /**
     * The toolbar's up arrow, enabled in onCreate, simply finishes this activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful picks reach setUri, so a cancelled gallery pick leaves the current image
        // untouched.
        if (resultCode == RESULT_OK && requestCode == CODE_ADHAR) {
            setUri(img_aadhar, CODE_ADHAR, data);
        }

        // Requests using AEPS_REQUEST_CODE return the AEPS outcome. All entry layouts are hidden so
        // that only the result dialog remains.
        if (requestCode == AEPS_REQUEST_CODE && resultCode == RESULT_OK) {//AEPS
            // A null result intent is ignored, and no dialog is shown.
            if (data != null) {
                MyUtils.dumpIntent(data);
                edtCustomerNumber.setVisibility(View.GONE);
                lytLogIn.setVisibility(View.GONE);
                lytRegUser.setVisibility(View.GONE);
                upload_lyt.setVisibility(View.GONE);
                String message = data.getStringExtra("message");
                String statusCode = data.getStringExtra("statusCode");

                // Only a status of "0" adds the amount. For example, message "Success" and
                // transactionAmount "500" give "Success\nAmount : 500", while an amount of "0"
                // leaves the message as is. A parse error is printed and the message is shown
                // without the amount.
                if (statusCode.equalsIgnoreCase("0")) {//success
                    try {
                        JsonObject object = Convert.toJsonObject(data.getStringExtra("data"));
                        if (object != null) {
                            String txnAmount = object.get("transactionAmount").getAsString();
                            if (!txnAmount.equalsIgnoreCase("0")) {
                                message += "\nAmount : " + txnAmount;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // A null or empty message falls back to a generic text, so a dialog always appears
                // for this result.
                if (message != null && !message.isEmpty()) {
                    MyDialog.errorDialog(this, message);
                } else {
                    MyDialog.errorDialog(this, "Invalid Result..");
                }
            }
        }
    }


    /**
     * Shows msg in the app's custom alert layout, full screen width and only as tall as its
     * content. The text is rendered as HTML, so tags in msg are formatted rather than shown, and
     * the OK button only dismisses the dialog.
     */
    public void errorDialog(Context context, String msg) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView textView = dialog.findViewById(R.id.msg_txv);
        textView.setText(Html.fromHtml(msg));
        dialog.findViewById(R.id.btn_ok).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Only delegates to the default back behaviour, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
