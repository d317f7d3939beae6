/*
 * Sets a new PIN during a reset, using the reset code and mobile number passed in as intent
 * extras. The reset button runs processReset, which checks connectivity, validates both fields
 * with MyUtils.isValidPin and requires them to match. It then posts them to resetLoginAccess with
 * reset_type "pin". A status of "1" shows the server message as a toast and closes the screen;
 * other outcomes show an error dialog.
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

public class ForgotPin extends NewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_forgot_pin);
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

        EditText edtPin = findViewById(R.id.edtPin);
        EditText edtConfirmPin = findViewById(R.id.edtConfirmPin);
        String pin = edtPin.getText().toString().trim();
        String confirmPin = edtConfirmPin.getText().toString().trim();

        // MyUtils.isValidPin decides the accepted format. Errors go on the field, and the first
        // failing check stops the rest.
        if (!MyUtils.isValidPin(pin)) {
            edtPin.setError("Enter 4 digit pin");
            return;
        }
        if (!MyUtils.isValidPin(confirmPin)) {
            edtConfirmPin.setError("Enter 4 digit pin Again");
            return;
        }

        if (!pin.equals(confirmPin)) {
            edtConfirmPin.setError("Pin Should Be Same");
            return;
        }

        // Full-screen wait dialog, dismissed first in both callbacks.
        final Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("reset_code", resetCode);
        map.put("mobile", number);
        // The PIN travels under the "password" and "confirm_password" keys; only reset_type "pin"
        // marks it as a PIN reset.
        map.put("reset_type", "pin");
        map.put("password", pin);
        map.put("confirm_password", confirmPin);
        Api.getService().resetLoginAccess(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                // Non-2xx codes and an empty body share the message used for network failure.
                if (!response.isSuccessful() || response.body() == null) {
                    MyDialog.errorDialog(ForgotPin.this, "Can not Connect to Server");
                } else {
                    JsonObject body = response.body();
                    if (body.get("status").getAsString().equals("1")) {
                        Toast.makeText(ForgotPin.this, body.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                        // finish returns to the screen that opened this one rather than opening
                        // login.
                        finish();
                    } else {
                        MyDialog.errorDialog(ForgotPin.this, body.get("msg").getAsString());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                // The throwable is not shown; every transport failure gets the same fixed message.
                MyDialog.errorDialog(ForgotPin.this, "Can not Connect to Server");
            }
        });
    }
}
