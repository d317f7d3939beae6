/*
 * Runs the check-and-register screen for a second money-transfer service, reusing the same layout
 * with a separate registration panel. The login check posts the mobile number and gets a typed
 * DmtLogin reply. For a registered customer, the wallet balances and mobile are saved to UserData
 * before the transfer screen opens. An unknown number triggers an OTP request and shows the
 * registration panel with the number locked. Registration sends name, address, OTP and a date of
 * birth picked through setDate. A successful reply returns to the login panel so the check can be
 * repeated.
 */
package com.zentetec.sourav.activity.retailers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.models.DmtLogin;
import com.zentetec.sourav.utils.MsgConst;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.zentetec.sourav.utils.UserData;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyTransferCheckDmt extends NewBaseActivity {

    /**
     * lytRegUserBankit is this flow's registration panel; processValidation and processAdd move
     * between it and lytLogIn.
     */
    LinearLayout lytLogIn,lytRegUser,lytOtp,lytRegUserBankit;
    EditText edtCustomerNumber,edtMobileNumber,edtFirstName,edtSurName,edtPinCode,edtOtp,edtMobileNumberdmt,edtNamedmt,edtaddress,otp_dmt;
    /**
     * Filled by the date picker in setDate; registerUser sends whatever text it holds.
     */
    TextView dob;
    Button btnTitle;
    /**
     * userMobile is set by checkLogin before its request and by processAdd after a successful
     * registration.
     */
    String userMobile,remitterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Money Transfer");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        }

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
        lytRegUserBankit = findViewById(R.id.lytRegUserBankit);

        edtCustomerNumber = findViewById(R.id.edtCustomerNumber);
        edtMobileNumberdmt = findViewById(R.id.edtMobileNumberdmt);
        edtNamedmt = findViewById(R.id.edtNamedmt);
        edtaddress = findViewById(R.id.edtaddress);
        otp_dmt = findViewById(R.id.otp_dmt);
        dob = findViewById(R.id.dob);
        btnTitle = findViewById(R.id.btnTitle);

        // There is no separate OTP submit: the OTP is typed into the registration form and sent
        // with it.
        findViewById(R.id.btnLogin).setOnClickListener(v->checkLogin());
        findViewById(R.id.btnRegisterdmt).setOnClickListener(v->registerUser());
        dob.setOnClickListener(v->setDate());

    }

    void checkLogin() {

        String mobileNumber = edtCustomerNumber.getText().toString().trim();

        if (mobileNumber.isEmpty()) {
            MyDialog.errorDialog(this, MsgConst.MOBILE_ENTER);
            return;
        }
        if (!MyUtils.isValidNumber(mobileNumber)) {
            MyDialog.errorDialog(this, MsgConst.MOBILE_VALID);
            return;
        }

        this.userMobile = mobileNumber;

        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);

        // @ API CALL: to validate customer
        HashMap<String, String> map = new HashMap<>();
        // Unlike the other check screen, no agent_id is sent; only the token and mobile go in the
        // request.
        map.put("user_token", userToken);
        map.put("mobile", mobileNumber);

        // Retrofit parses the reply straight into DmtLogin, so processValidation reads getters
        // rather than JSON keys.
        Api.getService().dmtBankitCustomerValidate(map).enqueue(new Callback<DmtLogin>() {
            @Override
            public void onResponse(Call<DmtLogin> call, Response<DmtLogin> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    // userMobile is the field set to this same number at the top of checkLogin.
                    processValidation(response.body(), userMobile);
                } else {
                    MyDialog.errorDialog(MoneyTransferCheckDmt.this, "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(Call<DmtLogin> call, Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(MoneyTransferCheckDmt.this, t.getLocalizedMessage());
            }
        });

    }

    /**
     * With RESPONSE_YS, the balance strings from the item are saved with the mobile, the transfer
     * screen opens with CLEAR_TOP, and this screen finishes. RESPONSE_NO starts registration.
     * Other statuses change nothing on screen.
     */
    void processValidation(DmtLogin LoginRObject, String mobileNumber ) {
        int status = LoginRObject.getStatus();
        if (status == Api.RESPONSE_YS) {
            LoginRObject.getItem().getAccount();
            String remaining_balance = LoginRObject.getItem().getWalletRemainingBal();
            String total_balance = LoginRObject.getItem().getWalletBalance();
            LoginRObject.getItem().getInfo().getCustomerId();
            LoginRObject.getItem().getInfo().getName();
            LoginRObject.getItem().getInfo().getKycstatus().intValue();
            LoginRObject.getItem().getInfo().getDateOfBirth();

            UserData.setDmtBankitWalletBalance(this,total_balance);
            UserData.setDmtBankitRemainBalance(this,remaining_balance);
            UserData.setDMTBankitUserMobile(this,mobileNumber);
            Intent i = new Intent(this, MoneyTransferBankitActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            finish();

        } else if (status == Api.RESPONSE_NO) {
            // The OTP request starts before the form is shown, so the code can arrive while the
            // customer fills it in. The call runs in the background and this method does not wait
            // for it.
            getOTP(mobileNumber);
            btnTitle.setText(MsgConst.LBL_WLT_REG);

            edtMobileNumberdmt.setText(mobileNumber);
            edtMobileNumberdmt.setEnabled(false);
            MyUtils.setFirstVisible(lytRegUserBankit,lytLogIn);

        }
    }

    /**
     * Requests an OTP without a wait dialog. A successful reply returns silently and only failures
     * show a dialog, so the customer gets no on-screen confirmation that the OTP was sent.
     */
    void getOTP(String mobileNumber){
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobileNumber);
        map.put("user_token", userToken);

        Api.getService().dmtBankitOTP(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    return;
                }
                MyDialog.errorDialog(MoneyTransferCheckDmt.this, "Invalid Request Response");
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                MyDialog.errorDialog(MoneyTransferCheckDmt.this, t.getLocalizedMessage());
            }
        });
    }

    void registerUser() {

        String mobileNumber = edtMobileNumberdmt.getText().toString().trim();
        if(mobileNumber.isEmpty()){
            MyDialog.errorDialog(this, MsgConst.MOBILE_ENTER);
            return;
        }
        if(!MyUtils.isValidNumber(mobileNumber)){
            MyDialog.errorDialog(this, MsgConst.MOBILE_VALID);
            return;
        }

        String firstName = edtNamedmt.getText().toString().trim();
        if(firstName.isEmpty()){
            MyDialog.errorDialog(this, MsgConst.NAME_ENTER);
            return;
        }

        String addresS = edtaddress.getText().toString().trim();
        if(addresS.isEmpty()){
            MyDialog.errorDialog(this, MsgConst.NAME_SURNAME_ENTER);
            return;
        }

        // The OTP requested by getOTP travels with the registration itself, so the form is blocked
        // until it is entered.
        String otp = otp_dmt.getText().toString().trim();
        if(otp.isEmpty()){
            MyDialog.errorDialog(this, MsgConst.OTP_VALID);
            return;
        }

        // Sent as the d/M/yyyy text written by setDate, with no zero padding.
        String dateOfBirth = dob.getText().toString().trim();
        if(dateOfBirth.isEmpty()){
            MyDialog.errorDialog(this, "Enter Date Of Birth");
            return;
        }


        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);

        // @ API CALL: to register customer
        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", userToken);
        map.put("mobile", mobileNumber);
        map.put("name", firstName);
        map.put("address", addresS);
        map.put("otp", otp);
        map.put("dateOfBirth", dateOfBirth);

        Api.getService().dmtBankitCustomerAdd(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if(response.isSuccessful() && response.body()!=null){
                    processAdd(response.body(),mobileNumber);
                }else{
                    MyDialog.errorDialog(MoneyTransferCheckDmt.this, "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(MoneyTransferCheckDmt.this, t.getLocalizedMessage());
            }
        });

    }

    /**
     * On success, a completion message is shown and the login panel returns; the customer must
     * press the check again to reach the transfer screen. RESPONSE_NO shows the server's msg;
     * other statuses show nothing.
     */
    void processAdd(JsonObject addRObject, String userMobile) {

        int status = addRObject.get("status").getAsInt();
        if (status == Api.RESPONSE_YS) {

            this.userMobile = userMobile;
            MyDialog.errorDialog(this, "Registration Completed.");

            btnTitle.setText(MsgConst.LBL_WLT_LOGIN);
            MyUtils.setFirstVisible(lytLogIn, lytRegUserBankit);

        } else if (status == Api.RESPONSE_NO) {

            MyDialog.errorDialog(this, addRObject.get("msg").getAsString());
        }
    }


    private void setDate() {
        DatePickerDialog.OnDateSetListener listen = (datePicker, year, monthOfYear, dayOfMonth) -> {

            // monthOfYear is zero-based, hence the +1. Picking 5 March 1990 gives monthOfYear 2
            // and the text 5/3/1990.
            String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            dob.setText(date);


        };
        // The picker opens on today's date in the device's default time zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        DatePickerDialog dialog = new DatePickerDialog(Objects.requireNonNull(this)
                , listen
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH));

        dialog.show();
        // Capping the picker at the current time keeps a future date of birth from being chosen;
        // the cap is set after the dialog is shown.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

}
