/*
 * Drives a form that adds a money-transfer beneficiary. Creating the view fetches the bank list,
 * and the user picks a bank from a dialog built from that list. From there the user can look up
 * the IFSC from bank name and account number, verify the account, and submit the beneficiary. The
 * field bankList is filled by processBankList and read by showBankDialog and the radio listener.
 * The field bankName is set by the dialog click, cleared by resetFields, and checked by findIfsc
 * and addAccount. Each request shows a full-screen wait dialog, sends token and userId with the
 * form values, and closes the wait dialog in both callbacks before reporting the result.
 */
package com.zentetec.sourav.fragments.retailers;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.zentetec.sourav.utils.UserData;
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

public class MoneyTransferAddBeneficiaryFragment extends NewBaseFragment {


    Button btnSubmit, btnFindIfsc, btnVerify;
    TextView txtBankView;
    EditText edtBenfName, edtBenfAccountNumber, edtBenfMobileNUmber, edtIfsc;
    /**
     * Stays null until the first load whose status is 1; showBankDialog and the radio listener
     * treat null or empty as not loaded yet.
     */
    List<RecyclerItem> bankList;
    RadioButton radioBank;
    /**
     * Holds the chosen bank name upper-cased; the empty string means no bank is chosen, which
     * findIfsc always rejects and addAccount rejects in bank mode.
     */
    String bankName = "";
    RecyclerItem selectedBank;

    public MoneyTransferAddBeneficiaryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bank list request starts every time the view is created, so the selector can fill
        // while the user types into the other fields.
        View view = initView(inflater.inflate(R.layout.z_fragment_money_transfer_add_benf, container, false));
        loadBankList();
        return view;
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // A retry only repeats the bank list load, the one request this fragment makes without a
        // user action.
        loadBankList();
    }

    View initView(View view) {
        txtBankView = view.findViewById(R.id.txtBankView);
        edtBenfAccountNumber = view.findViewById(R.id.edtBenfAccountNumber);
        edtBenfMobileNUmber = view.findViewById(R.id.edtBenfMobileNUmber);
        edtIfsc = view.findViewById(R.id.edtIfsc);
        edtBenfName = view.findViewById(R.id.edtBenfName);
        btnFindIfsc = view.findViewById(R.id.btnFindIfsc);
        btnVerify = view.findViewById(R.id.btnVerify);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        radioBank = view.findViewById(R.id.radioBank);
        txtBankView.setOnClickListener(v -> showBankDialog());
        btnFindIfsc.setOnClickListener(v -> findIfsc());
        btnVerify.setOnClickListener(v -> verify());
        btnSubmit.setOnClickListener(v -> addAccount());
        RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
        // The radio group switches between picking a bank and typing the IFSC directly; see
        // changeListener.
        radioGroup.setOnCheckedChangeListener(changeListener);
        return view;
    }


    //load bank list
    void loadBankList() {

        // The wait dialog is closed first thing in both onResponse and onFailure, so it cannot
        // stay on screen once the call ends either way.
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", token);
        map.put("agent_id", userId);


        Api.getService().getDmtBankList(map).enqueue(new Callback<Bank>() {
            @Override
            public void onResponse(@NonNull Call<Bank> call, @NonNull Response<Bank> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    processBankList(response.body());
                } else {
                    // The error is shown only while isVisible is set, so no dialog pops up for a
                    // load that finishes after the fragment has left the screen.
                    if (isVisible) MyDialog.errorDialog(getActivity(), "Invalid Server Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<Bank> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                if (isVisible) MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    void processBankList(Bank bank) {
        // Status 1 means success; a new list replaces the old one, so a repeated load never
        // duplicates entries, and each item carries only the bank name as its first text value.
        if (bank.getStatus() == 1) {
            bankList = new ArrayList<>();
            for (Bank.Item ls : bank.getItem()) {
                RecyclerItem item = new RecyclerItem();
                item.setFirstTextValue(ls.getBankName());
                bankList.add(item);
            }
        } else {
            // On a failed status bankList is left as it was, null after a first failed load, so
            // the selector stays inert and choosing the bank option triggers another load.
            MyDialog.errorDialog(getActivity(), bank.getMsg());

        }
    }

    private void showBankDialog() {
        // Nothing happens while the list is missing or empty; the user has to wait for the load or
        // retry.
        if (bankList != null && bankList.size() > 0) {

            RecyclerDialog dialog = new RecyclerDialog(Objects.requireNonNull(getActivity()), bankList, true);
            // Entries are sorted by their first text value, which is the bank name.
            dialog.setSortList(Sort.FIRST_TEXT_VALUE, true);
            dialog.setCamelCase(false);
            dialog.setCancelable(false);
            dialog.setTitle("Select Bank");
            dialog.setOnItemClickListener((v, ls, pos) -> {
                selectedBank = ls;
                txtBankView.setText(ls.getFirstTextValue());
                // The name is upper-cased before being stored, so "State Bank" becomes "STATE
                // BANK", and that form is what ifscFinder and addDmtBenfAccount receive as
                // bank_name.
                bankName = ls.getFirstTextValue().toUpperCase();
            });
            dialog.show();
            dialog.getScroller().setBubbleColor(0xff8F93D1);
            dialog.getScroller().setHandleColor(0xff5E64CE);
        }
    }

    /**
     * Bank mode shows the bank selector and the IFSC finder and reloads the list if it is missing.
     * IFSC mode hides both, but it does not clear bankName; addAccount sends that name only while
     * radioBank is checked.
     */
    RadioGroup.OnCheckedChangeListener changeListener = (group, checkedId) -> {
        if (checkedId == R.id.radioBank) {
            MyUtils.showAllView(txtBankView, btnFindIfsc);
            if (bankList == null || bankList.size() == 0) {
                loadBankList();
            }
        } else if (checkedId == R.id.radioIfsc) {
            MyUtils.hideAllView(txtBankView, btnFindIfsc);
        }

    };


    //find ifsc
    void findIfsc() {
        // A bank, an account number and a mobile number must all be present. However, the request
        // built below carries only the bank name and account number.
        if (bankName.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Select Bank Name");
            return;
        }
        String accNo = edtBenfAccountNumber.getText().toString().trim();
        if (accNo.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Enter Account Number");
            return;
        }

        String mobile = edtBenfMobileNUmber.getText().toString().trim();
        if (mobile.isEmpty()) {
            MyDialog.errorDialog(getActivity(), MsgConst.MOBILE_ENTER);
            return;
        }

        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", token);
        map.put("agent_id", userId);
        map.put("bank_name", bankName);
        map.put("bene_acc", accNo);

        Api.getService().ifscFinder(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject object = response.body();
                    // Status 1 puts the IFSC from the "item" field into edtIfsc, where verify and
                    // addAccount read it. Any other status shows the "msg" element.
                    if (object.get("status").getAsInt() == 1) {
                        edtIfsc.setText(object.get("item").getAsString());
                    } else
                        MyDialog.errorDialog(getActivity(), object.get("msg").toString());
                } else {
                    MyDialog.errorDialog(getActivity(), "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    //verify beneficiary
    void verify() {

        // Verification does not depend on the bank choice; it needs the account number, mobile
        // number and IFSC, checked in that order, and stops at the first empty one.
        String accNo = edtBenfAccountNumber.getText().toString().trim();
        if (accNo.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Enter Account Number");
            return;
        }

        String mobile = edtBenfMobileNUmber.getText().toString().trim();
        if (mobile.isEmpty()) {
            MyDialog.errorDialog(getActivity(), MsgConst.MOBILE_ENTER);
            return;
        }
        String ifsc = edtIfsc.getText().toString().trim();
        if (ifsc.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Enter IFSC Number");
            return;
        }
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", token);
        map.put("agent_id", userId);
        map.put("account", accNo);
        map.put("mobile", mobile);
        map.put("ifsc", ifsc);

        Api.getService().verifyBenf(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject object = response.body();
                    processVerify(object);
                } else {
                    MyDialog.errorDialog(getActivity(), "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    /**
     * Status 1 shows the server's message through the same dialog helper used for errors. On any
     * other status an "error" field, when present, is shown in place of "msg".
     */
    void processVerify(JsonObject object) {
        if (object.get("status").getAsInt() == 1) {
            MyDialog.errorDialog(getActivity(), object.get("msg").getAsString());
        } else {
            if (object.has("error"))
                MyDialog.errorDialog(getActivity(), object.get("error").getAsString());
            else
                MyDialog.errorDialog(getActivity(), object.get("msg").toString());
        }
    }

    /*create account*/
    void addAccount() {
        // A bank name is required only in bank mode, so in IFSC mode a beneficiary can be
        // submitted with just the typed IFSC.
        if (radioBank.isChecked() && bankName.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Select Bank Name");
            return;
        }
        String accNo = edtBenfAccountNumber.getText().toString().trim();
        if (accNo.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Enter Account Number");
            return;
        }
        String mobile = edtBenfMobileNUmber.getText().toString().trim();
        if (mobile.isEmpty()) {
            MyDialog.errorDialog(getActivity(), MsgConst.MOBILE_ENTER);
            return;
        }

        String ifsc = edtIfsc.getText().toString().trim();
        if (ifsc.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Enter IFSC Number");
            return;
        }
        String name = edtBenfName.getText().toString().trim();
        if (name.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Enter Beneficiary Name");
            return;
        }
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", token);
        map.put("agent_id", userId);
        // The remitter id comes from UserData for the current activity rather than from this form.
        map.put("remitter_id", UserData.getRemitterId(getActivity()));
        map.put("bene_fname", name);
        map.put("bene_acno", accNo);
        // bank_name goes into the request only in bank mode; in IFSC mode the key is left out.
        if (radioBank.isChecked())
            map.put("bank_name", bankName);
        map.put("bene_ifsc", ifsc);
        map.put("bene_number", mobile);

        Api.getService().addDmtBenfAccount(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject object = response.body();
                    // On success the message is shown and the form is cleared so the next
                    // beneficiary can be entered.
                    if (object.get("status").getAsInt() == 1) {
                        MyDialog.errorDialog(getActivity(), object.get("msg").getAsString());
                        resetFields();
                    } else {
                        // Failure handling matches processVerify: an "error" field takes
                        // precedence over "msg".
                        if (object.has("error"))
                            MyDialog.errorDialog(getActivity(), object.get("error").getAsString());
                        else
                            MyDialog.errorDialog(getActivity(), object.get("msg").toString());
                    }
                } else {
                    MyDialog.errorDialog(getActivity(), "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    /**
     * Clears the text fields and bankName. It leaves bankList, selectedBank and the radio choice
     * as they are, so the loaded list serves the next entry without another request.
     */
    void resetFields() {
        txtBankView.setText("");
        edtBenfAccountNumber.setText("");
        edtBenfMobileNUmber.setText("");
        edtIfsc.setText("");
        edtBenfName.setText("");
        bankName = "";
    }
}
