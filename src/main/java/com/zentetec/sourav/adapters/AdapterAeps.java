/*
 * Shows a list of AEPS transaction records, one row each, and lets the user tick successful ones
 * for withdrawal. Each bind fills the row's text fields from an item. Only rows whose status reads
 * SUCCESS show a checkbox, and taps on it reach the host through OnWithdrawalListener. The host
 * reads the selection back through getItemList, since the adapter and its caller share the same
 * list object.
 */
package com.zentetec.sourav.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.sourav.R;
import com.zentetec.sourav.models.Aeps;

import java.util.List;

public class AdapterAeps extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list the caller passed in is kept as is, not copied. Binding reads it, an uncheck writes
     * into it, and getItemList hands it back.
     */
    private List<Aeps.Data> items;
    private Context ctx;
    private OnWithdrawalListener mOnWithdrawalListener;

    /**
     * Receives the row's item, the new checked state and the position the row had when it was
     * bound.
     */
    public interface OnWithdrawalListener {
        void onWithdrawal(Aeps.Data obj, boolean isChecked, int position);
    }

    public void setOnWithdrawalListener(final OnWithdrawalListener mItemListener) {
        this.mOnWithdrawalListener = mItemListener;
    }

    public AdapterAeps(Context context, List<Aeps.Data> items) {
        this.items = items;
        ctx = context;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        TextView txtStatus, txtAmount, txtDate, txtTxnId, txtAgentTxnId;
        CheckBox chkWithdrawal;

        OriginalViewHolder(View v) {
            super(v);
            txtStatus  = v.findViewById(R.id.txtStatus);
            txtAmount  = v.findViewById(R.id.txtAmount);
            txtDate  = v.findViewById(R.id.txtDate);
            txtTxnId  = v.findViewById(R.id.txtTxnId);
            txtAgentTxnId  = v.findViewById(R.id.txtAgentTxnId);
            chkWithdrawal  = v.findViewById(R.id.chkWithdrawal);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_rv_aeps_withdrawal_item, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder vItem = (OriginalViewHolder) holder;
            final Aeps.Data obj = items.get(position);
            vItem.txtAmount.setText(obj.getAmount());
            vItem.txtDate.setText(obj.getTransactionDate());
            vItem.txtTxnId.setText(obj.getTransactionId());
            vItem.txtAgentTxnId.setText(obj.getAgentTrid());
            vItem.txtStatus.setText(obj.getTxnStatus());
            // The match ignores case, so "success" and "Success" also count. Any other status gets
            // the red text and no checkbox.
            if (obj.getTxnStatus().equalsIgnoreCase("SUCCESS")) {
                vItem.txtStatus.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
                // A recycled row's old listener is still attached at this point. Only its
                // isPressed check keeps this programmatic change from reporting a withdrawal for
                // the wrong item.
                vItem.chkWithdrawal.setChecked(obj.isChecked());
                vItem.chkWithdrawal.setOnCheckedChangeListener((button, isChecked) -> {
                    // react only to user taps, not to programmatic setChecked calls
                    if (button.isPressed()) {
                        if (!isChecked) {
                            obj.setChecked(false);
                            // The same object goes back into the list at the position captured at
                            // bind time.
                            AdapterAeps.this.items.set(position, obj);
                        }
                        // This runs for both ticks and unticks. On a tick the adapter leaves the
                        // item's flag unchanged, so the listener must record the selection itself.
                        mOnWithdrawalListener.onWithdrawal(obj, isChecked, position);
                    }
                });
                vItem.chkWithdrawal.setVisibility(View.VISIBLE);
            } else {
                vItem.txtStatus.setTextColor(ctx.getResources().getColor(R.color.red_700));
                vItem.chkWithdrawal.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    
    /**
     * The new list is not announced to RecyclerView, so the caller must call a notify method
     * before the rows change.
     */
    public void setItems(List<Aeps.Data> items) {
        this.items = items;
    }

    public List<Aeps.Data> getItemList() {
        return items;
    }
}
