/*
 * Lists recharge history entries in a RecyclerView with the money transfer history row, showing
 * operator, mobile, amount, live id, transaction id, date time and status. Each bind adds fixed
 * labels to the amount and ids. It then picks the status icon from statusIcons and a bottom band
 * colour according to whether the status reads "SUCCESS" in any case. Taps on a card pass the item
 * and its bound position to the listener set through setOnItemClickListener, which is read only
 * when a tap happens.
 */
package com.zentetec.sourav.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.sourav.R;
import com.zentetec.sourav.custom.CircularImageView;
import com.zentetec.sourav.custom.CustomTextView;
import com.zentetec.sourav.models.RechargeHistory;

import java.util.List;

public class AdapterRechargeHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RechargeHistory.Item> items;

    private OnItemClickListener mOnItemClickListener;
    private Context ctx;

    public AdapterRechargeHistory(Context ctx, List<RechargeHistory.Item> items) {
        this.items = items;
        this.ctx = ctx;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RechargeHistory.Item obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_rv_money_transfer_history_row, parent, false);
        return new OriginalViewHolder(v);
    }

    /**
     * Index 0 is the success icon and index 1 the icon for every other status; onBindViewHolder
     * depends on this order.
     */
    private int[] statusIcons = {R.drawable.checked, R.drawable.close_button};

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder vItem = (OriginalViewHolder) holder;
            final RechargeHistory.Item item = items.get(position);

            String Amount = "\u20b9 " + item.getAmount();
            // Adds labels to the ids, so a live id of "AB12" shows as "Live Id: AB12";
            // concatenation shows a null id as "Live Id: null".
            String LiveId = "Live Id: " + item.getLiveId();
            String TransId = "Tran Id: " + item.getTransactionId();

            vItem.txtName.setText(item.getOperator());
            vItem.txtAmount.setText(Amount);
            vItem.txtMobile.setText(item.getMobile());
            vItem.txtLiveId.setText(LiveId);
            vItem.txtTransId.setText(TransId);
            vItem.txtDate.setText(item.getDateTime());
            vItem.txtStatus.setText(item.getStatus());

            // The match ignores case, so "Success" takes the success branch, while "FAILED",
            // "PENDING" or an empty status take the other one; a null status throws here.
            if (item.getStatus().equalsIgnoreCase("SUCCESS")) {

                vItem.lytBottom.setBackgroundColor(Color.parseColor("#A5D6A7"));
                vItem.imgPhoto.setImageResource(statusIcons[0]);

            } else {

                vItem.lytBottom.setBackgroundColor(Color.parseColor("#E4643C"));
                vItem.imgPhoto.setImageResource(statusIcons[1]);

            }

            // Set again on every bind, so a recycled card reports this row's item and the position
            // it was bound at.
            vItem.cardView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, item, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views once per holder; this adapter never changes the visibility of
     * txtLiveId or imgArrow, so both keep what the layout defines.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder {

        CustomTextView txtName, txtMobile, txtAmount,
                txtLiveId, txtTransId, txtDate, txtStatus;
        ImageView imgArrow;
        CircularImageView imgPhoto;
        CardView cardView;
        LinearLayout lytBottom;

        OriginalViewHolder(View v) {
            super(v);

            this.txtName = v.findViewById(R.id.txtName);
            this.txtAmount = v.findViewById(R.id.txtAmount);
            this.txtMobile = v.findViewById(R.id.txtMobile);
            this.txtLiveId = v.findViewById(R.id.txtLiveId);
            this.txtTransId = v.findViewById(R.id.txtTransId);
            this.txtDate = v.findViewById(R.id.txtDate);
            this.txtStatus = v.findViewById(R.id.txtStatus);
            this.imgArrow = v.findViewById(R.id.imgArrow);
            this.imgPhoto = v.findViewById(R.id.imgPhoto);
            this.cardView = v.findViewById(R.id.cardView);
            this.lytBottom = v.findViewById(R.id.lytBottom);
        }
    }
}
