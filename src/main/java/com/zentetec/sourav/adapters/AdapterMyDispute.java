/*
 * Lists the user's disputes by reusing the money-transfer history row and mapping each
 * Dispute.Item onto its slots. Those slots are a fixed "Dispute" title, the message in the live-id
 * line, the transaction id, the creation time and the status. Status styling and card-tap
 * forwarding follow the history list's pattern, except that "Open" takes the highlighted branch.
 * Binds read the list by position, so the host must notify the adapter after changing it.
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
import com.zentetec.sourav.models.Dispute;

import java.util.List;

public class AdapterMyDispute extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;

    private List<Dispute.Item> items;
    private Context ctx;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public AdapterMyDispute(Context ctx, List<Dispute.Item> items) {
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
            final Dispute.Item d = items.get(position);
            // Disputes have no value for the shared row's mobile field, so it is hidden on every
            // bind. Because this adapter always hides it, recycled rows stay consistent.
            vItem.txtMobile.setVisibility(View.GONE);
            String tranId = "Tran Id: "+d.getTransactionId();
            vItem.txtName.setText("Dispute");
            // In this adapter the live-id slot shows the dispute's free-text message.
            vItem.txtLiveId.setText(d.getMessage());
            vItem.txtTransId.setText(tranId);
            vItem.txtDate.setText(d.getDisputeCreated());
            vItem.txtStatus.setText(d.getStatus());
            // Only "Open", in any letter case such as "OPEN", gets the green footer and check
            // icon; "Closed", "Resolved" or any other status takes the red branch. getStatus must
            // be non-null.
            if (d.getStatus().equalsIgnoreCase("Open")){
                vItem.lytBottom.setBackgroundColor(Color.parseColor("#A5D6A7"));
                vItem.imgPhoto.setImageResource(R.drawable.checked);
            }else {
                vItem.lytBottom.setBackgroundColor(Color.parseColor("#E4643C"));
                vItem.imgPhoto.setImageResource(R.drawable.close_button);
            }
            // Taps are forwarded only while a listener is set, and they pass back the item and its
            // bind-time position.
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
     * Uses the same view lookups as the history row layout. txtAmount and imgArrow are found, but
     * this adapter's binds never write to them.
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
     * Receives the tapped card view, the dispute item and its position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Dispute.Item obj, int pos);
    }

}
