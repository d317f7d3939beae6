/*
 * Feeds a grid with one cell per label, each cell showing the label and the image resource at the
 * same index. The count comes from the label array alone, so the image array needs at least as
 * many entries, or getView throws at the extra positions.
 */
package com.zentetec.sourav.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetec.sourav.R;

public class CustomGridView extends BaseAdapter {

    private Context mContext;
    private final String[] gridViewString;
    private final int[] gridViewImageId;

    public CustomGridView(Context context, String[] gridViewString, int[] gridViewImageId) {

        mContext = context;
        this.gridViewImageId = gridViewImageId;
        this.gridViewString = gridViewString;

    }

    @Override
    public int getCount() {
        return gridViewString.length;
    }

    @Override
    public Object getItem(int i) {
        // No item object is returned; a cell's data is known only by its position in the two
        // arrays.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridViewAndroid;

        // A recycled cell view is reused, and only its text and image are set again below.
        if (view == null) {

            gridViewAndroid = layoutInflater.inflate(R.layout.grid_view_account, null);

        } else {
            gridViewAndroid = view;
        }

        TextView textViewAndroid = gridViewAndroid.findViewById(R.id.android_gridview_text);
        ImageView imageViewAndroid = gridViewAndroid.findViewById(R.id.android_gridview_image);

        textViewAndroid.setText(gridViewString[position]);
        imageViewAndroid.setImageResource(gridViewImageId[position]);

        return gridViewAndroid;
    }
}
