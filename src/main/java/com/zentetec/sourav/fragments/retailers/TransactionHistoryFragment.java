/*
 * Shows the user's transaction history as a one-column list with pull-to-refresh. loadList posts
 * the token, agent id, user type and type "2" to getTransHistory behind a wait dialog.
 * processHistoryList then binds the items to a list whose taps open RechargeInfoActivity, or
 * switches the page away from the list. viewParent is set through Page.setPageContent with 1 after
 * items are bound, 3 when the status is not 1 or no items came back, and 2 on a failed call;
 * onRetry reloads.
 */
package com.zentetec.sourav.fragments.retailers;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.retailers.RechargeInfoActivity;
import com.zentetec.sourav.adapters.AdapterRechargeHistory;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.fragments.NewBaseFragment;
import com.zentetec.sourav.models.RechargeHistory;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.Page;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionHistoryFragment extends NewBaseFragment {

    RecyclerView recyclerView;
    TextView txtNoHistory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.z_fragment_recycle_view_history, container, false);
        viewParent = v.findViewById(R.id.viewParent);
        recyclerView = v.findViewById(R.id.recyclerView);
        SwipeRefreshLayout lytSwipe = v.findViewById(R.id.lytSwipe);

        // The swipe spinner is turned off right away, since loadList shows its own wait dialog for
        // the call.
        lytSwipe.setOnRefreshListener(() -> {
            loadList();
            lytSwipe.setRefreshing(false);
        });

        // Pull-to-refresh is enabled only while the first item is fully visible, so dragging down
        // inside the list scrolls it instead of refreshing. The cast also fits the
        // GridLayoutManager set later, which extends LinearLayoutManager. Before any layout
        // manager is set, refresh is disabled.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (layoutManager != null) {
                    int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    lytSwipe.setEnabled(firstVisibleItemPosition == 0);
                } else {
                    lytSwipe.setEnabled(false);
                }
            }
        });

        // The first load runs as soon as the view is built.
        loadList();
        return v;
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        // Reloads once the base class has handled the retry tap.
        loadList();
    }

    void loadList() {

        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);

        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", token);
        map.put("agent_id", userId);
        map.put("usertype", userType);
        map.put("type", "2");

        Api.getService().getTransHistory(map).enqueue(new Callback<RechargeHistory>() {
            @Override
            public void onResponse(@NonNull Call<RechargeHistory> call, @NonNull Response<RechargeHistory> response) {
                MyDialog.exit(dialog);
                // A reply that is not successful or has no body shows an error dialog but leaves
                // the page state as it was.
                if (response.isSuccessful() && response.body() != null) {

                    processHistoryList(response.body());

                } else {
                    MyDialog.errorDialog(getActivity(), "Invalid Request Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<RechargeHistory> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                Page.setPageContent(viewParent, 2);
                // The error dialog is skipped while the fragment is not visible, but the page
                // state is still set.
                if (isVisible)
                    MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    /**
     * Needs status 1 and a non-empty item list. A new adapter is built on each load, so a refresh
     * replaces the whole list.
     */
    private void processHistoryList(RechargeHistory response) {

        if (response.getStatus() == 1 && response.getItem() != null && response.getItem().size() > 0) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

            // set data and list adapter
            AdapterRechargeHistory mAdapter = new AdapterRechargeHistory(getActivity(), response.getItem());
            recyclerView.setAdapter(mAdapter);

            /*on item list clicked*/
            mAdapter.setOnItemClickListener((v, obj, position) -> {
                Intent intent = new Intent(getActivity(), RechargeInfoActivity.class);
                // The tapped record goes to RechargeInfoActivity as the history extra, so its
                // model type must be storable in an Intent.
                intent.putExtra("history", obj);
                startActivity(intent);
            });

            Page.setPageContent(viewParent, 1);
        } else {
            Page.setPageContent(viewParent, 3);
        }
    }

}
