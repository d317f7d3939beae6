/*
 * Shows DMT transfer history cards with beneficiary name, rupee-prefixed amount, mobile,
 * transaction id, date and status. The status picks the bottom strip colour and a success or
 * failure icon. A tap on the card goes to an optional OnItemClickListener with the item and its
 * position.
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
import com.zentetec.sourav.models.DMTHistoryBankit;

import java.util.List;

public class AdapterDMTBankitHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is held by reference, and the adapter offers no way to replace it.
     */
    private List<DMTHistoryBankit.Item> items;
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, DMTHistoryBankit.Item obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemListener) {
        this.mOnItemClickListener = mItemListener;
    }

    public AdapterDMTBankitHistory(Context context, List<DMTHistoryBankit.Item> items) {
        this.items = items;
        ctx = context;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        CustomTextView txtName, txtAmount, txtMobile, txtLiveId, txtTransId, txtDate, txtStatus;
        ImageView imgArrow;
        CircularImageView imgPhoto;
        CardView cardView;
        LinearLayout lytBottom;

        OriginalViewHolder(View v) {
            super(v);
            txtName = v.findViewById(R.id.txtName);
            txtAmount = v.findViewById(R.id.txtAmount);
            txtMobile = v.findViewById(R.id.txtMobile);
            txtLiveId = v.findViewById(R.id.txtLiveId);
            txtTransId = v.findViewById(R.id.txtTransId);
            txtDate = v.findViewById(R.id.txtDate);
            txtStatus = v.findViewById(R.id.txtStatus);
            imgArrow = v.findViewById(R.id.imgArrow);
            imgPhoto = v.findViewById(R.id.imgPhoto);
            cardView = v.findViewById(R.id.cardView);
            lytBottom = v.findViewById(R.id.lytBottom);
        }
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
            final DMTHistoryBankit.Item obj = items.get(position);
            // The amount is shown after the rupee sign, so an amount of "500" appears as "₹ 500".
            // Any null amount would appear as the text "null".
            String sAmount = "\u20B9 " + obj.getAmount();
            String sLiveId = "Live Id: " + obj.getOprId();
            String sTransactionId = "Tran Id: " + obj.getTopupTrid();
            vItem.txtName.setText(obj.getBeneName());
            vItem.txtAmount.setText(sAmount);
            vItem.txtMobile.setText(obj.getMobile());

            // The live-id view is hidden on every row, so sLiveId never reaches the screen.
            vItem.txtLiveId.setVisibility(View.GONE);
            // The topup transaction id appears after the "Tran Id: " label.
            vItem.txtTransId.setText(sTransactionId);
            vItem.txtDate.setText(obj.getDate());
            vItem.txtStatus.setText(obj.getStatus());

            // The match ignores case. Every other status, whether pending or failed, takes the
            // second branch. Both branches set the background and the icon, so a recycled card
            // never keeps the previous item's look.
            if (obj.getStatus().equalsIgnoreCase("Transaction Successful")) {
                vItem.lytBottom.setBackgroundColor(Color.parseColor("#A5D6A7"));
                vItem.imgPhoto.setImageResource(R.drawable.checked);
            } else {
                vItem.lytBottom.setBackgroundColor(Color.parseColor("#E4643C"));
                vItem.imgPhoto.setImageResource(R.drawable.close_button);
            }

            // The click handler is rebuilt on every bind, so it always holds this card's current
            // item and position. With no listener set, the tap does nothing.
            vItem.cardView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, obj, position);
            });

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
