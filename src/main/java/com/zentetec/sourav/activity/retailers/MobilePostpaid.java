/*
 * Runs a postpaid mobile bill payment screen backed by BBPS calls. On start, init fixes the bill
 * type to the postpaid constant and loads the operator list. Picking an operator from the dialog
 * stores it in selectedOperator and queries that operator's server status. The pay button
 * validates the form and posts consumer number, mobile, amount and operator to
 * payBbpsBillPostpaid. The operatorList and selectedOperator fields are the state these steps
 * share, so payment needs a loaded list and a chosen operator. Every network call opens the
 * inherited fullDialog and closes it in both callbacks before showing any message.
 */
package com.zentetec.sourav.activity.retailers;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.models.BBPSOperator;
import com.zentetec.sourav.models.BBPSServer;
import com.zentetec.sourav.utils.AppConst;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.pelsatec.myutils.RecyclerDialog;
import com.pelsatec.myutils.RecyclerItem;
import com.pelsatec.myutils.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobilePostpaid extends NewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_postpaid);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }
        init();
    }
    /**
     * Overloads the title setter for String arguments and changes only the action bar title, doing
     * nothing when no action bar is set.
     */
    void setTitle(String title){
        if(getSupportActionBar()!=null){
            getSupportActionBar().setTitle(title);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set once in init to the postpaid constant and sent as operator_type both when fetching
     * operators and when paying, so both requests name the same category.
     */
    String billType;

    EditText edtMobile, edtCustomerNumber, amount;
    TextView txtOperator;
    /**
     * Null until an operator is picked in the dialog, and set back to null by resetFields;
     * processPayment refuses to pay while it is null.
     */
    RecyclerItem selectedOperator;

    void init(){
        billType = AppConst.BILL_TYPE_POSTPAID;
        edtMobile = findViewById(R.id.edtMobile);
        edtCustomerNumber  = findViewById(R.id.edtCustomerNumber);
        amount = findViewById(R.id.edtAmount);
        TextInputLayout txtInCust = findViewById(R.id.txtInCust);
        txtOperator = findViewById(R.id.txtOperator);
        findViewById(R.id.btnProcessToPay).setOnClickListener(view -> processPayment());
        txtOperator.setOnClickListener(view -> showOperatorList());
        // Fetched at start, so tapping the operator field before the reply arrives reports that no
        // operator was found.
        setGetOperator(billType);
    }

    void showMsg(String msg){
        MyDialog.errorDialog(this, msg);
    }

    void setGetOperator(String operatorType){
        if (!MyUtils.isConnected(this)) {
            showMsg("No Internet Connection");
            return;
        }
        MyDialog.show(fullDialog);
        HashMap<String,String> map = new HashMap<>();
        map.put("operator_type",operatorType);
        map.put("user_token",userToken);
        Api.getService().getOperatorList(map).enqueue(new Callback<BBPSOperator>() {
            @Override
            public void onResponse(@NonNull Call<BBPSOperator> call, @NonNull Response<BBPSOperator> response) {
                MyDialog.exit(MobilePostpaid.this.fullDialog);
                if(response.isSuccessful() && response.body()!=null){
                    processOperatorList(response.body());
                }else{
                    MyDialog.errorDialog(MobilePostpaid.this, response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<BBPSOperator> call, @NonNull Throwable t) {
                MyDialog.exit(MobilePostpaid.this.fullDialog);
                MyDialog.errorDialog(MobilePostpaid.this, t.getMessage());
            }
        });
    }

    /**
     * Null until the first successful list reply; each later successful reply replaces it with a
     * new list rather than appending.
     */
    List<RecyclerItem> operatorList;
    private void processOperatorList(BBPSOperator body) {
        // Status 1 means the list is usable; each operator becomes a RecyclerItem whose first text
        // is its display name and whose string id is the operator value sent in later calls. Any
        // other status shows msg and keeps the previous list.
        if(body.getStatus()==1){
            operatorList = new ArrayList<>();
            for (BBPSOperator.Item operator: body.getItem()){
                RecyclerItem item =  new RecyclerItem();
                item.setFirstTextValue(operator.getOperatorName());
                item.setStringId(operator.getOperatorValue());
                operatorList.add(item);
            }
        }else{
            MyDialog.errorDialog(this, body.getMsg());
        }
    }

    private void showOperatorList() {
        // Guards against both a list that never loaded (null) and one that loaded empty.
        if(operatorList==null || operatorList.size()<1){
            showMsg("No Operator found");
            return;
        }
        RecyclerDialog recyclerDialog = new RecyclerDialog(this, operatorList, true);
        recyclerDialog.show();
        recyclerDialog.setSortList(Sort.FIRST_TEXT_VALUE, true);
        recyclerDialog.setCamelCase(true);
        recyclerDialog.setCancelable(false);
        recyclerDialog.setTitle("Select Operator");
        // The pick is stored before the status check runs, because getBBPSServer reads the
        // operator id and name from selectedOperator.
        recyclerDialog.setOnItemClickListener((v, item, idx) -> {
            selectedOperator = item;
            txtOperator.setText(item.getFirstTextValue());
            getBBPSServer();
        });
        recyclerDialog.getScroller().setBubbleColor(0xFF8F93D1);
        recyclerDialog.getScroller().setHandleColor(0xFF5E64CE);
    }

    /**
     * Only reports a problem: a status other than 1 shows that the server is down, while status 1
     * shows nothing; the selection stays set in both cases.
     */
    private void getBBPSServer() {
        MyDialog.show(fullDialog);
        HashMap<String,String> map = new HashMap<>();
        map.put("agent_id", userId);
        map.put("user_token", userToken);
        map.put("operator_value", selectedOperator.getStringId());
        map.put("operator_name", selectedOperator.getFirstTextValue());
        Api.getService().serverStatus(map).enqueue(new Callback<BBPSServer>() {
            @Override
            public void onResponse(@NonNull Call<BBPSServer> call, @NonNull Response<BBPSServer> response) {
                MyDialog.exit(MobilePostpaid.this.fullDialog);
                if(response.isSuccessful() && response.body()!= null){
                    if(response.body().getStatus()!=1){
                        MyDialog.errorDialog(MobilePostpaid.this, "Server is down");
                    }
                }else{
                    MyDialog.errorDialog(MobilePostpaid.this, response.message());
                }

            }

            @Override
            public void onFailure(@NonNull Call<BBPSServer> call, @NonNull Throwable t) {
                MyDialog.exit(MobilePostpaid.this.fullDialog);
                MyDialog.errorDialog(MobilePostpaid.this, t.getMessage());
            }
        });
    }


    /**
     * Checks run in order and stop at the first failure: customer number, then operator, then
     * mobile, then a non-empty amount. An invalid mobile reports the same message as a missing
     * one.
     */
    private void processPayment() {
        String customerNumber = edtCustomerNumber.getText().toString().trim();
        String mobile = edtMobile.getText().toString().trim();
        if(customerNumber.isEmpty()){
            MyDialog.errorDialog(this, "Please Enter Customer Number");
            return;
        }else if(selectedOperator==null){
            MyDialog.errorDialog(this, "Please Select Operator");
            return;
        }else if(!MyUtils.isValidNumber(mobile)){
            MyDialog.errorDialog(this, "Please Enter Mobile Number");
            return;
        }else if(amount.getText().toString().trim().isEmpty()){
            MyDialog.errorDialog(this, "Please Enter Amount");
            return;
        }
        MyDialog.show(fullDialog);
        HashMap<String,String> map = new HashMap<>();
        map.put("agent_id", userId);
        map.put("user_token", userToken);
        // Values are read from the fields again and trimmed the same way, so they match what was
        // validated above.
        map.put("consumer_number", edtCustomerNumber.getText().toString().trim());
        map.put("operator_value", selectedOperator.getStringId());
        map.put("customer_mobile", edtMobile.getText().toString().trim());
        map.put("operator_name", selectedOperator.getFirstTextValue());
        map.put("operator_type", billType);
        map.put("amount", amount.getText().toString().trim());

        Api.getService().payBbpsBillPostpaid(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(MobilePostpaid.this.fullDialog);
                if(response.isSuccessful() && response.body()!= null){
                    // Shows the server's msg even on success, through the error dialog helper.
                    MyDialog.errorDialog(MobilePostpaid.this, response.body().get("msg").getAsString());
                    // Only a paid bill clears the form; a rejected one keeps the entries to retry.
                    if (response.body().get("status").getAsInt() == 1) resetFields(true);
                }else{
                    MyDialog.errorDialog(MobilePostpaid.this, response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(MobilePostpaid.this.fullDialog);
                MyDialog.errorDialog(MobilePostpaid.this, t.getMessage());
            }
        });
    }

    /**
     * With isFullReset false only the operator is cleared; the operator is always reset so a new
     * payment needs a fresh pick and status check.
     */
    void resetFields(boolean isFullReset){
        if(isFullReset){
            edtCustomerNumber.setText("");
            edtMobile.setText("");
            amount.setText("");
        }
        txtOperator.setText("");
        selectedOperator =  null;
    }
}
