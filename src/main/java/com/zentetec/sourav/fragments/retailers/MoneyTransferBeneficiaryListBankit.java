/*
 * Shows the beneficiaries stored for the current remitter mobile and drives delete, verify and
 * money transfer for each row. loadList fetches the list, and processBenfList binds it to an
 * adapter whose click listener sends each row action back into this fragment. A transfer is a
 * chain in which each step starts only from the success of the one before: amount and mode checks
 * with master PIN entry, PIN validation on the server, a surcharge lookup, a confirm dialog with
 * the total, and then the remit request. A successful verify or remit reloads the list. Every
 * request sends the inherited token and opens a full-screen wait dialog, which its callback closes
 * before handling the result.
 */
package com.zentetec.sourav.fragments.retailers;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.adapters.AdapterDMTBankit;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.fragments.NewBaseFragment;
import com.zentetec.sourav.models.BeneficiaryListBankit;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.zentetec.sourav.utils.Page;
import com.zentetec.sourav.utils.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * viewParent and token are not declared in this class; they are inherited from NewBaseFragment, as
 * are createView and onRetry, which this class overrides.
 */
public class MoneyTransferBeneficiaryListBankit extends NewBaseFragment {
    RecyclerView recyclerView;
    TextView txtUsedAmount, txtWalletBalance;
    /**
     * Holds the last list reply whose status was 1; it is assigned only in processBenfList.
     */
    BeneficiaryListBankit dmt;
    /**
     * Starts empty and is then replaced by the list that bean.getItem() returns, without copying
     * it; the adapter receives that same list object.
     */
    List<BeneficiaryListBankit.Item> beneficiaryList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z_fragment_money_transfer_benefiary_list, container, false);
        return initView(view);
    }

    View initView(View view){
        // viewParent is the container that Page.setPageContent switches: 1 after a status-1 reply,
        // 2 when offline or when the request fails, and 3 for any other status.
        viewParent = view.findViewById(R.id.viewParent);
        recyclerView = view.findViewById(R.id.recyclerView);
        txtUsedAmount = view.findViewById(R.id.txtUsedAmount);
        txtWalletBalance = view.findViewById(R.id.txtWalletBalance);

        SwipeRefreshLayout lytSwipe = view.findViewById(R.id.lytSwipe);
        lytSwipe.setOnRefreshListener(() -> {
            loadList();
            // The spinner is stopped as soon as the request is queued, not when the reply arrives;
            // the full wait dialog shows progress in its place.
            lytSwipe.setRefreshing(false);
        });

        // Pull-to-refresh only when the list is scrolled to the top
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rV, int dx, int dy) {
                // GridLayoutManager, which processBenfList installs, extends LinearLayoutManager,
                // so this cast holds; if no manager is set, the else branch disables the swipe.
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) rV.getLayoutManager();
                if (mLayoutManager != null) {
                    // The method returns 0 only when the first row is fully shown; a partly hidden
                    // first row or no fully visible row (-1) disables refresh.
                    lytSwipe.setEnabled((mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0));
                } else {
                    lytSwipe.setEnabled(false);
                }
            }
        });
        // Loads the list once as soon as the view is built, before it is returned to createView.
        loadList();

        return view;
    }
    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // Runs the base class retry handling first, then reloads the list.
        loadList();
    }
    void loadList(){
        // A remit or verify reply that arrives after the fragment has left its activity has no
        // screen to reload.
        if (getActivity() == null) return;
        // Offline, this shows page 2 and returns without building a request or a wait dialog.
        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, 2);
            return;
        }
        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);
        HashMap<String, String> options = new HashMap<>();
        options.put("user_token", token);
        // The list is fetched for the remitter mobile saved in UserData, which is also the mobile
        // sent as remittermobile and remit_mob in the later requests.
        options.put("mobile", UserData.getDMTBankitUserMobile(getActivity()));
        Call<BeneficiaryListBankit> call = Api.getService().dmtBankitBeneficiaryList(options);

        call.enqueue(new Callback<BeneficiaryListBankit>() {
            @Override
            public void onResponse(@NonNull Call<BeneficiaryListBankit> call, @NonNull Response<BeneficiaryListBankit> response) {
                MyDialog.exit(waitDialog);
                // On an HTTP error or an empty body, only an error dialog is shown, and the page
                // and current rows stay as they were.
                if (response.isSuccessful() && response.body() != null) {
                    processBenfList(response.body());
                } else MyDialog.errorDialog(getActivity(), "Invalid Request Response");
            }
            @Override
            public void onFailure(@NonNull Call<BeneficiaryListBankit> call, @NonNull Throwable error) {
                error.printStackTrace();
                MyDialog.exit(waitDialog);
                // A network failure switches to page 2, the same state as being offline, and also
                // shows the exception message.
                Page.setPageContent(viewParent, 2);
                MyDialog.errorDialog(getActivity(), error.getLocalizedMessage());
            }
        });
    }

    /**
     * status 1 replaces the list and refreshes the balances from UserData, not from bean, and
     * sets page 1; an empty list drops the old rows, and the page still takes a pull to reload.
     * Any other status shows page 3.
     */
    private void processBenfList(BeneficiaryListBankit bean) {
        if(bean.getStatus()==1){
            this.dmt=bean;
            txtWalletBalance.setText(UserData.getDmtBankitWalletBalance(getActivity()));
            txtUsedAmount.setText(UserData.getDmtBankitRemainBalance(getActivity()));
            beneficiaryList = bean.getItem();
            if (beneficiaryList.size() > 0) {
                // A grid with one span lays rows out in a single column, like a vertical list.
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                // A new adapter is built on each load, and the click listener is attached to it
                // after it is set.
                AdapterDMTBankit adapter = new AdapterDMTBankit(getActivity(), beneficiaryList);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(onItemClickListener);
                Page.setPageContent(viewParent, 1);
            } else {
                recyclerView.setAdapter(null);
                Page.setPageContent(viewParent, 1);
            }
        }else{
            Page.setPageContent(viewParent, 3);
        }
    }

    /**
     * Routes the three row actions to this fragment's handlers; the row position each one receives
     * is not passed on.
     */
    AdapterDMTBankit.OnItemClickListener onItemClickListener = new AdapterDMTBankit.OnItemClickListener() {
        @Override
        public void onDelete(BeneficiaryListBankit.Item item, int pos) {
            deleteDialog(item);
        }
        @Override
        public void onVerify(BeneficiaryListBankit.Item item, int pos) {
            verifyBenf(item);
        }
        @Override
        public void onRemit(BeneficiaryListBankit.Item item, String amount, int pos) {
            showMasterPinDialog(item,amount);
        }
    };

    /**
     * OK sends the delete and then closes the box; Cancel only closes it.
     */
    private void deleteDialog(BeneficiaryListBankit.Item item) {
        Dialog alertBox=new Dialog(Objects.requireNonNull(getActivity()));
        alertBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertBox.setContentView(R.layout.alertdialogcustom1);
        if (alertBox.getWindow() != null) {
            // Makes the dialog span the screen width and only as tall as its content.
            alertBox.getWindow().setLayout(android.app.ActionBar.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.WRAP_CONTENT);
        }
        TextView question=alertBox.findViewById(R.id.msg_txv);
        question.setText("Do you want to delete now ?");

        alertBox.findViewById(R.id.btn_ok).setOnClickListener(view -> {
            deleteBenfNow(item);
            alertBox.dismiss();
        });
        alertBox.findViewById(R.id.btn_cancel).setOnClickListener(view -> alertBox.dismiss());

        alertBox.show();
    }
    /**
     * Sends the delete request right away with recipient_id; no OTP is asked for. The server's
     * "msg" is shown, and the list is not reloaded here.
     */
    private void deleteBenfNow(BeneficiaryListBankit.Item item){
        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);
        HashMap<String, String> options = new HashMap<>();
        options.put("user_token", token);
        options.put("mobile", UserData.getDMTBankitUserMobile(getActivity()));
        options.put("recipient_id", item.getRecipientId());
        Call<JsonObject> call = Api.getService().dmtBankitBeneficiaryDelete(options);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(waitDialog);
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject jsonObject = response.body();
                    // The reply's status is not checked here, so the server's msg is shown whether
                    // the delete succeeded or not.
                    MyDialog.errorDialog(getActivity(), jsonObject.get("msg").getAsString());

                } else
                    MyDialog.errorDialog(getActivity(), "Invalid Request Response");
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable error) {
                MyDialog.exit(waitDialog);
                MyDialog.errorDialog(getActivity(), error.getLocalizedMessage());
            }
        });
    }
    /**
     * Sends udf1 as the account and udf2 as the IFSC, the same item fields that remitNow sends as
     * bene_acc and ifsc_code.
     */
    private void verifyBenf(BeneficiaryListBankit.Item item){
        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);
        HashMap<String, String> options = new HashMap<>();
        options.put("user_token", token);
        options.put("bene_acc", item.getUdf1());
        options.put("remittermobile", UserData.getDMTBankitUserMobile(getActivity()));
        options.put("ifsc", item.getUdf2());
        Call<JsonObject> call = Api.getService().bankitVerifyBenf(options);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(waitDialog);
                if (response.isSuccessful() && response.body() != null) {
                    processVerify(response.body());
                } else MyDialog.errorDialog(getActivity(), "Invalid Request Response");
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable error) {
                MyDialog.exit(waitDialog);
                MyDialog.errorDialog(getActivity(), error.getLocalizedMessage());
            }
        });
    }

    /**
     * Status 1 shows msg and reloads the list. Otherwise error is shown if present, and msg if
     * not. That fallback uses toString, which keeps the JSON quotes, so msg Failed is shown as
     * "Failed" in quotes.
     */
    void  processVerify(JsonObject jsonObject) {
        if (jsonObject.get("status").getAsInt() == 1) {
            MyDialog.errorDialog(getActivity(), jsonObject.get("msg").getAsString());
            loadList();
        }
        else if (jsonObject.has("error"))
            MyDialog.errorDialog(getActivity(), jsonObject.get("error").getAsString());
        else MyDialog.errorDialog(getActivity(), jsonObject.get("msg").toString());
    }

    void showMasterPinDialog(BeneficiaryListBankit.Item item, String amount) {
        // Checked in order: empty, no mode, not a number, below 10, above 25000. Both 10 and 25000
        // pass, so the accepted range is 10..25000 inclusive.
        if(amount.isEmpty()){
            MyDialog.errorDialog(getActivity(), "Please enter minimum amount ₹ 10");
            return;
        }
        // The mode comes from the row item; null means neither IMPS nor NEFT has been chosen on
        // that row.
        if (item.getSelectedMode() == null) {
            MyDialog.errorDialog(getActivity(), "Please select IMPS or NEFT");
            return;
        }
        // amount is not empty at this point, but may not be a number, such as a lone ".".
        double dAmount;
        try {
            dAmount = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            MyDialog.errorDialog(getActivity(), "Please enter a valid amount");
            return;
        }
        if (dAmount < 10) {
            MyDialog.errorDialog(getActivity(), "Please enter minimum amount of ₹ 10");
            return;
        }
        if (dAmount > 25000) {
            MyDialog.errorDialog(getActivity(), "Please enter amount below ₹ 25,000");
            return;
        }
        // The dialog cannot be cancelled with back or by an outside touch; it closes only through
        // the cancel button or a valid submit.
        Dialog alertBox = new Dialog(Objects.requireNonNull(getActivity()));
        alertBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertBox.setContentView(R.layout.enter_pin_dialog);
        alertBox.setCancelable(false);

        Button submit = alertBox.findViewById(R.id.subbmit);
        Button cancel = alertBox.findViewById(R.id.cancel_btn);
        EditText pin = alertBox.findViewById(R.id.pin_edt);
        TextView title = alertBox.findViewById(R.id.master_pin);
        title.setText("Enter master pin!");

        submit.setOnClickListener(view -> {
            // The network and empty-PIN checks run on each press and keep the dialog open, so the
            // user can retry without entering the amount again.
            if (!MyUtils.isNetworkAvailable(Objects.requireNonNull(getActivity())))
                MyDialog.errorDialog(getActivity(), "No Internet!!");
            else {
                String value = pin.getText().toString().trim();

                if (value.isEmpty()) MyDialog.errorDialog(getActivity(), "Enter master pin!");
                else {
                    // The dialog closes before validation starts, so a rejected PIN requires
                    // starting the transfer again from the row.
                    alertBox.dismiss();
                    processRemitPin(item, dAmount, value);
                }
            }
        });
        cancel.setOnClickListener(view -> alertBox.dismiss());
        alertBox.show();
    }
    /**
     * Sends only the PIN to validateMPin. A status-1 reply moves on to the surcharge lookup;
     * otherwise msg is shown and the chain stops. The PIN is not sent with the remit itself.
     */
    void processRemitPin(BeneficiaryListBankit.Item benfData, double amount, String pin) {
        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);
        HashMap<String, String> options = new HashMap<>();
        options.put("user_token", token);
        options.put("mpin", pin);
        Call<JsonObject> call = Api.getService().validateMPin(options);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(waitDialog);
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject jsonObject = response.body();
                    if (jsonObject.get("status").getAsInt() == 1) {
                        getServiceCharge(benfData, amount);
                    } else MyDialog.errorDialog(getActivity(), jsonObject.get("msg").getAsString());
                } else MyDialog.errorDialog(getActivity(), "Invalid Request Response");
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable error) {
                MyDialog.exit(waitDialog);
                MyDialog.errorDialog(getActivity(), error.getLocalizedMessage());
            }
        });
    }
    void getServiceCharge(BeneficiaryListBankit.Item benfData, double amount) {
        // The PIN reply can arrive after the fragment has left its activity, and UserData reads
        // below need a context.
        if (getActivity() == null) return;
        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);
        HashMap<String, String> options = new HashMap<>();
        options.put("user_token", token);
        // String.valueOf on a double always adds a decimal part; an entered 500 is sent as 500.0,
        // both here and in remitNow.
        options.put("remit_amount", String.valueOf(amount));
        options.put("remit_mob", UserData.getDMTBankitUserMobile(getActivity()));
        // Sends the stored remaining limit, the same value that processBenfList displays in
        // txtUsedAmount.
        options.put("current_wallet_remaining_limit", UserData.getDmtBankitRemainBalance(getActivity()));
        Call<JsonObject> call = Api.getService().getDmtSurCharge(options);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(waitDialog);
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject jsonObject = response.body();
                    // Both status 1 and an item field are required; item carries the surcharge as
                    // a string, which is passed through unchanged.
                    if (jsonObject.get("status").getAsInt() == 1 && jsonObject.has("item")) {
                        String dmrSurcharge = jsonObject.get("item").getAsString();
                        popDialogForConfirmRemit(benfData, amount, dmrSurcharge);
                    }
                    else MyDialog.errorDialog(getActivity(), jsonObject.get("msg").getAsString());

                } else MyDialog.errorDialog(getActivity(), "Invalid Request Response");
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable error) {
                MyDialog.exit(waitDialog);
                MyDialog.errorDialog(getActivity(), error.getLocalizedMessage());
            }
        });
    }
    void popDialogForConfirmRemit(BeneficiaryListBankit.Item benfData,double amount,String dmrSurcharge) {
        if (getActivity() == null) return;
        Dialog alertBox = new Dialog(Objects.requireNonNull(getActivity()));
        alertBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertBox.setContentView(R.layout.remit_confirm_dialog);
        if (alertBox.getWindow() != null) {
            alertBox.getWindow().setLayout(android.app.ActionBar.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.WRAP_CONTENT);
        }
        TextView txtAmount = alertBox.findViewById(R.id.amount);
        TextView service = alertBox.findViewById(R.id.Service);
        TextView tamount = alertBox.findViewById(R.id.tamount);
        TextView tranfertype = alertBox.findViewById(R.id.tranfertype);

        // The total is the surcharge plus the amount; with surcharge 5 and amount 500.0, the lines
        // read Amount : 500.0, Service Charge : 5 and Total Amount : 505.0.
        double totalAmount = Double.parseDouble(dmrSurcharge)+amount;
        String amountText = "Amount : " + amount;
        String chargeText = "Service Charge : " + dmrSurcharge;
        String totalText = "Total Amount : " + totalAmount;
        String typeText ="Transfer Type : " + benfData.getSelectedMode();

        txtAmount.setText(amountText);
        service.setText(chargeText);
        tamount.setText(totalText);
        tranfertype.setText(typeText);

        alertBox.findViewById(R.id.subbmit).setOnClickListener(view -> {
            // Confirming sends the remit at once; the PIN and the surcharge are not checked again
            // at this point.
            remitNow(benfData, amount);
            alertBox.dismiss();
        });
        alertBox.findViewById(R.id.cancel_btn).setOnClickListener(view -> alertBox.dismiss());
        alertBox.show();

    }
    void remitNow(BeneficiaryListBankit.Item benfData,double amount) {
        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);
        HashMap<String, String> options = new HashMap<>();
        // remit_mob is the stored remitter mobile, while mobile is the beneficiary's own number
        // taken from the item; bene_code is the recipientId, the same value that delete sends as
        // recipient_id.
        options.put("remit_mob", UserData.getDMTBankitUserMobile(getActivity()));
        options.put("remit_amount", String.valueOf(amount));
        options.put("sel_type", benfData.getSelectedMode());

        options.put("user_token", token);
        options.put("mobile", benfData.getMobileNo());
        options.put("bene_acc", benfData.getUdf1());
        options.put("bene_code", benfData.getRecipientId());
        options.put("ifsc_code", benfData.getUdf2());
        options.put("bene_name", benfData.getRecipientName());
        options.put("current_wallet_remaining_limit", UserData.getDmtBankitRemainBalance(getActivity()));
        Call<JsonObject> call = Api.getService().dmtBankitRemit(options);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(waitDialog);
                if (response.isSuccessful() && response.body() != null) {
                    processRemitResponse(response.body());
                } else MyDialog.errorDialog(getActivity(), "Invalid Request Response");
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable error) {
                MyDialog.exit(waitDialog);
                MyDialog.errorDialog(getActivity(), error.getLocalizedMessage());
            }
        });
    }
    /**
     * Works like processVerify, except that an error field which is blank after trimming falls
     * back to msg; for example, "error": "  " shows the quoted msg.
     */
    private void processRemitResponse(JsonObject jsonObject) {
        if (jsonObject.get("status").getAsInt() == 1) {
            MyDialog.errorDialog(getActivity(), jsonObject.get("msg").getAsString());
            // Reloading replaces the rows and rewrites both balance texts from UserData.
            loadList();
        }
        else if (jsonObject.has("error")){
            String err = jsonObject.get("error").getAsString().trim();
            if (!err.isEmpty()) MyDialog.errorDialog(getActivity(), err);
            else MyDialog.errorDialog(getActivity(), jsonObject.get("msg").toString());
        } else MyDialog.errorDialog(getActivity(), jsonObject.get("msg").toString());
    }
}
