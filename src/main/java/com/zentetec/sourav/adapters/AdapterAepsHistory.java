/*
 * Shows AEPS payment history rows with the transaction id, amount, opening and closing balance,
 * status and payment date. The status text is coloured by value. A tap anywhere on the row's
 * parent layout is passed to an optional OnItemClickListener with the item and its position.
 */
package com.zentetec.sourav.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.sourav.R;
import com.zentetec.sourav.models.AepsHistory;

import java.util.List;

public class AdapterAepsHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is held by reference. The adapter has no setter, so new data means
     * changing this list and notifying, or building a new adapter.
     */
    private List<AepsHistory.Data> items;
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, AepsHistory.Data obj, int position);
    }

    /**
     * This may be left unset. Clicks then do nothing, because each click handler checks for null
     * first.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemListener) {
        this.mOnItemClickListener = mItemListener;
    }

    public AdapterAepsHistory(Context context, List<AepsHistory.Data> items) {
        this.items = items;
        ctx = context;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        TextView txtTxnId, txtAmount, txtDate, txtStatus, txtOpeningBalance, txtClosingBalance;
        LinearLayout lytParent;

        OriginalViewHolder(View v) {
            super(v);
            txtTxnId  = v.findViewById(R.id.txtTxnId);
            txtAmount  = v.findViewById(R.id.txtAmount);
            txtDate  = v.findViewById(R.id.txtDate);
            txtStatus  = v.findViewById(R.id.txtStatus);
            txtOpeningBalance  = v.findViewById(R.id.txtOpeningBalance);
            txtClosingBalance  = v.findViewById(R.id.txtClosingBalance);
            lytParent  = v.findViewById(R.id.lytParent);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_rv_aeps_history_item, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder vItem = (OriginalViewHolder) holder;
            final AepsHistory.Data obj = items.get(position);
            vItem.txtTxnId.setText(obj.getTransactionId());
            vItem.txtAmount.setText(obj.getAmount());
            vItem.txtOpeningBalance.setText(obj.getOpeningBalance());
            vItem.txtClosingBalance.setText(obj.getClosingBalance());
            vItem.txtStatus.setText(obj.getStatus());
            vItem.txtDate.setText(obj.getPaymentDate());

            // The match ignores case, so "PENDING" also gets the hex colour. Every other status,
            // including failures, uses colorPrimary. Both branches set a colour, so a recycled row
            // never keeps the previous item's colour.
            if (obj.getStatus().equalsIgnoreCase("Pending")) {
                vItem.txtStatus.setTextColor(Color.parseColor("#E4643C"));
            } else vItem.txtStatus.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));

            // The handler is replaced on every bind, so it always refers to this row's current
            // item and position.
            vItem.lytParent.setOnClickListener(v -> {
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, obj, position);
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
