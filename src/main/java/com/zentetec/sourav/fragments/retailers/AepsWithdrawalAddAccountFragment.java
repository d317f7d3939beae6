/*
 * Lets the agent view or register the bank account used for AEPS withdrawals. createView binds the
 * views and calls checkAccountAdded, which asks getAepsWithdrawAccount for a saved account.
 * setTextFields then either fills the read-only lytAdded block or shows the lytAdd form and
 * fetches bank names into bankList through loadBankList. Tapping the bank field opens a picker
 * over bankList that stores the choice in selectedBank. addWithdrawAccount validates the form and
 * posts it to addAepsWithdrawAccount; on status 1 it calls checkAccountAdded again, so the saved
 * account replaces the form.
 */
package com.zentetec.sourav.fragments.retailers;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.fragments.NewBaseFragment;
import com.zentetec.sourav.models.Bank;
import com.zentetec.sourav.utils.MsgConst;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.zentetec.sourav.utils.Page;
import com.pelsatec.myutils.RecyclerDialog;
import com.pelsatec.myutils.RecyclerItem;
import com.pelsatec.myutils.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AepsWithdrawalAddAccountFragment extends NewBaseFragment {

    EditText edtAccountNumber, edtMobileNumber, edtIfsc, edtHolderName, edtBankName;
    TextView txtName, txtAccount, txtBank, txtIfsc, txtPhoneNumber;
    LinearLayout lytAdd, lytAdded;
    /**
     * Filled by processBankList and read by showBankDialog; it stays null until a bank list reply
     * with status 1 arrives.
     */
    List<RecyclerItem> bankList;
    /**
     * The picked bank; addWithdrawAccount refuses to submit while it is null, and bank_name is
     * taken from its first text value rather than from the edit field.
     */
    RecyclerItem selectedBank;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.z_fragment_aeps_add_account, container, false);
        initView(rootView);
        checkAccountAdded();
        return rootView;
    }

    View initView(View view){
        viewParent       = view.findViewById(R.id.viewParent);
        edtBankName      = view.findViewById(R.id.edtBankName);
        edtAccountNumber = view.findViewById(R.id.edtAccountNumber);
        edtMobileNumber  = view.findViewById(R.id.edtMobileNumber);
        edtIfsc          = view.findViewById(R.id.edtIfsc);
        edtHolderName    = view.findViewById(R.id.edtHolderName);
        Button btnAdd    = view.findViewById(R.id.btnAddAccount);
        txtName          = view.findViewById(R.id.txtName);
        txtAccount       = view.findViewById(R.id.txtAccount);
        txtBank          = view.findViewById(R.id.txtBank);
        txtIfsc          = view.findViewById(R.id.txtIfsc);
        txtPhoneNumber   = view.findViewById(R.id.txtPhoneNumber);

        // A tap on the bank name field opens the picker, which writes the chosen name back into
        // the field.
        edtBankName.setOnClickListener(v -> showBankDialog());
        btnAdd.setOnClickListener(v -> addWithdrawAccount());

        lytAdd   = view.findViewById(R.id.lytAdd);
        lytAdded = view.findViewById(R.id.lytAdded);
        return view;
    }


    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        checkAccountAdded();
    }


    /**
     * Runs at creation, on retry and after a successful add. When offline it sets page state 2
     * without making a request, and a network failure sets the same state.
     */
    void checkAccountAdded() {
        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, 2);
            return;
        }
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        HashMap<String,String> param=new HashMap<>();
        param.put("user_token", token);
        param.put("agent_id", userId);

        Api.getService().getAepsWithdrawAccount(param).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body()!=null) {
                    setTextFields(response.body());
                }
                else if(isVisible) MyDialog.errorDialog(getActivity(), "Invalid Server Response");
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable throwable) {
                MyDialog.exit(dialog);
                Page.setPageContent(viewParent, 2);
                if (isVisible) MyDialog.errorDialog(getActivity(), throwable.getLocalizedMessage());
            }
        });
    }


    void setTextFields(JsonObject object) {
        // Status 1 with a data object means an account is saved: its five string fields fill the
        // text views and the form is hidden. Any other status means there is no account, so the
        // form is shown and the bank list is fetched for the picker. Status 1 without a data key
        // changes neither block.
        if (object.get("status").getAsInt()==1) {
            if (object.has("data")) {
                JsonObject data = object.getAsJsonObject("data");
                if(data!=null) {
                    txtName.setText(data.get("account_name").getAsString());
                    txtAccount.setText(data.get("account_number").getAsString());
                    txtBank.setText(data.get("bank_name").getAsString());
                    txtIfsc.setText(data.get("ifsc_code").getAsString());
                    txtPhoneNumber.setText(data.get("mobile").getAsString());
                    lytAdded.setVisibility(View.VISIBLE);
                    lytAdd.setVisibility(View.GONE);
                }
            }
        }
        else {
            lytAdded.setVisibility(View.GONE);
            lytAdd.setVisibility(View.VISIBLE);
            loadBankList();
        }
        // Reached on both branches, so the content page shows whichever block was made visible.
        Page.setPageContent(viewParent, 1);
    }


    /**
     * Called only when no account is saved. A failure shows an error but leaves the page and
     * bankList as they were, so on a first load the picker stays closed.
     */
    void loadBankList() {
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        HashMap<String,String> param=new HashMap<>();
        param.put("user_token", token);
        param.put("agent_id", userId);

        Api.getService().getDmtBankList(param).enqueue(new Callback<Bank>() {
            @Override
            public void onResponse(@NonNull Call<Bank> call, @NonNull Response<Bank> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body()!=null) {
                    processBankList(response.body());
                }
                else if(isVisible) MyDialog.errorDialog(getActivity(), "Invalid Response");
            }
            @Override
            public void onFailure(@NonNull Call<Bank> call, @NonNull Throwable throwable) {
                MyDialog.exit(dialog);
                if(isVisible)MyDialog.errorDialog(getActivity(), throwable.getLocalizedMessage());
            }
        });
    }


    void processBankList(Bank bank) {
        if (bank.getStatus()==1) {
            // A new list is built on each success, so a repeated load replaces entries instead of
            // appending to them. Each entry carries only the bank name, as its first text value.
            bankList = new ArrayList<>();
            for (Bank.Item item : bank.getItem()) {
                RecyclerItem data = new RecyclerItem();
                data.setFirstTextValue(item.getBankName());
                bankList.add(data);
            }
        }
        else MyDialog.errorDialog(getActivity(), bank.getMsg());
    }


    private void showBankDialog() {
        // With bankList null or empty the tap does nothing, as happens before loadBankList has
        // succeeded.
        if (bankList!=null && bankList.size()>0) {
            RecyclerDialog dialog = new RecyclerDialog(Objects.requireNonNull(getActivity()), bankList, true);
            // Entries are sorted by bank name and shown in camel case, and the dialog is made
            // non-cancelable.
            dialog.setSortList(Sort.FIRST_TEXT_VALUE, true);
            dialog.setCamelCase(true);
            dialog.setCancelable(false);
            dialog.setTitle("Select Bank");
            dialog.setOnItemClickListener((view, item, pos) -> {
                selectedBank = item;
                edtBankName.setText(item.getFirstTextValue());
            });
            dialog.show();

            dialog.getScroller().setBubbleColor(0xFF8F93D1);
            dialog.getScroller().setHandleColor(0xFF5E64CE);
        }
    }


    private void addWithdrawAccount() {
        // Inputs are trimmed, so a field holding only spaces counts as empty. The checks run in
        // order and only the first failure is reported: an empty account number together with an
        // empty IFSC shows only the account-number message.
        String accountNumber = edtAccountNumber.getText().toString().trim();
        String mobileNumber  = edtMobileNumber.getText().toString().trim();
        String holderName    = edtHolderName.getText().toString().trim();
        String ifsc          = edtIfsc.getText().toString().trim();

        if (accountNumber.isEmpty())  MyDialog.errorDialog(getActivity(), "Please Enter Account Number");
        else if (mobileNumber.isEmpty())  MyDialog.errorDialog(getActivity(), MsgConst.MOBILE_ENTER);
        else if (!MyUtils.isValidNumber(mobileNumber))  MyDialog.errorDialog(getActivity(), MsgConst.MOBILE_VALID);
        else if (ifsc.isEmpty())  MyDialog.errorDialog(getActivity(), "Please Enter IFSC Number");
        else if (holderName.isEmpty())  MyDialog.errorDialog(getActivity(), MsgConst.NAME_ENTER);
        else if (selectedBank==null)  MyDialog.errorDialog(getActivity(), "Please Select Bank Name");
        else {
            Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
            MyDialog.show(dialog);
            // Besides the inherited token and userId, the keys match the ones setTextFields reads
            // back from getAepsWithdrawAccount.
            HashMap<String,String> param=new HashMap<>();
            param.put("account_name", holderName);
            param.put("account_number", accountNumber);
            param.put("bank_name", selectedBank.getFirstTextValue());
            param.put("ifsc_code", ifsc);
            param.put("mobile", mobileNumber);
            param.put("user_token", token);
            param.put("agent_id", userId);
        
            Api.getService().addAepsWithdrawAccount(param).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    MyDialog.exit(dialog);
                    if (response.isSuccessful() && response.body()!=null) {
                        JsonObject object = response.body();
                        // On status 1 the account is fetched again rather than shown from the
                        // form, so the displayed details are the server's copy; any other status
                        // shows the server's msg.
                        if (object.get("status").getAsInt()==1) {
                            checkAccountAdded();
                        }
                        else MyDialog.errorDialog(getActivity(), object.get("msg").getAsString());
                    }
                    else MyDialog.errorDialog(getActivity(), "Invalid Server Response.");
                }
                @Override
                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable throwable) {
                    MyDialog.exit(dialog);
                    MyDialog.errorDialog(getActivity(), throwable.getLocalizedMessage());
                }
            });
        }
    }
}
