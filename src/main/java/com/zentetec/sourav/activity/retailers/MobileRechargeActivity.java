/*
 * Runs a mobile recharge for the signed-in agent in three network steps. It loads the circle list
 * and the operator list into picker lists, checks the form, and asks the API for a cost and
 * commission quote. It then shows a confirmation dialog and, only after the user confirms it,
 * submits the recharge. The chain is processRecharge, then makePaymentDialog, then
 * completeRecharge, then confirmRecharge. All of these read the shared selectedOperator and
 * selectedCircle, which only the picker dialogs set. The agent id and token (userId, userToken)
 * are not declared in this class and are read from the base activity.
 */
package com.zentetec.sourav.activity.retailers;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.models.Circle;
import com.zentetec.sourav.models.Operator;
import com.zentetec.sourav.utils.MsgConst;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.pelsatec.myutils.RecyclerDialog;
import com.pelsatec.myutils.RecyclerItem;
import com.pelsatec.myutils.Sort;
import com.pelsatec.myutils.small.MyJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileRechargeActivity extends NewBaseActivity {
    
    EditText edtPhoneNumber, edtAmount, edtOperator, edtCircle;
    RadioGroup radioGroupType;
    RadioButton radioPrepaid, radioPostpaid;
    /**
     * These are set only when the user taps an item in a picker. resetFields clears the operator
     * on every reset but never clears the circle, so a chosen circle survives a completed
     * recharge. processRecharge refuses to continue while either one is null.
     */
    RecyclerItem selectedOperator, selectedCircle;
    /**
     * The operator lists are cached per recharge type, and null means that type has not been
     * fetched yet. The circle list is fetched once, at start-up.
     */
    List<RecyclerItem> listPreOperator, listPostOperator, listCircle;
    /**
     * Used as the request key under which completeRecharge sends the phone number.
     */
    public static final String MOBILE = "mobile";
    /**
     * Written only by completeRecharge, from the radio state at the moment of submit.
     */
    String network;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_mobile_recharge);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }
        init();
    }
    
    void setTitle(String title) {
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(title);
    }
    
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow closes the screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {finish();return true;}
        return super.onOptionsItemSelected(item);
    }
    
    void init() {
        radioGroupType = findViewById(R.id.radioGroupType);
        radioPrepaid = findViewById(R.id.radioPrepaid);
        radioPostpaid = findViewById(R.id.radioPostpaid);
        edtPhoneNumber = findViewById(R.id.edtPhoneNumber);
        edtAmount = findViewById(R.id.edtAmount);
        edtOperator = findViewById(R.id.edtOperator);
        edtCircle = findViewById(R.id.edtCircle);
    
        findViewById(R.id.btnRecharge).setOnClickListener((view -> processRecharge()));
        // When the type changes, the operator list for the new type is loaded if it is not cached
        // yet. The chosen operator is cleared because its code came from the other type's list.
        // The phone number and amount are kept.
        radioGroupType.setOnCheckedChangeListener(((group, checkedId) -> {
            if (checkedId == radioPostpaid.getId()) setGetOperator("Postpaid");
            else if (checkedId == radioPrepaid.getId()) setGetOperator("Prepaid");
            resetFields(false);
        }));
    
        // With the postpaid button hidden, the user cannot pick Postpaid from this screen.
        radioPostpaid.setVisibility(View.GONE);
        edtCircle.setOnClickListener(view -> showCircleList());
        // Both lists are requested at start-up, each with its own wait dialog, so the pickers can
        // open without waiting. A picker tapped before its list arrives shows a "not found" error
        // instead.
        setGetCircle("Prepaid");
        edtOperator.setOnClickListener(view -> showOperatorList());
        setGetOperator("Prepaid");
    }
    
    /**
     * Fetches the circle list into the circle picker's list.
     */
    void setGetCircle(String type) {
        // The connection check comes before the wait dialog is created, so an offline device never
        // gets a spinner that nothing would dismiss.
        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this, "No Internet Connection");
            return;
        }
    
        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);
        HashMap<String, String> map = new HashMap<>();
        Api.getService().getMlapCircleList().enqueue(new Callback<Circle>() {
            @Override
            public void onResponse(@NonNull Call<Circle> call, @NonNull Response<Circle> response) {
                // Every callback dismisses the wait dialog before anything else, so it closes on
                // success, on HTTP error and on network failure alike.
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    processCircleList(response.body(), type);
                } else MyDialog.errorDialog(MobileRechargeActivity.this, "Invalid Request Response");
            }
        
            @Override
            public void onFailure(@NonNull Call<Circle> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(MobileRechargeActivity.this, t.getLocalizedMessage());
            }
        });
    }
    
    private void processCircleList(Circle mCircle, String type) {
        // A status of 1 means the list is valid; any other status shows the server's message. Each
        // entry keeps its display name as the first text and its id as the string id, which is
        // later sent as circle_code.
        if (mCircle.getStatus() == 1) {
            List<RecyclerItem> list = new ArrayList<>();
            for (Circle.Datum circle : mCircle.getData()) {
                RecyclerItem item = new RecyclerItem();
                item.setFirstTextValue(circle.getCircleName());
                item.setStringId(circle.getCircleId());
                list.add(item);
            }
            // The list is swapped in whole, and only after every entry is built, so the picker
            // never sees a half-filled list.
            listCircle = list;
        } else
            MyDialog.errorDialog(this, mCircle.getMsg());
    }
    
    private void showCircleList() {
        // This is null until the fetch succeeds, and it stays null if the fetch failed or returned
        // a non-1 status.
        if (listCircle == null || listCircle.size() < 1) {
            MyDialog.errorDialog(this, "No Circle Found");
        } else {
            RecyclerDialog rd = new RecyclerDialog(MobileRechargeActivity.this, listCircle, true);
            rd.show();
            rd.setSortList(Sort.FIRST_TEXT_VALUE, true);
            rd.setCamelCase(true);
            rd.setCancelable(false);
            rd.setTitle("Select Circle");
            // Picking a row both stores the item and fills the read-only-style field, and
            // processRecharge checks the stored item, not the field text.
            rd.setOnItemClickListener((v, item, position) -> {
                selectedCircle = item;
                edtCircle.setText(item.getFirstTextValue());
            });
            rd.getScroller().setBubbleColor(0xFF8F93D1);
            rd.getScroller().setHandleColor(0xFF5E64CE);
        }
    }
    
    void setGetOperator(String type) {
        // Operator list for the checked type is already loaded
        if ((radioPrepaid.isChecked() ? listPreOperator : listPostOperator) != null) return;
        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this, "No Internet Connection");
            return;
        }
        
        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);
        HashMap<String, String> map = new HashMap<>();
        // The server filters the operators by this value, which is "Prepaid" or "Postpaid" as
        // passed in.
        map.put("operator_type", type);
        Api.getService().getMlapOperatorList(map).enqueue(new Callback<Operator>() {
            @Override
            public void onResponse(@NonNull Call<Operator> call, @NonNull Response<Operator> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    processOperatorList(response.body(), type);
                } else MyDialog.errorDialog(MobileRechargeActivity.this, "Invalid Request Response");
            }
            
            @Override
            public void onFailure(@NonNull Call<Operator> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(MobileRechargeActivity.this, t.getLocalizedMessage());
            }
        });
    }
    
    private void processOperatorList(Operator operator, String type) {
        if (operator.getStatus() == 1) {
            List<RecyclerItem> list = new ArrayList<>();
            for (Operator.Item item : operator.getItem()) {
                RecyclerItem mItem = new RecyclerItem();
                mItem.setFirstTextValue(item.getOperatorName());
                mItem.setStringId(item.getOperatorCode());
                list.add(mItem);
            }
            
            // Any type other than "Prepaid" is stored as the postpaid list.
            if (type.equals("Prepaid"))
                listPreOperator = list;
            else
                listPostOperator = list;
        } else
            MyDialog.errorDialog(this, operator.getMsg());
    }
    
    private void showOperatorList() {
        // The list is chosen by the current radio state, so it matches the list that
        // setGetOperator cached for that type.
        List<RecyclerItem> list = radioPrepaid.isChecked() ? listPreOperator : listPostOperator;
        if (list == null || list.size() < 1) {
            MyDialog.errorDialog(this, "No Operator Found");
        } else {
            RecyclerDialog rd = new RecyclerDialog(MobileRechargeActivity.this, list, true);
            rd.show();
            rd.setSortList(Sort.FIRST_TEXT_VALUE, true);
            rd.setCamelCase(true);
            rd.setCancelable(false);
            rd.setTitle("Select Operator");
            rd.setOnItemClickListener((v, item, position) -> {
                selectedOperator = item;
                edtOperator.setText(item.getFirstTextValue());
             });
            rd.getScroller().setBubbleColor(0xFF8F93D1);
            rd.getScroller().setHandleColor(0xFF5E64CE);
        }
    }
    
    void processRecharge() {
        String number = edtPhoneNumber.getText().toString().trim();
        // The number is trimmed before it is checked. An empty number gets the "enter" message,
        // and a non-empty invalid one gets the "valid number" message.
        if (!MyUtils.isValidNumber(number)) {
            MyDialog.errorDialog(this, number.isEmpty() ? MsgConst.MOBILE_ENTER : MsgConst.MOBILE_VALID);
            return;
        }
    
        String amount = edtAmount.getText().toString().trim();
        // Only emptiness is checked here; the amount goes to the server as typed.
        if (amount.isEmpty()) {
            MyDialog.errorDialog(this, "Please Enter Recharge Amount");
            return;
        }
        
        if (selectedOperator == null) {
            MyDialog.errorDialog(this, MsgConst.OPERATOR_SELECT);
            return;
        }
        
        if (selectedCircle == null) {
            MyDialog.errorDialog(this, "Please Select Circle");
            return;
        }
    
        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);
        // The quote request carries the agent credentials, the amount and the operator code. The
        // phone number and circle are sent only by completeRecharge.
        HashMap<String, String> map = new HashMap<>();
        map.put("agent_id", userId);
        map.put("user_token", userToken);
        map.put("amount", amount);
        map.put("network", selectedOperator.getStringId());
        Api.getService().getMlapCommission(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    // The number and amount are captured here and reused by the confirmation
                    // dialog and the submit, so later edits to the fields do not change them. The
                    // operator, however, is read again from selectedOperator when the recharge is
                    // submitted.
                    makePaymentDialog(response.body(), number, amount);
                } else MyDialog.errorDialog(MobileRechargeActivity.this, MsgConst.RESPONSE_INVALID);
            }
            
            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(MobileRechargeActivity.this, t.getLocalizedMessage());
            }
        });
    }
    
    private void makePaymentDialog(JsonObject mJsonObject, String number, String amount) {
        // Status 1 means a quote was returned. Any other value shows the server's message.
        if (mJsonObject.get("status").getAsInt() == 1) {
            String cost = mJsonObject.get("your_cost").getAsString();
            String comm = mJsonObject.get("commission").getAsString();
            // The raw quote strings are passed through MyUtils.formatStringDouble with 2 as the
            // decimal argument before they are shown.
            cost = MyUtils.formatStringDouble(cost, 2);
            comm = MyUtils.formatStringDouble(comm, 2);
            final Dialog dialogPayNow = new Dialog(MobileRechargeActivity.this);
            dialogPayNow.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogPayNow.setContentView(R.layout.payment_confirm_dialog);
            if (dialogPayNow.getWindow() != null) {
                dialogPayNow.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
            }
            
            TextView mobTxv = dialogPayNow.findViewById(R.id.mob_num_txv);
            mobTxv.setText("Mobile No: " + number);
            TextView opTxv = dialogPayNow.findViewById(R.id.operator_txv);
            opTxv.setText("Operator: " + selectedOperator.getFirstTextValue());
            TextView amtTxv = dialogPayNow.findViewById(R.id.amt_txv);
            amtTxv.setText("Amount: " + amount);
            TextView costTxv = dialogPayNow.findViewById(R.id.yourCost);
            costTxv.setText("Your Cost: " + cost);
            TextView commTxv = dialogPayNow.findViewById(R.id.yourComm);
            commTxv.setText("Your Commission: " + comm);
            
            // Confirming closes the dialog and starts the actual recharge. Cancelling only closes
            // it, so nothing is charged after a quote.
            dialogPayNow.findViewById(R.id.subbmit).setOnClickListener(view -> {
                dialogPayNow.dismiss();
                completeRecharge(number, amount);
            });
            
            dialogPayNow.findViewById(R.id.cancel_btn).setOnClickListener(view -> dialogPayNow.dismiss());
            dialogPayNow.show();
        } else
            MyDialog.errorDialog(this, mJsonObject.get("msg").getAsString());
    }
    
    void completeRecharge(String number, String amount) {
        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("agent_id", userId);
        map.put("user_token", userToken);
        map.put("amount", amount);
        map.put("network", selectedOperator.getStringId());
        // The type is recomputed from the radio buttons on every submit rather than taken from the
        // type used to fetch operators.
        network = radioPrepaid.isChecked() ? "Prepaid" : "Postpaid";
        map.put("type", network);
        map.put("numtype", "Mobile");
        map.put(MOBILE, number);
        // The circle only takes part at this step. It is the id stored on the item picked in the
        // circle dialog.
        map.put("circle_code", selectedCircle.getStringId());
        Api.getService().doMobileRecharge(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    confirmRecharge(response.body());
                } else MyDialog.errorDialog(MobileRechargeActivity.this, MsgConst.RESPONSE_INVALID);
            }
            
            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(MobileRechargeActivity.this, t.getLocalizedMessage());
            }
        });
    }

    void confirmRecharge(JsonObject mJsonObject) {
        // The server message is shown for both success and failure, through the same dialog
        // helper.
        MyDialog.errorDialog(this, MyJson.getJsonMsg(mJsonObject));
    
        // Only a status of 1 clears the form. After a failure the user keeps the inputs and can
        // retry.
        if (mJsonObject.get("status").getAsInt() == 1)
            resetFields(true);
    }
    
    /**
     * With false, only the operator is cleared, as happens on a type switch. With true, the number
     * and amount are also cleared and Prepaid is checked. That check runs the type listener only
     * if the checked button actually changes. The circle selection is kept in both cases.
     */
    void resetFields(boolean isFullReset) {
        if (isFullReset) {
            edtPhoneNumber.setText("");
            edtAmount.setText("");
            radioPrepaid.setChecked(true);
        }
    
        edtOperator.setText("");
        selectedOperator = null;
    }
}
