/*
 * Lists received money transfers in a RecyclerView, filling the money transfer history row with
 * sender name, mobile, amount, transaction id, date and status. Each bind picks the row's icon and
 * bottom band colour from the status text, and only "SUCCESS", in any case, counts as success. The
 * live id field of the row is hidden, since a received entry does not fill it. Taps on a row's
 * card go to the one listener set through setOnItemClickListener, which is read at click time and
 * so may be set after the list is shown.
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
import com.zentetec.sourav.models.RecevidBankit;

import java.util.List;

public class AdapterReceivedMoney extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RecevidBankit.ReceivedList> items;

    private OnItemClickListener mOnItemClickListener;
    private Context ctx;

    public AdapterReceivedMoney(Context ctx, List<RecevidBankit.ReceivedList> items) {
        this.items = items;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_rv_money_transfer_history_row, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder vItem = (OriginalViewHolder) holder;
            final RecevidBankit.ReceivedList item = items.get(position);

            // Puts the rupee sign and a space in front, so an amount of "500" shows as "₹ 500";
            // string concatenation turns a null amount into "₹ null".
            String Amount = "\u20b9 " + item.getAmount();
            String TransId = "Tran Id: " + item.getTransactionId();

            vItem.txtName.setText(item.getSenderName());
            vItem.txtAmount.setText(Amount);
            vItem.txtMobile.setText(item.getSenderMobile());
            vItem.txtTransId.setText(TransId);
            vItem.txtDate.setText(item.getReceivedDate());
            vItem.txtStatus.setText(item.getReceivedStatus());
            // Set on every bind, so a recycled row stays hidden whatever it showed before.
            vItem.txtLiveId.setVisibility(View.GONE);

            // The match ignores case, so "success" and "Success" both count. Any other text,
            // including an empty one, takes the failure branch, and a null status throws here.
            if (item.getReceivedStatus().equalsIgnoreCase("SUCCESS")) {

                vItem.lytBottom.setBackgroundColor(Color.parseColor("#A5D6A7"));
                vItem.imgPhoto.setImageResource(R.drawable.checked);

            } else {

                vItem.lytBottom.setBackgroundColor(Color.parseColor("#E4643C"));
                vItem.imgPhoto.setImageResource(R.drawable.close_button);

            }

            // Each bind replaces the card's listener, so a click reports the current item and the
            // position captured when the row was bound.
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

    public interface OnItemClickListener {
        void onItemClick(View view, RecevidBankit.ReceivedList item, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Holds the row's views, found once when the holder is created; imgArrow is looked up but no
     * bind sets it.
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
