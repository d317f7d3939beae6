/*
 * Shows the agent's pending AEPS withdrawal entries, lets the user tick entries one at a time or
 * all at once, and submits the ticked entries as one withdrawal to the wallet or the bank.
 * loadList fetches the entries with the inherited token and userId, and processAepsList builds a
 * fresh adapter and shows or hides the control bar. Ticks arrive through onWithdrawalListener or
 * processAllCheck and land in aepsMap, keyed by transaction id, while total_selected keeps a
 * running sum shown as the menu title. withdrawalAmount recomputes the total from aepsMap and asks
 * for a transfer type, then processWithdrawal posts the request. On success, resetAll clears the
 * selection and reloads the list.
 */
package com.zentetec.sourav.fragments.retailers;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.zentetec.sourav.R;
import com.zentetec.sourav.adapters.AdapterAeps;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.fragments.NewBaseFragment;
import com.zentetec.sourav.models.Aeps;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.zentetec.sourav.utils.Page;
import com.pelsatec.myutils.small.Convert;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AepsWithdrawalFragment extends NewBaseFragment {
    RecyclerView recyclerView;
    CheckBox chkAll;
    AdapterAeps adapterAeps;
    RelativeLayout lytControl;
    TextView txtAepsBalance;
    MenuItem menuItem;

    /**
     * Ticked entries keyed by transaction id, so ticking the same entry twice keeps one copy; this
     * map, not total_selected, decides what is sent.
     */
    HashMap<String, Aeps.Data> aepsMap = new HashMap<>();
    /**
     * Running sum for the menu title; zeroed on swipe refresh and rebuilt from scratch by
     * processAllCheck.
     */
    BigDecimal total_selected = BigDecimal.ZERO;
    /**
     * Transfer type picked in the withdrawal dialog; it is lowercased before sending, giving
     * "wallet" or "bank".
     */
    private String selectedType = "Wallet";
    /**
     * Choices for the single-choice dialog, where index 0 is preselected to match the reset of
     * selectedType to "Wallet".
     */
    final String[] TYPE = {"Wallet", "Bank"};

    public AepsWithdrawalFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu never runs and menuItem stays null, which setMenuTitle
        // relies on.
        setHasOptionsMenu(true);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z_fragment_aeps_withdrawal, container, false);
        return initView(view);

    }

    View initView(View rootView) {
        viewParent = rootView.findViewById(R.id.viewParent);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        txtAepsBalance = rootView.findViewById(R.id.txtAepsBalance);

        SwipeRefreshLayout lytSwipe = rootView.findViewById(R.id.lytSwipe);
        // loadList clears aepsMap but not the total, so the total is zeroed here first; the
        // spinner stops at once because the wait dialog shows progress instead.
        lytSwipe.setOnRefreshListener(() -> {
            total_selected = BigDecimal.ZERO;
            loadList();
            lytSwipe.setRefreshing(false);
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The cast also holds for the GridLayoutManager set in processAepsList, since that
                // class extends LinearLayoutManager. Pull-to-refresh is allowed only while the
                // first row is fully visible, so a downward drag mid-list scrolls instead of
                // reloading.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    lytSwipe.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                } else {
                    lytSwipe.setEnabled(false);
                }
            }
        });
        lytControl = rootView.findViewById(R.id.lytControl);
        rootView.findViewById(R.id.btnWithdrawal).setOnClickListener((v -> withdrawalAmount()));

        chkAll = rootView.findViewById(R.id.chkAll);
        // The listener also fires on programmatic changes, so resetAll's setChecked(false) runs
        // processAllCheck(false) as well.
        chkAll.setOnCheckedChangeListener((compoundButton, isChecked) -> processAllCheck(isChecked));

        loadList();
        return rootView;
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        loadList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_text, menu);
        menuItem = menu.findItem(R.id.item_text);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return true;
    }

    void loadList() {

        // The selection is dropped before the connection check, so even an offline reload loses
        // the ticks.
        aepsMap.clear();
        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, 2);
            return;
        }

        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", token);
        map.put("agent_id", userId);

        Api.getService()
                .getPendingAepsWithdrawal(map)
                .enqueue(new Callback<Aeps>() {
                    @Override
                    public void onResponse(@NonNull Call<Aeps> call, @NonNull Response<Aeps> response) {
                        MyDialog.exit(dialog);
                        if (response.isSuccessful() && response.body() != null) {
                            processAepsList(response.body());
                        } else {
                            // On a bad response the previous list and page state stay as they
                            // were.
                            MyDialog.errorDialog(getActivity(), "Invalid Server Response..");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Aeps> call, @NonNull Throwable t) {
                        MyDialog.exit(dialog);
                        Page.setPageContent(viewParent, 2);
                        MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                    }
                });
    }

    private void processAepsList(Aeps aeps) {

        // The balance is updated even when the status is not 1 or the list is empty.
        if (aeps.getAepsBal() != null) {
            txtAepsBalance.setText(aeps.getAepsBal());
        }

        if (aeps.getStatus() == 1) {

            List<Aeps.Data> items = aeps.getData();
            if (items.size() > 0) {

                // Each load builds a new adapter, so ticks held by the old adapter's items are
                // discarded with it.
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                adapterAeps = new AdapterAeps(getActivity(), items);
                recyclerView.setAdapter(adapterAeps);
                adapterAeps.setOnWithdrawalListener(onWithdrawalListener);
                Page.setPageContent(viewParent, 1);
                lytControl.setVisibility(View.VISIBLE);
                return;
            }
        }
        // A status other than 1, or an empty list, shows page state 3 and hides the control bar,
        // taking away both the withdrawal button and check-all.
        Page.setPageContent(viewParent, 3);
        lytControl.setVisibility(View.GONE);
    }

    /**
     * A tick adds the entry's amount and stores the entry. An untick subtracts only while the
     * total is above zero: with a total of 0 after a swipe refresh, unticking a 50 entry leaves 0
     * rather than -50.
     */
    AdapterAeps.OnWithdrawalListener onWithdrawalListener = (data, isChecked, position) -> {
        if (isChecked) {
            aepsMap.put(data.getTransactionId(), data);
            total_selected = total_selected.add(amountOf(data));
        } else {
            if (total_selected.signum() > 0)
                total_selected = total_selected.subtract(amountOf(data));
            aepsMap.remove(data.getTransactionId());
        }
        setMenuTitle();
    };

    /**
     * Rebuilds the total from zero and only counts entries whose status is "SUCCESS", ignoring
     * case. Entries with any other status are copied over untouched and keep their place in or out
     * of aepsMap, but their amounts drop out of the total.
     */
    void processAllCheck(boolean isChecked) {
        List<Aeps.Data> oldList = adapterAeps.getItemList();
        List<Aeps.Data> newList = new ArrayList<>();
        total_selected = BigDecimal.ZERO;
        for (Aeps.Data data : oldList) {
            if (data.getTxnStatus().equalsIgnoreCase("SUCCESS")) {
                data.setChecked(isChecked);
                if (isChecked) {
                    total_selected = total_selected.add(amountOf(data));
                    aepsMap.put(data.getTransactionId(), data);
                } else {
                    aepsMap.remove(data.getTransactionId());
                }
            }
            newList.add(data);
        }
        // The title and the adapter refresh only when the list has entries.
        if (newList.size() > 0) {
            setMenuTitle();
            adapterAeps.setItems(newList);
            adapterAeps.notifyDataSetChanged();
        }
    }

    /** An entry's amount as read for display, as an exact decimal so that totals add to the paisa. */
    private static BigDecimal amountOf(Aeps.Data data) {
        // Convert.amountToFloat parses the amount, then the float's string form becomes the
        // BigDecimal; a float of 10.5 gives "10.5" and so 10.5.
        return new BigDecimal(String.valueOf(Convert.amountToFloat(data.getAmount())));
    }

    void setMenuTitle() {
        // At zero the title is cleared.
        String title = total_selected.signum() > 0 ? "₹ " + total_selected : "";
        // For a total of 150.5 the title reads "₹ 150.5".
        menuItem.setTitle(title);
    }

    private void withdrawalAmount() {
        if (aepsMap.size() < 1) {
            MyDialog.errorDialog(getActivity(), "Select minimum one Transaction");
            return;
        }
        BigDecimal total_amount = BigDecimal.ZERO;
        List<Aeps.Data> items = new ArrayList<>();
        // The amount is recomputed from aepsMap rather than taken from total_selected, so the
        // dialog and the request agree with the entries actually sent.
        for (String key : aepsMap.keySet()) {
            Aeps.Data data = aepsMap.get(key);
            if (data != null) {
                total_amount = total_amount.add(amountOf(data));
                items.add(data);
            }
        }
        // The JSON is built once, before the dialog opens; pressing confirm sends this snapshot
        // even if ticks change afterwards.
        String json = MyUtils.aepsListToJsonArray(items).toString();
        String alertTitle = "Transfer ₹ " + total_amount + " to...";
        // Reset on every opening so that it matches the preselected index 0; otherwise a previous
        // "Bank" choice would persist while "Wallet" is highlighted.
        selectedType = "Wallet";
        AlertDialog.Builder b = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        b.setTitle(alertTitle);
        b.setSingleChoiceItems(TYPE, 0, (dialog, which) -> selectedType = TYPE[which]);
        // The lambda needs an effectively final copy of the running sum.
        final BigDecimal amount = total_amount;
        b.setPositiveButton("CONFIRM", (dlg, which) -> {
            processWithdrawal(json, amount, selectedType.toLowerCase());
        });
        b.setNegativeButton("CANCEL", null);
        b.show();

    }

    void processWithdrawal(String json, BigDecimal total, String transferType) {
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", token);
        map.put("agent_id", userId);
        // The total goes as its decimal string alongside the JSON array of entries and the
        // lowercased transfer type.
        map.put("total_amount", String.valueOf(total));
        map.put("withdrawal_type", transferType);
        map.put("data", json);

        Api.getService()
                .aepsWithdrawalAmount(map)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        MyDialog.exit(dialog);
                        if (response.isSuccessful() && response.body() != null) {
                            JsonObject obj = response.body();
                            // This assumes the body always has numeric "status" and "msg" fields;
                            // a missing one throws here.
                            if (obj.get("status").getAsInt() == 1) {
                                // With status 1 the selection is reset and the list reloaded
                                // before the server message is shown; any other status only shows
                                // the message.
                                resetAll();
                                MyDialog.errorDialog(getActivity(), obj.get("msg").getAsString());
                            } else {
                                MyDialog.errorDialog(getActivity(), obj.get("msg").getAsString());
                            }
                        } else {
                            MyDialog.errorDialog(getActivity(), "Invalid Server Response...");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        MyDialog.exit(dialog);
                        MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                    }
                });
    }

    void resetAll() {
        // Order matters: unchecking first runs processAllCheck(false) on the current adapter, then
        // the map is emptied and a reload builds a fresh list.
        chkAll.setChecked(false);
        aepsMap.clear();
        loadList();
    }

}
