/*
 * Handles a non-mobile recharge whose kind comes from the starting intent. init reads that kind,
 * sets the title and loads the matching operators, and picking an operator fills selectedOperator.
 * processRecharge checks the form and asks for confirmation, completeRecharge sends the payment,
 * and confirmRecharge shows the reply and clears the form on success. listOperator stays null
 * until a list loads, and tapping the operator field while it is null starts the load again.
 */
package com.zentetec.sourav.activity.retailers;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.pelsatec.myutils.RecyclerDialog;
import com.pelsatec.myutils.RecyclerItem;
import com.pelsatec.myutils.Sort;
import com.pelsatec.myutils.small.MyJson;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.models.Operator;
import com.zentetec.sourav.utils.AppConst;
import com.zentetec.sourav.utils.MsgConst;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Recharge of the kind named by the extra recharge_type (AppConst.RECHARGE_KEY_TYPE), e.g. DTH:
 * subscriber id, operator of that type, amount. Uses the same operator list and recharge calls as
 * MobileRechargeActivity, with the recharge type as operator_type and type.
 */
public class RechargeActivity extends NewBaseActivity {

    EditText edtSubscriberId, edtOperator, edtAmount;
    /**
     * The operator picked in the dialog; its string id is sent as network. It is reset to null
     * after a successful recharge.
     */
    RecyclerItem selectedOperator;
    /**
     * Null means the list has not loaded yet, or no status-1 reply has arrived. An empty list
     * means status 1 came back with no entries.
     */
    List<RecyclerItem> listOperator;
    /**
     * Set once in init; it is used as the title, as operator_type for the list, and as both type
     * and numtype in the recharge.
     */
    String rechargeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }
        init();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {finish();return true;}
        return super.onOptionsItemSelected(item);
    }

    void init() {
        // Without a recharge type there is nothing to load, so the screen closes.
        rechargeType = getIntent().getStringExtra(AppConst.RECHARGE_KEY_TYPE);
        if (rechargeType == null || rechargeType.isEmpty()) {
            // finish() does not stop the rest of init, hence the return.
            finish();
            return;
        }
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(rechargeType + " Recharge");

        edtSubscriberId = findViewById(R.id.edtSubscriberId);
        edtOperator = findViewById(R.id.edtOperator);
        edtAmount = findViewById(R.id.edtAmount);
        // Only DTH changes the hint; every other type keeps the layout's hint.
        if (rechargeType.equals(AppConst.RECHARGE_TYPE_DTH)) edtSubscriberId.setHint("Subscriber Id / Customer Id");

        edtOperator.setOnClickListener(view -> showOperatorList());
        findViewById(R.id.btnRecharge).setOnClickListener(view -> processRecharge());
        loadOperators();
    }

    void loadOperators() {
        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this, "No Internet Connection");
            return;
        }
        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);
        HashMap<String, String> map = new HashMap<>();
        // Only the recharge type is sent for the operator list; no session values go with it.
        map.put("operator_type", rechargeType);
        Api.getService().getMlapOperatorList(map).enqueue(new Callback<Operator>() {
            @Override
            public void onResponse(@NonNull Call<Operator> call, @NonNull Response<Operator> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    processOperatorList(response.body());
                } else MyDialog.errorDialog(RechargeActivity.this, MsgConst.RESPONSE_INVALID);
            }

            @Override
            public void onFailure(@NonNull Call<Operator> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(RechargeActivity.this, t.getLocalizedMessage());
            }
        });
    }

    private void processOperatorList(Operator operator) {
        // Each operator becomes a RecyclerItem whose first text is the name shown and whose string
        // id is the code sent later. A reply with status 1 but a null item list leaves
        // listOperator unchanged and shows msg.
        if (operator.getStatus() == 1 && operator.getItem() != null) {
            List<RecyclerItem> list = new ArrayList<>();
            for (Operator.Item item : operator.getItem()) {
                RecyclerItem mItem = new RecyclerItem();
                mItem.setFirstTextValue(item.getOperatorName());
                mItem.setStringId(item.getOperatorCode());
                list.add(mItem);
            }
            listOperator = list;
        } else
            MyDialog.errorDialog(this, operator.getMsg());
    }

    private void showOperatorList() {
        // A list that failed to load is asked for again instead of showing an empty picker.
        if (listOperator == null) {
            loadOperators();
            return;
        }
        if (listOperator.isEmpty()) {
            MyDialog.errorDialog(this, "No Operator Found");
            return;
        }
        RecyclerDialog rd = new RecyclerDialog(RechargeActivity.this, listOperator, true);
        rd.show();
        rd.setSortList(Sort.FIRST_TEXT_VALUE, true);
        rd.setCamelCase(true);
        rd.setCancelable(false);
        rd.setTitle("Select Operator");
        rd.setOnItemClickListener((v, item, position) -> {
            // Only the chosen item is kept; the field shows its name, and its code is read when
            // the recharge is sent.
            selectedOperator = item;
            edtOperator.setText(item.getFirstTextValue());
        });
        rd.getScroller().setBubbleColor(0xFF8F93D1);
        rd.getScroller().setHandleColor(0xFF5E64CE);
    }

    void processRecharge() {
        // The checks run in on-screen order and stop at the first failure. The amount only has to
        // be non-empty and is sent as typed.
        String subscriberId = edtSubscriberId.getText().toString().trim();
        if (subscriberId.isEmpty()) {
            MyDialog.errorDialog(this, "Please Enter Subscriber Id");
            return;
        }
        if (selectedOperator == null) {
            MyDialog.errorDialog(this, MsgConst.OPERATOR_SELECT);
            return;
        }
        String amount = edtAmount.getText().toString().trim();
        if (amount.isEmpty()) {
            MyDialog.errorDialog(this, "Please Enter Recharge Amount");
            return;
        }
        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this, "No Internet Connection");
            return;
        }
        // Pay Now passes the values read above, so nothing typed while the dialog is open is sent.
        // Cancel only closes the dialog and keeps the form.
        new AlertDialog.Builder(this)
                .setTitle("Confirm Recharge")
                .setMessage("Operator: " + selectedOperator.getFirstTextValue()
                        + "\nSubscriber Id: " + subscriberId
                        + "\nAmount: " + amount)
                .setPositiveButton("Pay Now", (d, which) -> completeRecharge(subscriberId, amount))
                .setNegativeButton("Cancel", null)
                .show();
    }

    void completeRecharge(String subscriberId, String amount) {
        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("agent_id", userId);
        map.put("user_token", userToken);
        map.put("amount", amount);
        // The operator code goes as network, and the subscriber id goes under the mobile-number
        // key that the mobile recharge uses.
        map.put("network", selectedOperator.getStringId());
        map.put("type", rechargeType);
        map.put("numtype", rechargeType);
        map.put(MobileRechargeActivity.MOBILE, subscriberId);
        Api.getService().doMobileRecharge(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    confirmRecharge(response.body());
                } else MyDialog.errorDialog(RechargeActivity.this, MsgConst.RESPONSE_INVALID);
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(RechargeActivity.this, t.getLocalizedMessage());
            }
        });
    }

    /**
     * The server message is shown either way; only a successful recharge clears the form.
     */
    void confirmRecharge(JsonObject mJsonObject) {
        // The server message is shown through errorDialog whether the recharge succeeded or
        // failed.
        MyDialog.errorDialog(this, MyJson.getJsonMsg(mJsonObject));
        if (MyJson.getStatus(mJsonObject) == 1) {
            edtSubscriberId.setText("");
            edtAmount.setText("");
            edtOperator.setText("");
            // Clearing selectedOperator as well as the field forces a new pick, because
            // processRecharge checks selectedOperator, not the text.
            selectedOperator = null;
        }
    }
}
