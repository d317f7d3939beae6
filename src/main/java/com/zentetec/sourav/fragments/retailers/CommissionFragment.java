/*
 * Lists micro ATM history records page by page in a RecyclerView, using a PaginationAdapter with a
 * loading footer. loadFirstPage runs once from createView behind a wait dialog. After that,
 * PaginationScrollListener calls loadMoreItems, which bumps currentPage, sets isLoading and calls
 * loadNextPage after a one-second delay. currentPage is sent as the "offset" parameter, and the
 * page number the server reports decides whether a footer is added or isLastPage is set. isLoading
 * and isLastPage are the state the scroll listener reads to decide whether to ask for more.
 */
package com.zentetec.sourav.fragments.retailers;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.sourav.R;
import com.zentetec.sourav.adapters.PaginationAdapter;
import com.zentetec.sourav.api.Api;
import com.zentetec.sourav.fragments.NewBaseFragment;
import com.zentetec.sourav.models.MicroATMHistory;
import com.zentetec.sourav.utils.MyDialog;
import com.zentetec.sourav.utils.MyUtils;
import com.zentetec.sourav.utils.Page;
import com.zentetec.sourav.utils.PaginationScrollListener;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommissionFragment extends NewBaseFragment implements View.OnClickListener {

    RecyclerView rv;
    ProgressBar progressBar;
    PaginationAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    LinearLayout from_date_layput, to_date_layout;
    TextView from_text, to_text;
    Button search_date;


    /**
     * Offset used for the first request.
     */
    private static final int PAGE_START = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Fixed at 5 and only handed to the scroll listener through getTotalPageCount; responses never
     * change it.
     */
    private int TOTAL_PAGES = 5;
    /**
     * Page offset of the latest request; it is raised before each next-page request and lowered
     * again when that request fails.
     */
    private int currentPage = PAGE_START;

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_mini, container, false);
        rv = view.findViewById(R.id.main_recycler);
        progressBar = view.findViewById(R.id.main_progress);

        adapter = new PaginationAdapter(getActivity());

        // The first load shows a wait dialog instead of this bar, so the bar starts hidden.
        progressBar.setVisibility(View.GONE);
        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());

        rv.setAdapter(adapter);

        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                // The page is advanced before the request; a failed request rolls it back and
                // clears isLoading, so the next scroll asks for that page again.
                currentPage += 1;

                // The no-argument Handler posts to the current thread's looper, here the main
                // thread, so loadNextPage runs one second later on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 1000);
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        loadFirstPage();


        return view;

    }

    private void loadFirstPage() {
        // Offline, the page switches to state 2 and nothing loads; this method is not called again
        // from here.
        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, 2);
            return;
        }

        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("user_token", token);
        params.put("agent_id", userId);
        // Offset 0 on this first request.
        params.put("offset", String.valueOf(currentPage));
        Api.getService()
                .getMicroATMHistory(params)
                .enqueue(new Callback<MicroATMHistory>() {
                    @Override
                    public void onResponse(@NonNull Call<MicroATMHistory> call, @NonNull Response<MicroATMHistory> response) {
                        MyDialog.exit(dialog);

                        // A missing body, a failed response or status 0 all end here, showing the
                        // server's msg when a body exists and a fixed text otherwise.
                        if (!response.isSuccessful() || response.body() == null || response.body().getStatus() == 0) {
                            MyDialog.errorDialog(getActivity(), response.body() != null ? response.body().getMsg() : "Invalid Server Response..");
                            return;
                        }

                        List<MicroATMHistory.Datum> results = fetchResults(response);
                        progressBar.setVisibility(View.GONE);
                        adapter.addAll(results);

                        // The footer stays while currentPage is at most the reported page. With a
                        // reported page of 2 and currentPage 0, a footer is added; with a reported
                        // page of 0 and currentPage 0, 0 <= 0 also adds one, so the listener may
                        // still ask for offset 1.
                        if (currentPage <= response.body().getPage()) adapter.addLoadingFooter();
                        else isLastPage = true;


                    }

                    @Override
                    public void onFailure(@NonNull Call<MicroATMHistory> call, @NonNull Throwable t) {
                        MyDialog.exit(dialog);
                        MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Assumes a non-null body; both callers check for one before calling.
     */
    private List<MicroATMHistory.Datum> fetchResults(Response<MicroATMHistory> response) {
        return response.body().getData();
    }

    private void loadNextPage() {

        // The rollback undoes the increment in loadMoreItems, so the same offset is tried on the
        // next scroll.
        if (!MyUtils.isConnected(Objects.requireNonNull(getActivity()))) {
            Page.setPageContent(viewParent, 2);
            isLoading = false;
            currentPage -= 1;
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("user_token", token);
        params.put("agent_id", userId);
        params.put("offset", String.valueOf(currentPage));

        Api.getService()
                .getMicroATMHistory(params)
                .enqueue(new Callback<MicroATMHistory>() {
                    @Override
                    public void onResponse(@NonNull Call<MicroATMHistory> call, @NonNull Response<MicroATMHistory> response) {

                        // A failed next-page response is shown; the footer is kept and the page
                        // is asked again on the next scroll.
                        if (!response.isSuccessful() || response.body() == null || response.body().getStatus() == 0) {
                            isLoading = false;
                            currentPage -= 1;
                            MyDialog.errorDialog(getActivity(), response.body() != null ? response.body().getMsg() : "Invalid Server Response..");
                            return;
                        }

                        // The footer is removed before the new rows are added, so it can be
                        // re-added at the end of the list.
                        adapter.removeLoadingFooter();
                        isLoading = false;

                        List<MicroATMHistory.Datum> results = fetchResults(response);
                        adapter.addAll(results);

                        // Unlike the first-page check, this compares for equality. With a reported
                        // page of 2, offset 1 adds a footer and offset 2 marks the last page.
                        if (currentPage != response.body().getPage())
                            adapter.addLoadingFooter();
                        else {
                            isLastPage = true;
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<MicroATMHistory> call, @NonNull Throwable t) {
                        // A network failure rolls back in the same way as a rejected response.
                        isLoading = false;
                        currentPage -= 1;
                        MyDialog.errorDialog(getActivity(), t.getLocalizedMessage());

                    }
                });

    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

}
