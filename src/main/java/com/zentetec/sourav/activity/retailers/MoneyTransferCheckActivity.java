/*
 * Walks a retailer's customer through a money-transfer check. A mobile number is first validated
 * against the server. Depending on the reply, the customer goes straight to the transfer screen,
 * registers with name, surname and pin code, or confirms the number with an OTP. Each button
 * starts a Retrofit call behind a full-screen wait dialog, and the matching process method reads
 * the JSON reply and changes which panel is visible. The userMobile and remitterId fields carry
 * state between steps, so the OTP submit sends only what a prior check or registration stored.
 */
package com.zentetec.sourav.activity.retailers;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.utils.MsgConst;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.zentetec.sourav.utils.UserData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyTransferCheckActivity extends NewBaseActivity {

    /**
     * Three panels of one layout. The process methods move between them with
     * MyUtils.setFirstVisible, passing the panel being moved to first and the panel being left
     * second.
     */
    LinearLayout lytLogIn,lytRegUser,lytOtp;
    /**
     * edtCustomerNumber feeds the login check, edtOtp feeds the OTP step, and the rest feed the
     * registration form.
     */
    EditText edtCustomerNumber,edtMobileNumber,edtFirstName,edtSurName,edtPinCode,edtOtp;
    /**
     * Used as a heading whose text is changed to a label matching the panel in view.
     */
    Button btnTitle;
    /**
     * userMobile is set by a login check or by a successful registration. remitterId is set by
     * processAdd, or by a check that finds the number unverified.
     */
    String userMobile,remitterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null when no action bar is attached, so the back arrow is
        // set up only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        }

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void init() {

        lytLogIn = findViewById(R.id.lytLogIn);
        lytRegUser = findViewById(R.id.lytRegUser);
        lytOtp = findViewById(R.id.lytOtp);

        edtCustomerNumber = findViewById(R.id.edtCustomerNumber);
        edtMobileNumber = findViewById(R.id.edtMobileNumber);
        edtFirstName = findViewById(R.id.edtFirstName);
        edtSurName = findViewById(R.id.edtSurName);
        edtPinCode = findViewById(R.id.edtPinCode);
        edtOtp = findViewById(R.id.edtOtp);
        btnTitle = findViewById(R.id.btnTitle);

        // The steps depend on order: the OTP submit reads state that only the check or the
        // registration reply sets.
        findViewById(R.id.btnLogin).setOnClickListener(v->checkLogin());
        findViewById(R.id.btnRegister).setOnClickListener(v->registerUser());
        findViewById(R.id.btnOtpSubmit).setOnClickListener(v->submitOtp());

    }

    void checkLogin() {

        String mobileNumber = edtCustomerNumber.getText().toString().trim();

        // Empty and invalid numbers are rejected before the wait dialog or any request, so nothing
        // is left showing.
        if(mobileNumber.isEmpty()){
            MyDialog.errorDialog(this, MsgConst.MOBILE_ENTER);
            return;
        }
        if(!MyUtils.isValidNumber(mobileNumber)){
            MyDialog.errorDialog(this, MsgConst.MOBILE_VALID);
            return;
        }

        // Stored before the request so that, if the reply says the number is unverified, submitOtp
        // already has the mobile to send.
        this.userMobile =mobileNumber;

        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);

        // @ API CALL: to validate customer
        HashMap<String, String> map = new HashMap<>();
        map.put("agent_id", userId);
        map.put("user_token", userToken);
        map.put("mobile", mobileNumber);

        Api.getService().dmtCustomerValidate(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // The wait dialog is dismissed first in both callbacks, so the error dialog or the
                // next screen is not covered by it.
                MyDialog.exit(dialog);
                // An HTTP error status and an empty body get the same fixed message; only a parsed
                // body reaches processValidation.
                if(response.isSuccessful() && response.body()!=null){
                    processValidation(response.body(),mobileNumber);
                }else{
                    MyDialog.errorDialog(MoneyTransferCheckActivity.this, "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(MoneyTransferCheckActivity.this, t.getLocalizedMessage());
            }
        });

    }

    /**
     * Branches on the reply's numeric status against the Api constants. RESPONSE_YS means the
     * number is known, RESPONSE_NO means it is not registered, and RESPONSE_UN shows the server's
     * msg.
     */
    void processValidation(JsonObject LoginRObject, String mobileNumber ) {
        int status = LoginRObject.get("status").getAsInt();
        if (status == Api.RESPONSE_YS) {

            // When "is_verified" is present and equals 0, the number exists but is unverified, so
            // the OTP panel is shown. Otherwise the customer is known and verified.
            if(LoginRObject.has("is_verified") && LoginRObject.get("is_verified").getAsInt() == 0){
                // The id is read from item.info.remitter.id and kept for submitOtp, which sends it
                // as remitterid.
                remitterId = LoginRObject.getAsJsonObject("item").getAsJsonObject("info").getAsJsonObject("remitter").get("id").getAsString();
                btnTitle.setText(MsgConst.LBL_NUM_VERF);
                MyUtils.setFirstVisible(lytOtp,lytLogIn);
            }else{
                // Known customer: store the remitter and open the transfer screen
                UserData.setDmtUserMobile(this,mobileNumber);
                // If any node on the item.info.remitter.id path is missing, the exception is
                // printed here. The transfer screen still opens, with the remitter id not stored
                // by this call.
                try {
                    UserData.setRemitterId(this,LoginRObject.getAsJsonObject("item").getAsJsonObject("info").getAsJsonObject("remitter").get("id").getAsString());
                    UserData.setDmtUserMobile(this,mobileNumber);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                Intent i = new Intent(this, MoneyTransferActivity.class);
                // CLEAR_TOP reuses an existing MoneyTransferActivity in the task and drops the
                // activities above it. finish then removes this screen so Back does not return to
                // it.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }

        } else if (status == Api.RESPONSE_NO) {
            btnTitle.setText(MsgConst.LBL_WLT_REG);

            // The checked number is copied into the registration form and locked, so registration
            // uses the number the server just reported as unknown.
            edtMobileNumber.setText(mobileNumber);
            edtMobileNumber.setEnabled(false);
            MyUtils.setFirstVisible(lytRegUser,lytLogIn);

        } else if (status == Api.RESPONSE_UN) {
            // Other status values show nothing.
            MyDialog.errorDialog(this, LoginRObject.get("msg").getAsString());
        }
    }

    void registerUser() {

        String mobileNumber = edtMobileNumber.getText().toString().trim();
        if(mobileNumber.isEmpty()){
            MyDialog.errorDialog(this, MsgConst.MOBILE_ENTER);
            return;
        }
        if(!MyUtils.isValidNumber(mobileNumber)){
            MyDialog.errorDialog(this, MsgConst.MOBILE_VALID);
            return;
        }

        String firstName = edtFirstName.getText().toString().trim();
        if(firstName.isEmpty()){
            MyDialog.errorDialog(this, MsgConst.NAME_ENTER);
            return;
        }

        String surName = edtSurName.getText().toString().trim();
        if(surName.isEmpty()){
            MyDialog.errorDialog(this, MsgConst.NAME_SURNAME_ENTER);
            return;
        }

        // Names and pin code are checked only for emptiness.
        String pinCode = edtPinCode.getText().toString().trim();
        if(pinCode.isEmpty()){
            MyDialog.errorDialog(this, MsgConst.VALID_PINCODE_ENTER);
            return;
        }

        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);

        // @ API CALL: to register customer
        HashMap<String, String> map = new HashMap<>();
        map.put("agent_id", userId);
        map.put("user_token", userToken);
        map.put("mobile", mobileNumber);
        map.put("fname", firstName);
        map.put("surname", surName);
        map.put("pincode", pinCode);

        Api.getService().dmtCustomerAdd(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if(response.isSuccessful() && response.body()!=null){
                    processAdd(response.body(),mobileNumber);
                }else{
                    MyDialog.errorDialog(MoneyTransferCheckActivity.this, "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(MoneyTransferCheckActivity.this, t.getLocalizedMessage());
            }
        });

    }

    /**
     * On success, the registered number and the new remitter id are stored for submitOtp, and the
     * OTP panel replaces the registration panel. The id comes from item.remitter.id, one level
     * shallower than in the validation reply. Any other status shows the server's msg.
     */
    void processAdd(JsonObject addRObject, String userMobile) {

        int status = addRObject.get("status").getAsInt();
        if (status == Api.RESPONSE_YS) {

            this.userMobile = userMobile;
            remitterId = addRObject.getAsJsonObject("item").getAsJsonObject("remitter").get("id").getAsString();

            btnTitle.setText(MsgConst.LBL_OTP);
            MyUtils.setFirstVisible(lytOtp,lytRegUser);

        } else {
            MyDialog.errorDialog(this, addRObject.get("msg").getAsString());
        }
    }

    /**
     * Sends the OTP with the userMobile and remitterId stored by checkLogin/processValidation or
     * by processAdd. If neither has run, those map values are null.
     */
    void submitOtp(){

        String otp = edtOtp.getText().toString().trim();
        if(otp.isEmpty()){
            MyDialog.errorDialog(this, MsgConst.VALID_PINCODE_ENTER);
            return;
        }

        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);

        HashMap<String, String> map = new HashMap<>();
        map.put("agent_id", userId);
        map.put("user_token", userToken);
        map.put("otp", otp);
        map.put("mobile", userMobile);
        map.put("remitterid", remitterId);

        Api.getService().dmtValidateOtp(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if(response.isSuccessful() && response.body()!=null){
                    processValid(response.body());
                }else{
                    MyDialog.errorDialog(MoneyTransferCheckActivity.this, "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(MoneyTransferCheckActivity.this, t.getLocalizedMessage());
            }
        });

    }

    /**
     * Example: a reply with status RESPONSE_YS and no is_verified key counts as success. It shows
     * the completion text and returns to the login panel so the customer can run the check again.
     * With is_verified 0, the server's msg is shown and the OTP panel stays. With is_verified
     * present and non-zero, nothing is shown. Any other status shows msg.
     */
    void processValid(JsonObject validRObject) {
        int status = validRObject.get("status").getAsInt();
        if (status == Api.RESPONSE_YS) {
            if(validRObject.has("is_verified")){
                if(validRObject.get("is_verified").getAsInt() == 0){
                    if(validRObject.has("item")){
                        MyDialog.errorDialog(this, validRObject.get("msg").getAsString());
                    }else{
                        MyDialog.errorDialog(this, validRObject.get("msg").getAsString());
                    }
                }
            }else{
                // errorDialog is used here to display a success message.
                MyDialog.errorDialog(this, "Registration Completed.");

                btnTitle.setText(MsgConst.LBL_WLT_LOGIN);
                MyUtils.setFirstVisible(lytLogIn,lytOtp);
            }
        } else {
            MyDialog.errorDialog(this, validRObject.get("msg").getAsString());
        }

    }
}
