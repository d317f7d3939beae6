/*
 * Displays money-transfer history entries as read-only rows: each bind writes nine fields of a
 * MoneyHistory.Item into labelled TextViews, and no click handling is attached. Every text is
 * overwritten on each bind, so recycled rows never show a previous item's values.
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
import com.zentetec.sourav.models.MoneyHistory;

import java.util.List;

public class AdapterMoneyHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;

    private List<MoneyHistory.Item> items;
    private Context ctx;

    public AdapterMoneyHistory(Context ctx, List<MoneyHistory.Item> items) {
        this.items = items;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.money_history, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder vItem = (OriginalViewHolder) holder;
            final MoneyHistory.Item d = items.get(position);
            // Combined with its label below, so an amount of "500" appears as "Amount :₹ 500". A
            // null field shows as "null" through concatenation.
            String amount = "₹ "+d.getAmount();
            vItem.bene_name.setText("Beneficiary Name :"+d.getBeneName());
            vItem.txtAmount.setText("Amount :"+amount);
            vItem.txtMobile.setText("Mobile :"+d.getMobile());
            vItem.benecode.setText("Beneficiary code :"+d.getBeneCode());
            vItem.txtDate.setText("Date :"+d.getDate());
            vItem.bene_ac.setText("Account :"+d.getBeneAc());
            vItem.ifsc_code.setText("Ifsc code :"+d.getIfscCode());
            vItem.status.setText("Status :"+d.getStatus());
            vItem.topup_trid.setText("Transaction Id :"+d.getTopupTrid());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Field names do not always match the view ids: txtMobile reads R.id.mobile, txtAmount reads
     * R.id.amount, benecode reads R.id.bene_code and txtDate reads R.id.date. Renaming either side
     * therefore needs care.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        TextView txtAmount, txtMobile, txtDate, bene_name, benecode, bene_ac, ifsc_code, status, topup_trid;

        OriginalViewHolder(View v) {
            super(v);
            txtMobile = v.findViewById(R.id.mobile);
            txtAmount = v.findViewById(R.id.amount);
            benecode = v.findViewById(R.id.bene_code);
            bene_name = v.findViewById(R.id.bene_name);
            bene_ac = v.findViewById(R.id.bene_ac);
            ifsc_code = v.findViewById(R.id.ifsc_code);
            txtDate = v.findViewById(R.id.date);
            status = v.findViewById(R.id.status);
            topup_trid = v.findViewById(R.id.topup_trid);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, MoneyHistory.Item obj, int pos);
    }

}
