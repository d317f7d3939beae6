/*
 * Shows the current remitter's money-transfer beneficiaries and wallet figures, and lets the user
 * delete, verify or pay each one. loadList fetches the list, and processBenfList stores the reply
 * in the dmt field and fills the RecyclerView. The adapter's click listener sends each row action
 * into its own chain of dialogs and network calls. Delete runs confirm, OTP request, OTP entry and
 * then the delete call; remit runs amount checks, PIN entry, PIN check, service charge, confirm
 * and then the transfer. Verify, delete and remit successes show the server message and reload the
 * list. The remit chain reads the stored dmt, so a list load with status 1 has to come first.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.adapters.AdapterDmt;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.fragments.NewBaseFragment;
import com.zentetec.sourav.models.Dmt;
import com.zentetec.sourav.utils.AppConfig;
import com.zentetec.sourav.utils.MsgConst;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.zentetec.sourav.utils.Page;
import com.zentetec.sourav.utils.UserData;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyTransferBeneficiaryListFragment extends NewBaseFragment {

    RecyclerView recyclerView;
    /**
     * processBenfList fills txtWalletBalance from the item's retailer available balance and
     * txtUsedAmount from the item's wallet balance.
     */
    TextView txtUsedAmount, txtWalletBalance;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the beneficiary-list layout and hands it to initView, which wires the views and
     * starts the first load before the view is returned.
     */
    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z_fragment_money_transfer_benefiary_list, container, false);
        return initView(view);
    }

    View initView(View view) {
        // viewParent has to be set before the loadList call below, because every outcome of a load
        // passes it to Page.setPageContent to switch what the page shows.
        viewParent = view.findViewById(R.id.viewParent);
        recyclerView = view.findViewById(R.id.recyclerView);
        txtUsedAmount = view.findViewById(R.id.txtUsedAmount);
        txtWalletBalance = view.findViewById(R.id.txtWalletBalance);
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.lytSwipe);
        // The swipe spinner is hidden at once rather than when the reply comes back, because
        // loadList shows its own full-screen wait dialog while the request runs.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadList();
            swipeRefreshLayout.setRefreshing(false);
        });
        // Pull-to-refresh is allowed only while row 0 is fully visible, so a downward drag in the
        // middle of the list scrolls instead of reloading. The cast holds because processBenfList
        // installs a GridLayoutManager, which is a LinearLayoutManager. With no layout manager set
        // yet, refresh is switched off.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    boolean enable = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
                    swipeRefreshLayout.setEnabled(enable);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        // The first load starts while the view is still being built, so the list request is in
        // flight before the fragment first shows.
        loadList();
        return view;
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        loadList();
    }

    void loadList() {
        // A remit, verify or delete reply that arrives after the fragment has left its activity has
        // no screen to reload.
        if (getActivity() == null) return;
        // When there is no connection, no request is sent and no dialog opens. The page gets the
        // same state 2 that a network failure gives.
        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, 2);
        } else {
            // The wait dialog is closed in both callbacks, so it cannot outlive the request.
            Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
            MyDialog.show(dialog);
            HashMap<String, String> params = new HashMap<>();
            params.put("user_token", token);
            params.put("agent_id", userId);
            // The remitter's mobile saved in UserData picks whose beneficiaries the server
            // returns.
            params.put("mobile", UserData.getDmtUserMobile(getActivity()));
            Api.getService().getDmtBenf(params).enqueue(new Callback<Dmt>() {
                @Override
                public void onResponse(@NonNull Call<Dmt> call, @NonNull Response<Dmt> response) {
                    MyDialog.exit(dialog);
                    // An HTTP error or an empty body only raises an error dialog. The page state
                    // is left as it was, so rows from an earlier load stay on screen.
                    if (!response.isSuccessful() || response.body() == null) {
                        MyDialog.errorDialog(getActivity(), "Invalid Request Response");
                    } else {
                        processBenfList(response.body());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Dmt> call, @NonNull Throwable t) {
                    // A transport failure both switches the page to state 2 and shows the
                    // exception message.
                    t.printStackTrace();
                    MyDialog.exit(dialog);
                    Page.setPageContent(viewParent, 2);
                    MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                }
            });
        }
    }
    /**
     * Holds the last reply whose status was 1. getServiceCharge and remitNow read the remitter's
     * remaining limit from it, and it stays null until such a reply arrives.
     */
    Dmt dmt;
    /**
     * Only status 1 replaces the stored dmt and updates the screen. Any other status switches the
     * page to state 3 and keeps the older dmt, so the remit chain still uses figures from the last
     * good load.
     */
    private void processBenfList(Dmt dmt) {
        if (dmt.getStatus() == 1) {
            this.dmt = dmt;
            txtWalletBalance.setText(dmt.getItem().getRetailerAvlBal());
            txtUsedAmount.setText(String.valueOf(dmt.getItem().getWalletBalance()));
            List<Dmt.Beneficiary> beneficiaries = dmt.getItem().getInfo().getBeneficiary();
            // An empty list drops rows from an earlier load; the list page stays, so a pull can
            // reload it once a beneficiary is added.
            if (beneficiaries.size() > 0) {
                // A fresh one-column grid manager and a fresh adapter are built on each load, so a
                // reload replaces the old rows rather than adding to them. The shared click
                // listener is attached to each new adapter.
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                AdapterDmt adapterDmt = new AdapterDmt(getActivity(), beneficiaries);
                recyclerView.setAdapter(adapterDmt);
                adapterDmt.setOnItemClickListener(onItemClickListener);
                Page.setPageContent(viewParent, 1);
            } else {
                recyclerView.setAdapter(null);
                Page.setPageContent(viewParent, 1);
            }
        } else {
            Page.setPageContent(viewParent, 3);
        }
    }

    /**
     * Routes the adapter's three row actions into the delete, remit and verify chains. Each
     * handler works from the beneficiary object the adapter passes in.
     */
    AdapterDmt.OnItemClickListener onItemClickListener = new AdapterDmt.OnItemClickListener() {

        @Override
        public void onDelete(Dmt.Beneficiary beneficiaryItem, int position) {
            deleteDialog(beneficiaryItem);
        }

        @Override
        public void onRemit(Dmt.Beneficiary beneficiaryItem, String amount, int position) {
            // The amount arrives as the raw typed text, and showMasterPinDialog checks it.
            showMasterPinDialog(beneficiaryItem,amount);
        }

        @Override
        public void onVerify(Dmt.Beneficiary beneficiaryItem, int position) {
            verifyBenf(beneficiaryItem);
        }
    };


    /**
     * Asks for confirmation only. OK requests a delete OTP and does not delete the beneficiary
     * yet.
     */
    private void deleteDialog(Dmt.Beneficiary beneficiaryItem) {
        final Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom1);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        ((TextView) dialog.findViewById(R.id.msg_txv)).setText("Do you want to delete now ?");

        dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            getDeleteBenfOtp(beneficiaryItem);
            dialog.dismiss();
        });


        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
    /**
     * Asks the server to send an OTP for deleting this beneficiary, keyed by the stored remitter
     * id and the beneficiary id. The resend button in the OTP dialog calls this again, and
     * processDelete handles the reply.
     */
    private void getDeleteBenfOtp(Dmt.Beneficiary beneficiaryItem) {
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_token", token);
        params.put("remitter_id", UserData.getRemitterId(getActivity()));
        params.put("ben_id", beneficiaryItem.getId());
        Api.getService().getDeleteBenfOtp(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (!response.isSuccessful() || response.body() == null) {
                    MyDialog.errorDialog(getActivity(), "Invalid Request Response");
                } else {
                    processDelete(beneficiaryItem, response.body());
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
     * Status 1 opens the OTP dialog. Otherwise the error field is shown as plain text if present,
     * else msg is shown through toString, which for a JSON string keeps its quotes, so Failed
     * appears as "Failed".
     */
    void processDelete(Dmt.Beneficiary beneficiaryItem, JsonObject response) {
        if (response.get("status").getAsInt() == 1) {
            showDeleteOtpDialog(beneficiaryItem);
        } else if (response.has("error")) {
            MyDialog.errorDialog(getActivity(), response.get("error").getAsString());
        } else {
            MyDialog.errorDialog(getActivity(), response.get("msg").toString());
        }
    }

    private void showDeleteOtpDialog(Dmt.Beneficiary beneficiaryItem) {
        // This runs from a network callback, so the fragment may have left its activity by then
        // and there is nothing to build the dialog on.
        if (getActivity() == null) return;
        final Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.otp_confirm_dialog);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        EditText otp = dialog.findViewById(R.id.otp);

        dialog.findViewById(R.id.submit).setOnClickListener(v -> {
            String enteredOtp = otp.getText().toString().trim();

            // The checks run in order: empty text gives OTP_ENTER, and text shorter than
            // AppConfig.BENF_OTP_DELETE_LENGTH gives OTP_VALID. Only a minimum length is checked.
            // On either error the OTP dialog stays open so the user can correct the code.
            if (enteredOtp.isEmpty()) {

                MyDialog.errorDialog(getActivity(), MsgConst.OTP_ENTER);
            } else if (enteredOtp.length() < AppConfig.BENF_OTP_DELETE_LENGTH) {

                MyDialog.errorDialog(getActivity(), MsgConst.OTP_VALID);
            } else {
                dialog.dismiss();
                deleteBenfNow(beneficiaryItem, enteredOtp);
            }
        });

        // Closes this dialog before asking for a new OTP. A fresh OTP dialog opens only if that
        // request's reply has status 1.
        dialog.findViewById(R.id.resent).setOnClickListener(v -> {
            dialog.dismiss();
            getDeleteBenfOtp(beneficiaryItem);
        });

        dialog.findViewById(R.id.img_close).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Sends the typed OTP with the same remitter and beneficiary ids as the OTP request. The reply
     * goes through processVerify, so a success shows the message and reloads the list.
     */
    private void deleteBenfNow(Dmt.Beneficiary beneficiaryItem, String otp) {
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("otp", otp);
        params.put("user_token", token);
        params.put("remitter_id", UserData.getRemitterId(getActivity()));
        params.put("ben_id", beneficiaryItem.getId());
        Api.getService().deleteBenf(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (!response.isSuccessful() || response.body() == null) {
                    MyDialog.errorDialog(getActivity(), "Invalid Request Response");
                } else {
                    processVerify(response.body());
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
     * Checks the beneficiary's account, mobile and IFSC with the server right away, with no
     * confirm or OTP step. The reply shares processVerify with deletion.
     */
    private void verifyBenf(Dmt.Beneficiary beneficiaryItem) {
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_token", token);
        params.put("agent_id", userId);
        params.put("account", beneficiaryItem.getAccount());
        params.put("mobile", beneficiaryItem.getMobile());
        params.put("ifsc", beneficiaryItem.getIfsc());
        Api.getService().verifyBenf(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (!response.isSuccessful() || response.body() == null) {
                    MyDialog.errorDialog(getActivity(), "Invalid Request Response");
                } else {
                    processVerify(response.body());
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
     * A success also goes through errorDialog to show the server's msg, and then reloads the list.
     * A failure picks its message the same way as processDelete: the error text if present,
     * otherwise the quoted JSON form of msg.
     */
    void processVerify(JsonObject response) {
        if (response.get("status").getAsInt() == 1) {
            MyDialog.errorDialog(getActivity(), response.get("msg").getAsString());
            loadList();
        } else {
            if (response.has("error")) {
                MyDialog.errorDialog(getActivity(), response.get("error").getAsString());
            } else {
                MyDialog.errorDialog(getActivity(), response.get("msg").toString());
            }
        }
    }
    /**
     * The checks run in order: empty text, no IMPS/NEFT mode chosen, text that does not parse,
     * below 10, above 25000. The mode is checked before parsing, so "abc" with no mode chosen
     * reports the missing mode. "5" fails the minimum and "25000.5" fails the maximum.
     */
    void showMasterPinDialog(Dmt.Beneficiary beneficiaryItem, String remitE) {

        if (remitE.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please enter minimum amount ₹ 10");
        } else if (beneficiaryItem.getSelectedMode() == null) {
            MyDialog.errorDialog(getActivity(), "Please select IMPS or NEFT");
        } else {
            // Text that is not a number, such as a lone ".", is refused. The bounds are inclusive,
            // so exactly 10 and exactly 25000 both go through to the PIN dialog.
            double remitAmt;
            try {
                remitAmt = Double.parseDouble(remitE);
            } catch (NumberFormatException e) {
                MyDialog.errorDialog(getActivity(), "Please enter a valid amount");
                return;
            }
            if (remitAmt < 10) {
                MyDialog.errorDialog(getActivity(), "Please enter minimum amount of ₹ 10");
            } else if (remitAmt > 25000) {
                MyDialog.errorDialog(getActivity(), "Please enter amount below ₹ 25,000");
            } else {

                final Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.enter_pin_dialog);
                // Back and outside taps do not close the PIN dialog, so it ends only through
                // cancel or a submit that passes its checks.
                dialog.setCancelable(false);

                Button submit = dialog.findViewById(R.id.subbmit), cancel = dialog.findViewById(R.id.cancel_btn);

                EditText masterPin = dialog.findViewById(R.id.pin_edt);
                ((TextView) dialog.findViewById(R.id.master_pin)).setText("Enter master pin!");
                submit.setOnClickListener(v -> {
                    // The connection is checked when the user taps submit. On failure the dialog
                    // stays open with the typed PIN.
                    if (!MyUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                        MyDialog.errorDialog(getActivity(), "No Internet!!");
                    } else {
                        String masterPinS = masterPin.getText().toString().trim();
                        if (masterPinS.isEmpty()) {
                            MyDialog.errorDialog(getActivity(), "Enter master pin!");
                        } else {
                            // The dialog closes before the PIN is checked, so a rejected PIN means
                            // starting again from the row.
                            dialog.dismiss();
                            processRemitPin(beneficiaryItem, remitAmt, masterPinS);
                        }
                    }
                });
                cancel.setOnClickListener(v -> dialog.dismiss());
                dialog.show();
            }
        }
    }
    /**
     * Checks the master PIN for the agent with the server. Status 1 moves on to the service-charge
     * request with the already-parsed amount; otherwise the server's msg is shown.
     */
    void processRemitPin(Dmt.Beneficiary beneficiaryItem, double remitAmt, String masterPinS) {
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_token", token);
        params.put("agent_id", userId);
        params.put("mpin", masterPinS);
        Api.getService().validateMPin(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (!response.isSuccessful() || response.body() == null) {
                    MyDialog.errorDialog(getActivity(), "Invalid Request Response");
                } else {
                    JsonObject result = response.body();
                    if (result.get("status").getAsInt() == 1) {
                        getServiceCharge(beneficiaryItem, remitAmt);
                    } else {
                        MyDialog.errorDialog(getActivity(), result.get("msg").getAsString());
                    }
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
     * Asks for the surcharge on this amount. String.valueOf on the double sends 500 as "500.0".
     * Status 1 with an item field leads to the confirm dialog; any other reply shows msg.
     */
    void getServiceCharge(Dmt.Beneficiary beneficiaryItem, double remitAmt) {
        if (getActivity() == null) return;
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("agent_id", userId);
        params.put("user_token", token);
        params.put("remit_amount", String.valueOf(remitAmt));
        params.put("remit_mob", UserData.getDmtUserMobile(getActivity()));
        // Reads the first remitter-limit entry of the stored dmt, so it needs a status-1 list load
        // whose limit list has at least one entry.
        params.put("current_wallet_remaining_limit", String.valueOf(dmt.getItem().getInfo().getRemitterLimit().get(0).getLimit().getRemaining()));
        Api.getService().getDmtSurCharge(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (!response.isSuccessful() || response.body() == null) {
                    MyDialog.errorDialog(getActivity(), "Invalid Request Response");
                } else {
                    JsonObject result = response.body();
                    if (result.get("status").getAsInt() == 1 && result.has("item")) {
                        // The surcharge is kept as the server's text. The confirm dialog shows it
                        // as given and parses it only to add up the total.
                        String dmrSurcharge = result.get("item").getAsString();
                        popDialogForConfirmRemit(beneficiaryItem, remitAmt, dmrSurcharge);
                    } else {
                        MyDialog.errorDialog(getActivity(), result.get("msg").getAsString());
                    }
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
     * Shows the amount, surcharge, total and mode before anything is sent. The amount and total
     * print with Java's default double format: an amount of 1000 with surcharge "10" shows "Amount
     * : 1000.0" and "Total Amount : 1010.0".
     */
    void popDialogForConfirmRemit(Dmt.Beneficiary beneficiaryItem, double remitAmt, String dmrSurcharge) {
        if (getActivity() == null) return;
        Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.remit_confirm_dialog);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        TextView amount = dialog.findViewById(R.id.amount);
        TextView serice = dialog.findViewById(R.id.Service);
        TextView tamount = dialog.findViewById(R.id.tamount);
        TextView tranfertype = dialog.findViewById(R.id.tranfertype);

        double totalAmt = Double.parseDouble(dmrSurcharge) + remitAmt;

        String amt = "Amount : " + remitAmt;
        String service = "Service Charge : " + dmrSurcharge;
        String total = "Total Amount : " + totalAmt;
        String type = "Transfer Type : " + beneficiaryItem.getSelectedMode();

        amount.setText(amt);
        serice.setText(service);
        tamount.setText(total);
        tranfertype.setText(type);


        // Confirming sends the transfer straight away with the PIN already checked; cancelling
        // sends nothing.
        dialog.findViewById(R.id.subbmit).setOnClickListener(v -> {
            remitNow(beneficiaryItem,remitAmt);
            dialog.dismiss();
        });


        dialog.findViewById(R.id.cancel_btn).setOnClickListener(v -> dialog.dismiss());
        dialog.show();

    }

    /**
     * Sends the transfer with the beneficiary's bank details and chosen mode. The beneficiary id
     * goes in both ben_id and bene_code. The remaining limit comes again from the stored dmt, as
     * it stood at the last good list load.
     */
    void remitNow(Dmt.Beneficiary beneficiaryItem, double remitAmt) {
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("remit_mob", UserData.getDmtUserMobile(getActivity()));
        params.put("remit_amount", String.valueOf(remitAmt));
        params.put("agent_id", userId);
        params.put("sel_type", beneficiaryItem.getSelectedMode());
        params.put("user_token", token);
        params.put("ben_id", beneficiaryItem.getId());
        params.put("beni_bank", beneficiaryItem.getBank());
        params.put("bene_acc", beneficiaryItem.getAccount());
        params.put("ifsc_code", beneficiaryItem.getIfsc());
        params.put("bene_name", beneficiaryItem.getName());
        params.put("bene_code", beneficiaryItem.getId());
        params.put("current_wallet_remaining_limit", String.valueOf(dmt.getItem().getInfo().getRemitterLimit().get(0).getLimit().getRemaining()));
        Api.getService().dmtRemitNow(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);
                if (!response.isSuccessful() || response.body() == null) {
                    MyDialog.errorDialog(getActivity(), "Invalid Request Response");
                } else {
                    processRemitResponse(response.body());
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
     * Unlike processVerify, an error field that is blank after trimming counts as absent. An error
     * of " " therefore falls back to the quoted JSON form of msg. A success shows msg and reloads
     * the list so the balances and rows update.
     */
    private void processRemitResponse(JsonObject response) {
        if (response.get("status").getAsInt() == 1) {
            MyDialog.errorDialog(getActivity(), response.get("msg").getAsString());
            loadList();
        } else {
            if (response.has("error") && !response.get("error").getAsString().trim().isEmpty()) {
                MyDialog.errorDialog(getActivity(), response.get("error").getAsString().trim());
            } else {
                MyDialog.errorDialog(getActivity(), response.get("msg").toString());
            }
        }
    }

}
