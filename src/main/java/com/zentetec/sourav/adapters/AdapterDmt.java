/*
 * Shows money-transfer beneficiaries in a RecyclerView, one row per Dmt.Beneficiary, and passes
 * the row actions (verify, remit, delete) to a single OnItemClickListener that the host sets.
 * onBindViewHolder fills each row from its beneficiary and derives a verified or unverified badge
 * from the imps flag. It keeps the IMPS/NEFT choice on the beneficiary object itself, so the
 * choice survives scrolling and row recycling. The list is stored as given, so the host must call
 * the RecyclerView notify methods after changing it.
 */
package com.zentetec.sourav.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.sourav.R;
import com.zentetec.sourav.models.Dmt;

import java.util.List;

public class AdapterDmt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Optional. Every click handler checks it for null, so taps do nothing until
     * setOnItemClickListener is called.
     */
    private OnItemClickListener mOnItemClickListener;

    private List<Dmt.Beneficiary> items;
    private Context ctx;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public AdapterDmt(Context ctx, List<Dmt.Beneficiary> items) {
        this.items = items;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_rv_money_transfer_list_row, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder vItem = (OriginalViewHolder) holder;
            final Dmt.Beneficiary d = items.get(position);
            vItem.txtAccountNum.setText(d.getAccount());
            vItem.txtBankName.setText(d.getBank());
            vItem.txtName.setText(d.getName());
            vItem.txtNumber.setText(d.getMobile());
            vItem.txtIfsc.setText(d.getIfsc());
            // Only an imps value of exactly "1" marks the beneficiary verified; any other string,
            // such as "0" or "", is unverified. The value must be non-null, because equals is
            // called on it.
            final String status =  d.getImps().equals("1") ? "Verified" : "Unverified";
            vItem.txtStatus.setText(status);
            // The colour resource is resolved through ctx, so the adapter needs a Context whose
            // resources define both colours.
            final int color = d.getImps().equals("1") ? R.color.colorPrimary : R.color.red_700;
            vItem.txtStatus.setTextColor(ctx.getResources().getColor(color));
            // A recycled row still has the old listener and checked button. Replacing the listener
            // first means the new listener writes to this row's beneficiary, and the checked button
            // is then set from this beneficiary's stored mode.
            vItem.radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if(checkedId == R.id.radioImps) {
                    d.setSelectedMode("IMPS");

                } else if(checkedId == R.id.radioNeft){
                    d.setSelectedMode("NEFT");
                }
            });
            // A stored mode of "IMPS" or "NEFT" checks the matching button; anything else,
            // including null, passes -1, which clears the group. Clearing reports -1 to the
            // listener, which matches neither branch and so leaves the stored mode unchanged.
            vItem.radioGroup.check("IMPS".equals(d.getSelectedMode()) ? R.id.radioImps : "NEFT".equals(d.getSelectedMode()) ? R.id.radioNeft : -1);
            String verify = d.getImps();
            // Verify is offered only on unverified rows. The else branch hides the button again,
            // because a recycled row may still show it from an earlier unverified beneficiary.
            if(!verify.equals("1")) {
                vItem.btnVerify.setVisibility(View.VISIBLE);
                vItem.btnVerify.setOnClickListener(view -> {
                    if(mOnItemClickListener != null) mOnItemClickListener.onVerify(d, position);
                });
            } else {
                vItem.btnVerify.setVisibility(View.GONE);
            }
            // Emptied on every bind, so an amount typed into a recycled row does not show up under
            // another beneficiary.
            vItem.edtAmount.setText("");
            vItem.btnRemit.setOnClickListener(view -> {
                if(mOnItemClickListener != null) {
                    // Read when the button is tapped, trimmed but not parsed, so the listener may
                    // receive an empty or non-numeric string and must check it.
                    final String amount = vItem.edtAmount.getText().toString().trim();
                    mOnItemClickListener.onRemit(d, amount, position);
                }
            });
            vItem.imgDelete.setOnClickListener(view -> {
                if(mOnItemClickListener != null) mOnItemClickListener.onDelete(d, position);
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each child view once per inflated row, so binds avoid repeated findViewById calls.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        TextView txtAccountNum, txtBankName, txtName, txtNumber, txtIfsc, txtStatus;
        EditText edtAmount;
        RadioGroup radioGroup;
        RadioButton radioImps, radioNeft;
        ImageView imgDelete;
        Button btnVerify, btnRemit;

        OriginalViewHolder(View v) {
            super(v);
            txtAccountNum = v.findViewById(R.id.txtAccountNum);
            txtBankName = v.findViewById(R.id.txtBankName);
            txtName = v.findViewById(R.id.txtName);
            txtNumber = v.findViewById(R.id.txtNumber);
            txtIfsc = v.findViewById(R.id.txtIfsc);
            txtStatus = v.findViewById(R.id.txtStatus);
            edtAmount = v.findViewById(R.id.edtAmount);
            radioGroup = v.findViewById(R.id.radioGroup);
            radioImps = v.findViewById(R.id.radioImps);
            radioNeft = v.findViewById(R.id.radioNeft);
            imgDelete = v.findViewById(R.id.imgDelete);
            btnRemit = v.findViewById(R.id.btnRemit);
            btnVerify = v.findViewById(R.id.btnVerify);
        }
    }

    /**
     * Each callback receives the bound beneficiary and the adapter position it was bound at.
     */
    public interface OnItemClickListener {
        void onDelete(Dmt.Beneficiary obj, int position);
        void onRemit(Dmt.Beneficiary obj, String amount, int position);
        void onVerify(Dmt.Beneficiary obj, int position);
    }

}
