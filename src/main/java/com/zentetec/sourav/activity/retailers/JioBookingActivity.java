/*
 * Collects a customer's first and last name, mobile, email and a six-character PIN code, checks
 * them when the pay button is tapped, then posts them through Api.getService().bookJio along with
 * the inherited userId and userToken. Init must run after setContentView so its lookups find the
 * views. callBookJio reads the fields and shows the first failed check as an error dialog. The
 * server's JSON reply goes to processResponse, which only surfaces its msg text, while HTTP errors
 * and transport failures both give the same fixed connection error.
 */
package com.zentetec.sourav.activity.retailers;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.utils.MsgConst;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JioBookingActivity extends NewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jio_booking);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }
        Init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Bound in Init; callBookJio reads them safely only because it runs from the pay button that
     * Init itself wires after the lookups.
     */
    EditText edtFirstName, edtLastName, edtMobile, edtEmail, edtPinCode;

    public void Init() {
        edtFirstName = findViewById(R.id.edtFirstName);
        edtLastName = findViewById(R.id.edtLastName);
        edtMobile = findViewById(R.id.edtMobile);
        edtEmail = findViewById(R.id.edtEmail);
        edtPinCode = findViewById(R.id.edtPinCode);
        findViewById(R.id.btnPay).setOnClickListener(view -> {
            callBookJio();
        });
    }

    void callBookJio(){
        // Connectivity is checked before any field, so an offline user sees that one error rather
        // than a validation message.
        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this, "No Internet Connection");
            return;
        }
        String fName = edtFirstName.getText().toString().trim();
        String lName = edtLastName.getText().toString().trim();
        String mobile = edtMobile.getText().toString().trim();
        String email = edtEmail.getText().toString().trim();
        String pinCode = edtPinCode.getText().toString().trim();
        // Checks run in a fixed order and stop at the first failure, so only one dialog shows per
        // tap; for example an empty last name together with a bad email reports only the last
        // name.
        if(fName.isEmpty()){
            MyDialog.errorDialog(this, "Please Enter First Name");
            return;
        }else if(lName.isEmpty()){
            MyDialog.errorDialog(this, "Please Enter Last Name");
            return;
        }else if(mobile.isEmpty()){
            MyDialog.errorDialog(this, MsgConst.MOBILE_ENTER);
            return;
        }else if(!MyUtils.isValidNumber(mobile)){
            MyDialog.errorDialog(this, MsgConst.MOBILE_VALID);
            return;
        }else if(email.isEmpty()){
            MyDialog.errorDialog(this, MsgConst.EMAIL_ENTER);
            return;
        }else if(!MyUtils.isValidEmail(email)){
            MyDialog.errorDialog(this, MsgConst.EMAIL_VALID);
            return;
        }else if(pinCode.isEmpty() || pinCode.length()!=6){
            MyDialog.errorDialog(this, MsgConst.VALID_PINCODE_ENTER);
            return;
        }
        // The progress dialog opened here is closed in both onResponse and onFailure, so every
        // outcome of the call dismisses it.
        MyDialog.show(fullDialog);
        HashMap<String,String> map = new HashMap<>();
        map.put("agent_id", userId);
        map.put("user_token", userToken);
        map.put("fname", fName);
        map.put("lname", lName);
        map.put("mobile", mobile);
        map.put("email", email);
        map.put("pincode", pinCode);
        Api.getService().bookJio(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(fullDialog);
                if(response.isSuccessful() && response.body()!=null){
                    processResponse(response.body());
                }else{
                    MyDialog.errorDialog(JioBookingActivity.this, "Can not Connect to Server");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(fullDialog);
                MyDialog.errorDialog(JioBookingActivity.this, "Can not Connect to Server");
            }
        });
    }

    /**
     * Shows the msg field whatever the booking outcome, through the same error dialog; a body
     * without msg shows nothing and leaves the form as filled.
     */
    private void processResponse(JsonObject body) {
        if(body.has("msg")){
            MyDialog.errorDialog(this, body.get("msg").getAsString());
        }
    }
}
