/*
 * Shows the details of one money-transfer history record passed in the launching intent and lets
 * the user raise a dispute about it. onCreate sets up the toolbar and then calls init, which fills
 * the detail layout and wires the dispute button to processDispute. processDispute opens a modal
 * dialog and posts the typed message with the inherited user credentials and the record's
 * transaction id. A usable reply goes to processRaiseDispute, which shows the server's message.
 */
package com.zentetec.sourav.activity.retailers;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.models.DmtHistory;
import com.zentetec.sourav.utils.MyDialog;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyTransferInfoActivity extends NewBaseActivity {

    String[] disputeReasons = new String[]{"Select Dispute Reason", "Money Not Created", "Money Transfer to Wrong Account", "Money Transfer to Wrong bank/ifsc"};
    private static int DISPUTE_SELECT = 0;
    private static int DISPUTE_NOT_CREATED = 1;
    private static int DISPUTE_WRONG_ACCOUNT = 2;
    private static int DISPUTE_WRONG_IFSC = 3;
    private String disputeReason = "";
    int dReason = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_money_transfer_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the back arrow and its drawable are only applied
        // when an action bar was installed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }
        init();
    }

    void init() {
        // The record comes as a Serializable extra under "dmt". If it is absent, init leaves the
        // layout's default texts and attaches no click listeners, so the dispute button does
        // nothing.
        DmtHistory.Item dmt = (DmtHistory.Item) getIntent().getSerializableExtra("dmt");
        if (dmt != null) {
            ((TextView) findViewById(R.id.txtAmount)).setText(dmt.getAmount());
            ((TextView) findViewById(R.id.txtName)).setText(dmt.getBeneName());
            ((TextView) findViewById(R.id.txtMobile)).setText(dmt.getMobile());
            ((TextView) findViewById(R.id.txtAccountNum)).setText(dmt.getBeneAc());
            ((TextView) findViewById(R.id.txtDeductAmount)).setText(dmt.getChargedAmount());
            ((TextView) findViewById(R.id.txtLiveId)).setText(dmt.getOprId());
            ((TextView) findViewById(R.id.txtTransId)).setText(dmt.getTopupTrid());
            ((TextView) findViewById(R.id.txtDate)).setText(dmt.getDate());
            ((TextView) findViewById(R.id.txtBalance)).setText(dmt.getWalletBalance());
            ((TextView) findViewById(R.id.txtStatus)).setText(dmt.getStatus());

            // The comparison ignores case, so "transaction successful" keeps the default colour,
            // while any other text, such as "Transaction Failed", turns the status red (#FF3349).
            if (!dmt.getStatus().equalsIgnoreCase("Transaction Successful")) {
                ((TextView) findViewById(R.id.txtStatus)).setTextColor(Color.parseColor("#FF3349"));
            }
            findViewById(R.id.imgPdfDownload).setOnClickListener(view -> {
            });
            // The lambda captures dmt, so the dispute always refers to the record shown on this
            // screen.
            findViewById(R.id.btnDispute).setOnClickListener(v -> processDispute(dmt));
        }
    }

    void processDispute(DmtHistory.Item item) {
        // A new dialog is built on every tap. Because it is not cancelable, back presses and
        // outside touches do not close it; only Cancel, a usable reply or a network failure do.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dispute_dialog_bankit);
        dialog.setCancelable(false);
        Button btnSubmit = dialog.findViewById(R.id.subbmit);
        Button btnCancel = dialog.findViewById(R.id.cancel_btn);
        EditText edtDispute = dialog.findViewById(R.id.pin_edt);
        btnSubmit.setOnClickListener(
                v -> {

                    String disputemsg = edtDispute.getText().toString().trim();
                    // The text is trimmed first, so whitespace-only input counts as empty, shows
                    // "Enter Your Dispute" and keeps the dialog open.
                    if (!disputemsg.isEmpty()) {

                        Dialog waitDialog = MyDialog.getFullWaitDialog(MoneyTransferInfoActivity.this);
                        MyDialog.show(waitDialog);

                        // userId and userToken are not declared in this class, so they are
                        // inherited from NewBaseActivity; transactionid is the record's top-up
                        // transaction id.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("agent_id", userId);
                        map.put("user_token", userToken);
                        map.put("message", disputemsg);
                        map.put("transactionid", item.getTopupTrid());


                        // Retrofit's enqueue runs the request in the background and, on Android,
                        // delivers the callbacks on the main thread, which is why the dialogs can
                        // be changed directly inside them.
                        Api.getService().raiseDmtDisputeBankit(map).enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                                MyDialog.exit(waitDialog);
                                // A non-2xx status or an empty body leaves the dispute dialog open
                                // with the typed text, so the user can submit again. Only a usable
                                // body closes it before it is parsed.
                                if (response.isSuccessful() && response.body() != null) {
                                    dialog.dismiss();
                                    processRaiseDispute(response.body());
                                } else {
                                    MyDialog.errorDialog(MoneyTransferInfoActivity.this, "Invalid Request Response");
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                                // Transport errors and bodies that fail to convert end up here;
                                // both dialogs close and the throwable's message is shown.
                                MyDialog.exit(waitDialog);
                                dialog.dismiss();
                                MyDialog.errorDialog(MoneyTransferInfoActivity.this, t.getLocalizedMessage());
                            }
                        });


                    } else {
                        MyDialog.errorDialog(this, "Enter Your Dispute");
                    }


                }

        );

        // Cancel closes without sending. The typed text is discarded because the next tap builds a
        // fresh dialog.
        btnCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Both branches show the same dialog with the server's "msg"; the status only decides the
     * branch. A missing "status" or "msg" key throws.
     */
    void processRaiseDispute(JsonObject object) {

        if (object.get("status").getAsInt() == Api.RESPONSE_YS) {

            MyDialog.errorDialog(MoneyTransferInfoActivity.this, object.get("msg").getAsString());
        } else {
            MyDialog.errorDialog(MoneyTransferInfoActivity.this, object.get("msg").getAsString());
        }

    }

}
