/*
 * Shows micro ATM transaction history in a RecyclerView that grows page by page, with an optional
 * progress row at the end while the next page loads. Callers append results through add or addAll,
 * calling addLoadingFooter before a load and removeLoadingFooter after it. The footer is a blank
 * Datum appended to the same list, and isLoadingAdded tells getItemViewType to treat the last
 * position as the progress row. onCreateViewHolder builds a LoadingVH for that type and a
 * HistoryVH otherwise, and only history rows are filled when bound. clear drops every entry and
 * resets the footer flag.
 */
package com.zentetec.sourav.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.sourav.R;
import com.zentetec.sourav.models.MicroATMHistory;

import java.util.ArrayList;
import java.util.List;

public class PaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MicroATMHistory.Datum> items;
    private Context context;

    /**
     * True only while the footer placeholder is the last entry in items.
     */
    private boolean isLoadingAdded = false;

    public PaginationAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // getItemViewType only ever returns ITEM or LOADING, so these two cases cover every holder
        // that gets created.
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View v1 = inflater.inflate(R.layout.item_list, parent, false);
        return new HistoryVH(v1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Read for every position, the footer included; the blank footer entry is fetched but left
        // unused, because only ITEM rows are bound.
        MicroATMHistory.Datum result = items.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                HistoryVH historyVH = (HistoryVH) holder;
                historyVH.txtCardNum.setText(result.getCardNo());
                historyVH.txtTxnType.setText(result.getTxnType());
                historyVH.txtRRN.setText(result.getRefrenceId());
                historyVH.txtStatus.setText(result.getStatus());
                historyVH.txtDate.setText(result.getTransactionDate());
                historyVH.txtAmount.setText(result.getAmount());
                historyVH.txtMsg.setText(result.getMsg());
                break;

        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 results plus the footer, the size is 11 and only position 10 is
        // LOADING. Without the flag, the last row binds as an ordinary item.
        return (position == items.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
      Helpers -------------------------------------------------------------------------------------------------------------------------------
      _________________________________________________________________________________________________________________________________________
    */
    public void add(MicroATMHistory.Datum result) {
        items.add(result);
        // Reports only the new last position, so rows already shown are not bound again.
        notifyItemInserted(items.size() - 1);
    }

    public void addAll(List<MicroATMHistory.Datum> results) {
        // Adds one result at a time, sending one insert notice per result.
        for (MicroATMHistory.Datum result : results) {
            add(result);
        }
    }

    public void remove(MicroATMHistory.Datum r) {
        int position = items.indexOf(r);
        if (position > -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        // Removes from the front until the list is empty, with one removal notice each. The flag
        // is reset first, so no position is read as the footer during removal.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The placeholder takes the footer's slot in items, so counts and positions include it.
        add(new MicroATMHistory.Datum());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Expects the footer to be the last entry, as addLoadingFooter leaves it; on an empty list
        // the position is -1 and getItem throws.
        int position = items.size() - 1;
        MicroATMHistory.Datum result = getItem(position);

        if (result != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public MicroATMHistory.Datum getItem(int position) {
        return items.get(position);
    }

    /*
      View Holders _________________________________________________________________________________________________________________________________________
      *
      * Description :
      * Following are the type of the view holders which are used in the Recyclerview.
      * 1. HistoryVH : Used to bind the data to the item of the recyclerview
      * 2. LoadingVH : Used to show the loading item at the time of pagination.
      *
    */

    protected class HistoryVH extends RecyclerView.ViewHolder {

        TextView txtName, txtAmount, txtCardNum, txtTxnType, txtRRN, txtDate, txtStatus, txtMsg;
        View lytParent;

        public HistoryVH(View itemView) {
            super(itemView);

            txtCardNum = itemView.findViewById(R.id.txtCardNum);
            txtTxnType = itemView.findViewById(R.id.txtTxnType);
            txtName = itemView.findViewById(R.id.txtName);
            txtRRN = itemView.findViewById(R.id.txtRRN);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtMsg = itemView.findViewById(R.id.txtMsg);
        }
    }

    /**
     * Wraps the progress row, which has no fields to bind.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder
    {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
