/*
 * Shows DMT beneficiaries, one row each, with account number (udf1), bank, name, mobile, IFSC
 * (udf2) and account status. Each row carries an IMPS/NEFT choice stored on the beneficiary item,
 * an amount field, and Verify, Remit and Delete actions. Every action goes to one
 * OnItemClickListener, which does the actual work. That listener reads the chosen mode from the
 * item and gets the typed amount as a string.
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
import com.zentetec.sourav.models.BeneficiaryListBankit;

import java.util.List;

public class AdapterDMTBankit extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final String VERIFY = "Verify";
    private List<BeneficiaryListBankit.Item> items;
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Each callback receives the bound item and the position captured at bind time. onRemit also
     * gets the trimmed text of the amount field, which may be empty, so the implementation must
     * validate it.
     */
    public interface OnItemClickListener {
        void onVerify(BeneficiaryListBankit.Item obj, int position);
        void onRemit(BeneficiaryListBankit.Item obj, String amount, int position);
        void onDelete(BeneficiaryListBankit.Item obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemListener) {
        this.mOnItemClickListener = mItemListener;
    }

    public AdapterDMTBankit(Context context, List<BeneficiaryListBankit.Item> items) {
        this.items = items;
        ctx = context;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        TextView txtAccountNum, txtBankName, txtName, txtNumber, txtIfsc, txtStatus;
        EditText edtAmount;
        RadioGroup radioGroup;
        RadioButton radioImps, radioNeft;
        ImageView imgDelete;
        Button btnRemit, btnVerify;

        OriginalViewHolder(View v) {
            super(v);
            txtAccountNum  = v.findViewById(R.id.txtAccountNum);
            txtBankName  = v.findViewById(R.id.txtBankName);
            txtName  = v.findViewById(R.id.txtName);
            txtNumber  = v.findViewById(R.id.txtNumber);
            txtIfsc  = v.findViewById(R.id.txtIfsc);
            txtStatus  = v.findViewById(R.id.txtStatus);
            edtAmount  = v.findViewById(R.id.edtAmount);
            radioGroup  = v.findViewById(R.id.radioGroup);
            radioImps  = v.findViewById(R.id.radioImps);
            radioNeft  = v.findViewById(R.id.radioNeft);
            imgDelete  = v.findViewById(R.id.imgDelete);
            btnRemit  = v.findViewById(R.id.btnRemit);
            btnVerify  = v.findViewById(R.id.btnVerify);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_rv_money_transfer_list_row, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder vItem = (OriginalViewHolder) holder;
            final BeneficiaryListBankit.Item obj = items.get(position);

            vItem.txtAccountNum.setText(obj.getUdf1());
            vItem.txtBankName.setText(obj.getBankName());
            vItem.txtName.setText(obj.getRecipientName());
            vItem.txtNumber.setText(obj.getMobileNo());
            vItem.txtIfsc.setText(obj.getUdf2());
            vItem.txtStatus.setText(obj.getAc_status());

            // The mode is stored on the item, so the choice belongs to the beneficiary and not to
            // the recycled view. The radio check state is restored from it after the listener is
            // replaced, so a recycled row shows this item's selection.
            vItem.radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if (checkedId == R.id.radioImps) {
                    obj.setSelectedMode("IMPS");
                } else if (checkedId == R.id.radioNeft) {
                    obj.setSelectedMode("NEFT");
                }
            });
            // For example, a mode of "NEFT" checks radioNeft. A null or unknown mode passes -1,
            // which clears the group. The new listener then gets -1, neither branch matches, and
            // the stored mode stays as it was.
            vItem.radioGroup.check("IMPS".equals(obj.getSelectedMode()) ? R.id.radioImps : "NEFT".equals(obj.getSelectedMode()) ? R.id.radioNeft : -1);

            // The comparison is exact and case-sensitive, so only "Verified" hides the button. Any
            // other value, such as "verified", keeps Verify visible.
            if (!obj.getAc_status().equals("Verified")) {
                vItem.btnVerify.setVisibility(View.VISIBLE);
                // The listener is set only while the button is visible. A hidden button keeps its
                // old listener, but it cannot be tapped while gone.
                vItem.btnVerify.setOnClickListener(v -> {
                    if (mOnItemClickListener != null) mOnItemClickListener.onVerify(obj, position);
                });
            } else vItem.btnVerify.setVisibility(View.GONE);

            vItem.edtAmount.setText("");
            vItem.btnRemit.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    // The EditText belongs to the holder; it is cleared on bind, so typed text
                    // does not stay with a recycled view for another beneficiary.
                    String amount = vItem.edtAmount.getText().toString().trim();
                    // The mode is not passed here. The listener must read it from
                    // obj.getSelectedMode(), which holds null if the user never picked one.
                    mOnItemClickListener.onRemit(obj, amount, position);
                }
            });

            // Delete is passed straight to the listener. The adapter does not remove the item or
            // notify.
            vItem.imgDelete.setOnClickListener(v -> {
                if (mOnItemClickListener != null) mOnItemClickListener.onDelete(obj, position);
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
