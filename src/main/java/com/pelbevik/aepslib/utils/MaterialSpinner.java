package com.pelbevik.aepslib.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * The spinner used for the biometric device list. It is a plain AppCompat spinner, so it takes
 * the app theme's colours and drop-down style.
 */
public class MaterialSpinner extends AppCompatSpinner {

    public MaterialSpinner(Context context) {
        super(context);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The constructors match AppCompatSpinner's, so the view can be made in code or inflated from
     * XML, with or without a style attribute.
     */
    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
