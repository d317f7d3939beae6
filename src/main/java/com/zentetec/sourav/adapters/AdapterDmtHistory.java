/*
 * Lists past money-transfer transactions, one card per DmtHistory.Item, and reports card taps to
 * an optional OnItemClickListener. Each bind writes the item's fields into the row with fixed
 * prefixes. It then colours the footer and icon by whether the status text reads as a success.
 * Every text view and the status styling are rewritten on each bind, so a recycled card shows only
 * the current item.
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
import com.zentetec.sourav.models.DmtHistory;

import java.util.List;

public class AdapterDmtHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;

    private List<DmtHistory.Item> items;
    private Context ctx;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public AdapterDmtHistory(Context ctx, List<DmtHistory.Item> items) {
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
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder vItem = (OriginalViewHolder) holder;
            final DmtHistory.Item d = items.get(position);
            // The labels are built here. For example, an amount of "250" shows as "₹ 250" and an
            // operator id of "AB12" as "Live Id: AB12". A null field becomes the text "null"
            // through string concatenation.
            String amount = "₹ "+d.getAmount();
            String oprId = "Live Id: "+d.getOprId();
            String tranId = "Tran Id: "+d.getTopupTrid();
            vItem.txtName.setText(d.getBeneName());
            vItem.txtAmount.setText(amount);
            vItem.txtMobile.setText(d.getMobile());
            vItem.txtLiveId.setText(oprId);
            vItem.txtTransId.setText(tranId);
            vItem.txtDate.setText(d.getDate());
            vItem.txtStatus.setText(d.getStatus());
            // Only the status "Transaction Successful", compared without regard to case, gets the
            // green footer and check icon. "TRANSACTION SUCCESSFUL" also matches, while
            // "Transaction Pending" or "Failed" fall to the red branch. getStatus must be
            // non-null.
            if (d.getStatus().equalsIgnoreCase("Transaction Successful")){
                vItem.lytBottom.setBackgroundColor(Color.parseColor("#A5D6A7"));
                vItem.imgPhoto.setImageResource(R.drawable.checked);
            }else {
                vItem.lytBottom.setBackgroundColor(Color.parseColor("#E4643C"));
                vItem.imgPhoto.setImageResource(R.drawable.close_button);
            }
            // The listener field is read when the card is tapped, so a listener set after binding
            // still receives taps.
            vItem.cardView.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, d, position);
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views. imgArrow is looked up, but binds never change it.
     */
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

    /**
     * Receives the tapped card view, its item and the position it was bound at.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, DmtHistory.Item obj, int pos);
    }

}
