/*
 * Collects a new retailer's personal, shop and identity details plus up to three document images,
 * validates them, and uploads them as one multipart request. init wires the buttons: each pick
 * button checks storage permission and opens the gallery with its own request code, and
 * onActivityResult routes the result by that code to setUri, which stores the image in URI_PAN,
 * URI_AADHAAR or URI_GST and previews it. The create button runs isSignUpValid, then a network
 * check, then processSignUp, which reads those same URI fields and the text fields and sends the
 * request. A status of 1 in the reply closes the screen; any other outcome leaves the form filled
 * in for another try.
 */
package com.zentetec.sourav.activity.distributer;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.utils.AppConfig;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.zentetec.sourav.utils.Rt;
import com.pelsatec.myutils.small.Convert;
import com.pelsatec.myutils.small.FilePickUtils;
import com.selbetix.fingpay.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddRetailerActivity extends NewBaseActivity {
    ImageView imgPanCard, imgAadhaar, imgGst;
    Button btnPanFile, btnAadhaarFile, btnGstFile, btnCreate;

    CheckBox chkRecharge,chkMoneyTransfer,chkBill;

    /**
     * Each stays null until an image is picked for it. Validation requires only URI_AADHAAR, and
     * processSignUp adds PAN and GST parts only when theirs are set.
     */
    Uri URI_PAN, URI_AADHAAR, URI_GST;
    /**
     * Sent with startActivityForResult and matched again in onActivityResult and setUri, so they
     * must stay distinct or an image would land in the wrong slot.
     */
    private static final int CODE_PAN = 101, CODE_AADHAAR = 102, CODE_GST = 103;
    EditText edtName, edtPhoneNumber, edtEmail, edtPassword, edtConfirmPassword,edtCity
            , edtShopName, edtShopAddress, edtPinCode, edtPan, edtAadhaar, edtGst;

    public ProgressDialog progressDialog;

    /**
     * Time of the last back press that showed the warning. Starting at 0 makes the first press
     * always warn, since the current time minus 0 is far above 5000.
     */
    private long last_time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_add_retailer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }
        init();
    }

    public void init() {
        // Not cancelable, so the user cannot dismiss it while the upload runs. Only the two
        // request callbacks close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait..");
        progressDialog.setCancelable(false);
        edtName = findViewById(R.id.edtName);
        edtPhoneNumber = findViewById(R.id.edtPhoneNumber);
        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);

        edtCity = findViewById(R.id.edtCity);
        edtShopName = findViewById(R.id.edtShopName);
        edtShopAddress = findViewById(R.id.edtShopAddress);
        edtPinCode = findViewById(R.id.edtPinCode);

        edtPan = findViewById(R.id.edtPan);
        edtAadhaar = findViewById(R.id.edtAadhaar);
        edtGst = findViewById(R.id.edtGst);

        btnPanFile = findViewById(R.id.btnPanFile);
        btnAadhaarFile = findViewById(R.id.btnAadhaarFile);
        btnGstFile = findViewById(R.id.btnGstFile);
        imgPanCard = findViewById(R.id.imgPanCard);
        imgAadhaar = findViewById(R.id.imgAadhaar);
        imgGst = findViewById(R.id.imgGst);

        chkRecharge = findViewById(R.id.chkRecharge);
        chkMoneyTransfer = findViewById(R.id.chkMoneyTransfer);
        chkBill = findViewById(R.id.chkBill);
        btnCreate = findViewById(R.id.btnCreate);
        btnCreate.setOnClickListener(this::addRetailer);
        btnPanFile.setOnClickListener(view -> pickImage(CODE_PAN));
        btnAadhaarFile.setOnClickListener(view -> pickImage(CODE_AADHAAR));
        btnGstFile.setOnClickListener(view -> pickImage(CODE_GST));
    }

    /**
     * Validation runs before the network check, so an offline user still sees field errors first.
     * No request is made unless both pass.
     */
    void addRetailer(View v) {
        if (isSignUpValid()) {
            if (MyUtils.isNetworkAvailable(getApplicationContext())) {
                processSignUp();
            } else {
                MyDialog.errorDialog(this, "No Internet...");
            }
        }
    }

    /**
     * When permission is missing, checkAndRequestPermissions starts the system request and this
     * only shows a toast; the picker does not open, so the user taps the button again after
     * granting.
     */
    void pickImage(int code) {
        if (checkAndRequestPermissions()){
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, code);
        }else {
            Toast.makeText(getApplicationContext(),"Please Allow Requested Permission",Toast.LENGTH_LONG).show();
        }
    }

    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 105;

    /**
     * Returns true only when storage write permission is already held, or on Android 13 and later,
     * which no longer grants it. Otherwise it starts the request and returns false, so the user
     * must tap the pick button again after granting.
     */
    private boolean checkAndRequestPermissions() {
        int writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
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
        // Only the single storage permission is ever requested, hence the length of 1. Granting
        // shows a toast but does not reopen the picker.
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               //All granted
                Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 5 seconds leave the screen. Example: first press at t warns and
        // stores t; a press at t+3000 gives 3000, not above 5000, so the else branch finishes; a
        // press at t+6000 instead warns again and restarts the window.
        if (System.currentTimeMillis() - last_time > 5000) {
            last_time = System.currentTimeMillis();
            Toast.makeText(getApplicationContext(), "Want To Go Back..Press Again..", Toast.LENGTH_LONG).show();
        } else {
            if (System.currentTimeMillis() - last_time < 5000) {
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes back like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here, so any earlier image for that slot and its preview stay
        // as they were.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case CODE_PAN: {
                setUri(imgPanCard, CODE_PAN, data);
            }
            break;
            case CODE_AADHAAR: {
                setUri(imgAadhaar, CODE_AADHAAR, data);
            }
            break;
            case CODE_GST: {
                setUri(imgGst, CODE_GST, data);
            }
            break;
        }
    }

    private void setUri(ImageView imageView, int code, Intent data) {
        // A result with no URI keeps the previous selection for the slot and asks the user to pick
        // again.
        if (data.getData() != null) {

            // Items from the Downloads provider are rejected before anything is stored, so the
            // slot keeps its old URI and preview.
            if (FilePickUtils.isDownloadsDocument(data.getData())) {
                Utils.showToast(getApplicationContext(), "Please Select From Gallery");
                return;
            }

            switch (code) {
                case CODE_PAN:
                    URI_PAN = data.getData();
                    break;
                case CODE_AADHAAR:
                    URI_AADHAAR = data.getData();
                    break;
                case CODE_GST:
                    URI_GST = data.getData();
                    break;
            }
            // The preview is set only after the URI is stored, so what is shown matches what will
            // be uploaded.
            setImageInView(data.getData(), imageView);
            Log.e("Image", data.getData().getPath());
        } else {
            Utils.showToast(getApplicationContext(), "Please Select Again or Invalid File");
        }
    }

    private void setImageInView(Uri imagePath, ImageView imageView) {
        // ImageView skips reloading when given the Uri it already shows, so clearing it first
        // makes a re-pick of the same image load again.
        imageView.setImageURI(null);
        imageView.setImageURI(imagePath);
    }

    /**
     * Builds a comma-joined list of the checked services in a fixed order. Example: recharge and
     * bill checked gives "recharge,bill"; all three gives "recharge,money_transfer,bill". Nothing
     * checked would give an empty string, but isSignUpValid rejects that case before the upload.
     */
    private String getServiceCheck(){
        ArrayList<String> arrayCheck = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        if (chkRecharge.isChecked()){
            arrayCheck.add("recharge");
        }if (chkMoneyTransfer.isChecked()){
            arrayCheck.add("money_transfer");
        }
        if (chkBill.isChecked()){
            arrayCheck.add("bill");
        }

        // Every item after the first gets a leading comma, so the result never starts or ends with
        // one.
        boolean isFirst = true;
        for (String service : arrayCheck){
            if (!isFirst)
                service = "," + service;
            stringBuilder.append(service);
            isFirst = false;
        }
        return stringBuilder.toString();
    }

    /**
     * Checks run in this fixed order and stop at the first failure, so only one error shows at a
     * time and setEdtError moves focus to that field. Pin code must be 6 characters and Aadhaar 12
     * after trimming; only their lengths are checked here. The phone number format is checked only
     * after both password fields are filled.
     */
    public boolean isSignUpValid() {
        if (edtName.getText().toString().isEmpty()) {
            setEdtError(edtName, "Name should not empty");
            return false;
        } else if (edtPhoneNumber.getText().toString().isEmpty()) {
            setEdtError(edtPhoneNumber, "Mobile should not empty");
            return false;
        } else if (edtEmail.getText().toString().isEmpty()) {
            setEdtError(edtEmail, "Email Id should not empty");
            return false;
        } else if (!MyUtils.isValidEmail(edtEmail.getText().toString().trim())) {
            setEdtError(edtEmail, "Enter valid email Address");
            return false;
        } else if (edtCity.getText().toString().isEmpty()) {
            setEdtError(edtCity, "City Name should not empty");
            return false;
        } else if (edtShopName.getText().toString().isEmpty()) {
            setEdtError(edtShopName, "Shop name should not empty");
            return false;

        }else if (edtShopAddress.getText().toString().isEmpty()) {
            setEdtError(edtShopAddress, "Shop Address should not empty");
            return false;
        } else if (edtPinCode.getText().toString().isEmpty()) {
            setEdtError(edtPinCode, "Pin Code should not empty");
            return false;
        } else if (edtPinCode.getText().toString().trim().length()!=6){
            setEdtError(edtPinCode, "Enter Valid Pin Code");
            return false;
        } else if (edtAadhaar.getText().toString().isEmpty()) {
            setEdtError(edtAadhaar, "AADHAAR Number should not empty");
            return false;
        } else if (edtAadhaar.getText().toString().trim().length() != 12) {
            setEdtError(edtAadhaar, "Enter Valid Aadhaar number");
            return false;
        } else if (edtPassword.getText().toString().isEmpty()) {
            setEdtError(edtPassword, "Password should not empty");
            return false;
        } else if (edtConfirmPassword.getText().toString().isEmpty()) {
            setEdtError(edtConfirmPassword, "Confirm Password should not empty");
            return false;
        } else if (!MyUtils.isValidNumber(edtPhoneNumber.getText().toString().trim())) {
            setEdtError(edtPhoneNumber, "Enter valid phone number");
            return false;
        } else if (edtPassword.getText().toString().trim().length()<AppConfig.PASSWORD_LENGTH){
            setEdtError(edtPassword, "Password should have at least 6 characters");
            return false;
        }else if (!edtPassword.getText().toString().equals(edtConfirmPassword.getText().toString())) {
            setEdtError(edtPassword, "Password should be same");
            edtConfirmPassword.setError("Password should be same");
            return false;
        } else if (URI_AADHAAR == null) {
            Utils.showToast(getApplicationContext(), "Please Select Aadhar Image");
            return false;
        }else if (!chkBill.isChecked() && !chkMoneyTransfer.isChecked() && !chkRecharge.isChecked()){
            Toast.makeText(this, "Please Select Minimum One Service", Toast.LENGTH_LONG).show();
            return  false;
        } else {
            return true;
        }
    }

    void setEdtError(EditText edtText, String message) {
        edtText.setError(message);
        edtText.requestFocus();
    }

    void processSignUp() {

        // Shown before the request is built; each callback path closes it with MyDialog.exit.
        MyDialog.show(progressDialog);

        String name = edtName.getText().toString().trim();
        String mobileNumber = edtPhoneNumber.getText().toString().trim();
        String email = edtEmail.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();
        String city = edtCity.getText().toString().trim();
        String shopName = edtShopName.getText().toString().trim();
        String shopAddress = edtShopAddress.getText().toString().trim();
        String pinCode = edtPinCode.getText().toString().trim();
        String aadhaar = edtAadhaar.getText().toString().trim();
        String pan = edtPan.getText().toString().trim();
        String gst = edtGst.getText().toString().trim();

        // Optional PAN and GST parts come first, then the Aadhaar part, which is always added.
        List<MultipartBody.Part> part = new ArrayList<>();
        if (URI_PAN != null)
            part.add(Rt.toRequestFilePart(getApplicationContext(), "pan_image", URI_PAN));

        if (URI_GST != null)
            part.add(Rt.toRequestFilePart(getApplicationContext(), "gst_image", URI_GST));

        // URI_AADHAAR cannot be null here because isSignUpValid returns false without it.
        part.add(Rt.toRequestFilePart(getApplicationContext(), "aadhaar_image", URI_AADHAAR));

        HashMap<String, RequestBody> requestMap = new HashMap<>();
        // userToken and userId are not declared in this class; they come from NewBaseActivity.
        requestMap.put("user_token", Rt.toRequestStringPart(userToken));
        requestMap.put("agent_id", Rt.toRequestStringPart(userId));
        requestMap.put("name", Rt.toRequestStringPart(name));
        requestMap.put("mobile_number", Rt.toRequestStringPart(mobileNumber));
        requestMap.put("email", Rt.toRequestStringPart(email));
        requestMap.put("password", Rt.toRequestStringPart(password));
        requestMap.put("shop_name", Rt.toRequestStringPart(shopName));
        requestMap.put("address", Rt.toRequestStringPart(shopAddress));
        requestMap.put("pin_code", Rt.toRequestStringPart(pinCode));
        requestMap.put("city", Rt.toRequestStringPart(city));
        requestMap.put("aadhaar_number", Rt.toRequestStringPart(aadhaar));

        // Blank optional numbers are left out of the map entirely rather than sent as empty
        // values.
        if (pan.length() > 0)
            requestMap.put("pan_number", Rt.toRequestStringPart(pan));

        if (gst.length()>0)
            requestMap.put("gst_number", Rt.toRequestStringPart(gst));

        requestMap.put("service", Rt.toRequestStringPart(getServiceCheck()));

        // The call runs asynchronously; Retrofit on Android delivers these callbacks on the main
        // thread, which lets them show toasts and dialogs directly.
        Api.getDService().addRetailer(requestMap, part).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // A non-2xx code or an empty body both fall to the generic error, and the form
                // stays filled in.
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject jsonObject = response.body();
                    // Only a status of 1 counts as created; any other status shows the server's msg
                    // in the error dialog.
                    if (jsonObject.get("status").getAsInt() == 1) {
                        Toast.makeText(AddRetailerActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                        // resetAll just finishes the activity, so a successful creation closes
                        // this screen.
                        resetAll();
                    } else
                        MyDialog.errorDialog(AddRetailerActivity.this, jsonObject.get("msg").getAsString());
                } else {
                    MyDialog.errorDialog(AddRetailerActivity.this, "Unable to get Server Response, Retry..");
                }

                // Reached after either branch, so the dialog closes whether the server accepted
                // the retailer or not.
                MyDialog.exit(progressDialog);
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                Log.e("Request Failed", t.toString());
                Toast.makeText(getApplicationContext(), "Unable to connect to server", Toast.LENGTH_LONG).show();
                MyDialog.exit(progressDialog);
            }
        });
    }

    void resetAll() {
        finish();
    }
}
