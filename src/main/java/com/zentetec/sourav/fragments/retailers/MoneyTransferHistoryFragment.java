/*
 * Fetches a money-transfer log for a remitter mobile read from UserData and shows it as a
 * single-column, read-only list. createView builds the view, sets up pull-to-refresh and a
 * top-of-list scroll guard, then calls loadList. loadList posts getDmtTransferLog behind a
 * full-screen wait dialog, and a usable body goes to processHistoryList, which attaches an
 * AdapterMoneyHistory or switches viewParent to the empty state. The inherited fields viewParent,
 * token and isVisible are shared across these steps. The swipe and onRetry both reload through
 * loadList.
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
import com.zentetec.sourav.adapters.AdapterMoneyHistory;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.fragments.NewBaseFragment;
import com.zentetec.sourav.models.MoneyHistory;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.zentetec.sourav.utils.Page;
import com.zentetec.sourav.utils.UserData;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyTransferHistoryFragment extends NewBaseFragment {
    /**
     * Gets its layout manager only from processHistoryList, so it has none before the first good
     * response.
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
        // The swipe indicator is stopped at once, because the wait dialog in loadList serves as
        // the progress display.
        lytSwipe.setOnRefreshListener(() -> {
            loadList();
            lytSwipe.setRefreshing(false);
        });

        // Pull-to-refresh is enabled only when the first row is completely visible. The cast is
        // valid because the installed GridLayoutManager is a LinearLayoutManager.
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
        // Each time createView runs, the log is fetched again.
        loadList();
        return view;
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // After the base class handles the retry, the log is requested again.
        loadList();
    }

    void loadList() {
        // When there is no connection, page state 2 is shown and nothing is sent. requireNonNull
        // fails fast if there is no host activity.
        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, 2);
        } else {
            Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
            MyDialog.show(dialog);
            HashMap<String, String> params = new HashMap<>();
            params.put("user_token", token);
            // The remitter checked in on the InstaPay screen, as the beneficiary list reads it.
            params.put("remitter_mobile", UserData.getDmtUserMobile(getActivity()));
            // The type field is always sent as 2 for this log.
            params.put("type", "2");
            Api.getService().getDmtTransferLog(params).enqueue(new Callback<MoneyHistory>() {
                @Override
                public void onResponse(@NonNull Call<MoneyHistory> call, @NonNull Response<MoneyHistory> response) {
                    // The wait dialog is dismissed first on both success and failure paths.
                    MyDialog.exit(dialog);
                    if (response.isSuccessful() && response.body() != null) {
                        processHistoryList(response.body());
                    } else {
                        // A bad status code or a null body keeps the current page content and only
                        // shows an error, and only while isVisible holds.
                        if (isVisible) {
                            MyDialog.errorDialog(getActivity(), "Invalid Server Response");
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<MoneyHistory> call, @NonNull Throwable t) {
                    MyDialog.exit(dialog);
                    // A network failure shows the same state 2 as the offline path before
                    // reporting the message.
                    Page.setPageContent(viewParent, 2);
                    if (isVisible) {
                        MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                    }

                }
            });
        }
    }

    private void processHistoryList(MoneyHistory history) {
        // A status other than 1, a null list, or an empty list all lead to state 3. Only status 1
        // with at least one item shows the list.
        if (history.getStatus() == 1 && history.getItem() != null && history.getItem().size() > 0) {
            // A new layout manager and adapter are created on every successful load. No click
            // listener is attached, so rows open nothing.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            AdapterMoneyHistory adapterMoneyHistory = new AdapterMoneyHistory(getActivity(), history.getItem());
            recyclerView.setAdapter(adapterMoneyHistory);
            Page.setPageContent(viewParent, 1);
        } else {
            Page.setPageContent(viewParent, 3);
        }
    }
}
