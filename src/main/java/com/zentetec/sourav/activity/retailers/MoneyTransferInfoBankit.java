/*
 * Displays one money-transfer record received as the "bankit" intent extra, hides the
 * wallet-balance block, and lets the user raise a dispute on it. onCreate titles the toolbar and
 * calls init, which binds the record's fields and attaches the dispute button to processDispute.
 * processDispute shows a modal form and sends the message, the inherited agent credentials and the
 * record's transaction id in one asynchronous request. A readable reply goes to
 * processRaiseDispute, which shows the returned message.
 */
package com.zentetec.sourav.activity.retailers;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.models.DMTHistoryBankit;
import com.zentetec.sourav.utils.MyDialog;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyTransferInfoBankit extends NewBaseActivity {
    RelativeLayout wallet_relative;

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
        // The title is put on the toolbar before setSupportActionBar, so the action bar starts
        // with "Money Transfer" rather than the activity label.
        toolbar.setTitle("Money Transfer");
        setSupportActionBar(toolbar);
        // The guard skips the back-arrow setup when no support action bar is available.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }
        init();
    }

    void init() {
        // The extra is read under "bankit". When it is missing, nothing is bound and neither
        // button gets a listener.
        DMTHistoryBankit.Item dmt = (DMTHistoryBankit.Item) getIntent().getSerializableExtra("bankit");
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

              // The wallet block is hidden even though txtBalance was filled just above, so the
              // balance is set but not shown.
              findViewById(R.id.wallet_relative).setVisibility(View.GONE);


            // The match ignores case: "TRANSACTION SUCCESSFUL" keeps the normal colour, and
            // anything else, for example "Pending", is painted #FF3349.
            if (!dmt.getStatus().equalsIgnoreCase("Transaction Successful")) {
                ((TextView) findViewById(R.id.txtStatus)).setTextColor(Color.parseColor("#FF3349"));
            }
            findViewById(R.id.imgPdfDownload).setOnClickListener(view -> {
            });
            findViewById(R.id.btnDispute).setOnClickListener(v -> processDispute(dmt));
        }
    }



    void processDispute(DMTHistoryBankit.Item item) {
        // Each dispute tap creates its own dialog. Since setCancelable(false) blocks back and
        // outside taps, it closes only through Cancel, a usable response or a failed call.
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
                    // After trimming, an all-space message is empty. That case shows "Enter Your
                    // Dispute" and sends no request.
                    if (!disputemsg.isEmpty()) {

                        Dialog waitDialog = MyDialog.getFullWaitDialog(MoneyTransferInfoBankit.this);
                        MyDialog.show(waitDialog);

                        // agent_id and user_token use fields inherited from NewBaseActivity;
                        // transactionid uses getTopupTrid, the same id shown in txtTransId.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("agent_id", userId);
                        map.put("user_token", userToken);
                        map.put("message", disputemsg);
                        map.put("transactionid", item.getTopupTrid());

                        // Callbacks arrive on the Android main thread, so the wait dialog and the
                        // form can be dismissed directly from them.
                        Api.getService().raiseDmtDisputeBankit(map).enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                                MyDialog.exit(waitDialog);
                                // An HTTP error or an empty body keeps the form open so the text
                                // can be resent. Only a non-null body closes it and is passed on.
                                if (response.isSuccessful() && response.body() != null) {
                                    dialog.dismiss();
                                    processRaiseDispute(response.body());
                                } else {
                                    MyDialog.errorDialog(MoneyTransferInfoBankit.this, "Invalid Request Response");
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                                MyDialog.exit(waitDialog);
                                dialog.dismiss();
                                MyDialog.errorDialog(MoneyTransferInfoBankit.this, t.getLocalizedMessage());
                            }
                        });


                    } else {
                        MyDialog.errorDialog(this, "Enter Your Dispute");
                    }


                }

        );

        // Cancelling sends nothing and drops the typed text, since a new dialog is made on the
        // next tap.
        btnCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Success and failure show the same dialog with the server's "msg"; a missing key throws.
     */
    void processRaiseDispute(JsonObject object) {

        if (object.get("status").getAsInt() == Api.RESPONSE_YS) {

            MyDialog.errorDialog(MoneyTransferInfoBankit.this, object.get("msg").getAsString());
        } else {
            MyDialog.errorDialog(MoneyTransferInfoBankit.this, object.get("msg").getAsString());
        }

    }

}
