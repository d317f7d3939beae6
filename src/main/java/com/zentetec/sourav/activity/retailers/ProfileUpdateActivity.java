/*
 * Fills a four-field form from the locally stored profile, then checks it field by field and posts
 * it to the server with the session values. On a status-1 reply it writes the same values into the
 * local profile, shows the server message as a toast and closes. Any other reply keeps the screen
 * open with the message in a dialog, so the user can correct the form and send it again. The
 * DBHandler created in onCreate is used both to prefill and to save.
 */
package com.zentetec.sourav.activity.retailers;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.pelsatec.myutils.small.MyJson;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.helpers.DBHandler;
import com.zentetec.sourav.models.ProfileModel;
import com.zentetec.sourav.utils.MsgConst;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the agent's personal details (name, email, mobile, address), prefilled from the stored
 * profile. The server's message is shown; on success the stored profile is updated too and the
 * screen closes.
 */
public class ProfileUpdateActivity extends NewBaseActivity {

    EditText edtName, edtEmail, edtMobile, edtAddress;
    DBHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_update);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }
        // db must exist before init runs, because init reads the stored profile to prefill the
        // form.
        db = new DBHandler(this);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void init() {
        edtName = findViewById(R.id.edtName);
        edtEmail = findViewById(R.id.edtEmail);
        edtMobile = findViewById(R.id.edtMobile);
        edtAddress = findViewById(R.id.edtAddress);

        ProfileModel profile = db.getAllData();
        // With no stored profile the fields stay empty and the user types every value.
        if (profile != null) {
            edtName.setText(profile.getUserName());
            edtEmail.setText(profile.getEmailId());
            edtMobile.setText(profile.getMobile());
            edtAddress.setText(profile.getAddress());
        }
        findViewById(R.id.btnUpdate).setOnClickListener(view -> processUpdate());
    }

    void processUpdate() {
        // The checks stop at the first failure, in on-screen order (name, email, mobile, address,
        // then connection), so only one error shows at a time.
        String name = edtName.getText().toString().trim();
        if (name.isEmpty()) {
            MyDialog.errorDialog(this, MsgConst.NAME_ENTER);
            return;
        }
        String email = edtEmail.getText().toString().trim();
        if (!MyUtils.isValidEmail(email)) {
            MyDialog.errorDialog(this, MsgConst.EMAIL_VALID);
            return;
        }
        String mobile = edtMobile.getText().toString().trim();
        if (!MyUtils.isValidNumber(mobile)) {
            MyDialog.errorDialog(this, MsgConst.MOBILE_VALID);
            return;
        }
        String address = edtAddress.getText().toString().trim();
        if (address.isEmpty()) {
            MyDialog.errorDialog(this, "Please enter address.");
            return;
        }
        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this, "No Internet Connection");
            return;
        }

        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("agent_id", userId);
        params.put("user_token", userToken);
        // Same keys as the profile fields of the login reply.
        params.put("user_name", name);
        params.put("email_id", email);
        params.put("mobile", mobile);
        params.put("address", address);
        Api.getService().updateProfile(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (!response.isSuccessful() || response.body() == null) {
                    MyDialog.errorDialog(ProfileUpdateActivity.this, MsgConst.RESPONSE_INVALID);
                    return;
                }
                JsonObject body = response.body();
                if (MyJson.getStatus(body) == 1) {
                    // The local copy changes only after the server reports status 1, so a rejected
                    // update leaves it as it was.
                    saveProfile(name, email, mobile, address);
                    // A Toast is used because it stays visible after finish(), while a dialog tied
                    // to this activity would not.
                    Toast.makeText(ProfileUpdateActivity.this, MyJson.getJsonMsg(body), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    MyDialog.errorDialog(ProfileUpdateActivity.this, MyJson.getJsonMsg(body));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(ProfileUpdateActivity.this, t.getLocalizedMessage());
            }
        });
    }

    /**
     * Keeps the single stored profile row in step with what the server accepted.
     */
    void saveProfile(String name, String email, String mobile, String address) {
        ProfileModel profile = db.getAllData();
        // With no stored row there is nothing to update, and no new row is built from the four
        // fields alone.
        if (profile == null) return;
        profile.setUserName(name);
        profile.setEmailId(email);
        profile.setMobile(mobile);
        profile.setAddress(address);
        // The row is replaced by deleting it and adding it again; the profile's other fields
        // survive because they are carried over in the object loaded above.
        db.deleteProfileData();
        db.addProfileData(profile);
    }
}
