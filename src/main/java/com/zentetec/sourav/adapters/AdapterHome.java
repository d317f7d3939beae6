/*
 * Feeds home-screen entries, each a Home with a title and a drawable, into a RecyclerView using a
 * single row layout, and reports row taps to an optional listener. Data flows one way: the host
 * supplies the list, binds copy the title and image into the row, and a tap passes the Home back
 * with its position.
 */
package com.zentetec.sourav.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.sourav.R;
import com.zentetec.sourav.models.Home;

import java.util.List;

public class AdapterHome extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until setOnItemClickListener is called; a tap does nothing while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    private int lytToUse = 0;
    private List<Home> items;
    private Context ctx;

    public AdapterHome(Context ctx, List<Home> items) {
        this.items = items;
        this.ctx = ctx;
    }

    public void setLytToUse(int lytToUse) {
        this.lytToUse = lytToUse;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_rv_home_item, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder vItem = (OriginalViewHolder) holder;
            final Home si = items.get(position);
            vItem.title.setText(si.getTitle());
            vItem.image.setImageDrawable(si.getImageDrw());
            // At tap time the item is fetched from the list using the position captured at bind,
            // so the host receives whatever then sits at that index.
            vItem.lyt_parent.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, items.get(position), position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's image, title, clickable parent and card; binds use only the first three.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        View lyt_parent;
        CardView cardView;

        OriginalViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            title =  v.findViewById(R.id.title);
            lyt_parent =  v.findViewById(R.id.lyt_parent);
            cardView =  v.findViewById(R.id.card_view);
        }
    }

    /**
     * Receives the tapped view, the Home entry and its position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Home si, int pos);
    }

}
