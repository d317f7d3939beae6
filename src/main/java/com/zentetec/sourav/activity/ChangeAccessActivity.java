/*
 * Lets a signed-in user change one of three credentials, chosen by the KEY_TYPE intent extra: a
 * PIN, a master PIN or a password. init labels the title, button and three fields for that type
 * and wires the button to processChange. processChange checks connectivity, validates the old, new
 * and confirm fields in that order, then posts them to Api.getService().changeAccess. A status of
 * "1" logs the user out and opens LoginActivity in a fresh task; any other outcome shows an error
 * dialog and leaves the form filled in.
 */
package com.zentetec.sourav.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.utils.MsgConst;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.zentetec.sourav.utils.UserData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeAccessActivity extends NewBaseActivity {

    /**
     * Intent extra key whose value should be one of the three constants below; any other value
     * makes init finish the activity.
     */
    public static final String KEY_TYPE = "access_type";

    /**
     * These values are also sent unchanged as the request's "action" field.
     */
    public static final String CHANGE_PIN = "pin";
    public static final String CHANGE_MASTER_PIN = "mpin";
    public static final String CHANGE_PASSWORD = "password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_change_access);
        init();
    }

    void init() {
        TextView txtTitle = findViewById(R.id.txtTitle);
        TextView txtFieldOld = findViewById(R.id.txtFieldOld);
        TextView txtFieldNew = findViewById(R.id.txtFieldNew);
        TextView txtFieldConfirm = findViewById(R.id.txtFieldConfirm);
        Button btnChange = findViewById(R.id.btnChange);

        final String accessType = getIntent().getStringExtra(KEY_TYPE);
        // PIN and master PIN share the same field labels; only the title and button text differ
        // between them.
        if (accessType.equals(CHANGE_PIN) || accessType.equals(CHANGE_MASTER_PIN)) {
            if (accessType.equals(CHANGE_MASTER_PIN)) {
                txtTitle.setText(getRString(R.string.change_master_pin));
                btnChange.setText(getRString(R.string.change_master_pin));
            } else {
                txtTitle.setText(getRString(R.string.change_pin));
                btnChange.setText(getRString(R.string.change_pin));
            }

            txtFieldOld.setText(getRString(R.string.enter_current_pin));
            txtFieldNew.setText(getRString(R.string.enter_new_pin));
            txtFieldConfirm.setText(getRString(R.string.confirm_new_pin));
        } else if (accessType.equals(CHANGE_PASSWORD)) {
            txtTitle.setText(getRString(R.string.change_password));
            btnChange.setText(getRString(R.string.change_password));

            txtFieldOld.setText(getRString(R.string.enter_current_password));
            txtFieldNew.setText(getRString(R.string.enter_new_password));
            txtFieldConfirm.setText(getRString(R.string.confirm_new_password));
        } else {
            // An unrecognised type closes the screen.
            finish();
        }

        // accessType is captured so processChange words its messages by the same value that chose
        // the labels.
        btnChange.setOnClickListener(view -> processChange(accessType));
    }

    String getRString(int id) {
        return getResources().getString(id);
    }

    /**
     * Each failed check shows one message and returns, so at most one error appears per tap.
     * Values are trimmed first, so a field holding only spaces counts as empty: "  " becomes ""
     * and fails the first check.
     */
    void processChange(String accessType) {
        if (!MyUtils.isConnected(this)) {
            Toast.makeText(this, "No internet", Toast.LENGTH_LONG).show();
            return;
        }

        EditText edtOld = findViewById(R.id.edtOld);
        EditText edtNew = findViewById(R.id.edtNew);
        EditText edtConfirm = findViewById(R.id.edtConfirm);
        String oldValue = edtOld.getText().toString().trim();
        String newValue = edtNew.getText().toString().trim();
        String confirmValue = edtConfirm.getText().toString().trim();

        // Any type other than CHANGE_PASSWORD, meaning PIN or master PIN, gets the PIN wording in
        // these messages.
        if (oldValue.isEmpty()) {
            if (accessType.equals(CHANGE_PASSWORD)) {
                MyDialog.errorDialog(this, "Please Enter Old Password");
            } else {
                MyDialog.errorDialog(this, "Please Enter Old Pin");
            }
            return;
        }
        if (newValue.isEmpty()) {
            if (accessType.equals(CHANGE_PASSWORD)) {
                MyDialog.errorDialog(this, "Please Enter New Password");
            } else {
                MyDialog.errorDialog(this, "Please Enter New Pin");
            }
            return;
        }
        if (confirmValue.isEmpty()) {
            if (accessType.equals(CHANGE_PASSWORD)) {
                MyDialog.errorDialog(this, MsgConst.PASSWORD_CONFIRM_ENTER);
            } else {
                MyDialog.errorDialog(this, "Please Enter Pin Again");
            }
            return;
        }

        // Only equality is checked; no length or format rule is applied to the new value on this
        // screen.
        if (!confirmValue.equals(newValue)) {
            if (accessType.equals(CHANGE_PASSWORD)) {
                MyDialog.errorDialog(this, "Password Should Be Same.");
            } else {
                MyDialog.errorDialog(this, "Pin Should Be Same.");
            }
            return;
        }

        // The progress dialog is dismissed at the start of both callbacks, so every finished
        // request closes it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        MyDialog.show(progressDialog);

        // The confirm value is sent as well, even though it already matched newValue.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", userToken);
        map.put("agent_id", userId);
        map.put("action", accessType);
        map.put("old_credential", oldValue);
        map.put("credential", newValue);
        map.put("confirm_credential", confirmValue);

        // Retrofit's enqueue runs the request off the main thread and delivers these callbacks on
        // it, so the UI can be touched directly.
        Api.getService().changeAccess(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(progressDialog);
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject body = response.body();
                    // A status of "1" means success; any other value shows the server's "msg"
                    // text.
                    if (body.get("status").getAsString().equals("1")) {
                        // The user is logged out before LoginActivity opens, so they must sign in
                        // again. NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot
                        // return to signed-in screens.
                        UserData.logOut(ChangeAccessActivity.this);
                        Intent intent = new Intent(ChangeAccessActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        MyDialog.errorDialog(ChangeAccessActivity.this, body.get("msg").getAsString());
                    }
                } else {
                    // Covers non-2xx HTTP codes and an empty body.
                    MyDialog.errorDialog(ChangeAccessActivity.this, "Invalid Server Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(progressDialog);
                // Network or conversion failures show the throwable's localized message.
                MyDialog.errorDialog(ChangeAccessActivity.this, t.getLocalizedMessage());
            }
        });
    }
}
