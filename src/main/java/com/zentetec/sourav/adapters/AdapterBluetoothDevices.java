/*
 * Lists Bluetooth devices by name and hardware address for the user to pick from. A tap on a row
 * goes to an optional OnItemClickListener with the device and its position. setDevicesList swaps
 * in a new list and redraws all rows at once.
 */
package com.zentetec.sourav.adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.sourav.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterBluetoothDevices extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is held by reference. Changes made to it elsewhere appear only after a notify call,
     * which setDevicesList does itself.
     */
    private List<BluetoothDevice> items;
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, BluetoothDevice obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemListener) {
        this.mOnItemClickListener = mItemListener;
    }

    public AdapterBluetoothDevices(Context context, List<BluetoothDevice> items) {
        this.items = items;
        ctx = context;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        TextView txtDeviceName, txtDeviceAddress;
        LinearLayout lytParent;

        OriginalViewHolder(View v) {
            super(v);
            txtDeviceName  = v.findViewById(R.id.txtDeviceName);
            txtDeviceAddress  = v.findViewById(R.id.txtDeviceAddress);
            lytParent  = v.findViewById(R.id.lytParent);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_bluetooth_item_row, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder vItem = (OriginalViewHolder) holder;
            final BluetoothDevice obj = items.get(position);
            vItem.txtDeviceName.setText(obj.getName());
            vItem.txtDeviceAddress.setText(obj.getAddress());
            vItem.lytParent.setOnClickListener(v -> {
                // With no listener set, the tap is ignored.
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, obj, position);
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible row, even when only one device was added.
     */
    public void setDevicesList(ArrayList<BluetoothDevice> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
