/*
 * Adds a beneficiary for the remitter whose mobile is stored in UserData. Creating the view
 * fetches a bank list and turns each entry into a RecyclerItem that holds the name, the bank code
 * as its id, and the IFSC. Picking a bank fills the label and IFSC fields and stores the code.
 * verify posts the account, IFSC and stored remitter mobile, then writes the returned name into
 * the name field. addAccount needs a picked bank and every field filled before it submits, and on
 * success resetFields clears the form for the next beneficiary.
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
import com.zentetec.sourav.models.AddBeneficiaryBankit;
import com.zentetec.sourav.models.BankListBankit;
import com.zentetec.sourav.utils.MsgConst;
import com.zentetec.sourav.utils.MyDialog;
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

public class MoneyTransferAddBeneficiaryBankit extends NewBaseFragment {

    EditText edtBenfAccountNumber, edtBenfMobileNUmber, edtIfsc, edtBenfName;

    TextView txtBankView,charges;
    Button btnFindIfsc,btnVerify,btnSubmit;
    RadioGroup radioGroup;
    RadioButton radioBank,radioIfsc;

    /**
     * Null until a list response with status 1 arrives; showBankDialog does nothing while it is
     * null or empty.
     */
    List<RecyclerItem> bankList;
    RecyclerItem selectedBank;
    /**
     * Upper-cased label of the picked bank, reset to empty by resetFields.
     */
    String bankName="";
    /**
     * Bank code from the selected list item, sent as "bank_name"; null until a bank is chosen,
     * which addAccount asks for.
     */
    String code;

    public MoneyTransferAddBeneficiaryBankit() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z_fragment_money_transfer_add_benf, container, false);
        // loadBankList runs on every view creation, so coming back to this screen fetches the list
        // again.
        View create = initView(view);
        loadBankList();
        return create;
    }

    @Override
    public void onRetry(View retryButton) {
        super.onRetry(retryButton);
        // Retrying reloads the list, which is the only way to fill bankList after a failed load.
        loadBankList();
    }

    View initView(View view){
        txtBankView = view.findViewById(R.id.txtBankView);
        edtBenfAccountNumber = view.findViewById(R.id.edtBenfAccountNumber);
        edtBenfMobileNUmber = view.findViewById(R.id.edtBenfMobileNUmber);
        edtIfsc = view.findViewById(R.id.edtIfsc);
        edtBenfName = view.findViewById(R.id.edtBenfName);
        charges = view.findViewById(R.id.charges);

        btnFindIfsc = view.findViewById(R.id.btnFindIfsc);
        btnVerify = view.findViewById(R.id.btnVerify);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        radioBank = view.findViewById(R.id.radioBank);
        radioIfsc = view.findViewById(R.id.radioIfsc);
        radioGroup = view.findViewById(R.id.radioGroup);

        txtBankView.setOnClickListener(v -> showBankDialog());
        // The IFSC lookup button and the radio group are hidden, so the IFSC comes from the picked
        // bank or is typed by hand.
        btnFindIfsc.setVisibility(View.GONE);

        btnVerify.setOnClickListener(v -> verify());

        btnSubmit.setOnClickListener(v -> addAccount());

        radioGroup.setVisibility(View.GONE);




        return view;
    }

    void loadBankList() {
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", token);
        Api.getService().BankitDmtBankList(map).enqueue(new Callback<BankListBankit>() {
            @Override
            public void onResponse(@NonNull Call<BankListBankit> call, @NonNull Response<BankListBankit> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    processBankList(response.body());
                } else {
                    // isVisible is inherited; transport and HTTP errors are not shown once the
                    // fragment is off screen, but a status error reaching processBankList is shown
                    // regardless.
                    if (isVisible) {
                        MyDialog.errorDialog(getActivity(), "Invalid Server Response");
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<BankListBankit> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                if (isVisible) {
                    MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                }
            }
        });
    }


    void processBankList(BankListBankit bankListBankit){
        if (bankListBankit.getStatus()==1) {
            // A fresh list replaces the old one on each successful load, so a retry does not
            // duplicate entries.
            bankList = new ArrayList<>();
            for (BankListBankit.BankList banks : bankListBankit.getItem().getBankList()) {
                RecyclerItem item = new RecyclerItem();
                item.setFirstTextValue(banks.getBankName());
                item.setStringId(banks.getBankCode());
                item.setSecondTextValue(banks.getIfsc());
                bankList.add(item);
            }
        }else {
            MyDialog.errorDialog(getActivity(),bankListBankit.getMsg());
        }
    }

    private void showBankDialog() {
        // Taps before the list arrives, or after a failed load, are ignored.
        if (bankList != null && bankList.size() > 0) {
            RecyclerDialog recyclerDialog = new RecyclerDialog(Objects.requireNonNull(getActivity()), bankList, true);
            recyclerDialog.setSortList(Sort.FIRST_TEXT_VALUE, true);
            recyclerDialog.setCamelCase(false);
            recyclerDialog.setCancelable(false);
            recyclerDialog.setTitle("Select Bank");

            recyclerDialog.setOnItemClickListener((view, item, position) -> {
                selectedBank = item;
                txtBankView.setText(item.getFirstTextValue());
                // The IFSC is prefilled from the bank entry and can still be edited before verify
                // or submit.
                edtIfsc.setText(item.getSecondTextValue());
                bankName = item.getFirstTextValue().toUpperCase();
               // This code, not the bank name, is what addAccount sends as "bank_name".
               code = item.getStringId();
            });

            recyclerDialog.show();
            recyclerDialog.getScroller().setBubbleColor(0xFF8F93D1);
            recyclerDialog.getScroller().setHandleColor(0xFF5E64CE);
        }
    }

    /**
     * No bank pick is needed here; only the account, mobile and IFSC must be non-empty. The typed
     * mobile is checked but not sent, since "remittermobile" comes from UserData.
     */
    void verify(){
        String bankBenfAccNumber = edtBenfAccountNumber.getText().toString().trim();
        if (bankBenfAccNumber.isEmpty()){
            MyDialog.errorDialog(getActivity(),"Please Enter Account Number");
            return;
        }

        String mobilenumber = edtBenfMobileNUmber.getText().toString().trim();
        if (mobilenumber.isEmpty()){
            MyDialog.errorDialog(getActivity(), MsgConst.MOBILE_ENTER);
            return;
        }

        String ifscNumber = edtIfsc.getText().toString().trim();
        if (ifscNumber.isEmpty()){
            MyDialog.errorDialog(getActivity(),"Please Enter IFSC Number");
            return;
        }

        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);

        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", token);
        map.put("bene_acc", bankBenfAccNumber);
        map.put("remittermobile", UserData.getDMTBankitUserMobile(getActivity()));
        map.put("ifsc",ifscNumber);


        Api.getService().bankitVerifyBenf(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    processVerify(response.body());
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


    void processVerify(JsonObject response) {
        if (response.get("status").getAsInt()== 1) {
            MyDialog.errorDialog(getActivity(), response.get("msg").getAsString());
            // toString on the "item" element gives JSON text, so a string arrives quoted; the
            // regex strips one leading and one trailing quote, turning "\"A B\"" into A B.
            edtBenfName.setText(response.get("item").toString().replaceAll("^\"|\"$", ""));
        } else {
            // The "error" field is shown when present; otherwise "msg" is used.
            if (response.has("error")) {
                MyDialog.errorDialog(getActivity(), response.get("error").getAsString());
            } else {
                // toString keeps JSON quoting, so this message is shown wrapped in quotes, unlike
                // the getAsString on the success path.
                MyDialog.errorDialog(getActivity(), response.get("msg").toString());
            }
        }
    }

    void addAccount(){

        // Checked first because code is set only by picking from the bank dialog.
        if (code == null) {
            MyDialog.errorDialog(getActivity(), "Please Select Bank Name");
            return;
        }
        String bankBenfAccNumber = edtBenfAccountNumber.getText().toString().trim();
        if (bankBenfAccNumber.isEmpty()){
            MyDialog.errorDialog(getActivity(),"Please Enter Account Number");
            return;
        }

        String mobilenumber = edtBenfMobileNUmber.getText().toString().trim();
        if (mobilenumber.isEmpty()){
            MyDialog.errorDialog(getActivity(), MsgConst.MOBILE_ENTER);
            return;
        }

        String ifscNumber = edtIfsc.getText().toString().trim();
        if (ifscNumber.isEmpty()){
            MyDialog.errorDialog(getActivity(),"Please Enter IFSC Number");
            return;
        }

        String benfName = edtBenfName.getText().toString().trim();
        if (benfName.isEmpty()){
            MyDialog.errorDialog(getActivity(),"Please Enter Beneficiary Name");
            return;
        }

        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);

        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", token);
        // "mobile" is the remitter from UserData; the number typed on the form goes out as
        // "recipient_mobile".
        map.put("mobile", UserData.getDMTBankitUserMobile(getActivity()));
        map.put("bank_name",code);
        map.put("account_no",bankBenfAccNumber);
        map.put("ifsc_code",ifscNumber);
        map.put("recipient_mobile",mobilenumber);
        map.put("recipient_name",benfName);


        Api.getService().AddBankitBeneficiary(map).enqueue(new Callback<AddBeneficiaryBankit>() {
            @Override
            public void onResponse(@NonNull Call<AddBeneficiaryBankit> call, @NonNull Response<AddBeneficiaryBankit> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    processAddBeneficiary(response.body());
                } else {
                    MyDialog.errorDialog(getActivity(), "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<AddBeneficiaryBankit> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
            }
        });
    }


    void processAddBeneficiary(AddBeneficiaryBankit response){
        // On a non-1 status the form is left filled so the user can correct it and resubmit.
        if (response.getStatus()==1) {
            MyDialog.errorDialog(getActivity(), response.getMsg());
            resetFields();
        } else{

            MyDialog.errorDialog(getActivity(), response.getMsg());

        }
    }

    /**
     * Clears code and selectedBank with the bank label, so the next beneficiary needs its own
     * bank picked.
     */
    void resetFields(){
        txtBankView.setText("");
        edtBenfAccountNumber.setText("");
        edtBenfMobileNUmber.setText("");
        edtIfsc.setText("");
        edtBenfName.setText("");

        bankName="";
        code = null;
        selectedBank = null;
    }




}
