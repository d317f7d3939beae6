/*
 * Signs a user in through two server checks, and starts a password or PIN reset by one-time code.
 * Login runs processLoginCheck, which posts the username and password, then processPin, which asks
 * for a PIN, then processLogin, which posts all three. On success processLogin hands the reply to
 * processJson, which stores the profile and opens the home screen for the user type. A reset runs
 * processReset, getOtp, processOtp and verifyOtp in turn, each opened from the previous step's
 * callback, and ends in showResetActivity. Every request shows a full-screen wait dialog, and its
 * callback closes that dialog first.
 */
package com.zentetec.sourav.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.distributer.DistributorHomeActivity;
import com.zentetec.sourav.activity.retailers.RetailerHomeActivity;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.helpers.DBHandler;
import com.zentetec.sourav.models.ProfileModel;
import com.zentetec.sourav.utils.AppConfig;
import com.zentetec.sourav.utils.MsgConst;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.zentetec.sourav.utils.UserData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends NewBaseActivity implements View.OnClickListener {

    EditText edtUserName, edtPassword;
    DBHandler db;
    ProfileModel profileModel;
    /**
     * Reset-type codes carried through the reset chain. getOtp and verifyOtp send "password" for
     * RESET_PASSWORD and "pin" for any other value, while showResetActivity opens a screen only
     * for these two values.
     */
    final int RESET_PASSWORD=1,RESET_PIN=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below Android O this replaces the portrait lock that NewBaseActivity.onCreate sets on
        // the same versions, so the login screen follows the device orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        setContentView(R.layout.activity_login);
        // Created before init because processJson uses it to replace the stored profile after a
        // successful login.
        db = new DBHandler(LoginActivity.this);
        profileModel = new ProfileModel();
        init();
    }

    private void init() {
        TextView textView=findViewById(R.id.txtTerms);
        // Lets links in the terms text respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        edtUserName = findViewById(R.id.edtUserName);
        edtPassword = findViewById(R.id.edtPassword);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.txtForgetPin).setOnClickListener(this);
        findViewById(R.id.txtForgetPassword).setOnClickListener(this);
    }

    void showToast(String msg) {
        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Each view registered in init leads to one flow; the two reset links share
            // processReset and differ only in the type code.
            case R.id.btnLogin:
                processLoginCheck();
                break;
            case R.id.txtForgetPassword:
                processReset(RESET_PASSWORD);
                break;
            case R.id.txtForgetPin:
                processReset(RESET_PIN);
                break;
        }
    }

    /**
     * First login step: it checks the input locally, then asks the server to accept the username
     * and password before any PIN is requested. Each failed check shows an error, focuses the
     * field at fault where there is one, and returns without sending a request.
     */
    public void processLoginCheck() {
        final String userName = edtUserName.getText().toString().trim();

        if (userName.isEmpty()) {
            MyDialog.errorDialog(LoginActivity.this, "Please enter user Name.");
            edtUserName.requestFocus();
            return;
        }

        final String strPassword = edtPassword.getText().toString().trim();
        // The password rule lives in MyUtils.isValidPassword; the trimmed text is both what is
        // checked and what is sent.
        if (!MyUtils.isValidPassword(strPassword)) {
            MyDialog.errorDialog(LoginActivity.this, MsgConst.PASSWORD_ENTER);
            edtPassword.requestFocus();
            return;
        }

        if (!MyUtils.isConnected(LoginActivity.this)) {
            MyDialog.errorDialog(LoginActivity.this, "Network is not available");
            return;
        }
        // The wait dialog appears only after every check has passed, so no early return leaves a
        // dialog open.
        final Dialog dialog = MyDialog.getFullWaitDialog(LoginActivity.this);
        MyDialog.show(dialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", strPassword);
        params.put("version", AppConfig.APP_VERSION_NAME);
        params.put("app_name", AppConfig.APP_NAME);
        // Logs only the parameter names, not their values.
        Log.e("resss", params.keySet().toString());
        Api.getService().checkLoginAccess(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // The wait dialog is closed before the reply is read, so it goes away whatever the
                // outcome.
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject jsonObject = response.body();
                    // A status of "1" means the credentials were accepted; the username and
                    // password are passed on so processLogin can send them again together with the
                    // PIN.
                    if (jsonObject.get("status").getAsString().equals("1")) {
                        processPin(userName, strPassword);

                    }else MyDialog.errorDialog(LoginActivity.this, jsonObject.get("msg").getAsString());
                }else {
                    MyDialog.errorDialog(LoginActivity.this, response.body() != null
                            ? response.body().get("msg").getAsString()
                            : "Can not Connect to Server");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(LoginActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Asks for the PIN in a dialog that back presses and outside taps cannot close, only its
     * cancel button. The dialog stays open while the PIN is checked: processLogin closes it on
     * success or on a transport failure, and leaves it up when the server rejects the PIN so the
     * user can retry.
     */
    void processPin(String userId, String pass) {
        Dialog dialog = new Dialog(LoginActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.enter_pin_dialog);
        dialog.setCancelable(false);
        Button submit_btn = dialog.findViewById(R.id.subbmit);
        Button cancel_btn = dialog.findViewById(R.id.cancel_btn);
        EditText et = dialog.findViewById(R.id.pin_edt);
        submit_btn.setOnClickListener(v -> {
            String pin = et.getText().toString().trim();
            // An invalid PIN shows an error on top of the still-open dialog and sends nothing.
            if (!MyUtils.isValidPin(pin)) {
                MyDialog.errorDialog(LoginActivity.this, "Enter Valid pin");
                return;
            }
            processLogin(userId, pass, pin, dialog);
        });
        cancel_btn.setOnClickListener(v -> {
                    dialog.dismiss();
                }
        );
        dialog.show();
    }

    /**
     * Second login step: sends the username, password and PIN together; pinDialog is passed in so
     * this callback decides when it closes.
     */
    void processLogin(String id, String pass, String pin, Dialog pinDialog) {
        final Dialog dialog = MyDialog.getFullWaitDialog(LoginActivity.this);
        MyDialog.show(dialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", id);
        params.put("password", pass);
        params.put("pin", pin);
        Log.e("res", params.keySet().toString());
        Api.getService().checkUserPin(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject jsonObject = response.body();
                    if (jsonObject.get("status").getAsString().equals("1")) {
                        // The PIN is saved before processJson runs, and the PIN dialog closes only
                        // after processJson has stored the profile and tried to start the next
                        // screen.
                        UserData.setUserPin(LoginActivity.this, pin);
                        processJson(jsonObject);
                        MyDialog.exit(pinDialog);
                    } else {
                        MyDialog.errorDialog(LoginActivity.this, jsonObject.get("msg").getAsString());
                    }
                } else {
                    MyDialog.errorDialog(LoginActivity.this, response.body() != null
                            ? response.body().get("msg").getAsString()
                            : "Can not Connect to Server");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // A transport failure ends the whole attempt: both dialogs close, and the user
                // starts again from the login button.
                MyDialog.exit(dialog);
                MyDialog.exit(pinDialog);
                MyDialog.errorDialog(LoginActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Copies the reply's fields into a new ProfileModel, replaces the stored profile, marks the
     * user as logged in and opens the home screen chosen by usertype. Each field is read with
     * get(...).getAsString(), so every one of these keys has to be present in the reply.
     */
    void processJson(JsonObject data) {
        ProfileModel profileModel = new ProfileModel();
        profileModel.setUserId(data.get("userid").getAsString());
        profileModel.setUserName(data.get("user_name").getAsString());
        profileModel.setEmailId(data.get("email_id").getAsString());
        profileModel.setMobile(data.get("mobile").getAsString());
        profileModel.setWalletBalance(data.get("wallet_balance").getAsString());
        profileModel.setAddress(data.get("address").getAsString());
        profileModel.setToken(data.get("token").getAsString());
        profileModel.setUserType(data.get("usertype").getAsString());
        profileModel.setRetailerId(data.get("retailer_id").getAsString());
        profileModel.setMobile_session_key(data.get("mobile_session_key").getAsString());
        // If a profile is already stored it is deleted first, so the new profile replaces it
        // instead of being added next to it.
        if (db.getAllData() != null) {
            db.deleteProfileData();
            db.addProfileData(profileModel);
        } else
            db.addProfileData(profileModel);
        UserData.setUserLogin(LoginActivity.this, true);
        Intent intent=null;
        // Only RETAILER and DISTRIBUTOR, in any case, choose a destination.
        if(data.get("usertype").getAsString().equalsIgnoreCase("RETAILER")){
             intent = new Intent(this, RetailerHomeActivity.class);
        }else if(data.get("usertype").getAsString().equalsIgnoreCase("DISTRIBUTOR")){
             intent = new Intent(this, DistributorHomeActivity.class);
        }
        if (intent == null) {
            MyDialog.errorDialog(this, "This user type can not log in here.");
            return;
        }
        // The toast shows the user name returned by the server.
        showToast(data.get("user_name").getAsString());
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // Finishing removes the login screen from the back stack, so pressing back on the home
        // screen does not return here.
        finish();
    }

    /**
     * The reset type is passed unchanged through getOtp, processOtp and verifyOtp so that one chain
     * serves both reset types.
     */
    private void processReset(int resetType) {
        // Asks for a mobile number in a cancelable dialog. The dialog closes only after the number
        // passes MyUtils.isValidNumber, just before the code request is sent.
        Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.otp_dialog);
        EditText numberEdt=dialog.findViewById(R.id.mobile);
        View getOtpBtn=dialog.findViewById(R.id.btnOtpGet);
        getOtpBtn.setOnClickListener(view -> {

            String number=numberEdt.getText().toString().trim();

            if(!MyUtils.isValidNumber(number)){
                numberEdt.setError("Enter Valid Number");
                return;
            }
            dialog.dismiss();
            getOtp(number,resetType);

        });

        dialog.show();
    }

    /**
     * Asks the server to send a reset code to the number, and opens the code-entry dialog when the
     * status is "1". A reply with any other status shows the server's msg. Transport failures and
     * unsuccessful responses both show the same connection message.
     */
    void getOtp(String number,int resetType){
        Dialog dialog=MyDialog.getFullWaitDialog(LoginActivity.this);
        MyDialog.show(dialog);
        HashMap<String, String> params=new HashMap<>();
        params.put("mobile",number);
        if(resetType==RESET_PASSWORD)params.put("reset_type","password");
        else params.put("reset_type","pin");
        Api.getService().getResetOtp(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject jsonObject = response.body();
                    if (jsonObject.get("status").getAsString().equals("1")) {
                        processOtp(number,resetType);
                    } else {
                        MyDialog.errorDialog(LoginActivity.this, jsonObject.get("msg").getAsString());
                    }
                } else {
                    MyDialog.errorDialog(LoginActivity.this, "Can not Connect to Server");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(LoginActivity.this, "Can not Connect to Server");
            }
        });
    }

    /**
     * Shows the code-entry dialog full width on a transparent window background; only its cancel
     * button closes it. A valid code closes the dialog before verifyOtp sends the code.
     */
    void processOtp(String number,int resetType){
        Dialog otpDialog=new Dialog(this);
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpDialog.setContentView(R.layout.enter_otp_dialog);
        // The window is checked for null before it is styled.
        if (otpDialog.getWindow() != null) {
            otpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            otpDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        otpDialog.setCancelable(false);
        EditText editText=otpDialog.findViewById(R.id.edtOtp);
        View cancel=otpDialog.findViewById(R.id.btnCancel);
        cancel.setOnClickListener(view -> {
            otpDialog.dismiss();
        });
        otpDialog.findViewById(R.id.btnSubmit).setOnClickListener(view -> {
            String otp=editText.getText().toString().trim();
            if(!MyUtils.isValidOtp(otp)){
                editText.setError("Enter Valid Otp");
                return;
            }
            otpDialog.dismiss();
            verifyOtp(number,otp,resetType);
        });
        otpDialog.show();
    }

    /**
     * Sends the number, the code and the reset type to be checked.
     */
    void verifyOtp(String number,String otp,int resetType){
        Dialog dialog=MyDialog.getFullWaitDialog(LoginActivity.this);
        MyDialog.show(dialog);
        HashMap<String, String> params=new HashMap<>();
        params.put("mobile",number);
        params.put("otp",otp);
        if(resetType==RESET_PASSWORD)params.put("reset_type", "password");
        else params.put("reset_type", "pin");
        Api.getService().verifyResetOtp(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject jsonObject = response.body();
                    if (jsonObject.get("status").getAsString().equals("1")) {
                        showResetActivity(jsonObject,number,resetType);
                    } else {
                        showToast(jsonObject.get("msg").getAsString());
                        // A rejected code shows the server's message and opens a new code-entry
                        // dialog for the same number and type, so the user can try again without
                        // asking for another code.
                        processOtp(number,resetType);
                    }
                } else {
                    MyDialog.errorDialog(LoginActivity.this, "Can not Connect to Server");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(LoginActivity.this, "Can not Connect to Server");
            }
        });

    }

    /**
     * Opens the reset screen for the given type and passes the server's reset_code and the number
     * as extras. The login screen stays underneath, so finishing the reset screen returns here. A
     * type other than the two constants opens nothing.
     */
    void showResetActivity(JsonObject data, String number, int resetType){
        Intent intent = null;
        if(resetType==RESET_PASSWORD){
            intent = new Intent(LoginActivity.this, ForgetPassword.class);
        }else if(resetType==RESET_PIN){
            intent = new Intent(LoginActivity.this, ForgotPin.class);
        }
        if(intent!=null) {
            intent.putExtra("reset_code", data.get("reset_code").getAsString());
            intent.putExtra("number", number);
            startActivity(intent);
        }
    }
}
