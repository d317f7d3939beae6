/*
 * Supplies ViewPager pages, each showing one Image's drawable, and reports page taps to an
 * optional listener. instantiateItem inflates a page, adds it to the container and returns the
 * page view itself as its key. That is why isViewFromObject compares by identity and destroyItem
 * removes that same object.
 */
package com.zentetec.sourav.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.balysv.materialripple.MaterialRippleLayout;
import com.zentetec.sourav.R;
import com.zentetec.sourav.models.Image;

import java.util.List;

public class AdapterImageSlider extends PagerAdapter {

    private Activity act;
    private List<Image> items;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    public AdapterImageSlider(Activity activity, List<Image> items) {
        this.act = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Image getItem(int pos) {
        return items.get(pos);
    }

    /**
     * Replaces the list and tells the pager its contents may have changed; getCount then reads the
     * new list's size.
     */
    public void setItems(List<Image> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View v, @NonNull Object o) {
        return v == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires the root of the slider layout to be a RelativeLayout; any other root
        // type throws ClassCastException here.
        container.removeView((RelativeLayout) object);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final Image o = items.get(position);
        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, so the page is added to the container explicitly below,
        // after its click handler is set.
        View v = inflater.inflate(R.layout.z_item_slider_image, container, false);
        ImageView image = v.findViewById(R.id.image);
        MaterialRippleLayout lyt_parent =  v.findViewById(R.id.lyt_parent);
        image.setImageDrawable(o.imageDrw);
        lyt_parent.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, o);
            }
        });
        container.addView(v);
        return v;
    }

    /**
     * Supplied through setOnItemClickListener; a page tap does nothing while none is set.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, Image obj);
    }

}
