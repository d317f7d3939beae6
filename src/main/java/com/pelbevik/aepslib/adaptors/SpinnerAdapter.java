/*
 * Feeds bank names to a spinner. Any entry equal to the select-bank hint string, with case
 * ignored, is treated as a placeholder: it is disabled and drawn grey in the drop-down.
 */
package com.pelbevik.aepslib.adaptors;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelbevik.aepslib.R;

import java.util.ArrayList;

/**
 * Bank names for the bank spinner. The "Select Bank Name" hint row is shown grey in the
 * drop-down and cannot be picked.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    private final String hint;

    public SpinnerAdapter(Context context, int resource, ArrayList<String> bankNames) {
        super(context, resource, bankNames);
        hint = context.getString(R.string.select_bank_name);
    }

    /**
     * The check compares text, not position, so the hint is found wherever it sits, and a
     * duplicate of it is disabled too. A null item never counts as the hint.
     */
    private boolean isHint(int position) {
        String item = getItem(position);
        return item != null && item.equalsIgnoreCase(hint);
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHint(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        // Both colours are set because convertView may be a recycled row that was last drawn grey.
        // A layout whose root is not a TextView keeps its own colours.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(isHint(position) ? Color.GRAY : Color.BLACK);
        }
        return view;
    }
}
