/*
 * Loads the agent's passbook from the server when the screen opens, and again on each pull-down or
 * tap on the retry view. Page.setPageContent switches viewParent between states: loadList makes
 * the call, and processList picks state 1 for the list or state 3 for empty. Being offline, an
 * invalid reply and a network failure all set state 2. Each successful load replaces the list with
 * a new adapter.
 */
package com.zentetec.sourav.activity.retailers;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zentetec.sourav.R;
import com.zentetec.sourav.activity.NewBaseActivity;
import com.zentetec.sourav.adapters.AdapterDmtHistory;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.models.DmtHistory;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.zentetec.sourav.utils.Page;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wallet passbook of the logged-in agent (opened from the Passbook tile of the retailer and the
 * distributor home). The entries come from the passbook call and are shown read-only with
 * AdapterDmtHistory. Pull down to reload; after a failed load the retry view reloads.
 */
public class PassBookActivity extends NewBaseActivity {

    /**
     * Passed to Page.setPageContent on every load to choose which page state is shown.
     */
    View viewParent;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_book);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }
        init();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void init() {
        viewParent = findViewById(R.id.viewParent);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        SwipeRefreshLayout lytSwipe = findViewById(R.id.lytSwipe);
        lytSwipe.setOnRefreshListener(() -> {
            // setRefreshing(false) runs right after the call is queued, so the swipe spinner stops
            // at once and the full wait dialog shows progress instead.
            loadList();
            lytSwipe.setRefreshing(false);
        });
        // Pull to refresh only from the top of the list, as in the history screens.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                // Swipe-to-refresh is enabled only while row 0 is fully visible; once the list is
                // scrolled down, a downward drag scrolls the list instead of reloading it.
                lytSwipe.setEnabled(layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        findViewById(R.id.lytNoInt).setOnClickListener(view -> loadList());
        loadList();
    }

    void loadList() {
        if (!MyUtils.isConnected(this)) {
            // When offline, no wait dialog is shown; state 2 is set straight away.
            Page.setPageContent(viewParent, 2);
            return;
        }
        // The wait dialog is closed first in both callbacks, before the page state changes.
        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_token", userToken);
        params.put("agent_id", userId);
        Api.getService().getPassbook(params).enqueue(new Callback<DmtHistory>() {
            @Override
            public void onResponse(@NonNull Call<DmtHistory> call, @NonNull Response<DmtHistory> response) {
                MyDialog.exit(dialog);
                // A reply that is not 2xx, or that has no body, gets the same state 2 as a network
                // failure, plus an error dialog.
                if (response.isSuccessful() && response.body() != null) {
                    processList(response.body());
                } else {
                    Page.setPageContent(viewParent, 2);
                    MyDialog.errorDialog(PassBookActivity.this, "Invalid Server Response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<DmtHistory> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                Page.setPageContent(viewParent, 2);
                MyDialog.errorDialog(PassBookActivity.this, t.getLocalizedMessage());
            }
        });
    }

    /**
     * Status 1 with at least one entry shows the list; anything else shows the empty view.
     */
    private void processList(DmtHistory history) {
        if (history.getStatus() == 1 && history.getItem() != null && history.getItem().size() > 0) {
            // A new adapter is set on every load, so a reload replaces the rows instead of
            // appending to them.
            recyclerView.setAdapter(new AdapterDmtHistory(this, history.getItem()));
            Page.setPageContent(viewParent, 1);
        } else {
            Page.setPageContent(viewParent, 3);
        }
    }
}
