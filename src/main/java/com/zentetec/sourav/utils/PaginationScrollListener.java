package com.zentetec.sourav.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled down to its last rows, unless a page is being
 * loaded or the last page was reached. Works with a LinearLayoutManager or a GridLayoutManager
 * (which is one).
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only downward scrolls ask for more; dy <= 0 covers upward scrolls and zero-distance
        // calls.
        if (dy <= 0 || isLoading() || isLastPage()) return;

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // -1 means nothing is laid out. Example: 10 children from position 40 of 50 items reach
        // the end, so the next page is asked for.
        if (firstVisibleItemPosition >= 0 && visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
            loadMoreItems();
        }
    }

    /**
     * Called again on every further scroll until isLoading returns true, so that state should be
     * set first.
     */
    protected abstract void loadMoreItems();

    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
