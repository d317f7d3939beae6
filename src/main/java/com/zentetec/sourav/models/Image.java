package com.zentetec.sourav.models;

import android.graphics.drawable.Drawable;

/**
 * One banner of the home-screen slider: the drawable resource id and the drawable loaded from it.
 */
public class Image {
    public int image;
    /**
     * Public and unchecked; it stays null until a caller fills it.
     */
    public Drawable imageDrw;
}
