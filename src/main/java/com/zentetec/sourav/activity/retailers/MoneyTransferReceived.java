/*
 * Shows one received-money record taken from the "bankit" intent extra and lets the user file a
 * dispute on it. It reuses the money-transfer detail layout, filling only the sender, amount,
 * transaction, date and status fields and hiding the wallet block. The dispute flow goes from the
 * button to processDispute, then an asynchronous request, then processRaiseDispute, which displays
 * the server's message.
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
import com.zentetec.sourav.models.RecevidBankit;
import com.zentetec.sourav.utils.MyDialog;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyTransferReceived extends NewBaseActivity {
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
        setSupportActionBar(toolbar);
        // The back arrow is set only if setSupportActionBar produced an action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }
        init();
    }

    void init() {
        // The extra is a RecevidBankit.ReceivedList under "bankit". A missing extra leaves the
        // screen unbound and the dispute button inactive.
        RecevidBankit.ReceivedList dmt = (RecevidBankit.ReceivedList) getIntent().getSerializableExtra("bankit");
        if (dmt != null) {
            ((TextView) findViewById(R.id.txtAmount)).setText(dmt.getAmount());
            ((TextView) findViewById(R.id.txtName)).setText(dmt.getSenderName());
            ((TextView) findViewById(R.id.txtMobile)).setText(dmt.getSenderMobile());
            ((TextView) findViewById(R.id.txtTransId)).setText(dmt.getTransactionId());
            ((TextView) findViewById(R.id.txtDate)).setText(dmt.getReceivedDate());
            ((TextView) findViewById(R.id.txtStatus)).setText(dmt.getReceivedStatus());
            findViewById(R.id.wallet_relative).setVisibility(View.GONE);


            // The status check ignores case; any received status other than "Transaction
            // Successful" is shown in #FF3349.
            if (!dmt.getReceivedStatus().equalsIgnoreCase("Transaction Successful")) {
                ((TextView) findViewById(R.id.txtStatus)).setTextColor(Color.parseColor("#FF3349"));
            }
            findViewById(R.id.imgPdfDownload).setOnClickListener(view -> {
            });
            findViewById(R.id.btnDispute).setOnClickListener(v -> processDispute(dmt));
        }
    }



    void processDispute(RecevidBankit.ReceivedList item) {
        // The form is rebuilt per tap and cannot be cancelled by back or outside touches; Cancel,
        // a usable reply or a failed call closes it.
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
                    // Trimmed whitespace-only input counts as empty, shows "Enter Your Dispute"
                    // and makes no request.
                    if (!disputemsg.isEmpty()) {

                        Dialog waitDialog = MyDialog.getFullWaitDialog(MoneyTransferReceived.this);
                        MyDialog.show(waitDialog);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("agent_id", userId);
                        map.put("user_token", userToken);
                        map.put("message", disputemsg);
                        // The received record's transaction id is sent through the same
                        // raiseDmtDisputeBankit call that the other transfer screens use.
                        map.put("transactionid", item.getTransactionId());

                        Api.getService().raiseDmtDisputeBankit(map).enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                                MyDialog.exit(waitDialog);
                                // If the response is not 2xx or has no body, the form stays open
                                // with its text for another try.
                                if (response.isSuccessful() && response.body() != null) {
                                    dialog.dismiss();
                                    processRaiseDispute(response.body());
                                } else {
                                    MyDialog.errorDialog(MoneyTransferReceived.this, "Invalid Request Response");
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                                // Failed calls close both dialogs and show the throwable's
                                // message.
                                MyDialog.exit(waitDialog);
                                dialog.dismiss();
                                MyDialog.errorDialog(MoneyTransferReceived.this, t.getLocalizedMessage());
                            }
                        });


                    } else {
                        MyDialog.errorDialog(this, "Enter Your Dispute");
                    }


                }

        );

        // Cancel discards the form without contacting the server.
        btnCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Both outcomes display the server's "msg"; a missing "status" or "msg" key throws.
     */
    void processRaiseDispute(JsonObject object) {

        if (object.get("status").getAsInt() == Api.RESPONSE_YS) {

            MyDialog.errorDialog(MoneyTransferReceived.this, object.get("msg").getAsString());
        } else {
            MyDialog.errorDialog(MoneyTransferReceived.this, object.get("msg").getAsString());
        }

    }

}
