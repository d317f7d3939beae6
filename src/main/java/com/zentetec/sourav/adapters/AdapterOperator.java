/*
 * Shows a list of operators in a RecyclerView, one row per Operator.Item with its name and, for
 * items whose code is empty, a "Not Available" label. The list given to the constructor is kept as
 * is and read on every bind and count, so changes to it appear only after the caller notifies the
 * adapter. Rows that have a code pass taps to the single listener set through
 * setOnItemClickListener. That listener is read at click time, so it may be set before or after
 * binding.
 */
package com.zentetec.sourav.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.sourav.R;
import com.zentetec.sourav.models.Operator;

import java.util.List;

public class AdapterOperator extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Operator.Item> items;

    /**
     * Optional; while it is null, taps on available rows do nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    private Context ctx;

    public AdapterOperator(Context ctx, List<Operator.Item> items) {
        this.items = items;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_select_operator_item, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder vItem = (OriginalViewHolder) holder;
            // Position is always below getItemCount, because RecyclerView only binds positions it
            // was told exist.
            final Operator.Item item = items.get(position);

            vItem.txtOperatorName.setText(item.getOperatorName());

            // An empty operator code marks the row unavailable and its click listener is cleared,
            // so tapping it does nothing. A null code would throw here.
            if (item.getOperatorCode().equals("")) {

                vItem.txtOperatorCode.setText("Not Available");
                vItem.lytParent.setOnClickListener(null);

            } else {

                // Holders are recycled, so the label a reused row showed for an empty-code item is
                // cleared here.
                vItem.txtOperatorCode.setText("");
                // The lambda captures item and position at bind time, so a click reports the
                // position this row had when it was last bound.
                vItem.lytParent.setOnClickListener(v -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, item, position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Operator.Item item, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Finds the row's views once per holder, so binding does not search the layout again for each
     * row.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder {

        TextView txtOperatorName, txtOperatorCode;
        RelativeLayout lytParent;

        OriginalViewHolder(View v) {
            super(v);

            this.txtOperatorName = v.findViewById(R.id.txtOperatorName);
            this.txtOperatorCode = v.findViewById(R.id.txtOperatorCode);
            this.lytParent = v.findViewById(R.id.lytParent);

        }
    }
}
