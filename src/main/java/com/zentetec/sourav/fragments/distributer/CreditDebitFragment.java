/*
 * Lets the signed-in agent credit or debit one of their retailers. Creating the view fetches the
 * retailer list with the base class's token and userId. The user picks a retailer in a sorted
 * dialog and enters an amount and a comment, and confirming posts them all. The CREDIT_DEBIT
 * argument is both the title and the request's "type" value. The list must load before the picker
 * can open, and a successful post clears the form for the next entry.
 */
package com.zentetec.sourav.fragments.distributer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.fragments.NewBaseFragment;
import com.zentetec.sourav.models.Retailer;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.zentetec.sourav.utils.Page;
import com.pelsatec.myutils.RecyclerDialog;
import com.pelsatec.myutils.RecyclerItem;
import com.pelsatec.myutils.Sort;
import com.pelsatec.myutils.small.Convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreditDebitFragment extends NewBaseFragment {

    /**
     * Stays null until a load returns status 1; while it is null or empty, tapping the retailer
     * field does nothing.
     */
    List<RecyclerItem> retailerList;
    EditText edtSelectRetailer, edtAmount, edtComment;
    /**
     * Set only by a tap in the picker and cleared by resetAll; its string id is sent as "userid".
     */
    RecyclerItem selectedRetailer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs before the load, so viewParent is already found when the offline path uses
        // it.
        View view = initView(inflater.inflate(R.layout.z_fragment_credit_debit, container, false));
        loadRetailerList();
        return view;
    }

    View initView(View view) {
        // Without arguments no views are looked up and no listeners are attached, so the screen
        // shows the bare layout.
        if (getArguments() == null) return view;

        viewParent = view.findViewById(R.id.viewParent);
        edtSelectRetailer = view.findViewById(R.id.edtSelectRetailer);

        edtAmount = view.findViewById(R.id.edtAmount);
        edtComment = view.findViewById(R.id.edtComment);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        // The same string becomes the camel-cased title and is sent unchanged as "type" in
        // creditRetailer.
        String creditDebit = getArguments().getString("CREDIT_DEBIT");
        if (creditDebit != null)
            txtTitle.setText(Convert.toCamelCase(creditDebit));

        view.findViewById(R.id.btnConfirm).setOnClickListener(btnView -> creditRetailer(creditDebit));
        view.findViewById(R.id.edtSelectRetailer).setOnClickListener(v -> showRetailerDialog());
        return view;
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        loadRetailerList();
    }

    void loadRetailerList() {
        // With no connection the page goes to state 2, the same state the failure callback uses,
        // and no request is sent.
        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, 2);
            return;
        }
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);

        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", token);
        map.put("agent_id", userId);
        Api.getDService().getRetailerList(map).enqueue(new Callback<Retailer>() {
            @Override
            public void onResponse(@NonNull Call<Retailer> call, @NonNull Response<Retailer> response) {
                // Both callbacks close the wait dialog first, so it never stays on screen whatever
                // the outcome.
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body() != null) {
                    processRetailerList(response.body());
                } else {
                    // The error dialog appears only while the fragment is visible, so a reply that
                    // arrives after the user has left shows nothing.
                    if (isVisible)
                        MyDialog.errorDialog(getActivity(), "Invalid Server Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<Retailer> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                Page.setPageContent(viewParent, 2);
                if (isVisible)
                    MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    void processRetailerList(Retailer response) {
        // Status 1 means success. The list is rebuilt from scratch, so a retry replaces the
        // earlier entries rather than adding to them; for example, three returned retailers give
        // three items holding name, mobile and user id.
        if (response.getStatus() == 1) {
            retailerList = new ArrayList<>();
            for (Retailer.Item item : response.getItem()) {
                RecyclerItem recyclerItem = new RecyclerItem();
                recyclerItem.setFirstTextValue(item.getUserName());
                recyclerItem.setSecondTextValue(item.getMobile());
                recyclerItem.setStringId(item.getUserId());
                retailerList.add(recyclerItem);
            }
        } else {
            // Unlike the errors in loadRetailerList, this message is not guarded by isVisible.
            MyDialog.errorDialog(getActivity(), response.getMsg());
        }
    }

    private void showRetailerDialog() {
        if (retailerList == null || retailerList.size() <= 0) return;

        RecyclerDialog recyclerDialog = new RecyclerDialog(Objects.requireNonNull(getActivity()), retailerList, true);
        // Entries are sorted by their first text value, the retailer's name, with camel-casing
        // turned off so names keep the server's casing.
        recyclerDialog.setSortList(Sort.FIRST_TEXT_VALUE, true);
        recyclerDialog.setCamelCase(false);
        recyclerDialog.setCancelable(false);
        recyclerDialog.setTitle("Select Retailer");
        // The whole item is kept for its id, while the field shows only the retailer's name.
        recyclerDialog.setOnItemClickListener((view, recyclerItem, pos) -> {
            selectedRetailer = recyclerItem;
            edtSelectRetailer.setText(recyclerItem.getFirstTextValue());
        });
        recyclerDialog.show();
        recyclerDialog.getScroller().setBubbleColor(-7367727);
        recyclerDialog.getScroller().setHandleColor(-10591026);
    }

    private void creditRetailer(String creditDebit) {
        String amount = edtAmount.getText().toString().trim();
        String comment = edtComment.getText().toString().trim();

        // Checks run in order: retailer, then amount, then comment. Only the first missing one is
        // reported and nothing is sent. Input is trimmed first, so an amount of "  " counts as
        // empty and shows "Enter Amount".
        if (selectedRetailer == null) {
            MyDialog.errorDialog(getActivity(), "Select Retailer");
        } else if (amount.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Enter Amount");
        } else if (comment.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Enter Comment");
        } else {
            Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
            MyDialog.show(dialog);
            HashMap<String, String> map = new HashMap<>();
            map.put("user_token", token);
            map.put("agent_id", userId);
            map.put("userid", selectedRetailer.getStringId());
            map.put("comments", comment);
            map.put("amount", amount);
            map.put("type", creditDebit);

            Api.getService().creditRetailer(map).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    MyDialog.exit(dialog);
                    if (response.isSuccessful() && response.body() != null) {
                        JsonObject object = response.body();
                        // On status 1 the server's message is shown and the form is reset;
                        // otherwise the message is shown and the input is kept so the user can
                        // correct it.
                        if (object.get("status").getAsInt() == 1) {
                            MyDialog.errorDialog(getActivity(), object.get("msg").getAsString());
                            resetAll();
                        } else {
                            MyDialog.errorDialog(getActivity(), object.get("msg").getAsString());
                        }
                    } else
                        MyDialog.errorDialog(getActivity(), "Invalid Server Response.");
                }

                @Override
                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                    MyDialog.exit(dialog);
                    MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                }
            });


        }

    }

    /**
     * Clears the selection and all three fields but keeps retailerList, so the picker opens again
     * without a new fetch.
     */
    void resetAll() {
        selectedRetailer = null;
        edtAmount.setText("");
        edtComment.setText("");
        edtSelectRetailer.setText("");
    }

}
