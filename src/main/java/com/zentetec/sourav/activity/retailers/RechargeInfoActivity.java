/*
 * Shows the details of one recharge history record and lets the user raise a dispute against it.
 * onCreate sets up the toolbar with a back arrow, then init reads the record from the intent and
 * fills the detail views. The dispute button opens a dialog. Its submit button calls riseDispute,
 * which sends the comment and transaction id to the API through Retrofit. processRaiseDispute then
 * shows the server's message. The record object is passed from init into the dialog and request
 * code; it is the only state these steps share.
 */
package com.zentetec.sourav.activity.retailers;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.models.RechargeHistory;
import com.zentetec.sourav.utils.MyDialog;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The session values userId, userToken and userName used in riseDispute are not declared here, so
 * they come from NewBaseActivity.
 */
public class RechargeInfoActivity extends NewBaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_money_transfer_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }
        init();
    }

    void init(){
        // getSerializableExtra returns null when the "history" extra is absent; the null check
        // then leaves every detail view at its layout default and wires no buttons.
        RechargeHistory.Item item = (RechargeHistory.Item) getIntent().getSerializableExtra("history");
        if (item!=null){
            ((TextView)findViewById(R.id.txtAmount)).setText(item.getAmount());
            ((TextView)findViewById(R.id.txtName)).setText(item.getOperator());
            ((TextView)findViewById(R.id.txtMobile)).setText(item.getMobile());
            ((TextView)findViewById(R.id.txtAccountNum)).setText(item.getMobile());
            ((TextView)findViewById(R.id.txtDeductAmount)).setText(item.getDebit());
            ((TextView)findViewById(R.id.txtLiveId)).setText(item.getLiveId());
            ((TextView)findViewById(R.id.txtTransId)).setText(item.getTransactionId());
            ((TextView)findViewById(R.id.txtDate)).setText(item.getDateTime());
            ((TextView)findViewById(R.id.txtBalance)).setText(item.getWalletBalance());
            ((TextView)findViewById(R.id.txtStatus)).setText(item.getStatus());

            // The match ignores case, so "success" and "Success" keep the default colour, while
            // any other value, such as "FAILED" or "PENDING", turns the status text red.
            if (!item.getStatus().equalsIgnoreCase("SUCCESS")){
                ((TextView)findViewById(R.id.txtStatus)).setTextColor(Color.parseColor("#FF3349"));
            }

            findViewById(R.id.imgPdfDownload).setOnClickListener(view -> {

            });

            // The same record object is handed to the dialog, so the dispute always refers to the
            // transaction being shown.
            findViewById(R.id.btnDispute).setOnClickListener(view -> showDisputeDialog(item));

            findViewById(R.id.lytCredit).setVisibility(View.VISIBLE);
            // A null or empty credit is written back onto the record as "0.00", so the
            // always-visible credit row never shows blank; for example, a record with credit ""
            // displays 0.00.
            if (item.getCredit()==null || item.getCredit().equals("")){
                item.setCredit("0.00");
            }
            ((TextView)findViewById(R.id.txtCredit)).setText(item.getCredit());
        }
    }

    private void showDisputeDialog(RechargeHistory.Item item){
        Dialog dialog = new Dialog(RechargeInfoActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.z_dialog_transcation_history);
        // With cancel disabled, back presses and outside taps do not close the dialog; only
        // submit, cancel or the close icon can.
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        if (dialog.getWindow()!=null){
            // The current window attributes are copied first so that only width and height change
            // below; the transparent background lets the layout's own shape show instead of the
            // default dialog frame.
            lp.copyFrom(dialog.getWindow().getAttributes());
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Full screen width with content height makes the dialog span the screen horizontally and
        // size to its fields vertically.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (dialog.getWindow()!=null) dialog.getWindow().setAttributes(lp);
        ((EditText)dialog.findViewById(R.id.edtTxnId)).setText(item.getTransactionId());
        // The transaction id is prefilled above, so the user only has to type the comment before
        // submitting.
        dialog.findViewById(R.id.btnSubmit).setOnClickListener(view -> riseDispute(item,dialog));
        dialog.findViewById(R.id.btnCancel).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.btnXClose).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    void riseDispute(RechargeHistory.Item item,Dialog disputeDialog){
        String comment = ((EditText)disputeDialog.findViewById(R.id.edtComment)).getText().toString().trim();
        // The comment is trimmed first, so input of only spaces counts as empty; the dispute
        // dialog stays open so the user can fix it and submit again.
        if (comment.isEmpty()){
            MyDialog.errorDialog(RechargeInfoActivity.this,"Please Enter Comment");
            return;
        }

        // The dispute dialog is closed before the wait dialog opens. A failed request therefore
        // needs the dialog to be reopened from the button.
        MyDialog.exit(disputeDialog);
        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);

        // The request body is form-style key/value pairs: agent id, token and name from the
        // session, plus the comment and the record's transaction id.
        HashMap<String,String> map = new HashMap<>();
        map.put("agent_id",userId);
        map.put("user_token",userToken);
        map.put("name",userName);
        map.put("message",comment);
        map.put("transactionid",item.getTransactionId());

        // enqueue runs the call asynchronously, and on Android Retrofit delivers these callbacks
        // on the main thread, so they can touch dialogs directly.
        Api.getService().raiseDmtDispute(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                // A non-2xx response or an empty body both show the same generic error; only a
                // parsed body reaches processRaiseDispute.
                if (response.isSuccessful() && response.body()!=null){
                    processRaiseDispute(response.body());
                }else {
                    MyDialog.errorDialog(RechargeInfoActivity.this,"Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // Each of the two callback paths dismisses the wait dialog before showing its
                // error, so it never stays on screen after the request ends.
                MyDialog.exit(dialog);
                MyDialog.errorDialog(RechargeInfoActivity.this,t.getLocalizedMessage());
            }
        });
    }

    void processRaiseDispute(JsonObject object){
        // The body must hold an integer "status" and a string "msg"; the status is compared with
        // Api.RESPONSE_YS, and the server's msg text is shown to the user.
        if (object.get("status").getAsInt()== Api.RESPONSE_YS){
            MyDialog.errorDialog(RechargeInfoActivity.this,object.get("msg").getAsString());
        }else {
            MyDialog.errorDialog(RechargeInfoActivity.this,object.get("msg").getAsString());
        }
    }

}
