/*
 * Fetches the received-money history for the inherited user type and shows it as a single-column
 * list whose rows open MoneyTransferReceived. createView builds the view, sets up pull-to-refresh
 * and a scroll guard, then calls loadList. loadList posts getReceiveMoneyHistory behind a
 * full-screen wait dialog and passes a usable body to processHistoryList. processHistoryList reads
 * getReceivedList rather than an item list, then either attaches AdapterReceivedMoney or shows the
 * empty state. viewParent, token, userType and isVisible are inherited from NewBaseFragment and
 * shared by all of these steps.
 */
package com.zentetec.sourav.fragments.retailers;

import android.app.Dialog;
import android.content.Intent;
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
import com.zentetec.sourav.activity.retailers.MoneyTransferReceived;
import com.zentetec.sourav.adapters.AdapterReceivedMoney;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.fragments.NewBaseFragment;
import com.zentetec.sourav.models.RecevidBankit;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.zentetec.sourav.utils.Page;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReceivedMoneyFragment extends NewBaseFragment {
    /**
     * Assigned in createView, but it has no layout manager until processHistoryList runs with
     * data.
     */
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z_fragment_recycle_view_history, container, false);
        viewParent = view.findViewById(R.id.viewParent);
        recyclerView = view.findViewById(R.id.recyclerView);

        SwipeRefreshLayout lytSwipe = view.findViewById(R.id.lytSwipe);
        // The swipe spinner is hidden immediately because the wait dialog in loadList already
        // signals progress.
        lytSwipe.setOnRefreshListener(() -> {
            loadList();
            lytSwipe.setRefreshing(false);
        });

        // Pull-to-refresh works only while row 0 is completely visible, so scrolling upward
        // mid-list does not reload. The installed GridLayoutManager satisfies the
        // LinearLayoutManager cast.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    boolean enable = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
                    lytSwipe.setEnabled(enable);
                } else {
                    lytSwipe.setEnabled(false);
                }
            }
        });
        // The history is fetched each time createView runs.
        loadList();
        return view;
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // Reloads after the base class has handled the retry.
        loadList();
    }

    void loadList() {
        // requireNonNull throws if the fragment is detached. Without a connection, page state 2 is
        // shown and the request is skipped.
        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, 2);
        } else {
            Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
            MyDialog.show(dialog);
            HashMap<String, String> params = new HashMap<>();
            params.put("user_token", token);
            // The request carries the inherited userType and a type fixed at 2.
            params.put("usertype", userType);
            params.put("type", "2");
            Api.getService().getReceiveMoneyHistory(params).enqueue(new Callback<RecevidBankit>() {
                @Override
                public void onResponse(@NonNull Call<RecevidBankit> call, @NonNull Response<RecevidBankit> response) {
                    // Both callbacks close the wait dialog before doing anything else.
                    MyDialog.exit(dialog);
                    if (response.isSuccessful() && response.body() != null) {
                        processHistoryList(response.body());
                    } else {
                        // An unsuccessful status or a null body keeps the current page content,
                        // and the error dialog opens only while isVisible is set.
                        if (isVisible) {
                            MyDialog.errorDialog(getActivity(), "Invalid Server Response");
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<RecevidBankit> call, @NonNull Throwable t) {
                    MyDialog.exit(dialog);
                    // A failed call shows state 2, the same state as the offline branch.
                    Page.setPageContent(viewParent, 2);
                    if (isVisible) {
                        MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                    }

                }
            });
        }
    }

    private void processHistoryList(RecevidBankit historyBankit) {
        // The list appears only for status 1 with at least one received entry. A null or empty
        // received list, or any other status, shows state 3.
        if (historyBankit.getStatus() == 1 && historyBankit.getReceivedList() != null && historyBankit.getReceivedList().size() > 0) {
            // Each successful load installs a new layout manager and adapter in place of the old
            // ones.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            AdapterReceivedMoney adapterReceivedMoney = new AdapterReceivedMoney(getActivity(), historyBankit.getReceivedList());
            recyclerView.setAdapter(adapterReceivedMoney);
            adapterReceivedMoney.setOnItemClickListener((v, obj, pos) -> {
                Intent intent = new Intent(getActivity(), MoneyTransferReceived.class);
                // The tapped entry is sent under the key bankit, the same key the Bankit history
                // screen uses, and MoneyTransferReceived must read it under that key.
                intent.putExtra("bankit", obj);
                startActivity(intent);
            });
            Page.setPageContent(viewParent, 1);
        } else {
            Page.setPageContent(viewParent, 3);
        }
    }
}
