/*
 * Lists the agent's AEPS withdrawal history in a pull-to-refresh RecyclerView. createView binds
 * the views, ties the swipe gesture to loadList and loads once, and onRetry loads again. loadList
 * posts the inherited token and userId to getAepsWithdrawHistory. processHistoryList then either
 * attaches a fresh AdapterAepsHistory and sets viewParent to page state 1, or sets state 3 when
 * there is nothing to show.
 */
package com.zentetec.sourav.fragments.retailers;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zentetec.sourav.R;
import com.zentetec.sourav.adapters.AdapterAepsHistory;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.fragments.NewBaseFragment;
import com.zentetec.sourav.models.AepsHistory;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.zentetec.sourav.utils.Page;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AepsWithdrawHistoryFragment extends NewBaseFragment {

    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.z_fragment_recycle_view_history, container, false);

        viewParent=rootView.findViewById(R.id.viewParent);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        SwipeRefreshLayout lytSwipe = rootView.findViewById(R.id.lytSwipe);
        // The spinner stops at once because loadList shows its own full wait dialog for the length
        // of the request.
        lytSwipe.setOnRefreshListener(() ->{ loadList(); lytSwipe.setRefreshing(false); });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Swipe refresh is enabled only while item 0 is fully visible, so a downward drag
            // mid-list scrolls instead of reloading; with no layout manager the gesture stays off.
            // The cast holds for the GridLayoutManager set below, which extends
            // LinearLayoutManager.
            @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (manager!=null) {
                    boolean enable = (manager.findFirstCompletelyVisibleItemPosition() == 0);
                    lytSwipe.setEnabled(enable);
                }
                else lytSwipe.setEnabled(false);
            }
        });

        loadList();

        return rootView;
    }


    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        loadList();
    }


    void loadList() {
        // requireNonNull throws if the fragment is detached. Without a connection the page goes to
        // state 2 and no request or wait dialog is made.
        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, 2);
            return;
        }
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        HashMap<String,String> param=new HashMap<>();
        param.put("user_token", token);
        param.put("agent_id", userId);

        Api.getService().getAepsWithdrawHistory(param).enqueue(new Callback<AepsHistory>() {
            @Override
            public void onResponse(@NonNull Call<AepsHistory> call, @NonNull Response<AepsHistory> response) {
                MyDialog.exit(dialog);
                if (response.isSuccessful() && response.body()!=null) {
                    processHistoryList(response.body());
                }
                else if(isVisible) MyDialog.errorDialog(getActivity(), "Invalid Server Response..");
            }
            @Override
            public void onFailure(@NonNull Call<AepsHistory> call, @NonNull Throwable throwable) {
                MyDialog.exit(dialog);
                // A network failure ends in the same page state 2 as the offline check.
                Page.setPageContent(viewParent, 2);
                if(isVisible) MyDialog.errorDialog(getActivity(), throwable.getLocalizedMessage());
            }
        });
    }


    private void processHistoryList(AepsHistory history) {
        // Content needs status 1 and a non-empty data list; for example, status 1 with zero
        // entries still ends in state 3.
        if (history.getStatus()==1 && history.getData()!=null && history.getData().size()>0) {
            // One span lays the rows out as a single column. The layout manager and adapter are
            // replaced on each successful load, so a refresh rebuilds the list from the new data.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

            AdapterAepsHistory adapter = new AdapterAepsHistory(getActivity(), history.getData());
            recyclerView.setAdapter(adapter);
            // Item taps are accepted but do nothing.
            adapter.setOnItemClickListener((view, data, pos) -> {});

            Page.setPageContent(viewParent, 1);
        }
        else Page.setPageContent(viewParent, 3);
    }

}
