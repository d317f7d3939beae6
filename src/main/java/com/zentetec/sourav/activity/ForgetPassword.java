/*
 * Sets a new login password during a reset, using the reset code and mobile number passed in as
 * intent extras. The reset button runs processReset, which checks connectivity, validates both
 * fields with MyUtils.isValidPassword and requires them to match. It then posts them to
 * resetLoginAccess with reset_type "password". A status of "1" shows the server message as a toast
 * and closes the screen; other outcomes show an error dialog.
 */
package com.zentetec.sourav.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPassword extends NewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        init();
    }

    void init() {
        // The extras are read once and captured by the listener, so every tap sends the same code
        // and number.
        final String resetCode = getIntent().getStringExtra("reset_code");
        final String number = getIntent().getStringExtra("number");
        findViewById(R.id.btnReset).setOnClickListener(view -> processReset(resetCode, number));
    }

    void processReset(String resetCode, String number) {
        if (!MyUtils.isConnected(this)) {
            Toast.makeText(this, "No internet", Toast.LENGTH_LONG).show();
            return;
        }

        EditText edtPassword = findViewById(R.id.edtPassword);
        EditText edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        String password = edtPassword.getText().toString().trim();
        String confirmPassword = edtConfirmPassword.getText().toString().trim();

        // Errors are shown on the field itself. The first failing check stops the rest, so the
        // confirm field is only checked once the password passes.
        if (!MyUtils.isValidPassword(password)) {
            edtPassword.setError("Enter 8 digit password");
            return;
        }
        if (!MyUtils.isValidPassword(confirmPassword)) {
            edtConfirmPassword.setError("Enter 8 digit password Again");
            return;
        }

        if (!password.equals(confirmPassword)) {
            edtConfirmPassword.setError("Password Should Be Same");
            return;
        }

        // Full-screen wait dialog, dismissed first in both callbacks.
        final Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);

        HashMap<String, String> map = new HashMap<>();
        map.put("reset_code", resetCode);
        map.put("mobile", number);
        // The same endpoint resets the PIN; reset_type tells the request which credential to
        // replace.
        map.put("reset_type", "password");
        map.put("password", password);
        map.put("confirm_password", confirmPassword);

        Api.getService().resetLoginAccess(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                // Non-2xx codes and an empty body share the message used for network failure.
                if (!response.isSuccessful() || response.body() == null) {
                    MyDialog.errorDialog(ForgetPassword.this, "Can not Connect to Server");
                } else {
                    JsonObject body = response.body();
                    if (body.get("status").getAsString().equals("1")) {
                        Toast.makeText(ForgetPassword.this, body.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                        // finish returns to the screen that opened this one rather than opening
                        // login.
                        finish();
                    } else {
                        MyDialog.errorDialog(ForgetPassword.this, body.get("msg").getAsString());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(ForgetPassword.this, "Can not Connect to Server");
            }
        });
    }
}
