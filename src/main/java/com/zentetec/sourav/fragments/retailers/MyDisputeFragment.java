/*
 * Fetches the dispute list for the inherited userId and shows it as a single-column list with no
 * action on tap. createView builds the view, sets up pull-to-refresh and a scroll guard, puts the
 * page into the empty state, and calls loadList. loadList sends getDisputeList behind a
 * full-screen wait dialog. A usable body goes to processDisputeList, which attaches
 * AdapterMyDispute and shows the list, or leaves the empty state in place. viewParent, token,
 * userId and isVisible come from NewBaseFragment and are read here without being declared.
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
import com.zentetec.sourav.adapters.AdapterMyDispute;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.fragments.NewBaseFragment;
import com.zentetec.sourav.models.Dispute;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.zentetec.sourav.utils.Page;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyDisputeFragment extends NewBaseFragment {

    /**
     * Assigned in createView and given a layout manager only when processDisputeList finds items.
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
        // Progress is shown by the wait dialog that loadList opens, so the swipe spinner is
        // stopped straight away.
        lytSwipe.setOnRefreshListener(() -> {
            loadList();
            lytSwipe.setRefreshing(false);
        });

        // The swipe is enabled only while the first row is fully in view, so reloads start only
        // from the top of the list. GridLayoutManager passes the LinearLayoutManager cast.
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
        // The empty state is set before the fetch, so it shows while the request runs. It stays if
        // the response is unsuccessful, because that path does not change page content.
        Page.setPageContent(viewParent, 3);
        loadList();
        return view;
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // After the base retry, the disputes are requested again.
        loadList();
    }

    void loadList() {
        // Offline switches to state 2 without sending anything. requireNonNull throws when the
        // fragment has no activity.
        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, 2);
        } else {
            Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
            MyDialog.show(dialog);
            HashMap<String, String> params = new HashMap<>();
            params.put("user_token", token);
            // The agent is identified by the inherited userId, sent alongside the token.
            params.put("agent_id", userId);
            Api.getService().getDisputeList(params).enqueue(new Callback<Dispute>() {
                @Override
                public void onResponse(@NonNull Call<Dispute> call, @NonNull Response<Dispute> response) {
                    // The dialog is closed first in either callback, so it cannot remain open.
                    MyDialog.exit(dialog);
                    if (response.isSuccessful() && response.body() != null) {
                        processDisputeList(response.body());
                    } else {
                        // A non-2xx response or a null body shows an error only while isVisible is
                        // set, and leaves the page state unchanged.
                        if (isVisible) {
                            MyDialog.errorDialog(getActivity(), "Invalid Server Response");
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Dispute> call, @NonNull Throwable t) {
                    MyDialog.exit(dialog);
                    // A failed call replaces the page with state 2, the same one used when
                    // offline.
                    Page.setPageContent(viewParent, 2);
                    if (isVisible) {
                        MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                    }

                }
            });
        }
    }

    private void processDisputeList(Dispute dispute) {
        // Status 1 with a non-empty item list shows the list. Any other case, such as status 1
        // with zero items, shows state 3.
        if (dispute.getStatus() == 1 && dispute.getItem() != null && dispute.getItem().size() > 0) {
            // A fresh layout manager and adapter are installed on each successful load, replacing
            // the previous ones.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            AdapterMyDispute adapterMyDispute = new AdapterMyDispute(getActivity(), dispute.getItem());
            recyclerView.setAdapter(adapterMyDispute);
            // The listener is set to an empty action, so tapping a dispute row does nothing.
            adapterMyDispute.setOnItemClickListener((v, obj, pos) -> {});
            Page.setPageContent(viewParent, 1);
        } else {
            Page.setPageContent(viewParent, 3);
        }
    }
}
