/*
 * Fetches a Bankit transfer history for the token and a mobile number read from UserData, and
 * shows it as a one-column list whose rows open MoneyTransferInfoBankit. createView inflates the
 * layout, sets up pull-to-refresh and a scroll listener, then calls loadList. loadList sends the
 * request behind a full-screen wait dialog, and a good response body goes to processHistoryList,
 * which either fills the RecyclerView or switches viewParent to an empty state. viewParent, token
 * and isVisible are inherited from NewBaseFragment and are shared by every step. The swipe gesture
 * and onRetry both reload through the same loadList.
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
import com.zentetec.sourav.activity.retailers.MoneyTransferInfoBankit;
import com.zentetec.sourav.adapters.AdapterDMTBankitHistory;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.fragments.NewBaseFragment;
import com.zentetec.sourav.models.DMTHistoryBankit;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.zentetec.sourav.utils.Page;
import com.zentetec.sourav.utils.UserData;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyTransferHistoryBankit extends NewBaseFragment {
    /**
     * Assigned in createView, but it only gets a layout manager and adapter in processHistoryList,
     * so it has no layout manager until the first usable response.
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
        // The swipe spinner is cleared as soon as loadList starts, because progress is shown by
        // the wait dialog that loadList opens.
        lytSwipe.setOnRefreshListener(() -> {
            loadList();
            lytSwipe.setRefreshing(false);
        });

        // Allows the pull gesture only while the first row is fully visible, so scrolling back up
        // inside the list does not start a reload. The cast succeeds because GridLayoutManager,
        // which processHistoryList installs, extends LinearLayoutManager.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    boolean enable = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
                    lytSwipe.setEnabled(enable);
                } else {
                    // With no layout manager installed, the swipe stays disabled.
                    lytSwipe.setEnabled(false);
                }
            }
        });
        // The first fetch runs each time createView builds the view.
        loadList();
        return view;
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // The retry is passed to the base class first, then the list is fetched again; any change
        // of page state comes from loadList.
        loadList();
    }

    void loadList() {
        // requireNonNull throws if the fragment is not attached to an activity. When offline, page
        // state 2 is shown and no request is sent.
        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, 2);
        } else {
            Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
            MyDialog.show(dialog);
            HashMap<String, String> params = new HashMap<>();
            params.put("user_token", token);
            params.put("user_mobile", UserData.getDMTBankitUserMobile(getActivity()));
            Api.getService().getDmtHistoryBankit(params).enqueue(new Callback<DMTHistoryBankit>() {
                @Override
                public void onResponse(@NonNull Call<DMTHistoryBankit> call, @NonNull Response<DMTHistoryBankit> response) {
                    // The dialog is closed before anything else in both callbacks, so it is
                    // dismissed whatever the outcome.
                    MyDialog.exit(dialog);
                    if (response.isSuccessful() && response.body() != null) {
                        processHistoryList(response.body());
                    } else {
                        // An unsuccessful HTTP status or a null body only raises an error dialog
                        // and leaves the page content as it was. The dialog is shown only while
                        // the inherited isVisible flag is set.
                        if (isVisible) {
                            MyDialog.errorDialog(getActivity(), "Invalid Server Response");
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<DMTHistoryBankit> call, @NonNull Throwable t) {
                    MyDialog.exit(dialog);
                    // A transport failure falls back to the same page state 2 used by the offline
                    // check.
                    Page.setPageContent(viewParent, 2);
                    if (isVisible) {
                        MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                    }

                }
            });
        }
    }

    private void processHistoryList(DMTHistoryBankit historyBankit) {
        // The list is shown only if all three checks pass. For example, status 1 with an empty
        // item list, or status 0 with items, both fall through to state 3.
        if (historyBankit.getStatus() == 1 && historyBankit.getItem() != null && historyBankit.getItem().size() > 0) {
            // Each load builds a new layout manager and adapter, which replaces the previous list.
            // A span count of 1 gives a single column.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            AdapterDMTBankitHistory adapterDMTHistoryBankit = new AdapterDMTBankitHistory(getActivity(), historyBankit.getItem());
            recyclerView.setAdapter(adapterDMTHistoryBankit);
            adapterDMTHistoryBankit.setOnItemClickListener((v, obj, pos) -> {
                Intent intent = new Intent(getActivity(), MoneyTransferInfoBankit.class);
                // The clicked item is passed under the key bankit, so the target activity must
                // read it under that same key.
                intent.putExtra("bankit", obj);
                startActivity(intent);
            });
            Page.setPageContent(viewParent, 1);
        } else {
            Page.setPageContent(viewParent, 3);
        }
    }
}
